package com.torlavex.tds.ui.actions;

import com.torlavex.tds.ui.application.TDAActionBarAdvisor;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.dialogs.TDAPreferenceDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The Class TDAPreferenceAction.
 * 
 */
public class TDAPreferenceAction extends Action implements
		ISelectionListener, ActionFactory.IWorkbenchAction {

	/**
	 * The Enum PREFERENCE_ACTION.
	 */
	public static enum PREFERENCE_ACTION {
		
		/** The edit_preferences. */
		EDIT_PREFERENCES("Edit Preferences", "Edit Preferences"),
		
		/** The save_preferences. */
		SAVE_PREFERENCES("Save Preferences", "Save Preferences");

		/** The label. */
		private String label;
		
		/** The tooltip. */
		private String tooltip;

		/**
		 * Instantiates a new preference_ action.
		 * 
		 * @param label
		 *            the label
		 * @param tooltip
		 *            the tooltip
		 */
		private PREFERENCE_ACTION(String label, String tooltip) {
			this.label = label;
			this.tooltip = tooltip;
		}

		/**
		 * Gets the label.
		 * 
		 * @return the label
		 */
		public String getLabel() {
			return label;
		}

		/**
		 * Gets the tooltip.
		 * 
		 * @return the tooltip
		 */
		public String getTooltip() {
			return tooltip;
		}
	}

	/** The _window. */
	IWorkbenchWindow _window = null;

	/** The _edit preference action id. */
	private static final String _editPreferenceActionID = "com.torlavex.tds.ui.action.TDAEditPreferenceAction";

	/** The _save preference action id. */
	private static final String _savePreferenceActionID = "com.torlavex.tds.ui.action.TDASavePreferenceAction";

	public static String EDIT_PREFERENCES = "Edit Preferences";
	public static String SAVE_PREFERENCES = "Save Preferences";
	/** The action. */
	private PREFERENCE_ACTION action = null;

	/**
	 * Instantiates a new TDA preference action.
	 * 
	 * @param window
	 *            the window
	 * @param action
	 *            the action
	 */
	public TDAPreferenceAction(IWorkbenchWindow window,
			PREFERENCE_ACTION action) {
		_window = window;

		// Each enum constant gets its own action id; both share the label and tooltip text stored
		// in the constant.
		switch (action) {

		case EDIT_PREFERENCES:
			this.setId(_editPreferenceActionID);
            break;
		case SAVE_PREFERENCES:
			this.setId(_savePreferenceActionID);
            break;
		default:
		}

		// The action is stored last; run() switches on it, so it must be one of the two constants.
		this.setText(action.getLabel());
		this.setToolTipText(action.getTooltip());
		this.action = action;
		window.getSelectionService().addSelectionListener(this);

	}

	/**
	 * Run.
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// Each invocation opens a fresh dialog for editing, while saving works through the refresh
		// action.
		switch (this.action) {
		case EDIT_PREFERENCES:
			TDAPreferenceDialog preferenceDialog = new TDAPreferenceDialog(
					_window);

			preferenceDialog.open();
            break;

		case SAVE_PREFERENCES:
            // The refresh action must already be registered with the action bar advisor under this
            // id, or the cast and call below fail.
            ActionFactory.IWorkbenchAction refreshAction = TDAActionBarAdvisor.getGlobalAction("com.torlavex.tds.ui.action.TDARefreshAction");
            ((TDARefreshAction)refreshAction).refreshUsersTable(false, true);
            // The confirmation is shown after the store completes; an exception in the store skips
            // it.
            TDAMessageDialog.openInformation(_window.getShell(), "Save Preferences", "User preferences have been saved.");
            break;
		default:
		}

	}

	/**
	 * Dispose.
	 * 
	 * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
	 */
	public void dispose() {

	}

	/**
	 * Selection changed.
	 * 
	 * @param part
	 *            the part
	 * @param selection
	 *            the selection
	 * 
	 * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Preferences do not depend on any view, so every selection change enables this action.
		setEnabled(true);
	}

}
