/*
 * Mutable tree node record whose identity and permissions are fixed at construction. Parent, type,
 * primary attribute value and the deleted flag are filled in later through setters. The container
 * and module checks derive from the type alone, and every module type is also a container type.
 */
package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.core.Node;
import com.torlavex.festival.rmservices.vo.core.TreeNode;

public class TreeNodeImpl implements TreeNode {
	public static final long serialVersionUID = 1L;
	private Guid parent;
	private Guid guid;
	private String primaryAttributeValue;
	private Node.Type type;
	private boolean deleted = false;
	
	private final UserPermissions userPermissions;
	
	public TreeNodeImpl(Guid guid, UserPermissions userPermissions) {
		this.guid = guid;
		this.userPermissions = userPermissions;
	}
	
	public void setParent(Guid parent) {
		this.parent = parent;
	}
	
	public Guid getParent() {
		return parent;
	}
	
	public void setType(Node.Type type) {
		this.type = type;
	}
	
	public Node.Type getType() {
		return type;
	}
	
	public Guid getGuid() {
		return guid;
	}

	public void setPrimaryAttributeValue(String primaryAttributeValue) {
		this.primaryAttributeValue = primaryAttributeValue;		
	}

	public String getPrimaryAttributeValue() {
		return primaryAttributeValue;
	}

	/**
	 * Type must have been set first; with a null type this call fails with a NullPointerException.
	 */
	@Override
	public Boolean isContainer() {
		return type.equals(Node.Type.DATABASE) ||
			   type.equals(Node.Type.BASELINE_ENTRY) ||
			   type.equals(Node.Type.DOCUMENT) ||
			   type.equals(Node.Type.FOLDER) ||
			   type.equals(Node.Type.PROJECT);		
	}
	
	/**
	 * Only DOCUMENT and BASELINE_ENTRY count. FOLDER, PROJECT and DATABASE are containers but not
	 * modules.
	 */
	@Override
	public Boolean isModule() {
		return type.equals(Node.Type.DOCUMENT) ||  
			   type.equals(Node.Type.BASELINE_ENTRY);
	}


	@Override
	public boolean isDeleted() {
		return deleted;
	}


	@Override
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Returns the permissions object passed to the constructor; nothing is computed here.
	 */
	@Override
	public UserPermissions getComputedPermissions() {
		
		return userPermissions;
	}
}
