/*
 * Parses and processes one migration import file while the parser is being constructed. The
 * constructor builds a schema-validating SAX parser with external entities and external DTD
 * loading switched off, and resolves the schema file against the working directory. It then runs
 * three steps in order: validateMigrationDocument stores the parsed document in _document,
 * initializeMigrationSourceInfo reads the source settings from the root, and the subclass's
 * processMigrationDocument walks the records. Subclasses keep record counts, failures and the
 * domain model in the shared fields, which the getters expose afterwards. Every checked failure
 * leaves the constructor as a MigrationException with a localized prefix.
 */
package com.torlavex.tds.migration;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.migration.analysis.MigrationAnalysisManager;
import com.torlavex.tds.migration.analysis.MigrationObjectsDomainModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public abstract class AbstractMigrationParser implements IMigrationParser 
{
	/**
	 * Counts records seen by bindMigrationRecord, including ones that later fail; read through
	 * getTotalRecords.
	 */
	int _num_of_records = 0;
	int _num_Failed_records = 0;
	/**
	 * Milliseconds spent across all records; _currentTime holds the start time of the record being
	 * processed.
	 */
	long _totalTime = 0;
	long _currentTime = 0;
	LdapContext _lContext = null;
	SAXBuilder _importFileParser = null;
	Document _document = null;
	Logger _migDebuglogger = null;
	Logger _migErrorLogger = null;
	MigrationObjectsDomainModel _domainModel;
	MigrationAnalysisManager _migAnalysis = null;
	String   _migrationSource;
	String   _tdsMode;
	boolean  _mapTothisCorporateServer = false;
	/**
	 * Source settings passed to the analysis manager; null until initializeMigrationSourceInfo
	 * runs.
	 */
	HashMap<Object, Object>  _migrationSourceInfo  = null;
	
	public AbstractMigrationParser( LdapContext lContext , InputStream input , String xSchema) throws MigrationException
	{
		this._lContext = lContext;
		_migDebuglogger = TDSLogger.getInstance().getMigrationDebugLogger();
		_migErrorLogger = TDSLogger.getInstance().getMigrationErrorLogger();		
		_migDebuglogger.info("Migration loggers obtained : ");
		_migAnalysis = new MigrationAnalysisManager(lContext);
		_importFileParser = new SAXBuilder(true);
		_importFileParser.setValidation(true);
		_importFileParser.setFeature("http://apache.org/xml/features/validation/schema",true);
		// Do not resolve external entities or external DTDs from the import file
		_importFileParser.setFeature("http://xml.org/sax/features/external-general-entities",false);
		_importFileParser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
		_importFileParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
		_migDebuglogger.info("Feature Set : ");
		String xSchemaLocalization = null;
		String xSchemaLoc = System.getProperty("user.dir");
		String FileProtocol = "file://";
		_migDebuglogger.info("Migration SCHEMA USER DIR : "+xSchemaLoc );
		// A path without a leading slash, such as a drive path, needs the third slash that a Unix
		// path supplies itself.
		if( !xSchemaLoc.startsWith("/") )
			FileProtocol = "file:///";
			
		StringBuffer xschemaBuf = new StringBuffer(FileProtocol + 
				 xSchemaLoc).append(
						 System.getProperty("file.separator")
						   ).append(xSchema);
		xSchemaLocalization = xschemaBuf.toString();
		_migDebuglogger.info("SCHEMA FILE LOC : "+xSchemaLocalization );
		_importFileParser.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation" ,
					    		      xSchemaLocalization);
		// These defaults stand only until the root element is read; initializeMigrationSourceInfo
		// overwrites all three when a root exists.
		this._migrationSource = "Local";
		this._tdsMode   	  = "Standalone";
		this._mapTothisCorporateServer = true;
		try
		{
			// Order matters here: the two calls below read _document, and only this call sets it.
			validateMigrationDocument(input);
			// Read the migration source settings from the root element
			initializeMigrationSourceInfo(this._document.getRootElement());
			processMigrationDocument(this._document.getRootElement());
		}
		catch( JDOMException JDE )
		{
			_migErrorLogger.log(Level.SEVERE , "Malformed Document");
			_migDebuglogger.info("Malformed Document : "+JDE.getMessage());
			throw new MigrationException(
					CurrentLocaleProperties.getString("TDSMIGRATION_INVALID_DOCUMENT")
					+JDE.getMessage());					
		}
		catch( NamingException NE )
		{
			_migErrorLogger.log(Level.SEVERE , NE.getMessage());
			_migDebuglogger.info("Operation Failed :"+NE.getMessage());
			throw new MigrationException(
					CurrentLocaleProperties.getString("TDSMIGRATION_MIGRATION_FAILED")
					+NE.getMessage());
		}
		catch( IOException IOE )
		{
			_migErrorLogger.log(Level.SEVERE , "IOException occured");
			_migDebuglogger.info("Malformed Document : "+IOE.getMessage());
			throw new MigrationException(
					CurrentLocaleProperties.getString("TDSMIGRATION_MIGRATION_FAILED")
					+IOE.getMessage());
		}
		catch( MigrationException ME )
		{
			_migErrorLogger.log(Level.SEVERE , ME.getMessage());
			_migDebuglogger.info("Migration Failed :"+ME.getMessage());
			throw new MigrationException(
					CurrentLocaleProperties.getString("TDSMIGRATION_MIGRATION_FAILED")
					+ME.getMessage());			
		}
		finally
		{	

			// Runs on success and on failure, so the error logger is closed once construction ends
			// either way.
			TDSLogger.closeMigrationErrorLogging();
		}		
	}
	
	/**
	 * Copies three root attributes into the fields and into _migrationSourceInfo under the keys
	 * "UserSource", "TDSMode" and "DOORSLdapMatchesTDSPartition". An absent attribute yields null
	 * for the source and the mode. It yields false for the partition flag, since
	 * Boolean.parseBoolean treats null as false. With a null root the map stays empty and the
	 * constructor defaults remain.
	 */
	private void initializeMigrationSourceInfo(Element rootElement) 
	{
		this._migrationSourceInfo = new HashMap<Object, Object>();
		if( rootElement != null )
		{
			this._migrationSource = rootElement.getAttributeValue("DOORSUserSource");
			this._tdsMode		  = rootElement.getAttributeValue("TDSMode");
			this._mapTothisCorporateServer = Boolean.parseBoolean( 
												rootElement.getAttributeValue("DOORSLdapMatchesTDSPartition")
											);
			this._migrationSourceInfo.put("UserSource", this._migrationSource );
			this._migrationSourceInfo.put("TDSMode",this._tdsMode);
			this._migrationSourceInfo.put("DOORSLdapMatchesTDSPartition",this._mapTothisCorporateServer);
		}
	}
	
	/**
	 * Parses and validates against the schema set in the constructor. An invalid document raises
	 * JDOMException and leaves _document unchanged.
	 */
	public void validateMigrationDocument( InputStream iStreamObj ) throws JDOMException , IOException
	{
		_migDebuglogger.info("Validation of import file document started....");
		this._document = _importFileParser.build(iStreamObj);
		_migDebuglogger.info("Finished validation of the import file document.");
	}
	
	public abstract void processMigrationDocument( Element RootElement ) throws 
				javax.naming.NamingException,MigrationException;
	public abstract void bindMigrationRecord( Element RecordElement ) throws 
			javax.naming.NamingException,MigrationException;
	
	public int getFailedRecords()
	{
		return this._num_Failed_records;
	}
	
	public int getTotalRecords()
	{
		return this._num_of_records;
	}
	
	public MigrationObjectsDomainModel getDomainModel()
	{
		return this._domainModel;
	}
	
	/**
	 * Returns null until a document has been built.
	 */
	public Element getRootElement()
	{
		if( _document != null )
			return _document.getRootElement();
		return null;
	}
}
