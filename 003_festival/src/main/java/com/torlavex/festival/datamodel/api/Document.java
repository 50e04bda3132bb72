/*
 * Declares a document whose content is read through views identified by guid. Callers page rows,
 * count rows, tables, cells and requirements, fetch headings and content elements, and search
 * forwards or backwards. The document also records a default view, partial and baselined state, a
 * baseline index, and whether discussions may be created. ViewFragment carries slices of view
 * content together with flags for the view's ends.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.datamodel.impl.data.PageContent;
import com.torlavex.festival.datamodel.impl.data.ViewHeadingContent;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.List;
import java.util.Set;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

public interface Document extends ContainerObject {
	/**
	 * Immutable holder for a run of view content elements, with flags recording whether the run
	 * includes the view's first and last objects. The constructor stores the list it is given
	 * rather than a copy, so the holder stays unchanged only if the caller does not change that
	 * list afterwards.
	 */
	@Immutable
	@ThreadSafe
    public static class ViewFragment {
        public final boolean includesFirstObjectInView;

        public final boolean includesLastObjectInView;

        public final List<ViewContentElement> viewContentElements;

        public ViewFragment(boolean includesFirstObjectInView,
                            boolean includesLastObjectInView,
                            List<ViewContentElement> viewContentElements) {
            this.includesFirstObjectInView = includesFirstObjectInView;
            this.includesLastObjectInView = includesLastObjectInView;
            this.viewContentElements = viewContentElements;
        }
    }

    /**
     * There are two paging overloads: this one starts from a row number, and the next starts from
     * an object guid and takes an extra rowLength argument; both take count.
     */
    PageContent getPage(Guid viewGuid, int rowNumber,
                        int count);

    PageContent getPage(Guid viewGuid, Guid firstObjectGuid,
                        int rowLength, int count);

    int getRowCount(Guid viewGuid);

    int getTableCount(Guid viewGuid);

    int getCellCount(Guid viewGuid);

    int getRequirementCount(Guid viewGuid);

    List<ViewDefinition> getViewGuids();

    Guid getDefaultView();

    ViewDefinition getView(Guid viewGuid);

    void recalculateView(Guid viewGuid);

    ViewHeadingContent getViewHeadings(Guid viewGuid);

    ViewContentElement getRowHeadingViewContentElement(
            Guid documentGuid, Guid requirementGuid);

    ViewContentElement getViewContentElementByObjectNumber(
            Guid viewGuid, String outlineNumber);

    List<ViewContentElement> getViewContentElement(
            Guid viewGuid, List<Guid> requirementGuids);

    /**
     * Takes a requirement guid and before and after counts, and returns a ViewFragment whose flags
     * tell whether the view's first and last objects are included.
     */
    ViewFragment getViewFragment(Guid viewGuid,
                                 Guid requirementGuid, int before, int after);

    List<ViewContentElement> getDescendants(Guid viewGuid,
                                            Guid requirementGuid);

    void addViews(List<ViewDefinition> views);

    boolean isPartial();

    void setDefaultView(Guid newDefaultView);

    void setPartial(boolean isPartial);

    /**
     * The search starts from an object guid and a cell guid; the three flags select case
     * sensitivity, whole-word matching, and whether attribute values are searched. findPrevious
     * takes the same arguments.
     */
    FindResult findNext(Guid viewGuid, String searchString, Guid startObjectGuid, Guid startCellGuid, boolean isCaseSensitive, boolean isWholeWord, boolean searchAttributeValues);

    FindResult findPrevious(Guid viewGuid, String searchString, Guid startObjectGuid, Guid startCellGuid, boolean isCaseSensitive, boolean isWholeWord, boolean searchAttributeValues);

    Guid getViewStart(Guid viewGuid);

    Guid getViewEnd(Guid viewGuid);

    void invalidateAllInDoc(long dateValue);

    boolean isBaselined();

    void setMayCreateDiscussions(boolean toBool);

    boolean mayCreateDiscussions();

    Set<Guid> getBaselineGuids();

    List<HierarchyObject> getBaselines();

    void setBaselineIndex(BaselineIndexType baseline);

    BaselineIndexType getBaselineIndex();

    /**
     * Applies a list of deltas to a view and returns the results as a list of ViewFragment values.
     */
    List<ViewFragment> applyViewDeltas(Guid viewGuid, List<ViewDelta> deltas);

    void updateRelevantHeading(Guid viewGuid, ViewContentElement attribute);

}
