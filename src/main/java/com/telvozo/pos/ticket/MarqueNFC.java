/*
 * Immutable brand address with two address lines, zip code, city and country, built only through
 * the reader from getSerializerRead.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** Brand address (table MARQUE), fallback for the restaurant address. */
public class MarqueNFC {

    private final String adresse1;
    private final String adresse2;
    private final String zipCode;
    private final String city;
    private final String country;

    public MarqueNFC(String adresse1, String adresse2, String zipCode, String city, String country) {
        this.adresse1 = adresse1;
        this.adresse2 = adresse2;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
    }

    public String getAdresse1() {
        return adresse1;
    }

    public String getAdresse2() {
        return adresse2;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public static SerializerRead getSerializerRead() {
        // Reading starts at column 2, so column 1 is never read; columns 2 to 6 map to adresse1,
        // adresse2, zipCode, city and country in that order.
        return dr -> new MarqueNFC(dr.getString(2), dr.getString(3), dr.getString(4), dr.getString(5), dr.getString(6));
    }
}
