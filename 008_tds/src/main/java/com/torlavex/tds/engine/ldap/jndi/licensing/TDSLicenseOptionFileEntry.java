package com.torlavex.tds.engine.ldap.jndi.licensing;

/**
 * This class represents an entry in the license access file.
 * It represents whether or not access to a specific entity for a specific
 * feature (TLS, etc) is allowed or not.
 */
public class TDSLicenseOptionFileEntry
{
	/**
	 * Fields are package-private, so other classes in this package can read or change them without
	 * going through the setters.
	 */
	String _featureName;
	String _entityKeyword;
	String _entityName;
	/**
	 * This false default never survives construction, because the only constructor always assigns
	 * the flag.
	 */
	boolean _accessAllowed = false;

	/**
	 * Constructor
	 * @param accessAllowed
	 * @param featureName
	 * @param entityKeyword
	 * @param entityName
	 */
	public TDSLicenseOptionFileEntry(boolean accessAllowed, String featureName, String entityKeyword, String entityName)
	{
		_accessAllowed = accessAllowed;
		_featureName = featureName;
		_entityKeyword = entityKeyword;
		_entityName = entityName;
	}

	/**
	 * @return true if access is allowed, false otherwise
	 */		
	public boolean getAccessString()
	{
		// Despite its name this returns the boolean flag, not a string; false means the entity is
		// denied the feature.
		return _accessAllowed;
	}

	/**
	 * sets whether or not access is allowed for this line in the access control file
	 * @param access the accessString to set
	 */
	public void setAccessString(boolean access)
	{
		_accessAllowed = access;
	}

	/**
	 * @return the featureName
	 */
	public String getFeatureName()
	{
		return _featureName;
	}

	/**
	 * @param featureName the featureName to set
	 */
	public void setFeatureName(String featureName)
	{
		_featureName = featureName;
	}

	/**
	 * @return the entityKeyword
	 */
	public String getEntityKeyword()
	{
		return _entityKeyword;
	}

	/**
	 * @param entityKeyword the entityKeyword to set
	 */
	public void setEntityKeyword(String entityKeyword)
	{
		_entityKeyword = entityKeyword;
	}

	/**
	 * @return the entityName
	 */
	public String getEntityName()
	{
		return _entityName;
	}

	/**
	 * @param entityName the entityName to set
	 */
	public void setEntityName(String entityName)
	{
		_entityName = entityName;
	}

	
}
