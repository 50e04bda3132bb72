package com.torlavex.festival.generalservices.authentication;

import java.io.Serializable;

/**
 * This interface represents a serialized state of a Session, allowing a Session suspend/resume cycle.
 * Objects of this type should not be accessed directly and should never be instantiated explicitly but instead returned
 * from Session.suspend().
 * 
 */
public interface SessionContext extends Serializable {

}
