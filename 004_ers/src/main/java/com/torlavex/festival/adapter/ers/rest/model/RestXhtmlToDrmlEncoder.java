package com.torlavex.festival.adapter.ers.rest.model;

import com.torlavex.festival.generalservices.drml.DrmlConstants;
import com.torlavex.festival.generalservices.drml.codec.XhtmlConstants;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.xmlutil.BaseXmlTransformer;
import com.torlavex.festival.rest.command.context.BasicCommandContext;
import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;
import com.torlavex.festival.rest.command.context.ObjectGroupContext;

import java.io.IOException;
import java.util.Stack;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;

public class RestXhtmlToDrmlEncoder extends BaseXmlTransformer
{
	/**
	 * Nesting depths of ul and ol being converted; only depth greater than zero opens an indenting
	 * blockquote.
	 */
	private int unorderedCount = 0;
	private int orderedCount = 0;
	/**
	 * Top of the stack is the innermost open list; list items read it to decide whether they need
	 * list markup.
	 */
	private Stack<String> listStack = new Stack<String>();

	/**
	 * DIV and SPAN map to a null tag; whatever BaseXmlTransformer does with that, no DRML element
	 * is named for them.
	 */
	private ElementTranslationMap translationMap =
		new ElementTranslationMap(new ElementTranslation[] {
			new ElementTranslation(XhtmlConstants.XhtmlElement.B, DrmlConstants.DrmlElement.STRONG),
			new ElementTranslation(XhtmlConstants.XhtmlElement.H1, new HeadingConverter()),
			new ElementTranslation(XhtmlConstants.XhtmlElement.H2, new HeadingConverter()),
			new ElementTranslation(XhtmlConstants.XhtmlElement.H3, new HeadingConverter()),
			new ElementTranslation(XhtmlConstants.XhtmlElement.H4, new HeadingConverter()),
			new ElementTranslation(XhtmlConstants.XhtmlElement.H5, new HeadingConverter()),
			new ElementTranslation(XhtmlConstants.XhtmlElement.H6, new HeadingConverter()),
			// Paragraphs take care of nested elements and of a possible src attribute
			new ElementTranslation(XhtmlConstants.XhtmlElement.P, new ParagraphConverter()),
			new ElementTranslation(XhtmlConstants.XhtmlElement.BR, DrmlConstants.DrmlElement.LINEBREAK, true),
			new ElementTranslation(XhtmlConstants.XhtmlElement.STRIKE, DrmlConstants.DrmlElement.STRIKETHRU),
			new ElementTranslation(XhtmlConstants.XhtmlElement.DEL, DrmlConstants.DrmlElement.STRIKETHRU),
			new ElementTranslation(XhtmlConstants.XhtmlElement.U, DrmlConstants.DrmlElement.UNDERLINE),
			new ElementTranslation(XhtmlConstants.XhtmlElement.BLOCKQUOTE, DrmlConstants.DrmlElement.BLOCKQUOTE),
			// Conversion from lists to drml
			new ElementTranslation(XhtmlConstants.XhtmlElement.UL, new UnorderedListToTextConverter()),
			new ElementTranslation(XhtmlConstants.XhtmlElement.OL, new OrderedListToTextConverter()),
			new ElementTranslation(XhtmlConstants.XhtmlElement.LI, new ListItemToTextConverter()),
			new ElementTranslation(XhtmlConstants.XhtmlElement.SUP, DrmlConstants.DrmlElement.SUPERSCRIPT),
			new ElementTranslation(XhtmlConstants.XhtmlElement.SUB, DrmlConstants.DrmlElement.SUBSCRIPT),
			new ElementTranslation(XhtmlConstants.XhtmlElement.I, DrmlConstants.DrmlElement.EMPHASIS),
			// Conversion from Images to their Drml equivalent
			new ElementTranslation(XhtmlConstants.XhtmlElement.IMG, new ImageToAttachmentConverter()),
			new ElementTranslation(XhtmlConstants.XhtmlElement.A, new AToHyperlinkConverter()),
			new ElementTranslation(XhtmlConstants.XhtmlElement.DIV, (ElementTag)null),
			new ElementTranslation(XhtmlConstants.XhtmlElement.TABLE, new TableConverter()),
			new ElementTranslation(XhtmlConstants.XhtmlElement.SPAN, (ElementTag)null)
	});

	/**
	 * %1s formats the recent link text as it is; for example "v3" becomes "(v3)".
	 */
	private static final String MOST_RECENT_LINK_FORMAT = "(%1s)";

	/**
	 * Must hold a GROUP_OBJECT_EDIT entry when images are converted and a DOCUMENT_BASIC entry
	 * when title links are converted, because both are cast and used without a null check.
	 */
	private CommandContextMap<CommandContextMap.CommandKey, CommandContext> transformContext;

	private enum LocalDrmlTags implements ElementTag
	{
		drml;
	}

	public RestXhtmlToDrmlEncoder(CommandContextMap<CommandContextMap.CommandKey, CommandContext> transformContext)
	{
		// Registers the translation map and the drml wrapper tag with the base class before any
		// transform call.
		super.setTranslationMap(translationMap);
		super.setOutputWrapperTag(LocalDrmlTags.drml);
		unorderedCount = 0;
		orderedCount = 0;
		this.transformContext = transformContext;
	}

	private CommandContextMap<CommandContextMap.CommandKey, CommandContext>  getContext() {
		return transformContext;
	}

	/**
	 * Checked stream and IO failures are rethrown as the unchecked InternalException.
	 */
	public String transform(Document domDocument)
	{
    	try
    	{
    		return transformInternal(domDocument);
    	}
    	catch (XMLStreamException xmlse)
    	{
    		throw new InternalException(xmlse);
    	}
    	catch (IOException ioe)
    	{
    		throw new InternalException(ioe);
    	}
	}
	/* Here's a class that enables additional functionality for Xhtml tags
	 * Custom code for the <img> tag to convert it into a drml resource,
	 * wrapped in a hyperlink when the image has a source
	 */
	private class ImageToAttachmentConverter implements ElementProcessor
	{
		public void transformElement(XMLStreamReader in, XMLStreamWriter out) throws XMLStreamException
		{
			// SRC may be null, and then no hyperlink is written around the image.
			String attachmentRef = in.getAttributeValue(null, XhtmlConstants.XhtmlAttribute.SRC.toString());
			String attachId = in.getAttributeValue(null,  XhtmlConstants.XhtmlAttribute.ID.toString());

			// If the image has a source, embed it in a hyperlink to that url
			if (null != attachmentRef)
			{
				// Write the hyperlink tag
				out.writeStartElement(DrmlConstants.DrmlElement.HYPERLINK.toString());

				// Write hyperlink information
				out.writeAttribute(DrmlConstants.DrmlAttribute.HREF.toString(), attachmentRef);
			}

			// Write the opening tag
			out.writeStartElement(DrmlConstants.DrmlElement.RESOURCE.toString());


			ObjectGroupContext result = (ObjectGroupContext)getContext().get(CommandContextMap.CommandKey.GROUP_OBJECT_EDIT);
			// The image id is looked up against the group-edit context to get the attachment urn
			// written as the resource source.
			String attachDOORSUrn = result.getAttachUrnFromId(attachId);

			// Write the source-> which will hold the DOORS attachment identifier
			out.writeAttribute(DrmlConstants.DrmlAttribute.SOURCE.toString(), attachDOORSUrn);
			out.writeEndElement();

			if (null != attachmentRef)
			{
				// Close the embedded hyperlink tag
				out.writeEndElement();
			}

			// In XHTML elements always come in pairs, so we can just flush everything to the </img> tag
			skipToCloseOfElement(in, XhtmlConstants.XhtmlElement.IMG.toString());
	}
	}

	/* More custom code - this one handles headings. There is no such thing as a
	 * "Heading" tag in DRML, so the code assigns it the strong tag which makes
	 * it appear bold.
	 */
	private class HeadingConverter implements ElementProcessor
	{
		public void transformElement(XMLStreamReader in, XMLStreamWriter out) throws XMLStreamException
		{
			out.writeStartElement(DrmlConstants.DrmlElement.STRONG.toString());
			// Headings enclose the text and are followed by a linebreak
			transformInternal(in, out);
			out.writeEndElement();

			// A linebreak follows every heading, because DRML marks headings only as strong text.
			out.writeEmptyElement(DrmlConstants.DrmlElement.LINEBREAK.toString());

		}
	}

	/* More custom code - this one handles paragraphs. A paragraph of the form <p> gets inserted
	 * into an output stream as a Paragraph (<paragraph> ) and a paragraph with an attribute of
	 * the form <p src="someURL"> gets inserted as a Hyperlink ( <a href="someURL"> ) and pushed
	 * into the output stream
	 */
	private class ParagraphConverter implements ElementProcessor
	{
		public void transformElement(XMLStreamReader in, XMLStreamWriter out) throws XMLStreamException
		{
			String embeddedParagraphSrc = null;

			// Attributes are matched by local name alone, so a src attribute in any namespace
			// counts.
			for(int i=0; i < in.getAttributeCount(); i++)
			{
				if (in.getAttributeLocalName(i).equals(XhtmlConstants.XhtmlAttribute.SRC.toString()))
				{
					embeddedParagraphSrc = in.getAttributeValue(i);
					break;
				}
			}

			if (null != embeddedParagraphSrc)
			{
				// Start a hyperlink, since the paragraph that we found has an associated url
				out.writeStartElement(DrmlConstants.DrmlElement.HYPERLINK.toString());

				// Write hyperlink information - note the use of "src" is deliberate (because we found it!)
				out.writeAttribute(DrmlConstants.DrmlAttribute.HREF.toString(), embeddedParagraphSrc);
			}
			else
			{
				// Start a paragraph, since we couldn't find an associated url
				out.writeStartElement(DrmlConstants.DrmlElement.PARAGRAPH.toString());
			}

			transformInternal(in, out);
			out.writeEndElement();
		}
	}

	/**
	 * A table is replaced by the emphasised text "Table Omitted"; its content is skipped to the
	 * closing table tag.
	 */
	private static class TableConverter implements ElementProcessor
	{
		public void transformElement(XMLStreamReader in, XMLStreamWriter out) throws XMLStreamException {
			out.writeStartElement(DrmlConstants.DrmlElement.PARAGRAPH.toString());
			out.writeStartElement(DrmlConstants.DrmlElement.EMPHASIS.toString());
			out.writeCharacters("Table Omitted");

			out.writeEndElement();

			out.writeEndElement();
			skipToCloseOfElement(in, XhtmlConstants.XhtmlElement.TABLE.toString());
		}
	}

	/*
	 * Custom code that handles the <a> tag. Typically used to actually place
	 * a link within a document - when the link is marked as a title, a second
	 * link with the most recent link text is placed after it
	 */
	private class AToHyperlinkConverter implements ElementProcessor
	{
		public void transformElement(XMLStreamReader in, XMLStreamWriter out) throws XMLStreamException
		{
			// Search for the title string
			String isTitleString = in.getAttributeValue(null, XhtmlConstants.XhtmlAttribute.TITLE.toString());
			boolean isTitle = false;

			if (isTitleString != null)
			{
				// Is this the title of the change bar
				if (isTitleString.equals("true")) {
					// Only the exact lowercase string "true" marks a title link.
					isTitle = true;
				}
			}

			String hyperlinkRef = in.getAttributeValue(null, XhtmlConstants.XhtmlAttribute.HREF.toString());

			// First create a hyperlink
			out.writeStartElement(DrmlConstants.DrmlElement.HYPERLINK.toString());

			// Write hyperlink information
			if (null != hyperlinkRef)
			{
				out.writeAttribute(DrmlConstants.DrmlAttribute.HREF.toString(), hyperlinkRef);
			}

			transformInternal(in, out);

			// Close the link we have embedded
			out.writeEndElement();

			if (isTitle && null != hyperlinkRef)
			{
				// Embed another link, without the query part, showing the most recent link text
				BasicCommandContext result = (BasicCommandContext)getContext().get(CommandContextMap.CommandKey.DOCUMENT_BASIC);
				String recentUrl = hyperlinkRef;

				// The query is stripped only when "?" is past the first character; for example
				// "doc?v=2" becomes "doc", while "?v=2" stays as it is.
				int queryLocation = hyperlinkRef.indexOf("?");

				if (queryLocation > 0)
				{
					recentUrl = hyperlinkRef.substring(0, queryLocation);
				}

				out.writeCharacters("-");
				out.writeStartElement(DrmlConstants.DrmlElement.HYPERLINK.toString());
				out.writeAttribute(DrmlConstants.DrmlAttribute.HREF.toString(),  recentUrl);
				out.writeCharacters(String.format(MOST_RECENT_LINK_FORMAT, result.getRecentLinkString()));
				out.writeEndElement();
				out.writeEmptyElement(DrmlConstants.DrmlElement.LINEBREAK.toString());
			}
		}
	}

	/*
	 * Converts a "li" (List Entry) tag into the equivalent DRML tag. LI's can be
	 * nested inside of a list and arrive as part of an "ol" or "ul" tag.
	 */
	private class ListItemToTextConverter implements ElementProcessor
	{
		public void transformElement(XMLStreamReader in, XMLStreamWriter out) throws XMLStreamException
		{
			// Inside an unordered list each item is wrapped in its own unorderedlist element;
			// items of an ordered list are written with no list markup.
			if ((listStack.size() > 0) && (listStack.peek().equals(DrmlConstants.DrmlElement.UNORDEREDLIST.toString())))
			{
				out.writeStartElement(DrmlConstants.DrmlElement.UNORDEREDLIST.toString());
				out.writeStartElement(DrmlConstants.DrmlElement.LISTENTRY.toString());
			}

			transformInternal(in, out);

			// Close the tags if we're in an unordered list
			if ((listStack.size() > 0) && (listStack.peek().equals(DrmlConstants.DrmlElement.UNORDEREDLIST.toString())))
			{
				// Close the list entry tag
				out.writeEndElement();

				// Close the "ul" tag
				out.writeEndElement();
			}
		}
	}

	/*
	 * Converts the ol list tag. Items of an ordered list are written as plain
	 * text; every nested ordered list is placed in a blockquote so that it
	 * appears indented.
	 */
	private class OrderedListToTextConverter implements ElementProcessor
	{
		public void transformElement(XMLStreamReader in, XMLStreamWriter out) throws XMLStreamException
		{
			// This pushes the XHTML "ol" name, unlike the unordered converter, which pushes the
			// DRML name; list items compare only with the DRML unordered name, so this entry just
			// means not unordered.
			listStack.push(XhtmlConstants.XhtmlElement.OL.toString());

			if (orderedCount > 0)
			{
				out.writeStartElement(DrmlConstants.DrmlElement.BLOCKQUOTE.toString());
			}

			// The increment comes after the blockquote check, so the outermost list, at depth 0,
			// is not indented.
			orderedCount = orderedCount + 1;

			transformInternal(in, out);

			orderedCount = orderedCount - 1;

			// After the decrement, a value still above zero means the list was nested, which is
			// exactly when a blockquote was opened.
			if (orderedCount > 0)
			{
				// If the count was previously greater than zero, we have actually opened a blockquote
				out.writeEndElement();
			}

			// The pop must match the push, or list items after this list would read the wrong
			// enclosing list type.
			listStack.pop();
		}
	}

	/*
	 * Converts the unordered list tag, and specifies a blockquote for any
	 * potential nested unordered list
	 */
	private class UnorderedListToTextConverter implements ElementProcessor
	{
		public void transformElement(XMLStreamReader in, XMLStreamWriter out) throws XMLStreamException
		{
			listStack.push(DrmlConstants.DrmlElement.UNORDEREDLIST.toString());

			if (unorderedCount > 0)
			{
				// We're nested - put it in a blockquote so it's slightly indented
				out.writeStartElement(DrmlConstants.DrmlElement.BLOCKQUOTE.toString());
			}

			// Increase our depth
			unorderedCount = unorderedCount+1;

			transformInternal(in, out);

			// Decrease our depth after parsing the inner contents
			unorderedCount = unorderedCount-1;

			if (unorderedCount > 0)
			{
				// If the count was previously greater than zero, we have actually opened a blockquote
				out.writeEndElement();
			}

			listStack.pop();
		}
	}
}
