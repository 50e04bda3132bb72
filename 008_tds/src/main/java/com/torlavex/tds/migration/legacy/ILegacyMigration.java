/*
 * Contract for a legacy migration: separate steps migrate users and groups, parse XML through an
 * IMigrationParser, report total and failed record counts, and expose the
 * MigrationObjectsDomainModel holding the records by bucket.
 */
package com.torlavex.tds.migration.legacy;

import com.torlavex.tds.migration.IMigrationParser;
import com.torlavex.tds.migration.MigrationException;
import com.torlavex.tds.migration.analysis.MigrationObjectsDomainModel;

import javax.naming.NamingException;

/**
 * 
 * LegacyMigration is going to implement this interface.
 *
 * 
 */
public interface ILegacyMigration
{

	public void migrateLegacyUsers() throws MigrationException;

	public void migrateLegacyGroups() throws MigrationException;

	public int getTotalRecords();

	public int getFailedRecords();

	public MigrationObjectsDomainModel getDomainModel();

	public void performXMLDataParsing(IMigrationParser parser) throws NamingException, MigrationException;

}
