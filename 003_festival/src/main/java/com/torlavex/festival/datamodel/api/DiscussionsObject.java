package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.identity.Identifiable;

import java.util.Date;

/**
 * Provides a defined list of data that can be stored with any object
 * participating in discussions.
 * 
 */
public interface DiscussionsObject extends Identifiable {
    String getCreatedByUserName();

    String getCreatedByFullName();

    Date getCreatedOn();

    String getLastModifiedBy();

    Date getLastModifiedOn();

    String getContainingModuleVersion();

    boolean wasContainingModuleVersionCurrentAtCreation();
}
