/*
 * Holds a single LDAP URL string as a serializable value; the constructor goes through the setter,
 * so both ways of setting it store it the same way.
 */
package com.torlavex.tds.PasswordManager.util;

import java.io.Serializable;

/**
 * This Class is used for LDAP URL.
 *
 */
public class RDSConnectionPreference implements Serializable{

	
	private static final long serialVersionUID = 1L;
private String rdsURLText;


public RDSConnectionPreference(String rdsURLText){
	setRdsURLText(rdsURLText);


}

public String getRdsURLText() {
	return rdsURLText;
}

public void setRdsURLText(String rdsURLText) {
	this.rdsURLText = rdsURLText;
}

}
