/*
 * Declares one node's permission flags: modify, read, create child and delete. It can also be
 * merged with another set into a less permissive result.
 */
package com.torlavex.festival.datamodel.api;

public interface UserPermissions {

  boolean isModifiable();

  boolean isReadable();

  boolean canCreateChild();

  boolean isDeletable();
    
  UserPermissions combineToLessPermissivePermissions(UserPermissions permission);
}
