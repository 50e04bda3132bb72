/*
 * Migrates users, groups, group members or roles from a legacy LDAP directory into the target
 * directory through JNDI, and does all of its work inside the constructor. The constructor reads a
 * positional options vector and derives a search-filter fragment from the migration source and the
 * object kind. It then builds one inner migrator, and that migrator's own constructor may parse an
 * input XML mapping file before it runs the legacy search and handles each result. The inner
 * classes share the outer instance's contexts, count limit, source, operation mode, parsed XML
 * root and analysis manager. Migrated and unmapped objects collect in the analysis manager's
 * domain model, which is stored for getDomainModel together with the record counters.
 */
package com.torlavex.tds.migration.legacy;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSDoorsDatabase;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSManagerHelper;
import com.torlavex.tds.engine.ldap.jndi.TDSPartition;
import com.torlavex.tds.engine.ldap.jndi.TDSPreference;
import com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.migration.IMigrationParser;
import com.torlavex.tds.migration.MigrationException;
import com.torlavex.tds.migration.MigrationGroupParser;
import com.torlavex.tds.migration.MigrationUserParser;
import com.torlavex.tds.migration.analysis.MigrationAnalysisManager;
import com.torlavex.tds.migration.analysis.MigrationObjectsDomainModel;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

import org.jdom.Element;

/**
 * Performs Legacy migration operations based on the search criteria.
 */
public class LegacyMigration implements ILegacyMigration {

	/**
	 * Migration kinds selected by options element 2. The constructor switch starts a migration
	 * only for values 0 to 3, so 4, 5 and 6 pass through the filter setup and then migrate
	 * nothing.
	 */
	public static final int USER_MIGRATION = 0;

	public static final int GROUP_MIGRATION = 1;

	public static final int GROUPUSERS_MIGRATION = 2;

	public static final int ROLE_MIGRATION = 3;

	public static final int DATABASE_MIGRATION = 4;

	public static final int APPLICATION_MIGRATION = 5;

	public static final int PARTITION_MIGRATION = 6;

	/**
	 * Incremented by the user loops just before each enumeration step, so a record that is later
	 * skipped for lack of a mapping is still counted. Read through getTotalRecords.
	 */
	int _num_of_records = 0;

	/**
	 * Incremented only where an XML user record of the MD5 password kind ends up with no built MD5
	 * value. Read through getFailedRecords.
	 */
	int _num_Failed_records = 0;

	long _totalTime = 0;

	long _currentTime = 0;

	/**
	 * Fragment placed inside each migrator's object-class AND filter, for example "" or "(cn=*)".
	 * Set by initializeSearchFilter from the options.
	 */
	String _searchFilter = "";

	int _filterType;

	/**
	 * Maximum number of entries to take, from options element 3. The value 0 means no limit, both
	 * for the JNDI count limit and for _countLimitFlag.
	 */
	int _objectCount;

	/**
	 * Destination context. Every bind, rebind, lookup and role search on the target side goes
	 * through it.
	 */
	LdapContext _tdsContext = null;

	/**
	 * Source context. Every search of objects to be migrated and every lookup of their legacy
	 * roles and members reads from it.
	 */
	LdapContext _legacyContext = null;

	/**
	 * Created only when a partition exists at construction time. It stays null when there is no
	 * partition or when creating it fails, and the corporate lookups that use it are then skipped.
	 */
	LdapContext _corporateContext = null;

	/**
	 * True when a non-zero count limit was given. The user loops clear it once they have read
	 * _objectCount records.
	 */
	boolean _countLimitFlag = false;

	/**
	 * Receives the finished inner migrator, which is cleared right after, because the migration
	 * has already run inside that migrator's constructor.
	 */
	ILegacyObjectMigration _migObject = null;

	/**
	 * Shared by every inner migrator. It is initialized from the XML root attributes, or with null
	 * on the standalone path, then fed each migrated object, and it supplies the domain model.
	 */
	MigrationAnalysisManager _migAnalysis = null;

	/**
	 * Copied from the analysis manager at the end of each processMigrationObjects and returned by
	 * getDomainModel.
	 */
	MigrationObjectsDomainModel _domainModel = null;

	/**
	 * Root of the parsed XML mapping document. It stays null when no input stream is given, and
	 * the user and group records are then analyzed without XML augmentation.
	 */
	Element _rootElement = null;

	/**
	 * XML mapping input taken from options element 4. It is parsed only when it is non-null.
	 */
	InputStream _doorsXMLInfoFile = null;

	/**
	 * Read from the target directory at construction. The value 1 selects the corporate-mapping
	 * branches throughout: corporate DNs as members, corporate lookups and tdsCorporateDN
	 * attributes.
	 */
	int _operationMode = 0;

	/**
	 * Options element 5. Values 1, 3 and 4 take the directory-server path for users. Value 2 takes
	 * the standalone path, which filters out entries that already carry a corporate DN. Role
	 * migration rejects 0 and 1.
	 */
	int _migrationSource = 0;

	/**
	 * Debug and error loggers are static, so every instance and inner migrator writes to the same
	 * two migration logs.
	 */
	public static Logger _migDebuglogger = TDSLogger.getInstance()
			.getMigrationDebugLogger();

	public static Logger _migErrorLogger = TDSLogger.getInstance()
			.getMigrationErrorLogger();

	/**
	 * Constructor for performing migration operations.
	 * 
	 * @param tdsContext
	 *            encapsulate the JNDI connection to the TDS datastore.
	 * @param migrationKind
	 *            not used.
	 * @param legacyContext
	 *            encapsulate the JNDI connection to the legacy datastore.
	 * @param options
	 *            the options defined by the user for migration operation.
	 * @throws MigrationException
	 */
	public LegacyMigration(LdapContext tdsContext, int migrationKind,
			LdapContext legacyContext, Vector<Object> options)
			throws MigrationException {
		// The options vector is positional: 0 Boolean custom-filter flag, 1 filter String, 2
		// Integer kind, 3 Integer count, 4 InputStream, 5 Integer source. A shorter vector or a
		// wrong element type ends construction with an exception from get or from the cast.
		this._tdsContext = tdsContext;
		this._legacyContext = legacyContext;
		this._searchFilter = null;
		this._objectCount = ((Integer) options.get(3)).intValue();
		try {
			// A failure to read the partition or the operation mode is only logged. Construction
			// then continues with a null corporate context and, if getOperationMode failed,
			// operation mode 0.
			TDSPartition partition = TDSManagerHelper
					.partitionExists(_tdsContext);
			if (partition != null) {
				_corporateContext = TDSManager.getInstance()
						.generateMasterTier1Context(_tdsContext, partition);
			}
			_operationMode = TDSManager.getInstance().getOperationMode(
					tdsContext);
		} catch (NamingException e) {
			_migDebuglogger.info("NAMING EXception ..." + e.getMessage());
		} catch (TDSException e) {
			_migDebuglogger.info("TDSEXception ..." + e.getMessage());
		}
		// A count of 0 disables the client-side limit; any other value, negative values included,
		// enables it.
		if (_objectCount == 0) {
			_countLimitFlag = false;
		} else {
			_countLimitFlag = true;
		}

		// getting the migration Type.
		this._filterType = ((Integer) options.get(2)).intValue();
		// Getting the input File.
		this._doorsXMLInfoFile = (InputStream) options.get(4);
		// Gettin the Migration Mode.
		this._migrationSource = ((Integer) options.get(5)).intValue();

		// Intializing the Migration Analysis Manager.
		this._migAnalysis = new MigrationAnalysisManager(_tdsContext);

		// initializeSearchFilter switches on _migrationSource and _filterType, so it must come
		// after both are assigned above.
		initializeSearchFilter(options);
		// The migration runs here, during construction. A MigrationException from a migrator
		// propagates out of the constructor, so the getters only report results for a construction
		// that completed.
		switch (this._filterType) {
		case USER_MIGRATION:
			migrateLegacyUsers();
			break;
		case GROUP_MIGRATION:
			migrateLegacyGroups();
			break;
		case GROUPUSERS_MIGRATION:
			migrateSpecificGroupUsers();
			break;
		case ROLE_MIGRATION:
			migrateLegacyRoles();
			break;
		}
	}

	/**
	 * Initializes the search filter.
	 * 
	 * @param options
	 *            set of options defined by the user for user search, group
	 *            search, role search, DB search operations.
	 */
	private void initializeSearchFilter(Vector<Object> options) {
		// For sources 0, 1, 3 and 4, the caller's filter is used as given when element 0 is true.
		// Otherwise the fragment is empty, except for group-user migration, which defaults to
		// "(cn=*)". Any other source value leaves the filter null.
		switch (this._migrationSource) {
		case 0:
		case 1:
		case 3:
		case 4:
			if (((Boolean) options.get(0)).booleanValue()) {
				this._searchFilter = (String) options.get(1);
				// Turning null into "" keeps the later concatenations from inserting the text
				// "null" into the LDAP filter.
				if (this._searchFilter == null) {
					this._searchFilter = "";
				}
			} else {
				switch (this._filterType) {
				case USER_MIGRATION:
					this._searchFilter = "";
					break;
				case GROUP_MIGRATION:
					this._searchFilter = "";
					break;
				case GROUPUSERS_MIGRATION:
					// In group-user mode the caller's filter is honoured even when the
					// custom-filter flag is false, and an empty or missing one falls back to
					// matching every cn.
					this._searchFilter = (String) options.get(1);
					if ((this._searchFilter == null)
							|| this._searchFilter.equals("")) {
						this._searchFilter = "(cn=*)";
					}
					break;
				case ROLE_MIGRATION:
				case DATABASE_MIGRATION:
				case APPLICATION_MIGRATION:
					this._searchFilter = "";
					break;

				}

			}
			break;
		// Source 2 adds an exclusion clause for entries that already have a corporate DN, so
		// objects mapped earlier are not taken again.
		case 2:
			if (((Boolean) options.get(0)).booleanValue()) {
				this._searchFilter = (String) options.get(1);
				// The clause is inserted just before the last ')'. Example: "(&(cn=a*))" becomes
				// "(&(cn=a*) (!(tdsCorporateDN=*)))". The supplied filter must contain a ')',
				// since lastIndexOf gives -1 otherwise and substring(0, -1) throws.
				this._searchFilter = new StringBuffer(this._searchFilter
						.substring(0, this._searchFilter.lastIndexOf(")")))
						.append(" (!(tdsCorporateDN=*))").append(")").toString();
			} else {
				switch (this._filterType) {
				case USER_MIGRATION:
				case GROUP_MIGRATION:
				case GROUPUSERS_MIGRATION:
					// Without a custom filter the fragment is the exclusion clause alone, and the
					// migrator's own AND wraps it together with the object class.
					this._searchFilter = " (!(tdsCorporateDN=*))";
					break;
				}

			}
			break;
		}
		// Logged after the switch, so a source with no branch shows the null it was given in the
		// constructor.
		_migDebuglogger.info("Initial Search Filter : " + this._searchFilter);
	}

	/**
	 * Migrates Legacy Users Configuration
	 * 
	 */
	public void migrateLegacyUsers() throws MigrationException {
		// The LegacyUserMigration constructor does the whole search and migration, so nothing is
		// left to call on the returned object.
		this._migObject = new LegacyUserMigration(_searchFilter);
		this._migObject = null;
	}

	/**
	 * Migrates Legacy Groups Configuration
	 */
	public void migrateLegacyGroups() throws MigrationException {
		// false selects full group migration: members are rewritten and the group itself is
		// analyzed.
		this._migObject = new LegacyGroupMigration(_searchFilter, false);
		this._migObject = null;
	}

	public void migrateSpecificGroupUsers() throws MigrationException {
		// true makes bindMigrationObjects look up and analyze each member user instead of the
		// group.
		this._migObject = new LegacyGroupMigration(_searchFilter, true);
		this._migObject = null;
	}

	/**
	 * Migrates Legacy Roles Configuration
	 */
	public void migrateLegacyRoles() throws MigrationException {
		// Only source 3 searches roles. Sources 0 and 1 make the constructor throw a
		// MigrationException.
		this._migObject = new LegacyRoleMigration(_searchFilter);
		this._migObject = null;
	}

	public int getFailedRecords() {
		return this._num_Failed_records;
	}

	public int getTotalRecords() {
		return this._num_of_records;
	}

	public MigrationObjectsDomainModel getDomainModel() {
		return this._domainModel;
	}

	/**
	 * Parses the DOORS XML file.
	 * 
	 * @param parser
	 *            gets the Element by extracting the root element of the XML
	 *            file.
	 * @throws NamingException
	 * @throws MigrationException
	 */
	public void performXMLDataParsing(IMigrationParser parser)
			throws NamingException, MigrationException {
		String userSource = "";
		String tdsModeValue = "";
		boolean ldapEqualsTDSPartition = true;
		// A null parser is ignored, and _rootElement keeps its earlier value.
		if (parser != null) {
			_rootElement = parser.getRootElement();

			if (_rootElement != null) {
				HashMap map = new HashMap();
				userSource = _rootElement.getAttributeValue("DOORSUserSource");
				tdsModeValue = _rootElement.getAttributeValue("TDSMode");
				// A missing attribute gives null, which Boolean.parseBoolean turns into false; the
				// two string attributes may be null in the map.
				ldapEqualsTDSPartition = Boolean.parseBoolean(_rootElement
						.getAttributeValue("DOORSLdapMatchesTDSPartition"));
				map.put("UserSource", userSource);
				map.put("TDSMode", tdsModeValue);
				map.put("DOORSLdapMatchesTDSPartition",
						new Boolean(ldapEqualsTDSPartition));
				// The analysis manager must be initialized from these root attributes before
				// records are analyzed, which is why parsing runs before processMigrationObjects.
				_migAnalysis.initialize(map);

			} else {
				_migErrorLogger.log(Level.SEVERE, "Invalid XML Data");
				throw new MigrationException("Invalid XML data");
			}
		}
	}

	/**
	 * Operations of a single kind of legacy object migration.
	 * 
	 */
	interface ILegacyObjectMigration {
		/**
		 * processMigrationObjects runs the search and handling for one object kind, and every
		 * implementing constructor calls it. bindMigrationObjects handles one found object; the
		 * user and role migrators leave it empty.
		 */
		void processMigrationObjects() throws NamingException,
				MigrationException;

		void bindMigrationObjects(Object object) throws NamingException,
				MigrationException;
	}

	/**
	 * Migrates legacy users.
	 * 
	 */
	class LegacyUserMigration implements ILegacyObjectMigration {
		String _srchFilter = "";

		MigrationUserParser _userParser = null;

		/**
		 * A failure of any kind while reading or parsing the XML input is reported as a missing
		 * input file. A NamingException from the search becomes a MigrationException carrying its
		 * message.
		 */
		public LegacyUserMigration(String srchFilter)
				throws MigrationException {

			this._srchFilter = srchFilter;
			try {
				// parse the input XML file, if one was given.
				if ((_doorsXMLInfoFile != null)
						&& !(_doorsXMLInfoFile.equals(""))) {
					try {
						_userParser = new MigrationUserParser(_tdsContext,
								_doorsXMLInfoFile);
						performXMLDataParsing(_userParser);
					} catch (Exception e) {
						throw new MigrationException(
								"Input file does not exist.");
					}
				}

				processMigrationObjects();
			} catch (NamingException e) {
				throw new MigrationException("Migration Failed...!"
						+ e.getMessage());
			} catch (MigrationException e) {
				throw new MigrationException(e.getMessage());
			}

		}

		public void processMigrationObjects() throws MigrationException,
				NamingException {
			NamingEnumeration enumSearch = null;
			SearchControls searchControl = new SearchControls();
			searchControl.setReturningObjFlag(true);
			searchControl.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// With a non-zero limit, the server-side count limit makes the enumeration throw
			// SizeLimitExceededException once it is reached, and both user loops catch that
			// quietly.
			searchControl.setCountLimit(_objectCount);
			// Example: an empty fragment gives "(& (objectclass=inetOrgPerson) )", and "(uid=a*)"
			// gives "(& (objectclass=inetOrgPerson) (uid=a*))". Only entries under the People
			// container are searched.
			String filter = new StringBuffer(
					"(& (objectclass=inetOrgPerson) ").append(this._srchFilter)
					.append(")").toString();
			_migDebuglogger.info("FINAL SEARCH FILTER :" + _srchFilter);
			enumSearch = _legacyContext.search("ou=People,dc=torlavex,dc=com",
					filter, searchControl);

			// Source 0 has no branch, so the search runs but nothing is migrated. The domain model
			// is still copied afterwards.
			switch (_migrationSource) {
			case 1:
			case 3:
			case 4:
				/* Performing the actual migration of the legacy data */
				performLegacyBasedDirectoryServerMigration(enumSearch);
				// Migrating System Preferences and Preference Extensions
				if (_operationMode == 1) {

					processChangePreferences("javaSerializedObject");

					processChangePreferences("synergyPersonExt");

				} else {

					processSharedAndSystemPreferencesAndExtensions("javaSerializedObject");

					processSharedAndSystemPreferencesAndExtensions("synergyPersonExt");
				}
				break;
			case 2:
				performStandaloneModeDirectoryServerMigration(enumSearch);
				break;
			}
			// Analysis of Migration Data
			_domainModel = _migAnalysis.getDomainModel();
		}

		/**
		 * Processes the preferences and extensions for Change and Synergy
		 * Products.
		 * 
		 * @param classname
		 *            javaSerializedObject for Preferences and synergyPersonExt
		 *            for Preference Extesnions.
		 */
		private void processChangePreferences(String classname) {

			SearchControls preferenceSearchControl = new SearchControls();
			String preferenceSrchFilter = "";
			NamingEnumeration enumPreferenceSearch = null;
			preferenceSearchControl.setReturningAttributes(null);
			preferenceSearchControl.setReturningObjFlag(true);
			// Any other class name leaves the filter empty.
			if (classname != null) {
				if (classname.equalsIgnoreCase("javaSerializedObject")) {
					preferenceSrchFilter = new StringBuffer().append(
							"(objectclass=").append("javaSerializedObject")
							.append(")").toString();
				} else if (classname.equalsIgnoreCase("synergyPersonExt")) {
					preferenceSrchFilter = new StringBuffer().append(
							"(objectclass=").append("synergyPersonExt").append(
							")").toString();
				}
			}
			String contextName;
			try {
				contextName = "ou=Preferences,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com";
				// Source 1 reads preferences from the SYNERGY Change subtree. Every other source
				// reads them from the Torlavex Change subtree.
				if (_migrationSource == 1) {
					contextName = "ou=Preferences,ou=SYNERGY Change,ou=Applications,dc=torlavex,dc=com";

				}
				// No scope is set, so the JNDI default one-level scope applies and only direct
				// children of the preferences container are copied.
				enumPreferenceSearch = _legacyContext.search(contextName,
						preferenceSrchFilter, preferenceSearchControl);
				while (enumPreferenceSearch.hasMore()) {
					SearchResult result = (SearchResult) enumPreferenceSearch
							.next();
					Object preferenceObject = result.getObject();
					// Only preference and preference-extension objects are bound. Other result
					// objects are skipped, and an entry that already exists is left unchanged,
					// with the bind error logged.
					try {
						if (preferenceObject instanceof TDSPreference) {
							TDSPreference pref = (TDSPreference) preferenceObject;
							_tdsContext.bind(pref.getDN(), pref);
						} else if (preferenceObject instanceof TDSPreferenceExtension) {
							TDSPreferenceExtension prefExt = (TDSPreferenceExtension) preferenceObject;
							_tdsContext.bind(prefExt.getDN(), prefExt);
						}

					} catch (NameAlreadyBoundException e) {
						_migErrorLogger.log(Level.SEVERE, e.getMessage());
					} catch (NamingException e) {
						_migErrorLogger.log(Level.SEVERE, e.getMessage());
					}
				}
			} catch (NamingException e) {
				_migDebuglogger.info("NAMING EXCEPTION ..." + e.getMessage());
			}
		}

		/**
		 * Performs LegacyMigration in Mapped Mode Operation based on the
		 * mapping rules specified by the user in the input XML file through the
		 * UI.
		 * 
		 * @param enumSearch
		 * @throws NamingException
		 * @throws MigrationException
		 */
		private void performLegacyBasedDirectoryServerMigration(
				NamingEnumeration<SearchResult> enumSearch)
				throws NamingException, MigrationException {

			SearchResult result = null;
			Object foundObj = null;
			int count = 0;
			// The count check runs before next(). With a limit of 3, the fourth pass finds count
			// equal to 3, clears the flag and leaves the loop, so at most three records are read
			// even if the server returns more.
			try {
				while (enumSearch.hasMore()) {
					try {
						// Checking for the count flag. If count flag is set to
						// true then increment the count value,which
						// represents the length of the migration objects.
						if (_countLimitFlag) {
							if (count >= _objectCount) {
								_countLimitFlag = false;
								break;
							}
							count++;
						}
						// Counted before next(), so a record whose processing fails or is skipped
						// later still adds to the total.
						_num_of_records++;
						result = enumSearch.next();
						foundObj = result.getObject();
						_migDebuglogger.info("----NAME : " + result.getName()
								+ "  fff " + result.getClassName());
						try {
							// Splitting on '}' with limit -1 keeps empty parts. A value of the
							// form "{prefix}hash" gives exactly two parts, and when the prefix
							// matches the MD5 marker tested below, the hash part is copied to a
							// separate MD5-password attribute. A value with no '}', or with more
							// than one, is left alone.
							Attributes attributes = ((TDSUser) foundObj)
									.getAttributes("GET");
							byte[] password = (byte[]) attributes.get(
									"userPassword").get();
							String passwordValue = new String(password);
							String parts[] = passwordValue.split("}", -1);
							if (parts != null && parts.length != 0) {
								switch (parts.length) {
								case 2:
									if (parts[0].toLowerCase()
											.equalsIgnoreCase("{doorsmd5")) {
										((TDSUser) foundObj).addAttribute(
												"tdsDOORSMD5Password",
												parts[1]);
									}
									break;
								}
							}
						} catch (Exception e) {
							_migDebuglogger.info("Exception ...."
									+ e.getMessage());
						}
						// Performing Mapping Operation based on the info
						// recorderd in the XML File.
						if (_rootElement != null) {
							// Performing Attribute mapping.
							foundObj = augmentUserDataWithXMLData(_rootElement,
									foundObj);
							if (foundObj == null) {
								_migDebuglogger
										.info("No mapping found for the user :"
												+ ((TDSUser) result.getObject())
														.getDN());
								_migErrorLogger
										.log(
												Level.SEVERE,
												"No mapping found for the user :"
														+ ((TDSUser) result
																.getObject())
																.getDN());
								continue;
							}
						}
						// Performing role based operations for the legacy
						// sources that carry role information.
						if (_migrationSource == 3 || _migrationSource == 4) {
							performDSRoleOperations((TDSUser) foundObj);
						}
						// Analyzing the data using the Migration analysis
						// manager.
						_migAnalysis.performAnalysis(foundObj);
					} catch (NamingException e) {
						_migDebuglogger.info("NAMING EXCEPTION :"
								+ e.getMessage());
						_migErrorLogger.log(Level.SEVERE, "NAMING EXCEPTION :"
								+ e.getMessage());
					} catch (MigrationException e) {
						_migDebuglogger.info("Migration EXCEPTION :"
								+ e.getMessage());
						_migErrorLogger.log(Level.SEVERE,
								"Migration EXCEPTION :" + e.getMessage());
					}
				}
			} catch (SizeLimitExceededException e) {
				_migDebuglogger.info("Sizelimit exceeded EXCEPTION :"
						+ e.getMessage());
			}
			// The enumeration is closed only when the loop ends normally or at the size limit. Any
			// other NamingException from hasMore propagates to the caller first.
			enumSearch.close();
		}

		/**
		 * Performs LegacyMigration in Standalone Mode Operation.
		 * 
		 * @param enumSearch
		 * @throws MigrationException
		 * @throws NamingException
		 */
		private void performStandaloneModeDirectoryServerMigration(
				NamingEnumeration<SearchResult> enumSearch)
				throws MigrationException, NamingException {

			SearchResult result = null;
			Object foundObj = null;
			int count = 0;

			// initializing the migration analysis manager in standalone mode
			_migAnalysis.initialize(null);
			try {

				// The count limit behaves exactly as in the directory-server loop above.
				while (enumSearch.hasMore()) {
					try {
						// Checking for the count flag. If count flag is set to
						// true then increment the count value,which
						// represents the length of the migration objects.
						if (_countLimitFlag) {
							if (count >= _objectCount) {
								_countLimitFlag = false;
								break;
							}
							count++;
						}
						_num_of_records++;
						result = enumSearch.next();
						foundObj = result.getObject();
						_migDebuglogger.info("----NAME : " + result.getName()
								+ "  fff " + result.getClassName());
						// Performing Attribute mapping.

						Vector mappedValues;
						// Element 0 of the mapping result is taken as the corporate DN.
						mappedValues = _migAnalysis.performMapping(foundObj);
						if ((mappedValues != null) && (mappedValues.size() != 0)) {
							if (mappedValues.get(0) != null
									&& !mappedValues.get(0).equals("")) {
								((TDSUser) foundObj).addAttribute(
										"tdsCorporateDN", mappedValues.get(0)
												.toString());
								((TDSUser) foundObj)
										.removeAttribute("userPassword");
								((TDSUser) foundObj)
										.removeAttribute("PasswordPolicyEntry");
								_migAnalysis.getDomainModel().getMigObject()
										.add(foundObj);
							}
						} else {
							// A null or empty result marks the user as unmapped. A result whose
							// first element is null or empty is put in neither list.
							_migAnalysis.getDomainModel().getUnMappedObject()
									.add(foundObj);
						}

					} catch (NamingException e) {
						_migDebuglogger.info("NAMING EXCEPTION :"
								+ e.getMessage());
						_migErrorLogger.log(Level.SEVERE, "NAMING EXCEPTION :"
								+ e.getMessage());
					}
				}
			} catch (SizeLimitExceededException e) {
				_migDebuglogger.info("Sizelimit exceeded EXCEPTION :"
						+ e.getMessage());
			}
			enumSearch.close();
		}

		/**
		 * Copies the legacy roles of the imported user to TDS and adds the
		 * user as a member of them.
		 * 
		 * @param userObject
		 *            imported user object
		 * 
		 */
		private void performDSRoleOperations(TDSUser userObject) {
			if (userObject != null) {
				_migDebuglogger.info("Performing ROle operations");
				Vector roles = new Vector();
				TDSRole roleObject;
				Vector dnArray;
				String dnArrayItems[] = null;
				String roleCn = "";
				String roleDN = "";
				try {
					// Source 3 reads role DNs from the user's role attribute. Source 4 asks the
					// user object for its role objects and collects their DNs.
					if (_migrationSource == 3) {
						roles = getSUNDSRoles(_legacyContext, userObject
								.getDN());

					} else if (_migrationSource == 4) {

						Vector roleDns = userObject
								.getRoles(_legacyContext);
						for (int index = 0; index < roleDns.size(); index++) {
							roles.add(((TDSRole) roleDns.get(index)).getDN());
						}
					}
					for (Iterator iterator = roles.iterator(); iterator
							.hasNext();) {
						roleDN = (String) iterator.next();
						// The first RDN value becomes the role id. Example:
						// "cn=Editors,ou=Roles,..." gives "Editors", which is looked up in the
						// target as "tdsRoleId=Editors" under the Roles container.
						dnArrayItems = roleDN.split(",");
						roleCn = dnArrayItems[0].split("=")[1];

						try {
							String roleEntryDn = new StringBuffer("tdsRoleId")
									.append("=").append(roleCn).append(",")
									.append("ou=Roles,dc=torlavex,dc=com")
									.toString();
							// When the role already exists in the target, the member is added and
							// rebind replaces the stored entry.
							roleObject = (TDSRole) _tdsContext
									.lookup(roleEntryDn);
							dnArray = updateRoleObject(roleObject, userObject);
							if (dnArray.size() != 0) {
								roleObject.addAttributeMultipleValues("member",
										dnArray, true);
							}
							_tdsContext.rebind(roleObject.getDN(), roleObject);
							_migDebuglogger.info("Role Operations finished");
						} catch (NameNotFoundException e) {
							_migDebuglogger.info("ROLE NOT FOUND 1:"
									+ e.getMessage());
							try {
								roleObject = (TDSRole) _legacyContext
										.lookup(roleDN);
								// An administrator role returns from the whole method, so any
								// roles after it in the list are not processed for this user.
								if (roleObject.isAdministratorRole()) {
									return;
								}
								// A primary role depends on a database entry, or failing that on
								// an application-registry entry. The matching legacy object is
								// copied first through createPrimeObjects.
								if (roleObject.isPrimaryRole()) {
									String key;
									String databaseId = "";
									databaseId = roleObject
											.getAttrIdVal("tdsDOORSDatabaseId");
									if (databaseId == null) {
										databaseId = roleObject
												.getAttrIdVal("tdsFullyQualifiedObjectId");
										key = "tdsFullyQualifiedObjectId";
									} else {
										key = "tdsDOORSDatabaseId";
									}
									if (databaseId != null) {
										if (key
												.equalsIgnoreCase("tdsDOORSDatabaseId")) {
											createPrimeObjects(new StringBuffer(
													"tdsDOORSDatabaseId")
													.append("=")
													.append(databaseId)
													.append(",")
													.append(
															"ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com")
													.toString()

											);
										} else {
											createPrimeObjects(new StringBuffer(
													"tdsFullyQualifiedObjectId")
													.append("=").append(
															databaseId).append(
															",").append(
															"ou=Application Registry,dc=torlavex,dc=com")
													.toString());
										}
									}
								}
								// An inactive legacy role is not copied. The user is given the
								// target directory's inactive-user role instead.
								if (roleObject.isInactiveRole()) {
									try {
										userObject
												.setRole(
														_tdsContext,
														TDSManager
																.getInstance()
																.getInactiveUserRole(
																		_tdsContext));
									} catch (TDSException tdsE) {
										_migDebuglogger
												.info("NAMING EXCEPTION :"
														+ e.getMessage());
										_migErrorLogger.log(Level.SEVERE, e
												.getMessage());
									}
								} else {
									// Any other role is copied with the user as a member. bind
									// fails if the role appeared in the meantime, and that error
									// is caught below.
									dnArray = updateRoleObject(roleObject,
											userObject);
									if (dnArray.size() != 0) {
										roleObject.addAttributeMultipleValues(
												"member", dnArray, true);
									}
									_tdsContext.bind(roleObject.getDN(),
											roleObject);
								}
							} catch (NameNotFoundException nfe) {
								_migDebuglogger.info("ROLE NOT FOUND 2:"
										+ e.getMessage());

								roleObject = new TDSRole(roleCn);
								dnArray = updateRoleObject(roleObject,
										userObject);
								if (dnArray.size() != 0) {
									roleObject.addAttributeMultipleValues(
											"member", dnArray, true);
								}
								_tdsContext.bind(roleObject.getDN(),
										roleObject);
							} catch (NamingException nfe) {
								_migDebuglogger.info("NAMING EXCEPTION "
										+ nfe.getMessage());
							}

						}
					}
				} catch (NamingException e) {
					_migDebuglogger.info("NAMING EXCEPTION :" + e.getMessage());
				}
			}
		}

		/**
		 * Builds the member DNs to add to a role object. If Mapping operation
		 * mode is selected then the DN of the corresponding corporate entry is
		 * used, otherwise the DN of the imported user.
		 * 
		 * @param roleObject
		 *            the role the user is added to.
		 * @param userObject
		 *            imported user object.
		 * @return the member DNs.
		 */
		private Vector updateRoleObject(TDSRole roleObject, TDSUser userObject) {
			// In operation mode 1 the member is the corporate entry resolved from the user's
			// tdsCorporateDN. If that cannot be resolved the vector is empty, and callers then
			// store the role without adding a member.
			Vector dnArray = new Vector();
			TDSUser user = null;
			if (_operationMode == 1) {
				user = performExtendedToCorporateUserMapping(userObject);
				if (user != null) {
					dnArray.add(user.getDN());
				}
			} else {
				dnArray.add(userObject.getDN());
			}
			return dnArray;
		}

		public Vector<String> getSUNDSRoles(LdapContext userContext,
				String userDN) throws NamingException {
			// Finds the user anywhere under the base by an entrydn equality filter and reads the
			// multi-valued nsRole attribute of the first hit. When nothing is found the role list
			// is empty.
			SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			searchControls.setReturningObjFlag(true);
			searchControls.setCountLimit(0);
			// nsRole is requested together with the mandatory attributes the helper adds, so that
			// the returned object can be built.
			searchControls
					.setReturningAttributes(TDSManagerHelper
							.addMandatorySrchAttrsIfMissing(
									new String[] { "nsRole" },
									(short) 0, false));
			NamingEnumeration results = userContext
					.search("dc=torlavex,dc=com", "entrydn=" + userDN,
							searchControls);
			Vector<String> roleDNs = new Vector<String>();
			if (results.hasMore()) {
				SearchResult searchResult = (SearchResult) results.next();
				TDSUser user = (TDSUser) searchResult.getObject();
				roleDNs = user.getAttrIdVals("nsRole");
			}
			// Administrator roles are removed through the iterator, which avoids a
			// ConcurrentModificationException. A role lookup that fails throws out of the method.
			Iterator itr = roleDNs.iterator();
			while (itr.hasNext()) {
				String roleDn = (String) itr.next();
				TDSRole role = (TDSRole) userContext.lookup(roleDn);
				if (role.isAdministratorRole()) {
					itr.remove();
				}
			}

			return roleDNs;
		}

		/**
		 * This method performs extended to Corporate user mappings while
		 * creating a role object for the user object.
		 * 
		 * @param userObject
		 *            imported user object.
		 * @return mapped corporate user object.
		 */
		private TDSUser performExtendedToCorporateUserMapping(TDSUser userObject) {
			TDSUser user = null;
			try {
				if (userObject != null) {
					String userDN = userObject.getAttrIdVal(
							"tdsCorporateDN", "");
					// A user without tdsCorporateDN, or with no partition, gives null here
					// without touching _corporateContext.
					if (!userDN.equals("") && _corporateContext != null) {
						// A failed corporate lookup is logged and gives null, which makes
						// updateRoleObject add no member.
						user = (TDSUser) _corporateContext.lookup(userDN);
					}
				}
			} catch (NamingException e) {
				_migDebuglogger.info("NAMING EXCEPTION :" + e.getMessage());
			}
			return user;
		}

		/**
		 * Creates a prime object from the copy of legacy.
		 * 
		 * @param primeObjectDN
		 *            contains the primary database/application server
		 *            information.
		 */
		private void createPrimeObjects(String primeObjectDN) {

			_migDebuglogger.info("Entered");
			TDSDoorsDatabase dbObject = null;
			TDSApplicationServer appObect = null;
			Object object = null;
			// The prime object is copied from the legacy side; only database and
			// application-server objects are bound, and other types are ignored.
			try {
				object = _legacyContext.lookup(primeObjectDN);

				if (object instanceof TDSDoorsDatabase) {
					dbObject = (TDSDoorsDatabase) object;
					_tdsContext.bind(dbObject.getDN(), dbObject);
					_migDebuglogger.info("DATABASE CREATED :"
							+ dbObject.getDatabaseName());
				} else if (object instanceof TDSApplicationServer) {
					appObect = (TDSApplicationServer) object;
					_tdsContext.bind(appObect.getDN(), appObect);
					_migDebuglogger.info("APPSERVER CREATED :"
							+ appObect.getDisplayName());
				}
			} catch (NamingException e) {
				_migDebuglogger.info("OBJECT NOT FOUND " + e.getMessage());
			}
		}

		/**
		 * Processes the attribute mapping between the TDS and the DOORS XML
		 * file.
		 * 
		 * @param rootElement
		 *            contains the XML data propagated from the UI.
		 * @param migrationObject
		 *            imported user object.
		 * @return mapped user object.
		 */
		public Object augmentUserDataWithXMLData(Element rootElement,
				Object migrationObject) {
			TDSUser user = null;
			String authPasswordInfo = "", passwordResetFlag = "", telephoneNumber = "";
			String displayName = "", description = "", mail = "", postalAddress = "", employeeNumber = "";
			String userAttributeName = "", tdsDoorsUserId = "";
			String tdsGivenName = "", systemLoginName = "";
			String tdsOSNTUserName = "", tdsOSPosixUserName = "", tdsSYNERGYUserName = "";
			Vector tdsSynergyUserAttributes = null, tdsDOORSDatabaseIds = null;
			Vector returnAnalysis = null;
			boolean userIds_noObjectIdsFlag = true;
			String doorsMD5Password = "";
			int plainPasswordFlag = 1;
			// Each child of the XML root is one user record. The walk ends at the first record
			// that matches this user's DN and passes validation; a record that fails validation is
			// skipped, and the next one is tried.
			if (rootElement != null && migrationObject != null) {
				Object kids[];
				kids = rootElement.getChildren().toArray();

				user = (TDSUser) migrationObject;
				if (kids != null && kids.length != 0) {
					for (int rootElementIndex = 0; rootElementIndex < kids.length; rootElementIndex++) {
						Element child = (Element) kids[rootElementIndex];
						// processing for the user record.
						if (child.getChildTextTrim("tdsCorporateDN") != null) {
							String corporateObjectDN = child
									.getChildTextTrim("tdsCorporateDN");
							if (!corporateObjectDN.equals("")) {
								// Spaces after commas are removed before comparison. Example:
								// "uid=a, ou=People" becomes "uid=a,ou=People", which is then
								// compared with the user's DN ignoring case.
								corporateObjectDN = corporateObjectDN.replaceAll(
										",\\s*", ",");
								if (user.getDN().equalsIgnoreCase(
										corporateObjectDN)) {
									StringBuffer logBuffer = new StringBuffer();
									try {
										List l;
										l = child.getChildren();
										_migDebuglogger.info("USERRECORD LEN :"
												+ l.size());
										// In operation mode 1 the record's mapping result is taken
										// here, before validation, and applied by updateUserObject
										// at the end.
										if (_operationMode == 1) {
											returnAnalysis = _migAnalysis
													.performMapping(child);
										}
										// getting basic attributes from the xml
										String uid = child.getChildTextTrim("uid");
										String cn = child.getChildTextTrim("cn");
										String sn = child.getChildTextTrim("sn");
										// uid, cn and sn are required elements. A record missing
										// any of them is skipped; empty values are rejected
										// further down.
										if (uid == null || cn == null || sn == null) {
											_migErrorLogger
													.log(
															Level.SEVERE,
															"No UID or CN or SN attribute ..! : ");
											continue;
										}
										logBuffer.append("uid").append("=").append(
												uid).append(",");
										logBuffer.append("cn").append("=").append(
												cn).append(",");
										logBuffer.append("sn").append("=").append(
												sn).append(",");

										if (child
												.getChildTextTrim("authPasswordInfo") != null) {
											authPasswordInfo = child
													.getChildTextTrim("authPasswordInfo");
											logBuffer
													.append("authPasswordInfo")
													.append("=").append(
															authPasswordInfo)
													.append(",");
										}

										// A record without a password element is skipped. An empty
										// password is only logged here, and the combined-password
										// check below decides.
										if (child
												.getChildTextTrim("authPasswordValue") == null) {
											_migErrorLogger
													.log(
															Level.SEVERE,
															"Password cannot be null :"
																	+ logBuffer
																			.toString());
											continue;
										}

										String authPasswordValue = child
												.getChildTextTrim("authPasswordValue");
										if (authPasswordValue.equals("")) {
											_migErrorLogger
													.log(
															Level.SEVERE,
															"Password cannot be empty :"
																	+ logBuffer
																			.toString());
										}
										// the password value itself is never
										// written to the log.
										logBuffer
												.append("authPasswordValue").append(
														"=").append("****")
												.append(",");

										if (child
												.getChildTextTrim("tdsPasswordResetFlag") != null) {
											passwordResetFlag = child
													.getChildTextTrim("tdsPasswordResetFlag");
											logBuffer.append(
													"tdsPasswordResetFlag").append(
													"=").append(passwordResetFlag)
													.append(",");
										}

										// getting other optional attributes from
										// the xml.
										if (child
												.getChildTextTrim("telephoneNumber") != null) {
											telephoneNumber = child
													.getChildTextTrim("telephoneNumber");
											logBuffer.append("telephoneNumber")
													.append("=").append(
															telephoneNumber).append(
															",");
										}
										if (child
												.getChildTextTrim("description") != null) {
											description = child
													.getChildTextTrim("description");
											logBuffer.append("description").append(
													"=").append(description)
													.append(",");
										}

										if (child
												.getChildTextTrim("displayName") != null) {
											displayName = child
													.getChildTextTrim("displayName");
											logBuffer.append("displayName")
													.append("=").append(displayName)
													.append(",");
										}

										if (child.getChildTextTrim("mail") != null) {
											mail = child.getChildTextTrim("mail");
											logBuffer.append("mail").append("=")
													.append(mail).append(",");
										}

										if (child
												.getChildTextTrim("postalAddress") != null) {
											postalAddress = child
													.getChildTextTrim("postalAddress");
											logBuffer.append("postalAddress")
													.append("=")
													.append(postalAddress).append(
															",");
										}

										if (child
												.getChildTextTrim("employeeNumber") != null) {
											employeeNumber = child
													.getChildTextTrim("employeeNumber");
											logBuffer.append("employeeNumber")
													.append("=").append(
															employeeNumber).append(
															",");
										}

										if (child.getChildTextTrim("givenName") != null) {
											tdsGivenName = child
													.getChildTextTrim("givenName");
											logBuffer.append("givenName").append(
													"=").append(tdsGivenName)
													.append(",");
										}

										// getting the fallback username in case
										// the tdsOSNTUserName attribute is
										// missing in the XML file.
										if (child
												.getChildTextTrim("systemLoginName") != null) {
											systemLoginName = child
													.getChildTextTrim("systemLoginName");
											logBuffer.append(systemLoginName)
													.append("=").append(
															systemLoginName).append(
															",");
										}

										if (child
												.getChildTextTrim("tdsCorporateDN") != null) {
											corporateObjectDN = child
													.getChildTextTrim("tdsCorporateDN");
											logBuffer.append(corporateObjectDN)
													.append("=").append(
															corporateObjectDN)
													.append(",");
										}

										if (child
												.getChildTextTrim("tdsOSNTUserName") != null) {
											tdsOSNTUserName = child
													.getChildTextTrim("tdsOSNTUserName");
											logBuffer.append("tdsOSNTUserName")
													.append("=").append(
															tdsOSNTUserName).append(
															",");
										} else {

											// In case tdsOSNTUserName is not
											// specified in the XML then the
											// systemLoginName is used instead.
											if ((systemLoginName != null)
													&& !(systemLoginName
															.equals(""))) {
												tdsOSNTUserName = systemLoginName;
											}
										}

										if (child
												.getChildTextTrim("tdsOSPosixUserName") != null) {
											tdsOSPosixUserName = child
													.getChildTextTrim("tdsOSPosixUserName");
											logBuffer.append("tdsOSPosixUserName")
													.append("=").append(
															tdsOSPosixUserName)
													.append(",");
										}

										// processing change product tds
										// extensions.
										if (child
												.getChildTextTrim("tdsSYNERGYUserName") != null) {
											tdsSYNERGYUserName = child
													.getChildTextTrim("tdsSYNERGYUserName");
											logBuffer.append("tdsSYNERGYUserName")
													.append("=").append(
															tdsSYNERGYUserName)
													.append(",");
										}

										if (child
												.getChildTextTrim("tdsDOORSUserAttribute") != null) {
											tdsSynergyUserAttributes = getUserAttributeVector(child
													.getChild(
															"tdsDOORSUserAttribute")
													.getChildren());
											logBuffer.append(
													"tdsDOORSUserAttribute").append(
													"=").append(
													tdsSynergyUserAttributes)
													.append(",");
										}

										String tdsFullyQualifiedObjectIds;
										// When the record has this id, a random UUID is generated
										// as a second user id, and both are written below. Without
										// it a random value stands in, and the MD5 password kind
										// is rejected further down, because its salt is taken from
										// this id.
										if (child
												.getChildTextTrim("tdsFullyQualifiedObjectId") != null) {
											tdsFullyQualifiedObjectIds = child
													.getChildTextTrim("tdsFullyQualifiedObjectId");
											logBuffer.append(
													"tdsFullyQualifiedObjectId")
													.append("=").append(
															tdsFullyQualifiedObjectIds)
													.append(",");

											// Generating an internal tdsuserId
											tdsDoorsUserId = UUID
													.randomUUID().toString();
											logBuffer
													.append(
															"tdsFullyQualifiedObjectId")
													.append("=").append(
															tdsDoorsUserId)
													.append(",");
											userIds_noObjectIdsFlag = false;
										}

										else {
											/**
											 * generate some temperary user ids
											 * because the input data has got no
											 * pointers to DOORS users.
											 */
											tdsFullyQualifiedObjectIds = UUID
													.randomUUID().toString();

											logBuffer.append(
													"tdsFullyQualifiedObjectId")
													.append("=").append(
															tdsFullyQualifiedObjectIds)
													.append(",");
										}

										if (child
												.getChildTextTrim("tdsDOORSDatabaseId") != null) {
											// Database ids are collected as the non-empty texts of
											// the element's children. Each one later adds the user
											// to that database's roles.
											tdsDOORSDatabaseIds = getUserAttributeVector(child
													.getChild("tdsDOORSDatabaseId")
													.getChildren());
										}

										String userEntryDn = user.getDN();

										// Checking for the valid values of the
										// uid, CN and SN attributes.
										if (uid.equalsIgnoreCase("")) {
											_migErrorLogger
													.log(Level.SEVERE,
															"Invalid UID : "
																	+ logBuffer
																			.toString());

											continue;
										}
										if (cn.equalsIgnoreCase("")) {
											_migErrorLogger
													.log(
															Level.SEVERE,
															"Invalid Attribute CN :"
																	+ logBuffer
																			.toString());

											continue;
										}
										if (sn.equalsIgnoreCase("")) {
											_migErrorLogger
													.log(
															Level.SEVERE,
															"Invalid Attribute SN :"
																	+ logBuffer
																			.toString());

											continue;
										}
										// checking for the valid values of the
										// authPasswordInfo attribute.
										if (authPasswordInfo
												.equalsIgnoreCase("SHA")) {
											authPasswordInfo = "{SHA}";
										} else if (authPasswordInfo
												.equalsIgnoreCase("SSHA")) {
											authPasswordInfo = "{SSHA}";
										} else if (authPasswordInfo
												.equalsIgnoreCase("CLEAR")
												|| authPasswordInfo.equals("")) {
											authPasswordInfo = "";
										} else if (authPasswordInfo
												.equalsIgnoreCase("DOORSMD5")) {
											// When the value already starts with "{ssha}" in any
											// case, plainPasswordFlag becomes 0, and neither
											// userPassword nor the MD5 attribute is written for
											// this record.
											if (authPasswordValue.toLowerCase()
													.indexOf("{ssha}") == 0) {
												plainPasswordFlag = 0;
											}
											String doorsmd5Salt = "";
											if (tdsFullyQualifiedObjectIds != null
													&& userIds_noObjectIdsFlag == false) {
												// The id must have exactly three ':'-separated
												// parts, and the middle part is the salt. Example:
												// "a:b:c" gives salt "b", a kind prefix of the MD5
												// marker followed by "b", and an MD5 attribute value
												// of "b" followed by the password value.
												String[] doorsmd5Tokens = tdsFullyQualifiedObjectIds
														.split(":");
												if (doorsmd5Tokens.length != 3) {
													_migErrorLogger
															.log(Level.SEVERE,
																	"DOORSMD5 encryption"
																			+ " requires a valid tdsFullyQualifiedObjectId (tdsDOORSUserId) :"
																			+ logBuffer
																					.toString());
													continue;
												}

												doorsmd5Salt = doorsmd5Tokens[1];

												authPasswordInfo = "{DOORSMD5}"
														+ doorsmd5Salt;
												doorsMD5Password = doorsmd5Salt;
											} else {
												_migErrorLogger
														.log(
																Level.SEVERE,
																"DOORSMD5 encryption"
																		+ " requires a valid tdsFullyQualifiedObjectId (tdsDOORSUserId) :"
																		+ logBuffer
																				.toString());
												continue;
											}
											// The flag is set back to true, so a later record that
											// lacks the id cannot reuse this state.
											userIds_noObjectIdsFlag = true;
											doorsMD5Password = new StringBuffer(
													doorsMD5Password).append(
													authPasswordValue).toString();
										} else {
											_migErrorLogger.log(Level.SEVERE,
													"Invalid authPasswordInfo :"
															+ logBuffer.toString());
											continue;
										}
										String password = new StringBuffer(
												authPasswordInfo).append(
												authPasswordValue).toString();

										// Populating the tdsDOORSUserId
										// attribute.
										Vector userIds = new Vector();
										// The ids are written only when the record carried its own
										// fully qualified id, because only then is tdsDoorsUserId
										// non-empty.
										if ((tdsFullyQualifiedObjectIds != null)
												&& !(tdsFullyQualifiedObjectIds
														.equals(""))) {
											userIds.add(tdsFullyQualifiedObjectIds);
										}
										if ((tdsDoorsUserId != null)
												&& !(tdsDoorsUserId.equals(""))) {
											userIds.add(tdsDoorsUserId);
											user.addAttributeMultipleValues(
													"tdsDOORSUserId", userIds, false);
											user
													.addAttribute(
															"tdsFullyQualifiedObjectId",
															tdsFullyQualifiedObjectIds);
										}

										// An explicit user name wins. Otherwise uid is used only
										// when TDSUtil.checkForASCII accepts it, and with neither
										// value the attribute is left out.
										if (!tdsSYNERGYUserName.equals("")) {
											user
													.addAttribute(
															"tdsSYNERGYUserName",
															tdsSYNERGYUserName);
										} else if (TDSUtil.checkForASCII(uid)) {
											user
													.addAttribute(
															"tdsSYNERGYUserName",
															uid);
										}
										// The combined string is empty only for a clear password
										// with an empty value, and that record is skipped.
										if (password.equals("")) {
											_migErrorLogger.log(Level.SEVERE,
													"Invalid Password Attributes :"
															+ logBuffer.toString());
											continue;
										}
										// Adding the user password.
										if (plainPasswordFlag != 0) {
											user.addAttribute("userPassword",
													password);
										}
										// A DOORSMD5 record reaches the attribute writes only once
										// its password has been built. Until then, each such
										// record adds one to the failed count.
										if (doorsMD5Password.equals("")
												&& authPasswordInfo.startsWith("{DOORSMD5}")) {
											_migErrorLogger.log(Level.SEVERE,
													"Invalid Password Attributes :"
															+ logBuffer.toString());
											_num_Failed_records++;
											continue;
										}

										// adding the doorsmd5 password as an
										// attribute
										if (plainPasswordFlag != 0 && !doorsMD5Password.equals("")) {
											user.addAttribute(
													"tdsDOORSMD5Password",
													doorsMD5Password);
										}

										// adding the passwordResetFlag attribute.
										if (passwordResetFlag
												.equalsIgnoreCase("TRUE")
												|| passwordResetFlag
														.equalsIgnoreCase("FALSE")) {
											user.userMustChangePassword(Boolean
													.parseBoolean(passwordResetFlag));
										}

										// Adding the uid attribute.
										user.addAttribute("uid", uid);

										// Adding the cn attribute.
										user.addAttribute("cn", cn);

										// Adding the sn attribute
										user.addAttribute("sn", sn);

										// Adding other optional parametrs .
										if (!telephoneNumber.equalsIgnoreCase("")) {
											user.addAttribute("telephoneNumber",
													telephoneNumber);
										}

										if (!displayName.equalsIgnoreCase("")) {
											user.addAttribute("displayName",
													displayName);
										}

										if (!tdsOSNTUserName.equalsIgnoreCase("")) {
											user.addAttribute("tdsOSNTUserName",
													tdsOSNTUserName);
										}

										if (!tdsOSPosixUserName
												.equalsIgnoreCase("")) {
											user.addAttribute(
													"tdsOSPosixUserName",
													tdsOSPosixUserName);
										}

										if (!description.equalsIgnoreCase("")) {
											user.addAttribute("description",
													description);
										}

										if (!mail.equalsIgnoreCase("")) {
											user.addAttribute("mail", mail);
										}

										if (!postalAddress.equalsIgnoreCase("")) {
											user.addAttribute("postalAddress",
													postalAddress);
										}

										if (!employeeNumber.equalsIgnoreCase("")) {
											user.addAttribute("employeeNumber",
													employeeNumber);
										}

										if (!tdsGivenName.equalsIgnoreCase("")) {
											user.addAttribute("givenName",
													tdsGivenName);
										}

										if (!userAttributeName
												.equalsIgnoreCase("")) {
											user.addAttribute(
													"tdsDOORSUserAttribute",
													userAttributeName);
										}

										if ((tdsSynergyUserAttributes != null)
												&& (tdsSynergyUserAttributes.size() != 0)) {
											user.addAttributeMultipleValues(
													"tdsDOORSUserAttribute",
													tdsSynergyUserAttributes, false);
										}

										// Adding the user to the roles of the
										// listed databases.
										if ((tdsDOORSDatabaseIds != null)
												&& (tdsDOORSDatabaseIds.size() != 0)) {
											// Role assignment writes to the target directory
											// before this method returns, so it happens even if
											// the caller later drops the user.
											performRoleBasedOperations(user,
													tdsDOORSDatabaseIds);

										}

										// Every accepted record allows the user to change the
										// password.
										user.userCanChangePassword(true);

										// In mapped mode the legacy DN is
										// stored as the "tdsCorporateDN"
										// attribute of the user object.
										if (_operationMode == 1) {
											if ((userEntryDn != null)
													&& !(userEntryDn.equals(""))) {
												user.addAttribute(
														"tdsCorporateDN", userEntryDn);
											}
											// Updating the finally mapped
											// corporate user object.
											user = updateUserObject(user,
													returnAnalysis);
										}
										return user;
									} catch (NamingException e) {
										_migErrorLogger.log(Level.SEVERE,
												"Duplicate User ID.",
												e.getMessage() + " "
														+ logBuffer.toString());
									}
								}
							}
						}

					}
				}
			}
			// No record matched. In operation mode 1 the user is looked up on the corporate side
			// by the logon attribute, using the value of the first mapping attribute, and
			// updateUserObject decides the outcome.
			if (_operationMode == 1) {
				try {
					String corporateUid = user.getAttrIdVal(TDSUtil
							.getMappingAttributes()[0]);
					String userFilter = TDSManager.getInstance()
							.getUserLogonAttribute(_tdsContext)
							+ "=" + corporateUid;
					return updateUserObject(user, _migAnalysis.performSearch(
							user, corporateUid, userFilter));
				} catch (TDSException e) {
					_migDebuglogger.info("TDSEXCEPTION :" + e.getMessage());
				} catch (NamingException e) {
					_migDebuglogger.info("NAMING EXCEPTION  :"
							+ e.getMessage());
				}
				// Any lookup failure makes the user count as unmapped to the caller, which gets
				// null.
				return null;
			}
			return null;
		}

		/**
		 * Performs adding the imported user object to the defined role objects.
		 * 
		 * @param userObject
		 *            imported user object.
		 * @param dbIds
		 *            the database ids whose roles the user is added to.
		 */
		private void performRoleBasedOperations(TDSUser userObject,
				Vector<String> dbIds) throws NamingException {
			// For each database id, role entries carrying that id are searched under the Roles
			// container. When none exist, a new role named by getDBNamefromDBId is bound and the
			// user assigned; otherwise the user is assigned to every matching role.
			String dbId = "";
			SearchResult result = null;
			SearchControls sc = new SearchControls();
			sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
			sc.setReturningObjFlag(true);
			sc.setCountLimit(0);
			String roleFilter = "";
			NamingEnumeration enumRoleSearch = null;
			TDSRole roleObject = null;
			try {
				for (int index = 0; index < dbIds.size(); index++) {
					dbId = dbIds.get(index);
					roleFilter = "(&(objectclass=telelogicRole)(cn=*)(tdsDOORSDatabaseId="
							+ dbId + "))";
					enumRoleSearch = _tdsContext.search(
							"ou=Roles,dc=torlavex,dc=com", roleFilter, sc);
					if (!enumRoleSearch.hasMore()) {
						String dbName = getDBNamefromDBId(dbId);
						// When no name can be derived, because the database search failed, no role
						// is created for that id.
						if (dbName != null && !dbName.equals("")) {
							roleObject = new TDSRole(dbName);
							roleObject.addAttribute("tdsDOORSDatabaseId", dbId);
							roleObject.addAttribute("description",
									"Database Access Role");
							_tdsContext.bind(roleObject.getDN(), roleObject);

							Vector users = new Vector();
							users.add(userObject);
							roleObject.assignRoleToUsers(_tdsContext, users);
						} else {
							_migErrorLogger.log(Level.SEVERE,
									"Invalid Role Object");
							_migDebuglogger.info("Invalid role object info");
						}

					} else {
						while (enumRoleSearch.hasMore()) {
							result = (SearchResult) enumRoleSearch.next();
							roleObject = (TDSRole) result.getObject();
							Vector users = new Vector();
							users.add(userObject);
							roleObject.assignRoleToUsers(_tdsContext, users);
						}
					}
				}
			} catch (NamingException e) {
				_migDebuglogger.info("NAMING EXCEPTION :" + e.getMessage());
			}
		}

		private String getDBNamefromDBId(String dbId) {
			String dbName = null;
			String hostName = null;
			String portNumber = null;
			SearchResult result = null;
			SearchControls dbSearchControl = new SearchControls();
			dbSearchControl.setReturningObjFlag(true);
			dbSearchControl.setSearchScope(SearchControls.SUBTREE_SCOPE);
			TDSDoorsDatabase dbObject = null;
			NamingEnumeration enumDatabaseSearch = null;
			try {
				enumDatabaseSearch = _tdsContext
						.search(
								"ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com",
								"(& (objectclass=tdsDOORSDatabase) (tdsDOORSDatabaseId="
										+ dbId + "))", dbSearchControl);
				Object object = null;
				// Only the first database object among the results is used.
				while (enumDatabaseSearch.hasMore()) {
					result = (SearchResult) enumDatabaseSearch.next();
					object = result.getObject();
					if (object instanceof TDSDoorsDatabase) {
						dbObject = (TDSDoorsDatabase) object;
						break;
					}
				}
				if (dbObject != null) {
					dbName = dbObject.getAttrIdVal("tdsDOORSDatabaseName");

					hostName = dbObject.getAttrIdVal("tdsHostName", "");
					portNumber = dbObject.getAttrIdVal("tdsPortNumber", "");
					// Host and port are added only when both are present. Example: name "Main",
					// host "h1", port "36677" gives "Main(36677@h1)".
					if (hostName != null && !hostName.equals("")
							&& portNumber != null && !portNumber.equals("")) {
						dbName = dbName + "(" + portNumber + "@" + hostName + ")";
					}
					return dbName;
				} else {
					return dbId;
				}
			} catch (NamingException e) {
				_migDebuglogger.info("NAMING EXCEPTION : " + e.getMessage());
				_migErrorLogger.log(Level.SEVERE, "NAMING EXCEPTION : "
						+ e.getMessage());
			}
			// Reached only after a search failure, and returns null.
			return dbName;
		}

		/**
		 * Update the user object with tde mapped user information
		 * 
		 * @param user
		 *            imported user object.
		 * @param analysis
		 *            the corporate DN and the corporate UID of the mapped
		 *            user.
		 * @return final mapped user object, or null if the user is unmapped.
		 */
		public TDSUser updateUserObject(TDSUser user, Vector<Object> analysis) {
			// The analysis vector must hold exactly two elements: the corporate DN and the
			// corporate uid. Example: ["uid=jdoe,o=corp", "jdoe"] sets tdsCorporateDN and moves
			// the user to "uid=jdoe" under the people container, with special characters escaped
			// by TDSUtil.
			try {
				if (analysis != null && analysis.size() == 2) {
					if (analysis.get(0) != null
							&& !analysis.get(0).equals("")) {
						user.addAttribute("tdsCorporateDN", (String) analysis
								.get(0));
					}
					if (analysis.get(1) != null
							&& !analysis.get(1).equals("")) {
						user
								.setDN(new StringBuilder().append("uid")
										.append("=")
										.append(
												TDSUtil
														.haveSpecialCharacters(analysis
																.get(1)
																.toString()))
										.append(",").append(
												"ou=people,dc=torlavex,dc=com")
										.toString());
					} else {
						// With no corporate uid, the user's own uid names the new DN.
						user
								.setDN(new StringBuilder().append("uid")
										.append("=").append(
												TDSUtil
														.haveSpecialCharacters(user
																.getAttrIdVal("uid")))
										.append(",").append(
												"ou=people,dc=torlavex,dc=com")
										.toString());
					}
				} else {
					// Any other shape counts as unmapped. The user is disabled, recorded in the
					// unmapped list and null is returned, so callers skip it.
					user.setEnabled(false);
					_migAnalysis.getDomainModel().getUnMappedObject().add(user);
					return null;
				}
			} catch (NamingException e) {
			}
			return user;
		}

		/**
		 * Builds a vector of the non-empty trimmed texts of the given elements.
		 * 
		 * @param values
		 *            List of items.
		 * @return Vector built from the list.
		 */
		public Vector<String> getUserAttributeVector(List values) {
			Vector attributeValues = null;
			String attributeValue = null;
			int vectorIndex = 0;
			// An empty list gives null rather than an empty vector, and callers test for null
			// before using the result. Only non-empty trimmed texts are kept.
			if (values.size() == 0) {
				return null;
			}
			attributeValues = new Vector(20, 10); // 10 items added every time
			// the Vector's internal buffer is
			// exceed
			for (Iterator iterator = values.iterator(); iterator.hasNext();) {
				Element userAttributeChild = (Element) iterator.next();
				attributeValue = userAttributeChild.getTextTrim();
				if (attributeValue != null && !attributeValue.equals("")) {
					attributeValues.add(vectorIndex, attributeValue);
				}
			}
			return attributeValues;
		}

		public void processSharedAndSystemPreferencesAndExtensions(String classname)
				throws NamingException, MigrationException {
			SearchControls preferenceControl = null;
			NamingEnumeration enumPreferenceSearch = null;
			SearchResult preferenceResult = null;
			String preferenceSearchFilter = "";
			String sysPrefencceSearch = "";
			String sharedPreferenceSearch = "";
			String legacyPreferenceSearchBaseDN = "";
			preferenceControl = new SearchControls();
			preferenceControl.setReturningObjFlag(true);
			preferenceControl.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// Each class name has its own pair of entry names. Any other class name leaves both
			// empty, and the searches then match a cn of the empty string.
			if (classname.equalsIgnoreCase("javaSerializedObject")) {
				preferenceSearchFilter = "(objectclass=javaSerializedObject)";
				sysPrefencceSearch = "_SYSTEM_PREFERENCES";
				sharedPreferenceSearch = "_SHARED_PREFERENCES";
			} else if (classname.equalsIgnoreCase("synergyPersonExt")) {
				preferenceSearchFilter = "(objectclass=synergyPersonExt)";
				sysPrefencceSearch = "_SYSTEM_PREFERENCESExt";
				sharedPreferenceSearch = "_SHARED_PREFERENCESExt";

			}
			// The base container depends on the source. This method is reached only from the 1, 3
			// and 4 branch, so the empty default is not used.
			switch (_migrationSource) {
			case 1:
				legacyPreferenceSearchBaseDN = "ou=Preferences,ou=SYNERGY Change,ou=Applications,dc=torlavex,dc=com";
				break;
			case 3:
			case 4:
				legacyPreferenceSearchBaseDN = "ou=Preferences,ou=Torlavex Change,ou=Applications,dc=torlavex,dc=com";
				break;
			}
			try {
				// Example for serialized objects: "(& (cn=_SYSTEM_PREFERENCES)
				// (objectclass=javaSerializedObject))".
				String sysPreferenceFilter = new StringBuffer("(& ").append("(cn=")
						.append(sysPrefencceSearch).append(") ").append(
								preferenceSearchFilter).append(")").toString();
				enumPreferenceSearch = _legacyContext.search(
						legacyPreferenceSearchBaseDN, sysPreferenceFilter,
						preferenceControl);
				while (enumPreferenceSearch.hasMore()) {
					preferenceResult = (SearchResult) enumPreferenceSearch
							.next();
					_migDebuglogger.info("----NAME : "
							+ preferenceResult.getName() + "  fff "
							+ preferenceResult.getClassName());
					// An entry that already exists in the target is not replaced; the error is
					// logged and the next result is tried.
					try {
						if (preferenceResult.getObject() instanceof TDSPreference) {

							_tdsContext.bind(((TDSPreference) preferenceResult
									.getObject()).getDN(), ((TDSPreference) preferenceResult
									.getObject()));
						} else if (preferenceResult.getObject() instanceof TDSPreferenceExtension) {
							_tdsContext
									.bind(
											((TDSPreferenceExtension) preferenceResult
													.getObject()).getDN(),
											((TDSPreferenceExtension) preferenceResult
													.getObject()));
						}

					} catch (NameAlreadyBoundException e) {
						_migDebuglogger.info(e.getMessage());
						_migErrorLogger.log(Level.SEVERE,
								"System Preference Migration Error..!", e
										.getMessage());
					} catch (NamingException e) {
						_migDebuglogger.info(e.getMessage());
						_migErrorLogger.log(Level.SEVERE, e.getMessage());
					}
				}
			} catch (NamingException e) {
				_migDebuglogger.info("NAMING EXCEPTION :" + e.getMessage());
			}
			// The shared-preference search runs even if the system search failed, since each has
			// its own catch.
			try {
				String sharedPreferenceFilter = new StringBuffer("(& ").append("(cn=")
						.append(sharedPreferenceSearch).append(") ").append(
								preferenceSearchFilter).append(")").toString();
				enumPreferenceSearch = _legacyContext.search(
						legacyPreferenceSearchBaseDN, sharedPreferenceFilter,
						preferenceControl);
				while (enumPreferenceSearch.hasMore()) {
					preferenceResult = (SearchResult) enumPreferenceSearch
							.next();
					_migDebuglogger.info("----NAME : "
							+ preferenceResult.getName() + "  fff "
							+ preferenceResult.getClassName());
					try {
						if (preferenceResult.getObject() instanceof TDSPreference) {

							_tdsContext.bind(((TDSPreference) preferenceResult
									.getObject()).getDN(), ((TDSPreference) preferenceResult
									.getObject()));
						} else if (preferenceResult.getObject() instanceof TDSPreferenceExtension) {

							_tdsContext
									.bind(
											((TDSPreferenceExtension) preferenceResult
													.getObject()).getDN(),
											((TDSPreferenceExtension) preferenceResult
													.getObject()));
						}

					} catch (NameAlreadyBoundException e) {
						_migDebuglogger.info(e.getMessage());
						_migErrorLogger.log(Level.SEVERE,
								"Shared Preference Migration Error..!", e
										.getMessage());
					} catch (NamingException e) {
						_migDebuglogger.info(e.getMessage());
						_migErrorLogger.log(Level.SEVERE, e.getMessage());
					}
				}
			} catch (NamingException e) {
				_migDebuglogger.info("NAMING EXCEPTION :" + e.getMessage());
			}
		}

		/**
		 * Empty because each user is handled inside processMigrationObjects.
		 */
		public void bindMigrationObjects(Object object) {
		}

	}

	class LegacyGroupMigration implements ILegacyObjectMigration {
		String _srchFilter = "";

		/**
		 * Selects member mode when true, as passed by migrateSpecificGroupUsers.
		 */
		boolean _migrationType = false;

		MigrationGroupParser _migratonGroupParser = null;

		/**
		 * Shadows the outer context of the same name, and the constructor builds it again.
		 */
		LdapContext _corporateContext = null;

		/**
		 * Parses the XML input first, so _rootElement and the analysis manager are ready when the
		 * groups are processed.
		 */
		public LegacyGroupMigration(String srchFilter, boolean migntype)
				throws MigrationException {
			this._srchFilter = srchFilter;
			this._migrationType = migntype;
			try {
				if ((_doorsXMLInfoFile != null)
						&& !(_doorsXMLInfoFile.equals(""))) {
					try {
						this._migratonGroupParser = new MigrationGroupParser(
								_tdsContext, _doorsXMLInfoFile);
						performXMLDataParsing(this._migratonGroupParser);
					} catch (Exception e) {
						throw new MigrationException(
								"Input file does not exist");
					}
				}

				// A naming or directory failure here is only logged, leaving this migrator's
				// corporate context null, so getMappedUIDVector then skips the corporate lookups.
				TDSPartition partition = TDSManagerHelper
						.partitionExists(_tdsContext);
				if (partition != null) {
					try {
						this._corporateContext = TDSManager.getInstance()
								.generateMasterTier1Context(_tdsContext,
										partition);
					} catch (NamingException e) {
						_migDebuglogger.info("NAMING EXCEPTION :"
								+ e.getMessage());
						_migErrorLogger.log(Level.SEVERE, "NAMING EXCEPTION :"
								+ e.getMessage());
					} catch (TDSException tds) {
						_migDebuglogger.info("RDS EXCEPTION :"
								+ tds.getMessage());
					}
				}
				processMigrationObjects();
			} catch (NamingException e) {
				throw new MigrationException("Migration Failed...!"
						+ e.getMessage());
			} catch (MigrationException e) {
				throw new MigrationException(e.getMessage());
			}

		}

		public void processMigrationObjects() throws NamingException,
				MigrationException {
			NamingEnumeration enumSearch = null;
			Object foundObj = null;
			SearchControls searchControl = new SearchControls();
			searchControl.setReturningObjFlag(true);
			searchControl.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// There is no client-side count check here. When the server limit is hit,
			// SizeLimitExceededException, a NamingException, escapes hasMore and the constructor
			// turns it into a MigrationException.
			searchControl.setCountLimit(_objectCount);
			// Groups are searched across the whole tree under dc=torlavex,dc=com, not just
			// ou=Groups.
			String filter = new StringBuffer(
					"(& (objectclass=groupOfUniqueNames) ").append(
							this._srchFilter).append(")").toString();
			enumSearch = _legacyContext.search("dc=torlavex,dc=com", filter,
					searchControl);
			SearchResult result = null;
			while (enumSearch.hasMore()) {
				result = (SearchResult) enumSearch.next();
				_migDebuglogger.info("----NAME : " + result.getName() + "  fff "
						+ result.getClassName());
				foundObj = result.getObject();
				// Every result is passed on whatever its type, and the cast in
				// bindMigrationObjects assumes a group.
				bindMigrationObjects(foundObj);
			}
			_domainModel = _migAnalysis.getDomainModel();
		}

		public void bindMigrationObjects(Object object)
				throws MigrationException {
			TDSGroup group = null;
			String uniquememberAttr = "uniquemember";
			Object resultObject;
			try {
				group = (TDSGroup) object;

				if (!this._migrationType) {
					// A group whose cn is "Groups" is skipped in both modes.
					if (!(group.getAttrIdVal("cn").equalsIgnoreCase("Groups"))) {
						Vector uniquemember;
						uniquemember = group.getAttrIdVals(uniquememberAttr);
						resultObject = null;
						Vector oldDN = null;
						Vector currentDN = null;
						// Mapping the member DNs according to the migration
						// source.
						switch (_migrationSource) {
						case 1:
						case 3:
						case 4:
							// checking for migration mode and member user list
							if (_migrationSource == 1) {
								oldDN = getUidVector(uniquemember);
								currentDN = getMappedUIDVector(uniquemember);
								if (oldDN == null) {
									oldDN = currentDN;
								} else {
									if ((currentDN != null)
											&& currentDN.size() != 0) {
										oldDN.addAll(currentDN);
									}
								}
							} else {
								// Sources 3 and 4 use one resolution only: corporate DNs in
								// operation mode 1, target-side DNs otherwise.
								if (_operationMode == 1) {
									oldDN = getMappedUIDVector(uniquemember);
								} else {

									oldDN = getUidVector(uniquemember);

								}
							}
							// groupOfUniqueNames requires at least one uniqueMember, so a group
							// with no resolved members gets a placeholder member DN.
							if ((oldDN != null) && oldDN.size() != 0) {
								group.addAttributeMultipleValues(
										uniquememberAttr, oldDN, false);
							} else {
								Vector dummyUniqueNumber = new Vector();
								dummyUniqueNumber.add("uid=dummyMemberDN");
								group.addAttributeMultipleValues(
										uniquememberAttr, dummyUniqueNumber,
										false);
							}

							// With XML input, a group that finds no mapping is logged and returned
							// from before analysis, so it is not migrated.
							if (_rootElement != null) {

								// Performing the attribute mapping by calling
								// the augmentGroupDataWithXMLData method
								// through DOORS XML File.
								resultObject = augmentGroupDataWithXMLData(
										_rootElement, group);

								// If resultObject is null then the group could
								// not be mapped.
								if (resultObject == null) {
									_migDebuglogger
											.info("No mapping found for the Group"
													+ group.getDN());
									_migErrorLogger.log(Level.SEVERE,
											"No mapping found for the Group"
													+ group.getDN());
									return;
								}
							}

							_migAnalysis.performAnalysis(group);
							break;

						// Code for standalone group mode.
						case 2:
							// Performing mapping based on the corporate DN.
							Vector members = getMappedUIDVector(uniquemember);

							if (members != null) {
								group.addAttributeMultipleValues(
										uniquememberAttr, members, false);
								_migAnalysis.getDomainModel().getMigObject()
										.add(group);
							}
							break;

						}

						_migDebuglogger.info("Group Migrated successfully"
								+ group.getDN());

					}
				}

				else {
					// Member mode analyzes each member user found on the legacy side. The group
					// itself is neither changed nor analyzed.
					Vector members;
					if (!(group.getAttrIdVal("cn").equalsIgnoreCase("Groups"))) {
						members = group.getAttrIdVals(uniquememberAttr);
						TDSUser user;

						if ((members != null) && (members.size() != 0)) {
							String memberDN = "";
							Object object1 = null;
							for (Iterator<String> iterator = members.iterator(); iterator
									.hasNext();) {
								memberDN = iterator.next();
								try {
									object1 = _legacyContext.lookup(memberDN);
									if (object1 instanceof TDSUser) {
										user = (TDSUser) object1;
										_migAnalysis.performAnalysis(user);
									}
								} catch (NamingException nfe) {
									_migDebuglogger
											.info("Naming exeption occured :"
													+ nfe.getMessage());
								}
							}
						}
					}
				}
			} catch (NameAlreadyBoundException e) {
				_migDebuglogger
						.info("Duplicate Group CN : " + e.getMessage());
			} catch (NamingException e) {
				_migDebuglogger.info("Naming Exception : " + e.getMessage());
			}
		}

		public Object augmentGroupDataWithXMLData(Element rootElement,
				Object migrationObject) {
			String cn = "";
			String businessCategory = "";
			String description = "";
			String owner = "";
			String o = "";
			String ou = "";
			String seeAlso = "";
			String dbName = "";
			String dbPort = "";
			String tdsDOORSDatabaseId = "";
			String tdsFullyQualifiedObjectId = "";
			String tdsDOORSDatabaseEntryDN = "";
			String tdsDOORSDBHostName = "";
			TDSDoorsDatabase dbObject = null;
			int dbCreateFlag = 0;
			int ctReturnFlag = 0;
			TDSGroup group = null;
			// Records are matched like user records: the first record whose normalized corporate
			// DN equals the group's DN is used, and one that fails validation is skipped.
			if (rootElement != null && migrationObject != null) {
				Object kids[] = rootElement.getChildren().toArray();
				group = (TDSGroup) migrationObject;
				if (kids != null && kids.length != 0) {
					for (int rootElementIndex = 0; rootElementIndex < kids.length; rootElementIndex++) {
						Element child = (Element) kids[rootElementIndex];
						// processing for the group configuration record.
						if (child.getChildTextTrim("tdsCorporateDN") != null) {
							String groupMember = child
									.getChildTextTrim("tdsCorporateDN");
							if (!groupMember.equals("")) {
								groupMember = groupMember.replaceAll(",\\s*",
										",");
								if (group.getDN()
										.equalsIgnoreCase(groupMember)) {
									StringBuffer buffer = new StringBuffer();
									cn = child.getChildTextTrim("cn");

									// A missing or empty cn rejects the record, because cn forms
									// the group's new RDN.
									if (cn != null) {
										if (!cn.equalsIgnoreCase("")) {
											buffer.append("cn").append("=")
													.append(cn).append(",");
										} else {
											_migErrorLogger.log(Level.SEVERE,
													"Invalid CN attribute..! ");
											continue;
										}
									} else {
										_migErrorLogger.log(Level.SEVERE,
												"Invalid CN attribute..! ");
										continue;
									}

									if (child
											.getChildTextTrim("businessCategory") != null) {
										businessCategory = child
												.getChildTextTrim("businessCategory");
										buffer.append("businessCategory")
												.append("=").append(
														businessCategory)
												.append(",");
									}
									if (child.getChildTextTrim("description") != null) {
										description = child
												.getChildTextTrim("description");
										buffer.append("description").append("=")
												.append(description)
												.append(",");
									}

									if (child.getChildTextTrim("owner") != null) {
										owner = child
												.getChildTextTrim("owner");
										buffer.append("owner").append("=")
												.append(owner).append(",");
									}

									if (child.getChildTextTrim("o") != null) {
										o = child.getChildTextTrim("o");
										buffer.append("o").append("=").append(
												o).append(",");
									}
									if (child.getChildTextTrim("ou") != null) {
										ou = child.getChildTextTrim("ou");
										buffer.append("ou").append("=").append(
												ou).append(",");
									}

									if (child.getChildTextTrim("seeAlso") != null) {
										seeAlso = child
												.getChildTextTrim("seeAlso");
										buffer.append("seeAlso").append("=")
												.append(seeAlso).append(",");
									}

									if (child.getChildTextTrim("UserList") != null) {
									}

									if (child
											.getChildTextTrim("tdsDOORSDatabaseId") != null) {
										tdsDOORSDatabaseId = child
												.getChildTextTrim("tdsDOORSDatabaseId");
										buffer
												.append("tdsDOORSDatabaseId")
												.append("=").append(
														tdsDOORSDatabaseId)
												.append(",");
									}

									if (child
											.getChildTextTrim("tdsDOORSDatabaseName") != null) {
										dbName = child
												.getChildTextTrim("tdsDOORSDatabaseName");
										buffer
												.append("tdsDOORSDatabaseName")
												.append("=").append(dbName)
												.append(",");
									}

									if (child
											.getChildTextTrim("tdsFullyQualifiedObjectId") != null) {
										tdsFullyQualifiedObjectId = child
												.getChildTextTrim("tdsFullyQualifiedObjectId");
										buffer
												.append(
														"tdsFullyQualifiedObjectId")
												.append("=").append(
														tdsFullyQualifiedObjectId)
												.append(",");
									} else {
										// generate a temperary
										// tdsFullyQualifiedObjectId in case no
										// such attribute exists
										tdsFullyQualifiedObjectId = UUID
												.randomUUID().toString();
										buffer
												.append(
														"tdsFullyQualifiedObjectId")
												.append("=").append(
														tdsFullyQualifiedObjectId)
												.append(",");
									}

									if (child
											.getChildTextTrim("tdsDOORSDBHostName") != null) {
										tdsDOORSDBHostName = child
												.getChildTextTrim("tdsDOORSDBHostName");
									}
									if (child
											.getChildTextTrim("tdsDOORSDBPortNumber") != null) {
										dbPort = child
												.getChildTextTrim("tdsDOORSDBPortNumber");

									}

									String corporateDN = child
											.getChildTextTrim("tdsCorporateDN");
									SearchControls dbSearchControls;
									// in case user did not specify any
									// database info for that group.
									if ((tdsDOORSDatabaseId == null)
											&& (dbName == null)) {
										tdsDOORSDatabaseEntryDN = "ou=Groups,dc=torlavex,dc=com";
										dbCreateFlag = 0;
										ctReturnFlag = 1;
									} else if ((!tdsDOORSDatabaseId.equals(""))
											&& (!dbName.equals(""))) {
										// generating the database dn. If the
										// database is not there yet, a new
										// database object is created.
										tdsDOORSDatabaseEntryDN = "tdsDOORSDatabaseId="
												+ tdsDOORSDatabaseId
												+ ","
												+ "ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com";
										try {
											Object object = null;
											object = _tdsContext
													.lookup(tdsDOORSDatabaseEntryDN);

											if (object == null) {
												dbObject = new TDSDoorsDatabase(
														dbName);
												dbObject
														.addAttribute(
																"tdsDOORSDatabaseId",
																tdsDOORSDatabaseId);
												if (tdsDOORSDBHostName != null
														&& !tdsDOORSDBHostName
																.equals("")) {
													dbObject.addAttribute(
															"tdsHostName",
															tdsDOORSDBHostName);
												}
												if (dbPort != null
														&& !dbPort.equals("")) {
													dbObject
															.addAttribute(
																	"tdsPortNumber",
																	dbPort);
												}
												dbCreateFlag = 1;
												ctReturnFlag = 1;
											} else {
												ctReturnFlag = 1;
												dbCreateFlag = 0;
											}
										} catch (NamingException e) {
											dbObject = new TDSDoorsDatabase(
													dbName);
											// creating a new database object
											// since no corresponding database
											// based on the group is fund.
											try {

												dbObject.addAttribute(
														"tdsDOORSDatabaseId",
														tdsDOORSDatabaseId);

												if (tdsDOORSDBHostName != null
														&& !tdsDOORSDBHostName
																.equals("")) {
													dbObject.addAttribute(
															"tdsHostName",
															tdsDOORSDBHostName);
												}
												if (dbPort != null
														&& !dbPort.equals("")) {
													dbObject
															.addAttribute(
																	"tdsPortNumber",
																	dbPort);
												}

											} catch (NamingException ne) {
												continue;
											}
											dbCreateFlag = 1;
											ctReturnFlag = 1;

										}

									} else if (!dbName.equals("")) {
										try {
											NamingEnumeration object = _tdsContext
													.search(
															"ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com",
															"(& (objectclass=tdsDOORSDatabase) (tdsDOORSDatabaseName={0}) )",
															new Object[] { dbName },
															new SearchControls());
											if (!object.hasMore()) {
												dbObject = null;
												ctReturnFlag = 0;
												dbCreateFlag = 0;
											} else {
												tdsDOORSDatabaseEntryDN = ((SearchResult) object
														.next()).getNameInNamespace();
												ctReturnFlag = 1;
												dbCreateFlag = 0;
											}
										} catch (NamingException e) {
											dbObject = null;
											ctReturnFlag = 0;
											dbCreateFlag = 0;
										}
									} else if (!tdsDOORSDatabaseId.equals("")) {
										dbSearchControls = new SearchControls();
										dbSearchControls
												.setReturningObjFlag(true);
										dbSearchControls.setCountLimit(0);
										NamingEnumeration enumDbSearch;
										try {
											enumDbSearch = _tdsContext
													.search(
															"ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com",
															"(& (objectclass=tdsDOORSDatabase) (tdsDOORSDatabaseId="
																	+ tdsDOORSDatabaseId
																	+ ") )",
															dbSearchControls);
											while (enumDbSearch.hasMore()) {
												SearchResult result1 = (SearchResult) enumDbSearch
														.next();
												if (result1.getObject() instanceof TDSDoorsDatabase) {
													TDSDoorsDatabase dbInfo = (TDSDoorsDatabase) result1
															.getObject();
													if (dbInfo
															.getAttrIdVal(
																	"tdsDOORSDatabaseId")
															.equalsIgnoreCase(
																	tdsDOORSDatabaseId)) {
														// use the corresponding
														// DN for the database
														// object.
														dbObject = dbInfo;
														tdsDOORSDatabaseEntryDN = dbObject
																.getDN();
														dbCreateFlag = 0;
														ctReturnFlag = 1;

														break;
													} else {
														dbCreateFlag = 0;
														ctReturnFlag = 0;
													}
												}
											}
										} catch (NamingException e) {
											ctReturnFlag = 0;
											dbCreateFlag = 0;

											dbObject = null;
										}

									}

									else {
										// use the default dn at the database
										// level otherwise.
										tdsDOORSDatabaseEntryDN = "ou=Groups,dc=torlavex,dc=com";
										ctReturnFlag = 1;
										dbObject = null;
										dbCreateFlag = 0;
									}

									// A database prepared above is bound, and then its access role
									// is created or renamed.
									if (dbCreateFlag != 0) {
										try {
											_tdsContext.bind(
													tdsDOORSDatabaseEntryDN,
													dbObject);
											dbCreateFlag = 0;
											createRole(tdsDOORSDatabaseId,
													tdsDOORSDBHostName, dbPort,
													dbName);
										} catch (NameAlreadyBoundException e) {
											_migErrorLogger.log(Level.SEVERE,
													"Duplicate Database  : "
															+ tdsDOORSDatabaseEntryDN);

										} catch (NamingException e) {
											_migErrorLogger.log(Level.SEVERE,
													"Unknown Attribute : "
															+ tdsDOORSDatabaseEntryDN);
											continue;
										}
									} else {
										// role has to be performed.
										if (tdsDOORSDatabaseId != null) {
											Vector roles;
											try {
												roles = TDSManager
														.getInstance()
														.getDatabaseRoles(
																_tdsContext);
												TDSRole role;
												if ((roles != null)
														&& (roles.size() != 0)) {
													for (int index = 0; index < roles
															.size(); index++) {
														role = (TDSRole) roles
																.get(index);

														if (role
																.getAttrIdVal(
																		"tdsDOORSDatabaseId")
																.equalsIgnoreCase(
																		tdsDOORSDatabaseId)) {
															updateRoleAttributes(
																	dbName,
																	role,
																	tdsDOORSDBHostName,
																	dbPort);
															break;
														}
													}
												}
											} catch (NamingException e) {
												_migDebuglogger
														.info("NAMING EXCEPTION :"
																+ e
																		.getMessage());
												_migDebuglogger
														.log(Level.WARNING, e
																.getMessage());
											}
										}

									}
									// Optional attributes are written only when the record gave a
									// non-empty value.
									if (!description.equals("")) {
										group
												.addAttribute("description",
														description);
									}
									if (!o.equals("")) {
										group.addAttribute("o", o);
									}
									if (!ou.equals("")) {
										group.addAttribute("ou", ou);
									}
									if (!owner.equals("")) {
										group.addAttribute("owner", owner);
									}
									if (!businessCategory.equals("")) {
										group
												.addAttribute(
														"businessCategory",
														businessCategory);
									}
									if (!seeAlso.equals("")) {
										group.addAttribute("seeAlso", seeAlso);
									}
									// In operation mode 1 the record's corporate DN is stored on
									// the group.
									if (_operationMode == 1
											&& corporateDN != null
											&& !corporateDN.equals("")) {
										group
												.addAttribute("tdsCorporateDN",
														corporateDN);
									}
									// The group is moved under its database entry, or under
									// ou=Groups when no database applies, for example
									// "cn=Dev,ou=Groups,dc=torlavex,dc=com".
									group.setDN("cn="
											+ TDSUtil
													.haveSpecialCharacters(cn)
											+ "," + tdsDOORSDatabaseEntryDN);
									// The DN is set even when ctReturnFlag is 0, but null is then
									// returned, so the caller skips the group.
									if (ctReturnFlag != 0) {
										return group;
									}
									return null;
								}

							}
						}
					}

				}
			}
			return null;
		}

		private void createRole(String dbId, String dbHostName,
				String dbPortNumber, String dbName) {
			// creating default role in case no role objects exists for this
			// database.
			Vector roles;
			// An existing role for the database id is renamed instead of duplicated.
			int createRoleFlag = 0;
			TDSRole role = null;
			try {
				roles = TDSManager.getInstance().getDatabaseRoles(_tdsContext);
				if ((roles != null) && (roles.size() != 0)) {
					for (int index = 0; index < roles.size(); index++) {
						role = (TDSRole) roles.get(index);

						if (role.getAttrIdVal("tdsDOORSDatabaseId")
								.equalsIgnoreCase(dbId)) {
							updateRoleAttributes(dbName, role, dbHostName,
									dbPortNumber);
							createRoleFlag = 1;
							break;
						}
					}
				}

				// No role matched, so a new access role is bound, named from the database name,
				// with host and port added in parentheses when both are given.
				if (createRoleFlag == 0) {
					String roleDN = dbName;
					if ((dbHostName != null && !dbHostName.equals("")
							&& dbPortNumber != null && !dbPortNumber.equals(""))) {
						roleDN = roleDN + "(" + dbHostName + "@" + dbPortNumber
								+ ")";
					}

					role = new TDSRole(roleDN);
					role.addAttribute("tdsDOORSDatabaseId", dbId);
					role.addAttribute("description", "Database Access Role");

					_tdsContext.bind(role.getDN(), role);
				}
			} catch (NamingException e) {
			}
		}

		private void updateRoleAttributes(String dbName, TDSRole role,
				String dbHostName, String dbPortNumber) {
			// A cn that cannot be read counts as empty, so the rename below goes ahead.
			String roleCn = "";
			try {
				roleCn = role.getAttrIdVal("cn", "");
			} catch (NamingException e1) {
				roleCn = "";
			}
			// With host and port the target cn is "name(port@host)". Example: "Main", "h1",
			// "36677" gives "Main(36677@h1)". The cn is replaced only when it differs, ignoring
			// case.
			if ((dbHostName != null) && !dbHostName.equals("")
					&& (dbPortNumber != null) && !dbPortNumber.equals("")) {
				String cn = new StringBuffer(dbName).append("(").append(
						dbPortNumber).append("@").append(dbHostName).append(
						")").toString();

				if (!cn.equalsIgnoreCase(roleCn)) {
					try {

						_tdsContext.modifyAttributes(role.getDN(),
								new ModificationItem[] { new ModificationItem(
										DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(
												"cn", cn)) });
					} catch (NamingException e) {
						_migDebuglogger.info("NAMING EXCEPTION :"
								+ e.getMessage());
					}
				}
			} else if ((dbName != null) && (!dbName.equals(""))) {
				try {
					if (roleCn != null) {
						if (!roleCn.equalsIgnoreCase(dbName)) {

							_tdsContext.modifyAttributes(role.getDN(),
									new ModificationItem[] { new ModificationItem(
											DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(
													"cn", dbName)) });
						}
					}
				} catch (NamingException e) {
					_migDebuglogger.info("NAMING EXCEPTION :"
							+ e.getMessage());
				}
			}
		}

		public Vector<String> getUidVector(Vector<String> values) {
			Vector oldDN = null;
			String dn = "";
			Object object = null;
			Vector users = null;
			int Index = 0;

			// A null member list gives null. Otherwise each member DN is kept only when it can be
			// resolved on the target side.
			if (values != null) {
				oldDN = new Vector<String>(20, 10); // 10 items added every time
				// the internal buffer is
				// exceeded.
				// Resolving the member DNs against the TDS datastore.
				for (Iterator<String> iterator = values.iterator(); iterator
						.hasNext();) {

					dn = iterator.next();

					try {
						// In operation mode 1 each member is read from the legacy side. A user is
						// replaced by the corporate DN found for its uid, and a group DN is kept
						// when it exists in the target.
						if (_operationMode == 1) {
							object = _legacyContext.lookup(dn);

							if (object != null) {
								if (object instanceof TDSUser) {
									String tdsCorporateUid = TDSManager.getInstance().getUserLogonAttribute(_tdsContext);
									String uid = ((TDSUser) object)
											.getAttrIdVal("uid");
									// Example: logon attribute "uid" and uid "jdoe" give "(&
									// (objectclass=person) (uid=jdoe))".
									String userFilter = "(& (objectclass=person) ("
											+ tdsCorporateUid
											+ "="
											+ uid
											+ "))";

									users = _migAnalysis.performSearch(object,
											uid, userFilter);
									// The search result must hold exactly two elements, and
									// element 0, the corporate DN, is kept.
									if (users == null || users.size() != 2) {
										continue;
									}
									if (users.get(0) != null
											&& !users.get(0).equals("")) {
										oldDN.add(Index, (String) users.get(0));
										Index++;
									}
								} else if (object instanceof TDSGroup) {
									if (_tdsContext.lookup(dn) != null) {
										oldDN.add(Index, dn);
										Index++;
									}
								}
							}
						} else {
							// Outside operation mode 1, a member DN is kept only when the target
							// lookup succeeds.
							if (_tdsContext.lookup(dn) != null) {
								oldDN.add(Index, dn);
								Index++;
							}
						}
					} catch (NamingException e) {
						if (dn
								.endsWith("ou=Groups,dc=torlavex,dc=com"
										.toLowerCase())
								|| dn
										.endsWith("ou=Groups,dc=torlavex,dc=com")) {
							oldDN.add(Index, dn);
							Index++;
						}
						_migDebuglogger.info("Naming Exception :"
								+ e.getMessage());
					} catch (TDSException tds) {
						_migDebuglogger.info("RDS Exception :"
								+ tds.getMessage());
						continue;
					}
				}
			}
			return oldDN;
		}

		private Vector<String> getMappedUIDVector(Vector<String> dnArray) {
			String dn = "";
			Object object = null;
			Vector vector = null;
			TDSUser user;
			// A null or empty input gives null. Otherwise members are mapped only in operation
			// mode 1; in other modes the result is an empty vector.
			if (dnArray != null && dnArray.size() != 0) {
				vector = new Vector();
				for (int index = 0; index < dnArray.size(); index++) {
					// if the current operation mode is mapped mode then
					// extract the corporate UserDN from the existing legacy
					// user entry.
					if (_operationMode == 1) {
						dn = dnArray.get(index);
						if (dn == null || dn.equals("")) {
							continue;
						}
						try {
							object = _legacyContext.lookup(dn);
							if (object instanceof TDSUser) {
								String tdsCorporateDN = "";
								user = (TDSUser) object;
								tdsCorporateDN = user
										.getAttrIdVal("tdsCorporateDN");
								if (tdsCorporateDN != null
										&& !tdsCorporateDN.equals("")) {
									vector.add(tdsCorporateDN);
								}
							} else if (object instanceof TDSGroup) {
								vector.add(((TDSGroup) object).getDN());
							}
						} catch (NameNotFoundException e) {
							_migDebuglogger
									.info("Naming Exception :" + e.getMessage());
							try {
								if (_corporateContext == null) {
									continue;
								}
								_corporateContext.lookup(dn);
								vector.add(dn);
							} catch (NamingException nfe) {
								continue;
							}
						} catch (NamingException e) {
							_migDebuglogger
									.info("Naming Exception :" + e.getMessage());
							continue;
						}
					}
				}
				return vector;
			}
			return null;
		}

	}

	/**
	 * Migrates legacy roles.
	 * 
	 */
	class LegacyRoleMigration implements ILegacyObjectMigration {
		/**
		 * Shadows the outer field of the same name and is not assigned in this class.
		 */
		LdapContext _corporateContext = null;

		String _srchFilter = "";

		/**
		 * The whole role migration runs in this constructor. Errors come out as
		 * MigrationException, just as for the other migrators.
		 */
		public LegacyRoleMigration(String srchFilter) throws MigrationException {
			this._srchFilter = srchFilter;
			try {
				processMigrationObjects();
			} catch (NamingException e) {
				throw new MigrationException("Migration Failed...!"
						+ e.getMessage());
			} catch (MigrationException e) {
				throw new MigrationException(e.getMessage());
			}
		}

		public void processMigrationObjects() throws NamingException,
				MigrationException {
			NamingEnumeration enumSearch = null;
			Object foundObj = null;
			SearchControls searchControl = new SearchControls();
			searchControl.setReturningObjFlag(true);
			searchControl.setSearchScope(SearchControls.SUBTREE_SCOPE);
			searchControl.setCountLimit(_objectCount);
			// The filter fragment goes directly inside the AND. With an empty fragment the filter
			// is "(&(objectclass=LDAPsubentry)(objectclass=nsRoleDefinition))".
			String filter = new StringBuffer(
					"(&(objectclass=LDAPsubentry)(objectclass=nsRoleDefinition)").append(
							"").append(this._srchFilter).append(")")
					.toString();
			// Sources 0 and 1 are refused, only source 3 searches, and sources 2 and 4 do nothing
			// before the domain model is read.
			switch (_migrationSource) {
			case 0:
				throw new MigrationException(
						"Migration failed.Invalid migration source.");

			case 1:
				throw new MigrationException(
						"Migration failed.Invalid migration source.");

			case 3:
				_migDebuglogger.info("FINAL SEARCH FILTER :" + filter);

				enumSearch = _legacyContext.search("dc=torlavex,dc=com",
						filter, searchControl);
				// Each result is read into foundObj, and no other call is made with it.
				while (enumSearch.hasMore()) {
					SearchResult result = (SearchResult) enumSearch.next();
					foundObj = result.getObject();
				}
				break;

			}
			// The domain model is copied even when no search ran, so getDomainModel reflects the
			// analysis manager's current state.
			_domainModel = _migAnalysis.getDomainModel();
		}

		/**
		 * Empty because role entries are handled within processMigrationObjects.
		 */
		public void bindMigrationObjects(Object object) throws NamingException,
				MigrationException {
		}
	}
}
