/*
 * Holds the state of the migration wizard as one instance per RAP UI session, obtained through
 * getInstance. Wizard pages store the migration type and source, the legacy directory host, port,
 * admin DN, password and open context. They also store a migration input stream, search-filter
 * settings, find conditions and the analysed domain model. The search filter has two coupled
 * rules: empty text is stored as null, and reading it while the filter is disabled erases it.
 * closeMigrationWizardModel closes the stream and drops the session-sensitive references once the
 * wizard is done.
 */
package com.torlavex.tds.ui.model;

import com.torlavex.tds.migration.analysis.MigrationObjectsDomainModel;
import com.torlavex.tds.ui.dialogs.TDACustomizeFindDialog;

import java.io.InputStream;
import java.util.Vector;

import javax.naming.ldap.LdapContext;

import org.eclipse.rap.rwt.SessionSingletonBase;

public class TDAMigrationWizardModel  extends SessionSingletonBase
{	
	int _migrationType;
	int _migrationSource;
	boolean _migrateProjectSecurity = false;
	boolean _migrateProjectSecurityOverwrite = false;
	
	LdapContext _legacyContext   = null;
	InputStream _migrationStream = null;
	String      _dsHostName      = "";
	/**
	 * 389 is the standard LDAP port; the constructor sets the same default again.
	 */
	int         _dsPortNumber    = 389;
	String      _dsAdminDN       = "";
	String      _dsAdminPassword = "";
	boolean     _isMigrationFilterEnabled = false;
	/**
	 * Null means no filter; both an empty string passed to the setter and a disabled filter end up
	 * as null here.
	 */
	String      _migrationSearchFilter = null;
	/**
	 * -1 is only the starting value; this class gives it no meaning and applies no limit itself.
	 */
	int         _maxMigrationObjectCount = -1;
	Vector<TDACustomizeFindDialog.TDAFindCondition> _foConditionVector = null;
	MigrationObjectsDomainModel _migrationDomainModel = null;
	
	/**
	 * Private so other code reaches the model only through getInstance. Fields not set here, such
	 * as the overwrite flag, stream, filter settings and max count, keep their declaration values.
	 */
	private TDAMigrationWizardModel()
	{
		_migrationType      = 0;
		_migrateProjectSecurity = false;
		_migrationSource    = 0;
		_legacyContext      = null;
		_dsHostName         = "";
		_dsPortNumber       = 389;
		_dsAdminDN          = "";
		_dsAdminPassword    = "";
		_foConditionVector = null;
	}
	
	public static TDAMigrationWizardModel getInstance()
	{
		// SessionSingletonBase.getInstance returns the instance bound to the current UI session,
		// so concurrent users each get separate wizard state.
		return getInstance(TDAMigrationWizardModel.class);
	}
	
	public int getMigrationSource()
	{
		return _migrationSource;
	}
	
	public void setMigrationSource(int mSource)
	{
		_migrationSource = mSource;
	}

	public int getMigrationType()
	{
		return _migrationType;
	}
	
	public void setMigrationType(int mType)
	{
		_migrationType = mType;
	}
	
	public String getLegacyDSHostName()
	{
		return _dsHostName;
	}
	
	public void setLegacyDSHostName(String hostName)
	{
		_dsHostName = hostName;
	}
	
	public void setChangeProjectSecurityMigration(boolean migFlag)
	{
		_migrateProjectSecurity = migFlag;
	}
	
	public boolean getChangeProjectSecurityMigration()
	{
		return _migrateProjectSecurity;
	}
	
	public void setChangeProjectSecurityMigrationOverwrite(boolean migFlag)
	{
		_migrateProjectSecurityOverwrite = migFlag;
	}
	
	public boolean getChangeProjectSecurityMigrationOverwrite()
	{
		return _migrateProjectSecurityOverwrite;
	}
	
	public int getLegacyDSPortNumber()
	{
		return _dsPortNumber;
	}
	
	public void setLegacyDSPortNumber(int pNumber)
	{
		_dsPortNumber = pNumber;
	}
	
	public String getLegacyDSAdminDN()
	{
		return _dsAdminDN;
	}
		
	public void setLegacyDSAdminDN(String dName)
	{
		_dsAdminDN = dName;
	}
	
	public String getLegacyDSAdminPassword()
	{
		return _dsAdminPassword;
	}
	
	public void setLegacyDSAdminPassword(String dName)
	{
		_dsAdminPassword = dName;
	}
	
	public LdapContext getLegacyDSContext()
	{
		return _legacyContext;
	}
	
	public void setLegacyDSContext(LdapContext lContext)
	{
		_legacyContext = lContext;
	}
	
	public void setMigrationFileInputStream( InputStream iStream)
	{
		_migrationStream = iStream;
	}
	
	public InputStream getMigrationFileInputStream()
	{
		return _migrationStream;
	}
	
	public void setMigrationDomainModel(MigrationObjectsDomainModel model)
	{
		_migrationDomainModel = model;
	}
	
	public MigrationObjectsDomainModel getMigrationDomainModel()
	{
		return _migrationDomainModel;
	}
	
	public void setMigrationSearchFilter(String srchFilter)
	{
		// Turns "" into null so both mean no filter; for example "" stores null while "(uid=a*)"
		// is kept. Comparing with "" matches only the empty string.
		if((srchFilter != null) && (srchFilter.equalsIgnoreCase("")))
		{
			srchFilter = null;
		}
		_migrationSearchFilter = srchFilter;
	}
	
	public String getMigrationSearchFilter()
	{
		// Reading has a side effect: while the filter is disabled, the stored text is erased. If
		// it is re-enabled later, this returns null until setMigrationSearchFilter runs again.
		if(!_isMigrationFilterEnabled)
		{
			_migrationSearchFilter = null;
		}
		return _migrationSearchFilter;
	}
	
	public void setMigrationSearchFilterEnabled(boolean enabled)
	{
		_isMigrationFilterEnabled = enabled;
	}
	
	public boolean isMigrationSearchFilterEnabled()
	{
		return _isMigrationFilterEnabled;
	}
	
	public void setMaxMigrationObjectCount(int max)
	{
		_maxMigrationObjectCount = max;
	}
	
	public int getMaxMigrationObjectCount()
	{
		return _maxMigrationObjectCount;
	}
	
	public void setMigrationFOConditionVector(Vector<TDACustomizeFindDialog.TDAFindCondition> cVector)
	{
		_foConditionVector = cVector;
	}
	
	public Vector<TDACustomizeFindDialog.TDAFindCondition> getMigrationFOConditionVector()
	{
		return _foConditionVector;
	}
	
	/**
	 * Type, source, host, port, admin DN, flags and max count are not reset. After this call the
	 * password reads as null rather than the initial "".
	 */
	public void closeMigrationWizardModel()
	{
		try
		{
			_legacyContext = null;
			_dsAdminPassword = null;
			// The stream is closed before the later assignments. If close throws, the catch
			// swallows it and the condition vector, filter, stream and domain model keep their
			// values.
			if(_migrationStream != null)
			{
				_migrationStream.close();
			}
			_foConditionVector = null;
			_migrationSearchFilter = null;
			_migrationStream = null;
			_migrationDomainModel = null;
		}
		catch(Exception ex)
		{
			//do nothing
		}
	}
}
