package com.torlavex.tds.aspectJ;

import com.torlavex.tds.logger.TDSLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * This Class is an aspect used to hold advice for logging Lib Call.
 * It logs the entry and exit of each lib method.
 */
@Aspect  public class AspectLibLogging
{

	/**
	 *  the tdsLogger object for print Logs.
	 */
	 public Logger _tdsLibLog = TDSLogger.getInstance().getTLSLDAPLibLogger();

	/**
	 * The one instance the woven code calls through aspectOf().
	 */
	private static final AspectLibLogging _instance = new AspectLibLogging();

	public static AspectLibLogging aspectOf()
	{
		return _instance;
	}

	/**
	 * This is the point cut for jndi calls
	 */
	@Pointcut("execution(* com.torlavex.tds.engine.ldap.jndi..*(..))")
		void jndi()
		{
	
		}

	/**
	 * This is the point cut for crypto calls
	 */
	@Pointcut("execution(* com.torlavex.tds.crypto.javautil..*(..))")
		void crypto()
		{

		}

	/**
	 * This is the point cut for migration calls
	 */
	@Pointcut("execution(* com.torlavex.tds.migration..*(..))")
		void migration()
		{

		}

	/**
	 * This is the point cut for node calls
	 */
	@Pointcut("execution(* com.torlavex.tds.node..*(..))")
		void node()
		{

		}
 

		
		/**
		 * This is the point cut for Loggers calls
		 */
		@Pointcut("execution(* com.torlavex.tds.aspectJ..*(..))")
		void aspectLogger()
		{
			
		}
		
		
	/**
	 * This is the combined point cut for all lib calls
	 */
	@Pointcut("((jndi() || (crypto() || (migration() || node()))) && !aspectLogger())")
		void LibCalls()
		{

		}

	/**
	 * This is the advice before lib call
	 */
	@Before("LibCalls()")
		public void before(JoinPoint.StaticPart jp) 
		{
			// Runs on entry to every method in the jndi, crypto.javautil, migration and node
			// packages. The aspectJ package is excluded so these advices never trace themselves.
			_tdsLibLog.log(Level.FINEST, "CRRDB9999T : Method Enter : " + jp.getSignature().toString());
		}

	/**
	 * This is the advice after lib call
	 */
	@After("LibCalls()")
		public void after(JoinPoint.StaticPart jp)
		{
	
		// After advice fires on both normal return and a thrown exception, so every logged entry
		// gets a matching exit line.
		_tdsLibLog.log(Level.FINEST, "CRRDB9998T : Method Exit : " + jp.getSignature().toString());

	 }

	/**
	 * Entry points called by the woven code.
	 */
	public void ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(JoinPoint.StaticPart jp)
	{
		before(jp);
	}

	public void ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(JoinPoint.StaticPart jp)
	{
		after(jp);
	}

}
