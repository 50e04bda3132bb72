/*
 * Builds TDSUser objects from directory attributes in two ways. generateTDSUser copies the
 * attributes into a new case-ignoring set and drops those whose value is an empty string.
 * generateCorporateUser fills in missing naming attributes from the value of the configured logon
 * attribute, then sets the DN.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;

public class TDSDirUserFactory extends TDSObject
{
	public static final String SCCS_ID = "@(#) %full_filespec:  TDSDirUserFactory.java!21:java:1 %";
	
	public static TDSUser generateTDSUser(Attributes userAttrs, String dn) throws NamingException
	{
		Attributes validAttrs = null;
		NamingEnumeration<Attribute> _enumAttr = null;
		try 
		{
			// The new set ignores the case of attribute ids, so later lookups such as "CN" or "cn"
			// reach the same attribute.
			validAttrs = new BasicAttributes(true);
		
			_enumAttr = (NamingEnumeration<Attribute>)userAttrs.getAll();
			while(_enumAttr.hasMore())
			{
				Attribute _attr =  _enumAttr.next();
				validAttrs.put(_attr);
				// attributes holding an empty string value are dropped
				if(_attr.get() instanceof String && _attr.get().toString().equals(""))
					validAttrs.remove(_attr.getID());
			}		
			
		} catch (NamingException ne) 
		{
			// A failure part-way is only logged. Because validAttrs is already non-null, the
			// partly filled set still replaces userAttrs.
			_log.info("NAMING EXCEPTION..." + ne.getMessage());
		}
		if(validAttrs != null)
			userAttrs = validAttrs;
		
		TDSUser _usr = new TDSUser(userAttrs);
		return _usr;
	}

	// Fills in missing cn, uid, sn and tdsSYNERGYUserName attributes, using the logon attribute value where needed.
	public static TDSUser generateCorporateUser(Attributes userAttrs, String dn, LdapContext cntx) throws NamingException
	{
		_log.info("Enter.");
		
		Pattern pattern = null;
		Matcher matcher = null;
		String logonAttribute = "";
		String attrVal = "";
		String synergyUserName = "";
		String cn = "";
		
		userAttrs = (Attributes) userAttrs.clone();
		
		try
		{
			// If the lookup fails, logonAttribute keeps its "" value, and the later get on that id
			// simply finds nothing.
			logonAttribute = TDSManager.getInstance().getUserLogonAttribute(cntx);
		}
		catch (TDSException te) 
		{
			te.printStackTrace();
		}
		if(userAttrs == null)
		{
			_log.info("User Attributes null");
		}
		_log.info("SYNGERY CORP attribute name is" +logonAttribute );

		if(logonAttribute != null)
		{
			try
			{
				// A missing logon attribute throws a NullPointerException here. The broad catch
				// absorbs it and leaves attrVal as "".
				attrVal = (String)userAttrs.get(logonAttribute).get();
			}
			catch (NamingException ne) 
			{
				
			} catch (Exception e) 
			{
			
			}
		}
		if(userAttrs.get("cn") != null)
			cn = (String) userAttrs.get("cn").get();
		
		try 
		{
			synergyUserName = (String)userAttrs.get("tdsSYNERGYUserName").get();
		} 
		catch (NamingException ne)
		{
			
		} catch (Exception e) {
			
		}
		
		// tdsSYNERGYUserName is filled only when it is absent or empty and attrVal passes
		// TDSUtil.checkForASCII.
		if((synergyUserName == null || synergyUserName.equals("")) && TDSUtil.checkForASCII(attrVal))
		{
			userAttrs.put("tdsSYNERGYUserName", attrVal);
		}
		// Order matters: cn is filled first so uid and sn can copy it. For example, with no cn,
		// uid or sn and a logon value of "jdoe", all three become "jdoe". If cn is already
		// present, uid and sn copy that cn instead.
		if(userAttrs.get("cn") == null)
		{
				userAttrs.put("cn", attrVal);
				cn = attrVal;
		}
		if (userAttrs.get("uid") == null)
		{
			userAttrs.put("uid", cn);
		}
	    if (userAttrs.get("sn") == null)
	    {
	    	userAttrs.put("sn", cn);
	    }
		TDSUser _usr = new TDSUser(userAttrs);
		_usr.setDN(dn);
		
		_log.info("Exit.");
		return _usr;
	}
	
	
}
