/*
 * hasNext and next are passed straight to the wrapped iterator, so callers can walk it. remove
 * always throws UnsupportedOperationException instead of changing the source.
 */
package com.torlavex.festival.generalservices.util;

import java.util.Iterator;

/** An Iterator over another one that refuses remove(). */
public class ImmutableIterator<T> implements Iterator<T> {
    private final Iterator<T> iterator;

    public ImmutableIterator(Iterator<T> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public T next() {
        return iterator.next();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
