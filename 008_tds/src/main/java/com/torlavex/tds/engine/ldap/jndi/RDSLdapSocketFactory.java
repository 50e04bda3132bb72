/*
 * Supplies sockets to JNDI's LDAP provider, which obtains a custom factory through its static
 * getDefault method. Every createSocket overload opens an ordinary connected Socket, optionally
 * bound to a local address and port, and enables TCP keep-alive before returning it.
 */
package com.torlavex.tds.engine.ldap.jndi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

public class RDSLdapSocketFactory extends SocketFactory{
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
    	Socket s = new Socket(host, port);
    	// Keep-alive lets the operating system probe idle LDAP connections so that a dead peer
    	// gets detected.
    	s.setKeepAlive(true);
    	return s;
    }
     
    public Socket createSocket(InetAddress address, int port) throws IOException {
    	Socket s = new Socket(address, port);
    	s.setKeepAlive(true);
    	return s;
    	
    }
     
    public Socket createSocket(String host, int port,
                    InetAddress clientAddress, int clientPort)
                    throws IOException, UnknownHostException {
    	Socket s = new Socket(host, port, clientAddress, clientPort);
    	s.setKeepAlive(true);
    	return s;
    }
     
    public Socket createSocket(InetAddress address, int port, 
                    InetAddress clientAddress, int clientPort)
                    throws IOException {
    	Socket s = new Socket(address, port, clientAddress, clientPort);
    	s.setKeepAlive(true);
    	return s;
    }
    
	/**
	 * Each call returns a new instance; the factory holds no state, so instances are
	 * interchangeable.
	 */
	public static SocketFactory getDefault() {
       return new RDSLdapSocketFactory();
	}
    					

}
