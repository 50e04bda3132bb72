/*
 * Translates identifiers between the URN form held by ErsUrn and the GUID form held by ErsGuid,
 * where a GUID carries two-character hex type and field codes with fixed-width hex values. toGuid
 * reads ErsUrn.ObjectIdParts and fills ErsGuid.GuidParts type by type. toUrn maps GUID codes back
 * through the two static tables before letting ErsUrn rebuild the string. Container ids are hex in
 * both forms and differ only in zero padding, while absolute numbers are decimal in a URN and hex
 * in a GUID. The class is a stateless singleton reached through getInstance.
 */
package com.torlavex.festival.adapter.ers.identity;

import com.torlavex.festival.adapter.baseadapter.exception.AdapterException;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Urn;

import java.util.HashMap;
import java.util.Map;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * Converts between ERS identities (Urn) and their Guid form.
 */
@ThreadSafe
@Immutable
public class IdentityConverter {

    private static final IdentityConverter instance = new IdentityConverter();

    // mapping from GUID type ids to Urn type ids
    private static final Map<String, ErsUrn.Type> guidTypeToUrnType = new HashMap<String, ErsUrn.Type>();
    static {
        // Only these six GUID type codes are convertible; any other code makes toUrn throw
        // CANNOT_CONVERT_GUID_TO_URN.
        guidTypeToUrnType.put("01", ErsUrn.Type.DATABASE);
        guidTypeToUrnType.put("1f", ErsUrn.Type.FOLDER);
        guidTypeToUrnType.put("21", ErsUrn.Type.DOCUMENT);
        guidTypeToUrnType.put("2a", ErsUrn.Type.BASELINE);
        guidTypeToUrnType.put("23", ErsUrn.Type.OBJECT);
        guidTypeToUrnType.put("c0", ErsUrn.Type.LINK);
    }

    // mapping from GUID field ids to Urn field ids
    private static final Map<String, ErsUrn.Field> guidFieldToUrnField = new HashMap<String, ErsUrn.Field>();
    static {
        // Four codes map to CONTAINER, so toUrn rejects a GUID carrying more than one of them
        // through its duplicate check.
        guidFieldToUrnField.put("01", ErsUrn.Field.CONTAINER);
        guidFieldToUrnField.put("1f", ErsUrn.Field.CONTAINER);
        guidFieldToUrnField.put("21", ErsUrn.Field.CONTAINER);
        guidFieldToUrnField.put("2a", ErsUrn.Field.CONTAINER_VERSION);
        guidFieldToUrnField.put("28", ErsUrn.Field.ABSNO);
        guidFieldToUrnField.put("c1", ErsUrn.Field.SOURCE_CONTAINER);
        guidFieldToUrnField.put("c2", ErsUrn.Field.SOURCE_ABSNO);
        guidFieldToUrnField.put("c3", ErsUrn.Field.TARGET_CONTAINER);
        guidFieldToUrnField.put("c4", ErsUrn.Field.TARGET_ABSNO);
        guidFieldToUrnField.put("c5", ErsUrn.Field.CONTAINER);
    }

    private IdentityConverter() {}

    public static IdentityConverter getInstance() {
        return instance;
    }

    /**
     * A Urn that is not an ErsUrn is re-parsed from its string. Database ids are padded to 16 hex
     * characters and containers to 8; items without an absolute number get "ffffffff" in field
     * "28". Types absent from the switch (PROJECT, ATTACHMENT, ATTACHMENT_IN_BASELINE) reach
     * default and throw.
     */
    public Guid toGuid(Urn urn) {
        ErsUrn ersUrn;
        if (urn instanceof ErsUrn) {
            ersUrn = (ErsUrn) urn;
        } else {
            ersUrn = new ErsUrn(urn.toUrnString());
        }
        ErsUrn.ObjectIdParts urnParts = ersUrn.getObjectIdParts();
        ErsGuid.GuidParts guidParts = new ErsGuid.GuidParts();
        guidParts.databaseId = toGuidHex16(urnParts.databaseId);
        Map<ErsUrn.Field, String> urnFields = urnParts.fields;
        Map<String, String> guidFields = guidParts.fields;
        switch (urnParts.type) {
        case DATABASE:
            guidParts.type = "01";
            guidFields.put("01", toGuidHex8("0"));
            guidFields.put("28", "ffffffff");
            break;
        case FOLDER:
            guidParts.type = "1f";
            guidFields.put("1f", toGuidHex8(urnFields.get(ErsUrn.Field.CONTAINER)));
            guidFields.put("28", "ffffffff");
            break;
        case DOCUMENT:
            guidParts.type = "21";
            guidFields.put("21", toGuidHex8(urnFields.get(ErsUrn.Field.CONTAINER)));
            guidFields.put("28", "ffffffff");
            break;
        case BASELINE:
            guidParts.type = "2a";
            guidFields.put("21", toGuidHex8(urnFields.get(ErsUrn.Field.CONTAINER)));
            guidFields.put("2a", toGuidHex8(urnFields.get(ErsUrn.Field.CONTAINER_VERSION)));
            break;
        case OBJECT:
            guidParts.type = "23";
            guidFields.put("21", toGuidHex8(urnFields.get(ErsUrn.Field.CONTAINER)));
            String absNo = urnFields.get(ErsUrn.Field.ABSNO);
            String guidHex = toGuidAbsnoHex(absNo);  //note that guid and urn formats are different for absno
            guidFields.put("28", guidHex);
            break;
        case OBJECT_IN_BASELINE:
            // Both object types share GUID type "23"; only the presence of field "2a" tells toUrn
            // which one to rebuild.
            guidParts.type = "23";
            guidFields.put("21", toGuidHex8(urnFields.get(ErsUrn.Field.CONTAINER)));
            guidFields.put("2a", toGuidHex8(urnFields.get(ErsUrn.Field.CONTAINER_VERSION)));
            String absNoV = urnFields.get(ErsUrn.Field.ABSNO);
            String guidHexV = toGuidAbsnoHex(absNoV);
            guidFields.put("28", guidHexV);
            break;
        case LINK:
            guidParts.type = "c0";
            guidFields.put("c1", toGuidHex8(urnFields.get(ErsUrn.Field.SOURCE_CONTAINER)));
            String absNoLS = urnFields.get(ErsUrn.Field.SOURCE_ABSNO);
            String guidHexLS = toGuidAbsnoHex(absNoLS);  //note that guid and urn formats are different for absno
            guidFields.put("c2", guidHexLS);
            guidFields.put("c3", toGuidHex8(urnFields.get(ErsUrn.Field.TARGET_CONTAINER)));
            String absNoLT = urnFields.get(ErsUrn.Field.TARGET_ABSNO);
            String guidHexLT = toGuidAbsnoHex(absNoLT);
            guidFields.put("c4", guidHexLT);
            guidFields.put("c5", toGuidHex8(urnFields.get(ErsUrn.Field.CONTAINER)));
            break;
        default:
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, new Object[] { "Unrecognised urn type: " + urnParts.toString() });
        	}
        return new ErsGuid(guidParts, null);
    }

    /**
     * Leading zeros are stripped, and the rest is parsed as decimal and re-rendered as 8-digit
     * hex: "0255" becomes "000000ff". A non-decimal value is reported as INVALID_URN_COMPONENT.
     */
    private String toGuidAbsnoHex(String urnFormat) {
        String decimalAbsno = unpadUrnHex(urnFormat);
        try {
            return toGuidHex(Integer.parseInt(decimalAbsno));
        } catch (NumberFormatException e) {
            throw new InternalException(InternalException.Reason.INVALID_URN_COMPONENT, new Object[] { urnFormat });
        }
    }


    /**
     * Field values are converted code by code and collected into a URN field map. The ErsUrn
     * constructor then writes the string and throws if a field the type needs is missing. Fields
     * the type does not list, such as ABSNO "ffffffff" on a folder, stay in the parts map but are
     * not written into the string.
     */
    public Urn toUrn(Guid guid, String repositoryId) {
        ErsGuid ersGuid;
        if (guid instanceof ErsGuid) {
            ersGuid = (ErsGuid) guid;
        } else {
            ersGuid = new ErsGuid(guid.toString());
        }
        ErsGuid.GuidParts guidParts = ErsGuid.deconstruct(ersGuid.toString());
        ErsUrn.Type urnType = guidTypeToUrnType.get(guidParts.type);
        if (null == urnType) {
            throw new AdapterException(AdapterException.Reason.CANNOT_CONVERT_GUID_TO_URN, new Object[] { guid });
        }
        
        // Need to distinguish between an object in a baseline and one which isn't
        if (ErsUrn.Type.OBJECT.equals(urnType) && null != guidParts.fields.get("2a")) {
            urnType = ErsUrn.Type.OBJECT_IN_BASELINE;
        } else if (ErsUrn.Type.BASELINE.equals(urnType) && null != guidParts.fields.get("2a")) {
        	urnType = ErsUrn.Type.BASELINE;
        }
        
        Map<ErsUrn.Field, String> urnFields = new HashMap<ErsUrn.Field, String>(guidParts.fields.size());
        for (Map.Entry<String, String>entry : guidParts.fields.entrySet()) {
            String guidFieldId = entry.getKey();
            ErsUrn.Field urnFieldId = guidFieldToUrnField.get(guidFieldId);
            if (urnFieldId == null) {
                throw new AdapterException(AdapterException.Reason.CANNOT_CONVERT_GUID_TO_URN, new Object[] { guid });
            }
            
            String urnValue;
            // Absolute-number codes are read as hex and written as decimal, so "000000ff" becomes
            // "255". The "ffffffff" marker is excluded, since parseInt would reject it as beyond
            // int range, and it is kept as-is. Other values only lose leading zeros, so "0000001a"
            // becomes "1a".
            if (("28".equals(entry.getKey()) || "c2".equals(entry.getKey()) || "c4".equals(entry.getKey()))
                    && !"ffffffff".equals(entry.getValue())) {
                urnValue = fromUrnHex(entry.getValue()) + "";
            } else {
                urnValue = unpadUrnHex(entry.getValue());
            }
            // Map.put returns the earlier value, so two GUID fields resolving to the same URN
            // field make the conversion fail rather than silently overwrite.
            String previousValue = urnFields.put(urnFieldId, urnValue);
            if (null != previousValue) {
                throw new AdapterException(AdapterException.Reason.CANNOT_CONVERT_GUID_TO_URN, new Object[] { guid });
            }
        }
        // The 16-character database id loses its padding to match the short URN form.
        String shortDatabaseId = unpadUrnHex(guidParts.databaseId);
        ErsUrn.ObjectIdParts urnParts = new ErsUrn.ObjectIdParts(shortDatabaseId, urnType, urnFields);
        return new ErsUrn(repositoryId, urnParts);
    }

    // Pads URN hex values with leading zeros to the GUID field length
    private String toGuidHex8(String urnHex) {
        return toGuidHex(urnHex, 8);
    }
    private String toGuidHex16(String urnHex) {
        return toGuidHex(urnHex, 16);
    }
    /**
     * Trims and lower-cases, then left-pads to targetLength: ("1A", 8) gives "0000001a". Input
     * longer than targetLength throws INVALID_URN_COMPONENT rather than being truncated.
     */
    private String toGuidHex(String urnHex, int targetLength) {
        urnHex = urnHex.trim().toLowerCase();
        int zerosToAdd = targetLength - urnHex.length();
        if (zerosToAdd == 0) {
            return urnHex;
        }
        if (zerosToAdd < 0) {
            throw new InternalException(InternalException.Reason.INVALID_URN_COMPONENT, new Object[] { urnHex });
        }
        StringBuffer buf = new StringBuffer(targetLength);
        while(zerosToAdd-- > 0) {
            buf.append('0');
        }
        buf.append(urnHex);
        return buf.toString();
    }

    /**
     * Integer.toHexString yields two's-complement digits for negatives, so -1 becomes "ffffffff",
     * the same text used as the no-number marker.
     */
    private String toGuidHex(int value) {
        String hex = Integer.toHexString(value);
        return toGuidHex8(hex);
    }

    /**
     * Hex values above 7fffffff make parseInt throw NumberFormatException.
     */
    private int fromUrnHex(String urnHex) {
        String hex = unpadUrnHex(urnHex);
        int n = Integer.parseInt(hex, 16);
        return n;
    }

    /**
     * Strips leading zeros after trimming and lower-casing. An all-zero or empty input returns
     * "0", so "00000000" gives "0" and "000a" gives "a".
     */
    private String unpadUrnHex(String guidHex) {
        guidHex = guidHex.trim().toLowerCase();
        int charsToTest = guidHex.length();
        int zeroCount = 0;
        while ((charsToTest-- > 0) && (guidHex.charAt(zeroCount) == '0')) {
            zeroCount++;
        }
        String urnHex = guidHex.substring(zeroCount);
        if( urnHex.length() == 0 ) {
            urnHex = "0";
        }
        return urnHex;
    }

    /**
     * Derives the GUID of the document holding inGuid by keeping its database id and field "21"
     * and marking the absolute number as "ffffffff". It returns null when inGuid has no "21"
     * field, as link, folder and database GUIDs do. The assert only runs with assertions enabled;
     * otherwise a non-ErsGuid fails at the cast.
     */
    public Guid toModuleGuid(Guid inGuid) {
        assert inGuid instanceof ErsGuid: "invalid Guid type: " + inGuid.getClass().getCanonicalName();
        ErsGuid ersInGuid = (ErsGuid)inGuid;
        ErsGuid.GuidParts inParts = ErsGuid.deconstruct(ersInGuid.toString());
        ErsGuid.GuidParts moduleParts = new ErsGuid.GuidParts();
        moduleParts.databaseId = inParts.databaseId;
        moduleParts.type = "21";
        String moduleId = inParts.fields.get("21");
        if(moduleId == null){
        	return null;
        }else{
        	moduleParts.fields.put("21", moduleId);
        	moduleParts.fields.put("28", "ffffffff");
        }
        return new ErsGuid(moduleParts, null);
    }
}
