/*
 * Holds the figures of a Z report already gathered elsewhere and turns them into formatted strings
 * for printing. No total is stored: each print method sums its list again on every call, so the
 * lists must not be null, and an empty list gives zero. The sales total is rebuilt from the tax
 * lines as base plus tax, apart from the payment lines.
 */
package com.telvozo.pos.panels;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.StringUtils;
import java.util.List;

/** Figures of a Z report (day or month): sales per product, category, tax, payment type and user. */
public class PaymentsModel {

    private final int sales;
    private final int payments;
    private final List<ProductSalesLine> productSalesLines;
    private final List<CategorySalesLine> categorySalesLines;
    private final List<TaxLineInfo> saleLines;
    private final List<PaymentsLine> paymentLines;
    private final List<UserCaisseInfo> users;

    public PaymentsModel(int sales, int payments, List<ProductSalesLine> productSalesLines,
            List<CategorySalesLine> categorySalesLines, List<TaxLineInfo> saleLines, List<PaymentsLine> paymentLines,
            List<UserCaisseInfo> users) {
        this.sales = sales;
        this.payments = payments;
        this.productSalesLines = productSalesLines;
        this.categorySalesLines = categorySalesLines;
        this.saleLines = saleLines;
        this.paymentLines = paymentLines;
        this.users = users;
    }

    public List<ProductSalesLine> getProductSalesLines() {
        return productSalesLines;
    }

    public List<CategorySalesLine> getCategorySalesLines() {
        return categorySalesLines;
    }

    public List<TaxLineInfo> getSaleLines() {
        return saleLines;
    }

    public List<PaymentsLine> getPaymentLines() {
        return paymentLines;
    }

    public List<UserCaisseInfo> getM_users() {
        return users;
    }

    public String printSales() {
        return Formats.INT.formatValue(sales);
    }

    public String printPayments() {
        return Formats.INT.formatValue(payments);
    }

    public String printProductTotalPrice() {
        // Sums units times price over the product lines; for example 3 units at 2.50 and 2 at 4.00
        // give 7.50 + 8.00 = 15.50.
        return Formats.CURRENCY.formatValue(productSalesLines.stream().mapToDouble(ProductSalesLine::getProductPriceTotal).sum());
    }

    public String printCategorySalesTotal() {
        return Formats.CURRENCY.formatValue(categorySalesLines.stream().mapToDouble(CategorySalesLine::getCategorySum).sum());
    }

    public String printPaymentsTotal() {
        // Reads the private value field of PaymentsLine directly, which Java allows inside the
        // same top-level class.
        return Formats.CURRENCY.formatValue(paymentLines.stream().mapToDouble(p -> p.value).sum());
    }

    public String printTaxTotal() {
        return Formats.CURRENCY.formatValue(taxTotal());
    }

    public String printSalesBase() {
        return Formats.CURRENCY.formatValue(salesBase());
    }

    public String printSalesTotal() {
        // For example, a base of 100.00 and tax of 10.00 print 110.00.
        return Formats.CURRENCY.formatValue(salesBase() + taxTotal());
    }

    private double taxTotal() {
        // taxTotal and salesBase walk the same tax lines: getAmount gives each line's tax and
        // getSumHT its base.
        return saleLines.stream().mapToDouble(TaxLineInfo::getAmount).sum();
    }

    private double salesBase() {
        return saleLines.stream().mapToDouble(TaxLineInfo::getSumHT).sum();
    }

    public static class ProductSalesLine {

        private final String name;
        private final double units;
        private final double price;

        public ProductSalesLine(String name, double units, double price) {
            this.name = name;
            this.units = units;
            this.price = price;
        }

        public String printProductName() {
            // The name goes through StringUtils.encodeXML, while PaymentsLine.printType returns
            // its type unchanged.
            return StringUtils.encodeXML(name);
        }

        public double getProductUnits() {
            return units;
        }

        public String printProductUnits() {
            // Units are held as a double but printed with the integer format.
            return Formats.INT.formatValue(units);
        }

        public double getProductPrice() {
            return price;
        }

        public double getProductPriceTotal() {
            // Worked out on each call, never stored.
            return units * price;
        }
    }

    /**
     * Unlike a product line, a category line keeps its total sum directly rather than a unit
     * price.
     */
    public static class CategorySalesLine {

        private final String name;
        private final double units;
        private final double sum;

        public CategorySalesLine(String name, double units, double sum) {
            this.name = name;
            this.units = units;
            this.sum = sum;
        }

        public String printCategoryName() {
            return StringUtils.encodeXML(name);
        }

        public double getCategoryUnits() {
            return units;
        }

        public String printCategoryUnits() {
            return Formats.INT.formatValue(units);
        }

        public double getCategorySum() {
            return sum;
        }
    }

    /**
     * One amount per payment type; printPaymentsTotal adds these values.
     */
    public static class PaymentsLine {

        private final String type;
        private final double value;

        public PaymentsLine(String type, double value) {
            this.type = type;
            this.value = value;
        }

        public String printType() {
            return type;
        }

        public String printValue() {
            return Formats.CURRENCY.formatValue(value);
        }
    }
}
