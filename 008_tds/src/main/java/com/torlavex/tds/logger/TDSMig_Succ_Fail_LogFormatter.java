package com.torlavex.tds.logger;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats the migration success and failure files: the message of each record on its own line,
 * so each file is a plain list of the migrated (or failed) users and groups.
 */
public class TDSMig_Succ_Fail_LogFormatter extends Formatter {

	public String format(LogRecord record) {
		// No time or level, so each file holds only the messages, one per line.
		return formatMessage(record) + System.getProperty("line.separator");
	}
}
