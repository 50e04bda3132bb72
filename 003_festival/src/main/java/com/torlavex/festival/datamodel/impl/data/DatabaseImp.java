/*
 * Implements the root Database object, which has no parent. It forwards its work to two
 * collaborators: object lookups, writing and discarding of changes go to the DataObjectManager,
 * while attribute definitions, enumerations and kinds go to the TypeSystemManager fixed at
 * construction. It also keeps its own map of base kinds by kind type. New type-system items get a
 * TempGuid built from the repository id of this database's own guid. Both object lookups first
 * assert that the current user session lock is held.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.AttributeType;
import com.torlavex.festival.datamodel.api.Database;
import com.torlavex.festival.datamodel.api.Enumeration;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.exception.ServerException;
import com.torlavex.festival.datamodel.impl.base.TempGuid;
import com.torlavex.festival.datamodel.impl.typesystem.TypeSystemManager;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.user.UserSession;
import com.torlavex.festival.generalservices.util.UrnUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DatabaseImp extends ContainerObjectImp implements Database
{
	/**
	 * Filled only through addBaseKind; adding again for the same type replaces the earlier kind,
	 * and getBaseKind gives null for a type never added.
	 */
	private final Map<Kind.KindType, Kind> baseKinds = new HashMap<Kind.KindType, Kind>();
	private final TypeSystemManager typeSystemManager;
	private static final long serialVersionUID = 7980966819363620203L;

	public DatabaseImp(Guid guid, DataObjectManager dataManager, TypeSystemManager typeSystemManager)
	{
		super(guid);
		this.typeSystemManager = typeSystemManager;
		setDataManager(dataManager);
	}

	@Override
	public HierarchyObject getParent()
	{
		// The database is the top of the hierarchy, so it reports no parent.
		return null;
	}

	public Kind getBaseKind(Kind.KindType type)
	{
		return this.baseKinds.get(type);
	}

	public void addBaseKind(Kind.KindType type, Kind kind)
	{
		this.baseKinds.put(type, kind);
	}

	public AttributeDefinition createAttributeDefinition()
	{
		// The new definition's temporary guid is built from the repository id taken from this
		// database's guid.
		String repositoryId = UrnUtils.getRepositoryIdFromGuid(getGuid());
		return typeSystemManager.createAttributeDefinition(new TempGuid(repositoryId));
	}

	public HierarchyObject findHierarchyObject(Guid guid)
	{
		UserSession.assertSessionLockOwned();
		try
		{
			return getManager().get(guid);
		}
		catch (ServerException se)
		{
			// Only a missing node becomes null; any other server failure is rethrown unchanged.
			if (se.getReason() == ServerException.Reason.NODE_NOT_FOUND)
			{
				return null;
			}

			throw se;
		}

	}

	public HierarchyObject findHierarchyObjectIfCached(Guid guid)
	{
		UserSession.assertSessionLockOwned();
		return getManager().findIfCached(guid);
	}

	@Override
	public AttributeDefinition findAttributeDefinition(Guid guid)
	{
		return typeSystemManager.getAttributeDefinition(guid);
	}

	public AttributeDefinition findGlobalAttributeDefinition(String displayName)
	{
		return typeSystemManager.findGlobalAttributeDefinition(displayName);
	}

	public Enumeration createEnumeration()
	{
		String repositoryId = UrnUtils.getRepositoryIdFromGuid(getGuid());
		AttributeType at = typeSystemManager.createAttributeType(new TempGuid(repositoryId));
		// The type is created and then switched to ENUMERATION before the cast; findEnumeration
		// and getGlobalEnumerations test exactly this fundamental type.
		at.changeFundamentalType(AttributeDefinition.Type.ENUMERATION);
		return (Enumeration) at;
	}

	public Enumeration findEnumeration(Guid guid)
	{
		AttributeType at = typeSystemManager.getAttributeType(guid);
		// A guid naming a non-enumeration attribute type yields null instead of a
		// ClassCastException.
		if (at != null && at.getFundamentalType() == AttributeDefinition.Type.ENUMERATION)
		{
			return (Enumeration) at;
		}

		return null;
	}

	public Kind createKind()
	{
		return null;
	}

	public Kind findKind(Guid guid)
	{
		return typeSystemManager.getKind(guid);
	}

	public Kind findGlobalKind(String displayName)
	{
		return typeSystemManager.findGlobalKind(displayName);
	}

	public Collection<AttributeDefinition> getGlobalAttributeDefinitions()
	{
		return typeSystemManager.getGlobalAttributeDefinitions();
	}

	public Collection<Enumeration> getGlobalEnumerations()
	{
		ArrayList<Enumeration> list = new ArrayList<Enumeration>();
		Collection<AttributeType> typeList = typeSystemManager.getGlobalAttributeTypes();
		for (AttributeType at : typeList)
		{
			// Keeps only the global attribute types whose fundamental type is ENUMERATION, in a
			// list built fresh on each call.
			if (at.getFundamentalType() == AttributeDefinition.Type.ENUMERATION)
			{
				list.add((Enumeration) at);
			}
		}

		return list;
	}

	public Collection<Kind> getGlobalKinds()
	{
		return typeSystemManager.getGlobalKinds();
	}

	public void writeAllChanges()
	{
		getManager().writeAllChanges();
	}

	public void discardAllChanges()
	{
		getManager().discardAllChanges();
	}

	@Override
	public String toString()
	{
		return "Database:" + getGuid();
	}

	public void invalidateAll(long ersSequence)
	{
		getManager().invalidateAll(ersSequence);
		typeSystemManager.invalidateAll(ersSequence);

	}

	/**
	 * Unlike invalidateAll, this touches only the type system, and only for the given document;
	 * the object manager is not called.
	 */
	public void invalidateTypeSystemForDoc(Guid document, long ersSequence)
	{
		typeSystemManager.invalidateAllByDoc(document, ersSequence);
	}
	
	public Guid getLastModifiedOnAttributeGuid() {
		return typeSystemManager.getLastModifiedOnAttributeDefinitionGuid();
	}
	
	public Guid getLastModifiedTimeAttributeGuid() {
		return typeSystemManager.getLastModifiedTimeAttributeDefinitionGuid();
	}
	
	public Guid getLastModifiedByAttributeGuid() {
		return typeSystemManager.getLastModifiedByAttributeDefinitionGuid();
	}

}
