/*
 * Immutable summary of a document view: counts of tables, rows, cells and requirement objects, the
 * document's GUID and URN, and the view definition used. ViewFragmentImpl and ViewResultsImpl
 * extend it and pass these values straight through.
 */
package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.rmservices.vo.view.DocumentViewDefinition;
import com.torlavex.festival.rmservices.vo.view.ViewInformation;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

@Immutable
@ThreadSafe
public class ViewInformationImpl implements ViewInformation {

	/**
	 * The counts arrive as int and widen to long on assignment, so they stay within the int range;
	 * being public final, they can also be read without the getters.
	 */
	public final long tables;
	public final long tableRows;
	public final long tableCells;
	public final long requirementObjects;
	public final Guid documentGuid;
	public final Urn documentUrn;
	public final DocumentViewDefinition docViewDefinition;

	public ViewInformationImpl(int tables_, int tableRows_, int tableCells_, int requirementObjects_, Guid documentGuid_, Urn contentUrn_, DocumentViewDefinition docViewDefinition) {
		tables = tables_; 
		tableRows = tableRows_;
		tableCells = tableCells_; 
		requirementObjects = requirementObjects_;
		documentGuid = documentGuid_;
		documentUrn = contentUrn_;
		this.docViewDefinition = docViewDefinition;
	}
	
	/**
	 * Returns the requirement object count, the same value as getRequirementObjectCount.
	 */
	@Override
	public long getEstimatedViewSize() {
		return requirementObjects;
	}

	@Override
	public long getTableCount() {
		return tables;
	}

	@Override
	public long getTableRowCount() {
		return tableRows;
	}

	@Override
	public long getTableCellCount() {
		return tableCells;
	}

	@Override
	public long getRequirementObjectCount() {
		return requirementObjects;
	}

	@Override
	public Guid getDocumentGuid() {
		return documentGuid;	
		}


	@Override
	public Urn getDocumentUrn() {
		return documentUrn;
	}

	@Override
	public DocumentViewDefinition getViewDefinition() {
		return docViewDefinition;
	}

}
