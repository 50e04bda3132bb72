/*
 * Package-private class with no fields, constructors or methods.
 */
package com.torlavex.festival.adapter.ers;

class ErsDiscussionsOperationManagerClosure {
}
