package com.torlavex.festival.generalservices.util;

import com.torlavex.festival.generalservices.exception.InternalException;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * A helper class that uses a String of the class name to create an instance of this
 * class. A generic Object is returned.
 */
@ThreadSafe
@Immutable
public abstract class FactoryHelper {

	/**
	 * Creates a new instance of the named class
	 * @param classname - The fullyqualified classname of the class
	 * @return An instance of an object from classname
	 */
	public static Object createInstance(String classname) {
	
		Object factory = null;
		
		// Any failure, including a missing class, no public no-argument constructor or an
		// exception from the constructor, is wrapped in InternalException with the class name.
		try {
			// Load the class from the class name provided.
			Class<?> theClass = Class.forName(classname);
	
			// Construct an instance of this class with the
			// default constructor;
			factory = theClass.newInstance();
		} catch (Exception e) {
			throw new InternalException(InternalException.Reason.ERROR_LOADING_CLASS, e, classname);
		}
		
		// Never null here: either an instance was created or an exception was thrown.
		return factory;
	}
	
}
