package com.telvozo.pos.forms;

import com.telvozo.data.loader.Session;

/** A data logic bean: one per application, working on the application's database session. */
public abstract class BeanFactoryDataSingle implements BeanFactoryApp {

    public abstract void init(Session s);

    @Override
    public void init(AppView app) {
        init(app.getSession());
    }

    @Override
    public Object getBean() {
        return this;
    }
}
