package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSUtil;

import java.util.UUID;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InvalidAttributesException;

/**
 * A group in the directory. Local groups (objectclass torlavexGroup) live under
 * ou=Groups,dc=torlavex,dc=com and list their members in uniquemember; corporate groups
 * (group, groupOfNames) come from a corporate partition and list them in member.
 */
public class TDSGroup extends TDSObject implements TDSDirObject {

	private Attributes _groupAttrs = null;
	private String _cn = null;
	private String _dn = null;
	private boolean _local = true;
	private boolean _enabled = true;

	/**
	 * A new local group with the given name and a generated group id.
	 */
	public TDSGroup(String cn) {
		// Each call generates a new random id, so two groups made this way never share one.
		this(cn, UUID.randomUUID().toString(), true);
	}

	/**
	 * A new group with the given name and group id (stored as tdsDOORSGroupId and
	 * tdsFullyQualifiedObjectId); a local group gets the local object classes.
	 */
	public TDSGroup(String cn, String groupId, boolean local) {
		_groupAttrs = new BasicAttributes(true);
		Attribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("top");
		objectclass.add("groupOfUniqueNames");
		// groupOfUniqueNames is always added, while torlavexGroup is added only for a local group.
		if (local)
			objectclass.add("torlavexGroup");
		_groupAttrs.put(objectclass);
		_groupAttrs.put("cn", cn);
		// With a null or empty group id, both id attributes are left out.
		if (groupId != null && !groupId.equals("")) {
			_groupAttrs.put("tdsDOORSGroupId", groupId);
			_groupAttrs.put("tdsFullyQualifiedObjectId", groupId);
		}
		_cn = cn;
		_local = local;
	}

	/**
	 * Wraps an existing entry; the entry must carry a cn.
	 */
	public TDSGroup(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for Group Creation");
		_groupAttrs = (Attributes) attrs.clone();
		// The cn is read once here. _local stays true for a wrapped entry until setLocal changes
		// it.
		_cn = attrIdVal(_groupAttrs, "cn", null);
	}

	public String getName() {
		return _cn;
	}

	public void setDN(String dn) {
		_dn = dn;
	}

	/**
	 * The DN set on the group, else cn=name under ou=Groups,dc=torlavex,dc=com.
	 */
	public String getDN() {
		// The DN is computed on the first call and then cached. A cn changed after that through
		// addAttribute does not change the DN.
		if (_dn == null)
			_dn = "cn=" + TDSUtil.haveSpecialCharacters(_cn) + ",ou=Groups,dc=torlavex,dc=com";
		return _dn;
	}

	public boolean getLocal() {
		return _local;
	}

	public void setLocal(boolean local) {
		_local = local;
	}

	public boolean getEnabled() {
		return _enabled;
	}

	public void setEnabled(boolean enabled) {
		_enabled = enabled;
	}

	/**
	 * A Sun-schema group lists its members in uniquemember (objectclass groupOfUniqueNames).
	 */
	public boolean isSunSchemaGroup() {
		// The objectclass values are compared without regard to case.
		return TDSUtil.caseInsensitiveValueComparision(_groupAttrs.get("objectclass"), "groupOfUniqueNames");
	}

	/**
	 * Replaces the attribute with the single value; null id or value changes nothing.
	 */
	public void addAttribute(String id, String value) {
		if (id == null || value == null)
			return;
		_groupAttrs.put(id, value);
		// _cn is kept in step, so getName reflects the new cn. The DN does not change if it is
		// already cached.
		if (id.equalsIgnoreCase("cn"))
			_cn = value;
	}

	/**
	 * Sets the attribute to the given values; with bMergeValues the present values are kept too.
	 * An empty result removes the attribute.
	 */
	public void addAttributeMultipleValues(String id, Vector<String> vals, boolean bMergeValues) throws NamingException {
		// The new values go in first, followed by any present values they do not already contain.
		// For example, new [a] with present [a, b] gives [a, b] when merging.
		Attribute a = new BasicAttribute(id);
		if (vals != null)
			for (String val : vals)
				a.add(val);
		if (bMergeValues)
			for (String old : getAttrIdVals(id))
				if (!a.contains(old))
					a.add(old);
		// A null vals without merging therefore removes the attribute.
		if (a.size() > 0)
			_groupAttrs.put(a);
		else
			_groupAttrs.remove(id);
	}

	public String getAttrIdVal(String id) throws NamingException {
		return attrIdVal(_groupAttrs, id, null);
	}

	public String getAttrIdVal(String id, String defaultValue) throws NamingException {
		return attrIdVal(_groupAttrs, id, defaultValue);
	}

	public Vector<String> getAttrIdVals(String id) throws NamingException {
		return attrIdVals(_groupAttrs, id);
	}

	/**
	 * The first attribute whose id starts with the given one, ignoring case: a ranged
	 * "member;range=0-1499" is found with "member;range". Null when there is none.
	 */
	public Attribute getAttributeByMatchingID(String id) throws NamingException {
		NamingEnumeration<? extends Attribute> all = _groupAttrs.getAll();
		while (all.hasMore()) {
			Attribute a = all.next();
			// This is a prefix match, so "member" also matches ids such as "memberOf"; the first
			// attribute in enumeration order wins.
			if (a.getID().toLowerCase().startsWith(id.toLowerCase()))
				return a;
		}
		return null;
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_groupAttrs, name);
	}
}
