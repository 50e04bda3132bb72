/*
 * Stand-in for the vendor directory server that hosts the TDS directory (the engine's LDAP host).
 * It is the UnboundID in-memory directory server, loaded with the standard schema, the vendor
 * server's own schema and entries (vendor-schema.ldif, vendor-entries.ldif beside this file) and
 * the product's schema and seed tree (008_tds/src/main/resources/ldif), with the directory
 * manager cn=root as a bind credential and the product's server-side extended operations as
 * plain handlers (SSOExtendedOperationHandler, OSLoginExtendedOperationHandler,
 * RadiusExtendedOperationHandler, RereadConfigurationHandler), accepting the vendor's password
 * policy request control (PasswordPolicyControlInterceptor).
 *
 * Settings (system properties): directory.host (127.0.0.1), directory.port (1389),
 * directory.rootPassword (the password the engine sends for cn=root), directory.ldif (folder
 * holding tds-schema.ldif and tds-seed.ldif; default: the classpath's ldif/, else
 * 008_tds/src/main/resources/ldif under the working directory).
 */
package stubs.directory;

import com.unboundid.ldap.listener.Base64PasswordEncoderOutputFormatter;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.SaltedMessageDigestInMemoryPasswordEncoder;
import com.unboundid.ldap.listener.UnsaltedMessageDigestInMemoryPasswordEncoder;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.MessageDigest;

public class DirectoryStandIn
{
	public static final String SUFFIX = "dc=torlavex,dc=com";

	/** The password the engine's getTDSContext(host, port, ssl) sends for cn=root. */
	public static final String DEFAULT_ROOT_PASSWORD = "<ROOT_PASSWORD>";

	public static void main(String[] args) throws Exception
	{
		String host = System.getProperty("directory.host", "127.0.0.1");
		int port = Integer.parseInt(System.getProperty("directory.port", "1389"));
		InMemoryDirectoryServer server = start(host, port,
				System.getProperty("directory.rootPassword", DEFAULT_ROOT_PASSWORD),
				System.getProperty("directory.ldif"));
		System.out.println("Directory stand-in listening on ldap://" + host + ":" + server.getListenPort()
				+ "/ (" + server.countEntries() + " entries). Ctrl-C stops it.");
		Thread.currentThread().join();
	}

	/**
	 * Starts the stand-in on host:port (port 0 picks a free one) and returns it listening.
	 * ldifDir may be null (see the file header).
	 */
	public static InMemoryDirectoryServer start(String host, int port, String rootPassword, String ldifDir)
			throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(SUFFIX,
				"cn=Configuration", "cn=ibmpolicies");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default",
				InetAddress.getByName(host), port, null));
		config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(),
				Schema.getSchema(DirectoryStandIn.class.getResourceAsStream("vendor-schema.ldif")),
				Schema.getSchema(product(ldifDir, "tds-schema.ldif"))));
		// Product entries mix structural classes (organizationalUnit + tdsApplicationServer, ...).
		config.setEnforceSingleStructuralObjectClass(false);
		config.addAdditionalBindCredentials("cn=root", rootPassword);
		// Clear text for new passwords; {SHA} and {SSHA} values (migration imports) are checked.
		config.setPasswordEncoders(null,
				new UnsaltedMessageDigestInMemoryPasswordEncoder("{SHA}",
						Base64PasswordEncoderOutputFormatter.getInstance(), MessageDigest.getInstance("SHA-1")),
				new SaltedMessageDigestInMemoryPasswordEncoder("{SSHA}",
						Base64PasswordEncoderOutputFormatter.getInstance(), MessageDigest.getInstance("SHA-1"),
						8, true, true));
		config.addExtendedOperationHandler(new SSOExtendedOperationHandler());
		config.addExtendedOperationHandler(new OSLoginExtendedOperationHandler());
		config.addExtendedOperationHandler(new RadiusExtendedOperationHandler());
		config.addExtendedOperationHandler(new RereadConfigurationHandler());
		config.addInMemoryOperationInterceptor(new PasswordPolicyControlInterceptor());

		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.importFromLDIF(true, new LDIFReader(product(ldifDir, "tds-seed.ldif")));
		try (LDIFReader vendor = new LDIFReader(DirectoryStandIn.class.getResourceAsStream("vendor-entries.ldif")))
		{
			while (true)
			{
				com.unboundid.ldap.sdk.Entry entry = vendor.readEntry();
				if (entry == null)
					break;
				server.add(entry);
			}
		}
		server.startListening();
		return server;
	}

	private static InputStream product(String ldifDir, String name) throws IOException
	{
		if (ldifDir != null)
			return new FileInputStream(new File(ldifDir, name));
		InputStream in = DirectoryStandIn.class.getResourceAsStream("/ldif/" + name);
		if (in != null)
			return in;
		return new FileInputStream(new File("008_tds/src/main/resources/ldif", name));
	}
}
