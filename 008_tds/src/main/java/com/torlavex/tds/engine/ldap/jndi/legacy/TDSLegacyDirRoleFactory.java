/*
 * Turns a directory entry's attributes into a TDSRole. mapSunoneTDSRolesAttributes rewrites a copy
 * of the attributes into the role shape and then passes it to generateTDSRole, which clones it
 * again and builds the role. Each public method is wrapped the same way. The logging aspect's
 * before advice runs first. Failures are reported to the exception handling aspect and rethrown
 * unchanged. The after advice runs in a finally block on every exit. The static initializer must
 * fill the join point fields before either method is called.
 */
package com.torlavex.tds.engine.ldap.jndi.legacy;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TDSLegacyDirRoleFactory extends TDSObject
{

	// Join points for the logging and exception handling aspects
	private static JoinPoint.StaticPart generateTDSRoleJp;
	private static JoinPoint.StaticPart mapSunoneTDSRolesAttributesJp;

	static {
		initJoinPoints();
	}

	/**
	 * The dn argument is only written to the log, and the role is built from the attributes alone.
	 * The caller's set is cloned first, so TDSRole gets its own copy rather than the caller's
	 * object.
	 */
	public static TDSRole generateTDSRole(Attributes as, String dn) throws NamingException
	{
		TDSRole tdsRole;
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(generateTDSRoleJp);
			try {
				try {
					_log.info("Enter.");

					as = (Attributes) as.clone();

					tdsRole = new TDSRole(as);
					_log.info("DN : " + dn);
				} catch (Exception e) {
					// Every exception, checked or not, reaches this first advice. A
					// NamingException is then caught again by the outer block and also goes to the
					// second advice, so it is reported twice before it leaves the method.
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(generateTDSRoleJp);
		}
		return tdsRole;
	}

	/**
	 * Drops tdsRoleName and replaces any objectclass values with top, organizationalRole or
	 * accessRole, and torlavexRole. For example, on Apache Directory Server the objectclass
	 * becomes top, organizationalRole, torlavexRole.
	 */
	public static TDSRole mapSunoneTDSRolesAttributes(Attributes as, String dn) throws NamingException
	{
		TDSRole tdsRole = null;
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(mapSunoneTDSRolesAttributesJp);
			try {
				try {
					_log.info("Entered..");

					_log.info("Mapping started");

					// The removals act on the clone, so the caller's set keeps its objectclass and
					// tdsRoleName. Whatever values these held are discarded, not merged into the
					// new objectclass.
					Attributes atts = (Attributes) as.clone();
					atts.remove("objectclass");
					atts.remove("tdsRoleName");


					Attribute aOclass = new BasicAttribute("objectclass");
					aOclass.add("top");
					// Add appropriate role to Objectclass based on the directory
					if(TDSUtil.isApacheDirectoryServer())
						aOclass.add("organizationalRole");
					else
						aOclass.add("accessRole");
					aOclass.add("torlavexRole");

					atts.put(aOclass);
					_log.info("Mapping finished");

					// generateTDSRole clones atts once more, so this working copy is not handed on
					// as it is.
					tdsRole = generateTDSRole(atts, dn);
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(mapSunoneTDSRolesAttributesJp);
		}
		return tdsRole;
	}

	private static void initJoinPoints() {
	try {
		// If Class.forName or anything else here throws, the throwable leaves the static
		// initializer through rethrow. A throwable that is not an Error then surfaces as
		// ExceptionInInitializerError for this class.
		Factory factory = new Factory("<Unknown>", Class.forName("com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirRoleFactory"));
		// The modifier string 9 is public plus static (1 + 8), which matches both wrapped methods.
		generateTDSRoleJp = factory.makeSJP("method-execution",
				factory.makeMethodSig("9",
						"generateTDSRole",
						"com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirRoleFactory",
						"javax.naming.directory.Attributes:java.lang.String:",
						"arg0:arg1:",
						"javax.naming.NamingException:",
						"com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole"), 0);
		mapSunoneTDSRolesAttributesJp = factory.makeSJP("method-execution",
				factory.makeMethodSig("9",
					"mapSunoneTDSRolesAttributes",
					"com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirRoleFactory",
					"javax.naming.directory.Attributes:java.lang.String:",
					"arg0:arg1:",
					"javax.naming.NamingException:",
					"com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole"), 0);
	} catch(Throwable t) {
		throw rethrow(t);
	}
	}

	// Rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Because T is erased, the cast is unchecked at run time, so a checked throwable passes
		// through without being declared or wrapped. The method never returns normally.
		throw (T) thrown;
	}

}
