package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSInactiveUserException;
import com.torlavex.tds.common.TDSInvalidCredentialsException;
import com.torlavex.tds.common.TDSNoSuchObjectException;
import com.torlavex.tds.common.TDSPasswordExpiredException;
import com.torlavex.tds.common.TDSPasswordInHistoryException;
import com.torlavex.tds.common.TDSPasswordLockOutException;
import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.common.TDSPasswordResetException;
import com.torlavex.tds.common.TDSUserLockedException;
import com.torlavex.tds.engine.ldap.jndi.controls.passwordpolicy.TDSPasswordPolicyControl;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class TDSManager extends TDSObject implements TLSClientInterface {
	
	private TDSConfigurationSettings _configSettings = null;
	private LdapContext _masterTier1Context;
	private TDSPartition _tdsPartition;
	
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

}
