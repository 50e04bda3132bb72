/*
 * Shows each installer panel class by name through the runner with typed field values, then checks
 * the variables it sets or leaves unset. The class-level assumption makes a headless run skip
 * every test instead of failing it. Some tests reuse one proxy across two shows, to check that a
 * second entry clears or keeps a value set by the first.
 */
package com.torlavex.tds.install.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import java.awt.GraphicsEnvironment;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.Assume;
import stubs.installer.Run;

/** The four panels, shown through the installer runner; they need a display (Xvfb in CI). */
public class InstallPanelsTest {
    @BeforeClass
    public static void display() {
        Assume.assumeFalse("no display: the panels are AWT", GraphicsEnvironment.isHeadless());
    }

    /**
     * Typed values map to fields numbered from 1 in order, and a null entry leaves that field out:
     * null, "x" fills only field 2. LinkedHashMap keeps the fields in that order.
     */
    static CustomCodePanelProxy show(String panel, CustomCodePanelProxy proxy, String... typed) throws Exception {
        Map<Integer, String> fields = new LinkedHashMap<Integer, String>();
        for (int i = 0; i < typed.length; i++)
            if (typed[i] != null)
                fields.put(i + 1, typed[i]);
        Run.panel("com.torlavex.tds.install.panels." + panel, proxy, fields, null);
        return proxy;
    }

    @Test
    public void administratorPasswordIsSetOnlyWhenBothFieldsMatch() throws Exception {
        // Different entries must set PASSWORDS_NO_MATCH and leave ADMIN_PASSWORD unset.
        CustomCodePanelProxy p = show("AdministratorPasswordPanel", new CustomCodePanelProxy(), "Secret1", "Secret2");
        assertEquals(true, p.getVariable("PASSWORDS_NO_MATCH"));
        assertNull(p.getVariable("ADMIN_PASSWORD"));
        p = show("AdministratorPasswordPanel", new CustomCodePanelProxy(), "Secret1", "Secret1");
        assertEquals(false, p.getVariable("PASSWORDS_NO_MATCH"));
        assertEquals("Secret1", p.getVariable("ADMIN_PASSWORD"));
    }

    @Test
    public void directoryManagerPasswordNeedsEightCharacters() throws Exception {
        // "short" has five characters and fails the minimum of eight; "longer pw" has nine and is
        // stored as DM_PWD.
        CustomCodePanelProxy p = show("DirectoryManagerPasswordPanel", new CustomCodePanelProxy(), "short", "short");
        assertEquals(true, p.getVariable("PASSWORD_MIN_LENGTH_INVALID"));
        assertNull(p.getVariable("DM_PWD"));
        p = show("DirectoryManagerPasswordPanel", new CustomCodePanelProxy(), "longer pw", "longer pw");
        assertEquals(false, p.getVariable("PASSWORD_MIN_LENGTH_INVALID"));
        assertEquals("longer pw", p.getVariable("DM_PWD"));
    }

    @Test
    public void schemaAdministratorTakesTheInstallerIdAndThePassword() throws Exception {
        CustomCodePanelProxy p = new CustomCodePanelProxy();
        p.locale.setProperty("install.tds.schemaAdminConfigDialog.userIDValue", "tdsadmin");
        // The user ID comes from the locale property, not a field; reusing the proxy shows the
        // empty flag is cleared once the password is filled.
        show("TDSSchemaAdministratorPanel", p, null, "", "pw");
        assertEquals(true, p.getVariable("PASSWORD_EMPTY"));
        show("TDSSchemaAdministratorPanel", p, null, "pw", "pw");
        assertEquals("tdsadmin", p.getVariable("TDS_ADMIN_ID"));
        assertEquals("pw", p.getVariable("TDS_ADMIN_PASSWORD"));
        assertEquals(false, p.getVariable("PASSWORD_EMPTY"));
    }

    @Test
    public void userGroupPanelStoresTheTypedGroupAndFlagsAnEmptyOne() throws Exception {
        CustomCodePanelProxy p = new CustomCodePanelProxy();
        p.setVariable("TDS_EXECUTE_USER", "root");
        p.setVariable("TDS_EXECUTE_GROUP", "root");
        show("UserGroupPanel", p, null, "ldapgrp");
        assertEquals("ldapgrp", p.getVariable("TDS_EXECUTE_GROUP"));
        assertEquals(false, p.getVariable("TDS_EXECUTE_GROUP_EMPTY"));
        // A blank group must set the empty flag and keep the group stored by the earlier show.
        show("UserGroupPanel", p, null, " ");
        assertEquals(true, p.getVariable("TDS_EXECUTE_GROUP_EMPTY"));
        assertEquals("ldapgrp", p.getVariable("TDS_EXECUTE_GROUP"));
    }
}
