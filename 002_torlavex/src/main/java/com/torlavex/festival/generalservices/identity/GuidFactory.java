/*
 * Routes every request for building, deriving or interpreting a guid to one of several concrete
 * factories, whose class names come from the default value of a configuration property. A static
 * initializer instantiates those factories once, in the order they are listed, before any public
 * method can run. Each public static method walks that list and hands the request to the first
 * factory that accepts it: canCreate is asked with the guid's string form, while canMake is asked
 * with a Guid or Urn. If no factory accepts, an InternalException with reason INVALID_GUID is
 * thrown. makeCommentGuid alone also moves on when a factory throws.
 */
package com.torlavex.festival.generalservices.identity;

import com.torlavex.concurrency.ImmutableByConvention;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.util.FactoryHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import net.jcip.annotations.ThreadSafe;

/**
 * An abstract factory pattern for creating concrete Guids
 * <p>
 * 
 * Internally maintains a number of implementations of concrete Guid factories,
 * whose class names are taken from the default value of
 * {@link ConfigurationDefinition.StringProperty#GUID_FACTORIES}.
 * <p>
 * 
 * Responsibilities/key operations
 * <ul>
 * <li>creation of Guids - from string representations or from other Guids and Urns
 * <li>derivation of Guids - such as that of a Discussion or a VersionAmendedGuid
 * <li>derivation of GuidHelper - for inspecting/interpreting Guids
 * </ul>
 * Each request is serviced by the first concrete factory that accepts it, so the
 * concrete implementation stays transparent to the client of GuidFactory.
 */
@ThreadSafe
@ImmutableByConvention
public abstract class GuidFactory {

    /**
     * Assigned only by the static initializer. The list order is the priority order: when two
     * factories both accept an input, the earlier one always handles it.
     */
    private static GuidFactory[] factories;

    static {

        List<GuidFactory> factList = new ArrayList< GuidFactory>();

        // Only the property's default value is read here. The cast assumes that default is a
        // String. For example, "x.A, x.B" splits on the comma into "x.A" and " x.B", and the
        // second is trimmed to "x.B".
        String factoryNames = (String) ConfigurationDefinition.StringProperty.GUID_FACTORIES.
            getDescriptor().getDefaultValue();

        // loop around the concrete Guid factories
        StringTokenizer st = new StringTokenizer(factoryNames, ",");
        // StringTokenizer skips consecutive commas, so "x.A,,x.B" still yields just two class
        // names.
        while (st.hasMoreTokens()) {
            String factoryClassname = st.nextToken().trim();

            // create a new factory
            GuidFactory factory = (GuidFactory) FactoryHelper.createInstance(factoryClassname);
            // The instance is cast to GuidFactory, so a listed class that is not a GuidFactory
            // fails the whole static initialization with a ClassCastException.
            factList.add(factory);
        }
     
        // If the default value names no classes, this array is empty and every public method below
        // goes straight to its INVALID_GUID exception.
        factories = factList.toArray(new GuidFactory[factList.size()]);
    }
    

    /**
     * canCreate judges an encoded guid string, and most dispatchers call it with toString() of a
     * guid. The two canMake overloads judge an existing Guid or a Urn and are used when building
     * object, discussion and comment guids.
     */
    protected abstract boolean canCreate(String encodedGuidImpl);
    protected abstract boolean canMake(Guid guid);
    protected abstract boolean canMake(Urn discussionTargetUrn);

    
    /**
     * Parses a string into a Guid, using the first factory that recognises the string's format.
     */
    public static Guid makeGuid(String guidStr) {
        for (GuidFactory factory : factories) {
            if (factory.canCreate(guidStr)) {
                return factory.makeGuidImpl(guidStr);
            }
        }

        // The rejected string is passed into the exception so that it is reported.
        throw new InternalException(InternalException.Reason.INVALID_GUID, guidStr);
    }
    protected abstract Guid makeGuidImpl(String guidStr);

    
    /**
     *   @param guid guid of the object to be version amended
     *   @param version version number of the object to be
     *          created
     *   @return GUID that is version amended     
     */
    public static Guid deriveVersionIncrementedGuid(Guid guid, long version) {       
        // The choice is made on the string form through canCreate, so the factory that would parse
        // this guid is also the one that derives its versioned form.
        for( GuidFactory factory : factories ) {
            if( factory.canCreate( guid.toString() ) ) {
                return factory.deriveVersionAmendedGuidImpl(guid, version ); 
            }
        }
        
        throw new InternalException(InternalException.Reason.INVALID_GUID, guid);
    }    
    protected abstract Guid deriveVersionAmendedGuidImpl(final Guid guid, long version);    


    /**
     * This and the other prototype-based methods below share one pattern: the factory that accepts
     * the prototype's string form produces the related guid.
     */
    public static Guid createDiscussionGuid(Guid prototypeGuid) {
        for (GuidFactory factory : factories) {
            if (factory.canCreate(prototypeGuid.toString())) {
                return factory.createDiscussionGuidImpl(prototypeGuid);
            }
        }

        throw new InternalException(InternalException.Reason.INVALID_GUID, prototypeGuid.toString());
    }
    protected abstract Guid createDiscussionGuidImpl(Guid prototypeGuid);


    /**
     * The repository guid is tested with canMake, not canCreate, so a factory can accept it as a
     * parent for new object guids without parsing its string.
     */
    public static Guid makeObjectGuid(Guid repositoryGuid, String moduleIndex, String absNo) {
        for (GuidFactory factory : factories) {
            if (factory.canMake(repositoryGuid)) {
                return factory.makeObjectGuidImpl(repositoryGuid, moduleIndex, absNo);
            }
        }

        throw new InternalException(InternalException.Reason.INVALID_GUID, repositoryGuid);
    }
    protected abstract Guid makeObjectGuidImpl(Guid repositoryGuid, String moduleIndex, String absNo);


    /**
     * The factory is chosen by asking canMake with the repository Urn. The module index, absolute
     * number and type identifier are passed to it unchecked.
     */
    public static Guid makeDiscussionGuid(Urn repositoryUrn, String moduleIndex, String absNo,
            String objectTypeIdentifier) {
        for (GuidFactory factory : factories) {
            if (factory.canMake(repositoryUrn)) {
                return factory.makeDiscussionGuidImpl(repositoryUrn, moduleIndex, absNo, objectTypeIdentifier);
            }
        }

        throw new InternalException(InternalException.Reason.INVALID_GUID, repositoryUrn);
    }
    protected abstract Guid makeDiscussionGuidImpl(Urn repositoryUrn, String moduleIndex, String absNo,
            String objectTypeIdentifier);


    public static Guid makeCommentGuid(Urn repositoryUrn, String moduleIndex, String absNo,
            String objectTypeIdentifier) {
        for (GuidFactory factory : factories) {
            // A RuntimeException from canMake or from makeCommentGuidImpl is caught, and the next
            // factory is tried. The exception below therefore means that every factory either
            // declined or failed, and the cause of any failure is not kept.
            try {
                if (!factory.canMake(repositoryUrn)) {
                    continue;
                }
                return factory.makeCommentGuidImpl(repositoryUrn, moduleIndex, absNo, objectTypeIdentifier);
            } catch (RuntimeException e) {
                // this factory failed, try the next one
            }
        }

        throw new InternalException(InternalException.Reason.INVALID_GUID, repositoryUrn);
    }
    protected abstract Guid makeCommentGuidImpl(Urn repositoryUrn, String moduleIndex, String absNo,
            String objectTypeIdentifier);


    /**
     * Unlike makeCommentGuid, this method does not catch failures: an exception from the chosen
     * factory goes straight to the caller.
     */
    public static Guid createCommentGuid(Guid prototypeGuid) {
        for (GuidFactory factory : factories) {
            if (factory.canCreate(prototypeGuid.toString())) {
                return factory.createCommentGuidImpl(prototypeGuid);
            }
        }

        throw new InternalException(InternalException.Reason.INVALID_GUID, prototypeGuid.toString());
    }


    /**
     * The Integer absolute number, null included, is passed through unchanged to the chosen
     * factory's implementation.
     */
    public static Guid makeObjectGuid(Guid moduleGuid, Integer absoluteNo) {
        for (GuidFactory factory : factories) {
            if (factory.canMake(moduleGuid)) {
                return factory.makeObjectGuidImpl(moduleGuid, absoluteNo);
            }
        }

        throw new InternalException(InternalException.Reason.INVALID_GUID, moduleGuid);
    }
    protected abstract Guid makeObjectGuidImpl(Guid moduleGuid, Integer absoluteNo);

    protected abstract Guid createCommentGuidImpl(Guid prototypeGuid);


    /**
     * Derives the guid of a discussions object set from the prototype. Creating one is left to
     * createDiscussionsObjectSetGuid below.
     */
    public static Guid deriveDiscussionsObjectSetGuid(Guid prototypeGuid) {
        for (GuidFactory factory : factories) {
            if (factory.canCreate(prototypeGuid.toString())) {
                return factory.deriveDiscussionsObjectSetGuidImpl(prototypeGuid);
            }
        }

        throw new InternalException(InternalException.Reason.INVALID_GUID, prototypeGuid.toString());
    }
    protected abstract Guid deriveDiscussionsObjectSetGuidImpl(Guid prototypeGuid);


    /**
     * Derives a locator guid for the prototype's discussions object set.
     */
    public static Guid deriveDiscussionsObjectSetLocatorGuid(Guid prototypeGuid) {
        for (GuidFactory factory : factories) {
            if (factory.canCreate(prototypeGuid.toString())) {
                return factory.deriveDiscussionsObjectSetLocatorGuidImpl(prototypeGuid);
            }
        }

        throw new InternalException(InternalException.Reason.INVALID_GUID, prototypeGuid.toString());
    }
    protected abstract Guid deriveDiscussionsObjectSetLocatorGuidImpl(Guid prototypeGuid);


    public static Guid deriveCommentSetGuid(Guid prototypeGuid) {
        for (GuidFactory factory : factories) {
            if (factory.canCreate(prototypeGuid.toString())) {
                return factory.deriveCommentSetGuidImpl(prototypeGuid);
            }
        }

        throw new InternalException(InternalException.Reason.INVALID_GUID, prototypeGuid.toString());
    }
    protected abstract Guid deriveCommentSetGuidImpl(Guid prototypeGuid);


    public static Guid createDiscussionsObjectSetGuid(Guid prototypeGuid) {
        for (GuidFactory factory : factories) {
            if (factory.canCreate(prototypeGuid.toString())) {
                return factory.createDiscussionsObjectSetGuidImpl(prototypeGuid);
            }
        }

        throw new InternalException(InternalException.Reason.INVALID_GUID, prototypeGuid.toString());
    }
    protected abstract Guid createDiscussionsObjectSetGuidImpl(Guid prototypeGuid);


    /**
     * Derives the guid of the discussion indicator map that relates to the prototype.
     */
    public static Guid deriveDiscussionIndicatorMapGuid(Guid prototypeGuid) {
        for (GuidFactory factory : factories) {
            if (factory.canCreate(prototypeGuid.toString())) {
                return factory.deriveDiscussionIndicatorMapGuidImpl(prototypeGuid);
            }
        }

        throw new InternalException(InternalException.Reason.INVALID_GUID, prototypeGuid.toString());
    }
    protected abstract Guid deriveDiscussionIndicatorMapGuidImpl(Guid prototypeGuid);


    /**
     * Builds the module guid for the prototype, using the factory that recognises its string form.
     */
    public static Guid makeModuleGuid(Guid prototypeGuid) {
        for (GuidFactory factory : factories) {
            if (factory.canCreate(prototypeGuid.toString())) {
                return factory.makeModuleGuidImpl(prototypeGuid);
            }
        }

        throw new InternalException(InternalException.Reason.INVALID_GUID, prototypeGuid.toString());
    }
    protected abstract Guid makeModuleGuidImpl(Guid prototypeGuid);


    /**
     * The helper comes from the factory that recognises this guid's string form, so that helper's
     * reading of the guid follows the same format rules as the factory that parses it.
     */
    public static GuidHelper getGuidTypeHelper(Guid guid) {
        for (GuidFactory factory : factories) {
            if (factory.canCreate(guid.toString())) {
                return factory.getGuidTypeHelperImpl(guid);
            }
        }

        throw new InternalException(InternalException.Reason.INVALID_GUID, guid);
    }
    protected abstract GuidHelper getGuidTypeHelperImpl(Guid guid);
}
