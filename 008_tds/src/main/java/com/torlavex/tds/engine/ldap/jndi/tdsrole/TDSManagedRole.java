package com.torlavex.tds.engine.ldap.jndi.tdsrole;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;

public class TDSManagedRole extends TDSRole
{
	public 	TDSManagedRole( String cn ) throws NamingException
	{
		super( cn );
		// These are the object classes of a managed role definition, plus torlavexRole. The put
		// relies on super(cn) having created _roleAttrs.
		Attribute oc = new BasicAttribute( "objectclass" );
		oc.add( "top" );
		oc.add( "ldapSubEntry" );
		oc.add( "nsRoleDefinition" );
		oc.add( "nsSimpleRoleDefinition" );
		oc.add( "nsManagedRoleDefinition" );
		oc.add( "torlavexRole" );
		this._roleAttrs.put( oc );
	}
	/**
	 * Existing attributes are kept as given; no object classes are added.
	 */
	public 	TDSManagedRole( Attributes attrs ) throws NamingException
	{
		super( attrs );
	}
   
}
