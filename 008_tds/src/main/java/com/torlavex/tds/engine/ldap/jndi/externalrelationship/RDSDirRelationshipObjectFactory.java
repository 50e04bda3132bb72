/*
 * Static factory that turns a directory entry's attributes and DN into a
 * TDSExternalRelationshipObject, which LinkDescription can then carry as its relationship.
 */
package com.torlavex.tds.engine.ldap.jndi.externalrelationship;

import com.torlavex.tds.engine.ldap.jndi.TDSObject;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class RDSDirRelationshipObjectFactory extends TDSObject {
	
	    public static TDSExternalRelationshipObject generateTDSExternalRelationshipObject(Attributes _attributesFromDir, String _dnFromDir) throws NamingException {
	    	TDSExternalRelationshipObject _TDSExternalRelationshipObject = null;
	        
	        _TDSExternalRelationshipObject = new TDSExternalRelationshipObject(_attributesFromDir);
	        // The constructor takes only the attributes, so the DN is attached afterwards. Any
	        // NamingException raised here goes to the caller.
	        _TDSExternalRelationshipObject.setDN(_dnFromDir);
	        
	        return _TDSExternalRelationshipObject;
	    }
}
