/*
 * Keeps one TypeSystemCache and three managers, for attribute types, kinds and attribute
 * definitions, that each fill their own part of that cache and get a reference back to this
 * object. The constructor reads the session parameters and registers itself with the server
 * interface. It then builds the cache and managers and, when the server needs a sync on init,
 * acquires every attribute type, kind and attribute definition the server lists for the database.
 * The aquire methods only hand out objects from the managers; the get and find methods also call
 * synchronize, which loops manager synchronization while the cache reports pending updates.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.AttributeType;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.ServerInterface;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.generalservices.authentication.SessionFactory;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class TypeSystemManager implements TypeSystemAccesser 
{
    /**
     * Handlers are notified in the order they were added; add does not check for duplicates, and
     * remove takes out only the first matching entry.
     */
    private final List<TypeSystemEventHandler> eventHandlers = new ArrayList<TypeSystemEventHandler>();
    private final TypeSystemCache typeSystemCache;
    private final AttributeDefinitionManager attributeDefinitionManager;
    private final AttributeTypeManager attributeTypeManager;
    private final KindManager kindManager;    
    /**
     * Starts true and is cleared only by the WRITABLE_TYPE_SYSTEM session parameter in the
     * constructor; nothing resets it later.
     */
    private boolean isReadOnly = true;
    /**
     * These three guids are only stored and returned through the setters and getters below; no
     * other method of this class reads them.
     */
    private Guid lastModifiedOnAttributeDefinitionGuid;
    private Guid lastModifiedTimeAttributeDefinitionGuid;
    private Guid lastModifiedByAttributeDefinitionGuid;
    
    
    public TypeSystemManager(ServerInterface serverInterface, Guid databaseGuid, SessionFactory.SessionParameter[] parameters)
    {  
        
        // The parameters array must not be null, since the enhanced for loop would throw; every
        // parameter other than WRITABLE_TYPE_SYSTEM is ignored.
        for( SessionFactory.SessionParameter sp : parameters )
        {
            switch(sp)
            {
                case WRITABLE_TYPE_SYSTEM:
                    isReadOnly = false;
                    
                    LogSystem.error(getClass(), "A writable typesystem is not supported in this version. Use at your own risk");
                    break;
                    
                default:
                    break;
            }
        }        
        
        
        // The server interface receives this manager before the cache and the managers are
        // assigned, so nothing may call back into them during this registration.
        serverInterface.setTypeSystemManager( this );
        typeSystemCache = new TypeSystemCache();
        // All three managers get sub-caches of the one TypeSystemCache, so the invalidate and add
        // calls on this class reach the same objects the managers fill.
        attributeTypeManager = new AttributeTypeManager(this, serverInterface, typeSystemCache.getAttributeTypeCache());
        kindManager = new KindManager(this, serverInterface, typeSystemCache.getKindCache());
        attributeDefinitionManager = new AttributeDefinitionManager(this, serverInterface, typeSystemCache.getAttributeDefinitionCache());
        
        // Objects are acquired here in the order types, kinds, definitions, but synchronize is not
        // called; pending updates are processed by the first get or find call.
        if( serverInterface.needsSyncOnInit() )
        {
            Collection<Guid> attributeTypes = serverInterface.getServerAttributeTypeSet(databaseGuid);
            for( Guid atGuid : attributeTypes )
            {
                aquireAttributeType(atGuid);
            }        
            
            Collection<Guid> kinds = serverInterface.getServerKindSet(databaseGuid);
            aquireKinds(kinds);
            
            Collection<Guid> attributeDefs = serverInterface.getServerAttributeDefinitionSet(databaseGuid);
            aquireAttributeDefinitions(attributeDefs);            
            
        }
                        
    }        
    
    public boolean isReadOnly()
    {
        return isReadOnly;
    }    
    
    AttributeDefinitionManager getAttributeDefinitionManager()
    {
        return attributeDefinitionManager;
    }    
    
    AttributeTypeManager getAttributeTypeManager()
    {
        return this.attributeTypeManager;
    }
    
    KindManager getKindManager()
    {
        return kindManager;
    }
    
    /**
     * Unlike getAttributeType, this returns the manager's object without calling synchronize.
     */
    public AttributeType aquireAttributeType(Guid guid)
    {
        return attributeTypeManager.aquire(guid);
    }
    
    /**
     * Acquires first and then synchronizes, so updates queued by this acquire are processed before
     * the object is returned.
     */
    public AttributeType getAttributeType(Guid guid)
    {
        AttributeType at = aquireAttributeType(guid);
        synchronize();
        return at;
    }
    
    public AttributeDefinition aquireAttributeDefinition(Guid guid)
    {
        return attributeDefinitionManager.aquire(guid);
    }
    
    /**
     * Returns one entry per guid in input order, without synchronizing; an empty input gives an
     * empty list.
     */
    public Collection<AttributeDefinition> aquireAttributeDefinitions(Collection<Guid> guids)
    {
        Collection<AttributeDefinition> attrdefs = new ArrayList<AttributeDefinition>();

        for( Guid guid : guids )
        {
            attrdefs.add(aquireAttributeDefinition(guid));
        }

        return attrdefs;
    }
    
    public AttributeDefinition getAttributeDefinition(Guid guid)
    {
        AttributeDefinition ad = aquireAttributeDefinition(guid);
        synchronize();
        return ad;
    }

    
    /**
     * Only the attribute definition and kind caches are invalidated; the attribute type cache is
     * left as it is.
     */
    public void invalidateAllByDoc(Guid documentGuid, long sequenceNo)
    {
        typeSystemCache.getAttributeDefinitionCache().invalidateAllInDoc( documentGuid, sequenceNo );
        typeSystemCache.getKindCache().invalidateAllInDoc( documentGuid, sequenceNo );
    }
    
    /**
     * Same two caches as invalidateAllByDoc, but across all documents, with the sequence passed
     * through unchanged.
     */
    public void invalidateAll(long sequence)
    {
        typeSystemCache.getAttributeDefinitionCache().invalidateAll( sequence );
        typeSystemCache.getKindCache().invalidateAll( sequence );
    }
    
    /**
     * Synchronizes before the lookup so the cache search sees updates that are still pending.
     */
    public AttributeDefinition findGlobalAttributeDefinition(String displayName)
    {
        synchronize();
        AttributeDefinition ad = typeSystemCache.getAttributeDefinitionCache().findGlobal(displayName);
                
        return ad;
    }
    
    public Collection<AttributeDefinition> getGlobalAttributeDefinitions()
    {
        synchronize();
        Collection<AttributeDefinition> globals = typeSystemCache.getAttributeDefinitionCache().getGlobals();
        return globals;   
    }
    
    public Collection<Kind> getGlobalKinds()
    {
        synchronize();
        Collection<Kind> globals = typeSystemCache.getKindCache().getGlobals();
        return globals;
    }
    
    public Collection<AttributeType> getGlobalAttributeTypes()
    {
        synchronize();
        Collection<AttributeType> globals = typeSystemCache.getAttributeTypeCache().getGlobals();
        return globals;
    }
    
    public Kind aquireKind(Guid guid)
    {
        return kindManager.aquire(guid);
    }
    
    public Collection<Kind> aquireKinds(Collection<Guid> guids)
    {
        Collection<Kind> kinds = new ArrayList<Kind>();
        
        for( Guid guid : guids )
        {
            kinds.add(aquireKind(guid));
        }
        
        return kinds;
    }
    
    /**
     * Creation goes through the matching manager and, like the aquire methods, does not call
     * synchronize.
     */
    public AttributeDefinition createAttributeDefinition(Guid guid)
    {
        return attributeDefinitionManager.createLocalObject(guid);
    }
    
    public Kind createKind(Guid guid)
    {
        return kindManager.createLocalObject(guid);
    }
    
    public AttributeType createAttributeType(Guid guid)
    {
        return attributeTypeManager.createLocalObject(guid);
    }
    
    public Kind getKind(Guid guid)
    {
        Kind kind = aquireKind(guid);
        synchronize();
        return kind;
    }
    
    public Kind findGlobalKind(String displayName)
    {
        synchronize();
        return typeSystemCache.getKindCache().findGlobal(displayName);
    }
    
    public void addEventHandler(TypeSystemEventHandler handler)
    {
        eventHandlers.add(handler);
    }    
    
    public void removeEventHandler(TypeSystemEventHandler handler)
    {
        eventHandlers.remove(handler);
    }
    
    /**
     * Null is ignored. Kind is checked before AttributeDefinition, so an object that is both
     * raises only the kind event, and any other type is only logged.
     */
    void fireSpecializedCreate(TypeObject to)
    {
        if( to == null )
        {
            return;
        }
        
        if( to instanceof Kind )
        {
            fireSpecializedKindCreate((Kind)to);
        }
        else if( to instanceof AttributeDefinition )
        {
            fireSpecializedAttributeCreate((AttributeDefinition)to);
        }
        else
        {
            LogSystem.warn(getClass(), "fireSpecializedCreate of unknown type:{0}", to.getClass().getName());
        }
    }    
    
    /**
     * The handler list is iterated directly, so a handler must not add or remove handlers from
     * inside a notification.
     */
    public void fireSpecializedAttributeCreate(AttributeDefinition ad)
    {
        for( TypeSystemEventHandler tseh : eventHandlers )
        {
            tseh.notifySpecializedAttributeCreate(ad, ad.getContainerGuid());
        }
    }
    
    /**
     * Each handler receives the kind together with its container guid.
     */
    public void fireSpecializedKindCreate(Kind kind)
    {
        for( TypeSystemEventHandler tseh : eventHandlers )
        {
            tseh.notifySpecializedKindCreate(kind, kind.getContainerGuid());
        }
    }        
    
    
    
    /**
     * Each pass runs all three managers; because a pass can leave the cache needing more updates,
     * the check repeats, and the method returns only once the cache reports nothing pending.
     */
    public void synchronize()
    {
        //We run this loop until no more objects are received
        while( isNeedsUpdate() )
        {
            attributeDefinitionManager.sychronize();
            attributeTypeManager.sychronize();
            kindManager.sychronize();
        }
    }
    
    /**
     * Delegates to the shared cache, which is the loop condition used by synchronize.
     */
    boolean isNeedsUpdate()
    {
        return typeSystemCache.isNeedsUpdate();
    }
    
    /*
     * This is the public interface for adding an attribute type and making it cached in the
     * TypeSystemCache.
     */
    public void addAttributeType(AttributeType attributeType)
    {
        typeSystemCache.getAttributeTypeCache().add(attributeType);
    }
    
    /**
     * Adds straight to the attribute definition cache, without synchronizing.
     */
    public void addAttributeDefinition(AttributeDefinition attributeDefinition)
    {
        typeSystemCache.getAttributeDefinitionCache().add(attributeDefinition);
    }
    
    /**
     * Adds straight to the kind cache, without synchronizing.
     */
    public void addKind(Kind kind)
    {
        typeSystemCache.getKindCache().add(kind);
    }

    public void setLastModifiedOnAttributeDefinitionGuid(
            Guid lastModifiedOnAttributeDefinitionGuid) {       
        this.lastModifiedOnAttributeDefinitionGuid = lastModifiedOnAttributeDefinitionGuid;
    }
    
    public Guid getLastModifiedOnAttributeDefinitionGuid()
    {
        return lastModifiedOnAttributeDefinitionGuid;
    }

    public void setLastModifiedByAttributeDefinitionGuid(
            Guid lastModifiedByAttributeDefinitionGuid) {
        this.lastModifiedByAttributeDefinitionGuid = lastModifiedByAttributeDefinitionGuid;
    }

    public void setLastModifiedTimeAttributeDefinitionGuid(
            Guid lastModifiedTimeAttributeDefinitionGuid) {        
        this.lastModifiedTimeAttributeDefinitionGuid = lastModifiedTimeAttributeDefinitionGuid;
    }

    public Guid getLastModifiedTimeAttributeDefinitionGuid() {
        return lastModifiedTimeAttributeDefinitionGuid;
    }

    /**
     * The permissions map is passed only to the kind manager; this class keeps no copy.
     */
    public void setDatabaseAttrDefUserPermissions(
			Map<Guid, UserPermissions> databaseAttrDefUserPermissions) {
		this.kindManager.setDatabaseAttrDefUserPermissions(databaseAttrDefUserPermissions);
	}

	public Guid getLastModifiedByAttributeDefinitionGuid() {        
        return lastModifiedByAttributeDefinitionGuid;
    }
    
}
