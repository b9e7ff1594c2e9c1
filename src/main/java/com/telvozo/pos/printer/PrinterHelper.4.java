package com.telvozo.pos.printer;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

public class PrinterHelper {

    private static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    public static int TICKET_WIDTH = 0;
    public static int AVAILABLE_WIDTH = 0;

    PrinterInfo printerCaisse;

    public void printCaisseTickets(int ticketId, TicketInfo ticketInfo, EnteteInfo entete) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, AVAILABLE_WIDTH);
        ticket.setBoldText(true);
        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, "version d'essai");
                ticket.setTextSize(1, 1);
            } else {
                if (entete != null) {
                    if (entete.getCompany() != null) {
                        ticket.setTextSize(1, 2);
                        ticket.addNewLine(1, entete.getCompany());
                        ticket.setTextSize(1, 1);
                    }
                    if (entete.getAddress() != null) {
                        ticket.addNewLine(1, entete.getAddress());
                    }
                    if (entete.getZipCode() != null && entete.getCity() != null) {
                        ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity());
                    }
                    if (entete.getSiret() != null) {
                        ticket.addNewLine(1, "Siret : " + entete.getSiret(), " NAF : " + entete.getCodeNAF());
                    }
                    if (entete.getTvaIntra() != null && entete.getCodeNAF() != null) {
                        ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());
                    }
                    System.out.println("++++++++++++++++++++++++AppLocal.phoneRestaurant" + AppLocal.phoneRestaurant);
                    if (AppLocal.phoneRestaurant!=null) {
                    ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
                    }
                }
            }
        }
        ticket.blankLine(1);
        if (entete.getNbPrint() > 0) {
            ticket.addNewLine(1, "DUPLICATA Ticket N°" + ticketId + " Caisse 1 ");
        } else {
            ticket.addNewLine(1, "Ticket N°" + ticketId + " Caisse 1 ");
        }
        ticket.addNewLine(1, dateFormatterFull.format(new Date()) + " - " + ticketInfo.getType().toUpperCase());
        if (ticketInfo.getTable() != null) {
            String str = "Table N° " + ticketInfo.getTable().getNumber();
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        ticket.addNewLine(1, "Vendeur : " + ticketInfo.getUser().getName());
        if (ticketInfo.getBipper() != 0) {
            String str = "Bipper° " + ticketInfo.getBipper();
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }

        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTE DESIGNATION", "PRIX   TVA");
        Iterator<TicketLineInfo> linesIterator = ticketInfo.getLines().iterator();
        ticket.addLineOfDashes();
        while (linesIterator.hasNext()) {
            TicketLineInfo line = linesIterator.next();
            if (line.isNext()) {
                continue;
            }
            String line2Add;
            if (line.getSizeProduct() != null) {
                line2Add = ticket.formatMax(
                        line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + "  " + line.printName() + " - " + line.getSizeProduct()
                );

            } else {
                line2Add = ticket.formatMax(
                        line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + "  " + line.printName()
                );
            }
            ticket.addNewLine(3, line2Add,
                    line.printPrice() + "     " + (Integer.valueOf(line.getTaxInfo().getId()).intValue() + 1));
        }
        ticket.blankLine(1);
        ticket.addNewLine(0, "Nb. Article : " + ticketInfo.getNbrArticles());

        ticket.addNewLine(3, "TVA        Mt.TVA", "Base HT   Base TTC");
        Iterator<TaxLineInfo> taxesHT = ticketInfo.getTaxes().iterator();
        double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;
        while (taxesHT.hasNext()) {
            TaxLineInfo taxe = taxesHT.next();
            String name = taxe.getName();
            if (name.length() == 3) {
                name += " ";
            }
            System.out.println("======================taxe.getName()" + taxe.getName() + " " + name);
            int nmbSpce = 11 - taxe.printSumTTC().length();
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(taxe.printSumHT());
            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }
            ticket.addNewLine(3, Integer.valueOf(taxe.getId()).intValue() + 1 + " a " + name + "   " + taxe.printAmount(), stringBuilder.toString() + taxe.printSumTTC());
            mtTva += taxe.getAmount();
            baseHT += taxe.getSumHT();
            baseTTC += taxe.getSumTTC();
        }
        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }
        ticket.addNewLine(3, "Total      " + TaxLineInfo.printThisDoubleAsAmount(mtTva), stringTotal + TaxLineInfo.printThisDoubleAsAmount(baseTTC));

        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.addNewLine(3, "Total T.T.C. ", ticketInfo.printTotal());

        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        System.out.println("=+=====++===+===+==++=++Payments " + ticketInfo.getPayments().size());
        Collections.sort(ticketInfo.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });
        Iterator<PaymentInfo> linesPayements = ticketInfo.getPayments().iterator();
        while (linesPayements.hasNext()) {
            PaymentInfo paymentInfo = linesPayements.next();
            ticket.addNewLine(3,paymentInfo.getName(), paymentInfo.printPaid());
        }
        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Signature : BNNNNXXXX");
        ticket.addNewLine(1, "Version logiciel : 3.91.55");
        ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation());
        if (entete.getNbPrint() != 0) {
            ticket.addNewLine(1, "Réimpression n°" + entete.getNbPrint() + " - " + ticketInfo.getNbrArticles() + " ligne(s)");
        } else {
            ticket.addNewLine(1, " - " + ticketInfo.getNbrArticles() + " ligne(s)");
        }
        ticket.setBoldText(false);
        ticket.blankLine(5);
        ticket.cut();
        // open the cash drawer before printing the receipt copies
        PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();
        Ticket ticket1 = new Ticket.Builder().add(openDrawerCommand).build();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(),
                ticket1, "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.");

        for (int i = 0; i < printerCaisse.getNumber(); i++) {
            printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                    "Commande n°" + String.valueOf(ticketId),
                    "L'impression du ticket caisse a échoué.");
        }
    }

    public  void printRappelTickets(int ticketId, TicketInfo ticketInfo, EnteteInfo entete) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, AVAILABLE_WIDTH);
        ticket.setBoldText(true);
        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, "version d'essai");
                ticket.setTextSize(1, 1);
            } else {
                if (entete != null) {
                    if (entete.getCompany() != null) {
                        ticket.setTextSize(1, 2);
                        ticket.addNewLine(1, entete.getCompany());
                        ticket.setTextSize(1, 1);
                    }
                    if (entete.getAddress() != null) {
                        ticket.addNewLine(1, entete.getAddress());
                    }
                    if (entete.getZipCode() != null && entete.getCity() != null) {
                        ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity());
                    }
                    if (entete.getSiret() != null) {
                        ticket.addNewLine(1, "Siret : " + entete.getSiret(), " NAF : " + entete.getCodeNAF());
                    }
                    if (entete.getTvaIntra() != null && entete.getCodeNAF() != null) {
                        ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());
                    }

                    System.out.println("++++++++++++++++++++++++AppLocal.phoneRestaurant" + AppLocal.phoneRestaurant);
                    if (AppLocal.phoneRestaurant!=null) {
                    ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
                    }
                }
            }
        }
        ticket.blankLine(1);
        if (entete.getNbPrint() > 0) {
            ticket.addNewLine(1, "DUPLICATA Ticket N°" + ticketId + " Caisse 1 ");
        } else {
            ticket.addNewLine(1, "Ticket N°" + ticketId + " Caisse 1 ");
        }
        ticket.addNewLine(1, dateFormatterFull.format(new Date()) + " - " + ticketInfo.getType().toUpperCase());
        if (ticketInfo.getTable() != null) {
            String str = "Table N° " + ticketInfo.getTable().getNumber();
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        ticket.addNewLine(1, "Vendeur : " + ticketInfo.getUser().getName());
        if (ticketInfo.getBipper() != 0) {
            String str = "Bipper° " + ticketInfo.getBipper();
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }

        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTE DESIGNATION", "PRIX   TVA");
        Iterator<TicketLineInfo> linesIterator = ticketInfo.getLines().iterator();
        ticket.addLineOfDashes();
        while (linesIterator.hasNext()) {
            TicketLineInfo line = linesIterator.next();
            if (line.isNext()) {
                continue;
            }
            String line2Add;
            if (line.getSizeProduct() != null) {
                line2Add = ticket.formatMax(
                        line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + "  " + line.printName() + " - " + line.getSizeProduct()
                );

            } else {
                line2Add = ticket.formatMax(
                        line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + "  " + line.printName()
                );
            }
            ticket.addNewLine(3, line2Add,
                    line.printPrice() + "     " + (Integer.valueOf(line.getTaxInfo().getId()).intValue() + 1));
        }
        ticket.blankLine(1);
        ticket.addNewLine(0, "Nb. Article : " + ticketInfo.getNbrArticles());

        ticket.addNewLine(3, "TVA        Mt.TVA", "Base HT   Base TTC");
        Iterator<TaxLineInfo> taxesHT = ticketInfo.getTaxes().iterator();
        double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;
        while (taxesHT.hasNext()) {
            TaxLineInfo taxe = taxesHT.next();
            String name = taxe.getName();
            if (name.length() == 3) {
                name += " ";
            }
            System.out.println("======================taxe.getName()" + taxe.getName() + " " + name);
            int nmbSpce = 11 - taxe.printSumTTC().length();
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(taxe.printSumHT());
            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }
            ticket.addNewLine(3, Integer.valueOf(taxe.getId()).intValue() + 1 + " a " + name + "   " + taxe.printAmount(), stringBuilder.toString() + taxe.printSumTTC());
            mtTva += taxe.getAmount();
            baseHT += taxe.getSumHT();
            baseTTC += taxe.getSumTTC();
        }
        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }
        ticket.addNewLine(3, "Total      " + TaxLineInfo.printThisDoubleAsAmount(mtTva), stringTotal + TaxLineInfo.printThisDoubleAsAmount(baseTTC));

        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.addNewLine(3, "Total T.T.C. ", ticketInfo.printTotal());

        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        System.out.println("=+=====++===+===+==++=++Payments " + ticketInfo.getPayments().size());
        Collections.sort(ticketInfo.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });
        Iterator<PaymentInfo> linesPayements = ticketInfo.getPayments().iterator();
        while (linesPayements.hasNext()) {
            PaymentInfo paymentInfo = linesPayements.next();
            ticket.addNewLine(3,paymentInfo.getName(), paymentInfo.printPaid());
        }
        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Signature : BNNNNXXXX");
        ticket.addNewLine(1, "Version logiciel : 3.91.55");
        ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation());
        if (entete.getNbPrint() != 0) {
            ticket.addNewLine(1, "Réimpression n°" + entete.getNbPrint() + " - " + ticketInfo.getNbrArticles() + " ligne(s)");
        } else {
            ticket.addNewLine(1, " - " + ticketInfo.getNbrArticles() + " ligne(s)");
        }
        ticket.setBoldText(false);
        ticket.blankLine(5);
        ticket.cut();
        

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "Commande n°" + String.valueOf(ticketId),
                "L'impression du ticket caisse a échoué.");

    }
}
