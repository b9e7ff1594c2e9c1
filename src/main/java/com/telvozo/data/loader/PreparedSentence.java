/*
 * Prepares the SQL on the session's connection each time it runs. Parameters are bound through
 * serWrite and rows are read through serRead. list() collects every row, exec() returns an update
 * count, and find() keeps the first row of list(). The statement is closed by try-with-resources
 * while the connection stays with the session. Every SQLException is rethrown wrapped in a
 * BasicException.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A query whose parameters are bound to a JDBC PreparedStatement. */
public class PreparedSentence {

    private final Session session;
    private final String sql;
    private final SerializerWrite serWrite;
    private final SerializerRead serRead;

    public PreparedSentence(Session session, String sql, SerializerWrite serWrite, SerializerRead serRead) {
        this.session = session;
        this.sql = sql;
        this.serWrite = serWrite;
        this.serRead = serRead;
    }

    /**
     * The cast to T is not checked here; a wrong T only fails where the caller uses the elements.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> list(Object params) throws BasicException {
        try (PreparedStatement stmt = session.getConnection().prepareStatement(sql)) {
            // With no serWrite, params is ignored and the SQL must have no placeholders.
            if (serWrite != null) {
                serWrite.writeValues(new StatementWrite(stmt), params);
            }
            List<T> rows = new ArrayList<>();
            try (ResultSet rs = stmt.executeQuery()) {
                DataRead dr = new ResultSetRead(rs);
                while (rs.next()) {
                    // serRead is required here; each row becomes one element, in result order.
                    rows.add((T) serRead.readValues(dr));
                }
            }
            return rows;
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    /** Runs an INSERT, UPDATE or DELETE; returns the number of rows changed. */
    public int exec(Object params) throws BasicException {
        // The statement is prepared and bound as in list, but executeUpdate returns a count
        // instead of rows.
        try (PreparedStatement stmt = session.getConnection().prepareStatement(sql)) {
            if (serWrite != null) {
                serWrite.writeValues(new StatementWrite(stmt), params);
            }
            return stmt.executeUpdate();
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    public Object find(Object params) throws BasicException {
        List<Object> rows = list(params);
        // Every row is read, but only the first is returned; no rows gives null.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Binds parameters to the open statement. Each SQLException is wrapped so that DataParams code
     * only deals with BasicException.
     */
    private static final class StatementWrite implements DataWrite {

        private final PreparedStatement stmt;

        StatementWrite(PreparedStatement stmt) {
            this.stmt = stmt;
        }

        @Override
        public void setInt(int paramIndex, int value) throws BasicException {
            try {
                stmt.setInt(paramIndex, value);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public void setString(int paramIndex, String value) throws BasicException {
            try {
                stmt.setString(paramIndex, value);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public void setDouble(int paramIndex, double value) throws BasicException {
            try {
                stmt.setDouble(paramIndex, value);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public void setTimestamp(int paramIndex, Date value) throws BasicException {
            try {
                // A null date becomes a typed SQL NULL; other dates keep their milliseconds in a
                // Timestamp.
                if (value == null) {
                    stmt.setNull(paramIndex, Types.TIMESTAMP);
                } else {
                    stmt.setTimestamp(paramIndex, new Timestamp(value.getTime()));
                }
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public void setBytes(int paramIndex, byte[] value) throws BasicException {
            try {
                stmt.setBytes(paramIndex, value);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }
    }

    /** Column getters; SQL NULL reads as null. */
    private static final class ResultSetRead implements DataRead {

        private final ResultSet rs;

        ResultSetRead(ResultSet rs) {
            this.rs = rs;
        }

        @Override
        public Integer getInt(int columnIndex) throws BasicException {
            try {
                int value = rs.getInt(columnIndex);
                // getInt gives 0 for NULL, so wasNull must be read right after it to tell a stored
                // 0 from NULL.
                return rs.wasNull() ? null : value;
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public String getString(int columnIndex) throws BasicException {
            try {
                return rs.getString(columnIndex);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public Double getDouble(int columnIndex) throws BasicException {
            try {
                double value = rs.getDouble(columnIndex);
                return rs.wasNull() ? null : value;
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public Boolean getBoolean(int columnIndex) throws BasicException {
            try {
                boolean value = rs.getBoolean(columnIndex);
                return rs.wasNull() ? null : value;
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public Date getTimestamp(int columnIndex) throws BasicException {
            try {
                Timestamp ts = rs.getTimestamp(columnIndex);
                // The Timestamp is turned back into a plain Date with the same milliseconds.
                return ts == null ? null : new Date(ts.getTime());
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }
    }
}
