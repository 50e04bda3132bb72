package com.torlavex.festival.rmservices.impl;

import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.rmservices.vo.core.Node;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * This maps the differing kind enumerations between the DataModel and the VO layer types in
 * {@link com.torlavex.festival.rmservices.vo.core.Node}.
 *
 */
@ThreadSafe
@Immutable
public final class KindTypeMapper
{
  /** Method returns the identifier for the VO layer that matches the data model layer type identifier */
  public final static Node.Type getVOKind(final Kind.KindType dataModelKind)
  {
    // Switching on an enum throws NullPointerException when dataModelKind is null.
    switch(dataModelKind)
    {
      case DATABASE:
        return Node.Type.DATABASE;

      case DOCUMENT:
        return Node.Type.DOCUMENT;

      case FOLDER:
        return Node.Type.FOLDER;

      case PROJECT:
        return Node.Type.PROJECT;

      // Baselines map to BASELINE_ENTRY, which has no case in getDataModelKindType and so comes
      // back as UNKNOWN.
      case BASELINE:
        return Node.Type.BASELINE_ENTRY;

      // LINK, LINK_SET, HEADING, REQUIREMENT and BACKGROUND all collapse to INFORMATION_OBJECT.
      // Mapping to the VO type and back is therefore not an inverse for these kinds.
      case LINK:
        return Node.Type.INFORMATION_OBJECT;

      case LINK_SET:
        return Node.Type.INFORMATION_OBJECT;

      case HEADING:
        return Node.Type.INFORMATION_OBJECT;

      case REQUIREMENT:
        return Node.Type.INFORMATION_OBJECT;

      case BACKGROUND:
        return Node.Type.INFORMATION_OBJECT;
        
      case INFORMATION_OBJECT:
        return Node.Type.INFORMATION_OBJECT;

        
      default:
        return Node.Type.UNKNOWN;
    }
  }

  /** Method that provides the reverse mapping of types between the data model and the vo layer. It will only support the types in the public mapping
   * identifiers like PROJECT, DATABASE etc.
   */

  public final static Kind.KindType getDataModelKindType(final Node.Type voKind)
  {
    // A null voKind throws NullPointerException here as well.
    switch (voKind)
    {
      case DATABASE:
        return  Kind.KindType.DATABASE;

      case DOCUMENT:
        return  Kind.KindType.DOCUMENT;

      case FOLDER:
        return  Kind.KindType.FOLDER;

      case PROJECT:
        return  Kind.KindType.PROJECT;
      
      case INFORMATION_OBJECT:
        return Kind.KindType.INFORMATION_OBJECT;

      // Every VO type without a case here, including BASELINE_ENTRY, maps to UNKNOWN.
      default:
        return Kind.KindType.UNKNOWN;
    }
  }
}
