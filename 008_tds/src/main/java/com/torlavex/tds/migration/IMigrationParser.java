/*
 * Contract for migration import parsers: validate a stream, process the root and bind each record,
 * then report counts, the domain model and the root element.
 */
package com.torlavex.tds.migration;

import com.torlavex.tds.migration.analysis.MigrationObjectsDomainModel;

import org.jdom.Element;
import org.jdom.JDOMException;

public interface IMigrationParser 
{
	public void validateMigrationDocument( java.io.InputStream iStreamObj ) throws JDOMException , java.io.IOException;
	public void processMigrationDocument( Element RootElement ) throws javax.naming.NamingException,MigrationException;
	/**
	 * In the group parser, processMigrationDocument calls this once per record.
	 */
	public void bindMigrationRecord( Element RecordElement ) throws javax.naming.NamingException,MigrationException;
	public int getTotalRecords();
	public int getFailedRecords();
	public MigrationObjectsDomainModel getDomainModel();
	public Element getRootElement();
}
