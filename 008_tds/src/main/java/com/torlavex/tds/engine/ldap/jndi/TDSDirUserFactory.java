package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSUtil;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TDSDirUserFactory extends TDSObject
{
	public final static String SCCS_ID = "@(#) %full_filespec:  TDSDirUserFactory.java!2:java:1 %";
   
	static
    {
	   initJoinPoints();

    }
	public static TDSUser generateTDSUser( Attributes atts, String DN ) throws NamingException
	{
		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771( generateUserJoinPoint );
			Attributes filteredAtts = null;
			TDSUser user = null;
			Attribute attr = null;		
			try
			{
				try
				{
					// The filtered set ignores case, so IDs that differ only in case share one
					// slot, and the later one replaces the earlier.
					try
					{
						/* Initialize the filtered attribute set to hold the attributes for the user object.  */
						filteredAtts = new BasicAttributes( true );
						
						/* Cycle through each of the attributes specified for the user.  */
						for ( NamingEnumeration attrs = atts.getAll(); attrs.hasMore();  )
						{
							/* Get the next attribute in the list then add it to the set of filtered attributes.  */
							attr = (Attribute)attrs.next();
							// Only the first value is tested, so a multi-valued attribute whose
							// first value is an empty string is dropped whole.
							filteredAtts.put( attr );
							
							/* If the attribute's value is a String and is equivalent to "" then remove it out of the
							 * attribute list.  */
							if ( attr.get() instanceof String && attr.get().toString().equals( "" ) )					
								filteredAtts.remove( attr.getID() );
						}			
					}
					catch( NamingException e )
			        {
						// The exception is only logged. The loop stops there, and the attributes
						// gathered so far are still used to build the user.
						_log.info( "NAMING EXCEPTION..." + e.getMessage() );
			        }
					
					/* If the filtered attributes where identified then use them instead of the actual set.
					 * If filtered set of attributes do not exist use the actual set of attributes.  */
					if( filteredAtts != null )
						atts = filteredAtts;
						
			        user = new TDSUser( atts );
					/* Set the DN of the object used for later contextual operations.  */
					user.setDN( DN );

					return user;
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771( generateUserJoinPoint );
		}
	}
	
	/**
	 * Special dummy object for the Corporate User prep.
	 * @param atts Attributes
	 * @param DN String
	 * @return TDSUser
	 * @throws NamingException
	 */
	public static TDSUser generateCorporateUser( Attributes atts, String DN, LdapContext ctx) throws NamingException
	{
		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771( generateCorporateUserJoinPoint );
			try
			{
				try
				{
					TDSUser user = null;

					String logonAttrib = "";
					String cn = null;
					String uid = "";
					String sn = "";
					String tdsSYNERGYUserName = "";
					
					/* Clone the user's attributes and get the current set of attributes.  */
					atts = (Attributes) atts.clone();		

					/* Get the configured user logon attribute for the server.  */
					try
					{			
						// On TDSException only a stack trace is printed. logonAttrib stays empty,
						// so uid below keeps its empty default.
						logonAttrib = TDSManager.getInstance().getUserLogonAttribute( ctx );
					}
					catch( TDSException e )
					{
						e.printStackTrace();
					}		
					if ( atts == null )
						_log.info( "User Attributes null" );
					
					/* Output the Log On Attribute name that will be used to identify the logon name
					 * within the context of the application.  */
					_log.finer( "UserLogOn attribute name is set to " + logonAttrib );
					
					/* Grab the logon attribute for the User object.  */
					try
					{			
						// Any failure, including a missing logon attribute, is swallowed and
						// leaves uid empty.
						if ( logonAttrib != null )
							uid = (String)atts.get( logonAttrib ).get();
					}
					catch ( NamingException e )
					{
						/* ignore */
					}
					catch ( Exception e )
					{
						/* ignore */
					}
					
					// Grab the Common Name for the corporate user.
					Attribute cnAttr = atts.get( "cn" );
					// Unlike the lookups around it, this read is not guarded, so a non-String cn
					// value propagates as an exception through the handlers.
					if ( cnAttr != null )
						cn = (String)cnAttr.get();
					
					/*  Get the current user's tdsSYNERGYUserName */
					try
					{			
						// A missing attribute or failed read leaves the name empty, and the check
						// below treats that like an absent name.
						tdsSYNERGYUserName = (String)atts.get( "tdsSYNERGYUserName" ).get();
					}
					catch ( NamingException e )
					{
						/* ignore */
					}
					catch ( Exception e )
					{
						/* ignore */
					}
					
					/* If tdsSYNERGYUserName is empty, then set tdsSYNERGYUserName as per the logonAttribute,
					 * only if the value of logonAttribute is ASCII
					 */
					if((tdsSYNERGYUserName == null || tdsSYNERGYUserName.equals("") || tdsSYNERGYUserName.isEmpty()) 
					   && TDSUtil.checkForASCII(uid)){
						// Written to the clone only; the caller's attribute set is unchanged.
						atts.put("tdsSYNERGYUserName", uid);
					}

					/*  Setting a missing cn to the logon value, and missing uid and sn to the Common Name */
					if(atts.get( "cn" ) == null) {
						// cn is filled first because uid and sn below default to cn. Example: with
						// only a logon value "jdoe" under another attribute, cn, uid and sn all
						// become "jdoe". With no logon value either, all three are empty.
						atts.put("cn", uid);
						cn = uid;
					}
					
					if(atts.get( "uid" ) == null) {
						atts.put("uid", cn);
					}
					if(atts.get( "sn" ) == null) {
						atts.put("sn", cn);
					}

					// The DN is set after construction, so the constructor never sees it.
					user = new TDSUser( atts );
					/* Set the DN of the object used for later contextual operations.  */
					user.setDN( DN );
					
					return user;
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771( generateCorporateUserJoinPoint );
		}
	}
	
    /* Static join points passed to the logging aspects for the factory methods.  */
    private static JoinPoint.StaticPart generateUserJoinPoint;
    private static JoinPoint.StaticPart generateCorporateUserJoinPoint;

    private static void initJoinPoints() {
        try {
    	    Factory AjcFactory= new Factory("<Unknown>",Class.forName("com.torlavex.tds.engine.ldap.jndi.TDSDirUserFactory"));
    		generateUserJoinPoint=AjcFactory.makeSJP("method-execution", AjcFactory.makeMethodSig("9", "generateTDSUser", "com.torlavex.tds.engine.ldap.jndi.TDSDirUserFactory", "javax.naming.directory.Attributes:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "com.torlavex.tds.engine.ldap.jndi.TDSUser"), 0);
    		// The parameter list includes LdapContext and must match generateCorporateUser's
    		// signature.
    		generateCorporateUserJoinPoint=AjcFactory.makeSJP("method-execution", AjcFactory.makeMethodSig("9", "generateCorporateUser", "com.torlavex.tds.engine.ldap.jndi.TDSDirUserFactory", "javax.naming.directory.Attributes:java.lang.String:javax.naming.ldap.LdapContext:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "com.torlavex.tds.engine.ldap.jndi.TDSUser"), 0);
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
