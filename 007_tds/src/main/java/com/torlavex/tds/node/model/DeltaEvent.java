package com.torlavex.tds.node.model;

/**
 * This carries the object that a tree change acted on; receiver returns the same reference as the
 * public field.
 */
public class DeltaEvent {
    
    // member variable
    public Object actedUpon;
    
    /**
     * Constructor. 
     * 
     * @param  Object actedUpon
     */    
    public DeltaEvent(Object actedUpon) {
        this.actedUpon = actedUpon;
    }

    /**
     * Return the node or other object that caused this delta event to fire.
     * 
     */
    public Object receiver() {
        return actedUpon;
    }
    
}
