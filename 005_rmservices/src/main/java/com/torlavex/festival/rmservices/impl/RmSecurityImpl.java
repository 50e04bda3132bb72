package com.torlavex.festival.rmservices.impl;

import com.torlavex.festival.datamodel.impl.base.ServerInterfaceFactory;
import com.torlavex.festival.datamodel.security.SecurityProvider;
import com.torlavex.festival.generalservices.authentication.CredentialVerifier;
import com.torlavex.festival.generalservices.authentication.Credentials;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.rmservices.RmSecurity;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Security verification provider implementation.
 */
public class RmSecurityImpl implements RmSecurity {
   /**
    * Keyed by the full URN, not the repository id, so two URNs naming the same repository get
    * separate providers, each built with only the repository id.
    */
   private static final ConcurrentHashMap<Urn, SecurityProvider> providers = new ConcurrentHashMap<Urn, SecurityProvider>();

   /**
    * Builds and caches a provider on first use; putIfAbsent keeps concurrent callers on one
    * instance. A null from the factory cannot be stored, so this fails before the later check can
    * report it; that check only covers other null paths.
    */
   private SecurityProvider getProvider( Urn urn ) {
      SecurityProvider provider = providers.get( urn );
      if( null == provider ) {
         ServerInterfaceFactory fac = ServerInterfaceFactory.getFactory( urn.getRepositoryId() );
         provider = fac.makeSecurityProviderInterface( urn.getRepositoryId() );
         SecurityProvider outcome = providers.putIfAbsent( urn, provider );
         if( outcome != null ){
            // another thread got there first, use its instance
            provider = outcome;
         }
      }
      if( null == provider ) {
         throw new InternalException( InternalException.Reason.CODE_INVARIANT_VIOLATION, new Object[]{ "cannot resolve security provider" } );
      }
      return provider;
   }

   /**
    * Change a user's password.
    *
    * @param repositoryID The repository ID and URN to access.
    * @param c User's credentials.
    * @param newPassword New user password.
    * @return the verification result.
    */
   public CredentialVerifier.Result changePassword( Urn repositoryID, Credentials c, String newPassword ){
      // Every call goes through the cached provider for this URN, and the URN is passed on again
      // so the provider knows which repository to act on.
      SecurityProvider provider = getProvider( repositoryID );
      CredentialVerifier.Result result = provider.changePassword( repositoryID, c, newPassword );
      return result;
   }

   /**
    * Determine if a password is required in order to log into a given repository.
    *
    * @param repositoryID The repository ID and URN to access.
    * @return true if a password is required.
    */
   public boolean getPasswordRequired( Urn repositoryID ){
      boolean isPasswordRequired = getProvider( repositoryID ).getPasswordRequired( repositoryID );
      return isPasswordRequired;
   }

   /**
    * This function will verify that the specified credentials are valid.
    *
    * @param repositoryID The repository ID and URN to access.
    * @param credentials User credentials.
    * @return the verification result.
    */
   public CredentialVerifier.Result verify( Urn repositoryID, Credentials credentials ){
      SecurityProvider provider = getProvider( repositoryID );
      CredentialVerifier.Result verificationResult = provider.verify( repositoryID, credentials );
      return verificationResult;
   }
}
