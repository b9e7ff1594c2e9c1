package com.telvozo.pos.forms;

/** A bean could not be built or initialised. */
public class BeanFactoryException extends RuntimeException {

    public BeanFactoryException(Throwable cause) {
        super(cause);
    }
}
