/*
 * Immutable pairing of an ERS attribute constant with its string value. getGuid builds a new
 * ErsGuid from the value on each call, without checking whether the attribute actually holds a
 * GUID.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.ers.identity.ErsGuid;
import com.torlavex.festival.generalservices.identity.Guid;

/*package*/ final class ErsAttribute {
    
    private final ErsConstants.Attribute attr;
    private final String    value;
    
    public ErsAttribute(ErsConstants.Attribute attr, String value) {
        this.attr = attr;
        this.value = value;
    }
    
    public ErsConstants.Attribute getAttribute() {
        return this.attr;
    }
    
    public String getValue() {
        return this.value;
    }
    
    public Guid getGuid() {
        // A new ErsGuid is created on every call.
        return new ErsGuid(value);
    }
}
