/*
 * Runs a payment pad that splits a sale total across cash, card, cheque, ticket-restaurant and
 * free payments. init must run first: it stores the total, resets the payment list and the amount
 * remaining, marks the starting payment mode and installs handlers for scanned ticket codes and
 * for the window being hidden. The select methods set typePayment, which addPayment reads to pick
 * the PaymentInfo kind; keypad digits build an amount in label_price that addTotal parses, and the
 * add methods pass fixed amounts. Each added or deleted payment redraws the list through
 * loadPayment and swaps total_pane between the remaining-amount label and btn_Valider. Callers
 * read getResult for the payments and whether the total was covered; ticket records stored while
 * paying are deleted again when the stage is hidden unaccepted.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.PaymentInfoCash_original;
import com.telvozo.pos.payment.PaymentInfoFree;
import com.telvozo.pos.payment.PaymentInfoTicket;
import com.telvozo.pos.payment.PaymentInfoTicket_1;
import com.telvozo.pos.ticket.TicketResto;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Popup;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Duration;

public class popUpPaymentController {
    @FXML
    Label label_Total;

    /**
     * Data layer used to look up, store and delete ticket restaurant records by code.
     */
    private DataLogicSales dlSales;
    /**
     * Window of this pad; Valider and close hide it, and its WINDOW_HIDDEN handler frees ticket
     * records when the payment was not accepted.
     */
    private Stage stage;
    /**
     * Parent scene whose window owns the warning popups shown for rejected ticket codes.
     */
    private Scene scene;

    /**
     * Fixed-amount buttons; init labels them as currency, and add5 to add200 pay those amounts
     * under the current mode.
     */
    @FXML
    Button btn_5;
    @FXML
    Button btn_10;
    @FXML
    Button btn_20;
    @FXML
    Button btn_50;
    @FXML
    Button btn_100;
    @FXML
    Button btn_200;

    /**
     * The five mode buttons; init and the select methods leave the chosen one with style class
     * btn_payment_selected and the others with btn_payment.
     */
    @FXML
    Button btn_cach;
    @FXML
    Button btn_cb;
    @FXML
    Button btn_tr;
    @FXML
    Button btn_free;
    @FXML
    Button btn_cheque;
    /**
     * Amount being typed on the keypad, built as text by the select digit methods and parsed by
     * addTotal.
     */
    @FXML
    Label label_price;

    /**
     * Shows exactly one child at cell 0,0: label_reste while money is still owed, btn_Valider once
     * the total is covered.
     */
    @FXML
    GridPane total_pane;

    @FXML
    Label label_reste;

    @FXML
    Button btn_Valider;

    /**
     * Set true only when remaining drops to zero or below, and false again when it rises above
     * zero; read by getResult and by the window-hidden handler.
     */
    private boolean accepted;
    /**
     * One of "cash", "cb", "ticketresto", "free" or "cheque", as set by init and the select
     * methods; addPayment switches on it.
     */
    private String typePayment;
    /**
     * Total minus the amounts paid, rounded to cents in addPayment; a negative value is the
     * overpayment shown as change or a credit note.
     */
    private double remaining;

    /**
     * Sale total, compared with the sum of ticket restaurant payments to choose between change and
     * a credit note.
     */
    private double m_dTotal;

    @FXML
    FlowPane payment_pane;
    /**
     * Two slots returned by getResult: index 0 holds the payment list and index 1 the accepted
     * flag as a Boolean.
     */
    private Object[] result;

    /**
     * Payments in the order they were added; getSelectedPayments and getResult return this same
     * list object, so callers see later changes.
     */
    private List<PaymentInfo> m_aPaymentInfo;

    /** The code of each ticket restaurant registered by this pad, by its payment. */
    private final Map<PaymentInfo, String> ticketCodes = new HashMap<>();

    /**
     * Entry field for a scanned ticket code, shown only while ticket restaurant mode is selected.
     */
    @FXML
    TextField textTR;

    /**
     * Prepares the pad for a new sale of the given price: with tr true it starts in ticket
     * restaurant mode with focus on the code field, otherwise in cash mode. It must run before any
     * payment method, because addPayment and the handlers use the list, stage and data layer set
     * here.
     */
    public void init(double price, Stage stage, DataLogicSales m_dlSales, Scene sceneParent, boolean tr) {
        scene = sceneParent;
        dlSales = m_dlSales;
        accepted = false;
        label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(price));

        this.stage = stage;
        this.m_dTotal = price;
        this.remaining = price;
        result = new Object[2];
        // Puts label_reste back as the only child, so the pane shows what is owed even if an
        // earlier sale left btn_Valider there.
        total_pane.getChildren().clear();
        total_pane.add(label_reste, 0, 0);
        textTR.getProperties().put("vkType", 4);

        // Each button has one style class removed and the other added, so exactly one button looks
        // selected when the pad opens.
        if (tr) {
            this.typePayment = "ticketresto";
            btn_cach.getStyleClass().remove("btn_payment_selected");
            btn_cach.getStyleClass().add("btn_payment");

            btn_cb.getStyleClass().remove("btn_payment_selected");
            btn_cb.getStyleClass().add("btn_payment");

            btn_tr.getStyleClass().remove("btn_payment");
            btn_tr.getStyleClass().add("btn_payment_selected");

            btn_free.getStyleClass().remove("btn_payment_selected");
            btn_free.getStyleClass().add("btn_payment");

            btn_cheque.getStyleClass().remove("btn_payment_selected");
            btn_cheque.getStyleClass().add("btn_payment");
            textTR.setVisible(true);

            // Focus goes to the code field so scanner input lands there without a click.
            textTR.requestFocus();
        } else {
            this.typePayment = "cash";
            btn_cach.getStyleClass().remove("btn_payment");
            btn_cach.getStyleClass().add("btn_payment_selected");

            btn_cb.getStyleClass().remove("btn_payment_selected");
            btn_cb.getStyleClass().add("btn_payment");

            btn_tr.getStyleClass().remove("btn_payment_selected");
            btn_tr.getStyleClass().add("btn_payment");

            btn_free.getStyleClass().remove("btn_payment_selected");
            btn_free.getStyleClass().add("btn_payment");

            btn_cheque.getStyleClass().remove("btn_payment_selected");
            btn_cheque.getStyleClass().add("btn_payment");

            textTR.setVisible(false);
        }
        // A fresh list per call, so payments from an earlier sale are not carried over.
        m_aPaymentInfo = new ArrayList<>();
        result[0] = m_aPaymentInfo;
        result[1] = accepted;

        btn_5.setText(Formats.CURRENCY.formatValue(5));
        btn_10.setText(Formats.CURRENCY.formatValue(10));
        btn_20.setText(Formats.CURRENCY.formatValue(20));
        btn_50.setText(Formats.CURRENCY.formatValue(50));
        btn_100.setText(Formats.CURRENCY.formatValue(100));
        btn_200.setText(Formats.CURRENCY.formatValue(200));

        // Button icons are loaded from the classpath on each call to init.
        Image imageCash = new Image(getClass().getResourceAsStream("/com/telvozo/images/change.png"));
        btn_cach.setGraphic(new ImageView(imageCash));

        Image imageCb = new Image(getClass().getResourceAsStream("/com/telvozo/images/carteB.png"));
        btn_cb.setGraphic(new ImageView(imageCb));

        Image imageTr = new Image(getClass().getResourceAsStream("/com/telvozo/images/ticketResto.png"));
        btn_tr.setGraphic(new ImageView(imageTr));

        Image imageFree = new Image(getClass().getResourceAsStream("/com/telvozo/images/avoir.png"));
        btn_free.setGraphic(new ImageView(imageFree));

        Image imageCheque = new Image(getClass().getResourceAsStream("/com/telvozo/images/check.png"));
        btn_cheque.setGraphic(new ImageView(imageCheque));

        // Before any payment, remaining equals the price, so the label shows the full total.
        label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));

        // A scanned ticket restaurant code is validated and registered when ENTER is released while something is left to pay
        textTR.setOnKeyReleased(new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent event) {
                // Only ENTER triggers a check, and only while something is still owed; once the
                // total is covered, further scans are ignored and the text stays in the field.
                if (event.getCode() == KeyCode.ENTER && remaining > 0) {
                    String num = textTR.getText();
                    // Any character that is not a digit rejects the code, so "12a4" fails at 'a';
                    // an empty field has no characters and passes on to parsing.
                    for (char c : num.toCharArray()) {
                        if (!Character.isDigit(c)) {
                            // Warning popup placed near the bottom-right of the screen and hidden
                            // five seconds later by a one-frame Timeline; the same pattern repeats
                            // for each rejection below.
                            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                            Popup popup = new Popup();
                            Label label = new Label("Ticket Restaurant non reconnu.");
                            label.setPrefWidth(300);
                            label.setPrefHeight(50);
                            label.getStyleClass().add("pop_warnning");
                            label.setWrapText(true);
                            popup.getContent().addAll(label);

                            popup.setX(screenSize.getWidth() - 200);
                            popup.setY(screenSize.getHeight() - 100);
                            popup.show(scene.getWindow());
                            Timeline timeline = new Timeline(new KeyFrame(Duration.millis(5000), new EventHandler<ActionEvent>() {

                                @Override
                                public void handle(ActionEvent event) {
                                    popup.hide();
                                }
                            }));
                            timeline.play();
                            return;
                        }
                    }

                    try {
                        // TicketResto.parse builds a ticket from the digits; its validity year,
                        // amount and code are used below, and any BasicException falls through to
                        // the generic warning.
                        TicketResto tr = TicketResto.parse(num);
                        // Date.getYear counts years from 1900, so adding 1900 gives the calendar
                        // year.
                        int year = new Date().getYear() + 1900;
                        System.out.println("+++++++++++++++++++++++++++++++++++++++++++tr.getValidityYear() : "+tr.getValidityYear());
                        System.out.println("+++++++++++++++++++++++++++++++++++++year : "+year);
                        // A ticket stays accepted through its whole validity year and is refused
                        // only once the current year is later.
                        if (year > tr.getValidityYear()) {
                            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                            Popup popup = new Popup();
                            Label label = new Label("Ce ticket restaurant a été expiré.");
                            label.setPrefWidth(300);
                            label.setPrefHeight(50);
                            label.getStyleClass().add("pop_warnning");
                            label.setWrapText(true);
                            popup.getContent().addAll(label);

                            popup.setX(screenSize.getWidth() - 200);
                            popup.setY(screenSize.getHeight() - 100);
                            popup.show(scene.getWindow());
                            Timeline timeline = new Timeline(new KeyFrame(Duration.millis(5000), new EventHandler<ActionEvent>() {

                                @Override
                                public void handle(ActionEvent event) {
                                    popup.hide();
                                }
                            }));
                            timeline.play();
                            return;
                        }

                        // A code with no stored record is new: it is stored first and then paid,
                        // so a second scan of the same ticket finds the record and is refused.
                        TicketResto ticketResto = dlSales.getTicketResto(num);
                        if (ticketResto == null) {
                            dlSales.addTicketResto(tr);
                            // The payment is recorded under the current typePayment for the amount
                            // that parse read from the ticket.
                            addPayment(tr.getAmount());
                            // addPayment appends to the end of the list, so the last element is
                            // this ticket's payment; keying the code by it lets the delete button
                            // and the window-hidden handler remove the stored record.
                            ticketCodes.put(m_aPaymentInfo.get(m_aPaymentInfo.size() - 1), tr.getCode());
                            // Cleared only on success, so a rejected code stays visible for the
                            // user to correct.
                            textTR.setText("");
                        } else {
                            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                            Popup popup = new Popup();
                            Label label = new Label("Ce ticket restaurant existe déjà dans la base de donnée.");
                            label.setPrefWidth(300);
                            label.setPrefHeight(50);
                            label.getStyleClass().add("pop_warnning");
                            label.setWrapText(true);
                            popup.getContent().addAll(label);

                            popup.setX(screenSize.getWidth() - 200);
                            popup.setY(screenSize.getHeight() - 100);
                            popup.show(scene.getWindow());
                            Timeline timeline = new Timeline(new KeyFrame(Duration.millis(5000), new EventHandler<ActionEvent>() {

                                @Override
                                public void handle(ActionEvent event) {
                                    popup.hide();
                                }
                            }));
                            timeline.play();
                        }
                    } catch (BasicException ex) {
                        // Any BasicException from parsing or from the data layer shows a generic
                        // warning and adds no payment.
                        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                        Popup popup = new Popup();
                        Label label = new Label("Une erreur est servenu.");
                        label.setPrefWidth(300);
                        label.setPrefHeight(50);
                        label.getStyleClass().add("pop_warnning");
                        label.setWrapText(true);
                        popup.getContent().addAll(label);

                        popup.setX(screenSize.getWidth() - 200);
                        popup.setY(screenSize.getHeight() - 100);
                        popup.show(scene.getWindow());
                        Timeline timeline = new Timeline(new KeyFrame(Duration.millis(5000), new EventHandler<ActionEvent>() {

                            @Override
                            public void handle(ActionEvent event) {
                                popup.hide();
                            }
                        }));
                        timeline.play();
                        return;
                    }
                }
            }
        });

        // The tickets restaurant registered for a payment that is given up are freed
        stage.addEventHandler(WindowEvent.WINDOW_HIDDEN, new EventHandler<WindowEvent>() {

            @Override
            public void handle(WindowEvent event) {
                // close sets accepted to false before hiding, so every ticket stored during this
                // pad is deleted; after the total is covered the records are kept. A failed delete
                // is logged and the loop goes on with the next code.
                if (!accepted) {
                    for (String code : ticketCodes.values()) {
                        try {
                            dlSales.deleteTicketResto(code);
                        } catch (BasicException ex) {
                            Logger.getLogger(popUpPaymentController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        });
    }

    /**
     * Closes the pad without touching accepted, so getResult and the hidden handler see the state
     * that the last payment or deletion left.
     */
    public void Valider() {
        stage.close();
    }

    /**
     * Forces accepted to false before closing, so getResult reports no payment and the hidden
     * handler frees the stored tickets.
     */
    public void close() {
        this.accepted = false;
        stage.close();
    }

    /**
     * Switches to cash mode; every add or remove is guarded by contains, so repeated clicks leave
     * each button with exactly one of the two classes.
     */
    public void selectCash() {
        this.typePayment = "cash";
        if (btn_cach.getStyleClass().contains("btn_payment")) {
            btn_cach.getStyleClass().remove("btn_payment");
        }
        if (!btn_cach.getStyleClass().contains("btn_payment_selected")) {
            btn_cach.getStyleClass().add("btn_payment_selected");
        }
        if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
            btn_cb.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cb.getStyleClass().contains("btn_payment")) {
            btn_cb.getStyleClass().add("btn_payment");
        }
        if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
            btn_tr.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_tr.getStyleClass().contains("btn_payment")) {
            btn_tr.getStyleClass().add("btn_payment");
        }
        if (btn_free.getStyleClass().contains("btn_payment_selected")) {
            btn_free.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_free.getStyleClass().contains("btn_payment")) {
            btn_free.getStyleClass().add("btn_payment");
        }
        if (btn_cheque.getStyleClass().contains("btn_payment_selected")) {
            btn_cheque.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cheque.getStyleClass().contains("btn_payment")) {
            btn_cheque.getStyleClass().add("btn_payment");
        }
        // The typed amount is cleared, so a cash payment starts from an empty keypad.
        label_price.setText("");
        textTR.setVisible(false);

    }

    /**
     * Switches to card mode and fills the keypad with what remains, formatted by Formats.DOUBLE,
     * so addTotal then pays exactly the balance.
     */
    public void selectCB() {
        this.typePayment = "cb";
        label_price.setText(Formats.DOUBLE.formatValue(remaining));
        if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
            btn_cach.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cach.getStyleClass().contains("btn_payment")) {
            btn_cach.getStyleClass().add("btn_payment");
        }
        if (btn_cb.getStyleClass().contains("btn_payment")) {
            btn_cb.getStyleClass().remove("btn_payment");
        }
        if (!btn_cb.getStyleClass().contains("btn_payment_selected")) {
            btn_cb.getStyleClass().add("btn_payment_selected");
        }
        if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
            btn_tr.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_tr.getStyleClass().contains("btn_payment")) {
            btn_tr.getStyleClass().add("btn_payment");
        }
        if (btn_free.getStyleClass().contains("btn_payment_selected")) {
            btn_free.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_free.getStyleClass().contains("btn_payment")) {
            btn_free.getStyleClass().add("btn_payment");
        }
        if (btn_cheque.getStyleClass().contains("btn_payment_selected")) {
            btn_cheque.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cheque.getStyleClass().contains("btn_payment")) {
            btn_cheque.getStyleClass().add("btn_payment");
        }
        textTR.setVisible(false);

    }

    /**
     * Switches to ticket restaurant mode; the code field is shown and focused, and codes are paid
     * through its ENTER handler rather than the keypad.
     */
    public void selectTR() {
        this.typePayment = "ticketresto";
        if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
            btn_cach.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cach.getStyleClass().contains("btn_payment")) {
            btn_cach.getStyleClass().add("btn_payment");
        }
        if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
            btn_cb.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cb.getStyleClass().contains("btn_payment")) {
            btn_cb.getStyleClass().add("btn_payment");
        }
        if (btn_tr.getStyleClass().contains("btn_payment")) {
            btn_tr.getStyleClass().remove("btn_payment");
        }
        if (!btn_tr.getStyleClass().contains("btn_payment_selected")) {
            btn_tr.getStyleClass().add("btn_payment_selected");
        }
        if (btn_free.getStyleClass().contains("btn_payment_selected")) {
            btn_free.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_free.getStyleClass().contains("btn_payment")) {
            btn_free.getStyleClass().add("btn_payment");
        }
        if (btn_cheque.getStyleClass().contains("btn_payment_selected")) {
            btn_cheque.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cheque.getStyleClass().contains("btn_payment")) {
            btn_cheque.getStyleClass().add("btn_payment");
        }
        label_price.setText("");
        textTR.setVisible(true);

        textTR.requestFocus();
    }

    /**
     * Switches to free mode with an empty keypad; the amount comes from the keypad or a
     * fixed-amount button.
     */
    public void selectFree() {
        this.typePayment = "free";
        if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
            btn_cach.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cach.getStyleClass().contains("btn_payment")) {
            btn_cach.getStyleClass().add("btn_payment");
        }
        if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
            btn_cb.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cb.getStyleClass().contains("btn_payment")) {
            btn_cb.getStyleClass().add("btn_payment");
        }
        if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
            btn_tr.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_tr.getStyleClass().contains("btn_payment")) {
            btn_tr.getStyleClass().add("btn_payment");
        }
        if (btn_free.getStyleClass().contains("btn_payment")) {
            btn_free.getStyleClass().remove("btn_payment");
        }
        if (!btn_free.getStyleClass().contains("btn_payment_selected")) {
            btn_free.getStyleClass().add("btn_payment_selected");
        }
        if (btn_cheque.getStyleClass().contains("btn_payment_selected")) {
            btn_cheque.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cheque.getStyleClass().contains("btn_payment")) {
            btn_cheque.getStyleClass().add("btn_payment");
        }
        label_price.setText("");
        textTR.setVisible(false);

    }

    /**
     * Switches to cheque mode and, like selectCB, fills the keypad with the remaining balance.
     */
    public void selectCheque() {
        this.typePayment = "cheque";
        if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
            btn_cach.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cach.getStyleClass().contains("btn_payment")) {
            btn_cach.getStyleClass().add("btn_payment");
        }
        if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
            btn_cb.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cb.getStyleClass().contains("btn_payment")) {
            btn_cb.getStyleClass().add("btn_payment");
        }
        if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
            btn_tr.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_tr.getStyleClass().contains("btn_payment")) {
            btn_tr.getStyleClass().add("btn_payment");
        }
        if (btn_free.getStyleClass().contains("btn_payment_selected")) {
            btn_free.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_free.getStyleClass().contains("btn_payment")) {
            btn_free.getStyleClass().add("btn_payment");
        }
        if (btn_cheque.getStyleClass().contains("btn_payment")) {
            btn_cheque.getStyleClass().remove("btn_payment");
        }
        if (!btn_cheque.getStyleClass().contains("btn_payment_selected")) {
            btn_cheque.getStyleClass().add("btn_payment_selected");
        }
        label_price.setText(Formats.DOUBLE.formatValue(remaining));
        textTR.setVisible(false);
    }

    /**
     * Each digit method appends one character to the typed amount; length and decimal places are
     * not limited.
     */
    public void select0() {
        label_price.setText(label_price.getText() + "0");
    }

    public void select1() {
        label_price.setText(label_price.getText() + "1");
    }

    public void select2() {
        label_price.setText(label_price.getText() + "2");
    }

    public void select3() {
        label_price.setText(label_price.getText() + "3");
    }

    public void select4() {
        label_price.setText(label_price.getText() + "4");
    }

    public void select5() {
        label_price.setText(label_price.getText() + "5");
    }

    public void select6() {
        label_price.setText(label_price.getText() + "6");
    }

    public void select7() {
        label_price.setText(label_price.getText() + "7");
    }

    public void select8() {
        label_price.setText(label_price.getText() + "8");
    }

    public void select9() {
        label_price.setText(label_price.getText() + "9");
    }

    /**
     * Adds a decimal point only after at least one character and only if the text has neither '.'
     * nor ','; "12" becomes "12.", while "12.5" and an empty text stay as they are.
     */
    public void selectPoint() {
        if (label_price.getText().length() >= 1 && !label_price.getText().replace(',', '.').contains(".")) {
            label_price.setText(label_price.getText() + ".");
        }
    }

    /**
     * Removes the last typed character; an empty text is left as it is.
     */
    public void selectBack() {
        if (label_price.getText().length() >= 1) {
            label_price.setText(label_price.getText().substring(0, label_price.getText().length() - 1));
        }
    }

    /**
     * Records one payment of m_dPaid under typePayment and recomputes the balance; it does nothing
     * once remaining is zero or below. Each payment gets the smaller of the amount paid and what
     * remains, plus the amount paid: with 12.30 owed, 20 in cash gives (12.30, 20) and leaves
     * -7.70 to give back, while 5 gives (5, 5) and leaves 7.30.
     */
    public void addPayment(double m_dPaid) {
        if (remaining > 0) {
            PaymentInfo payment = null;
            // init always sets typePayment, so the switch never sees null.
            switch (typePayment) {
                case "cash":
                    if ((m_dPaid - remaining) >= 0) {
                        payment = new PaymentInfoCash_original(remaining, m_dPaid);
                    } else {
                        payment = new PaymentInfoCash_original(m_dPaid, m_dPaid);
                    }
                    break;
                case "ticketresto":
                    if ((m_dPaid - remaining) >= 0) {
                        payment = new PaymentInfoTicket(remaining, m_dPaid);
                    } else {
                        payment = new PaymentInfoTicket(m_dPaid, m_dPaid);
                    }
                    break;

                case "free":
                    if ((m_dPaid - remaining) >= 0) {
                        payment = new PaymentInfoFree(remaining, m_dPaid);
                    } else {
                        payment = new PaymentInfoFree(m_dPaid, m_dPaid);
                    }
                    break;
                // Cheque and card payments use the same class and differ only by the name passed
                // in.
                case "cheque":
                    if ((m_dPaid - remaining) >= 0) {
                        payment = new PaymentInfoTicket_1(remaining, "cheque", m_dPaid);
                    } else {
                        payment = new PaymentInfoTicket_1(m_dPaid, "cheque", m_dPaid);
                    }
                    break;
                case "cb":
                    if ((m_dPaid - remaining) >= 0) {
                        payment = new PaymentInfoTicket_1(remaining, "CB", m_dPaid);
                    } else {
                        payment = new PaymentInfoTicket_1(m_dPaid, "CB", m_dPaid);
                    }
                    break;
                default:
                    break;
            }
            if (payment != null) {
                m_aPaymentInfo.add(payment);
            }

            // The list is redrawn before remaining changes, since the rows show only each
            // payment's own data.
            loadPayment();
            label_price.setText("");

            // The full amount paid is subtracted, so overpayment makes remaining negative;
            // rounding to cents removes float drift, as in 10.10 - 10 giving 0.0999999... and
            // rounding to 0.1.
            remaining = remaining - m_dPaid;
            remaining = round(remaining, 2);

            // Three outcomes: money still owed shows the balance, overpayment shows change or a
            // credit note, and an exact zero shows the finish button.
            if (remaining > 0.0) {
                total_pane.getChildren().clear();
                total_pane.add(label_reste, 0, 0);
                label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
                accepted = false;
            } else if (remaining < 0.0) {
                // A credit note is printed instead of change when ticket restaurant payments cover the total
                int printAvoir = -1;
                // Sums getPaid over payments named "Ticket Resto"; if those alone reach the total,
                // the excess is offered as a credit note. With a total of 18 and tickets summing
                // to 20, the button reads a credit note of 2.
                double totalAvoir = 0;
                for (PaymentInfo paymentInfo : m_aPaymentInfo) {
                    if ("Ticket Resto".equals(paymentInfo.getName())) {
                        totalAvoir += paymentInfo.getPaid();
                    }
                }
                if (totalAvoir >= m_dTotal) {
                    printAvoir = 1;
                }

                total_pane.getChildren().clear();

                // btn_Valider replaces the balance label, so the user can close the pad once the
                // total is covered.
                total_pane.add(btn_Valider, 0, 0);
                if (printAvoir == 1) {
                    btn_Valider.setText("Imprimer Avoir : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
                } else {
                    btn_Valider.setText("A rendre : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
                }
                accepted = true;

            } else {
                total_pane.getChildren().clear();

                total_pane.add(btn_Valider, 0, 0);
                // Exact payment: no change and no credit note.
                btn_Valider.setText("Terminer");
                accepted = true;
            }
        }
    }

    /**
     * Scales by 10^places, rounds with Math.round and scales back: 7.125 with 2 places gives
     * 712.5, then 713, then 7.13. Math.round rounds halves upward, so -7.125 gives -7.12; a
     * negative places argument throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<PaymentInfo> getSelectedPayments() {
        return m_aPaymentInfo;
    }

    /**
     * Rebuilds every row from scratch; each row shows the payment's name, its printPaid text and a
     * delete button, sized 40%, 40% and 10% of 250 px, that is 100, 100 and 25 px.
     */
    public void loadPayment() {
        payment_pane.getChildren().clear();
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            FlowPane panePayment = new FlowPane();
            panePayment.setPrefWidth(250);
            panePayment.setPrefHeight(20);
            Label namePayment = new Label(paymentInfo.getName());
            Label totalPayment = new Label(paymentInfo.printPaid());
            Button btnDelete = new Button("X");
            btnDelete.getStyleClass().add("btn_delete_list");

            namePayment.setPrefWidth(panePayment.getPrefWidth() * 0.4);
            totalPayment.setPrefWidth(panePayment.getPrefWidth() * 0.4);
            btnDelete.setPrefWidth(panePayment.getPrefWidth() * 0.1);
            panePayment.getChildren().add(namePayment);
            panePayment.getChildren().add(totalPayment);
            panePayment.getChildren().add(btnDelete);

            // The handler captures this row's PaymentInfo, so a click removes exactly that
            // payment.
            btnDelete.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    try {
                        // The stored ticket record is deleted first; if that fails, the error is
                        // logged and the payment stays listed, keeping the list and the stored
                        // tickets in step.
                        if (ticketCodes.containsKey(paymentInfo)) {
                            dlSales.deleteTicketResto(ticketCodes.get(paymentInfo));
                            ticketCodes.remove(paymentInfo);
                        }
                    } catch (BasicException ex) {
                        Logger.getLogger(popUpPaymentController.class.getName()).log(Level.SEVERE, null, ex);
                        return;
                    }
                    // The payment's getPaid amount is added back to the balance before the list
                    // and the display are refreshed.
                    remaining = remaining + paymentInfo.getPaid();

                    m_aPaymentInfo.remove(paymentInfo);
                    loadPayment();
                    label_price.setText("");
                    // Same three outcomes as in addPayment, so deleting a payment can turn a
                    // finished pad back into one that shows a balance and is not accepted.
                    if (remaining > 0.0) {
                        total_pane.getChildren().clear();
                        total_pane.add(label_reste, 0, 0);
                        label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
                        accepted = false;
                    } else if (remaining < 0.0) {
                        int printAvoir = -1;
                        double totalAvoir = 0;
                        for (PaymentInfo paymentInfo1 : m_aPaymentInfo) {
                            if ("Ticket Resto".equals(paymentInfo1.getName())) {
                                totalAvoir += paymentInfo1.getPaid();
                            }
                        }
                        if (totalAvoir >= m_dTotal) {
                            printAvoir = 1;
                        }
                        total_pane.getChildren().clear();
                        total_pane.add(btn_Valider, 0, 0);

                        if (printAvoir == 1) {
                            btn_Valider.setText("Imprimer Avoir : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
                        } else {
                            btn_Valider.setText("A rendre : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
                        }

                        accepted = true;
                    } else {
                        total_pane.getChildren().clear();
                        total_pane.add(btn_Valider, 0, 0);
                        btn_Valider.setText("Terminer");
                        accepted = true;
                    }
                }
            });

            payment_pane.getChildren().add(panePayment);
        }
    }

    /**
     * Each of the add methods pays a fixed note amount under the current mode; the amount paid is
     * not capped here, so overpaying shows change.
     */
    public void add5() {
        addPayment(5);
    }

    public void add10() {
        addPayment(10);
    }

    public void add20() {
        addPayment(20);
    }

    public void add50() {
        addPayment(50);
    }

    public void add100() {
        addPayment(100);
    }

    public void add200() {
        addPayment(200);
    }

    /**
     * An empty amount is ignored; a comma is read as a decimal point, so a prefilled "12,50" pays
     * 12.5 and "12." pays 12.
     */
    public void addTotal() {
        if(!label_price.getText().isEmpty()) {
            double m_dPaid = Double.parseDouble(label_price.getText().replace(',', '.'));
            addPayment(m_dPaid);
        }
    }

    /**
     * Refreshes both slots from the current state and returns the same array on every call.
     */
    public Object[] getResult() {
        result[0] = m_aPaymentInfo;
        result[1] = accepted;
        return result;
    }

    public void insertTR() {

    }
}
