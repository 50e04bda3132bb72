package com.torlavex.tds.migration;

import com.torlavex.tds.logger.TDSLogger;

import java.io.InputStream;

import javax.naming.ldap.LdapContext;

/**
 * Runs an import from an XML file: type 0 imports users (MigrationUserParser), type 1 imports
 * groups (MigrationGroupParser). The parser analyses the records into its domain model, which the
 * caller reads through _iMigParser.
 */
public class MigrationManager
{
	public IMigrationParser _iMigParser = null;

	/**
	 * Opens the migration loggers (errors go to logfileName), then parses the stream; the parser
	 * closes the error log when it is done.
	 */
	public void startImport(LdapContext context, int importType, InputStream input, String logfileName) throws MigrationException
	{
		// The loggers must exist before the parser is built, because parsing starts there. Any
		// type other than 0 is imported as groups.
		TDSLogger.createMigrationLogger(logfileName);
		if (importType == 0)
			_iMigParser = new MigrationUserParser(context, input);
		else
			_iMigParser = new MigrationGroupParser(context, input);
	}
}
