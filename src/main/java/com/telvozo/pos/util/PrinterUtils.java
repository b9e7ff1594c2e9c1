package com.telvozo.pos.util;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/** The system's printers (CUPS queues on Linux) by name. */
public class PrinterUtils {

    private PrinterUtils() {
    }

    /** The printer named {@code name}, case ignored, or null when there is none. */
    public static PrintService getPrinter(String name) {
        if (name == null) {
            return null;
        }
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (name.equalsIgnoreCase(service.getName())) {
                return service;
            }
        }
        return null;
    }
}
