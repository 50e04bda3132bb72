/*
 * Builds the right-click menu of a results table of users, groups and roles, and runs the chosen
 * action against the LDAP context. createContextMenu fills one MenuManager with action objects and
 * keeps them in fields. updateActions then reads the viewer's current selection and enables,
 * disables or relabels those same fields. Each inner action's run method reads the selection
 * again, works through LDAPConnection's context, and refreshes or removes the affected rows.
 * createContextMenu has to run before updateActions or any action, because the action fields start
 * out null, and clearPopUpManager empties the menu before it is rebuilt.
 */
package com.torlavex.tds.ui.util;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.dialogs.TDAFindDialog;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.dialogs.TDAObjectPropertiesDialog;
import com.torlavex.tds.ui.dialogs.TDAResetUserPasswordDialog;
import com.torlavex.tds.ui.dialogs.TDAUserPropertiesDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;

public class TDAFindContextMenu {

	Logger _tdsatLog = TDSLogger.getInstance().getTLSLDAPLibLogger();

	/**
	 * Each action field stays null until createContextMenu assigns it; which ones exist depends on
	 * the object type and operation mode seen there.
	 */
	IAction _assignAction = null;

	IAction _enableAction = null;

	IAction _disableAction = null;

	IAction _resetPasswordAction = null;

	IAction _propertiesAction = null;

	IAction _deleteAction = null;

	IAction _findAction = null;

	IAction _helpAction = null;

	MenuManager _popupManager = null;

	TableViewer _resultsTableViewer = null;

	Table _resultsTable = null;

	/**
	 * Read once in the constructor; updateActions branches on this stored value (1, 0 or any
	 * other) rather than asking TDAUtil again.
	 */
	int _operationMode;
	
	/**
	 * TDAFindContextMenu constructor
	 */
	public TDAFindContextMenu(TableViewer tableViewer) {
		// With a null viewer both table fields stay null, and every other method dereferences
		// them, so callers need to pass a real viewer.
		if (tableViewer != null) {
			_resultsTableViewer = tableViewer;
			_resultsTable = _resultsTableViewer.getTable();
		}
		_operationMode = TDAUtil.getInstance().getTDSOperationMode();
	}

	/**
	 * Update Context menu depending on the currently selected entries.
	 */
	public void updateActions() {
		// Only the first selected element picks the branch; the loops below cast every element to
		// that same type, so the selection is expected to hold one kind of entry.
		IStructuredSelection sSel = (IStructuredSelection) _resultsTableViewer
				.getSelection();
		Object object = null;

		if (!sSel.isEmpty()) {
			object = sSel.getFirstElement();

			if (object instanceof TDSObject) {

				// On this path the enable, disable and reset-password actions are touched only
				// when the mode is 0, which matches createContextMenu creating them only in mode 0
				// outside mode 1.
				if (_operationMode != 1) {

					if (object instanceof TDSUser) {
						TDSUser eachObject = null;

						// For one user, the first three-way check sets delete and properties, and
						// the mode 0 block repeats it with enable and disable added, so the later
						// block has the last word. An administrator ends with delete and
						// properties off, an inactive user with enable on and disable off, and any
						// other user the reverse.
						if (_resultsTable.getSelectionCount() == 1) {
							eachObject = (TDSUser) object;
							_propertiesAction.setEnabled(true);
							if (eachObject.isInactiveUser(LDAPConnection
									.getInstance().getTDSContext())) {
								_deleteAction.setEnabled(true);
							} else if (eachObject
									.isAdministrator(LDAPConnection
											.getInstance().getTDSContext())) {
								_deleteAction.setEnabled(false);
								_propertiesAction.setEnabled(false);
							} else {
								_deleteAction.setEnabled(true);
							}

							if ( _operationMode == 0 ) {
								if (eachObject.isInactiveUser(LDAPConnection
										.getInstance().getTDSContext())) {
									_enableAction.setEnabled(true);
									_disableAction.setEnabled(false);
									_deleteAction.setEnabled(true);
								} else if (eachObject
										.isAdministrator(LDAPConnection
												.getInstance()
												.getTDSContext())) {
									_enableAction.setEnabled(false);
									_disableAction.setEnabled(false);
									_deleteAction.setEnabled(false);
									_propertiesAction.setEnabled(false);
								} else {
									_enableAction.setEnabled(false);
									_disableAction.setEnabled(true);
									_deleteAction.setEnabled(true);
								}
	
								// The reset-password action gets no text in its constructor, so
								// its label only appears once this runs: "Change Password..." for
								// administrators and "Reset Password..." for everyone else.
								if (eachObject.isAdministrator(LDAPConnection
										.getInstance().getTDSContext())) {
									_resetPasswordAction
											.setText("Change Password...");
									_propertiesAction.setEnabled(false);
								} else {
									_resetPasswordAction
											.setText("Reset Password...");
								}
	
								// One fixed DN, compared case-insensitively, never gets the
								// password action; every other single user does.
								if (eachObject
										.getDN()
										.equalsIgnoreCase(
												"uid=tdsadmin,ou=people,dc=torlavex,dc=com")) {
									_resetPasswordAction.setEnabled(false);
								} else {
									_resetPasswordAction.setEnabled(true);
								}
							}
							
							_assignAction.setEnabled(true);
						} else if (_resultsTable.getSelectionCount() > 1) {
							_assignAction.setEnabled(false);
							if (_operationMode == 0) {
								_resetPasswordAction.setEnabled(false);
								_enableAction.setEnabled(true);
								_disableAction.setEnabled(true);
							}
							_propertiesAction.setEnabled(false);

							// Delete stays on only if no selected user is an administrator. For
							// [plain, admin, plain] the first pass enables it, the second disables
							// it and breaks; without the break the third pass would enable it
							// again.
							for (Iterator<TDSUser> iter = sSel.iterator(); iter
									.hasNext();) {
								eachObject = iter.next();
								if (eachObject.isAdministrator(LDAPConnection
										.getInstance().getTDSContext())) {
									_deleteAction.setEnabled(false);
									if (_operationMode == 0) {
										_enableAction.setEnabled(false);
										_disableAction.setEnabled(false);
									}
									break;
								} else {
									_deleteAction.setEnabled(true);
								}
							}
						}
					}
				} else if (object instanceof TDSUser) {
					// Mode 1 creates every user action, and only local users get the full set;
					// properties starts enabled and is turned off below for administrators and
					// multi-selections.
					TDSUser eachObject = (TDSUser) object;
					_propertiesAction.setEnabled(true);
					if (((TDSUser) object).isLocal()) {
						if (_resultsTable.getSelectionCount() == 1) {
							eachObject = (TDSUser) object;
							if (eachObject.isAdministrator(LDAPConnection
									.getInstance().getTDSContext())) {
								_enableAction.setEnabled(false);
								_disableAction.setEnabled(false);
								_deleteAction.setEnabled(false);
								_propertiesAction.setEnabled(false);
							} else if (eachObject
									.isInactiveUser(LDAPConnection
											.getInstance().getTDSContext())) {
								_enableAction.setEnabled(true);
								_disableAction.setEnabled(false);
								_deleteAction.setEnabled(true);
							} else {
								_enableAction.setEnabled(false);
								_disableAction.setEnabled(true);
								_deleteAction.setEnabled(true);
							}

							if (eachObject.isAdministrator(LDAPConnection
									.getInstance().getTDSContext())) {
								_resetPasswordAction
										.setText("Change Password...");
							} else {
								_resetPasswordAction
										.setText("Reset Password...");
							}

							if (eachObject
									.getDN()
									.equalsIgnoreCase(
											"uid=tdsadmin,ou=people,dc=torlavex,dc=com")) {
								_resetPasswordAction.setEnabled(false);
							} else {
								_resetPasswordAction.setEnabled(true);
							}
							
							_assignAction.setEnabled(true);
						} else if (_resultsTable.getSelectionCount() > 1) {
							// Unlike the other modes, assign stays enabled here when several users
							// are selected.
							_assignAction.setEnabled(true);
							_resetPasswordAction.setEnabled(false);
							_enableAction.setEnabled(true);
							_disableAction.setEnabled(true);
							_propertiesAction.setEnabled(false);

							for (Iterator<TDSUser> iter = sSel.iterator(); iter
									.hasNext();) {
								eachObject = iter.next();
								if (eachObject.isAdministrator(LDAPConnection
										.getInstance().getTDSContext())) {
									_deleteAction.setEnabled(false);
									_enableAction.setEnabled(false);
									_disableAction.setEnabled(false);
									break;
								} else {
									_deleteAction.setEnabled(true);
								}
							}
						}
					} else {
						// Non-local users allow only assign and, for a single entry, properties.
						_enableAction.setEnabled(false);
						_disableAction.setEnabled(false);
						_deleteAction.setEnabled(false);
						_assignAction.setEnabled(true);
						_resetPasswordAction.setEnabled(false);
						if (_resultsTable.getSelectionCount() == 1) {
							_propertiesAction.setEnabled(true);
						} else if (_resultsTable.getSelectionCount() > 1) {
							_propertiesAction.setEnabled(false);
							_resetPasswordAction.setEnabled(false);
						}
					}
				}

				// The group and role checks run in every mode and touch only delete and
				// properties, which createContextMenu creates on every path.
				if (object instanceof TDSGroup) {

					TDSGroup eachObject = null;

					if (_resultsTable.getSelectionCount() == 1) {
						eachObject = (TDSGroup) object;
						if (eachObject.getLocal()) {
							_deleteAction.setEnabled(true);
						} else {
							_deleteAction.setEnabled(false);
						}

						_propertiesAction.setEnabled(true);

					} else if (_resultsTable.getSelectionCount() > 1) {
						_propertiesAction.setEnabled(false);

						// With several groups, delete is allowed only when all of them are local;
						// the first non-local one turns it off and ends the loop.
						for (Iterator<TDSGroup> iter = sSel.iterator(); iter
								.hasNext();) {
							eachObject = iter.next();
							if (!eachObject.getLocal()) {
								_deleteAction.setEnabled(false);
								break;
							} else {
								_deleteAction.setEnabled(true);
							}
						}
					}
				}

				if (object instanceof TDSRole) {
					TDSRole eachObject = null;

					if (_resultsTable.getSelectionCount() == 1) {
						eachObject = (TDSRole) object;
						// Administrator, inactive, primary and license-manager roles can't be
						// deleted, and one such role anywhere in a multi-selection disables delete
						// for the whole selection.
						if (eachObject.isAdministratorRole()
								|| eachObject.isInactiveRole()
								|| eachObject.isPrimaryRole()
								|| eachObject.isLicenseManagerRole()) {
							_deleteAction.setEnabled(false);
						} else {
							_deleteAction.setEnabled(true);
						}
						_propertiesAction.setEnabled(true);
					} else if (_resultsTable.getSelectionCount() > 1) {
						_propertiesAction.setEnabled(false);

						for (Iterator<TDSRole> iter = sSel.iterator(); iter
								.hasNext();) {
							eachObject = iter.next();
							if (eachObject.isAdministratorRole()
									|| eachObject.isInactiveRole()
									|| eachObject.isPrimaryRole()
									|| eachObject.isLicenseManagerRole()) {
								_deleteAction.setEnabled(false);
								break;
							} else {
								_deleteAction.setEnabled(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Create context menu.
	 * 
	 * @param objectType
	 *            type of object for which to create menu
	 */
	public void createContextMenu(int objectType) {
		_tdsatLog.info("Create Pop-up Menu: ");

		// The MenuManager and its SWT menu are made once and attached to the table; later calls
		// only add items, so calling this again without clearPopUpManager appends a second set of
		// actions.
		if (_popupManager == null) {
			_popupManager = new MenuManager();
			Menu _tableContextMenu = _popupManager.createContextMenu(_resultsTable);
			_resultsTable.setMenu(_tableContextMenu);
		}

		// Types 1 and 2 get only delete and properties; any other value also gets assign and,
		// depending on the mode, the user actions.
		switch (objectType) {
			case 1:
			case 2:
				_deleteAction = new TDAFindDialog_DeleteAction();
				_propertiesAction = new TDAFindDialog_PropertiesAction();

				_popupManager.add(_deleteAction);
				_popupManager.add(_propertiesAction);
				break;
			default:
				// The mode is read again here. Outside mode 1, enable, disable and reset password
				// are added only in mode 0, while mode 1 always adds them.
				if (TDAUtil.getInstance().getTDSOperationMode() != 1) {
					_assignAction = new TDAAssignAction();
					
					_popupManager.add(_assignAction);

					// Enable, disable and reset password only in operation mode 0
					if (_operationMode == 0) {
						_enableAction = new TDAUserEnableAction();

						_popupManager.add(_enableAction);

						_disableAction = new TDAUserDisableAction();

						_popupManager.add(_disableAction);

						_resetPasswordAction = new TDAResetPasswordAction();

						_popupManager.add(_resetPasswordAction);
					}

					_popupManager.add(new Separator());

					_deleteAction = new TDAFindDialog_DeleteAction();

					_popupManager.add(_deleteAction);

					_propertiesAction = new TDAFindDialog_PropertiesAction();

					_popupManager.add(_propertiesAction);

				} else {
					_assignAction = new TDAAssignAction();
					
					_popupManager.add(_assignAction);
					_enableAction = new TDAUserEnableAction();

					_popupManager.add(_enableAction);

					_disableAction = new TDAUserDisableAction();

					_popupManager.add(_disableAction);

					_resetPasswordAction = new TDAResetPasswordAction();

					_popupManager.add(_resetPasswordAction);

					_popupManager.add(new Separator());

					_deleteAction = new TDAFindDialog_DeleteAction();

					_popupManager.add(_deleteAction);

					_propertiesAction = new TDAFindDialog_PropertiesAction();

					_popupManager.add(_propertiesAction);
				}
				break;
		}
	}

	class TDAAssignAction extends Action {
		public TDAAssignAction() {
			setText("Assign...");

			setId("com.torlavex.tds.ui.action.TDAAssignAction");

		}

		public void run() {
			// The dialog opens on the table's shell with the arguments 5 and true. Its reference
			// is the single selected entry or, for several, the whole list; with nothing selected
			// no reference is set.
			TDAFindDialog findDialog = new TDAFindDialog(
					_resultsTable.getShell(), 5, true);
			ArrayList<Object> object= new ArrayList<Object>();
			
			if (_resultsTableViewer.getTable().getSelectionCount() == 1) {
				object.add(((IStructuredSelection) _resultsTableViewer
						.getSelection()).getFirstElement());
				findDialog.setReferenceObject(object.get(0));
			}
			
			else if (_resultsTableViewer.getTable().getSelectionCount() > 1) {
				for (Iterator<Object> iter = ((IStructuredSelection) _resultsTableViewer
						.getSelection()).iterator(); iter.hasNext();) {
				    object.add(iter.next());
				}
				findDialog.setReferenceObjects(object);
			}
			findDialog.open();
			// After open returns, the collected entries are passed to update so that their rows
			// redraw.
			_resultsTableViewer.update(object,null);
		}
	}

	class TDAUserEnableAction extends Action {
		public TDAUserEnableAction() {
			setText("Enable User");
			setId("com.torlavex.tds.ui.action.TDAUserEnableAction");
		}

		public void run() {
			try {
				IStructuredSelection sSel = (IStructuredSelection) _resultsTableViewer
						.getSelection();
				TDSUser tdsUser = null;

				// Any count other than one, including zero, takes the loop, where only users that
				// are currently inactive lose the inactive-user role and the others are skipped.
				if (_resultsTable.getSelectionCount() != 1) {
					for (Iterator<TDSUser> iter = sSel.iterator(); iter
							.hasNext();) {
						tdsUser = iter.next();

						if (tdsUser.isInactiveUser(LDAPConnection.getInstance()
								.getTDSContext())) {
							tdsUser.removeRole(LDAPConnection.getInstance()
									.getTDSContext(), TDSManager.getInstance()
									.getInactiveUserRole(
											LDAPConnection.getInstance()
													.getTDSContext()));
							_resultsTableViewer.update(tdsUser, null);
						}
					}
				} else {
					tdsUser = (TDSUser) sSel.getFirstElement();

					if (tdsUser.isInactiveUser(LDAPConnection.getInstance()
							.getTDSContext())) {
						tdsUser.removeRole(LDAPConnection.getInstance()
								.getTDSContext(), TDSManager.getInstance()
								.getInactiveUserRole(
										LDAPConnection.getInstance()
												.getTDSContext()));
						_resultsTableViewer.update(tdsUser, null);
					} else {
						// Choosing enable on a user who is already active just greys the action
						// out.
						setEnabled(false);
					}
				}
			} catch (NamingException ne) {
				// A NamingException ends the run, so users after the failing one in the loop are
				// left unchanged; the error is only logged.
				_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
			}
		}
	}

	class TDAUserDisableAction extends Action {
		public TDAUserDisableAction() {
			setText("Disable User");
			setId("com.torlavex.tds.ui.action.TDAUserDisableAction");
		}

		public void run() {
			try {
				IStructuredSelection sSel = (IStructuredSelection) _resultsTableViewer
						.getSelection();
				TDSUser tdsUser = null;

				// Disable gives every selected user the inactive-user role without checking its
				// current state, then refreshes each row.
				if (_resultsTable.getSelectionCount() != 1) {
					for (Iterator<TDSUser> iter = ((IStructuredSelection) _resultsTableViewer
							.getSelection()).iterator(); iter.hasNext();) {
						tdsUser = iter.next();
						tdsUser.setRole(LDAPConnection.getInstance()
								.getTDSContext(), TDSManager.getInstance()
								.getInactiveUserRole(
										LDAPConnection.getInstance()
												.getTDSContext()));
						_resultsTableViewer.update(tdsUser, null);
					}
				} else {
					tdsUser = (TDSUser) sSel.getFirstElement();
					tdsUser.setRole(LDAPConnection.getInstance()
							.getTDSContext(), TDSManager.getInstance()
							.getInactiveUserRole(
									LDAPConnection.getInstance()
											.getTDSContext()));
					_resultsTableViewer.update(tdsUser, null);
				}
			} catch (NamingException ne) {
				// Naming and TDS errors are both logged and end the run early, leaving the
				// remaining users untouched.
				_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
			} catch (TDSException tdse) {
				_tdsatLog.info("RDS EXCEPTION :" + tdse.getMessage());
			}

		}
	}

	class TDAResetPasswordAction extends Action {
		public TDAResetPasswordAction() {
			setId("com.torlavex.tds.ui.action.TDAResetPasswordAction");
		}

		public void run() {
			IStructuredSelection sSel = (IStructuredSelection) _resultsTableViewer
					.getSelection();
			// Only the first selected user is used; updateActions enables this action only when a
			// single user is selected.
			TDSUser tdsUser = (TDSUser) sSel.getFirstElement();

			TDAResetUserPasswordDialog resetDialog = new TDAResetUserPasswordDialog(
					_resultsTable.getShell(), tdsUser);

			resetDialog.open();
			// The row is refreshed after the dialog's open call returns, so it shows any change
			// made there.
			_resultsTableViewer.update(tdsUser, null);
		}
	}

	class TDAFindDialog_PropertiesAction extends Action {
		public TDAFindDialog_PropertiesAction() {
			setText("Properties...");
			setId("com.torlavex.tds.ui.action.TDAFindDialog_PropertiesAction");
		}

		public void run() {
			IStructuredSelection _currentSelection = (IStructuredSelection) _resultsTableViewer
					.getSelection();
			// Only the first element is shown. Users get their own dialog, while groups and roles
			// share one dialog class that receives 1 or 2 as its second argument.
			Object object = _currentSelection.getFirstElement();

			try {
				if (object instanceof TDSUser) {
					TDSUser tdsUser = (TDSUser) object;
					TDAUserPropertiesDialog propDialog = new TDAUserPropertiesDialog(
							_resultsTable.getShell(), tdsUser);

					propDialog.open();
					_resultsTableViewer.update(tdsUser, null);
				}
				if (object instanceof TDSGroup) {
					TDSGroup tdsGroup = (TDSGroup) object;
					TDAObjectPropertiesDialog _propertiesDialog = new TDAObjectPropertiesDialog(
							_resultsTable.getShell(), 1,
							tdsGroup);

					_propertiesDialog.open();
					_resultsTableViewer.update(tdsGroup, null);
				}
				if (object instanceof TDSRole) {
					TDSRole tdsRole = (TDSRole) object;
					TDAObjectPropertiesDialog _propertiesDialog = new TDAObjectPropertiesDialog(
							_resultsTable.getShell(), 2,
							tdsRole);

					_propertiesDialog.open();
					_resultsTableViewer.update(tdsRole, null);
				}
			} catch (Exception ex) {
				// Any failure while building or opening a dialog is logged at SEVERE and goes no
				// further.
				_tdsatLog.log(Level.SEVERE, ex.getMessage());
			}
		}
	}

	class TDAFindDialog_DeleteAction extends Action {
		public TDAFindDialog_DeleteAction() {
			setText("Delete");

			setId("com.torlavex.tds.ui.action.TDAFindDialog_DeleteAction");

			// The icon comes from the shared image registry under the key "delete".
			setImageDescriptor(TDAUtil.getInstance().getImageRegistry()
					.getDescriptor("delete"));
		}

		public void run() {
			IStructuredSelection structSel = (IStructuredSelection) _resultsTableViewer
					.getSelection();
			try {
				if (!structSel.isEmpty()) {
					String informationMessage = "";
					boolean delete;
					Object object = structSel.getFirstElement();
					// The prompt uses the table's selection count; for example, three selected
					// users give "Are you sure you want to delete 3 users ?", and exactly one
					// picks the singular wording.
					int selectionCount = _resultsTable.getSelectionCount();
					Object[] messageArguments = { selectionCount };

					if (object instanceof TDSUser) {
						if (selectionCount == 1) {
							informationMessage = MessageFormat.format(
									"Are you sure you want to delete {0} user ?",
									messageArguments);
						} else {
							informationMessage = MessageFormat.format(
									"Are you sure you want to delete {0} users ?",
									messageArguments);
						}
						delete = TDAMessageDialog.openQuestion(_resultsTable
								.getShell(), "Delete User",
								informationMessage);
						// Each entry is unbound by its DN on its own. A failed unbind is logged
						// and its row kept while the loop goes on, so only part of the selection
						// may be deleted.
						if (delete) {
							for (Iterator iter = structSel.iterator(); iter
									.hasNext();) {
								TDSUser user = (TDSUser) iter.next();
								_tdsatLog.info("Delete the selected elements");
								try {
									LDAPConnection.getInstance().getTDSContext()
											.unbind(user.getDN());
									// The row leaves the viewer only after its unbind has
									// succeeded.
									_resultsTableViewer.remove(user);
								} catch (NamingException ne) {
									_tdsatLog.info("NAMING EXCEPTION :"
											+ ne.getMessage());
								}
							}
						}
					}
					if (object instanceof TDSGroup) {
						if (selectionCount == 1) {
							informationMessage = MessageFormat
									.format(
											"Are you sure you want to delete {0} group ?",
											messageArguments);
						} else {
							informationMessage = MessageFormat
									.format(
											"Are you sure you want to delete {0} groups ?",
											messageArguments);
						}
						delete = TDAMessageDialog.openQuestion(_resultsTable
								.getShell(), "Delete Group",
								informationMessage);
						if (delete) {
							for (Iterator iter = structSel.iterator(); iter
									.hasNext();) {
								_tdsatLog.info("Delete the selected elements");

								TDSGroup group = (TDSGroup) iter.next();
								try {
									LDAPConnection.getInstance().getTDSContext()
											.unbind(group.getDN());
									_resultsTableViewer.remove(group);
								} catch (NamingException ne) {
									_tdsatLog.info("NAMING EXCEPTION :"
											+ ne.getMessage());
								}
							}
						}
					}
					// Roles follow the same confirm-then-unbind steps as users and groups; which
					// roles may be deleted is decided in updateActions, not here.
					if (object instanceof TDSRole) {
						if (selectionCount == 1) {
							informationMessage = MessageFormat
									.format(
											"Are you sure you want to delete {0} role ?",
											messageArguments);
						} else {
							informationMessage = MessageFormat
									.format(
											"Are you sure you want to delete {0} roles ?",
											messageArguments);
						}
						delete = TDAMessageDialog.openQuestion(_resultsTable
								.getShell(), "Delete Role", informationMessage);
						if (delete) {
							for (Iterator iter = structSel.iterator(); iter
									.hasNext();) {
								TDSRole role = (TDSRole) iter.next();
								_tdsatLog.info("Delete the selected elements");
								try {
									LDAPConnection.getInstance().getTDSContext()
											.unbind(role.getDN());
									_resultsTableViewer.remove(role);
								} catch (NamingException ne) {
									_tdsatLog.info("NAMING EXCEPTION :"
											+ ne.getMessage());
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				// Errors outside the per-entry catches, such as a failed cast, are logged at
				// SEVERE and end the run.
				_tdsatLog.log(Level.SEVERE, ex.getMessage());
			}
		}
	}

	/**
	 * Remove all the entries from pop-up manager.
	 */
	public void clearPopUpManager() {
		// Does nothing before the first createContextMenu; afterwards the emptied manager stays
		// attached to the table and is reused by the next createContextMenu.
		if (_popupManager != null) {
			_popupManager.removeAll();
		}
	}

}
