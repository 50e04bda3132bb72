/*
 * Static helpers that read values from the current element of an XmlResultIterator: every
 * attribute as an ErsAttribute pair, a guid in mandatory or optional form, a GuidList built from
 * child elements, and a lock type. The overloads without an attribute argument read
 * Attribute.GUID. The mandatory guid reader throws an XmlException naming the missing tag, while
 * the optional reader returns null.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.ers.identity.ErsGuid;
import com.torlavex.festival.datamodel.api.LockInfo;
import com.torlavex.festival.generalservices.exception.XmlException;
import com.torlavex.festival.generalservices.identity.GuidList;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

import java.util.ArrayList;
import java.util.Collection;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * Util class for ERS XML operations
 */
@ThreadSafe
@Immutable
abstract class ErsXmlUtils {

    public static Collection<ErsAttribute> getAttributes(XmlResultIterator iterator) {
        ArrayList<ErsAttribute> list = new ArrayList<>();
        // Attributes are read by index; an attribute with a null name is logged and skipped, so
        // the list can be shorter than the attribute count.
        for (int i = 0; i < iterator.getAttributeCount(); i++) {
            String attrName = iterator.getAttributeName(i);

            if (attrName == null) {
                LogSystem.warn(ErsXmlUtils.class, "Encountered attribute with null local name");
            } else {
                // The name is mapped through Attribute.getAttribute, and the value is kept as its
                // raw string.
                ErsConstants.Attribute attr = ErsConstants.Attribute.getAttribute(attrName);
                String value = iterator.getAttributeValue(i);

                list.add(new ErsAttribute(attr, value));
            }
        }

        return list;
    }

    public static ErsGuid getMandatoryAttributeGuid(XmlResultIterator iterator) {
        return getMandatoryAttributeGuid(iterator, ErsConstants.Attribute.GUID);
    }

    public static ErsGuid getMandatoryAttributeGuid(XmlResultIterator iterator, ErsConstants.Attribute attr) {
        String guidStr = iterator.getAttribute(attr);
        // Only a null attribute value counts as missing; any string that is present is passed to
        // ErsGuid as it stands.
        if (guidStr == null) {
            throw new XmlException(XmlException.Reason.XML_ATTRIBUTE_NOT_FOUND, attr.getXmlTag());
        }

        return new ErsGuid(guidStr);
    }

    public static ErsGuid getOptionalAttributeGuid(XmlResultIterator iterator) {
        return getOptionalAttributeGuid(iterator, ErsConstants.Attribute.GUID);
    }

    public static ErsGuid getOptionalAttributeGuid(XmlResultIterator iterator, ErsConstants.Attribute attr) {
        String guidStr = iterator.getAttribute(attr);
        if (null == guidStr) {
            return null;
        }
        return new ErsGuid(guidStr);
    }

    public static GuidList getGuidList(XmlResultIterator iterator) {
        XmlResultIterator ri = iterator.getChildIterator();
        GuidList list = new GuidList();
        // Each child's GUID attribute is read; a child whose read fails is logged and skipped, so
        // the list holds the guids that succeeded, in document order.
        while (ri.hasElement()) {
            try {
                list.add(getMandatoryAttributeGuid(ri));
            } catch (Exception e) {
                LogSystem.error(ErsXmlUtils.class, "Failure adding Guid {0}", e);
            }
            ri.getNext();
        }
        return list;
    }

    public static LockInfo.LockType getAttributeLockType(XmlResultIterator iterator,String attrName) {
        String type = iterator.getAttributeValue(attrName);
        // Only the exact string "Node" gives NODE; a missing attribute or any other value,
        // including "node", gives NONE.
        if ("Node".equals(type)) {
            return LockInfo.LockType.NODE;
        } else {
            return LockInfo.LockType.NONE;
        }
    }
}
