/*
 * Implemented by JRootApp, which hands itself to each bean through getBean, giving the database
 * session, the settings, the ticket device, the current user view and the till token.
 */
package com.telvozo.pos.forms;

import com.telvozo.data.loader.Session;
import com.telvozo.pos.printer.DeviceTicket;

/** The application as its screens and beans see it. */
public interface AppView {

    Session getSession();

    Object getBean(String beanfactory) throws BeanFactoryException;

    AppConfig getProperties();

    JPrincipalApp getAppUserView();

    void closeAppView();

    DeviceTicket getDeviceTicket();

    String getActiveCashIndex();

    String getInventoryLocation();
}
