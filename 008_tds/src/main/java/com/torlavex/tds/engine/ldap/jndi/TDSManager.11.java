package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.engine.ldap.jndi.licensing.TDSCVDFeatureObject;
import java.util.Vector;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapContext;

/**
 * Reads and writes license preference and configuration attributes through a caller-supplied
 * LdapContext, and counts nested groups.
 */
public class TDSManager extends TDSObject implements TLSClientInterface {
	
	private boolean _isApacheDirectoryServer = false;
	private TDSLicensePreference _licensePreferenceSettings = null;
	/**
	 * Static, so one count is shared by every TDSManager in the JVM and is never reset here.
	 */
	protected static int _nestedGroupCount = 0; 
	
	
	/**
	 * 
	 * Gets license features name from cascaded Server.
	 * 
	 * @param ldapContext
	 *            LdapContext. This cannot be null.
	 * @return Vector String containing the license product feature names.
	 */
	public Vector<String> getLicense_ProductFeatureNames(LdapContext ldapContext)
			throws TDSException {

		try {
			// The field is refreshed on every getter call, so it always holds the settings from
			// the most recent read.
			_licensePreferenceSettings = this
					.getLicensePreferenceSettings(ldapContext);
			return _licensePreferenceSettings
					.getAttrIdVals("tdsLicenseProductFeatureName"); 																					
		} catch (NameNotFoundException e) {
			// NameNotFoundException means the settings entry itself is missing; it is caught
			// before NamingException because it is a subclass.
			_log.info("NameNotFoundException: " + e.getMessage());
			throw new TDSException("Invalid License Preference object."); 
		} catch (NamingException e) {
			_log.info("NAMNING EXCEPTION: " + e.getMessage());
			throw new TDSException("Invalid License Preference object."); 
		}
	}


	/**
	 * Adds a license feature name to cascaded Server.
	 * 
	 * @param ldapContext
	 *            LdapContext. This cannot be null.
	 * @param fetureNames
	 *            Feature name to add.
	 */
	public void setLicense_ProductFeatureNames(LdapContext ldapContext,String fetureNames)
			throws TDSException {
		try {
			// ADD_ATTRIBUTE keeps existing values and adds one more; adding a value that is
			// already stored fails with a NamingException.
			ldapContext.modifyAttributes(
					"cn=TDSLicensePreferenceSettings,dc=torlavex,dc=com",
					new ModificationItem[] { new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(
							"tdsLicenseProductFeatureName", fetureNames)) });

		} catch (NameNotFoundException e) {
			_log.info("NameNotFoundException " + e.getMessage());
			throw new TDSException("Invalid License Preference object."); 
		} catch (NamingException e) {
			_log.info("NAMING Exception: " + e.getMessage());
			throw new TDSException("Invalid License product feature name attribute.");
		}
	}

	/**
	 * Sets license feature details to cascaded Server. User based features are
	 * added, all others are removed; a failure on one feature is logged and the
	 * remaining features are still processed.
	 * 
	 * @param ldapContext
	 *            LdapContext. This cannot be null.
	 * @param fetureNames
	 *            Vector of TDSCVDFeatureObject containing License details. It
	 *            may be null or empty.
	 */
	public void setLicense_ProductFeatureNames(LdapContext ldapContext, Vector<TDSCVDFeatureObject> fetureNames)
			throws TDSException {
		try {
			// A null or empty vector writes nothing and throws nothing.
			if (fetureNames != null && fetureNames.size() != 0) {
				ModificationItem[] modItemList = new ModificationItem[fetureNames.size()];
				TDSCVDFeatureObject feature = null;
				for (int i = 0; i < fetureNames.size(); i++) {
					feature = fetureNames.get(i);
					// User based features are added and all others are removed from the same
					// multi-valued attribute.
					int actionType = DirContext.ADD_ATTRIBUTE;
					if (feature.isUserBased() == false) {
						actionType = DirContext.REMOVE_ATTRIBUTE;
					}
					// Each feature is sent in its own modify call, so a failure on one is logged
					// here and the loop goes on with the rest.
					try {
						ldapContext
								.modifyAttributes(
										"cn=TDSLicensePreferenceSettings,dc=torlavex,dc=com",
										new ModificationItem[] {
												new ModificationItem(
														actionType,
														new BasicAttribute("tdsLicenseProductFeatureName",
																feature.getFeatureName())),
												});
					} catch (NamingException e) {
						_log.info("NAMING Exception: " + e.getMessage());
					}
				}

			}
		} catch (Exception e) {
			// Also catches runtime failures, such as a null element in the vector, and turns them
			// into a TDSException.
			_log.info("NAMING Exception: " + e.getMessage());
			throw new TDSException("Invalid License product feature name attribute.");
		}
	}


	/**
	 *
	 * Gets the path of the license options file used for License validation.
	 * 
	 * @param ldapContext
	 *            {@link LdapContext} of the DSXML Server. This must not be null.
	 * @return The license options file path.
	 */
	public String getLicenseOptionsFilePath(LdapContext ldapContext)
			throws TDSException {
		try {
			_licensePreferenceSettings = this
					.getLicensePreferenceSettings(ldapContext);

			// An absent attribute yields an empty string rather than an exception.
			return _licensePreferenceSettings
					.getAttrIdVal("tdsLicenseOptionsFilePathName",
							""); 
		} catch (NameNotFoundException e) {
			_log.info("NameNotFoundException: " + e.getMessage());
			throw new TDSException("Invalid License Preference object."); 
		} catch (NamingException e) {
			_log.info("NAMNING EXCEPTION: " + e.getMessage());
			throw new TDSException("Invalid License Options file path."); 
		}

	}
	
	/**
	 * Sets License Options File Path for retrieving License using File API.
	 * @param ldapContext {@link LdapContext} of the DSXML Server. Cannot be null.
	 * @param value  File path.
	 */
	public void setLicenseOptionsFilePath(LdapContext ldapContext,String value) throws TDSException
	{
		try {
			// REPLACE_ATTRIBUTE drops every stored value and keeps only the new one.
			ldapContext.modifyAttributes("cn=TDSLicensePreferenceSettings,dc=torlavex,dc=com",
						new ModificationItem[] {new ModificationItem(
								DirContext.REPLACE_ATTRIBUTE,
								new BasicAttribute(
										"tdsLicenseOptionsFilePathName",
										value))});
			
		} catch (NameNotFoundException e) {
			_log.info("NameNotFoundException: " + e.getMessage());
			throw new TDSException("Invalid License Preference object."); 
		} catch (NamingException e) {
			_log.info("NAMING Exception: " + e.getMessage());
			throw new TDSException("Invalid License Options file path."); 
		}
	}
	
	/**
	 * Sets the License CVD hostname.
	 * @param ldapContext {@link LdapContext} of the DSXML Server. Cannot be null.
	 * @param value  hostname.
	 */
	public void setLicenseCVDHostName(LdapContext ldapContext,String value) throws TDSException
	{
		try {
			ldapContext.modifyAttributes("cn=TDSLicensePreferenceSettings,dc=torlavex,dc=com",
						new ModificationItem[] {new ModificationItem(
								DirContext.REPLACE_ATTRIBUTE,
								new BasicAttribute(
										"tdsLicenseCVDHostName",
										value))});
			
		} catch (NameNotFoundException e) {
			_log.info("NameNotFoundException: " + e.getMessage());
			throw new TDSException("Invalid License Preference object."); 
		} catch (NamingException e) {
			_log.info("NAMING Exception: " + e.getMessage());
			throw new TDSException("Invalid License CVD hostname attribute."); 
		}
	}
	
	/**
	 * Sets the License CVD portnumber.
	 * @param ldapContext {@link LdapContext} of the DSXML Server. Cannot be null.
	 * @param value  portnumber.
	 */
	public void setLicenseCVDPortNumber(LdapContext ldapContext,int value) throws TDSException
	{
		try {
			ldapContext.modifyAttributes("cn=TDSLicensePreferenceSettings,dc=torlavex,dc=com",
						new ModificationItem[] {new ModificationItem(
								DirContext.REPLACE_ATTRIBUTE,
								new BasicAttribute(
										"tdsLicenseCVDPortNumber",(new Integer(value)).toString())
						)});
		} catch (NameNotFoundException e) {
			_log.info("NameNotFoundException: " + e.getMessage());
			throw new TDSException("Invalid License Preference object."); 
		} catch (NamingException e) {
			_log.info("NAMING Exception: " + e.getMessage());
			throw new TDSException("Invalid License CVD portnumber attribute."); 
		}
	}
	
	/**
	 * Gets the License CVD hostname.
	 * @param ldapContext {@link LdapContext} of the DSXML Server. Cannot be null.
	 * @return  hostname.
	 */
	public String getLicenseCVDHostName(LdapContext ldapContext) throws TDSException
	{
		try {
			_licensePreferenceSettings = this
					.getLicensePreferenceSettings(ldapContext);

			return _licensePreferenceSettings
					.getAttrIdVal("tdsLicenseCVDHostName",
							""); 
		} catch (NameNotFoundException e) {
			_log.info("NameNotFoundException: " + e.getMessage());
			throw new TDSException("Invalid License Preference object."); 
		} catch (NamingException e) {
			_log.info("NAMNING EXCEPTION: " + e.getMessage());
			throw new TDSException("Invalid License CVD hostname attribute."); 
		}
	}
	
	/**
	 * Gets the License CVD portnumber.
	 * @param ldapContext {@link LdapContext} of the DSXML Server. Cannot be null.
	 * @return  portnumber.
	 */
	public String getLicenseCVDPortNumber(LdapContext ldapContext) throws TDSException
	{
		try {
			_licensePreferenceSettings = this
					.getLicensePreferenceSettings(ldapContext);

			return _licensePreferenceSettings
					.getAttrIdVal("tdsLicenseCVDPortNumber",
							""); 
		} catch (NameNotFoundException e) {
			_log.info("NameNotFoundException: " + e.getMessage());
			throw new TDSException("Invalid License Preference object."); 
		} catch (NamingException e) {
			_log.info("NAMNING EXCEPTION: " + e.getMessage());
			throw new TDSException("Invalid License CVD portnumber attribute."); 
		}
	}
	
	
	public void incrementNestedGroupCount()
	{
		_nestedGroupCount++;
	}
	
	public int getNestedGroupCount()
	{
		return _nestedGroupCount;
	}

	/**
	 * Checks whether trusted OS authentication is enabled in the configuration settings.
	 * 
	 * @return boolean Indicating if trusted OS authentication is possible.
	 * @throws TDSException if the session is null or the settings cannot be read.
	 */
	public boolean isTrustedOSAuthSupported(LdapContext ldapContext) throws TDSException {
	    // Checked first so a null session gives a TDSException instead of failing inside
	    // getConfigSettings.
	    if(ldapContext == null) {
	        throw new TDSException("Invalid session");
	    }
		try {
			TDSConfigurationSettings configSettings = getConfigSettings(ldapContext);
			// A non-numeric value makes parseInt throw NumberFormatException, which is not caught
			// here and reaches the caller.
			int trustedOSAuth = Integer
					.parseInt(configSettings
							.getAttrIdVal("tdsTrustedOSAuth"));

			// Only exactly 1 enables trusted OS authentication; 2 or any other value means
			// disabled.
			if (trustedOSAuth == 1) {
				return true;
			} else {
				return false;
			}
		} catch (NamingException e) {
			_log.info(e.toString());
			throw new TDSException(e);
		}

	}

	/**
	 * Reads the Apache Directory Server flag from the configuration settings
	 * and caches it; any failure counts as not being an Apache Directory Server.
	 */
	private boolean isApacheDirectoryServer(LdapContext ldapContext)
	{
		boolean result = false;
		try {
			TDSConfigurationSettings configSettings = getConfigSettings(ldapContext);
			int isApacheDirServerFlag = 0;
			// A missing or non-numeric value leaves the flag at 0, meaning not an Apache Directory
			// Server.
			try {
				isApacheDirServerFlag = Integer
						.parseInt(configSettings
								.getAttrIdVal("tdsIsApacheDirectoryServer", "0")); 
			} catch (Exception e) {}
			// Any positive value counts, so 1 and 2 both mean an Apache Directory Server.
			if (isApacheDirServerFlag > 0) {
				result = true;
			}
			// The cache is written only when the settings were read; if reading fails, false is
			// returned but the cached value keeps its previous state.
			this._isApacheDirectoryServer = result;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Gets the cached Apache Directory Server flag.
	 */
	public boolean isApacheDirectoryServer() {
		// Stays false until isApacheDirectoryServer(LdapContext) has read the settings
		// successfully.
		return _isApacheDirectoryServer;
	}
	
	/**
	 * Registers the MiniAppToolER specified by the arguments with the DSXML_Server by updating the appropriate attributes of the
	 * Miniapp tool configuration object at dc=torlavex, dc=com. Null strings and a negative port number keep the
	 * currently stored values.
	 * 
	 * @throws NamingException
	 *             if the Miniapp tool configuration object cannot be read or modified.
	 */
	public void registerMiniERApp(LdapContext ldapContext,
								String hostName, int portNumber, String initialQueryString, String protocol) 
								throws TDSException, NamingException
	{
		
		try {
			// One slot for each of the four attributes, all replaced together in a single modify
			// call.
			ModificationItem[] itemsToMod = new ModificationItem[4];
			String host = null;
			String port = null;
			String protocolName = null;
			String dxmql = null;
			try {
				// Stored values are read first so that arguments left unset can fall back to them.
				NamingEnumeration answer = ldapContext.getAttributes("cn=MiniAppToolConfiguration,ou=Config,dc=torlavex,dc=com").getAll();
				while (answer.hasMore()) {
					Attribute attr = (Attribute)answer.next();
					if (attr.getID().compareToIgnoreCase("tdsHostName") == 0) {
						// Only the first value of each attribute is kept.
						host = (String)attr.getAll().next();
					} else if (attr.getID().compareToIgnoreCase("tdsPortNumber") == 0) {
						port = (String)attr.getAll().next();
					} else if (attr.getID().compareToIgnoreCase("rdsProtocol") == 0) {
						protocolName = (String)attr.getAll().next();
					} else if (attr.getID().compareToIgnoreCase("rdsInitialQueryString") == 0) {
						dxmql = (String)attr.getAll().next();
					}
				}
				if (hostName != null) {
					host = hostName;
				}
				itemsToMod[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
									new BasicAttribute("tdsHostName", host));
				// Zero counts as a given port; only a negative number keeps the stored one.
				if (portNumber >= 0) {
					port = new Integer(portNumber).toString();
				}
				itemsToMod[1] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
									new BasicAttribute("tdsPortNumber", port));
				if (initialQueryString != null) {
					dxmql = initialQueryString;
				}
				itemsToMod[2] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
									new BasicAttribute("rdsInitialQueryString", dxmql));
				if (protocol != null) {
					protocolName = protocol;
				}
				itemsToMod[3] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
									new BasicAttribute("rdsProtocol", protocolName));
				// All four attributes are written in one request, so a value left null because it
				// was neither given nor stored is also sent.
				ldapContext.modifyAttributes("cn=MiniAppToolConfiguration,ou=Config,dc=torlavex,dc=com", itemsToMod);
			} catch (Exception ne) {
					throw ne;
			}
		} 
		catch(NamingException ne) {
			throw ne;
		}

	}
	
}
