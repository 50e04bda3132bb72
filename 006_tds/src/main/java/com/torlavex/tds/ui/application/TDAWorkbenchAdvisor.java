package com.torlavex.tds.ui.application;

import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.util.TDAUtil;

import java.io.File;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * This class is used to initialize specific actions before the workbench starts
 * up and after it shut down.
 */
public class TDAWorkbenchAdvisor extends WorkbenchAdvisor {
	/**
	 * The perspective Id.
	 */
	private static final String PERSPECTIVE_ID = "com.torlavex.tds.ui.perspective.standalone";

	/**
	 * Creates the advisor for the workbench window.
	 */
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer windowConfigurer) {
		return new TDAWorkbenchWindowAdvisor(windowConfigurer);
	}

	/**
	 * This returns the perspective Id.
	 */
	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}
	
	/**
	 * This method is called after the workbench is shutdown.This will be used to
	 * close the files which are used for logging(print) the interim error results
	 * of migration to a log file.
	 */
	public void postShutdown(){
		// The migration log is closed first so that its file can be deleted; any failure while
		// deleting is ignored.
		TDSLogger.closeMigrationErrorLogging();
		//Delete Migration Error log now.
		String sessionErrorLog = TDAUtil.getInstance().getSessionMigrationErrorLogPath();
		try {
			File f = new File(sessionErrorLog);
			if (f.exists())
				f.delete();
		} catch (Exception ioe) {}
		String contextPath = RWT.getRequest().getContextPath();
		if(contextPath != null){
			// Logout from RAP
			Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay(),SWT.NONE);
			shell.setLayout(new FillLayout());
			Browser browser = new Browser(shell,SWT.NONE);
			final String url = new StringBuffer(TDAUtil.getInstance().getrequestProtocolString()).append(TDAUtil.getInstance().getServerName()).append(":").append(TDAUtil.getInstance().getServerPort()).append(contextPath.trim()).append("/logout").toString();
			String page = "<html><head><title></title><meta http-equiv=\"refresh\" content=\"0;url=" + url + "\">" +
					"<script type=\"text/javascript\">if (top != self) top.location = self.location;" +
					"</script></head><body></body></html>";
			browser.setText(page);
			shell.setMaximized(true);
			shell.open();
		}
	}
}
