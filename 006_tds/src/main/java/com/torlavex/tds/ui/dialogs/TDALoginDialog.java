package com.torlavex.tds.ui.dialogs;

import com.torlavex.tds.common.TDSMachineDetails;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUserPreferences;
import com.torlavex.tds.ui.util.TDAUtil;

import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class TDALoginDialog extends Dialog 
{
	private Text tdsServerNameText;
	
	private Text userNameText;
	
	private Text passwordText;
		
	private Button loginButton;	
	
	/**
	 * URL text shown in the server field; it is rebuilt from scratch each time the dialog area is
	 * created.
	 */
	private StringBuffer _ldapURL				= null;
		
	private Logger _tdsatLog	= TDSLogger.getInstance().getTDSATLogger();
	
	/**
	 * 
	 * @param shell
	 */
	public TDALoginDialog(Shell shell)
	{
		super(shell);
	}
	
	/**
	 * This method sets the Title and Image to the Login Dialog.
	 */
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);	
		
		newShell.setText("Rational Directory Administrator 6.0.0.2 Login");
		
		newShell.setImage(TDAUtil.getInstance().getImageRegistry().get("productIcon"));	
		
		_tdsatLog.finer("Rational Directory Administrator : Version6.0.0.2");

		// The size is fixed before centring, so the position is computed from the final size.
		newShell.setSize(425, 250);

		TDAUtil.positionCenter(newShell);
	}
	
	/**
	 * This method updates the Login Dialog values with the previous selections.
	 */
	@Override
	protected Control createDialogArea(Composite parent) 
	{
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
		
		Label tdsURLLabel = new Label(composite, SWT.NONE);
		GridData grid_URL = new GridData();		
		grid_URL.horizontalIndent = 8;
		grid_URL.verticalIndent = 5;
		tdsURLLabel.setLayoutData(grid_URL);
		tdsURLLabel.setText("* RDS URL: ");
		
		tdsServerNameText = new Text(composite, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, true);
		gridData.widthHint = 220;
		gridData.horizontalIndent = 8;
		gridData.verticalIndent = 5;
		tdsServerNameText.setLayoutData(gridData);
		
		// When the connection has no server name, the one from TDAUtil is written back to
		// LDAPConnection so that the URL built below can read it.
		String hostName = LDAPConnection.getInstance().getTdsServerName();
		
		if ( hostName == null || hostName.equals(""))
		{
			hostName = TDAUtil.getInstance().getServerName();

			LDAPConnection.getInstance().setTdsServerName(hostName);	
		}
		
		
		int portNumber = LDAPConnection.getInstance().getTdsPortNumber();
		
		// -1 means no port has been set, so 1389 becomes the default.
		if ( portNumber == -1 )
		{
			LDAPConnection.getInstance().setTdsPortNumber(1389);															
		}
		
		this._ldapURL = new StringBuffer();
		
		String preferredURL = TDAUserPreferences.getPreference(TDAUserPreferences.PREFERRED_URL);
		
		if ( preferredURL == null )
		{	
			// The port is never -1 here because of the default set above.
			if (	(!LDAPConnection.getInstance().getTdsServerName().equals(""))
					&&
					(LDAPConnection.getInstance().getTdsPortNumber() != 0)  ) 
			{
				_ldapURL.append("ldap://").append(LDAPConnection.getInstance().getTdsServerName()).append(":").append(LDAPConnection.getInstance().getTdsPortNumber());
			} 
			else 
			{
				// Reached when the stored name is empty or the port is 0, as cancelPressed leaves
				// it; the URL then falls back to hostName and port 1389.
				_ldapURL.append("ldap://").append(hostName).append(":").append("1389");							
			}
		}
		else
		{
			_ldapURL.append(preferredURL);
		}
		
		tdsServerNameText.setText(_ldapURL.toString());
		
		Label userNameLabel = new Label(composite, SWT.NONE);
		GridData userNameLabelData = new GridData();
		userNameLabelData.horizontalIndent = 8;
		userNameLabelData.verticalIndent = 5;
		userNameLabel.setLayoutData(userNameLabelData);
		userNameLabel.setText("* RDS Admin: ");
		
		userNameText = new Text(composite, SWT.BORDER);
		GridData userNameTextData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		userNameTextData.horizontalIndent = 8;
		userNameTextData.verticalIndent = 5;
		userNameText.setLayoutData(userNameTextData);		
		// Prefills the stored user name, or "tdsadmin" when there is none.
		if ( LDAPConnection.getInstance().getUserName() != null
				&&
				!LDAPConnection.getInstance().getUserName().equals(""))
		{
			userNameText.setText(LDAPConnection.getInstance().getUserName());						
		}
		else
		{
			userNameText.setText("tdsadmin");
		}
		
		
		Label passwordLabel = new Label(composite, SWT.NONE);
		GridData passwordLabelData = new GridData();
		passwordLabelData.horizontalIndent = 8;
		passwordLabelData.verticalIndent = 5;
		passwordLabel.setLayoutData(passwordLabelData);
		passwordLabel.setText("* Password: ");
		
		// The password field is masked and never prefilled, so it must be typed on every login.
		passwordText = new Text(composite, SWT.BORDER | SWT.PASSWORD);
		GridData passwordTextData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		passwordTextData.horizontalIndent = 8;
		passwordTextData.verticalIndent = 5;
		passwordText.setLayoutData(passwordTextData);
		
		return composite;
	}
	
	/**
	 * This method adds the buttons to the Login Dialog.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// create Login and Cancel buttons		

		loginButton = createButton(parent, IDialogConstants.OK_ID, "Login", true);
		loginButton.setToolTipText("Login");
		
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}	
	
	@Override
	protected void okPressed()
	{
		TDSMachineDetails machineDetails	= null;
		
		String serverName	= "";
		
		int tdsPort			= -1;
				
		boolean sslEnabled	= false;		
		
		String userName		= "";
		
		String password		= "";		
		
		// An empty URL is rejected before parsing, and the dialog stays open.
		if ( this.tdsServerNameText.getText() == null || this.tdsServerNameText.getText().equals("") ) 		
		{
			TDAMessageDialog.openError(getShell(), "Login Error", "Invalid URL");
			return;
		}		

		try {
			// TDSUtil.parseURL yields the host, port and SSL state. A syntax error is shown and
			// the dialog stays open.
			machineDetails = TDSUtil.parseURL(this.tdsServerNameText.getText());
		} catch (URISyntaxException use) {
			TDAMessageDialog.openError(getShell(), "LDAP URL Error", use.getMessage());
			return;
		}

		serverName = machineDetails.getMachineName();
		tdsPort = machineDetails.getPortNumber();
		sslEnabled = machineDetails.getSSLState();
		
		userName = this.userNameText.getText();
		password = this.passwordText.getText();				
				
		// The checks run in order: host, port, admin name, password. The first failure shows an
		// error and returns without closing.
		if ( serverName.equals("") )
		{
			TDAMessageDialog.openError(getShell(), "Error", "Server/HostName field in the LDAP URL should not be empty");
				
			return ;
		}
		else
		{
			// a local address is replaced by the client's host name
			if ( serverName.equalsIgnoreCase("localhost") || serverName.equalsIgnoreCase("127.0.0.1") )
			{
				// The client's remote host is resolved to a name. If resolution fails, this is
				// logged and the unresolved remote host string is kept.
				serverName = TDAUtil.getInstance().getRemoteHost();
				 
				try {
					serverName = InetAddress.getByName(serverName).getHostName();
				} catch (UnknownHostException ex) {
					_tdsatLog.info(new StringBuilder("Unknown host exception:").append(ex.getMessage()).toString());
				}
			}
		}
		// The server name is stored before the port is checked, so it is kept even when a later
		// check fails.
		LDAPConnection.getInstance().setTdsServerName( serverName );
		// A port of -1 means the URL gave none.
		if( tdsPort != -1)
		{
			LDAPConnection.getInstance().setTdsPortNumber(tdsPort);
			
			if (! userName.equals("") )				
			{
				LDAPConnection.getInstance().setUserName(userName);
			}
			else
			{
				TDAMessageDialog.openError(getShell(), "Error", "RDS Admin field cannot be empty");
				
				return ;
			}

			if (! password.equals("") )
			{
				// The SSL flag is stored only once a password is present, just before the dialog
				// succeeds.
				LDAPConnection.getInstance().setPassword(password);				

				LDAPConnection.getInstance().setSslEnabled(sslEnabled);
			}
			else
			{
				TDAMessageDialog.openError(getShell(), "Error", "Password field cannot be empty");
				
				return ;
			}
			
			// The preference is written and persisted only when the URL text differs from the one
			// already saved.
			if ( !this.tdsServerNameText.getText().equals(TDAUserPreferences.getPreference(TDAUserPreferences.PREFERRED_URL)) )
			{
				TDAUserPreferences.setPreferences(TDAUserPreferences.PREFERRED_URL, this.tdsServerNameText.getText());
				
				TDAUserPreferences.preservePreference();
			}
			
			_tdsatLog.finer(new StringBuilder("RDA Connection Information :")
														.append(TDAUtil.getInstance().getRemoteHost()).append("  ")				 							
														.append(TDAUtil.getInstance().getServerName()).append("  ")
														.append(TDAUtil.getInstance().getServerPort())
														.toString());
			
			// Closes with OK only after every value has been stored in LDAPConnection.
			super.okPressed();
		}
		else
		{
			TDAMessageDialog.openError(getShell(), "Error", "Port number field in the LDAP URL should not be empty");
					
			return ;
		}
	}

	/**
	 * This methods updates the values of Login Dialog when Cancel button is selected. 
	 */
	@Override
	public void cancelPressed()
	{
		// Blanks the server, user and password and sets the port to 0. With no preferred URL, the
		// next dialog then builds its URL from hostName and 1389.
		LDAPConnection.getInstance().setTdsServerName("");
		
		LDAPConnection.getInstance().setTdsPortNumber(0);
		
		LDAPConnection.getInstance().setUserName("");
		
		LDAPConnection.getInstance().setPassword("");		
		
		// The redirect page is hosted in a new top-level shell on the workbench display, not in
		// this dialog.
		Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay(),SWT.NONE);
		shell.setLayout(new FillLayout());

		final Browser browser = new Browser(shell, SWT.NONE);

		String url = new StringBuffer( TDAUtil.getInstance().getrequestProtocolString())
								.append(TDAUtil.getInstance().getServerName())
								.append(":").append(TDAUtil.getInstance().getServerPort())
								.append(RWT.getRequest().getContextPath().trim())
								.append("/cancel").toString();

		_tdsatLog.info(new StringBuilder("CANCEL URL :").append(url).toString());

		// The meta refresh with delay 0 navigates to the cancel URL at once, and the script makes
		// a copy loaded inside a frame replace the top window instead.
		String page = new StringBuilder("<html>")
				.append("<head>")
				.append("<title></title>")
				.append("<meta http-equiv=\"refresh\" content=\"0;url=")
				.append(url).append("\">")
				.append("<script type=\"text/javascript\">")
				.append("if (top != self) top.location = self.location;")
				.append("</script>")
				.append("</head>")
				.append("<body></body>")
				.append("</html>").toString();

		browser.setText(page);

		// Maximized so the redirect page fills the display before it is opened.
		shell.setMaximized(true);


		shell.open(); 	
	}
	
}
