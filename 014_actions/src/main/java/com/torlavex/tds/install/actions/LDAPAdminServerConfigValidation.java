/*
 * Validates the admin ID and admin port from the installer, setting four boolean error flags the
 * installer can branch on. All flags are first set false, then set true individually, so the
 * empty-ID and empty-port checks can both fire in one run. The port is only tested for
 * availability once it parses as an integer.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class LDAPAdminServerConfigValidation extends CustomCodeAction {
    
    
    public static final String SCCS_ID = "@(#) %full_filespec:  LDAPAdminServerConfigValidation.java!4:java:1 %";
    
    
    public void install( InstallerProxy ip ) throws InstallException {
        
        String adminID = ip.substitute( "$ADMIN_ID$" );
        String adminPort = ip.substitute( "$ADMIN_PORT$" );
        String host = ip.substitute( "$FULLY_QUALIFIED_SERVER_NAME$" );
        int port = -1;
        
        // setting up the initial values of all the variables to false
        ip.setVariable( "$ADMIN_ID_EMPTY$", false );
        ip.setVariable( "$ADMIN_PORT_EMPTY$", false );
        ip.setVariable( "$ADMIN_PORT_NAN$", false );
        ip.setVariable( "$ADMIN_PORT_NOT_FREE$", false );
        
        // if admin id empty
        if ( GenericValidations.isNullOrEmpty( adminID ) ) {
            ip.setVariable( "$ADMIN_ID_EMPTY$", true );
        }
        // if admin port empty
        if ( GenericValidations.isNullOrEmpty( adminPort ) ) {
            ip.setVariable( "$ADMIN_PORT_EMPTY$", true );
        }
        else {
            // try to convert admin port String to integer
            try {
                // parseInt does not trim, so " 389" passes the empty check but still counts as not
                // a number.
                port = Integer.parseInt( adminPort );
            }
            // could not convert to integer
            catch ( NumberFormatException n ) {
                ip.setVariable( "$ADMIN_PORT_NAN$", true );
                // Returning here skips the free-port test, so a non-numeric port never also
                // reports as not free.
                return;
            }
            
            // check if port is not free
            try {
                if ( !GenericValidations.isPortFree( host, port ) ) {
                    ip.setVariable( "$ADMIN_PORT_NOT_FREE$", true );
                }
            }
            catch ( Exception e ) {
                // Any exception counts as not free, including an out-of-range value such as 70000,
                // for which creating the socket address throws.
                ip.setVariable( "$ADMIN_PORT_NOT_FREE$", true );
            }
        }
    }
    
    
    public void uninstall( UninstallerProxy up ) throws InstallException {
    }
    
    
    public String getInstallStatusMessage(){
        return "";
    }
    
    
    public String getUninstallStatusMessage(){
        return "";
    }
}
