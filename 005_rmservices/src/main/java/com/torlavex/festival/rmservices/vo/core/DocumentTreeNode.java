package com.torlavex.festival.rmservices.vo.core;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;

/**
 * This interface is used to represent a document in a RM Tree.
 */
public interface DocumentTreeNode extends TreeNode {
    /**
     * @return the baseline operation that this node represents. <code>UNDEFINED</code> means this node is not baselined.
     */
    public BaselineIndexType getBaselineIndex();
    
    /**
     * @return the number of baselines that exists on this document.
     */
    public int getBaselineCount();
    
    /**
     * @return the time stamp of the latest modification on this document. This time is expressed in milliseconds.
     *         According to {@link java.util.Date Date}.getTime().
     */
    public long getLastModifiedTimestamp();
    
    /**
     * @return whether this node is baselined or not.
     */
    public boolean isBaselined();

    /**
     * @return the name of the baseline that this node represents.
     */
    public String getBaselineName();
}
