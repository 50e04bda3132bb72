package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.rmservices.impl.ViewIdRestorer;
import com.torlavex.festival.rmservices.vo.view.AppliedViewId;

/**
 * Identifies an applied view by its root object GUID and can write that identity to a string.
 */
public class TreeAppliedViewIdImpl implements AppliedViewId, ViewIdRestorer {

	private static final long serialVersionUID = 1L;
	private Guid root;

	public TreeAppliedViewIdImpl(Guid root) {
		this.root = root;
	}
	
	/**
	 * No-argument form leaves the root null until setRoot or setState supplies it.
	 */
	public TreeAppliedViewIdImpl() {
	}
	
	public Guid getRoot() {
		return root;
	}

	public void setRoot(Guid root) {
		this.root = root;
	}
	
	/**Produces a string from which the class implementation can be restored
	 * The format of the string
	 * <"class implementing AppliedViewId">@<"root GUID">
	 */
	@Override
	public String getState() {
		StringBuffer state = new StringBuffer();
		//first part is the class name
		state.append(this.getClass().getCanonicalName());
		// The separator is always written, so a null root still yields "ClassName@" with an empty
		// GUID part.
		state.append("@");
		if (null != getRoot()) {
			state.append(getRoot().toString());
		}
		return state.toString();
	}

	@Override
	public void setState(String serialisedState) {
		// Splits on every "@", so the parts come out in the order getState wrote them.
		String[] stateValues = serialisedState.split("@");
		//first state part is root GUID
		String rootGuidString = stateValues[0];
		setRoot(GuidFactory.makeGuid(rootGuidString));
	}
}
