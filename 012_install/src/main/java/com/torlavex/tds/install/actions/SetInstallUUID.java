/*
 * Gives four installer variables, for the instance, two administrator entries and an inactive
 * user, each its own freshly generated random UUID string, replacing whatever they held.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.UUID;

public class SetInstallUUID extends CustomCodeAction {

	public static final String SCCS_ID = "@(#) %full_filespec:  SetInstallUUID.java!5:java:1 %";
	
	@Override
	public void install(InstallerProxy ip) throws InstallException
	{
		// The substituted value is not kept, and the variable is overwritten on the next line.
		ip.substitute ("$TDS_INSTANCE_UUID$");
		ip.setVariable("$TDS_INSTANCE_UUID$", getUUID().toString());
		
		ip.substitute ("$TDSADMIN_UUID$");
		ip.setVariable("$TDSADMIN_UUID$", getUUID().toString());
		
		ip.substitute ("$DIR_ADMIN_UUID$");
		ip.setVariable("$DIR_ADMIN_UUID$", getUUID().toString());
		
		ip.substitute ("$INACTIVE_USER_UUID$");
		ip.setVariable("$INACTIVE_USER_UUID$", getUUID().toString());	
	}
	
	/**
	 * Returns a new version 4 random UUID on every call, so the four values differ.
	 */
	private UUID getUUID ()
	{
		return UUID.randomUUID();
	}

	@Override
	public void uninstall(UninstallerProxy proxy) throws InstallException
	{
		
	}

	@Override
	public String getInstallStatusMessage ()
	{
		return "";
	}
	
	@Override
	public String getUninstallStatusMessage ()
	{
		return "";
	}

}
