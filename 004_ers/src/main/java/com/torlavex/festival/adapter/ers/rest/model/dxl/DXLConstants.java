package com.torlavex.festival.adapter.ers.rest.model.dxl;

/**
 * DXL specific operational and object constants.
 */
public class DXLConstants {

	// Format of dates written as text in composer attributes.
	public static final String COMPOSER_ATTR_FORMAT = "yyyy-MM-dd'T'HH:mm:ssz";
	/**
	 * These names must match the identifiers used by the included DXL scripts and the XML those
	 * scripts emit.
	 */
	public static final String COMPOSER_SUMMARY_ID = "COMPOSER_SUMMARY_ID";
	// DXL Type Constants
	public static final String STRINGTYPE = "string";
	/**
	 * BUFFERTYPE, KEYWORD_CREATE and KEYWORD_DELETE together make up the DXL lines "Buffer buffer
	 * = create" and "delete buffer".
	 */
	public static final String BUFFERTYPE = "Buffer";
	public static final String MODULETYPE = "Module";
	// DXL keywords
	public static final String KEYWORD_CREATE = "create";
	public static final String KEYWORD_DELETE = "delete";
	// DXL errors ID
	public static final String ERROR_ID = "DxlErrors";
	// DXL parameters
	public static final String RESULT_PARAM = "result";
	public static final String MODULE_PARAM = "module";
	public static final String BUFFER_PARAM = "buffer";
	// DXL scripts
	public static final String OBJECT_WRITE_DXL_SCRIPT = "findAndWriteObject";
	public static final String CREATE_DOCUMENT_DXL_SCRIPT = "createModule";
	public static final String OPEN_DOCUMENT_DXL_SCRIPT = "openModule";
	public static final String SAVEDOWNGRADE_DOCUMENT_DXL_SCRIPT = "saveAndDowngradeModule";
	public static final String DOCUMENT_SUMMARY_DXL_SCRIPT = "findAndWriteSummaryObject";
	public static final String DOCUMENT_STRUCTURE_DXL_SCRIPT = "buildDocumentStructure";
	public static final String WRITE_ATTACHMENT_DXL_SCRIPT = "writeAttachment";
	public static final String GET_ATTACHMENTMAP_DXL_SCRIPT = "getAttachmentMap";
	public static final String TYPE_SYSTEM_DXL_SCRIPT = "buildTypeSystem";
	// DXL XML Elements
	public static final String DXL_XML_OBJECT_ELEMNAME = "Object";
	public static final String DXL_XML_OBJECTS_ELEMNAME = "Objects";
	public static final String DXL_XML_TYPESYSTEM_ELEMNAME = "TypeSystem";
	public static final String DXL_XML_ATTRIBUTES_ELEMNAME = "Attributes";
	public static final String DXL_XML_ATTRIBUTE_ELEMNAME = "Attribute";
	public static final String DXL_XML_OBJECTMAPPING_ELEMNAME = "ObjectMapping";
	public static final String DXL_XML_ATTACHMENTMAP_ELEMNAME = "AttachmentMap";
	public static final String DXL_XML_MAPPING_ELEMNAME = "Mapping";
	public static final String DXL_XML_ATTACHMENT_ELEMNAME = "Attachment";
	public static final String DXL_XML_ATTRIBUTETYPE_ELEMNAME = "Type";
	public static final String DXL_XML_ENUMENTRY_ELEMNAME = "EnumValue";
	public static final String DXL_XML_COMPOSERID_ATTRNAME = "composerId";
	public static final String DXL_XML_MODULENAME_ATTRNAME = "moduleName";
	public static final String DXL_XML_ISREQUIREMENT_ATTRNAME = "isRequirement";
	public static final String DXL_XML_COMPOSERTYPE_ATTRNAME = "composerType";
	/**
	 * The short names "id", "key", "name", "type" and "value" are used by more than one constant,
	 * and the element they appear on is what tells them apart.
	 */
	public static final String DXL_XML_ATTACHID_ATTRNAME = "id";
	public static final String DXL_XML_ATTRIBUTE_KEY_ATTRNAME = "key";
	public static final String DXL_XML_ATTRIBUTE_NAME_ATTRNAME = "name";
	public static final String DXL_XML_ATTRIBUTE_TYPE_ATTRNAME = "type";
	public static final String DXL_XML_ATTRIBUTE_SCOPE_ATTRNAME = "scope";
	public static final String DXL_XML_ATTACH_SIZE_ATTRNAME = "attachmentSize";
	public static final String DXL_XML_ENUM_SIZE_ATTRNAME = "enumSize";
	public static final String DXL_XML_OBJECTS_SIZE_ATTRNAME = "size";
	public static final String DXL_XML_ENUM_KEY_ATTRNAME = "key";
	public static final String DXL_XML_ENUM_VALUE_ATTRNAME = "value";
	public static final String DXL_XML_ATTRTYPE_NAME_ATTRNAME = "typeName";
	public static final String DXL_XML_ATTRTYPE_VALUE_ATTRNAME = "value";
	public static final String DXL_XML_MODULE_URL_ATTRNAME = "doorsUrl";
	public static final String DXL_XML_MODULE_GUID_ATTRNAME = "guid";
	public static final String DXL_XML_DOORSID_ATTRNAME = "doorsId";
	public static final String DXL_XML_DOORSURN_ATTRNAME = "doorsURN";
	/**
	 * This date format writes the literal suffix UTC and carries no zone field, so the time has to
	 * be formatted in UTC already.
	 */
	public static final String SUMMARY_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss 'UTC'";

	/**
	 * There are at least three types of dates in ER
	 * 
	 * 1. Date as a text in composer attributes
	 * 
	 * 2. Date as a text in DXL summary object
	 * 
	 * 3. Date as an attribute value in DXL summary object
	 * 
	 * The problem is that all three are in different format!
	 * 
	 * (1) is in format: "yyyy-MM-dd'T'HH:mm:ssz"
	 * 
	 * (2) is in format: "SUMMARY_DATE_FORMAT"
	 * 
	 * (3) is in format: "MM/dd/yyyy"
	 */
	public static final String ATTRIBUTE_DATE_FORMAT = "MM/dd/yyyy";
}
