package com.torlavex.tds.common;

/**
 * This class represents the machine name and the port
 * number. It also gives information on whether SSL is
 * enabled on this machine name and port number or not.
 */
public class TDSMachineDetails {

	private String _macName;
	private int _portNumber;
	private boolean _sslEnabled;

	//Represents this object.
	public TDSMachineDetails() {
		// A null name and port 0 remain until the setters are called.
		_macName = null;
		_portNumber = 0;
		_sslEnabled = false;
	}

	/**
	 * accessor method for attribute macName
	 * @return returns the machine name.
	 */
	public String getMachineName() {
		return _macName;
	}

	/**
	 * accessor method for attribute portNumber
	 * @return returns portNumber.
	 */
	public int getPortNumber() {
		return _portNumber;
	}

	/**
	 * accessor method for attribute sslEnabled
	 * @return returns the state of sslEnabled
	 *         value.
	 */
	public boolean getSSLState() {
		return _sslEnabled;
	}

	/**
	 * mutator method for attribute sslEnabled.
	 * @param state value to show whether ssl is enabled or not.
	 */
	public void setSSLState(boolean state) {
		// The SSL flag is independent of the port and is never derived from it.
		_sslEnabled = state;
	}

	/**
	 * mutator method for attribute macName.
	 * @param macName name of the machine.
	 */
	public void setMacName(String macName) {
		_macName = macName;
	}

	/**
	 * mutator method for attribute portNumber.
	 * @param portNumber port number used by TDS LDAP Engine.
	 */
	public void setPortNumber(int portNumber) {
		// The port is stored as given, with no check against the TCP range 0 to 65535.
		_portNumber = portNumber;
	}

}
