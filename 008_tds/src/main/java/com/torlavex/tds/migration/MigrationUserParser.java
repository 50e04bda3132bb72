package com.torlavex.tds.migration;

import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSDoorsDatabase;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

import org.jdom.Element;

public class MigrationUserParser extends AbstractMigrationParser
{
	/**
	 * Holds the user built for the most recent record and is replaced on each call.
	 */
	TDSUser _tdsUser = null;
	
	/**
	 * Constructor that takes in the LdapContext object and the XML input file name to be used in
	 * order to parse the user data from the XML input file.
	 * @param lContext - LdapContext object to be used for constructing the JNDI search in specified directory context.
	 * @param userData_InputFileName - Absolute or relative path of the XML input file
	 * @throws MigrationException - If any exception is caught during schema validation of XML input file. 
	 * @throws FileNotFoundException - If XML input file is not present at specified location.
	 */
	public MigrationUserParser(LdapContext lContext, String userData_InputFileName) throws MigrationException,FileNotFoundException
	{
		// Both constructors validate against the same user schema.
		super(lContext, new FileInputStream(new File(userData_InputFileName)), "UserSchema.xsd"); 
	}
	
	/**
	 * Constructor that takes in the LdapContext object and the XML InputStream to be used in
	 * order to parse the user data from the XML InputStream.
	 * @param lContext - LdapContext object to be used for constructing the JNDI search in specified directory context.
	 * @param userDataStream - XML InputStream to be used for XML operation.
	 * @throws MigrationException - If any exception is caught during schema validation of XML input Stream.
	 */
	public MigrationUserParser(LdapContext lContext, InputStream userDataStream) throws MigrationException
	{
		super(lContext, userDataStream, "UserSchema.xsd"); 
	}
	
	/**
	 * This method parses the given document for USERRECORD tags or elements and uses the resultant list
	 * or collection of <USERRECORD> tags as input to #bindMigrationRecord(..) method.
	 *
	 * @param root - document's root node used for extracting the list of all the <USERRECORD> objects in 
	 * the Input XML file.
	 * @throws NamingException - In case of any invalid attribute specified in the schema or the XML file.
	 * @throws MigrationException - In case of any processing error during migration.
	 */
	@Override
	public void processMigrationDocument(Element root) throws NamingException,MigrationException
	{
		Iterator itrRecordList =  null;            
		List recordList = root.getChildren();
		itrRecordList = recordList.iterator();
		_migDebuglogger.info("RECORD_LIST SIZE :"+recordList.size());
		_migAnalysis.initialize(_migrationSourceInfo);
		// A "TDS" source ends processing at the first record in either mode. The return also skips
		// the _domainModel assignment below, so it keeps whatever value it had before.
		while(itrRecordList.hasNext()){
			_currentTime = System.currentTimeMillis();
			Element nextRecord = (Element) itrRecordList.next();
			// When the source or mode is unset, every record goes through the standalone bind
			// path.
			if(_migrationSource != null && _tdsMode != null)
			{
				if(_tdsMode.equalsIgnoreCase("Standalone"))
				{
					if(_migrationSource.equalsIgnoreCase("Local") || _migrationSource.equalsIgnoreCase("LDAP"))
						bindMigrationRecord(nextRecord);
					else if(_migrationSource.equalsIgnoreCase("TDS"))
						return;
				}
				else if(_tdsMode.equalsIgnoreCase("Corporate"))
				{
					// Corporate mode sends Local and LDAP sources to the mapping-based path
					// instead of bindMigrationRecord.
					if(_migrationSource.equalsIgnoreCase("Local") || _migrationSource.equalsIgnoreCase("LDAP"))
						performCorporateModeMigration(nextRecord,_migrationSourceInfo);
					if(_migrationSource.equalsIgnoreCase("TDS"))
						return;
				}
			}
			else
			{
				bindMigrationRecord(nextRecord);
			}
			// Only records that complete add their elapsed time to the running total; an early
			// return skips this line.
			_totalTime += System.currentTimeMillis() - _currentTime; 
		}
		// The domain model is read only after every record has been analysed.
		_domainModel = _migAnalysis.getDomainModel();
	}
	
	/**
	 * This method parses the passed user record or incoming <USERRECORD> tag. The content of this
	 * user record is verified and an attempt is made to include the user data to the target 
	 * directory server. If a mandatory value is missing or invalid, the record is not migrated
	 * and is logged in the appropriate log file. 
	 * @param record - Input User Record read from the XML import data file. 
	 * @throws NamingException - In case of any invalid attribute specified in the schema or the XML file.
	 * @throws MigrationException - In case of any processing error during migration.
	 */
	@Override
	public void bindMigrationRecord(Element record) throws NamingException, MigrationException 
	{		
		String attrUID = "",attrCN = "",attrSN = "",attrTelePhoneNumber = "";
		String attrPassword = "",attrPasswordInfo = "",attrFullyQualifiedObjectId = "";
		String attrDescription = "",attrEmail = "",attrPostalAddress = "";
		String attrEmployeeNumber = "",attrSYNERGYUserName = "",attrOSNTUserName = "";
		String attrOSPosixUserName = "",attrDisplayName = "",
		attrGivenName = "",attrDOORSUserAttribute = "",
		attrFullyQualifiedObjectId_Gen = "",attrPasswordResetFlag = "";
		
		Vector attrUserAttrValues = null;
		Vector attrDbIdValues = null;
		String encPasswd = "";
		int objIdPresent =0;

		// Every record is counted, including those that later fail.
		_num_of_records++;

		List dataRecords = record.getChildren();
		// The record text is built up as each field is read and is written to the error or debug
		// log on every outcome. Anything appended here ends up in log files.
		StringBuffer exceptionalRecord = new StringBuffer();
		_migDebuglogger.info("USERRECORD LEN :"+dataRecords.size());
		
		// Verify presence of mandatory attributes
		attrUID = record.getChildTextTrim("uid");
		attrCN = record.getChildTextTrim("cn");
		attrSN = record.getChildTextTrim("sn");
		
		// uid, cn and sn must all be present as elements. Empty text is checked later, once the
		// log text has been built, so that failure log shows the whole record.
		if(attrUID == null || attrCN == null || attrSN == null )
		{
			_num_Failed_records++;
			_migErrorLogger.log(Level.SEVERE,"No UID or CN or SN attribute ..! : ");
			return;
		}

		// Processing UID, CN and SN attributes
        exceptionalRecord.append("uid").append("=").append(attrUID).
		append(",");
		exceptionalRecord.append("cn").append("=").append(attrCN).
		append(",");
		exceptionalRecord.append("sn").append("=").append(attrSN).
		append(",");
		
		if(record.getChildTextTrim("authPasswordInfo") != null)
		{
			attrPasswordInfo = record.getChildTextTrim("authPasswordInfo");
			exceptionalRecord.append("authPasswordInfo").append("=").append(attrPasswordInfo).
			append(",");
		}
		// The password element is mandatory and must not be empty after trimming. Either failure
		// counts the record as failed.
		if(record.getChildTextTrim("authPasswordValue") != null)
		{
			attrPassword = record.getChildTextTrim("authPasswordValue");
			if(attrPassword.equals(""))
			{
				_migErrorLogger.log(Level.SEVERE,"Password cannot be empty :"+exceptionalRecord.toString());
				_num_Failed_records++;
				return;
			}
			// The password itself is masked as this record text is written to the logs
			exceptionalRecord.append("authPasswordValue").append("=").append("****").
			append(",");
		}
		else
		{
			_migErrorLogger.log(Level.SEVERE,"Password cannot be null :"+exceptionalRecord.toString());
			_num_Failed_records++;
			return;
		}
		if(record.getChildTextTrim("tdsPasswordResetFlag") != null)
		{
			attrPasswordResetFlag = record.getChildTextTrim("tdsPasswordResetFlag");
			exceptionalRecord.append("tdsPasswordResetFlag").append("=").append(attrPasswordResetFlag).append(",");
		}
		if(record.getChildTextTrim("telephoneNumber") != null )
		{
			attrTelePhoneNumber = record.getChildTextTrim("telephoneNumber");
			exceptionalRecord.append("telephoneNumber").append("=").append(attrTelePhoneNumber).
			append(",");
		}
		
		if(record.getChildTextTrim("description") != null )
		{
			attrDescription = record.getChildTextTrim("description");
			exceptionalRecord.append("description").append("=").append(attrDescription).
			append(",");
		}
		if(record.getChildTextTrim("displayName") != null )
		{
			attrDisplayName = record.getChildTextTrim("displayName");
			exceptionalRecord.append("displayName").append("=").append(attrDisplayName).
			append(",");
		}
		if(record.getChildTextTrim("mail") != null )
		{
			attrEmail = record.getChildTextTrim("mail");
			exceptionalRecord.append("mail").append("=").append(attrEmail).
			append(",");
		}
		if(record.getChildTextTrim("postalAddress") != null )
		{
			attrPostalAddress = record.getChildTextTrim("postalAddress");
			exceptionalRecord.append("postalAddress").append("=").append(attrPostalAddress).
			append(",");
		}
		if(record.getChildTextTrim("employeeNumber") != null )
		{
			attrEmployeeNumber = record.getChildTextTrim("employeeNumber");
			exceptionalRecord.append("employeeNumber").append("=").append(attrEmployeeNumber).
			append(",");
		}
		if(record.getChildTextTrim("givenName") != null )
		{
			attrGivenName = record.getChildTextTrim("givenName");
			exceptionalRecord.append("givenName").append("=").append(attrGivenName).
			append(",");
		}

		if(record.getChildTextTrim("tdsOSNTUserName") != null )
		{
			attrOSNTUserName = record.getChildTextTrim("tdsOSNTUserName");
			exceptionalRecord.append("tdsOSNTUserName").append("=").append(attrOSNTUserName).
			append(",");
		}
		if(record.getChildTextTrim("tdsOSPosixUserName") != null )
		{
			attrOSPosixUserName = record.getChildTextTrim("tdsOSPosixUserName");
			exceptionalRecord.append("tdsOSPosixUserName").append("=").append(attrOSPosixUserName).
			append(",");
		}
		if(record.getChildTextTrim("tdsSYNERGYUserName") != null )
		{
			attrSYNERGYUserName = record.getChildTextTrim("tdsSYNERGYUserName");
			exceptionalRecord.append("tdsSYNERGYUserName").append("=").append(attrSYNERGYUserName).
			append(",");
		}

		if(record.getChildTextTrim("tdsDOORSUserAttribute") != null) 
		{
			attrUserAttrValues = getUserAttributeVector(record.getChild("tdsDOORSUserAttribute").getChildren());
			exceptionalRecord.append("tdsDOORSUserAttribute").append("=").append(attrUserAttrValues).
			append(",");
		}

		// If tdsFullyQualifiedObjectId is available...
		if(record.getChildTextTrim("tdsFullyQualifiedObjectId") != null)
		{
			attrFullyQualifiedObjectId = record.getChildTextTrim("tdsFullyQualifiedObjectId");
			exceptionalRecord.append("tdsFullyQualifiedObjectId").append("=").append(attrFullyQualifiedObjectId).
			append(",");			
			attrFullyQualifiedObjectId_Gen = UUID.randomUUID().toString();
			exceptionalRecord.append("tdsFullyQualifiedObjectId").append("=").append(attrFullyQualifiedObjectId_Gen).
			append(",");

			objIdPresent = 1;
		}
		else
		{
			// Generating tdsFullyQualifiedObjectId value
			attrFullyQualifiedObjectId = UUID.randomUUID().toString();
			exceptionalRecord.append("tdsFullyQualifiedObjectId").append("=").append(attrFullyQualifiedObjectId).
			append(",");
		}
		
		if(record.getChildTextTrim("tdsDOORSDatabaseId") != null)
		{
			attrDbIdValues = getUserAttributeVector(record.getChild("tdsDOORSDatabaseId").getChildren());
		}

		// These checks come after all optional fields are read, so the logged record text is
		// complete.
		if(attrUID.equalsIgnoreCase(""))
		{
			_migErrorLogger.log(Level.SEVERE,"Invalid UID : "+exceptionalRecord.toString());
			_num_Failed_records++;
			return;
		}
		if(attrCN.equalsIgnoreCase(""))
		{
			_migErrorLogger.log(Level.SEVERE,"Invalid Attribute CN :"+exceptionalRecord.toString());
			_num_Failed_records++;
			return;
		}
		if(attrSN.equalsIgnoreCase(""))
		{
			_migErrorLogger.log(Level.SEVERE,"Invalid Attribute SN :"+exceptionalRecord.toString());
			_num_Failed_records++;
			return;
		}

		// authPasswordInfo picks the scheme prefix that is put in front of the stored password. A
		// missing or "CLEAR" value stores it unprefixed. Any unlisted scheme fails the record.
		String suffix = "";
		if(attrPasswordInfo.equalsIgnoreCase("SHA"))
		{
			suffix = "{SHA}";
		}
		else if(attrPasswordInfo.equalsIgnoreCase("SSHA"))
		{
			suffix = "{SSHA}";
		}
		else if(attrPasswordInfo.equalsIgnoreCase("CLEAR") || attrPasswordInfo.equals(""))
		{
			suffix = "";
		}
		else if (attrPasswordInfo.equalsIgnoreCase("DOORSMD5"))
		{
			// A generated UUID can never act as the salt source. Only an id read from the record
			// (objIdPresent == 1) is accepted here.
			if (attrFullyQualifiedObjectId == null || objIdPresent == 0)
			{
				_migErrorLogger.log(Level.SEVERE,"DOORSMD5 encryption requires a valid tdsFullyQualifiedObjectId (tdsDOORSUserId) :"+exceptionalRecord.toString());
				_num_Failed_records++;
				return;
			}
			// DOORSMD5 needs a supplied object id of exactly three colon-separated parts, and the
			// middle part is the salt. For "a:b:c" with password "pw", userPassword becomes
			// "{DOORSMD5}bpw" and tdsDOORSMD5Password becomes "bpw". A generated UUID has no
			// colons, so the objIdPresent check rejects it before this split.
			String[] st = attrFullyQualifiedObjectId.split(":");
			if (st.length != 3)
			{
				_migErrorLogger.log(Level.SEVERE,"DOORSMD5 encryption requires a valid tdsFullyQualifiedObjectId (tdsDOORSUserId) :"+exceptionalRecord.toString());
				_num_Failed_records++;
				return;
			}
			String salt = st[1];
			suffix = "{DOORSMD5}" + salt;
			StringBuffer sb = new StringBuffer(salt);
			sb.append(attrPassword);
			encPasswd = sb.toString();
		}
		else
		{
            _migErrorLogger.log(Level.SEVERE,"Invalid authPasswordInfo :"+exceptionalRecord.toString());
            _num_Failed_records++;
            return;
		}
		// userPassword is always the prefix plus the raw value, for example "{SHA}" + value. The
		// value is not hashed here, so SHA and SSHA records must already hold the hashed form.
		StringBuffer sb = new StringBuffer(suffix);
		sb = sb.append(attrPassword);
		Vector vDN = new Vector();
		if(attrFullyQualifiedObjectId != null && !attrFullyQualifiedObjectId.equals(""))
			vDN.add(attrFullyQualifiedObjectId);
		
		if(attrFullyQualifiedObjectId_Gen != null && !attrFullyQualifiedObjectId_Gen.equals(""))
			vDN.add(attrFullyQualifiedObjectId_Gen);
			
		_tdsUser = new TDSUser(attrUID, vDN);	
		
		// Without an explicit SYNERGY user name, the uid is used, but only when checkForASCII
		// accepts it. Otherwise the attribute is left unset.
		if(!attrSYNERGYUserName.equals(""))
			_tdsUser.addAttribute("tdsSYNERGYUserName",attrSYNERGYUserName);
		else
		{
			if(TDSUtil.checkForASCII(attrUID))
			{
				_tdsUser.addAttribute("tdsSYNERGYUserName",attrUID);
			}
		}
			
		if(!sb.toString().equals(""))
		{
			_tdsUser.addAttribute("userPassword",sb.toString());
			if (!encPasswd.equals(""))
			{
				_tdsUser.addAttribute("tdsDOORSMD5Password", encPasswd);
			}
			else if (suffix.equalsIgnoreCase("DOORSMD5"))
			{
				_migErrorLogger.log(Level.SEVERE,"Invalid Password Attributes :"+exceptionalRecord.toString());
				_num_Failed_records++;
				return;
			}
			
			// Only "true" or "false", in any case, sets the must-change flag. Any other value
			// leaves the user's default.
			if(attrPasswordResetFlag.equalsIgnoreCase("TRUE") || attrPasswordResetFlag.equalsIgnoreCase("FALSE"))
			{
				_tdsUser.userMustChangePassword(Boolean.parseBoolean(attrPasswordResetFlag));
			}

			_tdsUser.addAttribute("cn",attrCN);
			_tdsUser.addAttribute("sn",attrSN);
			if(!attrTelePhoneNumber.equalsIgnoreCase(""))
				_tdsUser.addAttribute("telephoneNumber",attrTelePhoneNumber);
			if(!attrDisplayName.equalsIgnoreCase(""))
				_tdsUser.addAttribute("displayName",attrDisplayName);
			if(!attrOSNTUserName.equalsIgnoreCase(""))
				_tdsUser.addAttribute("tdsOSNTUserName",attrOSNTUserName);
			if(!attrOSPosixUserName.equalsIgnoreCase(""))
				_tdsUser.addAttribute("tdsOSPosixUserName",attrOSPosixUserName);
			if(!attrDescription.equalsIgnoreCase(""))
				_tdsUser.addAttribute("description",attrDescription);
			if(!attrEmail.equalsIgnoreCase(""))
				_tdsUser.addAttribute("mail",attrEmail);
			if(!attrPostalAddress.equalsIgnoreCase(""))
				_tdsUser.addAttribute("postalAddress",attrPostalAddress);
			if(!attrEmployeeNumber.equalsIgnoreCase(""))
				_tdsUser.addAttribute("employeeNumber",attrEmployeeNumber);
			if(!attrGivenName.equalsIgnoreCase(""))
				_tdsUser.addAttribute("givenName",attrGivenName);
			if(!attrDOORSUserAttribute.equalsIgnoreCase(""))
				_tdsUser.addAttribute("tdsDOORSUserAttribute",attrDOORSUserAttribute);
			if(attrUserAttrValues != null && attrUserAttrValues.size() != 0)
				_tdsUser.addAttributeMultipleValues("tdsDOORSUserAttribute",attrUserAttrValues,false);
			// Role assignment happens before performAnalysis, so roles are bound even if the user
			// itself later fails as a duplicate.
			if(attrDbIdValues != null && attrDbIdValues.size() != 0)
				performRoleBasedOperations(_tdsUser,attrDbIdValues);

			// Every user bound through this path may change their own password.
			_tdsUser.userCanChangePassword(true);
			try
			{
				_migAnalysis.performAnalysis(_tdsUser);
				_migDebuglogger.info("Successful User Record bind :"+exceptionalRecord.toString());
			}
			catch (NameAlreadyBoundException ex)
			{
				_num_Failed_records++;
				_migErrorLogger.log(Level.SEVERE,"Duplicate User ID.",ex.getMessage() + " " + exceptionalRecord.toString());
			}
			catch(NamingException ne)
			{
				_num_Failed_records++;
				_migErrorLogger.log(Level.SEVERE,"Unknown Attribute",ne.getMessage() + " " + exceptionalRecord.toString());
			}
		
		} 
		else
		{
			_migErrorLogger.log(Level.SEVERE,"Invalid Password Attributes :"+exceptionalRecord.toString());
			_num_Failed_records++;
			return;
		}
	}

	/**
	 * This method parses the passed user record or incoming <USERRECORD> tag. The content of this
	 * user record is verified and an attempt is made to include the user data to the target 
	 * directory server if provided migration source is corporate directories.
	 * All the attribute other than based on their preference is to be set and also bound
	 * to Corporate data store. 
	 * @param record - Input User Record read from the XML import data file. 
	 * @param migrationSourceInfo - Migration source information.
	 * @throws NamingException - In case of any invalid attribute specified in the schema or the XML file.
	 * @throws MigrationException - In case of any processing error during migration.
	 */
	public void performCorporateModeMigration(Element record,HashMap<Object,Object> migrationSourceInfo) throws NamingException, MigrationException 
	{		
		String attrUID = "",attrCN = "",attrSN = "",attrTelePhoneNumber = "";
		String attrFullyQualifiedObjectId = "";
		String attrDescription = "",attrEmail = "",attrPostalAddress = "";
		String attrEmployeeNumber = "",attrSYNERGYUserName = "",attrOSNTUserName = "";
		String attrDisplayName = "",
		attrGivenName = "",attrDOORSUserAttribute = "",
		attrFullyQualifiedObjectId_Gen = "",attrHostName= "",attrPortNumber = "";
		
		String attrCorporateDN = "";
		String  attrSystemLoginName ="", attrOSPosixUserName="";
		int objIdPresent =0;
		Vector attrUserAttrValues = null;
		Vector attrDbIdValues = null;

		_num_of_records++;
		List dataRecords = record.getChildren();
		StringBuffer exceptionalRecord = new StringBuffer();
		Vector corporateInfo = null;
		_migDebuglogger.info("USERRECORD LEN :"+dataRecords.size());
		// Mapping against the corporate directory happens before the mandatory fields are checked.
		// An unset source aborts the record without counting it as failed.
		if(_migrationSource != null && !_migrationSource.equals(""))
		{
			// Map the user object to the corporate directory
			corporateInfo = _migAnalysis.performMapping(record);
		}
		else
		{
			_migErrorLogger.log(Level.SEVERE,"Invalid DOORSUserSource....!");
			return;
		}
		// Verify presence of mandatory attributes
		attrUID = record.getChildTextTrim("uid");
		attrCN = record.getChildTextTrim("cn");
		attrSN = record.getChildTextTrim("sn");

		if(attrUID == null || attrCN == null || attrSN == null )
		{
			_num_Failed_records++;
			_migErrorLogger.log(Level.SEVERE,"No UID or CN or SN attribute ..! : ");
			return;
		}

		// Processing UID, CN and SN attributes
        exceptionalRecord.append("uid").append("=").append(attrUID).
		append(",");
		exceptionalRecord.append("cn").append("=").append(attrCN).
		append(",");
		exceptionalRecord.append("sn").append("=").append(attrSN).
		append(",");
		
		if(record.getChildTextTrim("telephoneNumber") != null )
		{
			attrTelePhoneNumber = record.getChildTextTrim("telephoneNumber");
			exceptionalRecord.append("telephoneNumber").append("=").append(attrTelePhoneNumber).
			append(",");
		}
		
		if(record.getChildTextTrim("description") != null )
		{
			attrDescription = record.getChildTextTrim("description");
			exceptionalRecord.append("description").append("=").append(attrDescription).
			append(",");
		}
		if(record.getChildTextTrim("displayName") != null )
		{
			attrDisplayName = record.getChildTextTrim("displayName");
			exceptionalRecord.append("displayName").append("=").append(attrDisplayName).
			append(",");
		}
		if(record.getChildTextTrim("mail") != null )
		{
			attrEmail = record.getChildTextTrim("mail");
			exceptionalRecord.append("mail").append("=").append(attrEmail).
			append(",");
		}
		if(record.getChildTextTrim("postalAddress") != null )
		{
			attrPostalAddress = record.getChildTextTrim("postalAddress");
			exceptionalRecord.append("postalAddress").append("=").append(attrPostalAddress).
			append(",");
		}
		if(record.getChildTextTrim("employeeNumber") != null )
		{
			attrEmployeeNumber = record.getChildTextTrim("employeeNumber");
			exceptionalRecord.append("employeeNumber").append("=").append(attrEmployeeNumber).
			append(",");
		}
		if(record.getChildTextTrim("givenName") != null )
		{
			attrGivenName = record.getChildTextTrim("givenName");
			exceptionalRecord.append("givenName").append("=").append(attrGivenName).
			append(",");
		}
		if(record.getChildTextTrim("systemLoginName") != null )
		{
			attrSystemLoginName = record.getChildTextTrim("systemLoginName");
			exceptionalRecord.append(attrSystemLoginName).append("=").append(attrSystemLoginName).
			append(",");
		}		
		if(record.getChildTextTrim("tdsCorporateDN") != null )
		{
			attrCorporateDN = record.getChildTextTrim("tdsCorporateDN");
			exceptionalRecord.append(attrCorporateDN).append("=").append(attrCorporateDN).
			append(",");
		}
		
		if(record.getChildTextTrim("tdsOSNTUserName") != null )
		{
			attrOSNTUserName = record.getChildTextTrim("tdsOSNTUserName");
			exceptionalRecord.append("tdsOSNTUserName").append("=").append(attrOSNTUserName).
			append(",");
		}else if(attrSystemLoginName != null && !attrSystemLoginName.equals(""))
			attrOSNTUserName = attrSystemLoginName;
	
		if(record.getChildTextTrim("tdsOSPosixUserName") != null )
		{
			attrOSPosixUserName = record.getChildTextTrim("tdsOSPosixUserName");
			exceptionalRecord.append("tdsOSPosixUserName").append("=").append(attrOSPosixUserName).
			append(",");
		}
		if(record.getChildTextTrim("tdsSYNERGYUserName") != null )
		{
			attrSYNERGYUserName = record.getChildTextTrim("tdsSYNERGYUserName");
			exceptionalRecord.append("tdsSYNERGYUserName").append("=").append(attrSYNERGYUserName).
			append(",");
		}
		if(record.getChildTextTrim("tdsDOORSUserAttribute") != null) 
		{
			attrUserAttrValues = getUserAttributeVector(record.getChild("tdsDOORSUserAttribute").getChildren());
			exceptionalRecord.append("tdsDOORSUserAttribute").append("=").append(attrUserAttrValues).
			append(",");
		}

		// If tdsFullyQualifiedObjectId is available...
		if(record.getChildTextTrim("tdsFullyQualifiedObjectId") != null)
		{
			attrFullyQualifiedObjectId = record.getChildTextTrim("tdsFullyQualifiedObjectId");
			exceptionalRecord.append("tdsFullyQualifiedObjectId").append("=").append(attrFullyQualifiedObjectId).
			append(",");			
			attrFullyQualifiedObjectId_Gen = UUID.randomUUID().toString();
			exceptionalRecord.append("tdsFullyQualifiedObjectId").append("=").append(attrFullyQualifiedObjectId_Gen).
			append(",");
			objIdPresent = 1;
		}
		else
		{
			// Generating tdsFullyQualifiedObjectId value
			attrFullyQualifiedObjectId = UUID.randomUUID().toString();
			exceptionalRecord.append("tdsFullyQualifiedObjectId").append("=").append(attrFullyQualifiedObjectId).
			append(",");
		}
		
		if(record.getChildTextTrim("tdsDOORSDatabaseId") != null)
		{
			attrDbIdValues = getUserAttributeVector(record.getChild("tdsDOORSDatabaseId").getChildren());
		}
		if(record.getChildTextTrim("tdsHostName") != null )
		{
			attrHostName = record.getChildTextTrim("tdsHostName");
		}
		if(record.getChildTextTrim("tdsPortNumber") != null )
		{
			attrPortNumber = record.getChildTextTrim("tdsPortNumber");
		}
		// Same late empty-value check as the standalone path, for the same reason.
		if(attrUID.equalsIgnoreCase(""))
		{
			_migErrorLogger.log(Level.SEVERE,"Invalid UID : "+exceptionalRecord.toString());
			_num_Failed_records++;
			return;
		}
		if(attrCN.equalsIgnoreCase(""))
		{
			_migErrorLogger.log(Level.SEVERE,"Invalid Attribute CN :"+exceptionalRecord.toString());
			_num_Failed_records++;
			return;
		}
		if(attrSN.equalsIgnoreCase(""))
		{
			_migErrorLogger.log(Level.SEVERE,"Invalid Attribute SN :"+exceptionalRecord.toString());
			_num_Failed_records++;
			return;
		}
		
		Vector vDN = new Vector();
		if(attrFullyQualifiedObjectId != null && !attrFullyQualifiedObjectId.equals(""))
			vDN.add(attrFullyQualifiedObjectId);
		
		if(attrFullyQualifiedObjectId_Gen != null && !attrFullyQualifiedObjectId_Gen.equals(""))
			vDN.add(attrFullyQualifiedObjectId_Gen);
			
		_tdsUser = new TDSUser(attrUID, vDN);	
		if(!attrSYNERGYUserName.equals(""))
			_tdsUser.addAttribute("tdsSYNERGYUserName",attrSYNERGYUserName);
		else
		{
			if(TDSUtil.checkForASCII(attrUID))
			{
				_tdsUser.addAttribute("tdsSYNERGYUserName",attrUID);
			}
		}
			
		_tdsUser.addAttribute("cn",attrCN);
		_tdsUser.addAttribute("sn",attrSN);
		if(!attrTelePhoneNumber.equalsIgnoreCase(""))
			_tdsUser.addAttribute("telephoneNumber",attrTelePhoneNumber);
		if(!attrDisplayName.equalsIgnoreCase(""))
			_tdsUser.addAttribute("displayName",attrDisplayName);
		if(!attrOSNTUserName.equalsIgnoreCase(""))
			_tdsUser.addAttribute("tdsOSNTUserName",attrOSNTUserName);
		if(!attrOSPosixUserName.equalsIgnoreCase(""))
			_tdsUser.addAttribute("tdsOSPosixUserName",attrOSPosixUserName);
		if(!attrDescription.equalsIgnoreCase(""))
			_tdsUser.addAttribute("description",attrDescription);
		if(!attrEmail.equalsIgnoreCase(""))
			_tdsUser.addAttribute("mail",attrEmail);
		if(!attrPostalAddress.equalsIgnoreCase(""))
			_tdsUser.addAttribute("postalAddress",attrPostalAddress);
		if(!attrEmployeeNumber.equalsIgnoreCase(""))
			_tdsUser.addAttribute("employeeNumber",attrEmployeeNumber);
		if(!attrGivenName.equalsIgnoreCase(""))
			_tdsUser.addAttribute("givenName",attrGivenName);
		if(!attrDOORSUserAttribute.equalsIgnoreCase(""))
			_tdsUser.addAttribute("tdsDOORSUserAttribute",attrDOORSUserAttribute);
		if(attrUserAttrValues != null && attrUserAttrValues.size() != 0)
			_tdsUser.addAttributeMultipleValues("tdsDOORSUserAttribute",attrUserAttrValues,false);
		if(attrDbIdValues != null && attrDbIdValues.size() != 0)
			performRoleBasedOperations(_tdsUser,attrDbIdValues);

		// Element 0 of the mapping result is the corporate DN and element 1 is the name used for
		// the uid RDN. An empty element 1 falls back to the record's uid.
		if(corporateInfo != null && corporateInfo.size() != 0)
		{
			if(corporateInfo.get(0) != null && !corporateInfo.get(0).equals(""))
				_tdsUser.addAttribute("tdsCorporateDN",(String)corporateInfo.get(0));
			// Setting the user DN from the mapped name, falling back to the UID
			if(corporateInfo.get(1) != null && !corporateInfo.get(1).equals(""))
				_tdsUser.setDN(new StringBuilder().append("uid").append("=").append(TDSUtil.haveSpecialCharacters(corporateInfo.get(1).toString())).append(",").append("ou=people,dc=torlavex,dc=com").toString());
			else
				_tdsUser.setDN(new StringBuilder().append("uid").append("=").append(TDSUtil.haveSpecialCharacters(attrUID)).append(",").append("ou=people,dc=torlavex,dc=com").toString());
		}
		else
		{
			// An unmapped user is kept disabled in the domain model's unmapped list when this
			// server is not the mapping target. performAnalysis is never called for it, and it is
			// not counted as failed.
			if(!_mapTothisCorporateServer )
			{
				_tdsUser.setEnabled(false);
				_migAnalysis.getDomainModel().getUnMappedObject().add(_tdsUser);
				return;
			}

			// Without a mapping, the tdsCorporateDN from the record is used. A missing value is
			// logged but does not stop the bind.
			if (!attrCorporateDN.equals(""))
				_tdsUser.addAttribute("tdsCorporateDN",attrCorporateDN);
			else
			{
				_migDebuglogger.info("Invalid CorporateDn attribute..");
				_migErrorLogger.log(Level.SEVERE,"Invalid CorporateDn attribute..");
			}
			// The uid is passed through haveSpecialCharacters before it is placed in the DN, so
			// characters that are special in a DN do not break the RDN.
			_tdsUser.setDN(new StringBuilder().append("uid").append("=").append(TDSUtil.haveSpecialCharacters(attrUID)).append(",").append("ou=people,dc=torlavex,dc=com").toString());
		}

		try
		{
			_migAnalysis.performAnalysis(_tdsUser);
			_migDebuglogger.info("Successful User Record bind :"+exceptionalRecord.toString());
		}
		catch (NameAlreadyBoundException ex)
		{
			_num_Failed_records++;
			_migErrorLogger.log(Level.SEVERE,"Duplicate User ID.",ex.getMessage() + " " + exceptionalRecord.toString());
		}
		catch(NamingException ne)
		{
			_num_Failed_records++;
			_migErrorLogger.log(Level.SEVERE,"Unknown Attribute",ne.getMessage() + " " + exceptionalRecord.toString());
		}
	}
	
	/**
	 * Get Vector of user attribute values with the given list.
 	 * @param attrList - Attribute list to be parsed and added to the internal Vector Object.
	 * @return Returns the vector representation of user attributes parsed from the XML input.
	 */
	public Vector<String> getUserAttributeVector(List<Element> attrList)
	{
		Element child = null;
        int i = 0;

		// An empty element list yields null, not an empty vector. Callers check for null and size
		// before use.
		if(attrList.size() == 0)
			return null;
			
		Vector<String> vAttrValue = new Vector<String>(20,10);
		// Each child element of the list holds one value; values are inserted at index i
	    Iterator itr = attrList.iterator();
		while(itr.hasNext())
		{
			child = (Element)itr.next();   
			// Children with blank or whitespace-only text are dropped.
			if(child.getTextTrim() != null && !child.getTextTrim().equals(""))
			{
				vAttrValue.add(i,child.getTextTrim());
			}
		}
		return vAttrValue;
	}
	/**
	 *  This method is used to perform the following operations...
	 * 
	 *  1.  Gets the vector of databaseIds of user as parameter . 
	 *  2. 	search for RB objects with each databaseid..
	 *  3. 	if none found..
	 *  	then create a new RB object , add databaseid and assign the user to new RB object...
	 *  	otherwise,
	 *  	get the RB objects list and assign user to all RB objects.
	 *  
	 * @param user
	 * @param vDatabaseId
	 */
	private void performRoleBasedOperations(TDSUser user,Vector<String> vDatabaseId) throws NamingException
	{
		NamingEnumeration userEnum = null;
		SearchControls userSearch = new SearchControls();
		
	    String dbName = "",userFilter = "",dbid="";
	    
	    // The search covers the whole roles subtree, returns bound objects, and a count limit of 0
	    // means no limit.
	    userSearch.setSearchScope(SearchControls.SUBTREE_SCOPE);
	    userSearch.setReturningObjFlag(true);
	    userSearch.setCountLimit(0);

		// Any naming failure ends the loop over the remaining database ids. It is only written to
		// the debug log and is not passed to the caller.
		try
		{
			for(int i=0;i<vDatabaseId.size();i++)
			{
				dbid = vDatabaseId.get(i);
				// The database id is escaped before it is placed in the filter, so an id
				// containing '*' or parentheses cannot change the query.
				userFilter="(&(objectclass=" + "torlavexRole" + ")(cn=*)" + "(" + "tdsDOORSDatabaseId" +"=" + escapeFilterValue(dbid) + "))";
				userEnum = _lContext.search("ou=Roles,dc=torlavex,dc=com", userFilter, userSearch);
				// When no role has this database id, a new role named after the database is
				// created and bound, and the user is assigned to it. Otherwise the user is
				// assigned to every matching role.
				if(!userEnum.hasMore())
				{
					dbName = getDBNamefromDBId(dbid);
					// If the name lookup fails it returns null, so no role is created. An unknown
					// id returns the id itself, so a role named after the id is created.
					if((dbName != null) && !(dbName.equals("")))
					{
						TDSRole role = new TDSRole(dbName);
						role.addAttribute("tdsDOORSDatabaseId",dbid);
						role.addAttribute("description","Database Access Role");
						_lContext.bind(role.getDN(),role);
						Vector vObjsOfUser = new Vector();
						vObjsOfUser.add(user);
						role.assignRoleToUsers(_lContext,vObjsOfUser);
						
					}else
					{
						_migErrorLogger.log(Level.SEVERE,"Invalid Role Object");
						_migDebuglogger.info("Invalid role object info");
					}
				}else
				{
					while(userEnum.hasMore())
					{
						TDSRole role = (TDSRole)((SearchResult)userEnum.next()).getObject();
						Vector vObjsOfUser = new Vector();
						vObjsOfUser.add(user);
						role.assignRoleToUsers(_lContext,vObjsOfUser);
					}
				}
			}
		}catch(NamingException ne)
		{
			_migDebuglogger.info("NAMING EXCEPTION :"+ne.getMessage());
		}
	}
	
	/**
	 * This method returns name of the DOORS database on providing
	 * a database id. It performs a subtree search under the DOORS
	 * databases context; host and port are appended to the name when
	 * both are present. If no database is found, the id itself is returned.
	 * 
	 * @param dbId the id of the database
	 * @return dbName the name of the database
	 * */
	private String getDBNamefromDBId(String  dbId)
	{
		String dbName = null;
	
		NamingEnumeration listc = null;
		SearchControls sc = new SearchControls();
		sc.setReturningObjFlag(true);
		sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
		TDSDoorsDatabase database = null;		
		try
		{
			listc =	_lContext.search("ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com","(& (objectclass=" + "tdsDOORSDatabase" + ") (" + "tdsDOORSDatabaseId" + "=" + escapeFilterValue(dbId) + "))",sc); 	
			// Only the first result that is a TDSDoorsDatabase is used; other results are skipped.
			while(listc.hasMore())
			{
				Object attrs = ((SearchResult)listc.next()).getObject();
				if(attrs instanceof TDSDoorsDatabase)
				{
					database = (TDSDoorsDatabase)attrs;
					break;
				}
			}
		
			if(database != null)
			{
				dbName = database.getAttrIdVal("ou");
				String hostName = database.getAttrIdVal("tdsHostName","");
				String portNo = database.getAttrIdVal("tdsPortNumber","");
				// Host and port are added only when both are non-empty. For name "db", port
				// "36677" and host "h", the result is "db(36677@h)".
				if(hostName != null && !hostName.equals("") && portNo != null && !portNo.equals(""))
				{
					dbName = dbName+"("+portNo+"@"+hostName+")";
				}
				return dbName;
			}
			// An unknown id is returned unchanged. Only a naming failure yields null.
			return dbId;
			
		}catch(NamingException ne)
		{
			_migDebuglogger.info("NAMING EXCEPTION : "+ne.getMessage());
			_migErrorLogger.log(Level.SEVERE,"NAMING EXCEPTION : "+ne.getMessage());
		}
		return dbName;
	}
	
	/**
	 * Escapes the characters that have a special meaning in an LDAP search filter value.
	 */
	private static String escapeFilterValue(String value)
	{
		if(value == null)
			return null;
		StringBuffer escaped = new StringBuffer();
		for(int j=0;j<value.length();j++)
		{
			char c = value.charAt(j);
			switch(c)
			{
				// The backslash must be escaped as well, or an escape already present in the input
				// would be read as one.
				case '\\': escaped.append("\\5c"); break;
				case '*': escaped.append("\\2a"); break;
				case '(': escaped.append("\\28"); break;
				case ')': escaped.append("\\29"); break;
				case '\0': escaped.append("\\00"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	public HashMap<Object,Object> getMigrationSourceInfo()
	{
		return _migrationSourceInfo;
	}
}
