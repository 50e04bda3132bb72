/*
 * Runs a subtree LDAP people search for a partition on a pooled master directory context and turns
 * the hits into users. getAllCorporateUsers calls tdsSearchCorporateMode with search root 0. That
 * method copies any sort controls from the caller's context, adds a paged-results control when a
 * property enables it, and picks an Active Directory or generic people filter.
 * performCorporateSearch then walks each search base and follows paging cookies until maxCount
 * results are gathered. The shared page size below sizes both the first page request and every
 * follow-up page.
 */
package com.torlavex.tds.engine.ldap.jndi.corporate;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSManagerHelper;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;
import com.torlavex.tds.engine.ldap.jndi.TDSPartition;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;
import javax.naming.ldap.SortControl;

public class CorporateModeUtil extends TDSObject {
	/**
	 * Page size used for the initial paged-results control and for each cookie-carrying follow-up
	 * request.
	 */
	static int maxSearchCount = 1500;
	public static List<SearchResult> tdsSearchCorporateMode(LdapContext dnCtx, TDSPartition partition,String filter, String[] retAttrs, short searchRoot, int maxCount)  throws NamingException, TDSException{			
		// Limits the search to maxCount entries with no time limit, and asks for returned objects
		// rather than only attributes.
		SearchControls cons = new SearchControls(SearchControls.SUBTREE_SCOPE, maxCount, 0, retAttrs, true, false);		
		try {
			Vector<String> searchbases = partition.getPartitionSearchBases(searchRoot);
			TDSManager mgr = TDSManager.getInstance();
			// The master context is chosen from the first search base, so the partition must yield
			// at least one base.
			LdapContext masterCtx = mgr.getMasterLDAPContext(dnCtx,partition, searchbases.get(0));
			masterCtx = mgr.getConnectionPooledContext(masterCtx);
			boolean isAD = TDSUtil.isActiveDirectoryServer(masterCtx);
			List<Control> controls = new ArrayList<Control>();
			Control[] requestControls = dnCtx.getRequestControls();
			if (requestControls != null) {
				for (int i=0;i<requestControls.length;i++) {
					Control control = requestControls[i];
					// Only sort controls carry over from the caller's context; any other request
					// controls there are not passed on.
					if (control instanceof SortControl)
					controls.add(control);
				}
			}
			String enablePagedSearch = TDSProperties.getProperty("ENABLE_CORPORATE_PAGED_SEARCH","false");
			// Paging stays off unless the property parses as true, for example "true" or "TRUE".
			if ((enablePagedSearch != null) && (Boolean.parseBoolean(enablePagedSearch))) {
				try {
					controls.add(new  PagedResultsControl(maxSearchCount, false));
				} catch (IOException e) {
					_log.severe("Cannot set Paged Results Control");
					e.printStackTrace();
				}
			}
			// Request controls on the master context are replaced only when at least one control
			// was gathered.
			if(!controls.isEmpty())
					masterCtx.setRequestControls(controls.toArray(new Control[0]));
					List<SearchResult> retSearchRes = null;
		switch(searchRoot) 			
		{				
			// people search root
			case 0:					
				String peopleFilter;
				if(isAD)
					peopleFilter = TDSManagerHelper.getUpdatedPeopleSearchFilterForActiveDirectory(filter);
				else
					peopleFilter = TDSManagerHelper.getUpdatedPeopleSearchFilter(filter, true);
				retSearchRes = performCorporateSearch(masterCtx, searchbases,peopleFilter, cons, maxCount);
				break;
			// Only root 0, the people root, is handled; any other root returns null.
			default: return null;
		}
		return retSearchRes;
		} catch(NamingException e) {
			_log.info(e.getMessage());
			throw e;			
		} 
	}
	private static List<SearchResult> performCorporateSearch(LdapContext ldapContext, Vector<String> searchbases, String peopleFilter2, SearchControls controls,
			int maxCount) throws NamingException {
			ArrayList<SearchResult> results = new ArrayList<SearchResult>();
			if(searchbases != null && !searchbases.isEmpty()) {
				for (String searchbase : searchbases) {
					try {
						byte[] cookie = null;
						do {
							// Each pass reissues the same search; the page position travels in the
							// request controls set after reading the response cookie.
							NamingEnumeration ne =ldapContext.search(searchbase, peopleFilter2, controls);
							while(ne.hasMore()) {
								results.add((SearchResult) ne.next());
								// With maxCount 10, collection stops at the tenth result, and the
								// checks below also end the paging loop and the base loop.
								if(results.size() >= maxCount)
									break;
							}
							if(results.size() >= maxCount)
								break;
							Control[] controls2 = ldapContext.getResponseControls();
							if (controls2 != null) {
								for (int i=0;i<controls2.length;i++) {
									if (controls2[i] instanceof PagedResultsResponseControl) {
										PagedResultsResponseControl c = (PagedResultsResponseControl)controls2[i];
											// A cookie from the server drives the next page,
											// requested with a critical control.
											cookie = c.getCookie();
											ldapContext.setRequestControls(new Control[]{new PagedResultsControl(maxSearchCount,cookie, Control.CRITICAL)});
									}
								}
							}
						} while (cookie != null);
					}catch(NamingException e) {
						_log.info("Naming Exception "+ e.getMessage());
					} catch (Exception ex) {
						_log.info("Exception "+ ex.getMessage());
					}
					if(results.size() >= maxCount)
						break;
				}
			}
		return results;
	}
	public static List<TDSUser> getAllCorporateUsers(LdapContext masterCtx, TDSPartition partition, String filter,String[] retAttrs, int maxCount) throws TDSException, NamingException {
		List<TDSUser> retUserList = new ArrayList<TDSUser>();
		List<SearchResult> searchres = tdsSearchCorporateMode(masterCtx,partition,filter,retAttrs, (short) 0, maxCount);
		for (SearchResult searchResult : searchres) {
			// The cast relies on each result carrying a TDSUser object, which the returning-object
			// flag in the search controls asks for.
			TDSUser user2 = (TDSUser)searchResult.getObject();
			retUserList.add(user2);
			if(retUserList.size() == maxCount)
				break;
		}
		return retUserList;
	}
}
