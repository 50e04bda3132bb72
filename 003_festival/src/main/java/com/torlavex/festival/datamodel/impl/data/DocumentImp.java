package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.Document;
import com.torlavex.festival.datamodel.api.FindResult;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.ViewContent;
import com.torlavex.festival.datamodel.api.ViewContentElement;
import com.torlavex.festival.datamodel.api.ViewDefinition;
import com.torlavex.festival.datamodel.api.ViewDelta;
import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.datamodel.impl.base.InterfaceBroker;
import com.torlavex.festival.datamodel.impl.base.RemoteObject;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Document's API data object.
 */
public class DocumentImp extends ContainerObjectImp implements Document {


    /* attribute = default view. ============================================= */
    private Guid defaultView = null;
    /* attribute = partialDocument. ========================================== */
    private boolean partial = true;
    /* Special cased list of partial views. ================================== */
    private List<ViewDefinition> documentViews = new ArrayList<ViewDefinition>();
    private Map<Guid, ViewContent> viewContentList = new HashMap<Guid, ViewContent>();
    private Set<Guid> baselineGuids = new HashSet<Guid>();
    private BaselineIndexType baselineIndex = null;
	private boolean mayCreateDiscussions = false;
	
    /** Generated UID, see JavaDoc for {@link java.io.Serializable}. */
    private static final long serialVersionUID = -2626774794650402659L;

    /**
     * Creates a document data object.
     */
    public DocumentImp(final Guid guid) {
        super(guid);
    }

    /**
     * Also clears the baseline data and restores partial to true. The view lists and cached view
     * content are kept.
     */
    @Override
    public void resetLocalData() {
        super.resetLocalData();
        defaultView = null;
        partial = true;
        baselineGuids.clear();
        baselineIndex = null;
    }

    /**
     * Create a standard view with just two columns, for id and text. This is
     * the view most likely to be specified when asking for deferred data.
     * 
     * @return standard view.
     */
    private static ViewDefinition getStandardView() {
        ViewDefinitionImpl viewDefinition = null;
        viewDefinition = new ViewDefinitionImpl();
        viewDefinition.setShowChangeBars(true);
        viewDefinition.setShowDocExplorerLinks(true);
        viewDefinition.setShowPictures(true);
        {
            ColumnImpl idCol = new ColumnImpl();
            idCol.setGuid(null);
            idCol.setTitle("Id");
            idCol.setWidth(50);
            idCol.setIsIdentifier(true);
            idCol.setAttrName("");
            idCol.setAlignment("Right");
            viewDefinition.add(idCol);
        }
        {
            ColumnImpl mainCol = new ColumnImpl();
            mainCol.setGuid(null);
            mainCol.setTitle("");
            mainCol.setWidth(560);
            mainCol.setMainColumn(true);
            mainCol.setAlignment("Left");
            viewDefinition.add(mainCol);
        }
        return viewDefinition;
    }

    /**
     * Gets the view definition for the specified view loaded into the
     * document, or the standard view if no view is given.
     * 
     * @param viewId
     *            of the view; null for the standard view.
     * @return the view definition, or null if the document has no such view.
     */
    public ViewDefinition getView(final Guid viewId) {
        if (null == viewId)
            return getStandardView();

        ViewDefinition viewDef = getViewFromDocumentViews(viewId);
        return viewDef;
    }

    /**
     * Gets view information about document's views.
     * 
     * @param viewId
     *            of the view.
     * @return view's info. object.
     */
    private ViewDefinition getViewFromDocumentViews(final Guid viewId) {
        for (ViewDefinition vd : documentViews) {
            if (vd.getGuid().isEqualId(viewId))
                return vd;
        }
        return null;
    }

    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#recalculateView(Guid)
     */
    public void recalculateView(final Guid viewGuid) {
        viewContentList.remove(viewGuid);
    }

    /**
     * Loads deferred data for the specified list of objects as needed.
     * 
     * @param objects
     *            to be analyzed and have their deferred data loaded.
     * @param defaultView
     *            to be used; this is a hint when there are multiple options.
     */
    private void loadDeferredData(final List<HierarchyObject> objects,
                                  final Guid defaultView) {
        // Collect the ones which need data, and if more than zero, do a fetch.
        List<Guid> requiredObjects = new ArrayList<Guid>(objects.size());
        for (HierarchyObject object : objects) {
            if (object.containsDeferredData())
                requiredObjects.add(object.getGuid());
        }
        if (requiredObjects.size() > 0)
            getManager().getDeferredData(requiredObjects, defaultView);
    }

    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#getPage(Guid, int, int)
     */
    public PageContent getPage(final Guid view, final int startViewRow, final int quantity) {
        ViewContent fullPage = getViewContent(view);
        List<Guid> requiredObjects = new ArrayList<Guid>(quantity);
        int startObject = -1;
        PageContent pageContent;
        pageContent = new PageContent();
        List<ViewContentElement> objectViewInfo = pageContent.getObjectViewInfo();
        objectViewInfo.clear();
        int currentViewRow = 0;
        List<ViewContentElement> viewList = fullPage.getViewList();
        int targetObject;
        // Finds the first object of row startViewRow. If the view has fewer rows, startObject
        // stays -1 and falls back to the last element below.
        for (targetObject = 0; targetObject < viewList.size(); targetObject++) {
            if (currentViewRow == startViewRow) {
                startObject = targetObject;
                break;
            }
            if (!viewList.get(targetObject).isCell() ||
                viewList.get(targetObject).isRowEnd()) {
                currentViewRow++;
            }
        }
        if (-1 == startObject) {
            startObject = viewList.size() - 1;
        }

        // beforeCount is 0, so the page starts at the requested row, and fillToCount pulls it back
        // near the end of the view. currentViewRow is the row actually reached, which can be less
        // than startViewRow.
        int[] indexes = getListRangeIndexes(currentViewRow, startObject, 0, quantity, fullPage, true);
        // indexes[2] is the view row where the page really starts, which may be earlier than
        // requested because of table alignment or filling.
        pageContent.setStartIndex(indexes[2]);
        for (int i = indexes[0]; i < indexes[1]; i++) {
            requiredObjects.add(viewList.get(i).getGuid());
        }

        // populate objects from the cache
        List<HierarchyObject> objects = getManager().get(requiredObjects);
        loadDeferredData(objects, view);
        pageContent.setChildNodes(objects);
        // Pairs each returned object with its view element by position. This assumes the manager
        // returns the objects in the order requested.
        for (int i = 0; i < pageContent.getChildNodes().size(); i++) {
            objectViewInfo.add(i, viewList.get(indexes[0]+i));
        }
        return pageContent;
    }

    /**
    * See super class information.
    *
    * @see com.torlavex.festival.datamodel.api.Document#getViewHeadings(Guid)
    */
   public ViewHeadingContent getViewHeadings(final Guid viewId) {
       ViewContent fullPage = getViewContent(viewId);
       ViewHeadingContent vhc = new ViewHeadingContent();
       vhc.setHeadingInfo(fullPage.getHeadingList());
       return vhc;
   }
   
   /**
    * See super class information.
    *
    * @see com.torlavex.festival.datamodel.api.Document#getRowHeadingViewContentElement(Guid, Guid)
    */
    public ViewContentElement getRowHeadingViewContentElement(final Guid viewId, final Guid row) {
	   ViewContent fullPage = getViewContent(viewId);
       List<Guid> rows = new ArrayList<Guid>();
       rows.add(row);
       List<ViewContentElement> vce = fullPage.getViewContentElement(rows);
       return vce.get(0).getRelevantHeading();
   }

   /**
    * See super class information.
    *
    * @see com.torlavex.festival.datamodel.api.Document#getViewContentElement(Guid, List)
    */
   public List<ViewContentElement> getViewContentElement(Guid viewId, List<Guid> row) {
	   ViewContent fullPage = getViewContent(viewId);
	   List<ViewContentElement> viewContentElements = fullPage.getViewContentElement(row);
       return viewContentElements;
   }
   
   /**
    * See super class information.
    *
    * @see com.torlavex.festival.datamodel.api.Document#getViewContentElementByObjectNumber(Guid, String)
    */
   public ViewContentElement getViewContentElementByObjectNumber(Guid viewId, String objectNumber) {
       ViewContent fullPage = getViewContent(viewId);
       ViewContentElement viewContentElement = fullPage.getViewContentElementByObjectNumber(objectNumber);
       return viewContentElement;
   }
    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#getPage(Guid, Guid,
     *      int, int)
     */
    public PageContent getPage(final Guid view, final Guid targetObject, final int beforeCount, final int totalCount) {
        ViewContent fullPage = getViewContent(view);
        PageContent pageContent = new PageContent();
        int[] indexes = getIndexes(fullPage, pageContent, targetObject, beforeCount, totalCount, true);
        List<ViewContentElement> viewList = fullPage.getViewList();
        List<Guid> requiredObjects = new ArrayList<Guid>(totalCount);
        List<ViewContentElement> objectViewInfo = pageContent.getObjectViewInfo();
        objectViewInfo.clear();
        pageContent.setStartIndex(indexes[0]);
        for(int i = indexes[0]; i < indexes[1]; i++) {
            requiredObjects.add(viewList.get(i).getGuid());
        }
        List<HierarchyObject> objects = getManager().get(requiredObjects);
        loadDeferredData(objects, view);
        pageContent.setChildNodes(objects);
        for(int i = 0; i < pageContent.getChildNodes().size(); i++) {
            objectViewInfo.add(i, viewList.get(indexes[0]+i));
        }
        return pageContent;
    }

    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#getViewFragment(Guid, Guid, int, int)
     */
    public ViewFragment getViewFragment(final Guid view, final Guid targetObject, final int beforeCount, final int totalCount) {
        ViewContent fullPage = getViewContent(view);
        PageContent pageContent = new PageContent();
        int[] indexes = getIndexes(fullPage, pageContent, targetObject, beforeCount, totalCount, false);
        List<ViewContentElement> viewList = fullPage.getViewList();
        List<ViewContentElement> requiredObjects = new ArrayList<ViewContentElement>(totalCount);
        boolean isFirst = false;
        boolean isLast = false;
        if (0 == indexes[0]) {
        	isFirst = true;
        }
        for(int i = indexes[0]; i < indexes[1]; i++) {
        	requiredObjects.add(viewList.get(i));
        }
        if (viewList.size() == indexes[1]) {
        	isLast = true;
        }
        ViewFragment viewFragment = new ViewFragment(isFirst, isLast, requiredObjects);
		return viewFragment;
    }
    
    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#getDescendants(Guid, Guid)
     */
    public List<ViewContentElement> getDescendants(final Guid view, Guid objectGuid) {
        ViewContent fullPage = getViewContent(view);
		List<ViewContentElement> descendants = new ArrayList<ViewContentElement>();
		List<ViewContentElement> viewList = fullPage.getViewList();
        int targetLevel = -1;
		String targetParaNum = "";
		for (int targetObject = 0; targetObject < viewList.size(); targetObject++) {
			ViewContentElement viewContentElement = viewList.get(targetObject);
			if (objectGuid.equals(viewContentElement.getGuid())) {
				targetLevel = viewContentElement.getLevel();
				targetParaNum = viewContentElement.getParaNum();
			} else if (targetLevel > 0 && targetLevel < viewContentElement.getLevel()) {
				if(viewContentElement.getParaNum().startsWith(targetParaNum)) {
					descendants.add(viewList.get(targetObject));
				}
			} else if (targetLevel > 0 && targetLevel >= viewContentElement.getLevel()) {
				break;
			}
		}
		if (targetLevel > 0)
			return descendants;
		return null;
    }
    
    /**
     * Locates the target's view row and object index, then gets the range around it. Matching uses
     * isVersionOf, so another version of the same object also counts as the target. A target not
     * in the view pages from the top.
     */
    private int[] getIndexes(ViewContent fullPage, PageContent pageContent, Guid targetObject, 
    											  final int beforeCount, final int totalCount, boolean fillToCount) {
        // find the guid and get its view row number
        int currentViewRow = 0;
        List<ViewContentElement> viewList = fullPage.getViewList();
        int currentObj;
        for (currentObj = 0; currentObj < viewList.size(); currentObj++) {
            if (viewList.get(currentObj).getGuid().isVersionOf(targetObject))
                break;
            if (!viewList.get(currentObj).isCell() ||
                viewList.get(currentObj).isRowEnd()) {
                currentViewRow++;
            }
        }
        
        // target not in the view: start from the beginning
        if (currentObj >= viewList.size()) {
            currentViewRow = 0; 
        	currentObj = 0;
        }
        
        // The target row is recorded before the range is widened, so it stays the target's own
        // row.
        pageContent.setTargetIndex(currentViewRow);

		int[] indexes = getListRangeIndexes(currentViewRow, currentObj, beforeCount, totalCount, fullPage, fillToCount);
		return indexes;
    }
    

    /**
     * Computes the object range for a page around a target. Returns {startObject,
     * endObjectExclusive, startViewRow}. A view row ends at a non-cell element or at a cell marked
     * as row end, so a table row of several cells counts as one row. The range is widened so it
     * never starts or ends partway through a table. Example: target at row 10, beforeCount 2,
     * totalCount 5 gives rows 8 to 12 when no table is crossed.
     */
    private static int[] getListRangeIndexes(int targetRow, int targetObject, final int beforeCount, final int totalCount,
    											ViewContent fullPage, boolean fillToCount) {
        // work with copies for purity's sake
        int startViewRow;
        int endViewRow;
        int startObject;
        int endObject;

        // These checks run before the empty-view shortcut, so bad arguments throw even for an
        // empty view.
        if (beforeCount < 0) {
        	throw new DataModelException(DataModelException.Reason.INVALID_PARAMETER, "beforeCount cannot be negative.");
        }
        if (totalCount <= 0) {
        	throw new DataModelException(DataModelException.Reason.INVALID_PARAMETER, "totalCount must be greater than 0.");
        }
        if (totalCount <= beforeCount) {
        	throw new DataModelException(DataModelException.Reason.INVALID_PARAMETER, "totalCount must be greater than beforeCount.");
        }
        startViewRow = targetRow;
        startObject = targetObject;

        List<ViewContentElement> viewList = fullPage.getViewList();
        // An empty view yields {0, 0, 0}, and callers loop over no elements.
        if (0 == viewList.size()) {
        	// no rows in view
            return new int[]{0, 0, 0};
        } // if

        // first get the requested objects before the paged obj
        while (startObject > 0 && (targetRow - startViewRow) < beforeCount) {
            startObject--;
            if (!viewList.get(startObject).isCell() ||
                viewList.get(startObject).isRowEnd()) {
                startViewRow--;
            }
        }
        // The row reached before widening for tables is kept. The forward loop counts totalCount
        // rows from here, so pulling the start back to a table start doesn't shrink the rows after
        // the target.
        int requestedStart = startViewRow;
        // now, we don't want the page to start in the middle of a table, so go find the start of the table
        while (startObject > 0 && 
               viewList.get(startObject).isCell() &&          
               viewList.get(startObject-1).isCell() &&
               !viewList.get(startObject-1).isTableEnd()) {
            startObject--;
            if (viewList.get(startObject).isRowEnd()) startViewRow--;
        }
        
        endViewRow = targetRow;
        endObject = targetObject;
        // Stops one short of the last index, so endObject stays a valid index. The exclusive bound
        // is made by the increment at the end.
        while (endObject < viewList.size() - 1 && ((endViewRow - requestedStart) + 1 < totalCount)) {
            if (!viewList.get(endObject).isCell() ||
                viewList.get(endObject).isRowEnd()) {
                endViewRow++;
            }
            endObject++;
        }

        // Extends to the table's end marker so the page doesn't cut a table. endObject is
        // incremented before it is read, which assumes a table always closes with a table-end cell
        // inside the list.
        while (endObject < viewList.size() &&
               viewList.get(endObject).isCell() &&
               !viewList.get(endObject).isTableEnd()) {
            endObject++;
            if (viewList.get(endObject).isRowEnd()) endViewRow++;
        }
        
        // Used when filling a page near the end of the view. If fewer than totalCount rows were
        // gathered, the start moves further back to fill the page, then realigns to a table start.
        if (fillToCount && (endViewRow - startViewRow) < totalCount) {
            while (startObject > 0 && (endViewRow - startViewRow + 1) < totalCount) {
                startObject--;
                if (!viewList.get(startObject).isCell() ||
                    viewList.get(startObject).isRowEnd()) {
                    startViewRow--;
                }
            }
            
            while (startObject > 0 && 
                       viewList.get(startObject).isCell() &&          
                       viewList.get(startObject-1).isCell() &&
                       !viewList.get(startObject-1).isTableEnd()) {
                    startObject--;
                    if (viewList.get(startObject).isRowEnd()) 
                        startViewRow--;
            }
        }
        
        int[] indexes = new int[3];
        indexes[0] = startObject;
        // include the last object in a table
        endObject++;
        indexes[1] = endObject;
        indexes[2] = startViewRow;
		return indexes;
	}

    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#findNext(Guid, String,
     *      Guid, Guid, boolean, boolean, boolean)
     */
    public FindResult findNext(final Guid viewId, final String searchTerm,
                               final Guid startObject, final Guid endObject,
                               final boolean isRegExp, final boolean matchCase,
                               final boolean isNewSearch) {
        return doFind(viewId, searchTerm, startObject, endObject, isRegExp, matchCase, isNewSearch, false);
    }

    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#findPrevious(Guid, String,
     *      Guid, Guid, boolean, boolean, boolean)
     */
    public FindResult findPrevious(final Guid viewId, final String searchTerm,
                                   final Guid startObject, final Guid endObject,
                                   final boolean isRegExp, final boolean matchCase,
                                   final boolean isNewSearch) {
        return doFind(viewId, searchTerm, startObject, endObject, isRegExp, matchCase, isNewSearch, true);
    }

    /**
     * Searches the view for the search term, first in the locally cached match
     * state and then on the server.
     */
    public FindResult doFind(final Guid viewId, final String searchTerm, Guid startObject,
                                    final Guid endObject, final boolean isRegExp, final boolean matchCase,
                                    final boolean isNewSearch, final boolean backwards) {
        ViewContent fullPage = getViewContent(viewId);
        List<ViewContentElement> viewList = fullPage.getViewList();
        if(viewList.size() > 0) {
        	// Clearing the current match makes a new search test startObject itself, instead of
        	// stepping past it as a repeat search does.
        	if (isNewSearch) {
        		fullPage.setCurrentMatchedObjectGuid(null);
        	}
        	boolean searchHasChanged = fullPage.searchHasChanged(searchTerm, isRegExp, matchCase);
        	FindCacheResult findCacheResult = new FindCacheResult();
        	if (!searchHasChanged) {
        		findCacheResult = findInCache(viewList, fullPage, startObject, backwards);
        	} else {
        		fullPage.updateSearch(searchTerm, isRegExp, matchCase);
        	}
			if (null == findCacheResult.findResults) {
				if (null != findCacheResult.firstUnknown) {
					startObject = findCacheResult.firstUnknown;
				}
				// Not in the local cache, so find on server
				getManager().find(getGuid(), viewId, searchTerm, startObject, endObject, isRegExp, matchCase, fullPage, backwards);
				findCacheResult = findInCache(viewList, fullPage, startObject, backwards);
        	}
			if (null != findCacheResult.findResults) {
				if (findCacheResult.findResults.getMatched()) {
					fullPage.setCurrentMatchedObjectGuid(findCacheResult.findResults.getGuid());
				}
        		return findCacheResult.findResults;
        	}
        	// Passed end of the list
        	if (backwards) {
        		Guid returnGuid = null;
            	if (null == fullPage.getLastComparedObjectGuid() ||
            		!fullPage.getLastComparedObjectGuid().getObjectId().equals(viewList.get(0).getGuid().getObjectId())) {
        		} else {
	                returnGuid = viewList.get(viewList.size()-1).getGuid();
        		}
                return new FindResultImpl(false, true, returnGuid);
        	} else {
        		Guid returnGuid = null;
    			if (null != fullPage.getLastComparedObjectGuid() &&
    				fullPage.getLastComparedObjectGuid().getObjectId().equals(viewList.get(viewList.size()-1).getGuid().getObjectId())) {
                	returnGuid = viewList.get(0).getGuid();
    			}
	        	return new FindResultImpl(false, true, returnGuid);
        	}
        }
        // Empty view: returns not matched and not wrapped.
        return new FindResultImpl(false, false, null);
	}

	/**
	 * findResults is set when the cache settles the answer. firstUnknown is set when the scan met
	 * an element with unknown match state.
	 */
	private static class FindCacheResult {
		private FindResultImpl findResults;
		private Guid firstUnknown;
	}
	/**
	 * Scans from startObject over elements whose match state is known. Objects are compared by
	 * object id, so any version matches. If startObject is the current match, the scan begins one
	 * element past it in the search direction, wrapping at the ends.
	 */
	private FindCacheResult findInCache(List<ViewContentElement> viewList, ViewContent fullPage, Guid startObject, boolean backwards) {
		FindCacheResult result = new FindCacheResult();
        // find the guid and get the name and search
		int i;
		for (i = 0; i < viewList.size(); i++) {
            if(viewList.get(i).getGuid().getObjectId().equals(startObject.getObjectId()))
            	break;
		}
		if (i == viewList.size()) {
			// No start position, so return no match
			result.findResults = new FindResultImpl(false, false, null);
		} else if (startObject.equals(fullPage.getCurrentMatchedObjectGuid())) {
			if (!backwards) {
				if (viewList.size()-1 == i) {
					// Passed end of the list
					result.findResults = new FindResultImpl(false, true, viewList.get(0).getGuid());
				} else {
					i++;				
				}
			} else {
				if (i == 0) {
					// Passed beginning of the list
					result.findResults = new FindResultImpl(false, true, viewList.get(viewList.size()-1).getGuid());
				} else {
					i--;
				}
			}
		}
		if (null == result.findResults) {
			if (viewList.size() > i) {
				if (!backwards) {
					for (;i < viewList.size() && viewList.get(i).getIsMatch() != ViewContentElement.Match.unknown; i++) {
						if (viewList.get(i).getIsMatch() == ViewContentElement.Match.match) {
							Guid returnGuid = viewList.get(i).getGuid();
							boolean matched = true;
							result.findResults = new FindResultImpl(matched, i == viewList.size(), returnGuid);
							break;
						}
					}
				} else {
					for (;i >= 0 && viewList.get(i).getIsMatch() != ViewContentElement.Match.unknown; i--) {
						if (viewList.get(i).getIsMatch() == ViewContentElement.Match.match) {
							Guid returnGuid = viewList.get(i).getGuid();
							boolean matched = true;
							result.findResults = new FindResultImpl(matched, i == -1, returnGuid);
							break;
						}
					}
				}
				// The scan ran off an end with every state known, so it reports a wrap to the
				// opposite end.
				if (i == -1) {
					// Passed beginning of the list
					result.findResults = new FindResultImpl(false, true, viewList.get(viewList.size()-1).getGuid());
				} else if (i == viewList.size()) {
					// Passed end of the list
					result.findResults = new FindResultImpl(false, true, viewList.get(0).getGuid());
				} else if (viewList.get(i).getIsMatch() == ViewContentElement.Match.unknown) {
					result.firstUnknown = viewList.get(i).getGuid();
				}
			}
		}
		return result;
    }

    /**
     * Content per view is cached in viewContentList until recalculateView removes it. The first
     * request fetches it from the manager.
     */
    private ViewContent getViewContent(final Guid view) {
        // Results from server will be added as a new element
        ViewContent fullPage = viewContentList.get(view);
        if (null == fullPage) {
        	fullPage = applyView(view);
            viewContentList.put(view, fullPage);
        }
    	return fullPage;
    }
    
    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#getViewStart(Guid)
     */
    public Guid getViewStart(final Guid view) {
        ViewContent fullPage = getViewContent(view);
        if (null == fullPage || 0 == fullPage.getViewList().size())
            return null;

        List<ViewContentElement> viewList = fullPage.getViewList();
        return viewList.get(0).getGuid();
    }

    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#getViewEnd(Guid)
     */
    public Guid getViewEnd(final Guid view) {
        ViewContent fullPage = getViewContent(view);
        if (null == fullPage || 0 == fullPage.getViewList().size())
            return null;

        List<ViewContentElement> viewList = fullPage.getViewList();
        return viewList.get(viewList.size() - 1).getGuid();
    }

    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#getRowCount(Guid)
     */
    public int getRowCount(final Guid view) {
        ViewContent fullPage = getViewContent(view);
        if (null==fullPage) return 0;
        return fullPage.getRowCount();
    }

    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#getTableCount(Guid)
     */
    public int getTableCount(final Guid view) {
        ViewContent fullPage = getViewContent(view);
        if (null==fullPage) return 0;
        return fullPage.getTableCount();
    }

    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#getCellCount(Guid)
     */
    public int getCellCount(final Guid view) {
        ViewContent fullPage = getViewContent(view);
        if (null==fullPage) return 0;
        return fullPage.getCellCount();
    }

    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#getRequirementCount(Guid)
     */
    public int getRequirementCount(final Guid view) {
        ViewContent fullPage = getViewContent(view);
        if (null==fullPage) return 0;
        return fullPage.getRequirementCount();
    }

    /**
     * Applies the given deltas to the cached content of the view and
     * recalculates the affected paragraph numbers.
     * 
     * @return one fragment per delta.
     */
    public List<ViewFragment> applyViewDeltas(Guid viewGuid, List<ViewDelta> viewDeltas) {
    	ViewContent viewContent = getViewContent(viewGuid);
    	ViewDefinition viewDefinition = getView(viewGuid);
    	List<ViewFragment> viewFragments = new ArrayList<ViewFragment>();
    	int firstAffected = Integer.MAX_VALUE;
    	int lastAffected = 0;
    	for (ViewDelta viewDelta : viewDeltas) {
    		// If there are no elements, there is no work to be done
    		if (viewDelta.getElements().size() == 0) {
    			viewFragments.add(new ViewFragment(false, false, new ArrayList<ViewContentElement>()));
    			continue;
    		}
    		switch (viewDelta.getDeltaAction()) {
    		case INSERT:
    			ViewContent.ViewElementModifyResults insertResult = viewContent.insertElements(viewDelta.getElements());
    			if (insertResult.firstAffectedElementIndex < firstAffected) {
    				firstAffected = insertResult.firstAffectedElementIndex;
    			}
    			if (insertResult.lastAffectedElementIndex > lastAffected) {
    				lastAffected = insertResult.lastAffectedElementIndex;
    			}
    			viewFragments.add(insertResult.viewFragment);
    			break;
    		// When deleted items are shown, the elements stay in the view. The fragment spans one
    		// row before the first element and the removed elements plus two, which covers
    		// neighbours on both sides.
    		case VETOABLE_REMOVE:
    			// If deleted elements are to be displayed, keep them in the view and
    			// return a "surround" fragment instead.
    			if (viewDefinition != null && viewDefinition.showDeleted()) {
	    			ViewFragment viewFragment = getViewFragment(viewGuid, viewDelta.getElements().get(0).getGuid(), 1, viewDelta.getElements().size() + 2);
	    			viewFragments.add(viewFragment);
	    			break;
    			}
    			// Otherwise fall through to the REMOVE case.
    		case REMOVE:
    			ViewContent.ViewElementModifyResults removeResults = viewContent.removeElements(viewDelta.getElements());
    			if (removeResults.firstAffectedElementIndex < firstAffected) {
    				firstAffected = removeResults.firstAffectedElementIndex;
    			}
    			if (removeResults.lastAffectedElementIndex > lastAffected) {
    				lastAffected = removeResults.lastAffectedElementIndex;
    			}
    			viewFragments.add(removeResults.viewFragment);
    			break;
    		}
    	}
    	// With the data modified, we need to set the paragraph numbers.
		if (firstAffected != Integer.MAX_VALUE) {
			// The second null test can never be true here, so this branch runs only when a
			// definition exists and showFiltered is set.
			if (null != viewDefinition && (null == viewDefinition || viewDefinition.showFiltered())) {
				// If there is a filter, use the filtered paragraph numbering
				viewContent.calculateAndSetFilteredParagraphNumbers(firstAffected, lastAffected);
			} else {
				// We can just do the modified ones, as the delta will be modified. 
				viewContent.calculateAndSetStandardParagraphNumbers(firstAffected, lastAffected);
			}
		}
    	return viewFragments;
    }

    /**
     * Updates the relevant heading of the element in the view and
     * recalculates the affected paragraph numbers.
     */
    public void updateRelevantHeading(Guid viewGuid, ViewContentElement viewContentElement) {
    	ViewDefinition viewDefinition = getView(viewGuid);
    	ViewContent viewContent = getViewContent(viewGuid);
    	// The level offset is reset before the heading change so level is recalculated from zero.
    	viewContentElement.setLevelOffset(0);
    	ViewContent.ViewElementModifyResults viewModify = viewContent.updateRelevantHeading(viewContentElement);
		// Filtered views mark the element with its heading transition before the filtered
		// numbering runs.
		if (null != viewDefinition && (null == viewDefinition || viewDefinition.showFiltered())) {
			boolean headingRemoved = !viewContentElement.isHeading();
			ViewContentElementImpl.Marker.Transition transition = headingRemoved
					? ViewContentElementImpl.Marker.Transition.HEADING_TO_TEXT
					: ViewContentElementImpl.Marker.Transition.TEXT_TO_HEADING;
			((ViewContentElementImpl)viewContentElement).setMarker(new ViewContentElementImpl.Marker(transition));
			// We must set the paragraph numbers for the changed items in the view
			viewContent.calculateAndSetFilteredParagraphNumbers(viewModify.firstAffectedElementIndex, viewModify.lastAffectedElementIndex);
		} else {
			viewContent.calculateAndSetStandardParagraphNumbers(viewModify.firstAffectedElementIndex, viewModify.lastAffectedElementIndex);
		}
    }

    /**
     * Gets view content for the specified view.
     * 
     * @param view
     *            for which to get view's content.
     * @return view's content.
     */
    private ViewContent applyView(final Guid view) {
		ViewContent page = getManager().getViewContent(getGuid(), view);
        return page;
    }

    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#getViewGuids()
     */
    public List<ViewDefinition> getViewGuids() {
        return documentViews;
    }

    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#setPartial(boolean)
     */
    public void setPartial(final boolean partial) {
        this.partial = partial;
    }

    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#isPartial()
     */
    public boolean isPartial() {
        return partial;
    }


    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#addViews(List)
     */
    public void addViews(final List<ViewDefinition> views) {
        Set<Guid> inUse = viewContentList.keySet();
        ListIterator<ViewDefinition> iterator = views.listIterator();
        while (iterator.hasNext()) {
        	ViewDefinition viewDefinition = iterator.next();
        	if (inUse.contains(viewDefinition.getGuid())) {
        		ViewDefinition preservedView = getViewFromDocumentViews(viewDefinition.getGuid());
        		iterator.set(preservedView);
        	}
        }
        documentViews = views;
    }

    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#setDefaultView(Guid)
     */
    public void setDefaultView(Guid viewGuid) {
        defaultView = viewGuid;
    }

    /**
     * See super class information.
     * 
     * @see com.torlavex.festival.datamodel.api.Document#getDefaultView()
     */
    public Guid getDefaultView() {
        return defaultView;
    }
    
	/**
	 * Invalidates the caches for all objects in the document
	 * 
	 * @param ersSequence the current sequence for the document being 
	 *                     compared by the objects to determine if they 
	 *                     are stale.
	 */	
    public void invalidateAllInDoc(long ersSequence) {
		LogSystem.debug(this.getClass(), "invalidateAllInDoc", new Object[] {ersSequence});

		// Link objects are skipped. Every other cached object in this document is compared against
		// ersSequence and invalidated by it.
		List<HierarchyObject> objectsInDoc = getManager().findIfCachedByDoc(getGuid());
		if (objectsInDoc != null && objectsInDoc.size() > 0) {
			Iterator<HierarchyObject> iterator = objectsInDoc.iterator();
			while (iterator.hasNext()) {
				HierarchyObject ho = iterator.next();
				// Link objects are not invalidated
				if (ho instanceof LinkObjectImp) 
					continue;
				RemoteObject ro = InterfaceBroker.getRemoteObject(ho);
				ro.invalidate(ersSequence);
			}
		}
    }

	@Override
	public boolean isBaselined() {
		return getKind().getBaseType() == Kind.KindType.BASELINE;
	}
	
	public boolean mayCreateDiscussions() {
    	return this.mayCreateDiscussions;
	}
	
	public void setMayCreateDiscussions(final boolean mayCreateDiscussions) {
		this.mayCreateDiscussions = mayCreateDiscussions;
	}

	public void setBaselineGuids(Set<Guid> baselineGuids) {
		this.baselineGuids = baselineGuids;
	}

	public Set<Guid> getBaselineGuids() {
		return baselineGuids;
	}

    public void setBaselineIndex(BaselineIndexType baselineIndex) {
        this.baselineIndex = baselineIndex;
    }

    public BaselineIndexType getBaselineIndex() {
        return baselineIndex;
    }
    
    /**
     * Refreshes first so baselineGuids is current. An empty set returns an immutable empty list
     * without calling the manager.
     */
    public List<HierarchyObject> getBaselines() {
    	refreshIfNecessary();
    	if (baselineGuids.size() == 0) {
    		return Collections.emptyList();
    	}
    	List<HierarchyObject> baselines = getManager().get(baselineGuids);
    	return baselines;
    }
}
