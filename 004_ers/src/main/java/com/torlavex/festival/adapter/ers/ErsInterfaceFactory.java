/*
 * Builds the ERS-backed implementations of the server-side interfaces for a repository and decides
 * whether a repository id belongs to this adapter. Every factory method creates a new object on
 * each call and passes the repository id or URN straight into its constructor. canConnectTo
 * accepts an id with the prefix "ers-" at once and otherwise asks the shared configuration for the
 * repository's type. The discussions manager is assembled from a fresh communications object and
 * receives the caller's IdentifiableObjectManager before it is returned.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.addressing.ServerAddressing;
import com.torlavex.festival.dataaccess.manager.IdentifiableObjectManager;
import com.torlavex.festival.datamodel.api.ServerInterface;
import com.torlavex.festival.datamodel.attachments.ServerAttachments;
import com.torlavex.festival.datamodel.discussions.ServerDiscussions;
import com.torlavex.festival.datamodel.impl.base.ServerContext;
import com.torlavex.festival.datamodel.impl.base.ServerInterfaceFactory;
import com.torlavex.festival.datamodel.security.SecurityProvider;
import com.torlavex.festival.generalservices.configuration.Configuration;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generic.ServerGenericOperations;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class ErsInterfaceFactory extends ServerInterfaceFactory {
    /**
     * Opens an interface from raw credentials, while the overload below reuses an existing
     * ServerContext; both hand the repository id through unchanged.
     */
    public ServerInterface makeServerInterface(String repositoryId, String user, String password) {
        return new ErsServerInterface(repositoryId, user, password);
    }

    public ServerInterface makeServerInterface(ServerContext context, String repositoryId) {
        return new ErsServerInterface(context, repositoryId);
    }

    /**
     * Null yields false. An id such as "ers-main" yields true without touching the configuration.
     * Any other id is true only when the configuration's type for it is DOORS_ERS; because the
     * constant is on the left of the comparison, a null type simply gives false.
     */
    public boolean canConnectTo(String repositoryId) {
        if (repositoryId == null) {
            return false;
        }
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

    public ServerAttachments makeAttachmentsInterface(String repositoryId) {
        return new ErsAttachments(repositoryId);
    }

    public ServerAddressing makeAddressingInterface(Urn repositoryUrn) {
        return new ErsAddressing(repositoryUrn);
    }

    public ServerDiscussions.DiscussionsOperationManager makeDiscussionsOperationManager(String repositoryId, IdentifiableObjectManager identifiableObjectManager) {
        ErsDiscussionsServerCommunicationsImpl ersDiscussionsServerCommunicationsImpl = new ErsDiscussionsServerCommunicationsImpl();
        ErsDiscussionsOperationManager ersDiscussionsOperationManager = new ErsDiscussionsOperationManager(ersDiscussionsServerCommunicationsImpl);
        // The object manager is supplied after construction rather than through the constructor,
        // so it has to be set here before the manager is handed back.
        ersDiscussionsOperationManager.setIdentifiableObjectManager(identifiableObjectManager);
        return ersDiscussionsOperationManager;
    }

    public SecurityProvider makeSecurityProviderInterface(String repositoryId) {
        return new ErsSecurityProvider(repositoryId);
    }

    public ServerGenericOperations makeGenericOperationsInterface(String repositoryId) {
        return new ErsGenericOperations(repositoryId);
    }
}
