package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Reads a row into an Object[] of the given column types. */
public class SerializerReadBasic implements SerializerRead {

    private final Datas[] classes;

    public SerializerReadBasic(Datas[] classes) {
        this.classes = classes;
    }

    @Override
    public Object readValues(DataRead dr) throws BasicException {
        Object[] values = new Object[classes.length];
        for (int i = 0; i < classes.length; i++) {
            values[i] = classes[i].getValue(dr, i + 1);
        }
        return values;
    }
}
