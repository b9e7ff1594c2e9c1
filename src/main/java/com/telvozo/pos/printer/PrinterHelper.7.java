package com.telvozo.pos.printer;

import com.itextpdf.text.DocumentException;
import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.GenPDF;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PrinterHelper {
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH ;
    private static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    PrinterInfo printerCaisse ;
    public static String LINE_OF_DASHES ;
    int z = 0;

    public void printCaisse(final int nbOrder,final double caNet,final double caCanceld,final double tvas,final List<PaymentLine> payments,final List<TaxeLine> taxes,final List<UserCaisseInfo> users, final CaisseInfo caisse,final CaisseZ caisseZ) {


        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

            StringBuilder builder = new StringBuilder(4096);
            appendLine(builder, "%s", "Fermeture de la caisse");
            appendLine(builder, "%s","Numéro de ticket: " + nbOrder);
            appendLine(builder,"\n%s\n",LINE_OF_DASHES);
            appendLine(builder, "%s", "Ouverte par "+ caisseZ.getUser_open().getName() );
            appendLine(builder, "%s\n","le "+ dateFormatterFull.format(caisseZ.getDateOpen()) );
            appendLine(builder, "%s", "Fermée par "+ caisseZ.getUser_close().getName());
            appendLine(builder, "%s\n","le "+dateFormatterFull.format(caisseZ.getDateClose()) );
            appendLine(builder,"%s\n","CA total: " + Formats.CURRENCY.formatValue(caNet));
            if(caCanceld != 0)
                appendLine(builder,"%s\n","CA Annulé: " + Formats.CURRENCY.formatValue(caCanceld));
            appendLine(builder, "%s", "TVA à reverser: " + Formats.CURRENCY.formatValue(tvas) );
        for(TaxeLine taxe : taxes){
            appendLine(builder, "TVA %s",taxe.getName()+ " : " + Formats.CURRENCY.formatValue(taxe.getTax()) ) ;
        }
            appendLine(builder,"\n%s\n","CA par mode de paiement" );
        for (PaymentLine paymentLine : payments){
            appendLine(builder,"%s", paymentLine.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue())  );
        }
            appendLine(builder,"\n%s\n","CA par emoloyé" );
        for (UserCaisseInfo user : users){
            appendLine(builder,"%s", user.getName() + " : " + user.printTotal() );
        }

            builder.append('\n');
            appendLine(builder,"\n%s\n","Cumule totale : " + Formats.DOUBLE.formatValue(caisseZ.getCumul()) );
            PrinterCommand body = new PrinterCommand.Builder(builder.toString())
                    .align(1).cut().build();
            final Ticket ticket = new Ticket.Builder().add(body).build();
            printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(), printerCaisse.getType(),ticket,
                    "Fermeture de caisse",
                    "L'impression du ticket de fermeture de caisse a échoué."
            );

    }

    public void printCloseCaisse(final int nbOrder,final double caNet,final double caCanceld,final double tvas,final List<PaymentLine> payments,final List<TaxeLine> taxes,final List<UserCaisseInfo> users, final CaisseInfo caisse) {


            TICKET_WIDTH = printerCaisse.getWith();
            AVAILABLE_WIDTH = TICKET_WIDTH;

        StringBuilder builder = new StringBuilder(4096);
        appendLine(builder, "%s", "Fermeture de la caisse");
        appendLine(builder, "%s","Numéro de ticket: " + nbOrder);
        appendLine(builder,"\n%s\n",LINE_OF_DASHES);
        appendLine(builder, "%s\n", "Fond de caisse A l'ouverture:"+Formats.DOUBLE.formatValue(caisse.getFond_caisse()) );
        appendLine(builder, "%s", "Ouverte par "+ caisse.getUser_open().getName() );
        appendLine(builder, "%s\n","le "+ dateFormatterFull.format(caisse.getDateOpen()) );
        appendLine(builder, "%s", "Fermée par "+ caisse.getUser_close().getName());
        appendLine(builder, "%s\n","le "+dateFormatterFull.format(caisse.getDateClose()) );
        appendLine(builder,"%s\n","CA total: " + Formats.CURRENCY.formatValue(caNet));
        if(caCanceld != 0)
            appendLine(builder,"%s\n","CA Annulé: " + Formats.CURRENCY.formatValue(caCanceld));
        appendLine(builder, "%s", "TVA à reverser: " + Formats.CURRENCY.formatValue(tvas) );
        for(TaxeLine taxe : taxes){
            appendLine(builder, "TVA %s",taxe.getName()+ " : " + Formats.CURRENCY.formatValue(taxe.getTax()) ) ;
        }
        appendLine(builder,"\n%s\n","CA par mode de paiement" );
        for (PaymentLine paymentLine : payments){
            appendLine(builder,"%s", paymentLine.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue())  );
        }
        appendLine(builder,"\n%s\n","CA par emoloyé" );
        for (UserCaisseInfo user : users){
            appendLine(builder,"%s", user.getName() + " : " + user.printTotal() );
        }

        builder.append('\n');
        appendLine(builder,"\n%s\n","Fond de caisse A la  fermeture :" + Formats.DOUBLE.formatValue(caisse.getFond_close()) );
        PrinterCommand body = new PrinterCommand.Builder(builder.toString())
                .align(1).cut().build();
            final Ticket ticket = new Ticket.Builder().add(body).build();
        printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(), printerCaisse.getType(),ticket,
                "Fermeture de caisse",
                "L'impression du ticket de fermeture de caisse a échoué."
        );
    }

    public void printLabel(final TicketInfo order , final String status, final List<PrinterInfo> printers) throws IOException, FileNotFoundException, DocumentException {

        new Thread(new Runnable() {
            public void run() {

                int numProducts = 0;

                for(TicketLineInfo product : order.getLines()){
                    if(product.isHasLabel()){
                        numProducts++;
                    }
                }

                int j = 1;
                for (PrinterInfo printer : printers) {
                    for(TicketLineInfo product : order.getLines()){
                        if(product.isHasLabel() && product.getPrinterLabel() == printer.getId()){
                            System.out.println("{{{{{{{{{{{{{{{{{{{{{{{{{ printLabel"+printer.getIp()+printer.getName()+printer.getNamePrinter());
                            GenPDF genPDF = new GenPDF();
                            TICKET_WIDTH = printer.getWith();
                            System.out.println("TICKET_WIDTH"+TICKET_WIDTH);
                            AVAILABLE_WIDTH = TICKET_WIDTH;
                            for (int z = 1 ; z <= (int) product.getMultiply();z++) {
                                Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);

                                ticket.addLineOfDashes();

                                String numOrder = "N° "+order.getNumero_order();
                                String type = order.getType();
                                String numLabel = j + "/" + numProducts;

                                int  sizeNumOrder = (int) (TICKET_WIDTH *0.20);
                                int sizeType =(int) ((TICKET_WIDTH )* 0.60)  ;
                                int sizeNumLabel =(int) ((TICKET_WIDTH )* 0.20) ;

                                ticket.setTextSize(1, 3) ;
                                ticket.append("|");
                                ticket.setTextSize(1, 1) ;
                                if(numOrder.length() < sizeNumOrder ){
                                    int numSpace = sizeNumOrder - numOrder.length();
                                    for(int i = 0 ; i < (numSpace /2 ); i++)
                                        ticket.append(" ");
                                    ticket.append(numOrder);
                                    for(int i = 0 ; i < numSpace /2   ; i++)
                                        ticket.append(" ");
                                } else {
                                    ticket.append(numOrder);
                                }
                                ticket.setTextSize(1, 3) ;
                                ticket.append("|");
                                ticket.setTextSize(1, 1) ;
                                if(type.length() < sizeType ){
                                    int numSpace = sizeType - type.length();
                                    for(int i = 0 ; i < (numSpace /2 ); i++)
                                        ticket.append(" ");
                                    ticket.append(type);
                                    for(int i = 0 ; i < numSpace /2   ; i++)
                                        ticket.append(" ");
                                } else {
                                    ticket.append(type);
                                }

                                ticket.setTextSize(1, 3) ;
                                ticket.append("|");
                                ticket.setTextSize(1, 1) ;
                                if(numLabel.length() < sizeNumLabel ){
                                    int numSpace = sizeNumLabel - numLabel.length();
                                    for(int i = 0 ; i < (numSpace /2 ); i++)
                                        ticket.append(" ");
                                    ticket.append(numLabel);
                                    for(int i = 0 ; i < (numSpace /2 -1 ) ; i++)
                                        ticket.append(" ");
                                } else {
                                    ticket.append(numLabel);
                                }
                                ticket.setTextSize(1, 3) ;
                                ticket.append("|");
                                ticket.setTextSize(1, 1) ;

                                ticket.addLineOfDashes();

                                ticket.setTextSize(1, 2) ;
                                ticket.append("|");
                                ticket.setTextSize(1, 1) ;
                                String str = product.printName() ;
                                ticket.append(str);
                                if(str.length() < TICKET_WIDTH -2 ){
                                    int numSpace =TICKET_WIDTH - str.length()-2 ;
                                    for(int i = 0 ; i < numSpace; i++)
                                        ticket.append(" ");
                                }
                                ticket.setTextSize(1, 2) ;
                                ticket.append("|");
                                ticket.setTextSize(1, 1) ;

                                StringBuilder ingredientNames = new StringBuilder("");
                                if(product.getListIngredients().size() > 0 ) {
                                    ticket.setTextSize(1, 2);
                                    ticket.append("|");
                                    ticket.setTextSize(1, 1);
                                    for (ItemOrderInfo ingredient : product.getListIngredients()) {
                                        ingredientNames.append(formatMax(" _SANS " + ingredient.getNameSupplement()));
                                    }
                                    ticket.append(ingredientNames.toString());
                                    if(ingredientNames.length() < TICKET_WIDTH  -2 ){
                                        int numSpace =TICKET_WIDTH -ingredientNames.length() -2 ;
                                        for(int i = 0 ; i < numSpace; i++)
                                            ticket.append(" ");
                                    }
                                    ticket.setTextSize(1, 2);
                                    ticket.append("|");
                                    ticket.setTextSize(1, 1);

                                }

                                StringBuilder supplementNames = new StringBuilder("");
                                if(product.getListSupplements().size() > 0 ) {

                                    ticket.setTextSize(1, 2);
                                    ticket.append("|");
                                    ticket.setTextSize(1, 1);
                                    for (OptionItemOrder supplement : product.getListSupplements()) {
                                        supplementNames.append(formatMax(" + " + supplement.getNameSupplement()));
                                    }
                                    ticket.append(supplementNames.toString());
                                    if(supplementNames.length() < TICKET_WIDTH  -2 ){
                                        int numSpace = TICKET_WIDTH - supplementNames.length() -2 ;
                                        for(int i = 0 ; i < numSpace; i++)
                                            ticket.append(" ");
                                    }
                                    ticket.setTextSize(1, 2) ;
                                    ticket.append("|");
                                    ticket.setTextSize(1, 1);
                                }

                                ticket.addLineOfDashes();
                                ticket.setTextSize(1, 3) ;
                                ticket.append("|");
                                ticket.setTextSize(1, 1) ;
                                int sizeAvailable  = TICKET_WIDTH-3 ;
                                int sizeStatus =(int)( (sizeAvailable ) * 0.30) ;
                                int  sizeDate = sizeAvailable - sizeStatus;
                                int espace    = TICKET_WIDTH - sizeStatus - sizeDate - 3  ;
                                String date = dateFormatterFull.format(new Date());
                                ticket.append(date);
                                if(date.length() < sizeDate) {
                                    int numSpace = sizeDate - date.length();
                                    for (int i = 0; i < numSpace; i++)
                                        ticket.append(" ");
                                }
                                ticket.setTextSize(1, 3) ;
                                ticket.append("|");
                                ticket.setTextSize(1, 1) ;
                                ticket.append(status);
                                if(status.length() < sizeStatus) {
                                    int numSpace = sizeStatus - status.length();
                                    for (int i = 0; i < numSpace; i++)
                                        ticket.append(" ");
                                }
                                for (int i = 0; i < espace; i++)
                                    ticket.append(" ");
                                ticket.setTextSize(1, 3) ;
                                ticket.append("|");
                                ticket.setTextSize(1, 1) ;

                                ticket.addLineOfDashes();
                                ticket.blankLine(6);
                                ticket.cut();

                                StringBuilder productItems = new StringBuilder("");
                                if(product.isMenu()) {

                                    for (ProductInfoExt item : product.getListProducts()) {
                                        productItems.append(formatMax(" + " + item.getName()));
                                    }
                                }
                                String options =   ingredientNames.toString()+ supplementNames.toString() + productItems.toString();


                                for (int i = 0; i < printer.getNumber(); i++) {
                                    System.out.println("boucle 3");
                                    String bipper = "";
                                    if(order.getBipper() != 0)
                                        bipper = " N° Bip : "+order.getBipper();
                                    try {

                                        genPDF.generateLabelPdf(printer.getIp(),printer.getNamePrinter(),order.getType(),"N°"+order.getNumero_order(),product.printName(),numLabel,options,date+", "+bipper,status);
                                    } catch (IOException ex) {
                                        Logger.getLogger(PrinterHelper.class.getName()).log(Level.SEVERE, null, ex);
                                    } catch (DocumentException ex) {
                                        Logger.getLogger(PrinterHelper.class.getName()).log(Level.SEVERE, null, ex);
                                    }

                                }

                            }
                            j++;
                        }
                    }

                }
            }
        }).start();
    }

    public void printPlat(final TicketInfo order , final List<PrinterInfo> printers) {

        int numPrinters = printers.size();

        int j = 1 ;
        for (PrinterInfo printer : printers) {
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());


            ticket.setTextSize(1, 2);
            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), order.getType());
            ticket.setTextSize(2, 2);
            ticket.addNewLine(("Commande " + order.getNumero_order()));
            if(order.getTable() != null){
                String str = "Table N° " + order.getTable().getNumber() ;
                ticket.addNewLine(1, str);
            }
            if(order.getBipper() != 0){
                String str = "Bipper° " + order.getBipper() ;
                ticket.addNewLine(1, str);
            }
            ticket.blankLine(2);
            ticket.addNewLine("Reclame plat");
            ticket.blankLine(4);
            ticket.setTextSize(1, 2);
            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);
            ticket.cut();

            for (int h = 0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(),printer.getNamePrinter(), printer.getType(),ticket,
                        "Commande n°"+String.valueOf(order.getNumero_order()),
                        "L'impression du ticket cuisine a échoué."
                );
            }
            j++;
        }
    }

    public void printDessert(final TicketInfo order , final List<PrinterInfo> printers) {

        int numPrinters = printers.size();

            int j = 1 ;
            for (PrinterInfo printer : printers) {

                TICKET_WIDTH = printer.getWith();
                AVAILABLE_WIDTH = printer.getWith();
                Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
                ticket.setTextSize(1, 2);
                ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), order.getType());
                ticket.setTextSize(2, 2);
                ticket.addNewLine(("Commande " + order.getNumero_order()));
                if(order.getTable() != null){
                    String str = "Table N° " + order.getTable().getNumber() ;
                    ticket.addNewLine(1, str);
                }
                if(order.getBipper() != 0){
                    String str = "Bipper° " + order.getBipper() ;
                    ticket.addNewLine(1, str);
                }
                ticket.blankLine(2);
                ticket.addNewLine("Reclame dessert");
                ticket.blankLine(4);
                ticket.setTextSize(1, 2);
                ticket.addNewLine(2, dateFormatterFull.format(new Date()));
                ticket.blankLine(4);
                ticket.cut();

                for (int h = 0; h < printer.getNumber(); h++) {

                    printTicket(printer.getIp(),printer.getNamePrinter(), printer.getType(),ticket,
                            "Commande n°"+String.valueOf(order.getNumero_order()),
                            "L'impression du ticket cuisine a échoué."
                    );
                }

                j++;

            }
    }

    public void printOrder(final TicketInfo order , final List<PrinterInfo> printers) {

        int numPrinters = printers.size();

        int j = 1 ;
        for (PrinterInfo printer : printers) {

            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
            ticket.setTextSize(1, 2);
            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), order.getType());
            ticket.setTextSize(2, 2);
            ticket.addNewLine(("Commande " + order.getNumero_order()));

            if(order.getTable() != null){
                String str = "Table N° " + order.getTable().getNumber() ;
                ticket.addNewLine(1, str);
            }
            if(order.getBipper() != 0){
                String str = "Bipper° " + order.getBipper() ;
                ticket.addNewLine(1, str);
            }
            ticket.blankLine(2);
            ticket.addNewLine("Reclame Commande");
            ticket.blankLine(4);
            ticket.setTextSize(1, 2);
            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);
            ticket.cut();

            for (int h = 0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(),printer.getNamePrinter(), printer.getType(),ticket,
                        "Commande n°"+String.valueOf(order.getNumero_order()),
                        "L'impression du ticket cuisine a échoué."
                );
            }

            j++;

        }
    }
}
