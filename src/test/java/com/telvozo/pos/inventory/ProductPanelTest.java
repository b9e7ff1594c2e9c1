/*
 * Drives the catalogue screen end to end through its own Swing components, reached by reflection
 * on its private fields, and checks each change by reading the test database over the
 * application's own session connection. A one-time setup does several things before any test runs:
 * it boots the application from a generated properties file, points user.home at a temporary
 * directory so copied images land there, inserts two printers and activates the panel. Each
 * gesture runs on the event thread through onEdt and waits for it, so the handler's database work
 * is finished before a query reads it. Every name typed on screen carries a random run tag, so
 * queries by name find only this run's rows. The tests share one panel and act on whatever it
 * currently shows, so the order of clicks inside a test matters.
 */
package com.telvozo.pos.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.data.gui.JImageEditor;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The catalogue screen as the manager uses it: its fields filled, its buttons pressed (their own handlers), the
 * confirmations answered; each change read back from procaisse_test. Needs a display (Xvfb).
 */
class ProductPanelTest {

    /**
     * Written into the generated properties file, which is how the application reaches this
     * database.
     */
    static final String URL = "jdbc:mariadb://localhost:3306/procaisse_test";

    /**
     * Booted once in start() and shared by every test; its beans provide the panel and the data
     * layer.
     */
    static JRootApp app;
    /**
     * Reassigned only inside productTaxesFromTheListsShown, which restores it in a finally block
     * so later tests use the plain-edition panel.
     */
    static ProductPanel panel;
    static DataLogicSales sales;
    /**
     * The application's own session connection, reused by exec and row so the assertions read the
     * same database the screen writes.
     */
    static Connection con;
    /**
     * First 8 characters of a random UUID, appended to every name so rows from other runs cannot
     * match the queries by name.
     */
    static String run;
    static Path home;
    static String userHome;
    /**
     * Holds the licence found at startup so stop() can put it back after the tests set it to null.
     */
    static String licence;
    static File image;

    @BeforeAll
    static void start() throws Exception {
        // A UUID's string form starts with 8 hex digits, so the tag is always 8 characters long.
        run = UUID.randomUUID().toString().substring(0, 8);
        licence = AppLocal.licence;
        AppLocal.licence = null; // the plain edition
        userHome = System.getProperty("user.home");
        home = Files.createTempDirectory("productpanel");
        System.setProperty("user.home", home.toString()); // the images copied by the screen
        image = home.resolve("photo.png").toFile();
        // A 40x30 PNG that pickImage feeds to the image editors, so no file chooser is needed.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);

        Path file = Files.createTempFile("procaisse", ".properties");
        try (Writer w = new FileWriter(file.toFile())) {
            // The token also carries the run tag, which keeps the settings of separate runs apart.
            w.write("db.URL=" + URL + "\ndb.user=procaisse\ndb.password=procaisse\ncaisse.token=catalogue-" + run + "\n");
        }
        AppConfig config = new AppConfig(file.toFile());
        config.load();
        // The application is built on the event thread; initApp must return true, and its session
        // connection is kept for the SQL helpers.
        con = onEdt(() -> {
            app = new JRootApp();
            assertTrue(app.initApp(config));
            return app.getSession().getConnection();
        });
        // One printer of each kind, named with the run tag, so the printer lists can be chosen by
        // name and stop() can delete exactly these two rows.
        exec("INSERT INTO PRINTERS (NAME, NAMEPRINTER, TYPE, TYPEPRINTER) VALUES ('Cuisine " + run + "', 'cuisine', 'Réseau', 'kitchen'), "
                + "('Etiquettes " + run + "', 'PDF', 'USB', 'label')");
        panel = onEdt(() -> {
            // The bean is looked up by class name; activate() fills the panel's lists before the
            // first test clicks anything.
            ProductPanel p = (ProductPanel) app.getBean("com.telvozo.pos.inventory.ProductPanel");
            p.activate();
            return p;
        });
        // The data layer the till reads, used to check that the catalogue is seen there as it was
        // saved.
        sales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
    }

    @AfterAll
    static void stop() throws Exception {
        // Restored first, so the rest of the JVM stops writing images into the temporary directory
        // even if the cleanup below fails.
        System.setProperty("user.home", userHome);
        AppLocal.licence = licence;
        exec("DELETE FROM PRINTERS WHERE NAME IN ('Cuisine " + run + "', 'Etiquettes " + run + "')");
    }

    // ---------------------------------------------------------------- the user's gestures

    static <T> T onEdt(Callable<T> work) throws Exception {
        // The future carries either the result or the thrown error back to the test thread. An
        // assertion failing inside work reaches the caller as an ExecutionException. Calling this
        // from the event thread itself would block that thread for the whole timeout.
        CompletableFuture<T> result = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        // A handler that never returns, for example one left inside a modal dialog, surfaces here
        // as a TimeoutException after 60 seconds.
        return result.get(60, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(String name) throws Exception {
        // getDeclaredField sees only fields declared on ProductPanel itself, not on its
        // superclasses; any other name throws NoSuchFieldException.
        Field f = ProductPanel.class.getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked, so a wrong type fails only where the caller uses the value, with
        // a ClassCastException.
        return (T) f.get(panel);
    }

    static void click(String button) throws Exception {
        onEdt(() -> {
            ((AbstractButton) get(button)).doClick();
            return null;
        });
    }

    /** Presses the button, then "Yes" in the confirmation it asks. */
    static void clickAndConfirm(String button) throws Exception {
        // Not waited for, because the handler stays blocked inside the modal confirmation until it
        // is answered; waiting here would hang.
        SwingUtilities.invokeLater(() -> {
            try {
                ((AbstractButton) get(button)).doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        JOptionPane pane = null;
        // Polls up to 100 times, every 100 ms (about 10 seconds), for a showing dialog that holds
        // an option pane.
        for (int i = 0; i < 100 && pane == null; i++) {
            Thread.sleep(100);
            pane = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        JOptionPane p = optionPane(((JDialog) w).getContentPane());
                        if (p != null) {
                            return p;
                        }
                    }
                }
                return null;
            });
        }
        assertNotNull(pane, "no confirmation asked");
        JOptionPane yes = pane;
        onEdt(() -> {
            // Setting the value answers the pane the same way its own Yes button would, which ends
            // the modal wait in the handler.
            yes.setValue(JOptionPane.YES_OPTION);
            return null;
        });
        onEdt(() -> null); // the handler has gone on
    }

    /**
     * Depth-first search of the component tree; the first JOptionPane found is returned, or null
     * if there is none.
     */
    static JOptionPane optionPane(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane) {
                return (JOptionPane) child;
            } else if (child instanceof Container) {
                JOptionPane p = optionPane((Container) child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    static void type(String field, String text) throws Exception {
        onEdt(() -> {
            ((JTextComponent) get(field)).setText(text);
            return null;
        });
    }

    /** Chooses in the list the entry shown with this text. */
    static void choose(String combo, String text) throws Exception {
        onEdt(() -> {
            JComboBox<?> box = get(combo);
            for (int i = 0; i < box.getItemCount(); i++) {
                // Entries are compared through String.valueOf, so the match is on each entry's
                // toString and the first equal entry wins.
                if (String.valueOf(box.getItemAt(i)).equals(text)) {
                    box.setSelectedIndex(i);
                    return null;
                }
            }
            // Thrown on the event thread, this error comes back to the test through
            // completeExceptionally.
            throw new AssertionError(text + " not in " + combo);
        });
    }

    static void selectRow(String table, String text) throws Exception {
        onEdt(() -> {
            JTable t = get(table);
            for (int row = 0; row < t.getRowCount(); row++) {
                // Only column 0 is compared, with equals, so the cell must hold a String equal to
                // text; the first matching row is selected.
                if (text.equals(t.getValueAt(row, 0))) {
                    t.setRowSelectionInterval(row, row);
                    return null;
                }
            }
            throw new AssertionError(text + " not in " + table);
        });
    }

    /** Presses the button of this list whose text or tooltip is this name. */
    static void press(List<JButton> buttons, String name) throws Exception {
        onEdt(() -> {
            for (JButton b : buttons) {
                // The first button whose text or tooltip equals the name is clicked; a button
                // without text can still be found by its tooltip.
                if (name.equals(b.getText()) || name.equals(b.getToolTipText())) {
                    b.doClick();
                    return null;
                }
            }
            throw new AssertionError(name + " not shown");
        });
    }

    static void pickImage(String editor) throws Exception {
        onEdt(() -> {
            ((JImageEditor) get(editor)).loadImage(image);
            return null;
        });
    }

    // ---------------------------------------------------------------- the database

    static void exec(String sql) throws Exception {
        try (Statement st = con.createStatement()) {
            st.executeUpdate(sql);
        }
    }

    static String row(String sql) throws Exception {
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // A query with no rows gives null, which the tests use to assert that a delete removed
            // the row.
            if (!rs.next()) {
                return null;
            }
            List<String> values = new ArrayList<>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                values.add(rs.getString(i));
            }
            // Columns are joined with "|", and SQL NULL becomes the text null: ID 7, PATH x.png
            // and COLOR NULL give 7|x.png|null.
            return String.join("|", values);
        }
    }

    static int id(String sql) throws Exception {
        // Expects a one-column query; with no row, parseInt(null) throws NumberFormatException.
        return Integer.parseInt(row(sql));
    }

    /** A category made on the screen ("+" of the categories, name, save); it is then the one shown. */
    static int newCategory(String name) throws Exception {
        // Switching to the products tab first makes the add button act on categories whatever tab
        // an earlier test left open.
        click("jbtnProduits");
        click("jAddCategories");
        type("jnameCategory", name);
        click("jSaveProducts");
        // Only the first row is read, so the run-tagged name is what keeps this lookup
        // unambiguous.
        return id("SELECT ID FROM CATEGORIES WHERE NAME = '" + name + "'");
    }

    /** A product of the category shown, one price. */
    static int newProduct(String name, String price) throws Exception {
        // The product goes into the category the panel currently shows, which is the one
        // newCategory just saved.
        click("jAddProducts");
        type("m_jName", name);
        type("m_jPriceSell", price);
        click("jSaveProducts");
        return id("SELECT ID FROM PRODUCTS WHERE NAME = '" + name + "'");
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    void categoryCreatedEditedReorderedDeleted() throws Exception {
        click("jbtnProduits");
        click("jAddCategories");
        type("jnameCategory", "Entrées " + run);
        pickImage("m_jImageCat");
        click("jSaveProducts");
        // COLOR is read as well, to check that it is left NULL when no colour is chosen.
        String stored = row("SELECT ID, PATH, COLOR FROM CATEGORIES WHERE NAME = 'Entrées " + run + "'");
        assertNotNull(stored);
        int category = Integer.parseInt(stored.split("\\|")[0]);
        // The stored path is the category name plus .png, taken from the name at the time the
        // image was picked.
        assertEquals(category + "|Entrées " + run + ".png|null", stored);
        assertTrue(home.resolve("images/catagories/Entrées " + run + ".png").toFile().exists());

        // renamed twice (the image picked is copied again under the first new name): its image stays
        type("jnameCategory", "Desserts " + run);
        click("jSaveProducts");
        type("jnameCategory", "Glaces " + run);
        click("jSaveProducts");
        // PATH keeps the name from the first rename, Desserts, while NAME follows the second.
        assertEquals("Glaces " + run + "|Desserts " + run + ".png", row("SELECT NAME, PATH FROM CATEGORIES WHERE ID = " + category));
        assertTrue(home.resolve("images/catagories/Desserts " + run + ".png").toFile().exists());

        // ◄ swaps it with the category before it
        List<CategoryInfo> before = get("categories");
        int index = -1;
        for (int i = 0; i < before.size(); i++) {
            if (before.get(i).getID() == category) {
                index = i;
            }
        }
        // The new category must have a category before it, otherwise there is nothing to swap
        // with.
        assertTrue(index > 0);
        int previous = before.get(index - 1).getID();
        click("jdownCategory");
        List<Integer> order = new ArrayList<>();
        // The new order is read back through the data layer, so it checks what is stored rather
        // than the panel's list.
        for (CategoryInfo c : sales.loadCategories()) {
            order.add(c.getID());
        }
        assertTrue(order.indexOf(category) < order.indexOf(previous), order.toString());

        // Deletes the category still shown, after the move.
        clickAndConfirm("jDeleteProducts");
        assertEquals(null, row("SELECT ID FROM CATEGORIES WHERE ID = " + category));
    }

    @Test
    void productCreatedEditedDeletedAsTheTillSeesIt() throws Exception {
        int category = newCategory("Pizzas " + run);
        // An ingredient group holding one item and an option group are inserted directly, then
        // read back by the product form after the reload below.
        exec("INSERT INTO SUPPLEMENTS (NAME, TYPE) VALUES ('Garnitures " + run + "', 'ingredient')");
        int ingredients = id("SELECT ID FROM SUPPLEMENTS WHERE NAME = 'Garnitures " + run + "'");
        exec("INSERT INTO SUPPLEMENT_ITEMS (NAME, ID_SUPPLEMENT) VALUES ('Olives " + run + "', " + ingredients + ")");
        exec("INSERT INTO SUPPLEMENTS (NAME, TYPE) VALUES ('Sauces " + run + "', 'option')");
        int olives = id("SELECT ID FROM SUPPLEMENT_ITEMS WHERE NAME = 'Olives " + run + "'");
        int sauces = id("SELECT ID FROM SUPPLEMENTS WHERE NAME = 'Sauces " + run + "'");
        click("jbtnProduits"); // the lists of the product form read again

        click("jAddProducts");
        type("m_jCode", "123");
        type("m_jName", "Reine " + run);
        type("m_jPriceBuy", "3");
        click("jyesType"); // one price per order type
        type("jpriceSp", "11");
        type("jpriceEmp", "10");
        type("jpriceLv", "12");
        // The label shown in the list is stored as tax category 001, as the assertion below
        // expects.
        choose("jListTaxesSP", "TVA 10%");
        click("jPrepared");
        choose("jListprinters", "Cuisine " + run);
        click("jprintLabel");
        choose("jListprintersLabel", "Etiquettes " + run);
        pickImage("m_jImagePro");
        choose("jlistBoxIngredients", "Garnitures " + run);
        selectRow("jtableItems", "Olives " + run);
        click("jbtnAdd1");
        choose("jListOptions", "Sauces " + run);
        click("jSaveProducts");

        int product = id("SELECT ID FROM PRODUCTS WHERE NAME = 'Reine " + run + "'");
        int kitchen = id("SELECT ID FROM PRINTERS WHERE NAME = 'Cuisine " + run + "'");
        int label = id("SELECT ID FROM PRINTERS WHERE NAME = 'Etiquettes " + run + "'");
        // Traced field by field: code 123, buy price 3, the new category, tax 001, prepared 1,
        // kitchen printer, label 1, label printer, per-type prices 1, sizes 0, then 11, 10 and 12
        // for Sur Place, Emporter and Livraison, the image named after the product, and menu 0.
        assertEquals("123|3|" + category + "|001|1|" + kitchen + "|1|" + label + "|1|0|11|10|12|Reine " + run + ".png|0",
                row("SELECT CODE, PRICEBUY, CATEGORY, TAXCAT, PREPARED, PRINTER, HASLABEL, PRINTERLABEL, DIFFERENT_PRICE, MANY_SIZE, "
                        + "PRICE_SP, PRICE_EMP, PRICE_LV, PATH, MENU FROM PRODUCTS WHERE ID = " + product));
        assertEquals(String.valueOf(olives), row("SELECT INGREDIENT FROM PRODUCTS_INGREDIENTS WHERE PRODUCT = " + product));
        assertEquals(String.valueOf(sauces), row("SELECT SUPPLEMENT FROM PRODUCTS_SUPPLEMENTS WHERE PRODUCT = " + product));
        // the till: its category, the product at its "Sur Place" price with its tax
        assertTrue(sales.getRootCategoriesSP().stream().anyMatch(c -> c.getID() == category));
        ProductInfoExt onTill = sales.getProductCatalogSp(category).get(0);
        // The till's price is 11.0, the Sur Place price, even though the plain sell-price field
        // was never typed.
        assertEquals("Reine " + run + " 11.0 001", onTill.getName() + " " + onTill.getPriceSell() + " " + onTill.getTaxCategoryID());

        // edited (it is the one shown): prices per type and size, no more label; the image stays
        type("m_jName", "Royale " + run);
        click("jyesSize");
        type("jpriceSpJ", "9");
        type("jpriceSpS", "11");
        type("jpriceSpM", "13");
        click("jprintLabel");
        click("jSaveProducts");
        // After the edit, DIFFERENT_PRICE and MANY_SIZE are both 1 with the three Sur Place size
        // prices. Turning the label off stores HASLABEL 0 and PRINTERLABEL -1, and PATH now
        // follows the new name.
        assertEquals("Royale " + run + "|1|1|9|11|13|0|-1|Royale " + run + ".png",
                row("SELECT NAME, DIFFERENT_PRICE, MANY_SIZE, PRICE_SP_JUNIOR, PRICE_SP_SENIOR, PRICE_SP_MEGA, HASLABEL, PRINTERLABEL, PATH "
                        + "FROM PRODUCTS WHERE ID = " + product));
        // The option group link survives the edit, which did not touch it.
        assertEquals(String.valueOf(sauces), row("SELECT SUPPLEMENT FROM PRODUCTS_SUPPLEMENTS WHERE PRODUCT = " + product));
        ProductInfoExt sized = sales.getProductCatalogSp(category).get(0);
        assertEquals("9.0 11.0 13.0", sized.getPrice_junior() + " " + sized.getPrice_senior() + " " + sized.getPrice_mega());

        clickAndConfirm("jDeleteProducts");
        assertEquals(null, row("SELECT ID FROM PRODUCTS WHERE ID = " + product));
        // The product's option link rows are removed along with the product.
        assertEquals(null, row("SELECT PRODUCT FROM PRODUCTS_SUPPLEMENTS WHERE PRODUCT = " + product));
    }

    @Test
    void productsReorderedAndCloneCopiesTheOptions() throws Exception {
        int category = newCategory("Burgers " + run);
        int first = newProduct("Classic " + run, "9");
        exec("INSERT INTO SUPPLEMENTS (NAME, TYPE, HAS_OPTIONS, MIN_OPTIONS, MAX_OPTIONS) VALUES ('Cuissons " + run + "', 'option', 1, 1, 1)");
        int cuissons = id("SELECT ID FROM SUPPLEMENTS WHERE NAME = 'Cuissons " + run + "'");
        click("jbtnProduits");
        // The product must be shown before its option list can be changed and saved.
        press(panel.btnsProducts, "Classic " + run);
        choose("jListOptions", "Cuissons " + run);
        click("jSaveProducts");
        int second = newProduct("Double " + run, "12");

        // the second (shown) moves before the first
        click("jdownProduct");
        // Ordered by ORDER_ITEM and then by ID, so a tie in ORDER_ITEM would still give a fixed
        // order; the move puts the second product first.
        assertEquals(second + "," + first, row("SELECT GROUP_CONCAT(ID ORDER BY ORDER_ITEM, ID) FROM PRODUCTS WHERE CATEGORY = " + category));

        press(panel.btnsProducts, "Classic " + run);
        click("jCloneProducts");
        // The clone is named after the source with " copie" appended and keeps its sell price of
        // 9.
        String copy = row("SELECT ID, PRICESELL FROM PRODUCTS WHERE NAME = 'Classic " + run + " copie'");
        assertNotNull(copy);
        int clone = Integer.parseInt(copy.split("\\|")[0]);
        assertEquals(clone + "|9", copy);
        assertEquals(String.valueOf(cuissons), row("SELECT SUPPLEMENT FROM PRODUCTS_SUPPLEMENTS WHERE PRODUCT = " + clone));
        // The clone is added at the end of the category's order, after both originals.
        assertEquals(second + "," + first + "," + clone,
                row("SELECT GROUP_CONCAT(ID ORDER BY ORDER_ITEM, ID) FROM PRODUCTS WHERE CATEGORY = " + category));
    }

    @Test
    void ingredientGroupsAndIngredients() throws Exception {
        // A single name field, jNameGroupIngredient, is used both for the group and for the
        // ingredients, depending on what is being added or shown.
        click("jbtnIngredient");
        click("jAddGroupeIgrdient");
        type("jNameGroupIngredient", "Légumes " + run);
        click("jSaveIngredient");
        // The group is stored in SUPPLEMENTS with TYPE ingredient.
        int group = id("SELECT ID FROM SUPPLEMENTS WHERE NAME = 'Légumes " + run + "' AND TYPE = 'ingredient'");

        for (String name : new String[] {"Tomate", "Oignon"}) {
            // Each ingredient goes into the group just saved, which stays the one shown.
            click("jAddIngredients");
            type("jNameGroupIngredient", name + " " + run);
            click("jSaveIngredient");
        }
        int tomate = id("SELECT ID FROM SUPPLEMENT_ITEMS WHERE NAME = 'Tomate " + run + "'");
        int oignon = id("SELECT ID FROM SUPPLEMENT_ITEMS WHERE NAME = 'Oignon " + run + "'");
        // ORDERITEM follows the order of creation: Tomate, then Oignon.
        assertEquals(tomate + "," + oignon, row("SELECT GROUP_CONCAT(ID ORDER BY ORDERITEM) FROM SUPPLEMENT_ITEMS WHERE ID_SUPPLEMENT = " + group));

        press(panel.btnsIngredient, "Tomate " + run);
        type("jNameGroupIngredient", "Tomate cerise " + run);
        click("jSaveIngredient");
        assertEquals("Tomate cerise " + run, row("SELECT NAME FROM SUPPLEMENT_ITEMS WHERE ID = " + tomate));

        // ► moves it after the next one
        press(panel.btnsIngredient, "Tomate cerise " + run);
        click("jupIngredient");
        assertEquals(oignon + "," + tomate, row("SELECT GROUP_CONCAT(ID ORDER BY ORDERITEM) FROM SUPPLEMENT_ITEMS WHERE ID_SUPPLEMENT = " + group));

        press(panel.btnsGroupeIngredient, "Légumes " + run);
        type("jNameGroupIngredient", "Légumes frais " + run);
        click("jSaveIngredient");
        assertEquals("Légumes frais " + run, row("SELECT NAME FROM SUPPLEMENTS WHERE ID = " + group));

        press(panel.btnsIngredient, "Oignon " + run);
        clickAndConfirm("jDeleteIngredient");
        assertEquals(null, row("SELECT ID FROM SUPPLEMENT_ITEMS WHERE ID = " + oignon));
        // Deleting the group also removes its remaining ingredient, Tomate.
        press(panel.btnsGroupeIngredient, "Légumes frais " + run);
        clickAndConfirm("jDeleteIngredient");
        assertEquals(null, row("SELECT ID FROM SUPPLEMENTS WHERE ID = " + group));
        assertEquals(null, row("SELECT ID FROM SUPPLEMENT_ITEMS WHERE ID = " + tomate));
    }

    @Test
    void optionGroupsAndOptions() throws Exception {
        click("jbtnSupplement");
        click("jAddGroupeOption");
        type("jNameGroupeSupplement", "Boissons " + run);
        click("jCheckhasOptions");
        type("jminOptions", "1");
        type("jmaxOptions", "2");
        click("jCheckhasBold");
        click("jSaveSupplement");
        // The group is stored with TYPE option, options on, min 1, max 2 and bold 1.
        assertEquals("option|1|1|2|1", row("SELECT TYPE, HAS_OPTIONS, MIN_OPTIONS, MAX_OPTIONS, ISBOLD FROM SUPPLEMENTS WHERE NAME = 'Boissons "
                + run + "'"));
        int group = id("SELECT ID FROM SUPPLEMENTS WHERE NAME = 'Boissons " + run + "'");

        click("jAddSupplements");
        type("jNameSupplement", "Cola " + run);
        type("jPriceSupplement", "1.5");
        click("jSaveSupplement");
        // The option is attached to the group shown, with price 1.5.
        assertEquals(group + "|1.5", row("SELECT ID_SUPPLEMENT, PRICE FROM SUPPLEMENT_ITEMS WHERE NAME = 'Cola " + run + "'"));
        int cola = id("SELECT ID FROM SUPPLEMENT_ITEMS WHERE NAME = 'Cola " + run + "'");

        press(panel.btnsOptions, "Cola " + run);
        type("jNameSupplement", "Cola zéro " + run);
        type("jPriceSupplement", "1.8");
        click("jSaveSupplement");
        assertEquals("Cola zéro " + run + "|1.8", row("SELECT NAME, PRICE FROM SUPPLEMENT_ITEMS WHERE ID = " + cola));

        // the group, shown again: no more min/max, not bold
        click("jCheckhasOptions");
        click("jCheckhasBold");
        click("jSaveSupplement");
        // With options unticked, the stored values are min 0 and max 20, and bold is 0.
        assertEquals("0|0|20|0", row("SELECT HAS_OPTIONS, MIN_OPTIONS, MAX_OPTIONS, ISBOLD FROM SUPPLEMENTS WHERE ID = " + group));

        press(panel.btnsOptions, "Cola zéro " + run);
        clickAndConfirm("jDeleteSupplement");
        assertEquals(null, row("SELECT ID FROM SUPPLEMENT_ITEMS WHERE ID = " + cola));
        clickAndConfirm("jDeleteSupplement"); // the group, shown after the reload
        assertEquals(null, row("SELECT ID FROM SUPPLEMENTS WHERE ID = " + group));
    }

    @Test
    void menuWithItsPlats() throws Exception {
        int category = newCategory("Menus " + run);
        int frites = newProduct("Frites " + run, "3");
        int salade = newProduct("Salade " + run, "4");

        click("jbtnPlat");
        click("jAddPlats");
        type("jNamePlat", "Accompagnements " + run);
        // The category is chosen first, then Frites is selected in the item table and added.
        choose("jlistBoxCategories", "Menus " + run);
        selectRow("jtableItemsPlats", "Frites " + run);
        click("jbtnAdd1Plat");
        click("jSavePlat");
        int carte = id("SELECT ID FROM CARTES WHERE NAME = 'Accompagnements " + run + "'");
        assertEquals(String.valueOf(frites), row("SELECT GROUP_CONCAT(PRODUCT) FROM CARTE_ITEMS WHERE CARTE = " + carte));

        // The plats tab is the first child of m_jPlats; its buttons carry the plat names.
        JIngredientsTab tab = onEdt(() -> (JIngredientsTab) ((java.awt.Container) get("m_jPlats")).getComponent(0));
        press(tab.getButtons(), "Accompagnements " + run);
        type("jNamePlat", "Garnitures " + run);
        choose("jlistBoxCategories", "Menus " + run);
        selectRow("jtableItemsPlats", "Salade " + run);
        click("jbtnAdd1Plat");
        click("jSavePlat");
        // Ordered by product ID, which puts Frites before Salade because it was created first.
        assertEquals("Garnitures " + run + "|" + frites + "," + salade, row("SELECT C.NAME, GROUP_CONCAT(CI.PRODUCT ORDER BY CI.PRODUCT) "
                + "FROM CARTES C JOIN CARTE_ITEMS CI ON CI.CARTE = C.ID WHERE C.ID = " + carte + " GROUP BY C.NAME"));

        // a menu product offering that plat
        click("jbtnProduits");
        press(panel.btnsCategories, "Menus " + run);
        click("jAddProducts");
        type("m_jName", "Menu midi " + run);
        type("m_jPriceSell", "14");
        click("jIsMenu");
        choose("jListCartes", "Garnitures " + run);
        click("jSaveProducts");
        int menu = id("SELECT ID FROM PRODUCTS WHERE NAME = 'Menu midi " + run + "'");
        // The menu product is stored with MENU 1 and linked to the plat through CARTE_MENUS.
        assertEquals("1|" + carte, row("SELECT P.MENU, CM.CARTE FROM PRODUCTS P JOIN CARTE_MENUS CM ON CM.PRODUCT = P.ID WHERE P.ID = " + menu));
        // The menu product stays in the category that was pressed before adding it.
        assertEquals(category, sales.getProductInfoById(menu).getCategoryid());

        click("jbtnPlat");
        // The tab is read again after switching back, instead of reusing the earlier reference.
        tab = onEdt(() -> (JIngredientsTab) ((java.awt.Container) get("m_jPlats")).getComponent(0));
        press(tab.getButtons(), "Garnitures " + run);
        clickAndConfirm("jDeletePlat");
        assertEquals(null, row("SELECT ID FROM CARTES WHERE ID = " + carte));
        // Deleting the plat also removes the menu's link to it.
        assertEquals(null, row("SELECT CARTE FROM CARTE_MENUS WHERE PRODUCT = " + menu));
        assertFalse(onEdt(() -> {
            // The tab shown after the delete no longer offers a button for the deleted plat.
            JIngredientsTab shown = (JIngredientsTab) ((java.awt.Container) get("m_jPlats")).getComponent(0);
            return shown.getButtons().stream().anyMatch(b -> b.getText().equals("Garnitures " + run));
        }));
    }

    @Test
    void aDisabledImageEditorOffersNoDeleteWhenAnImageIsShown() throws Exception {
        assertFalse(onEdt(() -> {
            JImageEditor editor = new JImageEditor();
            editor.setEnabled(false);
            editor.loadImage(image);
            // Child 1 of the editor holds the buttons; its child 1 is the delete button, which
            // stays disabled on a disabled editor.
            return ((Container) editor.getComponent(1)).getComponent(1).isEnabled(); // "Effacer"
        }));
    }

    @Test
    void productTaxesFromTheListsShown() throws Exception {
        newCategory("Salades " + run);
        // with fewer than three taxes, the lists of the other order types are left without a choice: the main tax
        click("jAddProducts");
        type("m_jName", "César " + run);
        choose("jListTaxesSP", "TVA 10%");
        onEdt(() -> {
            ((JComboBox<?>) get("jListTaxesEMP")).setSelectedItem(null);
            ((JComboBox<?>) get("jListTaxesLV")).setSelectedItem(null);
            return null;
        });
        click("jSaveProducts");
        assertEquals("001|001|001", row("SELECT TAXCAT, TAXEMP, TAXLV FROM PRODUCTS WHERE NAME = 'César " + run + "'"));

        // retail shows one list, "TVA": the product's tax
        ProductPanel plain = panel;
        // A fresh panel is built and activated under the retail licence, so its lists match that
        // edition.
        AppLocal.licence = "venteDetail";
        try {
            panel = onEdt(() -> {
                ProductPanel p = new ProductPanel();
                p.init(app);
                p.activate();
                return p;
            });
            newCategory("Rayon " + run);
            click("jAddProducts");
            type("m_jName", "Savon " + run);
            choose("jListTaxesEMP", "TVA 5,5%");
            click("jSaveProducts");
        } finally {
            // Restored in finally, so the later tests get back the plain panel and licence even if
            // a step fails.
            panel = plain;
            AppLocal.licence = null;
        }
        // The single retail list stores its choice, 002, as both TAXCAT and TAXEMP.
        assertEquals("002|002", row("SELECT TAXCAT, TAXEMP FROM PRODUCTS WHERE NAME = 'Savon " + run + "'"));
    }

    @Test
    void priceThatIsNoNumberRefusedWithAMessage() throws Exception {
        newCategory("Vins " + run);
        click("jAddProducts");
        type("m_jName", "Rosé " + run);
        // A comma decimal is refused; the message shown gives the expected format.
        type("m_jPriceSell", "4,50");
        click("jSaveProducts");
        // No product row is written for the refused price.
        assertTrue(shown("prix invalide (ex : 12.50)."));
        assertEquals(null, row("SELECT ID FROM PRODUCTS WHERE NAME = 'Rosé " + run + "'"));

        click("jbtnSupplement");
        click("jAddGroupeOption");
        type("jNameGroupeSupplement", "Sirops " + run);
        click("jSaveSupplement");
        click("jAddSupplements");
        type("jNameSupplement", "Grenadine " + run);
        // An option price with a comma and a currency sign is refused the same way.
        type("jPriceSupplement", "0,5€");
        click("jSaveSupplement");
        assertTrue(shown("prix ou nombre d'options invalide."));
        assertEquals(null, row("SELECT ID FROM SUPPLEMENT_ITEMS WHERE NAME = 'Grenadine " + run + "'"));
    }

    /** Whether a message with this text is on the screen. */
    static boolean shown(String message) throws Exception {
        onEdt(() -> null); // the messages asked by the handler are shown
        return onEdt(() -> {
            for (Window w : Window.getWindows()) {
                // The message is a showing JWindow whose first content component is a JLabel with
                // exactly this text.
                if (w instanceof JWindow && w.isShowing() && ((JWindow) w).getContentPane().getComponent(0) instanceof JLabel
                        && message.equals(((JLabel) ((JWindow) w).getContentPane().getComponent(0)).getText())) {
                    return true;
                }
            }
            return false;
        });
    }
}
