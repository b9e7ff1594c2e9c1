package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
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
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.ProDefaultTableModel;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp, VkProperties {

    protected List<TaxInfo> taxes;
    protected List<PrinterInfo> printers;
    protected List<PrinterInfo> printersLabel;

    protected Boolean existElement;
    protected Boolean newElement;

    protected List<SupplementItemInfo> ingredients = new ArrayList<>();
    protected List<SupplementItemInfo> ingredientsItems = new ArrayList<>();

    private JFlowPanel flowpanelOption;
    private JFlowPanel flowpanelGOption;
    private List<SupplementInfo> groupesOptions;
    private List<SupplementItemInfo> supplements;
    private int indexOption;
    protected SupplementInfo groupeOptionCurrent;
    protected SupplementItemInfo optionCurrent;
    protected Boolean existElementOption;
    protected Boolean newElementOption;

    private DataLogicSales m_dlSales;

    protected CategoryInfo categoryCurrent;
    protected ProductInfoExt productCurrent;

    List<JButton> btnsProducts;
    List<JButton> btnsGroupeOptions;
    List<JButton> btnsOptions;
    private List<ProductInfoExt> listItems;

    protected ProDefaultTableModel modelIngredients;
    private String colorProduct;

    private JPanel jCategoryPanel;
    private JPanel jEdit;
    private JPanel jEditSupplement;
    private JCheckBox jIsEmp;
    private JCheckBox jIsLv;
    private JCheckBox jIsMenu;
    private JCheckBox jIsSp;
    private JComboBox<CarteInfo> jListCartes;
    private JComboBox<CategoryInfo> jListCtaegoryProduct;
    private JComboBox<SupplementInfo> jListOptions;
    private JComboBox<TaxInfo> jListTaxesEMP;
    private JComboBox<TaxInfo> jListTaxesLV;
    private JComboBox<TaxInfo> jListTaxesSP;
    private JComboBox<PrinterInfo> jListprinters;
    private JComboBox<PrinterInfo> jListprintersLabel;
    private JTextField jNameSupplement;
    private JPanel jPanelAllPrice;
    private JPanel jPanelGroupeSupplement;
    private JPanel jPanelPrice;
    private JPanel jPanelSupplementEdit;
    private JPanel jPersist;
    private JCheckBox jPrepared;
    private JTextField jPriceSupplement;
    private JScrollPane jScrollProduct;
    private JTabbedPane jTabbedPaneProdcut;
    private JButton jdownOption;
    private JButton jdownProduct;
    private JComboBox<SupplementInfo> jlistBoxIngredients;
    private JRadioButton jnoSize;
    private JRadioButton jnoType;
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
    private JTable jtableOptions;
    private JTable jtablePlats;
    private JButton jupOption;
    private JButton jupProduct;
    private JRadioButton jyesSize;
    private JRadioButton jyesType;
    private JLabel labelColorItem;
    private JComboBox<SupplementInfo> listBoxSupplements;
    private JTextField m_jCode;
    private JImageEditor m_jImagePro;
    private JTextField m_jName;
    private JTextField m_jPriceBuy;
    private JTextField m_jPriceSell;

    protected DefaultTableModel modelOptions;
    protected DefaultTableModel modelPlats;

    private List<SupplementInfo> listOptionsChoisi;
    private List<CarteOrderInfo> listCartesChoisi;

    private void loadOptions() {
        modelOptions.setRowCount(0);

        Object data[] = new Object[2];

        for (SupplementInfo opt : listOptionsChoisi) {

            data[0] = opt.getName();

            data[1] = "supprimer";

            modelOptions.addRow(data);

            Action delete = new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    System.out.println("test option here ****************");
                    int index = Integer.valueOf(e.getActionCommand());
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

    private void loadPlats() {
        modelPlats.setRowCount(0);

        Object data[] = new Object[2];

        for (CarteOrderInfo plat : listCartesChoisi) {

            data[0] = plat.getName();

            data[1] = "supprimer";

            modelPlats.addRow(data);

            Action delete = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    int index = Integer.valueOf(e.getActionCommand());
                    listCartesChoisi.remove(index);
                    loadPlats();
                }

            };

            ButtonOptions buttonColumn = new ButtonOptions(jtablePlats, delete, 1);
            buttonColumn.setMnemonic(KeyEvent.VK_D);
        }

    }

    public void laodItem(ProductInfoExt item) {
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
        ingredients.clear();
        ingredientsItems.clear();

        modelIngredients.setRowCount(0);

        jlistBoxIngredients.setSelectedItem(null);
        m_jCode.setText(productCurrent.getCode());
        m_jName.setText(productCurrent.getName());
        jIsMenu.setSelected(productCurrent.isMenu());
        jPrepared.setSelected(productCurrent.isPrepared());
        jprintLabel.setSelected(productCurrent.isHasLabel());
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
        if (!"venteDetail".equals(AppLocal.licence)) {
            if (productCurrent.isMenu()) {
                jTabbedPaneProdcut.setEnabledAt(4, true);
            } else {
                jTabbedPaneProdcut.setEnabledAt(4, false);
            }
            jIsSp.setSelected(productCurrent.getSp());
            jIsEmp.setSelected(productCurrent.getEmp());
            jIsLv.setSelected(productCurrent.getLv());
        }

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
        jListCtaegoryProduct.setSelectedItem(categoryCurrent);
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
            Logger.getLogger(MenuPanel.class.getName()).log(Level.SEVERE, null, ex);

        }
        if ("venteDetail".equals(AppLocal.licence)) {
            jPanelAllPrice.removeAll();
            jPanelAllPrice.add(jPanelPrice, "Center");
            jPanelPrice.setVisible(true);
            jPanelAllPrice.revalidate();
            jPanelAllPrice.repaint();
        }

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
        Color backgroundLabel;
        if (item.getColor() != null) {
            String[] tabColor = item.getColor().split(",");
            backgroundLabel = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
            labelColorItem.setBackground(backgroundLabel);
        } else {
            labelColorItem.setBackground(new Color(240, 240, 240));

        }
        int indexProduct = -1;
        for (int i = 0; i < listItems.size(); i++) {
            if (productCurrent.getID() == listItems.get(i).getID()) {
                indexProduct = i;
                break;
            }
        }
        btnsProducts.get(indexProduct).setBackground(new Color(89, 171, 227));

    }

    private void selectSupplementPanel(int supplementID) {

        try {
            supplements = m_dlSales.getSuppelementsItem(supplementID);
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

                if (supplement.getPrice() > 0.0) {
                    btn.setText("<html>" + supplement.getName() + "<br>" + Formats.CURRENCY.formatValue(supplement.getPrice()) + "</html>");
                } else {

                    btn.setText(supplement.getName());

                }
                btn.setRequestFocusEnabled(true);
                btn.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
                btn.setHorizontalTextPosition(SwingConstants.EAST);
                btn.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
                btn.setMargin(new java.awt.Insets(2, 2, 2, 2));
                btn.setPreferredSize(new java.awt.Dimension(150, 60));
                btn.setContentAreaFilled(true);
                btn.setBorderPainted(false);
                btn.setOpaque(true);
                btn.setRolloverEnabled(true);
                btn.setBackground(new Color(137, 196, 244));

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

    public void loadItemOption(SupplementItemInfo option) {
        optionCurrent = option;
        jNameSupplement.setText(option.getName());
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
            btn.setHorizontalTextPosition(SwingConstants.EAST);
            btn.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
            btn.setContentAreaFilled(true);
            btn.setBorderPainted(false);
            btn.setOpaque(true);
            btn.setRolloverEnabled(true);
            btn.setForeground(Color.BLACK);
            btn.setBackground(new Color(129, 207, 224));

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

        for (SupplementInfo Supplement : groupesOptions) {
            listBoxSupplements.addItem(Supplement);
        }

        listBoxSupplements.setSelectedItem(null);

    }

    @Override
    public String getTitle() {
        return "Gestion des produits";
    }

}
