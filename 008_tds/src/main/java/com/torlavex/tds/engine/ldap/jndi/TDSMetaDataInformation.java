/*
 * Builds or wraps one meta-schema search entry of a corporate partition and works out its DN from
 * its cn and configured partition. A new entry starts with its object classes and cn, plus the
 * partition when one is given. The search type, object class and filter values are then added with
 * addAttribute before getAttributes hands the set out for storing.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSUtil;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InvalidAttributesException;

/**
 * A meta-schema search entry of a corporate partition (objectclass rdsMetaSchemaObjectInformation):
 * rdsConfiguredPartition, rdsSearchTypeMetaData, rdsObjectClassMetaData, rdsSearchFilterMetaData.
 * Kept in the partition's container:
 * cn=name,ou=partition,ou=RDSMetaSchemaInformation,dc=torlavex,dc=com.
 */
public class TDSMetaDataInformation extends TDSObject implements TDSDirObject {

	private Attributes _mDataAttrs = null;
	private String _dn = null;

	public TDSMetaDataInformation(String cn, String configuredPartition) {
		_mDataAttrs = new BasicAttributes(true);
		Attribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("top");
		objectclass.add("rdsMetaSchemaObjectInformation");
		_mDataAttrs.put(objectclass);
		_mDataAttrs.put("cn", cn);
		// getDN reads rdsConfiguredPartition, so when it is not given here, add it with
		// addAttribute before the first getDN call.
		if (configuredPartition != null)
			_mDataAttrs.put("rdsConfiguredPartition", configuredPartition);
	}

	public TDSMetaDataInformation(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for Meta Data Information");
		_mDataAttrs = (Attributes) attrs.clone();
	}

	public String getDN() {
		// Computed once and cached, so later changes to cn or the partition do not alter it. A
		// failed read leaves it null, and the next call tries again.
		if (_dn == null) {
			try {
				_dn = "cn=" + TDSUtil.haveSpecialCharacters(getAttrIdVal("cn")) + ",ou="
						+ TDSUtil.haveSpecialCharacters(getAttrIdVal("rdsConfiguredPartition"))
						+ ",ou=RDSMetaSchemaInformation,dc=torlavex,dc=com";
			} catch (NamingException ne) {
				_log.info(ne.toString());
			}
		}
		return _dn;
	}

	public void addAttribute(String id, String value) throws NamingException {
		if (id == null || value == null)
			return;
		_mDataAttrs.put(id, value);
	}

	public String getAttrIdVal(String id) throws NamingException {
		return attrIdVal(_mDataAttrs, id, null);
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_mDataAttrs, name);
	}
}
