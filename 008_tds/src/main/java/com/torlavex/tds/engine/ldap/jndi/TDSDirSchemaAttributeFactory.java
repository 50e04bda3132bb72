/*
 * Turns a schema attribute definition, given as a set of directory attributes, into a
 * TDSSchemaAttribute built from a copy of that set, and logs entry and exit at info level. Each
 * call is wrapped by a logging aspect's before and after advice, and exceptions pass through an
 * exception-handling aspect on the way out. The static join point used by both is made once, at
 * class load.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TDSDirSchemaAttributeFactory extends TDSObject
{
   public final static String SCCS_ID = "@(#) %full_filespec:  TDSDirSchemaAttributeFactory.java!3:java:1 %";

    static 
    {
	   initJoinPoints();

    }
	public static TDSSchemaAttribute generateTDSSchemaAttribute( Attributes atts ) throws NamingException
	{
		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771( generateSchemaAttributeJoinPoint );
			try
			{
				try
				{
					_log.info( "Enter." );
					TDSSchemaAttribute atr = null;
					atts = (Attributes)atts.clone();		
					atr = new TDSSchemaAttribute( atts );
					// This is reached only when construction succeeds. A failure skips this
					// message but still triggers the after advice in finally.
					_log.info( "Exit." );
					return atr;
				}
				catch( Exception e )
				{
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62( e );
					throw e;
				}
			}
			catch( NamingException e )
			{
				// Only a NamingException gets here, after it has already passed the first handler,
				// so the exception aspect receives it twice.
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046( e );
				throw e;
			}
		}
		finally
		{
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771( generateSchemaAttributeJoinPoint );
		}
	}
   
    /* Static join point passed to the logging aspects for generateTDSSchemaAttribute.  */
    private static JoinPoint.StaticPart generateSchemaAttributeJoinPoint;
    private static void initJoinPoints() {
        try {
            Factory AjcFactory= new Factory("<Unknown>",Class.forName("com.torlavex.tds.engine.ldap.jndi.TDSDirSchemaAttributeFactory"));
            // Each parameter type in this string ends with a colon, so a one-argument method is
            // written "javax.naming.directory.Attributes:".
            generateSchemaAttributeJoinPoint=AjcFactory.makeSJP("method-execution", AjcFactory.makeMethodSig("9", "generateTDSSchemaAttribute", "com.torlavex.tds.engine.ldap.jndi.TDSDirSchemaAttributeFactory", "javax.naming.directory.Attributes:", "arg0:", "javax.naming.NamingException:", "com.torlavex.tds.engine.ldap.jndi.TDSSchemaAttribute"), 0);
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
