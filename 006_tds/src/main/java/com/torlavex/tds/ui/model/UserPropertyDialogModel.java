package com.torlavex.tds.ui.model;

import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.ui.ldap.LDAPConnection;

import java.util.Vector;

import javax.naming.NamingException;

/**
 * Keeps each user field twice, the value as loaded and a modified value; the modified fields start
 * as null until they are set.
 */
public class UserPropertyDialogModel {
    private String uid = null;
    private String description;
	private String password = null;
	private String email;
	private String fax;
	private String fullName;
	private String userLogonName;
	private String surname;
	private String phoneNumber;
	private String ntLogonNameText; 
	private String synergyLogonNameText;
	private String unixLogonNameText; 
	
	private String modifiedEmail = null;
	private String modifiedFax = null;
	private String modifiedFullName = null;
	private String modifiedSurname = null;
	private String modifiedPassword = null;
	private String modifiedPhoneNumber = null;
	private String modifiedUserLogonName = null;
	private String modifiedPostalAddress = null;
	
	private String modifiedNTLogonName = null;
	private String modifiedSynergyLogonName = null;
	private String modifiedUnixLogonName = null;
	private String postalAddress;
	private String modifiedDescription;
	
    private boolean passwordGrant;
    private boolean userCanChangePassword;
	private TDSUser tdsUser = null;
	private Vector<TDSRole> rolesVector = null;
	private Vector<String> memberGroupNameVector = null;
	private Vector<String> memberGroupDescritionVector = null;
	private Vector<String> memberDNVector = null;
	
	/**
	 * @return Returns the passwordGrant.
	 */
	public boolean isPasswordGrant() {
		return passwordGrant;
	}
	/**
	 * @param passwordGrant The passwordGrant to set.
	 */
	public void setPasswordGrant(boolean passwordGrant) {
		this.passwordGrant = passwordGrant;
	}
	/**
	 * @return Returns the memberDNVector.
	 */
	public Vector<String> getMemberDNVector() {
		return memberDNVector;
	}
	/**
	 * @param memberDNVector The memberDNVector to set.
	 */
	public void setMemberDNVector(Vector<String> memberDNVector) {
		this.memberDNVector = memberDNVector;
	}
	/**
	 * @return Returns the uid.
	 */
	public String getUid() {
		String uid = "";
		if (tdsUser == null) {
			return this.uid;
		}
		try {
			uid = tdsUser.getAttrIdVal("uid");
		} catch (NamingException e) {
		}
		
		return uid;
	}
	/**
	 * @param uid The uid to set.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * @return Returns the userLogonName.
	 */
	public String getUserLogonName() {
		return userLogonName;
	}
	/**
	 * @param userLogonName The userLogonName to set.
	 */
	public void setUserLogonName(String userLogonName) {
		this.userLogonName = userLogonName;
	}
	/**
	 * @return Returns the surname.
	 */
	public String getSurname() {
		return surname;
	}
	/**
	 * @param name The surname to set.
	 */
	public void setSurname(String name) {
		surname = name;
	}
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return Returns the email.
	 */
	public String getEmail() {
		return email;
	}
	/**
	 * @param email The email to set.
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * @return Returns the fax.
	 */
	public String getFax() {
		return fax;
	}
	/**
	 * @param fax The fax to set.
	 */
	public void setFax(String fax) {
		this.fax = fax;
	}
	/**
	 * @return Returns the phoneNumber.
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}
	/**
	 * @param phoneNumber The phoneNumber to set.
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	/**
	 * @return Returns the password.
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * @param password The password to set.
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * @return Returns the memberGroupsDescription.
	 */
	public Vector<String> getMemberGroupDescritionVector() {
		return memberGroupDescritionVector;
	}
	/**
	 * @param memberGroupDescritionVector The memberGroupsDescription to set.
	 */
	public void setMemberGroupDescritionVector(
			Vector<String> memberGroupDescritionVector) {
		this.memberGroupDescritionVector = memberGroupDescritionVector;
	}
	/**
	 * @return Returns the memberGroupNameVector.
	 */
	public Vector<String> getMemberGroupNameVector() {
		return memberGroupNameVector;
	}
	/**
	 * @param memberGroupNameVector The memberGroupNameVector to set.
	 */
	public void setMemberGroupNameVector(Vector<String> memberGroupNameVector) {
		this.memberGroupNameVector = memberGroupNameVector;
	}
	/**
	 * @return Returns the modifiedDescription.
	 */
	public String getModifiedDescription() {
		return modifiedDescription;
	}
	
	/**
	 * @param modifiedDescription The modifiedDescription to set.
	 */
	public void setModifiedDescription(String modifiedDescription) {
		this.modifiedDescription = modifiedDescription;
	}
	
	/**
	 * @return Returns the modifiedEmail.
	 */
	public String getModifiedEmail() {
		return modifiedEmail;
	}
	/**
	 * @param modifiedEmail The modifiedEmail to set.
	 */
	public void setModifiedEmail(String modifiedEmail) {
		this.modifiedEmail = modifiedEmail;
	}
	/**
	 * @return Returns the modifiedFax.
	 */
	public String getModifiedFax() {
		return modifiedFax;
	}
	/**
	 * @param modifiedFax The modifiedFax to set.
	 */
	public void setModifiedFax(String modifiedFax) {
		this.modifiedFax = modifiedFax;
	}
	/**
	 * @return Returns the modifiedFullName.
	 */
	public String getModifiedFullName() {
		return modifiedFullName;
	}
	/**
	 * @param modifiedFullName The modifiedFullName to set.
	 */
	public void setModifiedFullName(String modifiedFullName) {
		this.modifiedFullName = modifiedFullName;
	}
	/**
	 * @return Returns the modifiedSurname.
	 */
	public String getModifiedSurname() {
		return modifiedSurname;
	}
	/**
	 * @param modifiedSName The modifiedSurname to set.
	 */
	public void setModifiedSurname(String modifiedSName) {
		this.modifiedSurname = modifiedSName;
	}
	/**
	 * @return Returns the modifiedPassword.
	 */
	public String getModifiedPassword() {
		return modifiedPassword;
	}
	/**
	 * @param modifiedPassword The modifiedPassword to set.
	 */
	public void setModifiedPassword(String modifiedPassword) {
		this.modifiedPassword = modifiedPassword;
	}
	/**
	 * @return Returns the modifiedPhoneNumber.
	 */
	public String getModifiedPhoneNumber() {
		return modifiedPhoneNumber;
	}
	/**
	 * @param modifiedPhoneNumber The modifiedPhoneNumber to set.
	 */
	public void setModifiedPhoneNumber(String modifiedPhoneNumber) {
		this.modifiedPhoneNumber = modifiedPhoneNumber;
	}
	/**
	 * @return Returns the modifiedUserLogonName.
	 */
	public String getModifiedUserLogonName() {
		return modifiedUserLogonName;
	}
	/**
	 * @param modifiedUserLogonName The modifiedUserLogonName to set.
	 */
	public void setModifiedUserLogonName(String modifiedUserLogonName) {
		this.modifiedUserLogonName = modifiedUserLogonName;
	}
	/**
	 * @return Returns the ntLogonNameText.
	 */
	public String getNtLogonNameText() {
		return ntLogonNameText;
	}
	/**
	 * @param ntLogonNameText The ntLogonNameText to set.
	 */
	public void setNtLogonNameText(String ntLogonNameText) {
		this.ntLogonNameText = ntLogonNameText;
	}
	/**
	 * @return Returns the synergyLogonNameText.
	 */
	public String getSynergyLogonNameText() {
		return synergyLogonNameText;
	}
	/**
	 * @param synergyLogonNameText The synergyLogonNameText to set.
	 */
	public void setSynergyLogonNameText(String synergyLogonNameText) {
		this.synergyLogonNameText = synergyLogonNameText;
	}
	/**
	 * @return Returns the unixLogonNameText.
	 */
	public String getUnixLogonNameText() {
		return unixLogonNameText;
	}
	/**
	 * @param unixLogonNameText The unixLogonNameText to set.
	 */
	public void setUnixLogonNameText(String unixLogonNameText) {
		this.unixLogonNameText = unixLogonNameText;
	}	
	/**
	 * @return Returns the fullName.
	 */
	public String getFullName() {
		return fullName;
	}
	/**
	 * @param fullName The fullName to set.
	 */
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * @return Returns the modifiedNTLogonName.
	 */
	public String getModifiedNTLogonName() {
		return modifiedNTLogonName;
	}
	/**
	 * @param modifiedNTLogonName The modifiedNTLogonName to set.
	 */
	public void setModifiedNTLogonName(String modifiedNTLogonName) {
		this.modifiedNTLogonName = modifiedNTLogonName;
	}
	/**
	 * @return Returns the modifiedSynergyLogonName.
	 */
	public String getModifiedSynergyLogonName() {
		return modifiedSynergyLogonName;
	}
	/**
	 * @param modifiedSynergyLogonName The modifiedSynergyLogonName to set.
	 */
	public void setModifiedSynergyLogonName(String modifiedSynergyLogonName) {
		this.modifiedSynergyLogonName = modifiedSynergyLogonName;
	}
	/**
	 * @return Returns the modifiedUnixLogonName.
	 */
	public String getModifiedUnixLogonName() {
		return modifiedUnixLogonName;
	}
	/**
	 * @param modifiedUnixLogonName The modifiedUnixLogonName to set.
	 */
	public void setModifiedUnixLogonName(String modifiedUnixLogonName) {
		this.modifiedUnixLogonName = modifiedUnixLogonName;
	}
	/**
	 * @return Returns the postalAddress.
	 */
	public String getPostalAddress() {
		return postalAddress;
	}
	/**
	 * @param postalAddress The postalAddress to set.
	 */
	public void setPostalAddress(String postalAddress) {
		this.postalAddress = postalAddress;
	}
	/**
	 * @return Returns the modifiedPostalAddress.
	 */
	public String getModifiedPostalAddress() {
		return modifiedPostalAddress;
	}
	/**
	 * @param modifiedPostalAddress The modifiedPostalAddress to set.
	 */
	public void setModifiedPostalAddress(String modifiedPostalAddress) {
		this.modifiedPostalAddress = modifiedPostalAddress;
	}
	/**
	 * @return Returns the userCanChangePassword.
	 */
	public boolean isUserCanChangePassword() {
		return userCanChangePassword;
	}
	/**
	 * @param userCanChangePassword The userCanChangePassword to set.
	 */
	public void setUserCanChangePassword(boolean userCanChangePassword) {
		this.userCanChangePassword = userCanChangePassword;
	}
	/**
	 * @return Returns the rolesVector.
	 */
	public Vector<TDSRole> getRolesVector() {
		return rolesVector;
	}
	/**
	 * @param roleVector The rolesVector to set.
	 */
	public void setRolesVector(Vector<TDSRole> roleVector) {
		
		this.rolesVector = roleVector;
	}
	
	/**
	 * Loads the user from the directory only when no user object is held and uid is not null or
	 * empty. The result is cached, so later calls do not search again.
	 */
	public TDSUser getUserObject() {
		if(tdsUser== null && uid != null && !uid.equals("")){
			StringBuffer sb = new StringBuffer();
			sb.append("uid");
			sb.append("=");
			sb.append(uid);
			sb.append(",");
			// Builds a DN such as uid=jdoe,ou=people,dc=torlavex,dc=com; the uid is appended
			// without any escaping.
			sb.append("ou=people,dc=torlavex,dc=com");
			
			try {
				tdsUser = (TDSUser)LDAPConnection.getInstance().getTDSContext().lookup(sb.toString()) ;
			} catch (NamingException e) {
				// A failed lookup returns null and caches nothing, so the next call tries the
				// lookup again.
				return null;
			}
		}
		return tdsUser;
	}

	public void setUserObject(TDSUser user)
	{
	this.tdsUser = user;
	}


}
