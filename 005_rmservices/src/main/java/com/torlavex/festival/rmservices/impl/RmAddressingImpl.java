/*
 * Resolves URNs, URIs and document/view GUIDs to Address objects, converts between baseline and
 * live GUIDs, and builds redirector URIs, by passing each request to a ServerAddressing instance
 * for the owning repository. Those instances are created on first use through
 * ServerInterfaceFactory and cached by repository id. The list of repositories to search and the
 * redirector base URL are loaded only when an InitialConfigurationEvent arrives, so URN and URI
 * lookups have no repository to search, and makeUri has no base, until that event has been
 * handled. Lookups that do not name a repository try each visible repository in configured order
 * and stop at the first success.
 */
package com.torlavex.festival.rmservices.impl;

import com.torlavex.festival.addressing.ServerAddressing;
import com.torlavex.festival.datamodel.impl.base.ServerInterfaceFactory;
import com.torlavex.festival.generalservices.addressing.Address;
import com.torlavex.festival.generalservices.configuration.Configuration;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.InitialConfigurationEvent;
import com.torlavex.festival.generalservices.exception.AddressingException;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.TorlavexUrn;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.util.UrnUtils;
import com.torlavex.festival.rmservices.RmAddressing;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

/**
 * Default implementation of services for
 * addressing RM resources.
 */
public class RmAddressingImpl
  implements ApplicationListener, RmAddressing {

  private final Configuration configuration;

  /**
   * Cache of addressing instances keyed by repository id string; entries are added on first use
   * and never removed.
   */
  private final ConcurrentHashMap<String,ServerAddressing> addressingInterfaces =
    new ConcurrentHashMap<String,ServerAddressing>();

  /**
   * Copy-on-write, so lookup loops iterate a stable snapshot while a configuration event replaces
   * the contents.
   */
  private final List<Urn> visibleRepositoryUrns =
    new CopyOnWriteArrayList<Urn>();

  /**
   * Volatile, so a value written by the event thread is seen by request threads; it stays null
   * until the initial configuration event.
   */
  private volatile String redirectorBaseUrl;

  public RmAddressingImpl( Configuration configuration ) {
    this.configuration = configuration;
  }

  /**
   * Other application events are ignored. Clearing before adding means a repeated configuration
   * event replaces the list rather than appending duplicates.
   */
  public void onApplicationEvent( ApplicationEvent applicationEvent ){
    if (applicationEvent instanceof InitialConfigurationEvent ) {
      this.visibleRepositoryUrns.clear();
      List<Urn> visibleRepositoryUrns = this.configuration.visibleRepositoryUrns();
      this.visibleRepositoryUrns.addAll( visibleRepositoryUrns );
      this.redirectorBaseUrl = this.configuration.getStringProperty( ConfigurationDefinition.StringProperty.PUBLISHED_URL_BASE );
    }
  }

  /**
   * Provide a routed address for the specified URN.
   *
   * @param urn URN for the requested resource.
   * @return Contains routing and schema information about the specified URN.
   */
  public Address getAddress( TorlavexUrn urn ){
    Address address = getAddress( urn, (String)null );
    return address;
  }


  /**
   * Tries each visible repository in order and returns the first address found. A repository that
   * answers DATABASE_ID_NOT_RECOGNISED, or throws InternalException NOT_IMPLEMENTED, is skipped;
   * any other failure propagates at once. If no repository succeeds, the first recorded
   * unrecognised-id failure is rethrown; otherwise UNEXPECTED_EXCEPTION is thrown, which is also
   * the outcome when no repositories are configured. Example: with repositories A, B and C, where
   * A does not recognise the id, B is not implemented and C returns an address, C's address is
   * returned.
   */
  public Address getAddress( TorlavexUrn urn, String view ){
    List<Exception> addressingExceptions = new ArrayList<Exception>();
    for( Urn repositoryUrn : this.visibleRepositoryUrns ) {
      try {
        Address address = getAddress( urn, repositoryUrn, view );
        return address;
      } catch ( AddressingException e ) {
        if( AddressingException.Reason.DATABASE_ID_NOT_RECOGNISED.equals( e.getReason() ) ){
          addressingExceptions.add( e );
        } else {
          throw e;
        }
      } catch ( InternalException e ) {
        if ( InternalException.Reason.NOT_IMPLEMENTED.equals( e.getReason() ) ){
          // not supported by this repository, try the next one
          continue;
        } else {
          throw e;
        }
      } // end try
    } // end for repository

    // Rethrows the first unrecognised-id failure, in repository order, in preference to the
    // generic error.
    for( Exception addException : addressingExceptions ) {
      if( addException instanceof AddressingException ) {
        throw (AddressingException)addException;
      }
    }
    throw new AddressingException( AddressingException.Reason.UNEXPECTED_EXCEPTION );
  }

  /**
   * Same search as the URN overload, except that a repository whose addressing instance rejects
   * the URI's scheme is skipped before any lookup. Asking about the scheme creates and caches that
   * repository's instance. When nothing matches and no id failure was recorded, the error is
   * SCHEME_NOT_SUPPORTED with the scheme as its argument.
   */
  public Address getAddress( URI uri ) {
    List<Exception> addressingExceptions = new ArrayList<Exception>();
    for( Urn repositoryUrn : this.visibleRepositoryUrns ) {
      try {
        boolean supportsScheme = this.getAddressingInterface( repositoryUrn ).supportsScheme( uri.getScheme() );
        if( !supportsScheme ) {
          continue;
        } else {
          Address address = getAddress( uri, repositoryUrn );
          return address;
        }

      } catch ( AddressingException ae ) {
        if( AddressingException.Reason.DATABASE_ID_NOT_RECOGNISED.equals( ae.getReason() ) ){
          addressingExceptions.add( ae );
        } else {
          throw ae;
        }
      } catch ( InternalException e ) {
        if ( InternalException.Reason.NOT_IMPLEMENTED.equals( e.getReason() ) ){
          // not supported by this repository, try the next one
          continue;
        } else {
          throw e;
        }
      } // try
    } // end for repos
    for( Exception addException : addressingExceptions ) {
      if( addException instanceof AddressingException ) {
        throw (AddressingException)addException;
      }
    }
    // no address found eventually
    throw new AddressingException ( AddressingException.Reason.SCHEME_NOT_SUPPORTED, new Object[]{ uri.getScheme() } );
  }

  public Address getAddress ( URI uri, Urn repositoryUrn ){
    Address address = getAddressingInterface( repositoryUrn ).getAddress( uri );
    return address;
  }

  /**
   * The repository is derived from the document GUID, so viewGuid and absNo are interpreted by
   * that document's repository.
   */
  public Address getAddress( Guid documentGuid, Guid viewGuid, String absNo ) {
    if ( null == documentGuid ) {
      throw new AddressingException( AddressingException.Reason.DOCUMENT_GUID_EXPECTED );
    }
    Urn repositoryUrn = UrnUtils.getRepositoryUrnFromGuid( documentGuid );
    Address address =
      getAddressingInterface( repositoryUrn ).getAddress( documentGuid, viewGuid, absNo );
    return address;
  }

  public Address getAddress( TorlavexUrn urn, Urn repositoryUrn, String view ) {
    Address address =
      getAddressingInterface( repositoryUrn ).getAddress( urn, view );
    return address;
  }

  /**
   * Every GUID in the list is resolved by the repository of the first one. An empty list returns a
   * new empty list without touching any repository.
   */
  public List<Guid> getLiveFromBaseline( List<Guid> baselineGuids ) {
    if(baselineGuids.size() == 0){
      return new ArrayList<Guid>(0);
    }
    List<Guid> liveGuids = getAddressingInterface( baselineGuids.get( 0 ) ).getLiveFromBaseline( baselineGuids );
    return liveGuids;
  }

  public Guid getLiveFromBaseline( Guid baselineGuid ) {
    Guid liveGuid = getAddressingInterface( baselineGuid ).getLiveFromBaseline( baselineGuid );
    return liveGuid;
  }

  /**
   * The repository is taken from baselineDocument, not from liveGuid.
   */
  public Guid getBaselineEquivalentFromLive( Guid liveGuid, Guid baselineDocument ) {
    Guid baselineGuid = getAddressingInterface( baselineDocument ).getBaselineEquivalentFromLive( liveGuid, baselineDocument );
    return baselineGuid;
  }

  private ServerAddressing getAddressingInterface( Guid repositoryGuid ){
    Urn repositoryUrn = UrnUtils.getRepositoryUrnFromGuid( repositoryGuid );
    return getAddressingInterface( repositoryUrn );
  }

  /**
   * Creates one instance per repository id on first use and caches it. If two threads miss at
   * once, both build an instance, but putIfAbsent keeps only the first one stored and the other
   * thread returns that one, so every caller shares it.
   */
  private ServerAddressing getAddressingInterface( Urn repositoryUrn ){
    String repositoryId = repositoryUrn.getRepositoryId();
    ServerAddressing saImplementation = this.addressingInterfaces.get( repositoryId );
    if(null == saImplementation){
      ServerInterfaceFactory factory = ServerInterfaceFactory.getFactory(repositoryId);
      saImplementation = factory.makeAddressingInterface(repositoryUrn );
      Object outcome = this.addressingInterfaces.putIfAbsent( repositoryId, saImplementation );
      if ( outcome !=null ) {
        // another thread got there first, use its instance
        saImplementation = (ServerAddressing) outcome;
      }
    }
    return saImplementation;
  }

  /**
   * Make a URI for a resource within a view.
   * @param guid The GUID of the thing we want a URI for.
   * @param viewGuid The view Guid.
   * @return A URI within the context of the specified view.
   */
  public URI makeUri( Guid guid, Guid viewGuid ) {
    // The URI is the redirector base URL with the repository's query string appended directly,
    // with no separator added. A URISyntaxException is reported as COULD_NOT_MAKE_URI, naming the
    // GUID and the view.
    String uriQueryString = getAddressingInterface( guid ).makeUriQueryString( guid, viewGuid );
    try {
      return new URI( this.redirectorBaseUrl + uriQueryString );
    } catch ( URISyntaxException e ) {
      throw new AddressingException(AddressingException.Reason.COULD_NOT_MAKE_URI, new Object[]{ guid.toString() + " view=" + viewGuid } );
    }
  }

  /**
   * Make a URI for the resource identified by a guid.
   * @param guid a guid.
   * @return a url to get to the specified object / location.
   */
  public URI makeUri( Guid guid ) {
    // Same concatenation as the view overload; the error argument names only the GUID.
    String uriQueryString = getAddressingInterface( guid ).makeUriQueryString( guid );
    try {
      return new URI( this.redirectorBaseUrl + uriQueryString );
    } catch ( URISyntaxException e ) {
      throw new AddressingException(AddressingException.Reason.COULD_NOT_MAKE_URI, new Object[]{ guid.toString() } );
    }
  }

}
