package com.torlavex.tds.engine.ldap.jndi.externalrelationship;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSExternalRelationshipException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.engine.ldap.jndi.TDSNamingEnumeration;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapContext;

/**
 * TDSRelationshipTypeManager class is meant to perform create & delete of 
 * Relationship End Type object(s) and provide lists of available end type
 * object(s) and Relationship Type object(s).
 * 
 * @variables
 * 
 * private static TDSRelationshipTypeManager instance
 * - TDS Relationship Type Manager Instance
 * 
 * private static boolean initTDSRelationshipTypeManager
 * - Initialize TDS Relationship Type Manager flag
 * 
 * private static Object initMutex
 * - Initialize Mutex
 */

public class TDSRelationshipTypeManager extends TDSObject {
    
    private static TDSRelationshipTypeManager instance = null;
    private static boolean initTDSRelationshipTypeManager = false;
    private static Object initMutex = new Object();
    
    /** 
     * Private constructor to ensure only one instance of this class.
     */
    private TDSRelationshipTypeManager() {
    }
    
    /**
     * <b>static getInstance() - </b>Returns an instance of TDS Relationship 
     * Type Manager.
     */
    public static TDSRelationshipTypeManager getInstance() {
        // The flag lets later calls skip the lock; it is set only inside the lock and only after
        // the instance is assigned, so the first callers all go through the synchronized block and
        // only one of them creates the instance.
        if(!initTDSRelationshipTypeManager) {
            synchronized (initMutex) {
                if( instance == null ) {
                    instance = new TDSRelationshipTypeManager();
                    initTDSRelationshipTypeManager = true;
                }
            }
        }
        return instance;
    }
    
    /**
	 * <b>createEndTypeObject(...) - </b>Creates a new End Type object in LDAP. 
     * 
     * If a duplicate end id is found in the LDAP tree, an exception is thrown.
     * 
     * @param LdapContext ctx LdapContext used to access LDAP
     * 
	 * @param String endId ID string for the end
	 * 
     * @param String endName Name for the end
     * 
     * @param String[] ruleValues End Rule values
     * 
     * @param String ruleType End Rule type
	 * 
     * @returns RDSEndTypeObject End Type Object
     * 
     * @throws NamingException
     * 
     * @throws TDSExternalRelationshipException
     */
	public RDSEndTypeObject createEndTypeObject(LdapContext ctx, String endId, 
			String endName, String ruleValues[], String ruleType) 
														throws NamingException,
														TDSExternalRelationshipException {

		_log.info("TDSRelationshipTypeManager: createEndTypeObject");

		RDSEndTypeObject endType = null;
		// The duplicate check only runs for a non-blank end id; a null or blank id skips it and
		// goes straight to creating and binding the entry.
		if ((endId != null) && (endId.trim().length() > 0)) {
	        endType = TDSExtRelationshipHelper.getEndTypeWithEndId(ctx, endId);
		}
        // If we found an end type then end type exists, exception
        if (endType != null) {
        	throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_END_TYPE_OBJECT_ALREADY_EXIST"));
        }

        // The entry is bound only after the duplicate check, so an existing end id is never
        // overwritten by this method.
        endType = new RDSEndTypeObject(endId, ruleType, ruleValues, endName);
        
        // Add new Relation End Object
		ctx.bind(endType.getDN(), endType);
		
		return endType;

    }

    /**
	 * <b>modifyEndTypeObject(...) - </b>Modifies attribute values of an existing
     * End Type object. End types with rule type "any" are left unchanged. If
     * neither an attribute name nor attribute values are given, the end type is
     * removed, unless a relationship type uses it.
     * 
     * @param LdapContext ctx LdapContext used to access LDAP
     * 
	 * @param String endId End Id string
	 * 
     * @param String attributeName Name of the RDS End Type object attribute
     * 
     * @param String[] attributeValues Values of the RDS End Type object attribute
     * 
     * @param short modificationType Modification type
	 * 
     * @returns void
     * 
     * @throws NamingException
     * 
     * @throws TDSExternalRelationshipException
     */
    public void modifyEndTypeObject(LdapContext ctx, String endId, String attributeName,
									String[] attributeValues,
									short modificationType) 
														throws NamingException,
														    TDSExternalRelationshipException {

				if ((endId == null) || endId.trim().equals(""))
				{
					_log.severe(CurrentLocaleProperties.getString("RDS_ER_MODIFY_END_TYPE_NULL_END_ID"));
          throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_MODIFY_END_TYPE_NULL_END_ID"));
        }
				_log.info("modifyEndTypeObject - endId: " + endId + " attributeName: " + attributeName
										+ " modificationType: " + modificationType);
		// A blank name with one or more values is rejected, and so is a non-blank name with null
		// values. Every other pairing is passed on to the checks below.
		if (((attributeName == null) || (attributeName.trim().equals(""))) && 
			(attributeValues != null) && (attributeValues.length > 0))
	    {
			_log.severe(CurrentLocaleProperties.getString("RDS_ER_MODIFY_END_TYPE_NULL_ATTR_NAME"));
			throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_MODIFY_END_TYPE_NULL_ATTR_NAME"));
	    } 
        else if (attributeName != null && attributeName.trim().length() > 0 && attributeValues==null) {
			_log.severe(CurrentLocaleProperties.getString("RDS_ER_MODIFY_END_TYPE_NULL_ATTR_VALUE"));
       	 	throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_MODIFY_END_TYPE_NULL_ATTR_VALUE"));
        }
				// The rule type and the end id cannot be changed through this method; names are
				// trimmed and compared ignoring case, so " RDSENDID " is also rejected.
				if (attributeName!=null && attributeName.trim().equalsIgnoreCase("rdsEndRuleType")) {
          // Exception - invalid attribute modification
					_log.severe(CurrentLocaleProperties.getString("RDS_ER_MODIFY_END_TYPE_RULE_TYPE_ATTR"));
        	throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_MODIFY_END_TYPE_RULE_TYPE_ATTR"));
				}
				if (attributeName!=null && attributeName.trim().equalsIgnoreCase("rdsEndId")) {
          // Exception - invalid attribute modification
					_log.severe(CurrentLocaleProperties.getString("RDS_ER_MODIFY_END_TYPE_END_ID_ATTR"));
        	throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_MODIFY_END_TYPE_END_ID_ATTR"));
				}
	    // The end type must already exist; both modification and removal work on the DN of the
	    // entry found here.
	    RDSEndTypeObject endType = TDSExtRelationshipHelper.getEndTypeWithEndId(ctx, endId);
	    if (endType == null) {
				_log.severe(CurrentLocaleProperties.getString("RDS_ER_MODIFY_END_TYPE_NULL_END_TYPE"));
				throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_MODIFY_END_TYPE_NULL_END_TYPE"));
			}

			String ruleType = endType.getAttributeIdVal("rdsEndRuleType");
			// Only end types whose rule type is not "any" (compared ignoring case) are changed;
			// for an "any" end type the call returns without changing anything and without an
			// exception.
			if ( ruleType.compareToIgnoreCase("any") != 0)
			{
        // A blank or null attribute name with null or empty values means "remove the end type".
        // The earlier checks rule out a blank name with values, so this is the only case that
        // reaches here with a blank name.
        if (((attributeName == null) || (attributeName.trim().equals(""))) && 
				  ((attributeValues == null) || (attributeValues.length == 0))) {
					// remove 
					RDSRelationshipTypeObject relType = 
									TDSExtRelationshipHelper.getRelationshipTypeFromEndId(ctx, endId);
					// Removal is refused while any relationship type still refers to this end id,
					// so no relationship type is left pointing at a missing end.
					if ( relType != null) {
						// exception - end type is in use
                        _log.severe(CurrentLocaleProperties.getString("RDS_ER_REMOVE_END_TYPE_IN_USE")); 
						throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_REMOVE_END_TYPE_IN_USE"));
					} else {
						// no rel type found - remove the end type.
						ctx.unbind(endType.getDN());
					}
				} else {
					// Here the attribute name is always non-blank and the checks above have made
					// the values non-null, so reading the length is safe.
					int length = attributeValues.length;
					// An empty values array with a non-blank name changes nothing, neither on the
					// end type nor on the relationship type.
					if ( length!= 0)
					{
						// add, replace or remove
						int lodapModificationType = -1;
						// The caller's short codes map to JNDI operations: 0 is add, 1 is replace
						// and 2 is remove.
						switch (modificationType) {
							case 0 :
								lodapModificationType = DirContext.ADD_ATTRIBUTE;
								break;
							case 1 :
								lodapModificationType = DirContext.REPLACE_ATTRIBUTE;
								break;
							case 2 :
								lodapModificationType = DirContext.REMOVE_ATTRIBUTE;
								break;
						}
		
						// Prepare attribute for modification
						Attribute attribute = new BasicAttribute(attributeName);
						for (int index = 0; index < length; index++) {
        			attribute.add(attributeValues[index]);
						}
		
						// Apply the modification
						ctx.modifyAttributes(endType.getDN(), new ModificationItem[] { new ModificationItem(lodapModificationType,
																										  attribute)});
						
						// Apply the same modification to the relationship type using this end id
						modifyRelationshipTypeAttribute(ctx,endId,attributeName,attributeValues,lodapModificationType);
					}
				}
			}
    }

	/**
	 * Copies a change to an end's rule values onto the relationship type that uses the end. It
	 * runs after the end type itself has been modified, so both entries end up with the same
	 * values. Changes to any other attribute are not copied.
	 */
	private void modifyRelationshipTypeAttribute(LdapContext ctx, String endId, String attributeName,
																						String[] attributeValues, int lodapModificationType)
																							throws NamingException
																							{
		RDSRelationshipTypeObject relType = 
										TDSExtRelationshipHelper.getRelationshipTypeFromEndId(ctx, endId);
		// The attribute name is compared ignoring case. The end type attribute "rdsEndRuleValue"
		// is stored on the relationship type as rdsEndARuleValues or rdsEndBRuleValues, depending
		// on which end matches.
		if ( relType != null && attributeName.compareToIgnoreCase("rdsEndRuleValue")==0 )
		{
      String idVal = null; // rule value attribute of the matching end in the RDS Relationship Type Object
      String sendIdA =	relType.getAttributeIdVal("rdsEndIdA");
      String sendIdB = relType.getAttributeIdVal("rdsEndIdB");
      if (sendIdA.compareToIgnoreCase(endId) == 0)
        idVal = "rdsEndARuleValues";
      // This is checked after end A, so if both ends of the relationship type carry this end id,
      // the B attribute is the one modified.
      if (sendIdB.compareToIgnoreCase(endId) == 0)
        idVal = "rdsEndBRuleValues";
			// Prepare attribute for modification
			Attribute attribute = new BasicAttribute(idVal);
			for (int index = 0; index < attributeValues.length; index++) {
        attribute.add(attributeValues[index]);
			}

			// Apply the modification
			ctx.modifyAttributes(relType.getDN(), new ModificationItem[] { new ModificationItem(lodapModificationType,
																							attribute)});
		}
	}

    /**
	 * <b>getRelationshipEnd(...) - </b>Returns the RDS End Type Object with the 
     * specified id, null if one not found.
     * 
     * @param LdapContext ctx LdapContext used to access LDAP
     * 
     * @param String endId End Id
     * 
     * @returns RDSEndTypeObject End Type Object
     * 
     * @throws NamingException
     * 
     * @throws TDSExternalRelationshipException
     */
    public RDSEndTypeObject getRelationshipEnd(LdapContext ctx, String endId) 
    											throws NamingException,
												TDSExternalRelationshipException {
    	
    	// A null or blank id is rejected. An id that matches nothing is not an error and returns
    	// null.
    	if ( (endId == null) || (endId.trim().equals("")) ) {
            _log.severe(CurrentLocaleProperties.getString("RDS_ER_SEARCH_END_TYPE_NULL_END_ID"));
          throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_SEARCH_END_TYPE_NULL_END_ID"));
        }
				_log.info("getRelationshipEnd - endId " + endId);

		RDSEndTypeObject endType = TDSExtRelationshipHelper.getEndTypeWithEndId(ctx, endId);
		return endType;
    }
    
    /**
	 * <b>createRelationshipType(...) - </b>Creates Relationship Type between
     * two end types on LDAP.
     * 
     * @param LdapContext ctx LdapContext used to access LDAP
     * 
     * @param String typeId Relationship type ID string
	 * 
     * @param String typeName Relationship type name
	 * 
     * @param RDSEndTypeObject endType1 Relationship end type 1 object
     * 
     * @param RDSEndTypeObject endType2 Relationship end type 2 object
	 * 
     * @returns RDSRelationshipTypeObject Relationship Type Object
     * 
     * @throws NamingException
     * 
     * @throws TDSExternalRelationshipException
     */
	public RDSRelationshipTypeObject createRelationshipType(LdapContext ctx, String typeId,
															String typeName, RDSEndTypeObject endType1,
															RDSEndTypeObject endType2) throws NamingException,
															TDSExternalRelationshipException {

		    if ((endType1 == null) || (endType2 == null)) {
			  	_log.severe(CurrentLocaleProperties.getString("RDS_ER_NULL_END_TYPE_OBJECT"));
			  throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_NULL_END_TYPE_OBJECT"));
		    }
	
		RDSRelationshipTypeObject relationshipType = null;
		
        // Check if end object 1 & 2 have valid attributes
        String endId1 = endType1.getEndId();
        String endId2 = endType2.getEndId();
        
        // Rule values are taken from the end type objects passed in, not read again from LDAP.
        Vector endType1RuleValues = endType1.getAttributeIdVals("rdsEndRuleValue");
        Vector endType2RuleValues = endType2.getAttributeIdVals("rdsEndRuleValue");
        
        // Both end ids must be non-blank before anything is written to LDAP.
        if ( (endId1 == null) || (endId1.trim().equals("")) ||
             (endId2 == null) || (endId2.trim().equals("")) ) {
          _log.severe(CurrentLocaleProperties.getString("RDS_ER_NULL_END_ID_IN_END_TYPE_OBJECT"));
          throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_NULL_END_ID_IN_END_TYPE_OBJECT"));
        }
		_log.info("TDSRelationshipTypeManager: createRelationshipType");
		RDSRelationshipTypeObject relTypeObject = null;
		// As with end types, a duplicate type id is only detected when the id is non-blank.
		if ((typeId != null) && (typeId.trim().length() > 0)) {
		relTypeObject = TDSExtRelationshipHelper.getRelationshipTypeWithTypeId(ctx, typeId);
		}
        // If we found a relationship type then relationship type exists, exception
        if (relTypeObject != null) {
          _log.severe(CurrentLocaleProperties.getString("RDS_ER_REL_TYPE_OBJECT_ALREADY_EXIST"));
        	throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_REL_TYPE_OBJECT_ALREADY_EXIST"));
        }
		
		relationshipType = new RDSRelationshipTypeObject(typeId, typeName, endId1, endId2);
		// Add new Relationship Type Object
		ctx.bind(relationshipType.getDN(), relationshipType);
		
		// This runs after bind and is given the context, so the relationship type entry already
		// exists in LDAP when the end rule values are added.
		relationshipType.addEndRuleValues(ctx, endType1RuleValues, endType2RuleValues);
		return relationshipType;
    }
    
    /**
	 * <b>removeRelationshipType(...) - </b>Remove TDS Relationship Type
     * object from LDAP Container.
     * 
     * @param LdapContext ctx LdapContext used to access LDAP
	 * 
     * @param RDSRelationshipTypeObject relationshipType Relationship type object
	 * 
     * @returns void
     * 
     * @throws NamingException
     * 
     * @throws TDSExternalRelationshipException
     */
    public void removeRelationshipType(LdapContext ctx, RDSRelationshipTypeObject relationshipType) 
    										throws NamingException, 
    										    TDSExternalRelationshipException {
    	
        // A null relationship type is ignored and the method returns without an exception.
        if(relationshipType != null) {
			// check if we have any relationships under this type.
			String relTypeId = relationshipType.getRelationshipTypeId();
			if( (relTypeId == null) || (relTypeId.trim().equals("")) ) {
                _log.severe(CurrentLocaleProperties.getString("RDS_ER_REMOVE_REL_TYPE_NULL_TYPE_ID"));
              throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_REMOVE_REL_TYPE_NULL_TYPE_ID"));
            }
			_log.info("removeRelationshipType - relationshipTypeId: " + relTypeId);
			NamingEnumeration ne = TDSExtRelationshipHelper.getRelationshipsByType(ctx, relTypeId);
	
			// One remaining relationship of this type is enough to block removal; only the first
			// result is checked.
			if ( ne.hasMore() ) {
				// exception - cannot remove
                _log.severe(CurrentLocaleProperties.getString("RDS_ER_REMOVE_REL_TYPE_IN_USE")); 
        throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_REMOVE_REL_TYPE_IN_USE"));
      }
			
			ctx.unbind(relationshipType.getDN());
        }
        
    }
    
    /**
	 * <b>getRelationshipType(...) - </b>Retrieve TDS Relationship Type object 
     * referenced by the specified type ID. Return null if nothing could be found.
     * 
     * @param LdapContext ctx LdapContext used to access LDAP
	 * 
     * @param String typeId Type ID string
	 * 
     * @returns RDSRelationshipTypeObject Relationship type object
     * 
     * @throws NamingException
     * 
     * @throws TDSExternalRelationshipException
     */
    public RDSRelationshipTypeObject getRelationshipType(LdapContext ctx, String typeId) 
    												throws NamingException,
    												    TDSExternalRelationshipException {
    	
				if ( (typeId == null) || (typeId.trim().equals("")) ) {
          _log.severe(CurrentLocaleProperties.getString("RDS_ER_SEARCH_RULE_TYPE_NULL_TYPE_ID"));
          throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_SEARCH_RULE_TYPE_NULL_TYPE_ID"));
        }
				_log.info("getRelationshipType - typeId: " + typeId);
		RDSRelationshipTypeObject relType = 
                                TDSExtRelationshipHelper.getRelationshipTypeWithTypeId(ctx, typeId);
		return relType;
    }
    
    /**
	 * <b>queryAllRelationshipTypes(...) - </b>Retrieve a TDS Naming Enumeration
     * of all relationship type objects in LDAP Relationship Type Container.
     * 
     * @param LdapContext ctx LdapContext used to access LDAP
	 * 
	 * @returns TDSNamingEnumeration
     * 
     * @throws NamingException
     * 
     * @throws TDSExternalRelationshipException
     */ 
	public TDSNamingEnumeration queryAllRelationshipTypes(LdapContext ctx) 
                                                        throws NamingException,
                                                            TDSExternalRelationshipException
	{

		NamingEnumeration ne = null;
        _log.info("TDSRelationshipTypeManager: queryAllRelationshipTypes");
        String searchBase = null;
        String filter = null;
        SearchControls searchControls = null;
        Vector tdsenumarray = new Vector();
		
        // Constructing a search filter to get all relationship types 
        filter = TDSExternalRelationshipUtil.constructSearchFilter("rdsRelationshipTypeObject", null);
		// One-level scope returns only the direct children of the container. A time limit of 0
		// means no time limit, and object returning is switched on.
		searchControls = new SearchControls(SearchControls.ONELEVEL_SCOPE, 0L, 0, null, true, false);
		// The count limit comes from TLS_LDAPLIB_SEARCH_COUNT; if that property is missing or not
		// a number, Integer.parseInt throws NumberFormatException.
		searchControls.setCountLimit(Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT")));
		searchBase = "ou=RDSRelationshipTypes,dc=torlavex,dc=com";// All types in the RelationshipTypes container
		ne = ctx.search(searchBase, filter, searchControls);
        tdsenumarray.add(ne);
        // The single search result is wrapped so that callers always receive a
        // TDSNamingEnumeration.
        ne = new TDSNamingEnumeration(tdsenumarray);
		return (TDSNamingEnumeration)ne;
	}
    
    /**
	 * <b>queryValidRelationshipTypes(...) - </b>Retrieve a TDS Naming Enumeration
     * of all valid relationship type object between the specified ends.
     * 
     * @param LdapContext ctx
	 * 
     * @param String objectUrn1
     * 
     * @param String objectUrn2
	 * 
	 * @returns TDSNamingEnumeration
     * 
     * @throws NamingException
     * 
     * @throws TDSExternalRelationshipException
     */ 
	public TDSNamingEnumeration queryValidRelationshipTypes(LdapContext ctx, String objectUrn1,
                                                            String objectUrn2) 
                                                        throws NamingException,
                                                           TDSExternalRelationshipException
	{

				// Both URNs must be non-blank before any repository lookup is done.
				if ( (objectUrn1 == null) || (objectUrn1.trim().equals("")) ||
						 (objectUrn2 == null) || (objectUrn2.trim().equals("")) ) {
                    _log.severe(CurrentLocaleProperties.getString("RDS_ER_SEARCH_REL_TYPE_NULL_OBJECT_URN"));
					throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_SEARCH_REL_TYPE_NULL_OBJECT_URN"));
				}
		
        _log.info("queryValidRelationshipTypes: objURN1 " + objectUrn1 + " objURN2: " + objectUrn2);
        
        TDSNamingEnumeration tdsne = null;
        
        TDSApplicationServer server1 = null;
        TDSApplicationServer server2 = null;
        TDSNamingEnumeration validnex = null;
        NamingEnumeration nex = null;
        
        String orgObjType1 = null;
        String orgObjType2 = null;
        	
		// extract the repository ids from the object URNs
        orgObjType1 = TDSExternalRelationshipUtil.getRepositoryIdFromObjectUrn(objectUrn1);
        orgObjType2 = TDSExternalRelationshipUtil.getRepositoryIdFromObjectUrn(objectUrn2);
        // Get the server details from the repository id
				server1 = TDSExternalRelationshipUtil.findApplicationServer(ctx, orgObjType1);
        if (server1 == null) {
          _log.severe(CurrentLocaleProperties.getString("RDS_ER_SEARCH_REL_TYPE_NULL_REPOSITORY") + " - object URN " + objectUrn1);
          throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_SEARCH_REL_TYPE_NULL_REPOSITORY"));
        }

        server2 = TDSExternalRelationshipUtil.findApplicationServer(ctx, orgObjType2);
        if (server2 == null) {
          _log.severe(CurrentLocaleProperties.getString("RDS_ER_SEARCH_REL_TYPE_NULL_REPOSITORY") + " - object URN " + objectUrn2);
          throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_SEARCH_REL_TYPE_NULL_REPOSITORY"));
        }

		// Get a valid search enum. for the servers.
		validnex = new TDSNamingEnumeration(new Vector());
        // Relationship types are matched on each server's UID and tool OID, in the order the URNs
        // were given, and appended to a new empty enumeration.
        nex = TDSExtRelationshipHelper.getValidRelationshipTypes(ctx, server1.getUID(), server1.getToolOID(),
                                                                 server2.getUID(), server2.getToolOID());
        validnex.append(nex);
		// validnex has all the valid relationship types between the two servers.

		tdsne = validnex;
 		return (TDSNamingEnumeration)tdsne;
	}

}
