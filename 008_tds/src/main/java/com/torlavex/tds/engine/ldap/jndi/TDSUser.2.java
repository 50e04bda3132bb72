package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSDirectoryAdminRole;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import java.util.Vector;
import java.util.logging.Level;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

public class TDSUser extends TDSObject implements TDSDirObject {

    private Attributes userAttrs = null;
    private String uid = null;
    private boolean _enabled = true;

    public void setUserPassword(LdapContext ctx, String newPassword) throws NamingException, TDSException {
        ModificationItem[] mods = new ModificationItem[1];
        try {
            PasswordManager.validatePassword(ctx, newPassword);
            mods[0] = new ModificationItem(LdapContext.REPLACE_ATTRIBUTE, new BasicAttribute("userPassword", newPassword));
            ctx.modifyAttributes(getDN(), mods);
            userAttrs.put("userPassword", newPassword);
        } finally {
        }
    }

    @Override
    public Attributes getAttributes(String string) throws NamingException {
        try {
            return (Attributes)this.userAttrs.clone();
        }
        finally {
        }
    }

    @Override
    public Attributes getAttributes(Name name) throws NamingException {
        try {
            return getAttributes(name.toString());
        }
        finally {
        }
    }

    public String getAttrIdVal(String string) throws NamingException {
        try {
            if (null == string) {
                _log.info("Null Attribute ID.");
                throw new InvalidAttributesException("NULL Attribute ID.");
            }
            return (null != this.userAttrs.get(string)) ? this.userAttrs.get(string).get().toString() : null;
        }
        finally {
        }
    }

    public String getAttrIdVal(String string, String string1) throws NamingException {
        try {
            if (null == string) {
                _log.info("Null Attribute ID.");
                throw new InvalidAttributesException("NULL Attribute ID.");
            }
            if (null == this.userAttrs.get(string)) {
                return string1;
            }
            return (String)this.userAttrs.get(string).get();
        }
        finally {
        }
    }

    @Override
    public Attributes getAttributes(String dn, String[] ids) throws NamingException {
        try {
            if (!dn.equals("")) {
                throw new NameNotFoundException();
            }
            Attributes answer = new BasicAttributes(true); // case-ignore
            int size = ids.length;
            for (int i = 0; i < size; i++) {
                Attribute attr;
                if ((attr = userAttrs.get(ids[i])) != null) {
                    answer.put(attr);
                }
            }
            return answer;
        }
        finally {
        }
    }

    protected void setPasswordExpiryTime(int expiryDays) {
        try {
            this.userAttrs.put("tdsPasswordExpiryTime", Integer.toString(expiryDays));
        }
        finally {
        }
    }

    public int getPasswordExpiryTime() throws NamingException {
        try {
            String expiryDays = this.getAttrIdVal("tdsPasswordExpiryTime");
            if (expiryDays != null) {
                return Integer.parseInt(expiryDays);
            }
        }
        catch (InvalidAttributesException ex) {
            return 0;
        }
        catch (NumberFormatException ex) {
            return 0;
        }
        return 0;
    }

    @Override
    public Attributes getAttributes(Name name, String[] ids) throws NamingException {
        try {
            return getAttributes(name.toString(), ids);
        }
        finally {
        }
    }

    /**
     * Collects the roles this user is a member of, including the
     * directory administrator role if the user belongs to it.
     *
     * @param ctx a <code>LdapContext</code> value
     * @return a <code>Vector<TDSRole></code> value
     * @exception NamingException if an error occurs
     */
    public Vector<TDSRole> getRoles(LdapContext ctx) throws NamingException {
        try {
            Vector<TDSRole> v = new Vector<TDSRole>();
            SearchControls controls = new SearchControls();
            controls.setReturningObjFlag(true);
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            NamingEnumeration enu;
            String userDN = TDSUtil.haveSpecialCharacters(new LdapName(this.getDN()));
            enu = ctx.search("ou=Roles,dc=torlavex,dc=com", "(&(objectclass=torlavexRole)(member=" + userDN + "))", controls);
            while (enu.hasMore()) {
                SearchResult result = (SearchResult) enu.next();
                TDSRole role = (TDSRole) result.getObject();
                v.add(role);
            }
            TDSRole dadrole = null;
            if(!TDSUtil.isApacheDirectoryServer()) {
                dadrole = (TDSDirectoryAdminRole)ctx.lookup("cn=AdminGroup,cn=Configuration");
            } else {
                dadrole = (TDSDirectoryAdminRole)ctx.lookup("cn=Administrators,ou=groups,ou=system");
            }
            _log.info("DIR ADMIN ROLED  retrieved :");
            Vector users = dadrole.getUsers(ctx);
            _log.info("DIR ADMIN USERS retrieved : "+users.size());

            for (int uc = 0; uc < users.size(); uc++) {
                if (((TDSUser)users.get(uc)).getDN().equalsIgnoreCase(this.getDN())) {
                    v.add(dadrole);
                    return v;
                }
            }
            return v;
        }
        finally {
        }
    }

    /**
     * This method determines, if the user is Administrator based on role assigned or not
     * @param ctx LdapContext
     * @return true, if admin user otherwise false
     */
    public boolean isAdministrator(LdapContext ctx) {
        try {
            TDSRole dadrole = null;
            
            if(!TDSUtil.isApacheDirectoryServer()) {
                dadrole = (TDSDirectoryAdminRole)ctx.lookup("cn=AdminGroup,cn=Configuration");
            } else {
                dadrole = (TDSDirectoryAdminRole)ctx.lookup("cn=Administrators,ou=groups,ou=system");
            }
            _log.info("DIR ADMIN ROLED  retrieved :");
            Vector users = dadrole.getUsers(ctx);
            _log.info("DIR ADMIN USERS retrieved : "+users.size());
            for (int uc = 0; uc < users.size(); uc++) {
                if (((TDSUser)users.get(uc)).getDN().equalsIgnoreCase(this.getDN())) {
                    return true;
                }
            }
            return false;
        } catch (NamingException ne) {
            _log.log(Level.SEVERE, "LDAP Error!", ne);
        } catch (Exception exec) {
            _log.log(Level.SEVERE, "LDAP Error!", exec);
        }
        return false;
    }

    /**
     * Tells whether this User is inactive
     *
     * @return Boolean
     */
    public boolean isInactiveUser(LdapContext ctx) {
        if (uid.equalsIgnoreCase("tdsadmin")) {
            return false;
        }
        if (!isLocal()) {
            try {
                String attrVal = null;
                if ((attrVal = getAttrIdVal("userAccountControl")) != null) {
                    Integer filter = Integer.valueOf(Integer.parseInt(attrVal));

                    /*
                     * bit 0x0002 is set for inactive users
                     */
                    if ((filter.intValue() & 0x0002) == 0x0002) {
                        return true;
                    }
                } else
                if ((attrVal = getAttrIdVal("nsaccountlock")) == null) {
                    return false;
                } else {
                    if (attrVal.compareTo("true") == 0) {
                        return true;
                    }
                }
            } catch (NamingException ne) {
                return false;
            }
            return false;
        }
        try {
            Vector roles = getRoles(ctx);
            TDSRole role = null;
            if (roles == null || roles.size() == 0)
                return false;
            else {
                for (int ii = 0; ii < roles.size(); ii++) {
                    role = (TDSRole) roles.get(ii);
                    if (role != null) {
                        if (role.isInactiveRole()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch(NamingException ne) {
            _log.log(Level.SEVERE, "LDAP Error!", ne);
        } catch (Exception exec) {
            _log.log(Level.SEVERE, "LDAP Error!", exec);
        }        
        return false;
    }

    /**
     * Tells whether this User is locked or not
     *
     * @return Boolean
     */
    public boolean isLockedUser(LdapContext ctx) {
        if (uid.equalsIgnoreCase("tdsadmin")) {
            return false;
        }
        String attrVal = null;
        if (!isLocal()) {
            try {
                if ((attrVal = getAttrIdVal("userAccountControl")) != null) {
                    Integer filter = Integer.valueOf(Integer.parseInt(attrVal));

                    /*
                     * bit 0x0010 is set for locked users
                     */

                    if ((filter.intValue() & 0x0010) == 0x0010) {
                        return true;
                    }
                }

                else

                if ((attrVal = getAttrIdVal("nsaccountlock")) == null) {
                    return false;
                } else {
                    if (attrVal.compareTo("true") == 0) {
                        return true;
                    }
                }
            } catch (NamingException ne) {
                return false;
            }
            return false;
        }
        else {
            try {
                if(!TDSUtil.isApacheDirectoryServer()) {
                    attrVal = this.getAttrIdVal("pwdAccountLockedTime");
                    if (attrVal != null) {
                        if (!attrVal.isEmpty()) {
                           return true;
                        }
                    }
                } else {
                    attrVal = this.getAttrIdVal("rdsIsUserAccountLocked");
                    if ((attrVal != null) && (attrVal.equalsIgnoreCase("1"))) {
                        return true;
                    }
                }
            } catch (NamingException ne) {
                _log.log(Level.SEVERE, "LDAP Error!", ne);
            } catch (Exception exec) {
                _log.log(Level.SEVERE, "LDAP Error!", exec);
            }
            return false;
        }
    }

    /**
     * Tells whether this User has the license manager role or not.
     *
     * @return Boolean
     */
    public boolean isLicenseManager(LdapContext ctx) {
        try {
            Vector roles = getRoles(ctx);
            TDSRole role = null;
            if (roles == null || roles.size() == 0)
                return false;
            else {
                for (int ii = 0; ii < roles.size(); ii++) {
                    role = (TDSRole) roles.get(ii);
                    if (role != null) {
                        if (role.isLicenseManagerRole())
                            return true;
                    }
                }
            }
        } catch(NamingException ne) {
            _log.log(Level.SEVERE, "LDAP Error!", ne);
        } catch (Exception exec) {
            _log.log(Level.SEVERE, "LDAP Error!", exec);
        }        
        return false;
    }

    private boolean checkForRoleDN(LdapContext ctx) {
        try {
            Vector roles = getRoles(ctx);
            TDSRole role = null;
            if (roles == null || roles.size() == 0)
                return false;
            else {
                for (int ii = 0; ii < roles.size(); ii++) {
                    role = (TDSRole) roles.get(ii);
                    if (role != null) {
                        if (role.isAdministratorRole() || role.isInactiveRole()) {
                            return true;
                        }
                    }
                }
            }
        } catch(NamingException ne) {
            _log.log(Level.SEVERE, "LDAP Error!", ne);
        } catch (Exception exec) {
            _log.log(Level.SEVERE, "LDAP Error!", exec);
        }
        return false;
    }

    @Override
    public String toString() {
        return this.getDN();
    }
    
    public void setEnabled(boolean enable) {
        _enabled = enable;
    }
    
    public boolean getEnabled() {
        return _enabled;
    }
       
}
