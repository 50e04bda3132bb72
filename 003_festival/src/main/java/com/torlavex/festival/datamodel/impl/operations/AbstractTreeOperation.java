package com.torlavex.festival.datamodel.impl.operations;

import com.torlavex.festival.datamodel.api.Document;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.ViewContentElement;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for operations which affect an object and its descendants
 * in an existing tree. It extends Operation with parent-related information.
 */

public abstract class AbstractTreeOperation extends Operation {

    /**
     * Index of the REMOVE_CHILD_AUX reference in the reference list, or 0 when there is no old
     * parent; 0 is the primary reference, so it can never be a parent index.
     */
    private final int fromRefIndex;
    /**
     * Index of the ADD_CHILD_AUX reference, or 0 when there is no new parent; with both parents
     * present it is 2, with only a new parent it is 1.
     */
    private final int toRefIndex;

    private final int childSequence;
    /**
     * These lists are returned directly by the getters, so callers that add to them change this
     * operation's state.
     */
    private final List<ViewContentElement> targetViewElements = new ArrayList<ViewContentElement>(); 
    private final List<ViewContentElement> sourceViewElements = new ArrayList<ViewContentElement>();
    private final Guid viewGuid;
    private Document.ViewFragment targetViewFragment;
    private Document.ViewFragment sourceViewFragment;

    /**
     * Creates a new AbstractTreeOperation for the specified type and object.
     * 
     * @param fromParent if null, obj is at the toplevel
     * @param toParent if null, no new parent assigned (delete operations)
     * @param toChildPosition 0-based position under the new parent, negative for end
     */
    protected AbstractTreeOperation (Operation.OperationType type,
                                     HierarchyObject obj,
                                     HierarchyObject fromParent,
                                     HierarchyObject toParent,
                                     int toChildPosition, Guid viewGuid) {
        super(type,obj);
        // Reference 0 is the primary object added by the superclass constructor, so auxiliary
        // references start at 1.
        int refIndex = 1;  // index for remaining reference operations
        if (fromParent != null) {
            super.add(new Reference(OperationType.REMOVE_CHILD_AUX,fromParent));
            fromRefIndex = refIndex++;
        }
        else {
            fromRefIndex = 0;
        }
        if (toParent != null) {
            super.add(new Reference(OperationType.ADD_CHILD_AUX,toParent));
            toRefIndex = refIndex++;
        }
        else {
            toRefIndex = 0;
        }
        // A negative position maps to Integer.MAX_VALUE, meaning "append at end"; otherwise
        // 0-based becomes 1-based, e.g. position 2 gives sequence 3.
        this.childSequence= (toChildPosition < 0) ? Integer.MAX_VALUE : toChildPosition + 1;  // adjust to be one-based
        this.viewGuid = viewGuid;
    }
    
    /** Child location as a one-based index for the target parent. */
    public int getChildSequence () {
        return childSequence;
    }

    /** @return originating parent before removing it in the process of re-parenting, null if removing from the root set */
    public HierarchyObject getFromParent () {
        // Reading references freezes the list, so no further references can be added after this
        // call.
        return (fromRefIndex > 0) ? getReferences().get(fromRefIndex).getModifiedObjectInstance() : null;
    }

    /** @return parent after adding it in the process of re-parenting, null root set */
    public HierarchyObject getToParent () {
        return (toRefIndex > 0) ? getReferences().get(toRefIndex).getModifiedObjectInstance() : null;
    }

    public void addTargetViewElement (ViewContentElement viewContentElement) {
        targetViewElements.add (viewContentElement);
    }

    public void addSourceViewElement (ViewContentElement viewContentElement) {
        sourceViewElements.add (viewContentElement);
    }

    public List<ViewContentElement> getTargetViewElements () {
        return targetViewElements;
    }

    public List<ViewContentElement> getSourceViewElements () {
        return sourceViewElements;
    }

    public void setSourceViewFragment (Document.ViewFragment sourceViewFragment) {
        this.sourceViewFragment = sourceViewFragment;
    }

    public Document.ViewFragment getSourceViewFragment () {
        return sourceViewFragment;
    }

    public void setTargetViewFragment (Document.ViewFragment targetViewFragment) {
        this.targetViewFragment = targetViewFragment;
    }

    public Document.ViewFragment getTargetViewFragment () {
        return targetViewFragment;
    }
    
    public Guid getViewGuid () {
        return viewGuid;
    }
    
}
