/*
 * Lets the user pick and order the Users View columns. Every user property except NAME appears as
 * a checkable row, and rows can be moved up and down. createDialogArea builds the widgets, and
 * createListBoxes fills the rows from the list the open Users View reports. The arrow buttons move
 * a row by recreating it at its new index. On OK, NAME followed by the checked rows in table order
 * becomes the new preferred list, which goes back to the view through the global refresh action;
 * Help opens a URL in a workbench browser instead.
 */
package com.torlavex.tds.ui.dialogs;

import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.actions.TDARefreshAction;
import com.torlavex.tds.ui.application.TDAActionBarAdvisor;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.views.TDAUsersView;
import com.torlavex.tds.ui.views.TDAUsersView.USER_PROPERTIES;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

/**
 * Lets the user choose and order the columns shown in the Users View.
 */
public class TDACorporateUsersPreferenceDialog extends Dialog {

	Logger _tdsatLog=TDSLogger.getInstance().getTDSATLogger();
	/**
	 * List taken from the Users View in createListBoxes and rewritten in place by okPressed. It
	 * stays null until the dialog area has been created.
	 */
	private List<USER_PROPERTIES> _preferredUserProperties = null;
	private IWorkbenchWindow _window;
	// This is the tableviewer for available properties for Users View
	private TableViewer _availablePropertiesTableVwr;
	/**
	 * upBtn and downBtn are enabled and disabled by the table's selection listener and by each
	 * other's listeners, so they track the selected row's position.
	 */
	private Button upBtn;
	private Button downBtn;
	public TDACorporateUsersPreferenceDialog(IWorkbenchWindow window) {
		super(window.getShell());
		_window = window;
	}



	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Edit Preferences");
		newShell.setImage(TDAUtil.getInstance().getImageRegistry().get(
				"productIcon"));
		// The size is fixed here, before the shell is centred on screen.
		newShell.setSize(600, 500);

		TDAUtil.positionCenter(newShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL |GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		composite.setLayoutData(gd);
		GridLayout grid = new GridLayout();
		grid.marginTop = 5;
		grid.marginRight = 5;
		grid.marginLeft = 5;
		grid.marginBottom = 5;
		composite.setLayout(grid);
		Group usersViewGroup= new Group(composite, SWT.NONE);
		usersViewGroup.setText("Users View Columns");
		// The group fills the width but keeps its natural height.
		GridData grpdata = new GridData(SWT.FILL, SWT.CENTER, true, false);

		grpdata.verticalIndent = 5;
		usersViewGroup.setLayoutData(grpdata);
		GridLayout gridlayout=new GridLayout();
		gridlayout.numColumns=3;
		gridlayout.marginTop = 5;
		gridlayout.marginRight = 5;
		gridlayout.marginLeft = 5;
		gridlayout.marginBottom = 5;
		usersViewGroup.setLayout(gridlayout);
		createListBoxes( usersViewGroup,composite);
		return composite;
	}

	private void createListBoxes( Group usersViewGroup,Composite composite) {
		Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);

		// --- Available Properties
		_availablePropertiesTableVwr = new TableViewer(usersViewGroup, SWT.SINGLE | SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridData gdAvailablePropsListTV = new GridData(SWT.DEFAULT,SWT.DEFAULT,true,true);
		// A 550-pixel width hint leaves room for the button column inside the 600-pixel shell.
		gdAvailablePropsListTV.widthHint = 550;
		gdAvailablePropsListTV.heightHint = 265;
		_availablePropertiesTableVwr.getTable().setLayoutData(gdAvailablePropsListTV);

		// Disable the arrow buttons that cannot move the selected row any further
		_availablePropertiesTableVwr.getTable().addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent arg0) {
				upBtn.setEnabled(true);
				downBtn.setEnabled(true);
				// Up is disabled at index 0 and down at the last index, so a single-row table
				// disables both buttons.
				if(_availablePropertiesTableVwr.getTable().getSelectionIndex() == 0) {
					upBtn.setEnabled(false);
				}
				if(_availablePropertiesTableVwr.getTable().getSelectionIndex() + 1 == _availablePropertiesTableVwr.getTable().getItemCount()){
					downBtn.setEnabled(false);
				}
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

		});

		Composite btnComposite= new Composite(usersViewGroup, SWT.NONE);
		GridLayout glayout=new GridLayout();
		glayout.numColumns=1;
		btnComposite.setLayout(glayout);

		upBtn= new Button(btnComposite,SWT.PUSH);
		upBtn.setImage(TDAUtil.getInstance().getImageRegistry().get("arrow_up"));

		upBtn.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {
				if(_availablePropertiesTableVwr.getTable().getSelectionCount()==1){
					_availablePropertiesTableVwr.getTable().getSelection();
					int selectedIdx = _availablePropertiesTableVwr.getTable().getSelectionIndex();
					// Moves only from index 1 or more. On the first row, the button disables
					// itself instead of moving anything.
					if(selectedIdx>0 && selectedIdx -1 >= 0)
					{
						downBtn.setEnabled(true);
						moveTableItemUp(_availablePropertiesTableVwr.getTable(), selectedIdx, selectedIdx-1);
						// Reselecting the moved row lets repeated clicks keep moving the same
						// property.
						_availablePropertiesTableVwr.getTable().setSelection(selectedIdx-1);
					} else {
						upBtn.setEnabled(false);
					}
				}
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

		});

		downBtn= new Button(btnComposite,SWT.PUSH);
		downBtn.setImage(TDAUtil.getInstance().getImageRegistry().get("arrow_down"));

		downBtn.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {
				if(_availablePropertiesTableVwr.getTable().getSelectionCount()==1){
					_availablePropertiesTableVwr.getTable().getSelection();
					int selectedIdx = _availablePropertiesTableVwr.getTable().getSelectionIndex();
								// Moves only when a row exists below the selection. On the last
								// row, the button disables itself instead.
								if(selectedIdx < _availablePropertiesTableVwr.getTable().getItemCount() && selectedIdx + 1 < _availablePropertiesTableVwr.getTable().getItemCount() ){
									upBtn.setEnabled(true);
									moveTableItemDown(_availablePropertiesTableVwr.getTable(), selectedIdx, selectedIdx+1);
									_availablePropertiesTableVwr.getTable().setSelection(selectedIdx + 1);
								} else {
									downBtn.setEnabled(false);
								}

				}
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

		});



		// The cast assumes this id resolves to a TDAUsersView in the window's active page when the
		// dialog opens.
		IViewPart view = _window.getActivePage().findView("com.torlavex.tds.ui.views.tdausersview");
		((TDAUsersView)view).getViewer().getTable().getColumnOrder();
		((TDAUsersView)view).getViewer().getTable().getColumns();
		// The Users View hands out a copy of its list; rows are built from a further copy in the
		// saved order, and okPressed rebuilds the list and hands it back to the view.
		_preferredUserProperties = ((TDAUsersView)view).getPreferredUserProperties();
		// Preferred properties come first in their saved order, and every enum value not yet
		// present is appended in declaration order. For example, if the saved list is NAME and one
		// other property, the result starts with those two, followed by the remaining values.
		List<USER_PROPERTIES> orderedProps = new ArrayList<USER_PROPERTIES>(_preferredUserProperties);
		for(USER_PROPERTIES prop :USER_PROPERTIES.values()) {
			if(!orderedProps.contains(prop)) {
				orderedProps.add(prop);
			}
		}
		// List every property except NAME, preferred ones first in their saved order and checked
		for(USER_PROPERTIES prop :orderedProps) {
			// Compares labels rather than enum constants. NAME never gets a row because okPressed
			// always puts it first itself.
			if(!prop.getLabel().equals(USER_PROPERTIES.NAME.getLabel())) {
				TableItem item = new TableItem(_availablePropertiesTableVwr.getTable(), SWT.DEFAULT);
				item.setText(prop.getLabel());
				// Unchecked properties follow in the copy so the table holds every property;
				// okPressed rebuilds the list from the table rows before use.
				if(!_preferredUserProperties.contains(prop)) {
					item.setChecked(false);
				}else {
					item.setChecked(true);
				}
			}
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		//create ok, cancel and help buttons
		_tdsatLog.fine("Creating Ok, Cancel buttons for 'Preference' dialog");
		System.currentTimeMillis();
		Button okButton = createButton(parent, IDialogConstants.OK_ID, "Ok", true);
		okButton.setToolTipText("OK");
		Button cancelButton = createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
		cancelButton.setToolTipText("Cancel");
		Button helpButton = createButton(parent, IDialogConstants.HELP_ID, "Help", false);
		helpButton.setToolTipText("Help");

	}

	@Override
	protected void okPressed() {
		// Row order in the table is the new column order; it already reflects every move made with
		// the arrow buttons.
		TableItem[] allProps = _availablePropertiesTableVwr.getTable().getItems();
		// Clears the list obtained in createListBoxes and refills it.
		_preferredUserProperties.clear();
		// NAME is added unconditionally, so it is always the first preferred property, whatever
		// the user checked.
		_preferredUserProperties.add(USER_PROPERTIES.getEnumFor(USER_PROPERTIES.NAME.getLabel()));	
		for (TableItem item : allProps ){
			// Maps the row's label text back to its enum value, relying on the same labels that
			// createListBoxes wrote into the rows.
			USER_PROPERTIES prop = USER_PROPERTIES.getEnumFor(item.getText());
			if(item.getChecked()) {
				_preferredUserProperties.add(prop);
			}
		}
		// Looks up the refresh action by id in the global action registry and casts it to
		// TDARefreshAction. The list returned by modifyPreferredUserProperties is what the Users
		// View is refreshed with.
		ActionFactory.IWorkbenchAction refreshAction = TDAActionBarAdvisor.getGlobalAction("com.torlavex.tds.ui.action.TDARefreshAction");
		((TDARefreshAction) refreshAction).refreshUsersTable(TDAUsersView.
				modifyPreferredUserProperties(_preferredUserProperties),false);
		// JFace sets the OK return code and closes the dialog here. The preference update above
		// therefore finishes before the dialog goes away.
		super.okPressed();
	}

	/**
	 * Routes each of the three button ids to its handler, so the Help button is handled without
	 * closing the dialog. Any other id is ignored.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		if(IDialogConstants.OK_ID == buttonId) {
			okPressed();
		} else if(IDialogConstants.CANCEL_ID == buttonId) {
			cancelPressed();
		} else if(IDialogConstants.HELP_ID == buttonId) {
			helpPressed();
		}
	}
	/**
	 * Inserts a copy at the target index, which shifts the original down by one, then disposes the
	 * original. For example, with rows A, B, C and from 1 to 0, the insert gives B', A, B, C, and
	 * the dispose leaves B', A, C.
	 */
	public void moveTableItemUp(Table table, int from, int to) {
		TableItem item2Move = table.getItem(from);
		TableItem newTableItem = new TableItem(table, SWT.NONE, to);
		newTableItem.setText(item2Move.getText());
		newTableItem.setChecked(item2Move.getChecked());
		item2Move.dispose();
	}
	/**
	 * Inserts the copy at to + 1 because the original still sits above it. For example, with rows
	 * A, B, C and from 0 to 1, inserting at 2 gives A, B, A', C, and disposing the original A
	 * leaves B, A', C. When the move is to the last row, to + 1 equals the item count, which
	 * appends the copy.
	 */
	public void moveTableItemDown(Table table, int from, int to) {
		TableItem item2Move = table.getItem(from);
		TableItem newTableItem = new TableItem(table, SWT.NONE, to+1);
		newTableItem.setText(item2Move.getText());
		newTableItem.setChecked(item2Move.getChecked());
		item2Move.dispose();
	}
	
		/**
		 * Failures to create the browser or open the URL are only logged at info level, and the
		 * dialog stays open.
		 */
		private void helpPressed() {
			try {
				IWorkbenchBrowserSupport iWorkbenchBrowserSupport=PlatformUI.getWorkbench().getBrowserSupport();
			  IWebBrowser iWebBrowser = iWorkbenchBrowserSupport.createBrowser("HELP");
			  URL url = TDAUtil.getInstance().getHelpURL();
			  iWebBrowser.openURL(url);
			} catch (PartInitException pe) {
				_tdsatLog.info(pe.getMessage());
			} catch (Exception e) {
				_tdsatLog.info(e.getMessage());
			}		
		}

}
