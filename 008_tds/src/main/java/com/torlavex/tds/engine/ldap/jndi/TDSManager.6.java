package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.logger.TDSLogger;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.SortControl;

/**
 * Actual Class to Handle Generation of Contexts Search of Objects for Corporate and NonCorporate Mode
 * This class is a singleton class which deals with all LDAP operation 
 */
public class TDSManager extends TDSObject implements TLSClientInterface
{
	/**
	 * Shared master connection for every corporate search. It is created lazily, and replaced only
	 * while holding the lock on the singleton instance. Each search works on a pooled context
	 * derived from it and never closes it.
	 */
	private LdapContext _masterTier1Context;

	/**
	 * Corporate Search Method with all tasks for Searching on LDAP	
	 * 
	 * @param ldapContext
	 * @param searchFilter
	 * @param partition
	 * @param attrsFilter
	 * @param searchScope
	 * @return TDSNamingEnumeration
	 * @throws NamingException
	 */
	private TDSNamingEnumeration tdsSearchCorporateMode(LdapContext ldapContext, String searchFilter, TDSPartition partition, String[] attrsFilter, short searchScope) throws NamingException
	{
		// Every branch below appends into one result enumeration, or replaces it with a metadata
		// result. If no search base is configured, an empty enumeration is returned.
		String filterToReturn = searchFilter;
		String filterSent = searchFilter;
				
		TDSNamingEnumeration tdsResultsToReturn = null;
		int synergyAppended =0;
		TDSLogger.getInstance().printFilters("Filter Sending for Corporate search ", filterToReturn);
		
		// Subtree scope with time limit 0, so the call waits indefinitely. Found objects are
		// returned and aliases are not dereferenced. The count limit of 0 is overridden on the
		// next line.
		javax.naming.directory.SearchControls sControls = new javax.naming.directory.SearchControls(javax.naming.directory.SearchControls.SUBTREE_SCOPE,0,0,attrsFilter,true,false);			
  	    
		// Runs before the try block, so a missing or non-numeric property throws
		// NumberFormatException to the caller.
		sControls.setCountLimit(Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));
		
  	    LdapContext tier1Ctx = null;
		int i=0; 
		
		try 
		{
			Vector vect = new Vector();
  	    	tdsResultsToReturn = new TDSNamingEnumeration(vect);
 	    	
  	    	Vector searchBases = null;
  	    	
  	    	TDSPartition partn = partition;
  	    	
  	    	
  	    	searchBases = partn.getPartitionSearchBases(searchScope);
  	    	
  	    	// Only one thread at a time may create or replace the shared master context.
  	    	synchronized (TDSManager.getInstance()) {
  	    		if(_masterTier1Context==null)
  	    		{
  	    			this._masterTier1Context = generateMasterTier1Context(ldapContext, partition);
  	    		
  	    		}
  	    		else {
  	    			try {
  	    				// Looking up the first search base checks that the master connection is
  	    				// still alive. Only a CommunicationException rebuilds it; any other
  	    				// NamingException ends this search.
  	    				this._masterTier1Context.lookup( (String) searchBases.get(0));
  	    			}
  	    			catch(javax.naming.CommunicationException exp)
  	    			{
  	    				this._masterTier1Context = this.generateMasterTier1Context(ldapContext, partition);
  	    			}
  	    		}	
			}
		
	    	// Closed in the finally block whatever path is taken, so each call uses its own pooled
	    	// context.
	    	tier1Ctx = getConnectionPooledContext(_masterTier1Context);
	    	
	    	//Check if the RDApp is active directory during corporate mode search
	    	boolean isAD = false;
	    	isAD = TDSUtil.isActiveDirectoryServer(tier1Ctx);
	    	//Checks for any server side sorting controls and set them in the tier1 context.
	    	Control[] controls = ldapContext.getRequestControls();
	    	if (controls != null) 
	    	{
	    		// Only SortControl instances are copied from the caller's context. Each call
	    		// replaces the previous request controls, so if several are present the last one
	    		// wins.
	    		for (i=0; i < controls.length; i++) {
	    			Control c = controls[i];
	    			if (c instanceof SortControl) {					
	    				try {
	    					tier1Ctx.setRequestControls(new Control[] { c });
	    				} catch (NamingException ex) {					
	    					// If the sort control cannot be set, the search still runs, unsorted.
	    					_log.info("NO SORT CONTROLS " + ex.getMessage());
	    					_log.log(Level.SEVERE, "TDSException " + ex.getMessage());
	    				}
	    			} 
	    		}
	    	}
	    	if (tier1Ctx == null) 
	    	{
	    		throw new NamingException("Invalid Tier1 context..!");
	    	}
	    		// With a null or empty list of search bases nothing is searched and the empty
	    		// enumeration is returned.
	    		if(searchBases!=null && searchBases.size()!=0)
	    		{ 
	    	    	switch(searchScope)
	        		{
	        			// people searches
	        			case 0:
	        			case 9:
	        				
	        				TDSLogger.getInstance().printFilters("Filter Sending for Corporate search : Before change: ", filterSent);
	        				_log.info("Before change: "+filterSent);
	        				
	        				if(filterSent!= null)
	            			{
		            			// Case-insensitive rename to the partition's logon attribute. For
		            			// example, if that attribute is uid, "(tdsSYNERGYUserName=a)"
		            			// becomes "(uid=a)". replaceAll treats '$' and '\' in the
		            			// attribute name as replacement syntax.
		            			Pattern p = Pattern.compile("tdsSYNERGYUserName",Pattern.CASE_INSENSITIVE);
		            			Matcher m = p.matcher(filterSent);
		            			if(m.find()) 
		            			{	
		            				String alternateAttrName1 = partn.getAttrIdVal("tdsPartitionLogonAttribute");
		            				filterSent=m.replaceAll(alternateAttrName1);
		            				// Makes the results get wrapped in SynergyNamingEnumeration
		            				// just before returning.
		            				synergyAppended = 1;
		            			}
	            			}
	        				
	        				// Records the filter after the Synergy rename but before the
	        				// directory-specific rewrite.
	        				setRawFilterByRDA(filterSent);
	        				if(isAD)
	        					filterSent = TDSManagerHelper.getUpdatedPeopleSearchFilterForActiveDirectory(filterSent);
	        				else
	        					filterSent = TDSManagerHelper.getUpdatedPeopleSearchFilter(filterSent, true);
	        				
	        				TDSLogger.getInstance().printFilters("Updated Search Filter for Corporate search : After change: ", filterSent);
	        				_log.info("After change: "+filterSent);
	        				
	        				switch(partition.getPartitionSearchBaseType()) 
	        				{    				
	        					// search using metadata
	        					case 2 : 
	        						// Replaces the enumeration created earlier rather than
	        						// appending to it.
	        						tdsResultsToReturn = performSearchUsingMetaData(ldapContext, filterSent, tier1Ctx, sControls,(short) 0);
	        						break;
	        					default:
	        				
			        				try
			        				{
			        					performCorporateSearch(tier1Ctx, searchBases, filterSent, tdsResultsToReturn, sControls);
			        				}
			        				catch (javax.naming.PartialResultException pe) {
			        				}
			        				catch (javax.naming.NamingException ne2) {
			        					throw(ne2);
			        				}
			        				break;	
	        				}
	        				break;
	        			// partition search, then the local databases and groups
	        			case 1:
	        				// The partition is searched only in corporate mode. The local
	        				// databases and groups below are searched in either case.
	        				if(getConfigSettings(ldapContext).isCorporateMode())
	        				{
	        					setRawFilterByRDA(filterSent);
	        				
		        				switch(partition.getPartitionSearchBaseType()) 
		        				{    				
		        					case 2 : 
		        					
		        						filterSent = TDSManagerHelper.getUpdatedGroupSearchFilter(filterSent, true, isAD);
		        						
		        						tdsResultsToReturn = performSearchUsingMetaData(ldapContext, filterSent, tier1Ctx, sControls,(short) 1);
		        						break;
		        					default:	        		    		
						        	
		        						filterSent = TDSManagerHelper.getUpdatedGroupSearchFilter(filterSent, true, isAD);		        				
		        						
						   
			        		    		try
			        		    		{
			        		    			performCorporateSearch(tier1Ctx, searchBases, filterSent, tdsResultsToReturn, sControls);
			        		    		}
			        		    		catch (javax.naming.PartialResultException pe1) {
			        		    			_log.info("Partial Exception : "+pe1.getMessage());
			        		    		}
			        					catch (javax.naming.NamingException ne3) {
			        						_log.info("Naming Exception : "+ne3.getMessage());
			        					}
			        					break;	
		        				}
		        				
	        				}
	        		      		    		
		        		    // Starts again from the caller's filter so the partition rewrite does
		        		    // not reach the local searches. These searches use the caller's
		        		    // context, not the tier1 context.
		        		    filterSent = TDSManagerHelper.getUpdatedGroupSearchFilter(searchFilter, false, isAD);
		        		    performCorporateSearch(ldapContext, "ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com", filterSent, tdsResultsToReturn, sControls);
		        		    
		        		filterSent = TDSManagerHelper.getUpdatedGroupSearchFilter(searchFilter, false, isAD);
	        			performCorporateSearch(ldapContext, "ou=Groups,dc=torlavex,dc=com", filterSent, tdsResultsToReturn, sControls);
	        		
	        			break;
	        			// local databases
	        			case 2:       			
		        			filterSent = TDSManagerHelper.getUpdatedGroupSearchFilter(searchFilter, false, isAD);
		        			performCorporateSearch(ldapContext,"ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com", filterSent, tdsResultsToReturn, sControls);
		        			break;
	        			// local groups
	        			case 3:        
	    					filterSent = TDSManagerHelper.getUpdatedGroupSearchFilter(searchFilter, false, isAD);
							
	    					performCorporateSearch(ldapContext,"ou=Groups,dc=torlavex,dc=com", filterSent, tdsResultsToReturn, sControls);      			
		        			break;
	        			// group search on the partition
	        			case 4:
	        				switch(partition.getPartitionSearchBaseType()) 
	        				{    				
	        					case 2 : 
	        						
	        						TDSLogger.getInstance().printFilters("Sending Filter for Corporate Group search :", filterSent);
	        						filterSent = TDSManagerHelper.getUpdatedGroupSearchFilter(filterSent, true, isAD);
	        						TDSLogger.getInstance().printFilters("Updated Filter for Corporate Group search :", filterSent);
	        						
	        						tdsResultsToReturn = performSearchUsingMetaData(ldapContext, filterSent, tier1Ctx, sControls,(short) 1);
	        						break;
	        					default:	        		    		
					        	
	        						filterSent = TDSManagerHelper.getUpdatedGroupSearchFilter(filterSent, true, isAD);
	        						try
			        		    	{
	        							performCorporateSearch(tier1Ctx, searchBases, filterSent, tdsResultsToReturn, sControls);
			        		    	}
	        						catch (javax.naming.PartialResultException pe2) {
	        							_log.info("Partial Exception : "+pe2.getMessage());
			        		    	}
	        						catch (javax.naming.NamingException ne4) {
	        							_log.info("Naming Exception : "+ne4.getMessage());
	        						}
		        					break;	
	        				}
	        			break;
	        		}
	    		}
	    } 

  	    catch (NamingException ne_obj) {
			// Naming errors are logged and rethrown. Any other exception is logged and swallowed,
			// and whatever was gathered so far is returned.
			_log.log(Level.SEVERE, ne_obj.getMessage());
			_log.info("Naming Exception : "+ne_obj.getMessage());
			throw ne_obj;
  	    }
	    catch (Exception ex) {
		_log.log(Level.SEVERE, ex.getMessage());
		_log.info("Exception : "+ex.getMessage());
  	    } finally {
	    	
	    	if(tier1Ctx!=null)
	    	{
	    		tier1Ctx.close();
	    		tier1Ctx=null;
	    	}
	    }
  	  // Applied even when an exception was swallowed above.
  	  if(synergyAppended!=0)
	  {
  		  tdsResultsToReturn = new SynergyNamingEnumeration(tdsResultsToReturn);
	  }
  	    return tdsResultsToReturn;
	}
	
	/**
	 * Corporate Search for LDAP based on Search Bases
	 * @param ldapContext
	 * @param searchBases
	 * @param updatedFilter
	 * @param tdsResultsToReturn
	 * @param sControls
	 * @throws NamingException
	 */
	private void performCorporateSearch(LdapContext ldapContext, String searchBases, String updatedFilter, TDSNamingEnumeration tdsResultsToReturn, SearchControls sControls ) throws NamingException  
	{
  		NamingEnumeration neSearch; 	
    	 			try {
    	 				TDSLogger.getInstance().printFilters("Filter Used for Corporate search :  ", updatedFilter);
    	 				// A failure on one base is logged and swallowed, so it adds nothing and
    	 				// does not stop the remaining bases.
    	 				neSearch = ldapContext.search(searchBases, updatedFilter, sControls);
    	 				// Only enumerations with at least one entry are appended.
    	 				if(neSearch!=null && neSearch.hasMore())
    	 					tdsResultsToReturn.append(neSearch);
    			   	}
	    			catch (NamingException e) {
	    				_log.info("Naming Exception " + e.getMessage());
    			   	} 
    			   	catch (Exception e) {
    	 				_log.info("Exception " + e.getMessage());
    	 			}
	}
	
	/**
	 * Corporate search on LDAP - on set of Search bases
	 * @param ldapContext
	 * @param searchBases
	 * @param updatedFilter
	 * @param tdsResultsToReturn
	 * @param sControls
	 * 
	 * @throws NamingException
	 */
	private void performCorporateSearch(LdapContext ldapContext, Vector<String>  searchBases, String updatedFilter, TDSNamingEnumeration tdsResultsToReturn, SearchControls sControls ) throws NamingException  
	{
				// A null list searches nothing.
				if(searchBases!=null)
				{
					Iterator<String> iter = searchBases.iterator();
					while(iter.hasNext()){
						performCorporateSearch(ldapContext, iter.next(), updatedFilter, tdsResultsToReturn, sControls);
					}
				}
}

	
	/**
	 * Additional Search Bases Filtering
	 * Used to search of additional search bases set in partition settings
	 * 
	 * @param tLocalNamingEnums
	 * @param partition
	 * @param ldapContext
	 * @param newFilter
	 * @param sControls
	 * @param searchScope
	 * @throws NamingException
	 */
	  private void searchAdditionalSearchBases(Vector<NamingEnumeration> tLocalNamingEnums, TDSPartition partition, LdapContext ldapContext, String newFilter, javax.naming.directory.SearchControls sControls, short searchScope) throws NamingException {
	    	Vector vectSearchBases = partition.additionalSearchBases(searchScope);
	    	// Drops entries equal to the primary base so it is not searched twice.
	    	vectSearchBases = TDSManagerHelper.removeDuplicateSearchBases(partition.primarySearchBase(searchScope), vectSearchBases);
	    	
	    	NamingEnumeration tempNamingEnumeration1 = null;
	    	for ( int i = 0; i < vectSearchBases.size(); i++) {
	    		String searchBase = (String) vectSearchBases.get(i);

	    		tempNamingEnumeration1 = null;
	    		
	    		try {
	    			tempNamingEnumeration1 = ldapContext.search(searchBase, newFilter, sControls);
	    			
	    		}
	    		catch (NamingException e) 
	    		{	
	    			// A base that fails to search is logged and skipped.
	    			_log.info(e.getMessage());
	    		}
	    		
	    		// Only non-empty results are kept. A NamingException from hasMore is not caught
	    		// and propagates to the caller.
	    		if (tempNamingEnumeration1 != null && tempNamingEnumeration1.hasMore()){
	    			tLocalNamingEnums.add(tempNamingEnumeration1);
	    		}
	    	}
	    }
	/**
	 * Non-Corporate Search
	 * Search performed for all local Objects
	 * 
	 * @param ldapContext
	 * @param filterToSend
	 * @param attrsFilter
	 * @param searchScope
	 * @return TDSNamingEnumeration
	 * @throws NamingException
	 */
	private TDSNamingEnumeration tdsSearchNonCorporateMode(LdapContext ldapContext, String filterToSend, String[] attrsFilter, short searchScope) throws NamingException 
	{ 
			
		// The count limit comes from the same property as corporate mode. A missing or non-numeric
		// value throws NumberFormatException.
		return tdsSearchNonCorporateMode(ldapContext, filterToSend, attrsFilter, searchScope, Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));
	}
	
	/**
	 * Non-Corporate Search for all Local Objects - using Count limits
	 * Search performed for all local Objects
	 * 
	 * @param ldapContext
	 * @param filterToSend
	 * @param attrsFilter
	 * @param searchScope
	 * @param searchCount
	 * @return TDSNamingEnumeration
	 * @throws NamingException
	 */
  private TDSNamingEnumeration tdsSearchNonCorporateMode(LdapContext ldapContext, String filterToSend, String[] attrsFilter, short searchScope, int searchCount) throws NamingException 
  {  	
  	String filterToReturn = filterToSend;
  	javax.naming.directory.SearchControls sControls = null;
  	TDSNamingEnumeration tdsResultsToReturn = null;
  	NamingEnumeration ne1 = null;
  	
		TDSLogger.getInstance().printFilters("Raw Filter Received for Local Objects", filterToReturn);
    	String searchBase = null;
    	// A searchCount of 0 means no count limit. A time limit of 0 waits indefinitely.
    	sControls = new javax.naming.directory.SearchControls(javax.naming.directory.SearchControls.SUBTREE_SCOPE,searchCount,0,attrsFilter,true,false);
    	Vector vect = new Vector();
    	String addDomName = "";

    			setRawFilterByRDA(filterToSend);
    			// Every scope sets searchBase. Scopes not listed, such as 1 and 4, search the
    			// whole local tree with the group filter.
    			switch(searchScope)
    			{
    				// any other scope searches the whole local tree
    				default :
    								
		        				searchBase = "dc=torlavex,dc=com";
		        				filterToReturn = TDSManagerHelper.getUpdatedGroupSearchFilter(filterToSend, false, false);
		        				break;
    				case 2 :
		        						
    							searchBase = "ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com";
    		    				filterToReturn = TDSManagerHelper.getUpdatedGroupSearchFilter(filterToSend, false, false);		    
		        		break;
    				case 3 :
    							//Search Filter Returned for GroupsOnly
    		    				searchBase = "ou=Groups,dc=torlavex,dc=com";
    		    				filterToReturn = TDSManagerHelper.getUpdatedGroupSearchFilter(filterToSend, false, false);
    		    				break;
    				case 0 :
    				// In this mode people searches use scopes 0 and 8, whereas corporate mode uses
    				// 0 and 9.
    				case 8 : 
    								//Search Filter Returned for PEOPLE
    										searchBase = "ou=people,dc=torlavex,dc=com";
    				    		    			                		
    				    		    			// Passes false, while corporate mode passes true for
    				    		    			// the same rewrite.
    				    		    			filterToReturn = TDSManagerHelper.getUpdatedPeopleSearchFilter(filterToSend, false);
		    				break;
    			}	
    	
	    	TDSLogger.getInstance().printFilters("Updated Filter Returned for Local Objects", filterToReturn);
	    try
	    {
    			ne1 = ldapContext.search(searchBase, filterToReturn, sControls);
				// The enumeration is added even when empty, unlike the corporate path, which keeps
				// only non-empty results.
				vect.add(ne1);
			tdsResultsToReturn = new TDSNamingEnumeration(vect);
	    }
	    catch ( NamingException nme)
	    {
	    	_log.info("NAMING EXCEPTION : " + nme.getMessage());
	    	// NamingException reaches the caller. Any other exception makes this method return
	    	// null, not an empty enumeration.
	    	throw(nme);
	    }
	    catch (Exception e_obj)
	    {
	    	_log.info("EXCEPTION : " + e_obj.getMessage());
	    	tdsResultsToReturn = null;
	    }
  		
  		return tdsResultsToReturn;
  }
  
 }
