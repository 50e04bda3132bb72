/*
 * Read-only holder that ties a local URN to a linked object's URN and description, along with the
 * relationship description and the relationship object connecting them.
 */
package com.torlavex.tds.engine.ldap.jndi.externalrelationship;

public class LinkDescription {

	private String objectDescription;	
	private String objectUrn;
	private String localUrn;
	
	private String relationshipDescription;
	private TDSExternalRelationshipObject relationship;

	/**
	 * The first argument is localUrn, which differs from the field order. Nothing is checked, so
	 * null values reach the getters unchanged.
	 */
	public LinkDescription(String localUrn, String objectUrn, String objectDescription, String relationshipDescription, TDSExternalRelationshipObject relationship) {
		this.objectDescription = objectDescription;
		this.objectUrn = objectUrn;
		this.relationshipDescription = relationshipDescription;
		this.relationship = relationship;
		this.localUrn = localUrn;
	}

	public String getLocalUrn() {
		return localUrn;
	}
	
	public String getObjectDescription() {
		return objectDescription;
	}
	
	public String getObjectUrn() {
		return objectUrn;
	}

	public String getRelationshipDescription() {
		return relationshipDescription;
	}
	
	public TDSExternalRelationshipObject getRelationship() {
		return relationship;
	}
}
