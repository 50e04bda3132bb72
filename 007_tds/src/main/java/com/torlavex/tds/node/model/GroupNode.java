package com.torlavex.tds.node.model;

import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.engine.ldap.jndi.TDSDoorsDatabase;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSNamingEnumeration;
import com.torlavex.tds.logger.TDSLogger;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

/**
 * Tree node listing groups: global, per database, or corporate (type 4).
 */
public class GroupNode extends OperationNode
{
	public final static int TDS_GROUPSTYPE_NORMAL = 0;
	public final static int TDS_GROUPSTYPE_DATABASE = 1;
	Vector<TDSGroup> _groupVector = null;
	TDSDoorsDatabase _doorsDB = null;
	/**
	 * 0 is normal, 1 is database, 4 is corporate; any other value searches with an empty base.
	 */
	int _groupType = 0;
	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	
	/**
     * Constructor
     * @param _name - node name
     * @param _enabled is Filter & option enabled or not.
     * @param _maxObjcount max object count
     * @param _searchFilter search filter to be added .
     */
	public GroupNode(String _name,boolean _enabled , int _maxObjcount, String _searchFilter)
	{
		super(_name,_enabled,_maxObjcount,_searchFilter);
		_doorsDB = null;
		_groupType = TDS_GROUPSTYPE_NORMAL;
	}
		
	/**
     * Constructor
     * @param _name - node name
     * @param _groupType group type if database
     * @param _doorsObj - Database Object
     */
	public GroupNode(String _name,int _groupType,Object _doorsObj)
	{
		super(_name);
		this._groupType = _groupType;
		if(_doorsObj instanceof TDSDoorsDatabase)
			_doorsDB = (TDSDoorsDatabase) _doorsObj;
	}

	/**
     * Constructor
     * @param _name - node name
     * @param _enabled is Filter & option enabled or not.
     * @param _maxObjcount max object count
     * @param _searchFilter search filter to be added .
     * @param _groupType group type if database
     * @param _obj - Database Object
     */
	public GroupNode(String _name,boolean _enabled , int _maxObjcount, String _searchFilter,int _groupType,Object _obj)
	{
		super(_name,_enabled,_maxObjcount,_searchFilter);
		this._groupType = _groupType;
		if(_obj instanceof TDSDoorsDatabase)
			_doorsDB = (TDSDoorsDatabase)_obj;
	}
			
	/**
     * Function to list All Groups.
     * @param _ctx ctx which is needed to query the backend
     * @param _gType group type 
     * @return Object Array
     */
	public Object[] listAllGroups(LdapContext _ctx, int _gType) throws NamingException
	{
		_groupType = _gType;
		return listAllGroups(_ctx);		
	}

	/**
     * Function to list All Groups.
     * @param _ctx ctx which is needed to query the backend
     * @return Object Array
     */
	public Object[] listAllGroups(LdapContext _ctx) throws NamingException
	{
		// group type 4 lists the corporate groups
		if(_groupType == 4)
		{
			return listAllGroupsinCorpMode(_ctx);
		}
		else
		{
			return listAllTDSGroups(_ctx);
		}
	}
	
	/**
     * Function to list All Groups in Corp Mode.
     * @param _ctx ctx which is needed to query the backend
     * @return Object Array
     */
	private Object[] listAllGroupsinCorpMode(LdapContext _ctx)
	{
		 TDSGroup _group = null;
		 String _superior = null;
		 Object _resObj [] = null;
		 int _objCnt = 0;
		if(_groupVector == null)
		{
			_groupVector =  new  Vector<TDSGroup> ();
		}
		else
		{
			_groupVector.removeAllElements();
		}
		// When filtering is off, the stored filter is dropped for good, not only for this call.
		if(this._foEnabled)
			_superior = _foSearchFilter;
		else
			_foSearchFilter = null;
		try
		{
			TDSManager dsManager = TDSManager.getInstance();
			// The filter string is passed as the search base when filtering is on, otherwise null.
			TDSNamingEnumeration nenum= dsManager.tdssearch(_ctx,_superior, null,(short)4);
			while(nenum.hasMore())
			{
				_group = (TDSGroup) (Object) nenum.next();
				if(_group != null)	
				{
					_groupVector.add(_group);
					_objCnt++;
				}
				// A maximum of 0 or less, as the name-only constructor leaves it, sets no limit.
				if(this._foMaxObjectCount > 0 && _objCnt >= this._foMaxObjectCount)
				{
					break;
				}
			}
		}
		catch(NamingException NE)
		{
			_tdsatLog.info("NAMING EXCEPTION :"+NE.getMessage());
			_tdsatLog.log(Level.SEVERE,"Corp Group Node error : "+NE.getMessage());
			
		}
		catch (Exception e) 
		{
			_tdsatLog.info("EXCEPTION :"+e.getMessage());
			_tdsatLog.log(Level.SEVERE,"Corp Group Node error : "+e.getMessage());
		}
		if((_groupVector != null) && (_groupVector.size() != 0))
		{
			return _groupVector.toArray();
		}	
		else
		{
			return null;
		}
	}
	
	/**
     * Function to list All TDS Groups
     * @param _ctx ctx which is needed to query the backend
     * @return Object Array
     */
	private Object[] listAllTDSGroups(LdapContext _ctx)
	{
		if(_groupVector == null)
		{
			_groupVector =  new  Vector<TDSGroup> ();
		}
		else
		{
			_groupVector.removeAllElements();
		}
		String _superior = "";
		String _filterStr = "";
		String _groupname = null;
		NamingEnumeration _nSearchEnum = null;
		SearchControls _controls = null;
		Object _resArray[] = null;
		// Replaces the vector cleared just above, so a caller's earlier vector is left intact.
		_groupVector = null;
		_groupVector =  new  Vector<TDSGroup> ();
		int _searchScope = 2;// SearchControls.SUBTREE_SCOPE
		switch (_groupType)
		{
			case TDS_GROUPSTYPE_NORMAL:
				_superior = "ou=Groups,dc=torlavex,dc=com";
			break;
			case TDS_GROUPSTYPE_DATABASE:
				if(this._doorsDB != null)
					_superior = _doorsDB.getDN();
				else
					_superior = null;
			break;
			default:
			break;
		}
	
		SearchControls _ctls = new SearchControls();
		_ctls.setReturningObjFlag(true);
		String _search = TDSProperties.getProperty("TLS_LDAPLIB_SEARCH_COUNT");
		int profileSize = Integer.parseInt(_search);
		_ctls.setCountLimit(profileSize);
		_ctls.setSearchScope(_searchScope);
	
		_filterStr = "(&(objectclass=groupOfUniqueNames)(!(tdsCorporateDN=*))(cn=*))";
		if(_foEnabled)
		{
			if((_foSearchFilter != null) && (!_foSearchFilter.equals("")))
				_filterStr = "(&(objectclass=groupOfUniqueNames)(!(tdsCorporateDN=*))"+_foSearchFilter+")";
		}
		else
		{
			_foSearchFilter = null;
		}
		
		_tdsatLog.info("search filter :"+_filterStr);
		int _objCont = 0;
		try
		{
			_nSearchEnum = _ctx.search(_superior,_filterStr,_ctls);				
			while(_nSearchEnum.hasMore())
			{
				SearchResult searchResult = (SearchResult)_nSearchEnum.next();
				if(searchResult.getObject() instanceof TDSGroup)
				{
					TDSGroup _tdsGroup = (TDSGroup) searchResult.getObject();
					_groupVector.add(_tdsGroup);
					_objCont++;
						// Counts kept groups only; non-group results do not use up the maximum.
						if(this._foMaxObjectCount > 0 && _objCont >= this._foMaxObjectCount)
						{
							break;
						}
				}
			}
		}
		catch(NamingException NE)
		{
			_tdsatLog.info("NAMING EXCEPTION :"+NE.getMessage());
			_tdsatLog.log(Level.SEVERE,"Group Node error : "+NE.getMessage());
			
		}
		catch (Exception e) 
		{
			_tdsatLog.info("EXCEPTION :"+e.getMessage());
			_tdsatLog.log(Level.SEVERE,"Group Node error : "+e.getMessage());			
		}
		if((_groupVector != null) && (_groupVector.size() != 0))
		{
			return _groupVector.toArray();
		}
		else
		{
			return null;
		}
	}

	public Vector<TDSGroup> getVectorObject()
	{
		return _groupVector;
	}
}
