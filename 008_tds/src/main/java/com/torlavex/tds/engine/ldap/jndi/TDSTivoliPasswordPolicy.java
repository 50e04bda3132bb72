package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.NoSuchAttributeException;

/**
 * The directory server's own password policy cn=TDSPasswordPolicy,cn=ibmpolicies (objectclass
 * ibm-pwdPolicyExt): pwdMaxAge, pwdInHistory, pwdLockout and the other pwd* attributes. Only
 * attributes the policy holds can be changed.
 */
public class TDSTivoliPasswordPolicy extends TDSObject implements TDSDirObject {

	private Attributes _policyAttrs = null;

	public TDSTivoliPasswordPolicy(Attributes attrs) throws NamingException {
		if (attrs == null)
			throw new InvalidAttributesException("NULL Attributes for Password Policy");
		_policyAttrs = (Attributes) attrs.clone();
	}

	/**
	 * Fixed DN: the server has only this one policy entry.
	 */
	public String getDN() {
		return "cn=TDSPasswordPolicy,cn=ibmpolicies";
	}

	/**
	 * Only ids already present in the set read from the server are accepted. Any other id throws
	 * NoSuchAttributeException. The new value replaces the old values.
	 */
	public void addAttribute(String id, String value) throws NamingException {
		if (_policyAttrs.get(id) == null)
			throw new NoSuchAttributeException(id);
		_policyAttrs.put(id, value);
	}

	/**
	 * Stores the flag as the directory's boolean TRUE or FALSE.
	 */
	public void addAttribute(String id, boolean value) throws NamingException {
		addAttribute(id, value ? "TRUE" : "FALSE");
	}

	public String getAttrIdVal(String id) throws NamingException {
		return attrIdVal(_policyAttrs, id, null);
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return entryAttributes(_policyAttrs, name);
	}
}
