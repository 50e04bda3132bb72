/*
 * Stores the local time at which the install step runs in the installer variable CUURENT_DATE; the
 * uninstall step does nothing.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SetSystemDate extends CustomCodeAction{
    /**
     * Produces day-first text with underscores between fields, two-digit fields and a 24-hour
     * clock, such as 05_03_2024_14_07_09.
     */
    private static final DateFormat sdf=new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
    public void install(InstallerProxy installerProxy)
                       throws InstallException {

        Date date=new Date();
        String currentDate=sdf.format(date);
        // The variable name is used exactly as spelled here.
        installerProxy.setVariable("CUURENT_DATE", currentDate);
    }
    
    public void uninstall(UninstallerProxy uninstallerProxy)
                         throws InstallException {
    }
    
    /**
     * Both status messages are empty strings.
     */
    public String getInstallStatusMessage() {
        return "";
    }
    
    public String getUninstallStatusMessage() {
        return "";
    }
    
}
