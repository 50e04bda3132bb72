/*
 * Declares the flattened rows of a document view. A list of ViewContentElements carries counts of
 * rows, tables, cells and requirements. Search state is tracked through the last compared and
 * current matched Guids. Inserting or removing elements reports the affected index range. Standard
 * or filtered paragraph numbers are recalculated over an index range.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.identity.Guid;

import java.util.List;

import net.jcip.annotations.Immutable;

public interface ViewContent {

  public int getRowCount();
  public int getTableCount();
  public int getCellCount();
  public int getRequirementCount();

  public List<ViewContentElement> getViewList();
  public List<ViewContentElement> getViewContentElement(List<Guid> locations);
  public ViewContentElement getViewContentElementByObjectNumber(String location);
  public List<ViewContentElement> getHeadingList();

  /**
   * A pair of methods: searchHasChanged compares its arguments with the stored search, and
   * updateSearch stores them.
   */
  public boolean searchHasChanged(String searchString, boolean matchCase, boolean matchWhole);
  public void updateSearch(String searchString, boolean matchCase, boolean matchWhole);

  public Guid getLastComparedObjectGuid();
  public void setLastComparedObjectGuid(Guid guid);
  public void setCurrentMatchedObjectGuid(Guid matchInfo);
  public Guid getCurrentMatchedObjectGuid();

  /**
   * Both return the fragment and the first and last indices that the change touched.
   */
  public ViewElementModifyResults insertElements(List<ViewContentElement> newElementList);
  public ViewElementModifyResults removeElements(List<ViewContentElement> elementsToBeRemovedList);

  /**
   * Both take a start index and an end index, so callers can renumber just the affected span.
   */
  public void calculateAndSetFilteredParagraphNumbers(int startIndex, int endIndex);
  public void calculateAndSetStandardParagraphNumbers(int startIndex, int endIndex);

  public ViewElementModifyResults updateRelevantHeading(ViewContentElement element);

  /**
   * The class has only final fields and one constructor, so a result cannot be changed after it is
   * created.
   */
  @Immutable
  public static class ViewElementModifyResults {
    public final Document.ViewFragment viewFragment;
    public final int firstAffectedElementIndex;
    public final int lastAffectedElementIndex;

    public ViewElementModifyResults(Document.ViewFragment viewFragment,
        int firstAffectedElementIndex, int lastAffectedElementIndex) {
      this.viewFragment = viewFragment;
      this.firstAffectedElementIndex = firstAffectedElementIndex;
      this.lastAffectedElementIndex = lastAffectedElementIndex;
    }
  }
  
}
