package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import java.util.Vector;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.BasicControl;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;

public class TDSManager extends TDSObject implements TLSClientInterface {
	public static final String SCCS_ID = "@(#) %full_filespec:  TDSManager.java!24:java:1 %";

	protected static TDSManager _instance = null;
	protected Vector<String> _peopleSearchBase = null;
	protected Vector<String> _groupSearchBase = null;
	protected Vector<String> _changeSearchBase = null;
	protected Vector<String> _focalPointSearchBase = null;
	protected boolean _initClientLib = false;
	protected static boolean _initTdsManager = false;
	protected static Object _initMutex = new Object();
	private TDSConfigurationSettings _configSettings = null;
	private TDSPasswordPolicy _passwordPolicy = null;
	private LdapContext _masterTier1Context;
	private TDSPartition _tdsPartition;
	private boolean clientFlag = false;
	private boolean _isApacheDirectoryServer = false;

	private TDSRole tdsRole = null;

	private TDSLicensePreference _licensePreferenceSettings = null;

	protected static int _nestedGroupCount = 0;
	
	private static String _serverVersion = null;

	/**
	 * Raw filter by RDA clause.
	 */
	private static String rawFilterByRDA = null;

	/*
	 * Default maximum count for corporate searches.
	 */
	static int defaultMaxCorporateSearchCount = 1500;

	public static String getRawFilterByRDA() {
		return rawFilterByRDA;
	}

	/**
	 * Writes a static field, so the value is shared by every caller, not just this instance.
	 */
	public void setRawFilterByRDA(String rawFilterByRDA) {
		TDSManager.rawFilterByRDA = rawFilterByRDA;
	}

	protected TDSManager() {
	}

	/**
	 * If the lookup fails, the error is logged and the previously cached settings are returned,
	 * which are null if no lookup has ever succeeded.
	 */
	private TDSConfigurationSettings getConfigSettings(LdapContext ctx) {

		if (ctx != null) {
			try {
				_configSettings = (TDSConfigurationSettings) ctx
						.lookup("cn=TDSConfigurationSettings,dc=torlavex,dc=com");
			} catch (NamingException ne) {
				_log.info(ne.toString());
			}
		}
		return _configSettings;
	}

	/**
	 * Returns tdsOperationMode as a short; only 0, 1 and 2 are accepted, and any other value
	 * raises TDSException with the TLS0018 message.
	 */
	public short getOperationMode(LdapContext ctx) throws TDSException {
		int iOpMode = 1;
		short sOpMode = 1;

		if (ctx == null)
			throw new TDSException("Invalid session");

		try {
			iOpMode = Integer.parseInt(getConfigSettings(ctx).getAttrIdVal(
					"tdsOperationMode"));

			if (iOpMode > 2 || iOpMode < 0)
				throw new TDSException(CurrentLocaleProperties
						.getString("TLS0018"));

		} catch (NamingException ne) {
			_log.info(ne.toString());
			throw new TDSException(ne);
		}

		sOpMode = (short) iOpMode;
		return sOpMode;
	}

	/**
	 * Creates the single instance under _initMutex; once _initTdsManager is set, later calls
	 * return _instance without taking the lock.
	 */
	public static TDSManager getInstance() {
		if (!_initTdsManager) {
			synchronized (_initMutex) {
				if (_instance == null) {
					_instance = new TDSManager();
					_initTdsManager = true;
				}
			}
		}
		return _instance;
	}

	/*
	 * Sets the password policy
	 */
	public void setPasswordPolicy(PasswordPolicy webtoppPwdPolicy,
			LdapContext ctx) throws NamingException, TDSPasswordPolicyException {
		// Refreshes the stored policy first, then binds the new Tivoli policy before rebinding,
		// which replaces whatever object is at that DN.
		try {
			TDSPasswordPolicy pwdPolicy = (TDSPasswordPolicy) ctx
					.lookup("cn=Password Policy, dc=torlavex,dc=com");
			pwdPolicy.updateTivoliPasswordPolicy(ctx);
			TDSPasswordPolicy tdsWtppPwdPolicy = new TDSPasswordPolicy(
					webtoppPwdPolicy, ctx);
			tdsWtppPwdPolicy.bindTDSTivoliPasswordPolicy(ctx);
			ctx
					.rebind(tdsWtppPwdPolicy.getDN(),
							tdsWtppPwdPolicy);

		} catch (NamingException ne) {
			_log.info(ne.getMessage());
			throw ne;
		} catch (TDSException se) {
			_log.info(se.getMessage());
			throw new TDSPasswordPolicyException(se.getMessage());
		}
	}

	@Override
	public PasswordPolicy getPasswordPolicy(LdapContext ctx)
			throws NamingException, TDSPasswordPolicyException {
		PasswordPolicy webtopPwdPolicy = null;
		TDSPasswordPolicy wtppPwdPolicy = null;

		try {
			wtppPwdPolicy = (TDSPasswordPolicy) ctx
					.lookup("cn=Password Policy, dc=torlavex,dc=com");
			wtppPwdPolicy.updateTivoliPasswordPolicy(ctx);
			// Fills the shared PasswordPolicy instance from the stored entry.
			webtopPwdPolicy = PasswordPolicy.getInstance();

			TDSManagerHelper.PopulatePasswordPolicy(webtopPwdPolicy,
					wtppPwdPolicy);
		} catch (NamingException ne) {
			_log.info("NAMING EXCEPTION : " + ne.getMessage());
			throw ne;
		} catch (TDSException se) {
			_log.info("RDS EXCEPTION : " + se.getMessage());
			throw new TDSPasswordPolicyException(se.getMessage());
		}

		return webtopPwdPolicy;
	}

	public void applyDefaultPasswordPolicy(TDSUser user, LdapContext ctx)
			throws NamingException, TDSException {
		
		if (_isApacheDirectoryServer)
			return;

		// Only modes 0 and 1 assign an individual policy; the Apache Directory Server case returns
		// before any lookup.
		if ( getOperationMode(ctx) == 0 || 
			 getOperationMode(ctx) == 1) {
			String pwdPolicyDN;

			// The policy entry is looked up once and cached, so later changes to the stored entry
			// are not seen by this instance.
			if (_passwordPolicy == null) {
				try {
					_passwordPolicy = (TDSPasswordPolicy) ctx
							.lookup("cn=Password Policy, dc=torlavex,dc=com");
				} catch (NamingException ne) {
					_log.info(ne.getMessage());
					throw ne;
				}
			}

			pwdPolicyDN = _passwordPolicy
					.getAttrIdVal("ibmPwdPolicyDN");

			// Request controls set here stay on ctx and are sent with later requests made through
			// the same context.
			BasicControl control = new BasicControl(
					"1.3.18.0.2.10.15");
			ctx.setRequestControls(new Control[] { control });

			ModificationItem[] modItemUserTemplateRequest = new ModificationItem[1];
			modItemUserTemplateRequest[0] = new ModificationItem(
					DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(
							"ibm-pwdIndividualPolicyDN",
							pwdPolicyDN));
			ctx.modifyAttributes(user.getDN(), modItemUserTemplateRequest);
		}
	}
}
