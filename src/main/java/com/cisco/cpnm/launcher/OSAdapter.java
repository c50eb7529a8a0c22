/*
 * Chooses the OSUtilities once by the prefix of os.name and caches it, so 'Windows 10' gets the
 * Windows variant and 'Linux' falls through to the default one.
 */
package com.cisco.cpnm.launcher;

public class OSAdapter {

    private static OSUtilities defaultUtils = null;

    public static synchronized OSUtilities getDefaultUtils() {
        if (defaultUtils == null) {
            String osName = System.getProperty("os.name");

            if (osName.startsWith("Windows")) {
                defaultUtils = new OSUtilitiesWindows();
            } else if (osName.startsWith("Mac OS X")) {
                defaultUtils = new OSUtilitiesMacOSX();
            } else {
                defaultUtils = new OSUtilitiesDefault();
            }
        }

        return defaultUtils;
    }

}
