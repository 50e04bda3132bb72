/*
 * Holds one partition's configuration as a set of directory attributes, offers typed readers and
 * writers over that set, and presents itself as a JNDI DirContext. Both constructors fill
 * partitionAttrs, the only attribute store. The attribute constructor also derives cn, entrydn,
 * the search base type and the isServerEqualToOrAter51 flag from that set, and the flag and type
 * then steer the search base and meta group readers. Most reads go through getAttrIdVal, which
 * decrypts tdsPartitionAdminPassword, while addAttribute encrypts it on write. Apart from
 * getAttributes, the DirContext operations throw OperationNotSupportedException. Each public
 * method reports entry and exit to AspectLibLogging with a static join point built once in
 * initJoinPoints, and each method that declares NamingException passes its exceptions through
 * ExceptionHandlingAspect before rethrowing them.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;
import com.torlavex.tds.crypto.javautil.CryptoUtil;

import java.util.Hashtable;
import java.util.Vector;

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
 * Extends TDSObject, which supplies the _log used below. As a DirContext it answers only for the
 * empty name, which stands for this entry itself; no other name resolves, so there are no children
 * to reach.
 */
public class TDSPartition extends TDSObject implements DirContext
{
	/**
	 * The single store for every attribute of the partition. The cn constructor creates it with
	 * case-insensitive IDs, so "CN" and "cn" address the same attribute, while the attribute
	 * constructor keeps whatever case rule the cloned set has. Setters replace whole attributes in
	 * it, and getAttributeVal and getAttributes(String, String[]) hand out its Attribute objects
	 * themselves rather than copies.
	 */
	private Attributes partitionAttrs = null;
	/**
	 * Copied once at construction, from the cn argument or from the first value of the cn
	 * attribute, and never updated afterwards. Replacing the cn attribute with addAttribute
	 * therefore leaves getName, getDirObjectRDN and toString on the old value.
	 */
	private String cn = "";
	/**
	 * First value of the entrydn attribute when the set given to the attribute constructor has
	 * one; null otherwise, which includes every partition built from a cn.
	 */
	private String entrydn = null;
	/**
	 * Set only through setDN and copied by clone. Neither constructor fills it, so getDN returns
	 * null until setDN is called. It is kept apart from entrydn and from the DN that
	 * getDirObjectRDN builds.
	 */
	private String _dn = null;
	/**
	 * Parsed from rdsPartitionSearchBaseType by the attribute constructor and 0 otherwise.
	 * getPartitionSearchBases treats 1 and 2 as a request for the people or group lists, and every
	 * other value, 0 included, as a request for the single primary suffix.
	 */
	private int _searchBaseType = 0;
	/**
	 * Starts true and becomes false only when the attribute constructor finds no
	 * rdsPartitionSearchBaseType. While it is false, isMetaSchemaConfigured returns false,
	 * getMetaGroupName and getSearchBase return null, and getPartitionSearchBases falls back to
	 * getPartitionSearchBase. A partition built from a cn keeps it true.
	 */
	boolean isServerEqualToOrAter51 = true;
	
	/**
	 * Builds a new partition from its cn alone. The objectclass attribute gets the values top and
	 * tdsPartition, and cn is the only other attribute. The search base type stays 0 and
	 * isServerEqualToOrAter51 stays true, so getPartitionSearchBases on such an object reads
	 * tdsPrimarySearchBaseSuffix, which must be added before that call.
	 */
	public TDSPartition(String cn)
	{
		partitionAttrs = new BasicAttributes(true);
		// An attribute built from its ID alone is unordered, so its two values are kept as a set
		// and a repeated value would be stored once.
		Attribute objclass = new BasicAttribute ("objectclass");
		objclass.add ("top");
		objclass.add ("tdsPartition");
		partitionAttrs.put (objclass);
		// put with a String value creates a one-valued attribute, replacing any cn already present
		// in the new set.
		partitionAttrs.put ("cn", cn);
		this.cn = cn;
		// Repeats the field's initial value; only the attribute constructor sets anything else.
		_searchBaseType=0;
		
	}
	
	/**
	 * Builds a partition from an attribute set, for example one read from the directory. A null
	 * set is rejected with InvalidAttributesException before anything is stored. The set must
	 * contain cn, and the first value of cn, cast to String, becomes the cn field.
	 */
	public TDSPartition(Attributes partitionAttrs) throws NamingException
	{
		if (null == partitionAttrs)
			throw new InvalidAttributesException ("NULL Attributes for User Creation");
	
		// Storing a clone means that adding or removing attributes here does not touch the
		// caller's set, and changes the caller makes to its own set do not reach this partition.
		this.partitionAttrs = (Attributes) partitionAttrs.clone();
		// A set without cn ends in NullPointerException here, and a first value that is not a
		// String ends in ClassCastException; neither is caught by this constructor.
		this.cn = (String)this.partitionAttrs.get ("cn").get();
		
		// Any failure while reading entrydn, such as the attribute being absent, is caught and
		// leaves the field null instead of failing construction.
		try {
			entrydn = (String)this.partitionAttrs.get ("entrydn").get();
		} catch (Exception e) {
			entrydn = null;
		}
		
		// Whether rdsPartitionSearchBaseType is present decides the branches the search base
		// readers take later. If present, its string form is parsed as a decimal integer, so "2"
		// gives type 2 and a non-numeric value throws NumberFormatException out of the
		// constructor. If absent, the flag is cleared and the type stays 0.
		if(this.partitionAttrs.get("rdsPartitionSearchBaseType")==null)
		{
			isServerEqualToOrAter51 = false;			
		}
		else
			_searchBaseType = new Integer(this.partitionAttrs.get("rdsPartitionSearchBaseType").get().toString());
	}
	
	/**
	 * Reads only the first value of "tdslinkedpartition", because getAttrIdVal returns a single
	 * value. When the attribute is absent getAttrIdVal returns null, and the vector is returned
	 * empty.
	 */
	public Vector<String> getLinkedPartitions() throws NamingException {
		try {
			// The before hook receives this method's static join point, and the matching after
			// hook in finally runs whether the method returns or throws. Every method below
			// follows this pairing, each with its own join point field.
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetLinkedPartitions);
			// The inner handler sees every Exception and reports it with the first afterThrowing
			// hook. A NamingException rethrown from there reaches the outer handler and is
			// reported again with the second hook, so naming failures are reported twice and
			// unchecked ones once. The same two-layer shape recurs in each method that declares
			// NamingException.
			try {
				try {
					// lets the NamingException handler below compile
					if (false) {
						throw (NamingException) null;
					}
					// A new vector is made on each call, so callers can change it without
					// affecting the partition.
					Vector<String> linkedPartitionVector = new Vector<String>();
					// getAttrIdVal throws InvalidAttributesException only for a null ID, which the
					// constant ID here rules out. The catch logs the same message as the absent
					// case and still returns the vector.
					try {		
						String linkedPartition = getAttrIdVal("tdslinkedpartition");
						if (null != linkedPartition)
							linkedPartitionVector.add(linkedPartition);
						else
							_log.info(cn + " is not linked to any other partiion");
					} catch (NamingException e) {
						_log.info(cn + " is not linked to any other partiion");
					}
					return linkedPartitionVector;
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetLinkedPartitions);
		}
	}
	
	/**
	 * Returns the partition's priority as an int. The attribute must be present and hold a plain
	 * decimal integer: "3" gives 3. When it is absent, getAttrIdVal returns null, parseInt throws
	 * NumberFormatException, and that exception is reported by the first handler only and rethrown
	 * unchanged, because it is not a NamingException.
	 */
	public int getPartitionPriority() throws NamingException 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetPartitionPriority);
			try {
				try {
					// parseInt also rejects surrounding spaces and signs other than a leading
					// minus, so " 3" fails the same way as an absent value.
					return Integer.parseInt(getAttrIdVal("tdsPartitionPriority"));
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetPartitionPriority);
		}
	}
	
	/**
	 * Despite the name, returns the full DN of this partition's config entry: "cn=<cn>" followed
	 * by the fixed Partitions container suffix. For cn "P1" the result is
	 * "cn=P1,ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com". The cn is appended as is,
	 * with no escaping. The result is never null.
	 */
	public String getDirObjectRDN ()
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetDirObjectRdn);
			// The buffer is local to each call, so calls share no state here. The only input that
			// varies is the cn field, which was fixed at construction.
			StringBuffer buff = new StringBuffer ("");
			buff.append("cn");
			buff.append ("=");
			buff.append (cn);
			buff.append (",");
			buff.append ("ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com");
		
			return buff.toString();
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetDirObjectRdn);
		}
	}

	/**
	 * Stores one single-valued attribute under AttrID, replacing any attribute already held under
	 * that ID. If either argument is null, the method logs and returns without a change. Only the
	 * password ID is transformed before it is stored.
	 */
	public void addAttribute (String AttrID, String AttrVal)
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpAddAttribute);
			if ( null == AttrVal ||  null ==  AttrID )
			{
				_log.info ("Returning from addAttribute");
				return;
			}
			
			// equalsIgnoreCase matches the case-insensitive set built by the cn constructor, so
			// "TDSPARTITIONADMINPASSWORD" is encrypted too. getAttrIdVal applies the same test and
			// decrypts, so a value written here comes back through it as the plain text.
			if(AttrID.equalsIgnoreCase("tdsPartitionAdminPassword"))
			{
				/**
				 * Encrypt the Application password here.
				 */
				AttrVal=CryptoUtil.encrypt(AttrVal);
			}
		
			// put with a String replaces the whole attribute, so calling this twice for one ID
			// keeps only the second value; addAttributeMultipleValues is the way to store several
			// values.
			partitionAttrs.put (AttrID, AttrVal);	
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpAddAttribute);
		}
	}

	/**
	 * Drops the attribute with this ID if present; an absent ID is not an error and leaves the set
	 * unchanged. Null and empty IDs return at once, so no removal is attempted for them.
	 */
	public void removeAttribute (String AttrID) 
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRemoveAttribute);
			if ( AttrID == null || AttrID.isEmpty() ) 
				return;
			
			// Under the cn constructor's case-insensitive set, IDs that differ only in case remove
			// the same attribute.
			partitionAttrs.remove(AttrID);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRemoveAttribute);
		}
	}	

	/**
	 * Replaces the attribute under AttrID with one holding the elements of AttrVal in vector
	 * order. An empty vector stores an attribute with no values rather than removing it. Values
	 * are stored as given; unlike addAttribute, no ID triggers encryption here.
	 */
	public void addAttributeMultipleValues (String AttrID, Vector<String> AttrVal)
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpAddAttributeMultipleValues);
			// An attribute built from an ID alone is unordered, and adding a value it already
			// holds does nothing, so the vector ["a", "b", "a"] stores two values.
			Attribute attrValues = new BasicAttribute (AttrID);
			int i=0;
			while(i<AttrVal.size ())
			{
				attrValues.add(AttrVal.get(i));
				i++;
			}
			// put with an Attribute replaces any attribute of the same ID, so earlier values under
			// AttrID are dropped, not merged.
			partitionAttrs.put (attrValues);	
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpAddAttributeMultipleValues);
		}
	}

	/**
	 * Returns the stored Attribute for attrID, or null when absent. With a BasicAttributes store
	 * the object returned is the one held in the set, so adding values to it changes the
	 * partition. For the password ID it holds the encrypted form, since decryption happens only in
	 * getAttrIdVal.
	 */
	public Attribute getAttributeVal (String attrID)
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttributeVal);
			return partitionAttrs.get (attrID);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttributeVal);
		}
	}
	
	/**
	 * Implements the DirContext read for this entry. Only the empty string names the entry; any
	 * other name throws NameNotFoundException, which as a NamingException is reported by both
	 * handlers. The result is a clone, so adding or removing attributes in it leaves the partition
	 * unchanged, and the password attribute appears in its stored, encrypted form.
	 */
	public Attributes getAttributes (String name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttributesByString);
			try {
				try {
					// This directory entry
					if (!name.equals (""))
						throw new NameNotFoundException();
					
					return (Attributes) partitionAttrs.clone();
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttributesByString);
		}
	}
	
	/**
	 * Converts the Name to its string form and delegates, so only a Name whose string form is
	 * empty succeeds. A failure passes the handlers of both methods, four reports in all for a
	 * NamingException, and both methods' logging hooks run.
	 */
	public Attributes getAttributes(Name name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttributesByName);
			try {
				try {
					return getAttributes (name.toString());
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttributesByName);
		}
	}

	// Escapes the commas inside each attribute value of a DN; a value ends at
	// the last comma before the next '='.
    public String haveSpecialCharacters(String str){
    	try {
    		AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpHaveSpecialCharacters);
	    	// The edits happen in place on this buffer, and every index below refers to its
	    	// current contents, which grow by one character per escaped comma.
	    	StringBuffer modif = new StringBuffer (str);
	    	int startIndex = -1;
	    	int equalsIndex = -1;
	    	int lastCommaIndex = -1;
	    	String stringToReplace = "";
	    	
	    	 if (str != null){
			    	 // iter is moved at the end of each pass, not in the loop header, to the
			    	 // character after the comma that closed the value just handled.
			    	 for (int iter = 0; iter < modif.length();)
			    	 {
			    		startIndex = iter;
			    	    // A segment runs from startIndex to the last comma before the '=' that
			    	    // follows equalsIndex; that comma separates this attribute's value from
			    	    // the next attribute's type.
			    	    equalsIndex = modif.indexOf("=", startIndex); 
			    	    // For "cn=a,b,ou=x", equalsIndex is 2, the next '=' is at 9 and the last
			    	    // comma before it is at 6, so the segment is "cn=a,b".
			    	    lastCommaIndex = modif.lastIndexOf(",", modif.indexOf("=", equalsIndex+1));
			
			    		 stringToReplace = "";
			   	    	 // When no later '=' exists, indexOf gives -1, lastIndexOf with a negative
			   	    	 // start also gives -1, and the segment is the rest of the buffer. Input
			   	    	 // with no '=' at all therefore has every comma escaped: "a,b" becomes
			   	    	 // "a\,b".
			   	    	 if(lastCommaIndex == -1)
			   	    		stringToReplace = modif.substring(startIndex);
			   	    	 else
			   	    	 	stringToReplace = modif.substring(startIndex, lastCommaIndex);
			   	    	 StringBuffer comparision = new StringBuffer();
			   	    	 // Each comma in the segment gets a backslash in front of it and other
			   	    	 // characters are copied unchanged, so a segment without commas is written
			   	    	 // back exactly as it was.
			   	    	 for (int j = 0; j < stringToReplace.length(); j++)
			   	    	 {
			   	    		if(stringToReplace.charAt(j) == ',')
			   	    			comparision.append("\\");
			   	    		comparision.append(stringToReplace.charAt(j));
			   	    	  }
			   	    	 stringToReplace = comparision.toString();
			   	    	 
			   	    	 // The final segment replaces everything up to the end of the buffer, and
			   	    	 // the loop stops here.
			   	    	 if(lastCommaIndex == -1)
			   	    	 {
			   	    		modif.replace(startIndex, modif.length(), stringToReplace);
			   	    		break;
			   	    	 }
			   	    	 // Continuing the example, "cn=a,b" is replaced by "cn=a\,b". The buffer
			   	    	 // becomes "cn=a\,b,ou=x" and the separating comma moves from 6 to 7.
			   	    	 modif.replace(startIndex, lastCommaIndex, stringToReplace);
			   	    
			   	    	 // Recomputed on the edited buffer, the next '=' is at 10 and the comma
			   	    	 // before it at 7, so iter becomes 8. The next pass starts at "ou=x",
			   	    	 // finds no later '=', and ends the loop with the result "cn=a\,b,ou=x".
			   	    	 iter = modif.lastIndexOf(",", modif.indexOf("=", equalsIndex+1)) + 1;
					 }
	    	 }
	    	 // The result is logged on every call, which includes each value that
	    	 // getPartitionSearchBases passes through here.
	    	 _log.info("MODIF " + modif.toString());
	    	 return modif.toString();
    	} finally {
    		AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpHaveSpecialCharacters);
    	}
    }
	
	/**
	 * 
	 * @param attrID
	 * @return String
	 * @throws NamingException
	 */
	
	public String getAttrIdVal (String attrID) throws NamingException
	{
		// Reads the first value of attrID as a String; most typed getters here read through this
		// method or the default-value form. A null ID throws InvalidAttributesException after
		// logging, while an absent attribute gives null rather than an exception. The password ID
		// is decrypted with CryptoUtil, undoing addAttribute. Every other value is returned as
		// stored and must be a String, since any other type fails the cast with
		// ClassCastException.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttrIdValByString);
			try {
				try {
					if (null == attrID)
					{
						_log.info ("Null Attribute ID.");
						throw new InvalidAttributesException ("NULL Attribute ID.");
					}
					// Only the first value is seen, so for a multi-valued attribute such as a
					// search base suffix the other values are ignored here.
					if(null == (partitionAttrs.get (attrID)))
					{
						return null;
					}
					
					if(attrID.equalsIgnoreCase("tdsPartitionAdminPassword"))
					{
						/**
						 * Decrypt the password here.
						 */
						return CryptoUtil.decrypt ((String)partitionAttrs.get (attrID).get());
					}
					else
						return (String) partitionAttrs.get (attrID).get();
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttrIdValByString);
		}
	}
	
	/**
	 * Same lookup as the one-argument form, except that an absent attribute yields defaultValue,
	 * which is returned as given and never decrypted. toString, isSSLEnabled,
	 * isMetaSchemaConfigured and isDomainController use it with a text default, so their parsing
	 * never meets null.
	 */
	public String getAttrIdVal (String attrID, String defaultValue) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttrIdValWithDefault);
			try {
				try {
					if (null == attrID)
					{
						_log.info ("Null Attribute ID.");
						throw new InvalidAttributesException ("NULL Attribute ID.");
					}
							
					// A present attribute wins even if its first value is empty; defaultValue
					// applies only when no attribute with this ID exists.
					if(null == (partitionAttrs.get (attrID)))
					{
						
						return defaultValue;
					}
					
					if(attrID.equalsIgnoreCase("tdsPartitionAdminPassword"))
					{
						/**
						 * Decrypt the password here.
						 */
						return CryptoUtil.decrypt ((String)partitionAttrs.get (attrID).get());
					}
					else
						return (String) partitionAttrs.get (attrID).get();
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttrIdValWithDefault);
		}
	}

	/**
	 * Returns only the requested attributes that exist, in a new set. IDs with no attribute are
	 * skipped, so an empty result means that none matched. As in getAttributes(String), only the
	 * empty name is accepted; any other throws NameNotFoundException.
	 */
	public Attributes getAttributes(String name, String[] attrIDs)
		throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttributesByStringAndIds);
			try {
				try {
					// This directory entry
					if (!name.equals (""))
						throw new NameNotFoundException();
					
					// The result set ignores case in IDs, whatever rule partitionAttrs uses.
					Attributes attrs = new BasicAttributes (true);
					
					for (int i = 0; i < attrIDs.length; i++)
					{
						// The same Attribute objects are placed in the result, so changing their
						// values changes this partition. A repeated ID puts the same attribute
						// again and leaves one entry.
						Attribute attr = partitionAttrs.get (attrIDs[i]);
					
						if (attr != null)
							attrs.put(attr);
					}
					
					return attrs;
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttributesByStringAndIds);
		}
	}

	/**
	 * Delegates with the Name's string form, so the same empty-name rule and the same result
	 * apply; failures are reported by the handlers of both methods.
	 */
	public Attributes getAttributes(Name name, String[] attrIDs)
		throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetAttributesByNameAndIds);
			try {
				try {
					// Get attributes
					return getAttributes(name.toString(), attrIDs);
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetAttributesByNameAndIds);
		}
	}

	/**
	 * Builds a one-line summary from the config DN and five attributes, each defaulting to an
	 * empty string. For cn "P1" with host "h1" and port "389", the text starts "Entry DN:
	 * cn=P1,ou=Partitions" and continues " Hostname: h1 Port: 389 Search Base: ...". The password
	 * is never included.
	 */
	public String toString()
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpToString);
			StringBuffer buff = new StringBuffer ("");
			// Any exception from the reads, such as a value that is not a String, is logged, and
			// the text gathered so far is returned, so an unreadable attribute shortens the
			// summary instead of failing the call.
			try
			{
				// getDirObjectRDN is called twice here, and each call runs its own before and
				// after hooks.
				if (null != getDirObjectRDN())
					buff.append ("Entry DN: " + getDirObjectRDN());
				
				buff.append (" Hostname: " + getAttrIdVal ("tdsHostName",""));
				buff.append (" Port: " + getAttrIdVal ("tdsPortNumber",""));
				buff.append (" Search Base: " + getAttrIdVal ("tdsSearchBaseSuffix",""));
				buff.append (" RDN Attr Name: " + getAttrIdVal ("tdsRDNAttributeName",""));
				buff.append (" SSL Enabled: " + getAttrIdVal ("tdsSSLEnabled",""));
			}
			catch(Exception e)
			{
				_log.info (e.toString());
			}
		
			return buff.toString();
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpToString);
		}
	}
	
	/**
	 * True only when tdsPartitionAllowsBlankPassword holds "on" in any case, such as "ON". An
	 * absent attribute or any other value, "true" included, gives false. setBlankPasswordAllowed
	 * writes exactly "on" or "off", so the pair round-trips.
	 */
	public boolean isBlankPasswordAllowed() throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpIsBlankPasswordAllowed);
			try {
				try {
					String blnkPwd = getAttrIdVal
						("tdsPartitionAllowsBlankPassword");
					
					if (null == blnkPwd)
						return false;
					
					return blnkPwd.equalsIgnoreCase("on") ? true : false;
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpIsBlankPasswordAllowed);
		}
	}
	
	/**
	 * Overwrites the attribute with "on" for true and "off" for false, dropping any earlier
	 * values.
	 */
	public void setBlankPasswordAllowed (boolean isBlankAllowed)
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSetBlankPasswordAllowed);
			String strVal = "off";

			if (true == isBlankAllowed)
				strVal = "on";
			
			partitionAttrs.put ("tdsPartitionAllowsBlankPassword", strVal);
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSetBlankPasswordAllowed);
		}
	}
	
	/**
	 * Boolean.valueOf is true only for "true" ignoring case, so "TRUE" gives true, while "yes",
	 * "1" or an absent attribute, which defaults to "false", give false.
	 */
	public boolean isSSLEnabled() throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpIsSslEnabled);
			try {
				try {
					return Boolean.valueOf
						(getAttrIdVal ("tdsSSLEnabled",
							(new Boolean (false)).toString()));
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpIsSslEnabled);
		}
	}
	
	public void setSSLEnabled (boolean val)
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSetSslEnabled);
			// Stores the text "true" or "false", the same strings isSSLEnabled parses back.
			partitionAttrs.put ("tdsSSLEnabled",
				(new Boolean (val)).toString());
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSetSslEnabled);
		}
	}

	/**
	 * Returns the first value of tdsPrimarySearchBaseSuffix for proxDir 0 through 4 and null for
	 * any other value, such as 5 or -1. All five accepted values give the same suffix, and an
	 * absent attribute also gives null. Unlike getPartitionSearchBases, the value is not escaped.
	 */
	public String primarySearchBase (short proxDir) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpPrimarySearchBase);
			try {
				try {
					return (proxDir == 0 ||
						  proxDir == 1 ||
						  proxDir == 2 ||
						  proxDir == 3 ||
						  proxDir == 4) ?
							getAttrIdVal ("tdsPrimarySearchBaseSuffix") : null;
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpPrimarySearchBase);
		}
	}

	/**
	 * Collects every value of one multi-valued suffix attribute: tdsPeopleSearchBaseSuffix for
	 * proxDir 0, tdsGroupSearchBaseSuffix for 1 through 4, and none for other values. The result
	 * is empty, never null, when the attribute is absent or proxDir is out of range. Values are
	 * read through getAttributeVal, so they are neither decrypted nor escaped.
	 */
	public Vector<String> additionalSearchBases (short proxDir) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpAdditionalSearchBases);
			try {
				try {
					Vector<String> arrList = new Vector<String>();
					
					// Holds whichever attribute proxDir selects, people or group, despite its
					// name.
					Attribute attrPeopleSearchBases = null;
					
					if (proxDir == 0)
						attrPeopleSearchBases = getAttributeVal("tdsPeopleSearchBaseSuffix");
				
					if ( proxDir == 1 ||
						  proxDir == 2 ||
						  proxDir == 3 ||
						  proxDir == 4)
						attrPeopleSearchBases = getAttributeVal("tdsGroupSearchBaseSuffix");

					if (null != attrPeopleSearchBases)
					{
						// The values are enumerated in the attribute's own order and copied
						// through toString, so non-String values end up as their text.
						NamingEnumeration<?> nume = attrPeopleSearchBases.getAll();
					
						while (nume.hasMore())
							arrList.add (nume.next().toString());
					}
					
					return arrList;
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpAdditionalSearchBases);
		}
	}

	/**
	 * Builds a new partition through the attribute constructor from a clone of partitionAttrs,
	 * then copies _dn. The constructor re-derives cn, entrydn, the search base type and
	 * isServerEqualToOrAter51 from the attributes, so a partition built from a cn, which has no
	 * rdsPartitionSearchBaseType, clones with that flag false. A NamingException from the
	 * constructor makes the result null, while unchecked exceptions, such as one for a removed cn,
	 * reach the caller.
	 */
	public Object clone ()
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpClone);
			TDSPartition self = null;
			try
			{
				self = new TDSPartition ((Attributes)partitionAttrs.clone());
				self.setDN (_dn);
			}
			catch (NamingException ne)
			{
				self = null;
			}
			return self;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpClone);
		}
	}
	
	/**
	 * When isServerEqualToOrAter51 is false the answer is false without any read. Otherwise
	 * rdsPartitionIsMetaSchemaConfigured, defaulting to "0", is parsed as an int, and any value
	 * above zero means true: "1" or "2" gives true, "0" or "-1" gives false, and non-numeric text
	 * throws NumberFormatException through the first handler.
	 */
	public boolean isMetaSchemaConfigured()throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpIsMetaSchemaConfigured);
			try {
				try {
					if(isServerEqualToOrAter51)
					{			
						int schemaType = Integer.valueOf(getAttrIdVal ("rdsPartitionIsMetaSchemaConfigured",
												(new Integer (0)).toString()));
						if(schemaType>0)
								return true;
						else
							return false;
					}
					else
						return false;
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpIsMetaSchemaConfigured);
		}
	}
	
	/**
	 * Parses tdsPartitionIsDomainController the same way as isMetaSchemaConfigured but without the
	 * isServerEqualToOrAter51 check. Absent means "0" and false, any positive integer means true,
	 * and non-numeric text throws NumberFormatException.
	 */
	public boolean isDomainController() throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpIsDomainController);
			try {
				try {
					int schemaType = Integer.valueOf(getAttrIdVal ("tdsPartitionIsDomainController",
							(new Integer (0)).toString()));
					if(schemaType>0)
						return true;
					else
						return false;
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpIsDomainController);
		}
	}	
	
	/**
	 * Writes "1" for true and "0" for false, values that isDomainController reads back as true and
	 * false.
	 */
	public void setISDomainController (boolean isDomainController)
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSetIsDomainController);
			int value = 0;
			if(isDomainController)
				value = 1;
			partitionAttrs.put ("tdsPartitionIsDomainController",
				(new Integer (value)).toString());
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSetIsDomainController);
		}
	}
	
	/**
	 * Returns the value last passed to setDN, or null if setDN was never called on this object or
	 * on the object it was cloned from.
	 */
	public String getDN()
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetDn);
			return _dn;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetDn);
		}
	}
	
	/**
	 * Accepts any string, including null, without checking its form; no attribute in
	 * partitionAttrs changes.
	 */
	public void setDN(String dn)
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSetDn);
			_dn = dn;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSetDn);
		}
	}
	
	/**
	 * Returns the first value of tdsPrimarySearchBaseSuffix as text, or an empty string when that
	 * first value is null. The attribute itself must be present. This is the fallback
	 * getPartitionSearchBases uses when isServerEqualToOrAter51 is false, and its result is not
	 * escaped.
	 */
	public String getPartitionSearchBase() throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetPartitionSearchBase);
			try {
				try {
					String searchBase="";
					// get() reads the first value twice, once for the null test and once for the
					// text, so both see the same value.
					searchBase = (partitionAttrs.get ("tdsPrimarySearchBaseSuffix").get()!=null)?
							partitionAttrs.get ("tdsPrimarySearchBaseSuffix").get().toString():"";
							
					return searchBase;
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetPartitionSearchBase);
		}
	}
	
	/**
	 * Returns the search bases for one kind of object, chosen first by _searchBaseType and then by
	 * type. With type 1 or 2 stored, type 0 reads every rdsPeopleSearchBaseSuffix value, types 1
	 * and 4 read every rdsGroupSearchBaseSuffix value, and other types give an empty vector. Any
	 * other stored type gives the first primary suffix value alone. Every value in these branches
	 * goes through haveSpecialCharacters; when isServerEqualToOrAter51 is false, the unescaped
	 * getPartitionSearchBase result is the only element.
	 */
	public Vector<String> getPartitionSearchBases(int type) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetPartitionSearchBases);
			try {
				try {
					Vector<String> searchbases = new Vector<String>();
					
					if(isServerEqualToOrAter51)
					{
						// _searchBaseType is fixed at construction, so the branch taken for one
						// object is the same on every call.
						switch (_searchBaseType) 
						{
						case 1:
						case 2:Attribute attrPeopleSearchBases = null;
							switch (type) {
							// The people suffix attribute must be present whenever this branch is
							// taken, since getAll is called on it directly.
							case 0:attrPeopleSearchBases = partitionAttrs.get ("rdsPeopleSearchBaseSuffix");
								   NamingEnumeration<?> peopleNamingEnum = attrPeopleSearchBases.getAll();
								   while(peopleNamingEnum.hasMore())
								   {
									   // add(0, ...) puts each value in front, so the vector ends
									   // in reverse enumeration order: values "ou=P1,dc=x" then
									   // "ou=P2,dc=x" yield ["ou=P2,dc=x", "ou=P1,dc=x"]. Neither
									   // value changes under escaping, because each comma already
									   // ends a value.
									   searchbases.add(0,haveSpecialCharacters(peopleNamingEnum.next().toString()));
								   }
								   break;
							// Types 4 and 1 read the same group attribute through separate but
							// identical branches, so both give the same list, reversed and escaped
							// the same way.
							case 4:attrPeopleSearchBases = partitionAttrs.get ("rdsGroupSearchBaseSuffix");
							  		NamingEnumeration<?> groupNamingEnum = attrPeopleSearchBases.getAll();					   
							  		while(groupNamingEnum.hasMore())
							  		{
							  			searchbases.add(0,haveSpecialCharacters(groupNamingEnum.next().toString()));
							  		}
							  		break;
							case 1:attrPeopleSearchBases = partitionAttrs.get ("rdsGroupSearchBaseSuffix");
									NamingEnumeration<?> grpNamingEnum = attrPeopleSearchBases.getAll();					   
									while(grpNamingEnum.hasMore())
									{
										searchbases.add(0,haveSpecialCharacters(grpNamingEnum.next().toString()));
									}
									break;
							// Types 2, 3 and any other unlisted value leave the vector empty, even
							// if people or group values exist.
							default:break;
							}
							break;			
						// Stored type 0, and any stored type other than 1 or 2, lands here. The
						// primary suffix must be present, and only its first value is used,
						// escaped. A partition built from a cn always takes this branch.
						default:searchbases.add(0,haveSpecialCharacters(partitionAttrs.get ("tdsPrimarySearchBaseSuffix").get().toString()));
							break;
						}
					}
					else
					{
						// No escaping is applied here, and an element is added even when the
						// result is the empty string.
						searchbases.add(getPartitionSearchBase());
					}
					return searchbases;
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetPartitionSearchBases);
		}
	}
	
	/**
	 * Returns the type fixed at construction. A value of 0 covers three cases: built from a cn,
	 * stored as 0, or absent from the attribute set; only the last also clears
	 * isServerEqualToOrAter51.
	 */
	public int getPartitionSearchBaseType()
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetPartitionSearchBaseType);
			return _searchBaseType;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetPartitionSearchBaseType);
		}
	}

	// **************** "DirContext" methods

	public Object lookup(Name name) throws NamingException
	{
		// Each DirContext operation from here to getNameInNamespace throws
		// OperationNotSupportedException without looking at its arguments, so null or empty names
		// fail the same way. As a NamingException it is reported by both afterThrowing hooks and
		// then reaches the caller, and the logging after hook still runs from finally.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpLookupByName);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpLookupByName);
		}
	}

	/**
	 * String form of lookup; the exception is raised before the name is examined, so even the
	 * empty name, which getAttributes accepts, fails here.
	 */
	public Object lookup(String name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpLookupByString);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpLookupByString);
		}
	}

	/**
	 * Binding objects is refused. Partition data changes only through addAttribute,
	 * addAttributeMultipleValues, removeAttribute and the typed setters.
	 */
	public void bind(Name name, Object obj) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpBindByName);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpBindByName);
		}
	}

	/**
	 * Same refusal for a String name; obj is neither stored nor checked, so a null obj fails the
	 * same way as any other.
	 */
	public void bind(String name, Object obj) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpBindByString);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpBindByString);
		}
	}

	/**
	 * Replacing a binding is refused as well; bind refuses every name, so no binding can exist to
	 * replace.
	 */
	public void rebind(Name name, Object obj) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRebindByName);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRebindByName);
		}
	}

	/**
	 * String form of rebind, with the same exception, the same two handler reports, and the after
	 * hook still run from finally.
	 */
	public void rebind(String name, Object obj) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRebindByString);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRebindByString);
		}
	}

	/**
	 * Removing names is refused. To drop data from the partition, removeAttribute works on
	 * attribute IDs instead of names.
	 */
	public void unbind(Name name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpUnbindByName);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpUnbindByName);
		}
	}

	/**
	 * String form of unbind; the name is ignored and the partition is left unchanged.
	 */
	public void unbind(String name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpUnbindByString);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpUnbindByString);
		}
	}

	/**
	 * Renaming is refused. The entry's name comes from the cn field, fixed at construction, and
	 * getDirObjectRDN derives the config DN from it.
	 */
	public void rename(Name oldName, Name newName) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRenameByName);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRenameByName);
		}
	}

	/**
	 * String form of rename; neither name is parsed, so malformed names fail the same way as
	 * well-formed ones.
	 */
	public void rename(String oldName, String newName) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRenameByString);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRenameByString);
		}
	}

	/**
	 * Listing children is refused. The entry can be read only through getAttributes with an empty
	 * name.
	 */
	public NamingEnumeration list(Name name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpListByName);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpListByName);
		}
	}

	/**
	 * String form of list; it throws for the empty name too, unlike getAttributes.
	 */
	public NamingEnumeration list(String name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpListByString);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpListByString);
		}
	}

	/**
	 * Listing bindings is refused the same way as list; callers get an exception, never an empty
	 * enumeration.
	 */
	public NamingEnumeration listBindings(Name name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpListBindingsByName);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpListBindingsByName);
		}
	}

	/**
	 * String form of listBindings, with the same exception and the same two handler reports.
	 */
	public NamingEnumeration listBindings(String name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpListBindingsByString);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpListBindingsByString);
		}
	}

	/**
	 * Destroying a subcontext is refused, so the partition cannot be removed through this object;
	 * nothing in partitionAttrs changes.
	 */
	public void destroySubcontext(Name name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpDestroySubcontextByName);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpDestroySubcontextByName);
		}
	}

	/**
	 * String form of destroySubcontext; the name is not checked against cn.
	 */
	public void destroySubcontext(String name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpDestroySubcontextByString);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpDestroySubcontextByString);
		}
	}

	/**
	 * Creating a subcontext is refused, since no child entries can be added below this one.
	 */
	public Context createSubcontext(Name name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpCreateSubcontextByName);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpCreateSubcontextByName);
		}
	}

	/**
	 * String form of createSubcontext without attributes, with the same exception.
	 */
	public Context createSubcontext(String name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpCreateSubcontextByString);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpCreateSubcontextByString);
		}
	}

	/**
	 * Following links is refused; the entry holds no bindings, so there is no link to follow.
	 */
	public Object lookupLink(Name name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpLookupLinkByName);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpLookupLinkByName);
		}
	}

	/**
	 * String form of lookupLink, with the same exception for every name, empty included.
	 */
	public Object lookupLink(String name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpLookupLinkByString);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpLookupLinkByString);
		}
	}

	/**
	 * No name parser is provided. Callers that need to split DNs must do so themselves;
	 * haveSpecialCharacters is the only DN handling in this class, and it only escapes commas.
	 */
	public NameParser getNameParser(Name name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetNameParserByName);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetNameParserByName);
		}
	}

	/**
	 * String form of getNameParser, with the same exception.
	 */
	public NameParser getNameParser(String name) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetNameParserByString);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetNameParserByString);
		}
	}

	/**
	 * Joining names is refused; for the config DN of this entry, getDirObjectRDN builds the string
	 * directly from cn.
	 */
	public String composeName(String name, String prefix) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpComposeNameByString);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpComposeNameByString);
		}
	}

	/**
	 * Name form of composeName; neither argument is read, and a null prefix fails the same way.
	 */
	public Name composeName(Name name, Name prefix) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpComposeNameByName);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpComposeNameByName);
		}
	}

	/**
	 * The entry keeps no environment, since its configuration lives in partitionAttrs, so
	 * properties can be neither added nor replaced.
	 */
	public Object addToEnvironment(String propName, Object propVal) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpAddToEnvironment);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpAddToEnvironment);
		}
	}

	public Object removeFromEnvironment(String propName) 
			throws NamingException
	{
		// Removing an environment property is refused the same way, whatever propName holds.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRemoveFromEnvironment);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRemoveFromEnvironment);
		}
	}

	/**
	 * Even reading the environment throws, so generic JNDI code that inspects a context's
	 * environment cannot be pointed at this object.
	 */
	public Hashtable getEnvironment() throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetEnvironment);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetEnvironment);
		}
	}

	/**
	 * close also throws rather than doing nothing, so code that closes every context it is given,
	 * for example in a finally block, must catch OperationNotSupportedException for this type.
	 */
	public void close() throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpClose);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpClose);
		}
	}

	// **************** Directory-specific methods for modifying attributes

	public void modifyAttributes (Name name, int mod_op, Attributes attrs)
			throws NamingException
	{
		// Attribute changes through the DirContext interface are refused whatever mod_op holds;
		// the setters on this class are the only way to change partitionAttrs.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpModifyAttributesByName);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpModifyAttributesByName);
		}
	}
	
	/**
	 * String form with a modification code, also refused; attrs is not applied even in part.
	 */
	public void modifyAttributes (String name,int mod_op,Attributes attrs)
			throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpModifyAttributesByString);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpModifyAttributesByString);
		}
	}

	/**
	 * ModificationItem form, also refused; none of the items is applied, so the set stays exactly
	 * as it was.
	 */
	public void modifyAttributes (Name name, ModificationItem[] mods)
			throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpModifyAttributesByNameWithMods);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpModifyAttributesByNameWithMods);
		}
	}

	/**
	 * String form with ModificationItems, with the same exception and no partial change.
	 */
	public void modifyAttributes (String name, ModificationItem[] mods)
			throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpModifyAttributesByStringWithMods);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpModifyAttributesByStringWithMods);
		}
	}

	// **************** Directory-specific methods for binding with attributes
	
	public void bind(Name name, Object obj, Attributes attrs) 
		throws NamingException
	{
		// Binding with attributes is refused, like plain bind; the given attributes are not merged
		// into partitionAttrs.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpBindByNameWithAttrs);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpBindByNameWithAttrs);
		}
	}
	
	public void bind(String name, Object obj, Attributes attrs)
 		throws NamingException
	{
		// String form of bind with attributes, with the same exception; obj and attrs are ignored.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpBindByStringWithAttrs);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpBindByStringWithAttrs);
		}
	}
	
	public void rebind(Name name, Object obj, Attributes attrs) 
		throws NamingException
	{
		// Rebinding with attributes is refused; to replace attribute values, use addAttribute or
		// addAttributeMultipleValues.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRebindByNameWithAttrs);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRebindByNameWithAttrs);
		}
	}
	
	public void rebind(String name, Object obj, Attributes attrs)
		throws NamingException
	{
		// String form of rebind with attributes, with the same exception and both handler reports.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpRebindByStringWithAttrs);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpRebindByStringWithAttrs);
		}
	}

	// **************** Directory-specific methods for obtaining context
	
	public DirContext createSubcontext (Name name, Attributes partitionAttrs)
			throws NamingException
	{
		// Creating a child entry with attributes is refused. The parameter named partitionAttrs
		// hides the field inside this method, so any change here that meant the field would need
		// this.partitionAttrs.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpCreateSubcontextByNameWithAttrs);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpCreateSubcontextByNameWithAttrs);
		}
	}

	public DirContext createSubcontext (String name, Attributes partitionAttrs)
			throws NamingException
	{
		// String form of createSubcontext with attributes; the same hiding of the field by the
		// parameter applies.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpCreateSubcontextByStringWithAttrs);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpCreateSubcontextByStringWithAttrs);
		}
	}

	public DirContext getSchema (Name name) throws NamingException
	{
		// No schema is exposed; the objectclass values top and tdsPartition that the cn
		// constructor sets are the only schema-like data held.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetSchemaByName);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetSchemaByName);
		}
	}

	public DirContext getSchema (String name) throws NamingException
	{
		// String form of getSchema, with the same exception and reports.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetSchemaByString);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetSchemaByString);
		}
	}

	public DirContext getSchemaClassDefinition (Name name) throws NamingException
	{
		// Class definitions are not available either; callers get the exception, not an empty
		// context.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetSchemaClassDefinitionByName);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetSchemaClassDefinitionByName);
		}
	}

	public DirContext getSchemaClassDefinition (String name) throws NamingException
	{
		// String form of getSchemaClassDefinition, with the same exception.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetSchemaClassDefinitionByString);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetSchemaClassDefinitionByString);
		}
	}

	// **************** Directory-specific methods for searching
	
	public NamingEnumeration search (Name name, Attributes attrs,
		String[] names) throws NamingException
	{
		// Searching is refused in all eight search overloads. To pick attributes by ID, use
		// getAttributes with an empty name and an ID array.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchByNameWithAttrsAndIds);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchByNameWithAttrsAndIds);
		}
	}

	public NamingEnumeration search (String name, Attributes attrs,
		String[] names) throws NamingException
	{
		// String form of the attribute-match search with a return list; none of the arguments is
		// read.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchByStringWithAttrsAndIds);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchByStringWithAttrsAndIds);
		}
	}

	public NamingEnumeration search (Name name, Attributes attrs) 
			throws NamingException
	{
		// Attribute-match search without a return list, also refused.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchByNameWithAttrs);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchByNameWithAttrs);
		}
	}

	public NamingEnumeration search (String name, Attributes attrs) 
			throws NamingException
	{
		// String form of the attribute-match search, with the same exception and both handler
		// reports.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchByStringWithAttrs);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchByStringWithAttrs);
		}
	}

	public NamingEnumeration search (Name name, String filter,
		SearchControls cons) throws NamingException
	{
		// Filter search with SearchControls is refused; the filter is not parsed, so a malformed
		// filter fails the same way as a valid one.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchByNameWithControls);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchByNameWithControls);
		}
	}

	public NamingEnumeration search (String name, String filter,
		SearchControls cons) throws NamingException
	{
		// String form of the filter search, also refused.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchByStringWithControls);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchByStringWithControls);
		}
	}
	
	public NamingEnumeration search (Name name, String filter,
		Object[] filterArgs, SearchControls cons) throws NamingException
	{
		// Filter search with filter arguments is refused; filterArgs is not substituted or
		// checked.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchByNameWithFilterArgs);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchByNameWithFilterArgs);
		}
	}
	
	public NamingEnumeration search (String name, String filter, 
		Object[] filterArgs, SearchControls cons) throws NamingException
	{
		// String form of the filter search with arguments, the last search overload, with the same
		// exception.
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpSearchByStringWithFilterArgs);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpSearchByStringWithFilterArgs);
		}
	}
	
	public String getNameInNamespace() throws NamingException
	{
		try {
			// The entry's full name is not reported through this call; getDirObjectRDN builds the
			// config DN and getDN returns the one set through setDN.
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetNameInNamespace);
			try {
				try {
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
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetNameInNamespace);
		}
	}
	
	/**
	 * Returns the cn captured at construction, not the current cn attribute; getDirObjectRDN
	 * embeds the same value.
	 */
	public String getName()
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetName);
			return cn;
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetName);
		}
	}
	
	/**
	 * Value 0 reads rdsDoorsGroupForUsers and 1 reads rdsDoorsGroupForGroups, first value only.
	 * Any other Value, an absent attribute, or isServerEqualToOrAter51 being false gives null.
	 */
	public String getMetaGroupName(short Value) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetMetaGroupName);
			try {
				try {
					String metaGroupName = null;
					if(isServerEqualToOrAter51)
					{			
						switch (Value) 
						{
						case 0:
							metaGroupName = getAttrIdVal("rdsDoorsGroupForUsers");
							break;
						case 1:
							metaGroupName = getAttrIdVal("rdsDoorsGroupForGroups");
							break;
						default:
							break;
						}				
					}	
					return metaGroupName;
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetMetaGroupName);
		}
	}
	
	/**
	 * Value 0 gives the first rdsPeopleSearchBaseSuffix value and 1 the first
	 * rdsGroupSearchBaseSuffix value, unescaped. Other values, an absent attribute, or a cleared
	 * isServerEqualToOrAter51 give null. getPartitionSearchBases reads every value of the same
	 * attributes instead, escaped and reversed.
	 */
	public String getSearchBase(short Value) throws NamingException
	{
		try {
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(jpGetSearchBase);
			try {
				try {
					String serachbase = null;
					if(isServerEqualToOrAter51)
					{			
						switch (Value) 
						{
						case 0:
							serachbase = getAttrIdVal("rdsPeopleSearchBaseSuffix");
							break;
						case 1:
							serachbase = getAttrIdVal("rdsGroupSearchBaseSuffix");
							break;
						default:
							break;
						}				
					}	
					return serachbase;
				} catch (Exception e) {
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			} catch (NamingException e) {
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		} finally {
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(jpGetSearchBase);
		}
	}
	
	static {
			// Runs when the class is initialized, before any method can use the join point fields.
			// The field declarations below carry no initializer; adding one such as "= null" would
			// run after this block, in textual order, and wipe the values set here.
			initJoinPoints();
		}

	/**
	 * Static description of the getLinkedPartitions execution, passed to the logging hooks on
	 * entry and exit. Like each field in this list, it is assigned once in initJoinPoints and
	 * shared by all instances.
	 */
	private static JoinPoint.StaticPart jpGetLinkedPartitions;

	private static JoinPoint.StaticPart jpGetPartitionPriority;

	private static JoinPoint.StaticPart jpGetDirObjectRdn;

	private static JoinPoint.StaticPart jpAddAttribute;

	private static JoinPoint.StaticPart jpRemoveAttribute;

	private static JoinPoint.StaticPart jpAddAttributeMultipleValues;

	private static JoinPoint.StaticPart jpGetAttributeVal;

	/**
	 * The String and Name overloads of getAttributes each have their own field, so the hooks can
	 * tell the two apart even when one delegates to the other.
	 */
	private static JoinPoint.StaticPart jpGetAttributesByString;

	private static JoinPoint.StaticPart jpGetAttributesByName;

	private static JoinPoint.StaticPart jpHaveSpecialCharacters;

	/**
	 * The two getAttrIdVal overloads likewise get separate fields, keyed by their parameter lists.
	 */
	private static JoinPoint.StaticPart jpGetAttrIdValByString;

	private static JoinPoint.StaticPart jpGetAttrIdValWithDefault;

	private static JoinPoint.StaticPart jpGetAttributesByStringAndIds;

	private static JoinPoint.StaticPart jpGetAttributesByNameAndIds;

	private static JoinPoint.StaticPart jpToString;

	private static JoinPoint.StaticPart jpIsBlankPasswordAllowed;

	private static JoinPoint.StaticPart jpSetBlankPasswordAllowed;

	private static JoinPoint.StaticPart jpIsSslEnabled;

	private static JoinPoint.StaticPart jpSetSslEnabled;

	private static JoinPoint.StaticPart jpPrimarySearchBase;

	private static JoinPoint.StaticPart jpAdditionalSearchBases;

	/**
	 * clone has its own join point, and the constructor it calls has none, so only the clone call
	 * itself is logged.
	 */
	private static JoinPoint.StaticPart jpClone;

	private static JoinPoint.StaticPart jpIsMetaSchemaConfigured;

	private static JoinPoint.StaticPart jpIsDomainController;

	private static JoinPoint.StaticPart jpSetIsDomainController;

	private static JoinPoint.StaticPart jpGetDn;

	private static JoinPoint.StaticPart jpSetDn;

	private static JoinPoint.StaticPart jpGetPartitionSearchBase;

	private static JoinPoint.StaticPart jpGetPartitionSearchBases;

	private static JoinPoint.StaticPart jpGetPartitionSearchBaseType;

	/**
	 * From here on, each DirContext operation has one field per overload, Name and String, even
	 * though every one of them only throws.
	 */
	private static JoinPoint.StaticPart jpLookupByName;

	private static JoinPoint.StaticPart jpLookupByString;

	private static JoinPoint.StaticPart jpBindByName;

	private static JoinPoint.StaticPart jpBindByString;

	private static JoinPoint.StaticPart jpRebindByName;

	private static JoinPoint.StaticPart jpRebindByString;

	private static JoinPoint.StaticPart jpUnbindByName;

	private static JoinPoint.StaticPart jpUnbindByString;

	private static JoinPoint.StaticPart jpRenameByName;

	private static JoinPoint.StaticPart jpRenameByString;

	private static JoinPoint.StaticPart jpListByName;

	private static JoinPoint.StaticPart jpListByString;

	private static JoinPoint.StaticPart jpListBindingsByName;

	private static JoinPoint.StaticPart jpListBindingsByString;

	private static JoinPoint.StaticPart jpDestroySubcontextByName;

	private static JoinPoint.StaticPart jpDestroySubcontextByString;

	private static JoinPoint.StaticPart jpCreateSubcontextByName;

	private static JoinPoint.StaticPart jpCreateSubcontextByString;

	private static JoinPoint.StaticPart jpLookupLinkByName;

	private static JoinPoint.StaticPart jpLookupLinkByString;

	private static JoinPoint.StaticPart jpGetNameParserByName;

	private static JoinPoint.StaticPart jpGetNameParserByString;

	private static JoinPoint.StaticPart jpComposeNameByString;

	private static JoinPoint.StaticPart jpComposeNameByName;

	private static JoinPoint.StaticPart jpAddToEnvironment;

	private static JoinPoint.StaticPart jpRemoveFromEnvironment;

	private static JoinPoint.StaticPart jpGetEnvironment;

	private static JoinPoint.StaticPart jpClose;

	private static JoinPoint.StaticPart jpModifyAttributesByName;

	private static JoinPoint.StaticPart jpModifyAttributesByString;

	private static JoinPoint.StaticPart jpModifyAttributesByNameWithMods;

	private static JoinPoint.StaticPart jpModifyAttributesByStringWithMods;

	private static JoinPoint.StaticPart jpBindByNameWithAttrs;

	private static JoinPoint.StaticPart jpBindByStringWithAttrs;

	private static JoinPoint.StaticPart jpRebindByNameWithAttrs;

	private static JoinPoint.StaticPart jpRebindByStringWithAttrs;

	private static JoinPoint.StaticPart jpCreateSubcontextByNameWithAttrs;

	private static JoinPoint.StaticPart jpCreateSubcontextByStringWithAttrs;

	private static JoinPoint.StaticPart jpGetSchemaByName;

	private static JoinPoint.StaticPart jpGetSchemaByString;

	private static JoinPoint.StaticPart jpGetSchemaClassDefinitionByName;

	private static JoinPoint.StaticPart jpGetSchemaClassDefinitionByString;

	/**
	 * The eight search overloads each need their own field, named by their first parameter type
	 * and the remaining arguments.
	 */
	private static JoinPoint.StaticPart jpSearchByNameWithAttrsAndIds;

	private static JoinPoint.StaticPart jpSearchByStringWithAttrsAndIds;

	private static JoinPoint.StaticPart jpSearchByNameWithAttrs;

	private static JoinPoint.StaticPart jpSearchByStringWithAttrs;

	private static JoinPoint.StaticPart jpSearchByNameWithControls;

	private static JoinPoint.StaticPart jpSearchByStringWithControls;

	private static JoinPoint.StaticPart jpSearchByNameWithFilterArgs;

	private static JoinPoint.StaticPart jpSearchByStringWithFilterArgs;

	private static JoinPoint.StaticPart jpGetNameInNamespace;

	private static JoinPoint.StaticPart jpGetName;

	private static JoinPoint.StaticPart jpGetMetaGroupName;

	private static JoinPoint.StaticPart jpGetSearchBase;

	/**
	 * Creates one Factory for this class and from it one method-execution static part per hooked
	 * method, each described by name, declaring type, parameter types, parameter names, declared
	 * exceptions and return type. Parameter names are the placeholders arg0, arg1 and so on. Each
	 * field declared above is assigned here, in an order unrelated to the declarations.
	 */
	private static void initJoinPoints() {
			try {
				// Class.forName declares the checked ClassNotFoundException, so the call sits
				// inside the Throwable catch below.
				Factory ajc$factory0 = new Factory("<Unknown>",Class.forName("com.torlavex.tds.engine.ldap.jndi.TDSPartition"));

				// Parameter and exception lists are colon-terminated strings and empty for none;
				// getLinkedPartitions takes nothing and declares NamingException. The return type
				// is the raw Vector, without its String parameter.
				jpGetLinkedPartitions = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getLinkedPartitions","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "", "", "javax.naming.NamingException:","java.util.Vector"), 0);

				jpGetPartitionPriority = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getPartitionPriority", "com.torlavex.tds.engine.ldap.jndi.TDSPartition", "", "", "javax.naming.NamingException:","int"), 0);

				// The two getAttrIdVal overloads share a name and differ only in the parameter
				// list, one String against two, which is what keeps their join points apart.
				jpGetAttrIdValByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getAttrIdVal","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "java.lang.String:", "arg0:", "javax.naming.NamingException:","java.lang.String"), 0);

				jpGetAttrIdValWithDefault = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getAttrIdVal","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "java.lang.String:java.lang.String:","arg0:arg1:", "javax.naming.NamingException:","java.lang.String"), 0);

				// Array parameters use the class-name form, "[Ljava.lang.String;" for String[].
				jpGetAttributesByStringAndIds = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getAttributes","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:[Ljava.lang.String;:", "arg0:arg1:","javax.naming.NamingException:","javax.naming.directory.Attributes"), 0);

				jpGetAttributesByNameAndIds = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","getAttributes","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:[Ljava.lang.String;:","arg0:arg1:","javax.naming.NamingException:","javax.naming.directory.Attributes"), 0);

				// toString declares no exceptions, so its exception list is the empty string.
				jpToString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","toString","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "", "", "","java.lang.String"), 0);

				jpIsBlankPasswordAllowed = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","isBlankPasswordAllowed","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "", "", "javax.naming.NamingException:","boolean"), 0);

				jpSetBlankPasswordAllowed = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","setBlankPasswordAllowed","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "boolean:", "arg0:", "","void"), 0);

				jpIsSslEnabled = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","isSSLEnabled","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "", "", "javax.naming.NamingException:","boolean"), 0);

				jpSetSslEnabled = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","setSSLEnabled","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "boolean:", "arg0:", "","void"), 0);

				jpPrimarySearchBase = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","primarySearchBase","com.torlavex.tds.engine.ldap.jndi.TDSPartition","short:","arg0:","javax.naming.NamingException:","java.lang.String"), 0);

				jpGetDirObjectRdn = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getDirObjectRDN","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "", "", "","java.lang.String"), 0);

				jpAdditionalSearchBases = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "additionalSearchBases","com.torlavex.tds.engine.ldap.jndi.TDSPartition","short:", "arg0:","javax.naming.NamingException:","java.util.Vector"), 0);

				jpClone = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "clone","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "", "", "","java.lang.Object"), 0);

				jpIsMetaSchemaConfigured = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","isMetaSchemaConfigured","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "", "", "javax.naming.NamingException:","boolean"), 0);

				jpIsDomainController = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "isDomainController","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "", "", "javax.naming.NamingException:","boolean"), 0);

				jpSetIsDomainController = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "setISDomainController","com.torlavex.tds.engine.ldap.jndi.TDSPartition","boolean:", "arg0:", "","void"), 0);

				jpGetDn = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getDN","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "", "", "","java.lang.String"), 0);

				jpSetDn = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "setDN","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "java.lang.String:", "arg0:", "","void"), 0);

				jpGetPartitionSearchBase = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getPartitionSearchBase","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "", "", "javax.naming.NamingException:","java.lang.String"), 0);

				jpGetPartitionSearchBases = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getPartitionSearchBases","com.torlavex.tds.engine.ldap.jndi.TDSPartition","int:", "arg0:","javax.naming.NamingException:","java.util.Vector"), 0);

				jpGetPartitionSearchBaseType = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getPartitionSearchBaseType","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "", "", "","int"), 0);

				jpAddAttribute = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "addAttribute","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:java.lang.String:", "arg0:arg1:", "","void"), 0);

				jpLookupByName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "lookup","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "javax.naming.Name:","arg0:", "javax.naming.NamingException:","java.lang.Object"), 0);

				jpLookupByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "lookup","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:", "arg0:","javax.naming.NamingException:","java.lang.Object"), 0);

				jpBindByName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "bind","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:java.lang.Object:", "arg0:arg1:","javax.naming.NamingException:","void"), 0);

				jpBindByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "bind","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:java.lang.Object:", "arg0:arg1:","javax.naming.NamingException:","void"), 0);

				jpRebindByName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "rebind","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "javax.naming.Name:java.lang.Object:","arg0:arg1:","javax.naming.NamingException:","void"), 0);

				jpRebindByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "rebind","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:java.lang.Object:", "arg0:arg1:","javax.naming.NamingException:","void"), 0);

				jpUnbindByName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "unbind","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "javax.naming.Name:","arg0:", "javax.naming.NamingException:","void"), 0);

				jpUnbindByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "unbind","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:", "arg0:","javax.naming.NamingException:","void"), 0);

				jpRenameByName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "rename","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:javax.naming.Name:", "arg0:arg1:","javax.naming.NamingException:","void"), 0);

				jpRenameByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "rename","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:java.lang.String:", "arg0:arg1:","javax.naming.NamingException:","void"), 0);

				jpRemoveAttribute = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "removeAttribute","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "java.lang.String:", "arg0:", "","void"), 0);

				jpListByName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "list","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "javax.naming.Name:","arg0:", "javax.naming.NamingException:","javax.naming.NamingEnumeration"), 0);

				jpListByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "list","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "java.lang.String:","arg0:", "javax.naming.NamingException:","javax.naming.NamingEnumeration"), 0);

				jpListBindingsByName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "listBindings","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "javax.naming.Name:", "arg0:","javax.naming.NamingException:","javax.naming.NamingEnumeration"), 0);

				jpListBindingsByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "listBindings","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "java.lang.String:", "arg0:","javax.naming.NamingException:","javax.naming.NamingEnumeration"), 0);

				jpDestroySubcontextByName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "destroySubcontext","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "javax.naming.Name:","arg0:","javax.naming.NamingException:", "void"), 0);

				jpDestroySubcontextByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","destroySubcontext","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:","arg0:","javax.naming.NamingException:","void"), 0);

				jpCreateSubcontextByName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","createSubcontext","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:","arg0:","javax.naming.NamingException:","javax.naming.Context"), 0);

				jpCreateSubcontextByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","createSubcontext","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:","arg0:","javax.naming.NamingException:","javax.naming.Context"), 0);

				jpLookupLinkByName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","lookupLink","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:","arg0:","javax.naming.NamingException:","java.lang.Object"), 0);

				jpLookupLinkByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","lookupLink","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:","arg0:","javax.naming.NamingException:","java.lang.Object"), 0);

				// addAttributeMultipleValues is recorded with the raw Vector parameter type and
				// declares no exceptions.
				jpAddAttributeMultipleValues = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","addAttributeMultipleValues","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:java.util.Vector:","arg0:arg1:","","void"), 0);

				jpGetNameParserByName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","getNameParser","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:","arg0:","javax.naming.NamingException:","javax.naming.NameParser"), 0);

				jpGetNameParserByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","getNameParser","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:","arg0:","javax.naming.NamingException:","javax.naming.NameParser"), 0);

				jpComposeNameByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","composeName","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:java.lang.String:","arg0:arg1:","javax.naming.NamingException:","java.lang.String"), 0);

				jpComposeNameByName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","composeName","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:javax.naming.Name:","arg0:arg1:","javax.naming.NamingException:","javax.naming.Name"), 0);

				jpAddToEnvironment = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","addToEnvironment","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:java.lang.Object:","arg0:arg1:","javax.naming.NamingException:","java.lang.Object"), 0);

				jpRemoveFromEnvironment = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","removeFromEnvironment","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:","arg0:","javax.naming.NamingException:","java.lang.Object"), 0);

				jpGetEnvironment = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","getEnvironment","com.torlavex.tds.engine.ldap.jndi.TDSPartition","","","javax.naming.NamingException:","java.util.Hashtable"), 0);

				jpClose = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "close","com.torlavex.tds.engine.ldap.jndi.TDSPartition","","","javax.naming.NamingException:","void"), 0);

				jpModifyAttributesByName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","modifyAttributes","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:int:javax.naming.directory.Attributes:","arg0:arg1:arg2:","javax.naming.NamingException:","void"), 0);

				jpModifyAttributesByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","modifyAttributes","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:int:javax.naming.directory.Attributes:","arg0:arg1:arg2:","javax.naming.NamingException:","void"), 0);

				jpGetAttributeVal = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getAttributeVal","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "java.lang.String:", "arg0:", "","javax.naming.directory.Attribute"), 0);

				// ModificationItem arrays are written the same way, as
				// "[Ljavax.naming.directory.ModificationItem;".
				jpModifyAttributesByNameWithMods = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","modifyAttributes","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:[Ljavax.naming.directory.ModificationItem;:","arg0:arg1:","javax.naming.NamingException:","void"), 0);

				jpModifyAttributesByStringWithMods = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","modifyAttributes","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:[Ljavax.naming.directory.ModificationItem;:","arg0:arg1:","javax.naming.NamingException:","void"), 0);

				jpBindByNameWithAttrs = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","bind","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes:","arg0:arg1:arg2:","javax.naming.NamingException:","void"), 0);

				jpBindByStringWithAttrs = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","bind","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:java.lang.Object:javax.naming.directory.Attributes:","arg0:arg1:arg2:","javax.naming.NamingException:","void"), 0);

				jpRebindByNameWithAttrs = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","rebind","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes:","arg0:arg1:arg2:","javax.naming.NamingException:","void"), 0);

				jpRebindByStringWithAttrs = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","rebind","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:java.lang.Object:javax.naming.directory.Attributes:","arg0:arg1:arg2:","javax.naming.NamingException:","void"), 0);

				jpCreateSubcontextByNameWithAttrs = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","createSubcontext","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:javax.naming.directory.Attributes:","arg0:arg1:","javax.naming.NamingException:","javax.naming.directory.DirContext"), 0);

				jpCreateSubcontextByStringWithAttrs = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","createSubcontext","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:javax.naming.directory.Attributes:","arg0:arg1:","javax.naming.NamingException:","javax.naming.directory.DirContext"), 0);

				jpGetSchemaByName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getSchema","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:","arg0:","javax.naming.NamingException:","javax.naming.directory.DirContext"), 0);

				jpGetSchemaByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getSchema","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:","arg0:","javax.naming.NamingException:","javax.naming.directory.DirContext"), 0);

				jpGetAttributesByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getAttributes","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:","arg0:","javax.naming.NamingException:","javax.naming.directory.Attributes"), 0);

				jpGetSchemaClassDefinitionByName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","getSchemaClassDefinition","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:","arg0:","javax.naming.NamingException:","javax.naming.directory.DirContext"), 0);

				jpGetSchemaClassDefinitionByString = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","getSchemaClassDefinition","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:","arg0:","javax.naming.NamingException:","javax.naming.directory.DirContext"), 0);

				jpSearchByNameWithAttrsAndIds = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "search","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:javax.naming.directory.Attributes:[Ljava.lang.String;:","arg0:arg1:arg2:","javax.naming.NamingException:","javax.naming.NamingEnumeration"), 0);

				jpSearchByStringWithAttrsAndIds = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","search","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:javax.naming.directory.Attributes:[Ljava.lang.String;:","arg0:arg1:arg2:","javax.naming.NamingException:","javax.naming.NamingEnumeration"), 0);

				jpSearchByNameWithAttrs = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "search","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:javax.naming.directory.Attributes:","arg0:arg1:","javax.naming.NamingException:","javax.naming.NamingEnumeration"), 0);

				jpSearchByStringWithAttrs = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","search","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:javax.naming.directory.Attributes:","arg0:arg1:","javax.naming.NamingException:","javax.naming.NamingEnumeration"), 0);

				jpSearchByNameWithControls = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","search","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:java.lang.String:javax.naming.directory.SearchControls:","arg0:arg1:arg2:","javax.naming.NamingException:","javax.naming.NamingEnumeration"), 0);

				jpSearchByStringWithControls = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","search","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:java.lang.String:javax.naming.directory.SearchControls:","arg0:arg1:arg2:","javax.naming.NamingException:","javax.naming.NamingEnumeration"), 0);

				// The four-parameter search overloads record Object[] as "[Ljava.lang.Object;" and
				// carry four placeholder names.
				jpSearchByNameWithFilterArgs = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","search","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls:","arg0:arg1:arg2:arg3:","javax.naming.NamingException:","javax.naming.NamingEnumeration"), 0);

				jpSearchByStringWithFilterArgs = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1","search","com.torlavex.tds.engine.ldap.jndi.TDSPartition","java.lang.String:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls:","arg0:arg1:arg2:arg3:","javax.naming.NamingException:","javax.naming.NamingEnumeration"), 0);

				jpGetAttributesByName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getAttributes","com.torlavex.tds.engine.ldap.jndi.TDSPartition","javax.naming.Name:","arg0:","javax.naming.NamingException:","javax.naming.directory.Attributes"), 0);

				jpGetNameInNamespace = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getNameInNamespace","com.torlavex.tds.engine.ldap.jndi.TDSPartition","","","javax.naming.NamingException:","java.lang.String"), 0);

				jpGetName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getName","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "", "", "","java.lang.String"), 0);

				jpGetMetaGroupName = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getMetaGroupName","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "short:", "arg0:","javax.naming.NamingException:","java.lang.String"), 0);

				jpGetSearchBase = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "getSearchBase","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "short:", "arg0:","javax.naming.NamingException:","java.lang.String"), 0);

				jpHaveSpecialCharacters = ajc$factory0.makeSJP("method-execution",ajc$factory0.makeMethodSig("1", "haveSpecialCharacters","com.torlavex.tds.engine.ldap.jndi.TDSPartition", "java.lang.String:", "arg0:", "","java.lang.String"), 0);
			} catch (Throwable t) {
				// Any failure, including ClassNotFoundException, leaves through rethrow unwrapped.
				// Thrown from the static initializer, a throwable that is not an Error makes class
				// initialization fail with ExceptionInInitializerError.
				throw rethrow(t);
			}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
		// RuntimeException return type lets callers write "throw rethrow(t)", so the compiler sees
		// that branch end.
		throw (T) thrown;
	}
}
