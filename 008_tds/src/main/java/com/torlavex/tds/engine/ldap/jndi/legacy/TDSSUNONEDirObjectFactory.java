/*
 * Converts directory entries returned through JNDI into TDS domain objects, choosing a mapper by
 * the entry's objectclass values. The five-argument getObjectInstance does all the work. It
 * accepts only a DirContext or Map that comes with attributes including objectclass, and logs
 * every class value. It then tests the known classes in a fixed order and passes the attributes
 * and the first name component to the first matching factory. The four-argument form delegates
 * with null attributes, and every rejected or unmatched entry yields null.
 */
package com.torlavex.tds.engine.ldap.jndi.legacy;

import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSDirDoorsDatabaseFactory;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSDirAppFacilityFactory;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSDirAppServerFactory;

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

public class TDSSUNONEDirObjectFactory 
			extends TDSObject
			implements DirObjectFactory {

	public TDSSUNONEDirObjectFactory() {
		super();

		_log.info("Constructed");
	}

	// Maps a directory entry to a TDS object by its object class; unknown classes yield null.
	@Override
	public Object getObjectInstance(Object obj, Name name, Context ctx, 
			Hashtable env, Attributes attributes) throws NamingException {

		Object tdsObject = null;

		// Any other object type falls straight through to the final return of null without the
		// attributes being read.
		if(obj instanceof DirContext || obj instanceof Map) {
						
			// Without attributes the entry cannot be classified; every call arriving from the
			// four-argument overload with a qualifying obj ends here.
			if (attributes == null) {
				_log.info("NULL Attributes, return.");
				return null;
			}

			String attrName = "objectclass"; 
			Attribute oclassAttrs = attributes.get(attrName);
			if (oclassAttrs == null) {
				return null;
			}

			// This loop only logs, casting each objectclass value to String; classification below
			// uses oclassAttrs itself.
			NamingEnumeration namenum = oclassAttrs.getAll();
			
			while (namenum.hasMore()) {

				_log.info(" DirObject has Object Class: " + (String)namenum.next());
			}
						
			// Each branch passes the whole objectclass attribute and one class name to
			// TDSUtil.caseInsensitiveValueComparision, top to bottom, and the first match wins; an
			// entry whose classes include both referral and torlavexPerson therefore returns null
			// rather than a user.
			if (TDSUtil.caseInsensitiveValueComparision(oclassAttrs, "referral")) {
								
				_log.info("Referral Found! Return. ");
				return null;
				
			} else if (TDSUtil.caseInsensitiveValueComparision(oclassAttrs, "torlavexPerson")) {
				
				_log.info("Create TDS_4.2 TDSUser object");
				// name.get(0) is the first component of the name; an empty Name makes get(0) throw
				// ArrayIndexOutOfBoundsException before any mapper runs.
				return TDSLegacyDirUserFactory.mapSunoneTDSUserAttributes(attributes, (String)name.get(0));
			
			} else if (TDSUtil.caseInsensitiveValueComparision(oclassAttrs, "torlavexGroup")) {
				
				_log.info("DN : " + (String)name.get(0));
				return TDSLegacyDirGroupFactory.mapSunoneTDSGroupAttributes(attributes, (String)name.get(0));

			} else if (TDSUtil.caseInsensitiveValueComparision(oclassAttrs, "javaSerializedObject")) {
				
				return TDSLegacyDirPreferenceFactory.generatePreferenceObject(attributes, (String)name.get(0));
			
			} else if (TDSUtil.caseInsensitiveValueComparision(oclassAttrs, "synergyPersonExt")) {
				
				return TDSLegacyDirPreferenceExtFactory.generatePreferenceExtObject(attributes, (String)name.get(0));
			
			} else if (TDSUtil.caseInsensitiveValueComparision(oclassAttrs, "ldapSubEntry") ||
					   TDSUtil.caseInsensitiveValueComparision(oclassAttrs, "nsRoleDefinition")) {
				
				// Entries of class ldapSubEntry or nsRoleDefinition both go to the same role
				// mapper.
				return TDSLegacyDirRoleFactory.mapSunoneTDSRolesAttributes(attributes, (String)name.get(0));
				
			} else if (TDSUtil.caseInsensitiveValueComparision(oclassAttrs, "tdsDOORSDatabase")) {
				
				return TDSDirDoorsDatabaseFactory.generateDoorsDatabaseObject(attributes, (String)name.get(0));
				
			} else if (TDSUtil.caseInsensitiveValueComparision(oclassAttrs, "tdsApplicationServer")) {
			
				return TDSDirAppServerFactory.generateTDSAppServer(attributes, (String)name.get(0));
				
			} else if (TDSUtil.caseInsensitiveValueComparision(oclassAttrs, "tdsApplicationServerFacility")) {
			
				return TDSDirAppFacilityFactory.generateTDSAppFacility(attributes, (String)name.get(0));
				
			}
							
		} 
					
		// tdsObject is never reassigned, so reaching here returns null: either obj was not a
		// DirContext or Map, or no listed class matched.
		return tdsObject;
	}

	@Override
	public Object getObjectInstance(Object obj, Name name, Context ctx, 
			Hashtable env) throws Exception {

		// Because attributes is null, this overload returns null whatever obj is.
		return getObjectInstance(obj, name, ctx, env, null);
	}

}
