/*
 * Checks TicketInfo and TicketLineInfo arithmetic: line discounts and totals, a global discount
 * given as a percentage or as a sum and spread across tax rates, priced options and cash change.
 * It also checks the French formatting of the printed amounts, percent parsing, and the values a
 * line writes to a DataWrite. Each test builds its lines with fixed taxes and compares the result
 * with figures worked out in the comments.
 */
package com.telvozo.pos.ticket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.data.loader.DataWrite;
import com.telvozo.format.Formats;
import com.telvozo.pos.payment.PaymentInfoCash_original;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Amounts of a ticket and of its lines; prices are tax included, expected values worked out by hand. */
class TicketInfoTest {

    /**
     * Tolerance for comparing doubles.
     */
    static final double EPS = 1e-9;
    static final TaxInfo TVA10 = new TaxInfo("1", "10%", 0.10);
    static final TaxInfo TVA20 = new TaxInfo("2", "20%", 0.20);

    /**
     * Builds a line on a bare product with only a name set; the tax rate is passed again as the
     * line's rate, and the discount is a percentage, so 10 means 10 %.
     */
    static TicketLineInfo line(String name, double units, double price, TaxInfo tax, double discount,
            List<OptionItemOrder> options) {
        ProductInfoExt product = new ProductInfoExt();
        product.setName(name);
        return new TicketLineInfo(product, units, price, tax, new ArrayList<>(), options, false, tax.getRate(),
                new ArrayList<>(), null, discount, null, false);
    }

    /**
     * Pizza 2 x 11.00 at 10 % less 10 % = 19.80; Coca 3 x 2.50 at 20 % = 7.50; a "Faire suivre" line; a divers
     * wine 12.00 at 20 %. Before the global discount: 39.30, of which 19.80 at 10 % and 19.50 at 20 %.
     */
    static TicketInfo ticket() {
        TicketInfo ticket = new TicketInfo();
        ticket.addLine(line("Pizza", 2, 11.00, TVA10, 10, new ArrayList<>()));
        ticket.addLine(line("Coca", 3, 2.50, TVA20, 0, new ArrayList<>()));
        // A "next" marker line counts in getLinesCount but adds no articles and no amount.
        TicketLineInfo next = new TicketLineInfo();
        next.setNext(true);
        ticket.addLine(next);
        // Divers wine line at 20 %.
        ticket.addLine(new TicketLineInfo("Vin", 1, 12.00, TVA20, 0.20, true, new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>()));
        return ticket;
    }

    /**
     * Checks one tax line's id, HT base, tax amount and TTC total.
     */
    static void assertTax(TaxLineInfo tax, String id, double sumHT, double amount, double sumTTC) {
        assertEquals(id, tax.getId());
        assertEquals(sumHT, tax.getSumHT(), EPS);
        assertEquals(amount, tax.getAmount(), EPS);
        assertEquals(sumTTC, tax.getSumTTC(), EPS);
    }

    @Test
    void percentageDiscountIsTakenOnTheTotalAfterLineDiscounts() {
        TicketInfo ticket = ticket();
        ticket.setDiscount(10);
        ticket.setTypeDiscount("pourcentage");

        // Four lines, but only 2 + 3 + 1 = 6 articles, because the marker line adds none.
        assertEquals(4, ticket.getLinesCount());
        assertEquals(6, ticket.getNbrArticles());
        assertEquals(39.30, ticket.getRealTotal(), EPS);
        // 10 % of 39.30.
        assertEquals("3,93 €", ticket.printDiscount());
        assertEquals(35.37, ticket.getTotal(), EPS);
        assertEquals("35,37 €", ticket.printTotal());

        // the global discount takes 10 % off each rate: 17.82 TTC at 10 %, 17.55 TTC at 20 %
        List<TaxLineInfo> taxes = ticket.getTaxes();
        // One tax line per rate, with the 10 % line first.
        assertEquals(2, taxes.size());
        // 17.82 / 1.1 = 16.20 HT, leaving 1.62 tax.
        assertTax(taxes.get(0), "1", 16.20, 1.62, 17.82);
        // 17.55 / 1.2 = 14.625 HT, leaving 2.925 tax.
        assertTax(taxes.get(1), "2", 14.625, 2.925, 17.55);
    }

    @Test
    void amountDiscountAndCashChange() {
        TicketInfo ticket = ticket();
        ticket.setDiscount(7.86);
        ticket.setTypeDiscount("somme");

        assertEquals("7,86 €", ticket.printDiscount());
        // 39.30 − 7.86.
        assertEquals(31.44, ticket.getTotal(), EPS);

        // 7.86 is 20 % of 39.30: 15.84 TTC at 10 %, 15.60 TTC at 20 %
        List<TaxLineInfo> taxes = ticket.getTaxes();
        assertTax(taxes.get(0), "1", 14.40, 1.44, 15.84);
        assertTax(taxes.get(1), "2", 13.00, 2.60, 15.60);
        // 14.40 + 13.00 HT and 1.44 + 2.60 tax.
        assertEquals("27,40 €", ticket.printSubTotal());
        assertEquals("4,04 €", ticket.printTax());

        // 50.00 given against 31.44 leaves 18.56 change.
        ticket.getPayments().add(new PaymentInfoCash_original(ticket.getTotal(), 50.00));
        assertEquals(18.56, ticket.getRetourMonnaie(), EPS);
        assertEquals("18,56 €", ticket.printRetourMonnaie());

        // With a zero discount the total returns to 39.30, even though the type is still "somme".
        ticket.setDiscount(0.0);
        assertEquals(39.30, ticket.getTotal(), EPS);
    }

    @Test
    void lineWithPricedOptions() {
        // a burger at 8.60 with 2 cheese at 1.00 and 1 bacon at 1.50: 12.10 a unit, 3 units, 10 % off the line
        List<OptionItemOrder> options = new ArrayList<>();
        // Two cheese at 1.00 each, then one bacon at 1.50, given with an extra flag.
        options.add(new OptionItemOrder(-1, -1, 1, "Cheese", null, null, 2, 1.00));
        options.add(new OptionItemOrder(-1, -1, 2, "Bacon", null, null, 1, true, 1.50));
        TicketLineInfo burger = line("Burger", 3, 12.10, TVA10, 10, options);

        // 12.10 − 2 × 1.00 − 1.50 = 8.60 for the product alone, and 8.60 × 3 = 25.80.
        assertEquals(8.60, burger.getPriceProduct(), EPS);
        assertEquals(25.80, burger.getValueProduct(), EPS);
        assertEquals("25,80 €", burger.printValueProduct());
        // 12.10 × 3 = 36.30, of which 10 % is 3.63.
        assertEquals(36.30, burger.getValue(), EPS);
        assertEquals(3.63, burger.getDiscount(), EPS);

        TicketInfo ticket = new TicketInfo();
        ticket.addLine(burger);
        // 36.30 − 3.63 = 32.67 TTC, which is 29.70 HT plus 2.97 tax at 10 %.
        assertEquals(32.67, ticket.getTotal(), EPS);
        assertTax(ticket.getTaxes().get(0), "1", 29.70, 2.97, 32.67);
    }

    @Test
    void aPercentageTypedWithOrWithoutItsSignReadsInHundredths() throws Exception {
        // PERCENT reads a comma decimal into hundredths whether or not the % sign is typed, while
        // DOUBLE keeps the plain 15.5.
        assertEquals(0.155, (Double) Formats.PERCENT.parseValue("15,5 %"), EPS);
        assertEquals(0.155, (Double) Formats.PERCENT.parseValue("15,5"), EPS);
        assertEquals(15.5, (Double) Formats.DOUBLE.parseValue("15,5"), EPS);
    }

    @Test
    void lineMadeWithItsProductNameIsPrintedAndWritten() throws Exception {
        // Built from product id 7 and a name rather than from a product object.
        TicketLineInfo line = new TicketLineInfo(7, "Pizza", 2, 11.00, TVA10, new ArrayList<>(), new ArrayList<>(), false,
                TVA10.getRate(), new ArrayList<>(), null, 0, null, false);
        assertEquals("Pizza", line.printName());

        // the values of its row, as a statement receives them
        List<Object> row = new ArrayList<>();
        // The proxy records the second argument of each call made on the DataWrite, in call order.
        line.writeValues((DataWrite) Proxy.newProxyInstance(DataWrite.class.getClassLoader(), new Class<?>[] {DataWrite.class},
                (proxy, method, args) -> row.add(args[1])));
        // Positions 1 to 4 hold the product id, the units, the price and the tax id; position 0 is
        // not checked.
        assertEquals(List.of(7, 2.0, 11.0, "1"), row.subList(1, 5));
        // Position 5 is a UTF-8 byte array containing a properties block.
        assertTrue(new String((byte[]) row.get(5), StandardCharsets.UTF_8).contains("<properties>"));
    }
}
