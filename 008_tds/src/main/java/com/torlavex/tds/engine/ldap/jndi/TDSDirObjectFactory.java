/*
 * Turns directory entries found by JNDI lookups and searches into TDS domain objects by reading
 * the values of each entry's objectclass attribute. The five-argument getObjectInstance handles
 * only DirContext or Map inputs with a non-empty attribute set. It walks an if-else chain of
 * case-insensitive objectclass checks, and the first match picks a per-type factory or
 * constructor. Those factories receive the attributes, the first component of the name as the
 * entry's DN, and, for some types, the naming context cast to LdapContext. The four-argument
 * overload forwards to it with no attributes.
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

/**
* Implements <code> javax.naming.spi.DirObjectFactory </code>.
* <p>
*  55.  TDSDirObjectFactory  <br>
* When the LDAPSearch returns objects, the corresponsing object class names
* are checked and the required TDS Object retrun by this Class
*
*/
public class TDSDirObjectFactory extends TDSObject implements DirObjectFactory
{

   public static final String SCCS_ID = "@(#) %full_filespec:  TDSDirObjectFactory.java!3:java:1 %";

   /**
   * TDSDirObjectFactory Constructor configures the Factory instance.
   */

   public TDSDirObjectFactory()
   {
      // Logs through the logger inherited from TDSObject; the constructor sets no state, so one
      // instance can serve every lookup.
      _log.info("Enter.");
   }

	/**
	* Creates an appropriate TDSObject.
	* @param obj the possibly null object containing location or reference information that can be used in creating an object.
	* @param nm the name of the object.
	* @param nameCtx the context relative to which the <code> nm </code> parameter is specified.
	* @param env the possibly null environment that is used in creating the object.
	* @param attrs the possibly null attributes that are used in creating the object.
	* @exception NamingException the javax.naming.NamingException if
	* object cannot be created.
    * @return TDSObject Object
	*/
	//#TDSBEGIN
	//Aspect-J START
	public Object getObjectInstance(Object obj,
									Name nm,
									Context nameCtx,
									java.util.Hashtable env,
									Attributes attrs) throws NamingException
   {
      // The nested try blocks catch and rethrow unchanged, so callers get the original exception
      // object without wrapping or logging.
      try{
         try{

               // Set by whichever objectclass branch matches. It stays null only when that
               // branch's factory returns null.
               TDSObject userObject = null;
               // Other inputs, such as a Reference, skip the whole mapping and reach the null
               // return at the end.
               if (obj instanceof DirContext || obj instanceof  java.util.Map )
               {
						// Reads the first name component before the attribute checks, so even
						// entries that return null below are logged with their name.
						_log.info("RDS-Object   " + nm.get(0));
						try{
								NamingEnumeration list;
								Attribute attrib;
								// Each of the next three exits returns null instead of throwing,
								// so an entry with too little data yields no TDS object.
								if (attrs == null)
								{
									_log.info("NULL Attributes, return.");
									return null;
								}
								else if (attrs != null && attrs.size() == 0 )
								{
									_log.info("ZERO Attribute set, return.");
									return null;
								}
								// An entry without an objectclass attribute, e.g. from a search
								// returning only selected attributes, builds no object.
								attrib = attrs.get("objectclass");
								// An entry can lack objectclass when the search asked only for
								// selected attributes.
								if (attrib == null)
								{
									_log.info("No objectclass attribute, return.");
									return null;
								}
								// This enumeration is used only for the finer-level log. Later
								// tests call TDSUtil on the Attribute itself, so draining the
								// enumeration does not affect them.
								list = attrib.getAll();

								//OBJECT CLASS PRINT SECTION
								while(list.hasMore())
									{
										_log.finer (" DirObject has Object Class: " + (String) list.next());
									}

								//REFERRAL SECTION
								if (attrib.contains("referral"))
									{
										// A referral entry returns null before any type check,
										// even if it also carries a class that matches a branch
										// below.
										_log.info("Referral Found! Return. ");
										return null;
									}
									//USER SECTION : checked first among the directory entry types.
								else if (TDSUtil.caseInsensitiveValueComparision (attrib ,"torlavexPerson"))
									{
										// Order of the chain decides the type. An entry with both
										// torlavexPerson and person objectclasses is built here by
										// generateTDSUser and never reaches the corporate-user
										// branch.
										userObject =TDSDirUserFactory.generateTDSUser(attrs,(String)nm.get(0) );

									}
									//CORPORATE USER SECTION
								else if (TDSUtil.caseInsensitiveValueComparision (attrib ,"person"))
									{
										// The cast needs nameCtx to be an LdapContext. Any other
										// Context type fails with ClassCastException, which passes
										// out unchanged through the outer catches. The group and
										// password-policy branches cast the same way.
										userObject =TDSDirUserFactory.generateCorporateUser(attrs,(String)nm.get(0), (LdapContext)nameCtx);

									}
									//CONFIGURATION SECTION
								else if( 	TDSUtil.caseInsensitiveValueComparision (attrib ,"tdsConfigurationSettings") )
									{
										userObject = TDSDirConfigurationSettingsFactory.generateTDSConfigurationSettings(attrs);
									}
									//GROUP SECTION
								else if (TDSUtil.caseInsensitiveValueComparision (attrib ,"groupOfUniqueNames") ||
								         TDSUtil.caseInsensitiveValueComparision (attrib ,"groupofuniquenames") ||
								         TDSUtil.caseInsensitiveValueComparision (attrib ,"group") ||
								         TDSUtil.caseInsensitiveValueComparision (attrib ,"groupOfNames") )
									{
										// For example, an entry with groupOfUniqueNames named
										// "CN=Administrators,ou=groups,ou=system" becomes a
										// TDSDirectoryAdminRole, because the name test ignores
										// case. The same name carrying only groupOfNames goes to
										// generateTDSGroup instead.
										if ( TDSUtil.caseInsensitiveValueComparision (attrib ,"groupOfUniqueNames") &&
										     nm.get(0).equalsIgnoreCase("cn=Administrators,ou=groups,ou=system") )
											userObject = new TDSDirectoryAdminRole(attrs);
										else
											userObject = TDSDirGroupFactory.generateTDSGroup(attrs, (String)nm.get(0),(LdapContext)nameCtx);
									}
	                         //PARTITION SECTION
								else if (TDSUtil.caseInsensitiveValueComparision (attrib ,"tdsPartition"))
									{
										userObject = TDSDirPartitionFactory.generateTDSPartition(attrs,(String)nm.get(0));
									}
			                  //SCHEMA ATTRIBUTE SECTION
								else if (TDSUtil.caseInsensitiveValueComparision (attrib ,"tdsschemaAttribute"))
									{
										userObject = TDSDirSchemaAttributeFactory.generateTDSSchemaAttribute(attrs);
									}
			                 //PASSWORD SECTION
			                 else if (TDSUtil.caseInsensitiveValueComparision (attrib ,"tdsPasswordPolicy"))
									{
										// The password-policy factory gets the context as well as
										// the attributes. The partition, schema-attribute and
										// version factories before and after it get the
										// attributes, plus the DN for partitions.
										userObject = TDSDirPasswordPolicyFactory.generateTDSPasswordPolicy( (LdapContext)nameCtx, attrs );
									}
			                 //VERSION SECTION
			                 else if (TDSUtil.caseInsensitiveValueComparision (attrib ,"torlavexDirectoryVersion"))
									{
										userObject = TDSDirVersionFactory.generateTDSVersion(attrs);
									}
			                 //RDS Change Database
			                 else if ( TDSUtil.caseInsensitiveValueComparision(attrib, "rdsChangeDatabase"))
									userObject= RDSChangeDatabaseConfigFactory.generateRDSChangeDatabaseConfigFactory(attrs);
								//RDS Change Project
								else if(TDSUtil.caseInsensitiveValueComparision(attrib,"rdsChangeProject"))
									userObject= RDSChangeProjectConfigFactory.generateRDSChangeProjectConfigFactory(attrs,(String) nm.get(0)); 
								//RDS Change Project Role
								else if(TDSUtil.caseInsensitiveValueComparision(attrib,"rdsChangeProjectRole"))
									userObject= RDSChangeProjectRoleConfigFactory.RDSChangeProjectRoleConfigFactory(attrs,(String) nm.get(0)); 
								//RDS Change Project Rule
								else if(TDSUtil.caseInsensitiveValueComparision(attrib,"rdsChangeProjectRule"))
									userObject= RDSChangeProjectRuleConfigFactory.RDSChangeProjectRuleConfigFactory(attrs,(String) nm.get(0)); 
								//RDS Change Rule Arrtibute
								else if(TDSUtil.caseInsensitiveValueComparision(attrib,"rdsChangeRuleAttribute"))
									userObject= RDSChangeRuleAttributeConfigFactory.RDSChangeRuleAttributeConfigFactory(attrs,(String) nm.get(0)); 
								//RDS Groups of privilage
								else if(TDSUtil.caseInsensitiveValueComparision(attrib,"rdsChangeGroupOfPrivileges"))
									userObject= RDSChangeGroupOfPriviledgeConfigFactory.generateRDSChangeGroupsOfPriviledgeConfigFactory(attrs,(String) nm.get(0));
								//RDS Change Config	
								else if(TDSUtil.caseInsensitiveValueComparision(attrib,"rdsChangeConfig"))
									userObject= RDSChangeConfigFactory.generateRDSChangeConfigFactory(attrs);
	                        //USER Preference SECTION
	                        else if (
									TDSUtil.caseInsensitiveValueComparision (attrib ,"javaSerializedObject" ))
								    userObject = TDSDirPreferenceFactory.generatePreferenceObject(attrs,nm.get(0));

						    //USER EXTENDED PREFERENCE SECTION
	                        else if (
									TDSUtil.caseInsensitiveValueComparision (attrib ,"synergyPersonExt" )
								    )
								    userObject = TDSDirPreferenceExtFactory.generatePreferenceExt(attrs,nm.get(0));
								    
	                         //PROVISIONING DOORS SECTION
	                         else if (TDSUtil.caseInsensitiveValueComparision (attrib ,"tdsDOORSDatabase"))
								{
									// This and the following registry, preference and relationship
									// factories each receive the attributes and the first name
									// component as the DN.
									userObject = TDSDirDoorsDatabaseFactory.generateDoorsDatabaseObject(attrs, (String)nm.get(0));
								}
	                         // SERVER REGISTRY SECTION
	                         else if (TDSUtil.caseInsensitiveValueComparision (attrib ,"tdsApplicationServer"))
								{
									userObject = TDSDirAppServerFactory.generateTDSAppServer(attrs, (String)nm.get(0));
								}
	                         //FACILITY SERVER REGISTRY SECTION
	                         else if (TDSUtil.caseInsensitiveValueComparision (attrib ,"tdsApplicationServerFacility"))
								{
									userObject = TDSDirAppFacilityFactory.generateTDSAppFacility(attrs, (String)nm.get(0));
								}
									//ROLE SECTION
								else if ( TDSUtil.caseInsensitiveValueComparision (attrib ,"torlavexRole")||
								          TDSUtil.caseInsensitiveValueComparision (attrib ,"accessRole") ||
								          ( TDSUtil.caseInsensitiveValueComparision (attrib ,"container") &&
								            nm.get(0).equalsIgnoreCase("cn=AdminGroup,cn=Configuration") ) )
								{
									// A container entry becomes a role only when its name is
									// cn=AdminGroup,cn=Configuration, in any case. A container
									// with any other name falls through to the remaining checks
									// and, if none match, to the unknown-type return.
									userObject = TDSDirRoleFactory.generateTDSRole(attrs, (String) nm.get(0));
								}

				             //USERPREFERENCEOU SECTION
	                         else if (TDSUtil.caseInsensitiveValueComparision (attrib ,"tdsUserPreferenceOU"))
								{
									userObject = TDSDirUserPreferenceOUFactory.generateTDSUserPrefOU(attrs,(String)nm.get(0));
								}
								else if (TDSUtil.caseInsensitiveValueComparision (attrib ,"tdsPreferenceObject"))
								{
									userObject = TDSDirPreferenceObjectFactory.generateTDSPreferenceObject(attrs,(String)nm.get(0));
								}
			                        else if (TDSUtil.caseInsensitiveValueComparision (attrib ,"tdsApplicationRepository"))
								{
									userObject = TDSDirAppRepositoryFactory.generateTDSAppRepository(attrs,(String)nm.get(0));
								}
			                       else if (TDSUtil.caseInsensitiveValueComparision (attrib ,"tdsExternalObject"))
								{
									userObject = TDSDirExternalObjectFactory.generateTDSExternalObject(attrs,(String)nm.get(0));
								}
						     else if (TDSUtil.caseInsensitiveValueComparision (attrib ,"rdsRelationshipObject"))
								{
									userObject = RDSDirRelationshipObjectFactory.generateTDSExternalRelationshipObject(attrs,(String)nm.get(0));
								}
                      else if (TDSUtil.caseInsensitiveValueComparision(attrib,"rdsRelationshipTypeObject") )
                      {
                         userObject = RDSDirRelationshipTypeObjectFactory.generateRDSRelationshipTypeObject(attrs,(String)nm.get(0));
                      }
                      else if (TDSUtil.caseInsensitiveValueComparision (attrib,"rdsEndTypeObject") )
                      {
                         userObject = RDSDirEndTypeObjectFactory.generateRDSEndTypeObject(attrs, (String) nm.get(0));
                      }
                    else if (TDSUtil.caseInsensitiveValueComparision (attrib,"tdsLicensePreference") )
                      {
                         // The license-preference factory builds the object from the attributes
                         // and then sets its DN to this name component.
                         userObject = TDSDirLicensePreferenceFactory.generateTDSLicensePreferenceObject(attrs,(String)nm.get(0));
                      }
                       else if ( TDSUtil.caseInsensitiveValueComparision(attrib, "ibm-pwdPolicyExt" ) )
                      {
                         // The last four types are built straight from the attributes by their
                         // constructors. No DN is passed to them here.
                         userObject = new TDSTivoliPasswordPolicy(attrs);
                      }
                      else if ( TDSUtil.caseInsensitiveValueComparision(attrib, "tdsRadiusServerConfiguration") )
                    		  userObject = new TDSRadiusConfiguration(attrs);
			                    else if ( TDSUtil.caseInsensitiveValueComparision(attrib, "tdsWindowsUserInformation")  )
                    	   userObject = new TDSWindowsUserInformation(attrs);
			                    else if ( TDSUtil.caseInsensitiveValueComparision(attrib, "rdsMetaSchemaObjectInformation")  )
                    	   userObject = new TDSMetaDataInformation(attrs);
				                else
								    {
							           // An entry whose objectclasses match none of the branches
							           // yields null rather than an exception.
							           _log.info ("Unknown LDAP class type");
							           return null;
					            }
								return userObject;
							}
							catch(NamingException ne)
							{
								// Only NamingException from the factories is logged at SEVERE here
								// before being rethrown. Runtime exceptions, such as a failed
								// cast, leave without this log entry.
								_log.log(Level.SEVERE, "Exception generating  LDAP Object instance.", ne);
								throw ne;
							}
					}
					//#TDSEND
		  			else
		  			{
		  				// Reached for any obj that is neither a DirContext nor a Map, whatever its
		  				// name or attributes.
		  				_log.info("Exit. Return Null");
					   	return null;
		  			}
         }
         catch(Exception e){
            throw e;
         }

      }
      catch(javax.naming.NamingException ne) {
         throw ne;
      }
	}


	/**
	 * Passes null attributes, so the five-argument method returns at its null-attributes check
	 * when obj is a DirContext or Map, and at its final else otherwise. This overload therefore
	 * builds no TDS object.
	 */
	public Object getObjectInstance(Object obj,
   									 Name nm,
   									 Context nameCtx,
   									 java.util.Hashtable env) throws Exception
   {
      try{
         try{
             // The delegate declares only NamingException, but this overload declares Exception,
             // as the ObjectFactory contract requires. The try-finally adds no handling.
             return getObjectInstance(obj,nm,nameCtx,env,null);
         }
         catch(Exception e){
            throw e;
         }

      }
      finally{

      }
	}
	//Aspect-J END

} // TDSDirObjectFactory
