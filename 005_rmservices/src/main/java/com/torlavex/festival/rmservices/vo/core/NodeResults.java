package com.torlavex.festival.rmservices.vo.core;

import com.torlavex.festival.rmservices.vo.view.AppliedViewId;

import java.util.List;

/**
 * Used to encapsulate the results of fetching nodes.
 * 
 * @param <T>
 *            The type of node contained here.
 */
public interface NodeResults<T extends Node> {
    /**
     * @return a possibly empty list of nodes that requested.
     */
    public List<T> getNodes();
    
    /**
     * @return <code>true</code> if there more children to fetch, <code>false</code> otherwise.
     */
    public boolean hasMoreNodes();
    
    /**
     * @return the view id that was actually used while fetching the results.
     */
    public AppliedViewId getAppliedViewId();
    
    /**
     * @return the estimated amount of results that are available.
     */
    public int getEstimatedTotalSize();

    void setAppliedViewId(AppliedViewId appliedViewId);

    void setHasMoreNodes(boolean moreNodes);

    void setNodes(List<T> nodes);

    void setEstimatedTotalSize(int estimatedSize);
}
