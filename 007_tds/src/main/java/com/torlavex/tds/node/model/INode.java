/*
 * Named node that reports add and remove events to its listener.
 */
package com.torlavex.tds.node.model;

public interface INode
{
	public String getName();

	public void setName(String n);

    public void fireAdd(Object actedUpon);
    
    public void fireRemove(Object actedUpon);
    
    /**
     * In Node, adding replaces the single earlier listener.
     */
    public void addListener(IDeltaListener listener);
    
    public void removeListener(IDeltaListener listener);
}
