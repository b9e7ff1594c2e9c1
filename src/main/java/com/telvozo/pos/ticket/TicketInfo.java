/*
 * Holds an order with its lines, payments and header fields, and derives its totals from the lines
 * on each call instead of storing them. getRealTotal sums the lines that are not isNext after
 * their line discounts, getDiscountAmount turns the global discount into an amount, and getTotal
 * subtracts it. getTaxes spreads that total over the tax rates, and printSubTotal and printTax sum
 * what it returns. Lines given through setLines, setLine or addLine get this ticket's id stamped
 * on them. totalOrder is a separately stored figure that none of these computations touch.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.payment.PaymentInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * An order. Line prices are tax included; a line discount is a percentage of its line; the global discount is a
 * percentage when {@code typeDiscount} is "pourcentage", else an amount, taken off the total after line discounts.
 * The line and payment lists are the ticket's own: callers change them in place.
 */
public class TicketInfo {

    private final String id;
    private int numero_order;
    private String type;
    private String status;
    private Date date;
    private UserInfo user;
    private String activeCash;
    private TableInfo table;
    private int bipper;
    private CustomerInfoExt customer;
    private int address;
    private LivreurInfo livreur;
    private String tempsLv;
    private String modePayment;
    private double totalOrder;
    private String reason_cancel;
    private boolean transferred;
    private Integer invoice;
    private double discount;
    private String typeDiscount;
    private List<TicketLineInfo> lines;
    private List<PaymentInfo> payments;

    public TicketInfo() {
        // A new ticket gets a random UUID, which serves as both its id and its transaction id.
        this(UUID.randomUUID().toString());
    }

    /** A ticket read back from the database, with its stored id. */
    public TicketInfo(String id) {
        this.id = id;
        lines = new ArrayList<>();
        payments = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the same value as getId.
     */
    public String getTransactionID() {
        return id;
    }

    public int getNumero_order() {
        return numero_order;
    }

    public void setNumero_order(int numero_order) {
        this.numero_order = numero_order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setActiveCash(String activeCash) {
        this.activeCash = activeCash;
    }

    public TableInfo getTable() {
        return table;
    }

    public void setTable(TableInfo table) {
        this.table = table;
    }

    public int getBipper() {
        return bipper;
    }

    public void setBipper(int bipper) {
        this.bipper = bipper;
    }

    public CustomerInfoExt getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerInfoExt customer) {
        this.customer = customer;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public LivreurInfo getLivreur() {
        return livreur;
    }

    public void setLivreur(LivreurInfo livreur) {
        this.livreur = livreur;
    }

    public String getTempsLv() {
        return tempsLv;
    }

    public void setTempsLv(String tempsLv) {
        this.tempsLv = tempsLv;
    }

    public String getModePayment() {
        return modePayment;
    }

    public void setModePayment(String modePayment) {
        this.modePayment = modePayment;
    }

    /** The stored total (TICKETS.TOTAL) of a ticket read back. */
    public double getTotalOrder() {
        return totalOrder;
    }

    public void setTotalOrder(double totalOrder) {
        this.totalOrder = totalOrder;
    }

    public String printTotalOrder() {
        return Formats.CURRENCY.formatValue(totalOrder);
    }

    public String getReason_cancel() {
        return reason_cancel;
    }

    public void setReason_cancel(String reason_cancel) {
        this.reason_cancel = reason_cancel;
    }

    public boolean isTransferred() {
        return transferred;
    }

    public void setTransferred(boolean transferred) {
        this.transferred = transferred;
    }

    /** The invoice (FACTURES.ID) made for this ticket, null when none. */
    public Integer getInvoice() {
        return invoice;
    }

    public void setInvoice(Integer invoice) {
        this.invoice = invoice;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getTypeDiscount() {
        return typeDiscount;
    }

    public void setTypeDiscount(String typeDiscount) {
        this.typeDiscount = typeDiscount;
    }

    public List<TicketLineInfo> getLines() {
        return lines;
    }

    public void setLines(List<TicketLineInfo> lines) {
        this.lines = lines;
        // The given list itself becomes the ticket's list, with no copy, and each of its lines
        // gets this ticket's id.
        for (TicketLineInfo line : lines) {
            line.setTicket(id);
        }
    }

    public TicketLineInfo getLine(int index) {
        return lines.get(index);
    }

    public void setLine(int index, TicketLineInfo line) {
        line.setTicket(id);
        lines.set(index, line);
    }

    public void addLine(TicketLineInfo line) {
        line.setTicket(id);
        lines.add(line);
    }

    public int getLinesCount() {
        return lines.size();
    }

    /**
     * Sums multiply over every line not marked isNext, then rounds the result. For example,
     * quantities 1.5 and 2 give 3.5, which rounds to 4.
     */
    public int getNbrArticles() {
        double articles = 0.0;
        for (TicketLineInfo line : lines) {
            if (!line.isNext()) {
                articles += line.getMultiply();
            }
        }
        return (int) Math.round(articles);
    }

    public List<PaymentInfo> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentInfo> payments) {
        this.payments = payments;
    }

    /**
     * Replaces the list instead of clearing it, so a list a caller already holds from getPayments
     * keeps its entries.
     */
    public void resetPayments() {
        payments = new ArrayList<>();
    }

    public double getRealTotal() {
        double total = 0.0;
        for (TicketLineInfo line : lines) {
            if (!line.isNext()) {
                // Each counted line adds its value minus its own line discount. Lines marked
                // isNext are left out.
                total += line.getValue() - line.getDiscount();
            }
        }
        return total;
    }

    private double getDiscountAmount() {
        // With typeDiscount "pourcentage", a discount of 10 on a real total of 50.00 gives 5.00.
        // Any other type, null included, takes discount as an amount as it stands.
        return "pourcentage".equals(typeDiscount) ? getRealTotal() * discount / 100.0 : discount;
    }

    public String printDiscount() {
        return Formats.CURRENCY.formatValue(getDiscountAmount());
    }

    public double getTotal() {
        return getRealTotal() - getDiscountAmount();
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }

    /** The amounts by VAT rate, in the order the rates first appear, the global discount spread over them. */
    public List<TaxLineInfo> getTaxes() {
        double realTotal = getRealTotal();
        // share scales each line to its part of the discounted total: a real total of 100 and a
        // total of 90 give 0.9. A zero real total uses 1 so nothing is divided by zero.
        double share = realTotal == 0.0 ? 1.0 : getTotal() / realTotal;
        Map<String, TaxInfo> taxes = new LinkedHashMap<>();
        Map<String, Double> sumsTTC = new LinkedHashMap<>();
        for (TicketLineInfo line : lines) {
            TaxInfo tax = line.getTaxInfo();
            // Lines with no tax count in no rate, so the rates' sums can fall short of getTotal.
            if (!line.isNext() && tax != null) {
                taxes.putIfAbsent(tax.getId(), tax);
                sumsTTC.merge(tax.getId(), (line.getValue() - line.getDiscount()) * share, Double::sum);
            }
        }
        List<TaxLineInfo> taxLines = new ArrayList<>();
        for (TaxInfo tax : taxes.values()) {
            double sumTTC = sumsTTC.get(tax.getId());
            // Backs the tax out of the tax-inclusive sum: 110.00 at rate 0.1 gives 100.00 before
            // tax and 10.00 of tax.
            double sumHT = sumTTC / (1.0 + tax.getRate());
            taxLines.add(new TaxLineInfo(tax, sumHT, sumTTC - sumHT));
        }
        return taxLines;
    }

    public String printSubTotal() {
        double subTotal = 0.0;
        // Calls getTaxes afresh, so every rate is recomputed from the current lines and discount.
        for (TaxLineInfo tax : getTaxes()) {
            subTotal += tax.getSumHT();
        }
        return Formats.CURRENCY.formatValue(subTotal);
    }

    public String printTax() {
        double amount = 0.0;
        for (TaxLineInfo tax : getTaxes()) {
            amount += tax.getAmount();
        }
        return Formats.CURRENCY.formatValue(amount);
    }

    /**
     * Adds the change of every payment; the result is 0 when there are none.
     */
    public double getRetourMonnaie() {
        double change = 0.0;
        for (PaymentInfo payment : payments) {
            change += payment.getChange();
        }
        return change;
    }

    public String printRetourMonnaie() {
        return Formats.CURRENCY.formatValue(getRetourMonnaie());
    }
}
