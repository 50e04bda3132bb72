/*
 * Base state shared by cacheable domain objects: a fixed guid that serves as the cache key, a
 * relational objectId, creation and modification audit fields, and the containing module version.
 * The guid-only constructor starts a bare object. The protected full constructor lets subclass
 * copy constructors carry every field across. Dates are copied on each set and get, so callers
 * never share the stored Date instances.
 */
package com.torlavex.festival.dataaccess.manager.cacheobjects;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Identifiable;

import java.io.Serializable;
import java.util.Date;

public class AbstractCacheableObject implements Serializable, Identifiable {

	/**
	 * Final, so a copy constructor must take the guid up front; the cache accessor keys entries by
	 * this value.
	 */
	private final Guid guid;

	private long objectId; // a surrogate key in the relational db

	private String createdByUserName;
	private String createdByFullName;
	private Date createdOn;
	private String lastModifiedBy;
	private Date lastModifiedOn;
	/**
	 * Held by reference and not copied, unlike the Date fields.
	 */
	private BaselineIndexType containingModuleVersion;
	private boolean containingModuleVersionCurrentAtCreation;

	public AbstractCacheableObject(Guid guid) {
		super();
		this.guid = guid;
	}

	/**
	 * Dates are stored exactly as given. Subclass copy constructors pass getter results, which are
	 * already copies.
	 */
	protected AbstractCacheableObject(Guid guid, long objectId, String createdByUserName, String createdByFullName, Date createdOn, String lastModifiedBy, Date lastModifiedOn, BaselineIndexType containingModuleVersion, boolean containingModuleVersionCurrentAtCreation) {
		super();
		this.guid = guid;
		this.objectId = objectId;
		this.createdByUserName = createdByUserName;
		this.createdByFullName = createdByFullName;
		this.createdOn = createdOn;
		this.lastModifiedBy = lastModifiedBy;
		this.lastModifiedOn = lastModifiedOn;
		this.containingModuleVersion = containingModuleVersion;
		this.containingModuleVersionCurrentAtCreation = containingModuleVersionCurrentAtCreation;
	}

	private static final long serialVersionUID = 1L;

	public Guid getGuid() {
		return guid;
	}

	public void setCreatedByUserName(String createdByUserName) {
		this.createdByUserName = createdByUserName;
	}

	public String getCreatedByUserName() {
		return createdByUserName;
	}

	public void setCreatedByFullName(String createdByFullName) {
		this.createdByFullName = createdByFullName;
	}

	public String getCreatedByFullName() {
		return createdByFullName;
	}

	public void setCreatedOn(Date createdOn) {
		// A null argument throws NullPointerException from clone(), whereas the getter copes with
		// a null field left by the constructors.
		this.createdOn = (Date) createdOn.clone();
	}

	public Date getCreatedOn() {
		// A defensive copy, so mutating the returned Date leaves this object unchanged.
		return null == createdOn? null : (Date) createdOn.clone();
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedOn(Date lastModifiedOn) {
		this.lastModifiedOn = (Date) lastModifiedOn.clone();
	}

	public Date getLastModifiedOn() {
		return null == lastModifiedOn? null : (Date) lastModifiedOn.clone();
	}

	public void setContainingModuleVersion(BaselineIndexType containingModuleVersion) {
		this.containingModuleVersion = containingModuleVersion;
	}

	public BaselineIndexType getContainingModuleVersion() {
		return containingModuleVersion;
	}

	public void setContainingModuleVersionCurrentAtCreation(boolean containingModuleVersionCurrentAtCreation) {
		this.containingModuleVersionCurrentAtCreation = containingModuleVersionCurrentAtCreation;
	}

	public boolean isContainingModuleVersionCurrentAtCreation() {
		return containingModuleVersionCurrentAtCreation;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public long getObjectId() {
		return objectId;
	}

}
