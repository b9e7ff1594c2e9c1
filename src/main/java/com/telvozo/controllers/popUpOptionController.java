/*
 * Drives a JavaFX pop-up for customising one ordered product: it builds toggle buttons for the
 * product's ingredients, its option groups and its linked dishes from DataLogicSales queries, and
 * records each choice in lists the caller passes in. init must run first, because it fills the
 * shared state that every handler and public method later reads or changes: the choice lists, the
 * running price priceSell, the quantity, the discount and the note. The option buttons tell a
 * short click from a held press and adjust priceSell to match. Terminer checks each option group's
 * minimum and maximum before closing the stage, close closes without checking, and getResult packs
 * the final state into an eight-slot array for the caller.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.ThumbNailBuilder;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class popUpOptionController {

    @FXML
    Button label_Pro;

    @FXML
    Label label_price;

    @FXML
    Label label_quantity;

    @FXML
    ScrollPane scroll_options;

    /**
     * Eight-slot array created in init and filled only by getResult, so getResult needs init to
     * have run first.
     */
    private Object[] result;

    /**
     * Option choices, held by reference: the handlers add, replace and remove entries in this same
     * list object, so the caller's list reflects every change. An entry's count runs from 1 to 3,
     * and its stored price is 0 when the entry was made or reset by a held press.
     */
    private List<OptionItemOrder> listChoiceSupplement;

    /**
     * Ingredient choices, held by reference; an entry exists while its button shows the "Sans "
     * prefix, and it is removed on the next click of that button.
     */
    private List<ItemOrderInfo> listChoiceIngredient;

    /**
     * Linked dish products chosen, held by reference and toggled by matching product ID.
     */
    private List<ProductInfoExt> listProducts;

    /**
     * init resets this to null; while it is non-null, the matching loops also compare carte and
     * product IDs rather than the supplement ID alone.
     */
    private CarteOrderInfo currentCarte;

    private ProductInfoExt currentProduct;

    private ThumbNailBuilder tnbbutton;

    private AppView m_App;

    private DataLogicSales dlSales;

    /**
     * Shown by printMultiply; only increaseQuantity and decreaseQuantity change it after init, and
     * neither touches priceSell.
     */
    private double quantity;

    private Stage stage;

    /**
     * Option groups of the product, loaded once in init; Terminer walks this list to check each
     * group's limits.
     */
    private List<SupplementInfo> options;

    /**
     * Ingredients of the product, loaded once in init; a non-empty list builds the ingredient
     * section.
     */
    private List<SupplementItemInfo> ingredients;

    /**
     * Dishes linked to the product, loaded once in init; each one gets its own section.
     */
    private List<CarteOrderInfo> plats;

    @FXML
    FlowPane button_options;

    @FXML
    GridPane grid_main;

    @FXML
    GridPane grid_discount;

    @FXML
    GridPane grid_comment;

    @FXML
    TextArea note;

    @FXML
    Button discount5;

    @FXML
    Button discount10;

    @FXML
    Button discount15;

    @FXML
    Button discount50;

    @FXML
    Button offert;

    @FXML
    Button button_close;

    /**
     * Running price that starts at the price passed to init; option clicks add or subtract unit
     * prices, and every change refreshes the close button's text through printPriceSell.
     */
    private double priceSell;

    /**
     * Discount code: 0 for none, or exactly 5, 10, 15, 50 or 100, each set by its loadDiscount
     * method or by loadOffert; nothing here applies it to priceSell, it is only returned in
     * getResult.
     */
    private double discountValue;

    private String noteValue;

    /**
     * Set true by Terminer only when every option group is within its limits, and set false by
     * close; returned in slot 7.
     */
    private boolean valid;

    /**
     * validMax and validMin record which limit failed so that Terminer can pick one of its three
     * messages.
     */
    private boolean validMax;

    private boolean validMin;

    /**
     * Names the pane now shown in grid_main: "options", "promo" or "comments"; loadPromo and
     * loadComment compare against it to toggle back.
     */
    private String lastView;

    /**
     * True when init built at least one section; while it is false, the toggles never switch back
     * to the empty options pane.
     */
    private boolean callOptions;

    /**
     * Set on mouse press of any option button and read on that button's release, so all option
     * buttons share one timestamp.
     */
    private Date pressedTime;

    /**
     * Hold time in milliseconds of the last release; 1000 or more counts as a held press.
     */
    private long timeClicked;

    /**
     * Sets up the pop-up for one product and must be called once, after FXML loading and before
     * the stage is shown. It styles the discount buttons, restores the note, stores the caller's
     * lists by reference, runs three DataLogicSales queries for productID, builds one section per
     * non-empty ingredient list, per option group and per linked dish inside button_options, and
     * finally picks the first view. width sizes each section at 88 percent. A BasicException from
     * any query is logged, and the sections and views not yet built are skipped.
     */
    public void init(double quantity, int productID, double price,
            String nameProduct, Stage stage, AppView m_App, double width,
            List<OptionItemOrder> listOptions,
            List<ItemOrderInfo> listIngredients, List<ProductInfoExt> listItems,
            double discountVal, String noteVal) {

        try {
            result = new Object[8];

            discountValue = discountVal;
            System.out.println("++++++++++++++++++++++++++discountValue : " + discountValue);

            // The comparisons are exact double matches, so only 0, 5, 10, 15, 50 and 100 style the
            // buttons; any other value, such as 20, leaves all five buttons without either style
            // class.
            if (discountValue == 0.00D) {
                discount5.getStyleClass().add("btn_order");
                discount10.getStyleClass().add("btn_order");
                discount15.getStyleClass().add("btn_order");
                discount50.getStyleClass().add("btn_order");
                offert.getStyleClass().add("btn_order");
            } else {

                // The five ifs are exclusive by value, so exactly one button gets
                // btn_discount_selected and the other four get btn_order.
                if (discountValue == 5.00D) {
                    discount5.getStyleClass().add("btn_discount_selected");
                    discount10.getStyleClass().add("btn_order");
                    discount15.getStyleClass().add("btn_order");
                    discount50.getStyleClass().add("btn_order");
                    offert.getStyleClass().add("btn_order");
                }

                if (discountValue == 10.00D) {
                    discount5.getStyleClass().add("btn_order");
                    discount10.getStyleClass().add("btn_discount_selected");
                    discount15.getStyleClass().add("btn_order");
                    discount50.getStyleClass().add("btn_order");
                    offert.getStyleClass().add("btn_order");
                }

                if (discountValue == 15.00D) {
                    discount5.getStyleClass().add("btn_order");
                    discount10.getStyleClass().add("btn_order");
                    discount15.getStyleClass().add("btn_discount_selected");
                    discount50.getStyleClass().add("btn_order");
                    offert.getStyleClass().add("btn_order");
                }

                if (discountValue == 50.00D) {
                    discount5.getStyleClass().add("btn_order");
                    discount10.getStyleClass().add("btn_order");
                    discount15.getStyleClass().add("btn_order");
                    discount50.getStyleClass().add("btn_discount_selected");
                    offert.getStyleClass().add("btn_order");
                }

                if (discountValue == 100.00D) {
                    discount5.getStyleClass().add("btn_order");
                    discount10.getStyleClass().add("btn_order");
                    discount15.getStyleClass().add("btn_order");
                    discount50.getStyleClass().add("btn_order");
                    offert.getStyleClass().add("btn_discount_selected");
                }

            }

            noteValue = noteVal;

            // A null note leaves the text area as the FXML loader created it; noteValue is
            // overwritten by the area's text in Terminer.
            if (noteValue != null) {
                note.setText(noteValue);
            }

            currentCarte = null;

            currentProduct = null;

            // These lists are the caller's own objects, not copies, so every toggle below edits
            // them directly; they must be mutable and non-null.
            listChoiceSupplement = listOptions;

            listChoiceIngredient = listIngredients;

            listProducts = listItems;

            tnbbutton = new ThumbNailBuilder(48, 48,
                    "com/telvozo/images/package.png");

            this.quantity = quantity;

            this.m_App = m_App;

            this.priceSell = price;

            // Each of the three queries below can throw BasicException; the catch at the end then
            // leaves the view selection undone, and the pane shown is whatever the FXML provided.
            dlSales = (DataLogicSales) this.m_App
                    .getBean("com.telvozo.pos.forms.DataLogicSales");
            ingredients = dlSales.getIngredientsByProducts(productID);

            options = dlSales.getSupplementsByProduct(productID);

            plats = dlSales.getCartesByItem(productID);

            label_Pro.setText(nameProduct);

            // The close button carries the running total; every handler that changes priceSell
            // rewrites this same text.
            button_close.setText(
                    "Terminer   " + printPriceSell());

            printMultiply();

            this.stage = stage;

            // An empty ingredient list adds no ingredient section at all, not even a title.
            if (ingredients.size() > 0) {

                GridPane gridIngredients = new GridPane();
                gridIngredients.setPrefWidth(width * 0.88);

                gridIngredients.getStyleClass().add("grid");

                FlowPane paneTitle = new FlowPane();
                paneTitle.setPrefWidth(gridIngredients.getPrefWidth());
                paneTitle.setAlignment(Pos.TOP_CENTER);
                paneTitle.getStyleClass().add("title_supplements");

                Label labelTitle = new Label("Ingredients");
                labelTitle.getStyleClass().add("title_label");
                paneTitle.getChildren().add(labelTitle);

                gridIngredients.add(paneTitle, 0, 0);

                FlowPane paneIngredients = new FlowPane();
                paneIngredients.setAlignment(Pos.CENTER);
                paneIngredients.setPrefWidth(gridIngredients.getPrefWidth());
                paneIngredients.getStyleClass().add("pane_supplements");
                paneIngredients.setVgap(5.00);
                paneIngredients.setHgap(5.00);

                // Rows are estimated as items times 145 divided by width, truncated, with 80 per
                // row: 6 items at width 400 give 870 / 400 = 2.175, so 2 rows and a preferred
                // height of 160; at width 1000 the result truncates to 0.
                int height = (int) (Math.round(ingredients.size() * 145) / width);

                paneIngredients.setPrefHeight(height * 80);

                for (SupplementItemInfo ingredient : ingredients) {

                    Button btnIngredient = new Button(ingredient.getName());

                    paneIngredients.getChildren().add(btnIngredient);

                    // found keeps the last matching index, so a duplicate entry for the same
                    // ingredient would mark only the later one.
                    int found = -1;

                    for (int i = 0; i < listChoiceIngredient.size(); i++) {

                        if (currentCarte != null) {

                            if (listChoiceIngredient.get(i).getIdCarte() == currentCarte.getId() && listChoiceIngredient.get(i).getIdProduct() == currentProduct.getID() && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()) {
                                found = i;
                            }

                        } else {

                            if (listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()) {
                                found = i;
                            }

                        }

                    }

                    // A pre-existing choice, for example from an earlier opening with the same
                    // list, shows the button already selected with the "Sans " prefix.
                    if (found != -1) {
                        btnIngredient
                                .getStyleClass().add("btn_selectionned");

                        btnIngredient.setText("Sans "
                                + ingredient.getName());
                    } else {
                        btnIngredient.getStyleClass().add("btn_options");

                    }


                    // The handler searches the list again on every click rather than keeping found
                    // from build time, because other clicks may have added or removed entries and
                    // shifted their indexes.
                    btnIngredient.setOnAction((ActionEvent event) -> {
                        int found1 = -1;

                        for (int i = 0; i < listChoiceIngredient.size(); i++) {
                            if (currentCarte != null) {
                                if (listChoiceIngredient.get(i).getIdCarte() == currentCarte.getId() && listChoiceIngredient.get(i).getIdProduct() == currentProduct.getID() && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()) {
                                    found1 = i;
                                }
                            } else if (listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()) {
                                found1 = i;
                            }
                        }

                        // Not found means that this click selects the ingredient: it appends an
                        // entry and restyles the button. Otherwise it deselects by removing the
                        // entry at that index through remove(int).
                        if (found1 == -1) {
                            if (currentCarte != null) {

                                listChoiceIngredient.add(new ItemOrderInfo(
                                        currentCarte.getId(), currentProduct.getID(),
                                        ingredient.getiD(), ingredient.getName(),
                                        currentProduct.getName(), currentCarte.getName()));
                            } else {
                                // With no current carte, the entry uses -1 for the carte and
                                // product IDs and null for their names.
                                listChoiceIngredient.add(new ItemOrderInfo(
                                        -1, -1,
                                        ingredient.getiD(), ingredient.getName(), null, null));
                            }

                            btnIngredient.setText("Sans " + ingredient.getName());

                            btnIngredient.getStyleClass().remove("btn_options");

                            btnIngredient.getStyleClass().add("btn_selectionned");
                        } else {
                            btnIngredient.setText(ingredient.getName());

                            btnIngredient.getStyleClass().remove("btn_selectionned");

                            btnIngredient.getStyleClass().add("btn_options");

                            listChoiceIngredient
                                    .remove(found1);
                        }

                    });
                }

                gridIngredients.add(paneIngredients, 0, 1);

                button_options.getChildren().add(gridIngredients);

            }

            // Each option group becomes one section; its items come from a separate query per
            // group, so n groups cost n extra calls.
            if (options.size() > 0) {

                for (SupplementInfo option : options) {

                    List<SupplementItemInfo> optionsItem = dlSales
                            .getSupplementsItem(option.getiD());

                    GridPane gridOptions = new GridPane();
                    gridOptions.setPrefWidth(width * 0.88);

                    gridOptions.getStyleClass().add("grid");

                    BorderPane paneTitle = new BorderPane();
                    paneTitle.setPrefWidth(gridOptions.getPrefWidth() - 2);
                    paneTitle.getStyleClass().add("title_supplements");

                    Label labelTitle = new Label(option.getName());
                    labelTitle.getStyleClass().add("title_label");

                    Label label = new Label();

                    // The right-hand label shows the group's limits that Terminer later enforces;
                    // the empty left label of the same width keeps the title centred.
                    Label labelMin = new Label(
                            "(Min:" + option.getMin_options() + " , Max:" + option.getMax_options() + ")");
                    labelMin.setPrefWidth(150.00);
                    label.setPrefWidth(150.00);
                    paneTitle.setLeft(label);
                    labelMin.setAlignment(Pos.CENTER_RIGHT);
                    labelTitle.setAlignment(Pos.CENTER);
                    paneTitle.setCenter(labelTitle);
                    paneTitle.setRight(labelMin);

                    gridOptions.add(paneTitle, 0, 0);

                    FlowPane paneOptions = new FlowPane();
                    paneOptions.setAlignment(Pos.CENTER);
                    paneOptions.setPrefWidth(gridOptions.getPrefWidth());

                    paneOptions.getStyleClass().add("pane_supplements");

                    paneOptions.setVgap(5.00);
                    paneOptions.setHgap(5.00);

                    // Same row estimate as the ingredient section, applied to this group's item
                    // count.
                    int height = (int) (Math.round(optionsItem.size() * 145) / width);

                    paneOptions.setPrefHeight(height * 80);

                    for (SupplementItemInfo optionItem : optionsItem) {

                        Button btnSupplement = new Button();
                        btnSupplement.setWrapText(true);

                        // number takes the stored count of the matching entry, so the button's
                        // initial text reflects earlier choices.
                        int found = -1;
                        int number = 0;

                        for (int i = 0; i < listChoiceSupplement.size(); i++) {
                            if (currentCarte != null) {
                                if (listChoiceSupplement.get(i).getIdCarte() == currentCarte.getId() && listChoiceSupplement.get(i).getIdProduct() == currentProduct.getID() && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {
                                    found = i;
                                    number = listChoiceSupplement.get(i)
                                            .getNumberOption();
                                }
                            } else {
                                if (listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {
                                    found = i;
                                    number = listChoiceSupplement.get(i)
                                            .getNumberOption();
                                }
                            }
                        }

                        String name = "";

                        if (found == -1) {
                            btnSupplement.getStyleClass().add("btn_options");

                            name += optionItem.getName() + "\n" + Formats.CURRENCY
                                    .formatValue(optionItem.getPrice());

                            btnSupplement.setText(name);
                        } else {
                            btnSupplement.getStyleClass()
                                    .add("btn_selectionned");

                            // The count prefix appears only above 1, and the price shown is the
                            // unit price times the count: 2 of an item at 1.50 show a
                            // currency-formatted 3.00.
                            if (number > 1) {

                                name += number + " ";

                            }

                            name += optionItem.getName() + "\n" + Formats.CURRENCY
                                    .formatValue(optionItem.getPrice() * number);

                            btnSupplement.setText(name);
                        }

                        // Only records the press time; the release handler does all the work,
                        // measuring the hold against this shared timestamp.
                        btnSupplement.setOnMousePressed(new EventHandler<MouseEvent>() {

                            @Override
                            public void handle(MouseEvent event) {
                                pressedTime = new Date();
                            }
                        });

                        btnSupplement.setOnMouseReleased(new EventHandler<MouseEvent>() {

                            @Override
                            public void handle(MouseEvent event) {
                                // Hold duration in milliseconds, from the press timestamp to now.
                                timeClicked = new Date().getTime() - pressedTime.getTime();

                                // a press held for at least one second sets the option to a single free unit
                                if (timeClicked >= 1000) {
                                    System.out.println("+++++++++++++++++++++++ mouse");
                                    // The held-press path searches the list the same way as at
                                    // build time, taking the last match and its count.
                                    int found = -1;
                                    int number = 0;

                                    for (int i = 0; i < listChoiceSupplement.size(); i++) {
                                        if (currentCarte != null) {
                                            if (listChoiceSupplement.get(i).getIdCarte() == currentCarte.getId() && listChoiceSupplement.get(i).getIdProduct() == currentProduct.getID() && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {
                                                found = i;
                                                number = listChoiceSupplement.get(i).getNumberOption();
                                            }
                                        } else {
                                            if (listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {
                                                found = i;
                                                number = listChoiceSupplement.get(i).getNumberOption();
                                            }
                                        }
                                    }

                                    // A new entry from a held press has count 1 and stored price
                                    // 0, so priceSell stays unchanged while the button still shows
                                    // one unit at its full price.
                                    if (found == -1) {
                                        if (currentCarte != null) {
                                            listChoiceSupplement.add(new OptionItemOrder(
                                                    currentCarte.getId(),
                                                    currentProduct.getID(),
                                                    optionItem.getiD(),
                                                    optionItem.getName(),
                                                    currentProduct.getName(),
                                                    currentCarte.getName(),
                                                    1, option.getIsBold(), 0.00D));
                                        } else {
                                            System.out.println("+++++++++++++++++++++++ add mouse");
                                            listChoiceSupplement.add(new OptionItemOrder(
                                                    -1,
                                                    -1,
                                                    optionItem.getiD(),
                                                    optionItem.getName(),
                                                    null,
                                                    null,
                                                    1, option.getIsBold(), 0.00D));
                                        }

                                        String name = " 1 " + optionItem.getName() + "\n" + Formats.CURRENCY
                                                .formatValue(optionItem.getPrice());

                                        btnSupplement.setText(name);
                                        button_close.setText(
                                                "Terminer   " + printPriceSell());

                                        btnSupplement.getStyleClass()
                                                .remove("btn_options");
                                        btnSupplement.getStyleClass()
                                                .add("btn_selectionned");
                                    } else {

                                        // Takes back what earlier short clicks added for this
                                        // entry: at 1.50 a unit, a count of 2 subtracts 3.00 and a
                                        // count of 3 subtracts 4.50.
                                        switch (number) {
                                            case 1:
                                                // A count of 1 with a stored price of 0 is already
                                                // free and added nothing, so nothing is subtracted.
                                                if (!(listChoiceSupplement.get(found).getPrice() == 0.00D)) {
                                                    priceSell -= optionItem.getPrice() * 1;
                                                }
                                                break;
                                            case 2:
                                                priceSell -= optionItem.getPrice() * 2;
                                                break;
                                            case 3:
                                                priceSell -= optionItem.getPrice() * 3;
                                                break;
                                        }

                                        button_close.setText(
                                                "Terminer   " + printPriceSell());
                                        // The entry is replaced by a new object with the same IDs,
                                        // names and bold flag, a count of 1 and a stored price of
                                        // 0, so the item now counts as one free unit at the same
                                        // list index.
                                        OptionItemOrder chosen = listChoiceSupplement.get(found);
                                        listChoiceSupplement.set(found, new OptionItemOrder(chosen.getIdCarte(), chosen.getIdProduct(), chosen.getSupplement(),
                                                chosen.getNameSupplement(), chosen.getNameProduct(), chosen.getNameCarte(), 1, chosen.getIsBold(), 0.00D));


                                        String name = " 1 " + optionItem.getName() + "\n" + Formats.CURRENCY
                                                .formatValue(optionItem.getPrice());

                                        btnSupplement.setText(name);
                                    }
                                } else {

                                    // A short click cycles the item through 1, 2 and 3 units and
                                    // then back to unselected.
                                    System.out.println("+++++++++++++++++++++++ click");
                                    int found = -1;
                                    int number = 0;

                                    for (int i = 0; i < listChoiceSupplement.size(); i++) {
                                        if (currentCarte != null) {
                                            if (listChoiceSupplement.get(i).getIdCarte() == currentCarte.getId() && listChoiceSupplement.get(i).getIdProduct() == currentProduct.getID() && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {
                                                found = i;
                                                number = listChoiceSupplement.get(i).getNumberOption();
                                            }
                                        } else {
                                            if (listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {
                                                found = i;
                                                number = listChoiceSupplement.get(i).getNumberOption();
                                            }
                                        }
                                    }

                                    // A first click stores the unit price in the entry and adds it
                                    // to priceSell; for example 10.00 plus an item at 1.50 gives
                                    // 11.50.
                                    if (found == -1) {
                                        if (currentCarte != null) {
                                            listChoiceSupplement.add(new OptionItemOrder(
                                                    currentCarte.getId(),
                                                    currentProduct.getID(),
                                                    optionItem.getiD(),
                                                    optionItem.getName(),
                                                    currentProduct.getName(),
                                                    currentCarte.getName(),
                                                    1, option.getIsBold(), optionItem.getPrice()));
                                        } else {
                                            System.out.println("+++++++++++++++++++++++ add click");
                                            listChoiceSupplement.add(new OptionItemOrder(
                                                    -1,
                                                    -1,
                                                    optionItem.getiD(),
                                                    optionItem.getName(),
                                                    null,
                                                    null,
                                                    1, option.getIsBold(), optionItem.getPrice()));
                                        }

                                        String name = " 1 " + optionItem.getName() + "\n" + Formats.CURRENCY
                                                .formatValue(optionItem.getPrice());

                                        btnSupplement.setText(name);

                                        priceSell += optionItem.getPrice();
                                        button_close.setText(
                                                "Terminer   " + printPriceSell());

                                        btnSupplement.getStyleClass()
                                                .remove("btn_options");
                                        btnSupplement.getStyleClass()
                                                .add("btn_selectionned");
                                    } else if (number < 3) {
                                        number += 1;
                                        listChoiceSupplement.get(found).setNumberOption(number);

                                        String name = number + " " + optionItem.getName() + "\n" + Formats.CURRENCY
                                                .formatValue(optionItem.getPrice() * number);

                                        btnSupplement.setText(name);

                                        // Going from 1 to 2 on a free entry adds two unit prices,
                                        // since the free unit had added nothing; otherwise one
                                        // unit is added. At 1.50 a unit, a free entry moves
                                        // priceSell up by 3.00, a paid one by 1.50.
                                        if (number == 2) {
                                            if (listChoiceSupplement.get(found).getPrice() == 0.00D) {
                                                priceSell += optionItem.getPrice() * 2;
                                            } else {
                                                priceSell += optionItem.getPrice() * 1;
                                            }
                                        } else {
                                            priceSell += optionItem.getPrice() * 1;
                                        }

                                        button_close.setText(
                                                "Terminer   " + printPriceSell());
                                    } else {
                                        btnSupplement.getStyleClass()
                                                .remove("btn_selectionned");
                                        btnSupplement.getStyleClass()
                                                .add("btn_options");

                                        listChoiceSupplement.remove(found);

                                        priceSell -= optionItem.getPrice() * 3;
                                        button_close.setText(
                                                "Terminer   " + printPriceSell());

                                        String name = optionItem.getName() + "\n" + Formats.CURRENCY
                                                .formatValue(optionItem.getPrice());

                                        btnSupplement.setText(name);
                                    }
                                }
                            }
                        });

                        paneOptions.getChildren().add(btnSupplement);

                    }

                    gridOptions.add(paneOptions, 0, 1);

                    button_options.getChildren().add(gridOptions);

                }

            }

            // Every linked dish gets a section, with no size guard; an empty plats list simply
            // adds nothing.
            for (CarteOrderInfo plat : plats) {
                List<ProductInfoExt> itemsPlat = dlSales.getProductsByPlat(plat
                        .getId());

                GridPane gridPlats = new GridPane();
                gridPlats.setPrefWidth(width * 0.88);

                gridPlats.getStyleClass().add("grid");

                FlowPane paneTitle = new FlowPane();
                paneTitle.setPrefWidth(gridPlats.getPrefWidth());
                paneTitle.setAlignment(Pos.TOP_CENTER);
                paneTitle.getStyleClass().add("title_supplements");

                Label labelTitle = new Label(plat.getName());
                labelTitle.getStyleClass().add("title_label");
                paneTitle.getChildren().add(labelTitle);

                gridPlats.add(paneTitle, 0, 0);

                FlowPane paneItemsPlat = new FlowPane();
                paneItemsPlat.setAlignment(Pos.CENTER);
                paneItemsPlat.setPrefWidth(gridPlats.getPrefWidth());

                paneItemsPlat.getStyleClass().add("pane_supplements");
                paneItemsPlat.setVgap(5.00);
                paneItemsPlat.setHgap(5.00);

                int height = (int) (Math.round(itemsPlat.size() * 145) / width);

                paneItemsPlat.setPrefHeight(height * 80);

                for (ProductInfoExt itemPlat : itemsPlat) {

                    Button btnItem = new Button(itemPlat.getName());

                    btnItem.setWrapText(true);

                    paneItemsPlat.getChildren().add(btnItem);

                    int foundProduct = -1;

                    // Here foundProduct serves only as a flag set to 1, unlike the handler below,
                    // which needs the index for removal.
                    for (int i = 0; i < listProducts.size(); i++) {
                        if (listProducts.get(i).getID() == itemPlat.getID()) {
                            foundProduct = 1;
                        }
                    }

                    if (foundProduct == 1) {
                        btnItem.getStyleClass().add("btn_selectionned");
                    } else {
                        btnItem.getStyleClass().add("btn_options");
                    }

                    // The image is read from images/products under the user's home directory and
                    // scaled to 30 by 30 without keeping the ratio or smoothing; a null path or a
                    // missing file leaves a text-only button.
                    if (itemPlat.getPath() != null) {

                        File image = new File(new File(System.getProperty("user.home")), "images/products/" + itemPlat.getPath());

                        if (image.exists()) {

                            Image imageFX = new Image(image.toURI().toString(),
                                    30.00, 30.00, false, false);

                            btnItem.setGraphic(new ImageView(imageFX));

                        }

                    }

                    // Toggles the dish in listProducts by ID: absent adds this same product
                    // object, present removes the matching index and restores the plain style.
                    btnItem.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            int foundProduct = -1;

                            for (int i = 0; i < listProducts.size(); i++) {
                                if (listProducts.get(i).getID() == itemPlat.getID()) {
                                    foundProduct = i;
                                }
                            }

                            if (foundProduct == -1) {
                                btnItem.getStyleClass().remove("btn_options");
                                btnItem.getStyleClass().add("btn_selectionned");

                                listProducts.add(itemPlat);
                            } else {
                                listProducts.remove(foundProduct);

                                btnItem.getStyleClass().remove("btn_selectionned");
                                btnItem.getStyleClass().add("btn_options");
                            }
                        }
                    });
                }

                gridPlats.add(paneItemsPlat, 0, 1);

                button_options.getChildren().add(gridPlats);
            }
            // With nothing to choose, the pop-up opens on the comment pane and callOptions stays
            // false; otherwise it opens on the options scroll pane.
            if (ingredients.size() == 0 && options.size() == 0 && plats.size() == 0) {
                lastView = "comments";
                callOptions = false;
                grid_main.getChildren().clear();
                grid_main.add(grid_comment, 0, 0);

            } else {
                lastView = "options";
                callOptions = true;
                grid_main.getChildren().clear();
                grid_main.add(scroll_options, 0, 0);

            }

        } catch (BasicException ex) {
            Logger.getLogger(popUpOptionController.class.getName()).log(
                    Level.SEVERE, null, ex);

        }
    }

    /**
     * Saves the note, then for each option group adds up the counts of chosen entries whose
     * supplement belongs to that group, looking each entry up with getSupplementById. Only when
     * every group is within its limits does it close the stage with valid left true; otherwise the
     * stage stays open and one error notification explains which limit failed.
     */
    public void Terminer() {
        try {
            noteValue = note.getText();

            valid = true;

            validMax = true;

            validMin = true;

            for (SupplementInfo option : options) {
                int number = 0;

                for (OptionItemOrder supplement : listChoiceSupplement) {
                    SupplementItemInfo optionDB = dlSales
                            .getSupplementById(supplement.getSupplement());
                    // Membership is decided by the looked-up supplement's group ID, so each chosen
                    // entry costs one query per group. Example: a group with limits 1 and 2 whose
                    // entries have counts 2 and 1 sums to 3 and fails the maximum.
                    if (optionDB.getId_supplement() == option.getiD()) {
                        number += supplement.getNumberOption();
                    }
                }

                if (number < option.getMin_options()) {
                    valid = false;
                    validMin = false;
                }

                if (number > option.getMax_options()) {
                    valid = false;
                    validMax = false;
                }

            }
            // The two flags select exactly one message: both failing, only the minimum failing, or
            // only the maximum failing.
            if (valid) {
                stage.close();
            } else {

                if (!validMin && !validMax) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de prendre en cons\u00e9diration le nombre minimum et maximum des option.", 1500, NPosition.TOP_RIGHT);

                }
                if (!validMin && validMax) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de s\u00e9lectionner le nombre minimum des options.", 1500, NPosition.TOP_RIGHT);

                }

                if (validMin && !validMax) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de ne pas d\u00e9passer le nombre maximum des options.", 1500, NPosition.TOP_RIGHT);

                }
            }

        } catch (BasicException ex) {
            // If a lookup fails, the error is logged and shown, valid stays as computed so far,
            // and the stage remains open.
            Logger.getLogger(popUpOptionController.class.getName()).log(
                    Level.SEVERE, null, ex);
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est survenue, les options ne sont pas valid\u00e9es.", 1500, NPosition.TOP_RIGHT);
        }
    }

    /**
     * Closes without checking; valid set to false lets the caller tell this exit apart in slot 7,
     * while edits already made to the shared lists stay in place.
     */
    public void close() {
        valid = false;
        stage.close();
    }

    /**
     * Toggles the 5 discount: pressing it while 5 is active clears the value to 0 and restyles
     * only this button; otherwise it selects 5 and resets the other four buttons. The contains
     * checks matter because the style class list accepts duplicates and remove drops only one
     * occurrence.
     */
    public void loadDiscount5() {
        if (discountValue == 5.00D) {
            discountValue = 0.00D;

            if (discount5.getStyleClass().contains("btn_discount_selected")) {
                discount5.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount5.getStyleClass().contains("btn_order")) {
                discount5.getStyleClass().add("btn_order");
            }
        } else {
            discountValue = 5.00D;

            if (discount5.getStyleClass().contains("btn_order")) {
                discount5.getStyleClass().remove("btn_order");
            }

            if (!discount5.getStyleClass().contains("btn_discount_selected")) {
                discount5.getStyleClass().add("btn_discount_selected");
            }

            if (discount10.getStyleClass().contains("btn_discount_selected")) {
                discount10.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount10.getStyleClass().contains("btn_order")) {
                discount10.getStyleClass().add("btn_order");
            }

            if (discount15.getStyleClass().contains("btn_discount_selected")) {
                discount15.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount15.getStyleClass().contains("btn_order")) {
                discount15.getStyleClass().add("btn_order");
            }

            if (discount50.getStyleClass().contains("btn_discount_selected")) {
                discount50.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount50.getStyleClass().contains("btn_order")) {
                discount50.getStyleClass().add("btn_order");
            }

            if (offert.getStyleClass().contains("btn_discount_selected")) {
                offert.getStyleClass().remove("btn_discount_selected");
            }

            if (!offert.getStyleClass().contains("btn_order")) {
                offert.getStyleClass().add("btn_order");
            }

        }
    }

    /**
     * Same toggle as loadDiscount5, for the value 10 and its button.
     */
    public void loadDiscount10() {
        if (discountValue == 10.00D) {
            discountValue = 0.00D;

            if (discount10.getStyleClass().contains("btn_discount_selected")) {
                discount10.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount10.getStyleClass().contains("btn_order")) {
                discount10.getStyleClass().add("btn_order");
            }
        } else {
            discountValue = 10.00D;

            if (discount5.getStyleClass().contains("btn_discount_selected")) {
                discount5.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount5.getStyleClass().contains("btn_order")) {
                discount5.getStyleClass().add("btn_order");
            }

            if (discount10.getStyleClass().contains("btn_order")) {
                discount10.getStyleClass().remove("btn_order");
            }

            if (!discount10.getStyleClass().contains("btn_discount_selected")) {
                discount10.getStyleClass().add("btn_discount_selected");
            }

            if (discount15.getStyleClass().contains("btn_discount_selected")) {
                discount15.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount15.getStyleClass().contains("btn_order")) {
                discount15.getStyleClass().add("btn_order");
            }

            if (discount50.getStyleClass().contains("btn_discount_selected")) {
                discount50.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount50.getStyleClass().contains("btn_order")) {
                discount50.getStyleClass().add("btn_order");
            }

            if (offert.getStyleClass().contains("btn_discount_selected")) {
                offert.getStyleClass().remove("btn_discount_selected");
            }

            if (!offert.getStyleClass().contains("btn_order")) {
                offert.getStyleClass().add("btn_order");
            }
        }
    }

    /**
     * Same toggle as loadDiscount5, for the value 15 and its button.
     */
    public void loadDiscount15() {
        if (discountValue == 15.00D) {
            discountValue = 0.00D;

            if (discount15.getStyleClass().contains("btn_discount_selected")) {
                discount15.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount15.getStyleClass().contains("btn_order")) {
                discount15.getStyleClass().add("btn_order");
            }
        } else {
            discountValue = 15.00D;

            if (discount5.getStyleClass().contains("btn_discount_selected")) {
                discount5.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount5.getStyleClass().contains("btn_order")) {
                discount5.getStyleClass().add("btn_order");
            }

            if (discount10.getStyleClass().contains("btn_discount_selected")) {
                discount10.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount10.getStyleClass().contains("btn_order")) {
                discount10.getStyleClass().add("btn_order");
            }

            if (discount15.getStyleClass().contains("btn_order")) {
                discount15.getStyleClass().remove("btn_order");
            }

            if (!discount15.getStyleClass().contains("btn_discount_selected")) {
                discount15.getStyleClass().add("btn_discount_selected");
            }

            if (discount50.getStyleClass().contains("btn_discount_selected")) {
                discount50.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount50.getStyleClass().contains("btn_order")) {
                discount50.getStyleClass().add("btn_order");
            }

            if (offert.getStyleClass().contains("btn_discount_selected")) {
                offert.getStyleClass().remove("btn_discount_selected");
            }

            if (!offert.getStyleClass().contains("btn_order")) {
                offert.getStyleClass().add("btn_order");
            }
        }
    }

    /**
     * Same toggle as loadDiscount5, for the value 50 and its button.
     */
    public void loadDiscount50() {
        if (discountValue == 50.00D) {
            discountValue = 0.00D;

            if (discount50.getStyleClass().contains("btn_discount_selected")) {
                discount50.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount50.getStyleClass().contains("btn_order")) {
                discount50.getStyleClass().add("btn_order");
            }
        } else {
            discountValue = 50.00D;

            if (discount5.getStyleClass().contains("btn_discount_selected")) {
                discount5.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount5.getStyleClass().contains("btn_order")) {
                discount5.getStyleClass().add("btn_order");
            }

            if (discount10.getStyleClass().contains("btn_discount_selected")) {
                discount10.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount10.getStyleClass().contains("btn_order")) {
                discount10.getStyleClass().add("btn_order");
            }

            if (discount15.getStyleClass().contains("btn_discount_selected")) {
                discount15.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount15.getStyleClass().contains("btn_order")) {
                discount15.getStyleClass().add("btn_order");
            }

            if (discount50.getStyleClass().contains("btn_order")) {
                discount50.getStyleClass().remove("btn_order");
            }

            if (!discount50.getStyleClass().contains("btn_discount_selected")) {
                discount50.getStyleClass().add("btn_discount_selected");
            }

            if (offert.getStyleClass().contains("btn_discount_selected")) {
                offert.getStyleClass().remove("btn_discount_selected");
            }

            if (!offert.getStyleClass().contains("btn_order")) {
                offert.getStyleClass().add("btn_order");
            }
        }
    }

    /**
     * Same toggle as loadDiscount5, for the value 100 and the offert button.
     */
    public void loadOffert() {
        if (discountValue == 100.00D) {
            discountValue = 0.00D;

            if (offert.getStyleClass().contains("btn_discount_selected")) {
                offert.getStyleClass().remove("btn_discount_selected");
            }

            if (!offert.getStyleClass().contains("btn_order")) {
                offert.getStyleClass().add("btn_order");
            }
        } else {
            discountValue = 100.00D;

            if (discount5.getStyleClass().contains("btn_discount_selected")) {
                discount5.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount5.getStyleClass().contains("btn_order")) {
                discount5.getStyleClass().add("btn_order");
            }

            if (discount10.getStyleClass().contains("btn_discount_selected")) {
                discount10.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount10.getStyleClass().contains("btn_order")) {
                discount10.getStyleClass().add("btn_order");
            }

            if (discount15.getStyleClass().contains("btn_discount_selected")) {
                discount15.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount15.getStyleClass().contains("btn_order")) {
                discount15.getStyleClass().add("btn_order");
            }

            if (discount50.getStyleClass().contains("btn_discount_selected")) {
                discount50.getStyleClass().remove("btn_discount_selected");
            }

            if (!discount50.getStyleClass().contains("btn_order")) {
                discount50.getStyleClass().add("btn_order");
            }

            if (offert.getStyleClass().contains("btn_order")) {
                offert.getStyleClass().remove("btn_order");
            }

            if (!offert.getStyleClass().contains("btn_discount_selected")) {
                offert.getStyleClass().add("btn_discount_selected");
            }
        }
    }

    /**
     * Shows the discount pane; pressing again while it is shown returns to the options pane, but
     * only when init built options. With callOptions false, a second press just shows the discount
     * pane again.
     */
    public void loadPromo() {
        if ("promo".equals(lastView) && callOptions) {
            grid_main.getChildren().clear();
            grid_main.add(scroll_options, 0, 0);
            lastView = "options";
        } else {
            grid_main.getChildren().clear();
            grid_main.add(grid_discount, 0, 0);
            lastView = "promo";
        }

    }

    /**
     * Shows the comment pane, or returns to the options pane when it is already shown and options
     * exist, under the same callOptions rule as loadPromo.
     */
    public void loadComment() {
        if ("comments".equals(lastView) && callOptions) {
            grid_main.getChildren().clear();
            grid_main.add(scroll_options, 0, 0);
            lastView = "options";
        } else {
            grid_main.getChildren().clear();
            grid_main.add(grid_comment, 0, 0);
            lastView = "comments";
        }

    }

    /**
     * Always shows the options scroll pane, even when init built no sections into it.
     */
    public void loadOptions() {
        grid_main.getChildren().clear();
        grid_main.add(scroll_options, 0, 0);
        lastView = "options";
    }

    /**
     * Whole numbers use the integer format and others the decimal one: 2.0 shows as an integer,
     * while 1.5 keeps its fraction.
     */
    public void printMultiply() {
        if (quantity == Math.round(quantity)) {
            label_quantity.setText(Formats.INT.formatValue(quantity));
        } else {
            label_quantity.setText(Formats.DOUBLE.formatValue(quantity));
        }
    }

    /**
     * No upper bound, and priceSell is left as is; the count goes back to the caller in slot 2.
     */
    public void increaseQuantity() {
        quantity += 1;
        printMultiply();
    }

    /**
     * Only subtracts while the value is above 1, so 1 stays 1, while 1.5 becomes 0.5.
     */
    public void decreaseQuantity() {
        if (quantity > 1) {
            quantity -= 1;
            printMultiply();
        }
    }

    public String printPriceSell() {
        return Formats.CURRENCY.formatValue(priceSell);
    }

    /**
     * Fills the array created by init and returns that same array on every call: 0 ingredients, 1
     * options, 2 quantity, 3 priceSell, 4 dish products, 5 discount, 6 note, 7 valid. The numbers
     * and the flag are stored in boxed form, so readers must cast each slot back to its type.
     */
    public Object[] getResult() {
        result[0] = listChoiceIngredient;

        result[1] = listChoiceSupplement;

        result[2] = quantity;

        result[3] = priceSell;

        result[4] = listProducts;

        result[5] = discountValue;

        result[6] = noteValue;

        result[7] = valid;

        return result;
    }

}
