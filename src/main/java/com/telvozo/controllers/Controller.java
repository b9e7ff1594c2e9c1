/*
 * Runs a JavaFX point-of-sale order screen. Category and product buttons add lines to a ticket,
 * the basket list shows those lines, and payment, hold, delivery and update actions save and print
 * the ticket. The ticket field is the shared state: handlers change its lines, loadPanier redraws
 * the basket from it after each change, and initTicket replaces it once an order is stored. Modal
 * windows loaded from FXML hand back their choices as Object arrays from getResult, read in
 * setOnHidden handlers, so most flows continue only when such a window closes. Saving follows a
 * fixed order: per-line tax split, kitchen routing, order numbering, database save, then caisse,
 * kitchen and label printing. The chosen table, the ticket under update and the delivery customer
 * pass between views through static AppLocal fields.
 */
package com.telvozo.controllers;

import com.google.maps.model.LatLng;
import com.itextpdf.text.DocumentException;
import com.telvozo.basic.BasicException;
import com.telvozo.components.HBoxCell;
import com.telvozo.events.CustomBasketListCell;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.config.JCaissePanel;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.PaymentInfoCash_original;
import com.telvozo.pos.payment.PaymentInfoTicket_1;
import com.telvozo.pos.printer.DisplayCustomer;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.Point;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import javax.swing.JFrame;

import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyBoardPopupBuilder;

import se.walkercrou.places.AddressFinderHelper;
import se.walkercrou.places.GoogleServices;

public class Controller {

    /**
     * Application context that supplies data beans, configuration properties, the logged-in user,
     * devices and view switching. initialize stores it before anything else because the later
     * setup steps read from it.
     */
    private AppView m_App;
    private int quantity;
    /**
     * Order being built, or, after loadTicketMAJ, the stored ticket being edited. initTicket
     * replaces the object, so the click handlers read this field when they fire instead of keeping
     * the object they saw when they were created.
     */
    private TicketInfo ticket;
    private DataLogicSales dlSales;
    protected List<CategoryInfo> categories;
    /**
     * Scratch lists for the latest choices from the options window. loadPopOptions and the
     * extra-product handler recreate them before each use, and the window result then replaces
     * them.
     */
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductInfoExt> listProducts;
    /**
     * Order mode text. loadSP and loadEMP set "Sur Place" or "A Emporter", and loadAfterLV resets
     * it to "Sur Place". loadProduct picks the catalogue from it, and payments made without a
     * bipper choice store it as the ticket type.
     */
    private String typeOrder;
    private Scene scene;
    /**
     * Delivery people fetched by loadLV, and again by validLV, which passes the list to the
     * delivery window.
     */
    private List<LivreurInfo> listLivreurs;
    /**
     * Ticket returned by loadTicketCustomer for the delivery customer, with its lines added by a
     * second query, or null when there is none. loadLastOrder copies it into a fresh ticket and
     * loadAfterLV clears it.
     */
    private TicketInfo lastOrder;
    @FXML
    FlowPane button_categories;
    @FXML
    FlowPane button_products;
    @FXML
    ListView listView;
    @FXML
    Button btn_attente;
    @FXML
    Button label_qte;
    @FXML
    Label text_total;
    @FXML
    Label btn_ca;
    @FXML
    Button btn_lastOrder;
    @FXML
    VBox vbox1;
    @FXML
    VBox vbox2;
    @FXML
    VBox vbox3;
    @FXML
    VBox panel_bottom;
    @FXML
    GridPane gridPane;
    @FXML
    GridPane gridTop;
    @FXML
    Button btn_suivi;
    @FXML
    Button btn_drawer;
    @FXML
    Button btn_rappel;
    @FXML
    Button button_sp;
    @FXML
    Button button_emp;
    @FXML
    Button button_lv;
    @FXML
    Button button_plan;
    @FXML
    GridPane button_caisse;
    @FXML
    GridPane button_update;
    @FXML
    GridPane button_livraison;
    @FXML
    Button button_plan_update;
    @FXML
    GridPane gridTotal;
    @FXML
    Button btn_next;
    @FXML
    Button btn_encaisse;
    @FXML
    Button btn_cancel_order;
    @FXML
    Button btn_valid_order;
    @FXML
    Button btn_print_caisse;
    @FXML
    Button btn_print_kitchen;
    @FXML
    Button btn_address_client;
    @FXML
    Label btn_trajet;
    @FXML
    Button btn_drawerlv;
    @FXML
    Button btn_rappellv;
    @FXML
    GridPane button_order;
    @FXML
    Button btn_discount;
    @FXML
    Button btn_invoice;
    @FXML
    Button btn_cb;
    @FXML
    Button btn_cash;

    boolean chooseBipper;
    /**
     * Kitchen printers the next kitchen print must reach, kept free of duplicate ids by a linear
     * scan before each add. prepareTicketCuisine or prepareTicketCuisineMAJ1 fill it, and
     * printKitchen or printKitchenTicketsMAJ read it.
     */
    protected List<PrinterInfo> printers;
    /**
     * Label printers with no duplicate ids, rebuilt by prepareLabel on each printLabel call.
     */
    protected List<PrinterInfo> printersLabel;
    /**
     * Kitchen lines in ticket order, with a new separator line (next flag set) in place of each
     * ticket separator. The prepare methods clear and refill it, so it reflects only the latest
     * preparation.
     */
    List<TicketLineInfo> productToSend;
    /**
     * List shown by listView. loadPanier refills it with setAll from m_listItems, replacing all
     * rows in one step.
     */
    private ObservableList observableList;
    /**
     * Working list of basket rows built by loadPanier: for each ticket line its main row, its
     * sub-rows and any discount row, then an order discount row at the end.
     */
    private List<HBoxCell> m_listItems;
    /**
     * Value of the machine.display property. With "window" the customer display is cleared after a
     * save; with any other value, null included, the total is sent to it while saving.
     */
    protected String typeDisplay;
    /**
     * Customer display bound to the ticket device. The basket methods and save methods send it the
     * running total.
     */
    protected DisplayCustomer displayCustomer;
    private int widthCat;
    private int heightCat;
    /**
     * Number of category slots. loadCategories pads the grid with empty buttons up to this count.
     */
    private int supportCategory;
    private int widthProduct;
    private int heightProduct;
    /**
     * Number of product slots: five per row times the rows that fit. loadProduct pads the grid
     * with empty buttons up to this count.
     */
    private int supportProduct;
    /**
     * Width and height in pixels of the category area. Each category button takes a quarter of
     * each, less 6, so sixteen slots form four rows of four.
     */
    private int lineCategory;
    private int columnCategory;
    /**
     * Delivery customer and address loaded by loadLV from AppLocal.Client_ID and
     * AppLocal.Address_ID. validLV, saveOrderLivraison and showMap read them, and loadAfterLV sets
     * both to null.
     */
    private CustomerInfoExt customer;
    private AddressInfo address;
    /**
     * Stored lines of the edited ticket that are no longer in it, found by
     * prepareTicketCuisineMAJ1 for the update kitchen print.
     */
    List<TicketLineInfo> listDelete;
    private DataLogicCustomers dlCustomers;
    /**
     * Coordinates of the delivery address, copied in loadLV. initialize sets them to 0.0, and
     * showMap treats 0.0 as having no destination.
     */
    private double lat;
    private double lon;
    /**
     * Maps service client. It gives the travel duration shown by loadLV and the route points drawn
     * by showMap.
     */
    private GoogleServices client;
    /**
     * Height of the order-type button column: 40% of the screen height, less 55 pixels.
     */
    private int heightType;
    @FXML
    Button btn_new;
    /**
     * Admin data bean used for the permission check in initCaisse.
     */
    private DataLogicAdmin dlUser;
    /**
     * Screen size read once, when the controller object is built. The caisse, card, cash and total
     * panel heights are derived from it.
     */
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
/**
 * Shared formatter that writes the last-order date as day-month-year on the last-order button.
 */
private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Sets up the screen after FXML injection. It must run before any handler, since it creates
     * the lists, data beans, ticket and category buttons the other methods use. A BasicException
     * from the root-category query propagates to the caller.
     */
    public void initialize(AppView app, Scene scene) throws BasicException {
        this.m_App = app;
        // Attaches an on-screen keyboard with an English layout to focused inputs through a global
        // focus listener.
        KeyBoardPopup popup = KeyBoardPopupBuilder.create().initLocale(Locale.ENGLISH).build();
        popup.addGlobalFocusListener();
        client = new GoogleServices();
        lat = 0.0;
        lon = 0.0;
        // For a 1080-pixel screen height: 1080 × 0.4 = 432, less 55 gives 377, the column height
        // shared by the order-type buttons.
        heightType =(int) (AppVarUtils.getScreenDimension().getHeight() * 0.4) - 55 ;
        // With the "livraison" licence, three type buttons share the column at a third each (about
        // 124 pixels of 377). Otherwise the delivery button is left out and two buttons share it
        // at a half each (188.5 pixels). Clearing first means no node is added twice to the grid.
        if ("livraison".equals(AppLocal.licence)) {
            button_emp.setPrefHeight(heightType*0.33);
            button_sp.setPrefHeight(heightType*0.33);
            button_lv.setPrefHeight(heightType*0.33);
            button_order.getChildren().clear();
            button_order.add(button_emp, 0, 0);
            button_order.add(button_sp, 0, 1);
            button_order.add(button_lv, 0, 2);
        } else {
            button_emp.setPrefHeight(heightType*0.5);
            button_sp.setPrefHeight(heightType*0.5);
            button_order.getChildren().clear();
            button_order.add(button_emp, 0, 0);
            button_order.add(button_sp, 0, 1);
        }
        // The total panel gets 30% of the screen height less 55, and the next button and total
        // label each get 30% of that: 307.5 and 92.25 pixels for a 1080 screen. loadLV and
        // loadTicketMAJ shrink it to 18%; cancelUpdate, validUpdate and loadAfterLV restore this
        // size.
        gridTotal.setPrefHeight((dim.getHeight() - 55) * 0.3);
        btn_next.setPrefHeight(gridTotal.getPrefHeight() * 0.3);
        text_total.setPrefHeight(gridTotal.getPrefHeight() * 0.3);
        btn_print_kitchen.setText("  Valider\n    et\nEnvoyer\nCuisine");
        btn_cancel_order.setText("    Annuler\nModification");
        btn_print_caisse.setText("   valider\n      et\n Imprimer\nADDITION");
        // The caisse panel is the default action panel. loadLV swaps in the delivery panel, and
        // loadTicketMAJ swaps in the update panel.
        gridPane.getChildren().clear();
        gridPane.add(button_caisse, 0, 0);
        // These collections are created only here. The prepare and basket methods clear and refill
        // them, so those methods depend on initialize having run.
        this.printers = new ArrayList<>();
        this.printersLabel = new ArrayList<>();
        this.productToSend = new ArrayList<>();
        this.listDelete = new ArrayList<>();
        this.observableList = FXCollections.observableArrayList();
        this.m_listItems = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
        btn_suivi.setWrapText(true);
        btn_suivi.setText("    Suivi \ncommande");
        btn_drawer.setWrapText(true);
        btn_drawer.setText("Ouvrir \n Tiroir");
        btn_rappel.setWrapText(true);
        btn_rappel.setText("Rappel \n Ticket");
        btn_new.setWrapText(true);
        btn_new.setText("  Nouvelle \n Commande");
        btn_drawerlv.setWrapText(true);
        btn_drawerlv.setText("Ouvrir \n Tiroir");
        btn_rappellv.setWrapText(true);
        btn_rappellv.setText("Rappel \n Ticket");
        button_plan.setWrapText(true);
        button_plan.setText("  Plan \n Table");

       // The admin bean is fetched before initCaisse runs, because its permission check reads
       // dlUser.
       dlUser = (DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        initCaisse();
        // The display type is read once here. The save methods decide between showing the total
        // and clearing the display from this stored value.
        this.typeDisplay = m_App.getProperties().getProperty("machine.display");
        this.displayCustomer = new DisplayCustomer(m_App.getDeviceTicket());
        this.scene = scene;
        Image imageHourglass = new Image(getClass().getResourceAsStream("/com/telvozo/images/hourglass.png"));
        btn_attente.setGraphic(new ImageView(imageHourglass));
        // A null AppLocal.modeOrder means "Sur Place", and any other value highlights button_emp.
        // Each branch adds a style class only when it is missing, so a class is not listed twice.
        this.typeOrder = AppLocal.modeOrder == null ? "Sur Place" : AppLocal.modeOrder;
        if ("Sur Place".equals(typeOrder)) {
            System.out.println("++++++typeOrder1 = " + typeOrder);
            if (button_sp.getStyleClass().contains("type_order")) {
                button_sp.getStyleClass().remove("type_order");
            }
            if (!button_sp.getStyleClass().contains("type_order_selected")) {
                button_sp.getStyleClass().add("type_order_selected");
            }
        } else {
            System.out.println("++++++typeOrder2 = " + typeOrder);
            if (button_emp.getStyleClass().contains("type_order")) {
                button_emp.getStyleClass().remove("type_order");
            }
            if (!button_emp.getStyleClass().contains("type_order_selected")) {
                button_emp.getStyleClass().add("type_order_selected");
            }
        }
        // The sales and customer beans are looked up here, because the category query just below
        // already needs dlSales.
        this.dlSales = (DataLogicSales) m_App.getBean("com.telvozo.pos.forms.DataLogicSales");
        this.dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");
        // The first category list always comes from the "SP" query. loadEMP replaces it with the
        // takeaway list when that mode is picked.
        this.categories = this.dlSales.getRootCategoriesSP();
        loadCategories();
        // initTicket also clears AppLocal.table, so a table chosen in another view before this
        // screen starts is dropped.
        initTicket();
        // Each basket row is drawn by a CustomBasketListCell. The factory runs for each new cell
        // the list view creates.
        listView.setCellFactory(new Callback<ListView<HBoxCell>, ListCell<HBoxCell>>() {
            @Override
            public CustomBasketListCell call(ListView<HBoxCell> listView) {
                System.out.println("setCellFactory " + listView.getItems());
                return new CustomBasketListCell();
            }
        });
        // With commande.plustard set to "yes", the next button reads "Plus tard" and
        // AppLocal.ISPLUSTARD is raised. next() checks the same property for its separator text.
        if (m_App.getProperties().getProperty("commande.plustard") != null && "yes".equals(m_App.getProperties().getProperty("commande.plustard"))) {
            btn_next.setText("Plus tard");
            AppLocal.ISPLUSTARD = true;
        }
        // With ticket.rendMonnaie set to "yes", AppLocal.ISRENDMONNAIE is raised. Any other value
        // leaves the flag as it was rather than lowering it.
        if (m_App.getProperties().getProperty("ticket.rendMonnaie") != null && "yes".equals(m_App.getProperties().getProperty("ticket.rendMonnaie"))) {
            System.out.println(" from init -____________________" + m_App.getProperties().getProperty("ticket.rendMonnaie"));
            AppLocal.ISRENDMONNAIE = true;
        }

    }

    /**
     * Called after the table view picks a table. With no table chosen, the button keeps the text
     * initTicket set.
     */
    public void loadTable() {
        if (AppLocal.table != null) {
            button_plan.setText("Table" + " \n " + AppLocal.table.getNumber());
        }
    }
    
    /**
     * Hands the current ticket to the delivery client view through AppLocal.ticketLivraison, then
     * switches to that view.
     */
    public void gotoLV(){
       
        AppLocal.ticketLivraison=this.ticket;
        
        this.m_App.getAppUserView().showTask("com.telvozo.pos.sales.JPanelLVClient");
        
        // view_back is saved before view_current is overwritten, so the back target is the view
        // that was current until now.
        AppLocal.view_back=AppLocal.view_current;
        AppLocal.view_current="com.telvozo.pos.sales.JPanelLVClient";      
    }
    
        /**
         * Lays out the caisse button column. It reads dlUser and the current user, so initialize
         * calls it only after fetching dlUser.
         */
        public void initCaisse() {
        try {
        // Checks permission "1" for the logged-in user's id. A BasicException from the check is
        // logged, and the column keeps whatever it held before.
        if (dlUser.hasPermission(m_App.getAppUserView().getUser().getId(),"1")){
        // The card and cash buttons get 11% of the screen height less 55: 112.75 pixels for a 1080
        // screen.
        this.btn_cb.setPrefHeight(((dim.getHeight() - 55)) * 0.11);
        this.btn_cash.setPrefHeight(((dim.getHeight() - 55)) * 0.11);
        // Clearing first avoids adding a node the grid already holds, which JavaFX rejects. The
        // nine buttons then fill rows 0 to 8 of column 0 in a fixed order.
        button_caisse.getChildren().clear();
        button_caisse.add(this.btn_new, 0, 0); 
        button_caisse.add(this.button_plan, 0, 1);
        button_caisse.add(this.btn_suivi, 0, 2);
        button_caisse.add(this.btn_discount, 0, 3);
        button_caisse.add(this.btn_drawer, 0, 4);
        button_caisse.add(this.btn_rappel, 0, 5);
        button_caisse.add(this.btn_invoice, 0,6);
        button_caisse.add(this.btn_cb, 0,7);
        button_caisse.add(this.btn_cash, 0,8); 
        }else{
        this.btn_cb.setPrefHeight(((dim.getHeight() - 55)) * 0.11);
        this.btn_cash.setPrefHeight(((dim.getHeight() - 55)) * 0.11);
        button_caisse.getChildren().clear();
        button_caisse.add(this.btn_new, 0, 0); 
        button_caisse.add(this.button_plan, 0, 1);
        button_caisse.add(this.btn_suivi, 0, 2);
        button_caisse.add(this.btn_discount, 0, 3);
        button_caisse.add(this.btn_drawer, 0, 4);
        button_caisse.add(this.btn_rappel, 0, 5);
        button_caisse.add(this.btn_invoice, 0,6);
        button_caisse.add(this.btn_cb, 0,7);
        button_caisse.add(this.btn_cash, 0,8);
        }
        } catch (BasicException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }        
    }

    /**
     * Update-mode counterpart of loadTable, writing the chosen table number on the update panel's
     * plan button.
     */
    public void loadTableMAJ() {
        if (AppLocal.table != null) {
            button_plan_update.setText("Table" + " \n " + AppLocal.table.getNumber());
        }
    }

    /**
     * Fills the delivery panel for the customer and address chosen in the client view. It does
     * nothing unless AppLocal.demandeLivraison is set, and both AppLocal ids must point at stored
     * rows.
     */
    public void loadLV() {
        if (AppLocal.demandeLivraison) {
            try {
                listLivreurs = dlSales.getLivreurs();
                this.customer = dlCustomers.getCustomersID(AppLocal.Client_ID);
               this.address = dlCustomers.getAddressID(AppLocal.Address_ID);
                // The customer's ticket and its lines come from two queries. The lines are set on
                // the ticket so that loadLastOrder can copy them later.
                this.lastOrder = dlSales.loadTicketCustomer(customer.getId());
                if (lastOrder != null) {
                   this.lastOrder.setLines(dlSales.loadLines(lastOrder.getId()));
                }
                // The customer's turnover from getCAByCustomer, shown in the currency format on
                // btn_ca.
                double caCustomer = dlSales.getCAByCustomer(customer.getId());
                btn_ca.setText("CA : " + Formats.CURRENCY.formatValue(caCustomer));
                if (lastOrder != null) {
                    btn_lastOrder.setWrapText(true);
                    // When there is a previous ticket, its date is added in dd-MM-yyyy form under
                    // the label; otherwise only the label is shown.
                    btn_lastOrder.setText("dernier \ncommande\n" + dateFormatter.format(lastOrder.getDate()));
                } else {
                    btn_lastOrder.setWrapText(true);
                    btn_lastOrder.setText("dernier\ncommande");
                }

            } catch (BasicException ex) {
                // Any BasicException above ends the method here, before the layout changes, so the
                // caisse panel stays in place.
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                return;
            }
            // Copying the address coordinates here is what later lets showMap draw a route.
            lat = address.getLat();
            lon = address.getLon();
            String duration = null;
            Dimension dimMAJ = Toolkit.getDefaultToolkit().getScreenSize();
            // Delivery mode uses an 18% total panel, rounded: (1080 − 55) × 0.18 = 184.5 rounds to
            // 185, and the next button and total label each get half, 92.5. btn_attente and
            // btn_encaisse are left out of the total grid.
            gridTotal.setPrefHeight(Math.round((dimMAJ.getHeight() - 55) * 0.18));
            btn_next.setPrefHeight(gridTotal.getPrefHeight() * 0.5);
            text_total.setPrefHeight(gridTotal.getPrefHeight() * 0.5);
            gridTotal.getChildren().clear();
            gridTotal.add(btn_next, 0, 0, 2, 1);
            gridTotal.add(text_total, 0, 1, 2, 1);
            gridPane.getChildren().clear();
            gridPane.add(button_livraison, 0, 0);
            // The travel duration is requested only when the customer address has text and
            // AppLocal.addressResto is set; otherwise duration stays null.
            if (address.getAddress() != null && !address.getAddress().isEmpty() && AppLocal.addressResto != null) {
                duration = client.duration(AppLocal.addressResto, address.getAddress());
            }
            btn_address_client.setText(customer.getName() + "\n" + address.getAddress() + "\n" + address.getZipCode() + " " + address.getCity());
            // A null result or the text "error" leaves the route label as it was.
            if (duration != null && !"error".equals(duration)) {
                btn_trajet.setText("Trajet " + duration);
            }
            // Style classes swap so that only the delivery button shows as selected. Each class is
            // added only when missing, so repeated calls do not stack it.
            if (button_sp.getStyleClass().contains("type_order_selected")) {
                button_sp.getStyleClass().remove("type_order_selected");
            }
            if (!button_sp.getStyleClass().contains("type_order")) {
                button_sp.getStyleClass().add("type_order");
            }
            if (button_emp.getStyleClass().contains("type_order_selected")) {
                button_emp.getStyleClass().remove("type_order_selected");
            }
            if (!button_emp.getStyleClass().contains("type_order")) {
                button_emp.getStyleClass().add("type_order");
            }
            if (button_lv.getStyleClass().contains("type_order")) {
                button_lv.getStyleClass().remove("type_order");
            }
            if (!button_lv.getStyleClass().contains("type_order_selected")) {
                button_lv.getStyleClass().add("type_order_selected");
            }
        }
    }

    /**
     * Enters update mode for AppLocal.ticket, which the calling view must have set. That ticket
     * becomes the working ticket, so basket edits act on it directly.
     */
    public void loadTicketMAJ() {
        this.ticket = AppLocal.ticket;
        // A table picked in the table view (AppLocal.table) takes precedence and is shown by
        // loadTableMAJ. Otherwise the ticket's own table is shown, and with neither the default
        // plan text is used.
        if (ticket.getTable() != null && AppLocal.table == null) {
            button_plan_update.setText("Table" + " \n " + ticket.getTable().getNumber());
        }
        if (ticket.getTable() == null && AppLocal.table == null) {
            button_plan_update.setText(" Plan \n Table");
        }
        Dimension dimMAJ = Toolkit.getDefaultToolkit().getScreenSize();
        // Same 18% total panel as delivery mode, so btn_attente and btn_encaisse are removed while
        // an update is open. cancelUpdate and validUpdate put them back.
        gridTotal.setPrefHeight(Math.round((dimMAJ.getHeight() - 55) * 0.18));
        btn_next.setPrefHeight(gridTotal.getPrefHeight() * 0.5);
            text_total.setPrefHeight(gridTotal.getPrefHeight() * 0.5);
        gridTotal.getChildren().clear();
        gridTotal.add(btn_next, 0, 0, 2, 1);
        gridTotal.add(text_total, 0, 1, 2, 1);
        gridPane.getChildren().clear();
        // The update panel replaces the caisse panel in the action area until cancelUpdate or
        // validUpdate restore it.
        gridPane.add(button_update, 0, 0);
        loadPanier();
    }

    /**
     * Reopens the options window filled with a basket line's quantity, product, price, choices,
     * discount and note, and writes the results back onto that line when the window closes.
     */
    public void openModalEdition(HBoxCell newValue) {
        System.out.println("+++++++++++++++++++newValue : " + newValue.getLine().getNameProduct() + " index : " + newValue.getIndex());
        
        double qtt = 0;
        try {
            listChoiceSupplement = new ArrayList<>();
            listChoiceIngredient = new ArrayList<>();

            String fxmlFile = "/fxml/popUp_options.fxml";
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            popUpOptionController controller = loader.getController();
            // The window is 90% of the screen wide and the screen height less 100 tall. It is
            // placed 5% from the left and 70 pixels from the top, so it sits centred horizontally.
            Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.9, AppVarUtils.getScreenDimension().getHeight() - 100);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setX(AppVarUtils.getScreenDimension().getWidth() * 0.05);
            modalStage.setY(70);
            modalStage.setScene(scenePop);
            // Owner plus application modality block input to the main screen until the window
            // closes.
            modalStage.initOwner(this.scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
           
            controller.init(newValue.getLine().getMultiply(), newValue.getLine().getProductID(), newValue.getLine().getPrice(), newValue.getLine().getNameProduct(),
                    modalStage, m_App, AppVarUtils.getScreenDimension().getWidth() * 0.9, newValue.getLine().getListSupplements(), newValue.getLine().getListIngredients(), newValue.getLine().getListProducts(),newValue.getLine().getValueDiscount(),newValue.getLine().getNote());
            modalStage.show();
            // The hide handler reads slots 0 to 6 in order: ingredients, supplements, quantity,
            // price, chosen products, discount and note.
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    Object[] result = controller.getResult();
                    listChoiceIngredient = (List<ItemOrderInfo>) result[0];
                    listChoiceSupplement = (List<OptionItemOrder>) result[1];
                    Double quantity = (Double) result[2];
                    Double price = (Double) result[3];
                    listProducts = (List<ProductInfoExt>) result[4];
                    Double discount=(Double) result[5];
                    String note = (String) result[6];
                    
                    newValue.getLine().setListSupplements(listChoiceSupplement);
                    newValue.getLine().setListIngredients(listChoiceIngredient);
                    newValue.getLine().setListProducts(listProducts);
                    newValue.getLine().setMultiply(quantity);
                    newValue.getLine().setPrice(price);
                    newValue.getLine().setNote(note);
                    newValue.getLine().setDiscount(discount);
                    // The cell index is the line's position in ticket.getLines(), as numbered by
                    // loadPanier, so setLine puts the edited line back in its place. The cell must
                    // therefore come from the latest redraw.
                    ticket.setLine(newValue.getIndex(), newValue.getLine());
                    loadPanier();
                }
            });
        } catch (IOException ex) {
            Logger.getLogger(JCaissePanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Rebuilds the category buttons and empties the product area, so any shown products disappear
     * until a category is picked again.
     */
    public void loadCategories() {
        button_categories.getChildren().clear();
        button_products.getChildren().clear();
        // For a 1920 × 1080 screen, lineCategory = 921 and columnCategory = 377. Using integer
        // division, each button is 921/4 − 6 = 224 pixels wide and 377/4 − 6 = 88 high.
        lineCategory = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.48);
        columnCategory=(int) (AppVarUtils.getScreenDimension().getHeight() * 0.4) - 55 ;
        widthCat = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.48) / 140;
        heightCat = (int) (AppVarUtils.getScreenDimension().getHeight() * 0.35) / 60;
        // The grid is sized for 16 slots: categories first, then the extra-product button, then
        // empty fillers.
        supportCategory = 16;
        System.out.println("++++++++++++++++++++++++++++supportCategory : " + supportCategory);
        for (CategoryInfo category : categories) {
            Button btnCategory = new Button(category.getName());
            btnCategory.setPrefWidth(this.lineCategory/4-6);
            btnCategory.setPrefHeight(this.columnCategory/4 -6);
            button_categories.getChildren().add(btnCategory);
            // A colour is stored as "r,g,b" decimal text. A value that is not three numbers from 0
            // to 255 throws from parseInt, from the array index or from the Color constructor, and
            // stops the loop.
            if (category.getColor() != null) {
                String[] tabColor = category.getColor().split(",");
                Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]),
                        Integer.parseInt(tabColor[2]));
                // getRGB carries alpha in the top byte, so the mask keeps the low 24 bits and the
                // padding restores leading zeros. For example, "0,128,255" gives 0x0080FF;
                // toHexString gives "80ff", which is padded to "#0080ff".
                String hex = Integer.toHexString(color.getRGB() & 0xffffff);
                while (hex.length() < 6) {
                    hex = "0" + hex;
                }
                hex = "#" + hex;
                btnCategory.setStyle("-fx-background-color: " + hex + ";");
            } else {
                btnCategory.getStyleClass().add("btn_category");
            }

            // Each handler captures its own category and loads that category's products. A
            // BasicException is only logged, which leaves the product area empty.
            btnCategory.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    try {
                        loadProduct(category.getID());
                    } catch (BasicException ex) {
                        Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });

        }
        // Fixed button for an ad-hoc product built from a name, price and tax entered in a small
        // window, not from a catalogue product.
        Button btnDivers = new Button("Produit Divers");
        btnDivers.setPrefWidth(this.lineCategory/4-6);
        btnDivers.setPrefHeight(this.columnCategory/4 -6);
        btnDivers.getStyleClass().add("btn-divers");
        button_categories.getChildren().add(btnDivers);
        btnDivers.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                try {
                    String fxmlFile = "/fxml/popUp_Divers.fxml";
                    FXMLLoader loader = new FXMLLoader();
                    Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
                    diversController controller = loader.getController();
                    Scene scenePop = new Scene(rootNode, 500, 250);
                    scenePop.getStylesheets().add("/styles/styles.css");
                    Stage modalStage = new Stage();
                    modalStage.setScene(scenePop);
                    modalStage.initOwner(scene.getWindow());
                    modalStage.initModality(Modality.APPLICATION_MODAL);
                    modalStage.initStyle(StageStyle.UTILITY);
                    modalStage.setAlwaysOnTop(true);

                    // The tax list is read before the window opens. A BasicException here is
                    // caught with the IOException, and the window never shows.
                    List<TaxInfo> taxes = dlSales.getTax();
                    controller.init(modalStage, taxes);
                    modalStage.show();
                    modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(WindowEvent event) {
                            // Result slots: 0 tax, 1 price, 2 name, 3 confirmation. Nothing
                            // changes unless slot 3 is true.
                            Object[] result = controller.getResult();
                            TaxInfo taxe = (TaxInfo) result[0];
                            double priceProduct = (double) result[1];
                            String nameProduct = (String) result[2];
                            Boolean isConfirmed = (Boolean) result[3];
                            if (isConfirmed) {
                                listChoiceSupplement = new ArrayList<>();
                                listChoiceIngredient = new ArrayList<>();
                                listProducts = new ArrayList<>();

                                // The line gets quantity 1.0, the chosen tax rate and empty choice
                                // lists. It is always added as a new line and never merged the way
                                // buttonTransition merges catalogue products.
                                TicketLineInfo line = new TicketLineInfo(nameProduct, 1.0, priceProduct, taxe, Double.valueOf(taxe.getRate()), true, listChoiceIngredient, listChoiceSupplement,listProducts);
                                ticket.addLine(line);
                                loadPanier();
                                displayCustomer.display("Total : " + ticket.printTotal(), "Merci", ticket);
                                label_qte.setText("");
                            }
                        }
                    });

                } catch (IOException | BasicException ex) {
                    Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        // With 10 categories, 16 − 10 − 1 = 5 empty fillers bring the total to 16. With 15 or more
        // categories, no filler is added.
        if (supportCategory > categories.size() + 1) {
            int nbCategory = supportCategory - categories.size() - 1;
            for (int i = 0; i < nbCategory; i++) {
                Button btnCategory = new Button();
                btnCategory.setPrefWidth(this.lineCategory/4-6);
                btnCategory.setPrefHeight(this.columnCategory/4 -6);
                button_categories.getChildren().add(btnCategory);
                btnCategory.getStyleClass().add("btn_category_empty");
            }
        }

    }

    /**
     * Shows the products of one category for the current order mode, five buttons per row, with
     * empty fillers for the unused slots.
     */
    public void loadProduct(int idCategory) throws BasicException {
        int lineProduct = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6) ;
        // For a 1920 × 1080 screen, lineProduct = 1152, so buttons are 1152/5 − 7 = 223 wide.
        // heightProduct = 432/60 = 7 rows, giving supportProduct = 35 slots.
        widthProduct = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6) / 140;
        heightProduct = (int) (AppVarUtils.getScreenDimension().getHeight() * 0.4) / 60;
        supportProduct = 5 * heightProduct;
        button_products.getChildren().clear();
        List<ProductInfoExt> products = new ArrayList<>();
        // "A Emporter" reads the takeaway catalogue; "Sur Place" and any other value read the
        // on-site one. typeOrder must not be null here, since a switch on a null String throws
        // NullPointerException.
        switch (typeOrder) {
            case "Sur Place":
                products = dlSales.getProductCatalogSp(idCategory);
                break;
            case "A Emporter":
                products = dlSales.getProductCatalogEmp(idCategory);
                break;
            default:
                products = dlSales.getProductCatalogSp(idCategory);
                break;
        }

        for (ProductInfoExt product : products) {
            Button btnProduct = new Button();
            // The button text is the name over the sale price in the currency format. Wrapping
            // keeps both inside the button width.
            String name = product.getName() + "\n" + Formats.CURRENCY.formatValue(product.getPriceSell());
            btnProduct.setWrapText(true);
            btnProduct.setText(name);
            button_products.getChildren().add(btnProduct);
            btnProduct.setPrefWidth(lineProduct/5-7);
            
            btnProduct.getStyleClass().add("btn_product");
            // Same "r,g,b" to hex conversion as the category buttons. Without a colour, the button
            // gets the color-product style class.
            if (product.getColor() != null) {
                String[] tabColor = product.getColor().split(",");
                Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]),
                        Integer.parseInt(tabColor[2]));
                String hex = Integer.toHexString(color.getRGB() & 0xffffff);
                while (hex.length() < 6) {
                    hex = "0" + hex;
                }
                hex = "#" + hex;
                btnProduct.setStyle("-fx-background-color: " + hex + ";");
            } else {
                btnProduct.getStyleClass().add("color-product");
            }
            btnProduct.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    // Products with several sizes first open a size window. Its result slot 1 is
                    // the confirmation and slot 0 the size text.
                    if (product.isMany_size()) {
                        try {
                            String fxmlFile = "/fxml/popUp_size.fxml";
                            FXMLLoader loader = new FXMLLoader();
                            Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
                            sizeProductController controller = loader.getController();
                            Scene scenePop = new Scene(rootNode, 500, 200);
                            scenePop.getStylesheets().add("/styles/styles.css");

                            Stage modalStage = new Stage();
                            modalStage.setTitle("choisir la taille produit");
                            modalStage.setScene(scenePop);
                            modalStage.initOwner(scene.getWindow());
                            modalStage.initModality(Modality.APPLICATION_MODAL);
                            modalStage.initStyle(StageStyle.UTILITY);
                            modalStage.setAlwaysOnTop(true);
                            controller.init(modalStage);
                            modalStage.show();
                            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                                @Override
                                public void handle(WindowEvent event) {
                                    try {
                                        Object[] result = controller.getResult();
                                        boolean isConfirmed = (Boolean) result[1];
                                        if (isConfirmed) {
                                            String sizeProduct = (String) result[0];
                                            // Each known size selects its own price and passes the
                                            // size name on. Any other text adds nothing.
                                            switch (sizeProduct) {
                                                case "junior":
                                                    loadPopOptions(product, product.getPrice_junior(), "junior");
                                                    break;
                                                case "senior":
                                                    loadPopOptions(product, product.getPrice_senior(), "senior");
                                                    break;
                                                case "mega":
                                                    loadPopOptions(product, product.getPrice_mega(), "mega");
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    } catch (BasicException | IOException ex) {
                                        Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                                    }
                                }
                            });
                        } catch (IOException ex) {
                            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    } else {
                        try {
                            // Single-size products go straight to the options step with
                            // getM_dPriceSell and a null size.
                            loadPopOptions(product, product.getM_dPriceSell(), null);

                        } catch (IOException | BasicException ex) {
                            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }

                }
            });

        }
        // Fillers keep the grid at supportProduct buttons. With 35 slots and 12 products, 23 empty
        // buttons are added.
        if (supportProduct > products.size()) {
            int nbProduct = supportProduct - products.size();
            for (int i = 0; i < nbProduct; i++) {
                Button btnProduct = new Button();
                button_products.getChildren().add(btnProduct);
                btnProduct.setPrefWidth(lineProduct/5-7);
                btnProduct.getStyleClass().add("btn_product_empty");
            }
        }

    }

    /**
     * Adds a product to the ticket. When the product has supplements, ingredients or menu items it
     * goes through the options window first; otherwise it is added directly with the keypad
     * quantity.
     */
    public void loadPopOptions(ProductInfoExt product, double priceProduct, String sizeProduct) throws BasicException, IOException {
        listChoiceSupplement = new ArrayList<>();
        listChoiceIngredient = new ArrayList<>();
        listProducts = new ArrayList<>();
        List<SupplementInfo> options = dlSales.getSupplementsByProduct(product.getID());
        List<SupplementItemInfo> ingredients = dlSales.getIngredientsByProducts(product.getID());
        List<CarteOrderInfo> plats = dlSales.getCartesByItem(product.getID());
        // Direct path: the quantity comes from getPorValue, the price is the one given, the choice
        // lists are empty, and there is no discount and no note.
        if (options.size() <= 0 && ingredients.size() <= 0 && plats.size() <= 0) {
            buttonTransition(product, getPorValue(), priceProduct, listChoiceIngredient, listChoiceSupplement, product.isMenu(), listProducts, sizeProduct, 0, null);
        } else {
            String fxmlFile = "/fxml/popUp_options.fxml";
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            popUpOptionController controller = loader.getController();
            Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.9, AppVarUtils.getScreenDimension().getHeight() - 100);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            modalStage.setX(AppVarUtils.getScreenDimension().getWidth() * 0.05);
            modalStage.setY(70);
            modalStage.initOwner(this.scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);

            // The window starts from the keypad quantity, the given price, empty choices, a
            // discount of 0.0 and no note.
            controller.init(getPorValue(), product.getID(), priceProduct, product.getName(), modalStage, m_App, AppVarUtils.getScreenDimension().getWidth() * 0.9, listChoiceSupplement, listChoiceIngredient, listProducts, 0.0,null);
            modalStage.show();
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    Object[] result = controller.getResult();
                    // Slot 7 holds the confirmation. Slots 0 to 6 are read only when it is true.
                    Boolean isConfirmed = (Boolean) result[7];
                    if (isConfirmed) {
                        listChoiceIngredient = (List<ItemOrderInfo>) result[0];
                        listChoiceSupplement = (List<OptionItemOrder>) result[1];
                        Double quantity =(Double) result[2] ;
                        double price = (double) result[3];
                        listProducts = (List<ProductInfoExt>) result[4];
                        Double discountVal = (Double) result[5];
                        String note = (String) result[6];
                        // The discount is cut to an int for buttonTransition, so 12.5 becomes 12.
                        buttonTransition(product, quantity, price, listChoiceIngredient, listChoiceSupplement, product.isMenu(), listProducts, sizeProduct, discountVal.intValue(),note);
                    }
                }
            });
        }
    }

    /**
     * Starts an empty ticket for the current user and active cash index, dated now, and clears the
     * chosen table both globally and on the plan button. The basket is not redrawn here, so
     * callers follow with loadPanier.
     */
    public void initTicket() {
        ticket = new TicketInfo();
        ticket.setUser(m_App.getAppUserView().getUser().getUserInfo());        
        ticket.setActiveCash(m_App.getActiveCashIndex());
        ticket.setDate(new Date());
        AppLocal.table=null;
        button_plan.setText("  Plan \n Table");
    }

    /**
     * Adds a product to the ticket, merging it into an existing line when the product, size,
     * options and removed ingredients all match. It then redraws the basket, updates the customer
     * display and clears the keypad.
     */
    protected void buttonTransition(ProductInfoExt prod, double quantity, double price, List<ItemOrderInfo> listIngredients, List<OptionItemOrder> listSupplements, Boolean menu, List<ProductInfoExt> listProducts, String sizeProduct, int discount, String note) {
        int exist = 0;
        int index = -1;
        int j = 0;
        // The scan stops at the first matching line. j counts the lines passed, so index ends up
        // as that line's position.
        for (TicketLineInfo line : ticket.getLines()) {
            if (prod.getID() == line.getProductID()) {
                int sameOption = 0;
                int sameIngredient = 0;
                exist = 1;
                for (ItemOrderInfo ingredientTicket : line.getListIngredients()) {
                    for (ItemOrderInfo ingredientNew : listIngredients) {
                        // Counts pairs of equal ingredients between the stored line and the new
                        // choice, comparing carte id, product id and supplement.
                        if (ingredientNew.getIdCarte() == ingredientTicket.getIdCarte() && ingredientTicket.getIdProduct() == ingredientNew.getIdProduct() && ingredientTicket.getSupplement() == ingredientNew.getSupplement()) {
                            sameIngredient++;
                        }
                    }
                }
                for (OptionItemOrder ingredientTicket : line.getListSupplements()) {
                    for (OptionItemOrder ingredientNew : listSupplements) {
                        // Options also compare their count, so two of an option and one of the
                        // same option do not match.
                        if (ingredientNew.getIdCarte() == ingredientTicket.getIdCarte() && ingredientTicket.getIdProduct() == ingredientNew.getIdProduct() && ingredientTicket.getSupplement() == ingredientNew.getSupplement() && ingredientTicket.getNumberOption() == ingredientNew.getNumberOption()) {
                            sameOption++;
                        }
                    }
                }
                // The line matches only when the pair counts equal both list sizes. For example,
                // stored {A,B} and new {B,A} give 2 pairs against sizes of 2 and 2.
                if (sameOption == line.getListSupplements().size() && sameOption == listSupplements.size() && sameIngredient == line.getListIngredients().size() && sameIngredient == listIngredients.size()) {
                    exist = 1;
                } else {
                    exist = 0;
                }

            }
            // The merge also requires equal list sizes and the same size text. Objects.equals
            // treats two null sizes as equal, so single-size products can merge.
            if (exist == 1 && prod.getID() == line.getProductID() && line.getListIngredients().size() == listIngredients.size() && line.getListSupplements().size() == listSupplements.size() && Objects.equals(line.getSizeProduct(), sizeProduct)) {
                index = j;
                break;
            }
            j++;
        }
        // Example: the ticket holds product 5 with no options at quantity 1. Adding product 5 with
        // no options at quantity 2 raises that line to 3 instead of adding a new line.
        if (index == -1) {
            addTicketLine(prod, quantity, price, listIngredients, listSupplements, menu, listProducts, sizeProduct, discount,note);
        } else {
            ticket.getLine(index).setMultiply(ticket.getLine(index).getMultiply() + quantity);
        }
        loadPanier();
        displayCustomer.display("Total : " + ticket.printTotal(), "Merci", ticket);
        label_qte.setText("");
    }

    /**
     * Rebuilds every basket row from the ticket and attaches handlers that change the ticket and
     * then call loadPanier again, so the ticket decides what is shown.
     */
    public void loadPanier() {
        if (listView.getItems().isEmpty()) {
            listView.getItems().clear();
        }
        if (!m_listItems.isEmpty()) {
            m_listItems.clear();
        }

        if (!observableList.isEmpty()) {
            observableList.clear();
        }
        int index = 0;
        for (TicketLineInfo line : ticket.getLines()) {

            // Main row: line text, line value, an X button, the line itself and its index among
            // the ticket lines. The two boolean flags are set only on the discount rows below.
            HBoxCell componentLine = new HBoxCell(line.printPanier(), line.printValueProduct(), "X", line, index, false, false);
            componentLine.getButton().setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // X removes the line from the ticket. The rebuild that follows recomputes
                    // every row and index, whatever the list removals before it did.
                    ticket.getLines().remove(line);
                    m_listItems.remove(componentLine);
                    observableList.remove(componentLine);
                    listView.getItems().remove(componentLine);
                    loadPanier();
                }
            });
            // A double click opens the edit window for this line, through its cell and index.
            componentLine.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(javafx.scene.input.MouseEvent event) {
                    if (event.getClickCount() == 2) {
                        openModalEdition(componentLine);
                    }
                }
            });
            m_listItems.add(componentLine);
            // Separator lines get no sub-rows. Other lines list chosen products indented by a
            // space, options with a "+" and removed ingredients with a "-".
            if (!line.isNext()) {
                for (ProductInfoExt item : line.getListProducts()) {
                    HBoxCell componentLineItem = new HBoxCell(" " + item.getName());
                    m_listItems.add(componentLineItem);
                }
                for (OptionItemOrder supplement : line.getListSupplements()) {
                    // An option taken more than once shows its count: a count of 2 of "Sauce"
                    // reads "+2 Sauce", and a count of 1 reads "+Sauce".
                    if (supplement.getNumberOption() > 1) {
                        HBoxCell componentLineIngredient = new HBoxCell("+" + supplement.getNumberOption() + " " + supplement.getNameSupplement(), supplement.printPrice());
                        m_listItems.add(componentLineIngredient);
                    } else {
                        HBoxCell componentLineOption = new HBoxCell("+" + supplement.getNameSupplement(), supplement.printPrice());
                        m_listItems.add(componentLineOption);
                    }
                }
                for (ItemOrderInfo ingredient : line.getListIngredients()) {
                    HBoxCell componentLineIngredient = new HBoxCell("-" + ingredient.getNameSupplement());
                    m_listItems.add(componentLineIngredient);
                }
                
            }
            // A line with a discount gets a second row showing printValue. Its X sets the line
            // discount to 0.0 and stores the line back at its index.
            if(line.getValueDiscount()>0){
                HBoxCell componentLineDiscount=new HBoxCell(line.printPanier(),line.printValue(),"X", line, index, true, false);
                componentLineDiscount.getButton().setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    componentLineDiscount.getLine().setDiscount(0.0);
                    ticket.setLine(componentLineDiscount.getIndex(), componentLineDiscount.getLine());
                    m_listItems.remove(componentLineDiscount);
                    observableList.remove(componentLineDiscount);
                    listView.getItems().remove(componentLineDiscount);
                    loadPanier();
                }
            });
            m_listItems.add(componentLineDiscount);  
            } 
            index++;            
        }
        // An order discount adds a last row with no line and an index just past the last ticket
        // line. Its X sets the ticket discount to 0.0.
        if(ticket.getDiscount()>0){
            // A "pourcentage" discount shows its rate cut to an int, so 12.5 reads "Promotion
            // globale 12%". Other types show the label alone.
            String text = "pourcentage".equals(ticket.getTypeDiscount()) ? "Promotion globale "+(int) ticket.getDiscount()+"%" : "Promotion globale";
            HBoxCell componentOrderDiscount=new HBoxCell(text,ticket.printDiscount(),"X", null, index, false, true);
            componentOrderDiscount.getButton().setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    
                    ticket.setDiscount(0.0);
                    m_listItems.remove(componentOrderDiscount);
                    observableList.remove(componentOrderDiscount);
                    listView.getItems().remove(componentOrderDiscount);
                    loadPanier();
                }
            });
            m_listItems.add(componentOrderDiscount);
        }
        // The rows replace the list contents in one step, and the total label is refreshed from
        // the ticket.
        observableList.setAll(m_listItems);
        listView.setItems(observableList);
       text_total.setText("Total : " + ticket.printTotal());
    }

    /**
     * Formats a quantity. 2.0 equals its rounded value and uses the integer format; 2.5 does not,
     * and uses the decimal format.
     */
    public String printMultiply(double qt) {
        if (qt == Math.round(qt)) {
            return Formats.INT.formatValue(qt);
        } else {
            return Formats.DOUBLE.formatValue(qt);
        }
    }

    /**
     * Looks up the tax for the product's tax category and appends a new line. If the lookup
     * throws, the product is not added and the error is only logged.
     */
    private void addTicketLine(ProductInfoExt oProduct, double dMul, double dPrice, List<ItemOrderInfo> listIngredients, List<OptionItemOrder> listSupplements, Boolean menu, List<ProductInfoExt> listProducts, String sizeProduct, double discount, String note) {
        try {
            TaxInfo tax = dlSales.getTaxById(oProduct.getTaxCategoryID());
            TicketLineInfo line = new TicketLineInfo(oProduct, dMul, dPrice, tax, listIngredients, listSupplements, menu, Double.valueOf(tax.getRate()), listProducts, sizeProduct,discount,note,false);
            ticket.addLine(line);
        } catch (BasicException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Reads the keypad text as the quantity. Empty text gives 1.0 and "12" gives 12.0; "0" or "00"
     * parse to zero, which is replaced by 1.
     */
    private double getPorValue() {

        double Qtt = Double.parseDouble(label_qte.getText().isEmpty() ? "1.0" : label_qte.getText());
        return Qtt == 0 ? 1 : Qtt;
    }

    /**
     * Switches to on-site mode: reloads the root categories for it, redraws the category grid and
     * marks the on-site button as selected. A failed query keeps the previous categories but still
     * redraws them.
     */
    public void loadSP() {
        typeOrder = "Sur Place";
        try {
            this.categories = dlSales.getRootCategoriesSP();
        } catch (BasicException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
        loadCategories();
        if (button_sp.getStyleClass().contains("type_order")) {
            button_sp.getStyleClass().remove("type_order");
        }
        if (!button_sp.getStyleClass().contains("type_order_selected")) {
            button_sp.getStyleClass().add("type_order_selected");
        }
        if (button_emp.getStyleClass().contains("type_order_selected")) {
            button_emp.getStyleClass().remove("type_order_selected");
        }
        if (!button_emp.getStyleClass().contains("type_order")) {
            button_emp.getStyleClass().add("type_order");
        }
    }

    /**
     * Takeaway counterpart of loadSP, using getRootCategoriesEmp and button_emp.
     */
    public void loadEMP() {
        typeOrder = "A Emporter";
        try {
            this.categories = dlSales.getRootCategoriesEmp();
        } catch (BasicException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
        loadCategories();
        if (button_sp.getStyleClass().contains("type_order_selected")) {
            button_sp.getStyleClass().remove("type_order_selected");
        }
        if (!button_sp.getStyleClass().contains("type_order")) {
            button_sp.getStyleClass().add("type_order");
        }
        if (button_emp.getStyleClass().contains("type_order")) {
            button_emp.getStyleClass().remove("type_order");
        }
        if (!button_emp.getStyleClass().contains("type_order_selected")) {
            button_emp.getStyleClass().add("type_order_selected");
        }
    }

    /**
     * Appends a separator line between the lines before and after it. loadPanier shows it without
     * sub-rows, and the kitchen preparation turns it into a marker line.
     */
    public void next() {

        TicketLineInfo lineNext = new TicketLineInfo();
        lineNext.setNext(true);
        // The separator text follows commande.plustard: "yes" gives the "Plus tard" text, and
        // anything else the "Faire Suivre" text.
        if (m_App.getProperties().getProperty("commande.plustard") != null && "yes".equals(m_App.getProperties().getProperty("commande.plustard"))) {
            lineNext.setNextRetourn("-------Plus tard \u00e0 emporter-------");
        } else {
            lineNext.setNextRetourn("---------Faire Suivre-------------");
        }
        ticket.addLine(lineNext);
        loadPanier();
    }

    /**
     * Opens the table plan. The back view is fixed to the caisse panel class name rather than
     * taken from view_current.
     */
    public void showPlan() {
        this.m_App.getAppUserView().showTask("com.telvozo.pos.sales.JPanelTable");
        AppLocal.view_back = "com.telvozo.pos.config.JCaissePanel";
        AppLocal.view_current = "com.telvozo.pos.sales.JPanelTable";
    }

    /**
     * Same as showPlan, for the order follow-up view.
     */
    public void showAttente() {
        this.m_App.getAppUserView().showTask("com.telvozo.pos.sales.JPanelOrderSuivi");
        AppLocal.view_back = "com.telvozo.pos.config.JCaissePanel";
        AppLocal.view_current = "com.telvozo.pos.sales.JPanelOrderSuivi";
    }

    /**
     * Resets the order after a confirmation dialog. Any answer other than OK keeps the ticket.
     */
    public void initOrder() {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.setTitle("Nouvelle commande");
        alert.setContentText("\u00cates-vous s\u00fbr ?");
        Optional<ButtonType> result = alert.showAndWait();
        if (result.get() == ButtonType.OK) {
            initTicket();
            loadPanier();
        }
    }

    /**
     * Keypad digits are appended to the quantity text: pressing 1 then 2 gives "12". getPorValue
     * reads the text when a product is added, and buttonTransition clears it afterwards.
     */
    public void qtt1() {
    label_qte.setText(label_qte.getText()+"1");
    }
    public void qtt0() {
    label_qte.setText(label_qte.getText()+"0");
    }
    public void qtt2() {
    label_qte.setText(label_qte.getText()+"2");
    }
    public void qtt3() {
    label_qte.setText(label_qte.getText()+"3");
    }
    public void qtt4() {
    label_qte.setText(label_qte.getText()+"4");
    }
    public void qtt5() {
    label_qte.setText(label_qte.getText()+"5");
    }
    public void qtt6() {
    label_qte.setText(label_qte.getText()+"6");
    }
    public void qtt7() {
    label_qte.setText(label_qte.getText()+"7");
    }
    public void qtt8() {
    label_qte.setText(label_qte.getText()+"8");
    }
    public void qtt9() {
    label_qte.setText(label_qte.getText()+"9");
    }
    /**
     * Removes the last digit. Empty text stays empty.
     */
    public void cleanQtt() {
        if (label_qte.getText().length() >= 1) {
            label_qte.setText(label_qte.getText().substring(0, label_qte.getText().length() - 1));
        }
    }
    /**
     * Pays the whole ticket with one payment. An empty ticket only beeps.
     */
    public void paymentCach() {
        try { 
            if (this.ticket.getLinesCount() > 0) {
                List<PaymentInfo> m_aPaymentInfo = new ArrayList<>();
                // The payment gets the ticket total for both of its amounts.
                m_aPaymentInfo.add(new PaymentInfoCash_original(this.ticket.getTotal(), this.ticket.getTotal()));
                // When mandatory.table is "yes" and no table is chosen, the ticket is parked in
                // AppLocal.ticketSP and the table view opens with chooseTable set.
                if ("yes".equals(m_App.getProperties().getProperty("mandatory.table")) && AppLocal.table == null) {
                    AppLocal.chooseTable = true;
                    AppLocal.ticketSP = ticket;
                    this.m_App.getAppUserView().showTask("com.telvozo.pos.sales.JPanelTable");
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.sales.JPanelTable";
                } else if ("yes".equals(m_App.getProperties().getProperty("mandatory.bip"))) {
                    String fxmlFile = "/fxml/popUp_bipper.fxml";
                    FXMLLoader loader = new FXMLLoader();
                    Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
                    BipperController controller = loader.getController();
                    Scene scenePop = new Scene(rootNode, 400, 400);
                    scenePop.getStylesheets().add("/styles/styles.css");
                    Stage modalStage = new Stage();
                    modalStage.setScene(scenePop);
                    modalStage.initOwner(this.scene.getWindow());
                    modalStage.initModality(Modality.APPLICATION_MODAL);
                    modalStage.initStyle(StageStyle.UTILITY);
                    modalStage.setAlwaysOnTop(true);
                    controller.init(modalStage, scene);
                    modalStage.show();

                    modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(WindowEvent event) {
                            Object[] resultBipper = controller.getResult();
                            Boolean isConfirm = (Boolean) resultBipper[2];
                            if (isConfirm) {
                                int bipp = (int) resultBipper[0];
                                String typeBipp = (String) resultBipper[1];
                                // The bipper type, not typeOrder, becomes the ticket type.
                                encaisserOrder(AppLocal.table, bipp, typeBipp, m_aPaymentInfo);
                            }
                        }
                    });
                } else {
                    // With neither rule set, the order is paid at once with bipper 0 and the
                    // current order mode as its type.
                    encaisserOrder(AppLocal.table, 0, typeOrder, m_aPaymentInfo);
                }

            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        } catch (IOException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
    /**
     * Counterpart of paymentCach with the same table and bipper steps, using one payment named
     * "CB" for the ticket total.
     */
    public void paymentCB(){
        try {
            if (this.ticket.getLinesCount() > 0) {
                List<PaymentInfo> m_aPaymentInfo = new ArrayList<>();
                m_aPaymentInfo.add(new PaymentInfoTicket_1(this.ticket.getTotal(),"CB",this.ticket.getTotal()));
                if ("yes".equals(m_App.getProperties().getProperty("mandatory.table")) && AppLocal.table == null) {
                    AppLocal.chooseTable = true;
                    AppLocal.ticketSP = ticket;
                    this.m_App.getAppUserView().showTask("com.telvozo.pos.sales.JPanelTable");
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.sales.JPanelTable";
                } else if ("yes".equals(m_App.getProperties().getProperty("mandatory.bip"))) {
                    String fxmlFile = "/fxml/popUp_bipper.fxml";
                    FXMLLoader loader = new FXMLLoader();
                    Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
                    BipperController controller = loader.getController();
                    Scene scenePop = new Scene(rootNode, 400, 400);
                    scenePop.getStylesheets().add("/styles/styles.css");
                    Stage modalStage = new Stage();
                    modalStage.setScene(scenePop);
                    modalStage.initOwner(this.scene.getWindow());
                    modalStage.initModality(Modality.APPLICATION_MODAL);
                    modalStage.initStyle(StageStyle.UTILITY);
                    modalStage.setAlwaysOnTop(true);
                    controller.init(modalStage, scene);
                    modalStage.show();

                    modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(WindowEvent event) {
                            Object[] resultBipper = controller.getResult();
                            Boolean isConfirm = (Boolean) resultBipper[2];
                            if (isConfirm) {
                                int bipp = (int) resultBipper[0];
                                String typeBipp = (String) resultBipper[1];
                                encaisserOrder(AppLocal.table, bipp, typeBipp, m_aPaymentInfo);
                            }
                        }
                    });
                } else {
                    encaisserOrder(AppLocal.table, 0, typeOrder, m_aPaymentInfo);
                }

            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        } catch (IOException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Stores and prints a paid order. It computes each line's net and tax amounts, routes kitchen
     * lines, numbers the order, saves it with the payments, prints, then starts a new ticket. An
     * empty ticket only beeps.
     */
    public void encaisserOrder(TableInfo table, int bipper, String type, List<PaymentInfo> payments) {
        if (this.ticket.getLinesCount() > 0) {
            ticket.setTable(table);
            ticket.setBipper(bipper);
            ticket.setType(type);
            try {
                // Split each line price into net amount and tax
                for (TicketLineInfo line : this.ticket.getLines()) {
                    if (!line.isNext()) {
                        // Prices include tax. A price of 11.0 at rate 0.1 gives HT 10.0, so a
                        // quantity of 2 stores 20.0 net and (11.0 − 10.0) × 2 = 2.0 tax. Separator
                        // lines are skipped.
                        double HT = line.getPrice() / (1 + line.getTaxRate());
                        line.setHtAmount(HT * line.getMultiply());
                        line.setTaxAmount((line.getPrice() - HT) * line.getMultiply());
                    }
                }
                 // Payments already on the ticket are dropped when its total is zero or more. The
                 // list passed in is set further down.
                 if (ticket.getTotal() >= 0.0) {
                    ticket.resetPayments();
                }
                // Kitchen routing runs before the save, so that printKitchen later has printers
                // and productToSend prepared for this ticket.
                prepareTicketCuisine();
                // Takes the current order number and stores number + 1 as the next one. A failure
                // to store it is logged, and the save still goes ahead with the number taken.
                int numberOrder = dlSales.getNumberOrder();
                ticket.setNumero_order(numberOrder);
                try {
                    dlSales.incrementNumber(numberOrder + 1);
                } catch (BasicException ex) {
                    Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                }
              
                // With the "window" display the total is not sent here; the display is cleared
                // after the save instead.
                if (!"window".equals(typeDisplay)) {
                    displayCustomer.display("Total : " + ticket.printTotal(), "Merci", ticket);
                }
               
                // User, cash index and date are set again just before saving, so the stored ticket
                // carries the time of payment rather than the time it was started.
                ticket.setPayments(payments);
                ticket.setUser(this.m_App.getAppUserView().getUser().getUserInfo());
                ticket.setActiveCash(this.m_App.getActiveCashIndex());
                ticket.setDate(new Date());
              
                // Once the save returns, the caisse ticket prints with the header fetched for this
                // ticket's id, and the ticket's print counter is incremented.
                dlSales.saveTicket(ticket, this.m_App.getInventoryLocation());
                PrinterHelper printer = new PrinterHelper();
                EnteteInfo enteteTicket = dlSales.getEnteteByTicket(ticket.getId());
                printer.printCaisseTickets(ticket.getNumero_order(), ticket,enteteTicket);
                dlSales.incrementPrinter(ticket.getId());
                // A credit slip prints when print.avoir is unset or "yes". Change is summed over
                // all payments, and paid amounts over "Ticket Resto" payments only. For example, a
                // 15.0 total paid with 20.0 of "Ticket Resto" and 5.0 change prints a slip for
                // 5.0.
                if (m_App.getProperties().getProperty("print.avoir") == null
                        || "yes".equals(m_App.getProperties().getProperty("print.avoir"))) {
                    double totalAvoir = 0;
                    double change = 0;
                    for (PaymentInfo paymentInfo : ticket.getPayments()) {
                        change += paymentInfo.getChange();
                        if ("Ticket Resto".equals(paymentInfo.getName())) {
                            totalAvoir += paymentInfo.getPaid();
                        }
                    }
                    if (totalAvoir >= ticket.getTotal()) {
                        printer.printAvoir(change,enteteTicket);
                    }
                }
                // Kitchen tickets print with the given type, then labels print.
                printKitchen(type);
                printLabel();               

                // The ticket is reset only after everything above has succeeded. An SQLException
                // or BasicException is logged and leaves the order in the basket.
                initTicket();
                loadPanier();
                if ("window".equals(typeDisplay)) {
                    displayCustomer.clear();
                }
            } catch (SQLException ex) {
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            } catch (BasicException ex) {
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }

    }

    /**
     * Stores the ticket as a pending order without payments. It uses the same tax split, kitchen
     * routing and numbering as encaisserOrder, saves through saveTicketAttente, then prints
     * kitchen tickets and labels but no caisse ticket.
     */
    public void orderAttente(TableInfo table, int bipper, String type) {
        if (this.ticket.getLinesCount() > 0) {
            ticket.setTable(table);
            ticket.setBipper(bipper);
            ticket.setType(type);
            try {
                for (TicketLineInfo line : this.ticket.getLines()) {
                    if (!line.isNext()) {
                        double HT = line.getPrice() / (1 + line.getTaxRate());
                        line.setHtAmount(HT * line.getMultiply());
                        line.setTaxAmount((line.getPrice() - HT) * line.getMultiply());
                    }
                }
                if (ticket.getTotal() >= 0.0) {
                    ticket.resetPayments();
                }
                prepareTicketCuisine();
                int numberOrder = dlSales.getNumberOrder();
                ticket.setNumero_order(numberOrder);
                try {
                    dlSales.incrementNumber(numberOrder + 1);
                } catch (BasicException ex) {
                    Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                }

                if (!"window".equals(typeDisplay)) {
                    displayCustomer.display("Total : " + ticket.printTotal(), "Merci", ticket);
                }
                ticket.setUser(this.m_App.getAppUserView().getUser().getUserInfo());
                ticket.setActiveCash(this.m_App.getActiveCashIndex());
                ticket.setDate(new Date());
              
                // The ticket type is passed to the save again, next to the ticket that already
                // carries it.
                dlSales.saveTicketAttente(ticket, this.m_App.getInventoryLocation(),ticket.getType());
                printKitchen(type);
                printLabel();

                initTicket();
                loadPanier();
                if ("window".equals(typeDisplay)) {
                    displayCustomer.clear();
                }
            } catch (SQLException ex) {
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            } catch (BasicException ex) {
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Opens a bare modal window whose only button, EXIT, closes it.
     */
    public void loadPopUp() {

        Stage modalStage = new Stage();
        BorderPane borderPane = new BorderPane();
        borderPane.setPrefHeight(200);
        borderPane.setPrefWidth(400);

        Button btn = new Button("EXIT");
        btn.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                modalStage.close();
            }
        });
        borderPane.setCenter(btn);
        modalStage.setScene(new Scene(borderPane));
        modalStage.initOwner(this.scene.getWindow());
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.initStyle(StageStyle.UTILITY);
        modalStage.setAlwaysOnTop(true);
        modalStage.show();
    }

    /**
     * Payment through the payment window. The table rule and bipper window come first, as in
     * paymentCach, and the window then returns the payments to store. An empty ticket does
     * nothing, without a beep.
     */
    public void encaisser() {
        if (this.ticket.getLinesCount() > 0) {
            try {
                if ("yes".equals(m_App.getProperties().getProperty("mandatory.table")) && AppLocal.table == null) {
                    AppLocal.chooseTable = true;
                    AppLocal.ticketSP = ticket;
                    this.m_App.getAppUserView().showTask("com.telvozo.pos.sales.JPanelTable");
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.sales.JPanelTable";
                } else if ("yes".equals(m_App.getProperties().getProperty("mandatory.bip"))) {
                    String fxmlFile = "/fxml/popUp_bipper.fxml";
                    FXMLLoader loader = new FXMLLoader();
                    Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
                    BipperController controller = loader.getController();
                    Scene scenePop = new Scene(rootNode, 400, 400);
                    scenePop.getStylesheets().add("/styles/styles.css");
                    Stage modalStage = new Stage();
                    modalStage.setScene(scenePop);
                    modalStage.initOwner(this.scene.getWindow());
                    modalStage.initModality(Modality.APPLICATION_MODAL);
                    modalStage.initStyle(StageStyle.UTILITY);
                    modalStage.setAlwaysOnTop(true);
                    controller.init(modalStage, scene);
                    modalStage.show();

                    modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(WindowEvent event) {
                            try {
                                Object[] resultBipper = controller.getResult();
                                Boolean isConfirm = (Boolean) resultBipper[2];
                                if (isConfirm) {
                                    int bipp = (int) resultBipper[0];
                                    String typeBipp = (String) resultBipper[1];

                                    // The payment window opens only after a confirmed bipper
                                    // choice, so the bipper number and type reach encaisserOrder
                                    // through the captured variables.
                                    String fxmlFile = "/fxml/popUp_payment.fxml";
                                    FXMLLoader loader = new FXMLLoader();
                                    Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
                                    popUpPaymentController paymentController = loader.getController();
                                    Scene scenePop = new Scene(rootNode, 800, 500);
                                    scenePop.getStylesheets().add("/styles/styles.css");
                                    Stage modalStage = new Stage();
                                    modalStage.setScene(scenePop);
                                    modalStage.initOwner(scene.getWindow());
                                    modalStage.initModality(Modality.APPLICATION_MODAL);
                                    modalStage.initStyle(StageStyle.UTILITY);
                                    modalStage.setAlwaysOnTop(true);
                                    // Initialised with the ticket total and false as the last
                                    // argument; encaisserTR passes true instead.
                                    paymentController.init(ticket.getTotal(), modalStage, dlSales, scene, false);
                                    modalStage.show();
                                    modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                                        @Override
                                        public void handle(WindowEvent event) {
                                            // Slot 0 holds the payment list and slot 1 the
                                            // confirmation. The order is stored only when it is
                                            // confirmed.
                                            Object[] result = paymentController.getResult();
                                            Boolean isConfirm = (Boolean) result[1];
                                            if (isConfirm) {
                                                List<PaymentInfo> m_aPaymentInfo = (List<PaymentInfo>) result[0];
                                                encaisserOrder(AppLocal.table, bipp, typeBipp, m_aPaymentInfo);
                                            }
                                        }
                                    });
                                }
                            } catch (IOException ex) {
                                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    });
                } else {
                    // Without the bipper rule, the payment window opens at once and the order uses
                    // bipper 0 and typeOrder.
                    try {
                        String fxmlFile = "/fxml/popUp_payment.fxml";
                        FXMLLoader loader = new FXMLLoader();
                        Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
                        popUpPaymentController controller = loader.getController();
                        Scene scenePop = new Scene(rootNode, 800, 500);
                        scenePop.getStylesheets().add("/styles/styles.css");
                        Stage modalStage = new Stage();
                        modalStage.setScene(scenePop);
                        modalStage.initOwner(this.scene.getWindow());
                        modalStage.initModality(Modality.APPLICATION_MODAL);
                        modalStage.initStyle(StageStyle.UTILITY);
                        modalStage.setAlwaysOnTop(true);
                        controller.init(ticket.getTotal(), modalStage, dlSales, scene, false);
                        modalStage.show();
                        modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                            @Override
                            public void handle(WindowEvent event) {
                                Object[] result = controller.getResult();
                                Boolean isConfirm = (Boolean) result[1];
                                if (isConfirm) {
                                    List<PaymentInfo> m_aPaymentInfo = (List<PaymentInfo>) result[0];
                                    encaisserOrder(AppLocal.table, 0, typeOrder, m_aPaymentInfo);
                                }
                            }
                        });
                    } catch (IOException ex) {
                        Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Parks the order through orderAttente after the same table and bipper rules as the payment
     * methods. An empty ticket does nothing.
     */
    public void saveOrder() {
        if (this.ticket.getLinesCount() > 0) {
            try {
                if ("yes".equals(m_App.getProperties().getProperty("mandatory.table")) && AppLocal.table == null) {
                    AppLocal.chooseTable = true;
                    AppLocal.ticketSP = ticket;
                    this.m_App.getAppUserView().showTask("com.telvozo.pos.sales.JPanelTable");
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.sales.JPanelTable";
                } else if ("yes".equals(m_App.getProperties().getProperty("mandatory.bip"))) {
                    String fxmlFile = "/fxml/popUp_bipper.fxml";
                    FXMLLoader loader = new FXMLLoader();
                    Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
                    BipperController controller = loader.getController();
                    Scene scenePop = new Scene(rootNode, 400, 400);
                    scenePop.getStylesheets().add("/styles/styles.css");
                    Stage modalStage = new Stage();
                    modalStage.setScene(scenePop);
                    modalStage.initOwner(this.scene.getWindow());
                    modalStage.initModality(Modality.APPLICATION_MODAL);
                    modalStage.initStyle(StageStyle.UTILITY);
                    modalStage.setAlwaysOnTop(true);
                    controller.init(modalStage, scene);
                    modalStage.show();

                    modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(WindowEvent event) {
                            Object[] resultBipper = controller.getResult();
                            // Closing the bipper window without confirming leaves the ticket
                            // untouched.
                            if (!(Boolean) resultBipper[2]) {
                                return;
                            }
                            int bipp = (int) resultBipper[0];
                            String typeBipp = (String) resultBipper[1];
                            orderAttente(AppLocal.table, bipp, typeBipp);
                        }
                    });
                } else {
                    orderAttente(AppLocal.table, 0, typeOrder);
                }
            } catch (IOException ex) {
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    /**
     * Same flow as encaisser, except that the payment window is initialised with true as its last
     * argument.
     */
    public void encaisserTR() {
        if (this.ticket.getLinesCount() > 0) {
            try {
                if ("yes".equals(m_App.getProperties().getProperty("mandatory.table")) && AppLocal.table == null) {
                    AppLocal.chooseTable = true;
                    AppLocal.ticketSP = ticket;
                    this.m_App.getAppUserView().showTask("com.telvozo.pos.sales.JPanelTable");
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.sales.JPanelTable";
                } else if ("yes".equals(m_App.getProperties().getProperty("mandatory.bip"))) {
                    String fxmlFile = "/fxml/popUp_bipper.fxml";
                    FXMLLoader loader = new FXMLLoader();
                    Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
                    BipperController controller = loader.getController();
                    Scene scenePop = new Scene(rootNode, 400, 400);
                    scenePop.getStylesheets().add("/styles/styles.css");
                    Stage modalStage = new Stage();
                    modalStage.setScene(scenePop);
                    modalStage.initOwner(this.scene.getWindow());
                    modalStage.initModality(Modality.APPLICATION_MODAL);
                    modalStage.initStyle(StageStyle.UTILITY);
                    modalStage.setAlwaysOnTop(true);
                    controller.init(modalStage, scene);
                    modalStage.show();

                    modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(WindowEvent event) {
                            try {
                                Object[] resultBipper = controller.getResult();
                                // An unconfirmed bipper choice returns before the payment window
                                // is built.
                                if (!(Boolean) resultBipper[2]) {
                                    return;
                                }
                                int bipp = (int) resultBipper[0];
                                String typeBipp = (String) resultBipper[1];

                                String fxmlFile = "/fxml/popUp_payment.fxml";
                                FXMLLoader loader = new FXMLLoader();
                                Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
                                popUpPaymentController paymentController = loader.getController();
                                Scene scenePop = new Scene(rootNode, 800, 500);
                                scenePop.getStylesheets().add("/styles/styles.css");
                                Stage modalStage = new Stage();
                                modalStage.setScene(scenePop);
                                modalStage.initOwner(scene.getWindow());
                                modalStage.initModality(Modality.APPLICATION_MODAL);
                                modalStage.initStyle(StageStyle.UTILITY);
                                modalStage.setAlwaysOnTop(true);
                                paymentController.init(ticket.getTotal(), modalStage, dlSales, scene, true);
                                modalStage.show();
                                modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                                    @Override
                                    public void handle(WindowEvent event) {
                                        Object[] result = paymentController.getResult();
                                        if ((Boolean) result[1]) {
                                            encaisserOrder(AppLocal.table, bipp, typeBipp, (List<PaymentInfo>) result[0]);
                                        }
                                    }
                                });
                            } catch (IOException ex) {
                                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    });
                } else {
                    try {
                        String fxmlFile = "/fxml/popUp_payment.fxml";
                        FXMLLoader loader = new FXMLLoader();
                        Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
                        popUpPaymentController controller = loader.getController();
                        Scene scenePop = new Scene(rootNode, 800, 500);
                        scenePop.getStylesheets().add("/styles/styles.css");
                        Stage modalStage = new Stage();
                        modalStage.setScene(scenePop);
                        modalStage.initOwner(this.scene.getWindow());
                        modalStage.initModality(Modality.APPLICATION_MODAL);
                        modalStage.initStyle(StageStyle.UTILITY);
                        modalStage.setAlwaysOnTop(true);
                        controller.init(ticket.getTotal(), modalStage, dlSales, scene, true);
                        modalStage.show();
                        modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                            @Override
                            public void handle(WindowEvent event) {
                                Object[] result = controller.getResult();
                                Boolean isConfirm = (Boolean) result[1];
                                if (isConfirm) {
                                List<PaymentInfo> m_aPaymentInfo = (List<PaymentInfo>) result[0];
                                encaisserOrder(AppLocal.table, 0, typeOrder, m_aPaymentInfo);
                                }
                            }
                        });
                    } catch (IOException ex) {
                        Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Opens the order discount window with ticket.getRealTotal() and the current discount and
     * type, then applies what it returns and redraws the basket.
     */
    public void discount() {
        try {
            String fxmlFile = "/fxml/popUp_discount.fxml";
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            DiscountController controller = loader.getController();
            Scene scenePop = new Scene(rootNode, 500, 400);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            modalStage.initOwner(this.scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);

            controller.init(modalStage, scene,ticket.getRealTotal(),ticket.getTypeDiscount(),ticket.getDiscount());
            modalStage.show();
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    // Slot 0 is the discount amount and slot 1 its type. Both are applied whenever
                    // the window closes.
                    Object[] result = controller.getResult();
                    ticket.setDiscount((double) result[0]);
                    ticket.setTypeDiscount((String) result[1]);
                    loadPanier();
                }
            });
        } catch (IOException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Opens the ticket recall window. A confirmed choice replaces the basket with the chosen
     * ticket's lines and discount, placed on a fresh ticket.
     */
    public void loadPrint() {
        try {

            String fxmlFile = "/fxml/popUp_print.fxml";
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            popUpPrint controller = loader.getController();
            Scene scenePop = new Scene(rootNode, 700, 500);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setTitle("Rappel ticket");
            modalStage.getIcons().add(new Image(getClass().getResourceAsStream("/com/telvozo/images/favicon.png")));
            modalStage.setScene(scenePop);
            modalStage.initOwner(this.scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
            controller.init(modalStage, m_App);
            modalStage.show();
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    Object[] result = controller.getResult();
                    Boolean isConfirm = (Boolean) result[1];
                    if (isConfirm) {
                        // The fresh ticket keeps the current user, cash index and date. Only the
                        // lines and discount come from the chosen ticket, which stays a separate
                        // object.
                        initTicket();
                        loadPanier();
                        TicketInfo ticketResult = (TicketInfo) result[0];
                        ticket.setLines(ticketResult.getLines());
                        ticket.setDiscount(ticketResult.getDiscount());
                        loadPanier();
                    }
                }
            });
        } catch (IOException | BasicException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Opens the invoice window with the app context. Nothing is read back when it closes.
     */
    public void loadPInvoice() {
        try {
            String fxmlFile = "/fxml/popUp_invoice.fxml";
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            popUpInvoiceController controller = loader.getController();
            Scene scenePop = new Scene(rootNode, 700, 500);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setTitle("Facture");
            modalStage.getIcons().add(new Image(getClass().getResourceAsStream("/com/telvozo/images/favicon.png")));
            modalStage.setScene(scenePop);
            modalStage.initOwner(this.scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
            controller.init(modalStage, m_App);
            modalStage.show();
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                }
            });
        } catch (IOException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Opens the cash drawer through a new printer helper.
     */
    public void openDrawer() {
        PrinterHelper printer = new PrinterHelper();
        printer.openCashDrawer();
    }

    /**
     * Decides which ticket lines go to which kitchen printers. It fills printers with distinct
     * printers and productToSend with the lines to print, and skips lines flagged as diver.
     */
    public void prepareTicketCuisine() {
        printers.clear();
        productToSend.clear();
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isDiver()) {
                // Lines are taken in ticket order, and each separator becomes a new marker line,
                // so the kitchen print keeps the same grouping.
                if (!line.isNext()) {
                    // A menu line is sent when any of its chosen products or the menu product
                    // itself has a printer. Each of those printers is collected.
                    if (line.isMenu()) {
                        boolean sendProduct = false;
                        try {
                            for (ProductInfoExt product : line.getListProducts()) {
                                // A printer id of -1 means the product has no kitchen printer, so
                                // it is left out.
                                if (product.getPrinterID() != -1) {
                                    sendProduct = true;
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                    // found becomes 1 when the printer id is already listed, so
                                    // each printer is added once.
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

                            // The line's own printer id is set only from the menu product, not
                            // from its chosen products.
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                            if (productTmp.getPrinterID() != -1) {
                                sendProduct = true;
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
                            if (sendProduct) {
                                productToSend.add(line);
                            }
                        } catch (BasicException ex) {
                            // A lookup failure is logged and skips only this line; the loop
                            // carries on with the rest.
                            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    } else {
                        // A plain line is sent, and given its product's printer id, when that
                        // product has a printer.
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
                            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                } else {
                    TicketLineInfo linePrevious = new TicketLineInfo();
                    linePrevious.setNext(true);
                    productToSend.add(linePrevious);
                }
            }
        }
    }

    /**
     * Gathers label printers for lines whose product has one, and sets the label printer on each
     * such line. A product lookup that returns null skips the line instead of failing.
     */
    public void prepareLabel() {
        printersLabel.clear();
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isNext()) {
                try {
                    ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                    if (productTmp != null && productTmp.getPrinterLabel() != -1) {
                        line.setPrinterLabel(productTmp.getPrinterLabel());
                        System.out.println("productTmp.getPrinterLabel() " + productTmp.getPrinterLabel());
                        PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterLabel());
                        int found = -1;
                        for (PrinterInfo printer : printersLabel) {
                            System.out.println("printer " + printer + "  printerTmp " + printerTmp);
                            if (printer.getId() == printerTmp.getId()) {
                                found = 1;
                            }
                        }
                        if (found == -1) {
                            printersLabel.add(printerTmp);
                        }
                    }

                } catch (BasicException ex) {
                    Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Sets the ticket type, then prints kitchen tickets from printers and productToSend, which
     * prepareTicketCuisine must have filled for this same ticket.
     */
    public void printKitchen(String type) {
        ticket.setType(type);
        PrinterHelper printer = new PrinterHelper();
        printer.printKitchenTickets(ticket, type, printers, productToSend);
    }

    /**
     * Prints labels marked "PAYEE" to the label printers prepared just before. An IOException or
     * DocumentException shows a centred error notification and is logged.
     */
    public void printLabel() {
        prepareLabel();
        PrinterHelper printer = new PrinterHelper();
        try {
            printer.printLabel(ticket, "PAYEE", printersLabel);
        } catch (IOException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a \u00e9chou\u00e9.", 1500, NPosition.CENTER);

            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        } catch (DocumentException ex) {
        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a \u00e9chou\u00e9.", 1500, NPosition.CENTER);
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Leaves update mode without saving. It starts a fresh ticket, restores the caisse panel and
     * restores the full 30% total panel with btn_attente and btn_encaisse in row 2.
     */
    public void cancelUpdate() {
        initTicket();
        loadPanier();
        gridPane.getChildren().clear();
        gridPane.add(button_caisse, 0, 0);
        Dimension dimCancel = Toolkit.getDefaultToolkit().getScreenSize();
        // Same sizes as initialize: 307.5 and 92.25 pixels on a 1080 screen. The panel is cleared
        // first so its children can be added again.
        gridTotal.setPrefHeight((dimCancel.getHeight() - 55) * 0.3);
        btn_next.setPrefHeight(gridTotal.getPrefHeight() * 0.3);
        text_total.setPrefHeight(gridTotal.getPrefHeight() * 0.3);
        gridTotal.getChildren().clear();
        gridTotal.add(btn_next, 0, 0, 2, 1);
        gridTotal.add(text_total, 0, 1, 2, 1);
        gridTotal.add(btn_attente, 0, 2);
        gridTotal.add(btn_encaisse, 1, 2);
    }

    /**
     * Saves changes to the ticket under update. It recomputes net and tax per line, moves the
     * ticket to a newly chosen table, stores it, then returns to a fresh ticket and the caisse
     * layout. An empty ticket only beeps.
     */
    public void validUpdate() {
        try {
            if (this.ticket.getLinesCount() > 0) {
                for (TicketLineInfo line : this.ticket.getLines()) {
                    double HT = line.getPrice() / (1 + line.getTaxRate());
                    line.setHtAmount(HT * line.getMultiply());
                    line.setTaxAmount((line.getPrice() - HT) * line.getMultiply());
                }
                

                // When a table was chosen, the ticket's old table is marked available before the
                // new one is set.
                if (AppLocal.table != null) {
                    if (ticket.getTable() != null) {
                        dlSales.setAvailableTable(ticket.getTable().getId());
                    }
                    ticket.setTable(AppLocal.table);
                }
                // A BasicException from the table change or from this update skips the reset
                // below, so update mode stays open with the edits intact.
                dlSales.updateTicket(ticket, this.m_App.getInventoryLocation());             
                // Clearing AppLocal.ticket ends update mode for the other views.
                AppLocal.ticket = null;
                initTicket();
                loadPanier();
                gridPane.getChildren().clear();
                gridPane.add(button_caisse, 0, 0);
                Dimension dimCancel = Toolkit.getDefaultToolkit().getScreenSize();
                gridTotal.setPrefHeight((dimCancel.getHeight() - 55) * 0.3);
                btn_next.setPrefHeight(gridTotal.getPrefHeight() * 0.3);
                text_total.setPrefHeight(gridTotal.getPrefHeight() * 0.3);
                gridTotal.getChildren().clear();
                gridTotal.add(btn_next, 0, 0, 2, 1);
                gridTotal.add(text_total, 0, 1, 2, 1);
                gridTotal.add(btn_attente, 0, 2);
                gridTotal.add(btn_encaisse, 1, 2);
            } else {
                Toolkit.getDefaultToolkit().beep();
            }

        } catch (BasicException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Reprints the caisse ticket with its existing order number, increments its print counter,
     * then saves through validUpdate. A BasicException from the header lookup or the counter is
     * logged, and the update is then not saved.
     */
    public void validUpdateCaisse() {
        try {
            PrinterHelper printer = new PrinterHelper();
            EnteteInfo enteteTicket = dlSales.getEnteteByTicket(ticket.getId());
            printer.printCaisseTickets(ticket.getNumero_order(), ticket,enteteTicket);
            dlSales.incrementPrinter(ticket.getId());
            validUpdate();
        } catch (BasicException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * prepareTicketCuisineMAJ1 compares the edit against stored rows, so it and the kitchen print
     * run before validUpdate stores the edited ticket.
     */
    public void validUpdateKitchen() {
        prepareTicketCuisineMAJ1();
        printKitchenTicketsMAJ();
        validUpdate();
    }

    /**
     * Works out what changed in an edited ticket for the kitchen. New lines are tagged "add",
     * changed stored lines "update", and stored lines missing from the ticket go to listDelete;
     * each case collects its printer.
     */
    public void prepareTicketCuisineMAJ1() {
        printers.clear();
        productToSend.clear();
        listDelete.clear();
        int i = 0;
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isDiver()) {
                if (!line.isNext()) {
                    // An id of -1 marks a line not yet stored. It is routed like a line of a new
                    // order, then tagged "add".
                    if (line.getID() == -1) {
                        if (line.isMenu()) {
                            boolean sendProduct = false;
                            try {
                                for (ProductInfoExt product : line.getListProducts()) {
                                    if (product.getPrinterID() != -1) {
                                        sendProduct = true;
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
                                    sendProduct = true;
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
                                if (sendProduct) {
                                    line.setTypeUpdate("add");
                                    productToSend.add(line);
                                }
                            } catch (BasicException ex) {
                                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        } else {
                            try {
                                ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                                if (productTmp.getPrinterID() != -1) {
                                    line.setPrinterID(productTmp.getPrinterID());
                                    line.setTypeUpdate("add");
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
                                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    } else {
                        // A stored menu line is compared with its saved products, ingredients,
                        // options and quantity.
                        if (line.isMenu()) {
                            try {
                                for (ProductInfoExt product : line.getListProducts()) {
                                    int found = -1;
                                    // Chosen products that are not among the stored ones go into
                                    // the line's listNew, and their printer is collected.
                                    for (ProductInfoExt productExist : dlSales.getProductsTicket(line.getID())) {
                                        if (product.getID() == productExist.getID()) {
                                            found = 1;
                                        }
                                    }
                                    if (found == -1) {
                                        line.getListNew().add(product);
                                        PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                        int foundPrinter = -1;
                                        for (PrinterInfo printer : printers) {
                                            if (printer.getId() == printerTmp.getId()) {
                                                foundPrinter = 1;
                                            }
                                        }
                                        if (foundPrinter == -1) {
                                            printers.add(printerTmp);
                                        }
                                    } else {
                                        // A product that is already stored goes into listUpdate
                                        // when any ingredient or option tied to it was added or
                                        // removed, or, for options, changed in count.
                                        int changeSupplement = 0;
                                        for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                            int foundIngredient = -1;
                                            for (ItemOrderInfo itemOrder : dlSales.getIngredientsTicket(line.getID())) {
                                                if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct() && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                                    foundIngredient = 1;
                                                }
                                            }
                                            if (foundIngredient == -1 && ingredient.getIdProduct() == product.getID()) {
                                                changeSupplement = 1;
                                            }
                                        }
                                        for (ItemOrderInfo itemOrder : dlSales.getIngredientsTicket(line.getID())) {
                                            int foundIngredient = -1;
                                            for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                                if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct() && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                                    foundIngredient = 1;
                                                }
                                            }
                                            if (foundIngredient == -1 && itemOrder.getIdProduct() == product.getID()) {
                                                changeSupplement = 1;
                                            }
                                        }
                                        for (OptionItemOrder supplement : line.getListSupplements()) {
                                            int foundOption = -1;
                                            int number = 0;
                                            for (OptionItemOrder itemOrder : dlSales.getOptionTicket(line.getID())) {
                                                if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct() && supplement.getSupplement() == itemOrder.getSupplement()) {
                                                    foundOption = 1;
                                                    number = itemOrder.getNumberOption();
                                                }
                                            }
                                            if (foundOption == -1 && supplement.getIdProduct() == product.getID()) {
                                                changeSupplement = 1;
                                            } else if (supplement.getIdProduct() == product.getID() && number != supplement.getNumberOption()) {
                                                changeSupplement = 1;
                                            }
                                        }
                                        for (OptionItemOrder itemOrder : dlSales.getOptionTicket(line.getID())) {
                                            int foundOption = -1;
                                            for (OptionItemOrder supplement : line.getListSupplements()) {
                                                if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct() && supplement.getSupplement() == itemOrder.getSupplement()) {
                                                    foundOption = 1;
                                                }
                                            }
                                            if (foundOption == -1 && itemOrder.getIdProduct() == product.getID()) {
                                                changeSupplement = 1;
                                            }
                                        }
                                        if (changeSupplement != 0) {
                                            line.getListUpdate().add(product);
                                            PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                            int foundPrinter = -1;
                                            for (PrinterInfo printer : printers) {
                                                if (printer.getId() == printerTmp.getId()) {
                                                    foundPrinter = 1;
                                                }
                                            }
                                            if (foundPrinter == -1) {
                                                printers.add(printerTmp);
                                            }
                                        }
                                    }
                                }
                                // Stored products that are no longer chosen go into the line's
                                // listDelete.
                                for (ProductInfoExt productExist : dlSales.getProductsTicket(line.getID())) {
                                    int found = -1;
                                    for (ProductInfoExt product : line.getListProducts()) {
                                        if (product.getID() == productExist.getID()) {
                                            found = 1;
                                        }
                                    }
                                    if (found == -1) {
                                        line.getListDelete().add(productExist);
                                        PrinterInfo printerTmp = dlSales.getPrinterByID(productExist.getPrinterID());
                                        int foundPrinter = -1;
                                        for (PrinterInfo printer : printers) {
                                            if (printer.getId() == printerTmp.getId()) {
                                                foundPrinter = 1;
                                            }
                                        }
                                        if (foundPrinter == -1) {
                                            printers.add(printerTmp);
                                        }
                                    }
                                }

                                // change becomes 1 when any ingredient or option of the line
                                // differs in either direction, when an option's count differs, or
                                // when the quantity differs from the stored line.
                                int change = 0;

                                for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                    int found = -1;
                                    for (ItemOrderInfo itemOrder : dlSales.getIngredientsTicket(line.getID())) {
                                        if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct() && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                            found = 1;
                                        }
                                    }
                                    if (found == -1) {
                                        change = 1;
                                    }
                                }
                                for (ItemOrderInfo itemOrder : dlSales.getIngredientsTicket(line.getID())) {
                                    int found = -1;
                                    for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                        if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct() && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                            found = 1;
                                        }
                                    }
                                    if (found == -1) {
                                        change = 1;
                                    }
                                }
                                for (OptionItemOrder supplement : line.getListSupplements()) {
                                    int found = -1;
                                    int number = 0;
                                    for (OptionItemOrder itemOrder : dlSales.getOptionTicket(line.getID())) {
                                        if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct() && supplement.getSupplement() == itemOrder.getSupplement()) {
                                            found = 1;
                                            number = itemOrder.getNumberOption();
                                        }
                                    }
                                    if (found == -1) {
                                        change = 1;
                                    } else if (number != supplement.getNumberOption()) {
                                        change = 1;
                                    }
                                }
                                for (OptionItemOrder itemOrder : dlSales.getOptionTicket(line.getID())) {
                                    int found = -1;
                                    for (OptionItemOrder supplement : line.getListSupplements()) {
                                        if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct() && supplement.getSupplement() == itemOrder.getSupplement()) {
                                            found = 1;
                                        }
                                    }
                                    if (found == -1) {
                                        change = 1;
                                    }
                                }
                                TicketLineInfo oldTicketLine = dlSales.getTicketLineById(line.getID());
                                if (oldTicketLine.getMultiply() != line.getMultiply()) {
                                    change = 1;
                                }
                                // The menu product's printer is collected only when the line
                                // itself changed.
                                boolean sendProduct = false;
                                if (change != 0) {
                                    ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                                    if (productTmp.getPrinterID() != -1) {
                                        sendProduct = true;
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
                                }
                                // The line is sent as "update" when a product was added, removed
                                // or changed, or when the line itself changed and its menu product
                                // has a printer.
                                if (line.getListDelete().size() > 0 || line.getListNew().size() > 0 || line.getListUpdate().size() > 0 || sendProduct) {
                                    line.setTypeUpdate("update");
                                    productToSend.add(line);
                                }
                            } catch (BasicException ex) {
                                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        } else {
                            // A stored plain line runs the same line-level checks, and is sent as
                            // "update" only when something changed and its product has a printer.
                            try {
                                int change = 0;

                                for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                    int found = -1;
                                    for (ItemOrderInfo itemOrder : dlSales.getIngredientsTicket(line.getID())) {
                                        if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct() && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                            found = 1;
                                        }
                                    }
                                    if (found == -1) {
                                        change = 1;
                                    }
                                }
                                for (ItemOrderInfo itemOrder : dlSales.getIngredientsTicket(line.getID())) {
                                    int found = -1;
                                    for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                        if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct() && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                            found = 1;
                                        }
                                    }
                                    if (found == -1) {
                                        change = 1;
                                    }
                                }
                                for (OptionItemOrder supplement : line.getListSupplements()) {
                                    int found = -1;
                                    int number = 0;
                                    for (OptionItemOrder itemOrder : dlSales.getOptionTicket(line.getID())) {
                                        if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct() && supplement.getSupplement() == itemOrder.getSupplement()) {
                                            found = 1;
                                            number = itemOrder.getNumberOption();
                                        }
                                    }
                                    if (found == -1) {
                                        change = 1;
                                    } else if (number != supplement.getNumberOption()) {
                                        change = 1;
                                    }
                                }
                                for (OptionItemOrder itemOrder : dlSales.getOptionTicket(line.getID())) {
                                    int found = -1;
                                    for (OptionItemOrder supplement : line.getListSupplements()) {
                                        if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct() && supplement.getSupplement() == itemOrder.getSupplement()) {
                                            found = 1;
                                        }
                                    }
                                    if (found == -1) {
                                        change = 1;
                                    }
                                }
                                TicketLineInfo oldTicketLine = dlSales.getTicketLineById(line.getID());
                                if (oldTicketLine.getMultiply() != line.getMultiply()) {
                                    change = 1;
                                }
                                if (change != 0) {
                                    ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                                    if (productTmp.getPrinterID() != -1) {
                                        line.setPrinterID(productTmp.getPrinterID());
                                        line.setTypeUpdate("update");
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
                                }
                            } catch (BasicException ex) {
                                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }

                } else {
                    // A separator is queued only when the last queued line is not one already, so
                    // unchanged groups collapse. For example, lines [A unchanged, separator, B
                    // unchanged, separator, C new] give [separator, C].
                    if (!productToSend.isEmpty()) {
                        if (!productToSend.get(productToSend.size() - 1).isNext()) {
                            TicketLineInfo linePrevious = new TicketLineInfo();
                            linePrevious.setNext(true);
                            productToSend.add(linePrevious);
                        }

                    } else {
                        TicketLineInfo linePrevious = new TicketLineInfo();
                        linePrevious.setNext(true);
                        productToSend.add(linePrevious);
                    }
                }
                i++;
            }
        }
        // Stored lines of this ticket whose id matches no current line, and whose product has a
        // printer, go to listDelete with that printer. Diver and separator lines are skipped.
        try {
            for (TicketLineInfo ticketLineInfo : dlSales.getTicketLine(ticket.getId())) {
                if (!ticketLineInfo.isDiver() && !ticketLineInfo.isNext()) {
                    ProductInfoExt productTmp = dlSales.getProductInfoById(ticketLineInfo.getProductID());
                    if (productTmp.getPrinterID() != -1) {
                        int found = -1;
                        for (TicketLineInfo l : ticket.getLines()) {
                            if (ticketLineInfo.getID() == l.getID()) {
                                found = 1;
                            }
                        }
                        if (found == -1) {
                            ticketLineInfo.setPrinterID(productTmp.getPrinterID());
                            listDelete.add(ticketLineInfo);
                            PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                            int foundPrinter = -1;
                            for (PrinterInfo printer : printers) {
                                if (printer.getId() == printerTmp.getId()) {
                                    foundPrinter = 1;
                                }
                            }
                            if (foundPrinter == -1) {
                                printers.add(printerTmp);
                            }
                        }
                    }
                }

            }
        } catch (BasicException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Prints the update kitchen tickets from the lists prepareTicketCuisineMAJ1 built, under the
     * ticket's stored type.
     */
    public void printKitchenTicketsMAJ() {
        PrinterHelper printer = new PrinterHelper();
        printer.printKitchenTicketsMAJ1(ticket, ticket.getType(), printers, productToSend, listDelete);
    }

    /**
     * Opens the cash closing window. When it closes, for any reason, a fresh ticket replaces the
     * current one.
     */
    public void closeCaisse() {
        try {
            String fxmlFile = "/fxml/popUp_closeCaisse.fxml";
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            closeCaisseController controller = loader.getController();
            Scene scenePop = new Scene(rootNode, 500, 400);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            modalStage.setTitle("Fond de caisse \u00e0 la fermeture");
            modalStage.initOwner(this.scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);

            controller.init(modalStage, m_App);
            modalStage.show();
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    initTicket();
                    loadPanier();
                }
            });
        } catch (IOException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        } catch (BasicException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Confirms a delivery. A window picks the delivery person, payment type and time, then
     * saveOrderLivraison stores the ticket for the customer and address loaded by loadLV, which
     * must both be set.
     */
    public void validLV() {
        if (this.ticket.getLinesCount() > 0) {
            try {
                listLivreurs = dlSales.getLivreurs();
                String fxmlFile = "/fxml/popUp_livraison.fxml";
                FXMLLoader loader = new FXMLLoader();
                Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
                popLivraisonController controller = loader.getController();
                Scene scenePop = new Scene(rootNode, 500, 300);
                scenePop.getStylesheets().add("/styles/styles.css");
                Stage modalStage = new Stage();
                modalStage.setScene(scenePop);
                modalStage.setTitle("Livraison");
                modalStage.initOwner(this.scene.getWindow());
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.initStyle(StageStyle.UTILITY);
                modalStage.setAlwaysOnTop(true);

                controller.init(modalStage, listLivreurs);
                modalStage.show();
                modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(WindowEvent event) {
                        Object[] result = controller.getResult();
                        // Slots: 0 delivery person, 1 payment type, 2 time text, 3 confirmation.
                        Boolean isConfirmed = (Boolean) result[3];
                        if (isConfirmed) {
                            String typePayment = (String) result[1];
                            LivreurInfo livreur = (LivreurInfo) result[0];
                            String time = (String) result[2];
                            // The customer is attached to the ticket only when the delivery is
                            // confirmed, just before it is saved.
                            ticket.setCustomer(customer);
                            saveOrderLivraison(ticket, livreur, time, typePayment, address.getId());
                        }
                    }
                });

            } catch (IOException ex) {
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            } catch (BasicException ex) {
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Stores and prints a delivery order. prepareTicketCuisine and printKitchen read the ticket
     * field rather than the parameter; validLV passes the field itself, so both work on the same
     * object.
     */
    public void saveOrderLivraison(TicketInfo ticket, LivreurInfo livreur, String temps, String modePayment, int addressID) {
        try {
            if (ticket.getLinesCount() > 0) {

                // Same net and tax split as encaisserOrder: price / (1 + rate) per unit, times the
                // quantity.
                for (TicketLineInfo line : ticket.getLines()) {
                    double HT = line.getPrice() / (1 + line.getTaxRate());
                    line.setHtAmount(HT * line.getMultiply());
                    line.setTaxAmount((line.getPrice() - HT) * line.getMultiply());
                }
                // Unlike encaisserOrder, a failure to store the next number ends the method here,
                // before the save.
                int numberOrder = dlSales.getNumberOrder();
                ticket.setNumero_order(numberOrder);
                ticket.setNumero_order(numberOrder);
                dlSales.incrementNumber(numberOrder + 1);
                // Kitchen routing runs before the save and the prints, filling printers and
                // productToSend for printKitchen below.
                prepareTicketCuisine();
                ticket.setDate(new Date());
                // Saved with the delivery person's id, the time text, the payment mode and the
                // address id. The type is set after the save, for the prints that follow.
                dlSales.saveOrderLivraison(ticket, m_App.getInventoryLocation(), livreur.getId(), temps, modePayment, addressID);

                ticket.setType("En Livraison");
                PrinterHelper printer = new PrinterHelper();
                // The delivery ticket prints with the loaded address and delivery person, then the
                // kitchen tickets print.
                printer.printLivraisonTickets(ticket.getNumero_order(), ticket, address, livreur, "");
                printKitchen("En livraison");
                
                // After saving, a fresh ticket and loadAfterLV leave delivery mode. A
                // BasicException or SQLException above skips this step and leaves the order in the
                // basket.
                initTicket();
                loadPanier();

                loadAfterLV();
            } else {
                Toolkit.getDefaultToolkit().beep();
            }

        } catch (BasicException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Leaves delivery mode. It restores the caisse panel and the 30% total panel, clears the
     * delivery globals and customer state, and marks on-site mode as selected.
     */
    public void loadAfterLV() {
        gridPane.getChildren().clear();
        gridPane.add(button_caisse, 0, 0);        
        gridTotal.setPrefHeight((dim.getHeight() - 55) * 0.3);
        btn_next.setPrefHeight(gridTotal.getPrefHeight() * 0.3);
        text_total.setPrefHeight(gridTotal.getPrefHeight() * 0.3);
        gridTotal.getChildren().clear();
        gridTotal.add(btn_next, 0, 0, 2, 1);
        gridTotal.add(text_total, 0, 1, 2, 1);
        gridTotal.add(btn_attente, 0, 2);
        gridTotal.add(btn_encaisse, 1, 2);
        // The -1 ids and the false flag mark that no delivery customer is selected, so a later
        // loadLV does nothing until the client view sets them again.
        AppLocal.Client_ID = -1;
        AppLocal.Address_ID = -1;
        AppLocal.demandeLivraison = false;
        AppLocal.ticketLivraison = null;
        // The order mode returns to "Sur Place", but the category grid is left as it was.
        typeOrder = "Sur Place";
        customer = null;
        address = null;
        lastOrder = null;
        if (button_sp.getStyleClass().contains("type_order")) {
            button_sp.getStyleClass().remove("type_order");
        }
        if (!button_sp.getStyleClass().contains("type_order_selected")) {
            button_sp.getStyleClass().add("type_order_selected");
        }
        if (button_emp.getStyleClass().contains("type_order_selected")) {
            button_emp.getStyleClass().remove("type_order_selected");
        }
        if (!button_emp.getStyleClass().contains("type_order")) {
            button_emp.getStyleClass().add("type_order");
        }
        if (button_lv.getStyleClass().contains("type_order_selected")) {
            button_lv.getStyleClass().remove("type_order_selected");
        }
        if (!button_lv.getStyleClass().contains("type_order")) {
            button_lv.getStyleClass().add("type_order");
        }
    }

    public void showMap() {
        // When AppLocal.addressResto is set but a global coordinate is missing, a geocode is
        // tried, and a warning is shown if it returns null. With no address set, a different
        // warning asks for it to be configured.
        if (AppLocal.addressResto != null && (AppLocal.lat == null || AppLocal.lon == null)) {
            LatLng m_latlng = AddressFinderHelper.localizationAddressResto(AppLocal.addressResto);
            if (m_latlng == null) {

                new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Votre adresse ne peut pas \u00eatre g\u00e9olocaliser. ", 1500, NPosition.CENTER);

            }
        } else {
            if (AppLocal.addressResto == null || AppLocal.addressResto.isEmpty()) {
                new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Merci de configurer votre adresse de restaurant dans param\u00e8tres.", 1500, NPosition.CENTER);

            }
        }

        // The map opens only with non-zero delivery coordinates, both global coordinates, delivery
        // address text, a configured address and a non-null route.
        if (lat != 0 && lon != 0 && AppLocal.lat != null && AppLocal.lon != null && address.getAddress() != null && !address.getAddress().isEmpty() && AppLocal.addressResto != null) {
            List<Point> points = client.getDirection(AppLocal.addressResto,address.getAddress());
            if (points != null) {
                // The global coordinates are text parsed as doubles; non-numeric text throws
                // NumberFormatException.
                double latSrc = Double.parseDouble(AppLocal.lat);

                double lonSrc = Double.parseDouble(AppLocal.lon);

                Group group = new Group();
                Scene sceneMap = new Scene(group, 600, 500);
                final WebView webView = new WebView();
                group.getChildren().add(webView);
                webView.setMinSize(600, 500);
                webView.setMaxSize(600, 500);
                final WebEngine webEngine = webView.getEngine();
                // The page builds the map in initMap, which the script tag calls back once the
                // Google Maps JavaScript library loads. The zoom and centre given here are
                // replaced by fitBounds below.
                String webMapHTMLpart1 = "<!DOCTYPE html><html><head>"
                        + "<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\">"
                        + "    <meta charset=\"utf-8\">"
                        + "    <style>"
                        + "html, body {height: 100%; width: 100%; margin: 0;"
                        + "padding: 0;"
                        + "};"
                        + "  #map {height: 100%; width: 100%; overflow:visible}"
                        + "</style>"
                        + "  </head>"
                        + "  <body><div id=\"map\" style=\"width:100%;height:100%\"></div>"
                        + "<script>var map;"
                        + "function initMap() {"
                        + "  map = new google.maps.Map(document.getElementById('map'), {"
                        + " zoom: 4,"
                        + " mapTypeId: google.maps.MapTypeId.ROADMAP,"
                        + " mapTypeControl: false,"
                        + "streetViewControl: false,"
                        + "zoomControlOptions: {"
                        + "style: google.maps.ZoomControlStyle.LARGE,"
                        + "position: google.maps.ControlPosition.RIGHT_BOTTOM"
                        + "},"
                        + "    center: {lat: 48.8588589, lng: 2.3470599}"
                        + "  });"
                        + "  var itinerary = [";
                String webMapHTML = webMapHTMLpart1;
                // Each route point adds "{lat: …, lng: …}," to the array literal; JavaScript
                // accepts the trailing comma before "]".
                for (Point point : points) {
                    webMapHTML += "{lat: " + point.getLat() + ", lng: " + point.getLon() + "},";
                }
                // Two 21 × 34 pin images, anchored at (10, 34) near their bottom centre, mark the
                // start and the destination.
                webMapHTML += "];"
                        + "var fromPin = new google.maps.MarkerImage(\"" + GoogleServices.pinIconUrl("4AA3CF") + "\",        new google.maps.Size(21, 34),        new google.maps.Point(0,0),        new google.maps.Point(10, 34));";
                webMapHTML += "var toPin = new google.maps.MarkerImage(\"" + GoogleServices.pinIconUrl("E67E22") + "\",        new google.maps.Size(21, 34),        new google.maps.Point(0,0),        new google.maps.Point(10, 34));";
                webMapHTML += "new google.maps.Marker({position: {lat: " + latSrc + ", lng: " + lonSrc + "},map: map, icon: fromPin});";
                webMapHTML += "new google.maps.Marker({position: {lat: " + lat + ", lng: " + lon + "},map: map, icon: toPin});";
                // The bounds cover both ends, so fitBounds frames the whole route whatever the
                // initial zoom.
                webMapHTML += "var bounds = new google.maps.LatLngBounds();"
                        + "bounds.extend(new google.maps.LatLng(" + latSrc + "," + lonSrc + "));"
                        + "bounds.extend(new google.maps.LatLng(" + lat + "," + lon + "));"
                        + "map.fitBounds(bounds);";
                // The route polyline is drawn in initMap. A resize event is triggered after 500 ms
                // and on each window resize, so the map redraws to fill the web view.
                String webMapHTMLpart2 = "  var path = new google.maps.Polyline({"
                        + "    path: itinerary,"
                        + "    geodesic: true,"
                        + "    strokeColor: '#00B3FD',"
                        + "    strokeWeight: 4.2"
                        + "  });"
                        + "  path.setMap(map); "
                        + "setTimeout(function(){google.maps.event.trigger(map, 'resize');}, 500); "
                        + "\tgoogle.maps.event.addDomListener(window, 'resize', function() {"
                        + "\t\tgoogle.maps.event.trigger(map, 'resize');"
                        + "\t});"
                        + "}"
                        + "</script>"
                        + "<script async defer src=\"" + GoogleServices.mapsScriptUrl("initMap") + "\">"
                        + "</script>"
                        + "</body></html>";
                webMapHTML += webMapHTMLpart2;
                // The page is loaded from the string rather than from a URL, inside a fixed 600 ×
                // 500 web view.
                webEngine.loadContent(webMapHTML);
                Stage modalStage = new Stage();
                modalStage.setScene(sceneMap);
                modalStage.setTitle("Map");
                modalStage.initOwner(this.scene.getWindow());
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.initStyle(StageStyle.UTILITY);
                modalStage.setAlwaysOnTop(true);
                modalStage.show();
            }
        }
    }

    /**
     * After confirmation, replaces the basket with the delivery customer's previous lines and
     * discount on a fresh ticket. Without a loaded last order, nothing happens.
     */
    public void loadLastOrder() {
        if (this.lastOrder != null) {
            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.setTitle("Dupliquer commande");
            alert.setContentText("Voulez-vous dupliquer votre derniere commande?");
            Optional<ButtonType> result = alert.showAndWait();
            if (result.get() == ButtonType.OK) {
                initTicket();
                loadPanier();
                this.ticket.setLines(lastOrder.getLines());
                ticket.setDiscount(lastOrder.getDiscount());
                loadPanier();
            }
        }
    }

}
