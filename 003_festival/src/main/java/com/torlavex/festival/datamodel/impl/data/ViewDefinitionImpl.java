/*
 * Holds the settings of one view: name, guid, visibility, display flags, a show level, an ordered
 * column list and a list of compressed node guids. Apart from add, every member is a plain
 * accessor, and the constructor supplies the defaults. The columns and compressed-node lists are
 * kept and returned by reference, so callers that change a returned list change the definition
 * itself.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.Column;
import com.torlavex.festival.datamodel.api.ViewDefinition;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.ArrayList;
import java.util.List;

public class ViewDefinitionImpl implements ViewDefinition {
	/**
	 * A new definition has an empty name, no guid and "public" visibility. The guid is assigned
	 * only through setViewDefinition.
	 */
	private String viewName = "";
	private Guid viewDefinitionGuid = null;
	private String visibility = "public";
	private boolean showSorted = false;
	private boolean showFiltered = false;
	private boolean showGraphicsLinks = false;
	/**
	 * The *_Setting flags are stored separately from the matching show flags, and nothing in this
	 * class keeps the two in agreement.
	 */
	private boolean showSorted_Setting = false;
	private boolean showDocExplorerLinks = false;
	private boolean showFiltered_Setting = false;
	private boolean showDocExplorer_Settting = false;
	private boolean isDefault;
	private List<Column> columns;
	private boolean showPictures;
	private boolean showChangeBars;
	private boolean showDeleted;
	private int showLevel;
	private boolean showOutlining;
	private boolean showGraphicsMode;
	private List<Guid> compressedNodes;

	/**
	 * Change bars and pictures are on by default, outlining and graphics mode are off, and the
	 * show level is 0. Deleted items are hidden because the field defaults to false. Compressed
	 * nodes start null rather than empty.
	 */
	public ViewDefinitionImpl(){
		setShowChangeBars(true);
		setShowOutlining(false);
		setShowGraphicsMode(false);
		setShowPictures(true);
		isDefault = false;
		setShowLevel(0);
		compressedNodes = null;
		columns = new ArrayList<Column>();
	}

	public Guid getGuid(){
		return viewDefinitionGuid;
	}

	public String getViewName() {
		return viewName;
	}

	public String getVisibility() {
		return visibility;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public boolean showDocExplorerLinks() {
		return showDocExplorerLinks;
	}

	public boolean showDocExplorer_Settting() {
		return showDocExplorer_Settting;
	}

	public boolean showFiltered() {
		return showFiltered;
	}

	public boolean showFiltered_Setting() {
		return showFiltered_Setting;
	}

	public boolean showGraphicsLinks() {
		return showGraphicsLinks;
	}

	public boolean showSorted() {
		return showSorted;
	}

	public boolean showSorted_Setting() {
		return showSorted_Setting;
	}

	/**
	 * This returns the live list, so additions made through it skip add.
	 */
	public List<Column> getColumns() {
		return columns;
	}

	public void setViewDefinition(Guid viewGuid_){
		viewDefinitionGuid = viewGuid_;
	}

	public void setViewName(String viewName_) {
		this.viewName = viewName_;
	}

	public void setVisibility(String visibility_) {
		this.visibility = visibility_;
	}

	public void setDefault(boolean isDefault_) {
		this.isDefault = isDefault_;
	}

	public void setShowDocExplorerLinks(boolean showExplorerLinks_) {
		this.showDocExplorerLinks = showExplorerLinks_;
	}

	public void setShowDocExplorer_Settting(boolean showExplorer_) {
		this.showDocExplorer_Settting = showExplorer_;
	}

	public void setShowFiltered(boolean isFiltered_) {
		this.showFiltered = isFiltered_;
	}

	public void setShowFiltered_Setting(boolean isFiltered_) {
		this.showFiltered_Setting = isFiltered_;
	}

	public void setShowGraphicsLinks(boolean showLinks_) {
		this.showGraphicsLinks = showLinks_;
	}

	public void setShowSorted(boolean showSorted_) {
		this.showSorted = showSorted_;
	}

	public void setShowSorted_Setting(boolean showSorted_) {
		this.showSorted_Setting = showSorted_;
	}

	/**
	 * Columns keep insertion order. getTitle must not return null for a main column. A main column
	 * with an empty title must also be a ColumnImpl, or the cast throws ClassCastException.
	 */
	public void add(Column col) {
		if (col.isMainColumn() && col.getTitle().equals(""))
			((ColumnImpl)col).setTitle("");
		columns.add(col);
	}

	@Override
	public void setShowPictures(boolean showPictures) {
		this.showPictures = showPictures;
	}

	@Override
	public boolean isShowPictures() {
		return showPictures;
	}

	@Override
	public void setShowChangeBars(boolean showChangeBars) {
		this.showChangeBars = showChangeBars;
	}

	@Override
	public boolean isShowChangeBars() {
		return showChangeBars;
	}

	@Override
	public void setShowLevel(int showLevel) {
		this.showLevel = showLevel;
		
	}

	@Override
	public int getShowLevel() {
		return showLevel;
	}

	@Override
	public void setShowOutlining(boolean showOutlining) {
		this.showOutlining = showOutlining;
	}

	@Override
	public boolean isShowOutlining() {
		return showOutlining;
	}

	@Override
	public void setShowGraphicsMode(boolean showGraphicsMode) {
		this.showGraphicsMode = showGraphicsMode;
	}

	@Override
	public boolean isShowGraphicsMode() {
		return showGraphicsMode;
	}

	@Override
	public void setCompressedNodes(List<Guid> compressedNodes) {
		this.compressedNodes = compressedNodes;
	}

	public List<Guid> getCompressedNodes() {
		return compressedNodes;
	}

	public void setShowDeleted(boolean showDeleted) {
		this.showDeleted = showDeleted;
	}
	
	public boolean showDeleted () {
		return showDeleted;
	}

}
