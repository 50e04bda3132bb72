package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * This custom code class will take a Plugin path as input from the pluginFolderpath.txt file 
 * in the C drive and store it in the $TEMP_DIR$ variable.
 *
 */
public class PluginDirectoryPath extends CustomCodeAction{

	public static final String SCCS_ID = "@(#) %full_filespec:  PluginDirectoryPath.java!3:java:1 %";
	/**
	 * Reads the first line of a fixed file and stores it in $TEMP_DIR$. Any failure, including a
	 * missing file or an empty file (null line), is swallowed, and the variable is left untouched.
	 */
	public void install(InstallerProxy installerproxy) throws InstallException {
		File file = new File("C:\\pluginFolderpath.txt");

		try{
			BufferedReader bufferedreader = new BufferedReader(new FileReader(file)); 
			String directoryPath = bufferedreader.readLine();
			/** 
			 * replace backslashes in the path with forward slashes.
			 */
			directoryPath = directoryPath.replace('\\', '/');
			// Stored with forward slashes. For example, C:\plugins\x becomes C:/plugins/x.
			installerproxy.setVariable("$TEMP_DIR$", directoryPath);
		}
		catch(Exception exception){

		}
	}

	public void uninstall(UninstallerProxy proxy) throws InstallException {

	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {

		return "";
	}
}
