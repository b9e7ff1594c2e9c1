package com.telvozo.pos.printer;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.itextpdf.text.DocumentException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.CarteOrder;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.Facture;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductOrder;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.GenPDF;
import com.telvozo.pos.util.StringUtils;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JFrame;

public class PrinterHelper {

    /**
     * Alignment codes passed to Ticket2.addNewLine and align and to PrinterCommand.Builder.align.
     * Several header calls below pass the literal 1 where ALIGN_CENTER would be, and the literal 0
     * once.
     */
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;
    /**
     * Public 256 by 256 logo size constants. getResizedBitmap takes its target width and height as
     * arguments instead of reading these.
     */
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
    /**
     * The constructor sets this and numKitchenTickets to 1. The kitchen, reminder and label loops
     * in this class take their copy counts from PrinterInfo.getNumber() instead.
     */
    public static int numBarTickets;

    // Header et footer particulier pour les tickets bar / cuisine
    public static String barTicketHeader;
    /**
     * The constructor hands this and barTicketHeader to Ticket2.init. barTicketHeader also opens
     * the credit note built by printAvoir1.
     */
    public static String barTicketFooter;
    /**
     * Closing text of the credit note assembled by printAvoir1, printed centred just before its
     * cut.
     */
    public static String avoirTicketFooter;

    // Imprimer le logo ou pas sur le ticket client
    public static boolean printLogo;

    //USB ou reseau
    public static String barConnexion;
    /**
     * Compared with "USB" by the constructor. Only that exact, case-sensitive value changes
     * printDeliveryTicketAlsoInKitchen.
     */
    public static String defaultKitchenConnexion;

    //device usb si USB
    public static String barUsbDevice;
    /**
     * Paired with defaultKitchenConnexion. The constructor sets it to an empty string.
     */
    public static String defaultKitchenUsbDevice;

    /**
     * Character width of the cashier printer, copied from printerCaisse.getWith() in the
     * constructor. It sizes LINE_OF_DASHES, LINE_OF_STARS and AVAILABLE_CUSTOMER_WIDTH.
     */
    public static int CUSTOMER_TICKET_WIDTH;
    /**
     * Set to 40 by the constructor. Despite the name, it sizes the Ticket2 of printOrderTickets
     * and of both Z reports. Real kitchen tickets use each PrinterInfo's own width instead.
     */
    public static int KITCHEN_TICKET_WIDTH;
    /**
     * Cashier width minus 17 columns. With a 48-column cashier printer this is 31.
     */
    public static int AVAILABLE_CUSTOMER_WIDTH;
    /**
     * Set to 1 by the constructor.
     */
    public static int MIN_TICKET_LINES;
    /**
     * Row of CUSTOMER_TICKET_WIDTH dashes built in the constructor. The cash-closing methods
     * insert it through appendLine, which pads rows to TICKET_WIDTH.
     */
    public static String LINE_OF_DASHES;
    /**
     * Same length as LINE_OF_DASHES, but filled with '#' characters by the constructor.
     */
    public static String LINE_OF_STARS;
    /**
     * Set to true by the constructor, next to PRINT_GIVE_BACK, which it sets to false.
     */
    public static boolean HAS_CASH_DRAWER;
    public static boolean PRINT_GIVE_BACK;
    public static boolean BOLDER_KITCHEN_TICKET;
    /**
     * Width of the ticket being built right now. Each print method overwrites it with its target
     * printer's width before formatting, and the printLabel worker thread writes it as well.
     * appendLine, the alignment helpers and every padding loop read it, so a method must assign it
     * before building any row.
     */
    public static int TICKET_WIDTH;
    /**
     * Truncation limit used by formatMax. Most methods set it equal to TICKET_WIDTH. Both Z
     * reports set it to 100, so there names are cut only past 100 characters.
     */
    public static int AVAILABLE_WIDTH;
    /**
     * Written only by the constructor, and only when defaultKitchenConnexion is "USB". Otherwise
     * it keeps the default false of a static boolean.
     */
    private static boolean printDeliveryTicketAlsoInKitchen;
    /**
     * The constructor fixes this and the feature switches that follow it to constant values on
     * every instantiation.
     */
    public static boolean CASH_DRAWER_ON_OXHOO;
    public static boolean ADD_DESCRIPTION_ON_KITCHEN_TICKETS;
    public static boolean ADD_TOTAL_ON_KITCHEN_TICKETS;
    public static boolean SINGLE_ORDER_TYPE;
    private static boolean DONT_PRINT_NUM_ORDER_ON_KITCHEN_TICKETS;
    private static boolean PRINT_TABLE_ON_CUSTOMER_TICKET;
    private static boolean ADD_CANCELED_ORDERS_ON_Z_TICKET;
    private static boolean PRINT_PAYMENTS;
    private static boolean PRINT_ALL_INGREDIENTS;
    private static boolean PRINT_ALLO_RESTO_ALSO_IN_KITCHEN;
    private static boolean PRINT_CUSTOMER_NAME_ON_KITCHEN;
    /**
     * The constructor sets both printer baud-rate fields to 1.
     */
    public static int BAR_PRINTER_BAUDRATE;
    public static int KITCHEN_PRINTER_BAUDRATE;
    /**
     * Set to false by the constructor.
     */
    public static boolean DELIVERY_SERVICES;
    /**
     * Cashier printer captured from AppLocal.printerCaisse when the helper is built. Every
     * receipt, report, closing summary, credit note and the cash drawer go to it. A later
     * reassignment of AppLocal.printerCaisse is seen only by helpers built afterwards.
     */
    PrinterInfo printerCaisse;
    /**
     * Captured from AppLocal.printerEcranSuivi. printEcranSuiviTickets reads
     * AppLocal.printerEcranSuivi directly rather than this field.
     */
    PrinterInfo ecranSuivi;
    /**
     * Instance counter starting at 0. The label loop in printLabel declares its own local z, which
     * shadows this field inside that loop.
     */
    int z = 0;

    /**
     * Resets every static setting to fixed values each time an instance is created, so all
     * instances share whatever the latest construction wrote. AppLocal.printerCaisse must be
     * non-null before construction, because its width is read here.
     */
    public PrinterHelper() {
        printerCaisse = AppLocal.printerCaisse;
        ecranSuivi = AppLocal.printerEcranSuivi;
        MIN_TICKET_LINES = 1;
        SINGLE_ORDER_TYPE = false;
        CUSTOMER_TICKET_WIDTH = printerCaisse.getWith();
        KITCHEN_TICKET_WIDTH = 40;
        AVAILABLE_CUSTOMER_WIDTH = CUSTOMER_TICKET_WIDTH - 17;
        // new char[n] holds n NUL characters, and replacing "\0" with "-" turns them into exactly
        // n dashes. A 48-column printer gets 48 dashes, and the next line does the same with '#'.
        LINE_OF_DASHES = new String(new char[CUSTOMER_TICKET_WIDTH]).replace("\0", "-");
        LINE_OF_STARS = new String(new char[CUSTOMER_TICKET_WIDTH]).replace("\0", "#");
        barIP = "192.168.1.120";
        numKitchenTickets = 1;
        numBarTickets = 1;
        barTicketHeader = "Bienvenue\n\n";
        barTicketFooter = "Merci et à bientôt";
        avoirTicketFooter = "Merci et à bientôt";
        printLogo = false;
        // Called right after the header and footer are assigned, so Ticket2's static setup
        // receives these values and not the ones left by an earlier instance.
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
        // A USB kitchen connection forces printDeliveryTicketAlsoInKitchen to false. Any other
        // value leaves the field untouched.
        if(defaultKitchenConnexion.equals("USB")) {
            printDeliveryTicketAlsoInKitchen = false;
        }
        CASH_DRAWER_ON_OXHOO = true;
        ADD_DESCRIPTION_ON_KITCHEN_TICKETS = false;
        ADD_TOTAL_ON_KITCHEN_TICKETS = false;
        DONT_PRINT_NUM_ORDER_ON_KITCHEN_TICKETS = false;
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

    /**
     * Builds one kitchen ticket per entry in kitchenPrinters, even when no line is routed to that
     * printer, and sends it printer.getNumber() times. Lines are matched to a printer by
     * getPrinterID(). Lines flagged isNext are separators: their getNextRetourn() text is printed
     * between groups of lines, and a separator containing "Emporter" ends the current section with
     * a cut and starts a new one. productsList is modified: separators printed by look-ahead are
     * stamped with the printer's ID.
     */
    public void printKitchenTickets(TicketInfo tInfo, String deliveryZone, List<PrinterInfo> kitchenPrinters, List<TicketLineInfo> productsList) {
        int i;
        // Denominator of the "Ticket i/n" heading. With three printers, the second prints "Ticket
        // 2/3", whether or not any line is routed to it.
        int nbPrinters = kitchenPrinters.size();
        i = 0;
        for(PrinterInfo printer:kitchenPrinters) {
            int printerID;
            printerID = printer.getId();
            // Both width statics switch to this printer before any formatMax or padding below,
            // because those read the shared fields rather than the printer.
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            Ticket2 kitchenTicket = new Ticket2(printer.getWith(),printer.getWith());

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

                // Index of the current line in productsList, kept by hand so the neighbours k-1
                // and k+1 can be inspected. It advances for every line, separators included.
                int k=0;
                for (TicketLineInfo line : productsList) {
                    // Separator lines are never printed as products. Their text appears only
                    // through the look-back and look-ahead checks of the surrounding lines.
                    if(line.isNext()==false) {
                        if(line.isMenu()) {
                            kitchenTicket.setTextSize(1, 2);
                            // Counts this menu's sub-products routed to the current printer. The
                            // menu heading prints when the count is positive or the menu line
                            // itself is routed here. A menu on printer 2 holding a burger for
                            // printer 1 and fries for printer 2 therefore gets a heading on both
                            // printers.
                            int productToKitchen = 0;
                            // On recupere la liste des produits du menu
                            for(ProductInfoExt product:line.getListProducts()) {
                                // Si le menu contient un produit qui doit être imprime en cuisine
                                if(product.getPrinterID() == printerID) {
                                    productToKitchen += 1;
                                }
                            }
                            String pName,qtySuffix;
                            if(productToKitchen > 0 || line.getPrinterID() == printerID) {
                                // Prints the preceding separator before this line unless it
                                // already carries this printer's ID. The look-ahead after the
                                // previous routed line stamps the separator with printerID, which
                                // makes this check false and avoids a second copy.
                                if(k>1 && productsList.get(k-1).isNext()==true && productsList.get(k-1).getPrinterID() != printerID) {
                                    // A take-away separator closes everything printed so far: an
                                    // optional bipper and delivery-zone band, the date, five blank
                                    // lines and a cut. A new section follows, headed by the order
                                    // number and the separator text.
                                    if(productsList.get(k-1).getNextRetourn().contains("Emporter")) {
                                        if(tInfo.getBipper()!=0) {
                                            // For bipper 7 this text is " Bipper N° 7 ", which is
                                            // 13 characters long.
                                            String bipper = " Bipper N° " + tInfo.getBipper()+" ";
                                            kitchenTicket.setReversedText(true);
                                            kitchenTicket.append(bipper);
                                            kitchenTicket.setReversedText(false);
                                                deliveryZone = " "+deliveryZone+" ";
                                                // Spaces between the two reversed bands fill the row
                                                // minus one column. At width 40, a 13-character
                                                // bipper text and the zone "Zone A", padded to 8
                                                // characters, leave 40 - 21 - 1 = 18 spaces.
                                                if(bipper.length()+deliveryZone.length() < TICKET_WIDTH) {
                                                    int w = TICKET_WIDTH - (bipper.length()+deliveryZone.length()) -1 ;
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
                                // Four label shapes. A single item with a size gives " name -
                                // size" with no suffix, and a single item without a size gets the
                                // suffix " x 1". Several items with a size put "n* " before the
                                // name, and several without a size get the suffix " x n".
                                if(line.getMultiply()==1) {
                                    if(line.getSizeProduct()!=null) {
                                        pName = formatMax(" "+line.printName() + " - " + line.getSizeProduct());
                                        qtySuffix="";
                                    } else {
                                        pName = formatMax(" "+line.printName());
                                        qtySuffix=" x 1";
                                    }
                                } else {
                                    if(line.getSizeProduct()!=null) {
                                        pName = formatMax(" "+line.printMultiply() + "* " + line.printName() + " - " + line.getSizeProduct());
                                        qtySuffix="";
                                    } else {
                                        pName = formatMax(line.printName());
                                        qtySuffix=" x " + line.printMultiply();
                                    }
                                }
                                // Centres the name and puts the quantity at the right. At width
                                // 40, a 20-character name and the suffix " x 2" leave w = 16: 8
                                // spaces, the name, 7 spaces, the suffix and a final space add up
                                // to exactly 40 columns.
                                if(pName.length()+qtySuffix.length()<TICKET_WIDTH) {
                                    int t;
                                    int w = TICKET_WIDTH - (pName.length()+qtySuffix.length()) ;
                                    for (t = 0 ; t < w/2; t++){
                                        kitchenTicket.append(" ");
                                    }
                                    kitchenTicket.append(pName);
                                    for (t = 0 ; t < (w/2)-1; t++){
                                        kitchenTicket.append(" ");
                                    }
                                    kitchenTicket.append(qtySuffix+" ");
                                }
                                kitchenTicket.setReversedText(false);
                                kitchenTicket.blankLine(1);
                            }
                                // Si le produit du menu imprimer dans la cuisine
                                if(line.getPrinterID() == printerID) {
                                    // les ingredients retires
                                    for(ItemOrderInfo ingredient:line.getListIngredients()) {
                                        // Entries whose product ID is -1 belong to the menu line
                                        // itself. Entries carrying a sub-product's ID are printed
                                        // under that sub-product further down.
                                        if(ingredient.getIdProduct()==-1) {
                                            pName = formatMax("  --- SANS " + ingredient.getNameSupplement() + " ---");
                                            kitchenTicket.addNewLine(ALIGN_CENTER, pName);
                                        }
                                    }
                                    String optionItem;
                                    // les supplements
                                    for(OptionItemOrder supplement:line.getListSupplements()) {
                                        if(supplement.getIdProduct()==-1) {
                                            // A count above 1 is written before the name, for
                                            // example "  + 2 cheddar". A count of 1 or less shows
                                            // the name alone.
                                            if(supplement.getNumberOption()>1) {
                                                System.out.println("+_= supplement.getNumberOption() "+supplement.getNumberOption()+" "+supplement.getNameSupplement());
                                                optionItem = formatMax("  + " + supplement.getNumberOption()+" " + supplement.getNameSupplement());
                                            } else {
                                                System.out.println("+_= supplement.getNumberOption()  "+supplement.getNameSupplement() );
                                                optionItem = formatMax("  + " + supplement.getNameSupplement());
                                            }
                                            // A bold supplement is printed in upper case between
                                            // bold-on and bold-off calls, so the bold state ends
                                            // before the next row.
                                            if (supplement.getIsBold()) {
                                                kitchenTicket.setBoldText(true);
                                                kitchenTicket.addNewLine(optionItem.toUpperCase());
                                                kitchenTicket.setBoldText(false);
                                            } else {
                                                kitchenTicket.addNewLine(optionItem);
                                            }
                                        }
                                    }
                                }
                                // les produits du menu, sur le ticket du menu, sauf ceux detailles ci-dessous
                            for(ProductInfoExt product:line.getListProducts()) {
                                // On the ticket of the printer that owns the menu, sub-products
                                // routed elsewhere are listed briefly as " + name", so that
                                // station still sees the whole menu.
                                if(line.getPrinterID() == printerID && product.getPrinterID() != printerID) {
                                    kitchenTicket.addNewLine(formatMax(" + "+product.getName()));
                                }
                            }
                            for(ProductInfoExt product:line.getListProducts()) {
                                // les produits qui doivent être imprimer en cuisine
                                if(product.getPrinterID() == printerID) {
                                    // A sub-product routed here gets its own row, followed by the
                                    // removed ingredients and the supplements whose product ID
                                    // equals this sub-product's ID.
                                    pName = formatMax("  " + product.getName());
                                    kitchenTicket.align(ALIGN_LEFT, pName);
                                    // Trailing spaces complete the row. A 12-character name at
                                    // width 40 gets 28 spaces, and a name at full width gets none.
                                    if(pName.length()<TICKET_WIDTH) {
                                        int l;
                                        int x = TICKET_WIDTH - pName.length();
                                        for (l = 0 ; l < x; l++){
                                            kitchenTicket.append(" ");
                                        }
                                    }
                                    kitchenTicket.blankLine(1);

                                    // The lookup scans the parent menu line's lists, since
                                    // sub-product choices are stored on the menu line and tagged
                                    // with product IDs.
                                    for(ItemOrderInfo ingredient:line.getListIngredients()) {
                                        if(ingredient.getIdProduct()==product.getID()) {
                                            pName = formatMax("    --- SANS " + ingredient.getNameSupplement() + " ---");
                                            kitchenTicket.addNewLine(ALIGN_CENTER, pName);
                                        }
                                    }
                                    String optionItem;
                                    for(OptionItemOrder supplement:line.getListSupplements()) {
                                        if(supplement.getIdProduct()==product.getID()) {

                                            if(supplement.getNumberOption()>1) {
                                                System.out.println("+_+_+_+_ ingredient.getNumberOption()+\" \"+ingredient.getNameSupplement()     +"+supplement.getNumberOption()+" "+ supplement.getNameSupplement() );
                                                optionItem = formatMax("     +" + supplement.getNumberOption()+" "+ supplement.getNameSupplement());
                                            } else {
                                                System.out.println("+_+_+_+_      +" + supplement.getNameSupplement());
                                                optionItem = formatMax("     +" + supplement.getNameSupplement());
                                            }
                                            if (supplement.getIsBold()) {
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
                            // After a routed menu, a following separator that is not take-away is
                            // printed at once and stamped with printerID. A take-away separator is
                            // left for the next line's look-back, which also cuts the ticket.
                            if((productToKitchen > 0 || line.getPrinterID() == printerID)) {
                                if(k<productsList.size()-1 && productsList.get(k+1).isNext()==true) {
                                    if(productsList.get(k+1).getNextRetourn().contains("Emporter")) {
                                        ; //on passe
                                    } else {
                                        kitchenTicket.blankLine(2);
                                        kitchenTicket.addNewLine(ALIGN_CENTER, productsList.get(k+1).getNextRetourn());
                                        kitchenTicket.blankLine(2);
                                        // Mutates the caller's list. The stamp makes the next
                                        // line's look-back skip this separator, and it remains in
                                        // place for later printers in the loop and after the
                                        // method returns.
                                        productsList.get(k+1).setPrinterID(printerID);
                                    }
                                }
                            }
                        } else if(line.getPrinterID() == printerID) {
                            // Same look-back as in the menu branch: the preceding separator is
                            // printed unless it is already stamped with this printer's ID, and a
                            // take-away separator cuts the ticket first.
                            if(k>1 && productsList.get(k-1).isNext()==true && productsList.get(k-1).getPrinterID() != printerID) {
                                if(productsList.get(k-1).getNextRetourn().contains("Emporter")) {
                                    if(tInfo.getBipper()!=0) {
                                        String bipper = " Bipper N° " + tInfo.getBipper()+" ";
                                        kitchenTicket.setReversedText(true);
                                        kitchenTicket.append(bipper);
                                        kitchenTicket.setReversedText(false);
                                            deliveryZone = " "+deliveryZone+" ";
                                            if(bipper.length()+deliveryZone.length() < TICKET_WIDTH) {
                                                int w = TICKET_WIDTH - (bipper.length()+deliveryZone.length()) -1 ;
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
                            // Unlike the menu branch, the quantity is built into the name string
                            // here. The row is passed to align with ALIGN_CENTER and then padded
                            // with trailing spaces up to TICKET_WIDTH, rather than split into a
                            // centred name and a right-hand suffix.
                            kitchenTicket.setTextSize(1, 2);
                            kitchenTicket.setReversedText(true);
                            String pName;
                            if(line.getMultiply()==1) {
                                if(line.getSizeProduct()!=null) {
                                    pName = formatMax(" "+line.printName()+ " - " +line.getSizeProduct());
                                } else {
                                    pName = formatMax(" "+line.printName()+" x 1");
                                }
                            } else {
                                if(line.getSizeProduct()!=null) {
                                    pName = formatMax(" " + line.printMultiply()+"* "+ line.printName()+ " - " + line.getSizeProduct());
                                } else {
                                    pName = formatMax(line.printName()+" x "+ line.printMultiply());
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

                            // Every removed ingredient of a plain line is printed, with no
                            // product-ID filter, because no sub-products exist to own them.
                            for(ItemOrderInfo ingredient:line.getListIngredients()) {
                                System.out.println("+_+_+_+_"+ingredient.getNameSupplement() );
                                pName = formatMax("  ---SANS " + ingredient.getNameSupplement() + " ---");
                                kitchenTicket.addNewLine(ALIGN_CENTER, pName);
                            }
                            String optionItem;
                            // A plain line's supplements all belong to it, so none are filtered by
                            // product ID. Counts above 1 are written before the name, as for
                            // menus.
                            for(OptionItemOrder supplement:line.getListSupplements()) {
                                if(supplement.getNumberOption()>1) {
                                    System.out.println("++_+_+_+_+  + " + supplement.getNumberOption()+" "+ supplement.getNameSupplement() );
                                    optionItem = formatMax("  + " + supplement.getNumberOption()+" "+ supplement.getNameSupplement());
                                } else {
                                    System.out.println("+_+_+_+_+_+_  + " + supplement.getNameSupplement());
                                    optionItem = formatMax("  + " + supplement.getNameSupplement());
                                }
                                System.out.println("supplement"+ supplement);
                                System.out.println("supplement.getIsBold()"+ supplement.getIsBold());
                                if(supplement.getIsBold()==true) {
                                    kitchenTicket.setBoldText(true);
                                    kitchenTicket.addNewLine(optionItem.toUpperCase());
                                    kitchenTicket.setBoldText(false);
                                    kitchenTicket.blankLine(1);
                                } else {
                                    kitchenTicket.addNewLine(optionItem);
                                }
                            }

                            // La note est decoupee en lignes de la largeur du ticket
                            if(line.getNote()!=null) {
                                int h;
                                // Word wrap at width 20 for the note "bien cuit sans sel svp
                                // merci". Words join with a leading space while the chunk stays
                                // within 20 characters, giving " bien cuit sans sel" (19). Adding
                                // " svp" would make 23, so that chunk is flushed and "svp" starts
                                // the next chunk without a leading space, followed by " merci".
                                String[] tabNote = line.getNote().split(" ");
                                String stringNote = "";
                                boolean checkBloc = false;
                                for (h = 0 ; h < tabNote.length; h++){
                                    String check = stringNote + " " + tabNote[h];
                                    if(check.length()<=TICKET_WIDTH) {
                                        stringNote += " "+tabNote[h];
                                        checkBloc = false;
                                    } else {
                                        // A single word longer than the width is flushed on its
                                        // own, and formatMax cuts it to AVAILABLE_WIDTH. If it is
                                        // the note's first word, an empty row is printed before
                                        // it.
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
                                // The last partial chunk is printed after the loop. An empty note
                                // splits into one empty word, which yields a single row holding
                                // one space.
                                if(!stringNote.isEmpty()) {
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
                            // Look-ahead for a plain line, with the same rule as for menus: a
                            // non-take-away separator is printed now and stamped with this
                            // printer's ID.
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

                // Every ticket closes the same way: a bipper band when a bipper number is set, the
                // current date and time, five blank lines and a cut.
                kitchenTicket.blankLine(1);
                kitchenTicket.setTextSize(1, 2);

                // A bipper number of 0 means none, and the band is left out.
                if(tInfo.getBipper()!=0) {
                    String bipper = " Bipper N° " + tInfo.getBipper()+" ";
                    kitchenTicket.setReversedText(true);
                    kitchenTicket.append(bipper);
                    kitchenTicket.setReversedText(false);
                        deliveryZone = " "+deliveryZone+" ";
                        if(bipper.length()+deliveryZone.length() < TICKET_WIDTH) {
                            int w = TICKET_WIDTH - (bipper.length()+deliveryZone.length()) -1 ;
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
            for (int ns = 0; ns < printer.getNumber(); ns++) {
                // Each copy is a separate printTicket call with the same Ticket2 object. When the
                // printer's type is null, each copy raises its own error notification.
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), kitchenTicket, "Commande n°" + tInfo.getNumero_order(), "L'impression du ticket cuisine a échoué.");
            }
            // Advances for every printer, including those whose ticket carried no product, so the
            // next heading numbers stay positional.
            i++;
        }
    }

	/**
	 * Prints one modification ticket per printer that has at least one deleted,
	 * updated or added line assigned to it.
	 */
	public void printKitchenTicketsMAJ(final TicketInfo order, final String type, List<PrinterInfo> printers, List<TicketLineInfo> deleteList, List<TicketLineInfo> addList, List<TicketLineInfo> updateList) {
		// numPrinters and j give the "Ticket j/n" heading. j is the printer's position in the
		// list, not the count of tickets actually printed.
		final int numPrinters = printers.size();
		int j = 1;
		for(PrinterInfo printer : printers) {
			// For menus, only the sub-products' printer IDs count, not the menu line's own ID. A
			// menu whose sub-products all go elsewhere adds nothing here for the menu's printer.
			int countDelete = 0;
			for(TicketLineInfo product : deleteList) {
				if (product.isMenu()) {
					for (ProductInfoExt productMenu : product.getListProducts()) {
						if (productMenu.getPrinterID() == printer.getId()) {
							countDelete++;
						}
					}
				}else{
					if(product.getPrinterID() == printer.getId()) {
						countDelete++;
					}
				}
			}
			// Additions are counted with the same rule as deletions: sub-products for menus, the
			// line's own printer ID otherwise.
			int countAdd = 0;
			for(TicketLineInfo product : addList) {
				if (product.isMenu()) {
					for (ProductInfoExt productMenu : product.getListProducts()) {
						if (productMenu.getPrinterID() == printer.getId()) {
							countAdd++;
						}
					}
				}else{
					if(product.getPrinterID() == printer.getId()) {
						countAdd++;
					}
				}
			}
			// For an updated menu, the removed, added and changed sub-products each count once per
			// match. One removed and one changed item routed here give countUpdate 2.
			int countUpdate = 0;
			for(TicketLineInfo product : updateList) {
				if (product.isMenu()) {
					for (ProductInfoExt productMenu : product.getListDelete()) {
						if (productMenu.getPrinterID() == printer.getId()) {
							countUpdate++;
						}
					}
					for (ProductInfoExt productMenu : product.getListNew()) {
						if (productMenu.getPrinterID() == printer.getId()) {
							countUpdate++;
						}
					}
					for (ProductInfoExt productMenu : product.getListUpdate()) {
						if (productMenu.getPrinterID() == printer.getId()) {
							countUpdate++;
						}
					}
				}else{
					if(product.getPrinterID() == printer.getId()) {
						countUpdate++;
					}
				}

			}

			// Printers with nothing to change get no ticket, but j still advances at the end of
			// the loop. The third printer therefore prints "Ticket 3/3" even when the second was
			// skipped.
			if(countDelete != 0 || countAdd != 0 || countUpdate != 0) {
				TICKET_WIDTH = printer.getWith();
				AVAILABLE_WIDTH = printer.getWith();
				final Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
				ticket.setTextSize(1, 2);
				// The heading row holds the ticket position in the first column and the type
				// string passed by the caller in the second.
				ticket.addNewLine(Ticket2.TWO_COLUMNS, String.format("Ticket %d/%d", j, numPrinters), type);
				ticket.setBoldText(true);
				ticket.addNewLine(ALIGN_CENTER, "Modification de la Commande " + order.getNumero_order());
				if (order.getTable() != null) {
					String str = "Table N° " + order.getTable().getNumber();
					ticket.addNewLine(ALIGN_CENTER, str);
				}
				if(order.getBipper() != 0){
					String str = "Bipper° " + order.getBipper();
					ticket.addNewLine(ALIGN_CENTER, str);
				}
				ticket.setBoldText(false);
				//delete Product
				if(countDelete != 0) {
					// Deleted lines print as "-name" with no quantity, size, ingredients or notes.
					ticket.setTextSize(1, 2);
					for (TicketLineInfo product : deleteList) {
						// The menu name is printed once if any of its sub-products is routed here.
						// The individual deleted sub-products are not listed.
						if (product.isMenu()) {
							int countDeleteMenu = 0;
							for (ProductInfoExt productMenu : product.getListProducts()) {
								if (productMenu.getPrinterID() == printer.getId())
									countDeleteMenu++;
							}
							if (countDeleteMenu > 0) {
								String str = "-" + product.printName();
								str = formatMax(str);
								ticket.align(ALIGN_LEFT, str);
								if (str.length() < TICKET_WIDTH) {
									int numSpace = TICKET_WIDTH - str.length();
									for (int i = 0; i < numSpace; i++) {
										ticket.append(" ");
									}

								}
								ticket.blankLine(1);
							}
						} else {
							if (product.getPrinterID() == printer.getId()) {
								ticket.setTextSize(1, 2);
								// Separator lines can appear in deleteList. They pass the printer
								// check but are left off the ticket.
								if(product.isNext() == false) {
									String str = "-" + product.printName();
									str = formatMax(str);
									ticket.align(ALIGN_LEFT, str);
									if (str.length() < TICKET_WIDTH) {
										int numSpace = TICKET_WIDTH - str.length();
										for (int i = 0; i < numSpace; i++) {
											ticket.append(" ");
										}

									}
									ticket.blankLine(1);
								}

							}
						}
					}
				}
				// UPDATE
				if(countUpdate != 0){
					// Updates print after deletions and before additions. The three groups appear
					// in that fixed order, whatever order the changes were made in.
					ticket.blankLine(1);
					for (TicketLineInfo product : updateList) {
						ticket.setTextSize(1, 2);
						// An updated menu shows its name if any change touches this printer. Below
						// it come "-name" for removed sub-products, "*name(modifie)" in reversed
						// text for changed ones, and an indented reversed name for new ones.
						if (product.isMenu()) {
							int countProduct = 0;
							for (ProductInfoExt productMenu : product.getListDelete()) {
								if (productMenu.getPrinterID() == printer.getId())
									countProduct++;
							}
							for (ProductInfoExt productMenu : product.getListUpdate()) {
								if (productMenu.getPrinterID() == printer.getId())
									countProduct++;
							}
							for (ProductInfoExt productMenu : product.getListNew()) {
								if (productMenu.getPrinterID() == printer.getId())
									countProduct++;
							}
							// countProduct repeats the per-menu part of the counting above, so the
							// menu name prints only when this printer has something to show
							// beneath it.
							if (countProduct > 0) {
								String str = product.printName();
								str = formatMax(str);
								ticket.align(ALIGN_LEFT, str);
								if (str.length() < TICKET_WIDTH) {
									int numSpace = TICKET_WIDTH - str.length();
									for (int i = 0; i < numSpace; i++) {
										ticket.append(" ");
									}

								}
								ticket.blankLine(1);
							}
							// Removed sub-products print only their names, since their options no
							// longer apply.
							for (ProductInfoExt productMenu : product.getListDelete()) {
								if (productMenu.getPrinterID() == printer.getId()) {
									String str = " -" + productMenu.getName();
									str = formatMax(str);
									ticket.align(ALIGN_LEFT, str);
									if (str.length() < TICKET_WIDTH) {
										int numSpace = TICKET_WIDTH - str.length();
										for (int i = 0; i < numSpace; i++) {
											ticket.append(" ");
										}

									}
									ticket.blankLine(1);
								}
							}

							// A changed sub-product is followed by its current removed ingredients
							// and supplements, looked up on the parent menu line by sub-product
							// ID.
							for (ProductInfoExt productMenu : product.getListUpdate()) {
								if (productMenu.getPrinterID() == printer.getId()) {
									ticket.setReversedText(true);
									String str = "  *" + productMenu.getName() + "(modifie)";
									str = formatMax(str);
									ticket.align(ALIGN_LEFT, str);
									if (str.length() < TICKET_WIDTH) {
										int numSpace = TICKET_WIDTH - str.length();
										for (int i = 0; i < numSpace; i++) {
											ticket.append(" ");
										}

									}
									ticket.blankLine(1);
									ticket.setReversedText(false);
									// Ingredients are matched to the changed sub-product by ID, so
									// options of other sub-products in the same menu stay off this
									// row.
									for (ItemOrderInfo ingredient : product.getListIngredients()) {
										if (ingredient.getIdProduct() == productMenu.getID()) {
											str = "     ---SANS " + ingredient.getNameSupplement() + " ---";
											str = formatMax(str);
											ticket.addNewLine(ALIGN_CENTER, str);

										}
									}
									for (OptionItemOrder supplement : product.getListSupplements()) {
										if (supplement.getIdProduct() == productMenu.getID()) {
											str = "     +" + supplement.getNameSupplement();
											str = formatMax(str);
											if (supplement.getIsBold() == true) {
												ticket.setBoldText(true);
												ticket.addNewLine(str.toUpperCase());
												ticket.setBoldText(false);
											} else {
												ticket.addNewLine(str);
											}
										}
									}
								}
							}

							//new Product
							for (ProductInfoExt productMenu : product.getListNew()) {
								// Newly added sub-products of an updated menu get the same layout
								// as changed ones, without the "(modifie)" marker.
								if (productMenu.getPrinterID() == printer.getId()) {
									ticket.setReversedText(true);
									String str = "   " + productMenu.getName();
									str = formatMax(str);
									ticket.align(ALIGN_LEFT, str);
									if (str.length() < TICKET_WIDTH) {
										int numSpace = TICKET_WIDTH - str.length();
										for (int i = 0; i < numSpace; i++) {
											ticket.append(" ");
										}

									}
									ticket.blankLine(1);
									ticket.setReversedText(false);
									for (ItemOrderInfo ingredient : product.getListIngredients()) {
										if (ingredient.getIdProduct() == productMenu.getID()) {
											str = "     ---SANS " + ingredient.getNameSupplement() + " ---";
											str = formatMax(str);
											ticket.addNewLine(str);

										}
									}
									for (OptionItemOrder supplement : product.getListSupplements()) {
										if (supplement.getIdProduct() == productMenu.getID()) {
											str = "     +" + supplement.getNameSupplement();
											str = formatMax(str);
											if (supplement.getIsBold() == true) {
												ticket.setBoldText(true);
												ticket.addNewLine(str.toUpperCase());
												ticket.setBoldText(false);
											} else {
												ticket.addNewLine(str);
											}
										}
									}
								}
							}
						} else {
							// A plain updated line is printed only on its own printer, and
							// separator lines are skipped.
							if (product.getPrinterID() == printer.getId()) {
								if(product.isNext() == false) {
									ticket.setReversedText(true);
									String str;
									// getMultiply is compared with 1.0. Any other value prefixes
									// printMultiply() and "* ", as in "2* Pizza(modifie)". A size,
									// when present, is appended after the marker.
									if (product.getMultiply() == 1.0) {
										if (product.getSizeProduct() != null) {
											str = " " + product.printName() + "(modifie)" + " - " + product.getSizeProduct();
											str = formatMax(str);
										} else {
											str = " " + product.printName() + "(modifie)";
											str = formatMax(str);
										}
									}else {
										if (product.getSizeProduct() != null) {
											str = " " + product.printMultiply() + "* " + product.printName() + "(modifie)" + " - " + product.getSizeProduct();
											str = formatMax(str);
										} else {
											str = " " + product.printMultiply() + "* " + product.printName() + "(modifie)";
											str = formatMax(str);
										}
									}
									ticket.align(ALIGN_LEFT, str);
									if (str.length() < TICKET_WIDTH) {
										int numSpace = TICKET_WIDTH - str.length();
										for (int i = 0; i < numSpace; i++) {
											ticket.append(" ");
										}
									}
									ticket.blankLine(1);
									ticket.setReversedText(false);
									for (ItemOrderInfo ingredient : product.getListIngredients()) {
										str = "  ---SANS " + ingredient.getNameSupplement() + " ---";
										str = formatMax(str);
										ticket.addNewLine(ALIGN_CENTER, str
										);


									}
									for (OptionItemOrder supplement : product.getListSupplements()) {
										str = "  + " + supplement.getNameSupplement();
										str = formatMax(str);
										if (supplement.getIsBold() == true) {
											ticket.setBoldText(true);
											ticket.addNewLine(str.toUpperCase());
											ticket.setBoldText(false);

										} else {
											ticket.addNewLine(str);
										}
									}
									ticket.blankLine(1);

									// The note is wrapped word by word to TICKET_WIDTH, as in
									// printKitchenTickets. Only the last partial chunk is flushed
									// after the loop.
									if (product.getNote() != null) {
										String[] tabNote = product.getNote().split(" ");
										String stringNote = "";
										String check;
										boolean checkBloc = false;
										for (int i = 0; i < tabNote.length; i++) {
											check = stringNote + " " + tabNote[i];
											if (check.length() <= TICKET_WIDTH) {
												stringNote += " " + tabNote[i];
												checkBloc = false;
											} else {
												str = stringNote;
												str = formatMax(str);
												ticket.align(ALIGN_LEFT, str);
												if (str.length() < TICKET_WIDTH) {
													int numSpace = TICKET_WIDTH - str.length();
													for (int h = 0; h < numSpace; h++) {
														ticket.append(" ");
													}
												}
												ticket.blankLine(1);
												stringNote = tabNote[i];
												checkBloc = true;
											}
										}
										if (!stringNote.isEmpty()) {
											str = stringNote;
											str = formatMax(str);
											ticket.align(ALIGN_LEFT, str);
											if (str.length() < TICKET_WIDTH) {
												int numSpace = TICKET_WIDTH - str.length();
												for (int h = 0; h < numSpace; h++) {
													ticket.append(" ");
												}
											}
											ticket.blankLine(1);
										}
									}
								}
							}
						}
					}
				}
				// add Product
				if(countAdd != 0) {
					// Additions are separated from the previous group by one blank row.
					ticket.blankLine(1);
					int i = 0;
					for (TicketLineInfo product : addList) {
						// An added menu lists its name if any sub-product is routed here. Below
						// it, each routed sub-product is printed in reversed text with its removed
						// ingredients and supplements.
						if (product.isMenu()) {
							ticket.setTextSize(1, 2);
							int countProduct = 0;
							for (ProductInfoExt productMenu : product.getListProducts()) {
								if (productMenu.getPrinterID() == printer.getId())
									countProduct++;
							}
							if (countProduct > 0) {
								String str = product.printName();
								str = formatMax(str);
								ticket.align(ALIGN_LEFT, str);
								if (str.length() < TICKET_WIDTH) {
									int numSpace = TICKET_WIDTH - str.length();
									for (int j2 = 0; j2 < numSpace; j2++) {
										ticket.append(" ");
									}
								}
								ticket.blankLine(1);

							}
							for (ProductInfoExt productMenu : product.getListProducts()) {
								if (productMenu.getPrinterID() == printer.getId()) {
									ticket.setReversedText(true);
									String str = "  " + productMenu.getName();
									str = formatMax(str);
									ticket.align(ALIGN_LEFT, str);
									if (str.length() < TICKET_WIDTH) {
										int numSpace = TICKET_WIDTH - str.length();
										for (int j2 = 0; j2 < numSpace; j2++) {
											ticket.append(" ");
										}

									}
									ticket.blankLine(1);
									ticket.setReversedText(false);
									for (ItemOrderInfo ingredient : product.getListIngredients()) {
										if (ingredient.getIdProduct() == productMenu.getID()) {
											str = "     --- SANS" + ingredient.getNameSupplement() + " ---";
											str = formatMax(str);
											ticket.addNewLine(ALIGN_CENTER, str
											);

										}
									}
									for (OptionItemOrder supplement : product.getListSupplements()) {
										if (supplement.getIdProduct() == productMenu.getID()) {
											str = "     +" + supplement.getNameSupplement();
											str = formatMax(str);
											if (supplement.getIsBold() == true) {
												ticket.setBoldText(true);
												ticket.addNewLine(str.toUpperCase());
												ticket.setBoldText(false);

											} else {
												ticket.addNewLine(str);
											}
										}
									}
								}
							}
						} else {
							// A plain added line prints " +" before its label, and a quantity
							// other than 1.0 adds "n* " before the name.
							if (product.getPrinterID() == printer.getId()) {
								ticket.setTextSize(1, 2);
								if(product.isNext() == false) {
									ticket.setReversedText(true);
									String str = "";
									if (product.getMultiply() == 1.0) {
										if (product.getSizeProduct() != null) {
											str = " +" + product.printName() + " - " + product.getSizeProduct();
											str = formatMax(str);
										} else {
											str = " +" + product.printName();
											str = formatMax(str);
										}
									}else {
										if (product.getSizeProduct() != null) {
											str = " +" + product.printMultiply() + "* " + product.printName() + " - " + product.getSizeProduct();
											str = formatMax(str);
										} else {
											str = " +" + product.printMultiply() + "* " + product.printName();
											str = formatMax(str);
										}
									}
									ticket.align(ALIGN_LEFT, str);
									if (str.length() < TICKET_WIDTH) {
										int numSpace = TICKET_WIDTH - str.length();
										for (int j2 = 0; j2 < numSpace; j2++) {
											ticket.append(" ");
										}
									}

									ticket.blankLine(1);
									ticket.setReversedText(false);
									for (ItemOrderInfo ingredient : product.getListIngredients()) {
										str = "  ---SANS " + ingredient.getNameSupplement() + " ---";
										str = formatMax(str);
										ticket.addNewLine(ALIGN_CENTER, str
										);

									}
									for (OptionItemOrder supplement : product.getListSupplements()) {
										str = "  + " + supplement.getNameSupplement();
										str = formatMax(str);
										if (supplement.getIsBold() == true) {
											ticket.setBoldText(true);
											ticket.addNewLine(str.toUpperCase());
											ticket.setBoldText(false);
										} else {
											ticket.addNewLine(str);
										}
									}
									// The note is wrapped to the ticket width with the same
									// word-joining rule as the update section.
									if (product.getNote() != null) {
										String[] tabNote = product.getNote().split(" ");
										String stringNote = "";
										String check;
										boolean checkBloc = false;
										for (int i2 = 0; i2 < tabNote.length; i2++) {
											check = stringNote + " " + tabNote[i2];
											if (check.length() <= TICKET_WIDTH) {
												stringNote += " " + tabNote[i2];
												checkBloc = false;
											} else {
												str = stringNote;
												str = formatMax(str);
												ticket.align(ALIGN_LEFT, str);
												if (str.length() < TICKET_WIDTH) {
													int numSpace2 = TICKET_WIDTH - str.length();
													for (int h = 0; h < numSpace2; h++) {
														ticket.append(" ");
													}
												}
												ticket.blankLine(1);
												stringNote = tabNote[i2];
												checkBloc = true;
											}
										}
										if (!stringNote.isEmpty()) {
											str = stringNote;
											str = formatMax(str);
											ticket.align(ALIGN_LEFT, str);
											if (str.length() < TICKET_WIDTH) {
												int numSpace2 = TICKET_WIDTH - str.length();
												for (int h2 = 0; h2 < numSpace2; h2++) {
													ticket.append(" ");
												}
											}
											ticket.blankLine(1);
										}
									}
								}
							}
						}
						i++;
					}
				}
				// The date is right-aligned, as in the other modification and reminder tickets.
				// This differs from the centred date of printKitchenTickets.
				ticket.blankLine(3);
				ticket.setTextSize(1, 2);
				ticket.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()));
				ticket.blankLine(4);
				ticket.cut();
				// The finished modification ticket is sent printer.getNumber() times.
				for (int h = 0; h < printer.getNumber(); h++) {
					printTicket(printer.getIp(),printer.getNamePrinter(), printer.getType(), ticket, "Commande n°"+order.getNumero_order(), "L'impression du ticket cuisine a échoué.");
				}
			}
			// j advances for every printer, printed or skipped.
			j++;
		}
	}

    /**
     * Variant of printKitchenTicketsMAJ that takes additions and updates in one list tagged by
     * getTypeUpdate(). "add" counts the line and its menu sub-products, and any other tag counts
     * the line plus its removed, added and changed sub-products. Deletions come from
     * listProductsDelete, where a menu's own printer ID also counts. It keeps separator handling:
     * a preceding separator prints by look-back, and a take-away separator cuts the ticket and
     * opens a new section.
     */
    public void printKitchenTicketsMAJ1(TicketInfo o, String type, List<PrinterInfo> listPrinters,
            List<TicketLineInfo> listProducts, List<TicketLineInfo> listProductsDelete) {

        int index = 0;
        int numPrinter = listPrinters.size();
        int numTicket = 1;
        int count = 0;

        // count and countAj are reset for each printer. Only whether either is non-zero decides if
        // this printer gets a ticket.
        for (PrinterInfo pr : listPrinters) {
            count = 0;
            for (TicketLineInfo p : listProductsDelete) {
                // A routed menu whose sub-products are also routed here counts several times. That
                // is harmless, since only zero against non-zero matters.
                if (p.getPrinterID() == pr.getId()) {
                    count++;
                }

                if (p.isMenu()) {
                    for (ProductInfoExt prd : p.getListProducts()) {
                        if (prd.getPrinterID() == pr.getId()) {
                            count++;
                        }
                    }
                }
            }

            int countAj = 0;
            for (TicketLineInfo p : listProducts) {

                // The tag is compared with "add" through the literal, so a null tag falls into the
                // update branch without throwing.
                if ("add".equals(p.getTypeUpdate())) {
                    if (p.getPrinterID() == pr.getId()) {
                        countAj++;
                    }

                    if (p.isMenu()) {
                        for (ProductInfoExt prd : p.getListProducts()) {
                            if (prd.getPrinterID() == pr.getId()) {
                                countAj++;
                            }
                        }
                    }
                } else {
                    if (p.getPrinterID() == pr.getId()) {
                        countAj++;
                    }

                    if (p.isMenu()) {

                        for (ProductInfoExt prd : p.getListDelete()) {
                            if (prd.getPrinterID() == pr.getId()) {
                                countAj++;
                            }
                        }

                        for (ProductInfoExt prd : p.getListNew()) {
                            if (prd.getPrinterID() == pr.getId()) {
                                countAj++;
                            }
                        }

                        for (ProductInfoExt prd : p.getListUpdate()) {
                            if (prd.getPrinterID() == pr.getId()) {
                                countAj++;
                            }
                        }
                    }
                }
            }

            // Printers with no deletions and no changes are skipped, but numTicket still advances
            // at the end of the loop.
            if ((count != 0) || (countAj != 0)) {

                TICKET_WIDTH = pr.getWith();
                AVAILABLE_WIDTH = pr.getWith();
                Ticket2 ticket = new Ticket2(pr.getWith(), pr.getWith());
                ticket.setTextSize(1, 2);
                // The heading numbers printers by list position. Printing the second of three
                // yields "Ticket 2/3" even when the first was skipped.
                String title = String.format("Ticket %d/%d", numTicket, numPrinter);

                ticket.addNewLine(Ticket2.TWO_COLUMNS, title, type);
                ticket.setBoldText(true);
                ticket.addNewLine(ALIGN_CENTER, "Modification de la Commande " + o.getNumero_order());

                if (o.getTable() != null) {
                    String strtable = "Table N° " + o.getTable().getNumber();
                    ticket.addNewLine(ALIGN_CENTER, strtable);
                }
                if (o.getBipper() != 0) {
                    String strbip = "Bipper° " + o.getBipper();
                    ticket.addNewLine(ALIGN_CENTER, strbip);
                }
                ticket.setBoldText(false);

                String strproduct = null;

                // Deleted entries print as "-name". A menu qualifies when any sub-product is
                // routed here or the menu line itself is.
                if (count != 0) {

                    ticket.setTextSize(1, 2);
                    for (TicketLineInfo p : listProductsDelete) {

                        if (p.isMenu()) {
                            int countMenu = 0;
                            for (ProductInfoExt prd : p.getListProducts()) {
                                if (prd.getPrinterID() == pr.getId()) {
                                    countMenu++;
                                }
                            }
                            // Unlike printKitchenTicketsMAJ, the menu line's own printer also
                            // qualifies. A deleted menu therefore shows "-name" on its own printer
                            // even when no sub-product goes there.
                            if ((countMenu > 0) || (p.getPrinterID() == pr.getId())) {
                                strproduct = formatMax("-" + p.printName());

                                ticket.align(ALIGN_LEFT, strproduct);
                                int taillemax = strproduct.length();

                                if (taillemax < TICKET_WIDTH) {
                                    int taillebloc = TICKET_WIDTH - taillemax;
                                    for (int y = 0; y < taillebloc; y++) {
                                        ticket.append(" ");
                                    }
                                }

                                ticket.blankLine(1);
                            }
                        } else {
                            if (p.getPrinterID() == pr.getId()) {
                                ticket.setTextSize(1, 2);
                                // Separator lines are left off, even when their printer ID
                                // matches.
                                if (!p.isNext()) {
                                    strproduct = formatMax("-" + p.printName());

                                    ticket.align(ALIGN_LEFT, strproduct);
                                    int taillemax = strproduct.length();

                                    if (taillemax < TICKET_WIDTH) {
                                        int taillebloc = TICKET_WIDTH - taillemax;
                                        for (int y = 0; y < taillebloc; y++) {
                                            ticket.append(" ");
                                        }
                                    }

                                    ticket.blankLine(1);
                                }
                            }
                        }
                    }
                }

                if (countAj != 0) {

                    ticket.blankLine(1);
                    // index is the position in listProducts and is reset for every printer,
                    // because neighbours are read with listProducts.get(index - 1) and get(index +
                    // 1).
                    index = 0;
                    for (TicketLineInfo p : listProducts) {

                        // Separators are never printed as entries. They appear only through the
                        // look-back and look-ahead of neighbouring entries.
                        if (!p.isNext()) {
                            // The "update" tag selects the "(modifie)" layout. Every other tag is
                            // printed as an addition with a " +" prefix.
                            if ("update".equals(p.getTypeUpdate())) {
                                ticket.setTextSize(1, 2);
                                if (p.isMenu()) {

                                    int countUpdate = 0;
                                    for (ProductInfoExt prd : p.getListDelete()) {
                                        if (prd.getPrinterID() == pr.getId()) {
                                            countUpdate++;
                                        }
                                    }

                                    for (ProductInfoExt prd : p.getListUpdate()) {
                                        if (prd.getPrinterID() == pr.getId()) {
                                            countUpdate++;
                                        }
                                    }

                                    for (ProductInfoExt prd : p.getListNew()) {
                                        if (prd.getPrinterID() == pr.getId()) {
                                            countUpdate++;
                                        }
                                    }

                                    // The updated menu's heading prints when any of its changes
                                    // touches this printer or when the menu line itself is routed
                                    // here.
                                    if ((countUpdate > 0) || (p.getPrinterID() == pr.getId())) {

                                        // Look-back as in printKitchenTickets. The preceding
                                        // separator is printed unless it already carries this
                                        // printer's ID, and a take-away separator closes the
                                        // section with a cut.
                                        if (index > 1 && listProducts.get(index - 1).isNext()) {
                                            if (listProducts.get(index - 1).getPrinterID() != pr.getId()) {

                                                if (listProducts.get(index - 1).getNextRetourn().contains("Emporter")) {
                                                    if (o.getBipper() != 0) {
                                                        String titleBip = " Bipper N° " + o.getBipper() + " ";
                                                        ticket.setReversedText(true);
                                                        ticket.append(titleBip);
                                                        ticket.setReversedText(false);

                                                        // The right-hand band shows the type passed in,
                                                        // wrapped in single spaces. It is padded as the
                                                        // delivery zone is in printKitchenTickets: a
                                                        // 13-character bipper text and an 8-character band
                                                        // at width 40 leave 18 spaces. type itself is not
                                                        // changed.
                                                        String strUp = " " + type + " ";
                                                        if (titleBip.length() + strUp.length() < TICKET_WIDTH) {
                                                            int taillesup = TICKET_WIDTH - (titleBip.length() + strUp.length()) - 1;
                                                            for (int h = 0; h < taillesup; h++) {
                                                                ticket.append(" ");
                                                            }
                                                        }

                                                        ticket.setReversedText(true);
                                                        ticket.append(strUp);
                                                        ticket.setReversedText(false);
                                                    }

                                                    ticket.blankLine(1);
                                                    ticket.setTextSize(1, 2);
                                                    ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));
                                                    ticket.blankLine(5);
                                                    ticket.cut();
                                                    ticket.setTextSize(2, 2);
                                                    ticket.addNewLine(ALIGN_CENTER, "Commande " + o.getNumero_order());
                                                    ticket.blankLine(2);
                                                    ticket.setTextSize(1, 2);
                                                    ticket.addNewLine(ALIGN_CENTER, listProducts.get(index - 1).getNextRetourn());
                                                    ticket.blankLine(2);

                                                } else {
                                                    // A non-take-away separator is printed with the
                                                    // single-argument addNewLine followed by two blank
                                                    // rows, without the cut and new section.
                                                    ticket.addNewLine(listProducts.get(index - 1).getNextRetourn());
                                                    ticket.blankLine(2);
                                                }
                                            }
                                        }
                                        // The menu heading is printed in reversed text and padded
                                        // to the full width. Reversed mode is switched off right
                                        // after the row.
                                        ticket.setReversedText(true);
                                        if (p.getMultiply() == 1) {
                                            if (p.getSizeProduct() != null) {
                                                strproduct = formatMax(" " + p.printName() + "(modifie)" + " - " + p.getSizeProduct());
                                            } else {
                                                strproduct = formatMax(" " + p.printName() + "(modifie)");
                                            }
                                        } else {
                                            if (p.getSizeProduct() != null) {
                                                strproduct = formatMax(" " + p.printMultiply() + "* " + p.printName() + "(modifie)" + " - " + p.getSizeProduct());
                                            } else {
                                                strproduct = formatMax(" " + p.printMultiply() + "* " + p.printName() + "(modifie)");
                                            }
                                        }
                                        ticket.align(ALIGN_LEFT, strproduct);
                                        int taillemax = strproduct.length();

                                        if (taillemax < TICKET_WIDTH) {
                                            int taillebloc = TICKET_WIDTH - taillemax;
                                            for (int y = 0; y < taillebloc; y++) {
                                                ticket.append(" ");
                                            }

                                        }

                                        ticket.blankLine(1);
                                        ticket.setReversedText(false);

                                        // Options whose product ID is -1 belong to the menu line
                                        // itself, and they print only on the printer that owns the
                                        // menu line.
                                        if (p.getPrinterID() == pr.getId()) {
                                            for (ItemOrderInfo ingr : p.getListIngredients()) {
                                                if (ingr.getIdProduct() == -1) {
                                                    strproduct = formatMax("  ---SANS " + ingr.getNameSupplement() + " ---");
                                                    ticket.addNewLine(ALIGN_CENTER, strproduct);

                                                }
                                            }
                                            for (OptionItemOrder opt : p.getListSupplements()) {
                                                if (opt.getIdProduct() == -1) {
                                                    if (opt.getNumberOption() > 1) {
                                                        strproduct = formatMax("  + " + opt.getNumberOption() + " " + opt.getNameSupplement());
                                                    } else {
                                                        strproduct = formatMax("  + " + opt.getNameSupplement());
                                                    }
                                                    if (opt.getIsBold()) {
                                                        ticket.setBoldText(true);
                                                        ticket.addNewLine(strproduct.toUpperCase());
                                                        ticket.setBoldText(false);
                                                    } else {
                                                        ticket.addNewLine(strproduct);
                                                    }
                                                }
                                            }
                                        }

                                    }

                                    // Below the heading, removed sub-products appear as " -name",
                                    // changed ones as "  *name(modifie)" followed by their
                                    // options, and new ones indented with their options.
                                    for (ProductInfoExt prd : p.getListDelete()) {
                                        if (prd.getPrinterID() == pr.getId()) {
                                            strproduct = formatMax(" -" + prd.getName());

                                            ticket.align(ALIGN_LEFT, strproduct);
                                            int taillemax = strproduct.length();

                                            if (taillemax < TICKET_WIDTH) {
                                                int taillebloc = TICKET_WIDTH - taillemax;
                                                for (int y = 0; y < taillebloc; y++) {
                                                    ticket.append(" ");
                                                }
                                            }
                                            ticket.blankLine(1);
                                        }
                                    }

                                    // Options of a changed sub-product are found on the parent
                                    // menu line by matching product ID.
                                    for (ProductInfoExt prd : p.getListUpdate()) {
                                        if (prd.getPrinterID() == pr.getId()) {
                                            strproduct = formatMax("  *" + prd.getName() + "(modifie)");

                                            ticket.align(ALIGN_LEFT, strproduct);
                                            int taillemax = strproduct.length();

                                            if (taillemax < TICKET_WIDTH) {
                                                int taillebloc = TICKET_WIDTH - taillemax;
                                                for (int y = 0; y < taillebloc; y++) {
                                                    ticket.append(" ");
                                                }
                                            }

                                            ticket.blankLine(1);

                                            for (ItemOrderInfo ingr : p.getListIngredients()) {
                                                if (ingr.getIdProduct() == prd.getID()) {
                                                    strproduct = formatMax("     ---SANS " + ingr.getNameSupplement() + " ---");
                                                    ticket.addNewLine(ALIGN_CENTER, strproduct);
                                                }
                                            }
                                            for (OptionItemOrder opt : p.getListSupplements()) {
                                                if (opt.getIdProduct() == prd.getID()) {
                                                    if (opt.getNumberOption() > 1) {
                                                        strproduct = formatMax("     +" + opt.getNumberOption() + " " + opt.getNameSupplement());
                                                    } else {
                                                        strproduct = formatMax("     +" + opt.getNameSupplement());
                                                    }
                                                    if (opt.getIsBold()) {
                                                        ticket.setBoldText(true);
                                                        ticket.addNewLine(strproduct.toUpperCase());
                                                        ticket.setBoldText(false);
                                                    } else {
                                                        ticket.addNewLine(strproduct);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // New sub-products of an updated menu carry no marker. Only
                                    // the indentation sets them apart from the menu heading.
                                    for (ProductInfoExt prd : p.getListNew()) {
                                        if (prd.getPrinterID() == pr.getId()) {
                                            strproduct = formatMax("   " + prd.getName());

                                            ticket.align(ALIGN_LEFT, strproduct);
                                            int taillemax = strproduct.length();

                                            if (taillemax < TICKET_WIDTH) {
                                                int taillebloc = TICKET_WIDTH - taillemax;
                                                for (int y = 0; y < taillebloc; y++) {
                                                    ticket.append(" ");
                                                }
                                            }
                                            ticket.blankLine(1);

                                            for (ItemOrderInfo ingr : p.getListIngredients()) {
                                                if (ingr.getIdProduct() == prd.getID()) {
                                                    strproduct = formatMax("     ---SANS " + ingr.getNameSupplement() + " ---");
                                                    ticket.addNewLine(ALIGN_CENTER, strproduct);
                                                }
                                            }
                                            for (OptionItemOrder opt : p.getListSupplements()) {
                                                if (opt.getIdProduct() == prd.getID()) {
                                                    if (opt.getNumberOption() > 1) {
                                                        strproduct = formatMax("     +" + opt.getNumberOption() + " " + opt.getNameSupplement());
                                                    } else {
                                                        strproduct = formatMax("     +" + opt.getNameSupplement());
                                                    }
                                                    if (opt.getIsBold()) {
                                                        ticket.setBoldText(true);
                                                        ticket.addNewLine(strproduct.toUpperCase());
                                                        ticket.setBoldText(false);
                                                    } else {
                                                        ticket.addNewLine(strproduct);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Look-ahead. A take-away separator after this entry cuts the
                                    // ticket and opens a new section at once. Any other separator
                                    // is printed and stamped with this printer's ID, so the next
                                    // entry's look-back skips it.
                                    if ((countUpdate > 0) || (p.getPrinterID() == pr.getId())) {
                                        if (index < listProducts.size() - 1 && listProducts.get(index + 1).isNext()) {

                                            if (listProducts.get(index + 1).getNextRetourn().contains("Emporter")) {
                                                if (o.getBipper() != 0) {
                                                    String titleBip = " Bipper N° " + o.getBipper() + " ";
                                                    ticket.setReversedText(true);
                                                    ticket.append(titleBip);
                                                    ticket.setReversedText(false);

                                                    String strUp = " " + type + " ";
                                                    if (titleBip.length() + strUp.length() < TICKET_WIDTH) {
                                                        int taillesup = TICKET_WIDTH - (titleBip.length() + strUp.length()) - 1;
                                                        for (int h = 0; h < taillesup; h++) {
                                                            ticket.append(" ");
                                                        }
                                                    }

                                                    ticket.setReversedText(true);
                                                    ticket.append(strUp);
                                                    ticket.setReversedText(false);
                                                }

                                                ticket.blankLine(1);
                                                ticket.setTextSize(1, 2);
                                                ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));
                                                ticket.blankLine(5);
                                                ticket.cut();
                                                ticket.setTextSize(2, 2);
                                                ticket.addNewLine(ALIGN_CENTER, "Commande " + o.getNumero_order());
                                                ticket.blankLine(2);
                                                ticket.setTextSize(1, 2);
                                                ticket.addNewLine(ALIGN_CENTER, listProducts.get(index + 1).getNextRetourn());
                                                ticket.blankLine(2);
                                            } else {
                                                ticket.addNewLine(listProducts.get(index + 1).getNextRetourn());
                                                ticket.blankLine(2);
                                                // Mutates the caller's list, and the stamp remains
                                                // after the method returns.
                                                listProducts.get(index + 1).setPrinterID(pr.getId());
                                            }
                                        }

                                    }
                                } else {

                                    // A plain updated line is printed only on its own printer,
                                    // labelled with "(modifie)" and followed by every removed
                                    // ingredient, supplement and wrapped note.
                                    if (p.getPrinterID() == pr.getId()) {
                                        if (index > 1 && listProducts.get(index - 1).isNext()) {
                                            if (listProducts.get(index - 1).getPrinterID() != pr.getId()) {
                                                if (listProducts.get(index - 1).getNextRetourn().contains("Emporter")) {
                                                    if (o.getBipper() != 0) {
                                                        String titleBip = " Bipper N° " + o.getBipper() + " ";
                                                        ticket.setReversedText(true);
                                                        ticket.append(titleBip);
                                                        ticket.setReversedText(false);

                                                        String strUp = " " + type + " ";
                                                        if (titleBip.length() + strUp.length() < TICKET_WIDTH) {
                                                            int taillesup = TICKET_WIDTH - (titleBip.length() + strUp.length()) - 1;
                                                            for (int h = 0; h < taillesup; h++) {
                                                                ticket.append(" ");
                                                            }
                                                        }

                                                        ticket.setReversedText(true);
                                                        ticket.append(strUp);
                                                        ticket.setReversedText(false);
                                                    }

                                                    ticket.blankLine(1);
                                                    ticket.setTextSize(1, 2);
                                                    ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));
                                                    ticket.blankLine(5);
                                                    ticket.cut();
                                                    ticket.setTextSize(2, 2);
                                                    ticket.addNewLine(ALIGN_CENTER, "Commande " + o.getNumero_order());
                                                    ticket.blankLine(2);
                                                    ticket.setTextSize(1, 2);
                                                    ticket.addNewLine(ALIGN_CENTER, listProducts.get(index - 1).getNextRetourn());
                                                    ticket.blankLine(2);
                                                } else {
                                                    ticket.addNewLine(listProducts.get(index - 1).getNextRetourn());
                                                    ticket.blankLine(2);

                                                }
                                            }
                                        }

                                        ticket.setReversedText(true);
                                        if (p.getMultiply() == 1) {
                                            if (p.getSizeProduct() != null) {
                                                strproduct = formatMax(" " + p.printName() + "(modifie)" + " - " + p.getSizeProduct());
                                            } else {
                                                strproduct = formatMax(" " + p.printName() + "(modifie)");
                                            }
                                        } else {
                                            if (p.getSizeProduct() != null) {
                                                strproduct = formatMax(" " + p.printMultiply() + "* " + p.printName() + "(modifie)" + " - " + p.getSizeProduct());
                                            } else {
                                                strproduct = formatMax(" " + p.printMultiply() + "* " + p.printName() + "(modifie)");
                                            }
                                        }
                                        ticket.align(ALIGN_LEFT, strproduct);
                                        int taillemax = strproduct.length();

                                        if (taillemax < TICKET_WIDTH) {
                                            int taillebloc = TICKET_WIDTH - taillemax;
                                            for (int y = 0; y < taillebloc; y++) {
                                                ticket.append(" ");
                                            }
                                        }

                                        ticket.blankLine(1);
                                        ticket.setReversedText(false);
                                        // Plain lines list all their options with no product-ID
                                        // filter, since no sub-products exist to own them.
                                        for (ItemOrderInfo ingr : p.getListIngredients()) {
                                            strproduct = formatMax("  ---SANS " + ingr.getNameSupplement() + " ---");
                                            ticket.addNewLine(ALIGN_CENTER, strproduct);

                                        }
                                        for (OptionItemOrder opt : p.getListSupplements()) {
                                            if (opt.getNumberOption() > 1) {
                                                strproduct = formatMax("  + " + opt.getNumberOption() + " " + opt.getNameSupplement());
                                            } else {
                                                strproduct = formatMax("  + " + opt.getNameSupplement());
                                            }

                                            if (opt.getIsBold()) {
                                                ticket.setBoldText(true);
                                                ticket.addNewLine(strproduct.toUpperCase());
                                                ticket.setBoldText(false);
                                            } else {
                                                ticket.addNewLine(strproduct);
                                            }

                                        }

                                        ticket.blankLine(1);
                                        // The note is wrapped as in printKitchenTickets. Words
                                        // join with leading spaces until the next one would exceed
                                        // TICKET_WIDTH, then the chunk is flushed and a new one
                                        // starts with that word.
                                        if (p.getNote() != null) {
                                            String[] tabnote = p.getNote().split(" ");
                                            String check;
                                            String strnote = "";

                                            int checkCond = 0;
                                            for (int f = 0; f < tabnote.length; f++) {
                                                check = strnote + " " + tabnote[f];

                                                if (check.length() <= TICKET_WIDTH) {
                                                    strnote = strnote + " " + tabnote[f];
                                                    checkCond = 0;
                                                } else {
                                                    strproduct = formatMax(strnote);
                                                    ticket.align(ALIGN_LEFT, strproduct);
                                                    taillemax = strproduct.length();

                                                    if (taillemax < TICKET_WIDTH) {
                                                        int taillebloc = TICKET_WIDTH - taillemax;
                                                        for (int y = 0; y < taillebloc; y++) {
                                                            ticket.append(" ");
                                                        }

                                                    }
                                                    ticket.blankLine(1);
                                                    strnote = tabnote[f];
                                                    checkCond = 1;
                                                }
                                            }

                                            if (!strnote.isEmpty()) {
                                                strproduct = formatMax(strnote);
                                                ticket.align(ALIGN_LEFT, strproduct);
                                                taillemax = strproduct.length();

                                                if (taillemax < TICKET_WIDTH) {
                                                    int taillebloc = TICKET_WIDTH - taillemax;
                                                    for (int y = 0; y < taillebloc; y++) {
                                                        ticket.append(" ");
                                                    }
                                                }
                                                ticket.blankLine(1);
                                            }

                                        }

                                        // Same look-ahead as for updated menus: a take-away
                                        // separator cuts immediately, and any other separator is
                                        // printed and stamped.
                                        if (index < listProducts.size() - 1 && listProducts.get(index + 1).isNext()) {
                                            if (listProducts.get(index + 1).getNextRetourn().contains("Emporter")) {
                                                if (o.getBipper() != 0) {
                                                    String titleBip = " Bipper N° " + o.getBipper() + " ";
                                                    ticket.setReversedText(true);
                                                    ticket.append(titleBip);
                                                    ticket.setReversedText(false);

                                                    String strUp = " " + type + " ";
                                                    if (titleBip.length() + strUp.length() < TICKET_WIDTH) {
                                                        int taillesup = TICKET_WIDTH - (titleBip.length() + strUp.length()) - 1;
                                                        for (int h = 0; h < taillesup; h++) {
                                                            ticket.append(" ");
                                                        }
                                                    }

                                                    ticket.setReversedText(true);
                                                    ticket.append(strUp);
                                                    ticket.setReversedText(false);
                                                }

                                                ticket.blankLine(1);
                                                ticket.setTextSize(1, 2);
                                                ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));
                                                ticket.blankLine(5);
                                                ticket.cut();
                                                ticket.setTextSize(2, 2);
                                                ticket.addNewLine(ALIGN_CENTER, "Commande " + o.getNumero_order());
                                                ticket.blankLine(2);
                                                ticket.setTextSize(1, 2);
                                                ticket.addNewLine(ALIGN_CENTER, listProducts.get(index + 1).getNextRetourn());
                                                ticket.blankLine(2);
                                            } else {
                                                ticket.addNewLine(listProducts.get(index + 1).getNextRetourn());
                                                ticket.blankLine(2);
                                                listProducts.get(index + 1).setPrinterID(pr.getId());
                                            }
                                        }
                                    }

                                }
                            } else {
                                // Entries not tagged "update" are printed as additions. A menu
                                // qualifies when a sub-product or the menu line itself is routed
                                // here.
                                if (p.isMenu()) {
                                    ticket.setTextSize(1, 2);
                                    int countMenu = 0;
                                    for (ProductInfoExt prd : p.getListProducts()) {
                                        if (prd.getPrinterID() == pr.getId()) {
                                            countMenu++;
                                        }
                                    }

                                    // The added menu's heading carries " +" and, for quantities
                                    // other than 1, "n* " before the name.
                                    if ((countMenu > 0) || (p.getPrinterID() == pr.getId())) {

                                        if (index > 1 && listProducts.get(index - 1).isNext()) {
                                            if (listProducts.get(index - 1).getPrinterID() != pr.getId()) {
                                                if (listProducts.get(index - 1).getNextRetourn().contains("Emporter")) {
                                                    if (o.getBipper() != 0) {
                                                        String titleBip = " Bipper N° " + o.getBipper() + " ";
                                                        ticket.setReversedText(true);
                                                        ticket.append(titleBip);
                                                        ticket.setReversedText(false);

                                                        String strUp = " " + type + " ";
                                                        if (titleBip.length() + strUp.length() < TICKET_WIDTH) {
                                                            int taillesup = TICKET_WIDTH - (titleBip.length() + strUp.length()) - 1;
                                                            for (int h = 0; h < taillesup; h++) {
                                                                ticket.append(" ");
                                                            }
                                                        }

                                                        ticket.setReversedText(true);
                                                        ticket.append(strUp);
                                                        ticket.setReversedText(false);
                                                    }

                                                    ticket.blankLine(1);
                                                    ticket.setTextSize(1, 2);
                                                    ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));
                                                    ticket.blankLine(5);
                                                    ticket.cut();
                                                    ticket.setTextSize(2, 2);
                                                    ticket.addNewLine(ALIGN_CENTER, "Commande " + o.getNumero_order());
                                                    ticket.blankLine(2);
                                                    ticket.setTextSize(1, 2);
                                                    ticket.addNewLine(ALIGN_CENTER, listProducts.get(index - 1).getNextRetourn());
                                                    ticket.blankLine(2);

                                                } else {
                                                    ticket.addNewLine(listProducts.get(index - 1).getNextRetourn());
                                                    ticket.blankLine(2);

                                                }
                                            }
                                        }

                                        // The heading is reversed and padded to the full
                                        // TICKET_WIDTH, with the same quantity and size rules as
                                        // the "(modifie)" variants but a " +" prefix.
                                        ticket.setReversedText(true);
                                        if (p.getMultiply() == 1) {
                                            if (p.getSizeProduct() != null) {
                                                strproduct = formatMax(" +" + p.printName() + " - " + p.getSizeProduct());
                                            } else {
                                                strproduct = formatMax(" +" + p.printName());
                                            }
                                        } else {
                                            if (p.getSizeProduct() != null) {
                                                strproduct = formatMax(" +" + p.printMultiply() + "* " + p.printName() + " - " + p.getSizeProduct());
                                            } else {
                                                strproduct = formatMax(" +" + p.printMultiply() + "* " + p.printName());
                                            }
                                        }
                                        ticket.align(ALIGN_LEFT, strproduct);
                                        int taillemax = strproduct.length();

                                        if (taillemax < TICKET_WIDTH) {
                                            int taillebloc = TICKET_WIDTH - taillemax;
                                            for (int y = 0; y < taillebloc; y++) {
                                                ticket.append(" ");
                                            }
                                        }
                                        ticket.blankLine(1);
                                        ticket.setReversedText(false);

                                        // Options with product ID -1 belong to the menu line and
                                        // print only on the menu's own printer.
                                        if (p.getPrinterID() == pr.getId()) {
                                            for (ItemOrderInfo ingr : p.getListIngredients()) {
                                                if (ingr.getIdProduct() == -1) {
                                                    strproduct = formatMax("   ---SANS " + ingr.getNameSupplement() + " ---");
                                                    ticket.addNewLine(ALIGN_CENTER, strproduct);
                                                }
                                            }
                                            for (OptionItemOrder opt : p.getListSupplements()) {
                                                if (opt.getIdProduct() == -1) {
                                                    if (opt.getNumberOption() > 1) {
                                                        strproduct = formatMax("  + " + opt.getNumberOption() + " " + opt.getNameSupplement());
                                                    } else {
                                                        strproduct = formatMax("  + " + opt.getNameSupplement());
                                                    }

                                                    if (opt.getIsBold()) {
                                                        ticket.setBoldText(true);
                                                        ticket.addNewLine(strproduct.toUpperCase());
                                                        ticket.setBoldText(false);
                                                    } else {
                                                        ticket.addNewLine(strproduct);
                                                    }
                                                }
                                            }
                                        }

                                    }

                                    // Every sub-product routed here is listed under the menu, with
                                    // the options matched to it by product ID.
                                    for (ProductInfoExt prd : p.getListProducts()) {
                                        if (prd.getPrinterID() == pr.getId()) {
                                            strproduct = formatMax("  " + prd.getName());

                                            ticket.align(ALIGN_LEFT, strproduct);
                                            int taillemax = strproduct.length();

                                            if (taillemax < TICKET_WIDTH) {
                                                int taillebloc = TICKET_WIDTH - taillemax;
                                                for (int y = 0; y < taillebloc; y++) {
                                                    ticket.append(" ");
                                                }
                                            }

                                            ticket.blankLine(1);

                                            for (ItemOrderInfo ingr : p.getListIngredients()) {
                                                if (ingr.getIdProduct() == prd.getID()) {
                                                    strproduct = formatMax("     ---SANS " + ingr.getNameSupplement() + " ---");
                                                    ticket.addNewLine(ALIGN_CENTER, strproduct);
                                                }
                                            }
                                            for (OptionItemOrder opt : p.getListSupplements()) {
                                                if (opt.getIdProduct() == prd.getID()) {

                                                    if (opt.getNumberOption() > 1) {
                                                        strproduct = formatMax("     +" + opt.getNumberOption() + " " + opt.getNameSupplement());
                                                    } else {
                                                        strproduct = formatMax("     +" + opt.getNameSupplement());
                                                    }

                                                    if (opt.getIsBold()) {
                                                        ticket.setBoldText(true);
                                                        ticket.addNewLine(strproduct.toUpperCase());
                                                        ticket.setBoldText(false);
                                                    } else {
                                                        ticket.addNewLine(strproduct);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // The look-ahead runs only if something was printed for this
                                    // menu, so a separator is not stamped for a printer that
                                    // showed nothing.
                                    if ((countMenu > 0) || (p.getPrinterID() == pr.getId())) {
                                        if (index < listProducts.size() - 1 && listProducts.get(index + 1).isNext()) {
                                            if (listProducts.get(index + 1).getNextRetourn().contains("Emporter")) {
                                                if (o.getBipper() != 0) {
                                                    String titleBip = " Bipper N° " + o.getBipper() + " ";
                                                    ticket.setReversedText(true);
                                                    ticket.append(titleBip);
                                                    ticket.setReversedText(false);

                                                    String strUp = " " + type + " ";
                                                    if (titleBip.length() + strUp.length() < TICKET_WIDTH) {
                                                        int taillesup = TICKET_WIDTH - (titleBip.length() + strUp.length()) - 1;
                                                        for (int h = 0; h < taillesup; h++) {
                                                            ticket.append(" ");
                                                        }
                                                    }

                                                    ticket.setReversedText(true);
                                                    ticket.append(strUp);
                                                    ticket.setReversedText(false);
                                                }

                                                ticket.blankLine(1);
                                                ticket.setTextSize(1, 2);
                                                ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));
                                                ticket.blankLine(5);
                                                ticket.cut();
                                                ticket.setTextSize(2, 2);
                                                ticket.addNewLine(ALIGN_CENTER, "Commande " + o.getNumero_order());
                                                ticket.blankLine(2);
                                                ticket.setTextSize(1, 2);
                                                ticket.addNewLine(ALIGN_CENTER, listProducts.get(index + 1).getNextRetourn());
                                                ticket.blankLine(2);
                                            } else {
                                                ticket.addNewLine(listProducts.get(index + 1).getNextRetourn());
                                                ticket.blankLine(2);
                                                listProducts.get(index + 1).setPrinterID(pr.getId());
                                            }

                                        }
                                    }
                                } else {
                                    // A plain added line appears only on its own printer, after
                                    // the usual look-back for a preceding separator.
                                    if (p.getPrinterID() == pr.getId()) {
                                        if (index > 1 && listProducts.get(index - 1).isNext()) {
                                            if (listProducts.get(index - 1).getPrinterID() != pr.getId()) {
                                                if (listProducts.get(index - 1).getNextRetourn().contains("Emporter")) {
                                                    if (o.getBipper() != 0) {
                                                        String titleBip = " Bipper N° " + o.getBipper() + " ";
                                                        ticket.setReversedText(true);
                                                        ticket.append(titleBip);
                                                        ticket.setReversedText(false);

                                                        String strUp = " " + type + " ";
                                                        if (titleBip.length() + strUp.length() < TICKET_WIDTH) {
                                                            int taillesup = TICKET_WIDTH - (titleBip.length() + strUp.length()) - 1;
                                                            for (int h = 0; h < taillesup; h++) {
                                                                ticket.append(" ");
                                                            }
                                                        }

                                                        ticket.setReversedText(true);
                                                        ticket.append(strUp);
                                                        ticket.setReversedText(false);
                                                    }

                                                    ticket.blankLine(1);
                                                    ticket.setTextSize(1, 2);
                                                    ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));
                                                    ticket.blankLine(5);
                                                    ticket.cut();
                                                    ticket.setTextSize(2, 2);
                                                    ticket.addNewLine(ALIGN_CENTER, "Commande " + o.getNumero_order());
                                                    ticket.blankLine(2);
                                                    ticket.setTextSize(1, 2);
                                                    ticket.addNewLine(ALIGN_CENTER, listProducts.get(index - 1).getNextRetourn());
                                                    ticket.blankLine(2);
                                                } else {
                                                    ticket.addNewLine(listProducts.get(index - 1).getNextRetourn());
                                                    ticket.blankLine(2);
                                                }
                                            }
                                        }

                                        ticket.setTextSize(1, 2);
                                        ticket.setReversedText(true);

                                        // Four label shapes, all with a " +" prefix. Quantity 1
                                        // gives " +name" or " +name - size", and other quantities
                                        // put "n* " before the name.
                                        if (p.getMultiply() == 1) {
                                            if (p.getSizeProduct() != null) {
                                                strproduct = formatMax(" +" + p.printName() + " - " + p.getSizeProduct());
                                            } else {
                                                strproduct = formatMax(" +" + p.printName());
                                            }
                                        } else {
                                            if (p.getSizeProduct() != null) {
                                                strproduct = formatMax(" +" + p.printMultiply() + "* " + p.printName() + " - " + p.getSizeProduct());
                                            } else {
                                                strproduct = formatMax(" +" + p.printMultiply() + "* " + p.printName());
                                            }
                                        }

                                        ticket.align(ALIGN_LEFT, strproduct);
                                        int taillemax = strproduct.length();

                                        if (taillemax < TICKET_WIDTH) {
                                            int taillebloc = TICKET_WIDTH - taillemax;
                                            for (int y = 0; y < taillebloc; y++) {
                                                ticket.append(" ");
                                            }
                                        }

                                        ticket.blankLine(1);
                                        ticket.setReversedText(false);
                                        // All removed ingredients and supplements of the plain
                                        // line are printed, with no product-ID filter.
                                        for (ItemOrderInfo ingr : p.getListIngredients()) {
                                            strproduct = formatMax("  ---SANS " + ingr.getNameSupplement() + " ---");
                                            ticket.addNewLine(ALIGN_CENTER, strproduct);

                                        }
                                        for (OptionItemOrder opt : p.getListSupplements()) {

                                            if (opt.getNumberOption() > 1) {
                                                strproduct = formatMax("  + " + opt.getNumberOption() + " " + opt.getNameSupplement());
                                            } else {
                                                strproduct = formatMax("  + " + opt.getNameSupplement());
                                            }

                                            if (opt.getIsBold()) {
                                                ticket.setBoldText(true);
                                                ticket.addNewLine(strproduct.toUpperCase());
                                                ticket.setBoldText(false);
                                            } else {
                                                ticket.addNewLine(strproduct);
                                            }

                                        }

                                        // The note wraps to TICKET_WIDTH. A word longer than the
                                        // width is flushed alone and then cut by formatMax.
                                        if (p.getNote() != null) {
                                            String[] tabnote = p.getNote().split(" ");
                                            String check;
                                            String strnote = "";

                                            int checkCond = 0;
                                            for (int f = 0; f < tabnote.length; f++) {
                                                check = strnote + " " + tabnote[f];

                                                if (check.length() <= TICKET_WIDTH) {
                                                    strnote = strnote + " " + tabnote[f];
                                                    checkCond = 0;
                                                } else {
                                                    strproduct = formatMax(strnote);
                                                    ticket.align(ALIGN_LEFT, strproduct);
                                                    taillemax = strproduct.length();

                                                    if (taillemax < TICKET_WIDTH) {
                                                        int taillebloc = TICKET_WIDTH - taillemax;
                                                        for (int y = 0; y < taillebloc; y++) {
                                                            ticket.append(" ");
                                                        }
                                                    }
                                                    ticket.blankLine(1);
                                                    strnote = tabnote[f];
                                                    checkCond = 1;
                                                }
                                            }
                                            if (!strnote.isEmpty()) {
                                                strproduct = formatMax(strnote);
                                                ticket.align(ALIGN_LEFT, strproduct);
                                                taillemax = strproduct.length();

                                                if (taillemax < TICKET_WIDTH) {
                                                    int taillebloc = TICKET_WIDTH - taillemax;
                                                    for (int y = 0; y < taillebloc; y++) {
                                                        ticket.append(" ");
                                                    }
                                                }
                                                ticket.blankLine(1);
                                            }
                                        }

                                        // Look-ahead for a plain added line, with the same
                                        // take-away cut and stamping rules.
                                        if (index < listProducts.size() - 1 && listProducts.get(index + 1).isNext()) {
                                            if (listProducts.get(index + 1).getNextRetourn().contains("Emporter")) {
                                                if (o.getBipper() != 0) {
                                                    String titleBip = " Bipper N° " + o.getBipper() + " ";
                                                    ticket.setReversedText(true);
                                                    ticket.append(titleBip);
                                                    ticket.setReversedText(false);

                                                    String strUp = " " + type + " ";
                                                    if (titleBip.length() + strUp.length() < TICKET_WIDTH) {
                                                        int taillesup = TICKET_WIDTH - (titleBip.length() + strUp.length()) - 1;
                                                        for (int h = 0; h < taillesup; h++) {
                                                            ticket.append(" ");
                                                        }
                                                    }

                                                    ticket.setReversedText(true);
                                                    ticket.append(strUp);
                                                    ticket.setReversedText(false);
                                                }
                                                ticket.blankLine(1);
                                                ticket.setTextSize(1, 2);
                                                ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));
                                                ticket.blankLine(5);
                                                ticket.cut();
                                                ticket.setTextSize(2, 2);
                                                ticket.addNewLine(ALIGN_CENTER, "Commande " + o.getNumero_order());
                                                ticket.blankLine(2);
                                                ticket.setTextSize(1, 2);
                                                ticket.addNewLine(ALIGN_CENTER, listProducts.get(index + 1).getNextRetourn());
                                                ticket.blankLine(2);
                                            } else {
                                                ticket.addNewLine(listProducts.get(index + 1).getNextRetourn());
                                                ticket.blankLine(2);
                                                listProducts.get(index + 1).setPrinterID(pr.getId());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // index advances for every entry, separators included, so neighbour
                        // lookups stay aligned with the list.
                        index++;
                    }
                }
                // Closing block: three blank rows, the right-aligned date, four blank rows and a
                // cut.
                ticket.blankLine(3);
                ticket.setTextSize(1, 2);
                ticket.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()));
                ticket.blankLine(4);
                ticket.cut();

                // The ticket is sent pr.getNumber() times, one printTicket call per copy.
                for (int e = 0; e < pr.getNumber(); e++) {
                    printTicket(
                            pr.getIp(),
                            pr.getNamePrinter(),
                            pr.getType(),
                            ticket,
                            "Commande n°" + o.getNumero_order(),
                            "L'impression du ticket cuisine a échoué.");
                }
            }
            // numTicket advances for each printer, printed or skipped, so headings reflect list
            // position.
            numTicket++;
        }
    }

    /**
     * Builds the customer receipt for the cashier printer: shop header, ticket number, date and
     * type, then item lines, a tax breakdown, the total and the payments, sorted by name. It sends
     * a cash-drawer command first, then printerCaisse.getNumber() copies of the receipt.
     * entete.getNbPrint() decides between an original and a DUPLICATA heading.
     */
    public void printCaisseTickets(int ticketId, TicketInfo ticketInfo, EnteteInfo entete) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, AVAILABLE_WIDTH);
        ticket.setBoldText(true);
        // A null licenseText prints no shop header at all.
        if (AppLocal.licenseText != null) {
            // When the validity period equals 30, the whole shop header is replaced by the single
            // line "version d'essai".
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
                        // Siret and NAF share one row as the two arguments of addNewLine. A null
                        // NAF code is still appended and shows as "null" through string
                        // concatenation.
                        ticket.addNewLine(1, "Siret : " + entete.getSiret(), " NAF : " + entete.getCodeNAF());
                    }
                    // The intra-community VAT line prints only when both that number and the NAF
                    // code are set.
                    if (entete.getTvaIntra() != null && entete.getCodeNAF() != null) {
                        ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());
                    }
                    System.out.println("++++++++++++++++++++++++AppLocal.phoneRestaurant" + AppLocal.phoneRestaurant);
                    // The phone number comes from AppLocal.phoneRestaurant, not from entete, and
                    // is printed only when it is non-null.
                    if (AppLocal.phoneRestaurant!=null) {
                    ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
                    }
                }
            }
        }
        ticket.blankLine(1);
        // A print count above 0 marks a reprint. The heading gets the DUPLICATA prefix, and the
        // footer below shows the reprint number.
        if (entete.getNbPrint() > 0) {
            ticket.addNewLine(ALIGN_CENTER, "DUPLICATA Ticket N°" + ticketId + " Caisse 1 ");
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Ticket N°" + ticketId + " Caisse 1 ");
        }
        // The order type is upper-cased next to the date, so getType() must not be null.
        ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()) + " - " + ticketInfo.getType().toUpperCase());
        if (ticketInfo.getTable() != null) {
            String str = "Table N° " + ticketInfo.getTable().getNumber();
            ticket.align(ALIGN_LEFT, str);
            // Table and bipper rows are left-aligned and padded with trailing spaces to
            // TICKET_WIDTH, rather than centred like the heading.
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        // The seller's name comes from the ticket's user, which must be set.
        ticket.addNewLine(ALIGN_CENTER, "Vendeur : " + ticketInfo.getUser().getName());
        if (ticketInfo.getBipper() != 0) {
            String str = "Bipper° " + ticketInfo.getBipper();
            ticket.align(ALIGN_LEFT, str);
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
        // The column headings match the two columns of each item row: quantity and name on the
        // left, price and tax number on the right.
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "QTE DESIGNATION", "PRIX   TVA");
        Iterator<TicketLineInfo> linesIterator = ticketInfo.getLines().iterator();
        ticket.addLineOfDashes();
        while (linesIterator.hasNext()) {
            TicketLineInfo line = linesIterator.next();
            // Separator lines carry no price and are left off the receipt.
            if (line.isNext()) {
                continue;
            }
            String line2Add;
            // An extra space follows quantities below 10, so single- and two-digit quantities take
            // the same room before the two-space gap and the name. A size is appended after " - ".
            if (line.getSizeProduct() != null) {
                line2Add = ticket.formatMax(
                        line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + "  " + line.printName() + " - " + line.getSizeProduct()
                );

            } else {
                line2Add = ticket.formatMax(
                        line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + "  " + line.printName()
                );
            }
            // The tax column shows the tax ID plus one, so ID "0" prints as 1, matching the
            // numbering of the tax summary below. A non-numeric ID makes Integer.parseInt throw
            // NumberFormatException and aborts the receipt.
            ticket.addNewLine(Ticket2.TWO_COLUMNS, line2Add,
                    line.printPrice() + "     " + (Integer.parseInt(line.getTaxInfo().getId()) + 1));
        }
        ticket.blankLine(1);
        ticket.addNewLine(ALIGN_LEFT, "Nb. Article : " + ticketInfo.getNbrArticles());

        // The tax summary has one row per tax line: number, name and tax amount on the left, and
        // the HT and TTC bases on the right.
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "TVA        Mt.TVA", "Base HT   Base TTC");
        Iterator<TaxLineInfo> taxesHT = ticketInfo.getTaxes().iterator();
        double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;
        while (taxesHT.hasNext()) {
            TaxLineInfo taxe = taxesHT.next();
            String name = taxe.getName();
            // A three-character tax name gets one trailing space, so the amount starts where it
            // would after a four-character name.
            if (name.length() == 3) {
                name += " ";
            }
            System.out.println("======================taxe.getName()" + taxe.getName() + " " + name);
            // Pads between the HT and TTC bases so the TTC value fills a fixed 11-column field. A
            // 5-character TTC string leaves 6 spaces, and one longer than 11 characters gets none.
            int nmbSpce = 11 - taxe.printSumTTC().length();
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(taxe.printSumHT());
            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }
            ticket.addNewLine(Ticket2.TWO_COLUMNS, Integer.parseInt(taxe.getId()) + 1 + " a " + name + "   " + taxe.printAmount(), stringBuilder.toString() + taxe.printSumTTC());
            // The Total row is computed here by summing each tax line's amount, HT base and TTC
            // base, not read from the ticket.
            mtTva += taxe.getAmount();
            baseHT += taxe.getSumHT();
            baseTTC += taxe.getSumTTC();
        }
        // The totals row uses the same 11-column layout as the tax rows, based on the summed TTC.
        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Total      " + TaxLineInfo.printThisDoubleAsAmount(mtTva), stringTotal + TaxLineInfo.printThisDoubleAsAmount(baseTTC));

        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        // "Total T.T.C." comes from ticketInfo.printTotal() and not from the baseTTC sum computed
        // above.
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Total T.T.C. ", ticketInfo.printTotal());

        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        System.out.println("=+=====++===+===+==++=++Payments " + ticketInfo.getPayments().size());
        // Sorts the ticket's own payment list in place, case-insensitively by name, so payments
        // print alphabetically and the caller sees the sorted order afterwards. A payment with a
        // null name makes the comparator throw.
        Collections.sort(ticketInfo.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });
        Iterator<PaymentInfo> linesPayments = ticketInfo.getPayments().iterator();
        while (linesPayments.hasNext()) {
            PaymentInfo paymentInfo = linesPayments.next();
            // One row per payment: name on the left, amount paid on the right.
            ticket.addNewLine(Ticket2.TWO_COLUMNS,paymentInfo.getName(), paymentInfo.printPaid());
        }
        ticket.blankLine(1);
        ticket.setBoldText(true);
        // Fixed signature and software-version texts are printed verbatim on every receipt and
        // reprint.
        ticket.addNewLine(ALIGN_CENTER, "Signature : BNNNNXXXX");
        ticket.addNewLine(ALIGN_CENTER, "Version logiciel : 3.91.55");
        ticket.addNewLine(ALIGN_CENTER, "Type d'opération : " + entete.getTypeOperation());
        // The footer repeats the article count with the reprint number when the print count is
        // non-zero, or alone otherwise.
        if (entete.getNbPrint() != 0) {
            ticket.addNewLine(ALIGN_CENTER, "Réimpression n°" + entete.getNbPrint() + " - " + ticketInfo.getNbrArticles() + " ligne(s)");
        } else {
            ticket.addNewLine(ALIGN_CENTER, " - " + ticketInfo.getNbrArticles() + " ligne(s)");
        }
        ticket.setBoldText(false);
        ticket.blankLine(5);
        ticket.cut();
        // open the cash drawer before printing the receipt copies
        PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();
        // The drawer command goes into its own single-command Ticket and is sent once, whatever
        // the number of receipt copies.
        Ticket ticket1 = new Ticket.Builder().add(openDrawerCommand).build();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(),
                ticket1, "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.");

        // One printTicket call per configured copy of the cashier printer, all sharing the same
        // Ticket2.
        for (int i = 0; i < printerCaisse.getNumber(); i++) {
            printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                    "Commande n°" + ticketId,
                    "L'impression du ticket caisse a échoué.");
        }
    }

    /**
     * Builds the same receipt as printCaisseTickets, from header through payments and footer, but
     * sends a single copy and no cash-drawer command.
     */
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
        // The DUPLICATA heading follows the same rule as the receipt: any print count above 0.
        if (entete.getNbPrint() > 0) {
            ticket.addNewLine(ALIGN_CENTER, "DUPLICATA Ticket N°" + ticketId + " Caisse 1 ");
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Ticket N°" + ticketId + " Caisse 1 ");
        }
        ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()) + " - " + ticketInfo.getType().toUpperCase());
        if (ticketInfo.getTable() != null) {
            String str = "Table N° " + ticketInfo.getTable().getNumber();
            ticket.align(ALIGN_LEFT, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        ticket.addNewLine(ALIGN_CENTER, "Vendeur : " + ticketInfo.getUser().getName());
        if (ticketInfo.getBipper() != 0) {
            String str = "Bipper° " + ticketInfo.getBipper();
            ticket.align(ALIGN_LEFT, str);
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
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "QTE DESIGNATION", "PRIX   TVA");
        Iterator<TicketLineInfo> linesIterator = ticketInfo.getLines().iterator();
        ticket.addLineOfDashes();
        // Separator lines are skipped here too, so the item rows match the original receipt.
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
            ticket.addNewLine(Ticket2.TWO_COLUMNS, line2Add,
                    line.printPrice() + "     " + (Integer.parseInt(line.getTaxInfo().getId()) + 1));
        }
        ticket.blankLine(1);
        ticket.addNewLine(ALIGN_LEFT, "Nb. Article : " + ticketInfo.getNbrArticles());

        ticket.addNewLine(Ticket2.TWO_COLUMNS, "TVA        Mt.TVA", "Base HT   Base TTC");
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
            ticket.addNewLine(Ticket2.TWO_COLUMNS, Integer.parseInt(taxe.getId()) + 1 + " a " + name + "   " + taxe.printAmount(), stringBuilder.toString() + taxe.printSumTTC());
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
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Total      " + TaxLineInfo.printThisDoubleAsAmount(mtTva), stringTotal + TaxLineInfo.printThisDoubleAsAmount(baseTTC));

        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Total T.T.C. ", ticketInfo.printTotal());

        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        System.out.println("=+=====++===+===+==++=++Payments " + ticketInfo.getPayments().size());
        // Sorts the ticket's payment list in place by name, case-insensitively, as
        // printCaisseTickets does.
        Collections.sort(ticketInfo.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });
        Iterator<PaymentInfo> linesPayments = ticketInfo.getPayments().iterator();
        while (linesPayments.hasNext()) {
            PaymentInfo paymentInfo = linesPayments.next();
            ticket.addNewLine(Ticket2.TWO_COLUMNS,paymentInfo.getName(), paymentInfo.printPaid());
        }
        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(ALIGN_CENTER, "Signature : BNNNNXXXX");
        ticket.addNewLine(ALIGN_CENTER, "Version logiciel : 3.91.55");
        ticket.addNewLine(ALIGN_CENTER, "Type d'opération : " + entete.getTypeOperation());
        if (entete.getNbPrint() != 0) {
            ticket.addNewLine(ALIGN_CENTER, "Réimpression n°" + entete.getNbPrint() + " - " + ticketInfo.getNbrArticles() + " ligne(s)");
        } else {
            ticket.addNewLine(ALIGN_CENTER, " - " + ticketInfo.getNbrArticles() + " ligne(s)");
        }
        ticket.setBoldText(false);
        ticket.blankLine(5);
        ticket.cut();
        

        // Exactly one copy goes to the cashier printer, whatever printerCaisse.getNumber() is set
        // to.
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "Commande n°" + ticketId,
                "L'impression du ticket caisse a échoué.");

    }

    /**
     * Builds one ticket for the printer in AppLocal.printerEcranSuivi, headed "Ticket 1/1" and the
     * order number. No printer routing applies: every non-separator line prints, and every
     * sub-product of a menu is printed with its options. A separator is printed after the line
     * before it, and a take-away separator before a line cuts the ticket and opens a new section.
     */
    public void printEcranSuiviTickets(TicketInfo order, String type, List<TicketLineInfo> products){
       
        //commande ecran suivi
        PrinterInfo printer = AppLocal.printerEcranSuivi;
            
        // Both width statics take the follow-up printer's width before any formatMax or padding
        // below.
        PrinterHelper.TICKET_WIDTH=AppLocal.printerEcranSuivi.getWith();
        PrinterHelper.AVAILABLE_WIDTH=AppLocal.printerEcranSuivi.getWith();

        Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());

        int j=1;

        ticket.setTextSize(1, 2);
        // The second column receives type wrapped in an Object array, using the varargs form of
        // addNewLine.
        ticket.addNewLine(Ticket2.TWO_COLUMNS, String.format("Ticket %d/%d", j, 1), new Object[]{type});
        ticket.setTextSize(2, 2);
        ticket.addNewLine("Commande " + order.getNumero_order());
                    
        if(order.getTable()!=null){
            
            String str="Table N° "+order.getTable().getNumber();
            
            ticket.addNewLine(ALIGN_CENTER, str);
        }
        
        if(order.getBipper()!=0){
            
            String str="Bipper° "+order.getBipper();
            
            ticket.addNewLine(ALIGN_CENTER, str);
        }
        
        ticket.blankLine(4);
       
        // Position of product in products, used to read the neighbours at kk-1 and kk+1.
        int kk=0;
        for (TicketLineInfo product : products) {
            
            // Separator lines are not printed as products. Their text appears only through the
            // neighbour checks.
            if(!product.isNext()){
            
            if(product.isMenu()){
           
                ticket.setTextSize(1, 2);
                
            // The look-back applies once kk is at least 2. No printer-ID check is made here, since
            // this ticket goes to a single printer.
            if(kk >1){
                
                if((products.get(kk-1).isNext())){
                    
                    // a take-away separator starts a new ticket
                    if((products.get(kk-1).getNextRetourn().contains("Emporter"))){
                        if(order.getBipper()!=0){
                            
                            String strBip=" Bipper N° "+order.getBipper() + " ";

                            ticket.setReversedText(true);
                            ticket.append(strBip);                    
                            ticket.setReversedText(false);

                            // The band text is type wrapped in single spaces, and the type
                            // parameter itself is reassigned to that padded value.
                            type=" "+type+" ";

                            // Padding puts the two bands on one row minus one column. A
                            // 13-character bipper text and a 10-character band at width 40 leave
                            // 16 spaces.
                            if(strBip.length()+type.length()< PrinterHelper.TICKET_WIDTH){
                                int numSpace=PrinterHelper.TICKET_WIDTH-(strBip.length()+type.length())-1;

                                for(int h=0 ; h<numSpace ; h++)
                                    ticket.append(" ");
                            }

                            ticket.setReversedText(true);
                            ticket.append(type);
                            ticket.setReversedText(false);
                            }

                            ticket.blankLine(1);
                            ticket.setTextSize(1, 2);
                            ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));
                            ticket.blankLine(5);
                            ticket.cut();

                            ticket.setTextSize(2, 2);
                            ticket.addNewLine(ALIGN_CENTER, "Commande " + order.getNumero_order());
                            ticket.blankLine(2);

                            ticket.setTextSize(1, 2);
                            ticket.addNewLine(ALIGN_CENTER,products.get(kk-1).getNextRetourn());
                            ticket.blankLine(2);

                    }else{
                        
                        ticket.addNewLine(products.get(kk-1).getNextRetourn());
                        ticket.blankLine(2);
                        
                    }
                    
                }
                
            }        
           
            
            // The menu name is printed in reversed text, padded to full width, with "n* " before
            // the name when the quantity is not 1.0.
            ticket.setReversedText(true);
            
        
            
            String str;
            if (product.getMultiply() == 1.0) {

                if(product.getSizeProduct()!=null){
                    
                    str=formatMax(" "+product.printName()+" - "+product.getSizeProduct());
                }else{
                    
                    str=formatMax(" "+product.printName());
                }
            }else {

                if(product.getSizeProduct()!=null){
                    
                    str=formatMax(" "+product.printMultiply() + "* " + product.printName()+" - "+product.getSizeProduct());
                }else{

                    str=formatMax(" "+product.printMultiply() + "* " + product.printName());
                }
            } 

            ticket.align(ALIGN_LEFT, str);
            
            if(str.length()<PrinterHelper.TICKET_WIDTH){
                int numSpace=PrinterHelper.TICKET_WIDTH-str.length();
                
                for(int i=0 ; i<numSpace ; i++)
                    ticket.append(" ");
            }

            ticket.blankLine(1);
            ticket.setReversedText(false);

            // Options with product ID -1 belong to the menu itself and print directly under its
            // name.
            for(ItemOrderInfo ingredient : product.getListIngredients()){
                
                if(ingredient.getIdProduct()==-1){

                    str=formatMax("  --- SANS " + ingredient.getNameSupplement()+" ---");
                    ticket.addNewLine(ALIGN_CENTER, str);
                }
            }
            
            for(OptionItemOrder supplement : product.getListSupplements()){
                
                if(supplement.getIdProduct()==-1){
                    if(supplement.getNumberOption()>1){

                         System.out.println("+_= supplement.getNumberOption() "+supplement.getNumberOption()+" "+supplement.getNameSupplement());
                        str=formatMax("  + "+supplement.getNumberOption()+" "+supplement.getNameSupplement());
                    }else{

                       System.out.println("+_= supplement.getNumberOption() "+" "+supplement.getNameSupplement());
                       
                        str=formatMax("  + " + supplement.getNameSupplement());
                    }
                    
                    if(supplement.getIsBold()){

                        ticket.setBoldText(true);
                        ticket.addNewLine(str.toUpperCase());
                        ticket.setBoldText(false);

                        ticket.blankLine(1);
                    }else{

                        ticket.addNewLine(str);
                    }
                }
            }
                
            // Every sub-product of the menu is listed, whatever its printer, followed by the
            // options whose product ID matches it.
            for(ProductInfoExt productMenu : product.getListProducts()){

                str=formatMax("  " + productMenu.getName());
            
                ticket.align(ALIGN_LEFT, str);

                if(str.length()<PrinterHelper.TICKET_WIDTH){
                    int numSpace=PrinterHelper.TICKET_WIDTH-str.length();
                
                    for(int i=0 ; i<numSpace ; i++)
                        ticket.append(" ");
                }
            
                ticket.blankLine(1);

                for(ItemOrderInfo ingredient : product.getListIngredients()){
                    
                    if(ingredient.getIdProduct()==productMenu.getID()){

                        str=formatMax("    --- SANS " + ingredient.getNameSupplement()+" ---");
                        ticket.addNewLine(ALIGN_CENTER, str);
                    }
                }
               

                for(OptionItemOrder ingredient : product.getListSupplements()){
                    
                    if(ingredient.getIdProduct()==productMenu.getID()){

                        if(ingredient.getNumberOption()>1){

                             System.out.println("+_+_+_+_ ingredient.getNumberOption()+\" \"+ingredient.getNameSupplement()     +"+ingredient.getNumberOption()+" "+ingredient.getNameSupplement());
                          
                            str=formatMax("     +"+ingredient.getNumberOption()+" "+ingredient.getNameSupplement());
                        }else{

                            System.out.println("+_+_+_+_      +" + ingredient.getNameSupplement());
                          
                            str=formatMax("     +" + ingredient.getNameSupplement());
                        }

                        if(ingredient.getIsBold()){

                            ticket.setBoldText(true);
                            ticket.addNewLine(str.toUpperCase());
                            ticket.setBoldText(false);

                            ticket.blankLine(1);
                        }
                        else
                            ticket.addNewLine(str);
                    }
                }
               
            }
            
            // Look-ahead. Only a separator that is not take-away is printed after the line, and it
            // is not stamped with any printer ID here.
            if(kk<products.size()-1){
                
                if((products.get(kk+1).isNext())){

                    if(!(products.get(kk+1).getNextRetourn().contains("Emporter"))){
                             
                        ticket.addNewLine(products.get(kk+1).getNextRetourn());
                        ticket.blankLine(2);
                    }
                }
                
            }
            
            }else{
            
                    // A plain line, with the same look-back as menus. A preceding take-away
                    // separator cuts the ticket and opens a new section first.
                    if(kk >1){

                        if((products.get(kk-1).isNext())){

                            // a take-away separator starts a new ticket
                            if((products.get(kk-1).getNextRetourn().contains("Emporter"))){
                                if(order.getBipper()!=0){

                                    String strBip=" Bipper N° "+order.getBipper() + " ";

                                    ticket.setReversedText(true);
                                    ticket.append(strBip);                    
                                    ticket.setReversedText(false);

                                    type=" "+type+" ";

                                    if(strBip.length()+type.length()< PrinterHelper.TICKET_WIDTH){
                                        int numSpace=PrinterHelper.TICKET_WIDTH-(strBip.length()+type.length())-1;

                                        for(int h=0 ; h<numSpace ; h++)
                                            ticket.append(" ");
                                    }

                                    ticket.setReversedText(true);
                                    ticket.append(type);
                                    ticket.setReversedText(false);

                                }

                                ticket.blankLine(1);
                                ticket.setTextSize(1, 2);
                                ticket.addNewLine(ALIGN_CENTER, dateFormatterFull.format(new Date()));
                                ticket.blankLine(5);
                                ticket.cut();

                                ticket.setTextSize(2, 2);
                                ticket.addNewLine(ALIGN_CENTER, "Commande " + order.getNumero_order());
                                ticket.blankLine(2);

                                ticket.setTextSize(1, 2);
                                ticket.addNewLine(ALIGN_CENTER,products.get(kk-1).getNextRetourn());
                                ticket.blankLine(2);

                            }else{

                                ticket.addNewLine(products.get(kk-1).getNextRetourn());
                                ticket.blankLine(2);

                            }

                        } 
                    } 
                    
                    // The plain line's label is reversed and padded to the width, with a size
                    // after " - " when one is set.
                    ticket.setTextSize(1, 2);
                    
                    ticket.setReversedText(true);
                    
                    String str;
                    if (product.getMultiply() == 1.0) {

                        if(product.getSizeProduct()!=null){

                            str=formatMax(" "+product.printName()+" - "+product.getSizeProduct());
                        }else{

                            str=formatMax(" "+product.printName());
                        }
                    }else {

                        if(product.getSizeProduct()!=null){

                            str=formatMax(" "+product.printMultiply() + "* " + product.printName()+" - "+product.getSizeProduct());
                        }else{

                            str=formatMax(" "+product.printMultiply() + "* " + product.printName());
                        }
                    }
                    ticket.align(ALIGN_LEFT, str);
                    
                    if(str.length()<PrinterHelper.TICKET_WIDTH){
                        int numSpace=PrinterHelper.TICKET_WIDTH-str.length();

                        for(int i=0 ; i<numSpace ; i++)
                            ticket.append(" ");
                    }
                    
                    ticket.blankLine(1);
                    
                    ticket.setReversedText(false);
                    
                    // All removed ingredients of a plain line are printed, centred, without any
                    // product-ID filter.
                    for(ItemOrderInfo ingredient : product.getListIngredients()){
                        
                        System.out.println("+_+_+_+_"+ingredient.getNameSupplement());

                        str=formatMax("  ---SANS " + ingredient.getNameSupplement() + " ---");
                        ticket.addNewLine(ALIGN_CENTER, str);
                    }
                    
                    // Supplement counts above 1 are written before the name, and bold supplements
                    // print in upper case between bold-on and bold-off.
                    for(OptionItemOrder supplement : product.getListSupplements()){
                        
                        if(supplement.getNumberOption()>1){

                            System.out.println("++_+_+_+_+" + "  + " + supplement.getNumberOption() +" " +supplement.getNameSupplement());
                            
                            str = formatMax("  + "+supplement.getNumberOption() +" " +supplement.getNameSupplement());
                        }else{

                            System.out.println("+_+_+_+_+_+_" + "  + " + supplement.getNameSupplement());
                            
                            str = formatMax("  + " + supplement.getNameSupplement());
                        }

                        System.out.println("supplement"+supplement);
                        System.out.println("supplement.getIsBold()"+supplement.getIsBold());
                        if(supplement.getIsBold()){

                            ticket.setBoldText(true);
                            ticket.addNewLine(str.toUpperCase());
                            ticket.setBoldText(false);

                            ticket.blankLine(1);
                        }else{

                            ticket.addNewLine(str);
                        }
                    }
                    

                    if(product.getNote()!=null){

                        // wrap the note word by word to the ticket width
                        String[] tabNote = product.getNote().split(" ");

                        // stringNote collects words while the chunk fits TICKET_WIDTH. The first
                        // chunk begins with a space, and later chunks begin with the word that
                        // overflowed.
                        String stringNote="";
                        int checkBloc=0;
                        for(int i=0;i<tabNote.length ;i++){

                            String check=stringNote + " "+ tabNote[i];
                            if(check.length()<=PrinterHelper.TICKET_WIDTH){

                                stringNote += " " + tabNote[i];
                                checkBloc=0;
                            }else{

                                str=formatMax(stringNote );

                                ticket.align(ALIGN_LEFT, str);

                                if(str.length()<PrinterHelper.TICKET_WIDTH){
                                    int numSpace=PrinterHelper.TICKET_WIDTH-str.length();

                                    for(int h=0 ; h<numSpace ; h++)
                                        ticket.append(" ");
                                }

                                ticket.blankLine(1);

                                stringNote = tabNote[i];

                                checkBloc=1;
                            }
                        }
                        // The final partial chunk is printed after the loop, padded to the full
                        // width.
                        if(!stringNote.isEmpty()){

                            str=formatMax(stringNote );

                            ticket.align(ALIGN_LEFT, str);

                            if(str.length()<PrinterHelper.TICKET_WIDTH){
                                int numSpace=PrinterHelper.TICKET_WIDTH-str.length();

                                for(int h=0 ; h<numSpace ; h++)
                                    ticket.append(" ");
                            }

                            ticket.blankLine(1);
                        }
                    }
                    
            // Same look-ahead as in the menu branch, printing only non-take-away separators.
            if(kk<products.size()-1){
                
                if((products.get(kk+1).isNext())){

                    if(!(products.get(kk+1).getNextRetourn().contains("Emporter"))){
                             
                        ticket.addNewLine(products.get(kk+1).getNextRetourn());
                        ticket.blankLine(2);
                    }
                }
                
            }
            }
            }
            kk++;
        }

        // The closing date is right-aligned, followed by two blank rows and a cut.
        ticket.blankLine(2);
        
        ticket.setTextSize(1, 2);

        ticket.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()));
        ticket.blankLine(2);
        
        ticket.cut();

        // The single ticket is sent printer.getNumber() times.
        for(int h=0;h<printer.getNumber();h++){

            printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + order.getNumero_order(), "L'impression du ticket dans l'Ecran Suivi a échoué.");
        }
        j++;

    }
    
    /**
     * Builds a priced order ticket for the cashier printer. Each line gets quantity, name, unit
     * price and line total. Menus are detailed from getSupplementsMenu cards, and removed and
     * added items appear as "*Sans" and "*Avec". The subtotal, the taxes, the net amount and the
     * change come last. The orderId argument supplies both the heading number and the error title.
     */
    public void printOrderTickets(int orderId, TicketInfo order, String deviceName) {
        
        //commande caisse
        PrinterHelper.TICKET_WIDTH=printerCaisse.getWith();
        // TICKET_WIDTH takes the cashier width and drives the padding of the table and bipper
        // rows.
        PrinterHelper.AVAILABLE_WIDTH=PrinterHelper.TICKET_WIDTH;

        // The Ticket2 itself is sized with KITCHEN_TICKET_WIDTH, which the constructor fixes at
        // 40, independently of the cashier width used for padding.
        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);

        ticket.addLineOfDashes();

        // The heading row holds the order number on the left and the current date and time on the
        // right.
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "COMMANDE " + orderId, new Object[]{dateFormatterFull.format(new Date())});

        if(order.getTable()!=null){
            
            String str="Table N° "+order.getTable().getNumber();
            
            ticket.align(ALIGN_LEFT, str);
            
            if(str.length()<PrinterHelper.TICKET_WIDTH){
                int numSpace=PrinterHelper.TICKET_WIDTH - str.length();
                
                for(int i=0 ; i<numSpace ; i++)
                    ticket.append(" ");
            }
            
            ticket.blankLine(1);
        }
        
        // The order type is printed upper-cased on its own row, so getType() must not be null.
        ticket.addNewLine(order.getType().toUpperCase());

        ticket.addNewLine(ALIGN_LEFT, "Serveur : " + order.getUser().getName());
        
        
        if(order.getBipper()!=0){
            String str="Bipper° "+order.getBipper();
            
            ticket.align(ALIGN_LEFT, str);
            
            if(str.length()<PrinterHelper.TICKET_WIDTH){
                int numSpace=PrinterHelper.TICKET_WIDTH - str.length();
                
                for(int i=0 ; i<numSpace ; i++)
                    ticket.append(" ");
            }
            
            ticket.blankLine(1);
        }

        ticket.addLineOfDashes();

        // " PRIX  TOTAL" heads the right column, which holds the unit price followed by the line
        // total.
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "QTE DESIGNATION", new Object[]{" PRIX  TOTAL"});

        for(TicketLineInfo line : order.getLines()){

            // An extra space follows quantities below 10, so names line up after single- and
            // two-digit quantities. ticket.formatMax is Ticket2's own method, not this class's
            // static formatMax.
            String itemName = ticket.formatMax(line.printMultiply() + (line.getMultiply() < 10? " " : "") + " " + line.printName());
            // The unit price comes from getPrice() and the line total from getValue(), both
            // formatted through Formats.DOUBLE.
            String prices = Formats.DOUBLE.formatValue(line.getPrice());

            String itemTotal = Formats.DOUBLE.formatValue(line.getValue());

            // pad the total column according to its width
            switch(itemTotal.length()){
                // Right-aligns the total in a 6-column field by its length: a 4-character total
                // gets two leading spaces, a 5-character one gets one, and other lengths get none.
                case 4:
                    prices = prices + "  " + itemTotal;
                    break;
                case 5:
                    prices = prices + " " + itemTotal;
                    break;
                default:
                    prices = prices + itemTotal;
                    break;
            }

            ticket.addNewLine(Ticket2.TWO_COLUMNS, itemName, new Object[]{prices});


            // A menu is detailed from its getSupplementsMenu cards: the card name, each chosen
            // product indented beneath it, then that product's removed and added items, held as
            // plain strings.
            if(line.isMenu()){

                for(CarteOrder carte : line.getSupplementsMenu()){
                     
                    String str = formatMax( "  " + carte.getName());

                    ticket.addNewLine(ALIGN_LEFT, str);

                    for(ProductOrder product :carte.getListProducts()){

                        str = formatMax("   " + product.getName());
                        ticket.addNewLine(ALIGN_LEFT, str);

                        for(String ingredient : product.getListIngredient()){
                            
                            str = formatMax("   *Sans " + ingredient);
                            ticket.addNewLine(ALIGN_LEFT, str);
                        }

                        for(String option : product.getListOptions()){
                            
                            str = formatMax("   *Avec " + option);
                            ticket.addNewLine(ALIGN_LEFT, str);
                        }
                    }
                }
            }else{
                
                // Plain lines list removed ingredients as "*Sans name" and supplements as "*Avec
                // name". Bold supplements print in upper case.
                for(ItemOrderInfo ingredient : line.getListIngredients()){
                    String str = formatMax("  *Sans " + ingredient.getNameSupplement());
                    ticket.addNewLine(ALIGN_LEFT, str);
                }
                
                for(OptionItemOrder supplement : line.getListSupplements()){
                    String str = formatMax("  *Avec " + supplement.getNameSupplement());
                    if(supplement.getIsBold()){
                         ticket.setBoldText(true);
                        ticket.addNewLine(ALIGN_LEFT, str.toUpperCase());
                         ticket.setBoldText(false);
                    }else{
                       ticket.addNewLine(ALIGN_LEFT, str);
                    }
                    
                }

            }
        }

        ticket.addLineOfDashes();
        // The subtotal and each tax row go through the format-string form of addNewLine, with
        // values passed in an Object array.
        ticket.addNewLine("Total HT: %s\n", new Object[]{order.printSubTotal()});
       
        // One row per tax line of the order, labelled "TVA " plus the tax name and followed by its
        // amount.
        for(TaxLineInfo taxe : order.getTaxes()){
            ticket.addNewLine("%s: %s\n", new Object[]{"TVA  " + taxe.getName(), taxe.printAmount()});
        }
       
        ticket.blankLine(2);
        ticket.setTextSize(2, 2);
        // The net amount is printed at double width and height, right-aligned.
        ticket.addNewLine(ALIGN_RIGHT, "NET A PAYER: " + order.printTotal());
        
        // The change row appears only when AppLocal.ISRENDMONNAIE is on and the change is
        // positive. A change of zero prints nothing.
        if(AppLocal.ISRENDMONNAIE){
            
            if(order.getRetourMonnaie() >0){
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(ALIGN_RIGHT, "Rendu monnaie: " + order.printRetourMonnaie());
            }
        }


        ticket.setTextSize(1, 1);
        ticket.blankLine(1); 
        // The closing thanks is fixed text here, not the configurable footer used by printFacture
        // and printNote.
        ticket.align(ALIGN_CENTER, "Merci et à bientôt");
        
        ticket.blankLine(2);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        
        ticket.cut();

        // A single copy is sent to the cashier printer.
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + orderId, "L'impression du ticket caisse a échoué.");
        
    }

    /**
     * Builds a delivery ticket for the cashier printer: customer name and phone, the full delivery
     * address with entry code, floor and similar fields, payment mode and courier name. Then come
     * the order lines with their totals, the subtotal, tax, net amount and change. The customer,
     * address and courier must all be non-null, since their getters are called unconditionally.
     */
    public void printLivraisonTickets(int nbOrder, TicketInfo activeTicket, AddressInfo address, LivreurInfo livreur, String typeOrder) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        // Corps du ticket
        String name_customer = " Nom du client: "+activeTicket.getCustomer().printName();
        // Address fields are concatenated without a null check, so a missing entry code, floor or
        // similar value prints as "null" after its label.
        ticket.addNewLine(ALIGN_LEFT, name_customer);
        String num_customer = " Numéro du client: "+activeTicket.getCustomer().getPhone();
        ticket.addNewLine(ALIGN_LEFT, num_customer);
        ticket.addNewLine(ALIGN_LEFT, " Adresse de livraison:");
        ticket.addNewLine(ALIGN_LEFT, address.getAddress());
        ticket.addNewLine(ALIGN_LEFT, " Code d'entrée:"+address.getEntryCode());
        ticket.addNewLine(ALIGN_LEFT, " Interphone:"+address.getInterphone());
        ticket.addNewLine(ALIGN_LEFT, " Bâtiment:"+address.getBatiment());
        ticket.addNewLine(ALIGN_LEFT, " Escaliers:"+address.getEscalier());
        ticket.addNewLine(ALIGN_LEFT, " Etage:"+address.getEtage());
        ticket.addNewLine(ALIGN_LEFT, " Appartement:"+address.getAppartement());
        ticket.addNewLine(ALIGN_LEFT, " Société:"+address.getSociete());
        
        ticket.addLineOfDashes();
        // The payment mode and courier name are set between two dash rows, above the order
        // heading.
        ticket.addNewLine(ALIGN_LEFT, " Mode de paiement: "+activeTicket.getModePayment());
        ticket.addNewLine(ALIGN_LEFT, " Nom du livreur: "+livreur.getName());
        ticket.addLineOfDashes();
        // The heading row holds nbOrder on the left and the current date and time on the right.
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "COMMANDE " + nbOrder, dateFormatterFull.format(new Date()));
        ticket.addNewLine(activeTicket.getType().toUpperCase());
        ticket.addLineOfDashes();

        List<TicketLineInfo> ItemOrders = activeTicket.getLines();

        // Every line is printed here, without the separator filter used on receipts.
        for (TicketLineInfo itemOrder : ItemOrders) {
            String itemName;
            // Quantity 1.0 shows the name alone. Other quantities print the raw getMultiply()
            // value, then "* " and the name.
            if (itemOrder.getMultiply() == 1.0) {
                itemName = formatMax (" " + itemOrder.printName());
            } else {
                itemName = formatMax (" " + itemOrder.getMultiply() + "* " + itemOrder.printName());
            }
            // Only the line total, from getValue(), is shown on the right. No unit price column is
            // printed.
            String prices = Formats.DOUBLE.formatValue(itemOrder.getValue());
            ticket.addNewLine(Ticket2.TWO_COLUMNS, itemName, prices);
            
            // Menus are detailed from their getSupplementsMenu cards, with the same layout as
            // printOrderTickets.
            if (itemOrder.isMenu()) {
                List<CarteOrder> listCartes = itemOrder.getSupplementsMenu();
                for (CarteOrder carte : listCartes) {
                    itemName = formatMax ("  " + carte.getName());
                    ticket.addNewLine(ALIGN_LEFT, itemName);
                    List<ProductOrder> listProduct = carte.getListProducts();
                    for (ProductOrder product : listProduct) {
                        itemName = formatMax ("   " + product.getName());
                        ticket.addNewLine(ALIGN_LEFT, itemName);

                        List<String> listIngredient = product.getListIngredient();
                        for (String ingredient : listIngredient) {
                            itemName = formatMax ("   *Sans " + ingredient);
                            ticket.addNewLine(ALIGN_LEFT, itemName);
                        }

                        List<String> listOptions = product.getListOptions();
                        for (String option : listOptions) {
                            itemName = formatMax ("   *Avec " + option);
                            ticket.addNewLine(ALIGN_LEFT, itemName);
                        }
                    }
                }
            } else {
            	// Plain lines list removed ingredients as "*Sans" and supplements as "*Avec". Bold
            	// supplements print in upper case.
            	List<ItemOrderInfo> listIngredients = itemOrder.getListIngredients();
		        for (ItemOrderInfo ingredient : listIngredients) {
		            itemName = formatMax ("  *Sans " + ingredient.getNameSupplement());
		            ticket.addNewLine(ALIGN_LEFT, itemName);
		        }
		        
            	List<OptionItemOrder> listSupplements = itemOrder.getListSupplements();
		        for (OptionItemOrder supplement : listSupplements) {
		            itemName = formatMax ("  *Avec " + supplement.getNameSupplement());
		            
                            if(supplement.getIsBold()){
                                ticket.setBoldText(true);
                                ticket.addNewLine(ALIGN_LEFT, itemName.toUpperCase());
                                ticket.setBoldText(false);
                            }else{
		                ticket.addNewLine(ALIGN_LEFT, itemName);
                            }
		        }
            }
        }

        ticket.addLineOfDashes();


        // The subtotal and tax come as pre-formatted strings from the ticket, one two-column row
        // each.
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Total HT", activeTicket.printSubTotal());
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "TVA", activeTicket.printTax());
        ticket.blankLine(2);
        ticket.addNewLine(ALIGN_RIGHT, "NET A PAYER: "  + activeTicket.printTotal());
        //Affiche la monnaie
        if (AppLocal.ISRENDMONNAIE){
            // The change row needs both AppLocal.ISRENDMONNAIE and a positive change amount.
            if(activeTicket.getRetourMonnaie()>0){
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(ALIGN_RIGHT, "Rendu monnaie: " + activeTicket.printRetourMonnaie());
            }
        }
        ticket.blankLine(1);
        ticket.align(ALIGN_CENTER, "Merci et à bientôt");
        ticket.blankLine(4);
        ticket.cut();
        
        // Writes the cashier printer's ID, names, address, type and width to standard output
        // before the ticket is sent.
        System.out.println("id : "+AppLocal.printerCaisse.getId()+" nom : "+AppLocal.printerCaisse.getName()+" nom imprimante : " +AppLocal.printerCaisse.getNamePrinter()+ " adresse ip : " +AppLocal.printerCaisse.getIp() + " type : "+AppLocal.printerCaisse.getType() + " largeur : "+AppLocal.printerCaisse.getWith()+"");

		// A single copy goes to the cashier printer, with nbOrder in the error title.
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, ("Commande n°" + nbOrder), "L'impression du ticket livraison a échoué.");
    }
    
    /**
     * Fermeture Z
     */
    public void printZDay(PaymentsModel payment, String id, Boolean printZProduct, Boolean printZUser, UserInfo user) {
        // The daily report is laid out at the fixed KITCHEN_TICKET_WIDTH of 40, not the cashier
        // printer's width, even though it is sent to the cashier printer.
        TICKET_WIDTH = KITCHEN_TICKET_WIDTH;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        // This second assignment wins, so formatMax here truncates only past 100 characters.
        AVAILABLE_WIDTH = 100;
        
        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);

        ticket.align(ALIGN_CENTER, "Rapport du jour");
        ticket.blankLine(1);
        ticket.align(ALIGN_CENTER, "Le " + dateFormatter.format(new Date()));
        ticket.blankLine(1);

        // printZProduct adds the per-product and per-category sales tables. The tax, payment and
        // summary sections print whatever its value is.
        if (printZProduct) {
            // Liste des produits vendus
            ticket.align(ALIGN_CENTER, "Produits");
            ticket.blankLine(1);
            ticket.addNewLine(Ticket2.TWO_COLUMNS, "QTE DESIGNATION", "PRIX   TOTAL");
            ticket.blankLine(1);
            ticket.addLineOfDashes();
            // Each product row shows the units sold and the name, then the unit price and the line
            // total.
            List<PaymentsModel.ProductSalesLine> productSalesLines = payment.getProductSalesLines();
            
            for (PaymentsModel.ProductSalesLine salesLine: productSalesLines){
            	// An extra space follows unit counts below 10, so product names line up.
            	String productName = ticket.formatMax(salesLine.printProductUnits() + (salesLine.getProductUnits() < 10 ? " " : "") + " "
            			+ salesLine.printProductName());
            	
            	String price = Formats.DOUBLE.formatValue(salesLine.getProductPriceTotal());
            	String orderPrice = Formats.DOUBLE.formatValue(salesLine.getProductPrice());
            	
            	// Right-aligns the total in a 6-column field, with the same length rule as the
            	// order tickets: 4 characters get two spaces, 5 get one, others none.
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
                ticket.addNewLine(Ticket2.TWO_COLUMNS, productName, orderPrice);
            }
            ticket.addLineOfDashes();
            // The products total comes from the payments model, not from summing the rows above.
            ticket.addNewLine(Ticket2.TWO_COLUMNS, "Total ",payment.printProductTotalPrice());
            ticket.addLineOfDashes();
            // Liste des categories vendus
            ticket.align(ALIGN_CENTER, "Categories des produits");
            ticket.blankLine(1);
            ticket.addNewLine(Ticket2.TWO_COLUMNS, "QTE DESIGNATION", "TOTAL");
            ticket.addLineOfDashes();
            List<PaymentsModel.CategorySalesLine> categoriesSalesLines = payment.getCategorySalesLines();
            
            for (PaymentsModel.CategorySalesLine salesLine: categoriesSalesLines){
            	// Category rows use the same unit-count padding as product rows, with only the
            	// category sum on the right.
            	String product = ticket.formatMax(salesLine.printCategoryUnits() + (salesLine.getCategoryUnits() < 10 ? " " : "") + " "
            			+ salesLine.printCategoryName());
                String price = Formats.DOUBLE.formatValue(salesLine.getCategorySum());
                ticket.addNewLine(Ticket2.TWO_COLUMNS, product, price);
            }                      
            ticket.addLineOfDashes();
            ticket.addNewLine(Ticket2.TWO_COLUMNS, "Total ",payment.printCategorySalesTotal());
            ticket.addLineOfDashes();
            ticket.blankLine(1);
        }

        // Liste des TVA
        ticket.align(ALIGN_CENTER, "TVA");
        // The tax section lists each sale tax line's name and amount, then the model's tax total.
        ticket.blankLine(1);
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Nom", "TOTAL");
        ticket.addLineOfDashes();
        List<TaxLineInfo> taxSales = payment.getSaleLines();
        for (TaxLineInfo salesLine: taxSales){
        	ticket.addNewLine(Ticket2.TWO_COLUMNS, salesLine.getName(),Formats.DOUBLE.formatValue(salesLine.getAmount()));
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Total", payment.printTaxTotal());

        // Liste des paiements
        ticket.align(ALIGN_CENTER, "Paiements");
        ticket.blankLine(1);
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Type", "TOTAL");
        ticket.addLineOfDashes();
        
        List<PaymentsModel.PaymentsLine> paymentSales = payment.getPaymentLines();
        for (PaymentsModel.PaymentsLine paymentLine: paymentSales){
        	// Payment type names pass through StringUtils.encodeXML before printing.
        	ticket.addNewLine(Ticket2.TWO_COLUMNS, StringUtils.encodeXML(paymentLine.printType()), paymentLine.printValue());
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(Ticket2.TWO_COLUMNS,"Total", payment.printPaymentsTotal());
        ticket.addLineOfDashes();

        ticket.blankLine(2);

        // printZUser adds a per-employee turnover table. Its absence adds an "Employé" row to the
        // summary instead.
        if (printZUser) {
            // Affiche les sommes par utilisateur
            ticket.align(ALIGN_CENTER, StringUtils.encodeXML("CA par employé"));
            ticket.blankLine(1);
            ticket.addNewLine(Ticket2.TWO_COLUMNS, "Utilisateur", "TOTAL");
            ticket.addLineOfDashes();
            List<UserCaisseInfo> users = payment.getM_users();
            for(UserCaisseInfo it: users)
            {
            	ticket.addNewLine(Ticket2.TWO_COLUMNS, it.getName(), it.printTotal());
            }
            ticket.addLineOfDashes();
            ticket.blankLine(2);
        }

        // A second payments total is printed after the optional employee block, whether or not
        // that block was printed.
        ticket.addNewLine(Ticket2.TWO_COLUMNS,"Total", payment.printPaymentsTotal());
        ticket.addLineOfDashes();

        ticket.blankLine(2);

        // Affiche le résumé
        ticket.align(ALIGN_CENTER, StringUtils.encodeXML("Résumé"));
        ticket.blankLine(1);
        ticket.addLineOfDashes();

        // Shown only when the per-user table was left out. The user argument must then be
        // non-null.
        if (!printZUser) {
        	ticket.addNewLine(Ticket2.TWO_COLUMNS, "Employé", user.getName());
        }
        // The summary reads sales count, payments, HT base, tax and net total straight from the
        // payments model.
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Commandes", payment.printSales());
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Payments", payment.printPayments());
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Total HT", payment.printSalesBase());
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "TVA", payment.printTaxTotal());
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Total NET", payment.printSalesTotal());

        ticket.blankLine(4);
        ticket.cut();
        
    
		// The error title carries "Commande n°" with no number appended.
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°", "L'impression du ticket Z Jours a échoué.");

    }
    
    /**
     * Builds the monthly report with the same sections as printZDay, headed by monthName. It has
     * no single-employee row and no second total after the per-user table.
     */
    public void printZMonth(PaymentsModel payment, String monthName, String id, Boolean printZProduct, Boolean printZUser) {
        TICKET_WIDTH = KITCHEN_TICKET_WIDTH;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        AVAILABLE_WIDTH = 100;
        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);

        ticket.align(ALIGN_CENTER, "Rapport du MOIS");
        ticket.blankLine(1);
        // monthName is printed as given after "Mois du ".
        ticket.align(ALIGN_CENTER, "Mois du " + monthName);
        ticket.blankLine(1);

        if (printZProduct) {
            // Liste des produits vendus
            ticket.align(ALIGN_CENTER, "Produits");
            ticket.blankLine(1);
            ticket.addNewLine(Ticket2.TWO_COLUMNS, "QTE DESIGNATION", "PRIX   TOTAL");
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
                ticket.addNewLine(Ticket2.TWO_COLUMNS, productName, orderPrice);
            }
            ticket.addLineOfDashes();
            ticket.addNewLine(Ticket2.TWO_COLUMNS, "Total ",payment.printProductTotalPrice());
            ticket.addLineOfDashes();
            // Liste des categories vendus
            ticket.align(ALIGN_CENTER, "Categories des produits");
            ticket.blankLine(1);
            ticket.addNewLine(Ticket2.TWO_COLUMNS, "QTE DESIGNATION", "TOTAL");
            ticket.addLineOfDashes();
            List<PaymentsModel.CategorySalesLine> categoriesSalesLines = payment.getCategorySalesLines();
            
            for (PaymentsModel.CategorySalesLine salesLine: categoriesSalesLines){
            	String product = ticket.formatMax(salesLine.printCategoryUnits() + (salesLine.getCategoryUnits() < 10 ? " " : "") + " "
            			+ salesLine.printCategoryName());
                String price = Formats.DOUBLE.formatValue(salesLine.getCategorySum());
                ticket.addNewLine(Ticket2.TWO_COLUMNS, product, price);
            }                      
            ticket.addLineOfDashes();
            ticket.addNewLine(Ticket2.TWO_COLUMNS, "Total ",payment.printCategorySalesTotal());
            ticket.addLineOfDashes();
            ticket.blankLine(1);
        }

        // Liste des TVA
        ticket.align(ALIGN_CENTER, "TVA");
        ticket.blankLine(1);
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Nom", "TOTAL");
        ticket.addLineOfDashes();
        List<TaxLineInfo> taxSales = payment.getSaleLines();
        for (TaxLineInfo salesLine: taxSales){
        	ticket.addNewLine(Ticket2.TWO_COLUMNS, salesLine.getName(),Formats.DOUBLE.formatValue(salesLine.getAmount()));
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Total", payment.printTaxTotal());

        // Liste des paiements
        ticket.align(ALIGN_CENTER, "Paiements");
        ticket.blankLine(1);
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Type", "TOTAL");
        ticket.addLineOfDashes();
        
        List<PaymentsModel.PaymentsLine> paymentSales = payment.getPaymentLines();
        for (PaymentsModel.PaymentsLine paymentLine: paymentSales){
        	// Payment type names are printed as they come, without the encodeXML call made by the
        	// daily report.
        	ticket.addNewLine(Ticket2.TWO_COLUMNS, paymentLine.printType(), paymentLine.printValue());
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(Ticket2.TWO_COLUMNS,"Total", payment.printPaymentsTotal());
        ticket.addLineOfDashes();

        ticket.blankLine(2);

        if (printZUser) {
            // Affiche les sommes par utilisateur
            ticket.align(ALIGN_CENTER, StringUtils.encodeXML("CA par employé"));
            ticket.blankLine(1);
            ticket.addNewLine(Ticket2.TWO_COLUMNS, "Utilisateur", "TOTAL");
            ticket.addLineOfDashes();
            List<UserCaisseInfo> users = payment.getM_users();
            for(UserCaisseInfo it: users)
            {
            	ticket.addNewLine(Ticket2.TWO_COLUMNS, it.getName(), it.printTotal());
            }
            ticket.addLineOfDashes();
            ticket.blankLine(2);
        }
        // Affiche le résumé
        ticket.align(ALIGN_CENTER, "Résumé");
        ticket.blankLine(1);
        ticket.addLineOfDashes();

        // The summary takes its figures from the payments model.
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Commandes", payment.printSales());
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Payments", payment.printPayments());
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Total HT", payment.printSalesBase());
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "TVA", payment.printTaxTotal());
        ticket.addNewLine(Ticket2.TWO_COLUMNS, "Total NET", payment.printSalesTotal());

        ticket.blankLine(4);
        ticket.cut();
        
        // Sent once to the cashier printer.
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°", "L'impression du ticket Z mois a échoué.");

    }

    /**
     * Builds a cash-closing summary as plain text, one row per appendLine call, each padded to the
     * cashier width. The rows cover opening and closing users and times, turnover, tax to remit,
     * per-tax amounts, turnover per payment mode and per employee, and the cash float. The text is
     * sent as one centred PrinterCommand followed by a cut.
     */
    public void printSummary(PaymentsModel payment, CaisseInfo caisse) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        // Every row is appended to this builder; nothing is sent until the full text is ready.
        StringBuilder strbuf = new StringBuilder(4096);
        appendLine(strbuf, "%s", "Fermeture de la caisse");
        // The ticket number shown is payment.printSales().
        appendLine(strbuf, "%s", "Numéro de ticket: " + payment.printSales());
        // The "\n%s\n" format places the dash row between two line breaks. appendLine counts those
        // breaks in the row's length when padding.
        appendLine(strbuf, "\n%s\n", LINE_OF_DASHES);
        appendLine(strbuf, "%s", "Ouverte par " + caisse.getUser_open().getName());
        // Both dates go through the "dd/MM/yyyy - HH:mm" formatter, so getDateOpen() and
        // getDateClose() must be non-null.
        appendLine(strbuf, "%s\n", "le " + dateFormatterFull.format(caisse.getDateOpen()));
        appendLine(strbuf, "%s", "Fermée par " + caisse.getUser_close().getName());
        appendLine(strbuf, "%s\n", "le " + dateFormatterFull.format(caisse.getDateClose()));
        appendLine(strbuf, "%s\n", "CA total: "+payment.printPaymentsTotal());
        appendLine(strbuf, "%s", "TVA à reverser: "+payment.printTaxTotal());
        // One "TVA name : amount" row per sale tax line.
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
        // The extra newline leaves an empty row before the cash float.
        strbuf.append('\n');
        // The cash float is formatted with Formats.DOUBLE, while the turnover figures in the
        // overloads below use Formats.CURRENCY.
        appendLine(strbuf, "\n%s\n", "Fond de caisse:" + Formats.DOUBLE.formatValue(caisse.getFond_caisse()));
        
        // The whole text becomes one PrinterCommand, centred and followed by a cut, wrapped in a
        // single-command Ticket for the Ticket overload of printTicket.
        PrinterCommand printerCommand = new PrinterCommand.Builder(strbuf.toString()).align(ALIGN_CENTER).cut().build();
        Ticket ticket = new Ticket.Builder().add(printerCommand).build();
       
		// Sent once to the cashier printer, under the closing-ticket error title.
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.");
		
	}
    
    /**
     * Same closing summary, built from figures passed in rather than from a PaymentsModel. It
     * shows only the opening user and time, and adds a cancelled-turnover row when caNetAnnule is
     * non-zero.
     */
    public void printCaisse(int numOrder, double caNet, double caNetAnnule, double tvaTotal, List<PaymentLine> paymentSales, List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        StringBuilder strbuf = new StringBuilder(4096);
        appendLine(strbuf, "%s", "Fermeture de la caisse");
        appendLine(strbuf, "%s", "Numéro de ticket: " + numOrder);
        appendLine(strbuf, "\n%s\n", LINE_OF_DASHES);
        appendLine(strbuf, "%s", "Ouverte par " + caisse.getUser_open().getName());
        appendLine(strbuf, "%s\n", "le " + dateFormatterFull.format(caisse.getDateOpen()));
        // Amounts passed as doubles are formatted with Formats.CURRENCY.
        appendLine(strbuf, "%s\n", "CA total: "+Formats.CURRENCY.formatValue(caNet));
        // The cancelled-turnover row is omitted when the value is exactly 0.
        if(caNetAnnule!=0)
        appendLine(strbuf, "%s\n", "CA Annulé: "+Formats.CURRENCY.formatValue(caNetAnnule));
        appendLine(strbuf, "%s", "TVA à reverser: "+Formats.CURRENCY.formatValue(tvaTotal));
        for (TaxeLine taxSales: taxes){
        	// One row per tax, with its name and getTax() amount formatted as currency.
        	appendLine(strbuf, "TVA %s", taxSales.getName()+" : "+Formats.CURRENCY.formatValue(taxSales.getTax()));
        }
        
        appendLine(strbuf, "\n%s\n", "CA par mode de paiement");
        
        for (PaymentLine paymentLine: paymentSales){
        	// One row per payment type, with its value formatted as currency.
        	appendLine(strbuf, "%s", paymentLine.getM_PaymentType()+" : "+Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
        }
        
        appendLine(strbuf, "\n%s\n", "CA par emoloyé");
        
        for(UserCaisseInfo it: users)
        {
        	appendLine(strbuf, "%s", it.getName()+" : "+it.printTotal());
        }
        
        strbuf.append('\n');
        // The cash float comes from the caisse argument and is formatted with Formats.DOUBLE.
        appendLine(strbuf, "\n%s\n", "Fond de caisse:" + Formats.DOUBLE.formatValue(caisse.getFond_caisse()));
        
        PrinterCommand printerCommand = new PrinterCommand.Builder(strbuf.toString()).align(ALIGN_CENTER).cut().build();
        Ticket ticket = new Ticket.Builder().add(printerCommand).build();
       
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.");
		
	}

    /**
     * Closing summary driven by a CaisseZ. The opening and closing users and times and the final
     * cumulative total come from caisseZ, and the turnover, tax, payment and user figures come
     * from the arguments.
     */
    public void printCaisse(final int nbOrder,final double caNet,final double caCanceled,final double tvas,final List<PaymentLine> payments,final List<TaxeLine> taxes,final List<UserCaisseInfo> users, final CaisseInfo caisse,final CaisseZ caisseZ) {


        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

            // The builder starts with a 4096-character capacity and grows as needed.
            StringBuilder builder = new StringBuilder(4096);
            appendLine(builder, "%s", "Fermeture de la caisse");
            appendLine(builder, "%s","Numéro de ticket: " + nbOrder);
            appendLine(builder,"\n%s\n",LINE_OF_DASHES);
            // caisseZ must supply both users and both dates, since each is read without a null
            // check.
            appendLine(builder, "%s", "Ouverte par "+ caisseZ.getUser_open().getName() );
            appendLine(builder, "%s\n","le "+ dateFormatterFull.format(caisseZ.getDateOpen()) );
            appendLine(builder, "%s", "Fermée par "+ caisseZ.getUser_close().getName());
            appendLine(builder, "%s\n","le "+dateFormatterFull.format(caisseZ.getDateClose()) );
            appendLine(builder,"%s\n","CA total: " + Formats.CURRENCY.formatValue(caNet));
            // The cancelled turnover prints only when it is non-zero.
            if(caCanceled != 0)
                appendLine(builder,"%s\n","CA Annulé: " + Formats.CURRENCY.formatValue(caCanceled));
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
            // The summary ends with caisseZ's cumulative total, formatted with Formats.DOUBLE,
            // instead of the cash float.
            appendLine(builder,"\n%s\n","Cumule totale : " + Formats.DOUBLE.formatValue(caisseZ.getCumul()) );
            // The text is sent as one centred PrinterCommand with a cut, as in the other closing
            // summaries.
            PrinterCommand body = new PrinterCommand.Builder(builder.toString())
                    .align(ALIGN_CENTER).cut().build();
            final Ticket ticket = new Ticket.Builder().add(body).build();
            printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(), printerCaisse.getType(),ticket,
                    "Fermeture de caisse",
                    "L'impression du ticket de fermeture de caisse a échoué."
            );

    }

    /**
     * Closing summary for a caisse that has both an opening and a closing float. The opening float
     * comes right after the dash row, and the closing float ends the text.
     */
    public void printCloseCaisse(final int nbOrder,final double caNet,final double caCanceled,final double tvas,final List<PaymentLine> payments,final List<TaxeLine> taxes,final List<UserCaisseInfo> users, final CaisseInfo caisse) {


            TICKET_WIDTH = printerCaisse.getWith();
            AVAILABLE_WIDTH = TICKET_WIDTH;

        StringBuilder builder = new StringBuilder(4096);
        appendLine(builder, "%s", "Fermeture de la caisse");
        appendLine(builder, "%s","Numéro de ticket: " + nbOrder);
        appendLine(builder,"\n%s\n",LINE_OF_DASHES);
        // The opening float is formatted with Formats.DOUBLE, before the opening user's name.
        appendLine(builder, "%s\n", "Fond de caisse A l'ouverture:"+Formats.DOUBLE.formatValue(caisse.getFond_caisse()) );
        appendLine(builder, "%s", "Ouverte par "+ caisse.getUser_open().getName() );
        appendLine(builder, "%s\n","le "+ dateFormatterFull.format(caisse.getDateOpen()) );
        appendLine(builder, "%s", "Fermée par "+ caisse.getUser_close().getName());
        appendLine(builder, "%s\n","le "+dateFormatterFull.format(caisse.getDateClose()) );
        appendLine(builder,"%s\n","CA total: " + Formats.CURRENCY.formatValue(caNet));
        if(caCanceled != 0)
            appendLine(builder,"%s\n","CA Annulé: " + Formats.CURRENCY.formatValue(caCanceled));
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
        // The closing float is read from getFond_close().
        appendLine(builder,"\n%s\n","Fond de caisse A la  fermeture :" + Formats.DOUBLE.formatValue(caisse.getFond_close()) );
        PrinterCommand body = new PrinterCommand.Builder(builder.toString())
                .align(ALIGN_CENTER).cut().build();
            final Ticket ticket = new Ticket.Builder().add(body).build();
        // Sent once to the cashier printer.
        printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(), printerCaisse.getType(),ticket,
                "Fermeture de caisse",
                "L'impression du ticket de fermeture de caisse a échoué."
        );
    }

    /**
     * Starts a background thread and returns at once, so the caller never sees a failure from it:
     * generateLabelPdf's checked exceptions are logged inside the thread. For each printer and
     * each labelled line routed to it, the thread builds label content and calls
     * GenPDF.generateLabelPdf printer.getNumber() times per unit of the line's quantity.
     */
    public void printLabel(final TicketInfo order , final String status, final List<PrinterInfo> printers) throws IOException, FileNotFoundException, DocumentException {

        // The order, status and printer list are read from the worker thread after this method
        // returns, so the caller should leave them unchanged until printing ends.
        new Thread(new Runnable() {
            public void run() {

                // Counts the order's labelled lines, the denominator of the "j/n" label number.
                int numProducts = 0;

                for(TicketLineInfo product : order.getLines()){
                    if(product.isHasLabel()){
                        numProducts++;
                    }
                }

                // j numbers labelled lines across all printers. It advances once per labelled
                // line, not per copy.
                int j = 1;
                for (PrinterInfo printer : printers) {
                    for(TicketLineInfo product : order.getLines()){
                        // A line gets labels only on the printer whose ID equals its
                        // getPrinterLabel().
                        if(product.isHasLabel() && product.getPrinterLabel() == printer.getId()){
                            System.out.println("{{{{{{{{{{{{{{{{{{{{{{{{{ printLabel"+printer.getIp()+printer.getName()+printer.getNamePrinter());
                            // A new GenPDF is created for each labelled line and reused for all
                            // its copies.
                            GenPDF genPDF = new GenPDF();
                            // The width statics are written from this worker thread, while other
                            // print methods on other threads also write them.
                            TICKET_WIDTH = printer.getWith();
                            System.out.println("TICKET_WIDTH"+TICKET_WIDTH);
                            AVAILABLE_WIDTH = TICKET_WIDTH;
                            // The (int) cast truncates the quantity: 2.5 gives two labels and a
                            // quantity below 1 gives none. All copies of one line share the same
                            // label number.
                            for (int z = 1 ; z <= (int) product.getMultiply();z++) {
                                Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);

                                ticket.addLineOfDashes();

                                String numOrder = "N° "+order.getNumero_order();
                                String type = order.getType();
                                // For the second of five labelled lines, numLabel is "2/5".
                                String numLabel = j + "/" + numProducts;

                                // The top row splits the width 20/60/20. At width 40 this gives
                                // cells of 8, 24 and 8 columns for the order number, the type and
                                // the label number.
                                int  sizeNumOrder = (int) (TICKET_WIDTH *0.20);
                                int sizeType =(int) ((TICKET_WIDTH )* 0.60)  ;
                                int sizeNumLabel =(int) ((TICKET_WIDTH )* 0.20) ;

                                // Each '|' separator is printed at height 3 and the cell text at
                                // normal size, with the size reset after each bar.
                                ticket.setTextSize(1, 3) ;
                                ticket.append("|");
                                ticket.setTextSize(1, 1) ;
                                if(numOrder.length() < sizeNumOrder ){
                                    int numSpace = sizeNumOrder - numOrder.length();
                                    // numSpace/2 spaces go on each side, so an odd remainder loses
                                    // a column. "N° 7" (4 characters) in 8 columns gets 2 and 2.
                                    // "N° 17" (5 characters) gets 1 and 1, making a 7-column cell.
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
                                // The type is centred in its 60% cell the same way, and text
                                // longer than the cell is appended without padding.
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
                                    // One space fewer goes on the right of the label number. "2/5"
                                    // in 8 columns gets 2 spaces before and 1 after.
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
                                // The product name is padded to TICKET_WIDTH minus 2, leaving room
                                // for the two bars around it.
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

                                // Removed ingredients are joined into one string of " _SANS name"
                                // pieces, each cut by formatMax, and the row is padded only if the
                                // joined text is shorter than TICKET_WIDTH minus 2.
                                StringBuilder ingredientNames = new StringBuilder("");
                                if(product.getListIngredients().size() > 0 ) {
                                    ticket.setTextSize(1, 2);
                                    ticket.append("|");
                                    ticket.setTextSize(1, 1);
                                    // The ingredient text is built once and reused later in the
                                    // options string handed to generateLabelPdf.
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

                                // Supplements are joined the same way as " + name" pieces and
                                // reused in the options string.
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
                                // The bottom row splits TICKET_WIDTH minus 3 bar columns 70/30
                                // between date and status. At width 40: 37 available, a status
                                // cell of (int) 11.1 = 11, a date cell of 26, and espace = 40 - 11
                                // - 26 - 3 = 0.
                                int sizeAvailable  = TICKET_WIDTH-3 ;
                                int sizeStatus =(int)( (sizeAvailable ) * 0.30) ;
                                int  sizeDate = sizeAvailable - sizeStatus;
                                int espace    = TICKET_WIDTH - sizeStatus - sizeDate - 3  ;
                                // The date is "dd/MM/yyyy - HH:mm", 18 characters. In a 26-column
                                // cell it gets 8 trailing spaces.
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
                                // The status is left-aligned in its cell, and a status longer than
                                // the cell is printed whole.
                                if(status.length() < sizeStatus) {
                                    int numSpace = sizeStatus - status.length();
                                    for (int i = 0; i < numSpace; i++)
                                        ticket.append(" ");
                                }
                                // espace absorbs any rounding remainder. Its width stays at 0 when
                                // the two cells add up to TICKET_WIDTH minus 3.
                                for (int i = 0; i < espace; i++)
                                    ticket.append(" ");
                                ticket.setTextSize(1, 3) ;
                                ticket.append("|");
                                ticket.setTextSize(1, 1) ;

                                ticket.addLineOfDashes();
                                ticket.blankLine(6);
                                ticket.cut();

                                // For menus, the sub-product names are collected as " + name"
                                // pieces and appended to the options text.
                                StringBuilder productItems = new StringBuilder("");
                                if(product.isMenu()) {

                                    for (ProductInfoExt item : product.getListProducts()) {
                                        productItems.append(formatMax(" + " + item.getName()));
                                    }
                                }
                                // The options passed to the PDF are the removed ingredients, then
                                // the supplements, then the menu contents, concatenated in that
                                // order.
                                String options =   ingredientNames.toString()+ supplementNames.toString() + productItems.toString();


                                for (int i = 0; i < printer.getNumber(); i++) {
                                    System.out.println("boucle 3");
                                    // The bipper suffix is empty unless a bipper number is set, so
                                    // the date field then ends with ", ".
                                    String bipper = "";
                                    if(order.getBipper() != 0)
                                        bipper = " N° Bip : "+order.getBipper();
                                    try {

                                        // The PDF receives the printer's address and name, the
                                        // order type, "N°" plus the order number, the product
                                        // name, the label number, the options, the date with
                                        // bipper, and the status.
                                        genPDF.generateLabelPdf(printer.getIp(),printer.getNamePrinter(),order.getType(),"N°"+order.getNumero_order(),product.printName(),numLabel,options,date+", "+bipper,status);
                                    } catch (IOException ex) {
                                        Logger.getLogger(PrinterHelper.class.getName()).log(Level.SEVERE, null, ex);
                                    } catch (DocumentException ex) {
                                        Logger.getLogger(PrinterHelper.class.getName()).log(Level.SEVERE, null, ex);
                                    }

                                }

                            }
                            // Advances only after all copies of a labelled line, so every copy of
                            // one line carries the same number.
                            j++;
                        }
                    }

                }
            }
        }).start();
    }

    /**
     * Sends a "Reclame plat" ticket to every printer in the list, headed "Ticket j/n" with the
     * order type, then the order number and any table and bipper. No line of the order is printed.
     */
    public void printPlat(final TicketInfo order , final List<PrinterInfo> printers) {

        // The printer count is the denominator of each heading.
        int numPrinters = printers.size();

        int j = 1 ;
        // Every printer in the list receives a ticket; there is no routing filter.
        for (PrinterInfo printer : printers) {
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());


            ticket.setTextSize(1, 2);
            // The first row holds the ticket position on the left and the order type on the right.
            ticket.addNewLine(Ticket2.TWO_COLUMNS, String.format("Ticket %d/%d", j, numPrinters), order.getType());
            ticket.setTextSize(2, 2);
            ticket.addNewLine(("Commande " + order.getNumero_order()));
            if(order.getTable() != null){
                String str = "Table N° " + order.getTable().getNumber() ;
                ticket.addNewLine(ALIGN_CENTER, str);
            }
            if(order.getBipper() != 0){
                String str = "Bipper° " + order.getBipper() ;
                ticket.addNewLine(ALIGN_CENTER, str);
            }
            ticket.blankLine(2);
            // The body is the fixed text "Reclame plat" between blank rows.
            ticket.addNewLine("Reclame plat");
            ticket.blankLine(4);
            ticket.setTextSize(1, 2);
            ticket.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);
            ticket.cut();

            // Each printer receives printer.getNumber() copies.
            for (int h = 0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(),printer.getNamePrinter(), printer.getType(),ticket,
                        "Commande n°"+order.getNumero_order(),
                        "L'impression du ticket cuisine a échoué."
                );
            }
            // j advances once per printer.
            j++;
        }
    }

    /**
     * Same layout as printPlat, with the body text "Reclame dessert".
     */
    public void printDessert(final TicketInfo order , final List<PrinterInfo> printers) {

        int numPrinters = printers.size();

            int j = 1 ;
            for (PrinterInfo printer : printers) {

                TICKET_WIDTH = printer.getWith();
                AVAILABLE_WIDTH = printer.getWith();
                Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
                ticket.setTextSize(1, 2);
                ticket.addNewLine(Ticket2.TWO_COLUMNS, String.format("Ticket %d/%d", j, numPrinters), order.getType());
                ticket.setTextSize(2, 2);
                ticket.addNewLine(("Commande " + order.getNumero_order()));
                if(order.getTable() != null){
                    String str = "Table N° " + order.getTable().getNumber() ;
                    ticket.addNewLine(ALIGN_CENTER, str);
                }
                if(order.getBipper() != 0){
                    String str = "Bipper° " + order.getBipper() ;
                    ticket.addNewLine(ALIGN_CENTER, str);
                }
                ticket.blankLine(2);
                // Only the body text differs from printPlat and printOrder.
                ticket.addNewLine("Reclame dessert");
                ticket.blankLine(4);
                ticket.setTextSize(1, 2);
                ticket.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()));
                ticket.blankLine(4);
                ticket.cut();

                for (int h = 0; h < printer.getNumber(); h++) {

                    printTicket(printer.getIp(),printer.getNamePrinter(), printer.getType(),ticket,
                            "Commande n°"+order.getNumero_order(),
                            "L'impression du ticket cuisine a échoué."
                    );
                }

                j++;

            }
    }

    /**
     * Same layout as printPlat, with the body text "Reclame Commande".
     */
    public void printOrder(final TicketInfo order , final List<PrinterInfo> printers) {

        int numPrinters = printers.size();

        int j = 1 ;
        for (PrinterInfo printer : printers) {

            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
            ticket.setTextSize(1, 2);
            ticket.addNewLine(Ticket2.TWO_COLUMNS, String.format("Ticket %d/%d", j, numPrinters), order.getType());
            ticket.setTextSize(2, 2);
            ticket.addNewLine(("Commande " + order.getNumero_order()));

            if(order.getTable() != null){
                String str = "Table N° " + order.getTable().getNumber() ;
                ticket.addNewLine(ALIGN_CENTER, str);
            }
            if(order.getBipper() != 0){
                String str = "Bipper° " + order.getBipper() ;
                ticket.addNewLine(ALIGN_CENTER, str);
            }
            ticket.blankLine(2);
            // Only the body text differs from the dish and dessert variants.
            ticket.addNewLine("Reclame Commande");
            ticket.blankLine(4);
            ticket.setTextSize(1, 2);
            ticket.addNewLine(ALIGN_RIGHT, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);
            ticket.cut();

            for (int h = 0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(),printer.getNamePrinter(), printer.getType(),ticket,
                        "Commande n°"+order.getNumero_order(),
                        "L'impression du ticket cuisine a échoué."
                );
            }

            j++;

        }
    }

	/**
	 * Builds an invoice on the cashier printer: a "****FACTURE****" heading, the shop header, the
	 * invoice date, and the order lines with menu contents and line discounts. A global discount,
	 * the subtotal, the taxes, the net amount and the change follow, then the customer's company
	 * details, the footer and the signature. A single copy is sent.
	 */
	public void printFacture(Facture Currentfacture, TicketInfo order, EnteteInfo entete)
	{
		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;
		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

		// The invoice heading is printed before the licence check, so it appears even under a
		// trial licence.
		ticket.setTextSize(1, 2);
		ticket.addNewLine(ALIGN_CENTER,"****FACTURE****");
		ticket.setTextSize(1, 1);
		// A null licenseText leaves out both AppLocal.header and the shop block.
		if(AppLocal.licenseText != null) {
                if(AppLocal.licenseText.getLicenseValidityPeriod() == 30){
                    ticket.setTextSize(1, 2);
                    ticket.addNewLine(1, "version d'essai");
                    ticket.setTextSize(1, 1);
                } else {
                    /**
                     * Impression de l'entête du ticket **
                     */
                    if (AppLocal.header != null) {

                        ticket.setTextSize(1, 1);
                        // AppLocal.header is printed centred at normal size above the shop details
                        // when set.
                        ticket.align(1, AppLocal.header);
                        ticket.blankLine(1);
                    }
                    
                    /**
                     * Entête de la boutique **
                     */
                    if (entete != null) {
                        if (entete.getCompany() != null) {
                            /**
                             * Nom de la boutique **
                             */
                            ticket.setTextSize(1, 2);
                            ticket.addNewLine(1, entete.getCompany());
                            ticket.setTextSize(1, 1);

                        }
                        if (entete.getAddress() != null) {
                            /**
                             * Adresse de la boutique **
                             */
                            /**
                             * Decoupage de l'adresse de la boutique pour une bonne
                             * mise en forme dans le ticket
                             */
                            String[] tabString = entete.getAddress().split(" ");
                            // The shop address is split on spaces into two rows, the first half of
                            // the words on row one. "12 rue des Lilas Paris" has 5 words and half
                            // = 2, giving "12 rue " and "des Lilas Paris ", each with a trailing
                            // space.
                            int longueur = tabString.length;
                            int half = longueur / 2;
                            String line1 = "";
                            for (int i = 0; i < half; i++) {
                                line1 = line1 + tabString[i] + " ";
                            }
                            String line2 = "";
                            for (int i = half; i < longueur; i++) {
                                line2 = line2 + tabString[i] + " ";
                            }
                            // Both address rows are centred through the literal 1. A one-word
                            // address leaves row one empty and puts the word on row two.
                            ticket.addNewLine(1, line1);
                            if (line2.length() > 0) {
                                ticket.addNewLine(1, line2);
                            }
                        }
                        if ((entete.getZipCode() != null) && (entete.getCity() != null)) {
                            /**
                             * Code Postale et ville de la boutique **
                             */
                            ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity());
                        }
                        if (entete.getCountry() != null) {
                            /**
                             * Pays de la boutique **
                             */
                            ticket.addNewLine(1, entete.getCountry());
                        }
                        /**
                         * Infos légales **
                         */
                        if (entete.getSiret() != null) {
                            ticket.addNewLine(1, "Siret : " + entete.getSiret());
                        }
                        if (entete.getTvaIntra() != null) {
                            ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());
                        }
                        if (entete.getCodeNAF() != null) {
                            ticket.addNewLine(1, "NAF : " + entete.getCodeNAF());
                        }
                    }
                }
            }
		ticket.addLineOfDashes();
		// The invoice row shows the fixed text "Facture N " with the invoice date on the right.
		ticket.addNewLine(Ticket2.TWO_COLUMNS, "Facture N ", dateFormatterFull.format(Currentfacture.getDateFacture()));
		ticket.addLineOfDashes();
		// Item rows below use the same price and total columns as printOrderTickets.
		ticket.addNewLine(Ticket2.TWO_COLUMNS, "QTE DESIGNATION", " PRIX  TOTAL");

		/**
		 * Detail de la commande **
		 */
		for (TicketLineInfo line : order.getLines())
		{
			// Separator lines carry no price and are left off the invoice.
			if (!line.isNext())
			{
				String line1;
				if (line.getSizeProduct() != null)
				{
					line1 = ticket.formatMax(line.printMultiply() + ((line.getMultiply() < 10) ? " " : "") + " " + line.printName() + " - " + line.getSizeProduct());
				} else
				{
					line1 = ticket.formatMax(line.printMultiply() + ((line.getMultiply() < 10) ? " " : "") + " " + line.printName());
				}
				// The unit price comes from getPrice() and the line total from getValue().
				String line2 = Formats.DOUBLE.formatValue(line.getPrice());
				String lineTotal = Formats.DOUBLE.formatValue(line.getValue());
				// Right-aligns the total in a 6-column field: 4 characters get two spaces, 5 get
				// one, other lengths none.
				switch (lineTotal.length()) {
					case 4:
						line2 += "  " + lineTotal;
						break;
					case 5:
						line2 += " " + lineTotal;
						break;
					default:
						line2 += lineTotal;
						break;
				}
				ticket.addNewLine(Ticket2.TWO_COLUMNS, line1, line2);

				/**
				 * Si c le menu on l'affiche **
				 */
				if (line.isMenu())
				{
					for (ProductInfoExt item : line.getListProducts())
					{
						String str = formatMax("   " + item.getName());
						ticket.addNewLine( ALIGN_LEFT, str);
					}
				}
				/* Si ca possede une promo on l'affiche**/
				if (line.getDiscount()!=0)
				{
					// A discount row follows the line when its discount is non-zero.
					ticket.addNewLine("Reduction: %s\n",  line.printDiscount());
				}
			}
		}

		ticket.addLineOfDashes();
		/* si ca possede une promo globale on l'affiche **/
		if (order.getDiscount() != 0)
		{
			// The global discount is shown with a leading minus sign and only when non-zero.
			ticket.addNewLine("Reduction: -%s\n", order.printDiscount());
		}
		/**
		 * sous total
		 **/
		ticket.addNewLine("Total HT: %s\n", order.printSubTotal());

		/**
		 * Les TVA sous totaux **/
		for (TaxLineInfo taxe : order.getTaxes())
		{
			// One row per tax line, "TVA " plus its name and amount, through the format-string
			// form of addNewLine.
			ticket.addNewLine( "%s: %s\n", "TVA  " + taxe.getName(), taxe.printAmount());
		}
		ticket.blankLine(2);
		ticket.setTextSize(2, 2);
		// The net amount is printed at double size, right-aligned.
		ticket.addNewLine( ALIGN_RIGHT, "NET A PAYER: " + order.printTotal());
		if (AppLocal.ISRENDMONNAIE)
		{
			if (order.getRetourMonnaie() > 0)
			{
				ticket.blankLine(1);
				ticket.setTextSize(1, 1);
				ticket.addNewLine( ALIGN_RIGHT, "Rendu monnaie: " + order.printRetourMonnaie());
			}
		}

		ticket.setTextSize(1, 1);
		ticket.blankLine(1);
		// The customer block is printed unconditionally. A null field joined to a label prints as
		// "null", and a null address makes split throw NullPointerException.
		ticket.addNewLine( ALIGN_CENTER, Currentfacture.getCompany());
                ticket.addNewLine( ALIGN_CENTER, "Nom contact : "+Currentfacture.getName_contact());
		ticket.setTextSize(1, 1);
		// The customer address is split into two rows with the same half-the-words rule as the
		// shop address, but centred with ALIGN_CENTER.
		String[] tabString = Currentfacture.getAddress().split(" ");
		int longueur = tabString.length;
		// For a 4-word address, half = 2, so each row gets two words.
		int half = longueur / 2;
		String line1 = "";
		for (int i = 0; i < half; i++) {
                    line1 = line1 + tabString[i] + " ";
		}
		String line2 = "";
		for (int i = half; i < longueur; i++) {
                    line2 = line2 + tabString[i] + " ";
		}
		ticket.addNewLine(ALIGN_CENTER, line1);
		if (line2.length() > 0) {
                    ticket.addNewLine(ALIGN_CENTER, line2);
		}
                // Zip code and city share one row with a space between them.
                ticket.addNewLine(ALIGN_CENTER, Currentfacture.getZip_code() + " " + Currentfacture.getCity());
                ticket.addNewLine(ALIGN_CENTER, Currentfacture.getCountry());
		/**
		 * Infos légales **
		 */
                ticket.addNewLine(ALIGN_CENTER, "Siret : " + Currentfacture.getSiret());
                // The customer's VAT number, SIRET and NAF code are printed with their labels even
                // when empty.
                ticket.addNewLine(ALIGN_CENTER, "TVA INTRA : " + Currentfacture.getNum_tva());
                ticket.addNewLine(ALIGN_CENTER, "NAF : " + Currentfacture.getCode_NAF());

		/**
		 * Le footer du ticket **
		 */
		if (AppLocal.footer != null)
		{
			// AppLocal.footer replaces the default thanks when it is set.
			ticket.align( ALIGN_CENTER, AppLocal.footer);
		} else
		{
			ticket.align( ALIGN_CENTER, "Merci et à bientôt");
		}

		ticket.blankLine(1);
		// The same fixed signature text as on the receipts is printed below the footer.
		ticket.align( ALIGN_CENTER, "BNNNNXXXX");
		ticket.blankLine(2);
		ticket.setTextSize(1, 1);
		ticket.addNewLine( ALIGN_RIGHT, dateFormatterFull.format(new Date()));

		ticket.blankLine(4);
		ticket.cut();

		// A single copy goes to the cashier printer.
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + order.getNumero_order(), "L'impression du ticket caisse a échoué.");

	}


	/**
	 * Imprimer les notes
	 *
	 * @param num_order
	 * @param order
	 * @param entete
	 */
	public void printNote(int num_order,TicketInfo order, EnteteInfo entete)
	{
		// printNote builds a provisional bill on the cashier printer, headed "DOCUMENT
		// PROVISOIRE". It shows the shop header, the print count and operator, the order lines and
		// the net amount, and it is sent printerCaisse.getNumber() times.
		TICKET_WIDTH = printerCaisse.getWith();
		System.out.println("++++++++++++++++++++++++++++++++++printNote");
		AVAILABLE_WIDTH = TICKET_WIDTH;
		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
		// The provisional heading is printed before the licence check, so every variant carries
		// it.
		ticket.addNewLine(ALIGN_CENTER, "DOCUMENT PROVISOIRE");
		
		if(AppLocal.licenseText != null) {
                    if(AppLocal.licenseText.getLicenseValidityPeriod() == 30){
                        ticket.setTextSize(1, 2);
                        ticket.addNewLine(1, "version d'essai");
                        ticket.setTextSize(1, 1);
                    } else {
                        /**
                         * Impression de l'entête du ticket **
                         */
                        if (AppLocal.header != null) {

                            ticket.setTextSize(1, 1);
                            ticket.align(1, AppLocal.header);
                            ticket.blankLine(1);
                        }
                        /**
                         * Entête de la boutique **
                         */
                        if (entete != null) {
                            if (entete.getCompany() != null) {
                                /**
                                 * Nom de la boutique **
                                 */
                                ticket.setTextSize(1, 2);
                                ticket.addNewLine(1, entete.getCompany());
                                ticket.setTextSize(1, 1);

                            }
                            if (entete.getAddress() != null) {
                                /**
                                 * Adresse de la boutique **
                                 */
                                /**
                                 * Decoupage de l'adresse de la boutique pour une bonne
                                 * mise en forme dans le ticket
                                 */
                                String[] tabString = entete.getAddress().split(" ");
                                int longueur = tabString.length;
                                int half = longueur / 2;
                                String line1 = "";
                                for (int i = 0; i < half; i++) {
                                    line1 = line1 + tabString[i] + " ";
                                }
                                String line2 = "";
                                for (int i = half; i < longueur; i++) {
                                    line2 = line2 + tabString[i] + " ";
                                }
                                ticket.addNewLine(1, line1);
                                if (line2.length() > 0) {
                                    ticket.addNewLine(1, line2);
                                }
                            }

                            if ((entete.getZipCode() != null) && (entete.getCity() != null)) {
                                /**
                                 * Code Postale et ville de la boutique **
                                 */
                                ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity());

                            }
                            if (entete.getCountry() != null) {
                                /**
                                 * Pays de la boutique **
                                 */
                                ticket.addNewLine(1, entete.getCountry());
                            }
                            /**
                             * Infos légales **
                             */
                            if (entete.getSiret() != null) {
                                ticket.addNewLine(1, "Siret : " + entete.getSiret());
                            }
                            if (entete.getTvaIntra() != null) {
                                ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());
                            }
                            if (entete.getCodeNAF() != null) {
                                ticket.addNewLine(1, "NAF : " + entete.getCodeNAF());
                            }
                            // The print count and operator name are printed only inside the
                            // shop-header branch. They are absent under a trial licence, a null
                            // licenseText or a null entete.
                            ticket.addNewLine(1, "Impression N : " + entete.getNbPrint());
                            // The operator row is passed alignment 0, unlike the header rows
                            // before it, which use 1.
                            ticket.addNewLine(0, "Opérateur : " + order.getUser().getName());
                            
                            
                        }
                    }
                }
		ticket.addLineOfDashes();
		// The heading row holds num_order and the current date and time.
		ticket.addNewLine( Ticket2.TWO_COLUMNS, "COMMANDE " + num_order, dateFormatterFull.format(new Date()));
		ticket.addLineOfDashes();
		ticket.addNewLine( Ticket2.TWO_COLUMNS, "QTE DESIGNATION", " PRIX  TOTAL");

		/**
		 * Detail de la commande **
		 */
		for (TicketLineInfo line : order.getLines())
		{
			// Separator lines are left off, as on the receipt.
			if (!line.isNext())
			{
				String line1;
				if (line.getSizeProduct() != null)
				{
					line1 = ticket.formatMax(line.printMultiply() + ((line.getMultiply() < 10) ? " " : "") + " " + line.printName() + " - " + line.getSizeProduct());
				} else
				{
					line1 = ticket.formatMax(line.printMultiply() + ((line.getMultiply() < 10) ? " " : "") + " " + line.printName());
				}
				String line2 = Formats.DOUBLE.formatValue(line.getPrice());
				String lineTotal = Formats.DOUBLE.formatValue(line.getValue());
				switch (lineTotal.length()) {
					case 4:
						line2 += "  " + lineTotal;
						break;
					case 5:
						line2 += " " + lineTotal;
						break;
					default:
						line2 += lineTotal;
						break;
				}
				// Each row holds quantity and name on the left and the unit price and 6-column
				// line total on the right, with the same padding switch as printFacture.
				ticket.addNewLine( Ticket2.TWO_COLUMNS, line1, line2);

				if (line.isMenu())
				{
					for (ProductInfoExt item : line.getListProducts())
					{
						String str = formatMax("   " + item.getName());
						ticket.addNewLine( ALIGN_LEFT, str);
					}
				}
			}
                        
		}

		// Unlike printFacture, no discount, subtotal or tax rows are printed, only the net amount
		// and any change.
		ticket.blankLine(2);
		ticket.setTextSize(2, 2);
		ticket.addNewLine( ALIGN_RIGHT, "NET A PAYER: " + order.printTotal());
		if (AppLocal.ISRENDMONNAIE)
		{
			if (order.getRetourMonnaie() > 0)
			{
				ticket.blankLine(1);
				ticket.setTextSize(1, 1);
				ticket.addNewLine( ALIGN_RIGHT, "Rendu monnaie: " + order.printRetourMonnaie());
			}
		}

		ticket.setTextSize(1, 1);
		ticket.blankLine(1);

		/**
		 * Le footer du ticket **
		 */
		if (AppLocal.footer != null)
		{
			ticket.align( ALIGN_CENTER, AppLocal.footer);
		} else
		{
			ticket.align( ALIGN_CENTER, "Merci et à bientôt");
		}
		ticket.blankLine(1);
		// The same fixed signature text follows the footer.
		ticket.align( ALIGN_CENTER, "BNNNNXXXX");
		ticket.blankLine(2);
		ticket.setTextSize(1, 1);
		ticket.addNewLine( ALIGN_RIGHT, dateFormatterFull.format(new Date()));
		ticket.blankLine(4);
		ticket.cut();

		// printerCaisse.getNumber() copies are sent, each with its own printTicket call.
		for (int i = 0; i < (printerCaisse.getNumber()); i++)
		{
			printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + num_order, "L'impression du ticket caisse a échoué.");
		}
	}
        
	/**
	 * Formats one row with String.format and pads it with spaces up to TICKET_WIDTH before a
	 * newline, so TICKET_WIDTH must hold the target width first. Line breaks inside the format
	 * count toward the length. With "\n%s\n" and a 20-character value at width 32, the text has
	 * length 22 and gets 10 spaces after its trailing break, on a row of their own.
	 */
	public static void appendLine(StringBuilder sb, String lineFormat, Object... args)
	{
		// A format with fewer specifiers than arguments ignores the extras. A missing argument
		// makes String.format throw MissingFormatArgumentException.
		String text = String.format(lineFormat, args);
		sb.append(text);
		// Text already at or beyond TICKET_WIDTH gets no padding and is not cut.
		if (text.length() < TICKET_WIDTH)
		{
			int numSpace = TICKET_WIDTH - text.length();
			for (int i = 0; i < numSpace; i++)
			{
				sb.append(' ');
			}
		}
		// Every call ends with exactly one newline, even when the formatted text already ends with
		// one.
		sb.append('\n');
	}
        
	/**
	 * Same formatting, padding and newline rules as appendLine.
	 */
	public static void appendLine2(StringBuilder sb, String lineFormat, Object... args)
	{
		String text = String.format(lineFormat, args);
		sb.append(text);
		if (text.length() < TICKET_WIDTH)
		{
			int numSpace = TICKET_WIDTH - text.length();
			for (int i = 0; i < numSpace; i++)
			{
				sb.append(' ');
			}
		}
		sb.append('\n');
	}

	/**
	 * Right-aligns text by prefixing TICKET_WIDTH minus its length in spaces. At width 40,
	 * 5-character text gets 35 spaces.
	 */
	private static String formatAlignRight(String text)
	{
		int numSpace = TICKET_WIDTH - text.length();
		// A zero gap returns the text itself, since a width of 0 would turn "%0s" into a zero flag
		// without a width, which String.format rejects.
		if (numSpace == 0)
		{
			return text;
		}
		// The width is built into the format string: "%35s%s" pads the empty first argument to 35
		// spaces.
		return String.format("%" + numSpace + "s%s", "", text);
	}

	/**
	 * Puts textLeft and textRight at the two ends of a TICKET_WIDTH row. At width 40, "Total" and
	 * a 6-character amount are separated by 29 spaces.
	 */
	private static String formatAlignLeftRight(String textLeft, String textRight)
	{
		int numSpace = TICKET_WIDTH - textLeft.length() - textRight.length();
		// The zero-gap case is handled apart for the same reason as in formatAlignRight: "%0s" is
		// not a valid width.
		if (numSpace == 0)
		{
			return String.format("%s%s", textLeft, textRight);
		} else
		{
			return String.format("%s%" + numSpace + "s%s", textLeft, "", textRight);
		}
	}

	/**
	 * Cuts str to at most AVAILABLE_WIDTH characters. At AVAILABLE_WIDTH 40, a 45-character name
	 * keeps its first 40 characters, and shorter strings are returned unchanged. A null str throws
	 * NullPointerException.
	 */
	public static String formatMax(String str)
	{
		// AVAILABLE_WIDTH is read at call time, so the result depends on the last width set by any
		// print method.
		if(str.length() > AVAILABLE_WIDTH) {
			str = str.substring(0, AVAILABLE_WIDTH);
		}

		return str;
	}

	/**
	 * Centres text between two equal runs of dashes with a space on each side. At width 40, a
	 * 10-character text gives numDash = 14 and 14 + 1 + 10 + 1 + 14 = 40 columns.
	 */
	private static String formatCenterWithDashes(String text)
	{
		// Integer division drops the remainder, so an odd leftover makes the row one column short.
		// Text longer than TICKET_WIDTH minus 2 makes numDash negative, and the array allocation
		// then throws NegativeArraySizeException.
		int numDash = (TICKET_WIDTH - text.length() - 2) / 2;
		String dash = new String(new char[numDash]).replace("\0", "-");
		return String.format("%s %s %s", dash, text, dash);
	}

	/**
	 * Centres text with equal space runs on both sides. At width 40, an 11-character text gives
	 * numSpace 14 and a 39-column row.
	 */
	private static String formatAlignCenter(String text)
	{
		// With text at or over TICKET_WIDTH minus 1, numSpace is 0 or negative. The 0 case returns
		// the text unchanged.
		int numSpace = (TICKET_WIDTH - text.length()) / 2;
		if (numSpace == 0)
		{
			return text;
		} else
		{
			// The same width goes in front of and after the text, "%14s%s%14s", so both sides get
			// equal padding.
			return String.format("%" + numSpace + "s%s%" + numSpace + "s", "", text, "");
		}
	}

	/**
	 * Sends a single-command ticket asking the cashier printer to open the cash drawer, with no
	 * printed text.
	 */
	public void openCashDrawer()
	{
		// The command is built with openDrawer(true) and no text argument.
		final PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();

		// create the ticket to be printed
		final Ticket ticket = new Ticket.Builder()
				.add(openDrawerCommand)
				.build();
		// A null printer type raises the drawer error notification instead.
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.");
	}

	/**
	 * Builds a credit-note slip from three PrinterCommands: barTicketHeader with the date,
	 * centred; the amount at double size, left-aligned; then avoirTicketFooter, centred and
	 * followed by a cut.
	 */
	public void printAvoir1(Double avoir)
	{
		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = printerCaisse.getWith();
		
		StringBuilder sb = new StringBuilder();
		// The amount is formatted once with Formats.CURRENCY and reused in both the slip and the
		// error message.
		String avoirAsString = Formats.CURRENCY.formatValue(avoir);
		// The amount row is padded to the cashier width by appendLine.
		appendLine(sb, "\n%s%s\n", "AVOIR: ", avoirAsString);

		// DateFormat.format accepts a Number and reads it as milliseconds since the epoch, so
		// System.currentTimeMillis() prints the current date and time. printLogo selects between
		// -1 and 0 for image(); with printLogo false, as the constructor sets it, 0 is passed.
		final PrinterCommand printcmd = new PrinterCommand.Builder(barTicketHeader + "\n" + "\n" + "Le " + dateFormatterFull.format(System.currentTimeMillis()) + "\n")
				.align(ALIGN_CENTER)
				.image(printLogo ? -1 : 0)
				.size(1, 2)
				.build();

		// The amount block carries its own alignment and size, set through the builder.
		final PrinterCommand printcmd1 = new PrinterCommand.Builder(sb.toString())
				.align(ALIGN_LEFT)
				.size(2, 2)
				.build();

		// Only the footer command carries cut(), so the slip is cut after the footer.
		final PrinterCommand printcmd2 = new PrinterCommand.Builder("\n" + avoirTicketFooter + "\n" + "\n")
				.align(ALIGN_CENTER)
				.cut()
				.build();

		// The three commands are added in order, giving header, amount and footer.
		final Ticket ticket = new Ticket.Builder()
				.add(printcmd)
				.add(printcmd1)
				.add(printcmd2)
				.build();

		// The error message includes the formatted amount.
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "AVOIR", "L'impression d'un avoir de " + avoirAsString + " a échoué.");
	}

	/**
	 * Builds a credit-note slip with Ticket2: the shop header, a dash row, the amount at double
	 * size, the date, and a cut. It is sent once to the cashier printer.
	 */
	public void printAvoir(Double avoir, EnteteInfo entete)
	{
		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;

		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

		// The header follows the same licence rules as printFacture. AppLocal.header is not
		// printed here.
		if(AppLocal.licenseText != null) {
            if(AppLocal.licenseText.getLicenseValidityPeriod() == 30){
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
                        String[] tabString = entete.getAddress().split(" ");
                        int longueur = tabString.length;
                        int half = longueur / 2;
                        String line1 = "";
                        for (int i = 0; i < half; i++) {
                            line1 = line1 + tabString[i] + " ";
                        }
                        String line2 = "";
                        for (int i = half; i < longueur; i++) {
                            line2 = line2 + tabString[i] + " ";
                        }
                        ticket.addNewLine(1, line1);
                        if (line2.length() > 0) {
                            ticket.addNewLine(1, line2);
                        }
                    }

                    if ((entete.getZipCode() != null) && (entete.getCity() != null)) {
                        ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity());
                    }
                    if (entete.getCountry() != null) {
                        ticket.addNewLine(1, entete.getCountry());

                    }
                    if (entete.getSiret() != null) {
                        ticket.addNewLine(1, "Siret : " + entete.getSiret());

                    }
                    if (entete.getTvaIntra() != null) {
                        ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());

                    }
                    if (entete.getCodeNAF() != null) {
                        ticket.addNewLine(1, "NAF : " + entete.getCodeNAF());
                    }

                }
            }
        }
		// The dash row separates the shop block from the amount, and the amount is formatted with
		// Formats.CURRENCY.
		ticket.addLineOfDashes();
		String avoirAsString = Formats.CURRENCY.formatValue(avoir);
		ticket.setTextSize(2, 2);
		// The amount row is printed centred at double width and height.
		ticket.addNewLine( ALIGN_CENTER, "AVOIR: " + avoirAsString);
		ticket.blankLine(2);
		ticket.blankLine(2);
		ticket.setTextSize(1, 1);
		ticket.addNewLine( ALIGN_RIGHT, dateFormatterFull.format(new Date()));
		ticket.blankLine(4);
		ticket.cut();

		// The formatted amount is repeated in the error message.
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "AVOIR", "L'impression d'un avoir de " + avoirAsString + " a échoué.");
	}

	/**
	 * Sends a Ticket2 through an ActionPrint chosen by the printer type. Matching is exact and
	 * case-sensitive, including the accent in "Réseau". Any other non-null string matches no case,
	 * and nothing is printed or reported.
	 */
	public static void printTicket(String printerIP, String printerName, String PrinterType, Ticket2 ticket2, String errTitle, String errMsg)
	{
		// A null type skips the switch and goes straight to the error notification.
		if (PrinterType != null)
		{
			switch (PrinterType)
			{
				// "USB" sets the first of the three ActionPrint boolean flags.
				case "USB":
					new ActionPrint(printerIP, printerName, true, false, false, ticket2, errTitle, errMsg).execute();
					break;
				// "Réseau" sets the third flag.
				case "Réseau":
					new ActionPrint(printerIP, printerName, false, false, true, ticket2, errTitle, errMsg).execute();
					break;
				// "Serial" sets the second flag.
				case "Serial":
					new ActionPrint(printerIP, printerName, false, true, false, ticket2, errTitle, errMsg).execute();
					break;
			}
		} else
		{
			// A null type opens a NotifyWindow error showing errMsg, owned by a new JFrame, with
			// 1500 and NPosition.CENTER passed as given. errTitle is not used on this path.
			new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
		}
	}

	/**
	 * Overload for Ticket objects built from PrinterCommand, with the same type matching, flags
	 * and error path as the Ticket2 version.
	 */
	public static void printTicket(String printerIP, String printerName, String PrinterType, Ticket ticket, String errTitle, String errMsg)
	{
		if (PrinterType != null)
		{
			switch (PrinterType)
			{
				case "USB":
					new ActionPrint(printerIP, printerName, true, false, false, ticket, errTitle, errMsg).execute();
					break;
				case "Réseau":
					new ActionPrint(printerIP, printerName, false, false, true, ticket, errTitle, errMsg).execute();
					break;
				case "Serial":
					new ActionPrint(printerIP, printerName, false, true, false, ticket, errTitle, errMsg).execute();
					break;
			}
		} else
		{
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
		}
	}


	/**
	 * Loads a bitmap from a file and scales it to the given size
	 * @param width new bitmap width
	 * @param height new bitmap height
	 * @param path bitmap path on the device
	 * @return resized bitmap, or null if the file could not be decoded
	 */
	public static Bitmap getResizedBitmap(int width, int height, String path)
	{
		// Target dimensions
		int targetW = width;
		// The target size is also the final size returned, so the aspect ratio of the source is
		// not preserved.
		int targetH = height;

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();

		// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
		// outHeight. The image's size is read without allocating its pixels.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bmOptions);
		// A file that cannot be decoded leaves these dimensions at -1.
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

		// Decode the image file subsampled by the scale factor
		bmOptions.inJustDecodeBounds = false;
		// A 1024 by 768 photo with a 256 by 256 target gives min(4, 3) = 3. The decoder rounds
		// inSampleSize down to a power of two, so it decodes at 512 by 384 before the final
		// scaling. A photo smaller than the target gives 0, which the decoder treats as 1. A
		// target dimension of 0 makes the integer division throw ArithmeticException.
		bmOptions.inSampleSize = scaleFactor;

		// The second decode reads the pixels, subsampled by the factor chosen above.
		Bitmap filteredBitmap = BitmapFactory.decodeFile(path, bmOptions);
		if (filteredBitmap != null)
		{
			// createScaledBitmap stretches the subsampled image to exactly width by height, with
			// filtering enabled.
			return Bitmap.createScaledBitmap(filteredBitmap, width, height, true);
		} else
		{
			// A failed second decode returns null rather than throwing.
			return null;
		}
	}
}
