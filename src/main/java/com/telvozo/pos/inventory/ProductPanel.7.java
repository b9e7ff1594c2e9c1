package com.telvozo.pos.inventory;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.TaxInfo;
import java.awt.BorderLayout;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends javax.swing.JPanel implements JPanelView, BeanFactoryApp, VkProperties {
    
    protected Boolean existElement,newElement,addProduct,addCategory;
    protected CategoryInfo categoryCurrent;
    
    private List<SupplementInfo> listOptionsChoisi;
    private List<CarteOrderInfo> listCartesChoisi;
    
    private String colorProduct;
    private String colorCategory;
    
    private javax.swing.JComboBox<CategoryInfo> jListCtaegoryProduct;
    private javax.swing.JComboBox<TaxInfo> jListTaxesEMP, jListTaxesLV, jListTaxesSP;
    private javax.swing.JComboBox<PrinterInfo> jListprinters, jListprintersLabel;
    private javax.swing.JCheckBox jIsEmp, jIsLv, jIsMenu, jIsSp, jPrepared, jprintLabel;
    private javax.swing.JComboBox<SupplementInfo> jListOptions;
    private javax.swing.JComboBox<CarteInfo> jListCartes;    
    
    private javax.swing.JTextField jnameCategory;
    private javax.swing.JTextField m_jCode;
      private javax.swing.JTextField m_jName;
      private javax.swing.JTextField m_jPriceBuy;
      private javax.swing.JTextField m_jPriceSell;
      private javax.swing.JTextField jpriceEmp;
      private javax.swing.JTextField jpriceEmpJ;
      private javax.swing.JTextField jpriceEmpM;
      private javax.swing.JTextField jpriceEmpS;
      private javax.swing.JTextField jpriceJunior;
      private javax.swing.JTextField jpriceLv;
      private javax.swing.JTextField jpriceLvJ;
      private javax.swing.JTextField jpriceLvM;
      private javax.swing.JTextField jpriceLvS;
      
      private javax.swing.JTextField jpriceSp;
      private javax.swing.JTextField jpriceSpJ;
      private javax.swing.JTextField jpriceSpM;
      private javax.swing.JTextField jpriceSpS;
      
      
      private JPanel jCategoryPanel;
    private JPanel jEdit;
    private JPanel jPersist;
    
    private javax.swing.JScrollPane jScrollProduct;
    private javax.swing.JTabbedPane jTabbedPaneProdcut;
    
    protected DefaultTableModel modelOptions;
    protected DefaultTableModel modelPlats;
    private javax.swing.JRadioButton jnoSize;
    private javax.swing.JRadioButton jnoType;
    private javax.swing.JTextField jpriceMega;
    private javax.swing.JTextField jpriceSenior;
    
    
   protected List<TaxInfo> taxes;
        
    private JImageEditor m_jImageCat;
    private JImageEditor m_jImagePro;
      
        
   private void jAddCategoriesActionPerformed(java.awt.event.ActionEvent evt) {

      existElement = false;
      newElement = true;
      addCategory = true;
      addProduct = false;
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
       
      jIsSp.setSelected(true) ;
     jIsEmp.setSelected(true);
     jIsLv.setSelected(true) ;

     
       jListCtaegoryProduct.setSelectedItem(categoryCurrent);
    
      m_jImagePro.setImage(null);

      // default tax for every sale mode is the third tax in the list
      if (taxes.size() > 2) {
          jListTaxesSP.setSelectedItem(taxes.get(2));
          jListTaxesEMP.setSelectedItem(taxes.get(2));
          jListTaxesLV.setSelectedItem(taxes.get(2));
      }

      m_jPriceSell.setText(String.valueOf(""));
      m_jPriceBuy.setText(String.valueOf(""));
      

      jListOptions.setSelectedItem(null);
      listOptionsChoisi.clear();
      modelOptions.setRowCount(0);
       
      jListCartes.setSelectedItem(null);
      listCartesChoisi.clear();
      modelPlats.setRowCount(0);
          
        
     jIsMenu.setSelected(false);
      
      jPrepared.setSelected(false);
      jprintLabel.setSelected(false);
      
      jListprinters.setVisible(false);
      jListprintersLabel.setVisible(false);
      
     if (!"venteDetail".equals(AppLocal.licence)) {
      jTabbedPaneProdcut.setEnabledAt(4,false);
     }     
     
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
    
}
