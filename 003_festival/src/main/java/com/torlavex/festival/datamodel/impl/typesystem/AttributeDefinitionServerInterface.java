/*
 * Declares an empty class with no fields or methods.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

public class AttributeDefinitionServerInterface
{
}
