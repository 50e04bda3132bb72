/*
 * Declares a hierarchy object that holds specialized Kinds and AttributeDefinitions. Each can be
 * created from a base item, added one at a time, replaced as a whole collection, listed, or looked
 * up from its base item. The lookup takes an includeUnused flag, and both overloads take it in the
 * same position.
 */
package com.torlavex.festival.datamodel.api;

import java.util.Collection;

public interface ContainerObject extends HierarchyObject {
    AttributeDefinition createSpecializedAttributeDefinition(AttributeDefinition attribute);

    Kind createSpecializedKind(Kind kind);

    Collection<Kind> getSpecializedKinds();

    Collection<AttributeDefinition> getSpecializedAttributeDefinitions();

    Kind getSpecialization(Kind baseKind, boolean includeUnused);

    AttributeDefinition getSpecialization(AttributeDefinition baseDef, boolean includeUnused);

    void setSpecializedAttributeDefinitions(Collection<AttributeDefinition> newDefinitions);

    void setSpecializedKinds(Collection<Kind> newKinds);

    void addSpecializedAttributeDefinition(AttributeDefinition newDefinition);

    void addSpecializedKind(Kind newDefinition);
}
