/*
 * Builds a TDSPartition from a copy of the given attributes and gives it a DN, either the one
 * passed in or one built from its cn.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSUtil;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class TDSDirPartitionFactory extends TDSObject 
{
	public static final String SCCS_ID = "@(#) %full_filespec:  TDSDirPartitionFactory.java!6:java:1 %";
	
	public static TDSPartition generateTDSPartition(Attributes partitionAttrs,String dn ) throws NamingException
	{
		_log.info("Enter.");
		
		// The partition gets a copy, so changes made to its attribute set do not reach the
		// caller's Attributes.
		partitionAttrs = (Attributes) partitionAttrs.clone();
	
		TDSPartition partition = new TDSPartition(partitionAttrs);
		
		if(dn != null)
		{		 
			// A non-null dn is used as given, with no check that it matches the cn.
			partition.setDN(dn);
		}
		else
		{
			// With a null dn, the DN is built from cn after TDSUtil.haveSpecialCharacters. For
			// example, cn "Dev" gives
			// "cn=Dev,ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com".
			StringBuffer tempDn = new StringBuffer("cn=").append(TDSUtil.haveSpecialCharacters(partition.getAttrIdVal("cn"))).append(",");
			tempDn.append("ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com");
			partition.setDN(tempDn.toString());
		}
		
		_log.info("Exit.");
		return partition;
	}
}
