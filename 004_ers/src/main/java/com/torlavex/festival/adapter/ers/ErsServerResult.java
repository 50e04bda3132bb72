package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.baseadapter.exception.AdapterException;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.exception.XmlException;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIteratorFactory;

import java.io.StringReader;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

class ErsServerResult implements ErsConstants {
    public static enum Status {
        DATASET,
        FAILURE,
        EMPTY_SUCCESS,
        OTHER
    }
    
    /**
     * Holds the type of the ServerResult Object read from the stream
     */
    private Status status;
    
    /**
     * The XML signal iterator
     */
    private XmlResultIterator resultIterator = null;
    
    /**
     * The status signal contents
     */
    private ErsServerStatus serverStatus = null;
    
    /**
     * The raw result returned from the server.
     */
    private String serverResultString = "";
    
    /** Constructor
     */
    ErsServerResult(String objectString) {
        // Uses a fresh default iterator factory; the second constructor lets callers supply
        // another.
        this(objectString, new XmlResultIteratorFactory());
    }
    
    ErsServerResult(String objectString, XmlResultIteratorFactory iteratorFactory) {
        try {
            this.serverResultString = objectString;
            StringReader objectStringReader = new StringReader(objectString);
            setupIterator(objectStringReader, iteratorFactory);
        } catch (Exception e) {
            // Any failure while parsing is mapped here; a raw reply that starts with this prefix
            // is not XML, so it is reported as an operation the server does not support rather
            // than as an internal error.
            if (serverResultString.startsWith("Unrecognized message: ")) {
                throw new AdapterException(AdapterException.Reason.UNSUPPORTED_SERVER_OPERATION, 
                        new Object[] {this.serverResultString});
            } else {
                throw new InternalException(InternalException.Reason.UNEXPECTED_EXCEPTION, e);
            }
        }
    }
    
    
    @Override
    protected void finalize() throws Throwable {
        // Exceptions from close are swallowed so that finalization never throws.
        try {
            this.close();
        } catch (Exception e) { }
    }
    
    /* Method close
     *
     * Currently does nothing.
     */
    public void close() {
    }
    
    /**
     * Is this iterator open?
     * @return true if the iterator is open else false
     */
    public boolean isOpen() {
        return (this.resultIterator!=null);
    }
    
    /**
     * Gets the status result
     * @return the result status
     */
    public Status getStatus() {
        return this.status;
    }
    
    /**
     * Is the result a failure
     * @return true if the status is failure
     */
    public boolean isFailure() {
        return getStatus()==Status.FAILURE;
    }
    
    /**
     * Gets the current object result iterator
     * @return the object iterator
     */
    public XmlResultIterator getIterator() {
        return this.resultIterator;
    }
    
    /**
     * Throws NullPointerException if no iterator was set up.
     */
    public XmlResultIterator getChildIterator() {
        return this.resultIterator.getChildIterator();
    }
    
    
    
    public ErsServerStatus getServerStatus() {
        return this.serverStatus;
    }
    
    
    
    /**
     * Checks whether the current element is of the expected type
     * @param expected the expected element
     */
    public void assertElement(ErsConstants.Element expected) {
        // A null expected element skips the check instead of failing.
        if (expected == null) {
            return;
        }
        this.resultIterator.assertElement(expected);
    }
    
    /**
     * Steps one level inwards i the data structure
     */
    public void gotoChildren() {
        // Replaces the current iterator, so the parent level cannot be reached from this object
        // afterwards.
        this.resultIterator = this.resultIterator.getChildIterator();
    }
    
    
    
    /**
     * The reply must be nested as DRX, then RESULT_SET, then a payload element; the iterator is
     * left on the payload, one level below RESULT_SET.
     */
    private void setupIterator(StringReader stream, XmlResultIteratorFactory iteratorFactory) {
        try {
            
            XmlResultIterator iterator = iteratorFactory.getIterator(stream);
            
            assertNextElement(iterator, Element.DRX);
            
            iterator = iterator.getChildIterator();
            assertNextElement(iterator, Element.RESULT_SET);
            
            iterator = iterator.getChildIterator();
            iterator.assertElementType(XMLStreamConstants.START_ELEMENT);
            
            ErsConstants.Element payloadElement = ErsConstants.Element.getElement(iterator.getElementName());
            // A payload tag not known to Element gets a distinct error, so unknown replies are
            // told apart from wrong nesting.
            if(payloadElement == null) {
                throw new AdapterException(AdapterException.Reason.UNEXPECTED_SERVER_RESPONSE);
            }
            
            if(payloadElement == Element.DATA_SET) {
                this.status = Status.DATASET;
            } else if(payloadElement == Element.STATUS) {
                String theStatus = iterator.getAttributeValue(Attribute.STATUS.getXmlTag());
                // Only an exact, case-sensitive "Success" counts as success; a STATUS with the
                // attribute missing or holding any other value is treated as FAILURE.
                if(theStatus != null && theStatus.equals("Success")){
                    this.status = Status.EMPTY_SUCCESS;
                } else {
                    this.status = Status.FAILURE;
                }
            } else {
                this.status = Status.OTHER;
            }
            
            // Stored only after every check passes, so isOpen stays false when the reply is
            // rejected.
            this.resultIterator = iterator;
            // if signal is a status signal create a status signal wrapper
            // so we can easily access the status data.
            if (ErsConstants.Element.getElement(this.resultIterator.getElementName())==ErsConstants.Element.STATUS) {
                this.serverStatus = ErsServerStatus.create(this.resultIterator);
            }
            
        } catch (XMLStreamException ex) {
            throw new InternalException(InternalException.Reason.UNEXPECTED_EXCEPTION, ex);
        }
        
    }
    
    
    private void assertNextElement(XmlResultIterator iterator, ErsConstants.Element element) throws XMLStreamException {
        iterator.assertElementType(XMLStreamConstants.START_ELEMENT);
        
        String localName = iterator.getElementName();
        // The match is by exact local name against the Element's toString form.
        if (!localName.equals(element.toString())) {
            throw new XmlException(XmlException.Reason.UNEXPECTED_XML_ELEMENT, element, localName);
        }
    }
    
    
    @Override
    public String toString() {
        return this.serverResultString;
    }
}
