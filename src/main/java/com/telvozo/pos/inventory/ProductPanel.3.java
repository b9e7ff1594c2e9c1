package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.ThumbNailBuilder;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.EventListener;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp, VkProperties {

    protected EventListenerList listeners = new EventListenerList();
    private DataLogicSales m_dlSales;
    protected ProductInfoExt productCurrent;
    protected Boolean existElement;
    protected Boolean newElement;
    protected Boolean existElementIngredient;
    protected Boolean newElementIngredient;
    protected CategoryInfo categoryCurrent;
    protected java.util.List<CategoryInfo> categories;
    private ThumbNailBuilder tnbbutton;
    private ThumbNailBuilder tnbcat;
    private int indexCategory;
    private int indexIngredient;
    protected SupplementInfo groupeIngredientCurrent;
    protected int groupeSupplementCurrent;
    protected SupplementInfo groupeOptionCurrent;
    protected SupplementItemInfo optionCurrent;
    protected Boolean existElementOption;
    protected Boolean newElementOption;
    private String colorCategory;
    private final JFlowPanel flowpanel;
    List<JButton> btnsCategories;
    List<JButton> btnsProducts;
    List<JButton> btnsGroupeIngredient;
    List<JButton> btnsGroupeOptions;
    List<JButton> btnsIngredient;
    private List<ProductInfoExt> listItems;
    private JFlowPanel flowpanelProduct;
    private JFlowPanel flowpanelGIngredient;
    private JFlowPanel flowpanelIngredient;
    private List<SupplementInfo> groupesIngredient;
    private List<SupplementItemInfo> listIngredients;
    private SupplementItemInfo ingredientItemCurrent;
    private List<SupplementInfo> groupesOptions;
    private JPanel jCategoryPanel;
    private JCheckBox jCheckhasBold;
    private JCheckBox jCheckhasOptions;
    private JPanel jEdit;
    private JPanel jEditSupplement;
    private JComboBox<CategoryInfo> jListCtaegoryProduct;
    private JTextField jNameGroupIngredient;
    private JTextField jNameGroupeSupplement;
    private JPanel jPanelGroupeSupplement;
    private JPanel jPanelSupplementEdit;
    private JPanel jPersist;
    private JScrollPane jScrollProduct;
    private JButton jdownCategory;
    private JButton jdownGIngredient;
    private JButton jdownGOption;
    private JButton jdownIngredient;
    private JTextField jmaxOptions;
    private JTextField jminOptions;
    private JLabel jname;
    private JTextField jnameCategory;
    private JButton jupCategory;
    private JButton jupGIngredient;
    private JButton jupGOption;
    private JButton jupIngredient;
    private JLabel labelColorCategory;
    private JImageEditor m_jImageCat;

    public void loadCatalog() throws BasicException { // Load categories
        indexCategory = 0;
        btnsCategories.clear();
        categories = m_dlSales.loadCategories();
        jListCtaegoryProduct.removeAllItems();
        for (CategoryInfo category : categories) {
            jListCtaegoryProduct.addItem(category);
        }

        flowpanel.removeAll();
        for (final CategoryInfo category : categories) {

            final JButton btn = new JButton();
            btn.setText(category.getName());

            btn.setPreferredSize(new java.awt.Dimension(160, 60));
            btn.setFocusPainted(false);
            btn.setFocusable(true);
            btn.setRequestFocusEnabled(true);
            btn.setHorizontalAlignment(SwingConstants.CENTER);
            btn.setHorizontalTextPosition(SwingConstants.RIGHT);
            btn.setVerticalTextPosition(SwingConstants.CENTER);
            btn.setContentAreaFilled(true);
            btn.setBorderPainted(false);
            btn.setOpaque(true);
            btn.setRolloverEnabled(true);
            btn.setForeground(Color.BLACK);
            Color background;
            if (category.getColor() != null) {

                String[] tabColor = category.getColor().split(",");
                background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]),
                        Integer.parseInt(tabColor[2]));
            } else {
                background = new Color(129, 207, 224);
            }
            btn.setBackground(background);
            btn.setMargin(new java.awt.Insets(2, 2, 2, 2));
            if (category.getPath() != null) {
                try {
                    File img = new File(new File((System.getProperty("user.home"))), "images/catagories/" + category.getPath());
                    if (img.exists()) {
                        btn.setIcon(new ImageIcon(tnbcat.getThumbNail(ImageIO.read(new File(new File(System.getProperty("user.home")), "images/catagories/" + category.getPath())))));
                    }
                } catch (IOException ex) {
                    Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            btn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    int j = 0;
                    for (JButton btnsCategory : btnsCategories) {
                        Color background;
                        if (categories.get(j).getColor() != null) {

                            String[] tabColor = categories.get(j).getColor().split(",");
                            background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]),
                                    Integer.parseInt(tabColor[2]));
                        } else {
                            background = new Color(129, 207, 224);
                        }
                        btnsCategory.setBackground(background);
                        j++;
                    }
                    if (category.getColor() != null) {
                        String[] tabColor = category.getColor().split(",");
                        Color backgroundLabel = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]),
                                Integer.parseInt(tabColor[2]));
                        labelColorCategory.setBackground(backgroundLabel);
                    } else {
                        labelColorCategory.setBackground(new Color(240, 240, 240));
                    }

                    jPersist.setVisible(true);
                    jEdit.setVisible(true);
                    categoryCurrent = category;
                    colorCategory = categoryCurrent.getColor();
                    productCurrent = null;
                    existElement = true;
                    newElement = false;
                    jEdit.removeAll();
                    jEdit.add(jCategoryPanel, BorderLayout.CENTER);
                    jEdit.validate();
                    jScrollProduct.setVisible(false);
                    jCategoryPanel.setVisible(true);
                    jnameCategory.setText(category.getName());

                    if (category.getPath() != null) {
                        try {
                            File imageCategory = new File(new File((System.getProperty("user.home"))),
                                    "images/catagories/" + category.getPath());
                            if (imageCategory.exists()) {
                                BufferedImage img = ImageIO.read(imageCategory);
                                m_jImageCat.setImage(img);
                            } else {
                                m_jImageCat.setImage(null);
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                        }

                    } else {
                        m_jImageCat.setImage(null);
                    }
                    selectCategoryPanel(category.getID());
                    btn.setBackground(new java.awt.Color(89, 171, 227));

                    if (categories.get(0).getID() == categoryCurrent.getID()) {
                        jdownCategory.setEnabled(false);
                    } else {
                        jdownCategory.setEnabled(true);
                    }
                    if (categories.get(categories.size() - 1).getID() == categoryCurrent.getID()) {
                        jupCategory.setEnabled(false);
                    } else {
                        jupCategory.setEnabled(true);
                    }
                }
            });
            btnsCategories.add(btn);
            flowpanel.add(btn);
        }
        flowpanel.validate();
        flowpanel.repaint();

        if (categories.size() > 0) {
            if (categoryCurrent != null) {
                for (int ii = 0; ii < categories.size(); ii++) {
                    if (categoryCurrent.getID() == categories.get(ii).getID()) {
                        indexCategory = ii;
                        break;
                    }
                }
            }
            System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++here we are");
            jPersist.setVisible(true);
            jEdit.setVisible(true);
            categoryCurrent = categories.get(indexCategory);
            colorCategory = categoryCurrent.getColor();
            productCurrent = null;
            existElement = true;
            newElement = false;
            jEdit.removeAll();
            jEdit.add(jCategoryPanel, BorderLayout.CENTER);
            jEdit.validate();
            jScrollProduct.setVisible(false);
            jCategoryPanel.setVisible(true);
            jnameCategory.setText(categories.get(indexCategory).getName());

            if (categories.get(indexCategory).getPath() != null) {
                try {
                    File imageCategory = new File(new File((System.getProperty("user.home"))),
                            "images/catagories/" + categories.get(indexCategory).getPath());
                    if (imageCategory.exists()) {
                        BufferedImage img = ImageIO.read(imageCategory);
                        m_jImageCat.setImage(img);
                    } else {
                        m_jImageCat.setImage(null);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                }

            } else {
                m_jImageCat.setImage(null);
            }
            btnsCategories.get(indexCategory).setBackground(new java.awt.Color(89, 171, 227));
            selectCategoryPanel(categories.get(indexCategory).getID());

            if (categories.get(0).getID() == categoryCurrent.getID()) {
                jdownCategory.setEnabled(false);
            } else {
                jdownCategory.setEnabled(true);
            }
            if (categories.get(categories.size() - 1).getID() == categoryCurrent.getID()) {
                jupCategory.setEnabled(false);
            } else {
                jupCategory.setEnabled(true);
            }
        }
    }

    public void loadCatalogIngredient() throws BasicException { // Load All Groupes ingredients
        indexIngredient = 0;
        groupesIngredient = m_dlSales.getIngredients();
        flowpanelGIngredient.removeAll();
        btnsGroupeIngredient.clear();

        for (final SupplementInfo groupeIngredient : groupesIngredient) {
            final JButton btn = new JButton();
            btn.setText(groupeIngredient.getName());

            btn.setPreferredSize(new java.awt.Dimension(180, 60));
            btn.setFocusPainted(false);
            btn.setFocusable(true);
            btn.setRequestFocusEnabled(true);
            btn.setHorizontalAlignment(SwingConstants.CENTER);
            btn.setHorizontalTextPosition(SwingConstants.RIGHT);
            btn.setVerticalTextPosition(SwingConstants.CENTER);
            btn.setContentAreaFilled(true);
            btn.setBorderPainted(false);
            btn.setOpaque(true);
            btn.setRolloverEnabled(true);
            btn.setForeground(Color.BLACK);
            btn.setBackground(new java.awt.Color(129, 207, 224));
            btn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    loadGIngredient(groupeIngredient, btn);

                }
            });
            btnsGroupeIngredient.add(btn);
            flowpanelGIngredient.add(btn);

        }
        flowpanelGIngredient.validate();
        flowpanelGIngredient.repaint();
        if (groupesIngredient.size() > 0) {
            if (groupeIngredientCurrent != null) {
                for (int ii = 0; ii < groupesIngredient.size(); ii++) {
                    if (groupeIngredientCurrent.getiD() == groupesIngredient.get(ii).getiD()) {
                        indexIngredient = ii;
                        break;
                    }
                }
            }
            loadGIngredient(groupesIngredient.get(indexIngredient), btnsGroupeIngredient.get(indexIngredient));
        }

    }

    public void loadGIngredient(SupplementInfo gIngredient, JButton btn) {
        for (JButton btnGIngredient : btnsGroupeIngredient) {
            btnGIngredient.setBackground(new java.awt.Color(129, 207, 224));
        }
        btn.setBackground(new java.awt.Color(89, 171, 227));
        jname.setText("Nom groupe Ingredient");
        jNameGroupIngredient.setText(gIngredient.getName());
        groupeIngredientCurrent = gIngredient;
        ingredientItemCurrent = null;
        existElementIngredient = true;
        newElementIngredient = false;

        if (groupesIngredient.get(0).getiD() == groupeIngredientCurrent.getiD()) {
            jdownGIngredient.setEnabled(false);
        } else {
            jdownGIngredient.setEnabled(true);
        }
        if (groupesIngredient.get(groupesIngredient.size() - 1).getiD() == groupeIngredientCurrent.getiD()) {
            jupGIngredient.setEnabled(false);
        } else {
            jupGIngredient.setEnabled(true);
        }
        selectIngredientPanel(gIngredient.getiD());
    }

    public void loadGOption(SupplementInfo gOption, JButton btn) {
        for (JButton btnGIngredient : btnsGroupeOptions) {
            btnGIngredient.setBackground(new java.awt.Color(129, 207, 224));
        }
        btn.setBackground(new java.awt.Color(89, 171, 227));
        groupeOptionCurrent = gOption;
        optionCurrent = null;
        if (gOption != null) {
            jNameGroupeSupplement.setText(gOption.getName());
            groupeSupplementCurrent = gOption.getiD();
            if (gOption.getHas_options()) {
                jCheckhasOptions.setSelected(true);
                jminOptions.setText(String.valueOf(gOption.getMin_options()));
                jmaxOptions.setText(String.valueOf(gOption.getMax_options()));
            } else {
                jCheckhasOptions.setSelected(false);

            }
            if (gOption.getIsBold()) {
                jCheckhasBold.setSelected(true);
            } else {
                jCheckhasBold.setSelected(false);
            }

            existElementOption = true;
            newElementOption = false;
            jEditSupplement.removeAll();
            jEditSupplement.add(jPanelGroupeSupplement, BorderLayout.CENTER);
            jEditSupplement.validate();
            jPanelSupplementEdit.setVisible(false);
            jPanelGroupeSupplement.setVisible(true);
            if (groupesOptions.get(0).getiD() == groupeOptionCurrent.getiD()) {
                jdownGOption.setEnabled(false);
            } else {
                jdownGOption.setEnabled(true);
            }
            if (groupesOptions.get(groupesOptions.size() - 1).getiD() == groupeOptionCurrent.getiD()) {
                jupGOption.setEnabled(false);
            } else {
                jupGOption.setEnabled(true);
            }

            selectSupplementPanel(gOption.getiD());

        }
    }

    public void addActionListener(ActionListener l) {
        listeners.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }

    protected void fireSelectedProduct(SupplementItemInfo ingredientItem) {
        EventListener[] l = listeners.getListeners(ActionListener.class);
        ActionEvent e = null;
        for (int i = 0; i < l.length; i++) {
            if (e == null) {
                e = new ActionEvent(ingredientItem, ActionEvent.ACTION_PERFORMED, ingredientItem.getiD() + "");
            }
            ((ActionListener) l[i]).actionPerformed(e);
        }
    }

    private void selectIngredientPanel(int ingredientID) {
        try {
            listIngredients = m_dlSales.getIngredientsItem(ingredientID);
            flowpanelIngredient.removeAll();
            btnsIngredient.clear();

            for (final SupplementItemInfo ingredient : listIngredients) {
                final JButton btn = new JButton();

                btn.applyComponentOrientation(getComponentOrientation());
                btn.setFocusPainted(false);
                btn.setFocusable(true);

                if (ingredient.getName() != null) {
                    btn.setToolTipText((ingredient.getName()));
                }
                btn.setText(ingredient.getName());
                btn.setRequestFocusEnabled(true);
                btn.setHorizontalAlignment(SwingConstants.CENTER);
                btn.setHorizontalTextPosition(SwingConstants.RIGHT);
                btn.setVerticalTextPosition(SwingConstants.CENTER);
                btn.setMargin(new java.awt.Insets(2, 2, 2, 2));

                btn.setPreferredSize(new java.awt.Dimension(150, 60));
                btn.setContentAreaFilled(true);
                btn.setBorderPainted(false);
                btn.setOpaque(true);
                btn.setRolloverEnabled(true);
                btn.setBackground(new java.awt.Color(137, 196, 244));

                btn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        loadItemIngredient(ingredient);

                    }
                });

                flowpanelIngredient.add(btn);
                btnsIngredient.add(btn);

            }

            flowpanelIngredient.revalidate();
            flowpanelIngredient.repaint();

        } catch (BasicException e) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
        }
    }

    public void loadItemIngredient(SupplementItemInfo ingredient) {
        ingredientItemCurrent = ingredient;
        jNameGroupIngredient.setText(ingredient.getName());
        jname.setText("Nom ingredient");
        existElementIngredient = true;
        newElementIngredient = false;

        if (listIngredients.get(0).getiD() == ingredientItemCurrent.getiD()) {
            jdownIngredient.setEnabled(false);
        } else {
            jdownIngredient.setEnabled(true);
        }

        if (listIngredients.get(listIngredients.size() - 1).getiD() == ingredientItemCurrent.getiD()) {
            jupIngredient.setEnabled(false);
        } else {
            jupIngredient.setEnabled(true);
        }

        for (JButton btnIngredient : btnsIngredient) {
            btnIngredient.setBackground(new java.awt.Color(129, 207, 224));
        }
        int indexIngredientItem = -1;
        for (int ii = 0; ii < listIngredients.size(); ii++) {
            if (ingredientItemCurrent.getiD() == listIngredients.get(ii).getiD()) {
                indexIngredientItem = ii;
                break;
            }
        }
        btnsIngredient.get(indexIngredientItem).setBackground(new java.awt.Color(89, 171, 227));
    }

    private void selectCategoryPanel(int categoryID) {
        try {
            flowpanelProduct.removeAll();
            btnsProducts.clear();

            listItems = m_dlSales.getProductCatalog(categoryID);

            for (final ProductInfoExt item : listItems) {
                final JButton btn = new JButton();

                btn.applyComponentOrientation(getComponentOrientation());
                btn.setFocusPainted(false);
                btn.setFocusable(true);

                String name = item.getName();

                if (name != null) {
                    btn.setToolTipText((name));
                }

                // Split the name over two lines, followed by the price
                if (name != null) {
                    String[] tabString = name.split(" ");
                    int longueur = tabString.length;
                    int half = longueur / 2;

                    String line1 = "";
                    for (int ii = 0; ii < half; ii++) {
                        line1 += tabString[ii] + " ";
                    }
                    String line2 = "";
                    for (int ii = half; ii < longueur; ii++) {
                        line2 += tabString[ii] + " ";
                    }
                    name = "<html>" + line1 + "<br>" + line2 + "<br>" + Formats.CURRENCY.formatValue(item.getPriceSell())
                            + "</html>";
                }

                btn.setText(name);
                btn.setRequestFocusEnabled(true);
                btn.setHorizontalAlignment(SwingConstants.CENTER);
                btn.setHorizontalTextPosition(SwingConstants.RIGHT);
                btn.setVerticalTextPosition(SwingConstants.CENTER);
                btn.setMargin(new java.awt.Insets(2, 2, 2, 2));

                btn.setPreferredSize(new java.awt.Dimension(150, 70));
                btn.setContentAreaFilled(true);
                btn.setBorderPainted(false);
                btn.setOpaque(true);
                btn.setRolloverEnabled(true);
                Color background;
                if (item.getColor() != null) {

                    String[] tabColor = item.getColor().split(",");
                    background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]),
                            Integer.parseInt(tabColor[2]));
                } else {
                    background = new java.awt.Color(137, 196, 244);
                }
                btn.setBackground(background);

                if (item.getPath() != null) {
                    File image = new File(new File((System.getProperty("user.home"))), "images/products/" + item.getPath());
                    if (image.exists()) {
                        btn.setIcon(new ImageIcon(tnbbutton.getThumbNail(ImageIO.read(image))));
                    }
                }
                btn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        laodItem(item);
                    }
                });

                flowpanelProduct.add(btn);
                btnsProducts.add(btn);

            }

            flowpanelProduct.validate();
            flowpanelProduct.repaint();
        } catch (BasicException | IOException e) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
        }
    }
}
