/*
 * Wraps a list of view content elements. It starts with an empty list, setHeadingInfo swaps in the
 * caller's own list, and getObjectViewInfo returns whichever list is currently held.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.ViewContentElement;

import java.util.ArrayList;
import java.util.List;

public class ViewHeadingContent {
	
	private List<ViewContentElement> headingViewInfo;
	
	public ViewHeadingContent() {
		headingViewInfo = new ArrayList<ViewContentElement>();
	}
	
	public void setHeadingInfo(List<ViewContentElement> headingInfo) {
		headingViewInfo = headingInfo;
	}
	
	public List<ViewContentElement> getObjectViewInfo() {
		return headingViewInfo;
	}
}
