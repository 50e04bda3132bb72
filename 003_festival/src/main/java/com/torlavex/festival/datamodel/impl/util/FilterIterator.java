package com.torlavex.festival.datamodel.impl.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A <code>FilterIterator</code> is used to only return desired values
 * from an iterator over a set.  These values are determined by 
 * <code>isDesired</code>.
 */
public abstract class FilterIterator implements Iterator<Object>
{
	/**
	 * The wrapped iterator is advanced ahead of the caller by one desired element.
	 */
	Iterator<?> it;
	Object theNext = null;
	
	/**
	 * Constructs an <code>FilterIterator</code> to iterate over an iterator.
	 * 
	 * @param it the iterator for which this returns a sub-set of the values
	 */
	public FilterIterator(Iterator<?> it)
	{
		this.it = it;
		// Prefetches the first match so hasNext is known before next is ever called.
		findNext();
	}
	
	/**
	 * Performs the filtering.
	 * 
	 * @param o the object under test
	 * @return true if <code>o</code> is a desired result of the iteration
	 */
	protected abstract boolean isDesired(Object o);
	

	/**
	 * Is there another {@link Object} that matches?
	 * 
	 * @overrides Iterator::hasNext
	 */
	public boolean hasNext()
	{
		// A null marks the end, so a null from the wrapped iterator can never be returned, even
		// when isDesired accepts it.
		return (theNext != null);
	}
	
	/**
	 * Gets the next matching {@link Object}.
	 * 
	 * @overrides Iterator::next
	 */
	public Object next()
	{
		if(hasNext() == false)
		{
			throw new NoSuchElementException();
		}
		Object obj = theNext;
		// Finds the following match before returning, so isDesired runs one element ahead of the
		// caller.
		findNext();
		return obj;
	}
	
	private void findNext()
	{
		theNext = null;
		while(it.hasNext())
		{
			Object obj = it.next();
			if(isDesired(obj))
			{
				theNext = obj;
				break;
			}
		}
	}
	
	/**
	 * Removal is not implementable so this just throws an exception.
	 *
	 * @overrides Iterator::remove
	 */
	public void remove()
	{
		// Removal through the wrapped iterator would hit the prefetched element, not the one last
		// returned.
		throw new UnsupportedOperationException();
	}
}
