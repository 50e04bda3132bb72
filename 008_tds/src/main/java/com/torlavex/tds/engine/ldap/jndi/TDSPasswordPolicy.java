/*
 * Keeps a password policy entry as a case-insensitive set of LDAP attributes and serves reads of
 * it through the JNDI directory-context interface, while every naming, binding, modifying and
 * searching operation throws OperationNotSupportedException. The mode flag _isApacheDirServer
 * decides where values live: in Apache mode every value is held locally, otherwise ids not already
 * held locally are handed to a TDSTivoliPasswordPolicy looked up from the LDAP context and are
 * read back from it. The constructor that takes a PasswordPolicy sets the mode, records
 * ibmPwdPolicyDN and looks up the Tivoli policy before any addAttribute call, and then
 * bindTDSTivoliPasswordPolicy writes the Tivoli values that changed back to the directory. The two
 * constructors that take an Attributes set do not look up a Tivoli policy themselves.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.common.TDSUtil;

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
import javax.naming.ldap.LdapContext;

/**
    Description : Represents a password policy.
*/
public class TDSPasswordPolicy extends TDSObject implements TDSDirObject
{
	/**
	 * Local attribute set; in non-Apache mode it holds only ids put directly or already present
	 * when addAttribute ran, because new ids are sent to the Tivoli policy instead.
	 */
	private Attributes _passwordpolicyAttrs = null;
	/**
	 * Stays "Password Policy" unless an Attributes constructor reads cn, because addAttribute
	 * refuses cn.
	 */
	private String _cn = "Password Policy";
	private Vector<String> _attrNameVector = null;
	/**
	 * Set only by updateTivoliPasswordPolicy; in non-Apache mode addAttribute and getAttrIdVal
	 * dereference it, so it must be looked up before those calls.
	 */
	private TDSTivoliPasswordPolicy _tivoliPasswordPolicy = null;
	/**
	 * Chooses between the local-only path (true) and the Tivoli delegation path (false) in every
	 * attribute method.
	 */
	private boolean _isApacheDirServer = false;
	
	//Constructor
	public TDSPasswordPolicy(Attributes attrs) throws NamingException
	{
		if(null == attrs)
			throw new InvalidAttributesException("NULL Attributes for object Creation");
			
		// The set is copied, so attributes the caller later adds to or removes from its own set do
		// not reach this object.
		_passwordpolicyAttrs = (Attributes)(attrs.clone());
		// attrs must carry a cn attribute whose first value is a String; it becomes the name used
		// by getDN.
		_cn = (String)(_passwordpolicyAttrs.get("cn").get());
		_isApacheDirServer = TDSUtil.isApacheDirectoryServer();
	}

	//Constructor
	public TDSPasswordPolicy(Attributes attrs, boolean apacheDirServer) throws NamingException
	{
		if(null == attrs)
			throw new InvalidAttributesException("NULL Attributes for object Creation");
			
		_passwordpolicyAttrs = (Attributes)(attrs.clone());
		_cn = (String)(_passwordpolicyAttrs.get("cn").get());
		// Unlike the first constructor, the mode comes from the caller instead of TDSUtil.
		_isApacheDirServer = apacheDirServer;
	}

	//Constructor
	public TDSPasswordPolicy(PasswordPolicy passwordpolicy, LdapContext ldapCtx) throws TDSException
	{
		// The mode must be known first, since the branches below and every addAttribute call
		// depend on it.
		_isApacheDirServer = TDSUtil.isApacheDirectoryServer();
		// Ids are matched ignoring case, so "pwdchecksyntax" and "pwdCheckSyntax" name the same
		// attribute.
		_passwordpolicyAttrs = new BasicAttributes(true);
		Attribute oc = new BasicAttribute("objectclass");
		if(!_isApacheDirServer)
		{
			oc.add("top");
			oc.add("tdsPasswordPolicy");
			// ibmPwdPolicyDN has to be stored before updateTivoliPasswordPolicy, which reads it to
			// decide whether to look up the Tivoli policy.
			_passwordpolicyAttrs.put("ibmPwdPolicyDN", "cn=TDSPasswordPolicy,cn=ibmpolicies");
			updateTivoliPasswordPolicy(ldapCtx);
			// pwdLockout is not held locally yet, so the boolean overload hands it to the Tivoli
			// policy and leaves no local copy.
			addAttribute("pwdLockout",passwordpolicy.getPasswordLockout());
		}
		else
		{
			oc.add("top");
			oc.add("tdsPasswordPolicy");
			oc.add("pwdPolicy");
			_passwordpolicyAttrs.put("pwdAttribute", "userPassword");
			// Apache mode stores the lockout flag as the string "TRUE" or "FALSE".
			addAttribute("pwdLockout", Boolean.toString(passwordpolicy.getPasswordLockout()).toUpperCase());
		}
		
		_passwordpolicyAttrs.put(oc);
		// cn is put directly because addAttribute refuses it; at this point _cn still holds its
		// initial value.
		_passwordpolicyAttrs.put("cn",_cn);
		// Seeding pwdchecksyntax makes the later addAttribute call find an existing value, so it
		// is kept locally and also sent to the Tivoli policy.
		_passwordpolicyAttrs.put("pwdchecksyntax", Integer.valueOf(2));
		
		// In non-Apache mode these addAttribute ids are new, so they go to the Tivoli policy only;
		// in Apache mode they are stored locally.
		addAttribute("pwdInHistory",Integer.toString(passwordpolicy.getPasswordinHistory()));
		addAttribute("pwdLockoutDuration",Integer.toString(passwordpolicy.getPasswordLockoutDuration()));
		addAttribute("pwdMaxAge",Integer.toString(passwordpolicy.getPasswordMaxAge()));
		addAttribute("pwdMaxFailure",Integer.toString(passwordpolicy.getPasswordMaxFailure()));
		addAttribute("pwdMinLength",Integer.toString(passwordpolicy.getPasswordMinLength()));
		// These four ids are put directly, so they stay in the local set in both modes and never
		// reach the Tivoli policy.
		_passwordpolicyAttrs.put("tdspasswordminnumbers",Integer.toString(passwordpolicy.getPasswordMinNumbers()));
		_passwordpolicyAttrs.put("tdspasswordminsymbols",Integer.toString(passwordpolicy.getPasswordMinSymbols()));
		_passwordpolicyAttrs.put("tdspasswordMinDiffChars",Integer.toString(passwordpolicy.getPasswordMinDiffChars()));
		_passwordpolicyAttrs.put("tdspasswordMaxRepeatedChars",Integer.toString(passwordpolicy.getPasswordMaxRepeatedChars()));
		addAttribute("pwdExpireWarning",Integer.toString(passwordpolicy.getPasswordWarning()));
		// A true getPasswordCheckSyntax gives "2", a false one gives "0".
		int passwordcheckSyntax = 2;
		if (!passwordpolicy.getPasswordCheckSyntax()) {
			passwordcheckSyntax = 0;
		}
		// The string value replaces the Integer seeded above.
		addAttribute("pwdchecksyntax", Integer.toString(passwordcheckSyntax));
		// addAttribute refuses cn, so this call only logs and the cn put above stays.
		addAttribute("cn",passwordpolicy.getPolicyName());
		addAttribute("pwdMinAge",Integer.toString(0));	
		
		// Runs last so the values handed to the Tivoli policy above are compared with its
		// directory entry and written back.
		bindTDSTivoliPasswordPolicy(ldapCtx); 
	}



	/*****************
		IMPLEMENTATION OF TDSObject METHODS 
	******************/
	public String getDN()
	{
		// With _cn "Password Policy" this yields "cn=Password Policy,dc=torlavex,dc=com"; _cn
		// is inserted as is.
		StringBuffer strBfr = new StringBuffer("");
	    // _cn is taken as it is; a comma or other special character in it ends up in the DN
	    // unescaped.
	    strBfr.append("cn");
	    strBfr.append("=");
	    strBfr.append(_cn);
	    strBfr.append(",");
	    strBfr.append("dc=torlavex,dc=com");
	    return strBfr.toString();
	}
	
	public void addAttribute(String attrId, String attrValue)
	{
		// A null id or value is ignored, with only a log line.
		if(null == attrId || null == attrValue)
		{
			_log.info("Returning from addAttribute");
			return ;
		}
		//Password Policy name cannot be changed.
		if(attrId.equalsIgnoreCase("cn"))
		{
			_log.info("Password policy name cannot be changed");
			return ;
		}
		
		// Example: pwdMinLength is not held locally, so put returns null, the entry is removed
		// again and the value goes only to the Tivoli policy; an id already held, such as
		// tdspasswordminnumbers, is just replaced locally.
		if(!_isApacheDirServer)
		{
			//Attributes not held locally are passed on to the Tivoli policy.
			if(null != _passwordpolicyAttrs.put(attrId, attrValue))
			{
				// pwdchecksyntax is the one locally held id that is also kept in step on the
				// Tivoli policy.
				if(attrId.equalsIgnoreCase("pwdchecksyntax"))
				{
					try
					{
						_tivoliPasswordPolicy.addAttribute(attrId, attrValue);
					}catch(NamingException ne)
					{
						// A rejected id is logged, not thrown, so the caller cannot tell that the
						// value was dropped.
						_log.info("ATTRIBUTE NOT FOUND :"+ne.getMessage());
					}
				}
			}
			else
			{
				// Undoes the put above, so a new id ends up only on the Tivoli policy.
				_passwordpolicyAttrs.remove(attrId);
				try
				{
					_tivoliPasswordPolicy.addAttribute(attrId, attrValue);
				}catch(NamingException ne)
				{
					_log.info("ATTRIBUTE NOT FOUND :"+ne.getMessage());
				}
			}
		}else
		{	
			// Apache mode keeps every id locally, new or not.
			_passwordpolicyAttrs.put(attrId, attrValue);
		}
	}
	
	public void addAttribute(String attrId, boolean attrValue)
	{
		if(null == attrId)
		{
			_log.info("Returning from addAttribute");
			return ;
		}
		//Password Policy name cannot be changed.
		if(attrId.equalsIgnoreCase("cn"))
		{
			_log.info("Password policy name cannot be changed");
			return ;
		}
		
		if(!_isApacheDirServer)
		{
			// The boolean is autoboxed for put; the local/Tivoli split follows the same rules as
			// the String overload.
			if(null != _passwordpolicyAttrs.put(attrId, attrValue))
			{
				if(attrId.equalsIgnoreCase("pwdchecksyntax"))
				{
					try
					{
						_tivoliPasswordPolicy.addAttribute(attrId, attrValue);
					}catch(NamingException ne)
					{
						_log.info("ATTRIBUTE NOT FOUND :"+ne.getMessage());
					}
				}
			}
			else
			{
				_passwordpolicyAttrs.remove(attrId);
				try
				{
					_tivoliPasswordPolicy.addAttribute(attrId, attrValue);
				}catch(NamingException ne)
				{
					_log.info("ATTRIBUTE NOT FOUND :"+ne.getMessage());
				}
			}
		}
		else
		{
			// Stored as a Boolean, so getAttrIdVal's String cast cannot read this value back.
			_passwordpolicyAttrs.put(attrId, Boolean.valueOf(attrValue));
		}
	}
	
	public Attributes getAttributes(String dn) throws NamingException
	{
		Attributes retAttrs = null;
		
		try
		{
			// Names are relative to this entry, so only the empty name refers to it; a null dn
			// fails at equals.
			if(!dn.equals(""))
			{
				throw new NameNotFoundException();
			}
			
			//System will not allow any calling process to modify the object.
			retAttrs = (Attributes)_passwordpolicyAttrs.clone();
			
		}catch(Exception e)
		{
			throw e; 	        
		}
		
		return retAttrs;
	}
	
	public Attributes getAttributes(Name name) throws NamingException
	{
		Attributes retAttrs = null;
		
		try
		{
			// The name is compared as a string, so only a name whose string form is empty is
			// accepted.
			retAttrs = getAttributes(name.toString());
		}catch(Exception e)
		{
			throw e;
		}
		return retAttrs;
	}
	
	public String getAttrIdVal(String attrId) throws NamingException
	{
		String retVal = null;
		
		try
		{
			if(null == attrId)
			{
				_log.info("Null Attribute ID.");
				throw new InvalidAttributesException("NULL Attribute ID.");
			}
			
			if(!_isApacheDirServer)
			{
				// pwdchecksyntax is always read from the Tivoli policy, and the local copy is
				// refreshed with what it returns.
				if(attrId.equalsIgnoreCase("pwdchecksyntax"))
				{
					retVal = _tivoliPasswordPolicy.getAttrIdVal(attrId);
					//Updating local data.
					_passwordpolicyAttrs.put(attrId,retVal);
				}
				else if(null == _passwordpolicyAttrs.get(attrId))
				{
					// Ids not held locally, such as pwdMinLength after the PasswordPolicy
					// constructor, are looked up on the Tivoli policy; a failed lookup is
					// rethrown.
					_log.info("Attribute Id does not exist in local.Lookup in the tivoli pwd policy.");
					try
					{ 
						retVal = _tivoliPasswordPolicy.getAttrIdVal(attrId);
					}catch(NamingException ne)
					{
						_log.info("Attribute Id does not exist."+ ne.getMessage());
						throw ne;
					}
				}
				else
				{
					// Only the first value is returned, and it must be a String or the cast fails.
					retVal = (String)(_passwordpolicyAttrs.get(attrId).get());
				}
			}
			else
			{
				// Apache mode reads only the local set, so the id must be present and hold a
				// String value.
				retVal = (String)(_passwordpolicyAttrs.get(attrId).get());
			}
		}catch(Exception e)
		{
			throw e;
		}
		
		return retVal;
	}
	
	public String getAttrIdVal(String attrId, String defaultVal) throws NamingException
	{
		String retVal = null;
		
		try
		{
			if(null == attrId)
			{
				_log.info("Null Attribute ID.");
				throw new InvalidAttributesException("NULL Attribute ID.");
			}
			
			if(!_isApacheDirServer)
			{
				// A failed Tivoli read of pwdchecksyntax still throws; the default covers only ids
				// missing from the local set.
				if(attrId.equalsIgnoreCase("pwdchecksyntax"))
				{
					retVal = _tivoliPasswordPolicy.getAttrIdVal(attrId);
					//Updating local data.
					_passwordpolicyAttrs.put(attrId,retVal);
				}
				else if(null == _passwordpolicyAttrs.get(attrId))
				{
					_log.info("Attribute Id does not exist in local.Lookup in the tivoli pwd policy.");
					
					try
					{ 
						retVal = _tivoliPasswordPolicy.getAttrIdVal(attrId);
					}
					catch(NamingException ne)
					{
						_log.info("Attribute Id does not exist."+ ne.getMessage());
						// Example: asking for an id that neither the local set nor the Tivoli
						// policy knows returns defaultVal instead of throwing.
						retVal = defaultVal;
					}
				}
				else
				{
					retVal = (String)(_passwordpolicyAttrs.get(attrId).get());
				}
			}
			else
			{
				retVal = (String)(_passwordpolicyAttrs.get(attrId).get());
			}
		}catch(Exception e)
		{
			throw e;
		}
		
		return retVal;
	}
	
	public Attributes getAttributes(String userName, String[] attrIDs) throws NamingException
	{
		Attributes retAttrs = null;
		
		try
		{
			if(!userName.equals(""))
			{
				throw new NameNotFoundException();
			}
			
			retAttrs = new BasicAttributes(true);
			
			// Ids not held locally are skipped, so in non-Apache mode values stored only on the
			// Tivoli policy never appear in the result.
			for ( int i=0; i<attrIDs.length; i++ )
		 	{
		 	 	Attribute attr = _passwordpolicyAttrs.get(attrIDs[i]);
		 	 	if ( attr != null ) 
		 	 	{
		 	 	    retAttrs.put(attr);
		 	 	}
		 	}
		}catch(Exception e)
		{
			throw e; 	        
		}
		
		return retAttrs;
	}
	
	public Vector<String> getAttrIdVals(String attrID) throws NamingException
	{
		Vector<String> retVector = null;
		
	    try
	    {
	        // Only the local set is scanned; the Tivoli policy is not consulted.
	        NamingEnumeration ne = _passwordpolicyAttrs.getAll();
		    retVector = new Vector<String>();
		    
		    while(ne.hasMore())
		    {
		        Attribute tempAttr = (Attribute)ne.next();
		        _log.info("Arr ID is: "+tempAttr.getID());
		        // Ids are compared ignoring case; with no match the returned vector is empty, not
		        // null.
		        if(tempAttr.getID().equalsIgnoreCase(attrID))
		        {
		            _log.info("Match Found!");
		    	 	NamingEnumeration arE = tempAttr.getAll();
		    	 	while(arE.hasMore())
		    	 	{
		    	 	    Object tempObj = (Object)arE.next();
		    	 	    _log.info("Class Type is: "+tempObj.getClass().getName());
		    	 	    _log.info("Val is: "+tempObj.toString());
		    	 	    // Each value is added by its toString form, so an Integer or Boolean value
		    	 	    // comes back as its text.
		    	 	    retVector.add(tempObj.toString());
		    	 	}
		    	}
		    }
		    	    	    
	    }catch(Exception se)
	    {
	        throw se; 	        
	    }
	    
		return retVector;
	}
	
	public Attributes getAttributes(Name name, String[] attrIDs) throws NamingException
	{
		Attributes retAttrs = null;
		
		try
		{
			retAttrs = getAttributes(name.toString(), attrIDs);
		}catch(Exception e)
		{
			throw e;
		}
		return retAttrs;
	}
	
	public String toString()
	{
		// The DN doubles as the text form of this object.
		return getDN();
	}

	public void updateTivoliPasswordPolicy(LdapContext ldapCtx) throws TDSException
	{
		try
		{
			if(!_isApacheDirServer)
			{
				// ibmPwdPolicyDN must be present in the local set, since its first value is read
				// without a null check.
				String tivolidn = _passwordpolicyAttrs.get("ibmPwdPolicyDN").get().toString();
				// Only this fixed DN, matched ignoring case, is accepted; any other value means
				// the Tivoli policy is treated as not configured.
				if(tivolidn.equalsIgnoreCase("cn=TDSPasswordPolicy,cn=ibmpolicies"))
					_tivoliPasswordPolicy = (TDSTivoliPasswordPolicy)ldapCtx.lookup(tivolidn);
				else
					throw new TDSException("Tivoli Password Policy has not been configured.");
			}
		}catch(NamingException ne)
		{
			// A failed lookup is logged and reported with the same TDSException as a wrong DN.
			_log.info("NAMING EXCEPTION :"+ne.getMessage());
			throw new TDSException("Tivoli Password Policy has not been configured.");
		}
	}

	public void bindTDSTivoliPasswordPolicy(LdapContext ldapCtx) throws TDSPasswordPolicyException
	{	
		try
		{
			if(!_isApacheDirServer)
			{
				//lookup the tivoli policy
				//Check if they all are in sync.
				if(null != _tivoliPasswordPolicy)
				{
					// A fresh copy is looked up from the directory so the values set on the cached
					// Tivoli policy can be compared with what is stored.
					TDSTivoliPasswordPolicy obj =  (TDSTivoliPasswordPolicy) ldapCtx.lookup(_tivoliPasswordPolicy.getDN());
					String myreturnlist[];
					// The write order depends on pwdMaxAge: when it is "0", pwdExpireWarning is
					// replaced before pwdMaxAge; otherwise pwdMaxAge comes first.
					if(_tivoliPasswordPolicy.getAttrIdVal("pwdMaxAge").equalsIgnoreCase("0"))
						myreturnlist = new String[] { "pwdInHistory" ,"pwdExpireWarning", "pwdMaxAge", "pwdchecksyntax","pwdMinLength","pwdLockout", "pwdMaxFailure", "pwdLockoutDuration" };
					else
						myreturnlist = new String[] { "pwdInHistory" , "pwdMaxAge", "pwdExpireWarning", "pwdchecksyntax","pwdMinLength","pwdLockout", "pwdMaxFailure", "pwdLockoutDuration" };
					String newVal = null;
					for (int i = 0; i < myreturnlist.length; i++)
					{
						// Each listed id must have a value on the cached policy, because newVal is
						// used without a null check.
						newVal = _tivoliPasswordPolicy.getAttrIdVal(myreturnlist[i]);
						// Values are compared ignoring case, so a change of case alone is not
						// written; each changed id gets its own REPLACE request.
						if(!newVal.equalsIgnoreCase(obj.getAttrIdVal(myreturnlist[i])))
							ldapCtx.modifyAttributes( _tivoliPasswordPolicy.getDN(), new ModificationItem[]{ new ModificationItem( DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(	myreturnlist[i], newVal))});
					}
				}
			}
		}catch(NamingException ne)
		{
			_log.info("NAMING EXCEPTION :"+ne.getMessage());
			// Any naming failure during the lookups or writes is reported as a
			// TDSPasswordPolicyException carrying the original message.
			throw new TDSPasswordPolicyException("Invalid Tivoli Password policy object."+ne.getMessage());
		}
	}



	/*****************
		IMPLEMENTATION OF Context METHODS 
	******************/

	/*
	    Basic Context Operations. These operations correspond to the Context methods
	    of the same name and perform the same operation
	*/
	public Object lookup ( javax.naming.Name name ) throws javax.naming.NamingException 
	{
	    // This entry offers no naming operations of its own; every Context method from here on
	    // throws OperationNotSupportedException and leaves the object unchanged.
	    throw new OperationNotSupportedException();
	}

	public Object lookup ( java.lang.String name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public void bind ( javax.naming.Name name, java.lang.Object obj ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();
	}

	public void bind ( java.lang.String name, java.lang.Object obj ) throws javax.naming.NamingException
	{
	    throw new OperationNotSupportedException();
	}

	public void rebind ( javax.naming.Name name, java.lang.Object obj ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();
	}

	public void rebind ( java.lang.String name, java.lang.Object obj ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public void unbind ( javax.naming.Name name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();
	}

	public void unbind ( java.lang.String name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public void rename ( javax.naming.Name oldName, javax.naming.Name newName ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public void rename ( java.lang.String oldName, java.lang.String newName ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public NamingEnumeration list ( javax.naming.Name name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();
	}

	public NamingEnumeration list ( java.lang.String name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public NamingEnumeration listBindings ( javax.naming.Name name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public NamingEnumeration listBindings ( java.lang.String name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public void destroySubcontext ( javax.naming.Name name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public void destroySubcontext ( java.lang.String name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public Context createSubcontext ( javax.naming.Name name ) throws javax.naming.NamingException
	{
	    throw new OperationNotSupportedException();

	}

	public Context createSubcontext ( java.lang.String name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public Object lookupLink ( javax.naming.Name name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();
	}

	public Object lookupLink ( java.lang.String name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public NameParser getNameParser ( javax.naming.Name name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public NameParser getNameParser ( java.lang.String name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public String composeName ( java.lang.String name, java.lang.String prefix ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public Name composeName ( javax.naming.Name name, javax.naming.Name prefix ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public Object addToEnvironment ( java.lang.String propName, java.lang.Object propVal ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public Object removeFromEnvironment ( java.lang.String propName ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public Hashtable getEnvironment (  ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();
	}

	public void close (  ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();
	}


	/*
	    Basic DirContext Operations. These operations correspond to the DirContext methods
	    of the same name and perform the same operation
	*/    
	public void modifyAttributes ( javax.naming.Name name, int mod_op, javax.naming.directory.Attributes attrs ) throws javax.naming.NamingException 
	{
	    // Changes cannot be made through this object as a DirContext; values are changed through
	    // addAttribute and written back by bindTDSTivoliPasswordPolicy.
	    throw new OperationNotSupportedException();

	}	
	
	public void modifyAttributes ( java.lang.String name, int mod_op, javax.naming.directory.Attributes attrs ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public void modifyAttributes ( javax.naming.Name name, javax.naming.directory.ModificationItem[] mods ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public void modifyAttributes ( java.lang.String name, javax.naming.directory.ModificationItem[] mods ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public void bind ( javax.naming.Name name, java.lang.Object obj, javax.naming.directory.Attributes attrs ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public void bind ( java.lang.String name, java.lang.Object obj, javax.naming.directory.Attributes attrs ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public void rebind ( javax.naming.Name name, java.lang.Object obj, javax.naming.directory.Attributes attrs ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}
	
	public void rebind ( java.lang.String name, java.lang.Object obj, javax.naming.directory.Attributes attrs ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public DirContext createSubcontext ( javax.naming.Name name, javax.naming.directory.Attributes attrs ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public DirContext createSubcontext ( java.lang.String name, javax.naming.directory.Attributes attrs ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public DirContext getSchema ( javax.naming.Name name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public DirContext getSchema ( java.lang.String name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();
	}

	public DirContext getSchemaClassDefinition ( javax.naming.Name name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public DirContext getSchemaClassDefinition ( java.lang.String name ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public NamingEnumeration search ( javax.naming.Name name, javax.naming.directory.Attributes matchingAttributes, java.lang.String[] attributesToReturn ) throws javax.naming.NamingException 
	{
	    // Searching is not supported; callers read values with getAttributes, getAttrIdVal or
	    // getAttrIdVals.
	    throw new OperationNotSupportedException();

	}

	public NamingEnumeration search ( java.lang.String name, javax.naming.directory.Attributes matchingAttributes, java.lang.String[] attributesToReturn ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public NamingEnumeration search ( javax.naming.Name name, javax.naming.directory.Attributes matchingAttributes ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public NamingEnumeration search ( java.lang.String name, javax.naming.directory.Attributes matchingAttributes ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();
	}

	public NamingEnumeration search ( javax.naming.Name name, java.lang.String filterExpr, javax.naming.directory.SearchControls cons ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public NamingEnumeration search ( java.lang.String name, java.lang.String filterExpr, javax.naming.directory.SearchControls cons ) throws javax.naming.NamingException 
	{
	    throw new OperationNotSupportedException();

	}

	public NamingEnumeration search ( javax.naming.Name name, java.lang.String filter, java.lang.Object[] filterArgs, javax.naming.directory.SearchControls cons ) throws javax.naming.NamingException
	{
	    throw new OperationNotSupportedException();

	}

	public NamingEnumeration search ( java.lang.String name, java.lang.String filter, java.lang.Object[] filterArgs, javax.naming.directory.SearchControls cons ) throws javax.naming.NamingException
	{
	    throw new OperationNotSupportedException();

	}

	public java.lang.String getNameInNamespace (  ) throws javax.naming.NamingException 
	{
	    // getDN, not this method, supplies this entry's full name.
	    throw new OperationNotSupportedException();

	}

}
