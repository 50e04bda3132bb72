package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.logger.TDSLogger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;
import javax.naming.ldap.SortControl;

/*
 * 
 * This singleton class is used to encapsulate all the business logic of the jndi plugin
 */
public class TDSManager extends TDSObject implements TLSClientInterface {

	private TDSPartition _tdsPartition = null;
	private static String _serverVersion = null;
	// Page size used for paged corporate searches
	static int defaultMaxCorporateSearchCount;

	/**
	 * Picks the meta-group strategy from the raw people filter stored by setRawFilterByRDA. With
	 * no raw filter, or one holding a single "*" straight after "=", every meta-group member is
	 * listed. Any other filter searches first and then checks each hit for membership.
	 */
	private TDSNamingEnumeration performSearchUsingMetaData(LdapContext aCorporateLdapContext,
	                                                        String aFilter,
	                                                        LdapContext aLdapContext,
	                                                        SearchControls aConnector,
	                                                        short aSearchBaseType)
		throws NamingException
	{
		TDSNamingEnumeration tdsNamingEnum = null;
		_log.info("entered meta data search");
		TDSLogger.getInstance().printFilters("Filter Received for Corporate Objects in Meta-Group Search", aFilter);

		// Make Use of RDAs
		if (TDSManager.getRawFilterByRDA() == null)
		{
			//This is to list all the members of metagroup
			tdsNamingEnum = listMetaGroupMembers(aCorporateLdapContext, aFilter, aLdapContext, aConnector, aSearchBaseType);
		} else if ((TDSManager.getRawFilterByRDA().contains("*")) &&
		           (TDSManager.getRawFilterByRDA().indexOf("*") == TDSManager.getRawFilterByRDA().lastIndexOf("*")) &&
		           (TDSManager.getRawFilterByRDA().charAt(TDSManager.getRawFilterByRDA().indexOf("*") - 1) == '='))
		{
			//Enters this condition when filter is like "uid=*"
			tdsNamingEnum = listMetaGroupMembers(aCorporateLdapContext, aFilter, aLdapContext, aConnector, aSearchBaseType);
		} else
		{
			//Enters this condition for any other filter, e.g. one with a concrete value
			tdsNamingEnum = searchInMetaGroupMembers(aCorporateLdapContext, aFilter, aLdapContext,
			                                         aConnector, aSearchBaseType);
		}

		return tdsNamingEnum;
	}

	/**
	 * A failed corporate search becomes an empty list, which gives an empty enumeration rather
	 * than an exception.
	 */
	private TDSNamingEnumeration searchInMetaGroupMembers(LdapContext aCorporateLdapContext,
	                                                      String aFilter,
	                                                      LdapContext aLdapContext,
	                                                      SearchControls aConnector,
	                                                      short aSearchBaseType)
	{
		List<SearchResult> answer = null;
		try
		{
			answer = performCorporateSearch(aLdapContext, _tdsPartition.getPartitionSearchBases(aSearchBaseType), aFilter,
			                                aConnector, (int) aConnector.getCountLimit());
		} catch (NamingException e)
		{
			answer = new ArrayList<SearchResult>();
		}

		return validateMetaGroupMemberShip(aCorporateLdapContext, aFilter, aLdapContext,
		                                   aConnector, aSearchBaseType, answer);
	}

	/**
	 * Keeps only the hits that some entry under the user meta-group lists as member. A
	 * NamingException stops the check but keeps the members found so far. A null filter is passed
	 * on, so the follow-up search matches these DNs alone.
	 */
	private TDSNamingEnumeration validateMetaGroupMemberShip(LdapContext aCorporateLdapContext,
	                                                         String aFilter,
	                                                         LdapContext aLdapContext,
	                                                         SearchControls aConnector,
	                                                         short aSearchBaseType,
	                                                         List<SearchResult> answer)
	{
		String filterUser = null;
		Vector <String> metaGroupMembers = new Vector<String>();
		String searchBase = "";
		try
		{
			TDSPartition tdsPartition = TDSManagerHelper.partitionExists(aCorporateLdapContext);
			String userMetaGroup = tdsPartition.getMetaGroupName(aSearchBaseType);
			searchBase = tdsPartition.getSearchBase(aSearchBaseType);
			TDSLogger.getInstance().printFilters("Search Base:", searchBase);
			TDSLogger.getInstance().printFilters("User Metagroup:", userMetaGroup);

			for (SearchResult sr : answer)
			{
				LdapName ldapname = new LdapName(sr.getNameInNamespace().toString());
				// Escaped so that special characters in the DN cannot change the structure of the
				// member filter.
				filterUser = TDSUtil.escapeSpecialCharsForCorporate(ldapname);
				TDSLogger.getInstance().printFilters("User Entry:",filterUser);
				filterUser = "member=" + filterUser;
				if (aLdapContext.search(userMetaGroup, filterUser, aConnector).hasMore())
				{
					metaGroupMembers.add(sr.getNameInNamespace().toString());
					TDSLogger.getInstance().printFilters("Member of User Metagroup:", sr.getNameInNamespace().toString());
				}
			}
		} catch (NamingException e)
		{
			//no exception here..silently skip the "not found" error.
		}

		//Now retrieve the attributes for these users from corporate ldap
		return retrieveMetaGroupMEmbers(searchBase, aConnector, metaGroupMembers, null, aLdapContext);
	}

	/**
	 * Returns null on any exception, including meta-groups not being configured.
	 */
	private TDSNamingEnumeration listMetaGroupMembers(LdapContext aCorporateLdapContext, String aFilter,
	                                                  LdapContext aLdapContext, SearchControls aConnector,
	                                                  short aSearchBaseType)
	{
		TDSNamingEnumeration answer = null;
		TDSPartition tdsPartition = null;
		Vector<String> usersList = null;
		try
		{

			tdsPartition = TDSManagerHelper.partitionExists(aCorporateLdapContext);
			if (tdsPartition.getPartitionSearchBaseType() != 2) // Verify if Meta-group search bases are configured
			{
				_log.info("MetaGroups not configured....");
				throw new TDSException("Invalid invocation...");
			}

			//get all the members of usermetagroup defined for the current user
			usersList = TDSManagerHelper.getMembersOfMetaGroup(aLdapContext, tdsPartition, aSearchBaseType);
			String searchBase = tdsPartition.getSearchBase(aSearchBaseType);

			//Now retrieve the attributes for these users from corporate ldap
			_log.info("Number of members of group:" + usersList.size());
			answer = retrieveMetaGroupMEmbers(searchBase, aConnector, usersList, aFilter, aLdapContext);

		} catch (Exception e)
		{
			_log.log(Level.SEVERE, e.getMessage());
			_log.info("Exception : " + e.getMessage());
		}
		return answer;
	}

	/**
	 * Builds one OR filter from the leaf RDN of every DN, ANDed with aFilter when that is
	 * non-empty. Matching is by leaf RDN under aSearchBase, not by full DN. For example, aFilter
	 * "cn=a*" with members "uid=a,ou=p" and "uid=b,ou=p" gives "(&(cn=a*)(|(uid=a)(uid=b)))". An
	 * empty list runs no search and returns an empty enumeration.
	 */
	private TDSNamingEnumeration retrieveMetaGroupMEmbers(String aSearchBase,
	                                                      SearchControls aConnector,
	                                                      Vector<String> aUsersList,
	                                                      String aFilter,
	                                                      LdapContext aLdapContext)
	{
		TDSNamingEnumeration answer = null;
		NamingEnumeration tempAnswer = null;
		Iterator it = aUsersList.iterator();
		Vector<NamingEnumeration> answers = new Vector<NamingEnumeration>();
		StringBuilder onePass = new StringBuilder(); //contains one pass of all lookups
		try
		{
			while (it.hasNext())
			{
				if (!(aFilter == null || aFilter.equals("")))
				{
					onePass.append("(&(" + aFilter + ")");
				}
				onePass.append("(|");
				int i = 0;
				// This inner loop drains the iterator, so the outer loop body runs only once.
				while (it.hasNext())
				{
					String member = (String) it.next();
					onePass.append("(");
					LdapName memberDn = new LdapName(member);
					// Index size()-1 is the leftmost RDN. For "uid=a,ou=p" it yields "uid=a".
					onePass.append(memberDn.getRdn(memberDn.getRdns().size() - 1));
					onePass.append(")");
					i++;
				}
				onePass.append(")");
				if (!(aFilter == null || aFilter.equals("")))
				{
					onePass.append(")");
				}
				tempAnswer = null;
				if (i != 0)
				{
					tempAnswer = aLdapContext.search(aSearchBase, onePass.toString(), aConnector);
					TDSLogger.getInstance().printFilters("Filter Used for Corporate Objects in Meta-Group Search", onePass.toString());
					// Only enumerations that have at least one entry are kept.
					if (tempAnswer.hasMore())
					{
						answers.add(tempAnswer);
					}
					tempAnswer = null;
					onePass = new StringBuilder("");
				}
			}
		} catch (Exception e)
		{
			_log.log(Level.SEVERE, e.getMessage());
			_log.info("Exception : " + e.getMessage());
		}

		answer = new TDSNamingEnumeration(answers);
		return answer;
	}

	/**
	 * Looked up once and cached in a static field, so every instance shares the first value read.
	 * resetTdsPartition does not clear it.
	 */
	public String getServerVersion(LdapContext aLdapContext) throws NamingException
	{
		if (_serverVersion == null)
		{
			_serverVersion = ((TDSVersion) aLdapContext.lookup("cn=version number,dc=torlavex,dc=com")).getAttrIdVal("tdsVersion");
		}
		return _serverVersion;
	}

	/**
	 * Only people searches (type 0) are handled; any other type returns null. Time limit 0 means
	 * no time limit. Objects are returned, and aliases are not dereferenced.
	 */
	@SuppressWarnings("unchecked")
	private List<TDSObject> tdsSearchCorporateMode(LdapContext aRdsLdapComtext, TDSPartition aTdsPartition, String aFilter,
	                                               String[] aReturningAttributes, short aSearchBaseType, int aSizeLimit)
		throws NamingException, TDSException
	{
		TDSLogger.getInstance().printFilters("Raw Filter Received for Corporate Objects", aFilter);
		SearchControls sc = new SearchControls(SearchControls.SUBTREE_SCOPE, aSizeLimit, 0, aReturningAttributes, true, false);

		try
		{
			Vector searchBases = aTdsPartition.getPartitionSearchBases(aSearchBaseType);
			TDSManager tdsManager = TDSManager.getInstance();
			// The master context is obtained through the first configured search base.
			LdapContext userConnector = tdsManager.getConnectionPooledContext(tdsManager.getMasterLDAPContext(aRdsLdapComtext, aTdsPartition, (String) searchBases.get(0)));
			boolean isADServer = TDSUtil.isActiveDirectoryServer(userConnector);
			List<Control> sortControlsList = new ArrayList<Control>();
			// Only sort controls are copied from the RDS context to the user connection.
			Control[] controlList = aRdsLdapComtext.getRequestControls();
			if(controlList != null)
			{
				for(int index =0; index<controlList.length; ++index)
				{
					Control ctl = controlList[index];
					if(ctl instanceof SortControl)
						sortControlsList.add(ctl);
				}
			}
			if(!sortControlsList.isEmpty())
				userConnector.setRequestControls(sortControlsList.toArray(new Control[0]));
			
			String updatedFilter = aFilter;

			// Make Use of RDAs
			switch (aSearchBaseType)
			{
				case 0: // If People Search, then get the updated filter
					// Must run before performSearchUsingMetaData, which reads this raw filter.
					setRawFilterByRDA(aFilter);
					updatedFilter = isADServer ? TDSManagerHelper.getUpdatedPeopleSearchFilterForActiveDirectory(aFilter) : TDSManagerHelper.getUpdatedPeopleSearchFilter(aFilter, true);
					TDSNamingEnumeration tdsNamingEnum = null;
					List users = new ArrayList();

					TDSLogger.getInstance().printFilters("Filter Returned for Corporate Objects", updatedFilter);
					switch (aTdsPartition.getPartitionSearchBaseType())
					{
						case 2: // Meta-group search bases
							TDSLogger.getInstance().getTLSLDAPLibLogger().log(Level.ALL, "Performing Meta-Group Search for Corporate Objects");
							tdsNamingEnum = performSearchUsingMetaData(aRdsLdapComtext, updatedFilter, userConnector,
							                                           sc, (short) 0); //Corporate mode
							while (tdsNamingEnum.hasMore())
							{
								users.add(tdsNamingEnum.next());
							}
							return users;
						default:
							TDSLogger.getInstance().getTLSLDAPLibLogger().log(Level.ALL, "Performing Non-Meta-Group Search for Corporate Objects");
							List<SearchResult> searchResults = performCorporateSearch(userConnector, searchBases, updatedFilter, sc, aSizeLimit);
							for (SearchResult entry : searchResults)
							{
								users.add((TDSObject) entry.getObject());
							}
							return users;
					}
				default:
					break;
			}
		} catch (NamingException e)
		{
			_log.info(e.getMessage());
			throw e;
		}
		return null;
	}

	/**
	 * Runs the same filter under each base in turn and pages with the returned cookie. The total
	 * across all bases is capped at aSizeLimit. A failure on one base is logged and the next base
	 * is still searched, keeping the results gathered so far.
	 */
	private List<SearchResult> performCorporateSearch(LdapContext aCorpLdapContext,
	                                                  Vector<String> aSearchBases,
	                                                  String aUpdatedFilter,
	                                                  SearchControls aSearchControls,
	                                                  int aSizeLimit)
		throws  NamingException
	{
		List<SearchResult> searchResults = new ArrayList<SearchResult>();
		if(aSearchBases != null)
		{
			for (String bases : aSearchBases)
			{
				try
				{
					byte[] cookie = null;
					do
					{
						TDSLogger.getInstance().printFilters("Filter Received In Non-Meta-Group Search for Corporate Objects", aUpdatedFilter);
						NamingEnumeration<SearchResult> searchResultEnum = aCorpLdapContext.search(bases, aUpdatedFilter, aSearchControls);
						while (searchResultEnum.hasMore())
						{
							searchResults.add(searchResultEnum.next());
							// This break only leaves the result loop. The checks below also end
							// the paging loop and the base loop, so no further pages are requested
							// once the cap is reached.
							if(searchResults.size()>=aSizeLimit)
								break;
						}

						if(searchResults.size()>=aSizeLimit)
							break;
						Control respctrls[] = aCorpLdapContext.getResponseControls();
						if (respctrls != null) {
			                for (int i = 0; i < respctrls.length; i++) {
                  				if (respctrls[i] instanceof PagedResultsResponseControl) {
                  					PagedResultsResponseControl prrc =  (PagedResultsResponseControl) respctrls[i];
                  					cookie  = prrc.getCookie();
                  					// The next request carries the server cookie. The page size is
                  					// defaultMaxCorporateSearchCount and the control is marked
                  					// critical. A null cookie ends paging for this base.
                  					Control[] ctls = new Control[] {new PagedResultsControl(defaultMaxCorporateSearchCount,cookie,true)};
                  					aCorpLdapContext.setRequestControls(ctls);
              					}
			                }
						}
					}while (cookie != null);
				} catch (NamingException nae)
				{
					_log.info("Naming Exception " + nae.getMessage());
				} catch(Exception ex) {
					_log.info("Exception " + ex.getMessage());
				}
				if(searchResults.size()>=aSizeLimit)
					break;
			}
		}
		return searchResults;
	}

	/**
	 * Keeps only TDSUser entries and stops once aCorporateUserSearchLimit of them have been
	 * collected.
	 */
	private List<TDSUser> getAllCorporateUsers(LdapContext aContext, TDSPartition aTdsPartition, String aFilter,
	                                           String[] aCorporateBrowseReturningAttributes, int aCorporateUserSearchLimit)
		throws TDSException, NamingException
	{
		List<TDSUser> users = new ArrayList<TDSUser>();
		List<TDSObject> allCorporateObjects = tdsSearchCorporateMode(aContext, aTdsPartition, aFilter,
		                                                             aCorporateBrowseReturningAttributes, (short) 0,
		                                                             aCorporateUserSearchLimit);

		for (TDSObject tdsObject : allCorporateObjects)
		{
			if (tdsObject instanceof TDSUser)
			{
				users.add((TDSUser) tdsObject);
			}
			if (users.size() == aCorporateUserSearchLimit)
			{
				return users;
			}
		}
		return users;
	}

	public void resetTdsPartition()
	{
		_tdsPartition = null;
	}

	/**
	 * Passes a one-element vector holding aGroupCn to removeMembersFromGroup for each local group
	 * found. A NamingException ends the scan, and the groups not yet visited are left unchanged.
	 */
	@SuppressWarnings( {"unchecked"})
	public void searchAndRemoveElementsFromLocalGroup(LdapContext aLdapContext, String aGroupCn)
	{
		NamingEnumeration tempQuickAnswer = null;
		_log.entering("TDSManager", "searchAndRemoveElementsFromLocalGroup");
		Vector<String> groupNameVector = new Vector<String>();
		groupNameVector.add(aGroupCn);
		tempQuickAnswer = TDSManagerHelper.searchRdsForLocalGroups(aLdapContext);
		SearchResult result = null;
		try
		{
			while (tempQuickAnswer.hasMore())
			{
				result = (SearchResult) tempQuickAnswer.next();
				if (result.getObject() instanceof TDSGroup)
				{
					removeMembersFromGroup(groupNameVector, (TDSGroup) result.getObject(), aLdapContext);
				}

			} //while
		} catch (NamingException e)
		{
			_log.info("NamingException::" + e.getMessage());
		}
        finally
        {
            // In finally so that the exit is logged on every path.
            _log.exiting("TDSManager", "searchAndRemoveElementsFromLocalGroup");
        }
	}

}
