/*
 * Modal Swing dialog that edits one ticket line. It covers the line's quantity, a percentage
 * discount, a free-text note, and the supplements and removed ingredients chosen for the product.
 * When the product is a menu, it also covers the dishes picked in each of its cartes and the
 * choices made for each dish. showMessage finds an owner window, builds the dialog and calls init.
 * init copies the line, builds the footer through initComponents and the body through load, then
 * blocks in setVisible until the dialog is disposed. load, loadProducts, loadSupplement and
 * loadOption rebuild button panels on demand. Their listeners mutate the selection lists, the
 * copied line and the currentCarte/currentProduct context they all share. The OK handler checks
 * minimum option counts, then stores the selections on the copy and hands it back through
 * returnLine; closing the window any other way returns null.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.data.gui.CustomJButton;
import com.telvozo.data.gui.OptionJButton;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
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
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.ThumbNailBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Both constructors are private, so an instance can only come from showMessage, which builds one
 * dialog per call and reads back a single result from init.
 */
public class JProductLineEdit extends JDialog {

    /**
     * Value init returns after the modal dialog closes. It stays null unless the OK handler
     * accepts the edit, so a window closed with the close box reports no change.
     */
    private TicketLineInfo returnLine;

    /**
     * Working copy of the edited line, built in init. Price, quantity, discount and note changes
     * from every control are written here rather than to the line passed in.
     */
    private TicketLineInfo m_oLine;

    List<SupplementInfo> options = new ArrayList<>();
    /**
     * btns holds the carte buttons in the header so a carte click can grey them all before
     * highlighting one. btnsOptions holds the supplement-group buttons of the product currently
     * shown and is cleared at the start of every loadSupplement.
     */
    List<JButton> btns, btnsOptions;
    JPanel productPanel;
    private JList<ProductInfoExt> jListProducts;

    private JScrollPane m_jscrollProducts;

    private JPanel panelSupplement;

    /**
     * Chosen supplements with their counts, from 1 to 3. An entry picked while a carte is active
     * carries that carte's id and the current dish id; one picked for the line's own product
     * carries -1 for both.
     */
    private List<OptionItemOrder> listChoiceSupplement;
    /**
     * Ingredients marked for removal, stored with the same carte/dish/supplement keys as the
     * supplement choices.
     */
    private List<ItemOrderInfo> listChoiceIngredient;
    /**
     * Dishes picked for a menu line. A dish enters or leaves this list through its dish button,
     * when it has nothing to choose, or through the change-product button.
     */
    private List<ProductInfoExt> listProducts;
    /**
     * Carte and dish whose choices are on screen. While the line's own product is shown both are
     * null, which makes every selection lookup match on supplement id alone.
     */
    private CarteOrderInfo currentCarte;
    private ProductInfoExt currentProduct;
    private AppView app;
    private JLabel jLabelNote;
    private JScrollPane jScrollPane1;
    private JTextArea jTextNote;
    /**
     * Data access used for every product, carte, supplement and ingredient lookup. init fetches it
     * from app before load runs, and every loader and the OK handler depend on it.
     */
    protected DataLogicSales dlSales;
    protected JFlowPanel flowpanelProduct;
    protected ThumbNailBuilder tnbbutton;
    protected JPanel jHeaderDialog, jDetail, jPanelSupplement, jPanelIgredient, jPanelNote, jPanelDiscount, jPanelDiscountBtn;
    protected JButton jButtonDiscount5, jButtonDiscount10, jButtonDiscount15, jButtonDiscount50, jButtonDiscountOffert;
    protected JScrollPane m_jscrollIngredients, m_jscrollSupplement, m_jscrollGroupSupplement;
    protected JFlowPanel flowpanelIngredients;
    protected JFlowPanel flowpanelSupplement;
    protected JFlowPanel flowpanelGroupSupplement;
    private JPanel jPanelCenter;
    private JPanel jPanelChangeProduct;
    private JButton jbtnChangeProduct;
    /**
     * Button of the dish last clicked in loadProducts. The change-product toggle recolors it when
     * it adds or removes currentProduct.
     */
    private JButton jcurrentBtnProduct;
    private JPanel jPanelIngredients, jBody;
    private boolean promotion;

    Component parent;

    /**
     * Both constructors only forward the owner and modality to JDialog. showMessage picks one by
     * whether getWindow returned a Frame or something else, which it then casts to Dialog.
     */
    private JProductLineEdit(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
    }

    private JProductLineEdit(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
    }

    /**
     * Prepares the dialog and shows it. Because showMessage always creates it modal,
     * setVisible(true) does not return until dispose runs, so the value returned is whatever the
     * OK handler left in returnLine. A line without tax info throws before anything is built or
     * shown.
     */
    private TicketLineInfo init(AppView app, TicketLineInfo oLine, boolean promotion) throws BasicException {
        initComponents();
        this.jPanelIngredients = new JPanel();
        this.jPanelIngredients.setLayout(new BorderLayout());
        this.jBody = new JPanel();
        this.jBody.setLayout(new BorderLayout());

        this.app = app;
        // Looked up by the fully qualified class name of DataLogicSales. load and every handler
        // below call through this field, so it has to be set before load.
        dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        if (oLine.getTaxInfo() == null) {
            throw new BasicException(AppLocal.getIntString("message.cannotcalculatetaxes"));
        } else {
            // init does not copy the list objects returned by the line's getters; the handlers add
            // to and remove from those same objects.
            listChoiceSupplement = oLine.getListSupplements();
            listChoiceIngredient = oLine.getListIngredients();
            listProducts = oLine.getListProducts();
            System.out.println("product selected");
            for (ProductInfoExt product : listProducts) {
                System.out.println("product : " + product.getName());
            }
            // Id, note and discount are set explicitly on the copy, so these three values come
            // from oLine whatever the copy constructor carries over.
            m_oLine = new TicketLineInfo(oLine);
            m_oLine.setID(oLine.getID());
            m_oLine.setNote(oLine.getNote());
            m_oLine.setDiscount(oLine.getValueDiscount());
            // initComponents always adds both buttons to this strip, so it is emptied and refilled
            // here. The promotion button appears only when promotion is true, while the comment
            // button is always present.
            this.jPanelCD.removeAll();
            this.jPanelCD.add(btnComment);
            if (promotion) {
                this.jPanelCD.add(btnDiscount);
            }

            this.jPanelCD.revalidate();
            this.jPanelCD.repaint();
            System.out.println("oLine.getValueDiscount() : ****************************************" + oLine.getValueDiscount());

            // load reads m_oLine and dlSales set above and creates jTextNote, so the note text can
            // only be filled in after this call.
            load();
            this.jTextNote.setText(m_oLine.getNote());
            // Pressing Enter anywhere in the dialog triggers the OK handler and its validation.
            getRootPane().setDefaultButton(m_jButtonOK);
            // Reset just before the blocking setVisible, so a dialog closed without a valid OK
            // returns null from init.
            returnLine = null;
            setVisible(true);
        }
        return returnLine;
    }

    /**
     * Walks up the parent chain until it meets a Frame or Dialog and returns it as the owner. A
     * null parent, or a chain that reaches the top without either, yields a new JFrame that is
     * never made visible, used only as the owner.
     */
    private static Window getWindow(Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            return getWindow(parent.getParent());
        }
    }

    /**
     * Entry point for callers: returns the edited copy of oLine, or null when the dialog closes
     * without an accepted OK. IOException comes from reading the window icon resource, and
     * BasicException comes from init and the data lookups in load.
     */
    public static TicketLineInfo showMessage(Component parent, AppView app, TicketLineInfo oLine, boolean promotion) throws BasicException, IOException {
        JProductLineEdit myMsg;
        System.out.println("here i am");
        Window window = getWindow(parent);

        if (window instanceof Frame) {
            myMsg = new JProductLineEdit((Frame) window, true);
        } else {
            myMsg = new JProductLineEdit((Dialog) window, true);
        }
        // Preferred size only; initComponents also sets an explicit window size and centers the
        // dialog on screen.
        myMsg.setPreferredSize(new Dimension(1000, 900));
        myMsg.setIconImage(ImageIO.read(JProductLineEdit.class.getClassLoader().getResource("com/telvozo/images/favicon.png")));
        return myMsg.init(app, oLine, promotion);
    }

    /**
     * Builds every body panel once: dish list, ingredient and supplement areas, note editor and
     * discount buttons. It then lays out the header from the product. A menu with at least one
     * carte gets a product button plus one button per carte. A plain product with supplements or
     * ingredients gets only its product button. Anything else gets an empty body. The panels
     * created here are reused by loadProducts, loadSupplement and the comment and discount
     * buttons, so load must run before any of them.
     */
    public void load() throws BasicException {
        // Price and quantity labels show the copy's starting values; loadOption and the quantity
        // buttons keep them current afterwards.
        labelPrice.setText(Formats.CURRENCY.formatValue(m_oLine.getPrice()));
        labelQtt.setText(" x " + m_oLine.printMultiply());
        // jPanelIngredients is the dialog's center area; every body layout is built inside it.
        this.jPanelIngredients.setPreferredSize(new Dimension(800, 380));
        this.flowpanelProduct = new JFlowPanel();

        // Dish list, filled later by loadProducts. Only vertical scrolling is allowed, with a wide
        // scroll bar for touch use.
        m_jscrollProducts = new JScrollPane(this.flowpanelProduct);
        m_jscrollProducts.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        m_jscrollProducts.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        m_jscrollProducts.getVerticalScrollBar().setPreferredSize(new Dimension(35, 35));

        this.flowpanelIngredients = new JFlowPanel();
        m_jscrollIngredients = new JScrollPane(this.flowpanelIngredients);
        m_jscrollIngredients.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        m_jscrollIngredients.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        m_jscrollIngredients.getVerticalScrollBar().setPreferredSize(new Dimension(35, 35));

        // Supplement area: group buttons in a narrow column at the line start, and the items of
        // the selected group in the center.
        this.jPanelSupplement = new JPanel();
        this.jPanelSupplement.setLayout(new BorderLayout());

        // Note editor shown by the comment button. init copies the line's note into jTextNote, and
        // the OK handler reads it back.
        this.jPanelNote = new JPanel();
        this.jLabelNote = new JLabel();
        this.jTextNote = new JTextArea();
        this.jScrollPane1 = new JScrollPane();

        jPanelNote.setLayout(new FlowLayout());

        jLabelNote.setText("Ajouter Note");
        jLabelNote.setPreferredSize(new Dimension(600, 14));
        jPanelNote.add(jLabelNote);

        jScrollPane1.setPreferredSize(new Dimension(700, 80));

        jTextNote.setColumns(20);
        jTextNote.setRows(5);
        jTextNote.setPreferredSize(new Dimension(700, 80));
        jScrollPane1.setViewportView(jTextNote);
        jPanelNote.add(jScrollPane1);

        // Discount editor shown by the promotion button. It holds five toggle buttons in a flow
        // panel, each applying a fixed percentage to m_oLine.
        this.jPanelDiscount = new JPanel();
        this.jPanelDiscountBtn = new JPanel();
        jPanelDiscount.setLayout(new BorderLayout());

        jPanelDiscountBtn.setPreferredSize(new Dimension(500, 500));
        jPanelDiscount.add(jPanelDiscountBtn, BorderLayout.BEFORE_LINE_BEGINS);
        jPanelDiscountBtn.setLayout(new FlowLayout());
        jButtonDiscount5 = new JButton();
        jButtonDiscount10 = new JButton();
        jButtonDiscount15 = new JButton();
        jButtonDiscount50 = new JButton();
        jButtonDiscountOffert = new JButton();
        // Each discount button starts highlighted when the copy's discount equals its percentage
        // exactly. For example, a line reopened with a discount of 10.0 shows -10% selected and
        // the other four in the normal color.
        if (m_oLine.getValueDiscount() == 5.0) {
            jButtonDiscount5.setBackground(new java.awt.Color(89, 171, 227));
        } else {
            jButtonDiscount5.setBackground(new java.awt.Color(78, 205, 196));
        }

        jButtonDiscount5.setFont(new Font("Tahoma", Font.BOLD, 11));
        jButtonDiscount5.setForeground(new Color(255, 255, 255));
        jButtonDiscount5.setText("-5%");
        jButtonDiscount5.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, new java.awt.Color(255, 255, 255))); // NOI18N
        jButtonDiscount5.setFocusPainted(false);
        jButtonDiscount5.setRequestFocusEnabled(false);
        jButtonDiscount5.setPreferredSize(new Dimension(400, 30));
        // Acts as a toggle. Clicking the highlighted button sets the discount back to 0 and
        // unhighlights it. Otherwise it sets 5 and resets the other four to the normal color, so
        // only the clicked button stays highlighted.
        jButtonDiscount5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (m_oLine.getValueDiscount() == 5.0) {
                    m_oLine.setDiscount(0);
                    jButtonDiscount5.setBackground(new java.awt.Color(78, 205, 196));

                } else {
                    m_oLine.setDiscount(5);
                    jButtonDiscount5.setBackground(new java.awt.Color(89, 171, 227));
                    jButtonDiscount10.setBackground(new java.awt.Color(78, 205, 196));
                    jButtonDiscount15.setBackground(new java.awt.Color(78, 205, 196));
                    jButtonDiscount50.setBackground(new java.awt.Color(78, 205, 196));
                    jButtonDiscountOffert.setBackground(new java.awt.Color(78, 205, 196));

                }
            }
        });
        if (m_oLine.getValueDiscount() == 10.0) {
            jButtonDiscount10.setBackground(new java.awt.Color(89, 171, 227));
        } else {
            jButtonDiscount10.setBackground(new java.awt.Color(78, 205, 196));
        }
        jButtonDiscount10.setFont(new Font("Tahoma", Font.BOLD, 11));
        jButtonDiscount10.setForeground(new Color(255, 255, 255));
        jButtonDiscount10.setText("-10%");
        jButtonDiscount10.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, new java.awt.Color(255, 255, 255))); // NOI18N
        jButtonDiscount10.setFocusPainted(false);
        jButtonDiscount10.setRequestFocusEnabled(false);
        jButtonDiscount10.setPreferredSize(new Dimension(400, 30));
        // Same toggle as -5%, with 10 as the value it sets and compares against.
        jButtonDiscount10.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (m_oLine.getValueDiscount() == 10.0) {
                    m_oLine.setDiscount(0);
                    jButtonDiscount10.setBackground(new java.awt.Color(78, 205, 196));

                } else {
                    m_oLine.setDiscount(10);
                    jButtonDiscount10.setBackground(new java.awt.Color(89, 171, 227));
                    jButtonDiscount5.setBackground(new java.awt.Color(78, 205, 196));
                    jButtonDiscount15.setBackground(new java.awt.Color(78, 205, 196));
                    jButtonDiscount50.setBackground(new java.awt.Color(78, 205, 196));
                    jButtonDiscountOffert.setBackground(new java.awt.Color(78, 205, 196));

                }
            }
        });
        if (m_oLine.getValueDiscount() == 15.0) {
            jButtonDiscount15.setBackground(new java.awt.Color(89, 171, 227));
        } else {
            jButtonDiscount15.setBackground(new java.awt.Color(78, 205, 196));
        }
        jButtonDiscount15.setFont(new Font("Tahoma", Font.BOLD, 11));
        jButtonDiscount15.setForeground(new Color(255, 255, 255));
        jButtonDiscount15.setText("-15%");
        jButtonDiscount15.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, new java.awt.Color(255, 255, 255))); // NOI18N
        jButtonDiscount15.setFocusPainted(false);
        jButtonDiscount15.setRequestFocusEnabled(false);
        jButtonDiscount15.setPreferredSize(new Dimension(400, 30));
        jButtonDiscount15.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (m_oLine.getValueDiscount() == 15.0) {
                    m_oLine.setDiscount(0);
                    jButtonDiscount15.setBackground(new java.awt.Color(78, 205, 196));

                } else {
                    m_oLine.setDiscount(15);
                    jButtonDiscount15.setBackground(new java.awt.Color(89, 171, 227));
                    jButtonDiscount5.setBackground(new java.awt.Color(78, 205, 196));
                    jButtonDiscount10.setBackground(new java.awt.Color(78, 205, 196));
                    jButtonDiscount50.setBackground(new java.awt.Color(78, 205, 196));
                    jButtonDiscountOffert.setBackground(new java.awt.Color(78, 205, 196));

                }
            }
        });
        if (m_oLine.getValueDiscount() == 50.0) {
            jButtonDiscount50.setBackground(new java.awt.Color(89, 171, 227));
        } else {
            jButtonDiscount50.setBackground(new java.awt.Color(78, 205, 196));
        }
        jButtonDiscount50.setFont(new Font("Tahoma", Font.BOLD, 11));
        jButtonDiscount50.setForeground(new Color(255, 255, 255));
        jButtonDiscount50.setText("-50%");
        jButtonDiscount50.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, new java.awt.Color(255, 255, 255))); // NOI18N
        jButtonDiscount50.setFocusPainted(false);
        jButtonDiscount50.setRequestFocusEnabled(false);
        jButtonDiscount50.setPreferredSize(new Dimension(400, 30));
        jButtonDiscount50.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (m_oLine.getValueDiscount() == 50.0) {
                    m_oLine.setDiscount(0);
                    jButtonDiscount50.setBackground(new java.awt.Color(78, 205, 196));

                } else {
                    m_oLine.setDiscount(50);
                    jButtonDiscount50.setBackground(new java.awt.Color(89, 171, 227));
                    jButtonDiscount5.setBackground(new java.awt.Color(78, 205, 196));
                    jButtonDiscount10.setBackground(new java.awt.Color(78, 205, 196));
                    jButtonDiscount15.setBackground(new java.awt.Color(78, 205, 196));
                    jButtonDiscountOffert.setBackground(new java.awt.Color(78, 205, 196));

                }
            }
        });
        // Offert stands for a discount of 100. Its start state and toggle follow the same pattern
        // as the percentage buttons.
        if (m_oLine.getValueDiscount() == 100) {
            jButtonDiscountOffert.setBackground(new java.awt.Color(89, 171, 227));
        } else {
            jButtonDiscountOffert.setBackground(new java.awt.Color(78, 205, 196));
        }
        jButtonDiscountOffert.setFont(new Font("Tahoma", Font.BOLD, 11));
        jButtonDiscountOffert.setForeground(new Color(255, 255, 255));
        jButtonDiscountOffert.setText("Offert");
        jButtonDiscountOffert.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, new java.awt.Color(255, 255, 255))); // NOI18N
        jButtonDiscountOffert.setFocusPainted(false);
        jButtonDiscountOffert.setRequestFocusEnabled(false);
        jButtonDiscountOffert.setPreferredSize(new Dimension(400, 30));
        jButtonDiscountOffert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (m_oLine.getValueDiscount() == 100) {
                    m_oLine.setDiscount(0);
                    jButtonDiscountOffert.setBackground(new java.awt.Color(78, 205, 196));

                } else {
                    m_oLine.setDiscount(100);
                    jButtonDiscountOffert.setBackground(new java.awt.Color(89, 171, 227));
                    jButtonDiscount5.setBackground(new java.awt.Color(78, 205, 196));
                    jButtonDiscount10.setBackground(new java.awt.Color(78, 205, 196));
                    jButtonDiscount15.setBackground(new java.awt.Color(78, 205, 196));
                    jButtonDiscount50.setBackground(new java.awt.Color(78, 205, 196));

                }
            }
        });
        // Added in ascending order, so the flow layout shows -5%, -10%, -15%, -50% and Offert from
        // left to right.
        jPanelDiscountBtn.add(jButtonDiscount5);
        jPanelDiscountBtn.add(jButtonDiscount10);
        jPanelDiscountBtn.add(jButtonDiscount15);
        jPanelDiscountBtn.add(jButtonDiscount50);
        jPanelDiscountBtn.add(jButtonDiscountOffert);

        // Group column: its preferred width of 200 keeps the group buttons in one narrow column
        // beside the item area.
        flowpanelGroupSupplement = new JFlowPanel();
        m_jscrollGroupSupplement = new JScrollPane(this.flowpanelGroupSupplement);
        m_jscrollGroupSupplement.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        m_jscrollGroupSupplement.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        m_jscrollGroupSupplement.getVerticalScrollBar().setPreferredSize(new Dimension(35, 35));
        flowpanelSupplement = new JFlowPanel();
        m_jscrollSupplement = new JScrollPane(this.flowpanelSupplement);
        m_jscrollSupplement.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        m_jscrollSupplement.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        m_jscrollSupplement.getVerticalScrollBar().setPreferredSize(new Dimension(35, 35));
        m_jscrollGroupSupplement.setPreferredSize(new Dimension(200, 35));

        jPanelSupplement.add(m_jscrollGroupSupplement, BorderLayout.BEFORE_LINE_BEGINS);
        jPanelSupplement.add(m_jscrollSupplement, BorderLayout.CENTER);

        // Header strip: holds the product button and, for a menu, one button per carte. load fills
        // it only when there is something to edit.
        this.jHeaderDialog = new JPanel();
        this.jHeaderDialog.setLayout(new FlowLayout());
        this.jHeaderDialog.setPreferredSize(new Dimension(200, 50));
        // Builds the 48 by 48 thumbnails shown on dish buttons in loadProducts.
        this.tnbbutton = new ThumbNailBuilder(48, 48, "com/telvozo/images/package.png");

        // Cartes linked to the line's product. They only matter when the product is a menu, both
        // in the condition below and in the header buttons.
        List<CarteOrderInfo> plats = dlSales.getCartesByItem(m_oLine.getProductID());

        // The line's own product, with its supplement groups and removable ingredients. These
        // decide below whether the dialog offers any choices beyond quantity, note and discount.
        ProductInfoExt prod = dlSales.getProductInfoById(m_oLine.getProductID());
        List<SupplementInfo> optionsTmp = dlSales.getSupplementsByProduct(prod.getID());
        List<SupplementItemInfo> ingredientsTmp = dlSales.getIngredientsByProducts(prod.getID());

        jPanelCenter = new JPanel();
        jPanelCenter.setLayout(new BorderLayout());
        // Change-product panel at the line end of the center area. loadSupplement shows it only
        // for a dish with choices, so the user can add or drop that dish.
        jPanelChangeProduct = new JPanel();
        jbtnChangeProduct = new JButton();
        jPanelChangeProduct.setLayout(new BorderLayout());
        jPanelChangeProduct.setPreferredSize(new Dimension(50, 70));
        jbtnChangeProduct.setPreferredSize(new Dimension(50, 40));
        jPanelChangeProduct.add(jbtnChangeProduct, BorderLayout.NORTH);
        // Adds the last clicked dish (currentProduct) to listProducts or removes it, matching by
        // id, and switches the icon between delete and add to show the new state. It reads
        // currentProduct and jcurrentBtnProduct, so a dish button must have been clicked before
        // this button can act.
        jbtnChangeProduct.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                int foundProduct = -1;
                // Keeps the last matching index, so a removal drops only that one entry even if
                // the dish appears more than once.
                for (int i = 0; i < listProducts.size(); i++) {
                    if (listProducts.get(i).getID() == currentProduct.getID()) {
                        foundProduct = i;
                    }
                }
                if (foundProduct == -1) {
                    jcurrentBtnProduct.setBackground(new Color(34, 167, 240));
                    listProducts.add(currentProduct);
                    jbtnChangeProduct.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editdelete.png")));

                } else {
                    listProducts.remove(foundProduct);
                    jcurrentBtnProduct.setBackground(new Color(137, 196, 244));
                    jbtnChangeProduct.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/add.png")));

                }
            }

        });

        this.add(this.jPanelIngredients, BorderLayout.CENTER);

        // There is something to edit when a menu has at least one carte, or when a non-menu
        // product has at least one supplement group or ingredient. For example, a menu with 2
        // cartes takes this branch even without groups. A plain product with zero groups and zero
        // ingredients goes to the else and gets only the empty body.
        if ((prod.isMenu() && plats.size() > 0) || (!prod.isMenu() && (optionsTmp.size() > 0 || ingredientsTmp.size() > 0))) {
            // Starts on the line's own product, so lookups ignore carte and dish until a carte and
            // dish are clicked.
            currentCarte = null;
            currentProduct = null;
            btns = new ArrayList<>();
            btnsOptions = new ArrayList<>();


            this.panelSupplement = new JPanel();
            this.panelSupplement.setLayout(new BorderLayout());

            this.jHeaderDialog.removeAll();
            // Header button for the line's own product. Clicking it clears the carte/dish context,
            // greys every carte button and reloads the product's own choices in principal layout,
            // hiding the change-product panel.
            JButton btnMenu = new JButton();
            btnMenu.applyComponentOrientation(getComponentOrientation());

            btnMenu.setFocusPainted(false);
            btnMenu.setFocusable(true);
            btnMenu.setRequestFocusEnabled(true);

            btnMenu.setPreferredSize(new Dimension(150, 50));
            btnMenu.setHorizontalAlignment(SwingConstants.CENTER);
            btnMenu.setHorizontalTextPosition(SwingConstants.CENTER);
            btnMenu.setVerticalTextPosition(SwingConstants.CENTER);
            btnMenu.setText(prod.getName());
            btnMenu.setMargin(new Insets(2, 2, 2, 2));
            btnMenu.setContentAreaFilled(true);
            btnMenu.setBorderPainted(false);
            btnMenu.setOpaque(true);
            btnMenu.setRolloverEnabled(true);
            btnMenu.setForeground(Color.BLACK);
            btnMenu.setBackground(new Color(82, 179, 217));
            btnMenu.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    currentCarte = null;
                    currentProduct = null;
                    for (JButton btn : btns) {
                        btn.setForeground(Color.BLACK);
                        btn.setBackground(new Color(220, 220, 220));
                    }
                    try {
                        loadSupplement(prod, false, null, true);
                        jPanelChangeProduct.setVisible(false);
                    } catch (BasicException ex) {
                        Logger.getLogger(JProductLineEdit.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            });
            this.jHeaderDialog.add(btnMenu);
            // A menu gets one header button per carte, greyed until clicked and kept in btns so
            // later clicks can reset them all.
            if (prod.isMenu()) {
                for (CarteOrderInfo plat : plats) {
                    JButton btn = new JButton();
                    btn.applyComponentOrientation(getComponentOrientation());

                    btn.setFocusPainted(false);
                    btn.setFocusable(true);
                    btn.setRequestFocusEnabled(true);

                    btn.setPreferredSize(new Dimension(150, 50));
                    btn.setHorizontalAlignment(SwingConstants.CENTER);
                    btn.setHorizontalTextPosition(SwingConstants.CENTER);
                    btn.setVerticalTextPosition(SwingConstants.CENTER);
                    btn.setText(plat.getName());
                    btn.setMargin(new Insets(2, 2, 2, 2));
                    btn.setContentAreaFilled(true);
                    btn.setBorderPainted(false);
                    btn.setOpaque(true);
                    btn.setRolloverEnabled(true);
                    btn.setForeground(Color.BLACK);
                    btn.setBackground(new Color(220, 220, 220));
                    btns.add(btn);
                    btn.addActionListener(new ActionListener() {
                        // Switches the body to this carte's dish list. It hides the supplement,
                        // note and discount panels, records the carte as context and loads its
                        // dishes. The clicked button turns orange only after every carte button
                        // has been greyed.
                        public void actionPerformed(ActionEvent evt) {
                            try {
                                for (JButton btn : btns) {
                                    btn.setForeground(Color.BLACK);
                                    btn.setBackground(new Color(220, 220, 220));
                                }

                                jPanelChangeProduct.setVisible(false);
                                jBody.removeAll();
                                jBody.add(m_jscrollProducts, BorderLayout.BEFORE_LINE_BEGINS);
                                m_jscrollProducts.setVisible(true);
                                jPanelCenter.setVisible(false);
                                jPanelNote.setVisible(false);
                                jPanelDiscount.setVisible(false);
                                jBody.revalidate();
                                jBody.repaint();
                                jPanelChangeProduct.setVisible(false);
                                // Set before loadProducts, so the selection lookups run by the
                                // dish buttons are scoped to this carte.
                                currentCarte = plat;

                                loadProducts(plat.getId());
                                btn.setBackground(Color.orange);
                            } catch (BasicException ex) {
                                Logger.getLogger(JProductLineEdit.class.getName()).log(Level.SEVERE, null, ex);
                            }

                        }
                    });
                    this.jHeaderDialog.add(btn);

                }
                // The dish list and change-product panel stay hidden until a carte is clicked.
                jPanelChangeProduct.setVisible(false);
                m_jscrollProducts.setVisible(false);
                this.jPanelIngredients.add(this.jHeaderDialog, BorderLayout.BEFORE_LINE_BEGINS);

                this.m_jscrollProducts.setPreferredSize(new Dimension(200, 100));
                this.jBody.add(this.m_jscrollProducts, BorderLayout.NORTH);
                jPanelCenter.add(jPanelSupplement, BorderLayout.CENTER);
                jPanelCenter.add(jPanelChangeProduct, BorderLayout.LINE_END);

                this.jBody.add(jPanelCenter, BorderLayout.CENTER);
                this.jPanelIngredients.add(this.jBody, BorderLayout.CENTER);
                try {
                    // The menu opens on its own supplements and ingredients, with menu false and
                    // principal true.
                    loadSupplement(prod, false, null, true);
                } catch (BasicException ex) {
                    Logger.getLogger(JProductLineEdit.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                // Non-menu product: the header holds only its product button, and the body holds
                // only the supplement area.
                this.jPanelIngredients.add(this.jHeaderDialog, BorderLayout.BEFORE_LINE_BEGINS);

                jPanelCenter.add(jPanelSupplement, BorderLayout.CENTER);
                this.jBody.add(jPanelCenter, BorderLayout.CENTER);

                this.jPanelIngredients.add(this.jBody, BorderLayout.CENTER);
                try {
                    // Called with principal false, so when the product has choices loadSupplement
                    // applies its non-principal body layout.
                    loadSupplement(prod, false, null, false);
                } catch (BasicException ex) {
                    Logger.getLogger(JProductLineEdit.class.getName()).log(Level.SEVERE, null, ex);

                }

            }

            this.jHeaderDialog.revalidate();
            this.jHeaderDialog.repaint();
            // Background color only shows because the strip is made opaque just below.
            this.jHeaderDialog.setBackground(new java.awt.Color(119, 136, 153));
            this.jHeaderDialog.setOpaque(true);

        } else {
            System.out.println(" test Jbody");
            // No choices exist, so only the empty body is attached. The footer's quantity,
            // comment, promotion and OK controls still work.
            this.jPanelIngredients.add(this.jBody, BorderLayout.CENTER);
        }
    }

    /**
     * Fills the dish list with one button per product of the carte whose id is given. A dish
     * already in listProducts starts in the chosen color. Clicking a dish makes it the current
     * product and loads its choices in menu mode, where a dish with nothing to choose is toggled
     * in listProducts directly.
     */
    private void loadProducts(int id) throws BasicException {
        final List<ProductInfoExt> itemsPlat = dlSales.getProductsByPlat(id);

        this.flowpanelProduct.removeAll();

        for (final ProductInfoExt productInfoExt : itemsPlat) {

            final CustomJButton btn = new CustomJButton(productInfoExt.getName(), null, 150, 60, new Color(137, 196, 244), Color.BLACK);
            btn.create();
            btn.setMargin(new Insets(2, 2, 2, 2));
            btn.setHorizontalAlignment(SwingConstants.CENTER);
            btn.setHorizontalTextPosition(SwingConstants.RIGHT);
            btn.setVerticalTextPosition(SwingConstants.CENTER);
            // Used as a flag, not an index: any id match sets it to 1, and only that value
            // triggers the chosen color.
            int foundProduct = -1;
            for (int i = 0; i < listProducts.size(); i++) {
                if (listProducts.get(i).getID() == productInfoExt.getID()) {
                    foundProduct = 1;
                }
            }
            if (foundProduct == 1) {
                btn.setBackground(new Color(34, 167, 240));
            }

            // The image is read from images/products under the user's home directory. A missing
            // file leaves a text-only button, and a read failure is logged without stopping the
            // loop.
            if (productInfoExt.getPath() != null) {
                File image = new File(new File(System.getProperty("user.home")), "images/products/" + productInfoExt.getPath());
                if (image.exists()) {
                    try {
                        btn.setIcon(new ImageIcon(this.tnbbutton.getThumbNail(ImageIO.read(image))));
                    } catch (IOException ex) {
                        Logger.getLogger(JProductLineEdit.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

            }
            btn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent ae) {
                    // Context has to be set before loadSupplement, which reads currentProduct in
                    // its lookups and recolors the button passed to it.
                    currentProduct = productInfoExt;
                    jcurrentBtnProduct = btn;
                    try {
                        loadSupplement(productInfoExt, true, btn, false);
                    } catch (BasicException ex) {
                        Logger.getLogger(JProductLineEdit.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            });
            this.flowpanelProduct.add(btn);

        }
        this.flowpanelProduct.validate();
        this.flowpanelProduct.repaint();

    }

    /**
     * Rebuilds the group column for product. It adds one button per supplement group, plus an
     * Ingredients button when the product has ingredients, then opens the first group. menu says
     * whether product is a dish of a menu, btnProduct is that dish's button, and principal selects
     * the layout for the line's own product. When a dish in menu mode has no groups and no
     * ingredients, it is toggled in listProducts instead of showing choices.
     */
    private void loadSupplement(ProductInfoExt product, boolean menu, JButton btnProduct, boolean principal) throws BasicException {
        final List<SupplementInfo> options = dlSales.getSupplementsByProduct(product.getID());
        flowpanelGroupSupplement.removeAll();
        // btnsOptions is cleared so the group handlers only recolor this product's buttons. It is
        // created in load, so this method needs load's branch with choices to have run.
        btnsOptions.clear();
        for (final SupplementInfo groupeOption : options) {
            final CustomJButton btn = new CustomJButton(groupeOption.getName(), null, 150, 50, new Color(137, 196, 244), Color.BLACK);
            btn.create();
            btn.setMargin(new Insets(2, 2, 2, 2));
            btn.setHorizontalAlignment(SwingConstants.CENTER);
            btn.setHorizontalTextPosition(SwingConstants.RIGHT);
            btn.setVerticalTextPosition(SwingConstants.CENTER);

            btnsOptions.add(btn);
            btn.addActionListener(new java.awt.event.ActionListener() {
                // Unhighlights every group button of this product, highlights the clicked one,
                // then fills the item area with that group's supplements.
                public void actionPerformed(java.awt.event.ActionEvent ae) {
                    for (JButton btn : btnsOptions) {
                        btn.setBackground(new Color(137, 196, 244));
                    }
                    btn.setBackground(new java.awt.Color(52, 152, 219));
                    try {
                        loadOption(groupeOption.getiD());
                    } catch (BasicException ex) {
                        Logger.getLogger(JProductLineEdit.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            });
            flowpanelGroupSupplement.add(btn);
        }
        final List<SupplementItemInfo> ingredients = dlSales.getIngredientsByProducts(product.getID());

        // Ingredients button. Its action replaces the item area with one button per ingredient. An
        // ingredient already marked for removal shows "Sans " before its name, in the highlight
        // color.
        final CustomJButton btn = new CustomJButton("Ingredients", null, 150, 70, new Color(27, 163, 156), Color.BLACK);
        btn.create();
        btn.setMargin(new Insets(2, 2, 2, 2));
        btn.setHorizontalAlignment(SwingConstants.CENTER);
        btn.setHorizontalTextPosition(SwingConstants.RIGHT);
        btn.setVerticalTextPosition(SwingConstants.CENTER);
        btn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                flowpanelSupplement.removeAll();
                for (final SupplementItemInfo ingredient : ingredients) {
                    final CustomJButton btn = new CustomJButton(ingredient.getName(), null, 150, 50, new Color(137, 196, 244), Color.BLACK);
                    btn.create();
                    btn.setMargin(new Insets(2, 2, 2, 2));
                    btn.setHorizontalAlignment(SwingConstants.CENTER);
                    btn.setHorizontalTextPosition(SwingConstants.RIGHT);
                    btn.setVerticalTextPosition(SwingConstants.CENTER);
                    int found = -1;
                    // Inside a carte, an entry matches only on carte id, dish id and ingredient id
                    // together. Outside a carte, only the ingredient id is compared, so the same
                    // ingredient chosen for another dish would also match.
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
                    if (found == -1) {
                        btn.setBackground(new java.awt.Color(129, 207, 224));

                    } else {
                        btn.setText("Sans " + ingredient.getName());
                        btn.setBackground(new java.awt.Color(89, 171, 227));
                    }

                    btn.addActionListener(new java.awt.event.ActionListener() {
                        // Looks the ingredient up again at click time, since the list may have
                        // changed after the button was built. With no match it adds an entry
                        // carrying the carte/dish context, or -1, -1 and null names outside a
                        // carte. With a match it removes that entry and restores the plain name.
                        public void actionPerformed(java.awt.event.ActionEvent ae) {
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
                            if (found == -1) {
                                if (currentCarte != null) {
                                    listChoiceIngredient.add(new ItemOrderInfo(currentCarte.getId(), currentProduct.getID(), ingredient.getiD(), ingredient.getName(), currentProduct.getName(), currentCarte.getName()));
                                } else {
                                    listChoiceIngredient.add(new ItemOrderInfo(-1, -1, ingredient.getiD(), ingredient.getName(), null, null));
                                }
                                btn.setText("Sans " + ingredient.getName());

                                btn.setBackground(new java.awt.Color(89, 171, 227));
                            } else {
                                btn.setText(ingredient.getName());
                                btn.setBackground(new java.awt.Color(129, 207, 224));

                                listChoiceIngredient.remove(found);
                            }
                        }
                    });
                    flowpanelSupplement.add(btn);
                }
                flowpanelSupplement.revalidate();
                flowpanelSupplement.repaint();

            }
        });
        // The Ingredients button is only offered when the product has at least one ingredient.
        if (ingredients.size() > 0) {
            flowpanelGroupSupplement.add(btn);

        }

        flowpanelGroupSupplement.revalidate();
        flowpanelGroupSupplement.repaint();

        // The first group is loaded and highlighted up front, so the item area matches the
        // highlighted button as soon as the product is shown.
        if (options.size() > 0) {
            loadOption(options.get(0).getiD());
            btnsOptions.get(0).setBackground(new java.awt.Color(52, 152, 219));

        }
        if (options.size() > 0 || ingredients.size() > 0) {
            // Principal layout: the body holds only the center area; the dish list, change-product
            // panel, note and discount panels are hidden.
            if (principal == true) {
                jPanelChangeProduct.setVisible(false);
                jBody.removeAll();
                jBody.add(jPanelCenter, BorderLayout.CENTER);
                m_jscrollProducts.setVisible(false);
                jPanelCenter.setVisible(true);
                jPanelNote.setVisible(false);
                jPanelDiscount.setVisible(false);
                jBody.revalidate();
                jBody.repaint();
            } else {
                // Dish layout: the dish list stays at the line start, next to the center area, and
                // the change-product panel is shown.
                jPanelChangeProduct.setVisible(true);
                jBody.removeAll();
                jBody.add(m_jscrollProducts, BorderLayout.BEFORE_LINE_BEGINS);
                jBody.add(jPanelCenter, BorderLayout.CENTER);
                m_jscrollProducts.setVisible(true);
                jPanelCenter.setVisible(true);
                jPanelNote.setVisible(false);
                jPanelDiscount.setVisible(false);
                jBody.revalidate();
            }
            // For a dish, the change-product icon shows delete when the dish is already in
            // listProducts and add otherwise. The button's action then performs the opposite step.
            if (menu == true) {
                if (principal == true) {
                    jBody.removeAll();
                    jBody.revalidate();
                    jBody.repaint();
                }

                int foundProduct = -1;
                for (int i = 0; i < listProducts.size(); i++) {
                    if (listProducts.get(i).getID() == currentProduct.getID()) {
                        foundProduct = 1;
                    }
                }
                if (foundProduct == 1) {
                    jbtnChangeProduct.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editdelete.png")));

                } else {
                    jbtnChangeProduct.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/add.png")));

                }
            }
        } else {
            // Nothing to choose for this product: toggle it directly in the menu selection
            if (menu == true) {
                int foundProduct = -1;
                for (int i = 0; i < listProducts.size(); i++) {
                    if (listProducts.get(i).getID() == product.getID()) {
                        foundProduct = i;
                    }
                }
                // Example: clicking a choice-free dish that is not listed appends it and colors
                // its button as chosen. A second click removes the entry at the last matching
                // index and restores the normal color.
                if (foundProduct == -1) {
                    btnProduct.setBackground(new Color(34, 167, 240));
                    listProducts.add(product);
                } else {
                    listProducts.remove(foundProduct);
                    btnProduct.setBackground(new Color(137, 196, 244));
                }
                for (ProductInfoExt listProduct : listProducts) {
                    System.out.println("procuct : " + listProduct);
                }
            }
            // A product with no choices never offers the change-product button.
            jPanelChangeProduct.setVisible(false);
        }

    }

    /**
     * Fills the item area with the supplements of group id. Each button cycles its count 1, 2, 3,
     * then back to none. Every step up adds one unit price to the line, and the reset subtracts
     * three units. For example, a line at 10.00 with a unit price of 1.50 shows 11.50, 13.00 and
     * 14.50 after three clicks, then 10.00 after the fourth.
     */
    public void loadOption(int id) throws BasicException {
        final List<SupplementItemInfo> optionsItem = dlSales.getSupplementsItem(id);
        this.flowpanelSupplement.removeAll();
        for (final SupplementItemInfo supplement : optionsItem) {

            final OptionJButton btn = new OptionJButton(supplement.getName(), null, 150, 50, new Color(137, 196, 244), Color.BLACK, supplement.getPrice());
            btn.create();
            btn.setMargin(new Insets(2, 2, 2, 2));
            btn.setHorizontalAlignment(SwingConstants.CENTER);
            btn.setHorizontalTextPosition(SwingConstants.RIGHT);
            btn.setVerticalTextPosition(SwingConstants.CENTER);

            // Keeps the last matching entry and its count. When the count is above 1, the button
            // shows the count and the total, so a count of 2 at 1.50 shows 3.00.
            int found = -1;
            int number = 0;
            for (int i = 0; i < listChoiceSupplement.size(); i++) {
                if (currentCarte != null) {
                    if (listChoiceSupplement.get(i).getIdCarte() == currentCarte.getId() && listChoiceSupplement.get(i).getIdProduct() == currentProduct.getID() && listChoiceSupplement.get(i).getSupplement() == supplement.getiD()) {
                        found = i;
                        number = listChoiceSupplement.get(i).getNumberOption();
                    }
                } else {
                    if (listChoiceSupplement.get(i).getSupplement() == supplement.getiD()) {
                        found = i;
                        number = listChoiceSupplement.get(i).getNumberOption();
                    }
                }
            }
            if (found == -1) {
                btn.setBackground(new java.awt.Color(129, 207, 224));

            } else {
                btn.setBackground(new java.awt.Color(89, 171, 227));
                if (number > 1) {
                    String name = "<html>" + number + " " + supplement.getName() + "<br>" + Formats.CURRENCY.formatValue(supplement.getPrice() * number) + "<br></html>";
                    btn.setText(name);
                }
            }
            btn.addActionListener(new java.awt.event.ActionListener() {
                // Looks the supplement up again at click time, with the same carte/dish keying as
                // the initial lookup, because other buttons may have changed the list.
                public void actionPerformed(java.awt.event.ActionEvent ae) {
                    int found = -1;
                    int number = 0;
                    for (int i = 0; i < listChoiceSupplement.size(); i++) {
                        if (currentCarte != null) {
                            if (listChoiceSupplement.get(i).getIdCarte() == currentCarte.getId() && listChoiceSupplement.get(i).getIdProduct() == currentProduct.getID() && listChoiceSupplement.get(i).getSupplement() == supplement.getiD()) {
                                found = i;
                                number = listChoiceSupplement.get(i).getNumberOption();
                            }
                        } else if (listChoiceSupplement.get(i).getSupplement() == supplement.getiD()) {
                            found = i;
                            number = listChoiceSupplement.get(i).getNumberOption();
                        }
                    }
                    if (found == -1) {
                        // A new entry starts at count 1 with the supplement's unit price. Outside
                        // a carte it carries -1 for carte and dish and null names.
                        if (currentCarte != null) {
                            listChoiceSupplement.add(new OptionItemOrder(currentCarte.getId(), currentProduct.getID(), supplement.getiD(), supplement.getName(), currentProduct.getName(), currentCarte.getName(), 1, supplement.getPrice()));
                        } else {
                            listChoiceSupplement.add(new OptionItemOrder(-1, -1, supplement.getiD(), supplement.getName(), null, null, 1, supplement.getPrice()));
                        }
                        btn.setBackground(new java.awt.Color(89, 171, 227));
                        String name = "<html> 1 " + supplement.getName() + "<br>" + Formats.CURRENCY.formatValue(supplement.getPrice()) + "<br></html>";
                        btn.setText(name);
                        m_oLine.setPrice(m_oLine.getPrice() + supplement.getPrice());
                        labelPrice.setText(Formats.CURRENCY.formatValue(m_oLine.getPrice()));
                    } else if (number < 3) {
                        number = number + 1;
                        listChoiceSupplement.get(found).setNumberOption(number);
                        String name = "<html>" + number + " " + supplement.getName() + "<br>" + Formats.CURRENCY.formatValue(supplement.getPrice() * number) + "<br></html>";
                        btn.setText(name);
                        // Both branches add exactly one unit price for the step just taken.
                        if (number == 2) {
                            m_oLine.setPrice(m_oLine.getPrice() + (supplement.getPrice()));
                        } else {
                            m_oLine.setPrice(m_oLine.getPrice() + supplement.getPrice());

                        }
                        labelPrice.setText(Formats.CURRENCY.formatValue(m_oLine.getPrice()));
                        btn.setBackground(new java.awt.Color(89, 171, 227));

                    } else {
                        // Reached once the count is 3. It removes the entry and subtracts three
                        // unit prices, which undoes the three additions made on the way up.
                        btn.setBackground(new java.awt.Color(129, 207, 224));
                        listChoiceSupplement.remove(found);
                        m_oLine.setPrice(m_oLine.getPrice() - (supplement.getPrice() * 3));
                        labelPrice.setText(Formats.CURRENCY.formatValue(m_oLine.getPrice()));
                        btn.setText(supplement.getName());
                    }

                }
            });
            flowpanelSupplement.add(btn);
        }

        flowpanelSupplement.revalidate();
        flowpanelSupplement.repaint();

    }

    /**
     * List cell renderer that shows a supplement in a highlight color when the given choice list
     * holds a matching entry, using the same carte/dish keying as the button lookups. The carte
     * and dish context is fixed when the renderer is constructed, not read from the dialog's
     * fields.
     */
    private class SmallOptionRenderer extends DefaultListCellRenderer {

        private final List<ItemOrderInfo> listChoice;
        private final CarteOrderInfo currentCarte;
        private final ProductInfoExt currentProduct;

        public SmallOptionRenderer(List<ItemOrderInfo> listChoice, CarteOrderInfo currentCarte, ProductInfoExt currentProduct) {
            this.listChoice = listChoice;
            this.currentCarte = currentCarte;
            this.currentProduct = currentProduct;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // A null value is passed, so the default renderer draws no text for the item. Its
            // selection colors still apply, and the name is set further down.
            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
            SupplementItemInfo ingredient = (SupplementItemInfo) value;
            int foundSupplement = -1;
            for (ItemOrderInfo choice : listChoice) {
                if (currentCarte != null) {
                    if (choice.getIdCarte() == currentCarte.getId() && choice.getIdProduct() == currentProduct.getID() && choice.getSupplement() == ingredient.getiD()) {
                        foundSupplement = 1;
                    }
                } else {
                    if (choice.getSupplement() == ingredient.getiD()) {
                        foundSupplement = 1;
                    }
                }

            }
            if (foundSupplement == 1) {
                setBackground(new Color(135, 206, 250));
            }

            setText(ingredient.getName());

            return this;
        }

    }

    /**
     * Renderer with the same matching as the supplement renderer, but reversed: it highlights an
     * ingredient only when no matching entry exists in the choice list.
     */
    private class SmallIngredientRenderer extends DefaultListCellRenderer {

        private final List<ItemOrderInfo> listChoice;
        private final CarteOrderInfo currentCarte;
        private final ProductInfoExt currentProduct;

        public SmallIngredientRenderer(List<ItemOrderInfo> listChoice, CarteOrderInfo currentCarte, ProductInfoExt currentProduct) {
            this.listChoice = listChoice;
            this.currentCarte = currentCarte;
            this.currentProduct = currentProduct;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
            SupplementItemInfo ingredient = (SupplementItemInfo) value;
            int foundIngredient = -1;
            for (ItemOrderInfo choice : listChoice) {
                if (currentCarte != null) {
                    if (choice.getIdCarte() == currentCarte.getId() && choice.getIdProduct() == currentProduct.getID() && choice.getSupplement() == ingredient.getiD()) {
                        foundIngredient = 1;
                    }
                } else {
                    if (choice.getSupplement() == ingredient.getiD()) {
                        foundIngredient = 1;
                    }
                }
            }
            if (foundIngredient == -1) {
                setBackground(new Color(135, 206, 250));

            }
            setText(ingredient.getName());
            return this;
        }

    }

    /**
     * Read-only list model that reads the given list live, without copying it. It fires no change
     * events, so a JList using it is not told when that list changes.
     */
    private class CategoriesListModel extends AbstractListModel {

        private final List m_aCategories;

        public CategoriesListModel(List aCategories) {
            m_aCategories = aCategories;
        }

        public int getSize() {
            return m_aCategories.size();
        }

        public Object getElementAt(int i) {
            return m_aCategories.get(i);
        }

    }

    /**
     * Builds the footer: quantity label with plus and minus buttons, the OK button with the price
     * label, and the comment/promotion strip, which init empties and refills. Every button
     * forwards to one of the action methods below.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        jPanel6 = new JPanel();
        labelQtt = new JLabel();
        increaseQtt = new JButton();
        decreaseQtt = new JButton();
        jPanel7 = new JPanel();
        m_jButtonOK = new JButton();
        labelPrice = new JLabel();
        jPanelCD = new JPanel();
        btnComment = new JButton();
        btnDiscount = new JButton();

        // Closing the window disposes it without touching returnLine, so init returns null in that
        // case.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(AppLocal.getIntString("label.editline"));
        setPreferredSize(new Dimension(1000, 900));

        jPanel1.setPreferredSize(new Dimension(156, 40));
        jPanel1.setLayout(new BorderLayout());

        jPanel6.setPreferredSize(new Dimension(200, 10));
        jPanel6.setLayout(new GridLayout(1, 0));

        labelQtt.setBackground(new Color(78, 205, 196));
        labelQtt.setForeground(new Color(255, 255, 255));
        labelQtt.setHorizontalAlignment(SwingConstants.CENTER);
        labelQtt.setOpaque(true);
        jPanel6.add(labelQtt);

        increaseQtt.setBackground(new Color(78, 205, 196));
        increaseQtt.setFont(new Font("Tahoma", Font.BOLD, 24)); // NOI18N
        increaseQtt.setForeground(new Color(255, 255, 255));
        increaseQtt.setText("+");
        increaseQtt.setBorderPainted(false);
        increaseQtt.setFocusPainted(false);
        increaseQtt.setRequestFocusEnabled(false);
        increaseQtt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                increaseQttActionPerformed(evt);
            }
        });
        jPanel6.add(increaseQtt);

        decreaseQtt.setBackground(new Color(78, 205, 196));
        decreaseQtt.setFont(new Font("Tahoma", Font.BOLD, 24)); // NOI18N
        decreaseQtt.setForeground(new Color(255, 255, 255));
        decreaseQtt.setText("-");
        decreaseQtt.setBorderPainted(false);
        decreaseQtt.setFocusPainted(false);
        decreaseQtt.setRequestFocusEnabled(false);
        decreaseQtt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                decreaseQttActionPerformed(evt);
            }
        });
        jPanel6.add(decreaseQtt);

        jPanel1.add(jPanel6, BorderLayout.LINE_END);

        jPanel7.setLayout(new BorderLayout());

        m_jButtonOK.setBackground(new Color(78, 205, 196));
        m_jButtonOK.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        m_jButtonOK.setForeground(new Color(255, 255, 255));
        m_jButtonOK.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/ok.png"))); // NOI18N
        m_jButtonOK.setText("Mettre à jour");
        m_jButtonOK.setBorderPainted(false);
        m_jButtonOK.setFocusPainted(false);
        m_jButtonOK.setMargin(new Insets(8, 16, 8, 16));
        m_jButtonOK.setRequestFocusEnabled(false);
        m_jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_jButtonOKActionPerformed(evt);
            }
        });
        jPanel7.add(m_jButtonOK, BorderLayout.CENTER);

        labelPrice.setBackground(new Color(78, 205, 196));
        labelPrice.setForeground(new Color(255, 255, 255));
        labelPrice.setHorizontalAlignment(SwingConstants.CENTER);
        labelPrice.setOpaque(true);
        labelPrice.setPreferredSize(new Dimension(100, 14));
        jPanel7.add(labelPrice, BorderLayout.LINE_END);

        jPanelCD.setPreferredSize(new Dimension(300, 10));
        jPanelCD.setLayout(new GridLayout(1, 0));

        btnComment.setBackground(new Color(248, 148, 6));
        btnComment.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        btnComment.setForeground(new Color(255, 255, 255));
        btnComment.setText("Commentaire");
        btnComment.setBorderPainted(false);
        btnComment.setFocusPainted(false);
        btnComment.setMargin(new Insets(8, 16, 8, 16));
        btnComment.setRequestFocusEnabled(false);
        btnComment.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCommentActionPerformed(evt);
            }
        });
        jPanelCD.add(btnComment);

        btnDiscount.setBackground(new Color(247, 202, 24));
        btnDiscount.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        btnDiscount.setForeground(new Color(255, 255, 255));
        btnDiscount.setText("Promotion");
        btnDiscount.setBorderPainted(false);
        btnDiscount.setFocusPainted(false);
        btnDiscount.setMargin(new Insets(8, 16, 8, 16));
        btnDiscount.setRequestFocusEnabled(false);
        btnDiscount.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDiscountActionPerformed(evt);
            }
        });
        jPanelCD.add(btnDiscount);

        jPanel7.add(jPanelCD, BorderLayout.BEFORE_LINE_BEGINS);

        jPanel1.add(jPanel7, BorderLayout.CENTER);

        getContentPane().add(jPanel1, BorderLayout.PAGE_END);

        setSize(new Dimension(969, 576));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Checks that each supplement group of the line's product has at least its minimum count, and
     * for a menu also each group of every dish in listProducts. On success it stores the lists and
     * the note on the copy, sets returnLine and disposes, which lets the modal setVisible in init
     * return. Otherwise it shows a notification and the dialog stays open. A data error shows a
     * generic notification and also keeps the dialog open.
     */
    private void m_jButtonOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_m_jButtonOKActionPerformed
        try {
            for (ProductInfoExt productInfoExt : listProducts) {
                System.out.println("product name : " + productInfoExt);
            }
            boolean valid = true;
            ProductInfoExt prod = dlSales.getProductInfoById(m_oLine.getProductID());
            List<SupplementInfo> options = dlSales.getSupplementsByProduct(prod.getID());
            for (SupplementInfo option : options) {
                // Example: a group with a minimum of 2 passes with two chosen entries of count 1,
                // or with one entry of count 2. A single entry of count 1 marks the whole edit
                // invalid.
                int number = 0;
                for (OptionItemOrder supplement : listChoiceSupplement) {
                    // Each choice is fetched again to learn which group it belongs to. Counts are
                    // summed across the whole selection list, whatever carte or dish the entry was
                    // made for.
                    SupplementItemInfo optionDB = dlSales.getSupplementById(supplement.getSupplement());
                    if (optionDB.getId_supplement() == option.getiD()) {
                        number = number + supplement.getNumberOption();
                    }
                }
                if (number < option.getMin_options()) {
                    valid = false;
                }
                System.out.println("number option : " + number + " " + option.getName());
            }
            // For a menu, each chosen dish's own groups must meet their minimums too, using the
            // same count over all choices.
            if (m_oLine.isMenu()) {

                for (ProductInfoExt productMenu : listProducts) {
                    List<SupplementInfo> optionsMenu = dlSales.getSupplementsByProduct(productMenu.getID());
                    for (SupplementInfo optionMenu : optionsMenu) {
                        int number = 0;
                        for (OptionItemOrder supplementMenu : listChoiceSupplement) {
                            SupplementItemInfo optionDB = dlSales.getSupplementById(supplementMenu.getSupplement());
                            if (optionDB.getId_supplement() == optionMenu.getiD()) {
                                number = number + supplementMenu.getNumberOption();
                            }
                        }
                        if (number < optionMenu.getMin_options()) {
                            valid = false;
                        }
                        System.out.println("number option : " + number + " " + optionMenu.getName());
                    }
                }
            }
            if (valid) {
                m_oLine.setListIngredients(listChoiceIngredient);
                m_oLine.setListSupplements(listChoiceSupplement);
                m_oLine.setListProducts(listProducts);
                m_oLine.setNote(jTextNote.getText());
                returnLine = m_oLine;
                dispose();
            } else {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de sélectionner le nombre minimum des option.", 1500, NPosition.TOP_RIGHT);

            }

        } catch (BasicException ex) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenue.", 1500, NPosition.TOP_RIGHT);

        }

    }//GEN-LAST:event_m_jButtonOKActionPerformed

    private void increaseQttActionPerformed(ActionEvent evt) {//GEN-FIRST:event_increaseQttActionPerformed
        // No upper bound: each click adds 1 to the multiplier and refreshes the label. The price
        // label is not changed here.
        m_oLine.setMultiply(m_oLine.getMultiply() + 1.0);
        labelQtt.setText(" x " + m_oLine.printMultiply());


    }//GEN-LAST:event_increaseQttActionPerformed

    private void decreaseQttActionPerformed(ActionEvent evt) {//GEN-FIRST:event_decreaseQttActionPerformed
        // Never goes below 1: at 3 a click gives 2, and at 1 the click does nothing.
        if (m_oLine.getMultiply() > 1) {
            m_oLine.setMultiply(m_oLine.getMultiply() - 1.0);
            labelQtt.setText(" x " + m_oLine.printMultiply());
        }
    }//GEN-LAST:event_decreaseQttActionPerformed

    private void btnCommentActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCommentActionPerformed
        // Swaps the body for the note editor and hides the dish list, supplement area and discount
        // panel. The text typed there is read by the OK handler.
        jBody.removeAll();
        jBody.add(jPanelNote, BorderLayout.CENTER);
        m_jscrollProducts.setVisible(false);
        jPanelCenter.setVisible(false);
        jPanelNote.setVisible(true);
        jPanelDiscount.setVisible(false);
        jBody.revalidate();
        jBody.repaint();
    }//GEN-LAST:event_btnCommentActionPerformed

    private void btnDiscountActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnDiscountActionPerformed
        // Swaps the body for the discount buttons, hiding the other panels the same way the
        // comment button does. The button is only on screen when init was given promotion true.
        jBody.removeAll();
        jBody.add(jPanelDiscount, BorderLayout.CENTER);
        m_jscrollProducts.setVisible(false);
        jPanelCenter.setVisible(false);
        jPanelNote.setVisible(false);
        jPanelDiscount.setVisible(true);
        jBody.revalidate();
        jBody.repaint();
    }//GEN-LAST:event_btnDiscountActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnComment;
    private JButton btnDiscount;
    private JButton decreaseQtt;
    private JButton increaseQtt;
    private JPanel jPanel1;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanelCD;
    private JLabel labelPrice;
    private JLabel labelQtt;
    private JButton m_jButtonOK;
    // End of variables declaration//GEN-END:variables
}
