package com.torlavex.tds.ui.model;

import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation;

import java.util.Vector;

/**
 * Holds the values entered when registering a new user. A new user may change the password by
 * default and does not have to change it.
 */
public class TDAUserRegistrationModel 
{
  private String _userLogonName =null;
  private String _firstName = null,_lastName = null,_fullName = null;
  private String _description = null, _email = null ,_faxNo = null ,
          _phNo = null,_ntLogonName = null ,_unixLogonName = null, _synergyUserName = null;
  private String _password = null;
  /**
   * Defaults to true, so a new user may change the password unless this is turned off.
   */
  private boolean _canChangePassword = true;
  /**
   * Defaults to false, so a new user does not have to change the password unless this is turned
   * on.
   */
  private boolean _mustChangePassword = false;
  private String _radiusUserName =null;
  private boolean _require2FactorAuth, _requireCmdLinePwd;
  private TDSUser _tdsUser = null;
  private Vector<TDSWindowsUserInformation> _winUserInfoVector = null ;

  public void setUserLogonName(String userName)
  {
    this._userLogonName = userName;
  }
  
  public String getUserLogonName()
  {
    return _userLogonName;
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
  public void setFullName(String name){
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
  
  /**
  * @return Password
  */
 public String getPassword() {
       return _password;
 }
  
  /**
  *
  * @param name Password
  */
 public void setPassword(String name) {
     this._password = name;
 }
   
 public boolean getCanPasswordChange() {
     return _canChangePassword;
 }
 
 public void setCanChangePassword( boolean canChange ) {
     this._canChangePassword = canChange;
 }

 
//getMustPasswordChange
  public boolean getMustPasswordChange() {
     return _mustChangePassword;
 }
  public void setMustChangePassword( boolean mustChange ) {
     this._mustChangePassword = mustChange;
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
	  * Returns 1 when two factor authentication is required, else 0.
	  */
	 public int is2FactorAuthenticationEnabled() {
	    if(_require2FactorAuth)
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
	   * @return Returns 1 if the command line password is enabled, else 0.
	   */
	  public int isCmdLinePwdEnabled() {
	    if(_requireCmdLinePwd )
	      return  1 ;
	    return 0;
	  }
	  
	  /**
	   * Controls whether the command line password is enabled or not
	   * @param mustChange, outcome control flag
	   */
	  public void setCmdLinePwdEnabled(boolean mustChange) {
	    this._requireCmdLinePwd = mustChange;
	  }
  
  public TDSUser getTDSUserObject()
  {
    return this._tdsUser;
  }
  
  public void setTDSUserObject(TDSUser user)
  {
    this._tdsUser = user;
  }
  /**
	 * @return Returns the TDSWindowsUserInformation Vector.
	 */
	public Vector<TDSWindowsUserInformation> getWinUserInfovector() {
		return _winUserInfoVector;
	}	
	/**
	 * @param winVector Sets the TDSWindowsUserInformation Vector.
	 */
	public void setWinUserInfovector(Vector<TDSWindowsUserInformation> winVector) {
		_winUserInfoVector = winVector;
	}
}
