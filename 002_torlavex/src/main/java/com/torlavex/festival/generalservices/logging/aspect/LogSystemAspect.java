/*
 * Around-advice that sets a resource-manager logging ID on the shared log context before the
 * intercepted call proceeds, and clears it after the call returns its value.
 */
package com.torlavex.festival.generalservices.logging.aspect;

import com.torlavex.festival.generalservices.PublicContextHolder;
import com.torlavex.festival.generalservices.logging.LogContext;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class LogSystemAspect 
{
    public Object setupRMLogId(ProceedingJoinPoint preceedingJoinPoint) throws Throwable
    {
	LogContext logContext = PublicContextHolder.getLogContext();
	logContext.setRmLoggingId();
	Object retVal = preceedingJoinPoint.proceed();
	logContext.clearRmLoggingId();
	return retVal;
    }
}
