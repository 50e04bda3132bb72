package com.torlavex.tds.PasswordManager.util;

import com.torlavex.tds.PasswordManager.model.PasswordChangeAppDetails;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.SessionSingletonBase;
import org.eclipse.rap.rwt.client.service.JavaScriptExecutor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/**
 * Holds, for each RAP session of the two password-change applications, how the application was
 * reached and its images; reads the directory URLs registered by the administration application
 * and keeps the administrator password registered for each URL.
 */
public class PasswordChangerUtil extends SessionSingletonBase {

	/** Entry points declared in plugin.xml. */
	private static final String USER_ENTRY_POINT = "/passwordchange";
	private static final String ADMIN_ENTRY_POINT = "/passwordadmin";

	/** File the administration dialog writes the registered URLs to. */
	private static final String PREFERENCES_FILE = "rds_pwdManager_connectionprops.ser";

	/**
	 * Administrator password per registered URL. Shared by all sessions, so that the user
	 * application finds what the administration application registered; kept in memory only.
	 */
	private static final Map<String, String> rdsConnectionPreferenceMap = new ConcurrentHashMap<String, String>();

	private final PasswordChangeAppDetails appDetails = new PasswordChangeAppDetails();

	private ImageRegistry imageRegistry;

	PasswordChangerUtil() {
	}

	public static PasswordChangerUtil getInstance() {
		return getInstance(PasswordChangerUtil.class);
	}

	public PasswordChangeAppDetails getAppDetails() {
		return appDetails;
	}

	/**
	 * Blank placeholder images under the keys the dialogs use (the product ships no icons).
	 */
	public ImageRegistry getImageRegistry() {
		// Built once per session, on first use.
		if (imageRegistry == null) {
			imageRegistry = new ImageRegistry();
			for (String key : new String[] { "productIcon", "confirm", "error", "information", "question", "warning" }) {
				// Each image is 16x16 at one bit per pixel, and white is its only palette entry,
				// so every pixel is white.
				imageRegistry.put(key, ImageDescriptor.createFromImageData(
						new ImageData(16, 16, 1, new PaletteData(new RGB[] { new RGB(255, 255, 255) }))));
			}
		}
		return imageRegistry;
	}

	/**
	 * @return the registered URLs, or an empty list when none are registered yet
	 */
	@SuppressWarnings("unchecked")
	public List<RDSConnectionPreference> fetchExistingPreferences() {
		// The path is relative to the server's working directory. A missing, unreadable or
		// incompatible file gives an empty list rather than an error.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(PREFERENCES_FILE))) {
			// The cast is unchecked: elements of another type fail only when they are used as
			// RDSConnectionPreference.
			return (List<RDSConnectionPreference>) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			return new ArrayList<RDSConnectionPreference>();
		}
	}

	public void addToRDSConnectionPreferenceMap(String rdsURL, String adminPassword) {
		// Registering the same URL again replaces its password. ConcurrentHashMap rejects null, so
		// a null URL or password throws NullPointerException.
		rdsConnectionPreferenceMap.put(rdsURL, adminPassword);
	}

	/**
	 * @return the administrator password registered for the URL, or null
	 */
	public String getRDSConnectionPreferenceMap(String rdsURL) {
		// A null URL throws NullPointerException here, as the map rejects null keys.
		return rdsConnectionPreferenceMap.get(rdsURL);
	}

	public static void positionCenter(Shell shell) {
		Rectangle displayBounds = shell.getDisplay().getBounds();
		Point size = shell.getSize();
		// A shell larger than the display gets a negative position; e.g. a 400-wide shell on a
		// 1280-wide display sits at x = 440.
		shell.setLocation((displayBounds.width - size.x) / 2, (displayBounds.height - size.y) / 2);
	}

	public static void restartApplication() {
		redirect(USER_ENTRY_POINT);
	}

	public static void restartAdminApplication() {
		redirect(ADMIN_ENTRY_POINT);
	}

	/**
	 * Sends the browser to the entry point, on the host, port and protocol the application was
	 * reached through; the page load starts a new session of that application.
	 */
	private static void redirect(String entryPoint) {
		PasswordChangeAppDetails details = getInstance().getAppDetails();
		String url = (details.isPasswordApplicationisSecure() ? "https://" : "http://")
				+ details.getPasswordApplicationServerName() + ":" + details.getPasswordApplicationPortNo()
				+ RWT.getRequest().getContextPath().trim() + entryPoint;
		RWT.getClient().getService(JavaScriptExecutor.class).execute("window.location.href = '" + url + "';");
	}
}
