package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSAppRegistryManager;
import com.torlavex.tds.engine.ldap.jndi.sso.TDSSSOManager;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSDirectoryAdminRole;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.engine.ldap.jndi.userpreference.TDSPreferenceObject;
import com.torlavex.tds.engine.ldap.jndi.userpreference.TDSUserPreferenceOU;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public class TDSManager extends TDSObject implements TLSClientInterface
{
    public TDSAppRegistryManager getAppRegistryManager() 
    {
        return TDSAppRegistryManager.getInstance();
    }

    public TDSSSOManager getTDSSSOManager(LdapContext ctx) 
    {
        return TDSSSOManager.getInstance(); 
    }

    public Vector<TDSRole> getAllRoles(LdapContext ctx) throws NamingException 
    {
        try
        {
            String rolesFilter = "(&(objectclass=telelogicRole)(cn=*))";
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setReturningObjFlag(true);
            // A count limit of 0 means no limit, so every matching role is returned.
            controls.setCountLimit(0);
            NamingEnumeration enumeration = ctx.search("ou=Roles,dc=torlavex,dc=com", rolesFilter, controls);
            Vector<TDSRole> roles = new Vector<TDSRole>();
            while(enumeration.hasMore())
            {
                SearchResult searchResult = (SearchResult)enumeration.next();
                // The cast expects each entry under the Roles OU to come back as a TDSRole. Any
                // other object type raises ClassCastException, which the NamingException handler
                // does not catch.
                TDSRole role = (TDSRole)searchResult.getObject();
                roles.add(role);
            }
            return roles;
        }
        catch (NamingException e) 
        {
            _log.log(Level.SEVERE, "Error in getting all the roles.", e.getMessage());
            throw e;
        }
    }


    public Vector<TDSRole> getAllRoles(LdapContext ctx, int type) throws NamingException 
    {
        Vector<TDSRole> roles = new Vector<TDSRole>();
        try
        {
            String rolesFilter = "";
            // Type 0 selects roles with neither tdsFullyQualifiedObjectId nor tdsDOORSDatabaseId.
            // Type 1 needs tdsDOORSDatabaseId and type 2 needs tdsFullyQualifiedObjectId. Any
            // other value returns every role, as the one-argument overload does.
            switch(type)
            {
                case 0:
                    {
                        rolesFilter= "(&(objectclass=telelogicRole)(cn=*)(!(tdsFullyQualifiedObjectId=*))(!(tdsDOORSDatabaseId=*)))";
                    }
                    break;

                case 1:
                    {
                        rolesFilter="(&(objectclass=telelogicRole)(cn=*)(tdsDOORSDatabaseId=*))";
                    }
                    break;

                case 2:
                    {
                        rolesFilter="(&(objectclass=telelogicRole)(cn=*)(tdsFullyQualifiedObjectId=*))";
                    }
                    break;

                default:
                    {
                        rolesFilter = "(&(objectclass=telelogicRole)(cn=*))";
                    }
            }

            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setReturningObjFlag(true);
            controls.setCountLimit(0);
            NamingEnumeration enumeration = ctx.search("ou=Roles,dc=torlavex,dc=com", rolesFilter, controls);
            while(enumeration.hasMore())
            {
                SearchResult searchResult = (SearchResult)enumeration.next();
                TDSRole role = (TDSRole)searchResult.getObject();
                roles.add(role);

//              If operation mode is not the default (0) then remove all the 
//              INACTIVE roles from the available roles.
                if( role.isInactiveRole() )
                {
                    int mode;
                    // The operation mode is read again for every inactive role. In mode 0 inactive
                    // roles stay in the result; in any other mode the role just added is taken out
                    // again.
                    mode = getInstance().getOperationMode(ctx);
                    if( mode != 0 )
                    {
                        roles.remove(role); 
                    }
                }
            }
        }
        catch (NamingException e) 
        {
            _log.log(Level.SEVERE,"Error in getting all the roles.",e.getMessage());
            throw e;
        }
        catch (TDSException e)
        {
            _log.log(Level.SEVERE,"Error in getting all the roles.", e.getMessage());
            throw new NamingException(e.getMessage());
        }
        return roles;
    }

     
    public void assignRoleToUser(LdapContext ctx, TDSRole role,TDSUser user) throws NamingException 
    {
        try
        {
            // The directory admin role is refused before any write, so the directory stays
            // unchanged.
            if(role instanceof TDSDirectoryAdminRole)
            {
                 OperationNotSupportedException ase = 
                     new OperationNotSupportedException("Operation not supported");
                 throw ase;
            }
            ModificationItem [] modItems = new ModificationItem[1];
            modItems[0] = new ModificationItem
                (DirContext.ADD_ATTRIBUTE, new BasicAttribute("member",user.getDN()));
            // The membership is written first and the user state afterwards, in a separate call.
            // If the state update fails, the member value added here remains.
            ctx.modifyAttributes(role.getDN(),modItems);

            /* 
             * If we are adding an INACTIVE role to an inactive user
             * then set the user's state as off.
             */

            if( role.isInactiveRole() && user.isInactiveUser(ctx) )
            {
                modItems = new ModificationItem[1];
                modItems[0] = new ModificationItem (
                    DirContext.REPLACE_ATTRIBUTE, 
                    new BasicAttribute("tdsUserState", 
                    "OFF" ));
                ctx.modifyAttributes(user.getDN(),modItems);
            }

        }
        catch (NamingException e) 
        {
            _log.log(Level.SEVERE, "Error in assigning a role to the user.", e.getMessage());
            throw e;
        }
    }

    public void assignRoleToUsers(LdapContext ctx, TDSRole role, Vector<TDSUser> users) throws NamingException
    {
        try
        {
            // Users are assigned in order, and the loop stops at the first failure. Users already
            // processed keep the role. An empty vector does nothing.
            Iterator iterator = users.iterator();
            while(iterator.hasNext())
            {
                TDSUser next = (TDSUser)iterator.next();
                assignRoleToUser(ctx, role, next);
            }
        }
        catch (NamingException namingexception) 
        {
			_log.log(Level.SEVERE, "Error in assigning roles to the user.", namingexception.getMessage());
            throw namingexception;
        }
    }

    public Vector<TDSRole> getRolesAssociatedWithUser(LdapContext ctx, TDSUser user) throws NamingException
    {
        try
        {
            Vector roles = user.getRoles(ctx);
            return roles;
        }
        catch(NamingException e)
        {
            _log.log(Level.SEVERE,"Error in retrieving roles of user.", e.getMessage());
            throw e;
        }
    }

    public Vector<TDSUser> getUsersAssociatedWithRole(LdapContext ctx, TDSRole role) throws NamingException
    {
        try
        {
            Vector users = role.getUsers(ctx);
            return users;
        }
        catch(NamingException e)
        {
            _log.log(Level.SEVERE, "Error in retrieving users of role.", e.getMessage());
            throw e;
        }
    }

    /**
     * Synchronized so that callers on this instance cannot both find no preference OU and each
     * create and bind one. Only the first OU returned by the search is used. After the OU is
     * ensured, operation 0 adds, 1 replaces and 2 deletes; any other value changes nothing beyond
     * creating the OU.
     */
    public synchronized void setPreferences(LdapContext ctx, TDSDirObject dirObject, String key, String name, byte[] value, short operation) throws TDSException , NamingException
    {
        TDSNamingEnumeration preferenceOUSearch = tdsUserPreferenceOUSearch(ctx, dirObject);
        TDSUserPreferenceOU userPreferenceOU = null;
        if( preferenceOUSearch.hasMore() )
        {
            userPreferenceOU = (TDSUserPreferenceOU)preferenceOUSearch.next();
        }
        else {
            userPreferenceOU = new TDSUserPreferenceOU(dirObject);
            if( userPreferenceOU == null )
            {
                _log.log(Level.SEVERE, "User preference ou not created");
                throw new TDSException("User preference ou not created");
            }
            try {
                ctx.bind(userPreferenceOU.getDN(), userPreferenceOU);
            } catch( NamingException e ) {
                _log.log(Level.SEVERE, e.toString());
                e.printStackTrace();
                throw e;
            }
        }
        // operation: 0 = add, 1 = replace, 2 = delete
        if( operation == 0 )
        {
            addPreferenceObject(ctx, userPreferenceOU.getUID(), key, name, value);
        }

        if( operation == 1 )
        {
            replacePreferenceValue(ctx, userPreferenceOU.getUID(), key, name, value);
        }

        if( operation == 2 )
        {
            // For delete, the null pattern selects the action. All three null removes the
            // preference objects found with a null key. Key and name given removes values: the
            // matching one, or all of them when value is null. Key alone removes that key's
            // objects. Other combinations delete nothing.
            if( key == null && name == null && value == null )
            {
                deletePreferenceObject(ctx, userPreferenceOU.getUID(), null );
            }
            if( key != null && name != null )
            {
                deletePreferenceValue(ctx, userPreferenceOU.getUID(), key, name, value);
            }
            if( key != null && name == null && value == null )
            {
                deletePreferenceObject(ctx, userPreferenceOU.getUID(), key);
            }
        }
    }

    private void deletePreferenceObject(LdapContext ctx, String uid, String key) throws NamingException
    {
        TDSNamingEnumeration preferenceSearch = null;
        TDSPreferenceObject preferenceObject = null;
        preferenceSearch = tdsPreferenceObjectSearch(ctx, uid, key, null);
        try {
            // Every match is unbound, so finding no objects is not an error.
            while( preferenceSearch.hasMore() )
            {
                preferenceObject = (TDSPreferenceObject)preferenceSearch.next();
                ctx.unbind(preferenceObject.getDN());
            }
        } catch (NamingException e) {
            _log.log(Level.SEVERE, e.getMessage());
            throw e;
        }
    }

    private void deletePreferenceValue(LdapContext ctx, String uid, String key, String name, byte[] value) throws NamingException , TDSException
    {
        TDSNamingEnumeration preferenceSearch = null;
        TDSPreferenceObject preferenceObject = null;
        preferenceSearch = tdsPreferenceObjectSearch(ctx, uid, key, name);
        try {
            // Only the first matching preference object is changed. If none exists, a TDSException
            // is thrown.
            if( preferenceSearch.hasMore() )
            {
                preferenceObject = (TDSPreferenceObject)preferenceSearch.next();
                ModificationItem [] modItems = null;
                Vector values = preferenceObject.getAttributeIdVals("tdsPreferenceValues");
                if( value != null )
                {
                    boolean found = false;
                    for( int i = 0 ; i < values.size() ; i++) 
                    {
                        byte[] tempValue = (byte[])values.get(i);
                        // Byte arrays are compared by content, since equals on arrays compares
                        // identity. Only the first equal value is removed.
                        if( Arrays.equals(value, tempValue ))
                        {
                            modItems = new ModificationItem[1]; 
                            modItems[0] = new ModificationItem (
                                    DirContext.REMOVE_ATTRIBUTE, 
                                    new BasicAttribute("tdsPreferenceValues", tempValue ));
                            ctx.modifyAttributes(preferenceObject.getDN(), modItems);
                            found = true;
                            break;
                        }
                    }
                    if( !found )
                    {
                        _log.log(Level.SEVERE, "Preference Value does not exist");
                        throw new TDSException("Preference Value does not exist");
                    }
                } else {
                    // With no value given, each stored value is removed in its own modify call. A
                    // failure partway leaves the rest in place.
                    for( int i = 0 ; i < values.size() ; i++) 
                    {
                        byte[] tempValue = (byte[])values.get(i);
                        modItems = new ModificationItem[1];
                        modItems[0] = new ModificationItem (
                                    DirContext.REMOVE_ATTRIBUTE, 
                                    new BasicAttribute("tdsPreferenceValues", tempValue ));
                        ctx.modifyAttributes(preferenceObject.getDN(), modItems);
                    }
                }
            } else {
                _log.log(Level.SEVERE, "User preference object does not exist");
                throw new TDSException("User preference object does not exist");
            }
        } catch(NamingException e) {
            _log.log(Level.SEVERE, e.getMessage());
            throw e;
        }

    }

    private void replacePreferenceValue(LdapContext ctx, String uid, String key, String name, byte[] value) throws NamingException , TDSException
    {
        TDSNamingEnumeration preferenceSearch = null;
        TDSPreferenceObject preferenceObject = null;
        ModificationItem [] modItems = null;
        if( key == null || key == "" || key.isEmpty() )
        {
            _log.log(Level.SEVERE, "Preference key is null or empty");
            throw new TDSException("Preference key is null or empty");
        }
        if( name == null || name == "" || name.isEmpty() )
        {
            _log.log(Level.SEVERE, "Preference name is null or empty");
            throw new TDSException("Preference name is null or empty");
        }
        if( value == null )
        {
            _log.log(Level.SEVERE, "Preference value is null");
            throw new TDSException("Preference value is null");
        }
        preferenceSearch = tdsPreferenceObjectSearch(ctx, uid, key, name);
        try {
            if( preferenceSearch.hasMore() )
            {
                preferenceObject = (TDSPreferenceObject)preferenceSearch.next();
                modItems = new ModificationItem[1];
                // REPLACE_ATTRIBUTE leaves tdsPreferenceValues holding only this one value, and
                // any other values are dropped. The object must already exist; this path never
                // creates it.
                modItems[0] = new ModificationItem(
                        DirContext.REPLACE_ATTRIBUTE, 
                        new BasicAttribute("tdsPreferenceValues", value));
                ctx.modifyAttributes(preferenceObject.getDN(), modItems);
            } else {
                _log.log(Level.SEVERE, "User preference object does not exist");
                throw new TDSException("User preference object does not exist");
            }
        } catch( NamingException e ) {
            _log.log(Level.SEVERE, e.getMessage());
            throw e;
        }

    }

}
