package com.telvozo.pos.inventory;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.TaxInfo;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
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
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import org.comtel2000.keyboard.control.VkProperties;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp, VkProperties {
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JButton exportBtn;
    private JButton importtBtn;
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
    private JComboBox<CategoryInfo> jListCtaegoryProduct;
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
    private JPanel jPanelgestion;
    private JPanel jPersist;
    private JPanel jPersistIngredients;
    private JPanel jPersistPlats;
    private JPanel jPersistSupplement;
    private JLabel jTitle;

    private void initComponents() {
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
        this.jTabbedPaneProdcut = new JTabbedPane();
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
        this.jListCtaegoryProduct = new JComboBox<>();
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
        this.importtBtn = new JButton();

        setLayout(new BorderLayout());

        this.jPanelgestion.setLayout(new BorderLayout());

        this.jPanelProduct.setLayout(new BorderLayout());

        this.jManage.setPreferredSize(new Dimension(450, 80));
        this.jManage.setLayout(new BorderLayout());

        this.jPersist.setPreferredSize(new Dimension(10, 60));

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
        this.jSaveProducts.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jSaveProductsActionPerformed(evt);
            }
        });
        this.jPersist.add(this.jSaveProducts);

        this.jManage.add(this.jPersist, "North");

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

        this.jTabbedPaneProdcut.setFont(new Font("Arial", 0, 12));

        this.jPanelGeneralProduct.setAutoscrolls(true);
        this.jPanelGeneralProduct.setLayout(new AbsoluteLayout());

        this.jPanelAllPrice.setPreferredSize(new Dimension(400, 150));
        this.jPanelAllPrice.setLayout(new BorderLayout());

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

        this.jPanelPrice.setLayout(new AbsoluteLayout());

        this.m_jPriceSell.setFont(new Font("Tahoma", 1, 12));
        this.jPanelPrice.add(this.m_jPriceSell, new AbsoluteConstraints(160, 0, 220, 40));

        this.jLabel8.setFont(new Font("Tahoma", 0, 12));
        this.jLabel8.setText("Prix de Vente");
        this.jPanelPrice.add(this.jLabel8, new AbsoluteConstraints(10, 20, -1, -1));

        this.jPanelAllPrice.add(this.jPanelPrice, "Center");

        this.jPanelGeneralProduct.add(this.jPanelAllPrice, new AbsoluteConstraints(10, 480, 390, 160));

        this.jIsMenu.setText("Menu");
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

        this.jLabel4.setFont(new Font("Arial", 0, 12));
        this.jLabel4.setText(AppLocal.getIntString("label.prodname"));
        this.jPanelGeneralProduct.add(this.jLabel4, new AbsoluteConstraints(10, 70, 100, 25));

        this.m_jName.setFont(new Font("Arial", 0, 12));
        this.m_jName.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                ProductPanel.this.m_jNameFocusLost(evt);
            }
        });
        this.jPanelGeneralProduct.add(this.m_jName, new AbsoluteConstraints(160, 70, 220, 25));
        this.jPanelGeneralProduct.add(this.jListCtaegoryProduct, new AbsoluteConstraints(160, 110, 220, 30));

        this.jLabel5.setFont(new Font("Arial", 0, 12));
        this.jLabel5.setText(AppLocal.getIntString("label.prodcategory"));
        this.jPanelGeneralProduct.add(this.jLabel5, new AbsoluteConstraints(10, 110, 110, 25));

        this.m_jPriceBuy.setFont(new Font("Arial", 0, 12));
        this.m_jPriceBuy.setHorizontalAlignment(2);
        this.m_jPriceBuy.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.m_jPriceBuyActionPerformed(evt);
            }
        });
        this.jPanelGeneralProduct.add(this.m_jPriceBuy, new AbsoluteConstraints(160, 160, 220, 25));

        this.jLabel9.setFont(new Font("Arial", 0, 12));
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
        this.jPanelGeneralProduct.add(this.jPrepared, new AbsoluteConstraints(0, 200, 140, -1));
        this.jPanelGeneralProduct.add(this.jListprinters, new AbsoluteConstraints(160, 200, 220, 30));

        this.jLabeltypeCmd.setText("Ce produit est disponible");
        this.jPanelGeneralProduct.add(this.jLabeltypeCmd, new AbsoluteConstraints(10, 280, 160, 20));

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

        this.m_jCodetype.setFont(new Font("Arial", 0, 14));
        this.m_jCodetype.setModel(new DefaultComboBoxModel<>(new String[]{"None", "EAN-8", "EAN-13", "UPC-A", "UPC-E",
                "CODE128"}));
        this.m_jCodetype.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.m_jCodetypeActionPerformed(evt);
            }
        });
        this.jPanelGeneralProduct.add(this.m_jCodetype, new AbsoluteConstraints(310, 30, 70, 25));

        this.jLabel6.setFont(new Font("Arial", 0, 12));
        this.jLabel6.setText(AppLocal.getIntString("label.prodbarcode"));
        this.jPanelGeneralProduct.add(this.jLabel6, new AbsoluteConstraints(10, 30, 110, 25));

        this.m_jCode.setFont(new Font("Arial", 0, 12));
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

        this.jTabbedPaneProdcut.addTab("General", this.jPanelGeneralProduct);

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

        this.jTabbedPaneProdcut.addTab("Image", this.jPanel4);

        this.jPanel5.setFont(new Font("Tahoma", 0, 12));
        this.jPanel5.setLayout(null);

        this.jPanelPlat.setLayout(new AbsoluteLayout());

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

        this.jtablePlatItems.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null},
                {null, null, null, null}, {null, null, null, null}, {null, null, null, null}},
                new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        this.jScrollPane1.setViewportView(this.jtablePlatItems);

        this.jPanelPlat.add(this.jScrollPane1, new AbsoluteConstraints(10, 240, 370, 110));

        this.jtableItems.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null}, {null, null, null, null},
                {null, null, null, null}, {null, null, null, null}},
                new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        this.jScrollPane2.setViewportView(this.jtableItems);

        this.jPanelPlat.add(this.jScrollPane2, new AbsoluteConstraints(10, 60, 370, 110));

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

        this.jTabbedPaneProdcut.addTab("Ingredient", this.jPanel5);

        this.jPanel8.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.jPanel8.setLayout(new BorderLayout());

        this.jpanelOptions.setLayout(new AbsoluteLayout());

        this.jtableOptions.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null}, {null, null, null, null},
                {null, null, null, null}, {null, null, null, null}},
                new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        this.jScrollPane3.setViewportView(this.jtableOptions);

        this.jpanelOptions.add(this.jScrollPane3, new AbsoluteConstraints(0, 30, 390, 140));

        this.jPanel8.add(this.jpanelOptions, "Center");

        this.jPanel7.setPreferredSize(new Dimension(100, 80));
        this.jPanel7.setLayout(new AbsoluteLayout());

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

        this.jTabbedPaneProdcut.addTab("Options", this.jPanel8);

        this.jPanel9.setLayout(new BorderLayout());

        this.jPanel10.setPreferredSize(new Dimension(100, 80));
        this.jPanel10.setLayout(new AbsoluteLayout());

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

        this.jtablePlats.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null}, {null, null, null, null},
                {null, null, null, null}, {null, null, null, null}},
                new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        this.jScrollPane4.setViewportView(this.jtablePlats);

        this.jpanelOptions1.add(this.jScrollPane4, new AbsoluteConstraints(0, 30, 340, 140));

        this.jPanel11.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        this.jPanel11.setLayout(new GridLayout(0, 1, 0, 5));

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

        this.jTabbedPaneProdcut.addTab("Menu", this.jPanel9);

        this.jPanelTVA.setLayout(new AbsoluteLayout());

        this.jListTaxesSP.setPreferredSize(new Dimension(32, 23));
        this.jListTaxesSP.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ProductPanel.this.jListTaxesSPActionPerformed(evt);
            }
        });
        this.jPanelTVA.add(this.jListTaxesSP, new AbsoluteConstraints(140, 30, 220, 30));

        this.jLabelTVASP.setFont(new Font("Arial", 0, 12));
        this.jLabelTVASP.setText("TVA SP");
        this.jPanelTVA.add(this.jLabelTVASP, new AbsoluteConstraints(20, 30, 110, 30));

        this.jListTaxesEMP.setPreferredSize(new Dimension(32, 23));
        this.jPanelTVA.add(this.jListTaxesEMP, new AbsoluteConstraints(140, 80, 220, 30));

        this.jLabelTVAEMP.setFont(new Font("Arial", 0, 12));
        this.jLabelTVAEMP.setText("TVA EMP");
        this.jPanelTVA.add(this.jLabelTVAEMP, new AbsoluteConstraints(20, 80, 110, 25));

        this.jListTaxesLV.setPreferredSize(new Dimension(32, 23));
        this.jPanelTVA.add(this.jListTaxesLV, new AbsoluteConstraints(140, 130, 220, 30));

        this.jLabelTVALV.setFont(new Font("Arial", 0, 12));
        this.jLabelTVALV.setText("TVA LV");
        this.jPanelTVA.add(this.jLabelTVALV, new AbsoluteConstraints(20, 130, 110, 30));

        this.jTabbedPaneProdcut.addTab("Taxes", this.jPanelTVA);

        this.jScrollProduct.setViewportView(this.jTabbedPaneProdcut);

        this.jEdit.add(this.jScrollProduct, "Center");

        this.jManage.add(this.jEdit, "Center");

        this.jPanelProduct.add(this.jManage, "After");

        this.jproducts.setLayout(new BorderLayout());

        this.m_jProduits.setLayout(new BorderLayout());
        this.jproducts.add(this.m_jProduits, "Center");

        this.m_jProduits.getAccessibleContext().setAccessibleName("");
        this.jAddProductPanel.setCursor(new Cursor(0));
        this.jAddProductPanel.setPreferredSize(new Dimension(10, 60));
        this.jAddProductPanel.setLayout(new BorderLayout());

        this.jPanel2.setLayout(new FlowLayout(0));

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

        this.m_jcategories.setMaximumSize(new Dimension(275, 600));
        this.m_jcategories.setPreferredSize(new Dimension(240, 600));
        this.m_jcategories.setLayout(new CardLayout());

        this.m_jRootCategories.setFont(new Font("Arial", 0, 11));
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

        this.jPanelgestion.add(this.jPanelProduct, "Center");

        this.jPanelIngredients.setLayout(new BorderLayout());

        this.m_jRootIngredients.setFont(new Font("Arial", 0, 11));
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
                ProductPanel.this.jSaveSupplementActionPerformed(evt);
            }
        });
        this.jPersistSupplement.add(this.jSaveSupplement);

        this.jManage3.add(this.jPersistSupplement, "North");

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

        this.jEditSupplement.add(this.jPanelGroupeSupplement, "Center");

        this.jManage3.add(this.jEditSupplement, "Center");

        this.jPanelSupplement.add(this.jManage3, "After");

        this.m_jRootOptions.setFont(new Font("Arial", 0, 11));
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

        this.jPanelSupplement.add(this.m_jRootOptions, "Before");

        this.jPanelgestion.add(this.jPanelSupplement, "Center");

        this.jPanelPlats.setLayout(new BorderLayout());

        this.jplats.setLayout(new BorderLayout());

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

        this.jtableitemsGPlats.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null},
                {null, null, null, null}, {null, null, null, null}, {null, null, null, null}},
                new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        this.jScrollPane5.setViewportView(this.jtableitemsGPlats);

        this.jPanelPlat1.add(this.jScrollPane5, new AbsoluteConstraints(10, 280, 370, 110));

        this.jtableItemsPlats.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null},
                {null, null, null, null}, {null, null, null, null}, {null, null, null, null}},
                new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        this.jScrollPane6.setViewportView(this.jtableItemsPlats);

        this.jPanelPlat1.add(this.jScrollPane6, new AbsoluteConstraints(10, 110, 370, 110));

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

        this.jTitle.setFont(new Font("Tahoma", 1, 14));
        this.jTitle.setHorizontalAlignment(0);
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

        this.importtBtn.setText("Importer toute la carte");
        this.importtBtn.setPreferredSize(new Dimension(240, 40));
        this.jPanel17.add(this.importtBtn);

        this.jPanelChoices.add(this.jPanel17, "Center");

        add(this.jPanelChoices, "First");
    }
}
