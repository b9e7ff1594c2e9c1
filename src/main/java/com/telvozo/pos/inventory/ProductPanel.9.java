package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.ProDefaultTableModel;
import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends javax.swing.JPanel implements JPanelView, BeanFactoryApp, VkProperties {

    private DataLogicSales m_dlSales;

    protected ProductInfoExt productCurrent;

    protected Boolean existElementIngredient, newElementIngredient;
    protected CategoryInfo categoryCurrent;
    protected List<CategoryInfo> categories;
    protected ProDefaultTableModel modelIngredientsItems;

    protected List<SupplementItemInfo> ingredients = new ArrayList<>();
    protected List<SupplementItemInfo> ingredientsItems = new ArrayList<>();
    protected SupplementInfo ingredientCurrent;
    protected List<SupplementInfo> categoriesIngredient;
    private List<SupplementInfo> listOptions;
    private List<SupplementInfo> listOptionsChoisi;
    private List<CarteInfo> listCartes;
    private List<CarteOrderInfo> listCartesChoisi;
    private int indexIngredient;
    protected Boolean addIngredient;
    protected Boolean addGroupeIngredient;

    private JComboBox<CarteInfo> jListCartes;
    private JComboBox<SupplementInfo> jListOptions;
    private JComboBox<PrinterInfo> jListprinters;
    private JTextField jNameGroupIngredient;
    private JPanel jPanelAllPrice;
    private JPanel jPanelIngredients;
    private JPanel jPanelPlats;
    private JPanel jPanelPrice;
    private JPanel jPanelPriceSize;
    private JPanel jPanelPriceType;
    private JPanel jPanelPriceTypeSize;
    private JPanel jPanelProduct;
    private JPanel jPanelSupplement;
    private JPanel jPanelgestion;
    private JTabbedPane jTabbedPaneProdcut;
    private JLabel jTitle;
    private JButton jbtnIngredient;
    private JButton jbtnPlat;
    private JButton jbtnProduits;
    private JButton jbtnSupplement;
    private JComboBox<CategoryInfo> jlistBoxCategories;
    private JComboBox<SupplementInfo> jlistBoxIngredients;
    private JLabel jname;
    private JTable jtableItems;
    private JTable jtablePlatItems;
    private JTable jtablePlats;
    private JRadioButton jyesSize;
    private JRadioButton jyesType;

    private void jDeleteProductsActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            if (productCurrent != null) {
                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "vous voulez vraiment supprimer ce Produit ?", "Suppression", dialogButton);
                if (dialogResult == 0) {
                    m_dlSales.deleteProduct(productCurrent.getID());
                    loadCatalog();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
                            "Produit supprimé.",
                            1500, NPosition.CENTER);
                }

            } else if (categoryCurrent != null) {
                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "vous voulez vraiment supprimer cette categorie?", "Suppression", dialogButton);
                if (dialogResult == 0) {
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

    private void jlistBoxIngredientsActionPerformed(java.awt.event.ActionEvent evt) {
        SupplementInfo ingredient = (SupplementInfo) jlistBoxIngredients.getSelectedItem();
        ingredientCurrent = ingredient;
        loadIngredients(ingredient);

    }

    private void jbtnAdd1ActionPerformed(java.awt.event.ActionEvent evt) {
        int index = jtableItems.getSelectedRow();
        if (index != -1) {
            ingredientsItems.add(ingredients.get(index));
            loadIngredientsItems();
            loadIngredients(ingredientCurrent);
        }
    }

    private void jbtnDeleteAllActionPerformed(java.awt.event.ActionEvent evt) {
        ingredientsItems.clear();
        modelIngredientsItems.setRowCount(0);
        loadIngredients(ingredientCurrent);
    }

    private void jbtnAddAllActionPerformed(java.awt.event.ActionEvent evt) {
        for (SupplementItemInfo ingredient : ingredients) {
            ingredientsItems.add(ingredient);
        }
        loadIngredientsItems();
        loadIngredients(ingredientCurrent);
    }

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

    private void jIsMenuItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            jTabbedPaneProdcut.setEnabledAt(4, true);
        } else {
            jTabbedPaneProdcut.setEnabledAt(4, false);
        }
    }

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

    private void jPreparedItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            jListprinters.setVisible(true);
        } else {
            jListprinters.setVisible(false);
        }
    }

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
            jListOptions.removeAllItems();
            for (SupplementInfo option : listOptions) {
                jListOptions.addItem(option);
            }

            jListOptions.setSelectedItem(null);
            categoriesIngredient = m_dlSales.getIngredients();
            jlistBoxIngredients.removeAllItems();
            for (SupplementInfo categorieIngredient : categoriesIngredient) {
                jlistBoxIngredients.addItem(categorieIngredient);

            }

            jlistBoxIngredients.setSelectedItem(null);

            listCartes = m_dlSales.getCartes();
            jListCartes.removeAllItems();
            for (CarteInfo carte : listCartes) {
                jListCartes.addItem(carte);
            }

            jListCartes.setSelectedItem(null);
        } catch (BasicException ex) {
            Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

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

        jlistBoxCategories.setSelectedItem(null);
        jbtnProduits.setBackground(new java.awt.Color(129, 207, 224));
        jbtnSupplement.setBackground(new java.awt.Color(129, 207, 224));
        jbtnIngredient.setBackground(new java.awt.Color(129, 207, 224));
        jbtnPlat.setBackground(new java.awt.Color(89, 171, 227));

    }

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

    private void jAddGroupeIgrdientActionPerformed(java.awt.event.ActionEvent evt) {
        jname.setText("Nom groupe ingredient");
        jNameGroupIngredient.setText("");

        existElementIngredient = false;
        newElementIngredient = true;
        addGroupeIngredient = true;
        addIngredient = false;
    }

    private void jAddIngredientsActionPerformed(java.awt.event.ActionEvent evt) {
        jname.setText("Nom ingredient");
        jNameGroupIngredient.setText("");

        existElementIngredient = false;
        newElementIngredient = true;
        addGroupeIngredient = false;
        addIngredient = true;
    }

}
