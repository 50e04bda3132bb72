/*
 * Checks the port in $WEBRDA_PORT$ and sets one of three string flags: empty, not a number, or in
 * use. In use is found by connecting to that port on localhost.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class RDAConfigValidation extends CustomCodeAction {

	@Override
	public void install(InstallerProxy ip) throws InstallException 
	{
		String portval = ip.substitute("$WEBRDA_PORT$");
		// All flags are reset first, so at most one ends "true" and a rerun drops old results.
		ip.setVariable("$WEBRDA_PORT_EMPTY$", "false");
		ip.setVariable("$WEBRDA_PORT_NAN$", "false");
		ip.setVariable("$WEBRDA_PORT_NOT_FREE$", "false");

		// validate if empty string
		if( GenericValidations.isNullOrEmpty (portval) ) 
		{
			ip.setVariable("$WEBRDA_PORT_EMPTY$", "true");
			return;
		}

		int port = 8080;
		try 
		{
			port = Integer.parseInt(portval);
		} 
		catch (NumberFormatException e) 
		{
			ip.setVariable("$WEBRDA_PORT_NAN$", "true");
			return;
		}
		Socket skt = null;
		try 
		{
			// A connection succeeds only if something listens, so success marks the port taken,
			// and a refused connection goes to the IOException branch. Values outside 0 to 65535
			// make this constructor throw IllegalArgumentException, which is not caught here.
			skt = new Socket("localhost", port);
			if(skt.isBound())
				ip.setVariable("$WEBRDA_PORT_NOT_FREE$", "true");
			else
				ip.setVariable("$WEBRDA_PORT_NOT_FREE$", "false");
		} 
		catch (UnknownHostException e) 
		{
		} 
		catch (IOException e) 
		{
			// nothing listens on the port
			ip.setVariable("$WEBRDA_PORT_NOT_FREE$", "false");
		}
		finally 
		{
			if(skt != null)
				try 
			{
					skt.close();
			} 
			catch (IOException e) 
			{
			}
		}
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException 
	{
		//Do nothing
	}

	@Override
	public String getInstallStatusMessage() 
	{
		return "";
	}

	@Override
	public String getUninstallStatusMessage() 
	{
		return "";
	}



}
