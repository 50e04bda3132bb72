/*
 * Builds LDAP search filters and runs user, group, partition and password-policy operations over
 * JNDI contexts for a directory that holds local entries and can also reach linked corporate
 * partitions. The filter builders wrap a caller filter in an AND with object-class terms and,
 * outside corporate mode, exclude entries that carry tdsCorporateDN. The group-membership methods
 * build member and uniqueMember filters, pass them through getUpdatedGroupSearchFilter, and let
 * recurseGroupSearch walk nested groups up to a configured depth. Partition logon finds a
 * TDSPartition with partitionExists and searches its search bases for the logon attribute. It then
 * binds with corporateContextFromPartition and maps server error codes from authExceptionSubClass
 * to specific exceptions. Every member is static; the only shared state is the _log logger and
 * values recorded on the TDSManager singleton.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSAccountExpiredException;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSInactiveUserException;
import com.torlavex.tds.common.TDSInvalidCredentialsException;
import com.torlavex.tds.common.TDSLogonNotPermittedException;
import com.torlavex.tds.common.TDSNoSuchObjectException;
import com.torlavex.tds.common.TDSPasswordExpiredException;
import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.common.TDSPasswordResetException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.common.TDSUserLockedException;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.controls.passwordpolicy.TDSPasswordPolicyControl;
import com.torlavex.tds.engine.ldap.jndi.controls.passwordpolicy.TDSPasswordPolicyResponseControl;
import com.torlavex.tds.logger.TDSLogger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

/**
 * Declares no fields of its own; every method is static and works only on the contexts and objects
 * passed in.
 */
public class TDSManagerHelper extends TDSObject {
    
    /**
     * This is used inside manager for handling the incoming search filter
     */
    public static String getUpdatedPeopleSearchFilter(String filter, boolean corpMode) {
        // The caller filter is expected without outer parentheses, because the method adds them.
        // For example, "cn=ann" outside corporate mode becomes
        // "(&(cn=ann)(objectclass=person)(!(tdsCorporateDN=*)))".
        TDSLogger.getInstance().printFilters("Raw Filter Received in getUpdatedPeopleSearchFilter", filter);
        StringBuffer updatedFilter = new StringBuffer("");
        // A null filter is treated exactly like an empty one, so both produce the default
        // person-only filter below.
        if(null == filter) {
            filter = "";
        }
        // With no caller filter, corporate mode yields "(&(objectclass=person))". Otherwise the
        // result also has the tdsCorporateDN exclusion, so only local people match.
        if(filter.equals("") || filter.isEmpty()) {
            if(corpMode) {
                updatedFilter.append("(");
                updatedFilter.append("&");
                updatedFilter.append("(");
                updatedFilter.append("objectclass=");
                updatedFilter.append("person");
                updatedFilter.append(")");
                updatedFilter.append(")");
                return updatedFilter.toString();
            }
            else {
                updatedFilter.append("(");
                updatedFilter.append("&");
                updatedFilter.append("(");
                updatedFilter.append("objectclass=");
                updatedFilter.append("person");
                updatedFilter.append(")");
                updatedFilter.append("(");
                updatedFilter.append("!");
                updatedFilter.append("(tdsCorporateDN=*)");
                updatedFilter.append(")");
                updatedFilter.append(")");
                return updatedFilter.toString();
            }
        }
        else {
            //replace samaccountname with ds uid attribute
            if(corpMode == false) {
                // Outside corporate mode the attribute name is mapped to uid, and the whole filter
                // is lower-cased in the same step, values included. For example,
                // "sAMAccountName=Bob" becomes "uid=bob". Filters that do not mention the name
                // keep their case.
                if(filter.toLowerCase().contains("samaccountname")) {
                    filter = filter.toLowerCase().replaceAll("samaccountname", "uid");
                }
            }
            updatedFilter.append("(");
            updatedFilter.append("&");
            updatedFilter.append("(");
            updatedFilter.append(filter);
            updatedFilter.append(")");
            updatedFilter.append("(");
            updatedFilter.append("objectclass=");
            updatedFilter.append("person");
            updatedFilter.append(")");
            // This exclusion keeps corporate-linked entries, those with any tdsCorporateDN value,
            // out of non-corporate results.
            if(!corpMode) {
                updatedFilter.append("(");
                updatedFilter.append("!");
                updatedFilter.append("(tdsCorporateDN=*)");
                updatedFilter.append(")");
            }
            updatedFilter.append(")");
            TDSLogger.getInstance().printFilters("Updated Filter from getUpdatedPeopleSearchFilter", updatedFilter.toString());
            _log.info(updatedFilter.toString());
            return updatedFilter.toString();
        }
    }
    
    
    /**
     * This is used inside manager for handling the incoming search filter
     */
    public static String getUpdatedPeopleSearchFilterForActiveDirectory(String filter) {
        TDSLogger.getInstance().printFilters("Raw Filter Received in getUpdatedPeopleSearchFilterForActiveDirectory", filter);
        // Starts from the corporate-mode filter, drops its final ")" and appends a computer
        // exclusion before closing again. For example, "cn=x" becomes
        // "(&(cn=x)(objectclass=person)(!(objectclass=computer)))", and an empty filter becomes
        // "(&(objectclass=person)(!(objectclass=computer)))".
        filter = getUpdatedPeopleSearchFilter(filter, true);
        StringBuffer updatedFilter = new StringBuffer(filter.substring(0, (filter.length()-1)));
        updatedFilter.append("(");
        updatedFilter.append("!");
        updatedFilter.append("(objectclass=computer)");
        updatedFilter.append(")");
        updatedFilter.append(")");
        _log.info(updatedFilter.toString());
        TDSLogger.getInstance().printFilters("Updated Filter Received in getUpdatedPeopleSearchFilterForActiveDirectory", updatedFilter.toString());
        return updatedFilter.toString();
    }

    /**
     * Tests a password by binding as the user on a separate context built from ctx's environment.
     * It returns false when the bind succeeds and true when the bind fails but the server reports
     * an expired password; any other bind failure rethrows the AuthenticationException. userName
     * may be a full DN or a bare name that constructDNnonCorporateMode places under the people
     * container.
     */
    protected static boolean checkIfPasswordIsValidOrExpired(LdapContext ctx, String userName, String userPassword) throws AuthenticationException, TDSException, NamingException {
        LdapContext authLdapContext = null;
        String fixedDN = null;
        TDSUser userObject = null;
        boolean isPasswordExpired = false;
        boolean isApacheDirectoryServer = TDSManager.getInstance().isApacheDirectoryServer();

        NamingEnumeration namingEnumeration = null;
        try {
            // get the dn
            fixedDN = constructDNnonCorporateMode(userName);
            // The environment is cloned so that the principal, credentials and factory changes
            // below never alter ctx. Pooling is turned off so the test bind runs on its own
            // connection.
            Properties favoredLdapContextEnv = (Properties)ctx.getEnvironment().clone();
            favoredLdapContextEnv.put("com.sun.jndi.ldap.connect.pool", "false");
            if(!isApacheDirectoryServer) {
                // The control factory makes response controls come back as
                // TDSPasswordPolicyResponseControl, which the catch block casts to; without it
                // that cast would fail.
                favoredLdapContextEnv.put("java.naming.factory.control", "com.torlavex.tds.engine.ldap.jndi.controls.passwordpolicy.TDSPasswordPolicyControlFactory");
                // The copy only serves logging, with the password removed before it is written.
                Properties logProperties = (Properties) favoredLdapContextEnv.clone();
                logProperties.remove(Context.SECURITY_CREDENTIALS);
                _log.info("Auth Props: "+logProperties.toString());
                // The context is first created with ctx's original identity; reconnect then binds
                // again as the user and sends the password-policy request control. A failed bind
                // throws from reconnect with authLdapContext already assigned, so the catch block
                // can still read its response controls.
                authLdapContext = new InitialLdapContext(favoredLdapContextEnv, null);
                authLdapContext.addToEnvironment(Context.SECURITY_PRINCIPAL, fixedDN);
                authLdapContext.addToEnvironment(Context.SECURITY_CREDENTIALS, userPassword);
                authLdapContext.reconnect(new Control[] {new TDSPasswordPolicyControl(!isApacheDirectoryServer)});
            }
            else {
                // In this branch the user credentials go into the environment before construction,
                // so the bind happens inside the constructor. A failure leaves authLdapContext
                // null, and expiry can only be judged from the exception message below.
                favoredLdapContextEnv.put(Context.SECURITY_AUTHENTICATION, "SIMPLE");
                favoredLdapContextEnv.put(Context.SECURITY_PRINCIPAL, fixedDN);
                favoredLdapContextEnv.put(Context.SECURITY_CREDENTIALS, userPassword);
                authLdapContext = new InitialLdapContext(favoredLdapContextEnv, null);
            }
            _log.info("LdapContext Auth Reconnect Succeeded...");
        } catch (AuthenticationException e) {
            if(!isApacheDirectoryServer) {
                if (authLdapContext != null) {
                    // Scans the response controls for the policy response; error code 0 in that
                    // response is what this code takes as an expired password.
                    Control[] controls = authLdapContext.getResponseControls();
                    if(controls != null) {
                        for(int iLoop=0; iLoop<controls.length; iLoop++) {
                            if(controls[iLoop].getID().equalsIgnoreCase("1.3.6.1.4.1.42.2.27.8.5.1")) {
                                TDSPasswordPolicyResponseControl response = (TDSPasswordPolicyResponseControl)controls[iLoop];
                                if(response.hasError()) {
                                    if(response.getErrorCode() == 0) {
                                        isPasswordExpired = true;
                                    }
                                }
                            }
                            authLdapContext.close();
                        }
                    }
                }
            }
            else {
                // Without response controls, expiry is recognised only by the phrase "password has
                // expired" appearing anywhere in the server's message.
                Pattern pattern = Pattern.compile("password has expired");
                Matcher matcher = pattern.matcher(e.getMessage());
                if(matcher.find()) {
                    isPasswordExpired = true;
                }
            }
            // The context is closed and nulled here so the finally block does not close it a
            // second time.
            if (authLdapContext != null) {
                authLdapContext.close();
            }
            authLdapContext = null;
            // Only a failure that is not an expiry propagates. An expired password is swallowed
            // and reported to the caller as a true return value instead of an exception.
            if(!isPasswordExpired) {
                _log.info("Password is incorrect");
                throw e;
            }
        } catch (NamingException e) {
            _log.info("Naming Exception..." + e.getMessage());
            throw e;
        } finally {
            // Closes the context on the success path and on any exception that escaped without
            // being handled above.
            if (authLdapContext != null) {
                authLdapContext.close();
            }
        }
        return isPasswordExpired;
    }
    
    
    /**
     * Builds "(&" + object-class term + filter + optional exclusion + ")". The object-class term
     * depends on the mode: corporate with isActiveDirectory accepts only group, corporate without
     * it accepts three group classes, and non-corporate accepts the two local group classes.
     * isActiveDirectory is only consulted in corporate mode.
     */
    protected static String getUpdatedGroupSearchFilter(String filter, boolean isCorporateMode, boolean isActiveDirectory) {
        TDSLogger.getInstance().printFilters("Raw Search Filter for Corporate Group search : Before change: ", filter);
        StringBuffer updatedFilter = new StringBuffer("");
        String objectClass = "";
        // A null or empty filter becomes "cn=*", so the call then matches every group of the
        // chosen classes.
        if(null == filter || filter.equals("")) {
            filter = "cn=*";
        }
        if(isCorporateMode) {
            if(isActiveDirectory) {
                objectClass = "(objectclass=group)";
            }
            else {
                objectClass = "(|(objectclass=groupOfUniqueNames)(objectclass=groupOfNames)(objectclass=group))";
            }
        }
        else {
            objectClass = "(|(objectclass=torlavexGroup)(objectclass=groupOfUniqueNames))";
        }
        updatedFilter.append("(");
        updatedFilter.append("&");
        updatedFilter.append(objectClass);
        // A filter that already starts with "(" is appended as is, and a bare one is wrapped. For
        // example, in corporate mode with isActiveDirectory, "(member=D)" becomes
        // "(&(objectclass=group)(member=D))".
        if(filter.startsWith("(")) {
            updatedFilter.append(filter);
        }
        else {
            updatedFilter.append("(");
            updatedFilter.append(filter);
            updatedFilter.append(")");
        }
        // Non-corporate results also exclude groups carrying tdsCorporateDN, matching the people
        // filters above.
        if(!isCorporateMode) {
            updatedFilter.append("(");
            updatedFilter.append("!");
            updatedFilter.append("(tdsCorporateDN=*)");
            updatedFilter.append(")");
        }
        updatedFilter.append(")");
        _log.info("FILTER STRING : " + updatedFilter.toString());
        TDSLogger.getInstance().printFilters("Updated Search Filter for Corporate Group search : After change: ", updatedFilter.toString());
        return updatedFilter.toString();
    }
    
    
    protected static boolean hasSecondaryPartitions(LdapContext ctx) {
        // The arguments mean subtree scope, no count limit, no time limit, all attributes, objects
        // returned and aliases not dereferenced. The same settings recur throughout this class.
        SearchControls searchControls = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
        try {
            // Returns true as soon as one partition entry with tdsPartitionPriority 0 exists under
            // the partitions container. A search failure is logged and reported as false.
            NamingEnumeration results = ctx.search("ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com", "(&(objectclass=tdsPartition)(tdsPartitionPriority=0))", searchControls);
            
            if(results.hasMore())
                return true;
        } catch (NamingException e) {
            _log.info("Unable to retirve primary partition");
        }
        return false;
    }
    
    
    /**
     * Returns the first partition object found, or null if there is none.
     */
    public static TDSPartition partitionExists(LdapContext ctx) throws NamingException {
        // With the returning-object flag set, each result's getObject() is produced by the
        // context's object factories. Entries that do not become a TDSPartition are skipped.
        SearchControls searchControls = new SearchControls();
        NamingEnumeration enums = null;
        TDSPartition partitionObject = null;
        String rootLDAP = "";
        searchControls.setReturningObjFlag(true);
        searchControls.setCountLimit(0);
        searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        searchControls.setDerefLinkFlag(false);

        enums = ctx.search("ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com", "(objectclass=tdsPartition)", searchControls);
        if (enums.hasMore()) {
            while (enums.hasMore()) {
                SearchResult searchResult = (SearchResult) enums.next();
                Object object = (Object) searchResult.getObject();
                // The first TDSPartition in server order wins, and the rest of the enumeration is
                // left unread. A search failure propagates as NamingException to the caller.
                if (object instanceof TDSPartition) {
                    partitionObject = (TDSPartition) searchResult.getObject();
                    break;
                }
            }
        }
        enums.close();
        return partitionObject;
    }
    
    
    /**
     * Finds the user below the partition search bases and authenticates him
     * against the partition server.
     */
    protected static TDSUser isUserAuthSuccAgainstPartition(LdapContext ctx, String uniqueUserObjectDN, String password, LdapContext user_lc, TDSPartition partitionObject) throws NamingException, TDSException {
        // Partition logon runs in four steps. It searches the partition's first search-base list
        // for a person whose logon attribute equals the given name, and checks meta-group
        // membership when required. It then binds as the found DN with the password, and returns
        // the TDSUser from the search. It closes user_lc in every case, so the caller must not use
        // that context afterwards.
        String partitionSuffix = "";
        NamingEnumeration namingEnumeration = null;
        LdapContext ldapCtx = null;
        TDSUser tdsUser = null;
        String tempUniqueDN = "";
        String objectDN = null;
        boolean isUserFound = false;
        if(partitionObject == null ) {
            // no partition object exists
            throw new AuthenticationException("No partitions exist");
        }
        // A blank password is refused before any network call, unless the partition explicitly
        // allows blank passwords.
        if (((password == null) || (password == "") || (password.isEmpty() == true))) {
            if(partitionObject.isBlankPasswordAllowed() == false) {
                throw new AuthenticationException("Invalid credentials - password cannot be blank");
            }
        }
        // Only the search-base list at index 0 is searched; any other lists the partition holds
        // are not consulted here.
        Vector partitionSrchBases = partitionObject.getPartitionSearchBases(0);
        SearchControls searchControls = null;
        StringBuffer updatedFilter = new StringBuffer("(");
        updatedFilter.append("&");
        updatedFilter.append("(");
        updatedFilter.append("objectclass=");
        updatedFilter.append("person");
        updatedFilter.append(")");
        updatedFilter.append("(");
        // The attribute name comes from partition configuration. The user-supplied value goes
        // through escapeFilterValue, so "a*b" with logon attribute uid gives
        // "(&(objectclass=person)(uid=a\2ab))" rather than a wildcard match.
        updatedFilter.append(partitionObject.getAttrIdVal("tdsPartitionLogonAttribute"));
        updatedFilter.append("=");
        updatedFilter.append(escapeFilterValue(uniqueUserObjectDN));
        updatedFilter.append(")");
        updatedFilter.append(")");
        searchControls = new SearchControls();
        searchControls.setDerefLinkFlag(false);
        searchControls.setReturningObjFlag(true);
        searchControls.setCountLimit(0);
        searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        try {
            // Referrals are ignored on user_lc so that searches stay on that server. This changes
            // the environment of the caller's context, which is closed in the finally block
            // anyway.
            user_lc.addToEnvironment(Context.REFERRAL, "ignore");
            Iterator iterator = partitionSrchBases.iterator();
            // Bases are tried in their stored order. The first TDSUser result in a base ends both
            // loops, so later bases are not searched once a match is found.
            while (iterator.hasNext()) {
                partitionSuffix = (String) iterator.next();
                namingEnumeration = user_lc.search(partitionSuffix, updatedFilter.toString(), searchControls);
                try {
                    while (namingEnumeration.hasMore()) {
                        SearchResult searchResult = (SearchResult) namingEnumeration.next();
                        Object object = (Object) searchResult.getObject();
                        if (object instanceof TDSUser) {
                            isUserFound = true;
                            tdsUser = (TDSUser) object;
                            objectDN = tdsUser.getDN();
                            break;
                        }
                    }
                } catch(PartialResultException e) {
                    _log.info("Partial Result Exception occured : " + e.getMessage());
                    _log.log(Level.SEVERE, "Partial Result Exception ", e.getMessage());
                    throw new NameNotFoundException();
                } catch (Exception e) {
                    _log.log(Level.SEVERE, "Exception ", e.getMessage());
                    _log.info("Exception occured : " + e.getMessage());
                    throw e;
                }
                if(isUserFound) {
                    break;
                }
            }
            // A partition whose search-base type is 2 only admits members of its first meta group,
            // checked through isUserMemberOfMetaGroup. For other types the bind alone decides.
            if((partitionObject.getPartitionSearchBaseType() == 2) && !isUserMemberOfMetaGroup(objectDN, partitionObject, user_lc)) {
                _log.info("User not a member of meta group. Not authenticated");
                throw new AuthenticationException("User not a member of meta group");
            }
            else {  
                // A successful bind is the proof of the password. The context itself is not kept
                // and is closed in the finally block.
                ldapCtx = corporateContextFromPartition(partitionObject, objectDN, password);
            }
            return tdsUser;
        } catch (NameNotFoundException e) {
            _log.info("No Such object present :");
            throw e;
        }catch (CommunicationException e) {
            _log.info(e.getMessage());
            throw e;
        }catch (AuthenticationException e) {
            _log.info(e.getMessage());
            if (e.getMessage().contains("User not a member of meta group")) {
                throw new AuthenticationException(e.getMessage());
            }
            // The code is the three characters read by authExceptionSubClass. Recognised codes map
            // to the specific exceptions below; any other non-empty code becomes
            // TDSInvalidCredentialsException.
            String subException = authExceptionSubClass(e.getMessage());
            if (subException != null && !subException.isEmpty()) {
                if (subException.equals("525")) { //user not found
                    throw new TDSNoSuchObjectException();
                }
                else if (subException.equals("530")) { //logon not permitted
                    throw new TDSLogonNotPermittedException();
                }
                else if (subException.equals("532")) { //password expired
                    throw new TDSPasswordExpiredException();
                }
                else if (subException.equals("533")) { //user not activated
                    throw new TDSInactiveUserException();
                }
                else if (subException.equals("701")) { //account expired
                    throw new TDSAccountExpiredException();
                }
                else if (subException.equals("773")) { //user must reset password
                    throw new TDSPasswordResetException();
                }
                else if (subException.equals("775")) { //user account locked
                    throw new TDSUserLockedException();
                }
                throw new TDSInvalidCredentialsException(e);  //invalid credentials
            }
        }catch (NamingException e) {
            _log.info(e.getMessage());
            throw e;    
        } catch (Exception e) {
            _log.info(e.getMessage());
            throw new TDSNoSuchObjectException(new NameNotFoundException("No such object present"));
        } finally {
            if (namingEnumeration != null) {
                namingEnumeration.close();
                namingEnumeration = null;
            }
            if (user_lc != null) {
                user_lc.close();
                user_lc = null;
            }
            if (ldapCtx != null) {
                ldapCtx.close();
                ldapCtx = null;
            }
        }
        return tdsUser;
    }  

    /**
     * Escapes the parentheses of a DN whose backslashes TDSUtil.haveSpecialCharacters has already
     * escaped for a search filter.
     */
    private static String escapeParentheses(String dn) {
        // Only parentheses are replaced, with their hex escapes; backslashes and other characters
        // are left as they are. For example, "cn=J (Ops),o=B" becomes "cn=J \28Ops\29,o=B".
        return dn.replace("(", "\\28").replace(")", "\\29");
    }

    /**
     * Escapes the characters that have a special meaning in an LDAP search filter value.
     */
    private static String escapeFilterValue(String value) {
        // A null value is returned as null rather than as an empty string.
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        // A single pass maps each special character to its two-digit hex escape, so escapes
        // produced here are never escaped again. For example, "a*(b)" becomes "a\2a\28b\29" and a
        // backslash becomes "\5c".
        for (int index = 0; index < value.length(); index++) {
            char character = value.charAt(index);
            switch (character) {
                case '\\':
                    escaped.append("\\5c");
                    break;
                case '*':
                    escaped.append("\\2a");
                    break;
                case '(':
                    escaped.append("\\28");
                    break;
                case ')':
                    escaped.append("\\29");
                    break;
                case '\0':
                    escaped.append("\\00");
                    break;
                default:
                    escaped.append(character);
            }
        }
        return escaped.toString();
    }
    
    /**
     * Creates an LDAP context to the partition's server bound as the given DN.
     */
    protected static LdapContext corporateContextFromPartition(TDSPartition partition, String dn, String password) throws NamingException, InvalidAttributesException {
        LdapContext context = null;
        StringBuffer buffer;
        Properties env = new Properties();
        try {
            String PROVIDER_URL_STRING      = "java.naming.provider.url";
            String SECURITY_PROTOCOL_STRING = "java.naming.security.protocol";
            env.put("java.naming.factory.initial","com.sun.jndi.ldap.LdapCtxFactory");
            // SIMPLE authentication is only set explicitly when TDSUtil reports that server type.
            // Otherwise JNDI chooses the mechanism from the principal and credentials that are
            // present.
            if(TDSUtil.isApacheDirectoryServer()) {
                env.put(Context.SECURITY_AUTHENTICATION, "SIMPLE");
            }
            env.put(Context.SECURITY_PRINCIPAL, dn);
            env.put(Context.SECURITY_CREDENTIALS, password);
            buffer = new StringBuffer("");
            buffer.append("ldap://");
            buffer.append(partition.getAttrIdVal("tdsHostName"));
            buffer.append(":");
            buffer.append(partition.getAttrIdVal("tdsPortNumber"));
            _log.info("URL: "+buffer.toString());
            env.put(PROVIDER_URL_STRING, buffer.toString());
            // The connect timeout is applied only to non-SSL connections. Its value comes from the
            // LDAP_CONNECTION_TIMEOUT property, defaulting to "2000", which JNDI reads as
            // milliseconds.
            if (false == partition.isSSLEnabled()) {
                //checking for connection timeout
                env.put("com.sun.jndi.ldap.connect.timeout", TDSProperties.getProperty("LDAP_CONNECTION_TIMEOUT", "2000"));
            }
            // SSL connections use the protocol name from getProtocolName and a custom socket
            // factory class, both supplied through the environment.
            if (true == partition.isSSLEnabled()) {
                env.put(SECURITY_PROTOCOL_STRING, TDSManagerHelper.getProtocolName());
                env.put("java.naming.ldap.factory.socket", "com.torlavex.tds.engine.ldap.jndi.net.ssl.TDSSSLSocketFactory");
            }
            // Unlike the test bind in checkIfPasswordIsValidOrExpired, these contexts use JNDI
            // connection pooling.
            env.put("com.sun.jndi.ldap.connect.pool", "true");
            // Registers the object factory that the returning-object searches and lookups on this
            // context use to build the objects other methods cast to.
            env.put(Context.OBJECT_FACTORIES, "com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory");
            
            Properties logProperties = (Properties) env.clone();
            logProperties.remove(Context.SECURITY_CREDENTIALS);
            _log.info("Connection properties :"+logProperties);
            logProperties = null;
            // The constructor connects and binds, and reconnect(null) then re-establishes the
            // connection with no request controls. A bind or connection failure therefore surfaces
            // in one of these two calls.
            context = new InitialLdapContext(env, null);
            context.reconnect(null);
        } catch (CommunicationException e) {
            
            // After a communication failure the context is retried up to three more times, giving
            // four attempts in all. When the third retry fails, its exception is rethrown.
            _log.log(Level.SEVERE, "Copr User Tier1 LDAP Context Initialization Error!" + e.getMessage());
            /* In case if we get Socket Timeout exception, retrying the context again.*/
            _log.info("socket time-out occured for corporate context. Will retry.");
            int retryCount = 0;
            while(retryCount < 3) {
                try {
                    context = new InitialLdapContext(env, null);
                    context.reconnect(null);
                    _log.info("got the corporate context on retry.");
                    break;
                } catch (CommunicationException ce) {
                    _log.info("retrying");
                    // Trace: retry one fails and retryCount becomes 1, retry two makes it 2, and
                    // retry three makes it 3 and throws. Any non-communication NamingException
                    // during a retry is rethrown at once.
                    if(++retryCount == 3) {
                        _log.log(Level.SEVERE, "Retry failed. throwing back the exception", ce);
                        throw ce;
                    }
                } catch (NamingException ne) {
                    throw ne;
                }
            }
        } catch (NamingException e) {
            _log.info(e.getMessage());
            throw e;
        }
        finally {
            env = null;
        }
        return context;
    }

    /**
     * Returns the filter if it is a valid DN, otherwise builds the DN
     * primExp=filter,baseDN.
     */
    protected static String getUpdatedDN(String filter, String primExp, String baseDN) {
        // LdapName decides whether filter is already a DN. "ou=x,o=y" parses and is returned as
        // is; a bare value such as "Eng" fails to parse and becomes primExp + "=Eng," + baseDN. An
        // empty string parses as an empty name and is returned empty.
        String updatedDN = "";
        try {
            LdapName ldapDN = new LdapName(filter);
            updatedDN = filter;
        } catch (InvalidNameException e) {
            updatedDN = primExp + "=" + filter + "," + baseDN;
        }
        return updatedDN;
    }
    
    /**
     * Returns the user name if it is a valid DN, otherwise builds the user DN
     * below the people container.
     */
    protected static String constructDNnonCorporateMode(String userName) throws TDSException {
        // Same test as getUpdatedDN. A bare user name goes to TDSUtil.getTDSUserDN with the RDN
        // attribute from getUserRDN and the people container.
        String fixedDN = null;
        try {
            LdapName ldapDN = new LdapName(userName);
            fixedDN = userName;
        }catch (InvalidNameException e) {
            fixedDN = TDSUtil.getTDSUserDN(userName, getUserRDN(), "ou=people,dc=torlavex,dc=com");
        }
        return fixedDN;
    }
    
    
    protected static String getUserRDN() {
        // The RDN attribute name that constructDNnonCorporateMode passes when it builds a DN from
        // a bare user name.
        return "UID";
    }

    /**
     * Replaces every value of one attribute with a single value. userDN may be a bare name, which
     * is first resolved through constructDNnonCorporateMode.
     */
    protected static void ModifyAttribute(String attribute, String value, String userDN, LdapContext ctx) throws NamingException, TDSException{
        Vector modItems = new Vector();
        userDN = constructDNnonCorporateMode(userDN);
        modItems.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                new BasicAttribute(attribute,value)));
        ctx.modifyAttributes(userDN,(ModificationItem[]) modItems.toArray(new ModificationItem[0]));
    }
    
    
    /**
     * Marks the password of the user as one that must be changed.
     */
    protected static void setPwdMustChangeIfInterim(TDSUser newUser, LdapContext ctx) throws NamingException, InvalidAttributeValueException, TDSException{
        // The must-change attribute is written before the reset flag. If the first write fails,
        // the exception stops the method before PasswordManager is called.
        String userDN = newUser.getDN();
        ModifyAttribute("tdsPasswordMustChange","on",userDN, ctx);
        PasswordManager.setPasswordResetFlag(userDN, "on", ctx);  
    }
    
    
    /**
     * Copies the password policy attributes of source into dest.
     */
    protected static void PopulatePasswordPolicy(PasswordPolicy dest, TDSPasswordPolicy source) throws NamingException, TDSPasswordPolicyException {
        // Copies each policy attribute with Integer.parseInt, so a missing or non-numeric value
        // throws NumberFormatException, which is not caught here. Setters called before the
        // failing attribute have already changed dest, so dest can be left partly filled.
        String temp;
        try {
            dest.setPassworMinLength (Integer.parseInt((temp=source.getAttrIdVal("pwdMinLength"))));              
            dest.setPasswordInHistory(Integer.parseInt((temp=source.getAttrIdVal("pwdInHistory"))));
            dest.setPasswordLockDuration(Integer.parseInt((temp=source.getAttrIdVal("pwdLockoutDuration"))));
            // Boolean.parseBoolean gives true only for "true" in any case; every other value,
            // including null, gives false.
            temp=source.getAttrIdVal("pwdLockout");
            dest.setPasswordLockout(Boolean.parseBoolean(temp));
            dest.setPasswordMaxFailure(Integer.parseInt((temp=source.getAttrIdVal("pwdMaxFailure"))));
            dest.setPasswordMaxRepated(Integer.parseInt((temp=source.getAttrIdVal("tdspasswordMaxRepeatedChars"))));
            dest.setPasswordMinNumbers(Integer.parseInt((temp=source.getAttrIdVal("tdspasswordminnumbers"))));
            dest.setPasswordMinSymbols(Integer.parseInt((temp=source.getAttrIdVal("tdspasswordminsymbols"))));
            dest.setPasswordMinDiffChars(Integer.parseInt((temp=source.getAttrIdVal("tdspasswordMinDiffChars"))));
            temp=source.getAttrIdVal("pwdMaxAge");
            dest.setPassworMaxAge(Integer.parseInt(temp));
            // A maximum age of "0" switches expiry off, and any other parsed value switches it on.
            if(temp.equals("0")) {
                dest.setPasswordExp(false);
            }
            else {
                dest.setPasswordExp(true);
            }
            dest.setPasswordWarning(Integer.parseInt((temp=source.getAttrIdVal("pwdExpireWarning"))));
            temp=source.getAttrIdVal("pwdchecksyntax");
            dest.setPasswordCheckSyntax(Integer.parseInt(temp));        
        } catch (NamingException e) {
            _log.info(e.getMessage());
            _log.info(e.toString());
            throw e;
        }
    }
    
    protected static int getPasswordExpiryTimeInDays(Control  control) {
        // The control value is read as decimal text giving a number of seconds, then converted to
        // whole days rounded up. For example, 90000 gives 1 with remainder 3600, so 2 days.
        // Exactly 86400 gives 1, and 0 gives 0.
        int timeBeforeExpiration = Integer.parseInt(new String(control.getEncodedValue()));
        int time = timeBeforeExpiration/86400;
        if((timeBeforeExpiration%86400) > 0) {
            time++;
        }
        return time;
    }

    protected static int getPasswordExpiryTimeInDays(int timeBeforeExpiration) {
        // Same rounding as the control-based overload, for an already decoded count of seconds.
        // For example, 172801 gives 2 with remainder 1, so 3.
        int time = timeBeforeExpiration/86400;
        if((timeBeforeExpiration%86400) > 0) {
            time++;
        }
        return time;
    }
    
    /**
     * Only warnings are used. The seconds before expiry become days on the user through
     * getPasswordExpiryTimeInDays, and if several matching controls are present the last one wins.
     * The cast requires the control factory set in checkIfPasswordIsValidOrExpired.
     */
    protected static void parseResponseControls(Control[] controls, TDSUser user, LdapContext ctx) throws TDSPasswordExpiredException {
        int iLoop=0;
        if(controls != null) {
            for(iLoop=0; iLoop<controls.length; iLoop++) {
                if(controls[iLoop].getID().equalsIgnoreCase("1.3.6.1.4.1.42.2.27.8.5.1")) {
                    TDSPasswordPolicyResponseControl response = (TDSPasswordPolicyResponseControl)controls[iLoop];
                    if(response.hasWarning()) {
                        int timeBeforeExpiration = response.getTimeBeforeExpiration();
                        _log.info(new String(Integer.toString(timeBeforeExpiration)));
                        user.setPasswordExpiryTime(TDSManagerHelper.getPasswordExpiryTimeInDays(timeBeforeExpiration));
                    }
                }
            }
        }
    }
    
    protected static boolean hasPasswordExipred(LdapContext ctx) throws NamingException {
        // Reads the response controls left by the last operation on ctx, so it must be called
        // right after the bind or reconnect it is meant to check.
        Control[] controls = ctx.getResponseControls();
        int iLoop=0;
        if(controls != null) {
            for(iLoop=0; iLoop<controls.length; iLoop++) {
                if(controls[iLoop].getID().equalsIgnoreCase("1.3.6.1.4.1.42.2.27.8.5.1")) {
                    TDSPasswordPolicyResponseControl response = (TDSPasswordPolicyResponseControl)controls[iLoop];
                    if(response.hasError()) {
                        if(response.getErrorCode() == 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false; 
    }
    
    
    protected static Vector<TDSPartition> allLinkedPartitions(TDSPartition partitionObject, LdapContext masterContext) throws NamingException {
        // Each linked partition name is turned into a DN under the partitions container by
        // getUpdatedDN and looked up on masterContext. A failed lookup stops the method with
        // NamingException, and a null list gives an empty vector.
        Vector vector = partitionObject.getLinkedPartitions();
        Vector temp = new Vector();
        String partitionObjectDN;
        if(vector != null) {
            for(int iLoop=0; iLoop<vector.size(); iLoop++) {
                temp.add((TDSPartition)masterContext.lookup(getUpdatedDN((String)vector.get(iLoop), "cn", "ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com")));
            }
        }
        // Now all linked partitions are added into temp vector
        return temp;
    }

    
    protected static boolean isUserLookupPossible(TDSConfigurationSettings config, String dn) {
        // In corporate mode any DN outside the groups container can be looked up. Otherwise only
        // DNs ending in the base suffix qualify, again excluding the groups container. The suffix
        // tests are case-sensitive.
        if (config.isCorporateMode() || dn.endsWith("dc=torlavex,dc=com")) {
            if(dn.endsWith("ou=Groups,dc=torlavex,dc=com")) {
                return false;
            }
            else {
                return true;
            }
        }
        else {
            return false;
        }
    }
    
    protected static boolean isSunOneUser(TDSUser user) {
        // Delegates to the DN overload with the user's DN.
        return isSunOneUser(user.getDN());
    }
    
    protected static boolean isSunOneUser(String dn) {
        // A user counts as local only when its DN ends exactly, with matching case, in the people
        // container.
        if(dn.endsWith("ou=people,dc=torlavex,dc=com")) {
            return true;
        }
        else {
            return false;
        }
    }
    
    protected static boolean isSunOneGroup(TDSGroup group) {
        String dn = group.getDN();
        // The groups suffix is tested in its stored case and in all lower case, and the
        // application-data container may appear anywhere in the DN. Any other casing does not
        // match.
        if(dn.endsWith("ou=Groups,dc=torlavex,dc=com") || dn.endsWith(new String("ou=Groups,dc=torlavex,dc=com").toLowerCase()) || dn.contains("ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com") || dn.contains(new String("ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com").toLowerCase())) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Binds to the first partition found, using the "dn" and "userPassword" entries of ctx's
     * environment; both must be present or toString fails. It then looks up userDN there. On
     * success it returns [open context, partition, looked-up object], and the caller then owns and
     * must close that context.
     */
    protected static ArrayList<Object> existsInPrimaryPartition(String userDN, LdapContext ctx) {
        NamingEnumeration results = null;
        SearchControls searchControls = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
        LdapContext corporateCtx = null;
        TDSPartition primaryPart = null;
        Object partitionInfo = null;
        
        try {
            results = ctx.search("ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com", "(objectclass=tdsPartition)", searchControls);
            if(results.hasMore()) {
                primaryPart = (TDSPartition)((SearchResult)results.next()).getObject();
                // The bind DN and password are also added to the partition object as attributes,
                // so the returned partition carries the credentials used.
                primaryPart.addAttribute("dn", ctx.getEnvironment().get("dn").toString());
                primaryPart.addAttribute("userPassword", ctx.getEnvironment().get("userPassword").toString());
                try {
                    corporateCtx = corporateContextFromPartition(primaryPart, ctx.getEnvironment().get("dn").toString(), ctx.getEnvironment().get("userPassword").toString());
                }
                catch(AuthenticationException e) {
                    _log.info("User does not exist in  " + primaryPart.toString());
                }
                if (corporateCtx != null) {
                    partitionInfo = corporateCtx.lookup(userDN);
                    if (partitionInfo != null) {
                        ArrayList returnList = new ArrayList();
                        returnList.add(corporateCtx);
                        returnList.add(primaryPart);
                        returnList.add(partitionInfo); //added the user object
                        return returnList;
                    }
                }
            }
        } catch(NamingException e) {
            _log.info(e.getMessage());
        } finally {
            closeQuietly(null, results);
        }
        closeQuietly(corporateCtx, null);
        return null;
    }
    
    private static void closeQuietly(LdapContext ctx, NamingEnumeration results) {
        // Each resource is closed in its own try, so a failure closing the enumeration still lets
        // the context close; errors are only logged.
        try {
            if (results != null) results.close();
        } catch (NamingException e) {
            _log.info(e.getMessage());
        }
        try {
            if (ctx != null) ctx.close();
        } catch (NamingException e) {
            _log.info(e.getMessage());
        }
    }
    
    
    /**
     * Tries each partition whose tdsPartitionPriority is not 1, in server order, binding with the
     * same environment credentials as existsInPrimaryPartition. It returns [context, partition,
     * object] for the first partition that holds userDN, and the caller then owns that context.
     */
    protected static ArrayList<Object> existsInSecondaryPartition(String userDN, LdapContext ctx) {
        NamingEnumeration results = null;
        SearchControls searchControls = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
        LdapContext corporateCtx = null;
        TDSPartition secondaryPart = null;
        Object partitionInfo = null;
        try {
            results = ctx.search("ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com", "(&(objectclass=tdsPartition)" +
                    "(!(tdsPartitionPriority=1)))", searchControls);
            while (results.hasMore()) {
                secondaryPart = (TDSPartition)((SearchResult)results.next()).getObject();
                secondaryPart.addAttribute("dn", ctx.getEnvironment().get("dn").toString());
                secondaryPart.addAttribute("userPassword", ctx.getEnvironment().get("userPassword").toString());
                corporateCtx = null;
                try {
                    corporateCtx = corporateContextFromPartition(secondaryPart, ctx.getEnvironment().get("dn").toString(), ctx.getEnvironment().get("userPassword").toString());
                }
                catch(AuthenticationException e) {
                    _log.info("User does not exist in  " + secondaryPart.toString());
                }
                if (corporateCtx != null) {
                    try {
                        // A missing user in one partition is caught here so the loop moves on to
                        // the next partition. The unused context is closed below before the next
                        // bind.
                        partitionInfo = corporateCtx.lookup(userDN);
                    } catch(NameNotFoundException e) {
                        _log.info("User does not exist in  " + secondaryPart.toString());
                        partitionInfo = null;
                    }
                    if (partitionInfo != null) {
                        ArrayList returnList = new ArrayList();
                        returnList.add(corporateCtx);
                        returnList.add(secondaryPart);
                        returnList.add(partitionInfo); //added the user object
                        return returnList;
                    }
                    closeQuietly(corporateCtx, null);
                }
            }
        } catch(NamingException e) {
            _log.info(e.getMessage());
        } finally {
            closeQuietly(null, results);
        }
        return null;
    }
    
    
    /**
     * 
     * Returns the groups below the partition's primary search base of which
     * the given DN is a member.
     * 
     * @param   l_partition
     *         :: Partition object to be used to fetch primary search restriction.
     * 
     * @param   userDN
     *              :: Populate DN of the user or group
     * 
     * @return  Vector containing all the groups, empty if there is a NamingException
     *          or no groups in the partition
     */
    protected static Vector<TDSGroup> getGroupsOfUsers(LdapContext l_ctx, TDSPartition l_partition, String userDN) throws NamingException{
        String l_searchbase = "";
        NamingEnumeration l_groupEnums = null;
        Vector l_retGroupVect = new Vector();
        
        try {
            // Groups are searched only below tdsPrimarySearchBaseSuffix. If reading it fails, the
            // empty literal makes the search below skipped, and the result is an empty vector.
            l_searchbase = l_partition.getAttrIdVal("tdsPrimarySearchBaseSuffix");
        }
        catch (NamingException ne) {
            _log.info("No primary search bases");
            l_searchbase = "";
        }
        
        SearchControls searchControl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
        boolean activeDirectoryServer = TDSUtil.isActiveDirectoryServer(l_ctx);
        StringBuffer l_userFilter = new StringBuffer();
        // For an isActiveDirectoryServer target only member is matched; other servers also match
        // uniqueMember. For example, DN "cn=a (x),o=b" gives "(|(member=cn=a
        // \28x\29,o=b)(uniqueMember=cn=a \28x\29,o=b))".
        if(activeDirectoryServer) {
            l_userFilter.append("(member=");
            l_userFilter.append(escapeParentheses(userDN));
            l_userFilter.append(")");
        } 
        else {
            l_userFilter.append("(|(member=");
            l_userFilter.append(escapeParentheses(userDN));
            l_userFilter.append(")");
            l_userFilter.append("(uniqueMember=");
            l_userFilter.append(escapeParentheses(userDN));
            l_userFilter.append("))");
        } 

        String filterOut = "";
        // The unwrapped filter is recorded on the TDSManager singleton before wrapping. Since that
        // state is shared, the most recent call's filter is what remains.
        TDSManager.getInstance().setRawFilterByRDA(l_userFilter.toString());
        filterOut = getUpdatedGroupSearchFilter(l_userFilter.toString(), true,activeDirectoryServer);
        try {
            if (l_searchbase != "") {
                l_groupEnums = l_ctx.search(l_searchbase, filterOut, searchControl);
            }
            while (l_groupEnums != null && l_groupEnums.hasMore()) {
                // The cast needs the context's object factory to produce TDSGroup. Groups read
                // before a partial-result error are kept in the returned vector.
                l_retGroupVect.add((TDSGroup) ((SearchResult) l_groupEnums.next()).getObject());
            }
        }
        catch (PartialResultException prex) {
            _log.info("Partial result exception occured : " + prex.getMessage());
        }
        catch (NamingException nex) {
            _log.info("Naming exception occured : " + nex.getMessage());
        }
        

        return l_retGroupVect;
    }
    
    
    /**
     * This method searches for the groups of which the passed userDN is a member
     * @param groupName (if null or empty, all groups of the specified userDN are searched)
     * @return the search results, or null if no search was done
     * @throws NamingException
     */
    protected static NamingEnumeration getGroupsOfUsers(LdapContext l_ctx, TDSPartition l_partition, String userDN, String groupName) throws NamingException {
        // Unlike the vector overload, this one always matches both member and uniqueMember, and
        // returns the live enumeration, which the caller must read and close. It returns null when
        // no search base is set or the search fails.
        userDN = escapeParentheses(userDN);
        String l_searchbase = "";
        NamingEnumeration l_groupEnums = null;
        
        try {
            l_searchbase = l_partition.getAttrIdVal("tdsPrimarySearchBaseSuffix");
        }
        catch (NamingException ne) {
            _log.info("No primary search bases");
            l_searchbase = "";
        }
        
        SearchControls searchControl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
        StringBuffer l_userFilter = new StringBuffer();
        boolean activeDirectoryServer = TDSUtil.isActiveDirectoryServer(l_ctx);
        // With a group name the filter becomes, for example,
        // "(&(|(member=D)(uniqueMember=D))(cn=dev))", limiting the result to that group.
        if (groupName != null && !(groupName.equals("")) && !(groupName.isEmpty())) {
            l_userFilter.append("(&");
            l_userFilter.append("(|(member=");
            l_userFilter.append(userDN);
            l_userFilter.append(")");
            l_userFilter.append("(uniqueMember=");
            l_userFilter.append(userDN);
            l_userFilter.append("))");
            l_userFilter.append("(cn=");
            l_userFilter.append(groupName);
            l_userFilter.append("))");
        }
        else {
            l_userFilter.append("(|(member=");
            l_userFilter.append(userDN);
            l_userFilter.append(")");
            l_userFilter.append("(uniqueMember=");
            l_userFilter.append(userDN);
            l_userFilter.append("))");
        }
        
        
        String filterOut = "";
        TDSManager.getInstance().setRawFilterByRDA(l_userFilter.toString());
        filterOut = getUpdatedGroupSearchFilter(l_userFilter.toString(), true,activeDirectoryServer);
        try {
            if (l_searchbase != "") {
                l_groupEnums = l_ctx.search(l_searchbase, filterOut, searchControl);
            }
        } catch(PartialResultException prex) {
            _log.info("Partial result exception occured : " + prex.getMessage());
        }
        catch (NamingException nex) {
            _log.info("Naming exception occured : " + nex.getMessage());
        }

        return l_groupEnums;
    }
    
    protected static Vector<TDSGroup> getAllParentGroupsOfUser(LdapContext l_ctx, TDSPartition l_partition, String userDN, boolean activeDirectoryServer) throws NamingException{
        // Collects the groups that directly contain userDN, then expands each through
        // recurseGroupSearch into the groups that contain them. DNs are compared ignoring case so
        // no group appears twice.
        userDN = escapeParentheses(userDN);
        String l_searchbase = "";
        NamingEnumeration l_groupEnums = null;
        
        Vector l_retGroupVect = new Vector();
        int maxDepth = 0;
        
        try {
            l_searchbase = l_partition.getAttrIdVal("tdsPrimarySearchBaseSuffix");
        }
        catch (NamingException ne) {
            _log.info("No primary search bases");
            l_searchbase = "";
        }
        
        SearchControls searchControl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
        StringBuffer l_userFilter = new StringBuffer();
        l_userFilter.append("(|(member=");
        l_userFilter.append(userDN);
        l_userFilter.append(")");
        l_userFilter.append("(uniqueMember=");
        l_userFilter.append(userDN);
        l_userFilter.append("))");
        String filterOut = "";
        TDSManager.getInstance().setRawFilterByRDA(l_userFilter.toString());
        // For an isActiveDirectoryServer target the filter is built here instead of through
        // getUpdatedGroupSearchFilter, and the nesting depth defaults to 0, meaning no expansion.
        // Other servers default to depth 5. A non-numeric depth property throws
        // NumberFormatException from parseInt.
        if(activeDirectoryServer) {
            filterOut = "(& (objectclass=group)(member="+userDN+")(!(tdsCorporateDN=*)))";
            TDSManager.getInstance().setRawFilterByRDA(filterOut.toString());
            maxDepth = Integer.parseInt(TDSProperties.getProperty("TDS_CORPORATE_NESTEDGROUP_RECURSION_FOR_ADS_LDAP", "0"));
        }
        else {
            filterOut = getUpdatedGroupSearchFilter(l_userFilter.toString(), true,activeDirectoryServer);
            maxDepth = Integer.parseInt(TDSProperties.getProperty("TDS_CORPORATE_NESTEDGROUP_RECURSION_FOR_OTHERS", "5"));
        }
        TDSGroup group = null;
        try {
            if (l_searchbase != "") {
                l_groupEnums = l_ctx.search(l_searchbase, filterOut, searchControl);
            }
            while (l_groupEnums != null && l_groupEnums.hasMore()) {
                boolean groupFound = false; 
                group = ((TDSGroup) ((SearchResult) l_groupEnums.next()).getObject());
                for(Iterator iter = l_retGroupVect.iterator();iter.hasNext();) {
                    if( ( (TDSGroup)iter.next()).getDN().equalsIgnoreCase(group.getDN())){
                        groupFound = true;
                        break;
                    }
                }
                if(!groupFound) {
                    l_retGroupVect.add(group);
                }
                // Every direct group is expanded, including one that an earlier expansion had
                // already added.
                recurseGroupSearch(l_ctx, group, l_retGroupVect, l_partition, 0, maxDepth,activeDirectoryServer);
                groupFound = false;
            }
        }
        catch (PartialResultException prex) {
            _log.info("Partial result exception occured : " + prex.getMessage());
        }
        catch (NamingException nex) {
            _log.info("Naming exception occured : " + nex.getMessage());
        }
        
        
        return l_retGroupVect;
    }

    static int recurseGroupSearch(LdapContext l_ctx, TDSGroup group, Vector<TDSGroup> groupVector, TDSPartition partition, int recurseCount, int maxRecurseLevel, boolean activeDirectoryServer) {
        // Returns -1 for a null group or vector without searching.
        if ( (group == null) || (groupVector == null))
            return -1;

        _log.info("REC LEVEL AND REC COUNT " + maxRecurseLevel + "-" + recurseCount);
        // Each level increments the count before searching for groups that list this group as
        // member or uniqueMember. New groups are added and expanded with the incremented count.
        // Groups already in the vector are not expanded again, which stops membership cycles.
        if (recurseCount < maxRecurseLevel) {
            // Depth trace with maxRecurseLevel 2: a call at 0 searches at level 1 and expands a
            // found parent at 1, which searches at level 2. Its call at 2 fails 2 < 2 and returns
            // without searching, so at most two levels above the direct groups are read.
            ++recurseCount;
            NamingEnumeration l_groupEnums = null;
            String l_searchbase = "";
            
            try {
                l_searchbase = partition.getAttrIdVal("tdsPrimarySearchBaseSuffix");
            }
            catch (NamingException ne) {
                _log.info("No primary search bases");
                l_searchbase = "";
            }
            
            SearchControls searchControl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
            
            StringBuffer l_userFilter = new StringBuffer();
            l_userFilter.append("(|(member=");
            l_userFilter.append(group.getDN());
            l_userFilter.append(")");
            l_userFilter.append("(uniqueMember=");
            l_userFilter.append(group.getDN());
            l_userFilter.append("))");
            String filterOut = "";
            TDSManager.getInstance().setRawFilterByRDA(l_userFilter.toString());
            if(activeDirectoryServer) {
                filterOut = "(& (objectclass=group)(member="+group.getDN()+")(!(tdsCorporateDN=*)))";
            }
            else {
                filterOut = getUpdatedGroupSearchFilter(l_userFilter.toString(), true,activeDirectoryServer);
            }
            
            try {
                if (l_searchbase != "") {
                    l_groupEnums = l_ctx.search(l_searchbase, filterOut, searchControl);
                }
                while (l_groupEnums.hasMore()) {
                    TDSGroup nextGroup = ((TDSGroup) ((SearchResult) l_groupEnums.next()).getObject());
                    boolean groupFound = false; 
                    for(Iterator iter = groupVector.iterator();iter.hasNext();) {
                        if( ( (TDSGroup)iter.next()).getDN().equalsIgnoreCase(nextGroup.getDN())){
                            groupFound = true;
                            break;
                        }
                    }
                    if(!groupFound) {
                        groupVector.add(nextGroup);
                        int childCount = recurseGroupSearch(l_ctx, nextGroup, groupVector, partition, recurseCount, maxRecurseLevel,activeDirectoryServer);
                        if (childCount > maxRecurseLevel) {
                            return childCount;
                        }
                    }
                }
            }
            catch (NamingException nex) {
                _log.info("NAMING EXCEPTION :" + nex.getMessage());
            }
        }
        return recurseCount;
    }
    
    public static String[] addMandatorySrchAttrsIfMissing(String[] attrsToSearch, short objMode, boolean incldAcConOrDisAttr) {
        Vector mandAttrs = new Vector();
        // Modes 0, 8 and 9 get the user attribute list, and the two account-state attributes are
        // added only when incldAcConOrDisAttr is set.
        if ((objMode == 0) || (objMode == 8) 
                || (objMode == 9)) {
            mandAttrs.add("cn");
            mandAttrs.add("uid");
            mandAttrs.add("sn");
            mandAttrs.add("givenName");
            mandAttrs.add("telephoneNumber");
            mandAttrs.add("mail");
            mandAttrs.add("facsimileTelephoneNumber");
            mandAttrs.add("description");
            mandAttrs.add("tdsSYNERGYUserName");
            mandAttrs.add("tdsOSNTUserName");

            mandAttrs.add("tdsOSPosixUserName");
            mandAttrs.add("postalAddress");
            mandAttrs.add("sAMAccountName");
            mandAttrs.add("tdsFullyQualifiedObjectId");
            mandAttrs.add("tdsUserState");
            mandAttrs.add("tdsRadius2FactorAuthenticationRequired");
            mandAttrs.add("tdsOSNTUserName");
            mandAttrs.add("tdsDOORSUserId");
            mandAttrs.add("tdsDOORSUserAttribute");
            if(incldAcConOrDisAttr) {
                mandAttrs.add("userAccountControl");
                mandAttrs.add("nsaccountlock");
            }
        }
        // Modes 1 to 4 get the group attribute list. Any other mode adds nothing, and the input
        // array, even null, is returned unchanged.
        if ((objMode == 1) || (objMode == 2)
                || (objMode == 3) || (objMode == 4)) {
            mandAttrs.add("cn");
            mandAttrs.add("member");
            mandAttrs.add("description");
            mandAttrs.add("uniquemember");
        }
        if (mandAttrs.size() == 0) {
            return attrsToSearch;
        }
        String[] redefinedAttrsToSearch;
        // Mandatory names that the caller already requests, compared ignoring case, are dropped so
        // they are not listed twice.
        if ((attrsToSearch != null) && (attrsToSearch.length > 0)) {
            
            // Scan for duplicate attributes and remove them in mandAttrs if they are present in input array
            for (int iLoop = 0; iLoop < attrsToSearch.length; iLoop++) {
                
                for (int jLoop = 0; jLoop < mandAttrs.size(); jLoop++) {
                    
                    if (attrsToSearch[iLoop].equalsIgnoreCase((String) mandAttrs.get(jLoop))) {
                        mandAttrs.remove(jLoop);
                    }
                }
            }
        }
        int attrRange = 0;
        if (attrsToSearch != null) {
            attrRange = attrsToSearch.length;
        }
        // The caller's attributes come first, followed by the remaining mandatory ones. For
        // example, mode 1 with ["cn","mail"] gives
        // ["cn","mail","member","description","uniquemember"], and a null input gives just the
        // four group names.
        redefinedAttrsToSearch = new String[attrRange + mandAttrs.size()];
        if (attrsToSearch != null) {
            for (int iLoop = 0; iLoop < attrsToSearch.length; iLoop++) {
                redefinedAttrsToSearch[iLoop] = attrsToSearch[iLoop];
            }
        }
        if (attrsToSearch != null) {
            _log.info("Original attributes to search collection" + attrsToSearch.toString());
        }
        for (int iLoop = 0; iLoop < mandAttrs.size(); iLoop++) {
            
            redefinedAttrsToSearch[iLoop + attrRange] = (String) mandAttrs.get(iLoop);
        }
       
        _log.info("Modified attributes to search collection" + redefinedAttrsToSearch.toString());
        attrsToSearch = redefinedAttrsToSearch;
        return attrsToSearch;
    }
    
    
    /**
     * Removes duplicate search bases and the primary search base from the vector.
     */
    protected static Vector<String> removeDuplicateSearchBases(String primarySrchBase, Vector<String> linkedSrchbases) {
        // A null primary base is treated as "", so it only removes an empty entry.
        boolean found = false;
        
        if (primarySrchBase == null)
            primarySrchBase = "";
        
        if (linkedSrchbases != null) {
            Vector l_searchbases = new Vector();
            String temp = "";
        
            // Keeps the first occurrence of each base and drops later ones that differ only in
            // case, preserving the original order.
            for (int iLoop = 0; iLoop < linkedSrchbases.size(); iLoop++) {
                
                found = false;            
                temp = (String) linkedSrchbases.get(iLoop);
                for (int jLoop = 0; jLoop < l_searchbases.size(); jLoop++) {
                    if (temp.equalsIgnoreCase((String) l_searchbases.get(jLoop))) {
                        found = true;
                    }
                }
                if (found == false) {
                    if (temp != null || temp != "")
                        l_searchbases.add(temp);
                }
            }
            // After de-duplication at most one entry can match the primary base, so the loop stops
            // after removing it. For example, ["ou=A","OU=a","ou=B"] with primary "ou=b" gives
            // ["ou=A"].
            for (int kLoop = 0; kLoop < l_searchbases.size(); kLoop++) {
         
                temp = (String) l_searchbases.get(kLoop);
                if (primarySrchBase.equalsIgnoreCase(temp)) {
                    l_searchbases.remove(kLoop);
                    break;
                }
            }
            return l_searchbases;
        }
        // A null input vector gives null, not an empty vector.
        return null;
    }

    public static String checkIfDNisValid(String baseDN){
        // Returns its argument unchanged, null included; no check is made on it.
        return baseDN;
    }

    protected static String getUpdatedUserPrefOUSearchFilter(TDSDirObject dirObject) {
        String dn = "";
        StringBuffer updatedFilter = new StringBuffer("");
        String temp = "";
       
        updatedFilter.append("(");
        updatedFilter.append("&");
        updatedFilter.append("(");
        updatedFilter.append("objectclass=");
        updatedFilter.append("tdsUserPreferenceOU");
        updatedFilter.append(")");
        updatedFilter.append("(");
        updatedFilter.append("tdsObjectDN");
        updatedFilter.append("=");
        // The object's DN is inserted into the filter as is, giving
        // "(&(objectclass=tdsUserPreferenceOU)(tdsObjectDN=<dn>))".
        updatedFilter.append(dirObject.getDN());
        updatedFilter.append(")");
        updatedFilter.append(")");
       
        _log.info(updatedFilter.toString());
        return updatedFilter.toString();
    }
    
    /**
     * Builds the search filter for preference objects with the given key and name.
     */
    public static String getUpdatedPrefObjectSearchFilter(String key, String name) {
        StringBuffer updatedFilter = new StringBuffer("");
        String temp = "";
        
        // With neither key nor name, every preference object matches.
        if(name == null && key == null) {
            
            updatedFilter.append("(objectclass=");
            updatedFilter.append("tdsPreferenceObject");
            updatedFilter.append(")");
            _log.info(updatedFilter.toString());
            return updatedFilter.toString();
        }
        
        // Otherwise key is always required and name is optional. For example, ("k","n") gives
        // "(&(objectclass=tdsPreferenceObject)(tdsPreferenceKey=k)(tdsPreferenceName=n))".
        updatedFilter.append("(");
        updatedFilter.append("&");
        updatedFilter.append("(");
        updatedFilter.append("objectclass=");
        updatedFilter.append("tdsPreferenceObject");
        updatedFilter.append(")");
        updatedFilter.append("(");
        updatedFilter.append("tdsPreferenceKey");
        updatedFilter.append("=");
        updatedFilter.append(key);
        updatedFilter.append(")");
        if(name != null) {
            updatedFilter.append("(");
            updatedFilter.append("tdsPreferenceName");
            updatedFilter.append("=");
            updatedFilter.append(name);
            updatedFilter.append(")");
        }
        updatedFilter.append(")");
       
        _log.info(updatedFilter.toString());
        return updatedFilter.toString();
    }

    public static Vector<String> getMembersOfMetaGroup(LdapContext masterCtx, TDSPartition partition, short metaGroupIndex) throws NamingException{
        _log.info("getMembersOfMetaGroup called");
        TDSGroup metaGroupObject = null;
        String metaGroupdn = partition.getMetaGroupName(metaGroupIndex);
        String metaGroupSrchBase = partition.getSearchBase(metaGroupIndex);
        // Both the meta-group DN and its search base must be configured at metaGroupIndex; a null
        // or empty value in either fails with NamingException before any lookup.
        if(metaGroupdn == null || metaGroupdn.equals("") || metaGroupdn.isEmpty() || metaGroupSrchBase == null || metaGroupSrchBase.equals("") || metaGroupSrchBase.isEmpty()) {
            _log.info("Meta data configuration not present in partition object.");
            throw new NamingException("Meta data configuration not present in partition object.");
        }
        _log.info("Name of group from metadata : " + metaGroupdn);
        metaGroupObject = (TDSGroup)masterCtx.lookup(metaGroupdn);
        /* Collect both uniquemember and member values; for an AD server the
         * members are fetched separately below.
         */ 
        Vector memberDNs = metaGroupObject.getAttrIdVals("uniquemember");
        // Values of uniquemember and member are merged into one list, which requires
        // getAttrIdVals("uniquemember") to return a non-null vector. For an
        // isActiveDirectoryServer target this merged list is replaced by the member-only result
        // below.
        memberDNs.addAll(metaGroupObject.getAttrIdVals("member"));
        if (TDSUtil.isActiveDirectoryServer(masterCtx)) {
            memberDNs = getAllMembersOfActiveDirectoryGroup(masterCtx, metaGroupObject, metaGroupSrchBase);
        }
        _log.info("returning from getMembersOfMetaGroup. vector size returned -" + memberDNs.size());
        return memberDNs;
    }

    public static Vector<String> getAllMembersOfActiveDirectoryGroup(LdapContext masterCtx, TDSGroup metaGroupObject, String metaGroupSrchBase) throws NamingException {
        _log.info("Corporate server is AD");
        Vector memberDNs = new Vector();
        Vector members = new Vector();
        members = metaGroupObject.getAttrIdVals("member"); 
        // When the plain member attribute has no values, it falls back to the attribute whose ID
        // getAttributeByMatchingID finds for the "member;range" prefix. Only the values held in
        // that one attribute are returned.
        if(members == null || members.size() == 0) {
            Attribute memberAttribute =metaGroupObject.getAttributeByMatchingID("member;range");
            if(memberAttribute != null) {
                members = metaGroupObject.getAttrIdVals(memberAttribute.getID());
            }
        }
        memberDNs.addAll(members);
        _log.info("Returning from getAllMembersOfActiveDirectoryGroup.");
        return memberDNs;
    }
    
    
    protected static Vector<TDSGroup> getAllParentGroupsOfUser(LdapContext l_ctx, TDSPartition l_partition, String userDN, boolean activeDirectoryServer, String userWhenFilter) throws NamingException{
        // Like the four-argument overload, with an extra filter that every matched group must also
        // satisfy, at every nesting level. A null or empty userWhenFilter behaves like the
        // four-argument version.
        userDN = escapeParentheses(userDN);
        String l_searchbase = "";
        NamingEnumeration l_groupEnums = null;
        
        Vector l_retGroupVect = new Vector();
        int maxDepth = 0;
        
        try {
            l_searchbase = l_partition.getAttrIdVal("tdsPrimarySearchBaseSuffix");
        }
        catch (NamingException ne) {
            _log.info("No primary search bases");
            l_searchbase = "";
        }
        
        SearchControls searchControl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
        String filterOut = "";
        if(activeDirectoryServer) {
            if(userWhenFilter != null && (! userWhenFilter.equals(""))) {
                // For an isActiveDirectoryServer target the extra filter goes first inside the
                // AND, for example "(& (w=1)(objectclass=group)(member=D)(!(tdsCorporateDN=*)))".
                filterOut = "(& "+userWhenFilter+"(objectclass=group)(member="+userDN+")(!(tdsCorporateDN=*)))";
            }
            else {
                filterOut = "(& (objectclass=group)(member="+userDN+")(!(tdsCorporateDN=*)))";
            }
            maxDepth = Integer.parseInt(TDSProperties.getProperty("TDS_CORPORATE_NESTEDGROUP_RECURSION_FOR_ADS_LDAP", "0"));
        }
        else {
            StringBuffer l_userFilter = new StringBuffer();
            // Other servers wrap the membership test, as in "(& (w=1)
            // (|(member=D)(uniqueMember=D)))", before getUpdatedGroupSearchFilter adds the
            // object-class term.
            if(userWhenFilter != null && (! userWhenFilter.equals(""))) {
                l_userFilter.append("(& "+userWhenFilter+" ");
            }
            l_userFilter.append("(|(member=");
            l_userFilter.append(userDN);
            l_userFilter.append(")");
            l_userFilter.append("(uniqueMember=");
            l_userFilter.append(userDN);
            l_userFilter.append("))");
            if(userWhenFilter != null && (! userWhenFilter.equals(""))) {
                l_userFilter.append(")");
            }
            TDSManager.getInstance().setRawFilterByRDA(l_userFilter.toString());
            filterOut = getUpdatedGroupSearchFilter(l_userFilter.toString(), true,activeDirectoryServer);
            maxDepth = Integer.parseInt(TDSProperties.getProperty("TDS_CORPORATE_NESTEDGROUP_RECURSION_FOR_OTHERS", "5"));
        }
        TDSGroup group = null;
        
        try {
            if (l_searchbase != "") {
                l_groupEnums = l_ctx.search(l_searchbase, filterOut, searchControl);
            }
            while (l_groupEnums != null && l_groupEnums.hasMore()) {
                boolean groupFound = false; 
                group = ((TDSGroup) ((SearchResult) l_groupEnums.next()).getObject());
                for(Iterator iter = l_retGroupVect.iterator();iter.hasNext();) {
                    if( ( (TDSGroup)iter.next()).getDN().equalsIgnoreCase(group.getDN())){
                        groupFound = true;
                        break;
                    }
                }
                if(!groupFound) {
                    l_retGroupVect.add(group);
                }
                recurseGroupSearch(l_ctx, group, l_retGroupVect, l_partition, 0, maxDepth,activeDirectoryServer, userWhenFilter);
                groupFound = false;
            }
        }
        catch (PartialResultException prex) {
            _log.info("Partial result exception occured : " + prex.getMessage());
        }
        catch (NamingException nex) {
            _log.info("Naming exception occured : " + nex.getMessage());
        }
        
        
        return l_retGroupVect;
    }
    
    static int recurseGroupSearch(LdapContext l_ctx, TDSGroup group, Vector<TDSGroup> groupVector, TDSPartition partition, int recurseCount, int maxRecurseLevel, boolean activeDirectoryServer, String userWhenFilter) {
        if ( (group == null) || (groupVector == null))
            return -1;

        _log.info("REC LEVEL AND REC COUNT " + maxRecurseLevel + "-" + recurseCount);
        if (recurseCount < maxRecurseLevel) {
            ++recurseCount;
            NamingEnumeration l_groupEnums = null;
            String l_searchbase = "";
            
            try {
                l_searchbase = partition.getAttrIdVal("tdsPrimarySearchBaseSuffix");
            }
            catch (NamingException ne) {
                _log.info("No primary search bases");
                l_searchbase = "";
            }
            
            SearchControls searchControl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
            
            String filterOut = "";
            if(activeDirectoryServer) {
                // At this level only null counts as no extra filter; an empty string still
                // produces the surrounding "(&" wrapping around the membership test.
                if(userWhenFilter != null) {
                    filterOut = "(&" + userWhenFilter + "(objectclass=group)(member="+group.getDN()+")(!(tdsCorporateDN=*)))";
                }
                else {
                    filterOut = "(& (objectclass=group)(member="+group.getDN()+")(!(tdsCorporateDN=*)))";
                }
            }
            else {
                StringBuffer l_userFilter = new StringBuffer();
                if(userWhenFilter != null) {
                    l_userFilter.append("(&" + userWhenFilter + " ");
                }
                l_userFilter.append("(|(member=");
                l_userFilter.append(group.getDN());
                l_userFilter.append(")");
                l_userFilter.append("(uniqueMember=");
                l_userFilter.append(group.getDN());
                l_userFilter.append("))");
                if(userWhenFilter != null) {
                    l_userFilter.append(")");
                }
                filterOut = getUpdatedGroupSearchFilter(l_userFilter.toString(), true,activeDirectoryServer);
            }
            try {
                if (l_searchbase != "") {
                    l_groupEnums = l_ctx.search(l_searchbase, filterOut, searchControl);
                }
                // Same depth counting and cycle handling as the seven-argument recursion, with the
                // extra filter applied to each parent-group search.
                while (l_groupEnums.hasMore()) {
                    SearchResult searchResult = ((SearchResult) l_groupEnums.next());
                    TDSGroup nextGroup = ((TDSGroup) searchResult.getObject());
                    boolean groupFound = false; 
                    for(Iterator iter = groupVector.iterator();iter.hasNext();) {
                        if( ( (TDSGroup)iter.next()).getDN().equalsIgnoreCase(nextGroup.getDN())){
                            groupFound = true;
                            break;
                        }
                    }
                    if(!groupFound) {
                        groupVector.add(nextGroup);
                        int childCount = recurseGroupSearch(l_ctx, nextGroup, groupVector, partition, recurseCount, maxRecurseLevel,activeDirectoryServer, userWhenFilter);
                        if (childCount > maxRecurseLevel) {
                            return childCount;
                        }
                    }
                }
            }
            catch (NamingException nex) {
                _log.info("NAMING EXCEPTION :" + nex.getMessage());
            }
        }
        return recurseCount;
    }
    
    private static boolean isUserMemberOfMetaGroup(String userDN, TDSPartition partition, LdapContext ctx) throws NamingException {
        boolean isMemberOfMetaGroup = false;
        _log.info("Entered userMemberOfMetaGroup");
        // Membership is tested against the first meta group, index 0, of the partition.
        Vector memberDNs = getMembersOfMetaGroup(ctx, partition, (short) 0);
        if(!TDSUtil.isActiveDirectoryServer(ctx)) {
            for(Enumeration enums = memberDNs.elements(); enums.hasMoreElements();) {
                // Other servers compare with all spaces removed and case ignored, so "cn=Ann Lee,
                // o=X" matches "cn=annlee,o=x".
                String memberDN = ((String) enums.nextElement()).replace(" ", "");
                if(memberDN.compareToIgnoreCase(userDN.replace(" ", "")) == 0) {
                    isMemberOfMetaGroup = true;
                    break;
                }
            }
        }
        else {
            // For an isActiveDirectoryServer target the lower-cased user DN must equal a stored
            // member value exactly, so only values stored in lower case can match.
            isMemberOfMetaGroup = memberDNs.contains(userDN.toLowerCase());
        }
        _log.info("Returning "+isMemberOfMetaGroup+" from userMemberOfMetaGroup");
        return isMemberOfMetaGroup;
    }
    
    public static String authExceptionSubClass(String authExceptionMessage) {
        String errorCode = null;
        if(authExceptionMessage != null && !authExceptionMessage.isEmpty()) {
            try{
                // Takes the three characters that start five past "data", skipping the word and
                // one separator. For example, "... data 775, ..." gives "775". A message too short
                // for that range throws IndexOutOfBoundsException, which is logged and leaves
                // null.
                errorCode = authExceptionMessage.substring(authExceptionMessage.indexOf("data") + 5, authExceptionMessage.indexOf("data") + 5 + 3);
            }
            catch(IndexOutOfBoundsException ie) {
                _log.info(ie.getMessage());
            }
            catch(NumberFormatException nfe) {
                _log.info(nfe.getMessage());
            }
        }
        return errorCode; 
    }
    
    
    /**
     * This function searches for all the extended groups in corporate mode
     * This should only be used in corporate mode.
     */
    public static NamingEnumeration searchExtendedGroupsInCorpMode(LdapContext masterLdapCtx) {
        String methodName = "searchExtendedGroupsInCorpMode";
        _log.entering("TDSManagerHelper", methodName);
        NamingEnumeration extenGroups = null;
        SearchControls searchControls = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
        try {
            // Searches the whole base for entries of the group class in the filter that carry
            // tdsCorporateDN. It returns the live enumeration for the caller to read and close, or
            // null when the search fails.
            extenGroups = masterLdapCtx.search("dc=torlavex,dc=com", 
                    "(&(objectclass=telelogicGroup)(tdsCorporateDN=*))",
                            searchControls);
        } 
        catch(NamingException ne) {
            _log.info("NamingException: No extended groups found in RDS.");
        }  
        catch(Exception e) {
            _log.severe("Unknown exception " + e.getMessage());
        }
        finally {
            _log.exiting("TDSManagerHelper", methodName);
        }
        return extenGroups;
    }
    
    
    /**
     * This function searches for all the extended users in corporate mode
     */
    public static NamingEnumeration searchExtendedUsersInCorpMode(LdapContext masterLdapCtx) {
        String methodName = "searchExtendedUsersInCorpMode";
        _log.entering("TDSManagerHelper", methodName);
        NamingEnumeration extenUsers = null;
        SearchControls searchControls = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
        try {
            // Searches the people container for entries with a uid that are linked through
            // tdsCorporateDN. A failure is only logged and yields null.
            extenUsers = masterLdapCtx.search("ou=people,dc=torlavex,dc=com",
                        "(&(uid=*)(tdsCorporateDN=*))",
                                searchControls);
        } 
        catch(NamingException ne) {
            _log.info("NamingException: No users found on RDS.");
        }  
        catch(Exception e) {
            _log.severe("UnknownException" + e.getMessage());
        }
        finally {
            _log.exiting("TDSManagerHelper", methodName);
        }
        return extenUsers;
    }
    
    
    /**
     * This function searches for the user in the corporate partition
     */
    public static NamingEnumeration searchCorporateUser(LdapContext masterLdapCtx, String userName) {
        String methodName = "searchCorporateUser";
        _log.entering("TDSManagerHelper", methodName);
        NamingEnumeration users = null;
        SearchControls searchControls = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
        TDSPartition partition = null;
        Vector partitionSrchBase = null;
        LdapContext corpLDAPContext = null;
        String escapedChangeRequestorName = null;
        String userAttributesFilter = null;
        TDSManager tdsManager = TDSManager.getInstance();
        try {
            try {
                // The first partition and its first search base define where the corporate user is
                // searched.
                partition = partitionExists(masterLdapCtx);
                partitionSrchBase = partition.getPartitionSearchBases(0);
            } catch(NamingException ne) {
                _log.severe("Corporate Partition is not set. Exiting.");
                throw ne;
            }
            try {
                // Gets a pooled context to the corporate server through TDSManager. The
                // InvalidSearchFilterException catch must precede the NamingException catch
                // because it is a subclass; it is only logged.
                corpLDAPContext = tdsManager.getConnectionPooledContext(tdsManager.getMasterLDAPContext(masterLdapCtx, partition, (String)partitionSrchBase.get(0)));
            } catch(InvalidSearchFilterException isfe) {
                _log.severe("The filter is not formed correctly for the user "+userName);
            } catch(NamingException ne) {
                _log.severe("Corporate context cannot be set. Exiting.");
                throw ne;
            }
            // The name is escaped by TDSUtil.haveSpecialCharacters before it is placed in the
            // filter.
            escapedChangeRequestorName = TDSUtil.haveSpecialCharacters(userName);
            // For an isActiveDirectoryServer target, the name "ann" gives
            // "(&(&(|(cn=ann)(samAccountName=ann)(uid=ann))(objectclass=person))(!(objectclass=computer)))".
            // Other servers get the same test without the computer exclusion.
            if(TDSUtil.isActiveDirectoryServer(corpLDAPContext)) {
                userAttributesFilter = new StringBuffer("(&")
                                        .append("(&")
                                        .append("(|(cn="+escapedChangeRequestorName+")")
                                        .append("(samAccountName="+escapedChangeRequestorName+")")
                                        .append("(uid="+escapedChangeRequestorName+"))")
                                        .append("(objectclass=person))")
                                        .append("(!(objectclass=computer)))")
                                        .toString();
                users = corpLDAPContext.search(
                                (String)partitionSrchBase.get(0), 
                                     userAttributesFilter, 
                                        searchControls);
            } else {
                userAttributesFilter = new StringBuffer("(&")
                                        .append("(|(cn="+escapedChangeRequestorName+")")
                                        .append("(samAccountName="+escapedChangeRequestorName+")")
                                        .append("(uid="+escapedChangeRequestorName+"))")
                                        .append("(objectclass=person))")
                                        .toString();
                users = corpLDAPContext.search(
                                (String)partitionSrchBase.get(0), 
                                    userAttributesFilter, 
                                        searchControls);
            }
        }catch(NamingException ne) {
            _log.info("NamingException: User "+userName+" does not exist in corporate LDAP");
        }  
        catch(TDSException tds) {
            _log.info("TDSException: "+tds.getMessage());
        }
        finally {
            _log.exiting("TDSManagerHelper", methodName);
        }
        return users;
    }
    
    
    /**
     * This function searches for groups in the corporate partition
     */
    public static NamingEnumeration searchCorporateGroup(LdapContext masterLdapCtx, String groupName) {
        String methodName = "searchCorporateGroup";
        _log.entering("TDSManagerHelper", methodName);
        NamingEnumeration groups = null;
        SearchControls searchControls = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
        TDSPartition partition = null;
        Vector partitionSrchBase = null;
        LdapContext corpLDAPContext = null;
        String escapedChangeRequestorName = null;
        String groupAttributesFilter = null;
        TDSManager tdsManager = TDSManager.getInstance();
        try {
            try {
                // Uses the same partition, base and pooled-context steps as searchCorporateUser,
                // with the same handling of their failures.
                partition = partitionExists(masterLdapCtx);
                partitionSrchBase = partition.getPartitionSearchBases(0);
            } catch(NamingException ne) {
                _log.severe("Corporate Partition is not set. Exiting.");
                throw ne;
            }
            try {
                corpLDAPContext = tdsManager.getConnectionPooledContext(tdsManager.getMasterLDAPContext(masterLdapCtx, partition, (String)partitionSrchBase.get(0)));
            } catch(InvalidSearchFilterException isfe) {
                _log.severe("The filter is not formed correctly for the group "+groupName);
            } catch(NamingException ne) {
                _log.severe("Corporate context cannot be set. Exiting.");
                throw ne;
            }
            escapedChangeRequestorName = TDSUtil.haveSpecialCharacters(groupName);
            // A group matches by cn or samAccountName. An isActiveDirectoryServer target accepts
            // only the group class, while others accept any of three group classes.
            if(TDSUtil.isActiveDirectoryServer(corpLDAPContext)) {
                groupAttributesFilter = new StringBuffer("(&")
                                        .append("(|(cn="+escapedChangeRequestorName+")")
                                        .append("(samAccountName="+escapedChangeRequestorName+"))")
                                        .append("(objectclass=group))")
                                        .toString();
                groups = corpLDAPContext.search(
                                (String)partitionSrchBase.get(0), 
                                     groupAttributesFilter, 
                                        searchControls);
            } else {
                groupAttributesFilter = new StringBuffer("(&")
                                        .append("(|(cn="+escapedChangeRequestorName+")")
                                        .append("(samAccountName="+escapedChangeRequestorName+"))")
                                        .append("(|(objectclass=groupOfUniqueNames)(objectclass=groupOfNames)(objectclass=group)))")
                                        .toString();
                groups = corpLDAPContext.search(
                                (String)partitionSrchBase.get(0), 
                                    groupAttributesFilter, 
                                         searchControls);
            }
        } catch(NamingException ne) {
            _log.info("NamingException: Group "+groupName+" does not exist in corporate LDAP");
        }  
        catch(TDSException tds) {
            _log.info("TDSException: "+tds.getMessage());
        }
        finally {
            _log.exiting("TDSManagerHelper", methodName);
        }
        return groups;
    }
    
    
    /**
     * Helper method that deletes the Change preferences whose name is
     * the uid of the user (matched as the directory matches cn, ignoring case).
     */
    public static void deleteUserChangePreferences(LdapContext userLdapCtx, TDSUser user) {
        NamingEnumeration prefs = null;
        StringBuffer changePrefDN = null;
        String changePrefRoot = null;
        String searchFilter = null;
        SearchControls searchControl = new SearchControls();
        // All attributes are returned and, with the returning-object flag, each result becomes an
        // object. The default SearchControls scope is one level, so only direct children of the
        // preferences container are read.
        searchControl.setReturningAttributes(null);
        searchControl.setReturningObjFlag(true);
        String methodName = "deleteUserChangePreferences";
        _log.entering("TDSManagerHelper", methodName);
        
        searchFilter = new StringBuffer("(objectclass=")
                            .append("javaSerializedObject")
                            .append(")")
                            .toString();
        try {
            prefs = userLdapCtx.search("ou=Preferences,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com",
                                searchFilter,
                                        searchControl);
            while(prefs.hasMore()) {
                Object obj = ((SearchResult)prefs.next()).getObject();
                // A preference is removed when its name equals the user's uid ignoring case. A
                // naming error, including a failed unbind, is logged and stops the remaining
                // deletions.
                if(obj instanceof TDSPreference) {
                    String userId = user.getAttrIdVal("uid");
                    if( ((TDSPreference)obj).getName().equalsIgnoreCase(userId)) {
                        userLdapCtx.unbind(((TDSPreference)obj).getDN());
                    }
                }
            }
        }catch (NamingException ne) {
            _log.info(ne.getMessage());
        }
        finally {
            _log.exiting("TDSManagerHelper", methodName);
        }
    }
    
    
    /**
     * Helper method that searches the repository for all local groups.
     */
    public static NamingEnumeration searchRdsForLocalGroups(LdapContext userLdapCtx) {
        NamingEnumeration groups = null;
        String methodName = "searchGroupUserBelongsTo";
        _log.entering("TDSManagerHelper", methodName);
        try {
            StringBuffer filter = null;
            SearchControls searchControl = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false);
            
            // The resulting filter "(&(objectclass=groupOfUniqueNames)(cn=*))" is searched over
            // the whole subtree. The live enumeration is returned, or null after a logged failure.
            filter = new StringBuffer("(&(objectclass=")
                        .append("groupOfUniqueNames")
                        .append(")")
                        .append("(cn=*))");
            groups = userLdapCtx.search("dc=torlavex,dc=com",
                            filter.toString(),
                                    searchControl);
        } catch(NamingException ne) {
            _log.info(ne.getMessage());
        }
        finally {
            _log.exiting("TDSManagerHelper", methodName);
        }
        return groups;
    }
    
    public static String getProtocolName(){
        String methodName = "getSecurityProtocol";
        _log.entering("TDSManagerHelper", methodName);
        // Returns "ssl" only when the Secure_Mode_Protocol property equals SSL ignoring case; a
        // missing or any other value gives "TLSv1.2". corporateContextFromPartition passes this
        // value as the JNDI security protocol.
        String secureProtocol="TLSv1.2";
        //using value from config file
        if (TDSProperties.getProperty("Secure_Mode_Protocol") != null 
                && TDSProperties.getProperty
                ("Secure_Mode_Protocol").equalsIgnoreCase("SSL"))
            secureProtocol="ssl";
        else
            secureProtocol = "TLSv1.2";
        return secureProtocol;
    }
}
