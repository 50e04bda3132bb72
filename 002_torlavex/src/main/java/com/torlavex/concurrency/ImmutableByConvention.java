package com.torlavex.concurrency;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Signifies an immutable class by convention. 
 * 
 * <p>Immutable classes will have the following characteristics:
 * <ul>
 * <li>All data members are final.
 * <li>Object in data members have the ImmutableByConventionannotation
 * or primitive wrapper types (e.g. int, long, double, etc.)
 * </ul>
 */
@Documented
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ImmutableByConvention {

	/*
	 * *** EXAMPLE ***
	 * 
	 * Consider only the decleration of an int and the declaration of an instance of the
	 * immutable class com.ibm.torlavex.ImmutableClass:
	 * private int fooInt;
	 * private ImmutableClass fooImmutableClass;
	 * 
	 * Effectively there two cases:
	 * 1. fooInt and fooImutableClass are only written to at construction.
	 * 2. otherwise
	 * 
	 * Those objects which are only written to at construction don't need locking as
	 * their state is immutable. 
	 * 
	 * Otherwise their state is mutable and therefore anyone modifying or reading them, without proper synchronization,
	 * will get an undifined answer. In other words don't do that ...
	 * 
	 * Note, whether an object is conceptually immutable (such as fooInt) or is actually immutable (such as an instance
	 * of ImmutableClass) is completely irrelevent to the above scheme.
	 */
	
}
