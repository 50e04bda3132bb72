/*
 * Waits for the directory server to start by rereading its log once a minute, at most five times,
 * and sets $TDS_SERVER_STARTUP$ true when any line holds either marker code. The log path comes
 * from the install drive on Windows or the install directory elsewhere, and is published in
 * $TDS_PATH$.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;

/**
 * This class polls the server log after installation to detect whether the server has started
 * 
 */
public class SetServerStartVariables extends CustomCodeAction {

	String str;
	String lastLine = new String();
	String drive;
	String filePath;
	/**
	 * count and serverStartupFlag are set only at construction, so a second install call on the
	 * same object starts from their earlier values.
	 */
	int count = 0;
	boolean serverStartupFlag = false;
	public static final String SCCS_ID = "@(#) %full_filespec: SetServerStartVariables.java!10:java:1 %";

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		// The flag starts false, so a timeout leaves it false.
		ip.setVariable("$TDS_SERVER_STARTUP$", false);

		String Os = System.getProperty("os.name").toLowerCase();
		if (Os.contains("win")) {
			drive = ip.substitute("$TDS_USER_INSTALL_DRIVE$");
			filePath = drive + "\\idsslapd-tdsadmin\\logs\\ibmslapd.log";
		} else {
			drive = ip.substitute("$USER_INSTALL_DIR$");
			filePath = drive + "/Instance" + "/idsslapd-tdsadmin"
					+ "/logs/ibmslapd.log";
		}

		ip.setVariable("$TDS_PATH$", filePath);

		BufferedReader fileReader = null;

		try {
			// Each round sleeps 60 seconds first, so the wait tops out near five minutes; a
			// missing log still uses up a round.
			while (count < 5 && !serverStartupFlag) {
				Thread.sleep(60000);
				try {
					fileReader = new BufferedReader(new FileReader(filePath));
				} catch (FileNotFoundException e) {
					// The log may not exist yet; try again on the next poll.
					count++;
					continue;
				}

				while ((str = fileReader.readLine()) != null) {
					lastLine = str;

					if (lastLine.contains("GLPSRV049I")) {
						ip.setVariable("$TDS_SERVER_STARTUP$", true);
						serverStartupFlag = true;
					}
					if (lastLine.contains("GLPSRV048I")) {
						ip.setVariable("$TDS_SERVER_STARTUP$", true);
						serverStartupFlag = true;

					}
				}

				count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A read error or an interrupted sleep aborts the install.
			throw new FatalInstallException(e.getMessage());
		}

	}

	@Override
	public void uninstall(UninstallerProxy proxy) throws InstallException {

	}

	@Override
	public String getInstallStatusMessage() {
		return "";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "";
	}

}
