/*
 * Decides whether the installed directory server is recent enough by reading a version log in its
 * bin folder, and stores the verdict in the installer variable $IBM_TDS_VERSION$. install builds
 * the log path from $LDAP_DEFAULT_PATH$, then checks each "name:version" line in turn, skipping
 * the entitlement line and stopping at the first line that fails. The variable ends up as a
 * Boolean flag, or "FileError" when the log is missing, empty or unreadable, or "RunTimeException"
 * for other failures such as a non-numeric version part.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * CheckTDSFixPackVersion is a CustomCodeAction which gets the fix pack version number of the installed TDS product.
 */
public class CheckTDSFixPackVersion extends CustomCodeAction {
	/**
	 * Parse state lives in static fields, so every instance shares it and it persists between
	 * calls to install.
	 */
	static String line;
	static String TDSVersionFilePath;
	static String tdsPath;
	static String tdsComponentName;
	static String tdsComponentVersion;
	static int    versionNumber;
	static int    releaseNumber;
	static int    modificationNumber;
	static int    fixPackNumber;
	static boolean isCompatibleTDSVersion = false;

	public String   getInstallStatusMessage()   { return "";}
	public String   getUninstallStatusMessage() { return "";}

	public void install(InstallerProxy ip) throws InstallException {
		String fileError = "FileError";
		String runtimeException = "RunTimeException";
		
		tdsPath = ip.substitute("$LDAP_DEFAULT_PATH$");
		String platform = System.getProperty("os.name").toLowerCase();
		// The lowercased os.name picks the separator: names containing "windows" or "win32" get
		// backslashes, and every other platform gets forward slashes.
		if (platform.contains("win32") || platform.contains("windows")){
			TDSVersionFilePath = tdsPath + "\\bin\\tdsfixpackversion.log";
		}
		else{
			TDSVersionFilePath = tdsPath + "/bin/tdsfixpackversion.log";
		}
		try{
			File file = new File(TDSVersionFilePath);
			// A missing path, a directory or a zero-length file is reported as FileError without
			// opening anything.
			if(!file.exists() || !file.isFile() || file.length() <= 0){
				ip.setVariable("$IBM_TDS_VERSION$", fileError);
				return;
			}
			BufferedReader input =  new BufferedReader(new FileReader(TDSVersionFilePath));
			while (( line = input.readLine()) != null){
				versionNumber=0;
				releaseNumber=0;
				modificationNumber=0;
				fixPackNumber=0;
				//only check the version of the component that constitutes TDS
				//ignore the TDS Entitlement component, no need to check its version number.
				if(line.contains("TDS Entitlement version")){
					continue;
				}
				//any other line without a version entry makes the installed TDS incompatible
			    if(!line.contains("version:")){
			    	isCompatibleTDSVersion = false;
			    	break;
			    }
			    StringTokenizer tok = new StringTokenizer(line, ":");
				if (tok.hasMoreTokens()){
					tdsComponentName = tok.nextToken();
				}else{
					isCompatibleTDSVersion = false;
					break;
				}
				if (tok.hasMoreTokens()){
					tdsComponentVersion = tok.nextToken();
				}else{
					isCompatibleTDSVersion = false;
					break;
				}
				StringTokenizer versionNum = new StringTokenizer(tdsComponentVersion, ".");
				if (versionNum.hasMoreTokens()){
					versionNumber = Integer.parseInt(versionNum.nextToken());
				}
				if (versionNum.hasMoreTokens()){
					releaseNumber = Integer.parseInt(versionNum.nextToken());
				}
				if (versionNum.hasMoreTokens()){
					modificationNumber =  Integer.parseInt(versionNum.nextToken());
				}
				if (versionNum.hasMoreTokens()){
					fixPackNumber  = Integer.parseInt(versionNum.nextToken());
				}
				if(versionNumber > 6){
					isCompatibleTDSVersion = true;
				}
				else if(versionNumber < 6){
					isCompatibleTDSVersion = false;
					break;
				}
				else{
					if(releaseNumber < 4){
						isCompatibleTDSVersion = false;
						break;
					}
					else{
						isCompatibleTDSVersion = true;
					}
				}
			}
			// The flag is not reset in install, so a file whose every line is skipped reports the
			// value left from earlier, which is false on first use.
			ip.setVariable("$IBM_TDS_VERSION$", isCompatibleTDSVersion);
			input.close();
		}
		catch (IOException ioException){
			ip.setVariable("$IBM_TDS_VERSION$", fileError);
		}
		catch(Exception exception){
			ip.setVariable("$IBM_TDS_VERSION$", runtimeException);
		}
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}
}
