/*
 * Sets a sentence parameter by its index. PreparedSentence hands the index straight to JDBC, where
 * the first parameter is 1.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;
import java.util.Date;

public interface DataWrite {

    void setInt(int paramIndex, int value) throws BasicException;

    void setString(int paramIndex, String value) throws BasicException;

    void setDouble(int paramIndex, double value) throws BasicException;

    void setTimestamp(int paramIndex, Date value) throws BasicException;

    void setBytes(int paramIndex, byte[] value) throws BasicException;
}
