/*
 * Holds one Kind: its links to base, parent and global kinds, its flags, its attribute definitions
 * with the fixed subset, and user permissions per attribute definition. Edits to definitions and
 * the short name check that a local modification is allowed, apply it and signal MODIFIED_LOCALLY,
 * and writeChanges passes a modified kind to its manager. createChildKind and
 * createSpecializedKind build a new kind with a temporary guid, this kind as parent and clones of
 * its definition sets. isA walks parent links up to a base kind, and getUserPermissions searches
 * local entries, then the parent, then the manager's database map.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.datamodel.impl.base.RemoteObject;
import com.torlavex.festival.datamodel.impl.base.TempGuid;
import com.torlavex.festival.datamodel.impl.data.UserPermissionsImpl;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.IdentifiableObjectSet;
import com.torlavex.festival.generalservices.util.UrnUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class KindImp extends TypeObjectImp implements Kind
{
	/**
	 * Cast to KindManager in getUserPermissions, so it must be one whenever a lookup gets past the
	 * local and parent entries.
	 */
	private TypeObjectManager<Kind> typeObjectManager;
	
	@Override
	protected TypeObjectManager<Kind> getManager()
	{
		return typeObjectManager;
	}

	private static final long serialVersionUID = 6803848340038383386L;

	private Kind.KindType baseType;
	private boolean system;
	private boolean privateAttr;
	private boolean unreadable;
	private String shortName;
	private Kind baseKind;
	private Kind parentKind;
	private Kind globalKind;
	private AttributeDefinition primaryAttribute;
	private AttributeDefinition objectNumberAttributeDefinition;

	
	/**
	 * All definitions of this kind, the fixed ones among them.
	 */
	private final IdentifiableObjectSet<AttributeDefinition> attributeDefinitions = new IdentifiableObjectSet<AttributeDefinition>();
	/**
	 * Definitions in this set cannot be removed through removeAttributeDefinition.
	 */
	private final IdentifiableObjectSet<AttributeDefinition> fixedAttributeDefinitions = new IdentifiableObjectSet<AttributeDefinition>();
	
	// Availability of user permissions is derived as follows:
	// If the local attr def user permissions are available, 
	// use these permissions, 
	// otherwise check the parent Kind (if any),
	// otherwise, check the global database attr def user permissions 
	// (if any are available),
	// otherwise, UserPermissionsImpl.noPermissions is returned.
	private final Map<Guid, UserPermissions> attrDefUserPermissions = new HashMap<Guid, UserPermissions>();

	/**
	 * Private; instances come from create or from the child-kind factories below.
	 */
	private KindImp(Guid guid,TypeObjectManager<Kind> manager)
	{
		super(guid);
		this.typeObjectManager = manager;
		assertTypeSystemImmutability();
		resetLocalData();		// Set initial field values
	}

	public static KindImp create(UserPermissions userPermissions,Guid guid,TypeObjectManager<Kind> manager)
	{
		KindImp kind = new KindImp(guid, manager);
		return kind;
	}
	
	@Override
	public void resetLocalData()
	{
		super.resetLocalData();
		baseType = null;
		system = false;
		privateAttr = false;
		unreadable = false;
		shortName = "";
		baseKind = null;
		parentKind = null;
		globalKind = null;
		primaryAttribute = null;
		// Drop the local user permissions of the current attribute definitions
		for (AttributeDefinition attributeDefinition: attributeDefinitions) {
			attrDefUserPermissions.remove(attributeDefinition.getGuid());
		}
		for (AttributeDefinition attributeDefinition: fixedAttributeDefinitions) {
			attrDefUserPermissions.remove(attributeDefinition.getGuid());
		}
		// The sets are cleared only after the loops above, which need their guids to pick the
		// permission entries to drop; entries for other guids stay in the map.
		attributeDefinitions.clear();
		fixedAttributeDefinitions.clear();
	}

	public Collection<AttributeDefinition> getAttributeDefinitions()
	{
		Collection<AttributeDefinition> col = attributeDefinitions.clone();
		return col;
	}

	public boolean isPrivate()
	{
		return privateAttr;
	}

	public void setPrivate(boolean privateAttr)
	{
		this.privateAttr = privateAttr;
	}

	public String getShortName()
	{
		return shortName;
	}

	public void setShortName(String shortName)
	{
		this.shortName = shortName;
	}

	public boolean isSystem()
	{
		return system;
	}
	
	public void setSystem(boolean system)
	{
		this.system = system;
	}
	
	public Kind.KindType getBaseType()
	{
		return baseType;
	}

	public void setBaseType(Kind.KindType baseType)
	{
		this.baseType = baseType;
	}

	public Kind getBaseKind()
	{
		return baseKind;
	}
	
	public void setBaseKind(Kind baseKind)
	{
		this.baseKind = baseKind;
	}
	
	public Kind getParentKind()
	{
		return parentKind;
	}
	
	public Kind getGlobalKind()
	{
		return globalKind;
	}
	
	public void setGlobalKind(Kind explicitKind)
	{
		globalKind = explicitKind;
	}

	public void setParentKind(Kind parentKind)
	{
		this.parentKind = parentKind;
	}

	public AttributeDefinition getPrimaryAttribute()
	{
		return primaryAttribute;
	}

	public void setPrimaryAttribute(AttributeDefinition primaryAttribute)
	{
		this.primaryAttribute = primaryAttribute;
	}

	public void setAttributeDefinitions(IdentifiableObjectSet<AttributeDefinition> defs)
	{
		attributeDefinitions.set(defs);
	}

	public Collection<AttributeDefinition> getFixedAttributeDefinitions()
	{
		return fixedAttributeDefinitions.clone();
	}

	public boolean isFixed(AttributeDefinition ad)
	{
		return fixedAttributeDefinitions.contains(ad);
	}

	public void setFixedAttributeDefinitions(IdentifiableObjectSet<AttributeDefinition> fixed)
	{
		fixedAttributeDefinitions.set(fixed);
	}
	
	public void changeShortName(String newShortName)
	{
		assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
		shortName = newShortName;
		notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
	}
	
	/**
	 * Only a kind that already exists on the server may have children. The child takes its
	 * repository from the base kind's guid, shares the base kind and primary attribute, gets no
	 * container guid and sends no event.
	 */
	public Kind createChildKind()
   {
		if(isNew())
			throw new DataModelException(DataModelException.Reason.TYPE_SYSTEM_MUST_BE_CREATED);
		
		// get the repository id from the base kind; we are creating kinds in the same repository
      String repositoryId = UrnUtils.getRepositoryIdFromGuid(baseKind.getGuid());
   
      Kind childKind = new KindImp(new TempGuid(repositoryId),getManager());

      childKind.setParentKind(this);
      childKind.setBaseKind(baseKind);
      childKind.setAttributeDefinitions(this.attributeDefinitions.clone());
      childKind.setFixedAttributeDefinitions(this.fixedAttributeDefinitions.clone());
      childKind.setPrimaryAttribute(this.primaryAttribute);

      return childKind;
   }
	
	/**
	 * Unlike createChildKind, this has no check on whether this kind is new, takes the repository
	 * from the container guid and sets that container on the child.
	 */
	public Kind createSpecializedKind(Guid containerGuid)
	{
		// get the repository id from the container's guid; we are creating kinds in the same repository
	   String repositoryId = UrnUtils.getRepositoryIdFromGuid(containerGuid);
	
	   Kind childKind = new KindImp(new TempGuid(repositoryId),getManager());

	   childKind.setParentKind(this);
	   childKind.setBaseKind(baseKind);
	   childKind.setAttributeDefinitions(this.attributeDefinitions.clone());
	   childKind.setFixedAttributeDefinitions(this.fixedAttributeDefinitions.clone());
	   childKind.setPrimaryAttribute(this.primaryAttribute);
	   childKind.setContainerGuid(containerGuid);

	   return childKind;
	}
	
	public void addAttributeDefinitions(Collection<AttributeDefinition> definitions)
	{
		assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
		for(AttributeDefinition ad:definitions)
		   attributeDefinitions.add(ad);
		notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
	}

	/**
	 * Each definition is removed with its own checks and event; a fixed one throws partway and
	 * leaves the earlier removals in effect.
	 */
	public void removeAttributeDefinitions(Collection<AttributeDefinition> definitions)
	{
		for(AttributeDefinition ad:definitions)
		   removeAttributeDefinition(ad);
	}
	
	public void addAttributeDefinition(AttributeDefinition definition)
	{
		assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
		attributeDefinitions.add(definition);		
		notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
	}

	public void removeAttributeDefinition(AttributeDefinition definition)
	{
		if(attributeDefinitions==null)
			return;
		
		// The fixed check comes before the modification check, so a fixed definition always fails
		// with CANNOT_REMOVE_FIXED_DEFINITION.
		if(isFixed(definition))
			throw new DataModelException(DataModelException.Reason.CANNOT_REMOVE_FIXED_DEFINITION);

		assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
		attributeDefinitions.remove(definition);		
		notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
	}

	public boolean hasAttributeDefinition(AttributeDefinition definition)
	{
		if(attributeDefinitions==null)
			return false;
		
		return attributeDefinitions.contains(definition);
	}

	public void writeChanges()
	{
		if(isState(RemoteObject.State.MODIFIED))
		{
		   TypeObjectManager<Kind> manager = getManager();
			manager.writeChanges(this);
		}
	}

	/**
	 * Returns the first definition whose display name equals the given one, or null.
	 */
	public AttributeDefinition getAttributeDefinition(String displayName)
	{
		if(displayName==null)
			return null;
		
		for(AttributeDefinition ad:attributeDefinitions)
		{
			if(displayName.equals(ad.getDisplayName()))
				return ad;
		}
		
		return null;
	}
	
	/**
	 * Matches by Guid.isVersionOf rather than equality.
	 */
	public AttributeDefinition getAttributeDefinition(Guid guid)
	{
		if(guid==null)
			return null;
		
		for(AttributeDefinition ad:attributeDefinitions)
		{
			// allow the version and base GUID to be different
			if(guid.isVersionOf(ad.getGuid()))
				return ad;
		}
		
		return null;
	}
	

	
	/**
	 * Example: C has parent B, and B has parent A, a base kind. C.isA(A) steps from C to B, which
	 * is not A, then from B to A, which matches, so it returns true. A.isA(C) stops at once
	 * because A is a base kind.
	 */
	public boolean isA(Kind thisKind)
	{
		if(thisKind==null)
			return false;
		
		if(thisKind.equals(this))
			return true;
		
		Kind aKind = this;
		while(true)
		{
			if(aKind.isBase())
				return false;
			
			aKind = aKind.getParentKind();
			if(aKind.equals(thisKind))
				return true;
		}
	}
	
	/**
	 * A base kind is one that is its own base kind.
	 */
	public boolean isBase()
	{
		return this.equals(getBaseKind());
	}
	
	public boolean isUnreadable()
	{
		return unreadable;
	}
	
	public void setUnreadable(boolean unreadable)
	{
		this.unreadable = unreadable;
	}

	public boolean canMove()
	{
		// Needs baseType set; it is null after resetLocalData.
		return baseType.canMove();
	}
	
	public String toString()
	{
		return ""+getGuid()+"["+getDisplayName()+"]"+(isBase()?"[Base]":"[Non-Base]");
	}
	
	@Override
	public UserPermissions getUserPermissions(
			Guid attributeDefinitionGuid) {
		UserPermissions userPermissions;
		userPermissions = attrDefUserPermissions.get(attributeDefinitionGuid);
		if (null != userPermissions) {
			return userPermissions;
		}
		if (null != parentKind) {
			// For a KindImp parent this map holds only the parent's own entries, so kinds above
			// the parent are not searched here.
			userPermissions = parentKind.getUserPermissions().get(attributeDefinitionGuid);
			if (null != userPermissions) {
				return userPermissions;
			}
		}
		
		// Falls back to the manager's database-wide map, which may be null.
		Map<Guid, UserPermissions> databaseAttrDefUserPermissions = ((KindManager)typeObjectManager).getDatabaseAttrDefUserPermissions();
		if (null != databaseAttrDefUserPermissions) {
			// See if a cached value exists in the database.
			userPermissions = databaseAttrDefUserPermissions.get(attributeDefinitionGuid);
			if (null != userPermissions) {
				return userPermissions;
			}
		}
		// We don't have permissions to read this part of the
		// type system object.
		return UserPermissionsImpl.noPermissions;
	}

	@Override
	public void addUserPermissions(Map<Guid, UserPermissions> attrDefUserPermissions) {
		// Entries for a guid already present are overwritten by the new ones.
		this.attrDefUserPermissions.putAll(attrDefUserPermissions);
	}

	@Override
	public Map<Guid, UserPermissions> getUserPermissions() {
		// Returns a copy, so callers cannot change this kind's permissions through it.
		Map<Guid, UserPermissions> attrDefUserPermissionsCopy = new HashMap<Guid, UserPermissions>();
		attrDefUserPermissionsCopy.putAll(attrDefUserPermissions);
		return attrDefUserPermissionsCopy;
	}

	public void setObjectNumberAttributeDefinition(
			AttributeDefinition objectNumberAttributeDefinition) {
		// Set and read here without any event, so this field alone does not mark the kind as
		// modified.
		this.objectNumberAttributeDefinition = objectNumberAttributeDefinition;
	}

	public AttributeDefinition getObjectNumberAttributeDefinition() {
		return objectNumberAttributeDefinition;
	}
	
	
	
}
