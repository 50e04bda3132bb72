/*
 * Builds a JFace dialog that edits one LDAP password policy across three pages, General, Password
 * and Lock Out. A tree on the left picks the page, and a StackLayout on the right shows that page
 * alone. Each editable widget has a listener that copies its value, as a string, into a
 * TDAPasswordPolicyDialogModel, so the model rather than the widgets holds the pending edits.
 * createDialogArea builds the widgets and attaches the listeners, then sets enablement and model
 * flags from the incoming PasswordPolicy and calls fillDialogData, whose setText calls fire those
 * listeners and load the remaining values. On OK, updatePasswordPolicyObject copies the model back
 * into the same PasswordPolicy, converting days to seconds, and writes it through the shared LDAP
 * connection. The dialog closes only when that write succeeds.
 */
package com.torlavex.tds.ui.dialogs;

import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.engine.ldap.jndi.PasswordPolicy;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.model.TDAPasswordPolicyDialogModel;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.logging.Logger;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.ldap.LdapContext;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The PasswordPolicy passed to the constructor is changed in place by updatePasswordPolicyObject,
 * and its setters run before the server write, so the caller's reference carries the edits even
 * when the write throws.
 */
public class TDAPasswordPolicyDialog extends Dialog {

	/**
	 * The three page composites share one parent with a StackLayout, and the tree selection
	 * listener chooses which one is topControl.
	 */
	Composite _generalComposite=null;
	Composite _passwordComposite=null;
	Composite _lockOutComposite=null;

	/**
	 * Its items are matched by their text, not by index, when the shown page is switched.
	 */
	Tree _passwordPolicyTree=null; 
	/**
	 * Source of the initial values and also the object that receives the edited values;
	 * createDialogArea dereferences it directly, so it must not be null.
	 */
	PasswordPolicy  _passwordPolicy=null;

	Text _passwordPolicyNameText=null;
	Text _pwdDescriptionText=null;
	Button _passwordInHistoryButton=null;
	Text _rememberText=null;
	Button _pwdNeverExpireButton=null;
	Button _passwordExpiresAfterButton;
	Text _warningText=null;
	Text _expireDaysText=null;
	Button _checkPasswordSyntaxButton;
	Text _minPwdLengthText=null;
	Text _minPwdNumericCharsText=null;
	Text _minPwdSymbolicCharsText=null;
	Text _minPwdUniqueCharsText=null;
	Text _maxPwdCharsRepeatText=null;
	Button _accountLockOutButton;
	Button _lockOutForeverButton;
	Button _lockOutDurationButton;
	Text _maxFailureAttemptsText;

	/**
	 * Together these give the lock-out duration as days, hours and minutes; the FillLogOutDuration
	 * methods split the policy's seconds value into these three parts.
	 */
	Spinner _lockOutDurationText_Days;
	Spinner _lockOutDurationText_Hours;
	Spinner _lockOutDurationText_Minutes;


	/**
	 * Collects edits as strings from the widget listeners; updatePasswordPolicyObject reads it
	 * back and skips any field whose getter returns null or -1, leaving that policy field
	 * unchanged.
	 */
	TDAPasswordPolicyDialogModel _passwordPolicyDialogModel=null;

	//Number of seconds in a day. (60*60*24)
	final static int secondsInDay = 86400;

	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();


	/**
	 * Stores the policy and creates an empty model; no widgets exist yet, because JFace builds
	 * them later through createDialogArea.
	 */
	public TDAPasswordPolicyDialog(Shell parentShell, PasswordPolicy passwordPolicy ) {

		super(parentShell);
		_passwordPolicy=passwordPolicy;
		_passwordPolicyDialogModel=new TDAPasswordPolicyDialogModel();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Two-column grid: the navigation tree goes in the left cell and the stacked page area in
		// the right cell.
		Composite composite=new Composite(parent,SWT.NULL);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,true, true));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;  
		composite.setLayout(gridLayout);

		final Composite treeComposite=new Composite(composite,SWT.BORDER);
		treeComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridData treeCompositeData=new GridData(SWT.FILL, SWT.FILL,true, true);
		treeComposite.setLayoutData(treeCompositeData);
		GridLayout treeCompositelayout = new GridLayout();    
		treeComposite.setLayout(treeCompositelayout);

		_passwordPolicyTree=new Tree(treeComposite,SWT.NULL);
		GridData tgridData = new GridData(SWT.FILL, SWT.FILL,true, true);
		tgridData.widthHint = 80;
		tgridData.heightHint = 75;
		tgridData.verticalIndent = 4;
		_passwordPolicyTree.setLayoutData(tgridData);
		// These item texts must match the strings compared in the tree selection listener further
		// down, which picks the page by item text.
		final TreeItem generalTreeItem=new TreeItem(_passwordPolicyTree,SWT.NULL);
		generalTreeItem.setText("General");
		final TreeItem passwordTreeItem=new TreeItem(_passwordPolicyTree,SWT.NULL);
		passwordTreeItem.setText("Password");
		final TreeItem lockOutTreeItem=new TreeItem(_passwordPolicyTree,SWT.NULL);
		lockOutTreeItem.setText("Lock Out");

		final Composite stackedComposite=new Composite(composite,SWT.BORDER);
		GridData sGridData = new GridData(SWT.FILL, SWT.FILL,true, true);
		stackedComposite.setLayoutData(sGridData);
		// StackLayout paints only topControl; the other page composites stay built but hidden, so
		// their widgets and listeners keep working while they are not visible.
		final StackLayout stackLayout=new StackLayout();

		stackedComposite.setLayout(stackLayout);

		_generalComposite= new Composite(stackedComposite,SWT.NULL);
		GridLayout layout= new GridLayout();
		layout.marginTop=5;
		layout.marginLeft=5;
		layout.marginBottom=5;
		layout.numColumns = 2;
		_generalComposite.setLayout(layout);
		final Group _generalChangeGroup=new Group(_generalComposite,SWT.NULL);
		_generalChangeGroup.setText("General");
		GridData gd__generalChangeGroup=new GridData(SWT.FILL,SWT.CENTER,true,false);
		_generalChangeGroup.setLayoutData(gd__generalChangeGroup);
		GridLayout gridLayout__generalChangeGroup = new GridLayout();
		gridLayout__generalChangeGroup.numColumns = 2;
		gridLayout__generalChangeGroup.marginRight=5; 
		gridLayout__generalChangeGroup.marginTop=5;
		gridLayout__generalChangeGroup.marginLeft=5;
		gridLayout__generalChangeGroup.marginBottom=5;
		_generalChangeGroup.setLayout(gridLayout__generalChangeGroup);
		final Label passwordPolicyNameLabel=new Label(_generalChangeGroup,SWT.NULL);		
		GridData gd_passwordPolicyNameLabel=new GridData();
		passwordPolicyNameLabel.setLayoutData(gd_passwordPolicyNameLabel);
		passwordPolicyNameLabel.setText("Password Policy Name: ");


		// The name is shown read-only and disabled and has no listener, so it never reaches the
		// model and cannot be changed here.
		_passwordPolicyNameText=new Text(_generalChangeGroup,SWT.BORDER | SWT.READ_ONLY);
		_passwordPolicyNameText.setEnabled(false);
		GridData gd__passwordPolicyNameText=new GridData(SWT.FILL,SWT.CENTER,true,false);
		gd__passwordPolicyNameText.horizontalIndent=10;
		gd__passwordPolicyNameText.widthHint=300;
		_passwordPolicyNameText.setLayoutData(gd__passwordPolicyNameText);

		Label descriptionLabel=new Label(_generalChangeGroup,SWT.NULL);
		GridData gd_descriptionLabel=new GridData();
		gd_descriptionLabel.verticalIndent=10;
		descriptionLabel.setLayoutData(gd_descriptionLabel);
		descriptionLabel.setText("Description: ");

		_pwdDescriptionText=new Text(_generalChangeGroup,SWT.BORDER);
		GridData gd__pwdDescriptionText=new GridData(SWT.FILL,SWT.CENTER,true,false);
		gd__pwdDescriptionText.horizontalIndent=10;
		gd__pwdDescriptionText.verticalIndent=10;
		_pwdDescriptionText.setLayoutData(gd__pwdDescriptionText);
		// Modify fires on each keystroke and on programmatic setText, so the model also receives
		// the description loaded by fillDialogData even if the user never edits it.
		_pwdDescriptionText.addListener(SWT.Modify,new Listener(){

			@Override
			public void handleEvent(Event event) {

				_passwordPolicyDialogModel.setPasswordDescription(_pwdDescriptionText.getText());	
			}
		});

		_passwordComposite= new Composite(stackedComposite,SWT.NULL);		
		GridLayout passwordlayout= new GridLayout();
		passwordlayout.marginTop=5;
		passwordlayout.marginRight=5;
		passwordlayout.marginLeft=5;
		passwordlayout.marginBottom=5;
		_passwordComposite.setLayout(passwordlayout);
		final Group _passwordChangeGroup=new Group(_passwordComposite,SWT.NULL);
		_passwordChangeGroup.setText("Password Change");
		GridData gd__passwordChangeGroup=new GridData(SWT.FILL,SWT.CENTER,true,false);
		_passwordChangeGroup.setLayoutData(gd__passwordChangeGroup);
		GridLayout gridLayout_passwordChangeGroup = new GridLayout();
		// Four columns put the checkbox, the Remember label, the count field and the passwords
		// label on one row.
		gridLayout_passwordChangeGroup.numColumns = 4;
		gridLayout_passwordChangeGroup.marginRight=5; 
		gridLayout_passwordChangeGroup.marginTop=5;
		gridLayout_passwordChangeGroup.marginLeft=5;
		gridLayout_passwordChangeGroup.marginBottom=5;
		_passwordChangeGroup.setLayout(gridLayout_passwordChangeGroup);

		_passwordInHistoryButton=new Button(_passwordChangeGroup,SWT.CHECK);		
		_passwordInHistoryButton.setText("Password in History");
		_passwordInHistoryButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		final Label rememberLabel=new Label(_passwordChangeGroup,SWT.NULL);
		GridData gd_rememberLabel=new GridData(SWT.RIGHT,SWT.CENTER,true,true);
		rememberLabel.setLayoutData(gd_rememberLabel);
		rememberLabel.setText("Remember: ");

		_rememberText=new Text(_passwordChangeGroup,SWT.BORDER);
		GridData gd__rememberText=new GridData(SWT.FILL,SWT.CENTER,true,false);
		_rememberText.setLayoutData(gd__rememberText);

		final Label passwordsLabel=new Label(_passwordChangeGroup, SWT.NULL);
		GridData gd_passwordsLabel=new GridData();
		gd_passwordsLabel.horizontalIndent=4;
		passwordsLabel.setLayoutData(gd_passwordsLabel);
		passwordsLabel.setText("passwords");

		// Passes the raw text to the model; updatePasswordPolicyObject later rejects a model count
		// of -1 or of 31 and above.
		_rememberText.addListener(SWT.Modify,new Listener(){

			@Override
			public void handleEvent(Event event) 
			{	
				_passwordPolicyDialogModel.setPasswordRememberCount(_rememberText.getText());	
			}
		});

		// Enables the remember row only while history is checked, and records the choice as the
		// string true or false for the model.
		_passwordInHistoryButton.addListener(SWT.Selection,new Listener(){

			@Override
			public void handleEvent(Event event) 
			{
				boolean selection =_passwordInHistoryButton.getSelection();
				rememberLabel.setEnabled(selection);
				_rememberText.setEnabled(selection);
				passwordsLabel.setEnabled(selection);
				_passwordPolicyDialogModel.setPasswordInHistory(String.valueOf(_passwordInHistoryButton.getSelection()));
			}	

		});

		Group _passwordExpirationGroup=new Group(_passwordComposite,SWT.NULL);
		_passwordExpirationGroup.setText("Password Expiration");
		GridData gd__passwordExpirationGroup=new GridData(SWT.FILL,SWT.CENTER,true,false);
		gd__passwordExpirationGroup.verticalIndent=5;
		_passwordExpirationGroup.setLayoutData(gd__passwordExpirationGroup);
		GridLayout gridLayout__passwordExpirationGroup = new GridLayout();
		gridLayout__passwordExpirationGroup.marginTop=5;
		gridLayout__passwordExpirationGroup.marginRight=5; 
		gridLayout__passwordExpirationGroup.marginLeft=5;
		gridLayout__passwordExpirationGroup.marginBottom=5;
		gridLayout__passwordExpirationGroup.numColumns = 2;
		_passwordExpirationGroup.setLayout(gridLayout__passwordExpirationGroup);
		// Both radios share this group, so SWT keeps only one selected; the handlers below also
		// set the other radio explicitly and toggle the fields that depend on expiry.
		_pwdNeverExpireButton=new Button(_passwordExpirationGroup,SWT.RADIO);
		_pwdNeverExpireButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridData gd__pwdNeverExpireButton=new GridData();
		_pwdNeverExpireButton.setLayoutData(gd__pwdNeverExpireButton);				 
		_pwdNeverExpireButton.setText("Password Never Expires");
		// The empty label fills the second column so that the next radio starts a new row.
		new Label(_passwordExpirationGroup, SWT.NULL);
		_passwordExpiresAfterButton=new Button(_passwordExpirationGroup,SWT.RADIO);
		_passwordExpiresAfterButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridData gd__passwordExpiresAfterButton=new GridData();
		gd__passwordExpiresAfterButton.verticalIndent=5;
		_passwordExpiresAfterButton.setLayoutData(gd__passwordExpiresAfterButton); 
		_passwordExpiresAfterButton.setText("Password Expires After");

		Composite daysComposite=new Composite(_passwordExpirationGroup,SWT.NULL);		
		GridData gd_daysComposite=new GridData();
		gd_daysComposite.verticalIndent=5;
		gd_daysComposite.horizontalIndent=10;
		daysComposite.setLayoutData(gd_daysComposite);	
		GridLayout daysCompositeLayout= new GridLayout();		
		daysCompositeLayout.numColumns = 2;		
		daysComposite.setLayout(daysCompositeLayout);
		_expireDaysText=new Text(daysComposite,SWT.BORDER);
		GridData gd__expireDaysText=new GridData(SWT.FILL,SWT.CENTER,true,false);
		gd__expireDaysText.widthHint=120;
		_expireDaysText.setLayoutData(gd__expireDaysText);
		// Days until expiry as typed; updatePasswordPolicyObject multiplies the model's number by
		// secondsInDay, e.g. 90 becomes 7776000.
		_expireDaysText.addListener(SWT.Modify,new Listener(){

			@Override
			public void handleEvent(Event event) 
			{	
				_passwordPolicyDialogModel.setPasswordExpiresAfter(_expireDaysText.getText());				
			}
		});

		final Label daysLabel=new Label(daysComposite,SWT.NULL);
		GridData gd_daysLabel=new GridData();				 
		gd_daysLabel.horizontalIndent=5;
		daysLabel.setLayoutData(gd_daysLabel);
		daysLabel.setText("day(s)");

		Composite warningComposite=new Composite(_passwordExpirationGroup,SWT.NULL);
		warningComposite.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,false,false)); 
		GridLayout warningCompositelayout= new GridLayout();
		warningCompositelayout.marginTop=5;
		warningCompositelayout.marginBottom=5;
		warningCompositelayout.marginRight=5;
		warningCompositelayout.marginLeft=10;
		warningCompositelayout.numColumns = 2;
		warningComposite.setLayout(warningCompositelayout);
		final Label sendWarningLabel=new Label(warningComposite,SWT.NULL);
		sendWarningLabel.setText("Send warning");
		_warningText=new Text(warningComposite,SWT.BORDER);
		GridData daysCompositeData=new GridData(SWT.FILL,SWT.CENTER,true,false);
		daysCompositeData.widthHint=40;
		_warningText.setLayoutData(daysCompositeData);
		// Warning lead time in days, converted to seconds on OK in the same way as the expiry
		// days.
		_warningText.addListener(SWT.Modify,new Listener(){
			@Override
			public void handleEvent(Event event) 
			{
				_passwordPolicyDialogModel.setPasswordWarningAge(_warningText.getText());					
			}
		});

		final Label daysBeforePasswordLabel=new Label(_passwordExpirationGroup,SWT.NULL);
		GridData gd_daysBeforePasswordLabel=new GridData();				
		gd_daysBeforePasswordLabel.horizontalIndent=10;
		daysBeforePasswordLabel.setLayoutData(gd_daysBeforePasswordLabel);
		daysBeforePasswordLabel.setText("day(s) before Password expires");

		// Expires-after and never-expires are complementary, so selecting this radio writes
		// opposite strings into the two model flags, e.g. selected gives NeverExpires false and
		// MayExpire true, and it enables the day and warning fields.
		_passwordExpiresAfterButton.addListener(SWT.Selection,new Listener(){

			@Override
			public void handleEvent(Event event) 
			{	
				boolean selection =_passwordExpiresAfterButton.getSelection();
				_pwdNeverExpireButton.setSelection(!selection);
				sendWarningLabel.setEnabled(selection);
				_expireDaysText.setEnabled(selection);
				daysLabel.setEnabled(selection);
				_warningText.setEnabled(selection);
				daysBeforePasswordLabel.setEnabled(selection);
				_passwordPolicyDialogModel.setPasswordNeverExpires(String.valueOf(!selection));
				_passwordPolicyDialogModel.setPasswordMayExpire(String.valueOf(selection));
			}	

		});
		// Mirror of the expires-after handler: selected here gives NeverExpires true and MayExpire
		// false, and it disables the day and warning fields.
		_pwdNeverExpireButton.addListener(SWT.Selection,new Listener(){

			@Override
			public void handleEvent(Event event) 
			{	
				boolean selection =_pwdNeverExpireButton.getSelection();
				_passwordExpiresAfterButton.setSelection(!selection);
				sendWarningLabel.setEnabled(!selection);
				_expireDaysText.setEnabled(!selection);
				daysLabel.setEnabled(!selection);
				_warningText.setEnabled(!selection);
				daysBeforePasswordLabel.setEnabled(!selection);
				_passwordPolicyDialogModel.setPasswordNeverExpires(String.valueOf(selection));
				_passwordPolicyDialogModel.setPasswordMayExpire(String.valueOf(!selection));
			}

		});

		Group _passwordSyntaxGroup=new Group(_passwordComposite,SWT.NULL);		
		GridData gd__passwordSyntaxGroup=new GridData(SWT.FILL,SWT.CENTER,true,false);
		gd__passwordSyntaxGroup.verticalIndent=5;
		_passwordSyntaxGroup.setLayoutData(gd__passwordSyntaxGroup);
		_passwordSyntaxGroup.setText("Password Syntax");
		GridLayout gridLayout__passwordSyntaxGroup = new GridLayout();
		gridLayout__passwordSyntaxGroup.marginTop=5;
		gridLayout__passwordSyntaxGroup.marginRight=5; 
		gridLayout__passwordSyntaxGroup.marginLeft=5;
		gridLayout__passwordSyntaxGroup.marginBottom=5;
		_passwordSyntaxGroup.setLayout(gridLayout__passwordSyntaxGroup);
		// When unchecked, the five syntax limits are disabled, but their last values stay in the
		// model and are still copied to the policy on OK unless the model reports -1 for them.
		_checkPasswordSyntaxButton=new Button(_passwordSyntaxGroup,SWT.CHECK);
		_checkPasswordSyntaxButton.setText("Check Password Syntax");
		_checkPasswordSyntaxButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		Composite _syntaxFieldComposite=new Composite(_passwordSyntaxGroup,SWT.NULL);		
		GridData gd__syntaxFieldComposite=new GridData(SWT.FILL,SWT.CENTER,false,false);
		_syntaxFieldComposite.setLayoutData(gd__syntaxFieldComposite);
		GridLayout  syntaxFieldlayout= new GridLayout();
		syntaxFieldlayout.marginLeft=10;
		syntaxFieldlayout.marginTop=5;
		syntaxFieldlayout.marginRight=5;
		syntaxFieldlayout.marginBottom=5;
		syntaxFieldlayout.numColumns = 2;
		_syntaxFieldComposite.setLayout(syntaxFieldlayout);

		final Label minimumLengthLabel=new Label(_syntaxFieldComposite,SWT.NULL);
		minimumLengthLabel.setText("Minimum Length: ");
		_minPwdLengthText=new Text(_syntaxFieldComposite,SWT.BORDER);
		GridData gd__minPwdLengthText=new GridData(SWT.FILL,SWT.CENTER,false,false);
		gd__minPwdLengthText.horizontalIndent=5;
		gd__minPwdLengthText.widthHint=120;
		_minPwdLengthText.setLayoutData(gd__minPwdLengthText);
		// Each syntax field forwards its raw text; the matching policy setter runs on OK only when
		// the model's number for that field is not -1.
		_minPwdLengthText.addListener(SWT.Modify,new Listener(){

			@Override
			public void handleEvent(Event event) 
			{	
				_passwordPolicyDialogModel.setMinimumPwdLength(_minPwdLengthText.getText());	
			}
		});

		final Label minimumNumericCharactersLabel=new Label(_syntaxFieldComposite, SWT.NULL);
		minimumNumericCharactersLabel.setText("Minimum Numeric Characters: ");
		_minPwdNumericCharsText=new Text(_syntaxFieldComposite,SWT.BORDER);
		GridData gd__minPwdNumericCharsText=new GridData(SWT.FILL,SWT.CENTER,true,false);
		gd__minPwdNumericCharsText.horizontalIndent=5;
		_minPwdNumericCharsText.setLayoutData(gd__minPwdNumericCharsText);
		_minPwdNumericCharsText.addListener(SWT.Modify,new Listener(){

			@Override
			public void handleEvent(Event event) 
			{	
				_passwordPolicyDialogModel.setMinimumPwdNumericChars(_minPwdNumericCharsText.getText());
			}
		});

		final Label minimumSymbolicCharactersLabel=new Label(_syntaxFieldComposite,SWT.NULL);
		minimumSymbolicCharactersLabel.setText("Minimum Symbolic Characters: ");

		_minPwdSymbolicCharsText=new Text(_syntaxFieldComposite,SWT.BORDER);
		GridData gd__minPwdSymbolicCharsText=new GridData(SWT.FILL,SWT.CENTER,true,false);
		gd__minPwdSymbolicCharsText.horizontalIndent=5;
		_minPwdSymbolicCharsText.setLayoutData(gd__minPwdSymbolicCharsText);
		_minPwdSymbolicCharsText.addListener(SWT.Modify,new Listener(){

			@Override
			public void handleEvent(Event event) 
			{	
				_passwordPolicyDialogModel.setMinimumPwdSymbolicChars(_minPwdSymbolicCharsText.getText());		
			}
		});

		final Label minimumUniqueCharactersLabel=new Label(_syntaxFieldComposite,SWT.NULL);
		minimumUniqueCharactersLabel.setText("Minimum Unique Characters: ");

		_minPwdUniqueCharsText=new Text(_syntaxFieldComposite,SWT.BORDER);
		GridData gd__minPwdUniqueCharsText=new GridData(SWT.FILL,SWT.CENTER,true,false);
		gd__minPwdUniqueCharsText.horizontalIndent=5;
		_minPwdUniqueCharsText.setLayoutData(gd__minPwdUniqueCharsText);
		_minPwdUniqueCharsText.addListener(SWT.Modify,new Listener(){

			@Override
			public void handleEvent(Event event) 
			{	
				_passwordPolicyDialogModel.setMinimumPwdUniqueChars(_minPwdUniqueCharsText.getText());		
			}
		});
		final Label maximumCharactersLabel=new Label(_syntaxFieldComposite,SWT.NULL);
		maximumCharactersLabel.setText("Maximum Character Repetition: ");

		_maxPwdCharsRepeatText=new Text(_syntaxFieldComposite,SWT.BORDER);
		GridData gd__maxPwdCharsRepeatText=new GridData(SWT.FILL,SWT.CENTER,true,false);
		gd__maxPwdCharsRepeatText.horizontalIndent=5;
		_maxPwdCharsRepeatText.setLayoutData(gd__maxPwdCharsRepeatText);
		_maxPwdCharsRepeatText.addListener(SWT.Modify,new Listener(){

			@Override
			public void handleEvent(Event event) 
			{	
				_passwordPolicyDialogModel.setMaximumPwdRepeatedChars(_maxPwdCharsRepeatText.getText());		
			}
		});

		// Toggles all five syntax labels and fields together with the checkbox, and stores the
		// flag that updatePasswordPolicyObject maps to 2 or 0.
		_checkPasswordSyntaxButton.addListener(SWT.Selection,new Listener(){

			@Override
			public void handleEvent(Event event) 
			{	
				boolean selection =_checkPasswordSyntaxButton.getSelection();
				minimumLengthLabel.setEnabled(selection);
				_minPwdLengthText.setEnabled(selection);
				minimumNumericCharactersLabel.setEnabled(selection);
				minimumSymbolicCharactersLabel.setEnabled(selection);
				_minPwdNumericCharsText.setEnabled(selection);
				_minPwdSymbolicCharsText.setEnabled(selection);
				minimumUniqueCharactersLabel.setEnabled(selection);
				_minPwdUniqueCharsText.setEnabled(selection);
				maximumCharactersLabel.setEnabled(selection);
				_maxPwdCharsRepeatText.setEnabled(selection);
				_passwordPolicyDialogModel.setCheckPasswordSyntax(String.valueOf(selection));
			}	

		});


		_lockOutComposite= new Composite(stackedComposite,SWT.NULL);		
		GridLayout lockOutlayout= new GridLayout();
		lockOutlayout.marginTop=5;
		lockOutlayout.marginRight=5;
		lockOutlayout.marginLeft=5;
		lockOutlayout.marginBottom=5;
		_lockOutComposite.setLayout(lockOutlayout);
		final Group lockOutGroup=new Group(_lockOutComposite,SWT.NULL);
		GridData groupData=new GridData(SWT.FILL, SWT.CENTER,true, false);
		lockOutGroup.setLayoutData(groupData);
		lockOutGroup.setText("Lock Out");
		GridLayout gridLayout_lockOutGroup = new GridLayout();
		gridLayout_lockOutGroup.marginTop=5;
		gridLayout_lockOutGroup.marginRight=5; 
		gridLayout_lockOutGroup.marginLeft=5;
		gridLayout_lockOutGroup.marginBottom=5;
		// Three columns; the empty labels below pad each row so the check button, failure label
		// and radios each begin in the first column.
		gridLayout_lockOutGroup.numColumns=3;
		lockOutGroup.setLayout(gridLayout_lockOutGroup);

		_accountLockOutButton=new Button(lockOutGroup,SWT.CHECK);		
		_accountLockOutButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		_accountLockOutButton.setText("Accounts Lock Out");
		new Label(lockOutGroup, SWT.NULL);
		new Label(lockOutGroup, SWT.NULL);

		final Label maximumFailureAttemptsLabel=new Label(lockOutGroup, SWT.NULL);
		GridData gd_maximumFailureAttemptsLabel=new GridData();
		gd_maximumFailureAttemptsLabel.horizontalIndent=15;
		gd_maximumFailureAttemptsLabel.verticalIndent=3;
		maximumFailureAttemptsLabel.setLayoutData(gd_maximumFailureAttemptsLabel);
		maximumFailureAttemptsLabel.setText("Maximum Failure Attempts: ");
		_maxFailureAttemptsText=new Text(lockOutGroup,SWT.BORDER);				
		GridData gd__maxFailureAttemptsText=new GridData(SWT.FILL,SWT.CENTER,true,false);
		gd__maxFailureAttemptsText.verticalIndent=3;
		gd__maxFailureAttemptsText.horizontalIndent=5;
		_maxFailureAttemptsText.setLayoutData(gd__maxFailureAttemptsText);
		new Label(lockOutGroup, SWT.NULL);
		_maxFailureAttemptsText.addListener(SWT.Modify,new Listener(){

			@Override
			public void handleEvent(Event evnet) 
			{	
				_passwordPolicyDialogModel.setMaximumFailureAttempt(_maxFailureAttemptsText.getText());
			}
		});

		_lockOutForeverButton=new Button(lockOutGroup,SWT.RADIO);
		_lockOutForeverButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridData gd_lockOutForeverButton=new GridData();
		gd_lockOutForeverButton.horizontalIndent=12;
		gd_lockOutForeverButton.verticalIndent=5;
		_lockOutForeverButton.setLayoutData(gd_lockOutForeverButton);
		_lockOutForeverButton.setText("Lock Out Forever");
		new Label(lockOutGroup, SWT.NULL);
		new Label(lockOutGroup, SWT.NULL);

		_lockOutDurationButton=new Button(lockOutGroup,SWT.RADIO);
		_lockOutDurationButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridData gd_lockOutDurationButton=new GridData();
		gd_lockOutDurationButton.horizontalIndent=12;
		gd_lockOutDurationButton.verticalIndent=5;
		_lockOutDurationButton.setLayoutData(gd_lockOutDurationButton);
		_lockOutDurationButton.setText("Lock Out Duration");

		// The duration group takes the cell to the right of the Lock Out Duration radio and holds
		// the three spinners in one row.
		Group lockOutDurationGroup=new Group(lockOutGroup,SWT.NULL);
		GridData duraData=new GridData(SWT.FILL, SWT.CENTER,true, false);
		lockOutDurationGroup.setLayoutData(duraData);
		lockOutDurationGroup.setText("Lock Out Duration (DD:HH:MM)");
		GridLayout gridLayout_lockOutDurationGroup = new GridLayout();
		gridLayout_lockOutDurationGroup.numColumns=3;
		lockOutDurationGroup.setLayout(gridLayout_lockOutDurationGroup);

		Listener maskListener=new Listener()
		{
			public void handleEvent(Event e)
			{
				String string = e.text;
				char [] chars = new char [string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i=0; i<chars.length; i++) 
				{
					if (!('0' <= chars[i] && chars[i] <= '9')) 
					{
						e.doit = false;
						return;
					}
				}
			}
		};
		// Days run from 0 to 365 and start at 1 until fillDialogData loads the policy value; Page
		// Up or Page Down moves by 100.
		_lockOutDurationText_Days=new Spinner(lockOutDurationGroup,SWT.BORDER);
		GridData gd__lockOutDurationText_Days=new GridData(SWT.FILL,SWT.CENTER,false,false);
		gd__lockOutDurationText_Days.horizontalIndent=2;
		_lockOutDurationText_Days.setLayoutData(gd__lockOutDurationText_Days);			
		_lockOutDurationText_Days.setMinimum(0);
		_lockOutDurationText_Days.setMaximum(365);
		_lockOutDurationText_Days.setSelection(1);
		_lockOutDurationText_Days.setIncrement(1);
		_lockOutDurationText_Days.setPageIncrement(100);

		//Apache Directory Server needs a lockout duration of at least one day
		if(TDAUtil.getInstance().isApacheDirectoryServer())
		{
			// Raising the minimum after the range is set makes zero days unselectable on that
			// server.
			_lockOutDurationText_Days.setMinimum(1);
		}

		// When days and hours are both 0, the minutes minimum becomes 1, so the smallest duration
		// the spinners allow is 00:00:01, since a zero duration is reserved for lock out forever.
		// The listener reads the hours and minutes spinners, which are assigned further down, so
		// it must not fire before they exist.
		_lockOutDurationText_Days.addListener(SWT.Modify,new Listener(){

			@Override
			public void handleEvent(Event event) 
			{	
				_tdsatLog.info("LOCK DURATION TEXT MODIFIED");
				if(_lockOutDurationText_Days.getSelection()==0 && _lockOutDurationText_Hours.getSelection()==0)
				{
					_lockOutDurationText_Minutes.setMinimum(1);
				}
				else
				{
					_lockOutDurationText_Minutes.setMinimum(0);
				}

				int daysFromLockOutDuration = 0;

				try
				{
					// Parses the spinner text; unparsable text returns early and leaves the
					// model's previous days value in place.
					daysFromLockOutDuration = Integer.parseInt(_lockOutDurationText_Days.getText());				
				}
				catch(NumberFormatException nfe)
				{
					//The exception is supressed intentionally
					return;
				}

				//Lockout for days is only allowed in the range of 0 to 365.
				if(daysFromLockOutDuration >= 0 && daysFromLockOutDuration <= 365)
				{
					// Also refreshes the forever flag so that the model matches the radio state at
					// the moment the duration changed.
					_passwordPolicyDialogModel.setLockOutDurationDays(_lockOutDurationText_Days.getText());
					_passwordPolicyDialogModel.setLockOutForever(String.valueOf(_lockOutForeverButton.getSelection()));
				}
			}
		});

		// Hours run from 0 to 23, the hours left after whole days.
		_lockOutDurationText_Hours=new Spinner(lockOutDurationGroup,SWT.BORDER);
		GridData gd__lockOutDurationText_Hours=new GridData(SWT.FILL,SWT.CENTER,false,false);
		gd__lockOutDurationText_Hours.horizontalIndent=2;
		_lockOutDurationText_Hours.setLayoutData(gd__lockOutDurationText_Hours);		
		_lockOutDurationText_Hours.setMinimum(0);
		_lockOutDurationText_Hours.setMaximum(23);
		_lockOutDurationText_Hours.setSelection(1);
		_lockOutDurationText_Hours.setIncrement(1);
		_lockOutDurationText_Hours.setPageIncrement(100);

		// On Apache Directory Server hours and minutes get a 0..0 range and start disabled, so the
		// duration can be entered only in whole days, in line with the days minimum of 1 set
		// above.
		if(TDAUtil.getInstance().isApacheDirectoryServer())
		{
			_lockOutDurationText_Hours.setEnabled(false);
			_lockOutDurationText_Hours.setMinimum(0);
			_lockOutDurationText_Hours.setMaximum(0);
		}

		_lockOutDurationText_Hours.addListener(SWT.Modify,new Listener(){

			@Override
			public void handleEvent(Event event) 
			{
				_tdsatLog.info("LOCK DURATION TEXT MODIFIED");
				// The same zero-duration guard as in the days listener is applied, because a
				// change to hours can leave days and hours both at zero.
				if(_lockOutDurationText_Days.getSelection()==0 && _lockOutDurationText_Hours.getSelection()==0)
				{
					_lockOutDurationText_Minutes.setMinimum(1);
				}
				else
				{
					_lockOutDurationText_Minutes.setMinimum(0);
				}

				int hoursFromLockOutDuration = 0;

				try
				{	
					hoursFromLockOutDuration = Integer.parseInt(_lockOutDurationText_Hours.getText());
				}
				catch(NumberFormatException nfe)
				{
					//The exception is intentionally supressed
					return;
				}

				// The 0..23 check matches the spinner's own maximum, so only values the spinner
				// can show reach the model.
				if(hoursFromLockOutDuration>=0 && hoursFromLockOutDuration<24)
				{					
					_passwordPolicyDialogModel.setLockOutDurationHours(_lockOutDurationText_Hours.getText());
					_passwordPolicyDialogModel.setLockOutForever(String.valueOf(_lockOutForeverButton.getSelection()));
				}
			}		
		});

		_lockOutDurationText_Minutes=new Spinner(lockOutDurationGroup,SWT.BORDER);
		GridData gd__lockOutDurationText_Minutes=new GridData(SWT.FILL,SWT.CENTER,false,false);
		gd__lockOutDurationText_Minutes.horizontalIndent=2;
		_lockOutDurationText_Minutes.setLayoutData(gd__lockOutDurationText_Minutes);	
		_lockOutDurationText_Minutes.setMinimum(0);
		_lockOutDurationText_Minutes.setMaximum(59);
		_lockOutDurationText_Minutes.setSelection(1);
		_lockOutDurationText_Minutes.setIncrement(1);
		_lockOutDurationText_Minutes.setPageIncrement(100);

		if(TDAUtil.getInstance().isApacheDirectoryServer())
		{
			_lockOutDurationText_Minutes.setEnabled(false);
			_lockOutDurationText_Minutes.setMinimum(0);
			_lockOutDurationText_Minutes.setMaximum(0);
		}
		_lockOutDurationText_Minutes.addListener(SWT.Modify,new Listener(){

			@Override
			public void handleEvent(Event event) 
			{
				_tdsatLog.info("LOCK DURATION TEXT MODIFIED");
				// The guard runs here too; e.g. with days 2 and hours 0 the minimum is 0, so
				// minutes may drop to 0 again.
				if(_lockOutDurationText_Days.getSelection()==0 && _lockOutDurationText_Hours.getSelection()==0)
				{
					_lockOutDurationText_Minutes.setMinimum(1);
				}
				else
				{
					_lockOutDurationText_Minutes.setMinimum(0);
				}

				int minutess = 0;

				try
				{	
					minutess = Integer.parseInt(_lockOutDurationText_Minutes.getText());
				}
				catch(NumberFormatException nfe)
				{
					//The exception is intentionally supressed
					return;
				}

				// The 0..59 check matches the spinner maximum set above.
				if(minutess>=0 && minutess<60)
				{					
					_passwordPolicyDialogModel.setLockOutDurationMinutes(_lockOutDurationText_Minutes.getText());
					_passwordPolicyDialogModel.setLockOutForever(String.valueOf(_lockOutForeverButton.getSelection()));
				}
			}		
		});

		//End of Lock out screen.

		//Setting General composite to top control.
		stackLayout.topControl=_generalComposite;

		// Choosing forever disables the spinners and sets the three duration parts in the model to
		// zero; the spinners keep the values they display.
		_lockOutForeverButton.addListener(SWT.Selection,new Listener(){

			@Override
			public void handleEvent(Event event) 
			{
				boolean selection= _lockOutForeverButton.getSelection();
				_lockOutDurationButton.setSelection(!selection);
				_lockOutDurationText_Days.setEnabled(!selection);
				_lockOutDurationText_Hours.setEnabled(!selection);
				_lockOutDurationText_Minutes.setEnabled(!selection);
				_passwordPolicyDialogModel.setLockOutForever(String.valueOf(_lockOutForeverButton.getSelection()));

				if(selection)
				{
					_passwordPolicyDialogModel.setLockOutDurationDays(Integer.toString(0));
					_passwordPolicyDialogModel.setLockOutDurationHours(Integer.toString(0));
					_passwordPolicyDialogModel.setLockOutDurationMinutes(Integer.toString(0));
				}
			}

		});
		// Choosing a duration reads all three spinners back into the model, since the model's
		// parts may have been zeroed while forever was chosen.
		_lockOutDurationButton.addListener(SWT.Selection,new Listener(){
			@Override
			public void handleEvent(Event event) 
			{
				boolean selection= _lockOutDurationButton.getSelection();
				_lockOutForeverButton.setSelection(!selection);
				_lockOutDurationText_Days.setEnabled(selection);
				_lockOutDurationText_Hours.setEnabled(selection);
				_lockOutDurationText_Minutes.setEnabled(selection);	
				_passwordPolicyDialogModel.setLockOutForever(String.valueOf(!selection));

				//Take the lockout times from the spinners
				if(selection)
				{
					_passwordPolicyDialogModel.setLockOutDurationDays(_lockOutDurationText_Days.getText());
					_passwordPolicyDialogModel.setLockOutDurationHours(_lockOutDurationText_Hours.getText());
					_passwordPolicyDialogModel.setLockOutDurationMinutes(_lockOutDurationText_Minutes.getText());
				}
			}	

		});
		// Enables every lock-out control to follow the checkbox, then limits the spinners to the
		// state of the duration radio; without that second step the spinners would be enabled
		// while forever is chosen.
		_accountLockOutButton.addListener(SWT.Selection,new Listener(){
			@Override
			public void handleEvent(Event evnet) 
			{	
				boolean selection=_accountLockOutButton.getSelection();
				maximumFailureAttemptsLabel.setEnabled(selection);
				_maxFailureAttemptsText.setEnabled(selection);
				_lockOutDurationText_Days.setEnabled(selection);
				_lockOutDurationText_Hours.setEnabled(selection);
				_lockOutDurationText_Minutes.setEnabled(selection);
				_lockOutForeverButton.setEnabled(selection);
				_lockOutDurationButton.setEnabled(selection);
				_passwordPolicyDialogModel.setAccountLockOut(String.valueOf(selection));

				if(selection)
				{
					//If the lock out is checked then check against lockout duration 
					//before enabling it.
					_lockOutDurationText_Days.setEnabled(_lockOutDurationButton.getSelection());
					_lockOutDurationText_Hours.setEnabled(_lockOutDurationButton.getSelection());
					_lockOutDurationText_Minutes.setEnabled(_lockOutDurationButton.getSelection());
				}
			}

		});

		// History counts as on when the policy keeps more than zero passwords; the model is set
		// here because Button.setSelection does not fire the Selection listener.
		if(_passwordPolicy.getPasswordinHistory()>0)
		{
			_passwordInHistoryButton.setSelection(true);
		}
		else
		{
			_passwordInHistoryButton.setSelection(false);
		}
		_passwordPolicyDialogModel.setPasswordInHistory(String.valueOf(_passwordInHistoryButton.getSelection()));
		boolean selection =_passwordInHistoryButton.getSelection();			
		rememberLabel.setEnabled(selection);
		_rememberText.setEnabled(selection);
		passwordsLabel.setEnabled(selection);

		// Radios, dependent fields and both model flags follow getPasswordExpires, using the same
		// logic as the radio handlers.
		boolean passwordExpiry=_passwordPolicy.getPasswordExpires();
		_pwdNeverExpireButton.setSelection(!passwordExpiry);
		_passwordExpiresAfterButton.setSelection(passwordExpiry);

		sendWarningLabel.setEnabled(passwordExpiry);
		_expireDaysText.setEnabled(passwordExpiry);
		daysLabel.setEnabled(passwordExpiry);
		_warningText.setEnabled(passwordExpiry);
		daysBeforePasswordLabel.setEnabled(passwordExpiry);
		_passwordPolicyDialogModel.setPasswordNeverExpires(String.valueOf(!passwordExpiry));
		_passwordPolicyDialogModel.setPasswordMayExpire(String.valueOf(passwordExpiry));


		// The syntax flag goes into the model first, and then the checkbox and all ten syntax
		// controls take the same state.
		boolean checkPwdSyntax=_passwordPolicy.getPasswordCheckSyntax();
		_passwordPolicyDialogModel.setCheckPasswordSyntax(String.valueOf(checkPwdSyntax));

		_checkPasswordSyntaxButton.setSelection(checkPwdSyntax);
		_minPwdLengthText.setEnabled(checkPwdSyntax);
		_minPwdNumericCharsText.setEnabled(checkPwdSyntax);
		_minPwdUniqueCharsText.setEnabled(checkPwdSyntax);
		_minPwdSymbolicCharsText.setEnabled(checkPwdSyntax);
		_maxPwdCharsRepeatText.setEnabled(checkPwdSyntax);

		minimumLengthLabel.setEnabled(checkPwdSyntax);
		minimumNumericCharactersLabel.setEnabled(checkPwdSyntax);    
		minimumSymbolicCharactersLabel.setEnabled(checkPwdSyntax);    
		minimumUniqueCharactersLabel.setEnabled(checkPwdSyntax);    
		maximumCharactersLabel.setEnabled(checkPwdSyntax);                

		// Sets the lock-out checkbox and its controls from the policy, and puts the flag and the
		// failure count into the model.
		boolean accountSelection =_passwordPolicy.getPasswordLockout();
		_accountLockOutButton.setSelection(accountSelection);
		_passwordPolicyDialogModel.setAccountLockOut(String.valueOf(accountSelection));
		maximumFailureAttemptsLabel.setEnabled(accountSelection);
		_maxFailureAttemptsText.setEnabled(accountSelection);
		_lockOutDurationButton.setEnabled(accountSelection);
		_lockOutForeverButton.setEnabled(accountSelection);
		_lockOutDurationText_Days.setEnabled(accountSelection);
		_lockOutDurationText_Hours.setEnabled(accountSelection);
		_lockOutDurationText_Minutes.setEnabled(accountSelection);
		_passwordPolicyDialogModel.setMaximumFailureAttempt(String.valueOf(_passwordPolicy.getPasswordMaxFailure()));
		// A stored duration of 0 selects forever, which matches the 0 written to the policy when
		// forever is chosen on OK.
		if(_passwordPolicy.getPasswordLockoutDuration()==0)
		{
			_lockOutForeverButton.setSelection(true);
			_lockOutDurationButton.setSelection(false);
		}
		else
		{
			_lockOutDurationButton.setSelection(true);
			_lockOutForeverButton.setSelection(false);
		}
		// Same narrowing as in the checkbox handler: with lock-out on, the spinners are enabled
		// only when the duration radio is selected.
		if(accountSelection)
		{
			//If the lock out is checked then check against lockout duration 
			//before enabling it.
			_lockOutDurationText_Days.setEnabled(_lockOutDurationButton.getSelection());
			_lockOutDurationText_Hours.setEnabled(_lockOutDurationButton.getSelection());
			_lockOutDurationText_Minutes.setEnabled(_lockOutDurationButton.getSelection());
		}

		// Must run after all listeners are attached, because its setText calls fire the Modify
		// listeners and load the current policy values into the model.
		fillDialogData();

		_passwordPolicyTree.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// Compares the item text ignoring case; layout() is needed after changing
				// topControl, or the StackLayout keeps showing the old page.
				TreeItem treeItem=(TreeItem) e.item;

				if(treeItem.getText().equalsIgnoreCase("General")) {
					stackLayout.topControl=_generalComposite;
					stackedComposite.layout();
				}
				if(treeItem.getText().equalsIgnoreCase("Password")) {	
					stackLayout.topControl=_passwordComposite;
					stackedComposite.layout();
				}
				if(treeItem.getText().equalsIgnoreCase("Lock Out")) {	
					stackLayout.topControl=_lockOutComposite;
					stackedComposite.layout();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		//Not enabling Ok button to start with
		Button okButton = getButton(IDialogConstants.OK_ID);
		// getButton returns null when the button bar has not been created yet, so this check
		// avoids a NullPointerException.
		if(null != okButton)
		{
			okButton.setEnabled(false);
		}

		return composite;
	}

	/**
	 * Returns the days part of the lock out duration.
	 * @return - Days text of the lock out duration.
	 */	
	protected String getLogOutDuration() 
	{	
		String days=_lockOutDurationText_Days.getText();
		String hours=_lockOutDurationText_Hours.getText();
		String minutes=_lockOutDurationText_Minutes.getText();		

		return days;
	}

	/**
	 * Returns the total number of days specified in lock out duration 
	 * @return - Total number of days in lock out duration
	 */
	protected String FillLogOutDurationDays() {

		// Whole days in the lock-out seconds; e.g. 93784 / 86400 = 1, and the remainder is left
		// for hours and minutes.
		int seconds=_passwordPolicy.getPasswordLockoutDuration();
		int days = seconds/(secondsInDay);
		return String.valueOf(days);
	}

	/**
	 * Returns the total number of hours specified in lock out duration 
	 * @return - Total number of hours in lock out duration
	 */
	protected String FillLogOutDurationHours() {

		int seconds=_passwordPolicy.getPasswordLockoutDuration();
		int days = seconds/(secondsInDay);
		// Total hours minus the hours already counted as days; e.g. 93784 / 3600 = 26, minus 1 *
		// 24, gives 2.
		int hours= (seconds/(60*60))-days*24;

		return String.valueOf(hours);
	}

	/**
	 * Returns the total number of minutes specified in lock out duration
	 * @return - Total number of minutes in lock out duration 
	 */
	protected String FillLogOutDurationMinutes() {

		int seconds=_passwordPolicy.getPasswordLockoutDuration();
		int days = seconds/(secondsInDay);
		int hours= (seconds/(60*60))-days*24;
		// Total minutes minus the minutes in the days and hours; e.g. 93784 / 60 = 1563, minus
		// 1440 and 120, gives 3, and the 4 leftover seconds are dropped.
		int minutes=(seconds/(60))-(days*1440)- hours*(60);		
		return String.valueOf(minutes);
	}

	/**
	 * Copies policy values into the widgets, showing times stored in seconds as whole days or as
	 * the days, hours and minutes split; each Text.setText here also fires that field's Modify
	 * listener and so loads the model.
	 */
	private void fillDialogData() {

		if(_passwordPolicy!=null)
		{
			_passwordPolicyNameText.setText(_passwordPolicy.getPolicyName());
			_pwdDescriptionText.setText(_passwordPolicy.getPolicyDescription());
			_rememberText.setText(String.valueOf(_passwordPolicy.getPasswordinHistory()));

			boolean passwordExpiry=_passwordPolicy.getPasswordExpires();
			// A policy that never expires shows 0 for both expiry and warning days, and these
			// zeros also enter the model through the listeners.
			if(false==passwordExpiry)
			{
				_expireDaysText.setText("0");
				_warningText.setText("0");
			}
			else
			{
				// Integer division truncates to whole days; e.g. 7776000 s shows 90, while 100000
				// s shows 1.
				_expireDaysText.setText(String.valueOf(_passwordPolicy.getPasswordMaxAge()/secondsInDay));
				_warningText.setText(String.valueOf(_passwordPolicy.getPasswordWarning()/secondsInDay));
			}

			boolean checkPwdSyntax=_passwordPolicy.getPasswordCheckSyntax();
			_checkPasswordSyntaxButton.setSelection(checkPwdSyntax);
			_minPwdLengthText.setText(String.valueOf(_passwordPolicy.getPasswordMinLength()));
			_minPwdNumericCharsText.setText(String.valueOf(_passwordPolicy.getPasswordMinNumbers()));
			_minPwdSymbolicCharsText.setText(String.valueOf(_passwordPolicy.getPasswordMinSymbols()));    
			_minPwdUniqueCharsText.setText(String.valueOf(_passwordPolicy.getPasswordMinDiffChars()));    
			_maxPwdCharsRepeatText.setText(String.valueOf(_passwordPolicy.getPasswordMaxRepeatedChars()));                

			_maxFailureAttemptsText.setText(String.valueOf(_passwordPolicy.getPasswordMaxFailure()));

			// The split strings are parsed back to int for the spinners; e.g. 93784 s shows 1 day,
			// 2 hours and 3 minutes.
			_lockOutDurationText_Days.setSelection(Integer.parseInt(FillLogOutDurationDays()));
			_lockOutDurationText_Hours.setSelection(Integer.parseInt(FillLogOutDurationHours()));
			_lockOutDurationText_Minutes.setSelection(Integer.parseInt(FillLogOutDurationMinutes()));
		}
	}
	@Override
	protected void okPressed() {
		// Closes the dialog only when the update succeeded; on failure it stays open with the
		// user's edits, so they can be corrected and OK pressed again.
		boolean update=updatePasswordPolicyObject();
		if(update)
		{
			super.okPressed();
		}
	}

	/**
	 * Copies each model value that is set, meaning a flag that is not null or a number other than
	 * -1, into the policy, then writes the whole policy through the LDAP connection's manager.
	 * Returns true only when that write completes; the history check and any caught exception
	 * return false. Every exception type except InvalidAttributesException also opens an error
	 * dialog.
	 */
	private boolean updatePasswordPolicyObject() {	

		boolean isSuccess = false;
		
		// The context is fetched before any edits and is passed to the write at the end.
		LdapContext context=LDAPConnection.getInstance().getDSAContext();
		
		TDAPasswordPolicyDialogModel model= _passwordPolicyDialogModel;

		try {
			if(model.getPasswordDescription()!=null)
			{
				_passwordPolicy.setPolicyDescirption(model.getPasswordDescription());
			}
			if(model.getPasswordInHistory()!=null)
			{
				// Boolean.valueOf yields true only for the text true, ignoring case; any other
				// string counts as false.
				boolean selection=Boolean.valueOf(model.getPasswordInHistory()).booleanValue();
				if(!selection)
				{
					_passwordPolicy.setPasswordInHistory(0);
				}
			}
			// Counts of -1 or from 31 upward are rejected; e.g. 30 is accepted and 31 shows the
			// error. Returning here skips the server write, although the description set above is
			// already on the policy object. The count written in the else branch replaces the zero
			// set when history is unchecked.
			if(model.getPasswordRememberCount() == -1 || model.getPasswordRememberCount() >= 31)
			{
				TDAMessageDialog.openError(getShell(),"Error", "Password in History value should be less than 31");	
				return false;
			}
			else
			{
				_passwordPolicy.setPasswordInHistory(model.getPasswordRememberCount());
			}
			if(model.getPasswordNeverExpires()!=null)
			{
				// Never-expires also zeroes the maximum age and warning; the blocks that follow
				// can still set expiry back on and replace those zeros with model values other
				// than -1.
				boolean selection=Boolean.valueOf(model.getPasswordNeverExpires()).booleanValue();
				if(selection)
				{
					_passwordPolicy.setPasswordExp(false);
				}
				else
				{
					_passwordPolicy.setPasswordExp(true);
				}
				if(selection)
				{
					_passwordPolicy.setPasswordExp(false);
					_passwordPolicy.setPassworMaxAge(0);
					_passwordPolicy.setPasswordWarning(0);
				}
			}
			if(model.getPasswordMayExpire()!=null)
			{
				boolean selection=Boolean.valueOf(model.getPasswordMayExpire()).booleanValue();
				if(selection)
				{
					_passwordPolicy.setPasswordExp(true);
				}
			}
			// Converts days to seconds, e.g. 90 * 86400 = 7776000; the int product overflows above
			// 24855 days.
			if(model.getPasswordExpiresAfter()!=-1)
			{
				_passwordPolicy.setPassworMaxAge(model.getPasswordExpiresAfter()*secondsInDay);
			}
			if(model.getPasswordWarningAge()!=-1)
			{
				_passwordPolicy.setPasswordWarning(model.getPasswordWarningAge()*secondsInDay);
			}
			if(model.getCheckPasswordSyntax()!=null)	
			{
				boolean selection=Boolean.valueOf(model.getCheckPasswordSyntax()).booleanValue();
				// A checked box is stored as 2 in the policy and an unchecked box as 0.
				int pwdCheckSyntax=0;
				if(selection)
				{
					pwdCheckSyntax=2;
				}
				else
				{
					pwdCheckSyntax=0;
				}
				_passwordPolicy.setPasswordCheckSyntax(pwdCheckSyntax);
			}
			if(model.getMinimumPwdLength()!=-1)
			{
				_passwordPolicy.setPassworMinLength(model.getMinimumPwdLength());
			}
			if(model.getMinimumPwdNumericChars()!=-1)
			{
				_passwordPolicy.setPasswordMinNumbers(model.getMinimumPwdNumericChars());
			}
			if(model.getMinimumPwdSymbolicChars()!=-1)
			{
				_passwordPolicy.setPasswordMinSymbols(model.getMinimumPwdSymbolicChars());
			}
			if(model.getMinimumPwdUniqueChars()!=-1)
			{
				_passwordPolicy.setPasswordMinDiffChars(model.getMinimumPwdUniqueChars());
			}
			if(model.getMaximumPwdRepeatedChars()!=-1)
			{
				_passwordPolicy.setPasswordMaxRepated(model.getMaximumPwdRepeatedChars());
			}
			if(model.getAccountLockOut()!=null)
			{
				_passwordPolicy.setPasswordLockout(Boolean.valueOf(model.getAccountLockOut()).booleanValue());
			}
			if(model.getMaximumFailureAttempt()!=-1)
			{
				_passwordPolicy.setPasswordMaxFailure(model.getMaximumFailureAttempt());
			}
			if(model.getLockOutForever()!=null)
			{
				// Forever sets the duration to 0 and unlock to false; the combined-duration check
				// below runs afterwards and replaces that 0 whenever the model reports a value
				// other than -1.
				boolean selection=Boolean.valueOf(model.getLockOutForever()).booleanValue();

				if(selection)
				{						
					_passwordPolicy.setPasswordLockDuration(0);//0 - means lock out for ever
					_passwordPolicy.setPasswordUnLock(false);
				}
			}

			if(model.getLockOutDuration()!=-1)
			{
				_passwordPolicy.setPasswordLockDuration(model.getLockOutDuration());
			}

			// Only this write decides success; every setter above changed just the in-memory
			// policy.
			LDAPConnection.getInstance().getTdsManager().setPasswordPolicy(_passwordPolicy,context);
			isSuccess = true;

		} catch(CommunicationException cce) {
			// CommunicationException and InvalidAttributesException are subclasses of
			// NamingException, so their catch blocks must stay before the NamingException catch or
			// they could not be reached.
			_tdsatLog.info("CommunicationException: "+cce.getMessage());
			TDAUtil.getInstance().showErrorDialog(cce);
			isSuccess = false;
		}catch(TDSPasswordPolicyException tppe) {
			_tdsatLog.info("TDSPasswordPolicyException: "+tppe.getMessage());
			TDAUtil.getInstance().showErrorDialog(tppe);
			isSuccess = false;
		} catch(InvalidAttributesException iae) { 
			_tdsatLog.info("InvalidAttributesException: "+iae.getMessage());
			// This case only logs and shows no dialog; the dialog still stays open because false
			// is returned.
			isSuccess = false;
		} catch(NamingException ne) { 
			_tdsatLog.info("InvalidAttributesException: "+ne.getMessage());
			TDAUtil.getInstance().showErrorDialog(ne);
			isSuccess = false;
		} catch(NumberFormatException nfe) { 
			_tdsatLog.info("NumberFormatException: "+nfe.getMessage());
			TDAUtil.getInstance().showErrorDialog(nfe);
			isSuccess = false;
		} catch(Exception e) {
			// The catch-all reports runtime failures from the model or the setters and returns
			// false instead of letting them leave okPressed.
			_tdsatLog.info("Exception: "+e.getMessage());
			TDAUtil.getInstance().showErrorDialog(e);
			isSuccess = false;
		} 
		return isSuccess;
		
	}	

	protected void createButtonsForButtonBar(Composite parent) {

		// OK is created as the default button, and its id is what triggers okPressed; Cancel uses
		// the base dialog's cancel handling.
		createButton(parent, IDialogConstants.OK_ID,IDialogConstants.get().OK_LABEL,true);

		createButton(parent, IDialogConstants.CANCEL_ID,IDialogConstants.get().CANCEL_LABEL,false);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Edit Password Policy");
		// The icon is looked up by the key productIcon in the shared image registry.
		newShell.setImage(TDAUtil.getInstance().getImageRegistry().get("productIcon"));
	}
}
