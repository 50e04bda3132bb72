/*
 * Reads and changes a directory server's operation mode, kept as the tdsOperationMode attribute of
 * the entry cn=TDSConfigurationSettings,dc=torlavex,dc=com. Callers first store connection details
 * with setMachineDetails, then open an LDAP context with createContext, and only then call
 * getCurrentOperationMode or setOperationMode. On Windows, mode 2 first asks for domain names on
 * the console, writes them into an LDIF plugin file and runs ldapmodify, and the mode is written
 * only if that command succeeds. Mode 3 asks the user whether to switch the tdsTrustedOSAuth flag.
 * Most errors are printed rather than thrown, so callers see them only as default return values.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSConstants;
import com.torlavex.tds.common.TDSException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

public class TDSChangeOperationMode 
{
	/**
	 * Shared manager singleton that supplies the client library and the LDAP context.
	 */
	private TDSManager	_tdsMgr;
	/**
	 * Stays null until createContext succeeds, and every lookup method dereferences it.
	 */
	private LdapContext _context;
	
	private TLSClient_Info 				_tdsInfo;
	private String						_macName		= "";
	private	int							_portNumber		= 0;
	private	String						_userName		= "";
	private	String						_password		= "";
	/**
	 * Filled by performOSPluginModify, which writes only indices 0 to domainIndex of the latest
	 * run into the LDIF file.
	 */
	private String[]					_domainNames	= new String[100];
	private	boolean						_sslEnabled		= false;
	
	private OSModeEnabler				_osModeEnabler;
	
	/**
	 * Remembered so deleteOSPluginFile can remove the LDIF later; null means no file has been
	 * created yet.
	 */
	private File						_osPluginModifyFile = null;
	
	private Properties _tdsUtilProperties = null;
	

	public TDSChangeOperationMode() 
	{
		_tdsMgr	= TDSManager.getInstance();
		_tdsInfo	= new TLSClient_Info();
		_osModeEnabler = new OSModeEnabler();
		_context		= null;
		_tdsUtilProperties = new Properties();
	}
	
	/**
	 * The path is the configfile.location property plus a separator plus TDS_UTIL_FILE; without
	 * the property, the bare file name resolves against the working directory. For example,
	 * "/opt/tds" gives "/opt/tds" + separator + TDS_UTIL_FILE. On an IOException the path is
	 * printed and the properties stay as they were.
	 */
	public void setConfigFilePath()
	{
		StringBuffer debugLoggingFile = null;
		
		try
		{
			debugLoggingFile = new StringBuffer("");
			FileInputStream configFileStream = null;
			
			String tdsConfigFilePath = System.getProperty("com.torlavex.tds.configfile.location");
			
			if(	tdsConfigFilePath != null )
			{
				debugLoggingFile.append(tdsConfigFilePath);
				debugLoggingFile.append(System.getProperty("file.separator"));
			}
			
			debugLoggingFile.append(TDSConstants.TDS_UTIL_FILE);
			
			// Open the properties file
			configFileStream = new FileInputStream(debugLoggingFile.toString());
			
			_tdsUtilProperties.loadFromXML(configFileStream);
			
		}
		catch (IOException e) 
		{
			System.out.println(debugLoggingFile.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * createContext and performOSPluginModify read these fields, so this call must come first.
	 */
	public void setMachineDetails(String macName, int portNumber, String userName, String password, boolean sslEnabled)
	{
		_macName		= macName;
		_portNumber		= portNumber;
		_userName		= userName;
		_password		= password;
		_sslEnabled		= sslEnabled;
	}
	
	/**
	 * Prompts go to stdout and answers come from stdin. Collection continues while the answer
	 * equals "y" ignoring case. For example, the answers "a", "y", "b", "n" leave domainIndex at 1
	 * with the domains a and b.
	 */
	public boolean performOSPluginModify()
	{
		int count 			= 0;
		String line 		= "";
		int	domainIndex		= 0;
		
		BufferedReader reader = new BufferedReader (new InputStreamReader(System.in));	
	
		System.out.print(CurrentLocaleProperties.getString("TLS0024"));
		try
		{
			_domainNames[domainIndex] = reader.readLine();
			
			System.out.print("Do you want to enter more domains y\n");
			
			line = reader.readLine();
			
			while ( line.compareToIgnoreCase("y") == 0)
			{
				domainIndex++;
				
				System.out.print(CurrentLocaleProperties.getString("TLS0024"));
				
				_domainNames[domainIndex] = reader.readLine();
				
				System.out.print("Do you want to enter more domains y\n");
				
				line = reader.readLine();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		FileOutputStream fos;
		PrintStream stream;

		try {
			
			// The relative name lands in the working directory. createNewFile does nothing if the
			// file exists, and the FileOutputStream then truncates it.
			_osPluginModifyFile = new File("os_plugin.ldif");
			_osPluginModifyFile.createNewFile();
			
			fos = new FileOutputStream(_osPluginModifyFile);
			stream = new PrintStream(fos);
			stream.println("DN: cn=Directory, cn= RDBM Backends, cn=IBM Directory, cn=Schemas, cn=configuration");
			stream.println("changetype: modify");
			stream.println("replace: ibm-slapdPlugin");
			stream.println("ibm-slapdPlugin: database    /lib/libback-rdbm.dll rdbm_backend_init");
			stream.println("ibm-slapdPlugin: replication /lib/libldaprepl.dll  replInit");
			stream.println("ibm-slapdPlugin: extendedop /lib/tdssso.dll tds_sso_init 1.3.6.1.4.1.15265.0.2000.1 1.3.6.1.4.1.15265.0.2000.2 100 300000");
			stream.println("ibm-slapdPlugin: extendedop /lib/tdspwdstorage.dll tdsmd5_init ");
			stream.println("ibm-slapdPlugin: extendedop /lib/tds_radius_plugin.dll tds_radius_plugin_init 1.3.6.1.4.1.15265.0.1000.1");
			
		    StringBuffer slapdPlugin = new StringBuffer();
		    slapdPlugin.append("ibm-slapdPlugin: ");
		    slapdPlugin.append("extendedop /lib/tdsos.dll osauth_extop_init 1.2.3.4 ");	    
		    for (int index = 0; index <= domainIndex; index++ ) 
		    {
		    	slapdPlugin.append(_domainNames[index]);
		    	slapdPlugin.append(" ");
		    }
		    slapdPlugin.append(" 0");
			
			stream.println(slapdPlugin.toString());
			
			stream.close();
		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		// The command binds with the fixed admin DN and _password, and reads the LDIF written
		// above from the same relative path.
		StringBuilder command = new StringBuilder();
		
		command.append("..\\bin\\ldapmodify.cmd -h ");
		command.append(_macName);
		command.append(" -p ");
		command.append(_portNumber);
		command.append(" -D uid=tdsadmin,ou=people,dc=torlavex,dc=com");
		command.append(" -w ");
		command.append(_password);			
		command.append(" -f os_plugin.ldif");			 

	
		// setOperationMode writes mode 2 on Windows only when this returns true.
		return (_osModeEnabler.runCommand(command.toString()));
	}
	
	/**
	 * Does nothing if performOSPluginModify never ran in this instance.
	 */
	public void deleteOSPluginFile()
	{
		if (_osPluginModifyFile != null )
			_osPluginModifyFile.delete();
	}
	
	/**
	 * The client library is initialised before the context is requested. On failure the error is
	 * printed and _context keeps its earlier value, null at first.
	 */
	public void createContext() 
	{
		
		try 
		{
			_tdsMgr.initClientLib();
			// The object factory name makes lookups return TDSConfigurationSettings objects, which
			// the lookup methods below cast to.
			_context	= _tdsMgr.getTDSContext(_macName , _portNumber, _userName, _password ,	_tdsInfo , 
					"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory", _sslEnabled);
			
		} 
		catch (NamingException e) 
		{
			
			e.printStackTrace();
		} 
		catch (TDSException e) 
		{		
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns 0 if the lookup fails. A parsed value outside 0 to 2 raises TDSException, which is
	 * caught here, so that value is still returned after the trace is printed.
	 */
	public int getCurrentOperationMode()
	{
		int operationMode 				= 0;
				
		TDSConfigurationSettings config	= null;
		
		StringBuffer settingsDN			= null;
		
			
		settingsDN	= new StringBuffer("cn").append("=");
		settingsDN.append("TDSConfigurationSettings");
		settingsDN.append(",");
		settingsDN.append("dc=torlavex,dc=com");
		
		
		try 
		{
			config = (TDSConfigurationSettings)_context.lookup(settingsDN.toString());
			operationMode =  Integer.parseInt(config.getAttrIdVal("tdsOperationMode"));
			if (( operationMode > 2 ) || (operationMode < 0 ))
				throw new TDSException(CurrentLocaleProperties.getString("TLS0018"));
		} 
		catch (NamingException e) 
		{
			e.printStackTrace();
		} 
		catch (TDSException e)
		{
			e.printStackTrace();
		}
		
		return operationMode;
		
	}
	
	/**
	 * Returns 0 once modes 0 to 2 are written, and -1 if the lookup or rebind fails, if the
	 * Windows plugin update fails, or for any other argument. Mode 3 passes through the result of
	 * getTrustedOSAuthFlag: 1, 2 or -1.
	 */
	public int setOperationMode(int operationMode)
	{
		int result = -1;
		
		TDSConfigurationSettings config	= null;
		
		StringBuffer settingsDN			= null;
		
		settingsDN	= new StringBuffer("cn").append("=");
		settingsDN.append("TDSConfigurationSettings");
		settingsDN.append(",");
		settingsDN.append("dc=torlavex,dc=com");
		

		try 
		{
			config = (TDSConfigurationSettings)_context.lookup(settingsDN.toString());
			switch(operationMode)
			{	
				case 0 :
					// addAttribute changes only the local object, and rebind replaces the stored
					// entry with it.
					config.addAttribute("tdsOperationMode", "0");
					_context.rebind(settingsDN.toString(), config);
					result = 0;
					break;
					
				case 1	:				
					config.addAttribute("tdsOperationMode", "1");
					_context.rebind(settingsDN.toString(), config);
					result = 0;
					break;
					
				case 2 	:
					int osp_result = 0;
					// For example, an os.name of "Windows 10" matches, so the plugin LDIF is
					// applied before the mode is stored.
					if (System.getProperty("os.name").contains("Win") ) 
					{
						
						if ( performOSPluginModify() )
						{
							config.addAttribute("tdsOperationMode", "2");
							_context.rebind(settingsDN.toString(), config);
							result = 0;
						}
					}
					else
					{
						config.addAttribute("tdsOperationMode", "2");
						_context.rebind(settingsDN.toString(), config);
						result = 0;
					}
						
					break;			
				
					
				// Leaves tdsOperationMode unchanged and only toggles the trusted OS authentication
				// flag.
				case 3 :
						result = getTrustedOSAuthFlag();
						break;
					
				// The exception is caught below, so an unknown mode returns -1.
				default :
				{
						throw new TDSException(CurrentLocaleProperties.getString("TLS0018"));
	
				}
				
			}				
		}
		catch (NamingException e) 
		{
			e.printStackTrace();
		} 
		catch (TDSException e)
		{
			e.printStackTrace();
		}
		
		return result;	
	}
	
	
	/**
	 * Returns 1 when the user confirms and the flag is flipped, 2 when the user declines, and -1
	 * when the lookup, the console read or the rebind fails.
	 */
	private int getTrustedOSAuthFlag()
	{
		int returnValue = -1;
        BufferedReader reader = new BufferedReader (new InputStreamReader(System.in));
        String line;
       
		int trustedOSAuth = -1;
		line = "";
		
		TDSConfigurationSettings config = null;
		
		
		StringBuffer dnBuffer = new StringBuffer();

		dnBuffer.append("cn=");
		dnBuffer.append("TDSConfigurationSettings");
		dnBuffer.append(",");
		dnBuffer.append("dc=torlavex,dc=com");
		
		try 
		{
			config = (TDSConfigurationSettings)_context.lookup(dnBuffer.toString());
			trustedOSAuth = Integer.parseInt(config.getAttrIdVal("tdsTrustedOSAuth"));
		} 
		catch (NamingException e) 
		{
			e.printStackTrace();
			return returnValue;
		}	
		
		// Only the value 1 counts as enabled, and any other value is treated as disabled and
		// offered for enabling.
		if ( trustedOSAuth == 1 )
		{
			System.out.println(CurrentLocaleProperties.getString("TLS0034"));
        	System.out.print(CurrentLocaleProperties.getString("TLS0035"));
        	try 
        	{
				line = reader.readLine();
				if ( line.compareToIgnoreCase("y") == 0 )
				{
					// Confirming with "y", ignoring case, switches 1 to 0 and stores the entry
					// again.
					config.addAttribute("tdsTrustedOSAuth", "0");
					_context.rebind(dnBuffer.toString(), config);
					returnValue = 1;
				}
				else
				{
					returnValue = 2;
				}
			} 
        	catch (IOException e) 
        	{
				e.printStackTrace();
			}
        	catch (NamingException e) 
        	{
        	
			e.printStackTrace();
			}

        }
		else
		{
			System.out.println(CurrentLocaleProperties.getString("TLS0036"));
        	System.out.print(CurrentLocaleProperties.getString("TLS0037"));
        	try
        	{
        		line = reader.readLine();
        		if ( line.compareToIgnoreCase("y") == 0 )
				{
					// Here any value other than 1 becomes 1 after confirmation.
					config.addAttribute("tdsTrustedOSAuth", "1");
					_context.rebind(dnBuffer.toString(), config);
					returnValue = 1;
				}
				else
				{
					returnValue = 2;
				}
						
			} 
        	catch (IOException e)
        	{
				e.printStackTrace();
			}
        	catch (NamingException e) 
        	{
        	
			e.printStackTrace();
			}
		}
		
		
		
		return returnValue;
	}
	
	
	
	
	
}
