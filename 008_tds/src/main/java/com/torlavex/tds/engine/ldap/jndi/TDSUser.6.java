package com.torlavex.tds.engine.ldap.jndi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Carries one AspectJ join point static part for each traced method execution of TDSUser. A part
 * describes only a signature and holds no per-call state, so the parts are static and shared by
 * every instance. Advice reads them for the method name, modifiers, parameter types and declared
 * exceptions.
 */
public class TDSUser extends TDSObject implements TDSDirObject {
	/**
	 * The numeric suffix only ties a field to its makeSJP call below and follows no method order.
	 * Each field stays null until ajc$preClinit assigns it, so nothing may read it before that
	 * runs.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static JoinPoint.StaticPart ajc$tjp_13;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static JoinPoint.StaticPart ajc$tjp_15;
	private static JoinPoint.StaticPart ajc$tjp_16;
	private static JoinPoint.StaticPart ajc$tjp_17;
	private static JoinPoint.StaticPart ajc$tjp_18;
	private static JoinPoint.StaticPart ajc$tjp_19;
	private static JoinPoint.StaticPart ajc$tjp_20;
	private static JoinPoint.StaticPart ajc$tjp_21;
	private static JoinPoint.StaticPart ajc$tjp_22;
	private static JoinPoint.StaticPart ajc$tjp_23;
	private static JoinPoint.StaticPart ajc$tjp_24;
	private static JoinPoint.StaticPart ajc$tjp_25;
	private static JoinPoint.StaticPart ajc$tjp_26;
	private static JoinPoint.StaticPart ajc$tjp_27;
	private static JoinPoint.StaticPart ajc$tjp_28;
	private static JoinPoint.StaticPart ajc$tjp_29;
	private static JoinPoint.StaticPart ajc$tjp_30;
	private static JoinPoint.StaticPart ajc$tjp_31;
	private static JoinPoint.StaticPart ajc$tjp_32;
	private static JoinPoint.StaticPart ajc$tjp_33;
	private static JoinPoint.StaticPart ajc$tjp_34;
	private static JoinPoint.StaticPart ajc$tjp_35;
	private static JoinPoint.StaticPart ajc$tjp_36;
	private static JoinPoint.StaticPart ajc$tjp_37;
	private static JoinPoint.StaticPart ajc$tjp_38;
	private static JoinPoint.StaticPart ajc$tjp_39;
	private static JoinPoint.StaticPart ajc$tjp_40;
	private static JoinPoint.StaticPart ajc$tjp_41;
	private static JoinPoint.StaticPart ajc$tjp_42;
	private static JoinPoint.StaticPart ajc$tjp_43;
	private static JoinPoint.StaticPart ajc$tjp_44;
	private static JoinPoint.StaticPart ajc$tjp_45;
	private static JoinPoint.StaticPart ajc$tjp_46;
	private static JoinPoint.StaticPart ajc$tjp_47;
	private static JoinPoint.StaticPart ajc$tjp_48;
	private static JoinPoint.StaticPart ajc$tjp_49;
	private static JoinPoint.StaticPart ajc$tjp_50;
	private static JoinPoint.StaticPart ajc$tjp_51;
	private static JoinPoint.StaticPart ajc$tjp_52;
	private static JoinPoint.StaticPart ajc$tjp_53;
	private static JoinPoint.StaticPart ajc$tjp_54;
	private static JoinPoint.StaticPart ajc$tjp_55;
	private static JoinPoint.StaticPart ajc$tjp_56;
	private static JoinPoint.StaticPart ajc$tjp_57;
	private static JoinPoint.StaticPart ajc$tjp_58;
	private static JoinPoint.StaticPart ajc$tjp_59;
	private static JoinPoint.StaticPart ajc$tjp_60;
	private static JoinPoint.StaticPart ajc$tjp_61;
	private static JoinPoint.StaticPart ajc$tjp_62;
	private static JoinPoint.StaticPart ajc$tjp_63;
	private static JoinPoint.StaticPart ajc$tjp_64;
	private static JoinPoint.StaticPart ajc$tjp_65;
	private static JoinPoint.StaticPart ajc$tjp_66;
	private static JoinPoint.StaticPart ajc$tjp_67;
	private static JoinPoint.StaticPart ajc$tjp_68;
	private static JoinPoint.StaticPart ajc$tjp_69;
	private static JoinPoint.StaticPart ajc$tjp_70;
	private static JoinPoint.StaticPart ajc$tjp_71;
	private static JoinPoint.StaticPart ajc$tjp_72;
	private static JoinPoint.StaticPart ajc$tjp_73;
	private static JoinPoint.StaticPart ajc$tjp_74;
	private static JoinPoint.StaticPart ajc$tjp_75;

	/**
	 * Builds the AspectJ join point static parts for the traced method
	 * executions of this class.
	 */
	private static void ajc$preClinit() {
		// Class.forName throws the checked ClassNotFoundException, so the whole build sits in one
		// try. Assignments stop at the first throw, which leaves every later field null.
		try {
			// The class is looked up by its literal name, so renaming or moving TDSUser without
			// changing this string makes forName fail. "<Unknown>" is passed as the source file
			// name. If this runs inside this class's own static initialization on the same thread,
			// forName returns the class at once instead of waiting for initialization to finish.
			Factory factory = new Factory("<Unknown>", Class.forName("com.torlavex.tds.engine.ldap.jndi.TDSUser"));
			// makeMethodSig takes the modifiers, name, declaring type, parameter types, parameter
			// names, exception types and return type, all as strings. The modifier string is a
			// java.lang.reflect.Modifier bit value: 1 is public, 2 private, 4 protected. An empty
			// string means no parameters or no declared exceptions. Each list entry ends with a
			// colon, so "java.lang.Throwable:" is exactly one exception.
			ajc$tjp_0 = factory.makeSJP("method-execution",
					factory.makeMethodSig("4", "finalize", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "",
					"java.lang.Throwable:", "void"), 0);
			// The assignments are ordered by the text sort of their suffixes (0, 1, 10, 100 to
			// 104, 11, ...). Each call is independent of the others, so the order carries no
			// meaning and a new entry can go anywhere.
			ajc$tjp_1 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getName", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "", "",
					"java.lang.String"), 0);
			// "boolean:" with "arg0:" is a single boolean parameter. The type list and the name
			// list must hold the same number of colon-terminated entries, or the parameters and
			// their names won't line up.
			ajc$tjp_10 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "userMustChangePassword", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"boolean:", "arg0:", "javax.naming.directory.InvalidAttributesException:", "void"), 0);
			// "[Ljava.lang.Object;" is the JVM descriptor for Object[], so this is the
			// four-argument search that takes its filter arguments as an array. Same-named
			// overloads are told apart only by these parameter type strings.
			ajc$tjp_100 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls:",
					"arg0:arg1:arg2:arg3:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_101 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getNameInNamespace", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "",
					"", "javax.naming.NamingException:", "java.lang.String"), 0);
			ajc$tjp_102 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getLogonAttrIdVal", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.String"), 0);
			ajc$tjp_103 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "isLocal", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "", "",
					"boolean"), 0);
			// This signature and the protected setPasswordExpiryTime one further down name two
			// different methods, so each gets its own part.
			ajc$tjp_104 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setPasswordExipryTime", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"int:", "arg0:", "", "void"), 0);
			ajc$tjp_11 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "userCanChangePassword", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"boolean:", "arg0:", "javax.naming.directory.InvalidAttributesException:", "void"), 0);
			ajc$tjp_12 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "canUserChangePassword", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"", "", "javax.naming.NamingException:", "boolean"), 0);
			// Two declared exceptions are written one after the other, each ending in its own
			// colon.
			ajc$tjp_13 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setUserPassword", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:java.lang.String:", "arg0:arg1:",
					"javax.naming.NamingException:com.torlavex.tds.common.TDSException:", "void"), 0);
			ajc$tjp_14 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.Attributes"),
					0);
			// This has the same name as the part above but takes a javax.naming.Name. Advice tells
			// overloads apart by parameter types, so each overload needs a separate part.
			ajc$tjp_15 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.Attributes"),
					0);
			ajc$tjp_16 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttrIdVal", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.String"), 0);
			ajc$tjp_17 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttrIdVal", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:",
					"java.lang.String"), 0);
			// "[Ljava.lang.String;" is String[], so this overload takes a name plus an array of
			// attribute ids.
			ajc$tjp_18 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:[Ljava.lang.String;:", "arg0:arg1:", "javax.naming.NamingException:",
					"javax.naming.directory.Attributes"), 0);
			// "4" marks this method protected, unlike the public setter with the similar name
			// above.
			ajc$tjp_19 = factory.makeSJP("method-execution",
					factory.makeMethodSig("4", "setPasswordExpiryTime", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"int:", "arg0:", "", "void"), 0);
			ajc$tjp_2 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getRDN", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "", "",
					"java.lang.String"), 0);
			ajc$tjp_20 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getPasswordExpiryTime", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"", "", "javax.naming.NamingException:", "int"), 0);
			// Four getAttributes overloads exist: String or Name, each with or without a String[]
			// of ids. Each is registered once.
			ajc$tjp_21 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:[Ljava.lang.String;:", "arg0:arg1:", "javax.naming.NamingException:",
					"javax.naming.directory.Attributes"), 0);
			ajc$tjp_22 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getRoles", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:", "arg0:", "javax.naming.NamingException:", "java.util.Vector"), 0);
			ajc$tjp_23 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "isAdministrator", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:", "arg0:", "", "boolean"), 0);
			ajc$tjp_24 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "isInactiveUser", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:", "arg0:", "", "boolean"), 0);
			ajc$tjp_25 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "isLockedUser", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:", "arg0:", "", "boolean"), 0);
			ajc$tjp_26 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "isLicenseManager", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:", "arg0:", "", "boolean"), 0);
			// "2" marks checkForRoleDN private. Execution join points cover private methods too,
			// so it still gets a part.
			ajc$tjp_27 = factory.makeSJP("method-execution",
					factory.makeMethodSig("2", "checkForRoleDN", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:", "arg0:", "", "boolean"), 0);
			ajc$tjp_28 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "toString", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "", "",
					"java.lang.String"), 0);
			ajc$tjp_29 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setEnabled", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "boolean:",
					"arg0:", "", "void"), 0);
			ajc$tjp_3 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setDN", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "", "void"), 0);
			ajc$tjp_30 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getEnabled", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "", "",
					"boolean"), 0);
			ajc$tjp_31 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setConflictStatus", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"boolean:", "arg0:", "", "void"), 0);
			ajc$tjp_32 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getConflictStatus", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "",
					"", "", "boolean"), 0);
			ajc$tjp_33 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setConflictObject", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"com.torlavex.tds.engine.ldap.jndi.TDSUser:", "arg0:", "", "void"), 0);
			ajc$tjp_34 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getConflictObject", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "",
					"", "", "com.torlavex.tds.engine.ldap.jndi.TDSUser"), 0);
			ajc$tjp_35 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setConflictObjectVector", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.util.Vector:", "arg0:", "", "void"), 0);
			ajc$tjp_36 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getConflictObjectVector", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"", "", "", "java.util.Vector"), 0);
			ajc$tjp_37 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setConflictAttributesVector",
					"com.torlavex.tds.engine.ldap.jndi.TDSUser", "java.util.Vector:", "arg0:", "", "void"), 0);
			ajc$tjp_38 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getConflictAttributesVector",
					"com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "", "", "java.util.Vector"), 0);
			ajc$tjp_39 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "updateConflictVectors", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"com.torlavex.tds.engine.ldap.jndi.TDSUser:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_4 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getDN", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "", "",
					"java.lang.String"), 0);
			// Both contains methods are private and differ only in their second parameter type,
			// TDSUser in one and String in the other.
			ajc$tjp_40 = factory.makeSJP("method-execution",
					factory.makeMethodSig("2", "contains", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.util.Vector:com.torlavex.tds.engine.ldap.jndi.TDSUser:", "arg0:arg1:", "", "boolean"), 0);
			ajc$tjp_41 = factory.makeSJP("method-execution",
					factory.makeMethodSig("2", "contains", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.util.Vector:java.lang.String:", "arg0:arg1:", "", "boolean"), 0);
			// This two-argument getRoles is a separate overload from the one-argument form above,
			// so it has its own part.
			ajc$tjp_42 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getRoles", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer:",
					"arg0:arg1:", "javax.naming.NamingException:", "java.util.Vector"), 0);
			// Like getRoles above, this private method takes the context and an application server
			// and declares NamingException.
			ajc$tjp_43 = factory.makeSJP("method-execution",
					factory.makeMethodSig("2", "getRolesInCorpMode", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer:",
					"arg0:arg1:", "javax.naming.NamingException:", "java.util.Vector"), 0);
			ajc$tjp_44 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setRole", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole:", "arg0:arg1:",
					"javax.naming.NamingException:com.torlavex.tds.common.TDSException:", "void"), 0);
			ajc$tjp_45 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setRole", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:java.lang.String:", "arg0:arg1:",
					"javax.naming.NamingException:com.torlavex.tds.common.TDSException:", "void"), 0);
			// This is private and declares the same two exceptions as the public setRole
			// overloads.
			ajc$tjp_46 = factory.makeSJP("method-execution",
					factory.makeMethodSig("2", "setRoleToCorpUser", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole:", "arg0:arg1:",
					"javax.naming.NamingException:com.torlavex.tds.common.TDSException:", "void"), 0);
			ajc$tjp_47 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getExtendedUserObject", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:", "arg0:", "javax.naming.NamingException:",
					"com.torlavex.tds.engine.ldap.jndi.TDSUser"), 0);
			ajc$tjp_48 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "removeRole", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole:", "arg0:arg1:",
					"javax.naming.NamingException:", "void"), 0);
			ajc$tjp_49 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "removeRole", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:",
					"void"), 0);
			ajc$tjp_5 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "addAttribute", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.String:", "arg0:arg1:",
					"javax.naming.directory.InvalidAttributesException:", "void"), 0);
			ajc$tjp_50 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getWindowsUserInformation",
					"com.torlavex.tds.engine.ldap.jndi.TDSUser", "javax.naming.ldap.LdapContext:", "arg0:",
					"javax.naming.NamingException:", "java.util.Vector"), 0);
			ajc$tjp_51 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getGroupsOfUser", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.ldap.LdapContext:", "arg0:", "javax.naming.NamingException:", "java.util.Vector"), 0);
			ajc$tjp_52 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "lookup", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			ajc$tjp_53 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "lookup", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			ajc$tjp_54 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_55 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_56 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_57 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_58 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "unbind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_59 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "unbind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_6 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "removeAttribute", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_60 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rename", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:javax.naming.Name:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_61 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rename", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_62 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "list", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"),
					0);
			ajc$tjp_63 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "list", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_64 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "listBindings", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"),
					0);
			ajc$tjp_65 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "listBindings", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_66 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "destroySubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_67 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "destroySubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_68 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.Context"), 0);
			ajc$tjp_69 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.Context"), 0);
			ajc$tjp_7 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "removeFromEnvironment", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			ajc$tjp_70 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "lookupLink", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			ajc$tjp_71 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "lookupLink", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
			ajc$tjp_72 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getNameParser", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.NameParser"), 0);
			ajc$tjp_73 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getNameParser", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.NameParser"), 0);
			ajc$tjp_74 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "composeName", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:",
					"java.lang.String"), 0);
			ajc$tjp_75 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "composeName", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:javax.naming.Name:", "arg0:arg1:", "javax.naming.NamingException:",
					"javax.naming.Name"), 0);
			// The Object return type matches javax.naming.Context.addToEnvironment, which gives
			// back the previous value for the property.
			ajc$tjp_76 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "addToEnvironment", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:",
					"java.lang.Object"), 0);
			ajc$tjp_77 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getEnvironment", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "",
					"javax.naming.NamingException:", "java.util.Hashtable"), 0);
			// Empty parameter strings with one declared NamingException describe a method with no
			// arguments that can throw that one exception.
			ajc$tjp_78 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "close", "com.torlavex.tds.engine.ldap.jndi.TDSUser", "", "",
					"javax.naming.NamingException:", "void"), 0);
			// In these three-argument forms the int is the JNDI DirContext modification operation,
			// applied to the whole Attributes set.
			ajc$tjp_79 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:int:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			ajc$tjp_8 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "addAttributeMultipleValues",
					"com.torlavex.tds.engine.ldap.jndi.TDSUser", "java.lang.String:java.util.Vector:boolean:",
					"arg0:arg1:arg2:", "javax.naming.NamingException:", "void"), 0);
			ajc$tjp_80 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:int:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			// "[Ljavax.naming.directory.ModificationItem;" is ModificationItem[]. This overload
			// applies a list of per-attribute changes instead of one operation code with an
			// Attributes set.
			ajc$tjp_81 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:[Ljavax.naming.directory.ModificationItem;:", "arg0:arg1:",
					"javax.naming.NamingException:", "void"), 0);
			ajc$tjp_82 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "modifyAttributes", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:[Ljavax.naming.directory.ModificationItem;:", "arg0:arg1:",
					"javax.naming.NamingException:", "void"), 0);
			// These bind and rebind overloads add an Attributes parameter to the two-argument
			// forms above. The signature strings keep them distinct.
			ajc$tjp_83 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			ajc$tjp_84 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			ajc$tjp_85 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			ajc$tjp_86 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "void"), 0);
			// The Attributes form of createSubcontext returns DirContext, while the one-argument
			// forms above return Context. The return type string must match the method exactly.
			ajc$tjp_87 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:javax.naming.directory.Attributes:", "arg0:arg1:",
					"javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			ajc$tjp_88 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "createSubcontext", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:javax.naming.directory.Attributes:", "arg0:arg1:",
					"javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
			ajc$tjp_89 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getSchema", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"),
					0);
			ajc$tjp_9 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAttrIdVals", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.util.Vector"), 0);
			ajc$tjp_90 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getSchema", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"),
					0);
			ajc$tjp_91 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getSchemaClassDefinition", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"),
					0);
			ajc$tjp_92 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getSchemaClassDefinition", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.directory.DirContext"),
					0);
			ajc$tjp_93 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:javax.naming.directory.Attributes:[Ljava.lang.String;:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_94 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:javax.naming.directory.Attributes:[Ljava.lang.String;:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_95 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:javax.naming.directory.Attributes:", "arg0:arg1:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_96 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:javax.naming.directory.Attributes:", "arg0:arg1:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			// Five search variants follow, for Name or String with Attributes, Attributes plus
			// String[], a filter with SearchControls, or a filter with Object[] arguments and
			// SearchControls. Each gets its own part.
			ajc$tjp_97 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:java.lang.String:javax.naming.directory.SearchControls:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_98 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"java.lang.String:java.lang.String:javax.naming.directory.SearchControls:", "arg0:arg1:arg2:",
					"javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
			ajc$tjp_99 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSUser",
					"javax.naming.Name:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls:",
					"arg0:arg1:arg2:arg3:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
		} catch (Throwable throwable) {
			// rethrow$ never returns normally. The throw keyword here only lets Java treat this
			// path as ending. Whatever was caught, checked or not, leaves this method as the same
			// object, not wrapped here.
			throw rethrow$(throwable);
		}
	}

	/**
	 * Rethrows any throwable unchecked, without wrapping it.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to the type variable T is erased, so it never fails at run time. The caller
		// infers T as an unchecked type, which lets a checked Throwable leave without being
		// declared. The RuntimeException return type only lets callers write throw before the
		// call. No value is ever returned.
		throw (T) thrown;
	}
}
