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
 * This custom action does the TDS Fix pack version check
 * 
 *
 */
public class CheckTDSFixPackVersion extends CustomCodeAction {

	static String line;
	static String tdsComponentName;
	static String tdsComponentVersion;
	static String tdsPath;
	static String TDSVersionFilePath;
	static int versionNumber;
	static int releaseNumber;
	static int modificationNumber;
	static int fixPackNumber;
	/**
	 * This flag is never reset in install, so a file whose lines are all skipped keeps the
	 * previous result, which is false on first use.
	 */
	static boolean isCompatibleTDSVersion = false;

	@Override
	public String getInstallStatusMessage() {
		return "";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "";
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {

		tdsPath = ip.substitute("$LDAP_DEFAULT_PATH$");
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.contains("win32") || osName.contains("windows")) {
			TDSVersionFilePath = tdsPath+"\\bin\\tdsfixpackversion.log";
		} else {
			TDSVersionFilePath = tdsPath+"/bin/tdsfixpackversion.log";
		}

		BufferedReader bufferedReader=null;
		try {
			File file = new File(TDSVersionFilePath);
			// A missing, non-regular or zero-length file reports "FileError" without any read.
			if (file.exists() && file.isFile() && file.length() > 0) {
				bufferedReader = new BufferedReader(
						new FileReader(TDSVersionFilePath));
				while ((line = bufferedReader.readLine()) != null) {

					// Entitlement lines are skipped and do not affect the result.
					if (line.contains("TDS Entitlement version")) {
						continue;
					}

					else if (!line.contains("version:6.")) {
						// Any other line that lacks "version:6." makes the result false and ends
						// the scan.
						isCompatibleTDSVersion = false;
						break;
					} else {
						StringTokenizer stringTokenizer = new StringTokenizer(
								line, ":");
						if (!stringTokenizer.hasMoreTokens()) {

							isCompatibleTDSVersion = false;
							break;

						} else {
							tdsComponentName = stringTokenizer.nextToken();
						}

						if (!stringTokenizer.hasMoreTokens()) {

							isCompatibleTDSVersion = false;
							break;
						} else {
							tdsComponentVersion = stringTokenizer.nextToken();
						}

						// version = version.release.modification.fixpack

						StringTokenizer versionTokenizer = new StringTokenizer(
								tdsComponentVersion, ".");

						// Fewer than four dot parts throws NoSuchElementException, and a
						// non-numeric part throws NumberFormatException; the generic catch reports
						// both as "RunTimeException".
						versionNumber = Integer.parseInt(versionTokenizer
								.nextToken());

						releaseNumber = Integer.parseInt(versionTokenizer
								.nextToken());

						modificationNumber = Integer.parseInt(versionTokenizer
								.nextToken());

						fixPackNumber = Integer.parseInt(versionTokenizer
								.nextToken());

					}

					if (releaseNumber > 3) {
						// any release above 3 is compatible
						isCompatibleTDSVersion = true;
						continue;

					}

					else if (releaseNumber != 3) {
						isCompatibleTDSVersion = false;
						break;

					} else {
						// release 3: decided by modification and fix pack level
						if (modificationNumber > 0) {
							isCompatibleTDSVersion = true;
							continue;

						} else if (modificationNumber != 0) {
							// A negative modification number leaves the flag unchanged and moves
							// on to the next line.
							continue;
						} else {
							if (fixPackNumber < 34) {
								isCompatibleTDSVersion = false;
								break;
							} else {
								isCompatibleTDSVersion = true;
								continue;
							}
						}
					}
				}

				// Set once after the loop, so the result is the value left by the last line that
				// changed it.
				ip.setVariable("$IBM_TDS_VERSION$", isCompatibleTDSVersion);
				bufferedReader.close();
			} else {
				ip.setVariable("$IBM_TDS_VERSION$", "FileError");
			}
		} catch (IOException e) {
			ip.setVariable("$IBM_TDS_VERSION$", "FileError");
		}
		
		catch(Exception e){
			ip.setVariable("$IBM_TDS_VERSION$", "RunTimeException");
		}
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {

	}

}
