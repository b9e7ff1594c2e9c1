/*
 * Binds the values of an object as parameters through a DataWrite.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

public interface SerializerWrite {

    void writeValues(DataWrite dp, Object obj) throws BasicException;
}
