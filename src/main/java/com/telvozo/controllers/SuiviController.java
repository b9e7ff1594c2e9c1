/*
 * Drives an order-tracking screen in JavaFX. A row of buttons built by loadSalles switches between
 * the "emp" list, the "lv" list and the table plan of one room ("sp"), and each view is filled
 * from DataLogicSales. Selecting a row or an occupied table loads that ticket's header and lines
 * into currentOrder and enteteTicket, and loadPanier renders them into list_detail. The action
 * methods (encaisser, cancelOrder, discount, loadLivreurs, livrer, the reclame methods) work on
 * currentOrder, and several then reload the active view by switching on typeOrder. init must run
 * before any other method because it sets m_App, scene, the data-logic beans and the lists the
 * rest of the class reads.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.models.HBoxLine;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoView;
import com.telvozo.pos.ticket.TicketInfoViewLV;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import javax.swing.JFrame;

import org.apache.commons.lang.time.DateUtils;

import se.walkercrou.places.GoogleServices;

/**
 * FXML Controller class
 */
public class SuiviController {

    /**
     * Application context set by init; it supplies the data-logic beans, the logged-in user, the
     * inventory location and the task switching used by updateOrder and the free-table click.
     */
    protected AppView m_App;

    /**
     * Injected by FXMLLoader from the matching fx:id. init relabels it, and only a room button
     * places it into grid_reclame, together with btn_reclame_dessert.
     */
    @FXML
    Button btn_reclame_plat;

    @FXML
    Button btn_reclame_dessert;

    /**
     * Shown alone in grid_reclame in the default "emp" layout set by init and by the Comptoir
     * button.
     */
    @FXML
    Button btn_reclame_order;

    /**
     * Holder whose children are swapped by mode: btn_reclame_order for Comptoir, btn_reclame_plat
     * and btn_reclame_dessert stacked for a room.
     */
    @FXML
    GridPane grid_reclame;

    /**
     * Emptied and refilled by loadSalles, so it always mirrors btnSalles.
     */
    @FXML
    FlowPane button_salles;

    /**
     * Shows exactly one of tableView, tableViewLV or pane_table in cell 0,0; every mode switch
     * clears it before adding the new child.
     */
    @FXML
    GridPane orders_pane;

    /**
     * List of "emp" orders. Its items are a SortedList of TicketInfoView rows, and the selection
     * listener maps rows back to ordersEmporte through getSourceIndex.
     */
    @FXML
    TableView tableView;

    /**
     * List of "lv" orders, built the same way from ordersLV with TicketInfoViewLV rows.
     */
    @FXML
    TableView tableViewLV;

    /**
     * Canvas for the table plan; loadTable places buttons in it by absolute layout coordinates
     * taken from each TableInfo.
     */
    @FXML
    Pane pane_table;

    /**
     * The columns of tableView read TicketInfoView properties by the names given to
     * PropertyValueFactory in init, so those strings must match the row class's accessors or the
     * cells stay empty.
     */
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

    /**
     * The columns of tableViewLV are bound by property name to TicketInfoViewLV in the same way.
     */
    @FXML
    TableColumn num_orderLV;

    @FXML
    TableColumn hour_orderLV;

    @FXML
    TableColumn prevue_orderLV;

    @FXML
    TableColumn customer_orderLV;

    @FXML
    TableColumn payment_orderLV;

    @FXML
    TableColumn total_orderLV;

    @FXML
    TableColumn serveur_orderLV;

    @FXML
    TableColumn livreur_orderLV;

    /**
     * Receives the HBoxLine rows produced by loadPanier; clearPanier empties it.
     */
    @FXML
    ListView list_detail;

    @FXML
    Label num_order_label;

    @FXML
    Label total_order_label;

    /**
     * Hosts either pane_btn_orderEMP or pane_btn_orderLV depending on the selected mode.
     */
    @FXML
    GridPane pane_btn_order;

    @FXML
    GridPane pane_btn_orderEMP;

    /**
     * Shows pane_carte while no "lv" order is selected and grid_btn_lv once the selection listener
     * picks one.
     */
    @FXML
    GridPane pane_btn_orderLV;

    @FXML
    FlowPane pane_carte;

    /**
     * Hidden by loadOrderLV and shown again when an "lv" row is selected or when another mode is
     * chosen.
     */
    @FXML
    GridPane maj_pane;

    @FXML
    GridPane grid_btn_lv;

    /**
     * label_prevue, label_address, label_trajet and label_client are written only by the
     * tableViewLV selection listener.
     */
    @FXML
    Label label_prevue;

    @FXML
    Label label_address;

    @FXML
    Label label_trajet;

    @FXML
    Label label_client;

    /**
     * btn_encaisse and btn_livrer take turns in pane_changeStatus: rooms and Comptoir show
     * btn_encaisse, a selected "lv" order shows btn_livrer.
     */
    @FXML
    Button btn_encaisse;

    @FXML
    Button btn_livrer;

    @FXML
    GridPane pane_changeStatus;

    /**
     * Main scene; its window is the owner of every modal popup opened here.
     */
    private Scene scene;

    /**
     * Ticket currently shown in the detail panel. loadOrderEmporte and loadOrderLV reset it to
     * null, and encaisser, the reclame methods, cancelOrder, discount and livrer do nothing while
     * it is null.
     */
    private TicketInfo currentOrder;

    /**
     * Header of currentOrder, loaded with it and passed to printAvoir in encaisserOrder.
     */
    private EnteteInfo enteteTicket;

    /**
     * Tables of the room last loaded by loadTable.
     */
    private List<TableInfo> tables;

    private boolean emp;

    /**
     * Active mode, "emp", "lv" or "sp"; the switches in load, encaisserOrder, cancelOrder and
     * loadLivreurs use it to choose which view to reload.
     */
    private String typeOrder;

    /**
     * Id of the last room button pressed, -1 until then; a reload in "sp" mode is skipped while it
     * is -1.
     */
    private int salleID;

    /**
     * Used only by the "lv" selection listener to get a travel duration between the restaurant
     * address and the customer address.
     */
    GoogleServices client;

    /**
     * Target printers gathered by prepareReclame for the reclame print methods; rebuilt on each
     * call and kept free of duplicate ids.
     */
    private List<PrinterInfo> printers;

    /**
     * Address of the "lv" order last selected in tableViewLV.
     */
    private AddressInfo address;

    private DataLogicCustomers dlCustomers;

    /**
     * Shared formatter for the date column of the "emp" list; timeFormatter below gives the hour
     * columns of both lists.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

    private DataLogicSales dlSales;

    /**
     * Rooms read once in init; loadSalles builds one button per entry, so rooms added later only
     * appear after init runs again.
     */
    private List<SALLEINFO> salles;

    /**
     * Every mode button created by loadSalles. Each click handler walks this list to strip
     * btn-salle-selected, so only the clicked button carries it.
     */
    private List<Button> btnSalles;

    /**
     * Buttons of occupied tables only, filled by loadTable; the click handlers reset highlighting
     * on these alone.
     */
    private List<Button> btnTables;

    /**
     * Orders of the "emp" list in source order; row i of the unsorted view corresponds to index i
     * here.
     */
    private List<TicketInfo> ordersEmporte;

    /**
     * Orders of the "lv" list in source order, parallel to the rows of tableViewLV and to
     * addresses.
     */
    private List<TicketInfo> ordersLV;

    /**
     * Delivery people read in init and reread each time loadLivreurs opens its popup.
     */
    private List<LivreurInfo> listLivreurs;

    /**
     * One address per entry of ordersLV, in the same order, rebuilt by loadOrderLV and drawn as
     * markers by loadMap.
     */
    private List<AddressInfo> addresses;

    /**
     * Wires the controller after FXML injection: stores the context and scene, looks up
     * DataLogicSales and DataLogicCustomers by class name, reads delivery people and rooms, binds
     * the table columns, installs both selection listeners, then selects mode "emp", builds the
     * mode buttons and loads the "emp" list.
     */
    public void init(final AppView app, Scene scene) throws BasicException {

        m_App = app;

        this.scene = scene;
        // These lists are reused by later calls, so they must exist before any loader runs.
        printers = new ArrayList<>();

        addresses = new ArrayList<>();

        client = new GoogleServices();

        // Beans are fetched by fully qualified class name and cast, so the name must match the
        // registered bean.
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.pos.forms.DataLogicSales");

        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");

        listLivreurs = dlSales.getLivreurs();

        salles = dlSales.getSalles();

        btnSalles = new ArrayList<>();
        btnTables = new ArrayList<>();

        // Wrapping lets the "\n" in the label split the text over two lines inside the button.
        btn_reclame_plat.setWrapText(true);
        btn_reclame_plat.setText("Réclame \nPlat");

        btn_reclame_dessert.setWrapText(true);
        btn_reclame_dessert.setText("Réclame \nDessert");

        btn_reclame_order.setWrapText(true);
        btn_reclame_order.setText("Réclame \nCommande");

        // Start in the "emp" layout: only the order reclame button and the "emp" table are shown.
        grid_reclame.getChildren().clear();

        grid_reclame.add(btn_reclame_order, 0, 0);

        orders_pane.getChildren().clear();

        orders_pane.add(tableView, 0, 0);

        // Each factory looks up the property named in quotes on the row object of the SortedList
        // set by loadOrderEmporte.
        num_order.setCellValueFactory(new PropertyValueFactory<>("numOrder"));

        date_order.setCellValueFactory(new PropertyValueFactory<>("dateOrder"));

        hour_order.setCellValueFactory(new PropertyValueFactory<>("hourOrder"));

        type_order.setCellValueFactory(new PropertyValueFactory<>("typeOrder"));

        etat_order.setCellValueFactory(new PropertyValueFactory<>("etatOrder"));

        total_order.setCellValueFactory(new PropertyValueFactory<>("totalOrder"));

        serveur_order.setCellValueFactory(new PropertyValueFactory<>("serveurOrder"));

        // Runs on every selection change, including when the items are replaced and the selection
        // is cleared; the index check below skips that case.
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                // Index -1 means nothing is selected, for instance right after setItems in
                // loadOrderEmporte.
                if (SuiviController.this.tableView.getSelectionModel().getSelectedIndex() != -1) {
                    int row = SuiviController.this.tableView.getSelectionModel().getSelectedIndex();
                    if (row != -1) {

                        // Row indexes follow the sorted view, not ordersEmporte. If the user sorts
                        // by total and the smallest order is fourth in the source, row 0 maps to
                        // source index 3 and ordersEmporte.get(3) is used.
                        currentOrder = ordersEmporte.get(((SortedList) tableView.getItems()).getSourceIndex(row));

                        try {

                            // The header is loaded alongside the lines so a later encaisserOrder
                            // can print with it.
                            enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId());

                            // Lines from loadLines are merged with the external lines of the same
                            // ticket; addAll mutates the list returned by loadLines before it is
                            // set on the order.
                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());

                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());

                            lines.addAll(linesExterne);

                            currentOrder.setLines(lines);

                            // Renders the merged lines into list_detail.
                            loadPanier();

                        } catch (BasicException ex) {
                            Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
                        }

                    }
                }
            }
        });

        num_orderLV.setCellValueFactory(new PropertyValueFactory<>("numOrder"));

        hour_orderLV.setCellValueFactory(new PropertyValueFactory<>("hourOrder"));

        prevue_orderLV.setCellValueFactory(new PropertyValueFactory<>("prevueOrder"));

        customer_orderLV.setCellValueFactory(new PropertyValueFactory<>("customerOrder"));

        payment_orderLV.setCellValueFactory(new PropertyValueFactory<>("paymentOrder"));

        total_orderLV.setCellValueFactory(new PropertyValueFactory<>("totalOrder"));

        serveur_orderLV.setCellValueFactory(new PropertyValueFactory<>("serveurOrder"));

        livreur_orderLV.setCellValueFactory(new PropertyValueFactory<>("livreurOrder"));

        // Same loading as the "emp" listener, plus the delivery panel: address, travel time,
        // expected time and customer name.
        tableViewLV.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (SuiviController.this.tableViewLV.getSelectionModel().getSelectedIndex() != -1) {
                    int row = SuiviController.this.tableViewLV.getSelectionModel().getSelectedIndex();
                    if (row != -1) {

                        // getSourceIndex maps the sorted row back to its position in ordersLV,
                        // which matches the order of the rows built in loadOrderLV.
                        currentOrder = ordersLV.get(((SortedList) tableViewLV.getItems()).getSourceIndex(row));

                        try {

                            enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId());

                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());

                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());

                            lines.addAll(linesExterne);

                            currentOrder.setLines(lines);

                            // Replaces pane_carte with the delivery buttons now that an order is
                            // selected.
                            pane_btn_orderLV.getChildren().clear();

                            pane_btn_orderLV.add(grid_btn_lv, 0, 0);

                            address = dlCustomers.getAddressID(currentOrder.getAddress());

                            String duration = "";

                            // The duration is requested only when the order has a non-empty
                            // address and AppLocal.addressResto is set; otherwise it stays empty.
                            if (address.getAddress() != null && !address.getAddress().isEmpty() && AppLocal.addressResto != null) {

                                duration = client.duration(AppLocal.addressResto, address.getAddress());

                            }

                            // An empty result or the literal "error" leaves the label blank; any
                            // other value is shown followed by " de trajet".
                            label_trajet.setText(duration.isEmpty() || "error".equals(duration) ? "" : duration + " de trajet");

                            // getTempsLv is shown as stored, after the text "prevue dans ".
                            label_prevue.setText("prevue dans " + currentOrder.getTempsLv());

                            label_client.setText(currentOrder.getCustomer() != null ? currentOrder.getCustomer().getName() : "");

                            label_address.setText(address.getAddress() + ", " + address.getZipCode() + " " + address.getCity());

                            // loadOrderLV hides maj_pane, so it is made visible here once an order
                            // is chosen.
                            maj_pane.setVisible(true);

                            pane_changeStatus.getChildren().clear();

                            // In "lv" mode the status button is btn_livrer instead of
                            // btn_encaisse.
                            pane_changeStatus.add(btn_livrer, 0, 0);

                            loadPanier();

                        } catch (BasicException ex) {
                            Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
                        }

                    }
                }
            }
        });

        // Initial mode: "emp" with no room chosen, matching the Comptoir button that loadSalles
        // creates already selected.
        emp = true;

        typeOrder = "emp";

        salleID = -1;

        pane_btn_order.getChildren().clear();

        pane_btn_order.getChildren().clear();

        // pane_btn_order is cleared before the add so it ends with a single child.
        pane_btn_order.add(pane_btn_orderEMP, 0, 0);

        // The buttons are built before the list is loaded; loadOrderEmporte then fills tableView
        // and empties the detail panel.
        loadSalles();

        loadOrderEmporte();

    }

    /**
     * Refresh entry point: rebuilds the mode buttons from the rooms read in init and reloads
     * whichever view typeOrder names.
     */
    public void load() {

        loadSalles();

        try {
            // A typeOrder other than the three known values reloads nothing; "sp" reloads only
            // after a room has been picked.
            switch (typeOrder) {
                case "emp":
                    loadOrderEmporte();
                    break;
                case "lv":
                    loadOrderLV();
                    break;
                case "sp":
                    if (salleID != -1) {
                        loadTable(salleID);
                    }
                    break;
            }
        } catch (BasicException ex) {
            Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Fills list_detail from currentOrder: one row per visible line, followed by its menu
     * products, supplements, removed ingredients and line discount, and a global discount row at
     * the end. Does nothing while currentOrder is null.
     */
    public void loadPanier() {

        if (currentOrder != null) {

            num_order_label.setText("Commande N°" + currentOrder.getNumero_order());

            total_order_label.setText(currentOrder.printTotal());

            list_detail.getItems().clear();

            List<HBoxLine> list = new ArrayList<>();

            for (TicketLineInfo line : currentOrder.getLines()) {

                // Lines flagged isNext are skipped entirely, along with their products,
                // supplements and discounts.
                if (!line.isNext()) {

                    HBoxLine componentLine = new HBoxLine(line);

                    list.add(componentLine);

                    // Products of a menu line are listed under it, indented by a leading space.
                    for (ProductInfoExt item : line.getListProducts()) {

                        HBoxLine componentLineItem = new HBoxLine(" " + item.getName());

                        list.add(componentLineItem);

                    }

                    for (OptionItemOrder supplement : line.getListSupplements()) {

                        // Quantity is shown only above one: 3 of a supplement gives "+3 " plus its
                        // name, a single one gives "+" plus its name; both carry the supplement
                        // price.
                        if (supplement.getNumberOption() > 1) {

                            HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNumberOption() + " " + supplement.getNameSupplement(), supplement.printPrice());

                            list.add(componentLineOption);

                        } else {

                            HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), supplement.printPrice());

                            list.add(componentLineOption);

                        }

                    }

                    // Removed ingredients are marked with a leading "-" and have no price.
                    for (ItemOrderInfo ingredient : line.getListIngredients()) {

                        HBoxLine componentLineIngredient = new HBoxLine("-" + ingredient.getNameSupplement());

                        list.add(componentLineIngredient);

                    }

                    if (line.getValueDiscount() > 0) {

                        // The percentage is cast to int, so a value of 12.5 is shown as "12%",
                        // while the amount comes from getDiscount formatted as currency with a
                        // minus sign.
                        HBoxLine componentLineDiscount = new HBoxLine(" promotion " + (int) line.getValueDiscount() + "%", "-" + Formats.CURRENCY.formatValue(line.getDiscount()));

                        list.add(componentLineDiscount);

                    }
                }

            }

            if (currentOrder.getDiscount() > 0) {

                // Only a "pourcentage" discount shows its rate; any other type shows just
                // "Promotion globale" with the amount.
                String text = ("pourcentage".equals(currentOrder.getTypeDiscount()) ? "Promotion globale " + (int) currentOrder.getDiscount() + "%" : "Promotion globale");

                HBoxLine componentLineDiscount = new HBoxLine(text, "-" + currentOrder.printDiscount());

                list.add(componentLineDiscount);

            }

            // A new list replaces the items, so no rows from a previous order remain.
            ObservableList observableList = FXCollections.observableArrayList();

            observableList.setAll(list);

            list_detail.setItems(observableList);

        }

    }

    /**
     * Rebuilds the mode buttons: Comptoir first, Livraison second, then one per room in the order
     * of salles. Each handler sets typeOrder, loads its view, moves the selected style to itself
     * and swaps the reclame, action and status controls.
     */
    public void loadSalles() {

        button_salles.getChildren().clear();

        btnSalles.clear();

        Button btnEmporter = new Button("Comptoir");

        btnEmporter.setPrefWidth(140);

        btnEmporter.setPrefHeight(40);

        button_salles.getChildren().add(btnEmporter);

        btnSalles.add(btnEmporter);

        // Comptoir is created already selected; every rebuild, including one from load, starts
        // with it highlighted.
        btnEmporter.getStyleClass().add("btn-salle-selected");

        btnEmporter.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent e) {

                emp = true;

                typeOrder = "emp";

                try {
                    loadOrderEmporte();
                } catch (BasicException ex) {
                    Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
                }

                // The style swap removes btn-salle-selected from every mode button and gives each
                // btn-salle, then the clicked button trades btn-salle for btn-salle-selected, so
                // exactly one button looks selected.
                for (Button btn : btnSalles) {
                    if (btn.getStyleClass().contains("btn-salle-selected")) {
                        btn.getStyleClass().remove("btn-salle-selected");
                    }
                    if (!btn.getStyleClass().contains("btn-salle")) {
                        btn.getStyleClass().add("btn-salle");
                    }

                }

                if (btnEmporter.getStyleClass().contains("btn-salle")) {
                    btnEmporter.getStyleClass().remove("btn-salle");
                }
                if (!btnEmporter.getStyleClass().contains("btn-salle-selected")) {
                    btnEmporter.getStyleClass().add("btn-salle-selected");
                }

                // Comptoir restores the single order reclame button, the "emp" action pane and
                // table, and btn_encaisse.
                grid_reclame.getChildren().clear();

                grid_reclame.add(btn_reclame_order, 0, 0);

                pane_btn_order.getChildren().clear();

                pane_btn_order.add(pane_btn_orderEMP, 0, 0);

                orders_pane.getChildren().clear();

                orders_pane.add(tableView, 0, 0);

                maj_pane.setVisible(true);

                pane_changeStatus.getChildren().clear();

                pane_changeStatus.add(btn_encaisse, 0, 0);

                // Empties the detail panel; currentOrder itself was already reset by
                // loadOrderEmporte if that call succeeded.
                clearPanier();

            }

        });

        Button btnLV = new Button("Livraison");

        btnLV.setPrefWidth(140);

        btnLV.setPrefHeight(40);

        button_salles.getChildren().add(btnLV);

        btnSalles.add(btnLV);

        btnLV.getStyleClass().add("btn-salle");

        btnLV.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent e) {

                // Selects mode "lv"; loadOrderLV reloads ordersLV and addresses.
                emp = true;

                typeOrder = "lv";

                try {
                    loadOrderLV();
                } catch (BasicException ex) {
                    Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
                }

                for (Button btn : btnSalles) {
                    if (btn.getStyleClass().contains("btn-salle-selected")) {
                        btn.getStyleClass().remove("btn-salle-selected");
                    }
                    if (!btn.getStyleClass().contains("btn-salle")) {
                        btn.getStyleClass().add("btn-salle");
                    }

                }

                if (btnLV.getStyleClass().contains("btn-salle")) {
                    btnLV.getStyleClass().remove("btn-salle");
                }
                if (!btnLV.getStyleClass().contains("btn-salle-selected")) {
                    btnLV.getStyleClass().add("btn-salle-selected");
                }

                // loadOrderLV sets the same layout; repeating it here keeps the layout in place
                // even when loadOrderLV throws before reaching those steps.
                pane_btn_order.getChildren().clear();

                pane_btn_order.add(pane_btn_orderLV, 0, 0);

                orders_pane.getChildren().clear();

                orders_pane.add(tableViewLV, 0, 0);

                pane_btn_orderLV.getChildren().clear();

                pane_btn_orderLV.add(pane_carte, 0, 0);

                maj_pane.setVisible(false);

                clearPanier();

            }

        });

        // One button per room; each handler captures its own salle, so clicking it loads that
        // room's tables.
        for (SALLEINFO salle : salles) {

            Button btnSalle = new Button(salle.getName());

            btnSalle.setPrefWidth(140);

            btnSalle.setPrefHeight(40);

            button_salles.getChildren().add(btnSalle);

            btnSalles.add(btnSalle);

            btnSalle.getStyleClass().add("btn-salle");

            btnSalle.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent e) {

                    // Stored so later reloads in "sp" mode can redraw the same room.
                    salleID = salle.getId();

                    emp = false;

                    typeOrder = "sp";

                    try {
                        loadTable(salle.getId());
                    } catch (BasicException ex) {
                        Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    for (Button btn : btnSalles) {
                        if (btn.getStyleClass().contains("btn-salle-selected")) {
                            btn.getStyleClass().remove("btn-salle-selected");
                        }
                        if (!btn.getStyleClass().contains("btn-salle")) {
                            btn.getStyleClass().add("btn-salle");
                        }

                    }

                    if (btnSalle.getStyleClass().contains("btn-salle")) {
                        btnSalle.getStyleClass().remove("btn-salle");
                    }
                    if (!btnSalle.getStyleClass().contains("btn-salle-selected")) {
                        btnSalle.getStyleClass().add("btn-salle-selected");
                    }

                    // A room shows two reclame buttons, plat in row 0 and dessert in row 1.
                    grid_reclame.getChildren().clear();

                    grid_reclame.add(btn_reclame_plat, 0, 0);

                    grid_reclame.add(btn_reclame_dessert, 0, 1);

                    pane_btn_order.getChildren().clear();

                    pane_btn_order.add(pane_btn_orderEMP, 0, 0);

                    orders_pane.getChildren().clear();

                    // The table plan replaces whichever order list was shown.
                    orders_pane.add(pane_table, 0, 0);

                    maj_pane.setVisible(true);

                    pane_changeStatus.getChildren().clear();

                    pane_changeStatus.add(btn_encaisse, 0, 0);

                    clearPanier();

                }

            });

        }

    }

    /**
     * Loads the "emp" orders, resets the current selection and fills tableView. When the user's
     * role string is "2", only orders for that user's id are loaded; any other role loads them
     * all.
     */
    private void loadOrderEmporte() throws BasicException {

        if ("2".equals(m_App.getAppUserView().getUser().getRole())) {
            ordersEmporte = dlSales.loadTicketAttenteUserEMP(m_App.getAppUserView().getUser().getId());
        } else {
            ordersEmporte = dlSales.loadTicketAttenteEMP();
        }

        // Clearing the selection state keeps actions from acting on an order that is no longer
        // listed.
        currentOrder = null;

        enteteTicket = null;

        List<TicketInfoView> items = new ArrayList<>();

        for (TicketInfo order : ordersEmporte) {

            // Rows are built in the same order as ordersEmporte, which is what makes
            // getSourceIndex in the listener point at the right order.
            items.add(new TicketInfoView(String.valueOf(order.getNumero_order()),
                    dateFormatter.format(order.getDate()),
                    timeFormatter.format(order.getDate()),
                    order.getType(),
                    order.getStatus(),
                    order.printTotalOrder(),
                    order.getUser().getName()));

        }

        // Binding the comparator lets column-header clicks sort the view while the source list,
        // and thus ordersEmporte's indexing, stays unchanged.
        SortedList<TicketInfoView> data = new SortedList<>(FXCollections.observableArrayList(items));
        data.comparatorProperty().bind(tableView.comparatorProperty());

        // Writes the number of loaded orders to standard output.
        System.out.println("items size : "+items.size());

        tableView.setItems(data);

        clearPanier();

    }

    /**
     * Loads the "lv" orders with the same role rule as loadOrderEmporte, rebuilds addresses, fills
     * tableViewLV with computed expected times and resets the panel to the map-card layout.
     */
    private void loadOrderLV() throws BasicException {

        if ("2".equals(m_App.getAppUserView().getUser().getRole())) {
            ordersLV = dlSales.loadTicketLvAttenteUser(m_App.getAppUserView().getUser().getId());
        } else {
            ordersLV = dlSales.loadTicketLvAttente();
        }

        // addresses is cleared first so it stays parallel to ordersLV, one lookup per order.
        addresses.clear();

        for (TicketInfo order : ordersLV) {

            AddressInfo addressOrder = dlCustomers.getAddressID(order.getAddress());

            addresses.add(addressOrder);

        }

        currentOrder = null;

        enteteTicket = null;

        List<TicketInfoViewLV> items = new ArrayList<>();

        for (TicketInfo order : ordersLV) {

            // Expected time is the order time plus the digits of getTempsLv read as minutes: "45
            // min" becomes 45, so an order at 12:30 shows 13:15. A null value adds nothing.
            Date orderTime = order.getDate();
            int min = 0;
            if (order.getTempsLv() != null)
                min = Integer.parseInt(order.getTempsLv().replaceAll("[^0-9]", ""));
            String nameCustomer = "";
            if (order.getCustomer() != null)
                nameCustomer = order.getCustomer().getName();
            // DateUtils.addMinutes returns a new Date, so the hour column below still shows the
            // original order time.
            orderTime = DateUtils.addMinutes(orderTime, min);
            items.add(new TicketInfoViewLV(String.valueOf(order.getNumero_order()),
                    timeFormatter.format(order.getDate()),
                    new SimpleDateFormat("HH:mm").format(orderTime),
                    nameCustomer,
                    order.getModePayment(),
                    order.printTotalOrder(),
                    order.getUser().getName(),
                    order.getLivreur().getName()));

        }

        // Wrapped in a SortedList bound to the table's comparator, like the "emp" list.
        SortedList<TicketInfoViewLV> data
                = new SortedList<>(FXCollections.observableArrayList(
                        items
                ));
        data.comparatorProperty().bind(tableViewLV.comparatorProperty());

        tableViewLV.setItems(data);

        clearPanier();

        // Until a row is selected the LV panel shows pane_carte and maj_pane stays hidden.
        pane_btn_order.getChildren().clear();

        pane_btn_order.add(pane_btn_orderLV, 0, 0);

        orders_pane.getChildren().clear();

        orders_pane.add(tableViewLV, 0, 0);

        pane_btn_orderLV.getChildren().clear();

        pane_btn_orderLV.add(pane_carte, 0, 0);

        maj_pane.setVisible(false);

    }

    /**
     * Empties the detail list and labels only; currentOrder and enteteTicket keep their values.
     */
    public void clearPanier() {

        list_detail.getItems().clear();

        num_order_label.setText("");

        total_order_label.setText("");

    }

    /**
     * Opens the payment popup for currentOrder when it has at least one line. show does not block,
     * so this method returns at once and the result is handled when the popup is hidden.
     */
    public void encaisser() {

        if (currentOrder != null && currentOrder.getLinesCount() > 0) {
            try {
                String fxmlFile = "/fxml/popUp_payment.fxml";

                FXMLLoader loader = new FXMLLoader();
                Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));                
                final popUpPaymentController controller = loader.getController();
                Scene scenePop = new Scene(rootNode, 800, 500);
                scenePop.getStylesheets().add("/styles/styles.css");
                Stage modalStage = new Stage();
                modalStage.setScene(scenePop);
                modalStage.initOwner(scene.getWindow());
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.initStyle(StageStyle.UTILITY);
                modalStage.setAlwaysOnTop(true);
                // The controller receives the order total, its stage, the sales logic, the main
                // scene and false before the popup is shown.
                controller.init(currentOrder.getTotal(), modalStage, dlSales, scene, false);
                modalStage.show();
                modalStage.setOnHidden(
                        new EventHandler<WindowEvent>() {
                            @Override
                            public void handle(WindowEvent event) {

                                // result[0] holds the list of payments and result[1] a Boolean
                                // telling whether the payment was confirmed.
                                Object[] result = controller.getResult();

                                Boolean isConfirm = (Boolean) result[1];

                                if (isConfirm) {

                                    List<PaymentInfo> m_aPaymentInfo = (List<PaymentInfo>) result[0];

                                    // Payments are stored on the order before encaisserOrder reads
                                    // them.
                                    currentOrder.setPayments(m_aPaymentInfo);

                                    encaisserOrder();

                                }

                            }

                        });
            } catch (IOException ex) {
                Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    /**
     * Marks the current ticket as paid for the app's inventory location, prints a voucher for
     * qualifying payments, then reloads the active view. A BasicException is logged and shown as
     * an error notification.
     */
    public void encaisserOrder() {

        try {

            dlSales.paidTicketAttente(currentOrder, m_App.getInventoryLocation());

            PrinterHelper printer = new PrinterHelper();

            for (PaymentInfo paymentInfo : currentOrder.getPayments()) {

                // Only a payment named "Ticket Resto" that covers the whole total triggers
                // printAvoir with its change: for a total of 18.00, a payment of 20.00 qualifies
                // and one of 15.00 does not.
                if ("Ticket Resto".equals(paymentInfo.getName()) && paymentInfo.getPaid() >= currentOrder.getTotal()) {
                    printer.printAvoir(paymentInfo.getChange(), enteteTicket);

                }

            }

            // Reloading the lists also resets currentOrder; in "sp" mode loadTable redraws the
            // plan with updated availability.
            switch (typeOrder) {
                case "emp":
                    loadOrderEmporte();
                    break;
                case "lv":
                    loadOrderLV();
                    break;
                case "sp":
                    if (salleID != -1) {
                        loadTable(salleID);
                    }
                    break;
            }

        } catch (BasicException e) {
            Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, e);
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
        }

    }

    /**
     * Reads the tables of one room and draws a button for each at its stored coordinates.
     * "rectangle" and "cercle" tables get click handlers, "comptoir" gets a plain unlabeled
     * button, and other types draw nothing.
     */
    public void loadTable(int idSalle) throws BasicException {

        tables = dlSales.getTablesBySalle(idSalle);

        pane_table.getChildren().clear();

        btnTables.clear();

        for (final TableInfo table : tables) {

            if ("rectangle".equals(table.getType())) {

                final Button btnTable = new Button(String.valueOf(table.getNumber()));

                // A free table is styled bg_table; an occupied one is styled bg_reserved and
                // tracked in btnTables so its highlight can be reset later.
                if (table.isAvailable()) {
                    btnTable.getStyleClass().add("bg_table");
                } else {
                    btnTable.getStyleClass().add("bg_reserved");
                    btnTables.add(btnTable);
                }

                btnTable.getStyleClass().add("btn_table");

                pane_table.getChildren().add(btnTable);

                btnTable.setLayoutX(table.getX());
                btnTable.setLayoutY(table.getY());

                // Clicking an occupied table highlights it in bg-red and loads its ticket;
                // clicking a free one clears the panel and opens JCaissePanel for that table.
                btnTable.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {

                        if (!table.isAvailable()) {

                            // Every occupied button first returns to bg_reserved, so only the
                            // clicked one ends up bg-red.
                            for (Button btn : btnTables) {
                                if (btn.getStyleClass().contains("bg-red")) {
                                    btn.getStyleClass().remove("bg-red");
                                }
                                if (!btn.getStyleClass().contains("bg_reserved")) {
                                    btn.getStyleClass().add("bg_reserved");
                                }

                            }

                            if (btnTable.getStyleClass().contains("bg_reserved")) {
                                btnTable.getStyleClass().remove("bg_reserved");
                            }
                            if (!btnTable.getStyleClass().contains("bg-red")) {
                                btnTable.getStyleClass().add("bg-red");
                            }

                            try {
                                // The first ticket returned for the table is taken as the current
                                // order.
                                currentOrder = dlSales.loadTicketByTable(table.getId()).get(0);

                                if (currentOrder != null) {

                                    enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId());

                                    List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());

                                    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());

                                    lines.addAll(linesExterne);

                                    currentOrder.setLines(lines);

                                    loadPanier();
                                }

                            } catch (BasicException ex) {
                                Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        } else {

                            clearPanier();

                            for (Button btn : btnTables) {
                                if (btn.getStyleClass().contains("bg-red")) {
                                    btn.getStyleClass().remove("bg-red");
                                }
                                if (!btn.getStyleClass().contains("bg_reserved")) {
                                    btn.getStyleClass().add("bg_reserved");
                                }

                            }

                            // The chosen table is handed to the next screen through AppLocal.table
                            // before the task switch.
                            AppLocal.table = table;

                            m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
                            // view_back must be set from view_current before view_current is
                            // overwritten, or the previous view would be lost.
                            AppLocal.view_back = AppLocal.view_current;
                            AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                        }

                    }
                });

            }

            // Round tables get the same styling and occupied-table behaviour; clicking a free one
            // only clears the panel and resets highlights.
            if ("cercle".equals(table.getType())) {

                final Button btnBar = new Button(String.valueOf(table.getNumber()));

                btnBar.getStyleClass().add("btn_bar");

                if (table.isAvailable()) {
                    btnBar.getStyleClass().add("bg_table");
                } else {
                    btnBar.getStyleClass().add("bg_reserved");
                    btnTables.add(btnBar);
                }

                pane_table.getChildren().add(btnBar);

                btnBar.setLayoutX(table.getX());
                btnBar.setLayoutY(table.getY());

                btnBar.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {

                        if (!table.isAvailable()) {

                            for (Button btn : btnTables) {
                                if (btn.getStyleClass().contains("bg-red")) {
                                    btn.getStyleClass().remove("bg-red");
                                }
                                if (!btn.getStyleClass().contains("bg_reserved")) {
                                    btn.getStyleClass().add("bg_reserved");
                                }

                            }

                            if (btnBar.getStyleClass().contains("bg_reserved")) {
                                btnBar.getStyleClass().remove("bg_reserved");
                            }
                            if (!btnBar.getStyleClass().contains("bg-red")) {
                                btnBar.getStyleClass().add("bg-red");
                            }

                            try {
                                currentOrder = dlSales.loadTicketByTable(table.getId()).get(0);

                                if (currentOrder != null) {

                                    enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId());

                                    List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());

                                    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());

                                    lines.addAll(linesExterne);

                                    currentOrder.setLines(lines);

                                    loadPanier();
                                }

                            } catch (BasicException ex) {
                                Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        } else {

                            clearPanier();

                            for (Button btn : btnTables) {
                                if (btn.getStyleClass().contains("bg-red")) {
                                    btn.getStyleClass().remove("bg-red");
                                }
                                if (!btn.getStyleClass().contains("bg_reserved")) {
                                    btn.getStyleClass().add("bg_reserved");
                                }

                            }

                        }

                    }
                });

            }

            // Drawn for placement only: no text, no state style and no handler.
            if ("comptoir".equals(table.getType())) {

                final Button btnComptoir = new Button();

                btnComptoir.getStyleClass().add("btn_comptoir");

                pane_table.getChildren().add(btnComptoir);

                btnComptoir.setLayoutX(table.getX());
                btnComptoir.setLayoutY(table.getY());

            }

        }

        // The new plan starts with an empty detail panel.
        clearPanier();

    }

    /**
     * Rebuilds printers from the visible lines of currentOrder: for a menu line, the printer of
     * each product in the menu and of the menu's own product; for another line, its product's
     * printer. A printer id of -1 means none, and ids already in the list are skipped.
     */
    public void prepareReclame() {

        printers.clear();

        for (TicketLineInfo line : currentOrder.getLines()) {

            if (!line.isNext()) {

                if (line.isMenu()) {

                    try {

                        for (ProductInfoExt product : line.getListProducts()) {

                            // Each printer id is fetched, then compared against the list by id;
                            // two products sent to the same printer leave a single entry.
                            if (product.getPrinterID() != -1) {

                                PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());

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

                        if (productTmp.getPrinterID() != -1) {

                            // Only menu lines get their printer id written back onto the line.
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

                    } catch (BasicException ex) {
                        Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
                    }

                } else {

                    try {

                        ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());

                        if (productTmp.getPrinterID() != -1) {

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
                        Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }

            }

        }

    }

    /**
     * Reprints the whole current order on the printers gathered by prepareReclame.
     */
    public void reclameOrder() {

        if (currentOrder != null) {

            prepareReclame();

            PrinterHelper printer = new PrinterHelper();

            printer.printOrder(currentOrder, printers);

        }

    }

    /**
     * Same preparation as reclameOrder, but printed through printPlat.
     */
    public void reclamePlat() {

        if (currentOrder != null) {

            prepareReclame();

            PrinterHelper printer = new PrinterHelper();

            printer.printPlat(currentOrder, printers);

        }

    }

    /**
     * Same preparation, printed through printDessert.
     */
    public void reclameDessert() {

        if (currentOrder != null) {

            prepareReclame();

            PrinterHelper printer = new PrinterHelper();

            printer.printDessert(currentOrder, printers);

        }

    }

    /**
     * Opens the cancel popup for currentOrder; when it is hidden with result[1] true, the ticket
     * is cancelled with the String in result[0], the active view is reloaded and a success notice
     * is shown.
     */
    public void cancelOrder() {

        if (currentOrder != null) {

            try {

                String fxmlFile = "/fxml/popUp_cancel.fxml";

                FXMLLoader loader = new FXMLLoader();
                Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));                
                final cancelOrderController controller = loader.getController();
                Scene scenePop = new Scene(rootNode, 400, 200);
                scenePop.getStylesheets().add("/styles/styles.css");
                Stage modalStage = new Stage();
                modalStage.setScene(scenePop);
                modalStage.initOwner(scene.getWindow());
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.initStyle(StageStyle.UTILITY);
                modalStage.setAlwaysOnTop(true);
                // Only the stage and main scene are passed; the popup is shown without blocking,
                // as in encaisser.
                controller.init(modalStage, scene);
                modalStage.show();
                modalStage.setOnHidden(
                        new EventHandler<WindowEvent>() {
                            @Override
                            public void handle(WindowEvent event) {

                                Object[] result = controller.getResult();

                                if ((boolean) result[1] == true) {

                                    try {
                                        dlSales.cancelOrder(currentOrder, (String) result[0]);

                                        switch (typeOrder) {
                                            case "emp":
                                                loadOrderEmporte();
                                                break;
                                            case "lv":
                                                loadOrderLV();
                                                break;
                                            case "sp":
                                                if (salleID != -1) {
                                                    loadTable(salleID);
                                                }
                                                break;
                                        }

                                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Commande annulé.", 1500, NPosition.BOTTOM_RIGHT);

                                    } catch (BasicException ex) {
                                        Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
                                    }

                                }

                            }

                        });
            } catch (IOException ex) {
                Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

    }

    /**
     * Opens the discount popup with the order's real total and current discount, and on hiding
     * writes the returned value and type back onto currentOrder and redraws the panel.
     */
    public void discount() {

        if (currentOrder != null) {

            try {

                String fxmlFile = "/fxml/popUp_discount.fxml";

                FXMLLoader loader = new FXMLLoader();
                Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));                
                final DiscountController controller = loader.getController();
                Scene scenePop = new Scene(rootNode, 500, 400);
                scenePop.getStylesheets().add("/styles/styles.css");
                Stage modalStage = new Stage();
                modalStage.setScene(scenePop);
                modalStage.initOwner(scene.getWindow());
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.initStyle(StageStyle.UTILITY);
                modalStage.setAlwaysOnTop(true);
                controller.init(modalStage, scene, currentOrder.getRealTotal(), currentOrder.getTypeDiscount(), currentOrder.getDiscount());
                modalStage.show();
                modalStage.setOnHidden(
                        new EventHandler<WindowEvent>() {
                            @Override
                            public void handle(WindowEvent event) {

                                Object[] result = controller.getResult();

                                // result[0] is the discount value and result[1] its type; they are
                                // applied whenever the popup closes, and only to the in-memory
                                // order, since no data-logic call is made here.
                                currentOrder.setDiscount((double) result[0]);

                                currentOrder.setTypeDiscount((String) result[1]);

                                loadPanier();

                            }

                        });
            } catch (IOException ex) {
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

    }

    /**
     * Hands currentOrder to JCaissePanel through AppLocal.ticket, records the previous view in
     * view_back and sets AppLocal.view to the name of the tracking panel.
     */
    public void updateOrder() {

        AppLocal.ticket = currentOrder;

        m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");

        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
        AppLocal.view = "com.telvozo.pos.sales.JPanelOrderSuivi";

    }

    /**
     * Rereads the delivery people, lets the user choose one in a popup and, when result[1] is
     * true, assigns that person's id to the current ticket and reloads the active view.
     */
    public void loadLivreurs() {

        try {

            listLivreurs = dlSales.getLivreurs();

            String fxmlFile = "/fxml/popUp_livreur.fxml";

            FXMLLoader loader = new FXMLLoader();
                Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            final popLivreurController controller = loader.getController();
            Scene scenePop = new Scene(rootNode, 500, 150);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            modalStage.setTitle("choisir un livreur");
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
            controller.init(modalStage, listLivreurs);
            modalStage.show();
            modalStage.setOnHidden(
                    new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(WindowEvent event) {

                            Object[] result = controller.getResult();

                            if ((boolean) result[1] == true) {

                                LivreurInfo livreur = (LivreurInfo) result[0];

                                try {

                                    dlSales.updateLivreurOnTicket(currentOrder.getId(), livreur.getId());

                                    switch (typeOrder) {
                                        case "emp":
                                            loadOrderEmporte();
                                            break;
                                        case "lv":
                                            loadOrderLV();
                                            break;
                                        case "sp":
                                            if (salleID != -1) {
                                                loadTable(salleID);
                                            }
                                            break;
                                    }

                                } catch (BasicException ex) {
                                    Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
                                }

                            }

                        }
                    });

        } catch (IOException | BasicException ex) {
            // Errors from loading the popup and from reading the delivery people are both logged
            // here.
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);

        }

    }

    /**
     * Marks the current ticket as delivered and reloads the "lv" list, which also clears the
     * selection.
     */
    public void livrer() {

        if (currentOrder != null) {

            try {

                dlSales.livrerOrder(currentOrder.getId());

                loadOrderLV();

            } catch (BasicException ex) {
                Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);

            }

        }

    }

    /**
     * Opens a modal window with a WebView page showing one Google Maps marker per entry in
     * addresses, so it reflects the "lv" orders of the last loadOrderLV.
     */
    public void loadMap() {

        Group group = new Group();
        Scene sceneMap = new Scene(group, 600, 500);
        WebView webView = new WebView();
        group.getChildren().add(webView);

        webView.setMinSize(600, 500);
        webView.setMaxSize(600, 500);

        WebEngine webEngine = webView.getEngine();

        // First part of the page: full-size map container, the initMap function that creates the
        // map and the shared marker icon; the function body stays open so markers can be appended.
        String webMapHTMLpart1 = "<!DOCTYPE html>"
                + "<html>"
                + "<head>"
                + "<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\">"
                + "    <meta charset=\"utf-8\">"
                + "    <style>html, body {height: 100%; width: 100%; margin: 0;padding: 0;};"
                + "  #map {height: 100%; width: 100%; overflow:visible}"
                + "</style>"
                + "  </head>"
                + "  <body>"
                + "<div id=\"map\" style=\"width:100%;height:100%\"></div>"
                + "<script>"
                + "var map;"
                + "function initMap() {"
                + "  map = new google.maps.Map(document.getElementById('map'), { zoom: 4, mapTypeId: google.maps.MapTypeId.ROADMAP, mapTypeControl: false,"
                + "streetViewControl: false,"
                + "zoomControlOptions: {"
                + "style: google.maps.ZoomControlStyle.LARGE,"
                + "position: google.maps.ControlPosition.RIGHT_BOTTOM"
                + "},"
                + "    center: {lat: 48.8588589, lng: 2.3470599}"
                + "  });"
                + " var icon = new google.maps.MarkerImage(\"" + GoogleServices.pinIconUrl("4AA3CF") + "\","
                + "        new google.maps.Size(21, 34),"
                + "        new google.maps.Point(0,0),"
                + "        new google.maps.Point(10, 34));";

        String webMapHTML = webMapHTMLpart1;

        // Each address adds a Marker statement inside initMap, placed from its latitude and
        // longitude.
        for (AddressInfo addressOrder : addresses) {

            webMapHTML = webMapHTML + "new google.maps.Marker({position: {lat: " + addressOrder.getLat() + ", lng: " + addressOrder.getLon() + "},"
                    + "map: map, icon: icon});";

        }

        // Closes initMap after scheduling a resize trigger 500 ms later and on every window
        // resize, then loads the Maps script asynchronously with initMap as its callback, so the
        // map is built only after the API has loaded.
        String webMapHTMLpart2 = " setTimeout(function(){"
                + "google.maps.event.trigger(map, 'resize');}, "
                + "500); \t"
                + "google.maps.event.addDomListener(window, 'resize', function() {\t\tgoogle.maps.event.trigger(map, 'resize');\t});"
                + "}"
                + "</script>"
                + "<script async defer src=\"" + GoogleServices.mapsScriptUrl("initMap") + "\">"
                + "</script>"
                + "</body>"
                + "</html>";

        webMapHTML += webMapHTMLpart2;

        // The page is loaded from the string, not from a URL.
        webEngine.loadContent(webMapHTML);

        // Modal to the main window and kept on top, like the other popups.
        Stage modalStage = new Stage();
        modalStage.setScene(sceneMap);
        modalStage.setTitle("Map");
        modalStage.initOwner(scene.getWindow());
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.initStyle(StageStyle.UTILITY);
        modalStage.setAlwaysOnTop(true);
        modalStage.show();
        
        
    }
}
