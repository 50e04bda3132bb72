/*
 * Picks, for a repository id, the adapter that builds the server-side interfaces for that
 * repository. The class keeps a fixed list of concrete factories, which it builds once when the
 * class is first loaded, from a comma-separated list of class names in configuration. getFactory
 * walks that list in configured order and returns the first factory whose canConnectTo accepts the
 * id. Each make method of the chosen factory then builds one interface for that repository.
 */
package com.torlavex.festival.datamodel.impl.base;

import com.torlavex.festival.addressing.ServerAddressing;
import com.torlavex.festival.dataaccess.manager.IdentifiableObjectManager;
import com.torlavex.festival.datamodel.api.ServerInterface;
import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.datamodel.attachments.ServerAttachments;
import com.torlavex.festival.datamodel.discussions.ServerDiscussions;
import com.torlavex.festival.datamodel.security.SecurityProvider;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.util.FactoryHelper;
import com.torlavex.festival.generic.ServerGenericOperations;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

@ThreadSafe
@Immutable
public abstract class ServerInterfaceFactory {

    /**
     * Filled once in the static initializer and never reassigned afterwards, so getFactory can
     * read it from any thread without locking.
     */
    private final static ServerInterfaceFactory factories[];

    static {
        List<ServerInterfaceFactory> factList = new ArrayList<ServerInterfaceFactory>();
        String factoryNames = ConfigurationImpl.getInstance().getStringProperty(
            ConfigurationDefinition.StringProperty.SERVER_INTERFACE_FACTORIES);
        // StringTokenizer drops empty tokens between adjacent commas, so "a,,b" gives only "a" and
        // "b"; trim removes padding, so "com.x.A, com.x.B" gives two clean names.
        StringTokenizer st = new StringTokenizer(factoryNames, ",");
        while (st.hasMoreTokens()) {
            String factoryClassname = st.nextToken().trim();
            // If a listed class is not a ServerInterfaceFactory, the cast fails inside the static
            // initializer, and the whole class then fails to initialize.
            ServerInterfaceFactory factory = (ServerInterfaceFactory) FactoryHelper
                .createInstance(factoryClassname);
            factList.add(factory);
        }

        // The list order is kept, so the configured order decides which factory wins when several
        // accept the same id.
        factories = factList.toArray(new ServerInterfaceFactory[factList.size()]);
    }

    public static ServerInterfaceFactory getFactory(String repositoryId) {
        for (ServerInterfaceFactory factory : factories) {
            // The first match wins; later factories are not asked.
            if (factory.canConnectTo(repositoryId))
                return factory;
        }
        // Reached when the configured list is empty or no factory accepts the id.
        throw new DataModelException(DataModelException.Reason.NO_ADAPTER, repositoryId);
    }

    public abstract ServerInterface makeServerInterface(String repositoryId, String baseUrl,
                                                        String username);

    public abstract ServerInterface makeServerInterface(ServerContext context, String repositoryId);

    public abstract ServerAttachments makeAttachmentsInterface(String repositoryId);

    public abstract ServerAddressing makeAddressingInterface(Urn urn);

    public abstract SecurityProvider makeSecurityProviderInterface(String repositoryId);

    public abstract ServerDiscussions.DiscussionsOperationManager makeDiscussionsOperationManager(
        String repositoryId, IdentifiableObjectManager objectManager);

    /**
     * getFactory uses this as its only test for whether this factory handles a repository.
     */
    public abstract boolean canConnectTo(String repositoryId);

    public abstract ServerGenericOperations makeGenericOperationsInterface(String repositoryId);
}
