/*
 * Wraps a baseline index that is held as a hexadecimal string. It gives the index's integer value,
 * and equality and hashing based on that string, so instances can act as map or set keys.
 */
package com.torlavex.festival.generalservices.baseline.impl;

import java.io.Serializable;

public class BaselineIndexType implements Serializable {
    private String baselineIndexString;
    private static final long serialVersionUID = 0;
    public BaselineIndexType(String baselineIndexString) {
        this.baselineIndexString = baselineIndexString;
    }

    public int intValue() {
    	if (null == baselineIndexString) {
    		// -1 marks an index with no string. A string such as "1f" yields 31, and a string that
    		// is not hex makes parseInt throw NumberFormatException.
    		return -1;
    	} else {
            return Integer.parseInt(baselineIndexString, 16);  // It's a hex string.
    	}
    }

    public boolean equals(Object testObject) {
        if (testObject instanceof BaselineIndexType) {
            // Compares through toString, which returns the raw index string, so two instances with
            // null strings count as equal.
            if (baselineIndexString == null ? testObject.toString() == null : baselineIndexString.equals(testObject.toString())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
    	// A null index hashes the way the empty string would, so hashCode never throws and stays
    	// consistent with equals.
    	String indexString = baselineIndexString == null ? "" : baselineIndexString;
		return indexString.hashCode();        
    }

    public String toString() {
        return baselineIndexString;
    }
}
