/*
 * Holds a licensed feature's name and whether it is counted per user, with equality defined over
 * both values.
 */
package com.torlavex.tds.engine.ldap.jndi.licensing;

public class TDSCVDFeatureObject {

	private String _featureName = null;
	private boolean _userBased = false;
	
	public TDSCVDFeatureObject(String name, boolean userBased) {
		_featureName = name;
		_userBased = userBased;
	}
	
	public String getFeatureName() {
		return _featureName;
	}
	
	public boolean isUserBased() {
		return _userBased;
	}
	
	public void setUserBased(boolean yesno) {
		_userBased = yesno;
	}
	
	@Override
	public boolean equals(Object obj) {
		
		// The exact class comparison means a subclass instance never equals a TDSCVDFeatureObject,
		// even with the same name and flag.
		if(obj == null || obj.getClass() != this.getClass())
			return false;
		
		TDSCVDFeatureObject other = (TDSCVDFeatureObject)obj;
				
		if (other == this)
			return true;
		
		// Names compare ignoring case, so "CVD" equals "cvd" when both flags match; setUserBased
		// therefore can change whether an existing object equals another.
		if(!other.getFeatureName().equalsIgnoreCase(this._featureName))
			return false;
		else
			if(other.isUserBased() != this._userBased)
				return false;
			else
				return true;
	}
}
