/*
 * Runs an interactive console tool that connects to a directory server over LDAP, reads the
 * tdsOperationMode value from the configuration settings entry, and lets the user switch the mode
 * or toggle tdsTrustedOSAuth. startModeChange drives the whole flow: it opens the osmode.log
 * trace, reads the URL and credentials into static fields, and calls createRDSContext, which loads
 * the XML utility properties through setConfigFilePath and then opens the context through
 * TDSManager. It then shows a menu chosen by the current mode. The chosen change helper looks the
 * settings entry up again, sets one attribute and rebinds the object, returning a result code that
 * startModeChange turns into a message. The static connection fields must be filled before
 * createRDSContext runs, and the helpers end the JVM with System.exit(0) on failure.
 */
package com.torlavex.tds.engine.utility.opmodechange;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSConstants;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSMachineDetails;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.PasswordInput;
import com.torlavex.tds.engine.ldap.jndi.TDSConfigurationSettings;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TLSClient_Info;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapContext;

/**
 * Internal Utility program for changing the operation mode of the RDS
 */
public class RDSChangeOperationModeDriverWin
{

	/**
	 * Filled by createRDSContext: _tdsMgr holds the manager instance and ctx holds the context it
	 * returned, which is also the method's return value.
	 */
	static TDSManager _tdsMgr = null ;
	static LdapContext ctx = null ;

	/**
	 * Connection parameters that startModeChange fills from the parsed URL and the console, and
	 * that createRDSContext reads when it opens the context.
	 */
	static String macName = null ;
	static String url = null ;
	static String userName = null ;
	static String password = null ;
	static int portNumber = 0;
	static boolean		sslEnabled = false ;

	/**
	 * Trace log shared by every method through p, so startModeChange must open it before anything
	 * else logs. If opening fails, only the stack trace is printed and p stays null.
	 */
	static File _logfile;
	static FileOutputStream outStream;
	static PrintStream p;
	
	/**
	 * Gets the Current operation mode of the RDS .
	 * Initiates the RDS operation mode change.
	 */

	public static void startModeChange()
	{
		try {
            // Creates osmode.log in the working directory. FileOutputStream then truncates it, so
            // each run replaces the previous trace.
            _logfile = new File("osmode.log");
            _logfile.createNewFile();
            
            outStream = new FileOutputStream(_logfile);
            p = new PrintStream(outStream);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        
        p.println("Starting the Operation Mode change");
		// Sets the property that setConfigFilePath reads later. The relative path resolves against
		// the working directory.
		System.setProperty("com.torlavex.tds.configfile.location", "../rdslib");
		p.println("Configuration file path has been set....");
		// Placeholder only; it is replaced by the result of TDSUtil.parseURL below.
		TDSMachineDetails macObj = new TDSMachineDetails();

		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		
		try
		{
			// Offer the default local server
			System.out.println(CurrentLocaleProperties.getString("TLS0041")+"ldap://localhost:1389/");

			System.out.print(CurrentLocaleProperties.getString("TLS0042"));
            
			String choice = br.readLine();
			// A case-insensitive match, so "y" or "Y" takes the default local URL. Any other
			// answer prompts for a URL.
			if ( choice.compareToIgnoreCase("y") == 0 )
			{
				url = "ldap://localhost:1389/";
			}
			else
			{
				System.out.print(CurrentLocaleProperties.getString("TLS0043"));
				url = br.readLine();
			}
			try
			{
				// A URISyntaxException prints the message and ends the program with exit status 0.
				macObj = TDSUtil.parseURL(url);
			}
			catch(URISyntaxException e)
			{
				System.out.println ( "Invalid url " + e.getMessage() );
				System.exit(0);
			}
            
			p.println("Getting the RDS Context");
			// Host, port and SSL flag are copied into the static fields that createRDSContext
			// passes to getTDSContext.
			macName = macObj.getMachineName();
			portNumber = macObj.getPortNumber();
			sslEnabled = macObj.getSSLState();
			System.out.print(CurrentLocaleProperties.getString("TLS0022"));
			userName = br.readLine();
			System.out.print(CurrentLocaleProperties.getString("TLS0023"));
			// An empty prompt is passed because the TLS0023 prompt was already printed above.
			password = PasswordInput.readPassword("");
		}
		catch(IOException e)
		{
			// A read failure is only printed. The code still goes on to connect with whatever
			// fields were set.
			e.printStackTrace();
		}

		try
		{
			// Establish the connection with the Directory Server

			LdapContext _context = createRDSContext();
            p.println( "Got the RDS Context");
			// Builds the same configuration settings DN that the change helpers use as a literal.
			StringBuffer sb = new StringBuffer("cn");
			sb.append("=").append("TDSConfigurationSettings").append(",").append( "dc=torlavex,dc=com");
			
			// Get the RDS environment attributes
            
			TDSConfigurationSettings configSettings = ( TDSConfigurationSettings ) _context.lookup(sb.toString());
            p.println("Getting the current operation mode");
			// The mode is stored as text. A non-numeric value throws NumberFormatException, which
			// the outer catch prints before the final exit.
			int opMode = Integer.parseInt(configSettings.getAttrIdVal("tdsOperationMode"));
            p.println("Got the current operation mode");
			
            int choice = -1;
            String tdsMode = "";
            
            
            // Mode 0 gets a four-option menu. Every other value falls to the two-option default,
            // and tdsMode stays "" for values other than 1 and 2.
            switch (opMode)			// can be 0 or 1 or 2
            {
                // if the current operation mode is 0
                
				case 0:
                  p.println("In opmode case 1 i.e Standalone Mode");
					System.out.println();
					System.out.println("1." + CurrentLocaleProperties.getString("TLS0033"));
					System.out.println("2." + CurrentLocaleProperties.getString("TLS0029"));
					System.out.println("3." + CurrentLocaleProperties.getString("TLS0028"));
					System.out.println("4." + CurrentLocaleProperties.getString("TLS0065"));
                    
					System.out.print(CurrentLocaleProperties.getString("TLS0030"));
					// Non-numeric input throws NumberFormatException, which skips straight to the
					// outer catch and exit.
					choice = Integer.parseInt(br.readLine());
                    p.println("Mode change choice entered"+ choice);
					tdsMode = CurrentLocaleProperties.getString("TLS0027");
					System.out.println();
					
					System.out.println(CurrentLocaleProperties.getString("TLS0025")+tdsMode);
					if(choice < 1 || choice  >4 )
					{
                         p.println("Invalid choice Entered .. hence will exit");
						System.out.println("Incorrect choice");
						System.exit(0);
						
					}
                    // Option 4 is quit on this menu. Options 1 to 3 fall through to the
                    // confirmation step with their own number.
                    if ( choice == 4 )		// user has selected quit
                    {
                        p.println("User has choosen to quit the operation mode change ");
                        System.out.println();
                        System.out.print( "You have quit the operation" );
                        System.exit(0);
                    }
                    break;

                // if the current operation mode is either 1 or 2

                default:
                    // On this menu option 2 quits, and option 1 continues to the trusted OS toggle
                    // below.
                    p.println("In the default which case which means the current operation mode is 1 or 2");
					if(opMode == 1)
					{
						tdsMode = CurrentLocaleProperties.getString("TLS0028");
                    }
					
                    if(opMode == 2)
					{
						tdsMode = CurrentLocaleProperties.getString("TLS0029");
                  }
					
                    p.println("Current operation mode:"+tdsMode);
          
                    System.out.println("1." + CurrentLocaleProperties.getString("TLS0033"));
					System.out.println("2." + CurrentLocaleProperties.getString("TLS0065"));
					System.out.print(CurrentLocaleProperties.getString("TLS0030"));
          
                    choice = Integer.parseInt(br.readLine());
                
                    System.out.println(CurrentLocaleProperties.getString("TLS0025")+tdsMode);
					if(choice < 1 || choice  > 3 )
					{
                         p.println("In valid choice Entered .. hence will exit");
						System.out.println("Incorrect choice.");
						System.exit(0);
                    }
                    if ( choice == 2 )		// user has selected quit
                    {
                        p.println("User has choosen to quit the operation mode change ");
                        System.out.println();
                        System.out.print( "You have quit the operation" );
                        System.exit(0);
                    }
				}
            
			
            System.out.println();
			// Choices 2 and 3 change the operation mode, so the extra TLS0066 notice is shown only
			// for them before confirmation.
			if(choice == 2 || choice == 3)
            {
                p.println("User has choosed Corporate or OS Mode"+ choice);
				System.out.println(CurrentLocaleProperties.getString("TLS0066"));
            }
			System.out.print(CurrentLocaleProperties.getString("TLS0062"));
			String answer = br.readLine();
			// Only "y" or "Y" applies the change. Any other answer leaves ret unused and goes to
			// the finally block and exit.
			if(answer.compareToIgnoreCase("y") == 0)
			{
				int ret = -1;
                if(choice == 1)		// toggle the trusted OS authentication
                {
                    // The current flag selects the branch: 1 leads to the disable prompt and 0 to
                    // the enable prompt. Any other value runs neither branch, so ret stays -1 and
                    // TLS0032 is printed.
                    int trustedFlag = Integer.parseInt(configSettings.getAttrIdVal("tdsTrustedOSAuth"));
                    if(trustedFlag == 1)
                    {
                        p.println("Trusted OS authentication is enabled");
                        System.out.println(CurrentLocaleProperties.getString("TLS0034"));
                        System.out.println(CurrentLocaleProperties.getString("TLS0035"));
                        String trustedOSAnswer = br.readLine();
                        if(trustedOSAnswer.compareToIgnoreCase("y") == 0)
                        {
                            p.println("Trusted OS authentication is being disabled");
                            // Passes the current flag, and the helper writes the opposite value.
                            // For example, flag 1 makes it write "0" and return 3.
                            ret = changeToTrustedOS(_context, trustedFlag);		//disable the trusted OS
                            p.println("Trusted OS authentication has been disabled");
                        }
                        else
                        {
                            System.out.println("Quitting the Operation");
                            System.exit(0);
                        }
                    }
                    // A separate if, not an else. trustedFlag is a local that the helper does not
                    // change, so once the first branch ran, this test is false.
                    if(trustedFlag == 0)
                    {
                        p.println("Trusted OS authentication is enabled");
                        System.out.println(CurrentLocaleProperties.getString("TLS0036"));
                        System.out.println(CurrentLocaleProperties.getString("TLS0037"));
                        String trustedOSAnswer = br.readLine();
                        if(trustedOSAnswer.compareToIgnoreCase("y") == 0)
                        {
                            p.println("Trusted OS authentication is being enabled");
                            ret = changeToTrustedOS(_context, trustedFlag);		//enable the trusted OS
                            p.println("Trusted OS authentication has been enabled");
                        }
                        else
                        {
                            System.out.println("Quitting the Operation");
                            System.exit(0);
                        }
                    }
                }
                if(choice == 2) 		// User has chosen OS Mode
                {
                        String domain = null;
                        p.println("User has choosen to Change to OS Mode");
                        // Windows hosts, detected by "Win" in os.name, are asked for a domain.
                        // Other hosts use the fixed value "dev".
                        if(System.getProperty("os.name").contains("Win"))
                        {
                            p.println("The system is windows system hence domain name required");
                            System.out.print(CurrentLocaleProperties.getString("TLS0024"));
                            domain = br.readLine();
                            p.println("Domain name Entered: "+domain);
                            // An empty entry only prints a notice. The empty string is still
                            // passed on to changetoOSMode.
                            if(domain == null || domain.equals(""))
                            {
                                System.out.print("Please enter valid domain name");
                            }
                        }
                        else
                        {
                            domain = "dev";
                        }
                        ret = changetoOSMode(_context, domain);  // change to OS mode
                }
                
                if(choice == 3)		// User has chosen the corporate mode
                {
                    p.println("Changing to coporate mode ");
                    ret = changetoCorporateMode(_context);  // change to corporate mode
                }
                
                // Result codes: 1 is corporate mode set, 2 is OS mode set with a restart notice, 3
                // is trusted OS disabled, 4 is trusted OS enabled, and -1 is nothing applied. For
                // example, choice 3 returns 1, and getMode(3) then names TLS0028.
                switch(ret)		// display the result
				{
					case -1:   System.out.println(CurrentLocaleProperties.getString("TLS0032"));
						break;
					case 1:
						System.out.println(CurrentLocaleProperties.getString("TLS0031"));
						System.out.println(CurrentLocaleProperties.getString("TLS0061")+getMode(choice));
                        break;
					case 2: 
						System.out.println(CurrentLocaleProperties.getString("TLS0031"));
						System.out.println("Restart the server for the changes to take effect");
    					System.out.println(CurrentLocaleProperties.getString("TLS0061")+getMode(choice));
                        break;
					case 3:  // this is the case where the trusted OS has been disabled
                        System.out.println(CurrentLocaleProperties.getString("TLS0036"));
                        break;
					case 4:				// this is the case where the trusted OS has been enabled
                        System.out.println(CurrentLocaleProperties.getString("TLS0034"));
                        break;
				}
			}
            
		}
      
		catch(NamingException ne)
		{
            ne.printStackTrace();}
      
		catch(NumberFormatException e)
		{e.printStackTrace();}
      
		catch(IOException e)
		{e.printStackTrace();}
      
		finally
		{
			// Closing the BufferedReader also closes the wrapped InputStreamReader and System.in.
			if ( br != null )
            {try{
				br.close();
           }
           catch(IOException e)
           {
            e.printStackTrace();
           }
         }
        }  
        
        // Reached after every path that did not exit earlier, so the tool always ends with status
        // 0.
        System.exit(0);
	} 



    
	/**
	 * This method is used to change the operation mode
	 * from whatever mode to the one to Corporate mode
	 * that is whatever the current operation mode is, if this method is called, the operation mode 
	 * of the RDS is changed to Corporate
	 * @param cntx - LDAP context in which this method will be used    
	 */


	private static int changetoCorporateMode ( LdapContext cntx )
	{
		// Returns 1 on success. A NamingException ends the program instead, so the caller never
		// receives -1 from this method.
		p.println("In change corporate mode funtion ");
		int ret = -1;
		String dn;
		try
		{
			dn = "cn=TDSConfigurationSettings,dc=torlavex,dc=com";
			TDSConfigurationSettings configSettings = null ;
			configSettings = (TDSConfigurationSettings)cntx.lookup(dn.toString());
			p.println("Look up.... done ");
			// Sets tdsOperationMode to "1" on the looked-up object. JNDI rebind then replaces the
			// existing binding at dn, where bind would fail because the entry already exists.
			configSettings.addAttribute ( "tdsOperationMode" , "1" ) ;
			cntx.rebind(dn, configSettings);
			p.println("Bind operation of changing to corporate mode ");
			ret = 1;
		}
      
		catch(NamingException ne)
		{
			p.println("Naming Exception Corporate Mode change :"+ne.getMessage());
         System.out.println(CurrentLocaleProperties.getString("TLS0032")+ne.getMessage());
         System.exit(0);
		}
      
		p.println("Ret Value :"+ret);
		return ret;
	}




	/**
	 * This method is used to change the operation mode
	 * from whatever mode to the one to OS mode
	 * that is whatever the current operation mode is, if this method is called, the operation mode 
	 * of the RDS is changed to OS mode. To change the mode to OS mode, the OS plug in is registered
	 * with the RDS first
	 * @param cntx - LDAP context in which this method will be used  
	 * @param domains - string containing the domain name
	 */


	private static int changetoOSMode(LdapContext cntx,String domains )
	{
		String dn;
		int ret = -1;
		p.println("***********In Mode OS Mode change Method***************");
		ModificationItem[] mods = new ModificationItem[1];
		// The domain is spliced into the plugin value between the fixed tokens, separated by
		// spaces.
		Attribute mod1 = new BasicAttribute("ibm-slapdPlugin","extendedop /lib/tdsos.dll osauth_extop_init 1.2.3.4 " + domains + " 0");
		// ADD_ATTRIBUTE adds this value to the backend configuration entry. Registering the plugin
		// first means a failure exits before tdsOperationMode is changed.
		mods[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE,mod1);
		p.println("Attributes Assigned.....");
		try
		{
         p.println("Loading the plugin.....");
			cntx.modifyAttributes("cn=Directory, cn= RDBM Backends, cn=IBM Directory, cn=Schemas, cn=configuration",mods);
			p.println("Plugin loaded.....");
         dn = "cn=TDSConfigurationSettings,dc=torlavex,dc=com";
			TDSConfigurationSettings configurationSettings = (TDSConfigurationSettings)cntx.lookup(dn);
			// Writes "2", the value startModeChange later reads as OS mode, and then rebinds so
			// that the stored entry is replaced.
			configurationSettings.addAttribute("tdsOperationMode","2");
			cntx.rebind(dn,configurationSettings);
         p.println("Modified the tdsoperationmode attribute......");
			// Code 2 makes the caller also print the restart notice.
			ret = 2;
		}
      
		catch(NamingException ne)
		{
         p.println("Naming Exception: "+ne.getExplanation());
         System.out.println(CurrentLocaleProperties.getString("TLS0032")+ne.getMessage());
         System.exit(0);
		}
      
		catch(Exception e)
		{
         // Any other exception, such as a failed cast of the lookup result, also prints TLS0032
         // and exits.
         p.println("Exception: "+ e.getMessage());
			System.out.println(CurrentLocaleProperties.getString("TLS0032")+e.getMessage());
         System.exit(0);
		}
      
		p.println("RET Value: " + ret);
		return ret;
	}






	/**
	 * This method is used to toggle the trusted OS mode from enabled to disabled and vice versa
	 * @param cntx - LDAP context in which this method will be used 
	 * @param option - the current mode of the Trusted OS 
	 */



	private static int changeToTrustedOS ( LdapContext cntx, int option)
	{
		p.println("***********In Trusted OS Mode Change Method************");
		// Stays -1 when option is neither 0 nor 1, because neither branch then writes anything.
		int flag = -1 ;
		String dn; 
		try
		{
			
         dn = "cn=TDSConfigurationSettings,dc=torlavex,dc=com";
			TDSConfigurationSettings configSettings = null;
			configSettings = (TDSConfigurationSettings)cntx.lookup(dn.toString());
			// Two independent tests on an unchanged parameter, so at most one branch runs and at
			// most one rebind happens.
			if(option == 1)
			{
				configSettings.addAttribute("tdsTrustedOSAuth","0");
				cntx.rebind(dn,configSettings);
            p.println("Disabled Trusted OS");
            // Distinct codes let startModeChange print TLS0036 after a disable and TLS0034 after
            // an enable.
            flag = 3;		// used to differentiate between a succes in case of a disable and in case of an enable 
			}
			if(option == 0)
			{
				configSettings.addAttribute("tdsTrustedOSAuth","1");
				cntx.rebind(dn,configSettings);
            p.println("Enabled Trusted OS");
            flag = 4;    // used to differentiate between a succes in case of a disable and in case of an enable 
			}
		}
      
		catch(NamingException ne)
		{
         p.println("Naming Exception :" + ne.getExplanation());
			System.out.println("Failed to change the operation mode t" + ne.getMessage());
         System.exit(0);
		}
      
		p.println("Ret Value" + flag);
		return flag;
    }












	private static void setConfigFilePath()
	{
		StringBuffer configFilePath = null;
		// The properties are loaded into this local object, which is dropped when the method
		// returns.
		Properties _tdsUtilProperties = new Properties();
		p.println("************In the set config path method ***********************");
      
		try
		{
				configFilePath = new StringBuffer ( "" ) ;
				String location = null;
				// Normally "../rdslib", as set by startModeChange. The path then becomes
				// "../rdslib" plus the platform file separator plus TDS_UTIL_FILE.
				location = System.getProperty("com.torlavex.tds.configfile.location") ;
            p.println("Setting the location....");
            if(location.equals("") || location.equals(null))
                location = System.getProperty("../rdslib");
            p.println("The config path location"+location);
				// When location is null, only the file name is used, resolved against the working
				// directory.
				if (  location != null )
				{
					configFilePath.append(location);
					configFilePath.append(System.getProperty("file.separator"));
               p.println("The config path location"+configFilePath);
				}

				configFilePath.append( TDSConstants.TDS_UTIL_FILE );

				// loadFromXML expects the XML properties format. A missing or unreadable file
				// raises IOException, which is logged and printed, and createRDSContext still goes
				// on to connect.
				_tdsUtilProperties.loadFromXML ( new FileInputStream(configFilePath.toString() ) );
            p.println("The config path location has been set....");
		}
		catch(IOException e)
		{
         p.println("IO Exception"+e.getMessage());
			System.out.println(configFilePath.toString());
			e.printStackTrace();}
	}
          
            
            
	private static LdapContext createRDSContext()
	{
		// Order matters here: the config path is handled first, then initClientLib, and only then
		// getTDSContext, using the static fields set by startModeChange.
		p.println("*********Create Context Method*********************");
		setConfigFilePath();
      
		try
		{
			_tdsMgr = TDSManager.getInstance();
         
			try
			{
				_tdsMgr.initClientLib();
				TLSClient_Info _tdsInfo = new TLSClient_Info();
            p.println("Initialize tdsinfo");
				// The object factory is given by its class name, together with the host, port,
				// credentials and SSL flag read from the console.
				ctx = _tdsMgr.getTDSContext(macName,portNumber, userName,password, _tdsInfo,"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory", sslEnabled);
				p.println("Context Created");
			} // end inner try
         
			catch (TDSException tde)
			{
            p.println("TDSException: "+tde.getMessage());
				// A TDSException from client setup or the connection prints the reason and ends
				// the program with exit status 0.
				System.out.println("Unable to connect to the machine" + tde.getMessage() );
				System.exit(0);
			}
		} // end big try
      
		catch (NamingException e)
		{
         p.println("Naming Exception: "+e.getMessage());
			System.out.println("Unable to connect to the machine" + e.getMessage());
			System.exit(0);
		}
		// Returned only when both setup steps succeeded, because each failure path exits before
		// this line.
		return ctx;
	}
       
         
            
	private static String getMode(int choice)
	{
		// Maps a menu choice to the name of the mode it set: 2 to TLS0029, 3 to TLS0028, 0 to
		// TLS0027. Any other choice, including 1, yields "".
		String mode = "";
		switch(choice)
		{
			case 2: mode = CurrentLocaleProperties.getString("TLS0029");
					  break;
			case 3: mode = CurrentLocaleProperties.getString("TLS0028");
					break;
			case 0: mode = CurrentLocaleProperties.getString("TLS0027");
						break;
           
		}
		return mode;
	}
      
            
	/**
	 * Main method which is called when this program is being used.
	 * @param args not used.
	 */

            
	public static void main(String[] args)
	{
		// Arguments are ignored, and all input comes from the console.
		RDSChangeOperationModeDriverWin.startModeChange();
	}

}
