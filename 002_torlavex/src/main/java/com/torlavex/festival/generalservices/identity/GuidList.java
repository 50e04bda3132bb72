package com.torlavex.festival.generalservices.identity;

import com.torlavex.festival.generalservices.exception.InternalException;

import java.util.AbstractList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * An ordered List of Guids, each of which is keyed by its object id, so that
 * an object id occurs at most once in the list.
 * <p>
 * 
 * Internally implemented as a HashMap from object ids to the nodes of a
 * doubly-linked list of Guid objects.
 * <p>
 * 
 * Adding a Guid whose object id is already present replaces the existing entry
 * only if the new Guid is versioned and either the existing one is not versioned
 * or the new one is later.
 */
public class GuidList extends AbstractList<Guid> implements Collection<Guid> {

    // maps object ids to the nodes of the doubly-linked list (each of which
    // contains a single Guid entry)
    private final Map< String, Node> hash;
    /**
     * head and tail are both null exactly when size is 0; the map and the chain always hold the
     * same nodes.
     */
    private Node head = null;
    private Node tail = null;
    
    /* the number of elements in the GuidList (kept so we don't have to ask the map) */
    private int size = 0;
    
    
    /**
     * Shared instance; the immutable subclass rejects add and remove, but clear is not overridden.
     */
    public static final GuidList EMPTY_LIST = new ImmutableGuidList();
    
    
    /** Constructor for GuidList.  Creates a new, empty GuidList. 
     */
    public GuidList() {
        
        hash = new HashMap<String, Node>();
    }
    
    
    /**
     * Constructs a GuidList containing the given guids in order.
     * @param kids the guids to add
     */
    public GuidList(Guid... kids) {
    
        hash = new HashMap<String, Node>(kids.length);
        for( int i = 0; i < kids.length; ++i ) {
            // Uses the indexed add, so a repeated object id throws IllegalArgumentException
            // instead of keeping the later version.
            add(i, kids[i]);
        }
    }

    public GuidList(int initialCapacity) {
    
        hash = new HashMap<String, Node>(initialCapacity);
    }

    
    /** add Guid when it is not already in the GuidList, otherwise replace the existing
     * entry if the new Guid is a later version
     * @param guid a guid of some entity
     */
    public boolean add(Guid guid) {
        
        if (guid == null){
            throw new NullPointerException();
        }
        
        String key = guid.getObjectId();
        Node existingNode = hash.get(key);
        if (existingNode == null){
            // A new object id is appended at the end; replacing an existing entry keeps its
            // position.
            addInternal(guid, size);
            return true;
        }
        
        // versioning in effect from now on:
        
        if (! guid.isVersioned()) {
            // An unversioned guid never replaces an entry with the same object id, even an
            // unversioned one.
            return false;
        }
        
        Guid existingGuid = existingNode.guid;
        if (! existingGuid.isVersioned()) {
            // Swaps only the guid in the node, so position, map entry and size stay the same.
            existingNode.guid = guid;
            return true;
        }
    
        if (guid.isLaterThan(existingGuid)) {
            existingNode.guid = guid;
            return true;
        }
        
        return false;
    }
    
    /** add the Guid to this GuidList at the index provided.  NOTE: We are only 
     * keying off of the element id, so if the element is already present
     * an IllegalArgumentException is thrown.
     * @param index the index in the GuidList that the Guid should be added at.
     * @param guid the guid to add.
     */
    public void add(int index, Guid guid){

        String key;
        
        if( index < 0 || index > size){
            throw new IndexOutOfBoundsException("Index: " + index + " Size: " + size);
        }
        
        if (guid == null){
            throw new NullPointerException();
        }

        key = guid.getObjectId();
        // Unlike add(Guid), a duplicate object id is an error here, since no version merge happens
        // at a given index.
        if (hash.containsKey(key)){
            throw new IllegalArgumentException("Object already in collection: "+key);
        }

        addInternal(guid,index);
    }

    private void addInternal(Guid guid, int index){

        Node addNode = new Node(guid);
    
        if( size == 0 ) {
            head = addNode; 
            tail = addNode;
        }
        else if( index == 0 ) {
            addNode.next = head;
            addNode.previous = null;
            head.previous = addNode;
            head = addNode;
        }
        else if( index == size ) {
            addNode.next = null;
            addNode.previous = tail;
            tail.next = addNode;
            tail = addNode;
        }
        else if( index < size/2 ) {
            Node insertAfter = head;
            // Walks index-1 steps from head to reach the node that will precede the new one; for
            // index 3 that is head.next.next.
            for( index--; index > 0; index-- ) insertAfter = insertAfter.next;
            
            Node insertBefore = insertAfter.next;
        
            addNode.next = insertBefore;
            addNode.previous = insertAfter;
        
            insertBefore.previous = addNode;
            insertAfter.next = addNode;
        }
        else {
            Node insertBefore = tail;
            // Steps back from tail to the node currently at index; for size 10 and index 7, count
            // is 2.
            int count = size - index - 1;
            while(count-- > 0) insertBefore = insertBefore.previous;
         
            Node insertAfter = insertBefore.previous;
        
            addNode.next = insertBefore;
            addNode.previous = insertAfter;
        
            insertBefore.previous = addNode;
            insertAfter.next = addNode;
        }
        
        hash.put(guid.getObjectId(), addNode);
        ++size;
    }

    /**
     * Adds the collection of Guids to this list
     * 
     * @param guids a collection of Guids to be added
     * @return whether or not any of the elements were changed by operation
     */
    public boolean addAll(Collection< ? extends Guid> guids){
 
        boolean ret = false;
        for( final Guid entry : guids) {
            // Keeps going after a false so every element is tried; the result is true if any add
            // changed the list.
            ret |= add(entry);
        }
        return ret;
    }
    
    
    
    /**
     * Removes all elements in the internal representation GuidList and gives the elements to the
     * Java garbage collector
     */
    public void clear(){
    
        head = null;
        tail = null;
        hash.clear();
        size = 0;
    }

    
    /**
     * Queries whether this list contains the given guid at least once
     * 
     * @param guid the guid to check if its present in the list
     * @return @c true iff guid is present in the list
     */    
    public boolean contains(final Object guid) {
        if (!(guid instanceof Guid)) {
            return false;
        }

        // Membership is by object id only, so a different version of the same entity counts as
        // present.
        return hash.containsKey(((Guid)guid).getObjectId());
    }


    /**
     * Queries whether this list contains all of the guids in the supplied Collection
     * @param coll - a collection whose contents are checked to see if they present in the list
     * @return @c true iff the contents of coll are present in the list
     */
    public boolean containsAll(Collection<?> coll){

        for (final Object obj : coll) {
            if( !  contains(obj) ) return false;
        }

        return true;
    }

    
    public Iterator< Guid> iterator() {
        
        return new Iterator< Guid>() { 
          
            Node lastReturned = null;
            boolean canRemove = false;
            
            public boolean hasNext() {
                if( lastReturned == null ) return size != 0;
                  else return lastReturned.next != null;
            }
            
            public Guid next() {
                Node retNode;
                if( lastReturned == null ) retNode = head;
                  else retNode = lastReturned.next;
             
                if( retNode == null ) throw new NoSuchElementException();
               
                lastReturned = retNode;
                canRemove = true;
                    
                return lastReturned.guid;
            }
            
            
            public void remove() {
                 if( ! canRemove || lastReturned == null ) throw new IllegalStateException();
                
                 // Removal is by object id, so this drops the node just returned. Stepping
                 // lastReturned back to previous lets next() continue with the following node; if
                 // previous is null, next() restarts at the new head.
                 GuidList.this.remove(lastReturned.guid);
                 lastReturned = lastReturned.previous;
                 canRemove = false;
            }
        };
    }

          
    /** Remove method for GuidList class. */
    public boolean remove(Object obj){
        
        // A non-Guid argument causes ClassCastException instead of returning false as in contains.
        Guid guid = (Guid) obj;
        String key = guid.getObjectId();
        
        // The map entry goes first, and a miss returns false without touching the chain.
        Node entry = hash.remove(key);
        if( entry == null ) return false;
            
        if( size == 1 ) {
            head = null;
            tail = null;
        }
        else if( entry == head ) {
            head = entry.next;
            head.previous = null;
        }
        else if( entry == tail ) {
            tail = entry.previous;
            tail.next = null;
        }
        else {
            Node previousNode = entry.previous;
            Node nextNode = entry.next;
    
            previousNode.next = nextNode;
            nextNode.previous = previousNode;
        }
    
        --size;
        return true;
    }
    
    
    /** Remove method in AbstractList interface. */
    public Guid remove(int index){
    
        Guid entry = get(index);
        remove(entry);
    
        return entry;
    }

    
    /** Get the size of the GuidList. */
    public int size(){
       
        return this.size;
    }

    /** Gets the element of the GuidList located at the specified index. 
     * @param index the index of the element to retrieve
     */
    public Guid get(int index){

        Node retNode;

        if( index < 0 || index >= size ) throw new IndexOutOfBoundsException("Index: " + index + " Size: " + size);

        // Walks from whichever end is nearer, so a lookup costs at most about size/2 steps.
        if( index < size/2 ) {
            retNode = head;
            for( ; index > 0; index-- ) retNode = retNode.next;
        }
        else {
            retNode = tail;
            int count = size - index - 1;
            while(count-- > 0) retNode = retNode.previous;
        }
            
        return retNode.guid;
    }
    
    
    /** A node of the doubly-linked list. */

    private static class Node{  
        
        Node next;
        Node previous;
        Guid guid;
    
        Node(final Guid guid) {
            this.guid = guid;
        }
    }
    
    
    /**
     * Blocks adding and removing, but clear() and remove through the iterator still work.
     */
    static class ImmutableGuidList extends GuidList {
       
        @Override
        public boolean add(final Guid guid) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, 
                "Cannot add to immutable GuidList");
        }
       
        @Override
        public void add(final int index, final Guid guid) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, 
                "Cannot add to immutable GuidList");
        }
    
       
        @Override
        public boolean addAll(final Collection< ? extends Guid> guids) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, 
                "Cannot add to immutable GuidList");
        }
    
       
        @Override
        public Guid remove(final int index) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, 
                "Cannot add to immutable GuidList");
        }
    
       
        @Override
        public boolean remove(final Object obj) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, 
                "Cannot add to immutable GuidList");
        }
    }
}
