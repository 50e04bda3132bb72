/*
 * Builds a TDSVersion from a copy of the given directory attributes. A logging aspect is told
 * before and after each call, and failures go to an exception-handling aspect before they are
 * rethrown unchanged. The join point for these calls is set up once, in the static initializer.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TDSDirVersionFactory extends TDSObject
{
   public static final String SCCS_ID = "@(#) %full_filespec:  TDSDirVersionFactory.java!3:java:1 %";


    static
    {
	   initJoinPoints();

    }
	public static TDSVersion generateTDSVersion( Attributes atts ) throws NamingException
	{
		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771( generateVersionJoinPoint );
			try
			{
				try
				{
					TDSVersion ver = null;
					// A null atts throws a NullPointerException here. It goes through the first
					// exception handler only, since it is not a NamingException.
					atts = (Attributes)atts.clone();		
					ver = new TDSVersion( atts );
					
					return ver;
				}
				catch( Exception e )
				{
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62( e );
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
			// This runs on every exit, including when the before advice or the factory call
			// throws.
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771( generateVersionJoinPoint );
		}
	}

    /* Static join point passed to the logging aspects for generateTDSVersion.  */
    private static JoinPoint.StaticPart generateVersionJoinPoint;
    
    private static void initJoinPoints() {
        try {
            Factory AjcFactory= new Factory("<Unknown>",Class.forName("com.torlavex.tds.engine.ldap.jndi.TDSDirVersionFactory"));
            generateVersionJoinPoint=AjcFactory.makeSJP("method-execution", AjcFactory.makeMethodSig("9", "generateTDSVersion", "com.torlavex.tds.engine.ldap.jndi.TDSDirVersionFactory", "javax.naming.directory.Attributes:", "arg0:", "javax.naming.NamingException:", "com.torlavex.tds.engine.ldap.jndi.TDSVersion"), 0);
        } catch (Throwable t) {
            // rethrow's type parameter is inferred as RuntimeException, which is why this compiles
            // without declaring the checked exceptions that Class.forName and the factory can
            // throw.
            throw rethrow(t);
        }
         	}

    /* Rethrows any throwable unchanged without declaring it.  */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
