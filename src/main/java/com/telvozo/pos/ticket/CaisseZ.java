/*
 * One Z record for a till period: the till number, the opening and closing times and users, the
 * HT, tax and TTC amounts, and a cumulative total. The serializer fills it from a CAISSEZ row
 * joined with user names, while the id setters build users from an id alone.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;
import java.util.Date;

/** A Z (till closing) record (table CAISSEZ). */
public class CaisseZ {

    private int caisse;
    private Date dateOpen;
    private Date dateClose;
    private UserInfo user_open;
    private UserInfo user_close;
    private double htAmount;
    private double taxAmount;
    private double ttcAmount;
    private double cumul;

    public void setCaisse(int caisse) {
        this.caisse = caisse;
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    public void setDateOpen(Date dateOpen) {
        this.dateOpen = dateOpen;
    }

    public Date getDateClose() {
        return dateClose;
    }

    public void setDateClose(Date dateClose) {
        this.dateClose = dateClose;
    }

    public UserInfo getUser_open() {
        return user_open;
    }

    public void setUser_open_id(String id) {
        // Only the id is known here, so the user's name is left null.
        this.user_open = new UserInfo(id, null);
    }

    public UserInfo getUser_close() {
        return user_close;
    }

    public void setUser_close_id(String id) {
        this.user_close = new UserInfo(id, null);
    }

    public double getHtAmount() {
        return htAmount;
    }

    public void setHtAmount(double htAmount) {
        this.htAmount = htAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getTtcAmount() {
        return ttcAmount;
    }

    public void setTtcAmount(double ttcAmount) {
        this.ttcAmount = ttcAmount;
    }

    public double getCumul() {
        return cumul;
    }

    /** Columns 1-10 are those of CAISSEZ, 11 and 12 the names of USER_OPEN and USER_CLOSE (PEOPLE). */
    public static SerializerRead getSerializerRead() {
        return dr -> {
            CaisseZ z = new CaisseZ();
            // Column 1 is not read; the till number comes from column 2.
            z.caisse = dr.getInt(2);
            z.dateOpen = dr.getTimestamp(3);
            z.dateClose = dr.getTimestamp(4);
            // Unlike CaisseInfo, both users are built for every row, even when their id column is
            // null, so the user getters never return null on a record read here; the UserInfo's id
            // may still be null.
            z.user_open = new UserInfo(dr.getString(5), dr.getString(11));
            z.user_close = new UserInfo(dr.getString(6), dr.getString(12));
            z.htAmount = dr.getDouble(7);
            z.taxAmount = dr.getDouble(8);
            z.ttcAmount = dr.getDouble(9);
            // Column 10 holds the cumulative total; no setter changes it afterwards.
            z.cumul = dr.getDouble(10);
            return z;
        };
    }
}
