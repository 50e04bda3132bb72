package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.identity.Identifiable;

import java.util.Date;

/**
 * Provides a defined list of data that can be stored with any object
 * participating in discussions.  It is extended by Discussion and Comment.
 * 
 */
public interface BaseDiscussionsObject extends Identifiable {
	/**
	 * Both user name and full name are kept, so a display name need not be looked up later.
	 */
	String getCreatedByUserName();
    String getCreatedByFullName();

    Date getCreatedOn();

    String getLastModifiedBy();

    Date getLastModifiedOn();

    /**
     * The version of the containing module at the time the object was made.
     */
    BaselineIndexType getContainingModuleVersion();

	boolean wasContainingModuleVersionCurrentAtCreation();
}
