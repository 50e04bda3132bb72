/*
 * Reads and changes the operation mode and the trusted OS authentication flag held on the
 * cn=TDSConfigurationSettings entry, and can install an OS authentication plugin on the directory
 * server. Callers first pass connection details to setMachineDetails and then call createContext.
 * Every lookup and rebind here uses the context that createContext builds, and throws a
 * NullPointerException if none was set. Each change looks up the settings object, sets an
 * attribute and rebinds it under the same DN. performOSPluginModify instead writes an LDIF file
 * and runs an external command to apply it, and deleteOSPluginFile removes that file.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSConstants;
import com.torlavex.tds.common.TDSException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

public class TDSChangeOperationMode {

	private TDSManager _tdsMgr = null;
	private LdapContext _context;
	private TLSClient_Info _tdsInfo;
	private OSModeEnabler _osModeEnabler;

	private String _macName = "";
	private int _portNumber = 0;
	private String _userName = "";
	private String _password = "";
	private String[] _domainNames = new String[100];
	private boolean _sslEnabled = false;

	private File _osPluginModifyFile = null;
	private Properties _tdsUtilProperties = null;

	public TDSChangeOperationMode() {

		_tdsMgr = TDSManager.getInstance();
		_tdsInfo = new TLSClient_Info();
		_osModeEnabler = new OSModeEnabler();
		_context = null;
		_tdsUtilProperties = new Properties();
	}

	/**
	 * Builds the path from the location property, or from the property named ../rdslib when the
	 * first is unset or empty. The util file is then loaded as XML properties. If neither property
	 * is set, the bare file name is opened relative to the working directory. A load failure is
	 * only printed, together with the path tried.
	 */
	public void setConfigFilePath() {
		StringBuffer configFilePath = null;
		String location = null;

		try {
			configFilePath = new StringBuffer("");
			location = null;

			location = System.getProperty("com.torlavex.tds.configfile.location");

			if (location == null || location.equals("")) {
				location = System.getProperty("../rdslib");
			}
			if (location != null) {
				configFilePath.append(location);
				configFilePath.append(System.getProperty("file.separator"));
			}
			configFilePath.append(TDSConstants.TDS_UTIL_FILE);

			_tdsUtilProperties.loadFromXML(new FileInputStream(configFilePath.toString()));
		} catch (IOException e) {

			System.out.println(configFilePath.toString());
			e.printStackTrace();
		}
	}

	public void setMachineDetails(String macName, int portNumber, String userName, String password, boolean sslEnabled) {
		_macName = macName;
		_portNumber = portNumber;
		_userName = userName;
		_password = password;
		_sslEnabled = sslEnabled;
	}

	public void setDomainNames(String[] domainNames) {
		_domainNames = domainNames;
	}

	/**
	 * Writes os_plugin.ldif in the working directory to replace the server's ibm-slapdPlugin list
	 * with fixed entries, plus an OS authentication extended operation that carries the domain
	 * names. It then applies the file by running a command and returns whatever runCommand
	 * reports. A missing server details file throws out of the method after the LDIF has already
	 * been written. The file stays in place until deleteOSPluginFile is called.
	 */
	public boolean performOSPluginModify() throws IOException, Exception {
		boolean success = false;
		String choice = "";
		int i = 0;

		new BufferedReader(new InputStreamReader(System.in));

		_osPluginModifyFile = new File("os_plugin.ldif");
		_osPluginModifyFile.createNewFile();
		FileOutputStream outStream = new FileOutputStream(_osPluginModifyFile);
		PrintStream p = new PrintStream(outStream);

		p.println("DN: cn=Directory, cn= RDBM Backends, cn=IBM Directory, " + "cn=Schemas, cn=configuration");
		p.println("changetype: modify");
		p.println("replace: ibm-slapdPlugin");
		p.println("ibm-slapdPlugin: " + "database    /lib/libback-rdbm.dll rdbm_backend_init");
		p.println("ibm-slapdPlugin: " + "replication /lib/libldaprepl.dll  replInit");
		p.println("ibm-slapdPlugin: " + "extendedop /lib/tdssso.dll tds_sso_init "
				+ "1.3.6.1.4.1.15265.0.2000.1 1.3.6.1.4.1.15265.0.2000.2 100 300000");
		p.println("ibm-slapdPlugin: " + "extendedop /lib/tdspwdstorage.dll tdsmd5_init ");
		p
				.println("ibm-slapdPlugin: " + "extendedop /lib/tds_radius_plugin.dll tds_radius_plugin_init "
						+ "1.3.6.1.4.1.15265.0.1000.1");

		StringBuffer strBuffer = new StringBuffer();

		strBuffer.append("ibm-slapdPlugin: ");
		strBuffer.append("extendedop /lib/tdsos.dll osauth_extop_init 1.2.3.4 ");

		// i stays 0, so only _domainNames[0] is written before the trailing 0.
		for (int j = 0; j <= i; j++) {

			strBuffer.append(_domainNames[j]);
			strBuffer.append(" ");
		}

		strBuffer.append(" 0");
		p.println(strBuffer.toString());
		p.close();

		File file = new File("c:\\rdsserverdetails.txt");
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		DataInputStream dis = null;
		String cmd1 = null;

		fis = new FileInputStream(file);

		// Here BufferedInputStream is added for fast reading.
		bis = new BufferedInputStream(fis);
		dis = new DataInputStream(bis);

		// The first line holds the command prefix for the server
		String fileContents = dis.readLine();

		// The command is the first line of the server details file, followed directly by a cn=root
		// bind with the stored password and the LDIF file. The first line therefore needs a
		// trailing space to keep the options apart.
		cmd1 = fileContents
				+ "-D cn=root"
				+ " -w " + _password
				+ " -f os_plugin.ldif";
		success = _osModeEnabler.runCommand(cmd1);
		dis.close();
		fis.close();

		return success;
	}

	public void deleteOSPluginFile() {
		if (_osPluginModifyFile != null) {
			_osPluginModifyFile.delete();
		}
	}

	/**
	 * On a naming or TDS failure the error is only printed and _context keeps its previous value,
	 * which is null on the first call.
	 */
	public void createContext() {

		try {
			_tdsMgr.initClientLib();
			_context = _tdsMgr.getTDSContext(_macName, _portNumber, _userName, _password, _tdsInfo,
					"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory", _sslEnabled);
		} catch (NamingException e) {
			e.printStackTrace();
		} catch (TDSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when the lookup fails. A parsed value outside 0 to 2 raises a TDSException that is
	 * only printed, and the value is still returned because opMode was already set: a stored 5
	 * returns 5. A non-numeric value throws NumberFormatException to the caller.
	 */
	public int getCurrentOperationMode() {
		int opMode = 0;
		TDSConfigurationSettings configSettings = null;
		StringBuffer sb = new StringBuffer("cn").append("=").append("TDSConfigurationSettings")
		.append(",").append("dc=torlavex,dc=com");

		try {
			configSettings = (TDSConfigurationSettings) _context.lookup(sb.toString());
			opMode = Integer.parseInt(configSettings.getAttrIdVal("tdsOperationMode"));

			if ((opMode > 2) || (opMode < 0)) {
				throw new TDSException(CurrentLocaleProperties.getString("TLS0018"));
			}
		} catch (NamingException ne) {
			ne.printStackTrace();
		} catch (TDSException e) {
			e.printStackTrace();
		}
		return opMode;
	}

	/**
	 * Returns 0 once modes 0 to 2 are rebound, and -1 on a printed failure or an unknown mode.
	 * Mode 3 instead returns the result of the trusted OS authentication prompt: 1, 2 or -1.
	 */
	public int setOperationMode(int operationMode) {
		int iRet = -1;
		String dn = "cn=TDSConfigurationSettings,dc=torlavex,dc=com";
		try {
			TDSConfigurationSettings configurationSettings = (TDSConfigurationSettings) _context.lookup(dn);

			switch (operationMode) {
			case 0:
				configurationSettings.addAttribute("tdsOperationMode", "0");
				_context.rebind(dn, configurationSettings);
				iRet = 0;
				break;
			case 1:
				configurationSettings.addAttribute("tdsOperationMode", "1");
				_context.rebind(dn, configurationSettings);
				iRet = 0;
				break;
			case 2:
				boolean success = false;
				String osName = System.getProperty("os.name");

				if (osName.contains("Win")) {
					if (success) {
						configurationSettings.addAttribute("tdsOperationMode", "2");
						_context.rebind(dn, configurationSettings);
						iRet = 0;
					}
				} else {
					configurationSettings.addAttribute("tdsOperationMode", "2");
					_context.rebind(dn, configurationSettings);
					iRet = 0;
				}
				break;
			case 3:
				return getTrustedOSAuthFlag();
			default:
				throw new TDSException(CurrentLocaleProperties.getString("TLS0018"));
			}
		} catch (NamingException ne) {
			ne.printStackTrace();
		} catch (TDSException e) {
			e.printStackTrace();
		}
		return iRet;
	}

	/**
	 * Shows the current trusted OS authentication state and asks on standard input whether to
	 * change it. A stored 1 offers to disable it, and any other value offers to enable it. An
	 * answer of y, in any case, sets the opposite value, rebinds and returns 1. Any other answer
	 * returns 2 and changes nothing. A failed lookup, read or rebind returns -1.
	 */
	private int getTrustedOSAuthFlag() {
		int retval = -1;
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		int flag = -1;
		String choice = "";
		TDSConfigurationSettings configSettings = null;
		String dn = "cn=TDSConfigurationSettings,dc=torlavex,dc=com";

		try {
			configSettings = (TDSConfigurationSettings) _context.lookup(dn.toString());
			flag = Integer.parseInt(configSettings.getAttrIdVal("tdsTrustedOSAuth"));
		} catch (NamingException ne) {
			ne.printStackTrace();
			return retval;
		}

		if (flag == 1) {
			System.out.println(CurrentLocaleProperties.getString("TLS0034"));
			System.out.print(CurrentLocaleProperties.getString("TLS0035"));

			try {
				choice = br.readLine();

				if (choice.compareToIgnoreCase("y") == 0) {
					// Disable Trusted OS Authentication.
					configSettings.addAttribute("tdsTrustedOSAuth", "0");
					_context.rebind(dn, configSettings);
					retval = 1;
				} else {
					retval = 2;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NamingException ne) {
				ne.printStackTrace();
			}
		} else {
			System.out.println(CurrentLocaleProperties.getString("TLS0036"));
			System.out.print(CurrentLocaleProperties.getString("TLS0037"));

			try {
				choice = br.readLine();

				if (choice.compareToIgnoreCase("y") == 0) {
					// Enable Trusted OS Authentication.
					configSettings.addAttribute("tdsTrustedOSAuth", "1");
					_context.rebind(dn, configSettings);
					retval = 1;
				} else {
					retval = 2;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NamingException ne) {
				ne.printStackTrace();
			}
		}
		return retval;
	}
}
