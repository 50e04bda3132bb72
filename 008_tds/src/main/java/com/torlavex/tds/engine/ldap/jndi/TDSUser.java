package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;
import com.torlavex.tds.common.TDSUtil;
import java.util.UUID;
import java.util.Vector;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InvalidAttributesException;

import org.aspectj.lang.JoinPoint;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSDirectoryAdminRole;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import java.util.logging.Level;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;
import javax.naming.directory.DirContext;
import java.util.Hashtable;
import javax.naming.Context;
import javax.naming.NameParser;
import org.aspectj.runtime.reflect.Factory;

/**
 * The object carries a user's attributes and never holds a directory connection of its own. Every
 * method that touches the server takes an LdapContext argument, so a maintainer must pass a live,
 * authorized context. Operations that would treat the user as a naming context are refused.
 */
public class TDSUser
    extends TDSObject
    implements TDSDirObject {

    // FIELDS
    private String uid = null;
    /**
     * Cached distinguished name. It stays null until setDN sets it or the first getDN call builds
     * it from uid. After that it is never rebuilt, so a later uid change through addAttribute does
     * not alter the name getDN returns.
     */
    private String _dn = null;
    /**
     * The live attribute set that getAttrIdVal, getAttrIdVals and getAttributes read. The first
     * and third constructors create it ignoring case. The wrapping constructor clones the source
     * set, so its case handling follows whatever set was passed in.
     */
    private Attributes userAttrs = null;
    /**
     * Set to true by every constructor and touched only by setEnabled and getEnabled. It is never
     * written to the directory, and no role or lock check in this class consults it.
     */
    private boolean _enabled = true;
    /**
     * Gate for the three conflict setters: while it is false, they store null instead of their
     * argument. updateConflictVectors therefore sets it before calling them.
     */
    private boolean _conflict = false;
    /**
     * Single conflicting user. It is held only if setConflictObject is called while the conflict
     * flag is true.
     */
    private TDSUser _conflictTDSUser = null;
    /**
     * Users found to conflict with this one. getConflictObjectVector creates it lazily, and
     * setConflictObjectVector stores the caller's vector by reference.
     */
    private Vector<TDSUser> _conflictTDSUserVector = null;
    /**
     * Attribute names that matched during conflict checks. Each name is recorded once, compared
     * ignoring case, and the vector is created lazily by its getter.
     */
    private Vector<String> _conflictAttributesVector = null;
    /**
     * Single object id that getWindowsUserInformation uses as its search value. It stays empty
     * when no id is known, which switches that method to matching every tdsDOORSUserId value
     * instead.
     */
    private String _doorsUserID = "";
    /**
     * Static join point descriptors, one per traced method, assigned in ajc$preClinit and handed
     * to the logging aspect's before and after advice. Their numbering follows the order of the
     * descriptors built there, not the order of the methods in the class.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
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
    private static JoinPoint.StaticPart ajc$tjp_60;
    private static JoinPoint.StaticPart ajc$tjp_61;
    private static JoinPoint.StaticPart ajc$tjp_62;
    private static JoinPoint.StaticPart ajc$tjp_63;
    private static JoinPoint.StaticPart ajc$tjp_64;
    private static JoinPoint.StaticPart ajc$tjp_65;
    private static JoinPoint.StaticPart ajc$tjp_66;
    private static JoinPoint.StaticPart ajc$tjp_67;
    private static JoinPoint.StaticPart ajc$tjp_68;
    private static JoinPoint.StaticPart ajc$tjp_69;
    private static JoinPoint.StaticPart ajc$tjp_70;
    private static JoinPoint.StaticPart ajc$tjp_71;
    private static JoinPoint.StaticPart ajc$tjp_72;
    private static JoinPoint.StaticPart ajc$tjp_73;
    private static JoinPoint.StaticPart ajc$tjp_74;
    private static JoinPoint.StaticPart ajc$tjp_75;
    private static JoinPoint.StaticPart ajc$tjp_76;
    private static JoinPoint.StaticPart ajc$tjp_77;
    private static JoinPoint.StaticPart ajc$tjp_78;
    private static JoinPoint.StaticPart ajc$tjp_79;
    private static JoinPoint.StaticPart ajc$tjp_80;
    private static JoinPoint.StaticPart ajc$tjp_81;
    private static JoinPoint.StaticPart ajc$tjp_82;
    private static JoinPoint.StaticPart ajc$tjp_83;
    private static JoinPoint.StaticPart ajc$tjp_84;
    private static JoinPoint.StaticPart ajc$tjp_85;
    private static JoinPoint.StaticPart ajc$tjp_86;
    private static JoinPoint.StaticPart ajc$tjp_87;
    private static JoinPoint.StaticPart ajc$tjp_88;
    private static JoinPoint.StaticPart ajc$tjp_89;
    private static JoinPoint.StaticPart ajc$tjp_90;
    private static JoinPoint.StaticPart ajc$tjp_91;
    private static JoinPoint.StaticPart ajc$tjp_92;
    private static JoinPoint.StaticPart ajc$tjp_93;
    private static JoinPoint.StaticPart ajc$tjp_94;
    private static JoinPoint.StaticPart ajc$tjp_95;
    private static JoinPoint.StaticPart ajc$tjp_96;
    private static JoinPoint.StaticPart ajc$tjp_97;
    private static JoinPoint.StaticPart ajc$tjp_98;
    private static JoinPoint.StaticPart ajc$tjp_99;
    private static JoinPoint.StaticPart ajc$tjp_100;
    private static JoinPoint.StaticPart ajc$tjp_101;
    private static JoinPoint.StaticPart ajc$tjp_102;
    private static JoinPoint.StaticPart ajc$tjp_103;
    private static JoinPoint.StaticPart ajc$tjp_104;

    static {
        // Runs when the class is initialised, before any instance exists, so every descriptor is
        // already set by the time a method hands it to the aspect. If the call were dropped, the
        // advice would receive null descriptors.
        ajc$preClinit();
    }


    /**
     * Constructor - Create a new Torlavex User
     *
     * @param uid - user identifier
     */
    public TDSUser(String uid) {
        // The TDSObject constructor runs before any attribute is set. Nothing here depends on
        // state it prepares, apart from the inherited _log used by later methods.
        super();

        // The true flag makes attribute ids case-insensitive, so "UID" and "uid" name the same
        // attribute. Every later lookup by id relies on this, including the one in getAttrIdVals.
        userAttrs = new BasicAttributes(true);

        // Add for Torlavex User specific attributes

        // First for the standard person ObjectClass
        Attribute objectclass = new BasicAttribute("objectclass");
        // The objectclass values that make the entry a person in the directory schema. isLocal
        // checks for "telelogicperson" among them, so a user built by this constructor counts as
        // local.
        objectclass.add("top");
        objectclass.add("person");
        objectclass.add("organizationalPerson");
        objectclass.add("inetorgperson");
        objectclass.add("telelogicperson");
        userAttrs.put(objectclass);

        // Now the user identifier
        userAttrs.put("uid", uid);

        // and our extended user object ID which maps to the DOORS ID value
        // FOR NOW, JUST GENERATE A GUID TO UNIQUELY IDENTIFY THE OBJECT
        // we keep this in both the tdsDOORSUserId and the tdsFullyQualifiedObjectId attributes
        _doorsUserID = UUID.randomUUID().toString();

        // The same generated UUID goes into both attributes. The wrapping constructor prefers
        // tdsFullyQualifiedObjectId, so an entry written from this object and read back later
        // yields the same _doorsUserID.
        userAttrs.put("tdsDOORSUserId", _doorsUserID);
        userAttrs.put("tdsFullyQualifiedObjectId", _doorsUserID);

        String state = "ON";
        // New users start in the "ON" state. setRole switches the stored entry to "OFF" when an
        // inactive role takes effect, and removeRole switches it back to "ON".
        userAttrs.put("tdsUserState", state);

        // The uid field is kept apart from the attribute because getName, getRDN, getDN and
        // contains all read the field and never the attribute.
        this.uid = uid;
        this._enabled = true;

        // No conflict data exists until updateConflictVectors runs. The getters create empty
        // vectors on demand, so callers never receive null from them.
        this._conflict = false;
        this._conflictTDSUserVector = null;
        this._conflictAttributesVector = null;

    } //end constructor

    /**
     * Runs when the collector reclaims the object. It empties both conflict vectors in place, and
     * because the setters store vectors by reference, a caller still holding one of those vectors
     * sees it emptied as well.
     */
    @Override
    protected void finalize()
        throws Throwable {
        try {
            // The before advice gets descriptor 0. The matching after advice sits in the finally
            // block so it runs even if super.finalize throws, keeping each entry log paired with
            // an exit log.
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_0);

            // Both vectors may still be null because their getters create them only on first use.
            if (_conflictTDSUserVector != null) {
                _conflictTDSUserVector.removeAllElements();
            }

            if (_conflictAttributesVector != null) {
                _conflictAttributesVector.removeAllElements();
            }

            // Called after clearing so any cleanup the superclass does still happens, and called
            // inside the try so the after advice follows it.
            super.finalize();
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_0);
        }
    }

    /**
     * Constructor - wrap an existing entry into a TDSUser
     *
     * @param srcAttrs - the Source Attributes for the user
     */
    public TDSUser(Attributes srcAttrs)
        throws NamingException {
        // A null source is rejected with a NamingException subtype before anything is copied, so
        // no half-built user ever exists.
        if (null == srcAttrs)
            throw new InvalidAttributesException("NULL Attributes for User Creation");

        // Need to do a deep copy of the source attributes
        userAttrs = (Attributes) srcAttrs.clone();
        // Holds the raw first value of whichever object-id attribute is present, before it is
        // turned into a string.
        Object o = null;
        // Precondition: the source must contain a "uid" attribute whose first value is a String. A
        // missing attribute makes get("uid") return null and the call fails with
        // NullPointerException, and any other value type fails the cast.
        uid = (String) userAttrs.get("uid").get();

        // Entries without tdsFullyQualifiedObjectId take their id from the first tdsDOORSUserId
        // value, which is also copied into userAttrs. Only this in-memory copy gains the
        // attribute, and the directory entry is unchanged. If neither attribute exists,
        // _doorsUserID stays at its empty default.
        if (userAttrs.get("tdsFullyQualifiedObjectId") == null) {
            // older user objects will not have this attribute
            if (userAttrs.get("tdsDOORSUserId") != null) {
                // Attribute.get() returns only the first value. If the entry has ids "a" and "b",
                // _doorsUserID and the copied attribute both become "a".
                o = userAttrs.get("tdsDOORSUserId").get();
                _doorsUserID = o.toString();
                // The put goes into userAttrs rather than srcAttrs, so the caller's set is not
                // extended by this step.
                userAttrs.put("tdsFullyQualifiedObjectId", _doorsUserID);
            }
        } else {
            // When the entry already carries tdsFullyQualifiedObjectId, that value wins and any
            // tdsDOORSUserId values are ignored for _doorsUserID.
            o = userAttrs.get("tdsFullyQualifiedObjectId").get();
            _doorsUserID = o.toString();
        }

        // always enabled when wrapping an existing object
        this._enabled = true;

        // Conflict data starts empty for wrapped entries too, so a user read from the directory
        // carries no conflict state until updateConflictVectors runs.
        this._conflict = false;
        this._conflictTDSUserVector = null;
        this._conflictAttributesVector = null;

    } // end constructor

    /**
     * Constructor - Create a new Torlavex User
     *
     * @param uid         - user identifier
     * @param doorsIdVec - Vector of user ids as strings
     */
    public TDSUser(String uid, Vector<String> doorsIdVec) {
        // Unlike the uid-only constructor, this one generates no UUID. The object id comes solely
        // from the supplied vector.
        super();

        // Case-insensitive attribute ids, as in the uid-only constructor, so later lookups ignore
        // the case of ids.
        userAttrs = new BasicAttributes(true);

        // Add for Torlavex User specific attributes

        // First for the standard person ObjectClass
        Attribute objectclass = new BasicAttribute("objectclass");
        objectclass.add("top");
        objectclass.add("person");
        objectclass.add("organizationalPerson");
        objectclass.add("inetorgperson");
        objectclass.add("telelogicperson");
        userAttrs.put(objectclass);

        // Now the user identifier
        userAttrs.put("uid", uid);

        // The user state is set before the id attributes, but order does not matter here because
        // each put uses a distinct id.
        String state = "ON";
        userAttrs.put("tdsUserState", state);

        // and our extended user object ID which maps to the DOORS ID value
        Attribute doorsUserId = new BasicAttribute("tdsDOORSUserId");
        // A null vector adds nothing, so tdsDOORSUserId ends up as an attribute with no values.
        if (doorsIdVec != null) {
            for (int i = 0; i < doorsIdVec.size(); i++) {
                doorsUserId.add(doorsIdVec.get(i));
            }
        }

        // The attribute is stored even when it has no values. Calling
        // getAttrIdVal("tdsDOORSUserId") on such a user would hit Attribute.get() with no value
        // and throw NoSuchElementException.
        userAttrs.put(doorsUserId);

        // Stored so getName, getRDN and getDN work without consulting userAttrs.
        this.uid = uid;

        // ensure that there is an FQOI
        if ((doorsIdVec != null) && (doorsIdVec.size() != 0)) {
            // Only the first id becomes the object id. For ["a","b","c"],
            // tdsFullyQualifiedObjectId and _doorsUserID are "a" while tdsDOORSUserId keeps all
            // three. An empty or null vector leaves _doorsUserID empty and adds no object id.
            userAttrs.put("tdsFullyQualifiedObjectId", doorsIdVec.get(0));
            _doorsUserID = doorsIdVec.get(0);
        }

        this._enabled = true;

        this._conflict = false;
        this._conflictTDSUserVector = null;
        this._conflictAttributesVector = null;

    } //end constructor

    /**
     * Returns the uid field, not the uid attribute. addAttribute("uid", ...) keeps the two in
     * step, but removeAttribute("uid") leaves the field unchanged.
     */
    public String getName() {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_1);

            return uid;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_1);
        }
    } // end getName

    /**
     * Returns the bare uid value, such as "jsmith", rather than the "uid=jsmith" form that getDN
     * begins with.
     */
    public String getRDN() {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_2);

            return uid;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_2);
        }
    } // end getRDN

    /**
     * Lets a caller replace the computed name, for example with the entry's real location. getDN
     * still lowercases whatever is stored here, and passing null makes the next getDN rebuild the
     * name from uid.
     */
    public void setDN(String dn) {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_3);

            _dn = dn;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_3);
        }
    } // end setDN

    /**
     * Builds the name lazily and caches it, so the uid at the time of the first call decides the
     * name until setDN replaces it.
     */
    @Override
    public String getDN() {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_4);

            // The uid goes through TDSUtil.haveSpecialCharacters before it is joined into the
            // name. The comma used as the separator comes from this code and is not part of the
            // escaped value.
            if (_dn == null) { // build one
                StringBuffer buf = new StringBuffer();
                buf.append("uid");
                buf.append("=");
                buf.append(TDSUtil.haveSpecialCharacters(uid));
                buf.append(",");
                // Every generated name ends in the same fixed people container, the base that
                // getExtendedUserObject searches.
                buf.append("ou=people,dc=torlavex,dc=com");
                _dn = buf.toString();
            }
            // The stored DN keeps its case, but every caller sees it lowercased. For a uid the
            // helper returns unchanged, "JSmith" gives "uid=jsmith,ou=people,dc=torlavex,dc=com".
            return _dn.toLowerCase();
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_4);
        }
    } // end getDN

    /**
     * Add an attribute whose value is a string
     *
     * @param id    - name of the attribute
     * @param value - value of the attribute
     */
    @Override
    public void addAttribute(String id, String value)
        throws InvalidAttributesException {
        // The outermost catch of Throwable passes every failure to rethrow$, so exceptions the
        // signature does not declare still leave the method unwrapped. A NamingException passes
        // through both exception advices in turn, while any other exception reaches only the
        // first.
        try {
            try {
                // Descriptor 5 ties this before advice and the after advice in the finally block
                // to addAttribute.
                AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_5);
                try {
                    // lets the NamingException handler below compile
                    if (false) {
                        throw (NamingException) null;
                    }
                    try {

                        // If id or value are null, only log and return
                        if ((null == id) || (null == value)) {
                            // A null id or value is not an error. Nothing is stored, nothing is
                            // thrown, and only an info line is logged.
                            _log.info("Returning from addAttribute");
                        } else {
                            // put replaces the whole attribute with that id, so a multi-valued
                            // attribute collapses to this one value. To keep several values, use
                            // addAttributeMultipleValues instead.
                            userAttrs.put(id, value);

                            // Keeps the uid field in step with the attribute so getName follows
                            // it. _dn is not cleared, so a name that getDN has already built keeps
                            // the old uid.
                            if (id.equalsIgnoreCase("uid"))
                                this.uid = value;
                        }
                    } catch (Exception e) {
                        // The first exception advice sees every Exception raised by the body and
                        // then rethrows it unchanged.
                        ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                        throw e;
                    }
                } catch (NamingException e) {
                    // A NamingException reaches this second advice after the first one has already
                    // handled it.
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                    throw e;
                }
            } finally {
                AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_5);
            }
        } catch (Throwable undeclared$) {
            // rethrow$ throws the original object. The throw keyword here only ends the path and
            // never receives a return value.
            throw rethrow$(undeclared$);
        }
    } // end addAttribute


    /**
     * Removes an attribute from the local copy only; the directory entry is untouched. A null id
     * is logged and ignored, and removing an id that is absent leaves the set unchanged.
     */
    public void removeAttribute(String id)
        throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_6);
            try {
                // lets the NamingException handler below compile
                if (false) {
                    throw (NamingException) null;
                }
                try {
                    // A null check is needed because the attribute set does not accept null ids.
                    if (null == id) {
                        _log.info("Returning from removeAttribute");
                    } else {
                        // Removing "uid" leaves the uid field intact, so getName and getDN keep
                        // working with the last known value.
                        userAttrs.remove(id);

                        //No need to change the uid if the uid attribute is removed
                    }
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_6);
        }
    } // end removeAttribute

    /**
     * A user entry has no JNDI environment, so this always fails. The exception still passes
     * through both exception advices before reaching the caller.
     */
    @Override
    public Object removeFromEnvironment(String key)
        throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_7);
            try {
                try {
                    // This is the only statement in the method, so the method never returns
                    // normally.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_7);
        }
    } // end removeFromEnvironment

    /**
     * Writes a multi-valued attribute. With bMergeValues true, values already present are kept and
     * the new ones are added. With false, the attribute is replaced outright. When the result has
     * no values, the attribute is removed.
     */
    public void addAttributeMultipleValues(String id,
                                           Vector<String> vals,
                                           boolean bMergeValues)
        throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_8);
            try {
                try {
                    // A BasicAttribute created this way is unordered, and its add ignores a value
                    // it already holds, so duplicates in vals collapse to one value.
                    Attribute a = new BasicAttribute(id);
                    Vector<String> oV = null;

                    // Merging reads the current values through getAttrIdVals, which converts each
                    // value to a string before it is re-added.
                    if (bMergeValues == true) {
                        // getAttrIdVals returns an empty vector rather than null when the
                        // attribute is absent, so merging with no existing values adds nothing.
                        oV = getAttrIdVals(id);

                        // Just copy all the users and project pdrs into the user here so we can call the
                        // below for loop to simplify merge
                        // oV - old Vector
                        if (oV != null) {
                            // A null vals is replaced by a fresh vector so old values can still be
                            // merged in. Without merging, a null vals falls through to removal.
                            if (vals == null) {
                                vals = new Vector<String>();
                            }
                            for (int i = 0; i < oV.size(); i++) {
                                // Old values are appended to the caller's own vector, so the
                                // argument is changed. For example, old [a,b] and vals [b,c] leave
                                // vals as [b,c,a]. Vector.contains is case-sensitive, so "A" and
                                // "a" are both kept.
                                if (false == vals.contains(oV.get(i))) {
                                    vals.add(oV.get(i));
                                }
                            }
                        }
                    }

                    // OK, so we should now have a full set in vals
                    if (vals != null) {
                        // Copies the full set, new values first, into the attribute that will
                        // replace the current one.
                        for (int i = 0; i < vals.size(); i++) {
                            a.add(vals.get(i));
                        }
                    }

                    // A non-empty result replaces the existing attribute. An empty one, from a
                    // null or empty vals with nothing merged in, deletes the attribute rather than
                    // storing it with no values.
                    if (a.size() > 0) {
                        userAttrs.put(a);
                    } else {
                        // We had a null vals coming in and no pre-existing users and project PDRs
                        // so delete the attribute
                        userAttrs.remove(id);
                    }
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_8);
        }
    }

    /**
     * Returns every value of the named attribute as a string, and an empty vector when the
     * attribute is absent, never null. It scans all attributes instead of looking one up,
     * comparing ids ignoring case.
     */
    public Vector<String> getAttrIdVals(String id)
        throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_9);
            try {
                try {
                    // getAll enumerates every attribute, so the cost grows with the number of
                    // attributes on the user, not with the number of values wanted.
                    NamingEnumeration<? extends Attribute> ae = userAttrs.getAll();
                    Vector<String> ret = new Vector<String>();

                    // Get all Attributes
                    while (ae.hasMore()) {
                        // Each attribute id is logged at info level as it is visited, so this call
                        // is noisy in logs.
                        Attribute a = ae.next();

                        _log.info("Arr ID is: " + a.getID());

                        //TODO - this comparison to id sets the capitalization and could be an issue.
                        if (a.getID().equalsIgnoreCase(id)) {
                            _log.info("Match Found!");

                            // Only the matching attribute's values are enumerated. Values of other
                            // attributes are never read.
                            NamingEnumeration<?> e = a.getAll();

                            // Now get the values
                            while (e.hasMore()) {
                                Object o = e.next();
                                _log.info("Class Type is: " + o.getClass().getName());
                                _log.info("Val is: " + o.toString());
                                // Each value is turned into a string with toString. A binary value
                                // such as a byte array therefore yields its Object.toString form,
                                // not its content.
                                ret.add(o.toString());
                            }
                        }
                    }

                    // Values keep the order in which the attribute enumerates them, which the
                    // caller should not rely on for unordered attributes.
                    return ret;
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_9);
        }
    }

    /**
     * Stores "on" for true and "off" for false in tdsPasswordMustChange, in the local copy only.
     * Nothing is written to the directory here.
     */
    public void userMustChangePassword(boolean bChange)
        throws InvalidAttributesException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_10);
            try {
                try {
                    // The default is "off", so only an explicit true selects "on".
                    String val = "off";
                    if (true == bChange)
                        val = "on";

                    // addAttribute replaces any earlier value, so calling this twice leaves only
                    // the last setting.
                    addAttribute("tdsPasswordMustChange", val);
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_10);
        }
    } // end userMustChangePassword

    /**
     * Writes tdsChangePassword locally, as userMustChangePassword does for tdsPasswordMustChange.
     * canUserChangePassword reads the value back.
     */
    public void userCanChangePassword(boolean bChange)
        throws InvalidAttributesException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_11);
            try {
                try {
                    // The default is "on", so only an explicit false selects "off".
                    String val = "on";
                    if (false == bChange)
                        val = "off";

                    // Goes through addAttribute, so the value replaces any earlier one and never
                    // reaches the directory from here.
                    addAttribute("tdsChangePassword", val);
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_11);
        }
    } // end userCanChangePassword

    /**
     * Returns false when tdsChangePassword is missing or equals "off" in any case. Any other value
     * counts as allowed, so "ON", "on" or "yes" all return true.
     */
    public boolean canUserChangePassword()
        throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_12);
            try {
                try {
                    // is it off
                    String val = getAttrIdVal("tdsChangePassword");

                    // A missing attribute means false, which differs from userCanChangePassword,
                    // where the default is "on".
                    if ((val == null) || (val.equalsIgnoreCase("off")))
                        return false;

                    // anything else ==> on
                    return true;
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException e) {
                ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
                throw e;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_12);
        }
    } // end canUserChangePassword

    /**
     * The order is fixed. The password is validated first, then replaced on the server, and only
     * after the server accepts the change is the local copy updated. If validation or the modify
     * fails, neither side changes.
     */
    public void setUserPassword(LdapContext ctx, String newPassword) throws NamingException, TDSException {
        // A single-element array because only userPassword is changed.
        ModificationItem[] mods = new ModificationItem[1];
        try {
            // PasswordManager.validatePassword runs before anything is written. A rejection ends
            // the method with its exception before any change is made.
            PasswordManager.validatePassword(ctx, newPassword);
            // REPLACE_ATTRIBUTE swaps out whatever password values the entry had for exactly this
            // one.
            mods[0] = new ModificationItem(LdapContext.REPLACE_ATTRIBUTE, new BasicAttribute("userPassword", newPassword));
            // The entry is addressed by getDN, so the lowercased cached or built name must match
            // the entry's real location.
            ctx.modifyAttributes(getDN(), mods);
            // The new value is stored in the local attributes, so a later getAttributes clone
            // includes userPassword.
            userAttrs.put("userPassword", newPassword);
        } finally {
        }
    }

    /**
     * The name argument is ignored. It returns a clone of the whole attribute set rather than the
     * live set, so adding or removing attributes on the result does not change this user.
     */
    @Override
    public Attributes getAttributes(String string) throws NamingException {
        try {
            // The cast is needed because Attributes.clone() returns Object.
            return (Attributes)this.userAttrs.clone();
        }
        finally {
        }
    }

    /**
     * Turns the Name into a string only to reach the String overload, which ignores it anyway.
     */
    @Override
    public Attributes getAttributes(Name name) throws NamingException {
        try {
            // Whatever Name is passed, the result is the same clone of every attribute.
            return getAttributes(name.toString());
        }
        finally {
        }
    }

    /**
     * Returns the first value of the attribute as a string, or null when the attribute is absent.
     * A null id throws InvalidAttributesException. An attribute present but with no values makes
     * Attribute.get() throw NoSuchElementException.
     */
    public String getAttrIdVal(String string) throws NamingException {
        try {
            // The id is checked before lookup so a null id gives a NamingException subtype instead
            // of a lookup failure.
            if (null == string) {
                _log.info("Null Attribute ID.");
                throw new InvalidAttributesException("NULL Attribute ID.");
            }
            // The attribute is looked up twice, once for the null test and once to read it. Only
            // the first value is read, so for ids "a" and "b" this returns "a".
            return (null != this.userAttrs.get(string)) ? this.userAttrs.get(string).get().toString() : null;
        }
        finally {
        }
    }

    /**
     * Like the one-argument form, but returns string1 when the attribute is absent. A present
     * value must be a String or the cast fails, and a present attribute with no values throws
     * NoSuchElementException.
     */
    public String getAttrIdVal(String string, String string1) throws NamingException {
        try {
            if (null == string) {
                _log.info("Null Attribute ID.");
                throw new InvalidAttributesException("NULL Attribute ID.");
            }
            // Only absence of the attribute selects the default. A present attribute is read even
            // if its value is an empty string.
            if (null == this.userAttrs.get(string)) {
                return string1;
            }
            // Unlike the one-argument form, the value is cast rather than converted with toString.
            return (String)this.userAttrs.get(string).get();
        }
        finally {
        }
    }

    /**
     * Treats this user as a context holding only itself. The only name accepted is the empty one,
     * meaning this entry, and any other throws NameNotFoundException. A null ids array throws
     * NullPointerException.
     */
    @Override
    public Attributes getAttributes(String dn, String[] ids) throws NamingException {
        try {
            // dn must not be null, because equals is called on it.
            if (!dn.equals("")) {
                throw new NameNotFoundException();
            }
            // The answer set ignores case of ids, so asking for "CN" finds the attribute stored as
            // "cn".
            Attributes answer = new BasicAttributes(true); // case-ignore
            int size = ids.length;
            for (int i = 0; i < size; i++) {
                Attribute attr;
                // Requested ids that are absent are skipped, so for ids {"cn","nope"} the answer
                // holds one attribute. The attributes put in are the same objects held in
                // userAttrs, not copies.
                if ((attr = userAttrs.get(ids[i])) != null) {
                    answer.put(attr);
                }
            }
            // An empty ids array gives an empty result, not an error.
            return answer;
        }
        finally {
        }
    }

    /**
     * Stores the number of days as a decimal string in the local copy only. For example, 90
     * becomes "90", and nothing is written to the directory.
     */
    protected void setPasswordExpiryTime(int expiryDays) {
        try {
            // Kept as a String because the other attribute readers here, such as getAttrIdVal,
            // work with strings.
            this.userAttrs.put("tdsPasswordExpiryTime", Integer.toString(expiryDays));
        }
        finally {
        }
    }

    /**
     * Returns the stored day count, or 0 when the attribute is missing or not a number. For
     * example, "30" gives 30 and "thirty" gives 0.
     */
    public int getPasswordExpiryTime() throws NamingException {
        try {
            // The id is a constant, so the null-id error of getAttrIdVal never occurs here. The
            // InvalidAttributesException handler below is still in place.
            String expiryDays = this.getAttrIdVal("tdsPasswordExpiryTime");
            if (expiryDays != null) {
                // parseInt accepts an optional sign, so "-5" returns -5 unchanged.
                return Integer.parseInt(expiryDays);
            }
        }
        catch (InvalidAttributesException ex) {
            // A failed read counts as no expiry, in the same way as a missing attribute.
            return 0;
        }
        catch (NumberFormatException ex) {
            return 0;
        }
        // Reached only when the attribute is absent, so a missing value and an explicit "0" are
        // indistinguishable to callers.
        return 0;
    }

    /**
     * Like the one-argument Name form, converts to a string, so only a Name whose string form is
     * empty is accepted.
     */
    @Override
    public Attributes getAttributes(Name name, String[] ids) throws NamingException {
        try {
            return getAttributes(name.toString(), ids);
        }
        finally {
        }
    }

    /**
     * Collects the roles this user is a member of, including the
     * directory administrator role if the user belongs to it.
     *
     * @param ctx a <code>LdapContext</code> value
     * @return a <code>Vector<TDSRole></code> value
     * @exception NamingException if an error occurs
     */
    public Vector<TDSRole> getRoles(LdapContext ctx) throws NamingException {
        // Role objects come from the context's object factory because the search asks for returned
        // objects, and each result is cast to TDSRole. The directory administrator role is looked
        // up separately, and the result lists search hits first and the admin role last.
        try {
            Vector<TDSRole> v = new Vector<TDSRole>();
            // Both search settings are set before the search. SUBTREE_SCOPE also finds roles
            // nested below the roles container.
            SearchControls controls = new SearchControls();
            // Without the returning-object flag, getObject() on each result would return null and
            // the TDSRole cast below would give null entries.
            controls.setReturningObjFlag(true);
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            NamingEnumeration enu;
            // The lowercased DN from getDN is parsed into an LdapName and escaped before it goes
            // into the filter, so special characters in a uid cannot change the filter's
            // structure.
            String userDN = TDSUtil.haveSpecialCharacters(new LdapName(this.getDN()));
            // Only entries of object class torlavexRole whose member attribute holds this user's
            // DN match. An entry that stores the member value with different escaping may not
            // match.
            enu = ctx.search("ou=Roles,dc=torlavex,dc=com", "(&(objectclass=torlavexRole)(member=" + userDN + "))", controls);
            while (enu.hasMore()) {
                SearchResult result = (SearchResult) enu.next();
                // A search result whose object is not a TDSRole fails here with
                // ClassCastException, which is not caught in this method.
                TDSRole role = (TDSRole) result.getObject();
                v.add(role);
            }
            // The admin role lives outside the roles container, so the subtree search above never
            // returns it.
            TDSRole dadrole = null;
            // The admin group's location depends on the directory server type that
            // TDSUtil.isApacheDirectoryServer reports, and isAdministrator and removeRole(String)
            // use the same two names.
            if(!TDSUtil.isApacheDirectoryServer()) {
                dadrole = (TDSDirectoryAdminRole)ctx.lookup("cn=AdminGroup,cn=Configuration");
            } else {
                dadrole = (TDSDirectoryAdminRole)ctx.lookup("cn=Administrators,ou=groups,ou=system");
            }
            _log.info("DIR ADMIN ROLED  retrieved :");
            // Every admin user is fetched and compared in memory, so the cost grows with the size
            // of the admin group.
            Vector users = dadrole.getUsers(ctx);
            _log.info("DIR ADMIN USERS retrieved : "+users.size());

            for (int uc = 0; uc < users.size(); uc++) {
                // DNs are compared ignoring case. The early return stops after the first match so
                // the admin role is added at most once.
                if (((TDSUser)users.get(uc)).getDN().equalsIgnoreCase(this.getDN())) {
                    v.add(dadrole);
                    return v;
                }
            }
            // Reached when the user is not an administrator. The vector then holds only search
            // results and may be empty, never null.
            return v;
        }
        finally {
        }
    }

    /**
     * This method determines, if the user is Administrator based on role assigned or not
     * @param ctx LdapContext
     * @return true, if admin user otherwise false
     */
    public boolean isAdministrator(LdapContext ctx) {
        // Uses the same admin-role lookup as getRoles but stops at the first matching DN. Any
        // NamingException or other exception is logged and reported as false, so a lookup failure
        // reads as "not an administrator".
        try {
            TDSRole dadrole = null;
            
            // The same two admin-group names as in getRoles. If they change, both methods and
            // removeRole(String) must change together.
            if(!TDSUtil.isApacheDirectoryServer()) {
                dadrole = (TDSDirectoryAdminRole)ctx.lookup("cn=AdminGroup,cn=Configuration");
            } else {
                dadrole = (TDSDirectoryAdminRole)ctx.lookup("cn=Administrators,ou=groups,ou=system");
            }
            _log.info("DIR ADMIN ROLED  retrieved :");
            // The user list comes from the role object itself, not from a search filter on this
            // DN.
            Vector users = dadrole.getUsers(ctx);
            _log.info("DIR ADMIN USERS retrieved : "+users.size());
            for (int uc = 0; uc < users.size(); uc++) {
                // Comparison ignores case, since getDN always lowercases and the admin group may
                // store mixed case.
                if (((TDSUser)users.get(uc)).getDN().equalsIgnoreCase(this.getDN())) {
                    return true;
                }
            }
            return false;
        } catch (NamingException ne) {
            // The error is only logged, so setRole's check that a Directory Administrator cannot
            // be made inactive passes when this lookup fails.
            _log.log(Level.SEVERE, "LDAP Error!", ne);
        } catch (Exception exec) {
            _log.log(Level.SEVERE, "LDAP Error!", exec);
        }
        return false;
    }

    /**
     * Tells whether this User is inactive
     *
     * @return Boolean
     */
    public boolean isInactiveUser(LdapContext ctx) {
        // The user with uid "tdsadmin", in any case, is never reported inactive, whatever its
        // attributes or roles say.
        if (uid.equalsIgnoreCase("tdsadmin")) {
            return false;
        }
        // Non-local users are judged by their own attributes, and local users by their role
        // memberships further down.
        if (!isLocal()) {
            try {
                String attrVal = null;
                // userAccountControl is checked first. When it is present, nsaccountlock is not
                // consulted at all.
                if ((attrVal = getAttrIdVal("userAccountControl")) != null) {
                    // The attribute value is parsed as a decimal integer before the bit test.
                    Integer filter = Integer.valueOf(Integer.parseInt(attrVal));

                    /*
                     * bit 0x0002 is set for inactive users
                     */
                    if ((filter.intValue() & 0x0002) == 0x0002) {
                        // Worked value: "514" is 0x202, which has bit 0x0002 set, so the user is
                        // inactive. "512" is 0x200, so the user is not.
                        return true;
                    }
                } else
                if ((attrVal = getAttrIdVal("nsaccountlock")) == null) {
                    // With neither attribute present, a non-local user is active.
                    return false;
                } else {
                    // compareTo is case-sensitive, so only the exact value "true" marks the user
                    // inactive, and "TRUE" does not.
                    if (attrVal.compareTo("true") == 0) {
                        return true;
                    }
                }
            } catch (NamingException ne) {
                return false;
            }
            // Covers a userAccountControl without the bit and an nsaccountlock other than "true".
            return false;
        }
        // Local users are inactive when any of their roles reports isInactiveRole. getRoles
        // includes the admin role, so that role is tested as well.
        try {
            // This is a directory search every time the method is called, and setRole and
            // removeRole call it right after changing membership.
            Vector roles = getRoles(ctx);
            TDSRole role = null;
            if (roles == null || roles.size() == 0)
                return false;
            else {
                // Null entries are skipped, because getRoles may add null when a search result
                // carries no object.
                for (int ii = 0; ii < roles.size(); ii++) {
                    role = (TDSRole) roles.get(ii);
                    if (role != null) {
                        // The first inactive role found decides the result, and later roles are
                        // not examined.
                        if (role.isInactiveRole()) {
                            return true;
                        }
                    }
                }
            }
            // An empty role list or roles without the inactive flag mean the user is active.
            return false;
        } catch(NamingException ne) {
            // Search and lookup failures are logged and treated as active, so callers cannot tell
            // a failure from a real "false".
            _log.log(Level.SEVERE, "LDAP Error!", ne);
        } catch (Exception exec) {
            _log.log(Level.SEVERE, "LDAP Error!", exec);
        }        
        // Reached only after a logged exception.
        return false;
    }

    /**
     * Tells whether this User is locked or not
     *
     * @return Boolean
     */
    public boolean isLockedUser(LdapContext ctx) {
        // The same built-in exemption as isInactiveUser: "tdsadmin" in any case is never locked.
        if (uid.equalsIgnoreCase("tdsadmin")) {
            return false;
        }
        // Shared by both branches and reassigned on each attribute read.
        String attrVal = null;
        // Non-local users are judged by their own attributes with the same two sources as
        // isInactiveUser. Local users use server-specific password-policy attributes instead.
        if (!isLocal()) {
            try {
                // As in isInactiveUser, a present userAccountControl means nsaccountlock is not
                // read.
                if ((attrVal = getAttrIdVal("userAccountControl")) != null) {
                    // The value is parsed as a decimal integer so the lock bit can be tested.
                    Integer filter = Integer.valueOf(Integer.parseInt(attrVal));

                    /*
                     * bit 0x0010 is set for locked users
                     */

                    if ((filter.intValue() & 0x0010) == 0x0010) {
                        // Worked value: "528" is 0x210, so bit 0x0010 is set and the user is
                        // locked. "512" is 0x200, so the user is not.
                        return true;
                    }
                }

                else

                if ((attrVal = getAttrIdVal("nsaccountlock")) == null) {
                    // With neither attribute present, a non-local user is not locked.
                    return false;
                } else {
                    // As with inactivity, only the exact lowercase "true" counts.
                    if (attrVal.compareTo("true") == 0) {
                        return true;
                    }
                }
            } catch (NamingException ne) {
                return false;
            }
            // Reached when the flags are present but do not show a lock.
            return false;
        }
        else {
            try {
                // The lock attribute depends on the server type. Outside the
                // TDSUtil.isApacheDirectoryServer case, any non-empty pwdAccountLockedTime counts
                // as locked, whatever its value.
                if(!TDSUtil.isApacheDirectoryServer()) {
                    // The value itself is not interpreted. Only its presence and non-emptiness
                    // matter.
                    attrVal = this.getAttrIdVal("pwdAccountLockedTime");
                    if (attrVal != null) {
                        // An attribute present with an empty string counts as unlocked.
                        if (!attrVal.isEmpty()) {
                           return true;
                        }
                    }
                } else {
                    // On that server type, locking is read from rdsIsUserAccountLocked instead.
                    attrVal = this.getAttrIdVal("rdsIsUserAccountLocked");
                    // Only the value "1" counts as locked, and "0", "true" or a missing attribute
                    // do not.
                    if ((attrVal != null) && (attrVal.equalsIgnoreCase("1"))) {
                        return true;
                    }
                }
            } catch (NamingException ne) {
                _log.log(Level.SEVERE, "LDAP Error!", ne);
            } catch (Exception exec) {
                _log.log(Level.SEVERE, "LDAP Error!", exec);
            }
            // Failures are logged and reported as not locked, like an absent attribute.
            return false;
        }
    }

    /**
     * Tells whether this User has the license manager role or not.
     *
     * @return Boolean
     */
    public boolean isLicenseManager(LdapContext ctx) {
        // True when any of the user's roles reports isLicenseManagerRole, including the admin role
        // that getRoles may append. Directory failures are logged and reported as false.
        try {
            Vector roles = getRoles(ctx);
            TDSRole role = null;
            if (roles == null || roles.size() == 0)
                return false;
            else {
                for (int ii = 0; ii < roles.size(); ii++) {
                    role = (TDSRole) roles.get(ii);
                    if (role != null) {
                        // The first license-manager role found ends the scan.
                        if (role.isLicenseManagerRole())
                            return true;
                    }
                }
            }
        } catch(NamingException ne) {
            _log.log(Level.SEVERE, "LDAP Error!", ne);
        } catch (Exception exec) {
            _log.log(Level.SEVERE, "LDAP Error!", exec);
        }        
        // Reached when no role qualifies, the list is empty, or an exception was logged.
        return false;
    }

    /**
     * True when any role of the user is either an administrator role or an inactive role, using
     * the same role list as isInactiveUser. Failures are logged and reported as false.
     */
    private boolean checkForRoleDN(LdapContext ctx) {
        try {
            Vector roles = getRoles(ctx);
            TDSRole role = null;
            if (roles == null || roles.size() == 0)
                return false;
            else {
                for (int ii = 0; ii < roles.size(); ii++) {
                    role = (TDSRole) roles.get(ii);
                    if (role != null) {
                        // A single role with either flag is enough, so a user who is both admin
                        // and inactive also returns true here.
                        if (role.isAdministratorRole() || role.isInactiveRole()) {
                            return true;
                        }
                    }
                }
            }
        } catch(NamingException ne) {
            _log.log(Level.SEVERE, "LDAP Error!", ne);
        } catch (Exception exec) {
            _log.log(Level.SEVERE, "LDAP Error!", exec);
        }
        return false;
    }

    /**
     * String concatenation and logging of a user therefore show the lowercased DN. The first such
     * use also builds and caches _dn.
     */
    @Override
    public String toString() {
        return this.getDN();
    }
    
    /**
     * Only changes the in-memory flag. Nothing is written to the directory.
     */
    public void setEnabled(boolean enable) {
        _enabled = enable;
    }
    
    /**
     * Reports only the last value set here or by a constructor, never anything read from the
     * directory.
     */
    public boolean getEnabled() {
        return _enabled;
    }

	/**
	 * Must be called before the three conflict setters, because they store their argument only
	 * while this flag is true.
	 */
	public void setConflictStatus(boolean status){
		_conflict = status;
	}

	public boolean getConflictStatus(){
		return _conflict;
	}

	/**
	 * While the conflict flag is false the argument is discarded and the field cleared, so the
	 * call order relative to setConflictStatus decides what is kept.
	 */
	public void setConflictObject(TDSUser conflictUser){
		if(_conflict)
			_conflictTDSUser = conflictUser;
		else
			_conflictTDSUser = null;
	}

	/**
	 * May be null even when the conflict flag is true, if setConflictObject was never called or
	 * was called before the flag was set.
	 */
	public TDSUser getConflictObject(){
		return _conflictTDSUser;
	}

	/**
	 * Stores the caller's vector itself, not a copy, so later changes the caller makes to it show
	 * here. With the flag false, the field is set to null.
	 */
	public void setConflictObjectVector(Vector<TDSUser> conflictUsers){
		if(_conflict)
		    _conflictTDSUserVector = conflictUsers;
		else
			_conflictTDSUserVector = null;
	}

	/**
	 * Never returns null. A vector created here is stored in the field, so additions to the
	 * returned vector persist on this user.
	 */
	public Vector<TDSUser> getConflictObjectVector(){
		if(_conflictTDSUserVector == null)
			_conflictTDSUserVector = new Vector<TDSUser>();
		// Returns the live field, not a copy, which updateConflictVectors relies on when it adds
		// to the result.
		return _conflictTDSUserVector;
	}

	/**
	 * Like setConflictObjectVector, the caller's vector is kept by reference only while the
	 * conflict flag is true, and null is stored otherwise.
	 */
	public void setConflictAttributesVector(Vector<String> attributes){
		if(_conflict)
			_conflictAttributesVector = attributes;
		else
			_conflictAttributesVector = null;	
	}

	/**
	 * Lazily created and stored, so callers always get the same live vector until a setter
	 * replaces it.
	 */
	public Vector<String> getConflictAttributesVector(){
		if(_conflictAttributesVector == null)
			_conflictAttributesVector = new Vector<String>();
		return _conflictAttributesVector;
	}

	/**
	 * Compares this user with another and records the result on this user. Precondition: this user
	 * must have uid, cn and sn values, which are compared without null checks. Optional attributes
	 * count as matching only when both sides have them. Attribute names collect across calls, but
	 * a call that finds no match sets the flag false, and the following setters then clear both
	 * vectors to null.
	 */
	public void updateConflictVectors(TDSUser user) throws NamingException{
		/**
		 * Compares this user's attributes with the given user's attributes.
		 * A matching uid always marks a conflict; otherwise a conflict is marked
		 * when any of the other compared attributes match.
		 */
		try{
			// Two local strings, never read in this method.
			String conflict_dn = null;
			String user_uid = null;
			Vector<TDSUser> tdsUserVector = null;
			
			// The getter creates and stores the vector if needed, so this local variable refers to
			// the live field and additions below change this user directly.
			tdsUserVector = getConflictObjectVector();

			Vector<String> conflictAttributesVector = null;
			// Also the live field, so names added below are stored at once, before the setters
			// run.
			conflictAttributesVector = getConflictAttributesVector();
			
			// Values are read through getAttrIdVal, so each comparison uses only the first value
			// of a multi-valued attribute.
			String uid1 = getAttrIdVal("uid");		
			String cn1 = getAttrIdVal("cn");
			String sn1 = getAttrIdVal("sn");		
			String email1 = getAttrIdVal("mail");
			String phone1 = getAttrIdVal("telephoneNumber");
			String tdsSyUser1 = getAttrIdVal("tdsSYNERGYUserName");
			String tdsOsntUser1 = getAttrIdVal("tdsOSNTUserName");
			
			// The other user's values may be null without harm in the uid, cn and sn comparisons,
			// because equalsIgnoreCase of a null argument returns false.
			String uid2 = user.getAttrIdVal("uid");		
			String cn2 = user.getAttrIdVal("cn");
			String sn2 = user.getAttrIdVal("sn");		
			String email2 = user.getAttrIdVal("mail");
			String telephoneNumber2 = user.getAttrIdVal("telephoneNumber");
			String tdsSyUser2 = user.getAttrIdVal("tdsSYNERGYUserName");
			String tdsOsntUser2 = user.getAttrIdVal("tdsOSNTUserName");
			
			// A uid match alone marks a conflict, whatever else differs. Example: "JSmith" against
			// "jsmith" conflicts even if every other attribute differs, and the other attributes
			// are then only checked to record which of them also match.
			if(uid1.equalsIgnoreCase(uid2)){
				// Users are compared by name ignoring case, so a second object for the same uid is
				// not added twice.
				if(!contains(tdsUserVector, user)){
					tdsUserVector.add(user);
				}
				// Must come before the setters, or they would clear the fields instead of storing
				// them.
				setConflictStatus(true);
				// Passes back the same vector it already holds. The call matters only because the
				// flag is now true, which makes the setter store it.
				setConflictObjectVector(tdsUserVector);
				if(!contains(conflictAttributesVector, "uid")){
					conflictAttributesVector.add("uid");
				}
				
				// In this branch, matching cn or sn is only recorded and does not decide the
				// outcome.
				if(cn1.equalsIgnoreCase(cn2)){
					if(!contains(conflictAttributesVector, "cn")){
						conflictAttributesVector.add("cn");
					}
				}

				if(sn1.equalsIgnoreCase(sn2)){
					if(!contains(conflictAttributesVector, "sn")){
						conflictAttributesVector.add("sn");
					}
				}
				
				// Optional attributes are compared only when both users have a value, so two users
				// without mail do not count as a mail match.
				if((email1 != null) && (email2 != null)){
					if(email1.equalsIgnoreCase(email2)){
						if(!contains(conflictAttributesVector, "mail")){
							conflictAttributesVector.add("mail");
						}
					}
				}
				
				if((phone1 != null) && (telephoneNumber2 != null)){
					if(phone1.equalsIgnoreCase(telephoneNumber2)){
						if(!contains(conflictAttributesVector, "telephoneNumber")){
							conflictAttributesVector.add("telephoneNumber");
						}
					}
				}
				
				if((tdsSyUser1 != null) && (tdsSyUser2 != null)){
					if(tdsSyUser1.equalsIgnoreCase(tdsSyUser2)){
						if(!contains(conflictAttributesVector, "tdsSYNERGYUserName")){
							conflictAttributesVector.add("tdsSYNERGYUserName");
						}
					}
				}
				
				if((tdsOsntUser1 != null) && (tdsOsntUser2 != null)){
					if(tdsOsntUser1.equalsIgnoreCase(tdsOsntUser2)){
						if(!contains(conflictAttributesVector, "tdsOSNTUserName")){
							conflictAttributesVector.add("tdsOSNTUserName");
						}
					}
				}
				
				// Stores the live vector again now that the flag is true. Without it, a field
				// cleared by an earlier non-matching call would stay null.
				setConflictAttributesVector(conflictAttributesVector);
				// Returns early so the no-uid-match branch below cannot overwrite the conflict
				// flag set above.
				return;
			}

			else{
				// Without a uid match, any one match among cn, sn, mail, telephoneNumber,
				// tdsSYNERGYUserName or tdsOSNTUserName is enough. Example: different uids with
				// the same sn "Smith" is a conflict.
				boolean conflict = false;					
				// Each comparison ignores case, so "SMITH" and "smith" count as the same sn.
				if(cn1.equalsIgnoreCase(cn2)){
					conflict = true;
					if(!contains(conflictAttributesVector, "cn")){
						conflictAttributesVector.add("cn");
					}
				}

				if(sn1.equalsIgnoreCase(sn2)){
					conflict = true;
					if(!contains(conflictAttributesVector, "sn")){
						conflictAttributesVector.add("sn");
					}
				}
				
				if((email1 != null) && (email2 != null)){
					if(email1.equalsIgnoreCase(email2)){
						conflict = true;
						if(!contains(conflictAttributesVector, "mail")){
							conflictAttributesVector.add("mail");
						}
					}
				}

				if((phone1 != null) && (telephoneNumber2 != null)){
					if(phone1.equalsIgnoreCase(telephoneNumber2)){
						conflict = true;
						if(!contains(conflictAttributesVector, "telephoneNumber")){
							conflictAttributesVector.add("telephoneNumber");
						}
					}
				}
				
				if((tdsSyUser1 != null) && (tdsSyUser2 != null)){
					if(tdsSyUser1.equalsIgnoreCase(tdsSyUser2)){
						conflict = true;
						if(!contains(conflictAttributesVector, "tdsSYNERGYUserName")){
							conflictAttributesVector.add("tdsSYNERGYUserName");
						}
					}
				}
				
				if((tdsOsntUser1 != null) && (tdsOsntUser2 != null)){
					if(tdsOsntUser1.equalsIgnoreCase(tdsOsntUser2)){
						conflict = true;
						if(!contains(conflictAttributesVector, "tdsOSNTUserName")){
							conflictAttributesVector.add("tdsOSNTUserName");
						}
					}
				}
				
				// Overwrites the flag from any earlier call. A conflict found against a previous
				// user is forgotten if this comparison finds nothing.
				setConflictStatus(conflict);
				// On a match the other user is added at most once, compared by name.
				if(conflict){
					// Returns the same live vector already held in tdsUserVector, because the
					// field is non-null at this point.
					tdsUserVector = getConflictObjectVector();
					if(!contains(tdsUserVector, user)){
						tdsUserVector.add(user);
					}
				}
				else{
					// Vector.remove uses equals, not the name comparison that contains uses, so a
					// different object with the same uid is not removed.
					tdsUserVector.remove(user);
				}
			
				// With the flag now false, this and the next setter store null, which discards
				// every conflict result on this user, including those from earlier calls.
				setConflictObjectVector(tdsUserVector);
				setConflictAttributesVector(conflictAttributesVector);
			}
		
		}
		catch(NamingException e){
			// Both handlers rethrow the exception unchanged, so callers see exactly the
			// NamingException or unchecked exception that was raised.
			throw e;
		}
		catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Membership by uid, ignoring case, rather than by object identity, so separate objects for
	 * "jsmith" and "JSmith" count as one user. A null or empty vector gives false.
	 */
	private boolean contains(Vector<TDSUser> vector, TDSUser user){
		boolean bContains = false;
		
		if(vector == null)
			bContains = false;
		else{
			if(vector.size() == 0)
				bContains = false;
			else{
				for(int i=0; i<vector.size(); i++){
					TDSUser objUser = (TDSUser)vector.get(i);
					// getName is aspect-traced, so each comparison logs entry and exit for both
					// users.
					if(objUser.getName().equalsIgnoreCase(user.getName()))
						return true;
				}
				bContains = false;
			}	
		}
		
		return bContains;
	}
	
	/**
	 * String membership ignoring case, so "UID" matches "uid" in the vector. A null or empty
	 * vector gives false.
	 */
	private boolean contains(Vector<String> vector, String val){
		boolean bContains = false;
		
		if(vector == null)
			bContains = false;
		else{
			if(vector.size() == 0)
				bContains = false;
			else{
				for(int i=0; i<vector.size(); i++){
					String strVal = (String)vector.get(i);
					// Each element must be non-null, or equalsIgnoreCase is called on null.
					if(strVal.equalsIgnoreCase(val))
						return true;
				}
				bContains = false;
			}	
		}
		
		return bContains;
	}	
	
	/**
	 * Narrows the roles from getRoles(ctx) to those whose tdsFullyQualifiedObjectId equals the
	 * server's UID, ignoring case. A null server returns every role, including the admin role.
	 * Roles without the attribute are always left out of the filtered list.
	 */
	public Vector<TDSRole> getRoles(LdapContext ctx, TDSApplicationServer server) throws NamingException{
		try{
			Vector<TDSRole> roleVector = new Vector<TDSRole>();
			Vector<TDSRole> roleList = new Vector<TDSRole>();
			// The vector created on the previous line is replaced here, so only getRoles' vector
			// is used.
			roleList = getRoles(ctx);
			// No server means no filtering, so the caller gets the same vector getRoles built.
			if(server == null)
				return roleList;
			else{
				// This local uid holds the server's id and hides the user's uid field inside this
				// branch.
				String uid = server.getUID();
				for(TDSRole role : roleList){
					// The attribute is read twice per role. A role whose getAttrIdVal throws stops
					// the whole method.
					if(role.getAttrIdVal("tdsFullyQualifiedObjectId") != null && role.getAttrIdVal("tdsFullyQualifiedObjectId").equalsIgnoreCase(uid))
						roleVector.add(role);
				}
				return roleVector;
			}
		}
		catch(NamingException e){
			throw e;
		}
		catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Like getRoles with a server, but reads the roles of the extended user that
	 * getExtendedUserObject finds, or creates and binds. It may therefore write to the directory.
	 * It returns null when that call gives null.
	 */
	private Vector<TDSRole> getRolesInCorpMode(LdapContext ctx, TDSApplicationServer server) throws NamingException{
		try{
			Vector<TDSRole> roleVector = new Vector<TDSRole>();
			Vector<TDSRole> roleList = new Vector<TDSRole>();
			// This may bind a new entry as a side effect before any role is read.
			TDSUser objTDSUser = getExtendedUserObject(ctx);
			// Callers must handle null as well as an empty vector.
			if(objTDSUser == null)
				return null;
			roleList = objTDSUser.getRoles(ctx);
			if(server == null)
				return roleList;
			else{
				String uid = server.getUID();
				for(TDSRole role : roleList){
					// compareToIgnoreCase equal to 0 is the same test as equalsIgnoreCase in the
					// overload above.
					if(role.getAttrIdVal("tdsFullyQualifiedObjectId") != null && role.getAttrIdVal("tdsFullyQualifiedObjectId").compareToIgnoreCase(uid) == 0)
						roleVector.add(role);
				}
				return roleVector;
			}
		}
		catch(NamingException e){
			throw e;
		}
		catch(Exception e){
			throw e;
		}
	}

	/**
	 * Checks the assignment rules, then makes it. In a non-zero operation mode, a non-local user
	 * may not receive the administrator or inactive role. Otherwise, an inactive user may not
	 * become administrator and an administrator may not become inactive. Ordinary roles gain this
	 * DN as a member, and a TDSDirectoryAdminRole is handed its own assignment method.
	 */
	public void setRole(LdapContext ctx, TDSRole role) throws NamingException, TDSException{
	
		try{
			String str = "";
			Vector<Object> v = null;
			// A null role is rejected before any directory call, with a TDSException rather than a
			// NamingException.
			if(role == null)
				throw new TDSException("Invalid role");
			// Read before the checks, because the membership write below addresses the role by
			// this name.
			String roleDN = role.getDN();
			// Non-local user outside the local operation mode
			if(TDSManager.getInstance().getOperationMode(ctx) != 0 && !isLocal()){
				// For non-local users in a non-zero mode only these two roles are refused, and
				// every other role is assigned without further checks.
				if(role.isAdministratorRole()){
					throw new TDSException("Corporate user cannot be assigned the Directory Administrator role in Corporate mode.");	
				}
				else if(role.isInactiveRole()){
					throw new TDSException("Corporate user cannot be assigned the Inactive User role in Corporate mode.");
				}
			}
			else{
				// This branch covers mode 0 and local users in any mode. Each check costs a
				// directory search, through isInactiveUser or isAdministrator.
				if(role.isAdministratorRole()){
					if(isInactiveUser(ctx))
						throw new TDSException("Disabled user cannot be assigned the Directory Administrator role.");
				}
				else if(role.isInactiveRole()){
					// isAdministrator reports false on a lookup failure, so this check does not
					// block the assignment in that case.
					if(isAdministrator(ctx))
						throw new TDSException("Directory Administrator cannot be made inactive.");
				}	
			}
			
			// Ordinary roles are written directly, while the admin role subclass manages its own
			// membership through assignRoleToUsers.
			if(!(role instanceof TDSDirectoryAdminRole)){
				ModificationItem[] modItemsArray = new ModificationItem[1];
				// ADD_ATTRIBUTE adds this DN as one more member value and leaves existing members
				// in place.
				modItemsArray[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute("member", getDN()));
				// The membership write comes first, so the isInactiveUser check below, which
				// searches roles again, already sees the new membership for a local user.
				ctx.modifyAttributes(roleDN, modItemsArray);
			
				// Switch the user state off once the user holds the inactive role
				if(role.isInactiveRole() && (isInactiveUser(ctx))){
					// For a non-local user in mode 0, isInactiveUser reads account attributes
					// rather than roles, so the state changes only if those attributes already
					// mark the user inactive.
					modItemsArray = new ModificationItem[1];
					// Only the directory entry changes. This object's own tdsUserState value stays
					// "ON".
					modItemsArray[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("tdsUserState", "OFF"));
					ctx.modifyAttributes(getDN(), modItemsArray);				
				}
			}
			else{
				// A fresh vector holding just this user, because assignRoleToUsers takes a
				// collection of users.
				v = new Vector<Object>();
				v.add(this);
				// Neither the membership add above nor the state switch runs for this role type.
				role.assignRoleToUsers(ctx, v);
			}
		}
		catch(NamingException e){
			// Only the exception message is logged, as a parameter, before the exception itself is
			// rethrown to the caller.
			_log.log(Level.SEVERE, "Error in assigning a role to the user.", e.getMessage());
			throw e;
		}
		catch(TDSException te){
			_log.log(Level.SEVERE, te.getMessage());
			_log.info(te.getMessage());
			throw te;
		}
		catch(Exception e){
			throw e;
		}
	
	}

	/**
	 * Resolves a role by name and delegates to setRole(ctx, TDSRole). A null or empty name throws
	 * NamingException. A lookup that returns null silently assigns nothing. An object that is not
	 * a TDSRole throws ClassCastException.
	 */
	public void setRole(LdapContext ctx, String roleName) throws NamingException, TDSException{
				
		try{	   
		    // Checked before any lookup, so an empty name never reaches the context.
		    if(roleName == null || roleName.equals(""))
		        throw new NamingException("Invalid role");
		    Object obj=null;
		    // The name is passed to the context as given, so it must be a name that context can
		    // resolve.
		    obj = ctx.lookup(roleName);
		    // A null result is not reported as an error. The method just returns without assigning
		    // anything.
		    if(obj != null){
		        // The context's object factory must produce TDSRole instances for role entries.
		        TDSRole role = (TDSRole)obj;
		        setRole(ctx, role);
		    }
		}
		catch(NamingException e){
			_log.log(Level.SEVERE, "Error in assigning a role to the user.", e.getMessage());
			throw e;
		}
		catch(TDSException te){
			_log.log(Level.SEVERE, te.getMessage());
			_log.info(te.getMessage());
			throw te;
		}
		catch(Exception e){
			throw e;
		}

	}

	/**
	 * Assigns a role on behalf of a corporate user. First it makes sure the extended entry exists,
	 * creating and binding it if needed, then it refuses the administrator and inactive roles. The
	 * member value written is this user's DN, not the extended entry's.
	 */
	private void setRoleToCorpUser(LdapContext ctx, TDSRole role) throws NamingException, TDSException{
		try{
			TDSUser extendedUser = null;
			ModificationItem[] modItemsArray = null;

			modItemsArray = new ModificationItem[1];

			String roleDN = role.getDN();
	
			// Called before the role checks, so even a refused assignment may leave a newly bound
			// extended entry behind.
			extendedUser = getExtendedUserObject(ctx);
			if(extendedUser == null)
		         throw new NamingException("Invalid Corporate user object");
	
			// These checks run after the extended lookup and before any membership write.
			if(role.isAdministratorRole())
				throw new TDSException("Corporate user cannot be assigned the Directory Administrator role in Corporate mode.");
			else if(role.isInactiveRole())
				throw new TDSException("Corporate user cannot be assigned the Inactive User role in Corporate mode.");
				
			// Admin role instances are skipped without error, so no write happens for them.
			if(!(role instanceof TDSDirectoryAdminRole)){
				modItemsArray[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute("member", getDN()));
				ctx.modifyAttributes(roleDN, modItemsArray);
			}	
		}
		catch(Exception e){
			throw e;
		}
			
	}

	/**
	 * To search for the existence of an entry in RDS with this objectclass 
	 * and if not create and return the extended user object with rds
	 * @param dircontext
	 * @return
	 * @throws javax.naming.NamingException
	 */
	public TDSUser getExtendedUserObject(LdapContext dircontext) throws NamingException
	{
		// Finds the extended entry whose tdsCorporateDN equals this user's DN, searching below the
		// people container. If none exists, it builds a new TDSUser from this user's values, binds
		// it, and searches again by calling itself. If several entries match, the last one
		// returned wins.
		TDSUser tdsuser = null;
		_log.info("Inside getExtendedUserObject()");
		SearchControls ctls = null;
		String filter = "";
		NamingEnumeration<SearchResult> answer = null;
		try {
			// search for the user object existence in extended objects
			ctls = new SearchControls();
			// Subtree scope finds extended entries at any depth below the people container.
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE); // Search subtree objects
			// Needed so getObject() on each result yields a TDSUser rather than null.
			ctls.setReturningObjFlag(true);
			// The lowercased DN is parsed into an LdapName so it can be escaped before it goes
			// into the filter.
			LdapName userDN = new LdapName(getDN());
			// The filter matches only the escaped form of the lowercased DN, so it relies on the
			// directory comparing tdsCorporateDN without regard to case.
			filter = "(tdsCorporateDN=" + TDSUtil.haveSpecialCharacters(userDN) + ")";

			// The search begins at the people container
			answer = dircontext.search("ou=people,dc=torlavex,dc=com", filter, ctls);
			// Every result is read and each one overwrites the previous, so only the last match is
			// returned.
			while (answer.hasMore()) {
				_log.info("Found RDS User");
				SearchResult sr = (SearchResult) answer.next();
				// A result whose object is not a TDSUser throws ClassCastException.
				tdsuser = (TDSUser) sr.getObject();
			}
			/*
			 * If an entry for the user DN is not present in RDS, it will create an extended object with the values of the user DN.
			 */
			if(tdsuser == null)
			{
				// Reached when the search found nothing. The new entry takes its uid, cn, sn,
				// tdsCorporateDN and possibly mail and tdsSYNERGYUserName from this user.
				_log.info("Entending user first time in RDS");
				// The partition's tdsPartitionLogonAttribute names which of this user's attributes
				// supplies the new uid. Example: if it names "cn" and this user's cn is "jsmith",
				// the new entry's uid is "jsmith".
				String partitionAttr = getAttrIdVal(TDSManagerHelper.partitionExists(dircontext).getAttrIdVal("tdsPartitionLogonAttribute"));
				TDSUser tdsuser1 = new TDSUser(partitionAttr);
				// The two-argument reads use an empty default, so cn and sn are always written,
				// even as empty strings.
				tdsuser1.addAttribute("cn", getAttrIdVal("cn", ""));
				tdsuser1.addAttribute("sn", getAttrIdVal("sn", ""));
				tdsuser1.addAttribute("tdsCorporateDN", getDN());
				// mail is copied only when it is present and non-empty.
				if (!getAttrIdVal("mail", "").isEmpty())
				tdsuser1.addAttribute("mail", getAttrIdVal("mail", ""));
				// The logon value is also stored as tdsSYNERGYUserName, but only when
				// TDSUtil.checkForASCII accepts it.
				if(TDSUtil.checkForASCII(partitionAttr))
					tdsuser1.addAttribute("tdsSYNERGYUserName", partitionAttr);
				// Binds the new entry at its generated name, which lies under the people
				// container, so the next search can find it.
				dircontext.bind(tdsuser1.getDN(), tdsuser1);
				_log.info("User Bound");
				// The second search reads the entry back through the context's object factory, so
				// the caller gets the object as the context produces it, not tdsuser1.
				tdsuser = getExtendedUserObject(dircontext);
			}
		} 
		catch (NamingException e) 
		{
			_log.log(Level.SEVERE, "Error in getting extended object." , e.getMessage());
			throw e;
		}
		_log.info("Leaving getExtendedUserObject()");
		return tdsuser;
	}

	/**
	 * To remove a role that is assigned to the user
	 * @param dircontext
	 * @param role
	 * @throws javax.naming.NamingException
	 */
	public void removeRole(LdapContext dircontext, TDSRole role) throws NamingException	
	{
		// The null check sits outside the try, so a null role throws without being logged.
		if (role == null) throw new InvalidAttributesException("Invalid role object");
		try 
		{
			// Ordinary roles are removed by DN through the overload below, and the admin role uses
			// its own unassignment.
			if(!role.isAdministratorRole())
				removeRole(dircontext, role.getDN());
			else
			{
				// Delegates entirely to the role, which decides how this user's admin membership
				// is removed.
				role.unAssignRole(dircontext, this);
			}
				
		} 
		catch (NamingException e) 
		{
			_log.log(Level.SEVERE, "Error in removing a role to the user.", e.getMessage());
			throw e;	
		}
	}

	/**
	 * Removes this user's membership from the role with this name. The two admin group names go
	 * through the role's unAssignRole. Any other role loses this DN from its member values, and if
	 * that role is inactive and the user is no longer inactive, the entry's state goes back to
	 * "ON".
	 */
	public void removeRole(LdapContext dircontext, String roleDN) throws NamingException{
		// A null or empty name is rejected before the try, so it is not logged.
		if (roleDN == null || roleDN.equals("")) throw new InvalidAttributesException("Invalid role object");
		try {
			// The names are compared ignoring case, and they must match the two admin group names
			// used in getRoles and isAdministrator.
			if (roleDN.equalsIgnoreCase("cn=AdminGroup,cn=Configuration") || roleDN.equalsIgnoreCase("cn=Administrators,ou=groups,ou=system")) {
				TDSDirectoryAdminRole tdsrole = (TDSDirectoryAdminRole) dircontext.lookup(roleDN);
				tdsrole.unAssignRole(dircontext, this);
			} else {
				//Remove the user from the member attribute of the role
				ModificationItem[] rolemods = new ModificationItem[1];
				// REMOVE_ATTRIBUTE with a value removes just this DN and leaves the other members.
				rolemods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("member", getDN()));
				dircontext.modifyAttributes(roleDN, rolemods);
				//If the removed role is the inactive role and the user is not otherwise inactive, set the user state back to "ON"
				TDSRole tdsrole = (TDSRole) dircontext.lookup(roleDN);
				// isInactiveUser searches roles again. If another inactive role still holds the
				// user, the state stays as it is.
				if (tdsrole.isInactiveRole() && !isInactiveUser(dircontext)) {
					ModificationItem[] stateMods = new ModificationItem[1];
					stateMods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("tdsUserState", "ON"));
					dircontext.modifyAttributes(getDN(), stateMods);
				}						
			}
		} catch (NamingException e) {
			_log.log(Level.SEVERE, "Error in removing a role to the user.", e.getMessage());
			throw e;	
		}
	}
	
	/** Get TDSWindowsUserInformation objects belonging to a TDSUser
	 * @param dircontext
	 * @return
	 * @throws javax.naming.NamingException
	 */
	@SuppressWarnings("unchecked")
	public Vector<TDSWindowsUserInformation> getWindowsUserInformation(LdapContext dircontext)throws NamingException
	{
		// Returns the user's tdsWindowsUserInformation entries, searched on a pooled context
		// rather than the one passed in. With a known _doorsUserID, only that id is matched.
		// Otherwise every tdsDOORSUserId value of the user is matched, and an empty vector means
		// nothing was found.
		Vector<TDSWindowsUserInformation> wuserinfo = new Vector<TDSWindowsUserInformation>();
		SearchControls ctls = new SearchControls();
		// Without the returning-object flag, the casts below would receive null objects.
		ctls.setReturningObjFlag(true);
		ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		
		// Without a single DOORS user ID, match any of the user's DOORS user IDs
		if(_doorsUserID == null || _doorsUserID.equals("") || _doorsUserID.isEmpty()) {
			String filter = "";
			// Precondition for this branch: the user must hold a tdsDOORSUserId attribute, or
			// getAll is called on null.
			Attribute userAttr = userAttrs.get("tdsDOORSUserId");
			// Every value is read, not only the first, because without a single id any of them may
			// identify the entries.
			NamingEnumeration attrvals = userAttr.getAll();
			Vector<String> doorsUSerIDVector = new Vector<String>();
			while(attrvals.hasMore()) {
				String doorsUserIDVal = attrvals.next().toString();
				doorsUSerIDVector.add(doorsUserIDVal);
			}
			// Builds one placeholder per id. For two ids the full filter is
			// (&(objectclass=tdsWindowsUserInformation)(|(tdsDOORSUserID={0})(tdsDOORSUserID={1}))).
			// With no ids the OR part is just "(|)".
			StringBuffer columnFilterBuffer = new StringBuffer("(|");
			for (int i = 0; i < doorsUSerIDVector.size(); i++) {
				// Indexes {0}, {1} and so on match the order of filterArgs, so both must come from
				// the same loop.
				columnFilterBuffer.append("(").append("tdsDOORSUserID").append("=").append("{").append(i).append("}").append(")");
			}
			// The values are passed as filter arguments, which the JNDI search escapes as it
			// substitutes them, instead of being pasted into the filter string.
			Object[] filterArgs = doorsUSerIDVector.toArray();
			columnFilterBuffer.append(")");
			StringBuffer userfilter = new StringBuffer();
			userfilter.append("(&").append("(objectclass=").append("tdsWindowsUserInformation").append(")");
			userfilter.append(columnFilterBuffer.toString()).append(")");
			filter = userfilter.toString();
			_log.info("search Filter...." + filter);
			try {
				// The search runs on TDSManager's pooled context for the given one, under the
				// fixed container for these entries.
				NamingEnumeration finduser = TDSManager.getInstance().getConnectionPooledContext(dircontext).search("ou=Windows User System Information,dc=torlavex,dc=com", filter, filterArgs, ctls);
				while(finduser.hasMore())
				{
					SearchResult sr = (SearchResult)finduser.next();
					// Each result's object must be a TDSWindowsUserInformation, or the cast
					// throws.
					wuserinfo.add((TDSWindowsUserInformation) sr.getObject());
				}				
			} catch (NamingException e) {
				_log.info("NAMING EXCEPTION ..." + e.getMessage() );
				throw e;
			}
		} else {
			// With a known id, a single placeholder filter is enough.
			String filter = "";
			StringBuffer userfilter = new StringBuffer();
			userfilter.append("(&").append("(objectclass=").append("tdsWindowsUserInformation").append(")");
			// {0} is filled from the argument array in the search call below, so the id is escaped
			// there.
			userfilter.append("(").append("tdsDOORSUserID").append("=").append("{0}").append("))");
			filter = userfilter.toString();
			_log.info("search Filter...." + filter);
			try {

				// The id is supplied as the only filter argument, which matches the single {0}
				// placeholder.
				NamingEnumeration finduser = TDSManager.getInstance().getConnectionPooledContext(dircontext).search("ou=Windows User System Information,dc=torlavex,dc=com", filter, new Object[] { _doorsUserID }, ctls);
				while(finduser.hasMore())
				{
					SearchResult sr = (SearchResult)finduser.next();
					wuserinfo.add((TDSWindowsUserInformation) sr.getObject());
				}				
			} catch (NamingException e) {
				_log.info("NAMING EXCEPTION ..." + e.getMessage() );
				throw e;
			}
		}
		// The vector is empty when nothing matched. A NamingException from either search has
		// already been rethrown above.
		return wuserinfo;
	}
	
	/**
	 * Delegates to TDSManager, passing this user and the context unchanged.
	 */
	public Vector<TDSGroup> getGroupsOfUser(LdapContext dircontext) throws NamingException
	{
	    return TDSManager.getInstance().getGroupsOfUser(this, dircontext);
	}

	/**
	 * From here to list(Name), the naming operations throw directly, with no aspect tracing. From
	 * list(String) onward, the same refusal goes through the logging and exception aspects.
	 */
	@Override
	public Object lookup(Name name) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public Object lookup(String name) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public void bind(Name name, Object obj) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public void bind(String name, Object obj) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public void rebind(Name name, Object obj) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public void rebind(String name, Object obj) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public void unbind(Name name) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public void unbind(String name) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public void rename(Name oldName, Name newName) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public void rename(String oldName, String newName) throws NamingException{
		throw new OperationNotSupportedException();
	}
	
	@Override
	public NamingEnumeration list(Name name) throws NamingException{
		throw new OperationNotSupportedException();
	}

	/**
	 * A user entry cannot be listed. The refusal passes through both exception advices and is
	 * traced with descriptor 63.
	 */
	@Override
	public NamingEnumeration list(String name) throws NamingException {
		try {
			// The before advice runs even though the method can only fail. The after advice in the
			// finally block still closes the trace.
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_63);
			
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_63);
		} 
	}

	/** 
	* List bindings taking a compound name; not supported by a user entry.
	*
	* Overrides Context.listBindings(Name n)
	* 
	* @param n the name of context to list.
	* @throws OperationNotSupportedException always.
	*/
	@Override
	public NamingEnumeration listBindings(Name n) throws NamingException {
		try {
			// Refers to the same static descriptor as the unqualified form used elsewhere, so
			// tracing is identical.
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(TDSUser.ajc$tjp_64);
			
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(TDSUser.ajc$tjp_64);
		} 
	}

	@Override
	public NamingEnumeration listBindings(String name) throws NamingException {
		try {
			// Descriptor 65 marks the String form, separate from the Name form traced with
			// descriptor 64.
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_65);
			
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_65);
		} 
	}

	/**
	 * A user entry has no subcontexts, so both destroySubcontext forms always refuse. The
	 * exception is traced and advised like the other refusals.
	 */
	@Override
	public void destroySubcontext(Name name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_66);
			
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_66);
		} 
	}

	@Override
	public void destroySubcontext(String name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_67);
			
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_67);
		} 
	}

	/**
	 * Sub-entries cannot be created beneath a user through this object. They must be bound through
	 * a real directory context, as getExtendedUserObject does.
	 */
	@Override
	public Context createSubcontext(Name name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_68);
			
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_68);
		} 
	}

	@Override
	public Context createSubcontext(String name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_69);
			
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_69);
		} 
	}

	/**
	 * Links are not followed from a user entry. Both lookupLink forms refuse in the same traced
	 * way.
	 */
	@Override
	public Object lookupLink(Name name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_70);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_70);
		} 
	}

	@Override
	public Object lookupLink(String name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_71);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_71);
		} 
	}

	/**
	 * No name parser is offered. Callers needing to parse names must get a parser from the
	 * directory context instead.
	 */
	@Override
	public NameParser getNameParser(Name name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_72);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_72);
		} 
	}

	@Override
	public NameParser getNameParser(String name) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_73);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_73);
		} 
	}

	/**
	 * Name composition is refused rather than delegated, even though it needs no directory access.
	 */
	@Override
	public String composeName(String name, String prefix)
		throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_74);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_74);
		} 
	}

	@Override
	public Name composeName(Name name, Name prefix) throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_75);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_75);
		} 
	}

	/**
	 * The environment cannot be changed, matching removeFromEnvironment and getEnvironment.
	 */
	@Override
	public Object addToEnvironment(String propName, Object propVal)
		throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_76);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_76);
		} 
	}

	/**
	 * Throws instead of returning an empty table, so generic code that reads a context's
	 * environment fails on a user object.
	 */
	@Override
	public Hashtable getEnvironment() throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_77);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_77);
		} 
	}

	/**
	 * close also throws, so code that closes every context it receives must not pass a TDSUser to
	 * it.
	 */
	@Override
	public void close() throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_78);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_78);
		} 
	}

	/**
	 * Local attribute changes go through addAttribute and the related methods, and directory
	 * changes go through a real LdapContext, as setUserPassword and setRole do. All four
	 * modifyAttributes forms refuse.
	 */
	@Override
	public void modifyAttributes(Name name, int modOp, Attributes attrs)
		throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_79);

			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_79);
		} 
	}

	@Override
	public void modifyAttributes(
		String name,
		int modOp,
		Attributes attrs)
		throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_80);

			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_80);
		} 
	}

	@Override
	public void modifyAttributes(Name name, ModificationItem[] mods)
		throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_81);

			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_81);
		} 
	}

	@Override
	public void modifyAttributes(
		String name,
		ModificationItem[] mods)
		throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_82);

			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_82);
		} 
	}

	/**
	 * Binding beneath a user is refused in the three-argument form too, even when attributes are
	 * given.
	 */
	@Override
	public void bind(Name name, Object obj, Attributes attrs)
		throws NamingException {
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_83);
			try {
				try {
					throw new OperationNotSupportedException();
				} catch (Exception exception) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exception);
					throw exception;
				} 
			} catch (NamingException exception) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(exception);
				throw exception;
			} 
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_83);
		} 
	}

	/**
	 * A user is local when it is an entry of the product's own directory (object class
	 * torlavexPerson or telelogicperson), not a corporate directory person.
	 */
	public boolean isLocal() {
		// Reads the objectclass attribute and tests it for "torlavexPerson" or "telelogicperson"
		// using TDSUtil's case-insensitive comparison. Users built by the uid-only and id-vector
		// constructors always include the second value.
		Attribute objectclass = userAttrs.get("objectclass");
		return TDSUtil.caseInsensitiveValueComparision(objectclass, "torlavexPerson")
			|| TDSUtil.caseInsensitiveValueComparision(objectclass, "telelogicperson");
	}

	/**
	 * Value of the given logon attribute of this user.
	 */
	public String getLogonAttrIdVal(String logonAttrId) throws NamingException {
		// A thin alias for getAttrIdVal, so it returns the first value, returns null when the
		// attribute is absent, and throws on a null id.
		return getAttrIdVal(logonAttrId);
	}

	/**
	 * Builds the AspectJ join point static parts for the traced method
	 * executions of this class.
	 */
	private static void ajc$preClinit() {
		// Fills every static descriptor once from method signatures. The modifier strings "1", "2"
		// and "4" follow java.lang.reflect.Modifier for public, private and protected. Assignment
		// order is irrelevant because each field is independent.
		try {
			// Class.forName can throw ClassNotFoundException. The catch at the end rethrows it
			// unchecked, and from a static initializer it reaches the caller as
			// ExceptionInInitializerError.
			Factory factory = new Factory("<Unknown>", Class.forName("com.torlavex.tds.engine.ldap.jndi.TDSUser"));
			// Each descriptor names a method execution with its declaring type, parameter types,
			// parameter names, declared exceptions and return type. The logging advice receives
			// exactly this description.
			ajc$tjp_0 = factory.makeSJP("method-execution",
					factory.makeMethodSig("4", "finalize", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "",
					"java.lang.Throwable:", "void"), 0);
			ajc$tjp_1 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getName", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "", "",
					"java.lang.String"), 0);
			ajc$tjp_10 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "userMustChangePassword", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"boolean:", "arg0:", "javax.naming.directory.InvalidAttributesException:", "void"), 0);
			ajc$tjp_100 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls:",
					"arg0:arg1:arg2:arg3:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_101 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getNameInNamespace", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "",
					"", "javax.naming.NamingException:", "java.lang.String"), 0);
			ajc$tjp_102 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getLogonAttrIdVal", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.String"), 0);
			ajc$tjp_103 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "isLocal", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "", "",
					"boolean"), 0);
			ajc$tjp_104 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setPasswordExipryTime", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"int:", "arg0:", "", "void"), 0);
			ajc$tjp_11 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "userCanChangePassword", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"boolean:", "arg0:", "javax.naming.directory.InvalidAttributesException:", "void"), 0);
			ajc$tjp_12 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "canUserChangePassword", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"", "", "javax.naming.NamingException:", "boolean"), 0);
			ajc$tjp_13 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setUserPassword", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:java.lang.String:", "arg0:arg1:",
					"javax.naming.NamingException:com.torlavex.tds.common.TDSException:", "void"), 0);
			ajc$tjp_14 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.Attributes"),
					0);
			ajc$tjp_15 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.Attributes"),
					0);
			ajc$tjp_16 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttrIdVal", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.String"), 0);
			ajc$tjp_17 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttrIdVal", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:",
					"java.lang.String"), 0);
			ajc$tjp_18 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:[Ljava.lang.String;:", "arg0:arg1:", "javax.naming.NamingException:",
					"javax.naming.directory.Attributes"), 0);
			ajc$tjp_19 = factory.makeSJP("method-execution",
					factory.makeMethodSig("4", "setPasswordExpiryTime", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"int:", "arg0:", "", "void"), 0);
			ajc$tjp_2 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getRDN", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "", "",
					"java.lang.String"), 0);
			ajc$tjp_20 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getPasswordExpiryTime", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"", "", "javax.naming.NamingException:", "int"), 0);
			ajc$tjp_21 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:[Ljava.lang.String;:", "arg0:arg1:", "javax.naming.NamingException:",
					"javax.naming.directory.Attributes"), 0);
			ajc$tjp_22 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getRoles", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:", "arg0:", "javax.naming.NamingException:", "java.util.Vector"), 0);
			ajc$tjp_23 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "isAdministrator", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:", "arg0:", "", "boolean"), 0);
			ajc$tjp_24 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "isInactiveUser", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:", "arg0:", "", "boolean"), 0);
			ajc$tjp_25 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "isLockedUser", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:", "arg0:", "", "boolean"), 0);
			ajc$tjp_26 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "isLicenseManager", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:", "arg0:", "", "boolean"), 0);
			ajc$tjp_27 = factory.makeSJP("method-execution",
					factory.makeMethodSig("2", "checkForRoleDN", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:", "arg0:", "", "boolean"), 0);
			ajc$tjp_28 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "toString", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "", "",
					"java.lang.String"), 0);
			ajc$tjp_29 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setEnabled", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "boolean:",
					"arg0:", "", "void"), 0);
			ajc$tjp_3 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setDN", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "", "void"), 0);
			ajc$tjp_30 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getEnabled", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "", "",
					"boolean"), 0);
			ajc$tjp_31 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setConflictStatus", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"boolean:", "arg0:", "", "void"), 0);
			ajc$tjp_32 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getConflictStatus", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "",
					"", "", "boolean"), 0);
			ajc$tjp_33 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setConflictObject", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"com.torlavex.tds.engine.ldap.jndi.TDSUser:", "arg0:", "", "void"), 0);
			ajc$tjp_34 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getConflictObject", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "",
					"", "", "com.torlavex.tds.engine.ldap.jndi.TDSUser"), 0);
			ajc$tjp_35 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setConflictObjectVector", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.util.Vector:", "arg0:", "", "void"), 0);
			ajc$tjp_36 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getConflictObjectVector", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"", "", "", "java.util.Vector"), 0);
			ajc$tjp_37 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setConflictAttributesVector",
					"com.torlavex.tds.engine.ldap.jndi.TDSUser", "java.util.Vector:", "arg0:", "", "void"), 0);
			ajc$tjp_38 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getConflictAttributesVector",
					"com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "", "", "java.util.Vector"), 0);
			ajc$tjp_39 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "updateConflictVectors", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"com.torlavex.tds.engine.ldap.jndi.TDSUser:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_4 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getDN", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "", "",
					"java.lang.String"), 0);
			ajc$tjp_40 = factory.makeSJP("method-execution",
					factory.makeMethodSig("2", "contains", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.util.Vector:com.torlavex.tds.engine.ldap.jndi.TDSUser:", "arg0:arg1:", "", "boolean"), 0);
			ajc$tjp_41 = factory.makeSJP("method-execution",
					factory.makeMethodSig("2", "contains", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.util.Vector:java.lang.String:", "arg0:arg1:", "", "boolean"), 0);
			ajc$tjp_42 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getRoles", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer:",
					"arg0:arg1:", "javax.naming.NamingException:", "java.util.Vector"), 0);
			ajc$tjp_43 = factory.makeSJP("method-execution",
					factory.makeMethodSig("2", "getRolesInCorpMode", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer:",
					"arg0:arg1:", "javax.naming.NamingException:", "java.util.Vector"), 0);
			ajc$tjp_44 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setRole", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole:", "arg0:arg1:",
					"javax.naming.NamingException:com.torlavex.tds.common.TDSException:", "void"), 0);
			ajc$tjp_45 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setRole", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:java.lang.String:", "arg0:arg1:",
					"javax.naming.NamingException:com.torlavex.tds.common.TDSException:", "void"), 0);
			ajc$tjp_46 = factory.makeSJP("method-execution",
					factory.makeMethodSig("2", "setRoleToCorpUser", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole:", "arg0:arg1:",
					"javax.naming.NamingException:com.torlavex.tds.common.TDSException:", "void"), 0);
			ajc$tjp_47 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getExtendedUserObject", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:", "arg0:", "javax.naming.NamingException:",
					"com.torlavex.tds.engine.ldap.jndi.TDSUser"), 0);
			ajc$tjp_48 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "removeRole", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole:", "arg0:arg1:",
					"javax.naming.NamingException:", "void"), 0);
			ajc$tjp_49 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "removeRole", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:",
					"void"), 0);
			ajc$tjp_5 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "addAttribute", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.String:", "arg0:arg1:",
					"javax.naming.directory.InvalidAttributesException:", "void"), 0);
			ajc$tjp_50 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getWindowsUserInformation",
					"com.torlavex.tds.engine.ldap.jndi.TDSUser", "javax.naming.ldap.LdapContext:", "arg0:",
					"javax.naming.NamingException:", "java.util.Vector"), 0);
			ajc$tjp_51 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getGroupsOfUser", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:", "arg0:", "javax.naming.NamingException:", "java.util.Vector"), 0);
			ajc$tjp_52 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "lookup", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			ajc$tjp_53 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "lookup", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			ajc$tjp_54 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_55 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_56 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_57 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_58 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "unbind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_59 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "unbind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_6 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "removeAttribute", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_60 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rename", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:javax.naming.Name:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_61 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rename", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_62 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "list", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"),
					0);
			ajc$tjp_63 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "list", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_64 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "listBindings", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"),
					0);
			ajc$tjp_65 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "listBindings", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_66 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "destroySubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_67 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "destroySubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_68 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.Context"), 0);
			ajc$tjp_69 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.Context"), 0);
			ajc$tjp_7 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "removeFromEnvironment", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			ajc$tjp_70 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "lookupLink", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			ajc$tjp_71 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "lookupLink", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			ajc$tjp_72 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getNameParser", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.NameParser"), 0);
			ajc$tjp_73 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getNameParser", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.NameParser"), 0);
			ajc$tjp_74 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "composeName", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:",
					"java.lang.String"), 0);
			ajc$tjp_75 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "composeName", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:javax.naming.Name:", "arg0:arg1:", "javax.naming.NamingException:",
					"javax.naming.Name"), 0);
			ajc$tjp_76 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "addToEnvironment", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:",
					"java.lang.Object"), 0);
			ajc$tjp_77 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getEnvironment", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "",
					"javax.naming.NamingException:", "java.util.Hashtable"), 0);
			ajc$tjp_78 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "close", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "",
					"javax.naming.NamingException:", "void"), 0);
			ajc$tjp_79 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:int:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			ajc$tjp_8 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "addAttributeMultipleValues",
					"com.torlavex.tds.engine.ldap.jndi.TDSUser", "java.lang.String:java.util.Vector:boolean:",
					"arg0:arg1:arg2:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_80 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:int:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			ajc$tjp_81 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:[Ljavax.naming.directory.ModificationItem;:", "arg0:arg1:",
					"javax.naming.NamingException:", "void"), 0);
			ajc$tjp_82 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:[Ljavax.naming.directory.ModificationItem;:", "arg0:arg1:",
					"javax.naming.NamingException:", "void"), 0);
			ajc$tjp_83 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			ajc$tjp_84 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			ajc$tjp_85 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			ajc$tjp_86 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			ajc$tjp_87 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:javax.naming.directory.Attributes:", "arg0:arg1:",
					"javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			ajc$tjp_88 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:javax.naming.directory.Attributes:", "arg0:arg1:",
					"javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			ajc$tjp_89 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getSchema", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"),
					0);
			ajc$tjp_9 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttrIdVals", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.util.Vector"), 0);
			ajc$tjp_90 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getSchema", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"),
					0);
			ajc$tjp_91 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getSchemaClassDefinition", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"),
					0);
			ajc$tjp_92 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getSchemaClassDefinition", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"),
					0);
			ajc$tjp_93 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:javax.naming.directory.Attributes:[Ljava.lang.String;:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_94 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:javax.naming.directory.Attributes:[Ljava.lang.String;:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_95 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:javax.naming.directory.Attributes:", "arg0:arg1:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_96 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:javax.naming.directory.Attributes:", "arg0:arg1:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_97 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:java.lang.String:javax.naming.directory.SearchControls:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_98 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.String:javax.naming.directory.SearchControls:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_99 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls:",
					"arg0:arg1:arg2:arg3:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
		} catch (Throwable throwable) {
			// Rethrows whatever failed, unwrapped, so class initialisation stops rather than
			// leaving descriptors null.
			throw rethrow$(throwable);
		}
	}

	/**
	 * Rethrows any throwable unchecked, without wrapping it.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to T is unchecked and T is inferred at each call site, so the original
		// throwable escapes with its own type and no checked-exception declaration. The
		// RuntimeException return type lets callers write "throw rethrow$(x)", and the method
		// never actually returns.
		throw (T) thrown;
	}
}
