package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * A scanned meal voucher. Its code has 24 digits: digits 12 to 16 give the face value in cents,
 * digits 17 and 18 the last two digits of the validity year.
 */
public class TicketResto {

    private static final int CODE_LENGTH = 24;

    private final String code;
    private final double amount;
    private final int validityYear;

    private TicketResto(String code, double amount, int validityYear) {
        this.code = code;
        this.amount = amount;
        this.validityYear = validityYear;
    }

    public static TicketResto parse(String code) throws BasicException {
        if (code == null || code.length() != CODE_LENGTH || !code.chars().allMatch(Character::isDigit)) {
            throw new BasicException("Ticket Restaurant non reconnu : " + code);
        }
        int cents = Integer.parseInt(code.substring(11, 16));
        if (cents == 0) {
            throw new BasicException("Ticket Restaurant sans montant : " + code);
        }
        return new TicketResto(code, cents / 100.0, 2000 + Integer.parseInt(code.substring(16, 18)));
    }

    public String getCode() {
        return code;
    }

    public double getAmount() {
        return amount;
    }

    public int getValidityYear() {
        return validityYear;
    }

    /** Columns: CODE, AMOUNT, VALIDITYYEAR of TICKETS_RESTO. */
    public static SerializerRead getSerializerRead() {
        return dr -> new TicketResto(dr.getString(1), dr.getDouble(2), dr.getInt(3));
    }
}
