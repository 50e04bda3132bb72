package com.torlavex.festival.datalayer;

import com.torlavex.festival.dataaccess.manager.IdentifiableObjectManager;
import com.torlavex.festival.datamodel.api.DataModelUtilities;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.ServerInterface;
import com.torlavex.festival.datamodel.impl.base.DataModelUtilitiesImpl;
import com.torlavex.festival.datamodel.impl.base.ServerInterfaceFactory;
import com.torlavex.festival.datamodel.impl.data.DataObjectManagerImp;
import com.torlavex.festival.datamodel.impl.data.DatabaseImp;
import com.torlavex.festival.datamodel.impl.typesystem.TypeSystemManager;
import com.torlavex.festival.generalservices.authentication.Credentials;
import com.torlavex.festival.generalservices.authentication.SessionFactory;
import com.torlavex.festival.generalservices.dc.BaseDataChange;
import com.torlavex.festival.generalservices.dc.CacheHandler;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.transaction.GenericServiceTransactionManager.GenericServiceTransactionContext;
import com.torlavex.festival.generalservices.transaction.TransactionResourceManager;
import com.torlavex.festival.generalservices.user.UserSession;
import com.torlavex.festival.generalservices.util.UrnUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the data model of the current user session: one database per session and repository, opened with the
 * session's credentials for that repository. As a session based cache handler it drops the cached objects named
 * by data changes; as the transaction resource manager it writes the session's queued changes (data model and
 * discussions) when a service call commits and discards them when it rolls back.
 */
public class DataModelFinder implements CacheHandler, TransactionResourceManager
{
	/**
	 * One empty array, shared by every data model this finder opens.
	 */
	private static final SessionFactory.SessionParameter[] NO_PARAMETERS = new SessionFactory.SessionParameter[0];

	/** The open data model of one session on one repository. */
	private static final class SessionDataModel
	{
		final ServerInterface serverInterface;
		final DataObjectManagerImp objectManager;
		final DatabaseImp database;

		SessionDataModel(ServerInterface serverInterface, DataObjectManagerImp objectManager, DatabaseImp database)
		{
			this.serverInterface = serverInterface;
			this.objectManager = objectManager;
			this.database = database;
		}
	}

	/** The discussions' object manager, whose queued operations are written with the data model's. */
	private IdentifiableObjectManager identifiableObjectManager;

	public void setIdentifiableObjectManager(IdentifiableObjectManager identifiableObjectManager)
	{
		this.identifiableObjectManager = identifiableObjectManager;
	}

	/** Session id to repository id to data model. */
	private final Map<String, Map<String, SessionDataModel>> sessions = new ConcurrentHashMap<String, Map<String, SessionDataModel>>();

	public HierarchyObject findHierarchyObject(Guid guid)
	{
		// The repository comes from the guid, so a guid of another repository opens that
		// repository's data model for this session.
		return getDataModel(UrnUtils.getRepositoryIdFromGuid(guid)).database.findHierarchyObject(guid);
	}

	public DataModelUtilities getDataModelUtilities(Guid guid)
	{
		return new DataModelUtilitiesImpl(getDataModel(UrnUtils.getRepositoryIdFromGuid(guid)).serverInterface);
	}

	public DataModelUtilities getDataModelUtilities(Urn urn)
	{
		return new DataModelUtilitiesImpl(getDataModel(urn.getRepositoryId()).serverInterface);
	}

	public Guid getRootGuid(Urn repositoryUrn)
	{
		return getDataModel(repositoryUrn.getRepositoryId()).database.getGuid();
	}

	public Guid getLastModifiedOnAttributeDefinitionGuid(Urn repositoryUrn)
	{
		return getDataModel(repositoryUrn.getRepositoryId()).database.getLastModifiedOnAttributeGuid();
	}

	public Guid getLastModifiedTimeAttributeDefinitionGuid(Urn repositoryUrn)
	{
		return getDataModel(repositoryUrn.getRepositoryId()).database.getLastModifiedTimeAttributeGuid();
	}

	public Guid getLastModifiedByAttributeDefinitionGuid(Urn repositoryUrn)
	{
		return getDataModel(repositoryUrn.getRepositoryId()).database.getLastModifiedByAttributeGuid();
	}

	/**
	 * Drops the data models of a session and closes their server connections.
	 */
	public void discardDataModelCachesForSession(String sessionId)
	{
		// The session is removed before its connections close, so a later lookup for it opens new
		// models rather than finding closed ones.
		Map<String, SessionDataModel> models = sessions.remove(sessionId);
		// This is null when the session never opened a model or was already discarded, so a second
		// discard does nothing.
		if (models != null)
		{
			for (SessionDataModel model : models.values())
			{
				model.serverInterface.close();
			}
		}
	}

	private SessionDataModel getDataModel(String repositoryId)
	{
		// The cache is keyed by the session of the current thread's user session context.
		String sessionId = UserSession.getUserSessionContext().getUniversalSessionIdentifier();
		Map<String, SessionDataModel> models = sessions.get(sessionId);
		// A session's map is made on its first lookup.
		if (models == null)
		{
			models = new ConcurrentHashMap<String, SessionDataModel>();
			sessions.put(sessionId, models);
		}
		SessionDataModel model = models.get(repositoryId);
		// openDataModel runs before anything is cached, so if it fails nothing is stored and the
		// next call tries again.
		if (model == null)
		{
			model = openDataModel(repositoryId);
			models.put(repositoryId, model);
		}
		return model;
	}

	private SessionDataModel openDataModel(String repositoryId)
	{
		// The connection is opened with the session's own credentials for this repository.
		Credentials credentials = UserSession.getCredentialsForUrn(UrnUtils.getUrnFromRepository(repositoryId));
		ServerInterface serverInterface = ServerInterfaceFactory.getFactory(repositoryId)
				.makeServerInterface(repositoryId, credentials.getUsername(), credentials.getPassword());
		// Each step needs the one before: the root guid for the type system and the database, the
		// type system for the object manager, and the finished database before it becomes the
		// server interface's home database.
		Guid rootGuid = serverInterface.getDatabaseRootNodes();
		TypeSystemManager typeSystemManager = new TypeSystemManager(serverInterface, rootGuid, NO_PARAMETERS);
		DataObjectManagerImp objectManager = new DataObjectManagerImp(serverInterface, typeSystemManager, NO_PARAMETERS);
		DatabaseImp database = new DatabaseImp(rootGuid, objectManager, typeSystemManager);
		objectManager.addPermanentObject(database);
		serverInterface.setupHomeDatabase(database);
		return new SessionDataModel(serverInterface, objectManager, database);
	}

	/**
	 * Queues the changes for every open session; each session applies them when it next takes its lock.
	 */
	public void performDataChanges(List<BaseDataChange> dcChanges)
	{
		// Only sessions with open data models get the changes. Sessions added while this loop runs
		// may or may not be reached.
		for (String sessionId : sessions.keySet())
		{
			UserSession.addChangesToSession(dcChanges, sessionId);
		}
	}

	public void applyChangesToSession(List<BaseDataChange> dcChanges, String sessionId)
	{
		// A session with no open data models has nothing cached to drop.
		Map<String, SessionDataModel> models = sessions.get(sessionId);
		if (models == null)
		{
			return;
		}
		for (BaseDataChange change : dcChanges)
		{
			// Changes for other cache handlers are ignored here.
			if (change.getCacheHandler() == BaseDataChange.CacheHandlerEnum.HIERARCHY_OBJECT_CACHE)
			{
				// The guid is dropped from every object manager of the session, whichever
				// repository it is in.
				for (SessionDataModel model : models.values())
				{
					model.objectManager.removeCachedObject(change.getGuid());
				}
			}
		}
	}

	/**
	 * Writes the changes queued in the current session's databases.
	 */
	public void writeChanges(GenericServiceTransactionContext transactionContext) throws Throwable
	{
		// The data model's changes are written before the discussions'.
		// setIdentifiableObjectManager must have been called before the first write.
		for (SessionDataModel model : currentSessionModels())
		{
			model.database.writeAllChanges();
		}
		identifiableObjectManager.writeChanges(transactionContext);
	}

	/**
	 * The server applies each change as it is written; only the discussions' shared caches are updated here.
	 */
	public void commitChanges(GenericServiceTransactionContext transactionContext) throws Throwable
	{
		identifiableObjectManager.commitChanges(transactionContext);
	}

	public void discardChanges(GenericServiceTransactionContext transactionContext) throws Throwable
	{
		for (SessionDataModel model : currentSessionModels())
		{
			model.database.discardAllChanges();
		}
		identifiableObjectManager.discardChanges(transactionContext);
	}

	private Iterable<SessionDataModel> currentSessionModels()
	{
		// A session with no open models yields an empty list, so write and discard then touch only
		// the discussions.
		Map<String, SessionDataModel> models = sessions.get(UserSession.getUserSessionContext().getUniversalSessionIdentifier());
		return models == null ? java.util.Collections.<SessionDataModel>emptyList() : models.values();
	}

	public boolean isSessionBased()
	{
		return true;
	}

	public void invalidateSession(String sessionId)
	{
		// Invalidating a session closes its server connections and drops its cached data models.
		discardDataModelCachesForSession(sessionId);
	}
}
