/*
 * Holds one mutable entry of a view, and is annotated as not thread safe. The entry carries flags
 * for table cell, row end, table end and heading, a table attribute label and guid, a match state,
 * a paragraph number, permissions, a link to its governing heading and an optional marker. Its
 * guid is never stored; getGuid builds it on each call from the module guid and absolute number,
 * so setModuleGuid and setAbsNo must both run first. The outline level is derived from the dots in
 * the paragraph number.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.datamodel.api.ViewContentElement;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class ViewContentElementImpl implements ViewContentElement {

    private boolean cell;
    private boolean rowEnd;
    private boolean tableEnd;
    private boolean heading;
    private String displayAttr;
    private Guid attrGuid;
    private Match matches;
    private String headerText;
    private String paraNum;
    private UserPermissions permissions;
    private ViewContentElement relevantHeading;
    private int absNo;
    private Guid moduleGuid;
    /**
     * Null means "not set". getLevelOffset passes that null on to callers as is.
     */
    private Integer levelOffset = null;
    private Integer initialLevel = null;

    /**
     * A marker carries either a removed paragraph number or a transition, never both. Each
     * constructor fills one field and leaves the other null, so callers must null-check the getter
     * they rely on.
     */
    protected static class Marker {

        public static enum Transition {TEXT_TO_HEADING, HEADING_TO_TEXT}

        ;
        private final String removedParagraphNumber;
        private final Transition transition;

        public Marker(String removedParagraphNumber) {
            this.removedParagraphNumber = removedParagraphNumber;
            this.transition = null;
        }

        public Marker(Transition transition) {
            this.transition = transition;
            this.removedParagraphNumber = null;
        }

        public String getRemovedParagraphNumber() {
            return removedParagraphNumber;
        }

        public Transition getTransition() {
            return transition;
        }
    }

    private Marker removalMarker = null;

    /**
     * Only the label and match state get non-null defaults here. Header text, paragraph number,
     * permissions, module guid and relevant heading start null, and absNo starts at 0.
     */
    public ViewContentElementImpl() {

        this.cell = false;
        this.rowEnd = false;
        this.tableEnd = false;
        this.displayAttr = "";
        this.attrGuid = null;
        this.matches = Match.noMatch;
    }

    public Guid getGuid() {
        // Until the setters have run, this uses a null module guid and absolute number 0.
        Guid derivedGuid = GuidFactory.makeObjectGuid(moduleGuid, absNo);
        return derivedGuid;
    }

    public boolean isCell() {
        return cell;
    }

    public boolean isHeading() {
        return heading;
    }

    public boolean isRowEnd() {
        return rowEnd;
    }

    public boolean isTableEnd() {
        return tableEnd;
    }

    public String getTableAttrDisplay() {
        return displayAttr;
    }

    public Guid getTableAttrGuid() {
        return attrGuid;
    }

    public Match getIsMatch() {
        return matches;
    }

    public void setIsCell(boolean isCell) {
        this.cell = isCell;
    }

    public void setIsRowEnd(boolean isRowEnd) {
        this.rowEnd = isRowEnd;
    }

    public void setIsTableEnd(boolean isTableEnd) {
        this.tableEnd = isTableEnd;
    }

    public void setTableAttrDisplay(String displayString_) {
        this.displayAttr = displayString_;
    }

    public void setTableAttrGuid(Guid attrGuid_) {
        this.attrGuid = attrGuid_;
    }

    public void setIsMatch(Match matches_) {
        this.matches = matches_;
    }

    public String getHeaderText() {
        return headerText;
    }

    /**
     * Setting text also raises the heading flag, and unsetHeaderText clears both. That keeps
     * isHeading and headerText in step, because heading has no setter of its own.
     */
    public void setHeaderText(String headerText) {
        this.headerText = headerText;
        this.heading = true;
    }

    public void unsetHeaderText() {
        this.headerText = null;
        this.heading = false;
    }

    public String getParaNum() {
        return paraNum;
    }

    public void setParaNum(String paraNum) {
        this.paraNum = paraNum;
    }

    public UserPermissions getPermissions() {
        return permissions;
    }

    public void setPermissions(UserPermissions permissions) {
        this.permissions = permissions;
    }

    /**
     * With no paragraph number the level is 1.
     */
    public int getLevel() {
        int calulatedLevel = getObjectLevel(this.paraNum);
        return calulatedLevel;
    }

    public void setRelevantHeading(ViewContentElement relevantHeading) {
        this.relevantHeading = relevantHeading;
    }

    public ViewContentElement getRelevantHeading() {
        return relevantHeading;
    }

    public void setAbsNo(int absNo) {
        this.absNo = absNo;
    }

    public int getAbsNo() {
        return absNo;
    }

    public void setModuleGuid(Guid moduleGuid) {
        this.moduleGuid = moduleGuid;
    }

    /**
     * The depth is one more than the number of '.' characters. For example, "3.2.1" has two dots
     * and gives 3, "4" gives 1 and null gives 1. No other character is examined, so "1..2" gives
     * 3.
     */
    public static int getObjectLevel(String paragraphNumber) {
        if (paragraphNumber == null) {
            return 1;
        }

        int depth = 1;
        for (int i = 0; i < paragraphNumber.length(); ++i) {
            if (paragraphNumber.charAt(i) == '.') {
                ++depth;
            }
        }

        return depth;
    }

    /**
     * Only absolute numbers are compared, so elements from different modules with the same absNo
     * count as equivalent. A null argument throws NullPointerException.
     */
    public boolean isEquivalentTo(ViewContentElement viewContentElement) {
        return viewContentElement.getAbsNo()==getAbsNo();
    }

    public void setLevelOffset(Integer levelOffset) {
        this.levelOffset = levelOffset;
    }

    public Integer getLevelOffset() {
        return levelOffset;
    }

    public void setInitialLevel(Integer initialLevel) {
        this.initialLevel = initialLevel;
    }

    /**
     * initialLevel starts null, so setInitialLevel must be called first. Otherwise unboxing here
     * throws NullPointerException.
     */
    public int getInitialLevel() {
        return initialLevel;
    }

    public Marker getMarker() {
        return this.removalMarker;
    }

    public void setMarker(Marker removalMarker) {
        this.removalMarker = removalMarker;
    }
}
