/*
 * Builds a ViewDefinitionImpl from an XML view element read through an XmlResultIterator.
 * createViewDefinition checks that the current element is present, asserts it is a view, and reads
 * its guid and default flag. It then walks the view's children and hands view info, columns and
 * compressed nodes elements to private helpers that fill the same view definition. Compressed node
 * guids go into a local list, which is attached only after every child has been read. Attributes
 * are applied only when present, so missing ones leave the ViewDefinitionImpl or ColumnImpl values
 * as constructed; the one exception is column alignment, which falls back to "Left".
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.baseadapter.exception.AdapterException;
import com.torlavex.festival.datamodel.impl.data.ColumnImpl;
import com.torlavex.festival.datamodel.impl.data.ViewDefinitionImpl;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

import java.util.ArrayList;
import java.util.Collections;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * Class used to create a ViewDefinition from XML
 */
@ThreadSafe
@Immutable
public class ErsViewDefinitionBuilder implements ErsConstants {

    /**
     * Matched literally by unescape, which is applied only to the view name; other attribute
     * strings keep these references as they arrive.
     */
    private static final String LT = "&#60;";
    private static final String GT = "&#62;";
    private static final String AMP = "&#38;";
    /**
     * Create a <code>ViewDefinition</code> from XML
     *
     * @return the new View Definition
     */
    public ViewDefinitionImpl createViewDefinition(XmlResultIterator ri, Guid docGuid) {
        // View Definition
        ViewDefinitionImpl viewDefinition = new ViewDefinitionImpl();
        // An iterator with no current element means no view came back, and this is reported as
        // VIEW_NOT_AVAILABLE before any element check runs.
        if (!ri.hasElement()) {
            throw new AdapterException(AdapterException.Reason.VIEW_NOT_AVAILABLE);
        }
        ri.assertElement(Element.VIEW);
        if (ri.hasAttribute(Attribute.GUID)) {
            // The hasAttribute guard makes the view guid optional even though the mandatory reader
            // is used, so a view without a guid keeps whatever guid the new ViewDefinitionImpl
            // starts with.
            viewDefinition.setViewDefinition(ErsXmlUtils.getMandatoryAttributeGuid(ri, Attribute.GUID));
        }
        // Only the presence of DEFAULT is tested and its value is never read, so default="false"
        // still marks the view as default.
        if (ri.hasAttribute(Attribute.DEFAULT)) {
            viewDefinition.setDefault(true);
        }
        // One list is shared by every COMPRESSED_NODES child, so several such elements append to
        // the same list in document order.
        ArrayList<Guid> compressedNodes = new ArrayList<Guid>();
        XmlResultIterator iterator = ri.getChildIterator();
        while (iterator.hasElement()) {
            // A child that matches none of these cases is skipped, and getNext runs for every
            // child, so the loop always advances.
            switch (Element.getElement(iterator.getElementName())) {
                case VIEW_INFO:
                    initialiseView(iterator, viewDefinition);
                    break;
                case COLUMNS:
                    initialiseColumns(iterator, viewDefinition);
                    break;
                case COMPRESSED_NODES:
                    // docGuid is passed down because each compressed node carries only a number,
                    // which is combined with the document guid to form an object guid.
                    initialiseCompressedNodes(iterator, compressedNodes, docGuid);
                    break;
            }
            iterator.getNext();
        }
        // Set after the loop so that it holds every node collected; with no compressed nodes it is
        // an empty list rather than null.
        viewDefinition.setCompressedNodes(Collections.unmodifiableList(compressedNodes));
        return viewDefinition;
    }

    /**
     * Copies each view info attribute that is present onto the view definition; only the name is
     * unescaped, and visibility is stored as its raw string.
     */
    private void initialiseView(XmlResultIterator ri, ViewDefinitionImpl viewDefinition) {
        if (ri.hasAttribute(Attribute.NAME)) {
            viewDefinition.setViewName(unescape(ri.getAttribute(Attribute.NAME)));
        }
        if (ri.hasAttribute(Attribute.SHOW_SORTED)) {
            viewDefinition.setShowSorted(ri.getAttributeBool(Attribute.SHOW_SORTED));
        }
        if (ri.hasAttribute(Attribute.VISIBILITY)) {
            viewDefinition.setVisibility(ri.getAttribute(Attribute.VISIBILITY));
        }
        if (ri.hasAttribute(Attribute.SHOW_FILTERED)) {
            viewDefinition.setShowFiltered(ri.getAttributeBool(Attribute.SHOW_FILTERED));
        }
        if (ri.hasAttribute(Attribute.SHOW_GRAPHICS_LINKS)) {
            viewDefinition.setShowGraphicsLinks(ri.getAttributeBool(Attribute.SHOW_GRAPHICS_LINKS));
        }

        if (ri.hasAttribute(Attribute.SHOW_SORTED_SETTING)) {
            viewDefinition.setShowSorted_Setting(ri.getAttributeBool(Attribute.SHOW_SORTED_SETTING));
        }
        if (ri.hasAttribute(Attribute.SHOW_DOC_EXPLORER_LINKS)) {
            viewDefinition.setShowDocExplorerLinks(ri.getAttributeBool(Attribute.SHOW_DOC_EXPLORER_LINKS));
        }
        if (ri.hasAttribute(Attribute.SHOW_FILTERED_SETTING)) {
            viewDefinition.setShowFiltered_Setting(ri.getAttributeBool(Attribute.SHOW_FILTERED_SETTING));
        }
        if (ri.hasAttribute(Attribute.SHOW_DOC_EXPLORER_LINKS_SETTING)) {
            viewDefinition.setShowDocExplorer_Settting(ri.getAttributeBool(Attribute.SHOW_DOC_EXPLORER_LINKS_SETTING));
        }

        if (ri.hasAttribute(Attribute.SHOW_PICTURES)) {
            viewDefinition.setShowPictures(ri.getAttributeBool(Attribute.SHOW_PICTURES));
        }
        if (ri.hasAttribute(Attribute.SHOW_CHANGE_BARS)) {
            viewDefinition.setShowChangeBars(ri.getAttributeBool(Attribute.SHOW_CHANGE_BARS));
        }
        if (ri.hasAttribute(Attribute.SHOW_DELETED)) {
            viewDefinition.setShowDeleted(ri.getAttributeBool(Attribute.SHOW_DELETED));
        }
        if (ri.hasAttribute(Attribute.SHOW_LEVEL)) {
            // The only integer among the view info attributes; all the others are read as booleans
            // apart from the name and visibility strings.
            viewDefinition.setShowLevel(ri.getAttributeInt(Attribute.SHOW_LEVEL));
        }
        if (ri.hasAttribute(Attribute.SHOW_OUTLINING)) {
            viewDefinition.setShowOutlining(ri.getAttributeBool(Attribute.SHOW_OUTLINING));
        }
        if (ri.hasAttribute(Attribute.SHOW_GRAPHICS)) {
            viewDefinition.setShowGraphicsMode(ri.getAttributeBool(Attribute.SHOW_GRAPHICS));
        }
    }

    /**
     * Each compressed node child that has an absolute number adds one guid built from docGuid and
     * that number, so number 7 in a document gives makeObjectGuid(docGuid, 7); children of any
     * other element, or without the attribute, add nothing, and repeated numbers are added again.
     */
    private void initialiseCompressedNodes(XmlResultIterator ri, ArrayList<Guid> compressedNodes, Guid docGuid) {
        XmlResultIterator iterator = ri.getChildIterator();
        while (iterator.hasElement()) {
            switch (Element.getElement(iterator.getElementName())) {
                case COMPRESSED_NODE:
                    if (iterator.hasAttribute(Attribute.ABSOLUTE_NUMBER)) {
                        final int absoluteNumber = iterator.getAttributeInt(Attribute.ABSOLUTE_NUMBER);
                        Guid guid = ErsGuidFactory.makeObjectGuid(docGuid, absoluteNumber);
                        compressedNodes.add(guid);
                    }
                    break;
            }
            iterator.getNext();
        }
    }

    /**
     * Add <code>Column</code> details to view definition
     */
    private void initialiseColumns(XmlResultIterator children, ViewDefinitionImpl viewDefinition) {
        // The iterator passed in stands on the COLUMNS element itself, and the columns are read
        // from its children.
        children.assertElement(Element.COLUMNS);
        XmlResultIterator iterator = children.getChildIterator();
        while (iterator.hasElement()) {
            switch (Element.getElement(iterator.getElementName())) {
                case COLUMN_INFO:
                    initialiseColumn(iterator, viewDefinition);
                    break;
            }
            iterator.getNext();
        }
    }

    /**
     * Add an individual <code>Column</code> to the view definition
     */
    private void initialiseColumn(XmlResultIterator ri, ViewDefinitionImpl viewDefinition) {
        // Every column info child produces one column, even when it carries none of these
        // attributes, and columns are added in document order.
        ColumnImpl column = new ColumnImpl();
        if (ri.hasAttribute(Attribute.GUID)) {
            column.setGuid(ErsXmlUtils.getMandatoryAttributeGuid(ri, Attribute.GUID));
        }
        if (ri.hasAttribute(Attribute.IS_IDENTIFIER)) {
            column.setIsIdentifier(ri.getAttributeBool(Attribute.IS_IDENTIFIER));
        }
        if (ri.hasAttribute(Attribute.IS_LINK)) {
            column.setIsLink(ri.getAttributeBool(Attribute.IS_LINK));
        }
        if (ri.hasAttribute(Attribute.MAIN_COLUMN)) {
            column.setMainColumn(ri.getAttributeBool(Attribute.MAIN_COLUMN));
        }
        if (ri.hasAttribute(Attribute.TITLE)) {
            column.setTitle(ri.getAttribute(Attribute.TITLE));
        }
        if (ri.hasAttribute(Attribute.IS_DXL)) {
            column.setIsDXL(ri.getAttributeBool(Attribute.IS_DXL));
        }
        if (ri.hasAttribute(Attribute.WIDTH)) {
            column.setWidth(ri.getAttributeInt(Attribute.WIDTH));
        }
        if (ri.hasAttribute(Attribute.ATTR_NAME)) {
            column.setAttrName(ri.getAttribute(Attribute.ATTR_NAME));
        }
        if (ri.hasAttribute(Attribute.OBJECT_NUMBER)) {
            column.setObjectNumber(ri.getAttributeBool(Attribute.OBJECT_NUMBER));
        }
        if (ri.hasAttribute(Attribute.OBJECT_LEVEL)) {
            column.setObjectLevel(ri.getAttributeBool(Attribute.OBJECT_LEVEL));
        }
        
        // Alignment is the only column setting with a fallback, so a column without the attribute
        // is always left aligned.
        if (ri.hasAttribute(Attribute.ALIGNMENT)) {
            column.setAlignment(ri.getAttribute(Attribute.ALIGNMENT));
        } else {
            column.setAlignment("Left");
            }
        viewDefinition.add(column);
    }
    
    /**
     * Decodes the numeric character references for '<', '>' and '&' in a view name. The '&'
     * reference is replaced last so that text such as "&#38;#60;" becomes the literal "&#60;" and
     * is not decoded a second time into '<'.
     */
    private String unescape(String aString) {
        return aString.replace(LT, "<").replace(GT, ">").replace(AMP, "&");
    }
}
