package com.telvozo.pos.printer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfoCash_original;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.GenPDF;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Receipts, kitchen tickets and labels as the screens print them, received by printers that this test plays. */
class PrinterHelperTest {

    static final Charset CP1252 = Charset.forName("windows-1252");
    static final String IP_1 = "127.0.0.77";
    static final String IP_2 = "127.0.0.78";
    static final TaxInfo TVA10 = new TaxInfo("1", "10%", 0.10);
    /** The kitchen's printer on IP_1 and the desserts' on IP_2. */
    static final List<PrinterInfo> KITCHENS = List.of(
            new PrinterInfo(2, "Cuisine", "cuisine", IP_1, "Réseau", "kitchen", 42, 1),
            new PrinterInfo(3, "Desserts", "desserts", IP_2, "Réseau", "kitchen", 42, 1));

    static Printer printer1;
    static Printer printer2;

    @BeforeAll
    static void startPrinters() throws IOException {
        printer1 = new Printer(IP_1);
        printer2 = new Printer(IP_2);
    }

    @AfterAll
    static void stopPrinters() throws IOException {
        printer1.server.close();
        printer2.server.close();
    }

    @BeforeEach
    void tillPrinter() {
        printer1.jobs.clear();
        printer2.jobs.clear();
        AppLocal.printerCaisse = new PrinterInfo(1, "Caisse", "caisse", IP_1, "Réseau", "caisse", 42, 1);
    }

    static TicketLineInfo line(String name, double units, double price, int printerId, List<ItemOrderInfo> removed,
            List<OptionItemOrder> options) {
        ProductInfoExt product = new ProductInfoExt();
        product.setName(name);
        TicketLineInfo line = new TicketLineInfo(product, units, price, TVA10, removed, options, false,
                TVA10.getRate(), new ArrayList<>(), null, 0, null, false);
        line.setPrinterID(printerId);
        return line;
    }

    static TicketInfo ticket(TicketLineInfo... lines) {
        TicketInfo ticket = new TicketInfo();
        ticket.setNumero_order(12);
        ticket.setType("Sur Place");
        ticket.setUser(new UserInfo("1", "Manager"));
        for (TicketLineInfo line : lines) {
            ticket.addLine(line);
        }
        return ticket;
    }

    @Test
    void receiptReachesTheTillPrinterAfterTheDrawerKick() throws Exception {
        TicketInfo ticket = ticket(line("Pizza Reine", 2, 11.00, -1, new ArrayList<>(), new ArrayList<>()),
                line("Café", 1, 1.80, -1, new ArrayList<>(), new ArrayList<>()));
        ticket.getPayments().add(new PaymentInfoCash_original(23.80, 30.00));

        new PrinterHelper().printCaisseTickets(12, ticket,
                new EnteteInfo("Procaisse", null, null, null, null, null, null, null, 0, "Vente"));

        String drawer = printer1.next();
        assertTrue(drawer.contains("\u001Bp\u0000"), drawer);
        String receipt = printer1.next();
        assertTrue(receipt.startsWith("\u001B@\u001Bt\u0010"), "WPC1252 code page first");
        assertTrue(receipt.contains("Ticket N°12"), receipt);
        assertTrue(receipt.contains("2   Pizza Reine"), receipt);
        assertTrue(receipt.contains("1   Café"), receipt);
        assertTrue(receipt.matches("(?s).*Total T\\.T\\.C\\. +23,80 €\n.*"), receipt);
        assertTrue(receipt.contains("\u001DV"), "paper cut");
    }

    @Test
    void eachKitchenPrinterGetsOnlyItsOwnLineWithOptionsAndRemovedIngredients() throws Exception {
        TicketInfo ticket = ticket(
                line("Pizza Reine", 1, 11.00, 2, List.of(new ItemOrderInfo(-1, -1, 0, "Oignons", "Pizza Reine", null)),
                        List.of(new OptionItemOrder(-1, -1, 0, "Olives", "Pizza Reine", null, 1, 0.50))),
                line("Tiramisu", 1, 6.00, 3, List.of(new ItemOrderInfo(-1, -1, 0, "Cacao", "Tiramisu", null)),
                        List.of(new OptionItemOrder(-1, -1, 0, "Chantilly", "Tiramisu", null, 2, 0.00))));

        new PrinterHelper().printKitchenTickets(ticket, "", KITCHENS, ticket.getLines());

        String kitchen = printer1.next();
        String desserts = printer2.next();
        assertTrue(kitchen.contains("Commande 12"), kitchen);
        assertTrue(kitchen.contains("Pizza Reine x 1"), kitchen);
        assertTrue(kitchen.contains("---SANS Oignons ---"), kitchen);
        assertTrue(kitchen.contains("  + Olives\n"), kitchen);
        assertFalse(kitchen.contains("Tiramisu") || kitchen.contains("Cacao") || kitchen.contains("Chantilly"), kitchen);
        assertTrue(desserts.contains("Tiramisu x 1"), desserts);
        assertTrue(desserts.contains("---SANS Cacao ---"), desserts);
        assertTrue(desserts.contains("  + 2 Chantilly\n"), desserts);
        assertFalse(desserts.contains("Pizza") || desserts.contains("Oignons") || desserts.contains("Olives"), desserts);
        assertTrue(kitchen.endsWith("\u001DV\u0000") && desserts.endsWith("\u001DV\u0000"), "paper cut");
    }

    @Test
    void labelFillsTheTemplateAndReachesTheLabelPrinter() throws Exception {
        PdfReader template = new PdfReader("/pdf/label-template.pdf");
        assertEquals(Set.of("type", "numero", "product", "nbrPerTicket", "options", "dateCommande", "etat"),
                template.getAcroFields().getFields().keySet());
        template.close();

        new GenPDF().generateLabelPdf(IP_2, null, "Sur Place", "N°12", "Pizza Reine", "1/2",
                " _SANS Oignons + Olives", "10/12/2026 - 12:30,  N° Bip : 5", "PAYEE");

        try (PDDocument label = PDDocument.load(new File(System.getProperty("java.io.tmpdir"), "generated.pdf"))) {
            String text = new PDFTextStripper().getText(label);
            for (String value : List.of("Sur Place", "N°12", "Pizza Reine", "1/2", "_SANS Oignons + Olives",
                    "10/12/2026 - 12:30,  N° Bip : 5", "PAYEE")) {
                assertTrue(text.contains(value), value + " in " + text);
            }
        }
        String slcs = printer2.next();
        assertTrue(slcs.contains("T30,20,7,1,1,0,0,R,B,'N°12'\n"), slcs);
        assertTrue(slcs.contains("T30,80,4,1,1,0,0,N,B,'Pizza Reine'\n"), slcs);
        assertTrue(slcs.contains("T30,130,2,1,1,0,0,N,B,' _SANS Oignons + Olives'\n"), slcs);
        assertTrue(slcs.endsWith("CUTn\nP1\n"), slcs);
    }

    @Test
    void noteWrappedAtItsLastWordIsPrintedWholeOnTheOrderAndTheModification() throws Exception {
        // 44 characters: the last word goes to a line of its own on a 42 columns ticket
        String note = "Bien cuit, sans sel, la sauce servie a part";
        TicketLineInfo steak = line("Steak", 1, 15.00, 2, new ArrayList<>(), new ArrayList<>());
        steak.setNote(note);
        TicketInfo ticket = ticket(steak);
        List<PrinterInfo> kitchen = KITCHENS.subList(0, 1);

        new PrinterHelper().printKitchenTickets(ticket, "", kitchen, ticket.getLines());
        String order = printer1.next();
        assertTrue(order.contains(" Bien cuit, sans sel, la sauce servie a") && order.contains("part"), order);

        new PrinterHelper().printKitchenTicketsMAJ(ticket, "Sur Place", kitchen, new ArrayList<>(), new ArrayList<>(), List.of(steak));
        String update = printer1.next();
        assertTrue(update.contains("Steak(modifie)") && update.contains("part"), update);
    }

    @Test
    void menuComponentsPrintedOnlyByTheirOwnKitchenPrinter() throws Exception {
        List<ProductInfoExt> components = new ArrayList<>();
        for (String name : new String[] {"Burger", "Glace"}) {
            ProductInfoExt component = new ProductInfoExt();
            component.setName(name);
            component.setPrinterID(components.size() + 2);
            components.add(component);
        }
        ProductInfoExt product = new ProductInfoExt();
        product.setName("Menu midi");
        TicketLineInfo menu = new TicketLineInfo(product, 1, 14.00, TVA10, new ArrayList<>(), new ArrayList<>(), true,
                TVA10.getRate(), components, null, 0, null, false);
        menu.setPrinterID(-1);
        TicketInfo ticket = ticket(menu);

        new PrinterHelper().printKitchenTickets(ticket, "", KITCHENS, ticket.getLines());

        String kitchen = printer1.next();
        String desserts = printer2.next();
        assertTrue(kitchen.contains("Menu midi") && kitchen.indexOf("Burger") == kitchen.lastIndexOf("Burger"), kitchen);
        assertFalse(kitchen.contains("Glace"), kitchen);
        assertTrue(desserts.contains("Menu midi") && desserts.indexOf("Glace") == desserts.lastIndexOf("Glace"), desserts);
        assertFalse(desserts.contains("Burger"), desserts);
    }

    /** A network printer on port 9100 of one loopback address, keeping each job it receives. */
    static final class Printer {

        final ServerSocket server;
        final BlockingQueue<byte[]> jobs = new LinkedBlockingQueue<>();

        Printer(String ip) throws IOException {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(ip, 9100));
            Thread thread = new Thread(this::receive, "imprimante " + ip);
            thread.setDaemon(true);
            thread.start();
        }

        private void receive() {
            while (true) {
                try (Socket job = server.accept()) {
                    jobs.add(job.getInputStream().readAllBytes());
                } catch (IOException closed) {
                    return;
                }
            }
        }

        String next() throws InterruptedException {
            byte[] job = jobs.poll(15, TimeUnit.SECONDS);
            assertNotNull(job, "no job on " + server.getInetAddress());
            return new String(job, CP1252);
        }
    }
}
