package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.CarteMenu;
import com.telvozo.beans.ProductSupplementsRelation;
import com.telvozo.beans.ProdustIngredientRelation;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.CSVUtil;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends javax.swing.JPanel implements JPanelView, BeanFactoryApp, VkProperties {

    private DataLogicSales m_dlSales;
    protected ProductInfoExt productCurrent;
    protected Boolean newElement;
    protected CategoryInfo categoryCurrent;
    protected List<CategoryInfo> categories;
    protected SupplementInfo groupeIngredientCurrent;
    protected SupplementInfo groupeOptionCurrent;
    protected SupplementItemInfo optionCurrent;
    private String colorProduct;
    private String colorCategory;
    private List<ProductInfoExt> listItems;
    private List<SupplementInfo> groupesIngredient;
    private List<SupplementItemInfo> listIngredients;
    private SupplementItemInfo ingredientItemCurrent;
    private List<SupplementInfo> groupesOptions;
    private List<SupplementItemInfo> supplements;
    private JCheckBox jCheckhasBold;
    private JComboBox<PrinterInfo> jListprintersLabel;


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

    private void jCloneProductsActionPerformed(java.awt.event.ActionEvent evt) {
        if (productCurrent != null) {
            try {
                productCurrent.setOrder_item(listItems.size());
                productCurrent.setName(productCurrent.getName() + " copie");
                this.m_dlSales.addProduct(productCurrent, m_dlSales.getIngredientsByProducts(productCurrent.getID()), m_dlSales.getSupplementsByProduct(productCurrent.getID()), m_dlSales.getCartesByItem(productCurrent.getID()));
                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit ajouté.", 1500, NPosition.CENTER);
                loadCatalog();
                productCurrent = listItems.get(listItems.size() - 1);
                laodItem(productCurrent);
            } catch (BasicException | SQLException ex) {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
            }

        }

    }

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
                laodItem(producttmp);
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }                                                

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
                this.m_dlSales.updateColorCatgory(categoryCurrent);
                loadCatalog();
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }                                                   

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
                laodItem(producttmp);
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);

            }
        }
    }                                             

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
                laodItem(producttmp);
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);

            }
        }
    }                                           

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

    private void jprintLabelItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            jListprintersLabel.setVisible(true);
        } else {
            jListprintersLabel.setVisible(false);
        }
    }

    private void jprintLabelActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jCheckhasBoldItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getSource().equals(jCheckhasBold) && evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            jCheckhasBold.setFont(new Font("Tahoma", 1, 12));
        } else {
            jCheckhasBold.setFont(new Font("Tahoma", 0, 12));
        }
    }

    private void jCheckhasBoldActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void exportBtnActionPerformed(java.awt.event.ActionEvent evt) {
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
                List<ProdustIngredientRelation> produstIngredientRelations = m_dlSales.getProductsIngredientRelations();
                CSVUtil.writeStringsToCSVFile(new File(directory + File.separator + "produstIngredientRelations"), produstIngredientRelations);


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
