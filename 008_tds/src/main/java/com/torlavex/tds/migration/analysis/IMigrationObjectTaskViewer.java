/*
 * Callback a bucket invokes to hand one changed migration record to a viewer.
 */
package com.torlavex.tds.migration.analysis;

public interface IMigrationObjectTaskViewer {
	
	
	public void updateMigrationObject( Object o );

}
