package com.torlavex.tds.engine.ldap.jndi.legacy;

import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;
import com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * Generates TDSPreferenceExtension nodes from the attributes of legacy LDAP
 * preference extension nodes.
 * 
 */
public class TDSLegacyDirPreferenceExtFactory extends TDSObject {

	/**
	 * The DN is set only when dn ends with one of the two Preferences branches. Otherwise it is
	 * left as TDSPreferenceExtension sets it. Both branches need a cn attribute in attrs.
	 */
	public static TDSPreferenceExtension generatePreferenceExtObject(
			Attributes attrs, String dn) throws NamingException {

		// Clone the Attributes object
		attrs = (Attributes) attrs.clone();

		// Create a TDSPreferenceExtension object
		TDSPreferenceExtension prefExt = new TDSPreferenceExtension(attrs);

		// Use a generated DN for preference extension nodes under the legacy branches
		dn = dn.toLowerCase();
		// dn is lowercased first, so both suffix checks ignore case. Nodes from either the SYNERGY
		// Change or the Torlavex Change branch get the same Torlavex Change DN, rebuilt from cn.
		if (dn
				.endsWith(new String(
						"ou=Preferences,ou=SYNERGY Change,ou=Applications,dc=torlavex,dc=com")
						.toLowerCase())) {
			prefExt.setDN("cn="
					+ TDSUtil.haveSpecialCharacters(attrs
							.get("cn").get().toString())
					+ ","
					+ "ou=Preferences,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com");
		}

		if (dn
				.endsWith(new String(
						"ou=Preferences,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com")
						.toLowerCase())) {
			prefExt.setDN("cn="
					+ TDSUtil.haveSpecialCharacters(attrs
							.get("cn").get().toString())
					+ ","
					+ "ou=Preferences,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com");
		}

		return prefExt;
	}

	public static TDSPreferenceExtension mapLegacyPreferenceExtObject(
			Attributes attrs, String dn) throws NamingException {

		// Create a preference extension object from the cn attribute only
		Attributes resultAttrs = new BasicAttributes(true);
		Attribute cn = (attrs != null) ? attrs.get("cn") : null;
		if (cn != null) {
			resultAttrs.put(cn);
		}
		// Only the cn attribute of attrs is carried over; the DN is rebuilt from it.
		TDSPreferenceExtension prefExt = generatePreferenceExtObject(resultAttrs, dn);
		return prefExt;
	}

}
