/*
 * Carries one document view definition: its name, GUID, visibility and display flags, all fixed by
 * the constructor, plus a column list supplied afterwards through setColumns. Getters return the
 * stored values unchanged, and toString joins every field into one comma-separated line for
 * logging.
 */
package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.view.DocumentViewDefinition;

import java.util.List;

public class ViewDefinitionImpl implements
		DocumentViewDefinition {

	public static final long serialVersionUID = 1L;
	private String viewName;
	private Guid viewDefinitionGuid;
	private String visibility;
	private boolean showSorted;
	private boolean showFiltered;
	private boolean showGraphicsLinks;
	private boolean showSorted_Setting;
	private boolean showDocExplorerLinks;
	private boolean showFiltered_Setting;
	private boolean showDocExplorer_Setting;
	private boolean isDefault;
	/**
	 * Not set by the constructor, so getColumns returns null until setColumns is called; it is the
	 * only field with a setter.
	 */
	private List<DocumentViewDefinition.Column> columns;
	private final boolean showPictures;
	private final boolean showChangeBars;
	private final boolean showDeletedObjects;
	private final int showLevel;
	private final boolean showOutlining;
	private final boolean showGraphicsMode;
	/**
	 * The list reference is stored as passed, so later changes the caller makes to that list show
	 * through getCompressedNodes and toString.
	 */
	private final List<Guid> compressedNodes;
	
	/**
	 * Every value is positional and many adjacent parameters are booleans, so callers must keep
	 * the exact order; a swapped pair still compiles and only shows up in the toString output.
	 */
	public ViewDefinitionImpl(String viewName, Guid viewDefinitionGuid, String visibility,
			boolean showSorted, boolean showFiltered, boolean showGraphicsLinks,
			boolean showSorted_Setting, boolean showDocExplorerLinks,
			boolean showFiltered_Setting, boolean showDocExplorer_Setting,
			boolean isDefault, boolean showPictures,
			boolean showChangeBars, boolean showDeletedObjects, int showLevel, boolean showOutlining, boolean showGraphicsMode, 
			List<Guid> compressedNodes) {
		this.viewName = viewName;
		this.viewDefinitionGuid = viewDefinitionGuid;
		this.visibility = visibility;  
		this.showSorted = showSorted;
		this.showFiltered = showFiltered;
		this.showGraphicsLinks = showGraphicsLinks;
		this.showSorted_Setting = showSorted_Setting;
		this.showDocExplorerLinks = showDocExplorerLinks;
		this.showFiltered_Setting = showFiltered_Setting;
		this.showDocExplorer_Setting = showDocExplorer_Setting;
		this.isDefault = isDefault;
		this.showPictures = showPictures;
		this.showChangeBars = showChangeBars;
		this.showDeletedObjects = showDeletedObjects;
		this.showLevel = showLevel;
		this.showOutlining = showOutlining;
		this.showGraphicsMode = showGraphicsMode;
		this.compressedNodes = compressedNodes;
	}

	@Override
	public boolean showPictures() {
		return showPictures;
	}

	@Override
	public boolean showGraphicsMode() {
		return showGraphicsMode;
	}
	
	@Override
	public boolean showChangeBars() {
		return showChangeBars;
	}

	@Override
	public boolean showDeletedObjects() {
		return showDeletedObjects;
	}

	/**
	 * The level is passed through unchecked, so any int, including zero or a negative value, comes
	 * back exactly as given.
	 */
	public int showLevel() {
		return showLevel;
	}
	
	public boolean showOutlining() {
		return showOutlining;
	}
	
	public List<Guid> getCompressedNodes() {
		return compressedNodes;
	}

	/**
	 * Stores the list reference itself; passing null makes getColumns return null again.
	 */
	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}

	@Override
	public Guid getViewGuid() {
		return viewDefinitionGuid;
	}

	@Override
	public String getViewName() {
		return viewName;
	}

	@Override
	public String getVisibility() {
		return visibility;
	}

	@Override
	public boolean isDefault() {
		return isDefault;
	}

	@Override
	public boolean showDocExplorerLinks() {
		return showDocExplorerLinks;
	}

	@Override
	public boolean showDocExplorer_Setting() {
		return showDocExplorer_Setting;
	}

	@Override
	public boolean showFiltered() {
		return showFiltered;
	}

	@Override
	public boolean showFiltered_Setting() {
		return showFiltered_Setting;
	}

	@Override
	public boolean showGraphicsLinks() {
		return showGraphicsLinks;
	}

	@Override
	public boolean showSorted() {
		return showSorted;
	}

	@Override
	public boolean showSorted_Setting() {
		return showSorted_Setting;
	}

	@Override
	public List<Column> getColumns() {
		return columns;
	}
	
	/**
	 * Fields appear in a fixed order: name, GUID, visibility, the eight flags from showSorted to
	 * isDefault, the columns list, the remaining display values and finally the compressed nodes;
	 * a null name, GUID or column list prints as "null".
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(viewName);
		buffer.append(", ");
		buffer.append(viewDefinitionGuid);
		buffer.append(", ");
		buffer.append(visibility);
		buffer.append(", ");
		buffer.append(showSorted);
		buffer.append(", ");
		buffer.append(showFiltered);
		buffer.append(", ");
		buffer.append(showGraphicsLinks);
		buffer.append(", ");
		buffer.append(showSorted_Setting);
		buffer.append(", ");
		buffer.append(showDocExplorerLinks);
		buffer.append(", ");
		buffer.append(showFiltered_Setting);
		buffer.append(", ");
		buffer.append(showDocExplorer_Setting);
		buffer.append(", ");
		buffer.append(isDefault);
		buffer.append(", ");
		buffer.append(columns);
		buffer.append(", ");
		buffer.append(showPictures);
		buffer.append(", ");
		buffer.append(showChangeBars);
		buffer.append(", ");
		buffer.append(showDeletedObjects);
		buffer.append(", ");
		buffer.append(showLevel);
		buffer.append(", ");
		buffer.append(showOutlining);
		buffer.append(", ");
		buffer.append(showGraphicsMode);
		buffer.append(", ");
		// Each compressed node GUID is followed by a comma, so nodes g1 and g2 print as
		// "{g1,g2,}"; an empty list gives "{}", and a null list is skipped by the check below and
		// also gives "{}".
		buffer.append("{");
		if (null != getCompressedNodes()) {
			for (Guid compressed:getCompressedNodes()) {
				buffer.append(compressed);
				buffer.append(",");
			}
		}
		buffer.append("}");
		return buffer.toString();
	}
}
