package com.torlavex.tds.engine.ldap.jndi.appregistry;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSExternalRelationshipException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.common.TDSRegistrationException;
import com.torlavex.tds.engine.ldap.jndi.TDSDirObject;
import com.torlavex.tds.engine.ldap.jndi.TDSNamingEnumeration;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;
import com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSExternalRelationshipUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.Rdn;

/**
 * This class is responsible for Searching, Adding and Removing Application Servers and 
 * its facilities. This has been implemented as a singleton.
 *
 */
public class TDSAppRegistryManager extends TDSObject
{		
	protected static TDSAppRegistryManager _instance = null;

	protected static boolean _initAppRegistryManager = false;

	protected static Object _initMutex = new Object();
	
	/**
	 * Constructor, protected. This class is responsible for adding, removing
	 * and searching Application Servers and its facilities.
	 */
    protected TDSAppRegistryManager()
    {
    }

    /**
     * Static new instance method uses singleton pattern.
     * @return TDSAppRegistryManager - Returns new instance of this class if instance is not yet created. 
     * 								   Else returns the instance already created.
     */
    public static TDSAppRegistryManager getInstance()
    {
        // The flag lets calls after the first skip the lock. The null check inside the lock makes
        // sure that concurrent first callers create only one instance.
        if (!_initAppRegistryManager)
        {
            synchronized (_initMutex)
            {
                if (null == _instance)
                {
                    _instance = new TDSAppRegistryManager();
                    // The flag is set only after the instance is assigned, so a caller that sees
                    // it true gets a non-null instance from this thread's view.
                    _initAppRegistryManager = true;
                }
            }
        }
        return _instance;
    }

    /**
     * Responsible for registering an Application Server entry under Application Server registry.
     * 
     * @param context - LdapContext that contains all the LDAP server information.
     * @param uid - Uid information of the server object. This can be typically server name 
     * 			    appended with the time stamp.
     * @param description - Information about the Application Server.
     * @param urns - Urn information for the Application Server.
     * @return TDSApplicationServer - Returns the server object created.
     * @throws NamingException
     * @throws TDSRegistrationException
     */
    public TDSApplicationServer registerApplicationServer(LdapContext context, String uid,
    		                                              String description,
    		                                              String[] urns) throws NamingException, TDSRegistrationException
	{
    	_log.info("Registering an Application server");
    	TDSApplicationServer server = null;
    	try
		{
    		// A null version is passed here; the overload below takes an explicit version.
    		server = new TDSApplicationServer(uid, description, null, urns);
			String DN = server.getDN();
			_log.info(" DN = " + DN);
			// The DN comes from the server object itself, so the entry lands wherever
			// TDSApplicationServer places it. A bind failure is logged and rethrown, and nothing
			// is returned.
			context.bind(DN, server);
			
		} catch (TDSRegistrationException tdsre)
		{
			_log.log(Level.SEVERE, tdsre.toString());
			// The failure is rethrown after logging so callers still see the original exception
			// type.
			throw tdsre;
		}
		catch (NamingException e)
		{
			_log.log(Level.SEVERE, e.toString());
			throw e;
		}
		return server;	
	}
    
    /**
     * Responsible for registering an Application Server entry under Application Server registry.
     * 
     * @param context - LdapContext that contains all the LDAP server information.
     * @param uid - Uid information of the server object. This can be typically server name 
     * 				appended with the time stamp. This has to be the first argument.
     * @param description - Information about the Application Server.
     * @param version - Version information for the Application Server.
     * @param urns - Urn information for the Application Server.
     * @return TDSApplicationServer - Returns the server object created.
     * @throws NamingException
     * @throws TDSRegistrationException
     */
    public TDSApplicationServer registerApplicationServer(LdapContext context, String uid,
    		                                              String description,
    		                                              String version,
    		                                              String[] urns) throws NamingException, TDSRegistrationException
	{
    	_log.info("Registering an Application server");
    	TDSApplicationServer server = null;
    	try
		{
    		server = new TDSApplicationServer(uid, description, version, urns);
			String DN = server.getDN();
			_log.info(" DN = " + DN);
			context.bind(DN, server);
			
		} catch (TDSRegistrationException tdsre)
		{
			_log.log(Level.SEVERE, tdsre.toString());
			throw tdsre;
		}
		catch (NamingException e)
		{
			_log.log(Level.SEVERE, e.toString());
			throw e;
		}
		return server;	
	}

    /**
     * Responsible for registering an Application Server Facility under the given Application Server.
     * @param context - LdapContext that contains all the LDAP server information.
     * @param server - Server object of the Server with which the facilities are to be added.
     * @param facilityId - Uid information of the server object.
     * @param status - Status of the facility. Can be either ON and OFF
     * @param type - Type of the Facility.
     * @return TDSApplicationFacility - Returns the Facility object created. 
     * @throws NamingException
     * @throws TDSRegistrationException
     */
	public TDSApplicationFacility addApplicationFacility(LdapContext context, TDSApplicationServer server, String facilityId,
			                                             TDSStatus status, FacilityType type) throws NamingException, TDSRegistrationException
	{
		TDSApplicationFacility facility;
		String facilityDN;
		// The facility DN nests the facility under its server's entry beneath the registry root.
		// For example, facility "f1" on server "s1" gives
		// "tdsFullyQualifiedObjectId=f1,tdsFullyQualifiedObjectId=s1,ou=Application
		// Registry,dc=torlavex,dc=com".
		facility = new TDSApplicationFacility(facilityId, type, status);

		// Rdn.escapeValue is used because these UIDs become DN components, so commas or plus signs
		// in a UID do not split the RDN.
		facilityDN = "tdsFullyQualifiedObjectId" + "=" + Rdn.escapeValue(facility.getUID()) + "," + 
						 			"tdsFullyQualifiedObjectId" + "=" + Rdn.escapeValue(server.getUID()) + "," +
	    				 			"ou=Application Registry,dc=torlavex,dc=com";
		
		try
		{
			// The DN is set on the object before binding, so the returned facility carries the
			// same DN it was bound under.
			facility.setDN(facilityDN);
			context.bind(facilityDN, facility);
			_log.info("RDS App Facility DN = " + facility.getDN());
		}
		catch(NamingException e)
		{
			_log.log(Level.SEVERE, e.toString());
			throw e;
		}
		return facility;
	}
	
	/**
	 * Responsible for searching the Application Servers and the Application Server
	 * Facilities in the Directory tree.
	 * @param context - LdapContext that contains all the LDAP server information.
	 * @param filter - String containing the filter to be applied to the search requests.
	 * @param attrsToRetrieve - Array of attributes that the user wants the search to return.
	 * @param searchType - short value that indicates whether an Application Server search is to
	 * 					   be performed or an Application Server Facility search is to performed.
	 * 					   This value has to be specified as 5 for server search and 6 for 
	 * 					   facility search.
	 * @return TDSNamingEnumeration - Returns the result of the search as an enumeration.
	 * @throws NamingException
	 */
	public TDSNamingEnumeration tdssearch(LdapContext context, String filter,
                                          String[] attrsToRetrieve, short searchType) throws NamingException
	{
		TDSNamingEnumeration result = null;
		// The mandatory attributes are merged in before dispatch, so result objects always have
		// the attributes needed to rebuild server or facility entries.
		attrsToRetrieve = addMandatorySrchAttrsIfMissing(attrsToRetrieve, searchType);
		// Only 5 (server) and 6 (facility) are handled. Any other value returns null, so callers
		// must not assume a non-null enumeration.
		if( searchType == 5)
		{
			_log.info("Entering the server search");
			result = tdsAppServerSearch(context, filter, attrsToRetrieve);
		}
		else if(searchType == 6)
		{
			_log.info("Entering the facility search");
			result = tdsAppFacilitySearch(context, filter, attrsToRetrieve);			
		}
		
		return result;
	}
	
	 /**
	 *
	 * @param context - LdapContext that contains all the LDAP server information.
     * @param uid - Uid information of the server object being searched.
     * @return TDSApplicationServer - Returns the server object found. 
	 */
	public TDSApplicationServer findApplicationServer(LdapContext context,
			String uid)
	{
		TDSApplicationServer server = null;
		TDSNamingEnumeration er = null;

		try
		{
			// This is a real filter assertion, so the uid is escaped with filter rules, not DN
			// rules. For example, "a*(b)" becomes "a\2a\28b\29".
			er = tdssearch(context, "tdsFullyQualifiedObjectId"
					+ "=" + escapeFilterValue(uid), null,
					(short) 5);
			// An empty result returns null rather than throwing. A search failure is only logged,
			// and null is returned as well.
			if (!er.hasMore()) {
				return null;
			}
			server = (TDSApplicationServer) er.next();
		} catch (NamingException ne) {
			_log.severe("Exception in TDSAppRegistryManager.findApplicationServer: "
					+ ne.getStackTrace().toString());
		}
		return server;
	}
	
	/*
	 * If the entry is an Application Facility, the facility gets removed from the directory.
	 * If entry is an Application Server, all the facilities and the server gets removed from the 
	 * directory tree.
	 */
	/**
	 * 
	 * @param context  - LdapContext that contains all the LDAP server information.
	 * @param entry - The entry that is to be removed from the directory tree. If the entry is an Application
	 * 				  Facility, the facility gets removed. But if the entry passed in is an Application Server object,
	 * 				  all the facilities are removed along with the server.
	 * @throws NamingException
	 */
	public void removeApplicationRegistryEntry(LdapContext context,
			TDSDirObject entry) throws NamingException
	{
		String DN;
		// If the entry is an Application Facility, the facility gets removed
		// from the directory.		
		if (entry instanceof TDSApplicationFacility)
		{
			TDSApplicationFacility tdsaf = (TDSApplicationFacility) entry;
			try
			{
				DN = tdsaf.getDN();
				context.unbind(DN);
				_log.info("Removed Application Facility");
			} catch (NamingException e)
			{
				_log.log(Level.SEVERE, e.toString());
				throw e;
			}
		}
		// If entry is an Application Server, all the facilities and the server
		// gets removed from the directory tree.
		else if (entry instanceof TDSApplicationServer)
		{
			TDSApplicationServer tdsas = (TDSApplicationServer) entry;
			// Getting one facility from the search and deleting it.
			String uid = tdsas.getUID();
			// In facility searches, a filter containing tdsFullyQualifiedObjectId is turned into
			// the search base, not used as a filter. That is why the uid is escaped as a DN value
			// here, and the search covers the subtree under this server's entry.
			TDSNamingEnumeration er = tdssearch(context,
					"tdsFullyQualifiedObjectId"
							+ "=" + Rdn.escapeValue(uid), null,
					(short) 6);
			TDSApplicationFacility tdsaf = null;
			// Facilities are unbound before the server because an LDAP entry that still has
			// children cannot be removed. A failing facility is logged and skipped, so the loop
			// goes on with the rest.
			while (er.hasMore())
			{
				tdsaf = (TDSApplicationFacility ) er.next();
				try
				{
					DN = tdsaf.getDN();
					context.unbind(DN);
					_log.info("Removed Application Facility");
				} catch (NamingException e)
				{
					_log.log(Level.SEVERE, e.toString());
				}
			}
			// Removing the server from the directory tree.
			try
			{
				// Only the server's own unbind failure is rethrown. If any facility was left
				// behind above, this unbind is the step expected to fail.
				DN = tdsas.getDN();
				context.unbind(DN);
				_log.info("Removed Application Server");
			} catch (NamingException e)
			{
				_log.log(Level.SEVERE, e.toString());
				throw e;
			}
		}
	}

	/**
	 * 
	 * @param context - LdapContext that contains all the LDAP server information.
     * @param urn - Urn information for the artefact.
	 * @return Collection<NavigationItem>
	 */
	public Collection<NavigationItem> generateNavigationURLs(
			LdapContext context, String urn)
	{
		String repositoryId = null;
		TDSAppRegistryManager appRegManager = TDSAppRegistryManager
				.getInstance();
		TDSApplicationServer server = null;
		Collection<NavigationItem> navigationItems = new Vector<NavigationItem>();
		Collection<TDSApplicationFacility> facilities;
		
		try
		{
			repositoryId = TDSExternalRelationshipUtil
					.getRepositoryIdFromObjectUrn(urn);
		} catch (TDSExternalRelationshipException e1)
		{
			e1.printStackTrace();
		}
		// A URN with no repository id, or one that throws while being parsed, yields an empty
		// collection rather than null.
		if (repositoryId == null)
		{
			_log
					.severe("Invalid urn in TDSAppRegistryManager.generateNavigationURLs");
			return navigationItems;
		}
		// The repository id from the URN is used as the server UID to look up.
		server = appRegManager.findApplicationServer(context, repositoryId);
		if (server == null)
		{
			_log
					.severe("Application Server not found in TDSAppRegistryManager.generateNavigationURLs");
			return navigationItems;
		}
		facilities = queryFacilities(context, server.getUID());
		for (TDSApplicationFacility facility : facilities)
		{
			// Facilities whose status is OFF produce no navigation item. All other statuses do.
			if (facility.getStatus() == TDSStatus.OFF)
			{
				continue;
			}
			// Each item pairs the facility's URL for this URN with the owning server's
			// description.
			navigationItems.add(new NavigationItem(facility.generateUrl(urn),
					server.getDescription(), facility.getFacilityType()));
		}
		return navigationItems;
	}

	/**
	 * Responsible for generating the facility urls for all the facilities contained in a server or 
	 * individual facility.
	 * @param context - LdapContext that contains all the LDAP server information.
	 * @param entry - TDSDirObject object which can be either a TDSApplicationFacility 
	 * 				  or TDSApplicationServer object.
	 * @param baseUrl - Additional parameters appended to each facility base url.
	 * @return Vector<String> - Returns the list of facility urls, or null if the entry is neither
	 * 						   a facility nor a server.
	 * @throws NamingException - Throws NamingException exception.
	 * @throws TDSException - Throws TDSException.
	 */
	public Vector<String> generateApplicationFacilityURLs(LdapContext context,
			TDSDirObject entry, String baseUrl) throws NamingException, TDSException
	{
		TDSApplicationFacility facility;
		String facilityBaseURL;
		Vector<String> facilityURLs = new Vector<String>();
		NamingEnumeration facilitysearchResult = null;		
		StringBuffer additionalParameters = new StringBuffer();		
		
		if(entry instanceof TDSApplicationFacility)
		{
			facility = (TDSApplicationFacility) entry;
			try
			{
				facilityBaseURL = (String) facility
					.getAttributeIdVal("tdsBaseURL");
				// appending the additional parameters like netid, sessionid at the end of the baseurl
				if (!facilityBaseURL.contains("?"))
				{
					additionalParameters.append(facilityBaseURL);
					additionalParameters.append("?");
					additionalParameters.append(baseUrl);
				}
				else
				{
					additionalParameters.append(facilityBaseURL);
					additionalParameters.append(baseUrl);
				}
				
				facilityURLs.add(new String(additionalParameters.toString()));
				_log.info("added the facility url");
			}
			catch(NamingException e)
			{
				_log.log(Level.SEVERE, e.toString());
				throw e;
			}
		}
		else if(entry instanceof TDSApplicationServer)
		{
			TDSApplicationServer server = (TDSApplicationServer) entry;
			String uid = server.getUID();
			facilitysearchResult = tdssearch(context,
					"tdsFullyQualifiedObjectId"
							+ "=" + Rdn.escapeValue(uid), null,
					(short) 6);
			while(facilitysearchResult.hasMore())
			{
				// A fresh buffer per facility keeps each URL from carrying over the previous
				// facility's text.
				additionalParameters = null;
				additionalParameters = new StringBuffer();
				facility = (TDSApplicationFacility)facilitysearchResult.next();
				try
				{
					facilityBaseURL = (String) facility
						.getAttributeIdVal("tdsBaseURL");
					// appending the additional parameters like netid, sessionid at the end of the baseurl
					if (!facilityBaseURL.contains("?"))
					{
						additionalParameters = new StringBuffer(facilityBaseURL);
						additionalParameters.append("?");
						additionalParameters.append(baseUrl);
					}
					else
					{
						additionalParameters = new StringBuffer(facilityBaseURL);
						additionalParameters.append(baseUrl);
					}
					
					facilityURLs.add(new String(additionalParameters.toString()));
					_log.info("added the facility url");
				}
				catch(NamingException e)
				{
					_log.log(Level.SEVERE, e.toString());
					throw e;
				}
			}
		}
		else
		{
			// Entries that are neither facilities nor servers return null, not an empty list.
			return null;
		}
		return facilityURLs;	
	}
	
	/**
	 * Method takes in the attributes and adds some mandatory attributes
	 * depending on the searchtype. Returns the updated attribute array.
	 * @param attrs
	 * @param searchType
	 * @return mandatorySrchAttrsArray
	 */
	protected static String[] addMandatorySrchAttrsIfMissing(
			String[] attrs, short searchType)
	{
		// The set removes duplicates between caller and mandatory attributes, but the returned
		// order is not defined. A null attrs yields only the mandatory set, and an unknown search
		// type yields only the caller's attributes.
		Set mandatorySrchAttrsSet = new HashSet();
		String[] mandatorySrchAttrsArray;

		if (attrs != null)
		{
			for (String attr : attrs)
			{
				mandatorySrchAttrsSet.add(attr);
			}
		}
		// Checking the search type to decide which attributes are to be
		// added to the attributes to retrieve.
		if (searchType == 5)
		{
			mandatorySrchAttrsSet.add("tdsTLSToolOID");
			mandatorySrchAttrsSet.add("tdsFullyQualifiedObjectId");
			mandatorySrchAttrsSet.add("tdsExtendedTLSAttribute");
		} else if (searchType == 6)
		{
			mandatorySrchAttrsSet.add("tdsFullyQualifiedObjectId");
			mandatorySrchAttrsSet.add("tdsBaseURL");
			mandatorySrchAttrsSet.add("tdsApplicationServerFacilityType");
			mandatorySrchAttrsSet.add("tdsApplicationServerFacilityStatus");
		}

		// toArray with a pre-sized array returns a String[] directly, so the cast below is safe.
		mandatorySrchAttrsArray = new String[mandatorySrchAttrsSet.size()];
		mandatorySrchAttrsArray = (String[]) mandatorySrchAttrsSet
				.toArray(mandatorySrchAttrsArray);

		return mandatorySrchAttrsArray;
	}
	
	/*
	 * Facility search method. Used by application facility navigator to get the
	 * facilitylist for the given application server.
	 */
	/**
	 * Used by application facility navigator to get the facility list for the given application server.
	 * @param ldapContext - LdapContext that contains all the LDAP server information.
	 * @param TDSAppFacilitySrchFilterStr - String containing the filter to be applied to the search requests.
	 * @param attrReturnValsArray - Array of strings of attributes that the user wants the search to return.
	 * @return TDSNamingEnumeration - Returns the result enumeration after the search.
	 * @throws NamingException
	 */
	private TDSNamingEnumeration tdsAppFacilitySearch(LdapContext ldapContext,
			String TDSAppFacilitySrchFilterStr, String[] attrReturnValsArray)
			throws NamingException
	{
		Vector searchVector = null;
		NamingEnumeration searchResult = null;
		SearchControls srchCtrls = null;
		// This is the default base, the registry root, used when the filter names no
		// tdsFullyQualifiedObjectId.
		String searchBaseDNStr = "ou=Application Registry,dc=torlavex,dc=com";
		// Checking whether DN is specified in LDAPfilter param given by UI-
		if ((TDSAppFacilitySrchFilterStr != null)
				&& (TDSAppFacilitySrchFilterStr
						.contains("tdsFullyQualifiedObjectId")))
		{
			// A filter that already names the registry root is taken as a full DN. Otherwise it is
			// treated as a relative RDN and the root is appended, e.g.
			// "tdsFullyQualifiedObjectId=s1" becomes "tdsFullyQualifiedObjectId=s1,ou=Application
			// Registry,dc=torlavex,dc=com".
			if (TDSAppFacilitySrchFilterStr
					.contains("ou=Application Registry,dc=torlavex,dc=com"))
			{
				// Entire DN specified in LDAPFilter by UI-
				searchBaseDNStr = TDSAppFacilitySrchFilterStr;
			} else
			{
				// Only FullyQualifiedName avaiable as search base. Construct
				// the DN to be searched.
				searchBaseDNStr = (new StringBuilder(
						TDSAppFacilitySrchFilterStr)).append(",").append(
						"ou=Application Registry,dc=torlavex,dc=com")
						.toString();
			}

			// The filter text was consumed as the base, so it is cleared and the search matches
			// only on object class.
			TDSAppFacilitySrchFilterStr = null;
		}
		TDSAppFacilitySrchFilterStr = getUpdatedFacilitySearchFilter(TDSAppFacilitySrchFilterStr);
		// Specifying the search controls for the search.
		srchCtrls = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0,
				attrReturnValsArray, true, false);
		// The count limit comes from TLS_LDAPLIB_SEARCH_COUNT. If that property is missing or not
		// a number, Integer.parseInt throws before any search runs.
		srchCtrls.setCountLimit(Integer.parseInt(TDSProperties
				.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));
		// Doing the search.
		searchVector = new Vector();
		try
		{
			// A search failure is logged and swallowed here, leaving null as the only element
			// wrapped in the returned enumeration.
			searchResult = ldapContext.search(searchBaseDNStr,
					TDSAppFacilitySrchFilterStr, srchCtrls);

		} catch (NamingException e)
		{
			_log.log(Level.SEVERE, e.toString());
		}
		searchVector.add(searchResult);
		return new TDSNamingEnumeration(searchVector);
	}

	/*
	 * Applications server search method. Used by application server
	 * registration wizard to get the list of applications registered under
	 * application registry context.
	 */
	/**
	 * Used for getting the list of applications registered the application registry.
	 * 
	 * @param ldapContext - LdapContext that contains all the LDAP server information.
	 * @param TDSAppServerSrchFilterStr - String containing the filter to be applied to the search requests.
	 * @param attrReturnValsArray - Array of strings of attributes that the user wants the search to return.
	 * @return TDSNamingEnumeration - Returns the enumeration containing the result of the search. 
	 * @throws NamingException
	 */
	private TDSNamingEnumeration tdsAppServerSearch(LdapContext ldapContext,
			String TDSAppServerSrchFilterStr, String[] attrReturnValsArray)
			throws NamingException
	{
		String searchBaseDNStr = "";
		NamingEnumeration searchResult = null;
		Vector searchVector = null;
		SearchControls srchCtrls = null;

		searchBaseDNStr = "ou=Application Registry,dc=torlavex,dc=com";
		TDSAppServerSrchFilterStr = getUpdatedServerSearchFilter(TDSAppServerSrchFilterStr);
		// Specifying the search controls for the search.
		srchCtrls = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0,
				attrReturnValsArray, true, false);
		srchCtrls.setCountLimit(Integer.parseInt(TDSProperties
				.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));
		searchVector = new Vector();
		// Unlike the facility search, a failure here propagates to the caller.
		searchVector.add(ldapContext.search(searchBaseDNStr,
				TDSAppServerSrchFilterStr, srchCtrls));
		return new TDSNamingEnumeration(searchVector);
	}

	// Appeding the Object classes to the filter.
	/**
	 * Appending the Object classes to the filter. For this filter will be attributes used for the search.
	 * Also appends the object class to filter which will fetch the required objects i.e TDSApplicationServer
	 * from the LDAP server.
	 * 
	 * @param TDSAppServerSrchFilterStr - String containing the filter to be applied to search requests.
	 * @return String - Returns the String with updated filter for the search.
	 */
	private String getUpdatedServerSearchFilter(String TDSAppServerSrchFilterStr)
	{

		// A null filter is treated like an empty one, and only the object-class clause is used.
		if (null == TDSAppServerSrchFilterStr)
			TDSAppServerSrchFilterStr = "";

		StringBuffer filterStr = new StringBuffer("");

		// A caller filter is wrapped in an AND with the object class. For example, "cn=a" becomes
		// "(&(cn=a)(objectclass=tdsApplicationServer))", while an empty filter gives
		// "(objectclass=tdsApplicationServer)". The caller's filter must be given without its own
		// outer parentheses.
		if (!TDSAppServerSrchFilterStr.isEmpty())
		// Append the filter up to now.
		{
			filterStr.append("(");
			filterStr.append("&(");
			filterStr.append(TDSAppServerSrchFilterStr);
			filterStr.append(")");
		}
		// Add the object class to fetch the Application Server object.
		filterStr.append("(objectclass="
				+ "tdsApplicationServer" + ")");

		// If LDAP filter was provided by the caller, we would have opened an
		// 'and' folder.
		// Close it here.
		if (!TDSAppServerSrchFilterStr.isEmpty())
		{
			filterStr.append(")");
		}
		_log.info(filterStr.toString());
		return filterStr.toString();
	}

	// Appending the Object classes to the filter.
	/**
	 * Appending the Object classes to the filter. For this filter will be attributes used for the search.
	 * Also appends the object class to filter which will fetch the required objects i.e TDSApplicationFacility
	 * from the LDAP server.
	 * 
	 * @param TDSAppFacilitySrchFilterStr - String containing the filter to be applied to search requests.
	 * @return String - Returns the String with updated filter for the search.
	 */
	private String getUpdatedFacilitySearchFilter(
			String TDSAppFacilitySrchFilterStr)
	{
		if (null == TDSAppFacilitySrchFilterStr)
			TDSAppFacilitySrchFilterStr = "";

		StringBuffer filterStr = new StringBuffer("");

		// This uses the same wrapping as the server filter, but with the
		// tdsApplicationServerFacility object class.
		if (!TDSAppFacilitySrchFilterStr.isEmpty())
		// Append the filter up to now.
		{
			filterStr.append("(");
			filterStr.append("&(");
			filterStr.append(TDSAppFacilitySrchFilterStr);
			filterStr.append(")");
		}
		// Add the object class to fetch the Application Server Facility object.
		filterStr.append("(objectclass=" + "tdsApplicationServerFacility" + ")");
		if (!TDSAppFacilitySrchFilterStr.isEmpty())
		{
			filterStr.append(")");
		}
		_log.info(filterStr.toString());
		return filterStr.toString();
	}
	
	/*
	 * Untility method to fetch the facilities contained under the given
	 * application server.
	 */
	/**
	 * Untility method to fetch the facilities contained under the given Application Server.
	 * @param ldapContext - LdapContext that contains all the LDAP server information.
	 * @param uid - Uid information of the server for which the facility need to be queried.
	 * @return Collection<TDSApplicationFacility> - Returns the list of facility objects under the given
	 * 												server object.
	 */
	private Collection<TDSApplicationFacility> queryFacilities(
			LdapContext ldapContext, String uid)
	{
		TDSNamingEnumeration er = null;

		Collection<TDSApplicationFacility> facilities = new Vector<TDSApplicationFacility>();

		try
		{
			// The filter is turned into a search base under this server's DN by
			// tdsAppFacilitySearch, so only that server's subtree is returned.
			er = getInstance().tdssearch(ldapContext,
					"tdsFullyQualifiedObjectId"
							+ "=" + Rdn.escapeValue(uid), null, (short) 6);

			while (er.hasMore())
			{
				// A search error stops collecting, and the facilities gathered so far are still
				// returned.
				facilities.add((TDSApplicationFacility) er.next());
			}
		} catch (NamingException ne)
		{
			_log.severe("Exception in TDSAppRegistryManager.generateNavigationURLs: "
					+ ne.getStackTrace().toString());
		}
		finally
		{
			// The enumeration is closed even after errors, and a close failure is ignored so that
			// it does not hide the result.
			try
			{
				if(er != null)
				{
					er.close();
				}
			} catch (NamingException e)
			{
				//Do nothing.
			}
			
		}

		return facilities;
	}

	/**
	 * Escapes a value for use inside an LDAP search filter (RFC 4515).
	 * @param value - Value to be placed in a filter assertion.
	 * @return String - The escaped value.
	 */
	private static String escapeFilterValue(String value)
	{
		// Null passes through, so the filter text ends with "null".
		if (value == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray())
		{
			switch (c)
			{
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				// NUL, backslash, asterisk and both parentheses are the characters that must be
				// hex-escaped in a filter value. All other characters are copied unchanged.
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
