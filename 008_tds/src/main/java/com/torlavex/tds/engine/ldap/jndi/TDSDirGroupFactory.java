package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSUtil;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

/**
 * TDSDirGroupFactory - a factory will create and populate TDSGroup object
 * attributes based on the contents in the storage directory
 *
*/
public class TDSDirGroupFactory extends TDSObject {

	public static final String SCCS_ID = "@(#) %full_filespec:  TDSDirGroupFactory.java!19:java:1 %";

	public TDSDirGroupFactory() {}

	/**
	 * Purpose        : return TDSGroup object 
	 * Preconditions  : attrs - attributes of the group try to convert them to group object 
					    dn - group dn  from which we opbtained these attributes
					    dirCtx - Ldap context of the ctx
					    
	 */
	public static TDSGroup generateTDSGroup(Attributes attrs, String dn, LdapContext dirCtx) throws NamingException {
		// dn must not be null, because it is lowercased before use.
		_log.info("Enter.");
		TDSGroup group = null;

		// clone so that local changes won't propogate
		attrs = (Attributes) attrs.clone();
	
		// lower case dn so that can be treated unique
		dn = dn.toLowerCase();

		// A group counts as local when any objectclass value matches torlavexGroup, ignoring
		// case.
		boolean isLocal = TDSUtil.caseInsensitiveValueComparision(attrs.get("objectclass"), "torlavexGroup");
		// create a new group			
		group = new TDSGroup(attrs);
		
		// The lowercased dn is used only for corporate groups. A local group keeps the DN the
		// group object already reports, and the passed dn is ignored.
		if(isLocal)  { // local group
			_log.info("Local RDS group");
			group.setLocal(true);
			group.setDN(group.getDN());
		} else {
			_log.info("Corporate group");
			group.setLocal(false);
			group.setDN(dn);
		}

		return group;
	}
}
