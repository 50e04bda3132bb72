/*
 * Parses an XML reply string into an iterator positioned on the root's first child and classifies
 * the reply. An Error element sets the error flag and reads its first child's text as the message
 * and its second child's text as the code. A DRX element is descended two levels and turned into a
 * ServerStatus, which is thrown as a ServerException. Any other first child leaves the iterator
 * for callers to read through getResultIterator or getChildIterator.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.datamodel.api.exception.ServerException;
import com.torlavex.festival.datamodel.impl.base.ServerStatus;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIteratorFactory;

import java.io.StringReader;

public class ErsDiscussionsServerResult {
	
	/**
     * <pre>
     *      <Error>
     *	<Error_Msg>The mirror view does not exist</Error_Msg>
     *	<Error_Code>0</Error_Code>
     *		    </Error>
     *        </pre>
     */
	
	private XmlResultIterator resultIterator = null;
	private boolean errorResponse = false;
	private String errorString = "";
	private String errorCode = "";
	
	private static enum CommandErrorElements {
		Error,
		DRX;
	}
	
	ErsDiscussionsServerResult(String objectString) {
		
		try {
			
			StringReader objectStringReader = new StringReader(objectString);
			setupIterator(objectStringReader);
			// Steps from the root into its first child, so the element-name checks below see the
			// reply's top-level content.
			resultIterator = resultIterator.getChildIterator();
			
			if(CommandErrorElements.Error.name().equals(resultIterator.getElementName())){
				errorResponse = true;
				XmlResultIterator errorIterator = resultIterator.getChildIterator();
				// Example: for the Error shape in the field comment, errorString becomes "The
				// mirror view does not exist" and errorCode becomes "0".
				errorString = errorIterator.getDescendentText();
				errorIterator.getNext();
				errorCode = errorIterator.getDescendentText();
			}
			if(CommandErrorElements.DRX.name().equals(resultIterator.getElementName())){
				resultIterator = resultIterator.getChildIterator();
				resultIterator = resultIterator.getChildIterator();
				final ServerStatus serverStatus ;
		        serverStatus = ErsServerStatus.create(resultIterator);
		        // This ServerException is thrown inside the try block, so the catch below rewraps
		        // it, like every other failure, as an InternalException with UNEXPECTED_EXCEPTION.
		        throw new ServerException(serverStatus);
			}

	    } catch(Exception e) {
	        throw new InternalException(InternalException.Reason.UNEXPECTED_EXCEPTION ,e, new Object[0] );
	    } 
	}
	
	/**
	 * Configure the results iterator for some parsing
	 * @param stream
	 */
	private void setupIterator(StringReader stream) {
		
		XmlResultIteratorFactory iteratorFactory = new XmlResultIteratorFactory();
		// This local variable shadows the field. The field is set only through setResultIterator.
		XmlResultIterator resultIterator = iteratorFactory.getIterator(stream);
		setResultIterator(resultIterator);
		
	}
	
	/**
	 * @return the child iterator of the result
	 */
	public XmlResultIterator getChildIterator() {
		return getResultIterator().getChildIterator();
	}
	
	public void setResultIterator(XmlResultIterator resultIterator) {
		this.resultIterator = resultIterator;
	}
	
	public XmlResultIterator getResultIterator() {
		return resultIterator;
	}
	
	/**
	 * Nothing to release; the iterator is left open.
	 */
    public void close(){
	}
	
	public boolean isErrorResponse() {
		return errorResponse;
	}
	
	public String getErrorString() {
		return errorString;
	}
	
	public String getErrorCode() {
		return errorCode;
	}
	
}
