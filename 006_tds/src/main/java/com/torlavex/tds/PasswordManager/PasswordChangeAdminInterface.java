/*
 * Builds the admin UI for one request: it clears the helper's exception message, copies the client
 * host and the server name, port and secure flag from the RAP request into the shared app details,
 * then opens the connection dialog on a new shell and runs the event loop until the shell is
 * disposed. start sets the context class loader before it calls createUI.
 */
package com.torlavex.tds.PasswordManager;

import com.torlavex.tds.PasswordManager.model.PasswordChangeAppDetails;
import com.torlavex.tds.PasswordManager.ui.RDSConnectionDialog;
import com.torlavex.tds.PasswordManager.util.PasswordChangerUtil;
import com.torlavex.tds.PasswordManager.util.PasswordManagerHelper;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/*
 * Password Manager administration application: It is the entry point that opens the
 * Rational Directory Server connection dialog.
 */

public class PasswordChangeAdminInterface implements IApplication{

    public int createUI() {
    	
    	 PasswordManagerHelper.setExceptionReasonMessge("");
		 HttpServletRequest request = RWT.getRequest();
		 // The details object is reached through the util's shared instance, so later callers of
		 // getAppDetails see these request values.
		 PasswordChangeAppDetails pwdAppDetails = PasswordChangerUtil.getInstance().getAppDetails();
		 pwdAppDetails.setPasswordApplicationHost(request.getRemoteHost());
		 pwdAppDetails.setPasswordApplicationServerName(request.getServerName());
		 pwdAppDetails.setPasswordApplicationPortNo(request.getServerPort());
		 pwdAppDetails.setPasswordApplicationisSecure(request.isSecure());
		 
		int retCode = 0;

		Display display = PlatformUI.createDisplay();
		Shell shell = new Shell(display,SWT.NONE);
		RDSConnectionDialog tdapasswordChanger = new RDSConnectionDialog(shell);
		tdapasswordChanger.open();
		
		shell.setMaximized(true);
		shell.pack();
		shell.open();

		// Dispatches events until the shell is disposed, sleeping whenever none are queued.
		while(!shell.isDisposed()){
			if(!display.readAndDispatch())
			{
				display.sleep();
			}
		}

		display.dispose();
		// Always 0, so start returns 0 unless an exception escapes.
		return retCode;
	}

	@SuppressWarnings("deprecation")
	public Object start(IApplicationContext context) throws Exception {
		
		// JNDI finds the engine's object factories through the context class loader
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		return createUI();
	
	}

	public void stop() {
		
	}
}
