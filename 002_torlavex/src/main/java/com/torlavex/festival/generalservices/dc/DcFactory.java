package com.torlavex.festival.generalservices.dc;

/**
 * Creates data changes from the invalidations of a parsed dc message.
 */
public interface DcFactory {
	/**
	 * Signifies whether a given request can be handled by a given factory
	 * @param containerUri Container Uri
	 * @param uri URI
	 * @param name Name 
	 * @return True if can be created by factory otherwise false
	 */
	boolean canCreateDataChange(String containerUri, String uri, String name);
	
	/**
	 * Create data change from parameters received
	 * @param containerUri Container Uri
	 * @param ersSequence Sequence Id
	 * @param uri URI
	 * @param name Name 
	 * @return A Data Change if one can be created otherwise Null
	 */
	BaseDataChange createDataChange(String containerUri, String ersSequence, String uri, String name);
}
