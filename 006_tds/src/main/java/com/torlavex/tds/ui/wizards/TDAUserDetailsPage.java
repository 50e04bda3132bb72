/*
 * Collects a new user's attributes on one wizard page of caption/field rows: logon, first, last
 * and full name are mandatory, while description, phone, email, fax, NT, UNIX and Synergy names
 * are optional. Every text field reports Modify events to handleEvent. It checks only the field
 * that changed, sets or clears the page error message, copies some values into the wizard's shared
 * registration model, derives the full name and Synergy name, and then recomputes page completion
 * through canFlipToNextPage. The error message is shared state: a handler sets it, and
 * canFlipToNextPage returns false while it stands. getNextPage and, in operation mode 2,
 * canFlipToNextPage write every field to the model through saveDataToModel.
 */
package com.torlavex.tds.ui.wizards;

import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.model.TDAUserRegistrationModel;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * The page is itself the one Modify listener for all eleven text fields; handleEvent tells them
 * apart by comparing event.widget with each field.
 */
public class TDAUserDetailsPage extends WizardPage implements Listener
{

    /**
     * The text fields stay null until createControl runs; handleEvent, canFlipToNextPage,
     * getNextPage and saveDataToModel read them without checks, so they must only be called after
     * it.
     */
    private Text          _synergyUserNameText;
    private Text          _unixLogonNameText;
    private Text          _ntLogonNameText;
    private Text          _faxNumberText;
    private Text          _emailText;
    private Text          _phoneNumberText;
    private Text          _descriptionText;
    private Text          _fullNameText;
    private Text          _lastNameText;
    private Text          _firstNameText;
    private Text          _userLogonNameText;
    private Logger        _tdsatLog = TDSLogger.getInstance().getTDSATLogger();


    public TDAUserDetailsPage(String pageName, String title, ImageDescriptor titleImage)
    {
        super(pageName, title, titleImage);
    }


    public void createControl(Composite parent)
    {
        _tdsatLog.info("Creating user details page");
        Composite userDetailsGroup = new Composite(parent, SWT.V_SCROLL);
        GridLayout userDetailsLayout = new GridLayout();
        userDetailsLayout.marginTop = 1;
        userDetailsLayout.verticalSpacing = 0;
        userDetailsLayout.marginHeight = 0;
        userDetailsLayout.marginWidth = 10;
        userDetailsLayout.numColumns = 2;
        userDetailsGroup.setLayout(userDetailsLayout);
        userDetailsGroup.setLocation(0, 0);
        userDetailsGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // This second layout replaces the one set a few lines up, so only its margins and spacing
        // take effect; both use two columns, one for captions and one for fields.
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginBottom = 2;
        gridLayout.marginTop = 1;
        gridLayout.numColumns = 2;
        userDetailsGroup.setLayout(gridLayout);

        Label userLogonNameLabel = new Label(userDetailsGroup, SWT.NONE);
        userLogonNameLabel.setLayoutData(new GridData());
        userLogonNameLabel.setText("* User Logon Name: ");

        _userLogonNameText = new Text(userDetailsGroup, SWT.BORDER);
        GridData gd__userLogonNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        _userLogonNameText.setLayoutData(gd__userLogonNameText);
        _userLogonNameText.addListener(SWT.Modify, this);
        _userLogonNameText.forceFocus();

        Label firstNameLabel = new Label(userDetailsGroup, SWT.NONE);
        GridData gd_firstNameLabel = new GridData();
        gd_firstNameLabel.verticalIndent = 2;
        firstNameLabel.setLayoutData(gd_firstNameLabel);
        firstNameLabel.setText("* First Name: ");

        _firstNameText = new Text(userDetailsGroup, SWT.BORDER);
        GridData gd__firstNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd__firstNameText.verticalIndent = 2;
        _firstNameText.setLayoutData(gd__firstNameText);
        _firstNameText.addListener(SWT.Modify, this);

        Label lastNameLabel = new Label(userDetailsGroup, SWT.NONE);
        GridData gd_lastNameLabel = new GridData();
        gd_lastNameLabel.verticalIndent = 2;
        lastNameLabel.setLayoutData(gd_lastNameLabel);
        lastNameLabel.setText("* Last Name: ");
        
        String localeSetting = TDAUtil.getInstance().localeSetting();
        
        // For a "NON-US" setting in any case, only the two captions swap and the widgets stay put.
        // _firstNameText then sits under the "Last Name" caption, yet it still feeds
        // model.setFirstName and leads the full name: typing Doe in the first row and Jane in the
        // second gives "Doe Jane". The setting must not be null, since equalsIgnoreCase is called
        // on it.
        if(localeSetting.equalsIgnoreCase("NON-US"))
        {
            firstNameLabel.setText("* Last Name: ");
            lastNameLabel.setText("* First Name: ");
        }
        
        _lastNameText = new Text(userDetailsGroup, SWT.BORDER);
        GridData gd__lastNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd__lastNameText.verticalIndent = 2;
        _lastNameText.setLayoutData(gd__lastNameText);
        _lastNameText.addListener(SWT.Modify, this);

        Label fullNameLabel = new Label(userDetailsGroup, SWT.NONE);
        GridData gd_fullNameLabel = new GridData();
        gd_fullNameLabel.verticalIndent = 2;
        fullNameLabel.setLayoutData(gd_fullNameLabel);
        fullNameLabel.setText("* Full Name: ");

        _fullNameText = new Text(userDetailsGroup, SWT.BORDER);
        GridData gd__fullNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // No other field in the second column sets a width hint, so this 338 widens every field in
        // that column, not just this one.
        gd__fullNameText.widthHint = 338;
        gd__fullNameText.verticalIndent = 2;
        _fullNameText.setLayoutData(gd__fullNameText);
        _fullNameText.addListener(SWT.Modify, this);

        Label seperator1 = new Label(userDetailsGroup, SWT.HORIZONTAL | SWT.SEPARATOR);
        // Spanning both columns keeps the separator on a row of its own; with a span of one it
        // would take a single cell and push the later caption/field pairs out of line.
        GridData gd_seperator1 = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        gd_seperator1.verticalIndent = 2;
        gd_seperator1.horizontalIndent = 1;
        seperator1.setLayoutData(gd_seperator1);

        Label descriptionLabel = new Label(userDetailsGroup, SWT.NONE);
        GridData gd_descriptionLabel = new GridData();
        gd_descriptionLabel.verticalIndent = 2;
        descriptionLabel.setLayoutData(gd_descriptionLabel);
        descriptionLabel.setText("Description: ");

        _descriptionText = new Text(userDetailsGroup, SWT.BORDER);
        GridData gd__descriptionText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd__descriptionText.verticalIndent = 2;
        _descriptionText.setLayoutData(gd__descriptionText);
        _descriptionText.addListener(SWT.Modify, this);

        Label phoneNoLabel = new Label(userDetailsGroup, SWT.NONE);
        GridData gd_phoneNoLabel = new GridData();
        gd_phoneNoLabel.verticalIndent = 2;
        phoneNoLabel.setLayoutData(gd_phoneNoLabel);
        phoneNoLabel.setText("Phone No: ");

        _phoneNumberText = new Text(userDetailsGroup, SWT.BORDER);
        GridData gd__phoneNumberText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd__phoneNumberText.verticalIndent = 2;
        _phoneNumberText.setLayoutData(gd__phoneNumberText);
        _phoneNumberText.addListener(SWT.Modify, this);

        Label emailLabel = new Label(userDetailsGroup, SWT.NONE);
        GridData gd_emailLabel = new GridData();
        gd_emailLabel.verticalIndent = 2;
        emailLabel.setLayoutData(gd_emailLabel);
        emailLabel.setText("Email: ");

        _emailText = new Text(userDetailsGroup, SWT.BORDER);
        GridData gd__emailText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd__emailText.verticalIndent = 2;
        _emailText.setLayoutData(gd__emailText);
        _emailText.addListener(SWT.Modify, this);

        Label faxNoLabel = new Label(userDetailsGroup, SWT.NONE);
        GridData gd_faxNoLabel = new GridData();
        gd_faxNoLabel.verticalIndent = 2;
        faxNoLabel.setLayoutData(gd_faxNoLabel);
        faxNoLabel.setText("Fax No: ");

        _faxNumberText = new Text(userDetailsGroup, SWT.BORDER);
        GridData gd__faxNumberText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd__faxNumberText.verticalIndent = 2;
        _faxNumberText.setLayoutData(gd__faxNumberText);
        _faxNumberText.addListener(SWT.Modify, this);

        Label seperator2 = new Label(userDetailsGroup, SWT.HORIZONTAL | SWT.SEPARATOR);
        GridData gd_seperator2 = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        gd_seperator2.verticalIndent = 2;
        seperator2.setLayoutData(gd_seperator2);
        seperator2.setText("Label");

        Label ntLogonNameLabel = new Label(userDetailsGroup, SWT.NONE);
        GridData gd_ntLogonNameLabel = new GridData();
        gd_ntLogonNameLabel.verticalIndent = 2;
        ntLogonNameLabel.setLayoutData(gd_ntLogonNameLabel);
        ntLogonNameLabel.setText("NT Logon Name: ");

        _ntLogonNameText = new Text(userDetailsGroup, SWT.BORDER);
        GridData gd__ntLogonNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd__ntLogonNameText.verticalIndent = 2;
        _ntLogonNameText.setLayoutData(gd__ntLogonNameText);
        _ntLogonNameText.addListener(SWT.Modify, this);

        Label unixLogonNameLabel = new Label(userDetailsGroup, SWT.NONE);
        GridData gd_unixLogonNameLabel = new GridData();
        gd_unixLogonNameLabel.verticalIndent = 2;
        unixLogonNameLabel.setLayoutData(gd_unixLogonNameLabel);
        unixLogonNameLabel.setText("UNIX Logon Name: ");

        _unixLogonNameText = new Text(userDetailsGroup, SWT.BORDER);
        GridData gd__unixLogonNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd__unixLogonNameText.verticalIndent = 2;
        _unixLogonNameText.setLayoutData(gd__unixLogonNameText);
        _unixLogonNameText.addListener(SWT.Modify, this);

        Label synergyUserNameLabel = new Label(userDetailsGroup, SWT.NONE);
        GridData gd_synergyUserNameLabel = new GridData();
        gd_synergyUserNameLabel.verticalIndent = 2;
        synergyUserNameLabel.setLayoutData(gd_synergyUserNameLabel);
        synergyUserNameLabel.setText("Synergy User Name: ");

        _synergyUserNameText = new Text(userDetailsGroup, SWT.BORDER);
        GridData gd__synergyUserNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd__synergyUserNameText.verticalIndent = 2;
        _synergyUserNameText.setLayoutData(gd__synergyUserNameText);
        _synergyUserNameText.addListener(SWT.Modify, this);

        // The return value sets the initial page completion. The call also sets the
        // mandatory-field message on the empty form.
        setPageComplete(canFlipToNextPage());
        setControl(userDetailsGroup);
    }


    /**
     * Handles one Modify event at a time and checks only the field that fired, so the error
     * message reflects the latest edit plus whatever canFlipToNextPage sets at the end.
     * Text.setText calls made here fire nested Modify events that run this method again before the
     * current call continues.
     */
    public void handleEvent(Event event)
    {
        // The cast needs the page to be added to a TDAUserRegistrationWizard; any other wizard
        // gives a ClassCastException on the first keystroke.
        TDAUserRegistrationModel model = ((TDAUserRegistrationWizard) getWizard()).getWizardModel();
        String trimmedAttrValueText = "";

        if (event.widget == _userLogonNameText)
        {
            // An empty logon name shows the mandatory message. A filled one clears any error, even
            // one raised by another field, and re-derives the Synergy name, which depends on the
            // logon name.
            if (_userLogonNameText.getText().trim().equals(""))
            {
                setErrorMessage("Fill all the mandatory attribute fields marked as *");
            }
            else
            {
                setErrorMessage(null);
                populateSynergyLogonName();
            }
        }
        else if (event.widget == _firstNameText)
        {
            trimmedAttrValueText = _firstNameText.getText().trim();

            if (trimmedAttrValueText.equals(""))
            {
                setErrorMessage("Fill all the mandatory attribute fields marked as *");
            }
            else
            {
                // Full name is rebuilt from both name fields on every edit, replacing anything
                // typed into it by hand: Jane and Doe give "Jane Doe", and Jane with an empty last
                // name gives "Jane ". Both setText calls fire nested Modify events for
                // _fullNameText, so the mandatory message shows briefly before the second call
                // clears it. An emptied first name leaves the full name as it was.
                _fullNameText.setText("");
                _fullNameText.setText(trimmedAttrValueText +" "+_lastNameText.getText().trim());
                setErrorMessage(null);
                populateSynergyLogonName();
            }
        }
        else if (event.widget == _lastNameText)
        {
            trimmedAttrValueText = _lastNameText.getText().trim();

            if (trimmedAttrValueText.equals(""))
            {
                setErrorMessage("Fill all the mandatory attribute fields marked as *");
            }
            else
            {
                _fullNameText.setText("");
                _fullNameText.setText(_firstNameText.getText().trim()+" "+trimmedAttrValueText);
                setErrorMessage(null);
                populateSynergyLogonName();
            }
        }
        else if (event.widget == _fullNameText)
        {
            trimmedAttrValueText = _fullNameText.getText().trim();

            if (trimmedAttrValueText.equals(""))
            {
                setErrorMessage("Fill all the mandatory attribute fields marked as *");
            }
            else
            {
                setErrorMessage(null);
            }
            
            // Unlike the other mandatory fields, the Synergy name is re-derived here even when the
            // full name is empty; this branch also runs nested from the first and last name
            // handlers.
            populateSynergyLogonName();
        }
        else if (event.widget == _descriptionText)
        {
            trimmedAttrValueText = _descriptionText.getText().trim();

            // Description, like the NT and UNIX names, reaches the model here only when non-empty.
            // Clearing the field leaves the old value in the model until saveDataToModel
            // overwrites it, and it clears any error message.
            if (!trimmedAttrValueText.equals(""))
            {
                model.setDescription(trimmedAttrValueText);
            }
            else
            {
                setErrorMessage(null);
            }
        }
        else if (event.widget == _phoneNumberText)
        {
            trimmedAttrValueText = _phoneNumberText.getText().trim();

            if (!_phoneNumberText.getText().trim().equals(""))
            {

                // Valid numbers are stored trimmed. An invalid one keeps the last valid value in
                // the model and sets an error that blocks canFlipToNextPage until a later edit
                // clears it. Example: "+1 (555) 010-2000" passes, while "(555) 010" fails on its
                // first character.
                boolean checkPhNo = validatePhoneAndFaxNumbers(trimmedAttrValueText);

                if (checkPhNo)
                {
                    model.setTelephoneNo(trimmedAttrValueText);
                    setErrorMessage(null);
                }
                else
                {
                    setErrorMessage("Invalid Phone Number attribute");
                }

            }
            else
            {
                setErrorMessage(null);
            }
        }
        else if (event.widget == _faxNumberText)
        {
            trimmedAttrValueText = _faxNumberText.getText().trim();

            if (!trimmedAttrValueText.equals(""))
            {

                boolean checkFaxNo = validatePhoneAndFaxNumbers(trimmedAttrValueText);

                if (checkFaxNo)
                {
                    model.setFax(trimmedAttrValueText);
                    setErrorMessage(null);
                }
                else
                {
                    setErrorMessage("Invalid Fax Number attribute");
                }
            }
            else
            {
                setErrorMessage(null);
            }
        }
        else if (event.widget == _emailText)
        {
            trimmedAttrValueText = _emailText.getText().trim();

            if (!trimmedAttrValueText.equals(""))
            {
                boolean checkEmail = validateEmail(trimmedAttrValueText);

                if (checkEmail)
                {
                    model.setEmail(trimmedAttrValueText);
                    setErrorMessage(null);
                }
                else
                {
                    setErrorMessage("Invalid email attribute");
                }
            }
            else
            {
                setErrorMessage(null);
            }
        }
        else if (event.widget == _ntLogonNameText)
        {
            trimmedAttrValueText = _ntLogonNameText.getText().trim();

            if (!trimmedAttrValueText.equals(""))
            {
                model.setNtLogonName(trimmedAttrValueText);
            }
            else
            {
                setErrorMessage(null);
            }
        }
        else if (event.widget == _unixLogonNameText)
        {
            trimmedAttrValueText = _unixLogonNameText.getText().trim();

            if (!trimmedAttrValueText.equals(""))
            {
                model.setUnixLogonName(trimmedAttrValueText);
            }
            else
            {
                setErrorMessage(null);
            }
        }
        else if (event.widget == _synergyUserNameText)
        {
            trimmedAttrValueText = _synergyUserNameText.getText().trim();

            if (!trimmedAttrValueText.equals(""))
            {
                // The value reaches the model only when TDSUtil.checkForASCII accepts it. Values
                // written by populateSynergyLogonName also arrive here through nested Modify
                // events, so a derived name is checked and stored like a typed one.
                boolean checkSynergyScope = TDSUtil.checkForASCII(trimmedAttrValueText);

                if (checkSynergyScope)
                {
                    model.setSynergyLogonName(trimmedAttrValueText);
                    setErrorMessage(null);
                }
                else
                {
                    setErrorMessage("Synergy User Name attribute should be ASCII compliant");
                }
            }
            else
            {
                setErrorMessage(null);
            }
        }

        // canFlipToNextPage is called before getErrorMessage because it may set a message itself.
        // The page is complete when Next is possible or, in mode 2, when no error stands; mode 2
        // needs that second clause because canFlipToNextPage always returns false there. Example
        // in mode 2 with all mandatory fields filled and valid: canFlip is false, the error is
        // null, and the page is complete.
        boolean canFlip = canFlipToNextPage();
        setPageComplete(canFlip || (getErrorMessage() == null && TDAUtil.getInstance().getTDSOperationMode() == 2));
    }


    /**
     * Returns false for null or empty input. Otherwise the whole string must start with + or a
     * digit, then hold only digits, parentheses, hyphens, spaces and lowercase x: "555-0100 x12"
     * passes, while "x12" and "555.0100" fail. The pattern is compiled on each call.
     */
    private boolean validatePhoneAndFaxNumbers(String number)
    {

        boolean validate = false;
        if (!(number == null || number.equals("")))
        {
            Pattern p = Pattern.compile("^[+0-9][0-9()\\-x ]*$");
            Matcher matcher = p.matcher(number);
            if (matcher.matches())
            {
                validate = true;
            }
        }

        return validate;
    }


    private boolean validateEmail(String number)
    {
        return true;
    }


    /**
     * Checks run in order and stop at the first failure: a standing error message, then the four
     * mandatory fields, then optional formats, then the mode. A standing error returns false
     * before anything is rechecked, so an error set by one field blocks Next until some handler
     * clears it.
     */
    @Override
    public boolean canFlipToNextPage()
    {
        if (getErrorMessage() != null)
        {
            return false;
        }

        // Sets the mandatory message as a side effect. The message persists, so later calls return
        // false at the first check until a field handler clears it.
        if (_userLogonNameText.getText().trim().equals("") || _firstNameText.getText().trim().equals("") 
          || _lastNameText.getText().trim().equals("") || _fullNameText.getText().trim().equals(""))
        {
            setErrorMessage("Fill all the mandatory attribute fields marked as *");
            return false;
        }
        else if (_descriptionText.getText().matches("\\s+") || _phoneNumberText.getText().matches("\\s+")
          || (!_phoneNumberText.getText().trim().equals("") && !validatePhoneAndFaxNumbers(_phoneNumberText.getText().trim()))
          || (!_faxNumberText.getText().trim().equals("") && !validatePhoneAndFaxNumbers(_faxNumberText.getText().trim())))
        {
            setErrorMessage("Invalid attribute value.");
            return false;
        }
        else
        {
            // Returning false keeps Next disabled even on a valid form; handleEvent's mode-2
            // clause marks the page complete instead, and the save here keeps the model current on
            // each valid check.
            if (TDAUtil.getInstance().getTDSOperationMode() == 2)
            {
                // The password page is skipped in this mode
                saveDataToModel();
                return false;
            }
            else
            {
                return true;
            }
        }
    }


    /**
     * Every call writes all fields to the model first, so the next page sees current values. A
     * null return in mode 2 tells the wizard there is no next page.
     */
    public IWizardPage getNextPage()
    {
        saveDataToModel();

        if (TDAUtil.getInstance().getTDSOperationMode() != 2)
        {
            return ((TDAUserRegistrationWizard) getWizard()).getPasswordPage();
        }
        
        return null;
    }


    /**
     * Copies every field untrimmed, as typed, overwriting the trimmed values handleEvent stored: a
     * phone typed as " 555" ends up as " 555". Empty optional fields are written as "", so
     * clearing a field removes its value from the model here even though handleEvent left it in
     * place.
     */
    private void saveDataToModel()
    {
        TDAUserRegistrationModel model = ((TDAUserRegistrationWizard) getWizard()).getWizardModel();

        model.setUserLogonName(_userLogonNameText.getText());
        model.setFirstName(_firstNameText.getText());
        model.setLastName(_lastNameText.getText());
        model.setFullName(_fullNameText.getText());

        if (!_descriptionText.getText().equals(""))
        {
            model.setDescription(_descriptionText.getText());
        }
        else
        {
            model.setDescription("");
        }
        if (!_phoneNumberText.getText().equals(""))
        {
            model.setTelephoneNo(_phoneNumberText.getText());
        }
        else
        {
            model.setTelephoneNo("");
        }
        if (!_faxNumberText.getText().equals(""))
        {
            model.setFax(_faxNumberText.getText());
        }
        else
        {
            model.setFax("");
        }
        if (!_emailText.getText().equals(""))
        {
            model.setEmail(_emailText.getText());
        }
        else
        {
            model.setEmail("");
        }
        if (!_ntLogonNameText.getText().equals(""))
        {
            model.setNtLogonName(_ntLogonNameText.getText());
        }
        else
        {
            model.setNtLogonName("");
        }
        if (!_unixLogonNameText.getText().equals(""))
        {
            model.setUnixLogonName(_unixLogonNameText.getText());
        }
        else
        {
            model.setUnixLogonName("");
        }
        // Like the other optional fields, the Synergy name gets reset to "" when empty. A value
        // derived earlier therefore never lingers in the model.
        if (!_synergyUserNameText.getText().equals(""))
        {
            model.setSynergyLogonName(_synergyUserNameText.getText());
        }
        else
        {
        	model.setSynergyLogonName("");
        }

        // A new TDSUser is made on each save from the trimmed logon name, while the logon name
        // itself is stored untrimmed above.
        model.setTDSUserObject(new TDSUser(_userLogonNameText.getText().trim()));
    }
    
    /**
     * Derives the Synergy name from the name fields, overwriting whatever is in that field. When
     * both names pass TDSUtil.checkForASCII and the logon name equals "first last" ignoring case,
     * the result is first_last in the casing of the name fields: Jane, Doe and logon "jane doe"
     * give "Jane_Doe". Any other case falls back to addSynergyLogonAttribute.
     */
    private void populateSynergyLogonName()
    {
    	String firstName = _firstNameText.getText().trim();
    	String lastName = _lastNameText.getText().trim();
    	boolean ascii = TDSUtil.checkForASCII(firstName);
    	
    	if(ascii)
    	{
    		ascii = TDSUtil.checkForASCII(lastName);
    		
    		if(ascii)
    		{
    	    	String fullName = firstName +" "+lastName;
    	    	
    	    	if(_userLogonNameText.getText().trim().equalsIgnoreCase(fullName))
    	    	{
    	    		// Splitting on a single space must give exactly two parts; a last name such as
    	    		// "van Dyke" gives three, so the logon name is copied instead, spaces
    	    		// included.
    	    		String nameParts[] = fullName.split(" ");
        	    	
        	    	if (nameParts != null && nameParts.length == 2)
        	    	{
        	    		_synergyUserNameText.setText(nameParts[0]+"_"+nameParts[1]);
        	    	}
        	    	else
        	    	{
        	    		addSynergyLogonAttribute();
        	    	}
    	    	}
    	    	else
    	    	{
    	    		addSynergyLogonAttribute();
    	    	}
    		}
    		else
	    	{
	    		addSynergyLogonAttribute();
	    	}
    	}
    	else
    	{
    		addSynergyLogonAttribute();
    	}
    }

    /**
     * Copies the trimmed logon name into the Synergy field when TDSUtil.checkForASCII accepts it,
     * and otherwise empties the field. Either setText fires the Synergy branch of handleEvent,
     * which stores a non-empty value and clears the error message for an empty one.
     */
    private void addSynergyLogonAttribute()
    {
    	boolean ascii = TDSUtil.checkForASCII(_userLogonNameText.getText().trim());
    	
    	if(ascii)
    	{
    		_synergyUserNameText.setText(_userLogonNameText.getText().trim());
    	}
    	else
    	{
    		_synergyUserNameText.setText("");
    	}
    }
}
