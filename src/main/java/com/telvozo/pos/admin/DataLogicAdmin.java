/*
 * Answers two user queries on the session set by init(), which must come before either call. Each
 * query binds its arguments through an anonymous DataParams and reads rows with a lambda.
 */
package com.telvozo.pos.admin;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import java.util.List;

public class DataLogicAdmin extends BeanFactoryDataSingle {

    protected Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }

    /** Permission "1": open the till. */
    public boolean hasPermission(String userId, String permission) throws BasicException {
        // find gives the first matching PERSON or null, so one row or several both mean the
        // permission is held.
        return new PreparedSentence(s, "SELECT PERSON FROM PERMISSIONS WHERE PERSON = ? AND PERMISSION = ?",
                SerializerWriteParams.INSTANCE, dr -> dr.getString(1)).find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, userId);
                        setString(2, permission);
                    }
                }) != null;
    }

    /** The other visible users, by name. */
    public List<User> getUsersExcept(String userId) throws BasicException {
        // Sorting by ID after NAME keeps users with the same name in a fixed order; the list
        // excludes the given user and hidden ones.
        return new PreparedSentence(s, "SELECT ID, NAME FROM PEOPLE WHERE ID <> ? AND VISIBLE = 1 ORDER BY NAME, ID",
                SerializerWriteParams.INSTANCE, dr -> new User(dr.getString(1), dr.getString(2))).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, userId);
                    }
                });
    }
}
