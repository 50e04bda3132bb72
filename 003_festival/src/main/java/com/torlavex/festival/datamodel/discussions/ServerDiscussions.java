/*
 * Keeps one DiscussionsOperationManager per repository id in a static map and fills it when an
 * InitialConfigurationEvent arrives. For each visible repository Urn, it asks that repository's
 * ServerInterfaceFactory for a manager, binds the Urn to it and registers it. The static getters
 * then find a manager by repository id, by Urn, or by a Guid from which the repository id is
 * derived. Lookups made before that event, or for a repository that was skipped, return null.
 */
package com.torlavex.festival.datamodel.discussions;

import com.torlavex.festival.dataaccess.manager.IdentifiableObjectManager;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.AbstractDiscussionsActionOperation;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.AbstractDiscussionsQueryOperation;
import com.torlavex.festival.datamodel.impl.base.ServerInterfaceFactory;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.configuration.InitialConfigurationEvent;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.util.UrnUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

/**
 * Implements the raw ApplicationListener, so it receives every event and filters by type itself.
 */
public class ServerDiscussions implements ApplicationListener
{

	/**
	 * Static, so every instance and every static lookup share one map. A later registration under
	 * the same repository id replaces the earlier one.
	 */
	private static final Map<String, DiscussionsOperationManager> discussionsOperationManagers = new HashMap<String, DiscussionsOperationManager>();

	private final IdentifiableObjectManager identifiableObjectManager;
	
	public ServerDiscussions( IdentifiableObjectManager identifiableObjectManager )
	{
		this.identifiableObjectManager = identifiableObjectManager;
	}

	@Override
	public void onApplicationEvent(ApplicationEvent applicationEvent)
	{
		if( applicationEvent instanceof InitialConfigurationEvent )
		{
			List<Urn> visibleRepositoryUrns = ConfigurationImpl.getInstance().visibleRepositoryUrns();

			for( Urn repositoryUrn : visibleRepositoryUrns )
			{
				try {
					ServerInterfaceFactory factory = ServerInterfaceFactory.getFactory(repositoryUrn.getRepositoryId());
					
					DiscussionsOperationManager discussionsOperationManager = factory.makeDiscussionsOperationManager(repositoryUrn.getRepositoryId(), identifiableObjectManager);
					// The Urn is set after creation because the factory receives only the
					// repository id.
					discussionsOperationManager.setRepositoryUrn( repositoryUrn );
					
					discussionsOperationManagers.put( repositoryUrn.getRepositoryId(), discussionsOperationManager );
				} catch( InternalException e ) {
					// Only NOT_IMPLEMENTED is swallowed. Any other InternalException propagates
					// and ends the loop, and the managers already registered stay in the map.
					if( e.getReason() == InternalException.Reason.NOT_IMPLEMENTED )
					{
						// Repositories without discussion support are skipped
					} else {
						throw e;
					}
				}
			}
		}
	}
	
	public static DiscussionsOperationManager getDiscussionsOperationManager(final String repositoryId)
	{
		return discussionsOperationManagers.get(repositoryId);
	}

	public static DiscussionsOperationManager getDiscussionsOperationManager(final Urn repositoryUrn)
	{
		return discussionsOperationManagers.get(repositoryUrn.getRepositoryId());
	}

	public static DiscussionsOperationManager getDiscussionsOperationManager(final Guid guid)
	{
		// The repository id comes from the Guid itself, so an object resolves to the manager of
		// the repository its Guid names.
		String repositoryId = UrnUtils.getRepositoryIdFromGuid(guid);
		return discussionsOperationManagers.get(repositoryId);
	}
	
	/**
	 * Hands out operation instances by class and runs them: action operations as a list, query
	 * operations one at a time.
	 */
	public interface DiscussionsOperationManager
	{
		void setIdentifiableObjectManager( IdentifiableObjectManager identifiableObjectManager );
		
		AbstractDiscussionsActionOperation getActionOperation(Class<? extends AbstractDiscussionsActionOperation> actionOperationClass);
		
		AbstractDiscussionsQueryOperation getQueryOperation(Class<? extends AbstractDiscussionsQueryOperation> queryOperationClass);
		
		void executeOperations(final List<AbstractDiscussionsActionOperation> operationsList);
		
		void executeDiscussionQueryOperation(final AbstractDiscussionsQueryOperation operation);
		
		void setRepositoryUrn(final Urn repositoryUrn);
		
		Urn getRepositoryUrn();
	}
	
}
