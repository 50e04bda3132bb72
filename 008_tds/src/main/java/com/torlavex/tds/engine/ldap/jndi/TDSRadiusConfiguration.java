/*
 * Keeps one directory entry in memory as a JNDI attribute set and answers attribute reads about it
 * through DirContext-style methods. The shared state is _prefExtAttrs. A constructor fills it,
 * either with a fixed objectclass and cn or with a clone of caller-supplied attributes;
 * addAttribute extends it, and the getAttributes and getAttrIdVal(s) methods read it. _cn is set
 * once in the constructor and feeds getName, getRDN and the lazily cached DN. Each public method
 * other than the constructors calls AspectLibLogging before its body and again in a finally block,
 * passing a static join-point description that initJoinPoints builds once at class load. The read
 * methods and addAttribute also hand each caught exception to ExceptionHandlingAspect and rethrow
 * it unchanged, while the remaining naming operations only run the two logging calls.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;

import java.util.Hashtable;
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
 * Within its own naming methods the entry answers only to the empty name: getAttributes with ""
 * returns data, while any other name, such as "cn=x", throws NameNotFoundException.
 */
public class TDSRadiusConfiguration extends TDSObject implements TDSDirObject 
{


	Attributes _attrs = null;
	/**
	 * Holds the entry's attributes and is the only state the read methods consult; the default
	 * constructor makes it case-insensitive on attribute IDs, while the attributes constructor
	 * keeps whatever container clone() returns.
	 */
	private Attributes _prefExtAttrs = null;
	/**
	 * Set only in the constructors and never reassigned, so getName, getRDN and getDN keep
	 * reporting the construction-time value even if addAttribute later replaces the "cn" attribute
	 * in _prefExtAttrs.
	 */
	private String _cn = null;
	/**
	 * Null until the first getDN call, which builds and stores it; no other method writes it.
	 */
	private String _dn = null;


	/**
	 * Runs once when the class is initialized, before any instance exists, so every
	 * JoinPoint.StaticPart field is filled before a method hands it to the logging aspect. The
	 * fields are declared further down with no initializer; adding an "= null" initializer to one
	 * would run after this block in textual order and wipe the value set here.
	 */
	static
	{

		initJoinPoints();

	}


	/**
	 * Builds the fixed entry with an objectclass attribute and a cn of "TDSRadiusConfiguration",
	 * which is also the value getName and getRDN return.
	 */
	public TDSRadiusConfiguration()
	{

		super();
		_cn = "TDSRadiusConfiguration";
		// The true flag makes attribute IDs case-insensitive, so getAttrIdVal("CN") or
		// getAttributes("", new String[]{"ObjectClass"}) find the entries put below.
		_prefExtAttrs = new BasicAttributes(true);

		// One multi-valued attribute holds both object classes in insertion order;
		// getAttrIdVal("objectclass") returns only the first, "top", while
		// getAttrIdVals("objectclass") returns both.
		Attribute acl_objectclasses = new 
			BasicAttribute("objectclass");
		acl_objectclasses.add("top");
		acl_objectclasses.add("tdsRadiusServerConfiguration");
		_prefExtAttrs.put(acl_objectclasses);

		// This put(String, Object) overload wraps _cn in a new single-valued attribute, so the
		// container's cn starts out equal to the _cn field.
		_prefExtAttrs.put("cn",_cn);

	}


	/**
	*		This Constructor sets internal data from
	*			attributes
	*			
	*		@param attributes as Attributes
	*		@throws InvalidAttributesException
	*		@throws NamingException
	*/
	public TDSRadiusConfiguration(Attributes attributes) throws NamingException
	{

		// The superclass constructor runs before the null check, so even a rejected call executes
		// it first.
		super();

		if(null == attributes)
		{

			// Null input is rejected up front with a NamingException subtype instead of failing
			// with a NullPointerException at clone().
			throw(new InvalidAttributesException("NULL attributes Preference Ext objects"));

		} // end of if ()
		
		//	get the CN here
		_prefExtAttrs = (Attributes)attributes.clone();
		// The clone taken just above lets addAttribute change this object's set without affecting
		// the caller's container. The set must contain "cn": get("cn") returns null when it is
		// missing, and the chained get() then throws NullPointerException. get() takes only the
		// first value and the cast needs a String, so cn ["a","b"] gives _cn "a", while a
		// non-String value throws ClassCastException.
		_cn = (String)(_prefExtAttrs.get("cn").get());

	}

	/**
	 * Returns the bare cn value, e.g. "TDSRadiusConfiguration", not the "cn=..." form.
	 */
	public String getName()
	{

		try
		{
			// Every logged method follows this shape: the before call with the method's own static
			// join point, then the body, then the matching after call in finally. Because the
			// after call sits in finally, it runs both on a normal return and when an exception
			// escapes.
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getNameJoinPoint);
			return(_cn);
		}
		finally
		{
			// Being in finally, this runs after the return value has been computed, so the logged
			// exit follows the read of _cn.
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getNameJoinPoint);
		}

	}


	/**
	 * Static description of getName's execution, assigned in initJoinPoints; each logged method
	 * has its own field of this kind, and a new method needs both a field and a matching makeSJP
	 * entry there.
	 */
	private static JoinPoint.StaticPart getNameJoinPoint;


	/**
	 * Builds the full DN once from _cn and the fixed suffix and returns the cached string on later
	 * calls; toString returns this same value.
	 */
	public String getDN()
	{

		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getDNJoinPoint);

			//	This constructs a string and returns it
			//	as the DN
			
			if(null == _dn)
			{
			
				// Built once on first use, then cached. _cn never changes after construction, so
				// the cache stays valid. With the default constructor this gives
				// "cn=TDSRadiusConfiguration,ou=radiusconfiguration,ou=config,dc=torlavex,dc=com".
				// The cn value is inserted without escaping.
				_dn = "cn=" + _cn + "," + "ou=radiusconfiguration,ou=config,dc=torlavex,dc=com";
			
			} // end of if ()
			
			return(_dn);
		}
		finally
		{
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getDNJoinPoint);
		}

	}


	private static JoinPoint.StaticPart getDNJoinPoint;


	/**
	 * Returns the same bare value as getName, so the relative name is the attribute value alone,
	 * e.g. "TDSRadiusConfiguration" rather than "cn=TDSRadiusConfiguration".
	 */
	public String getRDN()
	{
		
		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getRDNJoinPoint);
			return(_cn);
		}
		finally
		{
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getRDNJoinPoint);
		}

	}


	private static JoinPoint.StaticPart getRDNJoinPoint;


	/**
	 * Converts the Name to a String and delegates to getAttributes(String, String[]), so only a
	 * Name whose string form is empty is accepted. The delegate has its own logging and exception
	 * handling, so one failing call logs two nested before/after pairs and passes a
	 * NamingException through each handler twice: first inside the delegate, then here.
	 */
	public Attributes getAttributes(Name name,String attrIds[]) throws NamingException{

		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getAttributesNameArrayJoinPoint);
			try
			{
				try
				{
					// A null name fails here with NullPointerException, which reaches only the
					// first handler below because it is not a NamingException.
					return(getAttributes(name.toString(),attrIds));
				}
				catch (Exception e)
				{
					// Rethrowing a caught Exception compiles because the try block can throw only
					// NamingException or unchecked exceptions. Every exception reaches this first
					// handler, and a NamingException then also reaches the second one through the
					// outer catch, in that order.
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw(e);
				}
			}
			catch (NamingException e)
			{
				// Only NamingException and its subtypes, such as NameNotFoundException, arrive
				// here, after the first handler has already seen them.
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw(e);
			}
		}
		finally
		{
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getAttributesNameArrayJoinPoint);
		}

	}


	private static JoinPoint.StaticPart getAttributesNameArrayJoinPoint;


	/**
	 * Returns the DN, so string concatenation or logging of this object prints the full DN; the
	 * nested getDN call adds its own before/after pair inside this method's pair.
	 */
	public String toString()
	{

		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(toStringJoinPoint);
			return(getDN());
		}
		finally
		{
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(toStringJoinPoint);
		}

	}


	private static JoinPoint.StaticPart toStringJoinPoint;


/**
 * Like every bind, rebind, modifyAttributes, rename, unbind and destroySubcontext overload in this
 * class, only the two logging calls run. The arguments are not read, no exception is thrown and
 * _prefExtAttrs is left unchanged.
 */
public void bind(Name name,Object obj,Attributes attrs) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(bindNameObjectAttrsJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(bindNameObjectAttrsJoinPoint);
	} 

}


private static JoinPoint.StaticPart bindNameObjectAttrsJoinPoint;


public void bind(String name,Object obj,Attributes attrs) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(bindStringObjectAttrsJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(bindStringObjectAttrsJoinPoint);
	} 

}


private static JoinPoint.StaticPart bindStringObjectAttrsJoinPoint;


/**
 * Returns null without creating anything, as does each createSubcontext, getSchema and
 * getSchemaClassDefinition overload; a caller that uses the result directly gets a
 * NullPointerException.
 */
public DirContext createSubcontext(Name name,Attributes attrs) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(createSubcontextNameAttrsJoinPoint);
	return (DirContext) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(createSubcontextNameAttrsJoinPoint);
	} 

}


private static JoinPoint.StaticPart createSubcontextNameAttrsJoinPoint;


public DirContext createSubcontext(String name,Attributes attrs) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(createSubcontextStringAttrsJoinPoint);
	return (DirContext) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(createSubcontextStringAttrsJoinPoint);
	} 

}


private static JoinPoint.StaticPart createSubcontextStringAttrsJoinPoint;


public DirContext getSchema(Name name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getSchemaNameJoinPoint);
	return (DirContext) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getSchemaNameJoinPoint);
	} 

}


private static JoinPoint.StaticPart getSchemaNameJoinPoint;


public DirContext getSchema(String name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getSchemaStringJoinPoint);
	return (DirContext) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getSchemaStringJoinPoint);
	} 

}


private static JoinPoint.StaticPart getSchemaStringJoinPoint;


public DirContext getSchemaClassDefinition(Name name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getSchemaClassDefinitionNameJoinPoint);
	return (DirContext) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getSchemaClassDefinitionNameJoinPoint);
	} 

}


private static JoinPoint.StaticPart getSchemaClassDefinitionNameJoinPoint;


public DirContext getSchemaClassDefinition(String name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getSchemaClassDefinitionStringJoinPoint);
	return (DirContext) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getSchemaClassDefinitionStringJoinPoint);
	} 

}


private static JoinPoint.StaticPart getSchemaClassDefinitionStringJoinPoint;


/**
 * Modifications are not applied here; after construction, addAttribute is the only method in the
 * class that changes _prefExtAttrs.
 */
public void modifyAttributes(Name name,ModificationItem[] mods) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(modifyAttributesNameJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(modifyAttributesNameJoinPoint);
	} 

}


private static JoinPoint.StaticPart modifyAttributesNameJoinPoint;


public void modifyAttributes(String name,ModificationItem[] mods) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(modifyAttributesStringJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(modifyAttributesStringJoinPoint);
	} 

}


private static JoinPoint.StaticPart modifyAttributesStringJoinPoint;


public void modifyAttributes(Name name,int modOp,Attributes attrs) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(modifyAttributesNameIntJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(modifyAttributesNameIntJoinPoint);
	} 

}


private static JoinPoint.StaticPart modifyAttributesNameIntJoinPoint;


public void modifyAttributes(String name,int modOp,Attributes attrs) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(modifyAttributesStringIntJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(modifyAttributesStringIntJoinPoint);
	} 

}


private static JoinPoint.StaticPart modifyAttributesStringIntJoinPoint;


public void rebind(Name name,Object obj,Attributes attrs) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(rebindNameObjectAttrsJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(rebindNameObjectAttrsJoinPoint);
	} 

}


private static JoinPoint.StaticPart rebindNameObjectAttrsJoinPoint;


public void rebind(String name,Object obj,Attributes attrs) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(rebindStringObjectAttrsJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(rebindStringObjectAttrsJoinPoint);
	} 

}


private static JoinPoint.StaticPart rebindStringObjectAttrsJoinPoint;


/**
 * Each search overload returns null rather than an empty enumeration, whatever the name, filter or
 * controls, so a loop over the result must test for null first.
 */
public NamingEnumeration<SearchResult> search(Name name,Attributes matchingAttributes) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(searchNameAttrsJoinPoint);
	return (NamingEnumeration<SearchResult>) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(searchNameAttrsJoinPoint);
	} 

}


private static JoinPoint.StaticPart searchNameAttrsJoinPoint;


public NamingEnumeration<SearchResult> search(String name,Attributes matchingAttributes) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(searchStringAttrsJoinPoint);
	return (NamingEnumeration<SearchResult>) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(searchStringAttrsJoinPoint);
	} 

}


private static JoinPoint.StaticPart searchStringAttrsJoinPoint;


public NamingEnumeration<SearchResult> search(Name name,Attributes matchingAttributes,String[] attributesToReturn) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(searchNameAttrsStringsJoinPoint);
	return (NamingEnumeration<SearchResult>) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(searchNameAttrsStringsJoinPoint);
	} 

}


private static JoinPoint.StaticPart searchNameAttrsStringsJoinPoint;


public NamingEnumeration<SearchResult> search(String name,Attributes matchingAttributes,String[] attributesToReturn) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(searchStringAttrsStringsJoinPoint);
	return (NamingEnumeration<SearchResult>) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(searchStringAttrsStringsJoinPoint);
	} 

}


private static JoinPoint.StaticPart searchStringAttrsStringsJoinPoint;


/**
 * Adds or replaces a single-valued attribute in _prefExtAttrs; it is the only mutator after
 * construction and does not touch _cn or the cached DN.
 */
public void addAttribute(String attrId,String val) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(addAttributeJoinPoint);
	
	try {
	// keeps the NamingException handler below reachable for the compiler
	if(false)
	{
	throw (NamingException) null;
	}
	
	try {
	if(null != attrId && null != val)
	{
	// Attributes.put replaces any attribute with the same ID rather than adding a value. So
	// addAttribute("objectclass", "x") leaves the single value "x" and drops both object classes,
	// and in the case-insensitive container from the default constructor "CN" replaces "cn".
	_prefExtAttrs.put(attrId, val);
	}
	else
	{
	// A null ID or a null value is skipped apart from this log line; no exception reaches the
	// caller.
	_log.info("Returning from addAttribute");
	}
	} 
	catch (Exception e) {
	// Only an unchecked exception from put can arrive here, since nothing in the inner block
	// throws NamingException; it goes to this first handler and then propagates past the second
	// catch.
	ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
	throw(e);
	}
	
	} 
	catch (NamingException e) {
	ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
	throw(e);
	}
	
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(addAttributeJoinPoint);
	} 

}


private static JoinPoint.StaticPart addAttributeJoinPoint;


public NamingEnumeration<SearchResult> search(Name name,String filter,SearchControls cons) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(searchNameStringControlsJoinPoint);
	return (NamingEnumeration<SearchResult>) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(searchNameStringControlsJoinPoint);
	} 

}


private static JoinPoint.StaticPart searchNameStringControlsJoinPoint;


public NamingEnumeration<SearchResult> search(String name,String filter,SearchControls cons) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(searchStringStringControlsJoinPoint);
	return (NamingEnumeration<SearchResult>) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(searchStringStringControlsJoinPoint);
	} 

}


private static JoinPoint.StaticPart searchStringStringControlsJoinPoint;


public NamingEnumeration<SearchResult> search(Name name,String filterExpr,Object[] filterArgs,SearchControls cons) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(searchNameStringObjectsControlsJoinPoint);
	return (NamingEnumeration<SearchResult>) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(searchNameStringObjectsControlsJoinPoint);
	} 

}


private static JoinPoint.StaticPart searchNameStringObjectsControlsJoinPoint;


public NamingEnumeration<SearchResult> search(String name,String filterExpr,Object[] filterArgs,SearchControls cons) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(searchStringStringObjectsControlsJoinPoint);
	return (NamingEnumeration<SearchResult>) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(searchStringStringObjectsControlsJoinPoint);
	} 

}


private static JoinPoint.StaticPart searchStringStringObjectsControlsJoinPoint;


/**
 * The property is not stored, and getEnvironment and removeFromEnvironment also return null, so no
 * environment is kept between calls.
 */
public Object addToEnvironment(String propName,Object propVal) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(addToEnvironmentJoinPoint);
	return (Object) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(addToEnvironmentJoinPoint);
	} 

}


private static JoinPoint.StaticPart addToEnvironmentJoinPoint;


public void bind(Name name,Object obj) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(bindNameObjectJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(bindNameObjectJoinPoint);
	} 

}


private static JoinPoint.StaticPart bindNameObjectJoinPoint;


public void bind(String name,Object obj) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(bindStringObjectJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(bindStringObjectJoinPoint);
	} 

}


private static JoinPoint.StaticPart bindStringObjectJoinPoint;


/**
 * Nothing is released or marked closed, so the object keeps answering reads after close().
 */
public void close() throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(closeJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(closeJoinPoint);
	} 

}


private static JoinPoint.StaticPart closeJoinPoint;


/**
 * Both composeName overloads return null and never join the two names.
 */
public Name composeName(Name name,Name prefix) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(composeNameNamesJoinPoint);
	return (Name) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(composeNameNamesJoinPoint);
	} 

}


private static JoinPoint.StaticPart composeNameNamesJoinPoint;


public String composeName(String name,String prefix) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(composeNameStringsJoinPoint);
	return (String) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(composeNameStringsJoinPoint);
	} 

}


private static JoinPoint.StaticPart composeNameStringsJoinPoint;


/**
 * Serves the whole attribute set, but only for the empty name; getAttributes(Name) delegates here.
 */
public Attributes getAttributes(String name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getAttributesStringJoinPoint);
	
	try {
	
	try {
	// Any non-empty name, even "cn=TDSRadiusConfiguration", throws NameNotFoundException; a null
	// name throws NullPointerException from equals.
	if(!name.equals(""))
	{
	throw(new NameNotFoundException());
	} 
	
	// A clone is returned so that a caller adding or removing attributes on the result does not
	// change this entry's own set.
	return (Attributes)(_prefExtAttrs.clone());
	} 
	catch (Exception e) {
	// A NameNotFoundException from above reaches this handler and then the NamingException handler
	// below; a NullPointerException for a null name reaches only this one.
	ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
	throw(e);
	}
	
	} 
	catch (NamingException e) {
	ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
	throw(e);
	}
	
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getAttributesStringJoinPoint);
	} 

}


private static JoinPoint.StaticPart getAttributesStringJoinPoint;


public Context createSubcontext(Name name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(createSubcontextNameJoinPoint);
	return (Context) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(createSubcontextNameJoinPoint);
	} 

}


private static JoinPoint.StaticPart createSubcontextNameJoinPoint;


public Context createSubcontext(String name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(createSubcontextStringJoinPoint);
	return (Context) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(createSubcontextStringJoinPoint);
	} 

}


private static JoinPoint.StaticPart createSubcontextStringJoinPoint;


public void destroySubcontext(Name name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(destroySubcontextNameJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(destroySubcontextNameJoinPoint);
	} 

}


private static JoinPoint.StaticPart destroySubcontextNameJoinPoint;


public void destroySubcontext(String name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(destroySubcontextStringJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(destroySubcontextStringJoinPoint);
	} 

}


private static JoinPoint.StaticPart destroySubcontextStringJoinPoint;


public Hashtable<?,?> getEnvironment() throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getEnvironmentJoinPoint);
	return (Hashtable<?,?>) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getEnvironmentJoinPoint);
	} 

}


private static JoinPoint.StaticPart getEnvironmentJoinPoint;


/**
 * Returns null; this entry's DN is available only through getDN and toString.
 */
public String getNameInNamespace() throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getNameInNamespaceJoinPoint);
	return (String) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getNameInNamespaceJoinPoint);
	} 

}


private static JoinPoint.StaticPart getNameInNamespaceJoinPoint;


/**
 * Returns null for both overloads, so names cannot be parsed through this object; the Name
 * arguments elsewhere in the class are used only through toString().
 */
public NameParser getNameParser(Name name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getNameParserNameJoinPoint);
	return (NameParser) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getNameParserNameJoinPoint);
	} 

}


private static JoinPoint.StaticPart getNameParserNameJoinPoint;


public NameParser getNameParser(String name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getNameParserStringJoinPoint);
	return (NameParser) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getNameParserStringJoinPoint);
	} 

}


private static JoinPoint.StaticPart getNameParserStringJoinPoint;


/**
 * Both list and listBindings overloads return null, not an empty enumeration.
 */
public NamingEnumeration<NameClassPair> list(Name name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(listNameJoinPoint);
	return (NamingEnumeration<NameClassPair>) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(listNameJoinPoint);
	} 

}


private static JoinPoint.StaticPart listNameJoinPoint;


public NamingEnumeration<NameClassPair> list(String name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(listStringJoinPoint);
	return (NamingEnumeration<NameClassPair>) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(listStringJoinPoint);
	} 

}


private static JoinPoint.StaticPart listStringJoinPoint;


/**
 * Delegates through the Name's string form: an empty CompositeName prints as "" and yields the
 * full set, while a one-component name "x" becomes "x" and throws NameNotFoundException. The
 * delegate also logs and handles exceptions, so a failure passes through each handler twice.
 */
public Attributes getAttributes(Name name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getAttributesNameJoinPoint);
	
	try {
	
	try {
	return getAttributes(name.toString());
	} 
	catch (Exception e) {
	ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
	throw(e);
	}
	
	} 
	catch (NamingException e) {
	ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
	throw(e);
	}
	
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getAttributesNameJoinPoint);
	} 

}


private static JoinPoint.StaticPart getAttributesNameJoinPoint;


public NamingEnumeration<Binding> listBindings(Name name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(listBindingsNameJoinPoint);
	return (NamingEnumeration<Binding>) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(listBindingsNameJoinPoint);
	} 

}


private static JoinPoint.StaticPart listBindingsNameJoinPoint;


public NamingEnumeration<Binding> listBindings(String name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(listBindingsStringJoinPoint);
	return (NamingEnumeration<Binding>) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(listBindingsStringJoinPoint);
	} 

}


private static JoinPoint.StaticPart listBindingsStringJoinPoint;


/**
 * Even the empty name returns null here; the entry's data is reachable only through getAttributes
 * and the getAttrIdVal methods.
 */
public Object lookup(Name name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(lookupNameJoinPoint);
	return (Object) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(lookupNameJoinPoint);
	} 

}


private static JoinPoint.StaticPart lookupNameJoinPoint;


public Object lookup(String name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(lookupStringJoinPoint);
	return (Object) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(lookupStringJoinPoint);
	} 

}


private static JoinPoint.StaticPart lookupStringJoinPoint;


public Object lookupLink(Name name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(lookupLinkNameJoinPoint);
	return (Object) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(lookupLinkNameJoinPoint);
	} 

}


private static JoinPoint.StaticPart lookupLinkNameJoinPoint;


public Object lookupLink(String name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(lookupLinkStringJoinPoint);
	return (Object) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(lookupLinkStringJoinPoint);
	} 

}


private static JoinPoint.StaticPart lookupLinkStringJoinPoint;


public void rebind(Name name,Object obj) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(rebindNameObjectJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(rebindNameObjectJoinPoint);
	} 

}


private static JoinPoint.StaticPart rebindNameObjectJoinPoint;


public void rebind(String name,Object obj) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(rebindStringObjectJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(rebindStringObjectJoinPoint);
	} 

}


private static JoinPoint.StaticPart rebindStringObjectJoinPoint;


public Object removeFromEnvironment(String propName) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(removeFromEnvironmentJoinPoint);
	return (Object) null;
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(removeFromEnvironmentJoinPoint);
	} 

}


private static JoinPoint.StaticPart removeFromEnvironmentJoinPoint;


public void rename(Name oldName,Name newName) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(renameNameJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(renameNameJoinPoint);
	} 

}


private static JoinPoint.StaticPart renameNameJoinPoint;


public void rename(String oldName,String newName) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(renameStringJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(renameStringJoinPoint);
	} 

}


private static JoinPoint.StaticPart renameStringJoinPoint;


public void unbind(Name name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(unbindNameJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(unbindNameJoinPoint);
	} 

}


private static JoinPoint.StaticPart unbindNameJoinPoint;


public void unbind(String name) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(unbindStringJoinPoint);
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(unbindStringJoinPoint);
	} 

}


private static JoinPoint.StaticPart unbindStringJoinPoint;


/**
 * When defaultVal is null, this overload gives the same results as getAttrIdVal(String).
 */
public String getAttrIdVal(String attrId,String defaultVal) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getAttrIdValDefaultJoinPoint);
	
	//	This method returns a String representation
	//	of the passed attrID. If no attribute exist
	//	a given default is returned.
	
	String retVal = null;
	
	try {
	
	try {
	// A null ID is rejected explicitly, whereas getAttrIdVals returns an empty vector for it.
	if(null == attrId)
	{
	_log.info("Null Attribute ID.");
	// InvalidAttributesException is a NamingException, so it passes through both handlers below
	// before leaving the method.
	throw(new InvalidAttributesException("NULL Attribute ID."));
	} 
	
	// With the default constructor, getAttrIdVal("foo", "none") finds no such ID and returns
	// "none"; the lookup follows the container's case rules.
	if(null == _prefExtAttrs.get(attrId))
	{
	
	retVal = defaultVal;
	
	}
	else
	{
	
	// Only the first value is read, which for objectclass is "top". An attribute that is present
	// but has no values makes get() throw NoSuchElementException, which reaches only the first
	// handler because it is unchecked.
	retVal = _prefExtAttrs.get(attrId).get().toString();
	
	} 
	
	return retVal;
	
	} 
	catch (Exception e) {
	// The first handler sees every exception from the block; NamingException subtypes then
	// continue to the second one.
	ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
	throw(e);
	}
	
	} 
	catch (NamingException e) {
	ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
	throw(e);
	}
	
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getAttrIdValDefaultJoinPoint);
	} 

}


private static JoinPoint.StaticPart getAttrIdValDefaultJoinPoint;


/**
 * A null ID throws InvalidAttributesException, and a present but empty attribute throws
 * NoSuchElementException, so a null result means only that the ID is absent.
 */
public String getAttrIdVal(String attrId) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getAttrIdValJoinPoint);
	
	//	This method returns a String representation
	//	of the passed attrID. If no attribute exist
	//	a null is returned.
	
	String retVal = null;
	
	try {
	
	try {
	if(null == attrId)
	{
	_log.info("Null Attribute ID.");
	throw(new InvalidAttributesException("NULL Attribute ID."));
	} 
	
	// The lookup runs twice, once to test and once to read; with the default constructor
	// getAttrIdVal("CN") returns "TDSRadiusConfiguration" because IDs are case-insensitive there.
	if(null != _prefExtAttrs.get(attrId))
	{
	
	// As in the two-argument overload, only the first value is returned, converted with
	// toString().
	retVal = _prefExtAttrs.get(attrId).get().toString();
	
	} 
	
	return retVal;
	
	} 
	catch (Exception e) {
	ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
	throw(e);
	}
	
	} 
	catch (NamingException e) {
	ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
	throw(e);
	}
	
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getAttrIdValJoinPoint);
	} 

}


private static JoinPoint.StaticPart getAttrIdValJoinPoint;


/**
 * An unknown ID gives an empty Vector rather than null, so callers can iterate the result without
 * a null check.
 */
public Vector<String> getAttrIdVals(String attrId) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getAttrIdValsJoinPoint);
	
	//	This method returns a Vector representation
	//	of the passed attrID. Each value is returned
	//	*as a String* in the vector.
	
	try {
	
	try {
	//	First, get all attributes.
	NamingEnumeration allAttrs = _prefExtAttrs.getAll();
	// Created on each call, so adding or removing elements in the returned Vector does not affect
	// _prefExtAttrs.
	Vector retVec = new Vector();
	
	//	Iterate
	while(allAttrs.hasMore())
	{
	
	// Scans every attribute instead of calling get(attrId), so matching here ignores case whatever
	// the container's own case rule is.
	Attribute tmpAttr = (Attribute)(allAttrs.next());
	
	// Logs at info level once per attribute in the set on every call, plus two lines for each
	// matched value below.
	_log.info("Arr ID is: " + tmpAttr.getID());
	
	// equalsIgnoreCase(null) is false, so a null attrId matches nothing and yields an empty Vector
	// instead of the InvalidAttributesException that getAttrIdVal throws. For example,
	// "OBJECTCLASS" matches the default constructor's "objectclass".
	if(tmpAttr.getID().equalsIgnoreCase(attrId))
	{
	
	_log.info("Match Found!");
	// Values come in the attribute's own order, so the default objectclass yields "top" then
	// "tdsRadiusServerConfiguration"; if several attributes matched ignoring case, all their
	// values would be appended in scan order.
	NamingEnumeration arrVals = tmpAttr.getAll();
	
	//	Iterate thru the values:
	while(arrVals.hasMore())
	{
	
	Object o = arrVals.next();
	// A null value stored in the attribute throws NullPointerException at getClass(), and that
	// exception reaches only the first handler.
	_log.info("Class Type is: " + o.getClass().getName());
	_log.info("Val is: " + o.toString());
	// Each value is stored by its toString form, so a byte[] value appears as its type-and-hash
	// text, not its contents.
	retVec.add((o.toString()));
	
	}
	
	}
	
	}
	
	//	Now, lets return the retVec
	return retVec;
	
	} 
	catch (Exception e) {
	ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
	throw(e);
	}
	
	} 
	catch (NamingException e) {
	ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
	throw(e);
	}
	
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getAttrIdValsJoinPoint);
	} 

}


private static JoinPoint.StaticPart getAttrIdValsJoinPoint;


/**
 * Returns a new set holding only those requested attributes that exist, and only for the empty
 * name; getAttributes(Name, String[]) arrives here as well.
 */
public Attributes getAttributes(String name,String[] attrIds) throws NamingException
{

	try { 
	AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getAttributesStringArrayJoinPoint);
	
	try {
	
	try {
	// The name check comes before attrIds is read, so a non-empty name fails with
	// NameNotFoundException even when attrIds is null.
	if(!name.equals(""))
	{
	throw(new NameNotFoundException());
	} 
	
	// The result is case-insensitive regardless of how _prefExtAttrs was built.
	Attributes attrs = new BasicAttributes(true);
	
	// A null attrIds throws NullPointerException here, while an empty array returns an empty set.
	for(int i = 0 ; i < attrIds.length ; i++)
	{
	
	// IDs with no attribute are skipped without error: with the default constructor, {"cn", "foo"}
	// returns a set holding only cn.
	Attribute tmpAttr = _prefExtAttrs.get(attrIds[i]);
	
	if(null != tmpAttr)
	{
	// Repeating an ID, or asking for "cn" and "CN" against a case-insensitive set, finds the same
	// attribute twice; the second put replaces the first, so the result holds it once.
	attrs.put(tmpAttr);
	} 
	
	} 
	
	return attrs;
	
	} 
	catch (Exception e) {
	ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
	throw(e);
	}
	
	} 
	catch (NamingException e) {
	ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
	throw(e);
	}
	
	} finally { 
	AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getAttributesStringArrayJoinPoint);
	} 

}


private static JoinPoint.StaticPart getAttributesStringArrayJoinPoint;


	/**
	*		Builds the static join point descriptions handed to
	*		the logging aspect by every method above.
	*/
	private static void initJoinPoints()
	{

		try
		{
			// Must equal this class's fully qualified name; if the class is moved or renamed
			// without updating it, Class.forName throws ClassNotFoundException and class
			// initialization fails through rethrow below.
			String declaringType = "com.torlavex.tds.engine.ldap.jndi.TDSRadiusConfiguration";
			// Every static part made by this Factory is tied to this class; "<Unknown>" is passed
			// where the Factory takes a source file name.
			Factory factory = new Factory("<Unknown>", Class.forName(declaringType));

			// Each entry pairs one field with a method-execution signature made of the name, the
			// declaring type, colon-terminated parameter types, matching argument names, declared
			// exceptions and the return type. This description is the only thing the logging calls
			// are given about which method is running.
			getNameJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getName", declaringType,
					"", "", "", "java.lang.String"), 0);
			getDNJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getDN", declaringType,
					"", "", "", "java.lang.String"), 0);
			getRDNJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getRDN", declaringType,
					"", "", "", "java.lang.String"), 0);
			// Overloads differ only in these parameter-type strings: addAttribute lists two
			// java.lang.String entries, and getAttrIdValDefault further down does the same for its
			// extra default parameter.
			addAttributeJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "addAttribute", declaringType,
					"java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			// The four getAttributes overloads have four fields here, told apart by
			// "java.lang.String:" versus "javax.naming.Name:" and by the array parameter in the
			// last two.
			getAttributesStringJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttributes", declaringType,
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.Attributes"), 0);
			getAttributesNameJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttributes", declaringType,
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.Attributes"), 0);
			getAttrIdValJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttrIdVal", declaringType,
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.String"), 0);
			getAttrIdValDefaultJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttrIdVal", declaringType,
					"java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "java.lang.String"), 0);
			getAttrIdValsJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttrIdVals", declaringType,
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.util.Vector"), 0);
			// Array parameters use the Class.getName form, so String[] is written
			// "[Ljava.lang.String;", and the trailing colon is still the separator.
			getAttributesStringArrayJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttributes", declaringType,
					"java.lang.String:[Ljava.lang.String;:", "arg0:arg1:", "javax.naming.NamingException:",
					"javax.naming.directory.Attributes"), 0);
			getAttributesNameArrayJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttributes", declaringType,
					"javax.naming.Name:[Ljava.lang.String;:", "arg0:arg1:", "javax.naming.NamingException:",
					"javax.naming.directory.Attributes"), 0);
			// Methods without parameters or declared exceptions leave those strings empty, as
			// toString does; close and getEnvironment have empty parameter strings but still list
			// NamingException.
			toStringJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "toString", declaringType,
					"", "", "", "java.lang.String"), 0);
			bindNameObjectAttrsJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "bind", declaringType,
					"javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			bindStringObjectAttrsJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "bind", declaringType,
					"java.lang.String:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			createSubcontextNameAttrsJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "createSubcontext", declaringType,
					"javax.naming.Name:javax.naming.directory.Attributes:", "arg0:arg1:",
					"javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			createSubcontextStringAttrsJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "createSubcontext", declaringType,
					"java.lang.String:javax.naming.directory.Attributes:", "arg0:arg1:",
					"javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			getSchemaNameJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getSchema", declaringType,
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			getSchemaStringJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getSchema", declaringType,
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			getSchemaClassDefinitionNameJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getSchemaClassDefinition", declaringType,
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			getSchemaClassDefinitionStringJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getSchemaClassDefinition", declaringType,
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			modifyAttributesNameJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "modifyAttributes", declaringType,
					"javax.naming.Name:[Ljavax.naming.directory.ModificationItem;:", "arg0:arg1:",
					"javax.naming.NamingException:", "void"), 0);
			modifyAttributesStringJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "modifyAttributes", declaringType,
					"java.lang.String:[Ljavax.naming.directory.ModificationItem;:", "arg0:arg1:",
					"javax.naming.NamingException:", "void"), 0);
			modifyAttributesNameIntJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "modifyAttributes", declaringType,
					"javax.naming.Name:int:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			modifyAttributesStringIntJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "modifyAttributes", declaringType,
					"java.lang.String:int:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			rebindNameObjectAttrsJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rebind", declaringType,
					"javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			rebindStringObjectAttrsJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rebind", declaringType,
					"java.lang.String:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			searchNameAttrsJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", declaringType,
					"javax.naming.Name:javax.naming.directory.Attributes:", "arg0:arg1:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			searchStringAttrsJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", declaringType,
					"java.lang.String:javax.naming.directory.Attributes:", "arg0:arg1:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			searchNameAttrsStringsJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", declaringType,
					"javax.naming.Name:javax.naming.directory.Attributes:[Ljava.lang.String;:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			searchStringAttrsStringsJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", declaringType,
					"java.lang.String:javax.naming.directory.Attributes:[Ljava.lang.String;:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			searchNameStringControlsJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", declaringType,
					"javax.naming.Name:java.lang.String:javax.naming.directory.SearchControls:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			searchStringStringControlsJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", declaringType,
					"java.lang.String:java.lang.String:javax.naming.directory.SearchControls:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			searchNameStringObjectsControlsJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", declaringType,
					"javax.naming.Name:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls:",
					"arg0:arg1:arg2:arg3:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			searchStringStringObjectsControlsJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", declaringType,
					"java.lang.String:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls:",
					"arg0:arg1:arg2:arg3:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			addToEnvironmentJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "addToEnvironment", declaringType,
					"java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			bindNameObjectJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "bind", declaringType,
					"javax.naming.Name:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			bindStringObjectJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "bind", declaringType,
					"java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			closeJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "close", declaringType,
					"", "", "javax.naming.NamingException:", "void"), 0);
			composeNameNamesJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "composeName", declaringType,
					"javax.naming.Name:javax.naming.Name:", "arg0:arg1:", "javax.naming.NamingException:", "javax.naming.Name"), 0);
			composeNameStringsJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "composeName", declaringType,
					"java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "java.lang.String"), 0);
			createSubcontextNameJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "createSubcontext", declaringType,
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.Context"), 0);
			createSubcontextStringJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "createSubcontext", declaringType,
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.Context"), 0);
			destroySubcontextNameJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "destroySubcontext", declaringType,
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			destroySubcontextStringJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "destroySubcontext", declaringType,
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			getEnvironmentJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getEnvironment", declaringType,
					"", "", "javax.naming.NamingException:", "java.util.Hashtable"), 0);
			getNameInNamespaceJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getNameInNamespace", declaringType,
					"", "", "javax.naming.NamingException:", "java.lang.String"), 0);
			getNameParserNameJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getNameParser", declaringType,
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.NameParser"), 0);
			getNameParserStringJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getNameParser", declaringType,
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.NameParser"), 0);
			listNameJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "list", declaringType,
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			listStringJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "list", declaringType,
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			listBindingsNameJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "listBindings", declaringType,
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			listBindingsStringJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "listBindings", declaringType,
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			lookupNameJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "lookup", declaringType,
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			lookupStringJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "lookup", declaringType,
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			lookupLinkNameJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "lookupLink", declaringType,
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			lookupLinkStringJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "lookupLink", declaringType,
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			rebindNameObjectJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rebind", declaringType,
					"javax.naming.Name:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			rebindStringObjectJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rebind", declaringType,
					"java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			removeFromEnvironmentJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "removeFromEnvironment", declaringType,
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			renameNameJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rename", declaringType,
					"javax.naming.Name:javax.naming.Name:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			renameStringJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rename", declaringType,
					"java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			unbindNameJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "unbind", declaringType,
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			// This is the last assignment; each JoinPoint.StaticPart field declared in the class
			// is set once in this block, so a newly added logged method needs a line here too.
			unbindStringJoinPoint = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "unbind", declaringType,
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "void"), 0);
		}
		catch (Throwable thrown)
		{
			// Any failure, checked or not, leaves the static initializer through rethrow; the JVM
			// then fails class initialization, so the class cannot be used at all rather than
			// running with null join points.
			throw rethrow(thrown);
		}

	}


	/**
	*		Rethrows any throwable unchanged without declaring it.
	*/
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{

		// The cast to T is erased at runtime, so no ClassCastException occurs, and a checked
		// exception such as ClassNotFoundException is thrown although no throws clause declares
		// it. The RuntimeException return type is never produced; it only lets the caller write
		// "throw rethrow(...)" so the compiler treats that line as ending the block.
		throw (T) thrown;

	}


}
