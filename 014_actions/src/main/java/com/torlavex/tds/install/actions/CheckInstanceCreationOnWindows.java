/*
 * Checks whether instance, database and suffix creation succeeded by searching logs under the
 * install folder for a message ID, storing one boolean variable per step. install calls
 * getLastLine once per log, and the shared status field carries each result straight into
 * setVariable. The admin password flag is decided from the suffix log and its ID.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * This custom action checks the instance, database and suffix creation logs
 * for their success messages.
 * 
 */
public class CheckInstanceCreationOnWindows extends CustomCodeAction {

	/**
	 * currentLine and lastLine are scan state that every getLastLine call overwrites.
	 */
	String currentLine;
	String lastLine = new String();
	String Path;
	String filePath;
	String statusValue;
	String line;
	boolean status = false;

	public static final String SCCS_ID = "@(#) %full_filespec: CheckInstanceCreationOnWindows.java!1:java:1 %";

	public void install(InstallerProxy ip) throws InstallException {

		 // status is false on first use, so all four flags start false and stay false for any step
		 // not reached if an earlier log throws.
		 ip.setVariable("$TDS_ADMIN_PASSWORD_CHANGE$", status);
		 ip.setVariable("$TDS_SUFFIX_CREATION$", status);
		 ip.setVariable("$TDS_DB_CREATION$", status);
		 ip.setVariable("$TDS_INSTANCE_CREATION$", status);
		 
		 
		 
		 Path = ip.substitute("$USER_INSTALL_DIR$");
		 
		 status = getLastLine(Path + "\\logs\\createinstance.log", "GLPICR032I");		
		 ip.setVariable("$TDS_INSTANCE_CREATION$", status);
		 
		 status = getLastLine(Path + "\\logs\\createdb.log", "GLPCDB003I");		
		 ip.setVariable("$TDS_DB_CREATION$", status);
		 
		 status = getLastLine(Path + "\\logs\\createsuffix.log", "GLPCSF005I");		
		 ip.setVariable("$TDS_SUFFIX_CREATION$", status);
		 
		 status = getLastLine(Path + "\\logs\\createsuffix.log", "GLPCSF005I");		
		 ip.setVariable("$TDS_ADMIN_PASSWORD_CHANGE$", status);
		 
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}
	
	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

	public boolean getLastLine(String filePath, String validateStatus) throws InstallException {
		boolean creationStatus = false;
		BufferedReader in;
		try {
			in = new BufferedReader(new FileReader(filePath));

			while ((currentLine = in.readLine()) != null) {
				lastLine = currentLine;
				if (lastLine.contains(validateStatus)) {
					creationStatus = true;
				}
			}
			in.close();
			return creationStatus;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FatalInstallException(e.getMessage());
		}
	}
}
