package com.torlavex.festival.rmservices.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Urn;

/**
 * This class represents basic information that is common for all view types.
 */
public interface ViewInformation {
    /** @return view definition */
    public DocumentViewDefinition getViewDefinition();

    /** @return estimated view size */
    public long getEstimatedViewSize();

    /** @return size of table result */
    public long getTableCount();

    /** @return size of table row result */
    public long getTableRowCount();

    /** @return size of table cell result */
    public long getTableCellCount();

    /** @return size of requirement object result */
    public long getRequirementObjectCount();

    /** @return the module guid */
    public Guid getDocumentGuid();

    /** @return the modules URN */
    public Urn getDocumentUrn();
}
