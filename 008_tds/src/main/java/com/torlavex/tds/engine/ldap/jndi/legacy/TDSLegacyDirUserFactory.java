/*
 * Builds TDSUser objects from directory attributes and a DN, with generateTDSUser as the shared
 * last step. mapLegacyTDSUserAttributes reduces a copy of a legacy entry to a fixed set of known
 * attributes, renames one, rewrites objectclass, and adds an id and a state.
 * mapSunoneTDSUserAttributes passes a copy through unchanged. Each public method runs the logging
 * aspect's before and after advice around its body and reports failures to the exception handling
 * aspect before rethrowing them. The static initializer sets the join point fields once, and every
 * call reads them.
 */
package com.torlavex.tds.engine.ldap.jndi.legacy;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;

import java.util.UUID;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TDSLegacyDirUserFactory extends TDSObject
{

	// Join points for the logging and exception handling aspects
	private static JoinPoint.StaticPart generateTDSUserJp;
	private static JoinPoint.StaticPart mapLegacyTDSUserAttributesJp;
	private static JoinPoint.StaticPart mapSunoneTDSUserAttributesJp;
	
	static {
			initJoinPoints();
	}
	
	public static TDSUser generateTDSUser(Attributes atts, String dn) throws NamingException
	{
		TDSUser tdsUser;
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(generateTDSUserJp);
			try {
				try {
					// atts is used here as given, with no clone; both mapping methods clone before
					// they call in.
					tdsUser = new TDSUser(atts);
					tdsUser.setDN(dn);
				} catch (Exception e) {
					// Every exception reaches this advice first. A NamingException is then caught
					// by the outer block and passed to the second advice as well.
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(generateTDSUserJp);
		}
		return tdsUser;
	}	
	
	// TDSUser.dn is set to the given dn
	public static TDSUser mapLegacyTDSUserAttributes(Attributes as, String dn) throws NamingException
	{
		TDSUser tdsUser;
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(mapLegacyTDSUserAttributesJp);
			try {
				try {
					_log.info("Mapping started");
					as = (Attributes) as.clone();
					
					// Because IDs ignore case, a later put with the same name in another case
					// replaces the earlier attribute instead of adding a second one.
					Attributes atts = new BasicAttributes(true); // Ignores case. 
					Attribute attr = null;

					// When uid is missing, the first cn value becomes uid, and the cast throws
					// ClassCastException if that value is not a String. If both are missing, the
					// result has no uid. Example: cn=jdoe with no uid gives uid=jdoe and cn=jdoe.
					if (as.get("uid") == null)
					{
						if (as.get("cn") != null)
						{
							attr =  new BasicAttribute("uid",(String) as.get("cn").get());
							atts.put(attr);
						}
					}
					attr = null;
					
					// Only the known attributes are copied, all others are dropped
					NamingEnumeration na = as.getAll();
					// a.get() yields only the first value, so a multi-valued attribute keeps just
					// one value in the copy. Example: the source {cn: jdoe, sn: Doe, pager: 555}
					// yields uid=jdoe, cn=jdoe and sn=Doe, and pager is dropped.
					while(na.hasMore())
					{
						Attribute a = (Attribute) na.next();
						String Id = a.getID();


						if(Id.equalsIgnoreCase("uid")){
							attr = new BasicAttribute("uid", a.get());
						}else if(Id.equalsIgnoreCase("cn")){
							attr = new BasicAttribute("cn", a.get());
						}
						else if(Id.equalsIgnoreCase("sn")){
							attr = new BasicAttribute("sn", a.get());

						}else if(Id.equalsIgnoreCase("mail")){
							attr = new BasicAttribute("mail", a.get());


						}else if(Id.equalsIgnoreCase("description")){
							attr = new BasicAttribute("description", a.get());

						}else if(Id.equalsIgnoreCase("employeeNumber")){
							attr = new BasicAttribute("employeeNumber", a.get());

						}else if(Id.equalsIgnoreCase("synergyUserName")){
							// The synergyUserName value is stored under the new ID
							// tdsSYNERGYUserName.
							attr = new BasicAttribute("tdsSYNERGYUserName",a.get());

						}else if(Id.equalsIgnoreCase("givenName")){
							attr = new BasicAttribute("givenName", a.get());

						}else if(Id.equalsIgnoreCase("ou")){
							attr = new BasicAttribute("ou", a.get());
						}

						else if(Id.equalsIgnoreCase("objectclass")){
							// The source's objectclass values are discarded and replaced by this
							// fixed list of five. This branch only runs when the source has an
							// objectclass attribute, so an entry without one gets none.
							attr = new BasicAttribute("objectclass");
							attr.add("top");
							attr.add("person");
							attr.add("organizationalPerson");
							attr.add("inetOrgPerson");
							attr.add("torlavexPerson");
						}
						else if(Id.equalsIgnoreCase("userpassword")){
							attr = new BasicAttribute("userPassword", a.get());
						}
						else if(Id.equalsIgnoreCase("facsimileTelephoneNumber"))
						{
							attr = new BasicAttribute("facsimileTelephoneNumber", a.get());
						}
						else if(Id.equalsIgnoreCase("telephoneNumber"))
						{
							attr = new BasicAttribute("telephoneNumber", a.get());			
						}
						else if(Id.equalsIgnoreCase("postalAddress"))
						{
							attr = new BasicAttribute("postalAddress", a.get());			
						}
						else if(Id.equalsIgnoreCase("doorsUsername"))
						{
							// The DOORS user name is not copied
						}

						if(attr != null)
							atts.put(attr);

						// Resetting attr keeps an unmatched ID, such as doorsUsername or any
						// unknown one, from putting the previous attribute again.
						attr = null;
					}

					_log.info("Mapping finished");

					// Each call makes a new random UUID, so mapping the same entry twice gives two
					// different tdsDOORSUserId values. Neither this ID nor tdsUserState is among
					// the copied attributes, so these puts never replace source data.
					String uuid = UUID.randomUUID().toString();
					atts.put("tdsDOORSUserId", uuid);
					atts.put("tdsUserState","ON");

					tdsUser = generateTDSUser(atts, dn);
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(mapLegacyTDSUserAttributesJp);
		}
		return tdsUser;
	}	
	
	// TDSUser.dn is set to the given dn
	public static TDSUser mapSunoneTDSUserAttributes(Attributes atts, String dn) throws NamingException
	{
		TDSUser user;
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(mapSunoneTDSUserAttributesJp);
			try {
				try {
					_log.info("Entered ..");

					// The attributes go through unchanged; only the clone is passed on, so
					// generateTDSUser never receives the caller's object.
					atts = (Attributes) atts.clone();

					Attributes atrSet = new BasicAttributes(true);

					user = generateTDSUser(atts, dn);
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(mapSunoneTDSUserAttributesJp);
		}
		return user;
	}	
	
	private static void initJoinPoints() {
	try {
		// ClassNotFoundException or any other throwable raised here leaves the static initializer
		// through rethrow. A throwable that is not an Error then surfaces as
		// ExceptionInInitializerError.
		Factory factory = new Factory("<Unknown>", Class.forName("com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirUserFactory"));
		generateTDSUserJp = factory.makeSJP("method-execution", 
				factory.makeMethodSig("9", 
						"generateTDSUser", 
						"com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirUserFactory", 
						"javax.naming.directory.Attributes:java.lang.String:", 
						"arg0:arg1:", 
						"javax.naming.NamingException:", 
						"com.torlavex.tds.engine.ldap.jndi.TDSUser"), 0);
		mapLegacyTDSUserAttributesJp = factory.makeSJP("method-execution", 
				factory.makeMethodSig("9", 
					"mapLegacyTDSUserAttributes", 
					"com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirUserFactory", 
					"javax.naming.directory.Attributes:java.lang.String:", 
					"arg0:arg1:", 
					"javax.naming.NamingException:", 
					"com.torlavex.tds.engine.ldap.jndi.TDSUser"), 0);
		mapSunoneTDSUserAttributesJp = factory.makeSJP("method-execution", 
				factory.makeMethodSig("9", 
					"mapSunoneTDSUserAttributes", 
					"com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirUserFactory", 
					"javax.naming.directory.Attributes:java.lang.String:", 
					"arg0:arg1:", 
					"javax.naming.NamingException:", 
					"com.torlavex.tds.engine.ldap.jndi.TDSUser"), 0);
	} catch(Throwable t) {
		throw rethrow(t);
	}
	}	

	// Rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Erasure makes the cast to T unchecked, so checked throwables pass through without being
		// declared or wrapped.
		throw (T) thrown;
	}
	
}
