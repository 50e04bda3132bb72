/*
 * Keeps one directory entry's attributes in memory and answers directory-context calls from that
 * set. An entry starts either from a cn, with objectclass top and synergyPersonExt, or from a
 * clone of given Attributes. After that, addAttribute changes the set, while getAttributes,
 * getAttrIdVal and getAttrIdVals read it. setDN must come before getDN or toString, or they return
 * null. Every public method runs between AspectLibLogging before and after calls, keyed by a
 * static join point that initJoinPoints builds at class load, and methods that can fail pass each
 * exception to ExceptionHandlingAspect before rethrowing it.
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

//
//  Ensure that this class file is placed in the same package as the interface classes.
//
public class TDSPreferenceExtension extends TDSObject implements TDSDirObject
{
	/**
	 * The entry's attributes. The name constructor builds this set with case-insensitive IDs,
	 * while the Attributes constructor keeps whatever clone() returns. Every read and every
	 * addAttribute goes through this one set.
	 */
	private Attributes _prefExtAttrs = null;
	/**
	 * The cn value, fixed at construction. getName and getRDN both return it, and
	 * addAttribute("cn", ...) changes the set but leaves this field as it was.
	 */
	private String _cn = null;
	/**
	 * Null until setDN is called; nothing in this class derives it from _cn or from the
	 * attributes.
	 */
	private String _dn = null;
	/**
	 * A plain flag read and written only through getEnabled and setEnabled; both constructors
	 * start it false.
	 */
	private boolean _enabled = false;
	/**
	 * One static part per public method, each handed to that method's before and after calls.
	 * Overloads get separate fields, e.g. jpGetAttributesStr and jpGetAttributesName. All of them
	 * are assigned in initJoinPoints.
	 */
	private static JoinPoint.StaticPart jpGetName;
	private static JoinPoint.StaticPart jpSetDN;
	private static JoinPoint.StaticPart jpGetDN;
	private static JoinPoint.StaticPart jpGetRDN;
	private static JoinPoint.StaticPart jpAddAttribute;
	private static JoinPoint.StaticPart jpGetAttributesStr;
	private static JoinPoint.StaticPart jpGetAttributesName;
	private static JoinPoint.StaticPart jpGetAttrIdVal;
	private static JoinPoint.StaticPart jpGetAttrIdValDefault;
	private static JoinPoint.StaticPart jpGetAttrIdVals;
	private static JoinPoint.StaticPart jpGetAttributesStrIds;
	private static JoinPoint.StaticPart jpGetAttributesNameIds;
	private static JoinPoint.StaticPart jpToString;
	private static JoinPoint.StaticPart jpSetEnabled;
	private static JoinPoint.StaticPart jpGetEnabled;
	private static JoinPoint.StaticPart jpBindNameObjAttrs;
	private static JoinPoint.StaticPart jpBindStrObjAttrs;
	private static JoinPoint.StaticPart jpCreateSubcontextNameAttrs;
	private static JoinPoint.StaticPart jpCreateSubcontextStrAttrs;
	private static JoinPoint.StaticPart jpGetSchemaName;
	private static JoinPoint.StaticPart jpGetSchemaStr;
	private static JoinPoint.StaticPart jpGetSchemaClassDefName;
	private static JoinPoint.StaticPart jpGetSchemaClassDefStr;
	private static JoinPoint.StaticPart jpModifyAttrsName;
	private static JoinPoint.StaticPart jpModifyAttrsStr;
	private static JoinPoint.StaticPart jpModifyAttrsNameInt;
	private static JoinPoint.StaticPart jpModifyAttrsStrInt;
	private static JoinPoint.StaticPart jpRebindNameObjAttrs;
	private static JoinPoint.StaticPart jpRebindStrObjAttrs;
	private static JoinPoint.StaticPart jpSearchNameAttrs;
	private static JoinPoint.StaticPart jpSearchStrAttrs;
	private static JoinPoint.StaticPart jpSearchNameAttrsIds;
	private static JoinPoint.StaticPart jpSearchStrAttrsIds;
	private static JoinPoint.StaticPart jpSearchNameFilterCtls;
	private static JoinPoint.StaticPart jpSearchStrFilterCtls;
	private static JoinPoint.StaticPart jpSearchNameFilterArgs;
	private static JoinPoint.StaticPart jpSearchStrFilterArgs;
	private static JoinPoint.StaticPart jpAddToEnvironment;
	private static JoinPoint.StaticPart jpBindNameObj;
	private static JoinPoint.StaticPart jpBindStrObj;
	private static JoinPoint.StaticPart jpClose;
	private static JoinPoint.StaticPart jpComposeNameNames;
	private static JoinPoint.StaticPart jpComposeNameStrs;
	private static JoinPoint.StaticPart jpCreateSubcontextName;
	private static JoinPoint.StaticPart jpCreateSubcontextStr;
	private static JoinPoint.StaticPart jpDestroySubcontextName;
	private static JoinPoint.StaticPart jpDestroySubcontextStr;
	private static JoinPoint.StaticPart jpGetEnvironment;
	private static JoinPoint.StaticPart jpGetNameInNamespace;
	private static JoinPoint.StaticPart jpGetNameParserName;
	private static JoinPoint.StaticPart jpGetNameParserStr;
	private static JoinPoint.StaticPart jpListName;
	private static JoinPoint.StaticPart jpListStr;
	private static JoinPoint.StaticPart jpListBindingsName;
	private static JoinPoint.StaticPart jpListBindingsStr;
	private static JoinPoint.StaticPart jpLookupName;
	private static JoinPoint.StaticPart jpLookupStr;
	private static JoinPoint.StaticPart jpLookupLinkName;
	private static JoinPoint.StaticPart jpLookupLinkStr;
	private static JoinPoint.StaticPart jpRebindNameObj;
	private static JoinPoint.StaticPart jpRebindStrObj;
	private static JoinPoint.StaticPart jpRemoveFromEnvironment;
	private static JoinPoint.StaticPart jpRenameNames;
	private static JoinPoint.StaticPart jpRenameStrs;
	private static JoinPoint.StaticPart jpUnbindName;
	private static JoinPoint.StaticPart jpUnbindStr;

	/**
	 * Class initialization runs this before any constructor or method, so every jp field is set by
	 * the time the first before call reads it. If initJoinPoints throws, the class fails to
	 * initialize.
	 */
	static 
	{
		initJoinPoints();
	}

	
	/**
	 * Builds a fresh entry from a cn alone. BasicAttributes(true) makes attribute IDs match
	 * case-insensitively, so getAttrIdVal("CN") later finds the cn stored here. Neither
	 * constructor runs the before or after calls.
	 */
	public TDSPreferenceExtension(String name)
	{
		_cn = name;
		_prefExtAttrs = new BasicAttributes( true );
		
		// objectclass gets two values, so getAttrIdVal("objectclass") returns just one of them
		// through Attribute.get(), while getAttrIdVals("objectclass") returns both.
		Attribute objClass = new BasicAttribute( "objectclass" );
		objClass.add( "top" );
		objClass.add( "synergyPersonExt" );
		_prefExtAttrs.put( objClass );
		// put(String, Object) wraps the name in a new single-valued cn attribute and replaces any
		// cn already in the set.
		_prefExtAttrs.put( "cn" , _cn );

		_enabled = false;

	}

	/**
	 * Rebuilds an entry from attributes read elsewhere. Whether IDs match ignoring case depends on
	 * the set passed in, not on this class.
	 */
	public TDSPreferenceExtension( Attributes attrs ) throws NamingException
	{
		// Checked before clone() so that a null argument gives InvalidAttributesException rather
		// than a NullPointerException from attrs.clone().
		if ( null == attrs )
		{
			//
			//	Invalid Attributes exception...
			//
			throw ( new InvalidAttributesException( "NULL attributes Preference Ext objects" ) );
		}

		// Keeps the result of clone() rather than attrs itself, and the cn on the next line is
		// read from that clone.
		_prefExtAttrs = (Attributes)attrs.clone();
		// The set must hold a cn whose get() returns a String. A missing cn makes get("cn") return
		// null, and the chained get() then throws NullPointerException; a non-String value throws
		// ClassCastException.
		_cn = (String)(_prefExtAttrs.get( "cn" ).get());
		_enabled = false;
	}

	/**
	 * Returns the cn given at construction, the same value as getRDN.
	 */
	public String getName()
	{
		try {
			// The before call comes first, then the body; the finally makes sure the matching
			// after call runs even if the body throws.
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetName);
			return _cn;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetName);
			}
	}

	/**
	 * Stores the DN as given, null included, with no check against _cn. getDN and toString return
	 * it.
	 */
	public void setDN( String dn )
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSetDN);
			_dn = dn;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSetDN);
			}
	}

	@Override
	public String getDN()
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetDN);
			return (_dn);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetDN);
			}
	}

	/**
	 * Returns the bare cn value, not a "cn=..." string: an entry built with "pref1" returns
	 * "pref1".
	 */
	public String getRDN()
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetRDN);
			return _cn;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetRDN);
			}
	}
	
	/**
	 * Adds or replaces one single-valued attribute. Attributes.put replaces any attribute with the
	 * same ID, so addAttribute("mail","a") followed by addAttribute("mail","b") leaves mail
	 * holding only b. In a set built by the name constructor, "Mail" replaces "mail" as well.
	 */
	@Override
	public void addAttribute( String attrID, String attrVal ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpAddAttribute);
			try {
				// Never taken; lets the NamingException handler below compile.
				if ( false )
				{
					throw (NamingException) null;
				}
				// An unchecked exception reaches only the first ExceptionHandlingAspect call. A
				// NamingException passes through both: first in this inner catch, then in the
				// outer one, before it leaves the method.
				try {
					if ( (null == attrID) || (null == attrVal) )
					{
						// _log is not declared in this class. This message is the only sign that a
						// null ID or a null value was skipped rather than thrown.
						_log.info( "Returning from addAttribute" );
						// The finally block still runs the after call on this early return.
						return;
					}
					
					// The value is stored as a String; getAttrIdVal later hands it back as Object.
					_prefExtAttrs.put( attrID, attrVal );
					}
				catch (Exception exc) {
					// Rethrowing exc as Exception still compiles. The try body can only throw
					// NamingException or unchecked exceptions, so the method's throws clause still
					// holds.
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exc);
					throw exc;
					}
				}
			catch (NamingException e) {
				// This second call sees only NamingException, which has already passed through the
				// first call.
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
				}
			}
		finally {
			// Runs on every exit: a normal return, the early return or an exception.
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpAddAttribute);
			}
	}
	
	/**
	 * Answers only for this entry itself. A null name throws NullPointerException from
	 * name.equals. The caller gets a clone of the set rather than _prefExtAttrs itself.
	 */
	@Override
	public Attributes getAttributes( String name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttributesStr);
			try {
				try {
					// Only "" passes. For example, getAttributes("cn=x") throws
					// NameNotFoundException even when the cn is x.
					if ( !name.equals( "" ) )
					{
						throw ( new NameNotFoundException() );
					}
					else
						return( (Attributes)(_prefExtAttrs.clone()));
				}
				catch (Exception exc) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exc);
					throw exc;
					}
			}
			catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
				}
		}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttributesStr);
			}
	}
	
	/**
	 * Forwards name.toString() to the String form, so only a Name whose string form is empty is
	 * accepted. The String form runs its own before, after and exception calls inside this
	 * method's, so one failed lookup reaches the ExceptionHandlingAspect calls up to four times in
	 * all.
	 */
	@Override
	public Attributes getAttributes( Name name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttributesName);
			try {
				try {
					return(getAttributes( name.toString() ));
					}
				catch (Exception exc) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exc);
					throw exc;
					}
				}
			catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
				}
		}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttributesName);
			}
	}
	
	/**
	 * Returns one value of the named attribute through Attribute.get(), or null when the set has
	 * no attribute with that ID.
	 */
	public Object getAttrIdVal( String attrID ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttrIdVal);
			try {
				try {
					// Null IDs are rejected here with InvalidAttributesException, which also
					// passes through both exception calls. addAttribute, by contrast, returns
					// quietly on a null ID.
					if ( null == attrID )
					{
						_log.info( "Null Attribute ID." );
						throw ( new InvalidAttributesException( "NULL Attribute ID." ) );
					}
					
					// Looks the attribute up twice, once to test it and once to read it. In an
					// ignore-case set, IDs that differ only in case find the same attribute.
					if ( null != _prefExtAttrs.get( attrID ))
						return( _prefExtAttrs.get( attrID ).get() );
					else
						return( null );
				}
				catch (Exception exc) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exc);
					throw exc;
					}
			}
			catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
				}
		}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttrIdVal);
			}
	}

	/**
	 * Uses the same lookup as the one-argument form but falls back to defaultVal when the ID is
	 * absent. A present attribute returns its own value, which may be any Object, hence the Object
	 * return. E.g. getAttrIdVal("mail", "none") returns "none" on a new entry built from a cn,
	 * whose set holds only objectclass and cn.
	 */
	public Object getAttrIdVal( String attrID, String defaultVal ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttrIdValDefault);
			try {
				try {
					// The null check comes before the default, so a null ID throws even when
					// defaultVal is given.
					if ( null == attrID )
					{
						_log.info( "Null Attribute ID." );
						throw ( new InvalidAttributesException( "NULL Attribute ID." ) );
					}
					
					if ( null == _prefExtAttrs.get( attrID ))
					{
						return( defaultVal );
					}
					else 
					{
						return( _prefExtAttrs.get( attrID ).get() );
					}
				}
				catch (Exception exc) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exc);
					throw exc;
					}
			}
			catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
				}
		}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttrIdValDefault);
			}
	}

	
	/**
	 * Collects every value of every attribute whose ID equals attrID ignoring case, each turned
	 * into its toString(). It scans all attributes rather than doing a keyed get, so the match
	 * ignores case even for a case-sensitive set given to the Attributes constructor; such a set
	 * holding both mail and Mail contributes the values of both. A null or absent ID yields an
	 * empty Vector.
	 */
	public Vector<String> getAttrIdVals( String attrID ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttrIdVals);
			try {
				try {
					// Retrieve all attributes from the Directory Entry
					NamingEnumeration nEnum = _prefExtAttrs.getAll();
		
					// Every element added below is the toString() of a value, so the
					// Vector<String> return holds only Strings.
					Vector chValues = new Vector<String>();
		
					// hasMore() and next() may throw NamingException, which then leaves through
					// both exception calls.
					while ( nEnum.hasMore() )
					{
						Attribute attr = (Attribute)nEnum.next();
						_log.info( "Arr ID is: "+attr.getID() );
			
						// On a new entry built from a cn, attrID "objectClass" matches the
						// objectclass attribute and the inner loop adds its two values, while
						// attrID "cn" adds the single cn value.
						if ( attr.getID().equalsIgnoreCase( attrID ) )
						{
							_log.info( "Match Found!" );
							
							// Walks this attribute's values; an attribute with no values adds
							// nothing.
							NamingEnumeration valEnum = attr.getAll();
							
							while ( valEnum.hasMore() )
							{
								Object currentValue = valEnum.next();
								_log.info( "Class Type is: "+currentValue.getClass().getName() );
								_log.info( "Val is: "+currentValue.toString() );
								
								// Values of any type are turned into text here instead of being
								// cast.
								chValues.add( currentValue.toString() );
							}
						}
					}
					
					return( chValues );
				}
				catch (Exception exc) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exc);
					throw exc;
					}
			}
			catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
				}
		}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttrIdVals);
			}
	}

	/**
	 * Builds a new ignore-case set that holds only the requested attributes found on this entry.
	 * IDs that are not present are skipped without error, so {"cn","mail"} on a new entry returns
	 * a set with just cn. A non-empty name throws NameNotFoundException, as in the one-argument
	 * form.
	 */
	@Override
	public Attributes getAttributes( String name, String[] attrIDs ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttributesStrIds);
			try {
				try {
					if ( !name.equals( "" ) )
					{
						throw ( new NameNotFoundException() );
					}
					else
					{
						Attributes retVal = new BasicAttributes( true );
						Attribute attr = null;
						
						// A null attrIDs array throws NullPointerException at its length, and an
						// empty array skips the loop and returns an empty set.
						for ( int i=0; i < attrIDs.length; i++ )
						{
							// Find each attribute and add it to the return value
							attr = _prefExtAttrs.get(attrIDs[i]);
			   
							if ( attr != null )
							{
								// Puts the Attribute object that _prefExtAttrs.get returned, not a
								// clone. A duplicate ID in attrIDs puts the same attribute again,
								// replacing the earlier entry, so it appears once.
								retVal.put(attr);
							}
						}
					
						return( retVal );
					}
				}
				catch (Exception exc) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exc);
					throw exc;
					}
			}
			catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
				}
		}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttributesStrIds);
			}
	}
	
	/**
	 * Converts the Name with toString() and defers to the String form, so the empty-name rule and
	 * the skipping of absent IDs are the same as there.
	 */
	@Override
	public Attributes getAttributes( Name name, String[] attrIDs ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttributesNameIds);
			try {
				try {
					return( getAttributes( name.toString(), attrIDs ) );
				}
				catch (Exception exc) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(exc);
					throw exc;
					}
			}
			catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
				}
		}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttributesNameIds);
			}
	}
	
	/**
	 * Returns the DN from setDN, or null before setDN is called. The call goes through getDN, so
	 * getDN's before and after calls run nested inside this method's.
	 */
	@Override
	public String toString()
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpToString);
			return( getDN() );
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpToString);
			}
	}

	/**
	 * Only sets the flag; besides getEnabled, nothing in this class reads it.
	 */
	public void setEnabled( boolean enabled ) 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSetEnabled);
			_enabled = enabled;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSetEnabled);
			}
	}
		
	public boolean getEnabled()
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetEnabled);
			return _enabled;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetEnabled);
			}
	}

	/**
	 * Returns without binding anything or reading its arguments; only the before and after calls
	 * run. Every other void override below (bind, rebind, modifyAttributes, destroySubcontext,
	 * rename, unbind and close) does the same.
	 */
	@Override
	public void bind( Name name, Object obj, Attributes attrs ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpBindNameObjAttrs);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpBindNameObjAttrs);
			}
	}
	
	@Override
	public void bind( String name, Object obj, Attributes attrs ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpBindStrObjAttrs);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpBindStrObjAttrs);
			}
	}
	
	/**
	 * Returns null without creating anything. The other createSubcontext, getSchema,
	 * getSchemaClassDefinition, search, addToEnvironment, composeName, getEnvironment,
	 * getNameInNamespace, getNameParser, list, listBindings, lookup, lookupLink and
	 * removeFromEnvironment overrides likewise return null after the before and after calls, so
	 * callers must handle a null result.
	 */
	@Override
	public DirContext createSubcontext( Name name, Attributes attrs ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpCreateSubcontextNameAttrs);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpCreateSubcontextNameAttrs);
			}
	}
	
	@Override
	public DirContext createSubcontext( String name, Attributes attrs ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpCreateSubcontextStrAttrs);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpCreateSubcontextStrAttrs);
			}
	}
	
	@Override
	public DirContext getSchema( Name name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetSchemaName);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetSchemaName);
			}
	}
	
	@Override
	public DirContext getSchema( String name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetSchemaStr);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetSchemaStr);
			}
	}
	
	@Override
	public DirContext getSchemaClassDefinition( Name name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetSchemaClassDefName);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetSchemaClassDefName);
			}
	}
	
	@Override
	public DirContext getSchemaClassDefinition( String name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetSchemaClassDefStr);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetSchemaClassDefStr);
			}
	}
	
	@Override
	public void modifyAttributes( Name name, ModificationItem[] mods ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpModifyAttrsName);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpModifyAttrsName);
			}
	}
	
	@Override
	public void modifyAttributes( String name, ModificationItem[] mods ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpModifyAttrsStr);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpModifyAttrsStr);
			}
	}
	
	@Override
	public void modifyAttributes( Name name, int mod_op, Attributes attrs ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpModifyAttrsNameInt);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpModifyAttrsNameInt);
			}
	}
	
	@Override
	public void modifyAttributes( String name, int mod_op, Attributes attrs ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpModifyAttrsStrInt);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpModifyAttrsStrInt);
			}
	}
	
	@Override
	public void rebind( Name name, Object obj, Attributes attrs ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRebindNameObjAttrs);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRebindNameObjAttrs);
			}
	}
	
	@Override
	public void rebind( String name, Object obj, Attributes attrs ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRebindStrObjAttrs);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRebindStrObjAttrs);
			}
	}
	
	/**
	 * No search overload matches anything against the held attributes; to read them, callers use
	 * getAttributes with an empty name.
	 */
	@Override
	public NamingEnumeration<SearchResult> search( Name name, Attributes matchingAttributes ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchNameAttrs);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchNameAttrs);
			}
	}
	
	@Override
	public NamingEnumeration<SearchResult> search( String name, Attributes matchingAttributes ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchStrAttrs);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchStrAttrs);
			}
	}
	
	@Override
	public NamingEnumeration<SearchResult> search( Name name, Attributes matchingAttributes, String[] attributesToReturn ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchNameAttrsIds);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchNameAttrsIds);
			}
	}
	
	@Override
	public NamingEnumeration<SearchResult> search( String name, Attributes matchingAttributes, String[] attributesToReturn ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchStrAttrsIds);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchStrAttrsIds);
			}
	}
	
	@Override
	public NamingEnumeration<SearchResult> search( Name name, String filter, SearchControls cons ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchNameFilterCtls);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchNameFilterCtls);
			}
	}
	
	@Override
	public NamingEnumeration<SearchResult> search( String name, String filter, SearchControls cons ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchStrFilterCtls);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchStrFilterCtls);
			}
	}
	
	@Override
	public NamingEnumeration<SearchResult> search( Name name, String filter, Object[] filterArgs, SearchControls cons ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchNameFilterArgs);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchNameFilterArgs);
			}
	}
	
	@Override
	public NamingEnumeration<SearchResult> search( String name, String filter, Object[] filterArgs, SearchControls cons ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchStrFilterArgs);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchStrFilterArgs);
			}
	}
	
	@Override
	public Object addToEnvironment( String propName, Object propVal ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpAddToEnvironment);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpAddToEnvironment);
			}
	}
	
	@Override
	public void bind( Name name, Object obj ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpBindNameObj);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpBindNameObj);
			}
	}
	
	@Override
	public void bind( String name, Object obj ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpBindStrObj);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpBindStrObj);
			}
	}
	
	/**
	 * Leaves the held attributes, cn and DN as they were, so the object still answers
	 * getAttributes after close().
	 */
	@Override
	public void close() throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpClose);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpClose);
			}
	}
	
	@Override
	public Name composeName( Name name, Name prefix ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpComposeNameNames);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpComposeNameNames);
			}
	}
	
	@Override
	public String composeName( String name, String prefix ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpComposeNameStrs);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpComposeNameStrs);
			}
	}
	
	@Override
	public Context createSubcontext( Name name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpCreateSubcontextName);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpCreateSubcontextName);
			}
	}
	
	@Override
	public Context createSubcontext( String name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpCreateSubcontextStr);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpCreateSubcontextStr);
			}
	}
	
	@Override
	public void destroySubcontext( Name name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpDestroySubcontextName);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpDestroySubcontextName);
			}
	}
	
	@Override
	public void destroySubcontext( String name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpDestroySubcontextStr);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpDestroySubcontextStr);
			}
	}
	
	@Override
	public Hashtable<?,?> getEnvironment() throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetEnvironment);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetEnvironment);
			}
	}
	
	@Override
	public String getNameInNamespace() throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetNameInNamespace);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetNameInNamespace);
			}
	}
	
	@Override
	public NameParser getNameParser( Name name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetNameParserName);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetNameParserName);
			}
	}
	
	@Override
	public NameParser getNameParser( String name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetNameParserStr);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetNameParserStr);
			}
	}
	
	@Override
	public NamingEnumeration<NameClassPair> list( Name name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpListName);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpListName);
			}
	}
	
	@Override
	public NamingEnumeration<NameClassPair> list( String name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpListStr);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpListStr);
			}
	}
	
	@Override
	public NamingEnumeration<Binding> listBindings( Name name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpListBindingsName);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpListBindingsName);
			}
	}
	
	@Override
	public NamingEnumeration<Binding> listBindings( String name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpListBindingsStr);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpListBindingsStr);
			}
	}
	
	/**
	 * lookup("") also returns null rather than this object; this entry's data is reached only
	 * through getAttributes and the getAttrIdVal methods.
	 */
	@Override
	public Object lookup( Name name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpLookupName);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpLookupName);
			}
	}
	
	@Override
	public Object lookup( String name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpLookupStr);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpLookupStr);
			}
	}
	
	@Override
	public Object lookupLink( Name name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpLookupLinkName);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpLookupLinkName);
			}
	}
	
	@Override
	public Object lookupLink( String name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpLookupLinkStr);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpLookupLinkStr);
			}
	}
	
	@Override
	public void rebind( Name name, Object obj ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRebindNameObj);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRebindNameObj);
			}
	}
	
	@Override
	public void rebind( String name, Object obj ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRebindStrObj);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRebindStrObj);
			}
	}
	
	@Override
	public Object removeFromEnvironment( String propName ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRemoveFromEnvironment);
			return null;
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRemoveFromEnvironment);
			}
	}
	
	@Override
	public void rename( Name oldName, Name newName ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRenameNames);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRenameNames);
			}
	}
	
	@Override
	public void rename( String oldName, String newName ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRenameStrs);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRenameStrs);
			}
	}
	
	@Override
	public void unbind( Name name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpUnbindName);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpUnbindName);
			}
	}
	
	@Override
	public void unbind( String name ) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpUnbindStr);
			}
		finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpUnbindStr);
			}
	}

	private static void initJoinPoints() {
		try {
			// Class.forName names this class itself, so the Factory describes the same class whose
			// static initializer is running.
			Factory factory = new Factory("<Unknown>", Class.forName("com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension"));
			// Methods with no parameters and no throws clause, such as getName, getDN, getRDN,
			// toString and getEnabled, pass empty strings for the parameter and exception slots.
			jpGetName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getName", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "", "", "", "java.lang.String"), 0);
			jpSetDN = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDN", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:", "arg0:", "", "void"), 0);
			// Array parameters use JVM descriptor form, e.g. "[Ljava.lang.String;" for String[],
			// matching the attrIDs argument of getAttributes(String, String[]).
			jpGetAttributesStrIds = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:[Ljava.lang.String;:", "arg0:arg1:", "javax.naming.NamingException:", "javax.naming.directory.Attributes"), 0);
			jpGetAttributesNameIds = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:[Ljava.lang.String;:", "arg0:arg1:", "javax.naming.NamingException:", "javax.naming.directory.Attributes"), 0);
			jpToString = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toString", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "", "", "", "java.lang.String"), 0);
			jpSetEnabled = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEnabled", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "boolean:", "arg0:", "", "void"), 0);
			jpGetEnabled = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEnabled", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "", "", "", "boolean"), 0);
			// Methods that declare throws NamingException list it in the exceptions slot, followed
			// by a colon like the parameter types.
			jpBindNameObjAttrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "void"), 0);
			jpBindStrObjAttrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "void"), 0);
			jpCreateSubcontextNameAttrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:javax.naming.directory.Attributes:", "arg0:arg1:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			jpCreateSubcontextStrAttrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:javax.naming.directory.Attributes:", "arg0:arg1:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			jpGetSchemaName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSchema", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			jpGetDN = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDN", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "", "", "", "java.lang.String"), 0);
			jpGetSchemaStr = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSchema", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			jpGetSchemaClassDefName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSchemaClassDefinition", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			jpGetSchemaClassDefStr = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSchemaClassDefinition", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			jpModifyAttrsName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:[Ljavax.naming.directory.ModificationItem;:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			jpModifyAttrsStr = factory.makeSJP("method-execution", factory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:[Ljavax.naming.directory.ModificationItem;:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			// The int parameter of modifyAttributes is written as the primitive name "int", just
			// as setEnabled uses "boolean".
			jpModifyAttrsNameInt = factory.makeSJP("method-execution", factory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:int:javax.naming.directory.Attributes:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "void"), 0);
			jpModifyAttrsStrInt = factory.makeSJP("method-execution", factory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:int:javax.naming.directory.Attributes:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "void"), 0);
			jpRebindNameObjAttrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "void"), 0);
			jpRebindStrObjAttrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "void"), 0);
			jpSearchNameAttrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:javax.naming.directory.Attributes:", "arg0:arg1:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			// jpGetRDN is assigned among the search entries. The order of these assignments does
			// not matter, because each field is written once and only read after class
			// initialization finishes.
			jpGetRDN = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRDN", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "", "", "", "java.lang.String"), 0);
			jpSearchStrAttrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:javax.naming.directory.Attributes:", "arg0:arg1:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpSearchNameAttrsIds = factory.makeSJP("method-execution", factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:javax.naming.directory.Attributes:[Ljava.lang.String;:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpSearchStrAttrsIds = factory.makeSJP("method-execution", factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:javax.naming.directory.Attributes:[Ljava.lang.String;:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpSearchNameFilterCtls = factory.makeSJP("method-execution", factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:java.lang.String:javax.naming.directory.SearchControls:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpSearchStrFilterCtls = factory.makeSJP("method-execution", factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:java.lang.String:javax.naming.directory.SearchControls:", "arg0:arg1:arg2:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpSearchNameFilterArgs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls:", "arg0:arg1:arg2:arg3:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpSearchStrFilterArgs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls:", "arg0:arg1:arg2:arg3:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpAddToEnvironment = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addToEnvironment", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			jpBindNameObj = factory.makeSJP("method-execution", factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			jpBindStrObj = factory.makeSJP("method-execution", factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			// addAttribute's entry lists NamingException even though its body only throws it
			// through the rethrows above, because the method declares it.
			jpAddAttribute = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addAttribute", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			jpClose = factory.makeSJP("method-execution", factory.makeMethodSig("1", "close", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "", "", "javax.naming.NamingException:", "void"), 0);
			jpComposeNameNames = factory.makeSJP("method-execution", factory.makeMethodSig("1", "composeName", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:javax.naming.Name:", "arg0:arg1:", "javax.naming.NamingException:", "javax.naming.Name"), 0);
			jpComposeNameStrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "composeName", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "java.lang.String"), 0);
			jpCreateSubcontextName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.Context"), 0);
			jpCreateSubcontextStr = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.Context"), 0);
			jpDestroySubcontextName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "destroySubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			jpDestroySubcontextStr = factory.makeSJP("method-execution", factory.makeMethodSig("1", "destroySubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			jpGetEnvironment = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEnvironment", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "", "", "javax.naming.NamingException:", "java.util.Hashtable"), 0);
			jpGetNameInNamespace = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getNameInNamespace", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "", "", "javax.naming.NamingException:", "java.lang.String"), 0);
			jpGetNameParserName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getNameParser", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.NameParser"), 0);
			jpGetAttributesStr = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.Attributes"), 0);
			jpGetNameParserStr = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getNameParser", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.NameParser"), 0);
			jpListName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "list", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpListStr = factory.makeSJP("method-execution", factory.makeMethodSig("1", "list", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpListBindingsName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "listBindings", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpListBindingsStr = factory.makeSJP("method-execution", factory.makeMethodSig("1", "listBindings", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			jpLookupName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "lookup", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			jpLookupStr = factory.makeSJP("method-execution", factory.makeMethodSig("1", "lookup", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			jpLookupLinkName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "lookupLink", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			jpLookupLinkStr = factory.makeSJP("method-execution", factory.makeMethodSig("1", "lookupLink", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			jpRebindNameObj = factory.makeSJP("method-execution", factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			jpGetAttributesName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.Attributes"), 0);
			jpRebindStrObj = factory.makeSJP("method-execution", factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			jpRemoveFromEnvironment = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeFromEnvironment", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			jpRenameNames = factory.makeSJP("method-execution", factory.makeMethodSig("1", "rename", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:javax.naming.Name:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			jpRenameStrs = factory.makeSJP("method-execution", factory.makeMethodSig("1", "rename", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			jpUnbindName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "unbind", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			jpUnbindStr = factory.makeSJP("method-execution", factory.makeMethodSig("1", "unbind", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			jpGetAttrIdVal = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttrIdVal", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			jpGetAttrIdValDefault = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttrIdVal", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			// getAttrIdVals is recorded with return type java.util.Vector, without its String type
			// argument.
			jpGetAttrIdVals = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAttrIdVals", "com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension", "java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.util.Vector"), 0);
		}
		catch (Throwable th) {
			// sneakyThrow never returns; writing throw in front lets javac treat the catch block
			// as ending here. Any failure, such as ClassNotFoundException from Class.forName,
			// escapes the static initializer, which the JVM reports as
			// ExceptionInInitializerError. Later uses of the class then fail with
			// NoClassDefFoundError.
			throw sneakyThrow(th);
		}
	}

	// Rethrows any Throwable unchanged without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so it never throws ClassCastException, and the
		// Throwable leaves unchanged whether it is checked or not.
		throw (T) thrown;
	}
}
