/*
 * Lets the user pick and order the columns shown by the users view and, in operation mode 1, the
 * corporate users view, inside a JFace dialog. createDialogArea builds one tab per view, each
 * holding a checkable table with up and down buttons. The Fill methods load the view's preferred
 * property list as checked rows in their current order, then append unchecked rows for the rest.
 * okPressed turns each table back into a preferred list, always with NAME first, and hands it to
 * the global refresh action. The Help button opens the help URL in a workbench browser.
 */
package com.torlavex.tds.ui.dialogs;

import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.node.model.UserNode;
import com.torlavex.tds.ui.actions.TDARefreshAction;
import com.torlavex.tds.ui.application.TDAActionBarAdvisor;
import com.torlavex.tds.ui.corporate.views.TDACorporateUsersView;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.views.TDAOperationView;
import com.torlavex.tds.ui.views.TDAUsersView;
import com.torlavex.tds.ui.views.TDAUsersView.USER_PROPERTIES;

import java.net.URL;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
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

public class TDAPreferenceDialog extends Dialog {

	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	/**
	 * Holds the list obtained from the users view the first time the table is filled. Filling
	 * appends every unconfigured property to it, and okPressed clears it and rebuilds it from the
	 * table rows, so the two must run in that order.
	 */
	private List<USER_PROPERTIES> _localuserpreferredUserProperties = null;
	/**
	 * Corporate counterpart of the list above; it is only assigned by FillCorpUserTablecontent,
	 * which runs only in operation mode 1, so it stays null otherwise.
	 */
	private List<TDACorporateUsersView.USER_PROPERTIES> _corpuserpreferredUserProperties = null;
	private IWorkbenchWindow _window;
	private TableViewer _availablelocaluserPropertiesTableVwr;
	private TableViewer _availablecorpuserPropertiesTableVwr;
	/**
	 * The up and down buttons are enabled and disabled by the table's selection listener and by
	 * each other's move handlers, so their state follows where the selected row sits.
	 */
	private Button localuserTable_upBtn;
	private Button localuserTable_downBtn;
	private Button corpuserTable_upBtn;
	private Button corpuserTable_downBtn;
	protected int _selectedView;
	
	/**
	 * The window is kept so the Fill methods can look up and open views through its active page.
	 */
	public TDAPreferenceDialog(IWorkbenchWindow window) {
		super(window.getShell());
		_window = window;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setText("Edit Preferences");
		newShell.setImage(TDAUtil.getInstance().getImageRegistry().get(
				"productIcon"));
		newShell.setSize(510, 500);
		TDAUtil.positionCenter(newShell);
	}

	/**
	 * The tab folder fills the dialog area through FillLayout. The corporate tab is only built in
	 * operation mode 1, and okPressed checks the same mode before reading that tab's table.
	 */
	protected Control createDialogArea(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		GridData dd = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(dd);
		FillLayout fillLayout = new FillLayout();
		composite.setLayout(fillLayout);
		
	    final CTabFolder usertabFolder = new CTabFolder (composite, SWT.NONE);
        usertabFolder.setBorderVisible (true);
        
      //do not close tab by clicking 'x' or pressing shortcut key
        usertabFolder.addCTabFolder2Listener(new CTabFolder2Adapter () { 
        	// Setting doit to false vetoes the close, so neither tab can be removed while the
        	// dialog is open.
        	public void close(CTabFolderEvent event) {         		        		
        		event.doit=false;	        		
        	} 	
        });
        
        final CTabItem localuserTabItem = new CTabItem (usertabFolder, SWT.DEFAULT);
        localuserTabItem.setText("RDS Users View");
        localuserTabItem.setImage(TDAUtil.getInstance().getImageRegistry().get("enabledUser"));
        // Each tab's control is a SashForm holding a Group, and the list box method fills that
        // group with the table and its button column.
        SashForm localusersashform = new SashForm(usertabFolder, SWT.HORIZONTAL);
        localuserTabItem.setControl(localusersashform);
		
		Group localusersViewGroup = new Group(localusersashform, SWT.NONE);
		localusersViewGroup.setText("View Columns");
		
		GridData localusersViewClmGridData = new GridData(
				SWT.FILL,
				SWT.CENTER, false, false);
		localusersViewClmGridData.verticalIndent = 5;
		localusersViewClmGridData.horizontalIndent = 5;
		localusersViewGroup.setLayoutData(localusersViewClmGridData);
		GridLayout localusergridLayout = new GridLayout();
		localusergridLayout.numColumns = 3;
		localusergridLayout.marginTop = 5;
		localusergridLayout.marginRight = 5;
		localusergridLayout.marginLeft = 5;
		localusergridLayout.marginBottom = 5;
		localusersViewGroup.setLayout(localusergridLayout);

		createlocaluser_ListBox(localusersViewGroup, composite);			
		
		// corporate users tab is only shown in operation mode 1
		if ((TDAUtil.getInstance().getTDSOperationMode() == 1)) {
			
			// Create Corp Users view Tab Item
	        
	        final CTabItem corpuserTabItem = new CTabItem (usertabFolder, SWT.DEFAULT);
	        corpuserTabItem.setText("Corporate Users View");
	        corpuserTabItem.setImage(TDAUtil.getInstance().getImageRegistry().get("enabledCorporateUser"));
	        SashForm corpusersashform = new SashForm(usertabFolder, SWT.HORIZONTAL);
	        corpuserTabItem.setControl(corpusersashform);
	        
			Group corpusersViewGroup = new Group(corpusersashform, SWT.NONE);
			corpusersViewGroup.setText("View Columns");
			
			GridData corpusersViewClmGridData = new GridData(
					SWT.FILL,
					SWT.CENTER, false, false);
			corpusersViewClmGridData.verticalIndent = 5;
			corpusersViewClmGridData.horizontalIndent = 5;
			corpusersViewGroup.setLayoutData(corpusersViewClmGridData);
			GridLayout corpusergridLayout = new GridLayout();
			corpusergridLayout.numColumns = 3;
			corpusergridLayout.marginTop = 5;
			corpusergridLayout.marginRight = 5;
			corpusergridLayout.marginLeft = 5;
			corpusergridLayout.marginBottom = 5;
			corpusersViewGroup.setLayout(corpusergridLayout);

			createcorpuser_ListBox(corpusersViewGroup, composite);
			
		}
		// Index 0 is always the users tab because it is created before the optional corporate tab.
		usertabFolder.setSelection(0);		
		
		return composite;		
	}

	private void createlocaluser_ListBox(Group usersViewGroup, Composite composite) {
		// SWT.CHECK gives each row a checkbox whose state decides whether that column is shown.
		// SWT.SINGLE keeps at most one row selected, which the move handlers rely on through their
		// getSelectionCount() == 1 test.
		int style=SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.CHECK;

		_availablelocaluserPropertiesTableVwr = new TableViewer(usersViewGroup, style);
				
		GridData availablePropsListGridData = new GridData(SWT.DEFAULT,
				SWT.DEFAULT, true, true);
		
		availablePropsListGridData.widthHint = 550;
		availablePropsListGridData.heightHint = 265;
		
		_availablelocaluserPropertiesTableVwr.getTable().setLayoutData(
				availablePropsListGridData);
		
		_availablelocaluserPropertiesTableVwr.getTable().addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent event) {
			}

			// Both buttons are enabled first, then switched off at the edges. For example, with 5
			// rows, selecting index 0 disables up and selecting index 4 (4 + 1 == 5) disables
			// down. With a single row, both end up disabled.
			public void widgetSelected(SelectionEvent event) {
				localuserTable_upBtn.setEnabled(true);
				localuserTable_downBtn.setEnabled(true);
				if (_availablelocaluserPropertiesTableVwr.getTable().getSelectionIndex() == 0){
					localuserTable_upBtn.setEnabled(false);
				}
				if (_availablelocaluserPropertiesTableVwr.getTable().getSelectionIndex() + 1 == _availablelocaluserPropertiesTableVwr.getTable().getItemCount()){
					localuserTable_downBtn.setEnabled(false);
				}
			}
			
		});
		
		Composite btnComposite = new Composite(usersViewGroup, SWT.NONE);
		GridLayout btnComposite_layout = new GridLayout();
		btnComposite_layout.numColumns = 1;
		btnComposite.setLayout(btnComposite_layout);
		
		localuserTable_upBtn = new Button(btnComposite, SWT.PUSH);
		localuserTable_upBtn.setImage(TDAUtil.getInstance().getImageRegistry().get("arrow_up"));
		localuserTable_upBtn.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent event) {
			}

			// Does nothing unless exactly one row is selected, so a press with no selection is
			// ignored. The index > 0 test alone decides the branch. The row moves to index - 1 and
			// is reselected so the highlight follows it, and down is re-enabled because the row
			// can no longer be last. A press while the row is already at the top takes the else
			// branch and disables up.
			public void widgetSelected(SelectionEvent event) {
				if (_availablelocaluserPropertiesTableVwr.getTable().getSelectionCount() == 1){
					_availablelocaluserPropertiesTableVwr.getTable().getSelection();
					int index = _availablelocaluserPropertiesTableVwr.getTable().getSelectionIndex();
					if (index > 0 && (index-1) >= 0){
						localuserTable_downBtn.setEnabled(true);
						moveTableItemUp(_availablelocaluserPropertiesTableVwr.getTable(),index,index-1);	
						_availablelocaluserPropertiesTableVwr.getTable().setSelection(index - 1);
					}else{
						localuserTable_upBtn.setEnabled(false);
					}					
				}
			}
			
		});
		
		localuserTable_downBtn = new Button(btnComposite, SWT.PUSH);
		localuserTable_downBtn.setImage(TDAUtil.getInstance().getImageRegistry().get("arrow_down"));
		localuserTable_downBtn.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent event) {
			}

			// A selected index is always below the item count, so in practice the branch depends
			// on index + 1 < count. With 5 rows, index 3 moves to 4 and re-enables up, while index
			// 4 takes the else branch and disables down.
			public void widgetSelected(SelectionEvent event) {
				if (_availablelocaluserPropertiesTableVwr.getTable().getSelectionCount() == 1){
					_availablelocaluserPropertiesTableVwr.getTable().getSelection();
					int index = _availablelocaluserPropertiesTableVwr.getTable().getSelectionIndex();
					if (index < _availablelocaluserPropertiesTableVwr.getTable().getItemCount() && (index+1) < _availablelocaluserPropertiesTableVwr.getTable().getItemCount()){
						localuserTable_upBtn.setEnabled(true);
						moveTableItemDown(_availablelocaluserPropertiesTableVwr.getTable(),index,index+1);
						_availablelocaluserPropertiesTableVwr.getTable().setSelection(index + 1);
					}else{
						localuserTable_downBtn.setEnabled(false);
					}					
				}
			}
			
		});
		
		// Rows are added only after the viewer and both buttons exist, so the table starts
		// populated when the tab is shown.
		FillLocalUserTablecontent();	
		
	}	
	
	/**
	 * Same layout and button logic as the users-view list box, but wired to the corporate viewer,
	 * its own buttons and FillCorpUserTablecontent.
	 */
	private void createcorpuser_ListBox(Group usersViewGroup, Composite composite) {
		int style=SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.CHECK;

		_availablecorpuserPropertiesTableVwr = new TableViewer(usersViewGroup, style);
				
		GridData availablePropsListGridData = new GridData(SWT.DEFAULT,
				SWT.DEFAULT, true, true);
		
		availablePropsListGridData.widthHint = 550;
		availablePropsListGridData.heightHint = 265;
		
		_availablecorpuserPropertiesTableVwr.getTable().setLayoutData(
				availablePropsListGridData);
		
		_availablecorpuserPropertiesTableVwr.getTable().addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				corpuserTable_upBtn.setEnabled(true);
				corpuserTable_downBtn.setEnabled(true);
				if (_availablecorpuserPropertiesTableVwr.getTable().getSelectionIndex() == 0){
					corpuserTable_upBtn.setEnabled(false);
				}
				if (_availablecorpuserPropertiesTableVwr.getTable().getSelectionIndex() + 1 == _availablecorpuserPropertiesTableVwr.getTable().getItemCount()){
					corpuserTable_downBtn.setEnabled(false);
				}
			}
			
		});
		
		Composite btnComposite = new Composite(usersViewGroup, SWT.NONE);
		GridLayout btnComposite_layout = new GridLayout();
		btnComposite_layout.numColumns = 1;
		btnComposite.setLayout(btnComposite_layout);
		
		corpuserTable_upBtn = new Button(btnComposite, SWT.PUSH);
		corpuserTable_upBtn.setImage(TDAUtil.getInstance().getImageRegistry().get("arrow_up"));
		corpuserTable_upBtn.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				if (_availablecorpuserPropertiesTableVwr.getTable().getSelectionCount() == 1){
					_availablecorpuserPropertiesTableVwr.getTable().getSelection();
					int index = _availablecorpuserPropertiesTableVwr.getTable().getSelectionIndex();
					if (index > 0 && (index-1) >= 0){
						corpuserTable_downBtn.setEnabled(true);
						moveTableItemUp(_availablecorpuserPropertiesTableVwr.getTable(),index,index-1);	
						_availablecorpuserPropertiesTableVwr.getTable().setSelection(index - 1);
					}else{
						corpuserTable_upBtn.setEnabled(false);
					}					
				}
			}
			
		});
		
		corpuserTable_downBtn = new Button(btnComposite, SWT.PUSH);
		corpuserTable_downBtn.setImage(TDAUtil.getInstance().getImageRegistry().get("arrow_down"));
		corpuserTable_downBtn.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				if (_availablecorpuserPropertiesTableVwr.getTable().getSelectionCount() == 1){
					_availablecorpuserPropertiesTableVwr.getTable().getSelection();
					int index = _availablecorpuserPropertiesTableVwr.getTable().getSelectionIndex();
					if (index < _availablecorpuserPropertiesTableVwr.getTable().getItemCount() && (index+1) < _availablecorpuserPropertiesTableVwr.getTable().getItemCount()){
						corpuserTable_upBtn.setEnabled(true);
						moveTableItemDown(_availablecorpuserPropertiesTableVwr.getTable(),index,index+1);
						_availablecorpuserPropertiesTableVwr.getTable().setSelection(index + 1);
					}else{
						corpuserTable_downBtn.setEnabled(false);
					}					
				}
			}
			
		});
		
		FillCorpUserTablecontent();	
		
	}
	
	/**
	 * Requires the users view to be open on the active page: findView returns null otherwise, and
	 * the cast and getViewer call then have nothing to work on.
	 */
	private void FillLocalUserTablecontent(){
		//Display currently available properties in UsersView
		_availablelocaluserPropertiesTableVwr.getTable().removeAll();
		IViewPart tdaUsersViewPart = _window.getActivePage().findView("com.torlavex.tds.ui.views.tdausersview");
		((TDAUsersView) tdaUsersViewPart).getViewer()
		.getTable().getColumnOrder();
		((TDAUsersView) tdaUsersViewPart).getViewer().getTable()
		.getColumns();
		
		// The view's list is fetched only while the dialog has none yet, so a later fill reuses
		// the dialog's own, already extended list.
		if (_localuserpreferredUserProperties == null){
			_localuserpreferredUserProperties = ((TDAUsersView) tdaUsersViewPart).getPreferredUserProperties();
		}		

		// The first pass adds each preferred property except NAME as a checked row, keeping the
		// view's current column order. NAME never gets a row, so it cannot be hidden or moved, and
		// okPressed puts it back at the front.
		for (USER_PROPERTIES existingprop : _localuserpreferredUserProperties){
			if (existingprop.getLabel().equals(TDAUsersView.USER_PROPERTIES.NAME.getLabel())){
				continue;
			}
			TableItem item = new TableItem(_availablelocaluserPropertiesTableVwr.getTable(), SWT.DEFAULT);			
			item.setText(existingprop.getLabel());
			item.setChecked(true);
		}
		
		//check if there are remaining User properties (not configured)
		for (USER_PROPERTIES prop: USER_PROPERTIES.values()){
			if ( !prop.getLabel().equals(USER_PROPERTIES.NAME.getLabel()) && !(_localuserpreferredUserProperties.contains(prop)) ){
				TableItem item = new TableItem(_availablelocaluserPropertiesTableVwr.getTable(), SWT.DEFAULT);
				item.setText(prop.getLabel());
				_localuserpreferredUserProperties.add(prop);					
				item.setChecked(false);					
			}
		}
	}	
	
		/**
		 * Unlike the users-view fill, this opens the corporate view when it is not found and gives
		 * its viewer the corporate user node as input, so that view has data. If showView throws
		 * PartInitException, the error is logged as severe and the part reference stays null.
		 */
		private void FillCorpUserTablecontent(){
		//Display currently available properties in CorpUsersView
		_availablecorpuserPropertiesTableVwr.getTable().removeAll();
		IViewPart tdaCorpUsersViewPart = _window.getActivePage().findView("com.torlavex.tds.ui.corporate.views.tdacorporateusersview");
		
		if (tdaCorpUsersViewPart == null){
			try{
				// Open the view if it is not yet shown
				tdaCorpUsersViewPart = _window.getActivePage().showView("com.torlavex.tds.ui.corporate.views.tdacorporateusersview");
				
				// Set the input to the table viewer 
				UserNode corpUserNode = (UserNode) TDAOperationView.getCorporateUserNode();
				TableViewer viewer = ((TDACorporateUsersView)tdaCorpUsersViewPart).getViewer();
				viewer.setInput(corpUserNode);				
				
			} catch(PartInitException pe)
				{
					_tdsatLog.log(Level.SEVERE,pe.getMessage());
					
				}
		}
		
		((TDACorporateUsersView) tdaCorpUsersViewPart).getViewer()
		.getTable().getColumnOrder();
		((TDACorporateUsersView) tdaCorpUsersViewPart).getViewer().getTable()
		.getColumns();
		
		if (_corpuserpreferredUserProperties == null){
			_corpuserpreferredUserProperties = ((TDACorporateUsersView) tdaCorpUsersViewPart).getPreferredUserProperties();
		}		
		
		for (TDACorporateUsersView.USER_PROPERTIES existingprop : _corpuserpreferredUserProperties){
			// NAME is matched against the users-view enum's label, so the corporate property
			// carrying that same label gets no row.
			if (existingprop.getLabel().equals(TDAUsersView.USER_PROPERTIES.NAME.getLabel())){
				continue;
			}
			TableItem item = new TableItem(_availablecorpuserPropertiesTableVwr.getTable(), SWT.DEFAULT);			
			TDACorporateUsersView.modifyPreferredUserProperties(_corpuserpreferredUserProperties);
			item.setText(existingprop.getLabel());
			item.setChecked(true);
		}
		
		//check if there are remaining User properties (not configured)
		for (TDACorporateUsersView.USER_PROPERTIES prop: TDACorporateUsersView.USER_PROPERTIES.values()){
			if ( !prop.getLabel().equals(TDAUsersView.USER_PROPERTIES.NAME.getLabel()) && !(_corpuserpreferredUserProperties.contains(prop) ) ){
				TableItem item = new TableItem(_availablecorpuserPropertiesTableVwr.getTable(), SWT.DEFAULT);											
				item.setText(prop.getLabel());
				_corpuserpreferredUserProperties.add(prop);	
				item.setChecked(false);					
			}
		}
	}
	
	/**
	 * OK is the default button. All three buttons carry standard dialog ids and are dispatched
	 * through buttonPressed.
	 */
	protected void createButtonsForButtonBar(Composite parent) {

		_tdsatLog.fine("Creating Ok, Cancel buttons for 'Preference' dialog"); //$NON-NLS-1$
		System.currentTimeMillis();
		
		Button okButton = createButton(parent, IDialogConstants.OK_ID,
		"Ok", true); //$NON-NLS-1$
		okButton.setToolTipText("OK");
		
		Button cancelButton = createButton(parent,
		IDialogConstants.CANCEL_ID, "Cancel", false);
		cancelButton.setToolTipText("Cancel");
				
		Button helpButton = createButton(parent, IDialogConstants.HELP_ID,
			"Help", false);
		helpButton.setToolTipText("Help"); 
		
	}	
		
	
	/**
	 * Rebuilds each preferred list from the table rows in their displayed order: clear, add NAME
	 * first, then add the enum for each checked row, found by its label. Unchecked rows are
	 * dropped. For example, rows A checked, C unchecked, B checked give [NAME, A, B]. The result
	 * passes through modifyPreferredUserProperties and goes to the global refresh action's
	 * refreshUsersTable.
	 */
	protected void okPressed(){
			// Deleting and creating a list based on table entries in the Dialog Column List
		
		TableItem[] alllocaluserProps = _availablelocaluserPropertiesTableVwr.getTable().getItems();
		_localuserpreferredUserProperties.clear();
		_localuserpreferredUserProperties.add(USER_PROPERTIES.getEnumFor(USER_PROPERTIES.NAME.getLabel()));
		for (TableItem popertyLabel : alllocaluserProps){				
			USER_PROPERTIES prop = USER_PROPERTIES.getEnumFor(popertyLabel.getText());
				if (popertyLabel.getChecked()){
					_localuserpreferredUserProperties.add(prop);
				}
		}

		// Force refresh of Local Users view
		ActionFactory.IWorkbenchAction local_refreshAction = TDAActionBarAdvisor
		.getGlobalAction("com.torlavex.tds.ui.action.TDARefreshAction");
		((TDARefreshAction) local_refreshAction).refreshUsersTable(
		TDAUsersView.modifyPreferredUserProperties(_localuserpreferredUserProperties), false);
		
		
		// corporate users tab only exists in operation mode 1
		if ( (TDAUtil.getInstance().getTDSOperationMode() == 1)) {
	
		TableItem[] allcorpuserProps = _availablecorpuserPropertiesTableVwr.getTable().getItems();
		_corpuserpreferredUserProperties.clear();
		_corpuserpreferredUserProperties.add(TDACorporateUsersView.USER_PROPERTIES.getEnumFor(TDAUsersView.USER_PROPERTIES.NAME.getLabel()));
		for (TableItem popertyLabel : allcorpuserProps){				
			TDACorporateUsersView.USER_PROPERTIES prop = TDACorporateUsersView.USER_PROPERTIES.getEnumFor(popertyLabel.getText());
				if (popertyLabel.getChecked()){
					_corpuserpreferredUserProperties.add(prop);	
				}
		}

		// Force refresh of Corp Users view
		ActionFactory.IWorkbenchAction corp_refreshAction = TDAActionBarAdvisor
		.getGlobalAction("com.torlavex.tds.ui.action.TDARefreshAction");
		((TDARefreshAction) corp_refreshAction).refreshUsersTable(
		TDACorporateUsersView.modifyPreferredUserProperties(_corpuserpreferredUserProperties), false);
		}
		
		// Called last because the JFace base method closes the dialog, and the table items read
		// above must still be alive when they are read.
		super.okPressed();
	}
	
	/**
	 * The JFace base dispatch only knows OK and Cancel, so this override is what routes HELP_ID to
	 * helpPressed. Any other id is ignored.
	 */
	protected void buttonPressed(int buttonId) {

		if (IDialogConstants.OK_ID == buttonId) {
			okPressed();
		} else if (IDialogConstants.CANCEL_ID == buttonId) {
			cancelPressed();
		} else if (IDialogConstants.HELP_ID == buttonId) {
			helpPressed();
		}
	}
	
	
	/**
	 * SWT rows cannot be reordered in place, so a copy carrying only the text and checked state is
	 * inserted at the target and the original is disposed. For example, with from 3 and to 2, the
	 * copy goes in at 2, which pushes the original to 4; disposing it leaves the copy at 2.
	 */
	public void moveTableItemUp(Table table, int from, int to){
		TableItem item2Move = table.getItem(from);
		TableItem newTableItem = new TableItem(table,SWT.NONE,to);
		newTableItem.setText(item2Move.getText());
		newTableItem.setChecked(item2Move.getChecked());
		item2Move.dispose();
	}
	
	/**
	 * For example, with from 2 and to 3, the copy is inserted at 4. Disposing the original at 2
	 * then shifts later rows up by one, so the copy lands at index 3 as intended. Like the up
	 * move, only text and checked state are carried over.
	 */
	public void moveTableItemDown(Table table, int from, int to){
		TableItem item2Move = table.getItem(from);
		// inserted after the target since the moved item is still in the table
		TableItem newTableItem = new TableItem(table,SWT.NONE,to+1);
		newTableItem.setText(item2Move.getText());
		newTableItem.setChecked(item2Move.getChecked());
		item2Move.dispose();
	}
	
	/**
	 * Any failure, whether from creating the browser, getting the URL or opening it, is logged at
	 * info level. The dialog stays open because buttonPressed does not close it for Help.
	 */
	private void helpPressed(){		
		try {
			//creates help browser within Eclipse
			IWorkbenchBrowserSupport iWorkbenchBrowserSupport = PlatformUI.getWorkbench().getBrowserSupport();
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
