package com.torlavex.tds.migration;

/**
 * Texts shown by the migration wizard.
 */
public class TDSMigrationConstants
{
	/**
	 * Title and text of the message shown when no XML file was chosen.
	 */
	public static final String FILENOTSELECTED_MESSAGE_TITLE = "Migration Error";

	public static final String FILENOTSELECTED_MESSAGE = "No file is selected. Select the XML file to upload.";
}
