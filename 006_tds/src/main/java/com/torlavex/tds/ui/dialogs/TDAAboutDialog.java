package com.torlavex.tds.ui.dialogs;

import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This Class is responsible for creating About Dialog.
 * 
 */

public class TDAAboutDialog extends Dialog {
	
	/**
	 * Set by getBuildDetails from the constructor; stays empty when the properties file cannot be
	 * read, and becomes null when the key is absent, which the text then shows as "null".
	 */
	private String buildNumber = "";
	private String buildDate = "";
	private Composite composite;
	private Logger tdsatLog_ =TDSLogger.getInstance().getTDSATLogger();

	public TDAAboutDialog(Shell parentShell) {
		super(parentShell);
		// Runs before createDialogArea, which JFace calls only when the dialog is opened, so both
		// build fields are already set when the text block is built.
		getBuildDetails();
		tdsatLog_.info("Creating new instance of 'About' dialog...");
	}

	protected Control createDialogArea(Composite parent) {	
		tdsatLog_.fine("Creating the 'Create Group' dialog");
		composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT));
		composite.setLayout(new GridLayout());

		Label iconLabel = new Label(composite, SWT.NONE);
		GridData iconGridData = new GridData(SWT.DEFAULT, SWT.DEFAULT);
		iconLabel.setLayoutData(iconGridData);
		// The image comes from the shared registry under the key "rdsabout"; ImageRegistry.get
		// returns null for an unknown key, leaving the label without an image.
		iconLabel.setImage(TDAUtil.getInstance().getImageRegistry().get("rdsabout"));

		Label separator1 = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL );
		GridData separatorGridData = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		separator1.setLayoutData(separatorGridData);

		Group group = new Group(composite, 22);
		GridData groupGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		groupGridData.widthHint = 400;
		group.setLayoutData(groupGridData);
		GridLayout groupLayout = new GridLayout();
		groupLayout.numColumns = 2;
		group.setLayout(groupLayout);

		// All version and server lines share one read-only multi-line text, so the user can select
		// and copy them but not edit them.
		final Text groupText = new Text(group, SWT.BORDER | SWT.MULTI);
		groupText.setEditable(false);
		groupText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Client Version.
		String homeDirectory = System.getProperty("user.dir");

		tdsatLog_
				.info("----- homeDirectory is----" + homeDirectory);

		String fileSeparator = System.getProperty("file.separator");

		// Drops the last path segment of the working directory, e.g. /opt/tds/bin gives /opt/tds;
		// the result is only written to the log here.
		String modifiedHomeDirectory = homeDirectory.substring(0, homeDirectory
				.lastIndexOf(fileSeparator));

		tdsatLog_
				.info("----- modifiedHomeDirectory is----"
						+ modifiedHomeDirectory);

		// Stores the client version on the connection singleton, and the next statement reads it
		// back from there.
		LDAPConnection.getInstance().setTdsClientVersion("6.0.0.2");
		
		StringBuffer sb = new StringBuffer();
		sb = sb.append("Client Version: "
				+ LDAPConnection.getInstance().getTdsClientVersion() + "\n");

		// Build Number.
		sb = sb.append("Build Number: " + buildNumber + "\n");

		// Build Date.
		sb = sb.append("Build Date: " + buildDate + "\n");

		// Directory Server name and port.
		sb = sb.append("Directory Server: "
				+ LDAPConnection.getInstance().getTdsServerName() + "@"
				+ LDAPConnection.getInstance().getTdsPortNumber() + "\n");

		// Server version.
		String tdsServerVerison = LDAPConnection.getInstance().getTdsVersion();
		// Falls back to TDAUtil when the connection holds no server version or an empty one.
		if (tdsServerVerison == null || tdsServerVerison.equals("")) {
			tdsServerVerison = TDAUtil.getServerVersion();
		}

		sb = sb.append("Directory Server Version: " + tdsServerVerison + "\n");

		sb = sb.append("RDS Support: http://support.example/");

		groupText.setText(sb.toString());

		try {
			String copyRightInfo = getCopyRightInformation();
			if (copyRightInfo != null) {
				Group copyrightGroup = new Group(composite, 22);
				GridData copyrightGroupData = new GridData(SWT.FILL, SWT.FILL,
						true, true);
				copyrightGroupData.widthHint = 412;
				copyrightGroup.setLayoutData(copyrightGroupData);
				GridLayout copyrightGroupLayout = new GridLayout();
				copyrightGroup.setLayout(copyrightGroupLayout);
				Text copyrightLabel = new Text(copyrightGroup, SWT.MULTI
						| SWT.V_SCROLL);
				GridData copyrightTextData = new GridData(SWT.FILL, SWT.FILL,
						true, true);
				// Gives the box a preferred height of 100 pixels; longer text scrolls with the
				// vertical bar.
				copyrightTextData.heightHint = 100;
				copyrightLabel.setLayoutData(copyrightTextData);

				copyrightLabel.setEditable(false);

				copyrightLabel.setText(copyRightInfo);
			}
		} catch (Exception e) {

		}

		return composite;
	}

	/**
	 * This method constructs menu for the widget.
	 * 
	 * @param text
	 *            to construct menu for.
	 */
	protected void createMenu(Label text) {

		// Constructing Menu
		Menu homeMenu = new Menu(text);

		// The menu gets one cascade item labelled "Copy"; no selection listener is added in this
		// method.
		text.setMenu(homeMenu);

		MenuItem item = new MenuItem(homeMenu, SWT.CASCADE);
		item.setText("Copy");
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// OK button creation

		long startTime = System.currentTimeMillis();
		// OK is the only button and is the default, so Enter closes the dialog.
		createButton(parent, IDialogConstants.OK_ID, "OK",
				true);

	}

	/**
	 * Sets the title and the image of the dialog shell.
	 * 
	 * @param newShell
	 *            Shell of the dialog.
	 */

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("About Rational Directory Server");
		newShell.setImage(TDAUtil.getInstance().getImageRegistry().get(
				"productIcon"));

	}

    /**
     * This method retrieves build number and build date from a
     * properties file.
     */
	private void getBuildDetails() {
		Properties buildProperties = null;
		try {
			 buildProperties = new Properties();
			 StringBuffer configFilePath = new StringBuffer("");
			 String fileLocation = null;
			 // Looks up a system property whose key is the working-directory path; when none is
			 // set, fileLocation stays null and the file name is resolved relative to the working
			 // directory.
			 fileLocation = System.getProperty(System.getProperty("user.dir"));			 
			 if(fileLocation != null) {
			 	configFilePath.append(fileLocation);
			 	configFilePath.append(System.getProperty("file.separator"));
			 }
			 configFilePath.append("tdsbuild.property");
			 // A missing file raises FileNotFoundException, which is an IOException, so it is
			 // logged below and both fields keep their current values.
			 buildProperties.load(new FileInputStream(configFilePath.toString()));
			 buildNumber = buildProperties.getProperty("build.number");
			 buildDate = buildProperties.getProperty("build.date");
		} catch (IOException e) {
			tdsatLog_.info(e.getMessage());
		}
	}
	
	private String getCopyRightInformation() {
		StringBuffer buffer = new StringBuffer();
		BufferedReader br = null;
		String fileLocation = null;
		StringBuffer copyrightFileLoc = new StringBuffer();
		try {
			fileLocation = System.getProperty("user.dir");
			tdsatLog_.info("COPYRIGHT DIR "+fileLocation);
			if(fileLocation != null) {
			 	copyrightFileLoc.append(fileLocation);
			 	copyrightFileLoc.append(System.getProperty("file.separator"));
			 	copyrightFileLoc.append("copyright.txt");
			} else {
				copyrightFileLoc.append("copyright.txt");
			}
			br = new BufferedReader(new FileReader(copyrightFileLoc.toString()));
			tdsatLog_.info("File Opened");
			  String line = null;
			  while( (line = br.readLine()) != null ) {
				  tdsatLog_.info("LINE "+line);
				  buffer.append(line);
				  buffer.append(System.getProperty("line.separator"));
			  }

		} catch (FileNotFoundException ffe) {
			tdsatLog_.info("File not found excception ..."+ ffe.getMessage());
			tdsatLog_.log(Level.SEVERE, ffe.getMessage());
			return null;
		} catch(IOException ioe) {
			// A read error after opening is logged and falls through, so the method returns the
			// lines read before the error.
			tdsatLog_.log(Level.SEVERE, ioe.getMessage());
			tdsatLog_.info("IOExcception ..." + ioe.getMessage());
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			}catch(IOException io) {
				// A return inside finally replaces any pending result, so a failed close yields
				// null even after a full read.
				return null;
			}
		}
		return buffer.toString();
	}

}
