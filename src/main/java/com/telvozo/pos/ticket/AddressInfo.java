/*
 * A plain holder for one customer's delivery address. It is filled either through its setters or
 * by the SerializerRead, which maps one result row by column position.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** Delivery address of a customer (table ADDRESSES); lat/lon are 0 when unknown. */
public class AddressInfo {

    private int id;
    private int idCustomer;
    private String address;
    private String appartement;
    private String batiment;
    private String escalier;
    private String etage;
    private String entryCode;
    private String interphone;
    private String societe;
    private String zipCode;
    private String city;
    /**
     * 0.0 stands both for a real value of zero and for an unknown position, since the serializer
     * maps a missing value to 0.0.
     */
    private double lat;
    private double lon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdCustomer() {
        return idCustomer;
    }

    public void setIdCustomer(int idCustomer) {
        this.idCustomer = idCustomer;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAppartement() {
        return appartement;
    }

    public void setAppartement(String appartement) {
        this.appartement = appartement;
    }

    public String getBatiment() {
        return batiment;
    }

    public void setBatiment(String batiment) {
        this.batiment = batiment;
    }

    public String getEscalier() {
        return escalier;
    }

    public void setEscalier(String escalier) {
        this.escalier = escalier;
    }

    public String getEtage() {
        return etage;
    }

    public void setEtage(String etage) {
        this.etage = etage;
    }

    public String getEntryCode() {
        return entryCode;
    }

    public void setEntryCode(String entryCode) {
        this.entryCode = entryCode;
    }

    public String getInterphone() {
        return interphone;
    }

    public void setInterphone(String interphone) {
        this.interphone = interphone;
    }

    public String getSociete() {
        return societe;
    }

    public void setSociete(String societe) {
        this.societe = societe;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * Each call returns a new reader, and the reader builds a new AddressInfo for each row it is
     * given.
     */
    public static SerializerRead getSerializerRead() {
        // Reads columns 1 to 14 in field order: id, customer id, the ten text columns from address
        // to city, then latitude and longitude. The query must select them in exactly this order,
        // or values land in the wrong fields.
        return dr -> {
            AddressInfo a = new AddressInfo();
            a.id = dr.getInt(1);
            a.idCustomer = dr.getInt(2);
            a.address = dr.getString(3);
            a.appartement = dr.getString(4);
            a.batiment = dr.getString(5);
            a.escalier = dr.getString(6);
            a.etage = dr.getString(7);
            a.entryCode = dr.getString(8);
            a.interphone = dr.getString(9);
            a.societe = dr.getString(10);
            a.zipCode = dr.getString(11);
            a.city = dr.getString(12);
            // These are held as boxed Doubles so that a missing value can be tested; unboxing a
            // null straight into the double field would throw a NullPointerException.
            Double lat = dr.getDouble(13);
            Double lon = dr.getDouble(14);
            a.lat = lat == null ? 0.0 : lat;
            a.lon = lon == null ? 0.0 : lon;
            return a;
        };
    }
}
