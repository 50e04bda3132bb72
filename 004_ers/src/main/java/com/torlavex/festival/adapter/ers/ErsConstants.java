/*
 * Maps Java constants to the literal strings of an XML binding: plain attribute values, header and
 * attribute display names, a two-value weight enum, and three tag enums for elements, attributes
 * and transactions. Each tag enum stores its tag string, returns it from both getXmlTag and
 * toString, and offers a static lookup that scans values() for an exact, case-sensitive match.
 * Element and Attribute implement the xmlutil ResultElement and ResultAttribute interfaces, so
 * generic result-handling code can use their tags and, for elements, their object and
 * typed-document classification. The lookups differ on a miss: getElement falls back to _UNKNOWN_,
 * while getAttribute and getTransaction return null; all three return null for null input.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.generalservices.xmlutil.ResultAttribute;
import com.torlavex.festival.generalservices.xmlutil.ResultElement;

/**
 * Defines the list of elements, attributes and transactions of the ERS binding.
 * 
 */
public interface ErsConstants {
	/* *************************** */
	/* ***** Attribute values ***** */
	/* *************************** */
	public String VAL_BASELINED = "BASELINED";
	/**
	 * Fields of an interface are implicitly public static final, so each of these String literals
	 * is a compile-time constant copied into every class that reads it; changing a value means
	 * recompiling those classes too.
	 */
	public String VAL_CC_BASE_TYPE_ENUM = "Text";
	public String VAL_CC_DESCRIPTION_ENUM = "New Enumeration";
	public String VAL_CC_DISPLAY_NAME_ENUM = "_Enumeration";
	public String VAL_ENCODED_BASE64 = "base64";
	public String VAL_ENCODED_NONE = "none";
	/**
	 * These boolean markers are Strings, not booleans, so they are compared as text; "true" and
	 * "TRUE" are different values.
	 */
	public String VAL_FALSE = "false";
	public String VAL_LOCK_TYPE_NODE = "Node";
	public String VAL_LOCK_TYPE_TREE = "Tree";
	public String VAL_LOCK_CATEGORY_SYSTEM = "system";
	public String VAL_MODIFIED_SINCE_BASELINE = "MODIFIED SINCE BASELINE";
	public String VAL_NAME_EXISTING_LOCKS = "ExistingLocks";
	public String VAL_STATUS_SUCCESS = "Success";
	public String VAL_TRUE = "true";
	/**
	 * The VAL_TYPE_ names are upper-case plain strings; no method here maps them back to a
	 * constant, so a caller compares them as text.
	 */
	public String VAL_TYPE_BOOLEAN = "BOOLEAN";
	public String VAL_TYPE_BULK_UNLOCK_NODE = "node";
	public String VAL_TYPE_DATE_TIME = "DATE-TIME";
	public String VAL_TYPE_DECIMAL = "DECIMAL";
	public String VAL_TYPE_ENUMERATION = "ENUMERATION";
	public String VAL_TYPE_MONETARY = "MONETARY";
	public String VAL_TYPE_NUMBER = "NUMBER";
	public String VAL_TYPE_TEXT = "TEXT";
	public String VAL_TYPE_YESNO = "YESNO";
	public String VAL_TYPE_STRING = "STRING";
	public String VAL_TYPE_USERNAME = "USERNAME";

	/** File Header attributes */
	public String HEADER_DOCINDEX = "DocIndex";
	/**
	 * A plain header name string, kept apart from the tag enums below, so no lookup method covers
	 * it.
	 */
	public String HEADER_WEIGHT = "Weight";

	/** Estimated computational weight of a transaction */
	public enum ComputationalWeightEstimate {
		/**
		 * Ordinal order is HEAVY_WEIGHT then LIGHT_WEIGHT, so ordinal() and compareTo rank heavy
		 * before light; reordering these two constants changes that ranking.
		 */
		HEAVY_WEIGHT,
		LIGHT_WEIGHT
	};

	/* *************************** */
	/* ***** Attribute names ***** */
	/* *************************** */
	public static final String LAST_MODIFIED_BY_ATTR_NAME = "Last Modified By";
	/**
	 * These display names use spaced title case, unlike the camelCase XML tags in Attribute; for
	 * example "Created By" here versus Attribute.CREATED_BY with tag "createdBy".
	 */
	public static final String LAST_MODIFIED_ON_ATTR_NAME = "Last Modified On";
	public static final String CREATED_BY_ATTR_NAME = "Created By";
	public static final String CREATED_ON_ATTR_NAME = "Created On";
	public static final String OBJECT_TEXT_ATTR_NAME = "Object Text";
	public static final String OBJECT_HEADING_ATTR_NAME = "Object Heading";
	public static final String OBJECT_NUMBER_ATTR_NAME = "Object Number";

	/**
	 * Defines the list of elements tags defined in the ERS DXL Schema
	 */
	public enum Element implements ResultElement {
		/**
		 * The tag has a space on each side, so getElement returns this constant for " _UNKNOWN_ "
		 * but not for "_UNKNOWN_"; it is mainly the fallback getElement returns when no tag
		 * matches.
		 */
		_UNKNOWN_(" _UNKNOWN_ "),
		ACQUIRED("Acquired"),
		ADDED("Added"),
		ATR_DEF_SPECIALISATION("AttrDefSpecialisation"),
		ATTACHMENT("Attachment"),
		ATTRIBUTE("Attribute"),
		ATTRIBUTE_DEF_DELTA("AttributeDefDelta"),
		ATTRIBUTE_DEFINITION("AttributeDefinition"),
		ATTRIBUTE_DEFINITION_ID("AttributeDefinitionID"),
		ATTRIBUTE_DEFINITION_ID_SET("AttributeDefinitionIDSet"),
		ATTRIBUTE_DEFINITION_SET("AttributeDefinitionSet"),
		ATTRIBUTE_TYPE("AttributeType"),
		ATTRIBUTE_TYPE_CONSTRUCTOR("AttributeTypeConstructor"),
		ATTRIBUTE_TYPE_ID("AttributeTypeID"),
		ATTRIBUTE_TYPE_SET("AttributeTypeSet"),
		ATTRIBUTES("Attributes"),
		AUTHENTICATION_INFORMATION("AuthenticationInformation"),
		AUTOMATIC_TREE_LOCKS("automaticTreeLocks"),
		BASELINES("Baselines"),
		BASELINEINFO("BaselineInfo"),
		BASELINE("Baseline"),
		BASELINE_DEFINITION("_BaselineDefinition"),
		BASELINE_FRAGMENT("_BaselineFragment"),
		BASELINE_INSTANCE_ROOT("_BaselineInstanceRoot"),
		BULK_LOCK("BulkLock"),
		BULK_UNLOCK("BulkUnlock"),
		CAPABILITY("_Capability"),
		CHILDREN("Children"),
		COLUMN_INFO("columnInfo"),
		COLUMNS("Columns"),
		COMMAND("Command"),
		COMMAND_SEQUENCE("CommandSequence"),
		COMMAND_XML("commandXml"),
		COMPRESSED_NODE("compressedNode"),
		COMPRESSED_NODES("compressedNodes"),
		CONTAINER("Container"),
		CONTAINER_SETTINGS("ContainerSettings"),
		CONTENT("Content"),
		CONTEXT("Context"),
		DATA_SET("DataSet"),
		DATABASE("_Database"),
		DATABASE_CONFIGURATION("databaseConfiguration"),
		DATABASE_ROOT_NODES("DatabaseRootNodes"),
		DEFAULT_ACL_NODES("DefaultAclNodes"),
		DEFAULT_ATTRIBUTE("DefaultAttribute"),
		DEFINITION_SET("DefinitionSet"),
		DELETE_DATA_SET("DeletionDataSet"),
		DESCENDANTS("Descendants"),
		DOCUMENT("_Document"),
		DRX("DRX"),
		ENUM_ENTRY("EnumEntry"),
		ENUMERATION("Enumeration"),
		EXISTING_LOCK("ExistingLock"),
		EXTERNAL_LINK("ExternalLink"),
		FAILED("Failed"),
		FOLDER("_Folder"),
		GUID("Guid"),
		IMPLICIT_DEFINITIONS("ImplicitDefinitions"),
		/**
		 * The tag contains a space; getElement only finds this constant when given exactly
		 * "_Information Object", including the space and case.
		 */
		INFORMATION_OBJECT("_Information Object"),
		INHERITORS("Inheritors"),
		KIND("Kind"),
		KIND_DEF_SPECIALISATION("KindDefSpecialisation"),
		KIND_ID("KindID"),
		KIND_SET("KindSet"),
		/**
		 * Tags with a leading underscore are distinct from their plain forms: LINK maps "_Link"
		 * while LINK_EMBEDDED maps "Link", and only LINK is counted by isObjectTag.
		 */
		LINK("_Link"),
		LINK_SET("_LinkSet"),
		LINKS("Links"),
		LINK_EMBEDDED("Link"),
		LOCK("Lock"),
		LOCK_SET("LockSet"),
		MOVE_DETAILS("MoveDetails"),
		OBJECT("Object"),
		OLD_PARENTS("OldParents"),
		PARAM("Param"),
		PLACEHOLDER("_PlaceHolder"),
		PREFERENCE_NODE("PreferenceNode"),
		PROJECT("_Project"),
		REFERENCED_CAPABILITIES("ReferencedCapabilities"),
		REGISTER_ACTIVE_SESSIONS("RegisterActiveSessions"),
		RELEASED("Released"),
		REMOVED("Removed"),
		RESULT_SET("ResultSet"),
		ROLE("_Role"),
		ROLE_NODES("RoleNodes"),
		ROOT_NODE("RootNode"),
		SEARCH_RESULTS("SearchResults"),
		SERVER("Server"),
		SERVER_ATTRIBUTE_DEFINITION_SET("ServerAttributeDefinitionSet"),
		SERVER_ATTRIBUTE_TYPE_SET("ServerAttributeTypeSet"),
		SERVER_KIND_SET("ServerKindSet"),
		SERVER_PROPERTIES("ServerProperties"),
		SESSION("Session"),
		SOURCE("Source"),
		SPECIALISED_ATTRIBUTES("SpecialisedAttributes"),
		STATUS("Status"),
		STATUS_SET("StatusSet"),
		TARGET("Target"),
		TYPES("Types"),
		TYPED_DOCUMENT("TypedDocument"),
		USER_INFORMATION("UserInformation"),
		VIEW("_View"),
		VIEW_INFO("ViewInfo"),
		VIEWS("Views");
		/**
		 * Assigned once by the constructor and then only read, by getXmlTag and toString.
		 */
		private String xmlTag;

		/**
		 * Enum constructors are implicitly private, so the tag strings are fixed by the constant
		 * list above.
		 */
		Element(String xmlTag) {
			this.xmlTag = xmlTag;
		}

		@Override
		public String getXmlTag() {
			return xmlTag;
		}

		@Override
		public boolean isTypedDocumentTag() {
			// Only TYPED_DOCUMENT takes the case; the switch has no default, so every other
			// constant falls through to the false below.
			switch (this) {
				case TYPED_DOCUMENT:
					return true;
			}
			return false;
		}

		@Override
		public boolean isObjectTag() {
			switch (this) {
				case LINK:
				case LINK_SET:
				case FOLDER:
				case OBJECT:
				case DOCUMENT:
				case PROJECT:
				case DATABASE:
				case BASELINE_DEFINITION:
				case BASELINE_FRAGMENT:
				case BASELINE_INSTANCE_ROOT:
				case CAPABILITY:
				case PLACEHOLDER:
				case ROLE:
				case VIEW:
				case BASELINE:
					return true;
			}
			return false;
		}

		@Override
		public String toString() {
			return xmlTag;
		}

		/**
		 * A linear scan over values(), which copies the constant array on each call, comparing the
		 * input against each tag with equals. For example "Object" returns OBJECT, while "object"
		 * matches nothing and yields _UNKNOWN_. A null input returns null before the loop runs, so
		 * callers still need a null check.
		 */
		public static Element getElement(String xmlTag) {
			if (xmlTag == null) {
				return null;
			}
			for (Element e : values()) {
				if (xmlTag.equals(e.getXmlTag())) {
					return e;
				}
			}
			// Unlike getAttribute and getTransaction, an unmatched tag here gives a non-null
			// sentinel, so callers can switch on the result without a null check for this case.
			return _UNKNOWN_;
		}
	}

	/**
	 * Defines the list of attribute tags defined in the ERS DXL Schema
	 */
	public enum Attribute implements ResultAttribute {
		ABSOLUTE_NUMBER("absoluteNumber"),
		ALIGNMENT("alignment"),
		ALLOW_INCOMPATIBLE_SPECIALISATIONS("allowIncompatibleSpecialisations"),
		ALM_TYPE("almType"),
		AST_BASELINE_VERSION("astBaselineVersion"),
		ATTR_NAME("attrName"),
		ATTRIBUTE_DEFINITION_ID("attributeDefinitionID"),
		ATTRIBUTE_TYPE_ID("attributeTypeID"),
		BACKGROUND_KIND("backgroundKind"),
		BASE_KIND_ID("baseKindID"),
		BASE_TYPE("baseType"),
		BASELINE_DEFN_NAME("baselineDefnName"),
		BASELINE_DEFNDESC_ID("baselineDefnDescId"),
		BASELINE_FRAG_KIND("BaselineFragKind"),
		BASELINE_GUID_MAPPING("baselineGuidMapping"),
		BASELINE_HISTORY_SET("baselineHistorySet"),
		BASELINE_INDEX("baselineIndex"),
		BASELINE_INST_PROXY_KIND("BaselineInstProxyKind"),
		BASELINE_INSTROOT_KIND("BaselineInstRootKind"),
		BASELINE_KIND("baselineKind"),
		BASELINE_PROTECTION_ACL("baselineProtectionAcl"),
		BASELINE_SUFFIX("baselineSuffix"),
		BASELINE_VERSION("baselineVersion"),
		CAPABILITY_KIND("capabilityKind"),
		CATEGORY("category"),
		CELL_COUNT("cellCount"),
		CHILD_SEQUENCE("childSequence"),
		CLIENT_REFERENCE("clientReference"),
		CONTAINER_GUID("containerGuid"),
		CONTAINER_ID("containerID"),
		CONTENT_DEFN_RULES_ID("contentDefnRulesId"),
		CREATED_BY("createdBy"),
		CREATED_ON("createdOn"),
		CREATED_BY_DEFN("createdByDefn"),
		CREATED_ON_DEFN("createdOnDefn"),
		CURRENCY("currency"),
		DATABASE_KIND("databaseKind"),
		DATE("date"),
		DEFAULT("default"),
		DEFERRED("deferred"),
		DELETED_BY("deletedBy"),
		DELETED_ON("deletedOn"),
		DESCRIPTION("description"),
		DIRECTION("direction"),
		DISPLAY_LIST("displayList"),
		DISPLAY_NAME("displayName"),
		DOCUMENT_KIND("documentKind"),
		DOCUMENT_NAME_DEFN("documentNameDefn"),
		DOCUMENT_SET_DEFN("documentSetDefn"),
		ENCODED("encoded"),
		EXCEPTION_NAME("exceptionName"),
		EXPIRY_MINS("expiryMins"),
		EXPLICIT_DEFINITION_ID("explicitDefinitionID"),
		EXPLICIT_KIND_ID("explicitKindID"),
		FILTER_DEFN("filterDefn"),
		FOLDER_KIND("folderKind"),
		FUNDAMENTAL_TYPE("fundamentalType"),
		GLOBAL_KEY_WORD_PREF_KIND("globalKeywordPrefKind"),
		GLOBAL_PRINT_PREF_KIND("globalPrintPrefKind"),
		GLOBAL_SAVED_SEARCHES("globalSavedSearches"),
		GUID("guid"),
		HEADING_KIND("headingKind"),
		HISTORY("history"),
		HOME("home"),
		ID("id"),
		INDEX("index"),
		INFORMATION_KIND("informationKind"),
		INSTANCE_ID("instanceId"),
		INHERITS("inherits"),
		IS_CELL("isCell"),
		IS_DELETED("isDeleted"),
		IS_DXL("isDXL"),
		IS_ECHO("isEcho"),
		IS_IDENTIFIER("isIdentifier"),
		IS_LINK("isLink"),
		IS_ROW_END("isRowEnd"),
		IS_TABLE_END("isTableEnd"),
		IS_REMOVABLE("isRemovable"),
		IS_SYSTEM_MAINTAINED("isSystemMaintained"),
		IS_URL("isURL"),
		JNDI_NAME("jndiname"),
		KEYWORD_PREF_KIND("keywordPrefKind"),
		KIND_ID("kindID"),
		LAST_OBJECT_COMPARED("lastObjectCompared"),
		LEVEL("level"),
		LINK_KIND("linkKind"),
		LINK_MODULE("linkModule"),
		LINK_PATH("linkPath"),
		LINK_SET_KIND("linksetKind"),
		LINK_TERMINATOR_NODE("linkTerminatorNode"),
		/**
		 * Several constant names differ from their tags, such as LIVE_DOCUMENT with "baselineOf",
		 * MAIN_COLUMN with "isPrimary" and PICTURE with "imageTag"; getAttribute matches only the
		 * tag text.
		 */
		LIVE_DOCUMENT("baselineOf"),
		LOCK_ID("lockId"),
		LOCK_STATUS("lockStatus"),
		LOCKED_AT("lockedAt"),
		LOCKED_BY("lockedBy"),
		LOCK_SCOPE("lockScope"),
		MAIN_COLUMN("isPrimary"),
		MANDATORY("mandatory"),
		MAY_CREATE_DISCUSSIONS("mayCreateDiscussions"),
		MAXIMUM("maximum"),
		MINIMUM("minimum"),
		MODIFIED_BY_DEFN("modifiedByDefn"),
		MODIFIED_ON_DEFN("modifiedOnDefn"),
		MODIFIED_TIME_DEFN("modifiedTimeDefn"),
		MULTI_VALUE("multiValue"),
		MULTI("multi"),
		NAME("name"),
		NEXT_INDEX("nextIndex"),
		NODE("node"),
		NODE_CHANGED_STATE("nodeChangedState"),
		OBJECT_NUMBER("isObjectNumber"),
		OBJECT_LEVEL("isLevel"),
		ORIGINAL_ATTR_VALUE_ACL("originalAttrValueAcl"),
		ORIGINAL_NODE_ACL("originalNodeAcl"),
		OWNER("owner"),
		PARAGRAPH_NUMBER("paragraphNumber"),
		PARA_NUMBER_DEFN("paraNumberDefn"),
		PARENT_DEFINITION_ID("parentDefinitionID"),
		PARENT_ID("parentID"),
		PARENT_KIND_ID("parentKindID"),
		PARTIAL_LOAD("partial"),
		PATH_INFORMATION("pathInformation"),
		PICTURE("imageTag"),
		PLACEHOLDER_KIND("placeholderKind"),
		PLAIN_VALUE("plainValue"),
		POSITION("position"),
		PRECISION("precision"),
		PREFERENCE_DEFINITIONDEFN("preferenceDefinitionDefn"),
		PREFERENCE_NAME_DEFN("preferenceNameDefn"),
		PRIMARY_ATTRIBUTE_GUID("primaryAttributeGuid"),
		PRINT_PREF_KIND("printPrefKind"),
		PRIVATE("private"),
		PROJECT_KIND("projectKind"),
		PROJECT_NAME_DEFN("projectNameDefn"),
		READ_LOCKED("readLocked"),
		REAL_NAME("realName"),
		REASON("reason"),
		REFRESH_DATE("refreshDate"),
		REMOVE("remove"),
		REQUIREMENT_COUNT("requirementCount"),
		REQUIREMENT_KIND("requirementKind"),
		REQUIREMENT_TEXT_DEFN("requirementTextDefn"),
		ROLE("role"),
		ROOT("root"),
		ROOTNODE("rootNode"),
		ROW_COUNT("rowCount"),
		SERVER_TRACEABILITY_DEFN("serverTraceabilityDefn"),
		SHORT_NAME("shortName"),
		SHOW_CHANGE_BARS("showChangeBars"),
		SHOW_DELETED("showDeleted"),
		SHOW_DOC_EXPLORER_LINKS("showDocExplorerLinks"),
		SHOW_DOC_EXPLORER_LINKS_SETTING("showDocExplorerLinks_setting"),
		SHOW_FILTERED("showFiltered"),
		SHOW_FILTERED_SETTING("showFiltered_setting"),
		SHOW_GRAPHICS("graphics"),
		SHOW_GRAPHICS_LINKS("graphicsLinks"),
		/**
		 * SHOW_LEVEL has the same tag "level" as LEVEL. Because LEVEL is declared earlier,
		 * getAttribute("level") always returns LEVEL, so SHOW_LEVEL can only be used by direct
		 * reference.
		 */
		SHOW_LEVEL("level"),
		SHOW_OUTLINING("outlining"),
		SHOW_PICTURES("showPictures"),
		SHOW_SORTED("showSorted"),
		SHOW_SORTED_SETTING("showSorted_setting"),
		SOFT_DELETE_SET("softDeleteSet"),
		SORT_DEFN("sortDefn"),
		SORT_LIST("sortList"),
		SORT_ORDER("sortOrder"),
		SOURCE("source"),
		STATUS("status"),
		STATUS_ID("statID"),
		STATUS_MSG("statMsg"),
		SYSTEM("system"),
		TABLE_ATTR_DISPLAY("tableAttrDisplay"),
		TABLE_ATTR_GUID("tableAttrGuid"),
		TABLE_COUNT("tableCount"),
		TARGET("target"),
		TEXT("text"),
		TD_FORENAME("tdForename"),
		TD_SURNAME("tdSurname"),
		TDS_ENABLED("tdsEnabled"),
		TITLE("title"),
		TRACEABILITY_DEFN("traceabilityDefn"),
		TYPE("type"),
		UNDEFINED("undefined"),
		UNREADABLE("unreadable"),
		USE_PASSWORDS("usePasswords"),
		USER("user"),
		USER_FULL_NAME("userFullName"),
		USER_ID("userId"),
		USERNAME("userName"),
		USER_PERMISSIONS("userPermissions"),
		USER_PREF_KIND("userPrefKind"),
		VALUE("value"),
		VIEW_GROUP_KIND("viewGroupKind"),
		VIEW_KIND("viewKind"),
		VIEW_LINK_KIND("viewLinkKind"),
		VIEW_LINK_SET_KIND("viewLinkSetKind"),
		VISIBILITY("visibility"),
		VISIBILITY_LIST("visibilityList"),
		WIDTH("width"),
		XML_TAG_NAME("xmlTagName"),
		FAILURE_REASON("failureReason")
		;
		/**
		 * Assigned once by the constructor and read by getXmlTag and toString.
		 */
		private String xmlTag;

		Attribute(String xmlTag) {
			this.xmlTag = xmlTag;
		}

		@Override
		public String getXmlTag() {
			return xmlTag;
		}

		@Override
		public String toString() {
			return xmlTag;
		}

		/**
		 * Walks values() in declaration order and returns the first exact, case-sensitive tag
		 * match. Where two constants share a tag, the one declared first wins. Both a null input
		 * and an unknown tag give null, so callers must handle null either way.
		 */
		public static Attribute getAttribute(String xmlTag) {
			if (xmlTag == null) {
				return null;
			}
			for (Attribute e : values()) {
				if (xmlTag.equals(e.getXmlTag())) {
					return e;
				}
			}
			return null;
		}
	}

	/**
	 * Defines the list of transaction tags defined in the ERS DXL Schema
	 */
	public enum Transaction {
		CHANGE_PASSWORD("ChangePassword"),
		CLEAR_CACHE("ClearCache"),
		CLOSE_SESSION("CloseSession"),
		COMPOUND_COMMAND("CompoundCommand"),
		COPY_AND_PASTE_OBJECT("CopyPasteObject"),
		CREATE_ATTRIBUTE_DEFININTIONS("CreateAttributeDefinitions"),
		CREATE_ATTRIBUTE_TYPES("CreateAttributeTypes"),
		CREATE_CONTAINER("CreateContainer"),
		CREATE_IMPLICIT_ATTRIBUTE_DEFINITION("CreateImplicitAttributeDefinition"),
		CREATE_IMPLICIT_KIND("CreateImplicitKind"),
		CREATE_KINDS("CreateKinds"),
		CREATE_LINK("CreateLink"),
		CREATE_EXTERNAL_LINK("CreateExternalLink"),
		CREATE_OBJECT("CreateObject"),
		DELETE_LINK("DeleteLink"),
		DELETE_EXTERNAL_LINK("DeleteExternalLink"),
		DELETE_OBJECT("DeleteObject"),
		EDIT_OBJECT_ATTRIBUTE("EditObjectAttribute"),
		FIND("Find"),
		GET_ATTACHMENT("GetAttachment"),
		GET_ATTRIBUTE_DEFINITIONS("GetAttributeDefinitions"),
		GET_ATTRIBUTE_TYPES("GetAttributeTypes"),
		GET_AUTHENTICATION_INFORMATION("GetAuthenticationInformation"),
		GET_DATABASE_CONFIGURATION("GetDatabaseConfiguration"),
		GET_DATABASE_ROOT_NODES("GetDatabaseRootNodes"),
		GET_DEPTH_LIMITED_TREE("GetDepthLimitedTree"),
		GET_DOCUMENT("GetDocument"),
		GET_HOME_DATABASE_BASE_INFORMATION("GetHomeDatabaseBaseInformation"),
		GET_KINDS("GetKinds"),
		GET_LAYOUT_DXL("GetLayoutDxl"),
		GET_NODES("GetNodes"),
		GET_PROJECTS("GetProjects"),
		GET_SERVER_ATTRIBUTE_DEFINITION_SET("GetServerAttributeDefinitionSet"),
		GET_SERVER_ATTRIBUTE_TYPE_SET("GetServerAttributeTypeSet"),
		GET_SERVER_BASE_INFORMATION("GetServerBaseInformation"),
		GET_SERVER_KIND_SET("GetServerKindSet"),
		GET_TYPED_GUID("GetTypedGuid"),
		GET_USER_DETAILS("GetUserDetails"),
		GET_VIEW("GetView"),
		GET_VIEW_CONTENT("GetViewContent"),
		GET_VIEWS("GetViews"),
		HARD_DELETE_ATTRIBUTE_DEFINITIONS("HardDeleteAttributeDefinitions"),
		HARD_DELETE_ATTRIBUTE_TYPES("HardDeleteAttributeTypes"),
		HARD_DELETE_KINDS("HardDeleteKinds"),
		LOCK_NODES("LockNodes"),
		MODIFY_ATTRIBUTE_DEFININTIONS("ModifyAttributeDefinitions"),
		MODIFY_ATTRIBUTE_TYPES("ModifyAttributeTypes"),
		MODIFY_IMPLICIT_ATTRIBUTE_DEFINITION("ModifyImplicitAttributeDefinition"),
		MODIFY_IMPLICIT_KIND("ModifyImplicitKind"),
		MODIFY_KINDS("ModifyKinds"),
		MODIFY_NODE("ModifyNode"),
		MOVE_OBJECT("MoveObject"),
		MOVE_TREES("MoveTrees"),
		PING("Ping"),
		PING_EXCEPTION("PingException"),
		PURGE("Purge"),
		REGISTER_ACTIVE_SESSIONS("RegisterActiveSessions"),
		RELEASE_LOCK("ReleaseLock"),
		RELEASE_LOCKS("ReleaseLocks"),
		REQUEST_LOCK("RequestLock"),
		SET_TARGET_ROLE("SetTargetRole"),
		SOFT_DELETE("SoftDelete"),
		UNDELETE_NODE("UndeleteNode"),
		UNDELETE_OBJECT("UndeleteObject"),
		UNDELETE_TREE("UndeleteTree"),
		DISCUSSIONS_OPERATION("DiscussionsOperation"),
		LOCK_TREES("LockTrees"),
		VERIFY_USER("VerifyUser");

		/**
		 * Assigned once by the constructor and read by getXmlTag and toString.
		 */
		private String xmlTag;

		Transaction(String xmlTag) {
			this.xmlTag = xmlTag;
		}

		public String getXmlTag() {
			return xmlTag;
		}

		@Override
		public String toString() {
			return xmlTag;
		}

		/**
		 * A linear, case-sensitive scan like the other two lookups. For example "Ping" returns
		 * PING, while "ping" and null both return null, with no sentinel constant to fall back on.
		 */
		public static Transaction getTransaction(String xmlTag) {
			if (xmlTag == null) {
				return null;
			}
			for (Transaction e : values()) {
				if (xmlTag.equals(e.getXmlTag())) {
					return e;
				}
			}
			return null;
		}
	}

}
