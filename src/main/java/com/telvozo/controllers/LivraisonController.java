/*
 * Runs a customer and address lookup screen: a dial pad and a name field filter an in-memory
 * customer list, and loadClient turns the matches into cards with one button per stored address.
 * Picking an address, saving a new address or creating a customer writes the ids into AppLocal
 * statics, opens the JCaissePanel task and resets the screen through initialize. init must run
 * first, after the FXML fields are injected, because it loads the customer list, the data-logic
 * bean, the scheduler and the places client that later calls use. Geolocation dialogs and a Swing
 * autocomplete set placeCurrent, whose coordinates are stored with any saved address. main_pane
 * holds one panel at a time, swapped by clearing it and adding the next one at cell 0,0.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.sales.JPanelLivraison;
import com.telvozo.pos.ticket.AddressInfo;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Popup;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import se.walkercrou.places.GoogleServices;
import se.walkercrou.places.Place;
import se.walkercrou.places.Prediction;

public class LivraisonController {

    private AppView m_App;
    /**
     * Every customer, loaded by init and reloaded by initialize; both searches filter this list in
     * memory, so customers saved elsewhere appear only after the next reload.
     */
    private List<CustomerInfoExt> listCustomers;
    /**
     * Obtained from the app bean registry in init; every database read and insert in this class
     * goes through it.
     */
    private DataLogicCustomers dlCustomers;
    /**
     * Number typed on the dial pad; the phone buttons cap it at 10 characters, and addClient
     * stores it as the new customer's phone.
     */
    @FXML
    Label phone;
    /**
     * Name search box; init wires each key release to searchByNom.
     */
    @FXML
    TextField nom_client;
    /**
     * Grid that shows exactly one panel at cell 0,0: pane_message, scroll_client, new_address_pane
     * or new_client_pane.
     */
    @FXML
    GridPane main_pane;
    /**
     * Placeholder panel shown when a search has no match, the name box is empty, or the screen is
     * reset.
     */
    @FXML
    FlowPane pane_message;
    @FXML
    ScrollPane scroll_client;
    /**
     * Holds the customer cards that loadClient rebuilds from listCustomersFilter; it sits inside
     * scroll_client.
     */
    @FXML
    FlowPane button_clients;
    @FXML
    BorderPane new_address_pane;
    @FXML
    BorderPane new_client_pane;
    @FXML
    TextField new_client;
    /**
     * Fields ending in lv belong to the new-customer form, which getGeoNew fills and addClient
     * reads.
     */
    @FXML
    TextField addresslv;
    @FXML
    TextField zipCodelv;
    @FXML
    TextField citylv;
    @FXML
    TextField codeEntreelv;
    @FXML
    TextField interphonelv;
    @FXML
    TextField batimentlv;
    @FXML
    Button btn_geo;
    @FXML
    Button btn_geo_new;
    @FXML
    TextField escalierlv;
    @FXML
    TextField etagelv;
    @FXML
    TextField appartementlv;
    @FXML
    TextField societelv;
    /**
     * Fields without the lv suffix belong to the new-address form, which getGeo fills and
     * addAddress reads.
     */
    @FXML
    TextField address;
    @FXML
    TextField zipCode;
    @FXML
    TextField city;
    @FXML
    TextField codeEntree;
    @FXML
    TextField interphone;
    @FXML
    TextField batiment;
    @FXML
    TextField escalier;
    @FXML
    TextField etage;
    @FXML
    TextField appartement;
    @FXML
    TextField societe;

    /**
     * Customer whose Nouvelle Adresse button was pressed; addAddress attaches the new address to
     * this customer's id.
     */
    private CustomerInfoExt currentCustomer;
    /**
     * Reused result list: each search clears it and refills it before loadClient reads it.
     */
    private List<CustomerInfoExt> listCustomersFilter;
    private GoogleServices client;
    /**
     * Last picked place; its latitude and longitude are copied into any address saved next. init
     * and initialize reset it to an empty Place.
     */
    private Place placeCurrent;
    /**
     * Pending delayed prediction lookup. Both autocomplete setups share this one slot, so a change
     * in one watched field cancels a lookup still waiting for another.
     */
    private ScheduledFuture scheduledFuture;
    /**
     * Single-thread scheduler, so delayed lookups run one after another, never in parallel.
     */
    private ScheduledExecutorService scheduler;
    private ContextMenu entriesPopup;
    private Scene scene;
    /**
     * True while the new-address or new-client form is shown; the searches do nothing then, so
     * typing on the dial pad cannot swap the form out.
     */
    private boolean showEspaceClient;

    /**
     * Needs the FXML fields already injected. scene is kept so the geolocation dialogs can be
     * owned by its window.
     */
    public void init(AppView app, Scene scene) {

        try {
            m_App = app;
            currentCustomer = null;
            this.scene = scene;
            placeCurrent = new Place();
            showEspaceClient = false;

            // Looks up the data-logic object by its class name in the app's bean registry and
            // casts it.
            dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");

            Image imagegeo = new Image(getClass().getResourceAsStream("/com/telvozo/images/geo.png"));
            btn_geo.setGraphic(new ImageView(imagegeo));

            Image imagegeoNew = new Image(getClass().getResourceAsStream("/com/telvozo/images/geo.png"));
            btn_geo_new.setGraphic(new ImageView(imagegeoNew));

            scheduler = Executors.newSingleThreadScheduledExecutor();
            listCustomers = dlCustomers.getAllCustomers();

        } catch (BasicException ex) {
            // On failure the searches fall back to an empty list, so no customer ever matches.
            listCustomers = new ArrayList<>();
            Logger.getLogger(LivraisonController.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Created outside the try so that it exists even when loading fails.
        listCustomersFilter = new ArrayList<>();

        nom_client.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                searchByNom();
            }
        });

        client = new GoogleServices();

        // Starts on the placeholder panel, whatever the FXML layout put in the grid.
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);

    }

    /**
     * Reads the Boolean kept as a client property on the combo box; returns false when the
     * property is missing or is not a Boolean.
     */
    private static boolean isAdjusting(JComboBox cbInput) {
        if (cbInput.getClientProperty("is_adjusting") instanceof Boolean) {
            return (Boolean) cbInput.getClientProperty("is_adjusting");
        }
        return false;
    }

    /**
     * Raised around changes made by code, so the combo's action listener does not treat model
     * updates as a user choice.
     */
    private static void setAdjusting(JComboBox cbInput, boolean adjusting) {
        cbInput.putClientProperty("is_adjusting", adjusting);
    }

    /**
     * Opens the geolocation dialog as an application-modal window and copies the confirmed place
     * into the new-address form fields.
     */
    public void getGeo() {
        String fxmlFile = "/fxml/geolocalisation.fxml";
        FXMLLoader loader = new FXMLLoader();
        Parent rootNode;
        try {
            rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            geoController controller = loader.getController();

            Scene scenePop = new Scene(rootNode, 500, 400);
            scenePop.getStylesheets().add("/styles/styles.css");

            final Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);

            controller.init(modalStage);

            // show() does not block, so the hidden handler set just below is in place before the
            // user can close the dialog.
            modalStage.show();

            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    // result[0] holds the Place and result[1] a Boolean telling whether the user
                    // confirmed; nothing is copied unless it is true.
                    Object[] result = controller.getResult();

                    Boolean state = (Boolean) result[1];
                    if (state) {
                        placeCurrent = (Place) result[0];
                        // Fields whose value is missing keep their previous text; they are only
                        // overwritten, never cleared.
                        if ((placeCurrent != null) && (placeCurrent.getAddress() != null)) {
                            if (placeCurrent.getVicinity() != null) {
                                city.setText(placeCurrent.getVicinity());
                            }
                            if (!"".equals(placeCurrent.getZipCode())) {
                                zipCode.setText(placeCurrent.getZipCode());
                            }

                            // Street and route are joined with a space, for example "12" and "Rue
                            // X" give "12 Rue X"; with an empty street only the route remains.
                            String addressString = "";
                            if (!"".equals(placeCurrent.getStreet())) {
                                addressString += placeCurrent.getStreet() + " ";
                            }
                            if (!"".equals(placeCurrent.getRoute())) {
                                addressString += placeCurrent.getRoute();
                            }
                            address.setText(addressString);
                        }
                    }
                }
            });
        } catch (IOException ex) {
            Logger.getLogger(LivraisonController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Same dialog flow as getGeo, but fills the new-customer form's lv fields.
     */
    public void getGeoNew() {
        String fxmlFile = "/fxml/geolocalisation.fxml";
        FXMLLoader loader = new FXMLLoader();
        Parent rootNode;
        try {
            rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            geoController controller = loader.getController();

            Scene scenePop = new Scene(rootNode, 500, 400);
            scenePop.getStylesheets().add("/styles/styles.css");

            final Stage modalStage = new Stage();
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
                    Object[] result = controller.getResult();

                    Boolean state = (Boolean) result[1];
                    if (state) {
                        placeCurrent = (Place) result[0];
                        if ((placeCurrent != null) && (placeCurrent.getAddress() != null)) {
                            if (placeCurrent.getVicinity() != null) {
                                citylv.setText(placeCurrent.getVicinity());
                            }
                            if (!"".equals(placeCurrent.getZipCode())) {
                                zipCodelv.setText(placeCurrent.getZipCode());
                            }

                            String addressString = "";
                            if (!"".equals(placeCurrent.getStreet())) {
                                addressString += placeCurrent.getStreet() + " ";
                            }
                            if (!"".equals(placeCurrent.getRoute())) {
                                addressString += placeCurrent.getRoute();
                            }
                            addresslv.setText(addressString);
                        }
                    }
                }
            });
        } catch (IOException ex) {
            Logger.getLogger(LivraisonController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Attaches place suggestions to a JavaFX field through a Swing combo box whose popup lists the
     * predicted places, and stores the chosen place in placeCurrent.
     */
    public void setupAutoComplete(TextField txtInput) {
        final DefaultComboBoxModel model = new DefaultComboBoxModel();
        String inputString = "";

        // Preferred height 0 makes the combo take no vertical room, so only its popup list shows.
        final JComboBox cbInput = new JComboBox(model) {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, 0);
            }

        };
        setAdjusting(cbInput, false);
        cbInput.setSelectedItem(null);

        // A choice made by the user, not by code, becomes placeCurrent. Clearing the field then
        // fires the text listener with an empty value, which empties the model and cancels any
        // pending lookup.
        cbInput.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!isAdjusting(cbInput)) {
                    if (cbInput.getSelectedItem() != null) {
                        placeCurrent = (Place) cbInput.getSelectedItem();
                        if (placeCurrent != null) {
                            txtInput.setText("");
                            cbInput.setPopupVisible(false);
                        }
                    }
                }
            }
        });

        txtInput.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent e) {
                // The flag stays raised while the key is handled, so the combo's action listener
                // ignores any selection changes made during it.
                setAdjusting(cbInput, true);
                if (e.getCode() == KeyCode.ENTER || e.getCode() == KeyCode.UP || e.getCode() == KeyCode.DOWN) {
                    if (e.getCode() == KeyCode.ENTER) {
                        if (cbInput.getSelectedItem() != null) {
                            // Copying the selected place's text into the field fires the text
                            // listener, which schedules a new lookup when the text has 3 or more
                            // characters.
                            txtInput.setText(cbInput.getSelectedItem().toString());
                            cbInput.setPopupVisible(false);
                        }
                    }

                }
                if (e.getCode() == KeyCode.ESCAPE) {
                    cbInput.setPopupVisible(false);
                }
                setAdjusting(cbInput, false);
            }
        });

        txtInput.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                callUpdate();
            }

            // Queries place predictions one second after the last change, once at least 3 characters are typed
            private void callUpdate() {
                 System.out.println("+++++++++++++++++++++test");
                // Under 3 characters, the else branch empties the suggestions and cancels any
                // pending lookup instead of querying.
                if (txtInput.getText().length() >= 3) {

                    // cancel(true) drops the waiting lookup, or interrupts it if it is already
                    // running, so only the latest text is queried.
                    if (scheduledFuture != null) {
                        scheduledFuture.cancel(true);
                    }

                    // The text is captured now, so the delayed task queries the value present when
                    // it was scheduled.
                    final String inputText = txtInput.getText();
                    if (inputText.isEmpty()) {
                        setAdjusting(cbInput, true);
                        model.removeAllElements();
                    } else {
                        // Each change restarts the one-second delay; typing "Paris" quickly leaves
                        // only the lookup for "Paris" to run.
                        scheduledFuture = scheduler.schedule(
                                new Runnable() {
                            @Override
                            public void run() {
                                 System.out.println("+++++++++++++++++++++test scheduler");
                                // Model and popup are Swing objects, so changes to them go to the
                                // Swing event thread, while the network call below stays on the
                                // scheduler thread.
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        setAdjusting(cbInput, true);
                                        model.removeAllElements();
                                        cbInput.setPopupVisible(false);
                                    }
                                });
                                // Blocking prediction request; the country name is put in front of
                                // the typed text.
                                final List<Prediction> predictions = client.getPlacePredictions("France, " + inputText);

                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                         System.out.println("+++++++++++++++++++++test invokelater");
                                        model.removeAllElements();
                                        if (predictions != null) {
                                            for (Prediction prediction : predictions) {
                                                model.addElement(prediction.getPlace());
                                            }
                                            // The popup opens only when at least one place came
                                            // back.
                                            cbInput.setPopupVisible(model.getSize() > 0);
                                            // When predictions is null the flag stays raised until
                                            // the next key press lowers it.
                                            setAdjusting(cbInput, false);
                                        }
                                    }
                                });
                            }
                        },
                                1, TimeUnit.SECONDS);
                    }

                } else {
                    // Raised before emptying the model so the action listener ignores the change.
                    setAdjusting(cbInput, true);
                    model.removeAllElements();
                    cbInput.setPopupVisible(false);

                    if (scheduledFuture != null) {
                        scheduledFuture.cancel(true);
                    }
                }
            }
        });
    }

    /**
     * JavaFX version of the suggestion list: predictions fill a ListView shown in a Popup under
     * the field, and choosing one writes its address into addresslv and closes the popup.
     */
    public void setupAutoCompleteFX(TextField txtInput) {
        ListView<Place> list = new ListView<Place>();
        ObservableList<Place> data = FXCollections.observableArrayList();
        List<Place> items = new ArrayList<Place>();
        Popup popup = new Popup();

        // This listener writes to addresslv whatever field it is attached to, and does not change
        // placeCurrent.
        list.getSelectionModel().selectedItemProperty().addListener(
                new ChangeListener<Place>() {
            @Override
            public void changed(
                    ObservableValue<? extends Place> observable,
                    Place oldValue, Place newValue) {
                Place place = newValue;
                if (place != null) {
                    if (place.getAddress() != null) {
                        addresslv.setText(place.getAddress());
                    }
                    popup.hide();
                }
            }
        });

        txtInput.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent e) {
                if (e.getCode() == KeyCode.ENTER || e.getCode() == KeyCode.UP || e.getCode() == KeyCode.DOWN) {
                    if (e.getCode() == KeyCode.ENTER) {
                        if (list.getSelectionModel().getSelectedItem() != null) {
                            // The selected place's text replaces the field text, which triggers a
                            // new lookup through the text listener.
                            txtInput.setText((list.getSelectionModel().getSelectedItem()).toString());
                        }
                    }

                }

            }
        });

        txtInput.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                callUpdate();
            }

            // Queries place predictions one second after the last change, once at least 3 characters are typed
            private void callUpdate() {
                 System.out.println("+++++++++++++++++++++test");
                // Below 3 characters the else branch only cancels the pending lookup; the popup is
                // not hidden.
                if (txtInput.getText().length() >= 3) {

                    if (scheduledFuture != null) {
                        scheduledFuture.cancel(true);
                    }

                    final String inputText = txtInput.getText();
                    if (!inputText.isEmpty()) {

                        scheduledFuture = scheduler.schedule(
                                new Runnable() {
                            @Override
                            public void run() {
                                 System.out.println("+++++++++++++++++++++test scheduler");

                                // Runs on the JavaFX thread. Because runLater tasks run in order,
                                // this clearing runs before the fill posted after the request.
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        list.getItems().clear();
                                        data.clear();
                                        items.clear();
                                    }
                                });

                                // Blocking request made on the scheduler thread, so the JavaFX
                                // thread stays responsive while it waits.
                                final List<Prediction> predictions = client.getPlacePredictions("France, " + inputText);

                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.out.println("+++++++++++++++++++++test invokelater");

                                        // On a null result the lists stay empty and the popup is
                                        // not shown again.
                                        if (predictions != null) {
                                            for (Prediction prediction : predictions) {
                                                items.add(prediction.getPlace());
                                            }
                                            // items was emptied by the earlier clearing task, so
                                            // data ends up with only this request's places.
                                            data.setAll(items);

                                            list.setItems(data);
                                            // The popup's content is replaced with the list each
                                            // time, so it never holds more than this one node.
                                            popup.getContent().setAll(list);
                                            // Anchored using the field's layout coordinates.
                                            popup.show(txtInput, txtInput.getLayoutX(), txtInput.getLayoutY());
                                        }
                                    }
                                });
                            }
                        },
                                1, TimeUnit.SECONDS);
                    }

                } else {
                    if (scheduledFuture != null) {
                        scheduledFuture.cancel(true);
                    }
                }
            }
        });
    }

    /**
     * Filters the loaded customers by phone with JPanelLivraison.like against the dial-pad text,
     * then shows the result cards or the placeholder panel.
     */
    public void searchByPhone() {
        if (!showEspaceClient) {
            listCustomersFilter.clear();
            for (CustomerInfoExt customer : listCustomers) {
                if (JPanelLivraison.like(customer.getPhone(), phone.getText())) {
                    listCustomersFilter.add(customer);
                }
            }

            if (listCustomersFilter.size() > 0) {
                main_pane.getChildren().clear();
                main_pane.add(scroll_client, 0, 0);
                loadClient();
            } else {
                main_pane.getChildren().clear();
                main_pane.add(pane_message, 0, 0);
            }
        }
    }

    /**
     * Same filtering by name; an empty name box shows the placeholder panel without scanning the
     * list.
     */
    public void searchByNom() {
        if (!showEspaceClient) {
            listCustomersFilter.clear();
            if (!nom_client.getText().isEmpty()) {
                for (CustomerInfoExt customer : listCustomers) {
                    if (JPanelLivraison.like(customer.getName(), nom_client.getText())) {
                        listCustomersFilter.add(customer);
                    }
                }

                if (listCustomersFilter.size() > 0) {
                    main_pane.getChildren().clear();
                    main_pane.add(scroll_client, 0, 0);
                    loadClient();
                } else {
                    main_pane.getChildren().clear();
                    main_pane.add(pane_message, 0, 0);
                }
            } else {
                main_pane.getChildren().clear();
                main_pane.add(pane_message, 0, 0);
            }
        }
    }

    /**
     * Rebuilds button_clients with one card per filtered customer: a name and phone row, one
     * button per stored address, and a Nouvelle Adresse button.
     */
    public void loadClient() {
        button_clients.getChildren().clear();

        for (CustomerInfoExt customer : listCustomersFilter) {
            FlowPane pane_client = new FlowPane();

            pane_client.setVgap(2);
            pane_client.setHgap(2);
            pane_client.setPrefWidth(200);
            pane_client.getStyleClass().add("btn_client");

            int nbAdresses = customer.getAddresses().size();
            // With 2 addresses the preferred height is 2 * 70 + 50 = 190.
            pane_client.setPrefHeight(nbAdresses * 70 + 50);

            GridPane pane_name = new GridPane();
            pane_name.setPrefWidth(200);
            pane_name.setPrefHeight(70);
            pane_name.setPadding(new Insets(5, 5, 5, 5));

            Label nameClient = new Label(customer.getName());
            Label phoneClient = new Label(customer.getPhone());
            nameClient.setPrefHeight(70);
            phoneClient.setAlignment(Pos.CENTER);
            nameClient.setAlignment(Pos.CENTER);
            nameClient.setPrefWidth(100);
            phoneClient.setPrefHeight(70);
            phoneClient.setPrefWidth(100);

            pane_name.add(nameClient, 0, 0);
            pane_name.add(phoneClient, 1, 0);

            pane_client.getChildren().add(pane_name);

            for (AddressInfo addresse : customer.getAddresses()) {
                // Button text is the address and the city joined by a comma, for example "3 Rue X,
                // Lyon".
                Button btn_address = new Button(addresse.getAddress() + ", " + addresse.getCity());
                btn_address.setPrefHeight(70);
                btn_address.setPrefWidth(200);
                btn_address.getStyleClass().add("btn_address");
                btn_address.setWrapText(true);
                btn_address.setOnAction(new EventHandler<javafx.event.ActionEvent>() {

                    @Override
                    public void handle(javafx.event.ActionEvent event) {
                        // Picking an address passes both ids through the AppLocal statics, sets
                        // the request flag and switches to the JCaissePanel task.
                        AppLocal.Address_ID = addresse.getId();
                        AppLocal.Client_ID = customer.getId();
                        AppLocal.demandeLivraison = true;
                        m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
                        // view_back must take view_current before view_current is overwritten, or
                        // the previous view would be lost.
                        AppLocal.view_back = AppLocal.view_current;
                        AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                        // Resets this screen so it is empty the next time it is shown.
                        initialize();
                    }

                });

                pane_client.getChildren().add(btn_address);

            }

            Button btn_new_address = new Button("Nouvelle Adresse");
            btn_new_address.setPrefHeight(50);
            btn_new_address.setPrefWidth(200);
            btn_new_address.getStyleClass().add("btn_new_address");
            btn_new_address.setWrapText(true);
            btn_new_address.setOnAction(new EventHandler<javafx.event.ActionEvent>() {

                @Override
                public void handle(javafx.event.ActionEvent event) {
                    // The card's customer is remembered for addAddress before the address form
                    // replaces the cards.
                    currentCustomer = customer;
                    loadEspaceAddress();
                }

            });
            pane_client.getChildren().add(btn_new_address);

            button_clients.getChildren().add(pane_client);
        }
    }

    /**
     * Each digit button appends its digit only while the number has fewer than 10 characters, then
     * searches again; an eleventh press on "0612345678" is ignored.
     */
    public void phone7() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "7");
            searchByPhone();
        }

    }

    public void phone8() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "8");
            searchByPhone();
        }
    }

    public void phone9() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "9");
            searchByPhone();
        }
    }

    public void phone6() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "6");
            searchByPhone();
        }
    }

    public void phone5() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "5");
            searchByPhone();
        }
    }

    public void phone4() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "4");
            searchByPhone();
        }
    }

    public void phone3() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "3");
            searchByPhone();
        }
    }

    public void phone2() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "2");
            searchByPhone();
        }
    }

    public void phone1() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "1");
            searchByPhone();
        }
    }

    public void phone0() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "0");
            searchByPhone();
        }
    }

    /**
     * Removes the last character and searches again; does nothing when the number is already
     * empty.
     */
    public void phoneClear() {
        if (phone.getText().length() >= 1) {
            phone.setText(phone.getText().substring(0, phone.getText().length() - 1));
            searchByPhone();
        }
    }

    /**
     * Sets showEspaceClient so later dial-pad or name input does not replace the form with search
     * results.
     */
    public void loadEspaceAddress() {
        showEspaceClient = true;
        main_pane.getChildren().clear();
        main_pane.add(new_address_pane, 0, 0);
    }

    public void loadEspaceClient() {
        showEspaceClient = true;
        main_pane.getChildren().clear();
        main_pane.add(new_client_pane, 0, 0);
    }

    /**
     * Needs address, zip code and city. It saves the address for currentCustomer, then goes to the
     * JCaissePanel task like picking a stored address does.
     */
    public void addAddress() {
        if (!(address.getText().isEmpty()) && !(zipCode.getText().isEmpty()) && !(city.getText().isEmpty())) {
            AddressInfo addresse = new AddressInfo();
            addresse.setAddress(address.getText());
            addresse.setAppartement(appartement.getText());
            addresse.setBatiment(batiment.getText());
            addresse.setCity(city.getText());
            addresse.setEntryCode(codeEntree.getText());
            addresse.setEscalier(escalier.getText());
            addresse.setEtage(etage.getText());
            addresse.setInterphone(interphone.getText());
            addresse.setSociete(societe.getText());
            addresse.setZipCode(zipCode.getText());
            // currentCustomer is set only by a card's Nouvelle Adresse button; init and initialize
            // leave it as it was or null.
            addresse.setIdCustomer(currentCustomer.getId());
            // placeCurrent is an empty Place after init or initialize, so the coordinates come
            // from the place last picked, if any.
            if (placeCurrent != null) {
                addresse.setLat(placeCurrent.getLatitude());
                addresse.setLon(placeCurrent.getLongitude());
            }

            try {
                // The insert returns an id that goes into Address_ID before the task switch.
                AppLocal.Address_ID = dlCustomers.AddAddressCustomer(addresse);
                AppLocal.Client_ID = currentCustomer.getId();
                AppLocal.demandeLivraison = true;
                m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
                AppLocal.view_back = AppLocal.view_current;
                AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                // Replaces the Address_ID assigned from the insert's return value with the id held
                // by the addresse object.
                AppLocal.Address_ID = addresse.getId();
                initialize();

            } catch (BasicException | SQLException ex) {
                // On a failed save the form stays open with its text so the user can try again.
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
            }
        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci "
                    + " de remplir les champs necessaires.", 1500, NPosition.CENTER);
        }
    }

    /**
     * Needs the name, address, city and zip fields, then a dial-pad number of exactly 10
     * characters. It inserts the customer with its first address in one call.
     */
    public void addClient() {
        if (!(new_client.getText().isEmpty()) && !(addresslv.getText().isEmpty()) && !(citylv.getText().isEmpty()) && !(zipCodelv.getText().isEmpty())) {
            if (phone.getText().length() == 10) {
                CustomerInfoExt customer = new CustomerInfoExt();
                customer.setName(new_client.getText());
                customer.setPhone(phone.getText());
                AddressInfo addresse = new AddressInfo();
                addresse.setAddress(addresslv.getText());
                addresse.setAppartement(appartementlv.getText());
                addresse.setBatiment(batimentlv.getText());
                addresse.setCity(citylv.getText());
                addresse.setEntryCode(codeEntreelv.getText());
                addresse.setEscalier(escalierlv.getText());
                addresse.setEtage(etagelv.getText());
                addresse.setInterphone(interphonelv.getText());
                addresse.setSociete(societelv.getText());
                addresse.setZipCode(zipCodelv.getText());
                if (placeCurrent != null) {
                    addresse.setLat(placeCurrent.getLatitude());
                    addresse.setLon(placeCurrent.getLongitude());
                }
                try {
                    // The returned array holds the customer id at index 0 and the address id at
                    // index 1.
                    int[] IDs = dlCustomers.AddCustomer(customer, addresse);
                    AppLocal.Address_ID = IDs[1];
                    AppLocal.Client_ID = IDs[0];
                    AppLocal.demandeLivraison = true;
                    m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                    initialize();
                } catch (BasicException | SQLException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
                }
            } else {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.", 1500, NPosition.CENTER);
            }

        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci "
                    + "de remplir les champs necessaires.", 1500, NPosition.CENTER);
        }
    }

    /**
     * Returns the screen to its starting state. It also runs after every completed pick or save,
     * so the next call sees the new customer or address.
     */
    public void initialize() {
        showEspaceClient = false;
        // A fresh Place keeps the coordinates of the last pick from reaching the next saved
        // address.
        placeCurrent = new Place();
        nom_client.setText("");
        phone.setText("");
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);
        // Skips the reload when init has not set the data-logic object; if the reload fails, the
        // previous list is kept.
        if (dlCustomers != null) {
            try {
                listCustomers = dlCustomers.getAllCustomers();
            } catch (BasicException ex) {
                Logger.getLogger(LivraisonController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

}
