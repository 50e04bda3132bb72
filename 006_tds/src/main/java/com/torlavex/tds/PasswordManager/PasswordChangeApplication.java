/*
 * Follows the same start-up steps as the admin entry point, but shows the current password dialog.
 * It clears the helper's exception message, copies the request details into the shared app
 * details, and runs the event loop until the shell closes. start sets the context class loader
 * before it calls createUI.
 */
package com.torlavex.tds.PasswordManager;

import com.torlavex.tds.PasswordManager.model.PasswordChangeAppDetails;
import com.torlavex.tds.PasswordManager.ui.CurrentPasswordDialog;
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
 * Password Manager Application: It is the entry point that opens the current password dialog.
 */

public class PasswordChangeApplication implements IApplication{

    public int createUI() {
    	
    	PasswordManagerHelper.setExceptionReasonMessge("");
		 HttpServletRequest request = RWT.getRequest();
		 PasswordChangeAppDetails pwdAppDetails = PasswordChangerUtil.getInstance().getAppDetails();
		 pwdAppDetails.setPasswordApplicationHost(request.getRemoteHost());
		 pwdAppDetails.setPasswordApplicationServerName(request.getServerName());
		 pwdAppDetails.setPasswordApplicationPortNo(request.getServerPort());
		 pwdAppDetails.setPasswordApplicationisSecure(request.isSecure());
		 
		int retCode = 0;

		Display display = PlatformUI.createDisplay();
		// SWT.NONE gives the shell no style bits, and the shell is maximized and packed only after
		// the dialog's open call.
		Shell shell = new Shell(display,SWT.NONE);
		CurrentPasswordDialog tdapasswordChanger = new CurrentPasswordDialog(shell);
		tdapasswordChanger.open();
		
		shell.setMaximized(true);
		shell.pack();
		shell.open();

		// Until disposal, readAndDispatch handles queued events and sleep blocks the UI thread
		// when the queue is empty.
		while(!shell.isDisposed()){
			if(!display.readAndDispatch())
			{
				display.sleep();
			}
		}

		// The display is released only after the loop ends, and retCode is never changed from 0.
		display.dispose();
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
