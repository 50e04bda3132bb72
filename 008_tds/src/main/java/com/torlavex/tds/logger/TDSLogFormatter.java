package com.torlavex.tds.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats the records of the TDS log files: one line with the time, level, source and message,
 * followed by the stack trace of a logged exception.
 */
public class TDSLogFormatter extends Formatter {

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public String format(LogRecord record) {
		StringBuilder buf = new StringBuilder();
		// A new SimpleDateFormat per record: the class is not thread-safe, and a shared instance
		// would need locking.
		buf.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis())));
		buf.append(" ").append(record.getLevel().getName()).append(" ");
		// The source is printed only when the class is known. The method is printed only together
		// with its class.
		if (record.getSourceClassName() != null) {
			buf.append(record.getSourceClassName());
			if (record.getSourceMethodName() != null) {
				buf.append("::").append(record.getSourceMethodName());
			}
			buf.append(" ");
		}
		// formatMessage fills in the record's parameters.
		buf.append(formatMessage(record)).append(LINE_SEPARATOR);
		if (record.getThrown() != null) {
			StringWriter sw = new StringWriter();
			// The stack trace follows the message line.
			record.getThrown().printStackTrace(new PrintWriter(sw));
			buf.append(sw);
		}
		return buf.toString();
	}
}
