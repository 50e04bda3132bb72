/*
 * Builds an Eclipse view with two tabs that edit settings kept in an LDAP directory: one for a
 * RADIUS server entry (host, port and shared key) and one for the default Windows domain attribute
 * on the shared settings entry. createPartControl builds every widget and reads the current
 * default domain. Only after that does it register this object as the one listener for every text
 * field and button, so values the code sets at startup do not count as user edits. handleEvent
 * routes each event by widget: edits enable the matching Submit button, Submit validates and
 * writes through the context from LDAPConnection, Cancel hides the view and Delete removes the
 * RADIUS entry. initializeView decides whether later submits update an existing entry or create
 * one, and _radiusConfiguration and _sharedKeyModified carry that state between calls.
 */
package com.torlavex.tds.ui.views;

import com.torlavex.tds.crypto.javautil.CryptoUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSConfigurationSettings;
import com.torlavex.tds.engine.ldap.jndi.TDSRadiusConfiguration;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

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

/**
 * This Configuration View will have 2 factor authentication configuration tab.
 */
 
public class TDASecurityConfigurationView extends ViewPart implements Listener {
	
	/**
	 * Form and toolkit created in createPartControl; every other widget lives inside this form's
	 * body.
	 */
	ScrolledForm _licenseForm = null;
	FormToolkit _toolkit = null;
	Text _hostNameText = null;
	Text _portNotext = null;	
	Text _sharedKeyText = null;
	Button _cancelButton = null;
	Button _submitButton = null;	
	Button _deleteButton = null;
	/**
	 * True once the shared key field has been edited since the last load or successful update; an
	 * update writes the secret only when this is set.
	 */
	boolean _sharedKeyModified = false;
	private Text _defaultDomainText;
	Button _domainSubmitButton = null;
	Button _domainCancelButton = null;		
	
	/**
	 * Null means no RADIUS entry is known to this view, so the next Submit creates and binds one;
	 * otherwise Submit replaces attributes on this object's DN.
	 */
	TDSRadiusConfiguration _radiusConfiguration = null; 
	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

	/**
	 * Builds both tabs, then loads the default domain from the directory; listeners are attached
	 * last so the setText calls made here fire no Modify events at this object.
	 */
	public void createPartControl(Composite parent) {
	   
		_toolkit = new FormToolkit(parent.getDisplay());
		_licenseForm = _toolkit.createScrolledForm(parent);
    GridLayout layout = new GridLayout(); 
    layout.numColumns = 1; 
    _licenseForm.getBody().setLayout(layout);
		
    //Displays the General Tab information
		TabFolder tabFolder = new TabFolder(_licenseForm.getBody(), SWT.NONE);		
		tabFolder.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));	    
	    
		TabItem generalTabItem = new TabItem(tabFolder, SWT.NONE);
		generalTabItem.setText("Two Factor Authentication Configuration");
		Composite generalComposite = new Composite(tabFolder, SWT.NONE);				
		GridLayout gridLayout_1 = new GridLayout();		
		gridLayout_1.marginRight = 5;
		gridLayout_1.marginLeft = 5;
		gridLayout_1.marginBottom = 10;
		gridLayout_1.marginTop = 10;
		gridLayout_1.numColumns = 1;
		generalComposite.setLayout(gridLayout_1);	    
		generalTabItem.setControl(generalComposite);			 	
	    
		Group _radiusServerConfigurationGroup = new Group(generalComposite, SWT.NONE);
		_radiusServerConfigurationGroup.setText("Radius Authentication Configuration");
		GridData gd__radiusServerConfigurationGroup = new GridData(SWT.FILL, SWT.CENTER, 
                                                                   true, false);	
		_radiusServerConfigurationGroup.setLayoutData(gd__radiusServerConfigurationGroup);
		GridLayout gridLayout__generalChangeGroup = new GridLayout();		
		gridLayout__generalChangeGroup.numColumns = 2;
		gridLayout__generalChangeGroup.marginRight = 5;
		gridLayout__generalChangeGroup.marginTop = 5;
		gridLayout__generalChangeGroup.marginLeft = 5;
		gridLayout__generalChangeGroup.marginBottom = 5;
		_radiusServerConfigurationGroup.setLayout(gridLayout__generalChangeGroup);
		
		Label nameLabel = new Label(_radiusServerConfigurationGroup, SWT.NONE);
		GridData gd_nameLabel = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);		
		nameLabel.setLayoutData(gd_nameLabel);
		nameLabel.setText("* Hostname/IP Address: ");
	    
		_hostNameText = new Text(_radiusServerConfigurationGroup, SWT.BORDER);		
		GridData gd__hostNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);		
		_hostNameText.setLayoutData(gd__hostNameText);			
		
		Label portnoLabel = new Label(_radiusServerConfigurationGroup, SWT.NONE);
		GridData gd_portnoLabel = new GridData();
		gd_portnoLabel.verticalIndent = 10;
		portnoLabel.setLayoutData(gd_portnoLabel);
		portnoLabel.setText("* Port Number: ");
	    
		_portNotext = new Text(_radiusServerConfigurationGroup, SWT.BORDER);		
		GridData gd__portNotext = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd__portNotext.verticalIndent = 10;
		_portNotext.setLayoutData(gd__portNotext);	
		_portNotext.setTextLimit(5);
		// Default port shown before any configuration is loaded; it is set before listeners exist,
		// so Submit stays disabled.
		_portNotext.setText("1812");
		
		Label sharedKeyLabel = new Label(_radiusServerConfigurationGroup, SWT.NONE);
		GridData gd_sharedKeyLabel = new GridData();
		gd_sharedKeyLabel.verticalIndent = 10;
		sharedKeyLabel.setLayoutData(gd_sharedKeyLabel);
		sharedKeyLabel.setText("* Shared key");
		
		// SWT.PASSWORD masks input, so initializeView can show a placeholder without revealing the
		// stored key.
		_sharedKeyText = new Text(_radiusServerConfigurationGroup, SWT.BORDER|SWT.PASSWORD);	
		GridData gd__sharedKeyText = new GridData(SWT.FILL, SWT.CENTER, true, false);	
		gd__sharedKeyText.verticalIndent = 10;
		_sharedKeyText.setLayoutData(gd__sharedKeyText);	
		
		Composite composite = new Composite(_radiusServerConfigurationGroup, SWT.NONE);			
		GridData gd_composite = new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1);		
		gd_composite.verticalIndent = 10;		
		composite.setLayoutData(gd_composite);		    
		GridLayout gridLayout = new GridLayout();		
		gridLayout.numColumns = 3;		
		composite.setLayout(gridLayout);
		
		_submitButton = new Button(composite, SWT.NONE);	  
		_submitButton.setText("Submit");
		// Submit starts disabled and is enabled by the first Modify event on host, port or key.
		_submitButton.setEnabled(false);
	  _cancelButton = new Button(composite, SWT.NONE);
		_cancelButton.setText("Cancel");
		_deleteButton = new Button(composite, SWT.NONE);
		_deleteButton.setText("Delete");
		// Delete stays disabled until initializeView receives an existing configuration or a
		// create succeeds.
		_deleteButton.setEnabled(false);
		
		/**
		 * Window Configuration tab
		 */
		TabItem windowsTabItem = new TabItem(tabFolder, SWT.NONE);
		windowsTabItem.setText("Windows Default Domain Configuration");
		Composite winDomainComposite = new Composite(tabFolder, SWT.NONE);				
		GridLayout gridLayout_2 = new GridLayout();		
		gridLayout_2.marginRight = 5;
		gridLayout_2.marginLeft = 5;		
		winDomainComposite.setLayout(gridLayout_2);	    
		windowsTabItem.setControl(winDomainComposite);		
		
		Group windowsSystemDomainGroup = new Group(winDomainComposite, SWT.NONE);
		GridData gd_windowsSystemDomainGroup = new GridData(SWT.FILL, SWT.CENTER, 
                                                                   true, false);	
		gd_windowsSystemDomainGroup.verticalIndent = 15;
		gd_windowsSystemDomainGroup.horizontalIndent = 5;		
		windowsSystemDomainGroup.setLayoutData(gd_windowsSystemDomainGroup);					
		windowsSystemDomainGroup.setText("Windows System Domain Configuration");
		GridLayout gridLayout_3 = new GridLayout();		
		gridLayout_3.numColumns = 2;
		windowsSystemDomainGroup.setLayout(gridLayout_3);
		
		Label windowsSystemDefaultLabel = new Label(windowsSystemDomainGroup, SWT.NONE);
		windowsSystemDefaultLabel.setText("Default Domain Name: ");
		
		_defaultDomainText = new Text(windowsSystemDomainGroup, SWT.BORDER);
		GridData gd__defaultDomainText = new GridData(SWT.FILL, SWT.CENTER,                                              
                                                            true, false);
		gd__defaultDomainText.horizontalIndent = 10;
		_defaultDomainText.setLayoutData(gd__defaultDomainText);
		
	  
		// Stays empty when the lookup or attribute read throws NamingException, because the catch
		// below is empty and the field then shows no domain.
		String domainName = "";
		try
		{
			TDSConfigurationSettings configSettings = 
                           (TDSConfigurationSettings)LDAPConnection.getInstance().getTDSContext().
                          lookup("cn=TDSConfigurationSettings,dc=torlavex,dc=com");
			// The second argument is the fallback when the attribute is absent, so a missing
			// domain also yields an empty field.
			domainName = configSettings.getAttrIdVal("tdsSystemDefaultDomainName", "");
		}
		catch( NamingException ne )
		{ }
		
		_defaultDomainText.setText(domainName);
		
		Composite _domainButtoncomposite = new Composite(windowsSystemDomainGroup, SWT.NONE);			
		GridData gd__domainButtoncomposite = new GridData(SWT.CENTER, SWT.CENTER, 
                                                                  false, false, 2, 1);		
		gd__domainButtoncomposite.verticalIndent = 10;		
		_domainButtoncomposite.setLayoutData(gd__domainButtoncomposite);		    
		GridLayout gridLayout__domainButtoncomposite = new GridLayout();		
		gridLayout__domainButtoncomposite.numColumns = 2;		
		_domainButtoncomposite.setLayout(gridLayout__domainButtoncomposite);
		
		_domainSubmitButton = new Button(_domainButtoncomposite, SWT.NONE);	  
		_domainSubmitButton.setText("Submit");
		// Disabled until the domain text is edited; the setText above runs before listeners are
		// added and does not enable it.
		_domainSubmitButton.setEnabled(false);
		_domainCancelButton = new Button(_domainButtoncomposite, SWT.NONE);	  
		_domainCancelButton.setText("Cancel");					
	  // Must run after every widget field is assigned, since each addListener call dereferences
	  // one of them.
	  addEventListeners();
							
	}
	
	
	/**
	 * Method to register all the listeners.
	 */
	private void addEventListeners()
	{
		// Text fields register for Modify and buttons for Selection, so handleEvent can tell the
		// kind of event from the widget alone.
		_hostNameText.addListener(SWT.Modify, this);
		_portNotext.addListener(SWT.Modify, this);
		_sharedKeyText.addListener(SWT.Modify, this);
		_submitButton.addListener(SWT.Selection, this);		
		_cancelButton.addListener(SWT.Selection, this);
		_deleteButton.addListener(SWT.Selection, this);
		_defaultDomainText.addListener(SWT.Modify, this);
		_domainSubmitButton.addListener(SWT.Selection, this);
		_domainCancelButton.addListener(SWT.Selection, this);
	}
	
	
	/**
	 * Handles the events from the UI
	 */
	public void handleEvent(Event event)
	{
		// Widgets are compared by identity against the fields; an event from any other widget
		// falls through every branch and is ignored.
		Widget widget = event.widget;
		if(widget == _submitButton)
		{
			// Nothing is written unless validation passes; the validator shows its own error
			// dialog, so a false result needs no further handling here.
			if(validateConfigurationDetails())
				updateRadiusConfiguration();
		}
		else if(widget == _cancelButton)
		{
			_tdsatLog.info("Closing the view");
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView( this );		  				
		}
		else
		if(widget == _hostNameText)
		{
			// Any edit to host, port or key enables Submit; it is disabled again only after a
			// successful write or by initializeView.
			if(!_submitButton.isEnabled())
				_submitButton.setEnabled(true);
		}
		else if( widget == _portNotext )
		{
			if(!_submitButton.isEnabled())
				_submitButton.setEnabled(true);
		}
		else if( widget == _sharedKeyText)
		{
			if(!_submitButton.isEnabled())
				_submitButton.setEnabled(true);
			// Marks the key as user-entered so the update path encrypts and writes it; without
			// this flag the masked placeholder is never saved.
			_sharedKeyModified = true; 				
		}
		else if(widget == _deleteButton)
		{
			// Deletion asks for confirmation itself and does nothing to the directory if the user
			// declines.
			deleteRadiusConfigurationObject();
		}
		else if(widget == _defaultDomainText)
		{
			if(!_domainSubmitButton.isEnabled())
				_domainSubmitButton.setEnabled(true);
		}
		else if(widget == _domainSubmitButton)
		{
			// Trimmed first, so input made only of spaces counts as empty and takes the removal
			// branch.
			String domainName = _defaultDomainText.getText().trim();
			try
			{
		        // An empty domain requests removal of the attribute from the settings entry; any
		        // other value replaces it, for example "CORP" becomes the stored default.
		        if(domainName.equals("")) 
		        	LDAPConnection.getInstance().getTDSContext().modifyAttributes(
		        			"cn=TDSConfigurationSettings,dc=torlavex,dc=com",new ModificationItem[] { new ModificationItem(DirContext.REMOVE_ATTRIBUTE,new BasicAttribute("tdsSystemDefaultDomainName",null))});
		        else
		        	LDAPConnection.getInstance().getTDSContext().modifyAttributes(
		        			"cn=TDSConfigurationSettings,dc=torlavex,dc=com",new ModificationItem[] { new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsSystemDefaultDomainName",domainName))});
		        // Reached only when the write succeeds; if it throws, Submit stays enabled so the
		        // user can try again.
		        _domainSubmitButton.setEnabled(false);
			}
			catch(NamingException ne)
			{			   	
		    	// The directory error is shown in a dialog and the entered text is kept.
		    	TDAUtil.getInstance().showErrorDialog(ne);
			}
		}
		else if(widget == _domainCancelButton)
		{
			_tdsatLog.info("Closing the view");
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView( this );		  				
		}		
			
	}
	
	/**
	 * Used to check whether the host name and port number entered by 
	 * user is correct not.
	 */
	private boolean validateConfigurationDetails()
	{
	  String hostName = _hostNameText.getText().trim();
	  String portNo = _portNotext.getText().trim();
	  // Host and port are checked after trimming while the key is checked as typed, so a key of
	  // only spaces passes this test.
	  if(hostName.equals("") || portNo.equals("") || _sharedKeyText.getText().equals("")) 
	  {
	   TDAMessageDialog.openError(getSite().getShell(), "Configuration Error", "Attributes marked as * cannot be empty.");
	   return false;
	  }
	  try
	  {
	     // Resolves the host name or literal IP address and throws UnknownHostException when it
	     // cannot be resolved; the resolved address itself is discarded.
	     InetAddress.getByName(_hostNameText.getText().trim());
		  int portVal = Integer.parseInt(portNo);
		  // Valid ports are 1 to 65535; for example "70000" parses but fails here, while "abc"
		  // fails in parseInt and reaches the NumberFormatException catch.
		  if(portVal <= 0 || portVal >= 65536)
		  {    
		    // A plain Exception is thrown so the general catch below shows this message text in
		    // the error dialog.
		    throw new Exception ("Port Number has to be a number in the range(1-65535).");	   
		  }
		  return true;
	  }
	  catch(UnknownHostException e)
	  {
	     TDAMessageDialog.openError(getSite().getShell(), "Configuration Error", "Unknown host.");
	     return false;
	  }
	  catch(NumberFormatException e)
	  {
	    TDAMessageDialog.openError(getSite().getShell(), "Configuration Error", "Port Number has to be a number in the range(1-65535).");
	    return false;
	  }
	  catch(Exception ex)
	  {
	    TDAMessageDialog.openError(getSite().getShell(), "Configuration Error", ex.getMessage());
	   return false;
	  }
	}
	
	/**
	 * Used to delete the Radius configuration object
	 */
	private void deleteRadiusConfigurationObject()
	{
	  try
	  {
	    // Declining the confirmation leaves both the entry and the configured flag unchanged.
	    boolean test = TDAMessageDialog.openConfirm(getSite().getShell(), "Delete", "Do you want to delete the configuration object ?");
      if(test)
	    {
	       // Removes the RADIUS entry by the DN of the loaded configuration object, then resets
	       // the configured flag on the settings entry to "0".
	       LDAPConnection.getInstance().getTDSContext().unbind(_radiusConfiguration.getDN());	       
	       LDAPConnection.getInstance().getTDSContext().modifyAttributes(
			    "cn=TDSConfigurationSettings,dc=torlavex,dc=com",new ModificationItem[] { new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsIsRadiusServerConfigured",Integer.toString(0)))});				
	       TDAMessageDialog.openInformation(getSite().getShell(), "Configuration", "Deleted successfully");
	       // The view closes after a successful delete; a NamingException from either write skips
	       // this and shows an error dialog instead.
	       PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView( this );
	    }  
	    _tdsatLog.info("Deletion successful");
	    
	  }
	  catch(NamingException ne)
	  {
	    TDAUtil.getInstance().showErrorDialog(ne);
	  }
	}
	
	/**
	 * Method to Modify the Radius Configuration based on the values set
	 * by user.
	 */
	private void updateRadiusConfiguration()
	{
		_tdsatLog.info("Update the Radius Config object");
		List<ModificationItem> modItemList = new ArrayList<ModificationItem>();
          
		// Chooses between replacing attributes on the known entry and creating a new one.
		if(_radiusConfiguration != null)
		{
			try
			{
				 //For host name modification
				_radiusConfiguration.addAttribute("tdsRadiusServerHostName", _hostNameText.getText().trim());				
		       modItemList.add(
		          new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
		          new BasicAttribute("tdsRadiusServerHostName",_hostNameText.getText().trim())));
				 //For Port number modification
				_radiusConfiguration.addAttribute("tdsRadiusServerPortNumber", _portNotext.getText().trim());
		       modItemList.add(
		          new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
		          new BasicAttribute("tdsRadiusServerPortNumber",_portNotext.getText().trim())));
		       //For Shared secret modification
		       if(_sharedKeyModified)
		       {
		       	// The stored secret is passed through CryptoUtil.encrypt before it goes into the
		       	// modification list; when the key was not edited, no secret item is added and the
		       	// directory keeps its current value.
		       	_radiusConfiguration.addAttribute("tdsRadiusServerSharedSecret", _sharedKeyText.getText().trim());
		         modItemList.add(
			          new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
			          new BasicAttribute("tdsRadiusServerSharedSecret", CryptoUtil.encrypt(_sharedKeyText.getText().trim()))));
		       }
		                      
		       // All replacements go out in one modifyAttributes call on the entry's DN.
		       LDAPConnection.getInstance().getTDSContext().modifyAttributes(_radiusConfiguration.getDN(), modItemList.toArray(new ModificationItem[modItemList.size()]));
		       // Reset only after the write succeeds, so a failed update keeps the key marked for
		       // the next attempt.
		       _sharedKeyModified = false;
		       _submitButton.setEnabled(false);
		       _tdsatLog.info("Updation successful");
		       TDAMessageDialog.openInformation(getSite().getShell(), "Configuration", "Updated successfully");
			}			
			catch(NamingException ne)
			{
			    _tdsatLog.info("NAMING EXCEPTION "+ne.getMessage());
				TDAUtil.getInstance().showErrorDialog(ne);
			}				
		}
		else
		{
			try
			{
			    // The field is assigned before bind, so if any later step throws, the next Submit
			    // takes the update branch.
			    _radiusConfiguration = new TDSRadiusConfiguration();
				_radiusConfiguration.addAttribute("tdsRadiusServerHostName", _hostNameText.getText().trim());
				_radiusConfiguration.addAttribute("tdsRadiusServerSharedSecret", CryptoUtil.encrypt(_sharedKeyText.getText().trim()));
				// The entry is bound with host and encrypted secret; the port is then written by a
				// separate ADD_ATTRIBUTE modification on the same DN.
				LDAPConnection.getInstance().getTDSContext().bind(_radiusConfiguration.getDN(), _radiusConfiguration);
				_radiusConfiguration.addAttribute("tdsRadiusServerPortNumber", _portNotext.getText().trim());
				LDAPConnection.getInstance().getTDSContext().modifyAttributes(_radiusConfiguration.getDN(), new ModificationItem[] {new ModificationItem(DirContext.ADD_ATTRIBUTE,new BasicAttribute("tdsRadiusServerPortNumber",_portNotext.getText().trim()))});
				// Sets the configured flag on the settings entry to "1", the opposite of the "0"
				// written on delete.
				LDAPConnection.getInstance().getTDSContext().modifyAttributes(
				"cn=TDSConfigurationSettings,dc=torlavex,dc=com",new ModificationItem[] { new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute("tdsIsRadiusServerConfigured",Integer.toString(1)))});
				_submitButton.setEnabled(false);
				// Enables Delete now that an entry exists for this view to remove.
				_deleteButton.setEnabled(true);
				_tdsatLog.info("Updation successful");
				TDAMessageDialog.openInformation(getSite().getShell(), "Configuration", "Updated successfully");
				
			}
			catch(NamingException ne)
			{
			    _tdsatLog.info("NAMING EXCEPTION "+ne.getMessage());
				TDAUtil.getInstance().showErrorDialog(ne);
			}			
	    }
			
	}
	
	/**
	 * Loads an existing configuration into the fields, or with null only disables Delete and keeps
	 * the startup defaults. It must be called after createPartControl, because it writes to the
	 * widgets.
	 */
	public void initializeView(Object radiusConfig)
	{
		if(radiusConfig != null)
		{
			_radiusConfiguration = (TDSRadiusConfiguration)radiusConfig;
			try
			{
				// Missing attributes fall back to "localhost" and "1812".
				_hostNameText.setText(_radiusConfiguration.getAttrIdVal("tdsRadiusServerHostName","localhost"));
				_portNotext.setText(_radiusConfiguration.getAttrIdVal("tdsRadiusServerPortNumber", "1812"));
				// A fixed mask is shown instead of the stored secret, and this setText fires
				// Modify, which marks the key as edited and enables Submit.
				_sharedKeyText.setText("********");
				// These resets must follow the setText calls above: they undo the modified flag
				// and the enabled Submit that those Modify events caused.
				_sharedKeyModified = false;
				_submitButton.setEnabled(false);	
			  _deleteButton.setEnabled(true);
			}
			catch(NamingException ne)			
			{
			   // A read failure is only logged, so the fields may be partly filled.
			   _tdsatLog.info("NAMING EXCEPTION "+ne.getMessage());	
			}
		}
		else
		{
			// With no configuration, Delete stays off and the next Submit creates a new entry.
			_deleteButton.setEnabled(false);
		}
	}
	
	/**
	 *  Method to set Focus.
	 */
	public void setFocus() {
		
	}
	
	/**
	 * Fetches the view's toolbar manager; nothing is added to it.
	 */
	private void initializeToolBar() 
	{
    // The returned manager is not kept.
    getViewSite().getActionBars().getToolBarManager();
	}	
}
