/*
 * Runs uname -m at install time and sets $TDS_64BIT_KERNEL$ from the first line it prints;
 * uninstall and the status messages do nothing.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LinuxkernalCheck extends CustomCodeAction {

	public static final String SCCS_ID = "@(#) %full_filespec:  LinuxkernalCheck.java!2:java:1 %";

	public void install(InstallerProxy proxy) throws InstallException {

		BufferedReader results=null;


		String output = null;
		Runtime generator = Runtime.getRuntime();
		String command = "uname -m";
		try {
			Process p = generator.exec(command);
			p.waitFor();
			InputStreamReader resultStream = new InputStreamReader(p.getInputStream());
			results = new BufferedReader (resultStream);
			output=null;

			// If uname prints nothing, the line is null and the check below throws; the catch
			// prints it and the variable stays unset.
			output = results.readLine();

			if(output.contains("64"))
				proxy.setVariable("$TDS_64BIT_KERNEL$", true);

			// This test runs after the 64 test, so it wins: x86_64 gives true, while i686 and ia64
			// give false.
			if(output.contains("i"))
				proxy.setVariable("$TDS_64BIT_KERNEL$", false);

		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}




	public void uninstall(UninstallerProxy proxy) throws InstallException {

	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

}
