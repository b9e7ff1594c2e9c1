package com.telvozo.pos.inventory;

import com.telvozo.beans.JFlowPanel;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.TaxInfo;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp, VkProperties {

    private final JFlowPanel flowpanel;
    private final JScrollPane scroll;

    private JFlowPanel flowpanelProduct;
    private JScrollPane scrollProduct;

    private JFlowPanel flowpanelGIngredient;
    private JScrollPane scrollGIngredient;
    private JFlowPanel flowpanelGOption;
    private JScrollPane scrollGOption;

    private JFlowPanel flowpanelIngredient;
    private JScrollPane scrollIngredient;
    private JFlowPanel flowpanelOption;
    private JScrollPane scrollOption;

    private List<SupplementInfo> listOptionsChoisi = new ArrayList<>();
    private List<CarteOrderInfo> listCartesChoisi = new ArrayList<>();

    private JPanel jAddGroupOptions;
    private JPanel jAddIngredient;
    private JPanel jAddPlat;
    private JPanel jAddProductPanel;
    private JPanel jAddSupplement;
    private JCheckBox jIsEmp;
    private JCheckBox jIsLv;
    private JCheckBox jIsMenu;
    private JCheckBox jIsSp;
    private JLabel jLabelManyPrice;
    private JLabel jLabelManySize;
    private JLabel jLabelTVAEMP;
    private JLabel jLabelTVALV;
    private JLabel jLabelTVASP;
    private JLabel jLabeltypeCmd;
    private JComboBox<TaxInfo> jListTaxesEMP;
    private JComboBox<TaxInfo> jListTaxesLV;
    private JComboBox<TaxInfo> jListTaxesSP;
    private JComboBox<PrinterInfo> jListprinters;
    private JComboBox<PrinterInfo> jListprintersLabel;
    private JTextField jNamePlat;
    private JPanel jPanel12;
    private JPanel jPanelAddCategory;
    private JPanel jPanelAddGroupe;
    private JPanel jPanelAllPrice;
    private JPanel jPanelCategorie;
    private JPanel jPanelGIngredients;
    private JPanel jPanelGOption;
    private JPanel jPanelGeneralProduct;
    private JPanel jPanelOptions;
    private JPanel jPanelPrice;
    private JPanel jPanelTVA;
    private JPanel jPersist;
    private JPanel jPersistIngredients;
    private JPanel jPersistPlats;
    private JPanel jPersistSupplement;
    private JCheckBox jPrepared;
    private JTextField jPriceSupplement;
    private JTabbedPane jTabbedPaneProdcut;
    private JButton jbtnIngredient;
    private JButton jbtnPlat;
    private JTextField jmaxOptions;
    private JTextField jminOptions;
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
    private JRadioButton jyesSize;
    private JRadioButton jyesType;
    private JPanel m_jIngredients;
    private JTextField m_jPriceBuy;
    private JTextField m_jPriceSell;
    private JPanel m_jProduits;

    /**
     * Creates new form ProductPanel
     */
    public ProductPanel() {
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

        m_jPriceSell.getDocument().addDocumentListener(new PriceSellManager());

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

        if ("venteDetail".equals(AppLocal.licence) == true) {

            jbtnIngredient.setVisible(false);
            jbtnPlat.setVisible(false);
            jTabbedPaneProdcut.remove(2);
            jTabbedPaneProdcut.remove(3);
            jIsMenu.setVisible(false);
            jPanelAllPrice.removeAll();
            jPanelAllPrice.add(jPanelPrice, BorderLayout.CENTER);
            jPanelPrice.setVisible(true);
            jPanelAllPrice.revalidate();
            jPanelAllPrice.repaint();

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
        if ("restauration".equals(AppLocal.licence)) {
            jPanelTVA.remove(jLabelTVALV);
            jPanelTVA.remove(jListTaxesLV);
            jPanelGeneralProduct.revalidate();
            jPanelGeneralProduct.repaint();
        }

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

}
