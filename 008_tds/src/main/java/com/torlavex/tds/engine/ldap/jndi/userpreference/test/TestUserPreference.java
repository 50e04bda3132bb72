/*
 * Runs a manual round trip of preference storage against a directory server. It connects through
 * TDSManager and binds a test user. It registers an application server, then stores serialized
 * Prefs bytes as a preference for each and reads them back. Returned values are deserialized
 * through a filter that accepts only Prefs and Date, then printed. Setup happens in order
 * (initialize, get context) and is undone in the finally block.
 */
package com.torlavex.tds.engine.ldap.jndi.userpreference.test;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.TLSClient_Info;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Enumeration;

import javax.naming.ldap.LdapContext;

/*******************************************************************************************************************
 * represents TestUserPreference.
 *
 *
 */
public class TestUserPreference {

	/**
	 * main method
	 */
	public static void main(String args[]) {
		System.setProperty("com.torlavex.tds.configfile.location", "c:");
		TDSManager mgr = null;
		LdapContext ctx = null;
		try {
			System.out.println("Enter Main ...");
			mgr = TDSManager.getInstance();
			// Must run before getTDSContext; uninitializeClientLib in the finally block undoes it.
			mgr.initClientLib();
			ctx = mgr.getTDSContext("192.168.72.37", 1389, "tdsadmin",
					"<password>", new TLSClient_Info(),
					"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory",
					false);
			System.out.println("Got connection ...");

			Prefs Prefs1 = new Prefs(1,2);
			Prefs Prefs2 = new Prefs(10,20);			
			// The no-arg constructor delegates to Prefs(0,0), so a and b both start at 0.
			Prefs Prefs3 = new Prefs();

			serializeObject(Prefs1);
			byte[] csSP2 = serializeObject(Prefs2);
			byte[] csSP3 = serializeObject(Prefs3);

			TDSUser user = new TDSUser("jDoe");
			user.addAttribute("cn", "John Doe");
			user.addAttribute("sn", "Doe");
			// The user entry is bound at its DN before any preference is set for it.
			ctx.rebind(user.getDN(),user);

			//Register a test application server
			TDSApplicationServer testApp = mgr.getAppRegistryManager().registerApplicationServer(ctx,"1.3.6.1.4.1.15265.4",null,new String[]{"xyz","123"});
		
			//set the user preference value for the user
			mgr.setPreferences(ctx,user,"New Key1","New Pref1",csSP3,(short) 0);
			// Values in the returned Properties are Vectors of byte arrays, one per stored value,
			// which the loop below casts and deserializes.
			java.util.Properties props = mgr.getPreferences(ctx,user,"New Key1");
			
			
			Enumeration enum1 = props.propertyNames();

			while(enum1.hasMoreElements()) {
				String prefKey = (String)enum1.nextElement();
				java.util.Vector vsp = (java.util.Vector)props.get(prefKey);
				int nSP = vsp.size();
				for(int i=0; i< nSP;i++) {
					byte[] sp = (byte[])vsp.get(i);
					Prefs prefs = (Prefs)deserializeObject(sp);
					java.util.Date d = prefs.getDate();
					// For csSP3 this prints the construction time, then 0 and 0.
					System.out.println(d);
					System.out.println(prefs.geta());
					System.out.println(prefs.getb());
					
				}
			}      


			//set the user preference value for the appServer
			mgr.setPreferences(ctx,testApp,"New Key2","New Pref2",csSP2,(short) 0);
			// Reads back csSP2, so the loop below prints a=10 and b=20.
			java.util.Properties props2 = mgr.getPreferences(ctx,testApp,"New Key2");
			
			Enumeration enum2 = props2.propertyNames();

			while(enum2.hasMoreElements()) {
				String prefKey = (String)enum2.nextElement();
				java.util.Vector vsp = (java.util.Vector)props2.get(prefKey);
				int nSP = vsp.size();
				for(int i=0; i< nSP;i++) {
					byte[] sp = (byte[])vsp.get(i);
					Prefs prefs = (Prefs)deserializeObject(sp);
					java.util.Date d = prefs.getDate();
					System.out.println(d);
					System.out.println(prefs.geta());
					System.out.println(prefs.getb());
				}
			}

		} catch (TDSException ex) {
			// TDSException prints only its message; any other exception falls to the next handler
			// and prints a full stack trace.
			System.out.println(ex.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Context release comes before library teardown, the reverse of setup. Exceptions here
			// are swallowed so cleanup cannot replace an earlier error.
			try {
				mgr.releaseTDSContext(ctx);
				mgr.uninitializeClientLib();
			} catch (Exception dropex) {
			}
		}
	}

	protected static byte[] serializeObject(Object o) throws IOException {
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(o);
			// Flushes buffered stream data into baos so toByteArray holds the complete object.
			oos.flush();
			return baos.toByteArray();
		} catch (Exception e) {
			// Any failure is rewrapped with a fixed message, and the original exception is not
			// attached.
			throw new IOException("Failed to serialize object");
		} finally {
			if (oos != null) {
				oos.close();
			}
			if (baos != null) {
				baos.close();
			}
		}
	}

	protected static Object deserializeObject(byte[] b) throws IOException {
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		try {
			bais = new ByteArrayInputStream(b);
			ois = new ObjectInputStream(bais) {
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					// Only Prefs and Date may appear, since Date is the one object field inside
					// Prefs. Any other class name raises InvalidClassException before the class is
					// loaded.
					if (!name.equals(Prefs.class.getName()) && !name.equals(java.util.Date.class.getName())) {
						throw new InvalidClassException(name, "Unexpected class in preference data");
					}
					return super.resolveClass(desc);
				}
			};
			return ois.readObject();
		} catch (Exception e) {
			// Filter rejections, bad bytes and wrong casts all surface as the same IOException.
			throw new IOException("Failed to deserialize object");
		} finally {
			if (ois != null) {
				ois.close();
			}
			if (bais != null) {
				bais.close();
			}
		}
	}

}
