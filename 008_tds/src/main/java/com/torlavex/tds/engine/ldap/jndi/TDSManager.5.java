package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSInvalidCredentialsException;
import com.torlavex.tds.logger.TDSLogger;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class TDSManager extends TDSObject implements TLSClientInterface
{
	// Search bases for each search type
	protected Vector<String> 	_peopleSearchBase     = null;
	protected Vector<String> 	_groupSearchBase	  = null;
	protected Vector<String>	_changeSearchBase	  = null;
	protected Vector<String> 	_focalPointSearchBase = null;
    
    private TDSPartition _tdsPartition;

	private TDSUser authenticateOSUser(LdapContext ldapContext, TDSUser tdsUser, String password) throws NamingException, TDSException
	{	
		try
		{
			final String uid = tdsUser.getAttrIdVal("uid");
			// Any failure here, including a response of another type, is rethrown as
			// AuthenticationException carrying only the message. Success is signalled just by
			// returning tdsUser.
			final TDSOSExtendedResponse extendedResponse = (TDSOSExtendedResponse) ldapContext.extendedOperation(
			new TDSOSExtendedRequest(uid, password));
			_log.info(" Ext Response ID is: " + extendedResponse.getID());
	
		}
		catch(Exception e)
		{
			throw new AuthenticationException(e.getMessage());
		}			
	
		return tdsUser;
	}
	
	private TDSUser authenticateApacheOSUser(LdapContext ldapContext, TDSUser tdsUser, String password) throws NamingException, TDSException
	{	
		Properties properties = null;
		LdapContext userCtx = null;
		try
		{
			final String uid = tdsUser.getAttrIdVal("uid");
			// The environment is cloned so these overrides do not change the caller's context.
			// Pooling is turned off so this bind opens its own connection and is not kept in the
			// pool.
			properties = (Properties)ldapContext.getEnvironment().clone();
			properties.put("com.sun.jndi.ldap.connect.pool", "false");
			properties.put(Context.SECURITY_AUTHENTICATION,"SIMPLE");
			properties.put(Context.SECURITY_PRINCIPAL, "uid=osuser,ou=people,dc=torlavex,dc=com");
			// The credential is the uid and the password joined by a colon; uid "u1" and password
			// "p1" give "u1:p1". The bind itself is always made as the fixed principal above.
			properties.put(Context.SECURITY_CREDENTIALS, uid + ":" + password);
			// Creating the context performs the bind. A rejected bind is reported as
			// TDSInvalidCredentialsException, and any other NamingException propagates unchanged.
			userCtx = new InitialLdapContext(properties,null);
		}
		catch(AuthenticationException e)
		{
			_log.log(Level.SEVERE,"RDS apache OS authentication failed! ",e);
			throw new TDSInvalidCredentialsException(e);
		}
		finally
		{
			// The context exists only to prove the credentials, so it is closed at once. On
			// success tdsUser is returned unmodified.
			if (userCtx != null)
			{
				userCtx.close();
				userCtx = null;
				properties = null;
			}
		}
		return tdsUser;
	}

	public boolean canTDSUserChangePassword(LdapContext ldapContext, String dnUser) throws TDSException, NamingException 
	{
		boolean status;

		status = PasswordManager.canUserChangePassword(dnUser,ldapContext);
		
		return status;
	}
	
	public Vector<String> getTDSPeopleSearchBase(LdapContext ldapContext) throws TDSException
	{
		 _log.info("Enter");
		// The field itself is returned, so callers share this Vector with the manager.
		return _peopleSearchBase;
	}
	
	public Vector<String> getTDSGroupSearchBase(LdapContext ldapContext) throws TDSException
	{
		 _log.info("Enter");
		return _groupSearchBase;
	}
	
	public Vector<String> getTDSApplicationDataSearchBase(LdapContext ldapContext, short containerType) throws TDSException 
	{
		   Vector<String> apSearchBase = null;
		   // Container type 101 maps to the change bases and 100 to the focal point bases. Any
		   // other value yields null.
		   switch(containerType)
		   {
			   case 101:
			   apSearchBase = _changeSearchBase;
			   break;
			   case 100:
			   apSearchBase = _focalPointSearchBase;
			   break;
		   }
		   return apSearchBase;
	}
		
	public String getUserRDN(LdapContext ldapContext ) throws TDSException 
	{
		return "UID";
	}
	
		//it handles the closing of the ldapContext passed in the LDAPContext parameter
	 public void releaseTDSContext(LdapContext ldapContext ) throws NamingException 
	 {
		 try 
		 {
			_log.info("Enter...");
			 ldapContext.close();
			 _log.info("Released Context...");
		 } 
		 catch (NamingException e) 
		 {
			// A close failure is logged and then rethrown to the caller.
			_log.log(Level.SEVERE,"LDAP Context Close Error!",e);
			throw e;
		 }
	 }
	 
	 public void uninitializeClientLib() throws TDSException 
	 {
		// nothing to clean up
	 }
	 
	 public TDSNamingEnumeration tdssearch(LdapContext ldapContext,String userSpecifiedFilter, String[] attrsToGet,short userSpecifiedSearchType, Vector<TDSPartition> partitions ) throws NamingException
	 {
		TDSNamingEnumeration localSearchResults =null ;
		 TDSNamingEnumeration searchResults;
		 switch(userSpecifiedSearchType)
		 {
		 	case 5:
			    case 6:
			         // application data searches go to the application registry
			         searchResults = getAppRegistryManager().tdssearch(ldapContext,userSpecifiedFilter, attrsToGet, userSpecifiedSearchType);
			         break;
			    case 7:
			         searchResults = tdsRoleSearch( ldapContext,userSpecifiedFilter, attrsToGet);
			         break;
			
			    default:
			    TDSLogger.getInstance().printFilters("Filter Sending for tdssearch ",userSpecifiedFilter);

			         try
			         {
			             //Add the mandatory attributes needed to build ID element for the result set.
			             
			             attrsToGet = TDSManagerHelper.addMandatorySrchAttrsIfMissing(attrsToGet,userSpecifiedSearchType,
						      getConfigSettings(ldapContext).isCorporateMode());
						 boolean isCorpMode = getConfigSettings(ldapContext).isCorporateMode();
			             if(isCorpMode) //cororate mode
			             {
							 
							 // With no partitions given, the base partition is used. Otherwise the
							 // first non-null TDSPartition wins. If every element is null,
							 // _tdsPartition keeps whatever an earlier call left in it.
							 if((partitions==null)|| (partitions.size()==0))
			                  _tdsPartition = TDSManagerHelper.partitionExists(ldapContext); //_tdsPartition is the basePartition now
							 else
							 {
								 for (int i = 0; i < partitions.size(); i++) 
								 {
									 if(partitions.get(i)==null)
										continue;
									 else
									 {
										 if((partitions.get(i)) instanceof TDSPartition)
										 {
											 _tdsPartition = (TDSPartition) partitions.get(i);
											 break;
										 }
									 }
								 }		
								 
							}
							 
			                 TDSLogger.getInstance().printFilters("Filter Sending for tdsSearchCorporateMode ",userSpecifiedFilter);

			                 // tdsSearchCorporateMode reads _tdsPartition, so the partition must
			                 // be chosen before this call.
			                 localSearchResults =tdsSearchCorporateMode(ldapContext,userSpecifiedFilter, attrsToGet,
			                 userSpecifiedSearchType);
							 
							 TDSLogger.getInstance().printFilters("Filter Sending for combineWithLocalUsers for local Search ",userSpecifiedFilter);
							 // Corporate and local searches return here directly. searchResults is
							 // assigned only for types 5 to 7.
							 return combineWithLocalUsers(localSearchResults,ldapContext,userSpecifiedFilter, attrsToGet, userSpecifiedSearchType);
			             }
			             else //local mode
			             {
			                 TDSLogger.getInstance().printFilters("Filter Sending for tdsSearchNonCorporateMode ",userSpecifiedFilter);
							
			                 return tdsSearchNonCorporateMode(ldapContext,userSpecifiedFilter, attrsToGet,
			                 userSpecifiedSearchType);
			             }
			             
			         }
			         catch(NamingException nEx)
			         {
				    	 _log.info(nEx.toString(true));
				    	 throw nEx;
			         }
		 }
		 return searchResults;
	 }
	 
   	private TDSNamingEnumeration combineWithLocalUsers(TDSNamingEnumeration localSearchResults,LdapContext ldapContext,String userSpecifiedFilter, 
		   String[] attrsToGet, short userSpecifiedSearchType)
        throws NamingException
       {

           // local RDS users are added only for these search types on servers of at least the given version
           if(((userSpecifiedSearchType == 0)||(userSpecifiedSearchType == 8))&&
                 ((((!this.isApacheDirectoryServer())&& getServerVersion(ldapContext).compareTo("5.2.0.0") >= 0))||
                   (this.isApacheDirectoryServer() && getServerVersion(ldapContext).compareTo("5.1.0.0") >= 0)))
           {
			   TDSNamingEnumeration  localResultsTM = tdsSearchNonCorporateMode(ldapContext,userSpecifiedFilter, attrsToGet,
                     userSpecifiedSearchType) ;
               // Local hits are appended to the corporate results. If there are none, the local
               // search is retried only when the filter is non-empty.
               if(localResultsTM.hasMore() )
               {
                   localSearchResults.appendTDSNamingEnumeration(localResultsTM);
                }
               else if (userSpecifiedFilter != null && userSpecifiedFilter.length() > 0)
               {
                   // retry the local search with the logon attribute replaced by uid
                   try
                   {
                       String logon = getUserLogonAttribute(ldapContext);
                       Pattern p = Pattern.compile((logon + "="), Pattern.CASE_INSENSITIVE);
                       Matcher m = p.matcher(userSpecifiedFilter);
                       // The retry happens only if the logon attribute occurs in the filter and is
                       // not already uid. Every occurrence is replaced, ignoring case: with logon
                       // "cn", "(cn=abc)" becomes "(uid=abc)".
                       if (m.find() && !logon.equals("uid"))
                       {
                           String modifiedFilter = m.replaceAll("uid=");
                           localResultsTM = tdsSearchNonCorporateMode(ldapContext,modifiedFilter, attrsToGet,
                                   userSpecifiedSearchType);
                           localSearchResults.appendTDSNamingEnumeration(localResultsTM);
                       }
                   }
                   catch(TDSException tdsex)
                   {
                       // A TDSException here is only logged, and the corporate results are still
                       // returned.
                       _log.info(tdsex.toString()); 
                   }
               }
            }        
		 return localSearchResults;
    }

	/**
  * Handles all LDAP searches.
  *
  * @param ldapContext Type LdapContext - The context to search with
  * @param userSpecifiedFilter Type String - The caller specified search filter
  * @param attrsToGet Type String[] - Set of attribute names to include in the result set
  * @param userSpecifiedSearchType Type short - Constant value specifying the search type
  *
  * @exception NamingException if an error occurs during ldap result generation
  */
       public TDSNamingEnumeration tdssearch(LdapContext ldapContext,String userSpecifiedFilter,String[] attrsToGet,short userSpecifiedSearchType)
                throws NamingException
       {            
            TDSNamingEnumeration searchResults;   
            
            switch(userSpecifiedSearchType)
            {
       	 		case 5:
       	        case 6:
       	             // application data searches go to the application registry
       	             searchResults = getAppRegistryManager().tdssearch(ldapContext,userSpecifiedFilter, attrsToGet, userSpecifiedSearchType);
       	             break;
       	        case 7:
       	             searchResults = tdsRoleSearch( ldapContext,userSpecifiedFilter, attrsToGet);
       	             break;
       	
       	        default:
				        TDSLogger.getInstance().printFilters("Filter Sending for tdssearch ",userSpecifiedFilter);
       	        	 	// Passing null partitions makes corporate mode use the base partition.
       	        	 	searchResults = tdssearch(ldapContext,userSpecifiedFilter, attrsToGet,userSpecifiedSearchType,null);
       	        
       	        }
            return   searchResults;
                  
       }
    
    /**
    * Runs the corporate-mode search against the current partition.
    */
   private TDSNamingEnumeration tdsSearchCorporateMode(LdapContext ldapContext,String filter, 
                                               String[] attrsToGet, short searchType)
             throws NamingException
   {
       TDSNamingEnumeration results = null;
      
           try
           {
			   TDSLogger.getInstance().printFilters("Filter Sending for Corporate search ",filter);
               results = tdsSearchCorporateMode(ldapContext,filter, _tdsPartition, attrsToGet,
                                                 searchType);
               
           }
           catch(NamingException nEx)
           {
               _log.info(nEx.getMessage());
               throw nEx;
           }
      
       return results;
   }
   

}
