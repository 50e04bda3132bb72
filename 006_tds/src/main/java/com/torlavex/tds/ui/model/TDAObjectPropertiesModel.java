package com.torlavex.tds.ui.model;

import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.ldap.LDAPConnection;

import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.NamingException;

/**
 * Holds the name, description, database name and underlying object shown for one directory object,
 * plus that object's member list.
 */
public class TDAObjectPropertiesModel 
{
	/**
	 * Holds Object Name
	 */
	private String _objectName;
	/**
	 * Holds Object Description.
	 */
	private String _objectDescription;
	
	/**
	 * Holds DOORS Database Name.
	 */
	private String _doorsDBName;
	
	/**
	 * <code>Object</code> Holds the TDS Object.
	 */
	private Object _tdsObject;
	
	/**
	 * <code>Object</code> Holds the member vector of a Group or Role Object.
	 */
	private Object _objectVector;
	
	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	
	/**
	 * Default Constructor
	 */
	public TDAObjectPropertiesModel()
	{
		_objectName = "";
		_objectDescription = "";
		_doorsDBName = "";
		// The object starts as an empty string, which is neither a group nor a role, so
		// getObjectVector returns an empty vector until a real object is set.
		_tdsObject = "";
		_doorsDBName = "";
		_objectVector = new Vector<Object>();
	}
	
	/**
	 * Sets Object Name
	 * 
	 * @param String Object Name
	 * @return Nothing
	 */
	public void setObjectName(String name)
	{
		_objectName = name;
	}
	
	/**
	 * Returns Object Name
	 * 
	 * @return String
	 */
	public String getObjectName( )
	{
		return _objectName;
	}
	
	/**
	 * Returns Object Description
	 * 
	 * @return String
	 */
	public String getObjectDescription( )
	{
		return _objectDescription;
	}
	
	/**
	 * Sets Object Description
	 * 
	 * @param String Object Description
	 * @return Nothing
	 */
	public void setObjectDescription(String description)
	{
		_objectDescription = description;
	}
	
	/**
	 * Returns DOORS Database Name.
	 * 
	 * @return String
	 */
	public String getDOORSDBName( )
	{
		return _doorsDBName;
	}
	
	/**
	 * Sets DOORS Database Name.
	 * 
	 * @param String DOORS Databasename
	 * @return Nothing.
	 */
	public void setDOORSDBName(String dbName)
	{
		_doorsDBName = dbName;
	}
	
	/**
	 * Returns TDS Object.
	 * 
	 * @return Object
	 */
	public Object getTDSObject( )
	{
		return _tdsObject;
	}
	
	/**
	 * Sets TDS Object.
	 * 
	 * @param Object TDS Object
	 * @return Nothing.
	 */
	public void setTDSObject(Object object)
	{
		_tdsObject = object;
	}

	/**
	 * Reloads and returns the members of the current Group or Role Object.
	 */
	public Object getObjectVector( )
	{
		// Every call empties and refills the same vector, so a vector returned earlier changes
		// with it.
		if(_objectVector != null && _objectVector instanceof Vector)
		{
			Vector<Object> objectVector = (Vector<Object>)_objectVector;
			objectVector.removeAllElements();
			if(_tdsObject != null )
			{
				if(_tdsObject instanceof TDSGroup)
				{
					TDSGroup tdsGroup = (TDSGroup)_tdsObject;
					try	
					{
						_tdsObject = tdsGroup; 
						// Users go in first and nested groups are then appended after them, so
						// members appear with users first and groups at the end.
						Vector<TDSUser> userVec = TDSManager.getInstance().getUsersOfGroup(LDAPConnection.getInstance().getTDSContext(),tdsGroup);				
						if( userVec != null )
						{
							objectVector.addAll(userVec);
						}							
						
						Vector<TDSGroup> grpVector =  TDSManager.getInstance().getNestedGroups(LDAPConnection.getInstance().getTDSContext(),tdsGroup);
						if( grpVector != null )
						{
							objectVector.addAll(objectVector.size(), grpVector);					
						}							
					}
					catch(NamingException ne)
					{
						_tdsatLog.info("NAMING EXCEPTION " + ne.getMessage());
					}					
				}					
				else if(_tdsObject instanceof TDSRole)
				{					
					TDSRole tdsRole = (TDSRole)_tdsObject;
					
					try 
					{
						// The role is read again by DN so its members come from the directory and
						// not from the cached object; the stored object is replaced with the fresh
						// one.
						tdsRole = (TDSRole)LDAPConnection.getInstance().getTDSContext().lookup(tdsRole.getDN());
						_tdsObject = tdsRole;
						// For a role the field is replaced with the vector getUsers returns, so
						// the next call works on that vector, or sets the field to null if it is
						// not a Vector.
						_objectVector = tdsRole.getUsers(LDAPConnection.getInstance().getTDSContext());
					}
					catch(NamingException ne)
					{
						_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
					}
				}
			}
			else
			{
				// With no object the field becomes null, and every later call returns null until
				// setObjectVector supplies a new vector.
				_objectVector = null;
			}
		}
		else
		{
			_objectVector =null;
		}
		return  _objectVector;
	}
	
	public void setObjectVector(Object objVector)
	{
		// Anything other than a Vector, including null, is stored as null.
		if(objVector instanceof Vector)
		{
			_objectVector = objVector;
		}
		else
		{
			_objectVector = null;
		}
		
	}
}
