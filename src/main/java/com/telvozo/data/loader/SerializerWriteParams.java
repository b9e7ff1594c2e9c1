/*
 * A single stateless writer that lets a DataParams bind its own values.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

public class SerializerWriteParams implements SerializerWrite {

    public static final SerializerWrite INSTANCE = new SerializerWriteParams();

    private SerializerWriteParams() {
    }

    @Override
    public void writeValues(DataWrite dp, Object obj) throws BasicException {
        // Any object other than a DataParams fails here with ClassCastException.
        DataParams params = (DataParams) obj;
        params.setDataWrite(dp);
        try {
            params.writeValues();
        } finally {
            // Cleared even when binding throws, so the params never keep a writer after the call.
            params.setDataWrite(null);
        }
    }
}
