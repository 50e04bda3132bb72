/*
 * Starts a web console session by copying request details into TDAUtil and opening a login dialog.
 * Once LDAPConnection connects as an administrator, it runs the workbench on the shared display.
 * Failed attempts go through loginFails, which calls login again until the shared counter passes
 * three and then clears the connection settings. An empty password after the dialog closes ends
 * startup with code 3.
 */
package com.torlavex.tds.ui.application;

import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.dialogs.TDALoginDialog;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Entry point for running TDAApplication
 */
public class TDAApplication implements IApplication {
	
	public Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	/**
	 * Counts failed logins for this application instance. It is never reset, so failures add up
	 * across the recursive login calls.
	 */
	int _loginCount =0;
	public int createUI(){
		// write the remote host, server name etc into TDA util
		HttpServletRequest request = RWT.getRequest();
		TDAUtil.getInstance().setRemoteHost(request.getRemoteHost());
		TDAUtil.getInstance().setServerName(request.getServerName());
		TDAUtil.getInstance().setServerPort(request.getServerPort());
		TDAUtil.getInstance().setSecure(request.isSecure());
		
		// the display is shared between the login and the workbench
		Display display = PlatformUI.createDisplay();

		return login(display, true);
		
	}

	public int login(Display display, boolean connect) {
		int returnCode = 0;
		TDALoginDialog loginDialog = new TDALoginDialog(display.getActiveShell());
		loginDialog.open();
		// The dialog is taken as closed when no password was entered, so a null or empty password
		// skips connecting.
		if (LDAPConnection.getInstance().getPassword() != null && !LDAPConnection.getInstance().getPassword().equals("")) {
			if(LDAPConnection.getInstance().connect()){
				boolean isAdmin = checkForAdminRole(LDAPConnection.getInstance().getUserName());
				if(isAdmin)
					returnCode = PlatformUI.createAndRunWorkbench(display, new TDAWorkbenchAdvisor());
				else{
					TDAMessageDialog.openError(null, "Login Failure","User is not an administrator.");
					// A user who is not an administrator counts as a failed attempt, just like a
					// refused connection.
					returnCode = loginFails(display);
				}
			}else{
				returnCode = loginFails(display);
			}
		}else{
			_tdsatLog.info("Close (x) pressed on login dialog");
			loginDialog.cancelPressed();
			return 3;
		}
		return returnCode;
	}
	
	
	private boolean checkForAdminRole(String userUID){
		TDSUser loggedInUser = new TDSUser(userUID);
		boolean canLogin=false;
		try{
			// The user entry is re-read by DN from the directory before isAdministrator is
			// checked. A NamingException is logged and leaves the result false.
			loggedInUser = (TDSUser)LDAPConnection.getInstance().getTDSContext().lookup(loggedInUser.getDN());
			if(loggedInUser.isAdministrator(LDAPConnection.getInstance().getTDSContext())){

				_tdsatLog.info("User is an Administrator and hence can login..");
				canLogin = true;
			}
		}catch(NamingException ne){
			_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
		}
		return canLogin;
	}
	
	public int loginFails(Display display){
		_loginCount = _loginCount+1;
		int returnCode=0;
		// The counter starts at 0, so failures one to three retry. The fourth raises it to 4 and
		// ends with code 3, which means at most four dialogs are shown.
		if(_loginCount > 3){
			TDAMessageDialog.openError(null, "Login Failure", "Login failed. Exiting from the application...");
			LDAPConnection.getInstance().setTdsServerName("");
			LDAPConnection.getInstance().setTdsPortNumber(0);
			LDAPConnection.getInstance().setUserName("");
			LDAPConnection.getInstance().setPassword("");
			returnCode=3;
		}else{
			// Only the password is cleared before retrying; the server, port and user name stay as
			// they are.
			LDAPConnection.getInstance().setPassword("");
			returnCode=login(display, true);
		}
		return returnCode;
	}
	
	public Object start(IApplicationContext context) throws Exception {
	    // JNDI finds the engine's object factories through the context class loader
	    Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
	    return createUI();
	}

	public void stop() {
	}
  }
