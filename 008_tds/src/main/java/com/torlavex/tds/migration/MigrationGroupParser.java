/*
 * Turns the group records of a migration import file into directory group objects and feeds them
 * to the migration analysis. processMigrationDocument runs from the superclass constructor and
 * passes each child of the root to bindMigrationRecord, depending on the user source.
 * bindMigrationRecord reads the record's fields and resolves or creates the parent database entry
 * and its access role in the LDAP context. It then builds a TDSGroup whose DN sits under that
 * database or under the groups container, and hands the group to the analysis manager. Counters
 * and timing live in the superclass fields, and the collected domain model is stored there after
 * the last record.
 */
package com.torlavex.tds.migration;

import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSDoorsDatabase;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

import org.jdom.Element;

public class MigrationGroupParser extends AbstractMigrationParser
{
	/**
	 * processMigrationDocument runs inside the superclass constructor, before these initializers.
	 * After construction, _tdsGroup is therefore null and cName is "" again, whatever the records
	 * set.
	 */
	TDSGroup _tdsGroup = null;
	/**
	 * Name of the record being bound; getUserListVector uses it in its error message.
	 */
	String cName = "";
	
	/**
	 * Opens the file here and hands the stream to the superclass; the schema used is
	 * GroupSchema.xsd.
	 */
	public MigrationGroupParser(LdapContext l , String filePath ) throws MigrationException , FileNotFoundException
	{
		super(l,new FileInputStream(new File(filePath)),"GroupSchema.xsd");
	}
		
	public MigrationGroupParser( LdapContext lctx , java.io.InputStream inputStream ) throws MigrationException
	{
		super(lctx,inputStream,"GroupSchema.xsd");	
	}
	
	/**
	 * Each child of the root is one record, and the analysis manager is initialized with the
	 * source settings before the first one. When source and mode are both set, "Local" and "LDAP"
	 * records are bound, "TDS" ends the method at once so no domain model is stored, and any other
	 * source skips the record. If either setting is null, every record is bound.
	 */
	public void processMigrationDocument( Element RootElement ) throws javax.naming.NamingException,MigrationException
	{
		Element RecordElement = null;
		List RECORD_LIST = RootElement.getChildren();
		Iterator RECORD_LIST_ITERATOR = RECORD_LIST.iterator();
		this._migDebuglogger.info("RECORD LIST SIZE :"+RECORD_LIST.size());
		this._migAnalysis.initialize(super._migrationSourceInfo);
		while( RECORD_LIST_ITERATOR.hasNext() )
		{
			_currentTime = System.currentTimeMillis();
			RecordElement = (Element)RECORD_LIST_ITERATOR.next();
			if( super._migrationSource != null && super._tdsMode != null )
			{
				// TDS Migration
				if( super._migrationSource.equalsIgnoreCase("Local") || 
					super._migrationSource.equalsIgnoreCase("LDAP") )
					bindMigrationRecord( RecordElement );
				// TDS source: stop processing without collecting a domain model
				else if( super._migrationSource.equalsIgnoreCase("TDS") )
					return;
			}	
			else
				bindMigrationRecord( RecordElement );
			// Time is added only for records that reach this line; the "TDS" return skips it.
			super._totalTime+=System.currentTimeMillis() - _currentTime;
		}	
		// Collate Domain Object Model from the _migAnalysis
		super._domainModel = this._migAnalysis.getDomainModel();
	}
	
	/**
	 * Binds one group record. The record counts toward the total at once. It also counts as failed
	 * when the cn is missing or empty, or when the database check or the analysis raises a naming
	 * error. roleList comes from the analysis manager's group mapping: index 0 is read as the
	 * corporate server DN and index 2 as an already mapped member list. recordValuePrinter
	 * collects "name=value," pairs only for the log line.
	 */
	public void bindMigrationRecord( Element RecordElement ) throws javax.naming.NamingException,MigrationException
	{	
		
		String cn = "";
		String businessCategory = "";
		String description = "";
		
		Vector USER_LIST = null;
		String owner = "";
		String ou = "";
		String o = "";
		String seeAlso = "";
		
		String tdsDOORSDatabaseId = "";
		String tdsDOORSDatabaseName = "";
		String tdsDOORSDBHostName = "";
		String tdsDOORSDBPortNumber = "";
		String corporateServerDN = null;
		
		String baseDNStr = "";
		
		TDSDoorsDatabase dbObj = null;
		boolean bindFlag = false;
		boolean validDN = false;
		Vector roleList = null;
		_num_of_records+=1;
		List GROUP_RECORD = RecordElement.getChildren();
		StringBuffer recordValuePrinter = new StringBuffer();
		this._migDebuglogger.info("GROUP_RECORD LEN :"+GROUP_RECORD.size());
			// An empty or null source logs an error without counting the record as failed.
			if( super._migrationSource != null && !super._migrationSource.equals("") )
			{
				roleList = super._migAnalysis.performGroupMapping(RecordElement);
				// cn is required, because the group DN is built from it at the end.
				cn = RecordElement.getChildTextTrim("cn");
				this.cName = cn;
				if( cn != null )
				{
					if( ! cn.equalsIgnoreCase("") )
					{
						recordValuePrinter.append("cn").append("=").append(cn).append(",");
					}
					else
					{
						super._num_Failed_records+=1;
						this._migErrorLogger.log(Level.SEVERE , "Invalid CN attribute..! ");
						return;
					}						
				}
				else
				{
					super._num_Failed_records+=1;
					this._migErrorLogger.log(Level.SEVERE , "Invalid CN attribute..! ");
					return;
				}		
				if( RecordElement.getChildTextTrim("businessCategory") != null )
				{
					businessCategory = RecordElement.getChildTextTrim("businessCategory");
					recordValuePrinter.append("businessCategory").append("=").append(businessCategory).append(",");
				}					
				if( RecordElement.getChildTextTrim("description") != null )
				{
					description = RecordElement.getChildTextTrim("description");
					recordValuePrinter.append("description").append("=").append(description).append(",");
				}					
				if( RecordElement.getChildTextTrim("owner") != null )
				{
					owner = RecordElement.getChildTextTrim("owner");
					recordValuePrinter.append("owner").append("=").append(owner).append(",");
				}					
				if( RecordElement.getChildTextTrim("o") != null )
				{
					o = RecordElement.getChildTextTrim("o");
					recordValuePrinter.append("o").append("=").append(o).append(",");
				}
				if( RecordElement.getChildTextTrim("ou") != null )
				{
					ou = RecordElement.getChildTextTrim("ou");
					recordValuePrinter.append("ou").append("=").append(ou).append(",");
				}						
				if( RecordElement.getChildTextTrim("seeAlso") != null )
				{
					seeAlso = RecordElement.getChildTextTrim("seeAlso");
					recordValuePrinter.append("seeAlso").append("=").append(seeAlso).append(",");
				}
				// Members are read only when a UserList element exists.
				if( RecordElement.getChildTextTrim("UserList") != null )
				{
					// Use the mapped member list if present, otherwise convert the Elements to user DNs
					if( roleList == null || roleList.size() ==0 || roleList.get(2) == null )
					{	
						USER_LIST = this.getUserListVector( RecordElement.getChild("UserList").
										  getChildren());
					}							
					else if( roleList.get(2) instanceof Vector)
						USER_LIST = (Vector)roleList.get(2);
					recordValuePrinter.append("UserList:<>").append("=").append(USER_LIST).append(",");					
				}
				if( RecordElement.getChildTextTrim("tdsDOORSDatabaseId") != null )
				{
					tdsDOORSDatabaseId = RecordElement.getChildTextTrim("tdsDOORSDatabaseId");
					recordValuePrinter.append("tdsDOORSDatabaseId").append("=").append(tdsDOORSDatabaseId).append(",");
				}
				if( RecordElement.getChildTextTrim("tdsDOORSDatabaseName") != null )
				{					
					tdsDOORSDatabaseName = RecordElement.getChildTextTrim("tdsDOORSDatabaseName");
					recordValuePrinter.append("tdsDOORSDatabaseName").append("=").append(tdsDOORSDatabaseName).append(",");
				}
				String tdsFullyQualifiedObjectId = "";
				// A missing id is replaced by a random UUID, so running the same file again gives
				// the group a different id each time.
				if( RecordElement.getChildTextTrim("tdsFullyQualifiedObjectId") != null )
				{
					tdsFullyQualifiedObjectId = RecordElement.getChildTextTrim("tdsFullyQualifiedObjectId");
					recordValuePrinter.append("tdsFullyQualifiedObjectId").append("=").append(tdsFullyQualifiedObjectId).append(",");
				}
				else
				{
					UUID id = UUID.randomUUID();
					tdsFullyQualifiedObjectId = id.toString();
					recordValuePrinter.append("tdsFullyQualifiedObjectId").append("=").append(tdsFullyQualifiedObjectId).append(",");
				}
				// Host and port are not logged, but they feed the database entry and the role
				// name.
				if( RecordElement.getChildTextTrim("tdsDOORSDBHostName") != null )
					tdsDOORSDBHostName = RecordElement.getChildTextTrim("tdsDOORSDBHostName");
				if( RecordElement.getChildTextTrim("tdsDOORSDBPortNumber") != null )
					tdsDOORSDBPortNumber = RecordElement.getChildTextTrim("tdsDOORSDBPortNumber");
				
				// The corporate DN falls back to "", so the tdsCorporateDN attribute is skipped
				// later.
				if( roleList != null && roleList.size() !=0 && roleList.get(0) != null )
					corporateServerDN = (String)roleList.get(0);
				else
					corporateServerDN ="";
				
				// The chain below picks the group's parent DN and sets two flags: bindFlag when a
				// new database entry must be bound, and validDN when a parent was found. With both
				// id and name set, the parent is the database DN built from the id. With the name
				// only, it comes from a search by name; with the id only, from a search by id.
				// With neither, it is the groups container.
				if( tdsDOORSDatabaseId == null && tdsDOORSDatabaseName == null )
				{
					baseDNStr = "ou=Groups,dc=torlavex,dc=com";
					dbObj = null;
					validDN = true;
					bindFlag = false;
				}
				else if( !tdsDOORSDatabaseId.equals("") && !tdsDOORSDatabaseName.equals("") )
				{
					// TDSDoorsDatabase bind
					baseDNStr = new StringBuilder().append("tdsDOORSDatabaseId").append("=").
					append(tdsDOORSDatabaseId).append(",").
					append("ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com").toString();				
					// A lookup that fails and a lookup that returns null both mean the database is
					// absent, so an entry is built from the record and marked for binding. When
					// the entry exists, only its DN is reused.
					try 
					{
						Object o1 = _lContext.lookup(baseDNStr);
						if( o1 == null )
						{
							dbObj = new TDSDoorsDatabase(tdsDOORSDatabaseName);
							dbObj.addAttribute("tdsDOORSDatabaseId", tdsDOORSDatabaseId);
							if( tdsDOORSDBHostName != null && !tdsDOORSDBHostName.equals("") )
								dbObj.addAttribute("tdsHostName",tdsDOORSDBHostName );
							if( tdsDOORSDBPortNumber != null && !tdsDOORSDBPortNumber.equals("") )
								dbObj.addAttribute("tdsPortNumber",tdsDOORSDBPortNumber );
							bindFlag = true;
							validDN = true;
						}
						else
						{
							bindFlag = false;
							validDN = true;
						}	
					} 
					catch (NamingException e) 
					{
						dbObj = new TDSDoorsDatabase(tdsDOORSDatabaseName);
						dbObj.addAttribute("tdsDOORSDatabaseId", tdsDOORSDatabaseId);
						if( tdsDOORSDBHostName != null && !tdsDOORSDBHostName.equals("") )
							dbObj.addAttribute("tdsHostName",tdsDOORSDBHostName );
						if( tdsDOORSDBPortNumber != null && !tdsDOORSDBPortNumber.equals("") )
							dbObj.addAttribute("tdsPortNumber",tdsDOORSDBPortNumber );
						bindFlag = true;
						validDN = true;
					}				
				}
				else if( !tdsDOORSDatabaseName.equals("") )
				{
					try 
					{
						// The first entry whose tdsDOORSDatabaseName matches becomes the parent.
						// No match leaves validDN false, which fails the record later.
						NamingEnumeration tObj = _lContext.
							search("ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com",
									"(& (objectclass=tdsDOORSDatabase) (tdsDOORSDatabaseName={0}) )",
									new Object[] { tdsDOORSDatabaseName },new SearchControls());
						if( !tObj.hasMore() )
						{
							dbObj = null;
							bindFlag = false;
							validDN = false;
						}
						else
						{
							baseDNStr = ((SearchResult)tObj.next()).getNameInNamespace();
							bindFlag = false;
							validDN = true;						
						}
					} 
					catch (NamingException e) 
					{
						dbObj = null;
						bindFlag = false;
						validDN = false;				
					}				
				}
				
				else if( !tdsDOORSDatabaseId.equals("") )
				{
					TDSDoorsDatabase dbObj1 = null;
					// Search for TDSDoorsDatabase object
					SearchControls sCtl = new SearchControls();
					sCtl.setReturningObjFlag(true);
					sCtl.setCountLimit(0);
					NamingEnumeration dbSearchResult = null;
					try
					{
						dbSearchResult = _lContext.
							search("ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com",
									"(& (objectclass=tdsDOORSDatabase) (tdsDOORSDatabaseId={0}) )",
									new Object[] { tdsDOORSDatabaseId },sCtl);
						while( dbSearchResult.hasMore() )
						{
							SearchResult sResult = (SearchResult)dbSearchResult.next();
							if( sResult.getObject() instanceof TDSDoorsDatabase )
							{
								TDSDoorsDatabase tmpDB = (TDSDoorsDatabase)sResult.getObject();
								// Only a case-insensitive id match is used; without one, validDN
								// keeps its false value.
								if( tmpDB.getAttrIdVal("tdsDOORSDatabaseId").
										equalsIgnoreCase(tdsDOORSDatabaseId) )
								{
									//Database already exists
									dbObj1 = tmpDB;
									dbObj = dbObj1;
									baseDNStr = dbObj.getDN();
									bindFlag = false;
									validDN = true;
									break;
								}
								else
								{
									bindFlag=false;
									validDN = false;
								}
							}	
						}
					
					}
					catch( NamingException NE )
					{
						validDN = false;
					}					
				}
				else 
				{
					baseDNStr = "ou=Groups,dc=torlavex,dc=com";
					dbObj = null;
					validDN = true;
					bindFlag = false;
				}					
					
				// After a new database is bound, its access role is updated if one carries the
				// same id. Otherwise a role is created and named after the database; for example,
				// name "Prod", host "srv1" and port "36677" give "Prod(srv1@36677)". Bind errors
				// are only logged, and the group record still goes on.
				if( bindFlag )
				{					
					try
					{
						_lContext.bind(baseDNStr,dbObj);					
						// Update the role of this database if one exists, otherwise create it
						boolean success = false;
						Vector<TDSRole> rolesForDatabase = ( Vector ) TDSManager.getInstance().getDatabaseRoles(_lContext);
						if (rolesForDatabase != null && rolesForDatabase.size() != 0)
						{
							for (int i = 0; i < rolesForDatabase.size(); i++)
							{
								TDSRole role = rolesForDatabase.get(i);
								String role_databaseId = role.getAttrIdVal("tdsDOORSDatabaseId");
								if (role_databaseId.equalsIgnoreCase( tdsDOORSDatabaseId ) ) 
								{
									success = true;
									updateRoleAttributes(tdsDOORSDatabaseName, role, tdsDOORSDBHostName, tdsDOORSDBPortNumber);
									break;
								}
							}
						}
				        if ( success == false )
				        {
				        	String role_cn = tdsDOORSDatabaseName;
				        	if (tdsDOORSDBHostName != null && !tdsDOORSDBHostName.equals("") && tdsDOORSDBPortNumber != null && !tdsDOORSDBPortNumber.equals(""))
				        		role_cn += "(" + tdsDOORSDBHostName + "@" + tdsDOORSDBPortNumber + ")"; 
				        	TDSRole newRole = new TDSRole(role_cn);
							newRole.addAttribute("tdsDOORSDatabaseId", tdsDOORSDatabaseId);
							newRole.addAttribute("description", "Database Access Role");
							_lContext.bind(newRole.getDN(),newRole);
				        }
					}
					catch( NameAlreadyBoundException NABE )
					{
						this._migErrorLogger.log(Level.SEVERE, "Duplicate Database  : "+baseDNStr );
					}
					catch( NamingException NE )
					{
						this._migErrorLogger.log(Level.SEVERE, "Unknown Attribute : "+baseDNStr );
					}
				}
				else if (tdsDOORSDatabaseId != null)
				{
					try
					{
						Vector<TDSRole> rolesForDatabase = ( Vector ) TDSManager.getInstance().getDatabaseRoles(_lContext);
						//Update the attributes of the role
						if (rolesForDatabase != null && rolesForDatabase.size() != 0)
						{
							for (int i = 0; i < rolesForDatabase.size(); i++)
							{
								TDSRole role = rolesForDatabase.get(i);
								String role_databaseId = role.getAttrIdVal("tdsDOORSDatabaseId");
								if (role_databaseId.equalsIgnoreCase( tdsDOORSDatabaseId ) ) 
								{
									updateRoleAttributes(tdsDOORSDatabaseName, role, tdsDOORSDBHostName, tdsDOORSDBPortNumber);
									break;
								}
							}
						}
					}
					catch( NamingException NE )
					{
						this._migDebuglogger.info("NAMING EXCEPTION :"+NE.getMessage() );
						this._migDebuglogger.log(Level.WARNING , NE.getMessage());
					}
				}
				
				
				// Build the Group Object
				this._tdsGroup = new TDSGroup(cn,tdsFullyQualifiedObjectId,true);
				if( !description.equals("") )
					this._tdsGroup.addAttribute("description",description);		
				if( !o.equals("") )
					this._tdsGroup.addAttribute("o",o);			
				if( !ou.equals("") )
					this._tdsGroup.addAttribute("ou",ou);			
				if( !owner.equals("") )
					this._tdsGroup.addAttribute("owner", owner);			
				if( !businessCategory.equals("") )
					this._tdsGroup.addAttribute("businessCategory", businessCategory);			
				if( !seeAlso.equals("") )
					this._tdsGroup.addAttribute("seeAlso", seeAlso );			
				if( USER_LIST != null && USER_LIST.size() !=0 )
				{
					this._tdsGroup.addAttributeMultipleValues("uniquemember",USER_LIST,true);										
				}
				if( !corporateServerDN.equals("") )
					this._tdsGroup.addAttribute("tdsCorporateDN",corporateServerDN );		
				try
				{
					// cn goes through TDSUtil.haveSpecialCharacters before joining the parent DN,
					// e.g. cn=Admins,ou=Groups,dc=torlavex,dc=com.
					baseDNStr = new StringBuilder().append("cn").append("=").
					append(TDSUtil.haveSpecialCharacters(cn)).append(",").
					append(baseDNStr).toString();				
					this._tdsGroup.setDN(baseDNStr);
					// Checked after the DN is set, so an unresolved database takes the same
					// failure path as analysis errors and the record is counted as failed.
					if( validDN == false )
						throw new NamingException("Invalid Doors Database");
					// The group is passed to the analysis manager; it is not bound to the
					// directory here.
					this._migAnalysis.performAnalysis(this._tdsGroup);					
					this._migDebuglogger.info("Successful Group Record bind :"+recordValuePrinter.toString());
					recordValuePrinter = null;					
				}				
				catch( NameAlreadyBoundException NABE )
				{
					super._num_Failed_records+=1;
					this._migErrorLogger.log(Level.SEVERE, "Duplicate Group CN : "+ recordValuePrinter.toString() );
					recordValuePrinter = null;
				}
				catch( NamingException NE )
				{
					super._num_Failed_records+=1;
					this._migErrorLogger.log(Level.SEVERE, NE.getMessage()+ " : "+ recordValuePrinter.toString() );
					recordValuePrinter = null;
				}				
			}
			else
				this._migErrorLogger.log(Level.SEVERE , "Invalid DOORSUserSource....!");
	}
	
	/**
	 * 
	 * @param databaseName - database name from the migration record.
	 * @param role - TDSRole to be updated.
	 * @param host - host from the migration record
	 * @param port - port from the migration record
	 */
	private void updateRoleAttributes(String databaseName, TDSRole role, String host, String port) 
	{
		// Brings a role's cn in line with the record. The current cn is read with "" as the
		// fallback, and read errors are ignored. Without both host and port, the cn becomes the
		// database name, unless that name is empty or already equal ignoring case. With both, the
		// cn becomes name(port@host), e.g. "Prod(36677@srv1)" for name "Prod", port "36677" and
		// host "srv1", unless it is already equal. Write errors are only logged to the debug log.
		String tdsCN = "";
		try {
			tdsCN = role.getAttrIdVal("cn", "");
		} catch (NamingException e) {
		}
		if (host == null || host.equals("") || port == null || port.equals("") )
		{
			if (databaseName == null || databaseName.equals(""))
				return;
			try 
			{
				if (tdsCN != null && !tdsCN.equalsIgnoreCase(databaseName))
				{
					_lContext.modifyAttributes(role.getDN(), 
		 					new ModificationItem[] { new ModificationItem (DirContext.REPLACE_ATTRIBUTE, 
																			new BasicAttribute("cn", databaseName) ) }); 
				}
			} 
			catch (NamingException e1) 
			{
				this._migDebuglogger.info("NAMING EXCEPTION :"+e1.getMessage() );
			}
		}
		else
		{
			StringBuffer sb = new StringBuffer(databaseName);
			sb.append("(").append(port).append("@").append(host).append(")");
			String attributeNameValue = sb.toString();
			if (attributeNameValue.equalsIgnoreCase(tdsCN))
				return;
	 		try 
	 		{
	 			_lContext.modifyAttributes(role.getDN(), 
	 					new ModificationItem[] { new ModificationItem (DirContext.REPLACE_ATTRIBUTE, 
																		new BasicAttribute("cn", attributeNameValue) ) }); 
	 		}
	 		catch (NamingException e1) 
	 		{
	 			this._migDebuglogger.info("NAMING EXCEPTION :"+e1.getMessage() );	
	 		}
		}
	}

	/**
	 * Maps each member element's text to a TDSUser DN and keeps only the DNs that a lookup finds,
	 * in input order. An empty list gives null, which leaves the group without members. A user
	 * whose lookup fails is logged with the group name and skipped.
	 */
	public Vector<String> getUserListVector( List<Element> StringList )
	{
		TDSUser tuser = null;
		int u_count = 0;		
		if( StringList.size() == 0  )
			return null;
		Vector<String> retVector =  new Vector<String>(20,10);
		for( Element element : StringList )
		{
			if( element.getTextTrim()!= null )
			{	
					tuser = new TDSUser(element.getTextTrim());
					try 
					{
						if( _lContext.lookup(tuser.getDN()) != null )
						{
							// Only users that already exist are added to the member list
							retVector.add(u_count,tuser.getDN());
							u_count++;
						}
					} 
					catch (NamingException e) 
					{
						this._migErrorLogger.log(Level.SEVERE, "User "+element.getTextTrim()+" does not "+
						"exist " +"in Group cn="+this.cName);					
					}
					catch( Exception _e_ )
					{
						this._migDebuglogger.info("ERROR :"+_e_.getLocalizedMessage() );
					}
			}
		}
		return retVector;
	}	
}
