package com.torlavex.festival.adapter.ers.rest.model.dxl;

import com.torlavex.festival.generalservices.drml.codec.XhtmlConstants;
import com.torlavex.festival.rest.command.TableCommand;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class TableCommandImpl extends BaseCommand implements TableCommand {

	private int rowCount = 0;
	private int colCount = 0;

	/**
	 * Counts the table rows and the largest number of cells in a row
	 */
	public void setContent(String createAfterId, Document xhtmlContent) {
		// Counting adds to the existing totals, so calling this twice doubles rowCount.
		NodeList tables = xhtmlContent.getElementsByTagName(XhtmlConstants.XhtmlElement.TABLE.toString());

		// First node of the node list is presumed to be the table of interest
		NodeList children = tables.item(0).getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			String elemName = children.item(i).getLocalName();
			if (null != elemName && !elemName.equals(XhtmlConstants.XhtmlElement.COL.toString())) {
				if (elemName.equals(XhtmlConstants.XhtmlElement.TR.toString())) {
					rowCount++;
					NodeList cols = children.item(i).getChildNodes();
					int minorColCount = 0;
					// Only td cells are counted, not th. For example, rows with 2, 3 and 1 td give
					// colCount 3.
					for (int j = 0; j < cols.getLength(); j++) {
						String elemChildName = cols.item(j).getLocalName();
						if (null != elemChildName
								&& elemChildName.equals(XhtmlConstants.XhtmlElement.TD.toString())) {
							minorColCount++;
						}
					}
					colCount = Math.max(colCount, minorColCount);
				}
			}
		}
	}
}
