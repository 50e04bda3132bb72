/*
 * Per-session holder, built on RAP SessionSingletonBase, for the connection settings and LDAP
 * contexts used by the UI. Callers fill in server, port, user, password and SSL through the
 * setters, then call connect. connect initialises the manager in client mode, opens a context,
 * applies the server-side sort control and records the version strings. getTDSContext and
 * getDSAContext each open and cache their own context lazily from the same settings, and
 * exceptionThrown reconnects after communication failures. Errors show up as dialogs or log
 * entries rather than being thrown, so callers must check the boolean result or a null context.
 */
package com.torlavex.tds.ui.ldap;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.engine.ldap.jndi.TDSConfigurationSettings;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TLSClient_Info;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.util.TDAUtil;

import java.beans.ExceptionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.CommunicationException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.SortControl;

import org.eclipse.rap.rwt.SessionSingletonBase;

public class LDAPConnection extends SessionSingletonBase implements ExceptionListener{

	
	/**
	 * The port stays -1 until setTdsPortNumber is called.
	 */
	private int _tdsPortNumber = -1;
	private String _tdsServerName = null;
	private String _userName = null;
	private String _password = null;
	private boolean _sslEnabled = false;
	private String _tdsVersion = null;
	private String _tdsClientVersion = null;
	/**
	 * connect sets this to false first and to true only after the context opens and the sort
	 * control is applied, then returns it.
	 */
	private boolean _connectFlag = false;
	private TDSManager _tdsManager = null;
	/**
	 * Both connect and getTDSContext write this field, but getTDSContext returns _sessionContext
	 * and never reads it.
	 */
	private LdapContext _tdsContext = null;
	private LDAPConnection _ldapConnection;
	private int _connectionFailureCount = 0;
	/**
	 * This stays false until the first successful connect, so later successful connects count as
	 * reconnects and show the "restored" message.
	 */
	private boolean _firstInitialisation = false;
	private LdapContext _dsaContext = null;
	/**
	 * This is the cache behind getTDSContext. connect clears it so the next getTDSContext call
	 * opens a fresh context with the current settings.
	 */
	private LdapContext _sessionContext = null;
	/**
	 * This field is static, so it is shared by every session rather than one instance. connect
	 * resets it to null.
	 */
	public static LdapContext myContext = null;
	private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

	
	/**
	 * The constructor is private, so instances come only from getInstance, one per UI session.
	 */
	private LDAPConnection() {
	}

	public boolean connect() {
		try{
			_connectFlag = false;
			_tdsManager = TDSManager.getInstance();
			_tdsManager.setClientTool(true);
			_tdsManager.initClientLib();
			myContext = null;
			_sessionContext = null;
			TLSClient_Info _tdsInfo = new TLSClient_Info();
			_tdsatLog.info("Connecting to LDAP...");
			_tdsatLog.info("TLS Enabled is ---"+_sslEnabled);
			_tdsContext = _tdsManager.getTDSContext(getTdsServerName(),
					getTdsPortNumber(), getUserName(), getPassword(),
					_tdsInfo, "com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory",
					_sslEnabled);

			// If this throws, _tdsContext is already set, but _connectFlag stays false and the
			// version fields keep their old values.
			enableServerSortControl(_tdsContext);	
			_connectFlag = true;
			_tdsatLog.info("Got LDAP Connection");
			_tdsVersion = _tdsInfo.getTDSVersion();
			_tdsClientVersion = _tdsInfo.getTLSClientLibraryVersion();
			
			if(_firstInitialisation)
				TDAMessageDialog.openInformation(null, "Connection", "Connection restored to the server");
			_firstInitialisation = true;
		}
		catch (CommunicationException ce) {
			TDAUtil.getInstance().showErrorDialog(ce);
		} catch (NameAlreadyBoundException nnfe) {
			TDAUtil.getInstance().showErrorDialog(nnfe);
		} catch (NamingException ne) {
			TDAUtil.getInstance().showErrorDialog(ne);
		} catch (TDSException te) {
			TDAUtil.getInstance().showErrorDialog(te);
		} 
		
		return _connectFlag;
		
	}

	public static LDAPConnection getInstance() {
		// SessionSingletonBase hands back the same instance for every call within one RAP session.
		return getInstance(LDAPConnection.class);
	}

	public int getTdsPortNumber() {
		return _tdsPortNumber;
	}

	public void setTdsPortNumber(int tdsPortNumber) {
		_tdsPortNumber = tdsPortNumber;
	}

	public String getTdsServerName() {
		return _tdsServerName;
	}

	public void setTdsServerName(String tdsServerName) {
		_tdsServerName = tdsServerName;
	}

	public boolean isConnectFlag() {
		return _connectFlag;
	}

	public String getPassword() {
		return _password;
	}

	public void setPassword(String password) {
		_password = password;
	}

	public String getUserName() {
		return _userName;
	}

	public void setUserName(String userName) {
		_userName = userName;
	}
	/**
	 * Builds the session context lazily and caches it. If building it fails, the exception is
	 * logged, null is returned, and a later call tries again.
	 */
	public LdapContext getTDSContext() {
		LdapContext newLdapContext = null;
		TLSClient_Info tlsClientInfo = new TLSClient_Info();
		// A new context is opened only when none is cached, so setter changes after that have no
		// effect until connect clears the cache. Unlike connect, no sort control is applied to
		// this context.
		if(_sessionContext == null) {
			try {

				newLdapContext = TDSManager.getInstance().getTDSContext(
						getInstance().getTdsServerName(),
						getInstance().getTdsPortNumber(),
						getInstance().getUserName(),
						getInstance().getPassword(), tlsClientInfo,
						"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory",
						getInstance().isSslEnabled());
			} catch(NamingException ne) {
				_tdsatLog.log(Level.SEVERE, ne.getMessage(), ne);
				
			} catch (TDSException tdse) {
				_tdsatLog.log(Level.SEVERE, tdse.getMessage(), tdse);
				
			}
			// After a failure newLdapContext is still null, so both fields become null, which also
			// drops any context set by connect.
			_tdsContext = newLdapContext;
			_sessionContext = newLdapContext;
		}
		return _sessionContext;
	}
	
	public TDSManager getTdsManager() {
		return _tdsManager;
	}

	public boolean isSslEnabled() {
		return _sslEnabled;
	}

	public void setSslEnabled(boolean sslEnabled) {
		_sslEnabled = sslEnabled;
	}

	/**
	 * @return Returns the tdsClientVersion.
	 */
	public String getTdsClientVersion() {
		return _tdsClientVersion;
	}

	/**
	 * @param tdsClientVersion
	 *            The tdsClientVersion to set.
	 */
	public void setTdsClientVersion(String tdsClientVersion) {
		_tdsClientVersion = tdsClientVersion;
	}

	/**
	 * @return Returns the tdsVersion.
	 */
	public String getTdsVersion() {
		return _tdsVersion;
	}

	/**
	 * @param tdsVersion
	 *            The tdsVersion to set.
	 */
	public void setTdsVersion(String tdsVersion) {
		_tdsVersion = tdsVersion;
	}

	/**
	 * Only CommunicationException starts a reconnect. It runs connect() on this instance,
	 * reusing its connection settings.
	 */
	public void exceptionThrown(Exception e) {
		_tdsatLog.info("Exeption listener notified..");
		if(e instanceof CommunicationException){		
			_tdsatLog.info("Exeption listener notified of Communication Exception..");
			_ldapConnection =  this;
			_ldapConnection.connect();
		}
	}

	/**
	 * A failed or empty lookup of the settings object becomes a TDSException. A blank value or
	 * anything other than true or false in any case becomes "true". For example, "yes" enables
	 * sorting on "cn". If reading an attribute throws, the values read so far are kept and the
	 * rest stay at their defaults.
	 */
	public void enableServerSortControl(LdapContext context)
			throws TDSException {
		TDSConfigurationSettings configSettings = null;
		try {
			configSettings = (TDSConfigurationSettings) context
					.lookup("cn=TDSConfigurationSettings,dc=torlavex,dc=com");
		} catch(NamingException ne) {
			throw new TDSException(ne);
		}
		
		if(configSettings != null) {
			String sortingEnabled = "true";
			String sortingAttribute = "cn";
			try {
				sortingEnabled = configSettings.getAttrIdVal(
						"tdsServerSorting", "true");
				if(sortingEnabled.equals(""))
					sortingEnabled = "true";
				if(!sortingEnabled.equalsIgnoreCase("true") && !sortingEnabled.equalsIgnoreCase("false"))
					sortingEnabled = "true";
				sortingAttribute = configSettings.getAttrIdVal(
						"tdsServerSortingAttribute", "cn");
			} catch (NamingException e) {
				//Do nothing, proceed with actual Enabled. 
			}
			// parseBoolean ignores case, so a stored "FALSE" turns sorting off.
			boolean sortEnabled = Boolean.parseBoolean(sortingEnabled);
			
			if(sortEnabled) {
				Control[] ctls = new Control[1];
				try {
					// Passing false marks the sort control as non-critical.
					ctls[0] = new SortControl(new String[] {sortingAttribute}, false);
					// setRequestControls sets the context's request controls, so later requests on
					// this context carry the sort.
					context.setRequestControls(ctls);
				} catch (IOException e) {
					_tdsatLog.info("IOException .."+e.getMessage());
					_tdsatLog.log(Level.SEVERE,e.getMessage());
					throw new TDSException(e);
				} catch (NamingException ne) {
					_tdsatLog.info("NamingException .."+ne.getMessage());
					_tdsatLog.log(Level.SEVERE,ne.getMessage());
					throw new TDSException(ne);
				}
			}
		} else {
			throw new TDSException("Invalid TDSConfiguration object.");
		}
	}
	/**
	 * This context is opened with the same credentials and cached separately, and connect never
	 * clears it. No sort control is set on it. On failure an error dialog appears, null is
	 * returned, and the next call tries again.
	 */
	public LdapContext getDSAContext(){
		if(_dsaContext == null) {
			 try {
				TLSClient_Info _tdsInfo = new TLSClient_Info();
					_dsaContext = TDSManager.getInstance().getTDSContext(
						getTdsServerName(), getTdsPortNumber(),
						getUserName(), getPassword(), _tdsInfo,
						"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory",
						_sslEnabled);
			} catch (CommunicationException ce) {
				TDAUtil.getInstance().showErrorDialog(ce);
			} catch (NamingException ne) {
				TDAUtil.getInstance().showErrorDialog(ne);
			} catch (TDSException te) {
				TDAUtil.getInstance().showErrorDialog(te);
			} 
		}
		return _dsaContext;
	}

}
