/*
 * Holds the text of a password-policy dialog's fields as strings and turns them into checked
 * integers when asked. Setters store text unchanged and do no checking; each int getter checks its
 * value only when its enabling flag string reads as true, and otherwise returns a default. Several
 * getters read other fields: expiry and warning age check each other, the syntax counts and the
 * failure-attempt limit are bounded by the minimum length text, and the minimum length is bounded
 * by a configured maximum. So every field a getter depends on must be set before that getter is
 * called. Bad input surfaces as TDSPasswordPolicyException, and parse errors are turned into that
 * exception with a readable message.
 */
package com.torlavex.tds.ui.model;

import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.common.TDSProperties;

public class TDAPasswordPolicyDialogModel 
{
	/**
	 * Flag fields such as this one count as on only when Boolean.valueOf reads them as "true",
	 * ignoring case, so null, empty or any other text means off.
	 */
	String _passwordInHistory = null;
	String _passwordRememberCount = null;
	String _passwordNeverExpires = null;
	String _passwordMayExpire = null;
	String _passwordExpiresAfter = null;
	String _passwordWarningAge = null;
	String _passwordCheckSyntax = null;
	String _minimumPwdLength = null;
	String _minimumSymbolicChars = null;
	String _minimumNumericChars = null;
	String _minimumUniqueChars = null;
	String _maximumRepeatedChars = null;
	String _accountLockOut = null;
	String _maximumFailureAttempt = null;
	String _lockOutForever = null;
	String _lockOutDurationDays = null;
	String _lockOutDurationHours = null;
	String _lockOutDurationMinutes = null;
	String _passwordDescription = null;
	
	
	/**
	 * The initializers already set every field to null. A fresh model therefore has every feature
	 * off, and each int getter returns its disabled default.
	 */
	public TDAPasswordPolicyDialogModel(){
		
		_passwordInHistory = null;
		_passwordRememberCount = null;
		_passwordNeverExpires = null;
		_passwordExpiresAfter = null;
		_passwordWarningAge = null;
		_passwordCheckSyntax = null;
		_minimumPwdLength = null;
		_minimumSymbolicChars = null;
		_minimumNumericChars = null;
		_minimumUniqueChars = null;
		_maximumRepeatedChars = null;
		_accountLockOut = null;
		_maximumFailureAttempt = null;
		_lockOutForever = null;
		_lockOutDurationDays = null;
		_lockOutDurationHours = null;
		_lockOutDurationMinutes = null;
		_passwordDescription = null;
		_passwordMayExpire = null;
	}
	
	public String getPasswordInHistory(){
		return _passwordInHistory;
	}
	public void setPasswordInHistory(String pwdInHist){
		_passwordInHistory = pwdInHist;
	}
		
	
	/**
	 * Returns the remember count when password history is on. When history is off it returns 0
	 * rather than -1, so callers get a usable count either way. For example, history "true" with
	 * count "5" gives 5, history "true" with count "" throws, and history "false" gives 0 whatever
	 * the count text holds.
	 */
	public int getPasswordRememberCount()throws TDSPasswordPolicyException
	{
		int pwdCount = -1;
		 
		try{
		
			if(_passwordInHistory != null && Boolean.valueOf(_passwordInHistory)){
				
				if(_passwordRememberCount == null || _passwordRememberCount.equals("")){
					throw new TDSPasswordPolicyException("Pasword in history attribute cannot be empty.");
				}else{
					pwdCount = Integer.parseInt(_passwordRememberCount);
				}
				
				// Zero passes this check, so history can be on with a count of 0.
				if(pwdCount < 0){
					throw new TDSPasswordPolicyException("Password in history attribute cannot be negative.");
				}
				
			}else{
				pwdCount = 0;
			}
		}catch(NumberFormatException numException){
			// Non-numeric text such as "5a", or a value beyond int range, ends up here.
			throw new TDSPasswordPolicyException("Password in history attribute should be a number.");
		}
			
		return pwdCount;
	}
	public void setPasswordRememberCount(String pwdInHist){
		_passwordRememberCount = pwdInHist;
	}
	
	public String getPasswordNeverExpires(){
		return _passwordNeverExpires;
	}
	public void setPasswordNeverExpires(String pwdInHist){
		_passwordNeverExpires = pwdInHist;
	}
	
	public String getPasswordMayExpire(){
		return _passwordMayExpire;
	}
	public void setPasswordMayExpire(String pwdInHist){
		_passwordMayExpire = pwdInHist;
	}
	
	/**
	 * Checks values only when never-expires is non-null and false and may-expire is true;
	 * otherwise it returns -1. Both the expiry and the warning text must parse, because the two
	 * are compared. For example, expiry "90" with warning "7" returns 90, while warning "90" with
	 * expiry "90" throws.
	 */
	public int getPasswordExpiresAfter()throws TDSPasswordPolicyException
	{
		int pwdExpAge = -1;
		int pwdWarning = -1;
		boolean passwordMayExpire = false;
		try{
			// Boolean.valueOf(null) yields false, so this runs ahead of the null checks without
			// throwing.
			passwordMayExpire = Boolean.valueOf(_passwordMayExpire);
			if(_passwordNeverExpires != null && !Boolean.valueOf(_passwordNeverExpires) 
					&& _passwordMayExpire != null && passwordMayExpire ){
				
				if(_passwordExpiresAfter == null || _passwordExpiresAfter.equals("")){
					throw new TDSPasswordPolicyException("Password expiry attribute cannot be empty.");
				}else{
					pwdExpAge = Integer.parseInt(_passwordExpiresAfter);
				}
				
				if(_passwordWarningAge == null || _passwordWarningAge.equals("")){
					throw new TDSPasswordPolicyException("Password warning attribute cannot be empty.");
				}else{
					pwdWarning = Integer.parseInt(_passwordWarningAge);
				}
				
				if(pwdExpAge < 0){
					throw new TDSPasswordPolicyException("Password expire age attribute cannot be negative.");
				}
				
				if(pwdWarning >= pwdExpAge){
					throw new TDSPasswordPolicyException("Password warning attribute cannot be greater or equal to expiry age attribute.");
				}
				
				// The upper limit is checked after the warning comparison, so a value over 65536
				// with a smaller warning still reaches this check.
				if(pwdExpAge > 65536){
					throw new TDSPasswordPolicyException("Invalid Password expire age attribute.");
				}
				
			}
		}catch(NumberFormatException numException){
			// A parse failure in either the expiry or the warning text gives this same message.
			throw new TDSPasswordPolicyException("Password expire age attribute should be a number.");
		}
			
		return pwdExpAge;
	}
	public void setPasswordExpiresAfter(String pwdInHist){
		_passwordExpiresAfter = pwdInHist;
	}
		
	
	/**
	 * Same gate and cross-check as getPasswordExpiresAfter, but it returns the warning age, and -1
	 * when expiry is not in effect. The expiry text must still parse. Its sign is not checked
	 * here, so a negative expiry fails only through the warning comparison below.
	 */
	public int getPasswordWarningAge()throws TDSPasswordPolicyException
	{
		int pwdWarningAge = -1;
		int pwdExpiryAge = -1;
		
		try{
		
			if(_passwordNeverExpires != null && !Boolean.valueOf(_passwordNeverExpires) 
					&& _passwordMayExpire != null && Boolean.valueOf(_passwordMayExpire) ){
				
				if(_passwordWarningAge == null || _passwordWarningAge.equals("")){
					throw new TDSPasswordPolicyException("Password warning attribute cannot be empty.");
				}else{
					pwdWarningAge = Integer.parseInt(_passwordWarningAge);
				}
				
				if(_passwordExpiresAfter == null || _passwordExpiresAfter.equals("")){
					throw new TDSPasswordPolicyException("Password expiry attribute cannot be empty.");
				}else{
					pwdExpiryAge = Integer.parseInt(_passwordExpiresAfter);
				}
				
				if(pwdWarningAge < 0){
					throw new TDSPasswordPolicyException("Password warning attribute cannot be negative.");
				}
				
				// For example, warning 0 with expiry 1 passes, and warning 1 with expiry 1 throws.
				if(pwdWarningAge >= pwdExpiryAge){
					throw new TDSPasswordPolicyException("Password warning attribute cannot be greater or equal to expiry age attribute.");
				}

				if(pwdWarningAge > 65536){
					throw new TDSPasswordPolicyException("Invalid Password warning attribute.");
				}
			}
		}catch(NumberFormatException numException){
			throw new TDSPasswordPolicyException("Password warning attribute value should be a number.");
		}
			
		return pwdWarningAge;
	}
	public void setPasswordWarningAge(String pwdInHist){
		_passwordWarningAge = pwdInHist;
	}
	
	
	public String getCheckPasswordSyntax(){
		return _passwordCheckSyntax;
	}
	public void setCheckPasswordSyntax(String pwdInHist){
		_passwordCheckSyntax = pwdInHist;
	}
	
	/**
	 * Checks the minimum length only when the syntax check flag is on; otherwise it returns -1.
	 */
	public int getMinimumPwdLength()throws TDSPasswordPolicyException
	{
		int pwdMinLength = -1;
		int pwdMaxLength = -1;
		
		
		try{
		
			if(_passwordCheckSyntax != null && Boolean.valueOf(_passwordCheckSyntax) ){
	
				if(_minimumPwdLength == null || _minimumPwdLength.equals("")){
					throw new TDSPasswordPolicyException("Minimum length attribute cannot be empty.");
				}else{
					pwdMinLength = Integer.parseInt(_minimumPwdLength);
					// The maximum comes from configuration at each call. If that value is not
					// numeric, the failure is reported with the minimum-length message in the
					// catch below.
					pwdMaxLength = Integer.parseInt(TDSProperties.getProperty("Password_MaximumLength"));
				}
				
				// Rejects 0 and 1, so the smallest accepted length is 2. For example, with a
				// configured maximum of 16, "8" returns 8 and "20" throws at the next check.
				if(pwdMinLength <= 1){
					throw new TDSPasswordPolicyException("Minimum length attribute should be greater than 1.");
				}
				
				if(pwdMinLength > pwdMaxLength){
					throw new TDSPasswordPolicyException(("Minimum length attribute cannot be greater than " + pwdMaxLength));
				}
			}
		}catch(NumberFormatException numException){
			throw new TDSPasswordPolicyException("Minimum length attribute value should be a number.");
		}
			
		return pwdMinLength;
	}
	public void setMinimumPwdLength(String pwdInHist){
		_minimumPwdLength = pwdInHist;
	}
	
	/**
	 * Gated by the syntax check flag and returns -1 when it is off. It reads the minimum length
	 * text itself instead of calling getMinimumPwdLength, so here the length only has to be a
	 * number; its 2-to-maximum range is not applied.
	 */
	public int getMinimumPwdNumericChars()throws TDSPasswordPolicyException
	{
		int pwdNumChars = -1;
		int pwdMinLength = -1;
		
		
		try{
			
			if(_passwordCheckSyntax != null && Boolean.valueOf(_passwordCheckSyntax) ){
				
				if(_minimumNumericChars == null || _minimumNumericChars.equals("")){
					throw new TDSPasswordPolicyException("Minimum numeric characters attribute cannot be empty.");
				}else{
					pwdNumChars = Integer.parseInt(_minimumNumericChars);
				}
				
				if(_minimumPwdLength == null || _minimumPwdLength.equals("")){
					throw new TDSPasswordPolicyException("Minimum password length attribute cannot be empty.");
				}else{
					pwdMinLength = Integer.parseInt(_minimumPwdLength);
				}
								
				if(pwdNumChars < 0){
					throw new TDSPasswordPolicyException("Minimum numeric characters attribute cannot be negative value.");
				}
				
				// Equal is allowed. With a minimum length of 8, a count of 8 passes and 9 throws.
				if(pwdNumChars > pwdMinLength){
					throw new TDSPasswordPolicyException("Minimum numeric characters should not exceed the minimum password length.");
				}
			}
		}catch(NumberFormatException numException){
			throw new TDSPasswordPolicyException("Minimum numeric characters attribute value should be a number.");
		}
			
		return pwdNumChars;
	}
	public void setMinimumPwdNumericChars(String pwdInHist){
		_minimumNumericChars = pwdInHist;
	}
	
	/**
	 * Same pattern as getMinimumPwdNumericChars: zero is accepted, and the count may not exceed
	 * the minimum length text.
	 */
	public int getMinimumPwdSymbolicChars()throws TDSPasswordPolicyException
	{
		int pwdSymChars = -1;
		int pwdMinLength = -1;
		
		
		try{
			
			if(_passwordCheckSyntax != null && Boolean.valueOf(_passwordCheckSyntax) ){
				
				if(_minimumSymbolicChars == null || _minimumSymbolicChars.equals("")){
					throw new TDSPasswordPolicyException("Minimum symbolic characters attribute cannot be empty.");
				}else{
					pwdSymChars = Integer.parseInt(_minimumSymbolicChars);
				}
				
				if(_minimumPwdLength == null || _minimumPwdLength.equals("")){
					throw new TDSPasswordPolicyException("Minimum password length attribute cannot be empty.");
				}else{
					pwdMinLength = Integer.parseInt(_minimumPwdLength);
				}
				
				
				if(pwdSymChars < 0){
					throw new TDSPasswordPolicyException("Minimum symbolic characters attribute cannot be negative value.");
				}
				
				if(pwdSymChars > pwdMinLength){
					throw new TDSPasswordPolicyException("Minimum symbolic characters should not exceed the minimum password length.");
				}
			}
		}catch(NumberFormatException numException){
			throw new TDSPasswordPolicyException("Minimum symbolic characters attribute value should be a number.");
		}
			
		return pwdSymChars;
	}
	public void setMinimumPwdSymbolicChars(String pwdInHist){
		_minimumSymbolicChars = pwdInHist;
	}
	
	/**
	 * Unlike the numeric and symbolic counts, zero is rejected here, so the accepted range runs
	 * from 1 up to the minimum length.
	 */
	public int getMinimumPwdUniqueChars()throws TDSPasswordPolicyException
	{
		int pwdUnikChars = -1;
		int pwdMinLength = -1;
		
		
		try{
			
			if(_passwordCheckSyntax != null && Boolean.valueOf(_passwordCheckSyntax) ){
				
				if(_minimumUniqueChars == null || _minimumUniqueChars.equals("")){
					throw new TDSPasswordPolicyException("Minimum unique characters attribute cannot be empty.");
				}else{
					pwdUnikChars = Integer.parseInt(_minimumUniqueChars);
				}
				
				if(_minimumPwdLength == null || _minimumPwdLength.equals("")){
					throw new TDSPasswordPolicyException("Minimum password length attribute cannot be empty.");
				}else{
					pwdMinLength = Integer.parseInt(_minimumPwdLength);
				}
				
				// The else-if means the length comparison is reached only for a positive count.
				if(pwdUnikChars <= 0){
					throw new TDSPasswordPolicyException("Minimum unique characters attribute ahould be a non-zero value.");
				}else if(pwdUnikChars > pwdMinLength){
					throw new TDSPasswordPolicyException("Minimum unique characters should not exceed the minimum password length.");
				}
			}
		}catch(NumberFormatException numException){
			throw new TDSPasswordPolicyException("Minimum unique characters attribute value should be a number.");
		}
			
		return pwdUnikChars;
	}
	public void setMinimumPwdUniqueChars(String pwdInHist){
		_minimumUniqueChars = pwdInHist;
	}
	
	/**
	 * Gated by the syntax check flag like the minimum counts. The accepted range is also 1 through
	 * the minimum length, so with length 8, "3" returns 3 and "0" or "9" throws.
	 */
	public int getMaximumPwdRepeatedChars()throws TDSPasswordPolicyException
	{
		int pwdRepeatChars = -1;
		int pwdMinLength = -1;
		
		
		try{
			
			if(_passwordCheckSyntax != null && Boolean.valueOf(_passwordCheckSyntax) ){
				
				if(_maximumRepeatedChars == null || _maximumRepeatedChars.equals("")){
					throw new TDSPasswordPolicyException("Maximum repeated characters attribute cannot be empty.");
				}else{
					pwdRepeatChars = Integer.parseInt(_maximumRepeatedChars);
				}
				
				if(_minimumPwdLength == null || _minimumPwdLength.equals("")){
					throw new TDSPasswordPolicyException("Minimum password length attribute cannot be empty.");
				}else{
					pwdMinLength = Integer.parseInt(_minimumPwdLength);
				}
				
				if(pwdRepeatChars <= 0){
					throw new TDSPasswordPolicyException("Maximum repeated characters attribute ahould be a non-zero value.");
				}else if(pwdRepeatChars > pwdMinLength){
					throw new TDSPasswordPolicyException("Maximum repeated characters should not exceed the minimum password length.");
				}
			}
		}catch(NumberFormatException numException){
			throw new TDSPasswordPolicyException("Maximum repeated characters attribute value should be a number.");
		}
			
		return pwdRepeatChars;
	}
	public void setMaximumPwdRepeatedChars(String pwdInHist){
		_maximumRepeatedChars = pwdInHist;
	}
	
	
	
	public String getAccountLockOut(){
		return _accountLockOut;
	}
	public void setAccountLockOut(String pwdInHist){
		_accountLockOut = pwdInHist;
	}
	
	/**
	 * Gated by the account lock-out flag rather than the syntax check flag. It still reads the
	 * minimum password length text, which therefore has to be set and numeric whenever lock-out is
	 * on, even with syntax checking off.
	 */
	public int getMaximumFailureAttempt()throws TDSPasswordPolicyException
	{
		int pwdFailedAttempts = -1;
		int pwdMinLength = -1;
		
		try{
		
			if(_accountLockOut != null && Boolean.valueOf(_accountLockOut) ){

				if(_maximumFailureAttempt == null || _maximumFailureAttempt.equals("")){
					throw new TDSPasswordPolicyException("Maximum failure attempts attribute cannot be empty.");
				}else{
					pwdFailedAttempts = Integer.parseInt(_maximumFailureAttempt);
				}
				
				if(_minimumPwdLength == null || _minimumPwdLength.equals("")){
					throw new TDSPasswordPolicyException("Minimum password length attribute cannot be empty.");
				}else{
					pwdMinLength = Integer.parseInt(_minimumPwdLength);
				}
				
				// Rejects zero and negatives, so 1 is the smallest value that gets through. Values
				// above the minimum length are refused by the next branch.
				if(pwdFailedAttempts <= 0){
					throw new TDSPasswordPolicyException("Maximum failure attempts should be greater than 1.");
				}else if(pwdFailedAttempts > pwdMinLength){
					throw new TDSPasswordPolicyException("Maximum failure attempts should not exceed the minimum password length.");
				}
			}
		}catch(NumberFormatException numException){
			throw new TDSPasswordPolicyException("Maximum failure attempts attribute value should be a number.");
		}
			
		return pwdFailedAttempts;
	}
	public void setMaximumFailureAttempt(String pwdInHist){
		_maximumFailureAttempt = pwdInHist;
	}
	
	public String getLockOutForever(){
		return _lockOutForever;
	}
	public void setLockOutForever(String pwdInHist){
		_lockOutForever = pwdInHist;
	}
	
	/**
	 * Returns the lock-out duration in seconds when lock-out is on and lock-out-forever is
	 * non-null and false; otherwise it returns -1. The days, hours and minutes texts are combined
	 * into a single number of seconds.
	 */
	public int getLockOutDuration()throws TDSPasswordPolicyException
	{
		int pwdLockOutDuration = -1;
		
		try{
			
			if(_accountLockOut != null && Boolean.valueOf(_accountLockOut) && 
					_lockOutForever != null && !Boolean.valueOf(_lockOutForever) ){
				
				// Throws the "empty" message only when all three parts are empty or null.
				if(((_lockOutDurationDays == null) || (_lockOutDurationDays.equals(""))) &&
					((_lockOutDurationHours == null) || (_lockOutDurationHours.equals(""))) &&
					((_lockOutDurationMinutes == null) || (_lockOutDurationMinutes.equals("")))){
					throw new TDSPasswordPolicyException("Lock out duration atribute cannot empty.");
				}else{
					// Every part is parsed, so if only one part is blank, parseInt fails and the
					// "should be a number" message is raised instead. For example, days "1", hours
					// "2" and minutes "30" give 86400 + 7200 + 1800 = 95400 seconds, while minutes
					// left blank throws.
					pwdLockOutDuration = Integer.parseInt(_lockOutDurationDays) * 24 * 60 * 60;
					pwdLockOutDuration += Integer.parseInt(_lockOutDurationHours) * 60 * 60;
					pwdLockOutDuration += Integer.parseInt(_lockOutDurationMinutes) * 60;
				}
				
				// With all three parts set to "0", the sum is 0 and is rejected here.
				if(pwdLockOutDuration <= 0){
					throw new TDSPasswordPolicyException("Lock out duration should be greater than 0.");
				}
			}
			
		}catch(NumberFormatException numException){
			throw new TDSPasswordPolicyException("Lock out duration attribute value should be a number.");
		}
			
		return pwdLockOutDuration;
	}
	
	/**
	 * The three duration parts have setters only; callers read them back solely as the combined
	 * seconds from getLockOutDuration.
	 */
	public void setLockOutDurationDays(String durationInDays){
		_lockOutDurationDays = durationInDays;
	}
	
	public void setLockOutDurationHours(String durationInHours){
		_lockOutDurationHours = durationInHours;
	}
	
	public void setLockOutDurationMinutes(String durationInMinutes){
		_lockOutDurationMinutes = durationInMinutes;
	}
	
	/**
	 * The description is free text with no checks, and no getter reads it when checking other
	 * values.
	 */
	public String getPasswordDescription(){
		return _passwordDescription;
	}
	public void setPasswordDescription(String description){
		_passwordDescription = description;
	}
}
