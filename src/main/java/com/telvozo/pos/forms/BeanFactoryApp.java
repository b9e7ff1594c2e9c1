package com.telvozo.pos.forms;

/** A bean that the application view builds by class name and hands itself to. */
public interface BeanFactoryApp {

    void init(AppView app) throws BeanFactoryException;

    Object getBean();
}
