/*
 * Turns a directory entry's attribute set into a typed domain object by reading its objectclass
 * values and handing the attributes to the matching per-class factory or constructor. The
 * five-argument getObjectInstance does all the work. The else-if chain is tried top to bottom, and
 * the first matching class wins. A null return means no object is produced here, whether the cause
 * is the wrong input type, missing or empty attributes, a referral or an unknown class. Most
 * branches pass name.get(0) as the entry's DN, and some also pass ctx cast to LdapContext.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSDirAppFacilityFactory;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSDirAppServerFactory;
import com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSDirEndTypeObjectFactory;
import com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSDirRelationshipObjectFactory;
import com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSDirRelationshipTypeObjectFactory;
import com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSDirAppRepositoryFactory;
import com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSDirExternalObjectFactory;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSDirRoleFactory;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSDirectoryAdminRole;
import com.torlavex.tds.engine.ldap.jndi.userpreference.TDSDirPreferenceObjectFactory;
import com.torlavex.tds.engine.ldap.jndi.userpreference.TDSDirUserPreferenceOUFactory;

import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapContext;
import javax.naming.spi.DirObjectFactory;

public class TDSDirObjectFactory extends TDSObject implements DirObjectFactory 
{
	public static final String SCCS_ID = "@(#) %full_filespec:  TDSDirObjectFactory.java!41:java:1 %";
	
	/**
	 * JNDI creates object factories through a public no-argument constructor, so this constructor
	 * must stay public and parameterless.
	 */
	public TDSDirObjectFactory()
	{
		_log.info("Enter.");		
	}
	
	/**
	 * Only DirContext or Map inputs are converted, and any other obj yields null. The name must
	 * have at least one component for most branches, because name.get(0) is read. The person,
	 * group and password-policy branches cast ctx to LdapContext, so any other context type fails
	 * there with a ClassCastException that the catch below does not log.
	 */
	public Object getObjectInstance(Object obj, Name name, Context ctx, Hashtable env, Attributes inAttrs) throws NamingException
	{
		if(obj instanceof DirContext || obj instanceof Map)
		{
			try
			{
				// Null and empty attribute sets both stop here, before any attribute lookup, so
				// the factories below never see an empty set.
				if (inAttrs == null)
				{
					_log.info("NULL Attributes, return.");
					return null;
				}
				if (inAttrs != null && inAttrs.size() == 0)
				{
					_log.info("ZERO Attribute set, return.");
					return null;
				}
				
				// The id is looked up in lowercase, so the attribute is found only if inAttrs
				// ignores id case or stores the id exactly as "objectclass".
				Attribute objectClassAttr = inAttrs.get("objectclass");
				if (objectClassAttr == null)
				{
					_log.info("No objectclass attribute, return.");
					return null;
				}
				// This loop only logs the values. The later tests query objectClassAttr directly,
				// so draining this enumeration does not affect them.
				NamingEnumeration<String> _enum = (NamingEnumeration) objectClassAttr.getAll();
				while(_enum.hasMore())
				{					
					_log.info(" DirObject has Object Class: "+ _enum.next());
				}
				// Unlike the tests that follow, Attribute.contains compares values exactly, so
				// only the lowercase value "referral" ends the lookup here.
				if(objectClassAttr.contains("referral"))
				{
					_log.info("Referral Found! Return. ");
					return null;
				}
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"torlavexPerson"))
				{
					_log.info("Name.get(0)**" +name.get(0));
					// Because this test comes before the plain person test, an entry carrying both
					// torlavexPerson and person becomes a TDS user built without the context.
					return  TDSDirUserFactory.generateTDSUser(inAttrs, name.get(0));
				}
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"person"))
					return  TDSDirUserFactory.generateCorporateUser(inAttrs, name.get(0), (LdapContext)ctx);
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"tdsConfigurationSettings"))
					return TDSDirConfigurationSettingsFactory.generateTDSConfigurationSettings(inAttrs);
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"groupOfUniqueNames") ||
						TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"groupofuniquenames") ||
						TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"group"))
				{
					// A groupOfUniqueNames entry whose DN equals this one, ignoring case, becomes
					// a TDSDirectoryAdminRole. Every other matching group, including a plain
					// "group" entry with this DN, goes through TDSDirGroupFactory.
					if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"groupOfUniqueNames") && name.get(0).equalsIgnoreCase("cn=Administrators,ou=groups,ou=system"))
						return new TDSDirectoryAdminRole(inAttrs);
					return TDSDirGroupFactory.generateTDSGroup(inAttrs, name.get(0), (LdapContext)ctx);
				}
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"tdsPartition"))
					return TDSDirPartitionFactory.generateTDSPartition(inAttrs,name.get(0));
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"tdsschemaAttribute"))
					return TDSDirSchemaAttributeFactory.generateTDSSchemaAttribute(inAttrs);
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"tdsPasswordPolicy"))
					return TDSDirPasswordPolicyFactory.generateTDSPasswordPolicy((LdapContext)ctx,inAttrs);
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"torlavexDirectoryVersion"))
					return TDSDirVersionFactory.generateTDSVersion(inAttrs);
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"javaSerializedObject"))
					return TDSDirPreferenceFactory.generatePreferenceObject(inAttrs, name.get(0));
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"synergyPersonExt"))
					return TDSDirPreferenceExtFactory.generatePreferenceExt(inAttrs, name.get(0));
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"tdsDOORSDatabase"))
					return TDSDirDoorsDatabaseFactory.generateDoorsDatabaseObject(inAttrs, name.get(0));
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"tdsApplicationServer"))
					return TDSDirAppServerFactory.generateTDSAppServer(inAttrs, name.get(0));
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"tdsApplicationServerFacility"))
					return TDSDirAppFacilityFactory.generateTDSAppFacility(inAttrs, name.get(0));
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"torlavexRole")
					 || TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"accessRole")
					 || (TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"container") && name.get(0).equalsIgnoreCase("cn=AdminGroup,cn=Configuration")) )
					 return TDSDirRoleFactory.generateTDSRole(inAttrs, name.get(0));
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"tdsUserPreferenceOU"))
				{
					return TDSDirUserPreferenceOUFactory.generateTDSUserPrefOU(inAttrs, name.get(0));
				}
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"tdsPreferenceObject"))
			    {
			    	return TDSDirPreferenceObjectFactory.generateTDSPreferenceObject(inAttrs, name.get(0));
			    }
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"tdsApplicationRepository"))
				{
					return TDSDirAppRepositoryFactory.generateTDSAppRepository(inAttrs, name.get(0));
				}
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"tdsExternalObject"))
				{
					return TDSDirExternalObjectFactory.generateTDSExternalObject(inAttrs, name.get(0));
				}
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"rdsRelationshipObject"))
				{
					return RDSDirRelationshipObjectFactory.generateTDSExternalRelationshipObject(inAttrs, name.get(0));
				}
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr,"rdsRelationshipTypeObject"))
				{
					return RDSDirRelationshipTypeObjectFactory.generateRDSRelationshipTypeObject(inAttrs, name.get(0));
				}
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr, "rdsEndTypeObject"))
				{
					return RDSDirEndTypeObjectFactory.generateRDSEndTypeObject(inAttrs,name.get(0));
				}
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr, "tdsLicensePreference"))
				{
					return TDSDirLicensePreferenceFactory.generateTDSLicensePreferenceObject(inAttrs,name.get(0));
				}
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr, "ibm-pwdPolicyExt"))
				{
					// These last four classes are built straight from inAttrs, and no DN is
					// passed, unlike the factory branches above.
					return new TDSTivoliPasswordPolicy(inAttrs);
				}
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr, "tdsRadiusServerConfiguration"))
				{
					return new TDSRadiusConfiguration(inAttrs);
				}
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr, "tdsWindowsUserInformation"))
				{
					return new TDSWindowsUserInformation(inAttrs);
				}
				else if(TDSUtil.caseInsensitiveValueComparision(objectClassAttr, "rdsMetaSchemaObjectInformation"))
				{
					return new TDSMetaDataInformation(inAttrs);
				}
				else
				{
					// Entries that match none of the tests end here. This includes container
					// entries whose DN is anything other than cn=AdminGroup,cn=Configuration.
					_log.info("Unknown LDAP class type"); 
					return null;
				}
	    	}
			catch (NamingException e)
			{
				// Only NamingException is logged before it is rethrown unchanged. Runtime failures
				// such as a bad cast or an empty name pass through without a log entry.
				_log.log(Level.SEVERE, "Exception generating  LDAP Object instance.", e);
				throw e;
			}
		}
		else
		{
			_log.info("Exit. Return Null");
			return null;
		}
	}
	
	/**
	 * Implements the ObjectFactory form by passing null attributes. That makes the five-argument
	 * method return null for every call made this way.
	 */
	public Object getObjectInstance(Object obj, Name name, Context ctx, Hashtable env) throws Exception 
	{
		return getObjectInstance(obj, name, ctx, env,null);
	}
}
