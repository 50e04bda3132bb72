/*
 * Wraps a copy of a directory entry's attributes in a TDSPreferenceExtension and records the
 * entry's DN on it. Each call is bracketed by a logging aspect's before and after advice, and
 * failures are passed through an exception-handling aspect. The static join point used for both is
 * built once, when the class loads.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TDSDirPreferenceExtFactory extends TDSObject
{
	 static 
    {
	   initJoinPoints();

    }
	public static TDSPreferenceExtension generatePreferenceExt( Attributes atts, String DN ) throws NamingException
	{
		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771( generatePreferenceExtJoinPoint );
			try
			{
				try
				{
					TDSPreferenceExtension prefExt = null;
					// Cloning keeps the caller's Attributes out of the new object. A null atts
					// throws a NullPointerException here, which still passes the handlers below.
					atts = (Attributes)atts.clone();
					prefExt = new TDSPreferenceExtension( atts );
					prefExt.setDN( DN );

					return prefExt;
				}
				catch( Exception e )
				{
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62( e );
					// Rethrowing e keeps its type, so a NamingException also reaches the outer
					// handler, while a runtime exception skips it.
					throw e;
				}
			}
			catch( NamingException e )
			{
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046( e );
				throw e;
			}
		}
		finally
		{
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771( generatePreferenceExtJoinPoint );
		}
	}
	
    /* Static join point passed to the logging aspects for generatePreferenceExt.  */
    private static JoinPoint.StaticPart generatePreferenceExtJoinPoint;
    private static void initJoinPoints() {
        try {
            Factory AjcFactory= new Factory("<Unknown>",Class.forName("com.torlavex.tds.engine.ldap.jndi.TDSDirPreferenceExtFactory"));
    	    // The modifier code "9" is public plus static (1 + 8 in java.lang.reflect.Modifier).
    	    // The name, parameter types and return type given here must change along with the
    	    // method's signature.
    	    generatePreferenceExtJoinPoint=AjcFactory.makeSJP("method-execution", AjcFactory.makeMethodSig("9", "generatePreferenceExt", "com.torlavex.tds.engine.ldap.jndi.TDSDirPreferenceExtFactory", "javax.naming.directory.Attributes:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension"), 0);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    	}

    /* Rethrows any throwable unchanged without declaring it.  */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
