package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.generalservices.exception.XmlException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * This class is used for writing XML streams. It can be constructed with a root element or initialized
 * empty. Elements are started with openElement, attributes are written while the element tag is still open,
 * and every element is ended with closeElement.
 *
 * Every openElement and closeElement call must match each other in the order they are executed. There must not be
 * more than one root element.
 */
class ErsStream implements ErsConstants {
    
    /**
     * True while the open element has neither text nor children, so closeElement can write the
     * short "/>" form.
     */
    private boolean elemEmpty;
    
    /**
     * False while the start tag of the newest element still awaits ">", which is the only time
     * attributes may be written.
     */
    private boolean elemTagClosed;
    
    private final Stack<String> stack;
    
    private final StringWriter writer;
    
    /**
     * Initialize with empty contents
     */
    public ErsStream() {
        elemTagClosed = true;
        stack = new Stack<String>();
        writer = new StringWriter();
    }
    
    /**
     * Start writing the root element.
     *
     * @param root The name of the root element to set the stream to
     */
    public ErsStream(Element root) {
        this();
        this.openElement(root);
    }
    
    public void writeGuidList(Element parent, Element item, Collection<Guid> guids) {
        openElement(parent);
        writeGuidList(item, guids);
        closeElement();
    }
    
    public void writeGuidList(Element item, Collection<Guid> guids) {
        for (Guid guid : guids) {
            openElement(item);
            this.writeAttribute(guid);
            closeElement();
        }
    }
    
    /**
     * End the most recently opened element
     */
    public void closeElement() {
        try {
            // An empty stack raises EmptyStackException, which becomes CLOSE_UNOPENED_ELEMENT.
            String name = stack.pop();
            if(elemEmpty) {
                writer.write("/>");
            } else {
                writer.write("</");
                writer.write(name);
                writer.write('>');
            }
            // After a child closes, its parent already has content, so the parent must end with a
            // full closing tag.
            elemEmpty = false;
            elemTagClosed = true;
        } catch(EmptyStackException ese) {
            throw new XmlException(XmlException.Reason.CLOSE_UNOPENED_ELEMENT);
        }
    }
    
    private void closeParentElementTag() {
        if(!elemTagClosed) {
            writer.write('>');
            elemTagClosed = true;
        }
    }
    
    /**
     * Closes off the stream, assuming no more data will be written down it.
     */
    public void flush() {
        // Every element left open is closed innermost first, so the output stays well formed.
        while(!stack.empty()){
            LogSystem.debug(getClass(), "Closing element left open: {0}", stack.peek());
            closeElement();
        }
        writer.flush();
    }
    
    public void openElement(String name) {
        if(name == null || name.length() == 0) {
            throw new XmlException(XmlException.Reason.NULL_ELEMENT);
        }
        // The parent's start tag must be finished before a child starts; without this a child
        // would end up inside the parent's attribute list.
        closeParentElementTag();
        writer.write("<");
        writer.write(name);
        stack.add(name);
        elemTagClosed = false;
        elemEmpty = true;
    }
    
    /**
     * append the contents of another stream into this stream
     * @param stream the stream whose contents are appended
     */
    public void addStream(ErsStream stream) {
        // The other stream is flushed, which closes all its open elements; only finished markup is
        // copied in.
        stream.flush();
        closeParentElementTag();
        // The appended markup counts as content, so the enclosing element closes with a full end
        // tag.
        elemEmpty = false;
        writer.flush();
        writer.getBuffer().append(stream.writer.getBuffer());
    }
    
    public void openElement(Element element) {
        if(element == null) {
            throw new XmlException(XmlException.Reason.NULL_ELEMENT);
        }
        closeParentElementTag();
        writer.write("<");
        writer.write(element.toString());
        stack.add(element.toString());
        elemTagClosed = false;
        elemEmpty = true;
    }
    
    /**
     * get the contents of the stream as a String
     */
    @Override
    public String toString() {
        return writer.toString();
    }
    
    public void writeAttribute(Guid guid) {
        this.writeAttribute(Attribute.GUID, guid.toString());
    }
    
    public void writeAttribute(Attribute name, boolean value) {
        writeAttribute(name, value ? "true" : "false");
    }
    
    /**
     * Writes an attribute with a Guid value to the XML stream.
     *
     * @param atr the attribute to use as name of the written attribute
     * @param guid the value to write
     */
    public void writeAttribute(Attribute atr, Guid guid) {
        writeAttribute(atr, guid.toString());
    }
    
    /**
     * Writes an attribute with a int value to the XML stream.
     *
     * @param name  the Attribute of the attribute to write
     * @param value a int to write as value in the XML stream. This
     *              integer will be formatted as a string before writing
     */
    public void writeAttribute(Attribute name, int value) {
        writeAttribute(name, Integer.toString(value));
    }
    
    /**
     * Writes an attribute with a long value to the XML stream.
     *
     * @param name  the Attribute of the attribute to write
     * @param value a long to write as value in the XML stream.
     *              This long will be formatted as a string before writing
     */
    public void writeAttribute(Attribute name, long value) {
        writeAttribute(name, Long.toString(value));
    }
    
    /**
     * Writes an attribute to the XML stream.
     *
     * @param name       the Attribute of the attribute to write
     * @param value the string value
     */
    public void writeAttribute(Attribute name, String value) {
        // Attributes are accepted only between openElement and the first child, text or close.
        if(elemTagClosed){
            throw new XmlException(XmlException.Reason.CLOSED_ELEMENT);
        }
        if(name == null) {
            throw new XmlException(XmlException.Reason.NULL_ATTRIBUTE);
        }
        
        try {
            writer.write(' ');
            writer.write(name.getXmlTag());
            writer.write("=\"");
            // A null value writes nothing and yields an empty attribute, name="".
            writeEscaped(value);
            writer.write('"');
        } catch(IOException ioe) {
            throw new XmlException(ioe);
        }
    }
    
    protected void writeEscaped(String src) throws IOException {
        writeEscaped(src,0,writer);
    }
    
    /**
     * Writes a string escaped.
     *
     * @param txt the string value
     */
    public void writeText(String txt) {
        try {
            closeParentElementTag();
            // Text is escaped with the same rules as attribute values, including newlines.
            writeEscaped(txt);
            elemEmpty = false;
        } catch(IOException ioe) {
            throw new XmlException(ioe);
        }
    }
    
    
    /**
     * Escape the XML special characters of a string
     * @param src the source string
     * @return the escaped string
     */
    public static String escape(String src) {
        if (src==null) {
            return null;
        }
        int len = src.length();
        int pos = 0;
        // This scan only finds the first special character; a newline does not count here, so
        // escape leaves a string holding only newlines unchanged, unlike writeEscaped.
        while (pos<len) {
            char ch = src.charAt(pos);
            switch(ch) {
                case '&':
                case '<':
                case '>':
                case '\'':
                case '\"':
                    break;
                default:
                    pos++;
                    continue;
            }
            break;
        }
        // When nothing needs escaping, the same instance is returned and no writer is created.
        if (pos==len) {
            // if pos==len then no special characters were found and the string is returned unchanged
            return src;
        }
        try {
            StringWriter outWriter = new StringWriter();
            
            // Scanning resumes at the first special character, and the plain prefix before it is
            // still copied because startPos begins at 0.
            writeEscaped(src,pos,outWriter);
            
            outWriter.flush();
            
            return outWriter.toString();
        } catch(IOException ioe) {
            throw new XmlException(ioe);
        }
    }
    
    
    // Writes src to outWriter, replacing XML special characters and newlines
    // by their entities; scanning for them starts at escapeStartPosition.
    protected static void writeEscaped(String src,int escapeStartPosition,Writer outWriter) throws IOException {
        if( src == null ){
            return;
        }
        int pos = escapeStartPosition;
        int len = src.length();
        // startPos marks the first character not yet written; plain runs are copied in one write.
        // Example: for "a<b", "a" is written, then "&lt;", and finally "b" after the loop.
        int startPos = 0;
        while (pos<len) {
            int nextEscapePosition = 0;
            char ch = src.charAt(pos);
            switch(ch) {
                case '&': {
                    nextEscapePosition = pos + 1;
                    // Skips an empty write when two special characters are next to each other.
                    if (pos>startPos) {
                        outWriter.write(src,startPos,pos - startPos);
                    }
                    outWriter.write("&amp;");
                }
                break;
                case '<': {
                    nextEscapePosition = pos + 1;
                    if (pos>startPos) {
                        outWriter.write(src,startPos,pos - startPos);
                    }
                    outWriter.write("&lt;");
                }
                break;
                case '>' : {
                    nextEscapePosition = pos + 1;
                    if (pos>startPos) {
                        outWriter.write(src,startPos,pos - startPos);
                    }
                    outWriter.write("&gt;");
                }
                break;
                case '\'': {
                    nextEscapePosition = pos + 1;
                    if (pos>startPos) {
                        outWriter.write(src,startPos,pos - startPos);
                    }
                    outWriter.write("&apos;");
                }
                break;
                case '\"': {
                    nextEscapePosition = pos + 1;
                    if (pos>startPos) {
                        outWriter.write(src,startPos,pos - startPos);
                    }
                    outWriter.write("&quot;");
                }
                break;
                case '\n': {
                    nextEscapePosition = pos + 1;
                    if (pos>startPos) {
                        outWriter.write(src,startPos,pos - startPos);
                    }
                    // Newlines become a character reference so they survive attribute value
                    // normalization, which would turn a raw newline into a space.
                    outWriter.write("&#xA;");
                }
                break;
                default:
                    pos++;
                    continue;
            }
            pos++;
            startPos = nextEscapePosition;
        }
        if (pos>startPos){
            outWriter.write(src,startPos,pos - startPos);
        }
    }
}
