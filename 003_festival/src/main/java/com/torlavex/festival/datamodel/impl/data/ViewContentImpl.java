package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.Document;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.datamodel.api.ViewContent;
import com.torlavex.festival.datamodel.api.ViewContentElement;
import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ViewContentImpl implements ViewContent
{
  /**
   * Search state management class.
   */
  private static class SearchParameters
  {
    /**
     * Parameterized constructor used to set the search state.
     */
    public SearchParameters(String searchTerm_, boolean isRegExp_, boolean matchCase_)
    {
      searchTerm = searchTerm_;
      isRegExp = isRegExp_;
      matchCase = matchCase_;
    } // constructor

    /**
     * Returns the search term.
     */
    public String getSearchTerm()
    {
      return searchTerm;
    } // getSearchTerm()

    /**
     * Returns the regular expression flag.
     */
    public boolean getIsREgExp()
    {
      return isRegExp;
    } // getIsREgExp()

    /**
     * Returns the Match Case flag.
     */
    public boolean getMatchCase()
    {
      return matchCase;
    } // getMatchCase()

    /**
     * Compare the search parameters and returns true if all parameters match.
     */
    public boolean equals(String searchTerm_, boolean isRegExp_, boolean matchCase_)
    {
      // Throws on a null stored term. Any stored term is compared with equals, so a null argument
      // simply means "changed".
      return searchTerm.equals(searchTerm_) && isRegExp == isRegExp_ && matchCase == matchCase_;
    } // equals(String, boolean, boolean)

    /**
     * Stores criteria.
     */
    private String  searchTerm;
    private boolean isRegExp;
    private boolean matchCase;

  } // class SearchParameters

  public int getCellCount()
  {
    return cellCount;
  } // getCellCount()

  public int getRequirementCount()
  {
    return requirementCount;
  } // getRequirementCount()

  public int getRowCount()
  {
    return rowCount;
  } // getRowCount()

  public int getTableCount()
  {
    return tableCount;
  } // getTableCount()

  public void setCellCount(int count)
  {
    cellCount = count;
  } // setCellCount(int)

  public void setRequirementCount(int count)
  {
    requirementCount = count;
  } // setRequirementCount(int)

  public void setRowCount(int count)
  {
    rowCount = count;
  } // setRowCount(int)

  public void setTableCount(int count)
  {
    tableCount = count;
  } // setTableCount(int)

  public void add(ViewContentElementImpl element, ViewContentElementImpl currentHeading)
  {
    viewList.add(element);
    // Elements are indexed by Guid. A duplicate Guid replaces the earlier map entry but both
    // elements stay in the list.
    map.put(element.getGuid(), element);
    element.setRelevantHeading(currentHeading);
  } // add(ViewContentElementImpl, ViewContentElementImpl)

  public List<ViewContentElement> getViewContentElement(List<Guid> guids)
  {
    List<ViewContentElement> viewContentElements = new ArrayList<ViewContentElement>();
    for (Guid guid : guids)
    {
      ViewContentElement viewContentElement = map.get(guid);
      // Unknown Guids produce null entries, so the result always has the same length and order as
      // the input.
      viewContentElements.add(viewContentElement);
    }
    return viewContentElements;
  } // getViewContentElement(List<Guid>)

  public ViewContentElement getViewContentElementByObjectNumber(String objectNumber)
  {
    // TODO: Get Object by Object Number, in a more efficient way
    for (ViewContentElement viewContentElement : viewList)
      if (null != viewContentElement.getParaNum() && viewContentElement.getParaNum().trim().equals(objectNumber.trim()))
        return viewContentElement;

    return null;
  } // getViewContentElementByObjectNumber(String)

  public void setHeadingInfo(Guid obj, String text, String paraNum, UserPermissions permissions)
  {
    // The Guid must already have been added; otherwise this dereferences null.
    ViewContentElementImpl vcei = map.get(obj);
    vcei.setHeaderText(text);
    vcei.setParaNum(paraNum);
    vcei.setPermissions(permissions);
    // correct the heading information...
    setHeadingInfo(vcei);
  } // setHeadingInfo(...)

  private void setHeadingInfo(ViewContentElement viewContentElement)
  {
    if (null == viewContentElement)
      return;

    headingList.add(viewContentElement);
  } // setHeadingInfo(ViewContentElement)

  public List<ViewContentElement> getViewList()
  {
    return viewList;
  } // getViewList()

  public List<ViewContentElement> getHeadingList()
  {
    return headingList;
  } // getHeadingList()

  public boolean searchHasChanged(String searchTerm_, boolean isRegExp_, boolean matchCase_)
  {
    // Before the first search there is nothing stored, so any search counts as changed.
    return null == searchDefinition || !searchDefinition.equals(searchTerm_, isRegExp_, matchCase_);
  } // searchHasChanged()

  public void updateSearch(String searchTerm_, boolean isRegExp_, boolean matchCase_)
  {
    searchDefinition = new SearchParameters(searchTerm_, isRegExp_, matchCase_);
    // A new search resets the compare position and all match states, so results are re-evaluated
    // from the start.
    lastComparedObjectGuid = null;
    for (ViewContentElement element : viewList)
      element.setIsMatch(ViewContentElement.Match.unknown);
  } // updateSearch()

  public ViewContent.ViewElementModifyResults insertElements(List<ViewContentElement> viewElements)
  {
    ViewContentElement viewContentElement = viewElements.get(0);
    // default insertion (errors may occur somewhere - therefore 0 (first element in list)
    int firstAffected = 0;

    List<ViewContentElement> fragmentElements = new ArrayList<ViewContentElement>();

    boolean includeFirstElement = false; // if true, we have to insert the first element again...
    // This is an index, counting down from the last element of the list. The list is in reverse
    // view order: element 0 is the primary element and the rest go in front of it.
    int viewElementCount = viewElements.size() - 1;
    if (null != viewContentElement)
    {
      int index = getElementIndex(viewContentElement);
      if (viewList.size() == 0)
      {
        // special case (insertion at beginning of table)
        index = 0;
        firstAffected = 0;
        includeFirstElement = true;
      }
      else if (index < 0)
      {
        ViewContentElement lastViewContentElement = viewElements.get(viewElementCount);
        if (lastViewContentElement.isEquivalentTo(viewList.get(0)))
        {
          // special case (inserted at beginning of table)
          index = 0;
          firstAffected = 0;
        }
        else
        {
          index = getElementIndex(lastViewContentElement);
          if (index > -1)
          {
            firstAffected = index;
            // from the last element to the first element
            index++; // set behind found element...
          }
        }
        viewElementCount--;
        includeFirstElement = true;
      }
      else
      {
        // get the level
        viewList.get(index).setLevelOffset(viewContentElement.getLevelOffset());
        // update the view content element
        viewContentElement = viewElements.get(0);
        // use the updated element
        fragmentElements.add(viewContentElement);
        firstAffected = index;
        index++; // set behind found element...
      }

      // No anchor was found in the view, so there is nothing to insert against.
      if (index < 0)
      {
        // TODO: What to do, if the identifier does not exist???
        throw new DataModelException(DataModelException.Reason.CANNOT_FIND_VIEW_PRIMARY_VIEW_ELEMENT);
      }

      // loop reversed, due to reverse order of view
      int lastItem = includeFirstElement ? 0 : 1; // 1 = primary view element
      int insertedCount = viewElementCount - lastItem + 1;
      while (viewElementCount >= lastItem)
      {
        ViewContentElement elementToAdd = viewElements.get(viewElementCount--);
        viewList.add(index, elementToAdd);
        requirementCount++;
        map.put(elementToAdd.getGuid(), (ViewContentElementImpl) elementToAdd);
        // When the primary element heads the fragment, new elements go at position 1 and stay
        // behind it. Otherwise each one goes to the front, which restores view order because the
        // list is walked backwards.
        if (fragmentElements.size() > 0 && !includeFirstElement)
          fragmentElements.add(1, elementToAdd); // header reference elements are at 0
        else
          fragmentElements.add(0, elementToAdd); // no references to headers -> at pos 0
      }

      // The element two places before the insertion point is added in front of the fragment. Its
      // only use is to decide whether the fragment touches the start of the view.
      if (index > 1)
        fragmentElements.add(0, viewList.get(index - 2)); // add previous element only to check for first/last

      int lastIndex = index + insertedCount + 1;
      // The element just past the inserted block is included when it exists, so the fragment can
      // tell whether it reaches the end of the view.
      if (viewList.size() > lastIndex - 1)
      {
        // only if the next element exists
        int fragmentEndIndex = lastIndex - 1;
        fragmentElements.add(viewList.get(fragmentEndIndex)); // also add next element to check for first/last
      }
    }

    // This assumes a non-empty fragment. With a null first element nothing is added and get(0)
    // fails.
    boolean containsFirst = fragmentElements.get(0).isEquivalentTo(getViewList().get(0));
    boolean containsLast = fragmentElements.get(fragmentElements.size()-1).isEquivalentTo(getViewList().get(getViewList().size()-1));
    Document.ViewFragment viewFragment = new Document.ViewFragment(containsFirst, containsLast, fragmentElements);

    return new ViewContent.ViewElementModifyResults(viewFragment, firstAffected,
      firstAffected + fragmentElements.size());

  } // insertElements(List<ViewContentElement>)

  /**
   * Returns the index of a ViewContentElement equivalent to the given one, or -1.
   */
  private int getElementIndex(ViewContentElement viewContentElement)
  {
    int index = 0;
    for (ViewContentElement element : viewList)
      if (element.isEquivalentTo(viewContentElement))
        return index;
      else
        index++;

    return -1;
  } // getElementIndex(ViewContentElement)

  /**
   * Removes elements from the view.
   * @param viewElements the objects to remove.
   * @return a range of elements affected by the remove operation.
   */
  public ViewContent.ViewElementModifyResults removeElements(List<ViewContentElement> viewElements)
  {
    Iterator<ViewContentElement> viewContentsElements = viewList.iterator();
    boolean sequenceFound = false;
    int elementCount = 0; // count elements (also not relevant elements) for index of elements...
    List<ViewContentElement> fragmentElements = new ArrayList<ViewContentElement>();
    ViewContentElement previousElement = null;
    int removedElementCount = 0;
    String firstRemovedElementParaNum = null;
    // The elements to remove must appear consecutively and in the given order. Any non-matching
    // element after the first match aborts with VIEW_INCONSISTENT.
    while (viewContentsElements.hasNext() && removedElementCount < viewElements.size())
    {
      ViewContentElement viewContentElement = viewContentsElements.next();
      if (viewContentElement.isEquivalentTo(viewElements.get(removedElementCount)))
      {
        // must be found in a sequential order, don't check with map only
        // throw errors...
        if (!sequenceFound)
        {
          sequenceFound = true;
          firstRemovedElementParaNum = viewContentElement.getParaNum();
        }
        // The finally block advances the match index even if removal throws, so the loop cursor
        // stays in step with viewElements.
        try
        {
          viewContentsElements.remove();
          requirementCount--;
          map.remove(viewContentElement.getGuid());
          // The element just before the removed block is recorded once, so the fragment shows
          // where the gap starts.
          if (null != previousElement && 0 == fragmentElements.size())
            fragmentElements.add(previousElement); // also mark previous element
        }
        finally
        {
          removedElementCount++;
        }
      }
      else if (sequenceFound)
      {
        throw new DataModelException(DataModelException.Reason.VIEW_INCONSISTENT);
      }
      else // move after, as the element is not removed yet
      {
        elementCount++;
        previousElement = viewContentElement;
      }
    }

    // Not all requested elements were found in order before the end of the view.
    if (removedElementCount != viewElements.size())
    {
      // TODO: What to do???
      throw new DataModelException(DataModelException.Reason.CANNOT_FIND_VIEW_PRIMARY_VIEW_ELEMENT);
    }

    // The element after the removed block is marked with the first removed number. Filtered
    // renumbering later uses this marker to renumber siblings.
    if (viewContentsElements.hasNext())
    {
      // mark the next element, to indicate, that the hierarchy changes...
      ViewContentElementImpl nextElement = (ViewContentElementImpl) viewContentsElements.next();
      fragmentElements.add(nextElement);
      // mark the element with the removed paragraph number...
      nextElement.setMarker(new ViewContentElementImpl.Marker(firstRemovedElementParaNum));
    }

    // An empty fragment happens when the first element of the view was removed and it was also the
    // last; both flags are then false.
    boolean containsFirst = fragmentElements.size() == 0 ? false : fragmentElements.get(0).isEquivalentTo(getViewList().get(0));
    boolean containsLast = fragmentElements.size() == 0 ? false : fragmentElements.get(fragmentElements.size()-1).isEquivalentTo(getViewList().get(getViewList().size()-1));
    Document.ViewFragment viewFragment = new Document.ViewFragment(containsFirst, containsLast, fragmentElements);

    // The affected range is a single slot starting at the index where the removed block began.
    return new ViewContent.ViewElementModifyResults(viewFragment, elementCount, elementCount + 1);

  } // removeElements(List<ViewContentElement>)

  public void calculateOffsets(int startIndex, int endIndex)
  {
    // important to clean up for undo/redo of remove
    // no duplicate add by undo/redo possible
    headingList.clear();

    int previousLevel = 1;
    ViewContentElement currentHeading = null;
    boolean foundFirst = false;

    for (int count = 0; count < getViewList().size(); count++)
    {
      ViewContentElement viewContentElement = viewList.get(count);
      // The default offset is the level difference to the previous element; e.g. level 3 after
      // level 2 gives +1.
      int offset = viewContentElement.getLevel() - previousLevel;
      // only correct the offset if the element is after the first removed element
      if (null != viewContentElement.getLevelOffset()) // level changed by modification
      {
        // only for the first element after the position of insertion
        // TODO: it can occur, that the first previousLevel is not correct
        // check, before to remove the previousLevel = 1
        // there can be a mismatch (previousLevel has to be corrected)
        if (!foundFirst && count >= startIndex)
        {
          ((ViewContentElementImpl)viewContentElement).setInitialLevel(viewContentElement.getLevel());
          foundFirst = true;
        }
        else
          offset = viewContentElement.getLevelOffset();
      }
      else
        ((ViewContentElementImpl)viewContentElement).setInitialLevel(viewContentElement.getLevel());
      // setting the level offset to the object based on current level and previous level
      viewContentElement.setLevelOffset(offset);
      ((ViewContentElementImpl)viewContentElement).setRelevantHeading((ViewContentElementImpl)currentHeading);
      previousLevel = viewContentElement.getLevel();
      // set new heading after setting offset - as it is the heading of the next element
      if (null != viewContentElement.getHeaderText())
      {
        setHeadingInfo(viewContentElement);
        currentHeading = viewContentElement;
      }
    }
  } // calculateOffsets(int, int)

  // Calculate and set paragraph numbers for a standard server integration
  public void calculateAndSetStandardParagraphNumbers(int startIndex, int endIndex)
  {
    // offsets are set only for currently removed, inserted elements and children
    // ElementRemoved(...) set offset -1 for level decrement -> previousLevel + offset = newLevel
    // ElementInserted(...) offset = level - previous object level (children and heading adding)

    calculateOffsets(startIndex, endIndex);

    ParagraphNumberStack paraNum = null;
    int targetLevel = 0;
    int numPrevious = 1; // one element to set the level change and paragraph number
    if (startIndex < 1)
      numPrevious = 0;

    boolean inDelta = false;

    // The walk starts one element before startIndex when there is one. That element's existing
    // number seeds the stack and the target level, and its own number is not rewritten.
    for (int count = startIndex - numPrevious; count < getViewList().size(); count++)
    {
      ViewContentElement viewContentElement = getViewList().get(count);

      // only calculate ONE before removed (level offset != null)
      if (count == startIndex - numPrevious && startIndex > 0)
      {
        String paraNumStr = viewContentElement.getParaNum();
        paraNum = new ParagraphNumberStack(paraNumStr);
        targetLevel = paraNum.size();
      }
      else if (null == paraNum || startIndex == count)
      {
        // If startIndex is 0, numbering restarts from an empty single-field stack at level 1. For
        // startIndex > 0 the stack comes only from the element before it.
        if (0 == startIndex)
        {
          paraNum = new ParagraphNumberStack();
          targetLevel = 1;
        }
      }

      // Unboxing this offset requires calculateOffsets to have set it on every element, which it
      // does just before this loop.
      int theOffset = viewContentElement.getLevelOffset();

      int level = 0;
      // Elements without a number are newly inserted ones or their children. Their level is the
      // last target level plus their own offset, and targetLevel is not advanced while inside such
      // a run.
      if (null == viewContentElement.getParaNum())
      {
        // if paragraph number is null, then:
        // * the element is a new element given by element insertion
        // * the element is a child of an inserted element
        level = targetLevel + theOffset;
        inDelta = true; // we are in the paragraph number delta
      }
      else
      {
        // The first numbered element after a run of new ones uses the absolute level saved by
        // calculateOffsets. The running target level no longer describes it.
        if (inDelta)
        {
          // calculate paragraph number of the current element
          level = ((ViewContentElementImpl)viewContentElement).getInitialLevel();
          inDelta = false; // reset the boolean
        }
        else
        {
          // targetLevel differs from the level for calculation, if
          // an offset is set (only for elements, before inserted or removed ones and the removed or inserted ones)
          int off = 0;
          // At startIndex itself the offset is used only when there is a seeding element before
          // it. At index 0 the fresh stack already sits at the right level.
          if (count == startIndex)
          {
            if (startIndex > 0) // if not first element
              off = viewContentElement.getLevelOffset();
          }
          else
            off = theOffset;
          // -> this can occur for removed children (outside of deletion origin)!
          // the target level is used for calculating delta to referenced elements for level change
          // if the deletion origin is incorrect, the set level is incorrect
          int currentLevel = paraNum.size();
          targetLevel = currentLevel + off;
          level = currentLevel + off;
        }
      }
      // only assign a paragraph number, if after start index (all offset elements are calculated)
      // before start index the paragraph number can be set again (also a corruption, if a bug occurs)
      // for corruption detection we have to prevent the setting of the paragraph numbers for all elements
      // before start index.
      if (count >= startIndex)
      {
        String paragraphNumber =
          calculateStandardRelativeParagraphNumber(paraNum, level, viewContentElement.isHeading());
        viewContentElement.setParaNum(paragraphNumber);
      }
      // clear contained offsets -> those elements are processed...
      viewContentElement.setLevelOffset(null);
      ((ViewContentElementImpl)viewContentElement).setInitialLevel(null);
    }

    // The elements before the seeding one were never visited above, so their per-pass data is
    // cleared here.
    for (int count = 0; count < startIndex; count++)
    {
      ViewContentElement viewContentElement = getViewList().get(count);
      // clear initial level and offset (level and offset recalculation)
      viewContentElement.setLevelOffset(null);
      ((ViewContentElementImpl)viewContentElement).setInitialLevel(null);
    }

  } // calculateAndSetStandardParagraphNumbers(int, int)

  /**
   * Calculates the next paragraph number.
   */
  private String calculateStandardRelativeParagraphNumber(ParagraphNumberStack previousObjectParaNum,
    int currentObjectLevel, boolean isHeading)
  {
    int previousObjectLevel = previousObjectParaNum.size();
    // This is the same object as the caller's stack, not a copy. The caller's stack therefore
    // advances with each element and becomes the base for the next one.
    ParagraphNumberStack currentObjectParaNum = previousObjectParaNum;
    int levelChange = currentObjectLevel - previousObjectLevel;
    // A jump of more than one level in a single step cannot be numbered, so it is treated as an
    // inconsistent view.
    if (levelChange > 1)
    {
      // that should not be correct
      // it seems, that there is a logic failure
      throw new DataModelException(DataModelException.Reason.VIEW_INCONSISTENT);
    }
    else if (levelChange == 1) // not the same level, not before the current position
    {
      // add new field (level)
      ParagraphNumberField additionalField = new ParagraphNumberField();
      additionalField.increment(isHeading);
      currentObjectParaNum.push(additionalField);
    }
    else // levelChange <= 0 (same level or before current position)
    {
      // remove levels
      for (; levelChange < 0; levelChange++)
        currentObjectParaNum.pop();
      ParagraphNumberField top = currentObjectParaNum.peek();
      top.increment(isHeading);
    }
    return currentObjectParaNum.toString();
  } // calculateStandardRelativeParagraphNumber(ParagraphNumberStack, int, boolean)

  public ViewElementModifyResults updateRelevantHeading(ViewContentElement viewContentElement)
  {
    int elementIndex = 0;
    // removing headings only applies to text elements, not headings...
    if (null == viewContentElement.getHeaderText())
    {
      // text to text - text to heading - text to empty
      elementIndex = getElementIndex(viewContentElement);
      // A text element inherits the heading of the element before it, or none if it is first in
      // the view.
      if (elementIndex > 0) // not null -> because we want the previous neighbour and it exists
        viewContentElement.setRelevantHeading(viewList.get(elementIndex-1).getRelevantHeading());
      else
        viewContentElement.setRelevantHeading(null);

      // remove the heading reference in the headings list
      for(int i = headingList.size() - 1; i >= 0; i--)
      {
        ViewContentElement viewElement = headingList.get(i);
        if (viewElement.isEquivalentTo(viewContentElement))
        {
          headingList.remove(i);
          break;
        }
      }
    } // if the header changed
    else
    {
      // correct the heading -> all children
      viewContentElement.setRelevantHeading(viewContentElement);
      elementIndex = getElementIndex(viewContentElement);
      // For a heading at index 0 this reads its own relevant heading, which was just set to
      // itself.
      int previousElementIndex = elementIndex == 0 ? 0 : elementIndex - 1;
      ViewContentElement previousHeading = viewList.get(previousElementIndex).getRelevantHeading();
      // The search runs from the end, so the last matching entry is replaced. If the previous
      // heading is found first, the new heading is inserted right after it. If neither is found,
      // the list is left unchanged.
      for(int i = headingList.size() -1; i >=0 ; i--)
      {
        ViewContentElement viewElement = headingList.get(i);
        if (viewElement.isEquivalentTo(viewContentElement))
        {
          // headers can be changed
          headingList.remove(i);
          headingList.add(i, viewContentElement);
          break;
        }
        else if (null != previousHeading && viewElement.isEquivalentTo(previousHeading))
        {
          // headers can only be inserted after the previous element, if it
          // hasn't been inserted yet
          headingList.add(i+1, viewContentElement);
          break;
        }
      }
    }

    boolean firstInView = false;
    boolean lastInView = false;
    if (elementIndex == 0)
      firstInView = true;
    if (elementIndex == viewList.size() - 1)
      lastInView = true;

    List<ViewContentElement> elements = new ArrayList<ViewContentElement>();
    elements.add(viewContentElement);
    Document.ViewFragment viewFragment = new Document.ViewFragment(firstInView, lastInView, elements);

    // The range end is one past the element, except for the last element, where the range is
    // empty.
    return new ViewContent.ViewElementModifyResults(viewFragment, elementIndex,
      elementIndex + (lastInView?0:1));

  } // updateRelevantHeading(ViewContentElement)

  public Guid getLastComparedObjectGuid()
  {
    return lastComparedObjectGuid;
  } // getLastComparedObjectGuid()

  public void setLastComparedObjectGuid(Guid lastComparedObjectGuid_)
  {
    lastComparedObjectGuid = lastComparedObjectGuid_;
  } // setLastComparedObjectGuid(Guid)

  public void setCurrentMatchedObjectGuid(Guid currentMatchedObjectGuid)
  {
    this.currentMatchedObjectGuid = currentMatchedObjectGuid;
  } // setCurrentMatchedObjectGuid(Guid)

  public Guid getCurrentMatchedObjectGuid()
  {
    return currentMatchedObjectGuid;
  } // getCurrentMatchedObjectGuid()

  /**
  * Navigates the view elements in the specified range and assigns them paragraph numbers.
  * The range is intended to be used for filtered views. Therefore, the view elements's children may not be
  * included in the specified range.
  * Only the view elements in the specified range are assigned numbers or renumbered.
  * @param startIndex the start index.
  * @param endIndex the end index.
  */
  public void calculateAndSetFilteredParagraphNumbers(int startIndex, int endIndex)
  {
    // offsets are set only for currently removed, inserted elements and children
    // ElementRemoved(...) set offset -1 for level decrement -> previousLevel + offset = newLevel
    // ElementInserted(...) offset = level - previous object level (children and heading adding)

    calculateOffsets(startIndex, endIndex);

    // The end index is clamped to the view. A start index past the end means the request arrived
    // after the view shrank, and nothing is renumbered.
    int maxIndex = viewList.size() - 1;
    // late update request
    if (startIndex > maxIndex) return;
    endIndex = Math.min(endIndex, maxIndex);

    for (int index = startIndex; index <= endIndex; index++)
    {
      ViewContentElementImpl curElement = (ViewContentElementImpl) viewList.get(index);
      ViewContentElementImpl.Marker marker = curElement.getMarker();
      // A marker is consumed when it is handled, so re-running over the same range does not
      // renumber twice.
      if (marker != null)
      {
        if (marker.getRemovedParagraphNumber() != null) // renumber due to preceding removal
        {
          renumberAfterRemoval(index, viewList);
        }
        else // renumber due to level transition caused by change in objects
        {
          renumberAfterTransition(curElement, marker.getTransition(), index);
        }
      }
      else if (curElement.getParaNum() == null) // assign missing paragraph number
      {
        assignNewAndRenumberAffected(index, curElement);
      }
    }
  } // calculateAndSetFilteredParagraphNumbers(int, int)

  /**
   * Assigns a paragraph number to ''element'' and its children, then renumbers its siblings
   * according to the level transition.
   * @param element the element whose level changed.
   * @param transition the kind of level transition.
   * @param index the index of ''element'' in the view.
   */
  private void renumberAfterTransition(ViewContentElementImpl element,
      ViewContentElementImpl.Marker.Transition transition, int index)
  {
    // re-number nodes due to level transition was caused by changed objects.
    ParagraphNumberStack numberBefore = new ParagraphNumberStack(element.getParaNum());
    // This is the index of the element's own field. Siblings are later shifted at this depth.
    int fieldIndex = numberBefore.size() - 1;

    // re-number children
    List<ViewContentElement> children = getChildren(numberBefore, index);
    // Popping the last field makes the parent number the prefix, so the next scan collects
    // siblings that follow under the same parent.
    numberBefore.pop();

    // re-number siblings
    List<ViewContentElement> siblings = getChildren(numberBefore, index);
    siblings.removeAll(children); // children are included in the children call above...

    ViewContentElement referenceElementForParagraphNum = index > 0 ? viewList.get(index - 1) : null;
    element.setMarker(null); // consume marker
    assignParagraphNumber(element, referenceElementForParagraphNum);
    referenceElementForParagraphNum = element;

    for (ViewContentElement child : children)
    {
      assignParagraphNumber(child, referenceElementForParagraphNum);
      referenceElementForParagraphNum = child;
    }

    for (ViewContentElement sibling : siblings)
    {
      if (transition == ViewContentElementImpl.Marker.Transition.TEXT_TO_HEADING)
      {
        renumber(sibling, fieldIndex, true, true);
      }
      else
      {
        renumber(sibling, fieldIndex, true, false); // heading to text
      }
    }
  }

  /**
   * Assigns a paragraph number to ''element'' then renumbers the affected nodes, i.e.,
   * siblings and children.
   * @param index the index of ''element'' in the view.
   * @param element the new element to number.
   */
  private void assignNewAndRenumberAffected(int index, ViewContentElement element)
  {
    ViewContentElement referenceElementForParagraphNum = index > 0 ? viewList.get(index - 1) : null;
    assignParagraphNumber(element, referenceElementForParagraphNum);
    // With no predecessor, the new element itself serves as the level reference for the rebasing
    // below.
    if (referenceElementForParagraphNum == null)
    {
      referenceElementForParagraphNum = element;
    }

    List<ViewContentElement> siblingsAndChildren = calculateAffectedNodes(index);

    // This is the zero-based field index at the element's level. Numbered followers are shifted at
    // that depth, as headings or text to match the new element.
    int incrementIndex = element.getLevel() - 1;
    int size = siblingsAndChildren.size();

    for (int i = 0; i < size; ++i)
    {
      ViewContentElement renumberCandidate = siblingsAndChildren.get(i);
      if (renumberCandidate.getParaNum() == null)
      {
        ViewContentElement toBaseNumberOn = i == 0 ? element : siblingsAndChildren.get(i - 1);
        // The unnumbered candidate's offset is rebased from the element before the new one onto
        // the element it is numbered from. The offset must be non-null here.
        renumberCandidate.setLevelOffset(renumberCandidate.getLevelOffset().intValue()
          + referenceElementForParagraphNum.getLevel() - toBaseNumberOn.getLevel());
        assignParagraphNumber(renumberCandidate, toBaseNumberOn);
      }
      else
      {
        renumber(renumberCandidate, incrementIndex, element.isHeading(), true);
      }
    }
  }

  private void renumber(ViewContentElement element, int index, boolean isHeading, boolean increment)
  {
    ParagraphNumberStack renumberCandidateParaNum = new ParagraphNumberStack(element.getParaNum());
    ParagraphNumberField field = renumberCandidateParaNum.get(index);
    if (increment)
    {
      field.partialIncrement(isHeading);
    }
    else
    {
      field.partialDecrement(isHeading);
    }
    element.setParaNum(renumberCandidateParaNum.toString());
  }

  /**
   * Renumbers the view after an object was removed by the user. The affected nodes are siblings and children.
   * @param removalIndex the index of the node in the view that was removed.
   * @param viewList the view content contents.
   */
  private void renumberAfterRemoval(int removalIndex, List<ViewContentElement> viewList)
  {
    // re-number nodes after removal, as the objects were removed
    // we cannot determine the proper base paragraph number. Therefore, we make the smallest field a wildcard,
    // then we use special field comparison where the minor wildcard matches all minor field values of objects
    // in the view but differentiate objects with the same major field.

    ViewContentElementImpl removePointElement = (ViewContentElementImpl) viewList.get(removalIndex);

    String removedParagraphNumber = removePointElement.getMarker().getRemovedParagraphNumber();

    // Relies on the marker's removed number being non-null, which the caller checks.
    ParagraphNumberStack prefixParaNum = new ParagraphNumberStack(removedParagraphNumber);

    int removeLevelIndex = prefixParaNum.size() - 1;

    ParagraphNumberField topField = prefixParaNum.peek();
    boolean headingRemoved = topField.isHeading();
    if (headingRemoved)
    {
      // we have to make sure we are not using a heading as a prefix. Otherwise, we might renumber objects under the
      // new parent instead of within the removed object's parent.

      prefixParaNum.pop();
    }
    else
    {
      topField.makeMinorWildcard();
    }

    removePointElement.setMarker(null); // consume marker

    List<ViewContentElement> siblingsAndChildren = getChildren(prefixParaNum, removalIndex);

    // Check if ''removePointElement'' is a child of the removed object by comparing its paragraph number with
    // the prefix, i.e.,''prefixParaNum''. If its paragraph number starts with ''prefixParaNum'' then it is a child
    // and renumbered.
    ParagraphNumberStack removePointElementParagraphNum = new ParagraphNumberStack(removePointElement.getParaNum());
    // The marked element itself lies past the scan start, so it is added only when it falls under
    // the prefix.
    if (removePointElementParagraphNum.startsWith(prefixParaNum))
    {
      siblingsAndChildren.add(0, removePointElement);
    }

    for (ViewContentElement renumberCandidate : siblingsAndChildren)
    {
      // Unnumbered candidates are skipped because renumber cannot parse a missing number.
      if (renumberCandidate.getParaNum() != null)
      {
        renumber(renumberCandidate, removeLevelIndex, headingRemoved, false);
      }
    }
  }

  /**
   * Returns the search start point children and their siblings.
   * @param startPointParagraphNumber the start point paragraph number.
   * @param elementIndex the start point element index in the view.
   * @return the start point children and their siblings.
   */
  private List<ViewContentElement> getChildren(ParagraphNumberStack startPointParagraphNumber, int elementIndex)
  {
    int lastElementIndex = viewList.size();
    List<ViewContentElement> siblingsAndChildren = new ArrayList<ViewContentElement>();
    for (int index = elementIndex + 1; index < lastElementIndex; ++index)
    {
      ViewContentElement renumberCandidate = viewList.get(index);

      // Unnumbered elements are new and have no number to compare, so they are taken as affected
      // and the scan continues past them.
      if (renumberCandidate.getParaNum() == null)
      {
        siblingsAndChildren.add(renumberCandidate);
        continue;
      }

      ParagraphNumberStack renumberCandidateParaNum = new ParagraphNumberStack(renumberCandidate.getParaNum());
      // The scan stops at the first numbered element outside the prefix. The view is in document
      // order, so nothing later can be under it.
      if (!renumberCandidateParaNum.startsWith(startPointParagraphNumber))
      {
        return siblingsAndChildren;
      }
      else
      {
        siblingsAndChildren.add(renumberCandidate);
      }
    }
    return siblingsAndChildren;
  }

  /**
  * Returns the search start point children and their siblings.
  * @param elementIndex the start point element index in the view.
  * @return the start point children and their siblings.
  */
  private List<ViewContentElement> calculateAffectedNodes(int elementIndex)
  {
    ViewContentElement startPoint = viewList.get(elementIndex);
    ParagraphNumberStack startPointParagraphNumber = new ParagraphNumberStack(startPoint.getParaNum());

    ParagraphNumberField topField = startPointParagraphNumber.peek();
    boolean isHeading = topField.isHeading();
    if (isHeading)
    {
      // if we don't do this then subsequent headings and their children in the view would also be renumbered.
      startPointParagraphNumber.pop();
    }
    else
    {
      // we cannot determine the proper base paragraph number. Therefore, we make the smallest field a wildcard,
      // then we use special field comparison where the minor wildcard matches all minor field values of objects
      // in the view but differentiate objects with the same major field.
      topField.makeMinorWildcard();
    }

    return getChildren(startPointParagraphNumber, elementIndex);
  }

  private ParagraphNumberStack assignParagraphNumber(ViewContentElement element,
    ViewContentElement referenceElementForParagraphNum)
  {
    // TODO: This is very slow and inefficient.
    // In order to get a field increment, the paragraph number is split, and then assigned.
    ParagraphNumberStack paragraphNum;
    if (referenceElementForParagraphNum == null) // if no reference point, i.e., creating object at top of the view
    { // create level one paragraph number
      // The first element in the view gets "1" if it is a heading, or "0-1" for text placed before
      // any heading.
      paragraphNum = element.isHeading() ? new ParagraphNumberStack("1") : new ParagraphNumberStack("0-1");
    }
    else // create paragraph number based on reference paragraph number
    { // these paragraph numbers are stored in the stack and modified there...
      paragraphNum = new ParagraphNumberStack(referenceElementForParagraphNum.getParaNum());

      // A positive offset adds one new field per level, each initialised to 1 (heading) or 0-1
      // (text). An offset of 2 after "3" with a heading gives "3.1.1".
      if (element.getLevelOffset().intValue() > 0) // 1, 2, 3, ...
      {
        for (int i = 0; i < element.getLevelOffset().intValue(); i++) // create paragraph numbers for lower levels
        {
          ParagraphNumberField newField = new ParagraphNumberField();
          newField.increment(element.isHeading());
          paragraphNum.add(newField);
        }
      }
      else // level offset is 0 or negative ...
      {
        // A zero or negative offset truncates to size + offset fields and increments the last one.
        // "3.2" with offset -1 and a heading gives "4". An offset that reaches -size leaves no
        // fields and fails.
        int newSize = paragraphNum.size()+element.getLevelOffset().intValue();
        // subList is a view of the reference stack, so the incremented field object is the same
        // one the reference number was parsed into. The reference element's stored string is
        // unaffected because it was parsed fresh.
        List<ParagraphNumberField> newParaNum = paragraphNum.subList(0, newSize);
        ParagraphNumberField toIncrement = newParaNum.get(newParaNum.size()-1); // increment the current field
        toIncrement.increment(element.isHeading());
        paragraphNum = new ParagraphNumberStack(newParaNum);
      }
    }
    // Assigns the number to the content element...
    element.setParaNum(paragraphNum.toString());
    return paragraphNum;
  }

  /**
   * Class encapsulates paragraph number fields and provides convenience method to manipulate
   * their values.
   */
  private static class ParagraphNumberField
  {
    private static final int WILDCARD_MINOR_NUMBER = -1;

    public ParagraphNumberField()
    {
      major = 0;
      minor = 0;
    }

    public ParagraphNumberField(String paraNum)
    {
      int dashPosition = paraNum.indexOf('-');
      if (dashPosition < 0)
      {
        major = Integer.parseInt(paraNum);
        minor = 0;
      }
      else
      {
        String majorPart = paraNum.substring(0, dashPosition);
        major = Integer.parseInt(majorPart);

        String minorPart = paraNum.substring(dashPosition + 1);
        minor = Integer.parseInt(minorPart);
      }
    }

    private void incrementMajor()
    {
      // A new major number restarts the text count, so incrementing "2-3" as a heading gives "3".
      ++major;
      minor = 0;
    }

    private void incrementMinor()
    {
      ++minor;
    }

    /**
     * Increments the field.
     * @param isMajor indicating whether to increment the major number.
     */
    public void increment(boolean isMajor)
    {
      if (isMajor)
      {
        incrementMajor();
      }
      else
      {
        incrementMinor();
      }
    }

    public void partialDecrement(boolean isHeading)
    {
      if (isHeading)
      {
        // Both parts are clamped at zero, so decrementing "0" or "x-0" never produces a negative
        // field.
        major = Math.max(0, major-1);
      }
      else
      {
        minor = Math.max(0, minor-1);
      }
    }

    public void partialIncrement(boolean isHeading)
    {
      if (isHeading)
      {
        // Unlike incrementMajor, this keeps the minor part, so renumbering a heading shifts "2-3"
        // to "3-3" and keeps the text position under it.
        ++major;
      }
      else
      {
        ++minor;
      }
    }

    public boolean isHeading()
    {
      // A field is a heading field exactly when its minor part is zero; "2" is a heading field and
      // "2-1" is a text field under heading 2.
      return minor == 0;
    }

    /**
     * Only text fields take the wildcard; a heading field (minor 0) is left as it is, so it keeps
     * comparing on both parts.
     */
    public void makeMinorWildcard()
    {
      if (minor > 0)
      {
        minor = WILDCARD_MINOR_NUMBER;
      }
    }


    @Override
    public boolean equals(Object other)
    {
      // instanceof is already false for null, so the null check has no effect.
      if (other != null && other instanceof ParagraphNumberField)
      {
        return equals((ParagraphNumberField) other);
      }
      return false;
    }

    public boolean equals(ParagraphNumberField other)
    {
      // A wildcard minor on either side reduces the comparison to the major part, so "1-*" equals
      // "1-4" but not "2-4". The rule is not symmetric with hashCode, so these fields must not be
      // used as hash keys while a wildcard is set.
      if (minor == WILDCARD_MINOR_NUMBER || other.minor == WILDCARD_MINOR_NUMBER) // wildcard set?
      {
        return equalsHeading(other);
      }
      else // no wildcard -> minor must also match...
      {
        return other.minor == minor && other.major == major;
      }
    }

    @Override
    public int hashCode()
    {
      // The hash ignores the wildcard rule, so it is not consistent with equals for wildcard
      // fields.
      return minor ^ (major<<16);
    }

    /**
     * Compare only heading portion (i.e. major field) of the paragraph number field.
     * @param other the other field to compare to.
     * @return true if it is the same heading otherwise false.
     */
    public boolean equalsHeading(ParagraphNumberField other)
    {
      return other.major == major;
    }

    public StringBuilder appendTo(StringBuilder buffer)
    {
      buffer.append(Integer.toString(major));
      if (minor > 0)
      {
        buffer.append('-').append(Integer.toString(minor));
      }
      else if (minor == WILDCARD_MINOR_NUMBER)
      {
        buffer.append('-').append('*');
      }
      return buffer;
    }

    private int major;               // first paragraph number field value
    private int minor;               // second paragraph number field value
  }

  /**
   * Class encapsulates methods to create and manipulate a paragraph number stack, which contains
   * a list of ParagraphNumberField objects. The class provides convenience methods to parse and
   * create paragraph numbers.
   */
  private static class ParagraphNumberStack extends ArrayList<ParagraphNumberField>
  {
    private static final long serialVersionUID = 1L;

    public ParagraphNumberStack()
    {
      super.add(new ParagraphNumberField());
    }

    /**
     * Splits a dotted number into fields, each "major" or "major-minor"; e.g. "2.0-3" gives fields
     * (2,0) and (0,3). A null or non-numeric field fails here, so callers must pass a number that
     * is already assigned.
     */
    public ParagraphNumberStack(String paragraphNumber)
    {
      String[] fieldStrings = paragraphNumber.split("\\.");
      for (String fieldString : fieldStrings)
      {
        ParagraphNumberField field = new ParagraphNumberField(fieldString);
        super.add(field);
      }
    }

    public ParagraphNumberStack(List<ParagraphNumberField> list)
    {
      addAll(list);
    }

    public void push(ParagraphNumberField field)
    {
      super.add(field);
    }

    public ParagraphNumberField pop()
    {
      int index = super.size() - 1;
      ParagraphNumberField popped = super.get(index);
      super.remove(index);
      return popped;
    }

    public ParagraphNumberField peek()
    {
      int index = super.size() - 1;
      return super.get(index);
    }

    @Override
    public String toString()
    {
      StringBuilder buffer = new StringBuilder();
      Iterator<ParagraphNumberField> bottomUpIterator = super.iterator();
      boolean first = true;
      while (bottomUpIterator.hasNext())
      {
        ParagraphNumberField field = bottomUpIterator.next();
        if (first)
        {
          first = false;
        }
        else
        {
          buffer.append('.');
        }
        field.appendTo(buffer);
      }
      return buffer.toString();
    }

    /**
     * Check if this paragraph number is a decedent of the specified one. If ''this'' stack has a
     * prefix that matches its ''prefix'' then all their fields are compared.
     * @param prefix the possible prefix.
     * @return true if this ''ParagraphNumberStack'' has all its fields contained in the
     * prefix therefore its a child of ''prefix'' node.
     */
    public boolean startsWith(ParagraphNumberStack prefix)
    {
      // An empty prefix matches every number. Fields are compared through the wildcard-aware
      // equals, so a prefix "1.2-*" matches "1.2-5.1".
      int prefixSize = prefix.size();
      if (0 == prefixSize)
      {
        return true;
      }
      if (prefixSize > size())
      {
        return false;
      }
      for (int index = prefixSize - 1; index >= 0; --index)
      {
        ParagraphNumberField prefixField = prefix.get(index);
        ParagraphNumberField myField = get(index);
        if (!myField.equals(prefixField))
        {
          return false;
        }
      }
      return true;
    }
  }

  private int cellCount;
  private int rowCount;
  private int tableCount;
  private int requirementCount;

  private ArrayList<ViewContentElement> viewList = new ArrayList<ViewContentElement>(500);
  private ArrayList<ViewContentElement> headingList = new ArrayList<ViewContentElement>(50);
  private Map<Guid, ViewContentElementImpl> map = new HashMap<Guid, ViewContentElementImpl>(500);
  private SearchParameters searchDefinition = null;
  private Guid lastComparedObjectGuid;
  private Guid currentMatchedObjectGuid;
}
