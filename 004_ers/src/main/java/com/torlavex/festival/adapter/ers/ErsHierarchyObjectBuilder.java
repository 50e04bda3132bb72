/*
 * Builds and refreshes client-side hierarchy objects (containers, requirements and similar nodes,
 * links and documents) from an XML result stream, and writes attribute changes back out as XML.
 * Incoming elements enter through updateObjects or updatePartialObjects, which pass object
 * elements to updateObject. updateObject finds the cached object or creates it, copies the
 * element's XML attributes onto it, then hands each child element to the handler for attributes,
 * links, children, container settings, source/target or views. Link handling rebuilds the object's
 * in-link and out-link sets and keeps the matching sets on the far end of each link in step.
 * Referenced GUIDs, such as parents, containers, children and link ends, are reported to the
 * ObjectManager. writeModify walks an operation together with its rolled-up operations and emits
 * one attribute entry per attribute definition.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.baseadapter.exception.AdapterException;
import com.torlavex.festival.adapter.ers.identity.ErsGuid;
import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.AttributeValue;
import com.torlavex.festival.datamodel.api.BaselineDocument;
import com.torlavex.festival.datamodel.api.ContainerObject;
import com.torlavex.festival.datamodel.api.Document;
import com.torlavex.festival.datamodel.api.ExternalLink;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.Link;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.datamodel.api.ViewContentElement;
import com.torlavex.festival.datamodel.api.ViewDefinition;
import com.torlavex.festival.datamodel.impl.base.InterfaceBroker;
import com.torlavex.festival.datamodel.impl.base.RemoteObject;
import com.torlavex.festival.datamodel.impl.data.AttributeValueImpl;
import com.torlavex.festival.datamodel.impl.data.BaselineDocumentImpl;
import com.torlavex.festival.datamodel.impl.data.ContainerObjectImp;
import com.torlavex.festival.datamodel.impl.data.DocumentImp;
import com.torlavex.festival.datamodel.impl.data.ExternalLinkImp;
import com.torlavex.festival.datamodel.impl.data.HierarchyObjectImp;
import com.torlavex.festival.datamodel.impl.data.LinkObjectImp;
import com.torlavex.festival.datamodel.impl.data.ObjectManager;
import com.torlavex.festival.datamodel.impl.data.ViewContentElementImpl;
import com.torlavex.festival.datamodel.impl.operations.ModifyAttributeValueOperation;
import com.torlavex.festival.datamodel.impl.operations.Operation;
import com.torlavex.festival.datamodel.impl.typesystem.TypeSystemAccesser;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.drml.value.impl.DrmlValueImpl;
import com.torlavex.festival.generalservices.exception.XmlException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.identity.GuidHelper;
import com.torlavex.festival.generalservices.identity.GuidList;
import com.torlavex.festival.generalservices.identity.IdentifiableObjectSet;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.jcip.annotations.ThreadSafe;

/**
 * The only instance state is three final builder references, all assigned in the constructors and
 * never reassigned afterwards; each call works only on its arguments and on those builders.
 */
@ThreadSafe
public class ErsHierarchyObjectBuilder
    implements ErsConstants
{
    /**
     * Handles elements recognised as typed document tags in updateObjects; this class delegates
     * the whole element to it.
     */
    private final ErsDocumentBuilder ersDocumentBuilder;

    /**
     * Maps an incoming element to the base kind type that updateObject passes to create for
     * objects not yet cached.
     */
    private final ErsKindBuilder ersKindBuilder;

    /**
     * Builds one ViewDefinition per VIEW child inside updateViewSettings; every constructor
     * creates its own instance.
     */
    private final ErsViewDefinitionBuilder ersViewDefinitionBuilder;

    /**
     * Uses the default constructor of each builder, so the document builder gets no reference to
     * this instance or to the kind builder.
     */
    public ErsHierarchyObjectBuilder()
    {

        this.ersDocumentBuilder = new ErsDocumentBuilder();
        this.ersKindBuilder = new ErsKindBuilder();
        this.ersViewDefinitionBuilder = new ErsViewDefinitionBuilder();
    }

    /**
     * Shares one attribute definition builder between the kind builder and the document builder,
     * and passes this instance to the document builder so it can call back into it.
     */
    public ErsHierarchyObjectBuilder( final ErsAttributeDefinitionBuilder ersAttributeDefinitionBuilder )
    {
        ersKindBuilder = new ErsKindBuilder( ersAttributeDefinitionBuilder );
        ersViewDefinitionBuilder = new ErsViewDefinitionBuilder();
        // ersKindBuilder is assigned earlier in this constructor, so the document builder receives
        // the same kind builder instance that this class uses.
        ersDocumentBuilder =
                new ErsDocumentBuilder( ersAttributeDefinitionBuilder, this, ersKindBuilder );
    }

    /**
     * Takes the document and kind builders from the caller, so several hierarchy builders can
     * share them; the view definition builder is still created fresh here.
     */
    public ErsHierarchyObjectBuilder( final ErsAttributeDefinitionBuilder ersAttributeDefinitionBuilder,
                                      final ErsDocumentBuilder ersDocumentBuilder,
                                      final ErsKindBuilder ersKindBuilder )
    {
        this.ersKindBuilder = ersKindBuilder;
        this.ersViewDefinitionBuilder = new ErsViewDefinitionBuilder();
        this.ersDocumentBuilder = ersDocumentBuilder;
    }

    /**
     * Chooses the implementation class from the base kind type. DATABASE, FOLDER and PROJECT give
     * a container, the four text-like kinds give a plain hierarchy object, LINK gives a link
     * object, and DOCUMENT gives a baseline or live document depending on the GUID. Any other kind
     * type leaves obj null and ends in an AdapterException naming that kind. A null kindType fails
     * at the enum switch with a NullPointerException. The new object is registered with the object
     * manager and its local data is reset before it is returned.
     */
    public HierarchyObject create( final Guid guid,
                                   final Kind.KindType kindType,
                                   final ObjectManager objectManager )
    {
        HierarchyObject obj = null;
        switch ( kindType )
        {
            case DATABASE:
            case FOLDER:
            case PROJECT:
            {
                obj = new ContainerObjectImp( guid );
                break;
            }

            case REQUIREMENT:
            case INFORMATION_OBJECT:
            case HEADING:
            case BACKGROUND:
            {
                obj = new HierarchyObjectImp( guid );
                break;
            }

            case LINK:
            {
                obj = new LinkObjectImp( guid );
                break;
            }

            case DOCUMENT:
            {
                // The GUID helper depends on the type of the GUID, and it alone decides whether a
                // DOCUMENT GUID denotes a baseline; for example, a baseline GUID yields a
                // BaselineDocumentImpl instead of a DocumentImp.
                GuidHelper gh = (GuidFactory.getGuidTypeHelper( guid ));
                if ( gh.isGuidABaseline( guid ) )
                {
                    obj = new BaselineDocumentImpl( guid );
                }
                else
                {
                    obj = new DocumentImp( guid );
                }
                break;
            }

            default:
                break;
        }

        // Reached for any kind type without a case above; the exception message carries the kind
        // type's string form.
        if ( obj == null )
        {
            throw new AdapterException( AdapterException.Reason.UNKNOWN_BASE_KIND_TYPE_RECEIVED,
                                        kindType.toString() );
        }

        // Registration comes after the object is constructed and before its local data is reset.
        // The object is registered under the requested kind type, not the type of the
        // implementation class.
        objectManager.introduce( obj, kindType );

        final RemoteObject ro = InterfaceBroker.getRemoteObject( obj );
        ro.resetLocalData();

        return obj;
    }

    /**
     * Reads sibling elements until the iterator is exhausted and returns the objects it updated or
     * created. Object tags go through the full updateObject path with no view content element.
     * Typed document tags go to the document builder, and a null result from it is skipped. An
     * OLD_PARENTS element reports its GUID list to the object manager, and any other element is
     * only logged as a warning.
     */
    public IdentifiableObjectSet<HierarchyObject> updateObjects( final XmlResultIterator result,
                                                                 final ObjectManager objectManager,
                                                                 final TypeSystemAccesser typeSystemManager )
    {
        final IdentifiableObjectSet<HierarchyObject> list = new IdentifiableObjectSet<HierarchyObject>();
        while ( result.hasElement() )
        {
            final Element theElement = Element.getElement( result.getElementName() );

            if ( theElement.isObjectTag() )
            {
                // updateObject never returns null here, because it either finds the cached object
                // or creates one, and create throws rather than returning null.
                list.add( updateObject( result, objectManager, typeSystemManager, null ) );
            }
            else if ( theElement.isTypedDocumentTag() )
            {
                Document document =
                        ersDocumentBuilder.updateObject( result, objectManager, typeSystemManager );
                if ( null != document )
                {
                    list.add( document );
                }
            }
            else
            {
                switch ( theElement )
                {
                case OLD_PARENTS:
                {
                    objectManager.notifyServerGuids( ErsXmlUtils.getGuidList( result ) );
                    break;
                }

                default:
                    LogSystem.warn( ErsHierarchyObjectBuilder.class,
                                    "Unknown element in update objects: {0}",
                                    theElement.getXmlTag() );
                    break;
                }
            }

            // Advancing at the end of every iteration, including the warning path, is what ends
            // the loop; leaving it out would process the same element forever.
            result.getNext();
        }
        return list;
    }

    /**
     * Applies deferred data to objects that are already cached. Each object element updates only
     * the kind, an optional parent and the ATTRIBUTES children. This path never creates objects: a
     * non-object element or an unknown GUID is logged as an error and skipped, and the loop moves
     * on to the next element.
     */
    public void updatePartialObjects( final XmlResultIterator result,
                                      final ObjectManager objectManager,
                                      final TypeSystemAccesser typeSystemManager )
    {
        while ( result.hasElement() )
        {
            final Element theElement = Element.getElement( result.getElementName() );
            if ( !theElement.isObjectTag() )
            {
                LogSystem.error( ErsHierarchyObjectBuilder.class, "Invalid XML in deferred data stream" );
            }
            else
            {
                // The element's own GUID attribute is mandatory and selects the cached object to
                // update.
                final Guid guid = ErsXmlUtils.getMandatoryAttributeGuid( result );
                final HierarchyObject ho = objectManager.find( guid );
                if ( ho == null )
                {
                    LogSystem.error( ErsHierarchyObjectBuilder.class,
                                     "Deferred attribute update failed: Could not find object {0} in the cache!",
                                     guid );
                }
                else
                {
                    /*
                     * The kind of a deferred object is taken from the KIND_ID attribute.
                     */
                    final Kind kind =
                            typeSystemManager.aquireKind( ErsXmlUtils.getMandatoryAttributeGuid( result,
                                                                                                 Attribute.KIND_ID ) );
                    ho.setKind( kind );
                    // The parent is optional here; when present it is set on the object and also
                    // reported to the object manager.
                    if ( result.hasAttribute( Attribute.PARENT_ID ) )
                    {
                        final Guid parentGuid =
                                ErsXmlUtils.getMandatoryAttributeGuid( result, Attribute.PARENT_ID );
                        ho.setParentGuid( parentGuid );
                        objectManager.notifyServerGuid( parentGuid );
                    }

                    // Only ATTRIBUTES children are applied on this path; links, children and other
                    // elements inside a deferred object are ignored.
                    XmlResultIterator children = result.getChildIterator();
                    while ( children.hasElement() )
                    {
                        switch ( Element.getElement( children.getElementName() ) )
                        {
                        case ATTRIBUTES:
                        {
                            updateAttributes( children, ho, typeSystemManager );
                            break;
                        }

                        default:
                            break;
                        }
                        children.getNext();
                    }
                }
            }
            result.getNext();
        }

    }

    /**
     * Convenience overload for elements that are not rendered inside a view, so no table cell
     * settings are applied.
     */
    public HierarchyObject updateObject( final XmlResultIterator result,
                                         final ObjectManager objectManager,
                                         final TypeSystemAccesser typeSystemManager )
    {
        return updateObject( result, objectManager, typeSystemManager, null );
    }

    /**
     * Find-or-create, then a full update. A newly created object first gets NONE permissions. The
     * full update replaces them with the permissions from the element, or with R, but only when
     * the object can take the update. If it cannot, the new object keeps NONE.
     */
    public HierarchyObject updateObject( final XmlResultIterator result,
                                         final ObjectManager objectManager,
                                         final TypeSystemAccesser typeSystemManager,
                                         final ViewContentElement viewContentElement )
    {
        final Guid guid = ErsXmlUtils.getMandatoryAttributeGuid( result );
        HierarchyObject ro = objectManager.find( guid );
        /*
         * If RO exists then its an update. If RO does not exists, then it is just a creation and not
         * an update set the user permission to default permission
         */
        if ( ro == null )
        {
            // The base kind type comes from the element name through the kind builder, not from
            // the KIND_ID attribute that the full update reads later.
            ro =
                    create( guid,
                            ersKindBuilder.getBaseKindType( Element.getElement( result.getElementName() ) ),
                            objectManager );
            final UserPermissions userPermissions = ErsUserPermissions.NONE;
            ro.setUserPermissions( userPermissions );
        }

        updateObject( result, ro, objectManager, typeSystemManager, viewContentElement );
        return ro;
    }

    /**
     * Overload that applies an element to a given object without table cell settings.
     */
    public void updateObject( final XmlResultIterator ri,
                              final HierarchyObject ho,
                              final ObjectManager objectManager,
                              final TypeSystemAccesser typeSystemManager )
    {
        updateObject( ri, ho, objectManager, typeSystemManager, null );
    }

    /**
     * Applies every supported XML attribute and child element of one object element to ho, then
     * raises UPDATED_FROM_SERVER on it. The GUID from the element is set before the canTakeUpdate
     * check. When the object refuses the update, only the referenced GUIDs are reported and no
     * field changes. Otherwise local data is reset and rebuilt from the element, so fields the
     * element omits keep whatever state the reset leaves them in.
     */
    public void updateObject( final XmlResultIterator ri,
                              final HierarchyObject ho,
                              final ObjectManager objectManager,
                              final TypeSystemAccesser typeSystemManager,
                              final ViewContentElement viewContentElement )
    {
        final RemoteObject ro = InterfaceBroker.getRemoteObject( ho );
        ro.setGuid( ErsXmlUtils.getMandatoryAttributeGuid( ri ) );

        if ( !ro.canTakeUpdate() )
        {
            // The object cannot take the update, so only notify the
            // GUIDs it references.
            notifyGuids( ri, ho, objectManager, typeSystemManager );
            return;
        }

        // The reset happens only after the object has agreed to take the update, so an object that
        // refuses the update keeps its local data.
        ro.resetLocalData();
        // When the element carries no USER_PERMISSIONS attribute, the object falls back to R
        // instead of keeping its previous permissions.
        if ( ri.hasAttribute( Attribute.USER_PERMISSIONS ) )
        {
            final UserPermissions userPermissions =
                    ErsUserPermissions.computePermissions( ri.getAttribute( Attribute.USER_PERMISSIONS ) );

            ho.setUserPermissions( userPermissions );
        }
        else
        {
            final UserPermissions userPermissions = ErsUserPermissions.R;
            ho.setUserPermissions( userPermissions );

        }
        // Absolute number and child sequence are applied only when present and are parsed as
        // integers by the iterator.
        if ( ri.hasAttribute( Attribute.ABSOLUTE_NUMBER ) )
        {
            ho.setAbsoluteNumber( ri.getAttributeInt( Attribute.ABSOLUTE_NUMBER ) );
        }

        // hierarchy sequence
        if ( ri.hasAttribute( Attribute.CHILD_SEQUENCE ) )
        {
            ho.setChildSequence( ri.getAttributeInt( Attribute.CHILD_SEQUENCE ) );
        }

        // The soft delete set is stored as the raw attribute string without parsing.
        if ( ri.hasAttribute( Attribute.SOFT_DELETE_SET ) )
        {
            ho.setSoftDeleteSet( ri.getAttribute( Attribute.SOFT_DELETE_SET ) );
        }

        // The picture attribute text is wrapped as a DRML value as is.
        if ( ri.hasAttribute( Attribute.PICTURE ) )
        {
            ho.setPicture( new DrmlValueImpl( ri.getAttribute( Attribute.PICTURE ) ) );
        }

        // Cell settings apply only when the caller supplies a view content element and the element
        // carries IS_CELL. The cast requires the ViewContentElementImpl implementation.
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a value such as
        // "yes" sets the flag to false.
        if ( null != viewContentElement && ri.hasAttribute( Attribute.IS_CELL ) )
        {
            // table cell settings of the view content element
            String isCellValue = ri.getAttribute( Attribute.IS_CELL );
            ((ViewContentElementImpl) viewContentElement).setIsCell( Boolean.parseBoolean( isCellValue ) );

            // The table-end, row-end, display and table attribute GUID settings are optional; an
            // absent attribute leaves that setting untouched.
            String isTableEndValue = ri.getAttribute( Attribute.IS_TABLE_END );
            if ( null != isTableEndValue )
            {
                ((ViewContentElementImpl) viewContentElement).setIsTableEnd( Boolean.parseBoolean( isTableEndValue ) );
            }

            String isRowEnd = ri.getAttribute( Attribute.IS_ROW_END );
            if ( null != isRowEnd )
            {
                ((ViewContentElementImpl) viewContentElement).setIsRowEnd( Boolean.parseBoolean( isRowEnd ) );
            }

            String tableAttrDisplayValue = ri.getAttribute( Attribute.TABLE_ATTR_DISPLAY );
            if ( null != tableAttrDisplayValue )
            {
                ((ViewContentElementImpl) viewContentElement).setTableAttrDisplay( tableAttrDisplayValue );
            }

            String tableAttrGuidValue = ri.getAttribute( Attribute.TABLE_ATTR_GUID );
            if ( null != tableAttrGuidValue )
            {
                ((ViewContentElementImpl) viewContentElement).setTableAttrGuid( new ErsGuid( tableAttrGuidValue ) );
            }
        }

        // A document without PARTIAL_LOAD is always marked as fully loaded, so a partial flag from
        // an earlier update does not survive.
        if ( ho instanceof Document )
        {
            final Document document = (Document) ho;
            if ( ri.hasAttribute( Attribute.PARTIAL_LOAD ) )
            {
                document.setPartial( ri.getAttributeBool( Attribute.PARTIAL_LOAD ) );
            }
            else
            {
                document.setPartial( false );
            }
            // BASELINE_INDEX is required for documents. When it is missing, the assertion fires
            // only with assertions enabled; otherwise setBaselineIndex is not called.
            if ( ri.hasAttribute( Attribute.BASELINE_INDEX ) )
            {
                document.setBaselineIndex( new BaselineIndexType( ri.getAttribute( Attribute.BASELINE_INDEX ) ) );
            }
            else
            {
                assert ( false ) : "Required attribute " + Attribute.BASELINE_INDEX + " not found";
            }
            // The discussion permission is applied only when the attribute is present.
            if ( ri.hasAttribute( Attribute.MAY_CREATE_DISCUSSIONS ) )
            {
                document.setMayCreateDiscussions( ri.getAttributeBool( Attribute.MAY_CREATE_DISCUSSIONS ) );
            }

        }

        // For baseline documents the optional LIVE_DOCUMENT GUID is stored through the
        // implementation class and reported to the object manager.
        if ( ho instanceof BaselineDocument )
        {
            final BaselineDocument baselineDocument = (BaselineDocument) ho;
            if ( ri.hasAttribute( Attribute.LIVE_DOCUMENT ) )
            {
                final Guid liveDocument =
                        ErsXmlUtils.getMandatoryAttributeGuid( ri, Attribute.LIVE_DOCUMENT );
                ((BaselineDocumentImpl) baselineDocument).setLiveDocument( liveDocument );
                objectManager.notifyServerGuid( liveDocument );
            }

        }

        // The container GUID is optional; when present it is both stored and reported.
        if ( ri.hasAttribute( Attribute.CONTAINER_ID ) )
        {
            final Guid aContainerGuid =
                    ErsXmlUtils.getMandatoryAttributeGuid( ri, Attribute.CONTAINER_ID );
            ho.setContainerGuid( aContainerGuid );
            objectManager.notifyServerGuid( aContainerGuid );
        }

        // KIND_ID is mandatory. The acquired kind also selects the main column attributes further
        // down.
        final Kind kind =
                typeSystemManager.aquireKind( ErsXmlUtils.getMandatoryAttributeGuid( ri,
                                                                                     Attribute.KIND_ID ) );
        ho.setKind( kind );

        /*
         * Set the baseline state of the hierarchy object
         */
        if ( ri.hasAttribute( Attribute.NODE_CHANGED_STATE ) )
        {
            String baselineState = ri.getAttribute( Attribute.NODE_CHANGED_STATE );
            if ( baselineState.equals( "BASELINED" ) )
            {
                ho.setBaselineState( HierarchyObject.BaselineState.BASELINED );
            }
            else if ( baselineState.equals( "MODIFIED SINCE BASELINE" ) )
            {
                ho.setBaselineState( HierarchyObject.BaselineState.MODIFIED_SINCE_BASELINE );
            }

        }

        // The parent GUID is optional and is reported to the object manager once it is stored.
        if ( ri.hasAttribute( Attribute.PARENT_ID ) )
        {
            final Guid parentGuid = ErsXmlUtils.getMandatoryAttributeGuid( ri, Attribute.PARENT_ID );
            ho.setParentGuid( parentGuid );
            objectManager.notifyServerGuid( parentGuid );
        }

        // Dispatches each child element to its handler; unrecognised children are skipped without
        // logging.
        XmlResultIterator children = ri.getChildIterator();
        while ( children.hasElement() )
        {
            switch ( Element.getElement( children.getElementName() ) )
            {
            case ATTRIBUTES:
            {
                updateAttributes( children, ho, typeSystemManager );
                break;
            }

            case LINKS:
            {
                updateLinks( children, ho, objectManager );
                break;
            }

            // The CHILDREN list replaces the object's child GUIDs as a whole, and every listed
            // GUID is reported.
            case CHILDREN:
            {
                final GuidList guids = ErsXmlUtils.getGuidList( children );
                ho.setChildGuids( guids );
                objectManager.notifyServerGuids( guids );
                break;
            }

            case CONTAINER_SETTINGS:
            {
                updateContainerSettings( children, ho, typeSystemManager );
                break;
            }

            case SOURCE:
            {
                updateSource( children, ho, objectManager );
                break;
            }

            case TARGET:
            {
                updateTarget( children, ho, objectManager );
                break;
            }
            case VIEWS:
            {
                updateViewSettings( children, ho, typeSystemManager );
                break;
            }

            default:
                break;
            }
            children.getNext();
        }

        // The main column list is rebuilt on every full update. For the text-like kinds it holds
        // the heading and text definitions, in that order, looked up by name on the specialized
        // kind; this requires that kind to define both "Object Heading" and "Object Text". Every
        // other base type gets just the kind's primary attribute.
        final Kind.KindType kindType = kind.getBaseType();
        AttributeDefinition headText;
        AttributeDefinition reqText;
        List<Guid> mainColumnAttributes = new ArrayList<Guid>();
        switch ( kindType )
        {
        case INFORMATION_OBJECT:
        case REQUIREMENT:
        case HEADING:
        case BACKGROUND:
            headText =
                    ho.getSpecializedKind().getAttributeDefinition( "Object Heading" );
            reqText =
                    ho.getSpecializedKind().getAttributeDefinition( "Object Text" );
            mainColumnAttributes.add( headText.getGuid() );
            mainColumnAttributes.add( reqText.getGuid() );
            ho.setMainColumnAttributes( mainColumnAttributes );
            break;
        default:
            mainColumnAttributes.add( kind.getPrimaryAttribute().getGuid() );
            ho.setMainColumnAttributes( mainColumnAttributes );
        }
        // the hierarchy object has been updated, notify that there is an update
        ro.notifyEvent( RemoteObject.Event.UPDATED_FROM_SERVER );

    }

    /**
     * Notify the object manager of any new guids for the convenience of updating the metadata cache
     * 
     * @param ri An xml iterator for the hierarchy object.
     * @param ro
     * @param objectManager
     * @param typeSystemManager
     */
    public void notifyGuids( final XmlResultIterator ri,
                             final HierarchyObject ro,
                             final ObjectManager objectManager,
                             final TypeSystemAccesser typeSystemManager )
    {
        // Reports the GUIDs an object element references without changing any object, for objects
        // that refuse an update. It follows the same attributes and children that updateObject
        // reports: container, parent, link ends and link module, children, and source or target.
        if ( ri.hasAttribute( Attribute.CONTAINER_ID ) )
        {
            objectManager.notifyServerGuid( ErsXmlUtils.getMandatoryAttributeGuid( ri,
                                                                                   Attribute.CONTAINER_ID ) );
        }

        // The kind is acquired only for its effect on the type system manager; the returned Kind
        // is discarded.
        typeSystemManager.aquireKind( ErsXmlUtils.getMandatoryAttributeGuid( ri,
                                                                             Attribute.KIND_ID ) );

        if ( ri.hasAttribute( Attribute.PARENT_ID ) )
        {
            objectManager.notifyServerGuid( ErsXmlUtils.getMandatoryAttributeGuid( ri,
                                                                                   Attribute.PARENT_ID ) );
        }

        XmlResultIterator children = ri.getChildIterator();
        while ( children.hasElement() )
        {
            switch ( Element.getElement( children.getElementName() ) )
            {

            case LINKS:
            {
                /*
                 * Notify the object manager of the link source, target and link module guids.
                 */
                XmlResultIterator link = children.getChildIterator();
                // Only LINK_EMBEDDED entries are examined. For each one the source, target and
                // link module GUIDs are reported whenever the getter returns a non-null value.
                while ( link.hasElement() )
                {
                    switch ( Element.getElement( link.getElementName() ) )
                    {
                    case LINK_EMBEDDED:
                    {
                        final Guid source =
                                ErsXmlUtils.getMandatoryAttributeGuid( link, Attribute.SOURCE );
                        if ( source != null )
                        {
                            objectManager.notifyServerGuid( source );
                        }

                        final Guid target =
                                ErsXmlUtils.getMandatoryAttributeGuid( link, Attribute.TARGET );
                        if ( target != null )
                        {
                            objectManager.notifyServerGuid( target );
                        }

                        final Guid linkmodule =
                                ErsXmlUtils.getMandatoryAttributeGuid( link, Attribute.LINK_MODULE );
                        if ( linkmodule != null )
                        {
                            objectManager.notifyServerGuid( linkmodule );
                        }
                        break;
                    }

                    default:
                        break;
                    }
                    link.getNext();
                }
                break;
            }

            case CHILDREN:
            {
                /*
                 * Notify the object manager of the child guids.
                 */
                objectManager.notifyServerGuids( ErsXmlUtils.getGuidList( children ) );
                break;
            }

            // A SOURCE or TARGET child carries the linked object's GUID as its own GUID attribute.
            case TARGET:
            case SOURCE:
            {
                /*
                 * Notify the object manager of the link source/target guid.
                 */
                objectManager.notifyServerGuid( ErsXmlUtils.getMandatoryAttributeGuid( children ) );
                break;
            }

            default:
                break;
            }
            children.getNext();
        }
    }

    /**
     * Collects the implicit attribute definition and kind GUID lists and resolves them through the
     * type system. An absent set passes null to the container, while a present but empty set
     * passes an empty collection, so the two cases stay distinct. If a set element appears twice,
     * the later list replaces the earlier one.
     */
    private void updateImplicitDefinitions( final XmlResultIterator implicitDefinitions,
                                            final ContainerObject container,
                                            final TypeSystemAccesser typeSystemManager )
    {
        LogSystem.debug( ErsHierarchyObjectBuilder.class, "updateImplicitDefinitions" );

        // The iterator must be positioned on IMPLICIT_DEFINITIONS; the assertion guards against a
        // handler being called on the wrong element.
        implicitDefinitions.assertElement( Element.IMPLICIT_DEFINITIONS );

        List<Guid> implicitKindGuids = null;
        List<Guid> implicitAttributeDefinitionGuids = null;

        XmlResultIterator iterator = implicitDefinitions.getChildIterator();
        while ( iterator.hasElement() )
        {
            switch ( Element.getElement( iterator.getElementName() ) )
            {
            case ATTRIBUTE_DEFINITION_SET:
            {
                implicitAttributeDefinitionGuids = ErsXmlUtils.getGuidList( iterator );
                break;
            }
            case KIND_SET:
            {
                implicitKindGuids = ErsXmlUtils.getGuidList( iterator );
                break;
            }
            default:
                break;
            }
            iterator.getNext();
        }

        if ( implicitAttributeDefinitionGuids == null )
        {
            container.setSpecializedAttributeDefinitions( null );
        }
        else
        {
            container.setSpecializedAttributeDefinitions( aquireAttributeDefinitions( implicitAttributeDefinitionGuids,
                                                                                      typeSystemManager ) );
        }
        if ( implicitKindGuids == null )
        {
            container.setSpecializedKinds( null );
        }
        else
        {
            container.setSpecializedKinds( aquireKinds( implicitKindGuids, typeSystemManager ) );
        }
    }

    /**
     * Resolves each GUID in iteration order into a new list, keeping duplicates; an empty input
     * gives an empty list.
     */
    private Collection<AttributeDefinition> aquireAttributeDefinitions( final Collection<Guid> guids,
                                                                        final TypeSystemAccesser tsm )
    {
        final Collection<AttributeDefinition> list = new ArrayList<AttributeDefinition>();
        for ( Guid guid : guids )
        {
            list.add( tsm.aquireAttributeDefinition( guid ) );
        }
        return list;
    }

    /**
     * Same resolution as aquireAttributeDefinitions, applied to kinds.
     */
    private Collection<Kind> aquireKinds( final Collection<Guid> guids,
                                          final TypeSystemAccesser tsm )
    {
        final Collection<Kind> list = new ArrayList<Kind>();
        for ( Guid guid : guids )
        {
            list.add( tsm.aquireKind( guid ) );
        }
        return list;
    }

    /**
     * Only documents carry views. Any other object is logged as an error and left unchanged. The
     * optional DEFAULT attribute sets the default view GUID. Each VIEW child is built against the
     * document's GUID. All collected views go to the document in one addViews call, even when the
     * list is empty.
     */
    private void updateViewSettings( final XmlResultIterator parentIterator,
                                     final HierarchyObject obj,
                                     final TypeSystemAccesser typeSystemManager )
    {
        parentIterator.assertElement( Element.VIEWS );

        if ( !(obj instanceof Document) )
        {
            LogSystem.error( ErsHierarchyObjectBuilder.class,
                             "Object {0} is not a Document!",
                             obj.getGuid().toString() );
            return;
        }

        final Document document = (Document) obj;

        List<ViewDefinition> views = new ArrayList<ViewDefinition>();

        if ( parentIterator.hasAttribute( Attribute.DEFAULT ) )
        {
            document.setDefaultView( new ErsGuid( parentIterator.getAttribute( Attribute.DEFAULT ) ) );
        }

        XmlResultIterator iterator = parentIterator.getChildIterator();
        while ( iterator.hasElement() )
        {
            switch ( Element.getElement( iterator.getElementName() ) )
            {
            case VIEW:
            {
                final ViewDefinition view =
                        ersViewDefinitionBuilder.createViewDefinition( iterator, document.getGuid() );
                views.add( view );
                break;
            }
            default:
                break;
            }
            iterator.getNext();
        }
        document.addViews( views );
    }

    /**
     * Only container objects accept container settings; other objects are logged and skipped. Only
     * IMPLICIT_DEFINITIONS children are acted on.
     */
    private void updateContainerSettings( final XmlResultIterator parentIterator,
                                          final HierarchyObject obj,
                                          final TypeSystemAccesser typeSystemManager )
    {
        parentIterator.assertElement( Element.CONTAINER_SETTINGS );

        if ( !(obj instanceof ContainerObject) )
        {
            LogSystem.error( ErsHierarchyObjectBuilder.class,
                             "Object {0} is not a container!",
                             obj.getGuid().toString() );
            return;
        }

        final ContainerObject container = (ContainerObject) obj;

        XmlResultIterator iterator = parentIterator.getChildIterator();
        while ( iterator.hasElement() )
        {
            switch ( Element.getElement( iterator.getElementName() ) )
            {
            case IMPLICIT_DEFINITIONS:
            {
                updateImplicitDefinitions( iterator, container, typeSystemManager );
                break;
            }
            default:
                break;
            }
            iterator.getNext();
        }
    }

    /**
     * Non-link objects are ignored without logging. For links, the element's GUID is reported and
     * stored as the target.
     */
    private void updateTarget( final XmlResultIterator ri,
                               final HierarchyObject obj,
                               final ObjectManager objectManager )
    {
        if ( !(obj instanceof Link) )
        {
            return;
        }
        final Link link = (Link) obj;

        final Guid aGuid = ErsXmlUtils.getMandatoryAttributeGuid( ri );
        objectManager.notifyServerGuid( aGuid );
        link.setTargetGuid( ErsXmlUtils.getMandatoryAttributeGuid( ri ) );
    }

    /**
     * Mirror of updateTarget for the source end: the GUID is reported and stored as the link's
     * source.
     */
    private void updateSource( final XmlResultIterator ri,
                               final HierarchyObject obj,
                               final ObjectManager objectManager )
    {
        if ( !(obj instanceof Link) )
        {
            return;
        }
        final Link link = (Link) obj;

        final Guid aGuid = ErsXmlUtils.getMandatoryAttributeGuid( ri );
        objectManager.notifyServerGuid( aGuid );
        link.setSourceGuid( aGuid );
    }

    /**
     * Rebuilds the object's in-link and out-link sets from the LINKS element. Embedded links are
     * matched against cached links by a GUID derived from source, target and link module, and are
     * created when no match is found. External links are appended to the object's external link
     * collection. Finally, links missing from the new sets are retired and the new sets replace
     * the old ones.
     */
    private void updateLinks( final XmlResultIterator parentIterator,
                              final HierarchyObject obj,
                              final ObjectManager objectManager )
    {
        parentIterator.assertElement( Element.LINKS );
        final Guid currentObjectGuid = obj.getGuid();

        // The sets start empty, so only links present in this element survive; the previous sets
        // are still needed below to find removed links.
        final IdentifiableObjectSet<Link> currentInLinks = new IdentifiableObjectSet<Link>();
        final IdentifiableObjectSet<Link> currentOutLinks = new IdentifiableObjectSet<Link>();

        final XmlResultIterator ri = parentIterator.getChildIterator();
        while ( ri.hasElement() )
        {
            final Element element = Element.getElement( ri.getElementName() );
            switch ( element )
            {
            case LINK_EMBEDDED:
            {

                // The link module is mandatory, while source and target are optional; a null
                // module ends processing with an XmlException naming the attribute.
                final Guid linkModule =
                        ErsXmlUtils.getMandatoryAttributeGuid( ri, Attribute.LINK_MODULE );
                Guid source = ErsXmlUtils.getOptionalAttributeGuid( ri, Attribute.SOURCE );
                Guid target = ErsXmlUtils.getOptionalAttributeGuid( ri, Attribute.TARGET );
                boolean isInLink = false;
                boolean isOutLink = false;

                if ( linkModule == null )
                {
                    throw new XmlException( XmlException.Reason.XML_ATTRIBUTE_NOT_FOUND,
                                            Attribute.LINK_MODULE.getXmlTag() );
                }

                /*
                 * A missing source/target GUID defaults to the current object.
                 */

                if ( target == null )
                {
                    // Example for object A: an element with only TARGET=B gets source A, so it is
                    // an out-link only. With neither attribute present, source and target are both
                    // A, so the self-link counts as both in and out.
                    target = currentObjectGuid;
                }

                if ( source == null )
                {
                    source = currentObjectGuid;
                }

                /*
                 * If source OR target IS equal to current object guid then the link is in IN or OUT
                 * list
                 */
                if ( source.equals( currentObjectGuid ) )
                {
                    // A link can set both flags, only one, or neither. Neither happens when the
                    // element names two other objects as source and target.
                    isOutLink = true;
                }

                if ( target.equals( currentObjectGuid ) )
                {
                    isInLink = true;
                }

                /* Probe the link object */
                final Guid linkGuid = ErsGuid.createLinkGuid( source, target, linkModule );
                Link link = findExistingLink( linkGuid, source, target, objectManager );
                if ( null == link )
                {

                    // A new link gets its ends set, an optional echo flag, and UPDATED_FROM_SERVER
                    // before it is attached anywhere.
                    final LinkObjectImp createdLink =
                            (LinkObjectImp) create( linkGuid, Kind.KindType.LINK, objectManager );

                    createdLink.setSourceGuid( source );
                    createdLink.setTargetGuid( target );
                    if(ri.hasAttribute( Attribute.IS_ECHO ))
                    {
                        createdLink.setEcho( ri.getAttributeBool( Attribute.IS_ECHO ) );
                    }

                    createdLink.notifyEvent( RemoteObject.Event.UPDATED_FROM_SERVER );
                    link = createdLink;

                    // A new link is also added to the other end's opposite set unless it is a
                    // self-link. For A→B seen from A, updateInLinks is true and B's in-links gain
                    // it. For C→A, C's out-links gain it. When neither end is A, the link is added
                    // to its source's out-links. Links that already exist are not re-added to the
                    // far end.
                    if ( !(isInLink & isOutLink) )
                    {
                        boolean updateInLinks = isOutLink;
                        addLinkedNodeReference( updateInLinks, link, objectManager );
                    }
                }

                /*
                 * Check and add this Link in obj links list
                 */
                if ( isInLink )
                {
                    // The far end is reported unless it shares the current object's id according
                    // to isEqualId.
                    currentInLinks.add( link );
                    if ( !source.isEqualId( currentObjectGuid )  )
                    {
                        objectManager.notifyServerGuid( source );
                    }
                }

                if ( isOutLink )
                {
                    currentOutLinks.add( link );
                    if ( !target.isEqualId( currentObjectGuid ) )
                    {
                        objectManager.notifyServerGuid( target );
                    }
                }
                break;
            }
            // External links default to an empty name, description and path, no URL, and direction
            // OUT. Only the exact value "in" switches the direction to IN.
            case EXTERNAL_LINK:
            {
                String name = "";
                String description = "";
                Boolean isUrl = false;
                ExternalLink.Direction direction = ExternalLink.Direction.OUT;
                String linkPath = "";

                for ( final ErsAttribute attr : ErsXmlUtils.getAttributes( ri ) )
                {
                    switch ( attr.getAttribute() )
                    {
                    case NAME:
                    {
                        name = attr.getValue();
                        break;
                    }
                    case DESCRIPTION:
                    {
                        description = attr.getValue();
                        break;
                    }
                    case IS_URL:
                    {
                        isUrl = Boolean.parseBoolean( attr.getValue() );
                        break;
                    }
                    case DIRECTION:
                    {
                        if ( attr.getValue().equals( "in" ) )
                        {
                            direction = ExternalLink.Direction.IN;
                        }
                        break;
                    }
                    case LINK_PATH:
                    {
                        linkPath = attr.getValue();
                        break;
                    }
                    default:
                        break;
                    }

                }
                final ExternalLinkImp imp =
                        new ExternalLinkImp( name, description, linkPath, isUrl, direction );
                // Each EXTERNAL_LINK element adds a new ExternalLinkImp to the collection returned
                // by getExternalLinks.
                obj.getExternalLinks().add( imp );
                break;
            }
            default:
                LogSystem.warn( ErsHierarchyObjectBuilder.class,
                                "Unknown element in update objects: %1s",
                                element.getXmlTag() );
                break;

            }
            ri.getNext();
        }

        /*
         * remove the deleted links and also update links on client object by removing invalid links
         * belonging to the object
         */
        boolean forInLinks = true;
        // Deleted links must be found before the new sets are stored, because the removal reads
        // the previous sets through getInLinksForUpdate and getOutLinksForUpdate; storing the sets
        // first would leave nothing to compare against.
        removeDeletedLinksAndReferences( currentInLinks, obj, objectManager, forInLinks );

        forInLinks = false;
        removeDeletedLinksAndReferences( currentOutLinks, obj, objectManager, forInLinks );

        // The rebuilt sets replace the object's previous ones as a whole.
        obj.setInLinks( currentInLinks );
        obj.setOutLinks( currentOutLinks );

    }

    /**
     * Looks for the link GUID in the in-links and out-links of the cached source, then in those of
     * the cached target. The first hit is returned. It returns null when neither end is cached or
     * neither holds the link.
     */
    private Link findExistingLink( final Guid linkGuid,
                                   final Guid source,
                                   final Guid target,
                                   final ObjectManager objectManager )
    {
        HierarchyObject ho = objectManager.find( source );
        if ( ho != null )
        {
            IdentifiableObjectSet<Link> existingLinks = ho.getInLinksForUpdate();
            Link existingLink = existingLinks.find( linkGuid );
            if ( existingLink != null )
            {
                return existingLink;
            }
            existingLinks = ho.getOutLinksForUpdate();
            existingLink = existingLinks.find( linkGuid );
            if ( existingLink != null )
            {
                return existingLink;
            }
        }
        ho = objectManager.find( target );
        if ( ho != null )
        {
            IdentifiableObjectSet<Link> existingLinks = ho.getInLinksForUpdate();
            Link existingLink = existingLinks.find( linkGuid );
            if ( existingLink != null )
            {
                return existingLink;
            }
            existingLinks = ho.getOutLinksForUpdate();
            existingLink = existingLinks.find( linkGuid );
            if ( existingLink != null )
            {
                return existingLink;
            }
        }
        return null;
    }


    /**
     * Removes the deleted links from object and also removes the references of deleted links from
     * other objects on which these links are defined.
     * @param currentLinks
     * @param currentObject
     * @param objectManager
     * @param forInLinks marks links to be processed IN/OUT.
     */
    private void removeDeletedLinksAndReferences( final IdentifiableObjectSet<Link> currentLinks,
                                                  final HierarchyObject currentObject,
                                                  final ObjectManager objectManager,
                                                  final boolean forInLinks )
    {
        // For the side selected by forInLinks, any previously held link whose GUID is absent from
        // currentLinks is marked NOT_FOUND_ON_SERVER and removed from the opposite set of its far
        // end.
        final IdentifiableObjectSet<Link> previousLinks =
                forInLinks ? currentObject.getInLinksForUpdate() : currentObject.getOutLinksForUpdate();
        final Guid currentObjectGuid = currentObject.getGuid();
        for ( final Link link : previousLinks )
        {
            if ( currentLinks.contains( link.getGuid() ) )
            {
                /* Link is current present */
                continue;
            }

            /*
             * The link is no longer present, so mark it as not found on server.
             */
            final Guid linkedObjectGuid =
                    forInLinks ? link.getSourceGuid() : link.getTargetGuid();
            // The cast requires every held link to be a LinkObjectImp, which create produces for
            // LINK kinds.
            final LinkObjectImp linkObj = (LinkObjectImp) link;
            linkObj.notifyEvent( RemoteObject.Event.NOT_FOUND_ON_SERVER );
            // When the current object is a version of the far end, no far-end cleanup is done, but
            // the link is still marked as not found.
            if ( currentObjectGuid.isVersionOf( linkedObjectGuid ) )
            {
                continue;
            }

            /* get the linked object instance from object manager */
            final HierarchyObject linkedObject = objectManager.find( linkedObjectGuid );
            // A far end that is not cached has no sets to clean.
            if ( null == linkedObject )
            {
                continue;
            }
            /*
             * Remove the link from the current links (IN/OUT) of the linked object.
             */
            final IdentifiableObjectSet<Link> linkedNodeCurrentLinks =
                    forInLinks ? linkedObject.getOutLinksForUpdate() : linkedObject.getInLinksForUpdate();
            // The far end's set is copied, the link is removed from the copy, and the copy is
            // stored with the setter. Example: when A loses in-link C→A, C's out-links are
            // replaced without that link.
            final IdentifiableObjectSet<Link> linkedNodeUpdatedLinks =
                    new IdentifiableObjectSet<Link>( linkedNodeCurrentLinks );
            linkedNodeUpdatedLinks.remove( link );
            if ( forInLinks )
            {
                linkedObject.setOutLinks( linkedNodeUpdatedLinks );
            }
            else
            {
                linkedObject.setInLinks( linkedNodeUpdatedLinks );
            }
        }
    }

    /**
     * adds (updates) the references of newly added links for both the objects for which link is
     * added
     * @param updateInLinks marks the links to be processed IN/OUT
     * @param link link instance to be added into links list.
     * @param objectManager
     */

    private void addLinkedNodeReference( final boolean updateInLinks,
                                         final Link link,
                                         final ObjectManager objectManager )
    {
        // updateInLinks true selects the target, whose in-links receive the link; false selects
        // the source, whose out-links receive it.
        final Guid linkedNodeGuid = updateInLinks ? link.getTargetGuid() : link.getSourceGuid();
        final HierarchyObject linkedNode = objectManager.find( linkedNodeGuid );

        /* Linked node has not been created yet */
        if ( linkedNode == null )
        {
            return;
        }

        final IdentifiableObjectSet<Link> linksToUpdate =
                updateInLinks ? linkedNode.getInLinksForUpdate() : linkedNode.getOutLinksForUpdate();
        final IdentifiableObjectSet<Link> revisedLinks =
                new IdentifiableObjectSet<Link>( linksToUpdate );
        // A link with the same GUID is logged and replaced by the given instance, so the set never
        // holds two links with one GUID.
        if ( revisedLinks.contains( link.getGuid() ) )
        {
            LogSystem.error( getClass(), "Link instance already exists" );
            /*
             * Replace the existing instance with the given link.
             */
            revisedLinks.remove( link.getGuid() );
        }
        revisedLinks.add( link );
        if ( updateInLinks )
        {
            linkedNode.setInLinks( revisedLinks );
        }
        else
        {
            linkedNode.setOutLinks( revisedLinks );
        }
    }

    /**
     * Treats every child element as one attribute value, without checking the element name. Each
     * child must carry an attribute definition GUID, and its value is set on the object under that
     * definition.
     */
    private void updateAttributes( final XmlResultIterator parentIterator,
                                   final HierarchyObject obj,
                                   final TypeSystemAccesser typeSystemManager )
    {
        parentIterator.assertElement( Element.ATTRIBUTES );
        final XmlResultIterator ri = parentIterator.getChildIterator();
        while ( ri.hasElement() )
        {
            final AttributeDefinition ad =
                    typeSystemManager.aquireAttributeDefinition( ErsXmlUtils.getMandatoryAttributeGuid( ri,
                                                                                                        Attribute.ATTRIBUTE_DEFINITION_ID ) );
            final AttributeValue attributeValue = getAttributeValue( ri, obj, ad );
            obj.setAttribute( ad, attributeValue );
            ri.getNext();
        }
    }

    /**
     * Builds the value with the less permissive of the object's permissions and the parent's
     * specialized-kind permissions for this definition. If the object has no permissions, the
     * value gets NONE. If the parent or its specialized kind is missing, or it has no permissions
     * for the definition, the object's permissions are used unchanged.
     */
    private AttributeValue getAttributeValue( final XmlResultIterator ri,
                                              final HierarchyObject obj,
                                              final AttributeDefinition attributeDefinition )
    {
        AttributeValueImpl av;
        UserPermissions userPermissions = obj.getUserPermissions();

        if ( null == userPermissions )
        {
            // no permissions means no permission for attribute
            av = new AttributeValueImpl( ErsUserPermissions.NONE );
        }
        else
        {
            /*
             * If user has visibility for Hierarchy object, but still does not have visibility for
             * one of the attribute of HO, attribute user permissions has no meaning. Combine the
             * permissions to less permissive user permissions.
             */
            if ( (null != obj.getParent()) && (null != obj.getParent().getSpecializedKind()) )
            {
                final UserPermissions attrDefUserPermissions = obj.getParent().getSpecializedKind().getUserPermissions( attributeDefinition.getGuid() );
                if ( null != attrDefUserPermissions )
                {
                    userPermissions =
                            attrDefUserPermissions.combineToLessPermissivePermissions( userPermissions );
                }
            }
            av = new AttributeValueImpl( userPermissions );
        }

        // UNDEFINED defaults to false when absent; the assertion rejects undefined values only
        // with assertions enabled.
        final boolean undefined = getBooleanXmlAttribute( Attribute.UNDEFINED, ri );

        av.setUndefined( undefined );
        assert !undefined;
        final boolean deferred = getBooleanXmlAttribute( Attribute.DEFERRED, ri );

        // The value is the element's full descendant text, wrapped as a DRML value, whether or not
        // the attribute is deferred.
        final DrmlValue cv = getDrmlValue( ri );

        av.setValue( cv );

        // av is not undefined
        if ( deferred )
        {
            av.setDeferred();
        }

        return av;
    }

    /**
     * Wraps all descendant text of the current element in a new DRML value.
     */
    public DrmlValue getDrmlValue( final XmlResultIterator ri )
    {
        return new DrmlValueImpl( ri.getDescendentText() );
    }

    /**
     * Returns false when the attribute is absent; otherwise returns the iterator's boolean reading
     * of it.
     */
    private boolean getBooleanXmlAttribute( final Attribute attributeName,
                                            final XmlResultIterator resultIterator )
    {
        boolean booleanValue = false;
        if ( resultIterator.hasAttribute( attributeName ) )
        {
            booleanValue = resultIterator.getAttributeBool( attributeName );
        }
        return booleanValue;
    }


    /**
     * Writes a DATA_SET holding one OBJECT element with the primary object's GUID and kind GUID,
     * followed by its attribute changes. Each openElement is matched by a closeElement in reverse
     * order.
     */
    public void writeModify( final ErsStream stream, final Operation operation )
    {
        stream.openElement( Element.DATA_SET );

        stream.openElement( Element.OBJECT );

        final HierarchyObject obj = operation.getPrimaryObject();
        stream.writeAttribute( obj.getGuid() );

        stream.writeAttribute( Attribute.KIND_ID, obj.getKind().getGuid() );

        writeObjectContents( stream, operation );
        stream.closeElement();

        stream.closeElement();
    }

    private void writeObjectContents( final ErsStream stream, final Operation operation )
    {
        // walk through all of the rolled up changes
        // only the most recent instance of modifying an individual
        // attribute will be sent to the server
        Collection<ModifyAttributeValueOperation> attributeList =
                new ArrayList<ModifyAttributeValueOperation>();

        List<Operation> rolledupOps = operation.getRollupOperations();
        // Walks from index size down to 0. Example with two rolled-up ops r0 and r1: i=2 picks r1,
        // i=1 picks r0, and i=0 picks the operation itself, so the operation is examined last.
        for ( int i = rolledupOps.size(); i >= 0; --i )
        {
            // work backwards to quickly get to the most recent instance of each
            // op type
            Operation thisOp;
            if ( i == 0 )
            {
                thisOp = operation;
            }
            else
            {
                thisOp = rolledupOps.get( i - 1 );
            }
            switch ( thisOp.getType() )
            {
            case VALUE_CHANGE:
                // Only VALUE_CHANGE operations count. The first one seen for each attribute
                // definition GUID is kept and later ones are skipped. Example: the operation sets
                // X to "a", r0 sets X to "b" and r1 sets X to "c"; only "c" is written.
                ModifyAttributeValueOperation thisMavo = (ModifyAttributeValueOperation) thisOp;
                boolean alreayExits = false;
                for ( ModifyAttributeValueOperation aMavo : attributeList )
                {
                    // need to look only for same attribute definition GUID
                    // since we are working backwards from the most recent
                    if ( aMavo.getAttributeDefinitionGuid().equals( thisMavo.getAttributeDefinitionGuid() ) )
                    {
                        alreayExits = true;
                        break;
                    }
                }
                if ( !alreayExits )
                {
                    attributeList.add( thisMavo );
                }
                break;
            default:
                break;
            }
        }

        // only write the Attributes element if there is data
        if ( !attributeList.isEmpty() )
        {
            // With no value changes, the OBJECT element is written without an ATTRIBUTES child.
            writeAttributes( stream, attributeList );
        }
    }

    /**
     * Writes one ATTRIBUTE element per kept change, in the order the changes were collected.
     */
    private void writeAttributes( final ErsStream stream,
                                  final Collection<ModifyAttributeValueOperation> attributeList )
    {
        stream.openElement( Element.ATTRIBUTES );
        for ( ModifyAttributeValueOperation mavo : attributeList )
        {
            stream.openElement( Element.ATTRIBUTE );
            stream.writeAttribute( Attribute.ATTRIBUTE_DEFINITION_ID,
                                   mavo.getAttributeDefinitionGuid() );
            // A null new value is written as REMOVE=true. Any other value is written as its
            // toString text, in both VALUE and PLAIN_VALUE, with ENCODED set to "none".
            String serverValue = mavo.getNewValue() == null ? null : mavo.getNewValue().toString();

            if ( serverValue == null )
            {
                stream.writeAttribute( Attribute.REMOVE, true );
            }
            else
            {
                // normal value
                stream.writeAttribute( Attribute.VALUE, serverValue );
                stream.writeAttribute( Attribute.PLAIN_VALUE, serverValue );
                stream.writeAttribute( Attribute.ENCODED, "none" );
            }
            stream.closeElement();
        }
        stream.closeElement();
    }



}
