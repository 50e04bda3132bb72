package com.torlavex.festival.adapter.ers.rest.exception;

import com.torlavex.festival.rest.exceptions.ComposerIntegrationException;
import com.torlavex.festival.rest.exceptions.MultiRestException;
import com.torlavex.festival.rest.exceptions.RestException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.Pointer;
import org.w3c.dom.Node;

/**
 * Utility class for conversion of DXL RESTled exceptions to other
 * Exception objects.
 * <br/>
 * A DXL REST error response is of the form:
 * <br/>
 * &lt;DxlError&gt;
 * &nbsp;	&lt;code&gtDXL-4&lt/code&gt;
 * &nbsp;   &lt;message&gt;&lt;![CDATA[Object Identifier Invalid. "B389E"]]&gt;&lt;/message&gt;
 * &nbsp;   &lt;parameters&gt;
 * &nbsp;    &lt;parameter name="oid" value="B389E"/&gt;
 * &nbsp;	&lt;/parameters&gt;
 * &nbsp;&lt;/DxlError&gt;
 * <br/>
 * Each &lt;DxlError&gt; element is converted individually. If the document
 * contains more than one, they are collected into a single MultiRestException.
 *
 */
public  abstract class DxlExceptionBuilder
{
	/**
	 * Maps server error codes such as "DXL-4" to local codes; lookup is by exact string, so case
	 * or spacing differences fall through to UNRECOGNISED_CODE.
	 */
	private static final HashMap<String,ComposerIntegrationException.Code> codeMap = new HashMap<String,ComposerIntegrationException.Code>();
	/**
	 * Any code missing from codeMap, including a null code when the error has no code element, is
	 * reported as CDI0, the same value "DXL-0" maps to.
	 */
	private static final ComposerIntegrationException.Code UNRECOGNISED_CODE = ComposerIntegrationException.Code.CDI0;

	static
	{
		codeMap.put("DXL-0", ComposerIntegrationException.Code.CDI0);
		codeMap.put("DXL-1", ComposerIntegrationException.Code.CDI1);
		codeMap.put("DXL-2", ComposerIntegrationException.Code.CDI2);
		codeMap.put("DXL-3", ComposerIntegrationException.Code.CDI3);
		codeMap.put("DXL-4", ComposerIntegrationException.Code.CDI4);
		codeMap.put("DXL-5", ComposerIntegrationException.Code.CDI5);
		codeMap.put("DXL-6", ComposerIntegrationException.Code.CDI6);
		codeMap.put("DXL-7", ComposerIntegrationException.Code.CDI7);

		// From here the numbering shifts: DXL-8 maps to CDI10, so DXL-n maps to CDI(n+2) up to
		// DXL-17 to CDI19; no DXL code maps to CDI8 or CDI9.
		codeMap.put("DXL-8", ComposerIntegrationException.Code.CDI10);
		codeMap.put("DXL-9", ComposerIntegrationException.Code.CDI11);
		codeMap.put("DXL-10", ComposerIntegrationException.Code.CDI12);
		codeMap.put("DXL-11", ComposerIntegrationException.Code.CDI13);
		codeMap.put("DXL-12", ComposerIntegrationException.Code.CDI14);
		codeMap.put("DXL-13", ComposerIntegrationException.Code.CDI15);
		codeMap.put("DXL-14", ComposerIntegrationException.Code.CDI16);
		codeMap.put("DXL-15", ComposerIntegrationException.Code.CDI17);
		codeMap.put("DXL-16", ComposerIntegrationException.Code.CDI18);
		codeMap.put("DXL-17", ComposerIntegrationException.Code.CDI19);
	}


	/**
	 * This is a parser for REST exceptions...it returns a runtime exception that can be thrown
	 * @param exceptionDocument  Document containing the codes etc
	 * @return RestException
	 */
	public static final RuntimeException makeRestException(org.w3c.dom.Document exceptionDocument)
	{

		// Use XPath to get the exceptions
		JXPathContext exceptionXpathContext = JXPathContext.newContext(exceptionDocument);

		// XPath count() yields a Double, so the cast must stay Double; for example two DxlError
		// elements give 2.0, which takes the multi-exception branch.
		Double exceptionCount =  (java.lang.Double)exceptionXpathContext.getValue( "count(//DxlError)"  );

		// Matches DxlError at any depth, so errors nested inside other elements are collected as
		// well.
		Iterator<Pointer> errors = (Iterator<Pointer>) exceptionXpathContext.iteratePointers( "//DxlError" );

		// With no DxlError elements the else branch calls next() on an empty iterator, so the
		// document must hold at least one error.
		if (exceptionCount > 1)
		{
			List<RestException> exceptions = new ArrayList<RestException>();

	    	while (errors.hasNext())
	    	{
	    		org.apache.commons.jxpath.Pointer p = errors.next();
	    		Node child = (org.w3c.dom.Node) p.getNode();
	    		exceptions.add(getIndividualException(child));
	    	}

	    	// Errors keep their document order inside the MultiRestException.
	    	return new MultiRestException(exceptions);
		}
		else
		{
			// Assumes there is one!..which there had better be
			return getIndividualException((org.w3c.dom.Node) errors.next().getNode());
		}
	}

	/**
	 * Builds one exception from a single DxlError node; parameters become a name-to-value map.
	 */
	private static final ComposerIntegrationException getIndividualException(org.w3c.dom.Node node)
	{
		JXPathContext exceptionXpathContext = JXPathContext.newContext(node);
		// The paths are relative, so they search only the children of this node; for the first
		// matching element, getValue yields its text content.
		String errorCode = (java.lang.String)exceptionXpathContext.getValue( "code" );
		String errorMessage = (java.lang.String)exceptionXpathContext.getValue( "message" );
		// Only element nodes are used below; other node kinds are skipped.
		Iterator<Pointer> parameters = (Iterator<Pointer>) exceptionXpathContext.iteratePointers( "parameters/parameter" );

	    java.util.Map<String, String> paramMap = new java.util.HashMap<String, String>();

    	while (parameters.hasNext())
   		{
    		org.apache.commons.jxpath.Pointer p = parameters.next();
    		Node child = (org.w3c.dom.Node) p.getNode();
      		if (child.getNodeType() != Node.ELEMENT_NODE)
    			continue;
    		// Every parameter element must carry both name and value attributes, since
    		// getNamedItem on a missing one returns null and the chained call then throws.
    		String key = child.getAttributes().getNamedItem("name").getNodeValue() ;
    		String value = child.getAttributes().getNamedItem("value").getNodeValue() ;
    		// If a name repeats, the later value replaces the earlier one.
    		paramMap.put(key, value);
   		}

		ComposerIntegrationException.Code localCodeValue = codeMap.get(errorCode);
		if (null == localCodeValue)
		{
			localCodeValue = UNRECOGNISED_CODE;
		}

		return new ComposerIntegrationException(localCodeValue, errorMessage, paramMap);
	}
}
