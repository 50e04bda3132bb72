package com.torlavex.festival.generalservices.addressing;

import com.torlavex.festival.generalservices.identity.Guid;

/**
 * Interface for the type of address that points to a document.
 */
public interface DocumentAddress extends Address {
	
	/**
	 * @return the GUID if the ModuleVersion containing the document.
	 */
	public Guid getViewGuid();
	
	/**
	 * @return the GUID to the document itself.
	 */
	public Guid getDocumentGuid();
}
