package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.festival.datamodel.api.Column;
import com.torlavex.festival.datamodel.api.Document;
import com.torlavex.festival.datamodel.api.ViewDefinition;
import com.torlavex.festival.datamodel.impl.operations.AbstractTreeOperation;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.impl.vo.view.ColumnImpl;
import com.torlavex.festival.rmservices.impl.vo.view.ViewDefinitionImpl;
import com.torlavex.festival.rmservices.impl.vo.view.ViewFragmentImpl;
import com.torlavex.festival.rmservices.vo.view.DocumentViewDefinition;
import com.torlavex.festival.rmservices.vo.view.ViewFragment;

import java.util.ArrayList;
import java.util.List;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * An immutable value object that is returned by RM Service operations that can potentially modify tree structure.
 */
@ThreadSafe
@Immutable
public class ModifyOperationResult {

	private final boolean success;
	private final AbstractTreeOperation abstractTreeOperation;

	/**
	 * Constructor
	 */
	public ModifyOperationResult(boolean success,
			AbstractTreeOperation abstractTreeOperation) {
		this.success = success;
		this.abstractTreeOperation = abstractTreeOperation;
	}

	/**
	 * Returns true if the operation has been successful or false otherwise.
	 * 
	 * @return true when the operation has been successful, false otherwise
	 */
	public boolean isSuccess() {
		return success;
	}


	/**
	 * Returns guid of the principal object acted upon by this operation
	 */
	public Guid getPrimaryObjectGuid() {
		// This throws if no operation was supplied.
		return abstractTreeOperation.getPrimaryObject().getGuid();
	}

	protected AbstractTreeOperation getAbstractTreeOperation() {
		return abstractTreeOperation;
	}

	/**
	 * Returns the view fragment from which the principal object(s) of this operation were removed.
	 */
	public ViewFragment getSourceFragment() {
		Document.ViewFragment viewFragment = getAbstractTreeOperation().getSourceViewFragment();
		ViewFragment viewFragmentVO = makeViewFragment(viewFragment, true);
		return viewFragmentVO;
	}

	/**
	 * Returns the view fragment into which the principal object(s) of this operation were added.
	 */
	public ViewFragment getTargetFragment() {
		Document.ViewFragment viewFragment = getAbstractTreeOperation().getTargetViewFragment();
		ViewFragment viewFragmentVO = makeViewFragment(viewFragment,false);
		return viewFragmentVO;
	}

	/**
	 * create a view fragment for the given internal ViewFragment
	 * @param viewFragment the internal ViewFragment
	 * @param isSource	   set true if making fragment is for the source of an operation, otherwise target
	 */
	private ViewFragment makeViewFragment(Document.ViewFragment viewFragment, boolean isSource) {

		// The primary object's container is assumed to be a Document; anything else throws
		// ClassCastException.
		Document moduleNode = (Document) abstractTreeOperation.getPrimaryObject().getContainer();
		
		// Only target fragments are trimmed; source fragments pass through unchanged.
		if (!isSource) {
			// trim off the added first object if any
			int startPoint = 1;
			
			// When the fragment includes the first object in the view, nothing is dropped.
			// Otherwise the leading element is skipped. For example, with 5 elements and no first
			// object, elements 1 to 4 are kept. An empty list with the flag false throws
			// IndexOutOfBoundsException.
			if ( viewFragment.includesFirstObjectInView ) {		// was there a first object added?
				startPoint = 0;
			}
			
			// subList shares its backing list, so the new fragment is a view onto the original
			// elements, not a copy.
			viewFragment =  
				new Document.ViewFragment(viewFragment.includesFirstObjectInView, viewFragment.includesLastObjectInView, 
						viewFragment.viewContentElements.subList(startPoint, viewFragment.viewContentElements.size()));
		}
		
		List<ViewDefinition> viewDefinitions = moduleNode.getViewGuids();
		DocumentViewDefinition documentViewDefinition = null;
		// There is no break after a match, so the last matching view definition wins. If none
		// matches, the view definition stays null.
		for ( ViewDefinition viewDefinition : viewDefinitions ) {
			if (viewDefinition.getGuid().equals(abstractTreeOperation.getViewGuid())) {
				documentViewDefinition = constructViewDefinitionValueObject(viewDefinition);
			}
		}

		Guid viewGuid = getAbstractTreeOperation().getViewGuid();
		// Counts are taken for the operation's view guid, whether or not a matching definition was
		// found.
		int tableRows = moduleNode.getRowCount(viewGuid);
		int tableCells = moduleNode.getCellCount(viewGuid);
		int tableCount = moduleNode.getTableCount(viewGuid);
		int requirementCount = moduleNode.getRequirementCount(viewGuid);

		// The argument order is table count, rows, cells, then requirements; the sixth argument is
		// passed as null.
		ViewFragment viewFragmentResult = new ViewFragmentImpl( tableCount, tableRows,
				tableCells, requirementCount, moduleNode.getGuid(), null, documentViewDefinition,viewFragment);

		return viewFragmentResult;
	}

    private DocumentViewDefinition constructViewDefinitionValueObject(ViewDefinition viewDef){
    	List<Column> dataColumns = viewDef.getColumns();

    	// The argument order must match the ViewDefinitionImpl constructor exactly, because
    	// several neighbouring arguments are booleans and a swap would still compile.
    	ViewDefinitionImpl viewDefinitionVO = new ViewDefinitionImpl(
    			viewDef.getViewName(),
    			viewDef.getGuid(),
    			viewDef.getVisibility(),
    			viewDef.showSorted(),
    			viewDef.showFiltered(),
    			viewDef.showGraphicsLinks(),
    			viewDef.showSorted_Setting(),
    			viewDef.showDocExplorerLinks(),
    			viewDef.showFiltered_Setting(),
    			viewDef.showDocExplorer_Settting(),
    			viewDef.isDefault(),
    			viewDef.isShowPictures(),
    			viewDef.isShowChangeBars(),
    			viewDef.showDeleted(),
    			viewDef.getShowLevel(),
    			viewDef.isShowOutlining(),
    			viewDef.isShowGraphicsMode(),
    			viewDef.getCompressedNodes());

    	// The list is presized to the column count, and columns are copied in their original
    	// order.
    	List<DocumentViewDefinition.Column> columnVOList =  new ArrayList<DocumentViewDefinition.Column>(dataColumns.size());
    	for(Column col : dataColumns){
    		DocumentViewDefinition.Column columnVO =
    				new ColumnImpl(col.getTitle(),
    						col.getGuid(),
    						col.getWidth(),
    						col.getAlignment(),
    						col.isIdentifier(),
    						col.getAttrName(),
    						col.isMainColumn(),
    						 col.isLink(),
    						 col.isObjectLevel(),
    						 col.isObjectNumber());
    		columnVOList.add(columnVO);
    	}

        viewDefinitionVO.setColumns(columnVOList);

        return viewDefinitionVO;
    }
}
