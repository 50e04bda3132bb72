/*
 * Contract for one bucket of migration records: adding records, listing them as an array or as the
 * backing vector, naming the bucket, and registering viewers that are told about changed records.
 */
package com.torlavex.tds.migration.analysis;

import java.util.Vector;

public interface IMigrationObjectDomain {
	

	public void add(Object o);
	public Object[] listAllObjects();
	public String getName();
	public Vector<Object> getVectorObject();
	
	public void migrationObjectChanged( Object o);
	
	public void addChangeListener( IMigrationObjectTaskViewer viewer ,IMigrationObjectDomain objectdomain);
	public void removeChangeListener( IMigrationObjectTaskViewer viewer);
}
