/*
 * Turns the data model's view of a requirements document into the value objects that clients use
 * to display it. Most public methods follow the same path. They cast the applied view id to its
 * implementation, load the document through the finder, ask the document for pages, headings,
 * fragments or elements, and copy the results into value objects. For page content, column types
 * are computed first and then shared by every view part. Cells in a table are grouped into rows
 * and tables, discussion indicators are fetched in one batch, and in baselined documents attribute
 * and object guids are mapped between their live and baseline forms. The class keeps no state
 * beyond the collaborators it is given at construction.
 */
package com.torlavex.festival.rmservices.impl;

import com.torlavex.festival.datalayer.DataModelFinder;
import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.Column;
import com.torlavex.festival.datamodel.api.DataModelUtilities;
import com.torlavex.festival.datamodel.api.Document;
import com.torlavex.festival.datamodel.api.ExternalLink;
import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.datamodel.api.Link;
import com.torlavex.festival.datamodel.api.UserPermissions;
import com.torlavex.festival.datamodel.api.ViewContentElement;
import com.torlavex.festival.datamodel.api.ViewDefinition;
import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.datamodel.impl.data.PageContent;
import com.torlavex.festival.datamodel.impl.data.UserPermissionsImpl;
import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.drml.value.impl.DrmlValueImpl;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.identity.GuidHelper;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.util.UrnUtils;
import com.torlavex.festival.rmservices.RmAddressing;
import com.torlavex.festival.rmservices.RmDiscussions;
import com.torlavex.festival.rmservices.RmServicesGlobalisationKey;
import com.torlavex.festival.rmservices.RmView;
import com.torlavex.festival.rmservices.impl.util.RmServicesCommons;
import com.torlavex.festival.rmservices.impl.vo.core.AttributeValueImpl;
import com.torlavex.festival.rmservices.impl.vo.core.ExternalLinkContentImpl;
import com.torlavex.festival.rmservices.impl.vo.core.InternalLinkContentImpl;
import com.torlavex.festival.rmservices.impl.vo.core.ValueTypeImpl;
import com.torlavex.festival.rmservices.impl.vo.view.AppliedViewIdImpl;
import com.torlavex.festival.rmservices.impl.vo.view.CellContentImpl;
import com.torlavex.festival.rmservices.impl.vo.view.ColumnImpl;
import com.torlavex.festival.rmservices.impl.vo.view.ColumnTypeImpl;
import com.torlavex.festival.rmservices.impl.vo.view.FindResultImpl;
import com.torlavex.festival.rmservices.impl.vo.view.HeadingDefinitionImpl;
import com.torlavex.festival.rmservices.impl.vo.view.TableCellContentImpl;
import com.torlavex.festival.rmservices.impl.vo.view.TableImpl;
import com.torlavex.festival.rmservices.impl.vo.view.TableRowImpl;
import com.torlavex.festival.rmservices.impl.vo.view.ViewDefinitionImpl;
import com.torlavex.festival.rmservices.impl.vo.view.ViewDefinitionResultsImpl;
import com.torlavex.festival.rmservices.impl.vo.view.ViewElementImpl;
import com.torlavex.festival.rmservices.impl.vo.view.ViewFragmentImpl;
import com.torlavex.festival.rmservices.impl.vo.view.ViewPartImpl;
import com.torlavex.festival.rmservices.impl.vo.view.ViewResultsImpl;
import com.torlavex.festival.rmservices.vo.core.AttributeValue;
import com.torlavex.festival.rmservices.vo.core.AttributeValuePermissions;
import com.torlavex.festival.rmservices.vo.core.ExternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.InternalLinkContent;
import com.torlavex.festival.rmservices.vo.core.LinkContent;
import com.torlavex.festival.rmservices.vo.core.LinkOperationPermissions;
import com.torlavex.festival.rmservices.vo.core.ObjectOperationPermissions;
import com.torlavex.festival.rmservices.vo.core.ValueType;
import com.torlavex.festival.rmservices.vo.view.AppliedViewId;
import com.torlavex.festival.rmservices.vo.view.CellContent;
import com.torlavex.festival.rmservices.vo.view.ColumnType;
import com.torlavex.festival.rmservices.vo.view.DocumentViewDefinition;
import com.torlavex.festival.rmservices.vo.view.FindResult;
import com.torlavex.festival.rmservices.vo.view.HeadingDefinition;
import com.torlavex.festival.rmservices.vo.view.Table;
import com.torlavex.festival.rmservices.vo.view.TableRow;
import com.torlavex.festival.rmservices.vo.view.ViewDefinitionResults;
import com.torlavex.festival.rmservices.vo.view.ViewElement;
import com.torlavex.festival.rmservices.vo.view.ViewFragment;
import com.torlavex.festival.rmservices.vo.view.ViewPart;
import com.torlavex.festival.rmservices.vo.view.ViewResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

import org.springframework.context.MessageSource;

/**
 * Performs the common view related actions: builds view definitions, headings,
 * fragments and the view content (view parts and table rows with their cells,
 * links and discussion indicators) from the data model.
 */
@Immutable
@ThreadSafe
public class RmViewImpl extends BaseRmService implements RmView {

    /**
     * Resolves guids to documents and objects, and supplies the per-repository guids of the
     * last-modified attribute definitions as well as the utilities that turn guids into URNs.
     */
    private final DataModelFinder dataModelFinder;
    private final RmDiscussions rmdiscussions; 
    private final RmAddressing rmaddressing;
    private final RmServicesCommons rmServicesCommons;

    /**
     * All collaborators are injected once and held in final fields; the message source goes to the
     * base service and supplies the "links loading" text used in internal link content.
     */
    public RmViewImpl(MessageSource messageSource, DataModelFinder dataModelFinder, RmServicesCommons rmServicesCommons, RmDiscussions rmdiscussions, RmAddressing rmaddressing) {
        super(messageSource);
        this.dataModelFinder = dataModelFinder;
        this.rmServicesCommons = rmServicesCommons;
        this.rmdiscussions = rmdiscussions;
		this.rmaddressing = rmaddressing;
    }

    /**
     * Casts the id to AppliedViewIdImpl, so any other AppliedViewId implementation fails with a
     * ClassCastException; the document itself recomputes the view held in the id.
     */
    @Override
    public void recalculateView(AppliedViewId appliedViewId) {
    	
    	AppliedViewIdImpl appliedViewIdImpl =(AppliedViewIdImpl)appliedViewId; 
        Document document = (Document) this.dataModelFinder.findHierarchyObject(appliedViewIdImpl.getDocument());
	    
	    document.recalculateView(appliedViewIdImpl.getView());    
    }
    
    /**
     * A guid that is not a module yields a results object holding an empty list rather than null.
     * For a module, each view definition from the document is converted in its stored order.
     */
    @SuppressWarnings("unchecked")
	@Override
    public ViewDefinitionResults<DocumentViewDefinition> getViewDefinitions(final Guid document) {
    	
    	final ViewDefinitionResultsImpl<DocumentViewDefinition> results = new ViewDefinitionResultsImpl<DocumentViewDefinition>();
    	if(!document.isModule()) {
    		results.setDefinitions(new ArrayList<DocumentViewDefinition>());
    		return results;    		
    	}
    	final Document moduleNode = (Document) this.dataModelFinder.findHierarchyObject(document);
    	final List<ViewDefinition> viewDefs = moduleNode.getViewGuids();
        final List<DocumentViewDefinition> viewDefsList = new ArrayList<DocumentViewDefinition>(viewDefs.size());
        
        for (ViewDefinition viewDef : viewDefs)
        {
        	viewDefsList.add(constructViewDefinitionValueObject(viewDef));
        }
        results.setDefinitions(viewDefsList);

        return results;
    }

	/**
	 * Rejects the call before any heading is read if the document is soft deleted. Unreadable
	 * headings stay in the list so that levels and paragraph numbers keep their positions, but
	 * their text is blanked.
	 */
	@Override
	public List<HeadingDefinition> getViewHeadings(Guid documentId, Guid viewId) {
		final Document moduleNode = (Document) this.dataModelFinder.findHierarchyObject(documentId);
		checkDeleteState(moduleNode, viewId);
		final List<ViewContentElement> vhc = moduleNode.getViewHeadings(viewId).getObjectViewInfo();
		final List<HeadingDefinition> lhd = new ArrayList<HeadingDefinition>(vhc.size());
		final Iterator<ViewContentElement> iterator = vhc.iterator();
		while(iterator.hasNext()){
			String headerText;
			final ViewContentElement vce = iterator.next();
			// Per-heading permission check: an unreadable element still contributes its level,
			// paragraph number and guid.
			if(vce.getPermissions().isReadable()){
				headerText = vce.getHeaderText();
			}else{
				headerText="";
			}
			final HeadingDefinitionImpl hdi = new HeadingDefinitionImpl(headerText, vce.getLevel(), vce.getParaNum(), vce.getGuid());
			lhd.add(hdi);
		}
		return lhd;
	}

	/**
	 * Finds the heading above a row and climbs to higher headings until one has a level no deeper
	 * than maxAcceptableLevel. Returns null when no heading exists at some step.
	 */
	public Guid getRowHeading(Guid documentId, Guid viewId, Guid rowGuid, int maxAcceptableLevel) {
		final Document moduleNode = (Document) dataModelFinder.findHierarchyObject(documentId);
		ViewContentElement vce = moduleNode.getRowHeadingViewContentElement(viewId, rowGuid);
		// Each pass replaces vce with the heading of the current heading. With maxAcceptableLevel
		// 1 and a chain of levels 3, 2, 1, the loop makes two steps and returns the level 1 guid.
		// If a lookup returns null, the loop ends and the method returns null.
		for (
				; 
				vce != null && vce.getLevel() > maxAcceptableLevel; 
				vce = moduleNode.getRowHeadingViewContentElement(viewId, vce.getGuid())) {
			// no operation
		}
		Guid headingGuid = (vce == null) ? null : vce.getGuid();
		return headingGuid;
	}

    /**
     * Rebuilds an applied view id from a "className@state" string by creating the named class and
     * handing the rest of the string to its setState.
     */
    @Override
    @SuppressWarnings("unchecked")
	public AppliedViewId getAppliedViewId(String serialisedState) {

    	if( null == serialisedState)
    	{
    		throw new DataModelException(DataModelException.Reason.INVALID_PARAMETER, new Object[] { "SerialisedState should not be null" });
    	}

    	// Serialised state by classname@state
        ViewIdRestorer appliedViewId = null;
        // indexOf finds the first '@', so any '@' characters inside the state part are kept in the
        // state. A result of -1 (no '@') or 0 (empty class name) is rejected.
        final int middleIndex = serialisedState.indexOf( "@" );        
        if ( middleIndex <= 0 )
        {
            throw new DataModelException(DataModelException.Reason.INVALID_PARAMETER, new Object[] {"Cannot find class name representation"});
        }
        final String className = serialisedState.substring( 0, middleIndex );
        // middleIndex is always below the length here, so the min never changes the value; an '@'
        // in the last position gives an empty state string.
        final int startOfRemainder = Math.min( middleIndex + 1, serialisedState.length());
        final String classState = serialisedState.substring( startOfRemainder );
        try {
            final Class theClass = Class.forName( className );
            // Only instantiate classes that can restore a view id
            if (!ViewIdRestorer.class.isAssignableFrom(theClass)) {
                // This ClassCastException is caught just below with any other failure, so a class
                // that is not a ViewIdRestorer ends up reported as ERROR_LOADING_CLASS.
                throw new ClassCastException(className);
            }
            // Class.newInstance needs an accessible no-argument constructor; its failures are
            // caught by the same catch block.
            appliedViewId = (ViewIdRestorer)theClass.newInstance();
        }
        catch (Exception e) {
            final  Object[] args = {className};
            throw new InternalException(InternalException.Reason.ERROR_LOADING_CLASS, e, args);
        }
        // The state is set only after the instance was created, and the object is returned as an
        // AppliedViewId, so the restoring class must implement both types.
        appliedViewId.setState( classState );
        return (AppliedViewId)appliedViewId;
    }

    /**
     * Returns null, not an exception, when documentId is not a module. For a module, a missing
     * view raises FAILED_VIEW_LOAD. Callers in this class cast the result to
     * DocumentViewDefinition.
     */
    @Override
    public com.torlavex.festival.rmservices.vo.view.ViewDefinition getViewDefinition(Guid documentId, Guid viewId) {
    	
    	if( !documentId.isModule())
    	{
    		return null;
    	}
    	
        final Document moduleNode = (Document) this.dataModelFinder.findHierarchyObject(documentId);
        final ViewDefinition view = moduleNode.getView(viewId);
        if (view != null)
        {
            final com.torlavex.festival.rmservices.vo.view.ViewDefinition viewDefinition = constructViewDefinitionValueObject(view);
        	return viewDefinition;
        }
        else
        {
            // Reached when the module has no view with the given guid.
            throw new InternalException(InternalException.Reason.FAILED_VIEW_LOAD);
        }
    }

    /**
     * Like getViewDefinition, this returns null for a guid that is not a module. The id is built
     * from the guid reported by the stored view definition, paired with the document guid.
     */
    @Override
    public AppliedViewId getAppliedViewId(Guid documentId, Guid viewDefinitionId) {
    	if( !documentId.isModule())
    	{
    		return null;
    	}
    	
        final Document moduleNode = (Document) this.dataModelFinder.findHierarchyObject(documentId);
        final ViewDefinition viewDefinition = moduleNode.getView(viewDefinitionId);
        return new AppliedViewIdImpl(viewDefinition.getGuid(), documentId);
    }

    /**
     * Builds one page of view content starting at a row index. The same steps appear in the
     * target-based overload: load the page, derive column types from its objects, read the
     * document-wide counts, build parts and tables, and attach the view definition and document
     * URN.
     */
    @Override
    public ViewResults getViewContent( AppliedViewId view, int startIndex, int totalCount, BaselineIndexType pruneToBaselineIndex)  
    {
        final AppliedViewIdImpl viewImpl = (AppliedViewIdImpl)view;
        final Document moduleNode = (Document) this.dataModelFinder.findHierarchyObject( viewImpl.getDocument() );
        // The page may start at a different index than requested. The start actually used is taken
        // from pageContent when building the results, not from startIndex.
        final PageContent pageContent = moduleNode.getPage( viewImpl.getView(), startIndex, totalCount);
        // Column types depend on the kind of the first object on the page, so they must be
        // computed before building parts; an empty page gives an empty list.
        final List<ColumnType> columnTypes = getColumnTypes( moduleNode, pageContent.getChildNodes(), viewImpl);
        final int rows = moduleNode.getRowCount( viewImpl.getView() );
        final int cells = moduleNode.getCellCount( viewImpl.getView() );
        final int tableCount = moduleNode.getTableCount( viewImpl.getView() );
        final int requirementCount = moduleNode.getRequirementCount( viewImpl.getView() );
        final List<ViewPart> partList = new ArrayList<ViewPart>();
        final List<Table> tableList = new ArrayList<Table>();
        final ViewDefinition viewDefinition = moduleNode.getView( viewImpl.getView() );

        // Passes 0 as the start index, so part and row indices inside the results count from the
        // page start; the absolute start travels separately in the results.
        makeViewFromHierarchyObjects(moduleNode, viewDefinition, columnTypes, pageContent, 0, partList, tableList, pruneToBaselineIndex);

        final Guid documentGuid = moduleNode.getGuid();
        final DataModelUtilities utilities = this.dataModelFinder.getDataModelUtilities( documentGuid );
        // getViewDefinition returns null for a non-module guid, so the cast still succeeds and the
        // results then carry a null definition.
        final DocumentViewDefinition documentViewDefinition = (DocumentViewDefinition) getViewDefinition(viewImpl.getDocument(), viewImpl.getView());
        ViewResults viewResults = new ViewResultsImpl(partList, tableList, tableCount, rows, cells, requirementCount, pageContent.getStartIndex(), columnTypes, documentGuid, utilities.getUrn(documentGuid), documentViewDefinition);
        return viewResults;
    }

    /**
     * Builds a page positioned around a target object, with beforeCount objects requested before
     * it. Besides the page start, the results carry the index of the target within the page.
     */
    @Override
    public ViewResults getViewContent(AppliedViewId view, Guid target, int beforeCount, int totalCount, BaselineIndexType pruneToBaselineIndex) {
        ViewResults viewResults = null;
        
        final AppliedViewIdImpl viewImpl = (AppliedViewIdImpl)view;
        final Document moduleNode = (Document) this.dataModelFinder.findHierarchyObject( viewImpl.getDocument() );
        // The document chooses the page window. For example, with beforeCount 5 and a target near
        // the start of the view, fewer than five objects can come before it, and pageContent
        // reports the target index actually reached.
        final PageContent pageContent = moduleNode.getPage( viewImpl.getView(), target, beforeCount, totalCount);
        final List<ColumnType> columnTypes = getColumnTypes( moduleNode, pageContent.getChildNodes(), viewImpl);
        final int rows = moduleNode.getRowCount( viewImpl.getView() );
        final int cells = moduleNode.getCellCount( viewImpl.getView() );
        final int tableCount = moduleNode.getTableCount( viewImpl.getView() );
        final int requirementCount = moduleNode.getRequirementCount( viewImpl.getView() );
        final List<ViewPart> partList = new ArrayList<ViewPart>();
        final List<Table> tableList = new ArrayList<Table>();
        final ViewDefinition viewDefinition = moduleNode.getView( viewImpl.getView() );

        makeViewFromHierarchyObjects(moduleNode, viewDefinition, columnTypes, pageContent, 0, partList, tableList, pruneToBaselineIndex);

        final Guid documentGuid = moduleNode.getGuid();
        final DataModelUtilities utilities = this.dataModelFinder.getDataModelUtilities( documentGuid );
        final DocumentViewDefinition documentViewDefinition = (DocumentViewDefinition) getViewDefinition(viewImpl.getDocument(), viewImpl.getView());
        viewResults = new ViewResultsImpl(partList, tableList, tableCount, rows, cells, requirementCount, pageContent.getTargetIndex(), pageContent.getStartIndex(), columnTypes, documentGuid, utilities.getUrn(documentGuid), documentViewDefinition);
        return viewResults;
    }
    
    /**
     * Returns the document's own view fragment around the target, together with the view-wide
     * table, row, cell and requirement counts, the document URN and the view definition. Unlike
     * getViewContent, no view parts or cells are built here.
     */
    @Override
    public ViewFragment getViewFragment(AppliedViewId view, Guid targetObject, int beforeCount, int totalCount) {
    	    	
    	final AppliedViewIdImpl viewImpl = (AppliedViewIdImpl)view;
    	final Document moduleNode = (Document) this.dataModelFinder.findHierarchyObject( viewImpl.getDocument() );
    	final int tableRows = moduleNode.getRowCount(viewImpl.getView());
	    final int tableCells = moduleNode.getCellCount(viewImpl.getView());
	    final int tableCount = moduleNode.getTableCount(viewImpl.getView());
	    final int requirementCount = moduleNode.getRequirementCount(viewImpl.getView());
	    
    	final DocumentViewDefinition documentViewDefinition = (DocumentViewDefinition) getViewDefinition(viewImpl.getDocument(), viewImpl.getView());
    	final DataModelUtilities utilities = this.dataModelFinder.getDataModelUtilities( viewImpl.getDocument() );
    	Document.ViewFragment viewFragment = moduleNode.getViewFragment(viewImpl.getView(), targetObject, beforeCount, totalCount);
    	    	
	    final ViewFragment viewFragmentImpl = new ViewFragmentImpl(tableCount, tableRows, tableCells, requirementCount, viewImpl.getDocument(), utilities.getUrn(viewImpl.getDocument()), documentViewDefinition, viewFragment);
	    return viewFragmentImpl;
    }

    /**
     * Returns null when the document reports no descendants for the object. Otherwise the
     * descendants are wrapped in a new document fragment and combined with the same view-wide
     * counts as getViewFragment.
     */
    @Override
	public ViewFragment getDescendants(AppliedViewId view, Guid objectGuid) {
		
	    AppliedViewIdImpl viewImpl = (AppliedViewIdImpl)view;
		final Document moduleNode = (Document) this.dataModelFinder.findHierarchyObject( viewImpl.getDocument() );
	    final List<ViewContentElement> descendants = moduleNode.getDescendants( viewImpl.getView(), objectGuid);
	    if ( null == descendants) {
	    	return null;
	    }
	    int tableRows = moduleNode.getRowCount(viewImpl.getView());
	    int tableCells = moduleNode.getCellCount(viewImpl.getView());
	    int tableCount = moduleNode.getTableCount(viewImpl.getView());
	    int requirementCount = moduleNode.getRequirementCount(viewImpl.getView());

	    final DataModelUtilities utilities = this.dataModelFinder.getDataModelUtilities( viewImpl.getDocument() );
	    final DocumentViewDefinition documentViewDefinition = (DocumentViewDefinition) getViewDefinition(viewImpl.getDocument(), viewImpl.getView());
	    // The two flags given to Document.ViewFragment are fixed at false for every descendants
	    // result.
	    final ViewFragment viewFragmentImpl = new ViewFragmentImpl(tableCount, tableRows, tableCells, requirementCount, viewImpl.getDocument(), utilities.getUrn(viewImpl.getDocument()), documentViewDefinition, new Document.ViewFragment(false, false, descendants));
	    return viewFragmentImpl;
    }

    /**
     * The returned list matches objectGuids position by position. For example, for three guids
     * where the second is not found in the view, the list holds element, null, element.
     */
    @Override
    public List<ViewElement> getViewElements( AppliedViewId view, Guid[] objectGuids ) {
    	
        AppliedViewIdImpl viewImpl = (AppliedViewIdImpl)view;
        final Document moduleNode = (Document) this.dataModelFinder.findHierarchyObject( viewImpl.getDocument() );
        // The document's delete state is checked against the view before any elements are read.
        checkDeleteState(moduleNode, viewImpl.getView());
        // Arrays.asList gives a fixed-size list backed by the caller's array, which is passed
        // straight to the document lookup.
        final List<Guid> immutableList = Arrays.asList( objectGuids );
        final List<ViewElement> viewElements = new ArrayList<ViewElement>();
        final List<ViewContentElement> viewContentElements = moduleNode.getViewContentElement(viewImpl.getView(), immutableList );
        for (ViewContentElement viewContentElement : viewContentElements)
        {
            // Keeping null placeholders instead of skipping them preserves the one-to-one
            // alignment with the input guids.
            if ( null != viewContentElement )
            {
                final ViewElement viewElement = new ViewElementImpl(viewContentElement.getGuid(), viewContentElement.getAbsNo(), viewContentElement.getParaNum(), viewContentElement.getLevel());
                viewElements.add( viewElement );
            }
            else
            {
                viewElements.add( null );
            }
        }

        return viewElements;
    }

    /**
     * Looks up one element by its object number within the view and returns null when none
     * matches.
     */
    @Override
    public ViewElement getViewElementByObjectNumber(AppliedViewId view, String objectNumber) {
    	
        AppliedViewIdImpl viewImpl = (AppliedViewIdImpl)view;
        final Document moduleNode = (Document) this.dataModelFinder.findHierarchyObject( viewImpl.getDocument() );
        final ViewContentElement viewContentElement = moduleNode.getViewContentElementByObjectNumber(viewImpl.getView(), objectNumber);            

        if ( null == viewContentElement )
        {
            return null;
        }
        
        final ViewElement viewElement = new ViewElementImpl(viewContentElement.getGuid(), viewContentElement.getAbsNo(), viewContentElement.getParaNum(), viewContentElement.getLevel());
        return viewElement;
    }
    
    
    /**
     * Unlike getViewDefinition, no module check is made here; the guid is loaded and cast to
     * Document directly. FAILED_VIEW_LOAD is raised when the default view guid does not resolve to
     * a view.
     */
    @Override
    public com.torlavex.festival.rmservices.vo.view.ViewDefinition getDefaultViewDefinition(Guid moduleGuid)
    {
        final Document moduleNode = (Document) this.dataModelFinder.findHierarchyObject(moduleGuid);

        Guid viewId = moduleNode.getDefaultView();

        final ViewDefinition view = moduleNode.getView(viewId);
        if (view != null)
        {
            final com.torlavex.festival.rmservices.vo.view.ViewDefinition viewDefinition = constructViewDefinitionValueObject(view);
            return viewDefinition;
        }
        else
        {
            throw new InternalException(InternalException.Reason.FAILED_VIEW_LOAD);
        }
    }

    /**
     * Produces one column type per view column, in column order.
     * makeCellContentFromHierarchyObject relies on this order when it pairs the types with columns
     * by position.
     */
    private List<ColumnType> getColumnTypes( Document module, List<HierarchyObject> pageNodes, AppliedViewIdImpl viewIdImpl ) {
    
    	// Without objects there is no kind to resolve attribute definitions against, so no column
    	// types are produced at all.
    	if (pageNodes == null || pageNodes.size()==0){
    		return Collections.emptyList();
    	}
        // Only the first object's specialized kind is used; the assert below checks, when
        // assertions are enabled, that all page objects share one kind.
        HierarchyObject accessorNode = pageNodes.get(0);
        Kind kind = accessorNode.getSpecializedKind();

        assert areIdenticalKinds_ForAssert( pageNodes ): "Kinds in page not all identical";

        final ViewDefinition view = module.getView( viewIdImpl.getView());
        final List<Column> columnsIn = view.getColumns();
        final List<ColumnType> columnTypesOut = new ArrayList<ColumnType>(columnsIn.size());
        
        for( Column columnIn : columnsIn ) {

	        Guid adGuid = columnIn.getGuid();
	        // Columns without an attribute guid get a synthetic type: TEXT for the main column,
	        // OTHER for any other column.
	        if( adGuid==null ) {
	        	if( columnIn.isMainColumn() ) {			// exceptional case need to provide a column type.
	        		ValueType vt = new ValueTypeImpl( ValueType.FundamentalType.TEXT, true, false, false, new ValueTypeImpl.Constraint<Object>() {});
	        		columnTypesOut.add( new ColumnTypeImpl( true, vt, columnIn.isObjectNumber()));
	        	} else {														// another exceptional case: column without attribute
	        		ValueType vt = new ValueTypeImpl( ValueType.FundamentalType.OTHER, true, false, false, new ValueTypeImpl.Constraint<Object>() {});
	        		columnTypesOut.add( new ColumnTypeImpl( false, vt, columnIn.isObjectNumber()));
	        	}
	        } else {
				// In a baselined module the view stores live attribute guids. Unless the attribute
				// is a system attribute or the column is DXL, the guid is swapped for its baseline
				// equivalent. An unknown live guid is also swapped.
				if (module.isBaselined() &&
				    (kind.getAttributeDefinition(adGuid) == null || !kind.getAttributeDefinition(adGuid).isSystem()) &&
				    !columnIn.isDXL()) {
					adGuid = rmaddressing.getBaselineEquivalentFromLive(columnIn.getGuid(),module.getGuid());
				}
	        	// Uses the possibly mapped guid, so in a baseline the value type comes from the
	        	// baseline attribute definition.
	        	AttributeDefinition ad = kind.getAttributeDefinition( adGuid );
		        ValueType vt = RmVoBuilderUtils.makeValueType( ad, columnIn );
		        ColumnType colType = new ColumnTypeImpl( columnIn.isMainColumn(), vt, columnIn.isObjectNumber());
		        columnTypesOut.add( colType );
	        }
        }
		return columnTypesOut;
	}

    /**
     * Delegates the search to the document and copies its matched flag, wrapped flag and found
     * guid into the value object.
     */
    @Override
    public FindResult findNext(Guid documentId, Guid viewId,
			String searchTerm, Guid startObject, Guid endObject,
			boolean isRegExp, boolean matchCase, boolean isNewSearch) {
    	
    	Document moduleNode = (Document) this.dataModelFinder.findHierarchyObject(documentId);
        
    	com.torlavex.festival.datamodel.api.FindResult result = moduleNode.findNext(viewId, searchTerm, startObject, endObject, isRegExp, matchCase, isNewSearch);
    	
    	return new FindResultImpl(result.getMatched(), result.getWrapped(), result.getGuid());
    }
    
    /**
     * Mirrors findNext in the opposite direction, with the same parameters and the same result
     * mapping.
     */
    @Override
	public FindResult findPrevious(Guid documentId, Guid viewId,
			String searchTerm, Guid startObject, Guid endObject,
			boolean isRegExp, boolean matchCase, boolean isNewSearch) {
    	
    	Document moduleNode = (Document) this.dataModelFinder.findHierarchyObject(documentId);
        
    	com.torlavex.festival.datamodel.api.FindResult result = moduleNode.findPrevious(viewId, searchTerm, startObject, endObject, isRegExp, matchCase, isNewSearch);
    	
    	return new FindResultImpl(result.getMatched(), result.getWrapped(), result.getGuid());    
	}    
    
    
    /**
     * Raises OBJECT_DELETED or DOCUMENT_DELETED for soft-deleted items, depending on what the guid
     * helper says the guid is. For objects, the containing document's state is then checked
     * through rmServicesCommons as well.
     */
    private void checkDeleteState(final HierarchyObject hierarchyObject, final Guid viewGuid) {
		GuidHelper guidHelper = GuidFactory.getGuidTypeHelper(hierarchyObject.getGuid());
		// An object only reaches the inner check when the view hides it; isObjectShownInView
		// returns false only for soft-deleted objects in views that do not show deleted objects.
		if(guidHelper.isGuidAnObject(hierarchyObject.getGuid()) && !isObjectShownInView(hierarchyObject.getGuid(), viewGuid)) {
			if (hierarchyObject.isSoftDeleted()) {
				throw new DataModelException(DataModelException.Reason.OBJECT_DELETED, new Object[] { hierarchyObject.getGuid() });
			}
		} else if (guidHelper.isGuidAModule(hierarchyObject.getGuid()) && hierarchyObject.isSoftDeleted()) {
			throw new DataModelException(DataModelException.Reason.DOCUMENT_DELETED, new Object[] { hierarchyObject.getGuid() });
		}
        
		if (guidHelper.isGuidAnObject(hierarchyObject.getGuid())) {
			// also check the delete state of the containing document
			DataModelUtilities utilities = this.dataModelFinder.getDataModelUtilities( hierarchyObject.getGuid());
			Guid containerGuid = utilities.getContainingDocument(hierarchyObject.getGuid());
			HierarchyObject containerObject =  this.dataModelFinder.findHierarchyObject(containerGuid);
			this.rmServicesCommons.assertDeleteState(containerObject);
		}
	}

	/**
	 * Throws OBJECT_NOT_FOUND for an unknown guid. The view is looked up in the object's
	 * container, and the object counts as hidden only when it is soft deleted and that view does
	 * not show deleted objects.
	 */
	public boolean isObjectShownInView(Guid objectGuid, Guid viewGuid) {
		HierarchyObject node = this.dataModelFinder.findHierarchyObject(objectGuid);
		if(null==node) {
			throw new DataModelException(DataModelException.Reason.OBJECT_NOT_FOUND, new Object[] { objectGuid });
		}
		final DocumentViewDefinition viewDefinition = (DocumentViewDefinition) getViewDefinition(node.getContainer().getGuid(), viewGuid);
		final boolean softDeleted = node.isSoftDeleted();
		if(softDeleted && !viewDefinition.showDeletedObjects()) {
			return false;
		}
		return true;
	}

    /**
     * Builds the view parts and tables for the objects of a page. Normal objects
     * become view parts; table cells are collected row by row into tables.
     * 
     * @param moduleNode the document
     * @param viewDef the view definition
     * @param columnTypes the column types of the view
     * @param pageContent the objects of the page and their view information
     * @param startIndex the index of the first part
     * @param viewPartList receives the view parts
     * @param tableList receives the tables
     * @param baselineIndex the baseline index used for the discussion indicators
     */
    private void makeViewFromHierarchyObjects (
            Document moduleNode,
            ViewDefinition viewDef,
            List<ColumnType> columnTypes,
            PageContent pageContent,
            int startIndex,
    	    List<ViewPart> viewPartList,
    	    List<Table> tableList,
    	    BaselineIndexType baselineIndex) {
    
        // In a baseline this is replaced below by the live document guid, because the discussion
        // lookup is keyed by live guids.
        Guid documentGuid = moduleNode.getGuid();
		boolean baselinedDocument = moduleNode.isBaselined();

		// An empty page adds nothing to either output list.
		if (pageContent.getChildNodes() == null || pageContent.getChildNodes().size() == 0) {
			return;
		}		
		// Running indices used while traversing all of the objects in the page.
		int index = 0;
		// index counts output entries: one per view part and one per table row, not one per cell.
		// objectCount is the position in the page, shared by the object list and objectViewInfo,
		// which must be aligned.
		int objectCount = 0;
		// -1 means no row is open. These two values hold the page index of the row and the
		// position of its first cell until the row-end cell arrives.
		int rowStartIndex = -1;
		int rowStartObject = -1;
		// Example trace for the objects P, C1, C2(row end), C3, C4(row and table end), Q. P is
		// part 0. C1 and C2 form row index 1, and C3 and C4 form row index 2 in a table created at
		// index 1. Q is part 3.
		List<HierarchyObject> hierarchyObjects = pageContent.getChildNodes();
		List<ViewContentElement> objectViewInfo = pageContent.getObjectViewInfo();
		List<HierarchyObject> hNodeList = null;
		Table table = null; // This is set when the start of a table is found.

		// Get all of the object guids for looking up discussion-indicators 
		List<Guid> objectGuids = new ArrayList<Guid>();		
		for (HierarchyObject child : hierarchyObjects) {
			objectGuids.add(child.getGuid());
		}

		// Get Kind for attribute lookups (all objects in the list should be of the same kind)
		HierarchyObject typicalNode = hierarchyObjects.get(0); 
		// This specialized kind is reused for attribute lookups on every part and cell of the
		// page.
		Kind kind = typicalNode.getSpecializedKind();

		// if document is a baseline then we need to get the live guids of the objects because discussions are always attached to the live object
		List<Guid> liveGuids = objectGuids;
		if (baselinedDocument) {
			// Converts the whole list in one call, so discussion indicators can be fetched in a
			// single batch.
			liveGuids = this.rmaddressing.getLiveFromBaseline(objectGuids);
			documentGuid = this.rmaddressing.getLiveFromBaseline(documentGuid);
		}
		// Get the discussion-indicators for all of the objects using their live guids
		Map<Guid, Boolean> discussionIndicatorMap = rmdiscussions.getDiscussionsExistsIndicator(documentGuid, liveGuids, baselineIndex);	

		// Now step through the objects in the view, treating them in one of two bundles: either a view-part or the cells in a single table-row. 
		for (HierarchyObject child : hierarchyObjects) {

			// objectCount keeps this lookup aligned with child, because the counter advances for
			// cells and parts alike.
			ViewContentElement viewContent = objectViewInfo.get(objectCount);
			// Cells produce no view part of their own; they are only collected into rows.
			if (viewContent.isCell()) {

				// This item is the part of a table row. So accumulate the cells in this row
				if (-1 == rowStartIndex) {
					// The first cell of a row fixes the row's index and its starting position
					// within the page.
					rowStartIndex = index + startIndex;
					rowStartObject = objectCount;
				}
				if (viewContent.isRowEnd()) {

					// That's the end of this row so generate a table row object and use it to accumulate the cells for this row.
					hNodeList = hierarchyObjects.subList(rowStartObject, objectCount+1);
					// The subList upper bound is exclusive, so objectCount+1 includes the row-end
					// cell itself.
					List<ViewContentElement> rowViewContent = objectViewInfo.subList(rowStartObject, objectCount+1);
					// Row index and cell count are fixed here, before the cells are filled in.
					final TableRow tableRow = new TableRowImpl(rowStartIndex, hNodeList.size());
					makeCellContentFromRow(hNodeList, rowViewContent, tableRow, viewContent, kind, discussionIndicatorMap, baselinedDocument, viewDef);
					// A table is opened at its first completed row and takes that row's index.
					if (null == table) {
						// Create a table and set the table level.
						table = new TableImpl(tableRow.getIndex());
					}

					// Add this row to the table and increment running index
					table.getRows().add(tableRow);
					// A finished row advances the output index by one, however many cells it has,
					// and the row is closed again.
					index++;
					rowStartIndex = -1;
				}
				if (viewContent.isTableEnd()) {
					// If this is the end of the table add it to the list of tables for the view.
					tableList.add(table);
					// A table is added to tableList only when its table-end cell is reached on
					// this page.
					table = null;
				}
			}
			else
			{
				// This item is a normal object so we need to build a viewpart object for it.
				List<InternalLinkContent> linkContents = makeLinkContentFromHierarchyObject(child);
				// External links are read twice, once per direction. The two lists are merged for
				// the part, but each is kept on its own for the link flags.
				List<ExternalLinkContent> inExternalLinks = makeExternalLinkContent(child, ExternalLink.Direction.IN);
				List<ExternalLinkContent> outExternalLinks = makeExternalLinkContent(child, ExternalLink.Direction.OUT);
				List<ExternalLinkContent> externalLinks = new ArrayList<ExternalLinkContent>();
				externalLinks.addAll(inExternalLinks);
				externalLinks.addAll(outExternalLinks);
				
				// A part has inbound links if it has internal in-links or inbound external links;
				// outbound links are judged the same way.
				boolean hasInLinks = (!child.getInLinks().isEmpty() || !inExternalLinks.isEmpty());
				boolean hasOutLinks = (!child.getOutLinks().isEmpty() || !outExternalLinks.isEmpty());
				// These flags are true when no non-echo internal link exists in that direction,
				// including when there are none. The part ANDs them with an empty external list,
				// so echo-only means internal echo links and no external ones.
				boolean hasEchoInLinksOnly = hasEchoInLinks(linkContents);
				boolean hasEchoOutLinksOnly = hasEchoOutLinks(linkContents);

			
				// Builds one cell per view column, using the column types computed for the page.
				List<CellContent> cellContents = makeCellContentFromHierarchyObject(moduleNode, viewDef, baselinedDocument, child, columnTypes, kind, viewContent);
				Urn repositoryUrn = UrnUtils.getRepositoryUrnFromGuid(child.getGuid());
				// The last-modified attribute guids are looked up per repository, which is derived
				// from each object's guid.
				Guid lastModifiedByAttributeDefinitionGuid = this.dataModelFinder.getLastModifiedByAttributeDefinitionGuid(repositoryUrn);
				String lastModifiedBy = child.getAttribute(lastModifiedByAttributeDefinitionGuid);
				Guid lastModifiedOnAttributeDefinitionGuid = this.dataModelFinder.getLastModifiedOnAttributeDefinitionGuid(repositoryUrn);
				String lastModifiedOn = child.getAttribute(lastModifiedOnAttributeDefinitionGuid);
				final DataModelUtilities utilities = this.dataModelFinder.getDataModelUtilities( child.getGuid());
				// Operation permissions depend on both the object and the view definition.
				ObjectOperationPermissions opPermissions = OperationPermissionsManager.getObjectOperationPermissions(child, viewDef);

				// Get the object attributes (paragraph number and level) from the view hierarchy.
				String paragraphNumber = viewContent.getParaNum();
				int level = viewContent.getLevel();
				
				// startIndex + index gives the part's position in the output sequence. Because
				// both getViewContent overloads pass 0, this is the page-relative index.
				ViewPartImpl part = new ViewPartImpl(
					child.getGuid(),
					utilities.getUrn( child.getGuid()),
					paragraphNumber,
					level,
					startIndex + index,
					child.getAbsoluteNumber(),
					hasInLinks,
					hasOutLinks,
					hasEchoInLinksOnly && inExternalLinks.isEmpty(),
					hasEchoOutLinksOnly && outExternalLinks.isEmpty(),
					!child.isBaselined(),
					lastModifiedBy,
					lastModifiedOn,
					opPermissions);
				
				part.setCellContents(cellContents);
				part.setLinks(linkContents);
				part.setExternalLinks(externalLinks);
				// Soft and hard deletion both mark the part as deleted.
				boolean deleted = child.isSoftDeleted() || child.isHardDeleted();
				part.setDeleted(deleted);

				// Get the discussionIndicator from the indicator Map
				Guid childGuid = null;
				// The same live-guid mapping used to fill discussionIndicatorMap is applied here,
				// so the lookup key matches.
				if(baselinedDocument) {
					childGuid = this.rmaddressing.getLiveFromBaseline(child.getGuid());
				} else {
					childGuid = child.getGuid(); 
				}
				Boolean hasDiscussions = discussionIndicatorMap.get(childGuid);
				// Without an entry in the map, the part keeps its default discussion flag.
				if(null != hasDiscussions){
					part.setHasDiscussions(hasDiscussions);
				}
				// Data timestamp from the last modified time, falling back to the last modified date
				if(child.getUserPermissions().isReadable()){
					// The timestamp is read only when the object is readable. An empty
					// last-modified time falls back to the last-modified date before it is
					// converted to a long.
					Guid lastModifiedTimeAttributeDefinitionGuid = this.dataModelFinder.getLastModifiedTimeAttributeDefinitionGuid(repositoryUrn);
					String lastModifiedTime = child.getAttribute(lastModifiedTimeAttributeDefinitionGuid);
					if("".equals(lastModifiedTime)){
						lastModifiedTime=lastModifiedOn;
					}
					long timestampAsLong = this.rmServicesCommons.convertDateAttributeValueToLong(lastModifiedTime);
					part.setObjectDataTimestamp(timestampAsLong);
				}
				// Add the new ViewPart to the current page of view parts
				viewPartList.add(part);
				index++;
			}
			// Advances for every object, cell or not, so objectViewInfo stays aligned with the
			// page objects.
			objectCount++;
		}		
    }

	/**
	 * Returns false as soon as one inbound link is not an echo. An empty list, or one with only
	 * outbound links, returns true.
	 */
	private boolean hasEchoInLinks(List<InternalLinkContent> linkContents) {
		boolean hasEchoInLinksOnly = true;
		for(InternalLinkContent linkContent : linkContents) {
			if(!linkContent.isEcho() && linkContent.getDirection() == LinkContent.Direction.IN) {
				hasEchoInLinksOnly = false;
			}
			// After the first non-echo inbound link the result cannot change, so the loop stops
			// there.
			if(!hasEchoInLinksOnly){
				break; // one is enough
			}			
		}
		return hasEchoInLinksOnly;
	}
	
	/**
	 * Same rule as hasEchoInLinks, for the outbound direction.
	 */
	private boolean hasEchoOutLinks(List<InternalLinkContent> linkContents) {
		boolean hasEchoOutLinksOnly = true;
		for(InternalLinkContent linkContent : linkContents) {
			if(!linkContent.isEcho() && linkContent.getDirection() == LinkContent.Direction.OUT) {
				hasEchoOutLinksOnly = false;
			}
			if(!hasEchoOutLinksOnly){
				break; // one is enough
			}
		}
		return hasEchoOutLinksOnly;
	}

	/**
	 * Produces one cell per view column. The column type is taken from the same position in
	 * columnTypes, and the first matching column flag picks the branch, in this order: identifier,
	 * object number, level, main, DXL, named attribute, and otherwise an empty cell.
	 */
	private List<CellContent> makeCellContentFromHierarchyObject(Document moduleNode,
			ViewDefinition viewDefinition, boolean baselinedDocument,
			HierarchyObject childObject, List<ColumnType> columnTypes, Kind kind, ViewContentElement viewContent) {

		List<Column> viewColumns = viewDefinition.getColumns();
		List<CellContent> cellContents = new ArrayList<CellContent>(viewColumns.size());
		CellContent cellContent = null;
		Kind moduleKind = childObject.getContainer().getSpecializedKind();
		
		// Pairing by position breaks if the lists differ in length. Only the assert checks this,
		// and only when assertions are enabled; without them, colTypeIter.next() throws on a
		// shorter type list.
		assert viewColumns.size() == columnTypes.size(): "size mismatch between column types and view";
		
		// Add the attributes according to the view-column definitions
		Iterator<ColumnType> colTypeIter = columnTypes.iterator();
		for (Column col : viewColumns) {
			ColumnType columnType = colTypeIter.next();
			Guid definitionGuid = col.getGuid();
			AttributeDefinition attributeDefinition = kind.getAttributeDefinition(definitionGuid);
			// The definition is looked up with the live guid before mapping. In a baselined
			// document, a non-system, non-DXL column guid is replaced with its baseline
			// equivalent, which is the guid stored in the cell.
			if (null != definitionGuid && baselinedDocument && (attributeDefinition == null || !attributeDefinition.isSystem()) && !col.isDXL()) {
				definitionGuid = this.rmaddressing.getBaselineEquivalentFromLive(col.getGuid(),moduleNode.getGuid());
			}
			String displayName = col.getAttrName();
				
			// Identifier cells show the container's Prefix attribute followed by the object's
			// absolute number. For example, prefix "REQ" with number 42 gives "REQ42", and a null
			// prefix gives "42".
			if (col.isIdentifier()) {
				String prefix = null;
				String idString = "";
					
				// Readability combines the object's own permissions with those of the module
				// kind's Prefix attribute definition, along with the baseline and deleted state.
				UserPermissions attrDefUserPermissions = moduleKind.getUserPermissions(moduleKind.getAttributeDefinition("Prefix").getGuid());
				UserPermissions finalUserPermissions = this.rmServicesCommons.getUserPermissions(childObject.getUserPermissions(), attrDefUserPermissions, baselinedDocument, false, (childObject.isHardDeleted() || childObject.isSoftDeleted()));
				AttributeValuePermissions attrValPerms = RmVoBuilderUtils.getAttributeValuePermissions(finalUserPermissions);
				AttributeValue attrVal;
				if(finalUserPermissions.isReadable()) {
					prefix = childObject.getContainer().getAttribute("Prefix");
					if(null!=prefix) {
						idString = prefix;
					}
					// The absolute number is appended even when the prefix is null.
					idString = idString + String.valueOf(childObject.getAbsoluteNumber());
					DrmlValue drmlValue = new DrmlValueImpl(idString);
					attrVal = new AttributeValueImpl(drmlValue, displayName, definitionGuid, columnType.getType(), attrValPerms);
				} else {
					// An unreadable identifier still produces a cell, with an empty value, so the
					// cells stay aligned with the columns.
					attrVal = new AttributeValueImpl(DrmlValueImpl.EMPTY_DRML, displayName, definitionGuid, columnType.getType(), attrValPerms);
				}

				cellContent = new CellContentImpl(attrVal);
			}
			else if (col.isObjectNumber()) {
				// The object number column shows the paragraph number from the view content, not a
				// stored attribute; permissions come from the object alone.
				UserPermissions finalPermissions = this.rmServicesCommons.getUserPermissions(childObject.getUserPermissions(), baselinedDocument, false, (childObject.isHardDeleted() || childObject.isSoftDeleted()));
				AttributeValuePermissions attrValPerms = RmVoBuilderUtils.getAttributeValuePermissions(finalPermissions);

				DrmlValue drmlValue = new DrmlValueImpl(viewContent.getParaNum());
				AttributeValue attrVal = new AttributeValueImpl(drmlValue, displayName, definitionGuid, columnType.getType(), attrValPerms);
				cellContent = new CellContentImpl(attrVal);
			}
			else if (col.isObjectLevel()) {
				UserPermissions finalPermissions = this.rmServicesCommons.getUserPermissions(childObject.getUserPermissions(), baselinedDocument, false, (childObject.isHardDeleted() || childObject.isSoftDeleted()));
				AttributeValuePermissions attrValPerms = RmVoBuilderUtils.getAttributeValuePermissions(finalPermissions);

				// The level shown is the object's level within this view, converted to text.
				int level = viewContent.getLevel();
				DrmlValue drmlValue = new DrmlValueImpl(Integer.toString(level));
				AttributeValue attrVal = new AttributeValueImpl(drmlValue, displayName, definitionGuid, columnType.getType(), attrValPerms);
				cellContent = new CellContentImpl(attrVal);
			} 
			else if (col.isMainColumn()) {
				// The main column can hold several attribute values plus an optional picture, so
				// the cell is built empty and filled in.
				cellContent = new CellContentImpl();
				int index = 0;
                // Values are paired with attribute guids by index, so both lists must have the
                // same length and order; values.get(index) throws if values is shorter.
                List<Guid> attrDefs = childObject.getMainColumnAttributes();
                List<DrmlValue> values = childObject.getMainColumnValues();

                for (Guid attrDefGuid : attrDefs) {
				    AttributeDefinition mainColAttributeDefinition = kind.getAttributeDefinition(attrDefGuid);
                    AttributeValue attrVal = this.rmServicesCommons.makeMainColumnAttributeValue(childObject, mainColAttributeDefinition, values.get(index));
                    ((CellContentImpl) cellContent).addAttributeValue(attrVal);
                    index++;
                }
                // The picture, when present, is added after all text values, using the column's
                // display name and guid.
                DrmlValue pictureValue = childObject.getPicture();
                if(null != pictureValue){
					UserPermissions finalPermissions = this.rmServicesCommons.getUserPermissions(childObject.getUserPermissions(), baselinedDocument, false, (childObject.isHardDeleted() || childObject.isSoftDeleted()));
					AttributeValuePermissions attrValPerms = RmVoBuilderUtils.getAttributeValuePermissions(finalPermissions);
                    AttributeValue attrVal = new AttributeValueImpl( pictureValue, displayName, definitionGuid, columnType.getType(), attrValPerms);
                    ((CellContentImpl) cellContent).addAttributeValue(attrVal);
                }
			}
			else if (col.isDXL()) {
				// DXL columns are read-only, and they keep their live guid because the baseline
				// mapping above skips them.
				AttributeValue attrVal  = this.rmServicesCommons.makeReadOnlyAttributeValue(childObject, definitionGuid);
				cellContent = new CellContentImpl(attrVal);
			}
			else if (null != col.getAttrName()) {
				// Any other column that names an attribute reads the object's value for the
				// possibly mapped guid.
				AttributeValue attrVal = this.rmServicesCommons.makeAttributeValue(childObject, definitionGuid);
				cellContent = new CellContentImpl(attrVal);
			}
			else {
				// A column with no attribute name gets an empty, read-only cell.
				AttributeValue attrVal = new AttributeValueImpl(DrmlValueImpl.EMPTY_DRML, displayName, definitionGuid, columnType.getType(), RmVoBuilderUtils.getAttributeValuePermissions(UserPermissionsImpl.readOnlyPermissions));
				cellContent = new CellContentImpl(attrVal);
			}

			cellContents.add(cellContent);
		}
		return cellContents;
	}
	
	/**
	 * Internal links are listed with all inbound links before all outbound ones.
	 */
	private List<InternalLinkContent> makeLinkContentFromHierarchyObject(final HierarchyObject object){
		
		List<InternalLinkContent> linkContentList = new ArrayList<InternalLinkContent>();
		Collection<Link> inLinks = object.getInLinks();
		Collection<Link> outLinks = object.getOutLinks();
				
		linkContentList.addAll(createLinkContentContainer(inLinks, LinkContent.Direction.IN, object));
		linkContentList.addAll(createLinkContentContainer(outLinks, LinkContent.Direction.OUT, object));		  
		
		return linkContentList;
	}
	
	/**
	 * Link permissions are computed once per call for the object. All external links are then
	 * filtered down to the requested direction.
	 */
	private List<ExternalLinkContent> makeExternalLinkContent(final HierarchyObject object, ExternalLink.Direction direction){		
		List<ExternalLinkContent> externalLinkContentList = null;

		Collection<ExternalLink> externalLinks = object.getExternalLinks();				
		LinkOperationPermissions permissions = OperationPermissionsManager.getExternalLinkOperationPermission(object);
		
		externalLinkContentList = createExternalLinkContent(externalLinks, direction, permissions);
		
		return externalLinkContentList;
	}

	/**
	 * Each entry gets the "links loading" message as its display text, and one permission set per
	 * object and direction. For outbound links the other end is the target; for inbound links it
	 * is the source.
	 */
	private List<InternalLinkContent> createLinkContentContainer(Collection<Link> linkObjects, LinkContent.Direction linkDirection, HierarchyObject linkObject) 
	{
		List<InternalLinkContent> linkContentList = new ArrayList<InternalLinkContent>();	
		LinkOperationPermissions opPermissions = OperationPermissionsManager.getInternalLinkOperationPermission(linkObject, linkDirection);
		
		for(Link link : linkObjects){
			if(LinkContent.Direction.OUT.equals(linkDirection)){
				// The other end's module guid and absolute number are decoded from the link guid
				// itself, not read from the linked object.
				Guid documentGuid = GuidFactory.getGuidTypeHelper(link.getGuid()).getLinkTargetModuleGuid(link.getGuid());
				int absoluteNumber = GuidFactory.getGuidTypeHelper(link.getGuid()).getLinkTargetAbsoluteNumber(link.getGuid());	
				// The far end's guid is rebuilt from its object id through GuidFactory.
				Guid targetGuid = GuidFactory.makeGuid(link.getTargetGuid().getObjectId());

				InternalLinkContent linkContent = new InternalLinkContentImpl(absoluteNumber, this.getMessageSource().getMessage(RmServicesGlobalisationKey.LINKS_LOADING), documentGuid, linkDirection, link.getGuid(), targetGuid, link.isEcho(), null, opPermissions, true);
				linkContentList.add(linkContent);				
			} else {
				Guid documentGuid = GuidFactory.getGuidTypeHelper(link.getGuid()).getLinkSourceModuleGuid(link.getGuid());
				int absoluteNumber = GuidFactory.getGuidTypeHelper(link.getGuid()).getLinkSourceAbsoluteNumber(link.getGuid());	
				Guid sourceGuid = GuidFactory.makeGuid(link.getSourceGuid().getObjectId());

				InternalLinkContent linkContent = new InternalLinkContentImpl(absoluteNumber, this.getMessageSource().getMessage(RmServicesGlobalisationKey.LINKS_LOADING), documentGuid, linkDirection, link.getGuid(), sourceGuid, link.isEcho(), null, opPermissions, true);
				linkContentList.add(linkContent);
			}
		}
		return linkContentList;
	}
	
	/**
	 * Fills a table row with one cell per object, in row order. Which attribute the cells show is
	 * decided once per row by the table attribute guid on the row-end element. The row's objects
	 * and view elements must be aligned lists of the same length.
	 */
	private void makeCellContentFromRow(List<HierarchyObject> rowDataSourceObjects, List<ViewContentElement> rowViewContent, TableRow row, ViewContentElement viewContentStructure, Kind kind, Map<Guid, Boolean> discussionIndicatorMap, boolean baselinedDocument, ViewDefinition viewDef) {
	    assert rowDataSourceObjects.size() > 0: "empty table row";
		assert areIdenticalKinds_ForAssert(rowDataSourceObjects): "Kinds in table row are not all identical";

		TableCellContentImpl cellContent = null;
		// Looked up by name once for the row and then read from every cell object.
		AttributeDefinition cellWidthAttrDef = kind.getAttributeDefinition( "TableCellWidth" );
      	// Null means the cells show their objects' main column values instead of a single
      	// attribute.
      	Guid definitionGuid = viewContentStructure.getTableAttrGuid();    		

      	boolean hasInLinks = false;
      	boolean hasOutLinks = false;
      	Boolean hasDiscussions = false;

 		// cellIndex indexes both rowDataSourceObjects and rowViewContent.
 		for (int cellIndex = 0; cellIndex < rowDataSourceObjects.size(); cellIndex++) {									
			HierarchyObject childObject = rowDataSourceObjects.get(cellIndex);
			ViewContentElement cellViewContent = rowViewContent.get(cellIndex);
			List<InternalLinkContent> linkContents = makeLinkContentFromHierarchyObject(childObject);
			List<ExternalLinkContent> inExternalLinks = makeExternalLinkContent(childObject, ExternalLink.Direction.IN);
			List<ExternalLinkContent> outExternalLinks = makeExternalLinkContent(childObject, ExternalLink.Direction.OUT);
			List<ExternalLinkContent> externalLinks = new ArrayList<ExternalLinkContent>();
			externalLinks.addAll(inExternalLinks);
			externalLinks.addAll(outExternalLinks);
			
			// Cells are limited to at most the link-only permissions
			ObjectOperationPermissions opPermissions = OperationPermissionsManager.getObjectOperationPermissions(childObject, viewDef).combineToLessPermissivePermissions(OperationPermissionsManager.LINK_ONLY_PERMISSIONS);

			// Same link rules as for view parts: internal or external links in a direction set the
			// flag.
			hasInLinks = (!childObject.getInLinks().isEmpty() || !inExternalLinks.isEmpty());		
			hasOutLinks = (!childObject.getOutLinks().isEmpty() || !outExternalLinks.isEmpty());

			// An object that is not baselined counts as modified since the baseline.
			boolean isModifiedSinceBaseline = ( ! childObject.isBaselined());
			boolean deleted = ( childObject.isSoftDeleted() || childObject.isHardDeleted());

			// Get the cell attributes from the view hierarchy
			String paragraphNumber = cellViewContent.getParaNum();
			boolean hasEchoInLinksOnly = hasEchoInLinks(linkContents);
			boolean hasEchoOutLinksOnly = hasEchoOutLinks(linkContents);
			
			Guid childGuid = childObject.getGuid();
			Urn repositoryUrn = UrnUtils.getRepositoryUrnFromGuid(childGuid);
			Guid lastModifiedByAttributeDefinitionGuid = this.dataModelFinder.getLastModifiedByAttributeDefinitionGuid(repositoryUrn);
			String lastModifiedBy = childObject.getAttribute(lastModifiedByAttributeDefinitionGuid);
			Guid lastModifiedOnAttributeDefinitionGuid = this.dataModelFinder.getLastModifiedOnAttributeDefinitionGuid(repositoryUrn);
			String lastModifiedOn = childObject.getAttribute(lastModifiedOnAttributeDefinitionGuid);

	      	// The main-column constructor takes the echo-only flags. The attribute branch below
	      	// takes none and is the only branch that sets a data timestamp.
	      	if (null == definitionGuid) {
	      		// No table attribute: the cell shows the main column values
	      		cellContent = new TableCellContentImpl(lastModifiedBy, lastModifiedOn, hasInLinks, hasOutLinks, deleted, hasEchoInLinksOnly && inExternalLinks.isEmpty(), hasEchoOutLinksOnly && outExternalLinks.isEmpty(), isModifiedSinceBaseline, opPermissions, paragraphNumber);

      			// Values and attribute guids are paired by index, as in the main column of a view
      			// part.
      			int index = 0;
                List<DrmlValue> values = childObject.getMainColumnValues();
                List<Guid> attrDefs = childObject.getMainColumnAttributes();
                for(Guid attrDefGuid : attrDefs) {
				    AttributeDefinition mainColAttributeDefinition = kind.getAttributeDefinition(attrDefGuid);
                    AttributeValue attrVal = this.rmServicesCommons.makeTableCellAttributeValue( childObject, mainColAttributeDefinition, values.get(index) );
                    cellContent.addAttributeValue( attrVal );
                    index++;		      				
               	}
      		}
      		else {
      			// A normal AttributeValue column type
      			AttributeDefinition attributeDefinition= kind.getAttributeDefinition( definitionGuid );
      			// The cell value is read through the attribute definition from the row's kind. The
      			// timestamp that follows uses the same fallback as view parts, but without a
      			// readability check.
      			AttributeValue attrVal = this.rmServicesCommons.makeTableCellAttributeValue( childObject, attributeDefinition, childObject.getValue( attributeDefinition ));
      			cellContent = new TableCellContentImpl(lastModifiedBy, lastModifiedOn, attrVal, hasInLinks, hasOutLinks, deleted, isModifiedSinceBaseline, opPermissions, paragraphNumber);
      			// Data timestamp from the last modified time, falling back to the last modified date
      			Guid lastModifiedTimeAttributeDefinitionGuid = this.dataModelFinder.getLastModifiedTimeAttributeDefinitionGuid(repositoryUrn);
      			String lastModifiedTime = childObject.getAttribute(lastModifiedTimeAttributeDefinitionGuid);
      			if("".equals(lastModifiedTime)){
      				lastModifiedTime=lastModifiedOn;
      			}
      			long timestampAsLong = this.rmServicesCommons.convertDateAttributeValueToLong(lastModifiedTime);
      			cellContent.setObjectDataTimestamp(timestampAsLong);
      		}
      		 		
	 		// Links are set after construction, so both branches get them.
	 		cellContent.setInternalLinks(linkContents);  
	 		cellContent.setExternalLinks(externalLinks);
	 		
     		//Get the discussionIndicator from the indicator Map
            hasDiscussions = discussionIndicatorMap.get(baselinedDocument ? this.rmaddressing.getLiveFromBaseline(childGuid) : childGuid);
            // Unlike view parts, a cell without an entry in the map is set to false explicitly.
            if(null == hasDiscussions){ // no indicator returned for this object
                hasDiscussions = false;
            }
	        cellContent.setHasDiscussions(hasDiscussions);
          	
	        //Get the cell width
	        String cellWidthStr = childObject.getAttribute(cellWidthAttrDef);
	        // An empty width attribute gives width 0. A non-empty value must parse as an int, or
	        // Integer.parseInt throws NumberFormatException.
	        int cellWidth = 0;
	        if(cellWidthStr.length() > 0)
	        	cellWidth= Integer.parseInt(childObject.getAttribute(cellWidthAttrDef));
          	cellContent.setCellWidth(cellWidth);
          	
          	//Get the cell guid
          	cellContent.setCellGuid(childGuid);
          	// Each cell carries its own object guid and URN, so it can be addressed on its own.
          	final DataModelUtilities utilities = this.dataModelFinder.getDataModelUtilities(childGuid);
          	cellContent.setCellUrn(utilities.getUrn(childGuid));
			
          	// Cells are appended in row order.
          	row.getRow().add(cellContent);
      }
	}

	/**
	 * Keeps only the links whose direction equals the requested one. Every kept link shares the
	 * same permissions object.
	 */
	private List<ExternalLinkContent> createExternalLinkContent(Collection<ExternalLink> linkObjects, ExternalLink.Direction direction, LinkOperationPermissions permissions){
    	List<ExternalLinkContent> externalLinkContentList = new ArrayList<ExternalLinkContent>();
    	
        for(ExternalLink el : linkObjects) {
            if(el.getDirection().equals(direction)) {           
                ExternalLinkContent linkContent = new ExternalLinkContentImpl(el, permissions);
                externalLinkContentList.add(linkContent);                
            }
        }

    	return externalLinkContentList;
    }
			
    /**
     * Copies the view settings and each column's display properties into value objects. Columns
     * keep the data model's order, which the cell building relies on.
     */
    private DocumentViewDefinition constructViewDefinitionValueObject(ViewDefinition viewDef) {
        List<Column> dataColumns = viewDef.getColumns();
        // The constructor takes many positional booleans, so the order of these arguments must
        // match the ViewDefinitionImpl constructor exactly.
        ViewDefinitionImpl viewDefinitionVO = new ViewDefinitionImpl(viewDef.getViewName(), viewDef.getGuid(), viewDef.getVisibility(), viewDef.showSorted(), viewDef.showFiltered(), viewDef.showGraphicsLinks(), viewDef.showSorted_Setting(), viewDef.showDocExplorerLinks(), viewDef.showFiltered_Setting(), viewDef.showDocExplorer_Settting(), viewDef.isDefault(), viewDef.isShowPictures(), viewDef.isShowChangeBars(), viewDef.showDeleted(), viewDef.getShowLevel(), viewDef.isShowOutlining(), viewDef.isShowGraphicsMode(), viewDef.getCompressedNodes());
        List<DocumentViewDefinition.Column> columnVOList = new ArrayList<DocumentViewDefinition.Column> (dataColumns.size());

        for (Column col : dataColumns) {
            DocumentViewDefinition.Column columnVO = new ColumnImpl(col.getTitle(), col.getGuid(), col.getWidth(), col.getAlignment(), col.isIdentifier(), col.getAttrName(), col.isMainColumn(), col.isLink(), col.isObjectLevel(), col.isObjectNumber());
            columnVOList.add(columnVO);
        }
        viewDefinitionVO.setColumns(columnVOList);

        return viewDefinitionVO;
    }

    /**
     * Used only inside assert statements, so it runs only when assertions are enabled. Kinds are
     * compared by reference, and page.get(0) requires a non-empty list; both callers guarantee
     * one.
     */
    private boolean areIdenticalKinds_ForAssert(List<HierarchyObject> page) {
        Kind refKind = page.get(0).getKind();
        for (HierarchyObject ho : page) {
            // Stops at the first object whose kind differs from the first object's.
            if (ho.getKind() != refKind) {
                return false;
            }
        }
        return true;
    }
}
