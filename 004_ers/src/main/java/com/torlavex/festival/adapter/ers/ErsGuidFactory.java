/*
 * Provides the ERS-specific half of the GuidFactory plug-in. The canCreate and canMake tests let
 * the base factory decide whether this factory handles a given string, Guid or Urn. The Impl
 * methods then build or derive Guids by calling ErsGuidHelper static methods or the one shared
 * helper instance. Module guids are built differently when the prototype is a baseline.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.ers.identity.ErsGuid;
import com.torlavex.festival.adapter.ers.identity.ErsGuidHelper;
import com.torlavex.festival.generalservices.configuration.Configuration;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.identity.GuidHelper;
import com.torlavex.festival.generalservices.identity.Urn;

/**
 * This class decouples the repository specifics of Guid construction
 * 
 */

public class ErsGuidFactory extends GuidFactory {
    
    /**
     * This single instance is returned for every guid, decides whether a prototype is a baseline,
     * and performs version amendment.
     */
    static GuidHelper guidHelper = new ErsGuidHelper();

    /**
     * @see com.torlavex.festival.generalservices.identity.GuidFactory#canCreate(java.lang.String)
     */
    @Override
    protected boolean canCreate(String guid) {
        // A null string is rejected; otherwise only the fixed two-character prefix is checked.
        if (guid == null) {
            return false;
        }
        return guid.startsWith("AB");
    }

    @Override
    protected boolean canMake(Guid repositoryGuid) {
        if (repositoryGuid  == null) {
            return false;
        } 
        // Recognition goes by concrete class alone: only ErsGuid instances qualify.
        if (repositoryGuid  instanceof ErsGuid) {
            return true;
        } 
        return false;
    }

    @Override
    protected boolean canMake(Urn repositoryIndicatorUrn) {
        if (repositoryIndicatorUrn  == null) {
            return false;
        } 

        String repositoryId = repositoryIndicatorUrn.getRepositoryId();
        
        // An id with this prefix is accepted without reading configuration; any other id must be
        // configured with the ERS repository type.
        if (repositoryId.startsWith("ers-")) {
            return true;
        }
        Configuration config = ConfigurationImpl.getInstance();
        Configuration.RepositoryType type = config.getRepositoryType(repositoryId);

        if (Configuration.RepositoryType.DOORS_ERS == type) {
            return true;
        }
        return false;
    }

    @Override
    protected Guid makeGuidImpl(String guidString) {
        return new ErsGuid(guidString);
    }

    public Guid createCommentGuidImpl(Guid prototypeGuid) {
        // The module index is read from the prototype and passed back in together with it to build
        // the comment guid.
        String moduleIndex = ErsGuidHelper.getModuleIndex(prototypeGuid);
        return ErsGuidHelper.createCommentGuid(prototypeGuid, moduleIndex);
    }



    public Guid createDiscussionGuidImpl(Guid prototypeGuid) {
        String moduleIndex = ErsGuidHelper.getModuleIndex(prototypeGuid);
        return ErsGuidHelper.createDiscussionGuid(prototypeGuid, moduleIndex);

    }

    public Guid createDiscussionsObjectSetGuidImpl(Guid prototypeGuid) {
        // This builds a discussions object set guid, distinct from the discussion guid for
        // the same prototype.
        return ErsGuidHelper.deriveDiscussionsObjectSetGuid(prototypeGuid);
    }



    @Override
    public Guid makeCommentGuidImpl(Urn repositoryUrn, String moduleIndex, String absNo, String objectTypeIdentifier) {
        return ErsGuidHelper.makeCommentGuid(repositoryUrn, moduleIndex, absNo, objectTypeIdentifier);

    }

    @Override
    public Guid makeDiscussionGuidImpl(Urn repositoryUrn, String moduleIndex, String absNo, String objectTypeIdentifier) {
        return ErsGuidHelper.makeDiscussionGuid(repositoryUrn, moduleIndex, absNo, objectTypeIdentifier);
    }

    public Guid deriveCommentSetGuidImpl(Guid prototypeGuid) {
        return ErsGuidHelper.deriveCommentsSetGuid(prototypeGuid);
    }

    public Guid deriveDiscussionsObjectSetGuidImpl(Guid prototypeGuid) {
        return ErsGuidHelper.deriveDiscussionsObjectSetGuid(prototypeGuid);
    }

    @Override
    protected Guid deriveDiscussionsObjectSetLocatorGuidImpl(Guid prototypeGuid) {
        return ErsGuidHelper.deriveDiscussionsObjectSetLocatorGuid(prototypeGuid);
    }

    @Override
    protected Guid deriveVersionAmendedGuidImpl(Guid guid, long version) {
        return guidHelper.deriveVersionAmendedGuidImpl(guid, version);
    }

    public Guid deriveDiscussionIndicatorMapGuidImpl(Guid prototypeGuid) {
        return ErsGuidHelper.deriveDiscussionsIndicatorMapGuid(prototypeGuid);
    }

    

    
    protected Guid makeObjectGuidImpl(Guid repositoryGuid, String moduleIndex, String absNo) {
        return ErsGuidHelper.makeObjectGuid(repositoryGuid, moduleIndex, absNo);
    }
    
    /**
     * Unlike the overload above, this one starts from a module guid and an integer absolute number
     * instead of a repository guid and strings.
     */
    protected Guid makeObjectGuidImpl(Guid moduleGuid, Integer absoluteNo) {
        return ErsGuidHelper.makeObjectGuid(moduleGuid, absoluteNo);
    }

    @Override
    public GuidHelper getGuidTypeHelperImpl(Guid guid) {
        // The guid argument is not used, because one helper serves all ERS guids.
        return guidHelper;
    }

   

    @Override
    protected Guid makeModuleGuidImpl(Guid prototypeGuid) {
        
        
        // Baselines are checked first and get a baseline guid; every other prototype gets a module
        // guid built from its own module index.
        if (guidHelper.isGuidABaseline(prototypeGuid)) {
            return ErsGuidHelper.makeBaselineGuid(prototypeGuid);
        }
        
        String moduleIndex = ErsGuidHelper.getModuleIndex(prototypeGuid);
        return ErsGuidHelper.makeModuleGuid(prototypeGuid, moduleIndex);
    }



    
}
