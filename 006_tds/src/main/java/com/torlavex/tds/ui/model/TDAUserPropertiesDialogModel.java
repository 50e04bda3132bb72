/*
 * Holds the editable attributes of one directory user for a properties dialog, and fetches related
 * directory data on demand. The plain getters and setters only store form values in fields. The
 * group, role, mapped-user and license getters instead query the shared LDAPConnection context on
 * every call, starting from the wrapped TDSUser. Finding the mapped user searches the people
 * subtree for an entry whose tdsCorporateDN equals the wrapped user's DN; if none is found, it
 * creates and binds one. Directory exceptions are caught, mostly logged, and turned into null or
 * empty results rather than thrown.
 */
package com.torlavex.tds.ui.model;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation;
import com.torlavex.tds.engine.ldap.jndi.licensing.TDSLicenseManager;
import com.torlavex.tds.engine.ldap.jndi.licensing.TDSLicenseOptionFileEntry;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;

public class TDAUserPropertiesDialogModel
{
   /**
    * The wrapped directory user that every query method starts from. It may be null: the group,
    * role and license getters treat that as no data, but getMappedTDSUser does not check for it.
    */
   TDSUser _tdsUser = null;
   TDSUser _mappedTDSUser = null;
   String _fullName = null,_lastName = null, _firstName = null ;
   String _description = null, _postalAddress = null, _email = null ,_faxNo = null ,
            _phNo = null,_ntLogonName = null ,_unixLogonName = null, _synergyUserName = null;
   boolean _passwordChangeAllowed = false;
   Vector<TDSGroup> _groupsVector = null ;
   Vector<TDSRole> _rolesVector = null ;
   /**
    * Stored as booleans but reported as 1 or 0 by the matching is...Enabled getters.
    */
   boolean _require2FactorAuth, _requireCmdLinePwd;
   String _radiusUserName = null;
   Vector<TDSWindowsUserInformation> _winUserInfoVector = null ;
   /**
    * Naming and TDS exceptions from the query methods are written here at info level instead of
    * being passed to the caller.
    */
   Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
   
   public TDAUserPropertiesDialogModel(TDSUser tdsUser)
   {
     _tdsUser = tdsUser;
   }
   
   /**
    *
    * @return FullName
    */
   public String getFullName() {
       return _fullName;
   }

   /**
    *
    * @param name fullName
    */
   public void setFullName(String name) {
       this._fullName = name;
   }
   
  /**
   * @return FirstName
   */
  public String getFirstName() {
      return _firstName;
  }

  /**
   *
   * @param name FirstName
   */
  public void setFirstName(String name) {
      this._firstName = name;
  }
  
  /**
   *
   * @return LastName
   */
  public String getLastName() {
        return _lastName;
  }

  /**
   *
   * @param name LastName
   */
  public void setLastName(String name) {
        this._lastName = name;
  }
  
  /**
   *
   * @return Description
   */
  public String getDescription() {
        return _description;
  }
  
  /**
   *
   * @param name Description
   */
  public void setDescription(String name) {
      this._description = name;
  }
  
  /**
   * @return PostalAddress
   */
  public String getPostalAddress() {
        return _postalAddress;
  }
 
  /**
   *
   * @param name PostalAddress
   */
  public void setPostalAddress(String name) {
      this._postalAddress = name;
  }
  
  /**
   * @return Email
   */
  public String getEmail() {
        return _email;
  }
  
  /**
   *
   * @param name Email
   */
  public void setEmail(String name) {
      this._email = name;
  }
  
  /**
   * @return Fax
   */   
  public String getFax() {
        return _faxNo;
  }
   
  /**
   *
   * @param name Fax
   */   
  public void setFax(String name) {
      this._faxNo = name;
  }
  
  //phNo
  /**
   * @return Telephone Number
   */
   public String getTelephoneNo() {
        return _phNo;
   }
  
   /**
    *
    * @param name Telephone Number
    */
   public void setTelephoneNo(String name) {
      this._phNo = name;
   }
 
   /**
    * @return NTLogonName
    */
   public String getNtLogonName() {
        return _ntLogonName;
   }
  
   /**
    *
    * @param name NTLogonName
    */
   public void setNtLogonName(String name) {
      this._ntLogonName = name;
   }
  
   /**
    * @return UnixLogonName
    */
  public String getUnixLogonName() {
        return _unixLogonName;
  }
  
  /**
   *
   * @param name UnixLogonName
   */
  public void setUnixLogonName(String name) {
     this._unixLogonName = name;
  }
  
  /**
   * @return SynergyLogonName
   */
  public String getSynergyLogonName() {
        return _synergyUserName;
  }
  
  /**
   *
   * @param name SynergyLogonName
   */
  public void setSynergyLogonName(String name) {
      this._synergyUserName = name;
  }
  
  public TDSUser getUserObject()
  {
    return _tdsUser;
  }
  
  public void setUserObject(TDSUser user)
  {
    this._tdsUser = user;
  }
  
  public Vector<TDSGroup> getGroupsVector()
  {
    // Clearing the field first means a skipped or failed lookup returns null instead of a list
    // left by an earlier call or by setGroupsVector. Each call goes back to the directory.
    _groupsVector = null ;
    if( _tdsUser != null)
    {
      try
      {
        _groupsVector = _tdsUser.getGroupsOfUser(LDAPConnection.getInstance().getTDSContext());
      } catch (NamingException ne) {
        _tdsatLog.info("NAMING EXCEPTION :"+ ne.getMessage() ); //$NON-NLS-1$
      }
    }
    
    return _groupsVector;
  }
  
  public void setGroupsVector(Vector<TDSGroup> grpsVector)
  {
    this._groupsVector = grpsVector;
  }

  public Vector<TDSRole> getRolesVector()
  {
    // Same pattern as the groups getter: reset to null, then reload from the directory, so a
    // failure yields null rather than a stale list.
    _rolesVector = null ;
    if(_tdsUser != null)
    {
      try
      {
        _rolesVector = _tdsUser.getRoles(LDAPConnection.getInstance().getTDSContext());
      } catch (NamingException ne) {
             _tdsatLog.info("NAMING EXCEPTION :"+ ne.getMessage() );  //$NON-NLS-1$
      }
    }
    return _rolesVector;
  }
  
  public void setRolesVector(Vector<TDSRole> roleVec)
  {
     this._rolesVector = roleVec;
  }
  
  /**
   * Requires a non-null wrapped user, because its DN is read at once with no null check. Returns
   * the first TDSUser found, or null when both the search and the creation step fail.
   */
  public TDSUser getMappedTDSUser()
  {
    TDSUser mappedUser = null;
     String userLogonAttr = "";
     String dn = _tdsUser.getDN();
     SearchControls cntls = new SearchControls();
     cntls.setReturningObjFlag(true);
     cntls.setSearchScope(SearchControls.SUBTREE_SCOPE);
     NamingEnumeration<SearchResult> namingEnum = null;
     String searchFilter="";
     try
     {
   
       // The filter compares tdsCorporateDN with the wrapped DN after parsing it as an LdapName. A
       // malformed DN therefore raises InvalidNameException, a NamingException, and is logged like
       // a failed search.
       searchFilter = "tdsCorporateDN" + "="
       + TDSUtil.haveSpecialCharacters(new LdapName(dn));
       // Subtree search under the fixed people base with the returning-object flag set, so each
       // result carries its directory object and can be tested with instanceof.
       namingEnum = LDAPConnection.getInstance().getTDSContext().search("ou=people,dc=torlavex,dc=com", searchFilter, cntls);
       
       while(namingEnum.hasMore())
       {
         SearchResult sRes = namingEnum.next();
         Object tdsObject = sRes.getObject();
         // Results whose object is not a TDSUser are skipped. The first TDSUser ends the loop, and
         // any later matches are ignored.
         if(tdsObject instanceof TDSUser )
         {
           mappedUser = (TDSUser)tdsObject ;
           break;
         }
       }
       
     } catch (NamingException ne) {
           _tdsatLog.info("NAMIGN EXCEPTION :"+ ne.getMessage() ); //$NON-NLS-1$
     }

       
       if ( mappedUser == null )
       {
         /*
          * No mapped user was found: create one for this corporate DN
          * and look it up again.
          */
       try
        {
         userLogonAttr = TDSManager.getInstance().getUserLogonAttribute(LDAPConnection.getInstance().getTDSContext());
         // The new entry is named by the wrapped user's value of the configured logon attribute.
         // It takes cn and sn from that user (empty string when absent), plus the wrapped DN as
         // tdsCorporateDN, which is exactly what the search above filters on.
         TDSUser userExt = new TDSUser(_tdsUser.getAttrIdVal(userLogonAttr));
         
         userExt.addAttribute("cn",_tdsUser.getAttrIdVal("cn",""));
         userExt.addAttribute("sn",_tdsUser.getAttrIdVal("sn",""));
         userExt.addAttribute("tdsCorporateDN",dn);
         
         // Only for this exact server version string, the RADIUS, two-factor, command-line
         // password and object-id attributes are removed from the new entry before it is bound.
         if (TDAUtil.getServerVersion().equals("4.3.0.0"))
         {
             userExt.removeAttribute("tdsRadiusUserName");
             userExt.removeAttribute("tdsRadius2FactorAuthenticationRequired");
             userExt.removeAttribute("tdsUserMayUseCmdLinePwd");
        	 userExt.removeAttribute("tdsFullyQualifiedObjectId");
        	 
         }
         // The SYNERGY user name is copied from uid only when TDSUtil.checkForASCII accepts it,
         // while the NT user name is always set to the uid.
         if(TDSUtil.checkForASCII(userExt.getAttrIdVal("uid")))
           userExt.addAttribute("tdsSYNERGYUserName",userExt.getAttrIdVal("uid"));

         userExt.addAttribute("tdsOSNTUserName",userExt.getAttrIdVal("uid"));
         LDAPConnection.getInstance().getTDSContext().bind(userExt.getDN(), userExt );
         // After binding, the method calls itself, so the returned user is read back through the
         // same search, which now matches the new entry's tdsCorporateDN.
         mappedUser = getMappedTDSUser();         
         
        } catch (NamingException ne) {
               _tdsatLog.info("NAMING EXCEPTION :"+ ne.getMessage() ); //$NON-NLS-1$
        } catch (TDSException tdse) {
               _tdsatLog.info("RDS EXCEPTION :"+ tdse.getMessage() ); //$NON-NLS-1$
        }
       }
    
     return mappedUser;
   }
  
  public void setMappedTDSUser( TDSUser user)
  {
    this._mappedTDSUser = user;
  }
  
  /**
   * Never returns null: when there is no wrapped user, or the license query throws, an empty
   * vector is returned instead.
   */
  public Vector<TDSLicenseOptionFileEntry> getLOFileEntriesVector()
  {
    Vector<TDSLicenseOptionFileEntry> licenseFileEntryVector = null ;
    String osName = "";
    if(_tdsUser != null)
    {
      try
      {
        // Outside operation mode 1, the name is the NT user name, falling back to the POSIX user
        // name when the NT one is null or empty. For example, an NT name of "" and a POSIX name of
        // "abc" gives "abc". In mode 1, the attribute named by the
        // CORPORATE_LICENSING_FEATURE_LOGON_ATTRIBUTE property is read instead.
        if(TDAUtil.getInstance().getTDSOperationMode() != 1)
        {
        osName = _tdsUser.getAttrIdVal("tdsOSNTUserName","");
        if(osName == null || osName.equals(""))
          osName = _tdsUser.getAttrIdVal("tdsOSPosixUserName","");
        }
        else {
        	String licenseLogonAttribute = TDSProperties.getProperty( "CORPORATE_LICENSING_FEATURE_LOGON_ATTRIBUTE","");
        	osName = _tdsUser.getAttrIdVal(licenseLogonAttribute,"");	
        }
        
      } catch (NamingException e)
      {}
      
      try {
        licenseFileEntryVector = TDSLicenseManager.getInstance().getLicenseFeatures(LDAPConnection.getInstance().getTDSContext(), 1,osName);
      } catch (TDSException ne) {
        _tdsatLog.info("NAMING EXCEPTION :"+ ne.getMessage() ); //$NON-NLS-1$
      }
    }
    if(licenseFileEntryVector == null)
      licenseFileEntryVector = new Vector<TDSLicenseOptionFileEntry>();
    return licenseFileEntryVector;
  }

	/**
	 * @return Returns the isPasswordChangeAllowed.
	 */
	public boolean isPasswordChangeAllowed() {
		return _passwordChangeAllowed;
	}
	/**
	 * Controls whether the user can change password or not
	 * @param change, outcome control flag
	 */
	public void setPasswordChangeAllowed(boolean change) {
		this._passwordChangeAllowed = change;
	}
	
	/**
	   * @return Returns 1 if two factor authentication is required, else 0.
	   */
	  public int is2FactorAuthenticationEnabled() {
	    if(_require2FactorAuth )
	      return  1 ;
	    return 0;
	  }
	  
	  /**
	   * Controls whether two factor authentication is required or not
	   * @param canChange, outcome control flag
	   */
	  public void set2FactorAuthenticationRequired(boolean canChange) {
	    this._require2FactorAuth = canChange;
	  }
	  
	/**
	 * @return Returns the isrequireCmdLinePwd.
	 */
	public int isCmdLinePwdEnabled() {
		// Reports the flag as 1 when set and 0 otherwise, in the same way as
		// is2FactorAuthenticationEnabled.
		if(_requireCmdLinePwd)
			return 1;
		
		return 0;
	}
	/**
	 * @param mustChange
	 */
	public void setCmdLinePwdEnabled(boolean mustChange) {
		this._requireCmdLinePwd = mustChange;
	}	
	
	/**
	 * @return Returns an userID used for security system authentication.
	 */
	public String getRadiusUserName() {
		return _radiusUserName;
	}

	/**
	 * @param name UserID used for security system authentication.
	 */
	public void setRadiusUserName(String name) {
		this._radiusUserName = name;
	}
	/**
	 * @return Returns the TDSWindowsUserInformation Vector.
	 */
	public Vector<TDSWindowsUserInformation> getWinUserInfovector() {
		// Returns only what setWinUserInfovector stored, and is null until then. Unlike the group
		// and role getters, it never queries the directory.
		return _winUserInfoVector;
	}	
	/**
	 * @param winVector Sets the TDSWindowsUserInformation Vector.
	 */
	public void setWinUserInfovector(Vector<TDSWindowsUserInformation> winVector) {
		_winUserInfoVector = winVector;
	}
}
