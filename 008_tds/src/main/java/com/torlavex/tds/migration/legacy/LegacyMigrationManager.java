/*
 * Drives one legacy import: startImport opens the migration log, builds a LegacyMigration from the
 * target context, import type, legacy context and parameter vector, records its total and failed
 * counts in a MigrationResult, and closes the error log. getMigrationResult hands that result
 * back, and the public fields expose the context, the migrant and the result. main wires this
 * together against two directory connections with a fixed parameter vector and logs the counts.
 */
package com.torlavex.tds.migration.legacy;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TLSClient_Info;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.migration.MigrationException;
import com.torlavex.tds.migration.MigrationResult;

import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

/**
 * 
 * Runs a legacy migration and keeps its result.
 * 
 *
 */
public class LegacyMigrationManager
{

	public ILegacyMigration _iLegacyMigrant = null;

	public LdapContext _lContext = null;	

	public MigrationResult _mResult = null;

	public LegacyMigrationManager()
	{
		_iLegacyMigrant = null; 		
		_mResult = null; 
		_lContext = null;
	}

	/**
	 * Runs the import through the {@link LegacyMigration} class and stores the resulting counts.
	 * 
	 * @param context
	 * @param legacyImportType
	 * @param logfileName
	 * @param orclContext
	 * @param parameters
	 * @throws MigrationException
	 */
	public void startImport(LdapContext context, int legacyImportType, String logfileName, LdapContext orclContext, Vector<Object> parameters) throws MigrationException
	{
		this._lContext = context;
		/** The migration type is passed on to the LegacyMigration class */
		TDSLogger.createMigrationLogger(logfileName);
		// The counts are read straight after construction, so they reflect whatever the
		// LegacyMigration constructor has processed; if construction throws, the error log is left
		// open, _iLegacyMigrant is not set and _mResult keeps its earlier value.
		_iLegacyMigrant = new LegacyMigration(this._lContext,legacyImportType,  orclContext, parameters);
		_mResult = new MigrationResult(_iLegacyMigrant.getTotalRecords(), _iLegacyMigrant.getFailedRecords());
		TDSLogger.closeMigrationErrorLogging();
	}

	//Returns null until startImport has been called.
	public MigrationResult getMigrationResult()
	{
		return this._mResult;
	}

	public static void main(String args[])
	{
		System.setProperty("com.torlavex.tds.configfile.location", "D:/TDS_WORKSPACE/TDS_4.2_WORK/TDS_Alpha2/src/com/torlavex/tds/config");
		TDSManager tDSManagerInstance = TDSManager.getInstance();
		LdapContext tdsContext = null;
		com.torlavex.tds.migration.legacy.LegacyMigrationManager controller = new com.torlavex.tds.migration.legacy.LegacyMigrationManager();
		try
		{
			tDSManagerInstance.initClientLib();
			LdapContext legacyTDSContext = null;
			TLSClient_Info tls_info = new TLSClient_Info();
			legacyTDSContext = tDSManagerInstance.getLegacyTDSContext("192.168.132.248", 3894, "cn=Admin", "<password>",
					"com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirObjectFactory", false);

			// This context becomes startImport's first argument, and the legacy context its
			// orclContext argument.
			tdsContext = tDSManagerInstance.getTDSContext("ldaphost.example", 1389, "tdsadmin", "<password>", tls_info,
					"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory", false);
			// Parameter slots by index: 0 false, 1 the LDAP filter, 2 the start offset, 3 the
			// buffer size, 4 the XML file path, 5 the value 1; each add(index, ...) appends
			// because the index equals the current size, and the initial capacity of 5 grows for
			// the sixth.
			Vector<Object> vector = new Vector<Object>(5);
			vector.add(0, false);

			String filterString = "(uid=*)";
			vector.add(1, filterString);
			int FIRST = 0;
			vector.add(2, FIRST);
			int BUFFERSIZE = 100;
			vector.add(3, BUFFERSIZE);
			vector.add(4, "C:/Documents and Settings/exampleuser/Desktop/TDS XML's/TDS XML's/TDS 3.0 Userlist_Corporate.xml");
			vector.add(5, 1);

			controller.startImport(tdsContext, 1, "Error.log", legacyTDSContext, vector);
			MigrationResult result = controller.getMigrationResult();
			TDSLogger.getInstance().getMigrationDebugLogger().info("NUM OF TOTAL RECORDS :" + result.getTotalRecords());
			TDSLogger.getInstance().getMigrationDebugLogger().info("NUM OF Migrated RECORDS :" + result.getMigratedObjectsCount());
			TDSLogger.getInstance().getMigrationDebugLogger().info("NUM OF FAILED RECORDS :" + result.getFailedObjectsCount());
			// Reads the raw definitive-bucket vector size, which counts all records, not only the
			// users and groups its listAllObjects would return.
			TDSLogger.getInstance().getMigrationDebugLogger().info(
					"MIG_VECTOR SIZE :" + controller._iLegacyMigrant.getDomainModel().getMigObject().getVectorObject().size());

		}
		catch (MigrationException exc)
		{
			// Each failure is only logged, so main returns normally after any of these exceptions.
			TDSLogger.getInstance().getMigrationDebugLogger().info("Migration failed..." + exc.getMessage());
		}
		catch (NamingException e)
		{
			TDSLogger.getInstance().getMigrationDebugLogger().info("Naming Exception.." + e.getMessage());
		}
		catch (TDSException tx)
		{
			TDSLogger.getInstance().getMigrationDebugLogger().info("TDSException occured..." + tx.getMessage());
		}

	}

}
