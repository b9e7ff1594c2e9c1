package com.telvozo.pos.printer;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrinterHelper {

    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;
    public static final int LOGO_WIDTH = 256;
    public static final int LOGO_HEIGHT = 256;

    //formater la date avec l'heure minutes
    private final static SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");

    //formater le mois et l'annee
    private final static SimpleDateFormat dateMonthFormatter = new SimpleDateFormat("MMMM yyyy");

    //formater la date
    private final static SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    // Adresse de l'imprimante pour les tickets bar
    // Sur le reseau, c'est l'adresse de l'imprimante
    // Sur le port USB, c'est le nom du peripherique
    public static String barIP;
    // Nb de tickets cuisine ou bar a imprimer par ticket client
    public static int numKitchenTickets;
    public static int numBarTickets;

    // Header et footer particulier pour les tickets bar / cuisine
    public static String barTicketHeader;
    public static String barTicketFooter;
    public static String avoirTicketFooter;

    // Imprimer le logo ou pas sur le ticket client
    public static boolean printLogo;

    //USB ou reseau
    public static String barConnexion;
    public static String defaultKitchenConnexion;

    //device usb si USB
    public static String barUsbDevice;
    public static String defaultKitchenUsbDevice;

    public static int CUSTOMER_TICKET_WIDTH;
    public static int KITCHEN_TICKET_WIDTH;
    public static int AVAILABLE_CUSTOMER_WIDTH;
    public static int MIN_TICKET_LINES;
    public static String LINE_OF_DASHES;
    public static String LINE_OF_STARS;
    public static boolean HAS_CASH_DRAWER;
    public static boolean PRINT_GIVE_BACK;
    public static boolean BOLDER_KITCHEN_TICKET;
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    private static boolean printDeliveryTicketAlsoInKitchen;
    public static boolean CASH_DRAWER_ON_OXHOO;
    public static boolean ADD_DESCRIPTION_ON_KICTHEN_TICKETS;
    public static boolean ADD_TOTAL_ON_KICTHEN_TICKETS;
    public static boolean SINGLE_ORDER_TYPE;
    private static boolean DONT_PRINT_NUM_ORDER_ON_KICTHEN_TICKETS;
    private static boolean PRINT_TABLE_ON_CUSTOMER_TICKET;
    private static boolean ADD_CANCELED_ORDERS_ON_Z_TICKET;
    private static boolean PRINT_PAYMENTS;
    private static boolean PRINT_ALL_INGREDIENTS;
    private static boolean PRINT_ALLO_RESTO_ALSO_IN_KITCHEN;
    private static boolean PRINT_CUSTOMER_NAME_ON_KITCHEN;
    public static int BAR_PRINTER_BAUDRATE;
    public static int KITCHEN_PRINTER_BAUDRATE;
    public static boolean DELIVERY_SERVICES;
    PrinterInfo printerCaisse;
    PrinterInfo ecranSuivi;
    int z = 0;

    public PrinterHelper() {
        printerCaisse = AppLocal.printerCaisse;
        ecranSuivi = AppLocal.printerEcranSuivi;
        MIN_TICKET_LINES = 1;
        SINGLE_ORDER_TYPE = false;
        CUSTOMER_TICKET_WIDTH = printerCaisse.getWith();
        KITCHEN_TICKET_WIDTH = 40;
        AVAILABLE_CUSTOMER_WIDTH = CUSTOMER_TICKET_WIDTH - 17;
        LINE_OF_DASHES = new String(new char[CUSTOMER_TICKET_WIDTH]).replace("\0", "-");
        LINE_OF_STARS = new String(new char[CUSTOMER_TICKET_WIDTH]).replace("\0", "#");
        barIP = "192.168.1.120";
        numKitchenTickets = 1;
        numBarTickets = 1;
        barTicketHeader = "Bienvenue\n\n";
        barTicketFooter = "Merci et à bientôt";
        avoirTicketFooter = "Merci et à bientôt";
        printLogo = false;
        Ticket2.init(barTicketHeader, barTicketFooter);
        BOLDER_KITCHEN_TICKET = false;
        HAS_CASH_DRAWER = true;
        PRINT_GIVE_BACK = false;
        barConnexion = "reseau";
        defaultKitchenConnexion = "reseau";
        barUsbDevice = "";
        defaultKitchenUsbDevice = "";
        // En USB, l'adresse du bar est le nom du peripherique
        if(barConnexion.equals("USB")) {
            barIP = barUsbDevice;
        }
        if(defaultKitchenConnexion.equals("USB")) {
            printDeliveryTicketAlsoInKitchen = false;
        }
        CASH_DRAWER_ON_OXHOO = true;
        ADD_DESCRIPTION_ON_KICTHEN_TICKETS = false;
        ADD_TOTAL_ON_KICTHEN_TICKETS = false;
        DONT_PRINT_NUM_ORDER_ON_KICTHEN_TICKETS = false;
        PRINT_TABLE_ON_CUSTOMER_TICKET = false;
        ADD_CANCELED_ORDERS_ON_Z_TICKET = false;
        PRINT_PAYMENTS = true;
        PRINT_ALL_INGREDIENTS = true;
        PRINT_ALLO_RESTO_ALSO_IN_KITCHEN = false;
        PRINT_CUSTOMER_NAME_ON_KITCHEN = false;
        BAR_PRINTER_BAUDRATE = 1;
        KITCHEN_PRINTER_BAUDRATE = 1;
        DELIVERY_SERVICES = false;
    }

    public void printKitchenTickets(TicketInfo tInfo, String deliveryZone, List<PrinterInfo> kitchenPrinters, List<TicketLineInfo> productsList) {
        int i;
        int nbPrinters = kitchenPrinters.size();
        i = 0;
        for(PrinterInfo printerId:kitchenPrinters) {
            int printerID;
            printerID = printerId.getId();
            TICKET_WIDTH = printerId.getWith();
            AVAILABLE_WIDTH = printerId.getWith();
            Ticket2 kitchenTicket = new Ticket2(printerId.getWith(),printerId.getWith());

                kitchenTicket.setTextSize(1, 2);
                kitchenTicket.addNewLine(ALIGN_CENTER, String.format("Ticket %d/%d", i + 1, nbPrinters));

                kitchenTicket.setTextSize(2, 2);
                kitchenTicket.addNewLine(ALIGN_CENTER, "Commande " + tInfo.getNumero_order());

                // Numero de table
                if (tInfo.getTable() != null) {
                    String tableName = "Table N° " + tInfo.getTable().getNumber();
                    kitchenTicket.addNewLine(ALIGN_CENTER, tableName);
                }
                kitchenTicket.blankLine(2);

                int k=0;
                for (TicketLineInfo lastLine : productsList) {
                    if(lastLine.isNext()==false) {
                        if(lastLine.isMenu()) {
                            kitchenTicket.setTextSize(1, 2);
                            int productToKitchen = 0;
                            // On recupere la liste des produits du menu
                            for(ProductInfoExt product:lastLine.getListProducts()) {
                                // Si le menu contient un produit qui doit être imprime en cuisine
                                if(product.getPrinterID() == printerID) {
                                    productToKitchen += 1;
                                }
                            }
                            String pName,x1;
                            if(productToKitchen > 0 || lastLine.getPrinterID() == printerID) {
                                if(k>1 && productsList.get(k-1).isNext()==true && productsList.get(k-1).getPrinterID() != printerID) {
                                    if(productsList.get(k-1).getNextRetourn().contains("Emporter")) {
                                        if(tInfo.getBipper()!=0) {
                                            String bpper = " Bipper N° " + tInfo.getBipper()+" ";
                                            kitchenTicket.setReversedText(true);
                                            kitchenTicket.append(bpper);
                                            kitchenTicket.setReversedText(false);
                                                deliveryZone = " "+deliveryZone+" ";
                                                if(bpper.length()+deliveryZone.length() < TICKET_WIDTH) {
                                                    int w = TICKET_WIDTH - (bpper.length()+deliveryZone.length()) -1 ;
                                                    for (int h = 0 ; h < w; h++){
                                                        kitchenTicket.append(" ");
                                                    }
                                                }
                                            kitchenTicket.setReversedText(true);
                                            kitchenTicket.append(deliveryZone);
                                            kitchenTicket.setReversedText(false);
                                        }
                                        kitchenTicket.blankLine(1);
                                        kitchenTicket.setTextSize(1, 2);
                                        kitchenTicket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));
                                        kitchenTicket.blankLine(5);
                                        kitchenTicket.cut();
                                        kitchenTicket.setTextSize(2, 2);
                                        kitchenTicket.addNewLine(ALIGN_CENTER, "Commande " + tInfo.getNumero_order());
                                        kitchenTicket.blankLine(2);
                                        kitchenTicket.setTextSize(1, 2);
                                        kitchenTicket.addNewLine(ALIGN_CENTER, productsList.get(k-1).getNextRetourn());
                                        kitchenTicket.blankLine(2);
                                    } else {
                                        kitchenTicket.blankLine(2);
                                        kitchenTicket.addNewLine(ALIGN_CENTER, productsList.get(k-1).getNextRetourn());
                                        kitchenTicket.blankLine(2);
                                    }
                                }
                                kitchenTicket.setReversedText(true);
                                if(lastLine.getMultiply()==1) {
                                    if(lastLine.getSizeProduct()!=null) {
                                        pName = formatMax(" "+lastLine.printName() + " - " + lastLine.getSizeProduct());
                                        x1="";
                                    } else {
                                        pName = formatMax(" "+lastLine.printName());
                                        x1=" x 1";
                                    }
                                } else {
                                    if(lastLine.getSizeProduct()!=null) {
                                        pName = formatMax(" "+lastLine.printMultiply() + "* " + lastLine.printName() + " - " + lastLine.getSizeProduct());
                                        x1="";
                                    } else {
                                        pName = formatMax(lastLine.printName());
                                        x1=" x " + lastLine.printMultiply();
                                    }
                                }
                                if(pName.length()+x1.length()<TICKET_WIDTH) {
                                    int t;
                                    int w = TICKET_WIDTH - (pName.length()+x1.length()) ;
                                    for (t = 0 ; t < w/2; t++){
                                        kitchenTicket.append(" ");
                                    }
                                    kitchenTicket.append(pName);
                                    for (t = 0 ; t < (w/2)-1; t++){
                                        kitchenTicket.append(" ");
                                    }
                                    kitchenTicket.append(x1+" ");
                                }
                                kitchenTicket.setReversedText(false);
                                kitchenTicket.blankLine(1);
                            }
                                // Si le produit du menu imprimer dans la cuisine
                                if(lastLine.getPrinterID() == printerID) {
                                    // les ingredients retires
                                    for(ItemOrderInfo product:lastLine.getListIngredients()) {
                                        if(product.getIdProduct()==-1) {
                                            pName = formatMax("  --- SANS " + product.getNameSupplement() + " ---");
                                            kitchenTicket.addNewLine(ALIGN_CENTER, pName);
                                        }
                                    }
                                    String optionItem;
                                    // les supplements
                                    for(OptionItemOrder product:lastLine.getListSupplements()) {
                                        if(product.getIdProduct()==-1) {
                                            if(product.getNumberOption()>1) {
                                                System.out.println("+_= supplement.getNumberOption() "+product.getNumberOption()+" "+product.getNameSupplement());
                                                optionItem = formatMax("  + " + product.getNumberOption()+" " + product.getNameSupplement());
                                            } else {
                                                System.out.println("+_= supplement.getNumberOption()  "+product.getNameSupplement() );
                                                optionItem = formatMax("  + " + product.getNameSupplement());
                                            }
                                            if (product.getIsBold()) {
                                                kitchenTicket.setBoldText(true);
                                                kitchenTicket.addNewLine(optionItem.toUpperCase());
                                                kitchenTicket.setBoldText(false);
                                            } else {
                                                kitchenTicket.addNewLine(optionItem);
                                            }
                                        }
                                    }
                                }
                                // les produits du menu
                            for(ProductInfoExt product:lastLine.getListProducts()) {
                                kitchenTicket.addNewLine(formatMax(" + "+product.getName()));
                            }
                            for(ProductInfoExt product:lastLine.getListProducts()) {
                                // les produits qui doivent être imprimer en cuisine
                                if(product.getPrinterID() == printerID) {
                                    pName = formatMax("  " + product.getName());
                                    kitchenTicket.align(ALIGN_LEFT, pName);
                                    if(pName.length()<TICKET_WIDTH) {
                                        int l;
                                        int x = TICKET_WIDTH - pName.length();
                                        for (l = 0 ; l < x; l++){
                                            kitchenTicket.append(" ");
                                        }
                                    }
                                    kitchenTicket.blankLine(1);

                                    for(ItemOrderInfo product1:lastLine.getListIngredients()) {
                                        if(product1.getIdProduct()==product.getID()) {
                                            pName = formatMax("    --- SANS " + product1.getNameSupplement() + " ---");
                                            kitchenTicket.addNewLine(ALIGN_CENTER, pName);
                                        }
                                    }
                                    String optionItem;
                                    for(OptionItemOrder product1:lastLine.getListSupplements()) {
                                        if(product1.getIdProduct()==product.getID()) {

                                            if(product1.getNumberOption()>1) {
                                                System.out.println("+_+_+_+_ ingredient.getNumberOption()+\" \"+ingredient.getNameSupplement()     +"+product1.getNumberOption()+" "+ product1.getNameSupplement() );
                                                optionItem = formatMax("     +" + product1.getNumberOption()+" "+ product1.getNameSupplement());
                                            } else {
                                                System.out.println("+_+_+_+_      +" + product1.getNameSupplement());
                                                optionItem = formatMax("     +" + product1.getNameSupplement());
                                            }
                                            if (product1.getIsBold()) {
                                                kitchenTicket.setBoldText(true);
                                                kitchenTicket.addNewLine(optionItem.toUpperCase());
                                                kitchenTicket.setBoldText(false);
                                                kitchenTicket.blankLine(1);
                                            } else {
                                                kitchenTicket.addNewLine(optionItem);
                                            }
                                        }
                                    }
                                }
                            }
                            if((productToKitchen > 0 || lastLine.getPrinterID() == printerID)) {
                                if(k<productsList.size()-1 && productsList.get(k+1).isNext()==true) {
                                    if(productsList.get(k+1).getNextRetourn().contains("Emporter")) {
                                        ; //on passe
                                    } else {
                                        kitchenTicket.blankLine(2);
                                        kitchenTicket.addNewLine(ALIGN_CENTER, productsList.get(k+1).getNextRetourn());
                                        kitchenTicket.blankLine(2);
                                        productsList.get(k+1).setPrinterID(printerID);
                                    }
                                }
                            }
                        } else if(lastLine.getPrinterID() == printerID) {
                            if(k>1 && productsList.get(k-1).isNext()==true && productsList.get(k-1).getPrinterID() != printerID) {
                                if(productsList.get(k-1).getNextRetourn().contains("Emporter")) {
                                    if(tInfo.getBipper()!=0) {
                                        String bpper = " Bipper N° " + tInfo.getBipper()+" ";
                                        kitchenTicket.setReversedText(true);
                                        kitchenTicket.append(bpper);
                                        kitchenTicket.setReversedText(false);
                                            deliveryZone = " "+deliveryZone+" ";
                                            if(bpper.length()+deliveryZone.length() < TICKET_WIDTH) {
                                                int w = TICKET_WIDTH - (bpper.length()+deliveryZone.length()) -1 ;
                                                for (int h = 0 ; h < w; h++){
                                                    kitchenTicket.append(" ");
                                                }
                                            }
                                        kitchenTicket.setReversedText(true);
                                        kitchenTicket.append(deliveryZone);
                                        kitchenTicket.setReversedText(false);
                                    }
                                    kitchenTicket.blankLine(1);
                                    kitchenTicket.setTextSize(1, 2);
                                    kitchenTicket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));
                                    kitchenTicket.blankLine(5);
                                    kitchenTicket.cut();
                                    kitchenTicket.setTextSize(2, 2);
                                    kitchenTicket.addNewLine(ALIGN_CENTER, "Commande " + tInfo.getNumero_order());
                                    kitchenTicket.blankLine(2);
                                    kitchenTicket.setTextSize(1, 2);
                                    kitchenTicket.addNewLine(ALIGN_CENTER, productsList.get(k-1).getNextRetourn());
                                    kitchenTicket.blankLine(2);
                                } else {
                                    kitchenTicket.blankLine(2);
                                    kitchenTicket.addNewLine(ALIGN_CENTER, productsList.get(k-1).getNextRetourn());
                                    kitchenTicket.blankLine(2);
                                }
                            }
                            kitchenTicket.setTextSize(1, 2);
                            kitchenTicket.setReversedText(true);
                            String pName;
                            if(lastLine.getMultiply()==1) {
                                if(lastLine.getSizeProduct()!=null) {
                                    pName = formatMax(" "+lastLine.printName()+ " - " +lastLine.getSizeProduct());
                                } else {
                                    pName = formatMax(" "+lastLine.printName()+" x 1");
                                }
                            } else {
                                if(lastLine.getSizeProduct()!=null) {
                                    pName = formatMax(" " + lastLine.printMultiply()+"* "+ lastLine.printName()+ " - " + lastLine.getSizeProduct());
                                } else {
                                    pName = formatMax(lastLine.printName()+" x "+ lastLine.printMultiply());
                                }
                            }
                            kitchenTicket.align(ALIGN_CENTER, pName);
                            if(pName.length()<TICKET_WIDTH) {
                                int l;
                                int x = TICKET_WIDTH - pName.length();
                                for (l = 0 ; l < x; l++){
                                    kitchenTicket.append(" ");
                                }
                            }
                            kitchenTicket.blankLine(1);
                            kitchenTicket.setReversedText(false);

                            for(ItemOrderInfo product:lastLine.getListIngredients()) {
                                System.out.println("+_+_+_+_"+product.getNameSupplement() );
                                pName = formatMax("  ---SANS " + product.getNameSupplement() + " ---");
                                kitchenTicket.addNewLine(ALIGN_CENTER, pName);
                            }
                            String optionItem;
                            for(OptionItemOrder product:lastLine.getListSupplements()) {
                                if(product.getNumberOption()>1) {
                                    System.out.println("++_+_+_+_+  + " + product.getNumberOption()+" "+ product.getNameSupplement() );
                                    optionItem = formatMax("  + " + product.getNumberOption()+" "+ product.getNameSupplement());
                                } else {
                                    System.out.println("+_+_+_+_+_+_  + " + product.getNameSupplement());
                                    optionItem = formatMax("  + " + product.getNameSupplement());
                                }
                                System.out.println("supplement"+ product);
                                System.out.println("supplement.getIsBold()"+ product.getIsBold());
                                if(product.getIsBold()==true) {
                                    kitchenTicket.setBoldText(true);
                                    kitchenTicket.addNewLine(optionItem.toUpperCase());
                                    kitchenTicket.setBoldText(false);
                                    kitchenTicket.blankLine(1);
                                } else {
                                    kitchenTicket.addNewLine(optionItem);
                                }
                            }

                            // La note est decoupee en lignes de la largeur du ticket
                            if(lastLine.getNote()!=null) {
                                int h;
                                String[] tabNote = lastLine.getNote().split(" ");
                                String stringNote = "";
                                boolean checkBloc = false;
                                for (h = 0 ; h < tabNote.length; h++){
                                    String checkBlc = stringNote + " " + tabNote[h];
                                    if(checkBlc.length()<=TICKET_WIDTH) {
                                        stringNote += " "+tabNote[h];
                                        checkBloc = false;
                                    } else {
                                        pName = formatMax(stringNote);
                                        kitchenTicket.align(ALIGN_LEFT, pName);
                                        if(pName.length()<TICKET_WIDTH) {
                                            int l;
                                            int x = TICKET_WIDTH - pName.length();
                                            for (l = 0 ; l < x; l++){
                                                kitchenTicket.append(" ");
                                            }
                                        }
                                        kitchenTicket.blankLine(1);
                                        stringNote = tabNote[h];
                                        checkBloc = true;
                                    }
                                }
                                if(checkBloc == false) {
                                    pName = formatMax(stringNote);
                                    kitchenTicket.align(ALIGN_LEFT, pName);
                                    if(pName.length()<TICKET_WIDTH) {
                                        int l;
                                        int x = TICKET_WIDTH - pName.length();
                                        for (l = 0 ; l < x; l++){
                                            kitchenTicket.append(" ");
                                        }
                                    }
                                    kitchenTicket.blankLine(1);
                                }
                            }
                            if(k<productsList.size()-1 && productsList.get(k+1).isNext()==true) {
                                if(productsList.get(k+1).getNextRetourn().contains("Emporter")) {
                                    ; // On passe
                                } else {
                                    kitchenTicket.blankLine(2);
                                    kitchenTicket.addNewLine(ALIGN_CENTER, productsList.get(k+1).getNextRetourn());
                                    kitchenTicket.blankLine(2);
                                    productsList.get(k+1).setPrinterID(printerID);
                                }
                            }
                        }
                    }
                    k++;
                }

                kitchenTicket.blankLine(1);
                kitchenTicket.setTextSize(1, 2);

                if(tInfo.getBipper()!=0) {
                    String bpper = " Bipper N° " + tInfo.getBipper()+" ";
                    kitchenTicket.setReversedText(true);
                    kitchenTicket.append(bpper);
                    kitchenTicket.setReversedText(false);
                        deliveryZone = " "+deliveryZone+" ";
                        if(bpper.length()+deliveryZone.length() < TICKET_WIDTH) {
                            int w = TICKET_WIDTH - (bpper.length()+deliveryZone.length()) -1 ;
                            for (int h = 0 ; h < w; h++){
                                kitchenTicket.append(" ");
                            }
                        }
                    kitchenTicket.setReversedText(true);
                    kitchenTicket.append(deliveryZone);
                    kitchenTicket.setReversedText(false);
                }

                kitchenTicket.blankLine(1);
                kitchenTicket.setTextSize(1, 2);
                kitchenTicket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));
                kitchenTicket.blankLine(5);
                kitchenTicket.cut();


            // autant d'exemplaires que configure pour l'imprimante
            for (int ns = 0; ns < printerId.getNumber(); ns++) {
                printTicket(printerId.getIp(), printerId.getNamePrinter(), printerId.getType(), kitchenTicket, "Commande n°" + String.valueOf(tInfo.getNumero_order()), "L'impression du ticket cuisine a échoué.");
            }
            i++;
        }
    }
}
