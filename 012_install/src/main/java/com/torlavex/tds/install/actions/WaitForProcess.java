package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class is used to make the installation thread sleep while 
 * tdsadmin instance is created
 * 
 */
public class WaitForProcess extends CustomCodeAction
{
	// string to save sccs file version
	public static final String SCCS_ID = "@(#) %full_filespec:  WaitForProcess.java!3:java:1 %";
	/**
	 * Blocks the install thread for a fixed 20 seconds. An interruption is only printed, and the
	 * install goes on.
	 */
	@Override
	public void install (InstallerProxy proxy) throws InstallException
	{
		//wait for 20 seconds
		try
		{
			Thread.sleep(20000);
		}
		catch(Exception e)
		{
			e.printStackTrace();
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
