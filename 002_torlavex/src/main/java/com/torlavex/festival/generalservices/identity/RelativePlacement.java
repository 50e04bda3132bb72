package com.torlavex.festival.generalservices.identity;

/**
 * The relative placement of an element: <b>below</b> a parent, or
 * <b>before</b> or <b>after</b> a reference sibling.
 */

public enum RelativePlacement {

    AFTER, BEFORE, BELOW;

    /**
     * Matching is exact and case-sensitive against the upper-case constant names; an unknown or
     * null literal gives null, not an exception.
     */
    public static RelativePlacement fromLiteral(String literal) {
        for (RelativePlacement relativePlacement : RelativePlacement.values()){
                if( relativePlacement.name().equals(literal)){
                    return relativePlacement;
                }
        }
        
        return null;
    }

    @Override
    public String toString() {
        // Prints lower case, so "after" does not parse back through fromLiteral, which needs
        // "AFTER".
        return this.name().toLowerCase();
    }

}
