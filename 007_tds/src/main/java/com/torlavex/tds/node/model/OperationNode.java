/*
 * Holds a tree node that keeps an ordered list of child operation nodes plus three filter options:
 * an enabled flag, a search filter and a maximum object count. add and remove pass the shared
 * static Adder or Remover visitor to the child's accept method. That visitor casts the target back
 * to OperationNode and calls addOperationNode or removeOperationNode. Those methods update the
 * list, set the parent link on add, attach the null delta listener on remove, and fire the
 * matching event.
 */
package com.torlavex.tds.node.model;

import java.util.ArrayList;
import java.util.List;

public class OperationNode extends Node
{
	private List<Object> operationNodes;
	
	boolean _foEnabled = false;
	String  _foSearchFilter = null;
	int _foMaxObjectCount = 0;
	
	/**
	 * One stateless visitor of each kind is built once in the static block and shared by every
	 * node.
	 */
	private static IModelVisitor adder;
	private static IModelVisitor remover;
	
	static
	{
		adder = new Adder();
		remover = new Remover();
	}
	
	public OperationNode()
	{
		operationNodes = new ArrayList<Object>();
	}
	
	public OperationNode (String xNodeName)
	{
		this();
		nodeName = xNodeName;
	}
	
	/**
	 * The search filter is kept only when filtering is enabled; with foEnabled false it is stored
	 * as null whatever value is passed in.
	 */
	public OperationNode (String xNodeName, boolean foEnabled, int foMaxObjectCount, String foSearchFilter)
	{
		this();
		
		nodeName = xNodeName;
		_foEnabled = foEnabled;
		_foMaxObjectCount = foMaxObjectCount;
		
		if (_foEnabled)
			_foSearchFilter = foSearchFilter;
		else
			_foSearchFilter = null;
	}
	
	public void add (Node xNode)
	{
		xNode.accept(adder, this);
	}
	
	public void remove (Node xNode)
	{
		xNode.accept(remover, this);
	}
	
	public void addOperationNode (OperationNode xOperationNode)
	{
		operationNodes.add(xOperationNode);
		
		xOperationNode.parent = this;
		
		fireAdd(xOperationNode);
	}
	
	public void removeOperationNode(OperationNode xOperationNode)
	{
		operationNodes.remove(xOperationNode);
		xOperationNode.addListener(NullDeltaListener.getNullDeltaListener());
		
		fireRemove(xOperationNode);
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it bypass the parent link and the
	 * add and remove events.
	 */
	public List<Object> getNodes()
	{
		return operationNodes;
	}
	
	public int size()
	{
		return operationNodes.size();
	}
	
	public void accept (IModelVisitor xVisitor, Object xTargetObject)
	{
		xVisitor.visitOperationNode(this, xTargetObject);
	}
	
	public void setFOEnabled(boolean xFOEnabled)
	{
		_foEnabled = xFOEnabled;
	}
	
	public boolean getFOEnabled()
	{
		return _foEnabled;
	}
	
	public void setFOSearchFilter(String xFOSearchFilter)
	{
		_foSearchFilter = xFOSearchFilter;
	}
	
	public String getFOSearchFilter(String xFOSearchFilter)
	{
		return _foSearchFilter;
	}	
	
	public int getFOMaxObjectCount()
	{
		return _foMaxObjectCount;
	}
	
	public void setFOMaxObjectCount(int xFOMaxObjectCount)
	{
		_foMaxObjectCount = xFOMaxObjectCount;
	}
	
	/**
	 * The target object must be an OperationNode, or the cast throws ClassCastException before
	 * anything is added or removed.
	 */
	public static class Adder implements IModelVisitor
	{
		public void visitOperationNode (OperationNode xSelf, Object xTargetObject)
		{
			OperationNode targetNode = (OperationNode)xTargetObject;
			targetNode.addOperationNode(xSelf);
		}
	}
	
	public static class Remover implements IModelVisitor
	{
		public void visitOperationNode (OperationNode xSelf, Object xTargetObject)
		{
			OperationNode targetNode = (OperationNode)xTargetObject;
			targetNode.removeOperationNode(xSelf);
			xSelf.addListener(NullDeltaListener.getNullDeltaListener());
		}
	}
}
