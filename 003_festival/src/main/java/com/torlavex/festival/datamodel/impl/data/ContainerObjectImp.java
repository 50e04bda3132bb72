package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.AttributeValue;
import com.torlavex.festival.datamodel.api.ContainerObject;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.InternalAttributeDefinition;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.datamodel.impl.base.InterfaceBroker;
import com.torlavex.festival.datamodel.impl.typesystem.AttributeDefinitionImp;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.IdentifiableObjectSet;

import java.util.Collection;

/**
 * ContainerObjectImp is a ContainerObject that maintains a collection of a collection of Attribute
 * Definitions and Kinds created as specializations of the it's parents attribute definitions and
 * kinds.
 *
 */
public class ContainerObjectImp extends HierarchyObjectImp implements ContainerObject {
    /**
     * Version for streaming
     */
    private static final long serialVersionUID = -2984521782111610203L;

    private final IdentifiableObjectSet<Kind> specializedKinds = new IdentifiableObjectSet<Kind>();

    private final IdentifiableObjectSet<AttributeDefinition> specializedAttributeDefinitions = new IdentifiableObjectSet<AttributeDefinition>();

    public ContainerObjectImp(Guid guid) {
        super(guid);
    }

    @Override
    public boolean isBaselined() {
        // Always throws, so callers must not ask a container for baseline state.
        throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, new Object[]{"Container Objects do not maintain Baseline State"});
    }
    
    @Override
    public Kind getSpecializedKind() {
        return getSpecialization(getKind(), true);
    }

    @Override
	public void resetLocalData() {
    	super.resetLocalData();
		specializedKinds.clear();
		specializedAttributeDefinitions.clear();
    }

    /**
     * Creates a specialized attribute definition for this ContainerObject whose parent is the
     * nearest specialization of parentDefinition found in this container or its ancestors.
     *
     * If parentDefinition is a non-Global Specialized Attribute Definition, it's Global parent
     * definition is used as if it had been passed.
     *
     * @param parentDefinition The parent attribute
     * @return The SpecializedAttributeDefinition created for this ContainerObject
     * @throws DataModelException if this ContainerObject already has a specialization of it
     */
    @Override
	public AttributeDefinition createSpecializedAttributeDefinition(AttributeDefinition parentDefinition) {
        // A container may hold only one specialization of each global definition.
        if (getSpecialization(parentDefinition, false) != null) {
            throw new DataModelException(DataModelException.Reason.SPECIALIZED_ATTRIBUTE_DEFINITION_ALREADY);
        }

        AttributeDefinition latestSpecialization;
        if (parentDefinition.isGlobal()) {
            latestSpecialization = getSpecialization(parentDefinition, true);
        } else {
            // A non-global argument is first mapped to its global definition, so the new
            // definition's parent is the nearest existing specialization, not necessarily the one
            // passed in.
            latestSpecialization = getSpecialization(parentDefinition.getGlobalDefinition(), true);
        }
        // With no specialization in any ancestor, this is the global definition itself.
        AttributeDefinition ad = latestSpecialization.createSpecializedAttributeDefinition(getGuid());
        return ad;
    }

    /**
     * Creates a specialized Kind for this ContainerObject whose parent is the nearest
     * specialization of parentKind found in this container or its ancestors.
     *
     * If parentKind is a non-Global Specialized Kind, it's Global parent kind is used as
     * if it had been passed.
     *
     * @param parentKind The parent kind
     * @return The SpecializedKind created for this ContainerObject
     * @throws DataModelException if this ContainerObject already has a specialization of it
     */
    @Override
	public Kind createSpecializedKind(Kind parentKind) {
        if (getSpecialization(parentKind, false) != null) {
            throw new DataModelException(DataModelException.Reason.SPECIALIZED_KIND_ALREADY);
        }
        Kind latestSpecialization;
        if (parentKind.isGlobal()) {
            // Same lookup as for attribute definitions: the nearest specialization, or the global
            // kind if none is found.
            latestSpecialization = getSpecialization(parentKind, true);
        } else {
            latestSpecialization = getSpecialization(parentKind.getGlobalKind(), true);
        }
        Kind kind = latestSpecialization.createSpecializedKind(getGuid());
        return kind;
    }

    @Override
	public AttributeValue getInheritedAttributeValue(AttributeDefinition specializedAd) {
        // A value defined on this object wins over any default or any inherited value.
        AttributeValue av = findAttributeValue(specializedAd);
        if (av != null && av.isDefined()) {
            return av;
        }

        // A non-recursive lookup, so this is null unless this container specializes the definition
        // itself.
        AttributeDefinition mySpecialization = getSpecialization(specializedAd, false);
        // now if myspecialization is specialized value or not inherits
        // return it's default.
        InternalAttributeDefinition iad = InterfaceBroker.getInternalAttributeDefinition(mySpecialization);
        // A specialized default, or a definition that does not inherit, ends the search here and
        // returns the default.
        if (iad != null
            && (iad.isSpecialized(AttributeDefinitionImp.SpecializedValue.DEFAULT) || !mySpecialization
                .isInherits())) {
            return iad.getDefaultValue();
        }

        // The search climbs the parent chain until a value is found or the root returns null.
        HierarchyObject parent = getParent();
        if (parent == null) {
            return null;
        }
        return parent.getInheritedAttributeValue(specializedAd);
    }

    /**
     * Returns a copy of the Collection of specialized Attribute Definitions.
     */
    @Override
	public Collection<AttributeDefinition> getSpecializedAttributeDefinitions() {
        // Returns a clone, so callers can change the collection without changing this container.
        Collection<AttributeDefinition> col = specializedAttributeDefinitions.clone();
        return col;
    }

    @Override
	public void setSpecializedAttributeDefinitions(Collection<AttributeDefinition> attributeDefinitions) {
        this.specializedAttributeDefinitions.set(attributeDefinitions);
    }

    @Override
	public Collection<Kind> getSpecializedKinds() {
        Collection<Kind> col = specializedKinds.clone();
        return col;
    }

    @Override
	public void setSpecializedKinds(Collection<Kind> kinds) {
        specializedKinds.set(kinds);
    }

    /**
     * Searches the ContainerObject's specializedKinds Collection for a kind
     * with the same global kind as globalKind and return it. If it is not found
     * and recurse is false, returns null; otherwise it searches its parent ContainerObject.
     * If the top most ContainerObject is reached without finding a specialized kind,
     * this method returns globalKind.
     */
    @Override
	public Kind getSpecialization(Kind globalKind, boolean recurse) {
    	// Any specialized kind is mapped to its global kind first, so callers may pass either
    	// form.
    	if (!globalKind.isGlobal()) {
    		globalKind = globalKind.getGlobalKind();
    	}
        for (Kind aKind : specializedKinds) {
            if (aKind.getGlobalKind().equals(globalKind)) {
                return aKind;
            }
        }
        if (!recurse) {
            return null;
        }
        // The cast assumes the parent of a container is itself a ContainerObject; any other parent
        // type throws ClassCastException.
        ContainerObject container = (ContainerObject) getParent();
        if (container != null) {
            return container.getSpecialization(globalKind, true);
        }
        // The recursion ends at the root: it returns the global kind, never null.
        return globalKind;
    }

    /**
     * Searches the ContainerObject's specializedAttributeDefinitions Collection
     * for an Attribute Definition with the same global definition as globalAd and return it.
     * If it is not found and recurse is false, returns null; otherwise it searches its parent
     * ContainerObject. If the top most ContainerObject is reached without finding a specialized
     * definition, this method returns globalAd.
     */
    @Override
	public AttributeDefinition getSpecialization(AttributeDefinition globalAd, boolean recurse) {
    	// Same mapping to the global definition as for kinds.
    	if (!globalAd.isGlobal()) {
    		globalAd = globalAd.getGlobalDefinition();
    	}
        for (AttributeDefinition ad : specializedAttributeDefinitions) {
            if (ad.getGlobalDefinition().equals(globalAd)) {
                return ad;
            }
        }
        if (!recurse) {
            return null;
        }
        ContainerObject container = (ContainerObject) getParent();
        if (container != null) {
            return container.getSpecialization(globalAd, true);
        }
        // At the root this returns the global definition, so a recursive lookup never returns
        // null.
        return globalAd;
    }

    /**
     * When a container object's Guid is changed, it's containers guid must be set for all kinds and
     * attribute definitions.
     */
    @Override
	public void updateDependentGuids(Guid oldGuid) {
        // After the guid changes, each owned kind and definition must point at the new guid, or
        // they stay tied to the old container.
        super.updateDependentGuids(oldGuid);
        for (Kind aKind : specializedKinds) {
            aKind.setContainerGuid(this.getGuid());
        }
        for (AttributeDefinition ad : specializedAttributeDefinitions) {
            ad.setContainerGuid(this.getGuid());
        }
    }
    
    @Override
	public void addSpecializedAttributeDefinition(AttributeDefinition ad) {
    	this.specializedAttributeDefinitions.add(ad);
    }

    @Override
	public void addSpecializedKind(Kind kind) {
    	this.specializedKinds.add(kind);
    }
    @Override
    public String toString() {
        return "Container:" + this.getGuid();
    }
}
