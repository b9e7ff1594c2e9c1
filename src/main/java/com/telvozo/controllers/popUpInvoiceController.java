/*
 * JavaFX controller for a popup that lists the orders of the current working day and turns one
 * selected order into a printed invoice. init sets up the table, works out the working-day window
 * through setTime, fills the table through loadOrder, and shows the table with the edit button.
 * Selecting a row loads that order's header and lines into currentOrder. editInvoice then swaps in
 * the customer form, and printInvoice builds, saves and prints the invoice. The orders list,
 * currentOrder and enteteTicket are shared across these steps, so the table rows must stay in the
 * same order as orders.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.Facture;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoView;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class popUpInvoiceController {

    @FXML   Button btn_print_facture;
    @FXML   Button btn_edit;
    @FXML   TableView tableView;
    
    @FXML   GridPane edit_pane;
    @FXML   GridPane top_invoice_pane;  
    @FXML   GridPane footer_print_pane;

    @FXML   TableColumn num_order;
    @FXML   TableColumn date_order;
    @FXML   TableColumn hour_order;
    @FXML   TableColumn type_order;
    @FXML   TableColumn etat_order;
    @FXML   TableColumn total_order;
    @FXML   TableColumn serveur_order;


    @FXML TextField jCompany;
    @FXML javafx.scene.control.ToggleGroup groupe;
    @FXML javafx.scene.control.RadioButton physical;
    @FXML TextField jName;
    @FXML TextField jAddress;
    @FXML TextField jZipCode;
    @FXML TextField jCity;
    @FXML TextField jCountry;
    @FXML TextField jSiret;
    @FXML TextField jCodeNAF;
    @FXML TextField jTVA;


    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    private Stage stage;
    private  AppView app;
    private Date date;
    protected DataLogicSales dlSales;
    /**
     * Bounds of the working day, set by setTime and read by loadOrder as the query range.
     */
    private java.util.Date dateStart;
    private java.util.Date dateEnd;
    private List<PrinterInfo> printers;
    List<TicketLineInfo> productToSend;
    /**
     * Same order as the table rows, so the selected row index is used directly as an index into
     * this list.
     */
    private List<TicketInfo> orders;
    /**
     * Null until a row is selected, and reset to null when loading its details fails; editInvoice
     * refuses to open the form while it is null.
     */
    private TicketInfo currentOrder;
    /**
     * Header of the selected order, loaded with it and passed to the printer together with the
     * invoice.
     */
    private EnteteInfo enteteTicket;
    
    /**
     * Must run after FXML injection and before the user interacts, because it binds the columns,
     * loads the data and picks which panes are visible.
     */
    public void init(Stage stage,AppView app) {
        this.stage = stage;
        this.app = app;
        dlSales = (DataLogicSales) this.app.getBean("com.telvozo.pos.forms.DataLogicSales");
        this.currentOrder = null;
        this.enteteTicket = null;

        // Maps each selection change to the order at the same index and loads its header and
        // lines, so currentOrder always matches the highlighted row.
        tableView.getSelectionModel().selectedItemProperty().addListener(
            new ChangeListener() {
                @Override
                public void changed(ObservableValue observableValue, Object oldValue,
                    Object newValue) {
                        if(tableView.getSelectionModel().getSelectedIndex() != -1){
                            int row = tableView.getSelectionModel().getSelectedIndex();
                            if(row != -1){
                                currentOrder = orders.get(row); 
                                try {
                                    enteteTicket =  dlSales.getEnteteByTicket(currentOrder.getId());
                                    List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                                    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                                    // External lines are appended after the regular lines, so the
                                    // order handed to the printer carries both kinds.
                                    lines.addAll(linesExterne);
                                    currentOrder.setLines(lines);
                           
                                } catch (BasicException ex) {
                                   // Clearing the order here stops editInvoice from building an
                                   // invoice on an order whose lines failed to load.
                                   currentOrder = null;
                                   Logger.getLogger(popUpInvoiceController.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                        }               
                 }
        });


        // Get date of the day
        Calendar calToday = Calendar.getInstance();
        // setTime adds hour offsets to this value, and the block below may move it back one day.
        this.date = DateUtils.getToday();
        

        //initialisations des colonnes
        num_order.setCellValueFactory(
                new PropertyValueFactory<>("numOrder"));
        date_order.setCellValueFactory(
                new PropertyValueFactory<>("dateOrder"));
        hour_order.setCellValueFactory(
                new PropertyValueFactory<>("hourOrder"));
        type_order.setCellValueFactory(
                new PropertyValueFactory<>("typeOrder"));
        etat_order.setCellValueFactory(
                new PropertyValueFactory<>("etatOrder"));
        total_order.setCellValueFactory(
                new PropertyValueFactory<>("totalOrder"));
        serveur_order.setCellValueFactory(
                new PropertyValueFactory<>("serveurOrder"));


        // before the end hour of a service that ends after midnight, the working day is still the day before
        if((AppLocal.dateStart >= AppLocal.dateEnd) && (calToday.getTime().getHours() < AppLocal.dateEnd)){
            // Example: with dateStart 18 and dateEnd 2, at 01:00 the condition holds and the
            // working day moves back to yesterday; at 10:00 the hour is not below 2, so today is
            // kept.
            calToday.setTime(this.date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            this.date = calToday.getTime();
        }

         // Must come before loadOrder, which queries with the dateStart and dateEnd computed here.
         setTime(this.date);

          try {
            loadOrder();
        } catch (BasicException ex) {
           Logger.getLogger(popUpInvoiceController.class.getName()).log(Level.SEVERE, null, ex);
           // On failure the table is left without the new data and only an error notification is
           // shown.
           new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION , "Une erreur est servenu."  , 1500, NPosition.BOTTOM_RIGHT);
        }

        // The initial layout holds the table and the edit button; the edit form and the print
        // button stay detached until editInvoice swaps them in.
        top_invoice_pane.getChildren().clear();
        top_invoice_pane.add(tableView, 0, 0);
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(btn_edit, 0, 0);

    }

    /**
     * Example: dateStart 8 and dateEnd 22 give date+8h to date+22h; dateStart 18 and dateEnd 2
     * give date+18h to date+26h, which is 02:00 the next day. Equal values, such as 6 and 6, take
     * the overnight branch and give a full 24-hour window.
     */
    public void setTime(Date date){
             // Start of the working day: midnight plus dateStart hours
            Calendar calStart = Calendar.getInstance();
            calStart.setTime(date);
            calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
            calStart.getTime();
            this.dateStart = calStart.getTime();

            // End of the working day: midnight plus dateEnd hours, on the next day if it ends after midnight
            Calendar calEnd = Calendar.getInstance();
            calEnd.setTime(date);
            if(AppLocal.dateStart >= AppLocal.dateEnd){
                calEnd.add(Calendar.HOUR_OF_DAY, (AppLocal.dateEnd + 24));

            }else{
                calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
            }

            calEnd.getTime();
            this.dateEnd = calEnd.getTime();
    }


      /**
       * Users whose role is "2" see only their own tickets in the window; every other role sees
       * all tickets.
       */
      private void loadOrder() throws BasicException{
        if("2".equals(app.getAppUserView().getUser().getRole())){
            orders = dlSales.loadAllTicketByuser(this.dateStart, this.dateEnd,app.getAppUserView().getUser().getId());
        }else{
            orders = dlSales.loadAllTicket(this.dateStart, this.dateEnd);
        }
        List<TicketInfoView> items = new ArrayList<TicketInfoView>();
        // Each order becomes a row of display strings whose property names match the
        // PropertyValueFactory keys bound in init.
        for(TicketInfo order : orders){
            items.add(new TicketInfoView(
                    String.valueOf(order.getNumero_order()),
                    dateFormatter.format(order.getDate()),
                    timeFormatter.format(order.getDate()),
                    order.getType(),order.getStatus(),
                    order.printTotalOrder(),
                    order.getUser().getName()
                    ));
        }

        ObservableList<TicketInfoView> data = FXCollections.observableArrayList(items);
        tableView.setItems(data);

    }

    /**
     * Opens the form only for a loaded order that has lines and no invoice yet; in any other case
     * the click does nothing and no message is shown.
     */
    public void editInvoice(){
        if((this.currentOrder != null) && (this.currentOrder.getLinesCount() > 0)
                    && (this.currentOrder.getInvoice() == null) ){
            top_invoice_pane.getChildren().clear();
            top_invoice_pane.add(edit_pane, 0, 0);
            footer_print_pane.getChildren().clear();
            footer_print_pane.add(btn_print_facture, 0, 0);
            edit_pane.requestFocus();
        }
    }


    /**
     * Requires company and contact name; every other field is copied as typed, even when empty.
     */
    public void printInvoice() {
        if((!jCompany.getText().isEmpty()) && (!jName.getText().isEmpty())){
            Facture facture = new Facture();

            if(physical.isSelected()){
                facture.setPhysical_person(true);
            }else{
                facture.setPhysical_person(false);
            }

            facture.setCompany(jCompany.getText());
            facture.setName_contact(jName.getText());
            facture.setAddress(jAddress.getText());
            facture.setZip_code(jZipCode.getText());
            facture.setCity(jCity.getText());
            facture.setCountry(jCountry.getText());
            facture.setSiret(jSiret.getText());
            facture.setCode_NAF(jCodeNAF.getText());
            facture.setNum_tva(jTVA.getText());
            // currentOrder is assumed non-null here, because the print button is only placed on
            // screen by editInvoice after its null check.
            facture.setTicket(this.currentOrder.getId());
            facture.setDateFacture(new Date());
            try {
                // The invoice is saved before printing starts. If a BasicException is thrown, an
                // error notification is shown and the popup stays open.
                dlSales.addFacture(facture);

                PrinterHelper printer = new PrinterHelper();
                System.out.println("++++++++++++++++++++++++++print facture1");
                printer.printFacture(facture, this.currentOrder, this.enteteTicket);
                // The popup closes only after both saving and printing finish without an
                // exception.
                this.stage.close();

            } catch (BasicException ex) {
               new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION , "Une erreur est servenu."  , 1500, NPosition.BOTTOM_RIGHT);
            }

        }else{
          // Shown when company or contact name is empty; nothing is saved.
          new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION , "Merci de remplir les champs necessaires."  , 1500, NPosition.BOTTOM_RIGHT);

        }

    }

}
