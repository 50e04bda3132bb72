/*
 * Adapts discussion operations to an ERS discussions server. Operations are created by factory
 * methods bound to this manager's repository Urn and write themselves as nested command elements
 * into an ErsStream through toDrx; the command text is then sent through
 * ErsDiscussionsServerCommunications. Each non-empty response is wrapped in a DataSet element,
 * checked for an error response, and handed to the operation's processResult, which parses
 * Discussion and Comment elements through GenericActionResponseProcessor into cacheable objects.
 * Those objects, together with comment sets, discussion sets, set locators and per-module
 * discussion indicator maps keyed by derived Guids, are registered with the shared
 * IdentifiableObjectManager, so both the repository Urn and that manager must be set before
 * operations run.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.ers.identity.ErsGuidHelper;
import com.torlavex.festival.dataaccess.manager.IdentifiableObjectManager;
import com.torlavex.festival.dataaccess.manager.cacheobjects.CacheableComment;
import com.torlavex.festival.dataaccess.manager.cacheobjects.CacheableDiscussion;
import com.torlavex.festival.dataaccess.manager.cacheobjects.CacheableDiscussionsObjectSet;
import com.torlavex.festival.dataaccess.manager.cacheobjects.CacheableDiscussionsObjectSetLocator;
import com.torlavex.festival.dataaccess.manager.cacheobjects.CacheableHashMap;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.AbstractDiscussionsActionOperation;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.AbstractDiscussionsQueryOperation;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.AddCommentToDiscussionOperation;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.CreateDiscussionOperation;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.GetCommentOperation;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.GetCommentSetOperation;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.GetDiscussionOperation;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.GetDiscussionSetOperation;
import com.torlavex.festival.datamodel.discussions.AbstractDiscussionsOperation.GetModuleDiscussionIndicatorOperation;
import com.torlavex.festival.datamodel.discussions.DiscussionsException;
import com.torlavex.festival.datamodel.discussions.DiscussionsException.Reason;
import com.torlavex.festival.datamodel.discussions.ServerDiscussions.DiscussionsOperationManager;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.configuration.Configuration;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.drml.value.impl.DrmlValueImpl;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.identity.GuidHelper;
import com.torlavex.festival.generalservices.identity.Identifiable;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.user.UserSession;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each inner operation class is a non-static inner class, so it reads identifiableObjectManager
 * and the helper methods of the manager that created it; an operation therefore writes into
 * whatever object manager that instance holds when processResult runs.
 */
public class ErsDiscussionsOperationManager implements
		DiscussionsOperationManager {
	// Contains module index to version number mapping
	private final Map<String, Long> moduleIndexVersionMap = new ConcurrentHashMap<String, Long>();

	/**
	 * Every command and query in this class is sent through this object; it is set only by the
	 * constructor.
	 */
	public ErsDiscussionsServerCommunications ersDiscussionsServerCommunications;
	private IdentifiableObjectManager identifiableObjectManager;
	private Urn repositoryUrn;
	/**
	 * Sent as the SequenceNumber of every added comment; the client never supplies a real sequence
	 * number.
	 */
	private static final String DEFAULT_SEQUENCE_NUMBER = "-1";
	private static final String DEFAULT_DISCUSSION_ID = "-1";
	private static final String DEFAULT_WAS_CURRENT = "1";
	private static final int DEFAULT_MODULE_ABSNO = 0;
	/**
	 * Used by processDate, so every created and modified time read from the server is expressed as
	 * a calendar in this zone rather than the JVM default zone.
	 */
	private TimeZone repositoryTimeZone;

	/**
	 * Maps constants to server column names; several constants share one name (for example
	 * OD_FIELD_ID, FIELD_ID and COMMENT_FIELD_ID are all "Id"), so the constant chosen documents
	 * the table only, and the text sent is whatever getColumnName returns.
	 */
	enum DiscussionsQueryColumns {
		TABLE_OBJECTDISCUSSION("ObjectDiscussion"),
		TABLE_DISCUSSION("Discussion"),
		TABLE_COMMENT("Comment"),
		TABLE_LOG("Log"),
		TABLE_CONFIG("Configuration"),
		TABLE_RELATEDDISCUSSION("RelatedDiscussion"),
		OD_FIELD_ID("Id"),
		OD_FIELD_MODULEINDEX("ModuleIndex"),
		OD_FIELD_ABSNO("AbsNo"),
		OD_FIELD_EXTERNALID("DiscussionExternalId"),
		OD_FIELD_DISCUSSIONID("DiscussionId"),
		FIELD_ID("Id"),
		FIELD_SUMMARY("Summary"),
		FIELD_CREATEDBYUSERNAME("CreatedByUserName"),
		FIELD_CREATEDBYFULLNAME("CreatedByFullName"),
		FIELD_CREATEDBYID("CreatedById"),
		FIELD_CREATEDON("CreatedOn"),
		FIELD_CREATEDOBJECTTIMESTAMP("CreateObjectTimestamp"),
		FIELD_LASTMODIFIEDON("LastModifiedOn"),
		FIELD_LASTMODIFIEDBYUSERNAME("LastModifiedByUserName"),
		FIELD_LASTMODIFIEDBYFULLNAME("LastModifiedByFullName"),
		FIELD_LASTMODIFIEDBYID("LastModifiedById"),
		FIELD_LASTMODIFIEDOBJECTTIMESTAMP("LastModifiedObjectTimestamp"),
		FIELD_FIRSTVERSIONINDEX("FirstVersionIndex"),
		FIELD_LASTVERSIONINDEX("LastVersionIndex"),
		FIELD_NEXTCOMMENTSEQUENCENUMBER("NextCommentSequenceNumber"),
		FIELD_STATUS("Status"),
		FIELD_PARENTCOMMENTDISCUSSIONID("ParentCommentDiscussionId"),
		FIELD_PARENTCOMMENTSEQUENCENUMBER("ParentCommentSequenceNumber"),
		FIELD_ARCHIVELOCK("ArchiveLock"),
		FIELD_ARCHIVEDDISCUSSIONID("ArchivedDiscussionId"),
		COMMENT_FIELD_ID("Id"),
		COMMENT_FIELD_EXTERNALID("CommentExternalId"),
		COMMENT_FIELD_TEXT("Text"),
		COMMENT_FIELD_VERSIONINDEX("VersionIndex"),
		COMMENT_FIELD_WASCURRENT("WasCurrent"),
		COMMENT_FIELD_CREATEDBYUSERNAME("CreatedByUserName"),
		COMMENT_FIELD_CREATEDBYFULLNAME("CreatedByFullName"),
		COMMENT_FIELD_CREATEDBYID("CreatedById"),
		COMMENT_FIELD_CREATEDON("CreatedOn"),
		COMMENT_FIELD_CREATEDOBJECTTIMESTAMP("LastModifiedByObjectTimestamp"),
		COMMENT_FIELD_DISCUSSIONID("DiscussionId"),
		COMMENT_FIELD_SEQUENCENUMBER("SequenceNumber"),
		COMMENT_FIELD_LEAVEDISCUSSIONOPEN("LeaveDiscussionOpen");

		private String columnName;
		private DiscussionsQueryColumns(String theColumnName) {
			columnName = theColumnName;
		}
		/**
		 * Query builders write this value, not name(), into Field elements; a qualified field such
		 * as "ObjectDiscussion.ModuleIndex" is built by joining two of these values with a dot.
		 */
		public String getColumnName() {
			return columnName;
		}
	};

	/**
	 * Unlike DiscussionsQueryColumns, these and the following element enums are written with
	 * name(), so the constant names are the element tags on the wire and renaming one changes the
	 * protocol.
	 */
	private enum DiscussionsQueryElements {
		Equal, And, LTE, Field, Expression
	}

	/**
	 * Top-level command tags; Discussion and Comment also double as the element names that
	 * response parsing looks for.
	 */
	private enum DiscussionsCommandElements {
		Discussion, Comment, DiscussionFilter, AddComment, CreateDiscussion
	}

	/**
	 * Child tags of a CreateDiscussion command and of Discussion elements in responses;
	 * DiscussionExternalId, ModuleIndex and AbsNo are the three parts that must all arrive before
	 * a discussion Guid can be made.
	 */
	private enum DiscussionsDiscussionElements {
		Uri, ModuleIndex, AbsNo, DiscussionExternalId, CommentExternalId, CreateModificationTimestamp, ObjectTimestamp, Summary, UserId, UserName, FullName, Text, BaselineIndex, WasCurrent, CreateFullName, CreateUserName, CreateObjectTimestamp, LastFullName, LastUserName, LastModificationTimestamp, Status, FirstVersion, LastVersion, RelationalId, NextSequenceNumber
	}

	/**
	 * Child tags of an AddComment command and of Comment elements in responses; CommentExternalId
	 * and ModuleIndex together are enough to make a comment Guid.
	 */
	private enum DiscussionsCommentElements {
		Uri, ModuleIndex, AbsNo, DiscussionId, DiscussionExternalId, CommentExternalId, ObjectTimestamp, UserId, UserName, FullName, Text, BaselineIndex, WasCurrent, LeaveDiscussionOpen, ToOpenDiscussion, SequenceNumber, LastFullName, ModificationTimestamp, VersionIndex, RelationalId
	}

	/**
	 * The repository Urn and object manager are not set here; callers must use the setters before
	 * executing any operation.
	 */
	public ErsDiscussionsOperationManager(
			ErsDiscussionsServerCommunications ersDiscussionsServerCommunications) {
		this.ersDiscussionsServerCommunications = ersDiscussionsServerCommunications;
		Configuration configuration = ConfigurationImpl.getInstance();
		String repositoryTimeZoneName = configuration
				.getStringProperty(ConfigurationDefinition.StringProperty.REPOSITORY_TIMEZONE);
		// TimeZone.getTimeZone falls back to GMT when the configured name is not a recognised zone
		// ID, so a misspelt setting silently yields GMT times rather than an error.
		repositoryTimeZone = TimeZone.getTimeZone(repositoryTimeZoneName);
	}

	/**
	 * Sends each action operation as its own command, in list order, and applies each response
	 * before the next operation is sent; an operation that fails throws and leaves the remaining
	 * operations unsent.
	 */
	public void executeOperations(
			List<AbstractDiscussionsActionOperation> thisTxOperations) {

		assert repositoryUrn != null : "Not bound to a repository";

		LogSystem.debug(ErsDiscussionsOperationManager.class,
				"executeOperations", new Object[0]);

		// A new stream is made for each operation, so every request carries only that
		// operation.
		ErsStream ersCompoundCommandStream;

		// Passed through to serialiseQueryOperation for every operation of the transaction.
		HashMap<Integer, Identifiable> txMap = new HashMap<Integer, Identifiable>();

		// The loop is sequential, so a later operation may rely on cache entries introduced while
		// processing an earlier one.
		for (AbstractDiscussionsActionOperation operation : thisTxOperations) {

			// A fresh stream per pass keeps the previous operation's command text out of this
			// request.
			ersCompoundCommandStream = new ErsStream();
			serialiseQueryOperation(operation, ersCompoundCommandStream, txMap);

			// The repository id comes from the first operation in the list for every request, so
			// all operations passed in one call are expected to share a repository.
			String response = ersDiscussionsServerCommunications
					.executeDiscussionsCommand(ersCompoundCommandStream
							.toString(), thisTxOperations.get(0).getRepositoryUrn()
							.getRepositoryId());

			// An empty response returns from the whole method, not just this pass, so operations
			// after this one in the list are neither sent nor processed and no exception signals
			// it.
			if(("").equals(response)){
				// No response returned, so perform no processing here
				return;
			}
			
			// The DataSet wrapper gives the response a single root element, since the server text
			// may hold several sibling elements.
			ErsDiscussionsServerResult ersDiscussionsServerResult =
					new ErsDiscussionsServerResult("<DataSet>" + response + "</DataSet>");

			try {

					// The error check sits outside the inner try, so the DiscussionsException
					// thrown here is not rewrapped as UNEXPECTED_EXCEPTION; only the finally below
					// runs.
					if (ersDiscussionsServerResult.isErrorResponse()) {

						// Each operation translates the server's error code and text into a Reason
						// ordinal; for example a "stale" error on an add-comment with both open
						// flags set returns DISCUSSION_CLOSED_ERROR.ordinal(), which
						// Reason.values() below turns back into that same constant.
						int operationDerivedReason = operation.getReasonInt(
								ersDiscussionsServerResult.getErrorCode(),
								ersDiscussionsServerResult.getErrorString());

						// NO_REASON means the operation recognised nothing, so the error is
						// reported generically with the server text and code as message arguments.
						if (operationDerivedReason == operation.NO_REASON) {

							throw new DiscussionsException(
									DiscussionsException.Reason.DISCUSSIONS_REPOSITORY_ERROR,
									null, new Object[] {
											ersDiscussionsServerResult
													.getErrorString(),
											ersDiscussionsServerResult
													.getErrorCode() });

						} else {
							// Any value other than NO_REASON is treated as an index into
							// Reason.values(), so getReasonInt overrides must return an ordinal()
							// of Reason or the lookup fails with an array index error.
							throw new DiscussionsException(
									Reason.values()[operationDerivedReason],
									null, new Object[] {
											ersDiscussionsServerResult
													.getErrorString(),
											ersDiscussionsServerResult
													.getErrorCode() });

						}

					}

					// Parsing runs in two phases: the generic processor first turns every
					// Discussion and Comment element into cached objects, then the operation links
					// them into sets using the Guid lists the processor collected.
					try {
						GenericActionResponseProcessor genericActionResponseProcessor = new GenericActionResponseProcessor();
						// A second result object is built from the same response text, so the
						// parse here starts from the first element regardless of what the error
						// check read.
						genericActionResponseProcessor.processResult(
								operation.getRepositoryUrn(),
								new ErsDiscussionsServerResult("<DataSet>"
										+ response + "</DataSet>"));
						((ErsActionOperationResultProcessor) operation).processResult(genericActionResponseProcessor);
					} catch (RuntimeException e) {
						// Runtime failures during parsing or cache updates are reported as
						// UNEXPECTED_EXCEPTION with the original as cause.
						throw new DiscussionsException(
								DiscussionsException.Reason.UNEXPECTED_EXCEPTION,
								e, new Object[0]);
					}
				} finally {
					// Runs on both the error path and the success path, closing the result used
					// for the error check.
					ersDiscussionsServerResult.close();
				}
			}

	}

	/**
	 * Sends one query and lets the query object parse the reply; unlike executeOperations, a
	 * server error is always reported as DISCUSSIONS_REPOSITORY_ERROR with no per-operation reason
	 * mapping.
	 */
	public void executeDiscussionQueryOperation(
			AbstractDiscussionsQueryOperation discussionsQuery) {

		assert repositoryUrn != null : "Not bound to a repository";

		ErsStream ersDiscussionsCommandStream = new ErsStream();

		serialiseQueryOperation(discussionsQuery, ersDiscussionsCommandStream);

		String response = ersDiscussionsServerCommunications
				.executeDiscussionsCommand(ersDiscussionsCommandStream
						.toString(), discussionsQuery.getRepositoryUrn()
						.getRepositoryId());

		ErsDiscussionsServerResult ersDiscussionsServerResult;

		// An empty reply returns without calling processResult, so the query's retrieved values
		// stay whatever they were before the call.
		if(("").equals(response)){
			// No response returned, so perform no processing here
			return;
		}
		
		// Wrap response in a DataSet element
		ersDiscussionsServerResult = new ErsDiscussionsServerResult(
				"<DataSet>" + response + "</DataSet>");

		// On success, the reply is parsed again into a fresh result for processResult; every query
		// built by getQueryOperation implements ErsQueryOperationResultProcessor, which the cast
		// relies on.
		if (ersDiscussionsServerResult.isErrorResponse()) {
			throw new DiscussionsException(
					DiscussionsException.Reason.DISCUSSIONS_REPOSITORY_ERROR,
					null, new Object[] {
							ersDiscussionsServerResult.getErrorString(),
							ersDiscussionsServerResult.getErrorCode() });
		} else {
			((ErsQueryOperationResultProcessor) discussionsQuery)
					.processResult(new ErsDiscussionsServerResult("<DataSet>"
							+ response + "</DataSet>"));
		}

	}

	/**
	 * Serialisation failures surface as a DiscussionsException rather than a raw runtime
	 * exception, so callers only need to handle one exception type.
	 */
	private void serialiseQueryOperation(AbstractDiscussionsActionOperation operation,
			ErsStream stream, HashMap<Integer, Identifiable> txMap) {

		try {

			LogSystem.debug(ErsDiscussionsOperationManager.class,
					"Executing operation: {0}", new Object[] { operation });

			writeDrx(operation, stream);

		} catch (RuntimeException e) {
			throw new DiscussionsException(
					DiscussionsException.Reason.UNEXPECTED_EXCEPTION, e, new Object[0]);
		}
	}

	/**
	 * Same wrapping as the action overload, for query operations.
	 */
	private void serialiseQueryOperation(AbstractDiscussionsQueryOperation operation,
			ErsStream stream) {

		try {

			LogSystem.debug(ErsDiscussionsOperationManager.class,
					"Executing operation: {0}", new Object[] { operation });

				writeDrx(operation, stream);

		} catch (RuntimeException e) {
			throw new DiscussionsException(
					DiscussionsException.Reason.UNEXPECTED_EXCEPTION, e, new Object[0]);
		}
	}

	/**
	 * The cast holds for every operation built by this manager's factory methods, since each inner
	 * operation class implements ErsDiscussionsOperation.
	 */
	private void writeDrx(AbstractDiscussionsActionOperation operation, ErsStream stream) {
		((ErsDiscussionsOperation) operation).toDrx(stream);
	}

	private void writeDrx(AbstractDiscussionsQueryOperation operation,
			ErsStream stream) {
		((ErsDiscussionsOperation) operation).toDrx(stream);
	}

	/**
	 * Matches by exact class equality, so passing a subclass of one of the listed abstract
	 * operations is treated as unknown and throws OPERATION_NOT_FOUND; each returned operation is
	 * bound to the repository Urn set at the time of the call.
	 */
	public AbstractDiscussionsQueryOperation getQueryOperation(
			Class<? extends AbstractDiscussionsQueryOperation> operationClass) {

		if (operationClass.equals(GetDiscussionOperation.class)) {

			return new ErsGetDiscussionOperation(getRepositoryUrn());

		} else if (operationClass.equals(GetDiscussionSetOperation.class)) {

			return new ErsGetDiscussionSetOperation(getRepositoryUrn());

		} else if (operationClass.equals(GetCommentOperation.class)) {

			return new ErsGetCommentOperation(getRepositoryUrn());

		} else if (operationClass.equals(GetCommentSetOperation.class)) {

			return new ErsGetCommentSetOperation(getRepositoryUrn());

		} else if (operationClass
				.equals(GetModuleDiscussionIndicatorOperation.class)) {

			return new ErsGetModuleDiscussionIndicatorOperation(
					getRepositoryUrn());

		} else {
			// Reached for any query class other than the five handled above.
			throw new DiscussionsException(
					DiscussionsException.Reason.OPERATION_NOT_FOUND,
					new Object[] { operationClass });
		}
	}

	/**
	 * Only discussion creation and comment addition are supported as action operations; any other
	 * class throws OPERATION_NOT_FOUND.
	 */
	public AbstractDiscussionsActionOperation getActionOperation(
			Class<? extends AbstractDiscussionsActionOperation> operationClass) {
		if (operationClass.equals(CreateDiscussionOperation.class)) {
			return new ErsCreateDiscussionOperation(getRepositoryUrn());
		} else if (operationClass.equals(AddCommentToDiscussionOperation.class)) {
			return new ErsAddCommentToDiscussionOperation(getRepositoryUrn());
		} else {
			throw new DiscussionsException(
					DiscussionsException.Reason.OPERATION_NOT_FOUND,
					new Object[] { operationClass });
		}
	}

	/**
	 * Must be set before any processResult runs, since every result handler and
	 * GenericActionResponseProcessor reads objects from and introduces objects into this manager.
	 */
	public void setIdentifiableObjectManager(
			IdentifiableObjectManager identifiableObjectManager) {
		this.identifiableObjectManager = identifiableObjectManager;
	}

	public IdentifiableObjectManager getIdentifiableObjectManager() {
		return identifiableObjectManager;
	}

	/**
	 * executeOperations and executeDiscussionQueryOperation assert this is non-null; operations
	 * created before it is set carry a null Urn.
	 */
	public void setRepositoryUrn(Urn repositoryUrn) {
		this.repositoryUrn = repositoryUrn;
	}

	public Urn getRepositoryUrn() {
		return repositoryUrn;
	}
	
	/**
	 * Retrieve the version in the guid and store it in the local map.
	 */
	public void readVersionInformation (final Guid guid) {
		// A null guid is ignored; a later call for the same module index replaces the stored
		// version.
		if (null != guid) {
			try {
				final String moduleIndex = ErsGuidHelper.getModuleIndex(guid);
				final Long version = guid.getVersion();
				// ConcurrentHashMap rejects null keys and values, so a null module index or
				// version throws here and ends up in the catch below as a debug message rather
				// than failing the caller.
				moduleIndexVersionMap.put(moduleIndex, version);
				LogSystem.debug(ErsHierarchyObjectBuilder.class,
						"Resgistered: moduleIndex={0} version={1} ",
						new Object[] { moduleIndex, version });
			} catch (Exception e) {
				// Any failure, from reading the module index or from the put, is logged at debug
				// level and swallowed.
				LogSystem.debug(ErsHierarchyObjectBuilder.class,
						"Couldn't extract version information from {0}",
						new Object[] { guid });
			}
		}
	}
	
	/**
	 * Implemented by action operations; receives the processor after it has already parsed the
	 * response into cached discussions and comments.
	 */
	interface ErsActionOperationResultProcessor {
		void processResult (GenericActionResponseProcessor genericActionResponseProcessor);
	}

	/**
	 * Implemented by query operations; receives the raw DataSet-wrapped result and does its own
	 * parsing.
	 */
	interface ErsQueryOperationResultProcessor {
		void processResult(
				ErsDiscussionsServerResult ersDiscussionsServerResult);
	}

	/**
	 * Writes the operation's command element tree; the stream's text becomes the request body.
	 */
	interface ErsDiscussionsOperation {
		void toDrx(ErsStream ersStream);
	}

	/**
	 * Adds one comment to an existing discussion, sending an AddComment command and then linking
	 * the new comment into the discussion's comment set in the cache.
	 */
	class ErsAddCommentToDiscussionOperation extends
			AddCommentToDiscussionOperation implements ErsDiscussionsOperation,
			ErsActionOperationResultProcessor {

		private ErsAddCommentToDiscussionOperation(Urn repositoryUrn) {
			super(repositoryUrn);
		}

		public void processResult(
				GenericActionResponseProcessor genericActionResponseProcessor) {
						
			// The discussion is looked up among pending objects by the primary object's Guid.
			CacheableDiscussion cacheableDiscussion = (CacheableDiscussion) identifiableObjectManager
			.findPending(CacheableDiscussion.class, getPrimaryObject()
					.getGuid());            

			// The comment-set Guid is derived from the discussion Guid, the same derivation used
			// by processDiscussion and ErsGetCommentSetOperation, so all three refer to the same
			// set.
			Guid commentSetGuid = GuidFactory.deriveCommentSetGuid(cacheableDiscussion.getGuid());
			
			CacheableDiscussionsObjectSet cacheableCommentSet = (CacheableDiscussionsObjectSet) identifiableObjectManager
				.find(CacheableDiscussionsObjectSet.class, commentSetGuid);
			
			// The set may not be cached yet, for example when the discussion's comments were never
			// fetched, so an empty one is created.
			if(null==cacheableCommentSet){
				cacheableCommentSet = (CacheableDiscussionsObjectSet) identifiableObjectManager
				.newInstance(CacheableDiscussionsObjectSet.class, commentSetGuid);
			}
			
			CacheableComment cacheableComment = (CacheableComment) identifiableObjectManager
					.findPending(CacheableComment.class, getCommentToAdd()
							.getGuid());
									
			// The contains check keeps the set free of duplicates if the same comment Guid is
			// already listed.
			if (!cacheableCommentSet.contains(cacheableComment.getGuid())) {
				cacheableCommentSet.add(cacheableComment.getGuid());
			}			
					
			// Reintroducing the set registers the updated membership with the object manager.
			identifiableObjectManager.introduce(cacheableCommentSet);
		}

		/**
		 * Writes an AddComment element whose children follow DiscussionsCommentElements tags;
		 * assertions in this method only take effect when assertions are enabled in the JVM.
		 */
		public void toDrx(ErsStream ersStream) {
			ersStream.openElement(DiscussionsCommandElements.AddComment.name());

			ersStream.openElement(DiscussionsCommentElements.Uri.name());
			// Uri carries the discussion Guid's object id, while DiscussionExternalId below
			// carries ErsGuidHelper's object id for the same Guid.
			String uri = getPrimaryObject().getGuid().getObjectId();
			ersStream.writeText(uri);
			ersStream.closeElement();

			ersStream.openElement(DiscussionsCommentElements.ModuleIndex.name());
			String moduleIndex = ErsGuidHelper.getModuleIndex(getPrimaryObject().getGuid());
			ersStream.writeText(moduleIndex);
			ersStream.closeElement();

			// The AbsNo comes from the discussion's stored parent AbsNo, set by processDiscussion
			// when the discussion was read from the server.
			int absNo = ((CacheableDiscussion)getPrimaryObject()).getParentAbsNo();
			assert (absNo >= 0) : "No absNo found on " + getPrimaryObject().getGuid();
			ersStream.openElement(DiscussionsCommentElements.AbsNo.name());
			// The decimal AbsNo is passed through padGuidAtom before sending, whereas the create
			// command sends its AbsNo unpadded.
			ersStream.writeText(ErsGuidHelper.padGuidAtom(Integer.toString(absNo))
					.toString());
			ersStream.closeElement();
			
			ersStream.openElement(DiscussionsCommentElements.DiscussionId.name());
			// Always -1 for client comments
			ersStream.writeText(DEFAULT_DISCUSSION_ID);
			ersStream.closeElement();

			// The server identifies the target discussion by this external id, since DiscussionId
			// is always sent as the default.
			ersStream.openElement(DiscussionsCommentElements.DiscussionExternalId.name());
			String discussionExternalId = ErsGuidHelper.getObjectId(getPrimaryObject().getGuid());
			ersStream.writeText(discussionExternalId);
			ersStream.closeElement();

			ersStream.openElement(DiscussionsCommentElements.CommentExternalId.name());
			String commentExternalId = ErsGuidHelper.getObjectId(getCommentToAdd().getGuid());
			ersStream.writeText(commentExternalId);
			ersStream.closeElement();

			// The object timestamp must have been set on the operation; the assertion rejects zero
			// or negative values.
			long objectDataTimestamp = getObjectDataTimestamp();
			assert objectDataTimestamp > 0 : "ObjectDataTimestamp index must be set";
			ersStream.openElement(DiscussionsCommentElements.ObjectTimestamp.name());
			ersStream.writeText("" + objectDataTimestamp);
			ersStream.closeElement();

			ersStream.openElement(DiscussionsCommentElements.UserId.name());
			// User id, user name and full name are taken from the session bound to this
			// operation's repository Urn.
			ersStream.writeText(UserSession.getUserIdForUrn(super.getRepositoryUrn()));
			ersStream.closeElement();

			ersStream.openElement(DiscussionsCommentElements.UserName.name());
			ersStream.writeText(UserSession.getUserNameForUrn(super.getRepositoryUrn()));
			ersStream.closeElement();

			ersStream.openElement(DiscussionsCommentElements.FullName.name());
			ersStream.writeText(UserSession.getFullNameForUrn(super.getRepositoryUrn()));
			ersStream.closeElement();

			ersStream.openElement(DiscussionsCommentElements.Text.name());
			// The comment body is trimmed of leading and trailing whitespace before sending.
			ersStream.writeText(getCommentToAdd().getCommentBody().toString().trim());
			ersStream.closeElement();

			BaselineIndexType baselineIndex = getBaselineIndex();
			assert (baselineIndex != null) : "Baseline index must be set";
			String formattedBaselineIndex = formatBaselineIndex(baselineIndex);
			ersStream.openElement(DiscussionsCommentElements.BaselineIndex.name());
			ersStream.writeText(formattedBaselineIndex);
			ersStream.closeElement();

			// Boolean flags are sent as "1" or "0".
			ersStream.openElement(DiscussionsCommentElements.WasCurrent.name());
			ersStream.writeText(getCommentToAdd()
					.isContainingModuleVersionCurrentAtCreation()	? "1" :"0");
			ersStream.closeElement();

			// LeaveDiscussionOpen and ToOpenDiscussion together describe the requested open or
			// closed state; getReasonInt uses the same pair to interpret "stale" errors.
			ersStream.openElement(DiscussionsCommentElements.LeaveDiscussionOpen.name());
			String leaveDiscussionNumericStatus = (isLeaveDiscussionOpen()) ? "1"
					: "0";
			ersStream.writeText(leaveDiscussionNumericStatus);
			ersStream.closeElement();

			ersStream.openElement(DiscussionsCommentElements.ToOpenDiscussion.name());
			String toOpenNumericStatus = (isToOpenDiscussion()) ? "1" : "0";
			ersStream.writeText(toOpenNumericStatus);
			ersStream.closeElement();

			ersStream.openElement(DiscussionsCommentElements.SequenceNumber.name());
			// Send default sequence number
			ersStream.writeText(DEFAULT_SEQUENCE_NUMBER);
			ersStream.closeElement();

			// Closes the AddComment element opened at the start.
			ersStream.closeElement();
		}

		/**
		 * Maps known server error texts to Reason ordinals, falling back to the superclass for
		 * anything else; matching is case-sensitive and only error text is inspected, not the
		 * code.
		 */
		@Override
		public int getReasonInt(String errorCode,
				String errorString) {
			
			if(null!=errorString && (errorString.contains("stale"))){
			
				// For a "stale" error the two flags pick the reason: toOpen and leaveOpen gives
				// DISCUSSION_CLOSED_ERROR, toOpen alone gives ALREADY_CLOSED_ERROR, leaveOpen
				// alone gives ALREADY_OPEN_ERROR; with neither flag set nothing is returned here
				// and control skips the later text checks, going straight to the superclass.
				if(isToOpenDiscussion() && isLeaveDiscussionOpen()){
					return Reason.DISCUSSION_CLOSED_ERROR.ordinal();				
				} else if(isToOpenDiscussion() && !isLeaveDiscussionOpen()){
					return Reason.ALREADY_CLOSED_ERROR.ordinal();				
				} else if(!isToOpenDiscussion() && isLeaveDiscussionOpen()){
					return Reason.ALREADY_OPEN_ERROR.ordinal();				
				}				
								
			} else if (null != errorString
					&& (errorString.contains("Invalid operation")
							&& (errorString.contains("Deleted") || errorString
									.contains("Purged")) && errorString
							.contains("module"))) {
				
				// Requires all three words; "Invalid operation on Purged module" matches, while
				// "Invalid operation on Deleted object" lacks "module" and falls through.
				return Reason.INVALID_ON_REMOVED_MODULE.ordinal();
				
			} else if(null!=errorString && errorString.startsWith("User has insufficient rights to alter Discussion status")) {
				// A rights failure when adding a comment gets a comment-specific privilege reason.
				return Reason.INSUFFICENT_PRIVILEGES_TO_ADD_COMMENT.ordinal();
			}
			
			// Covers unmatched text and a null error string.
			return super.getReasonInt(errorCode, errorString);
		}
	}

	/**
	 * Creates a discussion with an initial comment on a module or object, then wires the returned
	 * discussion and comments into comment sets, the target's discussion set, its set locator and,
	 * if cached, the module's discussion indicator map.
	 */
	class ErsCreateDiscussionOperation extends CreateDiscussionOperation
			implements ErsDiscussionsOperation, ErsActionOperationResultProcessor {

		private ErsCreateDiscussionOperation(Urn repositoryUrn) {
			super(repositoryUrn);
		}

		/**
		 * Relies on the generic processor having already parsed and introduced every Discussion
		 * and Comment in the response, including comments nested inside Discussion elements.
		 */
		public void processResult(
				GenericActionResponseProcessor genericActionResponseProcessor) {

			// Comments are grouped by their DiscussionId; a TreeMap keeps the groups ordered by
			// that id.
			final Map<Long, List<CacheableComment>> commentToDiscussionMapping = new TreeMap<Long, List<CacheableComment>>();			

			for (Guid cacheableCommentGuid : genericActionResponseProcessor
					.getCacheableComments()) {
				CacheableComment cacheableComment = (CacheableComment) identifiableObjectManager
						.findPending(CacheableComment.class, cacheableCommentGuid);

				// A comment's DiscussionId is matched below against a discussion's object id,
				// which processDiscussion takes from the RelationalId element.
				List<CacheableComment> discussionComments = commentToDiscussionMapping.get(cacheableComment.getDiscussionId());
				
				if(null==discussionComments){
					discussionComments = new ArrayList<CacheableComment>();
					commentToDiscussionMapping.put(cacheableComment.getDiscussionId(), discussionComments);
				}
				
				discussionComments.add(cacheableComment);
			}

			for (Guid cacheableDiscussionGuid : genericActionResponseProcessor
					.getCacheableDiscussions()) {
				CacheableDiscussion cacheableDiscussion = (CacheableDiscussion) identifiableObjectManager
						.findPending(CacheableDiscussion.class,
								cacheableDiscussionGuid);
				try {
					// Each discussion gets its comment-set Guid recorded before the set itself is
					// built.
					Guid commentSetGuid = GuidFactory.deriveCommentSetGuid(cacheableDiscussion.getGuid());
					cacheableDiscussion.setCommentSet(commentSetGuid);
					
					// The set is constructed directly rather than through newInstance, so it holds
					// exactly the comments grouped for this discussion from this response.
					CacheableDiscussionsObjectSet cacheableCommentSet = new 
						CacheableDiscussionsObjectSet(commentSetGuid);
					
					// The lookup key is the discussion's relational object id, so it only finds
					// comments whose DiscussionId equals that id.
					List<CacheableComment> discussionComments = commentToDiscussionMapping.get(cacheableDiscussion.getObjectId());
					
					for(CacheableComment cacheableComment:discussionComments){
						cacheableCommentSet.add(cacheableComment.getGuid());
					}
					
					identifiableObjectManager.introduce(cacheableCommentSet);
					identifiableObjectManager.introduce(cacheableDiscussion);
				} catch (RuntimeException e) {
					throw new DiscussionsException(
							DiscussionsException.Reason.UNEXPECTED_EXCEPTION, e, new Object[0]);
				}
				
				// The locator Guid is derived from the object the discussion was added to,
				// matching the derivation ErsGetDiscussionSetOperation uses when it fills the
				// locator.
				Guid derivedDiscussionLocatorGuid = 
					GuidFactory.deriveDiscussionsObjectSetLocatorGuid(getObjectToAddDiscussionTo());

				
				CacheableDiscussionsObjectSetLocator discussionsObjectSetLocator =
					 (CacheableDiscussionsObjectSetLocator) identifiableObjectManager
					 .find(CacheableDiscussionsObjectSetLocator.class, derivedDiscussionLocatorGuid);
				
				
				// A missing locator is created and introduced empty; the lookup below then depends
				// on what get returns for an object the locator has no entry for.
				if(null==discussionsObjectSetLocator){
					discussionsObjectSetLocator = (CacheableDiscussionsObjectSetLocator) identifiableObjectManager
					.newInstance(CacheableDiscussionsObjectSetLocator.class, derivedDiscussionLocatorGuid);
				
					identifiableObjectManager.introduce(discussionsObjectSetLocator);
				}
				
				// The locator maps the target object's Guid to the Guid of that object's
				// discussion set.
				Guid discussionSetGuid = discussionsObjectSetLocator.get(getObjectToAddDiscussionTo());
				
				CacheableDiscussionsObjectSet discussionSet = (CacheableDiscussionsObjectSet) identifiableObjectManager
							.find(CacheableDiscussionsObjectSet.class, discussionSetGuid);
				
				// If the discussion set is not cached it is created under the Guid from the
				// locator, then the new discussion is appended.
				if(null == discussionSet){
					discussionSet = (CacheableDiscussionsObjectSet) identifiableObjectManager
								.newInstance(CacheableDiscussionsObjectSet.class, discussionSetGuid);
				} 
				discussionSet.add(cacheableDiscussionGuid);
				identifiableObjectManager.introduce(discussionSet);

				// The module's discussion indicator map, when a view read before this add cached it,
				// now marks the object too.
				@SuppressWarnings("unchecked")
				CacheableHashMap<Guid, Boolean> discussionIndicator =
					(CacheableHashMap<Guid, Boolean>) identifiableObjectManager.find(CacheableHashMap.class,
						GuidFactory.deriveDiscussionIndicatorMapGuid(GuidFactory.makeModuleGuid(getObjectToAddDiscussionTo())));
				// The map is only updated when present, so an uncached module is left for a later
				// indicator query to build from the server.
				if (null != discussionIndicator) {
					discussionIndicator.put(getObjectToAddDiscussionTo(), true);
					identifiableObjectManager.introduce(discussionIndicator);
				}
			}

		}

		/**
		 * Writes a CreateDiscussion element with Uri, module, AbsNo, ids, timestamp, summary, user
		 * details, initial comment text, baseline index and WasCurrent.
		 */
		public void toDrx(ErsStream ersStream) {
			ersStream.openElement(DiscussionsCommandElements.CreateDiscussion
					.name());

			ersStream.openElement(DiscussionsDiscussionElements.Uri.name());
			// Uri names the object being discussed, whereas ModuleIndex below comes from the new
			// discussion's own Guid.
			String uri = getObjectToAddDiscussionTo().getObjectId();
			ersStream.writeText(uri);
			ersStream.closeElement();

			ersStream.openElement(DiscussionsDiscussionElements.ModuleIndex
					.name());
			// Assumes the discussion's Guid carries the same module index as the target object.
			String moduleIndex = ErsGuidHelper.getModuleIndex(getPrimaryObject().getGuid());
			ersStream.writeText(moduleIndex);
			ersStream.closeElement();

			ersStream.openElement(DiscussionsDiscussionElements.AbsNo.name());
			Guid guidOfItemAddingTo = getObjectToAddDiscussionTo();
			// A module target yields AbsNo 0 and an object target yields its own AbsNo; any other
			// Guid type fails the assertion in getAbsNoFromGuid when assertions are enabled.
			int absNo = getAbsNoFromGuid(guidOfItemAddingTo);
			ersStream.writeText(absNo + "");
			ersStream.closeElement();

			ersStream
					.openElement(DiscussionsDiscussionElements.DiscussionExternalId
							.name());
			String externalId = ErsGuidHelper.getObjectId(getPrimaryObject().getGuid());
			ersStream.writeText(externalId);
			ersStream.closeElement();

			ersStream
					.openElement(DiscussionsDiscussionElements.CommentExternalId
							.name());
			// The initial comment's external id is sent with the discussion so the server can
			// create both in one command.
			String commentExternalId = ErsGuidHelper.getObjectId(getInitialComment().getGuid());
			ersStream.writeText(commentExternalId);
			ersStream.closeElement();

			// The assertion rejects a zero or negative object timestamp when assertions are
			// enabled.
			long objectDataTimestamp = getObjectDataTimestamp();
			assert (objectDataTimestamp > 0) : "ObjectDataTimestamp index must be set";
			ersStream
					.openElement(DiscussionsDiscussionElements.ObjectTimestamp
							.name());
			ersStream.writeText("" + objectDataTimestamp);
			ersStream.closeElement();

			ersStream.openElement(DiscussionsDiscussionElements.Summary.name());
			ersStream
					.writeText(((CacheableDiscussion) getPrimaryObject())
							.getSummary().toString());
			ersStream.closeElement();

			ersStream.openElement(DiscussionsDiscussionElements.UserId.name());
			ersStream.writeText(UserSession.getUserIdForUrn(super
					.getRepositoryUrn()));
			ersStream.closeElement();

			ersStream.openElement(DiscussionsDiscussionElements.UserName.name());
			ersStream.writeText(UserSession.getUserNameForUrn(super
					.getRepositoryUrn()));
			ersStream.closeElement();

			ersStream.openElement(DiscussionsDiscussionElements.FullName.name());
			ersStream.writeText(UserSession.getFullNameForUrn(super
					.getRepositoryUrn()));
			ersStream.closeElement();

			ersStream.openElement(DiscussionsDiscussionElements.Text.name());
			// The initial comment text is sent as-is, without the trim applied by the add-comment
			// command.
			ersStream.writeText(getInitialComment().getCommentBody().toString());
			ersStream.closeElement();

			BaselineIndexType baselineIndex = getBaselineIndex();
			assert (baselineIndex != null) : "Baseline index must be set";
			String formattedBaselineIndex = formatBaselineIndex(baselineIndex);
			// Tags come from DiscussionsCommentElements here, but only name() is written and
			// DiscussionsDiscussionElements has constants with the same names, so the element text
			// is the same either way.
			ersStream.openElement(DiscussionsCommentElements.BaselineIndex
					.name());
			ersStream.writeText(formattedBaselineIndex);
			ersStream.closeElement();

			// "1" when the initial comment was made on the module version current at creation,
			// otherwise "0".
			ersStream.openElement(DiscussionsCommentElements.WasCurrent.name());
			ersStream.writeText(getInitialComment()
					.isContainingModuleVersionCurrentAtCreation() ? "1" : "0");
			ersStream.closeElement();

			ersStream.closeElement();
		}

		/**
		 * Recognises the same removed-module error as the add-comment operation; a rights failure
		 * maps to the discussion-specific privilege reason, and other text goes to the superclass.
		 */
		@Override
		public int getReasonInt(String errorCode, String errorString) {
				
			if (null != errorString
					&& (errorString.contains("Invalid operation")
							&& (errorString.contains("Deleted") || errorString
									.contains("Purged")) && errorString
									.contains("module"))) {
				
				return Reason.INVALID_ON_REMOVED_MODULE.ordinal();
				
			} else if(null!=errorString && errorString.startsWith("User has insufficient rights to alter Discussion status")) {
				// The prefix test is case-sensitive, so a reworded server message falls back to
				// the superclass.
				return Reason.INSUFFICENT_PRIVILEGES_TO_ADD_DISCUSSION.ordinal();
			}
			
			return super.getReasonInt(errorCode, errorString);
		}

	}

	/**
	 * Asks the server which objects in a module have discussions as of a baseline and caches the
	 * answer as a map from object Guid to true.
	 */
	class ErsGetModuleDiscussionIndicatorOperation extends
			GetModuleDiscussionIndicatorOperation implements
			ErsDiscussionsOperation, ErsQueryOperationResultProcessor {

		private ErsGetModuleDiscussionIndicatorOperation(Urn repositoryUrn) {
			super(repositoryUrn);
		}

		/**
		 * Builds DiscussionFilter containing And(Equal(ModuleIndex, module index),
		 * LTE(FirstVersionIndex, baseline index)).
		 */
		public void toDrx(ErsStream ersStream) {
			ersStream.openElement(DiscussionsCommandElements.DiscussionFilter
					.name());

			// The module-index field is unqualified here, unlike the ObjectDiscussion-qualified
			// field in ErsGetDiscussionSetOperation.
			ersStream.openElement(DiscussionsQueryElements.And.name());
			ersStream.openElement(DiscussionsQueryElements.Equal.name());
			ersStream.openElement(DiscussionsQueryElements.Field.name());
			ersStream
					.writeText(DiscussionsQueryColumns.OD_FIELD_MODULEINDEX.getColumnName());
			ersStream.closeElement();
			ersStream.openElement(DiscussionsQueryElements.Expression.name());
			ersStream
					.writeText(ErsGuidHelper.getModuleIndex(getPrimaryIdentifier()));
			ersStream.closeElement();
			ersStream.closeElement();

			// The baseline index is written with toString directly rather than through
			// formatBaselineIndex.
			ersStream.openElement(DiscussionsQueryElements.LTE.name());
			ersStream.openElement(DiscussionsQueryElements.Field.name());
			ersStream
					.writeText(DiscussionsQueryColumns.FIELD_FIRSTVERSIONINDEX.getColumnName());
			ersStream.closeElement();
			ersStream.openElement(DiscussionsQueryElements.Expression.name());
			ersStream.writeText(getBaselineIndex().toString());
			ersStream.closeElement();
			ersStream.closeElement();

			// The first close ends the And element and the second ends DiscussionFilter.
			ersStream.closeElement();

			ersStream.closeElement();
		}

		/**
		 * Replaces the module's indicator map with one built only from this response; objects
		 * without a discussion get no entry at all rather than false.
		 */
		public void processResult(
				ErsDiscussionsServerResult ersDiscussionsServerResult) {

			// The map Guid is derived from the module Guid, which is the same derivation
			// ErsCreateDiscussionOperation uses when it marks a newly discussed object.
			Guid derivedModuleGuid = GuidFactory.makeModuleGuid(getPrimaryIdentifier());
			Guid hashMapGuid = GuidFactory
					.deriveDiscussionIndicatorMapGuid(derivedModuleGuid);

			String moduleIndex = ErsGuidHelper.getModuleIndex(getPrimaryIdentifier());


			// newInstance starts an empty map under that Guid, so entries from an earlier query
			// are not carried over by this code.
			@SuppressWarnings("unchecked")
			CacheableHashMap<Guid, Boolean> cacheableHashMap =
				 (CacheableHashMap<Guid, Boolean>) identifiableObjectManager
					.newInstance(CacheableHashMap.class,
								hashMapGuid);


			XmlResultIterator discussionIndicatorIterator = 
				ersDiscussionsServerResult.getResultIterator();

			while (discussionIndicatorIterator.hasElement()) {
				// Only top-level FilteredDiscussion elements are read; other siblings are skipped.
				if ("FilteredDiscussion".equals(discussionIndicatorIterator.getElementName())) {

					XmlResultIterator filteredDiscussionIterator = 
						discussionIndicatorIterator.getChildIterator();

					while (filteredDiscussionIterator.hasElement()) {

						if ("AbsNo".equals(filteredDiscussionIterator.getElementName())) {

							// The server sends AbsNo in decimal while object Guids hold it in hex;
							// for example "26" is parsed as 26, becomes "1a", and is then padded
							// by padGuidAtom before the object Guid is built.
							String absNo =  Integer.toHexString(
									Integer.parseInt(filteredDiscussionIterator.getDescendentText().trim()));
							
							StringBuffer stringBuffer = ErsGuidHelper.padGuidAtom(absNo);
							
							Guid objectGuid = GuidFactory.makeObjectGuid(
									getPrimaryIdentifier(), moduleIndex,
									stringBuffer.toString());

							// Several discussions on one object produce the same Guid, so the
							// object ends up with a single true entry.
							if (null == cacheableHashMap.get(objectGuid)) {
								// Default value is true
								cacheableHashMap.put(objectGuid, true);
							} 
						} 

						filteredDiscussionIterator.getNext();
					}

				}

				discussionIndicatorIterator.getNext();

			}

			// Introduced even when the reply has no matches, so an empty map records that the
			// module has no discussed objects.
			identifiableObjectManager.introduce(cacheableHashMap);
		}
	}

	/**
	 * Fetches all discussions on a module or object and caches them as a discussion set reachable
	 * through a set locator keyed by that module or object.
	 */
	class ErsGetDiscussionSetOperation extends GetDiscussionSetOperation
			implements ErsDiscussionsOperation, ErsQueryOperationResultProcessor {

		private ErsGetDiscussionSetOperation(Urn repositoryUrn) {
			super(repositoryUrn);
		}

		/**
		 * Builds Discussion containing And(Equal(AbsNo, absNo),
		 * Equal(ObjectDiscussion.ModuleIndex, module index)); a module Guid queries AbsNo 0.
		 */
		public void toDrx(ErsStream ersStream) {
			ersStream.openElement(DiscussionsCommandElements.Discussion.name());

			ersStream.openElement(DiscussionsQueryElements.And.name());
			ersStream.openElement(DiscussionsQueryElements.Equal.name());
			ersStream.openElement(DiscussionsQueryElements.Field.name());
			ersStream
					.writeText(DiscussionsQueryColumns.OD_FIELD_ABSNO.getColumnName());
			ersStream.closeElement();
			ersStream.openElement(DiscussionsQueryElements.Expression.name());
			int absNo = getAbsNoFromGuid(getPrimaryIdentifier());
			ersStream.writeText(absNo + "");
			ersStream.closeElement();
			ersStream.closeElement();

			// The module-index field is qualified with the ObjectDiscussion table name, giving
			// "ObjectDiscussion.ModuleIndex".
			ersStream.openElement(DiscussionsQueryElements.Equal.name());
			ersStream.openElement(DiscussionsQueryElements.Field.name());
			StringBuffer fieldBuffer = new StringBuffer();
			fieldBuffer.append(DiscussionsQueryColumns.TABLE_OBJECTDISCUSSION.getColumnName());
			fieldBuffer.append(".");
			fieldBuffer.append(DiscussionsQueryColumns.OD_FIELD_MODULEINDEX.getColumnName());
			ersStream.writeText(fieldBuffer.toString());
			ersStream.closeElement();
			ersStream.openElement(DiscussionsQueryElements.Expression.name());

			String moduleIndex = ErsGuidHelper.getModuleIndex(getPrimaryIdentifier());
			ersStream.writeText(moduleIndex);
			ersStream.closeElement();
			ersStream.closeElement();

			ersStream.closeElement();

			ersStream.closeElement();
		}

		/**
		 * Every top-level element is parsed as a discussion without checking its name, so the
		 * reply is expected to hold only Discussion elements.
		 */
		public void processResult(
				ErsDiscussionsServerResult ersDiscussionsServerResult) {
			GenericActionResponseProcessor genericActionResponseProcessor = new GenericActionResponseProcessor();
			List<CacheableDiscussion> retrievedDiscussions = new ArrayList<CacheableDiscussion>();

			Guid derivedDiscussionSetGuid = GuidFactory
					.createDiscussionsObjectSetGuid(getPrimaryIdentifier());

			// A new set is created for each query, so the cached set lists exactly the discussions
			// in this reply.
			CacheableDiscussionsObjectSet cacheableDiscussionSet = 
				(CacheableDiscussionsObjectSet) identifiableObjectManager.newInstance
				(CacheableDiscussionsObjectSet.class, derivedDiscussionSetGuid);
			
			XmlResultIterator discussionElement = ersDiscussionsServerResult
					.getResultIterator();

			// Comments nested inside each discussion are also parsed and introduced by
			// processDiscussion, though only discussion Guids go into this set.
			while (discussionElement.hasElement()) {
				CacheableDiscussion cacheableDiscussion 
					= genericActionResponseProcessor.processDiscussion(
							super.getRepositoryUrn(), discussionElement);


					retrievedDiscussions.add(cacheableDiscussion);
					cacheableDiscussionSet.add(cacheableDiscussion.getGuid());		
					
				discussionElement.getNext();
			}

			identifiableObjectManager.introduce(cacheableDiscussionSet);			
			
			// The locator is also recreated from scratch, mapping just this identifier to the set;
			// ErsCreateDiscussionOperation reads it back through the same derived Guid.
			Guid derivedDiscussionLocatorGuid = GuidFactory
				.deriveDiscussionsObjectSetLocatorGuid(getPrimaryIdentifier());

			CacheableDiscussionsObjectSetLocator discussionsObjectSetLocator =
				(CacheableDiscussionsObjectSetLocator)identifiableObjectManager
				.newInstance(CacheableDiscussionsObjectSetLocator.class, derivedDiscussionLocatorGuid);

			discussionsObjectSetLocator.put(getPrimaryIdentifier(), derivedDiscussionSetGuid);
			
			identifiableObjectManager.introduce(discussionsObjectSetLocator);			
			
			// The retrieved list keeps reply order.
			setRetrievedDiscussions(retrievedDiscussions);
		}

	}

	/**
	 * Fetches one discussion by its external id.
	 */
	class ErsGetDiscussionOperation extends GetDiscussionOperation implements
			ErsDiscussionsOperation, ErsQueryOperationResultProcessor {

		private ErsGetDiscussionOperation(Urn repositoryUrn) {
			super(repositoryUrn);
		}

		/**
		 * Builds Discussion containing Equal(DiscussionExternalId, object id of the requested
		 * Guid).
		 */
		public void toDrx(ErsStream ersStream) {
			ersStream.openElement(DiscussionsCommandElements.Discussion.name());
			ersStream.openElement(DiscussionsQueryElements.Equal.name());
			ersStream.openElement(DiscussionsQueryElements.Field.name());
			ersStream
					.writeText(DiscussionsQueryColumns.OD_FIELD_EXTERNALID.getColumnName());
			ersStream.closeElement();
			ersStream.openElement(DiscussionsQueryElements.Expression.name());
			ersStream.writeText(ErsGuidHelper.getObjectId(getPrimaryIdentifier()));
			ersStream.closeElement();
			ersStream.closeElement();
			ersStream.closeElement();
		}

		/**
		 * Only elements named Discussion are parsed; each gets its own processor, so its nested
		 * comment list is discarded after parsing.
		 */
		public void processResult(
				ErsDiscussionsServerResult ersDiscussionsServerResult) {

			XmlResultIterator discussionElement = ersDiscussionsServerResult
					.getResultIterator();

			while (discussionElement.hasElement()) {

				if (DiscussionsCommandElements.Discussion.name().equals(
						discussionElement.getElementName())) {

					GenericActionResponseProcessor genericActionResponseProcessor = new GenericActionResponseProcessor();					
					
					CacheableDiscussion cacheableDiscussion = genericActionResponseProcessor
							.processDiscussion(super.getRepositoryUrn(),
									discussionElement);
					
					// If the reply holds several Discussion elements, each replaces the previous
					// one and the last is kept; with none, nothing is set.
					setRetrievedDiscussion(cacheableDiscussion);
				}

				discussionElement.getNext();
			}
		}

	}

	/**
	 * Fetches all comments of a discussion and caches them as that discussion's comment set.
	 */
	class ErsGetCommentSetOperation extends GetCommentSetOperation implements
			ErsDiscussionsOperation, ErsQueryOperationResultProcessor {

		private ErsGetCommentSetOperation(Urn repositoryUrn) {
			super(repositoryUrn);
		}

		/**
		 * Builds Comment containing Equal(ObjectDiscussion.DiscussionExternalId, object id of the
		 * discussion Guid).
		 */
		public void toDrx(ErsStream ersStream) {
			ersStream.openElement(DiscussionsCommandElements.Comment.name());

			ersStream.openElement(DiscussionsQueryElements.Equal.name());
			ersStream.openElement(DiscussionsQueryElements.Field.name());
			ersStream
					.writeText(DiscussionsQueryColumns.TABLE_OBJECTDISCUSSION.getColumnName()
							+ "."
							+ DiscussionsQueryColumns.OD_FIELD_EXTERNALID.getColumnName());
			ersStream.closeElement();
			ersStream.openElement(DiscussionsQueryElements.Expression.name());
			ersStream.writeText(ErsGuidHelper.getObjectId(getPrimaryIdentifier()));
			ersStream.closeElement();
			ersStream.closeElement();

			ersStream.closeElement();

		}

		/**
		 * Every top-level element is parsed as a comment without checking its name.
		 */
		public void processResult(
				ErsDiscussionsServerResult ersDiscussionsServerResult) {
			GenericActionResponseProcessor genericActionResponseProcessor = new GenericActionResponseProcessor();
			List<CacheableComment> retrievedComments = new ArrayList<CacheableComment>();
			
			
			// Derived from the discussion Guid, so this is the same set that
			// ErsAddCommentToDiscussionOperation later appends to.
			Guid commentSetGuid = GuidFactory
				.deriveCommentSetGuid(getPrimaryIdentifier());
			
			CacheableDiscussionsObjectSet cacheableDiscussionsObjectSet = 
				(CacheableDiscussionsObjectSet) identifiableObjectManager.newInstance
				(CacheableDiscussionsObjectSet.class, commentSetGuid);
					

			XmlResultIterator commentIterator = ersDiscussionsServerResult
					.getResultIterator();

			// A reply with no comments still produces and introduces an empty set.
			while (commentIterator.hasElement()) {

				CacheableComment cacheableComment = 
					genericActionResponseProcessor.processComment(
							super.getRepositoryUrn(), commentIterator);
				
				cacheableDiscussionsObjectSet.add(cacheableComment.getGuid());
				retrievedComments.add(cacheableComment);				
				
				commentIterator.getNext();
			}

			// Both the list and the set Guid are made available to the caller before the set is
			// introduced.
			setRetrievedComments(retrievedComments);
			
			setCommentSetGuid(cacheableDiscussionsObjectSet.getGuid());
			
			identifiableObjectManager.introduce(cacheableDiscussionsObjectSet);
		}

	}

	/**
	 * Fetches a single comment by its external id.
	 */
	class ErsGetCommentOperation extends GetCommentOperation implements
			ErsDiscussionsOperation, ErsQueryOperationResultProcessor {

		private ErsGetCommentOperation(Urn repositoryUrn) {
			super(repositoryUrn);
		}

		/**
		 * Builds Comment containing Equal(CommentExternalId, object id of the requested Guid).
		 */
		public void toDrx(ErsStream ersStream) {
			ersStream.openElement(DiscussionsCommandElements.Comment.name());
			ersStream.openElement(DiscussionsQueryElements.Equal.name());
			ersStream.openElement(DiscussionsQueryElements.Field.name());
			ersStream
					.writeText(DiscussionsQueryColumns.COMMENT_FIELD_EXTERNALID.getColumnName());
			ersStream.closeElement();
			ersStream.openElement(DiscussionsQueryElements.Expression.name());
			ersStream.writeText(ErsGuidHelper.getObjectId(getPrimaryIdentifier()));
			ersStream.closeElement();
			ersStream.closeElement();
			ersStream.closeElement();
		}

		public void processResult(
				ErsDiscussionsServerResult ersDiscussionsServerResult) {

			XmlResultIterator discussionElement = ersDiscussionsServerResult
					.getResultIterator();

			while (discussionElement.hasElement()) {

				if (DiscussionsCommandElements.Comment.name().equals(
						discussionElement.getElementName())) {

					GenericActionResponseProcessor genericActionResponseProcessor = new GenericActionResponseProcessor();
					CacheableComment cacheableComment = 
						genericActionResponseProcessor.processComment(super.getRepositoryUrn(),
								discussionElement);

					// If several Comment elements arrive, the last one parsed is kept.
					setRetrievedComment(cacheableComment);
					
				}
				discussionElement.getNext();
			}

		}
	}

	/**
	 * Turns Discussion and Comment response elements into cacheable objects, introducing each into
	 * the object manager as it is built, and records the Guids it produced in two lists for
	 * callers to link into sets.
	 */
	private class GenericActionResponseProcessor {
		private final List<Guid> cacheableDiscussions = new ArrayList<Guid>();
		private final List<Guid> cacheableComments = new ArrayList<Guid>();

		/**
		 * Walks top-level elements; those named Discussion or Comment are parsed, and any other
		 * element is skipped.
		 */
		public void processResult(Urn repositoryUrn,
				ErsDiscussionsServerResult ersDiscussionsServerResult) {

			XmlResultIterator discussionElement = ersDiscussionsServerResult
					.getResultIterator();

			while (discussionElement.hasElement()) {

				// A discussion's nested comments are added to cacheableComments by
				// processDiscussion itself, so that list covers both top-level and nested
				// comments.
				if (DiscussionsCommandElements.Discussion.name().equals(
						discussionElement.getElementName())) {
					CacheableDiscussion cacheableDiscussion = processDiscussion(
							repositoryUrn, discussionElement);

					getCacheableDiscussions().add(cacheableDiscussion.getGuid());
				}

				if (DiscussionsCommandElements.Comment.name().equals(
						discussionElement.getElementName())) {
					CacheableComment cacheableComment = processComment(
							repositoryUrn, discussionElement);
					getCacheableComments().add(cacheableComment.getGuid());
				}

				discussionElement.getNext();
			}
		}

		/**
		 * Builds a comment from its child elements in whatever order they arrive; fields set
		 * before the Guid is known are carried through tryMakeCommentGuid's replacement instance.
		 */
		private CacheableComment processComment(Urn repositoryUrn,
				XmlResultIterator commentIterator) {

			// Starts without a Guid because the identity parts may arrive after other fields.
			CacheableComment cacheableComment = new CacheableComment((Guid)null);

			Map<String, String> identityComponents = new HashMap<String, String>();

			XmlResultIterator commentChildIterator = commentIterator
					.getChildIterator();

			while (commentChildIterator.hasElement()) {

				if (DiscussionsCommentElements.Text.name().equals(
						commentChildIterator.getElementName())) {
					cacheableComment.setCommentBody(new DrmlValueImpl(
							commentChildIterator.getDescendentText()));
				}

				if (DiscussionsCommentElements.UserName.name().equals(
						commentChildIterator.getElementName())) {
					// The creator's user name also fills last modified by, since a comment read
					// here has no separate modifier element.
					String createdByUserName = commentChildIterator
							.getDescendentText();
					cacheableComment.setCreatedByUserName(createdByUserName);
					cacheableComment.setLastModifiedBy(createdByUserName);
				}

				if (DiscussionsCommentElements.FullName.name().equals(
						commentChildIterator.getElementName())) {
					String createdByFullName = commentChildIterator
							.getDescendentText();
					cacheableComment.setCreatedByFullName(createdByFullName);
				}

				if (DiscussionsCommentElements.ModificationTimestamp.name()
						.equals(commentChildIterator.getElementName())) {
					// The server timestamp is in seconds; the same instant becomes both created
					// and last modified time.
					Calendar calendar = processDate(Long
							.parseLong(commentChildIterator
									.getDescendentText()));

					cacheableComment.setCreatedOn(calendar.getTime());

					cacheableComment.setLastModifiedOn(calendar.getTime());
				}

				if (DiscussionsCommentElements.VersionIndex.name().equals(
						commentChildIterator.getElementName())) {
					cacheableComment
							.setContainingModuleVersion(new BaselineIndexType(
									commentChildIterator.getDescendentText()));
				}

				if (DiscussionsCommentElements.WasCurrent.name().equals(
						commentChildIterator.getElementName())) {
					String wasCurrent = commentChildIterator
							.getDescendentText();
					// Only the exact text "1" sets the flag; any other value leaves the setter
					// uncalled.
					if ("1".equals(wasCurrent)) {
						cacheableComment
								.setContainingModuleVersionCurrentAtCreation(true);
					}
				}

				if(DiscussionsCommentElements.RelationalId.name().equals(
						commentChildIterator.getElementName())) {
					// The relational id becomes the comment's object id.
					cacheableComment.setObjectId(Long.parseLong(commentChildIterator
							.getDescendentText()));
				}
				
				if(DiscussionsCommentElements.DiscussionId.name().equals(
						commentChildIterator.getElementName())) {
					// Grouping in ErsCreateDiscussionOperation relies on this DiscussionId.
					cacheableComment.setDiscussionId(Integer.parseInt(commentChildIterator.getDescendentText()));
				}
				
				// Each identity part is recorded, and a Guid is attempted after every one; once
				// both parts are present the comment is rebuilt with a Guid.
				if (DiscussionsCommentElements.CommentExternalId.name().equals(
						commentChildIterator.getElementName()) || 
						DiscussionsCommentElements.ModuleIndex.name().equals(
								commentChildIterator.getElementName()) 
						) {

					identityComponents.put(commentChildIterator.getElementName(),commentChildIterator.getDescendentText());
					
					cacheableComment = tryMakeCommentGuid (repositoryUrn, cacheableComment, identityComponents);
				}
																
				commentChildIterator.getNext();
			}

			// When assertions are disabled, a comment missing either identity part goes on to be
			// cached without a Guid.
			assert (cacheableComment.getGuid() != null) :  
				"Not enough information to create a CacheableComment Guid: " + identityComponents;

 			// The comment is added to the comment cache before being introduced.
 			identifiableObjectManager.addToCommentCache(cacheableComment);
			identifiableObjectManager.introduce (cacheableComment);

			return cacheableComment;
		}
		

		/**
		 * Builds a discussion from its child elements in any order, parsing nested Comment
		 * elements as it goes; the discussion Guid appears only once module index, external id and
		 * AbsNo have all been read.
		 */
		private CacheableDiscussion processDiscussion(Urn repositoryUrn,
				XmlResultIterator discussionIterator) {
			CacheableDiscussion cacheableDiscussion = new CacheableDiscussion((Guid)null);

			Map<String, String> identityComponents = new HashMap<String, String>();
			
			

			XmlResultIterator discussionChildIterator = discussionIterator
					.getChildIterator();

			while (discussionChildIterator.hasElement()) {

				if (DiscussionsDiscussionElements.Summary.name().equals(
						discussionChildIterator.getElementName())) {
					cacheableDiscussion.setSummary(new DrmlValueImpl(
							discussionChildIterator.getDescendentText()));
				}

				if (DiscussionsDiscussionElements.CreateUserName.name().equals(
						discussionChildIterator.getElementName())) {
					cacheableDiscussion
							.setCreatedByUserName(discussionChildIterator
									.getDescendentText());
				}

				if (DiscussionsDiscussionElements.CreateFullName.name().equals(
						discussionChildIterator.getElementName())) {
					cacheableDiscussion
							.setCreatedByFullName(discussionChildIterator
									.getDescendentText());
				}

				if (DiscussionsDiscussionElements.CreateModificationTimestamp
						.name().equals(
								discussionChildIterator.getElementName())) {
					Calendar calendar = processDate(Long
							.parseLong(discussionChildIterator
									.getDescendentText()));
					cacheableDiscussion.setCreatedOn(calendar.getTime());

				}

				if (DiscussionsDiscussionElements.LastUserName.name().equals(
						discussionChildIterator.getElementName())) {
					cacheableDiscussion
							.setLastModifiedBy(discussionChildIterator
									.getDescendentText());
				}

				if (DiscussionsDiscussionElements.LastModificationTimestamp
						.name().equals(discussionChildIterator.getElementName())) {
					Calendar calendar = processDate(Long
							.parseLong(discussionChildIterator
									.getDescendentText()));
					cacheableDiscussion.setLastModifiedOn(calendar.getTime());
				}

				if (DiscussionsDiscussionElements.Status.name().equals(
						discussionChildIterator.getElementName())) {
					// Status 1 means open; any other number, for example 0 or 2, marks the
					// discussion closed, and non-numeric text throws NumberFormatException.
					switch (Integer.parseInt(discussionChildIterator
							.getDescendentText())) {
					case 1:
						cacheableDiscussion.setClosed(false);
						break;
					default:
						cacheableDiscussion.setClosed(true);
						break;
					}
				}

				if (DiscussionsDiscussionElements.FirstVersion.name().equals(
						discussionChildIterator.getElementName())) {
					cacheableDiscussion
							.setContainingModuleVersion(new BaselineIndexType(
									discussionChildIterator.getDescendentText()));
				}

				// Each identity part triggers a Guid attempt; for elements arriving as
				// ModuleIndex, AbsNo, DiscussionExternalId, the Guid is made on the third, and a
				// later repeat of any part makes it again.
				if (DiscussionsDiscussionElements.DiscussionExternalId.name()
						.equals(discussionChildIterator.getElementName()) ||
						DiscussionsDiscussionElements.ModuleIndex.name().equals(
								discussionChildIterator.getElementName()) ||
						DiscussionsDiscussionElements.AbsNo.name().equals(
								discussionChildIterator.getElementName()) ) {

					identityComponents.put(discussionChildIterator.getElementName(),
							discussionChildIterator.getDescendentText());
					
					cacheableDiscussion = tryMakeDiscussionGuid(repositoryUrn,
							cacheableDiscussion, identityComponents);
					
					// The parent AbsNo is set after tryMakeDiscussionGuid so it lands on the
					// instance the loop keeps; ErsAddCommentToDiscussionOperation later reads it
					// back.
					if(DiscussionsDiscussionElements.AbsNo.name().equals(
								discussionChildIterator.getElementName())){
						// Store the AbsNo of the object the discussion belongs to
						cacheableDiscussion.setParentAbsNo(Integer.parseInt(identityComponents.get(discussionChildIterator.getElementName())));
					}
				}

				if (DiscussionsDiscussionElements.RelationalId.name().equals(
						discussionChildIterator.getElementName())) {					

					String relationalId = discussionChildIterator
							.getDescendentText();
					cacheableDiscussion.setObjectId(Long.parseLong(relationalId));
				}

				if (DiscussionsDiscussionElements.NextSequenceNumber.name()
						.equals(discussionChildIterator.getElementName())) {
					String nextSequenceNumber = discussionChildIterator
							.getDescendentText();

					cacheableDiscussion.setNextSequenceNumber(Integer
							.parseInt(nextSequenceNumber));
				}

				// Nested comments are parsed and recorded in this processor's comment list, which
				// is how ErsCreateDiscussionOperation sees comments returned inside a Discussion.
				if (DiscussionsCommandElements.Comment.name().equals(
						discussionChildIterator.getElementName())) {
					CacheableComment cacheableComment = processComment(
							repositoryUrn, discussionChildIterator);
					getCacheableComments().add(cacheableComment.getGuid());
				}

				discussionChildIterator.getNext();
			}

			// With assertions disabled, a discussion missing an identity part reaches
			// deriveCommentSetGuid with a null Guid, whose failure is caught below.
			assert (cacheableDiscussion.getGuid() != null) : "Not enough information to create a CacheableDiscussion Guid: " + identityComponents;			

			// Any runtime failure deriving the comment-set Guid or introducing the discussion
			// becomes UNEXPECTED_EXCEPTION.
			try {
				Guid commentSetGuid = GuidFactory.deriveCommentSetGuid(cacheableDiscussion.getGuid());
				cacheableDiscussion.setCommentSet(commentSetGuid);				
				identifiableObjectManager.introduce(cacheableDiscussion);
				return cacheableDiscussion;
			} catch (RuntimeException e) {
				throw new DiscussionsException(
						DiscussionsException.Reason.UNEXPECTED_EXCEPTION, e, new Object[0]);
			}

		}

		public List<Guid> getCacheableComments() {
			return cacheableComments;
		}

		public List<Guid> getCacheableDiscussions() {
			return cacheableDiscussions;
		}
	}
	

	/**
	 * Returns the instance unchanged until external id, module index and AbsNo are all recorded;
	 * AbsNo is required to be present but is not passed into the Guid, whose third argument is
	 * always null.
	 */
	private CacheableDiscussion tryMakeDiscussionGuid(Urn repositoryUrn,
			CacheableDiscussion cacheableDiscussion,
			Map<String, String> identityComponents) {
		if(null!=identityComponents.get(DiscussionsDiscussionElements.DiscussionExternalId.name())
				&& null!=identityComponents.get(DiscussionsDiscussionElements.ModuleIndex.name())
				&& null!=identityComponents.get(DiscussionsDiscussionElements.AbsNo.name())){

			Guid cacheableDiscussionGuid = GuidFactory.makeDiscussionGuid(repositoryUrn,
					identityComponents.get(DiscussionsDiscussionElements.ModuleIndex.name()), 
					null,	
					identityComponents.get(DiscussionsDiscussionElements.DiscussionExternalId.name())
					);					
			cacheableDiscussion = new CacheableDiscussion(cacheableDiscussionGuid, cacheableDiscussion);			
		}
		return cacheableDiscussion;
	}

	/**
	 * Returns the instance unchanged until both comment external id and module index are recorded,
	 * then returns a new instance built from the Guid and the partial one.
	 */
	private CacheableComment tryMakeCommentGuid(Urn repositoryUrn,
			CacheableComment cacheableComment,
			Map<String, String> identityComponents) {
		if(null!=identityComponents.get(DiscussionsCommentElements.CommentExternalId.name())
				&& null!=identityComponents.get(DiscussionsCommentElements.ModuleIndex.name())){

			Guid cacheableCommentGuid = GuidFactory.makeCommentGuid(repositoryUrn,
					identityComponents.get(DiscussionsCommentElements.ModuleIndex.name()), 
					null,
					identityComponents.get(DiscussionsCommentElements.CommentExternalId.name()));
			cacheableComment = new CacheableComment(cacheableCommentGuid, cacheableComment); 			
		}
		
		return cacheableComment;
	}

	/**
	 * Both command builders send the baseline index through this one method.
	 */
	private String formatBaselineIndex(BaselineIndexType baselineIndex) {
		return baselineIndex.toString();
	}

	/**
	 * Multiplies by 1000 because the server sends seconds; for example 60 becomes 60000
	 * milliseconds, and the calendar reports that instant in the repository zone.
	 */
	private Calendar processDate(long epochTimeSecs) {
		Calendar localCalendar = Calendar.getInstance(repositoryTimeZone);
		localCalendar.setTimeInMillis(epochTimeSecs * 1000);
		return localCalendar;
	}
		
	/**
	 * Returns 0 for a module Guid, the Guid's own AbsNo for an object Guid, and -1 otherwise.
	 */
	private int getAbsNoFromGuid (final Guid guid) {
		GuidHelper guidHelper = GuidFactory
				.getGuidTypeHelper(guid);

		int absNo = -1;

		if (guidHelper
				.isGuidAModule(guid)) {
			absNo = 0;					
		} else if (guidHelper
				.isGuidAnObject(guid)) {
			absNo = ErsGuidHelper.getAbsNo(guid);
		}
		
		// With assertions disabled, the -1 for a Guid that is neither module nor object is
		// returned and sent as is.
		assert absNo >= 0 : "AbsNo must be set";
		
		return absNo;		
	}

}
