/*
 * Shared do-nothing listener that Node installs by default and after removal, so firing events
 * needs no null check.
 */
package com.torlavex.tds.node.model;

public class NullDeltaListener implements IDeltaListener
{
    private static NullDeltaListener solo_instance = new NullDeltaListener();
    
    /**
     * No one can create but you.
     */
    private NullDeltaListener()
    {
    }
    
    /**
     * Always returns the same eagerly built instance.
     */
    public static NullDeltaListener getNullDeltaListener()
    {
        return solo_instance;
    }
    
    public void add(DeltaEvent delta)
    {
        // intentionally empty
    }
    
    public void remove(DeltaEvent delta)
    {
        // intentionally empty
    }    
}
