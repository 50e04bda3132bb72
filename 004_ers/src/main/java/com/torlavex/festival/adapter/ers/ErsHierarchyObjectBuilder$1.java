/*
 * Holds four int tables, each sized to one enum's constant count, that turn a constant's ordinal
 * into a fixed case number starting at 1, so a switch over Kind.KindType, ErsConstants.Element,
 * ErsConstants.Attribute or Operation.OperationType can branch on those numbers rather than on
 * ordinals. The static initializer fills the tables one constant at a time. Each assignment sits
 * in its own try, so a constant absent at run time raises NoSuchFieldError, is skipped, and leaves
 * its slot at 0, which matches no case. The OperationType table is built by its field initializer,
 * which runs before the static block; the other three are allocated inside the block just before
 * being filled.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.impl.operations.Operation;

class ErsHierarchyObjectBuilder$1 {
    /**
     * Kind.KindType ordinals map to 1 through 9, from BACKGROUND to DOCUMENT, and any KindType
     * constant not assigned below keeps 0.
     */
    static final int[] $SwitchMap$com$torlavex$festival$datamodel$api$Kind$KindType;
    /**
     * ErsConstants.Element ordinals map to 1 through 14; an element not assigned below keeps 0 and
     * so matches no case.
     */
    static final int[] $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Element;
    /**
     * ErsConstants.Attribute ordinals map to 1 through 5, from NAME to LINK_PATH; other attributes
     * read 0.
     */
    static final int[] $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Attribute;
    /**
     * Only VALUE_CHANGE is given a number (1), so every other OperationType ordinal reads 0.
     */
    static final int[] $SwitchMap$com$torlavex$festival$datamodel$impl$operations$Operation$OperationType = new int[Operation.OperationType.values().length];

    static {
        // Every slot is written inside its own try so that one missing constant cannot stop the
        // rest from being filled. For example, if VALUE_CHANGE were gone, the error is swallowed
        // and the Attribute, Element and KindType tables are still built.
        try {
            $SwitchMap$com$torlavex$festival$datamodel$impl$operations$Operation$OperationType[Operation.OperationType.VALUE_CHANGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // Sized from Attribute.values() at the moment the block reaches this point. A slot is
        // found by ordinal, so DIRECTION gets 4 at whatever ordinal it holds.
        $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Attribute = new int[ErsConstants.Attribute.values().length];
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Attribute[ErsConstants.Attribute.NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Attribute[ErsConstants.Attribute.DESCRIPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Attribute[ErsConstants.Attribute.IS_URL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Attribute[ErsConstants.Attribute.DIRECTION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Attribute[ErsConstants.Attribute.LINK_PATH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        // Case numbers follow the order written here, not the enum's declaration order:
        // OLD_PARENTS is 1 and EXTERNAL_LINK is 14 whatever their ordinals are.
        $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Element = new int[ErsConstants.Element.values().length];
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Element[ErsConstants.Element.OLD_PARENTS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Element[ErsConstants.Element.ATTRIBUTES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Element[ErsConstants.Element.CHILDREN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Element[ErsConstants.Element.LINKS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Element[ErsConstants.Element.SOURCE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Element[ErsConstants.Element.TARGET.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Element[ErsConstants.Element.CONTAINER_SETTINGS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Element[ErsConstants.Element.VIEWS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Element[ErsConstants.Element.LINK_EMBEDDED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Element[ErsConstants.Element.ATTRIBUTE_DEFINITION_SET.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Element[ErsConstants.Element.KIND_SET.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Element[ErsConstants.Element.VIEW.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Element[ErsConstants.Element.IMPLICIT_DEFINITIONS.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$adapter$ers$ErsConstants$Element[ErsConstants.Element.EXTERNAL_LINK.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        // KindType is filled last, with BACKGROUND as 1 and DOCUMENT as 9, matching the numbers a
        // switch over Kind.KindType would test.
        $SwitchMap$com$torlavex$festival$datamodel$api$Kind$KindType = new int[Kind.KindType.values().length];
        try {
            $SwitchMap$com$torlavex$festival$datamodel$api$Kind$KindType[Kind.KindType.BACKGROUND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$datamodel$api$Kind$KindType[Kind.KindType.HEADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$datamodel$api$Kind$KindType[Kind.KindType.INFORMATION_OBJECT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$datamodel$api$Kind$KindType[Kind.KindType.REQUIREMENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$datamodel$api$Kind$KindType[Kind.KindType.LINK.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$datamodel$api$Kind$KindType[Kind.KindType.DATABASE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$datamodel$api$Kind$KindType[Kind.KindType.FOLDER.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$datamodel$api$Kind$KindType[Kind.KindType.PROJECT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torlavex$festival$datamodel$api$Kind$KindType[Kind.KindType.DOCUMENT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
    }
}
