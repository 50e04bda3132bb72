/*
 * Builds a display-only wizard page: a titled "Confirmation" group laid out in two columns, where
 * each row pairs a caption label with a second label beside it for the value. The page adds no
 * input widgets or listeners and never calls setPageComplete, so its completion state stays at the
 * WizardPage default.
 */
package com.torlavex.tds.ui.wizards;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class TDAUserConfirmationPage extends WizardPage
{

    public TDAUserConfirmationPage(String pageName, String title, ImageDescriptor titleImage)
    {
        super(pageName, title, titleImage);
    }


    public void createControl(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        // The outer composite becomes the page control before its children exist; the group and
        // labels created below are added to it and appear with it.
        setControl(composite);
        
        Group confirmationGroupComposite = new Group(composite, SWT.NONE);
        GridData gd_confirmationGroupComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd_confirmationGroupComposite.verticalIndent = 20;
        gd_confirmationGroupComposite.horizontalIndent = 10;
        
        confirmationGroupComposite.setLayoutData(gd_confirmationGroupComposite);
        confirmationGroupComposite.setText("Confirmation");
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginBottom = 5;
        gridLayout.marginTop = 5;
        // GridLayout fills cells row by row, so widgets must be created in caption/value pairs;
        // adding a single widget would shift every later pair by one cell.
        gridLayout.numColumns = 2;
        confirmationGroupComposite.setLayout(gridLayout);

        Label userLogonNameLabel = new Label(confirmationGroupComposite, SWT.NONE);
        GridData gd_userLogonNameLabel = new GridData();
        gd_userLogonNameLabel.verticalIndent = 10;
        
        userLogonNameLabel.setLayoutData(gd_userLogonNameLabel);
        userLogonNameLabel.setText("User Logon Name: ");

        Label userLogonNameText = new Label(confirmationGroupComposite, SWT.NONE);
        // The value label grabs spare horizontal space, so a long logon name has room beyond the
        // caption column.
        GridData gd_userLogonNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd_userLogonNameText.verticalIndent = 10;
        
        userLogonNameText.setLayoutData(gd_userLogonNameText);
        
        Label fullNameLabel = new Label(confirmationGroupComposite, SWT.NONE);
        GridData gd_fullNameLabel = new GridData();
        gd_fullNameLabel.verticalIndent = 15;
        
        fullNameLabel.setLayoutData(gd_fullNameLabel);
        fullNameLabel.setText("Full Name: ");
        
        Label fullLabelText = new Label(confirmationGroupComposite, SWT.NONE);
        // Unlike the logon value label, this one keeps a default GridData, so it is sized to its
        // own text and does not stretch across the column.
        GridData gd_fullLabelText = new GridData();
        gd_fullLabelText.verticalIndent = 15;
        
        fullLabelText.setLayoutData(gd_fullLabelText);
    }

}
