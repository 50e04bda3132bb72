package com.torlavex.festival.datamodel.impl.operations;

import com.torlavex.concurrency.ImmutableByConvention;
import com.torlavex.festival.datamodel.api.Document;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.ViewContentElement;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.RelativePlacement;

import java.util.ArrayList;
import java.util.List;

import net.jcip.annotations.ThreadSafe;

/**
 * An operation that represents the creation of a single object as a child of a parent. This
 * create object operation uses relative placement, where the created object is located
 * relative to an existing sibling object.
 */
@ThreadSafe
@ImmutableByConvention

public class CreateObjectOperationRelativePlacement extends CreateObjectOperation {

    private final RelativePlacement relativePlacement;
    /**
     * This list is mutable and exposed by its getter, so the class is immutable only by
     * convention.
     */
    private final List<ViewContentElement> targetViewElements = new ArrayList<ViewContentElement>(); 
    private final Guid viewGuid;
    /**
     * Not final; it is set after construction through the setter.
     */
    private Document.ViewFragment targetViewFragment;

    /**
     * Creates a new CreateObjectOperationRelativePlacement for the given parent object and
     * child object.  Note we need the child object so later operations can
     * identify it (e.g. attribute modifications), although it is not yet 
     * populated at the time the create operation is generated.
     */
    public CreateObjectOperationRelativePlacement (HierarchyObject parent,
                                                   HierarchyObject newObject,
                                                   Kind childKind, final Guid viewGuid, 
                                                   RelativePlacement relativePlacement) {
        super(parent, newObject,childKind);

        this.relativePlacement = relativePlacement;
        this.viewGuid = viewGuid;
    }

    public RelativePlacement getRelativePlacement () {
        return relativePlacement;
    }

    public void addTargetViewElement (ViewContentElement viewContentElement) {
        targetViewElements.add (viewContentElement);
    }

    public List<ViewContentElement> getTargetViewElements () {
        return targetViewElements;
    }

    public Guid getViewGuid () {
        return viewGuid;
    }

    public void setTargetViewFragment (Document.ViewFragment targetViewFragment) {
        this.targetViewFragment = targetViewFragment;
    }

    public Document.ViewFragment getTargetViewFragment () {
        return targetViewFragment;
    }

}
