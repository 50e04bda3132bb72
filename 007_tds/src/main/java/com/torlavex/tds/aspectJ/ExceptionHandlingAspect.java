package com.torlavex.tds.aspectJ;

import com.torlavex.tds.logger.TDSLogger;

import javax.naming.NamingException;

import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * This Class is an aspect used to hold advice. It collects Exception, if thrown and logs them.
 */
@Aspect public class ExceptionHandlingAspect {
	
	private TDSLogger loggerinstance = TDSLogger.getInstance();
	//Flag to validate whether the exception is already logged.
	public static boolean isExceptionAlreadyLogged = false;
	/**
	 * Shared by every instance and thread, and holds only the most recently logged exception.
	 */
	private static Exception lastException;

	/**
	 * The one instance the woven code calls through aspectOf().
	 */
	private static final ExceptionHandlingAspect _instance = new ExceptionHandlingAspect();

	public static ExceptionHandlingAspect aspectOf()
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
	 * This is the combined point cut for all core lib calls
	 */
	@Pointcut("(jndi() || (crypto() || (migration() || node())))")
	void namingExInLib()
	{

	}

	/**
	 * This is the point cut for calls from ui 
	 */
	@Pointcut("execution(* com.torlavex.tds.ui..*(..))")
	void namingExInRDA()
	{

	}
	
	/**
	 * This is the combined point cut for all lib calls
	 */
	@Pointcut("(namingExInLib() || namingExInRDA())")
	void all()
	{

	}

	/**
	 * This is the advice that is advised for aspectLib calls
	 */
	@AfterThrowing(pointcut = "all()", throwing = "exception") 
    public void logAll(Exception exception)
	{
		// Throwable keeps Object identity equality. This skips the same exception object rethrown
		// through outer advised frames, and the second advice that fires when logAll and a
		// NamingException advice match one join point. A different exception in between causes a
		// repeat to be logged again.
		if(!exception.equals(lastException)) {
			lastException = exception;
			loggerinstance.LogExceptions(exception, null);  
		}
    }

	/**
	 * This is the advice that is advised for aspectLib calls
	 */
	@AfterThrowing(pointcut = "namingExInLib()", throwing = "exception") 
    public void logNamingExInLib(NamingException exception)
	{
		// Same once-per-exception check as logAll.
		if(!exception.equals(lastException)) {
			lastException = exception;
			loggerinstance.LogExceptions(exception, null);  
		}
    }

	/**
	 * This is the advice that is advised for RDA
	 */
	@AfterThrowing(pointcut = "namingExInRDA()", throwing = "exception") 
    public void logNamingExInRDA(NamingException exception)
	{
		if(!exception.equals(lastException)) {
			lastException = exception;
			loggerinstance.LogExceptions(exception, null);  
		}
    }

	/**
	 * Entry points called by the woven code.
	 */
	public void ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(Exception exception)
	{
		logAll(exception);
	}

	public void ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(NamingException exception)
	{
		logNamingExInLib(exception);
	}
}
