package com.torlavex.festival.rmservices;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.view.AppliedViewId;
import com.torlavex.festival.rmservices.vo.view.DocumentViewDefinition;
import com.torlavex.festival.rmservices.vo.view.FindResult;
import com.torlavex.festival.rmservices.vo.view.HeadingDefinition;
import com.torlavex.festival.rmservices.vo.view.ViewDefinition;
import com.torlavex.festival.rmservices.vo.view.ViewDefinitionResults;
import com.torlavex.festival.rmservices.vo.view.ViewElement;
import com.torlavex.festival.rmservices.vo.view.ViewFragment;
import com.torlavex.festival.rmservices.vo.view.ViewResults;

import java.util.List;

/** Interface that defines the extended functionality that a client can use */
public interface RmView
{


  /**
   * Re-calculates the specified view for a document through an appliedViewId if the view has changed.
   *
   * @param appliedViewId The id of the view that is to be recalculated.
   */
  public void recalculateView(AppliedViewId appliedViewId);


  /**
   * Gets a ViewDefinitionResults for the given compound object
   *
   * @param compoundObjectGuid The Guid of the compound object
   * @return A ViewDefinitionResults for the given compound object
   */
  ViewDefinitionResults<DocumentViewDefinition> getViewDefinitions(Guid compoundObjectGuid);

  /**
   * Gets the heading options defined for a view definition within a document
   *
   * @param compoundObjectGuid The Guid of the compound object
   * @param viewDefinitionGuid The Guid of the view definition
   * @return A list of heading definitions for the given view definition on the given compound object
   */
  List<HeadingDefinition> getViewHeadings(Guid compoundObjectGuid, Guid viewDefinitionGuid);

  /**
   * Returns a guid that the heading will display as. If the heading.isAttribute() == false, this will be the same as the headingGuid that has been passed in, otherwise it will be an attribute of the heading being displayed.
   *
   * @param compoundObjectGuid A compound object for the object containing the heading and the view being used
   * @param viewDefinitionGuid The definition for which this heading is being displayed.
   * @param headingGuid        This is the understandingObject guid that is being used.
   * @param index              A 0-based index identifying which value to use for this heading.
   * @return The guid for the attribute rule, that this heading itemizes on.
   */
  Guid getRowHeading(Guid compoundObjectGuid, Guid viewDefinitionGuid, Guid headingGuid, int index);

  /**
   * Gets a single view definition for the given view definition guid from the given compound object.
   *
   * @param compoundObjectGuid A compound object
   * @param viewDefinitionGuid The guid identifying the view definition to return
   * @return A view definition from the document for the given guid
   */
  ViewDefinition getViewDefinition(Guid compoundObjectGuid, Guid viewDefinitionGuid);

  /**
   * This method returns a AppliedViewId for the documentId and ViewDefinitionId that is passed in
   *
   * @param documentGuid       The guid of the document for which the id is required
   * @param viewDefinitionGuid The guid of the view definition to be used.
   * @return The id of the view definition as applied to the specified document. This may be for a baseline as well.
   */
  public AppliedViewId getAppliedViewId(Guid documentGuid, Guid viewDefinitionGuid);

  /**
   * This method returns a AppliedViewId for the ID that is returned via {@link com.torlavex.festival.rmservices.vo.view.AppliedViewId#toString()}
   *
   * @param appliedViewId the id of the applied view to retrieve
   * @return The applied view referenced by the identifier
   */
  public AppliedViewId getAppliedViewId(String appliedViewId);



  /**
   * Returns the view contents of the <b>startObjectGuid</b> relative to the applied view id which indicates the objects that will be displayed in the. view.If the baseline is LIVE, TIP or in a Baseline Document - this starts at the branch point. If
   * it is a baseline that does not branch at this object it starts at the baseline object..
   *  @param viewId         id which describes the view to display.
   * @param index The start index
   * @param count The number of elements requested
   * @param baselineIndexType
   */
  public ViewResults getViewContent(AppliedViewId viewId, int index, int count, BaselineIndexType baselineIndexType);

  /**
   * Overload of getViewContent that also takes a document guid. index and count page through the
   * view, so index 0 with count 50 asks for the first 50 elements.
   */
  public ViewResults getViewContent(AppliedViewId viewId, Guid docGuid, int index, int count,  BaselineIndexType baselineIndexType);


  /**
   * This method returns the result of the request for a {@link ViewFragment}.
   *
   *         This is the heading specified by the <b>headingGuid</b> parameter if the result contains the root of the tree.
   * @param appliedViewId
   * @param startObjectGuid the start object that the request is for
   * @param levelsOfDescendants No of 'levels' to render of this sub-tree
   * @param quantity The quantity of objects that are being requested for this subtree.
   *
   * @return a {@link ViewFragment} top level node of this view as specified above.
   */
  ViewFragment getViewFragment(AppliedViewId appliedViewId, Guid startObjectGuid, int levelsOfDescendants, int quantity);

  /**
   * This method should be used if the nodes in the view fragment are known but their descendants are not known.
   *
   * @param appliedViewId
   * @param startObjectGuid the start object that the request is for
   * @return a {@link ViewFragment} which provides the same functionality as getViewFragment
   */
  ViewFragment getDescendants(AppliedViewId appliedViewId, Guid startObjectGuid);





  /**
   * Gets a list of ViewElements.
   *
   * @param appliedViewId The id of the applied view definition
   * @param rowIndices    An array of row indexes of the ViewElements to be returned.
   * @return A List<ViewElement> of ViewElements with valid row indexes corresponding to those passed in rowIndices
   */
  List<ViewElement> getViewElements(AppliedViewId appliedViewId, Guid[] rowIndices);


  /**
   * Returns a single view element corresponding to the object number with which it was called.
   *
   * @param appliedViewId The id of the applied view definition
   * @param objectNumber  The guid representing the row being searched for
   * @return A ViewElement corresponding to the object number passed.
   */
  ViewElement getViewElementByObjectNumber(AppliedViewId appliedViewId, String objectNumber);

  /**
   * Returns this user's default ViewDefinition for the given document guid.
   *
   * @param docGuid The Guid for which to find the default document view.
   * @return The default ViewDefinition for the given document guid.
   */
  ViewDefinition getDefaultViewDefinition(Guid docGuid);


  /**
   * Returns a FindResult containing information on the next result for this search phrase
   *
   *
   * @param appliedViewId The id of the view definition being used
   * @param startAtRow  The row to start searching from. This usually is set to the current selected row.
   * @param phrase      The phrase to search for
   * @param columnId    The column to restrict the find to. If {@link Guid#NULL_GUID} then search all columns.
   * @param attributeId The attribute to restrict the search to. If {@link Guid#NULL_GUID} then search all attributes.
   * @param matchCase   If true then perform case sensitive search
   * @param wholeWord   If true then perform whole word search
   * @param searchAttributes if true then search attributes, set to false to search heading text only
   * @return FindResult data object containing information on the results
   */
  FindResult findNext(Guid appliedViewId, Guid startAtRow, String phrase, Guid columnId, Guid attributeId, boolean matchCase, boolean wholeWord, boolean searchAttributes);


  /**
   * Returns a FindResult containing information on the previous result for this search phrase.
   *
   *
   * @param appliedViewId The id of the view definition being used
   * @param startAtRow  The row to start searching from. This usually is set to the current selected row.
   * @param phrase      The phrase to search for
   * @param columnId    The column to restrict the find to. If {@link Guid#NULL_GUID} then search all columns.
   * @param attributeId The attribute to restrict the search to. If {@link Guid#NULL_GUID} then search all attributes.
   * @param matchCase   If true then perform case sensitive search
   * @param wholeWord   If true then perform whole word search
   * @param searchAttributes if true then search attributes, set to false to search heading text only
   * @return FindResult data object containing information on the results
   */
  FindResult findPrevious(Guid appliedViewId, Guid startAtRow, String phrase, Guid columnId, Guid attributeId, boolean matchCase, boolean wholeWord, boolean searchAttributes);

  /**
   * Simple predicate that determines if an object in a document is contained within the view..
   *
   * @param viewId	the view that is being used
   * @param objectGuid  the object being tested
   * @return true if the object is in the view, false otherwise
   */
  public boolean isObjectShownInView(Guid viewId, Guid objectGuid);
}
