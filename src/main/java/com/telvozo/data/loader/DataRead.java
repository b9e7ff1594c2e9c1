/*
 * Reads one row's columns by index, numbered from 1 by the callers here. Getters return boxed
 * types, which callers test for null.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;
import java.util.Date;

public interface DataRead {

    Integer getInt(int columnIndex) throws BasicException;

    String getString(int columnIndex) throws BasicException;

    Double getDouble(int columnIndex) throws BasicException;

    Boolean getBoolean(int columnIndex) throws BasicException;

    Date getTimestamp(int columnIndex) throws BasicException;
}
