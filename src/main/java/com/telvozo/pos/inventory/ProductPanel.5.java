package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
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
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.ProDefaultTableModel;
import com.telvozo.pos.util.ThumbNailBuilder;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends javax.swing.JPanel implements JPanelView, BeanFactoryApp, VkProperties {

    protected AppView m_App;
    private DataLogicSales m_dlSales;
    protected DataLogicSystem dlSystem;
    protected ProductInfoExt productCurrent;
    protected Boolean existElement;
    protected Boolean newElement;

    protected Boolean existElementIngredient;
    protected Boolean newElementIngredient;

    protected Boolean addProduct;
    protected Boolean addCategory;
    
    protected CategoryInfo categoryCurrent; 
    
    protected List<CategoryInfo> categories;
    protected List<TaxInfo> taxes;
    protected List<PrinterInfo> printers;
    protected List<PrinterInfo> printersLabel;
    
    private ThumbNailBuilder tnbbutton;
    private ThumbNailBuilder tnbcat;
    private ThumbNailBuilder tnbsubcat;
    
    private boolean priceselllock = false;
    private Object pricesell;
    
    protected ProDefaultTableModel modelIngredients;
    protected ProDefaultTableModel modelIngredientsItems;
    
    protected DefaultTableModel modelOptions;
    protected DefaultTableModel modelPlats;
    
    protected List<SupplementItemInfo> ingredients= new ArrayList();
    protected List<SupplementItemInfo> ingredientsItems= new ArrayList();
    protected SupplementInfo ingredientCurrent;
    protected List<SupplementInfo> categoriesIngredient;
    
    private boolean reportlock = false;
    private List<SupplementInfo> listOptions;
    private List<CarteInfo> listCartes;
    
    protected Boolean addIngredient;
    protected Boolean addGroupeIngredient;
    protected SupplementInfo groupeIngredientCurrent;
    
    protected CarteInfo platCurrent;
    protected Boolean existElementPlat;
    protected Boolean newElementPlat;
    protected Boolean addPlat;
    
    protected DefaultTableModel modelItems;
    protected DefaultTableModel modelPlatsItems;
    
    protected List<ProductInfoExt> products= new ArrayList();
    protected List<ProductInfoExt> productsPlat= new ArrayList();;
    protected CategoryInfo categoryCurrentPlats;
    
    protected int groupeSupplementCurrent;
    protected int supplementCurrent;
    protected SupplementInfo groupeOptionCurrent;
    protected SupplementItemInfo optionCurrent;
    protected Boolean existElementOption;
    protected Boolean newElementOption;
    protected Boolean addSupplement;
    protected Boolean addGroupeSupplement;
    
    List<JButton> btnsCategories;
    List<JButton> btnsProducts;
    
    List<JButton> btnsGroupeIngredient;
    List<JButton> btnsGroupeOptions;
    
    List<JButton> btnsIngredient;
    List<JButton> btnsOptions;
    
    private SupplementItemInfo ingredientItemCurrent;
    
    private javax.swing.JPanel jCategoryPanel;
    private javax.swing.JPanel jEdit;
    private javax.swing.JLabel jLabelmaxOptions;
    private javax.swing.JLabel jLabelminOptions;
    private javax.swing.JComboBox<CarteInfo> jListCartes;
    private javax.swing.JComboBox<CategoryInfo> jListCtaegoryProduct;
    private javax.swing.JComboBox<SupplementInfo> jListOptions;
    private javax.swing.JComboBox<TaxInfo> jListTaxesEMP;
    private javax.swing.JComboBox<TaxInfo> jListTaxesLV;
    private javax.swing.JComboBox<TaxInfo> jListTaxesSP;
    private javax.swing.JComboBox<PrinterInfo> jListprinters;
    private javax.swing.JComboBox<PrinterInfo> jListprintersLabel;
    private javax.swing.JTextField jNamePlat;
    private javax.swing.JPanel jPanelIngredients;
    private javax.swing.JPanel jPanelPlats;
    private javax.swing.JPanel jPanelProduct;
    private javax.swing.JPanel jPanelSupplement;
    private javax.swing.JPanel jPanelgestion;
    private javax.swing.JPanel jPersist;
    private javax.swing.JScrollPane jScrollProduct;
    private javax.swing.JLabel jTitle;
    private javax.swing.JButton jbtnIngredient;
    private javax.swing.JButton jbtnPlat;
    private javax.swing.JButton jbtnProduits;
    private javax.swing.JButton jbtnSupplement;
    private javax.swing.JComboBox<CategoryInfo> jlistBoxCategories;
    private javax.swing.JComboBox<SupplementInfo> jlistBoxIngredients;
    private javax.swing.JTextField jmaxOptions;
    private javax.swing.JTextField jminOptions;
    private javax.swing.JTable jtableItems;
    private javax.swing.JTable jtableItemsPlats;
    private javax.swing.JTable jtableOptions;
    private javax.swing.JTable jtablePlatItems;
    private javax.swing.JTable jtablePlats;
    private javax.swing.JTable jtableitemsGPlats;
    private javax.swing.JPanel m_jPlats;
    private javax.swing.JTextField m_jPriceBuy;
    private javax.swing.JTextField m_jPriceSell;
    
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
             jListCtaegoryProduct.addItem(categorie);
        }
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
        jListOptions.removeAllItems();
        System.out.println("listOptions : "+listOptions.size());
        
        for(SupplementInfo option : listOptions){
            jListOptions.addItem(option);
        }
        jListCartes.removeAllItems();
        for(CarteInfo carte : listCartes){
            jListCartes.addItem(carte);
        }
        
        jListprinters.removeAllItems();
        for(PrinterInfo printer : printers){
            jListprinters.addItem(printer);
        }
        
        jListprintersLabel.removeAllItems();
        for(PrinterInfo printerL : printersLabel){
            jListprintersLabel.addItem(printerL);
        }
        
        jListOptions.setSelectedItem(null);
        jListCtaegoryProduct.setSelectedItem(null);
        jListTaxesSP.setSelectedItem(null);
        jListTaxesEMP.setSelectedItem(null);
        jListTaxesLV.setSelectedItem(null);
        jlistBoxIngredients.setSelectedItem(null);
        jListCartes.setSelectedItem(null);
        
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
        jLabelmaxOptions.setVisible(false);
        jLabelminOptions.setVisible(false);
        jminOptions.setVisible(false);
        jmaxOptions.setVisible(false);
        
    }

    @Override
    public boolean deactivate() {
        return true;
    }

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
        
        modelItems = new DefaultTableModel();
        modelPlatsItems= new DefaultTableModel();
        
        String[] columnsPlat = { "Article", "Prix","TVA"};
        modelItems.setColumnIdentifiers(columnsPlat);
        jtableItemsPlats.setModel(modelItems);
        
        modelPlatsItems.setColumnIdentifiers(columnsPlat);
        jtableitemsGPlats.setModel(modelPlatsItems);
         
        categoryCurrentPlats = null;
        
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
        
        jPersist.setVisible(false);
        jEdit.setVisible(false);
        jEdit.removeAll();
        jEdit.add(jCategoryPanel, BorderLayout.CENTER);
        jEdit.revalidate();
        jEdit.repaint();
        jScrollProduct.setVisible(false);
        jCategoryPanel.setVisible(true);
        
        try {
            taxes=m_dlSales.getTax();
            loadCatalog();
        } catch (BasicException ex) {
            Logger.getLogger(MenuPanel.class.getName()).log(Level.SEVERE, null, ex);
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
    
        public void loadIngredientsItems() {

        modelIngredientsItems.setRowCount(0);
        Object[] rows = new Object[1];
        for(SupplementItemInfo ingredient: ingredientsItems){
            rows[0] = ingredient.getName();
            modelIngredientsItems.addRow(rows);
        }
    }
    
    public void loadIngredients(SupplementInfo category) {

        modelIngredients.setRowCount(0);
        ingredients.clear();
        Object[] rows = new Object[1];
       
        if (category != null ){
          try {
              List<SupplementItemInfo> ingredientstmp = m_dlSales.getIngredientsItem(category.getiD());
              for(SupplementItemInfo ingredienttmp: ingredientstmp){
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
               Logger.getLogger(MenuPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
      }
    }
    
    private static Double readCurrency(String sValue) {
        try {
            return (Double) Formats.CURRENCY.parseValue(sValue);
        } catch (BasicException e) {
            return null;
        }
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
               Logger.getLogger(MenuPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
      }
    }
    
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
    
    public void loadCatalogPlat() throws BasicException {
        m_jPlats.removeAll();
        products.clear();
        productsPlat.clear();
        modelItems.setRowCount(0);
        modelPlatsItems.setRowCount(0);
        jNamePlat.setText("");
        jlistBoxCategories.setSelectedItem(null);

        try {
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
               try {
                 productsPlat = m_dlSales.getProductsByPlat(cartes.get(0).getId());
                  
                  loadProductsPlat();
               } catch (BasicException ex) {
                   Logger.getLogger(MenuPanel.class.getName()).log(Level.SEVERE, null, ex);
               }
 
            }
              
        } catch (BasicException e) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
        }
    }
    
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
                   Logger.getLogger(MenuPanel.class.getName()).log(Level.SEVERE, null, ex);
               }
        }
    }

    
}
