/*
 * Keeps the program's message bundles in a list and looks keys up through them in the order they
 * were added, so when two bundles hold a key the earlier one wins. A key found in none gives a
 * visible marker string instead of an exception.
 */
package com.telvozo.beans;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The message bundles of the program, searched in the order they were added. */
public class LocaleResources {

    private final List<ResourceBundle> bundles = new ArrayList<>();

    public void addBundleName(String bundlename) {
        // Loads the bundle for the default locale; a base name with no bundle makes
        // ResourceBundle.getBundle throw MissingResourceException.
        bundles.add(ResourceBundle.getBundle(bundlename));
    }

    public String getString(String sKey) {
        for (ResourceBundle bundle : bundles) {
            if (bundle.containsKey(sKey)) {
                return bundle.getString(sKey);
            }
        }
        // For a missing key "total" this gives "** total **".
        return "** " + sKey + " **";
    }

    public String getString(String sKey, Object... sValues) {
        // The pattern uses MessageFormat placeholders: "Total {0}" with 3 gives "Total 3". A
        // missing key yields its marker string with nothing substituted.
        return MessageFormat.format(getString(sKey), sValues);
    }

    public ResourceBundle getBundle(String bundlename) {
        for (ResourceBundle bundle : bundles) {
            // Matches the base name that was passed to addBundleName.
            if (bundle.getBaseBundleName().equals(bundlename)) {
                return bundle;
            }
        }
        throw new MissingResourceException("No bundle " + bundlename, bundlename, "");
    }

    public InputStream getRessourceAsStream(String name) {
        // A name without a leading slash is resolved against this class's package; the result is
        // null when no resource exists.
        return LocaleResources.class.getResourceAsStream(name);
    }
}
