/*
 * Detects a 64-bit Windows processor by scanning logs\architecture.log under the install folder
 * for the text "x64". It publishes the result as the boolean installer variable
 * $TDS_64BIT_WIN_PROCESSOR$, and only install does any work.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileReader;

public class ArchitectureCheckFor64bit extends CustomCodeAction {

	public static final String SCCS_ID = "@(#) %full_filespec:  ArchitectureCheckFor64bit.java!1:java:1 %";

	@Override
	public void install(InstallerProxy ip) throws InstallException {

		// Reset to false first, so a missing or unreadable log leaves the flag false rather than
		// holding an earlier value.
		ip.setVariable("$TDS_64BIT_WIN_PROCESSOR$", false);
		String tdsInstallPath = ip.substitute("$USER_INSTALL_DIR$");
		String filePath = tdsInstallPath + "\\logs\\architecture.log";
		String line;
		BufferedReader in;
		
		try {
			in = new BufferedReader(new FileReader(filePath));

			while (( line = in.readLine() )!= null) {


				// One matching line anywhere in the file is enough, and later lines never clear
				// the flag.
				if (line.contains("x64")) {

					ip.setVariable("$TDS_64BIT_WIN_PROCESSOR$", true);
				}
			}
			in.close();
		} catch (Exception e) {

			// Read failures are only printed, so the install goes on with the flag left false.
			e.printStackTrace();
		}

	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {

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
