/*
 * Checks the shared handler both ways: a key the bundle has maps to its text, here without the
 * key's trailing colon, and an unknown key comes back unchanged.
 */
package com.cisco.cpnm.i18n;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResourceBundleHandlerTest {

    @Test
    public void answersTheBundlesEntryElseTheKey() {
        ResourceBundleHandler rbh = ResourceBundleHandler.getInstance();

        assertEquals("Enter the administrator password for this workstation",
                rbh.getString("Enter the administrator password for this workstation:"));
        assertEquals("No such key", rbh.getString("No such key"));
    }

}
