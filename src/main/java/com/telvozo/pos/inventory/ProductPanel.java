/*
 * Swing back-office screen for editing a sales catalogue in four views that the top bar swaps into
 * jPanelgestion: categories with their products, ingredient groups with their ingredients, option
 * groups with their options, and named product groupings. init fetches DataLogicSales and loads
 * the categories; activate then fills the tax, printer, group and grouping combos and shows the
 * product view. Within a view, a loader rebuilds buttons from the database, a click copies that
 * record into the edit form and makes it current, and the save button inserts or updates according
 * to flags that the add buttons set and the loaders reset. The left and right arrow buttons swap
 * the current record with a neighbour, renumber the list from zero, write the order back and
 * reload, reselecting the moved record. The current-record fields and the index-paired button
 * lists are the state the handlers share.
 */
package com.telvozo.pos.inventory;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.CarteMenu;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.beans.ProductSupplementsRelation;
import com.telvozo.beans.ProdustIngredientRelation;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.CSVUtil;
import com.telvozo.pos.util.ProDefaultTableModel;
import com.telvozo.pos.util.ThumbNailBuilder;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;
import org.apache.commons.io.FileUtils;
import org.comtel2000.keyboard.control.VkProperties;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Serves as a JPanelView (getTitle, activate, deactivate) and a BeanFactoryApp (init, getBean);
 * getBean and getComponent both return this panel. It also keeps its own ActionListener list,
 * filled through addActionListener and notified by fireSelectedProduct.
 */
public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp, VkProperties{

    /**
     * Application host received in init and used there to look up the two data-logic beans.
     */
    protected AppView m_App;
    /**
     * Holds the listeners registered through addActionListener; fireSelectedProduct walks this
     * list.
     */
    protected EventListenerList listeners = new EventListenerList();

    /**
     * Every catalogue read and write in this panel goes through this bean. It is null until init
     * runs, so no loader or handler that queries the database may run before init.
     */
    private DataLogicSales m_dlSales;
    protected DataLogicSystem dlSystem;

    
    /**
     * Product shown in the editor, or null while a category is edited. The save, delete and clone
     * handlers test it before categoryCurrent, so setting it to null is how a category click or
     * loadCatalog points those buttons at the category.
     */
    protected ProductInfoExt productCurrent ;
    /**
     * Insert-or-update pair for the product view: jAddCategoriesActionPerformed and
     * jAddProductsActionPerformed set newElement true, and loadCatalog and loadItem put it back to
     * false with existElement true, so a save after any selection updates.
     */
    protected Boolean existElement;
    protected Boolean newElement ;
    /**
     * The same insert-or-update pair for the ingredients view, read by
     * jSaveIngredientActionPerformed and reset by loadGIngredient and loadItemIngredient.
     */
    protected Boolean existElementIngredient;
    protected Boolean newElementIngredient;
    /**
     * Set by the two add buttons; jSaveProductsActionPerformed reads addCategory alone, and
     * inserts a product whenever it is false in insert mode.
     */
    protected Boolean addProduct;
    protected Boolean addCategory;
      
    /**
     * Selected category. loadCatalog looks it up by ID to reselect it, so a handler that sets it
     * before reloading decides which category is shown afterwards; the category reorder handlers
     * swap it in categories.
     */
    protected CategoryInfo categoryCurrent;
    /**
     * Category list in display order. Its positions match btnsCategories, the category click
     * handlers read it to restore button colours, and the category arrows rewrite its order.
     */
    protected List<CategoryInfo> categories;
  
    /**
     * Tax list fetched in init and again in activate; it fills the three tax combos and loadItem
     * matches each stored tax ID against it.
     */
    protected List<TaxInfo> taxes;
    /**
     * Kitchen printers and label printers loaded by activate; loadItem selects the entry whose ID
     * equals the product's stored printer ID.
     */
    protected List<PrinterInfo> printers;
    protected List<PrinterInfo> printersLabel;
    private final Set<Integer> m_menusset = new HashSet<>();

    /**
     * 48x48 icon builders created in init: tnbcat makes category button icons and tnbbutton
     * product button icons.
     */
    private ThumbNailBuilder tnbbutton;
    private ThumbNailBuilder tnbcat;
    private ThumbNailBuilder tnbsubcat;
    private CategoryInfo showingcategory = null;
    private boolean b;

    /**
     * Re-entry guard and cached value for PriceSellManager; pricesell holds the last parse of the
     * sell price text, or null when that text does not parse as currency.
     */
    private boolean priceselllock = false;
    private Object pricesell;

    /**
     * modelIngredients lists the candidate ingredients of the chosen group (rows match
     * ingredients) and modelIngredientsItems those on the product (rows match ingredientsItems).
     */
    protected ProDefaultTableModel modelIngredients;
    protected ProDefaultTableModel modelIngredientsItems;
    /**
     * Name plus delete-cell tables whose rows match listOptionsChoisi and listCartesChoisi by
     * position.
     */
    protected DefaultTableModel modelOptions;
    protected DefaultTableModel modelPlats;
    
    /**
     * Candidates for the product: ingredients of the chosen group whose IDs are not in
     * ingredientsItems, rebuilt by loadIngredients.
     */
    protected List<SupplementItemInfo> ingredients = new ArrayList<>();
    /**
     * Ingredients attached to the product being edited; addProduct or updateProduct writes them
     * with the product, so table edits are kept only after a save.
     */
    protected List<SupplementItemInfo> ingredientsItems = new ArrayList<>();
    /**
     * Ingredient group picked in jlistBoxIngredients, kept so that the arrow buttons of the
     * Ingredient tab can rebuild the candidate list.
     */
    protected SupplementInfo  ingredientCurrent;
    /**
     * Ingredient groups offered in jlistBoxIngredients.
     */
    protected List<SupplementInfo> categoriesIngredient; 

    private boolean reportlock = false;
    
    /**
     * Products of the category shown, in button order. Its positions match btnsProducts; loadItem,
     * the product arrows and the clone handler all rely on it holding the product in question.
     */
    private List<ProductInfoExt> listItems;
    /**
     * Option groups offered in jListOptions, and the groups attached to the edited product.
     */
    private List<SupplementInfo> listOptions;
    private List<SupplementInfo> listOptionsChoisi = new ArrayList<>();
    /**
     * Groupings offered in jListCartes, and those attached to the edited product, each carrying
     * its 1-based position in orderCarte.
     */
    private List<CarteInfo> listCartes;
    private List<CarteOrderInfo> listCartesChoisi = new ArrayList<>();
    /**
     * Positions reselected after a reload: 0 unless the current record is found again by ID.
     */
    private int indexCategory;
    private int indexOption;
    private int indexIngredient;
    /**
     * Which add button of the ingredients view ran last; the save handler checks them together
     * with the name field.
     */
    protected  Boolean addIngredient;
    protected  Boolean addGroupeIngredient;

    /**
     * Selected ingredient group. It survives loadCatalogIngredient, which reselects it by ID, and
     * is set to null after its deletion so that the reload falls back to the first group.
     */
    protected SupplementInfo groupeIngredientCurrent;
    protected ProductInfoExt menuCurrent;
    /**
     * Grouping being edited: loadCatalogPlat points it at the first grouping and SelectedCarte at
     * the clicked one.
     */
    protected CarteInfo  platCurrent;
    /**
     * Insert-or-update pair of the groupings view; jSavePlatActionPerformed decides by
     * newElementPlat alone.
     */
    protected Boolean existElementPlat;
    protected Boolean newElementPlat;
    protected Boolean addPlat;
    protected Boolean addMenu;
    
    
    
    /**
     * Article, Prix and TVA tables: modelItems holds the filter category's products not yet in the
     * grouping (rows match products), modelPlatsItems the grouping's products (rows match
     * productsPlat).
     */
    protected DefaultTableModel modelItems;
    protected DefaultTableModel modelPlatsItems;
    protected List<ProductInfoExt> products = new ArrayList<>();
    protected List<ProductInfoExt> productsPlat = new ArrayList<>();
    /**
     * Filter category of the groupings view, reused by the arrow buttons to rebuild the
     * candidates; null leaves the candidate list empty.
     */
    protected CategoryInfo categoryCurrentPlats;
    
    /**
     * ID of the option group loaded by loadGOption, -1 until one has been loaded.
     */
    protected int groupeSupplementCurrent;
    protected int supplementCurrent;
    /**
     * Selected option group and option. loadGOption clears optionCurrent, so save and delete act
     * on an option only after an option button was clicked.
     */
    protected SupplementInfo groupeOptionCurrent;
    protected SupplementItemInfo optionCurrent;
    /**
     * Insert-or-update pair of the options view, read by jSaveSupplementActionPerformed; the add
     * flags below tell it whether a group or an option is being added.
     */
    protected Boolean existElementOption;
    protected Boolean newElementOption;
    protected Boolean addSupplement;
    protected  Boolean addGroupeSupplement;
    /**
     * Pending colours as "R,G,B" text, such as "200,30,40"; null stands for no stored colour. They
     * reach the database on save, or at once from a colour button when a saved record is edited.
     */
    private String colorProduct;
    private String colorCategory;
    
    
    /**
     * Category buttons and their scroll view, which the constructor places in jPanelCategorie.
     */
    private final JFlowPanel flowpanel;
    private final JScrollPane scroll;
    /**
     * Buttons in the same order as categories and listItems; the colour-reset loops and the
     * highlight code pair them by position.
     */
    java.util.List<JButton> btnsCategories;
    java.util.List<JButton> btnsProducts;

    /**
     * Product buttons of the selected category, rebuilt by selectCategoryPanel inside m_jProduits.
     */
    private JFlowPanel flowpanelProduct;
    private JScrollPane scrollProduct;

    /**
     * Button lists for ingredient groups, option groups, ingredients and options, paired by
     * position with groupesIngredient, groupesOptions, listIngredients and supplements.
     */
    java.util.List<JButton> btnsGroupeIngredient;
    private JFlowPanel flowpanelGIngredient;
    private JScrollPane scrollGIngredient;
    java.util.List<JButton> btnsGroupeOptions;
    private JFlowPanel flowpanelGOption;
    private JScrollPane scrollGOption;
    java.util.List<JButton> btnsIngredient;
    private JFlowPanel flowpanelIngredient;
    private JScrollPane scrollIngredient;
    java.util.List<JButton> btnsOptions;
    private JFlowPanel flowpanelOption;
    private JScrollPane scrollOption;
        
    /**
     * Ingredient groups in button order, and the ingredients of the selected group; the arrow
     * handlers renumber them in place.
     */
    private List<SupplementInfo> groupesIngredient;
    private List<SupplementItemInfo> listIngredients;

    /**
     * Option groups in button order, and the options of the selected group.
     */
    private List<SupplementInfo> groupesOptions;
    private List<SupplementItemInfo> supplements;


    /**
     * Ingredient selected inside the group, or null when the group itself is edited; the save and
     * delete handlers test it before groupeIngredientCurrent.
     */
    private SupplementItemInfo ingredientItemCurrent;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JButton exportBtn;
    private JButton importBtn;
    private JButton jAddCategories;
    private JPanel jAddGroupOptions;
    private JButton jAddGroupeIgrdient;
    private JButton jAddGroupeOption;
    private JPanel jAddIngredient;
    private JButton jAddIngredients;
    private JPanel jAddPlat;
    private JButton jAddPlats;
    private JPanel jAddProductPanel;
    private JButton jAddProducts;
    private JPanel jAddSupplement;
    private JButton jAddSupplements;
    private JPanel jCategoryPanel;
    private JCheckBox jCheckhasBold;
    private JCheckBox jCheckhasOptions;
    private JButton jCloneProducts;
    private JButton jDeleteIngredient;
    private JButton jDeletePlat;
    private JButton jDeleteProducts;
    private JButton jDeleteSupplement;
    /**
     * Edit area of the product view: it holds either jCategoryPanel or jScrollProduct, swapped
     * with removeAll and add.
     */
    private JPanel jEdit;
    private JPanel jEditIngredients;
    private JPanel jEditPlat;
    private JPanel jEditSupplement;
    private JPanel jIngredients;
    private JCheckBox jIsEmp;
    private JCheckBox jIsLv;
    private JCheckBox jIsMenu;
    private JCheckBox jIsSp;
    private JLabel jLabel1;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel3;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel33;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel38;
    private JLabel jLabel39;
    private JLabel jLabel4;
    private JLabel jLabel40;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabelManyPrice;
    private JLabel jLabelManySize;
    private JLabel jLabelTVAEMP;
    private JLabel jLabelTVALV;
    private JLabel jLabelTVASP;
    private JLabel jLabelmaxOptions;
    private JLabel jLabelminOptions;
    private JLabel jLabeltypeCmd;
    private JComboBox<CarteInfo> jListCartes;
    private JComboBox<CategoryInfo> jListCategoryProduct;
    private JComboBox<SupplementInfo> jListOptions;
    private JComboBox<TaxInfo> jListTaxesEMP;
    private JComboBox<TaxInfo> jListTaxesLV;
    private JComboBox<TaxInfo> jListTaxesSP;
    private JComboBox<PrinterInfo> jListprinters;
    private JComboBox<PrinterInfo> jListprintersLabel;
    private JPanel jManage;
    private JPanel jManage1;
    private JPanel jManage2;
    private JPanel jManage3;
    private JTextField jNameGroupIngredient;
    private JTextField jNameGroupeSupplement;
    private JTextField jNamePlat;
    private JTextField jNameSupplement;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel17;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JPanel jPanelAddCategory;
    private JPanel jPanelAddGroupe;
    /**
     * Holds exactly one of the four price panels in its centre; the type and size radio handlers
     * pick which.
     */
    private JPanel jPanelAllPrice;
    private JPanel jPanelCategorie;
    private JPanel jPanelChoices;
    private JPanel jPanelGIngredients;
    private JPanel jPanelGOption;
    private JPanel jPanelGeneralProduct;
    private JPanel jPanelGroupeSupplement;
    private JPanel jPanelIngredients;
    private JPanel jPanelOptions;
    private JPanel jPanelPlat;
    private JPanel jPanelPlat1;
    private JPanel jPanelPlats;
    private JPanel jPanelPrice;
    private JPanel jPanelPriceSize;
    private JPanel jPanelPriceType;
    private JPanel jPanelPriceTypeSize;
    private JPanel jPanelProduct;
    private JPanel jPanelSupplement;
    private JPanel jPanelSupplementEdit;
    private JPanel jPanelTVA;
    /**
     * Centre of the screen, holding one of the four views at a time.
     */
    private JPanel jPanelgestion;
    private JPanel jPersist;
    private JPanel jPersistIngredients;
    private JPanel jPersistPlats;
    private JPanel jPersistSupplement;
    private JCheckBox jPrepared;
    private JTextField jPriceSupplement;
    private JButton jSaveIngredient;
    private JButton jSavePlat;
    private JButton jSaveProducts;
    private JButton jSaveSupplement;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JScrollPane jScrollPane6;
    private JScrollPane jScrollProduct;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JPanel jSupplements;
    /**
     * Product editor tabs; code elsewhere addresses the Menu tab by its index 4.
     */
    private JTabbedPane jTabbedPaneProduct;
    private JLabel jTitle;
    private JButton jbtnAdd1;
    private JButton jbtnAdd1Plat;
    private JButton jbtnAddAll;
    private JButton jbtnAddAllPlat;
    private JButton jbtnDelete1;
    private JButton jbtnDelete1Plat;
    private JButton jbtnDeleteAll;
    private JButton jbtnDeleteAllPlats;
    private JButton jbtnIngredient;
    private JButton jbtnPlat;
    private JButton jbtnProduits;
    private JButton jbtnSupplement;
    private JButton jchangeColorCategory;
    private JButton jchangeColorProduct;
    private JButton jdownCategory;
    private JButton jdownGIngredient;
    private JButton jdownGOption;
    private JButton jdownIngredient;
    private JButton jdownOption;
    private JButton jdownProduct;
    private JComboBox<CategoryInfo> jlistBoxCategories;
    private JComboBox<SupplementInfo> jlistBoxIngredients;
    private JTextField jmaxOptions;
    private JTextField jminOptions;
    private JLabel jname;
    private JTextField jnameCategory;
    private JLabel jnameOption;
    private JRadioButton jnoSize;
    private JRadioButton jnoType;
    private JPanel jpanelOptions;
    private JPanel jpanelOptions1;
    private JPanel jplats;
    private JTextField jpriceEmp;
    private JTextField jpriceEmpJ;
    private JTextField jpriceEmpM;
    private JTextField jpriceEmpS;
    private JTextField jpriceJunior;
    private JTextField jpriceLv;
    private JTextField jpriceLvJ;
    private JTextField jpriceLvM;
    private JTextField jpriceLvS;
    private JTextField jpriceMega;
    private JTextField jpriceSenior;
    private JTextField jpriceSp;
    private JTextField jpriceSpJ;
    private JTextField jpriceSpM;
    private JTextField jpriceSpS;
    private JCheckBox jprintLabel;
    private JPanel jproducts;
    private JTable jtableItems;
    private JTable jtableItemsPlats;
    private JTable jtableOptions;
    private JTable jtablePlatItems;
    private JTable jtablePlats;
    private JTable jtableitemsGPlats;
    private JButton jupCategory;
    private JButton jupGIngredient;
    private JButton jupGOption;
    private JButton jupIngredient;
    private JButton jupOption;
    private JButton jupProduct;
    private JRadioButton jyesSize;
    private JRadioButton jyesType;
    private JLabel labelColorCategory;
    private JLabel labelColorItem;
    private JComboBox<SupplementInfo> listBoxSupplements;
    private JTextField m_jCode;
    private JComboBox m_jCodetype;
    private JButton m_jDownMenu;
    private JImageEditor m_jImageCat;
    private JImageEditor m_jImagePro;
    private JPanel m_jIngredients;
    private JTextField m_jName;
    private JPanel m_jPlats;
    private JTextField m_jPriceBuy;
    private JTextField m_jPriceSell;
    private JPanel m_jProduits;
    private JPanel m_jRootCategories;
    private JPanel m_jRootIngredients;
    private JPanel m_jRootOptions;
    private JButton m_jUpMenu;
    private JPanel m_jcategories;

    /**
     * Creates new form ProductPanel
     */
    public ProductPanel() {
        // The component fields are null until initComponents has built them, so it runs before
        // anything below touches them.
        initComponents();

        // Set the virtual keyboard type of each field by its document
        m_jPriceBuy.getDocument().putProperty("vkType", 1);
        jpriceMega.getDocument().putProperty("vkType", 1);
        jpriceJunior.getDocument().putProperty("vkType", 1);
        jpriceSenior.getDocument().putProperty("vkType", 1);
        // Lv
        jpriceLv.getDocument().putProperty("vkType", 1);
        // emp
        jpriceEmp.getDocument().putProperty("vkType", 1);
        //sp
        jpriceSp.getDocument().putProperty("vkType", 1);
        //emp
        jpriceEmpM.getDocument().putProperty("vkType", 1);
        jpriceEmpS.getDocument().putProperty("vkType", 1);
        jpriceEmpJ.getDocument().putProperty("vkType", 1);

        // sp
        jpriceSpM.getDocument().putProperty("vkType", 1);
        jpriceSpS.getDocument().putProperty("vkType", 1);
        jpriceSpJ.getDocument().putProperty("vkType", 1);
        // lv
        jpriceLvM.getDocument().putProperty("vkType", 1);
        jpriceLvS.getDocument().putProperty("vkType", 1);
        jpriceLvJ.getDocument().putProperty("vkType", 1);
        jNamePlat.getDocument().putProperty("vkType", 4);
        m_jPriceSell.getDocument().putProperty("vkType", 1);
        jPriceSupplement.getDocument().putProperty("vkType", 1);
        jminOptions.getDocument().putProperty("vkType", 1);
        jmaxOptions.getDocument().putProperty("vkType", 1);

        jPanel12.setLayout(new FlowLayout(FlowLayout.LEFT));

        // Each change to the sell price text is re-parsed into pricesell through PriceSellManager.
        m_jPriceSell.getDocument().addDocumentListener(new PriceSellManager());

        // These bars are given right-aligned flow layouts in place of the layouts set when they
        // were built. jAddProductPanel had a BorderLayout; FlowLayout ignores the "Before" and
        // "After" constraints, so its two inner panels simply sit side by side on the right.
        jAddProductPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jAddIngredient.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jAddSupplement.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jAddPlat.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPanelAddCategory.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPersistIngredients.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPanelAddGroupe.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPersistSupplement.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jAddGroupOptions.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPersistPlats.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPersist.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // venteDetail licence: the ingredient and grouping views, the Ingredient and Menu tabs and
        // the menu box are hidden, and the product form keeps a single sell price and a single tax
        // list.
        if ("venteDetail".equals(AppLocal.licence) == true) {

            jbtnIngredient.setVisible(false);
            jbtnPlat.setVisible(false);
            // Removing index 2 drops the Ingredient tab and shifts the later tabs left, so index 3
            // then names the Menu tab; General, Image, Options and Taxes remain.
            jTabbedPaneProduct.remove(2);
            jTabbedPaneProduct.remove(3);
            jIsMenu.setVisible(false);
            // Only the single sell price panel stays in jPanelAllPrice under this licence.
            jPanelAllPrice.removeAll();
            jPanelAllPrice.add(jPanelPrice, BorderLayout.CENTER);
            jPanelPrice.setVisible(true);
            jPanelAllPrice.revalidate();
            jPanelAllPrice.repaint();

            // The preparation, label, sale-mode and multi-price controls come off the form;
            // jPanelAllPrice is re-added at y 200, the spot the preparation checkbox held.
            jPanelGeneralProduct.remove(jPrepared);
            jPanelGeneralProduct.remove(jListprinters);
            jPanelGeneralProduct.remove(jprintLabel);
            jPanelGeneralProduct.remove(jListprintersLabel);
            jPanelGeneralProduct.remove(jLabeltypeCmd);
            jPanelGeneralProduct.remove(jIsSp);
            jPanelGeneralProduct.remove(jIsEmp);
            jPanelGeneralProduct.remove(jIsLv);
            jPanelGeneralProduct.remove(jLabelManyPrice);
            jPanelGeneralProduct.remove(jyesType);
            jPanelGeneralProduct.remove(jnoType);
            jPanelGeneralProduct.remove(jLabelManySize);
            jPanelGeneralProduct.remove(jyesSize);
            jPanelGeneralProduct.remove(jnoSize);
            jPanelGeneralProduct.remove(jPanelAllPrice);
            jPanelGeneralProduct.add(jPanelAllPrice, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 200, 380, 160));
            jPanelGeneralProduct.revalidate();
            jPanelGeneralProduct.repaint();
            //tva
            jPanelTVA.remove(jLabelTVASP);
            // All three tax rows come off and the EMP combo returns alone in the first row,
            // labelled "TVA". jListTaxesSP then has no parent, which is how mainTaxes knows to use
            // the EMP combo.
            jPanelTVA.remove(jListTaxesSP);
            jPanelTVA.remove(jLabelTVAEMP);
            jPanelTVA.remove(jListTaxesEMP);
            jPanelTVA.remove(jLabelTVALV);
            jPanelTVA.remove(jListTaxesLV);
            jPanelTVA.add(jListTaxesEMP, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 30, 220, 30));
            jLabelTVAEMP.setText("TVA");
            jPanelTVA.add(jLabelTVAEMP, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 110, 30));

            jPanelGeneralProduct.revalidate();
            jPanelGeneralProduct.repaint();
        }
        // restauration licence: the LV tax row is taken off the form. The LV combo still exists,
        // and the save falls back to the main tax when it has no selection.
        if ("restauration".equals(AppLocal.licence)) {
            jPanelTVA.remove(jLabelTVALV);
            jPanelTVA.remove(jListTaxesLV);
            jPanelGeneralProduct.revalidate();
            jPanelGeneralProduct.repaint();
        }

        // The category list keeps its vertical bar always visible, widened to 30 px; the five
        // lists built below show theirs only as needed. None of them scrolls horizontally.
        flowpanel = new JFlowPanel();
        scroll = new JScrollPane(flowpanel);
        scroll.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scroll.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        scroll.getVerticalScrollBar().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        scroll.revalidate();
        scroll.repaint();
        flowpanel.setBackground(Color.white);
        flowpanel.setAlignmentY(Component.CENTER_ALIGNMENT);
        jPanelCategorie.add(scroll, BorderLayout.CENTER);
        jPanelCategorie.validate();
        jPanelCategorie.repaint();

        // les produits categoriel  
        flowpanelProduct = new JFlowPanel();
        // Product buttons of the selected category go here, filled by selectCategoryPanel.
        scrollProduct = new JScrollPane(flowpanelProduct);
        scrollProduct.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollProduct.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollProduct.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        scrollProduct.getVerticalScrollBar().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        scrollProduct.revalidate();
        scrollProduct.repaint();
        flowpanelProduct.setBackground(Color.white);
        flowpanelProduct.setAlignmentY(Component.CENTER_ALIGNMENT);
        m_jProduits.add(scrollProduct, BorderLayout.CENTER);
        m_jProduits.validate();
        m_jProduits.repaint();

        // les groupe des ingedients
        flowpanelGIngredient = new JFlowPanel();
        // Ingredient group buttons, filled by loadCatalogIngredient.
        scrollGIngredient = new JScrollPane(flowpanelGIngredient);
        scrollGIngredient.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollGIngredient.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollGIngredient.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        scrollGIngredient.getVerticalScrollBar().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        scrollGIngredient.revalidate();
        scrollGIngredient.repaint();
        jPanelGIngredients.add(scrollGIngredient, BorderLayout.CENTER);
        jPanelGIngredients.validate();
        jPanelGIngredients.repaint();

        // les groupes des options
        flowpanelGOption = new JFlowPanel();
        // Option group buttons, filled by loadCatalogSupplement.
        scrollGOption = new JScrollPane(flowpanelGOption);
        scrollGOption.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollGOption.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollGOption.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        scrollGOption.getVerticalScrollBar().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        scrollGOption.revalidate();
        scrollGOption.repaint();
        flowpanelGOption.setBackground(Color.white);
        flowpanelGOption.setAlignmentY(Component.CENTER_ALIGNMENT);
        jPanelGOption.add(scrollGOption, BorderLayout.CENTER);
        jPanelGOption.validate();
        jPanelGOption.repaint();

        // les Options 
        flowpanelOption = new JFlowPanel();
        // Option buttons of the selected group, filled by selectSupplementPanel.
        scrollOption = new JScrollPane(flowpanelOption);
        scrollOption.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollOption.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollOption.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        scrollOption.getVerticalScrollBar().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        scrollOption.revalidate();
        scrollOption.repaint();
        flowpanelOption.setBackground(Color.white);
        flowpanelOption.setAlignmentY(Component.CENTER_ALIGNMENT);
        jPanelOptions.add(scrollOption, BorderLayout.CENTER);
        jPanelOptions.validate();
        jPanelOptions.repaint();

        //ingredients 
        flowpanelIngredient = new JFlowPanel();
        // Ingredient buttons of the selected group, filled by selectIngredientPanel.
        scrollIngredient = new JScrollPane(flowpanelIngredient);
        scrollIngredient.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollIngredient.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollIngredient.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        scrollIngredient.getVerticalScrollBar().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        scrollIngredient.revalidate();
        scrollIngredient.repaint();
        flowpanelIngredient.setBackground(Color.white);
        flowpanelIngredient.setAlignmentY(Component.CENTER_ALIGNMENT);
        m_jIngredients.add(scrollIngredient, BorderLayout.CENTER);
        m_jIngredients.validate();
        m_jIngredients.repaint();

    }

    /**
     * Creates the components and assembles the tree: a choice bar at the top and jPanelgestion in
     * the centre with the product, ingredient, option and grouping views. Most edit forms use
     * AbsoluteLayout with fixed pixel positions, so moving a control means changing its
     * AbsoluteConstraints. Each control is wired to a handler method further down, several of
     * which are empty.
     */
    private void initComponents() {
        // buttonGroup1 ties the two order-type price radios and buttonGroup2 the two size radios,
        // so each pair acts as one yes/no choice.
        this.buttonGroup1 = new ButtonGroup();
        this.buttonGroup2 = new ButtonGroup();
        this.jPanelgestion = new JPanel();
        this.jPanelProduct = new JPanel();
        this.jManage = new JPanel();
        this.jPersist = new JPanel();
        this.jDeleteProducts = new JButton();
        this.jSaveProducts = new JButton();
        this.jEdit = new JPanel();
        this.jCategoryPanel = new JPanel();
        this.jLabel1 = new JLabel();
        this.jnameCategory = new JTextField();
        this.m_jImageCat = new JImageEditor();
        this.jchangeColorCategory = new JButton();
        this.labelColorCategory = new JLabel();
        this.jScrollProduct = new JScrollPane();
        this.jTabbedPaneProduct = new JTabbedPane();
        this.jPanelGeneralProduct = new JPanel();
        this.jPanelAllPrice = new JPanel();
        this.jPanelPriceSize = new JPanel();
        this.jLabel21 = new JLabel();
        this.jSeparator3 = new JSeparator();
        this.jLabel22 = new JLabel();
        this.jLabel23 = new JLabel();
        this.jLabel24 = new JLabel();
        this.jpriceMega = new JTextField();
        this.jpriceSenior = new JTextField();
        this.jpriceJunior = new JTextField();
        this.jPanelPriceType = new JPanel();
        this.jLabel17 = new JLabel();
        this.jSeparator2 = new JSeparator();
        this.jLabel18 = new JLabel();
        this.jLabel19 = new JLabel();
        this.jLabel20 = new JLabel();
        this.jpriceLv = new JTextField();
        this.jpriceEmp = new JTextField();
        this.jpriceSp = new JTextField();
        this.jPanelPriceTypeSize = new JPanel();
        this.jLabel12 = new JLabel();
        this.jSeparator1 = new JSeparator();
        this.jLabel14 = new JLabel();
        this.jLabel15 = new JLabel();
        this.jLabel16 = new JLabel();
        this.jpriceEmpM = new JTextField();
        this.jpriceEmpS = new JTextField();
        this.jpriceEmpJ = new JTextField();
        this.jpriceSpM = new JTextField();
        this.jpriceSpS = new JTextField();
        this.jSeparator4 = new JSeparator();
        this.jLabel27 = new JLabel();
        this.jpriceSpJ = new JTextField();
        this.jpriceLvM = new JTextField();
        this.jpriceLvS = new JTextField();
        this.jSeparator5 = new JSeparator();
        this.jLabel28 = new JLabel();
        this.jpriceLvJ = new JTextField();
        this.jPanelPrice = new JPanel();
        this.m_jPriceSell = new JTextField();
        this.jLabel8 = new JLabel();
        this.jIsMenu = new JCheckBox();
        this.jLabel4 = new JLabel();
        this.m_jName = new JTextField();
        this.jListCategoryProduct = new JComboBox<>();
        this.jLabel5 = new JLabel();
        this.m_jPriceBuy = new JTextField();
        this.jLabel9 = new JLabel();
        this.jPrepared = new JCheckBox();
        this.jListprinters = new JComboBox<>();
        this.jLabeltypeCmd = new JLabel();
        this.jIsLv = new JCheckBox();
        this.jIsEmp = new JCheckBox();
        this.jIsSp = new JCheckBox();
        this.jLabelManyPrice = new JLabel();
        this.jnoType = new JRadioButton();
        this.jyesType = new JRadioButton();
        this.jLabelManySize = new JLabel();
        this.jnoSize = new JRadioButton();
        this.jyesSize = new JRadioButton();
        this.m_jCodetype = new JComboBox<>();
        this.jLabel6 = new JLabel();
        this.m_jCode = new JTextField();
        this.jprintLabel = new JCheckBox();
        this.jListprintersLabel = new JComboBox<>();
        this.jPanel4 = new JPanel();
        this.m_jImagePro = new JImageEditor();
        this.jchangeColorProduct = new JButton();
        this.labelColorItem = new JLabel();
        this.jPanel5 = new JPanel();
        this.jPanelPlat = new JPanel();
        this.jlistBoxIngredients = new JComboBox<>();
        this.jLabel13 = new JLabel();
        this.jScrollPane1 = new JScrollPane();
        this.jtablePlatItems = new JTable();
        this.jScrollPane2 = new JScrollPane();
        this.jtableItems = new JTable();
        this.jbtnAdd1 = new JButton();
        this.jbtnDeleteAll = new JButton();
        this.jbtnAddAll = new JButton();
        this.jbtnDelete1 = new JButton();
        this.jPanel8 = new JPanel();
        this.jpanelOptions = new JPanel();
        this.jScrollPane3 = new JScrollPane();
        this.jtableOptions = new JTable();
        this.jPanel7 = new JPanel();
        this.jListOptions = new JComboBox<>();
        this.jLabel25 = new JLabel();
        this.jPanel9 = new JPanel();
        this.jPanel10 = new JPanel();
        this.jListCartes = new JComboBox<>();
        this.jLabel26 = new JLabel();
        this.jpanelOptions1 = new JPanel();
        this.jScrollPane4 = new JScrollPane();
        this.jtablePlats = new JTable();
        this.jPanel11 = new JPanel();
        this.m_jUpMenu = new JButton();
        this.m_jDownMenu = new JButton();
        this.jPanelTVA = new JPanel();
        this.jListTaxesSP = new JComboBox<>();
        this.jLabelTVASP = new JLabel();
        this.jListTaxesEMP = new JComboBox<>();
        this.jLabelTVAEMP = new JLabel();
        this.jListTaxesLV = new JComboBox<>();
        this.jLabelTVALV = new JLabel();
        this.jproducts = new JPanel();
        this.m_jProduits = new JPanel();
        this.jAddProductPanel = new JPanel();
        this.jPanel2 = new JPanel();
        this.jdownProduct = new JButton();
        this.jupProduct = new JButton();
        this.jPanel1 = new JPanel();
        this.jLabel3 = new JLabel();
        this.jCloneProducts = new JButton();
        this.jAddProducts = new JButton();
        this.m_jcategories = new JPanel();
        this.m_jRootCategories = new JPanel();
        this.jPanelAddCategory = new JPanel();
        this.jdownCategory = new JButton();
        this.jupCategory = new JButton();
        this.jLabel2 = new JLabel();
        this.jAddCategories = new JButton();
        this.jPanelCategorie = new JPanel();
        this.jPanelIngredients = new JPanel();
        this.m_jRootIngredients = new JPanel();
        this.jPanelAddGroupe = new JPanel();
        this.jdownGIngredient = new JButton();
        this.jupGIngredient = new JButton();
        this.jLabel30 = new JLabel();
        this.jAddGroupeIgrdient = new JButton();
        this.jPanelGIngredients = new JPanel();
        this.jIngredients = new JPanel();
        this.jAddIngredient = new JPanel();
        this.jdownIngredient = new JButton();
        this.jupIngredient = new JButton();
        this.jLabel31 = new JLabel();
        this.jAddIngredients = new JButton();
        this.m_jIngredients = new JPanel();
        this.jManage1 = new JPanel();
        this.jPersistIngredients = new JPanel();
        this.jDeleteIngredient = new JButton();
        this.jSaveIngredient = new JButton();
        this.jEditIngredients = new JPanel();
        this.jname = new JLabel();
        this.jNameGroupIngredient = new JTextField();
        this.jPanelSupplement = new JPanel();
        this.jSupplements = new JPanel();
        this.jAddSupplement = new JPanel();
        this.jdownOption = new JButton();
        this.jupOption = new JButton();
        this.jLabel36 = new JLabel();
        this.jAddSupplements = new JButton();
        this.jPanelOptions = new JPanel();
        this.jManage3 = new JPanel();
        this.jPersistSupplement = new JPanel();
        this.jDeleteSupplement = new JButton();
        this.jSaveSupplement = new JButton();
        this.jEditSupplement = new JPanel();
        this.jPanelSupplementEdit = new JPanel();
        this.jNameSupplement = new JTextField();
        this.jnameOption = new JLabel();
        this.jPriceSupplement = new JTextField();
        this.listBoxSupplements = new JComboBox<>();
        this.jLabel38 = new JLabel();
        this.jLabel40 = new JLabel();
        this.jPanelGroupeSupplement = new JPanel();
        this.jNameGroupeSupplement = new JTextField();
        this.jLabel39 = new JLabel();
        this.jCheckhasOptions = new JCheckBox();
        this.jLabelminOptions = new JLabel();
        this.jminOptions = new JTextField();
        this.jLabelmaxOptions = new JLabel();
        this.jmaxOptions = new JTextField();
        this.jCheckhasBold = new JCheckBox();
        this.m_jRootOptions = new JPanel();
        this.jAddGroupOptions = new JPanel();
        this.jdownGOption = new JButton();
        this.jupGOption = new JButton();
        this.jLabel35 = new JLabel();
        this.jAddGroupeOption = new JButton();
        this.jPanelGOption = new JPanel();
        this.jPanelPlats = new JPanel();
        this.jplats = new JPanel();
        this.m_jPlats = new JPanel();
        this.jAddPlat = new JPanel();
        this.jLabel32 = new JLabel();
        this.jAddPlats = new JButton();
        this.jManage2 = new JPanel();
        this.jPersistPlats = new JPanel();
        this.jDeletePlat = new JButton();
        this.jSavePlat = new JButton();
        this.jEditPlat = new JPanel();
        this.jPanelPlat1 = new JPanel();
        this.jLabel33 = new JLabel();
        this.jNamePlat = new JTextField();
        this.jlistBoxCategories = new JComboBox<>();
        this.jLabel34 = new JLabel();
        this.jScrollPane5 = new JScrollPane();
        this.jtableitemsGPlats = new JTable();
        this.jScrollPane6 = new JScrollPane();
        this.jtableItemsPlats = new JTable();
        this.jbtnAdd1Plat = new JButton();
        this.jbtnDeleteAllPlats = new JButton();
        this.jbtnAddAllPlat = new JButton();
        this.jbtnDelete1Plat = new JButton();
        this.jPanelChoices = new JPanel();
        this.jPanel12 = new JPanel();
        this.jbtnProduits = new JButton();
        this.jbtnIngredient = new JButton();
        this.jbtnSupplement = new JButton();
        this.jbtnPlat = new JButton();
        this.jPanel17 = new JPanel();
        this.jTitle = new JLabel();
        this.exportBtn = new JButton();
        this.importBtn = new JButton();

        // The panel itself: the choice bar at the top ("First") and jPanelgestion in the centre.
        setLayout(new BorderLayout());

        this.jPanelgestion.setLayout(new BorderLayout());

        this.jPanelProduct.setLayout(new BorderLayout());

        // jManage stacks the delete/save bar ("North") above the editor jEdit ("Center").
        this.jManage.setPreferredSize(new Dimension(450, 80));
        this.jManage.setLayout(new BorderLayout());

        this.jPersist.setPreferredSize(new Dimension(10, 60));

        // Icons come from the class path; getResource returns null for a missing file, and the
        // ImageIcon constructor rejects a null URL.
        this.jDeleteProducts.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png")));
        this.jDeleteProducts.setPreferredSize(new Dimension(50, 40));
        this.jDeleteProducts.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jDeleteProductsActionPerformed(evt);
            }
        });
        this.jPersist.add(this.jDeleteProducts);

        this.jSaveProducts.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png")));
        this.jSaveProducts.setMinimumSize(new Dimension(50, 40));
        this.jSaveProducts.setPreferredSize(new Dimension(50, 40));
        // The save handler parses price fields with Double.parseDouble, so text such as "12,50" or
        // "abc" throws here. No database call has been made by then, and the notice shows the
        // expected format.
        this.jSaveProducts.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    ProductPanel.this.jSaveProductsActionPerformed(evt);
                } catch (NumberFormatException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "prix invalide (ex : 12.50).", 1500, NPosition.CENTER);
                }
            }
        });
        this.jPersist.add(this.jSaveProducts);

        this.jManage.add(this.jPersist, "North");

        // jEdit starts with the category form; loadItem and jAddProductsActionPerformed swap in
        // the tabbed product editor.
        this.jEdit.setLayout(new BorderLayout());

        this.jCategoryPanel.setLayout(new AbsoluteLayout());

        this.jLabel1.setText("Nom");
        this.jCategoryPanel.add(this.jLabel1, new AbsoluteConstraints(10, 40, -1, -1));

        this.jnameCategory.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jnameCategoryActionPerformed(evt);
            }
        });
        this.jCategoryPanel.add(this.jnameCategory, new AbsoluteConstraints(140, 30, 240, 30));
        // Category image editor; its getPath is read on save to copy a newly picked file.
        this.jCategoryPanel.add(this.m_jImageCat, new AbsoluteConstraints(10, 110, 370, 200));

        this.jchangeColorCategory.setText("Modifier la couleur");
        this.jchangeColorCategory.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jchangeColorCategoryActionPerformed(evt);
            }
        });
        this.jCategoryPanel.add(this.jchangeColorCategory, new AbsoluteConstraints(10, 330, 210, 30));

        this.labelColorCategory.setOpaque(true);
        this.jCategoryPanel.add(this.labelColorCategory, new AbsoluteConstraints(10, 374, 200, 30));

        this.jEdit.add(this.jCategoryPanel, "Center");

        // Six tabs are added below in this order: General 0, Image 1, Ingredient 2, Options 3,
        // Menu 4, Taxes 5.
        this.jTabbedPaneProduct.setFont(new Font("Arial", Font.PLAIN, 12));

        this.jPanelGeneralProduct.setAutoscrolls(true);
        this.jPanelGeneralProduct.setLayout(new AbsoluteLayout());

        // The four price panels below are each added to CENTER. BorderLayout lays out only the
        // last one added there, jPanelPrice, and the radio handlers later swap panels with
        // removeAll and add.
        this.jPanelAllPrice.setPreferredSize(new Dimension(400, 150));
        this.jPanelAllPrice.setLayout(new BorderLayout());

        // Three sell prices by size: Junior at x 110, Senior at 200, Méga at 300.
        this.jPanelPriceSize.setLayout(new AbsoluteLayout());

        this.jLabel21.setText("prix Vente");
        this.jPanelPriceSize.add(this.jLabel21, new AbsoluteConstraints(0, 50, -1, -1));
        this.jPanelPriceSize.add(this.jSeparator3, new AbsoluteConstraints(110, 30, 250, 10));

        this.jLabel22.setText("Méga");
        this.jPanelPriceSize.add(this.jLabel22, new AbsoluteConstraints(300, 10, -1, -1));

        this.jLabel23.setText("Senior");
        this.jPanelPriceSize.add(this.jLabel23, new AbsoluteConstraints(200, 10, -1, -1));

        this.jLabel24.setText("Junior");
        this.jPanelPriceSize.add(this.jLabel24, new AbsoluteConstraints(120, 10, -1, -1));
        this.jPanelPriceSize.add(this.jpriceMega, new AbsoluteConstraints(300, 40, 60, -1));
        this.jPanelPriceSize.add(this.jpriceSenior, new AbsoluteConstraints(200, 40, 60, -1));

        this.jpriceJunior.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jpriceJuniorActionPerformed(evt);
            }
        });
        this.jPanelPriceSize.add(this.jpriceJunior, new AbsoluteConstraints(110, 40, 60, -1));

        this.jPanelAllPrice.add(this.jPanelPriceSize, "Center");

        // Three sell prices by order type: Sur Place, A Emporté and En Livraison, in the same
        // columns.
        this.jPanelPriceType.setLayout(new AbsoluteLayout());

        this.jLabel17.setText("prix Vente");
        this.jPanelPriceType.add(this.jLabel17, new AbsoluteConstraints(0, 50, -1, -1));
        this.jPanelPriceType.add(this.jSeparator2, new AbsoluteConstraints(110, 30, 250, 10));

        this.jLabel18.setText("En Livraison");
        this.jPanelPriceType.add(this.jLabel18, new AbsoluteConstraints(300, 10, -1, -1));

        this.jLabel19.setText("A Emporté");
        this.jPanelPriceType.add(this.jLabel19, new AbsoluteConstraints(200, 10, -1, -1));

        this.jLabel20.setText("Sur Place");
        this.jPanelPriceType.add(this.jLabel20, new AbsoluteConstraints(120, 10, -1, -1));
        this.jPanelPriceType.add(this.jpriceLv, new AbsoluteConstraints(300, 40, 60, -1));
        this.jPanelPriceType.add(this.jpriceEmp, new AbsoluteConstraints(200, 40, 60, -1));

        this.jpriceSp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jpriceSpActionPerformed(evt);
            }
        });
        this.jPanelPriceType.add(this.jpriceSp, new AbsoluteConstraints(110, 40, 60, -1));

        this.jPanelAllPrice.add(this.jPanelPriceType, "Center");

        // Nine prices: one row per order type (Sur place at y 40, A Emporté at 80, En livraison at
        // 120) and one column per size (Junior, Senior, Méga).
        this.jPanelPriceTypeSize.setLayout(new AbsoluteLayout());

        this.jLabel12.setText("A Emporté");
        this.jPanelPriceTypeSize.add(this.jLabel12, new AbsoluteConstraints(0, 80, -1, -1));
        this.jPanelPriceTypeSize.add(this.jSeparator1, new AbsoluteConstraints(0, 70, 360, 10));

        this.jLabel14.setText("Méga");
        this.jPanelPriceTypeSize.add(this.jLabel14, new AbsoluteConstraints(300, 10, -1, -1));

        this.jLabel15.setText("Senior");
        this.jPanelPriceTypeSize.add(this.jLabel15, new AbsoluteConstraints(200, 10, -1, -1));

        this.jLabel16.setText("Junior");
        this.jPanelPriceTypeSize.add(this.jLabel16, new AbsoluteConstraints(120, 10, -1, -1));
        this.jPanelPriceTypeSize.add(this.jpriceEmpM, new AbsoluteConstraints(300, 80, 60, -1));
        this.jPanelPriceTypeSize.add(this.jpriceEmpS, new AbsoluteConstraints(200, 80, 60, -1));

        this.jpriceEmpJ.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jpriceEmpJActionPerformed(evt);
            }
        });
        this.jPanelPriceTypeSize.add(this.jpriceEmpJ, new AbsoluteConstraints(110, 80, 60, -1));
        this.jPanelPriceTypeSize.add(this.jpriceSpM, new AbsoluteConstraints(300, 40, 60, -1));
        this.jPanelPriceTypeSize.add(this.jpriceSpS, new AbsoluteConstraints(200, 40, 60, -1));
        this.jPanelPriceTypeSize.add(this.jSeparator4, new AbsoluteConstraints(0, 30, 360, 10));

        this.jLabel27.setText("Sur place");
        this.jPanelPriceTypeSize.add(this.jLabel27, new AbsoluteConstraints(0, 40, -1, -1));

        this.jpriceSpJ.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jpriceSpJActionPerformed(evt);
            }
        });
        this.jPanelPriceTypeSize.add(this.jpriceSpJ, new AbsoluteConstraints(110, 40, 60, -1));
        this.jPanelPriceTypeSize.add(this.jpriceLvM, new AbsoluteConstraints(300, 120, 60, -1));
        this.jPanelPriceTypeSize.add(this.jpriceLvS, new AbsoluteConstraints(200, 120, 60, -1));
        this.jPanelPriceTypeSize.add(this.jSeparator5, new AbsoluteConstraints(0, 110, 360, 10));

        this.jLabel28.setText("En livraison");
        this.jPanelPriceTypeSize.add(this.jLabel28, new AbsoluteConstraints(0, 120, -1, -1));

        this.jpriceLvJ.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jpriceLvJActionPerformed(evt);
            }
        });
        this.jPanelPriceTypeSize.add(this.jpriceLvJ, new AbsoluteConstraints(110, 120, 60, -1));

        this.jPanelAllPrice.add(this.jPanelPriceTypeSize, "Center");

        // Single sell price, the layout used when neither type nor size varies.
        this.jPanelPrice.setLayout(new AbsoluteLayout());

        this.m_jPriceSell.setFont(new Font("Tahoma", Font.BOLD, 12));
        this.jPanelPrice.add(this.m_jPriceSell, new AbsoluteConstraints(160, 0, 220, 40));

        this.jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 12));
        this.jLabel8.setText("Prix de Vente");
        this.jPanelPrice.add(this.jLabel8, new AbsoluteConstraints(10, 20, -1, -1));

        this.jPanelAllPrice.add(this.jPanelPrice, "Center");

        // The price area sits below the type and size radios.
        this.jPanelGeneralProduct.add(this.jPanelAllPrice, new AbsoluteConstraints(10, 480, 390, 160));

        this.jIsMenu.setText("Menu");
        // Ticking the menu box enables the Menu tab through jIsMenuItemStateChanged.
        this.jIsMenu.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ProductPanel.this.jIsMenuItemStateChanged(evt);
            }
        });
        this.jIsMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jIsMenuActionPerformed(evt);
            }
        });
        this.jPanelGeneralProduct.add(this.jIsMenu, new AbsoluteConstraints(160, 0, 90, -1));

        this.jLabel4.setFont(new Font("Arial", Font.PLAIN, 12));
        // Label texts come from AppLocal's localised string table.
        this.jLabel4.setText(AppLocal.getIntString("label.prodname"));
        this.jPanelGeneralProduct.add(this.jLabel4, new AbsoluteConstraints(10, 70, 100, 25));

        this.m_jName.setFont(new Font("Arial", Font.PLAIN, 12));
        this.m_jName.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                ProductPanel.this.m_jNameFocusLost(evt);
            }
        });
        this.jPanelGeneralProduct.add(this.m_jName, new AbsoluteConstraints(160, 70, 220, 25));
        this.jPanelGeneralProduct.add(this.jListCategoryProduct, new AbsoluteConstraints(160, 110, 220, 30));

        this.jLabel5.setFont(new Font("Arial", Font.PLAIN, 12));
        this.jLabel5.setText(AppLocal.getIntString("label.prodcategory"));
        this.jPanelGeneralProduct.add(this.jLabel5, new AbsoluteConstraints(10, 110, 110, 25));

        this.m_jPriceBuy.setFont(new Font("Arial", Font.PLAIN, 12));
        this.m_jPriceBuy.setHorizontalAlignment(SwingConstants.LEFT);
        this.m_jPriceBuy.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.m_jPriceBuyActionPerformed(evt);
            }
        });
        this.jPanelGeneralProduct.add(this.m_jPriceBuy, new AbsoluteConstraints(160, 160, 220, 25));

        this.jLabel9.setFont(new Font("Arial", Font.PLAIN, 12));
        this.jLabel9.setText(AppLocal.getIntString("label.prodpricebuy"));
        this.jPanelGeneralProduct.add(this.jLabel9, new AbsoluteConstraints(10, 160, 80, 25));

        this.jPrepared.setText("produit a preparé");
        this.jPrepared.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ProductPanel.this.jPreparedItemStateChanged(evt);
            }
        });
        this.jPrepared.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jPreparedActionPerformed(evt);
            }
        });
        // The preparation and label rows each pair a checkbox with a printer combo at x 160; each
        // combo is visible only while its box is ticked.
        this.jPanelGeneralProduct.add(this.jPrepared, new AbsoluteConstraints(0, 200, 140, -1));
        this.jPanelGeneralProduct.add(this.jListprinters, new AbsoluteConstraints(160, 200, 220, 30));

        this.jLabeltypeCmd.setText("Ce produit est disponible");
        this.jPanelGeneralProduct.add(this.jLabeltypeCmd, new AbsoluteConstraints(10, 280, 160, 20));

        // Sale-mode boxes; their handlers do nothing, and the save reads their state directly.
        this.jIsLv.setText("Lv");
        this.jIsLv.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ProductPanel.this.jIsLvItemStateChanged(evt);
            }
        });
        this.jIsLv.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jIsLvActionPerformed(evt);
            }
        });
        this.jPanelGeneralProduct.add(this.jIsLv, new AbsoluteConstraints(150, 310, 50, 20));

        this.jIsEmp.setText("Emp");
        this.jIsEmp.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ProductPanel.this.jIsEmpItemStateChanged(evt);
            }
        });
        this.jIsEmp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jIsEmpActionPerformed(evt);
            }
        });
        this.jPanelGeneralProduct.add(this.jIsEmp, new AbsoluteConstraints(80, 310, 70, -1));

        this.jIsSp.setText("Sp");
        this.jIsSp.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ProductPanel.this.jIsSpItemStateChanged(evt);
            }
        });
        this.jIsSp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jIsSpActionPerformed(evt);
            }
        });
        this.jPanelGeneralProduct.add(this.jIsSp, new AbsoluteConstraints(10, 310, 60, -1));

        this.jLabelManyPrice.setText("Ce produit a des prix différents selon type de commande ");
        this.jPanelGeneralProduct.add(this.jLabelManyPrice, new AbsoluteConstraints(10, 340, 340, 20));

        // The order-type pair: "oui" means separate prices per order type.
        this.buttonGroup1.add(this.jnoType);
        this.jnoType.setText("Non");
        this.jnoType.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ProductPanel.this.jnoTypeItemStateChanged(evt);
            }
        });
        this.jPanelGeneralProduct.add(this.jnoType, new AbsoluteConstraints(80, 370, 93, -1));

        this.buttonGroup1.add(this.jyesType);
        this.jyesType.setText("oui");
        this.jyesType.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ProductPanel.this.jyesTypeItemStateChanged(evt);
            }
        });
        this.jPanelGeneralProduct.add(this.jyesType, new AbsoluteConstraints(10, 370, 60, -1));

        this.jLabelManySize.setText("Ce produit a-t-il plusieurs taille ");
        this.jPanelGeneralProduct.add(this.jLabelManySize, new AbsoluteConstraints(10, 410, 300, 20));

        // The size pair: "oui" means separate prices per size.
        this.buttonGroup2.add(this.jnoSize);
        this.jnoSize.setText("Non");
        this.jnoSize.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ProductPanel.this.jnoSizeItemStateChanged(evt);
            }
        });
        this.jPanelGeneralProduct.add(this.jnoSize, new AbsoluteConstraints(80, 440, 93, -1));

        this.buttonGroup2.add(this.jyesSize);
        this.jyesSize.setText("oui");
        this.jyesSize.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ProductPanel.this.jyesSizeItemStateChanged(evt);
            }
        });
        this.jPanelGeneralProduct.add(this.jyesSize, new AbsoluteConstraints(10, 440, 60, -1));

        this.m_jCodetype.setFont(new Font("Arial", Font.PLAIN, 14));
        this.m_jCodetype.setModel(new DefaultComboBoxModel<>(new String[]{"None", "EAN-8", "EAN-13", "UPC-A", "UPC-E",
                "CODE128"}));
        this.m_jCodetype.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.m_jCodetypeActionPerformed(evt);
            }
        });
        this.jPanelGeneralProduct.add(this.m_jCodetype, new AbsoluteConstraints(310, 30, 70, 25));

        this.jLabel6.setFont(new Font("Arial", Font.PLAIN, 12));
        this.jLabel6.setText(AppLocal.getIntString("label.prodbarcode"));
        this.jPanelGeneralProduct.add(this.jLabel6, new AbsoluteConstraints(10, 30, 110, 25));

        this.m_jCode.setFont(new Font("Arial", Font.PLAIN, 12));
        this.jPanelGeneralProduct.add(this.m_jCode, new AbsoluteConstraints(160, 30, 120, 25));

        this.jprintLabel.setText("imprimer étiquette");
        this.jprintLabel.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ProductPanel.this.jprintLabelItemStateChanged(evt);
            }
        });
        this.jprintLabel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jprintLabelActionPerformed(evt);
            }
        });
        this.jPanelGeneralProduct.add(this.jprintLabel, new AbsoluteConstraints(0, 250, 140, -1));
        this.jPanelGeneralProduct.add(this.jListprintersLabel, new AbsoluteConstraints(160, 250, 220, 30));

        // Tab index 0.
        this.jTabbedPaneProduct.addTab("General", this.jPanelGeneralProduct);

        // Null layout: the image editor, colour button and preview label are placed with
        // setBounds.
        this.jPanel4.setLayout(null);
        this.jPanel4.add(this.m_jImagePro);
        this.m_jImagePro.setBounds(20, 50, 380, 190);

        this.jchangeColorProduct.setText("Changer couleur");
        this.jchangeColorProduct.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jchangeColorProductActionPerformed(evt);
            }
        });
        this.jPanel4.add(this.jchangeColorProduct);
        this.jchangeColorProduct.setBounds(30, 263, 180, 30);

        this.labelColorItem.setOpaque(true);
        this.jPanel4.add(this.labelColorItem);
        this.labelColorItem.setBounds(30, 310, 180, 30);

        // Tab index 1.
        this.jTabbedPaneProduct.addTab("Image", this.jPanel4);

        this.jPanel5.setFont(new Font("Tahoma", Font.PLAIN, 12));
        this.jPanel5.setLayout(null);

        this.jPanelPlat.setLayout(new AbsoluteLayout());

        // Picking an ingredient group lists its candidates through
        // jlistBoxIngredientsActionPerformed.
        this.jlistBoxIngredients.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ProductPanel.this.jlistBoxIngredientsItemStateChanged(evt);
            }
        });
        this.jlistBoxIngredients.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jlistBoxIngredientsActionPerformed(evt);
            }
        });
        this.jPanelPlat.add(this.jlistBoxIngredients, new AbsoluteConstraints(210, 20, 160, 30));

        this.jLabel13.setText("Categorie ingredient");
        this.jPanelPlat.add(this.jLabel13, new AbsoluteConstraints(10, 30, 130, 20));

        // init replaces this model with modelIngredientsItems, so the lower table (y 240) shows
        // the ingredients on the product.
        this.jtablePlatItems.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null},
                {null, null, null, null}, {null, null, null, null}, {null, null, null, null}},
                new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        this.jScrollPane1.setViewportView(this.jtablePlatItems);

        this.jPanelPlat.add(this.jScrollPane1, new AbsoluteConstraints(10, 240, 370, 110));

        // init replaces this model with modelIngredients, so the upper table (y 60) shows the
        // candidates.
        this.jtableItems.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null}, {null, null, null, null},
                {null, null, null, null}, {null, null, null, null}},
                new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        this.jScrollPane2.setViewportView(this.jtableItems);

        this.jPanelPlat.add(this.jScrollPane2, new AbsoluteConstraints(10, 60, 370, 110));

        // Down arrows add (one selected candidate, or all of them) and up arrows remove (one
        // selected row, or all) between the two tables.
        this.jbtnAdd1.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1downarrow.png")));
        this.jbtnAdd1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jbtnAdd1ActionPerformed(evt);
            }
        });
        this.jPanelPlat.add(this.jbtnAdd1, new AbsoluteConstraints(200, 190, 40, 30));

        this.jbtnDeleteAll.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/2uparrow.png")));
        this.jbtnDeleteAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jbtnDeleteAllActionPerformed(evt);
            }
        });
        this.jPanelPlat.add(this.jbtnDeleteAll, new AbsoluteConstraints(90, 190, 40, 30));

        this.jbtnAddAll.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/2downarrow.png")));
        this.jbtnAddAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jbtnAddAllActionPerformed(evt);
            }
        });
        this.jPanelPlat.add(this.jbtnAddAll, new AbsoluteConstraints(250, 190, 40, 30));

        this.jbtnDelete1.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1uparrow.png")));
        this.jbtnDelete1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jbtnDelete1ActionPerformed(evt);
            }
        });
        this.jPanelPlat.add(this.jbtnDelete1, new AbsoluteConstraints(140, 190, 40, 30));

        this.jPanel5.add(this.jPanelPlat);
        this.jPanelPlat.setBounds(0, 0, 380, 350);

        // Tab index 2.
        this.jTabbedPaneProduct.addTab("Ingredient", this.jPanel5);

        this.jPanel8.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.jPanel8.setLayout(new BorderLayout());

        this.jpanelOptions.setLayout(new AbsoluteLayout());

        // init replaces this model with modelOptions: option group name plus a delete cell.
        this.jtableOptions.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null}, {null, null, null, null},
                {null, null, null, null}, {null, null, null, null}},
                new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        this.jScrollPane3.setViewportView(this.jtableOptions);

        this.jpanelOptions.add(this.jScrollPane3, new AbsoluteConstraints(0, 30, 390, 140));

        this.jPanel8.add(this.jpanelOptions, "Center");

        this.jPanel7.setPreferredSize(new Dimension(100, 80));
        this.jPanel7.setLayout(new AbsoluteLayout());

        // Picking an option group adds it to the product through jListOptionsActionPerformed.
        this.jListOptions.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ProductPanel.this.jListOptionsItemStateChanged(evt);
            }
        });
        this.jListOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jListOptionsActionPerformed(evt);
            }
        });
        this.jPanel7.add(this.jListOptions, new AbsoluteConstraints(190, 10, 160, 30));

        this.jLabel25.setText("Choisir Option");
        this.jPanel7.add(this.jLabel25, new AbsoluteConstraints(20, 20, -1, -1));

        this.jPanel8.add(this.jPanel7, "First");

        // Tab index 3.
        this.jTabbedPaneProduct.addTab("Options", this.jPanel8);

        this.jPanel9.setLayout(new BorderLayout());

        this.jPanel10.setPreferredSize(new Dimension(100, 80));
        this.jPanel10.setLayout(new AbsoluteLayout());

        // Picking a grouping adds it to the product through jListCartesActionPerformed.
        this.jListCartes.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ProductPanel.this.jListCartesItemStateChanged(evt);
            }
        });
        this.jListCartes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jListCartesActionPerformed(evt);
            }
        });
        this.jPanel10.add(this.jListCartes, new AbsoluteConstraints(190, 10, 160, 30));

        this.jLabel26.setText("Choisir groupement Plat");
        this.jPanel10.add(this.jLabel26, new AbsoluteConstraints(20, 20, 160, -1));

        this.jPanel9.add(this.jPanel10, "First");

        this.jpanelOptions1.setLayout(new AbsoluteLayout());

        // init replaces this model with modelPlats, the product's groupings in orderCarte order.
        this.jtablePlats.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null}, {null, null, null, null},
                {null, null, null, null}, {null, null, null, null}},
                new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        this.jScrollPane4.setViewportView(this.jtablePlats);

        this.jpanelOptions1.add(this.jScrollPane4, new AbsoluteConstraints(0, 30, 340, 140));

        this.jPanel11.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        this.jPanel11.setLayout(new GridLayout(0, 1, 0, 5));

        // Up and down buttons reorder the selected groupings in the table and in listCartesChoisi.
        this.m_jUpMenu.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1uparrow.png")));
        this.m_jUpMenu.setFocusPainted(false);
        this.m_jUpMenu.setFocusable(false);
        this.m_jUpMenu.setMargin(new Insets(8, 14, 8, 14));
        this.m_jUpMenu.setRequestFocusEnabled(false);
        this.m_jUpMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.m_jUpMenuActionPerformed(evt);
            }
        });
        this.jPanel11.add(this.m_jUpMenu);

        this.m_jDownMenu.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1downarrow.png")));
        this.m_jDownMenu.setFocusPainted(false);
        this.m_jDownMenu.setFocusable(false);
        this.m_jDownMenu.setMargin(new Insets(8, 14, 8, 14));
        this.m_jDownMenu.setRequestFocusEnabled(false);
        this.m_jDownMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.m_jDownMenuActionPerformed(evt);
            }
        });
        this.jPanel11.add(this.m_jDownMenu);

        this.jpanelOptions1.add(this.jPanel11, new AbsoluteConstraints(340, 30, -1, -1));

        this.jPanel9.add(this.jpanelOptions1, "Center");

        // Tab index 4, enabled only for menu products.
        this.jTabbedPaneProduct.addTab("Menu", this.jPanel9);

        this.jPanelTVA.setLayout(new AbsoluteLayout());

        // One tax combo per order type: SP, EMP and LV, stacked at y 30, 80 and 130.
        this.jListTaxesSP.setPreferredSize(new Dimension(32, 23));
        this.jListTaxesSP.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jListTaxesSPActionPerformed(evt);
            }
        });
        this.jPanelTVA.add(this.jListTaxesSP, new AbsoluteConstraints(140, 30, 220, 30));

        this.jLabelTVASP.setFont(new Font("Arial", Font.PLAIN, 12));
        this.jLabelTVASP.setText("TVA SP");
        this.jPanelTVA.add(this.jLabelTVASP, new AbsoluteConstraints(20, 30, 110, 30));

        this.jListTaxesEMP.setPreferredSize(new Dimension(32, 23));
        this.jPanelTVA.add(this.jListTaxesEMP, new AbsoluteConstraints(140, 80, 220, 30));

        this.jLabelTVAEMP.setFont(new Font("Arial", Font.PLAIN, 12));
        this.jLabelTVAEMP.setText("TVA EMP");
        this.jPanelTVA.add(this.jLabelTVAEMP, new AbsoluteConstraints(20, 80, 110, 25));

        this.jListTaxesLV.setPreferredSize(new Dimension(32, 23));
        this.jPanelTVA.add(this.jListTaxesLV, new AbsoluteConstraints(140, 130, 220, 30));

        this.jLabelTVALV.setFont(new Font("Arial", Font.PLAIN, 12));
        this.jLabelTVALV.setText("TVA LV");
        this.jPanelTVA.add(this.jLabelTVALV, new AbsoluteConstraints(20, 130, 110, 30));

        // Tab index 5.
        this.jTabbedPaneProduct.addTab("Taxes", this.jPanelTVA);

        // The tabbed editor scrolls inside jScrollProduct, the component jEdit shows for products.
        this.jScrollProduct.setViewportView(this.jTabbedPaneProduct);

        this.jEdit.add(this.jScrollProduct, "Center");

        this.jManage.add(this.jEdit, "Center");

        // "After" is BorderLayout.AFTER_LINE_ENDS: the editor sits at the end of the line, the
        // category column at the start ("Before") and the product buttons in the centre.
        this.jPanelProduct.add(this.jManage, "After");

        this.jproducts.setLayout(new BorderLayout());

        this.m_jProduits.setLayout(new BorderLayout());
        this.jproducts.add(this.m_jProduits, "Center");

        this.m_jProduits.getAccessibleContext().setAccessibleName("");
        this.jAddProductPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        this.jAddProductPanel.setPreferredSize(new Dimension(10, 60));
        this.jAddProductPanel.setLayout(new BorderLayout());

        this.jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

        // The left arrow moves the product one place toward the start of the list, the right arrow
        // one place toward the end.
        this.jdownProduct.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1leftarrow.png")));
        this.jdownProduct.setPreferredSize(new Dimension(50, 40));
        this.jdownProduct.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jdownProductActionPerformed(evt);
            }
        });
        this.jPanel2.add(this.jdownProduct);

        this.jupProduct.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1rightarrow.png")));
        this.jupProduct.setPreferredSize(new Dimension(50, 40));
        this.jupProduct.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jupProductActionPerformed(evt);
            }
        });
        this.jPanel2.add(this.jupProduct);

        this.jAddProductPanel.add(this.jPanel2, "Before");

        this.jLabel3.setText("Produits");
        this.jPanel1.add(this.jLabel3);

        this.jCloneProducts.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/clone.png")));
        this.jCloneProducts.setMinimumSize(new Dimension(50, 40));
        this.jCloneProducts.setPreferredSize(new Dimension(50, 40));
        this.jCloneProducts.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jCloneProductsActionPerformed(evt);
            }
        });
        this.jPanel1.add(this.jCloneProducts);

        this.jAddProducts.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png")));
        this.jAddProducts.setPreferredSize(new Dimension(50, 40));
        this.jAddProducts.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jAddProductsActionPerformed(evt);
            }
        });
        this.jPanel1.add(this.jAddProducts);

        this.jAddProductPanel.add(this.jPanel1, "After");

        this.jproducts.add(this.jAddProductPanel, "North");

        this.jPanelProduct.add(this.jproducts, "Center");

        // m_jcategories uses a CardLayout holding a single card named "rootcategories".
        this.m_jcategories.setMaximumSize(new Dimension(275, 600));
        this.m_jcategories.setPreferredSize(new Dimension(240, 600));
        this.m_jcategories.setLayout(new CardLayout());

        this.m_jRootCategories.setFont(new Font("Arial", Font.PLAIN, 11));
        this.m_jRootCategories.setMinimumSize(new Dimension(200, 100));
        this.m_jRootCategories.setPreferredSize(new Dimension(400, 130));
        this.m_jRootCategories.setLayout(new BorderLayout());

        this.jPanelAddCategory.setPreferredSize(new Dimension(10, 60));

        this.jdownCategory.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1leftarrow.png")));
        this.jdownCategory.setPreferredSize(new Dimension(50, 40));
        this.jdownCategory.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jdownCategoryActionPerformed(evt);
            }
        });
        this.jPanelAddCategory.add(this.jdownCategory);

        this.jupCategory.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1rightarrow.png")));
        this.jupCategory.setPreferredSize(new Dimension(50, 40));
        this.jupCategory.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jupCategoryActionPerformed(evt);
            }
        });
        this.jPanelAddCategory.add(this.jupCategory);

        this.jLabel2.setText("Categorie");
        this.jPanelAddCategory.add(this.jLabel2);

        this.jAddCategories.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png")));
        this.jAddCategories.setPreferredSize(new Dimension(50, 40));
        this.jAddCategories.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jAddCategoriesActionPerformed(evt);
            }
        });
        this.jPanelAddCategory.add(this.jAddCategories);

        this.m_jRootCategories.add(this.jPanelAddCategory, "North");

        this.jPanelCategorie.setLayout(new BorderLayout());
        this.m_jRootCategories.add(this.jPanelCategorie, "Center");

        this.m_jcategories.add(this.m_jRootCategories, "rootcategories");

        this.jPanelProduct.add(this.m_jcategories, "Before");

        // The four views are all added to CENTER of jPanelgestion here and below; BorderLayout
        // lays out only the last one, jPanelPlats, until activate or a view button rebuilds it
        // with removeAll and add.
        this.jPanelgestion.add(this.jPanelProduct, "Center");

        this.jPanelIngredients.setLayout(new BorderLayout());

        this.m_jRootIngredients.setFont(new Font("Arial", Font.PLAIN, 11));
        this.m_jRootIngredients.setMinimumSize(new Dimension(200, 100));
        this.m_jRootIngredients.setPreferredSize(new Dimension(250, 130));
        this.m_jRootIngredients.setLayout(new BorderLayout());

        this.jPanelAddGroupe.setPreferredSize(new Dimension(10, 60));

        this.jdownGIngredient.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1leftarrow.png")));
        this.jdownGIngredient.setPreferredSize(new Dimension(40, 40));
        this.jdownGIngredient.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jdownGIngredientActionPerformed(evt);
            }
        });
        this.jPanelAddGroupe.add(this.jdownGIngredient);

        this.jupGIngredient.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1rightarrow.png")));
        this.jupGIngredient.setPreferredSize(new Dimension(40, 40));
        this.jupGIngredient.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jupGIngredientActionPerformed(evt);
            }
        });
        this.jPanelAddGroupe.add(this.jupGIngredient);

        this.jLabel30.setText("Groupe Ingredients");
        this.jPanelAddGroupe.add(this.jLabel30);

        this.jAddGroupeIgrdient.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png")));
        this.jAddGroupeIgrdient.setPreferredSize(new Dimension(40, 40));
        this.jAddGroupeIgrdient.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jAddGroupeIgrdientActionPerformed(evt);
            }
        });
        this.jPanelAddGroupe.add(this.jAddGroupeIgrdient);

        this.m_jRootIngredients.add(this.jPanelAddGroupe, "North");

        this.jPanelGIngredients.setLayout(new BorderLayout());
        this.m_jRootIngredients.add(this.jPanelGIngredients, "Center");

        // Ingredient view: group buttons at the start, ingredient buttons in the centre, the
        // editor at the end.
        this.jPanelIngredients.add(this.m_jRootIngredients, "Before");

        this.jIngredients.setLayout(new BorderLayout());

        this.jAddIngredient.setPreferredSize(new Dimension(10, 60));

        this.jdownIngredient.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1leftarrow.png")));
        this.jdownIngredient.setPreferredSize(new Dimension(50, 40));
        this.jdownIngredient.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jdownIngredientActionPerformed(evt);
            }
        });
        this.jAddIngredient.add(this.jdownIngredient);

        this.jupIngredient.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1rightarrow.png")));
        this.jupIngredient.setPreferredSize(new Dimension(50, 40));
        this.jupIngredient.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jupIngredientActionPerformed(evt);
            }
        });
        this.jAddIngredient.add(this.jupIngredient);

        this.jLabel31.setText("Ingredients");
        this.jAddIngredient.add(this.jLabel31);

        this.jAddIngredients.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png")));
        this.jAddIngredients.setPreferredSize(new Dimension(50, 40));
        this.jAddIngredients.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jAddIngredientsActionPerformed(evt);
            }
        });
        this.jAddIngredient.add(this.jAddIngredients);

        this.jIngredients.add(this.jAddIngredient, "North");

        this.m_jIngredients.setLayout(new BorderLayout());
        this.jIngredients.add(this.m_jIngredients, "Center");

        this.jPanelIngredients.add(this.jIngredients, "Center");

        this.jManage1.setPreferredSize(new Dimension(400, 80));
        this.jManage1.setLayout(new BorderLayout());

        this.jPersistIngredients.setPreferredSize(new Dimension(10, 60));

        this.jDeleteIngredient.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png")));
        this.jDeleteIngredient.setPreferredSize(new Dimension(50, 40));
        this.jDeleteIngredient.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jDeleteIngredientActionPerformed(evt);
            }
        });
        this.jPersistIngredients.add(this.jDeleteIngredient);

        this.jSaveIngredient.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png")));
        this.jSaveIngredient.setPreferredSize(new Dimension(50, 40));
        this.jSaveIngredient.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jSaveIngredientActionPerformed(evt);
            }
        });
        this.jPersistIngredients.add(this.jSaveIngredient);

        this.jManage1.add(this.jPersistIngredients, "North");

        // A single name field serves both group and ingredient; the jname label says which one is
        // edited.
        this.jEditIngredients.setLayout(new AbsoluteLayout());

        this.jname.setText("Nom");
        this.jEditIngredients.add(this.jname, new AbsoluteConstraints(20, 20, 180, -1));

        this.jNameGroupIngredient.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jNameGroupIngredientActionPerformed(evt);
            }
        });
        this.jEditIngredients.add(this.jNameGroupIngredient, new AbsoluteConstraints(240, 10, 150, 30));

        this.jManage1.add(this.jEditIngredients, "Center");

        this.jPanelIngredients.add(this.jManage1, "After");

        this.jPanelgestion.add(this.jPanelIngredients, "Center");

        this.jPanelSupplement.setLayout(new BorderLayout());

        this.jSupplements.setLayout(new BorderLayout());

        this.jAddSupplement.setPreferredSize(new Dimension(10, 60));

        this.jdownOption.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1leftarrow.png")));
        this.jdownOption.setPreferredSize(new Dimension(40, 40));
        this.jdownOption.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jdownOptionActionPerformed(evt);
            }
        });
        this.jAddSupplement.add(this.jdownOption);

        this.jupOption.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1rightarrow.png")));
        this.jupOption.setPreferredSize(new Dimension(40, 40));
        this.jupOption.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jupOptionActionPerformed(evt);
            }
        });
        this.jAddSupplement.add(this.jupOption);

        this.jLabel36.setText("Options");
        this.jAddSupplement.add(this.jLabel36);

        this.jAddSupplements.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png")));
        this.jAddSupplements.setPreferredSize(new Dimension(50, 40));
        this.jAddSupplements.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jAddSupplementsActionPerformed(evt);
            }
        });
        this.jAddSupplement.add(this.jAddSupplements);

        this.jSupplements.add(this.jAddSupplement, "North");

        this.jPanelOptions.setLayout(new BorderLayout());
        this.jSupplements.add(this.jPanelOptions, "Center");

        this.jPanelSupplement.add(this.jSupplements, "Center");

        this.jManage3.setPreferredSize(new Dimension(400, 80));
        this.jManage3.setLayout(new BorderLayout());

        this.jPersistSupplement.setPreferredSize(new Dimension(10, 60));

        this.jDeleteSupplement.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png")));
        this.jDeleteSupplement.setPreferredSize(new Dimension(50, 40));
        this.jDeleteSupplement.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jDeleteSupplementActionPerformed(evt);
            }
        });
        this.jPersistSupplement.add(this.jDeleteSupplement);

        this.jSaveSupplement.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png")));
        this.jSaveSupplement.setPreferredSize(new Dimension(50, 40));
        this.jSaveSupplement.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    ProductPanel.this.jSaveSupplementActionPerformed(evt);
                } catch (NumberFormatException ex) {
                    // Counts go through Integer.parseInt and the option price through
                    // Double.parseDouble, so text like "2.5" for a count or "1,5" for a price
                    // lands here before any database call.
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "prix ou nombre d'options invalide.", 1500, NPosition.CENTER);
                }
            }
        });
        this.jPersistSupplement.add(this.jSaveSupplement);

        this.jManage3.add(this.jPersistSupplement, "North");

        // jEditSupplement shows either the option form or the group form; handlers swap them with
        // removeAll and add.
        this.jEditSupplement.setLayout(new BorderLayout());

        this.jPanelSupplementEdit.setLayout(new AbsoluteLayout());

        this.jNameSupplement.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jNameSupplementActionPerformed(evt);
            }
        });
        this.jPanelSupplementEdit.add(this.jNameSupplement, new AbsoluteConstraints(240, 10, 150, 30));

        this.jnameOption.setText("Nom ");
        this.jPanelSupplementEdit.add(this.jnameOption, new AbsoluteConstraints(30, 20, 180, -1));
        this.jPanelSupplementEdit.add(this.jPriceSupplement, new AbsoluteConstraints(240, 50, 150, 30));

        // The group combo of the option form; saving an option files it under the group selected
        // here.
        this.listBoxSupplements.setSelectedIndex(-1);
        this.listBoxSupplements.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.listBoxSupplementsActionPerformed(evt);
            }
        });
        this.jPanelSupplementEdit.add(this.listBoxSupplements, new AbsoluteConstraints(240, 100, 150, 30));

        this.jLabel38.setText("Changer categorie");
        this.jPanelSupplementEdit.add(this.jLabel38, new AbsoluteConstraints(30, 110, 150, -1));

        this.jLabel40.setText("Prix");
        this.jPanelSupplementEdit.add(this.jLabel40, new AbsoluteConstraints(30, 60, -1, -1));

        this.jEditSupplement.add(this.jPanelSupplementEdit, "Center");

        this.jPanelGroupeSupplement.setLayout(new AbsoluteLayout());

        this.jNameGroupeSupplement.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jNameGroupeSupplementActionPerformed(evt);
            }
        });
        this.jPanelGroupeSupplement.add(this.jNameGroupeSupplement, new AbsoluteConstraints(240, 10, 150, 30));

        this.jLabel39.setText("Nom ");
        this.jPanelGroupeSupplement.add(this.jLabel39, new AbsoluteConstraints(20, 20, 130, -1));

        // Ticking shows the min and max fields through jCheckhasOptionsItemStateChanged.
        this.jCheckhasOptions.setText("min/max options");
        this.jCheckhasOptions.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ProductPanel.this.jCheckhasOptionsItemStateChanged(evt);
            }
        });
        this.jCheckhasOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jCheckhasOptionsActionPerformed(evt);
            }
        });
        this.jPanelGroupeSupplement.add(this.jCheckhasOptions, new AbsoluteConstraints(20, 50, -1, -1));

        this.jLabelminOptions.setText("min options");
        this.jPanelGroupeSupplement.add(this.jLabelminOptions, new AbsoluteConstraints(20, 90, 80, 20));
        this.jPanelGroupeSupplement.add(this.jminOptions, new AbsoluteConstraints(240, 80, 150, 30));

        this.jLabelmaxOptions.setText("max options");
        this.jPanelGroupeSupplement.add(this.jLabelmaxOptions, new AbsoluteConstraints(20, 140, -1, -1));

        this.jmaxOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jmaxOptionsActionPerformed(evt);
            }
        });
        this.jPanelGroupeSupplement.add(this.jmaxOptions, new AbsoluteConstraints(240, 130, 150, 30));

        this.jCheckhasBold.setText("Impression en gras");
        this.jCheckhasBold.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ProductPanel.this.jCheckhasBoldItemStateChanged(evt);
            }
        });
        this.jCheckhasBold.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jCheckhasBoldActionPerformed(evt);
            }
        });
        this.jPanelGroupeSupplement.add(this.jCheckhasBold, new AbsoluteConstraints(20, 180, -1, -1));

        // Added last to CENTER, so the group form is the one laid out until a handler swaps in the
        // option form.
        this.jEditSupplement.add(this.jPanelGroupeSupplement, "Center");

        this.jManage3.add(this.jEditSupplement, "Center");

        this.jPanelSupplement.add(this.jManage3, "After");

        this.m_jRootOptions.setFont(new Font("Arial", Font.PLAIN, 11));
        this.m_jRootOptions.setMinimumSize(new Dimension(200, 100));
        this.m_jRootOptions.setPreferredSize(new Dimension(240, 130));
        this.m_jRootOptions.setLayout(new BorderLayout());

        this.jAddGroupOptions.setPreferredSize(new Dimension(10, 60));

        this.jdownGOption.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1leftarrow.png")));
        this.jdownGOption.setPreferredSize(new Dimension(40, 40));
        this.jdownGOption.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jdownGOptionActionPerformed(evt);
            }
        });
        this.jAddGroupOptions.add(this.jdownGOption);

        this.jupGOption.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1rightarrow.png")));
        this.jupGOption.setPreferredSize(new Dimension(40, 40));
        this.jupGOption.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jupGOptionActionPerformed(evt);
            }
        });
        this.jAddGroupOptions.add(this.jupGOption);

        this.jLabel35.setText("Groupe Options");
        this.jAddGroupOptions.add(this.jLabel35);

        this.jAddGroupeOption.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png")));
        this.jAddGroupeOption.setPreferredSize(new Dimension(50, 40));
        this.jAddGroupeOption.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jAddGroupeOptionActionPerformed(evt);
            }
        });
        this.jAddGroupOptions.add(this.jAddGroupeOption);

        this.m_jRootOptions.add(this.jAddGroupOptions, "North");

        this.jPanelGOption.setLayout(new BorderLayout());
        this.m_jRootOptions.add(this.jPanelGOption, "Center");

        // Options view: group buttons at the start, option buttons in the centre, the editor at
        // the end.
        this.jPanelSupplement.add(this.m_jRootOptions, "Before");

        this.jPanelgestion.add(this.jPanelSupplement, "Center");

        this.jPanelPlats.setLayout(new BorderLayout());

        this.jplats.setLayout(new BorderLayout());

        // CardLayout whose single card, named "", loadCatalogPlat rebuilds each time.
        this.m_jPlats.setLayout(new CardLayout());
        this.jplats.add(this.m_jPlats, "Center");

        this.jAddPlat.setPreferredSize(new Dimension(10, 60));

        this.jLabel32.setText("Regroupement de Plat");
        this.jAddPlat.add(this.jLabel32);

        this.jAddPlats.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png")));
        this.jAddPlats.setPreferredSize(new Dimension(50, 40));
        this.jAddPlats.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jAddPlatsActionPerformed(evt);
            }
        });
        this.jAddPlat.add(this.jAddPlats);

        this.jplats.add(this.jAddPlat, "North");

        this.jPanelPlats.add(this.jplats, "Center");

        this.jManage2.setPreferredSize(new Dimension(400, 80));
        this.jManage2.setLayout(new BorderLayout());

        this.jPersistPlats.setPreferredSize(new Dimension(10, 60));

        this.jDeletePlat.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png")));
        this.jDeletePlat.setPreferredSize(new Dimension(50, 40));
        this.jDeletePlat.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jDeletePlatActionPerformed(evt);
            }
        });
        this.jPersistPlats.add(this.jDeletePlat);

        this.jSavePlat.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png")));
        this.jSavePlat.setPreferredSize(new Dimension(50, 40));
        this.jSavePlat.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jSavePlatActionPerformed(evt);
            }
        });
        this.jPersistPlats.add(this.jSavePlat);

        this.jManage2.add(this.jPersistPlats, "North");

        this.jEditPlat.setLayout(new AbsoluteLayout());

        this.jPanelPlat1.setLayout(new AbsoluteLayout());

        this.jLabel33.setText("Nom");
        this.jPanelPlat1.add(this.jLabel33, new AbsoluteConstraints(20, 30, 30, -1));
        this.jPanelPlat1.add(this.jNamePlat, new AbsoluteConstraints(209, 20, 160, 30));

        this.jlistBoxCategories.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                ProductPanel.this.jlistBoxCategoriesItemStateChanged(evt);
            }
        });
        this.jlistBoxCategories.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jlistBoxCategoriesActionPerformed(evt);
            }
        });
        this.jPanelPlat1.add(this.jlistBoxCategories, new AbsoluteConstraints(210, 70, 160, 30));

        this.jLabel34.setText("Filter par categorie");
        this.jPanelPlat1.add(this.jLabel34, new AbsoluteConstraints(10, 80, 130, 20));

        // init replaces this model with modelPlatsItems, the grouping's products (lower table, y
        // 280).
        this.jtableitemsGPlats.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null},
                {null, null, null, null}, {null, null, null, null}, {null, null, null, null}},
                new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        this.jScrollPane5.setViewportView(this.jtableitemsGPlats);

        this.jPanelPlat1.add(this.jScrollPane5, new AbsoluteConstraints(10, 280, 370, 110));

        // init replaces this model with modelItems, the filter category's candidates (upper table,
        // y 110).
        this.jtableItemsPlats.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null},
                {null, null, null, null}, {null, null, null, null}, {null, null, null, null}},
                new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        this.jScrollPane6.setViewportView(this.jtableItemsPlats);

        this.jPanelPlat1.add(this.jScrollPane6, new AbsoluteConstraints(10, 110, 370, 110));

        // Down arrows move one selected candidate, or all, into the grouping; up arrows remove one
        // selected row, or all.
        this.jbtnAdd1Plat.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1downarrow.png")));
        this.jbtnAdd1Plat.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jbtnAdd1PlatActionPerformed(evt);
            }
        });
        this.jPanelPlat1.add(this.jbtnAdd1Plat, new AbsoluteConstraints(200, 240, 40, 30));

        this.jbtnDeleteAllPlats.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/2uparrow.png")));
        this.jbtnDeleteAllPlats.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jbtnDeleteAllPlatsActionPerformed(evt);
            }
        });
        this.jPanelPlat1.add(this.jbtnDeleteAllPlats, new AbsoluteConstraints(90, 240, 40, 30));

        this.jbtnAddAllPlat.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/2downarrow.png")));
        this.jbtnAddAllPlat.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jbtnAddAllPlatActionPerformed(evt);
            }
        });
        this.jPanelPlat1.add(this.jbtnAddAllPlat, new AbsoluteConstraints(250, 240, 40, 30));

        this.jbtnDelete1Plat.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1uparrow.png")));
        this.jbtnDelete1Plat.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jbtnDelete1PlatActionPerformed(evt);
            }
        });
        this.jPanelPlat1.add(this.jbtnDelete1Plat, new AbsoluteConstraints(140, 240, 40, 30));

        this.jEditPlat.add(this.jPanelPlat1, new AbsoluteConstraints(0, 0, 390, 400));

        this.jManage2.add(this.jEditPlat, "Center");

        this.jPanelPlats.add(this.jManage2, "After");

        this.jPanelgestion.add(this.jPanelPlats, "Center");

        add(this.jPanelgestion, "Center");

        this.jPanelChoices.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
        this.jPanelChoices.setPreferredSize(new Dimension(10, 50));
        this.jPanelChoices.setLayout(new BorderLayout());

        this.jPanel12.setPreferredSize(new Dimension(505, 38));

        // View buttons share (129, 207, 224); the active view's button is set to (89, 171, 227) by
        // its handler.
        this.jbtnProduits.setBackground(new Color(129, 207, 224));
        this.jbtnProduits.setText("Produits");
        this.jbtnProduits.setFocusPainted(false);
        this.jbtnProduits.setFocusable(false);
        this.jbtnProduits.setPreferredSize(new Dimension(120, 40));
        this.jbtnProduits.setRequestFocusEnabled(false);
        this.jbtnProduits.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jbtnProduitsActionPerformed(evt);
            }
        });
        this.jPanel12.add(this.jbtnProduits);

        this.jbtnIngredient.setBackground(new Color(129, 207, 224));
        this.jbtnIngredient.setText("Ingredients");
        this.jbtnIngredient.setFocusPainted(false);
        this.jbtnIngredient.setFocusable(false);
        this.jbtnIngredient.setPreferredSize(new Dimension(120, 40));
        this.jbtnIngredient.setRequestFocusEnabled(false);
        this.jbtnIngredient.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jbtnIngredientActionPerformed(evt);
            }
        });
        this.jPanel12.add(this.jbtnIngredient);

        this.jbtnSupplement.setBackground(new Color(129, 207, 224));
        this.jbtnSupplement.setText("Options");
        this.jbtnSupplement.setPreferredSize(new Dimension(120, 40));
        this.jbtnSupplement.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jbtnSupplementActionPerformed(evt);
            }
        });
        this.jPanel12.add(this.jbtnSupplement);

        this.jbtnPlat.setBackground(new Color(129, 207, 224));
        this.jbtnPlat.setText("Famille");
        this.jbtnPlat.setFocusPainted(false);
        this.jbtnPlat.setFocusable(false);
        this.jbtnPlat.setPreferredSize(new Dimension(120, 40));
        this.jbtnPlat.setRequestFocusEnabled(false);
        this.jbtnPlat.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jbtnPlatActionPerformed(evt);
            }
        });
        this.jPanel12.add(this.jbtnPlat);

        this.jPanelChoices.add(this.jPanel12, "Before");

        this.jTitle.setFont(new Font("Tahoma", Font.BOLD, 14));
        this.jTitle.setHorizontalAlignment(SwingConstants.CENTER);
        this.jTitle.setPreferredSize(new Dimension(250, 40));
        this.jPanel17.add(this.jTitle);

        this.exportBtn.setText("Exporter toute la carte");
        this.exportBtn.setPreferredSize(new Dimension(240, 40));
        this.exportBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.exportBtnActionPerformed(evt);
            }
        });
        this.jPanel17.add(this.exportBtn);

        this.importBtn.setText("Importer toute la carte");
        this.importBtn.setPreferredSize(new Dimension(240, 40));
        this.jPanel17.add(this.importBtn);

        this.jPanelChoices.add(this.jPanel17, "Center");

        // "First" is BorderLayout.BEFORE_FIRST_LINE, so the choice bar runs across the top.
        add(this.jPanelChoices, "First");
    }

    /**
     * Rebuilds the category buttons and the product form's category combo from loadCategories,
     * then reselects categoryCurrent by ID, or the first category when it is null or no longer
     * listed, and shows its form and its products. productCurrent ends up null, so save and delete
     * act on the category until a product is clicked. Callers set categoryCurrent beforehand to
     * choose what is shown after the reload.
     */
    public void loadCatalog() throws BasicException { // Load categories
        indexCategory = 0;
        // Cleared together with the buttons, because the click handlers and the reselection below
        // index it in step with categories.
        btnsCategories.clear();
        categories = m_dlSales.loadCategories();
        // Emptied first, so repeated reloads do not stack duplicate entries in the combo.
        jListCategoryProduct.removeAllItems();
        for (CategoryInfo category : categories) {
            jListCategoryProduct.addItem(category);
        }

        flowpanel.removeAll();
        for (final CategoryInfo category : categories) {

            // Each button captures its own category and itself in final locals for the click
            // handler below.
            final JButton btn = new JButton();
            btn.setText(category.getName());

            btn.setPreferredSize(new java.awt.Dimension(160, 60));
            btn.setFocusPainted(false);
            btn.setFocusable(true);
            btn.setRequestFocusEnabled(true);
            btn.setHorizontalAlignment(SwingConstants.CENTER);
            btn.setHorizontalTextPosition(SwingConstants.RIGHT);
            btn.setVerticalTextPosition(SwingConstants.CENTER);
            btn.setContentAreaFilled(true);
            btn.setBorderPainted(false);
            btn.setOpaque(true);
            btn.setRolloverEnabled(true);
            btn.setForeground(Color.BLACK);
            Color background;
            // Colours are stored as "R,G,B" text: "255,128,0" gives new Color(255, 128, 0). A
            // category without one gets (129, 207, 224), the same colour the click handler
            // restores.
            if (category.getColor() != null) {

                String[] tabColor = category.getColor().split(",");
                background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]),
                        Integer.parseInt(tabColor[2]));
            } else {
                background = new Color(129, 207, 224);
            }
            btn.setBackground(background);
            btn.setMargin(new java.awt.Insets(2, 2, 2, 2));
            if (category.getPath() != null) {
                try {
                    // Image names are relative to images/catagories in the user's home folder; a
                    // missing file leaves the button without an icon, and a read error is logged
                    // and does the same.
                    File img = new File(new File((System.getProperty("user.home"))), "images/catagories/" + category.getPath());
                    if (img.exists()) {
                        btn.setIcon(new ImageIcon(tnbcat.getThumbNail(ImageIO.read(new File(new File(System.getProperty("user.home")), "images/catagories/" + category.getPath())))));
                    }
                } catch (IOException ex) {
                    Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // Click handler: restores each button's colour, pairing btnsCategories with the
            // categories field by position, then makes this category current, loads its name,
            // image and colour into the category form, lists its products and highlights this
            // button in (89, 171, 227).
            btn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    int j = 0;
                    for (JButton btnsCategory : btnsCategories) {
                        Color background;
                        if (categories.get(j).getColor() != null) {

                            String[] tabColor = categories.get(j).getColor().split(",");
                            background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]),
                                    Integer.parseInt(tabColor[2]));
                        } else {
                            background = new Color(129, 207, 224);
                        }
                        btnsCategory.setBackground(background);
                        j++;
                    }
                    // The preview label shows the category's colour, or (240, 240, 240) when none
                    // is stored.
                    if (category.getColor() != null) {
                        String[] tabColor = category.getColor().split(",");
                        Color backgroundLabel = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]),
                                Integer.parseInt(tabColor[2]));
                        labelColorCategory.setBackground(backgroundLabel);
                    } else {
                        labelColorCategory.setBackground(new Color(240, 240, 240));
                    }

                    jPersist.setVisible(true);
                    jEdit.setVisible(true);
                    // productCurrent null with existElement true routes the save and delete
                    // buttons to this category.
                    categoryCurrent = category;
                    colorCategory = categoryCurrent.getColor();
                    productCurrent = null;
                    existElement = true;
                    newElement = false;
                    // jEdit may still hold the product editor; it is emptied and given the
                    // category form back.
                    jEdit.removeAll();
                    jEdit.add(jCategoryPanel, BorderLayout.CENTER);
                    jEdit.validate();
                    jScrollProduct.setVisible(false);
                    jCategoryPanel.setVisible(true);
                    jnameCategory.setText(category.getName());

                    if (category.getPath() != null) {
                        try {
                            File imageCategory = new File(new File((System.getProperty("user.home"))),
                                    "images/catagories/" + category.getPath());
                            // A missing image file clears the editor rather than leaving the
                            // previous category's picture.
                            if (imageCategory.exists()) {
                                BufferedImage img = ImageIO.read(imageCategory);
                                m_jImageCat.setImage(img);
                            } else {
                                m_jImageCat.setImage(null);
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                        }

                    } else {
                        m_jImageCat.setImage(null);
                    }
                    // Refills listItems and the product buttons for this category.
                    selectCategoryPanel(category.getID());
                    btn.setBackground(new java.awt.Color(89, 171, 227));

                    // The arrows are disabled at both ends of the list, so the category arrow
                    // handlers are not asked to swap with a neighbour that does not exist.
                    // Categories are compared by ID.
                    if (categories.get(0).getID() == categoryCurrent.getID()) {
                        jdownCategory.setEnabled(false);
                    } else {
                        jdownCategory.setEnabled(true);
                    }
                    if (categories.get(categories.size() - 1).getID() == categoryCurrent.getID()) {
                        jupCategory.setEnabled(false);
                    } else {
                        jupCategory.setEnabled(true);
                    }
                }
            });
            btnsCategories.add(btn);
            flowpanel.add(btn);
        }
        flowpanel.validate();
        flowpanel.repaint();

        // With an empty list this block is skipped and no category becomes current. Otherwise the
        // previous selection is searched by ID; when categoryCurrent is null or was deleted,
        // indexCategory stays 0 and the first category is shown.
        if (categories.size() > 0) {
            if (categoryCurrent != null) {
                for (int ii = 0; ii < categories.size(); ii++) {
                    if (categoryCurrent.getID() == categories.get(ii).getID()) {
                        indexCategory = ii;
                        break;
                    }
                }
            }
            System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++here we are");
            jPersist.setVisible(true);
            jEdit.setVisible(true);
            // From here the steps repeat those of the click handler for the category at
            // indexCategory.
            categoryCurrent = categories.get(indexCategory);
            colorCategory = categoryCurrent.getColor();
            productCurrent = null;
            existElement = true;
            newElement = false;
            jEdit.removeAll();
            jEdit.add(jCategoryPanel, BorderLayout.CENTER);
            jEdit.validate();
            jScrollProduct.setVisible(false);
            jCategoryPanel.setVisible(true);
            jnameCategory.setText(categories.get(indexCategory).getName());

            if (categories.get(indexCategory).getPath() != null) {
                try {
                    File imageCategory = new File(new File((System.getProperty("user.home"))),
                            "images/catagories/" + categories.get(indexCategory).getPath());
                    if (imageCategory.exists()) {
                        BufferedImage img = ImageIO.read(imageCategory);
                        m_jImageCat.setImage(img);
                    } else {
                        m_jImageCat.setImage(null);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                }

            } else {
                m_jImageCat.setImage(null);
            }
            // btnsCategories.get(indexCategory) belongs to categories.get(indexCategory), since
            // both were filled by the same loop.
            btnsCategories.get(indexCategory).setBackground(new java.awt.Color(89, 171, 227));
            selectCategoryPanel(categories.get(indexCategory).getID());

            if (categories.get(0).getID() == categoryCurrent.getID()) {
                jdownCategory.setEnabled(false);
            } else {
                jdownCategory.setEnabled(true);
            }
            if (categories.get(categories.size() - 1).getID() == categoryCurrent.getID()) {
                jupCategory.setEnabled(false);
            } else {
                jupCategory.setEnabled(true);
            }
        }
    }

    /**
     * Ingredient counterpart of loadCatalog: one button per group from getIngredients, then
     * groupeIngredientCurrent is reselected by ID, or the first group when it is null or gone,
     * through loadGIngredient, which also lists that group's ingredients.
     */
    public void loadCatalogIngredient() throws BasicException { // Load All Groupes ingredients
        indexIngredient = 0;
        groupesIngredient = m_dlSales.getIngredients();
        flowpanelGIngredient.removeAll();
        // Cleared together with the flow panel so button positions keep matching
        // groupesIngredient.
        btnsGroupeIngredient.clear();

        for (final SupplementInfo groupeIngredient : groupesIngredient) {
            final JButton btn = new JButton();
            btn.setText(groupeIngredient.getName());

            btn.setPreferredSize(new java.awt.Dimension(180, 60));
            btn.setFocusPainted(false);
            btn.setFocusable(true);
            btn.setRequestFocusEnabled(true);
            btn.setHorizontalAlignment(SwingConstants.CENTER);
            btn.setHorizontalTextPosition(SwingConstants.RIGHT);
            btn.setVerticalTextPosition(SwingConstants.CENTER);
            btn.setContentAreaFilled(true);
            btn.setBorderPainted(false);
            btn.setOpaque(true);
            btn.setRolloverEnabled(true);
            btn.setForeground(Color.BLACK);
            btn.setBackground(new java.awt.Color(129, 207, 224));
            // A click makes that group current; the button is passed along so that it alone gets
            // the highlight.
            btn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    loadGIngredient(groupeIngredient, btn);

                }
            });
            btnsGroupeIngredient.add(btn);
            flowpanelGIngredient.add(btn);

        }
        flowpanelGIngredient.validate();
        flowpanelGIngredient.repaint();
        if (groupesIngredient.size() > 0) {
            if (groupeIngredientCurrent != null) {
                for (int ii = 0; ii < groupesIngredient.size(); ii++) {
                    if (groupeIngredientCurrent.getiD() == groupesIngredient.get(ii).getiD()) {
                        indexIngredient = ii;
                        break;
                    }
                }
            }
            // indexIngredient points at the same group in both lists, which were filled together.
            loadGIngredient(groupesIngredient.get(indexIngredient), btnsGroupeIngredient.get(indexIngredient));
        }

    }

    /**
     * Selects an ingredient group: resets the group buttons to (129, 207, 224), highlights btn,
     * puts the group name in the shared field under a group label, and lists its ingredients
     * through selectIngredientPanel. Clearing ingredientItemCurrent makes the next save or delete
     * act on the group, and the flags put the save button in update mode.
     */
    public void loadGIngredient(SupplementInfo gIngredient, JButton btn) {
        for (JButton btnGIngredient : btnsGroupeIngredient) {
            btnGIngredient.setBackground(new java.awt.Color(129, 207, 224));
        }
        btn.setBackground(new java.awt.Color(89, 171, 227));
        jname.setText("Nom groupe Ingredient");
        jNameGroupIngredient.setText(gIngredient.getName());
        groupeIngredientCurrent = gIngredient;
        ingredientItemCurrent = null;
        existElementIngredient = true;
        newElementIngredient = false;

        // The arrows are disabled at both ends of groupesIngredient, so the group arrow handlers
        // are not asked to step past either end. groupesIngredient must not be empty here.
        if (groupesIngredient.get(0).getiD() == groupeIngredientCurrent.getiD()) {
            jdownGIngredient.setEnabled(false);
        } else {
            jdownGIngredient.setEnabled(true);
        }
        if (groupesIngredient.get(groupesIngredient.size() - 1).getiD() == groupeIngredientCurrent.getiD()) {
            jupGIngredient.setEnabled(false);
        } else {
            jupGIngredient.setEnabled(true);
        }
        selectIngredientPanel(gIngredient.getiD());
    }

    /**
     * Selects an option group: highlights btn, copies name, limits and bold flag into the group
     * form, swaps that form into jEditSupplement and lists the group's options through
     * selectSupplementPanel. optionCurrent is cleared, so save and delete act on the group until
     * an option is clicked. When gOption is null only the button colours and the two current
     * fields change.
     */
    public void loadGOption(SupplementInfo gOption, JButton btn) {
        for (JButton btnGOption : btnsGroupeOptions) {
            btnGOption.setBackground(new java.awt.Color(129, 207, 224));
        }
        btn.setBackground(new java.awt.Color(89, 171, 227));
        groupeOptionCurrent = gOption;
        optionCurrent = null;
        if (gOption != null) {
            jNameGroupeSupplement.setText(gOption.getName());
            groupeSupplementCurrent = gOption.getiD();
            // setSelected raises jCheckhasOptionsItemStateChanged when the box changes state,
            // which shows or hides the min and max fields. When has_options is false those fields
            // keep whatever text they held.
            if (gOption.getHas_options()) {
                jCheckhasOptions.setSelected(true);
                jminOptions.setText(String.valueOf(gOption.getMin_options()));
                jmaxOptions.setText(String.valueOf(gOption.getMax_options()));
            } else {
                jCheckhasOptions.setSelected(false);

            }
            if (gOption.getIsBold()) {
                jCheckhasBold.setSelected(true);
            } else {
                jCheckhasBold.setSelected(false);
            }

            existElementOption = true;
            newElementOption = false;
            // Only one of the two edit forms sits in jEditSupplement at a time; removeAll and add
            // swap them.
            jEditSupplement.removeAll();
            jEditSupplement.add(jPanelGroupeSupplement, BorderLayout.CENTER);
            jEditSupplement.validate();
            jPanelSupplementEdit.setVisible(false);
            jPanelGroupeSupplement.setVisible(true);
            // The arrows are disabled at both ends of groupesOptions, so the group arrow handlers
            // are not asked to swap past either end.
            if (groupesOptions.get(0).getiD() == groupeOptionCurrent.getiD()) {
                jdownGOption.setEnabled(false);
            } else {
                jdownGOption.setEnabled(true);
            }
            if (groupesOptions.get(groupesOptions.size() - 1).getiD() == groupeOptionCurrent.getiD()) {
                jupGOption.setEnabled(false);
            } else {
                jupGOption.setEnabled(true);
            }

            selectSupplementPanel(gOption.getiD());

        }
    }

    /**
     * Registers a listener for the events sent by fireSelectedProduct.
     */
    public void addActionListener(ActionListener l) {
        listeners.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }

    /**
     * Sends one ActionEvent to each registered listener, with the ingredient as source and its ID
     * as command text: ID 42 gives "42". The event is built for the first listener and reused for
     * the rest; with no listeners none is created.
     */
    protected void fireSelectedProduct(SupplementItemInfo ingredientItem) {
        EventListener[] l = listeners.getListeners(ActionListener.class);
        ActionEvent e = null;
        for (int i = 0; i < l.length; i++) {
            if (e == null) {
                e = new ActionEvent(ingredientItem, ActionEvent.ACTION_PERFORMED, ingredientItem.getiD() + "");
            }
            ((ActionListener) l[i]).actionPerformed(e);
        }
    }

    /**
     * Rebuilds the ingredient buttons of one group: listIngredients gets the group's items and
     * btnsIngredient the matching buttons, in the same order. The query runs before removeAll, so
     * on a database error the previous buttons stay and a notice is shown.
     */
    private void selectIngredientPanel(int ingredientID) {
        try {
            listIngredients = m_dlSales.getIngredientsItem(ingredientID);
            flowpanelIngredient.removeAll();
            btnsIngredient.clear();

            for (final SupplementItemInfo ingredient : listIngredients) {
                final JButton btn = new JButton();

                btn.applyComponentOrientation(getComponentOrientation());
                btn.setFocusPainted(false);
                btn.setFocusable(true);

                if (ingredient.getName() != null) {
                    btn.setToolTipText((ingredient.getName()));
                }
                btn.setText(ingredient.getName());
                btn.setRequestFocusEnabled(true);
                btn.setHorizontalAlignment(SwingConstants.CENTER);
                btn.setHorizontalTextPosition(SwingConstants.RIGHT);
                btn.setVerticalTextPosition(SwingConstants.CENTER);
                btn.setMargin(new java.awt.Insets(2, 2, 2, 2));

                btn.setPreferredSize(new java.awt.Dimension(150, 60));
                btn.setContentAreaFilled(true);
                btn.setBorderPainted(false);
                btn.setOpaque(true);
                btn.setRolloverEnabled(true);
                btn.setBackground(new java.awt.Color(137, 196, 244));

                // The handler captures the final ingredient, so each button loads its own record.
                btn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        loadItemIngredient(ingredient);

                    }
                });

                flowpanelIngredient.add(btn);
                btnsIngredient.add(btn);

            }

            flowpanelIngredient.revalidate();
            flowpanelIngredient.repaint();

        } catch (BasicException e) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
        }
    }

    /**
     * Makes ingredient the one edited: its name goes into the shared field under an ingredient
     * label, so the next save renames it and the next delete removes it. The arrows are disabled
     * at the ends of listIngredients and its button is found by ID and highlighted. ingredient
     * must be in listIngredients, or indexIngredientItem stays -1 and the final get throws.
     */
    public void loadItemIngredient(SupplementItemInfo ingredient) {
        ingredientItemCurrent = ingredient;
        jNameGroupIngredient.setText(ingredient.getName());
        jname.setText("Nom ingredient");
        existElementIngredient = true;
        newElementIngredient = false;

        if (listIngredients.get(0).getiD() == ingredientItemCurrent.getiD()) {
            jdownIngredient.setEnabled(false);
        } else {
            jdownIngredient.setEnabled(true);
        }

        if (listIngredients.get(listIngredients.size() - 1).getiD() == ingredientItemCurrent.getiD()) {
            jupIngredient.setEnabled(false);
        } else {
            jupIngredient.setEnabled(true);
        }

        // Ingredient buttons are reset to (129, 207, 224) before the selected one gets (89, 171,
        // 227).
        for (JButton btnIngredient : btnsIngredient) {
            btnIngredient.setBackground(new java.awt.Color(129, 207, 224));
        }
        int indexIngredientItem = -1;
        for (int ii = 0; ii < listIngredients.size(); ii++) {
            if (ingredientItemCurrent.getiD() == listIngredients.get(ii).getiD()) {
                indexIngredientItem = ii;
                break;
            }
        }
        btnsIngredient.get(indexIngredientItem).setBackground(new java.awt.Color(89, 171, 227));
    }

    /**
     * Rebuilds the product buttons of one category: listItems gets getProductCatalog(categoryID)
     * and btnsProducts the buttons, in the same order. The background comes from the product's
     * "R,G,B" colour or (137, 196, 244), and an icon is added when images/products in the home
     * folder holds its file. The panel is emptied before the query, so an error leaves it empty
     * behind the notice.
     */
    private void selectCategoryPanel(int categoryID) {
        try {
            flowpanelProduct.removeAll();
            btnsProducts.clear();

            listItems = m_dlSales.getProductCatalog(categoryID);

            for (final ProductInfoExt item : listItems) {
                final JButton btn = new JButton();

                btn.applyComponentOrientation(getComponentOrientation());
                btn.setFocusPainted(false);
                btn.setFocusable(true);

                String name = item.getName();

                if (name != null) {
                    btn.setToolTipText((name));
                }

                // Split the name over two lines, followed by the price
                if (name != null) {
                    // Words are split at single spaces and the first half, rounded down, forms
                    // line one: "Pizza Quatre Fromages" has 3 words and half is 1, so line one is
                    // "Pizza " and line two "Quatre Fromages ". A one-word name leaves line one
                    // empty.
                    String[] tabString = name.split(" ");
                    int longueur = tabString.length;
                    int half = longueur / 2;

                    String line1 = "";
                    for (int ii = 0; ii < half; ii++) {
                        line1 += tabString[ii] + " ";
                    }
                    String line2 = "";
                    for (int ii = half; ii < longueur; ii++) {
                        line2 += tabString[ii] + " ";
                    }
                    name = "<html>" + line1 + "<br>" + line2 + "<br>" + Formats.CURRENCY.formatValue(item.getPriceSell())
                            + "</html>";
                }

                btn.setText(name);
                btn.setRequestFocusEnabled(true);
                btn.setHorizontalAlignment(SwingConstants.CENTER);
                btn.setHorizontalTextPosition(SwingConstants.RIGHT);
                btn.setVerticalTextPosition(SwingConstants.CENTER);
                btn.setMargin(new java.awt.Insets(2, 2, 2, 2));

                btn.setPreferredSize(new java.awt.Dimension(150, 70));
                btn.setContentAreaFilled(true);
                btn.setBorderPainted(false);
                btn.setOpaque(true);
                btn.setRolloverEnabled(true);
                Color background;
                if (item.getColor() != null) {

                    String[] tabColor = item.getColor().split(",");
                    background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]),
                            Integer.parseInt(tabColor[2]));
                } else {
                    background = new java.awt.Color(137, 196, 244);
                }
                btn.setBackground(background);

                // An image that fails to read throws IOException out of the loop, so the buttons
                // after it are not built and the catch shows the error notice.
                if (item.getPath() != null) {
                    File image = new File(new File((System.getProperty("user.home"))), "images/products/" + item.getPath());
                    if (image.exists()) {
                        btn.setIcon(new ImageIcon(tnbbutton.getThumbNail(ImageIO.read(image))));
                    }
                }
                // loadItem needs item to be in listItems, which holds here because both come from
                // this loop.
                btn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        loadItem(item);
                    }
                });

                flowpanelProduct.add(btn);
                btnsProducts.add(btn);

            }

            flowpanelProduct.validate();
            flowpanelProduct.repaint();
        } catch (BasicException | IOException e) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
        }
    }

    /**
     * Redraws the options table from listOptionsChoisi, one row per group with "supprimer" in
     * column 1, and attaches the delete action to that column through ButtonOptions. Rows and list
     * entries share positions, which the delete action relies on.
     */
    private void loadOptions() {
        modelOptions.setRowCount(0);

        // One array serves every row; DefaultTableModel.addRow copies the values into a new row
        // vector, so later rows do not overwrite earlier ones.
        Object data[] = new Object[2];

        for (SupplementInfo opt : listOptionsChoisi) {

            data[0] = opt.getName();

            data[1] = "supprimer";

            modelOptions.addRow(data);

            // The delete action reads the row index from the action command, removes that entry
            // from listOptionsChoisi and redraws. The database sees the change only when the
            // product is saved.
            Action delete = new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    System.out.println("test option here ****************");
                    int index = Integer.parseInt(e.getActionCommand());
                    System.out.println("test option here ****************");

                    listOptionsChoisi.remove(index);
                    loadOptions();
                }

            };

            ButtonOptions buttonColumn = new ButtonOptions(jtableOptions, delete, 1);
            System.out.println("test option here before****************");
            buttonColumn.setMnemonic(KeyEvent.VK_D);
            System.out.println("test option here after****************");
        }

    }

    /**
     * Same as loadOptions for listCartesChoisi and the groupings table; a deletion stays in memory
     * until the product is saved.
     */
    private void loadPlats() {
        modelPlats.setRowCount(0);

        Object data[] = new Object[2];

        for (CarteOrderInfo plat : listCartesChoisi) {

            data[0] = plat.getName();

            data[1] = "supprimer";

            modelPlats.addRow(data);

            Action delete = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    int index = Integer.parseInt(e.getActionCommand());
                    listCartesChoisi.remove(index);
                    loadPlats();
                }

            };

            ButtonOptions buttonColumn = new ButtonOptions(jtablePlats, delete, 1);
            buttonColumn.setMnemonic(KeyEvent.VK_D);
        }

    }

    /**
     * Loads item into the product editor and makes it current: swaps the tabbed editor into jEdit,
     * fills fields, radios, printers, taxes and image, then reloads the product's ingredients,
     * option groups and groupings from the database. Afterwards save updates this product and
     * delete removes it. item must be in listItems, from which the arrows and the highlight are
     * computed; callers that reload first keep a copy, because loadCatalog clears productCurrent.
     */
    public void loadItem(ProductInfoExt item) {
        jPersist.setVisible(true);
        jEdit.setVisible(true);
        productCurrent = item;
        colorProduct = productCurrent.getColor();
        existElement = true;
        newElement = false;
        jEdit.removeAll();
        jEdit.add(jScrollProduct, "Center");
        jEdit.revalidate();
        jEdit.repaint();
        jScrollProduct.setVisible(true);
        jCategoryPanel.setVisible(false);
        // The previous product's candidate and chosen ingredients are dropped; ingredientsItems is
        // refilled from the database further down.
        ingredients.clear();
        ingredientsItems.clear();

        modelIngredients.setRowCount(0);

        jlistBoxIngredients.setSelectedItem(null);
        m_jCode.setText(productCurrent.getCode());
        m_jName.setText(productCurrent.getName());
        jIsMenu.setSelected(productCurrent.isMenu());
        jPrepared.setSelected(productCurrent.isPrepared());
        jprintLabel.setSelected(productCurrent.isHasLabel());
        // Selecting a radio that was not already selected fires its handler, which picks the
        // matching price panel; a radio already selected fires nothing.
        if (productCurrent.isDifferent_price()) {
            jyesType.setSelected(true);
        } else {
            jnoType.setSelected(true);
        }
        if (productCurrent.isMany_size()) {
            jyesSize.setSelected(true);
        } else {
            jnoSize.setSelected(true);
        }
        if (productCurrent.isPrepared()) {
            jListprinters.setVisible(true);
        } else {
            jListprinters.setVisible(false);
        }

        if (productCurrent.isHasLabel()) {
            jListprintersLabel.setVisible(true);
        } else {
            jListprintersLabel.setVisible(false);
        }
        // Index 4 is the Menu tab only while all six tabs exist; the venteDetail constructor
        // branch leaves four, so this block runs for the other licences only.
        if (!"venteDetail".equals(AppLocal.licence)) {
            if (productCurrent.isMenu()) {
                jTabbedPaneProduct.setEnabledAt(4, true);
            } else {
                jTabbedPaneProduct.setEnabledAt(4, false);
            }
            jIsSp.setSelected(productCurrent.getSp());
            jIsEmp.setSelected(productCurrent.getEmp());
            jIsLv.setSelected(productCurrent.getLv());
        }

        // Prices are shown with String.valueOf, so 12.5 appears as "12.5", a form
        // Double.parseDouble reads back unchanged on save.
        jpriceSp.setText(String.valueOf(productCurrent.getPrice_sp()));
        jpriceEmp.setText(String.valueOf(productCurrent.getPrice_emp()));
        jpriceLv.setText(String.valueOf(productCurrent.getPrice_lv()));
        jpriceJunior.setText(String.valueOf(productCurrent.getPrice_junior()));
        jpriceSenior.setText(String.valueOf(productCurrent.getPrice_senior()));
        jpriceMega.setText(String.valueOf(productCurrent.getPrice_mega()));
        jpriceSpJ.setText(String.valueOf(productCurrent.getPrice_sp_junior()));
        jpriceSpS.setText(String.valueOf(productCurrent.getPrice_sp_senior()));
        jpriceSpM.setText(String.valueOf(productCurrent.getPrice_sp_mega()));
        jpriceEmpJ.setText(String.valueOf(productCurrent.getPrice_emp_junior()));
        jpriceEmpS.setText(String.valueOf(productCurrent.getPrice_emp_senior()));
        jpriceEmpM.setText(String.valueOf(productCurrent.getPrice_emp_mega()));
        jpriceLvJ.setText(String.valueOf(productCurrent.getPrice_lv_junior()));
        jpriceLvS.setText(String.valueOf(productCurrent.getPrice_lv_senior()));
        jpriceLvM.setText(String.valueOf(productCurrent.getPrice_lv_mega()));
        // Each printer is compared by ID and the last match wins; foundPrinter only records that
        // one matched. A product saved without a printer holds -1, and with no match the combo is
        // cleared.
        int foundPrinter = -1;
        for (PrinterInfo printerTmp : printers) {
            if (productCurrent.getPrinterID() == printerTmp.getId()) {
                foundPrinter = 1;
                jListprinters.setSelectedItem(printerTmp);
                System.out.println("printer is " + printerTmp);
            }
        }
        if (foundPrinter == -1) {
            jListprinters.setSelectedItem(null);
        }
        int foundPrinterL = -1;
        for (PrinterInfo printerLTmp : printersLabel) {
            if (productCurrent.getPrinterLabel() == printerLTmp.getId()) {
                foundPrinterL = 1;
                jListprintersLabel.setSelectedItem(printerLTmp);
                System.out.println("printer is " + printerLTmp);
            }
        }
        if (foundPrinterL == -1) {
            jListprintersLabel.setSelectedItem(null);
        }
        // The combo shows the category whose products are listed, which is the one item was
        // clicked in.
        jListCategoryProduct.setSelectedItem(categoryCurrent);
        // Three passes select, for each combo, the tax whose ID equals the stored one; when none
        // matches, that combo keeps its earlier selection.
        for (TaxInfo taxe : taxes) {
            if (productCurrent.getTaxcategoryid().equals(taxe.getId())) {
                jListTaxesSP.setSelectedItem(taxe);
            }
        }

        for (TaxInfo taxe : taxes) {
            if (productCurrent.getTaxemp().equals(taxe.getId())) {
                jListTaxesEMP.setSelectedItem(taxe);
            }
        }
        for (TaxInfo taxe : taxes) {
            if (productCurrent.getTaxlv().equals(taxe.getId())) {
                jListTaxesLV.setSelectedItem(taxe);
            }
        }

        m_jPriceSell.setText(String.valueOf(productCurrent.getPriceSell()));
        m_jPriceBuy.setText(String.valueOf(productCurrent.getPriceBuy()));

        // A stored name whose file is gone clears the image editor; a read error is logged and
        // leaves the editor as it was.
        if (item.getPath() != null) {
            try {
                File imageProduct = new File(new File(System.getProperty("user.home")),
                        "images/products/" + item.getPath());
                if (imageProduct.exists()) {
                    BufferedImage img = ImageIO.read(imageProduct);
                    m_jImagePro.setImage(img);
                } else {
                    m_jImagePro.setImage(null);
                }
            } catch (IOException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);

            }
        } else {
            m_jImagePro.setImage(null);

        }
        // The product's stored ingredients, option groups and groupings replace the lists, so
        // table edits apply to this product once it is saved. A database error is logged and skips
        // the loads after it.
        try {

            ingredientsItems = m_dlSales.getIngredientsByProducts(productCurrent.getID());
            loadIngredientsItems();

            jListOptions.setSelectedItem(null);
            listOptionsChoisi.clear();
            listOptionsChoisi = m_dlSales.getSupplementsByProduct(productCurrent.getID());
            loadOptions();

            jListCartes.setSelectedItem(null);
            listCartesChoisi.clear();
            listCartesChoisi = m_dlSales.getCartesByItem(productCurrent.getID());
            loadPlats();
        } catch (BasicException ex) {
            Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);

        }
        // Under venteDetail the single sell price panel is forced, whatever the radios did above.
        if ("venteDetail".equals(AppLocal.licence)) {
            jPanelAllPrice.removeAll();
            jPanelAllPrice.add(jPanelPrice, "Center");
            jPanelPrice.setVisible(true);
            jPanelAllPrice.revalidate();
            jPanelAllPrice.repaint();
        }

        // The arrows are disabled at both ends of listItems, so the product arrow handlers are not
        // asked to step outside it.
        if (listItems.get(0).getID() == productCurrent.getID()) {
            jdownProduct.setEnabled(false);

        } else {
            jdownProduct.setEnabled(true);
        }
        if (listItems.get(listItems.size() - 1).getID() == productCurrent.getID()) {
            jupProduct.setEnabled(false);
        } else {
            jupProduct.setEnabled(true);

        }

        // Product buttons are recoloured from their stored colours, or (129, 207, 224) when none,
        // paired with listItems by position, before the chosen one gets (89, 171, 227).
        int j = 0;

        Color background;

        for (JButton btnsProduct : btnsProducts) {
            if (listItems.get(j).getColor() != null) {

                String[] tabColor = listItems.get(j).getColor().split(",");
                background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
            } else {
                background = new Color(129, 207, 224);
            }
            btnsProduct.setBackground(background);
            j++;
        }
        // The preview label on the Image tab shows the product colour, or (240, 240, 240) when
        // none is stored.
        Color backgroundLabel;
        if (item.getColor() != null) {
            String[] tabColor = item.getColor().split(",");
            backgroundLabel = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
            labelColorItem.setBackground(backgroundLabel);
        } else {
            labelColorItem.setBackground(new Color(240, 240, 240));

        }
        // Found by ID; a value of -1 would make the get below throw, which is why item must be in
        // listItems.
        int indexProduct = -1;
        for (int i = 0; i < listItems.size(); i++) {
            if (productCurrent.getID() == listItems.get(i).getID()) {
                indexProduct = i;
                break;
            }
        }
        btnsProducts.get(indexProduct).setBackground(new Color(89, 171, 227));

    }

    /**
     * Rebuilds the option buttons of one group: supplements gets the group's options and
     * btnsOptions the buttons, in the same order. The query runs before removeAll, so on a
     * database error the previous buttons stay and a notice is shown.
     */
    private void selectSupplementPanel(int supplementID) {

        try {
            supplements = m_dlSales.getSupplementsItem(supplementID);
            flowpanelOption.removeAll();
            btnsOptions.clear();
            for (SupplementItemInfo supplement : supplements) {

                JButton btn = new JButton();
                btn.applyComponentOrientation(this.getComponentOrientation());
                btn.setFocusPainted(false);
                btn.setFocusable(true);

                if (supplement.getName() != null) {
                    btn.setToolTipText(supplement.getName());
                }

                // An option priced above zero shows its formatted price on a second line; 0.0 or
                // less shows the name alone.
                if (supplement.getPrice() > 0.0) {
                    btn.setText("<html>" + supplement.getName() + "<br>" + Formats.CURRENCY.formatValue(supplement.getPrice()) + "</html>");
                } else {

                    btn.setText(supplement.getName());

                }
                btn.setRequestFocusEnabled(true);
                btn.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
                btn.setHorizontalTextPosition(SwingConstants.RIGHT);
                btn.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
                btn.setMargin(new java.awt.Insets(2, 2, 2, 2));
                btn.setPreferredSize(new java.awt.Dimension(150, 60));
                btn.setContentAreaFilled(true);
                btn.setBorderPainted(false);
                btn.setOpaque(true);
                btn.setRolloverEnabled(true);
                btn.setBackground(new Color(137, 196, 244));

                // supplement is effectively final for each pass of the loop, so each button
                // captures its own option.
                btn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        loadItemOption(supplement);

                    }
                });

                flowpanelOption.add(btn);
                btnsOptions.add(btn);
            }
            flowpanelOption.revalidate();
            flowpanelOption.repaint();
        } catch (BasicException e) {
            new NotifyWindow(
                    new JFrame(),
                    NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
        }

    }

    /**
     * Makes option the one edited: its name and price fill the option form, which replaces the
     * group form in jEditSupplement, and the group combo starts on groupeOptionCurrent, so a save
     * that leaves it untouched keeps the option in its group. The arrows are disabled at the ends
     * and its button is highlighted; option must be in supplements, or the final get throws.
     */
    public void loadItemOption(SupplementItemInfo option) {
        optionCurrent = option;
        jNameSupplement.setText(option.getName());
        // String.valueOf gives "1.5" for 1.5, which the save handler's Double.parseDouble reads
        // back.
        jPriceSupplement.setText(String.valueOf(option.getPrice()));
        listBoxSupplements.setSelectedItem(groupeOptionCurrent);
        existElementOption = true;
        newElementOption = false;
        jEditSupplement.removeAll();
        jEditSupplement.add(jPanelSupplementEdit, "Center");
        jEditSupplement.validate();
        jPanelGroupeSupplement.setVisible(false);
        jPanelSupplementEdit.setVisible(true);
        if (supplements.get(0).getiD() == optionCurrent.getiD()) {
            jdownOption.setEnabled(false);

        } else {
            jdownOption.setEnabled(true);
        }
        if (supplements.get(supplements.size() - 1).getiD() == optionCurrent.getiD()) {
            jupOption.setEnabled(false);
        } else {
            jupOption.setEnabled(true);

        }
        for (JButton btnoption : btnsOptions) {

            btnoption.setBackground(new Color(129, 207, 224));

        }
        int indexOptionItem = -1;
        for (int i = 0; i < supplements.size(); i++) {
            if (optionCurrent.getiD() == supplements.get(i).getiD()) {
                indexOptionItem = i;
                break;
            }
        }
        btnsOptions.get(indexOptionItem).setBackground(new Color(89, 171, 227));
    }

    /**
     * Options counterpart of loadCatalog: one button per option group from getSupplements,
     * groupeOptionCurrent reselected by ID or the first group taken, then listBoxSupplements
     * refilled with the same groups and left with no selection.
     */
    public void loadCatalogSupplement() throws BasicException {
        indexOption = 0;
        groupesOptions = m_dlSales.getSupplements();
        flowpanelGOption.removeAll();
        btnsGroupeOptions.clear();
        for (SupplementInfo groupeOption : groupesOptions) {
            JButton btn = new JButton();
            btn.setText(groupeOption.getName());
            btn.setPreferredSize(new java.awt.Dimension(180, 60));
            btn.setFocusPainted(false);
            btn.setFocusable(true);
            btn.setRequestFocusEnabled(true);
            btn.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            btn.setHorizontalTextPosition(SwingConstants.RIGHT);
            btn.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
            btn.setContentAreaFilled(true);
            btn.setBorderPainted(false);
            btn.setOpaque(true);
            btn.setRolloverEnabled(true);
            btn.setForeground(Color.BLACK);
            btn.setBackground(new Color(129, 207, 224));

            // btn and groupeOption are effectively final for each pass, so each handler loads its
            // own group and highlights its own button.
            btn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    loadGOption(groupeOption, btn);
                }
            });
            btnsGroupeOptions.add(btn);
            flowpanelGOption.add(btn);
        }
        flowpanelGOption.validate();
        flowpanelGOption.repaint();
        if (groupesOptions.size() > 0) {
            if (groupeOptionCurrent != null) {
                for (int i = 0; i < groupesOptions.size(); i++) {
                    if (groupeOptionCurrent.getiD() == groupesOptions.get(i).getiD()) {
                        indexOption = i;
                        break;
                    }
                }
            }

            loadGOption(groupesOptions.get(indexOption), btnsGroupeOptions.get(indexOption));
        }

        listBoxSupplements.removeAllItems();
        for (SupplementInfo Supplement : groupesOptions) {
            listBoxSupplements.addItem(Supplement);
        }

        // Left with no group chosen; loadItemOption and jAddSupplementsActionPerformed set it to
        // the current group when they open the option form.
        listBoxSupplements.setSelectedItem(null);

    }

    @Override
    public String getTitle() {
        return "Gestion des produits";
    }

    /**
     * Runs when the screen is shown: fetches root categories, taxes, ingredient groups, option
     * groups, groupings and both printer lists, fills the matching combos, clears most selections
     * and shows the product view with its button highlighted. A database error is only logged, and
     * the combos are then filled from whatever the fields held before.
     */
    @Override
    public void activate() throws BasicException {
  try {
      categories = m_dlSales.getRootCategories();
      taxes=m_dlSales.getTax();
      categoriesIngredient = m_dlSales.getIngredients();
      listOptions = m_dlSales.getSupplements();
      System.out.println("listOptions : "+listOptions.size());
      listCartes = m_dlSales.getCartes();
      printers = m_dlSales.getPrintersKitchen();
      printersLabel = m_dlSales.getPrintersLabel();
      for (PrinterInfo printer : printers) {
          System.out.println("++++++++++++++++++++++++++++++++++type printer : "+printer.getTypePrinter()+" name : "+printer.getName());
      }
     
  } catch (BasicException ex) {
      Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
  }
        for (CategoryInfo categorie : categories) {
             jListCategoryProduct.addItem(categorie);
        }
        // Each tax combo is emptied before refilling, so repeated activations do not duplicate
        // entries.
        jListTaxesSP.removeAllItems();
        for(TaxInfo taxe : taxes){
            jListTaxesSP.addItem(taxe);}
        
        jListTaxesEMP.removeAllItems();
        for(TaxInfo taxe : taxes){
            jListTaxesEMP.addItem(taxe);
        }
        
        jListTaxesLV.removeAllItems();
        for(TaxInfo taxe : taxes){
            jListTaxesLV.addItem(taxe);
        }
        
        jlistBoxIngredients.removeAllItems();
        for(SupplementInfo categoryIngredient : categoriesIngredient){
            jlistBoxIngredients.addItem(categoryIngredient);
        }
        // new models rather than addItem: addItem on an empty combo selects the item and fires its action,
        // which would add that option group / plat to the product shown
        jListOptions.setModel(new DefaultComboBoxModel<>(listOptions.toArray(new SupplementInfo[0])));
        System.out.println("listOptions : "+listOptions.size());
        
        jListCartes.setModel(new DefaultComboBoxModel<>(listCartes.toArray(new CarteInfo[0])));
        
        jListprinters.removeAllItems();
        for(PrinterInfo printer : printers){
            jListprinters.addItem(printer);
        }
        
        jListprintersLabel.removeAllItems();
        for(PrinterInfo printerL : printersLabel){
            jListprintersLabel.addItem(printerL);
        }
        
        // Selections are cleared last; setting null on jListOptions and jListCartes fires their
        // action handlers, which stop at the null check.
        jListOptions.setSelectedItem(null);
        jListCategoryProduct.setSelectedItem(null);
        jListTaxesSP.setSelectedItem(null);
        jListTaxesEMP.setSelectedItem(null);
        jListTaxesLV.setSelectedItem(null);
        jlistBoxIngredients.setSelectedItem(null);
        jListCartes.setSelectedItem(null);
        
        // jPanelgestion is emptied and given the product view, the one view it shows after
        // activation.
        jPanelgestion.removeAll();
        jPanelgestion.add(jPanelProduct, BorderLayout.CENTER);
        jPanelProduct.setVisible(true);
        jPanelIngredients.setVisible(false);
        jPanelPlats.setVisible(false);
        jPanelSupplement.setVisible(false);
        jPanelgestion.validate();
        jPanelgestion.repaint();
        jTitle.setText("Gestion des produits");
        jbtnProduits.setBackground(new Color(89, 171, 227));
        jbtnSupplement.setBackground(new Color(129, 207, 224));
        jbtnIngredient.setBackground(new Color(129, 207, 224));
        jbtnPlat.setBackground(new Color(129, 207, 224));
        // The min and max fields start hidden; ticking the box shows them.
        jLabelmaxOptions.setVisible(false);
        jLabelminOptions.setVisible(false);
        jminOptions.setVisible(false);
        jmaxOptions.setVisible(false);
        
    }

    /**
     * Leaving the screen is never refused; unsaved edits are not checked.
     */
    @Override
    public boolean deactivate() {
        return true;
    }

    /**
     * One-time setup: creates the button lists, fetches the data-logic beans, thumbnail builders
     * and table models, resets every selection and flag, hides the editor, then loads taxes and
     * the categories. The order matters: loadCatalog clears btnsCategories and btnsProducts, uses
     * tnbcat for icons and queries m_dlSales, so all three exist before it runs.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        // Button lists for categories, products, ingredients and options
        btnsCategories = new ArrayList<>();
        btnsProducts = new ArrayList<>();
        btnsGroupeIngredient = new ArrayList<>();
        btnsGroupeOptions = new ArrayList<>();
        btnsIngredient = new ArrayList<>();
        btnsOptions = new ArrayList<>();
       
        // Beans are looked up by class name through the AppView; the casts throw
        // ClassCastException at once if another type is registered under those names.
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.pos.forms.DataLogicSystem");
        m_dlSales= (DataLogicSales) m_App.getBean("com.telvozo.pos.forms.DataLogicSales");
        tnbcat = new ThumbNailBuilder(48, 48, "com/telvozo/images/category.png");
        tnbsubcat = new ThumbNailBuilder(48, 48, "com/telvozo/images/subcategory.png");
        tnbbutton = new ThumbNailBuilder(48, 48, "com/telvozo/images/package.png");  
        
        categoryCurrent = null;
        productCurrent = null;
        ingredientCurrent = null;
        existElement = false;
        newElement = false;
        addProduct = false;
        addCategory = false;
        
        // These models replace those set in initComponents: the ingredient tables get one
        // "Ingredient" column, the option and grouping tables a name column and a blank delete
        // column.
        modelIngredients = new ProDefaultTableModel();
        modelIngredientsItems = new ProDefaultTableModel();
        
        modelOptions = new DefaultTableModel();
        modelPlats= new DefaultTableModel();
        
        String[] columns = { "Ingredient"};
        String[] columnsOptions = { "Options",""};
        String[] columnsPlats = { "plat",""};
        modelPlats.setColumnIdentifiers(columnsPlats);
        modelOptions.setColumnIdentifiers(columnsOptions);
        modelIngredients.setColumnIdentifiers(columns);
        jtableItems.setModel(modelIngredients);
        
        modelIngredientsItems.setColumnIdentifiers(columns);
        jtablePlatItems.setModel(modelIngredientsItems);
        jtableOptions.setModel(modelOptions);
        jtablePlats.setModel(modelPlats);
        
        platCurrent = null;
        existElementPlat = false;
        newElementPlat = false;
        addPlat = false;
        
        // Groupings view tables: candidates in jtableItemsPlats and the grouping's products in
        // jtableitemsGPlats, both with Article, Prix and TVA columns.
        modelItems = new DefaultTableModel();
        modelPlatsItems= new DefaultTableModel();
        
        String[] columnsPlat = { "Article", "Prix","TVA"};
        modelItems.setColumnIdentifiers(columnsPlat);
        jtableItemsPlats.setModel(modelItems);
        
        modelPlatsItems.setColumnIdentifiers(columnsPlat);
        jtableitemsGPlats.setModel(modelPlatsItems);
         
        categoryCurrentPlats = null;
        
        // -1 marks that no option group or option has been chosen yet.
        groupeSupplementCurrent = -1;
        supplementCurrent = -1;
        
        existElementOption = false;
        newElementOption = false;
        addSupplement = false;
        addGroupeSupplement = false;
        groupeOptionCurrent = null;
        optionCurrent = null;
        
        groupeIngredientCurrent = null;
        ingredientItemCurrent = null;
        
        existElementIngredient = false;
        newElementIngredient = false;
        addIngredient = false;
        addGroupeIngredient = false;
        
        // The save bar and editor stay hidden until loadCatalog below selects a category and shows
        // them; with no categories they stay hidden.
        jPersist.setVisible(false);
        jEdit.setVisible(false);
        jEdit.removeAll();
        jEdit.add(jCategoryPanel, BorderLayout.CENTER);
        jEdit.revalidate();
        jEdit.repaint();
        jScrollProduct.setVisible(false);
        jCategoryPanel.setVisible(true);
        
        // taxes must be loaded before a product is shown, since loadItem matches tax IDs against
        // it; activate fetches it again.
        try {
            taxes=m_dlSales.getTax();
            loadCatalog();
        } catch (BasicException ex) {
            Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
        }       
        
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
    
        /**
         * Redraws the product's ingredient table from ingredientsItems, one name per row, so row i
         * is ingredientsItems.get(i) for jbtnDelete1ActionPerformed.
         */
        public void loadIngredientsItems() {

        modelIngredientsItems.setRowCount(0);
        Object[] rows = new Object[1];
        for(SupplementItemInfo ingredient: ingredientsItems){
            rows[0] = ingredient.getName();
            modelIngredientsItems.addRow(rows);
        }
    }
    
    /**
     * Fills the candidate table with the ingredients of category whose IDs are not in
     * ingredientsItems. With chosen IDs 3 and 7 and a group holding 3, 5 and 7, only 5 is listed.
     * A null category leaves both the list and the table empty; a database error is logged.
     */
    public void loadIngredients(SupplementInfo category) {

        modelIngredients.setRowCount(0);
        ingredients.clear();
        Object[] rows = new Object[1];
       
        if (category != null ){
          try {
              List<SupplementItemInfo> ingredientstmp = m_dlSales.getIngredientsItem(category.getiD());
              for(SupplementItemInfo ingredienttmp: ingredientstmp){
                  // found becomes 1 on any ID match; the inner loop runs to its end regardless.
                  int found = -1;
                  for(SupplementItemInfo ingredient: ingredientsItems){
                      if (ingredient.getiD() == ingredienttmp.getiD()){found = 1;}
                   }
                  if(found == -1)
                  {
                      ingredients.add(ingredienttmp);
                   }
               }

             if(ingredients != null){
                for(SupplementItemInfo ingredient: ingredients){
                rows[0] = ingredient.getName();
                modelIngredients.addRow(rows);
            }
            }
         } catch (BasicException ex) {
               Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
      }
    }
    
    /**
     * Parses text with the application's currency format; a parse failure gives null instead of an
     * exception.
     */
    private static Double readCurrency(String sValue) {
        try {
            return (Double) Formats.CURRENCY.parseValue(sValue);
        } catch (BasicException e) {
            return null;
        }
    }

    /** The list of the product's main tax: "Sur Place", or the one list left, "TVA", where that one is removed. */
    private JComboBox<TaxInfo> mainTaxes() {
        // Save requires this combo to have a selection, and the EMP and LV taxes fall back to its
        // tax when their own combos have none.
        return jListTaxesSP.getParent() != null ? jListTaxesSP : jListTaxesEMP;
    }
    
    private void calculateMargin() {
        if (!reportlock) {
            reportlock = true;
            Double dPriceBuy = readCurrency(m_jPriceBuy.getText());
            Double dPriceSell = (Double) pricesell;
            reportlock = false;
        }
    }
    
    private void calculateGP() {
        if (!reportlock) {
            reportlock = true;
            Double dPriceBuy = readCurrency(m_jPriceBuy.getText());
            Double dPriceSell = (Double) pricesell;
            reportlock = false;
        }
    }
    
    /**
     * Document listener on m_jPriceSell: after each insert, removal or attribute change it
     * re-parses the text into pricesell, leaving null when the currency format cannot read it.
     * priceselllock keeps a nested notification from starting a second parse while one is running.
     */
    private class PriceSellManager implements DocumentListener {
        
        public void changedUpdate(DocumentEvent e) {
            if (!priceselllock) {
                priceselllock = true;
                pricesell = readCurrency(m_jPriceSell.getText());
                priceselllock = false;
            }
            calculateMargin();
            calculateGP();
        }
        public void insertUpdate(DocumentEvent e) {
            if (!priceselllock) {
                priceselllock = true;
                pricesell = readCurrency(m_jPriceSell.getText());
                priceselllock = false;
            }
            calculateMargin();
            calculateGP();
        }
        public void removeUpdate(DocumentEvent e) {
            if (!priceselllock) {
                priceselllock = true;
                pricesell = readCurrency(m_jPriceSell.getText());
                priceselllock = false;
            }
            calculateMargin();
            calculateGP();
        }
    }
    

    /**
     * Fills the groupings view's candidate table with the products of category whose IDs are not
     * in productsPlat, keeping products and the table rows in the same order for
     * jbtnAdd1PlatActionPerformed. A null category leaves both empty; a database error is logged.
     */
    public void loadProducts(CategoryInfo category) {

        modelItems.setRowCount(0);
        products.clear();
        Object[] rows = new Object[3];
       
        if (category != null ){
          try {
              List<ProductInfoExt> productstmp = m_dlSales.getProductCatalog(category.getID());
              for(ProductInfoExt producttmp: productstmp){
                    int found = -1;
                    for(ProductInfoExt product: productsPlat){
                       if (product.getID() == producttmp.getID()){found = 1;}
                     }
                    if(found == -1)
                      {
                      products.add(producttmp);
                      }
              }

             if(products != null){
                for(ProductInfoExt product: products){
                rows[0] = product.getName();
                rows[1] = product.getPriceSell();
                rows[2] = "10 %";
                modelItems.addRow(rows);
                 }
            }
         } catch (BasicException ex) {
               Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
      }
    }
    
    /**
     * Redraws the grouping's product table from productsPlat; row i is productsPlat.get(i), which
     * jbtnDelete1PlatActionPerformed relies on.
     */
    public void loadProductsPlat() {

        modelPlatsItems.setRowCount(0);
        Object[] rows = new Object[3];
        for(ProductInfoExt product: productsPlat){
            rows[0] = product.getName();
            rows[1] = product.getPriceSell();
            rows[2] = "10 %";
            modelPlatsItems.addRow(rows);
         }
     
    }
    
    /**
     * Resets the groupings view, builds one JIngredientsTab button per grouping from getCartes,
     * each bound to a SelectedCarte, and selects the first grouping with its products. With no
     * groupings the form is left blank in insert mode.
     */
    public void loadCatalogPlat() throws BasicException {
        m_jPlats.removeAll();
        products.clear();
        productsPlat.clear();
        modelItems.setRowCount(0);
        modelPlatsItems.setRowCount(0);
        jNamePlat.setText("");
        jlistBoxCategories.setSelectedItem(null);

        try {
            // A new tab panel is built on each call and becomes the only card of m_jPlats, named
            // "".
            JIngredientsTab tabIngredients = new JIngredientsTab();
            tabIngredients.applyComponentOrientation(getComponentOrientation());
            m_jPlats.add(tabIngredients, "");
            List<CarteInfo> cartes = m_dlSales.getCartes();
            for (CarteInfo carte : cartes) {
                tabIngredients.addButton(carte.getName(), new SelectedCarte(carte));
            }         

            m_jPlats.validate();
            m_jPlats.repaint();

            CardLayout cl = (CardLayout) m_jPlats.getLayout();
            cl.show(m_jPlats, "");

            // No groupings: the next save inserts one. Otherwise the first becomes current and the
            // next save updates it.
            if (cartes.size() <= 0) {
               existElementPlat = false;
               newElementPlat = true;
            } else {
               platCurrent = cartes.get(0);
               existElementPlat = true;
               newElementPlat = false;
               
                productsPlat.clear();
                jNamePlat.setText(cartes.get(0).getName());
                products.clear();
                modelItems.setRowCount(0);
                jlistBoxCategories.setSelectedItem(null);
               // Same steps as SelectedCarte.actionPerformed, applied to the first grouping.
               try {
                 productsPlat = m_dlSales.getProductsByPlat(cartes.get(0).getId());
                  
                  loadProductsPlat();
               } catch (BasicException ex) {
                   Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
               }
 
            }
              
        } catch (BasicException e) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
        }
    }
    
    /**
     * Listener bound to one grouping button: makes that grouping current, puts its name in the
     * form, clears the filter and the candidates, and loads its products from getProductsByPlat
     * into the grouping table. After a click the save button updates this grouping.
     */
    private class SelectedCarte implements ActionListener {

        private final CarteInfo carte;

        public SelectedCarte(CarteInfo carte) {
            this.carte = carte;

        }

        @Override
        public void actionPerformed(ActionEvent e) {
               platCurrent = carte;
               existElementPlat = true;
               newElementPlat = false;
               
                productsPlat.clear();
                jNamePlat.setText(carte.getName());
                products.clear();
                modelItems.setRowCount(0);
                jlistBoxCategories.setSelectedItem(null);
               try {
                 productsPlat = m_dlSales.getProductsByPlat(carte.getId());
                  
                  loadProductsPlat();
               } catch (BasicException ex) {
                   Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
               }
        }
    }

   /**
    * Prepares an empty category form: newElement and addCategory make the next save insert a
    * category. colorCategory is cleared so the new category has no colour unless one is picked,
    * and image and path are cleared so no file is copied unless one is chosen.
    */
   private void jAddCategoriesActionPerformed(java.awt.event.ActionEvent evt) {

      existElement = false;
      newElement = true;
      addCategory = true;
      addProduct = false;
      // Adding to CENTER replaces whatever jEdit laid out there; the product editor is hidden
      // below.
      jEdit.add(jCategoryPanel, BorderLayout.CENTER);
        jEdit.validate();
      colorCategory = null;

      jScrollProduct.setVisible(false);
      jCategoryPanel.setVisible(true);

      jnameCategory.setText("");

      m_jImageCat.setImage(null);
      m_jImageCat.setPath(null);

      jPersist.setVisible(true);
      jEdit.setVisible(true);

   }

   /**
    * Prepares an empty product form in the current category: clears code, name, prices, image,
    * options, groupings and ingredients, ticks the three sale modes, picks default taxes and turns
    * off menu, preparation and label. newElement with addCategory false makes the next save insert
    * a product.
    */
   private void jAddProductsActionPerformed(java.awt.event.ActionEvent evt) {
      existElement = false;
      newElement = true;
      addCategory = false;
      addProduct = true;
      
      colorProduct = null;
      
      jEdit.add(jScrollProduct, BorderLayout.CENTER);
        jEdit.validate();
      jScrollProduct.setVisible(true);
      jCategoryPanel.setVisible(false);

      m_jCode.setText("");
      m_jName.setText("");
      m_jImagePro.setPath(null);
       
      // New products start available in all three sale modes.
      jIsSp.setSelected(true) ;
     jIsEmp.setSelected(true);
     jIsLv.setSelected(true) ;

     
       // The category defaults to the one whose products are listed.
       jListCategoryProduct.setSelectedItem(categoryCurrent);
    
      m_jImagePro.setImage(null);

      // default tax for every sale mode is the third tax in the list
      if (taxes.size() > 2) {
          jListTaxesSP.setSelectedItem(taxes.get(2));
          jListTaxesEMP.setSelectedItem(taxes.get(2));
          jListTaxesLV.setSelectedItem(taxes.get(2));
      }

      m_jPriceSell.setText("");
      m_jPriceBuy.setText("");
      

      jListOptions.setSelectedItem(null);
      listOptionsChoisi.clear();
      modelOptions.setRowCount(0);
       
      jListCartes.setSelectedItem(null);
      listCartesChoisi.clear();
      modelPlats.setRowCount(0);

      // the product shown before keeps its ingredients: the new one starts with none
      ingredients.clear();
      ingredientsItems.clear();
      modelIngredients.setRowCount(0);
      modelIngredientsItems.setRowCount(0);
      jlistBoxIngredients.setSelectedItem(null);
          
        
     // Unticking fires jIsMenuItemStateChanged only when the box was ticked; the guarded call
     // below disables the Menu tab in either case.
     jIsMenu.setSelected(false);
      
      jPrepared.setSelected(false);
      jprintLabel.setSelected(false);
      
      // Hidden directly, because unticking the two boxes above fires their handlers only when they
      // were ticked.
      jListprinters.setVisible(false);
      jListprintersLabel.setVisible(false);
      
     if (!"venteDetail".equals(AppLocal.licence)) {
      jTabbedPaneProduct.setEnabledAt(4,false);
     }     
     
     // Selecting "Non" for size and type makes their handlers fall back to the single price panel,
     // when a radio actually changes.
     jnoSize.setSelected(true);
    jnoType.setSelected(true);
     
    jpriceSp.setText("");
    jpriceEmp.setText("");
    jpriceLv.setText("");
    
    jpriceJunior.setText("");
    jpriceSenior.setText("");
    jpriceMega.setText("");
    
    jpriceSpJ.setText("");
    jpriceSpS.setText("");
    jpriceSpM.setText("");
    
    jpriceEmpJ.setText("");
    jpriceEmpS.setText("");
    jpriceEmpM.setText("");
    
    jpriceLvJ.setText("");
    jpriceLvS.setText("");
    jpriceLvM.setText("");  
      
     jPersist.setVisible(true);
      jEdit.setVisible(true);
   }

    /**
     * Save button of the product view, in three cases. With newElement: insert a category
     * (addCategory) or a product built from the form. Else with productCurrent set: copy the form
     * into it and update. Else: rename categoryCurrent and update it. Each success reloads the
     * catalogue and reselects the saved record; missing required fields only show a notice.
     */
    private void jSaveProductsActionPerformed(ActionEvent evt) {

        if (newElement) {//add new elements 
            if (addCategory) {
                // A category needs a name; image and colour are optional.
                if (!jnameCategory.getText().isEmpty()) {
                    try {

                        CategoryInfo categorie = new CategoryInfo();
                        categorie.setName(jnameCategory.getText());

                        String path = m_jImageCat.getPath();

                        if (path != null) {

                            // The picked image is copied to images/catagories in the home folder,
                            // named after the category plus the editor's extension: "Boissons"
                            // with extension png becomes Boissons.png, and only that file name is
                            // stored.
                            File directory = new File(new File(System.getProperty("user.home")), "images/catagories");

                            FileUtils.forceMkdir(directory);

                            String url = directory.getPath();

                            File dest = new File(url + "/" + jnameCategory.getText() + "." + m_jImageCat.getExt());

                            // createNewFile is skipped when the target exists; copyFile then
                            // writes the picked file's content over it either way.
                            if (!dest.exists()) {
                                dest.createNewFile();
                            }

                            FileUtils.copyFile(new File(path), dest);

                            categorie.setPath(jnameCategory.getText() + "." + m_jImageCat.getExt());
                        }
                        categorie.setColor(colorCategory);
                        // New categories take the next order number: with 5 categories, orders 0
                        // to 4, the new one gets 5 and sorts last.
                        categorie.setOrdercategory(categories.size());

                        // The returned category becomes categoryCurrent, so loadCatalog selects it
                        // after the reload.
                        categoryCurrent = m_dlSales.addCategory(categorie);

                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Categorie ajouté.", 1500, NPosition.CENTER);
                        loadCatalog();

                    } catch (BasicException | IOException | SQLException ex) {

                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                    }
                } else {

                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);

                }

            } else {

                // Name, category and main tax are required; the EMP and LV taxes fall back to the
                // main one below.
                if (!m_jName.getText().isEmpty() && jListCategoryProduct.getSelectedItem() != null && mainTaxes().getSelectedItem() != null) {
                    ProductInfoExt product = new ProductInfoExt();
                    product.setCode(m_jCode.getText());
                    product.setName(m_jName.getText());
                    // An empty price field counts as 0.0; other text goes to Double.parseDouble,
                    // which takes "12.50" but throws on "12,50".
                    product.setPriceSell(Double.parseDouble((m_jPriceSell.getText().isEmpty()) ? "0.0" : m_jPriceSell.getText()));
                    product.setPriceBuy(Double.parseDouble((m_jPriceBuy.getText().isEmpty()) ? "0.0" : m_jPriceBuy.getText()));
                    
                    //category 
                    CategoryInfo categorie = (CategoryInfo) jListCategoryProduct.getSelectedItem();
                    // Under venteDetail mainTaxes returns jListTaxesEMP, so tax and taxEMP are the
                    // same choice there.
                    TaxInfo tax = (TaxInfo) mainTaxes().getSelectedItem();
                    TaxInfo taxEMP = (TaxInfo) jListTaxesEMP.getSelectedItem();
                    TaxInfo taxLV = (TaxInfo) jListTaxesLV.getSelectedItem();

                    product.setCategoryid(categorie.getID());
                    product.setTaxcategoryid(tax.getId());
                    product.setTaxemp(taxEMP == null ? tax.getId() : taxEMP.getId());
                    product.setTaxlv(taxLV == null ? tax.getId() : taxLV.getId());
                    product.setColor(colorProduct);

                    if (jIsMenu.isSelected()) {
                        product.setMenu(true);
                    } else {
                        product.setMenu(false);
                    }

                    if (jPrepared.isSelected()) {
                        product.setPrepared(true);
                        // A prepared product without a chosen kitchen printer, or one not
                        // prepared, stores printer ID -1; the label printer follows the same rule
                        // below.
                        PrinterInfo printertmp = (PrinterInfo) jListprinters.getSelectedItem();
                        if (printertmp != null) {
                            product.setPrinterID(printertmp.getId());

                        } else {
                            product.setPrinterID(-1);
                        }

                    } else {
                        product.setPrepared(false);
                        product.setPrinterID(-1);
                    }
                    if (jprintLabel.isSelected()) {

                        PrinterInfo printerLtmp = (PrinterInfo) jListprintersLabel.getSelectedItem();
                        if (printerLtmp != null) {
                            product.setPrinterLabel(printerLtmp.getId());
                        } else {
                            product.setPrinterLabel(-1);
                        }

                        product.setHasLabel(true);

                    } else {
                        product.setHasLabel(false);
                        product.setPrinterLabel(-1);
                    }

                    if (jIsLv.isSelected()) {
                        product.setLv(true);
                    } else {
                        product.setLv(false);
                    }

                    if (jIsEmp.isSelected()) {
                        product.setEmp(true);
                    } else {
                        product.setEmp(false);
                    }

                    if (jIsSp.isSelected()) {
                        product.setSp(true);
                    } else {
                        product.setSp(false);
                    }

                    if (jyesSize.isSelected()) {
                        product.setMany_size(true);
                    } else {
                        product.setMany_size(false);
                    }

                    if (jyesType.isSelected()) {
                        product.setDifferent_price(true);
                    } else {
                        product.setDifferent_price(false);
                    }

                    // insert last prices : 
                    product.setPrice_sp(Double.parseDouble((jpriceSp.getText().isEmpty()) ? "0.0" : jpriceSp.getText()));
                    // All fifteen type and size prices are stored whatever the radios show; fields
                    // on hidden panels keep the text that loadItem or jAddProductsActionPerformed
                    // put there.
                    product.setPrice_emp(Double.parseDouble((jpriceEmp.getText().isEmpty()) ? "0.0" : jpriceEmp.getText()));
                    product.setPrice_lv(Double.parseDouble((jpriceLv.getText().isEmpty()) ? "0.0" : jpriceLv.getText()));

                    product.setPrice_junior(Double.parseDouble((jpriceJunior.getText().isEmpty()) ? "0.0" : jpriceJunior.getText()));
                    product.setPrice_senior(Double.parseDouble((jpriceSenior.getText().isEmpty()) ? "0.0" : jpriceSenior.getText()));
                    product.setPrice_mega(Double.parseDouble((jpriceMega.getText().isEmpty()) ? "0.0" : jpriceMega.getText()));

                    product.setPrice_sp_junior(Double.parseDouble((jpriceSpJ.getText().isEmpty()) ? "0.0" : jpriceSpJ.getText()));
                    product.setPrice_sp_senior(Double.parseDouble((jpriceSpS.getText().isEmpty()) ? "0.0" : jpriceSpS.getText()));
                    product.setPrice_sp_mega(Double.parseDouble((jpriceSpM.getText().isEmpty()) ? "0.0" : jpriceSpM.getText()));

                    product.setPrice_emp_junior(Double.parseDouble((jpriceEmpJ.getText().isEmpty()) ? "0.0" : jpriceEmpJ.getText()));
                    product.setPrice_emp_senior(Double.parseDouble((jpriceEmpS.getText().isEmpty()) ? "0.0" : jpriceEmpS.getText()));
                    product.setPrice_emp_mega(Double.parseDouble((jpriceEmpM.getText().isEmpty()) ? "0.0" : jpriceEmpM.getText()));

                    product.setPrice_lv_junior(Double.parseDouble((jpriceLvJ.getText().isEmpty()) ? "0.0" : jpriceLvJ.getText()));
                    product.setPrice_lv_senior(Double.parseDouble((jpriceLvS.getText().isEmpty()) ? "0.0" : jpriceLvS.getText()));
                    product.setPrice_lv_mega(Double.parseDouble((jpriceLvM.getText().isEmpty()) ? "0.0" : jpriceLvM.getText()));

                    //put image 
                    try {

                        String path = m_jImagePro.getPath();

                        if (path != null) {

                            File directory = new File(new File(System.getProperty("user.home")), "images/products");

                            FileUtils.forceMkdir(directory);

                            String url = directory.getPath();

                            // Product images go to images/products in the home folder, named after
                            // the product: "Tacos" with extension png is copied to Tacos.png and
                            // the product stores "Tacos.png", which selectCategoryPanel and
                            // loadItem resolve against that folder.
                            File dest = new File(url + "/" + m_jName.getText() + "." + m_jImagePro.getExt());

                            if (!dest.exists()) {
                                dest.createNewFile();
                            }

                            FileUtils.copyFile(new File(path), dest);

                            product.setPath(m_jName.getText() + "." + m_jImagePro.getExt());
                        }

                        // The new product is numbered after those in listItems: with two listed
                        // (orders 0 and 1) it gets 2.
                        product.setOrder_item(listItems.size());
                        // The ingredients, option groups and groupings chosen in the tabs are
                        // written with the product.
                        productCurrent = m_dlSales.addProduct(product, ingredientsItems, listOptionsChoisi, listCartesChoisi);

                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit ajouté.", 1500, NPosition.CENTER);
                        // loadCatalog sets productCurrent to null, so the saved product is kept in
                        // producttmp; setting categoryCurrent first makes loadCatalog list that
                        // product's category, where loadItem can find it.
                        ProductInfoExt producttmp = productCurrent;
                        categoryCurrent = categorie;
                        loadCatalog();
                        loadItem(producttmp);
                        
                    } catch (IOException ex) {
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                    } catch (BasicException | SQLException ex) {
                        Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                    }

                } else {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);

                }

            }
        } else if (productCurrent != null) {
            // Update of the shown product under the same rules as the insert branch; the values
            // are set on productCurrent itself before updateProduct.
            if (!m_jName.getText().isEmpty() && jListCategoryProduct.getSelectedItem() != null && mainTaxes().getSelectedItem() != null) {
                productCurrent.setCode(m_jCode.getText());
                productCurrent.setName(m_jName.getText());
                productCurrent.setPriceSell(Double.parseDouble((m_jPriceSell.getText().isEmpty()) ? "0.0" : m_jPriceSell.getText()));
                productCurrent.setPriceBuy(Double.parseDouble((m_jPriceBuy.getText().isEmpty()) ? "0.0" : m_jPriceBuy.getText()));

                //category 
                CategoryInfo categorie = (CategoryInfo) jListCategoryProduct.getSelectedItem();
                TaxInfo tax = (TaxInfo) mainTaxes().getSelectedItem();
                TaxInfo taxEMP = (TaxInfo) jListTaxesEMP.getSelectedItem();
                TaxInfo taxLV = (TaxInfo) jListTaxesLV.getSelectedItem();

                productCurrent.setCategoryid(categorie.getID());
                productCurrent.setTaxcategoryid(tax.getId());
                productCurrent.setTaxemp(taxEMP == null ? tax.getId() : taxEMP.getId());
                productCurrent.setTaxlv(taxLV == null ? tax.getId() : taxLV.getId());

                if (jIsMenu.isSelected()) {
                    productCurrent.setMenu(true);
                } else {
                    productCurrent.setMenu(false);
                }

                if (jPrepared.isSelected()) {

                    productCurrent.setPrepared(true);
                    PrinterInfo printertmp = (PrinterInfo) jListprinters.getSelectedItem();
                    if (printertmp != null) {
                        productCurrent.setPrinterID(printertmp.getId());
                    } else {
                        productCurrent.setPrinterID(-1);
                    }

                } else {

                    productCurrent.setPrepared(false);
                    productCurrent.setPrinterID(-1);

                }
                if (jprintLabel.isSelected()) {

                    PrinterInfo printerLtmp = (PrinterInfo) jListprintersLabel.getSelectedItem();
                    if (printerLtmp != null) {
                        productCurrent.setPrinterLabel(printerLtmp.getId());
                    } else {
                        productCurrent.setPrinterLabel(-1);
                    }

                    productCurrent.setHasLabel(true);

                } else {
                    productCurrent.setHasLabel(false);
                    productCurrent.setPrinterLabel(-1);
                }
                if (jIsLv.isSelected()) {
                    productCurrent.setLv(true);
                } else {
                    productCurrent.setLv(false);
                }

                if (jIsEmp.isSelected()) {
                    productCurrent.setEmp(true);
                } else {
                    productCurrent.setEmp(false);
                }

                if (jIsSp.isSelected()) {
                    productCurrent.setSp(true);
                } else {
                    productCurrent.setSp(false);
                }

                if (jyesSize.isSelected()) {
                    productCurrent.setMany_size(true);
                } else {
                    productCurrent.setMany_size(false);
                }

                if (jyesType.isSelected()) {
                    productCurrent.setDifferent_price(true);
                } else {
                    productCurrent.setDifferent_price(false);
                }

                // insert last prices : 
                productCurrent.setPrice_sp(Double.parseDouble((jpriceSp.getText().isEmpty()) ? "0.0" : jpriceSp.getText()));
                productCurrent.setPrice_emp(Double.parseDouble((jpriceEmp.getText().isEmpty()) ? "0.0" : jpriceEmp.getText()));
                productCurrent.setPrice_lv(Double.parseDouble((jpriceLv.getText().isEmpty()) ? "0.0" : jpriceLv.getText()));

                productCurrent.setPrice_junior(Double.parseDouble((jpriceJunior.getText().isEmpty()) ? "0.0" : jpriceJunior.getText()));
                productCurrent.setPrice_senior(Double.parseDouble((jpriceSenior.getText().isEmpty()) ? "0.0" : jpriceSenior.getText()));
                productCurrent.setPrice_mega(Double.parseDouble((jpriceMega.getText().isEmpty()) ? "0.0" : jpriceMega.getText()));

                productCurrent.setPrice_sp_junior(Double.parseDouble((jpriceSpJ.getText().isEmpty()) ? "0.0" : jpriceSpJ.getText()));
                productCurrent.setPrice_sp_senior(Double.parseDouble((jpriceSpS.getText().isEmpty()) ? "0.0" : jpriceSpS.getText()));
                productCurrent.setPrice_sp_mega(Double.parseDouble((jpriceSpM.getText().isEmpty()) ? "0.0" : jpriceSpM.getText()));

                productCurrent.setPrice_emp_junior(Double.parseDouble((jpriceEmpJ.getText().isEmpty()) ? "0.0" : jpriceEmpJ.getText()));
                productCurrent.setPrice_emp_senior(Double.parseDouble((jpriceEmpS.getText().isEmpty()) ? "0.0" : jpriceEmpS.getText()));
                productCurrent.setPrice_emp_mega(Double.parseDouble((jpriceEmpM.getText().isEmpty()) ? "0.0" : jpriceEmpM.getText()));

                productCurrent.setPrice_lv_junior(Double.parseDouble((jpriceLvJ.getText().isEmpty()) ? "0.0" : jpriceLvJ.getText()));
                productCurrent.setPrice_lv_senior(Double.parseDouble((jpriceLvS.getText().isEmpty()) ? "0.0" : jpriceLvS.getText()));
                productCurrent.setPrice_lv_mega(Double.parseDouble((jpriceLvM.getText().isEmpty()) ? "0.0" : jpriceLvM.getText()));

                productCurrent.setColor(colorProduct);
                
                //put image 
                try {

                    // Image rule for updates: a path means a newly picked file, which is copied
                    // and stored; no path and no image clears the stored name; no path with an
                    // image still shown keeps the old name.
                    String path = m_jImagePro.getPath();

                    System.out.println("path : " + m_jImagePro.getPath());
                    if (path != null) {

                        System.out.println("path condition : " + m_jImagePro.getPath());

                        File directoryU = new File(new File(System.getProperty("user.home")), "images/products");
                        FileUtils.forceMkdir(directoryU);

                        String url = directoryU.getPath();
                        File dest = new File(url + "/" + m_jName.getText() + "." + m_jImagePro.getExt());

                        if (!dest.exists()) {
                            dest.createNewFile();
                        }

                        FileUtils.copyFile(new File(path), dest);
                        productCurrent.setPath(m_jName.getText() + "." + m_jImagePro.getExt());

                    } else if (m_jImagePro.getImage() == null) {

                        productCurrent.setPath(null);

                    }
                    System.out.println("path product : " + productCurrent.getPath());
                    // The image editor is cleared before the reload, and loadItem reads the
                    // picture back from disk.
                    m_dlSales.updateProduct(productCurrent, ingredientsItems, listOptionsChoisi, listCartesChoisi);
                    m_jImagePro.setImage(null);
                    m_jImagePro.setPath(null);

                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit Modifié.", 1500, NPosition.CENTER);
                    // Same reload as after an insert: keep the product, select its category, then
                    // show it.
                    ProductInfoExt producttmp = productCurrent;
                    categoryCurrent = categorie;
                    loadCatalog();
                    loadItem(producttmp);
                    
                } catch (BasicException | IOException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                }

            } else {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);

            }

        } else {

            // Category update: categoryCurrent takes the new name, the image rule used for
            // products and the pending colour, then is written and the catalogue reloaded.
            if (!jnameCategory.getText().isEmpty()) {
                try {

                    categoryCurrent.setName(jnameCategory.getText());

                    String path = m_jImageCat.getPath();

                    if (path != null) {

                        File directory = new File(new File(System.getProperty("user.home")), "images/catagories");

                        FileUtils.forceMkdir(directory);

                        String url = directory.getPath();

                        File dest = new File(url + "/" + jnameCategory.getText() + "." + m_jImageCat.getExt());

                        if (!dest.exists()) {
                            dest.createNewFile();
                        }

                        FileUtils.copyFile(new File(path), dest);

                        categoryCurrent.setPath(jnameCategory.getText() + "." + m_jImageCat.getExt());

                    } else if (m_jImageCat.getImage() == null) {

                        categoryCurrent.setPath(null);

                    }

                    // colorCategory holds the colour loaded with the category or picked since, so
                    // a category whose colour was not touched keeps it.
                    categoryCurrent.setColor(colorCategory);

                    m_dlSales.updateCategory(categoryCurrent);
                    m_jImageCat.setImage(null);
                    m_jImageCat.setPath(null);

                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Categorie modifié.", 1500, NPosition.CENTER);
                    loadCatalog();

                } catch (BasicException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                } catch (IOException ex) {
                    Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);

            }

        }

    }

    /**
     * Deletes the shown product, or the category when no product is shown, after a yes/no dialog;
     * with neither it beeps. loadCatalog then reselects the current category, or the first one
     * when the deleted category is gone.
     */
    private void jDeleteProductsActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            if (productCurrent != null) {
                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "vous voulez vraiment supprimer ce Produit ?", "Suppression", dialogButton);
                if (dialogResult == JOptionPane.YES_OPTION) {
                    m_dlSales.deleteProduct(productCurrent.getID());
                    loadCatalog();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
                            "Produit supprimé.",
                            1500, NPosition.CENTER);
                }

            } else if (categoryCurrent != null) {
                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "vous voulez vraiment supprimer cette categorie?", "Suppression", dialogButton);
                if (dialogResult == JOptionPane.YES_OPTION) {
                    m_dlSales.deleteCategory(categoryCurrent.getID());
                    loadCatalog();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
                            "Categorie supprimé.",
                            1500, NPosition.CENTER);
                }
            } else {
                java.awt.Toolkit.getDefaultToolkit().beep();
            }
        } catch (BasicException ex) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
                    "une erreur est servenu.",
                    1500, NPosition.CENTER);
        }

    }

    private void m_jCodetypeActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void jlistBoxIngredientsItemStateChanged(java.awt.event.ItemEvent evt) {

    }

    /**
     * Picking an ingredient group in the Ingredient tab lists those of its ingredients not yet on
     * the product, and remembers the group for the arrow buttons.
     */
    private void jlistBoxIngredientsActionPerformed(java.awt.event.ActionEvent evt) {
        SupplementInfo ingredient = (SupplementInfo) jlistBoxIngredients.getSelectedItem();
        ingredientCurrent = ingredient;
        loadIngredients(ingredient);

    }

    /**
     * Moves the selected candidate onto the product: row i of jtableItems is ingredients.get(i),
     * so with rows "Tomate" and "Oignon" selecting row 1 adds Oignon. Both tables are redrawn, and
     * the candidates lose it by ID.
     */
    private void jbtnAdd1ActionPerformed(java.awt.event.ActionEvent evt) {
        int index = jtableItems.getSelectedRow();
        if (index != -1) {
            ingredientsItems.add(ingredients.get(index));
            loadIngredientsItems();
            loadIngredients(ingredientCurrent);
        }
    }

    /**
     * Removes every ingredient from the product, kept only in memory until saved, and relists the
     * group's candidates.
     */
    private void jbtnDeleteAllActionPerformed(java.awt.event.ActionEvent evt) {
        ingredientsItems.clear();
        modelIngredientsItems.setRowCount(0);
        loadIngredients(ingredientCurrent);
    }

    /**
     * Moves every candidate onto the product, leaving the candidate table empty for that group.
     */
    private void jbtnAddAllActionPerformed(java.awt.event.ActionEvent evt) {
        for (SupplementItemInfo ingredient : ingredients) {
            ingredientsItems.add(ingredient);
        }
        loadIngredientsItems();
        loadIngredients(ingredientCurrent);
    }

    /**
     * Removes the selected row of the product's ingredient table from ingredientsItems by
     * position, then redraws both tables so the ingredient is offered again.
     */
    private void jbtnDelete1ActionPerformed(java.awt.event.ActionEvent evt) {
        int index = jtablePlatItems.getSelectedRow();
        if (index != -1) {
            ingredientsItems.remove(index);
            loadIngredientsItems();
            loadIngredients(ingredientCurrent);
        }
    }

    private void jnameCategoryActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * Adds the picked option group to the product unless one with the same ID is already there,
     * then resets the combo. Setting null fires this handler again, where the null check ends it.
     */
    private void jListOptionsActionPerformed(java.awt.event.ActionEvent evt) {
        SupplementInfo option = (SupplementInfo) jListOptions.getSelectedItem();
        if (option != null) {
            int found = -1;
            for (SupplementInfo optionChoisi : listOptionsChoisi) {
                if (option.getiD() == optionChoisi.getiD()) {
                    found = 1;
                }
            }
            if (found == -1) {
                listOptionsChoisi.add(option);
            }

            jListOptions.setSelectedItem(null);
            loadOptions();
        }

    }

    private void jListOptionsItemStateChanged(java.awt.event.ItemEvent evt) {

    }

    private void jIsMenuActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void jListCartesItemStateChanged(java.awt.event.ItemEvent evt) {

    }

    /**
     * Adds the picked grouping with the next 1-based position: with two already chosen, the new
     * entry gets 3. A grouping already present by ID is skipped; the combo is reset as in
     * jListOptionsActionPerformed.
     */
    private void jListCartesActionPerformed(java.awt.event.ActionEvent evt) {
        CarteInfo plat = (CarteInfo) jListCartes.getSelectedItem();
        if (plat != null) {
            int found = -1;
            for (CarteOrderInfo carte : listCartesChoisi) {
                if (plat.getId() == carte.getId()) {
                    found = 1;
                }
            }
            if (found == -1) {
                listCartesChoisi.add(new CarteOrderInfo(plat.getId(), plat.getName(), (listCartesChoisi.size() + 1)));
            }

            jListCartes.setSelectedItem(null);
            loadPlats();
        }

    }

    /**
     * Index 4 is the Menu tab, enabled while the menu box is ticked.
     */
    private void jIsMenuItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            jTabbedPaneProduct.setEnabledAt(4, true);
        } else {
            jTabbedPaneProduct.setEnabledAt(4, false);
        }
    }

    /**
     * Moves the selected groupings one row up in the table and swaps the first selected entry with
     * the one above in listCartesChoisi, rewriting the 1-based orderCarte values. With rows[0] =
     * 2, the entry moved to index 1 gets order 2 and the one pushed to index 2 gets order 3. The
     * top row, or no selection, beeps.
     */
    private void m_jUpMenuActionPerformed(java.awt.event.ActionEvent evt) {
        DefaultTableModel model = (DefaultTableModel) jtablePlats.getModel();
        int[] rows = jtablePlats.getSelectedRows();

        if (rows.length > 0 && rows[0] != 0) {
            model.moveRow(rows[0], rows[rows.length - 1], rows[0] - 1);
            jtablePlats.setRowSelectionInterval(rows[0] - 1, rows[rows.length - 1] - 1);
            CarteOrderInfo toMove = listCartesChoisi.get(rows[0]);
            CarteOrderInfo toReplace = listCartesChoisi.get(rows[0] - 1);
            toMove.setOrderCarte(rows[0]);
            toReplace.setOrderCarte(rows[0] + 1);
            listCartesChoisi.set(rows[0], toReplace);
            listCartesChoisi.set(rows[0] - 1, toMove);
        } else {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Mirror of m_jUpMenuActionPerformed: with rows[0] = 1, the entry moved to index 2 gets order
     * 3 and the one moved to index 1 gets order 2. The last row, or no selection, beeps.
     */
    private void m_jDownMenuActionPerformed(java.awt.event.ActionEvent evt) {
        DefaultTableModel model = (DefaultTableModel) jtablePlats.getModel();
        int[] rows = jtablePlats.getSelectedRows();

        if (rows.length > 0 && rows[0] != jtablePlats.getRowCount() - 1) {
            model.moveRow(rows[0], rows[rows.length - 1], rows[0] + 1);
            jtablePlats.setRowSelectionInterval(rows[0] + 1, rows[rows.length - 1] + 1);
            CarteOrderInfo toMove = listCartesChoisi.get(rows[0]);
            CarteOrderInfo toReplace = listCartesChoisi.get(rows[0] + 1);
            toMove.setOrderCarte(rows[0] + 2);
            toReplace.setOrderCarte(rows[0] + 1);

            listCartesChoisi.set(rows[0], toReplace);
            listCartesChoisi.set(rows[0] + 1, toMove);
        } else {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }

    }

    private void jIsLvItemStateChanged(java.awt.event.ItemEvent evt) {

    }

    private void jIsLvActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void jIsEmpItemStateChanged(java.awt.event.ItemEvent evt) {

    }

    private void jIsEmpActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void jIsSpItemStateChanged(java.awt.event.ItemEvent evt) {

    }

    private void jIsSpActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * The kitchen printer combo is visible only while the product is marked as prepared.
     */
    private void jPreparedItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            jListprinters.setVisible(true);
        } else {
            jListprinters.setVisible(false);
        }
    }

    /**
     * Price layout rule shared by the four radio handlers: type "oui" with size "oui" shows the
     * nine-field panel, type alone the three order-type prices, size alone the three size prices,
     * neither the single sell price. This one acts only when type "oui" becomes selected.
     */
    private void jyesTypeItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            if (jyesSize.isSelected()) {
                jPanelAllPrice.removeAll();
                jPanelAllPrice.add(jPanelPriceTypeSize, BorderLayout.CENTER);

                jPanelPriceTypeSize.setVisible(true);
                jPanelPriceType.setVisible(false);
                jPanelPriceSize.setVisible(false);
                jPanelPrice.setVisible(false);
                jPanelAllPrice.revalidate();
                jPanelAllPrice.repaint();
            } else {
                jPanelAllPrice.removeAll();
                jPanelAllPrice.add(jPanelPriceType, BorderLayout.CENTER);

                jPanelPriceTypeSize.setVisible(false);
                jPanelPrice.setVisible(false);
                jPanelPriceType.setVisible(true);
                jPanelPriceSize.setVisible(false);
                jPanelAllPrice.revalidate();
                jPanelAllPrice.repaint();
            }
        }
    }

    /**
     * Type "Non" selected: the three size prices or the single price, depending on the size radio.
     */
    private void jnoTypeItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            if (jyesSize.isSelected()) {
                jPanelAllPrice.removeAll();
                jPanelAllPrice.add(jPanelPriceSize, BorderLayout.CENTER);

                jPanelPriceTypeSize.setVisible(false);
                jPanelPriceType.setVisible(false);
                jPanelPriceSize.setVisible(true);
                jPanelPrice.setVisible(false);
                jPanelAllPrice.revalidate();
                jPanelAllPrice.repaint();
            } else {
                jPanelAllPrice.removeAll();
                jPanelAllPrice.add(jPanelPrice, BorderLayout.CENTER);

                jPanelPrice.setVisible(true);
                jPanelPriceTypeSize.setVisible(false);
                jPanelPriceType.setVisible(false);
                jPanelPriceSize.setVisible(false);
                jPanelAllPrice.revalidate();
                jPanelAllPrice.repaint();
            }
        }
    }

    private void jpriceEmpJActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void jpriceSpActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void jpriceJuniorActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void jpriceSpJActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void jpriceLvJActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * Runs on both select and deselect of size "Non". The group deselects the old radio before the
     * new one reports SELECTED, so when the size choice changes the new radio's handler runs last
     * and its panel is the one left.
     */
    private void jnoSizeItemStateChanged(java.awt.event.ItemEvent evt) {
        if (jyesType.isSelected()) {
            jPanelAllPrice.removeAll();
            jPanelAllPrice.add(jPanelPriceType, BorderLayout.CENTER);

            jPanelPriceTypeSize.setVisible(false);
            jPanelPriceType.setVisible(true);
            jPanelPriceSize.setVisible(false);
            jPanelPrice.setVisible(false);
            jPanelAllPrice.revalidate();
            jPanelAllPrice.repaint();

        } else {
            jPanelAllPrice.removeAll();
            jPanelAllPrice.add(jPanelPrice, BorderLayout.CENTER);

            jPanelPrice.setVisible(true);
            jPanelPriceTypeSize.setVisible(false);
            jPanelPriceType.setVisible(false);
            jPanelPriceSize.setVisible(false);
            jPanelAllPrice.revalidate();
            jPanelAllPrice.repaint();
        }
    }

    /**
     * Size "oui" changed state: the nine-field panel or the three size prices, depending on the
     * type radio.
     */
    private void jyesSizeItemStateChanged(java.awt.event.ItemEvent evt) {
        if (jyesType.isSelected()) {
            jPanelAllPrice.removeAll();
            jPanelAllPrice.add(jPanelPriceTypeSize, BorderLayout.CENTER);

            jPanelPriceTypeSize.setVisible(true);
            jPanelPriceType.setVisible(false);
            jPanelPrice.setVisible(false);
            jPanelPriceSize.setVisible(false);
            jPanelAllPrice.revalidate();
            jPanelAllPrice.repaint();

        } else {
            jPanelAllPrice.removeAll();
            jPanelAllPrice.add(jPanelPriceSize, BorderLayout.CENTER);

            jPanelPriceTypeSize.setVisible(false);
            jPanelPriceType.setVisible(false);
            jPanelPrice.setVisible(false);
            jPanelPriceSize.setVisible(true);
            jPanelAllPrice.revalidate();
            jPanelAllPrice.repaint();

        }

    }

    /**
     * Shows the product view and refreshes the option group, ingredient group and grouping combos,
     * which the other views may have changed.
     */
    private void jbtnProduitsActionPerformed(java.awt.event.ActionEvent evt) {
        jPanelgestion.removeAll();
        jPanelgestion.add(jPanelProduct, BorderLayout.CENTER);
        jPanelProduct.setVisible(true);
        jPanelIngredients.setVisible(false);
        jPanelPlats.setVisible(false);
        jPanelSupplement.setVisible(false);

        jPanelgestion.validate();
        jPanelgestion.repaint();
        jTitle.setText("Gestion des produits");
        jbtnProduits.setBackground(new java.awt.Color(89, 171, 227));
        jbtnSupplement.setBackground(new java.awt.Color(129, 207, 224));
        jbtnIngredient.setBackground(new java.awt.Color(129, 207, 224));
        jbtnPlat.setBackground(new java.awt.Color(129, 207, 224));
        try {
            listOptions = m_dlSales.getSupplements();
            // new models rather than addItem, which would add the first group / plat to the product shown
            jListOptions.setModel(new DefaultComboBoxModel<>(listOptions.toArray(new SupplementInfo[0])));

            jListOptions.setSelectedItem(null);
            categoriesIngredient = m_dlSales.getIngredients();
            jlistBoxIngredients.removeAllItems();
            for (SupplementInfo categorieIngredient : categoriesIngredient) {
                jlistBoxIngredients.addItem(categorieIngredient);

            }

            jlistBoxIngredients.setSelectedItem(null);

            listCartes = m_dlSales.getCartes();
            jListCartes.setModel(new DefaultComboBoxModel<>(listCartes.toArray(new CarteInfo[0])));

            jListCartes.setSelectedItem(null);
        } catch (BasicException ex) {
            Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Shows the options view and reloads its groups, reselecting the current group or the first.
     */
    private void jbtnSupplementActionPerformed(java.awt.event.ActionEvent evt) {
        jPanelgestion.removeAll();
        jPanelgestion.add(jPanelSupplement, BorderLayout.CENTER);
        jPanelProduct.setVisible(false);
        jPanelIngredients.setVisible(false);
        jPanelPlats.setVisible(false);
        jPanelSupplement.setVisible(true);

        jPanelgestion.validate();

        jPanelgestion.repaint();
        jTitle.setText("Gestion des suppléments");
        try {
            loadCatalogSupplement();
        } catch (BasicException ex) {
            Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        jbtnProduits.setBackground(new java.awt.Color(129, 207, 224));
        jbtnSupplement.setBackground(new java.awt.Color(89, 171, 227));
        jbtnIngredient.setBackground(new java.awt.Color(129, 207, 224));
        jbtnPlat.setBackground(new java.awt.Color(129, 207, 224));

    }

    /**
     * Shows the groupings view. The filter combo is filled with the root categories, which also
     * replace the categories field the product view uses; loadCatalogPlat then selects the first
     * grouping.
     */
    private void jbtnPlatActionPerformed(java.awt.event.ActionEvent evt) {
        jPanelgestion.removeAll();
        jPanelgestion.add(jPanelPlats, BorderLayout.CENTER);
        jPanelProduct.setVisible(false);
        jPanelIngredients.setVisible(false);
        jPanelPlats.setVisible(true);
        jPanelSupplement.setVisible(false);

        jPanelgestion.validate();
        jPanelgestion.repaint();
        jTitle.setText("Gestion des plats");

        try {
            categories = m_dlSales.getRootCategories();

            jlistBoxCategories.removeAllItems();
            for (CategoryInfo categorie : categories) {
                jlistBoxCategories.addItem(categorie);

            }
            loadCatalogPlat();
        } catch (BasicException ex) {
            Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The candidate table stays empty until a filter category is picked.
        jlistBoxCategories.setSelectedItem(null);
        jbtnProduits.setBackground(new java.awt.Color(129, 207, 224));
        jbtnSupplement.setBackground(new java.awt.Color(129, 207, 224));
        jbtnIngredient.setBackground(new java.awt.Color(129, 207, 224));
        jbtnPlat.setBackground(new java.awt.Color(89, 171, 227));

    }

    /**
     * Shows the ingredients view and reloads its groups, reselecting the current group or the
     * first.
     */
    private void jbtnIngredientActionPerformed(java.awt.event.ActionEvent evt) {
        jPanelgestion.removeAll();
        jPanelgestion.add(jPanelIngredients, BorderLayout.CENTER);
        jPanelProduct.setVisible(false);
        jPanelIngredients.setVisible(true);
        jPanelPlats.setVisible(false);
        jPanelSupplement.setVisible(false);
        jPanelgestion.validate();
        jPanelgestion.repaint();
        jTitle.setText("Gestion des ingredients");
        try {
            indexIngredient = 0;
            loadCatalogIngredient();
        } catch (BasicException ex) {
            Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        jbtnProduits.setBackground(new java.awt.Color(129, 207, 224));
        jbtnSupplement.setBackground(new java.awt.Color(129, 207, 224));
        jbtnIngredient.setBackground(new java.awt.Color(89, 171, 227));
        jbtnPlat.setBackground(new java.awt.Color(129, 207, 224));
    }

    /**
     * Prepares a new ingredient group: empties the shared name field and sets the flags so the
     * next save inserts a group.
     */
    private void jAddGroupeIgrdientActionPerformed(java.awt.event.ActionEvent evt) {
        jname.setText("Nom groupe ingredient");
        jNameGroupIngredient.setText("");

        existElementIngredient = false;
        newElementIngredient = true;
        addGroupeIngredient = true;
        addIngredient = false;
    }

    /**
     * Prepares a new ingredient in the selected group; the save shows a notice instead while no
     * group is selected.
     */
    private void jAddIngredientsActionPerformed(java.awt.event.ActionEvent evt) {
        jname.setText("Nom ingredient");
        jNameGroupIngredient.setText("");

        existElementIngredient = false;
        newElementIngredient = true;
        addGroupeIngredient = false;
        addIngredient = true;
    }

    /**
     * Insert mode: a new group becomes current, or a new ingredient goes into
     * groupeIngredientCurrent. Update mode: renames the selected ingredient, else the selected
     * group. Each success reloads the groups, and loadGIngredient then puts the form back into
     * update mode on the current group.
     */
    private void jSaveIngredientActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            if (newElementIngredient) {
                if(addGroupeIngredient && !jNameGroupIngredient.getText().isEmpty()){
                    
                    SupplementInfo groupeIngredient = new SupplementInfo();
                    groupeIngredient.setName(jNameGroupIngredient.getText());
                     // Orders start at 0, so the list size is the next free number: with 4 groups
                     // the new one gets 4.
                     groupeIngredient.setOrderSupplement(groupesIngredient.size());
                    groupeIngredientCurrent = m_dlSales.addGroupeIngredient(groupeIngredient);
                    loadCatalogIngredient();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "groupe des inredients ajouté avec success.",1500,NPosition.CENTER);
        
                } else if(addIngredient && !jNameGroupIngredient.getText().isEmpty() && groupeIngredientCurrent != null){
                    SupplementItemInfo ingredient = new SupplementItemInfo();
                    ingredient.setName(jNameGroupIngredient.getText());
                    ingredient.setId_supplement(groupeIngredientCurrent.getiD());
                     // The ingredient is numbered after those listed for the selected group.
                     ingredient.setOrderItem(listIngredients.size());
                    m_dlSales.addIngredient(ingredient);
                    loadCatalogIngredient();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "inredient ajouté avec success.",1500,NPosition.CENTER);      
                }else {
           
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci d'introduir les champs necessaires.",1500,NPosition.CENTER);
                }
            }else if(existElementIngredient){
                if(ingredientItemCurrent != null && !jNameGroupIngredient.getText().isEmpty()){              
                    m_dlSales.updateIngredient(jNameGroupIngredient.getText(),ingredientItemCurrent.getiD());
                    loadCatalogIngredient();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "les modifications sont enregistrés.",1500,NPosition.CENTER);
                               
                }else if(groupeIngredientCurrent != null && !jNameGroupIngredient.getText().isEmpty()){
               
                    m_dlSales.updateGroupeIngredient(jNameGroupIngredient.getText(),groupeIngredientCurrent.getiD());
                    loadCatalogIngredient();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "les modifications sont enregistrés.",1500,NPosition.CENTER);
              
                }else {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci d'introduir les champs necessaires.",1500,NPosition.CENTER);
                }  
                   
            }
        } catch (BasicException ex) {
    
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.",1500,NPosition.CENTER);
        } catch (SQLException ex) {
            Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
        }            
    }

    /**
     * Deletes the selected ingredient, or the group when no ingredient is selected, after
     * confirmation. After a group delete groupeIngredientCurrent is nulled, so the reload falls
     * back to the first group.
     */
    private void jDeleteIngredientActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            
            if(ingredientItemCurrent != null){
                int dialogButton =  JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog (this.getComponent(), "vous voulez vraiment supprimer cet ingredient?","Suppression",dialogButton);
                if(dialogResult == JOptionPane.YES_OPTION){
                    m_dlSales.deleteIngredient(ingredientItemCurrent.getiD());
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "ingredient supprimé.",1500,NPosition.CENTER);
                    loadCatalogIngredient();
                }
     
            }else if(groupeIngredientCurrent != null){
                int dialogButton =  JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog (this.getComponent(), "vous voulez vraiment supprimer ce groupe ingredient?","Suppression",dialogButton);
                if(dialogResult == JOptionPane.YES_OPTION){
                    m_dlSales.deleteGroupeIngredient(groupeIngredientCurrent.getiD());
                    groupeIngredientCurrent = null;
                    loadCatalogIngredient();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "groupe ingredient supprimé.",1500,NPosition.CENTER);
                   
                }
            }else{
                java.awt.Toolkit.getDefaultToolkit().beep();
            }
             
        } catch (BasicException ex) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.",1500,NPosition.CENTER);
        }
    }

    private void jNameGroupIngredientActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Blanks the grouping form for a new one; the next save inserts it with the name and the
     * products moved into the grouping table.
     */
    private void jAddPlatsActionPerformed(java.awt.event.ActionEvent evt) {
        existElementPlat = false;
        newElementPlat = true;
        jNamePlat.setText("");
        jlistBoxCategories.setSelectedItem(null);
        products.clear();
        productsPlat.clear();
        modelItems.setRowCount(0);
        modelPlatsItems.setRowCount(0);
    }

    /**
     * Inserts or updates by newElementPlat; both need a name, send productsPlat as the grouping's
     * products, then reload the view, which selects the first grouping again.
     */
    private void jSavePlatActionPerformed(java.awt.event.ActionEvent evt) {
            if (newElementPlat) {
                try {
                    if(!jNamePlat.getText().isEmpty()){        
                        m_dlSales.addCarte(jNamePlat.getText(), productsPlat); 
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "plat ajouté.",1500,NPosition.CENTER); 
                        loadCatalogPlat(); 
                    } else {
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.",1500,NPosition.CENTER);
                    }
                         
                } catch (BasicException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.",1500,NPosition.CENTER);
                }
            }else{  
                try {
                    if(!jNamePlat.getText().isEmpty()){                   
                        platCurrent.setName(jNamePlat.getText());
                        m_dlSales.updatePlat(platCurrent, productsPlat);
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "les modifications sont enregistrés Plat.",1500,NPosition.CENTER);
                        loadCatalogPlat();
                    } else {
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.",1500,NPosition.CENTER);
                    }
                           
                } catch (BasicException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.",1500,NPosition.CENTER);
                }
      
            }      
     }

    /**
     * Deletes platCurrent after confirmation and reloads; with no grouping current it beeps.
     */
    private void jDeletePlatActionPerformed(java.awt.event.ActionEvent evt) {         
        if(platCurrent != null){        
            try {              
                int dialogButton =  JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog (this.getComponent(), "vous voulez vraiment supprimer ce Plat ?","Suppression",dialogButton);
                if(dialogResult == JOptionPane.YES_OPTION)  {
                    m_dlSales.deleteCarte(platCurrent.getId());
                    loadCatalogPlat();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Plat supprimé.",1500,NPosition.CENTER);
                 
                }        
            } catch (BasicException ex) {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.",1500,NPosition.CENTER);
            }
        } else{
            java.awt.Toolkit.getDefaultToolkit().beep();
        }           
    }

    private void jlistBoxCategoriesItemStateChanged(java.awt.event.ItemEvent evt) {
    }

    /**
     * Picking a filter category lists its products not yet in the grouping, and keeps the category
     * for the arrow buttons.
     */
    private void jlistBoxCategoriesActionPerformed(java.awt.event.ActionEvent evt) {
            CategoryInfo category = (CategoryInfo) jlistBoxCategories.getSelectedItem();
            categoryCurrentPlats = category;
            loadProducts(category);
    }

    /**
     * Moves the selected candidate into the grouping: row i is products.get(i). The candidates are
     * then rebuilt without it.
     */
    private void jbtnAdd1PlatActionPerformed(java.awt.event.ActionEvent evt) {
        int index =  jtableItemsPlats.getSelectedRow();
        if(index != -1){
            productsPlat.add(products.get(index));
            loadProductsPlat();
            loadProducts(categoryCurrentPlats);
        }
    }

    /**
     * Empties the grouping's product list, kept in memory until saved, and relists the filter
     * category's candidates.
     */
    private void jbtnDeleteAllPlatsActionPerformed(java.awt.event.ActionEvent evt) {
        productsPlat.clear();
        modelPlatsItems.setRowCount(0);
        loadProducts(categoryCurrentPlats);
    }

    /**
     * Moves every listed candidate into the grouping.
     */
    private void jbtnAddAllPlatActionPerformed(java.awt.event.ActionEvent evt) {
        for(ProductInfoExt p : products){
            productsPlat.add(p);
        }
        loadProductsPlat();
        loadProducts(categoryCurrentPlats);
    }

    /**
     * Removes the selected row of the grouping table by position; the product is offered again
     * when it belongs to the filter category.
     */
    private void jbtnDelete1PlatActionPerformed(java.awt.event.ActionEvent evt) {
        int index =  jtableitemsGPlats.getSelectedRow();
        if(index != -1){
            productsPlat.remove(index);
            loadProductsPlat();
            loadProducts(categoryCurrentPlats);
        }
    }


    /**
     * Opens an empty group form: text fields and boxes are cleared, the min and max fields hidden,
     * and the flags make the next save insert a group.
     */
    private void jAddGroupeOptionActionPerformed(java.awt.event.ActionEvent evt) {
       jEditSupplement.removeAll();
       jEditSupplement.add(this.jPanelGroupeSupplement, BorderLayout.CENTER);     
       jEditSupplement.validate();
       this.jPanelSupplementEdit.setVisible(false);
       this.jPanelGroupeSupplement.setVisible(true);
       this.jNameGroupeSupplement.setText("");
       this.jminOptions.setText("");
       this.jmaxOptions.setText("");
       this.jCheckhasOptions.setSelected(false);
       this.jCheckhasBold.setSelected(false);
       this.jNameSupplement.setText("");
       this.existElementOption = false;
       this.newElementOption = true;
       this.addGroupeSupplement = true;
       this.addSupplement = false;
       this.jLabelmaxOptions.setVisible(false);
       this.jLabelminOptions.setVisible(false);
       this.jminOptions.setVisible(false);
       this.jmaxOptions.setVisible(false); 
    }

    /**
     * Opens an empty option form with the group combo on the selected group; the flags make the
     * next save insert an option.
     */
    private void jAddSupplementsActionPerformed(java.awt.event.ActionEvent evt) {
        jEditSupplement.removeAll();
        jEditSupplement.add(this.jPanelSupplementEdit,BorderLayout.CENTER );
        jEditSupplement.validate();
        this.jPanelSupplementEdit.setVisible(true);
        this.jPanelGroupeSupplement.setVisible(false);
        this.jNameSupplement.setText("");
        this.jPriceSupplement.setText("");
        this.listBoxSupplements.setSelectedItem(groupeOptionCurrent);
        this.existElementOption = false;
        this.newElementOption = true;
        this.addGroupeSupplement = false;
        this.addSupplement = true;
    }

    /**
     * Insert mode: a group (name required, limits from the form or 0 and 20) or an option (name
     * and a selected group required, empty price as 0.0). Update mode: the option when one is
     * selected, else the group. Each success reloads the options view; a count or price that does
     * not parse throws NumberFormatException to the button listener.
     */
    private void jSaveSupplementActionPerformed(java.awt.event.ActionEvent evt) {
        try {    
            if(newElementOption){
                if(addGroupeSupplement && !jNameGroupeSupplement.getText().isEmpty()){
                    SupplementInfo groupeOption = new SupplementInfo();
                    groupeOption.setName(jNameGroupeSupplement.getText());
                    if(this.jCheckhasOptions.isSelected()){                      
                         // Blank limits default to 0 and 20: ticking the box with min "1" and max
                         // empty stores min 1 and max 20.
                         int minOption =  Integer.parseInt(jminOptions.getText().isEmpty() ? "0" : jminOptions.getText()); 
                         int maxOption =  Integer.parseInt(jmaxOptions.getText().isEmpty() ? "20" : jmaxOptions.getText());
                         groupeOption.setHas_options(true);
                         groupeOption.setMax_options(maxOption);
                         groupeOption.setMin_options(minOption);
                    }else{
                         // Without the box the group still stores 0 and 20 as its limits.
                         groupeOption.setHas_options(false);
                            groupeOption.setMax_options(20);
                            groupeOption.setMin_options(0);
                    }
                    
                    if(jCheckhasBold.isSelected()){
                        groupeOption.setIsBold(true);
                    }else{
                        groupeOption.setIsBold(false);   
                    }
                    
                      groupeOption.setOrderSupplement(groupesOptions.size());
                      groupeOptionCurrent = m_dlSales.addGroupeOption(groupeOption);  
                      new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "groupe des options ajouté avec success.",1500,NPosition.CENTER);
                      loadCatalogSupplement();
                }else if(addSupplement && !jNameSupplement.getText().isEmpty() && groupeOptionCurrent != null){
                        
                    double price = Double.parseDouble(jPriceSupplement.getText().isEmpty() ? "0.0" : jPriceSupplement.getText());
                    // The option is filed under the group selected in the combo, which
                    // jAddSupplementsActionPerformed set to the current group, and numbered after
                    // the options listed.
                    SupplementInfo groupeOption = (SupplementInfo) listBoxSupplements.getSelectedItem();
                    SupplementItemInfo option = new SupplementItemInfo();
                    option.setName(jNameSupplement.getText());
                    option.setPrice(price);
                    // price2 and price3 are written as 0.0 by both the insert and the update
                    // below.
                    option.setPrice2(0.0);
                    option.setPrice3(0.0);
                    option.setId_supplement(groupeOption.getiD());
                    option.setOrderItem(supplements.size());
                    m_dlSales.addOption(option);
                    loadCatalogSupplement();   
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "option ajouté avec success.",1500,NPosition.CENTER);
                }else {
           
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci d'introduir les champs necessaires.",1500,NPosition.CENTER);
                }
            }else if(this.existElementOption){
                System.out.println("existElementOption++++++++++++++++++++++ "+(this.existElementOption));
                if(optionCurrent!= null && !jNameSupplement.getText().isEmpty()){                 
                    double price = Double.parseDouble(jPriceSupplement.getText().isEmpty() ? "0.0" : jPriceSupplement.getText());
                    // Choosing another group in the combo moves the option to that group on save.
                    SupplementInfo groupeOption = (SupplementInfo) listBoxSupplements.getSelectedItem();
                    optionCurrent.setName(jNameSupplement.getText());
                    optionCurrent.setPrice(price);
                    optionCurrent.setPrice2(0.0);
                    optionCurrent.setPrice3(0.0);
                    optionCurrent.setId_supplement(groupeOption.getiD());

                    m_dlSales.updateOption(optionCurrent);
                    loadCatalogSupplement();   
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "les modifications sont enregistrés.",1500,NPosition.CENTER);
                               
                }else if(groupeOptionCurrent != null && !jNameGroupeSupplement.getText().isEmpty()){
                    System.out.println("groupeOptionCurrent != null && !jNameGroupeSupplement.getText().isEmpty() "+groupeOptionCurrent);
                    
                     if(this.jCheckhasOptions.isSelected()){                       
                         int minOption =  Integer.parseInt(jminOptions.getText().isEmpty() ? "0" : jminOptions.getText()); 
                         int maxOption =  Integer.parseInt(jmaxOptions.getText().isEmpty() ? "20" : jmaxOptions.getText());
                         groupeOptionCurrent.setHas_options(true);
                         groupeOptionCurrent.setMax_options(maxOption);
                         groupeOptionCurrent.setMin_options(minOption);                        
                         groupeOptionCurrent.setName(jNameGroupeSupplement.getText());
                    }else{
                        groupeOptionCurrent.setHas_options(false);
                        groupeOptionCurrent.setMax_options(20);
                        groupeOptionCurrent.setMin_options(0);                       
                        groupeOptionCurrent.setName(jNameGroupeSupplement.getText());
                    }
              
                    
                    if(jCheckhasBold.isSelected()){
                        groupeOptionCurrent.setIsBold(true);
                    } else{
                         groupeOptionCurrent.setIsBold(false);
                              
                    }
                    
                   
                      m_dlSales.updateGroupeOption(groupeOptionCurrent);
                      System.out.println("groupeOptionCurrent "+groupeOptionCurrent.getIsBold());
                      loadCatalogSupplement();
                      new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "les modifications sont enregistrés.",1500,NPosition.CENTER);
                }else {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci d'introduir les champs necessaires.",1500,NPosition.CENTER);
                }
                 
            }
            
        } catch (BasicException ex) {   
            System.out.println("ex   "+ ex.getMessage());
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.",1500,NPosition.CENTER);
        } catch (SQLException ex) {
            Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Deletes the selected option, or the group when no option is selected, after confirmation. A
     * deleted group is forgotten, so the reload selects the first one.
     */
    private void jDeleteSupplementActionPerformed(java.awt.event.ActionEvent evt) {
        try {    
            if(optionCurrent != null){
                int dialogButton =  JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog (this.getComponent(), "vous voulez vraiment supprimer cet option?","Suppression",dialogButton);
                if(dialogResult == JOptionPane.YES_OPTION){
                    m_dlSales.deleteOption(optionCurrent.getiD());
                    loadCatalogSupplement();    
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "option supprimé.",1500,NPosition.CENTER);

                }
     
            }else if(groupeOptionCurrent != null){
                int dialogButton =  JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog (this.getComponent(), "vous voulez vraiment supprimer ce groupe option?","Suppression",dialogButton);
                if(dialogResult == JOptionPane.YES_OPTION){
                     m_dlSales.deleteGroupeOption(groupeOptionCurrent.getiD());
                    groupeOptionCurrent = null;
                    loadCatalogSupplement();
                      new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "groupe des options supprimé.",1500,NPosition.CENTER);

                 
                }
            }else{
                java.awt.Toolkit.getDefaultToolkit().beep();
            }
             
        } catch (BasicException ex) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.",1500,NPosition.CENTER);
        }
    }

    private void jNameSupplementActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void listBoxSupplementsActionPerformed(java.awt.event.ActionEvent evt) {
        SupplementInfo supp =(SupplementInfo) this.listBoxSupplements.getSelectedItem();
        System.out.println (supp);
    }

    private void jNameGroupeSupplementActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * The min and max fields are visible only while the box is ticked.
     */
    private void jCheckhasOptionsItemStateChanged(java.awt.event.ItemEvent evt) {
        if(evt.getSource().equals(jCheckhasOptions) && evt.getStateChange() == ItemEvent.SELECTED){
           this.jLabelmaxOptions.setVisible(true);
           this.jLabelminOptions.setVisible(true);
           jminOptions.setVisible(true);
           jmaxOptions.setVisible(true); 
        }else {
          this.jLabelmaxOptions.setVisible(false);
          this.jLabelminOptions.setVisible(false);
          jminOptions.setVisible(false);
          jmaxOptions.setVisible(false);
        }
    }

    private void jCheckhasOptionsActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jmaxOptionsActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void m_jPriceBuyActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void m_jNameFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void jPreparedActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Duplicates productCurrent as a new product with " copie" appended to its name, so "Tacos"
     * becomes "Tacos copie", numbered after listItems and given the original's ingredients, option
     * groups and groupings, which are read by its ID before addProduct runs. After the reload the
     * last listed product is taken as the copy and shown.
     */
    private void jCloneProductsActionPerformed(java.awt.event.ActionEvent evt) {
        if (productCurrent != null) {
            try {
                productCurrent.setOrder_item(listItems.size());
                productCurrent.setName(productCurrent.getName() + " copie");
                this.m_dlSales.addProduct(productCurrent, m_dlSales.getIngredientsByProducts(productCurrent.getID()), m_dlSales.getSupplementsByProduct(productCurrent.getID()), m_dlSales.getCartesByItem(productCurrent.getID()));
                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit ajouté.", 1500, NPosition.CENTER);
                loadCatalog();
                productCurrent = listItems.get(listItems.size() - 1);
                loadItem(productCurrent);
            } catch (BasicException | SQLException ex) {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
            }

        }

    }

    /**
     * Opens a colour chooser starting at the pending colour or (137, 196, 244) and stores the
     * choice as "R,G,B": red 200, green 30, blue 40 gives "200,30,40". Cancel leaves colorProduct
     * unchanged. For a saved product the colour is written at once and the product reloaded; for a
     * new one it waits for the save.
     */
    private void jchangeColorProductActionPerformed(java.awt.event.ActionEvent evt) {
        Color oldColor;
        if (colorProduct != null) {
            String[] tabColor = colorProduct.split(",");
            oldColor = new java.awt.Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
        } else {
            oldColor = new java.awt.Color(137, 196, 244);
        }
        Color newColor = JColorChooser.showDialog(getComponent(), "Choose Background Color", oldColor);
        if (newColor != null) {
            colorProduct = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();
        }
        //apply color to the selected product
        if (!newElement && productCurrent != null) {
            try {
                productCurrent.setColor(colorProduct);
                this.m_dlSales.updateColorProduct(productCurrent);
                ProductInfoExt producttmp = productCurrent;
                loadCatalog();
                loadItem(producttmp);
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }                                                

    /**
     * Category counterpart: for a saved category the colour is written at once and the catalogue
     * reloaded, which keeps categoryCurrent selected; a new category waits for the save.
     */
    private void jchangeColorCategoryActionPerformed(java.awt.event.ActionEvent evt) {
        Color oldColor;
        if (colorCategory != null) {
            String[] tabColor = colorCategory.split(",");
            oldColor = new java.awt.Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
        } else {
            oldColor = new java.awt.Color(137, 196, 244);
        }
        Color newColor = JColorChooser.showDialog(getComponent(), "Choose Background Color", oldColor);
        if (newColor != null) {
            colorCategory = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();
        }
        //apply color to the selected category
        if (!newElement && categoryCurrent != null) {
            try {
                categoryCurrent.setColor(colorCategory);
                this.m_dlSales.updateColorCategory(categoryCurrent);
                loadCatalog();
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }                                                   

    /**
     * Left arrow: swaps the product with the one before it in listItems, renumbers every product
     * from 0 and writes the order. [A, B, C] with B current becomes [B, A, C] with orders 0, 1, 2.
     * The arrow is disabled on the first product, so index - 1 is at least 0 whenever it fires.
     */
    private void jdownProductActionPerformed(java.awt.event.ActionEvent evt) {
        if (productCurrent != null) {
            int index = -1;
            System.out.println("listItems.size() : " + listItems.size());
            for (int i = 0; i < listItems.size(); i++) {
                if (productCurrent.getID() == listItems.get(i).getID()) {
                    System.out.println("productCurrent id :" + productCurrent.getName());
                    index = i;
                    break;
                }
            }
            // Kept because loadCatalog below sets productCurrent to null.
            ProductInfoExt producttmp = productCurrent;
            listItems.set(index, listItems.get(index - 1));
            listItems.set(index - 1, productCurrent);
            int j = 0;
            for (ProductInfoExt item : listItems) {
                item.setOrder_item(j);
                j++;
            }
            try {
                m_dlSales.updatePositionProduct(listItems);
                loadCatalog();
                loadItem(producttmp);
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);

            }
        }
    }                                             

    /**
     * Right arrow: swaps the product with the next one; [A, B, C] with B current becomes [A, C,
     * B]. The arrow is disabled on the last product.
     */
    private void jupProductActionPerformed(java.awt.event.ActionEvent evt) {
        if (productCurrent != null) {
            int index = -1;
            System.out.println("listItems.size() : " + listItems.size());
            for (int i = 0; i < listItems.size(); i++) {
                if (productCurrent.getID() == listItems.get(i).getID()) {
                    System.out.println("productCurrent id :" + productCurrent.getName());
                    index = i;
                    break;
                }
            }
            ProductInfoExt producttmp = productCurrent;
            listItems.set(index, listItems.get(index + 1));
            listItems.set(index + 1, productCurrent);
            int j = 0;
            for (ProductInfoExt item : listItems) {
                item.setOrder_item(j);
                j++;
            }
            try {
                m_dlSales.updatePositionProduct(listItems);
                loadCatalog();
                loadItem(producttmp);
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);

            }
        }
    }                                           

    /**
     * Right arrow of the category column: swaps categoryCurrent with the next category, renumbers
     * from 0, saves and reloads. categoryCurrent stays set, so loadCatalog finds it at its new
     * index. Disabled on the last category.
     */
    private void jupCategoryActionPerformed(java.awt.event.ActionEvent evt) {
        if (categoryCurrent != null) {
            int index = -1;
            for (int i = 0; i < categories.size(); i++) {
                if (categoryCurrent.getID() == categories.get(i).getID()) {
                    index = i;
                    break;
                }
            }

            categories.set(index, categories.get(index + 1));
            categories.set(index + 1, categoryCurrent);
            int j = 0;
            for (CategoryInfo item : categories) {
                item.setOrdercategory(j);
                j++;
            }
            try {
                m_dlSales.updatePositionCategory(categories);
                loadCatalog();
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }                                             

    /**
     * Left arrow: the same with the previous category; disabled on the first.
     */
    private void jdownCategoryActionPerformed(java.awt.event.ActionEvent evt) {
        if (categoryCurrent != null) {
            int index = -1;
            System.out.println("listItems.size() : " + listItems.size());
            for (int i = 0; i < categories.size(); i++) {
                if (categoryCurrent.getID() == categories.get(i).getID()) {
                    index = i;
                    break;
                }
            }
            categories.set(index, categories.get(index - 1));
            categories.set(index - 1, categoryCurrent);
            int j = 0;
            for (CategoryInfo item : categories) {
                item.setOrdercategory(j);
                j++;
            }
            try {
                m_dlSales.updatePositionCategory(categories);
                loadCatalog();
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }                                               

    /**
     * Moves the selected ingredient one place toward the end of its group and renumbers the group
     * from 0. ingredientTmp is reselected after the reload, because loadGIngredient clears
     * ingredientItemCurrent.
     */
    private void jupIngredientActionPerformed(java.awt.event.ActionEvent evt) {
        if (ingredientItemCurrent != null) {
            int index = -1;
            for (int i = 0; i < listIngredients.size(); i++) {
                if (ingredientItemCurrent.getiD() == listIngredients.get(i).getiD()) {
                    index = i;
                    break;
                }
            }
            listIngredients.set(index, listIngredients.get(index + 1));
            listIngredients.set(index + 1, ingredientItemCurrent);
            SupplementItemInfo ingredientTmp = ingredientItemCurrent;
            int j = 0;
            for (SupplementItemInfo item : listIngredients) {
                item.setOrderItem(j);
                j++;
            }
            try {
                m_dlSales.updatePositionSuppItem(listIngredients);
                loadCatalogIngredient();
                loadItemIngredient(ingredientTmp);
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }                                               

    /**
     * The same toward the start; disabled on the first ingredient.
     */
    private void jdownIngredientActionPerformed(java.awt.event.ActionEvent evt) {
        if (ingredientItemCurrent != null) {
            int index = -1;
            for (int i = 0; i < listIngredients.size(); i++) {
                if (ingredientItemCurrent.getiD() == listIngredients.get(i).getiD()) {
                    index = i;
                    break;
                }
            }
            listIngredients.set(index, listIngredients.get(index - 1));
            listIngredients.set(index - 1, ingredientItemCurrent);
            SupplementItemInfo ingredientTmp = ingredientItemCurrent;
            int j = 0;
            for (SupplementItemInfo item : listIngredients) {
                item.setOrderItem(j);
                j++;
            }
            try {
                m_dlSales.updatePositionSuppItem(listIngredients);
                loadCatalogIngredient();
                loadItemIngredient(ingredientTmp);
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }                                             

    /**
     * Moves the selected ingredient group one place toward the end and writes the new order of all
     * groups; loadCatalogIngredient reselects it by ID.
     */
    private void jupGIngredientActionPerformed(java.awt.event.ActionEvent evt) {
        if (groupeIngredientCurrent != null) {
            int index = -1;
            for (int i = 0; i < groupesIngredient.size(); i++) {
                if (groupeIngredientCurrent.getiD() == groupesIngredient.get(i).getiD()) {
                    index = i;
                    break;
                }
            }
            groupesIngredient.set(index, groupesIngredient.get(index + 1));
            groupesIngredient.set(index + 1, groupeIngredientCurrent);
            int j = 0;
            for (SupplementInfo item : groupesIngredient) {
                item.setOrderSupplement(j);
                j++;
            }
            try {
                m_dlSales.updatePositionSupplement(groupesIngredient);
                loadCatalogIngredient();
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }                                                

    /**
     * The same toward the start; disabled on the first group.
     */
    private void jdownGIngredientActionPerformed(java.awt.event.ActionEvent evt) {
        if (groupeIngredientCurrent != null) {
            int index = -1;
            for (int i = 0; i < groupesIngredient.size(); i++) {
                if (groupeIngredientCurrent.getiD() == groupesIngredient.get(i).getiD()) {
                    index = i;
                    break;
                }
            }
            groupesIngredient.set(index, groupesIngredient.get(index - 1));
            groupesIngredient.set(index - 1, groupeIngredientCurrent);
            int j = 0;
            for (SupplementInfo item : groupesIngredient) {
                item.setOrderSupplement(j);
                j++;
            }
            try {
                m_dlSales.updatePositionSupplement(groupesIngredient);
                loadCatalogIngredient();
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }                                              

    /**
     * Moves the selected option group one place toward the end, renumbers all groups from 0 and
     * reloads, reselecting it by ID.
     */
    private void jupGOptionActionPerformed(java.awt.event.ActionEvent evt) {
        if (groupeOptionCurrent != null) {
            int index = -1;
            for (int i = 0; i < groupesOptions.size(); i++) {
                if (groupeOptionCurrent.getiD() == groupesOptions.get(i).getiD()) {
                    index = i;
                    break;
                }
            }
            groupesOptions.set(index, groupesOptions.get(index + 1));
            groupesOptions.set(index + 1, groupeOptionCurrent);
            int j = 0;
            for (SupplementInfo item : groupesOptions) {
                item.setOrderSupplement(j);
                j++;
            }
            try {
                m_dlSales.updatePositionSupplement(groupesOptions);
                loadCatalogSupplement();
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }                                            

    /**
     * The same toward the start; disabled on the first group.
     */
    private void jdownGOptionActionPerformed(java.awt.event.ActionEvent evt) {
        if (groupeOptionCurrent != null) {
            int index = -1;
            for (int i = 0; i < groupesOptions.size(); i++) {
                if (groupeOptionCurrent.getiD() == groupesOptions.get(i).getiD()) {
                    index = i;
                    break;
                }
            }
            groupesOptions.set(index, groupesOptions.get(index - 1));
            groupesOptions.set(index - 1, groupeOptionCurrent);
            int j = 0;
            for (SupplementInfo item : groupesOptions) {
                item.setOrderSupplement(j);
                j++;
            }
            try {
                m_dlSales.updatePositionSupplement(groupesOptions);
                loadCatalogSupplement();
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }                                          

    /**
     * Moves the selected option one place toward the end of its group. optionTmp is reselected
     * after the reload, because loadGOption clears optionCurrent.
     */
    private void jupOptionActionPerformed(java.awt.event.ActionEvent evt) {
        if (optionCurrent != null) {
            int index = -1;
            for (int i = 0; i < supplements.size(); i++) {
                if (optionCurrent.getiD() == supplements.get(i).getiD()) {
                    index = i;
                    break;
                }
            }
            SupplementItemInfo optionTmp = optionCurrent;
            supplements.set(index, supplements.get(index + 1));
            supplements.set(index + 1, optionCurrent);
            int j = 0;
            for (SupplementItemInfo item : supplements) {
                item.setOrderItem(j);
                j++;
            }
            try {
                m_dlSales.updatePositionSuppItem(supplements);
                loadCatalogSupplement();
                loadItemOption(optionTmp);
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }                                           

    /**
     * The same toward the start; disabled on the first option.
     */
    private void jdownOptionActionPerformed(java.awt.event.ActionEvent evt) {
        if (optionCurrent != null) {
            int index = -1;
            for (int i = 0; i < supplements.size(); i++) {
                if (optionCurrent.getiD() == supplements.get(i).getiD()) {
                    index = i;
                    break;
                }
            }
            SupplementItemInfo optionTmp = optionCurrent;
            supplements.set(index, supplements.get(index - 1));
            supplements.set(index - 1, optionCurrent);
            int j = 0;
            for (SupplementItemInfo item : supplements) {
                item.setOrderItem(j);
                j++;
            }
            try {
                m_dlSales.updatePositionSuppItem(supplements);
                loadCatalogSupplement();
                loadItemOption(optionTmp);
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }                                         

    private void jListTaxesSPActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * The label printer combo is visible only while the label box is ticked.
     */
    private void jprintLabelItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            jListprintersLabel.setVisible(true);
        } else {
            jListprintersLabel.setVisible(false);
        }
    }

    private void jprintLabelActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * The box shows its effect on itself: its label turns bold while ticked.
     */
    private void jCheckhasBoldItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getSource().equals(jCheckhasBold) && evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            jCheckhasBold.setFont(new Font("Tahoma", Font.BOLD, 12));
        } else {
            jCheckhasBold.setFont(new Font("Tahoma", Font.PLAIN, 12));
        }
    }

    private void jCheckhasBoldActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void exportBtnActionPerformed(java.awt.event.ActionEvent evt) {
        // Writes the catalogue into a chosen folder as nine files, one per list read from
        // DataLogicSales, each named after its list without an extension. Database and write
        // errors are logged only; the user sees no notice.
        JFileChooser fc = new JFileChooser();
        // Set the dialog title
        fc.setDialogTitle("Enregistrer sous");
        // Set to only allow directories to be selected
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Remove the "All files" option in the dialog box
        fc.setAcceptAllFileFilterUsed(false);
        // Show the Open dialog box
        if (fc.showOpenDialog(new javax.swing.JFrame()) == JFileChooser.APPROVE_OPTION) {
            // Get the directory where the files should be saved
            String directory = fc.getSelectedFile().getAbsolutePath();
            // An error stops the export at that file; the files already written stay in the
            // folder.
            try {
                // List all categories from the database and export them
                List<CategoryInfo> categories = m_dlSales.loadCategories();
                CSVUtil.writeStringsToCSVFile(new File(directory + File.separator + "categories"), categories);

                // List all products from the database and export them
                List<ProductInfoExt> allProducts = m_dlSales.getAllProducts();
                CSVUtil.writeStringsToCSVFile(new File(directory + File.separator + "allProducts"), allProducts);

                // List all product-supplement relations from the database and export them
                List<ProductSupplementsRelation> productsSupplementRelations = m_dlSales.getProductsSupplementRelations();
                CSVUtil.writeStringsToCSVFile(new File(directory + File.separator + "productsSupplementRelations"), productsSupplementRelations);

                // List all ingredients and supplements from the database and export them
                List<SupplementInfo> ingredientsAndSupplements = m_dlSales.getIngredientsAndSupplements();
                CSVUtil.writeStringsToCSVFile(new File(directory + File.separator + "ingredientsAndSupplements"), ingredientsAndSupplements);

                // List all supplement items from the database and export them
                List<SupplementItemInfo> supplementItems = m_dlSales.getSupplementItems();
                CSVUtil.writeStringsToCSVFile(new File(directory + File.separator + "supplementItems"), supplementItems);

                // List all menu cards from the database and export them
                List<CarteInfo> cartes = m_dlSales.getCartes();
                CSVUtil.writeStringsToCSVFile(new File(directory + File.separator + "cartes"), cartes);

                // List all menu card items from the database and export them
                List<CarteItemInfo> carteItems = m_dlSales.getCarteItems();
                CSVUtil.writeStringsToCSVFile(new File(directory + File.separator + "carteItems"), carteItems);

                // List all menus from the database and export them
                List<CarteMenu> carteMenus = m_dlSales.getCarteMenus();
                CSVUtil.writeStringsToCSVFile(new File(directory + File.separator + "carteMenus"), carteMenus);

                // List all product-ingredient relations from the database and export them
                List<ProdustIngredientRelation> productIngredientRelations = m_dlSales.getProductsIngredientRelations();
                CSVUtil.writeStringsToCSVFile(new File(directory + File.separator + "produstIngredientRelations"), productIngredientRelations);


            } catch (BasicException ex) {
                // Log the error if there is an issue with database access
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                // Log the error if there is an issue with file writing
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

}
