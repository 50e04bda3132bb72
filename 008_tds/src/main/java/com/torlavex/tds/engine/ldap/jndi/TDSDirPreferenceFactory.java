/*
 * Creates a TDSPreference from a copy of a directory entry's attributes and stamps it with the
 * entry's DN. Entry and exit are reported to a logging aspect, and any exception goes to an
 * exception-handling aspect before it is rethrown. The join point that both aspects receive is
 * prepared once, in the static initializer.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TDSDirPreferenceFactory extends TDSObject
{
	/**
	 * This runs before any call to generatePreferenceObject, so the join point passed to the
	 * advice is already set. The field has no initializer that could overwrite it later.
	 */
	static 
    {
	   initJoinPoints();

    }
	public static TDSPreference generatePreferenceObject( Attributes atts, String DN ) throws NamingException
	{
		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771( generatePreferenceObjectJoinPoint );
			try
			{
				try
				{
					TDSPreference pref = null;

					atts = (Attributes)atts.clone();
					pref = new TDSPreference( atts );
					// The DN is set after construction, so the constructor sees only the
					// attributes.
					pref.setDN( DN );	

					return pref;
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771( generatePreferenceObjectJoinPoint );
		}
	}

    /* Static join point passed to the logging aspects for generatePreferenceObject.  */
    private static JoinPoint.StaticPart generatePreferenceObjectJoinPoint;
    private static void initJoinPoints() {
        try {
    	    Factory AjcFactory= new Factory("<Unknown>",Class.forName("com.torlavex.tds.engine.ldap.jndi.TDSDirPreferenceFactory"));
    		generatePreferenceObjectJoinPoint=AjcFactory.makeSJP("method-execution", AjcFactory.makeMethodSig("9", "generatePreferenceObject", "com.torlavex.tds.engine.ldap.jndi.TDSDirPreferenceFactory", "javax.naming.directory.Attributes:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "com.torlavex.tds.engine.ldap.jndi.TDSPreference"), 0);
        } catch (Throwable t) {
            // Class.forName can throw a checked ClassNotFoundException. rethrow passes it on
            // unchanged without a throws clause, and a failure here makes class initialization
            // fail.
            throw rethrow(t);
        }
    	}

    /* Rethrows any throwable unchanged without declaring it.  */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
	
}
