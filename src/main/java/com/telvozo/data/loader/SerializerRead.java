/*
 * Turns one DataRead row into a new object; lambdas implement it.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

public interface SerializerRead {

    Object readValues(DataRead dr) throws BasicException;
}
