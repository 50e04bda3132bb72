/*
 * Interactive console tool that connects to a directory server and changes its operation mode. It
 * asks for a server URL (offering a localhost default), a user id and a password, and hands them
 * to a TDSChangeOperationMode client. The client then opens its context and reports the current
 * mode. A menu lists modes 0 to 2 plus option 3; after the user confirms, the choice goes to
 * setOperationMode, whose result code picks the message shown. One reader over System.in serves
 * every prompt, and the run ends by calling System.exit(0).
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSMachineDetails;
import com.torlavex.tds.common.TDSUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;

public class TDSOperationModeDriver
{

	public static void startModeChange(int mode)
	{	
		String machineName = null;
		int portNumber = 0;
		boolean useSSLFlag = false;
		
		//Pass the properties file's default directory. 
		System.setProperty("com.torlavex.tds.configfile.location", "../rdslib");
		
		// The client calls below run in a fixed order: setMachineDetails, then createContext, then
		// setConfigFilePath, all before any mode query or change.
		TDSChangeOperationMode tdsModeClient =  new TDSChangeOperationMode();
		// Created up front so that tmd is not null if parseURL throws URISyntaxException; in that
		// case the host, port and SSL values come from this default object.
		TDSMachineDetails tmd = new TDSMachineDetails();
		
		BufferedReader reader = new BufferedReader(new InputStreamReader( System.in ));
		
		String initialURL = null;
		String userid = null;
		String passwordArr = null;
		int choice = 0;
		String modeSelected = null;
		
		try {
			System.out.println(CurrentLocaleProperties.getString("TLS0041") + "ldap://localhost:1389/");
			System.out.print(CurrentLocaleProperties.getString("TLS0042"));
			String optionSelected = reader.readLine();
			
			// Only "y" or "Y" takes the default; any other answer, such as "n", prompts for a full
			// URL.
			if(optionSelected.compareToIgnoreCase("y") == 0)
				initialURL = "ldap://" + "localhost" + ":1389/";
			else
			{
				System.out.print(CurrentLocaleProperties.getString("TLS0043"));
				initialURL =  reader.readLine();
			}
			
			try{
				tmd = TDSUtil.parseURL(initialURL);
			}catch(URISyntaxException e1)
			{
				e1.printStackTrace();
			}
			
			
			machineName = tmd.getMachineName();
			portNumber = tmd.getPortNumber();
			useSSLFlag = tmd.getSSLState();
			
			System.out.print(CurrentLocaleProperties.getString("TLS0022"));
			userid = reader.readLine();
			
			System.out.print(CurrentLocaleProperties.getString("TLS0023"));
			passwordArr = PasswordInput.readPassword("");
			
			tdsModeClient.setMachineDetails( machineName, portNumber, userid, passwordArr, useSSLFlag);
			tdsModeClient.createContext();
			tdsModeClient.setConfigFilePath();
		
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		 
		
		//Retrieving current mode.
		int currentMode = tdsModeClient.getCurrentOperationMode();
		
		String currModeString = "";
		// Codes outside 0 to 2 leave the label empty, so the line below prints no mode name.
		switch(currentMode)
		{
		case 0:   	currModeString = CurrentLocaleProperties.getString("TLS0027");
		break;
		case 1: currModeString = CurrentLocaleProperties.getString("TLS0028");
		break;
		case 2: currModeString = CurrentLocaleProperties.getString("TLS0029"); 
		break;
		}
		
		
		System.out.println();
		System.out.println(CurrentLocaleProperties.getString("TLS0025") + currModeString);
		System.out.println();
		
		System.out.println(CurrentLocaleProperties.getString("TLS0026"));
		System.out.println("0." + CurrentLocaleProperties.getString("TLS0027"));
		System.out.println("1." + CurrentLocaleProperties.getString("TLS0028"));
		System.out.println("2." + CurrentLocaleProperties.getString("TLS0029"));
		// Choice 3 passes the range check below, but getMode has no label for it, so the
		// confirmation line shows an empty name and setOperationMode receives 3.
		System.out.println("3." + CurrentLocaleProperties.getString("TLS0033"));
		
		System.out.print(CurrentLocaleProperties.getString("TLS0030"));
		
		try
		{				
			// Non-numeric input throws NumberFormatException, which is caught below, so no mode
			// change is attempted.
			choice = Integer.parseInt(reader.readLine());
			// Any value outside 0 to 3 ends the process at once with status 0, before anything is
			// changed.
			if(! (choice >=0 && choice <=3))
			{
				System.out.println("Incorrect choice");
				System.exit(0);
			}
			
			modeSelected = getMode(choice);
			
			System.out.println(CurrentLocaleProperties.getString("TLS0061") + modeSelected);
			System.out.println();
			
			System.out.print(CurrentLocaleProperties.getString("TLS0062"));
			String ch = reader.readLine();
			
			// Any answer other than "y" or "Y" skips the change and goes on to the exit.
			if(ch.compareToIgnoreCase("y") == 0)
			{
					// Result codes -1, 0, 1 and 2 each print their own message; any other code
					// prints nothing.
					switch(tdsModeClient.setOperationMode(choice))
					{
						case -1: System.out.println(CurrentLocaleProperties.getString("TLS0032"));
								 break;
					
						case 0: System.out.println(CurrentLocaleProperties.getString("TLS0031"));
								// The extra notice is printed only when moving from mode 0 to mode
								// 1.
								if(choice == 1 && currentMode == 0)
								{
									System.out.println(CurrentLocaleProperties.getString("TLS0063"));
								}
								if (choice == 2)
								{
									// Only on hosts whose os.name contains "Win" does a switch to
									// mode 2 also print a restart notice and delete the plugin
									// file.
									if (System.getProperty("os.name").contains("Win")) 
									{
										System.out.println();
										System.out.println("Restart the server for the changes to take effect");
										tdsModeClient.deleteOSPluginFile();
									} 
								}
								break;
								
						case 2: System.out.println(CurrentLocaleProperties.getString("TLS0039"));
								break;
						
						case 1: System.out.println(CurrentLocaleProperties.getString("TLS0038"));
								break;
					}
			}
		}
		catch(NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally{
			// Closing the reader also closes the InputStreamReader under it and System.in.
			if(reader != null)
			{
				try{
					reader.close();
				}catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		System.exit(0);			
	}
	
	/**
	 * Maps 0, 1 and 2 to the same labels the menu shows; any other value, such as 3, returns an
	 * empty string.
	 */
	private static String getMode(int choice)
	{
		String modeSelected = "";
		switch(choice)
		{
			case 0: modeSelected = CurrentLocaleProperties.getString("TLS0027");
					break;
			case 1: modeSelected = CurrentLocaleProperties.getString("TLS0028");
					break;
			case 2: modeSelected = CurrentLocaleProperties.getString("TLS0029");
					break;
		}
		
		return modeSelected;
	}
	
	public static void main(String args[])
	{
		// Command-line arguments are ignored.
		startModeChange(3);
	}
}
