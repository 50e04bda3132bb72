/*
 * Holds fixed LDAP search bases, object-class filters and role attribute names as shared string
 * constants for directory lookups of preferences, users and groups.
 */
package com.torlavex.tds.engine.ldap.jndi.legacy;

public class TDSLegacyDirObjectConstants
{
    public static final String LDAP_SCHEMA_OBJECTCLASS = "objectclass";

    /**
     * Preference entries sit under this subtree and are matched as serialized Java objects by the
     * filter below.
     */
    public static final String LDAP_PREFERENCESEARCH_SEARCHBASE = "ou=Preferences,ou=SYNERGY Change,ou=Applications,dc=torlavex,dc=com";
    public static final String LDAP_PREFERENCESEARCH_OBJECTCLASS = "objectclass=javaSerializedObject";

    public static final String LDAP_USERSEARCH_SEARCHBASE = "ou=People,dc=torlavex,dc=com";
    public static final String LDAP_USERSEARCH_OBJECTCLASS = "objectclass=inetOrgPerson";

    public static final String LDAP_GROUPSEARCH_SEARCHBASE = "ou=Groups,dc=torlavex,dc=com";
    /**
     * Unlike the two filters above, this one already carries its enclosing parentheses.
     */
    public static final String LDAP_GROUPSEARCH_OBJECTCLASS = "(objectclass=groupOfUniqueNames)";

    //////////////////////SUNONE////////////////////////////////////////
    public static final String NS_ROLEDN = "nsRoleDN";
    /**
     * Role attribute and object-class names that Sun ONE directory servers use for role membership
     * and role definitions.
     */
    public static final String NS_ROLE = "nsRole";
    public static final String NS_ROLE_DEFINITION = "nsRoleDefinition";
    public static final String NS_MANAGED_ROLE_DEFINITION = "nsManagedRoleDefinition";
    public static final String NS_SIMPLE_ROLE_DEFINITION = "nsSimpleRoleDefinition";
}
