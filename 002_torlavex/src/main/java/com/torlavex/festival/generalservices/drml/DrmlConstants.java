package com.torlavex.festival.generalservices.drml;

import com.torlavex.festival.generalservices.exception.InvalidMethodException;
import com.torlavex.festival.generalservices.xmlutil.BaseXmlTransformer;

import java.util.HashMap;
import java.util.Map;

/**
 * A collection of discrete elements and attribute values used in the
 * Torlavex Festival DRML "Draft" namespace.
 */
public class DrmlConstants {
	/** A map of element tags to elements. */
	private static Map<String, DrmlElement> elementByTag = new HashMap<String, DrmlElement>();
	
	/** A map of attribute tags to attributes. */
	private static Map<String, DrmlAttribute> attributeByTag = new HashMap<String, DrmlAttribute>();
	
	/** An enumeration of a collection of discrete DRML (Festival DRaft namespace) element tags. */
	public enum DrmlElement implements BaseXmlTransformer.ElementTag {
		STRONG ("strong"), 
		PARAGRAPH("p"),
		LINEBREAK("br"),
		STRIKETHRU("strike"),
		UNDERLINE("u"),
		BLOCKQUOTE("blockquote"),
		UNORDEREDLIST("ul"),
		LISTENTRY("li"),
		SUPERSCRIPT("sup"),
		SUBSCRIPT("sub"),
		EMPHASIS("em"),
		HYPERLINK("hyperlink"),
		RESOURCE("resource"),
		INTERNAL_DRML_WRAPPER("drml"),
		// the unrecognised element is registered under the null key
		UNRECOGNISED(null);

		/** the element tag */
		private final String elemtag;
	
		/** 
		 * define an enumeration constant and register it in a lookup map 
		 * @param tag the element tag string.
		 */
		private DrmlElement(String tag) {
			// Each constant registers itself as it is constructed, so the static map must already
			// exist at that point; the tag is stored in the same step, keeping the map and
			// toString in agreement.
			elementByTag.put(tag, this);
			elemtag = tag;
		}
		
		/**
		 * Convert an element tag into the enumeration constant it defines. If
		 * the tag is not recognised, the <code>UNRECOGNISED</code> constant is
		 * returned.
		 * 
		 * @param tag an element tag
		 * @return the enumeration constant that represents the supplied tag, or
		 *         <code>UNRECOGNISED</code>
		 * @throws InvalidMethodException 
		 */
		public static DrmlElement fromString(String tag) throws InvalidMethodException  {
		    // A null tag finds UNRECOGNISED directly through its null key, and any unknown tag
		    // falls back to it, so this method never returns null.
		    DrmlElement ret = elementByTag.get(tag);
			return (ret == null ? UNRECOGNISED : ret);
		}

		/**
		 * Return the enumeration constant's string representation.
		 */
		@Override
		public String toString() {
			// For UNRECOGNISED this returns null, so callers writing the tag out must handle that
			// constant themselves.
			return elemtag;
		}
	}
	
	/**
	 * The collection of string attributes defined in the DRaft namespace
	 * encoding.
	 */
	public enum DrmlAttribute {
		REFERENCE ("ref"),
		TYPE ("type"),
		STATEVERIFIER ("sv"),
		HREF ("href"),
		SOURCE ("src"),
		// the unrecognised attribute is registered under the null key
		UNRECOGNISED(null);	
		
		/** the attribute tag */
		private final String attrtag;
		
		/**
		 * define an enumeration constant and register it in a lookup map 
		 * @param tag the attribute tag string.
		 */
		private DrmlAttribute(String tag) {
			// Two constants sharing a tag would make the later one replace the earlier one in the
			// map, so every tag must stay unique.
			attributeByTag.put(tag, this);
			attrtag = tag;
		}
		
		/**
		 * Convert an attribute tag into the enumeration constant it defines. If
		 * the tag is not recognised, the <code>UNRECOGNISED</code> constant is
		 * returned.
		 * 
		 * @param tag an attribute tag
		 * @return the enumeration constant that represents the supplied tag, or
		 *         <code>UNRECOGNISED</code>
		 */
		public static DrmlAttribute fromString(String tag) {
			// Lookup is exact and case-sensitive; a null or unknown attribute name always maps to
			// UNRECOGNISED.
			DrmlAttribute ret = attributeByTag.get(tag);
			return (ret == null ? UNRECOGNISED : ret);
		}
	
		/**
		 * Return the enumeration constant's string representation.
		 */
		@Override
		public String toString() {
			// UNRECOGNISED has no tag, so this returns null for it.
			return attrtag;
		}
	}
}
