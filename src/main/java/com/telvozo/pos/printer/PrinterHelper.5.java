package com.telvozo.pos.printer;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrder;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductOrder;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrinterHelper {

    private static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");

    public static int KITCHEN_TICKET_WIDTH;
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;

    PrinterInfo printerCaisse;

    public void printEcranSuiviTickets(TicketInfo order, String type, List<TicketLineInfo> products){
       
        //commande ecran suivi
        PrinterInfo printer = AppLocal.printerEcranSuivi;
            
        PrinterHelper.TICKET_WIDTH=AppLocal.printerEcranSuivi.getWith();
        PrinterHelper.AVAILABLE_WIDTH=AppLocal.printerEcranSuivi.getWith();

        Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());

        int j=1;

        ticket.setTextSize(1, 2);
        ticket.addNewLine(3, String.format("Ticket %d/%d", j, 1), new Object[]{type});
        ticket.setTextSize(2, 2);
        ticket.addNewLine("Commande " + order.getNumero_order());
                    
        if(order.getTable()!=null){
            
            String str="Table N° "+order.getTable().getNumber();
            
            ticket.addNewLine(1, str);
        }
        
        if(order.getBipper()!=0){
            
            String str="Bipper° "+order.getBipper();
            
            ticket.addNewLine(1, str);
        }
        
        ticket.blankLine(4);
       
        int kk=0;
        for (TicketLineInfo product : products) {
            
            if(!product.isNext()){
            
            if(product.isMenu()){
           
                ticket.setTextSize(1, 2);
                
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
                            ticket.addNewLine(1, dateFormatterFull.format(new Date()));
                            ticket.blankLine(5);
                            ticket.cut();

                            ticket.setTextSize(2, 2);
                            ticket.addNewLine(1, "Commande " + order.getNumero_order());
                            ticket.blankLine(2);

                            ticket.setTextSize(1, 2);
                            ticket.addNewLine(1,products.get(kk-1).getNextRetourn());
                            ticket.blankLine(2);

                    }else{
                        
                        ticket.addNewLine(products.get(kk-1).getNextRetourn());
                        ticket.blankLine(2);
                        
                    }
                    
                }
                
            }        
           
            
            ticket.setReversedText(true);
            
        
            
            String str;
            if (product.getMultiply() == ((double) 1.0)) {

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

            ticket.align(0, str);
            
            if(str.length()<PrinterHelper.TICKET_WIDTH){
                int numSpace=PrinterHelper.TICKET_WIDTH-str.length();
                
                for(int i=0 ; i<numSpace ; i++)
                    ticket.append(" ");
            }

            ticket.blankLine(1);
            ticket.setReversedText(false);

            for(ItemOrderInfo ingredient : product.getListIngredients()){
                
                if(ingredient.getIdProduct()==-1){

                    str=formatMax("  --- SANS " + ingredient.getNameSupplement()+" ---");
                    ticket.addNewLine(1, str);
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
                
            for(ProductInfoExt productMenu : product.getListProducts()){

                str=formatMax("  " + productMenu.getName());
            
                ticket.align(0, str);

                if(str.length()<PrinterHelper.TICKET_WIDTH){
                    int numSpace=PrinterHelper.TICKET_WIDTH-str.length();
                
                    for(int i=0 ; i<numSpace ; i++)
                        ticket.append(" ");
                }
            
                ticket.blankLine(1);

                for(ItemOrderInfo ingredient : product.getListIngredients()){
                    
                    if(ingredient.getIdProduct()==productMenu.getID()){

                        str=formatMax("    --- SANS " + ingredient.getNameSupplement()+" ---");
                        ticket.addNewLine(1, str);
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
            
            if(kk<products.size()-1){
                
                if((products.get(kk+1).isNext())){

                    if(!(products.get(kk+1).getNextRetourn().contains("Emporter"))){
                             
                        ticket.addNewLine(products.get(kk+1).getNextRetourn());
                        ticket.blankLine(2);
                    }
                }
                
            }
            
            }else{
            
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
                                ticket.addNewLine(1, dateFormatterFull.format(new Date()));
                                ticket.blankLine(5);
                                ticket.cut();

                                ticket.setTextSize(2, 2);
                                ticket.addNewLine(1, "Commande " + order.getNumero_order());
                                ticket.blankLine(2);

                                ticket.setTextSize(1, 2);
                                ticket.addNewLine(1,products.get(kk-1).getNextRetourn());
                                ticket.blankLine(2);

                            }else{

                                ticket.addNewLine(products.get(kk-1).getNextRetourn());
                                ticket.blankLine(2);

                            }

                        } 
                    } 
                    
                    ticket.setTextSize(1, 2);
                    
                    ticket.setReversedText(true);
                    
                    String str;
                    if (product.getMultiply() == ((double) 1.0)) {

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
                    ticket.align(0, str);
                    
                    if(str.length()<PrinterHelper.TICKET_WIDTH){
                        int numSpace=PrinterHelper.TICKET_WIDTH-str.length();

                        for(int i=0 ; i<numSpace ; i++)
                            ticket.append(" ");
                    }
                    
                    ticket.blankLine(1);
                    
                    ticket.setReversedText(false);
                    
                    for(ItemOrderInfo ingredient : product.getListIngredients()){
                        
                        System.out.println("+_+_+_+_"+ingredient.getNameSupplement());

                        str=formatMax("  ---SANS " + ingredient.getNameSupplement() + " ---");
                        ticket.addNewLine(1, str);
                    }
                    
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

                        String stringNote="";
                        int checkBloc=0;
                        for(int i=0;i<tabNote.length ;i++){

                            String check=stringNote + " "+ tabNote[i];
                            if(check.length()<=PrinterHelper.TICKET_WIDTH){

                                stringNote += " " + tabNote[i];
                                checkBloc=0;
                            }else{

                                str=formatMax(stringNote );

                                ticket.align(0, str);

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
                        if(checkBloc==0){

                            str=formatMax(stringNote );

                            ticket.align(0, str);

                            if(str.length()<PrinterHelper.TICKET_WIDTH){
                                int numSpace=PrinterHelper.TICKET_WIDTH-str.length();

                                for(int h=0 ; h<numSpace ; h++)
                                    ticket.append(" ");
                            }

                            ticket.blankLine(1);
                        }
                    }
                    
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

        ticket.blankLine(2);
        
        ticket.setTextSize(1, 2);

        ticket.addNewLine(2, dateFormatterFull.format(new Date()));
        ticket.blankLine(2);
        
        ticket.cut();

        for(int h=0;h<printer.getNumber();h++){

            printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket dans l'Ecran Suivi a échoué.");
        }
        j++;

    }
    
    public void printOrderTickets(int orderId, TicketInfo order, String deviceName) {
        
        //commande caisse
        PrinterHelper.TICKET_WIDTH=printerCaisse.getWith();
        PrinterHelper.AVAILABLE_WIDTH=PrinterHelper.TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);

        ticket.addLineOfDashes();

        ticket.addNewLine(3, "COMMANDE " + orderId, new Object[]{dateFormatterFull.format(new Date())});

        if(order.getTable()!=null){
            
            String str="Table N° "+order.getTable().getNumber();
            
            ticket.align(0, str);
            
            if(str.length()<PrinterHelper.TICKET_WIDTH){
                int numSpace=PrinterHelper.TICKET_WIDTH - str.length();
                
                for(int i=0 ; i<numSpace ; i++)
                    ticket.append(" ");
            }
            
            ticket.blankLine(1);
        }
        
        ticket.addNewLine(order.getType().toUpperCase());

        ticket.addNewLine(0, "Serveur : " + order.getUser().getName());
        
        
        if(order.getBipper()!=0){
            String str="Bipper° "+order.getBipper();
            
            ticket.align(0, str);
            
            if(str.length()<PrinterHelper.TICKET_WIDTH){
                int numSpace=PrinterHelper.TICKET_WIDTH - str.length();
                
                for(int i=0 ; i<numSpace ; i++)
                    ticket.append(" ");
            }
            
            ticket.blankLine(1);
        }

        ticket.addLineOfDashes();

        ticket.addNewLine(3, "QTE DESIGNATION", new Object[]{" PRIX  TOTAL"});

        for(TicketLineInfo line : order.getLines()){

            String itemName = ticket.formatMax(line.printMultiply() + (line.getMultiply() < 10? " " : "") + " " + line.printName());
            String prices = Formats.DOUBLE.formatValue(line.getPrice());

            String itemBasePrice = Formats.DOUBLE.formatValue(line.getValue());

            // pad the total column according to its width
            switch(itemBasePrice.length()){
                case 4:
                    prices = prices + "  " + itemBasePrice;
                    break;
                case 5:
                    prices = prices + " " + itemBasePrice;
                    break;
                default:
                    prices = prices + itemBasePrice;
                    break;
            }

            ticket.addNewLine(3, itemName, new Object[]{prices});


            if(line.isMenu()){

                for(CarteOrder carte : line.getSupplementsMenu()){
                     
                    String str = formatMax( "  " + carte.getName());

                    ticket.addNewLine(0, str);

                    for(ProductOrder product :carte.getListProducts()){

                        str = formatMax("   " + product.getName());
                        ticket.addNewLine(0, str);

                        for(String ingredient : product.getListIngredient()){
                            
                            str = formatMax("   *Sans " + ingredient);
                            ticket.addNewLine(0, str);
                        }

                        for(String option : product.getListOptions()){
                            
                            str = formatMax("   *Avec " + option);
                            ticket.addNewLine(0, str);
                        }
                    }
                }
            }else{
                
                for(ItemOrderInfo ingredient : line.getListIngredients()){
                    String str = formatMax("  *Sans " + ingredient.getNameSupplement());
                    ticket.addNewLine(0, str);
                }
                
                for(OptionItemOrder supplement : line.getListSupplements()){
                    String str = formatMax("  *Avec " + supplement.getNameSupplement());
                    if(supplement.getIsBold()){
                         ticket.setBoldText(true);
                        ticket.addNewLine(0, str.toUpperCase());
                         ticket.setBoldText(false);
                    }else{
                       ticket.addNewLine(0, str);
                    }
                    
                }

            }
        }

        ticket.addLineOfDashes();
        ticket.addNewLine("Total HT: %s\n", new Object[]{order.printSubTotal()});
       
        for(TaxLineInfo taxe : order.getTaxes()){
            ticket.addNewLine("%s: %s\n", new Object[]{"TVA  " + taxe.getName(), taxe.printAmount()});
        }
       
        ticket.blankLine(2);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(2, "NET A PAYER: " + order.printTotal());
        
        if(AppLocal.ISRENDMONNAIE){
            
            if(order.getRetourMonnaie() >0){
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(2, "Rendu monnaie: " + order.printRetourMonnaie());
            }
        }


        ticket.setTextSize(1, 1);
        ticket.blankLine(1); 
        ticket.align(1, "Merci et à bientôt");
        
        ticket.blankLine(2);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(2, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + String.valueOf(orderId), "L'impression du ticket caisse a échoué.");
        
    }
}
