package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.rmservices.impl.ViewIdRestorer;
import com.torlavex.festival.rmservices.vo.view.AppliedViewId;

/**
 * Implementation of AppliedViewId Interface.
 */
public class AppliedViewIdImpl implements AppliedViewId, ViewIdRestorer {
	/**
	 * Public, unlike the private field in ChildListAppliedViewIdImpl; both use the value 1.
	 */
	public static final long serialVersionUID = 1;

	/**
	 * Identity of the currently selected view.
	 */
	private Guid viewGuid;

	/**
	 * Identity of the document containing the currently selected view.
	 */
	private Guid documentGuid;

	/**
	 * Creates the id from the view and the document containing it.
	 */
	public AppliedViewIdImpl(Guid viewGuid, Guid documentId) {
		// The second parameter is stored as the document guid despite being named documentId.
		this.viewGuid = viewGuid;
		this.documentGuid = documentId;
	}

	/**
	 * Will be used to set value later.
	 */
	public AppliedViewIdImpl() {
	}

	/**
	 * Identity of the document containing the currently selected view. Can be
	 * null if the selection of document has not taken place yet.
	 */
	public Guid getDocument() {
		return documentGuid;
	}

	/**
	 * Identity of the currently selected view. Can be null if the selection of
	 * view has not taken place yet.
	 */
	public Guid getView() {
		return viewGuid;
	}

	/**
	 * Set the identity of the document containing the currently selected view.
	 */
	public void setDocument(Guid doc) {
		this.documentGuid = doc;
	}

	/**
	 * Set the identity of the currently selected view.
	 */
	public void setView(Guid view) {
		this.viewGuid = view;
	}

	/**
	 * Returns the state of the class in string form.
	 */
	public String getState() {
		// Format is canonical class name, "@", document guid or empty, "@", view guid or empty. A
		// null part leaves an empty segment and never writes the text "null".
		StringBuffer state = new StringBuffer();
		state.append(getClass().getCanonicalName());
		state.append("@"); //$NON-NLS-1$
		// it is possible that documentGuid is null.
		if (null != getDocument()) {
			state.append(getDocument().toString());
		}
		state.append("@"); //$NON-NLS-1$
		if (null != getView()) {
			state.append(getView().toString());
		}
		return state.toString();
	}

	/**
	 * Restores the state of the object in string form.
	 */
	public void setState(String serialisedState) {
		// Input is expected without the class-name prefix that getState writes, so index 0 is read
		// as the document guid. String.split drops trailing empty strings, so a missing view gives
		// length 1 and the view is left untouched.
		String[] stateValues = serialisedState.split("@"); //$NON-NLS-1$
		String docGuidString = stateValues[0];
		// get the document guid
		setDocument(GuidFactory.makeGuid(docGuidString));

		// format of serialisedState string is :
		// documentGuid@viewGuid
		if (stateValues.length > 1) {
			// get the view guid
			String viewGuidString = stateValues[1];
			// The view is replaced only when a second segment exists; otherwise any earlier view
			// value stays.
			setView(GuidFactory.makeGuid(viewGuidString));
		}
	}

}
