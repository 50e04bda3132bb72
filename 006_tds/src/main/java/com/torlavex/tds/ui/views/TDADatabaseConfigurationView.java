/*
 * Eclipse view that shows the two-factor authentication settings of one directory database entry
 * and writes edits back over LDAP. createPartControl builds the SWT widgets and registers the view
 * as the single listener. initializeView must then be given a TDSDoorsDatabase to fill them, since
 * it reads and writes those widgets. handleEvent enables Submit on any change and keeps dependent
 * widgets in step. Submit calls updateDatabase, which copies the four settings into the database
 * object and sends them as one replace-attributes request to its DN.
 */
package com.torlavex.tds.ui.views;

import com.torlavex.tds.engine.ldap.jndi.TDSDoorsDatabase;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.naming.ContextNotEmptyException;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.part.ViewPart;

public class TDADatabaseConfigurationView extends ViewPart implements Listener{

	/**
	 * Entry being edited; null until initializeView runs, and updateDatabase does nothing while it
	 * is null.
	 */
	TDSDoorsDatabase _doorsDB=null;
	
	Button _requireTwoFactorButton = null;
	Button _requireRadiusAuthButton = null;
	Button _requireSystemLoginAuthButton = null;
	Text _requireAuthPromptText = null;
	Button _requireCmdLinePwdButton = null;
	Button _okButton = null;
	Button _cancelButton = null;
	Text _dbNameText = null;
	/**
	 * Holds the radius checkbox, the prompt label and text, and the system login checkbox, so the
	 * master two-factor checkbox can enable or disable them together.
	 */
	Composite _twoFactorComposite = null;
	
	public TDADatabaseConfigurationView(){
		TDAUtil.getInstance().printViewName("Database Configuration View");
	}
	
	ScrolledForm _licenseForm = null;
	FormToolkit _toolkit = null;
	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	/**
	 * Lays out a scrolled form with one General tab; widgets start unconfigured and are filled
	 * later by initializeView.
	 */
	@Override
	public void createPartControl(Composite parent) {
		_toolkit = new FormToolkit(parent.getDisplay());
		_licenseForm = _toolkit.createScrolledForm(parent);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		_licenseForm.getBody().setLayout(layout);
		
		TabFolder tabFolder = new TabFolder(_licenseForm.getBody(), SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	
		
		TabItem generalTabItem = new TabItem(tabFolder, SWT.NONE);
		generalTabItem.setText("General");
		Composite generalComposite = new Composite(tabFolder, SWT.NONE);
		final GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.marginRight = 5;
		gridLayout_1.marginLeft = 5;
		gridLayout_1.marginBottom=10;
		gridLayout_1.marginTop=10;
		gridLayout_1.numColumns = 1;
		
		generalComposite.setLayout(gridLayout_1);
		generalTabItem.setControl(generalComposite);
		
		Group _doorsDBConfigurationGroup = new Group(generalComposite, SWT.NONE);
		GridData gd__doorsDBConfigurationGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		_doorsDBConfigurationGroup.setLayoutData(gd__doorsDBConfigurationGroup);
		GridLayout gridLayout__generalChangeGroup = new GridLayout();
		gridLayout__generalChangeGroup.numColumns = 2;
		gridLayout__generalChangeGroup.marginRight = 5;
		gridLayout__generalChangeGroup.marginTop = 5;
		gridLayout__generalChangeGroup.marginLeft = 5;
		gridLayout__generalChangeGroup.marginBottom = 5;
		_doorsDBConfigurationGroup.setLayout(gridLayout__generalChangeGroup);
		
		Label dbNameLabel = new Label(_doorsDBConfigurationGroup, SWT.NONE);
		GridData gd_dbNameLabel = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		dbNameLabel.setLayoutData(gd_dbNameLabel);
		dbNameLabel.setText("Database Name: ");
		
		_dbNameText = new Text(_doorsDBConfigurationGroup, SWT.BORDER);
		
		// Display only: the name comes from initializeView and is never written back.
		_dbNameText.setEnabled(false);
		_dbNameText.setEditable(false);
		GridData gd_dbNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		_dbNameText.setLayoutData(gd_dbNameText);
		
		Group twoFactorConfigurationGroup = new Group(_doorsDBConfigurationGroup, SWT.NONE);
		
		twoFactorConfigurationGroup.setText("Two Factor Authentication Configuration");
		
		GridData gd_twoFactorConfigurationGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Spans both columns of the parent grid, whose first row is the name label and text.
		gd_twoFactorConfigurationGroup.horizontalSpan = 2;
		gd_twoFactorConfigurationGroup.verticalIndent= 10;
		twoFactorConfigurationGroup.setLayoutData(gd_twoFactorConfigurationGroup);
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.marginBottom = 5;gridLayout_2.marginTop = 5;
		twoFactorConfigurationGroup.setLayout(gridLayout_2);
		
		_requireTwoFactorButton = new Button(twoFactorConfigurationGroup, SWT.CHECK);
		_requireTwoFactorButton.setText("Enable two factor authentication");
		_requireTwoFactorButton.setSelection(false);
		
		_twoFactorComposite = new Composite(twoFactorConfigurationGroup, SWT.NONE);
		GridData gd_twoFactorComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_twoFactorComposite.horizontalIndent = 15;
		_twoFactorComposite.setLayoutData(gd_twoFactorComposite);
		
		GridLayout gridLayout_twoFactorComposite = new GridLayout();
		// Three columns put the radius checkbox, prompt label and prompt text on one row; the
		// system login checkbox wraps to the next row.
		gridLayout_twoFactorComposite.numColumns = 3;
		_twoFactorComposite.setLayout(gridLayout_twoFactorComposite);
		_requireRadiusAuthButton = new Button(_twoFactorComposite, SWT.CHECK);
		_requireRadiusAuthButton.setText("Enable radius authentication");
		
		Label radiusUserNameLabel = new Label(_twoFactorComposite, SWT.NONE);
		GridData gd_radiusUserNameLabel = new GridData();
		gd_radiusUserNameLabel.horizontalIndent = 20;
		radiusUserNameLabel.setLayoutData(gd_radiusUserNameLabel);
		radiusUserNameLabel.setText("Authentication prompt: ");
		
		_requireAuthPromptText = new Text(_twoFactorComposite, SWT.BORDER);
		// Users can type at most 15 characters into the prompt.
		_requireAuthPromptText.setTextLimit(15);
		GridData gd___radiusUserNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		_requireAuthPromptText.setLayoutData(gd___radiusUserNameText);
		// Locked until the radius checkbox is selected.
		_requireAuthPromptText.setEditable(false);
		_requireAuthPromptText.setEnabled(false);
		
		_requireSystemLoginAuthButton = new Button(_twoFactorComposite, SWT.CHECK);
		GridData gd___requireSystemLoginAuthButton = new GridData();
		gd___requireSystemLoginAuthButton.verticalIndent = 5;
		_requireSystemLoginAuthButton.setLayoutData(gd___requireSystemLoginAuthButton);
		_requireSystemLoginAuthButton.setText("Enable system login conformity check");
		
		
		// Placed in the group rather than in the two-factor composite, so it stays usable when
		// two-factor is off and is not cleared with the others.
		_requireCmdLinePwdButton = new Button(twoFactorConfigurationGroup, SWT.CHECK);
		GridData gd__requireCmdLinePwdButton = new GridData();
		gd__requireCmdLinePwdButton.verticalIndent = 10;
		_requireCmdLinePwdButton.setLayoutData(gd__requireCmdLinePwdButton);
		_requireCmdLinePwdButton.setText("Disable the password command line switch by default");
		
		
		Composite composite = new Composite(_doorsDBConfigurationGroup, SWT.NONE);
		GridData gd_composite = new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1);
		gd_composite.verticalIndent = 10;
		composite.setLayoutData(gd_composite);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);
		
		_okButton = new Button(composite, SWT.NONE);
		_okButton.setText("Submit");
		// Submit stays disabled until an edit is made, and is disabled again after a successful
		// update.
		_okButton.setEnabled(false);
		
		_cancelButton = new Button(composite, SWT.NONE);
		_cancelButton.setText("Cancel");
		
		// Listeners are added only after every widget exists, because addEventListeners
		// dereferences each field.
		addEventListeners();
		initializeToolBar();

	}

		@Override
	public void setFocus() {

	}
		
		/**
		 * The view itself handles every event; the text's Modify event fires on each keystroke and
		 * also on programmatic setText calls.
		 */
		private void addEventListeners(){
			_requireTwoFactorButton.addListener(SWT.Selection, this);
			_requireAuthPromptText.addListener(SWT.Modify, this);
			_requireCmdLinePwdButton.addListener(SWT.Selection, this);
			_requireRadiusAuthButton.addListener(SWT.Selection, this);
			_requireSystemLoginAuthButton.addListener(SWT.Selection, this);
			_okButton.addListener(SWT.Selection, this);
			_cancelButton.addListener(SWT.Selection, this);
		}
		
		/**
		 * Event handling performed on the widgets on the views
		 */
		public void handleEvent(Event event) {
			// Events are routed by comparing the source widget with the stored fields by identity.
			Widget widget = event.widget;
			if(widget == _okButton){
				updateDatabase();
			}
			else if(widget == _cancelButton){
				_tdsatLog.info("Closing the view");
				// Hides this view in the active page of the active workbench window; nothing is
				// saved.
				PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow()
				.getActivePage()
				.hideView(this);
				
			}
			else if(widget == _requireTwoFactorButton){
				// Every branch below first enables Submit so that any edit can be sent.
				if(!_okButton.isEnabled())
					_okButton.setEnabled(true);
				boolean selection = _requireTwoFactorButton.getSelection();
				// Disabling the composite blocks input to all its children at once. Unchecking
				// also clears the prompt and both inner checkboxes, so a later Submit sends 0, 0
				// and an empty prompt.
				_twoFactorComposite.setEnabled(selection);
				if(!selection){
					_requireAuthPromptText.setText("");
					_requireRadiusAuthButton.setSelection(false);
					_requireSystemLoginAuthButton.setSelection(false);
				}
			} 
			else if(widget == _requireRadiusAuthButton){
				if(!_okButton.isEnabled())
					_okButton.setEnabled(true);
				// Turning radius off clears and locks the prompt, so a prompt is only kept while
				// radius is on.
				if(!_requireRadiusAuthButton.getSelection()){
					_requireAuthPromptText.setEditable(false);
					_requireAuthPromptText.setEnabled(false);
					_requireAuthPromptText.setText("");
				}
				else{
					_requireAuthPromptText.setEditable(true);
					_requireAuthPromptText.setEnabled(true);
				}
			}
			else if(widget == _requireSystemLoginAuthButton){
				if(!_okButton.isEnabled())
					_okButton.setEnabled(true);
			}
			else if(widget == _requireCmdLinePwdButton){
				if(!_okButton.isEnabled())
					_okButton.setEnabled(true);
			}
			else if(widget==_requireAuthPromptText){
				if(!_okButton.isEnabled())
					_okButton.setEnabled(true);
			}
		}
		
		/**
		 * Each setting is both stored on the local database object with addAttribute and queued as
		 * a REPLACE_ATTRIBUTE item; all four go to the directory in one modifyAttributes call.
		 */
		private void updateDatabase(){
			boolean selection = false;
			int value = 0;
			_tdsatLog.info("Update the database object");
			final List<ModificationItem> modItemList = new ArrayList<ModificationItem>();
			if(_doorsDB != null){
				try{
					selection = _requireRadiusAuthButton.getSelection();
					// value starts at 0 and becomes 1 only when radius is checked; checkboxes are
					// encoded as "1" or "0".
					if(selection) value = 1;
					_doorsDB.addAttribute("tdsRadius2FactorAuthenticationRequired",
							Integer.toString(value));
					modItemList.add(new ModificationItem(
							DirContext.REPLACE_ATTRIBUTE, 
							new BasicAttribute("tdsRadius2FactorAuthenticationRequired",
									Integer.toString(value))));
					
					// The prompt is trimmed before saving, so "  PIN " is stored as "PIN".
					_doorsDB.addAttribute("tdsDB2FactorAuthenticationPrompt",
							_requireAuthPromptText.getText().trim());
					modItemList.add(new ModificationItem(
							DirContext.REPLACE_ATTRIBUTE,
							new BasicAttribute("tdsDB2FactorAuthenticationPrompt", 
									_requireAuthPromptText.getText().trim())));
					
					selection = _requireSystemLoginAuthButton.getSelection();
					// value is reset explicitly here because it may still be 1 from the radius
					// flag.
					if(selection) value=1;
					else value = 0;
					_doorsDB.addAttribute("tdsSystemLogin2FactorAuthenticationRequired",
							Integer.toString(value));
					modItemList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
							new BasicAttribute("tdsSystemLogin2FactorAuthenticationRequired",
									Integer.toString(value))));		
					
					selection = _requireCmdLinePwdButton.getSelection();
					if(selection) value = 1;
					else value = 0;
					_doorsDB.addAttribute("tdsDBRestrictCmdLinePwd",
							Integer.toString(value));
					modItemList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
							new BasicAttribute("tdsDBRestrictCmdLinePwd",
									Integer.toString(value))));
					// One request replaces all four attributes on the entry's DN. For example,
					// radius on, system login off and command-line restriction on sends "1", the
					// prompt, "0", "1".
					LDAPConnection.getInstance().getTDSContext().modifyAttributes(
							_doorsDB.getDN(),
							modItemList.toArray(new ModificationItem[modItemList.size()]));
					// Reached only when the directory write succeeded; if it throws, the local
					// object already holds the new values from addAttribute and Submit stays
					// enabled.
					_okButton.setEnabled(false);
					_tdsatLog.info("Updation successful");
					TDAMessageDialog.openInformation(getSite().getShell(), "Database Configuration", "Updated successfully");
					
				}
				catch(ContextNotEmptyException ccee){
					// ContextNotEmptyException extends NamingException, so it has to be caught
					// first; it is only logged, with no dialog.
					_tdsatLog.info("CONTEXT EXCEPTION :"+ccee.getMessage());
				}
				catch(NamingException ne){
					_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
					// Other directory errors are logged and shown to the user.
					TDAUtil.getInstance().showErrorDialog(ne);
				}
				
			}
			
		}
		
		/**
		 * Fills the widgets from a TDSDoorsDatabase. createPartControl must have run first, and an
		 * object of another type fails the cast before the try block.
		 */
		public void initializeView(Object doorsDBObject) {
			this._doorsDB = (TDSDoorsDatabase) doorsDBObject;
			boolean selection=false;
	
			// Outside the try, so a failure reading the name propagates to the caller.
			_dbNameText.setText(_doorsDB.getDatabaseName());
			
			try{
				// Missing attributes default to "0" or "". Any value above 0 counts as checked, so
				// "2" checks the box and "0" or a negative does not. A non-numeric value throws
				// and skips the remaining steps.
				int val = Integer.parseInt(_doorsDB.getAttrIdVal(
						"tdsRadius2FactorAuthenticationRequired", "0"));
				if(val >0) selection = true;
				else
					selection = false;
				_requireRadiusAuthButton.setSelection(selection);

				_requireAuthPromptText.setText((_doorsDB.getAttrIdVal(
						"tdsDB2FactorAuthenticationPrompt", "")).toString());
				
				val = Integer.parseInt(_doorsDB.getAttrIdVal(
						"tdsSystemLogin2FactorAuthenticationRequired", "0"));
				if(val >0) selection = true;
				else
					selection = false;
				_requireSystemLoginAuthButton.setSelection(selection);
	
				val = Integer.parseInt(_doorsDB.getAttrIdVal(
						"tdsDBRestrictCmdLinePwd", "0"));
				if(val >0) selection = true;
				else
					selection = false;
				_requireCmdLinePwdButton.setSelection(selection);
				
				// The master checkbox is derived: it is on when radius or system login is on, so
				// 0/1 gives on and 0/0 gives off. The command-line flag plays no part.
				if(!_requireRadiusAuthButton.getSelection() && !_requireSystemLoginAuthButton.getSelection()){
					_requireTwoFactorButton.setSelection(false);
				} else {
					_requireTwoFactorButton.setSelection(true);
				}
					
				selection = _requireTwoFactorButton.getSelection();
				_twoFactorComposite.setEnabled(selection);
				// When two-factor is off, radius is also off, so the prompt is cleared even if the
				// entry holds one.
				if(!selection){
					_requireAuthPromptText.setText("");
				}
					
				// The prompt is editable only while radius is checked, matching what handleEvent
				// does when radius is toggled.
				selection = _requireRadiusAuthButton.getSelection();
				_requireAuthPromptText.setEditable(selection);
				_requireAuthPromptText.setEnabled(selection);
				
				// The setText calls above fire Modify, which handleEvent answers by enabling
				// Submit. It is switched off last so a freshly loaded view shows no pending
				// change.
				_okButton.setEnabled(false);
			}
			catch(Exception ex){
				// A parse failure is only logged, leaving later widgets with whatever they held
				// before.
				this._tdsatLog.info("Exception .."+ex.getMessage());
			}
		}	
		
		
		/**
		 * Obtains the view site's toolbar manager and adds nothing to it.
		 */
		private void initializeToolBar() {
			getViewSite().getActionBars()
					.getToolBarManager();
		}
}
