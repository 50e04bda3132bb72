package com.torlavex.festival.adapter.ers.identity;

import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * The ERS representation of a GUID, which is a colon separated string in the following format:
 * 
 * AB: the platform prefix<br>
 * [dbid]: the database id<br>
 * [type]: the element type as two characters<br>
 * [key][value]: a field, the first two characters being the key and the rest the value<br>
 * ...   multiple fields<br>
 * [ff][versionId]: an optional version, the hex digits after "ff" denote the version of the object referenced<br>
 * 
 * Fields are kept sorted by key; a key may occur only once and at most one version may be present.
 */
@ThreadSafe
@Immutable
public class ErsGuid
    implements Guid {

    private static final long serialVersionUID = 1L;

    /*
     * Platform identifiers
     */
    public static final String TYPE_PREFIX = "AB";

    // Used to denote a string representing a version
    static final String VERSION_PREFIX = "ff";

    // Versions are returned as longs, NO_VERSION means the guid has no version
    private static final long NO_VERSION = -1;

    // Separator between the elements of a guid
    private static final char ELEMENT_SEP_CHAR = ':';

    private static final String ELEMENT_SEP_STR = ":";

    // Used as the absno of a module Guid
    static final String NO_ABS_NO = "ffffffff";

    // Guids containing this are rejected
    private static final String DOUBLE_DELIMITER = "::";

    // Buffer size
    private static final int DEFAULT_BUF_SIZE = 100;

    // The version given to a synthesised link guid
    private static final String SYNTHESISED_LINK_VERSION = VERSION_PREFIX + "1";

    /*
     * Fields set by all creation methods
     */
    private final String completeGuid;

    private final String objectId;

    private final String dbId;

    private final String objType;

    private final long versionNumber;

    /*
     * Keys for the object types and fields.
     */
    static final String TYPE_ROOT = "01";

    static final String TYPE_VIEW_ID = "1a";

    static final String TYPE_FOLDER_ID = "1f";

    static final String TYPE_MODULE_ID = "21";

    static final String TYPE_LINKMODULE_ID = "22";

    static final String TYPE_OBJECT = "23";

    static final String TYPE_ABSNO = "28";

    // Used for identifying a baseline object
    static final String TYPE_BASELINE = "2a";

    static final String TYPE_ATTRTYPE = "1b";

    static final String TYPE_SYNTH_CONTAINER = "40";

    static final String TYPE_SYNTHESISED_DATA_LAYER_LINK = "c0";

    static final String TYPE_SYNTH_SOURCE_MODULE = "c1";

    static final String TYPE_SYNTH_SOURCE_ABSNO = "c2";

    static final String TYPE_SYNTH_TARGET_MODULE = "c3";

    static final String TYPE_SYNTH_TARGET_ABSNO = "c4";

    static final String TYPE_SYNTH_LINK_MODULE = "c5";

    private static final String TYPE_SYNTHESISED_MULTI_ATTR_TYPE = "c6";

    static final String TYPE_DISCUSSION = "30";

    static final String TYPE_COMMENT = "31";

    static final String TYPE_SYNTHESISED_DISCUSSION_SET_LOCATOR = "c7";

    static final String TYPE_SYNTHESISED_DISCUSSION_SET = "c8";

    static final String TYPE_SYNTHESISED_COMMENT_SET = "ca";

    static final String TYPE_SYNTHESISED_DISCUSSIONS_INDICATOR_MAP = "cb";

    static final String TYPE_SYNTH_SOURCE_BASELINE = "cc";

    static final String TYPE_SYNTH_TARGET_BASELINE = "cd";

    /*
     * Repository identifier prefix for the ERS repository.
     */
    public static final String REPOSITORY_IDENTIFIER_PREFIX = "ers-";

    /**
     * Constructor given a complete guid string.
     * 
     * @param guid must be a valid ERS guid
     */
    public ErsGuid(final String guid) {

        // The string is parsed and then rebuilt, so toString() may differ from the input. Fields
        // are re-sorted by key and tokens are trimmed, so "AB:x:23:28a:21b" comes back as
        // "AB:x:23:21b:28a".
        this(deconstruct(guid), guid);
    }

    /**
     * Constructor given a guid components. This method knows how to build the GUID and setup the variables
     * appropriately.
     * 
     * @param parts
     * @param origGuidString
     */
    ErsGuid(final GuidParts parts, final String origGuidString) {

        dbId = parts.databaseId;
        objType = parts.type;

        // The buffer is sized from the original string when one is given, otherwise from the
        // default of 100. This only affects capacity, never content.
        int expectedLength = origGuidString != null ? origGuidString.length() : DEFAULT_BUF_SIZE;
        StringBuffer buf = new StringBuffer(expectedLength);

        // Add the prefix
        buf.append(TYPE_PREFIX);

        // Add the database ID
        buf.append(ELEMENT_SEP_CHAR).append(parts.databaseId);

        // Add the type
        buf.append(ELEMENT_SEP_CHAR).append(parts.type);

        // Add all remaining fields
        for (Map.Entry<String, String> field : parts.fields.entrySet()) {
            // The fields map is a TreeMap, so keys are emitted in sorted order. Guids whose fields
            // were written in a different order therefore produce the same string, objectId and
            // hash.
            String key = field.getKey();
            String value = field.getValue();
            buf.append(ELEMENT_SEP_CHAR).append(key).append(value);
        }

        // Keep track of the size before the version so that the guid
        // without version can be extracted
        int exVersionLength = buf.length();

        // Add the GUID version if one exists
        if (parts.version != null) {
            // The version is always appended last, so the objectId taken from the buffer up to
            // this point is exactly the guid without its version.
            buf.append(ELEMENT_SEP_CHAR).append(parts.version);
            // The two-character "ff" prefix is stripped and the rest is read as hex, so "ff1a"
            // gives version 26. A bare "ff" leaves an empty string, which fails to parse and is
            // reported as INVALID_GUID.
            try {

                // Parse the hex digits following the version prefix
                versionNumber = Long.parseLong(parts.version.substring(2), 16);
            } catch (final NumberFormatException nfe) {
                throw new InternalException(InternalException.Reason.INVALID_GUID, new Object[] {parts});
            }

            // If the version is less than 0 then something is wrong
            if (versionNumber < 0) {
                // parseLong accepts a leading '-', so "ff-1" would parse to -1 and be
                // indistinguishable from NO_VERSION. Negative versions are therefore rejected.
                throw new InternalException(InternalException.Reason.INVALID_GUID, new Object[] {parts});
            }
        }

        // No version available on the GUID
        else {
            versionNumber = NO_VERSION;
        }

        // Get the complete GUID
        completeGuid = buf.toString();

        // Unversioned guid
        objectId = completeGuid.substring(0, exVersionLength);
    }

    /**
     * Returns the Guid of the Live equivalent of an object contained in a Baseline. The baseline field is dropped and a
     * Baseline type becomes a Module type.
     * 
     * @param baselineGuid The Guid of the object that is contained in the Baseline
     * @return non-null, the Live equivalent Guid
     */
    public static Guid createLiveGuidFromBaseline(final Guid baselineGuid) {

        if (!(baselineGuid instanceof ErsGuid)) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                new Object[] {"Cannot create a Live Guid from a non-ERS guid."});
        }

        final GuidParts baselineParts = deconstruct(baselineGuid.toString());
        final String baselineEntry = baselineParts.fields.get(TYPE_BASELINE);
        if (null == baselineEntry) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                new Object[] {"Guid provided is not a Baseline Guid"});
        }

        final GuidParts liveParts = new GuidParts();
        liveParts.databaseId = baselineParts.databaseId;
        // A Baseline-typed guid maps to a Module-typed guid. All other types keep their type and
        // lose only the baseline field.
        if (baselineParts.type.equals(ErsGuid.TYPE_BASELINE)) {
            liveParts.type = ErsGuid.TYPE_MODULE_ID;
        } else {
            liveParts.type = baselineParts.type;
        }

        for (final String key : baselineParts.fields.keySet()) {
            // Don't ever copy the baseline attribute type
            if (!key.equals(TYPE_BASELINE)) {
                copyField(liveParts, key, baselineParts, key);
            }
        }
        // The version is carried over unchanged, so the live guid refers to the same version
        // number.
        liveParts.version = baselineParts.version;

        final Guid liveGuid = new ErsGuid(liveParts, null);

        return liveGuid;
    }

    /**
     * Maps an ERS Guid which points to an object in a live module to the equivalent ERS Guid which points to the same
     * object in the given baseline, by setting the baseline index of baselineDocument on it.
     * 
     * @param liveGuid Guid of an Object/Parameter in a Live Module
     * @param baselineDocument Guid of a Baseline
     * @return Returns a Guid to the object/parameter in the baseline which matches the object contained in the
     *         liveGuid.
     */
    public static Guid createBaselineEquivalentFromLive(final Guid liveGuid, final Guid baselineDocument) {

        if (!(liveGuid instanceof ErsGuid)) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                new Object[] {"Cannot create a Baseline equivalent for a non-ERS guid."});
        }

        final GuidParts docParts = deconstruct(baselineDocument.toString());

        final String baselineIndex = docParts.fields.get(TYPE_BASELINE);
        if (baselineIndex == null) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                new Object[] {"Document Guid provided must be a Baseline."});
        }
        final GuidParts baselineEquivalentParts = deconstruct(liveGuid.toString());
        // put overwrites any existing baseline field, so a guid already in one baseline is moved
        // to the index of baselineDocument. The live guid's version is kept.
        baselineEquivalentParts.fields.put(TYPE_BASELINE, baselineIndex);

        return new ErsGuid(baselineEquivalentParts, null);
    }

    /**
     * Create a synthesized link Guid in the following format:
     * 
     * AB:dbid:c0:c1SrcModuleIdx:c2SrcAbsno:c3TgtModuleIdx:c4TgtAbsno:c5LinkModuleIdx:ff1
     * 
     * If either module is a baselined module, the baseline indexes are set on the synthesised Guid.
     * 
     * @param source the Guid of the source object
     * @param target the Guid of the target object
     * @param linkmodule the Guid of the link module
     * @return the synthesised link Guid
     * 
     * @throws InternalException (INVALID_GUID) if any of the input Guids are not in a required form
     */
    public static Guid createLinkGuid(final Guid source, final Guid target, final Guid linkmodule) {

        // Get the parts of the guid
        GuidParts sourceParts = deconstruct(source.getObjectId());
        // Object ids are used, so any versions on the inputs are ignored. The result always
        // carries version "ff1", which is 1.
        GuidParts targetParts = deconstruct(target.getObjectId());
        GuidParts linkmoduleParts = deconstruct(linkmodule.getObjectId());

        // All three guids must share one database id, source and target must be objects, and the
        // third must be a link module. Anything else falls through to INVALID_GUID.
        if (sourceParts.databaseId.equals(targetParts.databaseId)
            && sourceParts.databaseId.equals(linkmoduleParts.databaseId) && TYPE_OBJECT.equals(sourceParts.type)
            && TYPE_OBJECT.equals(targetParts.type) && TYPE_LINKMODULE_ID.equals(linkmoduleParts.type)) {

            GuidParts synthesisedParts = new GuidParts();

            // Assign the database id, the type, and the version
            synthesisedParts.databaseId = sourceParts.databaseId;
            synthesisedParts.type = TYPE_SYNTHESISED_DATA_LAYER_LINK;
            synthesisedParts.version = SYNTHESISED_LINK_VERSION;

            // copyField throws INVALID_GUID when a field is missing, so the module and absno
            // fields on the inputs are mandatory.
            copyField(synthesisedParts, TYPE_SYNTH_SOURCE_MODULE, sourceParts, TYPE_MODULE_ID);
            copyField(synthesisedParts, TYPE_SYNTH_SOURCE_ABSNO, sourceParts, TYPE_ABSNO);
            copyField(synthesisedParts, TYPE_SYNTH_TARGET_MODULE, targetParts, TYPE_MODULE_ID);
            copyField(synthesisedParts, TYPE_SYNTH_TARGET_ABSNO, targetParts, TYPE_ABSNO);
            copyField(synthesisedParts, TYPE_SYNTH_LINK_MODULE, linkmoduleParts, TYPE_LINKMODULE_ID);

            // Don't forget any baseline indexes exist in the map, migrate them across
            if (null != sourceParts.fields.get(TYPE_BASELINE)) {
                // Baseline indexes are optional and are copied only when present, so a guid from a
                // live module yields no c-c field.
                copyField(synthesisedParts, TYPE_SYNTH_SOURCE_BASELINE, sourceParts, TYPE_BASELINE);
            }
            if (null != targetParts.fields.get(TYPE_BASELINE)) {
                copyField(synthesisedParts, TYPE_SYNTH_TARGET_BASELINE, targetParts, TYPE_BASELINE);
            }

            return new ErsGuid(synthesisedParts, null);
        }

        // The input Guids are not in the required form
        throw new InternalException(InternalException.Reason.INVALID_GUID, new Object[] {source + " : " + target + " : "
            + linkmodule});
    }

    /**
     * Create a synthesized multi attribute type Guid from the passed in attrType. The root id, the attribute type and
     * the module id (where present) and the version are taken over from attrType.
     * 
     * @param attrType The attribute type Guid
     * @return non-null. The synthesised multi attribute type Guid.
     * 
     * @throws InternalException (INVALID_GUID) if the passed in Guid is not an attribute type Guid.
     */
    @SuppressWarnings("boxing")
    public static Guid createMultiAttrTypeGuid(final Guid attrType) {

        GuidParts attrTypeParts = deconstruct(attrType.toString());
        if (!TYPE_ATTRTYPE.equals(attrTypeParts.type)) {
            throw new InternalException(InternalException.Reason.INVALID_GUID, new Object[] {attrType});
        }

        GuidParts synthesisedParts = new GuidParts();

        synthesisedParts.databaseId = attrTypeParts.databaseId;
        synthesisedParts.type = TYPE_SYNTHESISED_MULTI_ATTR_TYPE;
        // The version is taken over as is, so the result is unversioned if the attribute type was.
        synthesisedParts.version = attrTypeParts.version;

        String rootId = attrTypeParts.fields.get(TYPE_ROOT);
        if (null != rootId) {
            copyField(synthesisedParts, TYPE_ROOT, attrTypeParts, TYPE_ROOT);
        }
        // The attribute type field is mandatory. Root and module ids are copied only when present.
        copyField(synthesisedParts, TYPE_ATTRTYPE, attrTypeParts, TYPE_ATTRTYPE);
        String moduleId = attrTypeParts.fields.get(TYPE_MODULE_ID);
        if (null != moduleId) {
            copyField(synthesisedParts, TYPE_MODULE_ID, attrTypeParts, TYPE_MODULE_ID);
        }

        return new ErsGuid(synthesisedParts, null);
    }

    /**
     * Copy a field from the GuidParts representation of a fromGuidParst to the GuidParts representation of the
     * toGuidParts
     * 
     * @param toParts
     * @param toFieldId
     * @param fromParts
     * @param fromFieldId
     * 
     * @throws InternalException if fromField does not exist.
     */
    private static void copyField(final GuidParts toParts, final String toFieldId, final GuidParts fromParts,
        final String fromFieldId) {

        String fieldValue = fromParts.fields.get(fromFieldId);
        if (fieldValue == null) {
            throw new InternalException(InternalException.Reason.INVALID_GUID, new Object[] {fromParts});
        }
        toParts.fields.put(toFieldId, fieldValue);
    }

    /**
     * Examine a Guid, take it to pieces.
     * 
     * @param guid
     * @return the guid as its component parts.
     */
    static GuidParts deconstruct(final String guid) {

        // Guids with '::' in them are invalid
        if (guid.contains(DOUBLE_DELIMITER)) {
            // This check must come before tokenising, because StringTokenizer skips empty tokens.
            // Without it, "AB::x" would silently parse as if the empty element were absent.
            throw new InternalException(InternalException.Reason.INVALID_GUID, new Object[] {guid});
        }

        GuidParts parts = new GuidParts();
        StringTokenizer st = new StringTokenizer(guid, ELEMENT_SEP_STR);

        // Iterate over the guid string, grab each part out to put in db id/fields/version

        // Get the prefix
        try {

            // Check for the correct prefix
            String platformIdentifier = st.nextToken();
            // The prefix comparison is case-sensitive, so "ab" is rejected.
            if (!TYPE_PREFIX.equals(platformIdentifier)) {
                throw new InternalException(InternalException.Reason.INVALID_GUID, new Object[] {guid});
            }

            // Get the databaseID
            parts.databaseId = st.nextToken().trim();

            // Get the type
            parts.type = st.nextToken().trim();
        } catch (final NoSuchElementException nse) {
            // Fewer than three elements (prefix, database id, type) run out of tokens and are
            // reported as INVALID_GUID.
            throw new InternalException(InternalException.Reason.INVALID_GUID, new Object[] {guid});
        }

        // The database id must be non-empty after trimming, and the type must be exactly two
        // characters.
        if (parts.databaseId.length() == 0 || parts.type.length() != 2) {
            throw new InternalException(InternalException.Reason.INVALID_GUID, new Object[] {guid});
        }

        while (st.hasMoreTokens()) {
            String element = st.nextToken().trim();
            // Every further element needs at least a two-character key. The value may be empty, so
            // "28" alone is a field with an empty value.
            if (element.length() < 2) {
                throw new InternalException(InternalException.Reason.INVALID_GUID, new Object[] {guid});
            }

            // Any element starting with "ff" is taken as the version, so "ff" can never be used as
            // a field key.
            if (!element.startsWith(VERSION_PREFIX)) {
                String key = element.substring(0, 2);
                String value = element.substring(2);

                // A repeated key is rejected rather than overwritten, so each key occurs at most
                // once.
                String prevValue = parts.fields.put(key, value);
                if (prevValue != null) {
                    throw new InternalException(InternalException.Reason.INVALID_GUID, new Object[] {guid});
                }
            } else if (parts.version == null) {
                parts.version = element;
            } else {
                // Version already set
                throw new InternalException(InternalException.Reason.INVALID_GUID, new Object[] {guid});
            }
        }

        return parts;
    }

    public String getObjectId() {
        return objectId;
    }

    @SuppressWarnings("boxing")
    public long getVersion() {
        // Callers must check isVersioned() first, because an unversioned guid throws here instead
        // of returning -1.
        if (versionNumber == NO_VERSION) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, new Object[] {
                "no version available"});
        }
        return versionNumber;
    }

    /**
     * Within the same object, the guid is earlier
     */
    public boolean isEarlierThan(final Guid testGuid) {

        if (!(testGuid instanceof ErsGuid)) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                new Object[] {"cannot compare against dissimilar Guid type"});
        }

        final ErsGuid testErsGuid = (ErsGuid) testGuid;

        // only compare versions of the same object
        if (!testErsGuid.getObjectId().equals(objectId)) {
            return false;
        }

        // Both guids must carry a version, because NO_VERSION (-1) would otherwise take part in
        // the numeric comparison.
        if (testErsGuid.versionNumber == NO_VERSION || versionNumber == NO_VERSION) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                new Object[] {"cannot compare unversioned Guid"});
        }

        return versionNumber < testErsGuid.versionNumber;
    }

    /**
     * Within the same object, the guid is later
     */
    public boolean isLaterThan(final Guid testGuid) {

        if (!(testGuid instanceof ErsGuid)) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                new Object[] {"cannot compare against dissimilar Guid type"});
        }
        final ErsGuid testErsGuid = (ErsGuid) testGuid;

        // only compare versions of the same object
        if (!testErsGuid.getObjectId().equals(objectId)) {
            return false;
        }

        if (testErsGuid.versionNumber == NO_VERSION || versionNumber == NO_VERSION) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                new Object[] {"cannot compare unversioned Guid"});
        }

        return versionNumber > testErsGuid.versionNumber;
    }

    public boolean isEqualId(final Guid guid) {

        // This accepts any Guid and compares its object id. isVersionOf, by contrast, returns
        // false for anything that is not an ErsGuid.
        return objectId.equals(guid.getObjectId());
    }

    public boolean isVersionOf(final Guid obj) {

        if (!(obj instanceof ErsGuid)) {
            return false;
        }
        return objectId.equals(((ErsGuid) obj).objectId);
    }

    public boolean isVersioned() {

        return NO_VERSION != versionNumber;
    }

    @Override
    public boolean equals(final Object obj) {

        if (!(obj instanceof ErsGuid)) {
            return false;
        }

        assert !((ErsGuid) obj).isVersioned() || !this.isVersioned();
        // Equality uses only objectId, so two versions of the same object compare equal. This
        // matches hashCode, which also uses only objectId.
        return objectId.equals(((ErsGuid) obj).objectId);
    }

    @Override
    public int hashCode() {
        return objectId.hashCode();
    }

    @Override
    public String toString() {

        return completeGuid;
    }

    public boolean isModule() {

        // A Baseline-typed guid also counts as a module.
        return TYPE_MODULE_ID.equals(objType) || TYPE_BASELINE.equals(objType);
    }

    public String getDatabaseId() {

        return dbId;
    }

    public boolean isLinkModule() {

        return TYPE_LINKMODULE_ID.equals(objType);
    }

    public boolean isLink() {

        return TYPE_SYNTHESISED_DATA_LAYER_LINK.equals(objType);
    }

    public boolean isView() {

        return TYPE_VIEW_ID.equals(objType);
    }

    boolean isFolder() {

        return TYPE_FOLDER_ID.equals(objType);
    }

    boolean isBaseline() {

        // This re-parses the full string, and returns true whenever a baseline field is present,
        // whatever the guid's type.
        GuidParts baselineParts = deconstruct(this.toString());
        String baselinePart = baselineParts.fields.get(ErsGuid.TYPE_BASELINE);
        if (baselinePart == null) {
            return false;
        }
        return true;
    }

    boolean isObject() {

        return TYPE_OBJECT.equals(objType);
    }

    boolean isDiscussionSet() {
        return TYPE_SYNTHESISED_DISCUSSION_SET.equals(objType);
    }

    boolean isContainer() {

        return isModule() || isFolder() || isDatabase();
    }

    boolean isDatabase() {

        return TYPE_ROOT.equals(objType);
    }

    public boolean isInSameModuleAs(final Guid guid) {
        if (!(guid instanceof ErsGuid)) {
            return false;
        }
        final ErsGuid other = (ErsGuid) guid;
        final String otherIndex = other.getModuleIndex();
        final String thisIndex = getModuleIndex();
        // Guids without a module index are never in the same module, not even as each other.
        return otherIndex != null && thisIndex != null && otherIndex.equals(thisIndex);

    }

    public boolean isSynthesisedLink() {

        return TYPE_SYNTHESISED_DATA_LAYER_LINK.equals(objType);
    }

    public boolean isSynthesisedMultiType() {

        return TYPE_SYNTHESISED_MULTI_ATTR_TYPE.equals(objType);
    }

    public Guid getSynthesisedLinkSource() {

        // Parsing objectId means the returned source guid carries no version. It also gets no
        // baseline field, even when the link has one.
        GuidParts parts = deconstruct(objectId);

        // Make sure this is a synthesised link Guid
        if (!parts.type.equals(TYPE_SYNTHESISED_DATA_LAYER_LINK)) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, new Object[] {
                "invalid Guid type: " + objType});
        }

        GuidParts sourceParts = new GuidParts();

        sourceParts.databaseId = parts.databaseId;
        sourceParts.type = TYPE_OBJECT;

        String sourceModule = parts.fields.get(TYPE_SYNTH_SOURCE_MODULE);
        String sourceAbsno = parts.fields.get(TYPE_SYNTH_SOURCE_ABSNO);
        if (sourceModule == null || sourceAbsno == null) {
            throw new InternalException(InternalException.Reason.INVALID_GUID, new Object[] {this});
        }

        sourceParts.fields.put(TYPE_MODULE_ID, sourceModule);
        sourceParts.fields.put(TYPE_ABSNO, sourceAbsno);

        return new ErsGuid(sourceParts, null);
    }

    @SuppressWarnings("boxing")
    public Guid getObject(final Integer absoluteNumber) {

        GuidParts parts = deconstruct(objectId);

        // Make sure this is a module Guid
        if (!parts.type.equals(TYPE_MODULE_ID)) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, new Object[] {
                "invalid Guid type: " + objType});
        }

        GuidParts moduleParts = new GuidParts();

        moduleParts.databaseId = parts.databaseId;
        moduleParts.type = TYPE_OBJECT;

        // The absolute number is written as eight lowercase, zero-padded hex digits, so 26 becomes
        // "0000001a".
        moduleParts.fields.put(TYPE_ABSNO, String.format("%1$08x", absoluteNumber));
        moduleParts.fields.put(TYPE_MODULE_ID, parts.fields.get(TYPE_MODULE_ID));

        return new ErsGuid(moduleParts, null);
    }

    public Guid getContainingDocument() {

        GuidParts parts = deconstruct(objectId);

        // Make sure this is an object Guid
        if (!parts.type.equals(TYPE_OBJECT)) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, new Object[] {
                "invalid Guid type: " + objType});
        }

        GuidParts moduleParts = new GuidParts();

        moduleParts.databaseId = parts.databaseId;
        moduleParts.type = TYPE_MODULE_ID;

        // Get the Module Index for the document the object is contained in
        String moduleId = parts.fields.get(TYPE_MODULE_ID);
        if (moduleId == null) {
            throw new InternalException(InternalException.Reason.INVALID_GUID, new Object[] {this});
        }

        // "ffffffff" is used as the absno for a Module Guid
        moduleParts.fields.put(TYPE_MODULE_ID, moduleId);
        // A module guid uses NO_ABS_NO as its absno, so the result has both a module field and an
        // absno field.
        moduleParts.fields.put(TYPE_ABSNO, ErsGuid.NO_ABS_NO);

        return new ErsGuid(moduleParts, null);
    }

    public Guid getSingleAttributeType() {

        GuidParts parts = deconstruct(objectId);

        // Make sure this is a synthesised multi attribute type Guid
        if (!parts.type.equals(TYPE_SYNTHESISED_MULTI_ATTR_TYPE)) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, new Object[] {
                "invalid Guid type: " + objType});
        }

        GuidParts singleTypeParts = new GuidParts();

        singleTypeParts.databaseId = parts.databaseId;
        singleTypeParts.type = TYPE_ATTRTYPE;

        String typeName = parts.fields.get(TYPE_ATTRTYPE);
        singleTypeParts.fields.put(TYPE_ATTRTYPE, typeName);

        String rootId = parts.fields.get(TYPE_ROOT);
        if (null != rootId) {
            singleTypeParts.fields.put(TYPE_ROOT, rootId);
        }
        String moduleId = parts.fields.get(TYPE_MODULE_ID);
        if (null != moduleId) {
            singleTypeParts.fields.put(TYPE_MODULE_ID, moduleId);
        }

        return new ErsGuid(singleTypeParts, null);
    }

    /**
     * Get the element of a Guid representing a modules data index, or null if there is none. The Guid entry is chosen
     * based on the type of the guid:
     * 
     * For non-synthesised Guids: the module index field (21).
     * 
     * For Synthesized Guids: c0: The Source Module Index
     */
    public String getModuleIndex() {
        String moduleIndex = null;
        final GuidParts parts = deconstruct(objectId);
        // A synthesised link has no module field of its own, so the source module stands in for
        // it.
        if (objType.equals(TYPE_SYNTHESISED_DATA_LAYER_LINK)) {
            moduleIndex = parts.fields.get(TYPE_SYNTH_SOURCE_MODULE);
        } else {
            moduleIndex = parts.fields.get(TYPE_MODULE_ID);
        }

        return moduleIndex;
    }

    /**
     * Returns the module data index of this Guid, decorated with the baseline index if this is a Baselined Guid. This
     * method will return null when no module index is found in the guid. A decorated data index resembles the string:
     * 
     * "%x:%x"
     * 
     * For non-synthesised Guids: the module index field (21), followed by the baseline field (2a) if present.
     * 
     * For Synthesized Guids: c0: The Source Module Index, followed by the Source Baseline if the guid is baselined
     */

    public String getModuleDataIdentifier() {

        final GuidParts parts = deconstruct(objectId);
        String moduleDataId = null;
        if (objType.equals(ErsGuid.TYPE_SYNTHESISED_DATA_LAYER_LINK)) {
            moduleDataId = parts.fields.get(TYPE_SYNTH_SOURCE_MODULE);
        } else {
            moduleDataId = parts.fields.get(TYPE_MODULE_ID);
        }

        // If the guid is baselined then the module id is partial of the data id.
        if (null != moduleDataId && null != parts.fields.get(objType.equals(ErsGuid.TYPE_SYNTHESISED_DATA_LAYER_LINK)
            ? TYPE_SYNTH_SOURCE_BASELINE : TYPE_BASELINE)) {

            // Format the data identifier as required
            StringBuilder baselineDecoratedData = new StringBuilder();

            baselineDecoratedData.append(moduleDataId);
            baselineDecoratedData.append(ELEMENT_SEP_STR);

            if (objType.equals(ErsGuid.TYPE_SYNTHESISED_DATA_LAYER_LINK)) {
                baselineDecoratedData.append(parts.fields.get(TYPE_SYNTH_SOURCE_BASELINE));
            } else {
                baselineDecoratedData.append(parts.fields.get(TYPE_BASELINE));
            }
            moduleDataId = baselineDecoratedData.toString();
        }

        return moduleDataId;
    }

    @ThreadSafe
    static class GuidParts {

        String databaseId;

        String type;

        /**
         * A sorted map keeps fields in key order, which gives the guid string its canonical form.
         */
        SortedMap<String, String> fields = new TreeMap<String, String>();

        String version = null;

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer();

            buf.append(databaseId);
            buf.append(ELEMENT_SEP_CHAR).append(type);
            // This is a debugging form (database id, type, the map's own text, then the version)
            // and cannot be parsed back as a guid.
            buf.append(ELEMENT_SEP_CHAR).append(fields);
            buf.append(ELEMENT_SEP_CHAR).append(version);
            return buf.toString();
        }
    }
}
