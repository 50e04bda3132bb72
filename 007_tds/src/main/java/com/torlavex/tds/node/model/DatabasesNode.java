package com.torlavex.tds.node.model;

import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.engine.ldap.jndi.TDSDoorsDatabase;
import com.torlavex.tds.logger.TDSLogger;

import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

@SuppressWarnings("unchecked")
public class DatabasesNode extends OperationNode {
   
    // member variable
    private Vector<DatabaseNode>  _databaseVector = null;  
    private Logger  _log            = TDSLogger.getInstance().getTLSLDAPLibLogger();
    
    /**
     * Constructor. 
     * 
     * @param  LdapContext ldapctx
     * @param  String      nodeName
     */    
    public DatabasesNode(LdapContext ldapctx, String nodeName, boolean foEnabled, int foMaxObjectCount, String foSearchFilter ) {      
		
		// The superclass stores these values, which are later read back as _foEnabled,
		// _foMaxObjectCount and _foSearchFilter for the child nodes.
		super(nodeName, foEnabled, foMaxObjectCount, foSearchFilter);
		
        // get all the contents of the node Databases as an array of DatabaseNode objects
        
        listAllDatabases(ldapctx);
    }        

    /**
     * Lists all the DOORS databases
     * 
     * @param  LdapContext ldapctx
     */
    public Object[] listAllDatabases(LdapContext ldapctx) {       
      
        String attrName = "";
        SearchControls s;
        DatabaseNode databaseNode = null;
        GroupNode groupNode = null;
        RoleNode roleNode = null;
        TDSDoorsDatabase tdsDoorsDatabaseObject = null;
        String host = "";
        String port = "";
        String doorsDatabaseid = "";
        String base = "";       
        Object[] obj = null;

        // delete the elements in the databaseVector in case this is not the first time   
        _databaseVector = null;
        // A new vector replaces the old one, but nodes from earlier calls stay attached to this
        // tree, so calling again adds duplicate children.
        _databaseVector = new Vector<DatabaseNode>();              
        
        try{    
            s = new SearchControls();
            s.setReturningObjFlag(true);
            // A missing or non-numeric property throws NumberFormatException, which the general
            // catch below logs, leaving an empty list.
            s.setCountLimit( Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")) );
            // set the search scope to SUBTREE_SCOPE
            s.setSearchScope(SearchControls.SUBTREE_SCOPE);
            
            base = "ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com";
            
            // get all the objects of objectclass tdsDOORSDatabase under ou=Databases,
            // ou=Application Data, ou=Torlavex DOORS, ou=Applications,<suffix>
            
            NamingEnumeration ne = ldapctx.search(base,"(objectclass=tdsDOORSDatabase)",s);
           // This is declared outside the loop, so if the ou read fails, the previous database's
           // name is kept and reused.
           String instianceName = "";
           while(ne.hasMore())
            {	
        		SearchResult sr = (SearchResult)ne.next();                  
        	    tdsDoorsDatabaseObject = (TDSDoorsDatabase)sr.getObject();
        	    
        	    try{
        	    // host and port are also carried over from the previous entry when a read fails,
        	    // since they are reset only on a successful read.
        	    host = (String)(tdsDoorsDatabaseObject.getAttrIdVal("tdsHostName"));
        	    port = (String)(tdsDoorsDatabaseObject.getAttrIdVal("tdsPortNumber"));
        	    instianceName = (String)(tdsDoorsDatabaseObject.getAttrIdVal("ou"));
        	    }catch(javax.naming.NamingException nme) {	
        	           _log.info("NAMING EXCEPTION :" + nme.getMessage());
        	        }
        	    //Display database node as a combination of hostName,port,database name
        	    if((host!= null) && !host.equals("") && (port!= null) && !port.equals(""))
        	        instianceName = new StringBuffer(instianceName).append("(").append(port).append("@").append(host).append(")").toString();
        	    String dbDisplayName = instianceName;
        	    
        	    databaseNode = new DatabaseNode(dbDisplayName, tdsDoorsDatabaseObject);  
        	    // create GroupNode children for databaseNode
				groupNode = new GroupNode("Groups", _foEnabled, _foMaxObjectCount, _foSearchFilter, 1, tdsDoorsDatabaseObject);
        	    // Each database gets one Groups and one Roles child, in that order, both bound to
        	    // the same database object.
        	    roleNode = new RoleNode ("Roles", _foEnabled, _foMaxObjectCount, _foSearchFilter, 1, tdsDoorsDatabaseObject);       	    
      	    
                // add the children to the database node
        	    databaseNode.add(groupNode);
                databaseNode.add(roleNode);                    
                this.add(databaseNode);
                // put the databaseNode tree object into    databaseVector
                _databaseVector.add(databaseNode);
            }     
	}
        catch(javax.naming.SizeLimitExceededException sle) {
            // A size-limit overrun is logged, and the databases collected up to that point are
            // still returned.
            _log.info("SIZE LIMIT EXCEEDED :" + sle.getMessage());
        }
        catch(javax.naming.NamingException nme) {
            _log.info("NAMING EXCEPTION :" + nme.getMessage());
        }
        catch(java.lang.Exception e) {
            _log.info("EXCEPTION :" + e.getMessage());
        }
       
        // Callers get null rather than an empty array when no database was found or the search
        // failed.
        if(_databaseVector == null || _databaseVector.size() == 0)
     	   obj = null;
        else
     	   obj = _databaseVector.toArray();
     
	  return obj;
     
    }

    /**
     * Returns the databaseVector object.
     */
    public Vector<DatabaseNode> getVectorObject() {
        return _databaseVector;
    }
}
