/*
 * Declares a named, identifiable view of a document. It holds ordered columns, compressed node
 * Guids, and display flags such as sorted, filtered, graphics, outlining, show level, change bars,
 * pictures and deleted items.
 */
package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Identifiable;

import java.util.List;

public interface ViewDefinition extends Identifiable {

  // Default title for the main column
  public static final String MAIN_COLUMN_DEFAULT_TITLE = "";

  public String getViewName();

  public Guid getGuid();

  public String getVisibility();

  public boolean showSorted();

  public boolean showFiltered();

  public boolean showGraphicsLinks();

  /**
   * The _Setting variants are separate methods from showSorted, showFiltered and the doc-explorer
   * flag.
   */
  public boolean showSorted_Setting();

  public boolean showDocExplorerLinks();

  public boolean showFiltered_Setting();

  public boolean showDocExplorer_Settting();

  public boolean isDefault();

  public List<Column> getColumns();

  public void add(Column column);

  public List<Guid> getCompressedNodes();

  public boolean isShowGraphicsMode();

  public boolean isShowOutlining();

  /**
   * The one numeric display setting, which setShowLevel changes.
   */
  public int getShowLevel();

  public boolean isShowChangeBars();

  public boolean isShowPictures();

  public boolean showDeleted();

  /**
   * Setters for the is-prefixed display getters above. The show-prefixed flags have no setters
   * here.
   */
  void setShowPictures(boolean showPictures);

  void setShowChangeBars(boolean showChangeBars);

  void setShowLevel(int showLevel);

  void setShowOutlining(boolean showOutlining);

  void setShowGraphicsMode(boolean showGraphicsMode);

  void setCompressedNodes(List<Guid> compressedNodes);
}
