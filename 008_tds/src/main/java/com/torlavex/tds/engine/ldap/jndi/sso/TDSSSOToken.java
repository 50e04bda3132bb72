/*
 * Holds a session token as a key/value pair plus created and last-accessed times, and guards both
 * string fields against null. The key can only be set through the two-argument constructor, which
 * also checks the key's name. The getters and setters run a logging hook before and after their
 * work. Those hooks take static join-point descriptors, which are built once when the class is
 * loaded.
 */
package com.torlavex.tds.engine.ldap.jndi.sso;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;
import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSSSOException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 *
 * This class represents the concept of token used to identify a 'logged-in' user through out his / her session
 */
public class TDSSSOToken {

	/*
	 * all fields here
	 */
	private String _navigationTokenKey = null;
	/**
	 * Set by the two-argument constructor or by setNavigationToken, and never null once assigned
	 * by either.
	 */
	private String _navigationTokenValue = null;
	/**
	 * Both times stay 0 until their setters are called, because no constructor assigns them.
	 */
	private long _lastAccessedTime ;
	private long _createdTime;
    
    /**
     * default constructor
     */
    public TDSSSOToken() {
    	
    }

    /**
     * constructor 1
     * @param tokenKey
     * @param tokenValue
     * @throws TDSSSOException
     */
    public TDSSSOToken(String tokenKey, String tokenValue) throws TDSSSOException{
    	// The key must be non-null and match "TDS_SSO_TOKEN" ignoring case, so "tds_sso_token" is
    	// accepted and stored exactly as the caller passed it.
    	if (tokenKey == null){
    		throw new TDSSSOException(CurrentLocaleProperties.getString("TLS0049"));
    	}else if (!tokenKey.equalsIgnoreCase("TDS_SSO_TOKEN")){
    		throw new TDSSSOException(CurrentLocaleProperties.getString("TLS0050"));
    	}
    	// The key is stored before the value is checked, but a null value still throws, so the
    	// caller never receives the half-built object.
    	_navigationTokenKey = tokenKey;
    	
    	if (tokenValue == null){
    		throw new TDSSSOException(CurrentLocaleProperties.getString("TLS0051"));
    	}
    	_navigationTokenValue = tokenValue;
    }
    
    /**
     *  Gets the token name
     * @return _navigationTokenKey
     */
    public String getTokenName(){
    	// The finally block makes the after-hook run even if the before-hook or the return throws,
    	// so every before-hook call has a matching after-hook call.
    	try {
    		AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(joinPointGetTokenName);
    		return _navigationTokenKey;
    	} finally {
    		AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(joinPointGetTokenName);
    	}
    }
    
    /**
     * get token value
     * @return _navigationTokenValue
     */
    public String getTokenValue(){
    	try {
    		AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(joinPointGetTokenValue);
    		return _navigationTokenValue;
    	} finally {
    		AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(joinPointGetTokenValue);
    	}
    }
    
    /**
     * helper method to set navigation token
     * @param navigationToken
     * @throws TDSSSOException
     */
    public void setNavigationToken(String navigationToken) throws TDSSSOException{
    	try {
    		AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(joinPointSetNavigationToken);
    		try {
    			// The key has no setter, so a token made with the default constructor always fails
    			// here and can only get a value through the two-argument constructor.
    			if (_navigationTokenKey == null){
    				throw new TDSSSOException (CurrentLocaleProperties.getString("TLS0049"));
    			}
    			
    			if (navigationToken == null){
    				throw new TDSSSOException(CurrentLocaleProperties.getString("TLS0051"));
    			}
    			this._navigationTokenValue = navigationToken;
    		} catch (Exception e) {
    			// Only TDSSSOException can reach this catch, so rethrowing e keeps the method's
    			// declared throws clause valid while the exception aspect still sees the failure
    			// first.
    			ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
    			throw e;
    		}
    	} finally {
    		// Runs on both the normal path and the exception path, after the exception aspect has
    		// already been notified.
    		AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(joinPointSetNavigationToken);
    	}
    }
    
    /**
     *  Gets last accessed time
     * @return _lastAccessedTime 
     */
    public long getLastAccessedTime(){
    	try {
    		AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(joinPointGetLastAccessedTime);
    		return _lastAccessedTime;
    	} finally {
    		AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(joinPointGetLastAccessedTime);
    	}
    }
    
    /**
     * Sets last accessed time
     * @param lastAccessedTime
     */
    public void setLastAccessedTime(long lastAccessedTime){
    	try {
    		AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(joinPointSetLastAccessedTime);
    		this._lastAccessedTime = lastAccessedTime;
    	} finally {
    		AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(joinPointSetLastAccessedTime);
    	}
    }
    
    /**
     *  Gets created time
     * @return _createdTime 
     */
    public long getCreatedTime(){
    	try {
    		AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(joinPointGetCreatedTime);
    		return _createdTime;
    	} finally {
    		AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(joinPointGetCreatedTime);
    	}
    }
    
    /**
     * Sets created time
     * @param createdTime
     */
    public void setCreatedTime(long createdTime){
    	try {
    		AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(joinPointSetCreatedTime);
    		this._createdTime = createdTime;
    	} finally {
    		AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(joinPointSetCreatedTime);
    	}
    }
    
    
    
    /**
     * Aspect J - support methods.
     */

	private static JoinPoint.StaticPart joinPointGetTokenName;

	/**
	 * Each of these descriptors is passed to the logging hooks of one method, and all of them are
	 * filled by initJoinPoints before any instance method can run.
	 */
	private static JoinPoint.StaticPart joinPointGetTokenValue;

	private static JoinPoint.StaticPart joinPointSetNavigationToken;

	private static JoinPoint.StaticPart joinPointGetLastAccessedTime;
	
	private static JoinPoint.StaticPart joinPointSetLastAccessedTime;
	
	private static JoinPoint.StaticPart joinPointGetCreatedTime;
	
	private static JoinPoint.StaticPart joinPointSetCreatedTime;

	/**
	 * Init Join Points
	 */
	private static void initJoinPoints() {
		try 
		{
			// Loading the class by its own name inside its static initializer resolves to this
			// already-loading class; any failure is passed to rethrow.
			Factory factory = new Factory("<Unknown>", Class.forName("com.torlavex.tds.engine.ldap.jndi.sso.TDSSSOToken"));
			// The arguments are modifiers ("1" is java.lang.reflect.Modifier.PUBLIC), method name,
			// declaring type, parameter types, parameter names, exceptions and return type, with
			// list entries ending in ":".
			joinPointGetTokenName = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getTokenName", "com.torlavex.tds.engine.ldap.jndi.sso.TDSSSOToken", "", "", "", "java.lang.String"),0);
			joinPointGetTokenValue = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getTokenValue", "com.torlavex.tds.engine.ldap.jndi.sso.TDSSSOToken", "", "", "", "java.lang.String"),0);
			joinPointSetNavigationToken = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setNavigationToken", "com.torlavex.tds.engine.ldap.jndi.sso.TDSSSOToken", "java.lang.String:", "arg0:", "com.torlavex.tds.common.TDSSSOException:", "void"),0);
			joinPointGetLastAccessedTime = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLastAccessedTime", "com.torlavex.tds.engine.ldap.jndi.sso.TDSSSOToken", "", "", "", "long"),0);
			joinPointSetLastAccessedTime = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setLastAccessedTime", "com.torlavex.tds.engine.ldap.jndi.sso.TDSSSOToken", "long:", "arg0:", "", "void"),0);
			joinPointGetCreatedTime = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCreatedTime", "com.torlavex.tds.engine.ldap.jndi.sso.TDSSSOToken", "", "", "", "long"),0);
			joinPointSetCreatedTime = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setCreatedTime", "com.torlavex.tds.engine.ldap.jndi.sso.TDSSSOToken", "long:", "arg0:", "", "void"),0);
	
		} 
		catch (Throwable t) 
		{
			// rethrow never returns, and writing "throw" here lets the compiler treat this line as
			// ending the block.
			throw rethrow(t);
		}
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Type erasure makes this cast unchecked, so a checked Throwable escapes without being
		// declared or wrapped.
		throw (T) thrown;
	}
	
	static 
	{
		// The join-point fields have no initializers of their own, so the values assigned here are
		// not overwritten later in class initialization.
		initJoinPoints();
	}

}
