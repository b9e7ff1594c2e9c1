/*
 * Swing settings panel that maps a set of yes/no configuration properties to checkboxes, a default
 * order mode to a combo box, and a restaurant address to a text area with cached coordinates.
 * loadProperties copies AppConfig values into the widgets and falls back to the brand address read
 * through DataLogicSales. saveProperties writes the widgets back and geolocates the address when
 * no coordinates are held for the exact text being saved. A shared DirtyManager listens on every
 * widget so hasChanged reports user edits, and both load and save reset it. The geolocation button
 * fills m_latLng and m_latLngAddress, which saveProperties then reuses instead of looking the
 * address up again.
 */
package com.telvozo.pos.config;

import com.google.maps.model.LatLng;
import com.telvozo.basic.BasicException;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentConfiguration;
import com.telvozo.pos.ticket.MarqueNFC;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import se.walkercrou.places.AddressFinderHelper;

public class JPanelConfigParams extends javax.swing.JPanel implements PanelConfig {

    /**
     * Shared listener registered on every widget by watchChanges; any widget event marks it dirty,
     * and loadProperties and saveProperties clear it at their end.
     */
    private final DirtyManager dirty = new DirtyManager();
    private final Map<String, PaymentConfiguration> paymentsName = new HashMap<>();

    private PaymentConfiguration pc;
    private String urlDB;
    private boolean change;
    private String url;
    
    /**
     * Stays null when the no-argument constructor is used, in which case loadProperties skips the
     * brand lookup and shows only the configured address.
     */
    protected DataLogicSales dlSales;

    /**
     * Address last read from config, typed before geolocating, or saved; AppLocal.addressResto is
     * set from it on save.
     */
    protected String m_addressResto;
    
    /**
     * Coordinates are reused only while the address being saved equals m_latLngAddress; otherwise
     * they are dropped and looked up again.
     */
    protected LatLng m_latLng;

    /** The address that m_latLng locates. */
    protected String m_latLngAddress;

    
        
    /**
     * Creates new form JPanelConfigParams
     */
    public JPanelConfigParams() {

        initComponents();
        // watchChanges must run after initComponents, because the widgets it registers the
        // listener on do not exist before then.
        watchChanges();
               
    }

    /**
     * Creates new form JPanelConfigParams
     * @param dSales sales data access used to read the restaurant address
     */
    public JPanelConfigParams(DataLogicSales dSales) {

        initComponents();
        watchChanges();
        // dlSales is set before any loadProperties call can run, so the order relative to
        // watchChanges does not matter here.
        this.dlSales = dSales;
               
    }

    /**
     * The text area is watched through its document, so typing, pasting or setText all count as
     * changes; a click on the geolocation button also counts, even if the address text is
     * unchanged.
     */
    private void watchChanges() {
        checktable.addActionListener(dirty);
        checkBip.addActionListener(dirty);
        checkPaymentRapid.addActionListener(dirty);
        checkRendMonnaie.addActionListener(dirty);
        checkPlusTard.addActionListener(dirty);
        checkAvoir.addActionListener(dirty);
        jModeOrder.addActionListener(dirty);
        jadress.getDocument().addDocumentListener(dirty);
        jButtonGeolocalization.addActionListener(dirty);
    }


    @Override
    public boolean hasChanged() {
        return dirty.isDirty();
    }

    @Override
    public Component getConfigComponent() {
        return this;
    }

    @Override
    public void loadProperties(AppConfig config) {
        
        // Each flag follows the same rule: only the exact, case-sensitive value "yes" selects the
        // box, and any other value or a missing key clears it, so "Yes" loads as unchecked.
        if (config.getProperty("mandatory.table") != null) {
            if ("yes".equals(config.getProperty("mandatory.table"))) {
                this.checktable.setSelected(true);
            } else {
                this.checktable.setSelected(false);
            }
        } else {
            this.checktable.setSelected(false);
        }
        
        if (config.getProperty("encaisse.rapide") != null) {
            if ("yes".equals(config.getProperty("encaisse.rapide"))) {
                this.checkPaymentRapid.setSelected(true);
            } else {
                this.checkPaymentRapid.setSelected(false);
            }
        } else {
            this.checkPaymentRapid.setSelected(false);
        }
        if (config.getProperty("mandatory.bip") != null) {
            if ("yes".equals(config.getProperty("mandatory.bip"))) {
                this.checkBip.setSelected(true);
            } else {
                this.checkBip.setSelected(false);
            }
        } else {
            this.checkBip.setSelected(false);
        }
   
        if (config.getProperty("commande.plustard") != null) {
            if ("yes".equals(config.getProperty("commande.plustard"))) {
                this.checkPlusTard.setSelected(true);
            } else {
                this.checkPlusTard.setSelected(false);
            }
        } else {
            this.checkPlusTard.setSelected(false);
        }
        if (config.getProperty("ticket.rendMonnaie") != null) {
            if ("yes".equals(config.getProperty("ticket.rendMonnaie"))) {
                this.checkRendMonnaie.setSelected(true);
            } else {
                this.checkRendMonnaie.setSelected(false);
            }
        } else {
            this.checkRendMonnaie.setSelected(false);
        }
        
        // credit note printing defaults to enabled when not configured
        if (config.getProperty("print.avoir") != null) {
            if ("yes".equals(config.getProperty("print.avoir"))) {
                this.checkAvoir.setSelected(true);
            } else {
                this.checkAvoir.setSelected(false);
            }
        } else {
            this.checkAvoir.setSelected(true);
        }
        
        // For this non-editable combo, a value that is not one of the three items leaves the
        // current selection unchanged, and a missing property (null) clears the selection, which
        // saveProperties later writes as an empty string.
        jModeOrder.setSelectedItem(config.getProperty("default.modeOrder"));
        
        
         MarqueNFC m_marqueNFC = null;
          
        m_addressResto = config.getProperty("address.resto");
       
        // Coordinates are stored as two separate text properties; both must be present and
        // non-empty to be used.
        String m_lat = config.getProperty("address.lat");
        String m_lng = config.getProperty("address.lon");
        
        // getMarqueNF and the coordinate parsing share one try block, so a BasicException from the
        // brand lookup also skips the parsing, and m_latLng keeps whatever value it had before.
        try {
            if(dlSales != null) {
               m_marqueNFC =  dlSales.getMarqueNF();
            }
             if(m_lat != null && m_lng != null && !m_lat.isEmpty() && !m_lng.isEmpty()) {
                    // Double.parseDouble throws NumberFormatException on non-numeric text; that
                    // exception is not a BasicException, so it propagates out of loadProperties.
                    m_latLng = new LatLng(Double.parseDouble(m_lat), Double.parseDouble(m_lng));
                    // Pairing the coordinates with the loaded address lets saveProperties keep
                    // them without a new lookup, provided the user leaves the address text
                    // unchanged.
                    m_latLngAddress = m_addressResto;
                }
        } catch (BasicException ex) {
            Logger.getLogger(JPanelConfigParams.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        
            
            // fall back to the brand's address when no restaurant address is configured
            if(m_marqueNFC != null) {
               // This condition holds exactly when the configured address is non-null and
               // non-empty; otherwise the brand fields are joined with single spaces, and a null
               // field appears as the text "null" through string concatenation.
               if (m_addressResto != null && (m_addressResto == null || !m_addressResto.isEmpty())) {
                    this.jadress.setText(m_addressResto);
                } else {
                            
                     String m_addressTemp = m_marqueNFC.getAdresse1() + " " + m_marqueNFC.getAdresse2()  + " " + m_marqueNFC.getZipCode()  + " " + m_marqueNFC.getCity()  + " " + m_marqueNFC.getCountry();
                    this.jadress.setText(m_addressTemp);
                }
            }else{
                // Without brand data the configured address is shown as it is; a null value leaves
                // the text area empty.
                jadress.setText(m_addressResto);
            }
        // The setText calls above fire document events that mark the panel dirty, so the flag is
        // cleared here to report only edits the user makes afterwards.
        dirty.setDirty(false);
            
    }

    @Override
    public void saveProperties(AppConfig config) {
        
         // Every flag is written explicitly as "yes" or "no", so after the first save the
         // missing-key defaults in loadProperties, such as print.avoir being enabled, no longer
         // apply.
         if (checkBip.isSelected()) {
            config.setProperty("mandatory.bip", "yes");
        } else {
            config.setProperty("mandatory.bip", "no");
        }
         if (checktable.isSelected()) {
            config.setProperty("mandatory.table", "yes");
        } else {
            config.setProperty("mandatory.table", "no");
        }
        if (checkPaymentRapid.isSelected()) {
            config.setProperty("encaisse.rapide", "yes");
        } else {
            config.setProperty("encaisse.rapide", "no");
        }
        
        if (checkPlusTard.isSelected()) {
            config.setProperty("commande.plustard", "yes");
        } else {
            config.setProperty("commande.plustard", "no");
        }  
        
          if (checkRendMonnaie.isSelected()) {
            config.setProperty("ticket.rendMonnaie", "yes");
        } else {
            config.setProperty("ticket.rendMonnaie", "no");
        }  
          
        if (checkAvoir.isSelected()) {
            config.setProperty("print.avoir", "yes");
        } else {
            config.setProperty("print.avoir", "no");
        }  
          
         m_addressResto = this.jadress.getText();
        config.setProperty("address.resto", m_addressResto);
        // The static field gives other code the new address without reading the configuration
        // again.
        AppLocal.addressResto = m_addressResto;
        
        // geolocate the address unless its coordinates are known; those of another address are dropped
        if (m_latLng == null || !m_addressResto.equals(m_latLngAddress)) {
            m_latLng = null;
            config.setProperty("address.lat", "");
            config.setProperty("address.lon", "");
        }
        // When the lookup returns null, lat/lon stay empty while m_latLngAddress records the
        // address; the next save finds m_latLng null, blanks the properties again and retries the
        // lookup.
        if(m_latLng == null &&  m_addressResto!= null && !m_addressResto.isEmpty()) {
                 m_latLng = AddressFinderHelper.localizationAddressResto(m_addressResto);
                 m_latLngAddress = m_addressResto;
                 if(m_latLng != null){
                      config.setProperty("address.lat", String.valueOf(m_latLng.lat));
                      config.setProperty("address.lon", String.valueOf(m_latLng.lng));
                 }
            }else if(m_latLng != null){
                  config.setProperty("address.lat", String.valueOf(m_latLng.lat));
                  config.setProperty("address.lon", String.valueOf(m_latLng.lng));
            }
        
        // The combo text is stored as it is displayed, which is the form loadProperties matches
        // against the combo items.
        config.setProperty("default.modeOrder", comboValue(jModeOrder.getSelectedItem()));
        dirty.setDirty(false);
    }

    /**
     * Maps an empty selection to "" so the property is never set to null; any other item is stored
     * through toString.
     */
    private String comboValue(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        checktable = new javax.swing.JCheckBox();
        jPanel3 = new javax.swing.JPanel();
        checkBip = new javax.swing.JCheckBox();
        jPanel4 = new javax.swing.JPanel();
        checkPaymentRapid = new javax.swing.JCheckBox();
        jPanel6 = new javax.swing.JPanel();
        checkRendMonnaie = new javax.swing.JCheckBox();
        jPanel5 = new javax.swing.JPanel();
        checkPlusTard = new javax.swing.JCheckBox();
        jPanel9 = new javax.swing.JPanel();
        checkAvoir = new javax.swing.JCheckBox();
        jPanel8 = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jModeOrder = new javax.swing.JComboBox<>();
        jPanel7 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jadress = new javax.swing.JTextArea();
        jButtonGeolocalization = new javax.swing.JButton();

        setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12)); // NOI18N
        setPreferredSize(new java.awt.Dimension(600, 450));
        setLayout(new java.awt.BorderLayout());

        // PAGE_AXIS stacks the option rows vertically, one row panel per setting.
        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.PAGE_AXIS));

        jPanel2.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checktable.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
        checktable.setText("Table obligatoire");
        checktable.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checktableItemStateChanged(evt);
            }
        });
        checktable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checktableActionPerformed(evt);
            }
        });
        jPanel2.add(checktable);

        jPanel1.add(jPanel2);

        jPanel3.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkBip.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
        checkBip.setText("Bip Obligatoire");
        checkBip.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkBipItemStateChanged(evt);
            }
        });
        jPanel3.add(checkBip);

        jPanel1.add(jPanel3);

        jPanel4.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkPaymentRapid.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
        checkPaymentRapid.setText("encaissement rapide");
        checkPaymentRapid.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkPaymentRapidItemStateChanged(evt);
            }
        });
        jPanel4.add(checkPaymentRapid);

        jPanel1.add(jPanel4);

        jPanel6.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkRendMonnaie.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
        checkRendMonnaie.setText("Imprimer le rendu monnaie");
        checkRendMonnaie.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkRendMonnaieItemStateChanged(evt);
            }
        });
        checkRendMonnaie.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkRendMonnaieActionPerformed(evt);
            }
        });
        jPanel6.add(checkRendMonnaie);

        jPanel1.add(jPanel6);

        jPanel5.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkPlusTard.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
        checkPlusTard.setText("Plus tard");
        checkPlusTard.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkPlusTardItemStateChanged(evt);
            }
        });
        checkPlusTard.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkPlusTardActionPerformed(evt);
            }
        });
        jPanel5.add(checkPlusTard);

        jPanel1.add(jPanel5);

        jPanel9.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel9.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkAvoir.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
        checkAvoir.setText("Impression Avoir");
        checkAvoir.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkAvoirItemStateChanged(evt);
            }
        });
        checkAvoir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkAvoirActionPerformed(evt);
            }
        });
        jPanel9.add(checkAvoir);

        jPanel1.add(jPanel9);

        jPanel8.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel8.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
        jLabel8.setText("Mode commande par défaut");
        jLabel8.setPreferredSize(new java.awt.Dimension(200, 15));
        jPanel8.add(jLabel8);

        // These three labels are the only values that default.modeOrder can select on load.
        jModeOrder.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Sur Place", "A Emporter", "En Livraison" }));
        jModeOrder.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel8.add(jModeOrder);

        jPanel1.add(jPanel8);

        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12)); // NOI18N
        jLabel9.setText("Adresse restaurant");
        jPanel7.add(jLabel9);

        jadress.setColumns(20);
        jadress.setRows(5);
        jScrollPane1.setViewportView(jadress);

        jPanel7.add(jScrollPane1);

        // Its handler geolocates the current text immediately; the handler itself writes nothing
        // to the configuration.
        jButtonGeolocalization.setText("Géolocaliser l'adresse");
        jButtonGeolocalization.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonGeolocalizationActionPerformed(evt);
            }
        });
        jPanel7.add(jButtonGeolocalization);

        jPanel1.add(jPanel7);

        add(jPanel1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * This handler and the other empty item and action handlers do nothing; change tracking
     * happens only through the dirty listener added in watchChanges.
     */
    private void checktableItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checktableItemStateChanged
    }//GEN-LAST:event_checktableItemStateChanged

    private void checkBipItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkBipItemStateChanged
    }//GEN-LAST:event_checkBipItemStateChanged

    private void checktableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checktableActionPerformed
    }//GEN-LAST:event_checktableActionPerformed

    private void checkPaymentRapidItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkPaymentRapidItemStateChanged
    }//GEN-LAST:event_checkPaymentRapidItemStateChanged

    private void checkPlusTardItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkPlusTardItemStateChanged
      
    }//GEN-LAST:event_checkPlusTardItemStateChanged

    private void checkPlusTardActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkPlusTardActionPerformed
       
    }//GEN-LAST:event_checkPlusTardActionPerformed

    private void checkRendMonnaieItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkRendMonnaieItemStateChanged

    }//GEN-LAST:event_checkRendMonnaieItemStateChanged

    private void checkRendMonnaieActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkRendMonnaieActionPerformed
       
    }//GEN-LAST:event_checkRendMonnaieActionPerformed

    /**
     * Looks up the text as typed, even if it is empty, and records which address the result
     * belongs to, so a following save with the same text writes these coordinates without another
     * lookup.
     */
    private void jButtonGeolocalizationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonGeolocalizationActionPerformed
         m_addressResto = this.jadress.getText();
        m_latLng = AddressFinderHelper.localizationAddressResto(m_addressResto);
        m_latLngAddress = m_addressResto;
        
        // Only a non-null result counts as success; on failure m_latLng is null, so saveProperties
        // will attempt the lookup again.
        if(m_latLng != null){

            // A new frame is passed as the owner on each click; the message text and display
            // duration are fixed.
            new NotifyWindow(new JFrame(),
                    NotifyType.SUCCESS_NOTIFICATION,
                    "Votre adresse a été bien géolocaliser !", 1500, NPosition.CENTER);

        }else {

            new NotifyWindow(new JFrame(),
                    NotifyType.WARNING_NOTIFICATION,
                    "Votre adresse ne peut pas être géolocaliser. ",  1500, NPosition.CENTER);

        }
    }//GEN-LAST:event_jButtonGeolocalizationActionPerformed

    private void checkAvoirItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkAvoirItemStateChanged
    }//GEN-LAST:event_checkAvoirItemStateChanged

    private void checkAvoirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkAvoirActionPerformed
    }//GEN-LAST:event_checkAvoirActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox checkAvoir;
    private javax.swing.JCheckBox checkBip;
    private javax.swing.JCheckBox checkPaymentRapid;
    private javax.swing.JCheckBox checkPlusTard;
    private javax.swing.JCheckBox checkRendMonnaie;
    private javax.swing.JCheckBox checktable;
    private javax.swing.JButton jButtonGeolocalization;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    /**
     * Holds the three order mode labels set in initComponents.
     */
    private javax.swing.JComboBox<String> jModeOrder;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Restaurant address input; its document is watched by the dirty listener, and its text is
     * what both the button and saveProperties geolocate.
     */
    private javax.swing.JTextArea jadress;
    // End of variables declaration//GEN-END:variables

}
