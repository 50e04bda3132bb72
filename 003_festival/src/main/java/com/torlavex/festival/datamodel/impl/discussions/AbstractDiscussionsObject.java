/*
 * Base for discussion-side objects. The guid and the access object are fixed at construction. The
 * creator, modifier and module-version getters all read through abstractCacheableObject, which
 * subclasses assign only when they are built from a cached object. When built from a guid alone it
 * stays null, and every one of those getters throws NullPointerException.
 */
package com.torlavex.festival.datamodel.impl.discussions;

import com.torlavex.festival.dataaccess.DiscussionsAccessObject;
import com.torlavex.festival.dataaccess.manager.cacheobjects.AbstractCacheableObject;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.Date;

public abstract class AbstractDiscussionsObject {

    protected final DiscussionsAccessObject discussionsAccessObject;
    /**
     * Subclass constructors assign this field. Each subclass casts it back to its own cacheable
     * type.
     */
    protected AbstractCacheableObject abstractCacheableObject;

    private final Guid guid;

    protected AbstractDiscussionsObject(Guid guid, DiscussionsAccessObject discussionsAccessObject) {
        this.guid = guid;
        this.discussionsAccessObject = discussionsAccessObject;
    }

    public Guid getGuid() {
        return guid;
    }

    public String getLastModifiedBy(){
        return abstractCacheableObject.getLastModifiedBy();
    }

    public Date getLastModifiedOn(){
        return abstractCacheableObject.getLastModifiedOn();
    }

    public String getCreatedByUserName(){
        return abstractCacheableObject.getCreatedByUserName();
    }

    public String getCreatedByFullName(){
        return abstractCacheableObject.getCreatedByFullName();
    }

    public Date getCreatedOn(){
        return abstractCacheableObject.getCreatedOn();
    }

    public BaselineIndexType getContainingModuleVersion(){
        return abstractCacheableObject.getContainingModuleVersion();
    }

    /**
     * This reports the flag captured when the object was created, not whether the module version
     * is current now.
     */
    public boolean wasContainingModuleVersionCurrentAtCreation(){
        return abstractCacheableObject.isContainingModuleVersionCurrentAtCreation();
    }
}
