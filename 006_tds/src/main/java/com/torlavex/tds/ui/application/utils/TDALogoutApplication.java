/*
 * Shows a logout confirmation: a banner strip, then a bold "Logged out successfully." label with a
 * re-login link beneath it. createUI reads the host, port and secure flag from the current RAP
 * request, builds the widgets on the shell and runs the event loop until the shell is disposed.
 * start only sets the thread's context class loader and then calls createUI. The link handler
 * loads a redirect page into a new Browser, which sends the window to the login entry point.
 */
package com.torlavex.tds.ui.application.utils;

import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class TDALogoutApplication implements IApplication {

	// logging
	public Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

	/**
	 * Blocks in the event loop and returns 0 only once the shell has been disposed.
	 */
	public int createUI() {

		Display display;
		final Shell shell;

		display = PlatformUI.createDisplay();
		shell = new Shell(display, SWT.NONE);
		HttpServletRequest request = RWT.getRequest();
		// Host and port are held in finals for the click listener, while the context path is read
		// again from the request at click time.
		final String serverHostName = request.getServerName();
		final int serverPort = request.getServerPort();
		// Set on the shared TDAUtil instance before the listener asks that instance for
		// getrequestProtocolString.
		TDAUtil.getInstance().setSecure(request.isSecure());
		GridData gd = null;
		GridLayout gLayout = null;
		FormLayout layout = new FormLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		shell.setLayout(layout);
		
		// create the main parent composite
		Composite parentComposite = new Composite(shell, SWT.NONE);
		gLayout = new GridLayout(2, false);
		gLayout.horizontalSpacing = 0;
		gLayout.marginHeight = 0;
		gLayout.marginWidth = 0;
		gLayout.verticalSpacing = 0;
		
		parentComposite.setLayout(gLayout);
		parentComposite.setBackgroundImage(TDAUtil.getInstance()
				.getImageRegistry().get("rdsbanner"));
		TDAUtil.addbannerToRDA(parentComposite);
		Composite bannerComposite = new Composite(parentComposite, SWT.NONE);
		bannerComposite.setBackgroundImage(TDAUtil.getInstance()
				.getImageRegistry().get("rdsbanner"));
		bannerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
		
		// logout message
		Composite logOutComposite = new Composite(shell, SWT.NONE);
		gLayout = new GridLayout(1, false);
		logOutComposite.setLayout(gLayout);

		// The bold font belongs to the JFace font registry, which manages its lifetime, so it is
		// not disposed here.
		Font boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);
		Label logOutMessage = new Label(logOutComposite, SWT.NONE);
		logOutMessage.setText("Logged out successfully.");
		logOutMessage.setFont(boldFont);
		gd = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		// The message sits 20 pixels below the top of its composite, and the link below it uses a
		// 10-pixel gap; both are indented 10 pixels.
		gd.verticalIndent = 20;
		gd.horizontalIndent = 10;
		logOutMessage.setLayoutData(gd);

		FormToolkit _toolkit = new FormToolkit(shell.getDisplay());
		Hyperlink link = _toolkit.createHyperlink(logOutComposite,
				"Click here to re-login", SWT.WRAP);
		gd = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		gd.verticalIndent = 10;
		gd.horizontalIndent = 10;
		link.setLayoutData(gd);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {

				Browser browser = new Browser(shell, SWT.NONE);
				String url = new StringBuffer(TDAUtil.getInstance().getrequestProtocolString()).append(serverHostName).append(":").append(
						serverPort).append(
						RWT.getRequest().getContextPath().trim()).append(
						"/rda").toString();
				_tdsatLog.info(new StringBuilder().append("LOGIN URL :").append(
						url).toString());
				// The zero-second meta refresh moves to the login URL, and the script retargets
				// the top window when the page is framed, so the full page navigates away.
				String page = new StringBuilder().append(
						"<html><head><title></title><meta http-equiv=\"refresh\" content=\"0;url=").append(
						url).append("\">").append(
						"<script type=\"text/javascript\">").append(
						"if (top != self) top.location = self.location;")
						.append("</script></head>").append("<body></body></html>").toString();
				browser.setText(page);

			}
		});

		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		// The width hint of 1600 pixels sets the banner's preferred width, and the height of 48
		// pixels fixes the banner band.
		data.width = 1600;
		data.height = 48;
		data.bottom = new FormAttachment(logOutComposite);
		parentComposite.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(parentComposite, 0);
		data.left = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, 0);
		logOutComposite.setLayoutData(data);

		shell.setMaximized(true);
		shell.pack();
		shell.open();

		// the event loop
		while (!shell.isDisposed()) {
			// Reads and dispatches events, sleeping when idle, until the shell is disposed; only
			// then is the display disposed.
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();

		return 0;
	}

	public Object start(IApplicationContext context) throws Exception {
		// JNDI finds the engine's object factories through the context class loader
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		// The exit code from createUI is autoboxed and returned as the application's result.
		return createUI();
	}

	/**
	 * Nothing to release, because createUI disposes the display itself once its loop exits.
	 */
	public void stop() {
	}

}
