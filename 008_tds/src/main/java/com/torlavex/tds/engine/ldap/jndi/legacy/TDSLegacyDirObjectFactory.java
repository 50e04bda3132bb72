package com.torlavex.tds.engine.ldap.jndi.legacy;

import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.spi.DirObjectFactory;

/**
 * When retrieving objects from the Directory, object factories can be used to
 * create the appropriate objects for them. This object factory can create
 * following corresponding objects for the Legacy Directory object's node.
 * 
 * 1) "InetOrgPerson" - TDSLegacyUser objects. 2) "groupOfUniqueNames" -
 * TDSLegacyGroup objects. 3) "groupOfNames" - TDSLegacyGroup objects.
 * 
 */

public class TDSLegacyDirObjectFactory extends TDSObject implements
		DirObjectFactory {

	public TDSLegacyDirObjectFactory() {
		_log.info("Constructed");
	}

	/**
	 * Returns null for objects that are neither DirContext nor Map, for null attrs, referrals,
	 * plain person nodes and unknown classes. A null result means this factory made no object.
	 */
	@Override
	public Object getObjectInstance(Object obj, Name name, Context context,
			Hashtable environment, Attributes attrs) throws NamingException {

		TDSObject ldapObj = null;

		if (obj instanceof DirContext || obj instanceof Map) {
			if (attrs == null) {
				_log.info("NULL Attributes, return.");
				return null;
			}

			// Is this a referral object ?
			Attribute objectClass = attrs.get("objectclass");
			
			// Debug 
			for (NamingEnumeration ne = objectClass.getAll(); ne.hasMore();) {
				// Assumes an objectclass attribute is present; without one, objectClass is null
				// and this loop throws.
				_log.info(" DirObject has Object Class: " + (String) ne.next());
			}

			if (TDSUtil.caseInsensitiveValueComparision(objectClass, "referral")) {
				_log.info("Referral Found! Return. ");
				return null;
			}

			// An Person node 
			if (TDSUtil.caseInsensitiveValueComparision(objectClass,"inetOrgPerson")) {
				_log.info("Create Legacy TDSUser object");
				// inetOrgPerson is checked before person because inetOrgPerson entries also carry
				// the person class. Swapping the order would leave them unmapped. name.get(0) is
				// the first name component and is used as the DN.
				ldapObj = TDSLegacyDirUserFactory.mapLegacyTDSUserAttributes(attrs, name.get(0));
			} 
			else if (TDSUtil.caseInsensitiveValueComparision(objectClass,"person")) {
				// Plain person nodes are not mapped.
			}

			// A Group Node
			else if (TDSUtil.caseInsensitiveValueComparision(objectClass,"groupOfUniqueNames")) {
				_log.info("DN : " + name.get(0));
				ldapObj = TDSLegacyDirGroupFactory.mapLegacyTDSGroupAttributes(attrs, name.get(0));
			} 
			else if (TDSUtil.caseInsensitiveValueComparision(objectClass,"groupOfNames")) {
				_log.info("DN : " + name.get(0));
				ldapObj = TDSLegacyDirGroupFactory.mapLegacyTDSGroupAttributes(attrs, name.get(0));
			}

			// A Preference Node 
			else if (TDSUtil.caseInsensitiveValueComparision(objectClass, "javaSerializedObject")) {
				ldapObj = TDSLegacyDirPreferenceFactory.generatePreferenceObject(attrs, name.get(0));
			}

			// A PreferenceExt node
			else if (TDSUtil.caseInsensitiveValueComparision(objectClass, "synergyPersonExt")) {
				ldapObj = TDSLegacyDirPreferenceExtFactory.generatePreferenceExtObject(attrs, name.get(0));
			}
		}

		return ldapObj;
	}

	@Override
	public Object getObjectInstance(Object obj, Name name, Context context,Hashtable environment)throws Exception {
		// Passes null attrs, so this overload always returns null.
		return getObjectInstance(obj, name, context, environment, null);
	}

}
