package com.torlavex.tds.engine.ldap.jndi.legacy;

import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import java.util.UUID;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * Generates TDSGroup nodes from the attributes of legacy LDAP group nodes.
 * 
 */
public class TDSLegacyDirGroupFactory extends TDSObject {

	/**
	 * Works on a clone of attrs, so the caller's Attributes object is not the one held by the
	 * returned group. Groups under the legacy SYNERGY Change groups branch get a rebuilt DN; any
	 * other DN is kept as given.
	 */
	public static TDSGroup generateTDSGroup(Attributes attrs, String dn)
	throws NamingException {

		_log.info("Enter.");

		// Clone the Attributes object 
		attrs = (Attributes) attrs.clone();

		// Create a TDSGroup object
		TDSGroup tdsGroup = new TDSGroup(attrs);

		// debug 
		_log.info("DN : " + dn);

		tdsGroup.setLocal(true);

		// Use a generated DN for groups under the legacy SYNERGY Change branch.
		if (dn.endsWith("cn=Groups,ou=SYNERGY Change,ou=Applications,dc=torlavex,dc=com")) {
			// This branch needs a cn attribute in attrs, otherwise get("cn") yields null and the
			// call throws. The endsWith match is case-sensitive. For example, a DN ending in
			// "cn=Groups,ou=SYNERGY Change,ou=Applications,dc=torlavex,dc=com" with cn "Dev"
			// becomes "cn=Dev,ou=Groups,dc=torlavex,dc=com", with the cn passed through
			// haveSpecialCharacters.
			tdsGroup.setDN("cn=" 
					+ TDSUtil.haveSpecialCharacters(attrs.get("cn").get().toString())
					+ "," 
					+ "ou=Groups,dc=torlavex,dc=com");
		}
		else {
			tdsGroup.setDN(dn);
		}

		return tdsGroup;
	}

	/**
	 * Copies only the listed attribute IDs, matched case-insensitively; all others are dropped.
	 * Single-valued IDs keep only the first value, and a value that is not a String throws
	 * ClassCastException. Each call adds a new random tdsDOORSGroupId, so mapping the same node
	 * twice gives two different ids.
	 */
	public static TDSGroup mapLegacyTDSGroupAttributes(Attributes attrs, String dn)
	throws NamingException {

		_log.info("Mapping started");
		
		// Clone the Attributes object
		Attributes cloneAttrs = (Attributes) attrs.clone();

		// Create new Attributes object
		Attributes resultAttrs = new BasicAttributes(true);

		// Map the values
		Attribute attr = null;
		String attrID = null;

		Vector members = null;
		String val = null;

		Object obj = null;

		NamingEnumeration ae = cloneAttrs.getAll();
		while (ae.hasMore()) {

			Attribute srcAttr = (Attribute) ae.next();
			attrID = srcAttr.getID();

			// cn **********

			if (attrID.equalsIgnoreCase("cn")) {

				attr = new BasicAttribute("cn", (String) srcAttr.get());
			}

			// businessCategory ************

			else if (attrID.equalsIgnoreCase("businessCategory")) {

				attr = new BasicAttribute("businessCategory", (String) srcAttr.get());
			}

			// description *************

			else if (attrID.equalsIgnoreCase("description")) {

				attr = new BasicAttribute("description", (String) srcAttr.get());
			}

			// o

			else if (attrID.equalsIgnoreCase("o")) {

				attr = new BasicAttribute("o", (String) srcAttr.get());
			}

			// ou

			else if (attrID.equalsIgnoreCase("ou")) {

				attr = new BasicAttribute("ou", (String) srcAttr.get());
			}

			// seeAlso ***********

			else if (attrID.equalsIgnoreCase("seeAlso")) {

				attr = new BasicAttribute("seeAlso", (String) srcAttr.get());
			}

			// owner *************

			else if (attrID.equalsIgnoreCase("owner")) {

				attr = new BasicAttribute("owner", (String) srcAttr.get());
			}

			// uniqueMember ****************

			else if (attrID.equalsIgnoreCase("uniqueMember")) {

				attr = new BasicAttribute("uniqueMember");
				obj = null;
				if (srcAttr.size() != 0) {
					members = new Vector();
					for (int idx = 0; idx < srcAttr.size(); idx++) {
						obj = srcAttr.get(idx);
						val = (String) obj;
						if (val != null) {
							// Convert DN 
							if (val.endsWith("cn=Groups,ou=SYNERGY Change,ou=Applications,dc=torlavex,dc=com")) {
								// Cuts at the first ",cn=Groups". For example,
								// "cn=QA,cn=Groups,ou=SYNERGY
								// Change,ou=Applications,dc=torlavex,dc=com" becomes
								// "cn=QA,ou=Groups,dc=torlavex,dc=com". Null values skip the
								// conversion but are still added.
								StringBuffer tempDN = new StringBuffer(val.substring(0, val.indexOf(",cn=Groups")));
								tempDN = tempDN.append(",").append("ou=Groups,dc=torlavex,dc=com");
								val = tempDN.toString();
							}
						}
						attr.add(val);
					}
				}
			}

			// member ********************

			else if (attrID.equalsIgnoreCase("member")) {

				attr = new BasicAttribute("member");
				obj = null;
				if (srcAttr.size() != 0) {
					members = new Vector();
					for (int idx = 0; idx < srcAttr.size(); idx++) {
						obj = srcAttr.get(idx);
						val = (String) obj;
						if (val != null) {
							// Convert DN
							if (val.endsWith("cn=Groups,ou=SYNERGY Change,ou=Applications,dc=torlavex,dc=com")) {
								StringBuffer tempDN = new StringBuffer(val.substring(0, val.indexOf(",cn=Groups")));
								tempDN = tempDN.append(",").append("ou=Groups,dc=torlavex,dc=com");
								val = tempDN.toString();
							}
						}
						attr.add(val);
					}
				}
			}

			// objectclass ***********

			else if (attrID.equalsIgnoreCase("objectclass")) {

				// The source objectclass values are replaced by this fixed set. It is only written
				// when the source entry has an objectclass attribute.
				attr = new BasicAttribute("objectclass");
				attr.add("top");
				attr.add("groupOfUniqueNames");
				attr.add("torlavexGroup");
			}

			// Attributes that are not mapped are skipped
			if (attr != null) {
				resultAttrs.put(attr);
			}
			// Reset so an unmapped attribute on the next pass is skipped and does not put the
			// previous value again.
			attr = null;

		} // while loop

		// Close the enumeration when we're done
		ae.close();

		_log.info("Mapping finished");

		// Add a generated group id
		resultAttrs.put("tdsDOORSGroupId",UUID.randomUUID().toString()); 

		// Uses the original dn, not a converted one; generateTDSGroup decides the final DN.
		return generateTDSGroup(resultAttrs, dn);
	}

	public static TDSGroup mapSunoneTDSGroupAttributes(Attributes attrs, String dn) 
	throws NamingException {

		//Create a TDSGroup object and return.
		return generateTDSGroup(attrs, dn);
	}
	
}
