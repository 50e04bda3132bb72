package com.torlavex.festival.generalservices.addressing;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * Address interface for addresses that are pointing to specific objects.
 * 
 */
public interface ObjectAddress extends Address {

	/**
	 * @return the GUID if the ModuleVersion containing the object.
	 */
	public Guid getViewGuid();
	
	/**
	 * @return the GUID to the document containing the object.
	 */
	public Guid getDocumentGuid();
	
	/**
	 * @return the GUID to the specific object.
	 */
	public Guid getObjectGuid();
}
