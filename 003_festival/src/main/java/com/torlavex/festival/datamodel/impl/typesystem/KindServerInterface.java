/*
 * Declares an empty public class with no fields or methods.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

public class KindServerInterface {
}
