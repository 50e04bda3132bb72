/*
 * Visitor callback taking an operation node and a caller-supplied target object.
 */
package com.torlavex.tds.node.model;

public interface IModelVisitor
{
    public void visitOperationNode(OperationNode node, Object target);
}
