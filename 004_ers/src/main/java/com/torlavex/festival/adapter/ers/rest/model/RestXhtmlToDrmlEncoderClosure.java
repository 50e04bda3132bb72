/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.torlavex.festival.adapter.ers.rest.model;

class RestXhtmlToDrmlEncoderClosure {
}
