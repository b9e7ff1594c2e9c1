package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TaxInfo;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp, VkProperties {

    private DataLogicSales m_dlSales;

    protected ProductInfoExt productCurrent;
    protected Boolean newElement;
    protected Boolean addProduct;
    protected Boolean addCategory;
    protected CategoryInfo categoryCurrent;

    protected List<CategoryInfo> categories;

    protected List<SupplementItemInfo> ingredientsItems = new ArrayList<>();

    private List<SupplementInfo> listOptionsChoisi;
    private List<CarteOrderInfo> listCartesChoisi;
    private String colorProduct;
    private String colorCategory;
    private List<ProductInfoExt> listItems;

    private JCheckBox jIsEmp;
    private JCheckBox jIsLv;
    private JCheckBox jIsMenu;
    private JCheckBox jIsSp;
    private JComboBox<CategoryInfo> jListCtaegoryProduct;
    private JComboBox<TaxInfo> jListTaxesEMP;
    private JComboBox<TaxInfo> jListTaxesLV;
    private JComboBox<TaxInfo> jListTaxesSP;
    private JComboBox<PrinterInfo> jListprinters;
    private JComboBox<PrinterInfo> jListprintersLabel;
    private JCheckBox jPrepared;
    private JTextField jnameCategory;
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
    private JRadioButton jyesSize;
    private JRadioButton jyesType;
    private JTextField m_jCode;
    private JImageEditor m_jImageCat;
    private JImageEditor m_jImagePro;
    private JTextField m_jName;
    private JTextField m_jPriceBuy;
    private JTextField m_jPriceSell;

    private void jSaveProductsActionPerformed(ActionEvent evt) {

        if (newElement) {//add new elements 
            if (addCategory) {
                if (!jnameCategory.getText().isEmpty()) {
                    try {

                        CategoryInfo categorie = new CategoryInfo();
                        categorie.setName(jnameCategory.getText());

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

                            categorie.setPath(jnameCategory.getText() + "." + m_jImageCat.getExt());
                        }
                        categorie.setColor(colorCategory);
                        categorie.setOrdercategory(categories.size());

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

                if (!m_jName.getText().isEmpty() && jListCtaegoryProduct.getSelectedItem() != null && jListTaxesSP.getSelectedItem() != null) {
                    ProductInfoExt product = new ProductInfoExt();
                    product.setCode(m_jCode.getText());
                    product.setName(m_jName.getText());
                    product.setPriceSell(Double.parseDouble((m_jPriceSell.getText().isEmpty()) ? "0.0" : m_jPriceSell.getText()));
                    product.setPriceBuy(Double.parseDouble((m_jPriceBuy.getText().isEmpty()) ? "0.0" : m_jPriceBuy.getText()));
                    
                    //category 
                    CategoryInfo categorie = (CategoryInfo) jListCtaegoryProduct.getSelectedItem();
                    TaxInfo tax = (TaxInfo) jListTaxesSP.getSelectedItem();
                    TaxInfo taxEMP = (TaxInfo) jListTaxesEMP.getSelectedItem();
                    TaxInfo taxLV = (TaxInfo) jListTaxesLV.getSelectedItem();

                    product.setCategoryid(categorie.getID());
                    product.setTaxcategoryid(tax.getId());
                    product.setTaxemp(taxEMP.getId());
                    product.setTaxlv(taxLV.getId());
                    product.setColor(colorProduct);

                    if (jIsMenu.isSelected()) {
                        product.setMenu(true);
                    } else {
                        product.setMenu(false);
                    }

                    if (jPrepared.isSelected()) {
                        product.setPrepared(true);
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

                            File dest = new File(url + "/" + m_jName.getText() + "." + m_jImagePro.getExt());

                            if (!dest.exists()) {
                                dest.createNewFile();
                            }

                            FileUtils.copyFile(new File(path), dest);

                            product.setPath(m_jName.getText() + "." + m_jImagePro.getExt());
                        }

                        product.setOrder_item(listItems.size());
                        productCurrent = m_dlSales.addProduct(product, ingredientsItems, listOptionsChoisi, listCartesChoisi);

                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit ajouté.", 1500, NPosition.CENTER);
                        ProductInfoExt producttmp = productCurrent;
                        loadCatalog();
                        laodItem(producttmp);
                        
                    } catch (IOException ex) {
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                    } catch (BasicException | SQLException ex) {
                        Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }

                } else {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);

                }

            }
        } else if (productCurrent != null) {
            if (!m_jName.getText().isEmpty() && jListCtaegoryProduct.getSelectedItem() != null && jListTaxesSP.getSelectedItem() != null) {
                productCurrent.setCode(m_jCode.getText());
                productCurrent.setName(m_jName.getText());
                productCurrent.setPriceSell(Double.parseDouble((m_jPriceSell.getText().isEmpty()) ? "0.0" : m_jPriceSell.getText()));
                productCurrent.setPriceBuy(Double.parseDouble((m_jPriceBuy.getText().isEmpty()) ? "0.0" : m_jPriceBuy.getText()));

                //category 
                CategoryInfo categorie = (CategoryInfo) jListCtaegoryProduct.getSelectedItem();
                TaxInfo tax = (TaxInfo) jListTaxesSP.getSelectedItem();
                TaxInfo taxEMP = (TaxInfo) jListTaxesEMP.getSelectedItem();
                TaxInfo taxLV = (TaxInfo) jListTaxesLV.getSelectedItem();

                productCurrent.setCategoryid(categorie.getID());
                productCurrent.setTaxcategoryid(tax.getId());
                productCurrent.setTaxemp(taxEMP.getId());
                productCurrent.setTaxlv(taxLV.getId());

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

                    } else {

                        productCurrent.setPath(null);

                    }
                    System.out.println("path product : " + productCurrent.getPath());
                    m_dlSales.updateProduct(productCurrent, ingredientsItems, listOptionsChoisi, listCartesChoisi);
                    m_jImagePro.setImage(null);
                    m_jImagePro.setPath(null);

                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit Modifié.", 1500, NPosition.CENTER);
                    ProductInfoExt producttmp = productCurrent;
                    loadCatalog();
                    laodItem(producttmp);
                    
                } catch (BasicException | IOException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                }

            } else {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);

            }

        } else {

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

                    } else {

                        categoryCurrent.setPath(null);

                    }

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

}
