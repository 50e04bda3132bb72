/*
 * Mutable holder for one page of node results. It stores the nodes, the applied view ID, a
 * more-nodes flag and an estimated total. Each setter replaces one field, and the getters return
 * whatever was last set.
 */
package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.festival.rmservices.vo.core.Node;
import com.torlavex.festival.rmservices.vo.core.NodeResults;
import com.torlavex.festival.rmservices.vo.view.AppliedViewId;

import java.util.List;

/**
 * The VO implementation of the node results from core operations.
 */
public class NodeResultsImpl<T extends Node> implements NodeResults<T> {

	/**
	 * Fields start at Java defaults: null view ID and node list, false more-nodes flag and a zero
	 * estimate. They keep those values until set. There is no synchronization, so sharing an
	 * instance across threads needs outside locking.
	 */
	private AppliedViewId appliedViewId;
	private boolean moreNodes;
	private List<T> nodes;
	private int estimatedSize;
	
	@Override
	public void setAppliedViewId(AppliedViewId appliedViewId) {
		this.appliedViewId = appliedViewId;
	}

	@Override
	public void setHasMoreNodes(boolean moreNodes) {
		this.moreNodes = moreNodes;
	}

	@Override
	public void setNodes(List<T> nodes) {
		// Stores the caller's list reference itself, so later changes to that list appear in
		// getNodes.
		this.nodes = nodes;
	}

	@Override
	public void setEstimatedTotalSize(int estimatedSize) {
		this.estimatedSize = estimatedSize;
	}

	@Override
	public AppliedViewId getAppliedViewId() { return appliedViewId; }

	@Override
	public List<T> getNodes() { return nodes; }

	@Override
	public boolean hasMoreNodes() { return moreNodes; }

	@Override
	public int getEstimatedTotalSize() { return estimatedSize; }
}
