package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSInvalidCredentialsException;
import com.torlavex.tds.common.TDSNoSuchObjectException;
import com.torlavex.tds.common.TDSPasswordInHistoryException;
import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.common.TDSPrivilegeException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.apacheplugins.sasl.client.RDSSASLSecurityProvider;

import java.security.Security;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * The TDSManager class is used to initialize and control TDS connectivity.
 * 
 */

public class TDSManager extends TDSObject implements TLSClientInterface
{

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

    protected Vector<String> _peopleSearchBase = null;

    protected Vector<String> _groupSearchBase = null;

    protected Vector<String> _changeSearchBase = null;

    protected Vector<String> _focalPointSearchBase = null;

    protected boolean _initClientLib = false;

    private boolean clientFlag = false;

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

    private static String _serverVersion;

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
}
