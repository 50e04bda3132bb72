/*
 * Singleton facade over JNDI LDAP. It opens administrator contexts, authenticates users, changes
 * and resets passwords, runs user, group and role searches, walks group memberships, and reads and
 * writes preference, license and tool entries under fixed base DNs. Most public methods take a
 * context from getTDSContext, and the configuration entry read through getConfigSettings chooses
 * local, corporate or OS handling. Corporate mode routes searches and lookups through a second
 * master context that generateMasterTier1Context builds from the partition entry, and each
 * operation uses a clone of it. That master context, the current partition, the cached
 * configuration and policy entries, the isApacheDirectoryServer flag and the cached inactive-user
 * role are instance fields shared by every caller of getInstance. initClientLib must run before
 * the getTDSContext overloads, which read the people search base it fills in.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.ibm.ldap.bp.ctl.PagedResultsControl;
import com.ibm.ldap.bp.ctl.PagedResultsResponseControl;
import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSInactiveUserException;
import com.torlavex.tds.common.TDSInvalidCredentialsException;
import com.torlavex.tds.common.TDSNoSuchObjectException;
import com.torlavex.tds.common.TDSPasswordExpiredException;
import com.torlavex.tds.common.TDSPasswordInHistoryException;
import com.torlavex.tds.common.TDSPasswordLockOutException;
import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.common.TDSPasswordResetException;
import com.torlavex.tds.common.TDSPrivilegeException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.apacheplugins.sasl.client.RDSSASLSecurityProvider;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSAppRegistryManager;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;
import com.torlavex.tds.engine.ldap.jndi.controls.passwordpolicy.TDSPasswordPolicyControl;
import com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSExternalRelationshipManager;
import com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSRelationshipTypeManager;
import com.torlavex.tds.engine.ldap.jndi.licensing.TDSCVDFeatureObject;
import com.torlavex.tds.engine.ldap.jndi.sso.TDSSSOManager;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSDirectoryAdminRole;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.engine.ldap.jndi.userpreference.TDSPreferenceObject;
import com.torlavex.tds.engine.ldap.jndi.userpreference.TDSUserPreferenceOU;

import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.PartialResultException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.BasicControl;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.SortControl;

/**
 * Manages the RDS Directory operations. It is possibly the primary class
 * of the RDS java library.
 */
@SuppressWarnings("unchecked")
public class TDSManager extends TDSObject implements TLSClientInterface
{
	public static final String SCCS_ID = "@(#) %full_filespec:  TDSManager.java!5:java:1 %";
	// Ref to this singleton.
	protected static TDSManager _instance = null; 

	/**
	 * Search base lists that initClientLib fills with one fixed DN each. They stay null until
	 * then, so the getters that return them give null, and getTDSContext fails on get(0) before
	 * initialisation.
	 */
	protected Vector<String> _peopleSearchBase=null;
	protected Vector<String> _groupSearchBase=null;
	protected Vector<String> _changeSearchBase = null;
	protected Vector<String> _focalPointSearchBase = null;

	/**
	 * Set at the end of initClientLib so later calls return at once, without rebuilding the search
	 * bases or setting the pool properties again.
	 */
	protected boolean _initClientLib = false;

	/**
	 * Lets getInstance skip the lock once the singleton exists. _initMutex is shared with
	 * getConnectionPooledContext, so cloning contexts and creating the instance are serialised by
	 * the same lock.
	 */
	protected static boolean _initTdsManager = false;
	protected static Object _initMutex = new Object();
	
	/**
	 * Cached configuration entry. Every successful getConfigSettings lookup replaces it, and a
	 * failed lookup leaves it as it was, so a caller can get an entry read through an earlier
	 * context.
	 */
	private TDSConfigurationSettings _cs = null;
	/**
	 * Password policy entry that applyDefaultPasswordPolicy looks up on first use and then reuses
	 * for every later user, whatever context they come from.
	 */
	private TDSPasswordPolicy _passwordPolicy = null;
	/**
	 * Master context for corporate mode, bound as the partition administrator.
	 * generateMasterTier1Context closes and replaces it, the corporate paths rebuild it when it is
	 * null or its probe lookup hits a CommunicationException, and each operation works on a clone
	 * from getConnectionPooledContext.
	 */
	private LdapContext _masterTier1Context;
	/**
	 * Partition used by the corporate search overloads that take no partition argument.
	 * generateMasterTier1Context and the public tdssearch overloads with a partition list set it,
	 * and getUserLogonAttribute reads its logon attribute.
	 */
	private TDSPartition _tdsPartition;
	private boolean clientFlag = false; // flag to indicate the client tool
	/**
	 * Set from the configuration entry by isApacheDirectoryServer(LdapContext) at the end of
	 * getTDSContext. Several bind paths read it to choose SIMPLE authentication, so the last
	 * context opened decides it for every caller.
	 */
	private boolean _isApacheDirectoryServer = false;
	/**
	 * Role cached by getInactiveUserRole. performRoleSearch also overwrites it with the last
	 * result of any search it runs.
	 */
	private TDSRole tdsRole = null;
	
	/**
	 * License preference entry that getLicensePreferenceSettings returned last; the license
	 * getters store into it before reading attributes.
	 */
	private TDSLicensePreference _licensePreferenceSettings = null;
	/**
	 * Static counter shared by all instances and threads. getGroupsOfUser and
	 * getAllParentGroupsOfUser reset it to zero, and incrementNestedGroupCount raises it.
	 */
	protected static int _nestedGroupCount = 0 ;
	/**
	 * Protected Constructor. Creates singleton instance.
	 */
	protected TDSManager() {
		return;
	}
	
	/**
	 * Looks up the configuration settings object of the directory. The last
	 * object found is kept and returned when the lookup fails.
	 * 
	 * @param  ctx Handle to an active session.
	 * 
	 * @return TDSConfigurationSettings instance
	 */
	private TDSConfigurationSettings getConfigSettings(LdapContext ctx)
	{
		// With a null context no lookup is made and the cached entry, possibly null, is returned
		// as is.
		if (ctx != null) {
			try {
				// The cast relies on the context's object factory returning a
				// TDSConfigurationSettings for this DN. This is why the context overloads that set
				// TDSDirObjectFactory are the ones the rest of the class expects.
				_cs = (TDSConfigurationSettings)ctx.lookup("cn=TDSConfigurationSettings,dc=torlavex,dc=com");
			} catch (NamingException e) {
				// A failed lookup is only logged, so callers get the entry from an earlier
				// successful lookup, or null if none ever succeeded.
				_log.info(e.toString());
			}
		}
		return _cs;
	}

	/**
	 * Reads tdsOperationMode from the configuration entry and accepts only 0, 1 or 2. For example
	 * "1" gives 1, while "3" or "-1" throws TDSException with the TLS0018 message. A missing or
	 * non-numeric value makes parseInt throw NumberFormatException, which is not converted here.
	 */
	public short getOperationMode(LdapContext context) throws TDSException {
		
		if (context == null) {
			throw new TDSException("Invalid session");
		}
		
		short mode = 0;
		
		try {
			String operationMode = getConfigSettings(context).getAttrIdVal("tdsOperationMode");
			int operMode = Integer.parseInt(operationMode);
			if (operMode > 2 || operMode < 0) {
				throw new TDSException(CurrentLocaleProperties.getString("TLS0018"));
			}
			mode = (short)operMode;
		} catch (NamingException e) {
			_log.info(e.toString());
			throw new TDSException(e);
		}
		
		return mode;
	}
	/**
	 * Double-checked creation. After the first call the unsynchronised flag test skips the lock.
	 * Inside the lock the null test stops a second thread that waited on the mutex from creating
	 * another instance.
	 */
	public static TDSManager getInstance()
	{
		if (!_initTdsManager) {
			synchronized(_initMutex) {
				if (_instance == null) {
					_instance = new TDSManager();
					_initTdsManager = true;
				}	
			}
		}	
		
		return _instance;
	}
	
	/**
	 * Reads the stored policy entry and refreshes it through its update call. It then builds a new
	 * TDSPasswordPolicy from the given values, binds its companion policy and rebinds the new
	 * object over the entry's DN. Naming errors pass through unchanged, and a TDSException becomes
	 * TDSPasswordPolicyException with the same message.
	 */
	public void setPasswordPolicy(PasswordPolicy passwordPolicy, LdapContext cntx) throws NamingException,TDSPasswordPolicyException{
		
		try {
			TDSPasswordPolicy tdsPasswordPolicy = (TDSPasswordPolicy)cntx.lookup("cn=Password Policy, dc=torlavex,dc=com");
			tdsPasswordPolicy.updateTivoliPasswordPolicy(cntx);
			tdsPasswordPolicy = new TDSPasswordPolicy(passwordPolicy, cntx);
			tdsPasswordPolicy.bindTDSTivoliPasswordPolicy(cntx);
			//Rebind the object with updated values.
			cntx.rebind(tdsPasswordPolicy.getDN(), tdsPasswordPolicy);
		} catch(NamingException e){
			_log.info(e.getMessage());
			throw e;
		}catch (TDSException tdse) {
			_log.info(tdse.getMessage());
			throw new TDSPasswordPolicyException(tdse.getMessage());
		}
		
	}
	
	/**
	 * Looks up the stored policy entry, refreshes it, and copies its values into the object from
	 * PasswordPolicy.getInstance through TDSManagerHelper.PopulatePasswordPolicy. Failures map as
	 * in setPasswordPolicy: naming errors pass through, TDSException becomes
	 * TDSPasswordPolicyException.
	 */
	public PasswordPolicy getPasswordPolicy(LdapContext cntx) throws NamingException,TDSPasswordPolicyException{
		TDSPasswordPolicy tdsPasswordpolicy = null;
		PasswordPolicy passwordPolicy = null;
		
		try {
			tdsPasswordpolicy = (TDSPasswordPolicy)cntx.lookup("cn=Password Policy, dc=torlavex,dc=com");
			tdsPasswordpolicy.updateTivoliPasswordPolicy(cntx);
			passwordPolicy = PasswordPolicy.getInstance();
			
			TDSManagerHelper.PopulatePasswordPolicy(passwordPolicy, tdsPasswordpolicy);
		} catch (NamingException ne) {
			_log.info("NAMING EXCEPTION : " + ne.getMessage());
			throw ne;
		} catch (TDSException tdse) {
			_log.info("RDS EXCEPTION : " + tdse.getMessage());
			throw new TDSPasswordPolicyException(tdse.getMessage());
		}
		
		
		return passwordPolicy;
	}
	
	/**
	 * Points the user's individual policy DN attribute at the DN held in the policy entry's
	 * ibmPwdPolicyDN. It does nothing when the isApacheDirectoryServer flag is set or the
	 * operation mode is 2. The mode may be read twice from the directory, once for each
	 * comparison.
	 */
	public void applyDefaultPasswordPolicy(TDSUser tdsUser,LdapContext cntx) throws NamingException,TDSException{
		if(!_isApacheDirectoryServer)
		{
			// Applies only in operation modes 0 and 1.
			if((getOperationMode(cntx) == 0) || (getOperationMode(cntx) == 1)) {
				if(_passwordPolicy == null) {
					try{
						_passwordPolicy = (TDSPasswordPolicy)cntx.lookup("cn=Password Policy, dc=torlavex,dc=com");
					} catch(NamingException ne) {
						_log.info(ne.getMessage());
						throw ne;
					}
				}

				String ibmPwdPolicyDN= (String)_passwordPolicy.getAttrIdVal("ibmPwdPolicyDN");

				//Apply Server Control.
				Control control = new BasicControl("1.3.18.0.2.10.15");
				// setRequestControls stores the control on cntx itself, so it is also sent with
				// the requests that follow on this context, not only with this modify.
				cntx.setRequestControls(new Control[] {control});
				cntx.modifyAttributes(
						tdsUser.getDN(),
						new ModificationItem[] { new ModificationItem(
								DirContext.REPLACE_ATTRIBUTE,
								new BasicAttribute("ibm-pwdIndividualPolicyDN", ibmPwdPolicyDN)) });
			}
		}
	}
	
	/**
	 * Checks the old password, decides whether the user may change it, and writes the new one.
	 * Three cases allow the change: the reset flag is on, the old password has expired, or it is
	 * still valid and the user entry allows password changes. A valid password without that right
	 * throws TDSPrivilegeException.
	 */
	public void changeUserPassword(LdapContext cntx, String uid, String oldPassword,
			String newPassword) throws NamingException,
			TDSException {
			
		if (oldPassword == null || oldPassword == "") {
			throw new AuthenticationException("password cannot be null or empty");
		}
		
		String dn = TDSManagerHelper.constructDNnonCorporateMode(uid);
		boolean passwordHasBeenReset = false; 
		boolean passwordHasExpired = false;
		boolean hasPrivilegeToChgPwd = false;

		try {
			TDSUser tdsUser = (TDSUser) cntx.lookup(dn);
			String passwordResetFlag = PasswordManager.getPasswordResetFlag(dn,cntx);
			
			// A missing reset flag counts as off, so such users go through the expiry and
			// privilege checks.
			if(passwordResetFlag == null) {
				passwordResetFlag = "off";
			}
			if(passwordResetFlag.equalsIgnoreCase("on")) {
				passwordHasBeenReset = true;
				// In the reset case the result of the check is discarded. Only an exception from
				// it can stop the change, since a reset password may be replaced whether or not it
				// has expired.
				TDSManagerHelper.checkIfPasswordIsValidOrExpired(cntx,uid,oldPassword);
			} else {
				passwordHasExpired = TDSManagerHelper.checkIfPasswordIsValidOrExpired(cntx,uid,oldPassword);
				if(!passwordHasExpired) {
					if (!tdsUser.canUserChangePassword()) {
						throw new TDSPrivilegeException();
					} else {
						hasPrivilegeToChgPwd = true;
					}
				}
			}
			
			// Every path that reaches this test has set one of the three flags, so the change
			// always runs once no exception was thrown above.
			if(passwordHasBeenReset || passwordHasExpired || hasPrivilegeToChgPwd) {
				PasswordManager.changePassword(cntx,newPassword,dn);
			}
			
		} catch (InvalidAttributeValueException e) {
			_log.log(Level.SEVERE, "LDAP Connect Failed!", e);

			// Distinguish if the exception is because of password in history
			// or because of password policy violation. Both these exceptions
			// are thrown as InvalidAttributeValue exceptions

			String detailedMessage = e.getMessage();
			// The history test lowercases the server message first, so any case of "in history"
			// matches. The "password too short" test runs on the raw message and so matches only
			// that exact case. Any other message rethrows the original exception.
			Pattern regExp = Pattern.compile("in history");
			Matcher matcher = regExp.matcher(detailedMessage.toLowerCase());
			if (matcher.find()) {
				throw new TDSPasswordInHistoryException(e);
			} else {
				// Check if the operation resulted in a password policy
				// violation
				Pattern regExpPPV = Pattern.compile("password too short");
				Matcher matcher2 = regExpPPV.matcher(e.getMessage());
				if (matcher2.find()) {
					throw new TDSPasswordPolicyException(
							"Password too short.");

				} else {
					throw e;
				}
			}

		} catch (AuthenticationException e) {
			// Exception mapping: an authentication failure becomes TDSInvalidCredentialsException,
			// a missing user entry becomes TDSNoSuchObjectException, and other naming errors are
			// rethrown as they are.
			_log.log(Level.SEVERE, "LDAP Connect Failed!", e);
			throw new TDSInvalidCredentialsException(e);
		} catch (NameNotFoundException e) {
			_log.log(Level.SEVERE, "LDAP Connect Failed!", e);
			throw new TDSNoSuchObjectException(e);
		} catch (NamingException e) {
			_log.log(Level.SEVERE, "LDAP Connect Failed!", e);
			throw e;
		}
		
		// The reset flag is cleared only after the change succeeded, because every failure above
		// leaves the method through an exception.
		if (passwordHasBeenReset) {
			TDSManagerHelper.ModifyAttribute("tdsPasswordMustChange","off",dn,cntx);
		}
	
	} // End method changeUserPassword(....)

	/**
	 * Synchronized and idempotent. The first call fills the four search base vectors and sets the
	 * JNDI pool system properties, and later calls only log.
	 */
	synchronized public void initClientLib() throws TDSException {
		if (_initClientLib) {
			_log.info("Already initialized...");
			return;
		}
			
		_log.info("Init...");

		_peopleSearchBase = new Vector<String>();
		_peopleSearchBase.add("ou=people,dc=torlavex,dc=com");
		
		_groupSearchBase = new Vector<String>();
		_groupSearchBase.add("dc=torlavex,dc=com");
		
		_focalPointSearchBase = new Vector<String>();
		_focalPointSearchBase.add("ou=Torlavex Focal Point ,dc=torlavex,dc=com");

		_changeSearchBase = new Vector<String>();
		_changeSearchBase.add("ou=Torlavex Change ,dc=torlavex,dc=com");

		// These are JVM-wide system properties, so setting them once here affects every pooled
		// LDAP connection the process makes afterwards, including those of the contexts built
		// below.
		_setJNDIConnectionPoolingSystemProperties();
		_initClientLib = true;
	}
	
	/**
	 * Sets the JNDI LDAP connection pool system properties through
	 * TDSUtil.setSystemProperty and logs the value of each.
	 */
	private void _setJNDIConnectionPoolingSystemProperties()
	{
		String _val = null;
		String _prop = null;
		
		_prop = "com.sun.jndi.ldap.connect.pool.authentication";
		// TDSUtil.setSystemProperty receives only the property name and returns the value it set.
		// That returned value is what gets logged for each of the seven pool properties.
		_val = TDSUtil.setSystemProperty(_prop);
		_log.info("Set Property: " + _prop + " to: " + _val);
		
		_prop = "com.sun.jndi.ldap.connect.pool.debug";
		_val = TDSUtil.setSystemProperty(_prop);
		_log.info("Set Property: " + _prop + " to: " + _val);
		
		_prop = "com.sun.jndi.ldap.connect.pool.initsize";
		_val = TDSUtil.setSystemProperty(_prop);
		_log.info("Set Property: " + _prop + " to: " + _val);
		
		_prop = "com.sun.jndi.ldap.connect.pool.maxsize";
		_val = TDSUtil.setSystemProperty(_prop);
		_log.info("Set Property: " + _prop + " to: " + _val);
		
		_prop = "com.sun.jndi.ldap.connect.pool.prefsize";
		_val = TDSUtil.setSystemProperty(_prop);
		_log.info("Set Property: " + _prop + " to: " + _val);
		
		_prop = "com.sun.jndi.ldap.connect.pool.protocol";
		_val = TDSUtil.setSystemProperty(_prop);
		_log.info("Set Property: " + _prop + " to: " + _val);
		
		_prop = "com.sun.jndi.ldap.connect.pool.timeout";
		_val = TDSUtil.setSystemProperty(_prop);
		_log.info("Set Property: " + _prop + " to: " + _val);
	}

	/**
	 * Delegates with an empty environment, so no object factory is configured for the returned
	 * context.
	 */
	public LdapContext getTDSContext(String hostname, int port,
			String adminUID, String adminPassword, TLSClient_Info tlsClientInfo,
			boolean sslEnabled)
			throws NamingException, TDSException {
		
		Properties _props = new Properties();
		
		return getTDSContext(hostname, port, adminUID, adminPassword, tlsClientInfo,
				_props, sslEnabled);
			
	}

	/**
	 * Delegates with java.naming.factory.object set to spiObjectFactory. The casts of looked-up
	 * entries throughout this class depend on that factory, as the default-administrator overload
	 * shows by passing TDSDirObjectFactory.
	 */
	public LdapContext getTDSContext(String hostname, int port,
											String adminUID, String adminPassword,
											TLSClient_Info tlsClientInfo,
											String spiObjectFactory,
											boolean sslEnabled)
	throws NamingException, TDSException {
		
		Properties _props = new Properties();
		
		_props.put("java.naming.factory.object",spiObjectFactory);
		
		return getTDSContext(hostname, port, adminUID, adminPassword, tlsClientInfo, _props, sslEnabled);
	}

	/**
	 * Builds a context bound as the administrator, checks the server's library compatibility
	 * version, and then sets up the corporate master context and the Apache flag. The caller's
	 * properties are cloned, so the Properties object passed in is never changed. A failure during
	 * the bind or the checks closes the half-built context before the exception is rethrown.
	 */
	public LdapContext getTDSContext(String hostname, int port,
			String adminUID, String adminPassword, TLSClient_Info tlsClientInfo,
			Properties tdsConnProps, boolean sslEnabled)
			throws NamingException, TDSException {
		
		_log.info("Enter.");

		Properties _connProps = (Properties) tdsConnProps.clone();
		LdapContext _tdsContext = null;
		StringBuffer _provUrl = new StringBuffer();
		String _adminDN = null;
		try {
			
			// TDSUtil.getTDSUserDN receives the uid, the RDN attribute name "UID" and the first
			// people search base. Reading that base needs initClientLib to have run, otherwise
			// get(0) is called on a null vector.
			_adminDN = TDSUtil.getTDSUserDN(adminUID, 
					                        this.getUserRDN(null), 
					                        this.getTDSPeopleSearchBase(null).get(0));
					                       
			_log.info("Admin DN is: " + _adminDN);
			
			_log.info("HostName  <:" +  hostname +  ":>" 
					  + " Port <:" +  port +  ":>");
			
			_connProps.put(Context.INITIAL_CONTEXT_FACTORY, 
								"com.sun.jndi.ldap.LdapCtxFactory");
			
			_provUrl.append("ldap://");
			_provUrl.append(hostname);
			_provUrl.append(":");
			_provUrl.append(port);
		
			_log.info("URL: " + _provUrl.toString());
			_connProps.put(Context.PROVIDER_URL, _provUrl.toString());
	 
			_connProps.put(Context.SECURITY_PRINCIPAL, _adminDN);
			_connProps.put(Context.SECURITY_CREDENTIALS, adminPassword);
			
			// The connect timeout, in milliseconds, is set only for plain connections. It comes
			// from LDAP_CONNECTION_TIMEOUT and defaults to 2000.
			if (!sslEnabled) {
				_connProps.put("com.sun.jndi.ldap.connect.timeout", 
							TDSProperties.getProperty("LDAP_CONNECTION_TIMEOUT", "2000"));
			}
			// Connection pooling is on unless the com.sun.jndi.ldap.connect.pool property says
			// otherwise. The user-authentication paths turn it off in their cloned environments.
			_connProps.put("com.sun.jndi.ldap.connect.pool", 
					TDSProperties.getProperty("com.sun.jndi.ldap.connect.pool", "true"));
	
			if (sslEnabled) {
				_connProps.put(Context.SECURITY_PROTOCOL,"ssl"); // this enables ssl
				_connProps.put("java.naming.ldap.factory.socket","com.torlavex.tds.engine.ldap.jndi.net.ssl.TDSSSLSocketFactory");
			}
			
			// Preference values are read as binary attributes.
			_connProps.put("java.naming.ldap.attributes.binary", "tdsPreferenceValues");

			// The credentials are left out of the logged properties.
			Properties forLoggingProps = (Properties)_connProps.clone();
			forLoggingProps.remove(Context.SECURITY_CREDENTIALS);
			_log.info("Connection Properties: " + forLoggingProps.toString());
			forLoggingProps = null;
			
			// Creating the context binds with the administrator principal and credentials.
			// reconnect(null) then re-establishes the connection with no connection request
			// controls before any lookups are made.
			_tdsContext = new InitialLdapContext(_connProps, null);
			
			_log.info("LdapContext Created...");
			_tdsContext.reconnect(null);
			_log.info("LdapContext Reconnect Succeeded...");
			
			_log.info("Looking up version information");

			// The version check runs only for a bare uid such as "admin", which has no '='. A DN
			// such as "cn=root" or "uid=admin,ou=system" skips it, and both fallback calls in the
			// three-argument overload pass DNs like these.
			if (adminUID.split("=").length == 1) {
				// An administrator entry that returns no attributes is rejected even though the
				// bind succeeded.
				Attributes attrbutes = _tdsContext.getAttributes(_adminDN); 
				if(attrbutes == null || attrbutes.size() == 0) {
					_log.info("Invalid Administrator context..");
					throw new TDSException("Invalid Administrator context!");
				}

				TDSVersion tdsVersion;
				Object versionInformation = _tdsContext.lookup("cn=version number,dc=torlavex,dc=com");			
				tdsVersion = (TDSVersion)versionInformation;

				// The library reports itself as 5.2, and the server's tlslibrarycompatibleversion
				// must not sort above it. The comparison is by characters, not numbers: "5.1" and
				// "5.2" pass, "5.3" throws.
				tlsClientInfo.setTLSClientLibraryVersion("5.2");
				String libCompatibleVersion =  (String) tdsVersion.getAttrIdVal("tlslibrarycompatibleversion");


				if("5.2".compareTo(libCompatibleVersion) < 0)
				{
					throw new TDSException("Invalid Directory Server version.");
				}

				tlsClientInfo.setTDSClientLibraryCompatibilityVersion(tdsVersion.getAttrIdVal("tlslibrarycompatibleversion"));

				tlsClientInfo.setTDSVersion(tdsVersion.getAttrIdVal("tdsVersion"));
				
				_log.info("Look up of version information succeded");
			}
			
		}catch (NamingException e) {
			// Both failure paths close the half-built context so its connection is released, then
			// rethrow the exception unchanged.
			_log.log(Level.SEVERE, "LDAP Context Initialization Error!", e);
			if (_tdsContext != null) {
				_tdsContext.close();
				_tdsContext = null;
			}
			throw e;
		}catch (TDSException e) {
			_log.log(Level.SEVERE, "TDSException Reported! ", e);
			
			if (_tdsContext != null) {
				_tdsContext.close();
				_tdsContext = null;
			}
			
			throw e;
		}
		finally {
			// Only local references are dropped here. The caller's properties were cloned at the
			// start and are untouched.
			_connProps = null;
			_provUrl = null;
			_adminDN = null;
		}
		
		// After a successful bind, corporate mode with an existing partition also builds the
		// master context. Its errors are swallowed so the caller still gets a usable context, and
		// the corporate paths rebuild the master context later if it is still null.
		TDSPartition tdsPartition = TDSManagerHelper.partitionExists(_tdsContext);
		
		if (getConfigSettings(_tdsContext).isCorporateMode() && tdsPartition!= null ) {
			try {
				generateMasterTier1Context(_tdsContext, tdsPartition);
			}catch (NamingException ne) {
			}catch (TDSException tse) {
			}
		}
		_log.info(" Return Context and Exit. ");
		// Refreshes the shared isApacheDirectoryServer flag from this server's configuration; the
		// returned boolean is not used here.
		isApacheDirectoryServer(_tdsContext);
		
		return _tdsContext;
	}
	
	/**
	 * Opens a context with the default administrator; on failure retries
	 * with the Apache Directory Server administrator over RDS-SASL.
	 */
	public LdapContext getTDSContext(String hostname, int port, boolean sslEnabled)
	throws NamingException, TDSException {
		_log.info("Enter.");
		LdapContext _tdsContext = null;
		try {
			// Binds as "cn=root". That uid contains '=', so the main overload skips its version
			// check, and TDSDirObjectFactory is set as the object factory.
			_tdsContext = getTDSContext(hostname, port, "cn=root", 
												"<ROOT_PASSWORD>", new TLSClient_Info(), 
												"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory",
												sslEnabled);
		}catch (NamingException ne) {
			// Both failure kinds lead to the same second attempt through the RDS-SASL path. If
			// that attempt also fails its exception is thrown, and the first one is only logged.
			_log.log(Level.SEVERE, "LDAP Context Initialization Error!", ne);
			try {
				_tdsContext = getApacheSASLContext(hostname, port, 
													"uid=admin,ou=system", 
													"<APACHE_ADMIN_PASSWORD>", new TLSClient_Info(), 
													"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory",
													sslEnabled);
			}catch (NamingException nne) {
				throw nne;
			} catch (TDSException tse) {
				throw tse;
			}
		}catch (TDSException tdse) {
			_log.log(Level.SEVERE, "TDSException Reported! ", tdse);
			try {
				_tdsContext = getApacheSASLContext(hostname, port, 
													"uid=admin,ou=system", 
													"<APACHE_ADMIN_PASSWORD>", new TLSClient_Info(), 
													"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory",
													sslEnabled);
			}catch (NamingException nne) {
				throw nne;
			} catch (TDSException tse) {
				throw tse;
			}
		}
		_log.info(" Return Context and Exit. ");
		return _tdsContext;
	}
	
	/**
	 * Registers the RDS-SASL security provider and requests the RDS-SASL authentication mechanism,
	 * then reuses the main overload. The same URL, SSL, pooling, version-check and cleanup rules
	 * therefore apply.
	 */
	private LdapContext getApacheSASLContext(String hostname, int port,
			String adminUID, String adminPassword, TLSClient_Info tlsClientInfo,
			String spiObjectFactory, boolean sslEnabled)
			throws NamingException, TDSException {
		_log.info("getApacheSASLContext() Entered...");
		
		// Security.addProvider appends the provider, or returns -1 without adding it when a
		// provider with the same name is already installed. Repeated fallbacks therefore do not
		// stack providers.
		Security.addProvider(new RDSSASLSecurityProvider());
		
		Properties tdsConnProps = new  Properties();
		
		tdsConnProps.put("java.naming.factory.object",spiObjectFactory);
		tdsConnProps.put("java.naming.security.authentication", "RDS-SASL");

		return getTDSContext(hostname, port, adminUID, adminPassword, tlsClientInfo,
				tdsConnProps, sslEnabled);
	}
	
	public void setClientTool(boolean clntFlag)
	{
		clientFlag = clntFlag;
	}

	/**
	 * Closes any previous master context and opens a new one from the partition entry's
	 * administrator DN, password, tdsSSLEnabled flag, host and port. A CommunicationException on
	 * the first attempt leads to up to three more attempts. Other naming or TDS failures null the
	 * master context and are rethrown. Any other exception, such as a bad port number, is only
	 * logged, and null is returned.
	 */
	public LdapContext generateMasterTier1Context(LdapContext _tdsContext, 
			TDSPartition tdsPartition) throws NamingException, TDSException 
	{
		String _adminDN = "";
		String adminPwd = "";
		boolean sslEnabled = false;
		String hostname = "";
		int port = -1;
		Properties _connProps = null;
		StringBuffer _provUrl = null;
		
		// The old context is closed before the new one is built, so a failed rebuild leaves no
		// master context rather than a stale one.
		if (_masterTier1Context != null) { // close any previous master context
			_masterTier1Context.close();
			_masterTier1Context = null;
		}
		
		try {
			if(tdsPartition != null) {
				_tdsPartition = tdsPartition;
				_adminDN = (String)tdsPartition.getAttrIdVal("tdsPartitionAdminDN");
				adminPwd = (String)tdsPartition.getAttrIdVal("tdsPartitionAdminPassword");
				// A missing tdsSSLEnabled is read as "false". Boolean.valueOf gives true only for
				// "true" in any letter case, so any other value also means a plain connection.
				sslEnabled = Boolean.valueOf((String)tdsPartition.getAttrIdVal("tdsSSLEnabled",new Boolean(false).toString())).booleanValue();
				hostname = (String)tdsPartition.getAttrIdVal("tdsHostName");
				// A missing or non-numeric port makes parseInt throw NumberFormatException. That
				// ends in the generic catch below, which logs it and returns null.
				port = Integer.parseInt((String)tdsPartition.getAttrIdVal("tdsPortNumber"));		
				_connProps = new Properties();
				_connProps.put(Context.INITIAL_CONTEXT_FACTORY, 
									"com.sun.jndi.ldap.LdapCtxFactory");
				
			
				_provUrl = new StringBuffer();
				_provUrl.append("ldap://");
				_provUrl.append(hostname);
				_provUrl.append(":");
				_provUrl.append(port);
	
				_log.info("URL: " + _provUrl.toString());
				_connProps.put(Context.PROVIDER_URL, _provUrl.toString());

			    // SIMPLE authentication depends on the shared flag left by the last getTDSContext
			    // call, not on the partition's server.
			    if(isApacheDirectoryServer()) {
			    	_connProps.put(Context.SECURITY_AUTHENTICATION,"SIMPLE");
			    }

				_connProps.put(Context.SECURITY_PRINCIPAL, _adminDN);
				_connProps.put(Context.SECURITY_CREDENTIALS, adminPwd);
				
				// Unlike the plain getTDSContext overloads, this context always gets
				// TDSDirObjectFactory, so lookups and searches through it and its clones return
				// the class's directory objects.
				_connProps.put(Context.OBJECT_FACTORIES,
								"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory");
				
				if (!sslEnabled) {
					_connProps.put("com.sun.jndi.ldap.connect.timeout", 
								TDSProperties.getProperty("LDAP_CONNECTION_TIMEOUT", "2000"));
				}
				_connProps.put("com.sun.jndi.ldap.connect.pool", 
						TDSProperties.getProperty("com.sun.jndi.ldap.connect.pool", "true"));
	
				if (sslEnabled) {
					_connProps.put(Context.SECURITY_PROTOCOL,"ssl"); // this enables ssl
					_connProps.put("java.naming.ldap.factory.socket","com.torlavex.tds.engine.ldap.jndi.net.ssl.TDSSSLSocketFactory");
				}
				
				_masterTier1Context = new InitialLdapContext(_connProps, null);
				_masterTier1Context.reconnect(null);
			}
			else {
				throw new TDSException("RDS Partition does not exist..!");
			}
		}catch(CommunicationException ce){
			_log.log(Level.SEVERE, "Master Tier1 LDAP Context Initialization Error!"+ce.getMessage());
			_log.info("socket time-out occured for corporate context. Will retry.");
			
			/*
			 * Retry getting the corporate context when a connection time-out occurs.
			 */
			for (int numberOfRetries = 0; 
					numberOfRetries < 3; 
					numberOfRetries++) {
			
				// Retry loop: numberOfRetries runs 0, 1, 2. A success breaks out. The third
				// CommunicationException (numberOfRetries+1 == 3) nulls the master context and
				// rethrows, and any other naming error rethrows at once. _connProps is still
				// filled here because the finally block runs only after this catch.
				try {
					_masterTier1Context = new InitialLdapContext(_connProps, null);
					_masterTier1Context.reconnect(null);
					_log.info("got the corporate context on retry.");
					break;
				}
				catch(CommunicationException ce1){
					_log.info("retrying");
					
					// Give up after the last retry.
					if (numberOfRetries+1 == 3 ) {
						_log.log(Level.SEVERE,"Retry failed. throwing back the exception",ce1);
						_masterTier1Context = null;
						_tdsContext = null;
						throw ce1; 
					}
				}catch(NamingException ne1){
					_masterTier1Context = null;
					_tdsContext = null;
					throw ne1; 
				}
			}
		}catch (NamingException ne) {
			_log.log(Level.SEVERE, "Master Tier1 LDAP Context Initialization Error!", ne);
			_log.info("NAMING EXCEPTION "+ne.getMessage());
			_masterTier1Context = null;
			_tdsContext = null;
			throw ne;
		} catch (TDSException te) {
			_log.log(Level.SEVERE, "TDSException Reported! ", te);
			_log.info("RDS EXCEPTION "+te.getMessage());
			_masterTier1Context = null;
			_tdsContext = null;
			throw te;
		}catch(Exception e){
			_log.info("Exception occured :" + e.getMessage());
			_masterTier1Context = null;
			_tdsContext = null;
		}
		finally {
			_connProps = null;
			_provUrl = null;
			_adminDN = null;
			hostname = null;
		}
	
		return _masterTier1Context;
	
	}

	/**
	 * Clones the given context with newInstance(null). The clone carries no request controls, and
	 * the caller can set controls on it and close it without affecting the original, which is how
	 * the corporate paths protect the shared master context. The whole method holds _initMutex, so
	 * clones are made one at a time across the process. A failed attempt is retried once, and the
	 * second error is thrown.
	 */
	public LdapContext getConnectionPooledContext(LdapContext context) throws NamingException {
		
		_log.info("Enter...");
		synchronized (_initMutex) {		
			_log.info("About to return new instance of context...");
			
			LdapContext pooledContext = null;
			
			if (context == null) {
				throw new NamingException("context passed to getConnectionPooledContext can not be null");
			}
			
			try {
				pooledContext = (LdapContext)context.newInstance(null);
			}catch (NamingException ne) {
				_log.info("NAMING EXCEPTIOn......" + ne.getMessage());
				_log.info("retry once in getConnectionPooledContext..could be due to communication issues");
				try {
					pooledContext = (LdapContext)context.newInstance(null);
				}catch (NamingException nne) {
					_log.info("NAMING EXCEPTIOn......" + nne.getMessage());
					throw nne;
				}
			}
			return pooledContext;
		}
	}
	
	/**
	 * <p>Removes the given user DNs (compared in lower case) from the
	 * uniquemember values of the group object.</p>
	 *  
	 * @param userDn The DNs of the users to remove.
	 * @param tdsGroup The group to modify.
	 * @param cntx LdapContext Handle Handle to an active session.
	 * @throws NamingException with details of any failures
	 *
	 */
	public void removeUsersFromGroup(Vector<String> userDn, TDSGroup tdsGroup,
			LdapContext cntx)
	throws NamingException {
	
		// The values come from the group object as it was read, not from a fresh directory read,
		// and cntx is not used anywhere in this method.
		Vector<String> currentDNs = null; 
		try {
			currentDNs= (Vector<String>)tdsGroup.getAttrIdVals("uniquemember");
		}catch (NamingException ne) {
			_log.info("Unable to get userDns in a group");
			throw ne;
		}
		for (int i=0; i<userDn.size(); i++) 
		{
			// Each given DN is lowercased before Vector.remove, which compares with equals. A
			// stored value is therefore dropped only if it is already all lower case, and DNs not
			// in the list are ignored.
			if (currentDNs != null)
				currentDNs.remove((userDn.get(i)).toLowerCase());
		}
			
		// The trimmed list goes back into tdsGroup through addAttributeMultipleValues with false.
		// The change is made on the group object only, with no modify request sent here.
		tdsGroup.addAttributeMultipleValues("uniquemember",currentDNs , false);
	}

	/**
	 * <p>Removes each of the given member DNs from the uniquemember attribute
	 * of the group in the directory. Failures are logged and skipped.</p>
	 * 
	 * @param memberDn The members to remove from the group.
	 * @param tdsGroup The group to modify.
	 * @param cntx LdapContext Handle Handle to an active session.
	 * @throws NamingException with details of any failures
	 *
	 */
	public void removeMembersFromGroup(Vector<String> memberDn, TDSGroup tdsGroup,
			LdapContext cntx)
	throws NamingException {
		// Each DN is removed with its own modify request. A failure, such as a DN that is not a
		// member, is logged and the remaining DNs are still processed, so the declared
		// NamingException is never thrown.
		for (int i=0; i<memberDn.size(); i++ ) {
			String dn = (String)memberDn.get(i);
			try {
				cntx.modifyAttributes(
								tdsGroup.getDN(),
								new ModificationItem[] {
									new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
						                             new BasicAttribute("uniquemember",dn))});
			}catch (NamingException ne) {
				_log.info("NAMING EXCEPTION :" + ne.getMessage());
			}catch (Exception e) {
				_log.info("EXCEPTION :" + e.getMessage());
			}
		}
	}
	
	/**
	 * Resets the password for a RDS User. 
	 * @param cntx LdapContext Handle Handle to an active session.
	 * @param uid The RDS User ID of the user.
	 * @param newPassword The new password for the user
	 * @throws NamingException with details of any failures
	 * @throws TDSException with details of any failures	 
	 */
	public void resetPassword(LdapContext cntx, String uid,
			String newPassword) throws NamingException, TDSException {

		// Looks up the user, removes any stored MD5 password value, sets the new password and
		// turns the reset flag on. The next local login then throws TDSPasswordResetException
		// until changeUserPassword clears the flag.
		try {
			String dn = TDSManagerHelper.constructDNnonCorporateMode(uid);
			TDSUser tdsUser = (TDSUser) cntx.lookup(dn);

			// The stored value itself is named in the REMOVE, so only that value is deleted and
			// the rest of the entry is unchanged.
			if (tdsUser.getAttrIdVal("tdsDOORSMD5Password") != null) {
				cntx.modifyAttributes(
						dn,
						new ModificationItem[] { new ModificationItem(
								DirContext.REMOVE_ATTRIBUTE,
								new BasicAttribute("tdsDOORSMD5Password",
										tdsUser.getAttrIdVal("tdsDOORSMD5Password"))) });
			}

			// The reset flag is set only after the password change returned. An exception from
			// changePassword skips it and leaves the flag as it was.
			PasswordManager.changePassword(cntx, newPassword, tdsUser);
			// Mark the password as reset.
			PasswordManager.setPasswordResetFlag(dn, "on", cntx);
		} catch (InvalidAttributeValueException e) {
			_log.log(Level.SEVERE, "LDAP Connect Failed!", e);

			// Distinguish if the exception is because of password in history
			// or because of password policy violation. Both these exceptions
			// are thrown as InvalidAttributeValue exceptions

			String detailedMessage = e.getMessage();
			// Same message matching as in changeUserPassword: the history test runs on the
			// lowercased message, the too-short test on the raw one, and any other message
			// rethrows the original exception.
			Pattern regExp = Pattern.compile("in history");
			Matcher matcher = regExp.matcher(detailedMessage.toLowerCase());
			if (matcher.find()) {
				throw new TDSPasswordInHistoryException(e);
			} else {
				Pattern regExpPPV = Pattern.compile("password too short");
				Matcher matcher2 = regExpPPV.matcher(e.getMessage());
				if (matcher2.find()) {
					throw new TDSPasswordPolicyException("Password too short.");
				} else {
					throw e;
				}
			}

		} catch (AuthenticationException e) {
			_log.log(Level.SEVERE, "LDAP Connect Failed!", e);
			throw new TDSInvalidCredentialsException(e);
		} catch (NameNotFoundException e) {
			_log.log(Level.SEVERE, "LDAP Connect Failed!", e);
			throw new TDSNoSuchObjectException(e);
		} catch (NamingException e) {
			_log.log(Level.SEVERE, "LDAP Connect Failed!", e);
			throw e;
		}

	} // End method resetPassword(....)
	
	/**
	 * Always false. authenticateTDSUser picks OS authentication from the configuration entry, not
	 * from this method.
	 */
	public boolean isOperatingSystemAuthenticationSupported() {
		return false;
	}
	
	/**
	 * Authenticates a user the way the configuration asks for: corporate
	 * (falling back to local users when not found), operating system or local.
	 */
	public TDSUser authenticateTDSUser(LdapContext contextHandle, String uid,
			String userPassword) throws NamingException, TDSException {
		
		if (uid == null || uid == "") {
			throw new AuthenticationException("uid cannot be null or empty");
		}
		
		// A null here means no configuration entry has ever been read. A failed lookup on this
		// context alone still returns the entry cached from an earlier one.
		TDSConfigurationSettings configurationSettings = getConfigSettings(contextHandle);
		if (configurationSettings == null) {
			throw new TDSException("Invalid Configuration");
		}
		
		boolean isCoporateMode = configurationSettings.isCorporateMode();
		if (isCoporateMode) {
			_log.info("Call Corporate Authentication!");
			try {
				// A user the corporate path reports as TDSNoSuchObjectException gets a second try
				// as a local user. Every other corporate failure, including a wrong password, is
				// passed on without that fallback.
				return authenticateCorporateUser(contextHandle, uid, userPassword);
			}catch (TDSNoSuchObjectException tnsoe) {
				return authenticateNonCorporateUser(contextHandle, uid, userPassword);
			}
		}
		// OS mode is checked only when corporate mode is off. With the isApacheDirectoryServer
		// flag set it binds with "uid:password" credentials; otherwise it sends an extended
		// operation.
		if (configurationSettings.isOSMode()) {
			_log.info("Call OS Authentication!");
			if (isApacheDirectoryServer()) {
				return authenticateApacheOSUser(contextHandle, uid, userPassword);
			}
			return authenticateOSUser(contextHandle, uid, userPassword);
		}
		_log.info("Call Non Corporate Authentication!");
		return authenticateNonCorporateUser(contextHandle, uid, userPassword);
	}
	
	public boolean isWebSSOEnabled(LdapContext cntx) throws NamingException {
		_log.info("Enter.");
		// getConfigSettings falls back to the cached entry, so the answer can come from an entry
		// read through an earlier context when this lookup fails.
		TDSConfigurationSettings configSettings = getConfigSettings(cntx);
		return configSettings.isWebSSOEnabled();
	}
	
	/**
	 * Returns the logon attribute of the partition in corporate mode, else "uid".
	 */
	public String getUserLogonAttribute(LdapContext cntx) throws TDSException {
		String logonAttr = null;
		boolean isCorporateMode = false;
		
		if (cntx == null) {
			throw new TDSException("Invalid session");
		}
		// The cached settings are used when present, so the mode reflects the last successful
		// lookup rather than necessarily this context.
		if (_cs == null) {
			isCorporateMode = getConfigSettings(cntx).isCorporateMode();
		} else {
			isCorporateMode = _cs.isCorporateMode();
		}
		if (isCorporateMode) {
			// _tdsPartition is set by generateMasterTier1Context and the tdssearch overloads;
			// before either has run the answer is "uid". For example, a partition whose
			// tdsPartitionLogonAttribute is "mail" gives "mail", and one without the attribute
			// gives "uid". If reading the attribute throws, the result is null.
			if (_tdsPartition != null) {
				try {
					logonAttr = _tdsPartition.getAttrIdVal("tdsPartitionLogonAttribute", "uid");
				}catch (NamingException e) {
				}
			} else {
				logonAttr = "uid";
			}
		} else {
			logonAttr = "uid";
		}
		return logonAttr;
	}
	
	/**
	 * Authenticates a local user by binding a separate, unpooled context as the user's DN.
	 * Inactive users are refused before any bind. Bind failures are mapped to password exceptions
	 * from the server message, and the bind's response controls are parsed and its context closed
	 * in all cases. After a successful bind, a user whose reset flag is on gets
	 * TDSPasswordResetException.
	 */
	private TDSUser authenticateNonCorporateUser(LdapContext contextHandle, String uid,
			String userPassword) throws NamingException, TDSException {
		
		if (userPassword == null || userPassword.isEmpty()) {
			throw new AuthenticationException("password cannot be null or empty");
		}
		
		Properties _authProps = null;
		LdapContext _authContext = null;
		String _dn = null;
		TDSUser tdsUser = null;
		
		try {
			_dn = TDSManagerHelper.constructDNnonCorporateMode(uid);
			tdsUser = (TDSUser) contextHandle.lookup(_dn);
			
			// The inactive check uses the administrator context, so a deactivated user is refused
			// without the password being tried.
			if (tdsUser.isInactiveUser(contextHandle)) {
				throw new TDSInactiveUserException();
			}
			
			// Cloning the administrator environment carries over the URL, SSL, object factory and
			// binary attribute settings, while the principal and credentials are replaced. Pooling
			// is switched off so the user's bind gets its own connection instead of sharing the
			// administrator's pooled ones.
			_authProps = (Properties) contextHandle.getEnvironment().clone();
			_authProps.put("com.sun.jndi.ldap.connect.pool", "false");
			if (isApacheDirectoryServer()) {
				_authProps.put(Context.SECURITY_AUTHENTICATION, "SIMPLE");
			}
			_authProps.put(Context.SECURITY_PRINCIPAL, _dn);
			_authProps.put(Context.SECURITY_CREDENTIALS, userPassword);
			// The control factory lets the bind's response controls come back as
			// TDSPasswordPolicyControl objects. The finally block hands them, with tdsUser, to
			// TDSManagerHelper.parseResponseControls.
			_authProps.put("java.naming.factory.control",
					"com.torlavex.tds.engine.ldap.jndi.controls.passwordpolicy.TDSPasswordPolicyControlFactory");
			
			_authContext = new InitialLdapContext(_authProps, null);
			
			// The credentials are left out of the logged properties.
			Properties forLoggingProps = (Properties)_authProps.clone();
			forLoggingProps.remove(Context.SECURITY_CREDENTIALS);
			_log.info("Auth Props: " + forLoggingProps.toString());
			forLoggingProps = null;
			
			// Servers without the isApacheDirectoryServer flag get a reconnect carrying the
			// password policy request control, so their response controls can report the policy
			// state. With the flag set, the bind made by the constructor is the check and the user
			// entry is read again.
			if (!isApacheDirectoryServer()) {
				Control[] rctls = {new TDSPasswordPolicyControl(true)};
				_authContext.reconnect(rctls);
			} else {
				tdsUser = (TDSUser) contextHandle.lookup(_dn);
			}
			_log.info("LdapContext Auth Reconnect Succeeded...");
		}catch (InvalidAttributeValueException e) {
			_log.log(Level.SEVERE, "LDAP Connection Failed!", e);
			String detailedMessage = e.getMessage();
			// The second part of the message, split on '-', decides the outcome: text containing
			// "history" means a reused password, and anything else is reported as a lockout.
			if (detailedMessage.split("-")[1].contains("history")) {
				throw new TDSPasswordInHistoryException(e);
			}
			throw new TDSPasswordLockOutException(e);
		}catch (AuthenticationException e) {
			_log.log(Level.SEVERE, "LDAP Connection Failed!", e);
			// The message is lowercased before matching. For example a message containing
			// "Password has expired" gives TDSPasswordExpiredException, one containing "password
			// locked out" gives TDSPasswordLockOutException, and any other authentication failure
			// becomes TDSInvalidCredentialsException.
			String errMessage = e.getMessage().toLowerCase();
			String passwordExpired = "password has expired";
			String passwordLocked = "password locked out";
			Pattern p = Pattern.compile(passwordExpired);
			Matcher m = p.matcher(errMessage);
			if (m.find()) {
				throw new TDSPasswordExpiredException();
			}
			if (Pattern.compile(passwordLocked).matcher(errMessage).find()) {
				throw new TDSPasswordLockOutException(new InvalidAttributeValueException(errMessage));
			}
			throw new TDSInvalidCredentialsException(e);
		}catch (NameNotFoundException e) {
			_log.log(Level.SEVERE, "LDAP Connection Failed!", e);
			throw new TDSInvalidCredentialsException(e);
		}catch (NamingException e) {
			_log.log(Level.SEVERE, "LDAP Connection Failed!", e);
			throw e;
		}
		finally {
			// This runs on success and failure alike. The response controls belong to the last
			// request on this context, so they are read before it is closed. When _authContext
			// exists, tdsUser has already been looked up, because the lookup comes first.
			if (_authContext != null) {
				Control[] ctrl = _authContext.getResponseControls();
				TDSManagerHelper.parseResponseControls(ctrl, tdsUser, contextHandle);
				_authContext.close();
			}
			_authContext = null;
			_authProps = null;
			_dn = null;
		}
		
		// The reset flag is checked only after a successful bind, so a caller must know the
		// password before the reset state is reported.
		String resetPassword = PasswordManager.getPasswordResetFlag(tdsUser.getDN(), contextHandle);
		if (resetPassword != null && resetPassword.equalsIgnoreCase("on")) {
			throw new TDSPasswordResetException();
		}
		return tdsUser;
	}
	
	/**
	 * Makes sure the master context exists and still answers a lookup of the partition's primary
	 * search base suffix. The lookup and any rebuild hold the singleton lock, which the corporate
	 * search paths also use. The password is then checked against the partition through a pooled
	 * clone of the master context.
	 */
	private TDSUser authenticateCorporateUser(LdapContext contextHandle, String uid,
			String userPassword) throws NamingException, TDSException {
		
		if (uid != null) {
			_log.info("uid is " + uid);
		} else {
			_log.info("uid is");
		}
		
		TDSPartition tdsPartition = TDSManagerHelper.partitionExists(contextHandle);
		try {
			synchronized (TDSManager.getInstance()) {
				if (_masterTier1Context == null) {
					_masterTier1Context = generateMasterTier1Context(contextHandle, tdsPartition);
				} else {
					_masterTier1Context.lookup(tdsPartition.getAttrIdVal("tdsPrimarySearchBaseSuffix"));
				}
			}
		}catch (TDSInvalidCredentialsException toe) {
			throw toe;
		}catch (AuthenticationException e) {
			_log.info("Authentication failed for logon attribute = " + uid);
			throw e;
		}catch (CommunicationException ce) {
			// A lost connection is repaired by a single rebuild under the same lock. If that
			// rebuild fails, its exception ends the authentication.
			_log.info("COMMUNICATION EXCEPTION.... and RETRYING." + ce.getMessage());
			synchronized (TDSManager.getInstance()) {
				_masterTier1Context = generateMasterTier1Context(contextHandle, tdsPartition);
			}
		}catch (NamingException ne) {
			_log.info("NAMING EXCEPTION....." + ne.getMessage());
			throw ne;
		}
		
		return TDSManagerHelper.isUserAuthSuccAgainstPartition(contextHandle, uid, userPassword,
				getConnectionPooledContext(_masterTier1Context), tdsPartition);
	}
	
	/**
	 * Sends the uid and password in a TDSOSExtendedRequest over the administrator context. When
	 * the server answers, a TDSUser built in memory with cn set to the uid is returned, plus the
	 * two OS user-name attributes when TDSUtil.checkForASCII accepts the uid. Any exception,
	 * including a server rejection, becomes AuthenticationException with the same message.
	 */
	private TDSUser authenticateOSUser(LdapContext contextHandle, String uid,
			String userPassword) throws NamingException, TDSException {
		
		if (userPassword == null || userPassword.isEmpty()) {
			throw new AuthenticationException("password cannot be null or empty");
		}
		
		try {
			TDSOSExtendedResponse resp = (TDSOSExtendedResponse) contextHandle.extendedOperation(
					new TDSOSExtendedRequest(uid, userPassword));
			_log.info(" Ext Response ID is: " + resp.getID());
			
			TDSUser tdsUser = new TDSUser(uid);
			tdsUser.addAttribute("cn", uid);
			if (TDSUtil.checkForASCII(uid)) {
				tdsUser.addAttribute("tdsSYNERGYUserName", uid);
				tdsUser.addAttribute("tdsOSNTUserName", uid);
			}
			return tdsUser;
		}catch (Exception e) {
			throw new AuthenticationException(e.getMessage());
		}
	}
	
	/**
	 * Checks an OS account by binding a fresh, unpooled context as the fixed osuser entry. For
	 * example uid "u1" with password "pw1" sends the credentials "u1:pw1". A rejected bind becomes
	 * TDSInvalidCredentialsException and other naming errors pass through. The returned user is
	 * built in memory with cn and, for an ASCII uid, the user-name attribute, and is not read from
	 * the directory.
	 */
	private TDSUser authenticateApacheOSUser(LdapContext contextHandle, String uid,
			String userPassword) throws NamingException, TDSException {
		
		if (userPassword == null || userPassword.isEmpty()) {
			throw new AuthenticationException("password cannot be null or empty");
		}
		
		Properties _authProps = null;
		LdapContext _authContext = null;
		TDSUser tdsUser = null;
		
		try {
			tdsUser = new TDSUser(uid);
			_authProps = (Properties) contextHandle.getEnvironment().clone();
			_authProps.put("com.sun.jndi.ldap.connect.pool", "false");
			_authProps.put(Context.SECURITY_AUTHENTICATION, "SIMPLE");
			_authProps.put(Context.SECURITY_PRINCIPAL, "uid=osuser,ou=people,dc=torlavex,dc=com");
			// The server checks the OS user from "uid:password".
			_authProps.put(Context.SECURITY_CREDENTIALS, uid + ":" + userPassword);
			
			_authContext = new InitialLdapContext(_authProps, null);
			
			tdsUser.addAttribute("cn", uid);
			if (TDSUtil.checkForASCII(uid)) {
				tdsUser.addAttribute("tdsSYNERGYUserName", uid);
			}
		}catch (AuthenticationException e) {
			_log.log(Level.SEVERE, "RDS apache OS authentication failed! ", e);
			throw new TDSInvalidCredentialsException(e);
		}
		finally {
			// The context exists only to prove the bind, so it is closed straight away on both
			// success and failure.
			if (_authContext != null) {
				_authContext.close();
			}
			_authContext = null;
			_authProps = null;
		}
		return tdsUser;
	}
	
	public boolean canTDSUserChangePassword(LdapContext cntx, String uid) 
	throws TDSException, NamingException {
		return PasswordManager.canUserChangePassword(uid, cntx);
	}
	
	/**
	 * Returns the shared vector itself, not a copy, so a caller that changes it also changes the
	 * base getTDSContext uses for later administrator DNs. The context argument is not used.
	 */
	public Vector<String> getTDSPeopleSearchBase(LdapContext contextHandle) throws TDSException {
		_log.info("Enter");
		return _peopleSearchBase;
	}
	
	public Vector<String> getTDSGroupSearchBase(LdapContext connHandle) throws TDSException {
		_log.info("Enter");
		return _groupSearchBase;
	}
	
	/**
	 * 100 selects the focal point base and 101 the change base; any other constant gives null, as
	 * do both cases before initClientLib has run.
	 */
	public Vector<String> getTDSApplicationDataSearchBase(LdapContext connHandle,
			short tlsApplicationConstant) throws TDSException {
		switch (tlsApplicationConstant) {
			case 100:
				return _focalPointSearchBase;
			case 101:
				return _changeSearchBase;
			default:
				return null;
		}
	}
	
	/**
	 * Fixed RDN attribute name that getTDSContext passes to TDSUtil.getTDSUserDN. The context
	 * argument is not used.
	 */
	public String getUserRDN(LdapContext connHandle) throws TDSException {
		return "UID";
	}
	
	/**
	 * Closes and frees up the resources used by the specified LdapContext Handle.
	 * 
	 * @param contextHandle LdapContext Handle Handle to an active session.
	 * @throws NamingException  with details of any failures
	 */
	public void releaseTDSContext(LdapContext contextHandle) 
	throws NamingException {
		
		try {
			_log.info("Enter...");
			contextHandle.close();
			_log.info("Released Context...");
		}
		catch (NamingException e) {

			_log.log(Level.SEVERE, "LDAP Context Close Error!", e);
			throw e;	
		}
	} // End method releaseTDSContext(....)
	
	/**
	 * <p>Not implmented. Does nothing.</p>
	 */
	public void uninitializeClientLib() throws TDSException {
		return;
	}

	/**
	 * Search types 5 and 6 go to the application registry manager and type 7 to the local role
	 * search. Every other type adds the required attributes and runs in corporate or local mode.
	 * In corporate mode the first TDSPartition in partitions becomes the shared _tdsPartition, or
	 * the partition found in the directory when the vector is null or empty. The corporate results
	 * are then merged with local ones.
	 */
	public TDSNamingEnumeration tdssearch(LdapContext cntx, String filter, String attrs[],
			             short searchType, Vector<TDSPartition> partitions) throws NamingException
	{

		TDSNamingEnumeration tdsNamingEnum = null;

		switch (searchType)
		{
			case 5:
			case 6:
				return (getAppRegistryManager().tdssearch(cntx, filter, attrs, searchType));
			case 7:
				tdsNamingEnum = tdsRoleSearch(cntx,filter, attrs);
				break;
			default:
			_log.info("tdsearch called :" + filter +"  "+ attrs);

			try {
				// The attribute list is completed before the mode branch, so both search paths get
				// whatever attributes the helper requires for this type and mode.
				String [] tmpAttrs = TDSManagerHelper.addMandatorySrchAttrsIfMissing(attrs, searchType, 
				 		   getConfigSettings(cntx).isCorporateMode());

				tdsNamingEnum = null;
				
				if (getConfigSettings(cntx).isCorporateMode()) {
					if(partitions == null || partitions.size() == 0) {
						_tdsPartition = TDSManagerHelper.partitionExists(cntx);
					}else {
						for (int i = 0;i<partitions.size();i++)
						{
							if (partitions.get(i) != null && partitions.get(i) instanceof TDSPartition) {
								_tdsPartition = (TDSPartition)partitions.get(i);
								break;
							}	
						}	
					}
					// Corporate entries come first, and combineWithLocalUsers appends local
					// entries only for user searches (type 0).
					TDSNamingEnumeration coporateNamingEnum = tdsSearchCorporateMode(cntx, filter,tmpAttrs,searchType);
					return combineWithLocalUsers(coporateNamingEnum,cntx,filter,tmpAttrs,searchType);
				} else {
					tdsNamingEnum = tdsSearchNonCorporateMode(cntx, filter,tmpAttrs,searchType);
				}
			}catch (NamingException e) {
				_log.info(e.toString(true));
				throw e;
			}
		} // end switch
		return tdsNamingEnum;
	} // End method tdssearch(.....)

	/**
	 * Paged counterpart that collects SearchResults into a list, pageSize entries per request. In
	 * corporate mode isCorporteSearch chooses between the partition (with local users merged in)
	 * and only the local tree; outside corporate mode the flag is ignored. Types 5 to 7 get no
	 * special routing here.
	 */
	public ArrayList<SearchResult> tdssearch(LdapContext cntx, String filter, String attrs[],
            short searchType, Vector<TDSPartition> partitions,int pageSize, boolean isCorporteSearch) throws NamingException
	{
		ArrayList<SearchResult> sr=null;
		
		_log.info("tdsearch called :" + filter +"  "+ attrs);
		try {
			String [] tmpAttrs = TDSManagerHelper.addMandatorySrchAttrsIfMissing(attrs, searchType, 
												getConfigSettings(cntx).isCorporateMode());
			if (getConfigSettings(cntx).isCorporateMode()) {
				if(partitions == null || partitions.size() == 0) {
					_tdsPartition = TDSManagerHelper.partitionExists(cntx);
				}else {
					for (int i = 0;i<partitions.size();i++)
					{
						if (partitions.get(i) != null && partitions.get(i) instanceof TDSPartition) {
							_tdsPartition = (TDSPartition)partitions.get(i);
							break;
						}	
					}	
				}
				
				if(isCorporteSearch == true)
				{	
					sr = tdsSearchCorporateMode(cntx, filter,tmpAttrs,searchType,pageSize);
					sr = combineWithLocalUsers(sr,cntx,filter,tmpAttrs,searchType, pageSize);
				}
				else
				{
					sr = tdsSearchNonCorporateMode(cntx, filter,tmpAttrs,searchType,pageSize);
				}	
				
			} else {
				sr = tdsSearchNonCorporateMode(cntx, filter,tmpAttrs,searchType,pageSize);
			}
		}catch (NamingException e) {
			_log.info(e.toString(true));
			throw e;
		}
		
		return sr;
	} // End method tdssearch(.....)
	
	 /**
	 * Adds local search results to the corporate ones: for user searches the
	 * local people, otherwise a local search with the logon attribute of the
	 * filter replaced by uid.
	 * @param coporateSearchResult,filter,tmpAttrs,searchType,pageSize
	 * @return ArrayList<SearchResult>
	 */
	 private ArrayList<SearchResult> combineWithLocalUsers(ArrayList<SearchResult> coporateSearchResult,
			 LdapContext cntx, String filter, String tmpAttrs[],
			 short searchType, int pageSize)throws NamingException
	 {
		 ArrayList<SearchResult> searchResultLocal =new ArrayList<SearchResult>();

		 try {
			 // For user searches (type 0) the local people search with the original filter is
			 // always appended to the corporate list.
			 if (searchType == 0) {
				 searchResultLocal = tdsSearchNonCorporateMode(cntx, filter,tmpAttrs,searchType,pageSize);
				 coporateSearchResult.addAll(searchResultLocal);
			 }
			 else if (filter!= null && filter.length()>0) {
				 try {
					 // Example for other types: with logon attribute "mail" and filter "(mail=a*)"
					 // the local search runs with "(uid=a*)", matched case-insensitively. When the
					 // logon attribute already is "uid", or the filter does not name it, nothing
					 // is added.
					 String logonAttribute = getUserLogonAttribute(cntx);
					 String expr = logonAttribute + "=";
					 Pattern pattern = Pattern.compile(expr, Pattern.CASE_INSENSITIVE);
					 Matcher matcher = pattern.matcher(filter);
					 if (matcher.find() && !logonAttribute.equals("uid") ) {
						 String substitute = "uid=";
						 String localFilter = matcher.replaceAll(substitute);
						 searchResultLocal = tdsSearchNonCorporateMode(cntx, localFilter,tmpAttrs,searchType,pageSize);
						 coporateSearchResult.addAll(searchResultLocal);
					 }
				 }
				 catch(TDSException te) {
					 _log.info(te.toString());
				 }
			 }
		 } catch(NamingException e) {
			 throw e;
		 }
		 return coporateSearchResult;
	 }

	 /**
	  * This function is to combine the search results from corporate partition with local users
	  * when searchType is the user search (0)
	  * @param coporateNamingEnum,filter,tmpAttrs,searchType
	  * @return TDSNamingEnumeration
	  */
	private TDSNamingEnumeration combineWithLocalUsers(TDSNamingEnumeration coporateNamingEnum,
			LdapContext cntx, String filter, String tmpAttrs[],
			short searchType) throws NamingException {
		 TDSNamingEnumeration nonCorpNamingEnum=null;
		 
		 if ( searchType == 0) {
			 nonCorpNamingEnum = tdsSearchNonCorporateMode(cntx, filter,tmpAttrs,searchType);
			 // A local search with results is appended as it is. Only an empty one leads to a
			 // second local search with the logon attribute rewritten to uid, for example
			 // "(mail=a*)" to "(uid=a*)" when the logon attribute is "mail".
			 if (nonCorpNamingEnum.hasMore()) {
				 coporateNamingEnum.appendTDSNamingEnumeration( nonCorpNamingEnum) ;
			 }
			 else {
				 if (filter!= null && filter.length()>0) {
					 try {
						 String logonAttribute = getUserLogonAttribute(cntx);
						 String expr = logonAttribute + "=";
						 Pattern pattern = Pattern.compile(expr, Pattern.CASE_INSENSITIVE);
						 Matcher matcher = pattern.matcher(filter);
						 if (matcher.find() && !logonAttribute.equals("uid") ) {
							 String substitute = "uid=";
							 String localFilter = matcher.replaceAll(substitute);
							 nonCorpNamingEnum = null;
							 nonCorpNamingEnum = tdsSearchNonCorporateMode(cntx, localFilter,tmpAttrs,searchType);
							 coporateNamingEnum.appendTDSNamingEnumeration( nonCorpNamingEnum) ;
						 }
					 }
					catch(TDSException te) {
						_log.info(te.toString());
					 }
				 }
			 }
		 }
		 return coporateNamingEnum;
	}

	public TDSNamingEnumeration tdssearch(LdapContext cntx, String filter, String attrs[],
					  short searchType) throws NamingException
	{

		// Types 5 to 7 are handled here the same way as in the partition overload. Everything else
		// is passed there with a null partition list, so corporate mode uses the partition found
		// in the directory.
		TDSNamingEnumeration tdsNamingEnum = null;

		switch (searchType)
		{
			case 5:
			case 6:
				return (getAppRegistryManager().tdssearch(cntx, filter, attrs, searchType));
			case 7:
				tdsNamingEnum = tdsRoleSearch(cntx,filter, attrs);
				break;
			default:

				_log.info("tdsearch called :" + filter +"  "+ attrs);
				tdsNamingEnum = tdssearch(cntx, filter, attrs, searchType, null);
		} // end switch

		return tdsNamingEnum;
	} // End method tdssearch(.....)
	
	public ArrayList<SearchResult> tdssearch(LdapContext cntx, String filter, String attrs[],
			              short searchType,int pageSize, boolean isCoporateSearch) throws NamingException
	{	
		
	
		// Delegates with no partition list, so in corporate mode the partition is read from the
		// directory and stored in _tdsPartition.
		ArrayList<SearchResult> sr=null;

			_log.info("tdsearch called :" + filter +"  "+ attrs);
			sr = tdssearch(cntx, filter, attrs, searchType, null, pageSize, isCoporateSearch);
		
		return sr;
	} // End method tdssearch(.....)
	
	/**
	 * @param filter
	 * @param attrs
	 * @param srchType
	 * @return the results from the current partition
	 * @throws NamingException
	 */
	private TDSNamingEnumeration tdsSearchCorporateMode(LdapContext cntx, 
			String filter, String attrs[],
			short srchType) throws NamingException
	{
		TDSNamingEnumeration namingEnum = null;
		try {
			_log.info("Corp Mode search :" + filter +"  "+ attrs);
			
			// Uses the shared _tdsPartition, which the public tdssearch overload has just set from
			// the partition list or the directory.
			namingEnum = tdsSearchCorporateMode(cntx, filter, _tdsPartition, attrs, srchType);			
		}
		catch(NamingException e){
			_log.info(e.getMessage());
			throw e;
		}
		
		return namingEnum;
	}
	/**
	 * Corporate search that returns a TDSNamingEnumeration built from the JNDI enumerations of
	 * each base searched. The master context is created or checked under the singleton lock, and
	 * all partition searches run on a clone that is closed at the end. The branch taken depends on
	 * the search type and on the partition's search base type, and type 1 also searches two local
	 * bases through cntx.
	 */
	private TDSNamingEnumeration tdsSearchCorporateMode(LdapContext cntx, 
			String filter,
			TDSPartition tdsPartition,
			String attrs[],
			short srchType) throws NamingException
	{
		_log.info("Entered :" + filter);
		// Subtree scope, no time limit, objects returned, links not dereferenced. The count limit
		// comes from TLS_LDAPLIB_SEARCH_COUNT, which must be set and numeric, otherwise parseInt
		// throws before any search.
		SearchControls cntrl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, attrs, true, false);
		cntrl.setCountLimit (Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));
		
		TDSPartition partition = null;
		String unformattedFilter = filter;
		// Each search that finds entries adds its enumeration to tdsNamingEnum, which returns them
		// in the order the bases were searched.
		Vector<NamingEnumeration> vec = new Vector<NamingEnumeration>();
		TDSNamingEnumeration tdsNamingEnum = new TDSNamingEnumeration(vec);
		
		LdapContext _tier1PooledContext = null;

		boolean isSynergyUserNameSearch = false,isActiveDirectory = false;
		
		try {
			partition = tdsPartition;
			Vector<String> searchBasesVector = null;
			
			searchBasesVector = partition.getPartitionSearchBases(srchType);
			// Under the singleton lock the master context is created if missing, or probed with a
			// lookup of the first search base. Only a CommunicationException from the probe leads
			// to a rebuild; any other lookup error ends the search through the outer catch.
			synchronized (TDSManager.getInstance()) {
				if (_masterTier1Context == null) {
					_masterTier1Context = generateMasterTier1Context(cntx, partition);
						
				} else {
					// Recreate the master context when the connection was lost.
					try {
						_masterTier1Context.lookup((String)searchBasesVector.get(0));
					} catch (CommunicationException cce) {
						_masterTier1Context = generateMasterTier1Context(cntx, partition);
					}
				}
			}
			// The searches run on a clone, so the sort control copied below is set on the clone
			// and never on the shared master context.
			_tier1PooledContext = getConnectionPooledContext(_masterTier1Context);
			isActiveDirectory =  TDSUtil.isActiveDirectoryServer(_tier1PooledContext);
				
			// Only SortControl objects are copied from the caller's context. Each one found
			// replaces the clone's controls, so when several are present only the last one stays.
			Control[] reqControls = cntx.getRequestControls();
			if(reqControls != null) {
				for (int i = 0; i < reqControls.length; i++) {
					Control control = reqControls[i];
					if (control instanceof SortControl) {
						try{
							_tier1PooledContext.setRequestControls(new Control[] {control});
						}catch(NamingException dse) {
							_log.info("NO SORT CONTROLS " + dse.getMessage());
							_log.log(Level.SEVERE, "TDSException "+dse.getMessage());
						}
					}
				}
			}
				
			if (_tier1PooledContext == null) {
				throw new NamingException("Invalid Tier1 context..!");
			}
			// A search type with no bases in the partition gives an empty enumeration rather than
			// an error.
			if (searchBasesVector == null ||  searchBasesVector.size() == 0) {
				return tdsNamingEnum;
			}
			// The label lets the metadata branch inside the nested switch leave the outer switch
			// directly and skip the direct search.
			searchSwitch:
			switch(srchType) {
				case 0:
					
					_log.info("Before change: " + filter );
					
					//added code to support synergy username search
					if(filter!=null) {	
						// A filter naming this user-name attribute is rewritten to the partition's
						// logon attribute. For example "(tdsSYNERGYUserName=u1)" becomes
						// "(mail=u1)" when the logon attribute is "mail", and the results are
						// later wrapped in SynergyNamingEnumeration.
						Pattern pattern = Pattern.compile("tdsSYNERGYUserName", Pattern.CASE_INSENSITIVE );
						Matcher matcher = pattern.matcher(filter);
						
						if(matcher.find()) {
							String replaceVal = (String) partition.getAttrIdVal("tdsPartitionLogonAttribute");
							filter = matcher.replaceAll(replaceVal);
							isSynergyUserNameSearch = true;
						}	
					}
					// The people filter is then extended by the helper that matches the kind of
					// server TDSUtil reported for the tier-1 context.
					if (isActiveDirectory) {
						filter = TDSManagerHelper.getUpdatedPeopleSearchFilterForActiveDirectory(filter);
					}
					else {
						filter = TDSManagerHelper.getUpdatedPeopleSearchFilter(filter);
					}
					
					_log.info("After change: " + filter );
	
					// Search base type 2 means the partition's users come from metadata group
					// members (see performSearchUsingMetaData); other types search the partition's
					// bases directly.
					switch (tdsPartition.getPartitionSearchBaseType()) {
							case 2:
								// Meta data search only for a missing filter or a wildcard filter.
								if (unformattedFilter == null || unformattedFilter.contains("=*")) {
									// The wildcard test uses the filter as it was passed in, while
									// the metadata search gets the rewritten one. For example
									// "(cn=*)" takes the metadata path and "(cn=ab*)" falls
									// through to the direct search.
									tdsNamingEnum = performSearchUsingMetaData(cntx,filter,_tier1PooledContext,cntrl,(short) 0);	
									break searchSwitch;
								}
								break;
							default:
									break;
					}	
					
					try {
						performCorporateSearch(_tier1PooledContext, searchBasesVector, filter, tdsNamingEnum,cntrl);
					}catch (PartialResultException pre){
					
					}catch (NamingException ne) {
						throw ne;
					}
					
					break;
				// Type 1 in corporate mode searches the partition first (metadata or direct, with
				// errors of the direct step only logged). It then always adds the local databases
				// and Groups bases, searched through cntx.
				case 1:
					if (getConfigSettings(cntx).isCorporateMode()) {
						switch (tdsPartition.getPartitionSearchBaseType()) {
							case 2:
								filter = TDSManagerHelper.getUpdatedGroupSearchFilter(filter,true,isActiveDirectory);
								tdsNamingEnum = performSearchUsingMetaData(cntx,filter,_tier1PooledContext,cntrl,(short) 1);
								break;
							default:
									filter = TDSManagerHelper.getUpdatedGroupSearchFilter(filter,true,isActiveDirectory);
									try {
										performCorporateSearch(_tier1PooledContext, searchBasesVector, filter, tdsNamingEnum,cntrl);
									}catch (PartialResultException pre){
										_log.info("Partial Exception : " + pre.getMessage());
									}catch (NamingException ne) {
										_log.info("Naming Exception : " + ne.getMessage());
									}
							break;
						}
					}
					// Both local searches start again from unformattedFilter, so the
					// partition-specific rewrite made above does not leak into them; the helper
					// gets false for the local form.
					filter = TDSManagerHelper.getUpdatedGroupSearchFilter(unformattedFilter,false,isActiveDirectory);
					performCorporateSearch(cntx,
										   "ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com",
										   filter, tdsNamingEnum,cntrl);
					filter = TDSManagerHelper.getUpdatedGroupSearchFilter(unformattedFilter,false,isActiveDirectory);
					performCorporateSearch(cntx,
							"ou=Groups,dc=torlavex,dc=com",
							filter, tdsNamingEnum,cntrl);
						
					break;
				// Types 2 and 3 search one local base each through cntx, the databases base and
				// the Groups base, and never touch the partition.
				case 2:
					filter = TDSManagerHelper.getUpdatedGroupSearchFilter(unformattedFilter,false,isActiveDirectory);
					performCorporateSearch(cntx,
							   "ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com",
							    filter, tdsNamingEnum,cntrl);
					break;
				case 3:
					filter = TDSManagerHelper.getUpdatedGroupSearchFilter(unformattedFilter,false,isActiveDirectory);
					performCorporateSearch(cntx,
							"ou=Groups,dc=torlavex,dc=com",
							filter, tdsNamingEnum,cntrl);
					break;
				// Type 4 searches only the partition with the same group filter rewrite as type 1.
				// The metadata variant returns at once, while the direct variant logs partial and
				// naming errors.
				case 4:
					switch (tdsPartition.getPartitionSearchBaseType()) {
					case 2:
						filter = TDSManagerHelper.getUpdatedGroupSearchFilter(filter,true,isActiveDirectory);
						tdsNamingEnum = performSearchUsingMetaData(cntx,filter,_tier1PooledContext,cntrl,(short) 1);
						return tdsNamingEnum;
					default:
							filter = TDSManagerHelper.getUpdatedGroupSearchFilter(filter,true,isActiveDirectory);
							try {
								performCorporateSearch(_tier1PooledContext, searchBasesVector, filter, tdsNamingEnum,cntrl);
							}catch (PartialResultException pre){
								_log.info("Partial Exception : " + pre.getMessage());
							}catch (NamingException ne) {
								_log.info("Naming Exception : " + ne.getMessage());
							}
					break;
				}
					break;
				default:
					break;
			}
		}catch (NamingException ne) {
			_log.log(Level.SEVERE, ne.getMessage());
			_log.info("Naming Exception : " + ne.getMessage());
			throw ne;
		}catch (Exception e) {
				// Other exceptions, such as an empty search base vector or a bad attribute value,
				// are logged, and the enumerations gathered so far are returned.
				_log.log(Level.SEVERE, e.getMessage());
				_log.info("Exception : " + e.getMessage());
		} 
		finally {
			// The clone is closed on every path, while the master context stays open for the next
			// call.
			if (_tier1PooledContext != null) {
				_tier1PooledContext.close();
				_tier1PooledContext = null;
			}
		}
		// Only type 0 can set this flag, when the original filter named the user-name attribute
		// rewritten above.
		if (isSynergyUserNameSearch) {
			return new SynergyNamingEnumeration(tdsNamingEnum);
		}
		return tdsNamingEnum;
	}
	private ArrayList<SearchResult> tdsSearchCorporateMode(LdapContext cntx, 
			String filter, String attrs[],
			short srchType,int pageSize) throws NamingException
	{
		RDSPagedNamingEnumeration rdsPagedNamingEnum = null;
		try {
			_log.info("Corp Mode search :" + filter +"  "+ attrs);
			// Paged form over the shared _tdsPartition; errors are logged and rethrown.
			ArrayList<SearchResult> sr= tdsSearchCorporateMode(cntx, filter, _tdsPartition, attrs, srchType, pageSize);			
			return sr;
		}
		catch(NamingException e){
			_log.info(e.getMessage());
			throw e;
		}
		
	}
	private ArrayList<SearchResult> tdsSearchCorporateMode(LdapContext cntx, 
			String filter,
			TDSPartition tdsPartition,
			String attrs[],
			short srchType,int pageSize) throws NamingException
	{
		
		// Paged corporate search. Type 0 pages through the partition's bases into
		// searchResultCorporate and returns that list. A size limit ends paging, keeps what was
		// gathered, and leads to the final return of list, which then refers to the same list.
		_log.info("Entered :" + filter);
		SearchControls cntrl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, attrs, true, false);
		cntrl.setCountLimit (Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));
		
		TDSPartition partition = null;
		String unformattedFilter = filter;
		Vector<NamingEnumeration> vec = new Vector<NamingEnumeration>();
		ArrayList<SearchResult> sr=null;

		TDSNamingEnumeration tdsNamingEnum = new TDSNamingEnumeration(vec);
		
		LdapContext _tier1PooledContext = null;

		ArrayList<SearchResult> searchResultCorporate = new ArrayList<SearchResult>();
		boolean isSynergyUserNameSearch = false;
		Control[] ctls=null;
		Control[] reqControls = null;
		ArrayList list = null;
		boolean isActiveDirectory = false;
		byte[] pageIndex = null;
		
		try {
			partition = tdsPartition;
			Vector<String> searchBasesVector = null;
			
			searchBasesVector = partition.getPartitionSearchBases(srchType);
			synchronized (TDSManager.getInstance()) {
				if (_masterTier1Context == null) {
					_masterTier1Context = generateMasterTier1Context(cntx, partition);
						
				} else {
					// Recreate the master context when the connection was lost.
					try {
						_masterTier1Context.lookup((String)searchBasesVector.get(0));
					} catch (CommunicationException cce) {
						_masterTier1Context = generateMasterTier1Context(cntx, partition);
					}
				}
			}
			_tier1PooledContext = getConnectionPooledContext(_masterTier1Context);
			isActiveDirectory =  TDSUtil.isActiveDirectoryServer(_tier1PooledContext);
			
			// setRequestControls replaces any controls the caller had on cntx with a single
			// PagedResultsControl of pageSize, and that control stays on cntx after this method
			// returns. The loop below reads the controls back from cntx.
			ctls = new Control[] {new PagedResultsControl(pageSize)};
			(cntx).setRequestControls(ctls);
			reqControls = cntx.getRequestControls();
			if(reqControls != null) {
				for (int i = 0; i < reqControls.length; i++) {
					Control control = reqControls[i];
					if (control instanceof SortControl) {
						try{
							_tier1PooledContext.setRequestControls(new Control[] {control});
						}catch(NamingException dse) {
							_log.info("NO SORT CONTROLS " + dse.getMessage());
							_log.log(Level.SEVERE, "TDSException "+dse.getMessage());
						}
					}
					// A control with this ID gives the clone its own first-page
					// PagedResultsControl of the same size, so paging runs on the clone rather
					// than on the caller's context.
					if (control.getID().equals("1.2.840.113556.1.4.319")) {
						PagedResultsResponseControl prrc = new PagedResultsResponseControl(control);
						_tier1PooledContext.setRequestControls(new Control[] { new PagedResultsControl(pageSize) });
					}
				}
				
			}		
				
			if (_tier1PooledContext == null) {
				throw new NamingException("Invalid Tier1 context..!");
			}
			if (searchBasesVector == null ||  searchBasesVector.size() == 0) {
				return searchResultCorporate;
			}
			switch(srchType) {
				case 0:
					
					_log.info("Before change: " + filter );
					
					//added code to support synergy username search
					if(filter!=null) {	
						Pattern pattern = Pattern.compile("tdsSYNERGYUserName", Pattern.CASE_INSENSITIVE );
						Matcher matcher = pattern.matcher(filter);
						
						if(matcher.find()) {
							String replaceVal = (String) partition.getAttrIdVal("tdsPartitionLogonAttribute");
							filter = matcher.replaceAll(replaceVal);
							isSynergyUserNameSearch = true;
						}	
					}
					if (isActiveDirectory) {
						filter = TDSManagerHelper.getUpdatedPeopleSearchFilterForActiveDirectory(filter);
					}
					else {
						filter = TDSManagerHelper.getUpdatedPeopleSearchFilter(filter);
					}
					
					_log.info("After change: " + filter );
	
					switch (tdsPartition.getPartitionSearchBaseType()) {
					case 2:
						// Meta data search only for a missing filter or a wildcard filter.
						if (unformattedFilter == null || unformattedFilter.contains("=*")) {
							tdsNamingEnum = performSearchUsingMetaData(cntx,filter, _tier1PooledContext, cntrl, (short) 0);	
							return searchResultCorporate;
						}
						break;
					default:
							break;
				}	
					// LDAP_USER_COUNT caps the gathered entries, but it is checked only before
					// each round of pages. Example: with a count of 1000, a page size of 500 and
					// one base, the rounds stop after the third page, at 1500 entries.
					int userCount = Integer.parseInt(TDSProperties.getProperty("LDAP_USER_COUNT"));
						
					try {	
						// Referrals are followed on the clone, so entries the server refers
						// elsewhere are read instead of ending the search with a referral
						// exception.
						_tier1PooledContext.addToEnvironment(Context.REFERRAL,"follow");
						do{
							if(searchResultCorporate.size() > userCount){
								return searchResultCorporate;
							}
							performCorporateSearch(_tier1PooledContext, searchBasesVector, filter, searchResultCorporate,cntrl,pageSize);
							// parseControls returns the server cookie, or an empty array when none
							// came back, and an empty cookie ends the loop. The response controls
							// are those of the last search, so with several bases the cookie comes
							// from the last base searched.
							pageIndex = parseControls(_tier1PooledContext.getResponseControls());
							ctls=new Control[] { new PagedResultsControl(pageSize, pageIndex, true) };
							(_tier1PooledContext).setRequestControls(ctls);
						}while((pageIndex != null) && (pageIndex.length > 0));
						return searchResultCorporate;
						
					}catch(SizeLimitExceededException sle) {
						// A size limit keeps the entries gathered so far. The switch breaks, and
						// the method ends by returning list, which refers to the same ArrayList.
						_log.info("SIZE LIMIT EXCEEDED EXCEPTION : " + sle.getMessage());
						list = searchResultCorporate;
					}
					catch (PartialResultException pre){	
						// A partial result also returns the entries gathered so far rather than
						// failing the search.
						_log.info("PARTIAL RESULT EXCEPTION : " + pre.getMessage());
						return searchResultCorporate;
					} 
					catch (NamingException ne) {
						_log.info("NAMING EXCEPTION : " + ne.getMessage());
						throw ne;
					}
					break;
				case 1:
					if (getConfigSettings(cntx).isCorporateMode()) {
						switch (tdsPartition.getPartitionSearchBaseType()) {
							case 2:
								break;
							default:
									filter = TDSManagerHelper.getUpdatedGroupSearchFilter(filter,true,isActiveDirectory);
									try {
										performCorporateSearch(_tier1PooledContext, searchBasesVector, filter, tdsNamingEnum,cntrl);
									}catch (PartialResultException pre){
										_log.info("Partial Exception : " + pre.getMessage());
									}catch (NamingException ne) {
										_log.info("Naming Exception : " + ne.getMessage());
									}
							break;
						}
					}
					filter = TDSManagerHelper.getUpdatedGroupSearchFilter(unformattedFilter,false,isActiveDirectory);
					performCorporateSearch(cntx,
										   "ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com",
										   filter, tdsNamingEnum,cntrl);
					filter = TDSManagerHelper.getUpdatedGroupSearchFilter(unformattedFilter,false,isActiveDirectory);
					performCorporateSearch(cntx,
							"ou=Groups,dc=torlavex,dc=com",
							filter, tdsNamingEnum,cntrl);
						
					return searchResultCorporate;
				case 2:
					filter = TDSManagerHelper.getUpdatedGroupSearchFilter(unformattedFilter,false,isActiveDirectory);
					performCorporateSearch(cntx,
							   "ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com",
							    filter, tdsNamingEnum,cntrl);
					return searchResultCorporate;
				case 3:
					filter = TDSManagerHelper.getUpdatedGroupSearchFilter(unformattedFilter,false,isActiveDirectory);
					performCorporateSearch(cntx,
							"ou=Groups,dc=torlavex,dc=com",
							filter, tdsNamingEnum,cntrl);
					return searchResultCorporate;
				case 4:
					switch (tdsPartition.getPartitionSearchBaseType()) {
					case 2:
						filter = TDSManagerHelper.getUpdatedGroupSearchFilter(filter,true,isActiveDirectory);
						tdsNamingEnum = performSearchUsingMetaData(cntx,filter, _tier1PooledContext, cntrl, (short) 1);
						return searchResultCorporate;
					default:
							filter = TDSManagerHelper.getUpdatedGroupSearchFilter(filter,true,isActiveDirectory);
							try {
								performCorporateSearch(_tier1PooledContext, searchBasesVector, filter, tdsNamingEnum,cntrl);
							}catch (PartialResultException pre){
								_log.info("Partial Exception : " + pre.getMessage());
							}catch (NamingException ne) {
								_log.info("Naming Exception : " + ne.getMessage());
							}
							return searchResultCorporate;
				}
				default:
					return searchResultCorporate;
			}
		}catch (NamingException ne) {
			_log.log(Level.SEVERE, ne.getMessage());
			_log.info("Naming Exception : " + ne.getMessage());
			throw ne;
		}catch (Exception e) {
				// Other exceptions are logged and the list gathered so far is returned.
				_log.log(Level.SEVERE, e.getMessage());
				_log.info("Exception : " + e.getMessage());
				return searchResultCorporate;
		} 
		finally {
			if (_tier1PooledContext != null) {
				_tier1PooledContext.close();
				_tier1PooledContext = null;
			}
		}
			
		return list;
	}	

	/**
	 * This function searches a single base for the specified
	 * filter and attrs
	 */
	private void performCorporateSearch(LdapContext _context,
									     String searchBase,
			                             String filter, TDSNamingEnumeration tdsNamingEnum,
			                             SearchControls cntrl) 
			                             throws NamingException
	{
		NamingEnumeration namingEnum = null;

		try {
			namingEnum = _context.search(searchBase, filter, cntrl);
			// Only enumerations that report a first entry are appended. Every error is logged and
			// swallowed, so callers never get an exception from here despite the throws clause.
			if (namingEnum != null && namingEnum.hasMore()) {
				tdsNamingEnum.append(namingEnum);
			}
		}catch (NamingException ne) {
			_log.info("Naming Exception " + ne.getMessage());
		}catch (Exception e) {
			_log.info("Exception " + e.getMessage());
		}
	}	
	
	/**
	 * This function searches a single base for the specified
	 * filter and attrs and collects the results
	 */
	private void performCorporateSearch(LdapContext _context,
		     String searchBase,
         String filter, 
         ArrayList<SearchResult> searchResultCorporate,
         SearchControls cntrl,int pageSize) 
         throws NamingException
	{
		// Paging is driven by the request controls already set on _context; this method drains
		// whatever one request returns into the list. Entries added before an error are kept, and
		// the error, including a size limit, is logged and not rethrown.
		try {
			NamingEnumeration namingEnum = _context.search(searchBase, filter, cntrl);
			while(namingEnum.hasMore()) {
				SearchResult sr = (SearchResult)namingEnum.next();
				searchResultCorporate.add(sr);
			}
		}catch (NamingException ne) {
			_log.info("Naming Exception " + ne.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
			_log.info("Exception " + e.getMessage());
		}
	}

	private void performCorporateSearch(LdapContext _context, Vector<String> searchBasesVector,
			                                String filter, TDSNamingEnumeration tdsNamingEnum,
			                                SearchControls cntrl) throws NamingException
	{
		String searchBase = null;

		// Searches each base in order with the same filter and controls, all appending to one
		// enumeration; a null vector searches nothing.
		if (searchBasesVector != null) {
			for (Iterator<String> it =  searchBasesVector.iterator(); it.hasNext();) {
				searchBase = (String)it.next();
				performCorporateSearch(_context, searchBase, filter, tdsNamingEnum,
		                   			   cntrl);
			}
		}
	}
	
	private void performCorporateSearch(LdapContext _context, Vector<String> searchBasesVector,
			                                String filter, ArrayList<SearchResult> searchResultCorporate,
			                                SearchControls cntrl, int pageSize) throws NamingException
	{
		String searchBase = null;

		// List form of the loop above. Every base adds to the same list, so under paging controls
		// each base contributes one page per call.
		if (searchBasesVector != null) {
			for (Iterator<String> it =  searchBasesVector.iterator(); it.hasNext();) {
				searchBase = (String)it.next();
				performCorporateSearch(_context, searchBase, filter, searchResultCorporate,
		                   			   cntrl, pageSize);
			}
		}
	}
	
	
	private void searchAdditionalSearchBases(Vector<NamingEnumeration> vec,
			TDSPartition partition,
			LdapContext corporateContext, 
			String filter, 
			SearchControls cntrl,
			short srchType)
			        throws NamingException {
		// Searches the partition's additional bases for a search type after
		// TDSManagerHelper.removeDuplicateSearchBases filters them against the primary base. Each
		// non-empty enumeration is added to vec, and a base whose search fails is logged and
		// skipped.
		Vector<String> additionalSearchBases = partition.additionalSearchBases(srchType);
		String primarySearchBase = partition.primarySearchBase(srchType);
		
		// Removed duplicate search base.
		additionalSearchBases = TDSManagerHelper.removeDuplicateSearchBases(primarySearchBase, additionalSearchBases);
		
		for (int i = 0;i<additionalSearchBases.size();i++) {
			String searchBase = (String)additionalSearchBases.get(i);
			NamingEnumeration namingEnum = null;
			
			try {
				namingEnum = corporateContext.search(searchBase,
		               						         filter, cntrl);
			}
			catch (NamingException e){
				_log.info(e.getMessage());
			}
			if(namingEnum != null) {
				if(namingEnum.hasMore()) {
					vec.add(namingEnum);
				}
			}
		}
	}
	/**
	 * @param filter
	 * @param attrs
	 * @param srchType
	 * @return the results of the local directory
	 * @throws NamingException
	 */
	private TDSNamingEnumeration tdsSearchNonCorporateMode(LdapContext cntx, String filter, String attrs[], short srchType)
	throws NamingException
	{
		SearchControls cntrl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, attrs, true, false);
		cntrl.setCountLimit (Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));
		NamingEnumeration namingEnum = null;
		Vector<NamingEnumeration> vec = new Vector<NamingEnumeration>();
		String searchBase = "";

		// The search type picks the local base and filter rewrite: 0 searches the people base with
		// the people filter, 2 the databases base, and 1 and any other type the whole suffix, all
		// three with the group filter. The single enumeration is returned unread, so entries are
		// fetched as the caller iterates.
		switch (srchType) {
			case 0:

				filter = TDSManagerHelper.getUpdatedPeopleSearchFilter(filter);
				searchBase = "ou=people,dc=torlavex,dc=com";
				break;
			case 2:
				filter = TDSManagerHelper.getUpdatedGroupSearchFilter(filter,false,false);
				searchBase = "ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com";
				break;

			case 1:

				filter = TDSManagerHelper.getUpdatedGroupSearchFilter(filter,false,false);
				searchBase = "dc=torlavex,dc=com";
				break;

			default:

				filter = TDSManagerHelper.getUpdatedGroupSearchFilter(filter,false,false);
				searchBase = "dc=torlavex,dc=com";
				break;

		} // End switch

			try {
				namingEnum = cntx.search(searchBase, filter, cntrl);
				vec.add(namingEnum);
				TDSNamingEnumeration tdsNamingEnum = new TDSNamingEnumeration(vec);

				return tdsNamingEnum;
			}catch (NamingException ne) {
				_log.info("NAMING EXCEPTION : " + ne.getMessage());
				throw ne;
			}
		}
	
	
	private ArrayList<SearchResult> tdsSearchNonCorporateMode(LdapContext cntx, String filter, String attrs[], short srchType,int pageSize)
	throws NamingException
	{
		// Paged local search on a clone of cntx, so the PagedResultsControl set below lives only
		// on localcntx and never stays on the caller's context. The clone is closed in finally.
		LdapContext localcntx = getConnectionPooledContext(cntx);
		SearchControls cntrl = null;
		Control[] ctls = null;
		byte[] pageIndex=null;
		
		
		cntrl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, attrs, true,
								false);
		// LDAP_USER_COUNT and TLS_LDAPLIB_SEARCH_COUNT must both be set and numeric, otherwise
		// parseInt throws before the search starts.
		int userCount = Integer.parseInt(TDSProperties.getProperty("LDAP_USER_COUNT"));
		
		
		cntrl.setCountLimit (Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));
		NamingEnumeration namingEnum = null;
		Vector<NamingEnumeration> vec = new Vector<NamingEnumeration>();
		String searchBase = "";

		switch (srchType) {
			case 0:

				filter = TDSManagerHelper.getUpdatedPeopleSearchFilter(filter);
				searchBase = "ou=people,dc=torlavex,dc=com";
				break;
			case 2:
				filter = TDSManagerHelper.getUpdatedGroupSearchFilter(filter,false,false);
				searchBase = "ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com";
				break;

			case 1:

				filter = TDSManagerHelper.getUpdatedGroupSearchFilter(filter,false,false);
				searchBase = "dc=torlavex,dc=com";
				break;

			default:

				filter = TDSManagerHelper.getUpdatedGroupSearchFilter(filter,false,false);
				searchBase = "dc=torlavex,dc=com";
				break;

		} // End switch
		ctls = new Control[] {new PagedResultsControl(pageSize)};
		(localcntx).setRequestControls(ctls);
		
		ArrayList<SearchResult> searchResult = new ArrayList<SearchResult>();
		SearchResult sr;
		try {
			// Each round reads one page and then sends the cookie back. The loop ends when the
			// cookie is empty, or when the current page's entry count plus 100 exceeds
			// LDAP_USER_COUNT. For example, with a count of 1000 a page of 950 entries ends it and
			// a page of 500 does not.
			do{
			namingEnum = localcntx.search(searchBase, filter, cntrl);
			int counter = 0;
			while(namingEnum.hasMore()) {
				sr = (SearchResult)namingEnum.next();
				searchResult.add(sr);
				counter = counter + 1;
			}
			counter = counter + 100;
			if(counter > userCount){
				return searchResult;
			}
			counter = counter - 100;
			pageIndex = parseControls(localcntx.getResponseControls());
			localcntx.setRequestControls(new Control[] { new PagedResultsControl(pageSize, pageIndex, true) });
			}while((pageIndex != null) && (pageIndex.length != 0));
		}
		catch(SizeLimitExceededException sle) {
			// A size limit returns the entries read so far.
			_log.info("SIZE LIMIT EXCEEDED EXCEPTION : " + sle.getMessage());

			return searchResult;
		}
		catch (NamingException ne) {
			_log.info("NAMING EXCEPTION : " + ne.getMessage());
			throw ne;
		}catch (Exception e) {
			// Other exceptions are logged, and the entries read so far are returned after finally
			// closes the clone.
			_log.info("EXCEPTION : " + e.getMessage());
		}
		finally {
			if (localcntx != null) {
				localcntx.close();
				localcntx = null;
			}
		}
		return searchResult;
		
	}
	
	byte[] parseControls(Control[] controls) throws NamingException {
		byte[] cookie = null;

		// Takes the cookie from the last response control with this ID. When there is none the
		// result is an empty array, never null, so the paging loops stop on length zero.
		if (controls != null) {
			for (int i = 0; i < controls.length; i++) { // does not check for
				// critical extension
				if (controls[i].getID().equals("1.2.840.113556.1.4.319")) {
					PagedResultsResponseControl prrc = new PagedResultsResponseControl(controls[i]);
					cookie = prrc.getCookie();
				}
			}
		}
		
		return cookie == null ? new byte[0] : cookie;
	}
	
	public Vector<TDSUser> getUsersOfGroup(LdapContext cntx, TDSGroup tdsGroup) throws NamingException 
	{
	    _log.info("Entered...");
	    // Resolves each member DN of a group to a TDSUser and also writes the membership back to
	    // the directory. Each member that resolves is re-added to the group, and an
	    // AttributeInUseException for a value already stored is only logged. Each DN that cannot
	    // be found is removed from the group. Members that are not TDSUser objects, such as nested
	    // groups, stay in the group but are not returned.
	    Vector<TDSUser> tdsUsers = new Vector<TDSUser>();
	    
	    Vector<String> userDns=null;
	    TDSUser tdsUser=null;
	    
	    boolean isCorporateMode = getConfigSettings(cntx).isCorporateMode();
	    
	    LdapContext corporateContext=null;
	   
	    LdapContext lContext=null;
	    
	 Object object = null;
	    String memberAttribute ="";
	    // Groups for which isSunSchemaGroup is true list members in uniquemember; others use
	    // member. When plain member comes back empty, the ranged attribute "member;range=0-1499"
	    // is read instead, which holds at most the first 1500 values.
	    if (tdsGroup.isSunSchemaGroup()){
	    	memberAttribute = "uniquemember";
	    	userDns= 
		      (Vector<String>)tdsGroup.getAttrIdVals("uniquemember");
	    }
	    else {
	    	memberAttribute = "member";
	    	userDns= 
		      (Vector<String>)tdsGroup.getAttrIdVals(memberAttribute);
	    	if(userDns.size() == 0 )
	    	userDns= 
		      (Vector<String>)tdsGroup.getAttrIdVals("member;range=0-1499");
	    }
	      
	    // In corporate mode one clone of the master context serves the whole loop and is closed at
	    // the end. A null master context makes getConnectionPooledContext throw NamingException
	    // before any member is read.
	    if (isCorporateMode) {
	      corporateContext = getConnectionPooledContext(_masterTier1Context);
	    }
	    
	    for (int i=0; i< userDns.size();i++) 
	    {
		  tdsUser=null;
	      String dn = TDSManagerHelper.checkIfDNisValid((String)userDns.get(i));
	  
	      if (!isCorporateMode)
	      {
		      try {
				    object = cntx.lookup(dn);
				    if (object instanceof TDSUser) {
				    	tdsUser = (TDSUser)object;
				    	tdsUsers.add(tdsUser);
				    }
				
		        	// The ADD normally hits a value that is already stored, and that
		        	// AttributeInUseException is logged and ignored by the first catch below.
		        	cntx.modifyAttributes(
				        tdsGroup.getDN(),
				        new ModificationItem[] {
				  	        new ModificationItem(
				  	          DirContext.ADD_ATTRIBUTE,
				  	          new BasicAttribute(memberAttribute,dn))});
	        
	      	 } catch ( AttributeInUseException aiue ) {
	      		_log.info("Attribute val in use :" + aiue.getMessage());
	      	 }
	         catch (NameNotFoundException nnfe) {
	        	_log.info("OBJECT not found :" + nnfe.getMessage());  
				try{ // remove the dangling pointers to non existant users
					 cntx.modifyAttributes(
						tdsGroup.getDN(),
						new ModificationItem[] {
							new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(memberAttribute,dn))});
				}catch(NamingException ne) {                                                                                                   
					_log.info("NEXCEPTION  :" + ne.getMessage());
				}
	      	 }catch(NamingException ne) {
	      		_log.info("NAMING EXCEPTION  :" + ne.getMessage());
	      	}
	      }
	      else if(corporateContext != null)
	      {
		      _log.info("DN is : " + dn);	      
		      
	    	  try {
	      		// DNs under the local suffix are looked up locally first and then in the
	      		// partition; any other DN is looked up only in the partition. A DN found in
	      		// neither place reaches the NameNotFoundException handler below and is removed
	      		// from the group.
	      		if(dn.endsWith("dc=torlavex,dc=com")){
	      			lContext = cntx;
	      			try{
	      				object = lContext.lookup(dn);
	      			}catch(NameNotFoundException nnfe) {
	      				_log.info("RDS OBJECT not found :" + nnfe.getMessage());  
	      				lContext = corporateContext;
	      				try{
	      					object = lContext.lookup(dn);
	      				}catch(NameNotFoundException nfe) {
	      					_log.info("CORP OBJECT not found :" + nfe.getMessage());  
	      					throw nfe;
	      				} 
	      			}
	      		}
	      		else {
	      			lContext = corporateContext;
	      			object = lContext.lookup(dn);
	      		}
	  			    if (object instanceof TDSUser) {
	  			    	tdsUser = (TDSUser)object;
	  			    	tdsUsers.add(tdsUser);
	  			    }
	      		
	      		
	            	cntx.modifyAttributes(
			        	tdsGroup.getDN(),
			        	new ModificationItem[] {
			  	          new ModificationItem(
					        DirContext.ADD_ATTRIBUTE,
					        new BasicAttribute(memberAttribute,dn))});
	            
	      	 } catch ( AttributeInUseException aiue ) {
	      		_log.info("Attribute val in use :" + aiue.getMessage());
	      	 }
	         catch (NameNotFoundException nnfe) {
	        	_log.info("OBJECT not found :" + nnfe.getMessage());  
				try{ // remove the dangling pointers to non existant users
					 cntx.modifyAttributes(
						tdsGroup.getDN(),
						new ModificationItem[] {
							new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(memberAttribute,dn))});
				}catch(NamingException ne) {                                                                                                   
					_log.info("NEXCEPTION  :" + ne.getMessage());
				}
	      	 }catch(NamingException ne) {                                                                                                   
	      		_log.info("NAMING EXCEPTION  :" + ne.getMessage());
	      	}	            
	      }	
	    }
	    if(corporateContext != null){
	    	corporateContext.close();
	        corporateContext = null;
	    }
	    return tdsUsers;
	}
	public Vector<TDSGroup> getNestedGroups(LdapContext cntx, TDSGroup tdsGroup) 
	throws NamingException {
	    // Same per-member handling as getUsersOfGroup, but members that resolve to TDSGroup
	    // objects are the ones returned. Members that resolve are re-added through ADD and missing
	    // ones are removed, with other errors only logged. Non-uniquemember groups are read from
	    // plain member, with no ranged fallback.
	    Vector<TDSGroup> tdsNestedGroups = new Vector<TDSGroup>();
	  
	    Vector groupDns=null;
	    TDSGroup subGroup = null;
	    
	    boolean isCorporateMode = getConfigSettings(cntx).isCorporateMode();
	    
	    LdapContext corporateContext=null;
	   
	    LdapContext lContext=null;
	    
	    Object object = null;
	    
	    _log.info("Entered :" + tdsGroup.getDN());
	    
	    if (tdsGroup.isSunSchemaGroup())
	    {
	    	_log.info("SUNONE GROUP :");
	    	groupDns= 
		      (Vector)tdsGroup.getAttrIdVals("uniquemember");
	    }
	    else
	    {
	    	_log.info("NON-SUNONE GROUP :");
	    	groupDns= 
	    		(Vector)tdsGroup.getAttrIdVals("member");
	    }
	    
	    if (isCorporateMode) {
	      corporateContext = getConnectionPooledContext(_masterTier1Context);
	    }
	    
	    for (int i = 0;i< groupDns.size();i++) 
	    {
	      subGroup = null;
	      String dn = TDSManagerHelper.checkIfDNisValid((String)groupDns.get(i));
	      
	      if (!isCorporateMode) {
		      try {
				    object = cntx.lookup(dn);
				    if (object instanceof TDSGroup) {
				    	subGroup = (TDSGroup)object;
				    	tdsNestedGroups.add(subGroup);
				    }
	  	
		        	cntx.modifyAttributes(
				        tdsGroup.getDN(),
				        new ModificationItem[] {
				  	        new ModificationItem(
				  	          DirContext.ADD_ATTRIBUTE,
				  	          new BasicAttribute("uniquemember",dn))});
		  	      
	      	 } catch ( AttributeInUseException aiue ) {
	      		_log.info("Attribute val in use :" + aiue.getMessage());
	      	 }
	         catch (NameNotFoundException nnfe) {
	        	_log.info("OBJECT not found :" + nnfe.getMessage());  
				try{ // remove the dangling pointers to non existant users
					 cntx.modifyAttributes(
						tdsGroup.getDN(),
						new ModificationItem[] {
							new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("uniquemember",dn))});
				}catch(NamingException ne) {                                                                                                   
					_log.info("NException  :" + ne.getMessage());
				}
	      	 }catch(NamingException ne) {                                                                                                   
	      		_log.info("NAMING EXCEPTION  :" + ne.getMessage());
	      	}
	      
	      }else {
	      
		      _log.info("Group Dn is " + dn);
		      
		      if (corporateContext != null) {
			      
				      try {
				    	  if(dn.endsWith("dc=torlavex,dc=com")){
				    		  lContext = cntx;
				    		  try {
				    			  object = lContext.lookup(dn);
				    		  }
				    		  catch(NameNotFoundException nnfe) {
				    			_log.info("RDS OBJECT not found :" + nnfe.getMessage());  
				    		    lContext = corporateContext;
			      				try{
			      					object = lContext.lookup(dn);
			      				}catch(NameNotFoundException nfe) {
			      					_log.info("CORP OBJECT not found :" + nfe.getMessage());  
			      					throw nfe;
			      				} 
				    			}
				    	  }
				    	  else {
				    		  lContext = corporateContext;
				    		  object = lContext.lookup(dn);
				    	  }
				    	  if (object instanceof TDSGroup) {
						    	subGroup = (TDSGroup)object;
						    	tdsNestedGroups.add(subGroup);
						    }
						    
					        	cntx.modifyAttributes(
							        tdsGroup.getDN(),
							        new ModificationItem[] {
							  	        new ModificationItem(
							  	          DirContext.ADD_ATTRIBUTE,
							  	          new BasicAttribute("uniquemember",dn))});
				      	 } catch ( AttributeInUseException aiue ) {
				      		_log.info("Attribute val in use :" + aiue.getMessage());
				      	 }
				         catch (NameNotFoundException nnfe) {
				        	_log.info("OBJECT not found :" + nnfe.getMessage());  
							try{ // remove the dangling pointers to non existant users
								 cntx.modifyAttributes(
									tdsGroup.getDN(),
									new ModificationItem[] {
										new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("uniquemember",dn))});
							}catch(NamingException ne) {                                                                                                   
								_log.info("NException  :" + ne.getMessage());
							}
				      	 }catch(NamingException ne) {  
				    	     _log.info("NAMING EXCEPTION .." + ne.getMessage());
				      	}		      	 
				    }
		       }	    
	      }
	    if(corporateContext != null){
	    	corporateContext.close();
	        corporateContext = null;
	    }
	    _log.info("NESTED_GROUPS VEC SIZE :"+ tdsNestedGroups.size());
	    return tdsNestedGroups;
	}
	
	public Vector<TDSGroup> getGroupsOfUser(TDSUser tdsUser, LdapContext cntx) 
	        throws NamingException {
		  
		// Collects the groups that hold the user. In corporate mode
		// TDSManagerHelper.getGroupsOfUsers first finds matches in the partition for the escaped
		// DN. Then every local group under the suffix whose uniquemember equals the user's DN is
		// added. The two lists are concatenated without removing duplicates, only direct
		// memberships are found, and _nestedGroupCount is reset to zero first.
		TDSConfigurationSettings configSettings = getConfigSettings(cntx);
		Vector<TDSGroup> grps = new Vector<TDSGroup>();
		_nestedGroupCount = 0;
		
		if (configSettings.isCorporateMode() ) {
			TDSPartition tdsPartition = TDSManagerHelper.partitionExists(cntx);
			LdapContext corporateContext = getConnectionPooledContext(_masterTier1Context);
			if(corporateContext != null){
				grps = 
					TDSManagerHelper.getGroupsOfUsers(corporateContext,tdsPartition,TDSUtil.escapeSpecialCharsForCorporate(new LdapName(tdsUser.getDN())));
				
				corporateContext.close();
				corporateContext = null;
			}
		}
		SearchControls cntrl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
		
		NamingEnumeration srchEnum;
		
		if (grps == null) {
			grps = new Vector<TDSGroup>();
		}
		// The local filter value goes through TDSUtil.haveSpecialCharacters on the parsed DN,
		// unlike the other local group searches, which use escapeFilterValue.
		srchEnum = cntx.search("dc=torlavex,dc=com",
				("uniquemember=" + TDSUtil.haveSpecialCharacters(new LdapName(tdsUser.getDN()))) ,cntrl);
		
		while(srchEnum.hasMore()){
			SearchResult sres = (SearchResult)srchEnum.next();
			// The cast relies on the context's object factory turning each local group entry into
			// a TDSGroup.
			TDSGroup tdsGroup = (TDSGroup)sres.getObject();
			grps.add(tdsGroup);
		}	
		
		return grps;
	}
	
	public Vector<TDSGroup> getAllParentGroupsOfUser(TDSUser tdsUser, LdapContext cntx) 
	throws NamingException {
	  
	// Returns direct and indirect parent groups of the user. Corporate parents come from the
	// helper, which is told the server kind of the partition. Each local group that lists the user
	// is then added, unless a group with the same DN ignoring case is already present, and its own
	// parents are added through recurseGroupSearch.
	TDSConfigurationSettings configSettings = getConfigSettings(cntx);
	Vector<TDSGroup> grps = null; 
	NamingEnumeration srchEnum;
	boolean isADS = false;
	_nestedGroupCount = 0;
    
	if (configSettings.isCorporateMode() ) {
		TDSPartition tdsPartition = TDSManagerHelper.partitionExists(cntx);
		LdapContext corporateContext = getConnectionPooledContext(_masterTier1Context);
		if(corporateContext != null){
			
			// The server kind is read from the pooled clone before the helper runs, so the helper
			// can choose its search form for that server.
			isADS = TDSUtil.isActiveDirectoryServer(corporateContext);
			
			grps = 
				TDSManagerHelper.getAllParentGroupsOfUser(corporateContext,tdsPartition,tdsUser.getDN(), isADS);
			
			corporateContext.close();
			corporateContext = null;
		}
	}
	SearchControls cntrl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
	
	int recursionCount=0; 
	
	// The local directory groups are searched as well, with their parents.
		if (grps == null) {
			grps = new Vector<TDSGroup>();
		}
		try {
			srchEnum = cntx.search("dc=torlavex,dc=com",
					("uniquemember=" + TDSUtil.haveSpecialCharacters(new LdapName(tdsUser.getDN()))) ,cntrl);
			while((srchEnum != null) &&  srchEnum.hasMore()){
				boolean duplicateGroupFound = false;
				SearchResult sres = (SearchResult)srchEnum.next();
				TDSGroup tdsGroup = (TDSGroup)sres.getObject();
				for(Iterator<TDSGroup> iter = grps.iterator();iter.hasNext();) {
					TDSGroup presentGroup = (TDSGroup)iter.next();
					if (presentGroup.getDN().equalsIgnoreCase(tdsGroup.getDN())) {
						duplicateGroupFound = true;
						break;
					}
			  }
			  if(!duplicateGroupFound) {
				  grps.add(tdsGroup);
			  }
			  // The counter restarts for every direct local group, so each branch gets its own
			  // expansion allowance in recurseGroupSearch.
			  recursionCount=0;

			  recursionCount = recurseGroupSearch(cntx,tdsGroup,grps,recursionCount);
			}
		}catch (PartialResultException pe) {
			// A partial result or other naming error stops the local walk but keeps every group
			// found so far.
			_log.info("Partial result exception occured : " + pe.getMessage());
		}catch (NamingException ne) {
			_log.info("Naming exception occured : " + ne.getMessage());
		}	
		return grps;
	}

	int recurseGroupSearch(LdapContext context, 
							TDSGroup group, 
							Vector<TDSGroup> groupVector, 
							int recursionCount){
		
	    // Walks upward from a group: finds local groups whose uniquemember equals its DN, adds
	    // each new one and recurses into it. A group already in the vector by DN ignoring case is
	    // not added or expanded again, which also stops cycles. recursionCount counts every
	    // expansion along the walk and is never decreased, so
	    // TDS_CORPORATE_NESTEDGROUP_RECURSION_FOR_OTHERS (default 5) limits how many groups are
	    // expanded. Returns -1 for a null group or vector.
	    if ((group != null) && (groupVector != null)) {
	    	int recursionLevel = Integer.parseInt(TDSProperties.getProperty("TDS_CORPORATE_NESTEDGROUP_RECURSION_FOR_OTHERS","5"));
	    	if (recursionCount >= recursionLevel) {
	    		return recursionCount;
	    	}

	    	recursionCount++;

		    NamingEnumeration<SearchResult> nEnum = null;
		    SearchControls cntrl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
		    try {
		    	// The group DN is escaped with '*' turned into \2a, so a DN containing '*' is
		    	// matched literally and not as a wildcard.
		    	nEnum = context.search("dc=torlavex,dc=com", ("uniquemember=" + escapeFilterValue(group.getDN(), false)) , cntrl);
		    	SearchResult sres = null;
		    	while ( nEnum.hasMore() ) {
		    		sres = (SearchResult)nEnum.next();
		    		TDSGroup tdsGroup = (TDSGroup)sres.getObject();
		    		boolean duplicateGroupFound = false;
		  
		    		for(Iterator<TDSGroup> iter = groupVector.iterator();iter.hasNext();) {
		    			TDSGroup presentGroup = (TDSGroup)iter.next();
		    			if (presentGroup.getDN().equalsIgnoreCase(tdsGroup.getDN())) {
		    				duplicateGroupFound = true;
		    				break;
		    			}
		    		}      
		    		// Once the limit is reached, later calls return at once. Groups found after
		    		// that point are still added to the vector but their own parents are not
		    		// searched.
		    		if(!duplicateGroupFound) {
		    			groupVector.add(tdsGroup);
		    			recursionCount = recurseGroupSearch(context,tdsGroup,groupVector, recursionCount);
			    		if (recursionCount > recursionLevel) {
			    			break;
			    		}
		    		}
		    	}
		    }
		    catch (NamingException ne) {
		    	_log.info("NAMING EXCEPTION :" + ne.getMessage());
		    }
		    return recursionCount;
	   }
	   return -1;
	}
	
	public TDSNamingEnumeration getGroupsOfUser(TDSUser tdsUser,String groupFilter,LdapContext cntx) throws NamingException {
		// Enumeration form. Partition matches from the helper come first when they have entries,
		// then local groups whose uniquemember equals the user's DN. When groupFilter is given,
		// the local groups are also narrowed by cn.
		TDSConfigurationSettings configSettings = getConfigSettings(cntx);
		Vector<NamingEnumeration> vec = new Vector<NamingEnumeration>();
		TDSNamingEnumeration tdsNamingEnum = new TDSNamingEnumeration(vec);
		NamingEnumeration nEnum = null;
		StringBuffer filter = null ;
		
		if (configSettings.isCorporateMode() ) {
			TDSPartition tdsPartition = TDSManagerHelper.partitionExists(cntx);
			LdapContext corporateContext = getConnectionPooledContext(_masterTier1Context);
			if(corporateContext != null){
				nEnum = TDSManagerHelper.getGroupsOfUsers(corporateContext,tdsPartition,tdsUser.getDN(),groupFilter);
				corporateContext.close();
				corporateContext = null;
			}
		}
		if(nEnum != null) {
			if (nEnum.hasMore()) {
				tdsNamingEnum.append(nEnum);
			}
		}
		SearchControls cntrl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
		NamingEnumeration srchEnum;
		// The DN is escaped with '*' as \2a, while groupFilter keeps '*' as a wildcard. For
		// example DN "uid=a(1),ou=people" and filter "dev*" give
		// "(&(uniquemember=uid=a\281\29,ou=people)(cn=dev*))".
		if (groupFilter ==  null ) {
		 filter = new StringBuffer("(uniquemember");
		 filter.append("=");
		 filter.append(escapeFilterValue(tdsUser.getDN(), false));
		 filter.append(")");
		}
		else {
		  filter = new StringBuffer("(&(uniquemember");
			 filter.append("=");
			 filter.append(escapeFilterValue(tdsUser.getDN(), false));
			 filter.append(")");
			 filter.append("(cn");
			 filter.append("=");
			 filter.append(escapeFilterValue(groupFilter, true));
			 filter.append("))");
		}
		srchEnum = cntx.search("dc=torlavex,dc=com",(filter.toString()),cntrl);
		if(srchEnum != null) {
			if(srchEnum.hasMore()) {
				tdsNamingEnum.append(srchEnum);
			}
		}						
		return tdsNamingEnum;
	}
	
	/**
	 * Escapes the characters of an LDAP filter assertion value; '*' is kept
	 * as a wildcard when keepWildcard is set.
	 */
	private static String escapeFilterValue(String value, boolean keepWildcard) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				// Each special character becomes a backslash and its two-digit hex code. For
				// example "a(b)*" gives "a\28b\29\2a", or "a\28b\29*" with keepWildcard set.
				case '\\': sb.append("\\5c"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				case '*': sb.append(keepWildcard ? "*" : "\\2a"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public LdapContext getLegacyTDSContext(String hostname, int port,
											String adminUID, String adminPassword,
											String spiObjectFactory, boolean sslEnabled)
	throws NamingException, TDSException {
		
		// Delegates with only the object factory set. The main legacy overload replaces that
		// factory once it has read the server version, except when the version entry returns no
		// attributes.
		Properties props = new Properties();
		
		props.put("java.naming.factory.object",spiObjectFactory);
		
		return getLegacyTDSContext(hostname, port, adminUID, adminPassword, 
																				props, sslEnabled);
	}

	public LdapContext getLegacyTDSContext(String hostname, int port,
			String adminUID, String adminPassword, Properties tdsConnProps,
			boolean sslEnabled)
			throws NamingException, TDSException {
		_log.info("Enter...");
		
		// Binds with adminUID used as a full DN, reads the version entry, and reconnects with the
		// object factory that fits that version. It does not read the people search base, so it
		// does not need initClientLib.
		Properties _connProps = (Properties) tdsConnProps.clone();
		LdapContext _tdsContext = null;
		StringBuffer _provUrl = new StringBuffer();
		String _adminDN = null;
		
		try {
			_adminDN = new StringBuffer(adminUID).toString();
			_log.info("Admin DN is: " + _adminDN);
			
			_log.info("HostName  <:" +  hostname +  ":>" 
					  + " Port <:" +  port +  ":>");
			
			_connProps.put(Context.INITIAL_CONTEXT_FACTORY, 
							"com.sun.jndi.ldap.LdapCtxFactory");
			_provUrl.append("ldap://");
			_provUrl.append(hostname);
			_provUrl.append(":");
			_provUrl.append(port);
			
			_log.info("URL: " + _provUrl.toString());
			_connProps.put(Context.PROVIDER_URL, _provUrl.toString());
			
		    // SIMPLE authentication is chosen from the flag left by the last getTDSContext call,
		    // not from this server's own configuration.
		    if(isApacheDirectoryServer()) {
		    	_connProps.put(Context.SECURITY_AUTHENTICATION,"SIMPLE");
		    }
			_connProps.put(Context.SECURITY_PRINCIPAL, _adminDN);
			_connProps.put(Context.SECURITY_CREDENTIALS, adminPassword);
			
			if (!sslEnabled) {
				// The legacy path uses a fixed 2000 ms connect timeout instead of
				// LDAP_CONNECTION_TIMEOUT, and leaves the pool property out of the environment.
				_connProps.put("com.sun.jndi.ldap.connect.timeout", "2000");
			}
			if (sslEnabled) {
				_connProps.put(Context.SECURITY_PROTOCOL,"ssl"); // this enables ssl
				_connProps.put("java.naming.ldap.factory.socket","com.torlavex.tds.engine.ldap.jndi.net.ssl.TDSSSLSocketFactory");
			}

			_tdsContext = new InitialLdapContext(_connProps, null);
			
			_log.info("Legacy LdapContext Created...");
			_tdsContext.reconnect(null);
			_log.info("Legacy LdapContext Reconnect Succeeded...");
			_log.info("Looking up version information");

			Attributes attributes = _tdsContext.getAttributes("cn=version number,dc=torlavex,dc=com");
			if (attributes != null && attributes.size() != 0) {
				// Older servers store the version in torlavexVersion. tdsVersion is the fallback.
				Attribute versionAttr = attributes.get("torlavexVersion") != null ? attributes.get("torlavexVersion") : attributes.get("tdsVersion");
				String versionStr = "";
				if(versionAttr == null) {
					throw new TDSException("Invalid Directory Server Version.");
				}else{
					versionStr = versionAttr.get().toString();
				}

				if(versionStr.compareTo("4.2.0.0") < 0 && (!versionStr.equalsIgnoreCase("3.0.0.0")) && (!versionStr.equalsIgnoreCase("1"))){
					throw new TDSException("Invalid Directory Server Version.Only 4.2.0.0 and 3.0.0.0 are supported");
				}else if (versionStr.compareTo("4.3.0.0") >= 0) {
					_connProps.setProperty("java.naming.factory.object",
							"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory");
				}else if (versionStr.compareTo("4.2.0.0") >= 0) {
					_connProps.setProperty("java.naming.factory.object",
							"com.torlavex.tds.engine.ldap.jndi.legacy.TDSSUNONEDirObjectFactory");
				}else {
					
					_connProps.setProperty("java.naming.factory.object",
							"com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirObjectFactory");
				}
				
				// Reconnect with the object factory that fits the server version.
				_tdsContext.close();
				_tdsContext = new InitialLdapContext(_connProps, null);
				_tdsContext.reconnect(null);
			}
		}catch (NamingException ne) {
			_log.log(Level.SEVERE, "LDAP Context Initialization Error!", ne.getMessage());
			if (_tdsContext != null) {
				_tdsContext.close();
			}
			_tdsContext = null;
			throw ne;
		}catch (TDSException te) {
			// The context is already set here, because the only TDSException in the try block is
			// thrown after it was created.
			_tdsContext.close();
			throw te;
		}
		finally {
			_provUrl = null;
			_connProps = null;
		}
		return _tdsContext;
	}

	public TDSAppRegistryManager getAppRegistryManager()
	{
		return TDSAppRegistryManager.getInstance();
	}

	public TDSSSOManager getTDSSSOManager(LdapContext tdsContext)
	{
		return TDSSSOManager.getInstance();
	}

	public Vector<TDSRole> getAllRoles(LdapContext cntx) throws NamingException {
		try {
			// Returns every entry under the Roles base that has the role object class and any cn.
			// There is no count limit, and each result object is cast to TDSRole.
			String filter = "(&(objectclass=telelogicRole)(cn=*))";
			SearchControls constraints = new SearchControls();
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			constraints.setReturningObjFlag( true );
			constraints.setCountLimit(0);
			NamingEnumeration results = cntx.search("ou=Roles,dc=torlavex,dc=com", filter, constraints);
			Vector<TDSRole> allRoles = new Vector<TDSRole>();
			while(results.hasMore()) {
				SearchResult result = (SearchResult)results.next();
				TDSRole tdsRole = (TDSRole)result.getObject();
				allRoles.add(tdsRole);
			}
			return allRoles;
		}catch (NamingException ne) {
			_log.log(Level.SEVERE, "Error in getting all the roles.", ne.getMessage());
			throw ne;
		}
	}
	
	/**
	 * Gets all the roles of a particular type from the instance. Inactive
	 * roles are left out unless the operation mode is 0.
	 * @param cntx LdapContext Handle Handle to an active session.
	 * @param roleType Role Type. Valid values are: 
	 * <br> 0 for roles with neither an object id nor a DOORS database id,
	 * <br> 1 for roles with a DOORS database id, 
	 * <br> 2 for roles with a fully qualified object id,
	 * <br> any other value for all roles.
	 * @return Vector containing the roles
	 * @throws NamingException
	 */
	public Vector<TDSRole> getAllRoles(LdapContext cntx, int roleType) 
	throws NamingException {
		Vector<TDSRole> allRoles = new Vector<TDSRole>();
		try {
			String filter = "";

			// The role type only changes the filter; the base, scope and unlimited count are the
			// same for every type.
			switch (roleType) {
			case 0:
				filter = "(&(objectclass=telelogicRole)(cn=*)" +
				"(!" + "(tdsFullyQualifiedObjectId=*)" + ")" +
				"(!" + "(tdsDOORSDatabaseId=*)" + ")" + ")";
				break;
			case 1:
				filter = "(&(objectclass=telelogicRole)(cn=*)" +
				"(tdsDOORSDatabaseId=*)" + 
				")";
				break;
			case 2:
				filter = "(&(objectclass=telelogicRole)(cn=*)" +
				"(tdsFullyQualifiedObjectId=*)" + 
				")";
				break;
			default:
				filter = "(&(objectclass=telelogicRole)(cn=*))";
				break;
			}



			SearchControls constraints = new SearchControls();
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			constraints.setReturningObjFlag( true );
			constraints.setCountLimit(0);
			NamingEnumeration results = cntx.search("ou=Roles,dc=torlavex,dc=com", filter, constraints);

			while(results.hasMore()) {
				SearchResult result = (SearchResult)results.next();
				TDSRole tdsRole = (TDSRole)result.getObject();
				allRoles.add(tdsRole);
				
				// Each role is added and then removed again when it is inactive and the operation
				// mode is not 0, so mode 0 lists inactive roles as well. The mode is read from the
				// directory once for every role.
				if(tdsRole.isInactiveRole() && 
						TDSManager.getInstance().getOperationMode(cntx) != 0)
				{
					allRoles.remove(tdsRole);
				}
			}
			return allRoles;

		}catch (NamingException ne) {
			_log.log(Level.SEVERE, "Error in getting all the roles.", ne.getMessage());
			throw ne;
		}
		catch (TDSException tdse) {
			// A TDSException from getOperationMode, such as an out-of-range mode, is turned into a
			// NamingException with the same message.
			_log.log(Level.SEVERE, "Error in getting all the roles.", tdse.getMessage());
			throw new NamingException(tdse.getMessage());
		}

	}

	public void assignRoleToUser(LdapContext cntx, TDSRole role, TDSUser user) throws NamingException {
		try {
			// The directory administrator role is refused before any change. For other roles the
			// user's DN is added to the role's member attribute.
			if (role instanceof TDSDirectoryAdminRole) {
				throw new OperationNotSupportedException("Operation not supported");
			}
			cntx.modifyAttributes(
					role.getDN(),
					new ModificationItem[] {
							new ModificationItem(DirContext.ADD_ATTRIBUTE,
												 new BasicAttribute("member", user.getDN()))});
			// For an inactive role and an inactive user the user state is set to OFF
			if(role.isInactiveRole() && user.isInactiveUser(cntx)){
				cntx.modifyAttributes(
						user.getDN(), 
						new ModificationItem[] {
							new ModificationItem(DirContext.REPLACE_ATTRIBUTE, 
							new BasicAttribute("tdsUserState", "OFF"))});
			}
		}
		catch (NamingException ne) {
			_log.log(Level.SEVERE, "Error in assigning a role to the user.", ne.getMessage());
			throw ne;
		}
	}

	public void assignRoleToUsers(LdapContext cntx, TDSRole role, Vector<TDSUser> users) throws NamingException {
		try {
			// Stops at the first user that fails. Users handled before it keep the role, because
			// each assignment is its own modify request.
			for(Iterator iter= users.iterator(); iter.hasNext();) {
				TDSUser user = (TDSUser)iter.next();
				assignRoleToUser(cntx, role, user);
			}
		}
		catch (NamingException ne) {
			_log.log(Level.SEVERE, "Error in assigning roles to the user.", ne.getMessage());
			throw ne;
		}
	}
	
	public Vector<TDSRole> getRolesAssociatedWithUser(LdapContext cntx, TDSUser user) throws NamingException {
		try {
			return user.getRoles(cntx);
		}
		catch (NamingException ne) {
			_log.log(Level.SEVERE, "Error in retrieving roles of user.", ne.getMessage());
			throw ne;
		}
	}

	public Vector<TDSUser> getUsersAssociatedWithRole(LdapContext cntx, TDSRole role) throws NamingException {
		try {
			return role.getUsers(cntx);
		}
		catch(NamingException ne) {
			_log.log(Level.SEVERE, "Error in retrieving users of role.", ne.getMessage());
			throw ne;
		}
	}
	
	/**
	 * Adds (modType 0), replaces (1) or removes (2) user preferences; the
	 * preference OU of the object is created first when missing.
	 */
	public synchronized void setPreferences(	LdapContext contextHandle,
			TDSDirObject dirObj,
			String preferenceKey,
			String preferenceName,
			byte[] preferenceVals,
			short modType)
	throws TDSException, NamingException {
		// Finds the preference OU for dirObj, or creates and binds a new one when the search finds
		// none, then acts on modType: 0 adds, 1 replaces, 2 deletes. Any other modType changes
		// nothing beyond possibly creating the OU.
		TDSNamingEnumeration nEnum = tdsUserPreferenceOUSearch(contextHandle,dirObj);
		TDSUserPreferenceOU tdsUserPreferenceOU = null;
		TDSPreferenceObject prefObject = null;
		if(nEnum.hasMore()) {
			tdsUserPreferenceOU = (TDSUserPreferenceOU)(Object)nEnum.next();
		}
		else{
			tdsUserPreferenceOU = new TDSUserPreferenceOU(dirObj);
			
			if(tdsUserPreferenceOU == null) {
				_log.log(Level.SEVERE,"User preference ou not created");
				throw new TDSException("User preference ou not created");
			}
			else {
				try {
					String prefOUdn = tdsUserPreferenceOU.getDN();
					contextHandle.bind(prefOUdn,tdsUserPreferenceOU);
				}catch(NamingException e) {
					_log.log(Level.SEVERE,e.toString());
					e.printStackTrace();
					throw e;
				}
			}
		}
		if(modType == 0) {
			addPreferenceObject(contextHandle,tdsUserPreferenceOU.getUID(),
								preferenceKey,preferenceName,preferenceVals);
		}
		if(modType == 1) {
			replacePreferenceValue(contextHandle,tdsUserPreferenceOU.getUID(),
					preferenceKey,preferenceName,preferenceVals);
		}
		// The argument pattern picks the delete. All three null deletes every preference object of
		// the OU. Key and name set deletes one value, or all values when preferenceVals is null. A
		// key alone deletes every object with that key. Other combinations, such as a name without
		// a key, do nothing.
		if(modType == 2) {
			if(preferenceKey == null && preferenceName == null && 
					preferenceVals == null){
				deletePreferenceObject(contextHandle,tdsUserPreferenceOU.getUID(),null);
			}
			// A null preference value removes all the values of the preference object
			if(preferenceKey != null && preferenceName != null) { 
				deletePreferenceValue(contextHandle,tdsUserPreferenceOU.getUID(),
						preferenceKey,preferenceName,preferenceVals);
			}
			if(preferenceKey != null && preferenceName == null && 
					preferenceVals == null){
				deletePreferenceObject(contextHandle,tdsUserPreferenceOU.getUID(),preferenceKey);
			}
		}
	}
	private void deletePreferenceObject(LdapContext contextHandle,
			String uid,String preferenceKey) throws NamingException {
		TDSPreferenceObject prefObject = null;
		// Unbinds every object the search returns. With a null key the filter from
		// TDSManagerHelper.getUpdatedPrefObjectSearchFilter decides the match, which
		// setPreferences uses to clear the whole OU. The first failure stops the loop and is
		// rethrown.
		TDSNamingEnumeration nEnum = tdsPreferenceObjectSearch(contextHandle,uid,preferenceKey,null);
		try{
			while(nEnum.hasMore()) {
				prefObject = (TDSPreferenceObject)(Object)nEnum.next();
				contextHandle.unbind(prefObject.getDN());
			}
		}catch(NamingException e){
			_log.log(Level.SEVERE,e.getMessage());
			throw e;
		}
	}
	private void deletePreferenceValue(LdapContext contextHandle, String uid, 
			String preferenceKey, String preferenceName,
			byte[] prefVals) throws NamingException, TDSException {
		
		TDSPreferenceObject prefObject = null;
		TDSNamingEnumeration nEnum = tdsPreferenceObjectSearch(contextHandle,uid,
										preferenceKey, preferenceName);
		try{
			// Only the first matching object is changed. A missing object or a value with no equal
			// match gives TDSException.
			if(nEnum.hasMore()) {
				prefObject = (TDSPreferenceObject)(Object)nEnum.next();
				Vector<Object> vals = prefObject.getAttributeIdVals("tdsPreferenceValues");
				// With prefVals null every value is removed with its own modify. Otherwise values
				// are compared by content with Arrays.equals, and only the first equal value is
				// removed.
				if(prefVals == null) {
					for (int i=0;i<vals.size();i++)
					{
						//each occurence of a multi-valued attribute is stored in its own vector field.
						byte[] byteval = (byte[])vals.get(i);
						contextHandle.modifyAttributes(prefObject.getDN(),
								new ModificationItem[]{new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
																			new BasicAttribute("tdsPreferenceValues", byteval))});
					}
					return;
				}
				for(int i=0; i<vals.size();i++) {
					//each occurence of a multi-valued attribute is stored in its own vector field.
					byte[] byteval = (byte[])vals.get(i);
					
					if(!(Arrays.equals(prefVals,byteval))) {
						continue;
					}
					else {
						contextHandle.modifyAttributes(prefObject.getDN(),
								new ModificationItem[]{new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
																			new BasicAttribute("tdsPreferenceValues", byteval))});
						return;
					}
				}
				_log.log(Level.SEVERE,"Preference Value does not exist");
				throw new TDSException("Preference Value does not exist");
			}
			else {
				_log.log(Level.SEVERE,"User preference object does not exist");
				throw new TDSException("User preference object does not exist");
			}
		}catch(NamingException e){
			_log.log(Level.SEVERE,e.getMessage());
			throw e;
		}
	}
	private void replacePreferenceValue(LdapContext contextHandle, 
			String uid, String preferenceKey, String preferenceName,
			byte[] preferenceVals) throws NamingException, TDSException 
	{
		TDSPreferenceObject prefObject = null;
		if(preferenceKey == null || preferenceKey == "") {
			_log.log(Level.SEVERE,"Preference key is null or empty");
			throw new TDSException("Preference key is null or empty");
		}
		if(preferenceName == null || preferenceName == "") {
			_log.log(Level.SEVERE,"Preference name is null or empty");
			throw new TDSException("Preference name is null or empty");
		}
		if(preferenceVals == null) {
			_log.log(Level.SEVERE,"Preference value is null");
			throw new TDSException("Preference name is null");
		}
		
		TDSNamingEnumeration nEnum = tdsPreferenceObjectSearch(contextHandle,
																uid,
																preferenceKey,
																preferenceName);
		try{
			// REPLACE sets tdsPreferenceValues to the single given value, dropping all earlier
			// values of the first matching object.
			if(nEnum.hasMore()) {
				prefObject = (TDSPreferenceObject)(Object)nEnum.next();
				//Replace the old value with a new value
				contextHandle.modifyAttributes(prefObject.getDN(),
												new ModificationItem[] {new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
																						new BasicAttribute("tdsPreferenceValues",preferenceVals))});
			}
			else {
				_log.log(Level.SEVERE,"User preference object does not exist");
				throw new TDSException("User preference object does not exist");
			}
		}catch (NamingException e) {
			_log.log(Level.SEVERE,e.getMessage());
			throw e;
		}
	}
	private void addPreferenceObject(LdapContext contextHandle, String uid,
		String preferenceKey,String preferenceName,byte[] preferenceVals) 
			throws NamingException, TDSException{
		TDSPreferenceObject prefObject = null;
		if(preferenceKey == null || preferenceKey == "") {
			_log.log(Level.SEVERE,"Preference key is null or empty");
			throw new TDSException("Preference key is null or empty");
		}
		else if(preferenceName == null || preferenceName == "") {
			_log.log(Level.SEVERE,"Preference Name is null or empty");
			throw new TDSException("Preference Name is null or empty");
		}
		else {
			
			TDSNamingEnumeration nEnum = tdsPreferenceObjectSearch(contextHandle,
																	uid,
																	preferenceKey,
																	preferenceName);
				try {
					// A matching object gets the value added next to its current values. With no
					// match, a new object is bound under the owner's entry in the preference tree,
					// as in the DN example below.
					if(nEnum.hasMore()) {
						prefObject = (TDSPreferenceObject)(Object)nEnum.next();
						
						// Add the value to the existing preference object
						contextHandle.modifyAttributes(prefObject.getDN(),
								new ModificationItem[]{new ModificationItem(DirContext.ADD_ATTRIBUTE,
																new BasicAttribute("tdsPreferenceValues", preferenceVals))});
						
					}
					else {
						prefObject = new TDSPreferenceObject(preferenceKey,preferenceName,preferenceVals);
						// Example DN: "tdsFullyQualifiedObjectId=<object
						// uid>,tdsFullyQualifiedObjectId=<owner uid>,ou=User
						// Preference,dc=torlavex,dc=com".
						String prefObjdn = new StringBuffer("tdsFullyQualifiedObjectId")
					    .append("=")
					    .append(prefObject.getUID())	
					    .append(",")
					    .append("tdsFullyQualifiedObjectId")
					    .append("=")
					    .append(uid)
					    .append(",")
					    .append("ou=User Preference,dc=torlavex,dc=com")
					    .toString();
						prefObject.setDN(prefObjdn);
						contextHandle.bind(prefObjdn,prefObject);
					}
				}catch(NamingException e) {
					_log.log(Level.SEVERE,e.getMessage());
					throw e;
				}
		}
	}
	
	public Properties getPreferences(LdapContext contextHandle, 
			TDSDirObject dirObj,
			String toolPreferenceKey)
	throws NamingException, TDSException {
		
		Properties prefProperties = new Properties();
		TDSUserPreferenceOU tdsUserPrefOU = null;
		TDSPreferenceObject prefObj = null;
		Vector<Object> preferenceValues = null;
		byte[] prefVals = null;
		
		if (toolPreferenceKey != null && toolPreferenceKey != "") {
			
			TDSNamingEnumeration nEnum = tdsUserPreferenceOUSearch(contextHandle,dirObj);
			
			// When several OUs match, the loop keeps the last one, and only that OU's preferences
			// are read.
			while(nEnum.hasMore()) {
				tdsUserPrefOU = (TDSUserPreferenceOU)(Object)nEnum.next();
			}
			
			if(tdsUserPrefOU == null) {
				_log.log(Level.SEVERE,"No preference set");
				throw new TDSException("No preference set");
			}
			
			String uid = tdsUserPrefOU.getUID();
			
			nEnum = tdsPreferenceObjectSearch(contextHandle,
												uid,
												toolPreferenceKey,
												null);
			
			// Each object becomes one Properties entry, from its tdsPreferenceName to a
			// Vector<byte[]> of its values. A later object with the same name replaces an earlier
			// one. The values arrive as byte arrays on contexts from getTDSContext, which lists
			// tdsPreferenceValues as a binary attribute.
			while(nEnum.hasMore()) {
				Vector<byte[]> byteVector = new Vector<byte[]>();
				prefObj = (TDSPreferenceObject)(Object)nEnum.next();
				String prefName = (String)prefObj.getAttributeIdVal("tdsPreferenceName");
				preferenceValues = prefObj.getAttributeIdVals("tdsPreferenceValues");
				for (int i = 0; i < preferenceValues.size(); i++) {
					prefVals = (byte[])preferenceValues.get(i);
					byteVector.add(prefVals);
				}
				prefProperties.put(prefName,byteVector);
			}
		}
		else {
			_log.log(Level.SEVERE,"Preference key is null or empty");
			throw new TDSException("Preference key is null or empty");
		}
		return prefProperties;
	}
	/**
	 * On a search error the trace is printed and the error is passed on.
	 */
	private TDSNamingEnumeration tdsPreferenceObjectSearch(LdapContext contextHandle,
			String uid,
			String toolPreferenceKey,
			String preferenceName) throws NamingException {
		NamingEnumeration namingEnum = null;
		Vector<NamingEnumeration> vec = new Vector<NamingEnumeration>();
		String filter = null;
		String attrs[] = {"objectclass","tdsFullyQualifiedObjectId","tdsPreferenceKey",
				"tdsPreferenceName","tdsPreferenceValues"};
		filter = TDSManagerHelper.getUpdatedPrefObjectSearchFilter(toolPreferenceKey,preferenceName);
		SearchControls cntrl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, attrs,true,false);
		cntrl.setCountLimit(Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));
		
		// Example: uid "u1" gives the base "tdsFullyQualifiedObjectId=u1,ou=User Preference,..."
		// with the suffix, which is the OU entry that addPreferenceObject binds objects under.
		String base = new StringBuffer("tdsFullyQualifiedObjectId")
									.append("=")
									.append(uid)
									.append(",")
									.append("ou=User Preference,dc=torlavex,dc=com")
									.toString();
	
		try{
			namingEnum = contextHandle.search(base,
									  filter, cntrl);
		}catch(NamingException e){
			e.printStackTrace();
			throw e;
		}
		vec.add(namingEnum);
		TDSNamingEnumeration tdsNamingEnum = new TDSNamingEnumeration(vec);
		return tdsNamingEnum;
	}
	/**
	 * A null directory object is refused. Search errors are printed and passed on, as in
	 * tdsPreferenceObjectSearch.
	 */
	private TDSNamingEnumeration tdsUserPreferenceOUSearch(LdapContext cntx, TDSDirObject dirObj)
		throws TDSException, NamingException{
		NamingEnumeration namingEnum = null;
		Vector<NamingEnumeration> vec = new Vector<NamingEnumeration>();
		String filter = null;
		if(dirObj == null) {
			_log.log(Level.SEVERE,"TDSDirObject parameter is null");
			throw new TDSException("TDSDirObject parameter is null");
		}
		String attrs[] = {"objectclass", "tdsObjectDN","tdsFullyQualifiedObjectId"};
		filter = TDSManagerHelper.getUpdatedUserPrefOUSearchFilter(dirObj);
		SearchControls cntrl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, attrs,true,false);
		cntrl.setCountLimit(Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));
	
		try{
			namingEnum = cntx.search ("ou=User Preference,dc=torlavex,dc=com",
									  filter, cntrl);
		}catch(NamingException e){
			e.printStackTrace();
			throw e;
		}
		vec.add(namingEnum);
		TDSNamingEnumeration tdsNamingEnum = new TDSNamingEnumeration(vec);
		return tdsNamingEnum;
	}
	
	public Vector<TDSRole> getDatabaseRoles(LdapContext context)
	throws NamingException {
		_log.info("Entered :");
		Vector<TDSRole> allRoles = new Vector<TDSRole>();
		try {
			// Same filter as getAllRoles with type 1, but inactive roles are never removed here.
			String filter = "(&(objectclass=telelogicRole)(cn=*)(tdsDOORSDatabaseId=*))";
			
			SearchControls constraints = new SearchControls();
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			constraints.setReturningObjFlag( true );
			constraints.setCountLimit(0);
			NamingEnumeration results = context.search("ou=Roles,dc=torlavex,dc=com", filter, constraints);
			while(results.hasMore()) {
				SearchResult result = (SearchResult)results.next();
				TDSRole tdsRole = (TDSRole)result.getObject();
				allRoles.add(tdsRole);
			}
			return allRoles;

		}catch (NamingException ne) {
			_log.log(Level.SEVERE, "Error in getting all the roles.", ne.getMessage());
			throw ne;
		}
		
	}
	
	/**
	 * Generates a new guid.
	 * @return String containing the guid
	 */
	public static String createGuid()
	{
		String guid = UUID.randomUUID().toString();
		return guid;
	}
	
	public TDSRole createTDSRole(LdapContext cntx,
								 String roleName,
								 TDSApplicationServer tdsAppServer)
	throws NamingException 
	{
		TDSRole role = new TDSRole(roleName);
		cntx.bind(role.getDN(),role);
		// The role is bound first. With an application server, its UID is then added as
		// tdsFullyQualifiedObjectId and the role is rebound. If that rebind fails, the role stays
		// bound without the id and the error is rethrown.
		if(tdsAppServer != null) {
			String appServerId = tdsAppServer.getUID();

				try {
					role.addAttribute("tdsFullyQualifiedObjectId",appServerId);
					cntx.rebind(role.getDN(), role);
				}catch (NamingException ne) {
					_log.log(Level.SEVERE, "Error in creating a role.", ne.getMessage());
					throw ne;
				}
		}
		return role;
	}

	public TDSRole getAdministratorRole(LdapContext context)
	{
		TDSRole adminRole = null;
		
		// A failed lookup gives null instead of an exception.
		try {
			adminRole = (TDSDirectoryAdminRole)context.lookup("cn=AdminGroup,cn=Configuration");
		}catch (NamingException e) {
			adminRole = null;
		}
		return adminRole;
	}
		
	public TDSRole getInactiveUserRole(LdapContext context)
	{
		// The search runs only while the cache is empty. performRoleSearch stores its result in
		// the same field, so when no role is found the next call searches again.
		if (tdsRole ==  null) {
			String filter = "(&(objectclass=torlavexRole)(cn=Inactive User))" ;
			tdsRole = performRoleSearch(context, filter);
		}
		return tdsRole;

	} //end method getInactiveUserRole
	
	private TDSRole performRoleSearch(LdapContext context, String filter) {
		try {
			
			SearchControls constraints = new SearchControls();
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			constraints.setReturningObjFlag( true );
			constraints.setCountLimit(0);
			NamingEnumeration results = context.search("ou=Roles,dc=torlavex,dc=com", filter, constraints);
			// Keeps the last result of the search in tdsRole and returns it. A search error is
			// logged, and the value the field already held is returned.
			while (results.hasMore())
			{
				SearchResult result = (SearchResult)results.next();
				tdsRole = (TDSRole)result.getObject();
			}
		}catch (NamingException ne)
		{
			_log.log(Level.SEVERE, "Error in getting all the roles.", ne.getMessage());
			_log.info("Error in getting all the roles." + ne.getMessage());
		}
		return tdsRole;
	}
	
	public TDSExternalRelationshipManager getExternalRelationshipManager() {
		return TDSExternalRelationshipManager.getInstance();
	}

	public TDSRelationshipTypeManager getRelationshipTypeManager()
	{
		return TDSRelationshipTypeManager.getInstance();
	}
	private TDSNamingEnumeration tdsRoleSearch(LdapContext cntx, 
			String filter, String attrs[])
		throws NamingException
	{
		SearchControls cntrl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
		cntrl.setCountLimit (Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));
		NamingEnumeration<SearchResult> namingEnum = null;
		Vector<NamingEnumeration> vec = new Vector<NamingEnumeration>();
		String searchBase = "";
		// Example: filter "(cn=Admin)" becomes "(&(objectclass=torlavexRole)(cn=Admin))". The
		// filter must already be in parentheses.
		filter = (new StringBuffer("(&(objectclass=torlavexRole)")
										.append("")
										.append(filter)
										.append(")")).toString();
		searchBase = "dc=torlavex,dc=com";
		
		try {
			namingEnum = cntx.search(searchBase,
									 filter,
									 cntrl);
			vec.add(namingEnum);
			return new TDSNamingEnumeration(vec);
		}catch(NamingException ne) {
			_log.info("NAMING EXCEPTION : " + ne.getMessage());
			throw ne;
		}	
	}
	/**
	 * Looks up the license preference settings object; the last one found
	 * is returned when no context is given.
	 * @param ctx
	 * @return the license preference settings
	 * @throws NamingException
	 */
	private TDSLicensePreference getLicensePreferenceSettings(LdapContext ctx)
		throws NamingException
	{
		// Unlike getConfigSettings, a failed lookup is rethrown here, so the license getters
		// report a missing entry instead of using a stale one.
		if (ctx != null) {
			try {
				_licensePreferenceSettings = (TDSLicensePreference)ctx.lookup("cn=TDSLicensePreferenceSettings,dc=torlavex,dc=com");
			} catch (NamingException e) {
				_log.info(e.toString());
				throw e;
			}
		}
		return _licensePreferenceSettings;
	}

	public Vector<String> getLicense_ProductFeatureNames(LdapContext context) throws TDSException {
  	
		try{
			_licensePreferenceSettings = getLicensePreferenceSettings(context);
			return (Vector<String>)_licensePreferenceSettings.getAttrIdVals("tdsLicenseProductFeatureName");
			
		}catch(NameNotFoundException nnfe) {
			_log.info("NameNotFoundException: " + nnfe.getMessage());
			throw new TDSException("Invalid License Preference object.");
		}
		catch(NamingException ne) {
			_log.info("NAMNING EXCEPTION: " + ne.getMessage());
			throw new TDSException("Invalid License Preference object.");
		}
	}

	public void setLicense_ProductFeatureNames(LdapContext context, String featureName) 
	throws TDSException {
  	
		try{
    		
			context.modifyAttributes(
					"cn=TDSLicensePreferenceSettings,dc=torlavex,dc=com",
					new ModificationItem[]{
						new ModificationItem(DirContext.ADD_ATTRIBUTE,
											 new BasicAttribute("tdsLicenseProductFeatureName", featureName))});
		}catch(NameNotFoundException nnfe) { 
			_log.info("NameNotFoundException " + nnfe.getMessage());
			throw new TDSException("Invalid License Preference object.");
		}
		catch(NamingException ne) { 
			_log.info("NAMING Exception: " + ne.getMessage());
			throw new TDSException("Invalid License product feature name attribute.");		
		}
	}

	public void setLicense_ProductFeatureNames(LdapContext context, Vector<TDSCVDFeatureObject> cvdFeatureVector) 
	throws TDSException {
  	
		try{
			if (cvdFeatureVector == null || cvdFeatureVector.size() == 0) {
				return;
			}
			
			ModificationItem [] mItem = new ModificationItem[cvdFeatureVector.size()];
			
			// Each feature gets its own modify: user-based features are added to
			// tdsLicenseProductFeatureName and all others are removed. A failing item is logged
			// and the rest still run, so only errors outside these requests, such as a null
			// element, become TDSException.
			for (int i =0;i<cvdFeatureVector.size();i++){
				TDSCVDFeatureObject featureObject = (TDSCVDFeatureObject)cvdFeatureVector.get(i);
				int opType = DirContext.ADD_ATTRIBUTE;
				
				if (!featureObject.isUserBased()) {
					opType = DirContext.REMOVE_ATTRIBUTE;
				}
				try {
					context.modifyAttributes("cn=TDSLicensePreferenceSettings,dc=torlavex,dc=com",
						new ModificationItem[]{
						new ModificationItem(opType,
						new BasicAttribute("tdsLicenseProductFeatureName", featureObject.getFeatureName()))});
				}catch(NamingException ne) {
					_log.info("NAMING Exception: " + ne.getMessage());
				}	
    		}
    	}catch(Exception ne) { 
			_log.info("NAMING Exception: " + ne.getMessage());
    		throw new TDSException("Invalid License product feature name attribute.");		
    	}
	}

 	public String getLicenseOptionsFilePath(LdapContext context) throws TDSException {
  		try{
  			_licensePreferenceSettings = getLicensePreferenceSettings(context);
  			// A missing options file path gives the empty string; only lookup failures become
  			// exceptions.
  			return (String)_licensePreferenceSettings.getAttrIdVal("tdsLicenseOptionsFilePathName","");
  		}catch(NameNotFoundException nnfe) {
  			_log.info("NameNotFoundException: " + nnfe.getMessage());
			throw new TDSException("Invalid License Preference object.");
  		}
  		catch(NamingException ne) {
  			_log.info("NAMNING EXCEPTION: " + ne.getMessage());
  			throw new TDSException("Invalid License Options file path.");
		}
	}

 	public void setLicenseOptionsFilePath(LdapContext context, String filePath) throws TDSException {
  		try{
  			context.modifyAttributes(
  					"cn=TDSLicensePreferenceSettings,dc=torlavex,dc=com",
					new ModificationItem[]{
						new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
											 new BasicAttribute("tdsLicenseOptionsFilePathName", filePath))});
  		}catch(NameNotFoundException nnfe) {
  			_log.info("NameNotFoundException: " + nnfe.getMessage());
			throw new TDSException("Invalid License Preference object.");
  		}
  		catch(NamingException ne) { 
  			_log.info("NAMING Exception: " + ne.getMessage());
  			throw new TDSException("Invalid License Options file path.");
  		}
	}

	public void	setLicenseCVDHostName(LdapContext context, String hostName) throws TDSException {
  		try{
  			context.modifyAttributes(
					"cn=TDSLicensePreferenceSettings,dc=torlavex,dc=com",
					new ModificationItem[]{
						new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
											 new BasicAttribute("tdsLicenseCVDHostName", hostName))});
  		}catch(NameNotFoundException nnfe) {
  			_log.info("NameNotFoundException: " + nnfe.getMessage());
  			throw new TDSException("Invalid License Preference object.");
  		}
  		catch(NamingException ne) { 
  			_log.info("NAMING Exception: " + ne.getMessage());	
  			throw new TDSException("Invalid License CVD hostname attribute.");
  		}
	}

	public void	setLicenseCVDPortNumber(LdapContext context, int portNumber) throws TDSException {
  		try{
  			// The port is stored as its decimal string, for example 27000 as "27000", with no
  			// range check.
  			context.modifyAttributes(
					"cn=TDSLicensePreferenceSettings,dc=torlavex,dc=com",
					new ModificationItem[]{
						new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
											 new BasicAttribute("tdsLicenseCVDPortNumber", String.valueOf(portNumber)))});
  		}catch(NameNotFoundException nnfe) {
  			_log.info("NameNotFoundException: " + nnfe.getMessage());
  			throw new TDSException("Invalid License Preference object.");
  		}
  		catch(NamingException ne) {
  			_log.info("NAMING Exception: " + ne.getMessage());
  			throw new TDSException("Invalid License CVD portnumber attribute.");
		}
	}

 	public String getLicenseCVDHostName(LdapContext context) throws TDSException {
  		try{
  			_licensePreferenceSettings = getLicensePreferenceSettings(context);
  			return (String)_licensePreferenceSettings.getAttrIdVal("tdsLicenseCVDHostName","");
  		}catch(NameNotFoundException nnfe) { 
  			_log.info("NameNotFoundException: " + nnfe.getMessage());
  			throw new TDSException("Invalid License Preference object.");
  		} 
  		catch(NamingException ne) { 
  			_log.info("NAMNING EXCEPTION: " + ne.getMessage());
  			throw new TDSException("Invalid License CVD hostname attribute.");
  		}
	}

	public String getLicenseCVDPortNumber(LdapContext context) throws TDSException {
  		try{
  			_licensePreferenceSettings = getLicensePreferenceSettings(context);
  			return (String)_licensePreferenceSettings.getAttrIdVal("tdsLicenseCVDPortNumber","");
  		}catch(NameNotFoundException nnfe) {
  			_log.info("NameNotFoundException: " + nnfe.getMessage());
  			throw new TDSException("Invalid License Preference object.");
  		} 

  		catch(NamingException ne) { 
  			_log.info("NAMNING EXCEPTION: " + ne.getMessage());
  			throw new TDSException("Invalid License CVD portnumber attribute.");
  		}
	}	
  	public void incrementNestedGroupCount() {
  		// The counter is static, so every caller shares one value. getGroupsOfUser and
  		// getAllParentGroupsOfUser set it back to zero.
  		_nestedGroupCount++;
  	}
  	
  	public int getNestedGroupCount() {
  		return _nestedGroupCount;
  	}
  	
  	/**
  	 * Trusted OS authentication is supported when tdsTrustedOSAuth is 1.
  	 */
  	public boolean isTrustedOSAuthSupported(LdapContext context) throws TDSException {
		
		if (context == null) {
			throw new TDSException("Invalid session");
		}
		boolean isSupported = false;
		try {
			int retVal = 0;
			// Only the value 1 means supported; any other number gives false. A missing or
			// non-numeric value makes parseInt throw NumberFormatException, which is not
			// converted.
			String retString = getConfigSettings(context).getAttrIdVal("tdsTrustedOSAuth");
			retVal = Integer.parseInt(retString);
			
			if(retVal != 1)
			{
					isSupported = false;
					return isSupported;
			}
			isSupported = true;
		} catch (NamingException e) {
			_log.info(e.toString());
			throw new TDSException(e);
		}
				
		return isSupported;
	}
  	
  	private boolean isApacheDirectoryServer(LdapContext context) {
  		boolean isApacheDS = false;
  		
  		try {
			TDSConfigurationSettings configSettings = getConfigSettings(context);
			int iVal = 0;
			
			try {
				// The attribute defaults to "0", and any positive number marks the server as
				// Apache. A non-numeric value counts as not Apache.
				iVal = Integer.parseInt(configSettings.getAttrIdVal("tdsIsApacheDirectoryServer","0"));
			} catch (Exception e) {
				// if we have any exception, we assume it is not apache DS
			}
			
			if (iVal > 0) {
				isApacheDS = true;
			}
		
			// When the settings entry cannot be read at all, the outer catch skips this
			// assignment. The shared flag then keeps its earlier value while false is returned.
			_isApacheDirectoryServer = isApacheDS;
			
		} catch (Exception e) {
		}
  		
		return isApacheDS;
  	}
	public boolean isApacheDirectoryServer() {
		return _isApacheDirectoryServer;
	}

	/**
	 * Updates the host name, port number, initial query string and protocol
	 * of the MiniAppToolConfiguration entry. Values that are not given keep
	 * the ones stored in the directory.
	 * 
	 * The credentials in the connection context used should have 
	 * administrative priviledges.
	 * 
	 * @param cntx
	 * @param hostName - new host name, null keeps the current one
	 * @param portNumber - new port number, a negative value keeps the current one
	 * @param urlSuffix - new URL suffix, null keeps the current one
	 * @param ldapProtocol - new protocol, null keeps the current one
	 * @throws TDSException
	 * @throws NamingException
	 */
	public void registerMiniERApp(LdapContext cntx, String hostName, int portNumber, 
    		String urlSuffix, String ldapProtocol) throws TDSException, NamingException
	{
		ModificationItem [] modificationItem = new ModificationItem[4];
		
		String hostNameInServer = null;
		String portNumberInServer = null;
		String protocolInServer = null;
		String initialQueryStringInServer = null;
		
		Attributes attrs = cntx.getAttributes("cn=MiniAppToolConfiguration,ou=Config,dc=torlavex,dc=com");
		NamingEnumeration ae = attrs.getAll();
		
		// Attribute names are matched ignoring case, and only the first value of each attribute is
		// kept.
		while(ae.hasMore()){
			Attribute attr = (Attribute)ae.next();
			
			if (attr.getID().compareToIgnoreCase("tdsHostName") == 0){
				hostNameInServer = (String) attr.getAll().next();
			}
			else if (attr.getID().compareToIgnoreCase("tdsPortNumber") == 0){
				portNumberInServer = (String) attr.getAll().next();
			}
			else if (attr.getID().compareToIgnoreCase("rdsProtocol") == 0){
				protocolInServer = (String) attr.getAll().next();
			}
			else if (attr.getID().compareToIgnoreCase("rdsInitialQueryString") == 0){
				initialQueryStringInServer = (String) attr.getAll().next();
			}
		}
		
		if (hostName != null) {
			hostNameInServer = hostName;
		}
		modificationItem[0] = 
			new ModificationItem(DirContext.REPLACE_ATTRIBUTE, 
								 new BasicAttribute("tdsHostName", hostNameInServer));
		// A negative port keeps the stored value, while 0 or more replaces it. For example -1
		// keeps "389", and 8080 writes "8080".
		if (portNumber >=0) {
			portNumberInServer = new Integer(portNumber).toString();
		}
		
		modificationItem[1] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, 
				 new BasicAttribute("tdsPortNumber", portNumberInServer));
		
		if (urlSuffix != null) {
			initialQueryStringInServer = urlSuffix;
		}
		modificationItem[2] = 
			new ModificationItem(DirContext.REPLACE_ATTRIBUTE, 
								 new BasicAttribute("rdsInitialQueryString", initialQueryStringInServer));
		
		if (ldapProtocol != null) {
			protocolInServer = ldapProtocol;
		}
		modificationItem[3] = 
			new ModificationItem(DirContext.REPLACE_ATTRIBUTE, 
								 new BasicAttribute("rdsProtocol",	protocolInServer));
	
		// All four REPLACE items are sent in one modify request.
		cntx.modifyAttributes("cn=MiniAppToolConfiguration,ou=Config,dc=torlavex,dc=com", modificationItem);
	}
	/**
	 * Searches the partition for the members of the metadata group. Each member's RDN becomes an
	 * OR term, and the terms are batched to the size the server returned in a first trial search.
	 * Any error is logged and an empty enumeration is returned.
	 */
	private TDSNamingEnumeration performSearchUsingMetaData(LdapContext cntx,
			String filter, LdapContext _tier1PooledContext,
			SearchControls cntrl, short searchType) throws NamingException {
		_log.info("entered meta data search");
		String sBase = null;
		TDSNamingEnumeration tdsNamingEnum = new TDSNamingEnumeration(new Vector<NamingEnumeration>());
		TDSPartition tdsPartition = null;
		try {
			// The partition is read again from cntx rather than taken from the caller, and
			// anything other than search base type 2 ends in the generic catch.
			tdsPartition = TDSManagerHelper.partitionExists(cntx);

			if (tdsPartition.getPartitionSearchBaseType() == 2) {
				TDSMetaDataInformation metaData = null;
				Vector<String> metaDataGroupMembers = TDSManagerHelper
						.getMembersOfMetaGroup(_tier1PooledContext,
								tdsPartition, searchType);

				sBase = tdsPartition.getSearchBase(searchType);
				StringBuffer searchFilter = new StringBuffer();
				Iterator<String> it = metaDataGroupMembers.iterator();
				
				_log.info("Number of members of group:"+metaDataGroupMembers.size());
				
				int filterLength = 0;
				
				Vector<NamingEnumeration> vect = new Vector<NamingEnumeration>();
				
				int serverResultLimit = 0;
				
				// Trial search: an OR of up to 1500 member RDNs, using the leftmost RDN of each
				// member DN. For example members "cn=a,ou=x" and "cn=b,ou=x" give
				// "(|(cn=a)(cn=b))".
				searchFilter.append("(|");
				filterLength = 0;
				String dn = "";
				
				// Count how many results the server returns for one search.
				while (it.hasNext() && filterLength < 1500) {
					dn = (String) it.next();
					searchFilter.append("(");
					
					LdapName name = new LdapName(dn);
					searchFilter.append(name.getRdn(name.getRdns().size()-1));
					
					searchFilter.append(")");
					
					filterLength++;
				}
				
				TDSNamingEnumeration tdsNamEnumForCount = null;
				searchFilter.append(")");

				if (filterLength != 0) {	
					Vector<NamingEnumeration> namEnumVector = new Vector<NamingEnumeration>();
					namEnumVector.add(_tier1PooledContext.search(sBase,
							searchFilter.toString(), cntrl));
					tdsNamEnumForCount = new TDSNamingEnumeration(namEnumVector);
					
					// Counting the trial results gives the batch size. For example, if 1500 RDNs
					// return 500 entries, each later batch holds 500 RDNs, so the members are
					// searched in three batches.
					while (tdsNamEnumForCount.hasMore()) {
						serverResultLimit++;
						tdsNamEnumForCount.next();
					}
				}
				
				_log.info("Size Limit at the server:"+serverResultLimit);
				
				it = metaDataGroupMembers.iterator();
				filterLength = 0;
				searchFilter = new StringBuffer();
	
				// When a filter is given it is wrapped in its own parentheses. For example filter
				// "objectclass=person" with members cn=a and cn=b gives
				// "(&(objectclass=person)(|(cn=a)(cn=b)))".
				while (it.hasNext()) {	
					if( filter != null && !filter.equals("")){
						searchFilter.append("(&("+filter+")");
					}	
					searchFilter.append("(|");
					for (filterLength = 0; filterLength < serverResultLimit; filterLength++) {
						
						if (it.hasNext()) {
							dn = (String) it.next();
							searchFilter.append("(");
	
							LdapName name = new LdapName(dn);
							searchFilter.append(name.getRdn(name.getRdns().size()-1));
	
							searchFilter.append(")");
						}	
						else {
							break;
						}	
					}
					searchFilter.append(")");
					
					if( filter != null && !filter.equals("")){
						searchFilter.append(")");
					}
					NamingEnumeration<SearchResult> tmp = null;

					if (filterLength != 0) {
						tmp = _tier1PooledContext.search(sBase, searchFilter.toString(), cntrl);
						// Only batches that report entries are kept, and the TDSNamingEnumeration
						// returns them in batch order.
						if (tmp.hasMore())
						{
							vect.add(tmp);
						}	
						searchFilter = null;
						searchFilter = new StringBuffer("");
					}
				}
				tdsNamingEnum = new TDSNamingEnumeration(vect);
				return tdsNamingEnum;
			} else {
				_log.info("MetaGroups not configured....");
				throw new TDSException("Invalid invocation...");
			}
		} catch (Exception e) {
			// Any failure is logged, and the empty enumeration created at the start is returned.
			// This includes a partition that is not of search base type 2, an unparsable member DN
			// or a search error.
			_log.log(Level.SEVERE, e.getMessage());
			_log.info("Exception : " + e.getMessage());
		}
		return tdsNamingEnum;
	}
}
