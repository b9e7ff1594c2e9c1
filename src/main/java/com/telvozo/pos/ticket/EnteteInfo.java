/*
 * Immutable receipt header that joins the shop identity (company, address, registration codes)
 * with two per-ticket values, the print count and the operation type. It is filled in one step by
 * the reader from getSerializerRead, and its getters only hand back what was read.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** Receipt header (table ENTETE) with the print count and the operation type of one ticket. */
public class EnteteInfo {

    private final String company;
    private final String address;
    private final String zipCode;
    private final String city;
    private final String country;
    private final String siret;
    private final String codeNAF;
    private final String tvaIntra;
    private final int nbPrint;
    private final String typeOperation;

    public EnteteInfo(String company, String address, String zipCode, String city, String country, String siret,
            String codeNAF, String tvaIntra, int nbPrint, String typeOperation) {
        this.company = company;
        this.address = address;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
        this.siret = siret;
        this.codeNAF = codeNAF;
        this.tvaIntra = tvaIntra;
        this.nbPrint = nbPrint;
        this.typeOperation = typeOperation;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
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

    public String getSiret() {
        return siret;
    }

    public String getCodeNAF() {
        return codeNAF;
    }

    public String getTvaIntra() {
        return tvaIntra;
    }

    public int getNbPrint() {
        return nbPrint;
    }

    public String getTypeOperation() {
        return typeOperation;
    }

    /** Columns 1-9 are those of ENTETE, 10 the ticket's NBPRINT, 11 its operation type (e.g. "Vente"). */
    public static SerializerRead getSerializerRead() {
        // Reading starts at column 2, so column 1 of the row is never read; columns 2 to 9 fill
        // company through tvaIntra in constructor order, then column 10 is read as an int and 11
        // as a string, so the query must keep exactly this layout.
        return dr -> new EnteteInfo(dr.getString(2), dr.getString(3), dr.getString(4), dr.getString(5),
                dr.getString(6), dr.getString(7), dr.getString(8), dr.getString(9), dr.getInt(10), dr.getString(11));
    }
}
