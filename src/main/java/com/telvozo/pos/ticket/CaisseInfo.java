/*
 * Holds the state of one till: whether it is open, its opening and closing float, and when and by
 * whom it was opened and closed. The serializer reads it from a caisse row joined with the names
 * of the users who opened and closed the till. Each user is built only when its id column is set.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;
import java.util.Date;

/** State of this terminal's till (table caisse). */
public class CaisseInfo {

    private int id;
    private boolean ouverte;
    private double fond_caisse;
    private double fond_close;
    private Date dateOpen;
    private Date dateClose;
    private UserInfo user_open;
    private UserInfo user_close;

    public int getId() {
        return id;
    }

    public boolean isOuverte() {
        return ouverte;
    }

    public void setOuverte(boolean ouverte) {
        this.ouverte = ouverte;
    }

    public double getFond_caisse() {
        return fond_caisse;
    }

    public void setFond_caisse(double fond_caisse) {
        this.fond_caisse = fond_caisse;
    }

    public double getFond_close() {
        return fond_close;
    }

    public void setFond_close(double fond_close) {
        this.fond_close = fond_close;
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

    public void setUser_open(UserInfo user_open) {
        this.user_open = user_open;
    }

    /**
     * Returns null when no opener is set, for example when the row had no USER_OPEN id.
     */
    public String getUser_open_id() {
        return user_open == null ? null : user_open.getId();
    }

    public UserInfo getUser_close() {
        return user_close;
    }

    public void setUser_close(UserInfo user_close) {
        this.user_close = user_close;
    }

    /** Columns 1-11 are those of caisse, 12 and 13 the names of USER_OPEN and USER_CLOSE (PEOPLE). */
    public static SerializerRead getSerializerRead() {
        return dr -> {
            CaisseInfo c = new CaisseInfo();
            // Columns are read by fixed position. Columns 2, 10 and 11 are skipped, and 12 and 13
            // are read only as user names.
            c.id = dr.getInt(1);
            c.ouverte = dr.getBoolean(3);
            c.fond_caisse = dr.getDouble(4);
            c.fond_close = dr.getDouble(5);
            c.dateOpen = dr.getTimestamp(6);
            c.dateClose = dr.getTimestamp(7);
            String userOpen = dr.getString(8);
            String userClose = dr.getString(9);
            // A null opener id gives no UserInfo at all, and the name in column 12 is then not
            // read; the closer and column 13 work the same way.
            c.user_open = userOpen == null ? null : new UserInfo(userOpen, dr.getString(12));
            c.user_close = userClose == null ? null : new UserInfo(userClose, dr.getString(13));
            return c;
        };
    }
}
