package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.datamodel.api.exception.ServerException;
import com.torlavex.festival.datamodel.impl.base.ServerStatus;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

import java.util.HashMap;

/**
 * A status signal that has been read from the server result stream.
 */

class ErsServerStatus implements ErsConstants, ServerStatus {
    
    /**
     * Filled only from CONTEXT children that carry both a name and a value; a later entry with the
     * same name replaces the earlier one.
     */
    private HashMap<String, Object> context = new HashMap<String, Object>();
    private String exceptionName = "";
    private String statID = "";
    private String statMsg = "";
    private String status = "";
    
    static final long serialVersionUID = 1L;
    
    /* Factory method
     * Expects that the iterator is located at the <Status> element.
     */
    public static ErsServerStatus create(XmlResultIterator ri) {
        ri.assertElement(ErsConstants.Element.STATUS);
        
        return new ErsServerStatus(ri);
    }
    
    
    public Object getContextValue(String name) {
        return context.get(name);
    }
    
    public String getExceptionName() {
        return this.exceptionName;
    }
    
    public String getStatId() {
        return statID;
    }
    
    public ServerException.Reason getExceptionReason() {
        // Derived from the status id, so it reflects whichever STATUS element was read last,
        // nested or outer.
        return ServerException.Reason.getReason(this.getStatId());
    }
    
    public String getStatMsg() {
        return statMsg;
    }
    
    public String getStatus() {
        return status;
    }
    
    public boolean isSuccess() {
        return getStatus().equals("Success");
    }
    
    /**
     * The constructor is also private.
     */
    private ErsServerStatus(XmlResultIterator ri) {
        
        readAttributes(ri);
        // Attributes are read first because readChildren tests the exception reason taken from
        // them.
        readChildren(ri.getChildIterator());
    }
    
    /* Adds a new field to the list of extended fields.
     * Reads the "name" and "value" attribute names from the current signal
     * in the stream and adds them to the list of extended fields.
     */
    private void addToContext(XmlResultIterator ri) {
        String name = ri.getAttribute(Attribute.NAME);
        if(name==null) {
            return;
        }
        Object value = ri.getAttribute(Attribute.VALUE);
        if(value==null) {
            return;
        }
        context.put(name, value);
    }
    
    
    /*
     * Clear the status state
     */
    private void clear() {
        this.status = "";
        this.statID = "";
        this.statMsg = "";
        this.exceptionName = "";
        this.context.clear();
    }
    
    
    /* Read the attributes of the STATUS element
     */
    private void readAttributes(XmlResultIterator ri) {
        this.setStatus(ri.getAttribute(Attribute.STATUS));
        this.setStatID(ri.getAttribute(Attribute.STATUS_ID));
        this.setStatMsg(ri.getAttribute(Attribute.STATUS_MSG));
        this.setExceptionName(ri.getAttribute(Attribute.EXCEPTION_NAME));
    }
    
    
    /**
     * Reads the children of the status element - tries to be smart
     * when it reads nested status elements.
     */
    private void readChildren(XmlResultIterator ri) {
        while(ri.hasElement()) {
            // An unknown tag name gives null here, and switching on a null enum throws
            // NullPointerException.
            switch(Element.getElement(ri.getElementName())) {
                case CONTEXT: addToContext(ri);
                break;
                case STATUS_SET: {
                    // For status elements that contain nested status elements,
                    // check if we want to replace the current status with the
                    // nested element.
                    if(this.getExceptionReason()==ServerException.Reason.FAILED_TO_HANDLE_EXCEPTION) {
                        XmlResultIterator nestedStatus = ri.getChildIterator();
                        if(Element.getElement(nestedStatus.getElementName())==Element.STATUS) {
                            // Context and attributes of the outer status are dropped so that
                            // nothing of it mixes with the nested one.
                            clear();
                            readAttributes(nestedStatus);
                            readChildren(nestedStatus.getChildIterator());
                            // Any siblings after this STATUS_SET are not read.
                            return;
                        }
                    }
                }
                break;
                default:
                break;
            }
            ri.getNext();
        }
    }
    
    /**
     * The setters map null to "", so getters never return null and isSuccess cannot throw.
     */
    private void setExceptionName(String exceptionName) {
        if (exceptionName==null){
            this.exceptionName = "";
        } else {
            this.exceptionName = exceptionName;
        }
    }
    
    private void setStatID(String statID) {
        if (statID==null){
            this.statID = "";
        } else {
            this.statID = statID;
        }
    }
    
    private void setStatMsg(String statMsg) {
        if (statMsg==null){
            this.statMsg = "";
        } else {
            this.statMsg = statMsg;
        }
    }
    
    private void setStatus(String status) {
        if (status==null){
            this.status = "";
        } else {
            this.status = status;
        }
    }
}
