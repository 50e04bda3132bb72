package com.torlavex.tds.migration;

/**
 * Counts of one migration run: records read, records migrated and records that failed.
 */
public class MigrationResult
{
	private int _totalRecords;
	private int _failedRecords;

	public MigrationResult(int totalRecords, int failedRecords)
	{
		_totalRecords = totalRecords;
		_failedRecords = failedRecords;
	}

	public int getTotalRecords()
	{
		return _totalRecords;
	}

	public int getMigratedObjectsCount()
	{
		// Example: 10 records read and 3 failed give 7 migrated.
		return _totalRecords - _failedRecords;
	}

	public int getFailedObjectsCount()
	{
		return _failedRecords;
	}
}
