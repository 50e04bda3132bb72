/*
 * Keeps one end-type entry of an external relationship as an in-memory JNDI attribute set and
 * exposes it through the DirContext-style TDSDirObject interface. An instance is built in one of
 * two ways. The first wraps attributes read elsewhere, which are cloned. The second takes an end
 * id, rule type, rule values and description, checks them, and turns them into objectclass,
 * tdsFullyQualifiedObjectId, rdsEndId, rdsEndDescription, rdsEndRuleType and rdsEndRuleValue
 * attributes. Typed getters read single or multiple values back from that set, getAttributes hands
 * out the set for the empty name, and getDN derives a distinguished name from the object id. Every
 * public method is bracketed by AspectLibLogging before and after calls, keyed by a static
 * join-point field, and the methods that read attributes or the DN also pass thrown exceptions to
 * ExceptionHandlingAspect before rethrowing them.
 */
package com.torlavex.tds.engine.ldap.jndi.externalrelationship;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;
import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSExternalRelationshipException;
import com.torlavex.tds.engine.ldap.jndi.TDSDirObject;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Only the attribute readers, getAttributes and the DN pair act on the stored state. The naming,
 * binding, search, schema, modify and environment members run their logging advice and then return
 * null or nothing, so a caller receiving one of their results has to expect null.
 */
public class RDSEndTypeObject extends TDSObject implements TDSDirObject
{

    /**
     * Join-point static parts, one per public method, filled in by ajc$preClinit. The suffix N in
     * ajc$tjp_N matches the order in which ajc$preClinit builds signatures, and each method passes
     * its own field to both of its logging calls so the before and after records name the same
     * method. Adding or moving a public method means keeping this numbering, the signature strings
     * and the field used in the body in step.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    /**
     * Fields are listed in string order (0, 1, 10, 11, ... 2, 20, ...) rather than numeric order;
     * only the number, not the position in this list, ties a field to its method.
     */
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_30;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static JoinPoint.StaticPart ajc$tjp_35;
    private static JoinPoint.StaticPart ajc$tjp_36;
    private static JoinPoint.StaticPart ajc$tjp_37;
    private static JoinPoint.StaticPart ajc$tjp_38;
    private static JoinPoint.StaticPart ajc$tjp_39;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_40;
    private static JoinPoint.StaticPart ajc$tjp_41;
    private static JoinPoint.StaticPart ajc$tjp_42;
    private static JoinPoint.StaticPart ajc$tjp_43;
    private static JoinPoint.StaticPart ajc$tjp_44;
    private static JoinPoint.StaticPart ajc$tjp_45;
    private static JoinPoint.StaticPart ajc$tjp_46;
    private static JoinPoint.StaticPart ajc$tjp_47;
    private static JoinPoint.StaticPart ajc$tjp_48;
    private static JoinPoint.StaticPart ajc$tjp_49;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_50;
    private static JoinPoint.StaticPart ajc$tjp_51;
    private static JoinPoint.StaticPart ajc$tjp_52;
    private static JoinPoint.StaticPart ajc$tjp_53;
    private static JoinPoint.StaticPart ajc$tjp_54;
    private static JoinPoint.StaticPart ajc$tjp_55;
    private static JoinPoint.StaticPart ajc$tjp_56;
    private static JoinPoint.StaticPart ajc$tjp_57;
    private static JoinPoint.StaticPart ajc$tjp_58;
    private static JoinPoint.StaticPart ajc$tjp_59;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_60;
    private static JoinPoint.StaticPart ajc$tjp_61;
    private static JoinPoint.StaticPart ajc$tjp_62;
    private static JoinPoint.StaticPart ajc$tjp_63;
    private static JoinPoint.StaticPart ajc$tjp_64;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    /**
     * Distinguished name of this entry. It stays null until setDN stores one or getDN first builds
     * the default from tdsFullyQualifiedObjectId, after which getDN returns the stored value as
     * is.
     */
    private String dn = null;
    /**
     * Object id kept beside the tdsFullyQualifiedObjectId attribute. Both constructors give the
     * field and the attribute the same string; getDN reads this field while getUUID reads the
     * attribute.
     */
    private String tdsFullyQualifiedObjectId = null;
    /**
     * The end type's whole state as a JNDI attribute set. Every getter reads from it and
     * getAttributes returns it or parts of it; a constructor that returns normally leaves it
     * non-null.
     */
    private Attributes endTypeObjectAttrs = null;

    static {
        // Runs once when the class initialises, before any instance method can execute, so every
        // ajc$tjp_N field is set by the time a method hands it to AspectLibLogging.
        ajc$preClinit();
    }

    /**
     * Wraps attributes already in directory form, such as an entry read back from a server. A null
     * set is logged as severe and rejected with InvalidAttributesException, whose text comes from
     * the current locale's resource under RDS_ER_END_TYPE_OBJECT_NULL_ATTRS.
     */
    protected RDSEndTypeObject(Attributes attrs) throws NamingException
    {
        if (attrs == null) {
            _log.severe("Encountered Null Attributes while creating End Type object.");
            throw new InvalidAttributesException(CurrentLocaleProperties.getString("RDS_ER_END_TYPE_OBJECT_NULL_ATTRS"));
        }

        // Keeps a clone rather than the caller's own Attributes object. Later lookups by id follow
        // the clone's own rule for letter case, which may differ from the case-insensitive sets
        // the other constructor builds.
        endTypeObjectAttrs = (Attributes)attrs.clone();
        // Precondition: the set must carry tdsFullyQualifiedObjectId, and the value its get
        // returns must be a String because of the cast. The id is copied into the field so getDN
        // can build a DN without another lookup.
        tdsFullyQualifiedObjectId = ((String)endTypeObjectAttrs.get("tdsFullyQualifiedObjectId").get());
    }

    /**
     * Builds a new end type from caller values. The rule type is checked three times, and each
     * failure throws TDSExternalRelationshipException with a localised message, after a severe log
     * line with the same text. Null and blank both report RDS_ER_NULL_END_RULE_TYPE; a type that
     * TDSExternalRelationshipUtil.isValidEndRuleType refuses reports RDS_ER_INVALID_END_RULE_TYPE.
     * Id, description and values are optional and are trimmed before storing.
     */
    protected RDSEndTypeObject(String endId, String endRuleType, String[] endRuleValues, String desc) throws TDSExternalRelationshipException
    {
        if (endRuleType == null) {
            _log.severe(CurrentLocaleProperties.getString("RDS_ER_NULL_END_RULE_TYPE"));
            throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_NULL_END_RULE_TYPE"));
        }
        // Blank means empty after trimming, so "   " is reported the same way as null and never
        // reaches the validity check.
        if (endRuleType.trim().equals("")) {
            _log.severe(CurrentLocaleProperties.getString("RDS_ER_NULL_END_RULE_TYPE"));
            throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_NULL_END_RULE_TYPE"));
        }

        // The untrimmed string is passed on; which types count as valid is decided by
        // TDSExternalRelationshipUtil.
        if (!TDSExternalRelationshipUtil.isValidEndRuleType(endRuleType)) {
            _log.severe(CurrentLocaleProperties.getString("RDS_ER_INVALID_END_RULE_TYPE"));
            throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("RDS_ER_INVALID_END_RULE_TYPE"));
        }
        // Passing true makes attribute-id lookups ignore case, so getAttributeIdVal("RDSENDID")
        // finds the rdsEndId attribute of an object built here.
        endTypeObjectAttrs = new BasicAttributes(true);

        // Multi-valued objectclass holding rdsEndTypeObject and top, the same two values for every
        // object built by this constructor.
        Attribute objAttrs = new BasicAttribute("objectclass");
        objAttrs.add("rdsEndTypeObject");
        objAttrs.add("top");
        endTypeObjectAttrs.put(objAttrs);

        // A fresh random UUID on each call, so two objects built from identical arguments still
        // get distinct object ids and therefore distinct default DNs.
        tdsFullyQualifiedObjectId = UUID.randomUUID().toString();
        endTypeObjectAttrs.put("tdsFullyQualifiedObjectId", tdsFullyQualifiedObjectId);

        // A null or blank end id is replaced by a second, independent random UUID, so rdsEndId is
        // present on every object built here. A supplied id is stored trimmed, turning " E1 " into
        // "E1".
        if (endId == null || endId.trim().equals("")) {
            endId = UUID.randomUUID().toString();
        }
        endTypeObjectAttrs.put("rdsEndId", endId.trim());

        // Only a null description leaves out rdsEndDescription; an empty or all-space description
        // is still stored, as the empty string after trimming.
        if (desc != null)
            endTypeObjectAttrs.put("rdsEndDescription", desc.trim());
        // Stored trimmed, so " Fixed " is saved as "Fixed" even though the checks above saw the
        // untrimmed text.
        endTypeObjectAttrs.put("rdsEndRuleType", endRuleType.trim());

        // Marker stored for the any rule type in place of caller values; getEndRuleValues then
        // returns a one-element vector holding "EMPTY_STRING".
        String[] EMPTY_STRING = { "EMPTY_STRING" };
        int numEndRuleValues = 0;
        Attribute endRuleVals = null;
        // Matching ignores case but uses the untrimmed type, so "ANY" takes this branch while "
        // any" with a leading space goes to the else branch. In this branch, whatever the caller
        // passed in endRuleValues is replaced by the marker array.
        if (endRuleType.compareToIgnoreCase("any") == 0)
        {
            endRuleValues = EMPTY_STRING;
            numEndRuleValues = endRuleValues.length;
            endRuleVals = new BasicAttribute("rdsEndRuleValue");
            // With the one-element marker array, this loop adds exactly one value, so
            // rdsEndRuleValue always holds one value for the any type.
            for (int i = 0; i < numEndRuleValues; i++) {
                if (endRuleValues[i] != null) {
                    endRuleVals.add(endRuleValues[i].trim());
                }
            }
            endTypeObjectAttrs.put(endRuleVals);
        }
        else
        {
            // A null or empty array leaves out rdsEndRuleValue entirely; getEndRuleValues then
            // returns an empty vector and getAttributeIdVal("rdsEndRuleValue") returns null.
            if (endRuleValues != null && endRuleValues.length > 0) {
                numEndRuleValues = endRuleValues.length;
                endRuleVals = new BasicAttribute("rdsEndRuleValue");
                // Null elements are skipped and the rest are trimmed before being added. A
                // BasicAttribute made this way is unordered and does not add a value it already
                // holds, so {"a", " a", null, "b"} stores the two values "a" and "b". An array of
                // only nulls still puts an rdsEndRuleValue attribute, but one with no values.
                for (int i = 0; i < numEndRuleValues; i++) {
                    if (endRuleValues[i] != null) {
                        endRuleVals.add(endRuleValues[i].trim());
                    }
                }
                endTypeObjectAttrs.put(endRuleVals);
            }
        }
    }

    /**
     * Overrides the distinguished name that getDN would otherwise build. No format check is made;
     * passing null clears the stored name, so the next getDN call rebuilds the default from the
     * object id.
     */
    public void setDN(String pDN)
    {
        // The before advice runs first and the after advice runs in the finally block, so the
        // after record is written whether the body returns or throws.
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_0);
            try {
                this.dn = pDN;
            } catch(Exception e) {
                // Any exception from the body goes to the generic after-throwing advice and is
                // then rethrown unchanged, so the caller sees the same exception.
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                throw e;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_0);
        }
    }

    /**
     * Returns the stored DN, building and caching the default on first use when none has been set.
     */
    public String getDN()
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_1);
            try {
                // The default form is
                // "tdsFullyQualifiedObjectId=<id>,ou=RDSEndTypes,dc=torlavex,dc=com". For an id
                // of 1234 this gives
                // "tdsFullyQualifiedObjectId=1234,ou=RDSEndTypes,dc=torlavex,dc=com".
                if (this.dn == null) {
                    // The id comes from the field set in the constructor, and the ou and dc part
                    // is fixed text, so every default DN sits under the same container and differs
                    // only in the id.
                    StringBuffer _dn = new StringBuffer();
                    _dn.append("tdsFullyQualifiedObjectId");
                    _dn.append("=");
                    _dn.append(this.tdsFullyQualifiedObjectId);
                    _dn.append(",");
                    _dn.append("ou=RDSEndTypes,dc=torlavex,dc=com");
                    // Caching here means later calls skip the building block until setDN(null)
                    // clears the value again.
                    this.dn = _dn.toString();
                }
                // Returns whatever setDN stored, even an empty string, since only null triggers
                // the default.
                return this.dn;
            } catch(Exception e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                throw e;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_1);
        }
    }

    /**
     * Reads rdsEndId through getAttributeIdVal, so a missing attribute gives null rather than an
     * exception.
     */
    public String getEndId()
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_2);
            try {
                // Exceptions pass two advice calls in turn. The inner catch hands any Exception to
                // the generic advice; when it is a NamingException, the outer catch then hands it
                // to the NamingException advice before it leaves the method. A RuntimeException
                // reaches only the first.
                try {
                    // Each nested call adds its own logging: both getAttributeIdVal overloads log
                    // before and after, so one getEndId call produces three before/after pairs.
                    return getAttributeIdVal("rdsEndId");
                } catch(Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        }
        finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_2);
        }
    }

    /**
     * Returns the text of the value Attribute.get gives for rdsEndRuleType, or null when the set
     * lacks it. For objects built from caller values, this is the trimmed type that passed the
     * checks.
     */
    public String getEndRuleType()
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_3);
            try {
                // Same two-stage advice chain as getEndId: generic advice first, then the
                // NamingException advice when the exception is one.
                try {
                    return getAttributeIdVal("rdsEndRuleType");
                } catch(Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        }
        finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_3);
        }
    }

    /**
     * Returns every rdsEndRuleValue value as a string. For the any rule type this is the single
     * marker "EMPTY_STRING"; when the attribute is absent the vector is empty rather than null.
     */
    public Vector<String> getEndRuleValues()
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_4);
            try {
                try {
                    // Goes through getAttributeIdVals, so a null-free result and the per-value
                    // info log lines come from there.
                    return getAttributeIdVals("rdsEndRuleValue");
                } catch(Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        }
        finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_4);
        }
    }

    /**
     * Reads the tdsFullyQualifiedObjectId attribute, not the field of the same name. Both
     * constructors put the same value in each, so the result matches the id inside the default DN.
     */
    public String getUUID()
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_5);
            try {
                try {
                    return getAttributeIdVal("tdsFullyQualifiedObjectId");
                } catch(Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        }
        finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_5);
        }
    }

    /**
     * Single-value lookup that treats a missing attribute as null by passing null as the default
     * to the two-argument form.
     */
    public String getAttributeIdVal(String attrId)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_6);
            try {
                try {
                    // Delegation keeps the null-id check and the lookup rule in one place; the
                    // call runs this method's advice and then the callee's own.
                    return getAttributeIdVal(attrId, null);
                } catch(Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        }
        finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_6);
        }
    }

    /**
     * Returns the text of one value of attrId, or defaultVal when the set has no attribute with
     * that id. For a multi-valued attribute it yields only the value Attribute.get returns, so all
     * rule values have to be read through getAttributeIdVals.
     */
    public String getAttributeIdVal(String attrId, String defaultVal)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_7);
            try {
                try {
                    String attrVal = null;
                    // A null id is logged at info level and rejected with
                    // InvalidAttributesException. Being a NamingException, it then goes through
                    // both advice catches below.
                    if (attrId == null) {
                        _log.info("Null Attribute ID.");
                        throw new InvalidAttributesException(CurrentLocaleProperties.getString("TDS_NULL_ATTR_ID"));
                    }
                    // The attribute is looked up twice, once to test and once to read. toString
                    // turns any value type into text, unlike the String cast in the attribute-set
                    // constructor. Example: getAttributeIdVal("rdsEndDescription", "none") on an
                    // object built with a null description returns "none".
                    if (endTypeObjectAttrs.get(attrId) != null)
                        attrVal = this.endTypeObjectAttrs.get(attrId).get().toString();
                    else
                        attrVal = defaultVal;
                    return attrVal;
                } catch(Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        }
        finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_7);
        }
    }

    /**
     * Collects every value of attrId as strings, in the order the attribute's enumeration yields
     * them. A missing attribute gives an empty vector, not null.
     */
    public Vector<String> getAttributeIdVals(String attrId)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_8);
            try {
                try {
                    // Same null-id rule as the single-value lookup: info log line, then
                    // InvalidAttributesException through both advice catches.
                    if (attrId == null) {
                        _log.info("Null Attribute ID.");
                        throw new InvalidAttributesException(CurrentLocaleProperties.getString("TDS_NULL_ATTR_ID"));
                    }

                    // Declared as a raw Vector although Vector<String> is returned; only toString
                    // results are added, so every element is a String.
                    Vector retVector = new Vector();
                    Attribute tmp = this.endTypeObjectAttrs.get(attrId);

                    if (tmp != null) {
                        NamingEnumeration attrIds = tmp.getAll();
                        // Each value writes two info lines, its class name and its text, before it
                        // is added, so an attribute with three rule values gives six log lines.
                        for (Object next = null; attrIds.hasMore(); ) {
                            next = attrIds.next();
                            _log.info("Class Type is: " + next.getClass().getName());
                            _log.info("Value is: " + next.toString());
                            retVector.add(next.toString());
                        }
                    }
                    return retVector;
                } catch(Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        }
        finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_8);
        }
    }

    /**
     * Runs only the before and after logging advice keyed by ajc$tjp_9; endTypeObjectAttrs is left
     * as it was, whatever name and value are passed.
     */
    public void addAttribute(String attributeName, String attrValue)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_9);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_9);
        }
    }

    /**
     * Both three-argument bind forms run only their logging advice; nothing is bound and the
     * attribute set is left as it was.
     */
    public void bind(Name name, Object obj, Attributes attrs)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_10);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_10);
        }
    }

    public void bind(String name, Object obj, Attributes attrs)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_11);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_11);
        }
    }

    /**
     * Returns null after the logging advice; no subcontext is created under this entry by either
     * Attributes-taking form.
     */
    public DirContext createSubcontext(Name name, Attributes attrs)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_12);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_12);
        }
    }

    public DirContext createSubcontext(String name, Attributes attrs)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_13);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_13);
        }
    }

    /**
     * Converts the Name to its string form and delegates, so only a name whose string form is
     * empty reaches the stored attributes.
     */
    public Attributes getAttributes(Name name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_14);
            try {
                try {
                    return getAttributes(name.toString());
                } catch(Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        }
        finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_14);
        }
    }

    /**
     * The object answers only for itself. The empty name returns a clone of the whole attribute
     * set rather than the stored set, and any other name throws NameNotFoundException through both
     * advice catches. A null name throws NullPointerException from equals, which reaches only the
     * generic advice.
     */
    public Attributes getAttributes(String name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_15);
            try {
                try {
                    if (name.equals("")) {
                        return (Attributes)endTypeObjectAttrs.clone();
                    }
                    throw new NameNotFoundException();
                } catch(Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        }
        finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_15);
        }
    }

    /**
     * Converts the Name to a string and delegates to the String form, so the same empty-name rule
     * and id filtering apply.
     */
    public Attributes getAttributes(Name name, String[] attributeIds)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_16);
            try {
                try {
                    return getAttributes(name.toString(), attributeIds);
                } catch(Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        }
        finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_16);
        }
    }

    /**
     * Builds a new case-insensitive set holding only the requested ids that exist, in request
     * order, and skips unknown ids without error. For {"rdsEndId", "noSuchAttr"} the result has
     * one attribute. The attribute objects are taken from the stored set with no clone call here,
     * and a null attributeIds array throws NullPointerException.
     */
    public Attributes getAttributes(String name, String[] attributeIds)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_17);
            try {
                try {
                    if (name.equals("")) {
                        Attributes attrs = new BasicAttributes(true);
                        for (int i = 0; i < attributeIds.length; i++) {
                            Attribute tmpAttr = endTypeObjectAttrs.get(attributeIds[i]);
                            if (tmpAttr != null) {
                                attrs.put(tmpAttr);
                            }
                        }
                        return attrs;
                    }
                    throw new NameNotFoundException();
                } catch(Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        }
        finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_17);
        }
    }

    /**
     * Schema lookup returns null after the logging advice; the getSchema and
     * getSchemaClassDefinition forms below behave alike.
     */
    public DirContext getSchema(Name name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_18);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_18);
        }
    }

    /**
     * String form of the schema lookup; it likewise returns null after logging.
     */
    public DirContext getSchema(String name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_19);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_19);
        }
    }

    /**
     * Class-definition lookup returns null after logging, for Name and String alike.
     */
    public DirContext getSchemaClassDefinition(Name name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_20);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_20);
        }
    }

    public DirContext getSchemaClassDefinition(String name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_21);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_21);
        }
    }

    /**
     * None of the four modifyAttributes forms applies mods or attrs to endTypeObjectAttrs; each
     * runs only its logging advice, keyed by ajc$tjp_22 to ajc$tjp_25.
     */
    public void modifyAttributes(Name name, ModificationItem[] mods)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_22);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_22);
        }
    }

    /**
     * String counterpart of the ModificationItem form; it logs only.
     */
    public void modifyAttributes(String name, ModificationItem[] mods)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_23);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_23);
        }
    }

    /**
     * The mod_op code is not read; this form logs only.
     */
    public void modifyAttributes(Name name, int mod_op, Attributes attrs)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_24);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_24);
        }
    }

    /**
     * String counterpart of the mod_op form; it logs only.
     */
    public void modifyAttributes(String name, int mod_op, Attributes attrs)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_25);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_25);
        }
    }

    /**
     * Both rebind forms that take attributes run only their logging advice, keyed by ajc$tjp_26
     * and ajc$tjp_27.
     */
    public void rebind(Name name, Object obj, Attributes attrs)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_26);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_26);
        }
    }

    public void rebind(String name, Object obj, Attributes attrs)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_27);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_27);
        }
    }

    /**
     * Each of the eight search forms returns null after logging, whatever the name, filter,
     * arguments or controls, so callers iterating the result must test for null first.
     */
    public NamingEnumeration<SearchResult> search(Name name, Attributes matchingAttributes)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_28);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_28);
        }
    }

    public NamingEnumeration<SearchResult> search(String name, Attributes matchingAttributes)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_29);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_29);
        }
    }

    public NamingEnumeration<SearchResult> search(Name name, Attributes matchingAttributes, String[] attributesToReturn)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_30);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_30);
        }
    }

    public NamingEnumeration<SearchResult> search(String name, Attributes matchingAttributes, String[] attributesToReturn)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_31);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_31);
        }
    }

    /**
     * Filter-string search; the SearchControls are not read and null is returned.
     */
    public NamingEnumeration<SearchResult> search(Name name, String filter, SearchControls cons)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_32);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_32);
        }
    }

    public NamingEnumeration<SearchResult> search(String name, String filter, SearchControls cons)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_33);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_33);
        }
    }

    /**
     * Filter expression with arguments; neither is read and null is returned.
     */
    public NamingEnumeration<SearchResult> search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_34);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_34);
        }
    }

    public NamingEnumeration<SearchResult> search(String name, String filterExpr, Object[] filterArgs, SearchControls cons)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_35);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_35);
        }
    }

    /**
     * Environment changes are not recorded; null is returned rather than the previous property
     * value.
     */
    public Object addToEnvironment(String propName, Object propVal)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_36);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_36);
        }
    }

    /**
     * Both two-argument bind forms run only their logging advice, keyed by ajc$tjp_37 and
     * ajc$tjp_38.
     */
    public void bind(Name name, Object obj)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_37);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_37);
        }
    }

    public void bind(String name, Object obj)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_38);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_38);
        }
    }

    /**
     * close only logs, so calling it more than once or not at all makes no difference to the
     * stored attributes or DN.
     */
    public void close()
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_39);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_39);
        }
    }

    /**
     * Both composeName forms return null after logging; no composed name is built from name and
     * prefix.
     */
    public Name composeName(Name name, Name prefix)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_40);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_40);
        }
    }

    public String composeName(String name, String prefix)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_41);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_41);
        }
    }

    /**
     * The single-argument createSubcontext forms return null after logging, as the
     * Attributes-taking forms do.
     */
    public Context createSubcontext(Name name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_42);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_42);
        }
    }

    public Context createSubcontext(String name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_43);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_43);
        }
    }

    /**
     * Both destroySubcontext forms only log; nothing is removed.
     */
    public void destroySubcontext(Name name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_44);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_44);
        }
    }

    public void destroySubcontext(String name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_45);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_45);
        }
    }

    /**
     * Returns null rather than an environment table.
     */
    public Hashtable<?, ?> getEnvironment()
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_46);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_46);
        }
    }

    /**
     * Returns null, not the DN from getDN; this entry's name is only available through getDN.
     */
    public String getNameInNamespace()
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_47);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_47);
        }
    }

    /**
     * Both getNameParser forms return null after logging.
     */
    public NameParser getNameParser(Name name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_48);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_48);
        }
    }

    public NameParser getNameParser(String name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_49);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_49);
        }
    }

    /**
     * Both list forms return null rather than an enumeration, so callers must test for null before
     * iterating.
     */
    public NamingEnumeration<NameClassPair> list(Name name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_50);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_50);
        }
    }

    public NamingEnumeration<NameClassPair> list(String name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_51);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_51);
        }
    }

    /**
     * Both listBindings forms return null after logging.
     */
    public NamingEnumeration<Binding> listBindings(Name name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_52);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_52);
        }
    }

    public NamingEnumeration<Binding> listBindings(String name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_53);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_53);
        }
    }

    /**
     * Returns null for any name, including the empty name that getAttributes treats as this object
     * itself.
     */
    public Object lookup(Name name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_54);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_54);
        }
    }

    public Object lookup(String name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_55);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_55);
        }
    }

    /**
     * Both lookupLink forms return null after logging.
     */
    public Object lookupLink(Name name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_56);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_56);
        }
    }

    public Object lookupLink(String name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_57);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_57);
        }
    }

    /**
     * Both two-argument rebind forms only log, keyed by ajc$tjp_58 and ajc$tjp_59.
     */
    public void rebind(Name name, Object obj)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_58);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_58);
        }
    }

    public void rebind(String name, Object obj)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_59);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_59);
        }
    }

    /**
     * Returns null rather than the removed property value.
     */
    public Object removeFromEnvironment(String propName)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_60);
            return null;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_60);
        }
    }

    /**
     * Neither rename form changes dn or the object id; the stored DN changes only through setDN.
     */
    public void rename(Name oldDN, Name newDN)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_61);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_61);
        }
    }

    public void rename(String oldDN, String newDN)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_62);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_62);
        }
    }

    /**
     * Both unbind forms only log; the entry and its attributes stay as they are.
     */
    public void unbind(Name name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_63);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_63);
        }
    }

    public void unbind(String name)
        throws NamingException
    {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_64);
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_64);
        }
    }

    /**
     * Builds one method-execution static part per public method with an AspectJ Factory bound to
     * this class. Each makeMethodSig call lists, in order: modifiers ("1" is the value of
     * Modifier.PUBLIC), method name, declaring type, colon-separated parameter types, matching
     * parameter names, declared exceptions and return type.
     */
    private static void ajc$preClinit()
    {
        // The first argument is the file name the Factory reports for its static parts, here the
        // label "<Unknown>".
        Factory localFactory = new Factory("<Unknown>", RDSEndTypeObject.class);

        // setDN and getDN declare no exceptions, so their exception entry is the empty string,
        // while the other methods name javax.naming.NamingException.
        ajc$tjp_0 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "setDN", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String", "arg0", "", "void"), 0);

        ajc$tjp_1 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getDN", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "", "", "", "java.lang.String"), 0);

        ajc$tjp_2 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getEndId", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "", "", "javax.naming.NamingException", "java.lang.String"), 0);

        ajc$tjp_3 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getEndRuleType", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "", "", "javax.naming.NamingException", "java.lang.String"), 0);

        // Return types are recorded without generics, so Vector<String> appears as
        // "java.util.Vector" and every search form as "javax.naming.NamingEnumeration".
        ajc$tjp_4 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getEndRuleValues", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "", "", "javax.naming.NamingException", "java.util.Vector"), 0);

        ajc$tjp_5 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getUUID", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "", "", "javax.naming.NamingException", "java.lang.String"), 0);

        ajc$tjp_6 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getAttributeIdVal", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String", "arg0", "javax.naming.NamingException", "java.lang.String"), 0);

        // Two-parameter overload: types and names are joined with colons,
        // "java.lang.String:java.lang.String" and "arg0:arg1", which is what tells this static
        // part apart from ajc$tjp_6 for the one-parameter form.
        ajc$tjp_7 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getAttributeIdVal", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:java.lang.String", "arg0:arg1", "javax.naming.NamingException", "java.lang.String"), 0);

        ajc$tjp_8 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getAttributeIdVals", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String", "arg0", "javax.naming.NamingException", "java.util.Vector"), 0);

        ajc$tjp_9 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "addAttribute", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:java.lang.String", "arg0:arg1", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_10 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes", "arg0:arg1:arg2", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_11 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:java.lang.Object:javax.naming.directory.Attributes", "arg0:arg1:arg2", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_12 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name:javax.naming.directory.Attributes", "arg0:arg1", "javax.naming.NamingException", "javax.naming.directory.DirContext"), 0);

        ajc$tjp_13 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:javax.naming.directory.Attributes", "arg0:arg1", "javax.naming.NamingException", "javax.naming.directory.DirContext"), 0);

        ajc$tjp_14 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name", "arg0", "javax.naming.NamingException", "javax.naming.directory.Attributes"), 0);

        ajc$tjp_15 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String", "arg0", "javax.naming.NamingException", "javax.naming.directory.Attributes"), 0);

        // Array parameters use the JVM binary name, so String[] appears as "[Ljava.lang.String;".
        ajc$tjp_16 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name:[Ljava.lang.String;", "arg0:arg1", "javax.naming.NamingException", "javax.naming.directory.Attributes"), 0);

        ajc$tjp_17 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:[Ljava.lang.String;", "arg0:arg1", "javax.naming.NamingException", "javax.naming.directory.Attributes"), 0);

        ajc$tjp_18 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getSchema", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name", "arg0", "javax.naming.NamingException", "javax.naming.directory.DirContext"), 0);

        ajc$tjp_19 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getSchema", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String", "arg0", "javax.naming.NamingException", "javax.naming.directory.DirContext"), 0);

        ajc$tjp_20 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getSchemaClassDefinition", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name", "arg0", "javax.naming.NamingException", "javax.naming.directory.DirContext"), 0);

        ajc$tjp_21 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getSchemaClassDefinition", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String", "arg0", "javax.naming.NamingException", "javax.naming.directory.DirContext"), 0);

        // ModificationItem[] is written the same way, as
        // "[Ljavax.naming.directory.ModificationItem;".
        ajc$tjp_22 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name:[Ljavax.naming.directory.ModificationItem;", "arg0:arg1", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_23 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:[Ljavax.naming.directory.ModificationItem;", "arg0:arg1", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_24 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name:int:javax.naming.directory.Attributes", "arg0:arg1:arg2", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_25 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:int:javax.naming.directory.Attributes", "arg0:arg1:arg2", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_26 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes", "arg0:arg1:arg2", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_27 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:java.lang.Object:javax.naming.directory.Attributes", "arg0:arg1:arg2", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_28 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name:javax.naming.directory.Attributes", "arg0:arg1", "javax.naming.NamingException", "javax.naming.NamingEnumeration"), 0);

        ajc$tjp_29 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:javax.naming.directory.Attributes", "arg0:arg1", "javax.naming.NamingException", "javax.naming.NamingEnumeration"), 0);

        ajc$tjp_30 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name:javax.naming.directory.Attributes:[Ljava.lang.String;", "arg0:arg1:arg2", "javax.naming.NamingException", "javax.naming.NamingEnumeration"), 0);

        ajc$tjp_31 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:javax.naming.directory.Attributes:[Ljava.lang.String;", "arg0:arg1:arg2", "javax.naming.NamingException", "javax.naming.NamingEnumeration"), 0);

        ajc$tjp_32 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name:java.lang.String:javax.naming.directory.SearchControls", "arg0:arg1:arg2", "javax.naming.NamingException", "javax.naming.NamingEnumeration"), 0);

        ajc$tjp_33 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:java.lang.String:javax.naming.directory.SearchControls", "arg0:arg1:arg2", "javax.naming.NamingException", "javax.naming.NamingEnumeration"), 0);

        // Four parameters give four colon-separated types and the names arg0 to arg3, with the
        // Object[] filter arguments written as "[Ljava.lang.Object;".
        ajc$tjp_34 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls", "arg0:arg1:arg2:arg3", "javax.naming.NamingException", "javax.naming.NamingEnumeration"), 0);

        ajc$tjp_35 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls", "arg0:arg1:arg2:arg3", "javax.naming.NamingException", "javax.naming.NamingEnumeration"), 0);

        ajc$tjp_36 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "addToEnvironment", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:java.lang.Object", "arg0:arg1", "javax.naming.NamingException", "java.lang.Object"), 0);

        ajc$tjp_37 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name:java.lang.Object", "arg0:arg1", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_38 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:java.lang.Object", "arg0:arg1", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_39 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "close", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "", "", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_40 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "composeName", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name:javax.naming.Name", "arg0:arg1", "javax.naming.NamingException", "javax.naming.Name"), 0);

        ajc$tjp_41 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "composeName", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:java.lang.String", "arg0:arg1", "javax.naming.NamingException", "java.lang.String"), 0);

        ajc$tjp_42 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name", "arg0", "javax.naming.NamingException", "javax.naming.Context"), 0);

        ajc$tjp_43 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String", "arg0", "javax.naming.NamingException", "javax.naming.Context"), 0);

        ajc$tjp_44 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "destroySubcontext", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name", "arg0", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_45 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "destroySubcontext", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String", "arg0", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_46 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getEnvironment", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "", "", "javax.naming.NamingException", "java.util.Hashtable"), 0);

        ajc$tjp_47 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getNameInNamespace", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "", "", "javax.naming.NamingException", "java.lang.String"), 0);

        ajc$tjp_48 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getNameParser", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name", "arg0", "javax.naming.NamingException", "javax.naming.NameParser"), 0);

        ajc$tjp_49 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getNameParser", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String", "arg0", "javax.naming.NamingException", "javax.naming.NameParser"), 0);

        ajc$tjp_50 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "list", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name", "arg0", "javax.naming.NamingException", "javax.naming.NamingEnumeration"), 0);

        ajc$tjp_51 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "list", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String", "arg0", "javax.naming.NamingException", "javax.naming.NamingEnumeration"), 0);

        ajc$tjp_52 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "listBindings", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name", "arg0", "javax.naming.NamingException", "javax.naming.NamingEnumeration"), 0);

        ajc$tjp_53 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "listBindings", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String", "arg0", "javax.naming.NamingException", "javax.naming.NamingEnumeration"), 0);

        ajc$tjp_54 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "lookup", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name", "arg0", "javax.naming.NamingException", "java.lang.Object"), 0);

        ajc$tjp_55 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "lookup", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String", "arg0", "javax.naming.NamingException", "java.lang.Object"), 0);

        ajc$tjp_56 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "lookupLink", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name", "arg0", "javax.naming.NamingException", "java.lang.Object"), 0);

        ajc$tjp_57 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "lookupLink", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String", "arg0", "javax.naming.NamingException", "java.lang.Object"), 0);

        ajc$tjp_58 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name:java.lang.Object", "arg0:arg1", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_59 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:java.lang.Object", "arg0:arg1", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_60 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "removeFromEnvironment", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String", "arg0", "javax.naming.NamingException", "java.lang.Object"), 0);

        ajc$tjp_61 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "rename", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name:javax.naming.Name", "arg0:arg1", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_62 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "rename", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String:java.lang.String", "arg0:arg1", "javax.naming.NamingException", "void"), 0);

        ajc$tjp_63 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "unbind", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "javax.naming.Name", "arg0", "javax.naming.NamingException", "void"), 0);

        // Last static part. A further public method would need a new field, a new entry here and
        // matching before and after calls in its body using that field.
        ajc$tjp_64 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "unbind", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.RDSEndTypeObject", "java.lang.String", "arg0", "javax.naming.NamingException", "void"), 0);
    }
}
