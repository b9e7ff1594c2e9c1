/*
 * Holds one JDBC connection, opened in the constructor, and the credentials to open it again.
 * getConnection checks it with a two-second isValid probe and replaces it when the check fails.
 */
package com.telvozo.data.loader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** The database session: one JDBC connection, opened again when it was lost. */
public class Session {

    private final String url;
    private final String user;
    private final String password;
    private Connection connection;

    public Session(String url, String user, String password) throws SQLException {
        this.url = url;
        this.user = user;
        this.password = password;
        // A failed first connection throws SQLException, so no Session is made.
        connection = DriverManager.getConnection(url, user, password);
    }

    public Connection getConnection() throws SQLException {
        if (!connection.isValid(2)) {
            // The old connection is closed before it is replaced, so any reference to it taken
            // earlier is now closed.
            connection.close();
            connection = DriverManager.getConnection(url, user, password);
        }
        return connection;
    }
}
