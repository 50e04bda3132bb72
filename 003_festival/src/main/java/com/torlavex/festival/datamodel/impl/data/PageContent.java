package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.ViewContentElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : Class to hold the content of a page
 * 
 * 
 */
public class PageContent
{
	/**
	 * List of Objects
	 */
	private List<HierarchyObject> childNodes;
	/**
	 * List of Elements
	 */
	private List<ViewContentElement> objectViewInfo = new ArrayList<ViewContentElement>();
	/**
	 * Start Index of the page
	 */
	private int startIndex;
	/**
	 * Target Index of the page
	 */
	private int targetIndex;

	/**
	 * Constructor : Description :- resets both the start index and the target index to 0, and sets the Node List to Null
	 * 
	 */
	public PageContent()
	{
		// Child nodes stay null until set, while the view info starts as an empty list, so callers
		// must handle a null node list.
		childNodes = null;
		startIndex = 0;
		targetIndex = 0;
	}

	/**
	 * Sets the ViewInfo for the Page
	 * 
	 * @param viewInfo
	 */
	public void setObjectViewInfo(List<ViewContentElement> viewInfo)
	{
		// Stores the given list itself, so later changes to that list show up here; null is
		// accepted.
		objectViewInfo = viewInfo;
	}

	/**
	 * Resets the list of Child Nodes
	 * 
	 * @param hoList
	 */
	public void setChildNodes(List<HierarchyObject> hoList)
	{
		childNodes = hoList;
	}

	/**
	 * Sets the Start Index of the page
	 * 
	 * @param index
	 */
	public void setStartIndex(int index)
	{
		startIndex = index;
	}

	/**
	 * Sets the Target Index of the page
	 * 
	 * @param index
	 */
	public void setTargetIndex(int index)
	{
		targetIndex = index;
	}

	/**
	 * Method to get the View Info of the page
	 * 
	 * @return Returns the objectViewInfo.
	 */
	public List<ViewContentElement> getObjectViewInfo()
	{
		return objectViewInfo;
	}

	/**
	 * Get the Child Nodes for the page
	 * 
	 * @return Returns the childNodes.
	 */
	public List<HierarchyObject> getChildNodes()
	{
		return childNodes;
	}

	/**
	 * Get the Start Index of the page
	 * 
	 * @return Returns the startIndex.
	 */
	public int getStartIndex()
	{
		return startIndex;
	}

	/**
	 * Get the Target Index of the page
	 * 
	 * @return Returns the targetIndex.
	 */
	public int getTargetIndex()
	{
		return targetIndex;
	}

}
