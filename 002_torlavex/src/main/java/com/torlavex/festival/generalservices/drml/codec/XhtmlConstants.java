package com.torlavex.festival.generalservices.drml.codec;

import com.torlavex.festival.generalservices.exception.InvalidMethodException;
import com.torlavex.festival.generalservices.xmlutil.BaseXmlTransformer;

import java.util.HashMap;
import java.util.Map;

/**
 * A collection of discrete elements and attribute values used in
 * Torlavex Festival XHTML.
 */
public class XhtmlConstants {
	/** A map of element tags to elements. */
	private static Map<String, XhtmlElement> elementByTag = new HashMap<String, XhtmlElement>();
	
	/** A map of attribute tags to attributes. */
	private static Map<String, XhtmlAttribute> attributeByTag = new HashMap<String, XhtmlAttribute>();
	
	/** A map of query string parameter tags to query string parameters. */
	private static Map<String, XhtmlQueryParameter> queryParamByTag = new HashMap<String, XhtmlQueryParameter>();
	
	/** An enumeration of a collection of discrete XHTML element tags. */
	public enum XhtmlElement implements BaseXmlTransformer.ElementTag {
		/**
		 * Several tags such as "b", "p" and "u" are also used as DRML tags; they are kept in a
		 * separate map, so the two namespaces never collide.
		 */
		B ("b"), 
		P("p"),
		BR("br"),
		STRIKE("strike"),
		DEL("del"),
		U("u"),
		BLOCKQUOTE("blockquote"),
		UL("ul"),
		OL("ol"),
		LI("li"),
		SUP("sup"),
		SUB("sub"),
		IMG("img"),
		I("i"),
		DIV("div"),
		H1("h1"),
		H2("h2"),
		H3("h3"),
		H4("h4"),
		H5("h5"),
		H6("h6"),
		SPAN("span"),

		// Tables 
		TD("td"),
		TR("tr"),
		COL("col"),
		TABLE("table"),

		// Content authored links and link-like markup
		A("a"),

		// the unrecognised element is registered under the null key
		UNRECOGNISED(null);

		/** the element tag */
		private final String elemtag;
	
		/** 
		 * define an enumeration constant and register it in a lookup map 
		 * @param tag the element tag string.
		 */
		private XhtmlElement(String tag) {
			// Registration happens inside the constructor, so the static map above must be
			// initialised before the constants; the tag-to-constant pairing relies on every tag
			// being unique.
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
		 * @exception InvalidMethodException 
		 */
		public static XhtmlElement fromString(String tag) throws InvalidMethodException {
			// Lookup is exact, so a tag such as "P" maps to UNRECOGNISED rather than to P.
			XhtmlElement ret = elementByTag.get(tag);
			return (ret == null ? UNRECOGNISED : ret);
		}
	
		/**
		 * Return the enumeration constant's string representation.
		 */
		@Override
		public String toString() {
			// UNRECOGNISED returns null here.
			return elemtag;
		}
	}
	
	/**
	 * The collection of XHTML attributes.
	 */
	public enum XhtmlAttribute {
		SRC ("src"),
		ID ("id"),
		CLASS("class"),
		ALT("alt"),
		TITLE("title"),
		STYLE("style"),
		HREF("href"),
		TARGET("target"),
		/**
		 * This attribute name is not an XHTML name; tag uniqueness still applies to it in the same
		 * map.
		 */
		DRML_FRAGMENT_PRESERVER("_dwa_origdrml"),
		// the unrecognised attribute is registered under the null key
		UNRECOGNISED(null);
		
		/** the attribute tag */
		private final String attrtag;
		
		/**
		 * define an enumeration constant and register it in a lookup map 
		 * @param tag the attribute tag string.
		 */
		private XhtmlAttribute(String tag) {
			// A duplicate tag would silently replace the earlier constant in the lookup map.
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
		 * @exception InvalidMethodException
		 */
		public static XhtmlAttribute fromString(String tag) throws InvalidMethodException {
			// A null or unknown attribute name maps to UNRECOGNISED, never to null.
			XhtmlAttribute ret = attributeByTag.get(tag);
			return (ret == null ? UNRECOGNISED : ret);
		}
		
		/**
		 * Return the enumeration constant's string representation.
		 */
		@Override
		public String toString() {
			return attrtag;
		}
	}

	/**
	 * The collection of query string parameters used for attachments.
	 */
	public enum XhtmlQueryParameter {
		/**
		 * These names are matched exactly when query strings are read, so renaming one changes the
		 * values accepted from existing links.
		 */
		VARIANT ("variant"),
		OBJECTGUID("obj"),
		REFERENCE("ref"),
		STATEVERIFIER ("sv"),
		SOURCE ("src"),
		// the unrecognised parameter is registered under the null key
		UNRECOGNISED(null);	
		
		/** the query parameter tag */
		private final String paramtag;
		
		/**
		 * define an enumeration constant and register it in a lookup map 
		 * @param tag the query parameter tag string.
		 */
		private XhtmlQueryParameter(String tag) {
			// Parameters use their own map, so "ref", "sv" and "src" here do not conflict with the
			// attribute tags of the same spelling.
			queryParamByTag.put(tag, this);
			paramtag = tag;
		}
		
		/**
		 * Convert a query parameter tag into the enumeration constant it defines. If
		 * the tag is not recognised, the <code>UNRECOGNISED</code> constant is
		 * returned.
		 * 
		 * @param tag a query parameter tag
		 * @return the enumeration constant that represents the supplied tag, or
		 *         <code>UNRECOGNISED</code>
		 * @exception InvalidMethodException
		 */
		public static XhtmlQueryParameter fromString(String tag) throws InvalidMethodException {
			// Unknown or null parameter names map to UNRECOGNISED.
			XhtmlQueryParameter ret = queryParamByTag.get(tag);
			return (ret == null ? UNRECOGNISED : ret);
		}
	
		/**
		 * Return the enumeration constant's Attachment Query Parameter string representation.
		 */
		@Override
		public String toString() {
			return paramtag;
		}
	}

	/**
	 * An enumeration of the CSS classes that Festival defines.
	 */
	public enum CssClass {
		/**
		 * Unlike the other enums, these class names are not registered in any map, so there is no
		 * reverse lookup from a class name.
		 */
		HEADINGNUM("headingNum"),
		INDENT1("indent1"), 
		INDENT2("indent2"), 
		INDENT3("indent3"), 
		INDENT4("indent4"), 
		INDENT5("indent5"), 
		INDENT6("indent6"), 
		INDENT7("indent7"), 
		INDENT8("indent8"), 
		INDENT9("indent9"), 
		INDENT10("indent10"),
		HEADING1("heading1"),
		HEADING2("heading2"),
		HEADING3("heading3"),
		HEADING4("heading4"),
		HEADING5("heading5"),
		HEADING6("heading6"),
		COLUMNDATE("columnDate"),
		COLUMNINTEGER("columnInteger"),
		COLUMNDECIMAL("columnDecimal"),
		COLUMNENUMERATION("columnEnum"),
		COLUMNGENERAL("columnGeneral"),
		DELETED("deleted"); 
		
		private final String name;
		
		CssClass(String name) {
			this.name = name;
		}
		
		@Override
		public String toString() {
			// Returns the CSS class name exactly as written in the markup, with case preserved.
			return name;
		}
	};
}
