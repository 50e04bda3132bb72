package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import java.util.Vector;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.BasicControl;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import com.torlavex.tds.common.TDSInvalidCredentialsException;
import com.torlavex.tds.common.TDSNoSuchObjectException;
import com.torlavex.tds.common.TDSPasswordInHistoryException;
import com.torlavex.tds.common.TDSPrivilegeException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.apacheplugins.sasl.client.RDSSASLSecurityProvider;
import java.security.Security;
import java.util.Properties;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.ldap.InitialLdapContext;
import com.torlavex.tds.logger.TDSLogger;
import java.util.ArrayList;
import java.util.List;
import javax.naming.CommunicationException;
import com.torlavex.tds.common.TDSInactiveUserException;
import com.torlavex.tds.common.TDSPasswordExpiredException;
import com.torlavex.tds.common.TDSPasswordLockOutException;
import com.torlavex.tds.common.TDSPasswordResetException;
import com.torlavex.tds.common.TDSUserLockedException;
import com.torlavex.tds.engine.ldap.jndi.controls.passwordpolicy.TDSPasswordPolicyControl;
import java.util.Iterator;
import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.SortControl;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;
import javax.naming.PartialResultException;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSAppRegistryManager;
import com.torlavex.tds.engine.ldap.jndi.sso.TDSSSOManager;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSDirectoryAdminRole;
import com.torlavex.tds.engine.ldap.jndi.userpreference.TDSPreferenceObject;
import com.torlavex.tds.engine.ldap.jndi.userpreference.TDSUserPreferenceOU;
import java.util.Arrays;
import javax.naming.OperationNotSupportedException;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;
import com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSExternalRelationshipManager;
import com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSRelationshipTypeManager;
import java.util.UUID;
import com.torlavex.tds.engine.ldap.jndi.licensing.TDSCVDFeatureObject;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

public class TDSManager extends TDSObject implements TLSClientInterface {
	public static final String SCCS_ID = "@(#) %full_filespec:  TDSManager.java!24:java:1 %";

	protected static TDSManager _instance = null;
	protected Vector<String> _peopleSearchBase = null;
	protected Vector<String> _groupSearchBase = null;
	protected Vector<String> _changeSearchBase = null;
	protected Vector<String> _focalPointSearchBase = null;
	protected boolean _initClientLib = false;
	protected static boolean _initTdsManager = false;
	protected static Object _initMutex = new Object();
	private TDSConfigurationSettings _configSettings = null;
	private TDSPasswordPolicy _passwordPolicy = null;
	private LdapContext _masterTier1Context;
	private TDSPartition _tdsPartition;
	private boolean clientFlag = false;
	private boolean _isApacheDirectoryServer = false;

	private TDSRole tdsRole = null;

	private TDSLicensePreference _licensePreferenceSettings = null;

	protected static int _nestedGroupCount = 0;
	
	private static String _serverVersion = null;

	/**
	 * Raw filter by RDA clause.
	 */
	private static String rawFilterByRDA = null;

	/*
	 * Default maximum count for corporate searches.
	 */
	static int defaultMaxCorporateSearchCount = 1500;

	public static String getRawFilterByRDA() {
		return rawFilterByRDA;
	}

	/**
	 * Writes a static field, so the value is shared by every caller, not just this instance.
	 */
	public void setRawFilterByRDA(String rawFilterByRDA) {
		TDSManager.rawFilterByRDA = rawFilterByRDA;
	}

	protected TDSManager() {
	}

	/**
	 * If the lookup fails, the error is logged and the previously cached settings are returned,
	 * which are null if no lookup has ever succeeded.
	 */
	private TDSConfigurationSettings getConfigSettings(LdapContext ctx) {

		if (ctx != null) {
			try {
				_configSettings = (TDSConfigurationSettings) ctx
						.lookup("cn=TDSConfigurationSettings,dc=torlavex,dc=com");
			} catch (NamingException ne) {
				_log.info(ne.toString());
			}
		}
		return _configSettings;
	}

	/**
	 * Returns tdsOperationMode as a short; only 0, 1 and 2 are accepted, and any other value
	 * raises TDSException with the TLS0018 message.
	 */
	public short getOperationMode(LdapContext ctx) throws TDSException {
		int iOpMode = 1;
		short sOpMode = 1;

		if (ctx == null)
			throw new TDSException("Invalid session");

		try {
			TDSConfigurationSettings settings = getConfigSettings(ctx);
			if (settings == null)
				throw new TDSException("Configuration settings unavailable");
			iOpMode = Integer.parseInt(settings.getAttrIdVal(
					"tdsOperationMode"));

			if (iOpMode > 2 || iOpMode < 0)
				throw new TDSException(CurrentLocaleProperties
						.getString("TLS0018"));

		} catch (NamingException ne) {
			_log.info(ne.toString());
			throw new TDSException(ne);
		}

		sOpMode = (short) iOpMode;
		return sOpMode;
	}

	/**
	 * Creates the single instance under _initMutex; once _initTdsManager is set, later calls
	 * return _instance without taking the lock.
	 */
	public static TDSManager getInstance() {
		if (!_initTdsManager) {
			synchronized (_initMutex) {
				if (_instance == null) {
					_instance = new TDSManager();
					_initTdsManager = true;
				}
			}
		}
		return _instance;
	}

	/*
	 * Sets the password policy
	 */
	public void setPasswordPolicy(PasswordPolicy webtoppPwdPolicy,
			LdapContext ctx) throws NamingException, TDSPasswordPolicyException {
		// Refreshes the stored policy first, then binds the new Tivoli policy before rebinding,
		// which replaces whatever object is at that DN.
		try {
			TDSPasswordPolicy pwdPolicy = (TDSPasswordPolicy) ctx
					.lookup("cn=Password Policy, dc=torlavex,dc=com");
			pwdPolicy.updateTivoliPasswordPolicy(ctx);
			TDSPasswordPolicy tdsWtppPwdPolicy = new TDSPasswordPolicy(
					webtoppPwdPolicy, ctx);
			tdsWtppPwdPolicy.bindTDSTivoliPasswordPolicy(ctx);
			ctx
					.rebind(tdsWtppPwdPolicy.getDN(),
							tdsWtppPwdPolicy);

		} catch (NamingException ne) {
			_log.info(ne.getMessage());
			throw ne;
		} catch (TDSException se) {
			_log.info(se.getMessage());
			throw new TDSPasswordPolicyException(se.getMessage());
		}
	}

	@Override
	public PasswordPolicy getPasswordPolicy(LdapContext ctx)
			throws NamingException, TDSPasswordPolicyException {
		PasswordPolicy webtopPwdPolicy = null;
		TDSPasswordPolicy wtppPwdPolicy = null;

		try {
			wtppPwdPolicy = (TDSPasswordPolicy) ctx
					.lookup("cn=Password Policy, dc=torlavex,dc=com");
			wtppPwdPolicy.updateTivoliPasswordPolicy(ctx);
			// Fills the shared PasswordPolicy instance from the stored entry.
			webtopPwdPolicy = PasswordPolicy.getInstance();

			TDSManagerHelper.PopulatePasswordPolicy(webtopPwdPolicy,
					wtppPwdPolicy);
		} catch (NamingException ne) {
			_log.info("NAMING EXCEPTION : " + ne.getMessage());
			throw ne;
		} catch (TDSException se) {
			_log.info("RDS EXCEPTION : " + se.getMessage());
			throw new TDSPasswordPolicyException(se.getMessage());
		}

		return webtopPwdPolicy;
	}

	public void applyDefaultPasswordPolicy(TDSUser user, LdapContext ctx)
			throws NamingException, TDSException {
		
		if (_isApacheDirectoryServer)
			return;

		// Only modes 0 and 1 assign an individual policy; the Apache Directory Server case returns
		// before any lookup.
		if ( getOperationMode(ctx) == 0 || 
			 getOperationMode(ctx) == 1) {
			String pwdPolicyDN;

			// The policy entry is looked up once and cached, so later changes to the stored entry
			// are not seen by this instance.
			if (_passwordPolicy == null) {
				try {
					_passwordPolicy = (TDSPasswordPolicy) ctx
							.lookup("cn=Password Policy, dc=torlavex,dc=com");
				} catch (NamingException ne) {
					_log.info(ne.getMessage());
					throw ne;
				}
			}

			pwdPolicyDN = _passwordPolicy
					.getAttrIdVal("ibmPwdPolicyDN");

			// Request controls set here stay on ctx and are sent with later requests made through
			// the same context.
			BasicControl control = new BasicControl(
					"1.3.18.0.2.10.15");
			ctx.setRequestControls(new Control[] { control });

			ModificationItem[] modItemUserTemplateRequest = new ModificationItem[1];
			modItemUserTemplateRequest[0] = new ModificationItem(
					DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(
							"ibm-pwdIndividualPolicyDN",
							pwdPolicyDN));
			ctx.modifyAttributes(user.getDN(), modItemUserTemplateRequest);
		}
	}

    public void changeUserPassword(LdapContext ctx, String pszUserName,
        String pszCurrentPassword, String pszNewPassword)
        throws NamingException, TDSException
    {
        if (pszCurrentPassword == null || pszCurrentPassword == ""
            || pszCurrentPassword.isEmpty()) {
            throw new AuthenticationException(
                "password cannot be null or empty");
        }

        boolean pwreset = false;
        String userDN = TDSManagerHelper.constructDNnonCorporateMode(pszUserName);
        TDSUser entry;
        boolean verified = false;
        String pwreset_switch;
        boolean self_change = false;

        try {
            entry = (TDSUser) ctx.lookup(userDN);
            pwreset_switch = PasswordManager.getPasswordResetFlag(userDN, ctx);
            if (pwreset_switch == null) {
                pwreset_switch = "off";
            }

            if (pwreset_switch.equalsIgnoreCase("on") == true) {
                pwreset = true;
                TDSManagerHelper.checkIfPasswordIsValidOrExpired(ctx,
                    pszUserName, pszCurrentPassword);
            }
            else {
                verified = TDSManagerHelper.checkIfPasswordIsValidOrExpired(ctx,
                    pszUserName, pszCurrentPassword);

                if (verified == false) {
                    if (entry.canUserChangePassword() == false) {
                        throw new TDSPrivilegeException();
                    }
                    self_change = true;
                }
            }

            if ((1 == (pwreset ? 1 : 0)) || (true == verified)
                || (1 == (self_change ? 1 : 0))) {
                PasswordManager.changePassword(ctx, pszNewPassword, userDN);
            }

        }
        catch (InvalidAttributeValueException iae) {
            _log.log(Level.SEVERE, "LDAP Connect Failed!", iae);
            String exmsg = iae.getMessage();
            Pattern pwdInHistory = Pattern.compile("in history");
            Matcher matcher = pwdInHistory.matcher(exmsg.toLowerCase());
            if (matcher.find()) {
                throw new TDSPasswordInHistoryException(iae);
            }
            Pattern pwdTooShort = Pattern.compile("password too short");
            matcher = pwdTooShort.matcher(iae.getMessage());
            if (matcher.find()) {
                throw new TDSPasswordPolicyException("Password too short.");
            }
            throw iae;
        }
        catch (AuthenticationException ae) {
            _log.log(Level.SEVERE, "LDAP Connect Failed!", ae);
            throw new TDSInvalidCredentialsException(ae);
        }
        catch (NameNotFoundException nnfe) {
            _log.log(Level.SEVERE, "LDAP Connect Failed!", nnfe);
            throw new TDSNoSuchObjectException(nnfe);
        }
        catch (NamingException ne) {
            _log.log(Level.SEVERE, "LDAP Connect Failed!", ne);
            throw ne;
        }

        if (pwreset == true) {
            TDSManagerHelper.ModifyAttribute("tdsPasswordMustChange", "off",
                userDN, ctx);
        }
    }

    /**
     * initClientLib Initialize the TDS client library.
     */
    public synchronized void initClientLib() throws TDSException
    {
        if (true == this._initClientLib) {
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

        _setJNDIConnectionPoolingSystemProperties();
        this._initClientLib = true;
        return;

    }

    private void _setJNDIConnectionPoolingSystemProperties()
    {
        String pstrRetValue = null;

        // Set some connection attributes.
        String psProperty = "com.sun.jndi.ldap.connect.pool.authentication";
        pstrRetValue = TDSUtil.setSystemProperty(psProperty);
        _log.finer("Set Property: " + psProperty + " to: " + pstrRetValue);

        psProperty = "com.sun.jndi.ldap.connect.pool.debug";
        pstrRetValue = TDSUtil.setSystemProperty(psProperty);
        _log.finer("Set Property: " + psProperty + " to: " + pstrRetValue);

        psProperty = "com.sun.jndi.ldap.connect.pool.initsize";
        pstrRetValue = TDSUtil.setSystemProperty(psProperty);
        _log.finer("Set Property: " + psProperty + " to: " + pstrRetValue);

        psProperty = "com.sun.jndi.ldap.connect.pool.maxsize";
        pstrRetValue = TDSUtil.setSystemProperty(psProperty);
        _log.finer("Set Property: " + psProperty + " to: " + pstrRetValue);

        psProperty = "com.sun.jndi.ldap.connect.pool.prefsize";
        pstrRetValue = TDSUtil.setSystemProperty(psProperty);
        _log.finer("Set Property: " + psProperty + " to: " + pstrRetValue);

        psProperty = "com.sun.jndi.ldap.connect.pool.protocol";
        pstrRetValue = TDSUtil.setSystemProperty(psProperty);
        _log.finer("Set Property: " + psProperty + " to: " + pstrRetValue);

        psProperty = "com.sun.jndi.ldap.connect.pool.timeout";
        pstrRetValue = TDSUtil.setSystemProperty(psProperty);
        _log.finer("Set Property: " + psProperty + " to: " + pstrRetValue);
        return;

    }

    /**
     * getTDSContext Get the LDAP Context corresponding to the current user and
     * the client information. An "ldap://" URL and JNDI credentials are formed
     * and passed on to the JNDI context factory.
     * 
     * @param host
     *                The hostname of the TDS server
     * 
     * @param port
     *                The port at which the TDS server is running
     * 
     * @param userName
     *                The username. This could be a simple nickname or a full
     *                DN.
     * 
     * @param password
     *                The password string
     * 
     * @param clientInfo
     *                Information relating to the TLS client.
     * 
     * @param useTls
     *                Whether to use TLS or not
     * 
     * @return An LdapContext corresponding to the given user.
     * 
     * @exception NamingException
     *                thrown if something went wrong
     * 
     * @exception TDSException
     *                thrown if something went wrong
     */
    public LdapContext getTDSContext(String host, int port, String userName,
        String password, TLSClient_Info clientInfo, boolean useTls)
        throws NamingException, TDSException
    {
        return getTDSContext(host, port, userName, password, clientInfo,
            new Properties(), useTls);
    }

    /**
     * getTDSContext Get the LDAP Context corresponding to the current user and
     * the client information. An "ldap://" URL and JNDI credentials are formed
     * and passed on to the JNDI context factory.
     * 
     * @param host
     *                The hostname of the TDS server
     * 
     * @param port
     *                The port at which the TDS server is running
     * 
     * @param userName
     *                The username. This could be a simple nickname or a full
     *                DN.
     * 
     * @param password
     *                The password string
     * 
     * @param clientInfo
     *                Information relating to the TLS client.
     * 
     * @param factoryObject
     *                The object factory to use for the context.
     * 
     * @param useTls
     *                Whether to use TLS or not
     * 
     * @return An LdapContext corresponding to the given user.
     * @throws NamingException
     *                 failed to connect LDAP server
     * @throws TDSException
     *                 The TDS exception
     */
    public LdapContext getTDSContext(String host, int port, String userName,
        String password, TLSClient_Info clientInfo, String factoryObject,
        boolean useTls) throws NamingException, TDSException
    {
        // Create a property object and add the factory object to the provided
        // properties
        Properties properties = new Properties();
        properties.put(Context.OBJECT_FACTORIES, factoryObject);

        return getTDSContext(host, port, userName, password, clientInfo,
            properties, useTls);
    }

    /**
     * getTDSContext Get the LDAP Context corresponding to the current user and
     * the client information. An "ldap://" URL and JNDI credentials are formed
     * and passed on to the JNDI context factory.
     * 
     * @param host
     *                The hostname of the TDS server
     * 
     * @param port
     *                The port at which the TDS server is running
     * 
     * @param userName
     *                The username. This could be a simple nickname or a full
     *                DN.
     * 
     * @param password
     *                The password string
     * 
     * @param clientInfo
     *                Information relating to the TLS client.
     * 
     * @param baseProperties
     *                A base Properties object to use. The new Properties object
     *                will clone the base Properties object.
     * 
     * @param useTls
     *                Whether to use TLS or not
     * 
     * @return An LdapContext corresponding to the given user.
     * 
     * @exception NamingException
     *                failed to connect LDAP server
     * 
     * @exception TDSException
     *                The TDS exception
     * 
     */
    public LdapContext getTDSContext(String host, int port, String userName,
        String password, TLSClient_Info clientInfo,
        Properties baseProperties, boolean useTls)
        throws NamingException, TDSException
    {
        // Get a duplicate of the baseProperties
        Properties props = (Properties) baseProperties.clone();

        // The context to be returned
        LdapContext context = null;

        // Buffer for the provider URL
        StringBuffer urlBuffer = new StringBuffer();

        try {
            String adminDN = TDSUtil.getTDSUserDN(userName, getUserRDN(null),
                getTDSPeopleSearchBase(null).get(0));

            _log.config("Admin DN is: " + adminDN);
            _log.config("HostName " + " <:" + host + ":>" + " Port" + " <:"
                + port + ":>");

            // Set up context factory object.
            props
                .put(Context.INITIAL_CONTEXT_FACTORY,
                    "com.sun.jndi.ldap.LdapCtxFactory");

            urlBuffer.append("ldap://");
            urlBuffer.append(host);
            urlBuffer.append(":");
            urlBuffer.append(port);
            _log.info("RDS URL: " + urlBuffer.toString());

            props.put(Context.PROVIDER_URL, urlBuffer.toString());

            props.put(Context.SECURITY_PRINCIPAL, adminDN);
            props.put(Context.SECURITY_CREDENTIALS, password);

            if ((useTls == false)
                && (TDSProperties.getProperty("java.naming.ldap.factory.socket") == null)) {
                props.put("com.sun.jndi.ldap.connect.timeout", TDSProperties
                    .getProperty("LDAP_CONNECTION_TIMEOUT", "2000"));
            }

            props.put("com.sun.jndi.ldap.read.timeout", TDSProperties
                .getProperty("LDAP_CONNECTION_TIMEOUT", "2000"));

            props.put("com.sun.jndi.ldap.connect.pool", TDSProperties
                .getProperty("com.sun.jndi.ldap.connect.pool", "true"));

            if (TDSProperties.getProperty("java.naming.ldap.factory.socket") != null) {
                props
                    .put(
                        "java.naming.ldap.factory.socket",
                        TDSProperties
                            .getProperty("java.naming.ldap.factory.socket"));
            }

            if (useTls == true) {
                props.put("java.naming.security.protocol", "TLSv1.2");
                props
                    .put("java.naming.ldap.factory.socket",
                        "com.torlavex.tds.engine.ldap.jndi.net.ssl.TDSSSLSocketFactory");
                _log.info("Enabling TLS1.2 protocol for LDAPContext...");
            }

            // allow for the attribute tdsPreferenceValues to be binary
            props.put("java.naming.ldap.attributes.binary", "tdsPreferenceValues");

            // Remove the credential from the logged copy so that it is not
            // exposed in the TDS trace.
            Properties properties = (Properties) props.clone();
            properties.remove(Context.SECURITY_CREDENTIALS);
            _log.config("Connection Properties: " + properties.toString());

            Control[] connCtls = null;

            // This throws a NamingException if the connection fails.
            context = new InitialLdapContext(props, connCtls);
            _log.info("LdapContext Created...");

            // Reconnect so that a failed bind is reported here.
            context.reconnect(null);

            _log.info("LdapContext Reconnect Succeeded...");
            _log.info("Looking up version information");

            // A plain user name (not a DN): verify the admin entry and the
            // server version
            if (userName.split("=").length == 1) { // double-check user
                Attributes arevList = context.getAttributes(adminDN);
                if ((arevList == null) || (arevList.size() == 0))
                    {
                    _log.info("Invalid Administrator context..");
                    throw new TDSException("Invalid Administrator context!");
                }

                TDSVersion tdsVersionEntry = (TDSVersion) context
                    .lookup("cn=version number,dc=torlavex,dc=com");

                clientInfo.setTLSClientLibraryVersion("6.0.0.2");
                if ("6.0.0.2"
                    .compareTo(tdsVersionEntry
                        .getAttrIdVal("tlslibrarycompatibleversion")) < 0)
                    {
                    throw new TDSException(
                        "Invalid Directory Server version.");

                }
                clientInfo
                    .setTDSClientLibraryCompatibilityVersion(tdsVersionEntry
                        .getAttrIdVal("tlslibrarycompatibleversion"));

                clientInfo.setTDSVersion(tdsVersionEntry
                    .getAttrIdVal("tdsVersion"));

                _serverVersion = tdsVersionEntry.getAttrIdVal("tdsVersion");

                _log.info("Look up of version information succeded : "
                    + _serverVersion);
            }
        }

        catch (NamingException ne) {
            _log.log(Level.SEVERE, "LDAP Context Initialization Error!", ne);
            if (context != null) {
                context.close();
                context = null;
            }
            // Re-throw the NamingException caught
            throw ne;
        }

        catch (TDSException ex) {
            _log.log(Level.SEVERE, "TDSException Reported! ", ex);
            if (context != null) {
                context.close();
                context = null;
            }
            // Re-throw the TDSException caught
            throw ex;
        }

        finally {
            // Set all the properties to null
            props = null;
            urlBuffer = null;
        }

        TDSPartition partition = TDSManagerHelper.partitionExists(context);
        TDSConfigurationSettings settings = getConfigSettings(context);
        if (settings.isCorporateMode() == true && partition != null) {
            try {
                generateMasterTier1Context(context, partition);
            }
            // A failed master tier-1 context does not fail the connection
            catch (NamingException e) {
            }
            catch (TDSException tds) {
            }
        }

        _log.info(" Return Context and Exit. ");

        isApacheDirectoryServer(context);
        return (InitialLdapContext) context;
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
			// Tries the default administrator first. On any NamingException or TDSException, the
			// Apache administrator is tried once over RDS-SASL. Only that second attempt's failure
			// reaches the caller.
			_tdsContext = getTDSContext(hostname, port, "cn=root", 
												"<ROOT_PASSWORD>", new TLSClient_Info(), 
												"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory",
												sslEnabled);
		}catch (NamingException ne) {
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
     * Create an LdapContext that authenticates through the RDS SASL security
     * provider.
     * 
     * @param host
     *                Host name
     * @param port
     *                Port number
     * @param userName
     *                Authenticated user name
     * @param password
     *                Password for authenticating the user name
     * @param clientInfo
     *                Information relating to the TLS client.
     * @param factoryObject
     *                The object factory to use for the context.
     * @param useTls
     *                Indicates if TLS is to be used
     * @throws NamingException
     *                 If there is an issue with a JNDI calls when configuring
     *                 the connection
     * @throws TDSException
     *                 The TDS exception
     */
    private LdapContext getApacheSASLContext(String host, int port,
        String userName, String password, TLSClient_Info clientInfo,
        String factoryObject, boolean useTls)
        throws NamingException, TDSException
    {
        _log.info("getApacheSASLContext() Entered...");

        // Register the SASL security provider
        Security.addProvider(new RDSSASLSecurityProvider());

        // Create a property object and add the factory object to the provided
        // properties
        Properties properties = new Properties();
        properties.put(Context.OBJECT_FACTORIES, factoryObject);

        // Add the RDS SASL authentication
        properties.put(Context.SECURITY_AUTHENTICATION, "RDS-SASL");

        // Get the context
        return getTDSContext(host, port, userName, password, clientInfo,
            properties, useTls);
    }

    /**
     * setClientTool Set the type of JNDI connection (normal or client tool).
     * 
     * @param isClientTool
     *                Do we want a client tool connection?
     */
    public void setClientTool(boolean isClientTool)
    {
        clientFlag = isClientTool;
    }
  

  /**
   * Local matches are taken first, then, only in corporate mode with a partition, the corporate
   * directory fills the remaining capacity. For example, maxReturn 50 with 30 local users asks the
   * corporate side for 20.
   */
  public List<TDSUser> getAllUsers(LdapContext context, String filter, String[] searchAttrs, int maxReturn) throws TDSException, NamingException
  {

    TDSNamingEnumeration users = null;
    List<TDSUser> allUsers = null;

    TDSLogger.getInstance().printFilters("Raw Filter Received ", filter);

    try
    {
      // The same type code goes to attribute completion and to the search, so the two must be
      // changed together.
      searchAttrs = TDSManagerHelper.addMandatorySrchAttrsIfMissing(searchAttrs, (short) 0,getConfigSettings(context).isCorporateMode());
      // Get all local users... 
      users = tdsSearchNonCorporateMode(context, filter, searchAttrs, (short) 0, maxReturn);

      // create a local data structure for maintaining the list
      allUsers = new ArrayList<TDSUser>();

      while (users.hasMore())
      {
        TDSUser user = (TDSUser) users.next();
        // Null items are logged and skipped, and they do not count toward maxReturn.
        if(null == user)
        {
          _log.info("TDSManager.getAllUsers(): local user enumeration item returned null object");
          continue;
        }
        allUsers.add(user);    

        // The cap is an equality test, so it only stops the loop when maxReturn is at least 1;
        // with 0 or less every match is kept.
        if(allUsers.size() == maxReturn)
        {
          break;
        }

      }
      //do a check, if we are not in corporate mode, then do not proceed.
      if(getConfigSettings(context).isCorporateMode() == false)
      {
        return allUsers;
      }
      /*
       * Only when we have a partition we will proceed
       * with fetching the referenced users.
       */
      _tdsPartition = TDSManagerHelper.partitionExists(context);
      // add remaining corporate users if any... 
      if(_tdsPartition == null)
      {
        return allUsers;
      }

      /*
       * Otherwise, get all users from the corporate directory.
       */
      //Try to get the remaining Users Of Max returned users - Users obtained as local user.
      int remainingAvailableUsers  = maxReturn - allUsers.size(); 
      // Zero means the local pass already reached the limit, so the corporate directory is not
      // queried. The partition found above stays in _tdsPartition as a side effect.
      if(remainingAvailableUsers != 0)
      {
        List<TDSUser> msdUsers = getAllCorporateUsers(context, _tdsPartition, filter, searchAttrs, remainingAvailableUsers);    
        try
        {
          // A failing corporate list is only logged, so the local users gathered so far are still
          // returned.
          allUsers.addAll(msdUsers);
        }
        catch (Exception e)
        {
          _log.info("EXCEPTION :"+e.getMessage());
        }
      }
    }

    catch(Exception e)
    {
      // Rethrown unchanged; Java's precise rethrow keeps this within the declared checked
      // exceptions.
      throw e;
    }
    return allUsers;

  }


  /**
   * Corporate mode only affects which attributes are requested here; corporate users are never
   * added.
   */
  public List<TDSUser> getAllLocalUsers(LdapContext context, String filter,String[] searchAttrs, int maxReturn) throws TDSException, NamingException 
  {
    List<TDSUser> allUsers = null;

    TDSLogger.getInstance().printFilters("Raw Filter Received ", filter);

    try
    {
      searchAttrs = TDSManagerHelper.addMandatorySrchAttrsIfMissing(searchAttrs, 
          (short) 8,getConfigSettings(context).isCorporateMode());

      TDSNamingEnumeration localUsers = tdsSearchNonCorporateMode(context, filter, searchAttrs,
          (short) 8, maxReturn);

      /*
       * create a local data structure for maintaining the list 
       * of local users.
       */
      allUsers = new ArrayList<TDSUser>();

      while (localUsers.hasMore())
      {
        TDSUser local = (TDSUser) localUsers.next();
        if(null != local)
        {
          allUsers.add(local);  
          if (allUsers.size() == maxReturn)
          {
            break;
          }
          
        }
        else
        {
          _log.info("TDSManager.getAllUsers(): local user enumeration item returned null object");
        }
      }

    }
    catch(Exception e)
    {
      throw e;
    }
    /*
     * return all users retrieved so far because corporate 
     * users should not be picked for local search filter... 
     */
    return allUsers;
  }



  /**
   * Null items and objects that are not TDSGroup are dropped without logging and do not count
   * toward maxReturn.
   */
  public List<TDSGroup> getAllLocalGroups(LdapContext context, String filter,String[] searchAttrs, int maxReturn) throws TDSException, NamingException 
  {
    List<TDSGroup> allGroups = null;

    TDSLogger.getInstance().printFilters("Raw Filter Received ", filter);

    try
    { 
      searchAttrs = TDSManagerHelper.addMandatorySrchAttrsIfMissing(searchAttrs, 
          (short) 3,getConfigSettings(context).isCorporateMode());

      // Get all local groups...
      TDSNamingEnumeration localGroups = tdsSearchNonCorporateMode(context, filter, searchAttrs, 
          (short) 3, maxReturn);

      /*
       * create a local data structure for maintaining the list 
       * of local groups.
       */
      allGroups = new ArrayList<TDSGroup>();

      while (localGroups.hasMore())
      {
        TDSObject tdsobj = (TDSObject) localGroups.next();
        if((tdsobj != null) && (tdsobj instanceof TDSGroup))
        {
          TDSGroup local = (TDSGroup) tdsobj;
          allGroups.add(local);      
          if(allGroups.size() == maxReturn)
          {
            break;
          }
        }
      }
    }
    catch(Exception e)
    {
      throw e;
    }
    return allGroups;
  }

  /**
   * Returns the users referenced from the corporate directory partition.
   */
  public List<TDSUser> getAllCorporateUsers(LdapContext context, String filter, String searchAttrs[], int maxReturn) throws TDSException, NamingException 
  {
    // An empty list is returned when not in corporate mode or when no partition exists.
    List<TDSUser> corporateUsers = null;

    TDSLogger.getInstance().printFilters("Raw Filter Received ", filter);

    try
    {
      searchAttrs = TDSManagerHelper.addMandatorySrchAttrsIfMissing(searchAttrs, 
          (short) 9,getConfigSettings(context).isCorporateMode());

      /*
       * create a local data structure for maintaining the list 
       * of corporate users.
       */
      corporateUsers = new ArrayList<TDSUser>();

      //do a check, if we are not in corporate mode, then do not proceed.
      if(getConfigSettings(context).isCorporateMode() == false)
      {
        return corporateUsers;
      }

      /*
       * Only when we have a partition we will proceed
       * with fetching the referenced users.
       */
      _tdsPartition = TDSManagerHelper.partitionExists(context);
      // add remaining corporate users if any 
      if(_tdsPartition == null)
      {
        return corporateUsers;
      }

      // The list is still empty at this point, so the full maxReturn is passed to the
      // partition-taking overload.
      int remainingAvailableUsers  = maxReturn - corporateUsers.size(); 
      if(remainingAvailableUsers != 0)
      {
        List<TDSUser> msdUsers = getAllCorporateUsers(context,_tdsPartition, filter, searchAttrs, remainingAvailableUsers);    
        try
        {
          corporateUsers.addAll(msdUsers);
        }
        catch (Exception e)
        {
          _log.info("EXCEPTION :"+e.getMessage());
        }
      }
    }

    catch(Exception e)
    {
      throw e;
    }

    return (ArrayList<TDSUser>)corporateUsers;
  }

  /**
   * The cached master context is health-checked by a lookup of testFilter, and any naming failure
   * rebuilds it. A failed rebuild propagates to the caller.
   */
  public LdapContext getMasterLDAPContext(LdapContext ldapcontext,
      TDSPartition tdsPartition, String testFilter)throws NamingException, TDSException
  {
    synchronized (getInstance())
    {
      if (_masterTier1Context == null)
      {
        _masterTier1Context = generateMasterTier1Context(ldapcontext, tdsPartition);
      }
      else
      {
        /*
         * If an exception occurs during lookup, then the reference to the context
         * may be invalid... 
         */
        try{
          _masterTier1Context.lookup(testFilter);
        }
        catch(javax.naming.CommunicationException ce)
        {
          // CommunicationException is a subclass of NamingException, so this catch has to come
          // first; both branches rebuild the same way.
          _masterTier1Context = generateMasterTier1Context(ldapcontext, tdsPartition);
          ce.printStackTrace();
        }
        catch(NamingException ne)
        {
          _masterTier1Context = generateMasterTier1Context(ldapcontext, tdsPartition);
          ne.printStackTrace();
        }
      }
      return _masterTier1Context;
    }
  }
  
  /**
   * This holds both this object's monitor and the monitor of getInstance(). When called from
   * getMasterLDAPContext the second lock is already held, and Java monitors are reentrant.
   */
  public synchronized LdapContext generateMasterTier1Context(LdapContext ldapcontext,
      TDSPartition tdsPartition) throws NamingException, TDSException
  {
    synchronized (getInstance())
    {
      /*
       * Close existing context if any.
       */
      if( _masterTier1Context != null)
      {
        // The previous context is closed before a new one is built, so only one master context is
        // kept. If close throws, nothing new is built.
        _masterTier1Context.close();
        _masterTier1Context = null;
      }
      InitialLdapContext  tempContext = null;
      // kept outside the try, the retries reuse the same environment
      Properties props = null;

      try
      {
        
        if(tdsPartition != null)
        {
          _tdsPartition = tdsPartition;
          // Fetch the master corporate context from partition...
          String adminDN =  tdsPartition.getAttrIdVal("tdsPartitionAdminDN");
          String password = tdsPartition.getAttrIdVal("tdsPartitionAdminPassword");
          boolean sslEnabled = Boolean.valueOf(tdsPartition.getAttrIdVal("tdsSSLEnabled", 
              new Boolean(false).toString()));
          String hostName = tdsPartition.getAttrIdVal( "tdsHostName");
          String portnumber = tdsPartition.getAttrIdVal("tdsPortNumber");
          // A non-numeric port ends in the generic Exception branch, so the method returns null
          // instead of throwing. A value of "0389" is written into the URL as 389.
          int portNumber = Integer.parseInt(portnumber);

          // Keep the timeout in LDAP context.
          props = new Properties();
          props.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
          
          StringBuffer sb = new StringBuffer();
          sb.append("ldap://");
          sb.append(hostName);
          sb.append(":");
          sb.append(portNumber);
          
          _log.info("URL: " + sb.toString());
          props.put(Context.PROVIDER_URL, sb.toString() );
          if(isApacheDirectoryServer())
          {
            props.put("java.naming.security.authentication", "SIMPLE");
          }
          
          props.put(Context.SECURITY_PRINCIPAL,adminDN);
          props.put(Context.SECURITY_CREDENTIALS,password);
          props.put(Context.OBJECT_FACTORIES,"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory");

          // The connect timeout is set only for plain sockets with no configured socket factory.
          // The read timeout below is always set, and both use LDAP_CONNECTION_TIMEOUT, which
          // defaults to 2000 ms.
          if(!sslEnabled  && 
              com.torlavex.tds.common.TDSProperties.getProperty("java.naming.ldap.factory.socket") == null)
          {
            props.put("com.sun.jndi.ldap.connect.timeout", com.torlavex.tds.common.TDSProperties.getProperty("LDAP_CONNECTION_TIMEOUT","2000"));
          }
          //setting up read timeout for the tds objects
          props.put("com.sun.jndi.ldap.read.timeout", com.torlavex.tds.common.TDSProperties.getProperty("LDAP_CONNECTION_TIMEOUT","2000"));
          // Connection pooling is on unless the property is set otherwise.
          props.put("com.sun.jndi.ldap.connect.pool", com.torlavex.tds.common.TDSProperties.getProperty("com.sun.jndi.ldap.connect.pool","true"));
          
          //use the socket factory configured in the TDS properties, if any
          if(com.torlavex.tds.common.TDSProperties.getProperty("java.naming.ldap.factory.socket") != null)
          {          
            props.put("java.naming.ldap.factory.socket", com.torlavex.tds.common.TDSProperties.getProperty("java.naming.ldap.factory.socket"));
            
          }
          
          //prepare the secure socket.
          if(sslEnabled)
          {
            // These puts come after the configured socket factory, so with SSL enabled the SSL
            // factory replaces it.
            props.put(Context.SECURITY_PROTOCOL, "TLSv1.2");
            props.put("java.naming.ldap.factory.socket", "com.torlavex.tds.engine.ldap.jndi.net.ssl.TDSSSLSocketFactory");
            _log.info("Enabling TLS1.2 protocol for LDAPContext...");
          }
          // The field is assigned before reconnect, so it already refers to the new context if
          // reconnect fails.
          _masterTier1Context = new InitialLdapContext(props, null);
          _masterTier1Context.reconnect(null);
        }
        else
        {
          throw new TDSException("RDS Partition does not exist..!");
        }
      }
      catch (CommunicationException ce)
      {
        _log.log(Level.SEVERE, "Master Tier1 LDAP Context Initialization Error!"+ce.getMessage());
        //socket time-out occured for corporate context. Will retry.
        _log.info("socket time-out occured for corporate context. Will retry.");
        
        // Retries come on top of the first attempt and run without delay, so the default of 3
        // allows up to 4 attempts in total.
        int retries = 0;
        int maxRetries = 3;
        
                       
        //if the a value is not set , default would be 3 maxrety attempts 
        try
        {
          String attempts = TDSProperties.getProperty("LDAP_CONNECTION_RETRY_ATTEMPTS", String.valueOf(maxRetries));
          // An unparsable setting keeps the default of 3.
          maxRetries = Integer.parseInt(attempts);
         
        }
        catch (NumberFormatException nfx)
        {
          //ignore
        }
        
        //retry up to maxRetries times
        for (retries = 0; retries < maxRetries; retries++)
        {
          try
          {
            _masterTier1Context = new InitialLdapContext(props, null);
            _masterTier1Context.reconnect(null);
            _log.info("got the corporate context on retry.");
            return _masterTier1Context;
          }
          catch(CommunicationException ce1)
          {
            _log.info("retrying");
            // Only the last retry rethrows; earlier communication failures just loop again.
            if( retries + 1 == maxRetries) {
              _log.log(Level.SEVERE, "Retry failed. throwing back the exception", ce1);
              tempContext = null;
              _masterTier1Context = null;
              throw ce1;
            }
          }
          catch(NamingException ne2)
          {
            // Any other naming failure stops the retries at once.
            tempContext = null;
            _masterTier1Context = null;
            throw ne2;
          }
        }
      }
      catch (NamingException ne1)
      {
        /*
         * The initialized context is invalid,
         * discard it.
         */
        _log.log(Level.SEVERE, "Master Tier1 LDAP Context Initialization Error!", ne1);
        _log.info("NAMING EXCEPTION "+ne1.getMessage());
        
        tempContext = null;
        _masterTier1Context = null;
        throw ne1;
      }
      catch (TDSException tdse)
      {
        /*
         * Due to an error initializing RDS context,
         * discard it.
         */
        _log.log(Level.SEVERE, "TDSException Reported! ", tdse);
        _log.info("RDS EXCEPTION "+tdse.getMessage());
        tempContext = null;
        _masterTier1Context = null;
        throw tdse;
      }
      catch (Exception e)
      {
        // Other exceptions are swallowed, and the method returns null.
        _log.info("Exception occured :"+e.getMessage());
        tempContext = null;
        _masterTier1Context = null;
      }
      finally
      {
        if( tempContext != null)
        {
         tempContext = null;
      }
    }
      return _masterTier1Context;
    }
  }

  /*
   * Returns a new connection pooled instance of the given context,
   * retrying once on failure.
   */
  public LdapContext getConnectionPooledContext(LdapContext jndiContext) throws NamingException
  {
    // Each call builds a new context from jndiContext's environment, while pooling happens at the
    // connection level. Creation is tried twice before the exception is passed on.
    _log.info("Enter...");
    
    LdapContext pooledCtx = null;
    
    synchronized (_initMutex)
    {
      /*
       * Always create a NEW SHALLOW copy connection pooled context instance
       * from the referenced context. The implementation of the connection
       * pool is available at the connection level.
       */
      _log.info("About to return new instance of context...");
      
      
      // A null argument is rejected while the mutex is held, so no instance is attempted.
      if(jndiContext == null)
      {
        throw new NamingException("context passed to getConnectionPooledContext can not be null");
      }
      
      try
      {       
        pooledCtx = (LdapContext)jndiContext.newInstance(null);
      }
      catch(NamingException nex)
      {
        //retry once.. could be due to communication issues..
        _log.info("NAMING EXCEPTIOn......"+nex.getMessage());
        _log.info("retry once in getConnectionPooledContext..could be due to communication issues");
        try
        {
          pooledCtx = (LdapContext)jndiContext.newInstance(null);
        }
        catch(NamingException nex1)
        {
          _log.info("NAMING EXCEPTIOn......"+nex1.getMessage());
          throw nex1;
        }
      }    
      
    }
    /*
     * Return the connection pooled context instance.
     */
    return pooledCtx;
  }
  
  
  /**
   * The DNs are removed from the group's uniquemember vector in place, and the result is written
   * back.
   */
  public void removeUsersFromGroup(Vector<String> userDNs,TDSGroup tGroup,LdapContext ldapContext) throws NamingException
  {
    Vector<String> attrVals;
    try
    {
      attrVals = (Vector)tGroup.getAttrIdVals("uniquemember");
    }
    catch(NamingException nx )
    {
      _log.info("Unable to get userDns in a group");
      throw nx;
    }
    for(int i=0;i<userDNs.size();i++)
    {         
      if (attrVals != null)
      {
        // Only lowercase stored values match, and Vector.remove drops only the first equal entry.
        attrVals.remove(((String)userDNs.get(i)).toLowerCase());
      }
    }
    // This runs even when the group had no uniquemember values, in which case attrVals is null.
    tGroup.addAttributeMultipleValues("uniquemember", attrVals,false); 
    
  }
	
	/**
	 * Each member is removed in its own request. A failure is only logged and does not stop the
	 * rest.
	 */
	public void removeMembersFromGroup(Vector<String> members, TDSGroup grp, LdapContext connection) throws NamingException {
		String mem;
		for (int i = 0; i < members.size(); i++) {
			mem = members.get(i);
			try {
				connection.modifyAttributes(grp.getDN(), new ModificationItem[] { new ModificationItem( DirContext.REMOVE_ATTRIBUTE, (new BasicAttribute("uniquemember",mem))) });
			} catch (NamingException e) {
				_log.info("NAMING EXCEPTION :" + e.getMessage());
			} catch (Exception e) {
				_log.info("EXCEPTION :" + e.getMessage());
			}
		}
	}
	
	public void resetPassword(LdapContext connection, String uid, String newPassword) throws NamingException, TDSException{
		try {
			String dn = TDSManagerHelper.constructDNnonCorporateMode(uid);
			TDSUser tdsUser = (TDSUser) connection.lookup(dn);
			// The old MD5 value is removed only when present. Removing a value the entry lacks is
			// an LDAP error.
			if(tdsUser.getAttrIdVal("tdsDOORSMD5Password") != null)
				connection.modifyAttributes(dn, new ModificationItem[] { new ModificationItem( DirContext.REMOVE_ATTRIBUTE, (new BasicAttribute("tdsDOORSMD5Password", tdsUser.getAttrIdVal("tdsDOORSMD5Password")))) });				
			PasswordManager.changePassword(connection, newPassword, tdsUser);
			// The reset flag forces the user to change the new password at next logon.
			PasswordManager.setPasswordResetFlag(dn, "on", connection);
		 }catch(InvalidAttributeValueException iave){
			_log.log(Level.SEVERE, "LDAP Connect Failed!", iave);
			String errorCode = iave.getMessage();
			String pattern = "in history";
			Pattern r = Pattern.compile(pattern);
			Matcher m = r.matcher(errorCode.toLowerCase());
			boolean is_PwdInHistory = m.find();
			
			if(is_PwdInHistory){
				throw new TDSPasswordInHistoryException(iave);
			} else {
				pattern = "password too short";
				r = Pattern.compile(pattern);
				m = r.matcher(iave.getMessage());
				boolean is_PwdTooShort = m.find();
				if(is_PwdTooShort){
					throw new TDSPasswordPolicyException("Password too short.");
				} else {
					throw iave;
				}
			}
		} catch(AuthenticationException ae){
			_log.log(Level.SEVERE, "LDAP Connect Failed!", ae);
			throw new TDSInvalidCredentialsException(ae);
		} catch (NameNotFoundException nnfe){
			_log.log(Level.SEVERE, "LDAP Connect Failed!", nnfe);
			throw new TDSNoSuchObjectException(nnfe);
		} catch (NamingException ne){
			_log.log(Level.SEVERE, "LDAP Connect Failed!", ne);
			throw ne;
		}
	}
	
	@Override
	public boolean isOperatingSystemAuthenticationSupported() {
		return false;
	}
	
	@Override
	public TDSUser authenticateTDSUser(LdapContext connection, String uid, String password) throws NamingException, TDSException {
		TDSUser user;
		if(uid == null || uid == "" || uid.isEmpty()){
			throw new AuthenticationException("uid cannot be null or empty");
		}
		
		TDSConfigurationSettings configSettings = getConfigSettings(connection);
		if(configSettings == null) {
			throw new TDSException("Invalid Configuration");
		}
		
		if(configSettings.isCorporateMode()) {
			_log.info("Call Corporate Authentication!");
			try {
				user = authenticateCorporateUser(connection, uid, password);
			} catch(TDSNoSuchObjectException e) {
				// fall back to the local directory only on servers that support it
				if((isApacheDirectoryServer() || getServerVersion(connection).compareTo("5.2.0.0") < 0)
						&& (!isApacheDirectoryServer() || getServerVersion(connection).compareTo("5.1.0.0") < 0)) {
					throw new TDSInvalidCredentialsException(new AuthenticationException());
				}
				user = authenticateNonCorporateUser(connection, uid, password);
			} catch(NameNotFoundException e) {
				// Same version rule as the TDSNoSuchObjectException branch above.
				if((isApacheDirectoryServer() || getServerVersion(connection).compareTo("5.2.0.0") < 0)
						&& (!isApacheDirectoryServer() || getServerVersion(connection).compareTo("5.1.0.0") < 0)) {
					throw new TDSInvalidCredentialsException(new AuthenticationException());
				}
				user = authenticateNonCorporateUser(connection, uid, password);
			}
		} else if(configSettings.isOSMode()) {
			_log.info("Call OS Authentication!");
			// OS mode requires a password before the directory is searched.
			if(password == null || password.isEmpty()) {
				_log.severe("User password is not set/empty");
				throw new AuthenticationException("password cannot be null or empty");
			}
			TDSUser rdsUser;
			try {
				rdsUser = null;
				// escape filter special characters in the uid
				StringBuilder escapedUid = new StringBuilder();
				for(char c : uid.toCharArray()) {
					if(c == '\\' || c == '*' || c == '(' || c == ')' || c == '\0') {
						// LDAP filter escaping writes each special character as a backslash and
						// two hex digits, so '*' becomes \2a and '(' becomes \28. This stops a uid
						// from widening the search.
						escapedUid.append(String.format("\\%02x", (int) c));
					} else {
						escapedUid.append(c);
					}
				}
				String filter = "(uid=" + escapedUid + ")";
				_log.info("Filter being passed to RDS for searching is: " + filter);
				TDSNamingEnumeration results = tdssearch(connection, filter, null, (short) 8);
				if(!results.hasMore()) {
					_log.severe("User is not found in RDS - 1.");
					throw new AuthenticationException("User not present in RDS");
				}
				_log.info("User search returned an RDS user");
				// Only the first match is used. If it is not a TDSUser, rdsUser stays null.
				TDSObject tdsObject = results.next();
				if(tdsObject instanceof TDSUser) {
					rdsUser = (TDSUser) tdsObject;
					_log.info("User is RDS is " + rdsUser.getDN());
				}
			} catch(NamingException e) {
				_log.severe("User is not found in RDS - 2.");
				throw new AuthenticationException("User not present in RDS");
			}
			_log.info("Sending for OS mode authentication now...");
			// Apache servers use their own OS authentication path. Other servers use
			// authenticateOSUser.
			if(isApacheDirectoryServer()) {
				_log.info("OS mode auth processing for Apache");
				user = authenticateApacheOSUser(connection, rdsUser, password);
			} else {
				_log.info("OS mode auth processing for Tivoli");
				user = authenticateOSUser(connection, rdsUser, password);
			}
		} else {
			_log.info("Call Non Corporate Authentication!");
			user = authenticateNonCorporateUser(connection, uid, password);
		}
		return user;
	}
	
	public boolean isWebSSOEnabled(LdapContext connection) throws NamingException {
		_log.info("Enter.");
		TDSConfigurationSettings conf = getConfigSettings(connection);
		return conf.isWebSSOEnabled();
	}
	
	public String getUserLogonAttribute(LdapContext rdsjndi) throws TDSException {
		String userLogonAttr = null;
		boolean isCorporate = false;
		
		if(rdsjndi == null) {
			throw new TDSException("Invalid session");
		}
		
		// Cached settings are preferred. Otherwise the settings are fetched through the given
		// context.
		if(_configSettings == null) {
			isCorporate = getConfigSettings(rdsjndi).isCorporateMode();
		} else {
			isCorporate = _configSettings.isCorporateMode();
		}
		
		if(isCorporate) {
			if(_tdsPartition != null) {
				try {
					userLogonAttr = _tdsPartition.getAttrIdVal("tdsPartitionLogonAttribute", "uid");
				} catch(NamingException ne) {
					// ignored, the logon attribute stays null
				}
				
			} else {
				userLogonAttr = "uid";
			}

		} else {
			userLogonAttr = "uid";	
		}
		return userLogonAttr;
	}
	
	private TDSUser authenticateNonCorporateUser(LdapContext jndiContext,String uid, String password) throws NamingException,TDSException{
		
		// An empty password is refused here before any bind is attempted.
		if(password == null || password == "" || password.isEmpty()){
			throw new AuthenticationException("password cannot be null or empty");
		}
		
		Properties inputProps = null;
		LdapContext subContext = null;
		TDSUser user = null;
		String passwordReset;
		
		try{
			String authDN = TDSManagerHelper.constructDNnonCorporateMode(uid);
			user = (TDSUser) jndiContext.lookup(authDN);
			if(user.isInactiveUser(jndiContext))
				throw new TDSInactiveUserException();
			inputProps = (Properties) jndiContext.getEnvironment().clone();
			// Pooling is off so this bind, made with the user's own credentials, gets a dedicated
			// connection rather than one from the shared pool.
			inputProps.put("com.sun.jndi.ldap.connect.pool", "false");
			if(isApacheDirectoryServer()){
				inputProps.put("java.naming.security.authentication", "SIMPLE");
			}
			inputProps.put("java.naming.security.principal", authDN);
			inputProps.put("java.naming.security.credentials", password);
			inputProps.put("java.naming.factory.control", "com.torlavex.tds.engine.ldap.jndi.controls.passwordpolicy.TDSPasswordPolicyControlFactory");
			// Creating the context performs the bind with the user's DN and password. Bad
			// credentials surface here as AuthenticationException.
			subContext = new InitialLdapContext(inputProps, null);
			Properties clonedProps = (Properties)inputProps.clone();
			// The password is dropped from the copy before the properties are logged.
			clonedProps.remove("java.naming.security.credentials");
			_log.info("Auth Props: " + clonedProps.toString());
			Control[] ctrl = null;
			if(isApacheDirectoryServer()){
				// On Apache no policy control is sent. The entry is re-read after the bind
				// instead.
				user = (TDSUser) jndiContext.lookup(authDN);
			} else {
				ctrl = new Control[1];
				ctrl[0] = new TDSPasswordPolicyControl(true);
				// Rebinds with the password-policy control so the server returns policy status in
				// the response controls.
				subContext.reconnect(ctrl);
			}
			
			_log.info("LdapContext Auth Reconnect Succeeded...");
		}catch(InvalidAttributeValueException iave){
			_log.log(Level.SEVERE, "LDAP Connection Failed!", iave);
			String errmsg = iave.getMessage();
			// Only the text after the first '-' is tested. "history" means a reused password. Any
			// other message is treated as a lockout.
			errmsg = errmsg.split("-")[1];
			if(errmsg.contains("history"))
				throw new TDSPasswordInHistoryException(iave);
			else
			throw new TDSPasswordLockOutException(iave);
		}catch(AuthenticationException ae){
			_log.log(Level.SEVERE, "LDAP Connection Failed!", ae);
			String errMsg = ae.getMessage().toLowerCase();
			String pattern = "password has expired";
			Pattern r = Pattern.compile(pattern);
			Matcher matcher = r.matcher(errMsg);
			boolean result = matcher.find();
			
			if(result)
				throw new TDSPasswordExpiredException();
			else{
				pattern = "password locked out";
				r = Pattern.compile(pattern);
				matcher = r.matcher(errMsg);
				result = matcher.find();
				if(result){
					throw new TDSPasswordLockOutException(new InvalidAttributeValueException(errMsg));
				} else {
					throw new TDSInvalidCredentialsException(ae);
				}
			}
		}catch (NameNotFoundException nnfe){
			_log.log(Level.SEVERE, "LDAP Connection Failed!", nnfe);
			throw new TDSInvalidCredentialsException(nnfe);
		}catch(NamingException e){
			// A locked account is recognised only by this exact server message text.
			if(e.getMessage().contains("Error, Account is locked")){
				_log.info("User Account locked.");
				throw new TDSUserLockedException();
			}else{
				_log.log(Level.SEVERE, "LDAP Connection Failed!", e);
				throw e;
			}
		}finally{
			if(subContext != null) {
				// This runs in finally so password-policy response controls are read even when the
				// bind failed. It runs before the exception propagates.
				TDSManagerHelper.parseResponseControls(subContext.getResponseControls(), user, jndiContext);
				subContext.close();
				inputProps = null;
				passwordReset  = null;
				subContext = null;
			}
		}
		// Checked only after a successful bind. A flag of "on", as set by resetPassword, rejects
		// the logon until the password is changed.
		passwordReset = PasswordManager.getPasswordResetFlag(user.getDN(), jndiContext);
		if(passwordReset != null && passwordReset.equalsIgnoreCase("on")){
			throw new TDSPasswordResetException();
		}
		return user;
	}
	
	private TDSUser authenticateCorporateUser(LdapContext jndiContext, String uid, String password) throws NamingException, TDSException {
		if(uid != null) {
			_log.info("uid is " + uid);
		} else {
			_log.info("uid is");
		}
		TDSPartition partition = TDSManagerHelper.partitionExists(jndiContext);
		try {
			synchronized(getInstance()) {
				// The master context is cached across calls and shared under the getInstance()
				// lock. An existing one is probed with a lookup rather than rebuilt.
				if(_masterTier1Context == null) {
					_masterTier1Context = generateMasterTier1Context(jndiContext, partition);
				} else {
					// checks that the cached master context is still usable
					_masterTier1Context.lookup(partition.getAttrIdVal("tdsPrimarySearchBaseSuffix"));
				}
			}
		} catch(TDSInvalidCredentialsException e) {
			throw e;
		} catch(AuthenticationException e) {
			_log.info("Authentication failed for logon attribute = " + uid);
			throw e;
		} catch(CommunicationException e) {
			// On a communication failure the context is rebuilt once. An error from the rebuild
			// propagates to the caller.
			_log.info("COMMUNICATION EXCEPTION.... and RETRYING." + e.getMessage());
			synchronized(getInstance()) {
				_masterTier1Context = generateMasterTier1Context(jndiContext, partition);
			}
		} catch(NamingException e) {
			_log.info("NAMING EXCEPTION....." + e.getMessage());
			throw e;
		}
		// The user is verified against the partition through a pooled context derived from the
		// master context.
		return TDSManagerHelper.isUserAuthSuccAgainstPartition(jndiContext, uid, password,
				getConnectionPooledContext(_masterTier1Context), partition);
	}

	private TDSUser authenticateOSUser(LdapContext ldapContext, TDSUser tdsUser, String password) throws NamingException, TDSException
	{	
		try
		{
			final String uid = tdsUser.getAttrIdVal("uid");
			// Any failure here, including a response of another type, is rethrown as
			// AuthenticationException carrying only the message. Success is signalled just by
			// returning tdsUser.
			final TDSOSExtendedResponse extendedResponse = (TDSOSExtendedResponse) ldapContext.extendedOperation(
			new TDSOSExtendedRequest(uid, password));
			_log.info(" Ext Response ID is: " + extendedResponse.getID());
	
		}
		catch(Exception e)
		{
			throw new AuthenticationException(e.getMessage());
		}			
	
		return tdsUser;
	}
	
	private TDSUser authenticateApacheOSUser(LdapContext ldapContext, TDSUser tdsUser, String password) throws NamingException, TDSException
	{	
		Properties properties = null;
		LdapContext userCtx = null;
		try
		{
			final String uid = tdsUser.getAttrIdVal("uid");
			// The environment is cloned so these overrides do not change the caller's context.
			// Pooling is turned off so this bind opens its own connection and is not kept in the
			// pool.
			properties = (Properties)ldapContext.getEnvironment().clone();
			properties.put("com.sun.jndi.ldap.connect.pool", "false");
			properties.put(Context.SECURITY_AUTHENTICATION,"SIMPLE");
			properties.put(Context.SECURITY_PRINCIPAL, "uid=osuser,ou=people,dc=torlavex,dc=com");
			// The credential is the uid and the password joined by a colon; uid "u1" and password
			// "p1" give "u1:p1". The bind itself is always made as the fixed principal above.
			properties.put(Context.SECURITY_CREDENTIALS, uid + ":" + password);
			// Creating the context performs the bind. A rejected bind is reported as
			// TDSInvalidCredentialsException, and any other NamingException propagates unchanged.
			userCtx = new InitialLdapContext(properties,null);
		}
		catch(AuthenticationException e)
		{
			_log.log(Level.SEVERE,"RDS apache OS authentication failed! ",e);
			throw new TDSInvalidCredentialsException(e);
		}
		finally
		{
			// The context exists only to prove the credentials, so it is closed at once. On
			// success tdsUser is returned unmodified.
			if (userCtx != null)
			{
				userCtx.close();
				userCtx = null;
				properties = null;
			}
		}
		return tdsUser;
	}

	public boolean canTDSUserChangePassword(LdapContext ldapContext, String dnUser) throws TDSException, NamingException 
	{
		boolean status;

		status = PasswordManager.canUserChangePassword(dnUser,ldapContext);
		
		return status;
	}
	
	public Vector<String> getTDSPeopleSearchBase(LdapContext ldapContext) throws TDSException
	{
		 _log.info("Enter");
		// The field itself is returned, so callers share this Vector with the manager.
		return _peopleSearchBase;
	}
	
	public Vector<String> getTDSGroupSearchBase(LdapContext ldapContext) throws TDSException
	{
		 _log.info("Enter");
		return _groupSearchBase;
	}
	
	public Vector<String> getTDSApplicationDataSearchBase(LdapContext ldapContext, short containerType) throws TDSException 
	{
		   Vector<String> apSearchBase = null;
		   // Container type 101 maps to the change bases and 100 to the focal point bases. Any
		   // other value yields null.
		   switch(containerType)
		   {
			   case 101:
			   apSearchBase = _changeSearchBase;
			   break;
			   case 100:
			   apSearchBase = _focalPointSearchBase;
			   break;
		   }
		   return apSearchBase;
	}
		
	public String getUserRDN(LdapContext ldapContext ) throws TDSException 
	{
		return "UID";
	}
	
		//it handles the closing of the ldapContext passed in the LDAPContext parameter
	 public void releaseTDSContext(LdapContext ldapContext ) throws NamingException 
	 {
		 try 
		 {
			_log.info("Enter...");
			 ldapContext.close();
			 _log.info("Released Context...");
		 } 
		 catch (NamingException e) 
		 {
			// A close failure is logged and then rethrown to the caller.
			_log.log(Level.SEVERE,"LDAP Context Close Error!",e);
			throw e;
		 }
	 }
	 
	 public void uninitializeClientLib() throws TDSException 
	 {
		// nothing to clean up
	 }
	 
	 public TDSNamingEnumeration tdssearch(LdapContext ldapContext,String userSpecifiedFilter, String[] attrsToGet,short userSpecifiedSearchType, Vector<TDSPartition> partitions ) throws NamingException
	 {
		TDSNamingEnumeration localSearchResults =null ;
		 TDSNamingEnumeration searchResults;
		 switch(userSpecifiedSearchType)
		 {
		 	case 5:
			    case 6:
			         // application data searches go to the application registry
			         searchResults = getAppRegistryManager().tdssearch(ldapContext,userSpecifiedFilter, attrsToGet, userSpecifiedSearchType);
			         break;
			    case 7:
			         searchResults = tdsRoleSearch( ldapContext,userSpecifiedFilter, attrsToGet);
			         break;
			
			    default:
			    TDSLogger.getInstance().printFilters("Filter Sending for tdssearch ",userSpecifiedFilter);

			         try
			         {
			             //Add the mandatory attributes needed to build ID element for the result set.
			             
			             attrsToGet = TDSManagerHelper.addMandatorySrchAttrsIfMissing(attrsToGet,userSpecifiedSearchType,
						      getConfigSettings(ldapContext).isCorporateMode());
						 boolean isCorpMode = getConfigSettings(ldapContext).isCorporateMode();
			             if(isCorpMode) //cororate mode
			             {
							 
							 // With no partitions given, the base partition is used. Otherwise the
							 // first non-null TDSPartition wins. If every element is null,
							 // _tdsPartition keeps whatever an earlier call left in it.
							 if((partitions==null)|| (partitions.size()==0))
			                  _tdsPartition = TDSManagerHelper.partitionExists(ldapContext); //_tdsPartition is the basePartition now
							 else
							 {
								 for (int i = 0; i < partitions.size(); i++) 
								 {
									 if(partitions.get(i)==null)
										continue;
									 else
									 {
										 if((partitions.get(i)) instanceof TDSPartition)
										 {
											 _tdsPartition = (TDSPartition) partitions.get(i);
											 break;
										 }
									 }
								 }		
								 
							}
							 
			                 TDSLogger.getInstance().printFilters("Filter Sending for tdsSearchCorporateMode ",userSpecifiedFilter);

			                 // tdsSearchCorporateMode reads _tdsPartition, so the partition must
			                 // be chosen before this call.
			                 localSearchResults =tdsSearchCorporateMode(ldapContext,userSpecifiedFilter, attrsToGet,
			                 userSpecifiedSearchType);
							 
							 TDSLogger.getInstance().printFilters("Filter Sending for combineWithLocalUsers for local Search ",userSpecifiedFilter);
							 // Corporate and local searches return here directly. searchResults is
							 // assigned only for types 5 to 7.
							 return combineWithLocalUsers(localSearchResults,ldapContext,userSpecifiedFilter, attrsToGet, userSpecifiedSearchType);
			             }
			             else //local mode
			             {
			                 TDSLogger.getInstance().printFilters("Filter Sending for tdsSearchNonCorporateMode ",userSpecifiedFilter);
							
			                 return tdsSearchNonCorporateMode(ldapContext,userSpecifiedFilter, attrsToGet,
			                 userSpecifiedSearchType);
			             }
			             
			         }
			         catch(NamingException nEx)
			         {
				    	 _log.info(nEx.toString(true));
				    	 throw nEx;
			         }
		 }
		 return searchResults;
	 }
	 
   	private TDSNamingEnumeration combineWithLocalUsers(TDSNamingEnumeration localSearchResults,LdapContext ldapContext,String userSpecifiedFilter, 
		   String[] attrsToGet, short userSpecifiedSearchType)
        throws NamingException
       {

           // local RDS users are added only for these search types on servers of at least the given version
           if(((userSpecifiedSearchType == 0)||(userSpecifiedSearchType == 8))&&
                 ((((!this.isApacheDirectoryServer())&& getServerVersion(ldapContext).compareTo("5.2.0.0") >= 0))||
                   (this.isApacheDirectoryServer() && getServerVersion(ldapContext).compareTo("5.1.0.0") >= 0)))
           {
			   TDSNamingEnumeration  localResultsTM = tdsSearchNonCorporateMode(ldapContext,userSpecifiedFilter, attrsToGet,
                     userSpecifiedSearchType) ;
               // Local hits are appended to the corporate results. If there are none, the local
               // search is retried only when the filter is non-empty.
               if(localResultsTM.hasMore() )
               {
                   localSearchResults.appendTDSNamingEnumeration(localResultsTM);
                }
               else if (userSpecifiedFilter != null && userSpecifiedFilter.length() > 0)
               {
                   // retry the local search with the logon attribute replaced by uid
                   try
                   {
                       String logon = getUserLogonAttribute(ldapContext);
                       Pattern p = Pattern.compile((logon + "="), Pattern.CASE_INSENSITIVE);
                       Matcher m = p.matcher(userSpecifiedFilter);
                       // The retry happens only if the logon attribute occurs in the filter and is
                       // not already uid. Every occurrence is replaced, ignoring case: with logon
                       // "cn", "(cn=abc)" becomes "(uid=abc)".
                       if (m.find() && !logon.equals("uid"))
                       {
                           String modifiedFilter = m.replaceAll("uid=");
                           localResultsTM = tdsSearchNonCorporateMode(ldapContext,modifiedFilter, attrsToGet,
                                   userSpecifiedSearchType);
                           localSearchResults.appendTDSNamingEnumeration(localResultsTM);
                       }
                   }
                   catch(TDSException tdsex)
                   {
                       // A TDSException here is only logged, and the corporate results are still
                       // returned.
                       _log.info(tdsex.toString()); 
                   }
               }
            }        
		 return localSearchResults;
    }

	/**
  * Handles all LDAP searches.
  *
  * @param ldapContext Type LdapContext - The context to search with
  * @param userSpecifiedFilter Type String - The caller specified search filter
  * @param attrsToGet Type String[] - Set of attribute names to include in the result set
  * @param userSpecifiedSearchType Type short - Constant value specifying the search type
  *
  * @exception NamingException if an error occurs during ldap result generation
  */
       public TDSNamingEnumeration tdssearch(LdapContext ldapContext,String userSpecifiedFilter,String[] attrsToGet,short userSpecifiedSearchType)
                throws NamingException
       {            
            TDSNamingEnumeration searchResults;   
            
            switch(userSpecifiedSearchType)
            {
       	 		case 5:
       	        case 6:
       	             // application data searches go to the application registry
       	             searchResults = getAppRegistryManager().tdssearch(ldapContext,userSpecifiedFilter, attrsToGet, userSpecifiedSearchType);
       	             break;
       	        case 7:
       	             searchResults = tdsRoleSearch( ldapContext,userSpecifiedFilter, attrsToGet);
       	             break;
       	
       	        default:
				        TDSLogger.getInstance().printFilters("Filter Sending for tdssearch ",userSpecifiedFilter);
       	        	 	// Passing null partitions makes corporate mode use the base partition.
       	        	 	searchResults = tdssearch(ldapContext,userSpecifiedFilter, attrsToGet,userSpecifiedSearchType,null);
       	        
       	        }
            return   searchResults;
                  
       }
    
    /**
    * Runs the corporate-mode search against the current partition.
    */
   private TDSNamingEnumeration tdsSearchCorporateMode(LdapContext ldapContext,String filter, 
                                               String[] attrsToGet, short searchType)
             throws NamingException
   {
       TDSNamingEnumeration results = null;
      
           try
           {
			   TDSLogger.getInstance().printFilters("Filter Sending for Corporate search ",filter);
               results = tdsSearchCorporateMode(ldapContext,filter, _tdsPartition, attrsToGet,
                                                 searchType);
               
           }
           catch(NamingException nEx)
           {
               _log.info(nEx.getMessage());
               throw nEx;
           }
      
       return results;
   }

	/**
	 * Corporate Search Method with all tasks for Searching on LDAP	
	 * 
	 * @param ldapContext
	 * @param searchFilter
	 * @param partition
	 * @param attrsFilter
	 * @param searchScope
	 * @return TDSNamingEnumeration
	 * @throws NamingException
	 */
	private TDSNamingEnumeration tdsSearchCorporateMode(LdapContext ldapContext, String searchFilter, TDSPartition partition, String[] attrsFilter, short searchScope) throws NamingException
	{
		// Every branch below appends into one result enumeration, or replaces it with a metadata
		// result. If no search base is configured, an empty enumeration is returned.
		String filterToReturn = searchFilter;
		String filterSent = searchFilter;
				
		TDSNamingEnumeration tdsResultsToReturn = null;
		int synergyAppended =0;
		TDSLogger.getInstance().printFilters("Filter Sending for Corporate search ", filterToReturn);
		
		// Subtree scope with time limit 0, so the call waits indefinitely. Found objects are
		// returned and aliases are not dereferenced. The count limit of 0 is overridden on the
		// next line.
		javax.naming.directory.SearchControls sControls = new javax.naming.directory.SearchControls(javax.naming.directory.SearchControls.SUBTREE_SCOPE,0,0,attrsFilter,true,false);			
  	    
		// Runs before the try block, so a missing or non-numeric property throws
		// NumberFormatException to the caller.
		sControls.setCountLimit(Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));
		
  	    LdapContext tier1Ctx = null;
		int i=0; 
		
		try 
		{
			Vector vect = new Vector();
  	    	tdsResultsToReturn = new TDSNamingEnumeration(vect);
 	    	
  	    	Vector searchBases = null;
  	    	
  	    	TDSPartition partn = partition;
  	    	
  	    	
  	    	searchBases = partn.getPartitionSearchBases(searchScope);
  	    	
  	    	// Only one thread at a time may create or replace the shared master context.
  	    	synchronized (TDSManager.getInstance()) {
  	    		if(_masterTier1Context==null)
  	    		{
  	    			this._masterTier1Context = generateMasterTier1Context(ldapContext, partition);
  	    		
  	    		}
  	    		else {
  	    			try {
  	    				// Looking up the first search base checks that the master connection is
  	    				// still alive. Only a CommunicationException rebuilds it; any other
  	    				// NamingException ends this search.
  	    				this._masterTier1Context.lookup( (String) searchBases.get(0));
  	    			}
  	    			catch(javax.naming.CommunicationException exp)
  	    			{
  	    				this._masterTier1Context = this.generateMasterTier1Context(ldapContext, partition);
  	    			}
  	    		}	
			}
		
	    	// Closed in the finally block whatever path is taken, so each call uses its own pooled
	    	// context.
	    	tier1Ctx = getConnectionPooledContext(_masterTier1Context);
	    	
	    	//Check if the RDApp is active directory during corporate mode search
	    	boolean isAD = false;
	    	isAD = TDSUtil.isActiveDirectoryServer(tier1Ctx);
	    	//Checks for any server side sorting controls and set them in the tier1 context.
	    	Control[] controls = ldapContext.getRequestControls();
	    	if (controls != null) 
	    	{
	    		// Only SortControl instances are copied from the caller's context. Each call
	    		// replaces the previous request controls, so if several are present the last one
	    		// wins.
	    		for (i=0; i < controls.length; i++) {
	    			Control c = controls[i];
	    			if (c instanceof SortControl) {					
	    				try {
	    					tier1Ctx.setRequestControls(new Control[] { c });
	    				} catch (NamingException ex) {					
	    					// If the sort control cannot be set, the search still runs, unsorted.
	    					_log.info("NO SORT CONTROLS " + ex.getMessage());
	    					_log.log(Level.SEVERE, "TDSException " + ex.getMessage());
	    				}
	    			} 
	    		}
	    	}
	    	if (tier1Ctx == null) 
	    	{
	    		throw new NamingException("Invalid Tier1 context..!");
	    	}
	    		// With a null or empty list of search bases nothing is searched and the empty
	    		// enumeration is returned.
	    		if(searchBases!=null && searchBases.size()!=0)
	    		{ 
	    	    	switch(searchScope)
	        		{
	        			// people searches
	        			case 0:
	        			case 9:
	        				
	        				TDSLogger.getInstance().printFilters("Filter Sending for Corporate search : Before change: ", filterSent);
	        				_log.info("Before change: "+filterSent);
	        				
	        				if(filterSent!= null)
	            			{
		            			// Case-insensitive rename to the partition's logon attribute. For
		            			// example, if that attribute is uid, "(tdsSYNERGYUserName=a)"
		            			// becomes "(uid=a)". replaceAll treats '$' and '\' in the
		            			// attribute name as replacement syntax.
		            			Pattern p = Pattern.compile("tdsSYNERGYUserName",Pattern.CASE_INSENSITIVE);
		            			Matcher m = p.matcher(filterSent);
		            			if(m.find()) 
		            			{	
		            				String alternateAttrName1 = partn.getAttrIdVal("tdsPartitionLogonAttribute");
		            				filterSent=m.replaceAll(alternateAttrName1);
		            				// Makes the results get wrapped in SynergyNamingEnumeration
		            				// just before returning.
		            				synergyAppended = 1;
		            			}
	            			}
	        				
	        				// Records the filter after the Synergy rename but before the
	        				// directory-specific rewrite.
	        				setRawFilterByRDA(filterSent);
	        				if(isAD)
	        					filterSent = TDSManagerHelper.getUpdatedPeopleSearchFilterForActiveDirectory(filterSent);
	        				else
	        					filterSent = TDSManagerHelper.getUpdatedPeopleSearchFilter(filterSent, true);
	        				
	        				TDSLogger.getInstance().printFilters("Updated Search Filter for Corporate search : After change: ", filterSent);
	        				_log.info("After change: "+filterSent);
	        				
	        				switch(partition.getPartitionSearchBaseType()) 
	        				{    				
	        					// search using metadata
	        					case 2 : 
	        						// Replaces the enumeration created earlier rather than
	        						// appending to it.
	        						tdsResultsToReturn = performSearchUsingMetaData(ldapContext, filterSent, tier1Ctx, sControls,(short) 0);
	        						break;
	        					default:
	        				
			        				try
			        				{
			        					performCorporateSearch(tier1Ctx, searchBases, filterSent, tdsResultsToReturn, sControls);
			        				}
			        				catch (javax.naming.PartialResultException pe) {
			        				}
			        				catch (javax.naming.NamingException ne2) {
			        					throw(ne2);
			        				}
			        				break;	
	        				}
	        				break;
	        			// partition search, then the local databases and groups
	        			case 1:
	        				// The partition is searched only in corporate mode. The local
	        				// databases and groups below are searched in either case.
	        				if(getConfigSettings(ldapContext).isCorporateMode())
	        				{
	        					setRawFilterByRDA(filterSent);
	        				
		        				switch(partition.getPartitionSearchBaseType()) 
		        				{    				
		        					case 2 : 
		        					
		        						filterSent = TDSManagerHelper.getUpdatedGroupSearchFilter(filterSent, true, isAD);
		        						
		        						tdsResultsToReturn = performSearchUsingMetaData(ldapContext, filterSent, tier1Ctx, sControls,(short) 1);
		        						break;
		        					default:	        		    		
						        	
		        						filterSent = TDSManagerHelper.getUpdatedGroupSearchFilter(filterSent, true, isAD);		        				
		        						
						   
			        		    		try
			        		    		{
			        		    			performCorporateSearch(tier1Ctx, searchBases, filterSent, tdsResultsToReturn, sControls);
			        		    		}
			        		    		catch (javax.naming.PartialResultException pe1) {
			        		    			_log.info("Partial Exception : "+pe1.getMessage());
			        		    		}
			        					catch (javax.naming.NamingException ne3) {
			        						_log.info("Naming Exception : "+ne3.getMessage());
			        					}
			        					break;	
		        				}
		        				
	        				}
	        		      		    		
		        		    // Starts again from the caller's filter so the partition rewrite does
		        		    // not reach the local searches. These searches use the caller's
		        		    // context, not the tier1 context.
		        		    filterSent = TDSManagerHelper.getUpdatedGroupSearchFilter(searchFilter, false, isAD);
		        		    performCorporateSearch(ldapContext, "ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com", filterSent, tdsResultsToReturn, sControls);
		        		    
		        		filterSent = TDSManagerHelper.getUpdatedGroupSearchFilter(searchFilter, false, isAD);
	        			performCorporateSearch(ldapContext, "ou=Groups,dc=torlavex,dc=com", filterSent, tdsResultsToReturn, sControls);
	        		
	        			break;
	        			// local databases
	        			case 2:       			
		        			filterSent = TDSManagerHelper.getUpdatedGroupSearchFilter(searchFilter, false, isAD);
		        			performCorporateSearch(ldapContext,"ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com", filterSent, tdsResultsToReturn, sControls);
		        			break;
	        			// local groups
	        			case 3:        
	    					filterSent = TDSManagerHelper.getUpdatedGroupSearchFilter(searchFilter, false, isAD);
							
	    					performCorporateSearch(ldapContext,"ou=Groups,dc=torlavex,dc=com", filterSent, tdsResultsToReturn, sControls);      			
		        			break;
	        			// group search on the partition
	        			case 4:
	        				switch(partition.getPartitionSearchBaseType()) 
	        				{    				
	        					case 2 : 
	        						
	        						TDSLogger.getInstance().printFilters("Sending Filter for Corporate Group search :", filterSent);
	        						filterSent = TDSManagerHelper.getUpdatedGroupSearchFilter(filterSent, true, isAD);
	        						TDSLogger.getInstance().printFilters("Updated Filter for Corporate Group search :", filterSent);
	        						
	        						tdsResultsToReturn = performSearchUsingMetaData(ldapContext, filterSent, tier1Ctx, sControls,(short) 1);
	        						break;
	        					default:	        		    		
					        	
	        						filterSent = TDSManagerHelper.getUpdatedGroupSearchFilter(filterSent, true, isAD);
	        						try
			        		    	{
	        							performCorporateSearch(tier1Ctx, searchBases, filterSent, tdsResultsToReturn, sControls);
			        		    	}
	        						catch (javax.naming.PartialResultException pe2) {
	        							_log.info("Partial Exception : "+pe2.getMessage());
			        		    	}
	        						catch (javax.naming.NamingException ne4) {
	        							_log.info("Naming Exception : "+ne4.getMessage());
	        						}
		        					break;	
	        				}
	        			break;
	        		}
	    		}
	    } 

  	    catch (NamingException ne_obj) {
			// Naming errors are logged and rethrown. Any other exception is logged and swallowed,
			// and whatever was gathered so far is returned.
			_log.log(Level.SEVERE, ne_obj.getMessage());
			_log.info("Naming Exception : "+ne_obj.getMessage());
			throw ne_obj;
  	    }
	    catch (Exception ex) {
		_log.log(Level.SEVERE, ex.getMessage());
		_log.info("Exception : "+ex.getMessage());
  	    } finally {
	    	
	    	if(tier1Ctx!=null)
	    	{
	    		tier1Ctx.close();
	    		tier1Ctx=null;
	    	}
	    }
  	  // Applied even when an exception was swallowed above.
  	  if(synergyAppended!=0)
	  {
  		  tdsResultsToReturn = new SynergyNamingEnumeration(tdsResultsToReturn);
	  }
  	    return tdsResultsToReturn;
	}
	
	/**
	 * Corporate Search for LDAP based on Search Bases
	 * @param ldapContext
	 * @param searchBases
	 * @param updatedFilter
	 * @param tdsResultsToReturn
	 * @param sControls
	 * @throws NamingException
	 */
	private void performCorporateSearch(LdapContext ldapContext, String searchBases, String updatedFilter, TDSNamingEnumeration tdsResultsToReturn, SearchControls sControls ) throws NamingException  
	{
  		NamingEnumeration neSearch; 	
    	 			try {
    	 				TDSLogger.getInstance().printFilters("Filter Used for Corporate search :  ", updatedFilter);
    	 				// A failure on one base is logged and swallowed, so it adds nothing and
    	 				// does not stop the remaining bases.
    	 				neSearch = ldapContext.search(searchBases, updatedFilter, sControls);
    	 				// Only enumerations with at least one entry are appended.
    	 				if(neSearch!=null && neSearch.hasMore())
    	 					tdsResultsToReturn.append(neSearch);
    			   	}
	    			catch (NamingException e) {
	    				_log.info("Naming Exception " + e.getMessage());
    			   	} 
    			   	catch (Exception e) {
    	 				_log.info("Exception " + e.getMessage());
    	 			}
	}
	
	/**
	 * Corporate search on LDAP - on set of Search bases
	 * @param ldapContext
	 * @param searchBases
	 * @param updatedFilter
	 * @param tdsResultsToReturn
	 * @param sControls
	 * 
	 * @throws NamingException
	 */
	private void performCorporateSearch(LdapContext ldapContext, Vector<String>  searchBases, String updatedFilter, TDSNamingEnumeration tdsResultsToReturn, SearchControls sControls ) throws NamingException  
	{
				// A null list searches nothing.
				if(searchBases!=null)
				{
					Iterator<String> iter = searchBases.iterator();
					while(iter.hasNext()){
						performCorporateSearch(ldapContext, iter.next(), updatedFilter, tdsResultsToReturn, sControls);
					}
				}
}

	
	/**
	 * Additional Search Bases Filtering
	 * Used to search of additional search bases set in partition settings
	 * 
	 * @param tLocalNamingEnums
	 * @param partition
	 * @param ldapContext
	 * @param newFilter
	 * @param sControls
	 * @param searchScope
	 * @throws NamingException
	 */
	  private void searchAdditionalSearchBases(Vector<NamingEnumeration> tLocalNamingEnums, TDSPartition partition, LdapContext ldapContext, String newFilter, javax.naming.directory.SearchControls sControls, short searchScope) throws NamingException {
	    	Vector vectSearchBases = partition.additionalSearchBases(searchScope);
	    	// Drops entries equal to the primary base so it is not searched twice.
	    	vectSearchBases = TDSManagerHelper.removeDuplicateSearchBases(partition.primarySearchBase(searchScope), vectSearchBases);
	    	
	    	NamingEnumeration tempNamingEnumeration1 = null;
	    	for ( int i = 0; i < vectSearchBases.size(); i++) {
	    		String searchBase = (String) vectSearchBases.get(i);

	    		tempNamingEnumeration1 = null;
	    		
	    		try {
	    			tempNamingEnumeration1 = ldapContext.search(searchBase, newFilter, sControls);
	    			
	    		}
	    		catch (NamingException e) 
	    		{	
	    			// A base that fails to search is logged and skipped.
	    			_log.info(e.getMessage());
	    		}
	    		
	    		// Only non-empty results are kept. A NamingException from hasMore is not caught
	    		// and propagates to the caller.
	    		if (tempNamingEnumeration1 != null && tempNamingEnumeration1.hasMore()){
	    			tLocalNamingEnums.add(tempNamingEnumeration1);
	    		}
	    	}
	    }
	/**
	 * Non-Corporate Search
	 * Search performed for all local Objects
	 * 
	 * @param ldapContext
	 * @param filterToSend
	 * @param attrsFilter
	 * @param searchScope
	 * @return TDSNamingEnumeration
	 * @throws NamingException
	 */
	private TDSNamingEnumeration tdsSearchNonCorporateMode(LdapContext ldapContext, String filterToSend, String[] attrsFilter, short searchScope) throws NamingException 
	{ 
			
		// The count limit comes from the same property as corporate mode. A missing or non-numeric
		// value throws NumberFormatException.
		return tdsSearchNonCorporateMode(ldapContext, filterToSend, attrsFilter, searchScope, Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));
	}
	
	/**
	 * Non-Corporate Search for all Local Objects - using Count limits
	 * Search performed for all local Objects
	 * 
	 * @param ldapContext
	 * @param filterToSend
	 * @param attrsFilter
	 * @param searchScope
	 * @param searchCount
	 * @return TDSNamingEnumeration
	 * @throws NamingException
	 */
  private TDSNamingEnumeration tdsSearchNonCorporateMode(LdapContext ldapContext, String filterToSend, String[] attrsFilter, short searchScope, int searchCount) throws NamingException 
  {  	
  	String filterToReturn = filterToSend;
  	javax.naming.directory.SearchControls sControls = null;
  	TDSNamingEnumeration tdsResultsToReturn = null;
  	NamingEnumeration ne1 = null;
  	
		TDSLogger.getInstance().printFilters("Raw Filter Received for Local Objects", filterToReturn);
    	String searchBase = null;
    	// A searchCount of 0 means no count limit. A time limit of 0 waits indefinitely.
    	sControls = new javax.naming.directory.SearchControls(javax.naming.directory.SearchControls.SUBTREE_SCOPE,searchCount,0,attrsFilter,true,false);
    	Vector vect = new Vector();
    	String addDomName = "";

    			setRawFilterByRDA(filterToSend);
    			// Every scope sets searchBase. Scopes not listed, such as 1 and 4, search the
    			// whole local tree with the group filter.
    			switch(searchScope)
    			{
    				// any other scope searches the whole local tree
    				default :
    								
		        				searchBase = "dc=torlavex,dc=com";
		        				filterToReturn = TDSManagerHelper.getUpdatedGroupSearchFilter(filterToSend, false, false);
		        				break;
    				case 2 :
		        						
    							searchBase = "ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com";
    		    				filterToReturn = TDSManagerHelper.getUpdatedGroupSearchFilter(filterToSend, false, false);		    
		        		break;
    				case 3 :
    							//Search Filter Returned for GroupsOnly
    		    				searchBase = "ou=Groups,dc=torlavex,dc=com";
    		    				filterToReturn = TDSManagerHelper.getUpdatedGroupSearchFilter(filterToSend, false, false);
    		    				break;
    				case 0 :
    				// In this mode people searches use scopes 0 and 8, whereas corporate mode uses
    				// 0 and 9.
    				case 8 : 
    								//Search Filter Returned for PEOPLE
    										searchBase = "ou=people,dc=torlavex,dc=com";
    				    		    			                		
    				    		    			// Passes false, while corporate mode passes true for
    				    		    			// the same rewrite.
    				    		    			filterToReturn = TDSManagerHelper.getUpdatedPeopleSearchFilter(filterToSend, false);
		    				break;
    			}	
    	
	    	TDSLogger.getInstance().printFilters("Updated Filter Returned for Local Objects", filterToReturn);
	    try
	    {
    			ne1 = ldapContext.search(searchBase, filterToReturn, sControls);
				// The enumeration is added even when empty, unlike the corporate path, which keeps
				// only non-empty results.
				vect.add(ne1);
			tdsResultsToReturn = new TDSNamingEnumeration(vect);
	    }
	    catch ( NamingException nme)
	    {
	    	_log.info("NAMING EXCEPTION : " + nme.getMessage());
	    	// NamingException reaches the caller. Any other exception makes this method return
	    	// null, not an empty enumeration.
	    	throw(nme);
	    }
	    catch (Exception e_obj)
	    {
	    	_log.info("EXCEPTION : " + e_obj.getMessage());
	    	tdsResultsToReturn = null;
	    }
  		
  		return tdsResultsToReturn;
  }

	/**
	 * Returns only members that resolve to TDSUser; members that are groups are skipped. Side
	 * effect: every resolved member is written back under schemaName, and every member that cannot
	 * be found is removed from the group.
	 */
	public Vector<TDSUser> getUsersOfGroup( LdapContext ldapContext, TDSGroup group ) throws NamingException {

		_log.info("Entered...");
		// This vector will hold the users ( members of group )
		Vector<TDSUser> users = new Vector<TDSUser>();

		// Check to see what mode TDS is in
		boolean corpMode = this.getConfigSettings(ldapContext).isCorporateMode();
		LdapContext corpContext = null;
		String schemaName = "";
		// This vector will store the DNs of the nested members of a group.
		// and direct owner of a group is storrd in the member attribute.
		Vector<String>  memberAttributes = null;
		String sunOneMemberAttrName = "uniquemember";
		String memberAttrName = "member";
		// Sun-schema groups merge plain member values into the uniquemember list, so a resolved
		// member from either attribute is written back as uniquemember.
		if( group.isSunSchemaGroup() ){
			schemaName = sunOneMemberAttrName;
			memberAttributes =  group.getAttrIdVals(sunOneMemberAttrName);
			Vector<String> directMemberAttribute = group.getAttrIdVals(memberAttrName);
			for (Iterator<String> iter = directMemberAttribute.iterator(); iter.hasNext();) {
				String member = (String) iter.next();
				memberAttributes.add(member);
			}
		}else{
			// This holds the users of a group
			schemaName = memberAttrName;
			memberAttributes = group.getAttrIdVals(memberAttrName);
			// Ranged member values are consulted only when the plain member list comes back empty.
			if ( memberAttributes.size() == 0 ){
				Attribute isRange = group.getAttributeByMatchingID("member;range"); 
				if(isRange != null){
					memberAttributes = group.getAttrIdVals(isRange.getID());
				}
			}
		}

		// In corporate mode, if no pooled corp context is obtained, nothing is looked up and the
		// result is empty.
		if(corpMode == true){
			// Open a connection to Corp LDAP only if TDS is in corp mode
			corpContext = this.getConnectionPooledContext( _masterTier1Context);
		}

		// Walk the member names and lookup the objects ( can be users or groups )
		for (int i = 0; i < memberAttributes.size(); i++) {
			String memberDN = null;
			String memberName = (String) memberAttributes.get(i);

			Object temp = null;
			// Validate the member DN
			memberDN = TDSManagerHelper.checkIfDNisValid(memberName);

			if ( false == corpMode){
				try{
					temp = ((LdapContext) ldapContext).lookup(memberDN);
					if( temp instanceof TDSUser ){
						users.add((TDSUser)temp);
					}

					// Adding a value the group already holds raises AttributeInUseException, which
					// is logged and ignored, so repeated calls are harmless.
					ModificationItem[] mods = {
							new ModificationItem( DirContext.ADD_ATTRIBUTE, new BasicAttribute(schemaName, memberDN))
					};
					ldapContext.modifyAttributes(group.getDN(), mods);
				}catch (AttributeInUseException e) {
					_log.info("Attribute val in use :" + e.getMessage());
				}catch (NameNotFoundException e) {
					_log.info("OBJECT not found :" + e.getMessage());
					// The object has been removed from the LDAP : remove dangling references
					try{
						// The member is gone from the directory, so its DN is dropped from the
						// group. A failure here is only logged, and the loop goes on.
						ModificationItem[] mods = { new ModificationItem( DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(schemaName, memberDN)) };
						ldapContext.modifyAttributes(group.getDN(), mods);
					} catch (NamingException ex) {
						_log.info("NEXCEPTION  :" + ex.getMessage());
					}
				}catch (NamingException e) {
					_log.info("NAMING EXCEPTION  :" + e.getMessage());
				}
			}else{
				// Lookup the member from the repository or from corp:
				if( corpContext != null){
					_log.info("DN is : " + memberDN );
					try{
						// Repository DNs try the repository first and fall back to corp. Any other
						// DN goes straight to corp.
						if( memberDN.endsWith("dc=torlavex,dc=com") ){
							// Repository DN: try the repository first, then corp
							try{
								temp = ldapContext.lookup(new LdapName(memberDN) );
							}catch (NameNotFoundException e) {
								_log.info("RDS OBJECT not found :" + e.getMessage());
								try{
									temp = corpContext.lookup(new LdapName(memberDN) );
								}catch (NameNotFoundException ex) {
									_log.info("CORP OBJECT not found :" + ex.getMessage());
									// Rethrown so the outer handler removes the dangling value
									// from the group.
									throw ex;
								}
							}
						}else{
							temp = corpContext.lookup(new LdapName(memberDN) );
						}

						if( temp instanceof TDSUser ){
							users.add((TDSUser)temp);
						}
						// Record the member on the repository group
						if( group.getDN().endsWith("dc=torlavex,dc=com")){
							ModificationItem[] mods = {
									new ModificationItem( DirContext.ADD_ATTRIBUTE, new BasicAttribute(schemaName, memberDN))
							};
							ldapContext.modifyAttributes(group.getDN(), mods);
						}
					}catch (AttributeInUseException e) {
						_log.info("Attribute val in use :" + e.getMessage());
					}catch (NameNotFoundException e) {
						_log.info("OBJECT not found :" + e.getMessage());
						// The object has been removed from the LDAP : remove dangling references
						try{
							ModificationItem[] mods = { new ModificationItem( DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(schemaName, memberDN)) };
							ldapContext.modifyAttributes(group.getDN(), mods);
						} catch (NamingException ex) {
							_log.info("NEXCEPTION  :" + ex.getMessage());
						}
					}catch (NamingException e) {
						_log.info("NAMING EXCEPTION  :" + e.getMessage());
					}
				}
			}
		}

		// The pooled corp context is closed here only on normal completion.
		if( corpContext != null){
			corpContext.close();
			corpContext = null;
		}

		return users;

	}

	/**
	 * Like getUsersOfGroup, but keeps members that resolve to TDSGroup. Write-back and removal
	 * always use uniquemember, whatever the group's schema.
	 */
	public Vector<TDSGroup> getNestedGroups( LdapContext ldapContext, TDSGroup group ) throws NamingException {

		Vector<TDSGroup> nestedGroups = new Vector<TDSGroup>();
		// Check to see what mode TDS is in
		boolean corpMode = this.getConfigSettings(ldapContext).isCorporateMode();
		LdapContext corpContext = null;
		//	This vector will store the DNs of the nested members of a group:
		// direct owners of a group is storrd in the member attribute
		Vector<String>  memberAttributes = null;
		_log.info("Entered :" + group.getDN() );
		if( group.isSunSchemaGroup() ){
			_log.info("SUNONE GROUP :");
			memberAttributes =  group.getAttrIdVals("uniquemember");
			Vector<String> directMemberAttribute = group.getAttrIdVals("member");
			for (Iterator<String> iterator = directMemberAttribute.iterator(); iterator.hasNext();) {
				String member = (String) iterator.next();
				memberAttributes.add(member);
			}
		}else{
			_log.info("NON-SUNONE GROUP :");
			// This holds the users of a group
			memberAttributes = group.getAttrIdVals("member");
		}

		if(corpMode == true){
			// Open a connection to Corp LDAP only if TDS is in corp mode
			corpContext = this.getConnectionPooledContext( _masterTier1Context);
		}

		// Walk the member names and look up the ones that are members
		for (Iterator<String> iterator = memberAttributes.iterator(); iterator.hasNext();) {
			String groupDN = null;
			String memberName = (String) iterator.next();

			// Validate the member DN
			groupDN = TDSManagerHelper.checkIfDNisValid(memberName);
			Object temp = null;

			if( !corpMode ){
				try{
					temp = ldapContext.lookup(groupDN);

					// Add the temp obj to the groups vector if the groupDN stored in the member attr is a group
					if( temp instanceof TDSGroup ){
						nestedGroups.add((TDSGroup)temp);
					}

					// Record the member on the group
					ModificationItem[] mods = {
							new ModificationItem( DirContext.ADD_ATTRIBUTE, new BasicAttribute("uniquemember", groupDN))
					};
					ldapContext.modifyAttributes(group.getDN(), mods);
				}catch (AttributeInUseException e) {
					_log.info("Attribute val in use :" + e.getMessage());
				}catch (NameNotFoundException e) {
					_log.info("OBJECT not found :" + e.getMessage()); 
					// The object has been removed from the LDAP : remove dangling references
					try{
						ModificationItem[] mods = { new ModificationItem( DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("uniquemember", groupDN)) };
						ldapContext.modifyAttributes(group.getDN(), mods);
					} catch (NamingException ex) {
						_log.info("NException  :" + ex.getMessage());
					}
				}catch (NamingException e) {
					_log.info("NAMING EXCEPTION  :" + e.getMessage());
				}

			}else{
				_log.info("Group Dn is " + groupDN );
				// Lookup the nested group from corp:
				if( corpContext != null){
					try{
						if( groupDN.endsWith("dc=torlavex,dc=com") ){
							// Repository DN: try the repository first, then corp
							try{
								temp = ldapContext.lookup(new LdapName(groupDN) );
							} catch (NameNotFoundException e) {
								_log.info("RDS OBJECT not found :" + e.getMessage());
								try{
									temp = corpContext.lookup(new LdapName(groupDN) );
								} catch (NameNotFoundException ex) {
									_log.info("CORP OBJECT not found :" + ex.getMessage());
									// Rethrown so the outer handler removes the dangling value
									// from the group.
									throw ex;
								}
							}
						}else{
							temp = corpContext.lookup(new LdapName(groupDN) );
						}

						// Add the temp obj to the groups vector if the groupDN stored in the member attr is a group
						if( temp instanceof TDSGroup ){
							nestedGroups.add((TDSGroup)temp);
						}

						// Record the member on the repository group
						if( group.getDN().endsWith("dc=torlavex,dc=com")){
							ModificationItem[] mods = {
									new ModificationItem( DirContext.ADD_ATTRIBUTE, new BasicAttribute("uniquemember", groupDN))
							};
							ldapContext.modifyAttributes(group.getDN(), mods);
						}
					} catch (AttributeInUseException e) {
						_log.info("Attribute val in use :" + e.getMessage());
					} catch (NameNotFoundException e) {
						_log.info("OBJECT not found :" + e.getMessage());
						// The object has been removed from the LDAP : remove dangling references
						try{
							ModificationItem[] mods = { new ModificationItem( DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("uniquemember", groupDN)) };
							ldapContext.modifyAttributes(group.getDN(), mods);
						} catch (NamingException ex) {
							_log.info("NException  :" + ex.getMessage());
						}
					} catch (NamingException e) {
						_log.info("NAMING EXCEPTION .." + e.getMessage());
					}
				}
			}
		}

		if( corpContext != null){
			corpContext.close();
			corpContext = null;
		}

		_log.info( "NESTED_GROUPS VEC SIZE :" + nestedGroups.size());
		return nestedGroups;
	}

	// This API gets a list of groups that this user belongs to
	public Vector<TDSGroup> getGroupsOfUser( TDSUser user, LdapContext context ) throws NamingException{

		TDSConfigurationSettings config = getConfigSettings(context);
		Vector<TDSGroup> groups = null;
		// Reset the nested group counter
		_nestedGroupCount = 0;

		if( config.isCorporateMode() ){
			// Get the TDS Partition
			TDSPartition part = TDSManagerHelper.partitionExists(context);
			LdapContext connection = this.getConnectionPooledContext( this._masterTier1Context );
			if(connection != null ){
				groups = TDSManagerHelper.getGroupsOfUsers(connection, part, TDSUtil.haveSpecialCharacters( new LdapName(user.getDN())));
				connection.close();
				connection = null;
			}
		}
		// Subtree scope, no count or time limit, all attributes, returning bound objects so
		// results can be tested as TDSGroup.
		SearchControls controls = new SearchControls( SearchControls.SUBTREE_SCOPE , 0, 0, null, true, false);

		if( groups == null ){
			groups = new Vector<TDSGroup>();
		}
		// Apache DS: users whose name contains a comma
		if(isApacheDirectoryServer()){
			if(user.getName().contains(",")){
				Vector<TDSGroup> allParentGroups = getAllGroups(user, null, context);
				groups.addAll(allParentGroups); 
				return groups;
			}
		}
		// Search for sun-one or non-sunone
		NamingEnumeration results = context.search("dc=torlavex,dc=com", "(|(uniquemember=" + TDSUtil.haveSpecialCharacters( new LdapName(user.getDN())) + ")(member=" + TDSUtil.haveSpecialCharacters( new LdapName(user.getDN())) + "))",controls );
		while( results.hasMore() ){
			SearchResult result = (SearchResult)results.next();
			if( result.getObject() instanceof TDSGroup ){
				groups.add( (TDSGroup)result.getObject());
			}
		}

		return groups;
	}

	/**
	 * Collects direct and transitive parent groups. Corp results come first. Repository groups are
	 * added only if no group with the same DN, compared case-insensitively, is already present.
	 */
	public Vector<TDSGroup> getAllParentGroupsOfUser( TDSUser user, LdapContext context) throws NamingException{

		TDSConfigurationSettings config = getConfigSettings(context);
		Vector<TDSGroup> groups = null;
		// Reset the nested group counter
		_nestedGroupCount = 0;

		if( config.isCorporateMode() ){
			// Get the TDS Partition
			TDSPartition part = TDSManagerHelper.partitionExists(context);
			LdapContext connection = this.getConnectionPooledContext( this._masterTier1Context );
			if(connection != null ){
				boolean isADServer = TDSUtil.isActiveDirectoryServer(connection);
				groups = TDSManagerHelper.getAllParentGroupsOfUser(connection, part, TDSUtil.haveSpecialCharacters( new LdapName(user.getDN())), isADServer,null );
				connection.close();
				connection = null;
			}
		}
		SearchControls controls = new SearchControls( SearchControls.SUBTREE_SCOPE , 0, 0, null, true, false);

		if( groups == null ){
			groups = new Vector<TDSGroup>();
		}
		// Apache DS: users whose name contains a comma
		if(isApacheDirectoryServer()){
			if(user.getName().contains(",")){
				Vector<TDSGroup> allParentGroups = getAllGroups(user, null, context);
				for (Iterator iterator = allParentGroups.iterator(); iterator.hasNext();) {
					TDSGroup parentGroup = (TDSGroup) iterator.next();
					boolean found = false;
					for (Iterator iterator2 = groups.iterator(); iterator2.hasNext();) {
						Object existingGroup = iterator2.next();
						if(existingGroup instanceof TDSGroup && 
								((TDSGroup)existingGroup).getDN().equalsIgnoreCase(parentGroup.getDN())){
							found=true;
							break;
						}
					}
					if(found==false){
						groups.add(parentGroup);						
					}
					// Recursion runs even for a group that was already present, since its own
					// parents may not have been collected yet.
					recurseGroupSearch(context,parentGroup, groups,0,null);
				}
				return groups;
			}
		}
		// Search for sun-one or non-sunone
		NamingEnumeration results;
		try {
			results = context.search("dc=torlavex,dc=com", "(|(uniquemember=" + TDSUtil.haveSpecialCharacters( new LdapName(user.getDN())) + ")(member=" + TDSUtil.haveSpecialCharacters( new LdapName(user.getDN())) + "))",controls );
			while( results != null && results.hasMore() ){
				SearchResult result = (SearchResult)results.next();
				if( result.getObject() instanceof TDSGroup ){

					TDSGroup parentGroup = (TDSGroup)result.getObject();
					boolean found = false;
					for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
						if (((TDSGroup)iterator.next()).getDN().equalsIgnoreCase( parentGroup.getDN())) {
							found=true;
							break;
						}
					}
					if( !found ){
						groups.add( parentGroup);
					}
					recurseGroupSearch(context, parentGroup, groups,0,null);
				}
			}
		}catch (javax.naming.PartialResultException ex) {
			_log.info("Partial result exception occured : " + ex.getMessage());
			// don't throw exception
		}catch (javax.naming.NamingException ex) {
			_log.info("Naming exception occured : " + ex.getMessage());
			// don't throw exception
		}

		return groups;
	}
	
	public Vector<TDSGroup> getAllParentGroupsOfUser(TDSUser userObj, String filterStr, LdapContext ctx) throws NamingException
	{
		// Without a filter the unfiltered lookup is used
		if(filterStr == null || filterStr.equals(""))
		{
			return getAllParentGroupsOfUser(userObj, ctx);
		}
		
		TDSConfigurationSettings settings = getConfigSettings(ctx);
		Vector<TDSGroup> parentGrps = null;
		
		_nestedGroupCount = 0;
		
		if(settings.isCorporateMode())
		{
			TDSPartition partition = TDSManagerHelper.partitionExists(ctx);
			LdapContext tempCtx = getConnectionPooledContext(_masterTier1Context);
			
			if(tempCtx != null)
			{
				boolean adLDSServer = TDSUtil.isActiveDirectoryServer(tempCtx);
				parentGrps = TDSManagerHelper.getAllParentGroupsOfUser(tempCtx, partition,
						TDSUtil.haveSpecialCharacters(new LdapName(userObj.getDN())), adLDSServer, filterStr);
				tempCtx.close();
			}
		}
		
		SearchControls cons = new SearchControls(SearchControls.SUBTREE_SCOPE,0L,0,null,true,false);
		
		if(parentGrps == null)
			parentGrps = new Vector<TDSGroup>();
		
		if(isApacheDirectoryServer() && userObj.getName().contains(","))
		{
			for(TDSGroup grp : getAllGroups(userObj, filterStr, ctx))
			{
				boolean isPresent = false;
				Iterator<TDSGroup> iterator = parentGrps.iterator();
				while(iterator.hasNext())
				{
					Object temp = iterator.next();
					if(temp instanceof TDSGroup && ((TDSGroup)temp).getDN().equalsIgnoreCase(grp.getDN()))
					{
						isPresent = true;
						break;
					}
				}
				
				if(!isPresent)
				{
					parentGrps.add(grp);
				}
				recurseGroupSearch(ctx,grp,parentGrps,0,filterStr);
			}
		}
		else
		{
			try {
				String filter = "(&" + filterStr + "(" + "uniquemember="
						+ TDSUtil.haveSpecialCharacters(new LdapName(userObj.getDN())) + "))";
				
				NamingEnumeration tempNamEnum = ctx.search("dc=torlavex,dc=com",filter,cons);
				
				while(tempNamEnum != null && tempNamEnum.hasMore())
				{
					SearchResult result = (SearchResult)tempNamEnum.next();
					if(result.getObject() instanceof TDSGroup)
					{				
						TDSGroup tempGrp = (TDSGroup)result.getObject();
						boolean isPresent = false;
						Iterator<TDSGroup> iterator = parentGrps.iterator();
						while(iterator.hasNext())
						{
							TDSGroup temp = iterator.next();
							if(temp.getDN().equalsIgnoreCase(tempGrp.getDN()))
							{
								isPresent = true;
								break;
							}
						}
						
						if(!isPresent)
						{
							parentGrps.add(tempGrp);
						}
						recurseGroupSearch(ctx,tempGrp,parentGrps,0,filterStr);
					}
				}
			}
			catch (PartialResultException e) {
				_log.info("Partial result exception occured : "	+ e.getMessage());
			}
			catch (NamingException e) {
				_log.info("Naming exception occured : " + e.getMessage());
			}
		}
		
		return parentGrps;

	}
	
	private Vector<TDSGroup> getAllGroups(TDSUser userObj, String filterStr, LdapContext ctx)
	{
		Vector<TDSGroup> groupsOfUser = new Vector<TDSGroup>(); 		
		String filter = null;	
		
			try {				
				if(filterStr != null)
					filter = "(&" + filterStr + " (objectclass=torlavexGroup)(cn=*))";
				else
					filter = "(&(objectclass=telelogicGroup)(cn=*))";
				
				SearchControls cons = new SearchControls();
				cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
				cons.setReturningObjFlag(true);
				cons.setCountLimit(0);
				
				
				Vector<String> searchBases = getTDSGroupSearchBase(ctx);
				
				NamingEnumeration results = ctx.search(searchBases.get(0),filter,cons);

				Vector<TDSGroup> allGrps = new Vector<TDSGroup>(); 		
				
				while(results.hasMore())
				{
					SearchResult result = (SearchResult)results.next();
					
					TDSGroup grp = (TDSGroup) result.getObject();	
					
					allGrps.add(grp);
				}
				
				for(TDSGroup group : allGrps)
				{
					Vector<String> uniqueMembers  = group.getAttrIdVals("uniquemember");
					for(String member : uniqueMembers)
					{
						if(member.equalsIgnoreCase(userObj.getDN()))
						{
							groupsOfUser.add(group);
							break;
						}					
					}
					
				}
			} catch (PartialResultException e) {
				_log.info("Partial result exception occured : " + e.getMessage());
			} catch (NamingException e) {
				_log.log(Level.SEVERE, "Error in getting all the groups.", e.getMessage());
			}catch(TDSException e){
				_log.log(Level.SEVERE, "Error in getting all the groups.", e.getMessage());
			}

		return groupsOfUser;
	}
	
	int recurseGroupSearch(LdapContext ctx,TDSGroup grp,Vector<TDSGroup> parentGrps,int count)
	{		
		if(grp == null || parentGrps == null)
			return -1;
		
		int maxCount=Integer.parseInt(TDSProperties.getProperty("TDS_CORPORATE_NESTEDGROUP_RECURSION_FOR_OTHERS","5"));

		if(count < maxCount)
		{
			count++;
			
			try {
				SearchControls cons = new SearchControls(SearchControls.SUBTREE_SCOPE,0,0,null,true,false);					
				NamingEnumeration results = ctx.search("dc=torlavex,dc=com","(|(uniquemember={0})(member={0}))",new Object[]{grp.getDN()},cons);	
				while(results.hasMore())
				{
					SearchResult result = (SearchResult)results.next();
					TDSGroup tempGrp = (TDSGroup)result.getObject();
					boolean isPresent = false;
					Iterator<TDSGroup> iterator =parentGrps.iterator();
					while(iterator.hasNext())
					{
						TDSGroup temp = iterator.next();
						if(temp.getDN().equalsIgnoreCase(tempGrp.getDN()))
						{
							isPresent = true;
							break;	
						}
					}		
				
					if(!isPresent)
					{
						parentGrps.add(tempGrp);
						count = recurseGroupSearch(ctx,tempGrp,parentGrps,count);
						if(count > maxCount)
						{
							break;					
						}							
					}
				}
			} catch (NamingException e) {
				_log.info("NAMING EXCEPTION :"+e.getMessage());
			}
		}
		return count;
	}
	
	int recurseGroupSearch(LdapContext ctx,TDSGroup grp,Vector<TDSGroup> parentGrps,int count, String filterStr)
	{		
		if(grp == null || parentGrps == null)
			return -1;
		
		int maxCount=Integer.parseInt(TDSProperties.getProperty("TDS_CORPORATE_NESTEDGROUP_RECURSION_FOR_OTHERS","5"));

		if(count < maxCount)
		{
			count++;
			
			try {
				SearchControls cons = new SearchControls(SearchControls.SUBTREE_SCOPE,0,0,null,true,false);					
				String filter = null;
				if(filterStr!=null)
					filter = "(& "+filterStr+" (uniquemember={0}))";
				else
					filter = "uniquemember={0}";
				NamingEnumeration results = ctx.search("dc=torlavex,dc=com",filter,new Object[]{grp.getDN()},cons);	
				while(results.hasMore())
				{
					SearchResult result = (SearchResult)results.next();
					TDSGroup tempGrp = (TDSGroup)result.getObject();
					boolean isPresent = false;
					Iterator<TDSGroup> iterator =parentGrps.iterator();
					while(iterator.hasNext())
					{
						TDSGroup temp = iterator.next();
						if(temp.getDN().equalsIgnoreCase(tempGrp.getDN()))
						{
							isPresent = true;
							break;	
						}
					}		
				
					if(!isPresent)
					{
						parentGrps.add(tempGrp);
						count = recurseGroupSearch(ctx,tempGrp,parentGrps,count,filterStr);
						if(count > maxCount)
						{
							break;					
						}							
					}
				}
			} catch (NamingException e) {
				_log.info("NAMING EXCEPTION :"+e.getMessage());
			}
		}
		return count;
	}
	
	public TDSNamingEnumeration getGroupsOfUser(TDSUser userObj, String groupName, LdapContext ctx) throws NamingException
	{
		
		NamingEnumeration groupResults = null;
		NamingEnumeration namEnum = null;
		SearchControls constraints = null;


		TDSConfigurationSettings settings = getConfigSettings(ctx);
		
		Vector<NamingEnumeration> results = new Vector<NamingEnumeration>();
		TDSNamingEnumeration retEnum = new TDSNamingEnumeration(results);
		
		if(settings.isCorporateMode())
		{
			TDSPartition partition = TDSManagerHelper.partitionExists(ctx);
			LdapContext tempCtx = getConnectionPooledContext(_masterTier1Context);
			
			if(tempCtx != null)
			{
				groupResults = TDSManagerHelper.getGroupsOfUsers(tempCtx, partition,
						TDSUtil.haveSpecialCharacters(new LdapName(userObj.getDN())), groupName);
				tempCtx.close();
			}
		}
		
		if(groupResults != null)
		{
			if(groupResults.hasMore())
			{
				retEnum.append(groupResults);
			}							
		}
		
		StringBuffer strbuf = null;
		
		constraints = new SearchControls(SearchControls.SUBTREE_SCOPE,0L,0, null, true,false);
		if(groupName == null)
		{
			strbuf = new StringBuffer("(|(uniquemember");		
			strbuf.append("=");
			strbuf.append(TDSUtil.haveSpecialCharacters(new LdapName(userObj.getDN())));
			strbuf.append(")");
			strbuf.append("(");
			strbuf.append("member");
			strbuf.append("=");
			strbuf.append(TDSUtil.haveSpecialCharacters(new LdapName(userObj.getDN())));
			strbuf.append("))");				
		}
		else
		{
			strbuf = new StringBuffer("(&(|(uniquemember");
			strbuf.append("=");
			strbuf.append(TDSUtil.haveSpecialCharacters(new LdapName(userObj.getDN())));
			strbuf.append(")");
			strbuf.append("(member");
			strbuf.append("=");
			strbuf.append(TDSUtil.haveSpecialCharacters(new LdapName(userObj.getDN())));
			strbuf.append("))");
			strbuf.append("(cn");
			strbuf.append("=");
			strbuf.append(escapeFilterValue(groupName));
			strbuf.append("))");
		}
		
		namEnum = ctx.search("dc=torlavex,dc=com",strbuf.toString(),constraints);
		if(namEnum != null && namEnum.hasMore())
		{
			retEnum.append(namEnum);
		}
		
		return retEnum;
	}
	
	private static String escapeFilterValue(String value)
	{
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\u0000': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	public javax.naming.ldap.LdapContext getLegacyTDSContext(String ldapHost, int ldapPort, String adminDN, String password, String factoryName,boolean isUseTLS) throws javax.naming.NamingException, TDSException
	{		
		
        Properties props = new Properties();
        props.put("java.naming.factory.object", factoryName); 
        return getLegacyTDSContext(ldapHost, ldapPort, adminDN, password, props,isUseTLS);
        
           
    }	
	
	
	public javax.naming.ldap.LdapContext getLegacyTDSContext(String ldapHost, 
	        int ldapPort, 
	        String adminDN, 
	        String password,
	        Properties props,
	        boolean isUseTLS
	        ) throws javax.naming.NamingException, TDSException
	{		
		_log.info("Enter...");
		javax.naming.ldap.LdapContext  ldapContext = null;		
		Properties env = (Properties) props.clone();
		
		StringBuffer sbuf = new StringBuffer();
		try
        {
		String newAdminDN = new StringBuffer(adminDN).toString();
		_log.info("Admin DN is: " + newAdminDN);
		_log.info("HostName  <:"+ldapHost +":>"+" Port <:"+ldapPort+":>" );
		env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
		
		sbuf.append("ldap://").append(ldapHost).append(":").append(ldapPort);

		_log.info("URL: " + sbuf.toString());
		env.put("java.naming.provider.url", sbuf.toString());
		
		if (isUseTLS) {
			env.put(Context.SECURITY_PROTOCOL,"TLSv1.2");			
			env.put("java.naming.ldap.factory.socket",
					"com.torlavex.tds.engine.ldap.jndi.net.ssl.TDSSSLSocketFactory");
			_log.info("Enabling TLS1.2 protocol for LDAPContext...");
		}
		
		if(isApacheDirectoryServer())
		{	
			env.put(Context.SECURITY_AUTHENTICATION, "SIMPLE");
		}	

		env.put("java.naming.security.principal", newAdminDN);
		env.put("java.naming.security.credentials", password);
		
		// Setting connection timeout only for non tls connections.
		if (false == isUseTLS) {
		    env.put("com.sun.jndi.ldap.connect.timeout", "2000");			
		}
		env.put("com.sun.jndi.ldap.read.timeout", "2000");
		ldapContext = new javax.naming.ldap.InitialLdapContext(env, null);
		_log.info("Legacy LdapContext Created...");
				
			ldapContext.reconnect(null);
			_log.info("Legacy LdapContext Reconnect Succeeded...");
			_log.info("Looking up version information");
			
		
		Attributes attrs = ldapContext.getAttributes("cn=version number,dc=torlavex,dc=com"); 		
		
		if( (attrs != null) && (attrs.size() != 0) )
		{			
			Attribute ldapDSVersion = null;
			
			if(attrs.get("torlavexVersion") != null)
				ldapDSVersion = attrs.get("torlavexVersion"); 
			else
				ldapDSVersion = attrs.get("tdsVersion");
			
			
			String dirServerVersion = ""; 		

			if(ldapDSVersion != null ) 
			{	
				dirServerVersion = ldapDSVersion.get().toString();			
			}
			else
				throw new TDSException("Invalid Directory Server Version.");
			
			if (dirServerVersion.compareTo("4.2.0.0") < 0) {
				
				// Versions 3.0.0.0 and 1 are accepted as well.
				if(!dirServerVersion.equalsIgnoreCase("3.0.0.0") && !dirServerVersion.equalsIgnoreCase("1"))
					throw new TDSException("Invalid Directory Server Version.Only 4.2.0.0 and 3.0.0.0 are supported");
			}
			
			if (dirServerVersion.compareTo("4.3.0.0") >= 0) {
				env.setProperty("java.naming.factory.object", "com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory");			
			} else if (dirServerVersion.compareTo("4.2.0.0") >= 0){				
				env.setProperty("java.naming.factory.object", "com.torlavex.tds.engine.ldap.jndi.legacy.TDSSUNONEDirObjectFactory");
			}else{			
				env.setProperty("java.naming.factory.object", "com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirObjectFactory");
			}
			
			//Now create a context with DirObjectFactory properly set.
			ldapContext.close();
			ldapContext = new javax.naming.ldap.InitialLdapContext(env, null);
			ldapContext.reconnect(null);
		}
    
        }
		catch (NamingException e) {
			_log.log(Level.SEVERE,"LDAP Context Initialization Error!", e.getMessage());
			if (ldapContext != null)
				ldapContext.close();
			throw e;
		}
		catch (TDSException e) {
			ldapContext.close();
			throw e;
		}
        
		finally
		{
		
			env = null;
			sbuf = null;
		}
		return ldapContext;
	}
    public TDSAppRegistryManager getAppRegistryManager() 
    {
        return TDSAppRegistryManager.getInstance();
    }

    public TDSSSOManager getTDSSSOManager(LdapContext ctx) 
    {
        return TDSSSOManager.getInstance(); 
    }

    public Vector<TDSRole> getAllRoles(LdapContext ctx) throws NamingException 
    {
        try
        {
            String rolesFilter = "(&(objectclass=telelogicRole)(cn=*))";
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setReturningObjFlag(true);
            // A count limit of 0 means no limit, so every matching role is returned.
            controls.setCountLimit(0);
            NamingEnumeration enumeration = ctx.search("ou=Roles,dc=torlavex,dc=com", rolesFilter, controls);
            Vector<TDSRole> roles = new Vector<TDSRole>();
            while(enumeration.hasMore())
            {
                SearchResult searchResult = (SearchResult)enumeration.next();
                // The cast expects each entry under the Roles OU to come back as a TDSRole. Any
                // other object type raises ClassCastException, which the NamingException handler
                // does not catch.
                TDSRole role = (TDSRole)searchResult.getObject();
                roles.add(role);
            }
            return roles;
        }
        catch (NamingException e) 
        {
            _log.log(Level.SEVERE, "Error in getting all the roles.", e.getMessage());
            throw e;
        }
    }


    public Vector<TDSRole> getAllRoles(LdapContext ctx, int type) throws NamingException 
    {
        Vector<TDSRole> roles = new Vector<TDSRole>();
        try
        {
            String rolesFilter = "";
            // Type 0 selects roles with neither tdsFullyQualifiedObjectId nor tdsDOORSDatabaseId.
            // Type 1 needs tdsDOORSDatabaseId and type 2 needs tdsFullyQualifiedObjectId. Any
            // other value returns every role, as the one-argument overload does.
            switch(type)
            {
                case 0:
                    {
                        rolesFilter= "(&(objectclass=telelogicRole)(cn=*)(!(tdsFullyQualifiedObjectId=*))(!(tdsDOORSDatabaseId=*)))";
                    }
                    break;

                case 1:
                    {
                        rolesFilter="(&(objectclass=telelogicRole)(cn=*)(tdsDOORSDatabaseId=*))";
                    }
                    break;

                case 2:
                    {
                        rolesFilter="(&(objectclass=telelogicRole)(cn=*)(tdsFullyQualifiedObjectId=*))";
                    }
                    break;

                default:
                    {
                        rolesFilter = "(&(objectclass=telelogicRole)(cn=*))";
                    }
            }

            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setReturningObjFlag(true);
            controls.setCountLimit(0);
            NamingEnumeration enumeration = ctx.search("ou=Roles,dc=torlavex,dc=com", rolesFilter, controls);
            while(enumeration.hasMore())
            {
                SearchResult searchResult = (SearchResult)enumeration.next();
                TDSRole role = (TDSRole)searchResult.getObject();
                roles.add(role);

//              If operation mode is not the default (0) then remove all the 
//              INACTIVE roles from the available roles.
                if( role.isInactiveRole() )
                {
                    int mode;
                    // The operation mode is read again for every inactive role. In mode 0 inactive
                    // roles stay in the result; in any other mode the role just added is taken out
                    // again.
                    mode = getInstance().getOperationMode(ctx);
                    if( mode != 0 )
                    {
                        roles.remove(role); 
                    }
                }
            }
        }
        catch (NamingException e) 
        {
            _log.log(Level.SEVERE,"Error in getting all the roles.",e.getMessage());
            throw e;
        }
        catch (TDSException e)
        {
            _log.log(Level.SEVERE,"Error in getting all the roles.", e.getMessage());
            throw new NamingException(e.getMessage());
        }
        return roles;
    }

     
    public void assignRoleToUser(LdapContext ctx, TDSRole role,TDSUser user) throws NamingException 
    {
        try
        {
            // The directory admin role is refused before any write, so the directory stays
            // unchanged.
            if(role instanceof TDSDirectoryAdminRole)
            {
                 OperationNotSupportedException ase = 
                     new OperationNotSupportedException("Operation not supported");
                 throw ase;
            }
            ModificationItem [] modItems = new ModificationItem[1];
            modItems[0] = new ModificationItem
                (DirContext.ADD_ATTRIBUTE, new BasicAttribute("member",user.getDN()));
            // The membership is written first and the user state afterwards, in a separate call.
            // If the state update fails, the member value added here remains.
            ctx.modifyAttributes(role.getDN(),modItems);

            /* 
             * If we are adding an INACTIVE role to an inactive user
             * then set the user's state as off.
             */

            if( role.isInactiveRole() && user.isInactiveUser(ctx) )
            {
                modItems = new ModificationItem[1];
                modItems[0] = new ModificationItem (
                    DirContext.REPLACE_ATTRIBUTE, 
                    new BasicAttribute("tdsUserState", 
                    "OFF" ));
                ctx.modifyAttributes(user.getDN(),modItems);
            }

        }
        catch (NamingException e) 
        {
            _log.log(Level.SEVERE, "Error in assigning a role to the user.", e.getMessage());
            throw e;
        }
    }

    public void assignRoleToUsers(LdapContext ctx, TDSRole role, Vector<TDSUser> users) throws NamingException
    {
        try
        {
            // Users are assigned in order, and the loop stops at the first failure. Users already
            // processed keep the role. An empty vector does nothing.
            Iterator iterator = users.iterator();
            while(iterator.hasNext())
            {
                TDSUser next = (TDSUser)iterator.next();
                assignRoleToUser(ctx, role, next);
            }
        }
        catch (NamingException namingexception) 
        {
			_log.log(Level.SEVERE, "Error in assigning roles to the user.", namingexception.getMessage());
            throw namingexception;
        }
    }

    public Vector<TDSRole> getRolesAssociatedWithUser(LdapContext ctx, TDSUser user) throws NamingException
    {
        try
        {
            Vector roles = user.getRoles(ctx);
            return roles;
        }
        catch(NamingException e)
        {
            _log.log(Level.SEVERE,"Error in retrieving roles of user.", e.getMessage());
            throw e;
        }
    }

    public Vector<TDSUser> getUsersAssociatedWithRole(LdapContext ctx, TDSRole role) throws NamingException
    {
        try
        {
            Vector users = role.getUsers(ctx);
            return users;
        }
        catch(NamingException e)
        {
            _log.log(Level.SEVERE, "Error in retrieving users of role.", e.getMessage());
            throw e;
        }
    }

    /**
     * Synchronized so that callers on this instance cannot both find no preference OU and each
     * create and bind one. Only the first OU returned by the search is used. After the OU is
     * ensured, operation 0 adds, 1 replaces and 2 deletes; any other value changes nothing beyond
     * creating the OU.
     */
    public synchronized void setPreferences(LdapContext ctx, TDSDirObject dirObject, String key, String name, byte[] value, short operation) throws TDSException , NamingException
    {
        TDSNamingEnumeration preferenceOUSearch = tdsUserPreferenceOUSearch(ctx, dirObject);
        TDSUserPreferenceOU userPreferenceOU = null;
        if( preferenceOUSearch.hasMore() )
        {
            userPreferenceOU = (TDSUserPreferenceOU)preferenceOUSearch.next();
        }
        else {
            userPreferenceOU = new TDSUserPreferenceOU(dirObject);
            if( userPreferenceOU == null )
            {
                _log.log(Level.SEVERE, "User preference ou not created");
                throw new TDSException("User preference ou not created");
            }
            try {
                ctx.bind(userPreferenceOU.getDN(), userPreferenceOU);
            } catch( NamingException e ) {
                _log.log(Level.SEVERE, e.toString());
                e.printStackTrace();
                throw e;
            }
        }
        // operation: 0 = add, 1 = replace, 2 = delete
        if( operation == 0 )
        {
            addPreferenceObject(ctx, userPreferenceOU.getUID(), key, name, value);
        }

        if( operation == 1 )
        {
            replacePreferenceValue(ctx, userPreferenceOU.getUID(), key, name, value);
        }

        if( operation == 2 )
        {
            // For delete, the null pattern selects the action. All three null removes the
            // preference objects found with a null key. Key and name given removes values: the
            // matching one, or all of them when value is null. Key alone removes that key's
            // objects. Other combinations delete nothing.
            if( key == null && name == null && value == null )
            {
                deletePreferenceObject(ctx, userPreferenceOU.getUID(), null );
            }
            if( key != null && name != null )
            {
                deletePreferenceValue(ctx, userPreferenceOU.getUID(), key, name, value);
            }
            if( key != null && name == null && value == null )
            {
                deletePreferenceObject(ctx, userPreferenceOU.getUID(), key);
            }
        }
    }

    private void deletePreferenceObject(LdapContext ctx, String uid, String key) throws NamingException
    {
        TDSNamingEnumeration preferenceSearch = null;
        TDSPreferenceObject preferenceObject = null;
        preferenceSearch = tdsPreferenceObjectSearch(ctx, uid, key, null);
        try {
            // Every match is unbound, so finding no objects is not an error.
            while( preferenceSearch.hasMore() )
            {
                preferenceObject = (TDSPreferenceObject)preferenceSearch.next();
                ctx.unbind(preferenceObject.getDN());
            }
        } catch (NamingException e) {
            _log.log(Level.SEVERE, e.getMessage());
            throw e;
        }
    }

    private void deletePreferenceValue(LdapContext ctx, String uid, String key, String name, byte[] value) throws NamingException , TDSException
    {
        TDSNamingEnumeration preferenceSearch = null;
        TDSPreferenceObject preferenceObject = null;
        preferenceSearch = tdsPreferenceObjectSearch(ctx, uid, key, name);
        try {
            // Only the first matching preference object is changed. If none exists, a TDSException
            // is thrown.
            if( preferenceSearch.hasMore() )
            {
                preferenceObject = (TDSPreferenceObject)preferenceSearch.next();
                ModificationItem [] modItems = null;
                Vector values = preferenceObject.getAttributeIdVals("tdsPreferenceValues");
                if( value != null )
                {
                    boolean found = false;
                    for( int i = 0 ; i < values.size() ; i++) 
                    {
                        byte[] tempValue = (byte[])values.get(i);
                        // Byte arrays are compared by content, since equals on arrays compares
                        // identity. Only the first equal value is removed.
                        if( Arrays.equals(value, tempValue ))
                        {
                            modItems = new ModificationItem[1]; 
                            modItems[0] = new ModificationItem (
                                    DirContext.REMOVE_ATTRIBUTE, 
                                    new BasicAttribute("tdsPreferenceValues", tempValue ));
                            ctx.modifyAttributes(preferenceObject.getDN(), modItems);
                            found = true;
                            break;
                        }
                    }
                    if( !found )
                    {
                        _log.log(Level.SEVERE, "Preference Value does not exist");
                        throw new TDSException("Preference Value does not exist");
                    }
                } else {
                    // With no value given, each stored value is removed in its own modify call. A
                    // failure partway leaves the rest in place.
                    for( int i = 0 ; i < values.size() ; i++) 
                    {
                        byte[] tempValue = (byte[])values.get(i);
                        modItems = new ModificationItem[1];
                        modItems[0] = new ModificationItem (
                                    DirContext.REMOVE_ATTRIBUTE, 
                                    new BasicAttribute("tdsPreferenceValues", tempValue ));
                        ctx.modifyAttributes(preferenceObject.getDN(), modItems);
                    }
                }
            } else {
                _log.log(Level.SEVERE, "User preference object does not exist");
                throw new TDSException("User preference object does not exist");
            }
        } catch(NamingException e) {
            _log.log(Level.SEVERE, e.getMessage());
            throw e;
        }

    }

    private void replacePreferenceValue(LdapContext ctx, String uid, String key, String name, byte[] value) throws NamingException , TDSException
    {
        TDSNamingEnumeration preferenceSearch = null;
        TDSPreferenceObject preferenceObject = null;
        ModificationItem [] modItems = null;
        if( key == null || key == "" || key.isEmpty() )
        {
            _log.log(Level.SEVERE, "Preference key is null or empty");
            throw new TDSException("Preference key is null or empty");
        }
        if( name == null || name == "" || name.isEmpty() )
        {
            _log.log(Level.SEVERE, "Preference name is null or empty");
            throw new TDSException("Preference name is null or empty");
        }
        if( value == null )
        {
            _log.log(Level.SEVERE, "Preference value is null");
            throw new TDSException("Preference value is null");
        }
        preferenceSearch = tdsPreferenceObjectSearch(ctx, uid, key, name);
        try {
            if( preferenceSearch.hasMore() )
            {
                preferenceObject = (TDSPreferenceObject)preferenceSearch.next();
                modItems = new ModificationItem[1];
                // REPLACE_ATTRIBUTE leaves tdsPreferenceValues holding only this one value, and
                // any other values are dropped. The object must already exist; this path never
                // creates it.
                modItems[0] = new ModificationItem(
                        DirContext.REPLACE_ATTRIBUTE, 
                        new BasicAttribute("tdsPreferenceValues", value));
                ctx.modifyAttributes(preferenceObject.getDN(), modItems);
            } else {
                _log.log(Level.SEVERE, "User preference object does not exist");
                throw new TDSException("User preference object does not exist");
            }
        } catch( NamingException e ) {
            _log.log(Level.SEVERE, e.getMessage());
            throw e;
        }

    }
	private void addPreferenceObject (
	                                  LdapContext ldapContext,
	                                  String ownerId,
	                                  String preferenceKey,
	                                  String preferenceName,
	                                  byte[] preferenceValues
	                                 )
	                                 throws NamingException, TDSException
    {
		TDSPreferenceObject tdsPreferenceObject = null;
		try
		{
			// Both the key and the name are validated before any directory access, so bad input
			// never reaches LDAP.
			if(preferenceKey == null || preferenceKey == "" || preferenceKey.isEmpty())
			{
				_log.log (Level.SEVERE, "Preference key is null or empty");
				throw new TDSException ("Preference key is null or empty");
			}

			if(preferenceName == null || preferenceName == "" || preferenceName.isEmpty())
			{
				_log.log (Level.SEVERE, "Preference Name is null or empty");
				throw new TDSException ("Preference Name is null or empty");
			}

			NamingEnumeration results = null;

			// Check whether an entry is already in place before making a new one.
			try
			{
				results = tdsPreferenceObjectSearch(ldapContext, ownerId, preferenceKey, preferenceName);
				// Only the first match is modified. ADD_ATTRIBUTE appends these values to the
				// existing tdsPreferenceValues instead of replacing them, so repeated calls with
				// the same name accumulate values.
				if(results.hasMore()) // entry already exists: add the values to it
				{
					TDSPreferenceObject prefObj = (TDSPreferenceObject) results.next();
					ldapContext.modifyAttributes(prefObj.getDN(),(new ModificationItem[]
							{
								new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute ("tdsPreferenceValues", preferenceValues))
							}));

				}
				else
				{
					tdsPreferenceObject = new TDSPreferenceObject(preferenceKey, preferenceName, preferenceValues);
					// The preference is placed under its owner's entry, e.g. UID "a1" and owner
					// "u9" give "tdsFullyQualifiedObjectId=a1,tdsFullyQualifiedObjectId=u9,ou=User
					// Preference,dc=torlavex,dc=com". This must stay in step with the base DN in
					// tdsPreferenceObjectSearch, or the existence check will never find the entry.
					String dn = "" + "tdsFullyQualifiedObjectId" + "=" + tdsPreferenceObject.getUID() + "," + "tdsFullyQualifiedObjectId" + "=" + ownerId + "," + "ou=User Preference,dc=torlavex,dc=com";
					// The DN is set before bind so the bound object carries its own DN, which the
					// update branch later reads through getDN.
					tdsPreferenceObject.setDN(dn);
					ldapContext.bind (dn, tdsPreferenceObject);
				}
			}
			catch (NamingException e)
			{
				_log.log (Level.SEVERE, e.getMessage());
				throw e;
			}
		}
		catch(Exception ex)
		{
			throw ex;
		}

    }

	public Properties getPreferences(LdapContext ldapContext,
									 TDSDirObject dirObject,
									 String preferenceKey
									 )
									 throws NamingException, TDSException
	{
			Properties prop = new Properties();
			NamingEnumeration results = null;
			NamingEnumeration results2 = null;
			TDSPreferenceObject prefObject = null;
			TDSUserPreferenceOU prefOU = null;

			if(preferenceKey == null || preferenceKey == "" || preferenceKey.isEmpty())
			{
				_log.log (Level.SEVERE, "Preference key is null or empty");
				throw new TDSException ("Preference key is null or empty");
			}

			try
			{
				results = tdsUserPreferenceOUSearch(ldapContext,  dirObject);

				// keeps the last user preference OU found
				while(results.hasMore())
				{
					prefOU = (TDSUserPreferenceOU)results.next();
				}

				// An empty OU search ends here, before any preference search is attempted.
				if(prefOU == null){
					_log.log(Level.SEVERE, "No preference set");
					throw new TDSException("No preference set");
				}

				// The owner is the OU's UID, not the directory object's own id, and no name is
				// passed, so every name stored under this key ends up in the result.
				results2 = tdsPreferenceObjectSearch(ldapContext, prefOU.getUID(), preferenceKey, null);
				while(results2.hasMore())
				{
					Vector vec = new Vector();
					prefObject = (TDSPreferenceObject)results2.next();
					String key = (String) prefObject.getAttributeIdVal("tdsPreferenceName");
					final Vector vec2=  prefObject.getAttributeIdVals("tdsPreferenceValues");
					for(int j=0; j<vec2.size(); j++)
					{
						byte[] prefValue = (byte[])vec2.get(j);
						vec.add(prefValue);
					}
					// If two objects share a tdsPreferenceName, the later one overwrites the
					// earlier. Each value is a Vector of byte arrays, not a String, so callers
					// must use get; Properties.getProperty returns null for non-String values.
					prop.put(key, vec);
				}

			}
			catch(Exception ex)
			{
				throw ex;
			}

			return prop;
	}

	private TDSNamingEnumeration tdsPreferenceObjectSearch (
	                                                        LdapContext   context,
	                                                        String prefOwnerId,
	                                                        String preferenceKey,
	                                                        String preferenceName
	                                                        ) throws NamingException
	{

		NamingEnumeration enumeration = null;
		Vector ldapObjectsToReturn = new Vector();
		String prefSearchfilter = "";

		final String [] prefObjectAttributes =
		        {"objectclass",
		         "tdsFullyQualifiedObjectId",
		         "tdsPreferenceKey",
		         "tdsPreferenceName",
		         "tdsPreferenceValues"
		        };

		prefSearchfilter = TDSManagerHelper.getUpdatedPrefObjectSearchFilter(preferenceKey, preferenceName);

		// Subtree scope, no time limit, only the listed attributes. The returning-object flag is
		// true, so each result is converted to a TDSPreferenceObject.
		SearchControls prefSearchControls = new SearchControls (
		        SearchControls.SUBTREE_SCOPE,
		        0,
		        0,
		        prefObjectAttributes,
		        true,
		        false);

		// The count limit comes from TLS_LDAPLIB_SEARCH_COUNT. A missing or non-numeric value
		// makes parseInt throw before the search runs.
		prefSearchControls.setCountLimit(Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));
		String BaseDN = ((new StringBuilder(32)).append("tdsFullyQualifiedObjectId=").append(prefOwnerId).append(",").append("ou=User Preference,dc=torlavex,dc=com").toString());

	    try
	    {
			enumeration = context.search (BaseDN, prefSearchfilter, prefSearchControls);

	    }
	    catch (NamingException nameException)
	    {
	        nameException.printStackTrace();
	        throw nameException;
	    }

	    ldapObjectsToReturn.add (enumeration);

	    return new TDSNamingEnumeration (ldapObjectsToReturn);
	}

	private TDSNamingEnumeration tdsUserPreferenceOUSearch(LdapContext ldapContext, TDSDirObject dirObject) throws TDSException, NamingException
	{
		TDSNamingEnumeration tdsNamingEnumeration = null;
		NamingEnumeration enumeration = null;
		Vector ldapObjectsToReturn = new Vector();
		String baseDN = "";
		String PrefOUSearchFilter = "";
		String [] attributes = {"objectclass", "tdsObjectDN", "tdsFullyQualifiedObjectId"};

		if(dirObject == null)
		{
			_log.log(Level.SEVERE, "TDSDirObject parameter is null");
			throw new TDSException ("TDSDirObject parameter is null");
		}

		baseDN = "ou=User Preference,dc=torlavex,dc=com";
		PrefOUSearchFilter = TDSManagerHelper.getUpdatedUserPrefOUSearchFilter(dirObject);

		SearchControls searchControls = new SearchControls (
		        SearchControls.SUBTREE_SCOPE,
		        0,
		        0,
		        attributes,
		        true,
		        false);

		searchControls.setCountLimit(Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));

	    try
	    {
			enumeration = ldapContext.search(baseDN, PrefOUSearchFilter, searchControls);

	    }
	    catch (NamingException nameException)
	    {
	        nameException.printStackTrace();
	        throw nameException;
	    }

	    ldapObjectsToReturn.add (enumeration);

	    tdsNamingEnumeration = new TDSNamingEnumeration (ldapObjectsToReturn);

		return tdsNamingEnumeration;
	}

 /**
     * Returns the Vector of Database Roles.
     *
     * @param ldapCtx
     * @return
     * @throws NamingException
     */
    public Vector<TDSRole> getDatabaseRoles(LdapContext ldapCtx) throws NamingException {

		_log.info("Entered :");
        Vector<TDSRole> objectsToReturn = new Vector<TDSRole>();

        // The roles search filter will be :
        // (&(objectclass=torlavexRole)(cn=*)(tdsDOORSDatabaseId=*))

        try {
            String roleFilter = "(&(objectclass=telelogicRole)(cn=*)(tdsDOORSDatabaseId=*))";
            SearchControls roleSearchControls = new SearchControls();
            roleSearchControls.setSearchScope (SearchControls.SUBTREE_SCOPE);
            roleSearchControls.setReturningObjFlag (true);
            // A count limit of 0 means no limit, so the role list is not capped by
            // TLS_LDAPLIB_SEARCH_COUNT.
            roleSearchControls.setCountLimit(0);
            NamingEnumeration enumeration = ldapCtx.search("ou=Roles,dc=torlavex,dc=com", roleFilter, roleSearchControls);

            while (enumeration.hasMore ())
            {
                SearchResult searchResult = (SearchResult) enumeration.next ();
                // This cast depends on the returning-object flag. An entry that does not map to a
                // TDSRole throws ClassCastException.
                TDSRole tdsRole =  (TDSRole) searchResult.getObject ();
                objectsToReturn.add(tdsRole);
            }

        } catch (NamingException ne)
        {
            _log.log (Level.SEVERE, "Error in getting all the roles.", ne.getMessage());
            throw ne;
        }

        return objectsToReturn;
    }


    /**
     * Each call returns a new random 36-character UUID string.
     */
    public static String createGuid()
    {
		return UUID.randomUUID().toString();
	}

	public TDSRole createTDSRole(LdapContext ldapCtx, String dn, TDSApplicationServer appServer) throws NamingException {
		TDSRole tdsRole = new TDSRole (dn);
        // The role is bound first. If the later rebind fails, the role remains in the directory
        // without the application server attribute.
        ldapCtx.bind (tdsRole.getDN(), tdsRole);

        if(appServer != null)
        {
			//  Associating this role with application server UID.
			String appServerUID = appServer.getUID();
			try{
				tdsRole.addAttribute("tdsFullyQualifiedObjectId", appServerUID);
				// rebind replaces the entry bound above with the copy that now holds
				// tdsFullyQualifiedObjectId.
				ldapCtx.rebind (tdsRole.getDN(), tdsRole);
			}
			catch(NamingException ne)
			{
				_log.log (Level.SEVERE, "Error in creating a role.", ne.getMessage());
				throw ne;
			}
		}
        return tdsRole;
    }

	public TDSRole getAdministratorRole(LdapContext ldapCtx) {
		Object object = null;
		TDSDirectoryAdminRole tdsRole = null;
		try {
			// A NamingException yields null. A found object of another type throws
			// ClassCastException, which is not caught.
			object = ldapCtx.lookup("cn=AdminGroup,cn=Configuration");
			tdsRole = (TDSDirectoryAdminRole) object;
		} catch (NamingException namingException)
		{
		}
		return tdsRole;
	}

	  /**
     * Returns the Inactive Users Role.
     *
     * @param ldapCtx
     * @return
     */
    public TDSRole getInactiveUserRole(LdapContext ldapCtx)
    {
        String roleFilter = "(&(objectclass=torlavexRole)(cn=Inactive User))";
        return performRoleSearch(ldapCtx, roleFilter);
    }

    /**
     * Returns the last Role matching the given filter.
     *
     * @param ldapCtx
     * @param roleFilter
     * @return
     */
    private TDSRole performRoleSearch(LdapContext ldapCtx, String roleFilter) {
    TDSRole tdsRole = null;
    try {
            SearchControls roleSearchControls = new SearchControls();
            roleSearchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            roleSearchControls.setReturningObjFlag(true);
            roleSearchControls.setCountLimit(0);
            NamingEnumeration enumeration = ldapCtx.search("ou=Roles,dc=torlavex,dc=com", roleFilter, roleSearchControls);

            // When several roles match, the last one wins. The result is null if nothing matches
            // or the search fails.
            while(enumeration.hasMore()) {
                SearchResult searchResult = (SearchResult)enumeration.next();
                tdsRole = (TDSRole)searchResult.getObject();
            }
        }
        catch(NamingException ne) {
            _log.log(Level.SEVERE, "Error in getting all the roles.", ne.getMessage());
			_log.info("Error in getting all the roles." + ne.getMessage());
        }
		return tdsRole;
}

 /**
 * Gets the external relationship manager.
 *
 * @return External relationship manager.
 */
public TDSExternalRelationshipManager getExternalRelationshipManager()
{
	return TDSExternalRelationshipManager.getInstance();
}
/**
 * Gets the relationship type manager.
 *
 * @return Relationship type manager.
 */
public TDSRelationshipTypeManager getRelationshipTypeManager()
{
	return TDSRelationshipTypeManager.getInstance();
}

	private TDSNamingEnumeration  tdsRoleSearch (LdapContext ldapContext,
	                                                  String filter,
	                                                  String[] returnAttributes
	                                                 )
	                                                 throws NamingException
	{
		// Passing null as the attribute list returns all attributes of each entry.
		SearchControls sc = new SearchControls (
		        SearchControls.SUBTREE_SCOPE,
		        0,
		        0,
		        null,
		        true,
		        false);

		sc.setCountLimit(Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));

		NamingEnumeration enumeration = null;
		Vector ldapObjectsToReturn = new Vector();

		// The filter must be one or more complete parenthesised components. For example,
		// "(cn=Admin)" gives "(&(objectclass=torlavexRole)(cn=Admin))".
		String userSearchfilter = "(&(objectclass=torlavexRole)"
		                           	+ ""
		                           	+ filter
		                           + ")";

		String baseDN = "dc=torlavex,dc=com";

		try
		{
			enumeration = ldapContext.search (baseDN, userSearchfilter, sc);
		}
		catch(NamingException ne)
		{
			_log.info("NAMING EXCEPTION : " + ne.getMessage());
			throw ne;
		}

	    ldapObjectsToReturn.add (enumeration);

	    return new TDSNamingEnumeration (ldapObjectsToReturn);

	} // search

	/**
	 * The result is cached in a field. With a null context the method returns the last cached
	 * value, which is null if no lookup has succeeded yet.
	 */
	private TDSLicensePreference getLicensePreferenceSettings(LdapContext ldapContext)
		throws NamingException
	{
			if(ldapContext != null)
			{
					Object object = null;
					try
					{
							object = ldapContext.lookup("cn=TDSLicensePreferenceSettings,dc=torlavex,dc=com");
							_licensePreferenceSettings = (TDSLicensePreference) object;
					}
					catch (NamingException namingException)
					{
							_log.info( namingException.toString());
							throw namingException;
					}
			}
			return _licensePreferenceSettings;
	} // getLicensePreferenceSettings 
	
	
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

	/**
	 * Picks the meta-group strategy from the raw people filter stored by setRawFilterByRDA. With
	 * no raw filter, or one holding a single "*" straight after "=", every meta-group member is
	 * listed. Any other filter searches first and then checks each hit for membership.
	 */
	private TDSNamingEnumeration performSearchUsingMetaData(LdapContext aCorporateLdapContext,
	                                                        String aFilter,
	                                                        LdapContext aLdapContext,
	                                                        SearchControls aConnector,
	                                                        short aSearchBaseType)
		throws NamingException
	{
		TDSNamingEnumeration tdsNamingEnum = null;
		_log.info("entered meta data search");
		TDSLogger.getInstance().printFilters("Filter Received for Corporate Objects in Meta-Group Search", aFilter);

		// Make Use of RDAs
		if (TDSManager.getRawFilterByRDA() == null)
		{
			//This is to list all the members of metagroup
			tdsNamingEnum = listMetaGroupMembers(aCorporateLdapContext, aFilter, aLdapContext, aConnector, aSearchBaseType);
		} else if ((TDSManager.getRawFilterByRDA().contains("*")) &&
		           (TDSManager.getRawFilterByRDA().indexOf("*") == TDSManager.getRawFilterByRDA().lastIndexOf("*")) &&
		           (TDSManager.getRawFilterByRDA().charAt(TDSManager.getRawFilterByRDA().indexOf("*") - 1) == '='))
		{
			//Enters this condition when filter is like "uid=*"
			tdsNamingEnum = listMetaGroupMembers(aCorporateLdapContext, aFilter, aLdapContext, aConnector, aSearchBaseType);
		} else
		{
			//Enters this condition for any other filter, e.g. one with a concrete value
			tdsNamingEnum = searchInMetaGroupMembers(aCorporateLdapContext, aFilter, aLdapContext,
			                                         aConnector, aSearchBaseType);
		}

		return tdsNamingEnum;
	}

	/**
	 * A failed corporate search becomes an empty list, which gives an empty enumeration rather
	 * than an exception.
	 */
	private TDSNamingEnumeration searchInMetaGroupMembers(LdapContext aCorporateLdapContext,
	                                                      String aFilter,
	                                                      LdapContext aLdapContext,
	                                                      SearchControls aConnector,
	                                                      short aSearchBaseType)
	{
		List<SearchResult> answer = null;
		try
		{
			answer = performCorporateSearch(aLdapContext, _tdsPartition.getPartitionSearchBases(aSearchBaseType), aFilter,
			                                aConnector, (int) aConnector.getCountLimit());
		} catch (NamingException e)
		{
			answer = new ArrayList<SearchResult>();
		}

		return validateMetaGroupMemberShip(aCorporateLdapContext, aFilter, aLdapContext,
		                                   aConnector, aSearchBaseType, answer);
	}

	/**
	 * Keeps only the hits that some entry under the user meta-group lists as member. A
	 * NamingException stops the check but keeps the members found so far. A null filter is passed
	 * on, so the follow-up search matches these DNs alone.
	 */
	private TDSNamingEnumeration validateMetaGroupMemberShip(LdapContext aCorporateLdapContext,
	                                                         String aFilter,
	                                                         LdapContext aLdapContext,
	                                                         SearchControls aConnector,
	                                                         short aSearchBaseType,
	                                                         List<SearchResult> answer)
	{
		String filterUser = null;
		Vector <String> metaGroupMembers = new Vector<String>();
		String searchBase = "";
		try
		{
			TDSPartition tdsPartition = TDSManagerHelper.partitionExists(aCorporateLdapContext);
			String userMetaGroup = tdsPartition.getMetaGroupName(aSearchBaseType);
			searchBase = tdsPartition.getSearchBase(aSearchBaseType);
			TDSLogger.getInstance().printFilters("Search Base:", searchBase);
			TDSLogger.getInstance().printFilters("User Metagroup:", userMetaGroup);

			for (SearchResult sr : answer)
			{
				LdapName ldapname = new LdapName(sr.getNameInNamespace().toString());
				// Escaped so that special characters in the DN cannot change the structure of the
				// member filter.
				filterUser = TDSUtil.escapeSpecialCharsForCorporate(ldapname);
				TDSLogger.getInstance().printFilters("User Entry:",filterUser);
				filterUser = "member=" + filterUser;
				if (aLdapContext.search(userMetaGroup, filterUser, aConnector).hasMore())
				{
					metaGroupMembers.add(sr.getNameInNamespace().toString());
					TDSLogger.getInstance().printFilters("Member of User Metagroup:", sr.getNameInNamespace().toString());
				}
			}
		} catch (NamingException e)
		{
			//no exception here..silently skip the "not found" error.
		}

		//Now retrieve the attributes for these users from corporate ldap
		return retrieveMetaGroupMEmbers(searchBase, aConnector, metaGroupMembers, null, aLdapContext);
	}

	/**
	 * Returns an empty enumeration on any exception, including meta-groups not being configured.
	 */
	private TDSNamingEnumeration listMetaGroupMembers(LdapContext aCorporateLdapContext, String aFilter,
	                                                  LdapContext aLdapContext, SearchControls aConnector,
	                                                  short aSearchBaseType)
	{
		TDSNamingEnumeration answer = new TDSNamingEnumeration(new Vector<NamingEnumeration>());
		TDSPartition tdsPartition = null;
		Vector<String> usersList = null;
		try
		{

			tdsPartition = TDSManagerHelper.partitionExists(aCorporateLdapContext);
			if (tdsPartition.getPartitionSearchBaseType() != 2) // Verify if Meta-group search bases are configured
			{
				_log.info("MetaGroups not configured....");
				throw new TDSException("Invalid invocation...");
			}

			//get all the members of usermetagroup defined for the current user
			usersList = TDSManagerHelper.getMembersOfMetaGroup(aLdapContext, tdsPartition, aSearchBaseType);
			String searchBase = tdsPartition.getSearchBase(aSearchBaseType);

			//Now retrieve the attributes for these users from corporate ldap
			_log.info("Number of members of group:" + usersList.size());
			answer = retrieveMetaGroupMEmbers(searchBase, aConnector, usersList, aFilter, aLdapContext);

		} catch (Exception e)
		{
			_log.log(Level.SEVERE, e.getMessage());
			_log.info("Exception : " + e.getMessage());
		}
		return answer;
	}

	/**
	 * Builds one OR filter from the leaf RDN of every DN, ANDed with aFilter when that is
	 * non-empty. Matching is by leaf RDN under aSearchBase, not by full DN. For example, aFilter
	 * "cn=a*" with members "uid=a,ou=p" and "uid=b,ou=p" gives "(&(cn=a*)(|(uid=a)(uid=b)))". An
	 * empty list runs no search and returns an empty enumeration.
	 */
	private TDSNamingEnumeration retrieveMetaGroupMEmbers(String aSearchBase,
	                                                      SearchControls aConnector,
	                                                      Vector<String> aUsersList,
	                                                      String aFilter,
	                                                      LdapContext aLdapContext)
	{
		TDSNamingEnumeration answer = null;
		NamingEnumeration tempAnswer = null;
		Iterator it = aUsersList.iterator();
		Vector<NamingEnumeration> answers = new Vector<NamingEnumeration>();
		StringBuilder onePass = new StringBuilder(); //contains one pass of all lookups
		try
		{
			while (it.hasNext())
			{
				if (!(aFilter == null || aFilter.equals("")))
				{
					onePass.append("(&(" + aFilter + ")");
				}
				onePass.append("(|");
				int i = 0;
				// This inner loop drains the iterator, so the outer loop body runs only once.
				while (it.hasNext())
				{
					String member = (String) it.next();
					onePass.append("(");
					LdapName memberDn = new LdapName(member);
					// Index size()-1 is the leftmost RDN. For "uid=a,ou=p" it yields "uid=a".
					onePass.append(memberDn.getRdn(memberDn.getRdns().size() - 1));
					onePass.append(")");
					i++;
				}
				onePass.append(")");
				if (!(aFilter == null || aFilter.equals("")))
				{
					onePass.append(")");
				}
				tempAnswer = null;
				if (i != 0)
				{
					tempAnswer = aLdapContext.search(aSearchBase, onePass.toString(), aConnector);
					TDSLogger.getInstance().printFilters("Filter Used for Corporate Objects in Meta-Group Search", onePass.toString());
					// Only enumerations that have at least one entry are kept.
					if (tempAnswer.hasMore())
					{
						answers.add(tempAnswer);
					}
					tempAnswer = null;
					onePass = new StringBuilder("");
				}
			}
		} catch (Exception e)
		{
			_log.log(Level.SEVERE, e.getMessage());
			_log.info("Exception : " + e.getMessage());
		}

		answer = new TDSNamingEnumeration(answers);
		return answer;
	}

	/**
	 * Looked up once and cached in a static field, so every instance shares the first value read.
	 * resetTdsPartition does not clear it.
	 */
	public String getServerVersion(LdapContext aLdapContext) throws NamingException
	{
		if (_serverVersion == null)
		{
			_serverVersion = ((TDSVersion) aLdapContext.lookup("cn=version number,dc=torlavex,dc=com")).getAttrIdVal("tdsVersion");
		}
		return _serverVersion;
	}

	/**
	 * Only people searches (type 0) are handled; any other type returns null. Time limit 0 means
	 * no time limit. Objects are returned, and aliases are not dereferenced.
	 */
	@SuppressWarnings("unchecked")
	private List<TDSObject> tdsSearchCorporateMode(LdapContext aRdsLdapComtext, TDSPartition aTdsPartition, String aFilter,
	                                               String[] aReturningAttributes, short aSearchBaseType, int aSizeLimit)
		throws NamingException, TDSException
	{
		TDSLogger.getInstance().printFilters("Raw Filter Received for Corporate Objects", aFilter);
		SearchControls sc = new SearchControls(SearchControls.SUBTREE_SCOPE, aSizeLimit, 0, aReturningAttributes, true, false);

		try
		{
			Vector searchBases = aTdsPartition.getPartitionSearchBases(aSearchBaseType);
			TDSManager tdsManager = TDSManager.getInstance();
			// The master context is obtained through the first configured search base.
			LdapContext userConnector = tdsManager.getConnectionPooledContext(tdsManager.getMasterLDAPContext(aRdsLdapComtext, aTdsPartition, (String) searchBases.get(0)));
			boolean isADServer = TDSUtil.isActiveDirectoryServer(userConnector);
			List<Control> sortControlsList = new ArrayList<Control>();
			// Only sort controls are copied from the RDS context to the user connection.
			Control[] controlList = aRdsLdapComtext.getRequestControls();
			if(controlList != null)
			{
				for(int index =0; index<controlList.length; ++index)
				{
					Control ctl = controlList[index];
					if(ctl instanceof SortControl)
						sortControlsList.add(ctl);
				}
			}
			if(!sortControlsList.isEmpty())
				userConnector.setRequestControls(sortControlsList.toArray(new Control[0]));
			
			String updatedFilter = aFilter;

			// Make Use of RDAs
			switch (aSearchBaseType)
			{
				case 0: // If People Search, then get the updated filter
					// Must run before performSearchUsingMetaData, which reads this raw filter.
					setRawFilterByRDA(aFilter);
					updatedFilter = isADServer ? TDSManagerHelper.getUpdatedPeopleSearchFilterForActiveDirectory(aFilter) : TDSManagerHelper.getUpdatedPeopleSearchFilter(aFilter, true);
					TDSNamingEnumeration tdsNamingEnum = null;
					List users = new ArrayList();

					TDSLogger.getInstance().printFilters("Filter Returned for Corporate Objects", updatedFilter);
					switch (aTdsPartition.getPartitionSearchBaseType())
					{
						case 2: // Meta-group search bases
							TDSLogger.getInstance().getTLSLDAPLibLogger().log(Level.ALL, "Performing Meta-Group Search for Corporate Objects");
							tdsNamingEnum = performSearchUsingMetaData(aRdsLdapComtext, updatedFilter, userConnector,
							                                           sc, (short) 0); //Corporate mode
							while (tdsNamingEnum.hasMore())
							{
								users.add(tdsNamingEnum.next());
							}
							return users;
						default:
							TDSLogger.getInstance().getTLSLDAPLibLogger().log(Level.ALL, "Performing Non-Meta-Group Search for Corporate Objects");
							List<SearchResult> searchResults = performCorporateSearch(userConnector, searchBases, updatedFilter, sc, aSizeLimit);
							for (SearchResult entry : searchResults)
							{
								users.add((TDSObject) entry.getObject());
							}
							return users;
					}
				default:
					break;
			}
		} catch (NamingException e)
		{
			_log.info(e.getMessage());
			throw e;
		}
		return null;
	}

	/**
	 * Runs the same filter under each base in turn and pages with the returned cookie. The total
	 * across all bases is capped at aSizeLimit. A failure on one base is logged and the next base
	 * is still searched, keeping the results gathered so far.
	 */
	private List<SearchResult> performCorporateSearch(LdapContext aCorpLdapContext,
	                                                  Vector<String> aSearchBases,
	                                                  String aUpdatedFilter,
	                                                  SearchControls aSearchControls,
	                                                  int aSizeLimit)
		throws  NamingException
	{
		List<SearchResult> searchResults = new ArrayList<SearchResult>();
		if(aSearchBases != null)
		{
			for (String bases : aSearchBases)
			{
				try
				{
					byte[] cookie = null;
					do
					{
						TDSLogger.getInstance().printFilters("Filter Received In Non-Meta-Group Search for Corporate Objects", aUpdatedFilter);
						NamingEnumeration<SearchResult> searchResultEnum = aCorpLdapContext.search(bases, aUpdatedFilter, aSearchControls);
						while (searchResultEnum.hasMore())
						{
							searchResults.add(searchResultEnum.next());
							// This break only leaves the result loop. The checks below also end
							// the paging loop and the base loop, so no further pages are requested
							// once the cap is reached.
							if(searchResults.size()>=aSizeLimit)
								break;
						}

						if(searchResults.size()>=aSizeLimit)
							break;
						Control respctrls[] = aCorpLdapContext.getResponseControls();
						if (respctrls != null) {
			                for (int i = 0; i < respctrls.length; i++) {
                  				if (respctrls[i] instanceof PagedResultsResponseControl) {
                  					PagedResultsResponseControl prrc =  (PagedResultsResponseControl) respctrls[i];
                  					cookie  = prrc.getCookie();
                  					// The next request carries the server cookie. The page size is
                  					// defaultMaxCorporateSearchCount and the control is marked
                  					// critical. A null cookie ends paging for this base.
                  					Control[] ctls = new Control[] {new PagedResultsControl(defaultMaxCorporateSearchCount,cookie,true)};
                  					aCorpLdapContext.setRequestControls(ctls);
              					}
			                }
						}
					}while (cookie != null);
				} catch (NamingException nae)
				{
					_log.info("Naming Exception " + nae.getMessage());
				} catch(Exception ex) {
					_log.info("Exception " + ex.getMessage());
				}
				if(searchResults.size()>=aSizeLimit)
					break;
			}
		}
		return searchResults;
	}

	/**
	 * Keeps only TDSUser entries and stops once aCorporateUserSearchLimit of them have been
	 * collected.
	 */
	private List<TDSUser> getAllCorporateUsers(LdapContext aContext, TDSPartition aTdsPartition, String aFilter,
	                                           String[] aCorporateBrowseReturningAttributes, int aCorporateUserSearchLimit)
		throws TDSException, NamingException
	{
		List<TDSUser> users = new ArrayList<TDSUser>();
		List<TDSObject> allCorporateObjects = tdsSearchCorporateMode(aContext, aTdsPartition, aFilter,
		                                                             aCorporateBrowseReturningAttributes, (short) 0,
		                                                             aCorporateUserSearchLimit);

		for (TDSObject tdsObject : allCorporateObjects)
		{
			if (tdsObject instanceof TDSUser)
			{
				users.add((TDSUser) tdsObject);
			}
			if (users.size() == aCorporateUserSearchLimit)
			{
				return users;
			}
		}
		return users;
	}

	public void resetTdsPartition()
	{
		_tdsPartition = null;
	}

	/**
	 * Passes a one-element vector holding aGroupCn to removeMembersFromGroup for each local group
	 * found. A NamingException ends the scan, and the groups not yet visited are left unchanged.
	 */
	@SuppressWarnings( {"unchecked"})
	public void searchAndRemoveElementsFromLocalGroup(LdapContext aLdapContext, String aGroupCn)
	{
		NamingEnumeration tempQuickAnswer = null;
		_log.entering("TDSManager", "searchAndRemoveElementsFromLocalGroup");
		Vector<String> groupNameVector = new Vector<String>();
		groupNameVector.add(aGroupCn);
		tempQuickAnswer = TDSManagerHelper.searchRdsForLocalGroups(aLdapContext);
		SearchResult result = null;
		try
		{
			while (tempQuickAnswer.hasMore())
			{
				result = (SearchResult) tempQuickAnswer.next();
				if (result.getObject() instanceof TDSGroup)
				{
					removeMembersFromGroup(groupNameVector, (TDSGroup) result.getObject(), aLdapContext);
				}

			} //while
		} catch (NamingException e)
		{
			_log.info("NamingException::" + e.getMessage());
		}
        finally
        {
            // In finally so that the exit is logged on every path.
            _log.exiting("TDSManager", "searchAndRemoveElementsFromLocalGroup");
        }
	}
}
