/*
 * Mutable holder for a list of view definitions of one type T, created empty and then filled
 * through setDefinitions.
 */
package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.rmservices.vo.view.ViewDefinition;
import com.torlavex.festival.rmservices.vo.view.ViewDefinitionResults;

import java.util.List;

public class ViewDefinitionResultsImpl<T extends ViewDefinition> implements ViewDefinitionResults<T> {

	private List<T> definitions;

	public ViewDefinitionResultsImpl() {
	}
	
	@Override
	public void setDefinitions(List<T> definitions) {
		this.definitions = definitions;
	}

	/**
	 * Returns null until setDefinitions has been called.
	 */
	@Override
	public List<T> getDefinitions() {
		return definitions;
	}

}
