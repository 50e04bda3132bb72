package com.torlavex.tds.ui.dialogs;

import org.eclipse.swt.graphics.Point;

/**
 *
 * The following class specifies the layout properties of
 * <code> New Group</code>, <code> Customize Find </code>, <code> Filter Settings </code>,
 * <code> Find </code> and <code> Login </code> dialogs.
 *
 */

public class TDADialogConstants {

	/**
	 * Fixed screen position in pixels, x 256 and y 192.
	 */
	public static final Point DEFAULT_LOCATION = new Point(256,192);

	/**
	 *   Constants used to designate Layout & Position for the <code>Create New Group</code> dialog box
	 */
	
	/** No. of columns for the <code>New Group</code> dialog box*/
	public static final int GROUPDIALOG_GRIDCOLUMNS = 2;
	
	/** Vertical indent value  for <code>Description</code> Label And Text*/
	public static final int GROUPDIALOG_DESCRIPTION_VERTICALINDENT = 8;
	
	/** Text Width of the Group Name Text Box in pixels */
	public static final int GROUPDIALOG_GROUPNAMETEXT_WIDTH = 180;

	/**
	 *   Constants used to designate Layout & Position for the <code>Customize Find</code> dialog box
	 */
	 
	/** No. of columns for the <code>Customize Find</code> dialog box */
	public static final int CUSTOMIZEFINDDIALOG_GRIDCOLUMNS = 1;

	/** Text Width of the <code>Find</code>  and <code>Within</code>  Text Boxes in pixels */
	public static final int CUSTOMIZEFINDDIALOG_TEXTBOXWIDTH = 150;
	
	/**
	 * Horizontal indent for Layouting for the Components in the Customize Find dialog
	 */
	public static final int CUSTOMIZEFINDDIALOG_COMPONENTS_HORIZONTALINDENT = 6;
	
	/**
	 * Vertical indent for the layouting of the <code>TabFolder</code> in the Customize Find dialog
	 */
	public static final int CUSTOMIZEFINDDIALOG_TABFOLDER_VERTICALINDENT = 6;
	
	/** Vertical Space between components Layout in the first line in pixels */
	public static final int CUSTOMIZEFINDDIALOG_FIRSTLINE_COMPONENTS_VERTICALINDENT = 4;
	
	/** Vertical Space between components Layout in the second line in pixels */
	public static final int CUSTOMIZEFINDDIALOG_SECONDLINE_COMPONENTS_VERTICALINDENT = 1;
	
	/**  No. of columns for the Find components in the  <code>Custom Search</code> dialog box */
	public static final int CUSTOMIZEFINDDIALOG_CUSTOMSEARCHCOMPOSITE_COLUMNS = 3;
	
	/**  No. of columns for the navigation buttons in the  <code>Custom Search</code> dialog box */
	public static final int CUSTOMIZEFINDDIALOG_BUTTONCOMPOSITE_COLUMNS = 2;
	
	/** No. of horizontal span allocated space for the <code>Conditions</code> list in the <code>Custom Search</code>  */
	public static final int CUSTOMIZEFINDDIALOG_CONDITIONLIST_HORIZONTALSPAN = 3;
	
	/** No. of vertical span allocated space for the <code>Conditions</code> List in the <code>Custom Search</code>  */
	public static final int CUSTOMIZEFINDDIALOG_CONDITIONLIST_VERTICALSPAN = 1;
	
	/** No. of horizontal span allocated space for the <code>saved query</code> List in the <code>Custom Search</code>  */
	public static final   int CUSTOMIZEFINDDIALOG_QUERYLIST_HORIZONTALSPAN=3;
	
	/** No. of vertical span allocated space for the <code>saved query</code> List in the <code>Custom Search</code>  */
	public static final   int  CUSTOMIZEFINDDIALOG_QUERYLIST_VERTICALSPAN=1;
	
	/**
	 *   Constants used to designate Layout & Position for the <code>Filter Settings</code> dialog box
	 */
	 
	/** No. of columns for the <code>Filter Settings</code> dialog box */
	public static final int FILTEROPTIONSDIALOG_GRIDCOLUMNS=2;

	/** Horizontal indent for Layouting theradio buttons in Filter Settings dialog*/
	public static final int FILTEROPTIONSDIALOG_RADIO_HORIZONTALINDENT = 6;

	/** Vertical indent for Layouting the radio buttons in Filter Settings dialog */
	public static final int FILTEROPTIONSDIALOG_RADIO_VERTICALINDENT = 6;
	
	/**
	 *   Constants used to designate Layout & Position for the <code>Find</code> dialog box
	 */
	
	/** No. of columns for the content composite in the <code>Find</code> dialog box */
	public static final int FINDDIALOG_GRIDCOLUMNS = 1;
	
	/** No. of columns for the Find User/Find Group sub-composite in the <code>Find</code> dialog box */
	public static final int FINDDIALOG_FINDGROUP_COLUMNS = 2;
	
	/** Horizontal indent for Layouting the radio buttons in Find Dialog*/
	public static final int FINDDIALOG_RADIO_HORIZONTALINDENT = 6;
	
	/** Horizontal indent for Layouting the labels and button labels in Find Dialog */
	public static final int FINDDIALOG_LABELS_HORIZONTALINDENT = 32;

	/** Vertical indent for Layouting the Find Options in Find Dialog */
	public static final int FINDDIALOG_FINDOPTIONS_VERTICALINDENT = 6;
	
	/** Vertical indent for Layouting the Customize Find composite in Find Dialog */
	public static final int FINDDIALOG_CUSTOMIZEFIND_VERTICALINDENT = 12;
	
	/** Width of the combo in the <code>Find</code> dialog box in pixels*/
	public static final int FINDDIALOG_FINDCOMBO_WIDTH = 220;
	
	/**
	 *   Constants used to designate Layout & Position for the <code>Login</code> dialog box
	 */
	
	/** No. of columns for the content composites in the <code>Login</code> dialog box */
	public static final int LOGINDIALOG_GRIDCOLUMNS = 2;
	
	/** Horizontal indent for Layouting the components of Login dialog*/
	public static final int LOGINDIALOG_COMPONENTS_HORIZONTALINDENT = 8;
	
	/** Vertical indent for Layouting the components of Login dialog */
	public static final int LOGINDIALOG_COMPONENTS_VERTICALINDENT = 5;

	/** Width of the text boxes in the Login dialog */
	public static final int LOGINDIALOG_TEXTBOX_WIDTH = 220;
}
