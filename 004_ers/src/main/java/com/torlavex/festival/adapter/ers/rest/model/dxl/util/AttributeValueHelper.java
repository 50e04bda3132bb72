/*
 * Turns a map of attribute ids to raw string values into an XML Attributes fragment, then escapes
 * it for use as a quoted DXL parameter. Each id is looked up in the AttributeContext stored under
 * CommandKey.ATTRIBUTE. Its definition decides whether the value goes through the enumeration map,
 * is reformatted as a date, or is copied unchanged. The date bounds are built once in the static
 * block and shared by every call.
 */
package com.torlavex.festival.adapter.ers.rest.model.dxl.util;

import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.rest.command.Attribute;
import com.torlavex.festival.rest.command.context.AttributeContext;
import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;
import com.torlavex.festival.rest.command.context.CommandContextMap.CommandKey;

import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public abstract class AttributeValueHelper
{
	private static Calendar MIN_DOORS_DATE;
	private static Calendar MAX_DOORS_DATE;

	static
	{
		MIN_DOORS_DATE = Calendar.getInstance();
		MAX_DOORS_DATE = Calendar.getInstance();

		// Calendar months are zero-based, so the bounds are 1 Jan 1904 and 31 Dec 2102, with the
		// time of day kept from when the class loaded.
		MIN_DOORS_DATE.set(1904, 0, 1);
		MAX_DOORS_DATE.set(2102, 11, 31);
	}	
	
    /**
     * Returns an empty string when attributes is null. Otherwise each defined id yields one
     * Attribute element with composerType, typeName and value, while undefined ids, or any id when
     * the context has no AttributeContext, are logged and left out.
     */
    public static String buildAttributeValues(XMLOutputFactory outputFactory, CommandContextMap<CommandKey, CommandContext> context, Map<String, String> attributes) throws XMLStreamException
    {
        String attributesParameter = "";
        StringWriter attributeValuesXmlString = new StringWriter();
        
		AttributeContext result = ((AttributeContext) context.get(CommandKey.ATTRIBUTE));
		
        if ((null != attributes) )
        {
        	XMLStreamWriter writer = null ;

    		writer = outputFactory.createXMLStreamWriter(attributeValuesXmlString);

            writer.writeStartElement("Attributes");
            for(Entry<String,String>  attrValue :attributes.entrySet() )
            {
            	String id = attrValue.getKey() ;
            	String value = attrValue.getValue() ;
                if (null != result && null != result.getAttributeDefinition(id))
                {
                    writer.writeStartElement("Attribute");
                    Attribute attribute = result.getAttributeDefinition(id);
                    writer.writeAttribute("composerType", attribute.getType().name());
                    writer.writeAttribute("typeName", attribute.getName());
                    Map<String, String> keyValue = attribute.getEnumerationEntries();
                    String mappedValue = null ;
                    
                    // An enumerated attribute maps the raw value through its entries; a key absent
                    // from the map leaves mappedValue null, which is written as an empty value.
                    if(null != keyValue && !keyValue.isEmpty() )
                    {
                    	mappedValue = keyValue.get(value );
                    }
                    else if(attribute.getType() == Attribute.Type.DATE )
                    {
                    	// A null or blank date leaves mappedValue null and gives an empty value.
                    	if(null != value && value.trim().length() > 0)
                    	{
	                    	SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
	                    	
	                    	try
	                    	{
								// For example, 2020-05-17T10:30:00GMT parses here and becomes
								// 05/17/2020 when the default zone keeps that day; parse leaves
								// the parsed instant in the formatter's calendar, which the bounds
								// check reads.
								Date date = sdf.parse(value);
								
								if( (MIN_DOORS_DATE.compareTo(sdf.getCalendar())) <= 0 &&
									(MAX_DOORS_DATE.compareTo(sdf.getCalendar())) >= 0)  
								{
		                    		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy") ;
		                    		mappedValue = dateFormat.format(date) ;                  			
		                    	}
								else 
								{
									// An out-of-range date is logged with its raw value and gets
									// an empty value.
									LogSystem.error(AttributeValueHelper.class , "Date not in valid range (1/1/1904->21/12/2102) in Attribute {0}" , new Object[]{value});
								}
								
							}
					    	catch (ParseException e) 
					    	{
								LogSystem.error(AttributeValueHelper.class , "Failure parsing date in Attribute {0}" , new Object[]{id});
								// After a parse failure the open Attribute element is closed
								// without a value attribute, and the loop moves to the next entry.
								writer.writeEndElement();
								
								continue;
							}
                    	}
                    }
                    else
                    {
                    	mappedValue = value ;
                    }
					
                    writer.writeAttribute("value", mappedValue != null ? mappedValue : "");
                    writer.writeEndElement();
                }
				else
				{
					LogSystem.error(AttributeValueHelper.class , "Attribute {0} not in TypeSystem" , new Object[]{id});
				}
            }
            // Closing the root and flushing ensures the StringWriter holds the whole fragment
            // before it is escaped.
            writer.writeEndElement();
            writer.flush();

            attributesParameter = DocumentHelper.escapeAsDxlParameter(attributeValuesXmlString.toString());
        }
        
		return (attributesParameter);
	}
}
