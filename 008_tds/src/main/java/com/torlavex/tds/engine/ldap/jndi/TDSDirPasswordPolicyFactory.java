/*
 * Builds a TDSPasswordPolicy from a copy of a directory entry's attributes, then has it load
 * Tivoli policy settings through the given LDAP context. Each call is bracketed by a logging
 * aspect's before and after advice, and failures are passed to an exception-handling aspect on the
 * way out. The static join point that these aspects receive is created once, when the class loads.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;
import com.torlavex.tds.common.TDSException;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TDSDirPasswordPolicyFactory extends TDSObject
{
   /**
    * The join point field has no initializer of its own, so this assignment stands; adding "=
    * null" to that field would reset it after this block runs.
    */
   static 
    {
	   initJoinPoints();

    }
   public static final String SCCS_ID = "@(#) %full_filespec:  TDSDirPasswordPolicyFactory.java!4:java:1 %";

	public static TDSPasswordPolicy generateTDSPasswordPolicy( LdapContext ctx, Attributes atts ) throws NamingException
	{
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771( generatePolicyJoinPoint );
         try
         {
            try
            {
               _log.info( "Enter." );
               TDSPasswordPolicy pp = null;
               // The constructor gets a copy, not the caller's Attributes instance. A null atts
               // throws a NullPointerException here.
               atts = (Attributes)atts.clone();
               pp = new TDSPasswordPolicy( atts );
               try
               {
                  pp.updateTivoliPasswordPolicy(ctx);
               }
               catch(TDSException te)
               {
                  // Turns the configuration failure into the declared NamingException, which then
                  // passes both exception handlers below before it reaches the caller.
                  throw new NamingException("Tivoli Password Policy has not been configured.");
               }

               _log.info( "Exit." );
               return pp;
            }
            catch( Exception e )
            {
               // Every exception, checked or runtime, reaches this handler first. Only a
               // NamingException goes on to the second handler, and the finally advice runs in
               // every case.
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
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771( generatePolicyJoinPoint );
      }
	}

    /* Static join point passed to the logging aspects for generateTDSPasswordPolicy.  */
    private static JoinPoint.StaticPart generatePolicyJoinPoint;
    private static void initJoinPoints() {
        try {
    	    Factory AjcFactory= new Factory("<Unknown>",Class.forName("com.torlavex.tds.engine.ldap.jndi.TDSDirPasswordPolicyFactory"));
    		generatePolicyJoinPoint=AjcFactory.makeSJP("method-execution", AjcFactory.makeMethodSig("9", "generateTDSPasswordPolicy", "com.torlavex.tds.engine.ldap.jndi.TDSDirPasswordPolicyFactory", "javax.naming.ldap.LdapContext:javax.naming.directory.Attributes:", "arg0:arg1:", "javax.naming.NamingException:", "com.torlavex.tds.engine.ldap.jndi.TDSPasswordPolicy"), 0);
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
