/*
 * Shows a read-only dialog that lists the directory server's current password policy for the user
 * whose context is held in the given details. The constructor loads the policy once through the
 * TDSManager singleton. configureShell then sizes the window from the policy sections that are
 * switched on, and createDialogArea adds labels for those same sections, so both methods must test
 * the same conditions. When the policy is null, neither section is drawn and the shell keeps its
 * default size.
 */
package com.torlavex.tds.PasswordManager.ui;

import com.torlavex.tds.PasswordManager.model.PasswordChangeUserDetails;
import com.torlavex.tds.PasswordManager.util.PasswordChangerUtil;
import com.torlavex.tds.common.TDSMachineDetails;
import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.engine.ldap.jndi.PasswordPolicy;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;

import javax.naming.NamingException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class PasswordPolicyDisplay extends Dialog {
	
	private PasswordChangeUserDetails		userDetails;
	private TDSMachineDetails				machineDetails;
	
	/**
	 * Stays null when the lookup fails, and every later use checks for null before reading it.
	 */
	private	PasswordPolicy					currentRDSPasswordPolicy;
	
	public PasswordPolicyDisplay(Shell shell, PasswordChangeUserDetails userDetails, TDSMachineDetails machineDetails) {
		super(shell);
		this.userDetails = userDetails;
		this.machineDetails = machineDetails;
		// If either exception is caught, the policy stays null and the dialog shows only its
		// heading. The lookup has to run in the constructor because JFace calls configureShell
		// before createDialogArea, and both methods need the policy.
		try {
			currentRDSPasswordPolicy = TDSManager.getInstance().getPasswordPolicy(userDetails.get_tdsContext());
		} catch (TDSPasswordPolicyException e) {
			
		} catch (NamingException e) {
			
		}
		
	}
	
	/**
	 * Returning null for the cancel id means the button bar gets no Cancel button, so only the
	 * other standard buttons appear and a getButton lookup for the cancel id finds none.
	 */
	@Override
	protected Button createButton(Composite parent, int id, String label,
		      boolean defaultButton) {
		
		// Do not create Cancel Button
		if(id == IDialogConstants.CANCEL_ID) return null;
		return super.createButton(parent, id, label, defaultButton);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("RDS Current Password Policy");
		newShell.setImage(PasswordChangerUtil.getInstance().getImageRegistry().get("productIcon"));
		// The height grows with the content: syntax rules plus history give 350x450, syntax only
		// gives 350x350, and history only gives 350x200. With no policy, or with neither section
		// enabled, no size is set and the base class default is kept.
		if(currentRDSPasswordPolicy != null && currentRDSPasswordPolicy.getPasswordCheckSyntax() && currentRDSPasswordPolicy.getPasswordinHistory() > 0) {
			newShell.setSize(350, 450);
		}
		else if(currentRDSPasswordPolicy != null && currentRDSPasswordPolicy.getPasswordCheckSyntax()) {
			newShell.setSize(350, 350);
		}
		else if(currentRDSPasswordPolicy != null && currentRDSPasswordPolicy.getPasswordinHistory() > 0) {
			newShell.setSize(350, 200);
		}
		// Centering runs after sizing so that it uses the final width and height.
		PasswordChangerUtil.positionCenter(newShell);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The two-column grid places labels left to right in creation order, so each label/value
		// pair fills one row.
		Composite composite = new Composite(parent, 1024);
		// Initialize layout
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
	
		
		GridData grid_URL = new GridData();
		grid_URL.widthHint = 200;
		grid_URL.horizontalIndent = 10;
		grid_URL.verticalIndent = 6;
		
		
		GridData gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		gridData.widthHint = 300;
		gridData.horizontalIndent = 15;
		gridData.verticalIndent = 6;
		
		
		
		Label rdsPolicyStatementLabel = new Label(composite, SWT.NONE);
		rdsPolicyStatementLabel.setText("RDS Password Policy");
		rdsPolicyStatementLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		// The heading font copies the label's current font data and changes only its first entry
		// to 16 point bold before a new Font is built on the current display.
		FontData[] fD = rdsPolicyStatementLabel.getFont().getFontData();
		fD[0].setHeight(16);
		fD[0].setStyle(SWT.BOLD);
		rdsPolicyStatementLabel.setFont( new Font(Display.getCurrent(),fD[0]) );
		
		// With two columns, this blank fills the rest of the heading row, and the next two blanks
		// form an empty spacer row.
		Label rdsPolicyStatementEmptyLabel = new Label(composite, SWT.NONE);
		rdsPolicyStatementEmptyLabel.setText("");
		
		Label rdsPolicyStatementEmptyLabel1 = new Label(composite, SWT.NONE);
		rdsPolicyStatementEmptyLabel1.setText("");
		
		Label rdsPolicyStatementEmptyLabel2 = new Label(composite, SWT.NONE);
		rdsPolicyStatementEmptyLabel2.setText("");
				
		
		// Five label/value rows of syntax rules are added only when syntax checking is on. Each
		// number is turned into text with Integer.toString.
		if(currentRDSPasswordPolicy != null && currentRDSPasswordPolicy.getPasswordCheckSyntax()) {
		
			Label minimumLengthLabel = new Label(composite, SWT.NONE);
			minimumLengthLabel.setText("Minimum Length: ");
			
			Label minimumLengthLabelValue = new Label(composite, SWT.NONE);
			Integer minLengthValue = currentRDSPasswordPolicy.getPasswordMinLength();
			minimumLengthLabelValue.setText(minLengthValue.toString());
			
			
			Label minimumNumericCharactersLabel = new Label(composite, SWT.NONE);
			minimumNumericCharactersLabel.setText("Minimum Numeric Characters: ");
			
			Label minimumNumericCharactersLabelValue = new Label(composite, SWT.NONE);
			Integer minNumberValue = currentRDSPasswordPolicy.getPasswordMinNumbers();
			minimumNumericCharactersLabelValue.setText(minNumberValue.toString());
					
			
			Label minimumSymbolicCharactersLabel = new Label(composite, SWT.NONE);
			minimumSymbolicCharactersLabel.setText("Minimum Symbolic Characters: ");
			
			Label minimumSymbolicCharactersLabelValue = new Label(composite, SWT.NONE);
			Integer minSymbolValue = currentRDSPasswordPolicy.getPasswordMinSymbols();
			minimumSymbolicCharactersLabelValue.setText(minSymbolValue.toString());
			
			
			Label minimumUniqueCharactersLabel = new Label(composite, SWT.NONE);
			minimumUniqueCharactersLabel.setText("Minimum Unique Characters: ");
			
			Label minimumUniqueCharactersLabelValue = new Label(composite, SWT.NONE);
			Integer minUniqueChar = currentRDSPasswordPolicy.getPasswordMinDiffChars();
			minimumUniqueCharactersLabelValue.setText(minUniqueChar.toString());
			
			
			Label maximumCharactersLabel = new Label(composite, SWT.NONE);
			maximumCharactersLabel.setText("Maximum Character Repetition: ");
			
			Label maximumCharactersLabelValue = new Label(composite, SWT.NONE);
			Integer minCharRep = currentRDSPasswordPolicy.getPasswordMaxRepeatedChars();
			maximumCharactersLabelValue.setText(minCharRep.toString());
			
			// These two blanks make one empty row that separates the syntax rows from the history
			// row.
			Label rdsPolicyStatementEmptyLabel3 = new Label(composite, SWT.NONE);
			rdsPolicyStatementEmptyLabel3.setText("");
			
			Label rdsPolicyStatementEmptyLabel4 = new Label(composite, SWT.NONE);
			rdsPolicyStatementEmptyLabel4.setText("");
		
		}
		
		// The history row appears only when the remembered count is above zero. For example, a
		// count of 5 shows one row ending in 5.
		if(currentRDSPasswordPolicy != null && currentRDSPasswordPolicy.getPasswordinHistory() > 0) {

			Label rememberLabel = new Label(composite, SWT.NONE);
			rememberLabel.setText("Password in History: Remembers  ");

			Label rememberLabelValue = new Label(composite, SWT.NONE);
			Integer rememberCount = currentRDSPasswordPolicy.getPasswordinHistory();
			rememberLabelValue.setText(rememberCount.toString());
			
		}
		
		// The labels live in the composite built above, while the control returned here is a
		// further area that the base Dialog creates in the same parent.
		return super.createDialogArea(parent);
	}

}
