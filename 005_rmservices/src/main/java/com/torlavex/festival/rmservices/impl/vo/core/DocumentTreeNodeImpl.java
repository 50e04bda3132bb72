/*
 * Tree node for a document that extends the base node (GUID plus user permissions) with baseline
 * data: index type, count, a baselined flag and a last-modified timestamp. These are fixed at
 * construction. A baseline name can be attached later through a setter.
 */
package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.core.DocumentTreeNode;

public class DocumentTreeNodeImpl extends TreeNodeImpl implements
		DocumentTreeNode {

	private final BaselineIndexType baselineIndex;
	private final int baselineCount;
	private final boolean isBaselined;
	private final long lastModifiedTimestamp;
	/**
	 * The only mutable field, so instances are not fixed after construction. It stays null until
	 * setBaselineName is called, and calling it again replaces the earlier name.
	 */
	private String baselineName=null;

	public DocumentTreeNodeImpl(Guid guid, BaselineIndexType baselineIndex,
			long lastModifiedTimestamp, int baselineCount, boolean isBaselined, UserPermissions userPermissions) {
		super(guid, userPermissions);

		this.baselineIndex = baselineIndex;
		this.lastModifiedTimestamp = lastModifiedTimestamp;
		this.baselineCount = baselineCount;
		this.isBaselined = isBaselined;
	}

	public int getBaselineCount() {
		return baselineCount;
	}

	public BaselineIndexType getBaselineIndex() {
		return baselineIndex;
	}

	public long getLastModifiedTimestamp() {
		return lastModifiedTimestamp;
	}

	public boolean isBaselined() {
		return isBaselined;
	}

	public void setBaselineName(String name) {
		baselineName = name;
	}

	public String getBaselineName() {
		return baselineName;
	}

}
