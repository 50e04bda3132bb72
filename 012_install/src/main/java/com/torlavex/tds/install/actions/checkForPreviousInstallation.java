/*
 * Scans listinstance.log in the installer temp directory and sets $RDS_INSTANCE_EXISTS$. It is
 * true when a line mentions tdsadmin, and false when lines were read without a match.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileReader;

public class checkForPreviousInstallation extends CustomCodeAction {

	public static final String SCCS_ID = "@(#) %full_filespec:  checkForPreviousInstallation.java!2:java:1 %";

	@Override
	public void install(InstallerProxy ai) throws InstallException {


		String TmpDir = ai.substitute("$INSTALLER_TEMP_DIR$");	
		String tempFilePath=TmpDir + "/listinstance.log";

		BufferedReader fileReader = null;

		try{

			fileReader = new BufferedReader(new FileReader(tempFilePath));

			String str=null;

			// Each non-matching line sets false, and the first match sets true and stops, so the
			// last write decides. An empty file sets nothing, and a missing file is printed and
			// also sets nothing.
			while ((str = fileReader.readLine()) != null){

				//Check if tdsadmin instance exists
				if(str.contains("tdsadmin")){
					ai.setVariable ("$RDS_INSTANCE_EXISTS$", true);
					break;
				}

				else {	
					ai.setVariable ("$RDS_INSTANCE_EXISTS$", false);
				}
			}
		}	

		catch(Exception exception){
			exception.printStackTrace();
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
