package com.torlavex.tds.PasswordManager.util;

import com.torlavex.tds.PasswordManager.model.PasswordChangeUserDetails;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSMachineDetails;
import com.torlavex.tds.engine.ldap.jndi.PasswordManager;
import com.torlavex.tds.engine.ldap.jndi.TDSManagerHelper;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.ldap.LdapContext;

/**
 * This is a util class to help the GUI to manage user's password.
 * 
 */

public class PasswordManagerHelper extends TDSManagerHelper{
	/**
	 * Encapsulates the details about the User whose password is to be changed.
	 */
	
	private PasswordChangeUserDetails userDetails;
	
	/**
	 * Contains machine specific details.
	 */
	private TDSMachineDetails machineDetails;
	
	/**
	 * Holds the message of the last caught exception from any instance; it is static and is never
	 * cleared on success, so a caller should read it only right after a call returned false.
	 */
	private static String ExceptionReasonMessge = null;

	public static void setExceptionReasonMessge(String exceptionReasonMessge) {
		ExceptionReasonMessge = exceptionReasonMessge;
	}

	public static String getExceptionReasonMessge() {
		return ExceptionReasonMessge;
	}

	
	/**
	 * Constructor to create an instance of the PasswordManagerHelper.
	 * @param userDetails Instance of the PasswordChangeUserDetails class
	 * @param machineDetails Instance of the TDSMachineDetails class
	 */
	
	
	public PasswordManagerHelper(PasswordChangeUserDetails userDetails,TDSMachineDetails machineDetails){
		this.userDetails=userDetails;
		this.machineDetails=machineDetails;
	}
	
	/**
	 * Checks if the Users(uid) password is valid and hasn't expired.
	 * 
	 * @param context Context through which operations on the Directory tree will be performed
	 * @param uid User ID of the user whose password is to be changed
	 * @param cPassword Current password for the User
	 * @return true if the password is correct and password hasn't expired
	 */
	
	public static boolean checkIfPasswordIsValidOrExpired(LdapContext context,String uid,String cPassword){
		// Stays false when any of the three exceptions is caught, so a failure and an invalid or
		// expired password both return false; the reason is left in ExceptionReasonMessge.
		boolean passwordExpired = false;
		try{
			// The variable name says expired, but the value returned is whatever the superclass
			// check reports, which the Javadoc describes as true for a valid, unexpired password.
			passwordExpired=TDSManagerHelper.checkIfPasswordIsValidOrExpired(context,uid , cPassword);
		}catch(AuthenticationException ae){
			ExceptionReasonMessge = ae.getMessage();
		}
		catch(TDSException tde){
			ExceptionReasonMessge = tde.getMessage();
		}
		catch(NamingException ne){
			ExceptionReasonMessge = ne.getMessage();
		}
		return passwordExpired;
	}
	
	
	/**
	 * Validates the new password.
	 * 
	 * @return true If the password is valid
	 */
	
	
	public boolean validateNewPassword() {
		// False on any caught exception; the exception message is kept for the GUI to show.
		boolean validationresult = false;
		try {
			validationresult = PasswordManager.validatePassword(userDetails
					.get_tdsContext(), userDetails.getNewPassword());
		} catch (InvalidAttributeValueException iave) {
			ExceptionReasonMessge = iave.getMessage();
		} catch (NamingException ne) {
			ExceptionReasonMessge = ne.getMessage();
		} catch (TDSException tde) {
			ExceptionReasonMessge = tde.getMessage();
		}
		return validationresult;
	}

	/**
	 * Validates the current password.
	 * 
	 * @return true If the password is valid
	 */
	
	public boolean validateCurrentPassword(){
	
		//Validation is always false for the tdsadmin user.
		if("tdsadmin".equals(userDetails.getUserName()))
			return false;
		else
			return checkIfPasswordIsValidOrExpired(userDetails.get_tdsContext(),userDetails.getUserName(),userDetails.getCurrentPassword());
	}

	
}
