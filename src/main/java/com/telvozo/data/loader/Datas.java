/*
 * Each constant reads one column by its index through a DataRead. Through PreparedSentence's
 * reader, a SQL NULL comes back as null.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Column types read by SerializerReadBasic. */
public enum Datas {
    STRING {
        @Override
        public Object getValue(DataRead dr, int index) throws BasicException {
            return dr.getString(index);
        }
    },
    DOUBLE {
        @Override
        public Object getValue(DataRead dr, int index) throws BasicException {
            return dr.getDouble(index);
        }
    };

    public abstract Object getValue(DataRead dr, int index) throws BasicException;
}
