/*
 * Holds a URL with a description and a facility type, all set once in the constructor and only
 * read back through the getters.
 */
package com.torlavex.tds.engine.ldap.jndi.appregistry;

public class NavigationItem {
	private String url;
	private String description;
	private String facilityType;

	public NavigationItem(String url,String description,String facilityType) {
		this.url=url;
		this.description=description;
		this.facilityType=facilityType;
		
	}

	
	public String getUrl() {
		return this.url;
	}
	public String getDescription() {
		return this.description;
	}

	public String getFacilityType() {
		return this.facilityType;
	}
}
