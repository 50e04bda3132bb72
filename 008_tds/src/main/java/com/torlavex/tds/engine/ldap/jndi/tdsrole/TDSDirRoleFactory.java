package com.torlavex.tds.engine.ldap.jndi.tdsrole;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/** 
 * A Directory based factory for generating Role
*/
public class TDSDirRoleFactory extends TDSObject {
	
	public static final String SCCS_ID = "@(#) %full_filespec:  TDSDirRoleFactory.java!6:java:3 %";
	
	
	/**
	 * Default no-arg constructor will do.
	 *
	 */
	public TDSDirRoleFactory() 
	{
		// do nothing;	
	}


	/**
	 * This generates a Role object, either the vanilla TDSRole
	 * or the Admin subclass of TDSRole.
	 * @param attributes
	 * @param dn
	 * @return the generated role
	 */
	public static com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole generateTDSRole(Attributes attributes, String dn) throws NamingException
	{

		/*
		 * if Objectclass == container, dn == cn=AdminGroup,cn=Configuration then it's the Admin role 
		 * else just TDSRole
		 */
		TDSRole role = null;
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(joinPointHandlerMethod2);
			try {
				try {
					Attribute objectclass = attributes.get("objectclass");

					// Admin only when both tests pass. The dn must match this exact text, ignoring
					// case only, so extra spaces give a plain TDSRole. Because of
					// short-circuiting, a null dn fails here only when objectclass matches.
					if (
					TDSUtil.caseInsensitiveValueComparision(objectclass, "container")
					&& dn.equalsIgnoreCase("cn=AdminGroup,cn=Configuration")
					) {
						role = new TDSDirectoryAdminRole(attributes);
					} else {
						role = new TDSRole(attributes);
					}

					// No matter if it's normal role or Admin role it needs to have its dn
					role.setDN(dn);
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					// A NamingException is reported here and again by the outer handler, so it
					// reaches both aspect methods. Other exceptions reach only this one.
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(joinPointHandlerMethod2);
		}
		
		return role;

	}

	
	private static JoinPoint.StaticPart joinPointHandlerMethod2;

	private static void initJoinPoints() {
		try 
		{
			Factory factory = new Factory("<Unknown>", Class.forName("com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSDirRoleFactory"));
			// Modifier string "9" is public (1) plus static (8), matching this static method.
			joinPointHandlerMethod2 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "generateTDSRole", "com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSDirRoleFactory", "javax.naming.directory.Attributes:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole"),0);
		} 
		catch (Throwable t) 
		{
			// If this fails, the class cannot initialize and generateTDSRole cannot be called.
			throw rethrow(t);
		}
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	static 
	{
		initJoinPoints();
	}

}
