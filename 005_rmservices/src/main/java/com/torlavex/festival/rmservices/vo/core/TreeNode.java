package com.torlavex.festival.rmservices.vo.core;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.datamodel.api.UserPermissions;

/**
 * This interface is used to represent elements of a RM tree. It is a generic node in a tree that has a guid and children.
 */
public interface TreeNode extends Node {
    /**
     * @return the GUID of the parent of this node.
     */
    public Guid getParent();

    /**
     * @return the primary attribute of this node.
     */
    public String getPrimaryAttributeValue();

    /**
     * @return the type of this node.
     */
    public Type getType();

    /**
     * @return the GUID of this tree node.
     */
    public Guid getGuid();

    /**
     * @return <code>true</code> if there are any children to this node.
     */
    public Boolean isContainer();

    /**
     * @return <code>true</code> if this node is a module.
     */
    public Boolean isModule();

    /**
     * @return <code>true</code> if this node represents a deleted object.
     */
    public boolean isDeleted();

    void setDeleted(boolean deleted);

    UserPermissions getComputedPermissions();
}
