/*
 * Stand-in for license4j's LicenseText: the licence library is not served. Procaisse never creates one
 * (AppLocal.licenseText stays null), and this one holds no licence: its validity period is always 0.
 */
package com.license4j;

public class LicenseText {

    public int getLicenseValidityPeriod() {
        return 0;
    }
}
