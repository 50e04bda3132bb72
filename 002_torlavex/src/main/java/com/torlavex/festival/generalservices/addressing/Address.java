package com.torlavex.festival.generalservices.addressing;

/**
 * Addresses are elements of information used to address resources. Address is the
 * base interface for connection, identification, and other specific types of addresses
 * used in the system.
 * 
 */
public interface Address {

	/**
	 * Returns type of destination of this address.
	 *
     * @return type of destination (Address.DestinationType)
	 */
	public DestinationType getDestinationType();
	
	/**
	 * There are different types of destinations to which an address can point.
	 */
	public static enum DestinationType {
        /**
         * The address refers to a specific database.
         */
        DATABASE,

		/**
		 * The address refers to a specific module.
		 */
		MODULE,
		
		/**
		 * The address refers to a specific object.
		 */
		OBJECT,
		
		/**
		 * The address refers to a specific container.
		 */
		CONTAINER;
	}
}
