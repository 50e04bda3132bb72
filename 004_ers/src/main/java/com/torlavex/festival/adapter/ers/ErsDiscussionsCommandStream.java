/*
 * Empty subclass of ErsStream that adds no behaviour of its own.
 */
package com.torlavex.festival.adapter.ers;

public class ErsDiscussionsCommandStream extends ErsStream {

}
