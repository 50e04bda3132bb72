/*
 * Declares the root container of the type system. It creates AttributeDefinitions, Enumerations
 * and Kinds and finds them by guid or global name, and it keeps a base Kind for each KindType. It
 * finds hierarchy objects either in general or only when cached. It also writes or discards all
 * changes at once, invalidates by a long date value either everything or one document's type
 * system, and returns the guids of the last-modified attributes.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.identity.Guid;

import java.util.Collection;

public interface Database extends ContainerObject {

    HierarchyObject findHierarchyObject(Guid guid);

    HierarchyObject findHierarchyObjectIfCached(Guid guid);

    void addBaseKind(Kind.KindType baseType,
                     Kind newBase);

    AttributeDefinition createAttributeDefinition();

    AttributeDefinition findAttributeDefinition(Guid guid);

    AttributeDefinition findGlobalAttributeDefinition(String name);

    Collection<AttributeDefinition> getGlobalAttributeDefinitions();

    Enumeration createEnumeration();

    Enumeration findEnumeration(Guid guid);

    Collection<Enumeration> getGlobalEnumerations();

    Kind createKind();

    Kind findKind(Guid guid);

    Kind findGlobalKind(String kindName);

    Collection<Kind> getGlobalKinds();

    Kind getBaseKind(Kind.KindType popupNewObject);

    void writeAllChanges();

    void discardAllChanges();

    void invalidateAll(long dateValue);

    void invalidateTypeSystemForDoc(Guid docGuid,
                                    long dateValue);

    Guid getLastModifiedOnAttributeGuid();

    Guid getLastModifiedTimeAttributeGuid();

    Guid getLastModifiedByAttributeGuid();

}
