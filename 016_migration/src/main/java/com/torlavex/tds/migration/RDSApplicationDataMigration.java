/*
 * Copies application-data entries from a legacy LDAP directory into a directory with the new
 * schema. The constructor runs the whole migration in four phases, in this order: config
 * databases, projects, roles and global privileges. In the projects phase, each project's role,
 * rule and rule-attribute entries are copied right after the project itself. Every phase searches
 * the legacy context with the shared search controls and writes each matched object to the new
 * context, by its own DN. The overwrite flag chooses between bind, which creates only, and rebind
 * or attribute replacement, which overwrite. Per-entry failures are logged and the loop continues;
 * a failed search ends only that phase or project.
 */
package com.torlavex.tds.migration;

import com.torlavex.tds.engine.ldap.jndi.RDSChangeConfig;
import com.torlavex.tds.engine.ldap.jndi.RDSChangeConfigDatabases;
import com.torlavex.tds.engine.ldap.jndi.RDSChangeGroupsOfPriviledge;
import com.torlavex.tds.engine.ldap.jndi.RDSChangeProject;
import com.torlavex.tds.engine.ldap.jndi.RDSChangeProjectRole;
import com.torlavex.tds.engine.ldap.jndi.RDSChangeProjectRule;
import com.torlavex.tds.engine.ldap.jndi.RDSChangeRuleAttribute;
import com.torlavex.tds.engine.ldap.jndi.TDSDirObject;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public class RDSApplicationDataMigration {
    /**
     * Enumeration for the sub-node search. It is kept apart from answer because
     * migrateProjectsSubNodes runs while migrateProjectsNode is still iterating answer, and
     * reusing that field would replace the outer enumeration mid-loop.
     */
    NamingEnumeration subNodes;
    /**
     * Result of the current phase's search; each phase assigns it anew before iterating it.
     */
    NamingEnumeration answer;
    /**
     * Shared by every search in both directories; the constructor configures it once before any
     * phase runs.
     */
    SearchControls cntls = new SearchControls();
    LdapContext legacyDSContext;
    LdapContext tdsContext;
    SearchResult sRes;
    SearchResult subNodeRes;
    /**
     * Assigned in the constructor before any phase runs; every phase calls both loggers without
     * null checks, so both constructor arguments must be non-null.
     */
    Logger _migDebugLogger = null; 
    Logger _migErrorLogger = null;  
    /**
     * When true, existing entries in the new directory are replaced through rebind or attribute
     * replacement; when false, plain bind is used, so entries that already exist fail and are
     * logged.
     */
    boolean _migrateProjectSecurityOverwrite = false;
    /**
     * Base DN for every search in both directories; the phases prefix it with "ou=Projects,",
     * "ou=Roles," or "ou=Global Privileges,".
     */
    String configDatabaseDN = "ou=Application Data,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com";
	
    /**
     * Creates the search controls and starts the migration of all the
     * application data nodes to the new schema.
     */
    public RDSApplicationDataMigration(LdapContext legacyContext,
            LdapContext newSchemaContext, boolean overWriteData, Logger debugLogger, 
            Logger errorLogger) throws MigrationException, NamingException {
        // Every field below must be set before the migrate calls, because the phases read the
        // contexts, loggers, flag and search controls directly.
        this.legacyDSContext = legacyContext;
        this.tdsContext = newSchemaContext;
         _migDebugLogger = debugLogger;
         _migrateProjectSecurityOverwrite =  overWriteData;
        _migErrorLogger = errorLogger;
        // Makes SearchResult.getObject return an object for each entry; the instanceof checks in
        // every phase depend on this, and results without a matching object are skipped.
        cntls.setReturningObjFlag(true);
        // Subtree scope makes each search match entries at any depth below its base, not only
        // direct children.
        cntls.setSearchScope(SearchControls.SUBTREE_SCOPE);
       
        //Migrate the application data nodes.    
        migrateConfigDatabasesNode();
        //Migrate the projects with their sub nodes.
        migrateProjectsNode();
        //Migrate the roles defined in the ou=Roles object
        migrateRolesNode();
        //Migrate the global privileges defined
        migrateGlobalPrivilegesNode();        
    }
    /**
     * Copies every privilege group found under ou=Global Privileges. Entries whose returned object
     * is not an RDSChangeGroupsOfPriviledge are skipped without a log entry.
     */
    private void migrateGlobalPrivilegesNode() {
        
        // Builds "(& (cn=*)(objectclass=rdsChangeGroupOfPrivileges))", which matches entries of
        // that class that have a cn.
        String filter = new StringBuffer("(&").append(" (cn=*)").
                   append("(objectclass=rdsChangeGroupOfPrivileges)").append(")").toString();        
        String baseDn = "ou=Global Privileges," + configDatabaseDN;
        try {
            answer = legacyDSContext.search(baseDn, filter, cntls);            
            while (answer.hasMore()) {
                sRes = (SearchResult)answer.next();
                _migDebugLogger.info("----RDSChange Project Security GlobalPriviledge Name : " +  sRes.getName() + "  fff "  +sRes.getClass());
                if(sRes.getObject() instanceof RDSChangeGroupsOfPriviledge) {
                    RDSChangeGroupsOfPriviledge object = (RDSChangeGroupsOfPriviledge)sRes.getObject();                
                  //Insert this node into the new D.S.                   
                    try   {
                        // rebind replaces an entry that already exists; bind throws on an existing
                        // name, and the catch below logs it so the loop moves on to the next
                        // entry.
                        if(_migrateProjectSecurityOverwrite)
                            tdsContext.rebind(object.getDN(), object);
                        else
                            tdsContext.bind(object.getDN(), object);                            
                    } catch(NamingException ne) {
                          _migErrorLogger.log(Level.SEVERE,ne.getMessage());               
                    }                
                }
            }
        }catch (NameAlreadyBoundException e1) {
            // Only errors from the search or the enumeration reach here, and they end this phase;
            // per-entry bind failures are caught inside the loop.
            _migErrorLogger.log(Level.SEVERE,e1.getMessage());               
        }
        catch (NamingException e1) {
            _migErrorLogger.log(Level.SEVERE,e1.getMessage());               
        }        
    }
    /**
     * Copies role groups from ou=Roles. It uses the same filter and bind-or-rebind choice as the
     * global privileges phase, with a different base.
     */
    private void migrateRolesNode() {
        String filter = new StringBuffer("(&").append(" (cn=*)").
        append("(objectclass=rdsChangeGroupOfPrivileges)").append(")").toString();
        String baseDn = "ou=Roles," + configDatabaseDN;
        try {
            answer = legacyDSContext.search(baseDn, filter, cntls);            
            while (answer.hasMore()) {
                sRes = (SearchResult)answer.next();
                _migDebugLogger.info("----RDSChange Project Security Roles Name : " +  sRes.getName() + "  fff "  +sRes.getClassName());
                if(sRes.getObject() instanceof RDSChangeGroupsOfPriviledge) {
                    RDSChangeGroupsOfPriviledge object = (RDSChangeGroupsOfPriviledge)sRes.getObject();                
                  //Insert this node into the new D.S.                   
                    try   {
                        if(_migrateProjectSecurityOverwrite)
                            tdsContext.rebind(object.getDN(), object);
                        else
                            tdsContext.bind(object.getDN(), object);
                    } catch(NamingException ne) {
                          _migErrorLogger.log(Level.SEVERE,ne.getMessage());               
                    }
                }
            }
        }catch (NameAlreadyBoundException e1) {
            _migErrorLogger.log(Level.SEVERE,e1.getMessage());               
        }
        catch (NamingException e1) {
            _migErrorLogger.log(Level.SEVERE,e1.getMessage());               
        }
    }
    /**
     * Copies every project entry under ou=Projects, then that project's sub-nodes. With overwrite
     * on, an existing project has its attributes replaced in place instead of being rebound; a
     * missing one is created with bind.
     */
    private void migrateProjectsNode() {
        String filter = new StringBuffer("(&").append(" (ou=*)").
           append("(objectclass=rdsChangeProject)").append(")").toString(); 
        String baseDn = "ou=Projects," + configDatabaseDN;
        try {
            answer = legacyDSContext.search(baseDn, filter, cntls);
            while (answer.hasMore()) {
                sRes = (SearchResult)answer.next();
                _migDebugLogger.info("----RDSChange Project Security Project Name : " +  sRes.getName() + "  fff "  +sRes.getClassName());
                if(sRes.getObject() instanceof RDSChangeProject) {
                    RDSChangeProject object = (RDSChangeProject)sRes.getObject();
                    // Name relative to the search base, such as "ou=Alpha", or "ou=Child,ou=Alpha"
                    // for a nested project; migrateProjectsSubNodes appends the Projects base to
                    // it to rebuild the absolute DN.
                    String name  = sRes.getName();                    
                  //Insert this node into the new D.S.                 
                    try   {
                        //For overwriting the existing project security
                        if(_migrateProjectSecurityOverwrite) {
                            //Check if the node exists or not
                            try {
                                // lookup throws a NamingException when the entry is absent, and
                                // that exception is what sends control to the bind in the catch
                                // below.
                                Object conNodeData = tdsContext.lookup(
                                                object.getDN());
                                //If a node exists, modify all the attributes.
                                if(conNodeData!=null) 
                                    _migDebugLogger.info("Overwriting the node:" + object.getName());                                    
                                // Called whenever the lookup succeeds; only the log line depends
                                // on the null check. A NamingException thrown here also lands in
                                // the catch below, which then tries a bind; if that bind fails,
                                // the outer catch logs it.
                                modifyProjectNode(object);
                            }catch(NamingException ne) {
                                _migDebugLogger.info("Creating a new node:" + object.getName());
                                tdsContext.bind(object.getDN(), object);
                            }
                        } else {                        
                            tdsContext.bind(object.getDN(), object);                            
                        }                           
                    } catch(NamingException ne) {
                          _migErrorLogger.log(Level.SEVERE,ne.getMessage());               
                    }
                    // Runs after the project write so that the parent entry is normally present
                    // before its children are bound. It runs even when that write failed.
                    migrateProjectsSubNodes(name);
                }     
             }     
        }catch (NameAlreadyBoundException e1) {
            _migErrorLogger.log(Level.SEVERE,e1.getMessage());               
        }
        catch (NamingException e1) {
            _migErrorLogger.log(Level.SEVERE,e1.getMessage());               
        }        
    }
    /**
     * Copies the config-database and config entries. For each filter, it first checks whether the
     * new directory already holds any matching entry. If it does, the entries are rebound only
     * when overwrite is on; if it holds none, all legacy matches are written with rebind.
     */
    private void migrateConfigDatabasesNode()  {                
         // Each filter selects one kind of node: entries of class rdsChangeDatabase with
         // rdsChangeConfigDatabases set, and entries of class rdsChangeConfig with
         // rdsChangeDynamicPrivUpdateTime set.
         String  []filters = {"(&(rdsChangeConfigDatabases=*)(objectclass=rdsChangeDatabase))","(&(rdsChangeDynamicPrivUpdateTime=*)(objectclass=rdsChangeConfig))"};
         Object object = null;
         for(String  dsFilter:filters){
            try {                    
                answer = legacyDSContext.search(configDatabaseDN, dsFilter, cntls);                    
                //Check whether the nodes already exist in the new D.S.
                NamingEnumeration conNodeData  = tdsContext.search(
                        configDatabaseDN, dsFilter, cntls);
                // The decision covers the whole filter group at once: if even one matching entry
                // exists and overwrite is off, none of that group's legacy entries are copied.
                if(conNodeData.hasMore()) {
                    //Rebind only if overwrite option is selected.                                                
                    if(_migrateProjectSecurityOverwrite) {                    
                            while (answer.hasMore()) {
                                sRes = (SearchResult)answer.next();
                                _migDebugLogger.info("----Config Database Name : " +  sRes.getName() + "  fff "  +sRes.getClassName());                    
                                // The two instanceof checks are independent, so an entry whose
                                // object is of either type is rebound and any other entry is
                                // skipped.
                                if(sRes.getObject() instanceof RDSChangeConfigDatabases) {                                    
                                    object = (RDSChangeConfigDatabases)sRes.getObject();                                
                                //Insert this node into the new D.S.                                 
                                    try   {
                                        tdsContext.rebind(((RDSChangeConfigDatabases)object).getDN(), (RDSChangeConfigDatabases)object);
                                    } catch(NamingException ne) {
                                          _migErrorLogger.log(Level.SEVERE,ne.getMessage());               
                                    }
                                }
                                if(sRes.getObject() instanceof RDSChangeConfig) {                                  
                                    object = (RDSChangeConfig)sRes.getObject();
                                    //Insert this node into the new D.S.
                                    try   {
                                        tdsContext.rebind(((RDSChangeConfig)object).getDN(), (RDSChangeConfig)object);
                                    } catch(NamingException ne) {
                                          _migErrorLogger.log(Level.SEVERE,ne.getMessage());               
                                    }                                                                              
                                }
                            }                        
                    }
                }else{                            
                    // Nothing matched in the new directory, so rebind here simply creates each
                    // entry, just as bind would.
                    while (answer.hasMore()) {
                        sRes = (SearchResult)answer.next();
                        _migDebugLogger.info("----Config Database Name : " +  sRes.getName() + "  fff "  +sRes.getClassName());                    
                        if(sRes.getObject() instanceof RDSChangeConfigDatabases) {                            
                            object = (RDSChangeConfigDatabases)sRes.getObject();                                  
                        //Insert this node into the new D.S.                                 
                            try   {
                                tdsContext.rebind(((RDSChangeConfigDatabases)object).getDN(), (RDSChangeConfigDatabases)object);
                            } catch(NamingException ne) {
                                  _migErrorLogger.log(Level.SEVERE,ne.getMessage());               
                            }
                          }
                        if(sRes.getObject() instanceof RDSChangeConfig) {                            
                            object = (RDSChangeConfig)sRes.getObject();
                            //Insert this node into the new D.S.
                            try   {
                                tdsContext.rebind(((RDSChangeConfig)object).getDN(), (RDSChangeConfig)object);
                            } catch(NamingException ne) {
                                  _migErrorLogger.log(Level.SEVERE,ne.getMessage());               
                            }
                         }
                    }                                        
                }                    
            }catch (NamingException e1) {
                // A failed search skips only this filter; the for loop goes on to the next one.
                _migErrorLogger.log(Level.SEVERE,e1.getMessage());                
              }
         }        
    }

    /**
     * Replaces selected attributes of an existing entry in the new directory, chosen by the
     * object's type. Each modifyAttributes call is a separate request, so a failure partway
     * through leaves the earlier attributes already replaced and throws to the caller. An object
     * that is an instance of none of the three types changes nothing.
     */
    private void modifyProjectNode(TDSDirObject object) throws NamingException {
        
        // These are separate if statements rather than else-if, so an object matching more than
        // one type gets each matching branch applied.
        if(object instanceof RDSChangeProject ) {
            RDSChangeProject localObject = (RDSChangeProject)object;
            // Single-valued attributes are replaced with a BasicAttribute built from the value
            // that getAttrIdVal returns for that ID.
            tdsContext.modifyAttributes(localObject.getDN(), 
                    new ModificationItem[]{
                            new ModificationItem(DirContext.REPLACE_ATTRIBUTE, 
                            new BasicAttribute("rdsChangeProjectName", 
                            localObject.getAttrIdVal("rdsChangeProjectName"))) });
            tdsContext.modifyAttributes(localObject.getDN(), 
                    new ModificationItem[]{
                            new ModificationItem(DirContext.REPLACE_ATTRIBUTE, 
                            new BasicAttribute("rdsChangeProjectParentname", 
                            localObject.getAttrIdVal("rdsChangeProjectParentname"))) });
            //To modify the multi-valued attributes.            
            tdsContext.modifyAttributes(localObject.getDN(), 
                    DirContext.REPLACE_ATTRIBUTE, 
                    localObject.getAttributes("rdsChangeProjectAdmin"));
            // This overload replaces every attribute in the given Attributes set, so the entry
            // ends up with exactly the object's values for that attribute.
            tdsContext.modifyAttributes(localObject.getDN(),
                    DirContext.REPLACE_ATTRIBUTE, 
                    localObject.getAttributes("rdsChangeProjectEditor"));                            
        }
        if(object instanceof RDSChangeProjectRole) {
            RDSChangeProjectRole localObject = (RDSChangeProjectRole)object;
            tdsContext.modifyAttributes(localObject.getDN(), 
                    new ModificationItem[]{
                            new ModificationItem(DirContext.REPLACE_ATTRIBUTE, 
                            new BasicAttribute("rdsChangeRoleName", 
                            localObject.getAttrIdVal("rdsChangeRoleName"))) });
            tdsContext.modifyAttributes(localObject.getDN(), 
                    new ModificationItem[]{
                            new ModificationItem(DirContext.REPLACE_ATTRIBUTE, 
                            new BasicAttribute("rdsChangeDatabaseGuid", 
                            localObject.getAttrIdVal("rdsChangeDatabaseGuid"))) });
            //To modify the multi-valued attributes.
            tdsContext.modifyAttributes(localObject.getDN(), DirContext.REPLACE_ATTRIBUTE, 
                    localObject.getAttributes("rdsChangeUniqueMember"));                
        }
        // For rule attributes, only the name and the value are replaced.
        if(object instanceof RDSChangeRuleAttribute) {
            RDSChangeRuleAttribute localObject = (RDSChangeRuleAttribute)object;
            tdsContext.modifyAttributes(localObject.getDN(), 
                    new ModificationItem[]{
                            new ModificationItem(DirContext.REPLACE_ATTRIBUTE, 
                            new BasicAttribute("rdsChangeRuleAttributeName", 
                            localObject.getAttrIdVal("rdsChangeRuleAttributeName"))) });
            tdsContext.modifyAttributes(localObject.getDN(), 
                    new ModificationItem[]{
                            new ModificationItem(DirContext.REPLACE_ATTRIBUTE, 
                            new BasicAttribute("rdsChangeRuleAttributeValue", 
                            localObject.getAttrIdVal("rdsChangeRuleAttributeValue"))) });                
        }   
    }
    /**
     * Copies the role, rule and rule-attribute entries below one project. The project is
     * identified by its name relative to ou=Projects, which is the value of sRes.getName in the
     * caller.
     */
    private void migrateProjectsSubNodes(String projectName) {
		// Matches entries that have a tdsFullyQualifiedObjectId and are of one of the three
		// sub-node classes.
		String filter = "(&(tdsFullyQualifiedObjectId=*)(|(objectClass=rdsChangeProjectRole)(objectClass=RDSChangeProjectRule)(objectClass=rdsChangeRuleAttribute)))"; 
    	try {
    		// For project "ou=Alpha", the base becomes "ou=Alpha,ou=Projects," followed by
    		// configDatabaseDN. With subtree scope, the search also reaches nodes of nested
    		// projects below it.
    		subNodes = legacyDSContext.search(projectName + ",ou=Projects," + configDatabaseDN, 
    				filter, cntls);
			while(subNodes.hasMoreElements()) {
			    subNodeRes = (SearchResult)subNodes.next();
				_migDebugLogger.info("----Config Database Name : " +  subNodeRes.getName() + "  fff "  +subNodeRes.getClassName());					
				// The three instanceof blocks are independent; each one repeats the pattern of
				// lookup, then modify or bind.
				if(subNodeRes.getObject() instanceof RDSChangeProjectRule) {
				    RDSChangeProjectRule object = (RDSChangeProjectRule)subNodeRes.getObject();						
				  //Insert this node into the new D.S. 						
					try {						
                        if(_migrateProjectSecurityOverwrite)    {
                            //For Overwriting the existing project security
                            try {                                   
                                //Check if the node exists or not
                                Object conNodeData = tdsContext.lookup(
                                        object.getDN());
                                //If a node exists, modify all the attributes.
                                if(conNodeData!=null) {
                                    // An existing node has its attributes replaced through
                                    // modifyProjectNode; the lookup must succeed first, or control
                                    // moves to the bind in the catch.
                                    modifyProjectNode(object);
                                }
                                _migDebugLogger.info("Overwriting an existing Node:" + object.getName());
                            }catch(NamingException ne) {                               
                                _migDebugLogger.info("Creating a new node:" + object.getName());
                                // Reached when the lookup fails, or when modifyProjectNode throws.
                                // If this bind fails, the exception passes to the outer catch and
                                // is logged.
                                tdsContext.bind(object.getDN(), object);                                    
                            }
                        } else
                            tdsContext.bind(object.getDN(), object);
					} catch(NamingException ne) {
						  _migErrorLogger.log(Level.SEVERE,ne.getMessage());               
					} 												    
				}
                
                if(subNodeRes.getObject() instanceof RDSChangeProjectRole) {
                        RDSChangeProjectRole object = (RDSChangeProjectRole)subNodeRes.getObject();                        
                        try {
                           if(_migrateProjectSecurityOverwrite)    {
                                //For Overwriting the existing project security
                                try {                                   
                                    //Check if the node exists or not
                                    Object conNodeData = tdsContext.lookup(
                                            object.getDN());
                                    //If a node exists, modify all the attributes.
                                    if(conNodeData!=null)
                                        modifyProjectNode(object);
                                    _migDebugLogger.info("Overwriting the existing  node:" + object.getName());
                                }catch(NamingException ne) {
                                    // Here the bind runs before the log line, so "Creating a new
                                    // node" is logged only after the bind succeeds.
                                    tdsContext.bind(object.getDN(), object);
                                    _migDebugLogger.info("Creating a new node:" + object.getName());                                    
                                }
                            } else
                                tdsContext.bind(object.getDN(), object);
                        } catch(NamingException ne) {
                              _migErrorLogger.log(Level.SEVERE,ne.getMessage());               
                        }                                                    
                }
                if(subNodeRes.getObject() instanceof RDSChangeRuleAttribute) {
                    RDSChangeRuleAttribute object = (RDSChangeRuleAttribute)subNodeRes.getObject();                  
                    try {
                        if(_migrateProjectSecurityOverwrite)    {
                            //For Overwriting the existing project security
                            try {                                   
                                //Check if the node exists or not
                                Object conNodeData = tdsContext.lookup(
                                        object.getDN());
                                //If a node exists, modify all the attributes.
                                if(conNodeData!=null)
                                    modifyProjectNode(object);
                                _migDebugLogger.info("Overwriting a existing node:" + object.getName());
                            }catch(NamingException ne) {
                                _migDebugLogger.info("Overwriting a existing node:" + object.getName());
                                tdsContext.bind(object.getDN(), object);
                            }
                        } else
                            tdsContext.bind(object.getDN(), object);
                    } catch(NamingException ne) {
                          _migErrorLogger.log(Level.SEVERE,ne.getMessage());               
                    }  
                }             
        }//while
	  }catch(NamingException ne) {
		   // A failed search for one project's sub-nodes is logged, and control returns so the
		   // caller can continue with the next project.
		   _migErrorLogger.log(Level.SEVERE,ne.getMessage());               
    }                                                                                                        
  }
}
