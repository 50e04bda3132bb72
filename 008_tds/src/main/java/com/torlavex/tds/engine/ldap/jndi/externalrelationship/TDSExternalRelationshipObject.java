package com.torlavex.tds.engine.ldap.jndi.externalrelationship;

import com.torlavex.tds.engine.ldap.jndi.TDSDirObject;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import java.util.UUID;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapContext;

/**
 * A relationship of a given type between two external objects (objectclass
 * rdsRelationshipObject), kept as tdsFullyQualifiedObjectId=id,ou=RDSRelationships,dc=torlavex,dc=com.
 * Ends A and B are the external objects rdsExtObjectAUUID and rdsExtObjectBUUID, with their URN,
 * context and repository id; their end types are the rdsEndIdA and rdsEndIdB of the relationship
 * type rdsRelationshipTypeId. The owning application that made it is kept in description.
 */
public class TDSExternalRelationshipObject extends TDSObject implements TDSDirObject {

	/**
	 * Attribute ids are case-insensitive (BasicAttributes(true)), so "objectclass" and
	 * "objectClass" name the same attribute.
	 */
	private Attributes _relAttrs = null;
	private String _dn = null;

	public TDSExternalRelationshipObject(String typeId, String uuidA, String uuidB, String relContext) {
		_relAttrs = new BasicAttributes(true);
		Attribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("top");
		objectclass.add("rdsRelationshipObject");
		_relAttrs.put(objectclass);
		// The same generated id is both the tdsFullyQualifiedObjectId value and the RDN of the DN
		// built below, so the two always agree on a new object.
		String id = UUID.randomUUID().toString();
		_relAttrs.put("tdsFullyQualifiedObjectId", id);
		_relAttrs.put("rdsRelationshipTypeId", typeId);
		_relAttrs.put("rdsExtObjectAUUID", uuidA);
		_relAttrs.put("rdsExtObjectBUUID", uuidB);
		// A null context leaves description out instead of storing an attribute with a null value.
		if (relContext != null)
			_relAttrs.put("description", relContext);
		_dn = "tdsFullyQualifiedObjectId=" + id + ",ou=RDSRelationships,dc=torlavex,dc=com";
	}

	public TDSExternalRelationshipObject(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for Relationship Object");
		// Works on a copy, so later puts here do not change the caller's set. The DN stays null
		// until setDN is called.
		_relAttrs = (Attributes) attrs.clone();
	}

	public void setDN(String dn) {
		_dn = dn;
	}

	public String getDN() {
		return _dn;
	}

	/**
	 * Records the URN, context and repository id of both ends, here and on the bound entry.
	 * Null values are left out.
	 */
	public void addExternalObjectDetails(LdapContext ctx, String urnA, String contextA, String repositoryIdA,
			String urnB, String contextB, String repositoryIdB) throws NamingException {
		String[] ids = { "rdsExtObjectAURN", "rdsExtObjectAContext", "rdsExtObjectARepId",
				"rdsExtObjectBURN", "rdsExtObjectBContext", "rdsExtObjectBRepId" };
		String[] values = { urnA, contextA, repositoryIdA, urnB, contextB, repositoryIdB };
		Attributes details = new BasicAttributes(true);
		for (int i = 0; i < ids.length; i++)
			if (values[i] != null)
				details.put(ids[i], values[i]);
		// The directory is changed first. The local copy is only updated if modifyAttributes
		// returns, so a failed write leaves this object matching the entry. Needs a DN, so an
		// object wrapped from Attributes must have had setDN called.
		ctx.modifyAttributes(getDN(), DirContext.REPLACE_ATTRIBUTE, details);
		for (int i = 0; i < ids.length; i++)
			if (values[i] != null)
				_relAttrs.put(ids[i], values[i]);
	}

	public TDSExternalObject getExternalObjectA(LdapContext ctx) throws NamingException {
		// Each call looks the end object up again by its UUID; nothing is cached here.
		return TDSExtRelationshipHelper.getTDSExternalObjectWithUUID(ctx, getAttributeIdVal("rdsExtObjectAUUID"));
	}

	public TDSExternalObject getExternalObjectB(LdapContext ctx) throws NamingException {
		return TDSExtRelationshipHelper.getTDSExternalObjectWithUUID(ctx, getAttributeIdVal("rdsExtObjectBUUID"));
	}

	public RDSEndTypeObject getEndTypeA(LdapContext ctx) throws NamingException {
		return getEndType(ctx, "rdsEndIdA");
	}

	public RDSEndTypeObject getEndTypeB(LdapContext ctx) throws NamingException {
		return getEndType(ctx, "rdsEndIdB");
	}

	/**
	 * The end type named by the given end attribute of this relationship's type; null when the
	 * type is not found.
	 */
	private RDSEndTypeObject getEndType(LdapContext ctx, String endIdAttr) throws NamingException {
		// Two lookups: the relationship type by its id, then the end type named by that type's end
		// attribute.
		RDSRelationshipTypeObject type = TDSExtRelationshipHelper.getRelationshipTypeWithTypeId(ctx,
				getAttributeIdVal("rdsRelationshipTypeId"));
		if (type == null)
			return null;
		return TDSExtRelationshipHelper.getEndTypeWithEndId(ctx, type.getAttributeIdVal(endIdAttr));
	}

	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		_relAttrs.put(id, value);
	}

	public String getAttributeIdVal(String id) throws NamingException {
		return attrIdVal(_relAttrs, id, null);
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_relAttrs, name);
	}
}
