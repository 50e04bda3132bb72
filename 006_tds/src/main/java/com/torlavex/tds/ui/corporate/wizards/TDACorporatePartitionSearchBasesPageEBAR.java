/*
 * Lays out a wizard page with three radio buttons, each followed by a collapsible ExpandBar panel.
 * The first panel holds a primary search base box and the second a user and group search base
 * pair. The third is a metadata group with two primary search base boxes and an Add, Edit, Save
 * and Delete button column beside a SashForm. Every widget is a local variable in createControl,
 * no listener is registered and handleEvent has an empty body, so the page shows its fields but
 * reads, checks and stores none of them. Each panel's height is fixed once from computeSize while
 * the panel is built.
 */
package com.torlavex.tds.ui.corporate.wizards;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Holds no fields: each widget made in createControl is reachable only through the widget tree,
 * and the inherited WizardPage behaviour decides page completion and navigation.
 */
public class TDACorporatePartitionSearchBasesPageEBAR extends WizardPage implements Listener {

	/**
	 * Constructor for TDACorporatePartitionSearchBasesPageEBAR.
	 * @param pageName
	 */
	public TDACorporatePartitionSearchBasesPageEBAR(String pageName) {
		super(pageName);
	}

	/**
	 * Constructor for TDACorporatePartitionSearchBasesPageEBAR.
	 * @param pageName
	 * @param title
	 * @param titleImage
	 */
	public TDACorporatePartitionSearchBasesPageEBAR(
			String pageName,
			String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event event) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent,SWT.NULL);
		
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.marginRight = 10;
		compositeLayout.marginLeft = 10;
		compositeLayout.marginTop = 10;
		compositeLayout.marginBottom = 15;
		composite.setLayout(compositeLayout);
		// setControl registers the root composite with WizardPage; everything built below is
		// parented to it.
		setControl(composite);
		
		//Group to contain search base details.
		Group searchBaseGroup = new Group(composite, SWT.NONE);
		
		// The outer group fills and grabs space in both directions, and its FillLayout makes
		// searchBasesComposite take all the room inside the 10-pixel margins.
		GridData searchBaseGroupGridData = new GridData(SWT.FILL,SWT.FILL,true,true); 
		searchBaseGroup.setLayoutData(searchBaseGroupGridData);
		FillLayout fillLayout = new FillLayout(SWT.VERTICAL);
		fillLayout.marginWidth = 10;
		fillLayout.marginHeight = 10;
		fillLayout.spacing = 5;
		searchBaseGroup.setLayout(fillLayout);
		searchBaseGroup.setText("Configure Search Bases");
		
		Composite searchBasesComposite = new Composite(searchBaseGroup, SWT.NONE);
		GridLayout groupLayout = new GridLayout();
		groupLayout.marginTop=10;
		groupLayout.marginRight=5;
		groupLayout.marginLeft=10;
		searchBasesComposite.setLayout(groupLayout);
		
		// The three radio buttons share searchBasesComposite and so act as one radio group; none
		// starts selected because no setSelection call is made.
		Button singleSearchBaseButton = new Button(searchBasesComposite, SWT.RADIO);
		GridData singleSearchBaseButtonGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		singleSearchBaseButton.setLayoutData(singleSearchBaseButtonGridData);
		singleSearchBaseButton.setText("Single Search Base");
		
		// V_SCROLL lets the bar scroll when expanded content exceeds its area, spacing 0 removes
		// the gap between items, and the widget background colour makes the bar blend with the
		// page.
		ExpandBar ssExpandBar = new ExpandBar(searchBasesComposite, SWT.V_SCROLL);
		ssExpandBar.setSpacing(0);
		ssExpandBar.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		ssExpandBar.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		
		// The composite is parented to the ExpandBar because ExpandItem.setControl accepts only a
		// child of that bar.
		Composite sBaseComposite = new Composite(ssExpandBar,SWT.NONE);
		GridData sBaseCompositeGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		sBaseComposite.setLayoutData(sBaseCompositeGridData);
		
		GridLayout sBaseLayout = new GridLayout();
		sBaseLayout.marginLeft=15;
		sBaseLayout.marginBottom=5;
		sBaseLayout.marginTop=5;
		sBaseLayout.numColumns=2;
		sBaseComposite.setLayout(sBaseLayout);
		
		Label primarySearchLabel = new Label(sBaseComposite,SWT.NONE);
		primarySearchLabel.setText("* Primary Search Base: ");
		
		Text _singleSearchBaseText = new Text(sBaseComposite, SWT.BORDER);
		GridData singleSearchBaseTextGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		_singleSearchBaseText.setLayoutData(singleSearchBaseTextGridData);
		
		// No text is set and setExpanded is never called, so the item starts collapsed with a
		// blank header.
		ExpandItem ssBaseExpandItem = new ExpandItem(ssExpandBar, SWT.NONE);
		ssBaseExpandItem.setControl(sBaseComposite);		
		// The height is read after both children exist, because computeSize reflects only the
		// children present at that moment, and ExpandItem does not size itself from its control.
		ssBaseExpandItem.setHeight(sBaseComposite.computeSize(SWT.DEFAULT,SWT.DEFAULT).y);
		
		Button multipleSearchBasesButton = new Button(searchBasesComposite, SWT.RADIO);
		GridData multipleSearchBasesButtonGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		multipleSearchBasesButtonGridData.verticalIndent=10;
		multipleSearchBasesButton.setLayoutData(multipleSearchBasesButtonGridData);
		multipleSearchBasesButton.setText("Multiple Search Bases");
		
		ExpandBar mExpandBar = new ExpandBar(searchBasesComposite, SWT.V_SCROLL);
		mExpandBar.setSpacing(0);
		mExpandBar.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		mExpandBar.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		Composite mBaseComposite = new Composite(mExpandBar, SWT.NONE);
		GridData mBaseCompositeGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		mBaseComposite.setLayoutData(mBaseCompositeGridData);

		GridLayout mBaseLayout = new GridLayout();
		mBaseLayout.marginTop=5;
		mBaseLayout.marginBottom=5;
		mBaseLayout.numColumns=2;
		mBaseLayout.marginLeft=15;
		mBaseComposite.setLayout(mBaseLayout);

		Label userSearchBaseLabel = new Label(mBaseComposite,SWT.NONE);
		userSearchBaseLabel.setText("* User Search base");
		
		Text _userSearchBaseText = new Text(mBaseComposite, SWT.BORDER);
		GridData userSearchBaseTextGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		_userSearchBaseText.setLayoutData(userSearchBaseTextGridData);

		Label groupSearchLabel = new Label(mBaseComposite,SWT.NONE);
		GridData groupSearchLabelGridData = new GridData();
		groupSearchLabelGridData.verticalIndent=3;
		groupSearchLabel.setLayoutData(groupSearchLabelGridData);
		groupSearchLabel.setText("* Group Search Base");
		
		Text _groupSearchBaseText = new Text(mBaseComposite, SWT.BORDER);
		GridData groupSearchBaseTextGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		groupSearchBaseTextGridData.verticalIndent=3;
		_groupSearchBaseText.setLayoutData(groupSearchBaseTextGridData);

		
		ExpandItem mBaseExpandedItem = new ExpandItem(mExpandBar, SWT.NONE);
		mBaseExpandedItem.setControl(mBaseComposite);
		
		// Adds the preferred height of the whole searchBasesComposite, measured while it holds
		// only the widgets built so far, to that of the user/group composite. Example: heights of
		// 150 and 70 pixels make the item 220 tall, 150 more than its content asks for.
		mBaseExpandedItem.setHeight(searchBasesComposite.computeSize(SWT.DEFAULT,SWT.DEFAULT).y + mBaseComposite.computeSize(SWT.DEFAULT,SWT.DEFAULT).y);
		
		// Third member of the radio group; its default GridData neither fills nor grabs, so the
		// button is only as wide as its text.
		Button metadataConfigurationButton = new Button(searchBasesComposite, SWT.RADIO);
		
		GridData metadataConfigurationButtonGridData = new GridData();
		metadataConfigurationButtonGridData.verticalIndent=5;
		metadataConfigurationButton.setLayoutData(metadataConfigurationButtonGridData);
		metadataConfigurationButton.setText("MetaData Configuration");

		ExpandBar expandBar = new ExpandBar(searchBasesComposite, SWT.V_SCROLL);
		expandBar.setSpacing(0);
		expandBar.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		expandBar.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		
		Group metadataConfigurationGroup = new Group(expandBar, SWT.V_SCROLL);
		metadataConfigurationGroup.setText("Metadata Configuration");
		
		GridLayout metadataLayout = new GridLayout();
		metadataLayout.numColumns=2;
		metadataLayout.marginLeft=5;
		metadataLayout.marginTop=5;
		metadataLayout.marginBottom=5;
		
		metadataConfigurationGroup.setLayout(metadataLayout);
		
		Label mDataUserPrimarySBaseLabel = new Label(metadataConfigurationGroup,SWT.NONE);
		mDataUserPrimarySBaseLabel.setText("* User Primary Search Base: ");

		Text _mDataUserPrimarySBaseText = new Text(metadataConfigurationGroup, SWT.BORDER);
		GridData mDataUserPrimarySBaseTextGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		_mDataUserPrimarySBaseText.setLayoutData(mDataUserPrimarySBaseTextGridData);

		Label mDataGroupPrimarySBaseLabel = new Label(metadataConfigurationGroup,SWT.NONE);
		GridData mDataGroupPrimarySBaseLabelGridData = new GridData();
		mDataGroupPrimarySBaseLabelGridData.verticalIndent=5;
		mDataGroupPrimarySBaseLabel.setLayoutData(mDataGroupPrimarySBaseLabelGridData);
		mDataGroupPrimarySBaseLabel.setText("* Group Primary Search Base: ");
		
		Text _mDataGroupPrimarySBaseText = new Text(metadataConfigurationGroup, SWT.BORDER);
		GridData mDataGroupPrimarySBaseTextGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		mDataGroupPrimarySBaseTextGridData.verticalIndent=5;
		_mDataGroupPrimarySBaseText.setLayoutData(mDataGroupPrimarySBaseTextGridData);

		// This nested group spans both columns of the metadata layout, and its own two columns put
		// the sash form on the left and the button column on the right.
		Group configureMetadataGroup = new Group(metadataConfigurationGroup,SWT.NONE);
		GridData configureMetadataGroupGridData = new GridData(SWT.FILL,SWT.CENTER,true,false,2,1);
		configureMetadataGroupGridData.verticalIndent=5;

		configureMetadataGroup.setLayoutData(configureMetadataGroupGridData);
		configureMetadataGroup.setText("Configure Metadata");
		
		GridLayout configureMetadataLayout = new GridLayout();
		configureMetadataLayout.numColumns=2;
		configureMetadataLayout.marginTop=5;
		configureMetadataLayout.marginLeft=5;
		configureMetadataLayout.marginBottom=5;
		configureMetadataGroup.setLayout(configureMetadataLayout);
	
		// The SashForm gets no children in this method, so it shows only its border.
		SashForm mDataSashForm = new SashForm(configureMetadataGroup,SWT.BORDER);
		
		GridData mDataSashFormGridData = new GridData(SWT.FILL,SWT.CENTER,true,false);
		mDataSashForm.setLayoutData(mDataSashFormGridData);

		Composite mDataButtonComposite = new Composite(configureMetadataGroup,SWT.NONE);
		// A vertical FillLayout stacks the four buttons at equal size with 5-pixel gaps between
		// them.
		FillLayout mDataButtonFillLayout = new FillLayout(SWT.VERTICAL);
		
		mDataButtonFillLayout.spacing=5;
		mDataButtonComposite.setLayout(mDataButtonFillLayout);

		Button _addMDataButton = new Button(mDataButtonComposite,SWT.NONE);
		_addMDataButton.setText("Add...");

		Button _editMDataButton = new Button(mDataButtonComposite,SWT.NONE);
		_editMDataButton.setText("Edit...");

		Button _saveMDataButton = new Button(mDataButtonComposite,SWT.NONE);
		_saveMDataButton.setText("Save");

		Button _deleteMDataButton = new Button(mDataButtonComposite,SWT.NONE);
		_deleteMDataButton.setText("Delete");
		
		ExpandItem newItemExpandItem = new ExpandItem(expandBar, SWT.V_SCROLL);
		// The height comes from the metadata group's preferred size, measured after all its
		// children exist, including the nested group and its buttons.
		newItemExpandItem.setHeight(metadataConfigurationGroup.computeSize(SWT.DEFAULT,SWT.DEFAULT).y);
		newItemExpandItem.setControl(metadataConfigurationGroup);

	}

}
