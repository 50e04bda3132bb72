package com.torlavex.festival.generalservices.dc;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.logging.LogSystem;

/**
 * Represents the BaseDataChange from which all other DataChanges are derived.
 * It defines the interface shared between all DataChange types.
 */
public abstract class BaseDataChange {
	
	/**
	 * To support the Callback Handler Interface's CacheHandlerEnum,
	 * explicit callbacks for each type of Data Change need to be 
	 * Declared.
	 *
	 */
	public static enum CacheHandlerEnum {
		HIERARCHY_OBJECT_CACHE,
		STATE_COMPONENT_CACHE
	}
	
	/**
	 * Represents a valid item in the StateComponentData ENUM
	 *
	 */
	public static enum StateComponent {
		UNNAMED("unnamed"),
		DISCUSSIONS("discussions"),
		COMMENTS("comments"),
		STATE("state");
		
		private String stringValue;
		StateComponent(String stringValue) {
			this.stringValue = stringValue;
		}
		
		/**
		 * Checks whether the proposed value matches this Enum Value
		 * @param value value to check
		 * @return boolean value whether the enum matches the value sent
		 */
		public boolean is(String value) {
			// Matching is exact and case sensitive; a null value gives false rather than throwing,
			// since the stored string is never null.
			return stringValue.equals(value);
		}
	}
	
	/**
	 * Neither field is set here; subclasses fill them, and dcGuid stays null until they do.
	 */
	protected Guid dcGuid;
	protected long ersSequence;
	
	/**
	 * Get the Guid of the data change that has been modified
	 * @return Guid referring to DataChange
	 */
	public Guid getGuid() {
		return dcGuid;
	}
	
	/**
	 * Get the ERS Sequence which was sent back for the modified data
	 * @return Last ERS Sequence seen
	 */
	public long getErsSequence() {
		return ersSequence;
	}
	
	/**
     * Converts a hexadecimal sequence to a long
     * @param sequence string containing sequence
     * @return a long representation of the sequence, or Long.MIN_VALUE if missing or invalid
     */
    protected long convertSequence(String sequence) {
    	// A missing sequence and an unparseable one both yield Long.MIN_VALUE, so callers cannot
    	// tell them apart; the value sorts below every real sequence.
    	if (sequence == null) {
    		return Long.MIN_VALUE;
    	}
    	try {
    		// The sequence is read as base 16, so "1f" gives 31 and "ff" gives 255; a leading
    		// minus sign is accepted, and more than 16 hex digits throws and falls through to the
    		// catch.
    		return Long.parseLong(sequence, 16);
    	} catch (NumberFormatException n) {
    		LogSystem.error(BaseDataChange.class, "Unable to convert sequence: {0}", sequence);
    		return Long.MIN_VALUE;
    	}
    }
	
    /**
     *
     * @return the cache handler that applies to this data change
     */
	public abstract CacheHandlerEnum getCacheHandler();
}
