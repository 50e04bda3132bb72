/*
 * Shows a page with a banner strip and a "Click here to re-login" link below it. createUI builds
 * the RAP display and shell and reads the current HTTP request: it keeps the host and port for the
 * link and stores the secure flag on the shared TDAUtil instance. It then runs the event loop
 * until the shell is disposed. Clicking the link writes a page into a new Browser that redirects
 * straight to the login entry point.
 */
package com.torlavex.tds.ui.application.utils;

import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class TDACancelApplication implements IApplication {

	// logging
	public Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

	/**
	 * Blocks in the event loop and returns 0 only after the shell has been disposed.
	 */
	public int createUI() {

		Display display;
		final Shell shell;

		display = PlatformUI.createDisplay();
		shell = new Shell(display, SWT.NONE);
		HttpServletRequest request = RWT.getRequest();
		// Host and port are copied into finals now because the link listener runs later on a
		// click; the context path, by contrast, is read from the request that is current at click
		// time.
		final String serverHostName = request.getServerName();
		final int serverPort = request.getServerPort();
		// Stored on the shared TDAUtil instance before the link listener reads
		// getrequestProtocolString from that same instance.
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

		Composite logOutComposite = new Composite(shell, SWT.NONE);
		gLayout = new GridLayout(1, false);
		logOutComposite.setLayout(gLayout);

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
				// A zero-second meta refresh navigates to the URL, and when the page sits inside a
				// frame the script sends the top window there, so the whole page leaves rather
				// than just the Browser widget.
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
		// The 1600-pixel width hint feeds the shell's preferred size, and the 48-pixel height
		// fixes the banner band.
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
			// Dispatches queued events and sleeps when none are waiting. The loop ends only when
			// the shell is disposed, after which the display is disposed too.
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
		// The int from createUI is boxed and returned as the application's exit value.
		return createUI();
	}

	/**
	 * Nothing is released here because createUI disposes its own display when its loop ends.
	 */
	public void stop() {
	}

}
