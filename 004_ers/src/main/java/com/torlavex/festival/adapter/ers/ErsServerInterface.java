/*
 * Connects the generic ServerInterface contract to an ERS repository through one ErsComms
 * connection. Most calls send a single request, check the result status where needed, pass the XML
 * response iterator to a builder, and close the result in a finally block. The builders update the
 * injected ObjectManager and TypeSystemAccesser, so both setters must be called before any call
 * that feeds a builder. Create, move, copy and delete also render the change locally: they attach
 * source and target view elements with level offsets to the operation. Kind, attribute definition
 * and attribute type edits serialise the local object, send it, and read the server's reply back
 * into that same object.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.baseadapter.exception.AdapterException;
import com.torlavex.festival.adapter.ers.identity.ErsGuid;
import com.torlavex.festival.adapter.ers.identity.ErsGuidHelper;
import com.torlavex.festival.adapter.ers.identity.IdentityConverter;
import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.AttributeType;
import com.torlavex.festival.datamodel.api.Database;
import com.torlavex.festival.datamodel.api.Document;
import com.torlavex.festival.datamodel.api.ExternalLink;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.LockInfo;
import com.torlavex.festival.datamodel.api.ServerInterface;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.datamodel.api.ViewContent;
import com.torlavex.festival.datamodel.api.ViewContentElement;
import com.torlavex.festival.datamodel.api.ViewDefinition;
import com.torlavex.festival.datamodel.api.exception.ServerException;
import com.torlavex.festival.datamodel.impl.base.ServerContext;
import com.torlavex.festival.datamodel.impl.data.LinkObjectImp;
import com.torlavex.festival.datamodel.impl.data.LockId;
import com.torlavex.festival.datamodel.impl.data.ObjectManager;
import com.torlavex.festival.datamodel.impl.data.ViewContentElementImpl;
import com.torlavex.festival.datamodel.impl.data.ViewContentImpl;
import com.torlavex.festival.datamodel.impl.operations.AbstractTreeOperation;
import com.torlavex.festival.datamodel.impl.operations.CopyObjectOperationRelativePlacement;
import com.torlavex.festival.datamodel.impl.operations.CreateExternalLinkOperation;
import com.torlavex.festival.datamodel.impl.operations.CreateLinkOperation;
import com.torlavex.festival.datamodel.impl.operations.CreateObjectOperationRelativePlacement;
import com.torlavex.festival.datamodel.impl.operations.DeleteExternalLinkOperation;
import com.torlavex.festival.datamodel.impl.operations.DeleteLinkOperation;
import com.torlavex.festival.datamodel.impl.operations.DeleteOperation;
import com.torlavex.festival.datamodel.impl.operations.ModifyAttributeValueOperation;
import com.torlavex.festival.datamodel.impl.operations.MoveObjectOperationRelativePlacement;
import com.torlavex.festival.datamodel.impl.operations.Operation;
import com.torlavex.festival.datamodel.impl.typesystem.TypeSystemAccesser;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.configuration.ConfigurationWriter;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.exception.UncheckedException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidList;
import com.torlavex.festival.generalservices.identity.IdentifiableObjectSet;
import com.torlavex.festival.generalservices.identity.InstanceIdentifier;
import com.torlavex.festival.generalservices.identity.RelativePlacement;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.util.UrnUtils;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class ErsServerInterface implements ServerInterface, ErsConstants {
    /**
     * Null until setObjectManager runs; it is passed to every builder that creates or updates
     * hierarchy objects, kinds or locks.
     */
    private ObjectManager objectManager;
    private TypeSystemAccesser typeSystemManager;
    /**
     * Only channel to the server. Every request, and close, suspend and keepAlive, go through this
     * one instance.
     */
    private final ErsComms comms;
    /**
     * Kept only so getUrn can turn guids into URNs for this repository.
     */
    private final String repositoryId;

    public final static String LAST_MODIFIED_TIME_ATTRIBUTE_NAME = "Last Modified Time";
    private final ErsDatabaseBuilder ersDatabaseBuilder;
    private final ErsHierarchyObjectBuilder ersHierarchyObjectBuilder;
    private final ErsDocumentBuilder ersDocumentBuilder;
    private final ErsLockBuilder ersLockBuilder;
    private final ErsKindBuilder ersKindBuilder;
    /**
     * One attribute definition builder is created here and shared with the database, hierarchy
     * object, kind and document builders. Attribute definition parsing therefore behaves the same
     * whatever response it appears in.
     */
    private final ErsAttributeDefinitionBuilder ersAttributeDefinitionBuilder;
    private final ErsAttributeTypeBuilder ersAttributeTypeBuilder;
    private final ErsViewDefinitionBuilder ersViewDefinitionBuilder;
    private final ErsGuidHelper ersGuidHelper;

    /**
     * Reports the server URL held by the connection as this interface's instance name.
     */
    public String getInstanceName() {
        return comms.getUrlString();
    }

    /**
     * Must be called before any method that passes objectManager to a builder, or those builders
     * receive null.
     */
    public void setObjectManager(ObjectManager objectManager) {
        this.objectManager = objectManager;
    }

    /**
     * Must be called before any load or type-system call, because the builders and the create
     * methods use this manager directly.
     */
    public void setTypeSystemManager(TypeSystemAccesser typeSystemManager) {
        this.typeSystemManager = typeSystemManager;
    }

    /**
     * Builds the server URL from the repository id with UrnUtils and opens a connection with the
     * given credentials. The repository id is also kept for URN conversion.
     */
    public ErsServerInterface(String repositoryId, String user, String password) {
        String url = UrnUtils.getUrlFromRepository(repositoryId);
        this.comms = new ErsComms(url, user, password);


        this.repositoryId = repositoryId;

        ersViewDefinitionBuilder = new ErsViewDefinitionBuilder();
        ersAttributeTypeBuilder = new ErsAttributeTypeBuilder();
        ersLockBuilder = new ErsLockBuilder();

        ersAttributeDefinitionBuilder = new ErsAttributeDefinitionBuilder();
        // The attribute definition builder must exist before these three builders, which take it
        // as a constructor argument. The document builder is built last because it needs the
        // hierarchy object and kind builders as well.
        ersDatabaseBuilder = new ErsDatabaseBuilder(ersAttributeDefinitionBuilder);
        ersHierarchyObjectBuilder = new ErsHierarchyObjectBuilder(ersAttributeDefinitionBuilder);
        ersKindBuilder = new ErsKindBuilder(ersAttributeDefinitionBuilder);

        ersDocumentBuilder = new ErsDocumentBuilder(ersAttributeDefinitionBuilder, ersHierarchyObjectBuilder, ersKindBuilder);

        this.ersGuidHelper = new ErsGuidHelper();
    }

    /**
     * Package-private constructor that rebuilds the connection from a ServerContext, such as one
     * returned by suspend, instead of from a URL and credentials. It creates the same builders in
     * the same dependency order as the public constructor.
     */
    ErsServerInterface(ServerContext context, String repositoryId) {
        this.comms = new ErsComms(context);
        this.repositoryId = repositoryId;

        ersViewDefinitionBuilder = new ErsViewDefinitionBuilder();
        ersAttributeTypeBuilder = new ErsAttributeTypeBuilder();
        ersLockBuilder = new ErsLockBuilder();
        ersAttributeDefinitionBuilder = new ErsAttributeDefinitionBuilder();
        ersDatabaseBuilder = new ErsDatabaseBuilder(ersAttributeDefinitionBuilder);
        ersHierarchyObjectBuilder = new ErsHierarchyObjectBuilder(ersAttributeDefinitionBuilder);
        ersKindBuilder = new ErsKindBuilder(ersAttributeDefinitionBuilder);

        ersDocumentBuilder = new ErsDocumentBuilder(ersAttributeDefinitionBuilder, ersHierarchyObjectBuilder, ersKindBuilder);

        this.ersGuidHelper = new ErsGuidHelper();
    }

    /**
     * Asks the connection directly; no response parsing happens in this class.
     */
    public Guid getDatabaseRootNodes() {
        return comms.getDatabaseRootNodes();
    }

    /**
     * Reads the home database description and lets the database builder fill the given Database,
     * creating objects and types through the two injected managers.
     */
    public void setupHomeDatabase(Database database) {
        ErsServerResult result = null;
        try {
            result = comms.getHomeDatabaseBaseInformation();
            // Any status other than DATASET is treated as an unexpected reply and raised before
            // the builder sees the stream. The finally block still closes the result.
            if (result.getStatus() != ErsServerResult.Status.DATASET)
                throw new AdapterException(AdapterException.Reason.UNEXPECTED_SERVER_RESPONSE);
            ersDatabaseBuilder.setupHomeDatabase(result.getChildIterator(), database, objectManager, typeSystemManager);
        } finally {
            // The null check is needed because the request itself may throw before result is
            // assigned.
            if (result != null)
                result.close();
        }
    }

    /**
     * Performs no work in this adapter; the argument is ignored.
     */
    public void updateBaseInformation(Database database) {
    }

    /**
     * Fetches the subtree below obj, limited to the given depth, and merges every returned node
     * into the object manager. The set returned by the builder is discarded, so callers read the
     * loaded objects back through the object manager.
     */
    public void loadTree(HierarchyObject obj, int level) {
        ErsServerResult result = null;
        try {
            result = comms.getDepthLimitedTree(obj.getGuid(), level);
            if (result.getStatus() != ErsServerResult.Status.DATASET)
                throw new AdapterException(AdapterException.Reason.UNEXPECTED_SERVER_RESPONSE);
            ersHierarchyObjectBuilder.updateObjects(result.getChildIterator(), objectManager, typeSystemManager);
        } finally {
            if (result != null)
                result.close();
        }
    }

    /**
     * Resolves guids to hierarchy objects in one request. It first maps synthesised link guids to
     * their source guids, then returns whatever set the builder reports as updated from the reply.
     */
    public IdentifiableObjectSet<HierarchyObject> getObjects(Collection<Guid> guids) {
        ErsServerResult result = null;
        IdentifiableObjectSet<HierarchyObject> fetched = null;
        try {
            // Reassigns the parameter, so the request is built from the translated list. The
            // caller's collection is never modified.
            guids = translateObjectGuids(guids);
            result = comms.getNodes(guids);
            if (result.getStatus() != ErsServerResult.Status.DATASET)
                throw new AdapterException(AdapterException.Reason.UNEXPECTED_SERVER_RESPONSE);
            fetched = ersHierarchyObjectBuilder.updateObjects(result.getChildIterator(), objectManager, typeSystemManager);
        } finally {
            if (result != null)
                result.close();
        }
        return fetched;
    }

    /**
     * Same request, check and parse sequence as getObjects, but the server chooses which nodes to
     * return.
     */
    public IdentifiableObjectSet<HierarchyObject> getProjects() {
        ErsServerResult result = null;
        IdentifiableObjectSet<HierarchyObject> fetched = null;
        try {
            result = comms.getProjects();
            if (result.getStatus() != ErsServerResult.Status.DATASET)
                throw new AdapterException(AdapterException.Reason.UNEXPECTED_SERVER_RESPONSE);
            fetched = ersHierarchyObjectBuilder.updateObjects(result.getChildIterator(), objectManager, typeSystemManager);
        } finally {
            if (result != null)
                result.close();
        }
        return fetched;
    }

    /**
     * Uses two passes. The first pass only detects whether any synthesised link guid is present,
     * so the common case returns the caller's collection unchanged without copying. The second
     * pass keeps order and size. For example, [A, L, B], where L is a synthesised link with source
     * S, becomes [A, S, B]. If S was already in the input it now appears twice, because nothing
     * removes duplicates.
     */
    private Collection<Guid> translateObjectGuids(Collection<Guid> guids) {
        boolean translationRequired = false;
        for (Guid guid : guids)
            if ((guid instanceof ErsGuid) && ((ErsGuid) guid).isSynthesisedLink()) {
                translationRequired = true;
                break;
            }
        if (!translationRequired)
            return guids;

        // Pre-sized to the input size, because translation replaces guids one for one and never
        // drops any.
        GuidList translated = new GuidList(guids.size());
        for (Guid guid : guids) {
            if ((guid instanceof ErsGuid) && ((ErsGuid) guid).isSynthesisedLink())
                guid = ((ErsGuid) guid).getSynthesisedLinkSource();
            translated.add(guid);
        }
        return translated;
    }

    /**
     * Loads a whole module in one request. The document builder, not the hierarchy object builder,
     * reads the reply because it holds documents together with their objects and kinds.
     */
    public void loadModule(Guid guid) {
        ErsServerResult result = null;
        try {
            result = comms.loadModule(guid);
            if (result.getStatus() != ErsServerResult.Status.DATASET)
                throw new AdapterException(AdapterException.Reason.UNEXPECTED_SERVER_RESPONSE);
            ersDocumentBuilder.updateObject(result.getChildIterator(), objectManager, typeSystemManager);
        } finally {
            if (result != null)
                result.close();
        }
    }

    /**
     * Reads server-wide settings and maps the TDS flag onto the local password-change setting.
     * Unlike most calls here, the result status is not checked before the stream is read.
     */
    public void retrieveDatabaseConfiguration() {
        ErsServerResult result = null;
        XmlResultIterator ri = null;
        // Defaults to true, so if no DATABASE_CONFIGURATION element appears,
        // CHANGE_PASSWORD_ENABLED ends up false.
        boolean tdsEnabled = true;
        try {
            result = comms.getDatabaseConfiguration();
            ri = result.getChildIterator();
            while (ri.hasElement()) {
                switch (Element.getElement(ri.getElementName())) {
                    case DATABASE_CONFIGURATION:
                        // If several configuration elements are present, the last one read decides
                        // the value.
                        tdsEnabled = Boolean.valueOf(ri.getAttribute(Attribute.TDS_ENABLED));
                        break;
                }
                ri.getNext();
            }
            ConfigurationWriter configurationWriter = ConfigurationImpl.getWriterInstance();
            // property is inverse of tds
            configurationWriter.setNonPersistentProperty(ConfigurationDefinition.BooleanProperty.CHANGE_PASSWORD_ENABLED, !tdsEnabled);
        } finally {
            if (result != null)
                result.close();
        }
    }

    /**
     * Builds a ViewContent from a two-level reply. The outer VIEW element carries the element
     * counts, and its children are OBJECT elements that become ViewContentElementImpl entries.
     * Each entry is added under the most recent object that carried a TEXT attribute, which acts
     * as the current heading.
     */
    public ViewContent getViewContent(Guid document, Guid view) {
        ErsServerResult result = null;
        XmlResultIterator ri = null;
        ViewContentImpl viewContentObj = new ViewContentImpl();

        try {
            result = comms.getViewContent(document, view);
            if (result.getStatus() != ErsServerResult.Status.DATASET)
                throw new AdapterException(AdapterException.Reason.UNEXPECTED_SERVER_RESPONSE);
            ViewContentElementImpl obj;
            ViewContentElementImpl currentHeading = null;
            ri = result.getChildIterator();

            /** view element:
             * <view requirementCount="79" tableCount="0" rowCount="0" cellCount="0">
             * **/
            if (ri.hasElement() && Element.getElement(ri.getElementName()) == Element.VIEW) {
                for (ErsAttribute attr : ErsXmlUtils.getAttributes(ri)) {
                    switch (attr.getAttribute()) {
                        case REQUIREMENT_COUNT:
                            // Integer.parseInt throws NumberFormatException on a non-numeric
                            // count, which abandons the whole view.
                            viewContentObj.setRequirementCount(Integer.parseInt(attr.getValue()));
                            break;
                        case TABLE_COUNT:
                            viewContentObj.setTableCount(Integer.parseInt(attr.getValue()));
                            break;
                        case ROW_COUNT:
                            viewContentObj.setRowCount(Integer.parseInt(attr.getValue()));
                            break;
                        case CELL_COUNT:
                            viewContentObj.setCellCount(Integer.parseInt(attr.getValue()));
                            break;
                    }
                }
            }

            // Moves from the VIEW element to its children. From here on ri walks the object list.
            ri = ri.getChildIterator();
            while (ri.hasElement()) {
                switch (Element.getElement(ri.getElementName())) {
                    case OBJECT:
                        obj = new ViewContentElementImpl();
                        obj.setModuleGuid(document);
                        // These defaults apply when an attribute is missing: an empty paragraph
                        // number and empty permissions. A null text means the object is not a
                        // heading.
                        String absNo = "";
                        String text = null;
                        String paraNum = "";
                        String permissions = "";
                        boolean isCell = false;
                        for (ErsAttribute attr : ErsXmlUtils.getAttributes(ri)) {
                            switch (attr.getAttribute()) {
                                case IS_CELL:
                                    isCell = Boolean.parseBoolean(attr.getValue());
                                    obj.setIsCell(isCell);
                                    break;
                                case IS_TABLE_END:
                                    obj.setIsTableEnd(Boolean.parseBoolean(attr.getValue()));
                                    break;
                                case IS_ROW_END:
                                    obj.setIsRowEnd(Boolean.parseBoolean(attr.getValue()));
                                    break;
                                case TABLE_ATTR_DISPLAY:
                                    obj.setTableAttrDisplay(attr.getValue());
                                    break;
                                case TABLE_ATTR_GUID:
                                    obj.setTableAttrGuid(attr.getGuid());
                                    break;
                                case ABSOLUTE_NUMBER:
                                    absNo = attr.getValue();
                                    // The absolute number is stored as an int; an empty or
                                    // non-numeric value throws NumberFormatException.
                                    obj.setAbsNo(Integer.parseInt(absNo));
                                    break;
                                case TEXT:
                                    text = attr.getValue();
                                    break;
                                case USER_PERMISSIONS:
                                    permissions = attr.getValue();
                                    break;
                                case PARAGRAPH_NUMBER:
                                    paraNum = attr.getValue();
                                    break;
                            }
                        }

                        // Added under the heading seen before this element, so a heading object is
                        // filed under the previous heading, not under itself. The element is added
                        // before its paragraph number is set, and the setters below still reach
                        // the same instance.
                        viewContentObj.add(obj, currentHeading); //add to element array list
                        //process paragraph number here
                        // for cells, strip the last two number units (and their separators)
                        if(isCell) {
                            StringTokenizer stringTokenizer = new StringTokenizer(paraNum, ".", true);
                            int numTokens = stringTokenizer.countTokens() - 4;
                            StringBuilder stringBuilder = new StringBuilder();
                            for(int i = 0; i < numTokens && stringTokenizer.hasMoreTokens(); i++) {
                                stringBuilder.append(stringTokenizer.nextToken());
                            }
                            paraNum = stringBuilder.toString();
                            obj.setParaNum(paraNum);
                        } else {
                            obj.setParaNum(paraNum);
                        }
                        // Only objects that carried a TEXT attribute become the current heading
                        // and have their text, trimmed paragraph number and permissions registered
                        // as heading information.
                        if (text != null) {
                            currentHeading = obj;
                            // Permissions arrive as a string and are converted by
                            // ErsUserPermissions before they are stored against the heading.
                            viewContentObj.setHeadingInfo(obj.getGuid(), 
                                                          text, 
                                                          paraNum, 
                                                          ErsUserPermissions.computePermissions(permissions));
                        }
                        break;
                    default:
                        break;
                }
                // Advances to the next sibling object. Elements that are not OBJECT are skipped by
                // the default case.
                ri.getNext();
            }
        } finally {
            if (result != null)
                result.close();
        }
        result.close();
        return viewContentObj;
    }

    /**
     * Requests a server lock on obj, or on one of its attributes, and returns the objects that the
     * lock builder reports as inheriting it. For LockType.NONE it returns the shared empty list
     * with no request. For other lock types the type itself is not sent; only the object guid and
     * attribute definition are.
     */
    public GuidList lockObject(HierarchyObject obj, Guid attributeDefinition, LockInfo.LockType lockType) {
        GuidList inheritors = GuidList.EMPTY_LIST;
        if (lockType == LockInfo.LockType.NONE)
            return inheritors;

        ErsServerResult result = null;
        try {
            // The reply is read with getIterator rather than getChildIterator, and its status is
            // not checked first.
            result = comms.requestLock(obj.getGuid(), attributeDefinition);
            inheritors = ersLockBuilder.updateLock(result.getIterator(), objectManager, typeSystemManager);
        } finally {
            if (result != null)
                result.close();
        }
        return inheritors;
    }

    public void unlockObject(HierarchyObject obj) {
        // Reuses the bulk path, so an object with no mandatory release pending is skipped silently
        // and nothing is sent.
        unlockObjects(Collections.singletonList(obj));
    }

    /**
     * Releases the server locks of the given objects that have a mandatory lock release pending.
     * Objects without a pending release are not passed to the server. The first failure is
     * rethrown once all objects have been processed.
     */
    public Collection<HierarchyObject> unlockObjects(final Collection<HierarchyObject> objects) {
        IdentifiableObjectSet<HierarchyObject> unlockedObjects = new IdentifiableObjectSet<HierarchyObject>();
        // Keeps only the first failure; later failures are dropped. A failure that is not an
        // UncheckedException is wrapped in an InternalException with reason UNEXPECTED_EXCEPTION.
        // Because any stored failure is rethrown, the returned set is only seen when every release
        // succeeded.
        UncheckedException e = null;
        for (HierarchyObject obj : objects) {
                if (obj.isMandatoryLockReleasePending()) {
                    ErsServerResult result = null;
                    try {
                        // Passes null for the attribute definition and the object's current lock
                        // id as a string, so a null lock id here throws and is recorded as a
                        // failure.
                        result = comms.releaseLock(obj.getGuid(), null, obj.getLockId().toString());

                        // iterate the responses and update all object locks listed.
                        ersLockBuilder.updateLock(result.getIterator(), objectManager, typeSystemManager);
                        // The object is added only after the lock builder has processed the reply
                        // without throwing.
                        unlockedObjects.add(obj);
                    } catch (UncheckedException e1) {
                        if (null == e)
                            e = e1;

                    } catch (Exception e1) {
                        if (null == e)
                            e = new InternalException(InternalException.Reason.UNEXPECTED_EXCEPTION, e1);
                    } finally {
                        if (result != null)
                            result.close();
                    }
                }
            }
        if (e != null)
            throw e;

        return unlockedObjects;
    }

    /**
     * Creates one object on the server and then renders it locally. It reads the view start from
     * the local document, sends the create, updates the primary object from the reply, builds a
     * target view element and a new view element, and introduces the object to the object manager.
     * Any operation whose type is not CREATE is rejected before a request is sent. A CREATE
     * operation of another class fails on the cast.
     */
    public void createObject(Operation operation) {
        LogSystem.debug(getClass(), "createObject");

        ErsServerResult result = null;
        try {
        	if (operation.getType() != Operation.OperationType.CREATE) {
                throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, "non create operation sent to createObjects");
            }
            CreateObjectOperationRelativePlacement createObjectRelativelyOperation = (CreateObjectOperationRelativePlacement)operation;
            final HierarchyObject targetObject = createObjectRelativelyOperation.getParent();
            final RelativePlacement relativePlacement = createObjectRelativelyOperation.getRelativePlacement();
            int fundamentalOffset = 0;
            
            //get the first item in the view
            Document document = (Document) createObjectRelativelyOperation.getPrimaryObject().getContainer();
            // The view start comes from the local document before the server call. A null start
            // means nothing is rendered for the target, and only the new element is added.
            Guid firstGuidInView = document.getViewStart(createObjectRelativelyOperation.getViewGuid());          
            
            // Only the parent guid and placement are sent. The server decides the new object's
            // identity, and the reply fills the existing primary object.
            result = comms.createObject(createObjectRelativelyOperation.getParent().getGuid(), relativePlacement);

            // update the primary object of the operation from the response stream
            final HierarchyObject hierarchyObject = createObjectRelativelyOperation.getPrimaryObject();
            ersHierarchyObjectBuilder.updateObject(result.getChildIterator(), hierarchyObject, objectManager, typeSystemManager);
            // True only when the object the new one is placed relative to is the first object in
            // the view. This selects index 0 in the fragment instead of the last index.
            final boolean isFirstInView = (null != firstGuidInView) && (firstGuidInView.equals(targetObject.getGuid()));
            
            if (null != firstGuidInView) {
            
	            // build up target tree element
	            Document.ViewFragment viewFragment = document.getViewFragment(createObjectRelativelyOperation.getViewGuid(), targetObject.getGuid(), 1, 2);	
	            ViewContentElementImpl targetViewContentElement = new ViewContentElementImpl();          
	          
	            // Index of the last fragment element, or 0 for an empty fragment.
	            int lastIndex = (viewFragment.viewContentElements.size() > 0) ? viewFragment.viewContentElements.size() - 1 : viewFragment.viewContentElements.size();
	            if (RelativePlacement.BEFORE == relativePlacement) {           	
		            ViewContentElement predecessorElement = viewFragment.viewContentElements.get(0);
		            /** determine target level if placed before **/
		            int targetIndex = (isFirstInView)?0:lastIndex;
		            // Passes the fragment's first element first and the chosen element second. The
		            // offset placed on the returned copy is therefore the chosen element's level
		            // minus the first element's level.
		            targetViewContentElement = getBeforeTargetLevel(document, createObjectRelativelyOperation.getViewGuid(), predecessorElement, viewFragment.viewContentElements.get(targetIndex));
                                   
		            // With more than two fragment elements the offset is computed directly, and
		            // the target becomes the fragment element just before targetIndex (the
		            // fragment's own element, not a copy). With two or fewer, the copy built just
		            // above is kept and its offset is reused.
		            if (viewFragment.viewContentElements.size() > 2) {
		            	fundamentalOffset = viewFragment.viewContentElements.get(targetIndex).getLevel() - predecessorElement.getLevel();
		            	targetViewContentElement = (ViewContentElementImpl) viewFragment.viewContentElements.get(targetIndex - 1);
		            } else {
		            	fundamentalOffset = targetViewContentElement.getLevelOffset();
		            }       
		            // The decrement undoes the +1 added to the new element below, so the new
		            // element's offset equals the level difference. For example, target level 3
		            // and first element level 2 give 1, then 0, and the new element gets offset 1.
		            fundamentalOffset--;
		            // The target element is the reference point, so its own offset is cleared
		            // after its value has been moved into fundamentalOffset.
		            targetViewContentElement.setLevelOffset(0);
		            
	            } else if (RelativePlacement.AFTER == relativePlacement) {
	            	//determine target level if placed after
	            	int targetIndex = (isFirstInView)?0:lastIndex;
	            	// For AFTER placement the starting element is chosen by the same index rule as
	            	// BEFORE. makeTargetLevelElement may then replace it with a copy of the last
	            	// descendant.
	            	targetViewContentElement = (ViewContentElementImpl) viewFragment.viewContentElements.get(targetIndex);
	            	targetViewContentElement = (ViewContentElementImpl) makeTargetLevelElement(document, hierarchyObject, targetViewContentElement, createObjectRelativelyOperation.getViewGuid());
	            	// Offset from makeTargetLevelElement: 0 when there are no descendants,
	            	// otherwise target level minus the last descendant's level. For example, 2 - 4
	            	// = -2, decremented to -3, gives the new element -2.
	            	fundamentalOffset = targetViewContentElement.getLevelOffset();
	            	fundamentalOffset--;
	                targetViewContentElement.setLevelOffset(0);       
	            } else {
	            	// Any other placement renders the target from the parent object itself with
	            	// offset 0, so the new element ends up exactly one level deeper.
	            	fundamentalOffset = 0;
                    targetViewContentElement = makeTargetElement(targetObject, targetViewContentElement);
                    targetViewContentElement.setLevelOffset(0);   
	            }
                // The target element is added before the new element. The BEFORE reordering at the
                // end relies on that order.
                createObjectRelativelyOperation.addTargetViewElement(targetViewContentElement);  
            }
            
            // Absolute number and permissions are read only after the reply has updated the
            // object, so they are the server's values.
            int absNo = hierarchyObject.getAbsoluteNumber();
            UserPermissions userPermissions = hierarchyObject.getUserPermissions();
            
            // build up new view element and add to target element array
            ViewContentElementImpl viewContentElement = new ViewContentElementImpl();
            viewContentElement.setModuleGuid(hierarchyObject.getContainer().getGuid());
            viewContentElement.setAbsNo(absNo);
            viewContentElement.setPermissions(userPermissions);	
            // One level below the target reference once the earlier decrement is undone. When no
            // view start was found, fundamentalOffset stays 0 and this is 1.
            viewContentElement.setLevelOffset(fundamentalOffset + 1);
            // A new object has no heading yet, so the header text is explicitly empty.
            viewContentElement.setHeaderText("");
            createObjectRelativelyOperation.addTargetViewElement(viewContentElement);
        
            final Kind.KindType type = hierarchyObject.getKind().getBaseType();
            // Registered with its base kind type only after the server reply has been applied, so
            // the manager sees the server-assigned state.
            objectManager.introduce(hierarchyObject, type);
            
            // when inserting before the first object in the view, move the first target element to the end
            if (RelativePlacement.BEFORE == relativePlacement) {
                List<ViewContentElement> targetElements = createObjectRelativelyOperation.getTargetViewElements();
                if ((targetElements.size() > 1) && (isFirstInView)) {
                	ViewContentElement targetElement2 = targetElements.remove(0);
                	targetElements.add(targetElement2);
                }
            }
           
        } finally {
            if (result != null)
                result.close();
        }
    }
    
    /**
     * Fills the given element from the target object with offset 0 and returns that same instance.
     * Header text comes from the "Object Heading" attribute under the rule below.
     */
    private ViewContentElementImpl makeTargetElement(HierarchyObject targetObject,
            ViewContentElementImpl targetViewContentElement) {
    	
        targetViewContentElement.setModuleGuid(targetObject.getContainer().getGuid());
        targetViewContentElement.setAbsNo(targetObject.getAbsoluteNumber());
        targetViewContentElement.setPermissions(targetObject.getUserPermissions());
        targetViewContentElement.setLevelOffset(0);
        
        // get the heading text configuration
        AttributeDefinition objectHeadingAttributeDefinition = targetObject.getKind().getAttributeDefinition("Object Heading");
        AttributeDefinition objectTextAttributeDefinition = targetObject.getKind().getAttributeDefinition("Object Text");

        String headingValue = targetObject.getAttribute(objectHeadingAttributeDefinition);
        String textValue = targetObject.getAttribute(objectTextAttributeDefinition);
        
        // Header text is set when the heading is non-empty, or when heading and text are both
        // empty. When the heading is empty and the text is not, the header stays unset. A null
        // heading counts as non-empty here, because "".equals(null) is false, so null is stored.
        if ((!"".equals(headingValue))||(("".equals(headingValue))&&("".equals(textValue)))) {
        	targetViewContentElement.setHeaderText(headingValue);
        }
        return targetViewContentElement;
    }
   
    /**
     * When the target has no descendants in the view, the passed element is returned with offset
     * 0. Otherwise each descendant other than hierarchyObject replaces the result with a fresh
     * copy whose offset is the target level minus that descendant's level.
     */
    private ViewContentElement makeTargetLevelElement(Document document, HierarchyObject hierarchyObject, ViewContentElementImpl targetViewContentElement, Guid viewGuid) {
    	List<ViewContentElement> descendants = document.getDescendants(viewGuid, targetViewContentElement.getGuid());
	    // Read once before the loop, so every descendant is measured against the original target's
	    // level even after the variable points to a copy.
	    Integer targetLevel = targetViewContentElement.getLevel();
	    if (0 == descendants.size()) {
	    	targetViewContentElement.setLevelOffset(0);
	    } else {
		    // the last descendant other than the object becomes the target, offset relative to the target level
	    	for (ViewContentElement descendantElement : descendants) {
		    	// Skips the object being placed, which may already appear among the descendants
		    	// once the server reply has been applied.
		    	if (!descendantElement.getGuid().equals(hierarchyObject.getGuid())) {
		    		int descendantLevelOffset = targetLevel - descendantElement.getLevel();
		    		int offset = descendantLevelOffset;
		            targetViewContentElement = new ViewContentElementImpl();
		            targetViewContentElement.setModuleGuid(hierarchyObject.getContainer().getGuid());
		            targetViewContentElement.setAbsNo(descendantElement.getAbsNo());
		            targetViewContentElement.setPermissions(descendantElement.getPermissions());
		            targetViewContentElement.setHeaderText(descendantElement.getHeaderText());
		            targetViewContentElement.setIsCell(descendantElement.isCell());
		            targetViewContentElement.setIsRowEnd(descendantElement.isRowEnd());
		            targetViewContentElement.setIsTableEnd(descendantElement.isTableEnd());
		            targetViewContentElement.setTableAttrDisplay(descendantElement.getTableAttrDisplay());
		            targetViewContentElement.setTableAttrGuid(descendantElement.getTableAttrGuid());
		            targetViewContentElement.setLevelOffset(offset);		            
		    	} 
			}
	    }
	        
		return targetViewContentElement;
    }
    
    /**
     * Returns a new element in the document's module that copies display, table and permission
     * fields from targetElement. Its level offset is the predecessor's level minus targetElement's
     * level. For example, a predecessor at level 3 and targetElement at level 2 give 1. Both
     * callers pass the fragment's first element as targetElement.
     */
    private ViewContentElementImpl getBeforeTargetLevel(Document document, Guid viewGuid, ViewContentElement targetElement, ViewContentElement targetPredecessorElement) {
        
        ViewContentElementImpl targetViewContentElement = new ViewContentElementImpl();
        targetViewContentElement.setModuleGuid(document.getGuid());
        targetViewContentElement.setAbsNo(targetElement.getAbsNo());
        targetViewContentElement.setPermissions(targetElement.getPermissions());
        targetViewContentElement.setHeaderText(targetElement.getHeaderText());
        
        targetViewContentElement.setIsCell(targetElement.isCell());
        targetViewContentElement.setIsRowEnd(targetElement.isRowEnd());
        targetViewContentElement.setIsTableEnd(targetElement.isTableEnd());
        targetViewContentElement.setTableAttrDisplay(targetElement.getTableAttrDisplay());
        targetViewContentElement.setTableAttrGuid(targetElement.getTableAttrGuid());
        
        int fundamentalOffset = targetPredecessorElement.getLevel() - targetElement.getLevel();
        targetViewContentElement.setLevelOffset(fundamentalOffset);  
         
        return targetViewContentElement;
    }
    /**
     * Handles move, copy, soft delete and undelete. Each sends one request, then turns the reply
     * into source and target view elements on the operation. Operations outside TREE scope, or
     * carrying rollup operations, are rejected before any request. A TREE operation of any other
     * class leaves result null and returns without sending anything. Any runtime failure is
     * recorded on the operation and rethrown.
     */
    public void modifyTree(Operation operation) {
        LogSystem.debug(getClass(), "modifyTree");
        if (operation.getType().getScope() != Operation.OperationType.Scope.TREE) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, "non value changes to modifyTree.");
        }
        if (operation.getRollupOperations().size() > 0) {
            throw new InternalException(InternalException.Reason.NOT_IMPLEMENTED, "multiple attribute values modification in single operation");
        }
        ErsServerResult result = null;
        XmlResultIterator xmlIterator = null;
        try {
            if (operation instanceof MoveObjectOperationRelativePlacement) {
                MoveObjectOperationRelativePlacement moveObjectOperationRelativePlacement = (MoveObjectOperationRelativePlacement)operation;
                // Sends the moved object, its new parent and the relative placement. The reply
                // lists the nodes the server changed.
                result = comms.moveObject(moveObjectOperationRelativePlacement.getPrimaryObject().getGuid(), moveObjectOperationRelativePlacement.getToParent().getGuid(),
                        moveObjectOperationRelativePlacement.getRelativePlacement());               
            } else if (operation instanceof CopyObjectOperationRelativePlacement) {
                CopyObjectOperationRelativePlacement copyObjectOperationRelativePlacement = (CopyObjectOperationRelativePlacement)operation;
                // Same as move, plus the flag that decides whether descendants are copied.
                result = comms.copyObject(copyObjectOperationRelativePlacement.getPrimaryObject().getGuid(), copyObjectOperationRelativePlacement.getToParent().getGuid(),
                        copyObjectOperationRelativePlacement.isIncludeDescendants(), copyObjectOperationRelativePlacement.getRelativePlacement());               
            } else if (operation instanceof DeleteOperation) {
                DeleteOperation deleteOperation = (DeleteOperation) operation;

                // Rejects a guid that the helper does not classify as an object before any request
                // is sent.
                if (ersGuidHelper.isGuidAnObject(deleteOperation.getPrimaryObject().getGuid()) == false)
                    throw new InternalException(InternalException.Reason.NOT_IMPLEMENTED, "Soft deletion is only supported on objects.");

                Operation.OperationType operationType = deleteOperation.getType();
                // A DeleteOperation with any type other than these two leaves result null, so
                // nothing is sent or processed.
                switch (operationType) {
                    case SOFT_DELETE:
                        result = comms.deleteObject(deleteOperation.getPrimaryObject().getGuid(), false);
                        break;
                    case UNDELETE:
                        result = comms.undeleteObject(deleteOperation.getPrimaryObject().getGuid());
                        break;
                }
            }

            if (null != result) {
                // Every branch above that sets result handles an AbstractTreeOperation, so this
                // cast holds whenever result is non-null.
                AbstractTreeOperation abstractTreeOperation = (AbstractTreeOperation)operation;
                xmlIterator = result.getChildIterator();
                // The reply may start with a DESCENDANTS element. When it does, it is handled and
                // skipped here, so the object loop below starts after it.
                if (Element.DESCENDANTS.getXmlTag().equals(xmlIterator.getElementName())) {
                    Operation.OperationType operationType = abstractTreeOperation.getType();
                    // Stays -1, so each descendant's offset below is its level plus one. For
                    // example, a descendant at level 2 gets offset 3.
                    int targetLevel = -1;
                    switch (operationType) {
                        case UNDELETE:
                        case SOFT_DELETE:
                            {
                                // fetch the descendants of the object in the view
                                final HierarchyObject targetObject = abstractTreeOperation.getPrimaryObject();
                                Document document = (Document) targetObject.getContainer();
                                List<ViewContentElement> viewContentElements;
	    	            		// Descendants come from the local document's view, not from the
	    	            		// reply, so they reflect what was shown before the delete or
	    	            		// undelete.
	    	            		viewContentElements = document.getDescendants(abstractTreeOperation.getViewGuid(), abstractTreeOperation.getPrimaryObject().getGuid());  
                                // Root source element for the primary object, offset 0. The
                                // descendants follow it in view order.
                                ViewContentElementImpl targetViewContentElement = new ViewContentElementImpl();
                                targetViewContentElement.setModuleGuid(targetObject.getContainer().getGuid());
                                targetViewContentElement.setAbsNo(targetObject.getAbsoluteNumber());
                                targetViewContentElement.setPermissions(targetObject.getUserPermissions());
                                targetViewContentElement.setLevelOffset(0);
                                ((AbstractTreeOperation)operation).addSourceViewElement(targetViewContentElement);
                                            
                                if (null != viewContentElements) {                                                                     
                                    for (ViewContentElement viewContentElement : viewContentElements) {
                                        int levelOffset = viewContentElement.getLevel() - targetLevel;
                                        viewContentElement.setLevelOffset(levelOffset);
                                        ((AbstractTreeOperation)operation).addSourceViewElement(viewContentElement);
                                    }
                                }                                                
                            }
                            break;
                    }
                    // Reads past the DESCENDANTS children without using them, so they are not
                    // mistaken for changed nodes.
                    XmlResultIterator ri = xmlIterator.getChildIterator(); // move to desc children
                    while (ri.hasElement()) {
                        switch (Element.getElement(ri.getElementName())) {
                            // nothing interesting in here                            
                        }
                        ri.getNext();
                    }

                    // Moves xmlIterator past DESCENDANTS to the first changed-node element.
                    xmlIterator.getNext();  // step out, past the desc but dont trouble the main processing loop with our children.
                }

                // server will have created, deleted, moved etc a number of other nodes; process each in turn and add to operation.
                
                HierarchyObject targetObject = null;
                AttributeDefinition objectHeadingAttributeDefinition = null;
                AttributeDefinition objectTextAttributeDefinition = null;

                /** Copy and Move reply same **/
                Document document = (Document) abstractTreeOperation.getPrimaryObject().getContainer();
                // Set by the first rendered object and read again after the object loop, when
                // deciding the final reordering.
                boolean isFirstInView = false;            
                // Running offset, seeded by the target rendering and advanced each time an object
                // arrives under a parent not seen before.
                Integer currentOffset = 0;              
                
                while (xmlIterator.hasElement()) {
                    switch (Element.getElement(xmlIterator.getElementName())) {
                        case OBJECT:
                            // Maps a guid to the level offset stored for it, so a later object
                            // under the same parent is placed one level below that stored offset.
                            Map<Guid, Integer> levelMap = new HashMap<Guid, Integer>();
                            // Consumes the rest of the sibling list, including any non-object
                            // tags, which are skipped. Every changed object is therefore handled
                            // within this single OBJECT case.
                            while (xmlIterator.hasElement()) {
                                Element theElement = Element.getElement(xmlIterator.getElementName());
                                if(theElement.isObjectTag()) {
                                    ViewContentElementImpl viewContentElement = new ViewContentElementImpl();
                                    // Updates or creates the object from the reply and fills
                                    // viewContentElement with what the builder reads for it.
                                    HierarchyObject hierarchyObject = ersHierarchyObjectBuilder.updateObject(xmlIterator, objectManager, typeSystemManager, viewContentElement);
                                    objectHeadingAttributeDefinition = hierarchyObject.getKind().getAttributeDefinition("Object Heading");
                                    objectTextAttributeDefinition = hierarchyObject.getKind().getAttributeDefinition("Object Text");
                                  
                                    /** Local rendering for Copy and Move ops **/
                                    if ((operation instanceof CopyObjectOperationRelativePlacement) || (operation instanceof MoveObjectOperationRelativePlacement)) {
                                    	RelativePlacement relativePlacement = (operation instanceof MoveObjectOperationRelativePlacement)?((MoveObjectOperationRelativePlacement)operation).getRelativePlacement():((CopyObjectOperationRelativePlacement)operation).getRelativePlacement();
	                                    // targetObject is set in every branch below, so the target
	                                    // element is rendered only for the first object in the
	                                    // reply.
	                                    if (null == targetObject) {
			                                ViewContentElementImpl targetViewContentElement = new ViewContentElementImpl();
			                               
                                        	int fundamentalOffset = 0;
                                        	if (RelativePlacement.BEFORE == relativePlacement) {                	
                            	                // fetch the predecessor
                            	                Document.ViewFragment viewFragment = document.getViewFragment(abstractTreeOperation.getViewGuid(), abstractTreeOperation.getToParent().getGuid(), 1, 2);
                            	                boolean isTargetPrimaryObject = false;
                            	                // If the fragment's first element is the object
                            	                // being placed, the fragment is fetched again with
                            	                // different bounds. The flag then forces the
                            	                // two-element path below.
                            	                if (viewFragment.viewContentElements.get(0).getGuid().equals(hierarchyObject.getGuid())) {
                            	                	//needs refreshing
                            	                	viewFragment = document.getViewFragment(abstractTreeOperation.getViewGuid(), abstractTreeOperation.getToParent().getGuid(), 2, 3);
                            	                	isTargetPrimaryObject = true;
                            	                }
                            	                int lastIndex = (viewFragment.viewContentElements.size() > 0) ? viewFragment.viewContentElements.size() - 1 : viewFragment.viewContentElements.size();
                            	                // Here "first in view" comes from the fragment's own
                            	                // flag, not from comparing against the view start as
                            	                // createObject does.
                            	                isFirstInView = viewFragment.includesFirstObjectInView;
                            	                /** determine target level if placed before **/
                            	                int targetIndex = (isFirstInView)?0:lastIndex;                                	                                	                
                            	      
                            	                ViewContentElement predecessorElement = viewFragment.viewContentElements.get(0);
                            	                
                            	                targetObject = abstractTreeOperation.getToParent();
                            	                // determine the level - which will vary if the predecessor of the element is selected as the predecessor, or the first successor is.
                            	                targetViewContentElement = getBeforeTargetLevel(document, abstractTreeOperation.getViewGuid(), predecessorElement, viewFragment.viewContentElements.get(targetIndex));
                            	                // Uses the same level arithmetic as the BEFORE
                            	                // branch of createObject, except that a refetched
                            	                // fragment always keeps the computed copy.
                            	                if ((viewFragment.viewContentElements.size() > 2)&&(!isTargetPrimaryObject)){
                            	                	fundamentalOffset = viewFragment.viewContentElements.get(targetIndex).getLevel() - predecessorElement.getLevel();
                            	                	targetViewContentElement = (ViewContentElementImpl) viewFragment.viewContentElements.get(targetIndex - 1);
                            	                } else {
                            	                	fundamentalOffset = targetViewContentElement.getLevelOffset();
                            	                }       
                            	                fundamentalOffset--;
                            	                targetViewContentElement.setLevelOffset(0);
                            	                // Seeds the running offset, so the first moved or
                            	                // copied object lands at the decremented offset plus
                            	                // one.
                            	                currentOffset = fundamentalOffset;
                            	                ((AbstractTreeOperation)operation).addTargetViewElement(targetViewContentElement);
                                            } else if (RelativePlacement.AFTER == relativePlacement) {
                			         	            Document.ViewFragment viewFragment = document.getViewFragment(abstractTreeOperation.getViewGuid(), abstractTreeOperation.getToParent().getGuid(), 1, 2);
                			         	            int lastIndex = (viewFragment.viewContentElements.size() > 0) ? viewFragment.viewContentElements.size() - 1 : viewFragment.viewContentElements.size();	
                				                    targetObject = abstractTreeOperation.getToParent();
                                        	                                        
                                        	        isFirstInView = viewFragment.includesFirstObjectInView;
                				                	int targetIndex = (isFirstInView)?0:lastIndex;
                				                	// For AFTER placement the target may be replaced by
                				                	// a copy of its last descendant, exactly as in
                				                	// createObject.
                				                	targetViewContentElement = (ViewContentElementImpl) viewFragment.viewContentElements.get(targetIndex);
                				                	targetViewContentElement = (ViewContentElementImpl) makeTargetLevelElement(document, hierarchyObject, targetViewContentElement, abstractTreeOperation.getViewGuid());
                				                	fundamentalOffset = targetViewContentElement.getLevelOffset();
                				                	fundamentalOffset--;
                				                	targetViewContentElement.setLevelOffset(0);
                				                	currentOffset = fundamentalOffset;
                				                	((AbstractTreeOperation)operation).addTargetViewElement(targetViewContentElement);
                                            } else {                                            		
                                            	targetObject = abstractTreeOperation.getToParent();
                                            	fundamentalOffset = 0;
                                                // Other placements render the parent itself as the
                                                // target at offset 0.
                                                targetViewContentElement = makeTargetElement(targetObject, targetViewContentElement);
                                                targetViewContentElement.setLevelOffset(0);
                                                ((AbstractTreeOperation)operation).addTargetViewElement(targetViewContentElement);
                                            }
	                                    }
	                                    
                                    	/** add level offset here **/
                                        Integer parentOffset = levelMap.get(hierarchyObject.getParent().getGuid());
                                        int levelOffset = -1;
                                        if (null == parentOffset) {
                                        	levelOffset = currentOffset + 1;
                                        	levelMap.put(hierarchyObject.getParent().getGuid(), currentOffset);
                                        	currentOffset = levelOffset;
                                        } else {
                                        	levelOffset = parentOffset + 1;
                                        	levelMap.put(hierarchyObject.getGuid(), levelOffset);
                                        }
                                        // The destination parent can appear in the reply. It is
                                        // already represented by the target element, so it is not
                                        // added again.
                                        if (!hierarchyObject.getGuid().equals(abstractTreeOperation.getToParent().getGuid())) {
                                        	// build up new view element
                                 	        int absNo = hierarchyObject.getAbsoluteNumber();
                                 	        UserPermissions userPermissions = hierarchyObject.getUserPermissions();
                                 	        viewContentElement.setModuleGuid(hierarchyObject.getContainer().getGuid());
                                 	        viewContentElement.setAbsNo(absNo);
                                 	        viewContentElement.setPermissions(userPermissions);	
                                 	        viewContentElement.setLevelOffset(levelOffset);
                                 	       
                                 	        // get the heading text configuration
                                 	        String headingValue = hierarchyObject.getAttribute(objectHeadingAttributeDefinition);
                                 	        String textValue = hierarchyObject.getAttribute(objectTextAttributeDefinition);
                                 	        
                                 	        // Same header rule as makeTargetElement: a heading
                                 	        // that is empty while text is present leaves the
                                 	        // header text unset.
                                 	        if ((!"".equals(headingValue))||(("".equals(headingValue))&&("".equals(textValue)))) {
                                 	        	viewContentElement.setHeaderText(headingValue);
                                 	        }
                                 	        
                                 	        // just get the view elements that need to be added
                                 	        boolean found = false;
                                 	        for (ViewContentElement viewContentElement2 : ((AbstractTreeOperation)operation).getTargetViewElements()) {
                                 	        	if (viewContentElement.isEquivalentTo(viewContentElement2)) {
                                 	        		found = true;
                                 	        	}
                                 	        }                                 	        
                                 	        if (!found) {
                                 	        	((AbstractTreeOperation)operation).addTargetViewElement(viewContentElement);
                                 	        }
                                        }
                                    }
                                }
                                // Advances within the inner loop over changed objects.
                                xmlIterator.getNext();
                            }
                            
                            /** Local render for Move **/
                            if (operation instanceof MoveObjectOperationRelativePlacement) {	                            	
	                            /** determine the source elements that are to be removed **/	                        
	                            List<ViewContentElement> elementsToRemove = document.getDescendants(abstractTreeOperation.getViewGuid(), abstractTreeOperation.getPrimaryObject().getGuid());  	    					
	                            
	                            ViewContentElementImpl rootContentElement = new ViewContentElementImpl();
	                            rootContentElement.setModuleGuid(((AbstractTreeOperation)operation).getPrimaryObject().getContainer().getGuid());
	                            rootContentElement.setAbsNo(((AbstractTreeOperation)operation).getPrimaryObject().getAbsoluteNumber());
	                            rootContentElement.setPermissions(((AbstractTreeOperation)operation).getPrimaryObject().getUserPermissions());
	                            ((AbstractTreeOperation)operation).addSourceViewElement(rootContentElement);
	                            
	                            for (ViewContentElement viewContentElement : elementsToRemove) {
	                                ((AbstractTreeOperation)operation).addSourceViewElement(viewContentElement);
	                            }
                            }
                           
                            if ((operation instanceof CopyObjectOperationRelativePlacement) || (operation instanceof MoveObjectOperationRelativePlacement)) {
                            	RelativePlacement relativePlacement = (operation instanceof MoveObjectOperationRelativePlacement)?((MoveObjectOperationRelativePlacement)operation).getRelativePlacement():((CopyObjectOperationRelativePlacement)operation).getRelativePlacement();
                            	/** swap the before element when inserting before the first object in the view **/
                            	if ((RelativePlacement.BEFORE == relativePlacement) && (isFirstInView)) {
                            		List<ViewContentElement> targetElements = ((AbstractTreeOperation)operation).getTargetViewElements();
                            		if (targetElements.size() > 1) { /** == 1 indicates that there is one only element in the list **/
	                            		ViewContentElement targetElement = targetElements.remove(0);
	                            		targetElements.add(targetElement);
                            		}                            		
                            	}
                            }
                            break;
                        default:
                            break;
                    }
                    xmlIterator.getNext();

                }
            }
        } catch (RuntimeException e) {
            // Records the failure on the operation before rethrowing, so the operation carries the
            // error even if the caller catches it.
            operation.addExecutionException(e);
            throw e;
        } finally {
            if (result != null)
                result.close();
        }
    }

    /**
     * Handles node-level edits: creating or deleting an external link and changing one attribute
     * value. Each sends one request and passes the reply to processModifyObjectResponse. Other
     * NODE_MODIFY types fall through the switch without a request.
     */
    public void modifyObject(Operation operation) {
        LogSystem.debug(getClass(), "modifyObject");
       
        if (operation.getType().getScope() != Operation.OperationType.Scope.NODE_MODIFY) {
            throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, "non value changes to modifyObjects.");
        }

        if (operation.getRollupOperations().size() > 0) {
            throw new InternalException(InternalException.Reason.NOT_IMPLEMENTED, "multiple attribute values modification in single operation");
        }
        ErsServerResult result = null;
        try {
            switch (operation.getType()) {
                case CREATE_EXTERNAL_LINK:
                    CreateExternalLinkOperation createExternalLinkOperation = (CreateExternalLinkOperation) operation;
                    // The direction is sent as the lower-cased enum constant name, together with
                    // the link's name, description, path and URL flag.
                    result = comms.createExternalLink(createExternalLinkOperation.getPrimaryObject().getGuid(), createExternalLinkOperation.getName(),
                            createExternalLinkOperation.getDescription(), createExternalLinkOperation.getPath(),
                            createExternalLinkOperation.getDirection().name().toLowerCase(), createExternalLinkOperation.isUrl());
                    processModifyObjectResponse(result.getChildIterator(), objectManager, typeSystemManager);
                    break;
                case DELETE_EXTERNAL_LINK:
                    DeleteExternalLinkOperation deleteExternalLinkOperation = (DeleteExternalLinkOperation) operation;
                    ExternalLink externalLink = deleteExternalLinkOperation.getExternalLink();
                    // The external link is identified to the server by its fields (name,
                    // description, path, direction and URL flag), not by a guid.
                    result = comms.deleteExternalLink(deleteExternalLinkOperation.getPrimaryObject().getGuid(), externalLink.getName(), externalLink.getDescription(),
                            externalLink.getPath(), externalLink.getDirection().name().toLowerCase(), externalLink.isURL());
                    processModifyObjectResponse(result.getChildIterator(), objectManager, typeSystemManager);
                    break;
                case VALUE_CHANGE:
                    ModifyAttributeValueOperation mavo = (ModifyAttributeValueOperation) operation;
                    DrmlValue drmlValue = mavo.getNewValue();
                    // The new value is sent in its DrmlValue string form.
                    String strValue = drmlValue.toString();
                    HierarchyObject objToEdit = operation.getPrimaryObject();
                    Guid object = objToEdit.getGuid();
                    Guid attrDef = mavo.getAttributeDefinitionGuid();
                    LockId lockId = objToEdit.getLockId();
                    // Read before the request. The same flag tells the server to release the lock
                    // with this edit, and later triggers the local release notice.
                    boolean releaseLock = objToEdit.isMandatoryLockReleasePending();
                    result = comms.editObject(strValue, object, attrDef, lockId, releaseLock);
                    // The view and attribute definition are passed so that a heading or text edit
                    // also refreshes the rendered heading.
                    processModifyObjectResponse(result.getChildIterator(), objectManager, typeSystemManager, mavo.getViewGuid(), mavo.getAttributeDefinitionGuid());
                    // Reached only if the reply held no STATUS element, because
                    // processModifyObjectResponse throws on one.
                    if (releaseLock)
                        objectManager.notifyLockReleased(object);
                    break;
            }
        } finally {
            if (result != null)
                result.close();
        }
    }

    /**
     * Convenience form with no view or attribute definition, so the heading refresh branch is
     * always skipped.
     */
    private void processModifyObjectResponse(XmlResultIterator dataIterator, ObjectManager objectManager, TypeSystemAccesser typeSystemManager) {
        processModifyObjectResponse(dataIterator, objectManager, typeSystemManager, null, null);
    }

    /**
     * Walks every top-level element of a modify reply. Locks go to the lock builder, and object
     * tags update the object and may refresh its heading. A STATUS element is only remembered. It
     * is thrown as a ServerException after the walk, so all locks and objects in the reply are
     * applied first. If several STATUS elements appear, the last one is thrown.
     */
    private void processModifyObjectResponse(XmlResultIterator dataIterator, ObjectManager objectManager, TypeSystemAccesser typeSystemManager, Guid viewGuid, Guid attributeDefinition) {
        ErsServerStatus serverStatus = null;
        while (dataIterator.hasElement()) {
            Element element = Element.getElement(dataIterator.getElementName());

            switch (element) {
                case LOCK:
                    // iterate the responses and update all object locks listed.
                    ersLockBuilder.processLockElement(dataIterator, objectManager, typeSystemManager);
                    break;
                case STATUS:
                    serverStatus = ErsServerStatus.create(dataIterator);
                    break;
                default:
                    if (element.isObjectTag()) {
                        HierarchyObject hierarchyObject = ersHierarchyObjectBuilder.updateObject(dataIterator, objectManager, typeSystemManager);
                        final Document document = (Document) hierarchyObject.getContainer();
                        // Looks up the view start and fragment for every updated object, even when
                        // no heading refresh follows.
                        Guid firstGuidInView = document.getViewStart(viewGuid);
                        Document.ViewFragment viewFragment = document.getViewFragment(viewGuid, hierarchyObject.getGuid(), 1, 2);
                        // The cast makes the view start's equals method do the comparison. Index 0
                        // is chosen when the object starts the view; otherwise it is the second
                        // fragment element.
                        int elementIndex = (((Object)firstGuidInView).equals(hierarchyObject.getGuid())) ? 0 : 1;
                        ViewContentElement targetElement = viewFragment.viewContentElements.get(elementIndex); //the object is first in the fragment only when it starts the view
                      
                        // Uses the specialised kind, unlike the tree operations, which read these
                        // definitions from getKind.
                        AttributeDefinition objectHeadingAttributeDefinition = hierarchyObject.getSpecializedKind().getAttributeDefinition("Object Heading");
                        AttributeDefinition objectTextAttributeDefinition = hierarchyObject.getSpecializedKind().getAttributeDefinition("Object Text");

                        // The refresh runs only when the edited attribute is the object's heading
                        // or text definition.
                        if ((null != attributeDefinition) && ((objectHeadingAttributeDefinition.getGuid().equals(attributeDefinition))||(objectTextAttributeDefinition.getGuid().equals(attributeDefinition)))) {
                        	
	                        // get the heading text configuration 
	                        String headingValue = hierarchyObject.getAttribute(objectHeadingAttributeDefinition);
	                        String textValue = hierarchyObject.getAttribute(objectTextAttributeDefinition);
	                        
	                        // Same header rule as elsewhere, except that the failing case actively
	                        // clears the header text instead of leaving it as it was.
	                        if ((!"".equals(headingValue))||(("".equals(headingValue))&&("".equals(textValue)))) {
	                        	((ViewContentElementImpl)targetElement).setHeaderText(headingValue);
	                        } else {
	                        	((ViewContentElementImpl)targetElement).unsetHeaderText();
	                        }
	                        
	                        // Lets the document propagate the changed header to the heading
	                        // entries it keeps for the view.
	                        document.updateRelevantHeading(viewGuid, targetElement);
                        }
                        
                    }
                    break;
            }
            dataIterator.getNext();
        }
        if (null != serverStatus)
            throw new ServerException(serverStatus);
    }

    /**
     * Sends only the two guids. Any lock, object or status elements in the reply are applied by
     * the shared response handler.
     */
    public void createLink(CreateLinkOperation operation) {
        ErsServerResult result = null;
        try {
            HierarchyObject source = operation.getPrimaryObject();
            Guid sourceGuid = source.getGuid();

            Guid targetGuid = operation.getTargetGuid();

            result = comms.createLink(sourceGuid, targetGuid);
            processModifyObjectResponse(result.getChildIterator(), objectManager, typeSystemManager);
        } finally {
            if (result != null)
                result.close();
        }
    }

    public void deleteLink(DeleteLinkOperation operation) {
        ErsServerResult result = null;
        try {
            // The primary object must be a LinkObjectImp; any other type fails on the cast before
            // a request is sent.
            LinkObjectImp link = (LinkObjectImp) operation.getPrimaryObject();
            Guid linkGuid = link.getGuid();

            result = comms.deleteLink(linkGuid);
            processModifyObjectResponse(result.getChildIterator(), objectManager, typeSystemManager);
        } finally {
            if (result != null)
                result.close();
        }
    }

    /**
     * Closes the connection only; the managers and builders stay referenced.
     */
    public void close() {
        comms.close();
    }

    /**
     * Hands back the connection's context, which the package constructor can use to rebuild an
     * interface later.
     */
    public ServerContext suspend() {
        return comms.suspend();
    }

    //Keep Alive method indicates that this server interface is still in use.
    //In essence, it allows for a more generalized pattern for calls directly
    //with the comms interface
    public void keepAlive() {
        comms.keepAlive();
    }

    /**
     * Creates the object locally through the hierarchy object builder; no server request is made.
     */
    public HierarchyObject createLocalHierarchyObject(Guid guid, Kind.KindType type) {
        return ersHierarchyObjectBuilder.create(guid, type, objectManager);
    }

    /**
     * Loads type data by loading the modules that own it. Each type guid is mapped to its module
     * guid, and the modules are fetched through getObjects. Several definitions from the same
     * module add that module more than once, because the list is not de-duplicated.
     */
    private void getTypes(Collection<Guid> typeGuids) {
        IdentityConverter converter = IdentityConverter.getInstance();
        GuidList modules = new GuidList();
        for (Guid attrDefGuid : typeGuids) {
            Guid moduleGuid = converter.toModuleGuid(attrDefGuid);
            if (moduleGuid == null) {
                // With assertions enabled this fails immediately. Otherwise the guid is skipped,
                // and the remaining modules are still loaded.
                assert false : "supplied Guid does not relate to a module : " + attrDefGuid.toString();
                continue; // defensive
            }

            modules.add(moduleGuid);
        }

        getObjects(modules);
    }

    /**
     * Kinds, attribute definitions and attribute types all load the same way, by loading their
     * owning modules.
     */
    public void getKinds(Collection<Guid> guids) {
        getTypes(guids);
    }

    public void getAttributeDefinitions(Collection<Guid> guids) {
        getTypes(guids);
    }

    public void getAttributeTypes(Collection<Guid> guids) {
        getTypes(guids);
    }

    /**
     * Delegates to the connection; nothing in the reply is cached here.
     */
    public Collection<Guid> getServerKindSet(Guid guid) {
        return comms.getServerKindSet(guid);
    }

    /**
     * Serialises the local kind and sends it. A global kind expects a single KIND child, parsed
     * with an empty permissions map. A non-global kind goes through the implicit-kind transaction,
     * whose reply can also contain hierarchy objects. In both cases the kind is registered with
     * the type system manager after it has been updated from the reply.
     */
    public void createKind(Kind kind) {
        ErsServerResult result = null;
        try {
            ErsStream stream = ersKindBuilder.writeChanges(kind);

            if (kind.isGlobal()) {
                result = comms.sendRequest(Transaction.CREATE_KINDS, stream);
                result.gotoChildren();
                // assertElement checks that the child is KIND before the builder reads it.
                result.assertElement(Element.KIND);
                ersKindBuilder.updateObject(result.getIterator(), kind, objectManager, typeSystemManager, new HashMap<>(), null);
                typeSystemManager.addKind(kind);
            } else {
                result = comms.sendRequest(Transaction.CREATE_IMPLICIT_KIND, stream);
                XmlResultIterator iter = result.getChildIterator();
                while (iter.hasElement()) {
                    switch (Element.getElement(iter.getElementName())) {
                        case KIND:
                            ersKindBuilder.updateObject(iter, kind, objectManager, typeSystemManager, kind.getUserPermissions(), null);
                            typeSystemManager.addKind(kind);
                            break;
                        default:
                            // Any element other than KIND is parsed as hierarchy objects changed
                            // by creating the implicit kind.
                            ersHierarchyObjectBuilder.updateObjects(iter, objectManager, typeSystemManager);
                    }
                    iter.getNext();
                }
            }
        } finally {
            if (result != null)
                result.close();
        }
    }

    /**
     * The scope of the kind decides between the global and implicit modify transactions. Both
     * replies are read the same way, and the kind is not registered again, since it is already
     * known.
     */
    public void modifyKind(Kind kind) {
        ErsServerResult result = null;
        try {
            ErsStream stream = ersKindBuilder.writeChanges(kind);
            if (kind.isGlobal())
                result = comms.sendRequest(Transaction.MODIFY_KINDS, stream);
            else
                result = comms.sendRequest(Transaction.MODIFY_IMPLICIT_KIND, stream);
            result.gotoChildren();
            result.assertElement(Element.KIND);
            ersKindBuilder.updateObject(result.getIterator(), kind, objectManager, typeSystemManager, kind.getUserPermissions(), null);
        } finally {
            if (result != null)
                result.close();
        }
    }

    public void hardDeleteKind(Kind kind) {
        // Sends the hard delete; no reply is parsed and no local state is changed here.
        comms.hardDeleteKinds(kind.getGuid());
    }

    public Collection<Guid> getServerAttributeDefinitionSet(Guid guid) {
        return comms.getServerAttributeDefinitionSet(guid);
    }

    /**
     * A global definition's reply wraps the definition in ATTRIBUTE_DEFINITION_SET, so it descends
     * twice. An implicit one descends once. Both paths must end on an ATTRIBUTE_DEFINITION element
     * before it is parsed and registered.
     */
    public void createAttributeDefinition(AttributeDefinition ad) {
        ErsServerResult result = null;
        try {
            ErsStream stream = ersAttributeDefinitionBuilder.writeChanges(ad);

            if (ad.isGlobal()) {
                result = comms.sendRequest(Transaction.CREATE_ATTRIBUTE_DEFININTIONS, stream);
                result.gotoChildren();
                result.assertElement(Element.ATTRIBUTE_DEFINITION_SET);
                result.gotoChildren();
            } else {
                result = comms.sendRequest(Transaction.CREATE_IMPLICIT_ATTRIBUTE_DEFINITION, stream);
                result.gotoChildren();
            }
            result.assertElement(Element.ATTRIBUTE_DEFINITION);
            ersAttributeDefinitionBuilder.updateObject(result.getIterator(), ad, objectManager, typeSystemManager, new HashMap<>());
            typeSystemManager.addAttributeDefinition(ad);
        } finally {
            if (result != null)
                result.close();
        }
    }

    public void modifyAttributeDefinition(AttributeDefinition ad) {
        ErsServerResult result = null;
        try {
            ErsStream stream = ersAttributeDefinitionBuilder.writeChanges(ad);

            // Always uses the global modify transaction, whatever the definition's scope.
            result = comms.sendRequest(Transaction.MODIFY_ATTRIBUTE_DEFININTIONS, stream);
            result.gotoChildren();
            result.assertElement(Element.ATTRIBUTE_DEFINITION);

            ersAttributeDefinitionBuilder.updateObject(result.getIterator(), ad, objectManager, typeSystemManager, new HashMap<>());
        } finally {
            if (result != null)
                result.close();
        }
    }

    public void hardDeleteAttributeDefinition(AttributeDefinition ad) {
        // Sends the hard delete only; the local type system is not changed here.
        comms.hardDeleteAttributeDefinitions(ad.getGuid());
    }

    public Collection<Guid> getServerAttributeTypeSet(Guid guid) {
        return comms.getServerAttributeTypeSet(guid);
    }

    /**
     * The reply holds an ATTRIBUTE_TYPE_SET, so the builder reads its children. The type is
     * registered only after it has been updated from the reply.
     */
    public void createAttributeType(AttributeType at) {
        ErsServerResult result = null;
        try {
            ErsStream stream = ersAttributeTypeBuilder.writeChanges(at);
            result = comms.sendRequest(Transaction.CREATE_ATTRIBUTE_TYPES, stream);
            result.gotoChildren();
            result.assertElement(Element.ATTRIBUTE_TYPE_SET);
            ersAttributeTypeBuilder.updateObject(result.getChildIterator(), at, typeSystemManager);
            typeSystemManager.addAttributeType(at);
        } finally {
            if (result != null)
                result.close();
        }
    }

    /**
     * Unlike create, the reply carries a single ATTRIBUTE_TYPE, read from the current position
     * rather than from its children.
     */
    public void modifyAttributeType(AttributeType at) {
        ErsServerResult result = null;
        try {
            ErsStream stream = ersAttributeTypeBuilder.writeChanges(at);

            result = comms.sendRequest(Transaction.MODIFY_ATTRIBUTE_TYPES, stream);
            result.gotoChildren();
            result.assertElement(Element.ATTRIBUTE_TYPE);

            ersAttributeTypeBuilder.updateObject(result.getIterator(), at, typeSystemManager);
        } finally {
            if (result != null)
                result.close();
        }
    }

    public void hardDeleteAttributeType(AttributeType at) {
        comms.hardAttributeTypes(at.getGuid());
    }

    /**
     * Always false for this adapter.
     */
    public boolean needsSyncOnInit() {
        return false;
    }
    
	/**
	 * Parses the view definition straight from the reply without checking its status.
	 */
	public ViewDefinition getView(Guid documentId, Guid viewId) {
		ErsServerResult result = null;
		ViewDefinition viewDefinition = null;
		try {
			result = comms.getView(documentId, viewId);
			viewDefinition = ersViewDefinitionBuilder.createViewDefinition(result.getChildIterator(), documentId);
		} finally {
			if (result != null)
				result.close();
		}

		return viewDefinition;
	}

    /**
     * A null guid is rejected explicitly. Any guid that is not an ErsGuid fails on the cast, since
     * the containing document is read from the ErsGuid itself.
     */
    public Guid getContainingDocument(Guid object) {
        if (null == object) {
            throw new InternalException(InternalException.Reason.INVALID_GUID, "null");
        }

        ErsGuid ersGuid = (ErsGuid) object;
        return ersGuid.getContainingDocument();
    }

    /**
     * Conversion is done locally by IdentityConverter; no request is sent.
     */
    public Guid getGuid(Urn urn) {
        IdentityConverter converter = IdentityConverter.getInstance();
        return converter.toGuid(urn);
    }

    public Urn getUrn(Guid guid) {
        IdentityConverter converter = IdentityConverter.getInstance();
        // Uses the repository id captured at construction.
        return converter.toUrn(guid, repositoryId);
    }

    public void pingException() {
        comms.pingException();
    }

	/**
	 * Runs a server search and marks matches in the view list held by content. It returns the
	 * first matching object guid, or null when the server reports no last compared object. The
	 * current match on content is cleared first. Each result object is located by walking the view
	 * list from the start object, forwards or backwards, and every element passed on the way is
	 * marked noMatch.
	 */
	public Guid findNext(Guid documentId, Guid viewId, String searchTerm, Guid startObject, Guid endObject, boolean isRegExp, boolean matchCase, ViewContent content, boolean backwards) {
		ErsServerResult result = null;
		XmlResultIterator ri = null;
		List<ViewContentElement> viewList = content.getViewList();
		Guid lastComparedObject = null;
		Guid firstMatch = null;

		try {
			content.setCurrentMatchedObjectGuid(null);
			result = comms.find(documentId, viewId, searchTerm, startObject, endObject, isRegExp, matchCase, backwards);
			if (result.getStatus() != ErsServerResult.Status.DATASET)
				throw new AdapterException(AdapterException.Reason.UNEXPECTED_SERVER_RESPONSE);
			ri = result.getChildIterator();
			if (ri.hasElement() && Element.getElement(ri.getElementName()) == Element.SEARCH_RESULTS) {
				lastComparedObject = ErsXmlUtils.getOptionalAttributeGuid(ri, Attribute.LAST_OBJECT_COMPARED);
				// Recorded on content before the null check, so a search with no result still
				// stores the null value.
				content.setLastComparedObjectGuid(lastComparedObject);
				if (null == lastComparedObject)
				   return null;
			}
			ri = ri.getChildIterator();
			int i = 0; // find existing start - but it is possible if it is excluded by a heading that it will not be displayed.
			// Objects are compared by object id rather than by full guid, both here and when
			// locating each result.
			while ((i < viewList.size()) && ((viewList.get(i).getGuid().getObjectId().equals(startObject.getObjectId())) == false)) {
				i++;
			}
			// walk the view from the start, marking each element as match or no match
			while (ri.hasElement()) {
				switch (Element.getElement(ri.getElementName())) 
				{
					case OBJECT:
						Guid matchedObjectGuid = ErsXmlUtils.getMandatoryAttributeGuid(ri);
						boolean added = false;
						
						// Walks until the result object is found. For example, with view [a, b, c,
						// d], start b and result c, b is marked noMatch, c is marked match, and i
						// ends at 3.
						while (!added) {
							if(viewList.get(i).getGuid().getObjectId().equals(matchedObjectGuid.getObjectId())) {
								
								viewList.get(i).setIsMatch(ViewContentElement.Match.match);
								if (null == firstMatch)
									firstMatch = matchedObjectGuid;
								added = true;
							} else {
								viewList.get(i).setIsMatch(ViewContentElement.Match.noMatch);
							}
							// The index also moves past the match, so the next result continues
							// from the element after it in the search direction.
							if (backwards) {
								i--;
							} else {
								i++;
							}
						}
					break;
						
					default:
						// Elements other than OBJECT are only logged at debug level and skipped.
						LogSystem.debug(getClass(), "Unexpected token in XML stream", new Object[] {});
						break;
				}
				ri.getNext();
			}
		} finally {
			if (result != null)
				result.close();		
		}
		return firstMatch;
	}

    /**
     * Fetches the data still missing for the given objects in the given view. The reply is applied
     * as a partial update instead of replacing the objects.
     */
    public void getDeferredData(List<Guid> requiredObjects, Guid view) {
  		ErsServerResult result = null;
  		try {
  			result = comms.getDeferredData(requiredObjects, view);
  			ersHierarchyObjectBuilder.updatePartialObjects(result.getChildIterator(), objectManager, typeSystemManager);
  		} finally {
  			if (result != null)
  				result.close();
  		}
	}
    
	/**
	 * Forwards the session list to the connection; nothing is kept on this side.
	 */
	public void registerActiveSessions(InstanceIdentifier instanceIdentifier, List<String> activeSessions) {
		comms.registerActiveSessions(instanceIdentifier, activeSessions);	
	}
}
