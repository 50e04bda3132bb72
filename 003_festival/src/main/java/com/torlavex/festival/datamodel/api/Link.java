/*
 * Represents a link between two hierarchy nodes, and is itself a HierarchyObject. It holds a
 * source Guid and a target Guid, and can resolve the opposite end from either the node or the Guid
 * of one end.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.identity.Guid;

public interface Link extends HierarchyObject {

  HierarchyObject getSource();

  HierarchyObject getTarget();

  HierarchyObject getOpposite(HierarchyObject hierarchyObject);

  Guid getOppositeGuid(Guid guid);

  void setSourceGuid(Guid source);

  void setTargetGuid(Guid target);

  Guid getSourceGuid();

  Guid getTargetGuid();

  boolean isEcho();

  void delete();
  
}
