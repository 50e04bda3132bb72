/*
 * Loads attribute type definitions from server XML into the data model, and writes an enumeration
 * back as XML. updateObjects walks a list of result elements, gets or creates the matching
 * AttributeType from the type system by its GUID, and hands each one to updateObject. updateObject
 * clears the object's local data, copies the XML attributes across, and reads enumeration values
 * from an ATTRIBUTE_TYPE_CONSTRUCTOR child. Only then does it fire UPDATED_FROM_SERVER. The class
 * has no fields, so all state lives in the iterators and the objects passed in.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.baseadapter.exception.AdapterException;
import com.torlavex.festival.adapter.ers.identity.ErsGuid;
import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.AttributeType;
import com.torlavex.festival.datamodel.api.Enumeration;
import com.torlavex.festival.datamodel.impl.base.RemoteObject;
import com.torlavex.festival.datamodel.impl.typesystem.TypeObject;
import com.torlavex.festival.datamodel.impl.typesystem.TypeSystemAccesser;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

@ThreadSafe
@Immutable
public class ErsAttributeTypeBuilder implements ErsConstants {
    /**
     * Each step reads the current element's GUID and then advances the iterator itself, so the
     * iterator must be positioned on the first attribute type element when this is called.
     */
    public void updateObjects(final XmlResultIterator resultIterator, final TypeSystemAccesser typeSystemManager) {
        while (resultIterator.hasElement()) {
            ErsGuid ersGuid = ErsXmlUtils.getMandatoryAttributeGuid(resultIterator); 
            // The type system returns the object it already holds for this GUID, or creates one,
            // so repeated refreshes update the same instance rather than adding new ones.
            AttributeType at = typeSystemManager.aquireAttributeType(ersGuid);
            updateObject(resultIterator, at, typeSystemManager);
            resultIterator.getNext();
        }
    }
    
    /**
     * The object must be an AttributeType, or the cast below throws ClassCastException; the
     * iterator must sit on the attribute type element itself.
     */
    public void updateObject(XmlResultIterator ri, TypeObject ro, TypeSystemAccesser typeSystemManager) {
        AttributeType at = (AttributeType)ro;

        Guid guid = ErsXmlUtils.getMandatoryAttributeGuid(ri);
        at.setGuid(guid);
        
        //Clear all local data, to prepare for update
        at.resetLocalData();
        
        // read data
        at.setDisplayName(ri.getAttribute(Attribute.DISPLAY_NAME));
        at.setAlmType(ri.getAttribute(Attribute.ALM_TYPE)); 
        // The fundamental type string goes through getFundamentalType, so an unrecognised or
        // missing value aborts the update with an exception before any children are read.
        at.setFundamentalType(getFundamentalType(ri.getAttribute(Attribute.FUNDAMENTAL_TYPE)));
        // MAXIMUM and MINIMUM are stored as free-form additional information, keyed by their XML
        // tag names.
        at.addAdditionalInformation(Attribute.MAXIMUM.getXmlTag(), ri.getAttribute(Attribute.MAXIMUM));
        at.addAdditionalInformation(Attribute.MINIMUM.getXmlTag(), ri.getAttribute(Attribute.MINIMUM));
        
        // read data from attribute child
        XmlResultIterator children = ri.getChildIterator();
        while (children.hasElement()) {
            // Only ATTRIBUTE_TYPE_CONSTRUCTOR children carry data here; any other child element is
            // skipped.
            switch (Element.getElement(children.getElementName())) {
                case ATTRIBUTE_TYPE_CONSTRUCTOR:
                    updateEnumeration(children, at);
                    break;
                default:
                break;
            }
            // The child iterator must be advanced in every branch, including the default one, or
            // the loop would never end.
            children.getNext();
        }
        
        // notify listeners/controllers that we now have data
        at.notifyEvent(RemoteObject.Event.UPDATED_FROM_SERVER);
    }
        
    /**
     * Takes an iterator on the ATTRIBUTE_TYPE_CONSTRUCTOR element and only checks its first child;
     * values are read only when that child is ENUMERATION, otherwise just the description is set.
     */
    private void updateEnumeration(XmlResultIterator ri, AttributeType at) {
        at.setDescription(ri.getAttribute(Attribute.DESCRIPTION));
        ri = ri.getChildIterator();
        // Reaching this branch means the AttributeType must also be an Enumeration for the cast
        // below to succeed.
        if (Element.getElement(ri.getElementName()) == Element.ENUMERATION) {
            Enumeration enumeration = (Enumeration) at;
            enumeration.setBaseType(ri.getAttribute(Attribute.BASE_TYPE));
            // -1 marks a missing NEXT_INDEX; only a positive value pads the value list further
            // down.
            int nextIndex = -1;
            if (ri.hasAttribute(Attribute.NEXT_INDEX)) {
                nextIndex = ri.getAttributeInt(Attribute.NEXT_INDEX);
            }
            XmlResultIterator enumItems = ri.getChildIterator();
            ArrayList<String> valueList = new ArrayList<String>();
            TreeMap<Integer, Integer> sortMap = new TreeMap<Integer, Integer>();
            while (enumItems.hasElement()) {
                String value = enumItems.getAttribute(Attribute.VALUE);
                int xtIndex = enumItems.getAttributeInt(Attribute.INDEX);
                int sortOrder = enumItems.getAttributeInt(Attribute.SORT_ORDER);
                // Keys are sort positions and values are value indexes; if two items share a sort
                // order, the later one replaces the earlier in the map.
                sortMap.put(sortOrder, xtIndex);
                // Values are stored at their own index, not in arrival order, and gaps stay null;
                // items with indexes 0 and 2 give [v0, null, v2].
                addValue(valueList, xtIndex, value);
                enumItems.getNext();
            }
            // TreeMap iterates in ascending key order, so items (index 0, sort 1) and (index 1,
            // sort 0) give the display order [1, 0].
            List<Integer> sortList = new ArrayList<Integer>(sortMap.values());
            if(nextIndex > 0)
            {
                // Pads the list so its size is at least nextIndex; with nextIndex 5 and three
                // values, two nulls are appended, giving size 5.
                ensurePosition(valueList, nextIndex-1);
            }
            enumeration.setEnumerationValues(valueList, sortList);
        }
    }
    
    /**
     * Maps a sort position to a value index, replacing any earlier index already stored for that
     * position.
     */
    public void addSortOrder(TreeMap<Integer, Integer> sortMap, int order, int xtIndex) {
        sortMap.put(order, xtIndex);
    }
    
    
    /**
     * Appends nulls until the list is at least xtIndex+1 long; with size 2 and xtIndex 4, it adds
     * at positions 2, 3 and 4. A shorter index leaves the list unchanged.
     */
    private void ensurePosition(ArrayList<String> valueList, int xtIndex) {
        if (xtIndex >= valueList.size()) {
            for (int i = valueList.size(); i <= xtIndex; i++) {
                valueList.add(i, null);
            }
        }
    }
    
    /**
     * Setting the value after padding means indexes can arrive in any order without an
     * IndexOutOfBoundsException.
     */
    public void addValue(ArrayList<String> valueList, int xtIndex, String value) {
        ensurePosition(valueList, xtIndex);
        valueList.set(xtIndex, value);
    }
    

    /**
     * Matching is exact and case-sensitive, and a null argument throws NullPointerException at the
     * first equals call.
     */
    public AttributeDefinition.Type getFundamentalType(String fundamentalTypeStr) {
        if (fundamentalTypeStr.equals("ENUMERATION")) return AttributeDefinition.Type.ENUMERATION;
        if (fundamentalTypeStr.equals("MONETARY")) return AttributeDefinition.Type.MONETARY;
        if (fundamentalTypeStr.equals("NUMBER")) return AttributeDefinition.Type.NUMBER;
        if (fundamentalTypeStr.equals("DATE-TIME")) return AttributeDefinition.Type.DATE_TIME;
        if (fundamentalTypeStr.equals("TEXT")) return AttributeDefinition.Type.TEXT;
        if (fundamentalTypeStr.equals("BOOLEAN")) return AttributeDefinition.Type.BOOLEAN;
        if (fundamentalTypeStr.equals("DECIMAL")) return AttributeDefinition.Type.DECIMAL;
        if (fundamentalTypeStr.equals("YESNO")) return AttributeDefinition.Type.YES_NO;
        if (fundamentalTypeStr.equals("STRING")) return AttributeDefinition.Type.STRING;
        if (fundamentalTypeStr.equals("USERNAME")) return AttributeDefinition.Type.USERNAME;
            
        // Any string not matched above is reported as an unknown attribute type, with the received
        // text attached.
        throw new AdapterException(AdapterException.Reason.UNKNOWN_ATTRIBUTE_TYPE_RECEIVED, fundamentalTypeStr);
    }
          
    
    /**
     * Serialises the enumeration as an ATTRIBUTE_TYPE_SET holding one ATTRIBUTE_TYPE. Display
     * name, description and base type are fixed strings; multi-value, next index and the entries
     * come from the object. The object must be an Enumeration, or the cast fails.
     */
    public ErsStream writeChanges(final TypeObject obj) {
        Enumeration at = (Enumeration)obj;
        ErsStream stream = new ErsStream();
        stream.openElement(Element.ATTRIBUTE_TYPE_SET);
        stream.openElement(Element.ATTRIBUTE_TYPE);
        // A new object has no server identity yet, so the GUID is only written for an existing
        // one.
        if (!at.isNew()) {
            stream.writeAttribute(at.getGuid());
        }
        stream.writeAttribute(Attribute.DISPLAY_NAME, "_Enumeration");
        stream.openElement(Element.ATTRIBUTE_TYPE_CONSTRUCTOR);
        stream.writeAttribute(Attribute.DESCRIPTION, "New Enumeration");
        stream.openElement(Element.ENUMERATION);
        stream.writeAttribute(Attribute.BASE_TYPE, "Text");
        stream.writeAttribute(Attribute.MULTI_VALUE, at.isMultiValue());
        stream.writeAttribute(Attribute.NEXT_INDEX, at.getNextIndex());
        List<Integer> sortList = at.getSortList();
        // Entries are written in display order, and each entry's SORT_ORDER is its position in the
        // sort list, so the sort orders come out as 0, 1, 2 whatever was read earlier.
        for (int i = 0; i < sortList.size(); i++) {
            Integer index = sortList.get(i);
            String value = at.getValue(index);
            stream.openElement(Element.ENUM_ENTRY);
            stream.writeAttribute(Attribute.INDEX, index.toString());
            stream.writeAttribute(Attribute.VALUE, value);
            stream.writeAttribute(Attribute.SORT_ORDER, i);
            stream.closeElement();
        }
        stream.closeElement(); // Enumeration
        stream.closeElement(); // Attribute Type Constructor
        stream.closeElement(); // Attribute Type
        stream.closeElement(); // Attribute Type Set
        return stream;
    }
}
