/*
 * Steps through the RESULT_SET elements of a server reply and exposes the ID of the current one as
 * a correlation id. The constructor checks that the reply starts with a RESULT_SET and reads its
 * id. getNext moves to the next RESULT_SET sibling, skipping any other elements, and refreshes the
 * cached id. getDataSetIterator gives the children of the current result set's DATA_SET element.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.baseadapter.exception.AdapterException;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

public class ErsCommandResultIterator {
    /**
     * Holds -1 whenever no result set is current.
     */
    private int currentCorrelationId = -1;
    private XmlResultIterator iterator;
    
    public ErsCommandResultIterator(ErsServerResult result) {
        iterator = setupIterator(result);
        cacheCurrentCorrelationId();
    }

    public boolean hasElement() {
        return iterator.hasElement();
    }
    
    public void getNext() {
        iterator.getNext();
        // Advances at least once, then skips siblings until the next RESULT_SET or the end of the
        // reply.
        while (iterator.hasElement() && ErsConstants.Element.RESULT_SET != ErsConstants.Element.getElement(iterator.getElementName())) {
            iterator.getNext();
        }
        cacheCurrentCorrelationId();
    }
    
    public int getCorrelationId() {
        return currentCorrelationId;
    }
    
    /**
     * Reads the ID attribute, the same attribute openSubCommand writes on each command element.
     */
    private void cacheCurrentCorrelationId() {
        if (iterator.hasElement()) {
            currentCorrelationId = iterator.getAttributeInt(ErsConstants.Attribute.ID);
        } else {
            currentCorrelationId = -1;
        }
    }
    
    /**
     * Throws when the current result set has no DATA_SET child; the returned iterator starts on
     * that data set's first child.
     */
    public XmlResultIterator getDataSetIterator() {
        XmlResultIterator individalDataSetIterator = iterator.getChildIterator();
        while (individalDataSetIterator.hasElement()) {
            if (ErsConstants.Element.getElement(individalDataSetIterator.getElementName()) == ErsConstants.Element.DATA_SET) {
                return individalDataSetIterator.getChildIterator();
            }
            individalDataSetIterator.getNext();
        }
        throw new AdapterException(AdapterException.Reason.UNEXPECTED_SERVER_RESPONSE);
    }
    
    /**
     * Fails fast through assertElement if the reply's first element is not a RESULT_SET.
     */
    private static XmlResultIterator setupIterator(ErsServerResult result) {
        XmlResultIterator cmdIterator = result.getIterator();
        cmdIterator.assertElement(ErsConstants.Element.RESULT_SET);
        return cmdIterator;
    }
}
