/*
 * Reports the current user from the user.name property, and the primary group as the first word
 * the groups command prints; main prints both.
 */
package com.torlavex.tds.install.actions;

import java.io.BufferedInputStream;

public class TDSUnixSystem {
    public static void main(String argv[])
    
    {
        System.out.println("Enter...");
        System.out.println("User Name is: " + getUsername());
        System.out.println("User Group is: " + getGroup());
    }
    
    public static String getUsername() {
        return System.getProperty("user.name");
    }
    
    public static String getGroup() {
        String group = null;
        String rtn = getCommandOutput("groups");
        if (null != rtn) {
            // For the output staff wheel this returns staff; trim drops the newline when only one
            // group is printed.
            String group_array[] = rtn.split(" ");
            group = group_array[0].trim();
        }
        return group;
    }
    
    public static String getCommandOutput(String command) {
        String result = null;
        try {
            Process pr = Runtime.getRuntime().exec(command );
            pr.waitFor();
            // A nonzero exit or any exception yields null. Otherwise one read takes only the bytes
            // available() reports, decoded with the default charset.
            if (pr.exitValue() == 0) {
                BufferedInputStream buf = new BufferedInputStream(
                                                                  pr.getInputStream());
                int bufferSize = buf.available();
                byte[] inBytes = new byte[bufferSize];
                buf.read(inBytes, 0, bufferSize);
                result = new String(inBytes);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
}
