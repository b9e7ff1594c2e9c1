/*
 * Checked exception for data access failures, made from a message or a wrapped cause.
 */
package com.telvozo.basic;

public class BasicException extends Exception {

    public BasicException(String msg) {
        super(msg);
    }

    public BasicException(Throwable cause) {
        super(cause);
    }
}
