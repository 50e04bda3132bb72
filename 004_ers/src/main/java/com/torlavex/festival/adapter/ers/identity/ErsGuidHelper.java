/*
 * Builds and takes apart ErsGuid identifiers. To build one, it fills an ErsGuid.GuidParts record
 * (type code, database id, version and a map from field codes to values) and passes it to the
 * ErsGuid constructor. To read one, it runs ErsGuid.deconstruct on the guid's string and reads the
 * fields back. Public make, create and derive factories lead into overloaded constructGuidInternal
 * and baseline helpers, which first resolve a database id from a repository Guid (cast to ErsGuid)
 * or from a Urn (through UrnUtils). Numeric atoms are left-padded to eight characters, and
 * versions carry an "ff" prefix. The instance methods implement GuidHelper and delegate type tests
 * to ErsGuid; the only shared state is a static map read by getDerivedGuid.
 */
package com.torlavex.festival.adapter.ers.identity;

import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidHelper;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.util.UrnUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ErsGuidHelper implements GuidHelper {

	
	private static final String COMMENTS_DCN_NAME = "comments";
	private static final String DISCUSIONS_DCN_NAME = "discussions";
	private static final String INDICATOR_MAP_NAME = "indicator-map";
	
	/**
	 * Maps a derived type code to the fixed text that getDerivedGuid writes as the value of that
	 * type's own field.
	 */
	private static Map<Object, String> objectTypeToStateComponentName;
	
	static {		
		// Filled once during class initialisation; no shown method changes it afterwards.
		objectTypeToStateComponentName = new HashMap<Object, String>();
		
		objectTypeToStateComponentName.put("ca", COMMENTS_DCN_NAME);
		objectTypeToStateComponentName.put("c7", DISCUSIONS_DCN_NAME);
		objectTypeToStateComponentName.put("cb", INDICATOR_MAP_NAME);
	}
	
	public static Guid createCommentGuid(
		final Guid repositoryGuid,
		final String moduleIndex)
	{
		// Each call gives a distinct guid even for identical arguments, because createGuidInternal
		// stores a fresh random UUID.
		return createGuidInternal(repositoryGuid, moduleIndex, "31");
	}

	public static Guid createDiscussionGuid(
			final Guid repositoryGuid,
			final String moduleIndex)
	{
		return createGuidInternal(repositoryGuid, moduleIndex, "30");
	}

	private static Guid createGuidInternal(
			final Guid repositoryGuid,
			final String moduleIndex,
			final String objectType)
	{
		// The database id comes from a cast of repositoryGuid, so a Guid that is not an ErsGuid
		// fails here with ClassCastException. The module index goes under "21" and the UUID text
		// goes under the type code itself. A null second constructor argument marks the guid as
		// built from scratch; getDerivedGuid passes the source string instead.
		ErsGuid.GuidParts parts = getCommonGuidParts(objectType);
		parts.databaseId = ((ErsGuid) repositoryGuid).getDatabaseId();
		parts.fields.put("21", moduleIndex);
		parts.fields.put(objectType, getGetUUID().toString());
		return new ErsGuid(parts, null);
	}

	
	static public Guid deriveCommentsSetGuid(final Guid sourceGuid)
	{
		return getDerivedGuid(sourceGuid, "ca");
	}
	
	public static Guid deriveDiscussionsObjectSetGuid(final Guid sourceGuid)
	{
		return getDerivedGuid(sourceGuid, "c8");
	}

	public static Guid deriveDiscussionsObjectSetLocatorGuid(final Guid sourceGuid)
	{
		return getDerivedGuid(sourceGuid, "c7");
	}
	
	public static Guid deriveDiscussionsIndicatorMapGuid(final Guid sourceGuid)
	{
		return getDerivedGuid(sourceGuid, "cb");
	}

	/**
	 * Keeps the source's database id and "21" field. For a source of type "23" it copies the "28"
	 * field, which holds the padded absolute number. For any other source it copies the value
	 * stored under the source's own type code. Example: a source of type "30" with fields {21: m,
	 * 30: x}, derived with "ca", gives type "ca" with fields {21: m, 30: x, ca: "comments"}.
	 */
	private static Guid getDerivedGuid(
		final Guid sourceGuid, final String objectType)
	{
		ErsGuid.GuidParts sourceParts = ErsGuid.deconstruct(sourceGuid.toString());
		ErsGuid.GuidParts parts = new ErsGuid.GuidParts();
		parts.type = objectType;
		// Copy the rest from the sourceGuid
		parts.databaseId = sourceParts.databaseId;
		parts.fields.put("21", sourceParts.fields.get("21"));
		if ("23".equals(sourceParts.type)) {
			parts.fields.put("28", sourceParts.fields.get("28"));
		} else {
			parts.fields.put(sourceParts.type, sourceParts.fields.get(sourceParts.type));
		}
		// set the state component.
		parts.fields.put(objectType, objectTypeToStateComponentName.get(objectType));
		return new ErsGuid(parts, sourceGuid.toString());
	}

	public static String getModuleIndex(final Guid guid)
	{
		ErsGuid.GuidParts sourceParts = ErsGuid.deconstruct(guid.toString());
		// Returns the "21" text exactly as stored, with no parsing; this is null when the field is
		// absent.
		return sourceParts.fields.get("21");
	}

	public static int getAbsNo(final Guid guid)
	{
		// The "28" field holds hex text, so "0000001a" parses to 26. An absent or non-hex field
		// makes parseInt throw NumberFormatException.
		ErsGuid.GuidParts sourceParts = ErsGuid.deconstruct(guid.toString());
		String moduleIndex = sourceParts.fields.get("28");
		return Integer.parseInt(moduleIndex, 16);
	}

	public static String getObjectId(final Guid guid)
	{
		ErsGuid.GuidParts sourceParts = ErsGuid.deconstruct(guid.toString());
		// Returns whatever is stored under the guid's own type code: the UUID text for
		// createCommentGuid guids, or objectTypeIdentifier for guids from makeDiscussionGuid.
		return sourceParts.fields.get(sourceParts.type);
	}

	public static boolean isDiscussionGuid(final Guid guid)
	{
		ErsGuid.GuidParts sourceParts = ErsGuid.deconstruct(guid.toString());
		// "30" is the type written by both createDiscussionGuid and makeDiscussionGuid.
		return sourceParts.type.equals("30");
	}

	public static boolean isSynthesised(final Guid guid)
	{
		// Returns true for "ca", "c8" and "c7". The other derived type, "cb" from
		// deriveDiscussionsIndicatorMapGuid, falls through to false, like every non-derived type.
		ErsGuid.GuidParts sourceParts = ErsGuid.deconstruct(guid.toString());
		if (sourceParts.type.equals("ca")) {
			return true;
		}
		else if (sourceParts.type.equals("c8")) {
			return true;
		}
		else if (sourceParts.type.equals("c7")) {
			return true;
		}
		else
			return false;
	}

	public int getLinkTargetAbsoluteNumber(final Guid linkGuid )
	{
		ErsGuid.GuidParts sourceParts = ErsGuid.deconstruct(linkGuid.toString() );
		// Link fields hold hex text: "c1"/"c2" are the source module and number, and "c3"/"c4" are
		// the target module and number. This method parses "c4" base 16.
		String absNo = sourceParts.fields.get("c4");
		return Integer.parseInt(absNo, 16);
	}

	public Guid getLinkSource( final Guid linkGuid )
	{
		ErsGuid.GuidParts linkParts = ErsGuid.deconstruct(linkGuid.toString() );
		String moduleIndex = linkParts.fields.get("c1");
		String absNo = linkParts.fields.get("c2");
		// The link guid serves as the repository, so the result shares its database id. It is an
		// unversioned object guid whose "28" field holds the padded "c2" value.
		return makeObjectGuid(linkGuid, moduleIndex, absNo );
	}
	
	public Guid getLinkTargetModuleGuid(final Guid linkGuid )
	{
		ErsGuid.GuidParts sourceParts = ErsGuid.deconstruct(linkGuid.toString() );
		String moduleIndex = sourceParts.fields.get("c3");
		// Drops the first two characters of the link version, which are the "ff" prefix written by
		// this class, then pads and re-prefixes. For example, "ff1a" becomes "1a", then
		// "ff0000001a". A null "cd" baseline gives a plain module guid; otherwise the result is a
		// baselined one.
		String versionNumber = sourceParts.version.substring(2, sourceParts.version.length());
		String baseline =  sourceParts.fields.get("cd");
		return makeVersionedModuleGuid(linkGuid, moduleIndex, "ff" + padGuidAtom(versionNumber).toString(), baseline );
	}
	
	public int getLinkSourceAbsoluteNumber(final Guid linkGuid )
	{
		ErsGuid.GuidParts sourceParts = ErsGuid.deconstruct(linkGuid.toString() );
		String absNo = sourceParts.fields.get("c2");
		return Integer.parseInt(absNo, 16);
	}
	
	public Guid getLinkTarget(final Guid linkGuid )
	{
		ErsGuid.GuidParts linkParts = ErsGuid.deconstruct(linkGuid.toString() );
		String moduleIndex = linkParts.fields.get("c3");
		String absNo = linkParts.fields.get("c4");
		return makeObjectGuid(linkGuid, moduleIndex, absNo);
	}
	
	public Guid getLinkSourceModuleGuid(final Guid linkGuid )
	{
		ErsGuid.GuidParts sourceParts = ErsGuid.deconstruct(linkGuid.toString() );
		String moduleIndex = sourceParts.fields.get("c1");
		// The mirror of getLinkTargetModuleGuid for the source side, reading "c1" and the "cc"
		// baseline field instead.
		String versionNumber = sourceParts.version.substring(2, sourceParts.version.length());
		String baseline =  sourceParts.fields.get("cc");
		return makeVersionedModuleGuid(linkGuid, moduleIndex, "ff" + padGuidAtom(versionNumber).toString(), baseline);
	}

	
	
	static private ErsGuid.GuidParts getCommonGuidParts(final String objectType)
	{
		// Only the type is set here; every caller then fills the database id and fields itself.
		ErsGuid.GuidParts parts = new ErsGuid.GuidParts();
		parts.type = objectType;
		return parts;
	}
	
	static private UUID getGetUUID()
	{
		return UUID.randomUUID();
	}
	
	/**
	 * Deconstructs getObjectId() rather than toString(). For a "2a" guid, the number is turned
	 * into lowercase hex before padding, so 26 becomes "1a" and then "0000001a" under "28". For a
	 * "21" guid, ErsGuid.getObject does the work. Any other type throws InternalException.
	 */
	public static Guid makeObjectGuid(final Guid moduleGuid, final Integer absoluteNo) {
		ErsGuid.GuidParts parts = ErsGuid.deconstruct(moduleGuid.getObjectId());
		if (parts.type.equals("2a")) {
			return makeBaselinedObjectGuid(moduleGuid, Integer.toHexString(absoluteNo));
		} else if (parts.type.equals("21")) {
			return ((ErsGuid) moduleGuid).getObject(absoluteNo);
		} else {
			throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, "invalid Guid type: "+parts.type);
		}
	}

	/**
	 * Unlike object guids, discussion and comment guids store objectTypeIdentifier under their
	 * type code and the padded absolute number under "23", not "28".
	 */
	public static Guid makeDiscussionGuid(final Guid repositoryGuid, final String moduleIndex, final String absNo, final String objectTypeIdentifier) {
		// repositoryGuid has module set to zero
		return constructGuidInternal(repositoryGuid, moduleIndex, absNo, "30", objectTypeIdentifier);
	}
	
	public static Guid makeDiscussionGuid(final Urn repositoryUrn, final String moduleIndex, final String absNo, final String objectTypeIdentifier) {
		// repositoryGuid has module set to zero
		return constructGuidInternal(repositoryUrn, moduleIndex, absNo, "30", objectTypeIdentifier);
	}
	
	public static Guid makeCommentGuid(final Guid repositoryGuid, final String moduleIndex, final String absNo, final String objectTypeIdentifier) {
		// repositoryGuid has module set to zero
		return constructGuidInternal(repositoryGuid, moduleIndex, absNo, "31", objectTypeIdentifier);
	}

	public static Guid makeCommentGuid(final Urn repositoryUrn, final String moduleIndex, final String absNo, final String objectTypeIdentifier) {
		// repositoryGuid has module set to zero
		return constructGuidInternal(repositoryUrn, moduleIndex, absNo, "31", objectTypeIdentifier);
	}

	/**
	 * Produces type "23" with the module under "21" and the padded number under "28", and no
	 * version.
	 */
	public static Guid makeObjectGuid(final Guid repositoryGuid, final String moduleIndex,
			final String absNo) {
		// repositoryGuid has module set to zero
		return constructGuidInternal(repositoryGuid, moduleIndex, absNo, "23");
	}

	public static Guid makeObjectGuid(final Guid repositoryGuid, final String moduleIndex,
			final String absNo, final int version) {
		// repositoryGuid has module set to zero
		return constructGuidInternal(repositoryGuid, moduleIndex, absNo, "23", version);
	}

	public static Guid makeObjectGuid(final Urn repositoryUrn, final String moduleIndex, final String absNo, final int version) {
		// repositoryGuid has module set to zero
		return constructGuidInternal(repositoryUrn, moduleIndex, absNo, "23", version);
	}

	/**
	 * Uses "ffffffff" as the absolute number, already eight characters, so "28" holds it
	 * unchanged.
	 */
	public static Guid makeModuleGuid(final Guid repositoryGuid, final String moduleIndex)
	{
		// repositoryGuid has module set to zero the container part is put in as the module.
		return constructGuidInternal(repositoryGuid, moduleIndex, "ffffffff", "21");
	}

	public static Guid makeModuleGuid(final Urn repositoryUrn, final String moduleIndex, final int version)
	{
		// repositoryGuid has module set to zero the container part is put in as the module.
		return constructGuidInternal(repositoryUrn, moduleIndex, "ffffffff", "21", version);
	}

	/**
	 * Produces type "2a" with the module under "21" and the baseline index under "2a"; no absolute
	 * number or version.
	 */
	public static Guid makeBaselineGuid(final Urn repositoryUrn, final String moduleIndex,
			final String baselineIndex)
	{
		return constructBaselineModuleGuidInternal(repositoryUrn, moduleIndex, baselineIndex);
	}
	
	public static Guid makeBaselineGuid(final Guid baselineObjectGuid)
	{
		return constructBaselineModuleGuidInternal(baselineObjectGuid);
	}

	/**
	 * Produces type "23" carrying "21", "2a" and a padded "28", so the result still records which
	 * baseline it belongs to.
	 */
	public static Guid makeBaselinedObjectGuid(final Urn repositoryUrn, final String moduleIndex, final String baselineIndex,
			final String absNo)
	{
		return constructBaselineGuidInternal(repositoryUrn, moduleIndex, baselineIndex, absNo);
	}
	
	public static Guid makeBaselinedObjectGuid(final Guid baselineGuid, final String absNo)
	{
		return constructBaselineObjectGuidInternal(baselineGuid, absNo);
	}
	
	public static Guid makeViewGuid( final Guid repositoryID, final String moduleNumber, final String viewId ) {
		// A null absNo means no "23" field is written; viewId is stored under "1a", where
		// getViewId reads it back.
		return constructGuidInternal( repositoryID, moduleNumber, null, "1a", viewId);
	}
	
	public static Guid makeViewGuid( final Urn repositoryID, final String moduleNumber, final String viewId ) {
		return constructGuidInternal( repositoryID, moduleNumber, null, "1a", viewId);
	}
	
	public static Guid makeContainerGuid( final Guid repositoryID, final String folderIndex)
	{
		// Stores the folder index under "40"; no absolute number, module field or version is set.
		return constructGuidInternal(repositoryID, folderIndex, "40");
	}

	public static Guid makeContainerGuid(
			final Urn urn, final String moduleIdentifier, final int version) {
		return constructGuidInternal(urn, moduleIdentifier, "ffffffff", "40", version);
	}
	
	
	public static Guid makeDatabaseGuid(final Urn urn) {
		// Every field except the database id is fixed, so two calls with the same Urn build equal
		// parts.
		ErsGuid.GuidParts parts = getCommonGuidParts("01");
		parts.type = "01";
		parts.fields.put("01", "00000000");
		String databaseId = UrnUtils.getDatabaseIdFromUrn(urn);
		parts.databaseId = databaseId;
		return new ErsGuid(parts, null);
	}
	

	
	
	static private Guid constructGuidInternal(final Guid repositoryGuid,
			final String containerIndex,
			final String objectType)
	{
		ErsGuid.GuidParts parts = getCommonGuidParts( objectType );
		parts.type = objectType;
		parts.databaseId = ((ErsGuid) repositoryGuid).getDatabaseId();
		parts.fields.put(objectType, containerIndex);
		return new ErsGuid(parts, null);
	}

	/**
	 * The version is stored exactly as given, so callers must already have added the "ff" prefix
	 * and padding. Without a baseline the result is type "21" with "28" set to "ffffffff"; with
	 * one, it is type "2a" with the baseline under "2a".
	 */
	static private Guid makeVersionedModuleGuid(
			final Guid repositoryGuid,
			final String containerIndex,
			final String version,
			final String baseline)
	{
		ErsGuid.GuidParts parts = null;
		if(null == baseline) {
			parts = getCommonGuidParts( "21" );
			parts.fields.put("28", padGuidAtom("ffffffff").toString() );
		} else {
			parts = getCommonGuidParts( "2a" );
			parts.fields.put("2a", baseline);
		}
		parts.databaseId = ((ErsGuid) repositoryGuid).getDatabaseId();
		parts.fields.put("21", containerIndex);
		parts.version = version;
		return new ErsGuid(parts, null);
	}
	
	
	/**
	 * For type "23" the container goes under "21", the same field module guids use, so
	 * getModuleIndex works on both. Other types store it under their own code. A null absNo skips
	 * "28".
	 */
	static private Guid constructGuidInternal(final Guid repositoryGuid,
			final String containerIndex,
			final String absNo,
			final String objectType )
	{
		ErsGuid.GuidParts parts = getCommonGuidParts( objectType );
		parts.type = objectType;
		parts.databaseId = ((ErsGuid) repositoryGuid).getDatabaseId();
		// set the container
		if ("23".equals( objectType )) {
			parts.fields.put("21", containerIndex);
		} else {
			parts.fields.put(objectType, containerIndex);
		}
		if( null != absNo )
		{
			parts.fields.put("28", padGuidAtom(absNo).toString());
		}
		return new ErsGuid(parts, null);
	}

	static private Guid constructGuidInternal(final Guid repositoryGuid,
									   final String containerIndex,
									   final String absNo,
									   final String objectType, final int version )
	{
		// Resolves the database id from the repository guid, then hands off to the String-based
		// variant so both entry points build identical parts.
		String databaseId = ((ErsGuid) repositoryGuid).getDatabaseId();
		return constructGuidInternal( databaseId, containerIndex, absNo, objectType, version);
	}

	static private Guid constructGuidInternal(final Urn repositoryUrn,
			final String containerIndex,
			final String absNo,
			final String objectType, final int version )
	{
		// Resolves the database id from the Urn, then hands off to the same String-based variant
		// used for Guid repositories.
		String databaseId = UrnUtils.getDatabaseIdFromUrn(repositoryUrn);
		return constructGuidInternal( databaseId, containerIndex, absNo, objectType, version);
	}
	
	static private Guid constructBaselineGuidInternal(final Urn repositoryUrn,
			final String containerIndex,
			final String baselineIndex,
			final String absNo)
	{
		String databaseId = UrnUtils.getDatabaseIdFromUrn(repositoryUrn);
		// Resolves the database id from the Urn, then builds a baselined object guid through the
		// String-based helper.
		return constructBaselineObjectGuidInternal(databaseId, containerIndex, baselineIndex, absNo);
	}
	
	static private Guid constructBaselineObjectGuidInternal(final Guid baselineGuid, final String absNo)
	{
		// Expects a baseline guid carrying the "21" and "2a" fields that
		// constructBaselineModuleGuidInternal writes; the new guid takes those two values plus the
		// padded absNo.
		ErsGuid.GuidParts guidParts = ErsGuid.deconstruct(baselineGuid.toString());
		return constructBaselineObjectGuidInternal(guidParts.databaseId, guidParts.fields.get("21"), guidParts.fields.get("2a"), absNo);
	}
	
	static private Guid constructBaselineModuleGuidInternal(final Guid baselineObjectGuid)
	{
		// Reverses constructBaselineObjectGuidInternal: it keeps "21" and "2a", drops "28" and
		// sets the type back to "2a".
		ErsGuid.GuidParts guidParts = ErsGuid.deconstruct(baselineObjectGuid.toString());
		return constructBaselineModuleGuidInternal(guidParts.databaseId, guidParts.fields.get("21"), guidParts.fields.get("2a"));
	}
	

	static private Guid constructBaselineModuleGuidInternal(final Urn repositoryUrn, final String containerIndex, final String baselineIndex)
	{
		// Resolves the database id from the Urn before building the baseline module guid.
		String databaseId = UrnUtils.getDatabaseIdFromUrn(repositoryUrn);
		return constructBaselineModuleGuidInternal(databaseId, containerIndex, baselineIndex);
	}
	
	static private Guid constructBaselineModuleGuidInternal(final String databaseId,
															final String containerIndex,
															final String baselineIndex)
	{
		ErsGuid.GuidParts parts = getCommonGuidParts( "2a" );
		parts.type = "2a";
		parts.databaseId = databaseId;
		parts.fields.put("21", containerIndex);
		parts.fields.put("2a", baselineIndex);
		return new ErsGuid(parts, null);
	}
	
	static private Guid constructBaselineObjectGuidInternal(final String databaseId,
			final String containerIndex,
			final String baselineIndex, final String absNo)
	{
		// Type "23" with all three fields; absNo is padded, but containerIndex and baselineIndex
		// are stored unpadded.
		ErsGuid.GuidParts parts = getCommonGuidParts( "23" );
		parts.type = "23";
		parts.databaseId = databaseId;
		parts.fields.put("21", containerIndex);
		parts.fields.put("2a", baselineIndex);
		parts.fields.put("28", padGuidAtom(absNo).toString() );
		return new ErsGuid(parts, null);
	}
	
	static private Guid constructGuidInternal(final String databaseId,
									   final String containerIndex,
									   final String absNo,
									   final String objectType, final int version )
	{
		// Same container and absolute-number rules as the unversioned Guid variant, with a version
		// added.
		ErsGuid.GuidParts parts = getCommonGuidParts( objectType );
		parts.type = objectType;
		parts.databaseId = databaseId;
		// As in deriveVersionAmendedGuidImpl, the int is turned into its lowercase hex text
		// before padding, so version 26 becomes "ff0000001a".
		parts.version = "ff" + padGuidAtom(Integer.toHexString(version)).toString();
		// set the container
		if ("23".equals( objectType )) {
			parts.fields.put("21", containerIndex);
		} else {
			parts.fields.put(objectType, containerIndex);
		}
		if( null != absNo )
		{
			parts.fields.put("28", padGuidAtom(absNo).toString());
		}
		return new ErsGuid(parts, null);
	}
	
	static private Guid constructGuidInternal(final Urn repositoryUrn,
			final String containerIndex,
			final String absNo,
			final String objectType, final String objectTypeIdentifier )
	{
		String databaseId = UrnUtils.getDatabaseIdFromUrn(repositoryUrn);
		return constructGuidInternal( databaseId, containerIndex, absNo, objectType, objectTypeIdentifier);
	}


	static private Guid constructGuidInternal(final Guid repositoryGuid,
			final String containerIndex,
			final String absNo,
			final String objectType, final String objectTypeIdentifier )
	{
		String databaseId = ((ErsGuid) repositoryGuid).getDatabaseId();
		return constructGuidInternal( databaseId, containerIndex, absNo, objectType, objectTypeIdentifier);
	}
	
	
	/**
	 * The module always goes under "21", whatever the type. objectTypeIdentifier sits under the
	 * type code, and a non-null absNo is padded under "23".
	 */
	static private Guid constructGuidInternal(final String databaseId,
			final String containerIndex,
			final String absNo,
			final String objectType, final String objectTypeIdentifier )
	{
		ErsGuid.GuidParts parts = getCommonGuidParts( objectType );
		parts.type = objectType;
		parts.databaseId = databaseId;
		parts.fields.put(parts.type, objectTypeIdentifier);
		// set the container
		parts.fields.put("21", containerIndex);
		if( null != absNo )
		{
			parts.fields.put("23", padGuidAtom(absNo).toString());
		}
		return new ErsGuid(parts, null);
	}

	
	///////////////////////////////////////////////////
	//
	//       Implementation of the GuidHelper interface
	//
	///////////////////////////////////////////////////
	
	public boolean isGuidADiscussion(final Guid guid) {
		return isDiscussionGuid(guid);
	}

	public boolean isGuidAContainer(final Guid guid) {

		// Asserts run only with -ea; otherwise a null guid fails at the instanceof branch with
		// NullPointerException from getClass().
		assert(guid != null);
		if (guid instanceof ErsGuid)
		{
			return((ErsGuid) guid).isContainer();
		}
		else
		{
			LogSystem.error (ErsGuidHelper.class, "ErsGuidHelper asked to compare with non-ErsGuid Guid");
			// Other Guid implementations are logged and rejected rather than answered with false;
			// the same pattern repeats in each type test below.
			throw new InternalException( InternalException.Reason.INVALID_GUID, guid.getClass() + ":" + guid.toString());
		}

	}

	public boolean isGuidADatabaseRoot(final Guid guid) {

		assert(guid != null);
		if (guid instanceof ErsGuid)
		{
			return((ErsGuid) guid).isDatabase();
		}
		else
		{
			LogSystem.error (ErsGuidHelper.class, "ErsGuidHelper asked to compare with non-ErsGuid Guid");
			throw new InternalException( InternalException.Reason.INVALID_GUID, guid.getClass() + ":" + guid.toString());
		}
	}

	public boolean isGuidAFolder(final Guid guid) {
		assert(guid != null);
		if (guid instanceof ErsGuid)
		{
			return((ErsGuid) guid).isFolder();
		}
		else
		{
			LogSystem.error (ErsGuidHelper.class, "ErsGuidHelper asked to compare with non-ErsGuid Guid");
			throw new InternalException( InternalException.Reason.INVALID_GUID, guid.getClass() + ":" + guid.toString());
		}

	}

	
	public boolean isGuidAModule(final Guid guid ) 
	{
		assert(guid != null);
		if (guid instanceof ErsGuid)
		{
			return((ErsGuid) guid).isModule();
		}
		else
		{
			LogSystem.error (ErsGuidHelper.class, "ErsGuidHelper asked to compare with non-ErsGuid Guid");
			throw new InternalException( InternalException.Reason.INVALID_GUID, guid.getClass() + ":" + guid.toString());
		}
	}


	public boolean isGuidALinkModule(final Guid guid) 
	{
		assert(guid != null);
		if (guid instanceof ErsGuid)
		{
			return((ErsGuid) guid).isLinkModule();
		}
		else
		{
			LogSystem.error (ErsGuidHelper.class, "ErsGuidHelper asked to compare with non-ErsGuid Guid");
			throw new InternalException( InternalException.Reason.INVALID_GUID, guid.getClass() + ":" + guid.toString());
		}
	}

	public boolean isGuidAnObject(final Guid guid) {
		assert(guid != null);
		if (guid instanceof ErsGuid)
		{
			return((ErsGuid) guid).isObject();
		}
		else
		{
			LogSystem.error (ErsGuidHelper.class, "ErsGuidHelper asked to compare with non-ErsGuid Guid");
			throw new InternalException( InternalException.Reason.INVALID_GUID, guid.getClass() + ":" + guid.toString());
		}

	}

	public boolean isGuidALink(final Guid guid) {
		assert(guid != null);
		if (guid instanceof ErsGuid)
		{
			return((ErsGuid) guid).isLink();
		}
		else
		{
			LogSystem.error (ErsGuidHelper.class, "ErsGuidHelper asked to compare with non-ErsGuid Guid");
			throw new InternalException( InternalException.Reason.INVALID_GUID, guid.getClass() + ":" + guid.toString());
		}

	}

	public boolean isGuidABaseline(final Guid guid) {
		assert(guid != null);
		if (guid instanceof ErsGuid)
		{
			return((ErsGuid) guid).isBaseline();
		}
		else
		{
			LogSystem.error (ErsGuidHelper.class, "ErsGuidHelper asked to compare with non-ErsGuid Guid");
			throw new InternalException( InternalException.Reason.INVALID_GUID, guid.getClass() + ":" + guid.toString());
		}

	}
	
	public boolean areBothInSameModule(final Guid first, final Guid second) {
		assert(first != null);
		assert(second != null);
		// Only the first argument is checked for type; the second goes unchecked to
		// isInSameModuleAs.
		if (first instanceof ErsGuid)
		{
			return((ErsGuid) first).isInSameModuleAs(second);
		}
		else
		{
			LogSystem.error (ErsGuidHelper.class, "ErsGuidHelper asked to compare with non-ErsGuid Guid");
			throw new InternalException( InternalException.Reason.INVALID_GUID, first.getClass() + ":" + first.toString());
		}
	
	}

	public Guid deriveVersionAmendedGuidImpl(final Guid guid, final long version) {

		ErsGuid.GuidParts sourceParts = ErsGuid.deconstruct(guid.toString());
		// %08x writes at least eight lowercase hex digits with zero padding: 26 gives
		// "ff0000001a". Values above 0xffffffff produce more digits, and a negative long is
		// formatted as its 16-digit two's complement. All other parts stay as deconstructed.
		sourceParts.version = String.format("ff%1$08x", version);
		return new ErsGuid(sourceParts, guid.toString());
	}
	
	/**
	 * Pad the atom parameter with leading 0 to make it 8 characters long.
	 * @param atom  The atom to pad.
	 * @return  The padded StringBuffer.
	 */
	public static StringBuffer padGuidAtom(String atom) {
		StringBuffer stringBuffer = new StringBuffer();
		// Adds 8 minus the length in zeros: "1a" gets six and becomes "0000001a". Atoms of eight
		// or more characters come back unchanged, not truncated. A null atom throws
		// NullPointerException here.
		for( int index = 8; index > atom.length(); index--) {
			stringBuffer.append("0");
		}
		stringBuffer.append(atom);
		return stringBuffer;
	}


	public String getDatabaseId(Guid guid) {
		// Casts without an instanceof check, so a Guid that is not an ErsGuid gives
		// ClassCastException instead of the InternalException used by the type tests.
		return ((ErsGuid) guid).getDatabaseId();
	}

	public boolean isGuidAView(Guid guid) {
		assert(guid != null);
		if (guid instanceof ErsGuid)
		{
			return((ErsGuid) guid).isView();
		}
		else
		{
			LogSystem.error (ErsGuidHelper.class, "ErsGuidHelper asked to compare with non-ErsGuid Guid");
			throw new InternalException( InternalException.Reason.INVALID_GUID, guid.getClass() + ":" + guid.toString());
		}
	}
	
	public String getViewId( Guid viewGuid ) {
		// A non-view ErsGuid yields null, while a Guid that is not an ErsGuid throws through
		// isGuidAView.
		if (isGuidAView( viewGuid ) )
		{
			ErsGuid.GuidParts guidParts = ErsGuid.deconstruct( viewGuid.toString() );
			return guidParts.fields.get( guidParts.type );
		} else {
			return null;
		}
	}

	


}
