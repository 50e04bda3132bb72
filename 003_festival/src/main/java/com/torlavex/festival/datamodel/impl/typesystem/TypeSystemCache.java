/*
 * Bundles three type-object caches, one each for attribute types, attribute definitions and kinds,
 * and exposes them through getters.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.AttributeType;
import com.torlavex.festival.datamodel.api.Kind;

public class TypeSystemCache {

  TypeObjectCache<AttributeType> attributeTypeCache = new TypeObjectCache<AttributeType>();
  TypeObjectCache<AttributeDefinition> attributeDefinitionCache = new TypeObjectCache<AttributeDefinition>();
  TypeObjectCache<Kind> kindCache = new TypeObjectCache<Kind>();
  
  public TypeObjectCache<AttributeDefinition> getAttributeDefinitionCache() {
    return attributeDefinitionCache;
  }

  public TypeObjectCache<AttributeType> getAttributeTypeCache() {
    return attributeTypeCache;
  }

  public TypeObjectCache<Kind> getKindCache() {
    return kindCache;
  }

  /**
   * True when any cache is flagged stale; evaluation stops at the first true and checks attribute
   * types, then kinds, then definitions.
   */
  public boolean isNeedsUpdate() {
    return (attributeTypeCache.isNeedsUpdate() || kindCache.isNeedsUpdate() || attributeDefinitionCache.isNeedsUpdate());
  }
  
}
