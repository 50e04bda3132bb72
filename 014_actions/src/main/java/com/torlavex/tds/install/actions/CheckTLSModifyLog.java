package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Installer action that sets $TLS_MODIFY$ from the contents of logs/tls-modify.log under the
 * install directory.
 */
public class CheckTLSModifyLog extends CustomCodeAction {
    
	/**
	 * These fields are static, so every instance and every run shares them and they keep the last
	 * values written.
	 */
	static String rdsPath;
    static String RDSVersionFilePath;
    static String expectedLine = "0 entries were written to the reject file";
    static String line;
    static String lastLine = null;
    public static final String SCCS_ID = "@(#) %full_filespec: CheckTDSVersion.java!4:java:1 %";
    
    /*
    	 This function checks the file tls-modify.log and sets $TLS_MODIFY$ accordingly:
    	 "INVALID_RDS_DETAILS" if a line contains "ldap_simple_bind",
    	 true if the last line matches "0 entries were written to the reject file",
    	 false if the last line doesn't match,
    	 "FileError" if the log file is missing, not a file or empty,
    	 "FileNotFound" or "IOException" if reading fails.
*/
    
    public void install(InstallerProxy ip) throws InstallException {
        rdsPath = ip.substitute("$USER_INSTALL_DIR$");
        String osName = System.getProperty("os.name").toLowerCase();
        if(osName.contains("win32") || osName.contains("windows"))
        	RDSVersionFilePath = rdsPath + "\\" +"logs\\tls-modify.log";
        else
        	RDSVersionFilePath = rdsPath + "/" + "logs/tls-modify.log";
        
        try { 
    		File file = new File( RDSVersionFilePath );
    		// Because the length is checked here, at least one line is read and lastLine cannot be
    		// null below.
    		if ( file.exists() && file.isFile() && file.length() > 0 ) {
    			// Reading the lines of the log file
    			BufferedReader bufferedReader = new BufferedReader( new FileReader( RDSVersionFilePath ) );
    			// Reading stops at the first line containing "ldap_simple_bind"; otherwise
    			// lastLine ends up holding the final line of the file.
    			while ((line = bufferedReader.readLine()) != null)   {
    				lastLine = line;
    				if(lastLine.contains("ldap_simple_bind")) {
						break;
					}
    			}
    			// The same test is repeated so the bind-failure result takes priority over the
    			// last-line check whether or not the loop stopped early.
    			if(lastLine.contains("ldap_simple_bind")) {
    				ip.setVariable("$TLS_MODIFY$", "INVALID_RDS_DETAILS"); 
    			} else if ( lastLine.equalsIgnoreCase( expectedLine ) ) { // Validating on expected line
					ip.setVariable("$TLS_MODIFY$", true);                 // If pass then setting true.
				} else {													  // If fail then setting false.
					ip.setVariable( "$TLS_MODIFY$", false );
				}
    			// The reader is only closed on this path; if readLine throws, control goes to the
    			// catch blocks without reaching this line.
    			bufferedReader.close();
    			return;
    		}
    		else {
    			ip.setVariable("$TLS_MODIFY$", "FileError");
    			return;
    		}
    	}
    	catch ( FileNotFoundException e ) {
    		ip.setVariable("$TLS_MODIFY$", "FileNotFound");
    		return;
    	}
    	catch ( IOException e ) {
    		ip.setVariable("$TLS_MODIFY$", "IOException");
    		return;
    	}
    }
    
    public void uninstall(UninstallerProxy up) throws InstallException {
    }
    
    /**
             * @returns the status message to display on the secondary progress
             * bar while the install action is occurring.
             */
    public String getInstallStatusMessage() {
        return "";
    }
    
    
    /**
             * @returns the status message to display on the secondary progress
             * bar while the uninstall action is occurring.
             */
    public String getUninstallStatusMessage() {
        return "";
    }
}
