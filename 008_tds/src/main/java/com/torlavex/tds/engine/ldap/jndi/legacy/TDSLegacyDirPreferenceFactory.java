package com.torlavex.tds.engine.ldap.jndi.legacy;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;
import com.torlavex.tds.engine.ldap.jndi.TDSPreference;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Builds a TDSPreference from directory attributes; preferences found under SYNERGY Change or
 * Torlavex Change get a DN rebuilt under Torlavex Change.
 */
public class TDSLegacyDirPreferenceFactory extends TDSObject
{
	
	// Join points for the logging and exception handling aspects
		private static JoinPoint.StaticPart generatePreferenceObjectJp;
		private static JoinPoint.StaticPart mapLegacyPreferenceObjectJp;
	
	static {
			// Runs before any method so the join points passed to the logging and exception
			// aspects are never null.
			initJoinPoints();
	}
	
	/**
	 * Fails with NullPointerException if either argument is null. setDN is called only when dn
	 * ends with one of the two suffixes below.
	 */
	public static TDSPreference generatePreferenceObject(Attributes as, String dn)  throws NamingException
	{
		TDSPreference tdsPreference;
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(generatePreferenceObjectJp);
			try {
				try {
					as = (Attributes) as.clone();
					tdsPreference = new TDSPreference(as);
					// Lowercased so the suffix test ignores case; both suffix constants are
					// lowercased the same way.
					dn = dn.toLowerCase();

					// Preferences of SYNERGY Change are placed under Torlavex Change
					if(dn.endsWith(new String("ou=Preferences,ou=SYNERGY Change,ou=Applications,dc=torlavex,dc=com").toLowerCase())){
						// The DN is rebuilt from the cn attribute, not from dn, so any levels
						// between cn and the suffix are dropped. For example,
						// "cn=Foo,ou=x,ou=Preferences,ou=SYNERGY Change,..." becomes "cn=<Foo
						// after haveSpecialCharacters>,ou=Preferences,ou=Torlavex Change,...".
						tdsPreference.setDN("cn="+ TDSUtil.haveSpecialCharacters((as.get("cn").get()).toString()) + "," + "ou=Preferences,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com" );
					}
					
					// Entries already in the target location are rebuilt the same way. The two
					// suffixes differ, so at most one branch runs.
					if(dn.endsWith(new String("ou=Preferences,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com").toLowerCase())){
						tdsPreference.setDN("cn="+ TDSUtil.haveSpecialCharacters((as.get("cn").get()).toString()) + "," + "ou=Preferences,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com" );
					}
				} catch (Exception e) {
					// Every exception goes to the first handler. A NamingException also reaches
					// the second handler below, and runtime exceptions pass it by.
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			// In finally, so the after-logging runs on both return and exception.
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(generatePreferenceObjectJp);
		}
		return tdsPreference;
	}  	
	
	/**
	 * The preference is built from a copy of the given attributes, and its DN is handled as in
	 * generatePreferenceObject.
	 */
	public static TDSPreference mapLegacyPreferenceObject(Attributes as, String dn)
	throws NamingException
	{
		TDSPreference tdsPreference;
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(mapLegacyPreferenceObjectJp);
			try {
				try {
					tdsPreference = generatePreferenceObject(as, dn);
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(mapLegacyPreferenceObjectJp);
		}
		return tdsPreference;
	}
		
	private static void initJoinPoints() {
	try {
		Factory factory = new Factory("<Unknown>", Class.forName("com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirPreferenceFactory"));
		generatePreferenceObjectJp = factory.makeSJP("method-execution", 
				factory.makeMethodSig("9", 
						"generatePreferenceObject", 
						"com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirPreferenceFactory", 
						"javax.naming.directory.Attributes:java.lang.String:", 
						"arg0:arg1:", 
						"javax.naming.NamingException:", 
						"com.torlavex.tds.engine.ldap.jndi.TDSPreference"), 0);
		mapLegacyPreferenceObjectJp = factory.makeSJP("method-execution", 
				factory.makeMethodSig("9", 
					"mapLegacyPreferenceObject", 
					"com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirPreferenceFactory", 
					"javax.naming.directory.Attributes:java.lang.String:", 
					"arg0:arg1:", 
					"javax.naming.NamingException:", 
					"com.torlavex.tds.engine.ldap.jndi.TDSPreference"), 0);
	} catch(Throwable t) {
		// rethrow never returns. Its return type only lets this be written as a throw statement.
		throw rethrow(t);
	}
	}	

	// Rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
