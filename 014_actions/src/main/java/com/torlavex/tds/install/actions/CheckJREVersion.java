/*
 * Reads the first line of logs/jreversion.log under the install folder and sets $SUN_JRE_VERSION$
 * true only when that line contains "1.5".
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * This custom action checks whether the JRE version recorded in
 * jreversion.log is 1.5.
 *
 */
public class CheckJREVersion extends CustomCodeAction {

	String jreVersionLine;
	String tdsPath;
	String jreVersionFilePath;
	int i=0;
	public static final String SCCS_ID = "@(#) %full_filespec: CheckJREVersion.java!1:java:1 %";

	public void install(InstallerProxy ip) throws InstallException {
		tdsPath = ip.substitute("$USER_INSTALL_DIR$");
		// Backslash paths are used only when the lower-cased os.name contains "win32"; every other
		// name gets forward slashes.
		String osName = System.getProperty("os.name").toLowerCase();
		if(osName.contains("win32")){
		jreVersionFilePath = tdsPath+"\\logs\\jreversion.log";
		}else{
			jreVersionFilePath = tdsPath+"/logs/jreversion.log";
		}
		try {
			BufferedReader in = new BufferedReader(new FileReader(jreVersionFilePath));
			// Only the first line of the file is read.
			jreVersionLine = in.readLine();
		
		} catch (IOException e) {
			
		}
		// If the file cannot be read, the line keeps its previous value (null on first use) and
		// the flag is set false. A line such as "1.5.0_22" gives true, and "1.6.0" gives false.
		if(jreVersionLine != null && jreVersionLine.contains("1.5")){
			ip.setVariable("$SUN_JRE_VERSION$", true);
		}else{
			ip.setVariable("$SUN_JRE_VERSION$", false);	
		}
		
	}

	public void uninstall(UninstallerProxy up) throws InstallException {

	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

}
