package com.torlavex.festival.rmservices.vo.core;

/**
 * Interface representing sets of permissions.
 */

public interface ObjectOperationPermissions {
    /** @return <code>true</code> if permission is granted to create children, otherwise <code>false</code>. */
    public boolean canCreateChildren();
    
    /** @return <code>true</code> if permission is granted to delete, otherwise <code>false</code>. */
    public boolean canDelete();
    
    /** @return <code>true</code> if permission is granted to un-delete, otherwise <code>false</code>. */
    public boolean canUndelete();
    
    /** @return <code>true</code> if permission is granted to create siblings, otherwise <code>false</code>. */
    public boolean canCreateSiblings();
    
    /** @return <code>true</code> if permission is granted to read, otherwise <code>false</code>. */
    public boolean isReadable();
    
    /** @return <code>true</code> if permission is granted to start a link, otherwise <code>false</code>. */
    public boolean canStartLink();
    
    /** @return <code>true</code> if permission is granted to end a link, otherwise <code>false</code>. */
    public boolean canEndLink();
    
    /** @return <code>true</code> if permission is granted to move from, otherwise <code>false</code>. */
    public boolean canStartMove();
    
    /** @return <code>true</code> if permission is granted to copy from, otherwise <code>false</code>. */
    public boolean canStartCopy();
    
    /** @return the compact representation of this set of permissions */
    public String getCompactRepresentation();

    /**
     * @param other
     *            another object to combine with
     * @return a combination of these permissions with those of another set. This new set will be the least permissive.
     */
    public ObjectOperationPermissions combineToLessPermissivePermissions(ObjectOperationPermissions other);
}
