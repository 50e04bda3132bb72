package com.torlavex.festival.generalservices.identity;

import com.torlavex.festival.generalservices.util.ImmutableIterator;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.jcip.annotations.NotThreadSafe;

/**
 * An IdentifiableObjectSet is a Set of objects that can be created, combined,
 * and enumerated over.<p>
 * 
 * Every object must implement the Identifiable interface or else, it cannot be 
 * used within an IdentifiableObjectSet.  
 * 
 * Objects are keyed by the object id of their Guid.
 */
@NotThreadSafe
public class IdentifiableObjectSet<T extends Identifiable> extends
        AbstractCollection<T> implements Cloneable {
    
    // TODO: review use of AbstractCollection and see if I can remove methods
    // by walking down base classes

    private Map<String,T> objects = null;

    /**
     * Constructs a new IdentifiableObjectSet object.
     */    
    public IdentifiableObjectSet() {
        super();
    }
    /**
     * Constructs a new IdentifiableObjectSet from the contents of another 
     * IdentifiableObjectSet.
     * 
     * @param copy The objects to use for constructing this IdentifiableObjectSet.
     */    
    public IdentifiableObjectSet(IdentifiableObjectSet<T> copy) {
        this();
        this.set(copy);
    }
    /**
     * Set the whole contents of this IdentifiableObjectSet object to match the contents
     * of another IdentifiableObjectSet object.  This replaces any previous objects in 
     * this IdentifiableObjectSet object.
     * 
     * @param copy The objects to use to replace the contents of this object.
     */    
    public void set(IdentifiableObjectSet<T> copy) {
        // Copies the map's entries rather than sharing it, so later changes to copy do not affect
        // this set. This variant does not go through add, so an unmodifiable subclass can still
        // fill itself here.
        objects = new HashMap<String,T>();
        if ( copy.objects != null ) {
            objects.putAll(copy.objects);
        }
    }

    /**
     * Set the whole contents of this IdentifiableObjectSet object to match the contents
     * of another Collection object.  This replaces any previous objects in
     * this IdentifiableObjectSet object.
     * 
     * @param copy The objects to use to replace the contents of this object.
     */
    public void set(Collection<T> copy) {
        // Goes through add, so the first object with each object id is kept and later ones are
        // dropped.
        this.clear();
        if ( copy != null ) {
            this.addAll(copy);
        }
    }
    /**
     * Get a single object from the contents of this IdentifiableObjectSet object.
     * 
     * @return An object from the set, or null if the set is empty.
     */    
    public T singleObject() {
        T obj = null;
        Iterator<T> objectIterator = iterator();
        
        if ( objectIterator.hasNext() ) {
            obj = objectIterator.next();
        }
        return obj;
    }

    /**
     * Clone the IdentifiableObjectSet. The clone will not be a deep-copy unless the
     * objects within the IdentifiableObjectSet are themselves deep-copied when they
     * are cloned.
     * 
     * @return A copy of this IdentifiableObjectSet. 
     */    
    public IdentifiableObjectSet<T> clone() {
        IdentifiableObjectSet<T> result = null;
        try {
            // Object.clone copies the field, sharing the map; it is replaced next so the two sets
            // change independently.
            result = (IdentifiableObjectSet<T>) super.clone();
            // we have a shallow clone until we construct a new map here  
            result.objects = objects == null ? null : new HashMap<String,T>(objects);   

            // note that the value elements of the map remain un-cloned
            
        } catch ( CloneNotSupportedException cnse ) {
            // Cannot happen because the class implements Cloneable, but the method returns null if
            // it does.
            return null;
        }                      
        return result;
    }
    /**
     * Get the number of objects in this IdentifiableObjectSet object.
     * 
     * @return The number of objects in this IdentifiableObjectSet.
     */    
    public int size() {
        if ( objects == null ) {
            return 0;
        }
        return objects.size();
    }

    /**
     * Add all objects to this IdentifiableObjectSet object from a Collection
     * object.
     * 
     * @param objs A Collection object containing objects that should be imported
     *             into this object.
     * @return true is all objects of the Collection have been successfully 
     *         added to this IdentifiableObjectSet; false otherwise
     */    
    public boolean addAll(Collection< ? extends T> objs) {
        boolean added = true;
        for (final T obj : objs) {
            // add is evaluated first so every element is tried even after one fails; the result is
            // true only if all were added.
            added = add(obj) && added;
        }
        return added;
    }

    /**
     * Add an object to this IdentifiableObjectSet object.
     * 
     * @param obj The object that should be added to this object.
     * @return true if the object was successfully added to this IdentifiableObjectSet; 
     *         false otherwise.
     */    
    public boolean add(T obj) {
        if ( objects == null ) {
            objects = new HashMap<String,T>();
        }
        
        // An object whose object id is already present is not replaced; the existing one is kept.
        if(!contains(obj)) {
            objects.put(obj.getGuid().getObjectId(), obj);
            return true;
        }
        return false;
    }

    /**
     * This clears the objects list within the IdentifiableObjectSet.
     */    
    public void clear() {
        if ( objects == null || objects.size() == 0 ) {
            return;
        }
        objects.clear();
    }
    
    /**
     * This checks whether the specified object is in the IdentifiableObjectSet.
     *     
     * @param obj The object for which the list will be searched.
     * @return true is an object is found.  false if an object is not found.
     */    
    public boolean contains(T obj) {
        if ( objects == null ) {
            return false;
        }
        // Compares object ids only, so any version of the entity counts as contained.
        return objects.containsKey(obj.getGuid().getObjectId());
    }
    /**
     * Return true if the given guid is in this identifiable object set.
     * 
     * @param guid The guid for which to test membership (presence or absence)
     *              within this IdentifiableObjectSet
     * @return true iff the given guid is in this identifiable object set; return
     *         false if the given guid is not in the set.        
     */
    public boolean contains(Guid guid) {
        if ( objects == null ) {
            return false;
        }
        return objects.containsKey(guid.getObjectId());
    }
    /**
     * Find an object in this IdentifiableObjectSet based on the Guid of the 
     * object.
     * 
     * @param guid The Guid of the object that should be found.
     * @return The object found or null if the object is not found.
     */    
    public T find(Guid guid) {
        if ( objects == null ) {
            return null;
        }
        return objects.get(guid.getObjectId());
    }
    /**
     * Determine if this IdentifiableObjectSet is empty or not.
     * 
     * @return true if this IdentifiableObjectSet is empty; false otherwise.
     */    
    public boolean isEmpty() {
        if ( objects == null ) {
            return true;
        }
        return objects.isEmpty();
    }

    /**
     * Returns an iterator over the set members.<p>
     * 
     * This implementation will return an iterator that returns elements of the
     * IdentifiableObjectSet in an unspecified order.
     * Note that the returned iterator is "immutable" in the sense that
     * neither it, no any other method invoked on it may alter the contents of the set.
     * 
     * @return An iterator over the set members.
     */    
    public Iterator<T> iterator() {
        if ( objects == null ) {
            List<T> t = Collections.emptyList();
            return t.iterator();
        }
        // Values come out in hash order; the wrapper stops removal through the iterator.
        return new ImmutableIterator<T>(objects.values().iterator());
    }

    /**
     * Remove a guid from the IdentifiableObjectSet. 
     * 
     * @param guid The key for the object that should be removed.
     * @return true if the object was successfully removed; false otherwise
     */    
    public boolean remove(Guid guid) {
        if( objects == null ) {
            return false;
        }
        Object obj = objects.remove(guid.getObjectId());
        return ( obj != null );    
    }

    /**
     * Remove an object from the IdentifiableObjectSet. 
     * 
     * @param o The object that should be removed.
     * @return true if the object was successfully removed; false otherwise
     */    
    public boolean remove(T o) {
        if( objects == null ) {
            return false;
        }
        Object obj = objects.remove(o.getGuid().getObjectId());
        return ( obj != null );    
    }

    /**
     * Remove an object from the IdentifiableObjectSet by its object id.
     * 
     * @param o The object that should be removed.
     * @return true if the object was successfully removed; false otherwise
     */
    @Override
    public boolean remove(Object o) {
        if ( !(o instanceof Identifiable) ) {
            return false;
        }
        return remove(((Identifiable) o).getGuid());
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return removeMatching(c, true);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return removeMatching(c, false);
    }

    private boolean removeMatching(Collection<?> c, boolean inCollection) {
        if ( objects == null ) {
            return false;
        }
        boolean modified = false;
        for (final T obj : new ArrayList<T>(objects.values())) {
            if ( c.contains(obj) == inCollection ) {
                modified = remove(obj.getGuid()) || modified;
            }
        }
        return modified;
    }
    
    /**
     * Create a complete, unmodifiable copy of this IdentifiableObjectSet.
     * 
     * @return a complete, unmodifiable copy of this IdentifiableObjectSet.
     */
    public IdentifiableObjectSet<T> createUnmodifiableCopy()
    {
        // The copy is a snapshot: later changes to this set do not show in it.
        return new UnmodifiableIdentifiableObjectSet<T>(this);
    }
    
    /**
     * A class to represent an IdentifiableObjectSet which cannot be modified.
     * <p> 
     * It copies the contents of the given IdentifiableObjectSet and rejects
     * every modification with an UnsupportedOperationException.
     *
     * @param <S> the type of the contained objects
     */
    private class UnmodifiableIdentifiableObjectSet<S extends Identifiable> extends IdentifiableObjectSet<S> {

        public UnmodifiableIdentifiableObjectSet(IdentifiableObjectSet<S> wrapped) {
            // Calls the superclass set directly, because this class overrides set to throw.
            super.set(wrapped);
        }

        /**
         * Throw an exception as this IdentifiableObjectSet cannot be modified.      
         */
        @Override
        public boolean add(S obj) {
           throw new UnsupportedOperationException();
        }

        /**
         * Throw an exception as this IdentifiableObjectSet cannot be modified.
         */
        @Override
        public boolean addAll(Collection< ? extends S> objs) {
            throw new UnsupportedOperationException();
        }

        /*
         * Throw an exception as this IdentifiableObjectSet cannot be modified.
         */
        @Override
        public void clear() {
            throw new UnsupportedOperationException();
        }

        /**
         * Return a clone of this IdentifiableObjectSet.
         * 
         * @return a clone of this IdentifiableObjectSet. 
         */
        @Override
        public IdentifiableObjectSet<S> clone() {
            // The superclass clone gives a modifiable shallow copy, which is then wrapped so the
            // result stays unmodifiable.
            IdentifiableObjectSet<S> modifiableClone = super.clone();
            IdentifiableObjectSet<S> unmodifiableClone 
                        = new UnmodifiableIdentifiableObjectSet<S>(modifiableClone);
            return unmodifiableClone;
        }
        
        
        /**
         * Gives the anonymous iterator below access to the superclass iterator.
         */
        private Iterator<S> getSuperIterator() {
            return super.iterator();
        }
        
        /**
         * Delegate to the IdentifiableObjectSet iterator, but without providing remove
         * capability.
         * 
         * @return A read-only iterator over the set members.
         */
        @Override
        public Iterator<S> iterator() {

            return new Iterator<S>() {
                
                private Iterator<? extends S> iter = getSuperIterator();

                public boolean hasNext() {
                    return iter.hasNext();
                }

                public S next() {
                    return iter.next();
                }

                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }

        /**
         * Throw an exception as this IdentifiableObjectSet cannot be modified.
         * 
         * @param guid The key for the object that should be removed.
         */
        @Override
        public boolean remove(Guid guid) {
            throw new UnsupportedOperationException();
        }

        /**
         * Throw an exception as this IdentifiableObjectSet cannot be modified.
         * 
         * @param o The object that should be removed.
         */
        @Override
        public boolean remove(S o) {
            throw new UnsupportedOperationException();
        }

        /**
         * Throw an exception as this IdentifiableObjectSet cannot be modified.
         * 
         * @param copy A Collection to copy into the set.
         */
        @Override
        public void set(Collection<S> copy) {
            throw new UnsupportedOperationException();
        }

        /**
         * Throw an exception as this IdentifiableObjectSet cannot be modified.
         * 
         * @param copy An IdentifiableObjectSet to copy into the set.
         */
        @Override
        public void set(IdentifiableObjectSet<S> copy) {
            throw new UnsupportedOperationException();
        }
    }
}
