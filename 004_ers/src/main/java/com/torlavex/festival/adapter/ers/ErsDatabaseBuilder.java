/*
 * Builds the in-memory model of a home database from a server XML result by walking its top-level
 * elements and handing each recognised set to a specialised builder. setupHomeDatabase routes
 * attribute types, attribute definitions, kinds, the server's modification-tracking definition
 * Guids and the database object itself. After the walk it stores the attribute-definition
 * permissions gathered along the way in the type system. The one ErsAttributeDefinitionBuilder
 * given to the constructor is shared with the kind and hierarchy builders. updateBaseInformation
 * uses the static kindMap to turn kind attributes of a child element into base kinds on the
 * Database.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.ers.identity.ErsGuid;
import com.torlavex.festival.datamodel.api.Database;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.datamodel.impl.data.ObjectManager;
import com.torlavex.festival.datamodel.impl.typesystem.TypeSystemAccesser;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

import java.util.HashMap;
import java.util.Map;

import net.jcip.annotations.ThreadSafe;

/**
 * 
 * WARNING : This class is stateless. Do not add any instance variables. Bottom line all the instance variables will be final.
 * 
 */
@ThreadSafe
public class ErsDatabaseBuilder implements ErsConstants {

   // ***************************************************************************************************************
   // PRIVATE STATIC U/V
   // ***************************************************************************************************************
   private static final HashMap<ErsConstants.Attribute, Kind.KindType> kindMap;

   // ***************************************************************************************************************
   // PRIVATE U/V
   // ***************************************************************************************************************
   private final ErsAttributeTypeBuilder ersAttributeTypeBuilder;
   private final ErsAttributeDefinitionBuilder ersAttributeDefinitionBuilder;
   private final ErsKindBuilder ersKindBuilder;
   private final ErsHierarchyObjectBuilder ersHierarchyObjectBuilder;

   // ***************************************************************************************************************
   // STATIC CTORS
   // ***************************************************************************************************************

   static {
      // Filled once when the class loads and only read afterwards. Attributes absent from this map
      // are ignored by updateBaseInformation.
      kindMap = new HashMap<Attribute, Kind.KindType>();
      kindMap.put(Attribute.BACKGROUND_KIND, Kind.KindType.BACKGROUND);
      kindMap.put(Attribute.DATABASE_KIND, Kind.KindType.DATABASE);
      kindMap.put(Attribute.DOCUMENT_KIND, Kind.KindType.DOCUMENT);
      kindMap.put(Attribute.FOLDER_KIND, Kind.KindType.FOLDER);
      kindMap.put(Attribute.BASELINE_KIND, Kind.KindType.BASELINE);
      kindMap.put(Attribute.HEADING_KIND, Kind.KindType.HEADING);
      kindMap.put(Attribute.INFORMATION_KIND, Kind.KindType.INFORMATION_OBJECT);
      kindMap.put(Attribute.LINK_KIND, Kind.KindType.LINK);
      kindMap.put(Attribute.LINK_SET_KIND, Kind.KindType.LINK_SET);
      kindMap.put(Attribute.PROJECT_KIND, Kind.KindType.PROJECT);
      kindMap.put(Attribute.REQUIREMENT_KIND, Kind.KindType.REQUIREMENT);

   }

   // ***************************************************************************************************************
   // CTOR
   // ***************************************************************************************************************

   public ErsDatabaseBuilder(final ErsAttributeDefinitionBuilder theErsAttributeDefinitionBuilder) {
      // The same definition builder instance goes to the kind and hierarchy builders, so all three
      // work against one object. The attribute type builder is created privately and needs no
      // arguments.
      this.ersAttributeDefinitionBuilder = theErsAttributeDefinitionBuilder;
      ersAttributeTypeBuilder = new ErsAttributeTypeBuilder();
      ersKindBuilder = new ErsKindBuilder(theErsAttributeDefinitionBuilder);
      ersHierarchyObjectBuilder = new ErsHierarchyObjectBuilder(theErsAttributeDefinitionBuilder);

   }

   // ***************************************************************************************************************
   // PUBLIC FUNCTIONS
   // ***************************************************************************************************************

   public void setupHomeDatabase(final XmlResultIterator ri, final Database database, final ObjectManager objectManager,
                                 final TypeSystemAccesser typeSystemManager) {

      // Collects permissions keyed by attribute definition Guid while definition sets are read. It
      // is handed to the type system only after the loop ends, so it covers every definition set
      // in the stream.
      final Map<Guid, UserPermissions> attrDefUserPermissions = new HashMap<Guid, UserPermissions>();

      while (ri.hasElement()) {

         // Elements are handled in the order they appear in the stream. Unrecognised element names
         // fall to the default branch and are skipped.
         switch (Element.getElement(ri.getElementName())) {
            case SERVER_ATTRIBUTE_TYPE_SET:
               ersAttributeTypeBuilder.updateObjects(ri.getChildIterator(), typeSystemManager);
               break;
            case SERVER_ATTRIBUTE_DEFINITION_SET:
               ersAttributeDefinitionBuilder.updateObjects(ri.getChildIterator(), objectManager, typeSystemManager, attrDefUserPermissions);
               break;
            case SERVER_KIND_SET:
               ersKindBuilder.updateObjects(ri.getChildIterator(), objectManager, typeSystemManager, database);
               break;
            case SERVER:
               // Reads three definition Guid strings from the SERVER element's attributes
               // (modified-on, modified-time and modified-by). Each string is wrapped in an
               // ErsGuid before being recorded in the type system.
               final String lastModifiedOnAttributeDefinitionGuidStr =
                  ri.getAttribute(ErsConstants.Attribute.MODIFIED_ON_DEFN);
               final Guid lastModifiedOnAttributeDefinitionGuid = new ErsGuid(lastModifiedOnAttributeDefinitionGuidStr);

               typeSystemManager.setLastModifiedOnAttributeDefinitionGuid(lastModifiedOnAttributeDefinitionGuid);

               final String lastModifiedTimeAttributeDefinitionGuidStr =
                  ri.getAttribute(ErsConstants.Attribute.MODIFIED_TIME_DEFN);
               final Guid lastModifiedTimeAttributeDefinitionGuid = new ErsGuid(lastModifiedTimeAttributeDefinitionGuidStr);

               typeSystemManager.setLastModifiedTimeAttributeDefinitionGuid(lastModifiedTimeAttributeDefinitionGuid);

               final String lastModifiedByAttributeDefinitionGuidStr =
                  ri.getAttribute(ErsConstants.Attribute.MODIFIED_BY_DEFN);
               final Guid lastModifiedByAttributeDefinitionGuid = new ErsGuid(lastModifiedByAttributeDefinitionGuidStr);

               typeSystemManager.setLastModifiedByAttributeDefinitionGuid(lastModifiedByAttributeDefinitionGuid);

               break;
            case DATABASE:
               // The database element is passed with the current iterator itself, not a child
               // iterator, unlike the set cases above.
               ersHierarchyObjectBuilder.updateObject(ri, database, objectManager, typeSystemManager);
               break;
            default:
               break;
         }

         // Advances after every element, including skipped ones, so the loop ends once the
         // iterator has no element left.
         ri.getNext();
      }
      typeSystemManager.setDatabaseAttrDefUserPermissions(attrDefUserPermissions);
   }

   public void updateBaseInformation(final XmlResultIterator parentIterator, final Database database,
                                     final TypeSystemAccesser typeSystemManager) {

      // Only the children of the element at the parent's current position are read. The parent
      // iterator is not advanced here.
      final XmlResultIterator ri = parentIterator.getChildIterator();

      for (final ErsAttribute attr : ErsXmlUtils.getAttributes(ri)) {
         // For example, a FOLDER_KIND attribute maps to KindType.FOLDER, and the kind acquired by
         // that attribute's Guid is registered as the database's base folder kind. An attribute
         // not in kindMap yields null and is skipped.
         final Kind.KindType kindType = kindMap.get(attr.getAttribute());
         if (null != kindType) {
            database.addBaseKind(kindType, typeSystemManager.aquireKind(attr.getGuid()));
         }
      }
   }

}
