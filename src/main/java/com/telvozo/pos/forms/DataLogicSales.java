package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.ticket.CaisseInfo;

public class DataLogicSales extends BeanFactoryDataSingle {

    protected Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }

    public CaisseInfo getCaisse(String token) throws BasicException {
        return (CaisseInfo) new PreparedSentence(s, "SELECT C.ID, C.TOKEN, C.OUVERTE, C.FOND_CAISSE, C.FOND_CLOSE, C.DATE_OPEN, "
                + "C.DATE_CLOSE, C.USER_OPEN, C.USER_CLOSE, C.NUMERO_ORDER, C.CUMUL, PO.NAME, PC.NAME FROM caisse C "
                + "LEFT JOIN PEOPLE PO ON C.USER_OPEN = PO.ID LEFT JOIN PEOPLE PC ON C.USER_CLOSE = PC.ID WHERE C.TOKEN = ?",
                SerializerWriteParams.INSTANCE, CaisseInfo.getSerializerRead()).find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, token);
                    }
                });
    }

    public void openCaisse(CaisseInfo caisse) throws BasicException {
        new PreparedSentence(s, "UPDATE caisse SET OUVERTE = ?, FOND_CAISSE = ?, DATE_OPEN = ?, USER_OPEN = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, caisse.isOuverte() ? 1 : 0);
                        setDouble(2, caisse.getFond_caisse());
                        setTimestamp(3, caisse.getDateOpen());
                        setString(4, caisse.getUser_open_id());
                        setInt(5, caisse.getId());
                    }
                });
    }
}
