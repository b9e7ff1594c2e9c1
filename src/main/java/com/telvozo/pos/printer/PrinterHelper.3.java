package com.telvozo.pos.printer;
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

    private static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;

    public void printKitchenTicketsMAJ1(TicketInfo o, String type, List<PrinterInfo> listPrinters,
            List<TicketLineInfo> listProducts, List<TicketLineInfo> listProductsDelete) {

        int index = 0;
        int numPrinter = listPrinters.size();
        int numTicket = 1;
        int count = 0;

        for (PrinterInfo pr : listPrinters) {
            count = 0;
            for (TicketLineInfo p : listProductsDelete) {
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

            if ((count != 0) || (countAj != 0)) {

                TICKET_WIDTH = pr.getWith();
                AVAILABLE_WIDTH = pr.getWith();
                Ticket2 ticket = new Ticket2(pr.getWith(), pr.getWith());
                ticket.setTextSize(1, 2);
                String title = String.format("Ticket %d/%d", numTicket, numPrinter);
                String order = type;

                ticket.addNewLine(3, title, order);
                ticket.setBoldText(true);
                ticket.addNewLine(1, "Modification de la Commande " + o.getNumero_order());

                if (o.getTable() != null) {
                    String strtable = "Table N° " + o.getTable().getNumber();
                    ticket.addNewLine(1, strtable);
                }
                if (o.getBipper() != 0) {
                    String strbip = "Bipper° " + o.getBipper();
                    ticket.addNewLine(1, strbip);
                }
                ticket.setBoldText(false);

                String strproduct = null;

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
                            if ((countMenu > 0) || (p.getPrinterID() == pr.getId())) {
                                strproduct = formatMax("-" + p.printName());

                                ticket.align(0, strproduct);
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
                                if (!p.isNext()) {
                                    strproduct = formatMax("-" + p.printName());

                                    ticket.align(0, strproduct);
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
                    index = 0;
                    for (TicketLineInfo p : listProducts) {

                        if (!p.isNext()) {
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

                                    if ((countUpdate > 0) || (p.getPrinterID() == pr.getId())) {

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
                                                    ticket.addNewLine(1, dateFormatterFull.format(new Date()));
                                                    ticket.blankLine(5);
                                                    ticket.cut();
                                                    ticket.setTextSize(2, 2);
                                                    ticket.addNewLine(1, "Commande " + o.getNumero_order());
                                                    ticket.blankLine(2);
                                                    ticket.setTextSize(1, 2);
                                                    ticket.addNewLine(1, listProducts.get(index - 1).getNextRetourn());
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
                                        ticket.align(0, strproduct);
                                        int taillemax = strproduct.length();

                                        if (taillemax < TICKET_WIDTH) {
                                            int taillebloc = TICKET_WIDTH - taillemax;
                                            for (int y = 0; y < taillebloc; y++) {
                                                ticket.append(" ");
                                            }

                                        }

                                        ticket.blankLine(1);
                                        ticket.setReversedText(false);

                                        if (p.getPrinterID() == pr.getId()) {
                                            for (ItemOrderInfo ingr : p.getListIngredients()) {
                                                if (ingr.getIdProduct() == -1) {
                                                    strproduct = formatMax("  ---SANS " + ingr.getNameSupplement() + " ---");
                                                    ticket.addNewLine(1, strproduct);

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

                                    for (ProductInfoExt prd : p.getListDelete()) {
                                        strproduct = formatMax(" -" + prd.getName());

                                        ticket.align(0, strproduct);
                                        int taillemax = strproduct.length();

                                        if (taillemax < TICKET_WIDTH) {
                                            int taillebloc = TICKET_WIDTH - taillemax;
                                            for (int y = 0; y < taillebloc; y++) {
                                                ticket.append(" ");
                                            }
                                        }
                                        ticket.blankLine(1);
                                    }

                                    for (ProductInfoExt prd : p.getListUpdate()) {
                                        if (prd.getPrinterID() == pr.getId()) {
                                            strproduct = formatMax("  *" + prd.getName() + "(modifie)");

                                            ticket.align(0, strproduct);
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
                                                    ticket.addNewLine(1, strproduct);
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
                                    for (ProductInfoExt prd : p.getListNew()) {
                                        if (prd.getPrinterID() == pr.getId()) {
                                            strproduct = formatMax("   " + prd.getName());

                                            ticket.align(0, strproduct);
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
                                                    ticket.addNewLine(1, strproduct);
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
                                                ticket.addNewLine(1, dateFormatterFull.format(new Date()));
                                                ticket.blankLine(5);
                                                ticket.cut();
                                                ticket.setTextSize(2, 2);
                                                ticket.addNewLine(1, "Commande " + o.getNumero_order());
                                                ticket.blankLine(2);
                                                ticket.setTextSize(1, 2);
                                                ticket.addNewLine(1, listProducts.get(index + 1).getNextRetourn());
                                                ticket.blankLine(2);
                                            } else {
                                                ticket.addNewLine(listProducts.get(index + 1).getNextRetourn());
                                                ticket.blankLine(2);
                                                listProducts.get(index + 1).setPrinterID(pr.getId());
                                            }
                                        }

                                    }
                                } else {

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
                                                    ticket.addNewLine(1, dateFormatterFull.format(new Date()));
                                                    ticket.blankLine(5);
                                                    ticket.cut();
                                                    ticket.setTextSize(2, 2);
                                                    ticket.addNewLine(1, "Commande " + o.getNumero_order());
                                                    ticket.blankLine(2);
                                                    ticket.setTextSize(1, 2);
                                                    ticket.addNewLine(1, listProducts.get(index - 1).getNextRetourn());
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
                                        ticket.align(0, strproduct);
                                        int taillemax = strproduct.length();

                                        if (taillemax < TICKET_WIDTH) {
                                            int taillebloc = TICKET_WIDTH - taillemax;
                                            for (int y = 0; y < taillebloc; y++) {
                                                ticket.append(" ");
                                            }
                                        }

                                        ticket.blankLine(1);
                                        ticket.setReversedText(false);
                                        for (ItemOrderInfo ingr : p.getListIngredients()) {
                                            strproduct = formatMax("  ---SANS " + ingr.getNameSupplement() + " ---");
                                            ticket.addNewLine(1, strproduct);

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
                                                    ticket.align(0, strproduct);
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

                                            if (checkCond == 0) {
                                                strproduct = formatMax(strnote);
                                                ticket.align(0, strproduct);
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
                                                ticket.addNewLine(1, dateFormatterFull.format(new Date()));
                                                ticket.blankLine(5);
                                                ticket.cut();
                                                ticket.setTextSize(2, 2);
                                                ticket.addNewLine(1, "Commande " + o.getNumero_order());
                                                ticket.blankLine(2);
                                                ticket.setTextSize(1, 2);
                                                ticket.addNewLine(1, listProducts.get(index + 1).getNextRetourn());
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
                                if (p.isMenu()) {
                                    ticket.setTextSize(1, 2);
                                    int countMenu = 0;
                                    for (ProductInfoExt prd : p.getListProducts()) {
                                        if (prd.getPrinterID() == pr.getId()) {
                                            countMenu++;
                                        }
                                    }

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
                                                    ticket.addNewLine(1, dateFormatterFull.format(new Date()));
                                                    ticket.blankLine(5);
                                                    ticket.cut();
                                                    ticket.setTextSize(2, 2);
                                                    ticket.addNewLine(1, "Commande " + o.getNumero_order());
                                                    ticket.blankLine(2);
                                                    ticket.setTextSize(1, 2);
                                                    ticket.addNewLine(1, listProducts.get(index - 1).getNextRetourn());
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
                                        ticket.align(0, strproduct);
                                        int taillemax = strproduct.length();

                                        if (taillemax < TICKET_WIDTH) {
                                            int taillebloc = TICKET_WIDTH - taillemax;
                                            for (int y = 0; y < taillebloc; y++) {
                                                ticket.append(" ");
                                            }
                                        }
                                        ticket.blankLine(1);
                                        ticket.setReversedText(false);

                                        if (p.getPrinterID() == pr.getId()) {
                                            for (ItemOrderInfo ingr : p.getListIngredients()) {
                                                if (ingr.getIdProduct() == -1) {
                                                    strproduct = formatMax("   ---SANS " + ingr.getNameSupplement() + " ---");
                                                    ticket.addNewLine(1, strproduct);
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

                                    for (ProductInfoExt prd : p.getListProducts()) {
                                        if (prd.getPrinterID() == pr.getId()) {
                                            strproduct = formatMax("  " + prd.getName());

                                            ticket.align(0, strproduct);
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
                                                    ticket.addNewLine(1, strproduct);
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
                                                ticket.addNewLine(1, dateFormatterFull.format(new Date()));
                                                ticket.blankLine(5);
                                                ticket.cut();
                                                ticket.setTextSize(2, 2);
                                                ticket.addNewLine(1, "Commande " + o.getNumero_order());
                                                ticket.blankLine(2);
                                                ticket.setTextSize(1, 2);
                                                ticket.addNewLine(1, listProducts.get(index + 1).getNextRetourn());
                                                ticket.blankLine(2);
                                            } else {
                                                ticket.addNewLine(listProducts.get(index + 1).getNextRetourn());
                                                ticket.blankLine(2);
                                                listProducts.get(index + 1).setPrinterID(pr.getId());
                                            }

                                        }
                                    }
                                } else {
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
                                                    ticket.addNewLine(1, dateFormatterFull.format(new Date()));
                                                    ticket.blankLine(5);
                                                    ticket.cut();
                                                    ticket.setTextSize(2, 2);
                                                    ticket.addNewLine(1, "Commande " + o.getNumero_order());
                                                    ticket.blankLine(2);
                                                    ticket.setTextSize(1, 2);
                                                    ticket.addNewLine(1, listProducts.get(index - 1).getNextRetourn());
                                                    ticket.blankLine(2);
                                                } else {
                                                    ticket.addNewLine(listProducts.get(index - 1).getNextRetourn());
                                                    ticket.blankLine(2);
                                                }
                                            }
                                        }

                                        ticket.setTextSize(1, 2);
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

                                        ticket.align(0, strproduct);
                                        int taillemax = strproduct.length();

                                        if (taillemax < TICKET_WIDTH) {
                                            int taillebloc = TICKET_WIDTH - taillemax;
                                            for (int y = 0; y < taillebloc; y++) {
                                                ticket.append(" ");
                                            }
                                        }

                                        ticket.blankLine(1);
                                        ticket.setReversedText(false);
                                        for (ItemOrderInfo ingr : p.getListIngredients()) {
                                            strproduct = formatMax("  ---SANS " + ingr.getNameSupplement() + " ---");
                                            ticket.addNewLine(1, strproduct);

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
                                                    ticket.align(0, strproduct);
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
                                            if (checkCond == 0) {
                                                strproduct = formatMax(strnote);
                                                ticket.align(0, strproduct);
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
                                                ticket.addNewLine(1, dateFormatterFull.format(new Date()));
                                                ticket.blankLine(5);
                                                ticket.cut();
                                                ticket.setTextSize(2, 2);
                                                ticket.addNewLine(1, "Commande " + o.getNumero_order());
                                                ticket.blankLine(2);
                                                ticket.setTextSize(1, 2);
                                                ticket.addNewLine(1, listProducts.get(index + 1).getNextRetourn());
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
                        index++;
                    }
                }
                ticket.blankLine(3);
                ticket.setTextSize(1, 2);
                ticket.addNewLine(2, dateFormatterFull.format(new Date()));
                ticket.blankLine(4);
                ticket.cut();

                for (int e = 0; e < pr.getNumber(); e++) {
                    printTicket(
                            pr.getIp(),
                            pr.getNamePrinter(),
                            pr.getType(),
                            ticket,
                            "Commande n°" + String.valueOf(o.getNumero_order()),
                            "L'impression du ticket cuisine a échoué.");
                }
            }
            numTicket++;
        }
    }

}
