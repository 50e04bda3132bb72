package com.torlavex.tds.node.model;

import com.torlavex.tds.engine.ldap.jndi.TDSDoorsDatabase;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.logger.TDSLogger;

import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

@SuppressWarnings("unchecked")
public class DatabaseNode extends OperationNode {
    
    // member variables
    private TDSDoorsDatabase  _tdsDoorsDatabase = null;
    private Vector<TDSRole>   _roleVector  = null;
    private Vector<TDSGroup>  _groupVector = null;
    private Logger            _log         = TDSLogger.getInstance().getTLSLDAPLibLogger();
    
    /**
     * Constructor
     * 
     * @param  String   nodeName
     */
    public DatabaseNode(String nodeName) {
        super(nodeName);
    }
    
    /**
     * DatabaseNode constructor which takes TDSDoorsDatabase object as argument.
     * 
     * @param  String           nodeName
     * @param  TDSDoorsDatabase tdsDatabaseobject
     */
    public DatabaseNode(String nodeName, TDSDoorsDatabase tdsDatabaseobject) {
        super(nodeName);       
        _tdsDoorsDatabase = tdsDatabaseobject;        
    }
    
    public void setDatabaseObject(TDSDoorsDatabase dbObject){
    	
    		_tdsDoorsDatabase = dbObject;
    	
    }
    
    public TDSDoorsDatabase getDatabaseObject(){
    	
    	
    	return _tdsDoorsDatabase;
    	
    }
    /**
     * Lists all roles and gets the roles for a specific DOORS Database.
     * 
     * @param  LdapContext ldapctx
     */
    public Vector<TDSRole> listAllRoles(LdapContext ldapctx) {
        
        String dns = "";
        // delete the elements in the roleVector in case this is not the first time
        
        if (_roleVector != null) {
            // Clearing here empties the vector returned by any earlier call, since callers hold
            // the same instance; the next line then replaces it with a fresh vector anyway.
            _roleVector.removeAllElements();
        }
        // get the role objects and put them into roleVector
        
            try {
                // A NamingException from reading the id attribute is swallowed, so the result is
                // then the cleared previous vector, or null if no call ever succeeded.
                _roleVector = getRoles(ldapctx, (String)_tdsDoorsDatabase.getAttrIdVal("tdsDOORSDatabaseId"));
            } catch (javax.naming.NamingException nme) {
            }
        return _roleVector;
    }
    
    /**
     * Lists all Groups for a specific DOORS Database.
     * 
     * @param  LdapContext ldapctx
     */
    public Vector<TDSGroup> listAllGroups(LdapContext ldapctx) {
        
        // getAllGroups clears the cached vector before it fills it again, so each group is
        // returned once.
        _groupVector = getAllGroups(ldapctx);
     
        return _groupVector;
    }

    /**
     * Gets the role for a specific DOORS Database.
     * 
     * @param  LdapContext ldapctx
     * @param  String      doorsDatabaseId
     */
    private Vector<TDSRole> getRoles(LdapContext ldapctx, String doorsDatabaseId) {
        
        // A fresh vector per call, so role results never accumulate across calls.
        Vector roleVector = new Vector();     

        String keyAttribute = "tdsDOORSDatabaseId";       
        
        // The database id is appended into the filter unescaped, so a value holding parentheses,
        // asterisks or backslashes changes the filter's meaning.
        try {
            // get the roles
            String roleFilter = new StringBuffer("(&")
            							.append("(objectclass=LDAPsubentry)")
            							.append("(objectclass=nsRoleDefinition)")
            							.append("(cn=*)")
            							.append("(")
                								.append(keyAttribute)
                								.append("=")
                								.append(doorsDatabaseId)
            							.append("))")
            							.toString();
            
            SearchControls searchCtls = new SearchControls();
            searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            searchCtls.setReturningObjFlag(true);
            // A count limit of zero means no limit on the number of returned entries.
            searchCtls.setCountLimit(0);
                            
            String base = "dc=torlavex,dc=com";            
            // Roles are searched from the fixed directory suffix rather than from the database's
            // DN, and matched by the id attribute instead.
            NamingEnumeration enumeration = ldapctx.search(base, roleFilter, searchCtls);
            while (enumeration.hasMore()) {
                SearchResult sr = (SearchResult)enumeration.next();
                // The cast needs an object factory that yields TDSRole for role entries; any other
                // object type throws ClassCastException, which is not caught here.
                TDSRole tdsRole = (TDSRole)sr.getObject();         
                roleVector.add(tdsRole);                                   
            }
        } 
        
        catch (javax.naming.NamingException nme) {
            // On a naming failure the roles found so far are still returned, so a partial list is
            // not told apart from a complete one.
            _log.info("NAMING EXCEPTION :" + nme.getMessage());
        }
        
        return roleVector;       
    }
    
    /**
     * Gets all the groups for a specific DOORS database
     * 
     * @param  LdapContext ldapctx
     */
    public Vector<TDSGroup> getAllGroups(LdapContext ldapctx) {
        
        // The vector is created only once and then reused, emptied of the last call's groups.
        if (_groupVector == null) {
            _groupVector = new Vector<TDSGroup>();
        }
        else {
            _groupVector.removeAllElements();
        }
        // Groups are searched beneath this database's own DN; a null database object throws
        // NullPointerException here.
        String base = _tdsDoorsDatabase.getDN();
        try {
            
            //Search all uniquegroups which are not created by corporate User
            String groupFilter = new StringBuffer("(&")
        											.append("(objectclass=groupOfUniqueNames)")
        											.append("(!(tdsCorporateDN=*))")
        											.append("(cn=*)")
        										.append(")")
            									.toString();
            
            SearchControls s = new SearchControls();
            s.setSearchScope(SearchControls.SUBTREE_SCOPE);
            s.setReturningObjFlag(true);
            s.setCountLimit(0);           
	            NamingEnumeration e = ldapctx.search(base, groupFilter, s);
	            while(e.hasMore())
	            {	            					 
                    SearchResult sr = (SearchResult)e.next(); 
                    TDSGroup tdsGroup = (TDSGroup)sr.getObject();
            	    _groupVector.add(tdsGroup);          
            	    
	            }
        } 
        
	 catch (javax.naming.NamingException nme) {
	     // Groups added before the failure stay in the returned vector.
	     _log.info("NAMING EXCEPTION :" + nme.getMessage());
	     }
      
        return _groupVector;
        
    }    
}
