/*
 * Reads an ERS XML result stream and turns it into a Document. updateObject walks the top-level
 * elements and sends TYPES to updateTypes, CONTENT to updateContents and BASELINEINFO to one of
 * two extractors. Which extractor runs depends on whether the content already produced a
 * BaselineDocument, so CONTENT must come before BASELINEINFO for baseline metadata to be read.
 * User permissions that the attribute definition builder collects across all TYPES blocks go into
 * one map, which is added to the document's specialized kind at the end. The kind and
 * hierarchy-object builders are given the same attribute definition builder instance.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.datamodel.api.BaselineDocument;
import com.torlavex.festival.datamodel.api.Document;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.datamodel.impl.data.BaselineDocumentImpl;
import com.torlavex.festival.datamodel.impl.data.DocumentImp;
import com.torlavex.festival.datamodel.impl.data.ObjectManager;
import com.torlavex.festival.datamodel.impl.typesystem.TypeSystemAccesser;
import com.torlavex.festival.generalservices.baseline.BaselineMetadata;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.baseline.impl.BaselineMetadataImpl;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.drml.value.impl.DrmlValueImpl;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.IdentifiableObjectSet;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.jcip.annotations.ThreadSafe;

/**
 * Class that creates (updates) a document.
 * It uses its sub-builders to do the actual deeper build job.
 */
@ThreadSafe
public class ErsDocumentBuilder
implements ErsConstants{


    /**
     * Attribute types are always built by an instance this class creates itself; neither
     * constructor accepts one from the caller.
     */
    private final ErsAttributeTypeBuilder ersAttributeTypeBuilder;
    private final ErsAttributeDefinitionBuilder ersAttributeDefinitionBuilder;
    private final ErsKindBuilder ersKindBuilder;
    private final ErsHierarchyObjectBuilder ersHierarchyObjectBuilder;


    /**
     * Wires the kind and hierarchy-object builders to the one attribute definition builder created
     * just above, so both work through the same instance.
     */
    public ErsDocumentBuilder() {

        this.ersAttributeTypeBuilder = new ErsAttributeTypeBuilder();
        this.ersAttributeDefinitionBuilder = new ErsAttributeDefinitionBuilder();
        this.ersKindBuilder = new ErsKindBuilder(ersAttributeDefinitionBuilder);
        this.ersHierarchyObjectBuilder = new ErsHierarchyObjectBuilder(ersAttributeDefinitionBuilder);
    }

    /**
     * Allows specifying the builders to use.
     * @param ersAttributeDefinitionBuilder
     * @param ersHierarchyObjectBuilder
     * @param ersKindBuilder
     */
    public ErsDocumentBuilder(ErsAttributeDefinitionBuilder ersAttributeDefinitionBuilder,
        ErsHierarchyObjectBuilder ersHierarchyObjectBuilder,
        ErsKindBuilder ersKindBuilder) {
        this.ersAttributeDefinitionBuilder = ersAttributeDefinitionBuilder;
        this.ersKindBuilder = ersKindBuilder;
        this.ersHierarchyObjectBuilder = ersHierarchyObjectBuilder;

        // The injecting constructor still creates its own attribute type builder, because it takes
        // no parameter for one.
        this.ersAttributeTypeBuilder = new ErsAttributeTypeBuilder();

    }


    /**
     * Creates (updates) a document and fills it with its content.
     * @param ri
     * @param objectManager
     * @param typeSystemManager
     * @return
     */
    public Document updateObject(XmlResultIterator ri, ObjectManager objectManager, TypeSystemAccesser typeSystemManager) {

        // Each of these stays null when its element never appears, and the null checks after the
        // loop then skip the matching update.
        BaselineMetadata baselineMetadata = null;
        Set<Guid> baselineGuids = null;
        Document document = null;

        // map of user permissions to be added to the document's type
        Map<Guid, UserPermissions> attrDefUserPermissions = new HashMap<Guid, UserPermissions>();

        if (Element.TYPED_DOCUMENT == ErsConstants.Element.getElement(ri.getElementName())) {
            // a typed document wraps the actual content; descend into it
            ri = ri.getChildIterator();
        }

        // Whether or not it was replaced above, ri is now expected to sit at the level that holds
        // TYPES, CONTENT and BASELINEINFO.
        while (ri.hasElement()) {
            // Element names other than the three handled cases match no case and are skipped by
            // the getNext call below.
            switch(Element.getElement(ri.getElementName())){
               case TYPES: updateTypes(ri.getChildIterator(), objectManager, typeSystemManager,attrDefUserPermissions); break;
               case CONTENT: document = updateContents(ri.getChildIterator(), objectManager, typeSystemManager); break;
               case BASELINEINFO: {
                   // The branch is decided by whatever CONTENT produced so far: if BASELINEINFO
                   // arrives before CONTENT, document is still null, so the instanceof test fails
                   // and guids are extracted instead of metadata.
                   if (document instanceof BaselineDocument) {
                       baselineMetadata = extractBaselineMetadata(ri.getChildIterator());
                   } else { //not a baseline
                       baselineGuids = extractBaselineGuids(ri.getChildIterator());
                   }
                   break;
               }

            }
            // Advances past the current element whether or not a case handled it.
            ri.getNext();
        }


        // update the baseline
        if (document instanceof BaselineDocument) {
            BaselineDocument baselineDocument = (BaselineDocument)document;
            // The metadata setter is reached through a cast to BaselineDocumentImpl, so the
            // baseline document must be that class.
            if (null != document && null != baselineMetadata) {
                ((BaselineDocumentImpl)baselineDocument).setBaselineMetadata(baselineMetadata);
            }
        }

        // update the baseline guids if it's not a baseline and there is a doc
        if (null != document && null != baselineGuids) {
            ((DocumentImp)document).setBaselineGuids(baselineGuids);
        }

        // update the type with user permissions
        if (null != document) {
            // Runs even when the map is empty, and every permission gathered from all TYPES blocks
            // goes to this single kind.
            document.getSpecializedKind().addUserPermissions(attrDefUserPermissions);
        }

        // Returns null when no CONTENT element yielded a Document.
        return document;
    }

    /**
     * Sets up the document's type system
     * @param ri
     * @param objectManager
     * @param typeSystemManager
     * @param attrDefPermissions user permissions for each attribute definition should be added to the document's type system
     */
    private void updateTypes(XmlResultIterator ri, ObjectManager objectManager, TypeSystemAccesser typeSystemManager,
            Map<Guid, UserPermissions> attrDefPermissions){
        // Sets are built in the order they appear in the XML, and each set element is handed as a
        // child iterator to its builder.
        while (ri.hasElement()) {
            switch(Element.getElement(ri.getElementName())){
               case ATTRIBUTE_TYPE_SET: ersAttributeTypeBuilder.updateObjects(ri.getChildIterator(), typeSystemManager); break;
               case ATTRIBUTE_DEFINITION_SET: ersAttributeDefinitionBuilder.updateObjects(ri.getChildIterator(), objectManager, typeSystemManager, attrDefPermissions); break;
               // Kinds receive null instead of a permissions map, so only attribute definitions
               // add entries to attrDefPermissions.
               case KIND_SET: ersKindBuilder.updateObjects(ri.getChildIterator(),objectManager,typeSystemManager,null /*PermissionsMap*/); break;
            }
            ri.getNext();
        }
    }





    /**
     * Fills the document with its content
     * @param ri
     * @param objectManager
     * @param typeSystemManager
     */
    private Document updateContents(XmlResultIterator ri, ObjectManager objectManager, TypeSystemAccesser typeSystemManager) {

        // Builds every hierarchy object in the content and returns them as one set.
        IdentifiableObjectSet<HierarchyObject> list = ersHierarchyObjectBuilder.updateObjects(ri, objectManager, typeSystemManager);

        Document document = null;
        // If the set holds several Document objects, the last one the iteration visits is
        // returned; with none, the result is null.
        for (HierarchyObject obj : list) {
            if (obj instanceof Document) {
                document = (Document)obj;
            }
        }

        return document;
    }


    /**
     * Extract baseline metadata with document
     * @param ri
     * @return
     */
    private BaselineMetadata extractBaselineMetadata(XmlResultIterator ri) {

        BaselineMetadata baselineMetadata = null;

        // Each BASELINE element overwrites the previous result, so only the last one is kept; with
        // none, null is returned.
        while (ri.hasElement()) {
            switch(Element.getElement(ri.getElementName())){
               case BASELINE: {
                   String name = ri.getAttribute(Attribute.NAME);
                   DrmlValue description = new DrmlValueImpl(ri.getAttribute(Attribute.DESCRIPTION));
                   String index = ri.getAttribute(Attribute.INDEX);
                   String createdBy = ri.getAttribute(Attribute.CREATED_BY);
                   String createdOn = ri.getAttribute(Attribute.CREATED_ON);
                   String deleted = ri.getAttribute(Attribute.IS_DELETED);
                   String deletedBy = ri.getAttribute(Attribute.DELETED_BY);
                   String deletedOn = ri.getAttribute(Attribute.DELETED_ON);

                   // Boolean.parseBoolean yields true only for "true" in any letter case. For
                   // example, "TRUE" gives true, while "yes", "1" or a missing attribute (null)
                   // give false.
                   baselineMetadata = new BaselineMetadataImpl(new BaselineIndexType(index), description, name, createdBy, createdOn, Boolean.parseBoolean(deleted), deletedBy, deletedOn);

                   break;
               }
               default:
                   break;
            }
            ri.getNext();
        }

        return baselineMetadata;
        
    }

    /**
     * Collects the guids of the baselines listed for a (not baseline) document.
     * @param ri
     * @return
     */
    private Set<Guid> extractBaselineGuids(XmlResultIterator ri) {
        
        // An empty set, not null, is returned when there are no BASELINE elements, so the caller
        // still stores an empty set on the document.
        Set <Guid> baselineGuids = new HashSet<Guid>();
        
        while (ri.hasElement()) {
            switch(Element.getElement(ri.getElementName())){
               case BASELINE: {
                   Guid guid = ErsXmlUtils.getMandatoryAttributeGuid(ri);
                   // Repeated guids collapse in the set, so three BASELINE entries with two
                   // distinct guids give a set of two.
                   baselineGuids.add(guid);
                   break;
               }
               default:
                   break;
            }
            ri.getNext();
        }
        
        return baselineGuids;
    }


}
