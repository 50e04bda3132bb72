package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;
import com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSExternalRelationshipManager;
import com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSRelationshipTypeManager;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSDirectoryAdminRole;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.engine.ldap.jndi.userpreference.TDSPreferenceObject;
import com.torlavex.tds.engine.ldap.jndi.userpreference.TDSUserPreferenceOU;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public class  TDSManager extends TDSObject implements TLSClientInterface
{
	private void addPreferenceObject (
	                                  LdapContext ldapContext,
	                                  String ownerId,
	                                  String preferenceKey,
	                                  String preferenceName,
	                                  byte[] preferenceValues
	                                 )
	                                 throws NamingException, TDSException
    {
		TDSPreferenceObject tdsPreferenceObject = null;
		try
		{
			// Both the key and the name are validated before any directory access, so bad input
			// never reaches LDAP.
			if(preferenceKey == null || preferenceKey == "" || preferenceKey.isEmpty())
			{
				_log.log (Level.SEVERE, "Preference key is null or empty");
				throw new TDSException ("Preference key is null or empty");
			}

			if(preferenceName == null || preferenceName == "" || preferenceName.isEmpty())
			{
				_log.log (Level.SEVERE, "Preference Name is null or empty");
				throw new TDSException ("Preference Name is null or empty");
			}

			NamingEnumeration results = null;

			// Check whether an entry is already in place before making a new one.
			try
			{
				results = tdsPreferenceObjectSearch(ldapContext, ownerId, preferenceKey, preferenceName);
				// Only the first match is modified. ADD_ATTRIBUTE appends these values to the
				// existing tdsPreferenceValues instead of replacing them, so repeated calls with
				// the same name accumulate values.
				if(results.hasMore()) // entry already exists: add the values to it
				{
					TDSPreferenceObject prefObj = (TDSPreferenceObject) results.next();
					ldapContext.modifyAttributes(prefObj.getDN(),(new ModificationItem[]
							{
								new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute ("tdsPreferenceValues", preferenceValues))
							}));

				}
				else
				{
					tdsPreferenceObject = new TDSPreferenceObject(preferenceKey, preferenceName, preferenceValues);
					// The preference is placed under its owner's entry, e.g. UID "a1" and owner
					// "u9" give "tdsFullyQualifiedObjectId=a1,tdsFullyQualifiedObjectId=u9,ou=User
					// Preference,dc=torlavex,dc=com". This must stay in step with the base DN in
					// tdsPreferenceObjectSearch, or the existence check will never find the entry.
					String dn = "" + "tdsFullyQualifiedObjectId" + "=" + tdsPreferenceObject.getUID() + "," + "tdsFullyQualifiedObjectId" + "=" + ownerId + "," + "ou=User Preference,dc=torlavex,dc=com";
					// The DN is set before bind so the bound object carries its own DN, which the
					// update branch later reads through getDN.
					tdsPreferenceObject.setDN(dn);
					ldapContext.bind (dn, tdsPreferenceObject);
				}
			}
			catch (NamingException e)
			{
				_log.log (Level.SEVERE, e.getMessage());
				throw e;
			}
		}
		catch(Exception ex)
		{
			throw ex;
		}

    }

	public Properties getPreferences(LdapContext ldapContext,
									 TDSDirObject dirObject,
									 String preferenceKey
									 )
									 throws NamingException, TDSException
	{
			Properties prop = new Properties();
			NamingEnumeration results = null;
			NamingEnumeration results2 = null;
			TDSPreferenceObject prefObject = null;
			TDSUserPreferenceOU prefOU = null;

			if(preferenceKey == null || preferenceKey == "" || preferenceKey.isEmpty())
			{
				_log.log (Level.SEVERE, "Preference key is null or empty");
				throw new TDSException ("Preference key is null or empty");
			}

			try
			{
				results = tdsUserPreferenceOUSearch(ldapContext,  dirObject);

				// keeps the last user preference OU found
				while(results.hasMore())
				{
					prefOU = (TDSUserPreferenceOU)results.next();
				}

				// An empty OU search ends here, before any preference search is attempted.
				if(prefOU == null){
					_log.log(Level.SEVERE, "No preference set");
					throw new TDSException("No preference set");
				}

				// The owner is the OU's UID, not the directory object's own id, and no name is
				// passed, so every name stored under this key ends up in the result.
				results2 = tdsPreferenceObjectSearch(ldapContext, prefOU.getUID(), preferenceKey, null);
				while(results2.hasMore())
				{
					Vector vec = new Vector();
					prefObject = (TDSPreferenceObject)results2.next();
					String key = (String) prefObject.getAttributeIdVal("tdsPreferenceName");
					final Vector vec2=  prefObject.getAttributeIdVals("tdsPreferenceValues");
					for(int j=0; j<vec2.size(); j++)
					{
						byte[] prefValue = (byte[])vec2.get(j);
						vec.add(prefValue);
					}
					// If two objects share a tdsPreferenceName, the later one overwrites the
					// earlier. Each value is a Vector of byte arrays, not a String, so callers
					// must use get; Properties.getProperty returns null for non-String values.
					prop.put(key, vec);
				}

			}
			catch(Exception ex)
			{
				throw ex;
			}

			return prop;
	}

	private TDSNamingEnumeration tdsPreferenceObjectSearch (
	                                                        LdapContext   context,
	                                                        String prefOwnerId,
	                                                        String preferenceKey,
	                                                        String preferenceName
	                                                        )
	{

		NamingEnumeration enumeration = null;
		Vector ldapObjectsToReturn = new Vector();
		String prefSearchfilter = "";

		final String [] prefObjectAttributes =
		        {"objectclass",
		         "tdsFullyQualifiedObjectId",
		         "tdsPreferenceKey",
		         "tdsPreferenceName",
		         "tdsPreferenceValues"
		        };

		prefSearchfilter = TDSManagerHelper.getUpdatedPrefObjectSearchFilter(preferenceKey, preferenceName);

		// Subtree scope, no time limit, only the listed attributes. The returning-object flag is
		// true, so each result is converted to a TDSPreferenceObject.
		SearchControls prefSearchControls = new SearchControls (
		        SearchControls.SUBTREE_SCOPE,
		        0,
		        0,
		        prefObjectAttributes,
		        true,
		        false);

		// The count limit comes from TLS_LDAPLIB_SEARCH_COUNT. A missing or non-numeric value
		// makes parseInt throw before the search runs.
		prefSearchControls.setCountLimit(Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));
		String BaseDN = ((new StringBuilder(32)).append("tdsFullyQualifiedObjectId=").append(prefOwnerId).append(",").append("ou=User Preference,dc=torlavex,dc=com").toString());

	    try
	    {
			enumeration = context.search (BaseDN, prefSearchfilter, prefSearchControls);

	    }
	    catch (NamingException nameException)
	    {
	        nameException.printStackTrace();
	    }

	    // If the search threw, the exception is only printed, and the null enumeration is what
	    // gets wrapped.
	    ldapObjectsToReturn.add (enumeration);

	    return new TDSNamingEnumeration (ldapObjectsToReturn);
	}

	private TDSNamingEnumeration tdsUserPreferenceOUSearch(LdapContext ldapContext, TDSDirObject dirObject) throws TDSException
	{
		TDSNamingEnumeration tdsNamingEnumeration = null;
		NamingEnumeration enumeration = null;
		Vector ldapObjectsToReturn = new Vector();
		String baseDN = "";
		String PrefOUSearchFilter = "";
		String [] attributes = {"objectclass", "tdsObjectDN", "tdsFullyQualifiedObjectId"};

		if(dirObject == null)
		{
			_log.log(Level.SEVERE, "TDSDirObject parameter is null");
			throw new TDSException ("TDSDirObject parameter is null");
		}

		baseDN = "ou=User Preference,dc=torlavex,dc=com";
		PrefOUSearchFilter = TDSManagerHelper.getUpdatedUserPrefOUSearchFilter(dirObject);

		SearchControls searchControls = new SearchControls (
		        SearchControls.SUBTREE_SCOPE,
		        0,
		        0,
		        attributes,
		        true,
		        false);

		searchControls.setCountLimit(Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));

	    try
	    {
			enumeration = ldapContext.search(baseDN, PrefOUSearchFilter, searchControls);

	    }
	    catch (NamingException nameException)
	    {
	        nameException.printStackTrace();
	    }

	    ldapObjectsToReturn.add (enumeration);

	    tdsNamingEnumeration = new TDSNamingEnumeration (ldapObjectsToReturn);

		return tdsNamingEnumeration;
	}

 /**
     * Returns the Vector of Database Roles.
     *
     * @param ldapCtx
     * @return
     * @throws NamingException
     */
    public Vector<TDSRole> getDatabaseRoles(LdapContext ldapCtx) throws NamingException {

		_log.info("Entered :");
        Vector<TDSRole> objectsToReturn = new Vector<TDSRole>();

        // The roles search filter will be :
        // (&(objectclass=torlavexRole)(cn=*)(tdsDOORSDatabaseId=*))

        try {
            String roleFilter = "(&(objectclass=telelogicRole)(cn=*)(tdsDOORSDatabaseId=*))";
            SearchControls roleSearchControls = new SearchControls();
            roleSearchControls.setSearchScope (SearchControls.SUBTREE_SCOPE);
            roleSearchControls.setReturningObjFlag (true);
            // A count limit of 0 means no limit, so the role list is not capped by
            // TLS_LDAPLIB_SEARCH_COUNT.
            roleSearchControls.setCountLimit(0);
            NamingEnumeration enumeration = ldapCtx.search("ou=Roles,dc=torlavex,dc=com", roleFilter, roleSearchControls);

            while (enumeration.hasMore ())
            {
                SearchResult searchResult = (SearchResult) enumeration.next ();
                // This cast depends on the returning-object flag. An entry that does not map to a
                // TDSRole throws ClassCastException.
                TDSRole tdsRole =  (TDSRole) searchResult.getObject ();
                objectsToReturn.add(tdsRole);
            }

        } catch (NamingException ne)
        {
            _log.log (Level.SEVERE, "Error in getting all the roles.", ne.getMessage());
            throw ne;
        }

        return objectsToReturn;
    }


    /**
     * Each call returns a new random 36-character UUID string.
     */
    public static String createGuid()
    {
		return UUID.randomUUID().toString();
	}

	public TDSRole createTDSRole(LdapContext ldapCtx, String dn, TDSApplicationServer appServer) throws NamingException {
		TDSRole tdsRole = new TDSRole (dn);
        // The role is bound first. If the later rebind fails, the role remains in the directory
        // without the application server attribute.
        ldapCtx.bind (tdsRole.getDN(), tdsRole);

        if(appServer != null)
        {
			//  Associating this role with application server UID.
			String appServerUID = appServer.getUID();
			try{
				tdsRole.addAttribute("tdsFullyQualifiedObjectId", appServerUID);
				// rebind replaces the entry bound above with the copy that now holds
				// tdsFullyQualifiedObjectId.
				ldapCtx.rebind (tdsRole.getDN(), tdsRole);
			}
			catch(NamingException ne)
			{
				_log.log (Level.SEVERE, "Error in creating a role.", ne.getMessage());
				throw ne;
			}
		}
        return tdsRole;
    }

	public TDSRole getAdministratorRole(LdapContext ldapCtx) {
		Object object = null;
		TDSDirectoryAdminRole tdsRole = null;
		try {
			// A NamingException yields null. A found object of another type throws
			// ClassCastException, which is not caught.
			object = ldapCtx.lookup("cn=AdminGroup,cn=Configuration");
			tdsRole = (TDSDirectoryAdminRole) object;
		} catch (NamingException namingException)
		{
		}
		return tdsRole;
	}

	  /**
     * Returns the Inactive Users Role.
     *
     * @param ldapCtx
     * @return
     */
    public TDSRole getInactiveUserRole(LdapContext ldapCtx)
    {
        String roleFilter = "(&(objectclass=torlavexRole)(cn=Inactive User))";
        return performRoleSearch(ldapCtx, roleFilter);
    }

    /**
     * Returns the last Role matching the given filter.
     *
     * @param ldapCtx
     * @param roleFilter
     * @return
     */
    private TDSRole performRoleSearch(LdapContext ldapCtx, String roleFilter) {
    TDSRole tdsRole = null;
    try {
            SearchControls roleSearchControls = new SearchControls();
            roleSearchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            roleSearchControls.setReturningObjFlag(true);
            roleSearchControls.setCountLimit(0);
            NamingEnumeration enumeration = ldapCtx.search("ou=Roles,dc=torlavex,dc=com", roleFilter, roleSearchControls);

            // When several roles match, the last one wins. The result is null if nothing matches
            // or the search fails.
            while(enumeration.hasMore()) {
                SearchResult searchResult = (SearchResult)enumeration.next();
                tdsRole = (TDSRole)searchResult.getObject();
            }
        }
        catch(NamingException ne) {
            _log.log(Level.SEVERE, "Error in getting all the roles.", ne.getMessage());
			_log.info("Error in getting all the roles." + ne.getMessage());
        }
		return tdsRole;
}

 /**
 * Gets the external relationship manager.
 *
 * @return External relationship manager.
 */
public TDSExternalRelationshipManager getExternalRelationshipManager()
{
	return TDSExternalRelationshipManager.getInstance();
}
/**
 * Gets the relationship type manager.
 *
 * @return Relationship type manager.
 */
public TDSRelationshipTypeManager getRelationshipTypeManager()
{
	return TDSRelationshipTypeManager.getInstance();
}

	private TDSNamingEnumeration  tdsRoleSearch (LdapContext ldapContext,
	                                                  String filter,
	                                                  String[] returnAttributes
	                                                 )
	                                                 throws NamingException
	{
		// Passing null as the attribute list returns all attributes of each entry.
		SearchControls sc = new SearchControls (
		        SearchControls.SUBTREE_SCOPE,
		        0,
		        0,
		        null,
		        true,
		        false);

		sc.setCountLimit(Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));

		NamingEnumeration enumeration = null;
		Vector ldapObjectsToReturn = new Vector();

		// The filter must be one or more complete parenthesised components. For example,
		// "(cn=Admin)" gives "(&(objectclass=torlavexRole)(cn=Admin))".
		String userSearchfilter = "(&(objectclass=torlavexRole)"
		                           	+ ""
		                           	+ filter
		                           + ")";

		String baseDN = "dc=torlavex,dc=com";

		try
		{
			enumeration = ldapContext.search (baseDN, userSearchfilter, sc);
		}
		catch(NamingException ne)
		{
			_log.info("NAMING EXCEPTION : " + ne.getMessage());
			throw ne;
		}

	    ldapObjectsToReturn.add (enumeration);

	    return new TDSNamingEnumeration (ldapObjectsToReturn);

	} // search

	private TDSLicensePreference _licensePreferenceSettings = null;

	/**
	 * The result is cached in a field. With a null context the method returns the last cached
	 * value, which is null if no lookup has succeeded yet.
	 */
	private TDSLicensePreference getLicensePreferenceSettings(LdapContext ldapContext)
		throws NamingException
	{
			if(ldapContext != null)
			{
					Object object = null;
					try
					{
							object = ldapContext.lookup("cn=TDSLicensePreferenceSettings,dc=torlavex,dc=com");
							_licensePreferenceSettings = (TDSLicensePreference) object;
					}
					catch (NamingException namingException)
					{
							_log.info( namingException.toString());
							throw namingException;
					}
			}
			return _licensePreferenceSettings;
	} // getLicensePreferenceSettings


} // class
