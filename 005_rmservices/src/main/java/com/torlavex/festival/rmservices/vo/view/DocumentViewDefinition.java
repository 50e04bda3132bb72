package com.torlavex.festival.rmservices.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;

import java.util.List;

/**
 * Interface for the document view definition objects.
 */
public interface DocumentViewDefinition extends ViewDefinition {
    /**
     * Interface for Column definition objects within a view.
     */
    public interface Column {
        /** @return the title of the column */
        public String getTitle();
        
        /** @return the guid of the column */
        public Guid getGuid();
        
        /** @return the width of the column */
        public int getWidth();
        
        /** @return the alignment of the column */
        public String getAlignment();
        
        /** @return <code>true</code> if the column is used as identifier, else <code>false</code> */
        public boolean isIdentifier();
        
        /** @return <code>true</code> if the column is the main column, else <code>false</code> */
        public boolean isMainColumn();
        
        /** @return <code>true</code> if the column represents a link, else <code>false</code> */
        public boolean isLink();
        
        /** @return the column name, if any (will be <tt>null</tt> otherwise) */
        public String getAttrName();
        
        /** @return <code>true</code> if the objectLevel is set for the column */
        public boolean isObjectLevel();
        
        /** @return <code>true</code> if the objectNumber is set for the column */
        public boolean isObjectNumber();
    }
    
    
    /** @return the name of the view */
    public String getViewName();
    
    /** @return the guid of this view */
    public Guid getViewGuid();
    
    /** @return visibility of the view */
    public String getVisibility();
    
    /** @return <code>true</code> if the view is set to sorted (either as default or temporarily). */
    public boolean showSorted();

    /** @return <code>true</code> if the view is set to be filtered (either as default or temporarily). */
    public boolean showFiltered();
    
    /** @return <code>true</code> if the view has graphics links enabled. */
    public boolean showGraphicsLinks();

    /** @return <code>true</code> if the view has sorting enabled, <code>false</code> if sorting is disabled. */
    public boolean showSorted_Setting();

    /** @return <code>true</code> if the view has doc explorer links enabled. */
    public boolean showDocExplorerLinks();
    
    /** @return <code>true</code> if the view has filtering enabled, <code>false</code> if filtering is disabled. */
    public boolean showFiltered_Setting();

    /** @return <code>true</code> if the view is set to show document explorer links. */
    public boolean showDocExplorer_Setting();
    
    /** @return <code>true</code> if the view is associated to the current module/user combination. */
    public boolean isDefault();

    /** @return the views columns */
    public List<Column> getColumns();

    /** @return <code>true</code> if pictures should be shown. */
    public boolean showPictures();

    /** @return <code>true</code> if change bars should be shown. */
    public boolean showChangeBars();
    
    /** @return <code>true</code> if deleted objects should be shown. */
    public boolean showDeletedObjects();
    
    /** @return the "show level" threshold */
    public int showLevel();
    
    /** @return <code>true</code> if outlining should be used. */
    public boolean showOutlining();
    
    /** @return <code>true</code> if graphics mode should be used. */
    public boolean showGraphicsMode();
    
    /** @return the guids of all compressed nodes */
    public List<Guid> getCompressedNodes();
}
