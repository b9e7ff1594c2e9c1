/*
 * Produces and prints an order label from a set of text values. generateLabelPdf fills the named
 * form fields of a PDF template, flattens them into a temporary file in the system temp directory
 * and then hands every value to print. When a printer IP is given, print ignores that file and
 * instead sends a fixed label-command text, with the values in single quotes, over a raw TCP
 * socket. Without an IP, it looks up a local print service by name and prints the generated PDF
 * through PDFBox. Any failure is reported to the user through an error NotifyWindow, not thrown.
 */
package com.telvozo.pos.util;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import java.awt.print.PrinterJob;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.Sides;
import javax.swing.JFrame;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;

public class GenPDF {

    /**
     * Path of the fillable template; its form field names must match those set in
     * generateLabelPdf.
     */
    private String labelPdfTemplate = "/pdf/label-template.pdf";

    /**
     * Always writes the PDF first, even when the later network path does not use it; each call
     * overwrites the same file, so concurrent calls would share one output.
     */
    public void generateLabelPdf(String ip, String printername, String type, String numero, String product, String nbrPerTicket, String options, String dateCommande, String etat) throws FileNotFoundException, IOException, DocumentException {
        // this stream is the file which will be produced
        try (FileOutputStream os = new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), "generated.pdf"))) {
            // create a reader for a certain document
            PdfReader pdfReader = new PdfReader(labelPdfTemplate);
            // create a stamper
            PdfStamper pdfStamper = new PdfStamper(pdfReader, os);
            AcroFields acroFields = pdfStamper.getAcroFields();
            HashMap<String, AcroFields.Item> fields = (HashMap<String, AcroFields.Item>) acroFields.getFields();
            for (Map.Entry<String, AcroFields.Item> entry : fields.entrySet()) {
                String key = entry.getKey();
                AcroFields.Item value = entry.getValue();
                // Logs each field found in the template to stdout, which helps check field names
                // against the setField calls below.
                System.out.println("________________" + entry);
            }
            acroFields.setField("type", type);
            acroFields.setField("numero", numero);
            acroFields.setField("product", product);
            acroFields.setField("nbrPerTicket", nbrPerTicket);
            acroFields.setField("options", options);
            acroFields.setField("dateCommande", dateCommande);
            acroFields.setField("etat", etat);

            // flatten the form fields into the page content
            pdfStamper.setFormFlattening(true);
            // Closing the stamper is what writes the filled PDF to os; it must happen before the
            // try block closes os and before print reads the file.
            pdfStamper.close();
        }
        System.out.println("printername " + printername);
        print(new File(System.getProperty("java.io.tmpdir"), "generated.pdf"), printername, "PDF_A4_300dpi", ip, type, numero, product, nbrPerTicket, options, dateCommande, etat);
    }

    private void print(File file, String printerName, String formatOut, String ip, String type, String numero, String product, String nbrPerTicket, String options, String dateCommande, String etat) {
        System.out.println("ip : {{{{{{{{{{{{{{{{{{{{{" + ip);
        try {
            // A non-null ip selects raw network printing; null selects a local print service.
            if (ip != null) {
                StringBuilder sb = new StringBuilder("");
                System.out.println("++++++++++++++++++++++++++++++++++++++++++++++" + options);
                // The frame layout is fixed text; only the quoted values below change per label.
                sb.append("BD20,15,810,390,B,3\nBD20,15,200,78,B,120\nBD200,15,610,78,B,3\nBD610,15,810,78,B,3\nBD20,312,570,390,B,3\nBD570,312,810,390,B,3\n");
                sb.append("T30,20,7,1,1,0,0,R,B,'");
                sb.append(numero + "'\n");

                sb.append("T210,20,3,1,1,0,0,N,N,'");
                sb.append(type + "'\n");

                sb.append("T620,20,3,1,1,0,0,N,B,'");
                sb.append(nbrPerTicket + "'\n");

                sb.append("T30,320,2,1,1,0,0,N,B,'");
                sb.append(dateCommande + "'\n");

                sb.append("T575,320,3,1,1,0,0,N,B,'");
                sb.append(etat + "'\n");

                sb.append("T30,80,4,1,1,0,0,N,B,'");
                sb.append(product + "'\n");

                sb.append("T30,130,2,1,1,0,0,N,B,'");
                sb.append(options + "'\n");
                System.out.println("options::::::::::::::::::::::" + options);
                // The values are appended in a set order, each on its own line, ending with the
                // two closing commands.
                sb.append("CUTn\n");
                sb.append("P1\n");
                List<Integer> bytes = new ArrayList<>();
                try {
                    // Windows-1252 gives one byte per character, so accented French text stays
                    // single-byte. If the encoding were unsupported, the list would stay empty and
                    // an empty payload would still be sent.
                    byte[] newBytes = sb.toString().getBytes("Windows-1252");
                    // Widening a byte to int sign-extends it; for example 'é' (0xE9) becomes -23.
                    // write(int) keeps only the low 8 bits, so 0xE9 is sent unchanged.
                    for (int aByte : newBytes) {
                        bytes.add(aByte);
                    }
                } catch (UnsupportedEncodingException ex) {
                }
                // send the raw label commands to the network printer
                try (Socket socket = new Socket()) {
                    // Connects to port 9100 with a 7000 ms timeout; a failed connection falls
                    // through to the outer catch and its notification.
                    socket.connect(new InetSocketAddress(ip, 9100), 7000);
                    System.out.println("connection");
                    DataOutputStream os = new DataOutputStream(socket.getOutputStream());
                    for (int aByte : bytes) {
                        // Writes are unbuffered, one call per byte; close below flushes and also
                        // closes the socket.
                        os.write(aByte);
                    }
                    os.close();
                    socket.close();
                }
                System.out.println("fin");
            } else {
                try (FileInputStream fin = new FileInputStream(file)) {
                    DocFlavor myFormat = DocFlavor.INPUT_STREAM.AUTOSENSE;
                    SimpleDoc myDoc = new SimpleDoc(fin, myFormat, null);

                    // This attribute set controls the print options.
                    PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
                    aset.add(new Copies(1));
                    aset.add(Sides.ONE_SIDED);
                    // 40 dots per centimetre is about 101.6 dpi (40 × 2.54).
                    aset.add(new PrinterResolution(40, 40, PrinterResolution.DPCM));
                    System.out.println("usb printer");
                    // A null service, for example when no printer matches the name, leads to the
                    // unplugged-cable message below.
                    PrintService service = PrinterUtils.getPrinter(printerName);
                    System.out.println("service" + service);
                    if (service != null) {
                        try (PDDocument document = PDDocument.load(file)) {

                            DocPrintJob job = service.createPrintJob();
                            PrinterJob pjob = PrinterJob.getPrinterJob();
                            // Binds the PrinterJob to the chosen service, taken back from the
                            // DocPrintJob created on it.
                            pjob.setPrintService(job.getPrintService());
                            pjob.setJobName(file.getName());
                            // PDFBox renders the loaded pages, so printing does not rely on the
                            // printer understanding PDF itself.
                            pjob.setPageable(new PDFPageable(document));
                            // Uses the attribute set above: one copy, one-sided, at that
                            // resolution.
                            pjob.print(aset);
                            document.close();
                            fin.close();
                        } catch (Exception pe) {
                            // Covers failures loading the PDF or during the print job; the stack
                            // trace is also printed.
                            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "L\'impression de l\'etiquette a échoué.", 1500, NPosition.CENTER);
                            pe.printStackTrace();
                        }
                    } else {
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "L\'impression de l\'etiquette a échoué.\nIl se peut que le cable de l\'imprimante est débranché.", 1500, NPosition.CENTER);

                    }
                }
            }
        } catch (Exception e) {
            // Catches anything not handled inside, including socket and file errors, and shows the
            // generic failure message.
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "L\'impression de l\'etiquette a échoué.", 1500, NPosition.CENTER);

        }
    }
}
