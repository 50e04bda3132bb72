package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/**
 * cloning ChangeRuleattribytes
*/
public class RDSChangeRuleAttributeConfigFactory extends TDSObject {

	public static final String SCCS_ID = "@(#) %full_filespec:  RDSChangeRuleAttributeConfigFactory.java!1:java:2 %";

	public RDSChangeRuleAttributeConfigFactory() {
	}

	/**
	 * Purpose        : return RDSChangeRuleAttribute object 
	 * Preconditions  : attrs - attributes of the ChangeRule try to convert them to ChangeRule object 
	 */
	public static RDSChangeRuleAttribute RDSChangeRuleAttributeConfigFactory(Attributes attrs, String dn) throws NamingException {
		_log.info("Enter.");
		RDSChangeRuleAttribute rule = null;
		
		// clone the attribute set, so that future changes to LdapAccess does not effect this rule
		attrs = (Attributes)(attrs.clone());

		// create a new change rule attribute
		rule = new RDSChangeRuleAttribute(attrs);
		// The dn is stored as passed, without the lowercasing that groups get, so it may differ in
		// case from group DNs.
		rule.setDN(dn);

		//return change rule attribute
		return rule;
	}
}
