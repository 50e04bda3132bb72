/*
 * Keeps a process-wide Properties table of user preferences and persists it as one Java-serialized
 * object in rdauser_preferences.ser, resolved against the working directory. The static
 * initializer loads the file when the class is first used. setPreferences only changes memory, so
 * preservePreference must be called to write changes back.
 */
package com.torlavex.tds.ui.util;

import com.torlavex.tds.logger.TDSLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TDAUserPreferences {

	public static String PREFERRED_URL = "PREFERRED_URL";
	
	private static Properties preferences = new Properties();

	/**
	 * Declared before the static block because static initializers run in textual order, and
	 * loadPreferences logs through this logger.
	 */
	private static Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	static{
		loadPreferences();
	}
	private static void loadPreferences(){
		ObjectInput oin = null;
		try {
		    final File f = new File("rdauser_preferences.ser");
			// On first run the current, empty table is written out so that the read below finds a
			// file.
			if(!f.exists()){
				preservePreference();
			}
			FileInputStream fis = new FileInputStream("rdauser_preferences.ser");
		    oin = new ObjectInputStream(fis);
		    Object obj= oin.readObject();
		    preferences = (Properties) obj;
			
		} catch (Exception e) {
			// Any failure, including a file holding something other than Properties, leaves the
			// previous table in place.
			_tdsatLog.log(Level.SEVERE, "Failed to load rdauser_preferences.ser: "+e.getMessage());
		} finally {
			if(oin != null){
				try {
					oin.close();
				} catch (IOException e) {
					_tdsatLog.log(Level.SEVERE, "Failed to close rdauser_preferences.ser file handler: "+e.getMessage());
				}
			}
				
		}
		
	}

	public static void preservePreference(){
		ObjectOutput objectOut = null;
		try {
			FileOutputStream fos = new FileOutputStream("rdauser_preferences.ser");
		    objectOut = new ObjectOutputStream(fos);
		    objectOut.writeObject(preferences);
		    objectOut.flush();
		} catch (Exception e) {
			_tdsatLog.log(Level.WARNING, "Falied to store rdauser_preferences.ser: "+e.getMessage());
		} finally{
			if(objectOut != null){
				try {
					objectOut.close();
				} catch (IOException e) {
					_tdsatLog.log(Level.WARNING, "Falied to close rdauser_preferences.ser file handler: "+e.getMessage());
				}
			}
		}
	}
	
	public static String getPreference(String preferencesKey){
		synchronized(preferences){
			// Returns the PREFERRED_URL entry, or null when it has never been set.
			return preferences.getProperty(PREFERRED_URL);
		}
	}
	

	public static void setPreferences(String preferencesKey, String value){
		synchronized(preferences){
			preferences.setProperty(PREFERRED_URL, value);
		}
	}
	

}
