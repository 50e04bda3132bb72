package com.torlavex.tds.engine.ldap.jndi.net.ssl;

import com.torlavex.tds.logger.TDSLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * This class is generates the socket for the SSLContextFactory object.
 */
public class TDSSSLSocketFactory extends SSLSocketFactory
{

	/**
	 * Shared by every instance; each getDefault call builds a fresh context and replaces this
	 * factory for all existing instances too.
	 */
	private static SSLSocketFactory _sslFac = null;
	private static Logger _log = TDSLogger.getInstance ().getTLSLDAPLibLogger ();
	/**
	 * Static and protected, so one lock covers every instance and any subclass.
	 */
	protected static Object _initMutex = new Object ();

	/**
	 * Constructor
	 */
	public TDSSSLSocketFactory () 
	{	
		_log.info ("[creating a custom socket factory]");
	}
	
	/**
	 * Create the socket factory for over-riding the standard SSL capabilities.
	 * @return the SSLSocketFactory
	 */
	public static SSLSocketFactory getDefault ()
	{
		// Use the platform's default trust managers
		SSLContext sc;
		try {
			// Asks for the TLS 1.2 protocol by name; getInstance throws NoSuchAlgorithmException
			// if no installed provider offers it.
			sc = SSLContext.getInstance ("TLSv1.2");
			// Null key managers likewise fall back to the highest-priority installed provider's
			// defaults, as the trust managers do.
			sc.init (null, null, new java.security.SecureRandom());
			_log.info ("[acquiring the default socket factory]");
			_sslFac = sc.getSocketFactory ();
		} catch (Exception e) {
			e.printStackTrace ();
		}
		// The returned instance keeps no state of its own; every method delegates to the static
		// factory assigned above.
		return new TDSSSLSocketFactory ();
	}
	
	/**
	 * Create the socket factory using the data on the socket.
	 * @see TDSSSLSocketFactory#createSocket(String, int, InetAddress, int)
	 */
			@Override
	public Socket createSocket(Socket arg0, String arg1, int arg2, boolean arg3) throws IOException
	{
		// The lock serialises every delegated call across all instances, so a connect that blocks
		// holds up other threads' socket creation.
		synchronized (_initMutex) {
            
            _log.info("[creating a custom socket (method 1.1)]");
            // Layers TLS over an already connected socket; when the last argument is true, closing
            // the TLS socket also closes the underlying one.
            return _sslFac.createSocket(arg0, arg1, arg2, arg3);
        }
	}

	/**
	 * @return the list of default cipher suites to use for the socket.
	 */
			@Override
	public String[] getDefaultCipherSuites ()
	{			
		synchronized (_initMutex) {
            
            _log.info("[getDefaultCipherSuites]");
            return _sslFac.getDefaultCipherSuites();
        }
	}

	/**
	 * @return the list of supported cypher suites.
	 */
			@Override
	public String[] getSupportedCipherSuites ()
	{
		synchronized (_initMutex) {
            
            _log.info("[getSupportedCipherSuites]");
            return _sslFac.getSupportedCipherSuites ();
        }
	}
	
	/**
	 * create socket method 1.  Retrieve the custom socket from the
	 * socket factory and pass along the request.
	 * @param host the server of interest
	 * @param port the port of interest
	 * @return the generated socket
	 * @throws IOException 
	 * @throws UnknownHostException 
	 * @see TDSSSLSocketFactory#createSocket(String, int, InetAddress, int)	
	 */
			@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException
	{
		synchronized (_initMutex) {
            
            _log.info("[creating a custom socket (method 1)]");
            return _sslFac.createSocket(host, port);
        }
	}

	/**
	 * create socket method 2.  Retrieve the custom socket from the
	 * socket factory and pass along the request.
	 * @param host the server of interest
	 * @param port the port of interest
	 * @param localHost the ip address of the local host
	 * @param localPort what port to use locally
	 * @return the socket for the server
	 * @throws IOException 
	 * @throws UnknownHostException 
	 * @see TDSSSLSocketFactory#createSocket(String, int, InetAddress, int)	
	 */
			@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException 
	{
		synchronized (_initMutex) {
            
            _log.info("[creating a custom socket (method 2)]");
            return _sslFac.createSocket(host, port, localHost, localPort);
        }
	}

	/**
	 * create socket method 3.  Retrieve the custom socket from the
	 * socket factory and pass along the request.
	 * @param address the ip address of interest
	 * @param port the port of interest
	 * @return the socket for the connection
	 * @throws IOException 
	 * @see TDSSSLSocketFactory#createSocket(String, int, InetAddress, int)	
	 */
			@Override
	public Socket createSocket(InetAddress address, int port) throws IOException
	{
		synchronized (_initMutex) {
            
            _log.info("[creating a custom socket (method 3)]");
            return _sslFac.createSocket (address, port);
        }
	}

	/**
	 * create socket method 4.  Retrieve the custom socket from the
	 * socket factory and pass along the request.
	 * @param address the local address of the connection
	 * @param port the remote port of interest
	 * @param localAddress the local address to use locally
	 * @param localPort the port to use locally
	 * @return the socket for the connection
	 * @throws IOException 
	 * @see TDSSSLSocketFactory#createSocket(String, int, InetAddress, int)	
	 */
			@Override
	public Socket createSocket( InetAddress address, int port, InetAddress localAddress, int localPort ) throws IOException
	{
		synchronized (_initMutex) {
            
            _log.info("[creating a custom socket (method 4)]");
            return _sslFac.createSocket(address, port, localAddress, localPort);
        }
	}
}
