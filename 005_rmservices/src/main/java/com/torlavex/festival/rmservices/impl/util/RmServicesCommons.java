/*
 * Builds the attribute value objects handed out by the services and parses server-configured date
 * strings into epoch seconds. The two date formatters exist only after an
 * InitialConfigurationEvent has been received, so date conversion depends on that event having
 * arrived first. Each make…AttributeValue method resolves the value type, computes the user's
 * permissions by narrowing object permissions with read-only limits for system-maintained
 * definitions, baselined documents and deleted objects, plus the document kind's column
 * permissions, then swaps in an empty value when the result is not readable. assertDeleteState
 * rejects soft-deleted objects and modules.
 */
package com.torlavex.festival.rmservices.impl.util;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.datamodel.impl.data.UserPermissionsImpl;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.configuration.Configuration;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.InitialConfigurationEvent;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.drml.value.impl.DrmlValueImpl;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.identity.GuidHelper;
import com.torlavex.festival.rmservices.impl.RmVoBuilderUtils;
import com.torlavex.festival.rmservices.impl.vo.core.AttributeValueImpl;
import com.torlavex.festival.rmservices.vo.core.AttributeValue;
import com.torlavex.festival.rmservices.vo.core.AttributeValuePermissions;
import com.torlavex.festival.rmservices.vo.core.ValueType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

/**
 * Common functions that pertain to the services and not to the business layer(s).
 *
 */
public class RmServicesCommons implements ApplicationListener
{
	public static final long DEFAULT_OBJECT_DATA_TIMESTAMP = -1;
	public static final BaselineIndexType DEFAULT_BASELINE_INDEX = null;

	/**
	 * Read only inside onApplicationEvent, when the formatters are built from the configured
	 * patterns.
	 */
	private final Configuration configuration;

	/**
	 * Both formatters stay null until the initial configuration event arrives; they are shared by
	 * all callers and are only ever used through clones.
	 */
	private SimpleDateFormat dateAttributeValueFormatter;
	private SimpleDateFormat datetimeAttributeValueFormatter;

	public RmServicesCommons(Configuration configuration)
	{
		this.configuration = configuration;
	}

	public void onApplicationEvent(ApplicationEvent applicationEvent)
	{
		// Every other event type is ignored; a repeated InitialConfigurationEvent rebuilds both
		// formatters from the configuration's current patterns.
		if ((Object) applicationEvent instanceof InitialConfigurationEvent)
		{
			String dateAttributeValueTemplate = this.configuration
					.getStringProperty(ConfigurationDefinition.StringProperty.SERVER_DATE_FORMAT);
			dateAttributeValueFormatter = new SimpleDateFormat(dateAttributeValueTemplate);
			String datetimeAttributeValueTemplate = this.configuration
					.getStringProperty(ConfigurationDefinition.StringProperty.SERVER_DATETIME_FORMAT);
			datetimeAttributeValueFormatter = new SimpleDateFormat(datetimeAttributeValueTemplate);
		}
	}

	public long convertDateAttributeValueToLong(String timeString)
	{
		// A string of exactly ten characters is parsed with the date-only pattern; any other
		// length goes to the datetime pattern. A null string fails here with a
		// NullPointerException.
		if (timeString.length() == 10)
		{
			try
			{
				// Clone, because the formatter is not thread safe
				SimpleDateFormat sdf = (SimpleDateFormat) dateAttributeValueFormatter.clone();
				Date date = sdf.parse(timeString);
				// getTime returns milliseconds, and integer division truncates to whole seconds,
				// so 1999 ms becomes 1; pre-epoch values truncate toward zero.
				long timeAsLong = date.getTime() / 1000;
				return timeAsLong;
			}
			catch (ParseException pe)
			{
				// The message carries the rejected text and the pattern it was checked against;
				// toPattern only reads the shared formatter.
				throw new DataModelException(DataModelException.Reason.DATE_ATTRIBUTE_NOT_PARSABLE, pe, timeString,
						dateAttributeValueFormatter.toPattern());
			}
		}
		else
		{
			try
			{
				// Clone, because the formatter is not thread safe
				SimpleDateFormat sdf = (SimpleDateFormat) datetimeAttributeValueFormatter.clone();
				Date date = sdf.parse(timeString);
				long timeAsLong = date.getTime() / 1000;
				return timeAsLong;
			}
			catch (ParseException pe)
			{
				throw new DataModelException(DataModelException.Reason.DATE_ATTRIBUTE_NOT_PARSABLE, pe, timeString,
						datetimeAttributeValueFormatter.toPattern());
			}
		}
	}

	public AttributeValue makeAttributeValue(HierarchyObject hierarchyObject, Guid attributeDefinitionGuid)
	{
		// The definition is looked up on the object's own specialized kind, not on its container's
		// kind, before delegating to the definition-based overload.
		Kind kind = hierarchyObject.getSpecializedKind();
		AttributeDefinition attributeDefinition = kind.getAttributeDefinition(attributeDefinitionGuid);
		return makeAttributeValue(hierarchyObject, attributeDefinition);
	}

	public AttributeValue makeReadOnlyAttributeValue(HierarchyObject hierarchyObject, Guid attributeDefinitionGuid)
	{
		Kind kind = hierarchyObject.getSpecializedKind();
		AttributeDefinition attributeDefinition = kind.getAttributeDefinition(attributeDefinitionGuid);
		return makeReadOnlyAttributeValue(hierarchyObject, attributeDefinition);
	}

	public AttributeValue makeTableCellAttributeValue(HierarchyObject hierarchyObject, AttributeDefinition attributeDefinition,
			DrmlValue provisionalValue)
	{
		// Unlike the other builders, this one needs a non-null container, has no attribute GUID on
		// the result, and shows the caller-supplied provisional value rather than the object's
		// stored value.
		ValueType valueType = RmVoBuilderUtils.makeValueType(attributeDefinition);

		Kind docKind = hierarchyObject.getContainer().getSpecializedKind();
		AttributeValue attributeValue;
		// Soft and hard deletion both count, and either one caps permissions at read-only.
		boolean deleted = hierarchyObject.isSoftDeleted() || hierarchyObject.isHardDeleted();
		boolean isBaselinedDocument = (docKind.getBaseType() == Kind.KindType.BASELINE);

		UserPermissions docKindPermissions = docKind.getUserPermissions(attributeDefinition.getGuid());
		// Editability is passed as true, so only baseline, deletion, column and object permissions
		// can narrow the result here.
		UserPermissions attributePermissions = getUserPermissions(hierarchyObject.getUserPermissions(attributeDefinition),
				docKindPermissions, isBaselinedDocument, true, deleted);

		// An unreadable attribute gets EMPTY_DRML, so the provisional value is never exposed to a
		// user without read access.
		DrmlValue drmlValue = attributePermissions.isReadable() ? provisionalValue : DrmlValueImpl.EMPTY_DRML;
		AttributeValuePermissions attrValPermissions = RmVoBuilderUtils.getAttributeValuePermissions(attributePermissions);
		attributeValue = new AttributeValueImpl(drmlValue, attributeDefinition.getDisplayName(), null, valueType, attrValPermissions);
		return attributeValue;
	}

	public AttributeValue makeMainColumnAttributeValue(HierarchyObject hierarchyObject, AttributeDefinition attributeDefinition,
			DrmlValue provisionalValue)
	{
		AttributeValue attributeValue;

		// Editable is forced to true even for system-maintained definitions, unlike
		// makeAttributeValue.
		boolean editable = true;
		UserPermissions attributeValueUserPermissions = calculateAttributeValueUserPermissions(hierarchyObject, attributeDefinition, editable);
		DrmlValue drmlValue = attributeValueUserPermissions.isReadable() ? provisionalValue : DrmlValueImpl.EMPTY_DRML;

		ValueType vt = RmVoBuilderUtils.makeValueType(attributeDefinition);
		attributeValue = new AttributeValueImpl(drmlValue, attributeDefinition.getDisplayName(),
				attributeDefinition.getGuid(), vt, RmVoBuilderUtils.getAttributeValuePermissions(attributeValueUserPermissions));

		return attributeValue;
	}

	public AttributeValue makeReadOnlyAttributeValue(HierarchyObject hierarchyObject, AttributeDefinition attributeDefinition)
	{
		AttributeValue attributeValue;
		ValueType valueType = RmVoBuilderUtils.makeValueType(attributeDefinition);

		// System-maintained definitions are treated as non-editable, which caps their permissions
		// at read-only.
		boolean editable = !attributeDefinition.isSystemMaintained();
		UserPermissions attributeValueUserPermissions = calculateAttributeValueUserPermissions(hierarchyObject, attributeDefinition, editable);
		// A further read-only cap means the returned permissions never allow more than reading,
		// whatever the object grants.
		UserPermissions readOnlyAttributeValueUserPermissions = attributeValueUserPermissions
				.combineToLessPermissivePermissions(UserPermissionsImpl.readOnlyPermissions);

		// The stored value is fetched only when readable; otherwise EMPTY_DRML stands in.
		DrmlValue drmlValue = readOnlyAttributeValueUserPermissions.isReadable() ? hierarchyObject
				.getValue(attributeDefinition) : DrmlValueImpl.EMPTY_DRML;
		attributeValue = new AttributeValueImpl(drmlValue, attributeDefinition.getDisplayName(), attributeDefinition.getGuid(), valueType,
				RmVoBuilderUtils.getAttributeValuePermissions(readOnlyAttributeValueUserPermissions));

		return attributeValue;
	}

	public AttributeValue makeAttributeValue(HierarchyObject hierarchyObject, AttributeDefinition attributeDefinition)
	{
		AttributeValue attributeValue;
		ValueType valueType = RmVoBuilderUtils.makeValueType(attributeDefinition);

		// Same derivation as the read-only variant but without the final read-only cap, so
		// writable attributes stay writable.
		boolean editable = !attributeDefinition.isSystemMaintained();
		UserPermissions attributeValueUserPermissions = calculateAttributeValueUserPermissions(hierarchyObject, attributeDefinition, editable);

		DrmlValue drmlValue = attributeValueUserPermissions.isReadable() ? hierarchyObject.getValue(attributeDefinition)
				: DrmlValueImpl.EMPTY_DRML;
		attributeValue = new AttributeValueImpl(drmlValue, attributeDefinition.getDisplayName(), attributeDefinition.getGuid(), valueType,
				RmVoBuilderUtils.getAttributeValuePermissions(attributeValueUserPermissions));

		return attributeValue;
	}

	/*
	 * Calculates a set of UserPermissions that is the least permissive combination of permissions assigned to the attribute definition of a specified object as well as the
	 * overall permissions on the attribute itself (known as "column permissions") PLUS permissions derived from the fact that the containing module is contained by a
	 * baseline
	 */
	public UserPermissions calculateAttributeValueUserPermissions(HierarchyObject hierarchyObject, AttributeDefinition attributeDefinition,
			boolean isEditableByDefinition)
	{
		UserPermissions userPermissions;
		// An object without a container, such as a module itself, uses its own kind as the
		// document kind.
		Kind moduleKind = null == hierarchyObject.getContainer() ? hierarchyObject.getSpecializedKind() : hierarchyObject.getContainer().getSpecializedKind();
		boolean deleted = hierarchyObject.isSoftDeleted() || hierarchyObject.isHardDeleted();
		// Baselined documents are detected from the document kind's base type; their attributes
		// are capped at read-only.
		boolean isBaselinedDocument = (moduleKind.getBaseType() == Kind.KindType.BASELINE);
		
		/* Object permissions on the attribute, restricted by definition, baseline and deletion state */
		userPermissions = getUserPermissions(hierarchyObject.getUserPermissions(attributeDefinition), isBaselinedDocument, isEditableByDefinition, deleted);
				
		/* Fetch document permissions & update object permissions  */
		UserPermissions attrDefPermissions = moduleKind.getUserPermissions(attributeDefinition.getGuid());
		// Second pass: apply the same three caps to the document kind's column permissions and
		// combine them with the first pass result; a column with no permissions yields
		// noPermissions outright.
		UserPermissions attributeValueUserPermissions = getUserPermissions(userPermissions, attrDefPermissions, isBaselinedDocument, isEditableByDefinition, deleted);
				
		return attributeValueUserPermissions;
	}
	
	
	public UserPermissions getUserPermissions(UserPermissions hierarchyObjectPermissions, UserPermissions attrDefUserPermissions, boolean isBaselinedDocument, boolean isEditableByDefinition, boolean deleted)
	{
		// Short-circuit: when the column grants nothing, the object permissions are not consulted
		// at all.
		if (attrDefUserPermissions.equals(UserPermissionsImpl.noPermissions))
		{
			return UserPermissionsImpl.noPermissions;
		}
		UserPermissions attributeValueUserPermissions;
		UserPermissions combined;
		// Each flag below can only narrow: the value is combined with readOnlyPermissions, never
		// widened.
		if (!isEditableByDefinition)
		{
			attributeValueUserPermissions = attrDefUserPermissions.combineToLessPermissivePermissions(UserPermissionsImpl.readOnlyPermissions);
		} else
		{
			attributeValueUserPermissions = attrDefUserPermissions;
		}
		if (isBaselinedDocument)
		{
			combined = attributeValueUserPermissions.combineToLessPermissivePermissions(UserPermissionsImpl.readOnlyPermissions);
		} else
		{
			combined = attributeValueUserPermissions;
		}
		if (deleted)
		{
			attributeValueUserPermissions = combined.combineToLessPermissivePermissions(UserPermissionsImpl.readOnlyPermissions);
		} else
		{
			attributeValueUserPermissions = combined;
		}
		// Finally intersected with the object permissions. Example: full column rights in a
		// baselined document become read-only, and an object granting only read keeps the result
		// at read.
		attributeValueUserPermissions = attributeValueUserPermissions.combineToLessPermissivePermissions(hierarchyObjectPermissions);
		return attributeValueUserPermissions;
	}
	
	
	/**
	 * Variant without column permissions: starting from the object permissions, each true flag
	 * caps the result at read-only, so any one of non-editable, baselined or deleted makes it
	 * read-only at most.
	 */
	public UserPermissions getUserPermissions(UserPermissions hierarchyObjectPermissions, boolean isBaselinedDocument, boolean isEditableByDefinition, boolean deleted)
	{
		UserPermissions combined;
		UserPermissions lessPermit;
		
		combined = hierarchyObjectPermissions;
		if (!isEditableByDefinition)
		{
			combined = combined.combineToLessPermissivePermissions(UserPermissionsImpl.readOnlyPermissions);
		}
		lessPermit = combined;
		if (isBaselinedDocument)
		{
			lessPermit = lessPermit.combineToLessPermissivePermissions(UserPermissionsImpl.readOnlyPermissions);
		}
		combined = lessPermit;
		if (deleted)
		{
			combined = combined.combineToLessPermissivePermissions(UserPermissionsImpl.readOnlyPermissions);
		}
		return combined;	
	}


	/**
	 * Checks whether the object is flagged as deleted and throws respective exceptions if so.
	 *
	 * @param obj {@link HierarchyObject} to verify
	 */
	public void assertDeleteState(HierarchyObject obj)
	{
		// The helper is chosen from the GUID's type and then decides whether the GUID denotes an
		// object or a module.
		GuidHelper guidHelper = GuidFactory.getGuidTypeHelper(obj.getGuid());
		if (guidHelper.isGuidAnObject(obj.getGuid()))
		{
			// Only soft deletion is rejected here; a hard-deleted object passes this check.
			if (obj.isSoftDeleted())
			{
				throw new DataModelException(DataModelException.Reason.OBJECT_DELETED, obj.getGuid());
			}
		}
		else if (guidHelper.isGuidAModule(obj.getGuid()))
		{
			if (obj.isSoftDeleted())
			{
				// Modules report a document-deleted reason so callers can tell them apart from
				// deleted objects.
				throw new DataModelException(DataModelException.Reason.DOCUMENT_DELETED, obj.getGuid());
			}
		}
	}

}
