package com.torlavex.tds.ui.util;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSMetaDataInformation;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.naming.CommunicationException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.SessionSingletonBase;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import com.torlavex.tds.ui.application.TDAStatusContributionItem;

/**
 * Helpers of the administration console, one instance per user session (getInstance()): the
 * images, error dialogs, the server's operation mode and version, the status line, the request
 * details of the session (for URLs back to the console), directory checks and the partition meta
 * schema entries.
 */
public class TDAUtil extends SessionSingletonBase {

	/**
	 * Each key is both the registry key and the file icons/<key>.png. A key without a file is left
	 * out, so get(key) returns null for it.
	 */
	private static final String[] IMAGE_KEYS = { "Rename", "application", "arrow_down", "arrow_left",
			"arrow_right", "arrow_up", "checked", "confirm", "createGroup", "createPartition", "createUser",
			"database", "delete", "disabledCorporateUser", "disabledUser", "enabledCorpGroups",
			"enabledCorporateUser", "enabledGroups", "enabledUser", "error", "filter_text", "find", "help",
			"information", "license", "lockedCorporateUser", "lockedUser", "logout", "migration",
			"passwordPolicy", "productIcon", "question", "rdsabout", "rdsbanner", "refresh", "roles",
			"tdaexplorer", "unchecked", "users", "warning" };

	/** Container of the partitions' meta schema entries, one ou per partition below it. */
	private static final String META_SCHEMA_BASE = "ou=RDSMetaSchemaInformation,dc=torlavex,dc=com";

	private static final String USER_GROUPS_META_ENTRY = "UserGroupsPerformanceMetaConfigurationEntry";

	/**
	 * Compared with the cn terms of role search filters in deduceSearchFilterForDirAdminRole.
	 */
	private static final String DIRECTORY_ADMIN_ROLE_NAME = "Directory Administrator";

	private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

	private ImageRegistry _imageRegistry;

	private String _remoteHost;

	private String _serverName;

	private int _serverPort;

	private boolean _secure;

	/**
	 * Instances come only from getInstance, one per UI session.
	 */
	private TDAUtil() {
	}

	public static TDAUtil getInstance() {
		return getInstance(TDAUtil.class);
	}

	/**
	 * The console's images by key, loaded from the bundle's icons folder on first use.
	 */
	public ImageRegistry getImageRegistry() {
		// The first call must be on the UI thread, since Display.getCurrent() gives the display
		// only there.
		if (_imageRegistry == null) {
			_imageRegistry = new ImageRegistry(Display.getCurrent());
			for (String key : IMAGE_KEYS) {
				URL url = TDAUtil.class.getResource("/icons/" + key + ".png");
				if (url != null)
					_imageRegistry.put(key, ImageDescriptor.createFromURL(url));
			}
		}
		return _imageRegistry;
	}

	/**
	 * Shows the exception's message in an error dialog; a lost connection is named as such.
	 */
	public void showErrorDialog(Exception e) {
		String message = e.getMessage();
		// A naming exception's explanation is preferred. An exception without a message falls back
		// to toString, so the dialog always has text.
		if (e instanceof NamingException && ((NamingException) e).getExplanation() != null)
			message = ((NamingException) e).getExplanation();
		if (message == null)
			message = e.toString();
		// The prefix goes on after the fallback, so the detail always follows it.
		if (e instanceof CommunicationException)
			message = "Unable to communicate with the directory server: " + message;
		showErrorDialog(e, message);
	}

	/**
	 * Shows an error dialog for the exception: the given message, or for a directory object the
	 * object followed by the exception's message.
	 */
	public void showErrorDialog(Exception e, Object detail) {
		// A String detail is the whole message. Any other object, e.g. a DN, comes before the
		// exception's message: "cn=a" and "No such object" give "cn=a: No such object". A null
		// detail gives "null: ...".
		String message = detail instanceof String ? (String) detail : detail + ": " + e.getMessage();
		_tdsatLog.info("Error shown to the user: " + message + " (" + e + ")");
		Display display = Display.getCurrent();
		// Off the UI thread there is no display, and the dialog opens without a parent shell.
		Shell shell = display != null ? display.getActiveShell() : null;
		TDAMessageDialog.openError(shell, "Error", message);
	}

	/**
	 * The server's operation mode (0 standalone, 1 corporate, 2 OS), read from its configuration
	 * settings; -1 when it can't be read.
	 */
	public int getTDSOperationMode() {
		try {
			// Any TDSException, e.g. from a missing connection, gives -1. Callers must treat -1 as
			// unknown.
			return TDSManager.getInstance().getOperationMode(LDAPConnection.getInstance().getTDSContext());
		} catch (TDSException te) {
			_tdsatLog.info("Operation mode not read: " + te.getMessage());
			return -1;
		}
	}

	/**
	 * The operation mode's name, as shown after the server in the operation explorer.
	 */
	public String getTDSOperationModeString() {
		int mode = getTDSOperationMode();
		// An unknown or unread mode gives an empty suffix.
		if (mode < 0 || mode > 2)
			return "";
		// The parentheses add the numbers first: mode 1 gives "TLS002" + 8, the key "TLS0028". The
		// leading space separates the mode from the server name.
		return " " + CurrentLocaleProperties.getString("TLS002" + (7 + mode));
	}

	/**
	 * The directory server's product version (e.g. "5.1"), "" when it can't be read.
	 */
	public static String getServerVersion() {
		try {
			// A null version and a NamingException both give ""; other exceptions propagate.
			String version = TDSManager.getInstance().getServerVersion(LDAPConnection.getInstance().getTDSContext());
			return version == null ? "" : version;
		} catch (NamingException ne) {
			return "";
		}
	}

	public boolean isApacheDirectoryServer() {
		return TDSManager.getInstance().isApacheDirectoryServer();
	}

	/**
	 * Sets the text of the status line item with the given id (login, objectcount,
	 * filterenabled).
	 */
	public void setStatusMessage(IStatusLineManager statusLineManager, String id, String text) {
		IContributionItem item = statusLineManager.find(id);
		// A missing id, or an item of another type, is ignored.
		if (item instanceof TDAStatusContributionItem) {
			((TDAStatusContributionItem) item).setText(text);
			statusLineManager.update(true);
		}
	}

	public void printViewName(String viewName) {
		_tdsatLog.info("Opening " + viewName);
	}

	/**
	 * True for a non-empty, well formed DN.
	 */
	public static boolean isValidLdapName(String name) {
		// LdapName accepts "" as the empty name, so this check is what rejects blank input.
		if (name == null || name.trim().length() == 0)
			return false;
		try {
			new LdapName(name);
			return true;
		} catch (NamingException ne) {
			return false;
		} catch (IllegalArgumentException iae) {
			return false;
		}
	}

	/**
	 * Throws NameNotFoundException unless the entry exists.
	 */
	public static void doesDNExistInServer(LdapContext ctx, String dn) throws NamingException {
		// The lookup alone is the check, and its result is discarded. Other NamingExceptions, e.g.
		// a lost connection, also propagate.
		ctx.getAttributes(dn, new String[] { "objectclass" });
	}

	/**
	 * Throws NameNotFoundException unless the entry exists and is a group.
	 */
	public static void doesGroupDNExistInServer(LdapContext ctx, String dn) throws NamingException {
		Attribute objectClasses = ctx.getAttributes(dn, new String[] { "objectclass" }).get("objectclass");
		if (objectClasses != null) {
			NamingEnumeration<?> values = objectClasses.getAll();
			while (values.hasMore()) {
				String oc = values.next().toString();
				// Object class names are compared ignoring case, as LDAP does.
				if (oc.equalsIgnoreCase("groupOfNames") || oc.equalsIgnoreCase("groupOfUniqueNames")
						|| oc.equalsIgnoreCase("group"))
					return;
			}
		}
		// An entry that is not a group is reported like a missing one, so callers handle both
		// through NameNotFoundException.
		throw new NameNotFoundException(dn + " is not a group.");
	}

	/**
	 * Places the shell in the middle of the display.
	 */
	public static void positionCenter(Shell shell) {
		Rectangle display = shell.getDisplay().getBounds();
		Rectangle bounds = shell.getBounds();
		// This uses integer division: a 1920 wide display and an 800 wide shell give x = 560. A
		// shell larger than the display gets a negative offset and overhangs both sides equally.
		shell.setLocation(display.x + (display.width - bounds.width) / 2, display.y + (display.height - bounds.height) / 2);
	}

	/**
	 * Adds the product logo and name to the banner composite (the first of its two columns).
	 */
	public static void addbannerToRDA(Composite banner) {
		// Logo and product name share one label, filling one cell of the banner's grid.
		Label logo = new Label(banner, SWT.NONE);
		logo.setImage(getInstance().getImageRegistry().get("productIcon"));
		logo.setText("Contoso Directory Administrator");
		logo.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));
	}

	/**
	 * Deletes the entry and everything below it.
	 */
	public void removeRAWLDAPObject(String dn) throws NamingException {
		LdapContext ctx = LDAPConnection.getInstance().getTDSContext();
		// LDAP deletes only leaf entries, so the subtree goes first, depth first. Children are
		// listed one level down without attributes ("1.1"). All of them are collected before any
		// delete, so the enumeration is not read while entries under it are removed.
		SearchControls children = new SearchControls(SearchControls.ONELEVEL_SCOPE, 0, 0, new String[] { "1.1" }, false, false);
		NamingEnumeration<SearchResult> results = ctx.search(dn, "(objectclass=*)", children);
		Vector<String> childDNs = new Vector<String>();
		while (results.hasMore())
			childDNs.add(results.next().getNameInNamespace());
		for (String child : childDNs)
			removeRAWLDAPObject(child);
		// A failure part way leaves the entries already deleted removed.
		ctx.destroySubcontext(dn);
	}

	/**
	 * Turns each run of asterisks in a search filter into one.
	 */
	public String reomveMultipleasterisks(String filter) {
		if (filter == null)
			return null;
		// Example: "a**b***" becomes "a*b*". Single asterisks are untouched.
		return filter.replaceAll("\\*{2,}", "*");
	}

	/**
	 * The console's help page, served by the console itself.
	 */
	public URL getHelpURL() {
		try {
			return new URL(getrequestProtocolString() + getServerName() + ":" + getServerPort() + "/help/index.html");
		} catch (MalformedURLException mue) {
			_tdsatLog.info("Help URL: " + mue.getMessage());
			return null;
		}
	}

	public String getRemoteHost() {
		return _remoteHost;
	}

	public void setRemoteHost(String remoteHost) {
		_remoteHost = remoteHost;
	}

	public String getServerName() {
		return _serverName;
	}

	public void setServerName(String serverName) {
		_serverName = serverName;
	}

	public int getServerPort() {
		return _serverPort;
	}

	public void setServerPort(int serverPort) {
		_serverPort = serverPort;
	}

	public void setSecure(boolean secure) {
		_secure = secure;
	}

	public String getrequestProtocolString() {
		// Until setSecure(true), URLs use http.
		return _secure ? "https://" : "http://";
	}

	/**
	 * True when the directory already holds another Windows user information entry with the same
	 * system user name and domain.
	 */
	public boolean performWinUserInfoIntegrityCheck(TDSWindowsUserInformation winUserInfo) {
		try {
			// Missing attributes read as "", so an entry without a domain matches other entries
			// without one.
			String systemName = winUserInfo.getAttrIdVal("tdsWindowsUserSystemName", "");
			String domain = winUserInfo.getAttrIdVal("tdsWindowsUserDomainName", "");
			String id = winUserInfo.getAttrIdVal("tdsFullyQualifiedObjectId", "");
			SearchControls sc = new SearchControls(SearchControls.ONELEVEL_SCOPE, 0, 0,
					new String[] { "tdsFullyQualifiedObjectId", "tdsWindowsUserDomainName" }, false, false);
			// The system name is passed as filter argument {0}, so JNDI escapes its filter-special
			// characters.
			NamingEnumeration<SearchResult> results = LDAPConnection.getInstance().getTDSContext().search(
					"ou=Windows User System Information,dc=torlavex,dc=com",
					"(&(objectclass=tdsWindowsUserInformation)(tdsWindowsUserSystemName={0}))",
					new Object[] { systemName }, sc);
			while (results.hasMore()) {
				Attributes attrs = results.next().getAttributes();
				Attribute otherId = attrs.get("tdsFullyQualifiedObjectId");
				Attribute otherDomain = attrs.get("tdsWindowsUserDomainName");
				String otherDomainName = otherDomain == null ? "" : otherDomain.get().toString();
				// An entry with the same id is the one being checked and doesn't count. An entry
				// without an id always counts as another one.
				if ((otherId == null || !otherId.get().toString().equals(id)) && otherDomainName.equalsIgnoreCase(domain))
					return true;
			}
		} catch (NamingException ne) {
			// A directory error is logged and reported as no duplicate.
			_tdsatLog.info("Windows user information check: " + ne.getMessage());
		}
		return false;
	}

	/**
	 * True, with a warning shown, when the user lacks the logon name a licence feature entry is
	 * made for (the OS user name, or in corporate mode the configured logon attribute).
	 */
	public boolean performLicenseAttributesCheck(Shell shell, TDSUser user) {
		String osName = "";
		try {
			// Outside corporate mode (1), which includes an unread mode of -1, the NT user name is
			// used, with the POSIX name as fallback.
			if (getTDSOperationMode() != 1) {
				osName = user.getAttrIdVal("tdsOSNTUserName", "");
				if (osName == null || osName.equals(""))
					osName = user.getAttrIdVal("tdsOSPosixUserName", "");
			} else {
				String attribute = TDSProperties.getProperty("CORPORATE_LICENSING_FEATURE_LOGON_ATTRIBUTE", "");
				// In corporate mode with no logon attribute configured, the name stays "" and the
				// warning is shown.
				if (attribute != null && !attribute.equals(""))
					osName = user.getAttrIdVal(attribute, "");
			}
		} catch (NamingException ne) {
			// A read error is logged and counts as a missing name.
			_tdsatLog.info("Licence attributes check: " + ne.getMessage());
		}
		if (osName == null || osName.equals("")) {
			TDAMessageDialog.openWarning(shell, "License Assignment",
					"The user " + user.getDN() + " has no operating system user name and cannot be assigned a license.");
			// True means the check failed.
			return true;
		}
		return false;
	}

	/**
	 * "NON-US" for a browser locale that writes the last name first, else "US".
	 */
	public String localeSetting() {
		Locale locale = RWT.getLocale();
		// Only the language is compared, so "ja_JP" gives NON-US. A null locale gives US.
		String language = locale == null ? "" : locale.getLanguage();
		if (language.equals("ja") || language.equals("zh") || language.equals("ko") || language.equals("hu"))
			return "NON-US";
		return "US";
	}

	/**
	 * This session's migration error log (in the folder the download servlet serves).
	 */
	public String getSessionMigrationErrorLogPath() {
		// The folder is relative to the server process's working directory; mkdirs does nothing
		// when it already exists.
		File dir = new File("migrationlogs");
		dir.mkdirs();
		return new File(dir, getSessionMigrationErrorLogName()).getAbsolutePath();
	}

	/**
	 * The URL at which the download servlet hands out this session's migration error log.
	 */
	public URL getSessionMigrationErrorLogHttpURL() {
		try {
			return new URL(getrequestProtocolString() + getServerName() + ":" + getServerPort() + "/download?file="
					+ getSessionMigrationErrorLogName());
		} catch (MalformedURLException mue) {
			_tdsatLog.info("Migration error log URL: " + mue.getMessage());
			return null;
		}
	}

	private String getSessionMigrationErrorLogName() {
		// The file path and the download URL both use this name, so they point at the same file.
		// The session id keeps only letters, digits, "_" and "-": "a/b.c" gives
		// "MigrationError_abc.txt".
		return "MigrationError_" + RWT.getUISession().getId().replaceAll("[^A-Za-z0-9_-]", "") + ".txt";
	}

	/**
	 * The meta schema entries of the partition; empty when it has none.
	 */
	public Vector<TDSMetaDataInformation> getPerformanceMetadataEntries(String partitionName) throws NamingException {
		Vector<TDSMetaDataInformation> entries = new Vector<TDSMetaDataInformation>();
		// Results come back as objects, so TDSMetaDataInformation is built by the directory's
		// object factory. Results of other types are skipped.
		SearchControls sc = new SearchControls(SearchControls.ONELEVEL_SCOPE, 0, 0, null, true, false);
		try {
			NamingEnumeration<SearchResult> results = LDAPConnection.getInstance().getTDSContext().search(
					"ou=" + partitionName + "," + META_SCHEMA_BASE, "(objectclass=rdsMetaSchemaObjectInformation)", sc);
			while (results.hasMore()) {
				Object entry = results.next().getObject();
				if (entry instanceof TDSMetaDataInformation)
					entries.add((TDSMetaDataInformation) entry);
			}
		} catch (NameNotFoundException nnfe) {
			// no meta schema configured for the partition
		}
		return entries;
	}

	/**
	 * Writes the partition's default user groups meta schema entry and returns it.
	 */
	public TDSMetaDataInformation createUserGroupsMetaSchemaEntry(String partitionName) {
		// The result is null when construction fails, and otherwise the entry, even when writing
		// it failed. The error is shown in both cases.
		TDSMetaDataInformation mData = null;
		try {
			mData = new TDSMetaDataInformation(USER_GROUPS_META_ENTRY, partitionName);
			mData.addAttribute("rdsConfiguredPartition", partitionName);
			mData.addAttribute("rdsSearchTypeMetaData", "UserGroups");
			mData.addAttribute("rdsObjectClassMetaData", "groupOfNames");
			mData.addAttribute("rdsSearchFilterMetaData", "(objectclass=groupOfNames)");
			createMetaSchemaEntries(mData);
		} catch (NamingException ne) {
			showErrorDialog(ne);
		}
		return mData;
	}

	/**
	 * Writes the meta schema entry, creating its partition's container first if needed.
	 */
	public void createMetaSchemaEntries(TDSMetaDataInformation mData) throws NamingException {
		LdapContext ctx = LDAPConnection.getInstance().getTDSContext();
		String partitionName = mData.getAttrIdVal("rdsConfiguredPartition");
		// Both containers are made when absent, parent first, since an entry can only be added
		// under an existing one.
		createOrganizationalUnit(ctx, META_SCHEMA_BASE, "RDSMetaSchemaInformation");
		createOrganizationalUnit(ctx, "ou=" + partitionName + "," + META_SCHEMA_BASE, partitionName);
		// rebind replaces an entry with the same DN instead of failing.
		ctx.rebind(mData.getDN(), mData);
	}

	private void createOrganizationalUnit(LdapContext ctx, String dn, String ou) throws NamingException {
		try {
			// This probes for the entry without reading attributes ("1.1"). Only
			// NameNotFoundException leads to creation; other errors propagate.
			ctx.getAttributes(dn, new String[] { "1.1" });
		} catch (NameNotFoundException nnfe) {
			// true makes attribute ids ignore case.
			Attributes attrs = new BasicAttributes(true);
			BasicAttribute oc = new BasicAttribute("objectclass");
			oc.add("top");
			oc.add("organizationalUnit");
			attrs.put(oc);
			attrs.put("ou", ou);
			ctx.createSubcontext(dn, attrs);
		}
	}

	/**
	 * The directory administrator role when a role search filter's cn (wildcards allowed) matches
	 * its name, or the filter names no cn; else null.
	 */
	public TDSRole deduceSearchFilterForDirAdminRole(String searchFilter) {
		// Every cn term must match the name, whatever operator joins them. No cn term, or a null
		// filter, leaves matches true. Example: "(&(objectclass=x)(cn=dir*))" matches "Directory
		// Administrator".
		Matcher cn = Pattern.compile("\\(\\s*cn\\s*=([^)]*)\\)", Pattern.CASE_INSENSITIVE).matcher(searchFilter == null ? "" : searchFilter);
		boolean matches = true;
		while (cn.find()) {
			// Limit -1 keeps trailing empty parts: "Dir*" splits into "Dir" and "", so the
			// trailing * still adds ".*".
			String[] parts = cn.group(1).trim().split("\\*", -1);
			StringBuilder regex = new StringBuilder();
			for (int i = 0; i < parts.length; i++) {
				if (i > 0)
					regex.append(".*");
				// Everything except * is quoted, so other regex characters in the filter match
				// literally.
				regex.append(Pattern.quote(parts[i]));
			}
			// matches() needs the whole name to match.
			matches = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(DIRECTORY_ADMIN_ROLE_NAME).matches();
			if (!matches)
				break;
		}
		return matches ? TDSManager.getInstance().getAdministratorRole(LDAPConnection.getInstance().getTDSContext()) : null;
	}
}
