/*
 * Declares a kind, the type of a hierarchy node, as a TypeObject. A kind has attribute
 * definitions, names and a description, a parent kind and a base kind, a global kind, and user
 * permissions keyed by Guid. Its base category comes from the nested KindType enum, which fixes
 * movability and cacheability for each category. Changes made through the change and add methods
 * sit next to writeChanges and hardDelete, which persist or remove the kind.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.datamodel.impl.typesystem.TypeObject;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.IdentifiableObjectSet;

import java.util.Collection;
import java.util.Map;

public interface Kind extends TypeObject {

  /**
   * Each constant fixes two flags as (canMove, cacheable). For example, LINK is (false, false), so
   * it is the only constant that is not cacheable. DATABASE and UNKNOWN are (false, true), so they
   * can be cached but not moved. The remaining constants are true on both flags.
   */
  enum KindType {
    BACKGROUND(true, true),
    DATABASE(false, true),
    DOCUMENT(true, true),
    FOLDER(true, true),
    HEADING(true, true),
    INFORMATION_OBJECT(true, true),
    LINK(false, false),
    LINK_SET(true, true),
    PROJECT(true, true),
    REQUIREMENT(true, true),
    BASELINE(true, true),
    UNKNOWN(false, true);

    private final boolean canMove;
    private final boolean cacheable;

    KindType(boolean canMove, boolean cacheable) {
      this.canMove = canMove;
      this.cacheable = cacheable;
    }

    public boolean canMove() {
      return canMove;
    }

    public boolean isCacheable() {
      return cacheable;
    }
  }

  Collection<AttributeDefinition> getAttributeDefinitions();

  void addAttributeDefinitions(Collection<AttributeDefinition> list);

  void addAttributeDefinition(AttributeDefinition attributedef);

  void removeAttributeDefinitions(Collection<AttributeDefinition> list);

  void removeAttributeDefinition(AttributeDefinition def);

  String getDescription();

  void changeDescription(String description);

  String getDisplayName();

  void changeDisplayName(String name);

  boolean isPrivate();

  String getShortName();

  void changeShortName(String shortName);

  boolean isSystem();

  boolean isGlobal();

  /**
   * Returns one of the KindType constants above, and setBaseType changes it.
   */
  KindType getBaseType();

  Kind getBaseKind();

  Kind getParentKind();

  AttributeDefinition getPrimaryAttribute();

  void setObjectNumberAttributeDefinition(AttributeDefinition def);

  AttributeDefinition getObjectNumberAttributeDefinition();

  Kind createChildKind();

  void writeChanges();

  void hardDelete();
    
  boolean isA(Kind kind);
    
  boolean isBase();

  boolean isUnreadable();

  Kind getGlobalKind();

  /**
   * This is a separate interface method. Nothing shown ties it to KindType.canMove.
   */
  boolean canMove();

  AttributeDefinition getAttributeDefinition(String name);

  AttributeDefinition getAttributeDefinition(Guid carrier);

  boolean hasAttributeDefinition(AttributeDefinition def);

  void setParentKind(Kind parentKind);

  void setBaseKind(Kind baseKind);

  void setAttributeDefinitions(IdentifiableObjectSet<AttributeDefinition> attributeDefinitions);

  void setFixedAttributeDefinitions(IdentifiableObjectSet<AttributeDefinition> fixedAttributeDefinitions);

  /**
   * Permissions are held per Guid. The single-value lookup and createSpecializedKind both take a
   * role Guid.
   */
  void addUserPermissions(Map<Guid, UserPermissions> truePermissions);

  Map<Guid, UserPermissions> getUserPermissions();

  UserPermissions getUserPermissions(Guid roleGuid);

  void setPrimaryAttribute(AttributeDefinition primary);

  Kind createSpecializedKind(Guid userRoleGuid);

  void setUnreadable(boolean unreadable);

  void setSystem(boolean isSystem);

  void setPrivate(boolean isPrivate);

  void setShortName(String shortName);

  void setBaseType(KindType kindType);

  void setGlobalKind(Kind globalKind);

  /**
   * Checks the definition against the set given to setFixedAttributeDefinitions, which is kept
   * apart from the ordinary attribute definitions.
   */
  boolean isFixed(AttributeDefinition definition);

}
