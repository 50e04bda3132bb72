package com.torlavex.tds.node.model;

/**
 * Base node with a name, a parent and a single listener that is never null.
 */
public abstract class Node implements INode
{
    public String nodeName;

    public OperationNode parent;
       
    public IDeltaListener listener;

    /** Values kept under keys, e.g. the id the console's operation explorer gives each node. */
    private java.util.Map<String, Object> data = new java.util.HashMap<String, Object>();
    
    public Node()
    {
	   this.nodeName = "";
       // The null listener means fireAdd and fireRemove never need a null check.
       this.listener = NullDeltaListener.getNullDeltaListener();
    }
	
	public Node( String nName) 
	{
		this.nodeName = nName;
        this.listener = NullDeltaListener.getNullDeltaListener();
	}

	/**
	 * Graph Visitation
	 */
	public abstract void accept(IModelVisitor visitor, Object target);
	
	   /**
     * Returns the name.
     * @return name
     */
    public String getName()
    {
        return nodeName;
    }
    
    /**
     * Set the name
     * @param nodeName
     */
    public void setName(String nodeName)
    {
        this.nodeName = nodeName;
    }
 
    public void setData(String key, Object value)
    {
        data.put(key, value);
    }

    public Node getParent()
    {
        return parent;
    }
    
	/**
	 * fire an add event.
	 */
    public void fireAdd(Object actedUpon)
    {
        listener.add(new DeltaEvent(actedUpon));
    }
    
	/**
	 * fire a remove event.
	 */
    public void fireRemove(Object actedUpon)
    {
        listener.remove(new DeltaEvent(actedUpon));
    }    
    
    public void addListener(IDeltaListener listener)
    {
        // Replaces any earlier listener; only one is kept.
        this.listener = listener;
    }
    
    public void removeListener(IDeltaListener listener)
    {
        // Only the current listener can be removed; any other is ignored.
        if (this.listener == listener)
        {
           this.listener =  NullDeltaListener.getNullDeltaListener();
        }
    }
}
