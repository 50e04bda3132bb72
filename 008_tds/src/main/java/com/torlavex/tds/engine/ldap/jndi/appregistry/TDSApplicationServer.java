/*
 * Represents one application-server entry of a directory registry as a JNDI DirContext whose state
 * is a single attribute set. The first constructor builds that set from a tool OID checked against
 * a fixed list, an optional object id (a random UUID when absent), an optional description and
 * optional extended values. The second constructor adopts a clone of an existing set. getToolOID,
 * getDisplayName, getDescription and getUID read values back out of appServerAttrs, and getDN
 * derives a distinguished name from the stored id. Every method except the constructors and the
 * two static helpers calls the logging aspect's before advice on entry and its after advice in a
 * finally block, passing a join point description that the static initializer builds once at class
 * load.
 */
package com.torlavex.tds.engine.ldap.jndi.appregistry;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;
import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSRegistrationException;
import com.torlavex.tds.engine.ldap.jndi.TDSDirObject;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;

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
 * Holds a single registry entry rather than a tree: the getAttributes overloads accept only the
 * empty name, which means this object itself, and the instance fields below are its whole state.
 */
public class TDSApplicationServer extends TDSObject
	implements TDSDirObject
{
	/**
	 * The entry's attribute set, read by every accessor. It is never null once either constructor
	 * returns. The first constructor makes it case-insensitive, while the second keeps whatever
	 * case rule the cloned set had. Only the constructors ever assign or change it.
	 */
	private Attributes appServerAttrs = null;
	/**
	 * Id of the entry, set once by a constructor and used by getDN to build the distinguished
	 * name. It holds the same text stored under tdsFullyQualifiedObjectId, but getUID reads the
	 * attribute set rather than this field.
	 */
	private String _tdsFullyQualifiedObjectId;
	/**
	 * Cached distinguished name; null means getDN builds it from the id on its next call.
	 */
	private String _dn = null;

	/**
	 * <br>
	 * Used when creating a brand new Application Server
	 * @param toolOid - The type of analysis object 
	 * @param description - The string description of the type of Application Server
	 * @throws TDSRegistrationException if the tool OID is not a known one
	 */
	public TDSApplicationServer(String toolOid, String objectId, String description, String[] extendedAttributes)
	throws com.torlavex.tds.common.TDSRegistrationException
	{
		Attribute objectClassAttr;
		Attribute extendedAttr;
        
        // Passing true makes attribute ids match regardless of case, so a later
        // get("TDSTLSTOOLOID") finds the same attribute as get("tdsTLSToolOID").
        appServerAttrs = new BasicAttributes(true);  //ignore case
        // One multi-valued objectclass attribute carries all three class names in the order added.
        objectClassAttr = new BasicAttribute("objectclass");
		_log.info("Adding the required object classes"); 
        objectClassAttr.add("top");
        objectClassAttr.add("organizationalUnit");
        objectClassAttr.add("tdsApplicationServer");
		_log.info("Adding the tool oid to the server attributes"); 
        appServerAttrs.put(objectClassAttr);
        
        // The check runs after the objectclass attribute is built, so an invalid OID throws before
        // the object can be used and the partial set is discarded with it. A null toolOid fails
        // inside isValidToolOid with NullPointerException rather than with the registration
        // exception.
        if(TDSApplicationServer.this.isValidToolOid(toolOid))
        {
	        appServerAttrs.put("tdsTLSToolOID", toolOid);
	        // Created up front but stored only when extendedAttributes is non-null. An empty array
	        // still stores the attribute with no values. Duplicate strings in the array collapse
	        // to one value, because a default BasicAttribute is unordered and add does nothing for
	        // a value it already holds.
	        extendedAttr = new BasicAttribute("tdsExtendedTLSAttribute"); 
	        if(null != extendedAttributes)
	        {
	        	for(int i = 0 ; i < extendedAttributes.length ; ++i)
	        	{
	        		extendedAttr.add(extendedAttributes[i]);
	        	}
	        	appServerAttrs.put(extendedAttr);  
	        }
	        
	        // A caller-supplied id is kept verbatim, including an empty string; only null triggers
	        // generation.
	        if(null == objectId)
	        {
	        	// Random version-4 UUID in its 36-character hyphenated text form, so two new
	        	// entries created without an id get distinct ids.
	        	_tdsFullyQualifiedObjectId = UUID.randomUUID().toString();
	        }
	        else
	        {
	        	_tdsFullyQualifiedObjectId = objectId;
	        }
			_log.info("Adding the uuid to the server attributes"); 
	        appServerAttrs.put("tdsFullyQualifiedObjectId", _tdsFullyQualifiedObjectId);
	        // The same id is stored twice: as tdsFullyQualifiedObjectId, which getUID and the
	        // attribute-set constructor read back, and as ou, the naming attribute that the
	        // standard organizationalUnit object class requires.
	        appServerAttrs.put("ou", _tdsFullyQualifiedObjectId);
	        
	        // Without a description the attribute is absent, and getDescription then returns null.
	        if(null != description)
	        {
	        	appServerAttrs.put("tdsObjectDescription", description);
	        }
        }
        else
        {
        	// Thrown for any OID outside the seven accepted by isValidToolOid; the message is
        	// fixed and does not include the rejected value.
        	throw new TDSRegistrationException("Invalid TOOL OID");
        }
	}

	/**
	 * Accepts exactly the seven OID strings below and returns false for anything else, including
	 * the empty string; a null oid throws NullPointerException from compareToIgnoreCase.
	 * getDisplayName maps the same seven strings to display names, so adding an OID here without a
	 * matching branch there leaves its display name null.
	 */
	private boolean isValidToolOid(String oid)
	{
		try {
			// Before advice for this method's join point. The matching after advice sits in the
			// finally block, so it runs on every exit, including the early returns and any
			// exception.
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpIsValidToolOid);
			// compareToIgnoreCase returns 0 only for text equal apart from case. For strings of
			// digits and dots, case folding changes nothing, so the match is effectively exact and
			// a value with surrounding spaces fails.
			if(0 == oid.compareToIgnoreCase("1.3.6.1.4.1.15265.2"))
			{	
				return true;
			}
			else if(0 == oid.compareToIgnoreCase("1.3.6.1.4.1.15265.3"))
			{
				return true;
			}
			else if(0 == oid.compareToIgnoreCase("1.3.6.1.4.1.15265.4"))
			{
				return true;
			}
			else if(0 == oid.compareToIgnoreCase("1.3.6.1.4.1.15265.5"))
			{
				return true;
			}
			else if(0 == oid.compareToIgnoreCase("1.3.6.1.4.1.15265.6"))
			{
				return true;
			}
			else if(0 == oid.compareToIgnoreCase("1.3.6.1.4.1.15265.7"))
			{
				return true;
			}
			else if(0 == oid.compareToIgnoreCase("1.3.6.1.4.1.15265.8"))
			{
				return true;
			}
			else
			{
				return false;
			}
			
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpIsValidToolOid);
		}
	}

	/**
	 * <br>
	 * Creates an instance of the Application Server from the passed in attribute list.
	 * @param attributes - A list of Attributes used to construct the Application Server
	 * @throws NamingException
	 */
	public TDSApplicationServer(Attributes attributes)
		throws NamingException 
	{
		// Rejects null with a naming exception so the failure matches the declared throws clause
		// instead of surfacing as NullPointerException from the clone below.
		if(null == attributes)
			throw new InvalidAttributesException("NULL Attributes for User Creation");

		// Works on a clone, so later put or remove calls on the caller's set do not add or drop
		// attributes here.
		appServerAttrs = (Attributes)attributes.clone();
		// The set must contain tdsFullyQualifiedObjectId. If it is missing, get returns null and
		// the chained get() throws NullPointerException, and a non-String value throws
		// ClassCastException. Unlike the other constructor, no tool OID check takes place here.
		_tdsFullyQualifiedObjectId = (String)(appServerAttrs.get("tdsFullyQualifiedObjectId").get());
	}

	/**
	 * Returns the tdsObjectDescription value or null. A NamingException from the lookup is printed
	 * to standard error and also turned into null, so callers cannot tell a missing description
	 * from a failed read.
	 */
	public String getDescription()
	{
		String description;

		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetDescription);
			// The two-argument lookup casts the stored value to String, so a non-String value
			// surfaces as ClassCastException, which this catch does not handle. The
			// NamingException caught here has already passed through the lookup's own exception
			// advices.
			try { description = getAttributeIdVal("tdsObjectDescription",null); }
			catch(NamingException ne) { ne.printStackTrace(); description = null;} ;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetDescription);
		}

		return description;
	}

	@Override
	public String getDN()
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetDN);
			// Built lazily, then reused. Example: with the id "abc" the DN becomes
			// "tdsFullyQualifiedObjectId=abc,ou=Application Registry,dc=torlavex,dc=com". After
			// setDN with a non-null value, that value is returned as given. After setDN(null), the
			// next call rebuilds the DN.
			if(null == _dn)
			{
				StringBuffer buffer = new StringBuffer();
				buffer.append("tdsFullyQualifiedObjectId");
				buffer.append("=");
				buffer.append(_tdsFullyQualifiedObjectId);
				buffer.append(",");
				// The suffix is constant, so the DNs of all application servers built here differ
				// only in the tdsFullyQualifiedObjectId component.
				buffer.append("ou=Application Registry,dc=torlavex,dc=com");
				_dn = buffer.toString();
			}
			
			return _dn;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetDN);
		}
	}
	
	/**
	 * Replaces only the cached DN; the id field and the attribute set stay as they were. After a
	 * non-null call, getDN and getUID can therefore report unrelated values.
	 */
	public void setDN(String dn)
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSetDN);
			_dn = dn;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSetDN);
		}
	}

	/**
	 * Reads the id from the attribute set rather than from _tdsFullyQualifiedObjectId. The
	 * attribute must exist: if it is missing, the chained get() throws NullPointerException, which
	 * the NamingException handler below does not catch.
	 */
	public String getUID()
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetUID);
	        String uid = null;
	        
	        try
	        {
	            uid = (String)(appServerAttrs.get("tdsFullyQualifiedObjectId").get());
	        }
	        catch(NamingException ne)
	        {
	          	// Only the exception text is logged, without its stack trace, and the method then
	          	// returns null.
	          	_log.log(Level.SEVERE,  ne.toString());
	        }
	
	        return uid;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetUID);
		}
	}

	/**
	 * Returns the tdsTLSToolOID value as text, or null when the attribute is absent. A
	 * NamingException is logged with its message and then passed to both exception-handling
	 * advices on its way out. The finally block still runs the after logging advice.
	 */
	public String getToolOID()
		throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetToolOID);
			// Three nested handlers. The innermost logs naming failures only. The middle one
			// receives any Exception and calls the first afterThrowing advice. The outer one
			// receives only NamingException and calls the second. A NamingException therefore
			// reaches _log, advice 1 and advice 2 in that order, while an unchecked exception
			// reaches only advice 1.
			try
			{
		        try
		        {
			        try
			        {
			        	return getAttributeIdVal("tdsTLSToolOID");
			        }
			        catch(NamingException ne)
			        {
			        	_log.log(Level.SEVERE, ne.getMessage());
			        	throw ne;
			        }
		        }
		        catch(Exception ne)
		        {
		        	ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ne);
		        	// Java's precise rethrow lets this Exception-typed variable be thrown under
		        	// the throws NamingException clause, because the guarded block can only throw
		        	// NamingException or unchecked exceptions.
		        	throw ne;
		        }
			}
			catch(NamingException ne)
			{
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
				throw ne;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetToolOID);
		}
	}

	/**
	 * Maps the stored tool OID to a localized name through CurrentLocaleProperties; for example, a
	 * stored value of 1.3.6.1.4.1.15265.4 selects key TLS0054. An OID outside the seven branches
	 * yields null. An entry with no tdsTLSToolOID attribute leaves toolOid null, so the first
	 * compareToIgnoreCase throws NullPointerException, which reaches only the first
	 * exception-handling advice.
	 */
	public String getDisplayName()
		throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetDisplayName);
	        String displayName = null;
	
			try
			{
		        try
		        {
			        String toolOid = null;
			        try
			        {
			        	toolOid = getAttributeIdVal("tdsTLSToolOID");
			        }
			        catch(NamingException ne)
			        {
			        	_log.log(Level.SEVERE, ne.getMessage());
			        	throw ne;
			        }
			        // Independent ifs rather than else-if, so every comparison runs. The seven
			        // strings are distinct, so at most one branch assigns displayName. Keep this
			        // list aligned with isValidToolOid.
			        if (0 == toolOid.compareToIgnoreCase("1.3.6.1.4.1.15265.2"))
			        {
			        	displayName = CurrentLocaleProperties.getString("TLS0052");;
			        }
			        if (0 == toolOid.compareToIgnoreCase("1.3.6.1.4.1.15265.3"))
			        {
			        	displayName = CurrentLocaleProperties.getString("TLS0053");;
			        }
			        if (0 == toolOid.compareToIgnoreCase("1.3.6.1.4.1.15265.4"))
			        {
			        	displayName = CurrentLocaleProperties.getString("TLS0054");;
			        }
			        if (0 == toolOid.compareToIgnoreCase("1.3.6.1.4.1.15265.5"))
			        {
			        	displayName = CurrentLocaleProperties.getString("TLS0055");;
			        }
			        if (0 == toolOid.compareToIgnoreCase("1.3.6.1.4.1.15265.6"))
			        {
			        	displayName = CurrentLocaleProperties.getString("TLS0056");;
			        }
			        if (0 == toolOid.compareToIgnoreCase("1.3.6.1.4.1.15265.7"))
			        {
			        	displayName = CurrentLocaleProperties.getString("TLS0057");;
			        }
			        if (0 == toolOid.compareToIgnoreCase("1.3.6.1.4.1.15265.8"))
			        {
			        	displayName = CurrentLocaleProperties.getString("TLS0058");;
			        }
			        
			        // Still null here when none of the seven comparisons matched.
			        return displayName;
		        }
		        catch(Exception ne)
		        {
		        	ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ne);
		        	throw ne;
		        }
			}
			catch(NamingException ne)
			{
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
				throw ne;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetDisplayName);
		}
	}

	/**
	 * Leaves appServerAttrs unchanged; attrName and attrVal are not read, and only the logging
	 * advice runs.
	 */
	@Override
	public void addAttribute(String attrName, String attrVal)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpAddAttribute);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpAddAttribute);
		}
	}

	/**
	 * Converts the Name with toString and defers to the String overload, so the same empty-name
	 * rule applies. An exception from that call passes through the String overload's advices and
	 * then through this method's, so the handlers see it twice.
	 */
	@Override
	public Attributes getAttributes(Name name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttributesName);
			try
			{
				try
				{
					return getAttributes(name.toString());
				}
				catch(Exception ne)
				{
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ne);
					throw ne;
				}
			}
			catch(NamingException ne)
			{
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
				throw ne;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttributesName);
		}
	}

	/**
	 * Only the empty name, meaning this entry itself, is accepted; any other name throws
	 * NameNotFoundException, and a null name throws NullPointerException. The result is a clone,
	 * so callers that put or remove attributes on it do not change this entry.
	 */
	@Override
	public Attributes getAttributes(String name)
	    throws NamingException 
	{	
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttributesString);
			try
			{
				try
				{
					if(!name.equals(""))
				    {
				   		throw new NameNotFoundException();
				    }
				    return (Attributes)appServerAttrs.clone();
				}
				catch(Exception ne)
				{
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ne);
					throw ne;
				}
			}
			catch(NamingException ne)
			{
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
				throw ne;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttributesString);
		}
	}

	/**
	 * Same delegation as the one-argument Name overload, with attrIds passed through unchanged.
	 */
	@Override
	public Attributes getAttributes(Name name, String[] attrIds)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttributesNameIds);
			try
			{
				try
				{
					return getAttributes(name.toString(), attrIds);
				}
				catch(Exception ne)
				{
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ne);
					throw ne;
				}
			}
			catch(NamingException ne)
			{
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
				throw ne;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttributesNameIds);
		}
	}

	/**
	 * Builds a new case-insensitive set holding only the requested attributes that exist here. For
	 * example, attrIds {"ou", "missing"} gives a set with only ou. An empty array gives an empty
	 * set, and a null array throws NullPointerException at attrIds.length.
	 */
	@Override
	public Attributes getAttributes(String name, String[] attrIds)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttributesStringIds);
			try
			{
				try
				{
					if(!name.equals(""))
				    {
				   		throw new NameNotFoundException();
				    }
				    
				    Attributes attributes = new BasicAttributes(true); 
				    Attribute attribute;
				    // Lookups follow appServerAttrs' own case rule, so {"OU"} also finds ou on
				    // entries built by the first constructor. A duplicate id in the array is
				    // harmless, because put replaces the earlier attribute with the same id.
				    for(int i = 0 ; i < attrIds.length ; ++i)
				    {
					   attribute = appServerAttrs.get(attrIds[i]);
					   if(null != attribute)
					   {
					      attributes.put(attribute);
					   }
				    }
				    return attributes;
				}
				catch(Exception ne)
				{
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ne);
					throw ne;
				}
			}
			catch(NamingException ne)
			{
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
				throw ne;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttributesStringIds);
		}
	}

	/**
	 * Returns the text of one value of the attribute, or null when the id is not present; a null
	 * id throws InvalidAttributesException after an info log. Unlike the two-argument overload,
	 * this one converts the value with toString, so a non-String value comes back as its default
	 * object text instead of failing.
	 */
	public String getAttributeIdVal(String attrId)
	    throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttributeIdVal);
			try
			{
				try
				{
					if(null == attrId)
					{
						_log.info("Null Attribute ID."); 
						throw new InvalidAttributesException("NULL Attribute ID.");
					}
					
					// The set is queried twice, and both calls see the same state because nothing
					// in between modifies appServerAttrs. For a multi-valued attribute,
					// Attribute.get returns only one value; getAttributeIdVals returns all of
					// them.
					if(null != appServerAttrs.get(attrId))
					{
						// With an empty extendedAttributes array, the constructor stores a
						// tdsExtendedTLSAttribute that has no values. get() on it throws
						// NoSuchElementException, which is unchecked and so reaches only the first
						// exception-handling advice.
						return appServerAttrs.get(attrId).get().toString();
					}
					else
					{
						return null;
					}
				}
				catch(Exception ne)
				{
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ne);
					throw ne;
				}
			}
			catch(NamingException ne)
			{
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
				throw ne;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttributeIdVal);
		}
	}

	/**
	 * Like the one-argument form, except that a missing attribute yields defaultVal and the value
	 * is cast rather than converted. A non-String value therefore throws ClassCastException, and a
	 * null defaultVal makes both overloads return null for a missing attribute.
	 */
	public String getAttributeIdVal(String attrId, String defaultVal)
	    throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttributeIdValDefault);
			try
			{
				try
				{
					if(null == attrId)
					{
						_log.info("Null Attribute ID."); 
						throw new InvalidAttributesException("NULL Attribute ID.");
					}
					
					// A present attribute with no values makes the get() in the else branch throw
					// NoSuchElementException instead of returning defaultVal.
					if(null == appServerAttrs.get(attrId))
					{
						return defaultVal;
					}
					else
					{
						return (String)appServerAttrs.get(attrId).get();
					}
				}
				catch(Exception ne)
				{
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ne);
					throw ne;
				}
			}
			catch(NamingException ne)
			{
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
				throw ne;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttributeIdValDefault);
		}
	}

	/**
	 * Collects, as strings, every value of the attribute whose id equals attrId ignoring case, by
	 * scanning all attributes instead of doing a direct lookup. For example, an entry built with
	 * extendedAttributes {"a", "b"} gives [a, b] for tdsextendedtlsattribute. An unknown or null
	 * id gives an empty vector, never null. Each attribute id, value and value class is written to
	 * the info log.
	 */
	public java.util.Vector<String> getAttributeIdVals(String attrId)
	    throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttributeIdVals);
			try
			{
				try
				{
					// This local enumeration named ne is scoped to the try block, so the catch
					// parameters of the same name below do not clash with it.
					NamingEnumeration ne = appServerAttrs.getAll();
					Vector<String> vector = new Vector<String>();
					Attribute vectorAttribute;
					NamingEnumeration inner;
			
					while(ne.hasMore())
					{
						vectorAttribute = (Attribute)ne.next();
						_log.info("Arr ID is: " + vectorAttribute.getID());
						// equalsIgnoreCase matches regardless of the set's own case rule and
						// returns false for a null attrId, so null raises no exception here.
						if(vectorAttribute.getID().equalsIgnoreCase(attrId))
						{
							_log.info("Match Found!");
							inner = vectorAttribute.getAll();
							// Values are appended in the order the attribute's own enumeration
							// yields them.
							while(inner.hasMore())
							{
								Object o = inner.next();
								_log.info("Class Type is: " + o.getClass().getName());
								_log.info("Val is: " + o.toString());
								vector.add(o.toString());
							}
						}
					}
					
					return vector;
				}
				catch(Exception ne)
				{
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ne);
					throw ne;
				}
			}
			catch(NamingException ne)
			{
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ne);
				throw ne;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttributeIdVals);
		}
	}

	/**
	 * Leaves appServerAttrs unchanged whatever mod_op is; the entry's attributes can only be set
	 * through the constructors.
	 */
	@Override
	public void modifyAttributes(Name name, int mod_op, Attributes attrs)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpModifyAttributesNameOp);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpModifyAttributesNameOp);
		}
	}

	/**
	 * Same as the Name overload: only the logging advice runs, under this overload's own join
	 * point.
	 */
	@Override
	public void modifyAttributes(String name, int mod_op, Attributes attrs)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpModifyAttributesStringOp);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpModifyAttributesStringOp);
		}
	}

	/**
	 * ModificationItem arrays are not applied; the attribute set stays as the constructor left it.
	 */
	@Override
	public void modifyAttributes(Name name, ModificationItem[] mod)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpModifyAttributesNameItems);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpModifyAttributesNameItems);
		}
	}

	/**
	 * Same as the Name overload taking ModificationItem arrays, under its own join point.
	 */
	@Override
	public void modifyAttributes(String name, ModificationItem[] mod)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpModifyAttributesStringItems);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpModifyAttributesStringItems);
		}
	}

	/**
	 * Only the logging advice runs; obj and attrs are not stored anywhere in this object.
	 */
	@Override
	public void bind(Name name, Object obj, Attributes attrs)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpBindNameAttrs);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpBindNameAttrs);
		}
	}


	@Override
	public void bind(String name, Object obj, Attributes attrs)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpBindStringAttrs);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpBindStringAttrs);
		}
	}

	/**
	 * rebind, like bind, records nothing in appServerAttrs or the DN cache.
	 */
	@Override
	public void rebind(Name name, Object obj, Attributes attrs)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRebindNameAttrs);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRebindNameAttrs);
		}
	}

	@Override
	public void rebind(String name, Object obj, Attributes attrs)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRebindStringAttrs);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRebindStringAttrs);
		}
	}

	/**
	 * Returns null and records no child entry, so callers must not call methods on the result.
	 */
	@Override
	public DirContext createSubcontext(Name name, Attributes attrs)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpCreateSubcontextNameAttrs);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpCreateSubcontextNameAttrs);
		}
	}

	@Override
	public DirContext createSubcontext(String name, Attributes attrs)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpCreateSubcontextStringAttrs);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpCreateSubcontextStringAttrs);
		}
	}


	/**
	 * Both getSchema overloads return null, so no schema is available to check attribute ids
	 * against.
	 */
	@Override
	public DirContext getSchema(Name name) throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetSchemaName);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetSchemaName);
		}
	}


	@Override
	public DirContext getSchema(String name) throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetSchemaString);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetSchemaString);
		}
	}


	/**
	 * Like getSchema, both class-definition overloads return null.
	 */
	@Override
	public DirContext getSchemaClassDefinition(Name name) throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetSchemaClassDefinitionName);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetSchemaClassDefinitionName);
		}
	}


	@Override
	public DirContext getSchemaClassDefinition(String name) throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetSchemaClassDefinitionString);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetSchemaClassDefinitionString);
		}
	}

	/**
	 * All search overloads return null rather than an empty enumeration, so callers iterating the
	 * result must check for null first.
	 */
	@Override
	public NamingEnumeration<SearchResult> search(Name name, Attributes matchingAttributes, String[] attributesToReturn)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchNameAttrsReturn);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchNameAttrsReturn);
		}
	}


	@Override
	public NamingEnumeration<SearchResult> search(String name, Attributes matchingAttributes, String[] attributesToReturn)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchStringAttrsReturn);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchStringAttrsReturn);
		}
	}


	@Override
	public NamingEnumeration<SearchResult> search(Name name, Attributes matchingAttributes)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchNameAttrs);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchNameAttrs);
		}
	}


	@Override
	public NamingEnumeration<SearchResult> search(String name, Attributes matchingAttributes)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchStringAttrs);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchStringAttrs);
		}
	}


	@Override
	public NamingEnumeration<SearchResult> search(Name name, String filter, SearchControls cons)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchNameFilter);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchNameFilter);
		}
	}


	@Override
	public NamingEnumeration<SearchResult> search(String name, String filter, SearchControls cons)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchStringFilter);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchStringFilter);
		}
	}


	@Override
	public NamingEnumeration<SearchResult> search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchNameFilterArgs);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchNameFilterArgs);
		}
	}


	@Override
	public NamingEnumeration<SearchResult> search(String name, String filterExpr, Object[] filterArgs, SearchControls cons)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchStringFilterArgs);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchStringFilterArgs);
		}
	}


	/**
	 * Returns null for any name, including the empty name that getAttributes accepts.
	 */
	@Override
	public Object lookup(Name name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpLookupName);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpLookupName);
		}
	}


	@Override
	public Object lookup(String name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpLookupString);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpLookupString);
		}
	}


	@Override
	public void bind(Name name, Object obj)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpBindName);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpBindName);
		}
	}


	@Override
	public void bind(String name, Object obj)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpBindString);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpBindString);
		}
	}


	@Override
	public void rebind(Name name, Object obj)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRebindName);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRebindName);
		}
	}


	@Override
	public void rebind(String name, Object obj)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRebindString);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRebindString);
		}
	}


	/**
	 * unbind leaves the entry, its attributes and its cached DN as they are.
	 */
	@Override
	public void unbind(Name name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpUnbindName);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpUnbindName);
		}
	}


	@Override
	public void unbind(String name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpUnbindString);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpUnbindString);
		}
	}


	/**
	 * rename does not touch the id or the cached DN, so getDN is unaffected.
	 */
	@Override
	public void rename(Name oldName, Name newName)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRenameName);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRenameName);
		}
	}


	@Override
	public void rename(String oldName, String newName)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRenameString);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRenameString);
		}
	}


	/**
	 * list and listBindings return null rather than an empty enumeration.
	 */
	@Override
	public NamingEnumeration<NameClassPair> list(Name name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpListName);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpListName);
		}
	}


	@Override
	public NamingEnumeration<NameClassPair> list(String name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpListString);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpListString);
		}
	}


	@Override
	public NamingEnumeration<Binding> listBindings(Name name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpListBindingsName);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpListBindingsName);
		}
	}


	@Override
	public NamingEnumeration<Binding> listBindings(String name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpListBindingsString);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpListBindingsString);
		}
	}


	/**
	 * Nothing is removed, since createSubcontext records no children.
	 */
	@Override
	public void destroySubcontext(Name name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpDestroySubcontextName);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpDestroySubcontextName);
		}
	}


	@Override
	public void destroySubcontext(String name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpDestroySubcontextString);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpDestroySubcontextString);
		}
	}


	/**
	 * The Context-returning createSubcontext overloads also return null.
	 */
	@Override
	public Context createSubcontext(Name name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpCreateSubcontextName);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpCreateSubcontextName);
		}
	}

	@Override
	public Context createSubcontext(String name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpCreateSubcontextString);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpCreateSubcontextString);
		}
	}


	/**
	 * lookupLink returns null for any name, the same result as lookup.
	 */
	@Override
	public Object lookupLink(Name name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpLookupLinkName);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpLookupLinkName);
		}
	}


	@Override
	public Object lookupLink(String name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpLookupLinkString);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpLookupLinkString);
		}
	}


	/**
	 * No NameParser is provided, so names relative to this entry cannot be parsed through it.
	 */
	@Override
	public NameParser getNameParser(Name name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetNameParserName);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetNameParserName);
		}
	}


	@Override
	public NameParser getNameParser(String name)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetNameParserString);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetNameParserString);
		}
	}


	/**
	 * Returns null rather than combining name and prefix; the String overload below does the same.
	 */
	@Override
	public Name composeName(Name name, Name prefix)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpComposeNameName);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpComposeNameName);
		}
	}


	@Override
	public String composeName(String name, String prefix)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpComposeNameString);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpComposeNameString);
		}
	}


	/**
	 * Nothing is stored: the null result is what JNDI defines for a property with no previous
	 * value.
	 */
	@Override
	public Object addToEnvironment(String propName, Object propVal)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpAddToEnvironment);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpAddToEnvironment);
		}
	}


	/**
	 * Returns null, as for a property that was never present.
	 */
	@Override
	public Object removeFromEnvironment(String propName)
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRemoveFromEnvironment);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRemoveFromEnvironment);
		}
	}

	/**
	 * Returns null rather than an empty table, so callers must check before reading it.
	 */
	@Override
	public Hashtable<?,?> getEnvironment()
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetEnvironment);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetEnvironment);
		}
	}

	/**
	 * Holds no resources to release; only the logging advice runs.
	 */
	@Override
	public void close()
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpClose);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpClose);
		}
	}


	/**
	 * Returns null; the entry's distinguished name is available through getDN.
	 */
	@Override
	public String getNameInNamespace()
	    throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetNameInNamespace);
			return null;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetNameInNamespace);
		}
	} 
	
	/**
	 * Static join point descriptions, one per advised method, each handed to the logging aspect's
	 * before and after advice. Overloads get separate fields whose suffixes name their parameter
	 * kinds, such as Name or String. All of them are assigned once in initJoinPoints.
	 */
	private static JoinPoint.StaticPart jpIsValidToolOid;
	private static JoinPoint.StaticPart jpGetDescription;
	private static JoinPoint.StaticPart jpGetDN;
	private static JoinPoint.StaticPart jpSetDN;
	private static JoinPoint.StaticPart jpGetUID;
	private static JoinPoint.StaticPart jpGetToolOID;
	private static JoinPoint.StaticPart jpGetDisplayName;
	private static JoinPoint.StaticPart jpAddAttribute;
	private static JoinPoint.StaticPart jpGetAttributesName;
	private static JoinPoint.StaticPart jpGetAttributesString;
	private static JoinPoint.StaticPart jpGetAttributesNameIds;
	private static JoinPoint.StaticPart jpGetAttributesStringIds;
	private static JoinPoint.StaticPart jpGetAttributeIdVal;
	private static JoinPoint.StaticPart jpGetAttributeIdValDefault;
	private static JoinPoint.StaticPart jpGetAttributeIdVals;
	private static JoinPoint.StaticPart jpModifyAttributesNameOp;
	private static JoinPoint.StaticPart jpModifyAttributesStringOp;
	private static JoinPoint.StaticPart jpModifyAttributesNameItems;
	private static JoinPoint.StaticPart jpModifyAttributesStringItems;
	private static JoinPoint.StaticPart jpBindNameAttrs;
	private static JoinPoint.StaticPart jpBindStringAttrs;
	private static JoinPoint.StaticPart jpRebindNameAttrs;
	private static JoinPoint.StaticPart jpRebindStringAttrs;
	private static JoinPoint.StaticPart jpCreateSubcontextNameAttrs;
	private static JoinPoint.StaticPart jpCreateSubcontextStringAttrs;
	private static JoinPoint.StaticPart jpGetSchemaName;
	private static JoinPoint.StaticPart jpGetSchemaString;
	private static JoinPoint.StaticPart jpGetSchemaClassDefinitionName;
	private static JoinPoint.StaticPart jpGetSchemaClassDefinitionString;
	private static JoinPoint.StaticPart jpSearchNameAttrsReturn;
	private static JoinPoint.StaticPart jpSearchStringAttrsReturn;
	private static JoinPoint.StaticPart jpSearchNameAttrs;
	private static JoinPoint.StaticPart jpSearchStringAttrs;
	private static JoinPoint.StaticPart jpSearchNameFilter;
	private static JoinPoint.StaticPart jpSearchStringFilter;
	private static JoinPoint.StaticPart jpSearchNameFilterArgs;
	private static JoinPoint.StaticPart jpSearchStringFilterArgs;
	private static JoinPoint.StaticPart jpLookupName;
	private static JoinPoint.StaticPart jpLookupString;
	private static JoinPoint.StaticPart jpBindName;
	private static JoinPoint.StaticPart jpBindString;
	private static JoinPoint.StaticPart jpRebindName;
	private static JoinPoint.StaticPart jpRebindString;
	private static JoinPoint.StaticPart jpUnbindName;
	private static JoinPoint.StaticPart jpUnbindString;
	private static JoinPoint.StaticPart jpRenameName;
	private static JoinPoint.StaticPart jpRenameString;
	private static JoinPoint.StaticPart jpListName;
	private static JoinPoint.StaticPart jpListString;
	private static JoinPoint.StaticPart jpListBindingsName;
	private static JoinPoint.StaticPart jpListBindingsString;
	private static JoinPoint.StaticPart jpDestroySubcontextName;
	private static JoinPoint.StaticPart jpDestroySubcontextString;
	private static JoinPoint.StaticPart jpCreateSubcontextName;
	private static JoinPoint.StaticPart jpCreateSubcontextString;
	private static JoinPoint.StaticPart jpLookupLinkName;
	private static JoinPoint.StaticPart jpLookupLinkString;
	private static JoinPoint.StaticPart jpGetNameParserName;
	private static JoinPoint.StaticPart jpGetNameParserString;
	private static JoinPoint.StaticPart jpComposeNameName;
	private static JoinPoint.StaticPart jpComposeNameString;
	private static JoinPoint.StaticPart jpAddToEnvironment;
	private static JoinPoint.StaticPart jpRemoveFromEnvironment;
	private static JoinPoint.StaticPart jpGetEnvironment;
	private static JoinPoint.StaticPart jpClose;
	private static JoinPoint.StaticPart jpGetNameInNamespace;

	/**
	 * Runs at class initialization, before any constructor or method can pass these fields to the
	 * aspect. If it throws, class initialization fails and the class cannot be used afterwards.
	 */
	static 
	{
		initJoinPoints();
	}

	// Builds the static join point descriptions passed to the logging aspect
	private static void initJoinPoints()
	{
		try {
			// The Factory needs the Class object, and Class.forName can throw the checked
			// ClassNotFoundException, which the catch below rethrows.
			Factory factory = new Factory("<Unknown>", Class.forName("com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer"));
			// Each makeMethodSig call describes one method: modifier bits as in
			// java.lang.reflect.Modifier (1 public, 2 private), the name, the declaring type,
			// parameter types and parameter names each ended by a colon, declared exceptions, and
			// the return type. Assignment order does not matter, because each line sets only its
			// own field.
			jpIsValidToolOid = factory.makeSJP("method-execution", factory.makeMethodSig("2", "isValidToolOid", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:", "arg0:", "", "boolean"), 0);
			jpGetDescription = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDescription", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "", "", "", "java.lang.String"), 0);
			jpGetAttributesNameIds = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:[Ljava.lang.String;:", "arg0:arg1:", "javax.naming.NamingException:", "javax.naming.directory.Attributes"), 0);
			jpGetAttributesStringIds = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:[Ljava.lang.String;:", "arg0:arg1:", "javax.naming.NamingException:", "javax.naming.directory.Attributes"), 0);
			jpGetAttributeIdVal = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttributeIdVal", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.String"), 0);
			jpGetAttributeIdValDefault = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttributeIdVal", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "java.lang.String"), 0);
			jpGetAttributeIdVals = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttributeIdVals", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.util.Vector"), 0);
			jpModifyAttributesNameOp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:int:javax.naming.directory.Attributes:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "void"), 0);
			jpModifyAttributesStringOp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:int:javax.naming.directory.Attributes:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "void"), 0);
			jpModifyAttributesNameItems = factory.makeSJP("method-execution", factory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:[Ljavax.naming.directory.ModificationItem;:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			jpModifyAttributesStringItems = factory.makeSJP("method-execution", factory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:[Ljavax.naming.directory.ModificationItem;:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			jpBindNameAttrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "void"), 0);
			jpGetDN = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDN", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "", "", "", "java.lang.String"), 0);
			jpBindStringAttrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "void"), 0);
			jpRebindNameAttrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "void"), 0);
			jpRebindStringAttrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "void"), 0);
			jpCreateSubcontextNameAttrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:javax.naming.directory.Attributes:", "arg0:arg1:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			jpCreateSubcontextStringAttrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:javax.naming.directory.Attributes:", "arg0:arg1:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			jpGetSchemaName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSchema", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			jpGetSchemaString = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSchema", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			jpGetSchemaClassDefinitionName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSchemaClassDefinition", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			jpGetSchemaClassDefinitionString = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSchemaClassDefinition", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			jpSearchNameAttrsReturn = factory.makeSJP("method-execution", factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:javax.naming.directory.Attributes:[Ljava.lang.String;:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpSetDN = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDN", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:", "arg0:", "", "void"), 0);
			jpSearchStringAttrsReturn = factory.makeSJP("method-execution", factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:javax.naming.directory.Attributes:[Ljava.lang.String;:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpSearchNameAttrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:javax.naming.directory.Attributes:", "arg0:arg1:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpSearchStringAttrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:javax.naming.directory.Attributes:", "arg0:arg1:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpSearchNameFilter = factory.makeSJP("method-execution", factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:java.lang.String:javax.naming.directory.SearchControls:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpSearchStringFilter = factory.makeSJP("method-execution", factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:java.lang.String:javax.naming.directory.SearchControls:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpSearchNameFilterArgs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls:", "arg0:arg1:arg2:arg3:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpSearchStringFilterArgs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls:", "arg0:arg1:arg2:arg3:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpLookupName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "lookup", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			jpLookupString = factory.makeSJP("method-execution", factory.makeMethodSig("1", "lookup", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			jpBindName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			jpGetUID = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUID", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "", "", "", "java.lang.String"), 0);
			jpBindString = factory.makeSJP("method-execution", factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			jpRebindName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			jpRebindString = factory.makeSJP("method-execution", factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			jpUnbindName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "unbind", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			jpUnbindString = factory.makeSJP("method-execution", factory.makeMethodSig("1", "unbind", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			jpRenameName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "rename", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:javax.naming.Name:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			jpRenameString = factory.makeSJP("method-execution", factory.makeMethodSig("1", "rename", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			jpListName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "list", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpListString = factory.makeSJP("method-execution", factory.makeMethodSig("1", "list", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpListBindingsName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "listBindings", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpGetToolOID = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getToolOID", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "", "", "javax.naming.NamingException:", "java.lang.String"), 0);
			jpListBindingsString = factory.makeSJP("method-execution", factory.makeMethodSig("1", "listBindings", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpDestroySubcontextName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "destroySubcontext", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			jpDestroySubcontextString = factory.makeSJP("method-execution", factory.makeMethodSig("1", "destroySubcontext", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			jpCreateSubcontextName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.Context"), 0);
			jpCreateSubcontextString = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.Context"), 0);
			jpLookupLinkName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "lookupLink", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			jpLookupLinkString = factory.makeSJP("method-execution", factory.makeMethodSig("1", "lookupLink", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			jpGetNameParserName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getNameParser", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.NameParser"), 0);
			jpGetNameParserString = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getNameParser", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.NameParser"), 0);
			jpComposeNameName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "composeName", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:javax.naming.Name:", "arg0:arg1:", "javax.naming.NamingException:", "javax.naming.Name"), 0);
			jpGetDisplayName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDisplayName", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "", "", "javax.naming.NamingException:", "java.lang.String"), 0);
			jpComposeNameString = factory.makeSJP("method-execution", factory.makeMethodSig("1", "composeName", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "java.lang.String"), 0);
			jpAddToEnvironment = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addToEnvironment", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			jpRemoveFromEnvironment = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeFromEnvironment", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			jpGetEnvironment = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEnvironment", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "", "", "javax.naming.NamingException:", "java.util.Hashtable"), 0);
			jpClose = factory.makeSJP("method-execution", factory.makeMethodSig("1", "close", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "", "", "javax.naming.NamingException:", "void"), 0);
			jpGetNameInNamespace = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getNameInNamespace", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "", "", "javax.naming.NamingException:", "java.lang.String"), 0);
			jpAddAttribute = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addAttribute", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			jpGetAttributesName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.Attributes"), 0);
			jpGetAttributesString = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.Attributes"), 0);
		} catch (Throwable thrown) {
			// rethrow's type parameter is inferred as RuntimeException here, so checked exceptions
			// such as ClassNotFoundException escape unwrapped and undeclared. The leading throw
			// ends this path even though rethrow never returns normally.
			throw rethrow(thrown);
		}
	}

	// Rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so the original object is thrown with its real
		// type, and no RuntimeException is ever returned.
		throw (T) thrown;
	}
}
