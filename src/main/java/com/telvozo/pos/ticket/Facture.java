/*
 * Mutable invoice bean with a no-argument constructor and a getter-setter pair per field; it has
 * no row reader, so callers fill it field by field through the setters.
 */
package com.telvozo.pos.ticket;

import java.util.Date;

/** Invoice customer data for one ticket (table FACTURES). */
public class Facture {

    /**
     * Ticket reference kept as a string; every object field starts null and the flag starts false
     * until a setter runs.
     */
    private String ticket;
    /**
     * Boolean flag read through isPhysical_person; it defaults to false, so a fresh object counts
     * as not a physical person until set.
     */
    private boolean physical_person;
    private String company;
    private String name_contact;
    private String address;
    private String zip_code;
    private String city;
    private String country;
    /**
     * The registration codes (siret, NAF code, VAT number) are plain strings, stored and returned
     * exactly as given.
     */
    private String siret;
    private String code_NAF;
    private String num_tva;
    /**
     * The Date passed to setDateFacture is stored as that same object and getDateFacture returns
     * it, so changing it from outside also changes the invoice.
     */
    private Date dateFacture;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public boolean isPhysical_person() {
        return physical_person;
    }

    public void setPhysical_person(boolean physical_person) {
        this.physical_person = physical_person;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getName_contact() {
        return name_contact;
    }

    public void setName_contact(String name_contact) {
        this.name_contact = name_contact;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSiret() {
        return siret;
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    public String getCode_NAF() {
        return code_NAF;
    }

    public void setCode_NAF(String code_NAF) {
        this.code_NAF = code_NAF;
    }

    public String getNum_tva() {
        return num_tva;
    }

    public void setNum_tva(String num_tva) {
        this.num_tva = num_tva;
    }

    public Date getDateFacture() {
        return dateFacture;
    }

    public void setDateFacture(Date dateFacture) {
        this.dateFacture = dateFacture;
    }
}
