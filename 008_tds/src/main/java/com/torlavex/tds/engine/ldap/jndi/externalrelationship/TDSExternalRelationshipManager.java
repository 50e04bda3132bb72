package com.torlavex.tds.engine.ldap.jndi.externalrelationship;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;
import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSExternalRelationshipException;
import com.torlavex.tds.engine.ldap.jndi.TDSNamingEnumeration;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Singleton entry point for external relationships. Writes of relationship entries and external
 * object entries are each serialised on their own per-instance lock.
 */
public class TDSExternalRelationshipManager extends TDSObject
{
	public static final String SCCS_ID = 
	    "@(#) %full_filespec:TDSExternalRelationshipManager.java!14:java:1 %";

	private static TDSExternalRelationshipManager instance = null; 
	private static volatile boolean initTDSExternalRelationshipManager = false;
	private static Object initMutex = new Object();
	private Object initMutexAppRepository = new Object();
	private Object writeMutexExternalObject = new Object();
	private Object writeMutexExternalRelationshipObject = new Object();

	private TDSExternalRelationshipManager() {
	}

	/**
	 * Creates the single instance on first use. The null check inside initMutex keeps two racing
	 * first callers from building two instances.
	 */
	public static TDSExternalRelationshipManager getInstance() {
		if (!initTDSExternalRelationshipManager) {
			synchronized (initMutex) {
				if (instance == null) {
					instance = new TDSExternalRelationshipManager();
					initTDSExternalRelationshipManager = true;
				}
			}
		}
		return instance;
	}

	/**
	 * This will create an External Relationship.
	 * @param ctx        The LDAP context
	 * @param urnA       The URN of the first object for which the relationship needs to be created.
	 *                   This should always be the related object in the created relationship.
	 * @param objDescA   The descriptive text of the first end type object
	 * @param objContextA The context in which the first object in the relationships' objectURN is 
	 * unique. It is the name of the repository which owns this object
	 * e.g. "DOORS 7.0". If the object has global context, set this to null.
	 * @param urnB       The URN of the second object for which the relationship needs to be created.
	 * @param objDescB   The descriptive text of the second end type object
	 * @param objContextB The context in which the second object in the relationships' objectURN is 
	 * unique. It is the name of the repository which owns this object
	 * e.g. "DOORS 7.0". If the object has global context, set this to null.
	 * @param relType    The type of Relationship object. e.g. ISLINKED
	 * @param relContext The name of the owning application creating the relationship
	 * @return The created / updated TDSExternalRelationshipObject
	 * @throws TDSExternalRelationshipException
	 * @throws NamingException
	 */
	public TDSExternalRelationshipObject createExternalRelationship(LdapContext ctx,
																		 				 String urnA,
																		 				 String objDescA, 
																		 				 String objContextA,
																		 				 String urnB,
																		 				 String objDescB,
																		 				 String objContextB,
																		 				 RDSRelationshipTypeObject relType,
																		 				 String relContext)
											throws NamingException, TDSExternalRelationshipException
	{
		TDSExternalRelationshipObject rObj = null;
		TDSExternalObject objA = null;
		TDSExternalObject objB = null;
		// The relationship type is checked before any external object is bound, so a bad type
		// leaves nothing behind in the directory.
		if(relType == null || relType.getRelationshipTypeId() == null || relType.getRelationshipTypeId().trim().equals("")) {
			_log.severe(CurrentLocaleProperties.getString("RDS_ER_NULL_REL_TYPE"));
			throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_NULL_REL_TYPE"));
		}
		// Both URNs are checked here, before objA is created, so a blank urnB cannot leave a bound
		// objA without a relationship.
		if(urnA == null || urnA.trim().equals("") || urnB == null || urnB.trim().equals("")) {
			_log.severe(CurrentLocaleProperties.getString("TDS_ER_NULL_RELATIONSHIP_OBJECT"));
			throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("TDS_ER_NULL_RELATIONSHIP_OBJECT"));
		}
		// Both ends must exist before the relationship is bound, because the relationship entry is
		// built from their UUIDs.
		objA = createExternalObject(ctx, urnA, objDescA, objContextA);	
		objB = createExternalObject(ctx, urnB, objDescB, objContextB);
		rObj = createRelationshipObject(ctx, relType.getRelationshipTypeId(), objA.getUUID(), objB.getUUID(), relContext);
			// The repository id of each end is derived from its URN, the same way
			// createExternalObject derives it.
			rObj.addExternalObjectDetails(ctx, urnA, objContextA, TDSExternalRelationshipUtil.getRepositoryIdFromObjectUrn(urnA), 
				 																urnB, objContextB, TDSExternalRelationshipUtil.getRepositoryIdFromObjectUrn(urnB));
		
		return rObj;
	}

	/**
	 * This will return name-enumeration of external relationship objects 
	 * on which the repository id is involved in the relationships.
	 * For this add, update and delete should use the standard methods.
	 *  
	 * @param ctx - LDAP Context
	 * @param objectrepositoryID - Repository Id of the repository (e.g "Rhino/17465838||MED" )
	 * @param objectCtx - Object Context.
	 * @return NamingEnumeration
	 * @throws NamingException
	 * @throws TDSExternalRelationshipException
	 */

	public TDSNamingEnumeration search(LdapContext ctx, String objectrepositoryID, String objectCtx)
	throws javax.naming.NamingException, TDSExternalRelationshipException { 
		
		if (objectrepositoryID == null || objectrepositoryID.trim().equals("")) {
			throw new TDSExternalRelationshipException
				(CurrentLocaleProperties.getString("TDS_ER_SEARCH_NULL_REPOSITORY_ID"));
		}
		_log.info("Repository Id in search External Relationship: " + objectrepositoryID);
		_log.info("Object context in search External Relationship: " + objectCtx);
		Vector recordsEnumVect=new Vector();

		// Results are appended to this wrapper, so callers get an empty enumeration, never null,
		// when the helper finds nothing.
		TDSNamingEnumeration recordsEnum=new TDSNamingEnumeration(recordsEnumVect);
		NamingEnumeration tempEnum = null; 
		 
			tempEnum = TDSExtRelationshipHelper.searchRelationshipOnRepositoryId(ctx,
				 																					objectrepositoryID,
																									objectCtx);
			if(tempEnum != null) {
				recordsEnum.append(tempEnum);
			}
		_log.info("Completed search on External Relationships in given repository " + objectrepositoryID + " and object context " + objectCtx);
		return recordsEnum;
	}

	/**
	 * <li> This will return a name-enumeration of TDSExternalRelationshipObject.
	 * <li>This method is to be used to search / get external relationships.
	 * <li>For add, update and delete operations, the standard methods should be used.
	 * @param objectURNs Vector containing List of URN of objects for which the Relationships are needed.
	 */
	public TDSNamingEnumeration search(LdapContext ctx, Vector<String> objectURNs)
  																throws NamingException, TDSExternalRelationshipException
	{
		// Only a null vector is rejected. An empty vector is passed on to the helper, and
		// getLinkDescriptions relies on that when its URN is null.
		if(objectURNs == null) {
			throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("TDS_ER_SEARCH_NULL_OBJECT_URN"));
		}
		Vector recordsEnumVect=new Vector();
		TDSNamingEnumeration recordsEnum=new TDSNamingEnumeration(recordsEnumVect);
		NamingEnumeration tempEnum = null; 
		tempEnum = TDSExtRelationshipHelper.searchRelationshipOnObjectURNs(ctx, objectURNs);
		
		if(tempEnum != null) {
			recordsEnum.append(tempEnum);
		}
		_log.info("Completed search of External Relationships associated with the given list of objects");
		return recordsEnum;
	}

	/**
	 * This will remove the relationship identified by the given relationship URN,
	 * or only mark it for delete.
	 * @param ctx LdapContext object
	 * @param relationshipURN urn of the relationship.
	 * @param markOnly true to only mark the relationship for delete instead of unbinding it.
	 * @throws NamingException
	 * @throws TDSExternalRelationshipException
	 */
	public void removeExternalRelationship(LdapContext ctx, String relationshipURN, boolean markOnly)
												throws NamingException, TDSExternalRelationshipException
	{
		if(relationshipURN == null || relationshipURN.trim().equals("")) {
			throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("TDS_ER_REMOVE_NULL_RELATIONSHIP_URN"));
		}
		_log.info("URN of the External Relationship to be deleted: " + relationshipURN);
		// The relationship id is the last ':'-separated part of the URN.
		String relationshipID=relationshipURN.substring(relationshipURN.lastIndexOf(":")+1);
		_log.info("Relationship Id of the External Relationship to be deleted: " + relationshipID);
			
		try {
			// Lookup and unbind or mark happen under the same lock that the notify methods use, so
			// these writes do not interleave within this instance.
			synchronized(writeMutexExternalRelationshipObject) {
				TDSExternalRelationshipObject tdsextobj =
					TDSExtRelationshipHelper.getTDSExtRelationshipObjectWithRelId(ctx, relationshipID);
				// An unknown relationship id is ignored without an exception.
				if(tdsextobj != null) {
					if(!markOnly) {
						ctx.unbind(tdsextobj.getDN());
					} else {
						TDSExtRelationshipHelper.markRelationshipForDelete(ctx, tdsextobj);
					}
				}
			}
		}
		catch(NamingException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method should be called by the RDS in case of addition, modification, 
	 * deletion of objects or, when an object owned by RDS is updated in LDAP.
	 */
	public void notifyExternalRelationshipChanges(LdapContext ctx,
																		String objectrepositoryID,
		  																String objectCtx)
	throws javax.naming.NamingException, TDSExternalRelationshipException { 
		
		if (objectrepositoryID == null || objectrepositoryID.trim().equals("")) {
			throw new TDSExternalRelationshipException
				(CurrentLocaleProperties.getString("TDS_ER_NOTIFY_NULL_REPOSITORY_ID"));
		}
		_log.info("Repository Id in removeExternalRelationship: " + objectrepositoryID);
		_log.info("Object context in removeExternalRelationship: " + objectCtx);

	 	// Every relationship found for the repository is only marked for delete here, never
	 	// unbound.
	 	synchronized(writeMutexExternalRelationshipObject) {
			NamingEnumeration tempEnum = TDSExtRelationshipHelper.searchRelationshipOnRepositoryId(ctx,
		 																									objectrepositoryID,
																											objectCtx);
			while(tempEnum.hasMore()) {
				SearchResult result = (SearchResult)tempEnum.next();
				TDSExtRelationshipHelper.markRelationshipForDelete(ctx, (TDSExternalRelationshipObject)result.getObject());
			}
			tempEnum.close();
		}
	}

	/**
	 * This method should be called by the RDS in case of addition, modification, 
	 * deletion of objects or, when an object owned by RDS is updated in LDAP.
	 * @param objectURNs Vector containing List of URN of objects
	 */
	public void notifyExternalRelationshipChanges(LdapContext ctx,
																					Vector<String> objectURNs)
																		throws NamingException, TDSExternalRelationshipException
	{
		if(objectURNs == null) {
			throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("TDS_ER_NOTIFY_NULL_OBJECT_URN"));
		}
		TDSExtRelationshipHelper.getTDSExternalObjects(ctx, objectURNs);
		synchronized(writeMutexExternalRelationshipObject) {
			NamingEnumeration tempEnum = TDSExtRelationshipHelper.searchRelationshipOnObjectURNs(ctx,
																								objectURNs);
			while(tempEnum.hasMore()) {
				SearchResult result = (SearchResult)tempEnum.next();
				TDSExtRelationshipHelper.markRelationshipForDelete(ctx, (TDSExternalRelationshipObject)result.getObject());
			}
			tempEnum.close();
		}
	}

	/**
	 * This will create / update internal repository of ER.
	 */
	private TDSExternalRelationshipObject createRelationshipObject(
														LdapContext ctx, String typeId, String uuidA, String uuidB, String relContext)
													throws NamingException,
																	 TDSExternalRelationshipException
	{
		// The DN comes from the new object itself. JNDI bind fails with a NamingException if an
		// entry with that name already exists.
		TDSExternalRelationshipObject rObj = new TDSExternalRelationshipObject(typeId, uuidA, uuidB, relContext);
		ctx.bind(rObj.getDN(), rObj);
		return rObj;
	}

	/**
	 * This will create / update objects to the internal repository of ER.
	 */
	private TDSExternalObject createExternalObject(LdapContext ctx, String objURN, String objDesc, String objContext)
		throws TDSExternalRelationshipException, NamingException
	{
		TDSExternalObject extObj = null;
		TDSApplicationRepository extApp = null;
		if(objURN == null || objURN.trim().equals("")) {
			_log.severe("Encountered Null/blank object URN while creating External Object");
			throw new TDSExternalRelationshipException
				(CurrentLocaleProperties.getString("TDS_ER_CREATE_NULL_OBJECT_URN"));
		}
		_log.info("Creating External object with the given URN: " + objURN);
		// Now create TDSExternalObject.
		String repositoryID = TDSExternalRelationshipUtil.getRepositoryIdFromObjectUrn(objURN);
		_log.info("Repository Id in createExternalObject is: " + repositoryID);
		// The first lookup is done without the lock so existing repositories cost no locking. The
		// repeat inside the lock makes concurrent callers for the same new repository bind it only
		// once.
		extApp = TDSExtRelationshipHelper.getTDSApplicationRepository(ctx, repositoryID);
		if(extApp == null) {
			synchronized(initMutexAppRepository) {
				extApp = TDSExtRelationshipHelper.getTDSApplicationRepository(ctx,
																											 repositoryID);
				if(extApp == null) {
					_log.info("Creating Application Repository with Id: " + repositoryID);
					extApp = new TDSApplicationRepository(repositoryID);
					try {
						ctx.bind(extApp.getDN(), extApp);
					}
					catch(NamingException e) {
						e.printStackTrace();
						throw e;
					}
				}
			}
		}
		// Lookup and bind share one lock so two callers with the same URN cannot both bind a new
		// external object.
		synchronized(writeMutexExternalObject) {
			extObj = TDSExtRelationshipHelper.getTDSExternalObject(ctx, objURN);	
			if(extObj == null) {
				extObj = new TDSExternalObject(objURN, objDesc, objContext);
				// The external object is filed under its application repository entry, e.g.
				// "tdsFullyQualifiedObjectId=<uuid>,<repository DN>".
				String extObjDN = "tdsFullyQualifiedObjectId" + "=" +
					extObj.getUUID() + "," +
						extApp.getDN();
						extObj.setDN(extObjDN);
						try {
							ctx.bind(extObjDN, extObj);
						}
						catch(NamingException e) {
							e.printStackTrace();
							throw e;
						}
			}
			else {
				// updateExternalObject takes writeMutexExternalObject again. Java monitors are
				// reentrant, so this thread does not block on itself.
				extObj = updateExternalObject(ctx, objURN, objDesc, objContext);
			}
		}
		_log.info("Created External Object with URN: " + objURN);
		return extObj;
	}

	/**
	 * Update an external object
	 * @param ctx LDAP context
	 * @param objURN Object urn of the External object
	 * @param objDesc Descriptive text of the object
	 * @param objContext Object Context
	 * @return The TDSExternalObject after update
	 * @throws NamingException
	 * @throws TDSExternalRelationshipException
	 */
	private TDSExternalObject updateExternalObject(LdapContext ctx, String objURN, String objDesc,
																								 String objContext) throws
 							 NamingException, TDSExternalRelationshipException
	{
	  TDSExternalObject extObj = null;
		synchronized(writeMutexExternalObject) {
			extObj = TDSExtRelationshipHelper.getTDSExternalObject(ctx, objURN);			

			boolean updateDesc = false;
			boolean updateContext = false;

			// Only attributes whose stored value differs from the requested one are sent to the
			// directory.
			if(!(TDSExternalRelationshipUtil.areEqual(extObj.getAttributeIdVal("tdsExternalObjectDescription"), objDesc))) {
				updateDesc = true;
			}

			if(!(TDSExternalRelationshipUtil.areEqual(extObj.getAttributeIdVal("tdsExternalObjectContext"), objContext))) {
				updateContext = true;
			}

			if(updateDesc || updateContext) {
				// mi first counts the changed attributes to size the array. For example, if only
				// the context changed, mi is 1 and the array holds just contextItem.
				int mi = 0;
				ModificationItem descItem = null;
				ModificationItem contextItem = null;
				if(updateDesc) {
					descItem = new ModificationItem(
						DirContext.REPLACE_ATTRIBUTE,
						new BasicAttribute("tdsExternalObjectDescription",objDesc));
					mi++;
				}
				if(updateContext) {
					contextItem = new ModificationItem(
						DirContext.REPLACE_ATTRIBUTE,
						new BasicAttribute("tdsExternalObjectContext", objContext));
					mi++;
				}
				ModificationItem[] extAttrMods = new ModificationItem[mi];
				// mi is reused as the fill index, so the description item, when present, always
				// comes before the context item.
				mi = 0;
				if(updateDesc) {
					extAttrMods[mi] = descItem;
					mi++;
				}
				if(updateContext) {
					extAttrMods[mi] = contextItem;
				}
				ctx.modifyAttributes(extObj.getDN(), extAttrMods);
				// The object is read again so the returned object carries the values now stored in
				// the directory.
				extObj = TDSExtRelationshipHelper.getTDSExternalObject(ctx, objURN);			
			}
			return extObj;
		}

	}

	/**
	 * This will return all the descriptions for links connected to the given object.
	 * @param ctx LdapContext
	 * @param objectURN Urn of the object whose description is to be found.
	 * @return Vector of LinkDescription objects 
	 */
	public Vector<LinkDescription> getLinkDescriptions(LdapContext ctx, String objectURN)
   			throws TDSExternalRelationshipException, NamingException
	{
		Vector<String> objectUrns = new Vector<String>();
		// A null URN yields an empty list rather than an exception, and the search then runs with
		// no URNs.
		if (objectURN != null) {
			objectUrns.add(objectURN);
		}
		Vector<LinkDescription> linkDesc = new Vector<LinkDescription>();
		TDSNamingEnumeration enumRel = search(ctx, objectUrns);
		TDSExternalRelationshipObject relObj = null;
		TDSExternalObject extObjA = null;
		TDSExternalObject extObjB = null;
		TDSExternalObject extObjToDisplay = null;
		String linkDescription = "";
		while(enumRel.hasMore()) {
			relObj = (TDSExternalRelationshipObject)enumRel.next();
			extObjA = relObj.getExternalObjectA(ctx);
			extObjB = relObj.getExternalObjectB(ctx);
			RDSEndTypeObject extEndObj = null;
			// These are reset on every pass so values from the previous relationship never leak
			// into this one.
			extObjToDisplay = null;
			linkDescription = "";
			// URNs match case-insensitively. The other end is shown with the description of that
			// other end's type, e.g. end B's type when the given object is end A.
			if(extObjA != null && extObjA.getObjectURN().equalsIgnoreCase(objectURN)) {
				extObjToDisplay = extObjB;
				extEndObj = relObj.getEndTypeB(ctx);
				if(extEndObj != null) {
					linkDescription = extEndObj.getAttributeIdVal("rdsEndDescription");
				} else {
					_log.severe("Cound not find end type of related object for: " + objectURN);
				}
			} else if(extObjB != null && extObjB.getObjectURN().equalsIgnoreCase(objectURN)) {
				extObjToDisplay = extObjA;
				extEndObj = relObj.getEndTypeA(ctx);
				if(extEndObj != null) {
					linkDescription = extEndObj.getAttributeIdVal("rdsEndDescription");
				} else {
					_log.severe("Cound not find end type of related object for: " + objectURN);
				}
			} else {
				_log.severe("Could not find object with objectUrn: " + objectURN);
			}
			// Relationships where neither end matches, or where the other end could not be loaded,
			// are logged and left out of the result.
			if(extObjToDisplay != null) {
				linkDesc.add(new LinkDescription(objectURN, extObjToDisplay.getObjectURN(), extObjToDisplay.getAttributeIdVal("tdsExternalObjectDescription"), linkDescription, relObj));
			} else {
				_log.severe("Could not find related object for " + objectURN);
			}
		}
		return linkDesc;
	}
}
