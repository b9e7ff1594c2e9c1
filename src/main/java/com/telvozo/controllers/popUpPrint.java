/*
 * JavaFX controller for a popup that lists the orders of one service day and lets the user
 * reprint, cancel or duplicate one of them. init lays out the footer buttons by user permission,
 * installs a table selection listener, picks the starting day and loads it; next and previous move
 * that day by one and reload. setTime turns the chosen day into a start/end time window, and
 * loadOrder queries the orders in that window and fills the table. The orders list and the table
 * rows are built in the same order, so the selected row index picks the order that the print,
 * cancel and duplicate actions then work on. The caller reads the chosen order through getResult
 * after the stage closes.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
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
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class popUpPrint {

    @FXML
    Button btn_next_date;
    @FXML
    Button btn_previous_date;
    @FXML
    Label jdate;
    @FXML
    TableView tableView;
    @FXML
    TableColumn num_order;
    @FXML
    TableColumn date_order;
    @FXML
    TableColumn hour_order;
    @FXML
    TableColumn type_order;
    @FXML
    TableColumn etat_order;
    @FXML
    TableColumn total_order;
    @FXML
    TableColumn serveur_order;
    @FXML
    Button btn_kitchen;
    @FXML
    Button btn_caisse;
    @FXML
    Button btn_cancel;
    @FXML
    Button btn_duplicate;
    @FXML
    GridPane footer_print_pane;
    @FXML
    GridPane pane_main;
    @FXML
    FlowPane pane_raison;
    @FXML
    TextArea raison;
    /**
     * Shared formatters that fill the date and hour columns from each order's single date value.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    private Stage stage;
    private AppView app;
    /**
     * Day whose window is listed; setTime adds hour offsets to it, and next/previous move it by
     * whole days.
     */
    private Date date;
    protected DataLogicSales dlSales;
    /**
     * Window bounds computed by setTime and passed to the order queries in loadOrder.
     */
    private Date dateStart;
    private Date dateEnd;
    /**
     * Distinct printers needed by the selected order, rebuilt on each kitchen print by
     * prepareTicketCuisine.
     */
    private List<PrinterInfo> printers;
    /**
     * Lines to print in the kitchen, filled alongside printers; next-course markers are added as
     * bare lines.
     */
    List<TicketLineInfo> productToSend;
    /**
     * Orders of the shown window, indexed exactly like the table rows.
     */
    private List<TicketInfo> orders;
    /**
     * Order picked in the table, with its lines loaded; null when nothing is picked or loading
     * failed, and every action checks it first.
     */
    private TicketInfo currentOrder;
    private EnteteInfo enteteTicket;
    protected DataLogicAdmin dlUsers;
    /**
     * True while the reason pane is open, which turns the next cancel press into the actual
     * cancellation.
     */
    private boolean editRaison;
    /**
     * Index 0 holds the order to duplicate and index 1 whether one was chosen.
     */
    private Object[] result;
    
    public void init(Stage stage, AppView app) throws BasicException {
        // Defaults mean "nothing chosen", which is what the caller sees if the popup is closed
        // without duplicating.
        result = new Object[2];
        result[0] = null;
        result[1] = false;
        this.stage = stage;
        this.app = app;
        editRaison = false;
        dlSales = (DataLogicSales) this.app.getBean("com.telvozo.pos.forms.DataLogicSales");
        dlUsers = (DataLogicAdmin) this.app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
        btn_next_date.setGraphic(new ImageView(imageNext));

        Image imagePrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
        btn_previous_date.setGraphic(new ImageView(imagePrevious));

        // The popup opens on the current service day, so there is no later day to move to.
        btn_next_date.setVisible(false);
        printers = new ArrayList<>();
        productToSend = new ArrayList<>();

        jdate.setText("Aujourd'hui");

        // The footer is emptied and rebuilt so only the allowed buttons appear: with permission
        // "3" the cancel button is added and four buttons of 175 share the row, otherwise three
        // buttons of 231 fill about the same width.
        footer_print_pane.getChildren().clear();
        if (dlUsers.hasPermission(this.app.getAppUserView().getUser().getId(), "3")) {
            btn_kitchen.setPrefWidth(175);
            btn_caisse.setPrefWidth(175);
            btn_cancel.setPrefWidth(175);
            btn_duplicate.setPrefWidth(175);

            footer_print_pane.add(btn_kitchen, 0, 0);
            footer_print_pane.add(btn_caisse, 1, 0);
            footer_print_pane.add(btn_cancel, 2, 0);
            footer_print_pane.add(btn_duplicate, 3, 0);

        } else {
            btn_kitchen.setPrefWidth(231);
            btn_caisse.setPrefWidth(231);
            btn_duplicate.setPrefWidth(231);

            footer_print_pane.add(btn_kitchen, 0, 0);
            footer_print_pane.add(btn_caisse, 1, 0);
            footer_print_pane.add(btn_duplicate, 2, 0);

        }

        // Starts with the table alone at full height; showRaison later splits this pane.
        pane_main.getChildren().clear();
        tableView.setPrefHeight(400);
        pane_main.add(tableView, 0, 0);

        currentOrder = null;
        enteteTicket = null;

        // Each new selection closes the reason pane and reloads the order's header and lines,
        // external lines appended after the regular ones; if any query fails currentOrder is reset
        // to null so the buttons do nothing.
        tableView.getSelectionModel().selectedItemProperty().addListener(
                new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    int row = tableView.getSelectionModel().getSelectedIndex();
                    if (row != -1) {
                        currentOrder = orders.get(row);
                        hideRaison();
                        try {
                            enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId());
                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                            lines.addAll(linesExterne);
                            currentOrder.setLines(lines);
                        } catch (BasicException ex) {
                            currentOrder = null;
                            Logger.getLogger(popUpPrint.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }

            }

        });

        // Holds the current clock time, used below to decide whether the service day started
        // yesterday.
        Calendar calToday = Calendar.getInstance();
        date = DateUtils.getToday();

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

        // before the end hour of a service that ends after midnight, the orders still belong to the previous day
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() < AppLocal.dateEnd) {
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }

        // The window must be computed before loading; a failed query is only logged and leaves the
        // table as it was.
        setTime(date);
        try {
            loadOrder();
        } catch (BasicException ex) {
            Logger.getLogger(popUpPrint.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Moves forward one day and relabels it: "Aujourd'hui" and a hidden next button when it
     * reaches the current service day, "Hier" for the day before, otherwise the formatted date.
     * Days are compared by year, month and day only, so the time of day in each calendar does not
     * matter.
     */
    public void next() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(DateUtils.getToday());
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        jdate.setText(Formats.DATE.formatValue(cal.getTime()));
        // During the overnight part of a service that crosses midnight, the current service day is
        // still yesterday, so both reference days move back one.
        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() < AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }

        if (today.getTime().getYear() == cal.getTime().getYear()
                && today.getTime().getMonth() == cal.getTime().getMonth()
                && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }

        if (yesterday.getTime().getYear() == cal.getTime().getYear()
                && yesterday.getTime().getMonth() == cal.getTime().getMonth()
                && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }
        // The shown day is only stored after the labels are set; then its window is recomputed and
        // the table reloaded.
        date = cal.getTime();
        setTime(date);
        try {
            loadOrder();
        } catch (BasicException ex) {
            Logger.getLogger(popUpPrint.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Mirror of next going back one day; the next button becomes visible unless the result is the
     * current service day, with the same "Aujourd'hui" and "Hier" labels and the same overnight
     * shift.
     */
    public void previous() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(DateUtils.getToday());
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() < AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }

        jdate.setText(Formats.DATE.formatValue(cal.getTime()));
        if (today.getTime().getYear() == cal.getTime().getYear()
                && today.getTime().getMonth() == cal.getTime().getMonth()
                && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }

        if (yesterday.getTime().getYear() == cal.getTime().getYear()
                && yesterday.getTime().getMonth() == cal.getTime().getMonth()
                && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }
        date = cal.getTime();
        setTime(date);
        try {
            loadOrder();
        } catch (BasicException ex) {
            Logger.getLogger(popUpPrint.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Needs currentOrder with its lines loaded. Lines flagged isDiver are skipped; next-course
     * lines become empty marker lines; menu lines gather the printers of their component products
     * and of the menu product itself and are always sent; plain lines are sent only when their
     * product has a printer (-1 means none). If a query throws, the error is logged and that line
     * is left out or half-processed.
     */
    public void prepareTicketCuisine() {
        printers.clear();
        productToSend.clear();
        for (TicketLineInfo line : currentOrder.getLines()) {
            if (!line.isDiver()) {
                if (!line.isNext()) {
                    if (line.isMenu()) {
                        try {
                            for (ProductInfoExt product : line.getListProducts()) {
                                // Component products with no printer (-1) add no printer and print
                                // no debug lines.
                                if (product.getPrinterID() != -1) {
                                    System.out.println("product menu prepare : " + product);
                                    for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                        // Removed ingredients and added supplements are matched to
                                        // this component by product ID and only written to
                                        // standard output here.
                                        if (ingredient.getIdProduct() == product.getID()) {
                                            System.out.println("   --- Sans " + ingredient.getNameSupplement());
                                        }
                                    }
                                    for (OptionItemOrder supplement : line.getListSupplements()) {
                                        if (supplement.getIdProduct() == product.getID()) {
                                            System.out.println("   + " + supplement.getNameSupplement());

                                        }
                                    }
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                    // Linear scan keeps printers free of duplicates by ID, so a
                                    // printer shared by several products is listed once.
                                    int found = -1;
                                    for (PrinterInfo printer : printers) {
                                        if (printer.getId() == printerTmp.getId()) {
                                            found = 1;
                                        }
                                    }
                                    if (found == -1) {
                                        printers.add(printerTmp);
                                    }
                                }
                            }

                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                            // The menu line takes the printer of its own product, so the kitchen
                            // output can route it there.
                            if (productTmp.getPrinterID() != -1) {
                                line.setPrinterID(productTmp.getPrinterID());

                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                int found = -1;
                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    printers.add(printerTmp);
                                }
                            }

                            // Unlike plain lines, a menu line is queued whether or not its product
                            // has a printer.
                            productToSend.add(line);
                        } catch (BasicException ex) {
                            Logger.getLogger(popUpPrint.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    } else {
                        try {
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                            if (productTmp.getPrinterID() != -1) {
                                line.setPrinterID(productTmp.getPrinterID());
                                productToSend.add(line);

                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                int found = -1;
                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    printers.add(printerTmp);
                                }
                            }
                        } catch (BasicException ex) {
                            Logger.getLogger(popUpPrint.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                } else {
                    // A fresh line carrying only the next flag marks where the following course
                    // starts in the kitchen output.
                    TicketLineInfo linePrevious = new TicketLineInfo();
                    linePrevious.setNext(true);
                    productToSend.add(linePrevious);
                }
            }
        }
    }

    /**
     * Builds the window from hour offsets on the given day. With start 8 and end 22 it is day
     * 08:00 to day 22:00; with start 18 and end 2 (start >= end) the end gets 24 more hours,
     * giving day 18:00 to next day 02:00. Equal start and end give a full 24-hour window.
     */
    public void setTime(Date date) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        dateStart = calStart.getTime();

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        calEnd.getTime();
        dateEnd = calEnd.getTime();
    }

    private void loadOrder() throws BasicException {

        // Users with role "2" see only their own tickets; every other role sees all tickets of the
        // window.
        if ("2".equals(app.getAppUserView().getUser().getRole())) {
            orders = dlSales.loadAllTicketByuser(dateStart, dateEnd, app.getAppUserView().getUser().getId());
        } else {
            orders = dlSales.loadAllTicket(dateStart, dateEnd);
        }
        // Rows are built in the same order as orders, so the selection listener can map a row
        // index straight to its order.
        List<TicketInfoView> items = new ArrayList<>();
        for (TicketInfo order : orders) {
            items.add(new TicketInfoView(String.valueOf(order.getNumero_order()),
                    dateFormatter.format(order.getDate()), timeFormatter.format(order.getDate()),
                    order.getType(), order.getStatus(), order.printTotalOrder(),
                    order.getUser().getName()
            ));
        }

        ObservableList<TicketInfoView> data = FXCollections.observableArrayList(items);

        tableView.setItems(data);

    }

    /**
     * Rebuilds the printer and line lists on each press, so repeated prints never accumulate
     * entries from earlier ones.
     */
    public void printKitchen() {
        if (currentOrder != null) {
            prepareTicketCuisine();
            PrinterHelper printer = new PrinterHelper();
            printer.printKitchenTickets(currentOrder, currentOrder.getType(), printers, productToSend);
        }
    }

    public void printCaisse() {
        // A selected order with no lines is not reprinted.
        if (currentOrder != null && currentOrder.getLinesCount() > 0) {
            PrinterHelper printer = new PrinterHelper();
            try {
                // Payments are fetched fresh so the reprint shows them, then the print count is
                // raised and the header reloaded so a later reprint uses the updated header.
                currentOrder.setPayments(dlSales.findPaymentsByIdTicket(currentOrder.getId()));
                printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, enteteTicket);
                dlSales.incrementPrinter(currentOrder.getId());
                enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId());
            } catch (BasicException ex) {
                Logger.getLogger(popUpPrint.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Shrinks the table from 400 to 300 and places the 100-high reason pane below it, keeping the
     * total height; the next cancel press then confirms.
     */
    public void showRaison() {
        if (currentOrder != null) {
            pane_main.getChildren().clear();
            tableView.setPrefHeight(300);
            pane_raison.setPrefHeight(100);
            pane_main.add(tableView, 0, 0);
            pane_main.add(pane_raison, 0, 1);
            editRaison = true;
        }
    }

    /**
     * Cancels the selected order with the typed reason, which may be empty, then reloads the list
     * and closes the reason pane; on failure it only logs, leaving the pane open and the list
     * unchanged.
     */
    public void cancelOrder() {
        if (currentOrder != null) {
            try {
                dlSales.cancelOrder(currentOrder, raison.getText());
                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Commande annulé.", 1500, NPosition.BOTTOM_RIGHT);
                loadOrder();
                hideRaison();
            } catch (BasicException ex) {
                Logger.getLogger(popUpPrint.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Two-step cancel: the first press opens the reason pane, the second performs the
     * cancellation.
     */
    public void cancel() {
        if (editRaison) {
            cancelOrder();
        } else {
            showRaison();
        }
    }

    /**
     * Restores the layout that init sets up, with the table alone at 400, and clears the reason
     * mode.
     */
    public void hideRaison() {
        pane_main.getChildren().clear();
        tableView.setPrefHeight(400);
        pane_main.add(tableView, 0, 0);
        editRaison = false;
    }

    /**
     * Only effective with a selected order; stores it for the caller and closes the popup.
     */
    public void duplicate() {
        if (currentOrder != null) {
            result[0] = currentOrder;
            result[1] = true;
            stage.close();
        }
    }

    /**
     * Returns the same array the popup fills, so it should be read after the stage has closed.
     */
    public Object[] getResult() {
        return result;
    }

}
