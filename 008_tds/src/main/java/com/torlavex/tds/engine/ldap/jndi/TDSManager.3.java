package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.logger.TDSLogger;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * TDSManager provides references for connection pooled LdapContext's required
 * for all directory operations.
 */
public class TDSManager extends TDSObject implements TLSClientInterface
{
  /**
   * Master LDAPContext
   */
  private LdapContext _masterTier1Context;

  /**
   * Mandatory Synchronized object for performing
   * synchronized operations.
   */
  protected static Object _initMutex;
  
  /**
   * the partition object on which operations are being performed.
   */
  private TDSPartition _tdsPartition;
  

  /**
   * Local matches are taken first, then, only in corporate mode with a partition, the corporate
   * directory fills the remaining capacity. For example, maxReturn 50 with 30 local users asks the
   * corporate side for 20.
   */
  public List<TDSUser> getAllUsers(LdapContext context, String filter, String[] searchAttrs, int maxReturn) throws TDSException, NamingException
  {

    TDSNamingEnumeration users = null;
    List<TDSUser> allUsers = null;

    TDSLogger.getInstance().printFilters("Raw Filter Received ", filter);

    try
    {
      // The same type code goes to attribute completion and to the search, so the two must be
      // changed together.
      searchAttrs = TDSManagerHelper.addMandatorySrchAttrsIfMissing(searchAttrs, (short) 0,getConfigSettings(context).isCorporateMode());
      // Get all local users... 
      users = tdsSearchNonCorporateMode(context, filter, searchAttrs, (short) 0, maxReturn);

      // create a local data structure for maintaining the list
      allUsers = new ArrayList<TDSUser>();

      while (users.hasMore())
      {
        TDSUser user = (TDSUser) users.next();
        // Null items are logged and skipped, and they do not count toward maxReturn.
        if(null == user)
        {
          _log.info("TDSManager.getAllUsers(): local user enumeration item returned null object");
          continue;
        }
        allUsers.add(user);    

        // The cap is an equality test, so it only stops the loop when maxReturn is at least 1;
        // with 0 or less every match is kept.
        if(allUsers.size() == maxReturn)
        {
          break;
        }

      }
      //do a check, if we are not in corporate mode, then do not proceed.
      if(getConfigSettings(context).isCorporateMode() == false)
      {
        return allUsers;
      }
      /*
       * Only when we have a partition we will proceed
       * with fetching the referenced users.
       */
      _tdsPartition = TDSManagerHelper.partitionExists(context);
      // add remaining corporate users if any... 
      if(_tdsPartition == null)
      {
        return allUsers;
      }

      /*
       * Otherwise, get all users from the corporate directory.
       */
      //Try to get the remaining Users Of Max returned users - Users obtained as local user.
      int remainingAvailableUsers  = maxReturn - allUsers.size(); 
      // Zero means the local pass already reached the limit, so the corporate directory is not
      // queried. The partition found above stays in _tdsPartition as a side effect.
      if(remainingAvailableUsers != 0)
      {
        List<TDSUser> msdUsers = getAllCorporateUsers(context, _tdsPartition, filter, searchAttrs, remainingAvailableUsers);    
        try
        {
          // A failing corporate list is only logged, so the local users gathered so far are still
          // returned.
          allUsers.addAll(msdUsers);
        }
        catch (Exception e)
        {
          _log.info("EXCEPTION :"+e.getMessage());
        }
      }
    }

    catch(Exception e)
    {
      // Rethrown unchanged; Java's precise rethrow keeps this within the declared checked
      // exceptions.
      throw e;
    }
    return allUsers;

  }


  /**
   * Corporate mode only affects which attributes are requested here; corporate users are never
   * added.
   */
  public List<TDSUser> getAllLocalUsers(LdapContext context, String filter,String[] searchAttrs, int maxReturn) throws TDSException, NamingException 
  {
    List<TDSUser> allUsers = null;

    TDSLogger.getInstance().printFilters("Raw Filter Received ", filter);

    try
    {
      searchAttrs = TDSManagerHelper.addMandatorySrchAttrsIfMissing(searchAttrs, 
          (short) 8,getConfigSettings(context).isCorporateMode());

      TDSNamingEnumeration localUsers = tdsSearchNonCorporateMode(context, filter, searchAttrs,
          (short) 8, maxReturn);

      /*
       * create a local data structure for maintaining the list 
       * of local users.
       */
      allUsers = new ArrayList<TDSUser>();

      while (localUsers.hasMore())
      {
        TDSUser local = (TDSUser) localUsers.next();
        if(null != local)
        {
          allUsers.add(local);  
          if (allUsers.size() == maxReturn)
          {
            break;
          }
          
        }
        else
        {
          _log.info("TDSManager.getAllUsers(): local user enumeration item returned null object");
        }
      }

    }
    catch(Exception e)
    {
      throw e;
    }
    /*
     * return all users retrieved so far because corporate 
     * users should not be picked for local search filter... 
     */
    return allUsers;
  }



  /**
   * Null items and objects that are not TDSGroup are dropped without logging and do not count
   * toward maxReturn.
   */
  public List<TDSGroup> getAllLocalGroups(LdapContext context, String filter,String[] searchAttrs, int maxReturn) throws TDSException, NamingException 
  {
    List<TDSGroup> allGroups = null;

    TDSLogger.getInstance().printFilters("Raw Filter Received ", filter);

    try
    { 
      searchAttrs = TDSManagerHelper.addMandatorySrchAttrsIfMissing(searchAttrs, 
          (short) 3,getConfigSettings(context).isCorporateMode());

      // Get all local groups...
      TDSNamingEnumeration localGroups = tdsSearchNonCorporateMode(context, filter, searchAttrs, 
          (short) 3, maxReturn);

      /*
       * create a local data structure for maintaining the list 
       * of local groups.
       */
      allGroups = new ArrayList<TDSGroup>();

      while (localGroups.hasMore())
      {
        TDSObject tdsobj = (TDSObject) localGroups.next();
        if((tdsobj != null) && (tdsobj instanceof TDSGroup))
        {
          TDSGroup local = (TDSGroup) tdsobj;
          allGroups.add(local);      
          if(allGroups.size() == maxReturn)
          {
            break;
          }
        }
      }
    }
    catch(Exception e)
    {
      throw e;
    }
    return allGroups;
  }

  /**
   * Returns the users referenced from the corporate directory partition.
   */
  public List<TDSUser> getAllCorporateUsers(LdapContext context, String filter, String searchAttrs[], int maxReturn) throws TDSException, NamingException 
  {
    // An empty list is returned when not in corporate mode or when no partition exists.
    List<TDSUser> corporateUsers = null;

    TDSLogger.getInstance().printFilters("Raw Filter Received ", filter);

    try
    {
      searchAttrs = TDSManagerHelper.addMandatorySrchAttrsIfMissing(searchAttrs, 
          (short) 9,getConfigSettings(context).isCorporateMode());

      /*
       * create a local data structure for maintaining the list 
       * of corporate users.
       */
      corporateUsers = new ArrayList<TDSUser>();

      //do a check, if we are not in corporate mode, then do not proceed.
      if(getConfigSettings(context).isCorporateMode() == false)
      {
        return corporateUsers;
      }

      /*
       * Only when we have a partition we will proceed
       * with fetching the referenced users.
       */
      _tdsPartition = TDSManagerHelper.partitionExists(context);
      // add remaining corporate users if any 
      if(_tdsPartition == null)
      {
        return corporateUsers;
      }

      // The list is still empty at this point, so the full maxReturn is passed to the
      // partition-taking overload.
      int remainingAvailableUsers  = maxReturn - corporateUsers.size(); 
      if(remainingAvailableUsers != 0)
      {
        List<TDSUser> msdUsers = getAllCorporateUsers(context,_tdsPartition, filter, searchAttrs, remainingAvailableUsers);    
        try
        {
          corporateUsers.addAll(msdUsers);
        }
        catch (Exception e)
        {
          _log.info("EXCEPTION :"+e.getMessage());
        }
      }
    }

    catch(Exception e)
    {
      throw e;
    }

    return (ArrayList<TDSUser>)corporateUsers;
  }

  /**
   * The cached master context is health-checked by a lookup of testFilter, and any naming failure
   * rebuilds it. A failed rebuild propagates to the caller.
   */
  public LdapContext getMasterLDAPContext(LdapContext ldapcontext,
      TDSPartition tdsPartition, String testFilter)throws NamingException, TDSException
  {
    synchronized (getInstance())
    {
      if (_masterTier1Context == null)
      {
        _masterTier1Context = generateMasterTier1Context(ldapcontext, tdsPartition);
      }
      else
      {
        /*
         * If an exception occurs during lookup, then the reference to the context
         * may be invalid... 
         */
        try{
          _masterTier1Context.lookup(testFilter);
        }
        catch(javax.naming.CommunicationException ce)
        {
          // CommunicationException is a subclass of NamingException, so this catch has to come
          // first; both branches rebuild the same way.
          _masterTier1Context = generateMasterTier1Context(ldapcontext, tdsPartition);
          ce.printStackTrace();
        }
        catch(NamingException ne)
        {
          _masterTier1Context = generateMasterTier1Context(ldapcontext, tdsPartition);
          ne.printStackTrace();
        }
      }
      return _masterTier1Context;
    }
  }
  
  /**
   * This holds both this object's monitor and the monitor of getInstance(). When called from
   * getMasterLDAPContext the second lock is already held, and Java monitors are reentrant.
   */
  public synchronized LdapContext generateMasterTier1Context(LdapContext ldapcontext,
      TDSPartition tdsPartition) throws NamingException, TDSException
  {
    synchronized (getInstance())
    {
      /*
       * Close existing context if any.
       */
      if( _masterTier1Context != null)
      {
        // The previous context is closed before a new one is built, so only one master context is
        // kept. If close throws, nothing new is built.
        _masterTier1Context.close();
        _masterTier1Context = null;
      }
      InitialLdapContext  tempContext = null;
      // kept outside the try, the retries reuse the same environment
      Properties props = null;

      try
      {
        
        if(tdsPartition != null)
        {
          _tdsPartition = tdsPartition;
          // Fetch the master corporate context from partition...
          String adminDN =  tdsPartition.getAttrIdVal("tdsPartitionAdminDN");
          String password = tdsPartition.getAttrIdVal("tdsPartitionAdminPassword");
          boolean sslEnabled = Boolean.valueOf(tdsPartition.getAttrIdVal("tdsSSLEnabled", 
              new Boolean(false).toString()));
          String hostName = tdsPartition.getAttrIdVal( "tdsHostName");
          String portnumber = tdsPartition.getAttrIdVal("tdsPortNumber");
          // A non-numeric port ends in the generic Exception branch, so the method returns null
          // instead of throwing. A value of "0389" is written into the URL as 389.
          int portNumber = Integer.parseInt(portnumber);

          // Keep the timeout in LDAP context.
          props = new Properties();
          props.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
          
          StringBuffer sb = new StringBuffer();
          sb.append("ldap://");
          sb.append(hostName);
          sb.append(":");
          sb.append(portNumber);
          
          _log.info("URL: " + sb.toString());
          props.put(Context.PROVIDER_URL, sb.toString() );
          if(isApacheDirectoryServer())
          {
            props.put("java.naming.security.authentication", "SIMPLE");
          }
          
          props.put(Context.SECURITY_PRINCIPAL,adminDN);
          props.put(Context.SECURITY_CREDENTIALS,password);
          props.put(Context.OBJECT_FACTORIES,"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory");

          // The connect timeout is set only for plain sockets with no configured socket factory.
          // The read timeout below is always set, and both use LDAP_CONNECTION_TIMEOUT, which
          // defaults to 2000 ms.
          if(!sslEnabled  && 
              com.torlavex.tds.common.TDSProperties.getProperty("java.naming.ldap.factory.socket") == null)
          {
            props.put("com.sun.jndi.ldap.connect.timeout", com.torlavex.tds.common.TDSProperties.getProperty("LDAP_CONNECTION_TIMEOUT","2000"));
          }
          //setting up read timeout for the tds objects
          props.put("com.sun.jndi.ldap.read.timeout", com.torlavex.tds.common.TDSProperties.getProperty("LDAP_CONNECTION_TIMEOUT","2000"));
          // Connection pooling is on unless the property is set otherwise.
          props.put("com.sun.jndi.ldap.connect.pool", com.torlavex.tds.common.TDSProperties.getProperty("com.sun.jndi.ldap.connect.pool","true"));
          
          //use the socket factory configured in the TDS properties, if any
          if(com.torlavex.tds.common.TDSProperties.getProperty("java.naming.ldap.factory.socket") != null)
          {          
            props.put("java.naming.ldap.factory.socket", com.torlavex.tds.common.TDSProperties.getProperty("java.naming.ldap.factory.socket"));
            
          }
          
          //prepare the secure socket.
          if(sslEnabled)
          {
            // These puts come after the configured socket factory, so with SSL enabled the SSL
            // factory replaces it.
            props.put(Context.SECURITY_PROTOCOL, "TLSv1.2");
            props.put("java.naming.ldap.factory.socket", "com.torlavex.tds.engine.ldap.jndi.net.ssl.TDSSSLSocketFactory");
            _log.info("Enabling TLS1.2 protocol for LDAPContext...");
          }
          // The field is assigned before reconnect, so it already refers to the new context if
          // reconnect fails.
          _masterTier1Context = new InitialLdapContext(props, null);
          _masterTier1Context.reconnect(null);
        }
        else
        {
          throw new TDSException("RDS Partition does not exist..!");
        }
      }
      catch (CommunicationException ce)
      {
        _log.log(Level.SEVERE, "Master Tier1 LDAP Context Initialization Error!"+ce.getMessage());
        //socket time-out occured for corporate context. Will retry.
        _log.info("socket time-out occured for corporate context. Will retry.");
        
        // Retries come on top of the first attempt and run without delay, so the default of 3
        // allows up to 4 attempts in total.
        int retries = 0;
        int maxRetries = 3;
        
                       
        //if the a value is not set , default would be 3 maxrety attempts 
        try
        {
          String attempts = TDSProperties.getProperty("LDAP_CONNECTION_RETRY_ATTEMPTS", String.valueOf(maxRetries));
          // An unparsable setting keeps the default of 3.
          maxRetries = Integer.parseInt(attempts);
         
        }
        catch (NumberFormatException nfx)
        {
          //ignore
        }
        
        //retry up to maxRetries times
        for (retries = 0; retries < maxRetries; retries++)
        {
          try
          {
            _masterTier1Context = new InitialLdapContext(props, null);
            _masterTier1Context.reconnect(null);
            _log.info("got the corporate context on retry.");
            return _masterTier1Context;
          }
          catch(CommunicationException ce1)
          {
            _log.info("retrying");
            // Only the last retry rethrows; earlier communication failures just loop again.
            if( retries + 1 == maxRetries) {
              _log.log(Level.SEVERE, "Retry failed. throwing back the exception", ce1);
              tempContext = null;
              _masterTier1Context = null;
              throw ce1;
            }
          }
          catch(NamingException ne2)
          {
            // Any other naming failure stops the retries at once.
            tempContext = null;
            _masterTier1Context = null;
            throw ne2;
          }
        }
      }
      catch (NamingException ne1)
      {
        /*
         * The initialized context is invalid,
         * discard it.
         */
        _log.log(Level.SEVERE, "Master Tier1 LDAP Context Initialization Error!", ne1);
        _log.info("NAMING EXCEPTION "+ne1.getMessage());
        
        tempContext = null;
        _masterTier1Context = null;
        throw ne1;
      }
      catch (TDSException tdse)
      {
        /*
         * Due to an error initializing RDS context,
         * discard it.
         */
        _log.log(Level.SEVERE, "TDSException Reported! ", tdse);
        _log.info("RDS EXCEPTION "+tdse.getMessage());
        tempContext = null;
        _masterTier1Context = null;
        throw tdse;
      }
      catch (Exception e)
      {
        // Other exceptions are swallowed, and the method returns null.
        _log.info("Exception occured :"+e.getMessage());
        tempContext = null;
        _masterTier1Context = null;
      }
      finally
      {
        if( tempContext != null)
        {
         tempContext = null;
      }
    }
      return _masterTier1Context;
    }
  }

  /*
   * Returns a new connection pooled instance of the given context,
   * retrying once on failure.
   */
  public LdapContext getConnectionPooledContext(LdapContext jndiContext) throws NamingException
  {
    // Each call builds a new context from jndiContext's environment, while pooling happens at the
    // connection level. Creation is tried twice before the exception is passed on.
    _log.info("Enter...");
    
    LdapContext pooledCtx = null;
    
    synchronized (_initMutex)
    {
      /*
       * Always create a NEW SHALLOW copy connection pooled context instance
       * from the referenced context. The implementation of the connection
       * pool is available at the connection level.
       */
      _log.info("About to return new instance of context...");
      
      
      // A null argument is rejected while the mutex is held, so no instance is attempted.
      if(jndiContext == null)
      {
        throw new NamingException("context passed to getConnectionPooledContext can not be null");
      }
      
      try
      {       
        pooledCtx = (LdapContext)jndiContext.newInstance(null);
      }
      catch(NamingException nex)
      {
        //retry once.. could be due to communication issues..
        _log.info("NAMING EXCEPTIOn......"+nex.getMessage());
        _log.info("retry once in getConnectionPooledContext..could be due to communication issues");
        try
        {
          pooledCtx = (LdapContext)jndiContext.newInstance(null);
        }
        catch(NamingException nex1)
        {
          _log.info("NAMING EXCEPTIOn......"+nex1.getMessage());
          throw nex1;
        }
      }    
      
    }
    /*
     * Return the connection pooled context instance.
     */
    return pooledCtx;
  }
  
  
  /**
   * The DNs are removed from the group's uniquemember vector in place, and the result is written
   * back.
   */
  public void removeUsersFromGroup(Vector<String> userDNs,TDSGroup tGroup,LdapContext ldapContext) throws NamingException
  {
    Vector<String> attrVals;
    try
    {
      attrVals = (Vector)tGroup.getAttrIdVals("uniquemember");
    }
    catch(NamingException nx )
    {
      _log.info("Unable to get userDns in a group");
      throw nx;
    }
    for(int i=0;i<userDNs.size();i++)
    {         
      if (attrVals != null)
      {
        // Only lowercase stored values match, and Vector.remove drops only the first equal entry.
        attrVals.remove(((String)userDNs.get(i)).toLowerCase());
      }
    }
    // This runs even when the group had no uniquemember values, in which case attrVals is null.
    tGroup.addAttributeMultipleValues("uniquemember", attrVals,false); 
    
  }




}
