/*
 * Decides whether the tdsadmin account exists and whether it shares its primary group with
 * idsldap, by running the id command for each user and reading the first output line. Both
 * installer flags start false and are only set true by matching output, so any failure leaves them
 * false; the group comparison needs both commands to have produced a gid= field.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CheckUserExists extends CustomCodeAction {
	
	public static final String SCCS_ID = "@(#) %full_filespec:  CheckUserExists.java!2:java:1 %";

	
	public void install( InstallerProxy ip ) throws InstallException {
				
		Process proc = null;
		Runtime rt = Runtime.getRuntime();
		String executeCommand = "id tdsadmin";
		String executeCommand1 = "id idsldap";
		String idsldapGid = new String();
		String tdsadminGid = new String();		
		
		ip.setVariable( "$TDSADMIN_USER_EXISTS$", false );
		ip.setVariable( "$TDSADMIN_BELONGS_TO_IDSLAPD$", false );
        
        try {
        	proc = rt.exec(executeCommand);
        	proc.waitFor();        	        	        	        	
        	InputStreamReader reader = new InputStreamReader(proc.getInputStream());
            BufferedReader buf_reader = new BufferedReader(reader);                        
            String line;         
            if((line = buf_reader.readLine()) != null) {
            	if(line.contains("tdsadmin")) {            		
            		ip.setVariable( "$TDSADMIN_USER_EXISTS$", true );
            	}
            	// Takes the 16 characters starting at gid=, e.g. "gid=200(idsldap)" from
            	// "uid=1001(tdsadmin) gid=200(idsldap) groups=200(idsldap)"; a line without gid=
            	// or too short for 16 characters throws, and the catch below swallows it.
            	int index = line.indexOf("gid=");
                tdsadminGid = line.substring(index,index+16);                
            }    
            proc = rt.exec(executeCommand1);
        	proc.waitFor();
        	reader = new InputStreamReader(proc.getInputStream());
            buf_reader = new BufferedReader(reader);
            if((line = buf_reader.readLine()) != null) {
            	int index = line.indexOf("gid=");
                idsldapGid = line.substring(index,index+16);                
            }
            // The length check stops two empty strings, when neither command printed anything,
            // from counting as a match.
            if(tdsadminGid.length() > 0 && idsldapGid.equals(tdsadminGid)) {
            	ip.setVariable( "$TDSADMIN_BELONGS_TO_IDSLAPD$", true );
            }
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
	}

	
	public void uninstall( UninstallerProxy up ) throws InstallException {
		
	}

	
	public String getInstallStatusMessage() {
		return "";
	}

	
	public String getUninstallStatusMessage() {
		return "";
	}

}
