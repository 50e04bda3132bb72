/*
 * Workbench action that reloads the table of whichever supported view last reported a selection,
 * applying the current filter options to user, group and role inputs. selectionChanged stores the
 * latest view part in _viewPart and enables the action for a fixed set of view ids; run then
 * dispatches on the stored part's class. For node-backed views, run reads the filter settings from
 * static getters on TDAFilterOptionsDialog, updates the node already set as the viewer's input,
 * and sets that node back as the input. The password policy and partition views are instead given
 * freshly created inputs. refreshUsersTable is a separate entry point that saves the preferred
 * user properties and/or rebuilds the columns of both user views found on the active page.
 */
package com.torlavex.tds.ui.actions;

import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.node.model.GroupNode;
import com.torlavex.tds.node.model.RoleNode;
import com.torlavex.tds.node.model.UserNode;
import com.torlavex.tds.ui.corporate.views.TDACorporateGroupsView;
import com.torlavex.tds.ui.corporate.views.TDACorporatePartitionView;
import com.torlavex.tds.ui.corporate.views.TDACorporateUsersView;
import com.torlavex.tds.ui.dialogs.TDAFilterOptionsDialog;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.views.TDAGroupsView;
import com.torlavex.tds.ui.views.TDAPasswordPolicyView;
import com.torlavex.tds.ui.views.TDARolesView;
import com.torlavex.tds.ui.views.TDAUsersView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The Class TDARefreshAction.
 * 
 */
public class TDARefreshAction extends Action implements ISelectionListener,
		ActionFactory.IWorkbenchAction {

	/** The _window. */
	IWorkbenchWindow _window = null;

	/** The _view part. */
	IViewPart _viewPart = null;

	/** The _refresh action id. */
	private static final String _refreshActionID = "com.torlavex.tds.ui.action.TDARefreshAction";

	/** The operation mode. */
	int _operationMode = 0;

	/** The tdsat log. */
	private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

	/**
	 * Instantiates a new TDA refresh action.
	 * 
	 * @param window
	 *            the window
	 */
	public TDARefreshAction(IWorkbenchWindow window) {

		_window = window;
		setId(_refreshActionID);
		_operationMode = TDAUtil.getInstance().getTDSOperationMode();

		setText("Refresh");
		setToolTipText("Refresh");
		setImageDescriptor(TDAUtil.getInstance().getImageRegistry()
				.getDescriptor("refresh"));
		// Registering here makes selectionChanged keep _viewPart up to date, and run depends on
		// that stored part.
		window.getSelectionService().addSelectionListener(this);

	}

	/**
	 * Run.
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		TableViewer viewer = null;
		// All four filter settings are read once, before dispatch, so whichever branch runs uses
		// the same snapshot of the dialog's static state.
		boolean foEnabled = TDAFilterOptionsDialog.isFilterOptionsEnabled();
		int foSearchObjectType = TDAFilterOptionsDialog.getSearchObjectType();
		String foSearchFilter = TDAFilterOptionsDialog.getFOSearchFilter();
		int foMaxObjectCount = TDAFilterOptionsDialog.getMaxObjectDisplayCount();
		// The class checks are separate if statements rather than else-if, so a part matching
		// several types would be refreshed by each matching branch. The order is users, corporate
		// users, groups, corporate groups, roles, password policy, then partition.
		if (_viewPart != null) {
			if (_viewPart instanceof TDAUsersView) {
				try {
					_tdsatLog.info("opening Users View..");
					viewer = ((TDAUsersView) _viewPart).getViewer();
					UserNode usersNode = null;
					// The cast assumes the viewer's current input is a UserNode. A wrong type or a
					// null input throws, and the catch below logs only the exception message at
					// SEVERE and skips this branch.
					usersNode = (UserNode) viewer.getInput();
					// search object type 0: users
					if (foEnabled && foSearchObjectType == 0)
							usersNode.setFOSearchFilter(foSearchFilter);
					// The enabled flag and the maximum count are applied on every refresh, but the
					// search filter string is set only in the guarded case above. For example,
					// with foEnabled true and object type 1, the users node gets enabled=true and
					// the new count but keeps whatever filter string it held before.
					usersNode.setFOEnabled(foEnabled);
					usersNode.setFOMaxObjectCount(foMaxObjectCount);
					// Setting the same node instance back as the input makes the JFace viewer
					// query its content provider again, so it shows the updated filter settings.
					viewer.setInput(usersNode);
				} catch (Exception pe) {
					_tdsatLog.log(Level.SEVERE, pe.getMessage());
				}
			}
			if (_viewPart instanceof TDACorporateUsersView) {
				try {
					_tdsatLog.info("opening Users View..");
					viewer = ((TDACorporateUsersView) _viewPart).getViewer();
					UserNode usersNode = null;
					usersNode = (UserNode) viewer.getInput();
					// Same handling as the standard users view, with object type 0 selecting the
					// users filter.
					if (foEnabled && foSearchObjectType == 0)
						usersNode.setFOSearchFilter(foSearchFilter);
					usersNode.setFOEnabled(foEnabled);
					usersNode.setFOMaxObjectCount(foMaxObjectCount);
					viewer.setInput(usersNode);
				} catch (Exception pe) {
					_tdsatLog.log(Level.SEVERE, pe.getMessage());
				}
			}
			if (_viewPart instanceof TDAGroupsView) {
				try {
					_tdsatLog.info("opening Groups View..");
					viewer = ((TDAGroupsView) _viewPart).getViewer();
					GroupNode groupsNode = null;
					// Group inputs take the search filter only when the object type is 1;
					// otherwise the node keeps its earlier filter string.
					groupsNode = (GroupNode) viewer.getInput();
					// search object type 1: groups
					if (foEnabled && foSearchObjectType == 1)
						groupsNode.setFOSearchFilter(foSearchFilter);
					groupsNode.setFOEnabled(foEnabled);
					groupsNode.setFOMaxObjectCount(foMaxObjectCount);
					viewer.setInput(groupsNode);
				} catch (Exception pe) {
					_tdsatLog.log(Level.SEVERE, pe.getMessage());
				}
			}
			if (_viewPart instanceof TDACorporateGroupsView) {
				try {
					_tdsatLog.info("opening Groups View..");
					viewer = ((TDACorporateGroupsView) _viewPart).getViewer();
					GroupNode groupsNode = null;
					groupsNode = (GroupNode) viewer.getInput();
					if (foEnabled && foSearchObjectType == 1)
						groupsNode.setFOSearchFilter(foSearchFilter);
					groupsNode.setFOEnabled(foEnabled);
					groupsNode.setFOMaxObjectCount(foMaxObjectCount);
					viewer.setInput(groupsNode);
				} catch (Exception pe) {
					_tdsatLog.log(Level.SEVERE, pe.getMessage());
				}
			}
			if (_viewPart instanceof TDARolesView) {
				try {
					_tdsatLog.info("opening Roles View..");
					viewer = ((TDARolesView) _viewPart).getViewer();
					RoleNode roleNode = null;
					// Role inputs take the search filter only when the object type is 2; the
					// enabled flag and maximum count are still applied.
					roleNode = (RoleNode) viewer.getInput();
					// search object type 2: roles
					if (foEnabled && foSearchObjectType == 2)
							roleNode.setFOSearchFilter(foSearchFilter);
					roleNode.setFOEnabled(foEnabled);
					roleNode.setFOMaxObjectCount(foMaxObjectCount);
					viewer.setInput(roleNode);
				} catch (Exception pe) {
					_tdsatLog.log(Level.SEVERE, pe.getMessage());
				}
			}
			if (_viewPart instanceof TDAPasswordPolicyView) {
				try {
					_tdsatLog.info("opening Password Policy View..");
					viewer = ((TDAPasswordPolicyView) _viewPart).getViewer();
					// The password policy view ignores the filter options and gets a newly built
					// policy object as its input.
					viewer.setInput(((TDAPasswordPolicyView) _viewPart)
							.createPasswordPolicyObject());
				} catch (Exception pe) {
					_tdsatLog.log(Level.SEVERE, pe.getMessage());
				}
			}
			if (_viewPart instanceof TDACorporatePartitionView) {
				try {
					_tdsatLog.info("opening Corporate Partition View..");
					viewer = ((TDACorporatePartitionView) _viewPart)
							.getViewer();
					// The partition view likewise ignores the filter options and gets a newly
					// created partition object as its input.
					viewer.setInput(((TDACorporatePartitionView) _viewPart)
							.createPartitionObject());
				} catch (Exception pe) {
					_tdsatLog.log(Level.SEVERE, pe.getMessage());
				}
			}
		}
	}

	/**
	 * Dispose.
	 * 
	 * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
	 */
	public void dispose() {
		// Nothing to clean up.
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
		_tdsatLog.info("Selection changed...");
		// A selection from a non-view part disables the action, and the previously stored
		// _viewPart is left as it was.
		if (part instanceof IViewPart) {
			_viewPart = (IViewPart) part;
			String id = _viewPart.getSite().getId();
			// Eight view ids, compared case-insensitively, enable the action; any other view id
			// disables it.
			if (id.equalsIgnoreCase("com.torlavex.tds.ui.views.tdausersview")
					|| id
							.equalsIgnoreCase("com.torlavex.tds.ui.corporate.views.tdacorporateusersview")
					|| id
							.equalsIgnoreCase("com.torlavex.tds.ui.views.tdagroupsview")
					|| id
							.equalsIgnoreCase("com.torlavex.tds.ui.views.tdarolesview")
					|| id
							.equalsIgnoreCase("com.torlavex.tds.ui.views.tdapasswordpolicyview")
					|| id
							.equalsIgnoreCase("com.torlavex.tds.ui.corporate.views.tdacorporatepartitionview")
					|| id
							.equalsIgnoreCase("com.torlavex.tds.ui.corporate.views.tdacorporategroupsview")
					|| id
							.equalsIgnoreCase("com.torlavex.tds.ui.views.tdsoperationview")) {
				this.setEnabled(true);
			} else {
				this.setEnabled(false);
			}
		} else {
			this.setEnabled(false);
		}
	}

	/**
	 * Refresh users table.
	 * 
	 * @param isPropertiesChanged
	 *            the is properties changed
	 * @param saveChanges
	 *            the save changes
	 */
	public void refreshUsersTable(boolean isPropertiesChanged,
			boolean saveChanges) {
		// Both views are looked up on the active page; either may be closed, and a closed view
		// is skipped.
		IViewPart tdaUsersViewPart = _window.getActivePage().findView(
				"com.torlavex.tds.ui.views.tdausersview");
		IViewPart tdaCorpUsersViewPart = _window.getActivePage().findView(
				"com.torlavex.tds.ui.corporate.views.tdacorporateusersview");

		// Saving happens before any column rebuild within one call. The save path in
		// TDAPreferenceAction calls this method with (false, true), which stores the preferred
		// properties of each open user view without rebuilding its columns.
		if (saveChanges) {
			if(tdaUsersViewPart!=null)
				((TDAUsersView) tdaUsersViewPart).storePreferredUserProperties();
			if(tdaCorpUsersViewPart!=null)
				((TDACorporateUsersView) tdaCorpUsersViewPart).storePreferredUserProperties();
		}
		// Columns are disposed before they are recreated, and the view is refreshed last so the
		// rows are laid out against the new column set.
		if (isPropertiesChanged) {
			if (tdaUsersViewPart != null) {
				((TDAUsersView) tdaUsersViewPart).disposeColumns();
				((TDAUsersView) tdaUsersViewPart).createColumns();
				((TDAUsersView) tdaUsersViewPart).refresh();
			}
			// Each user view is handled independently, so one being closed does not prevent the
			// other from being rebuilt.
			if (tdaCorpUsersViewPart != null) {
				((TDACorporateUsersView) tdaCorpUsersViewPart).disposeColumns();
				((TDACorporateUsersView) tdaCorpUsersViewPart).createColumns();
				((TDACorporateUsersView) tdaCorpUsersViewPart).refresh();
			}
		}

	}

}
