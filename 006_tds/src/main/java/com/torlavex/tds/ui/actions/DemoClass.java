/*
 * Declares an empty public class with no members of its own.
 */
package com.torlavex.tds.ui.actions;

public class DemoClass {
}
