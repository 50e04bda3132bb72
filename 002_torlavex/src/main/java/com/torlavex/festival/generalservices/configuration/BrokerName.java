/*
 * Names a message broker by a non-null string, with equality and hashing based on that string. It
 * defines two predefined broker names and can tell whether a name matches either of them.
 */
package com.torlavex.festival.generalservices.configuration;

import com.torlavex.festival.generalservices.exception.InvalidMethodException;

import net.jcip.annotations.Immutable;

@Immutable
public class BrokerName {

	public static final BrokerName GENERALSERVICES = new BrokerName("GENERALSERVICES");
	public static final BrokerName DCSERVICES = new BrokerName("DCSERVICES");
	
	private final String name;
	
	/**
	 * Null is rejected here, so equals, hashCode and toString can use name without null checks.
	 */
	public BrokerName (String name) {
		if (null == name)
			throw new InvalidMethodException(InvalidMethodException.Reason.NULL_PARAMETER);
		this.name = name;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	public String name() {
		return name;
	}
	
	@Override
	public boolean equals(Object other) {
		if (null == other)
			return false;
		if (! (other instanceof BrokerName) )
			return false;
		BrokerName otherBrokerName = (BrokerName)other;
		return name.equals(otherBrokerName.name);
	}
	
	@Override
	public int hashCode() {
		return name.hashCode();
	}
	
	/**
	 * True for any instance whose string equals one of the two constants, including a separately
	 * built new BrokerName("DCSERVICES").
	 */
	public boolean isStaticWellKnown() {
		return equals(GENERALSERVICES) || equals(DCSERVICES);
	}
}
