/*
 * Builds a slice of a document view from the data model's fragment. The constructor copies each
 * non-null content element into its own list of ViewElementImpl values, and it records the first
 * and last GUIDs only when the model says the fragment reaches the start or end of the whole view.
 * The lookup methods then walk that list in order.
 */
package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.concurrency.ImmutableByConvention;
import com.torlavex.festival.datamodel.api.Document;
import com.torlavex.festival.datamodel.api.ViewContentElement;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.rmservices.vo.view.DocumentViewDefinition;
import com.torlavex.festival.rmservices.vo.view.ViewElement;
import com.torlavex.festival.rmservices.vo.view.ViewFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.jcip.annotations.ThreadSafe;

@ImmutableByConvention
@ThreadSafe
public class ViewFragmentImpl extends ViewInformationImpl implements ViewFragment {
    
	private final List<ViewElement> viewFragment = new ArrayList<ViewElement>();
	/**
	 * Stays null when the fragment does not start the view or its first model element is null;
	 * isFirstInView relies on this.
	 */
	private Guid firstGuidInView = null;
	private Guid lastGuidInView = null;

	public ViewFragmentImpl(int tables_, int tableRows_, int tableCells_, int requirementObjects_, Guid contentGuid_, Urn contentUrn_, DocumentViewDefinition docViewDefinition, Document.ViewFragment modelViewFragment) {
		super(tables_, tableRows_, tableCells_, requirementObjects_, contentGuid_, contentUrn_, docViewDefinition);
		
		
		if (modelViewFragment.viewContentElements.size()>0) {
		
			if (null != modelViewFragment.viewContentElements.get(0)) {
				firstGuidInView = 
						modelViewFragment.includesFirstObjectInView ? modelViewFragment.viewContentElements.get(0).getGuid() : null;
			}
			if (null != modelViewFragment.viewContentElements.get(modelViewFragment.viewContentElements.size()-1)) {
			lastGuidInView = 
						modelViewFragment.includesLastObjectInView ?  modelViewFragment.viewContentElements.get(modelViewFragment.viewContentElements.size()-1).getGuid() : null;
			}		
			// Null model elements are dropped, so the stored list holds no nulls and its positions
			// can differ from the model list's.
			for (ViewContentElement viewContentElement:modelViewFragment.viewContentElements) {
				if (null != viewContentElement) {
					ViewElement viewElement = new ViewElementImpl(viewContentElement.getGuid(), viewContentElement.getAbsNo(), viewContentElement.getParaNum(), viewContentElement.getLevel());
					viewFragment.add(viewElement);
				}
			}
		}
	}

	/**
	 * With no first GUID recorded, only a null argument matches; a fragment from the middle of the
	 * view answers true for null and false for any real GUID. isLastInView works the same way at
	 * the other end.
	 */
	@Override
	public boolean isFirstInView(Guid referenceGuid) {
		if (null == firstGuidInView) {
			if (null == referenceGuid) {
				return true;
			}
			return false;
		}
		return firstGuidInView.equals(referenceGuid);
	}

	@Override
	public boolean isLastInView(Guid referenceGuid) {
		if (null == lastGuidInView) {
			if (null == referenceGuid) {
				return true;
			}
			return false;
		}
		return lastGuidInView.equals(referenceGuid);
	}

	/**
	 * Returns the element right after the first match, or null when nothing matches or the match
	 * is last; with A, B, C, getAfter(B) gives C and getAfter(C) gives null.
	 */
	@Override
	public ViewElement getAfter(Guid referenceGuid) {
		Iterator<ViewElement> iterator = viewFragment.iterator();
		while (iterator.hasNext()) {
			ViewElement element = iterator.next();
			if (null != element) {
				if(element.getObjectGuid().equals(referenceGuid)) {
					if (iterator.hasNext()) {
						return iterator.next();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Remembers the previous element while walking; with A, B, C, getBefore(B) gives A and
	 * getBefore(A) gives null, while an unknown or null GUID falls through to return C, or null
	 * for an empty fragment.
	 */
	@Override
	public ViewElement getBefore(Guid referenceGuid) {
		ViewElement lastElement = null;
		for(ViewElement viewContentElement:viewFragment) {
			if (null != viewContentElement){
				if (null != referenceGuid) {
					if (referenceGuid.equals(viewContentElement.getObjectGuid())) {
						return lastElement;				
					}
				}
			}
			
			if (null == referenceGuid) {
				if (null == viewContentElement)
				return lastElement;
			}
			lastElement = viewContentElement;
		//if none match, just return the last one!
		}		
		return lastElement;
	}

	@Override
	public ViewElement getFirst() {
		if (viewFragment.size()<1) {
			return null;
		}
		return viewFragment.get(0);
	}

	@Override
	public ViewElement getLast() {
		if (viewFragment.size()<1) {
			return null;
		}
		return viewFragment.get(viewFragment.size()-1);
	}

	@Override
	public int getCount() {
		return viewFragment.size();
	}

	@Override
	public Iterator<ViewElement> iterator() {
		return viewFragment.iterator();
	}

}
