/*
 * Derives $TDS_USER_INSTALL_DRIVE$ from the first character of $USER_INSTALL_DIR$, giving the
 * drive used to build the Windows log path.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This custom code class will be used to set TDS_USER_INSTALL_DRIVE variable 
 * to the drive letter of USER_INSTALL_DIR.
 *
 */
public class SetUserInstallDrive extends CustomCodeAction
{

	public static final String SCCS_ID = "@(#) %full_filespec:  SetUserInstallDrive.java!2:java:1 %";
	
	@Override
	public void install(InstallerProxy ip) throws InstallException {
		String drive = ip.substitute ("$USER_INSTALL_DIR$");
		// A char plus a String concatenates, so D:\Apps\TDS gives "D:". A Unix path like /opt
		// gives "/:", and an empty value throws StringIndexOutOfBoundsException.
		ip.setVariable ("$TDS_USER_INSTALL_DRIVE$", drive.charAt(0)+":");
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
