/*
 * An object that fills its own fields from one DataRead row.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

public interface SerializableRead {

    void readValues(DataRead dr) throws BasicException;
}
