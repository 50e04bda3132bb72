/*
 * Models one directory user entry as a JNDI DirContext whose state is an attribute set in
 * _clsAttrs plus the cn used to form its DN. A constructor fills the set from a common name, from
 * a caller's Attributes, or from a TDSPartition, which also adds a ref value built from the
 * partition's settings. After that, addAttribute writes to the set and the getAttributes,
 * getAttrIdVal and getAttrIdVals methods read from it. Apart from those and getDN, getDirObjectRDN
 * and toString, every Context and DirContext operation here throws OperationNotSupportedException.
 * Each public method (not the constructors) calls AspectLibLogging with its own static join point
 * on entry and again in a finally block. Caught exceptions go to ExceptionHandlingAspect and are
 * rethrown unchanged, and the join points are filled once by the static initializer.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;

import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 *  A user directory entry backed by an in-memory attribute set.
 *  Context operations are not supported.
 */
public class TDSUserExt extends TDSObject implements TDSDirObject {
    /**
     * The entry's only attribute store: constructors create or copy it, addAttribute writes into
     * it, and every getter reads it. The getAttributes overloads without an ID array return a
     * clone, so adding or removing attributes in the result leaves this set alone. The overloads
     * with an ID array pass the stored Attribute objects to put in a new set rather than cloning
     * them.
     */
    private Attributes _clsAttrs = null;
    /**
     * Set only by a constructor and read only by getDN and getDirObjectRDN. addAttribute does not
     * touch it, so after addAttribute("cn", "bob") on an entry built from "user1" the stored cn
     * attribute says bob while the DN still reads uid=user1.
     */
    private String cn = null;
    /**
     * Filled only by the TDSPartition constructor, where its text becomes the ref attribute; the
     * other two constructors leave it null and add no ref value of their own.
     */
    private StringBuffer referral;
    
    /**
     * Create a new instance of TDSUserExt
     * 
     * @param cn - Common Name
     */
    public TDSUserExt(String cn) {
        // The true flag makes attribute IDs case-insensitive, so later lookups such as
        // getAttrIdVal("CN") or a get of "ObjectClass" find the lower-case IDs stored here.
        _clsAttrs = new BasicAttributes(true);
        
        // All seven class names go into one multi-valued attribute. Calling add on a
        // BasicAttribute collects values, whereas _clsAttrs.put with an ID already present
        // replaces the whole attribute.
        Attribute objclass = new BasicAttribute("objectclass");
        objclass.add("top");
        objclass.add("person");
        objclass.add("organizationalPerson");
        objclass.add("inetorgperson");
        objclass.add("telelogicperson");
        objclass.add("referral");
        objclass.add("extensibleObject");
        
        _clsAttrs.put(objclass);
        // uid and cn both take the argument, so new TDSUserExt("user1") stores uid user1, cn
        // user1, the seven object classes and sn.
        _clsAttrs.put("uid", cn);
        _clsAttrs.put("cn", cn);
        // sn is present with the empty string as its value, so getAttrIdVal("sn", "none") on such
        // an entry returns "" rather than the default.
        _clsAttrs.put("sn", "");
        // This field copy, not the cn attribute just stored, is what getDN and getDirObjectRDN
        // read, and the two can drift apart through addAttribute.
        this.cn = cn;
    }

    /**
     * Create a new instance of TDSUserExt, providing the attributes
     * 
     * @param attrs - Attributes
     * @throws NamingException if the attributes are null
     */
    public TDSUserExt(Attributes attrs) throws NamingException {
        // A null set is rejected with InvalidAttributesException, a NamingException subtype,
        // before any field is assigned.
        if (null == attrs) {
            throw new InvalidAttributesException("NULL Attributes for TDSUserExt Creation");
        }

        // The caller's set is cloned, so adding or removing attributes in it later does not change
        // this entry. Whether IDs match regardless of case depends on the set passed in, not on a
        // flag set here as in the other constructors.
        _clsAttrs = (Attributes) attrs.clone();
        // The set must hold a cn attribute whose value is a String. With no cn, get returns null
        // and this line throws NullPointerException. A non-String value throws ClassCastException
        // instead. Neither is a NamingException, so neither matches the declared throws clause.
        cn = (String) _clsAttrs.get("cn").get();
    }

    /**
     * Create a new instance of TDSUserExt, providing a Partition instance
     * 
     * @param part - Partition instance
     */
    public TDSUserExt(TDSPartition part) {
    	
    	try {
    		// part.getAttrIdVal can throw NamingException, which the catch at the end handles. If
    		// this first lookup succeeds and a later one fails, cn is set while _clsAttrs stays
    		// null.
    		cn = part.getAttrIdVal("cn");
    		// referral is always null when a constructor body starts, since the field has no
    		// initializer, so a fresh buffer is made on every construction.
    		if(referral == null) {
    			referral = new StringBuffer();
    		}
        	if(Integer.parseInt(part.getAttrIdVal("tdsSSLEnabled")) > 0) {
        		referral.append("ldaps://");
        	} else {
        		referral.append("ldap://");
        	}
        	// The rest of the value is the host, a colon, the port, a slash and the search base
        	// suffix, each taken verbatim from the partition with no escaping or checks. An empty
        	// port setting gives the host followed directly by ":/".
        	referral.append(part.getAttrIdVal("tdsHostName"));
        	referral.append(":");
        	referral.append(part.getAttrIdVal("tdsPortNumber"));
        	referral.append("/");
        	referral.append(part.getAttrIdVal("tdsSearchBaseSuffix"));
        	
	    	// The set is created only after every partition lookup has succeeded. A
	    	// NamingException from any of those lookups therefore leaves _clsAttrs null. IDs here
	    	// are case-insensitive as in the cn constructor.
	    	_clsAttrs = new BasicAttributes(true);

	    	// These are the same seven object classes as the cn constructor stores. The ref
	    	// attribute added below holds the text built in referral.
	    	Attribute objclass = new BasicAttribute("objectclass");
			objclass.add("top");
			objclass.add("person");
			objclass.add("organizationalPerson");
			objclass.add("inetorgperson");
			objclass.add("telelogicperson");
			objclass.add("referral");
			objclass.add("extensibleObject");
	        
			_clsAttrs.put(objclass);
			// uid and cn both come from the partition's cn value. The getters and getDN therefore
			// see the partition's common name, and sn is again present but empty.
			_clsAttrs.put("uid", cn);
			_clsAttrs.put("cn", cn);
			_clsAttrs.put("sn", "");
			// ref gets a single value, the complete scheme, host, port and suffix string assembled
			// above.
			_clsAttrs.put("ref", referral.toString());
    	} 
    	catch (NamingException ne) {
			// The exception is printed and not rethrown, so the caller still receives an instance
			// even when a lookup failed. Such an instance may have no attribute set at all.
			ne.printStackTrace();
		}
    }

    /**
     * Gets the DN for this Directory Object.
     * 
     * @return String - DN
     */
    @Override
    public String getDN() {
        // The result is built from cn. For cn "user1" this returns
        // "uid=user1,ou=people,dc=torlavex,dc=com". A null cn yields "uid=null,...".
        String dn;
        // The finally block makes the closing AspectLibLogging call whether the body returns or
        // throws, pairing it with the call made on entry.
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getDNJoinPoint);
            try {
                // The string is rebuilt from the current cn field on every call; nothing is cached
                // between calls.
                StringBuffer strBuf = new StringBuffer("");
                strBuf.append("uid");
                strBuf.append("=");
                strBuf.append(cn);
                // The container suffix is fixed text, the same for every entry regardless of any
                // partition's tdsSearchBaseSuffix. getDirObjectRDN uses the same text, and
                // toString inherits it through getDN.
                strBuf.append(",ou=people,dc=torlavex,dc=com");
                dn = strBuf.toString();
            } catch (Exception e) {
                // Nothing in this try declares a checked exception, so only runtime exceptions
                // arrive here. ExceptionHandlingAspect is given the exception and then the same
                // object is rethrown.
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                throw e;
            }
        } finally {
            // Runs after dn is assigned or after the rethrow, so each call produces exactly one
            // closing call for getDNJoinPoint.
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getDNJoinPoint);
        }
        return dn;
    }
    
    
	/**
     * Gets the DN for this Directory Object.
     * 
     * @return String - DN
     */
    public String getDirObjectRDN() {
        // This returns the same full string as getDN, not just the leftmost component. For cn
        // "user1" the result is "uid=user1,ou=people,dc=torlavex,dc=com".
        String dn;
        try {
            // Uses its own join point, so AspectLibLogging is told getDirObjectRDN even though the
            // body builds the same string as getDN.
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getDirObjectRDNJoinPoint);
            try {
                StringBuffer strBuf = new StringBuffer("");
                strBuf.append("uid");
                strBuf.append("=");
                strBuf.append(cn);
                // This suffix is written separately from the copy in getDN. Changing one without
                // the other makes the two methods return different names for the same entry.
                strBuf.append(",ou=people,dc=torlavex,dc=com");
                dn = strBuf.toString();
            } catch (Exception e) {
                // As in getDN, only unchecked exceptions can reach this hook, because no statement
                // in the try declares a checked one.
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                throw e;
            }
        } finally {
            // Closes the logging pair opened on entry, on both the normal and the exception path.
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getDirObjectRDNJoinPoint);
        }
        return dn;
    }

    /**
     * Adds the attribute to the User Entry.
     * 
     * @param attr  - Attribute ID.
     * @param val  - Attribute Value.
     */
    @Override
    public void addAttribute(String attr, String val) {
        try {
            // The entry call happens before the null check, so calls that end up storing nothing
            // still pass through both AspectLibLogging calls.
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(addAttributeJoinPoint);
            try {
                // Both arguments must be non-null to store anything. put replaces any attribute
                // with the same ID instead of adding a value. So addAttribute("mail", "a") then
                // addAttribute("mail", "b") keeps only b, and addAttribute("objectclass", "x")
                // would replace the seven class names with x alone.
                if (null != attr && null != val)
                    _clsAttrs.put(attr, val);
                else {
                    // A null ID or value is dropped with only an INFO log line. No exception
                    // reaches the caller, so the caller cannot tell that nothing was stored.
                    _log.info("Returning from addAttribute");
                }
            } catch (Exception e) {
                // put declares no checked exception, so only runtime failures, for example from a
                // set left null by the partition constructor, can reach this hook.
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                throw e;
            }
        } finally {
            // The closing logging call runs even when the hook above rethrows.
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(addAttributeJoinPoint);
        }
    }

    /**
     * For the specified DN, returns the Attributes for this entry.
     * Only the empty DN is accepted.
     * 
     * @param dn DN.
     */
    @Override
    public Attributes getAttributes(String dn) throws NamingException {
        Attributes attrs;
        // Two catch layers wrap the body. The inner one gives any Exception to
        // ExceptionHandlingAspect's Exception hook, and the outer one gives NamingException
        // subtypes to its NamingException hook. A NameNotFoundException thus reaches both hooks in
        // that order, while a runtime exception reaches only the first.
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getAttributesStringJoinPoint);
            try {
                try {
                    // Only the empty name addresses this entry. Even the full name returned by
                    // getDN fails here with NameNotFoundException. A null dn makes dn.equals throw
                    // NullPointerException, which skips the NamingException hook.
                    if (!dn.equals("")) {
                        throw new NameNotFoundException();
                    }
                    // A clone is returned, so callers can add or remove attributes in the result
                    // without altering _clsAttrs.
                    attrs = (Attributes) _clsAttrs.clone();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                // The NamingException seen here has already passed the Exception hook in the inner
                // catch; it is handed on again and then rethrown as the same object.
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            // The closing call runs once per call, after attrs is set or after either rethrow.
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getAttributesStringJoinPoint);
        }
        return attrs;
    }

    
    /**
     * For the specified DN, returns the Attributes for this entry.
     * 
     * @param name DN.
     */
    @Override
    public Attributes getAttributes(Name name) throws NamingException {
        Attributes attrs;
        // This overload delegates to the String one, which has its own hooks. One call therefore
        // makes two entry and two closing AspectLibLogging calls. A NameNotFoundException passes
        // four ExceptionHandlingAspect calls, two in the String overload and two here.
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getAttributesNameJoinPoint);
            try {
                try {
                    // The Name is only compared through its string form: a Name whose toString is
                    // the empty string reaches the entry, any other fails. A null name throws
                    // NullPointerException here, before the String overload is entered.
                    attrs = getAttributes(name.toString());
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                // A NamingException reaching this layer was already handed to both hooks inside
                // the String overload, so it is reported again here.
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getAttributesNameJoinPoint);
        }
        return attrs;
    }

    
    /**
     * Returns the value for the specified Attr ID.
     * 
     * @param id Attribute ID.
     * 
     */
    public String getAttrIdVal(String id) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getAttrIdValJoinPoint);
            try {
                try {
                    // Checks run in order: a null ID is rejected first, then an ID with no
                    // attribute. Both throw InvalidAttributesException, which passes both
                    // ExceptionHandlingAspect hooks on the way out.
                    if(null == id) {
                        // A null ID is only logged at INFO level, while a missing attribute is
                        // logged at SEVERE level.
                        _log.info("Null Attribute ID.");
                        throw new InvalidAttributesException("NULL Attribute ID.");
                    }
                    else if(null == _clsAttrs.get(id)) {
                        _log.log(Level.SEVERE, "Attribute Id does not exist.");
                        throw new InvalidAttributesException("No Such Attribute.");
                    }
                    else
                    return (String) _clsAttrs.get(id).get();
                } catch (Exception e) {
                    // A value that is not a String makes the cast throw ClassCastException. That
                    // exception reaches this hook but not the NamingException one.
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            // The return inside the try still runs this closing call before the value reaches the
            // caller.
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getAttrIdValJoinPoint);
        }
    }
    
    /**
     * Returns the value for the specified Attr ID.
     * 
     * @param id Attribute ID.
     * @param defaultValue the value to return when there is no attribute
     * 
     */
    public String getAttrIdVal(String id, String defaultValue) throws NamingException {
        try {
            // This overload has its own join point, so AspectLibLogging can tell it apart from the
            // one-argument form.
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getAttrIdValDefaultJoinPoint);
            try {
                try {
                    // The default applies only when no attribute with this ID exists; an attribute
                    // that is present wins even if its value is empty. On a cn-built entry,
                    // getAttrIdVal("sn", "none") returns "" and getAttrIdVal("mail", "none")
                    // returns none. Unlike the one-argument overload there is no null-ID check and
                    // no logging, and a single value is returned as there.
                    if(null == _clsAttrs.get(id))
                        return defaultValue;
                    else
                    return (String) _clsAttrs.get(id).get();
                } catch (Exception e) {
                    // Attribute.get declares NamingException, the only checked failure possible
                    // here, and that one also goes on to the NamingException hook below. A failed
                    // String cast reaches only this hook.
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            // Runs before either the default or the found value is handed back.
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getAttrIdValDefaultJoinPoint);
        }
    }
    
    /**
     * Returns all values for the specified Attr ID.
     * 
     * @param id Attribute ID.
     * 
     */
    @SuppressWarnings("unchecked")
    public Vector<String> getAttrIdVals(String id) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getAttrIdValsJoinPoint);
            try {
                try {
                    // Every attribute is walked and its ID compared with equalsIgnoreCase, instead
                    // of calling get(id), so matching ignores case whatever the set's own setting.
                    NamingEnumeration atEnum = _clsAttrs.getAll();
                    // A raw Vector collects the strings. An ID with no match, or a null ID, since
                    // equalsIgnoreCase(null) is false, gives an empty Vector rather than an
                    // exception, unlike getAttrIdVal.
                    Vector v = new Vector();
                    
                    while(atEnum.hasMore()) {
                        Attribute at = (Attribute)atEnum.next();
                        // Every attribute ID visited is logged, not only matches. One call
                        // therefore writes an INFO line per stored attribute plus three lines per
                        // matching value.
                        _log.info("Arr ID is: "+at.getID());
                        // On an entry built from "user1", getAttrIdVals("OBJECTCLASS") matches the
                        // objectclass attribute and returns its seven class names as strings.
                        if(at.getID().equalsIgnoreCase(id)) {
                            _log.info("Match Found!");
                            // The scan continues after a match. If the set keeps IDs such as "cn"
                            // and "CN" as separate attributes, both match and their values are
                            // appended to the same Vector.
                            NamingEnumeration atValues = at.getAll();
                            while(atValues.hasMore()) {
                                Object val = atValues.next();
                                // A null value makes val.getClass throw NullPointerException, a
                                // runtime exception that skips the NamingException hook.
                                _log.info("Class Type is: "+val.getClass().getName());
                                _log.info("Val is: "+val.toString());
                                // Values are turned into text with toString, so a non-String value
                                // such as a byte array appears as Object's default text rather
                                // than its contents.
                                v.add(val.toString());
                            }
                        }
                    }
                    // The Vector is built fresh for each call; changing it does not change the
                    // stored attribute.
                    return v;
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getAttrIdValsJoinPoint);
        }
    }


    /**
     * Restricts the attributes returned to the specified attributes IDs.
     * 
     */
    @Override
    public Attributes getAttributes(String dn, String[] attrIds) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getAttributesStringArrayJoinPoint);
            try {
                try {
                    // The same empty-name rule as getAttributes(String) applies. The check runs
                    // before attrIds is touched, so a non-empty name fails with
                    // NameNotFoundException even when attrIds is null.
                    if (!dn.equals("")) {
                        throw new NameNotFoundException();
                    }
                    // A new case-insensitive set receives only the requested attributes. Unlike
                    // the overloads without an array, _clsAttrs is not cloned; the stored
                    // Attribute objects are passed to put directly.
                    Attributes targetAttrs = new BasicAttributes(true);
                    // A null attrIds throws NullPointerException at length. An empty array returns
                    // an empty set.
                    for (int i = 0; i < attrIds.length; i++) {
                        // IDs with no attribute are skipped silently. For example, {"cn", "mail",
                        // "CN"} on a cn-built entry gives a set holding just cn: mail is absent,
                        // and the second lookup of cn replaces the first under the same
                        // case-insensitive ID.
                        Attribute attr = _clsAttrs.get(attrIds[i]);
                        if (attr != null)
                            targetAttrs.put(attr);
                    }
                    return targetAttrs;
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                // NameNotFoundException from the name check reaches this hook after the Exception
                // hook above, as in the other getAttributes overloads.
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getAttributesStringArrayJoinPoint);
        }
    }

    
    /**
     * Restricts the attributes returned to the specified attribute Ids.
     * 
     */
    @Override
    public Attributes getAttributes(Name name, String[] attrIds) throws NamingException {
        Attributes attrs;
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getAttributesNameArrayJoinPoint);
            try {
                try {
                    // Forwards the Name's string form and the same array, so the empty-name and
                    // attrIds rules are those of the String overload. The hooks fire once in that
                    // overload and once again in this one.
                    attrs = getAttributes(name.toString(), attrIds);
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getAttributesNameArrayJoinPoint);
        }
        return attrs;
    }


    /**
     * Returns the DN of this entry.
     * 
     */
    @Override
    public String toString() {
        // An entry prints as its DN, for example "uid=user1,ou=people,dc=torlavex,dc=com".
        String dn;
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(toStringJoinPoint);
            try {
                // Calls getDN, which has its own join point, so one toString produces nested
                // AspectLibLogging calls for toString and getDN. String concatenation or logging
                // that prints an entry goes through both.
                dn = getDN();
            } catch (Exception e) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                throw e;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(toStringJoinPoint);
        }
        return dn;
    }

    
    /**
     * Lookup is not supported.
     * 
     */
    @Override
    public Object lookup(Name name) throws NamingException {
        // No argument is read. Every call, including one with a null or empty name, ends in
        // OperationNotSupportedException after both AspectLibLogging calls.
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(lookupNameJoinPoint);
            try {
                try {
                    // OperationNotSupportedException is a NamingException, so it goes first to the
                    // Exception hook and then to the NamingException hook. It leaves the method as
                    // the same object, not wrapped.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(lookupNameJoinPoint);
        }
    }


    /**
     * Lookup is not supported.
     * 
     */
    @Override
    public Object lookup(String name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(lookupStringJoinPoint);
            try {
                try {
                    // Unlike getAttributes(String), even the empty name is refused, so this entry
                    // never returns itself from lookup.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(lookupStringJoinPoint);
        }
    }


    /**
     * Binding not supported.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public void bind(Name name, Object obj) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(bindNameJoinPoint);
            try {
                try {
                    // obj is never stored. addAttribute is the only method in this class that
                    // changes an entry after construction.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(bindNameJoinPoint);
        }
    }


    /**
     * Binding not supported.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public void bind(String name, Object obj) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(bindStringJoinPoint);
            try {
                try {
                    // No name check happens before the throw, so a call naming this entry fails
                    // exactly like any other.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(bindStringJoinPoint);
        }
    }


    /**
     * Replace not supported.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public void rebind(Name name, Object obj) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(rebindNameJoinPoint);
            try {
                try {
                    // Replacing a binding is refused, and this class keeps no bindings that could
                    // be replaced.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(rebindNameJoinPoint);
        }
    }


    /**
     * Replace not supported.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public void rebind(String name, Object obj) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(rebindStringJoinPoint);
            try {
                try {
                    // The String form fails the same way as the Name form. Neither delegates to
                    // the other; each reports through its own join point field.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(rebindStringJoinPoint);
        }
    }


    /**
     * Unbinding not supported.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public void unbind(Name name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(unbindNameJoinPoint);
            try {
                try {
                    // The entry cannot be removed through itself; _clsAttrs and cn are left as
                    // they were when this throws.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(unbindNameJoinPoint);
        }
    }


    /**
     * Unbinding not supported.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public void unbind(String name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(unbindStringJoinPoint);
            try {
                try {
                    // The empty name, which getAttributes accepts as this entry, is refused here
                    // as well.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(unbindStringJoinPoint);
        }
    }


    /**
     * Renaming not supported.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public void rename(Name oldName, Name newName) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(renameNameJoinPoint);
            try {
                try {
                    // Neither oldName nor newName is read, and cn and the string from getDN stay
                    // unchanged.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(renameNameJoinPoint);
        }
    }


    /**
     * Renaming not supported.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public void rename(String oldName, String newName) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(renameStringJoinPoint);
            try {
                try {
                    // cn is assigned only in constructors, so giving an entry another DN means
                    // building a new instance with a different cn.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(renameStringJoinPoint);
        }
    }


    /**
     * Listing the contents of a context is not supported.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public NamingEnumeration list(Name name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(listNameJoinPoint);
            try {
                try {
                    // No child entries are held by this class, and listing throws rather than
                    // returning an empty enumeration.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(listNameJoinPoint);
        }
    }

    /**
     * Listing the contents of a context is not supported.
     * 
     */
    @Override
    public NamingEnumeration list(String name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(listStringJoinPoint);
            try {
                try {
                    // Code that walks a tree by listing each context has to catch this exception
                    // when it reaches an instance of this class.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(listStringJoinPoint);
        }
    }


    /**
     * Listing bindings is not allowed.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public NamingEnumeration listBindings(Name name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(listBindingsNameJoinPoint);
            try {
                try {
                    // As with list, there is no empty-result path: every call throws, whatever the
                    // name.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(listBindingsNameJoinPoint);
        }
    }


    /**
     * Listing bindings is not allowed.
     * 
     */
    @Override
    public NamingEnumeration listBindings(String name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(listBindingsStringJoinPoint);
            try {
                try {
                    // The signature returns a raw NamingEnumeration, but nothing is ever returned
                    // because the body always throws.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(listBindingsStringJoinPoint);
        }
    }


    /**
     * Destroying a subcontext is not supported.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public void destroySubcontext(Name name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(destroySubcontextNameJoinPoint);
            try {
                try {
                    // Nothing is removed; _clsAttrs and cn are untouched after the exception.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(destroySubcontextNameJoinPoint);
        }
    }


    /**
     * Destroying a subcontext is not supported.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public void destroySubcontext(String name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(destroySubcontextStringJoinPoint);
            try {
                try {
                    // The two destroySubcontext overloads are kept separate and each is reported
                    // under its own join point field.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(destroySubcontextStringJoinPoint);
        }
    }


    /**
     * Creating a subcontext is not supported.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public Context createSubcontext(Name name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(createSubcontextNameJoinPoint);
            try {
                try {
                    // No child context is created, so no Context value ever comes back from this
                    // method.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(createSubcontextNameJoinPoint);
        }
    }


    /**
     * Creating a subcontext is not supported.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public Context createSubcontext(String name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(createSubcontextStringJoinPoint);
            try {
                try {
                    // An attempt to add a child under this entry fails here before any attribute
                    // is looked at.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(createSubcontextStringJoinPoint);
        }
    }

    
    /**
     * Lookup.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public Object lookupLink(Name name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(lookupLinkNameJoinPoint);
            try {
                try {
                    // Links are not resolved; the same exception comes back for any name,
                    // including the empty one.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(lookupLinkNameJoinPoint);
        }
    }

    
    /**
     * Lookup.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public Object lookupLink(String name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(lookupLinkStringJoinPoint);
            try {
                try {
                    // Behaves like lookup(String) but is reported under its own lookupLink join
                    // point.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(lookupLinkStringJoinPoint);
        }
    }

    
    /**
     * Returns a NameParser for this context.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public NameParser getNameParser(Name name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getNameParserNameJoinPoint);
            try {
                try {
                    // With no parser available, names given to getAttributes are compared only as
                    // raw strings, never parsed into components.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getNameParserNameJoinPoint);
        }
    }

    
    /**
     * Returns a NameParser for this context.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public NameParser getNameParser(String name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getNameParserStringJoinPoint);
            try {
                try {
                    // Code that needs to split the string from getDN into components has to get a
                    // parser from some other context, because this one throws.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getNameParserStringJoinPoint);
        }
    }

    
    /**
     * Composing a name is not supported.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public String composeName(String name, String prefix) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(composeNameStringJoinPoint);
            try {
                try {
                    // Neither argument is joined; for any name and prefix the method throws
                    // instead of returning a combined name.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(composeNameStringJoinPoint);
        }
    }


    /**
     * Composing a name is not supported.
     * Throws an exception, since this directory does not support this
     * operation directly.
     * 
     */
    @Override
    public Name composeName(Name name, Name prefix) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(composeNameNameJoinPoint);
            try {
                try {
                    // The Name form matches the String form and never returns either.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(composeNameNameJoinPoint);
        }
    }

    
    /**
     * Changing the environment is not supported.
     * 
     */
    @Override
    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(addToEnvironmentJoinPoint);
            try {
                try {
                    // No environment table exists, so nothing is stored and no previous value is
                    // returned; the call throws instead.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(addToEnvironmentJoinPoint);
        }
    }

    
    /**
     * Changing the environment is not supported.
     * 
     */
    @Override
    public Object removeFromEnvironment(String propName) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(removeFromEnvironmentJoinPoint);
            try {
                try {
                    // Removing a property throws even if it was never added, because there is no
                    // table to remove it from.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(removeFromEnvironmentJoinPoint);
        }
    }

    
    /**
     * Reading the environment is not supported.
     * 
     */
    @Override
    public Hashtable getEnvironment() throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getEnvironmentJoinPoint);
            try {
                try {
                    // A caller expecting an empty Hashtable gets an exception instead; the class
                    // holds no environment to return.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getEnvironmentJoinPoint);
        }
    }

    
    /**
     * Closing is not supported.
     * 
     */
    @Override
    public void close() throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(closeJoinPoint);
            try {
                try {
                    // close throws too, so code that closes every DirContext it obtains has to
                    // catch OperationNotSupportedException for these entries. The instance stays
                    // usable afterwards, since nothing is released.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(closeJoinPoint);
        }
    }

    
    /**
     * Modifying attributes through the context is not supported.
     * 
     */
    @Override
    public void modifyAttributes(Name name, int modOp, Attributes attrs) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(modifyAttributesNameJoinPoint);
            try {
                try {
                    // modOp is not examined, so add, replace and remove requests all fail alike.
                    // attrs is not merged into _clsAttrs; single values can be stored with
                    // addAttribute instead.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(modifyAttributesNameJoinPoint);
        }
    }

    
    /**
     * Modifying attributes through the context is not supported.
     * 
     */
    @Override
    public void modifyAttributes(String name, int modOp, Attributes attrs) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(modifyAttributesStringJoinPoint);
            try {
                try {
                    // Even a call that names this entry with the empty string, the one name
                    // getAttributes accepts, is refused here.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(modifyAttributesStringJoinPoint);
        }
    }

    
    /**
     * Modifying attributes through the context is not supported.
     * 
     */
    @Override
    public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(modifyAttributesNameModsJoinPoint);
            try {
                try {
                    // The mods array is not walked, so an empty or null array fails the same way
                    // as a full one.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(modifyAttributesNameModsJoinPoint);
        }
    }

    
    /**
     * Modifying attributes through the context is not supported.
     * 
     */
    @Override
    public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(modifyAttributesStringModsJoinPoint);
            try {
                try {
                    // Nothing is partly applied: the exception is thrown before any
                    // ModificationItem could be used.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(modifyAttributesStringModsJoinPoint);
        }
    }

    
    /**
     * Binding not supported.
     * 
     */
    @Override
    public void bind(Name name, Object obj, Attributes attrs) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(bindNameAttrsJoinPoint);
            try {
                try {
                    // The Attributes argument is not stored either; an entry's attributes come
                    // only from its constructor and from addAttribute.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(bindNameAttrsJoinPoint);
        }
    }

    
    /**
     * Binding not supported.
     * 
     */
    @Override
    public void bind(String name, Object obj, Attributes attrs) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(bindStringAttrsJoinPoint);
            try {
                try {
                    // Uses a join point distinct from the two-argument bind(String, Object), so
                    // the logging aspect sees the overloads separately.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(bindStringAttrsJoinPoint);
        }
    }

    
    /**
     * Replace not supported.
     * 
     */
    @Override
    public void rebind(Name name, Object obj, Attributes attrs) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(rebindNameAttrsJoinPoint);
            try {
                try {
                    // A replacement attribute set can only take effect by building a new instance
                    // with the Attributes constructor; this method changes nothing.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(rebindNameAttrsJoinPoint);
        }
    }

    
    /**
     * Replace not supported.
     * 
     */
    @Override
    public void rebind(String name, Object obj, Attributes attrs) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(rebindStringAttrsJoinPoint);
            try {
                try {
                    // As with the Name form, neither obj nor attrs is read before the throw.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(rebindStringAttrsJoinPoint);
        }
    }

    
    /**
     * Creating a subcontext is not supported.
     * 
     */
    @Override
    public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(createSubcontextNameAttrsJoinPoint);
            try {
                try {
                    // No child entry with the given attributes is created; the DirContext return
                    // type is never produced.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(createSubcontextNameAttrsJoinPoint);
        }
    }

    
    /**
     * Creating a subcontext is not supported.
     * 
     */
    @Override
    public DirContext createSubcontext(String name, Attributes attrs) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(createSubcontextStringAttrsJoinPoint);
            try {
                try {
                    // The String form refuses the same way and reports under its own
                    // createSubcontext join point.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(createSubcontextStringAttrsJoinPoint);
        }
    }

    
    /**
     * Schema access is not supported.
     * 
     */
    @Override
    public DirContext getSchema(Name name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getSchemaNameJoinPoint);
            try {
                try {
                    // No schema is attached to this entry, and the object class names stored by
                    // the constructors are never checked against one.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getSchemaNameJoinPoint);
        }
    }

    
    /**
     * Schema access is not supported.
     * 
     */
    @Override
    public DirContext getSchema(String name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getSchemaStringJoinPoint);
            try {
                try {
                    // The schema cannot be reached by name either; every name, including the empty
                    // one, throws.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getSchemaStringJoinPoint);
        }
    }

    
    /**
     * Schema access is not supported.
     * 
     */
    @Override
    public DirContext getSchemaClassDefinition(Name name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getSchemaClassDefinitionNameJoinPoint);
            try {
                try {
                    // No class definitions are given for the objectclass values stored in the
                    // constructors.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getSchemaClassDefinitionNameJoinPoint);
        }
    }

    
    /**
     * Schema access is not supported.
     * 
     */
    @Override
    public DirContext getSchemaClassDefinition(String name) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getSchemaClassDefinitionStringJoinPoint);
            try {
                try {
                    // The String overload ends the same way, without reading the name.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getSchemaClassDefinitionStringJoinPoint);
        }
    }

    
    /**
     * Searching is not supported.
     * 
     */
    @Override
    public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(searchNameAttrsArrayJoinPoint);
            try {
                try {
                    // Searching is refused before matchingAttributes or attributesToReturn are
                    // looked at. Picking attributes out of this entry is done with getAttributes
                    // and an ID array instead.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(searchNameAttrsArrayJoinPoint);
        }
    }

    
    /**
     * Searching is not supported.
     * 
     */
    @Override
    public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(searchStringAttrsArrayJoinPoint);
            try {
                try {
                    // Even a search with the empty name and attributes that this entry holds fails
                    // rather than matching it.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(searchStringAttrsArrayJoinPoint);
        }
    }

    
    /**
     * Searching is not supported.
     * 
     */
    @Override
    public NamingEnumeration search(Name name, Attributes matchingAttributes) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(searchNameAttrsJoinPoint);
            try {
                try {
                    // matchingAttributes is never compared with _clsAttrs, so no match or mismatch
                    // is ever reported.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(searchNameAttrsJoinPoint);
        }
    }

    
    /**
     * Searching is not supported.
     * 
     */
    @Override
    public NamingEnumeration search(String name, Attributes matchingAttributes) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(searchStringAttrsJoinPoint);
            try {
                try {
                    // The String overload behaves the same and is reported under its own join
                    // point.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(searchStringAttrsJoinPoint);
        }
    }

    
    /**
     * Searching is not supported.
     * 
     */
    @Override
    public NamingEnumeration search(Name name, String filterExpr, SearchControls cons) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(searchNameStringControlsJoinPoint);
            try {
                try {
                    // filterExpr is not parsed, so a malformed filter also yields
                    // OperationNotSupportedException rather than a filter error.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(searchNameStringControlsJoinPoint);
        }
    }

    
    /**
     * Searching is not supported.
     * 
     */
    @Override
    public NamingEnumeration search(String name, String filterExpr, SearchControls cons) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(searchStringStringControlsJoinPoint);
            try {
                try {
                    // cons is not read; search scope, count limits and time limits make no
                    // difference.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(searchStringStringControlsJoinPoint);
        }
    }

    
    /**
     * Searching is not supported.
     * 
     */
    @Override
    public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(searchNameArgsControlsJoinPoint);
            try {
                try {
                    // filterArgs are not substituted into filterExpr; the call fails before either
                    // is read.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(searchNameArgsControlsJoinPoint);
        }
    }

    
    /**
     * Searching is not supported.
     * 
     */
    @Override
    public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(searchStringArgsControlsJoinPoint);
            try {
                try {
                    // The last search overload ends the same way, so no search form at all is
                    // available on this entry.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                // As in every unsupported method, the exception reaches both hooks and is rethrown
                // unchanged.
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(searchStringArgsControlsJoinPoint);
        }
    }

    
    /**
     * Not supported.
     * 
     */
    @Override
    public String getNameInNamespace() throws NamingException {
        try {
            AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getNameInNamespaceJoinPoint);
            try {
                try {
                    // The full name of the entry is available from getDN; this method throws
                    // instead of returning it.
                    throw new OperationNotSupportedException();
                } catch (Exception e) {
                    ExceptionHandlingAspect.aspectOf()
                            .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
                    throw e;
                }
            } catch (NamingException ne) {
                ExceptionHandlingAspect.aspectOf()
                        .ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
                throw ne;
            }
        } finally {
            // The closing call still runs after the rethrow, as in every other method of the
            // class.
            AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getNameInNamespaceJoinPoint);
        }
    }

	// Builds the join point descriptors passed to the logging aspect.
	static{
		// The join point fields are declared later in the source and have no initializers, so they
		// keep the values set here. Adding "= null" to any of them would wipe its value after this
		// block runs, because static initializers execute in textual order.
		initJoinPoints();
	}
		/**
		 * Called once, from the static block, before any constructor or method can pass a join
		 * point to AspectLibLogging.
		 */
		private static void initJoinPoints()
	{
		// Every descriptor below is made from this one Factory, created with a source file label
		// and this class.
		Factory factory = new Factory("<Unknown>",TDSUserExt.class);
		// Each makeSJP call pairs the kind "method-execution" with a signature built from literal
		// strings. The strings give the modifiers, method name, declaring type, colon-separated
		// parameter types, matching parameter names, declared exceptions and return type. Nothing
		// is read from the method itself, so a changed signature needs its string edited by hand.
		getDNJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getDN","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","","","","java.lang.String"),0);

		// getDirObjectRDN gets its own descriptor even though its body equals getDN's.
		getDirObjectRDNJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getDirObjectRDN","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","","","","java.lang.String"),0);

		// The toString descriptor is the one active while the nested getDN call runs with its own.
		toStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","toString","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","","","","java.lang.String"),0);

		lookupNameJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","lookup","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name","arg0","javax.naming.NamingException","java.lang.Object"),0);

		lookupStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","lookup","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String","arg0","javax.naming.NamingException","java.lang.Object"),0);

		bindNameJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","bind","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name:java.lang.Object","arg0:arg1","javax.naming.NamingException","void"),0);

		bindStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","bind","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:java.lang.Object","arg0:arg1","javax.naming.NamingException","void"),0);

		rebindNameJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","rebind","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name:java.lang.Object","arg0:arg1","javax.naming.NamingException","void"),0);

		rebindStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","rebind","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:java.lang.Object","arg0:arg1","javax.naming.NamingException","void"),0);

		unbindNameJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","unbind","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name","arg0","javax.naming.NamingException","void"),0);

		unbindStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","unbind","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String","arg0","javax.naming.NamingException","void"),0);

		renameNameJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","rename","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name:javax.naming.Name","arg0:arg1","javax.naming.NamingException","void"),0);

		// addAttribute's exception list is empty, matching its declaration, which throws no
		// checked exception.
		addAttributeJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","addAttribute","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:java.lang.String","arg0:arg1","","void"),0);

		renameStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","rename","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:java.lang.String","arg0:arg1","javax.naming.NamingException","void"),0);

		listNameJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","list","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name","arg0","javax.naming.NamingException","javax.naming.NamingEnumeration"),0);

		listStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","list","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String","arg0","javax.naming.NamingException","javax.naming.NamingEnumeration"),0);

		listBindingsNameJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","listBindings","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name","arg0","javax.naming.NamingException","javax.naming.NamingEnumeration"),0);

		listBindingsStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","listBindings","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String","arg0","javax.naming.NamingException","javax.naming.NamingEnumeration"),0);

		destroySubcontextNameJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","destroySubcontext","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name","arg0","javax.naming.NamingException","void"),0);

		destroySubcontextStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","destroySubcontext","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String","arg0","javax.naming.NamingException","void"),0);

		createSubcontextNameJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","createSubcontext","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name","arg0","javax.naming.NamingException","javax.naming.Context"),0);

		createSubcontextStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","createSubcontext","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String","arg0","javax.naming.NamingException","javax.naming.Context"),0);

		lookupLinkNameJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","lookupLink","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name","arg0","javax.naming.NamingException","java.lang.Object"),0);

		// Overloads are told apart only by their parameter type lists, here java.lang.String
		// against javax.naming.Name for getAttributes.
		getAttributesStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getAttributes","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String","arg0","javax.naming.NamingException","javax.naming.directory.Attributes"),0);

		lookupLinkStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","lookupLink","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String","arg0","javax.naming.NamingException","java.lang.Object"),0);

		getNameParserNameJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getNameParser","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name","arg0","javax.naming.NamingException","javax.naming.NameParser"),0);

		getNameParserStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getNameParser","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String","arg0","javax.naming.NamingException","javax.naming.NameParser"),0);

		composeNameStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","composeName","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:java.lang.String","arg0:arg1","javax.naming.NamingException","java.lang.String"),0);

		composeNameNameJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","composeName","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name:javax.naming.Name","arg0:arg1","javax.naming.NamingException","javax.naming.Name"),0);

		addToEnvironmentJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","addToEnvironment","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:java.lang.Object","arg0:arg1","javax.naming.NamingException","java.lang.Object"),0);

		removeFromEnvironmentJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","removeFromEnvironment","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String","arg0","javax.naming.NamingException","java.lang.Object"),0);

		getEnvironmentJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getEnvironment","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","","","javax.naming.NamingException","java.util.Hashtable"),0);

		closeJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","close","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","","","javax.naming.NamingException","void"),0);

		modifyAttributesNameJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","modifyAttributes","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name:int:javax.naming.directory.Attributes","arg0:arg1:arg2","javax.naming.NamingException","void"),0);

		getAttributesNameJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getAttributes","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name","arg0","javax.naming.NamingException","javax.naming.directory.Attributes"),0);

		modifyAttributesStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","modifyAttributes","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:int:javax.naming.directory.Attributes","arg0:arg1:arg2","javax.naming.NamingException","void"),0);

		// Array parameters use JVM descriptor form, so ModificationItem[] is written with a
		// leading [L and a trailing semicolon.
		modifyAttributesNameModsJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","modifyAttributes","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name:[Ljavax.naming.directory.ModificationItem;","arg0:arg1","javax.naming.NamingException","void"),0);

		modifyAttributesStringModsJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","modifyAttributes","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:[Ljavax.naming.directory.ModificationItem;","arg0:arg1","javax.naming.NamingException","void"),0);

		bindNameAttrsJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","bind","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes","arg0:arg1:arg2","javax.naming.NamingException","void"),0);

		bindStringAttrsJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","bind","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:java.lang.Object:javax.naming.directory.Attributes","arg0:arg1:arg2","javax.naming.NamingException","void"),0);

		rebindNameAttrsJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","rebind","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes","arg0:arg1:arg2","javax.naming.NamingException","void"),0);

		rebindStringAttrsJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","rebind","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:java.lang.Object:javax.naming.directory.Attributes","arg0:arg1:arg2","javax.naming.NamingException","void"),0);

		createSubcontextNameAttrsJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","createSubcontext","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name:javax.naming.directory.Attributes","arg0:arg1","javax.naming.NamingException","javax.naming.directory.DirContext"),0);

		createSubcontextStringAttrsJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","createSubcontext","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:javax.naming.directory.Attributes","arg0:arg1","javax.naming.NamingException","javax.naming.directory.DirContext"),0);

		getSchemaNameJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getSchema","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name","arg0","javax.naming.NamingException","javax.naming.directory.DirContext"),0);

		// The two getAttrIdVal descriptors differ only in their parameter lists, one String
		// against two.
		getAttrIdValJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getAttrIdVal","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String","arg0","javax.naming.NamingException","java.lang.String"),0);

		getSchemaStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getSchema","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String","arg0","javax.naming.NamingException","javax.naming.directory.DirContext"),0);

		getSchemaClassDefinitionNameJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getSchemaClassDefinition","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name","arg0","javax.naming.NamingException","javax.naming.directory.DirContext"),0);

		getSchemaClassDefinitionStringJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getSchemaClassDefinition","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String","arg0","javax.naming.NamingException","javax.naming.directory.DirContext"),0);

		searchNameAttrsArrayJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","search","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name:javax.naming.directory.Attributes:[Ljava.lang.String;","arg0:arg1:arg2","javax.naming.NamingException","javax.naming.NamingEnumeration"),0);

		searchStringAttrsArrayJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","search","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:javax.naming.directory.Attributes:[Ljava.lang.String;","arg0:arg1:arg2","javax.naming.NamingException","javax.naming.NamingEnumeration"),0);

		searchNameAttrsJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","search","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name:javax.naming.directory.Attributes","arg0:arg1","javax.naming.NamingException","javax.naming.NamingEnumeration"),0);

		searchStringAttrsJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","search","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:javax.naming.directory.Attributes","arg0:arg1","javax.naming.NamingException","javax.naming.NamingEnumeration"),0);

		searchNameStringControlsJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","search","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name:java.lang.String:javax.naming.directory.SearchControls","arg0:arg1:arg2","javax.naming.NamingException","javax.naming.NamingEnumeration"),0);

		searchStringStringControlsJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","search","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:java.lang.String:javax.naming.directory.SearchControls","arg0:arg1:arg2","javax.naming.NamingException","javax.naming.NamingEnumeration"),0);

		// A four-parameter signature lists types and names in the same order, each list separated
		// by colons.
		searchNameArgsControlsJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","search","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls","arg0:arg1:arg2:arg3","javax.naming.NamingException","javax.naming.NamingEnumeration"),0);

		getAttrIdValDefaultJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getAttrIdVal","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:java.lang.String","arg0:arg1","javax.naming.NamingException","java.lang.String"),0);
		
		searchStringArgsControlsJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","search","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls","arg0:arg1:arg2:arg3","javax.naming.NamingException","javax.naming.NamingEnumeration"),0);

		getNameInNamespaceJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getNameInNamespace","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","","","javax.naming.NamingException","java.lang.String"),0);

		// getAttrIdVals is described with java.util.Vector as its return type, without the type
		// argument.
		getAttrIdValsJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getAttrIdVals","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String","arg0","javax.naming.NamingException","java.util.Vector"),0);

		getAttributesStringArrayJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getAttributes","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","java.lang.String:[Ljava.lang.String;","arg0:arg1","javax.naming.NamingException","javax.naming.directory.Attributes"),0);

		getAttributesNameArrayJoinPoint=factory.makeSJP("method-execution",factory.makeMethodSig("1","getAttributes","com.torlavex.tds.engine.ldap.jndi.TDSUserExt","javax.naming.Name:[Ljava.lang.String;","arg0:arg1","javax.naming.NamingException","javax.naming.directory.Attributes"),0);
	}

		/**
		 * Each field is assigned in initJoinPoints and read as the argument to the
		 * AspectLibLogging calls of one matching method. A new method wrapped the same way needs
		 * both a field here and an assignment there.
		 */
		private static JoinPoint.StaticPart getDNJoinPoint;
		private static JoinPoint.StaticPart getDirObjectRDNJoinPoint;
		private static JoinPoint.StaticPart addAttributeJoinPoint;
		private static JoinPoint.StaticPart getAttributesStringJoinPoint;
		private static JoinPoint.StaticPart getAttributesNameJoinPoint;
		private static JoinPoint.StaticPart getAttrIdValJoinPoint;
		private static JoinPoint.StaticPart getAttrIdValDefaultJoinPoint;
		private static JoinPoint.StaticPart getAttrIdValsJoinPoint;
		private static JoinPoint.StaticPart getAttributesStringArrayJoinPoint;
		private static JoinPoint.StaticPart getAttributesNameArrayJoinPoint;
		private static JoinPoint.StaticPart toStringJoinPoint;
		private static JoinPoint.StaticPart lookupNameJoinPoint;
		private static JoinPoint.StaticPart lookupStringJoinPoint;
		private static JoinPoint.StaticPart bindNameJoinPoint;
		private static JoinPoint.StaticPart bindStringJoinPoint;
		private static JoinPoint.StaticPart rebindNameJoinPoint;
		private static JoinPoint.StaticPart rebindStringJoinPoint;
		private static JoinPoint.StaticPart unbindNameJoinPoint;
		private static JoinPoint.StaticPart unbindStringJoinPoint;
		private static JoinPoint.StaticPart renameNameJoinPoint;
		private static JoinPoint.StaticPart renameStringJoinPoint;
		private static JoinPoint.StaticPart listNameJoinPoint;
		private static JoinPoint.StaticPart listStringJoinPoint;
		private static JoinPoint.StaticPart listBindingsNameJoinPoint;
		private static JoinPoint.StaticPart listBindingsStringJoinPoint;
		private static JoinPoint.StaticPart destroySubcontextNameJoinPoint;
		private static JoinPoint.StaticPart destroySubcontextStringJoinPoint;
		private static JoinPoint.StaticPart createSubcontextNameJoinPoint;
		private static JoinPoint.StaticPart createSubcontextStringJoinPoint;
		private static JoinPoint.StaticPart lookupLinkNameJoinPoint;
		private static JoinPoint.StaticPart lookupLinkStringJoinPoint;
		private static JoinPoint.StaticPart getNameParserNameJoinPoint;
		private static JoinPoint.StaticPart getNameParserStringJoinPoint;
		private static JoinPoint.StaticPart composeNameStringJoinPoint;
		private static JoinPoint.StaticPart composeNameNameJoinPoint;
		private static JoinPoint.StaticPart addToEnvironmentJoinPoint;
		private static JoinPoint.StaticPart removeFromEnvironmentJoinPoint;
		private static JoinPoint.StaticPart getEnvironmentJoinPoint;
		private static JoinPoint.StaticPart closeJoinPoint;
		private static JoinPoint.StaticPart modifyAttributesNameJoinPoint;
		private static JoinPoint.StaticPart modifyAttributesStringJoinPoint;
		private static JoinPoint.StaticPart modifyAttributesNameModsJoinPoint;
		private static JoinPoint.StaticPart modifyAttributesStringModsJoinPoint;
		private static JoinPoint.StaticPart bindNameAttrsJoinPoint;
		private static JoinPoint.StaticPart bindStringAttrsJoinPoint;
		private static JoinPoint.StaticPart rebindNameAttrsJoinPoint;
		private static JoinPoint.StaticPart rebindStringAttrsJoinPoint;
		private static JoinPoint.StaticPart createSubcontextNameAttrsJoinPoint;
		private static JoinPoint.StaticPart createSubcontextStringAttrsJoinPoint;
		private static JoinPoint.StaticPart getSchemaNameJoinPoint;
		private static JoinPoint.StaticPart getSchemaStringJoinPoint;
		private static JoinPoint.StaticPart getSchemaClassDefinitionNameJoinPoint;
		private static JoinPoint.StaticPart getSchemaClassDefinitionStringJoinPoint;
		private static JoinPoint.StaticPart searchNameAttrsArrayJoinPoint;
		private static JoinPoint.StaticPart searchStringAttrsArrayJoinPoint;
		private static JoinPoint.StaticPart searchNameAttrsJoinPoint;
		private static JoinPoint.StaticPart searchStringAttrsJoinPoint;
		private static JoinPoint.StaticPart searchNameStringControlsJoinPoint;
		private static JoinPoint.StaticPart searchStringStringControlsJoinPoint;
		private static JoinPoint.StaticPart searchNameArgsControlsJoinPoint;
		private static JoinPoint.StaticPart searchStringArgsControlsJoinPoint;
		/**
		 * Like the other fields, this one holds null until the static block has run.
		 */
		private static JoinPoint.StaticPart getNameInNamespaceJoinPoint;

   }
