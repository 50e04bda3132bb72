/*
 * Callback that Node's fireAdd and fireRemove call with a DeltaEvent.
 */
package com.torlavex.tds.node.model;

public interface IDeltaListener
{
    public void add(DeltaEvent delta);
    
    public void remove(DeltaEvent delta);
}
