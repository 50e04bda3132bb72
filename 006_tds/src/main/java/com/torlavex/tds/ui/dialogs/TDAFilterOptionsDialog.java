/*
 * Shows a modal dialog where the user chooses between showing all objects and a custom filter, and
 * sets how many objects may be displayed. The chosen options live in static fields, so they
 * outlive each dialog instance, and other code reads them through the static getters. Opening the
 * dialog fills its widgets from those fields. The Customize button opens a TDACustomizeFindDialog
 * and copies its object type, search filter and condition vector back at once, while OK validates
 * the count and then commits the count and the enabled flag. resetFilterOptions clears the filter
 * state but leaves the count and object type untouched.
 */
package com.torlavex.tds.ui.dialogs;

import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.dialogs.TDACustomizeFindDialog.TDAFindCondition;
import com.torlavex.tds.ui.util.TDAUtil;

import java.net.URL;
import java.util.Vector;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public class TDAFilterOptionsDialog extends TitleAreaDialog 
{  
	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

	/**
	 * Whether the custom filter is active. It is shared by every instance and read when the dialog
	 * next opens, to preselect a radio button and enable or disable Customize.
	 */
	static boolean _filterOptionEnabled 			= false;
	 
	/**
	 * Search filter string taken from the customize dialog. It is null when no custom filter is
	 * set, and it is cleared whenever the filter is switched off.
	 */
	static String  _FOSearchFilter 					= null;
	
	/**
	 * Field holding the maximum object count. It is checked on every edit and parsed again when OK
	 * is pressed.
	 */
	Text _maxNumberText	= null;
	
	Button _showAllObjectsButton					= null;
	Button _createCustomButton						= null;

	/**
	 * Last committed maximum object count. It stays 0 unless the static block parses the
	 * LDAP_USER_COUNT property, and the text field shows it when the dialog opens.
	 */
	static int _maxObjectDisplayCount				= 0;
	
	/**
	 * Object type chosen in the customize dialog; it stays -1 until one has been set.
	 */
	static int _searchObjectType 					= -1;
	
	/**
	 * Conditions from the customize dialog, handed back to it on the next open so earlier choices
	 * reappear; null means there are none.
	 */
	static Vector<TDAFindCondition> _foConditionVector = null;
	
	private Shell dialogShell;
	
	/**
	 * Loads the default maximum object count from the properties.
	 */
	static
	{
		// Any failure here, such as a missing property or text that is not an integer, is
		// swallowed and leaves the count at its initial 0.
		try
		{
			_maxObjectDisplayCount =  Integer.parseInt(TDSProperties.getProperty("LDAP_USER_COUNT"));
		}catch(Exception e)
		{
			
		}
	}
	
	/**
	 * 
	 * @param parentShell
	 */
	public TDAFilterOptionsDialog( Shell parentShell ) 
	{		
		super( parentShell );
		this.dialogShell = parentShell;
	}
	
	/**
	 * This method updates the Filter Dialog values with the previous selections.
	 */
	@Override
	protected Control createDialogArea( Composite parent ) {
		Composite composite = new Composite( parent, SWT.NONE );
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(gd);		
		
		GridLayout gridLayout = new GridLayout();		
		gridLayout.marginTop 		= 5;
		gridLayout.marginRight		= 5;
		gridLayout.marginLeft  		= 5;
		gridLayout.marginBottom		= 5;
		composite.setLayout(gridLayout);
		
		Group filteringGroup = new Group(composite, SWT.NONE);		
		filteringGroup.setText("Filtering");
		
		GridData gd_filteringGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_filteringGroup.verticalIndent = 5;
		filteringGroup.setLayoutData(gd_filteringGroup);
		
		GridLayout filteringGridLayout = new GridLayout();
		filteringGridLayout.numColumns = 3;	
		filteringGridLayout.marginTop 		= 5;
		filteringGridLayout.marginRight		= 5;
		filteringGridLayout.marginLeft  	= 5;
		filteringGridLayout.marginBottom	= 5;
		filteringGroup.setLayout(filteringGridLayout);
		
		_showAllObjectsButton = new Button(filteringGroup, SWT.RADIO);
		_showAllObjectsButton.setBackground( Display.getCurrent().getSystemColor( SWT.COLOR_WIDGET_BACKGROUND ));
		_showAllObjectsButton.setText("Show all Objects");
		
		// The group has three columns, so these two empty labels fill the first row after Show all
		// Objects, and Create Custom and Customize start the second row.
		Label _emptyLabel1 = new Label(filteringGroup, SWT.NONE);			
		Label _emptyLabel2 = new Label(filteringGroup, SWT.NONE);
		// The radio states come from the static enabled flag, so the dialog reopens with the last
		// committed choice.
		_showAllObjectsButton.setSelection(!isFilterOptionsEnabled());
		
		_createCustomButton = new Button(filteringGroup, SWT.RADIO);		
		_createCustomButton.setBackground( Display.getCurrent().getSystemColor( SWT.COLOR_WIDGET_BACKGROUND ));
		GridData gd__createCustomButton = new GridData();
		gd__createCustomButton.verticalIndent = 10;				 
		_createCustomButton.setLayoutData(gd__createCustomButton);
		_createCustomButton.setText("Create Custom");
		_createCustomButton.setSelection(isFilterOptionsEnabled());
		
		final Button _customizeButton = new Button(filteringGroup, SWT.NONE);
		GridData gd__customizeButton = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd__customizeButton.verticalIndent = 7;
		_customizeButton.setLayoutData(gd__customizeButton);
		_customizeButton.setText("Customize");
		// Customize can be used only while Create Custom is selected, both here and in the
		// listeners below.
		_customizeButton.setEnabled(isFilterOptionsEnabled());
		
		Composite showObjectComposite = new Composite(composite, SWT.NONE);
		GridData gd_showObjectComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_showObjectComposite.verticalIndent = 10;
		showObjectComposite.setLayoutData(gd_showObjectComposite);
		GridLayout showObjectLayout = new GridLayout();		
		showObjectLayout.marginTop 		= 5;
		showObjectLayout.marginRight 	= 5;
		showObjectLayout.numColumns 	= 2;
		showObjectComposite.setLayout(showObjectLayout);
		
		Label maximumNumberOfLabel = new Label(showObjectComposite, SWT.NONE);
		GridData gd_maximumNumberOfLabel = new GridData(SWT.FILL, SWT.CENTER, true, false);
		maximumNumberOfLabel.setLayoutData(gd_maximumNumberOfLabel);
		maximumNumberOfLabel.setText(
				new StringBuilder("Maximum number of Objects to be displayed:").append(
				System.getProperty("line.separator"))
				.append("(Range 200-2000)  ").toString());
				
		_maxNumberText = new Text(showObjectComposite, SWT.BORDER);
		GridData gd_text = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_text.widthHint = 70;
		gd_text.horizontalIndent = 10;
		_maxNumberText.setLayoutData(gd_text);
		// The text is set before the modify listener is added, so the initial value is not checked
		// until the user edits the field.
		_maxNumberText.setText(new Integer( _maxObjectDisplayCount).toString());		
		
		// Enables the OK button (button 0, the value of IDialogConstants.OK_ID) only for an
		// integer from 200 to 2000. For example, "150" parses but reaches the last branch, "0" or
		// "-5" reaches the zero-or-less branch, and "1,000" fails parseInt.
		_maxNumberText.addModifyListener(new ModifyListener() {			
			public void modifyText(ModifyEvent event) {
				String data = ((Text)event.widget).getText();							
				// This catches a space directly; any other non-digit text fails in parseInt below.
				if ( data == null || data.contains(" ") )
				{
					TDAFilterOptionsDialog.this.setMessage("Number of Objects should be an integer" , IMessageProvider.ERROR);
					TDAFilterOptionsDialog.this.getButton(0).setEnabled(false);
					return;
				}
				else
				{				
					Integer value = 200;
					try
					{
						value = Integer.parseInt(data);							
					}catch(NumberFormatException e)
					{
						TDAFilterOptionsDialog.this.setMessage("Number of Objects should be an integer." , IMessageProvider.ERROR);
						TDAFilterOptionsDialog.this.getButton(0).setEnabled(false);
						return;
					}
					
					if ( value>= 200 && value <=2000)
					{
						// Replaces any earlier error text, and OK becomes usable again.
						TDAFilterOptionsDialog.this.setMessage(" ");
						TDAFilterOptionsDialog.this.getButton(0).setEnabled(true);
					}
					else if (value<=0)
					{
						TDAFilterOptionsDialog.this.setMessage("Maximum number of Objects value cannot be zero or less." , IMessageProvider.ERROR);
						TDAFilterOptionsDialog.this.getButton(0).setEnabled(false);							
					}
					else
					{
						TDAFilterOptionsDialog.this.setMessage("Optimal Value for pagination is between 200-2000" , IMessageProvider.ERROR);
						TDAFilterOptionsDialog.this.getButton(0).setEnabled(false);	
						return;
					}
				}
			}
		});
		
		// Keeps the two radio buttons opposite to each other, and enables Customize only while
		// Create Custom is chosen.
		_showAllObjectsButton.addListener(SWT.Selection, new Listener() {			
			public void handleEvent(Event event) {
				boolean selection = _showAllObjectsButton.getSelection();
				_createCustomButton.setSelection(!selection);
				_customizeButton.setEnabled(!selection);				
			} 
		});
			
		_createCustomButton.addListener(SWT.Selection, new Listener() {			
			public void handleEvent(Event event) {
				boolean selection = _createCustomButton.getSelection();
				_showAllObjectsButton.setSelection(!selection);
				_customizeButton.setEnabled(selection);				
			}
		});
		
		_customizeButton.addListener(SWT.Selection, new Listener() {			
			public void handleEvent(Event event) {
					// The saved conditions go in through the constructor and again through the
					// setter, so the customize dialog starts from the last stored ones.
					TDACustomizeFindDialog custFindDialog = new TDACustomizeFindDialog( getShell(),
																						SWT.NONE, 
																						true, 
																						false,
																						true,
																						getFOConditionVector());					
					custFindDialog.setFOConditionVector(TDAFilterOptionsDialog.getFOConditionVector());
					
					custFindDialog.open();
					
					// The results are copied back whatever the customize dialog returned, straight
					// into the static fields, so they persist even if this dialog is then
					// cancelled.
					setSearchObjectType(custFindDialog.getFOSearchObjectType());
					
					setFOSearchFilter(custFindDialog.getFilterOptionsSearchFilter());
					
					setFOConditionVector(custFindDialog.getFOConditionVector());					
			}
		});				
		return composite;
	}
	
	/**
	 * This method adds the buttons in the Filter Dialog.
	 */
	@Override
	protected void createButtonsForButtonBar( Composite parent )
	{		
		_tdsatLog.fine("Creating buttons for 'Create Group' dialog");

		long startTime = System.currentTimeMillis();

		// OK is the default button, so pressing Enter in the dialog triggers validation through
		// okPressed.
		Button createGroupButton = createButton(parent, IDialogConstants.OK_ID, "Ok", true);
		createGroupButton.setToolTipText("Filter");
		createButton( parent, IDialogConstants.CANCEL_ID, "Cancel", false );
		// Help has no default handling in the base dialog; buttonPressed routes it to helpPressed.
		Button helpButton = createButton(parent, IDialogConstants.HELP_ID, "Help", false);
		helpButton.setToolTipText("Help");
	}
	
	@Override
	protected void configureShell( Shell newShell )
	{
		super.configureShell(newShell);	
		
		newShell.setText("Filter Options");
		
		newShell.setImage(TDAUtil.getInstance().getImageRegistry().get("productIcon"));		
		// The size is fixed before centring, so the position is computed from the final size.
		newShell.setSize(600, 450);
		
		TDAUtil.positionCenter(newShell);

	}
	
	@Override
	protected void okPressed()
	{
		// When validation fails the dialog stays open, so the user can correct the count.
		boolean update = updateFilterOptions();
		
		if (update) 
		{
			super.okPressed();	
		}
	}
	
	@Override
	protected void buttonPressed(int buttonId) 
	{
		// OK and Cancel go to the usual handlers; Help opens the help browser and leaves the
		// dialog open.
		if (IDialogConstants.OK_ID == buttonId) 
		{
			okPressed();
		} 
		else if (IDialogConstants.CANCEL_ID == buttonId) 
		{
			cancelPressed();
		}	
		else if (IDialogConstants.HELP_ID == buttonId) 
		{			
			helpPressed();						
		}
	}
	
	private void helpPressed() 
	{
		try {
			// Opens the help URL in a workbench browser with the id HELP. Any failure is only
			// logged.
			IWorkbenchBrowserSupport iWorkbenchBrowserSupport = PlatformUI.getWorkbench().getBrowserSupport();
			IWebBrowser iWebBrowser = iWorkbenchBrowserSupport.createBrowser("HELP");

			URL url = TDAUtil.getInstance().getHelpURL();
			iWebBrowser.openURL(url);
		} catch (PartInitException pe) {
			this._tdsatLog.info(pe.getMessage());
		} catch (Exception e) {
			this._tdsatLog.info(e.getMessage());
		}
	}
	
	/**
	 * This method checks whether the Cancel button is clicked or not.
	 * @return boolean 
	 */
	public boolean isCancelled()
	{
		// True only when the return code equals CANCEL_ID, so it is meaningful after the dialog
		// has closed.
		int returnCode = getReturnCode();
		if ( returnCode == IDialogConstants.CANCEL_ID )
		{
			return true;
		}
		return false;
	}	
	
	/**
	 * This method validates the maximum object count and stores the selected filter options.
	 * @return true if the options were stored
	 */
	private boolean updateFilterOptions()
	{		
		try
		{
			// Text such as "abc" throws here and is shown through the error dialog. Only zero or
			// less is rejected below, because the 200-2000 range is enforced by the modify
			// listener disabling OK.
			int maxObjsCount = Integer.parseInt( this._maxNumberText.getText());							
			
			if ( maxObjsCount <= 0 )
			{
				TDAMessageDialog.openInformation(getShell(), "Filter Options", "Maximum number of Objects value cannot be zero or less.");
				return false;								
			}
	
			
			// Commits the count first and then the enabled flag. Choosing Show all Objects
			// therefore also clears the stored filter and conditions through
			// setFilterOptionsEnabled.
			setMaxObjectDisplayCount( maxObjsCount );					
				
			setFilterOptionsEnabled( this._createCustomButton.getSelection() );

			setFOSearchFilter(TDAFilterOptionsDialog._FOSearchFilter);
			
			return true;
		}
		catch (NumberFormatException nfe)
		{						
			TDAUtil.getInstance().showErrorDialog(nfe);
		} 
		catch (Exception e) 
		{
			TDAUtil.getInstance().showErrorDialog(e);			
		}
		
		return false;
	}
	
	public static boolean isFilterOptionsEnabled()
	{
		return _filterOptionEnabled;
	}

	public static void resetFilterOptions()
	{
		// Clears the filter state but keeps the maximum count and the object type.
		TDAFilterOptionsDialog._filterOptionEnabled 			= false;
		TDAFilterOptionsDialog._FOSearchFilter 					= null;
		TDAFilterOptionsDialog._foConditionVector 				= null;
	}
	
	public void setFilterOptionsEnabled( boolean sel )
	{
		TDAFilterOptionsDialog._filterOptionEnabled 			= sel;
		// Turning the filter off also drops the search filter and conditions, so getFOSearchFilter
		// returns null while the filter is disabled.
		if (!TDAFilterOptionsDialog._filterOptionEnabled ) 
		{
			TDAFilterOptionsDialog._FOSearchFilter 					= null;
			TDAFilterOptionsDialog._foConditionVector 				= null;
		}		
	}
	
	/**
	 * Instance setters write static fields, so a value set through one dialog is seen by every
	 * later instance and by the static getters.
	 */
	public void setMaxObjectDisplayCount(int count)
	{
		_maxObjectDisplayCount = count;
	}
	
	public static int getMaxObjectDisplayCount()
	{
		return _maxObjectDisplayCount;
	}

	public void setSearchObjectType(int objType)
	{
		_searchObjectType = objType;
	}
	
	public static int getSearchObjectType()
	{
		return _searchObjectType;
	}
	public void setFOSearchFilter(String srchFilter)
	{
		TDAFilterOptionsDialog._FOSearchFilter = srchFilter;
	}
	
	public static String getFOSearchFilter()
	{
		return TDAFilterOptionsDialog._FOSearchFilter;
	}

	/**
	 * @param resultObject the foConditionVector to set
	 */
	public void setFOConditionVector(
			Vector<TDAFindCondition> resultObject) {
		_foConditionVector = resultObject;
	}

	/**
	 * @return the foConditionVector
	 */
	public static Vector<TDAFindCondition> getFOConditionVector() {
		return _foConditionVector;
	}
	       
}
