/*
 * Closes the current cash register session. A digit keypad builds the closing cash amount in a
 * label. valider then reads the day's totals from DataLogicSales, merges two tax breakdowns, marks
 * the register closed and stores it with a summary record. After a successful store it resets the
 * numbering, prints a closing report and closes the application view. init must run before
 * valider, since it supplies the data access object, the register record and the stage.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.UserCaisseInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import javax.swing.JFrame;

/**
 * FXML Controller class
 *
 */
public class closeCaisseController {

    /**
     * Holds the typed closing amount as a string of digits; valider parses it and treats an empty
     * label as 0.
     */
    @FXML
    Label num_fond;

    private AppView app;
    private CaisseInfo caisse;
    private DataLogicSales dlSales;
    private Stage stage;

    /**
     * Loads the register matching AppLocal.token through the sales data object and passes any
     * BasicException on to the caller.
     */
    public void init(Stage stage, AppView app) throws BasicException {
        this.app = app;
        this.dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        this.caisse = dlSales.getCaisse(AppLocal.token);
        this.stage = stage;
    }

    /**
     * Each digit button appends its digit, so pressing 1, 5, 0 gives "150", stored as 150.0; there
     * is no separator key, so only whole amounts can be typed.
     */
    public void select0() {
        num_fond.setText(num_fond.getText() + "0");
    }

    public void select1() {
        num_fond.setText(num_fond.getText() + "1");
    }

    public void select2() {
        num_fond.setText(num_fond.getText() + "2");
    }

    public void select3() {
        num_fond.setText(num_fond.getText() + "3");
    }

    public void select4() {
        num_fond.setText(num_fond.getText() + "4");
    }

    public void select5() {
        num_fond.setText(num_fond.getText() + "5");
    }

    public void select6() {
        num_fond.setText(num_fond.getText() + "6");
    }

    public void select7() {
        num_fond.setText(num_fond.getText() + "7");
    }

    public void select8() {
        num_fond.setText(num_fond.getText() + "8");
    }

    public void select9() {
        num_fond.setText(num_fond.getText() + "9");
    }

    /**
     * Drops the last character, e.g. "150" becomes "15"; on an empty label it does nothing.
     */
    public void selectBack() {
        if (num_fond.getText().length() >= 1) {
            num_fond.setText(num_fond.getText().substring(0, num_fond.getText().length() - 1));
        }
    }

    public void valider() {
        try {
            List<TaxeLine> allTaxes = new ArrayList<>();
            allTaxes.clear();
            // All figures are read before the register is touched, so a failing query changes
            // nothing and is only logged by the outer catch.
            double caNet = dlSales.getCA();
            List<UserCaisseInfo> users = dlSales.getCAbyUser();
            List<PaymentLine> payments = dlSales.loadPayment();
            List<TaxeLine> taxes = dlSales.getTaxeByDate();
            List<TaxeLine> taxesDivers = dlSales.getTaxeDiversByDate();
            double caCanceled = dlSales.getCACanceled();
            Integer m_iSales = dlSales.getNbOrder();
            // Starts from the regular tax lines and folds each miscellaneous line in by id: a new
            // id is appended, and a known id adds its HT, total and tax onto the matching line,
            // e.g. A(ht 10, tax 2) plus divers A(ht 5, tax 1) gives A(ht 15, tax 3).
            allTaxes.addAll(taxes);
            for (TaxeLine taxeDiver: taxesDivers) {
                int found = -1;
                int j = 0;
                for (TaxeLine taxe: taxes) {    
                    if (taxeDiver.getId().equals(taxe.getId())) {
                        found = j ;
                    }
                    j++;
                }        
                if (found == -1) {
                    allTaxes.add(taxeDiver);
                }
                else {
                    // allTaxes holds the same objects as taxes at the same indices, so these
                    // setters also change taxes, and a second divers line with the same id adds
                    // onto the already summed values.
                    allTaxes.get(found).setHt(taxes.get(found).getHt() + taxeDiver.getHt());
                    allTaxes.get(found).setTotal(taxes.get(found).getTotal() + taxeDiver.getTotal());
                    allTaxes.get(found).setTax(taxes.get(found).getTax() + taxeDiver.getTax());
                }
            }
            // HT and tax totals come from the merged lines, while the TTC total below comes from
            // getCA rather than from these sums.
            double htAmount = 0.0, taxAmount = 0.0;
            for (TaxeLine taxe : allTaxes) {
                htAmount += taxe.getHt();
                taxAmount += taxe.getTax();
            }
            caisse.setOuverte(false);
            caisse.setDateClose(new Date());
            caisse.setUser_close(app.getAppUserView().getUser().getUserInfo());
            caisse.setFond_close(Double.parseDouble(num_fond.getText().isEmpty() ? "0.0" : num_fond.getText()));
            CaisseZ caisseZ = new CaisseZ();
            caisseZ.setDateClose(caisse.getDateClose());
            caisseZ.setDateOpen(caisse.getDateOpen());
            caisseZ.setCaisse(caisse.getId());
            caisseZ.setUser_close_id(caisse.getUser_close().getId());
            caisseZ.setUser_open_id(caisse.getUser_open_id());
            caisseZ.setHtAmount(htAmount);
            caisseZ.setTaxAmount(taxAmount);
            caisseZ.setTtcAmount(caNet);
            try {
                // If storing or resetting fails, an error notice is shown and the method returns
                // before printing, leaving the dialog open.
                dlSales.closeCaisse(caisse, caisseZ, false, allTaxes);
                dlSales.resetNumber();
            } catch (BasicException ex) {
                Logger.getLogger(closeCaisseController.class.getName()).log(Level.SEVERE, null, ex);
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
                return;
            }
            PrinterHelper printer = new PrinterHelper();
            printer.printCloseCaisse(m_iSales, caNet, caCanceled, taxAmount, payments, allTaxes, users, caisse);
            stage.close();
            app.closeAppView();
        } catch (BasicException ex) {
            Logger.getLogger(closeCaisseController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
