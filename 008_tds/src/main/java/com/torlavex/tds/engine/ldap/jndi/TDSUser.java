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

public class TDSUser
    extends TDSObject
    implements TDSDirObject {

    // FIELDS
    private String uid = null;
    private String _dn = null;
    private Attributes userAttrs = null;
    private boolean _enabled = true;
    private boolean _conflict = false;
    private TDSUser _conflictTDSUser = null;
    private Vector<TDSUser> _conflictTDSUserVector = null;
    private Vector<String> _conflictAttributesVector = null;
    private String _doorsUserID = "";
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
        // Fills the ajc$tjp_ fields that every method passes to the logging aspect. It runs during
        // class initialization, before any instance exists.
        ajc$preClinit();
    }


    /**
     * Constructor - Create a new Torlavex User
     *
     * @param uid - user identifier
     */
    public TDSUser(String uid) {
        super();

        // true makes attribute ids case-insensitive, so "UID" and "uid" name the same attribute.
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

        // and our extended user object ID which maps to the DOORS ID value
        // FOR NOW, JUST GENERATE A GUID TO UNIQUELY IDENTIFY THE OBJECT
        // we keep this in both the tdsDOORSUserId and the tdsFullyQualifiedObjectId attributes
        _doorsUserID = UUID.randomUUID().toString();

        userAttrs.put("tdsDOORSUserId", _doorsUserID);
        userAttrs.put("tdsFullyQualifiedObjectId", _doorsUserID);

        // New users start with tdsUserState "ON" and _enabled true.
        String state = "ON";
        userAttrs.put("tdsUserState", state);

        this.uid = uid;
        this._enabled = true;

        this._conflict = false;
        this._conflictTDSUserVector = null;
        this._conflictAttributesVector = null;

    } //end constructor

    @Override
    protected void finalize()
        throws Throwable {
        try {
            // Each method calls the logging aspect before its body and again in finally, with its
            // own ajc$tjp_ value. The after call runs even when the body throws.
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_0);

            // Clears the conflict vectors when the object is finalized. They are null unless
            // something set them, so each one is checked first.
            if (_conflictTDSUserVector != null) {
                _conflictTDSUserVector.removeAllElements();
            }

            if (_conflictAttributesVector != null) {
                _conflictAttributesVector.removeAllElements();
            }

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
        // A null source gives an InvalidAttributesException rather than an empty user.
        if (null == srcAttrs)
            throw new InvalidAttributesException("NULL Attributes for User Creation");

        // Need to do a deep copy of the source attributes
        userAttrs = (Attributes) srcAttrs.clone();
        Object o = null;
        // The entry must have a "uid" attribute whose first value is a String. Otherwise this line
        // throws, and no TDSUser is built.
        uid = (String) userAttrs.get("uid").get();

        // Entries without tdsFullyQualifiedObjectId get it back-filled from the first
        // tdsDOORSUserId value. If neither attribute exists, _doorsUserID stays "" and no FQOI is
        // added.
        if (userAttrs.get("tdsFullyQualifiedObjectId") == null) {
            // older user objects will not have this attribute
            if (userAttrs.get("tdsDOORSUserId") != null) {
                o = userAttrs.get("tdsDOORSUserId").get();
                _doorsUserID = o.toString();
                userAttrs.put("tdsFullyQualifiedObjectId", _doorsUserID);
            }
        } else {
            o = userAttrs.get("tdsFullyQualifiedObjectId").get();
            _doorsUserID = o.toString();
        }

        // always enabled when wrapping an existing object
        this._enabled = true;

        // Conflict tracking starts empty. The vectors stay null until something assigns them.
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
        super();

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

        String state = "ON";
        userAttrs.put("tdsUserState", state);

        // and our extended user object ID which maps to the DOORS ID value
        Attribute doorsUserId = new BasicAttribute("tdsDOORSUserId");
        // A null or empty list still stores a tdsDOORSUserId attribute, just one with no values.
        if (doorsIdVec != null) {
            for (int i = 0; i < doorsIdVec.size(); i++) {
                doorsUserId.add(doorsIdVec.get(i));
            }
        }

        userAttrs.put(doorsUserId);

        this.uid = uid;

        // ensure that there is an FQOI
        if ((doorsIdVec != null) && (doorsIdVec.size() != 0)) {
            userAttrs.put("tdsFullyQualifiedObjectId", doorsIdVec.get(0));
            _doorsUserID = doorsIdVec.get(0);
        }

        this._enabled = true;

        this._conflict = false;
        this._conflictTDSUserVector = null;
        this._conflictAttributesVector = null;

    } //end constructor

    public String getName() {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_1);

            return uid;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_1);
        }
    } // end getName

    /**
     * The RDN value is the bare uid, without the "uid=" prefix that getDN adds.
     */
    public String getRDN() {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_2);

            return uid;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_2);
        }
    } // end getRDN

    public void setDN(String dn) {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_3);

            _dn = dn;
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_3);
        }
    } // end setDN

    @Override
    public String getDN() {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_4);

            // The DN is built once and kept in _dn, so a later uid change through addAttribute
            // does not change it. Only setDN replaces it.
            if (_dn == null) { // build one
                StringBuffer buf = new StringBuffer();
                buf.append("uid");
                buf.append("=");
                // The uid passes through TDSUtil.haveSpecialCharacters before it goes into the
                // RDN.
                buf.append(TDSUtil.haveSpecialCharacters(uid));
                buf.append(",");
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
        try {
            try {
                AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_5);
                try {
                    // lets the NamingException handler below compile
                    if (false) {
                        throw (NamingException) null;
                    }
                    try {

                        // If id or value are null, only log and return
                        if ((null == id) || (null == value)) {
                            _log.info("Returning from addAttribute");
                        } else {
                            // put replaces every existing value of the attribute with this single
                            // value.
                            userAttrs.put(id, value);

                            // The uid field tracks the "uid" attribute ignoring case, so getName
                            // and getRDN follow later updates. A DN that is already built does
                            // not.
                            if (id.equalsIgnoreCase("uid"))
                                this.uid = value;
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
                AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_5);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    } // end addAttribute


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
                    if (null == id) {
                        _log.info("Returning from removeAttribute");
                    } else {
                        // After removal getName and getRDN still return the previous uid.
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

    @Override
    public Object removeFromEnvironment(String key)
        throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_7);
            try {
                try {
                    // This environment operation always fails. The exception still passes through
                    // both handlers and the after-logging call.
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

    public void addAttributeMultipleValues(String id,
                                           Vector<String> vals,
                                           boolean bMergeValues)
        throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_8);
            try {
                try {
                    Attribute a = new BasicAttribute(id);
                    Vector<String> oV = null;

                    // Merging appends each existing value that is not already present to the end
                    // of the caller's vector, so the caller's vals is changed in place and new
                    // values come first. For example, vals [a, b] with existing [b, c] gives [a,
                    // b, c]. A null vals is replaced by a fresh vector only when merging.
                    if (bMergeValues == true) {
                        oV = getAttrIdVals(id);

                        // Just copy all the users and project pdrs into the user here so we can call the
                        // below for loop to simplify merge
                        // oV - old Vector
                        if (oV != null) {
                            if (vals == null) {
                                vals = new Vector<String>();
                            }
                            for (int i = 0; i < oV.size(); i++) {
                                if (false == vals.contains(oV.get(i))) {
                                    vals.add(oV.get(i));
                                }
                            }
                        }
                    }

                    // OK, so we should now have a full set in vals
                    if (vals != null) {
                        for (int i = 0; i < vals.size(); i++) {
                            a.add(vals.get(i));
                        }
                    }

                    // An empty result removes the attribute instead of storing one with no values.
                    // This happens with no merge and null or empty vals, or with a merge where
                    // neither side has values.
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
     * Returns every value of the named attribute, matched ignoring case. It logs each attribute id
     * and value as it scans.
     */
    public Vector<String> getAttrIdVals(String id)
        throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_9);
            try {
                try {
                    NamingEnumeration<? extends Attribute> ae = userAttrs.getAll();
                    Vector<String> ret = new Vector<String>();

                    // Get all Attributes
                    while (ae.hasMore()) {
                        Attribute a = ae.next();

                        _log.info("Arr ID is: " + a.getID());

                        //TODO - this comparison to id sets the capitalization and could be an issue.
                        if (a.getID().equalsIgnoreCase(id)) {
                            _log.info("Match Found!");

                            NamingEnumeration<?> e = a.getAll();

                            // Now get the values
                            while (e.hasMore()) {
                                Object o = e.next();
                                _log.info("Class Type is: " + o.getClass().getName());
                                _log.info("Val is: " + o.toString());
                                // Values are stored as toString() of whatever object the attribute
                                // holds, so non-string values come back in their string form.
                                ret.add(o.toString());
                            }
                        }
                    }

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

    public void userMustChangePassword(boolean bChange)
        throws InvalidAttributesException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_10);
            try {
                try {
                    // Defaults to "off" and becomes "on" only when bChange is true.
                    String val = "off";
                    if (true == bChange)
                        val = "on";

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

    public void userCanChangePassword(boolean bChange)
        throws InvalidAttributesException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_11);
            try {
                try {
                    // Stored as lowercase "on"/"off", the same way canUserChangePassword reads it.
                    String val = "on";
                    if (false == bChange)
                        val = "off";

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

    public boolean canUserChangePassword()
        throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_12);
            try {
                try {
                    // is it off
                    String val = getAttrIdVal("tdsChangePassword");

                    // A missing value counts as "cannot change", even though userCanChangePassword
                    // defaults to "on". Any value other than "off", ignoring case, such as "ON",
                    // counts as allowed.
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
}
