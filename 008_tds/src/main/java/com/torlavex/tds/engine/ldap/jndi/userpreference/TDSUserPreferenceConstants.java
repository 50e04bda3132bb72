package com.torlavex.tds.engine.ldap.jndi.userpreference;

/**
 * This class helps us to capture all the LDAP attribute constants for User Preference. It captures the attributes for the following
 * 		- Object Classes 
 *  		tdsUserPreferenceOU	(Organization Unit which contains all the User preference Objects)
 *  		tdsPreferenceObject	(The User Preference Object which has different attributes values to capture the respective User's preference - 
 *  					like the object DN, preference name, key and value)
 */

public class TDSUserPreferenceConstants 
{
    public static final String TDS_USER_PREFERENCE_OU_OBJECTCLASS="tdsUserPreferenceOU";
    public static final String TDS_PREFERENCE_OBJECT_OBJECTCLASS="tdsPreferenceObject";
    public static final String TDS_OBJECT_DN="tdsObjectDN";
    public static final String TDS_PREFERENCE_KEY="tdsPreferenceKey";
    public static final String TDS_PREFERENCE_NAME="tdsPreferenceName";
    /**
     * The LDAP attribute name is plural, unlike the constant name.
     */
    public static final String TDS_PREFERENCE_VALUE="tdsPreferenceValues";
    /**
     * Fixed base DN under which user preference entries are searched. Changing it changes where
     * all of them are expected.
     */
    public static final String LDAP_USERPREFERENCE_SEARCHBASE="ou=User Preference,dc=torlavex,dc=com";

}
