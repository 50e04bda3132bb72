package com.torlavex.festival.generalservices.dc;

import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.xmlutil.ResultAttribute;
import com.torlavex.festival.generalservices.xmlutil.ResultElement;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIteratorFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses incoming Data Changed message
 *
 */
public class DcMessageParser {
	
	private final List<DcFactory> dcFactories;
	
	public static enum Element implements ResultElement {
		DCMESSAGE("dcmessage"),
		DC("dc"),
		INVALIDATION("invalidation"),
		DCSET("dcset");
		
		private String xmlTag;
		private Element(String tag) {
			xmlTag = tag;
		}

		public String getXmlTag() {
			return xmlTag;
		}
	}
	
	public static enum Attribute implements ResultAttribute {
		URI("uri"),
		NAME("name"),
		ERSSEQUENCE("ersSequence");
		
		private String xmlTag;
		private Attribute(String tag) {
			xmlTag = tag;
		}
		
		public String getXmlTag() {
			return xmlTag;
		}
	}
	
	/**
	 * The parser requires a list of factories to instantiate the correct data change given
	 * a parameter list.
	 * @param dcFactories a list of relevant factories that can be used to create data changes
	 */
	public DcMessageParser(List<DcFactory> dcFactories) {
		// Copies the list so later changes by the caller do not alter which factories are
		// consulted.
		List<DcFactory> newDcFactories = new ArrayList<DcFactory>(dcFactories);
		this.dcFactories = newDcFactories;
	}

	/**
     * Parses the dcmessage into base components.
     * 
     * @param message as received over messaging
     * @return dcmessage representation as structured by Data Changed Services
     */
	public List<BaseDataChange> parse(String message) {
		try {
			XmlResultIteratorFactory iteratorFactory = new XmlResultIteratorFactory();
			XmlResultIterator result = iteratorFactory.getIterator(message);
			result.assertElement(Element.DCMESSAGE);
			
			XmlResultIterator dcsets = result.getChildIterator();
			
			List<BaseDataChange> changes = new ArrayList<BaseDataChange>();
			// Children of dcmessage may be dcset, dc or bare invalidation elements; each level
			// falls through to the next when the name does not match.
			while (dcsets.hasElement()) {
				parseDcSet(changes, dcsets);
				dcsets.getNext();
			}
			return changes;
		} catch (Exception e) {
			LogSystem.error(DcMessageParser.class, "Error encountered parsing dc message: {0} error: {1}", message, e);
			return new ArrayList<BaseDataChange>(0);
		}
	}

	/**
	 * Parses a single dcset element. A dcset element can contain multiple dc's.
	 * If the element is not a dcset then parse it as a dc.
	 * 
	 * @param changes list of DataChange's used as the data structure to pass around the messages
	 * @param dcset the dcset tag to parse
	 */
	private void parseDcSet(List<BaseDataChange> changes, XmlResultIterator dcset) {
		if (dcset.getElementName().equals(Element.DCSET.getXmlTag())) {
			String containerUri = dcset.getAttribute(Attribute.URI);
			String ersSequence = dcset.getAttribute(Attribute.ERSSEQUENCE);
			
			XmlResultIterator dcsetchildren = dcset.getChildIterator();
			while (dcsetchildren.hasElement()) {
				parseDc(changes, dcsetchildren, containerUri, ersSequence);
				
				dcsetchildren.getNext();
			}
		} else {
			// A top-level dc has no enclosing dcset, so it starts with no container uri or
			// sequence.
			parseDc(changes, dcset, null, null);
		}
	}

	/**
	 * Parses a single dc element. A dc element can contain multiple invalidations.
	 * If the element is not a dc then parse it as a invalidation tag.
	 * 
	 * @param changes list of DataChange's used as the data structure to pass around the messages
	 * @param dc the dc tag to parse
	 */
	private void parseDc(List<BaseDataChange> changes, XmlResultIterator dc, String containerUri, String ersSequence) {
		if (dc.getElementName().equals(Element.DC.getXmlTag())) {
			// The innermost ersSequence wins: invalidation over dc over dcset; an absent attribute
			// inherits the outer value.
			ersSequence = overrideAttribute(dc.getAttribute(Attribute.ERSSEQUENCE), ersSequence);
			String uri = dc.getAttribute(Attribute.URI);
			
			XmlResultIterator dcchildren = dc.getChildIterator();
			while (dcchildren.hasElement()) {
				parseInvalidation(changes, dcchildren, containerUri, uri, ersSequence);
				
				dcchildren.getNext();
			}
		} else {
			// A bare invalidation carries no inherited container, uri or sequence.
			parseInvalidation(changes, dc, null, null, null);
		}
	}

	/**
	 * Parses a single invalidation element. An invalidation element represents a change.
	 * 
	 * @param changes list of DataChange's used as the data structure to pass around the messages
	 * @param invalidate the invalidation tag to parse
	 * @param containerUri document container associated with data change
	 * @param uri URI associated with the data change
	 * @param ersSequence ERS sequence number associated with the data change
	 */
	private void parseInvalidation(List<BaseDataChange> changes, XmlResultIterator invalidate, String containerUri, String uri, String ersSequence) {
		final String elementName = invalidate.getElementName();
		if (Element.INVALIDATION.getXmlTag().equals(elementName)) {
			final String name = invalidate.getAttribute(Attribute.NAME);

			ersSequence = overrideAttribute(invalidate.getAttribute(Attribute.ERSSEQUENCE), ersSequence);
			uri = overrideAttribute(invalidate.getAttribute(Attribute.URI), uri);
			
			DcFactory chosenFactory = null;
			// Factory order matters: the first one that accepts the triple is used even if later
			// ones would also accept it.
			for (DcFactory factory: dcFactories) {
				if (factory.canCreateDataChange(containerUri, uri, name)) {
					chosenFactory = factory;
					break;
				}
			}
			if (chosenFactory == null) {
				LogSystem.warn(DcMessageParser.class, "Unable to find factory for given data change - ignored. Details containerUri: {0} uri: {1} name: {2}", containerUri, uri, name);
			} else {
				BaseDataChange newDataChange = chosenFactory.createDataChange(containerUri, ersSequence, uri, name);
				// A factory may decline after accepting, so null results are skipped silently.
				if (newDataChange != null) {
					changes.add(newDataChange);
				}
			}
		} else {
			// Unknown elements are logged and skipped; parsing continues with their siblings.
			LogSystem.error(DcMessageParser.class, "Invalid Xml found in dcmessage: {0}", elementName);
		}
	}
	
	private static String overrideAttribute(String newAttributeValue, String oldAttributeValue) {
		if (newAttributeValue != null) {
			return newAttributeValue;
		}
		return oldAttributeValue;
	}
}
