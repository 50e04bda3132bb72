package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSPasswordPolicyException;

/**
 * Holds the password policy values in one shared instance obtained through getInstance.
 */
public class PasswordPolicy {
	
	boolean _pwdUnLock=false;
	int _pwdMinLength = 0;
	int _pwdMaxFailure = 0;
	int _pwdMaxAge = 0;
	int _pwdLockOutDuration = 0;
	boolean _pwdLockout = false;
	int _pwdInHistory = 0;
	boolean _pwdExpires = false;
	boolean _pwdMustChange = false;
	int _pwdMaxRepeatedChars = 0;
	int _pwdMinDiffChars =0;
	int _pwdWarning = 0;
	int _pwdMinNumbers=0;
	int _pwdMinSymbols=0;
	int _pwdCheckSyntx=0;
	/**
	 * Policy name is fixed; no setter changes it.
	 */
	String  _policyName="Password Policy";
	
	private static PasswordPolicy singleInstance=null;


	String _policyDescription="";
	
	/**
	 * Private so the only instance is the one getInstance creates.
	 */
	private PasswordPolicy(){
		
	}
	
	/**
	 * Getting the single password policy instance.
	 * @return
	 */
	public static PasswordPolicy getInstance(){
		// Created on first call and reused by all later calls.
		if(singleInstance==null){
			singleInstance=new PasswordPolicy();
		}
		return singleInstance;
	}
	public String getPolicyName(){
		return _policyName;
	}
	/**
	 * Getting policy description
	 * @return
	 */
	public String getPolicyDescription()
	{
		return this._policyDescription;
	}
	
	/**
	 * Setting policy description
	 * @param pDesc
	 */
	public void setPolicyDescirption(String pDesc){
		this._policyDescription=pDesc;
	}
	
	public void setPasswordCheckSyntax(int pSyntex){
		_pwdCheckSyntx=pSyntex;
	}
	
	public boolean getPasswordCheckSyntax(){
		// Any positive value turns syntax checking on.
		if(_pwdCheckSyntx > 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Getting the minimum number of different characters required in a password.
	 * @return
	 */
	public int getPasswordMinDiffChars(){
		return this._pwdMinDiffChars;
	}
	
	public void setPasswordMinDiffChars(int pwdMinDiffChars) throws TDSPasswordPolicyException{
		// Must lie between 1 and the minimum length, so the minimum length has to be set first;
		// with its default of 0 every value is rejected.
		if(pwdMinDiffChars > 0 && pwdMinDiffChars <= _pwdMinLength) {
			this._pwdMinDiffChars = pwdMinDiffChars;
		}else{
			 // The message key carries the current minimum length, for example "TLS00140-8" when
			 // it is 8.
			 throw new TDSPasswordPolicyException(CurrentLocaleProperties.getString("TLS00140-"+_pwdMinLength));
		}
	}
	
	/**
	 * This method is used to hold the maximum number of times a character can be repeated in a password
	 * @return Integer
	 */
	public int getPasswordMaxRepeatedChars(){
		return this._pwdMaxRepeatedChars;
	}
	
	public void setPasswordMaxRepated(int pRepatedChars) throws TDSPasswordPolicyException{
		// Same range as the distinct-character limit: 1 up to the current minimum length.
		if(pRepatedChars > 0 && pRepatedChars <= _pwdMinLength) {
			this._pwdMaxRepeatedChars = pRepatedChars;
		}else{
			throw new TDSPasswordPolicyException(CurrentLocaleProperties.getString("TLS00140-"+_pwdMinLength));
		}
	}
	
	/**
	 * get the minimum number of numeric digits required in a password
	 * @return
	 */
	public int getPasswordMinNumbers(){
		return this._pwdMinNumbers;
	}
	
	public void setPasswordMinNumbers(int pwdMinNumbers) throws TDSPasswordPolicyException{
		// Zero is allowed here, and the value may not exceed the current minimum length; with the
		// default of 0 only 0 passes.
		if( pwdMinNumbers>=0 && pwdMinNumbers <= _pwdMinLength) {
			this._pwdMinNumbers = pwdMinNumbers;
		}else{
			throw new TDSPasswordPolicyException(CurrentLocaleProperties.getString("TLS00140-"+_pwdMinLength));
		}
	}
	
	/**
	 * get the minimum number of symbols required in a password
	 * @return
	 */
	public int getPasswordMinSymbols(){
		return this._pwdMinSymbols;
	}
	
	public void setPasswordMinSymbols(int pwdMinSymbols) throws TDSPasswordPolicyException{
		// Bounded by the current minimum length like the digit count, so set the length first.
		if(pwdMinSymbols>=0 && pwdMinSymbols <= _pwdMinLength) {
			this._pwdMinSymbols = pwdMinSymbols;
		}else{
			throw new TDSPasswordPolicyException(CurrentLocaleProperties.getString("TLS00140-"+_pwdMinLength));
		}
	}

	/**
	 * Getting password unlock attribute status.
	 * @return
	 */
	public boolean getPasswordUnLock(){
		return this._pwdUnLock;
	}
	
	public void setPasswordUnLock(boolean pwdunLock){
		this._pwdUnLock=pwdunLock;
	}
	
	/**
	 * This method is to indicate the minimum length of password
	 * @return
	 */
	public int getPasswordMinLength(){
		return this._pwdMinLength;
	}
	
	public void setPassworMinLength(int pPwdMinLength) throws TDSPasswordPolicyException{
		// Values of 0 or 1 are rejected.
		if(pPwdMinLength > 1){
			this._pwdMinLength=pPwdMinLength;
		}else{
			throw new TDSPasswordPolicyException(CurrentLocaleProperties.getString("TLS00151"));
		}
	}
	
	/**
	 * This method is to indicate the number of bad login attempts to be tried before the account is locked.
	 * @return
	 */
	public int getPasswordMaxFailure(){
		return this._pwdMaxFailure;
	}
	
	public void setPasswordMaxFailure(int pwdMaxFailure) throws TDSPasswordPolicyException{
		if(pwdMaxFailure >= 0){
			this._pwdMaxFailure=pwdMaxFailure;
		}else{
			throw new TDSPasswordPolicyException(CurrentLocaleProperties.getString("TLS0015-1"));
		}
	}
	
	/**
	 * This method is to indicate the maximum age of a password.
	 * @return
	 */
	public int getPasswordMaxAge(){
		return this._pwdMaxAge;
	}
	
	public void setPassworMaxAge(int pwdMaxAge) throws TDSPasswordPolicyException{
		if(pwdMaxAge >= 0){
			this._pwdMaxAge=pwdMaxAge;
		}else{
			throw new TDSPasswordPolicyException(CurrentLocaleProperties.getString("TLS0015-1"));
		}
		
	}
	
	/**
	 * This method is to indicate the duration an account is locked.
	 */
	public int getPasswordLockoutDuration(){
		return this._pwdLockOutDuration;
	}
	
	public void setPasswordLockDuration(int pwdLockDuration) throws TDSPasswordPolicyException{
		// Zero is accepted; only negative durations throw.
		if(pwdLockDuration >= 0){
			this._pwdLockOutDuration=pwdLockDuration;
		}else{
			throw new TDSPasswordPolicyException(CurrentLocaleProperties.getString("TLS0015-1"));
		}
		
	}
	
	/**
	 * Getting password lock out attribute status.
	 */
	public boolean getPasswordLockout(){
		return this._pwdLockout;
	}
	
	public void setPasswordLockout(boolean lockout){
		this._pwdLockout=lockout;
	}
	
	
	/**
	 * Getiing password in history limit
	 * @return
	 */
	public int getPasswordinHistory(){
		return this._pwdInHistory;
	}
	
	public void setPasswordInHistory(int p_pwdInHistory) throws TDSPasswordPolicyException{
		// Zero is accepted; only a negative count throws.
		if(p_pwdInHistory >= 0){
			this._pwdInHistory=p_pwdInHistory;
		}else{
			throw new TDSPasswordPolicyException(CurrentLocaleProperties.getString("TLS0015-1"));
		}
	}
	
	/**
	 * Getting password expire attribute status.
	 * @return
	 */
	public boolean getPasswordExpires(){
		return this._pwdExpires;
	}
	public void setPasswordExp(boolean p_pwdExpires){
		this._pwdExpires=p_pwdExpires;
	}
	
	/**
	 * Getting password expiration warning value.
	 */
	public int getPasswordWarning(){
		return this._pwdWarning;
	}
	
	public void setPasswordWarning(int p_pwdWarning) throws TDSPasswordPolicyException{
		// Zero is accepted; only a negative value throws.
		if(p_pwdWarning >= 0){
			this._pwdWarning=p_pwdWarning;
		}else{
			throw new TDSPasswordPolicyException(CurrentLocaleProperties.getString("TLS0015-1"));
		}
	}
}
