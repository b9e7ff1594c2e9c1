package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import java.awt.BorderLayout;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel  extends javax.swing.JPanel   implements JPanelView,BeanFactoryApp,VkProperties  {

    private DataLogicSales m_dlSales;
   protected Boolean existElementIngredient;
    protected Boolean newElementIngredient;
        protected Boolean addIngredient;
    protected Boolean addGroupeIngredient;
    protected SupplementInfo groupeIngredientCurrent;
     protected CarteInfo platCurrent;
     protected Boolean existElementPlat;
     protected Boolean newElementPlat;
    protected DefaultTableModel modelItems;
    protected DefaultTableModel modelPlatsItems;
    protected List<ProductInfoExt> products = new ArrayList<>(); 
    protected List<ProductInfoExt> productsPlat = new ArrayList<>(); 
    protected CategoryInfo categoryCurrentPlats;
       protected SupplementInfo groupeOptionCurrent;
      protected SupplementItemInfo optionCurrent;
      protected Boolean existElementOption;
    protected Boolean newElementOption;
      protected  Boolean addSupplement;
      protected  Boolean addGroupeSupplement;
   

    private List<SupplementInfo> groupesIngredient;
    private List<SupplementItemInfo> listIngredients;
    private SupplementItemInfo ingredientItemCurrent;
    private List<SupplementInfo> groupesOptions;
    private List<SupplementItemInfo> supplements;

    private JCheckBox jCheckhasBold;
    private JCheckBox jCheckhasOptions;
    private JPanel jEditSupplement;
    private JLabel jLabelmaxOptions;
    private JLabel jLabelminOptions;
    private JTextField jNameGroupIngredient;
    private JTextField jNameGroupeSupplement;
    private JTextField jNamePlat;
    private JTextField jNameSupplement;
    private JPanel jPanelGroupeSupplement;
    private JPanel jPanelSupplementEdit;
    private JTextField jPriceSupplement;
    private JComboBox< CategoryInfo > jlistBoxCategories;
    private JTextField jmaxOptions;
    private JTextField jminOptions;
    private JTable jtableItemsPlats;
    private JTable jtableitemsGPlats;
    private JComboBox< SupplementInfo > listBoxSupplements;



    private void jSaveIngredientActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            if (newElementIngredient) {
                if(addGroupeIngredient && !jNameGroupIngredient.getText().isEmpty()){
                    
                    SupplementInfo groupeIngrdient = new SupplementInfo();
                    groupeIngrdient.setName(jNameGroupIngredient.getText());
                     groupeIngrdient.setOrderSupplement(groupesIngredient.size());
                    groupeIngredientCurrent = m_dlSales.addGroupeIngredient(groupeIngrdient);
                    loadCatalogIngredient();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "groupe des inredients ajouté avec success.",1500,NPosition.CENTER);
        
                } else if(addIngredient && !jNameGroupIngredient.getText().isEmpty() && groupeIngredientCurrent != null){
                    SupplementItemInfo ingredient = new SupplementItemInfo();
                    ingredient.setName(jNameGroupIngredient.getText());
                    ingredient.setId_supplement(groupeIngredientCurrent.getiD());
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

    private void jDeleteIngredientActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            
            if(ingredientItemCurrent != null){
                int dialogButton =  JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog (this.getComponent(), "vous voulez vraiment supprimer cet ingredient?","Suppression",dialogButton);
                if(dialogResult == 0){
                    m_dlSales.deleteIngredient(ingredientItemCurrent.getiD());
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "ingredient supprimé.",1500,NPosition.CENTER);
                    loadCatalogIngredient();
                }
     
            }else if(groupeIngredientCurrent != null){
                int dialogButton =  JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog (this.getComponent(), "vous voulez vraiment supprimer ce groupe ingredient?","Suppression",dialogButton);
                if(dialogResult == 0){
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

    private void jDeletePlatActionPerformed(java.awt.event.ActionEvent evt) {         
        if(platCurrent != null){        
            try {              
                int dialogButton =  JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog (this.getComponent(), "vous voulez vraiment supprimer ce Plat ?","Suppression",dialogButton);
                if(dialogResult == 0)  {
                    m_dlSales.deleteCarte(platCurrent.getId());
                    loadCatalog();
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

    private void jlistBoxCategoriesActionPerformed(java.awt.event.ActionEvent evt) {
            CategoryInfo category = (CategoryInfo) jlistBoxCategories.getSelectedItem();
            categoryCurrentPlats = category;
            loadProducts(category);
    }

    private void jbtnAdd1PlatActionPerformed(java.awt.event.ActionEvent evt) {
        int index =  jtableItemsPlats.getSelectedRow();
        if(index != -1){
            productsPlat.add(products.get(index));
            loadProductsPlat();
            loadProducts(categoryCurrentPlats);
        }
    }

    private void jbtnDeleteAllPlatsActionPerformed(java.awt.event.ActionEvent evt) {
        productsPlat.clear();
        modelPlatsItems.setRowCount(0);
        loadProducts(categoryCurrentPlats);
    }

    private void jbtnAddAllPlatActionPerformed(java.awt.event.ActionEvent evt) {
        for(ProductInfoExt p : products){
            productsPlat.add(p);
        }
        loadProductsPlat();
        loadProducts(categoryCurrentPlats);
    }

    private void jbtnDelete1PlatActionPerformed(java.awt.event.ActionEvent evt) {
        int index =  jtableitemsGPlats.getSelectedRow();
        if(index != -1){
            productsPlat.remove(index);
            loadProductsPlat();
            loadProducts(categoryCurrentPlats);
        }
    }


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

    private void jSaveSupplementActionPerformed(java.awt.event.ActionEvent evt) {
        try {    
            if(newElementOption){
                if(addGroupeSupplement && !jNameGroupeSupplement.getText().isEmpty()){
                    SupplementInfo groupeOption = new SupplementInfo();
                    groupeOption.setName(jNameGroupeSupplement.getText());
                    if(this.jCheckhasOptions.isSelected()){                      
                         int minOption =  Integer.parseInt(jminOptions.getText().isEmpty() ? "0" : jminOptions.getText()); 
                         int maxOption =  Integer.parseInt(jmaxOptions.getText().isEmpty() ? "20" : jmaxOptions.getText());
                         groupeOption.setHas_options(true);
                         groupeOption.setMax_options(maxOption);
                         groupeOption.setMin_options(minOption);
                    }else{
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
                    SupplementInfo groupeOption = (SupplementInfo) listBoxSupplements.getSelectedItem();
                    SupplementItemInfo option = new SupplementItemInfo();
                    option.setName(jNameSupplement.getText());
                    option.setPrice(price);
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

    private void jDeleteSupplementActionPerformed(java.awt.event.ActionEvent evt) {
        try {    
            if(optionCurrent != null){
                int dialogButton =  JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog (this.getComponent(), "vous voulez vraiment supprimer cet option?","Suppression",dialogButton);
                if(dialogResult == 0){
                    m_dlSales.deleteOption(optionCurrent.getiD());
                    loadCatalogSupplement();    
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "option supprimé.",1500,NPosition.CENTER);

                }
     
            }else if(groupeOptionCurrent != null){
                int dialogButton =  JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog (this.getComponent(), "vous voulez vraiment supprimer ce groupe option?","Suppression",dialogButton);
                if(dialogResult == 0){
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

    private void jCheckhasOptionsItemStateChanged(java.awt.event.ItemEvent evt) {
        if(evt.getSource().equals(jCheckhasOptions) && evt.getStateChange() == 1){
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

   
}
