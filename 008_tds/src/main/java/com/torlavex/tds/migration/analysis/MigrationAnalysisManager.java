/*
 * Sorts migrated directory objects (users, preferences, preference extensions, groups) against a
 * target LDAP directory reached through a JNDI context, and maps source users and groups to DNs in
 * a corporate directory. performAnalysis searches the target directory for each object and files
 * it into the lists of a MigrationObjectsDomainModel, or throws a MigrationException when a
 * preference already has a match. initialize has to run before performMapping and
 * performGroupMapping, because it sets the operation mode, the source settings, the logon
 * attribute and the corporate context they read. User mapping either looks up a given corporate DN
 * or searches by filter, where performSearch retries with successive mapping attributes counted by
 * the static bestMatchCount, and getBestCaseMatch chooses among several hits. Every value placed
 * in a filter goes through escapeFilterValue.
 */
package com.torlavex.tds.migration.analysis;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSManagerHelper;
import com.torlavex.tds.engine.ldap.jndi.TDSNamingEnumeration;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;
import com.torlavex.tds.engine.ldap.jndi.TDSPartition;
import com.torlavex.tds.engine.ldap.jndi.TDSPreference;
import com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.migration.MigrationException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

import org.jdom.Element;

/**
 *This class holds the methods to perform various analysis and mapping 
 *operations.
 */
public class MigrationAnalysisManager
{
	/**
	 * Target directory context: all searches and lookups run against it, except the corporate DN
	 * lookups.
	 */
	LdapContext _tdsContext=null;
	/**
	 * Filled by performAnalysis and handed out by getDomainModel; it lives as long as this
	 * manager.
	 */
	MigrationObjectsDomainModel _dModel = null;
	Logger _migDebugLogger = null;
	Logger _migErrorLogger = null;
	/**
	 * Attribute name on the left side of user mapping filters. initialize sets it to the logon
	 * attribute in operation mode 1 and to uid otherwise, and performMapping falls back to uid if
	 * it is still empty.
	 */
	String mappingAttribute =""; 
	/**
	 * These three come from the map given to initialize and choose the branch performMapping takes
	 * for Element input; without a map they keep these defaults.
	 */
	String doorsSource="";
	String tdsMode="";
	boolean mapTothisCorporateServer = true;
	/**
	 * Set by initialize only in operation mode 1 and only when a partition exists; every corporate
	 * lookup treats null as not found.
	 */
	LdapContext corporateContext = null;
	/**
	 * Cached by initialize; only the value 1 enables user mapping for TDSUser input and group
	 * mapping.
	 */
	int operationMode = 0;
	/**
	 * Static, so every instance shares one counter. It numbers the attempts in performSearch's
	 * fallback chain, is raised by performUserMemberSearch too, and is reset to 0 by initialize,
	 * by performMapping and when the chain gives up.
	 */
	static int bestMatchCount = 0;
	String _mapString = null;
	/**
	 * Configured mapping attribute names, read once at construction; performSearch uses indexes 0
	 * to 3 as its fallback order.
	 */
	String[] _mappingAttributes=null;


	/**
	 * Creates an empty domain model per manager; the mapping settings stay unset until initialize
	 * is called.
	 */
	public MigrationAnalysisManager(LdapContext tdsContext)
	{
		_tdsContext= tdsContext;
		_dModel = new MigrationObjectsDomainModel();
		_migDebugLogger = TDSLogger.getInstance().getMigrationDebugLogger();
		_migErrorLogger = TDSLogger.getInstance().getMigrationErrorLogger();
		_mappingAttributes=TDSUtil.getMappingAttributes();
	
	}
	/**Perform the analysis over the DOORS LDIF objects..
	 * @param actualLdifObject the LDIF object to analyse
	 */
	public void performAnalysis(Object actualLdifObject) throws NamingException,
																MigrationException
	{
		_migDebugLogger.info("Entered");
		StringBuffer combinedBuffer = new StringBuffer();
		
		// Users are matched with an OR filter, so a hit on any single attribute counts. Example:
		// uid jdoe, cn John Doe, sn Doe and no mail or phone give "(| (uid=jdoe) (cn=John Doe)
		// (sn=Doe) )". Objects of any type not tested below are left untouched.
		if(actualLdifObject instanceof TDSUser)
		{
			NamingEnumeration results=null;
			TDSUser objUsr=(TDSUser)actualLdifObject;
			
			SearchControls searchControl = new SearchControls();
			searchControl.setReturningObjFlag(true);
			searchControl.setSearchScope(searchControl.SUBTREE_SCOPE);
			
			String uidData = ("(uid=" + escapeFilterValue(objUsr.getAttrIdVal("uid"))+")");
			String cnData = ("(cn=" + escapeFilterValue(objUsr.getAttrIdVal("cn"))+")");
			String snData = ("(sn=" + escapeFilterValue(objUsr.getAttrIdVal("sn"))+")");
			String mailData="";
			String telePhoneNumberData="";
			//Generate the string for LDAP searching...
			combinedBuffer.append("(|");
			combinedBuffer.append(" "+uidData+" ");
			combinedBuffer.append(cnData+" ");
			combinedBuffer.append(snData+" ");
			// mail and telephoneNumber join the filter only when the source user has them.
			if(objUsr.getAttrIdVal("mail")!=null)
			{
				mailData = ("(mail=" + escapeFilterValue(objUsr.getAttrIdVal("mail"))+")");
			}
			if(objUsr.getAttrIdVal("telephoneNumber")!=null)
			{
				telePhoneNumberData = ("(telephoneNumber=" + escapeFilterValue(objUsr.getAttrIdVal("telephoneNumber"))+")");
			}
			if(!(mailData.equals("")))
				combinedBuffer.append(mailData+" ");
			if(!(telePhoneNumberData.equals("")))
				combinedBuffer.append(telePhoneNumberData+" ");
			combinedBuffer.append(")");
						
			String compiledFilterValue = combinedBuffer.toString();
			final String peopleCTX = "ou=people,dc=torlavex,dc=com";

			results=_tdsContext.search(peopleCTX,compiledFilterValue,searchControl);
		
			
			// No entry matched any attribute, so the user is queued for migration unchanged.
			if(!results.hasMore())
			{
				_dModel.getMigObject().add(objUsr);
			}
			// Makes sure a user goes into the conflict vector once, however many partly matching
			// entries come back.
			boolean checkDatafound=false;
			while(results.hasMore())
			{
				
				SearchResult sr=(SearchResult)results.next();
				TDSUser ldapUsr=(TDSUser)sr.getObject();
				
				// A case-insensitive name match makes the user a duplicate. If an earlier entry
				// had already put it into the conflict vector, it is taken out again, so the user
				// ends up in only one of the two lists. The break stops reading further results.
				if((objUsr.getName()).equalsIgnoreCase(ldapUsr.getName()))
				{	
						objUsr.setEnabled(false);
						objUsr.setConflictStatus(true);
						objUsr.updateConflictVectors(ldapUsr);
						_dModel.getDupObject().add(objUsr);
						if(checkDatafound==true)
						{
							Vector records =_dModel.getConObject().getVectorObject();
							records.remove(objUsr);
						}
					break;
				}
				else
				{
					// A partial match disables the user and records the entry in its conflict
					// vectors. This repeats for each such entry until a name match or the end of
					// the results.
					objUsr.setEnabled(false);
					objUsr.updateConflictVectors(ldapUsr);
					if(checkDatafound==false)
					{
						_dModel.getConObject().getVectorObject().add(objUsr);
						checkDatafound=true;
					}
				}
			}

		}
		else if(actualLdifObject instanceof TDSPreference)
		{
			// Preferences are matched by name and object class under the preferences container.
			// Example: name p1 gives "(& (cn=p1) (objectclass=javaSerializedObject))".
			TDSPreference objPref=(TDSPreference)actualLdifObject;
			
			SearchControls searchControl = new SearchControls();
			searchControl.setReturningObjFlag(true);
			searchControl.setSearchScope(searchControl.SUBTREE_SCOPE);
			
			StringBuffer prefBuffer = new StringBuffer();
			prefBuffer.append("(& ");
			
			String cnData="";			
			cnData = ("(cn=" + escapeFilterValue(objPref.getName())+")");
					
			//Generate the string for LDAP searching...
			
			prefBuffer.append(cnData+" ");
		
			prefBuffer.append("(objectclass=javaSerializedObject)");
			prefBuffer.append(")");
						
			String compiledFilterValue = prefBuffer.toString();
			final String peopleCTX = "ou=Preferences,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com";			
			NamingEnumeration results=_tdsContext.search(peopleCTX,compiledFilterValue,searchControl);
					
						
			// Only a preference with no hit is enabled and queued for migration.
			if(!results.hasMore())
			{
				objPref.setEnabled(true);
				_dModel.getMigObject().add(actualLdifObject);
			}
			// Only the first result is examined, and any hit throws. The message says "already
			// exists" for a case-insensitive name match and "conflicting" otherwise. The
			// setEnabled calls act on the returned directory object, not on objPref.
			if(results.hasMore())
			{
				SearchResult sr=(SearchResult)results.next();
				TDSPreference ldappref=(TDSPreference)sr.getObject();
				if((objPref.getName()).equalsIgnoreCase(ldappref.getName()))
				{
					ldappref.setEnabled(false);
					throw new MigrationException("Preference Object already exists..!"+" "+objPref.getDN());
				
				}
				
				ldappref.setEnabled(false);
				throw new MigrationException("Preference Object is conflicting..!"+" "+objPref.getDN());
			
			}
		}
		else if(actualLdifObject instanceof TDSPreferenceExtension)
		{
			TDSPreferenceExtension objPrefExt=(TDSPreferenceExtension)actualLdifObject;
			
			SearchControls searchControl = new SearchControls();
			searchControl.setReturningObjFlag(true);
			searchControl.setSearchScope(searchControl.SUBTREE_SCOPE);
			
			String cnData = ("(cn=" + objPrefExt.getAttrIdVal("cn")+")");
					
			//Generate the string for LDAP searching...
			String prefExtFilter = "(& "+"(cn=" + escapeFilterValue(objPrefExt.getName())+")" + " "+"(objectclass=synergyPersonExt)"+")";
					
			String compiledFilterValue = prefExtFilter;
			final String peopleCTX = "ou=Preferences,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com";
			
			NamingEnumeration results=_tdsContext.search(peopleCTX,compiledFilterValue,searchControl);
			
			// Same pattern as for preferences: no hit queues the object, and the first hit decides
			// which exception message is thrown.
			if(!results.hasMore())
			{
				objPrefExt.setEnabled(true);
				_dModel.getMigObject().add(actualLdifObject);
			}
			if(results.hasMore())
			{
				SearchResult sr=(SearchResult)results.next();
				TDSPreferenceExtension ldapPrefExt=(TDSPreferenceExtension)sr.getObject();
				if((objPrefExt.getName()).equalsIgnoreCase(ldapPrefExt.getName()))
				{
					ldapPrefExt.setEnabled(false);
					throw new MigrationException("PreferenceExtension Object already exists..!"+" "+objPrefExt.getDN());
				
				}
				ldapPrefExt.setEnabled(false);
				throw new MigrationException("PreferenceExtension Object is conflicting ..!"+" "+objPrefExt.getDN());
							}
			
		}
		else if(actualLdifObject instanceof TDSGroup)
		{
			_migDebugLogger.info("Group Entered");
			TDSGroup objGroup=(TDSGroup)actualLdifObject;

			// Groups are always enabled; the checks below only decide whether they count as mapped
			// or unmapped.
			objGroup.setEnabled(true);
			try
			{					
				// In operation mode 1 a group is mapped exactly when it carries a non-empty
				// tdsCorporateDN. In other modes it is mapped when its own DN already resolves in
				// the target directory.
				if(TDSManager.getInstance().getOperationMode(_tdsContext)==1)
				{
					String corporateDN = objGroup.getAttrIdVal("tdsCorporateDN");
					if(corporateDN!=null && !corporateDN.equals(""))
						_dModel.getMappedObject().add(objGroup);
					else
						_dModel.getUnMappedObject().add(objGroup);
				}
				else
				{
					Object old = null;
					
					try{
						old =_tdsContext.lookup(objGroup.getDN());
						if(old==null)
							_dModel.getUnMappedObject().add(objGroup);
						else
							_dModel.getMappedObject().add(objGroup);
							
					}catch(javax.naming.NameNotFoundException e)
					{
						// A DN that does not exist yet marks the group unmapped instead of failing
						// the analysis.
						_dModel.getUnMappedObject().add(objGroup);
					}
				}

			}
			catch (Exception fe) {
				// If getOperationMode or the lookup fails in another way, the group is logged and
				// added to neither list.
				_migErrorLogger.log(Level.SEVERE,"Exception caught",fe);
			}

		}


	}

	/**
	 * Initialize the mapping settings.
	 */
	public void initialize(HashMap<Object, Object> hm)
	{
		try {
			
			operationMode = TDSManager.getInstance().getOperationMode(_tdsContext);
			// Starts every mapping run with a fresh fallback chain.
			bestMatchCount = 0; 
			if(hm!=null && hm.size()!=0)
			{
				doorsSource = (String) hm.get("UserSource");
				tdsMode = (String) hm.get("TDSMode");
				// Boolean.valueOf gives true only for the text true, in any letter case; any other
				// text turns corporate DN lookups off.
				mapTothisCorporateServer = Boolean.valueOf(hm.get("DOORSLdapMatchesTDSPartition").toString()).booleanValue();
			}
			if(operationMode == 1) {
				
				try {
					// If this or the partition lookup throws, mappingAttribute keeps its previous
					// value (empty at first), and performMapping then uses uid for Element input.
					mappingAttribute = TDSManager.getInstance().getUserLogonAttribute(_tdsContext);
					TDSPartition part = TDSManagerHelper.partitionExists(_tdsContext);
					if(part!=null) {
						// corporateContext stays null if no partition exists, and the corporate
						// lookups in performMapping, performGroupMapping and getUserListVector
						// then find nothing.
						corporateContext = TDSManager.getInstance().generateMasterTier1Context(_tdsContext,part);
					}
				}
				catch (NamingException e) {
					_migDebugLogger.info("NAMING EXCEPTION :" + e.getMessage());
					_migErrorLogger.log(Level.SEVERE, "NAMING EXCEPTION :" + e.getMessage());
				}
			
			}
			else
			{
				mappingAttribute = "uid";
			}
		} catch (TDSException e1) {
			// Settings that come after the failing call stay as they were before this call.
			_migDebugLogger.info("TDSEXCEPTION :" + e1.getMessage());
		}
	}

/**Map the given LDIF element or user to a DN in the corporate directory.
 * @param objLdif
 * @return the mapped DN and the matched value, or null if no mapping was found
 */
	public Vector<Object> performMapping(Object objLdif)
	{
		// The result holds the corporate DN at index 0 and the matched value at index 1. It is
		// empty when no branch applies or nothing matched, and it is null when performSearch's
		// fallback chain runs out.
		Vector vecRet = new Vector();
		bestMatchCount = 0;
		if (objLdif instanceof Element) 
		{
			Element elem = (Element)objLdif;
			// Elements are mapped only in Corporate TDS mode. The Local and TDS sources always
			// search by filter; the LDAP source depends on mapTothisCorporateServer.
			if( doorsSource != null && tdsMode != null && tdsMode.equalsIgnoreCase("Corporate") ) 
			{
				if( mappingAttribute.equals("")) 
					mappingAttribute = "uid";
				
				try {
					if(doorsSource.equalsIgnoreCase("Local")) 
					{
						vecRet = constructSearchFilterAndSearch(elem);
					}
					else if(doorsSource.equalsIgnoreCase("LDAP")) 
					{
// The loop body runs exactly once: it ends with an unconditional break.
while(true)
{
						if (mapTothisCorporateServer) {
							String tdsCorpDN = elem.getChildTextTrim("tdsCorporateDN");
							String cn = elem.getChildTextTrim("cn");
							try {
								// A missing or empty tdsCorporateDN leaves the result empty; no
								// filter search is tried in this case.
								if(tdsCorpDN!= null && !tdsCorpDN.equalsIgnoreCase("")) {
									Object obj=corporateContext == null ? null : corporateContext.lookup(tdsCorpDN);
									if( obj != null) {
										// The source's cn goes into index 1 as the matched value.
										vecRet.add(0,tdsCorpDN);
										vecRet.add(1,cn);
									}
								}
							} catch(javax.naming.NameNotFoundException e) {
								_migDebugLogger.info("Object not found :" + e.getMessage());
							} catch (NamingException e) {
								_migDebugLogger.info("NAMING EXCEPTION :" + e.getMessage());
							}
						} else {
							vecRet = constructSearchFilterAndSearch(elem);
						}
break;
}						
						
					}
					else if(doorsSource.equalsIgnoreCase("TDS")) 
					{
							vecRet = constructSearchFilterAndSearch(elem);
					}
				} catch (NamingException e) {
					_migDebugLogger.info("NAMING EXCEPTION :" + e.getMessage());
				}
			}
		}
		// call map user
		else if( objLdif instanceof TDSUser || objLdif instanceof TDSGroup ) 
		{
			// TDSUser objects are mapped only in operation mode 1; a TDSGroup always gets an empty
			// vector back.
			if(operationMode == 1) 
			{
				if( objLdif instanceof TDSUser ) 
				{
					TDSUser objUsr = (TDSUser) objLdif;
					String searchFilter = "";
					String filter = "";
			
					try {
						searchFilter = objUsr.getAttrIdVal("uid");
						// The uid value is matched against mappingAttribute, which may be a
						// different attribute. Example: mappingAttribute cn and uid jdoe give the
						// filter cn=jdoe.
						filter = mappingAttribute + "=" + escapeFilterValue(searchFilter);
						vecRet = performSearch(objUsr,searchFilter,filter);
					} catch (NamingException e) {
						_migDebugLogger.info("NAMING EXCEPTION :" + e.getMessage());
					}
				}
				else if( objLdif instanceof TDSGroup ) 
				{
					
				}
			}
		}
		
		return vecRet;
	}
/**Validate whether the mapping algorithm is to be used or LDIF provide source is
 * be used.Generate the search filter and call the search for the CCM. Call the
 * handler to handle the search methods and return ti the calling function.
 * @param element
 * @return
 * @throws NamingException
 */
	public Vector<Object> constructSearchFilterAndSearch(Element element) throws NamingException
	{
		_migDebugLogger.info("Entered :");
		Vector vecRet = new Vector();
		String searchFilter = "";
		String mapAttrVal="";
		
		
		try {
			
				// The first of these three children that exists supplies the value. A child that
				// exists but has empty text still wins here and is then replaced below.
				if( element.getChildTextTrim("systemLoginName")!= null ) 
				{
					mapAttrVal = element.getChildTextTrim("systemLoginName");
				}
				else if(element.getChildTextTrim("tdsOSNTUserName")!=null)
				{
					mapAttrVal = element.getChildTextTrim("tdsOSNTUserName");
				}
				else if(element.getChildTextTrim("tdsOSPosixUserName") != null)
				{
					mapAttrVal = element.getChildTextTrim("tdsOSPosixUserName");
				}
			
				if(mapAttrVal.equals(""))
				{
					//get values of the mapping algorithm attributes
					_migDebugLogger.info("mapAttr Val before :"+mapAttrVal);
					// Without configured mapping attributes the uid child is used; otherwise the
					// child named by the first mapping attribute in lower case.
					if( _mappingAttributes == null || _mappingAttributes.length == 0 )
					{
						mapAttrVal = element.getChildTextTrim("uid");
					}
					else 
					{
						_migDebugLogger.info("Use mapping algorithm attr :"+_mappingAttributes.length + " "+_mappingAttributes[0]);
						mapAttrVal = element.getChildTextTrim(_mappingAttributes[0].toLowerCase());
					}
					_migDebugLogger.info("mapAttr Val after :"+mapAttrVal);
				
				}
				//add the attr and attrVal to filter
				searchFilter = mappingAttribute + "=" + escapeFilterValue(mapAttrVal);
				_migDebugLogger.info("Search Filter : " +searchFilter);
				vecRet = performSearch(element,mapAttrVal,searchFilter);
									
		} catch (NamingException e) {
			throw e;
		}
		return vecRet;
	}
/**Search Fetch the users or group objects from the CCM and generate unique User 
 * Mapping Dn for all the users found in the CCM. 
 * @param objLdif
 * @param searchValue
 * @param filter
 * @return
 * @throws NamingException
 */
	public Vector<Object> performSearch(Object objLdif,String searchValue,String filter) throws NamingException
	{
			Vector vecRetSearch = new Vector();
			Vector vec = new Vector();
			TDSUser usr = null;
			String attrName="";
			String attrUIDVal="";
		
			SearchControls searchCtls = new SearchControls();
			searchCtls.setReturningObjFlag(true);
	   		searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// Raised before the search, so within one mapping run the count equals the number of
			// the current attempt.
			bestMatchCount =bestMatchCount+1;
			try {
				// This debug line prints the whole mapping attribute list, whatever its length.
				_migDebugLogger.info("SEARCH TO BE PERFORMED : " + filter + "  MATCHCOUNT : " +bestMatchCount+ " MAP ATTR : " + Arrays.toString(_mappingAttributes));
				// Only TDSUser results are kept; any other object type returned by the search is
				// skipped.
				TDSNamingEnumeration en = TDSManager.getInstance().tdssearch(_tdsContext,filter,null,(short) 0);
				while (en.hasMore()) 
				{
						TDSObject obj = en.next();
						if( obj instanceof TDSUser) 
						{
							usr = (TDSUser)obj;
							vec.add(usr);
						}
				}
				//if size is 0 apply the other mapping algorithm attributes search
				if(vec.size()==0)
				{
					//based on the best match count set1 of the attributes
					switch(bestMatchCount)
					{
						case 1 : attrName 	= _mappingAttributes[0];
								 if(objLdif instanceof Element)
								 {
								 	attrUIDVal = ((Element)objLdif).getChildTextTrim(_mappingAttributes[0].toLowerCase());
								 }
								 else if(objLdif instanceof TDSUser)
								 {
								 	attrUIDVal = ((TDSUser)objLdif).getAttrIdVal(_mappingAttributes[0]);
									 
								 }
								 break;
						
						case 2 : attrName = _mappingAttributes[1];
								 if(objLdif instanceof Element)
								 {
								 	attrUIDVal  =  ((Element)objLdif).getChildTextTrim(_mappingAttributes[1].toLowerCase());
								 }
								 else if(objLdif instanceof TDSUser)
								 {
								 	attrUIDVal = ((TDSUser)objLdif).getAttrIdVal(_mappingAttributes[1]);
									 
								 }
								 break;
								 
						case 3 : attrName = _mappingAttributes[2];
								 if(objLdif instanceof Element)
								 {
								 	attrUIDVal = ((Element)objLdif).getChildTextTrim(_mappingAttributes[2].toLowerCase());
								 }
								 else if(objLdif instanceof TDSUser)
								 {
								 	attrUIDVal = ((TDSUser)objLdif).getAttrIdVal(_mappingAttributes[2]);
									 
								 }
								 if(attrUIDVal != null && !attrUIDVal.equals(""))
								 {
									
								 }
								 else
								 {
								 	attrName = _mappingAttributes[3];
								 	if(objLdif instanceof Element)
								 	{
								 		attrUIDVal = ((Element)objLdif).getChildTextTrim(_mappingAttributes[3].toLowerCase());
								 	}
								 	else if(objLdif instanceof TDSUser)
								 	{
								 		attrUIDVal = ((TDSUser)objLdif).getAttrIdVal(_mappingAttributes[3]);
									 
								 	}
									if(attrUIDVal != null && !attrUIDVal.equals(""))
									{
								
									}
									else
									{
										// Neither attribute 2 nor attribute 3 has a source value,
										// so the chain ends with null and the counter is reset.
										bestMatchCount=0;
										return null;
									}
								 }
								 break;
						case 4 : attrName = _mappingAttributes[3];
								 if(objLdif instanceof Element)
								 {
								 	attrUIDVal = ((Element)objLdif).getChildTextTrim(_mappingAttributes[3].toLowerCase());
								 }
								 else if(objLdif instanceof TDSUser)
								 {
								 	attrUIDVal = ((TDSUser)objLdif).getAttrIdVal(_mappingAttributes[3]);
									 
								 }
								 if(attrUIDVal != null && !attrUIDVal.equals(""))
								 {
									
								 }
								 else
								 {
									 bestMatchCount=0;
									 return null;
								 }
									
								 break;
						default:
								 bestMatchCount=0;
								 return null;
					}
						// The recursive call takes the new value as searchValue, so a later single
						// hit reports that value at index 1.
						filter = attrName + "=" + escapeFilterValue(attrUIDVal);
						_migDebugLogger.info("SEARCH FILTER : " +filter);
						return performSearch(objLdif,attrUIDVal,filter);
				}
				else
				{
					// A single hit is accepted without further checks: its DN goes to index 0 and
					// the searched value to index 1.
					if (vec.size() == 1) {
						vecRetSearch.add(0,((TDSUser)(vec.get(0))).getDN());
						vecRetSearch.add(1,searchValue);
					}
					else
					{
						//Handle when the size is more than one;
						if(objLdif instanceof Element)
						{
							// With several hits getBestCaseMatch decides, and it returns an empty
							// vector if no candidate passes its rules.
							vecRetSearch = getBestCaseMatch(vec,(Element) objLdif);
						}
						else if(objLdif instanceof TDSUser)
						{
							vecRetSearch = getBestCaseMatch(vec,(TDSUser)objLdif);
						}
					}
				}
			} 
			catch (NamingException e) {
				_migDebugLogger.info("NAMING EXCEPTION " + e.getMessage());
				throw e;
			}
		
		return vecRetSearch;
	}
	
	
	
	/**Fetch the best match among the users/members found in the CCM. Compare the
	 * values of the attributes in objLdif which belongs to the mappingAttributes and
	 * match it with the attributes of the users found in CCM.
	 * @param vec
	 * @param objLdif
	 * @return
	 */
	public Vector<Object> getBestCaseMatch(Vector<TDSUser> vec,Object objLdif) 
	{
		Vector retVec = new Vector();
		String uid="" ;
		String cn="";
		String disName="";
		String mail="";
	
		String uid1="" ;
		String cn1="";
		String disName1="";
		String mail1="";
		try {
		
			// With exactly four mapping attributes they take the roles of uid, cn, displayName and
			// mail. Element children are read under the names exactly as configured, not in lower
			// case as in performSearch.
			if(_mappingAttributes!=null && _mappingAttributes.length == 4)
			{
				if(objLdif instanceof Element) {
					Element objTempLdif = (Element) objLdif;
					uid = objTempLdif.getChildTextTrim(_mappingAttributes[0]);
					cn = objTempLdif.getChildTextTrim(_mappingAttributes[1]);
					disName = objTempLdif.getChildTextTrim(_mappingAttributes[2]);
					mail = objTempLdif.getChildTextTrim(_mappingAttributes[3]);
				} else if (objLdif instanceof TDSUser) {
					TDSUser objTempLdif = (TDSUser) objLdif;
					// TDSUser values default to an empty string when the attribute is missing.
					uid = objTempLdif.getAttrIdVal(_mappingAttributes[0],"");
					cn = objTempLdif.getAttrIdVal(_mappingAttributes[1],"");
					disName = objTempLdif.getAttrIdVal(_mappingAttributes[2],"");
					mail = objTempLdif.getAttrIdVal(_mappingAttributes[3],"");
				}
			}
			else {
				if(objLdif instanceof Element) {
					Element objTempLdif = (Element) objLdif;
					uid 	= 	objTempLdif.getChildTextTrim("uid");
					cn 		= 	objTempLdif.getChildTextTrim("cn");
					mail	= 	objTempLdif.getChildTextTrim("mail");
					disName = 	objTempLdif.getChildTextTrim("displayName");
				} else if (objLdif instanceof TDSUser) {
					TDSUser objTempLdif = (TDSUser) objLdif;
					uid = objTempLdif.getAttrIdVal("uid","");
					cn = objTempLdif.getAttrIdVal("cn","");
					// In this branch the values of displayName and mail go into their own
					// variables for TDSUser input.
					disName = objTempLdif.getAttrIdVal("displayName","");
					mail = objTempLdif.getAttrIdVal("mail","");
				}
			}
		} catch (NamingException e) {
		}
		// The first candidate that satisfies a rule wins and ends the loop. A match needs both
		// sides non-null and equal ignoring case.
		for(int i= 0; i<vec.size();i++ )
		{
			TDSUser ter = vec.get(i);
			try {
				// The candidate entries are read through the same attribute names as the source,
				// which are matched against the four source values in that order.
				boolean useMapAttrs = _mappingAttributes!=null && _mappingAttributes.length == 4;
				// Each candidate is read under the same four names as the source, so matching
				// always compares like with like.
				uid1 = ter.getAttrIdVal(useMapAttrs ? _mappingAttributes[0] : "uid");
				cn1  = ter.getAttrIdVal(useMapAttrs ? _mappingAttributes[1] : "cn");
				disName1 = ter.getAttrIdVal(useMapAttrs ? _mappingAttributes[2] : "displayName");
				mail1 = ter.getAttrIdVal(useMapAttrs ? _mappingAttributes[3] : "mail");
		
			} catch (NamingException e1) {
			}
			// check each attr with the object attr
			if( (uid1 != null) && (uid != null) && uid1.equalsIgnoreCase(uid) )
			{
				if( (cn1 != null) && (cn != null) && cn1.equalsIgnoreCase(cn))
				{
					if((disName1 != null) && (disName != null) && disName1.equalsIgnoreCase(disName) )
					{
						retVec.add(0,ter.getDN());
						// Index 1 holds the candidate's value for the attribute that decided the
						// branch: uid here, cn, displayName or mail in the later branches.
						retVec.add(1,uid1);
						break;		
					}
					else
					{
						if ((mail1 != null) && (mail != null) && mail1.equalsIgnoreCase(mail) )
						{
						retVec.add(0,ter.getDN());
						retVec.add(1,uid1);
						break;
						}
					}
				}
				else if((disName1 != null) && (disName != null) && disName1.equalsIgnoreCase(disName) && (mail != null) && (mail1 != null) && mail1.equalsIgnoreCase(mail))
				{
					retVec.add(0,ter.getDN());
					retVec.add(1,uid1);
					break;		
				}
				else if((mail1 != null) && (mail != null) && mail1.equalsIgnoreCase(mail) )
				{
					retVec.add(0,ter.getDN());
					retVec.add(1,uid1);
					break;		
				}
				
			}
			
			else if( (cn1 != null) && (cn != null) && cn1.equalsIgnoreCase(cn) )
			{
				if((disName1 != null) && (disName != null) && disName1.equalsIgnoreCase(disName) )
				{
					if( (mail1 != null) && (mail != null) && mail1.equalsIgnoreCase(mail) )
					{
						retVec.add(0,ter.getDN());
						retVec.add(1,cn1);
						break;
					}
					// A cn plus displayName match is accepted whether or not mail also matches, so
					// the nested mail check gives the same result.
					retVec.add(0,ter.getDN());
					retVec.add(1,cn1);
					break;		
				}
				else if( (mail1 != null) && (mail != null) && mail1.equalsIgnoreCase(mail) )
				{
					retVec.add(0,ter.getDN());
					retVec.add(1,cn1);
					break;
				}
			}
			else if( (disName1 != null) && (disName != null) && disName1.equalsIgnoreCase(disName) )
			{
				if( mail1 != null && mail != null && mail1.equalsIgnoreCase(mail) )
				{
					retVec.add(0,ter.getDN());
					retVec.add(1,disName1);
					break;
				}
			}
			else if( (mail1 != null) && (mail != null) && mail1.equalsIgnoreCase(mail) )
			{
				retVec.add(0,ter.getDN());
				retVec.add(1,mail1);
				break;
			}
		}
		
		// Empty when no candidate qualified; callers get an empty vector, not null.
		return retVec;
	}
	
	
	
	/**
	 * Map a group element to its corporate DN, its name and the DNs of its members.
	 * @param obj
	 * @return
	 */
	public Vector<Object> performGroupMapping(Element obj)
	{
		String filter = "";
		String cn = obj.getChildTextTrim("cn");
		Vector retVec = new Vector();
		Vector vecUsers = null;
		TDSGroup grp  = null;
		
		// Only operation mode 1 maps groups; any other mode returns null. The result holds the
		// group DN or null at index 0, cn at index 1 and the member DN vector at index 2.
		if(operationMode == 1 ) 
		{			
			String tdsCorpDN = obj.getChildTextTrim("tdsCorporateDN");
			_migDebugLogger.info("tdsCorporateDN :" + tdsCorpDN);
			// A non-null child text means a UserList child exists; without one, the member vector
			// is null.
			if(obj.getChildTextTrim("UserList")!= null ){
				vecUsers = getUserListVector(obj.getChild("UserList").getChildren());
			}
		try {
			// A corporate DN is only accepted if it resolves in the corporate context. Otherwise
			// control falls through to the null-DN result at the end.
			if(tdsCorpDN!= null && !tdsCorpDN.equalsIgnoreCase("")) {
				Object obj1=corporateContext == null ? null : corporateContext.lookup(tdsCorpDN);
				if( obj1 != null) {
					retVec.add(0,tdsCorpDN);
					retVec.add(1,cn);
					retVec.add(2,vecUsers);
					return retVec;
				}
			} else {
				// Without a corporate DN the group is searched by cn, and the first result's DN is
				// taken; with no result the DN is null.
				filter = "(cn="+escapeFilterValue(cn)+")";
				TDSNamingEnumeration enumGrps = TDSManager.getInstance().tdssearch(_tdsContext,filter,null,(short) 4);
				if( enumGrps.hasMore()) {
					grp = (TDSGroup)enumGrps.next();
					retVec.add(0,grp.getDN());
				} else {
					retVec.add(0,null);
				}
				retVec.add(1,cn);
				retVec.add(2,vecUsers);
				return retVec;
			}
		} catch(javax.naming.NameNotFoundException e) {
			_migDebugLogger.info("Object not found :" + e.getMessage());
		} catch (NamingException e) {
			_migDebugLogger.info("NAMING EXCEPTION :" + e.getMessage());
		}
		// Reached when the corporate lookup finds nothing or throws.
		retVec.add(0,null);
		retVec.add(1,cn);
		retVec.add(2,vecUsers);
		return retVec;
		}
		return null;
	}

	/**
	 * Search for a group member; returns its DN only if exactly one user matches.
	 * @param objLdif
	 * @param searchValue
	 * @param filter
	 * @throws NamingException
	 */
	public String performUserMemberSearch(Element objLdif,String searchValue,String filter) throws NamingException
	{
		String dn = "";
		Vector vecUsers = null;
		TDSUser usr = null;
	
		SearchControls searchCtls = new SearchControls();
		searchCtls.setReturningObjFlag(true);
   		searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		// Shares the static counter with performSearch, so member searches during group mapping
		// also move the user fallback chain forward.
		bestMatchCount =bestMatchCount+1;
		vecUsers = new Vector();
		try {
			TDSNamingEnumeration en = TDSManager.getInstance().tdssearch(_tdsContext,filter,null,(short) 0);
			while (en.hasMore()) 
			{
				TDSObject obj = en.next();
				if( obj instanceof TDSUser) 
				{
					usr = (TDSUser)obj;
					vecUsers.add(usr);
				}
			}
			// Only an unambiguous result counts: no hit returns null, and several hits are logged
			// as ambiguous and also return null.
			if( vecUsers == null || vecUsers.size()==0 ) 
			{
				return null;
			}
			else
			{
				if(vecUsers.size() == 1) 
				{
					dn = (((TDSUser)(vecUsers.get(0))).getDN());
					return dn;
				} else {
					_migErrorLogger.log(Level.SEVERE,"Ambiguous user member in the group cn=" + objLdif.getChildTextTrim("cn"));
				}
			}
		} 
		catch (NamingException e) {
			// Search failures are logged and turned into null, so a caller sees them as "not
			// found".
			_migErrorLogger.log(Level.SEVERE,"NAMING EXCEPTION : ", e);
			_migDebugLogger.info("NAMIGN EXCEPTION :" + e.getMessage());
			return null;
		}
		return null;
	}

	/**
	 * With the Users list map them and return then User DN in form of Vector.
	 * @param objUserList
	 * @return
	 */
	 private Vector<String> getUserListVector(List<Element> objUserList)
	 {
		 	// Member DNs are appended in input order; i is always the next free index.
		 	Vector userVector = new Vector(10, 20);
		 	String dn = null;
		 	String filter = "";
			String attrUIDVal="";
		 	int i =0;
		 	Iterator iter = objUserList.iterator();
			while (iter.hasNext()) {
				Element userList = (Element)iter.next();
				String objTmp = userList.getTextTrim();
				if(objTmp != null && !objTmp.equals(""))
				{
					try {
						// Each member's text is first tried as a DN in the corporate context and
						// kept unchanged when it resolves.
						Object obj = corporateContext == null ? null : corporateContext.lookup(objTmp);
						if( obj != null) {
							userVector.add(i,objTmp);
							i = i + 1;
							continue;
						}
					} catch (NamingException e) {
						_migDebugLogger.log(Level.SEVERE,"User " + userList.getTextTrim() +" does not " + "exist "+ "in Group cn=");
					}
					attrUIDVal = objTmp;
					if( attrUIDVal.equals("") ) {
						continue;
					}
					else {
						// Otherwise the text is searched as a person's mapping attribute value.
						// Example: with uid and jdoe the filter is "(& (objectclass=person)
						// (uid=jdoe))".
						filter = "(& (objectclass=person) ("+mappingAttribute+"="+escapeFilterValue(attrUIDVal)+"))";
					}
					try {
						dn = performUserMemberSearch(userList,attrUIDVal,filter);
						// Members that cannot be resolved, or that match several users, are
						// dropped without affecting the others.
						if( dn != null && !dn.equals("") ) {
							userVector.add(i,dn);
							i = i + 1;
						}
					} catch (NamingException e) {
						_migDebugLogger.info("NAMING EXCEPTION :" + e.getMessage());
					}
				}
			}
			// An empty input list gives null. A non-empty list in which no member resolves gives
			// an empty vector.
			if(objUserList.size() == 0 ) { // if group user list is empty
				return null;
			}
			return userVector;	
	 }
	 
	 /**
	  * Get domain Model
	  * @return
	  */
	 public MigrationObjectsDomainModel getDomainModel()
	 {
		 return _dModel;
	 }
	 
	/**
	 * Escape the special characters of an LDAP search filter value (RFC 4515).
	 */
	private static String escapeFilterValue(String value)
	{
		// A null value is returned as null, without escaping.
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray())
		{
			// Each character is handled once, so the backslashes added here are never escaped
			// again. Example: a*(b) becomes a\2a\28b\29. All other characters, including non-ASCII
			// ones, are copied unchanged.
			switch (c)
			{
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public static void main(String args[])
	{
	}
	
}
