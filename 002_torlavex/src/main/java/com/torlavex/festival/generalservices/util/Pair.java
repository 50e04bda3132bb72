/*
 * Keeps two values, either of which may be null, as given at construction. It defines no equals or
 * hashCode of its own.
 */
package com.torlavex.festival.generalservices.util;

import net.jcip.annotations.Immutable;

/** Two values held together. */
@Immutable
public class Pair<A, B> {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
