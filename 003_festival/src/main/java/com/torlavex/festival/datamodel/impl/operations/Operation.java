package com.torlavex.festival.datamodel.impl.operations;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.generalservices.exception.InternalException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class for all operations and common reference type. Every operation contains one
 * or more references to objects affected by the operation. A reference contains the 
 * reference type and the live modified object. The first reference is the primary one.
 * The list of references becomes unmodifiable once it has been read.
 */

public abstract class Operation {

    /**
     * Not final; the no-argument constructor leaves it unset until add() stores the first
     * reference.
     */
    private OperationType type;
    private List<Reference> references;
    /**
     * Once set by getReferences, add() throws, because callers may already hold the frozen list.
     */
    private boolean refsImmutable = false;
    private List<Operation> rollupOperations = null;
    private final List<Exception> executionExceptions = new ArrayList<Exception>();
    

    protected Operation (OperationType type,HierarchyObject instance) {
        super();
        this.references = new ArrayList<Reference>(1);
        // The primary reference must be at index 0; getPrimaryObject and the auxiliary indexes in
        // subclasses depend on it.
        this.references.add(new Reference(type,instance));   // 0 is the primary reference
        this.type = type;
    }

    /*
     * the type is taken from the first reference added
     */
    protected Operation () {
        this.references = new ArrayList<Reference>(1);
    }

    protected void add (Reference reference) {
        if (refsImmutable) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                                        new Object[]{"attempt to add new references after reading references"});
        }
        references.add(reference);
        // Only the first reference sets the type; later auxiliary references leave it unchanged.
        if (references.size() == 1) {
            type = reference.getModificationType();
        }
    }
  
    /**
     * Adds an execution exception for the operation.
     */
    public void addExecutionException (final Exception exception) {
        executionExceptions.add(exception);
    }
    
    /* Accessors */

    /** @return operation type, first reference non-null */
    public OperationType getType () {
        // Guards against reading the type before the no-argument constructor has received its
        // first reference.
        if (references.size() < 1) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                                        new Object[]{"attempt to read type before first reference set"});
        }
        return type;
    }

    /**
     * @return the primary object on which the operation is executed. Any other
     * references in the operation are to secondary objects.
     */
    public HierarchyObject getPrimaryObject () {
        if (references.size() < 1) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
                                        new Object[]{"attempt to read primary reference before first reference set"});
        }
        return references.get(0).getModifiedObjectInstance();
    }
    
    /** @return list of references */
    public List<Reference> getReferences () {
        // The list is wrapped once and the flag is set, so repeated calls return the same
        // unmodifiable list.
        if (!refsImmutable) {
            references = Collections.unmodifiableList(references);
            refsImmutable = true;
        }
        return references;  // return unmodifiable list
    }

    /**
     * Adds a rollup operation to the current list of rollup operations (if any).
     */
    public void addRollupOperation (final Operation rollupOperation) {
        if (null == rollupOperations) {
            rollupOperations = new ArrayList<Operation>();
        }
        rollupOperations.add(rollupOperation);
    }

    /**
     * @return list of operations which have been combined with this operation
     */
    public List<Operation> getRollupOperations () {
        if (null == rollupOperations) {
            // Returns a shared, unmodifiable empty list, so the backing list is created only when
            // the first rollup is added.
            return Collections.emptyList();
        }
        else {
            // The live list is returned, so callers see rollups that are added later.
            return rollupOperations;
        }
    }
    
    protected List<Exception> getExecutionExceptions () {
        return executionExceptions;
    }
    
    /* Operation-related types */

    public static class Reference {
        private OperationType modificationType;
        private HierarchyObject modifiedObjectInstance;
        
        public Reference (OperationType modType,HierarchyObject instance) {
            super();
            this.modificationType = modType;
            this.modifiedObjectInstance = instance;
        }

        public OperationType getModificationType () {
            return modificationType;
        }
       
        public HierarchyObject getModifiedObjectInstance () {
            return modifiedObjectInstance;
        }

    }
    
    /**
     * Operation types. Types for non-primary references are included as auxiliary types.
     */
    public enum OperationType {

        /** Node has been created locally */
        CREATE(Scope.NODE_CREATE),
        /** Node's value has been modified */
        VALUE_CHANGE(Scope.NODE_MODIFY),
        /** Node's notification flag has been modified */
        NOTIFICATION_CHANGE(Scope.NODE_MODIFY),
        /** Node has been deleted */
        SOFT_DELETE(Scope.TREE),
        /** Node that was soft deleted has now been undeleted */
        UNDELETE(Scope.TREE),
        /** Topic has been copied */
        COPY(Scope.TREE),
        /** Topic tree has moved */
        MOVE(Scope.TREE),
        /** Node has been hard deleted */
        HARD_DELETE(Scope.TREE),

        /** Add child operation on aux parent operation (not a primary operation) */
        ADD_CHILD_AUX(Scope.AUXILIARY),
        /** Remove child operation on aux parent operation (not a primary operation) */
        REMOVE_CHILD_AUX(Scope.AUXILIARY),
        /** Link has been created */
        CREATE_LINK(Scope.LINK),
        /** Link has been deleted */
        DELETE_LINK(Scope.LINK),
        /** External link has been created */
        CREATE_EXTERNAL_LINK(Scope.NODE_MODIFY),
        /** External link has been deleted */
        DELETE_EXTERNAL_LINK(Scope.NODE_MODIFY),
        /** Add link source operation on link creation (not a primary operation) */
        ADD_LINK_SOURCE_AUX(Scope.AUXILIARY);

        /**
         * Used to size the per-type counter arrays indexed by ordinal, so reordering the constants
         * changes those indexes.
         */
        public static final int SIZE = OperationType.values().length;

        private final Scope scope;

        /**
         * Scope of an operation type.
         */
        public enum Scope {
            
            /** Create operation */
            NODE_CREATE,

            /** Modify operations affecting the state of a single node */
            NODE_MODIFY,

            /** Operations that affect a tree of nodes */
            TREE,

            /** Link modifications */
            LINK,
            
            /** Auxiliary operations kept as references in another operation */
            AUXILIARY}
        
        private OperationType (final Scope s) {
            scope = s;
        }
        
        /** @return scope of operation type */
        public Scope getScope () {
            return scope;
        }
        
        /** @return true if operation type falls under NODE_CREATE scope */
        public boolean isNodeCreate () {
            return scope == Scope.NODE_CREATE;
        }

        /** @return true if operation type falls under NODE_MODIFY scope */
        public boolean isNodeModify () {
            return scope == Scope.NODE_MODIFY;
        }

        /** @return true if operation type falls under TREE scope */
        public boolean isTreeScope () {
            return scope == Scope.TREE;
        }

        /** @return true if operation type falls under AUXILIARY scope */
        public boolean isAuxiliaryScope () {
            return scope == Scope.AUXILIARY;
        }
    }
}
