/*
 * Turns a Ticket's or Ticket2's bytes into one print job and runs it in the background, so execute
 * returns at once. The shared QUEUES map gives each printer key a single-thread executor; jobs for
 * that key run one after the other, in the order execute was called. print tries network first,
 * then usb, then serial, and sends nothing when none of the three flags is set. Any exception is
 * logged under errTitle and shown to the user as an error notice with errMsg.
 */
package com.telvozo.pos.printer;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.PrinterUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.swing.JFrame;

/**
 * Sends one ticket's bytes to its printer in the background: "Réseau" to the printer's address on port 9100, "USB"
 * to the system printer of that name, "Serial" to the device file of that name. Jobs for one printer go out one
 * after the other, in the order given; a failure shows {@code errMsg}.
 */
public class ActionPrint {

    private static final int PORT = 9100;
    private static final int CONNECT_TIMEOUT_MS = 3000;
    /**
     * One single-thread executor per printer key, created on first use by computeIfAbsent and
     * never removed here; the concurrent map makes sure that two threads printing to the same
     * printer at once get the same executor.
     */
    private static final Map<String, ExecutorService> QUEUES = new ConcurrentHashMap<>();

    private final String printerIP;
    private final String printerName;
    private final boolean usb;
    private final boolean serial;
    private final boolean network;
    private final byte[] data;
    private final String errTitle;
    private final String errMsg;

    public ActionPrint(String printerIP, String printerName, boolean usb, boolean serial, boolean network,
            Ticket2 ticket, String errTitle, String errMsg) {
        this(printerIP, printerName, usb, serial, network, ticket.getBytes(), errTitle, errMsg);
    }

    public ActionPrint(String printerIP, String printerName, boolean usb, boolean serial, boolean network,
            Ticket ticket, String errTitle, String errMsg) {
        this(printerIP, printerName, usb, serial, network, ticket.getBytes(), errTitle, errMsg);
    }

    private ActionPrint(String printerIP, String printerName, boolean usb, boolean serial, boolean network,
            byte[] data, String errTitle, String errMsg) {
        this.printerIP = printerIP;
        this.printerName = printerName;
        this.usb = usb;
        this.serial = serial;
        this.network = network;
        this.data = data;
        this.errTitle = errTitle;
        this.errMsg = errMsg;
    }

    public void execute() {
        // The network key uses the address and the others use the name, so a USB and a serial
        // printer that share a name also share one queue.
        String printer = network ? "ip:" + printerIP : "name:" + printerName;
        QUEUES.computeIfAbsent(printer, key -> Executors.newSingleThreadExecutor(job -> {
            Thread thread = new Thread(job, "impression " + key);
            // A daemon thread does not keep the JVM alive, so jobs still waiting when the program
            // exits are not sent.
            thread.setDaemon(true);
            return thread;
        })).execute(this::print);
    }

    private void print() {
        try {
            if (network) {
                printToNetwork();
            } else if (usb) {
                printToSystemPrinter();
            } else if (serial) {
                // For serial, printerName is a device file path; the raw bytes are written to it,
                // and the file is closed after each job.
                try (OutputStream out = new FileOutputStream(printerName)) {
                    out.write(data);
                }
            }
        } catch (Exception ex) {
            // The exception is caught here, on the queue thread, so a failed job does not stop the
            // queue and the next job for the same printer still runs.
            Logger.getLogger(ActionPrint.class.getName()).log(Level.WARNING, errTitle, ex);
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    private void printToNetwork() throws IOException {
        try (Socket socket = new Socket()) {
            // The connect timeout makes an unreachable printer fail this job after 3 seconds
            // instead of holding up the jobs queued behind it.
            socket.connect(new InetSocketAddress(printerIP, PORT), CONNECT_TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            out.write(data);
            // Flushes before the try block closes the socket, so all bytes are handed over first.
            out.flush();
        }
    }

    private void printToSystemPrinter() throws Exception {
        PrintService service = PrinterUtils.getPrinter(printerName);
        // A printer that cannot be found is turned into an exception so that it goes through the
        // same log-and-notify path as other failures.
        if (service == null) {
            throw new IOException("Imprimante introuvable : " + printerName);
        }
        HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        // errTitle is also used as the spooler's job name.
        attributes.add(new JobName(errTitle, null));
        // AUTOSENSE leaves it to the print service to detect the format of the raw bytes.
        service.createPrintJob().print(new SimpleDoc(data, DocFlavor.BYTE_ARRAY.AUTOSENSE, null), attributes);
    }
}
