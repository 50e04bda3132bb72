/*
 * Holds the settings a corporate partition wizard collects, from connection and login details
 * through search bases to meta group and meta schema choices, and hands them back unchanged
 * through getters and setters. Nothing is validated or converted, and the port stays a String.
 * There are two exceptions: the description setter ignores null or empty input, and search base
 * type 2 is what marks meta groups as configured.
 */
package com.torlavex.tds.ui.corporate.model;

import com.torlavex.tds.engine.ldap.jndi.TDSMetaDataInformation;
import com.torlavex.tds.engine.ldap.jndi.TDSPartition;

import java.util.Vector;

public class TDACorporatePartitionWizardModel
{
	// connection information
	String _partitionHostName;
	String _partitionPortNumber;
	// descrption information
	String _partitionName;
	String _partitionDescription;
	boolean _sslEnabled;
	boolean _allowBlankPassword;
	// authentication information
	String _partitionAdminDN;
	String _partitionPassword;
	String _partitionLogonAttribute;
	String _partitionSearchBase;

	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves it null.
	 */
	TDSPartition	_tdsPartition;
	
	//domainController
	boolean 			_isDomainController = false;

	// for changing the partition connection info
	boolean 			_changeAccountEnabled = false;

	// for choosing the directory groups / metagroups info
	int 					_partitionSearchBaseType;
	String				_partitionUserSBase;
	String				_partitionGroupSBase;
	/**
	 * Kept apart from the search base type: it changes only through setMetaSchemaConfigured.
	 */
	boolean				_isMetaSchemaConfigured = false;
	
	// for changing the partition metaschema information
	boolean				_isMetaGroupsConfigured = false;
	/**
	 * Null until a vector is set; the model keeps the caller's reference, so later changes to that
	 * vector show through the getter.
	 */
	Vector<TDSMetaDataInformation> _paritionMDataInfoVector;
	String				_partitionUserMetaGroupDN;
	String				_partitionGroupMetaGroupDN;

	/**
	 * Constructs an empty model.
	 */
	public TDACorporatePartitionWizardModel()
	{
		// These match Java's field defaults, so both constructors start with the same values apart
		// from _tdsPartition.
		_partitionHostName 									=	null;
		_partitionPortNumber 								= null;
		_partitionName 											= null;
		_partitionDescription 							= null;
		_sslEnabled 												= false;
		_allowBlankPassword 								= false;
		_partitionAdminDN 									= null;
		_partitionPassword 									= null;
		_partitionLogonAttribute 						= null;
		_partitionSearchBase 								= null;
		_changeAccountEnabled 							= false; 
		_partitionUserSBase 								= null;
		_partitionGroupSBase 								= null;
		_paritionMDataInfoVector						= null;
		_partitionSearchBaseType 						= 0;
		_partitionUserMetaGroupDN						= null;
		_partitionGroupMetaGroupDN					= null;
	}

	/**
	 * Constructs a model for an existing partition.
	 * 
	 * @param tdsPartition
	 *            the partition
	 */
	public TDACorporatePartitionWizardModel(TDSPartition tdsPartition)
	{
		// No values are read from the partition here; every other field keeps its default (null,
		// false or 0).
		this._tdsPartition = tdsPartition;
	}

	public String getPartitionName()
	{
		return _partitionName;
	}

	public void setPartitionName(String name)
	{
		_partitionName = name;
	}

	public String getPartitionDescription()
	{
		return _partitionDescription;
	}

	/**
	 * Sets the description; null or empty values are ignored.
	 * 
	 * @param name
	 */
	public void setPartitionDescription(String name)
	{
		// Only null and the exact empty string are dropped, so " " is stored as given. Once a
		// description is set, this setter cannot clear it.
		if ((name == null) || (name.equals(""))) { //$NON-NLS-1$
			return;
		}
		_partitionDescription = name;
	}

	public String getPartitionHostName()
	{
		return _partitionHostName;
	}

	public void setPartitionHostName(String name)
	{
		_partitionHostName = name;
	}

	public String getPartitionPortNumber()
	{
		return _partitionPortNumber;
	}

	public void setPartitionPortNumber(String name)
	{
		_partitionPortNumber= name;
	}

	public boolean getPartitionSSLEnabled()
	{
		return _sslEnabled;
	}

	public void setPartitionSSLEnabled(boolean enabled)
	{
		_sslEnabled = enabled;
	}

	public boolean getAllowBlankPwd()
	{
		return _allowBlankPassword;
	}

	public void setAllowBlankPwd(boolean enabled)
	{
		_allowBlankPassword = enabled;
	}

	public String getPartitionAdminDN()
	{
		return _partitionAdminDN;
	}

	public void setPartitionAdminDN(String name)
	{
		_partitionAdminDN = name;
	}

	public String getPartitionPassword()
	{
		return _partitionPassword;
	}

	public void setPartitionPassword(String name)
	{
		_partitionPassword = name;
	}

	public String getPartitionLogonAttribute()
	{
		return _partitionLogonAttribute;
	}

	public void setPartitionLogonAttribute(String name)
	{
		_partitionLogonAttribute = name;
	}

	public String getPartitionSearchBase()
	{
		return _partitionSearchBase;
	}

	public void setPartitionSearchBase(String name)
	{
		_partitionSearchBase = name;
	}

	public void setChangeAccountStatus(boolean enabled)
	{
		_changeAccountEnabled = enabled;
	}

	public boolean getChangeAccountStatus()
	{
		return _changeAccountEnabled;
	}

	public boolean isDomainController()
	{
		return this._isDomainController;
	}

	public void setDomainController(boolean enabled)
	{
		this._isDomainController = enabled;
	}

	public String getPartitionUserSearchBase()
	{
		return _partitionUserSBase;
	}

	/**
	 * Sets the search base type; type 2 marks meta groups as configured.
	 * 
	 * @param type
	 */
	public void setPartitionSearchBaseType(int type)
	{
		_partitionSearchBaseType = type;
		// Only type 2 sets the flag, and no other type clears it. isMetaGroupConfigured recomputes
		// the flag from the type anyway, so this assignment does not decide its result.
		if (type == 2)
			_isMetaGroupsConfigured = true;
	}

	public int getPartitionSearchBaseType()
	{
		return _partitionSearchBaseType;
	}

	public void setPartitionUserSearchBase(String name)
	{
		_partitionUserSBase = name;
	}

	public String getPartitionGroupSearchBase()
	{
		return _partitionGroupSBase;
	}

	public void setPartitionGroupSearchBase(String name)
	{
		_partitionGroupSBase = name;
	}

	public Vector<TDSMetaDataInformation> getPartitionMDataInfoVector()
	{
		// Returns the stored Vector itself, not a copy.
		return _paritionMDataInfoVector;
	}

	public void setPartitionMDataInfoVector(Vector<TDSMetaDataInformation> name)
	{
		_paritionMDataInfoVector = name;
	}

	public boolean isMetaGroupConfigured()
	{
		// The flag is rebuilt from the current type on every call. For example, after type 2 and
		// then type 1, the setter has left the flag true, but this returns false and stores false.
		_isMetaGroupsConfigured = false;
		if ( _partitionSearchBaseType == 2)
			_isMetaGroupsConfigured = true;
		return _isMetaGroupsConfigured;
	}

	public String getPartitionUserMetaGroupDN()
	{
		return _partitionUserMetaGroupDN;
	}

	public void setPartitionUserMetaGroupDN(String name)
	{
		_partitionUserMetaGroupDN = name;
	}

	public String getPartitionGroupMetaGroupDN()
	{
		return _partitionGroupMetaGroupDN;
	}

	public void setPartitionGroupMetaGroupDN(String name)
	{
		_partitionGroupMetaGroupDN = name;
	}

	public boolean isMetaSchemaConfigured()
	{
		return _isMetaSchemaConfigured;
	}

	public void setMetaSchemaConfigured(boolean configured)
	{
		_isMetaSchemaConfigured = configured;
	}	
}
