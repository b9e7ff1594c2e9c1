/*
 * An object that writes its own values into a DataWrite.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

public interface SerializableWrite {

    void writeValues(DataWrite dp) throws BasicException;
}
