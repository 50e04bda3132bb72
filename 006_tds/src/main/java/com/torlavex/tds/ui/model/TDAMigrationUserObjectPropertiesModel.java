/*
 * Wraps one TDSUser and maps each user property to a fixed LDAP attribute name. Getters read
 * through getAttrIdVal and setters write through addAttribute on that user. Alongside this, the
 * model keeps a conflict status string and a list of conflict labels in its own fields, separate
 * from the user. setUserObject must run before any attribute accessor, because those accessors
 * dereference the wrapped user directly.
 */
package com.torlavex.tds.ui.model;

import com.torlavex.tds.engine.ldap.jndi.TDSUser;

import java.util.Vector;

import javax.naming.NamingException;

public class TDAMigrationUserObjectPropertiesModel
{

	/**
	 * Null until setUserObject is called; every attribute getter and setter below dereferences it,
	 * so calling one earlier throws NullPointerException.
	 */
	TDSUser         _tdsUser          = null;
	/**
	 * setConflictStatus turns null into an empty string, so through this class the status is never
	 * null.
	 */
	String          _conflictStatus	  = "";
	Vector<String>  _conflictLabelVector = null;
	
	/* 
	 * Default constructor
	 */
	public TDAMigrationUserObjectPropertiesModel()
	{		
		_tdsUser            = null;
		_conflictStatus     = "";
		_conflictLabelVector = null;
	}
	
	public void setUserObject(TDSUser user)
	{
		_tdsUser = user;
	}
	
	public TDSUser getUserObject()
	{
		return _tdsUser;
	}
	
	public String getConflictStatus() throws NamingException
	{
		return _conflictStatus;
	}
	
	public void setConflictStatus(String conStatus) throws NamingException
	{
		// Storing null as "" lets callers compare or display the status without a null check.
		if(conStatus == null)
		{
			conStatus = "";
		}
		_conflictStatus = conStatus;
	}
	
	public Vector<String> getConflictLabelVector() throws NamingException
	{
		return _conflictLabelVector;
	}
	
	/**
	 * The caller's Vector reference is stored as is, so later changes the caller makes show up
	 * through the getter.
	 */
	public void setConflictLabelVector(Vector<String> vec) throws NamingException
	{
		_conflictLabelVector = vec;
	}
	
	/**
	 * uid, cn and sn use the one-argument getAttrIdVal with no fallback, unlike the getters from
	 * telephoneNumber on, which pass "" as a default.
	 */
	public String getUserID() throws NamingException
	{
		return _tdsUser.getAttrIdVal("uid");
	}
	
	public void setUserID(String userID) throws NamingException
	{
		// Each setter writes under the same attribute name its getter reads, so renaming one side
		// breaks the round trip.
		_tdsUser.addAttribute("uid", userID);
	}
	
	public String getFullName() throws NamingException
	{
		return _tdsUser.getAttrIdVal("cn");
	}
	
	public void setFullName(String fullName) throws NamingException
	{
		_tdsUser.addAttribute("cn", fullName);
	}

	
	public String getSurName() throws NamingException
	{
		return _tdsUser.getAttrIdVal("sn");	
	}
	
	public void setSurName(String surName) throws NamingException
	{
		_tdsUser.addAttribute("sn", surName);
	}
	
	public String getTelephoneNo() throws NamingException
	{
		// From here on, each getter passes "" as the value to use when the attribute is absent.
		return _tdsUser.getAttrIdVal("telephoneNumber", "");
	}
	
	public void setTelephoneNo(String teleNo) throws NamingException
	{
		_tdsUser.addAttribute("telephoneNumber", teleNo);
	}
	
	public String getMailID() throws NamingException
	{
		return _tdsUser.getAttrIdVal("mail", "");
	}
	
	public void setMailID(String mail) throws NamingException
	{
		_tdsUser.addAttribute("mail", mail);
	}
	
	public String getDescription() throws NamingException
	{
		return _tdsUser.getAttrIdVal("description", "");
	}
	
	public void setDescription(String descp) throws NamingException
	{
		_tdsUser.addAttribute("description", descp);
	}
	
	public String getFaxNo() throws NamingException
	{
		return _tdsUser.getAttrIdVal("facsimileTelephoneNumber", "");
	}
	
	public void setFaxNo(String faxNum) throws NamingException
	{
		_tdsUser.addAttribute("facsimileTelephoneNumber", faxNum);
	}
	
	public String getPostalAddress() throws NamingException
	{
		return _tdsUser.getAttrIdVal("postalAddress", "");
	}
	
	/**
	 * Named setPostalAddr while the getter is getPostalAddress; both use the postalAddress
	 * attribute.
	 */
	public void setPostalAddr(String postalAddr) throws NamingException
	{
		_tdsUser.addAttribute("postalAddress", postalAddr);
	}
		
	/**
	 * The last three pairs use tds-prefixed attribute names instead of standard directory ones,
	 * and all read with an empty-string default.
	 */
	public String getSynergyUserName() throws NamingException
	{
		return _tdsUser.getAttrIdVal("tdsSYNERGYUserName", "");
	}
	
	public void setSynergyUserName(String synergyName) throws NamingException
	{
		_tdsUser.addAttribute("tdsSYNERGYUserName", synergyName);
	}
	
	public String getNtLogonName() throws NamingException
	{
		return _tdsUser.getAttrIdVal("tdsOSNTUserName", "");
	}
	
	public void setNtLogonName(String ntName) throws NamingException
	{
		_tdsUser.addAttribute("tdsOSNTUserName", ntName);
	}
	
	public String getUnixLogonName() throws NamingException
	{
		return _tdsUser.getAttrIdVal("tdsOSPosixUserName", "");
	}
	
	public void setUnixLogonName(String unixName) throws NamingException
	{
		_tdsUser.addAttribute("tdsOSPosixUserName", unixName);
	}	
}
