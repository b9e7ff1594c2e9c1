/*
 * Subclasses put their binding code in writeValues() and call the inherited setters. Each setter
 * forwards to the DataWrite that SerializerWriteParams sets only for the length of that call.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;
import java.util.Date;

/** Parameters of a sentence: writeValues() sets them on the DataWrite handed in by SerializerWriteParams. */
public abstract class DataParams implements DataWrite {

    /**
     * Null outside SerializerWriteParams.writeValues, so any setter called at another time throws
     * NullPointerException.
     */
    private DataWrite dw;

    public abstract void writeValues() throws BasicException;

    void setDataWrite(DataWrite dw) {
        this.dw = dw;
    }

    @Override
    public void setInt(int paramIndex, int value) throws BasicException {
        dw.setInt(paramIndex, value);
    }

    @Override
    public void setString(int paramIndex, String value) throws BasicException {
        dw.setString(paramIndex, value);
    }

    @Override
    public void setDouble(int paramIndex, double value) throws BasicException {
        dw.setDouble(paramIndex, value);
    }

    @Override
    public void setTimestamp(int paramIndex, Date value) throws BasicException {
        dw.setTimestamp(paramIndex, value);
    }

    @Override
    public void setBytes(int paramIndex, byte[] value) throws BasicException {
        dw.setBytes(paramIndex, value);
    }
}
