package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSUtil;
import java.util.Iterator;
import java.util.Vector;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

/**
 * Resolves users, nested groups and parent groups from group membership attributes. In corporate
 * mode it reads from both the repository under dc=torlavex,dc=com and the master tier-1
 * directory, and may write membership values back to repository groups as it goes.
 */
public class TDSManager extends TDSObject implements TLSClientInterface{

	// This holds the connection to the corporate master LDAP
	private LdapContext _masterTier1Context;
	/**
	 * Static, so one count is shared by every instance and thread. The parent-group methods reset
	 * it to zero on each call.
	 */
	protected static int _nestedGroupCount = 0;

	/**
	 * Returns only members that resolve to TDSUser; members that are groups are skipped. Side
	 * effect: every resolved member is written back under schemaName, and every member that cannot
	 * be found is removed from the group.
	 */
	public Vector<TDSUser> getUsersOfGroup( LdapContext ldapContext, TDSGroup group ) throws NamingException {

		_log.info("Entered...");
		// This vector will hold the users ( members of group )
		Vector<TDSUser> users = new Vector<TDSUser>();

		// Check to see what mode TDS is in
		boolean corpMode = this.getConfigSettings(ldapContext).isCorporateMode();
		LdapContext corpContext = null;
		String schemaName = "";
		// This vector will store the DNs of the nested members of a group.
		// and direct owner of a group is storrd in the member attribute.
		Vector<String>  memberAttributes = null;
		String sunOneMemberAttrName = "uniquemember";
		String memberAttrName = "member";
		// Sun-schema groups merge plain member values into the uniquemember list, so a resolved
		// member from either attribute is written back as uniquemember.
		if( group.isSunSchemaGroup() ){
			schemaName = sunOneMemberAttrName;
			memberAttributes =  group.getAttrIdVals(sunOneMemberAttrName);
			Vector<String> directMemberAttribute = group.getAttrIdVals(memberAttrName);
			for (Iterator<String> iter = directMemberAttribute.iterator(); iter.hasNext();) {
				String member = (String) iter.next();
				memberAttributes.add(member);
			}
		}else{
			// This holds the users of a group
			schemaName = memberAttrName;
			memberAttributes = group.getAttrIdVals(memberAttrName);
			// Ranged member values are consulted only when the plain member list comes back empty.
			if ( memberAttributes.size() == 0 ){
				Attribute isRange = group.getAttributeByMatchingID("member;range"); 
				if(isRange != null){
					memberAttributes = group.getAttrIdVals(isRange.getID());
				}
			}
		}

		// In corporate mode, if no pooled corp context is obtained, nothing is looked up and the
		// result is empty.
		if(corpMode == true){
			// Open a connection to Corp LDAP only if TDS is in corp mode
			corpContext = this.getConnectionPooledContext( _masterTier1Context);
		}

		// Walk the member names and lookup the objects ( can be users or groups )
		for (int i = 0; i < memberAttributes.size(); i++) {
			String memberDN = null;
			String memberName = (String) memberAttributes.get(i);

			Object temp = null;
			// Validate the member DN
			memberDN = TDSManagerHelper.checkIfDNisValid(memberName);

			if ( false == corpMode){
				try{
					temp = ((LdapContext) ldapContext).lookup(memberDN);
					if( temp instanceof TDSUser ){
						users.add((TDSUser)temp);
					}

					// Adding a value the group already holds raises AttributeInUseException, which
					// is logged and ignored, so repeated calls are harmless.
					ModificationItem[] mods = {
							new ModificationItem( DirContext.ADD_ATTRIBUTE, new BasicAttribute(schemaName, memberDN))
					};
					ldapContext.modifyAttributes(group.getDN(), mods);
				}catch (AttributeInUseException e) {
					_log.info("Attribute val in use :" + e.getMessage());
				}catch (NameNotFoundException e) {
					_log.info("OBJECT not found :" + e.getMessage());
					// The object has been removed from the LDAP : remove dangling references
					try{
						// The member is gone from the directory, so its DN is dropped from the
						// group. A failure here is only logged, and the loop goes on.
						ModificationItem[] mods = { new ModificationItem( DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(schemaName, memberDN)) };
						ldapContext.modifyAttributes(group.getDN(), mods);
					} catch (NamingException ex) {
						_log.info("NEXCEPTION  :" + ex.getMessage());
					}
				}catch (NamingException e) {
					_log.info("NAMING EXCEPTION  :" + e.getMessage());
				}
			}else{
				// Lookup the member from the repository or from corp:
				if( corpContext != null){
					_log.info("DN is : " + memberDN );
					try{
						// Repository DNs try the repository first and fall back to corp. Any other
						// DN goes straight to corp.
						if( memberDN.endsWith("dc=torlavex,dc=com") ){
							// Repository DN: try the repository first, then corp
							try{
								temp = ldapContext.lookup(new LdapName(memberDN) );
							}catch (NameNotFoundException e) {
								_log.info("RDS OBJECT not found :" + e.getMessage());
								try{
									temp = corpContext.lookup(new LdapName(memberDN) );
								}catch (NameNotFoundException ex) {
									_log.info("CORP OBJECT not found :" + ex.getMessage());
									// Rethrown so the outer handler removes the dangling value
									// from the group.
									throw ex;
								}
							}
						}else{
							temp = corpContext.lookup(new LdapName(memberDN) );
						}

						if( temp instanceof TDSUser ){
							users.add((TDSUser)temp);
						}
						// Record the member on the repository group
						if( group.getDN().endsWith("dc=torlavex,dc=com")){
							ModificationItem[] mods = {
									new ModificationItem( DirContext.ADD_ATTRIBUTE, new BasicAttribute(schemaName, memberDN))
							};
							ldapContext.modifyAttributes(group.getDN(), mods);
						}
					}catch (AttributeInUseException e) {
						_log.info("Attribute val in use :" + e.getMessage());
					}catch (NameNotFoundException e) {
						_log.info("OBJECT not found :" + e.getMessage());
						// The object has been removed from the LDAP : remove dangling references
						try{
							ModificationItem[] mods = { new ModificationItem( DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(schemaName, memberDN)) };
							ldapContext.modifyAttributes(group.getDN(), mods);
						} catch (NamingException ex) {
							_log.info("NEXCEPTION  :" + ex.getMessage());
						}
					}catch (NamingException e) {
						_log.info("NAMING EXCEPTION  :" + e.getMessage());
					}
				}
			}
		}

		// The pooled corp context is closed here only on normal completion.
		if( corpContext != null){
			corpContext.close();
			corpContext = null;
		}

		return users;

	}

	/**
	 * Like getUsersOfGroup, but keeps members that resolve to TDSGroup. Write-back and removal
	 * always use uniquemember, whatever the group's schema.
	 */
	public Vector<TDSGroup> getNestedGroups( LdapContext ldapContext, TDSGroup group ) throws NamingException {

		Vector<TDSGroup> nestedGroups = new Vector<TDSGroup>();
		// Check to see what mode TDS is in
		boolean corpMode = this.getConfigSettings(ldapContext).isCorporateMode();
		LdapContext corpContext = null;
		//	This vector will store the DNs of the nested members of a group:
		// direct owners of a group is storrd in the member attribute
		Vector<String>  memberAttributes = null;
		_log.info("Entered :" + group.getDN() );
		if( group.isSunSchemaGroup() ){
			_log.info("SUNONE GROUP :");
			memberAttributes =  group.getAttrIdVals("uniquemember");
			Vector<String> directMemberAttribute = group.getAttrIdVals("member");
			for (Iterator<String> iterator = directMemberAttribute.iterator(); iterator.hasNext();) {
				String member = (String) iterator.next();
				memberAttributes.add(member);
			}
		}else{
			_log.info("NON-SUNONE GROUP :");
			// This holds the users of a group
			memberAttributes = group.getAttrIdVals("member");
		}

		if(corpMode == true){
			// Open a connection to Corp LDAP only if TDS is in corp mode
			corpContext = this.getConnectionPooledContext( _masterTier1Context);
		}

		// Walk the member names and look up the ones that are members
		for (Iterator<String> iterator = memberAttributes.iterator(); iterator.hasNext();) {
			String groupDN = null;
			String memberName = (String) iterator.next();

			// Validate the member DN
			groupDN = TDSManagerHelper.checkIfDNisValid(memberName);
			Object temp = null;

			if( !corpMode ){
				try{
					temp = ldapContext.lookup(groupDN);

					// Add the temp obj to the groups vector if the groupDN stored in the member attr is a group
					if( temp instanceof TDSGroup ){
						nestedGroups.add((TDSGroup)temp);
					}

					// Record the member on the group
					ModificationItem[] mods = {
							new ModificationItem( DirContext.ADD_ATTRIBUTE, new BasicAttribute("uniquemember", groupDN))
					};
					ldapContext.modifyAttributes(group.getDN(), mods);
				}catch (AttributeInUseException e) {
					_log.info("Attribute val in use :" + e.getMessage());
				}catch (NameNotFoundException e) {
					_log.info("OBJECT not found :" + e.getMessage()); 
					// The object has been removed from the LDAP : remove dangling references
					try{
						ModificationItem[] mods = { new ModificationItem( DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("uniquemember", groupDN)) };
						ldapContext.modifyAttributes(group.getDN(), mods);
					} catch (NamingException ex) {
						_log.info("NException  :" + ex.getMessage());
					}
				}catch (NamingException e) {
					_log.info("NAMING EXCEPTION  :" + e.getMessage());
				}

			}else{
				_log.info("Group Dn is " + groupDN );
				// Lookup the nested group from corp:
				if( corpContext != null){
					try{
						if( groupDN.endsWith("dc=torlavex,dc=com") ){
							// Repository DN: try the repository first, then corp
							try{
								temp = ldapContext.lookup(new LdapName(groupDN) );
							} catch (NameNotFoundException e) {
								_log.info("RDS OBJECT not found :" + e.getMessage());
								try{
									temp = corpContext.lookup(new LdapName(groupDN) );
								} catch (NameNotFoundException ex) {
									_log.info("CORP OBJECT not found :" + ex.getMessage());
									// Rethrown so the outer handler removes the dangling value
									// from the group.
									throw ex;
								}
							}
						}else{
							temp = corpContext.lookup(new LdapName(groupDN) );
						}

						// Add the temp obj to the groups vector if the groupDN stored in the member attr is a group
						if( temp instanceof TDSGroup ){
							nestedGroups.add((TDSGroup)temp);
						}

						// Record the member on the repository group
						if( group.getDN().endsWith("dc=torlavex,dc=com")){
							ModificationItem[] mods = {
									new ModificationItem( DirContext.ADD_ATTRIBUTE, new BasicAttribute("uniquemember", groupDN))
							};
							ldapContext.modifyAttributes(group.getDN(), mods);
						}
					} catch (AttributeInUseException e) {
						_log.info("Attribute val in use :" + e.getMessage());
					} catch (NameNotFoundException e) {
						_log.info("OBJECT not found :" + e.getMessage());
						// The object has been removed from the LDAP : remove dangling references
						try{
							ModificationItem[] mods = { new ModificationItem( DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("uniquemember", groupDN)) };
							ldapContext.modifyAttributes(group.getDN(), mods);
						} catch (NamingException ex) {
							_log.info("NException  :" + ex.getMessage());
						}
					} catch (NamingException e) {
						_log.info("NAMING EXCEPTION .." + e.getMessage());
					}
				}
			}
		}

		if( corpContext != null){
			corpContext.close();
			corpContext = null;
		}

		_log.info( "NESTED_GROUPS VEC SIZE :" + nestedGroups.size());
		return nestedGroups;
	}

	// This API gets a list of groups that this user belongs to
	public Vector<TDSGroup> getGroupsOfUser( TDSUser user, LdapContext context ) throws NamingException{

		TDSConfigurationSettings config = getConfigSettings(context);
		Vector<TDSGroup> groups = null;
		// Reset the nested group counter
		_nestedGroupCount = 0;

		if( config.isCorporateMode() ){
			// Get the TDS Partition
			TDSPartition part = TDSManagerHelper.partitionExists(context);
			LdapContext connection = this.getConnectionPooledContext( this._masterTier1Context );
			if(connection != null ){
				groups = TDSManagerHelper.getGroupsOfUsers(connection, part, TDSUtil.haveSpecialCharacters( new LdapName(user.getDN())));
				connection.close();
				connection = null;
			}
		}
		// Subtree scope, no count or time limit, all attributes, returning bound objects so
		// results can be tested as TDSGroup.
		SearchControls controls = new SearchControls( SearchControls.SUBTREE_SCOPE , 0, 0, null, true, false);

		if( groups == null ){
			groups = new Vector<TDSGroup>();
		}
		// Apache DS: users whose name contains a comma
		if(isApacheDirectoryServer()){
			if(user.getName().contains(",")){
				Vector<TDSGroup> allParentGroups = getAllGroups(user, null, context);
				groups.addAll(allParentGroups); 
				return groups;
			}
		}
		// Search for sun-one or non-sunone
		NamingEnumeration results = context.search("dc=torlavex,dc=com", "(|(uniquemember=" + TDSUtil.haveSpecialCharacters( new LdapName(user.getDN())) + ")(member=" + TDSUtil.haveSpecialCharacters( new LdapName(user.getDN())) + "))",controls );
		while( results.hasMore() ){
			SearchResult result = (SearchResult)results.next();
			if( result.getObject() instanceof TDSGroup ){
				groups.add( (TDSGroup)result.getObject());
			}
		}

		return groups;
	}

	/**
	 * Collects direct and transitive parent groups. Corp results come first. Repository groups are
	 * added only if no group with the same DN, compared case-insensitively, is already present.
	 */
	public Vector<TDSGroup> getAllParentGroupsOfUser( TDSUser user, LdapContext context) throws NamingException{

		TDSConfigurationSettings config = getConfigSettings(context);
		Vector<TDSGroup> groups = null;
		// Reset the nested group counter
		_nestedGroupCount = 0;

		if( config.isCorporateMode() ){
			// Get the TDS Partition
			TDSPartition part = TDSManagerHelper.partitionExists(context);
			LdapContext connection = this.getConnectionPooledContext( this._masterTier1Context );
			if(connection != null ){
				boolean isADServer = TDSUtil.isActiveDirectoryServer(connection);
				groups = TDSManagerHelper.getAllParentGroupsOfUser(connection, part, TDSUtil.haveSpecialCharacters( new LdapName(user.getDN())), isADServer,null );
				connection.close();
				connection = null;
			}
		}
		SearchControls controls = new SearchControls( SearchControls.SUBTREE_SCOPE , 0, 0, null, true, false);

		if( groups == null ){
			groups = new Vector<TDSGroup>();
		}
		// Apache DS: users whose name contains a comma
		if(isApacheDirectoryServer()){
			if(user.getName().contains(",")){
				Vector<TDSGroup> allParentGroups = getAllGroups(user, null, context);
				for (Iterator iterator = allParentGroups.iterator(); iterator.hasNext();) {
					TDSGroup parentGroup = (TDSGroup) iterator.next();
					boolean found = false;
					for (Iterator iterator2 = groups.iterator(); iterator2.hasNext();) {
						Object existingGroup = iterator2.next();
						if(existingGroup instanceof TDSGroup && 
								((TDSGroup)existingGroup).getDN().equalsIgnoreCase(parentGroup.getDN())){
							found=true;
							break;
						}
					}
					if(found==false){
						groups.add(parentGroup);						
					}
					// Recursion runs even for a group that was already present, since its own
					// parents may not have been collected yet.
					recurseGroupSearch(context,parentGroup, groups,0,null);
				}
				return groups;
			}
		}
		// Search for sun-one or non-sunone
		NamingEnumeration results;
		try {
			results = context.search("dc=torlavex,dc=com", "(|(uniquemember=" + TDSUtil.haveSpecialCharacters( new LdapName(user.getDN())) + ")(member=" + TDSUtil.haveSpecialCharacters( new LdapName(user.getDN())) + "))",controls );
			while( results != null && results.hasMore() ){
				SearchResult result = (SearchResult)results.next();
				if( result.getObject() instanceof TDSGroup ){

					TDSGroup parentGroup = (TDSGroup)result.getObject();
					boolean found = false;
					for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
						if (((TDSGroup)iterator.next()).getDN().equalsIgnoreCase( parentGroup.getDN())) {
							found=true;
							break;
						}
					}
					if( !found ){
						groups.add( parentGroup);
					}
					recurseGroupSearch(context, parentGroup, groups,0,null);
				}
			}
		}catch (javax.naming.PartialResultException ex) {
			_log.info("Partial result exception occured : " + ex.getMessage());
			// don't throw exception
		}catch (javax.naming.NamingException ex) {
			_log.info("Naming exception occured : " + ex.getMessage());
			// don't throw exception
		}

		return groups;
	}
}
