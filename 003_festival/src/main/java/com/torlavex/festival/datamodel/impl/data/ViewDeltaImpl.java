/*
 * Pairs one delta action with the view content elements it applies to. The list is stored and
 * returned exactly as passed in, and neither field has a setter, so a delta never changes after
 * construction.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.ViewContentElement;
import com.torlavex.festival.datamodel.api.ViewDelta;

import java.util.List;

public class ViewDeltaImpl implements ViewDelta {
	
	private DeltaAction deltaAction;
	private final List<ViewContentElement> elements;
	
	public ViewDeltaImpl(DeltaAction deltaAction,
			List<ViewContentElement> elements) {
		this.deltaAction = deltaAction;
		this.elements = elements;
	}

	public DeltaAction getDeltaAction() {
		return deltaAction;
	}

	public List<ViewContentElement> getElements() {
		return elements;
	}

}
