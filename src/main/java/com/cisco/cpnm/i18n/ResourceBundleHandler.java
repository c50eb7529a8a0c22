/*
 * Serves localized text from one lazily built shared instance, answering a key's bundle entry or,
 * when the bundle lacks it, the key itself.
 */
package com.cisco.cpnm.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceBundleHandler {

    private static final String BUNDLE_NAME = "com.cisco.cpnm.i18n.LauncherResources";

    private static ResourceBundleHandler instance = null;

    /**
     * Resolved once per instance with the JVM's default locale; a missing bundle makes getBundle
     * throw MissingResourceException from the first getInstance call.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

    public static synchronized ResourceBundleHandler getInstance() {
        if (instance == null) {
            instance = new ResourceBundleHandler();
        }

        return instance;
    }

    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

}
