package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CarteOrder;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductOrder;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.StringUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrinterHelper {

    private static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
    public static int KITCHEN_TICKET_WIDTH;
    public static String LINE_OF_DASHES;
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;
    
    public void printLivraisonTickets(int nbOrder, TicketInfo activeTicket, AddressInfo address, LivreurInfo livreur, String typeOrder) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        // Corps du ticket
        String name_customer = " Nom du client: "+activeTicket.getCustomer().printName();
        ticket.addNewLine(0, name_customer);
        String num_customer = " Numéro du client: "+activeTicket.getCustomer().getPhone();
        ticket.addNewLine(0, num_customer);
        ticket.addNewLine(0, " Adresse de livraison:");
        ticket.addNewLine(0, address.getAddress());
        ticket.addNewLine(0, " Code d'entrée:"+address.getEntryCode());
        ticket.addNewLine(0, " Interphone:"+address.getInterphone());
        ticket.addNewLine(0, " Bâtiment:"+address.getBatiment());
        ticket.addNewLine(0, " Escaliers:"+address.getEscalier());
        ticket.addNewLine(0, " Etage:"+address.getEtage());
        ticket.addNewLine(0, " Appartement:"+address.getAppartement());
        ticket.addNewLine(0, " Société:"+address.getSociete());
        
        ticket.addLineOfDashes();
        ticket.addNewLine(0, " Mode de paiement: "+activeTicket.getModePayment());
        ticket.addNewLine(0, " Nom du livreur: "+livreur.getName());
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "COMMANDE " + nbOrder, dateFormatterFull.format(new Date()));
        ticket.addNewLine(activeTicket.getType().toUpperCase());
        ticket.addLineOfDashes();

        List<TicketLineInfo> ItemOrders = activeTicket.getLines();

        for (TicketLineInfo itemOrder : ItemOrders) {
            String itemName;
            if (itemOrder.getMultiply() == 1.0) {
                itemName = formatMax (" " + itemOrder.printName());
            } else {
                itemName = formatMax (" " + itemOrder.getMultiply() + "* " + itemOrder.printName());
            }
            String prices = Formats.DOUBLE.formatValue(itemOrder.getValue());
            ticket.addNewLine(3, itemName, prices);
            
            if (itemOrder.isMenu()) {
                List<CarteOrder> listCartes = itemOrder.getSupplementsMenu();
                for (CarteOrder carte : listCartes) {
                    itemName = formatMax ("  " + carte.getName());
                    ticket.addNewLine(0, itemName);
                    List<ProductOrder> listProduct = carte.getListProducts();
                    for (ProductOrder product : listProduct) {
                        itemName = formatMax ("   " + product.getName());
                        ticket.addNewLine(0, itemName);

                        List<String> listIngredient = product.getListIngredient();
                        for (String ingredient : listIngredient) {
                            itemName = formatMax ("   *Sans " + ingredient);
                            ticket.addNewLine(0, itemName);
                        }

                        List<String> listOptions = product.getListOptions();
                        for (String option : listOptions) {
                            itemName = formatMax ("   *Avec " + option);
                            ticket.addNewLine(0, itemName);
                        }
                    }
                }
            } else {
            	List<ItemOrderInfo> listIngredients = itemOrder.getListIngredients();
		        for (ItemOrderInfo ingredient : listIngredients) {
		            itemName = formatMax ("  *Sans " + ingredient.getNameSupplement());
		            ticket.addNewLine(0, itemName);
		        }
		        
            	List<OptionItemOrder> listSupplements = itemOrder.getListSupplements();
		        for (OptionItemOrder supplement : listSupplements) {
		            itemName = formatMax ("  *Avec " + supplement.getNameSupplement());
		            
                            if(supplement.getIsBold()){
                                ticket.setBoldText(true);
                                ticket.addNewLine(0, itemName.toUpperCase());
                                ticket.setBoldText(false);
                            }else{
		                ticket.addNewLine(0, itemName);
                            }
		        }
            }
        }

        ticket.addLineOfDashes();


        ticket.addNewLine(3, "Total HT", activeTicket.printSubTotal());
        ticket.addNewLine(3, "TVA", activeTicket.printTax());
        ticket.blankLine(2);
        ticket.addNewLine(2, "NET A PAYER: "  + activeTicket.printTotal());
        //Affiche la monnaie
        if (AppLocal.ISRENDMONNAIE){
            if(activeTicket.getRetourMonnaie()>0){
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(2, "Rendu monnaie: " + activeTicket.printRetourMonnaie());
            }
        }
        ticket.blankLine(1);
        ticket.align(1, "Merci et à bientôt");
        ticket.blankLine(4);
        ticket.cut();
        
        System.out.println("id : "+AppLocal.printerCaisse.getId()+" nom : "+AppLocal.printerCaisse.getName()+" nom imprimante : " +AppLocal.printerCaisse.getNamePrinter()+ " adresse ip : " +AppLocal.printerCaisse.getIp() + " type : "+AppLocal.printerCaisse.getType() + " largeur : "+AppLocal.printerCaisse.getWith()+"");

		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, ("Commande n°" + String.valueOf(nbOrder)), "L'impression du ticket livraison a échoué.");
    }
    
    /**
     * Fermeture Z
     */
    public void printZDay(PaymentsModel payment, String id, Boolean printZProduct, Boolean printZUser, UserInfo user) {
        TICKET_WIDTH = KITCHEN_TICKET_WIDTH;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        AVAILABLE_WIDTH = 100;
        
        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);

        ticket.align(1, "Rapport du jour");
        ticket.blankLine(1);
        ticket.align(1, "Le " + dateFormatter.format(new Date()));
        ticket.blankLine(1);

        if (printZProduct) {
            // Liste des produits vendus
            ticket.align(1, "Produits");
            ticket.blankLine(1);
            ticket.addNewLine(3, "QTE DESIGNATION", "PRIX   TOTAL");
            ticket.blankLine(1);
            ticket.addLineOfDashes();
            List<PaymentsModel.ProductSalesLine> productSalesLines = payment.getProductSalesLines();
            
            for (PaymentsModel.ProductSalesLine salesLine: productSalesLines){
            	String productName = ticket.formatMax(salesLine.printProductUnits() + (salesLine.getProductUnits() < 10 ? " " : "") + " "
            			+ salesLine.printProductName());
            	
            	String price = Formats.DOUBLE.formatValue(salesLine.getProductPriceTotal());
            	String orderPrice = Formats.DOUBLE.formatValue(salesLine.getProductPrice());
            	
            	switch (price.length()) {
                case 4:
                    orderPrice = orderPrice + "  " + price;
                    break;
                case 5:
                	orderPrice = orderPrice + " " + price;
                    break;
                default:
                	orderPrice = orderPrice + "" + price;
                    break;
                }
                ticket.addNewLine(3, productName, orderPrice);
            }
            ticket.addLineOfDashes();
            ticket.addNewLine(3, "Total ",payment.printProductTotalPrice());
            ticket.addLineOfDashes();
            // Liste des categories vendus
            ticket.align(1, "Categories des produits");
            ticket.blankLine(1);
            ticket.addNewLine(3, "QTE DESIGNATION", "TOTAL");
            ticket.addLineOfDashes();
            List<PaymentsModel.CategorySalesLine> categoriesSalesLines = payment.getCategorySalesLines();
            
            for (PaymentsModel.CategorySalesLine salesLine: categoriesSalesLines){
            	String product = ticket.formatMax(salesLine.printCategoryUnits() + (salesLine.getCategoryUnits() < 10 ? " " : "") + " "
            			+ salesLine.printCategoryName());
                String price = Formats.DOUBLE.formatValue(salesLine.getCategorySum());
                ticket.addNewLine(3, product, price);
            }                      
            ticket.addLineOfDashes();
            ticket.addNewLine(3, "Total ",payment.printCategorySalesTotal());
            ticket.addLineOfDashes();
            ticket.blankLine(1);
        }

        // Liste des TVA
        ticket.align(1, "TVA");
        ticket.blankLine(1);
        ticket.addNewLine(3, "Nom", "TOTAL");
        ticket.addLineOfDashes();
        List<TaxLineInfo> taxSales = payment.getSaleLines();
        for (TaxLineInfo salesLine: taxSales){
        	ticket.addNewLine(3, salesLine.getName(),Formats.DOUBLE.formatValue(salesLine.getAmount()));
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", payment.printTaxTotal());

        // Liste des paiements
        ticket.align(1, "Paiements");
        ticket.blankLine(1);
        ticket.addNewLine(3, "Type", "TOTAL");
        ticket.addLineOfDashes();
        
        List<PaymentsModel.PaymentsLine> paymentSales = payment.getPaymentLines();
        for (PaymentsModel.PaymentsLine paymentLine: paymentSales){
        	ticket.addNewLine(3, StringUtils.encodeXML(paymentLine.printType()), paymentLine.printValue());
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3,"Total", payment.printPaymentsTotal());
        ticket.addLineOfDashes();

        ticket.blankLine(2);

        if (printZUser) {
            // Affiche les sommes par utilisateur
            ticket.align(1, StringUtils.encodeXML("CA par employé"));
            ticket.blankLine(1);
            ticket.addNewLine(3, "Utilisateur", "TOTAL");
            ticket.addLineOfDashes();
            List<UserCaisseInfo> users = payment.getM_users();
            for(UserCaisseInfo it: users)
            {
            	ticket.addNewLine(3, it.getName(), it.printTotal());
            }
            ticket.addLineOfDashes();
            ticket.blankLine(2);
        }

        ticket.addNewLine(3,"Total", payment.printPaymentsTotal());
        ticket.addLineOfDashes();

        ticket.blankLine(2);

        // Affiche le résumé
        ticket.align(1, StringUtils.encodeXML("Résumé"));
        ticket.blankLine(1);
        ticket.addLineOfDashes();

        if (!printZUser) {
        	ticket.addNewLine(3, "Employé", user.getName());
        }
        ticket.addNewLine(3, "Commandes", payment.printSales());
        ticket.addNewLine(3, "Payments", payment.printPayments());
        ticket.addNewLine(3, "Total HT", payment.printSalesBase());
        ticket.addNewLine(3, "TVA", payment.printTaxTotal());
        ticket.addNewLine(3, "Total NET", payment.printSalesTotal());

        ticket.blankLine(4);
        ticket.cut();
        
    
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°", "L'impression du ticket Z Jours a échoué.");

    }
    
    public void printZMonth(PaymentsModel payment, String monname, String id, Boolean printZProduct, Boolean printZUser) {
        TICKET_WIDTH = KITCHEN_TICKET_WIDTH;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        AVAILABLE_WIDTH = 100;
        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);

        ticket.align(1, "Rapport du MOIS");
        ticket.blankLine(1);
        ticket.align(1, "Mois du " + monname);
        ticket.blankLine(1);

        if (printZProduct) {
            // Liste des produits vendus
            ticket.align(1, "Produits");
            ticket.blankLine(1);
            ticket.addNewLine(3, "QTE DESIGNATION", "PRIX   TOTAL");
            ticket.blankLine(1);
            ticket.addLineOfDashes();
            List<PaymentsModel.ProductSalesLine> productSalesLines = payment.getProductSalesLines();
            
            for (PaymentsModel.ProductSalesLine salesLine: productSalesLines){
            	String productName = ticket.formatMax(salesLine.printProductUnits() + (salesLine.getProductUnits() < 10 ? " " : "") + " "
            			+ salesLine.printProductName());
            	
            	String price = Formats.DOUBLE.formatValue(salesLine.getProductPriceTotal());
            	String orderPrice = Formats.DOUBLE.formatValue(salesLine.getProductPrice());
            	
            	switch (price.length()) {
                case 4:
                    orderPrice = orderPrice + "  " + price;
                    break;
                case 5:
                	orderPrice = orderPrice + " " + price;
                    break;
                default:
                	orderPrice = orderPrice + "" + price;
                    break;
                }
                ticket.addNewLine(3, productName, orderPrice);
            }
            ticket.addLineOfDashes();
            ticket.addNewLine(3, "Total ",payment.printProductTotalPrice());
            ticket.addLineOfDashes();
            // Liste des categories vendus
            ticket.align(1, "Categories des produits");
            ticket.blankLine(1);
            ticket.addNewLine(3, "QTE DESIGNATION", "TOTAL");
            ticket.addLineOfDashes();
            List<PaymentsModel.CategorySalesLine> categoriesSalesLines = payment.getCategorySalesLines();
            
            for (PaymentsModel.CategorySalesLine salesLine: categoriesSalesLines){
            	String product = ticket.formatMax(salesLine.printCategoryUnits() + (salesLine.getCategoryUnits() < 10 ? " " : "") + " "
            			+ salesLine.printCategoryName());
                String price = Formats.DOUBLE.formatValue(salesLine.getCategorySum());
                ticket.addNewLine(3, product, price);
            }                      
            ticket.addLineOfDashes();
            ticket.addNewLine(3, "Total ",payment.printCategorySalesTotal());
            ticket.addLineOfDashes();
            ticket.blankLine(1);
        }

        // Liste des TVA
        ticket.align(1, "TVA");
        ticket.blankLine(1);
        ticket.addNewLine(3, "Nom", "TOTAL");
        ticket.addLineOfDashes();
        List<TaxLineInfo> taxSales = payment.getSaleLines();
        for (TaxLineInfo salesLine: taxSales){
        	ticket.addNewLine(3, salesLine.getName(),Formats.DOUBLE.formatValue(salesLine.getAmount()));
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", payment.printTaxTotal());

        // Liste des paiements
        ticket.align(1, "Paiements");
        ticket.blankLine(1);
        ticket.addNewLine(3, "Type", "TOTAL");
        ticket.addLineOfDashes();
        
        List<PaymentsModel.PaymentsLine> paymentSales = payment.getPaymentLines();
        for (PaymentsModel.PaymentsLine paymentLine: paymentSales){
        	ticket.addNewLine(3, paymentLine.printType(), paymentLine.printValue());
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3,"Total", payment.printPaymentsTotal());
        ticket.addLineOfDashes();

        ticket.blankLine(2);

        if (printZUser) {
            // Affiche les sommes par utilisateur
            ticket.align(1, StringUtils.encodeXML("CA par employé"));
            ticket.blankLine(1);
            ticket.addNewLine(3, "Utilisateur", "TOTAL");
            ticket.addLineOfDashes();
            List<UserCaisseInfo> users = payment.getM_users();
            for(UserCaisseInfo it: users)
            {
            	ticket.addNewLine(3, it.getName(), it.printTotal());
            }
            ticket.addLineOfDashes();
            ticket.blankLine(2);
        }
        // Affiche le résumé
        ticket.align(1, "Résumé");
        ticket.blankLine(1);
        ticket.addLineOfDashes();

        ticket.addNewLine(3, "Commandes", payment.printSales());
        ticket.addNewLine(3, "Payments", payment.printPayments());
        ticket.addNewLine(3, "Total HT", payment.printSalesBase());
        ticket.addNewLine(3, "TVA", payment.printTaxTotal());
        ticket.addNewLine(3, "Total NET", payment.printSalesTotal());

        ticket.blankLine(4);
        ticket.cut();
        
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°", "L'impression du ticket Z mois a échoué.");

    }

    public void printSummary(PaymentsModel payment, CaisseInfo caisse) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        StringBuilder strbuf = new StringBuilder(4096);
        appendLine(strbuf, "%s", "Fermeture de la caisse");
        appendLine(strbuf, "%s", "Numéro de ticket: " + payment.printSales());
        appendLine(strbuf, "\n%s\n", LINE_OF_DASHES);
        appendLine(strbuf, "%s", "Ouverte par " + caisse.getUser_open().getName());
        appendLine(strbuf, "%s\n", "le " + dateFormatterFull.format(caisse.getDateOpen()));
        appendLine(strbuf, "%s", "Fermée par " + caisse.getUser_close().getName());
        appendLine(strbuf, "%s\n", "le " + dateFormatterFull.format(caisse.getDateClose()));
        appendLine(strbuf, "%s\n", "CA total: "+payment.printPaymentsTotal());
        appendLine(strbuf, "%s", "TVA à reverser: "+payment.printTaxTotal());
        List<TaxLineInfo> taxSales = payment.getSaleLines();
        for (TaxLineInfo salesLine: taxSales){
        	appendLine(strbuf, "TVA %s", salesLine.getName()+" : "+salesLine.printAmount());
        }
        
        appendLine(strbuf, "\n%s\n", "CA par mode de paiement");
        List<PaymentsModel.PaymentsLine> paymentSales = payment.getPaymentLines();
        for (PaymentsModel.PaymentsLine paymentLine: paymentSales){
        	appendLine(strbuf, "%s", paymentLine.printType()+" : "+paymentLine.printValue());
        }
        
        appendLine(strbuf, "\n%s\n", "CA par emoloyé");
        List<UserCaisseInfo> users = payment.getM_users();
        for(UserCaisseInfo it: users)
        {
        	appendLine(strbuf, "%s", it.getName()+" : "+it.printTotal());
        }
        strbuf.append('\n');
        appendLine(strbuf, "\n%s\n", "Fond de caisse:" + Formats.DOUBLE.formatValue(caisse.getFond_caisse()));
        
        PrinterCommand printerCommand = new PrinterCommand.Builder(strbuf.toString()).align(1).cut().build();
        Ticket ticket = new Ticket.Builder().add(printerCommand).build();
       
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.");
		
	}
    
    public void printCaisse(int numOrder, double caNet, double caNetAnnule, double tvaTotal, List<PaymentLine> paymentSales, List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        StringBuilder strbuf = new StringBuilder(4096);
        appendLine(strbuf, "%s", "Fermeture de la caisse");
        appendLine(strbuf, "%s", "Numéro de ticket: " + numOrder);
        appendLine(strbuf, "\n%s\n", LINE_OF_DASHES);
        appendLine(strbuf, "%s", "Ouverte par " + caisse.getUser_open().getName());
        appendLine(strbuf, "%s\n", "le " + dateFormatterFull.format(caisse.getDateOpen()));
        appendLine(strbuf, "%s\n", "CA total: "+Formats.CURRENCY.formatValue(caNet));
        if(caNetAnnule!=0)
        appendLine(strbuf, "%s\n", "CA Annulé: "+Formats.CURRENCY.formatValue(caNetAnnule));
        appendLine(strbuf, "%s", "TVA à reverser: "+Formats.CURRENCY.formatValue(tvaTotal));
        for (TaxeLine taxSales: taxes){
        	appendLine(strbuf, "TVA %s", taxSales.getName()+" : "+Formats.CURRENCY.formatValue(taxSales.getTax()));
        }
        
        appendLine(strbuf, "\n%s\n", "CA par mode de paiement");
        
        for (PaymentLine paymentLine: paymentSales){
        	appendLine(strbuf, "%s", paymentLine.getM_PaymentType()+" : "+Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
        }
        
        appendLine(strbuf, "\n%s\n", "CA par emoloyé");
        
        for(UserCaisseInfo it: users)
        {
        	appendLine(strbuf, "%s", it.getName()+" : "+it.printTotal());
        }
        
        strbuf.append('\n');
        appendLine(strbuf, "\n%s\n", "Fond de caisse:" + Formats.DOUBLE.formatValue(caisse.getFond_caisse()));
        
        PrinterCommand printerCommand = new PrinterCommand.Builder(strbuf.toString()).align(1).cut().build();
        Ticket ticket = new Ticket.Builder().add(printerCommand).build();
       
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.");
		
	}
}
