/*
 * Looks up users and stored resources with prepared SQL on the session that init stores.
 * BeanFactoryDataSingle calls init with the application's session when JRootApp.getBean builds
 * this bean, and neither query can run before that.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;

public class DataLogicSystem extends BeanFactoryDataSingle {

    protected Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }

    /** The visible user whose PIN this is, or null. */
    public AppUser findPeopleByPassword(String password) throws BasicException {
        // Each row becomes an AppUser from ID, NAME and ROLE, and only rows with VISIBLE = 1
        // match; the PIN is bound as parameter 1 rather than written into the SQL text.
        return (AppUser) new PreparedSentence(s, "SELECT ID, NAME, ROLE FROM PEOPLE WHERE APPPASSWORD = ? AND VISIBLE = 1",
                SerializerWriteParams.INSTANCE, dr -> new AppUser(dr.getString(1), dr.getString(2), dr.getString(3)))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, password);
                    }
                });
    }

    // ---------------------------------------------------------------- resources

    /** The text of the resource of this name, or null when there is none or it can't be read. */
    public String getResourceAsXML(String name) {
        try {
            // The MySQL CONVERT turns CONTENT into utf8mb4 text inside the database, so the row is
            // read back as a string; a database error is logged with the resource name.
            return (String) new PreparedSentence(s, "SELECT CONVERT(CONTENT USING utf8mb4) FROM RESOURCES WHERE NAME = ?",
                    SerializerWriteParams.INSTANCE, dr -> dr.getString(1)).find(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, name);
                        }
                    });
        } catch (BasicException e) {
            java.util.logging.Logger.getLogger(DataLogicSystem.class.getName()).log(java.util.logging.Level.WARNING, name, e);
            return null;
        }
    }
}
