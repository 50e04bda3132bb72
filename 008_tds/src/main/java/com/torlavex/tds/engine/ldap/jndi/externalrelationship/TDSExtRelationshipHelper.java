package com.torlavex.tds.engine.ldap.jndi.externalrelationship;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSExternalRelationshipException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

/**
 *  Helper methods for the LDAP lookups of external objects, relationships,
 * relationship types, end types and application repositories.
 *
 */
public class TDSExtRelationshipHelper extends TDSObject {
	
	/**
	 * Escapes a value for use as an assertion value in an LDAP search filter (RFC 4515)
	 * @param	value	-- value to be placed in the filter
	 * @return	escaped value, or null if the value is null
	 */
	private static String escapeFilterValue(String value) {
		if(value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for(char c : value.toCharArray()) {
			switch(c) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\u0000': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 *  Retrieves TDSExtenralObject with the given UUID
	 * @param	ctx				-- LdapContext
	 * @param 	extObjectUUID	-- unique for the object
	 * @return 	TDSExternalObject	
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static TDSExternalObject getTDSExternalObjectWithUUID(LdapContext ctx, 
																  String extObjectUUID)
			throws NamingException
	{	
		if(extObjectUUID==null) {
			return null;
		}
		
		TDSExternalObject extObjObj = null;
		StringBuffer buffer = null;
		
		//Construct search filters which searches for external objects 
		// with the given UUID
		buffer = new StringBuffer();
		buffer.append("tdsFullyQualifiedObjectId");
		buffer.append("=");
		buffer.append(escapeFilterValue(extObjectUUID));
		String filter = TDSExternalRelationshipUtil.constructSearchFilter(
						"tdsExternalObject", buffer.toString());
		SearchControls constraints = new SearchControls(SearchControls.SUBTREE_SCOPE,
													 	0,
													 	0,			//all the attributes should be returned
													 	null,
													 	true, 	//return the object
													 	false);
		// the following code limits the number of objects returned by the ldap search
	    int count_limit = Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT"));
	    constraints.setCountLimit(count_limit);

		NamingEnumeration result = ctx.search("ou=ExternalRelationshipObjects,dc=torlavex,dc=com",
												filter,
												constraints);
		
		//extract external object
		if(result.hasMore()) {
			SearchResult searchResult = (SearchResult) result.next();
			extObjObj = (TDSExternalObject) searchResult.getObject();
		}
		
		return extObjObj;		
	}
	
	/**
	 *  Retrieves relationship with the given relationship id
	 * @param	ctx				-- LdapContext
	 * @param 	relId			-- unique for the object
	 * @return 	TDSExternalRelationshipObject
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static TDSExternalRelationshipObject getTDSExtRelationshipObjectWithRelId(LdapContext ctx,
			 											String relId) throws NamingException
	{
		if(relId==null) {
			return null;
		}
		
		TDSExternalRelationshipObject extRelationshipObj = null;
		StringBuffer buffer = null;
		
		//Construct search filters which searches for relationship objects with 
		//given relationship id
		buffer = new StringBuffer();
		buffer.append("tdsFullyQualifiedObjectId");
		buffer.append("=");
		buffer.append(escapeFilterValue(relId));
		String filter = TDSExternalRelationshipUtil.constructSearchFilter(
						"rdsRelationshipObject", buffer.toString());		
		SearchControls constraints = new SearchControls(SearchControls.ONELEVEL_SCOPE,
													 	0,
													 	0,			//all the attributes should be returned
													 	null,
													 	true, 	//return the relationship object
													 	false);
		// the following code limits the number of objects returned by the ldap search
	    int count_limit = Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT"));
	    constraints.setCountLimit(count_limit);

		NamingEnumeration result = ctx.search("ou=RDSRelationships,dc=torlavex,dc=com",
												filter,
												constraints);
		
		//extract relationship object
		if(result.hasMore()) {
			SearchResult searchResult = (SearchResult) result.next();
			extRelationshipObj = (TDSExternalRelationshipObject) searchResult.getObject();
		}
		
		return extRelationshipObj;							
	}
	
	/**
	 * Retrieves relationship type object with the given type id
	 * @param	ctx				-- LdapContext
	 * @param 	relTypeId		-- unique for the object
	 * @return 	RDSRelationshipTypeObject
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static RDSRelationshipTypeObject getRelationshipTypeWithTypeId(LdapContext ctx, 
															  String relTypeId) 
			throws NamingException
	{
		if(relTypeId==null) {
			return null;
		}
		
		RDSRelationshipTypeObject rdsRelTypeObj = null;
		StringBuffer buffer = null;
		
		buffer = new StringBuffer();
		buffer.append("rdsRelationshipTypeId");
		buffer.append("=");
		buffer.append(escapeFilterValue(relTypeId));		
	
		//construct search filter
		String filter = TDSExternalRelationshipUtil.constructSearchFilter(
						"rdsRelationshipTypeObject", buffer.toString());
		SearchControls constraints = new SearchControls(SearchControls.ONELEVEL_SCOPE,
													 	0,
													 	0,			//all the attributes should be returned
													 	null,
													 	true, 	//return the relationship type object
													 	false);
		// the following code limits the number of objects returned by the ldap search
	    int count_limit = Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT"));
	    constraints.setCountLimit(count_limit);

		NamingEnumeration result = ctx.search("ou=RDSRelationshipTypes,dc=torlavex,dc=com",
												filter,
												constraints);
		
		//extract relationship type object
		if(result.hasMore()) {
			SearchResult searchResult = (SearchResult) result.next();
			rdsRelTypeObj = (RDSRelationshipTypeObject) searchResult.getObject();
		}
		
		return rdsRelTypeObj;		
	}
	
	/**
	 * Retrieves end object with the given end id
	 * @param	ctx				-- LdapContext
	 * @param 	endId			-- unique for the object
	 * @return 	RDSEndTypeObject
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static RDSEndTypeObject getEndTypeWithEndId(LdapContext ctx, String endId) 
			throws NamingException
	{
		if(endId==null) {
			return null;
		}

		RDSEndTypeObject rdsEndTypeObj = null;
		StringBuffer buffer = null;	
				
		buffer = new StringBuffer();
		buffer.append("rdsEndId");
		buffer.append("=");
		buffer.append(escapeFilterValue(endId));		

		//construct search filter
		String filter = TDSExternalRelationshipUtil.constructSearchFilter(
						"rdsEndTypeObject", buffer.toString());
		SearchControls constraints = new SearchControls(SearchControls.ONELEVEL_SCOPE,
													 	0,
													 	0,			//all the attributes should be returned
													 	null,
													 	true, 	//return the end object
													 	false);
		// the following code limits the number of objects returned by the ldap search
	    int count_limit = Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT"));
	    constraints.setCountLimit(count_limit);

		NamingEnumeration result = ctx.search("ou=RDSEndTypes,dc=torlavex,dc=com",
												filter,
												constraints);
		
		//extract end type object
		if(result.hasMore()) {
			SearchResult searchResult = (SearchResult) result.next();
			rdsEndTypeObj = (RDSEndTypeObject) searchResult.getObject();
		}
		return rdsEndTypeObj;
	}
	
	
	/**
	 * Search relationships that contain given external object UUIDs by themselves or as their child
	 * @param	ctx				-- LdapContext
	 * @param 	extObjResult	-- Naming enumeration of external objects that is searched for in the 
	 * 							relationship objects
	 * @return 	NamingEnumeration of relationship objects
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static NamingEnumeration<SearchResult> searchRelationshipForExtObjects(LdapContext ctx,
													  NamingEnumeration<SearchResult> extObjResult)
			throws NamingException
	{
		NamingEnumeration result = null;
		StringBuffer buffer = null;
			
		//construct filter to include uuids of all external objects in the filter
		buffer = new StringBuffer();
		buffer.append("|");
		
		while(extObjResult.hasMore()) {
			TDSExternalObject extObjObj = (TDSExternalObject) extObjResult.next().getObject();
			String extObjUUID = escapeFilterValue(extObjObj.getUUID());
			
			buffer.append("(");
			buffer.append("rdsExtObjectAUUID");
			buffer.append("=");
			buffer.append(extObjUUID);
			buffer.append(")");
			
			buffer.append("(");
			buffer.append("rdsExtObjectBUUID");
			buffer.append("=");
			buffer.append(extObjUUID);
			buffer.append(")");
		}
		//close the enumeration cursor
		extObjResult.close();
		
		//search for the filters to extract only one level relationship objects
		String filter = TDSExternalRelationshipUtil.constructSearchFilter(
						"rdsRelationshipObject", buffer.toString());		
		SearchControls constraints = new SearchControls(SearchControls.ONELEVEL_SCOPE,
													 	0,
													 	0,			//all the attributes should be returned
													 	null,
													 	true, 	//returns the object
													 	false);
		// the following code limits the number of objects returned by the ldap search
	    int count_limit = Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT"));
	    constraints.setCountLimit(count_limit);

		result = ctx.search("ou=RDSRelationships,dc=torlavex,dc=com",
												filter,
												constraints);
				
		return result;
	}
	
	
	/**
	 * Search relationships that contain given external object UUID by itself or as its child
	 * @param	ctx				-- LdapContext
	 * @param 	extObjectUUID	-- uuid of the object
	 * @return 	NamingEnumeration of relationship objects
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static NamingEnumeration<SearchResult> searchRelationshipForExtObject(LdapContext ctx, String extObjectUUID) throws NamingException {
		
		NamingEnumeration result = null;
		StringBuffer buffer = null;
			
		//match relationships whose end A or end B object has the given uuid
		buffer = new StringBuffer();
		buffer.append("|");
		
		buffer.append("(");
		buffer.append("rdsExtObjectAUUID");
		buffer.append("=");
		buffer.append(escapeFilterValue(extObjectUUID));
		buffer.append(")");
		
		buffer.append("(");
		buffer.append("rdsExtObjectBUUID");
		buffer.append("=");
		buffer.append(escapeFilterValue(extObjectUUID));
		buffer.append(")");
				
		String filter = TDSExternalRelationshipUtil.constructSearchFilter(
					"rdsRelationshipObject", buffer.toString());		
		SearchControls constraints = new SearchControls(SearchControls.ONELEVEL_SCOPE,
													 	0,
													 	0,			//all the attributes should be returned
													 	null,
													 	true, 	//returns the object
													 	false);
		// the following code limits the number of objects returned by the ldap search
	    int count_limit = Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT"));
	    constraints.setCountLimit(count_limit);

		result = ctx.search("ou=RDSRelationships,dc=torlavex,dc=com",
												filter,
												constraints);
				
		return result;
	}
	
	/**
	 * Retrieve list of end ids that can map to the given application registry object 
	 * @param	ctx		-- LdapContext
	 * @param 	server	-- TDSApplicationServer object
	 * @return 	end ids corresponding to any tool object and that of the given server
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static Vector<String> retrieveAllValidEndIds(LdapContext ctx,
													 TDSApplicationServer server)
			throws NamingException
	{				
		String repositoryName = escapeFilterValue(server.getUID());
		String toolName       = escapeFilterValue(server.getToolOID());
			
		//collects the matching end ids
		Vector endIdList = new Vector<String>();
		StringBuffer buffer = null;
		
		// match end types whose rule is the server's repository, the server's tool
		// or any
		buffer = new StringBuffer();
		buffer.append("|");
		//search only repositories with same repository name
		buffer.append("(");
		buffer.append("&");
		buffer.append("(");
		buffer.append("rdsEndRuleType");
		buffer.append("=");
		buffer.append("repository");
		buffer.append(")");
		
		buffer.append("(");
		buffer.append("rdsEndRuleValue");
		buffer.append("=");
		buffer.append(repositoryName);
		buffer.append(")");		
		buffer.append(")");
		//search only tools with same tool name
		buffer.append("(");
		buffer.append("&");
		buffer.append("(");
		buffer.append("rdsEndRuleType");
		buffer.append("=");
		buffer.append("tool");
		buffer.append(")");
		
		buffer.append("(");
		buffer.append("rdsEndRuleValue");
		buffer.append("=");
		buffer.append(toolName);
		buffer.append(")");		
		buffer.append(")");
		
		//search for the end id rule types to be equal to any
		buffer.append("(");
		buffer.append("rdsEndRuleType");
		buffer.append("=");
		buffer.append("any");
		buffer.append(")");

			
		String filter = TDSExternalRelationshipUtil.constructSearchFilter(
						"rdsEndTypeObject", buffer.toString());		
		SearchControls constraints = new SearchControls(SearchControls.ONELEVEL_SCOPE,
													 	0,
													 	0,			//all the attributes should be returned
													 	null,
													 	true, 	//returns the object
													 	false);
		// the following code limits the number of objects returned by the ldap search
	    int count_limit = Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT"));
	    constraints.setCountLimit(count_limit);

	    NamingEnumeration result = ctx.search("ou=RDSEndTypes,dc=torlavex,dc=com",
												filter,
												constraints);
		while(result.hasMore()){
			RDSEndTypeObject endTypeObj = (RDSEndTypeObject) ((SearchResult)result.next()).getObject();
			endIdList.add(endTypeObj.getEndId());	
		}
		return endIdList;
	}
	
	/**
	 *  Method to search RDS RelationshipType
	 * @param	ctx			-- LdapContext
	 * @param 	endId 		-- endid mapped to given tool object
	 * @param 	endIdProps 	-- list of valid endids for the given tool and repository name
	 * @return 	NamingEnumeration of relationship type objects, or null when no filter could be built
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static NamingEnumeration<SearchResult> searchRelationshipType(LdapContext ctx, 
													  	 String endId, Vector<String> endIdProps) 
			throws NamingException
	{
		NamingEnumeration result = null;
		
		//construct search filter for all types where any one of its endids match
		// and the other id is in the given other list
		String endIdSearchFilter = TDSExternalRelationshipUtil.constructEndIdCombinationSearchFilter(endId, endIdProps);
		
		if(endIdSearchFilter==null) {
			return null;
		}
		//search for the other endIds in the given tool set for any one endId to which existing relationship type is mapped
		String filter = TDSExternalRelationshipUtil.constructSearchFilter(
						"rdsRelationshipTypeObject", endIdSearchFilter);
		
		SearchControls constraints = new SearchControls(SearchControls.ONELEVEL_SCOPE,
													 	0,
													 	0,			//all the attributes should be returned
													 	null,
													 	true, 	//return the relationship type object
													 	false);
		// the following code limits the number of objects returned by the ldap search
	    int count_limit = Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT"));
	    constraints.setCountLimit(count_limit);

		result = ctx.search("ou=RDSRelationshipTypes,dc=torlavex,dc=com",
												filter,
												constraints);
		
		return result;
	}
	
	
	/**
	 * Search for relationships of the given relationship type id
	 * @param	ctx				-- LdapContext
	 * @param 	relTypeId		-- relationship type id whose relationships needs to be searched
	 * @return 	TDSExternalRelationshipObjects	
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static NamingEnumeration<SearchResult> getRelationshipsByType(LdapContext ctx, 
																String relTypeId) 
			throws NamingException
	{
		NamingEnumeration result = null;
		StringBuffer buffer = null;
		
		buffer = new StringBuffer();
		buffer.append("rdsRelationshipTypeId");
		buffer.append("=");
		buffer.append(escapeFilterValue(relTypeId));		
	
		//construct search filter
		String filter = TDSExternalRelationshipUtil.constructSearchFilter(
						"rdsRelationshipObject", buffer.toString());
		SearchControls constraints = new SearchControls(SearchControls.ONELEVEL_SCOPE,
													 	0,
													 	0,			//all the attributes should be returned
													 	null,
													 	true, 	//return the relationship object
													 	false);
		// the following code limits the number of objects returned by the ldap search
	    int count_limit = Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT"));
	    constraints.setCountLimit(count_limit);

	    result = ctx.search("ou=RDSRelationships,dc=torlavex,dc=com",
												filter,
												constraints);
		
		return result;		
	}
	
	
	/**
	 *  Method to mark a relationship for deletion
	 * @param	ctx			-- LdapContext
	 * @param 	relObject 	-- RDSRelationshipObject to be marked for delete
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static void markRelationshipForDelete(LdapContext ctx, 
												 TDSExternalRelationshipObject relObject) 
		throws NamingException
	{
		if(relObject != null) {
			//initialize modificationItem array
			ModificationItem[] mods = null;
			int modOp = DirContext.ADD_ATTRIBUTE;

			//decide whether to add or replace the delete marker attribute
			Object relDeleteAttrVal = relObject.getAttributeIdVal("rdsRelationshipMarkedForDelete");
			if(relDeleteAttrVal != null) {
				modOp = DirContext.REPLACE_ATTRIBUTE;
			}
			mods = new ModificationItem[1];
			mods[0] = new ModificationItem(modOp,
		        new BasicAttribute("rdsRelationshipMarkedForDelete", "1"));
		
			ctx.modifyAttributes(relObject.getDN(), mods);
		}
	}
	
	/**
	 * Retrieve application repository from the application repository id
	 * @param 	ctx		-- LdapContext
	 * @param 	appRepoUId -- Application Repository id
	 * @return 	ApplicationRepository with the given id
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static TDSApplicationRepository getTDSApplicationRepository(LdapContext ctx, String appRepoUId)
			throws NamingException, TDSExternalRelationshipException
	{	
		StringBuffer buffer = new StringBuffer();
		buffer.append("tdsApplicationRepositoryId");
		buffer.append("=");
		buffer.append(escapeFilterValue(appRepoUId));
		
		//search for the repository with the given id
		String filter = TDSExternalRelationshipUtil.constructSearchFilter(
						"tdsApplicationRepository", buffer.toString());
		
		SearchControls constraints = new SearchControls(SearchControls.ONELEVEL_SCOPE,
					 				0L,
									0,
									null,
									true,
									false);
		// the following code limits the number of objects returned by the ldap search
	    int count_limit = Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT"));
	    constraints.setCountLimit(count_limit);

		NamingEnumeration result = ctx.search("ou=ExternalRelationshipObjects,dc=torlavex,dc=com", filter, constraints);
		
		//read only first value because we should have only one repository with
		// the given application repository id
		
		TDSApplicationRepository appRepo = null;
		boolean moreRepositories = false;
		
		if(result.hasMore()) {
			SearchResult searchResult = (SearchResult) result.next();
			appRepo = (TDSApplicationRepository) searchResult.getObject();
		}
		
		moreRepositories = result.hasMore();
		//close enumeration
		result.close();
		
		if(moreRepositories) {
			throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("TDS_ER_INVALID_APP_REPOSITORY"));
		}
		
		return appRepo;
	}
	
	/**
	 * Method to retrieve External Object with the given uri
	 * @param 	ctx	-- LdapContext
	 * @param 	objectUri -- Object uri
	 * @return 	TDSExternalObject -- 
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static TDSExternalObject getTDSExternalObject(LdapContext ctx, String objectUri)
			throws NamingException, TDSExternalRelationshipException
	{	
		Vector<String> objectUris = new Vector<String>();
		objectUris.add(objectUri);
		
		NamingEnumeration ldapResult = getTDSExternalObjects(ctx, objectUris);
		
		//take the first matching external object
		TDSExternalObject externalObject = null;
		
		if(ldapResult.hasMore()) {
			SearchResult result = (SearchResult) ldapResult.next();
			externalObject = (TDSExternalObject) result.getObject();
		}
		
		if(ldapResult.hasMore()) {
			_log.severe("External Object corresponding to the given URN "+objectUri+
							" is in invalid state");
			throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("TDS_ER_INVALID_EXT_OBJECT"));
		}
		
		ldapResult.close();
		return externalObject;							
	}
	
	/**
	 * Method to retrieve External Objects under the given application repository
	 * @param	ctx		-- LdapContext 
	 * @param	appRepo	-- Application Repository object under whose sub context the extobj needs to be searched for
	 * @param 	extObjId -- Ext object context, or null for all external objects
	 * @return 	List of External Objects
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static NamingEnumeration<SearchResult> getTDSExternalObjects(LdapContext ctx, 
													TDSApplicationRepository appRepo, String extObjId)
			throws TDSExternalRelationshipException, NamingException
	{
		String filterStr = null;
		if(extObjId != null) {
			//construct search filter string
			StringBuffer buffer = new StringBuffer();
			buffer.append("tdsExternalObjectContext");
			buffer.append("=");
			buffer.append(escapeFilterValue(extObjId));
			filterStr = buffer.toString();
		}
			
		//create filter for the external object and search with the given filter
		String filter = TDSExternalRelationshipUtil.constructSearchFilter(
					"tdsExternalObject", filterStr);
					
		SearchControls constraints = new SearchControls(SearchControls.ONELEVEL_SCOPE,
					 				0L,
									0,
									null,
									true,						//return object
									false);
		// the following code limits the number of objects returned by the ldap search
	    int count_limit = Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT"));
	    constraints.setCountLimit(count_limit);
		
		NamingEnumeration ldapResult = ctx.search(appRepo.getDN(), filter, constraints);
		
		return ldapResult;
	}
	
	/**
	 * Method to retrieve External Object with the given uri
	 * @param	ctx	-- LdapContext
	 * @param 	objUris -- Object uris
	 * @return 	List of External Objects
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static NamingEnumeration<SearchResult> getTDSExternalObjects(LdapContext ctx, Vector<String> objUris)
		throws NamingException {

		//create filter for the external object and search with the given filter
		String filter = TDSExternalRelationshipUtil.constructSearchFilter(
				"tdsExternalObject", 
				TDSExternalRelationshipUtil.constructObjectURNSearchFilter(objUris));
		
		_log.info("Filter is: "+filter);
		
		SearchControls constraints = new SearchControls(SearchControls.SUBTREE_SCOPE,
					 				0L,
									0,
									null,
									true,						//return object
									false);
		// the following code limits the number of objects returned by the ldap search
	    int count_limit = Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT"));
	    constraints.setCountLimit(count_limit);
		
		NamingEnumeration ldapResult = ctx.search("ou=ExternalRelationshipObjects,dc=torlavex,dc=com", filter, constraints);
		
		return ldapResult;
	}
	
	/**
	 * This method returns relationship type object for the given end id
	 * @param	ctx		-- LdapContext
	 * @param 	endId	-- EndId
	 * @return  RDSRelationshipTypeObject
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	public static RDSRelationshipTypeObject getRelationshipTypeFromEndId(LdapContext ctx, String endId)
	throws NamingException
	{	
		String filterStr = null;
	
		RDSRelationshipTypeObject relTypeObject = null;
		
		if(endId != null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("|");
		
			buffer.append("(");
			buffer.append("rdsEndIdA");
			buffer.append("=");
			buffer.append(escapeFilterValue(endId));
			buffer.append(")");
		
			buffer.append("(");
			buffer.append("rdsEndIdB");
			buffer.append("=");
			buffer.append(escapeFilterValue(endId));
			buffer.append(")");
			
			filterStr = buffer.toString();
		}
			
		//create filter for the relationship type and search with the given filter
		String filter = TDSExternalRelationshipUtil.constructSearchFilter(
					"rdsRelationshipTypeObject", filterStr);
					
		SearchControls constraints = new SearchControls(SearchControls.ONELEVEL_SCOPE,
					 				0L,
									0,
									null,
									true,						//return object
									false);
		// the following code limits the number of objects returned by the ldap search
	    int count_limit = Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT"));
	    constraints.setCountLimit(count_limit);
		
		NamingEnumeration result = ctx.search("ou=RDSRelationshipTypes,dc=torlavex,dc=com",
												filter,
												constraints);
		
		//extract relationship type object
		if(result.hasMore()) {
			SearchResult searchResult = (SearchResult) result.next();
			relTypeObject = (RDSRelationshipTypeObject) searchResult.getObject();
		}
		
		return relTypeObject;
	}
	
	/**
	 * Method to return valid relationship types for the given end objects
	 * and repository names
	 * @param	ctx		-- LdapContext
	 * @param 	endARepository	-- first accepted end A rule value
	 * @param 	endAObjectValue	-- second accepted end A rule value
	 * @param 	endBRepository	-- first accepted end B rule value
	 * @param 	endBObjectValue	-- second accepted end B rule value
	 * @return  NamingEnumeration of relationship type objects
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static NamingEnumeration<SearchResult> getValidRelationshipTypes(LdapContext ctx, String endARepository, String endAObjectValue, 
																				String endBRepository, String endBObjectValue)
			throws NamingException {
		
		NamingEnumeration result = null;
		StringBuffer buffer = null;
		final String EMPTY_STRING = "EMPTY_STRING";
		
		buffer = new StringBuffer();
		buffer.append("&");
		//object1=repoA and objectVal=abc
		buffer.append("(");
		buffer.append("|");
		
		buffer.append("(");
		buffer.append("rdsEndARuleValues");
		buffer.append("=");
		buffer.append(escapeFilterValue(endARepository));
		buffer.append(")");
		
		buffer.append("(");
		buffer.append("rdsEndARuleValues");
		buffer.append("=");
		buffer.append(escapeFilterValue(endAObjectValue));
		buffer.append(")");
		
		// search the values for empty string
		buffer.append("(");
		buffer.append("rdsEndARuleValues");
		buffer.append("=");
		buffer.append(EMPTY_STRING);
		buffer.append(")");
				
		buffer.append(")");
		
		//object2=repoB and objectVal=xyz
		buffer.append("(");
		buffer.append("|");
		
		buffer.append("(");
		buffer.append("rdsEndBRuleValues");
		buffer.append("=");
		buffer.append(escapeFilterValue(endBRepository));
		buffer.append(")");
		
		buffer.append("(");
		buffer.append("rdsEndBRuleValues");
		buffer.append("=");
		buffer.append(escapeFilterValue(endBObjectValue));
		buffer.append(")");
		
		//search for empty string
		buffer.append("(");
		buffer.append("rdsEndBRuleValues");
		buffer.append("=");
		buffer.append(EMPTY_STRING);
		buffer.append(")");
				
		buffer.append(")");
		
		
		//search for the relationship types whose end rule values match
		String filter = TDSExternalRelationshipUtil.constructSearchFilter(
						"rdsRelationshipTypeObject", buffer.toString());
		
		SearchControls constraints = new SearchControls(SearchControls.ONELEVEL_SCOPE,
													 	0,
													 	0,			//all the attributes should be returned
													 	null,
													 	true, 	//return the relationship type object
													 	false);
		// the following code limits the number of objects returned by the ldap search
	    int count_limit = Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT"));
	    constraints.setCountLimit(count_limit);

	    try {
			result = ctx.search("ou=RDSRelationshipTypes,dc=torlavex,dc=com",
												filter,
												constraints);
    	} catch(NamingException ne) {
    		throw ne;
    	}
    	
		return result;
	}
	
	
	/**
	 * Search for relationships with the given application server id
	 * as part of their endid/repository
	 * @param	ctx		-- LdapContext
	 * @param 	appServerId -- application server id of application server
	 * @param 	objectVal	-- object id
	 * @return  NamingEnumeration<SearchResult>
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static NamingEnumeration<SearchResult> searchRelationshipOnRepositoryId(LdapContext ctx, 
											String appServerId, String objectVal)
	throws NamingException
	{
		NamingEnumeration result = null;
		
		//search the a endids and b endids
		String filter = TDSExternalRelationshipUtil.constructSearchFilter(
				"rdsRelationshipObject", 
				TDSExternalRelationshipUtil.constructRepositoryIdSearchFilter(appServerId, objectVal));
				
		SearchControls constraints = new SearchControls(SearchControls.ONELEVEL_SCOPE,
													 	0,
													 	0,			//all the attributes should be returned
													 	null,
													 	true, 	//return the relationship object
													 	false);
		// the following code limits the number of objects returned by the ldap search
	    int count_limit = Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT"));
	    constraints.setCountLimit(count_limit);

	    try {
			result = ctx.search("ou=RDSRelationships,dc=torlavex,dc=com",
												filter,
												constraints);
    	} catch(NamingException ne) {
    		throw ne;
    	}
    	
		return result;
	}
	
	/**
	 * Search for relationships whose end A or end B object has one of the given URNs
	 * @param	ctx		-- LdapContext
	 * @param 	objectURNs -- object URNs
	 * @return  NamingEnumeration of relationship objects
	 * @exception[javax.naming.NamingException]
	 * @PostCondition: initial context should be closed in the caller
	 */
	protected static NamingEnumeration<SearchResult> searchRelationshipOnObjectURNs(LdapContext ctx, Vector<String> objectURNs)
	throws NamingException
	{
		NamingEnumeration result = null;
		StringBuffer buffer = null;
		
		//match the end A and end B object URNs
		buffer = new StringBuffer();
		buffer.append("|");
		
		for(String objectURN : objectURNs) {
			buffer.append("(");
			buffer.append("rdsExtObjectAURN");
			buffer.append("=");
			buffer.append(escapeFilterValue(objectURN));
			buffer.append(")");
			
			buffer.append("(");
			buffer.append("rdsExtObjectBURN");
			buffer.append("=");
			buffer.append(escapeFilterValue(objectURN));
			buffer.append(")");
		}
		
		String filter = TDSExternalRelationshipUtil.constructSearchFilter(
				"rdsRelationshipObject", buffer.toString());
		
		SearchControls constraints = new SearchControls(SearchControls.ONELEVEL_SCOPE,
													 	0,
													 	0,			//all the attributes should be returned
													 	null,
													 	true, 	//return the relationship object
													 	false);
		// the following code limits the number of objects returned by the ldap search
	    int count_limit = Integer.parseInt(TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT"));
	    constraints.setCountLimit(count_limit);

	    try {
			result = ctx.search("ou=RDSRelationships,dc=torlavex,dc=com",
												filter,
												constraints);
    	} catch(NamingException ne) {
    		throw ne;
    	}
    	
		return result;
	}
	
}
