/*
 * Builds kinds (type-system object types) from ERS XML results and writes kind changes back out as
 * ERS streams. On the read side, updateObjects walks a result list. It hands attribute-definition
 * sets and attribute-type sets to the two helper builders, and it treats every other element as a
 * kind for updateObject. updateObject fills the kind's attributes, inheriting missing values from
 * the parent kind, and then sets its attribute definitions from one of two child forms. The first
 * form is a full list of definition ids. The second is a list of additions and removals applied to
 * the parent's definitions. On the write side, a global kind is written with its full definition
 * list, while a specialised kind is written as its differences from the parent.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.baseadapter.exception.AdapterException;
import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.Database;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.datamodel.impl.base.RemoteObject;
import com.torlavex.festival.datamodel.impl.data.ObjectManager;
import com.torlavex.festival.datamodel.impl.typesystem.TypeObject;
import com.torlavex.festival.datamodel.impl.typesystem.TypeSystemAccesser;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.IdentifiableObjectSet;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class ErsKindBuilder implements ErsConstants {

    /**
     * Creates both helper builders itself.
     */
    public ErsKindBuilder() {
        ersAttributeDefinitionBuilder = new ErsAttributeDefinitionBuilder();
        ersAttributeTypeBuilder = new ErsAttributeTypeBuilder();
    }

    /**
     * Uses the given attribute-definition builder but still creates its own attribute-type
     * builder.
     */
    public ErsKindBuilder(ErsAttributeDefinitionBuilder ersAttributeDefinitionBuilder) {
        this.ersAttributeDefinitionBuilder = ersAttributeDefinitionBuilder;
        this.ersAttributeTypeBuilder = new ErsAttributeTypeBuilder();
    }

    /***
     * Get a BaseKind KindType
     * 
     * @param tag
     *            ERS XML tag
     * @return The KindType of the base kind
     * @throws AdapterException
     *             if the tag has no base kind type
     */
    public Kind.KindType getBaseKindType( ErsConstants.Element tag ) {
        // Looks the tag up in the static table. For example, FOLDER gives KindType.FOLDER, and
        // VIEW and PLACEHOLDER both give INFORMATION_OBJECT, the same as OBJECT. A tag with no
        // entry causes an AdapterException with the unknown tag as its argument.
        final Kind.KindType kt = baseTypeMap.get( tag );
        if( kt == null ) {
            throw new AdapterException( AdapterException.Reason.UNKNOWN_BASE_KIND_TYPE_RECEIVED, new Object[] { tag } );
        }
        return kt;
    }

    /***
     * Get a BaseKind KindType
     * 
     * @param xmlTag
     *            ERS tag
     * @return The KindType of the base kind
     * @throws AdapterException
     *             if the tag has no base kind type
     */
    public Kind.KindType getBaseKindType( String xmlTag ) {
        // Turns the raw tag text into an Element first, then applies the same table lookup and
        // failure rule.
        return getBaseKindType( ErsConstants.Element.getElement( xmlTag ) );
    }

    public void updateObjects( XmlResultIterator resultIterator, ObjectManager objectManager,
            TypeSystemAccesser typeSystemManager, Database database ) {
        // One permissions map is shared by the whole iteration. It is handed to the
        // attribute-definition builder and to every kind's update, where it is added to that
        // kind's permissions.
        final Map<Guid, UserPermissions> attrDefUserPermissions = new HashMap<Guid, UserPermissions>();
        while( resultIterator.hasElement() ) {
            // Any element other than the two set elements is handled as a kind. updateObject
            // asserts that it really is a KIND element.
            switch( ErsConstants.Element.getElement( resultIterator.getElementName() ) ) {
            case ATTRIBUTE_DEFINITION_SET:
                ersAttributeDefinitionBuilder.updateObjects( resultIterator.getChildIterator(), objectManager,
                        typeSystemManager, attrDefUserPermissions );
                break;
            case ATTRIBUTE_TYPE_SET:
                ersAttributeTypeBuilder.updateObjects( resultIterator.getChildIterator(), typeSystemManager );
                break;

            default:
                final Guid guid = ErsXmlUtils.getMandatoryAttributeGuid( resultIterator );
                final Kind kind = typeSystemManager.aquireKind( guid );
                updateObject( resultIterator, kind, objectManager, typeSystemManager, attrDefUserPermissions, database );
                break;
            }
            // The iterator only advances here, after the element has been fully handled, so every
            // branch must leave it on the current element.
            resultIterator.getNext();
        }
    }

    public void updateObject( XmlResultIterator ri, TypeObject ro, ObjectManager objectManager,
            TypeSystemAccesser typeSystemManager, Map<Guid, UserPermissions> attrDefUserPermissions, Database database ) {
        // The caller must position the iterator on a KIND element, and the object passed in must
        // be a Kind, because it is cast on the next line.
        ri.assertElement( ErsConstants.Element.KIND );
        Kind kind = (Kind) ro;
        // This runs before any setter, so the values applied below are not cleared afterwards.
        kind.resetLocalData();

        kind.setGuid( ErsXmlUtils.getMandatoryAttributeGuid( ri ) );

        // PARENT_KIND_ID is mandatory. Its kind supplies the fallback values for base type,
        // primary attribute and base kind further down.
        final Kind parentKind = typeSystemManager.aquireKind( ErsXmlUtils.getMandatoryAttributeGuid( ri,
                ErsConstants.Attribute.PARENT_KIND_ID ) );
        kind.setParentKind( parentKind );

        kind.setGlobalKind( typeSystemManager.aquireKind( parentKind.getGuid() ) );

        // An unreadable kind returns straight after this point. Only its guid, parent and global
        // kind are set, and it gets no display name, no attribute definitions, no user permissions
        // and no UPDATED_FROM_SERVER event.
        if( ri.hasAttribute( ErsConstants.Attribute.UNREADABLE ) ) {
            kind.setUnreadable( ri.getAttributeBool( ErsConstants.Attribute.UNREADABLE ) );
            // Don't bother to read anything else!
            if( kind.isUnreadable() ) {
                return;
            }
        }

        // The container guid is optional. When present, it is also reported to the object manager
        // as a guid known to the server.
        if( ri.hasAttribute( ErsConstants.Attribute.CONTAINER_GUID ) ) {
            Guid aGuid = ErsXmlUtils.getMandatoryAttributeGuid( ri, ErsConstants.Attribute.CONTAINER_GUID );
            kind.setContainerGuid( aGuid );
            objectManager.notifyServerGuid( aGuid );
        }
        kind.setDisplayName( ri.getAttribute( ErsConstants.Attribute.DISPLAY_NAME ) );
        kind.setSystem( ri.getAttributeBool( ErsConstants.Attribute.SYSTEM ) );
        kind.setPrivate( ri.getAttributeBool( ErsConstants.Attribute.PRIVATE ) );
        kind.setDescription( ri.getAttribute( ErsConstants.Attribute.DESCRIPTION ) );
        kind.setShortName( ri.getAttribute( ErsConstants.Attribute.SHORT_NAME ) );

        // An explicit XML_TAG_NAME decides the base type through the table lookup, and an unknown
        // tag throws. Only in this case is the kind registered with the database as a base kind,
        // and that step is skipped when database is null.
        if( ri.hasAttribute( ErsConstants.Attribute.XML_TAG_NAME ) ) {
        	final Kind.KindType kt = getBaseKindType( ri.getAttribute( ErsConstants.Attribute.XML_TAG_NAME ) ); 
            kind.setBaseType( kt );
            if (database != null) {
            	database.addBaseKind(kt, kind);
            }
        } else {
            // Without a tag name, the base type is copied from the parent kind.
            kind.setBaseType( parentKind.getBaseType() );
        }

        // The primary attribute and, below, the base kind follow the same rule: an explicit guid
        // attribute wins, and otherwise the parent's value is copied.
        if( ri.hasAttribute( ErsConstants.Attribute.PRIMARY_ATTRIBUTE_GUID ) ) {
            kind.setPrimaryAttribute( typeSystemManager.aquireAttributeDefinition( ErsXmlUtils
                    .getMandatoryAttributeGuid( ri, ErsConstants.Attribute.PRIMARY_ATTRIBUTE_GUID ) ) );
        } else {
            kind.setPrimaryAttribute( parentKind.getPrimaryAttribute() );
        }

        if( ri.hasAttribute( ErsConstants.Attribute.BASE_KIND_ID ) ) {
            kind.setBaseKind( typeSystemManager.aquireKind( ErsXmlUtils.getMandatoryAttributeGuid( ri, ErsConstants.Attribute.BASE_KIND_ID ) ) );
        } else {
            kind.setBaseKind( parentKind.getBaseKind() );
        }

        XmlResultIterator children = ri.getChildIterator();
        while( children.hasElement() ) {
            // Only these two child elements have an effect, and any other child is passed over.
            // Each of them ends by replacing the kind's whole attribute-definition set, so if both
            // appear, the one that comes later wins.
            switch( ErsConstants.Element.getElement( children.getElementName() ) ) {
            case ATTRIBUTE_DEFINITION_ID_SET:
                updateAttributeDefinitions( children.getChildIterator(), kind, typeSystemManager );
                break;

            case KIND_DEF_SPECIALISATION:
                updateSpecialisedKind( children.getChildIterator(), kind, typeSystemManager );
                break;

            }
            children.getNext();
        }

        // Permissions are added only after the children have been read.
        kind.addUserPermissions( attrDefUserPermissions );

        // Notify the truth about us.
        kind.notifyEvent( RemoteObject.Event.UPDATED_FROM_SERVER );
    }

    /*
     * What KIND_DEF_SPECIALISATION looks like
     * 
     * <ers:KIND_DEF_SPECIALISATION> <ers:DEFINITION_SET>
     * <ers:ADDED ers:ID="dcd1e318-6630-11d5-f781-0050104b7169" /> <ers:ADDED ers:ID="d9296223-f804-11d2-908b-0050beb09f21" />
     * </ers:DEFINITION_SET> </ers:KIND_DEF_SPECIALISATION>
     */
    private void updateSpecialisedKind( XmlResultIterator ri, Kind kind, TypeSystemAccesser typeSystemManager ) {
        /*
         * Get my perhaps out of date parent definitions. Can I just use the cached ones?
         */
        Collection<AttributeDefinition> defs = kind.getParentKind().getAttributeDefinitions();
        // The working set starts as a copy of the parent kind's definitions, and ADDED and REMOVED
        // entries then edit that copy. For example, take a parent {A "Title", B "Owner"}. An ADDED
        // C named "Title" drops A and gives {B, C}. A REMOVED B then leaves {C}.
        IdentifiableObjectSet<AttributeDefinition> remDefs = new IdentifiableObjectSet<AttributeDefinition>();
        remDefs.addAll( defs );

        if( ri.hasElement() ) {
            // Only the first child is examined. If it is not a DEFINITION_SET, a warning is logged
            // and the kind simply receives its parent's definitions unchanged.
            if( ErsConstants.Element.DEFINITION_SET != ErsConstants.Element.getElement( ri.getElementName() ) ) {
                LogSystem.warn( ErsKindBuilder.class, "Found invalid element in KIND_DEF_SPECIALISATION" );
            } else {
                XmlResultIterator addSet = ri.getChildIterator();
                while( addSet.hasElement() ) {
                    ErsConstants.Element specialisation = ErsConstants.Element.getElement( addSet.getElementName() );
                    if( ErsConstants.Element.ADDED == specialisation ) {
                        AttributeDefinition ad = typeSystemManager.aquireAttributeDefinition( ErsXmlUtils
                                .getMandatoryAttributeGuid( addSet ) );
                        AttributeDefinition obsoleteDef = null;
                        /*
                         * If the attribute being added has the same name as the attribute in the remaining definitions we have to
                         * remove the attribute to be replaced
                         */
                        for( AttributeDefinition systemDef : remDefs ) {
                            // An added definition replaces at most one inherited definition: the
                            // first one whose display name matches.
                            if( ad.getDisplayName().equals( systemDef.getDisplayName() ) ) {
                                obsoleteDef = systemDef;
                                break;
                            }
                        }
                        if( null != obsoleteDef ) {
                            remDefs.remove( obsoleteDef );
                        }

                        remDefs.add( ad );
                    } else if( ErsConstants.Element.REMOVED == specialisation ) {
                        // REMOVED looks the definition up by its guid and removes it from the set.
                        // Any other element inside the set is ignored.
                        remDefs.remove( typeSystemManager.aquireAttributeDefinition( ErsXmlUtils
                                .getMandatoryAttributeGuid( addSet ) ) );
                    }
                    addSet.getNext();
                }
            }
        }
        // This is set even when nothing was read, so an empty specialisation still yields the
        // parent's definitions.
        kind.setAttributeDefinitions( remDefs );
    }

    /*
     * <ers:ATTRIBUTE_DEFINITION_ID_SET> <ers:ATTRIBUTE_DEFINITION_ID ers:ID="6ef18934-95b7-41d5-ac38-8c68e9c2d2d3" />
     * <ers:ATTRIBUTE_DEFINITION_ID ers:ID="17eea7af-b47e-4014-bafc-d5ae400fbdbb" ers:IS_REMOVABLE="true" />
     * </ers:ATTRIBUTE_DEFINITION_ID_SET>
     */
    private void updateAttributeDefinitions( XmlResultIterator ri, Kind kind, TypeSystemAccesser typeSystemManager ) {
        // completeSet receives every listed definition. fixedSet receives only those whose
        // IS_REMOVABLE attribute is present and false. In the example above, the first id has no
        // IS_REMOVABLE attribute and the second says true, so neither of them is fixed.
        IdentifiableObjectSet<AttributeDefinition> completeSet = new IdentifiableObjectSet<AttributeDefinition>();
        IdentifiableObjectSet<AttributeDefinition> fixedSet = new IdentifiableObjectSet<AttributeDefinition>();
        while( ri.hasElement() ) {
            AttributeDefinition ad = typeSystemManager.aquireAttributeDefinition( ErsXmlUtils.getMandatoryAttributeGuid( ri ) );

            completeSet.add( ad );
            // The definition whose display name is exactly "Object Number" is also recorded as the
            // kind's object-number definition.
            if( ad.getDisplayName().equals( "Object Number" ) ) {
                kind.setObjectNumberAttributeDefinition( ad );
            }

            if( ri.hasAttribute( ErsConstants.Attribute.IS_REMOVABLE ) ) {
                boolean removable = ri.getAttributeBool( ErsConstants.Attribute.IS_REMOVABLE );
                if( !removable ) {
                    fixedSet.add( ad );
                }
            }

            ri.getNext();
        }
        // Both sets are replaced wholesale, so definitions left out of this list are dropped from
        // the kind.
        kind.setFixedAttributeDefinitions( fixedSet );
        kind.setAttributeDefinitions( completeSet );
    }

    public ErsStream writeChanges( TypeObject obj ) {

        // A global kind is serialised with its full list of definitions, and any other kind as a
        // difference from its parent.
        if( obj.isGlobal() ) {
            return writeGlobalChanges( obj );
        }
        return writeSpecialisedChanges( obj );
    }

    public ErsStream writeGlobalChanges( TypeObject obj ) {
        Kind kind = (Kind) obj;
        // The nesting is KIND_SET, then KIND, then ATTRIBUTE_DEFINITION_ID_SET. The three
        // closeElement calls at the end close them in reverse order.
        ErsStream stream = new ErsStream();
        stream.openElement( ErsConstants.Element.KIND_SET );
        stream.openElement( ErsConstants.Element.KIND );
        // A kind that isNew is written without its guid.
        if( !kind.isNew() ) {
            stream.writeAttribute( kind.getGuid() );
        }
        stream.writeAttribute( ErsConstants.Attribute.DISPLAY_NAME, kind.getDisplayName() );
        stream.writeAttribute( ErsConstants.Attribute.DESCRIPTION, kind.getDescription() );
        stream.writeAttribute( ErsConstants.Attribute.SHORT_NAME, kind.getShortName() );
        stream.writeAttribute( ErsConstants.Attribute.PARENT_KIND_ID, kind.getParentKind().getGuid() );
        stream.writeAttribute( ErsConstants.Attribute.BASE_KIND_ID, kind.getBaseKind().getGuid() );
        stream.openElement( ErsConstants.Element.ATTRIBUTE_DEFINITION_ID_SET );
        for( AttributeDefinition ad : kind.getAttributeDefinitions() ) {
            stream.openElement( ErsConstants.Element.ATTRIBUTE_DEFINITION_ID );
            stream.writeAttribute( ad.getGuid() );
            // IS_REMOVABLE is written as the negation of isFixed, which mirrors how
            // updateAttributeDefinitions builds the fixed set when reading.
            stream.writeAttribute( ErsConstants.Attribute.IS_REMOVABLE, !kind.isFixed( ad ) );
            stream.closeElement();
        }
        stream.closeElement();
        stream.closeElement();
        stream.closeElement();
        return stream;
    }

    /**
     * Writes the same KIND_DEF_SPECIALISATION shape that updateSpecialisedKind reads. No KIND_SET
     * wrapper is used here, and the container guid is always written.
     */
    public ErsStream writeSpecialisedChanges( TypeObject obj ) {
        Kind kind = (Kind) obj;
        ErsStream stream = new ErsStream();
        stream.openElement( ErsConstants.Element.KIND );
        if( !kind.isNew() ) {
            stream.writeAttribute( kind.getGuid() );
        }
        stream.writeAttribute( ErsConstants.Attribute.PARENT_KIND_ID, kind.getParentKind().getGuid() );
        stream.writeAttribute( ErsConstants.Attribute.CONTAINER_GUID, kind.getContainerGuid() );
        stream.openElement( ErsConstants.Element.KIND_DEF_SPECIALISATION );
        stream.openElement( ErsConstants.Element.DEFINITION_SET );
        Collection<AttributeDefinition> myDefs = kind.getAttributeDefinitions();
        Collection<AttributeDefinition> parentDefs = kind.getParentKind().getAttributeDefinitions();
        // Definitions are compared with the parent's using contains. For example, if the parent
        // has {A, B} and the kind has {B, C}, the output is ADDED C followed by REMOVED A.
        for( AttributeDefinition oneOfMine : myDefs ) {
            if( !parentDefs.contains( oneOfMine ) ) {
                stream.openElement( ErsConstants.Element.ADDED );
                stream.writeAttribute( oneOfMine.getGuid() );
                stream.closeElement();
            }
        }
        for( AttributeDefinition oneOfParents : parentDefs ) {
            if( !myDefs.contains( oneOfParents ) ) {
                stream.openElement( ErsConstants.Element.REMOVED );
                stream.writeAttribute( oneOfParents.getGuid() );
                stream.closeElement();
            }
        }
        stream.closeElement();
        stream.closeElement();
        stream.closeElement();
        return stream;
    }

    /**
     * Maps ERS element tags to base kind types. The map is written only in the static block below
     * and is read-only afterwards.
     */
    private static final HashMap<ErsConstants.Element, Kind.KindType> baseTypeMap = new HashMap<ErsConstants.Element, Kind.KindType>();
    static {
        baseTypeMap.put( ErsConstants.Element.LINK, Kind.KindType.LINK );
        baseTypeMap.put( ErsConstants.Element.LINK_SET, Kind.KindType.LINK_SET );
        baseTypeMap.put( ErsConstants.Element.DOCUMENT, Kind.KindType.DOCUMENT );
        baseTypeMap.put( ErsConstants.Element.FOLDER, Kind.KindType.FOLDER );
        baseTypeMap.put( ErsConstants.Element.OBJECT, Kind.KindType.INFORMATION_OBJECT );
        baseTypeMap.put( ErsConstants.Element.PROJECT, Kind.KindType.PROJECT );
        baseTypeMap.put( ErsConstants.Element.DATABASE, Kind.KindType.DATABASE );
        baseTypeMap.put( ErsConstants.Element.VIEW, Kind.KindType.INFORMATION_OBJECT );
        baseTypeMap.put( ErsConstants.Element.PLACEHOLDER, Kind.KindType.INFORMATION_OBJECT );
        baseTypeMap.put( ErsConstants.Element.BASELINE, Kind.KindType.BASELINE );
    }

    /**
     * Both helpers are final and assigned in the constructors.
     */
    private final ErsAttributeDefinitionBuilder ersAttributeDefinitionBuilder;
    private final ErsAttributeTypeBuilder ersAttributeTypeBuilder;
}
