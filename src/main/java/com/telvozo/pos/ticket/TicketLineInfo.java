/*
 * Represents one line of a point-of-sale ticket: a product reference, a quantity, a unit price, a
 * tax, and menu details (removed ingredients, added supplements, bundled products). Every
 * constructor ends in init, which resets the storage ID, the ticket reference and the
 * change-tracking lists. Values go to storage through writeValues and come back through readValues
 * or the static serializer, which use different column layouts. Amounts derive from price,
 * multiply and the tax rate, and the print methods format them for receipts and the kitchen
 * basket. printNamePanier also fills the sans/avec fields that the matching getters read
 * afterwards.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.DataWrite;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializableWrite;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class TicketLineInfo implements SerializableWrite, SerializableRead, Serializable{

    private static final long serialVersionUID = 6608012948284450199L;
    
    /**
     * Identifier of the owning ticket; init sets it to null, and it is filled only by the
     * package-private setTicket, readValues or the serializer.
     */
    private String m_sTicket;
    /**
     * Storage ID of the line, reset to -1 by init and filled only by readValues or setID.
     */
    private int ID;
    /**
     * Quantity of the line; the serializer forces it to 1.0.
     */
    private double multiply;
    /**
     * Unit price before tax, including any supplements; getPriceTax adds the tax rate and
     * getPriceProduct takes the supplements back out.
     */
    private double price;
    private TaxInfo tax;
    /**
     * String-keyed product properties such as product.kitchen; writeValues stores them as XML
     * bytes.
     */
    private Properties attributes ;
    
    private int productid;
    private List<ItemOrderInfo> listIngredients;
    private List<OptionItemOrder> listSupplements;
    private List<ProductInfoExt> listProducts;
    /**
     * Products added, changed or removed on the line; init always starts these three lists empty
     * instead of taking them from the caller.
     */
    private List<ProductInfoExt> listNew;
    private List<ProductInfoExt> listUpdate;
    private List<ProductInfoExt> listDelete;
    /**
     * Boxed flag read through isMenu, which unboxes it, so it must not be null when isMenu or
     * printNamePanier runs.
     */
    private Boolean menu ;
    private int printerID;
    private int printerLabel;
    /**
     * Amounts loaded by readValues or the serializer; nothing in this class computes them.
     */
    private double taxAmount;
    private double htAmount;
    private double rate;
    /**
     * Filled as a side effect of printNamePanier; they keep their previous values until that
     * method runs on a line that is neither next nor diver.
     */
    private boolean sans ;
    private boolean avec;
     private String sansString;
    private String avecString ;
    /**
     * When true, the print methods blank out quantity, prices and values, and the name is replaced
     * by the follow-up banner.
     */
    private boolean next ;
    private String note;
    /**
     * Percentage, not an amount; getDiscount turns it into money.
     */
    private double discount;
    private String sizeProduct;
    private String typeUpdate;
    private String nameProduct ;
    /**
     * Marks a plain line: getPriceProduct does not subtract supplements and printNamePanier prints
     * only the name, so those paths never read the lists.
     */
    private boolean diver ;
    private boolean hasLabel;
    private String nextRetourn;

    /** Creates new TicketLineInfo */
    public TicketLineInfo(int productid, double dMultiply, double dPrice, TaxInfo tax,
            List<ItemOrderInfo> listIngredients, List<OptionItemOrder> listSupplements, Boolean menu,
            Double rate, List<ProductInfoExt> listProducts, String sizeProduct,double discount,String note,boolean diver) {      
                    // Passes a null name and no label; the name stays null unless setNameProduct
                    // is called.
                    init(productid, dMultiply, dPrice, tax, null, listIngredients, listSupplements,menu,rate,listProducts,sizeProduct,discount, note, diver,false);
    }
    public TicketLineInfo(int productid, String productname, double dMultiply, double dPrice, TaxInfo tax,
            List<ItemOrderInfo> listIngredients, List<OptionItemOrder> listSupplements, Boolean menu,
            Double rate, List<ProductInfoExt> listProducts, String sizeProduct,double discount,String note,boolean diver) {      
                    init(productid, dMultiply, dPrice, tax, productname, listIngredients, listSupplements,menu,rate,listProducts,sizeProduct,discount, note, diver,false);
    }


       
     public TicketLineInfo(String productname, double dMultiply, double dPrice, TaxInfo tax,Double rate,boolean diver,
            List<ItemOrderInfo> listIngredients, List<OptionItemOrder> listSupplements, List<ProductInfoExt> listProducts ) {        
        // Ad-hoc named line with product ID -1, no menu, no size, discount 0 and no note.
        init(-1, dMultiply, dPrice, tax, productname, listIngredients,listSupplements,false,rate,listProducts,null,0,null, diver,false);
    }
    public TicketLineInfo() {
        
        // Blank line used by copyTicketLine and the serializer: caller-supplied lists stay null,
        // menu is false and productid is -1.
        init(-1, 0.0, 0.0, null, null,null, null,false,0.0,null,null,0.0,null, false,false);
    }
    public TicketLineInfo(ProductInfoExt product, double dMultiply, double dPrice, TaxInfo tax,
            List<ItemOrderInfo> listIngredients, List<OptionItemOrder> listSupplements, Boolean menu, Double rate,
            List<ProductInfoExt> listProducts, String sizeProduct, double discount, String note, boolean diver) {
        
        // A null product gives ID -1, a null name and no label instead of failing.
        int pid ;
        if (product == null)
            pid = -1;
        else 
            pid =  product.getID();
        
        init(pid, dMultiply, dPrice, tax, product == null ? null : product.getName(), listIngredients,listSupplements,menu,rate,listProducts,sizeProduct,discount, note, diver, product != null && product.isHasLabel());
    }
    public TicketLineInfo(ProductInfoExt oProduct, double dPrice, TaxInfo tax,
            List<ItemOrderInfo> listIngredients, List<OptionItemOrder> listSupplements, Boolean menu, Double rate,
            List<ProductInfoExt> listProducts, String sizeProduct, double discount, String note, boolean diver) {
        // Same as the full product constructor with a quantity of 1.0.
        this(oProduct, 1.0, dPrice, tax, listIngredients, listSupplements, menu, rate, listProducts, sizeProduct, discount, note, diver);
    }
    public TicketLineInfo(TicketLineInfo line) {
        // Copies the scalar values and shares the same list and TaxInfo objects with the source
        // line. Because it goes through init, the ID returns to -1, the ticket reference is null,
        // the attributes start empty and the change lists are new.
        init(line.productid, line.multiply, line.price, line.tax, line.nameProduct, line.listIngredients, line.listSupplements,
                 line.menu,line.rate,line.listProducts,line.sizeProduct,line.discount, line.note, line.diver,line.hasLabel);
    }
   
    
    /**
     * Common setup for every constructor; rate is unboxed into a double field, so a null rate
     * throws NullPointerException here.
     */
    private void init(int productid, double dMultiply, double dPrice, TaxInfo tax, String nameProduct,
            List<ItemOrderInfo> listIngredients, List<OptionItemOrder> listSupplements, Boolean menu, 
            Double rate, List<ProductInfoExt> listProducts,
            String sizeProduct, double discount, String note, boolean diver,boolean label) {
        this.productid = productid;
        this.multiply = dMultiply;
        this.price = dPrice;
        this.tax = tax;               
        this.attributes = new Properties();
        this.m_sTicket = null;     
        this.diver = diver;     
        this.ID =-1;
        this.discount = discount;
        this.listIngredients = listIngredients;
        this.listSupplements = listSupplements;
        this.listProducts = listProducts;
        // Fresh change-tracking lists on each call, so two lines never share them.
        this.listDelete = new ArrayList<ProductInfoExt>();
        this.listUpdate = new ArrayList<ProductInfoExt>();
        this.listNew = new ArrayList<ProductInfoExt>();
        this.menu = menu;
        this.rate = rate;
        this.sizeProduct = sizeProduct;
        this.note = note;
        this.nameProduct = nameProduct ;
        this.hasLabel = label;
    }

    /**
     * Package-private, so only code in this package attaches the line to a ticket.
     */
    void setTicket(String ticket) {
        m_sTicket = ticket;
    }
     public String getM_sTicket() {
        return m_sTicket;
    }

  
    /**
     * Writes six parameters: ticket, product ID, quantity, price, tax ID, and the attributes as
     * UTF-8 XML. tax must be non-null because its ID is read directly.
     */
    public void writeValues(DataWrite dp) throws BasicException {
        dp.setString(1, m_sTicket);
        dp.setInt(2,productid);
        dp.setDouble(3, multiply);
        dp.setDouble(4, price);
        dp.setString(5, tax.getId());
        // try-with-resources closes the byte stream; if storeToXML throws IOException, parameter 6
        // is written as null instead of aborting the write.
        try(ByteArrayOutputStream o = new ByteArrayOutputStream()) {
            attributes.storeToXML(o, "Procaisse", "UTF-8");
            dp.setBytes(6, o.toByteArray());
        } catch (IOException e) {
            dp.setBytes(6, null);
        }
    }

    /**
     * Reads a sixteen-column row whose layout differs from the one writeValues writes; columns 13
     * to 15 build the TaxInfo and column 16 holds the product name.
     */
    public void readValues(DataRead dr) throws BasicException {
        ID = dr.getInt(1);
        m_sTicket =dr.getString(2);
        productid = dr.getInt(3);
        multiply = dr.getDouble(4);
        price =  dr.getDouble(5);
        menu =  dr.getBoolean(6);
        htAmount =  dr.getDouble(7);
        taxAmount =  dr.getDouble(8);
        this.next =  dr.getBoolean(9);
        this.note =  dr.getString(10);        
        this.discount =  dr.getDouble(11);
        this.sizeProduct = dr.getString(12);    
        this.tax = new TaxInfo(dr.getString(13), dr.getString(14), dr.getDouble(15));        
        this.nameProduct =  dr.getString(16);
        // Loaded lines are not treated as plain lines, so getPriceProduct will subtract the
        // entries of listSupplements for them.
        this.diver = false;        
    }

    /**
     * Copies product, quantity, price, tax, a clone of the attributes, and the two menu lists by
     * reference. Every other field keeps the defaults of the no-arg constructor, including ID -1
     * and a false diver flag.
     */
    public TicketLineInfo copyTicketLine() {
        TicketLineInfo l = new TicketLineInfo();
        l.productid = productid;
        l.multiply = multiply;
        l.price = price;
        l.tax = tax;
        // Properties.clone gives the copy its own table, so a later setProperty on one line does
        // not change the other.
        l.attributes = (Properties) attributes.clone();
        l.listIngredients = listIngredients;
        l.listSupplements = listSupplements;
        return l;
    }

    public int getID() {
        return ID;
    }
    
     /**
      * Applies the stored percentage to the line value: price 10, quantity 2 and discount 15 give
      * 15 * 20 / 100 = 3.
      */
     public double getDiscount() {
        
        return discount * getValue() / 100 ;
        
    }
    public double getValueDiscount() {    
        return  discount ;   
    }
    public void setDiscount(double discount) {
        this.discount = discount;
    }
    
     public String printDiscount() {       
        // A zero discount prints nothing; otherwise the amount is formatted with Formats.DOUBLE
        // and a minus sign is put in front.
        if (getDiscount() == 0) return "";
        return  "-"+Formats.DOUBLE.formatValue(getDiscount());
    }
    
    
    public void setID(int ID) {
        this.ID = ID;
    }

    public int getProductID() {
        return productid;
    }

    public void setProductID(int value) {
        productid = value;
    }

    public String getProductName() {
        return nameProduct;
    }

    public String getProductAttSetId() {
        return attributes.getProperty("product.attsetid");
    }

    public String getProductAttSetInstDesc() {
        return attributes.getProperty("product.attsetdesc", "");
    }

    public void setProductAttSetInstDesc(String value) {
        // Properties rejects null values, so null is treated as a request to remove the
        // description.
        if (value == null) {
            attributes.remove("product.attsetdesc");
        } else {
            attributes.setProperty("product.attsetdesc", value);
        }
    }
    
    public boolean isMenu() {
        return menu;
    }

    public boolean isProductCom() {
        return false;
    }

    public String getProductTaxCategoryID() {
        return attributes.getProperty("product.taxcategoryid");
    }

    public void setProductTaxCategoryID(String taxID) {
        // There is no null check here, so a null taxID makes Properties.setProperty throw
        // NullPointerException.
        attributes.setProperty("product.taxcategoryid", taxID);
    }

    public String getProductCategoryID() {
        return attributes.getProperty("product.categoryid");
    }

    public double getMultiply() {
        return multiply;
    }

    public void setMultiply(double dValue) {
        multiply = dValue;
    }

    public double getPrice() {
        return price;
    }
    public double getPriceProduct() {
         // Subtracts supplements unless the line is diver. Price 12 with one supplement of 2
         // options at 1.5 gives 12 - 3 = 9. For a non-diver line, listSupplements must be
         // non-null.
         double supplementsPrice  = 0;
         if (!isDiver()){       
            for (OptionItemOrder supplement : listSupplements){
                supplementsPrice += supplement.getNumberOption() * supplement.getPrice();
            }
        }
         
        return price - supplementsPrice;
    }

    public void setPrice(double dValue) {
        price = dValue;
    }

    public double getPriceTax() {
        // Example: price 10 at rate 0.2 gives 12.
        return price * (1.0 + getTaxRate());
    }

    public void setPriceTax(double dValue) {
        // Inverse of getPriceTax: 12 at rate 0.2 stores a price of 10.
        price = dValue / (1.0 + getTaxRate());
    }

    public TaxInfo getTaxInfo() {
        return tax;
    }

    public void setTaxInfo(TaxInfo value) {
        tax = value;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getHtAmount() {
        return htAmount;
    }

    public void setHtAmount(double htAmount) {
        this.htAmount = htAmount;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
       
    public String getProperty(String key) {
        return attributes.getProperty(key);
    }

    public String getProperty(String key, String defaultvalue) {
        return attributes.getProperty(key, defaultvalue);
    }

    public void setProperty(String key, String value) {
        attributes.setProperty(key, value);
    }

    public Properties getProperties() {
        return attributes;
    }

    public List<ItemOrderInfo> getListIngredients() {
        return listIngredients;
    }

    public void setListIngredients(List<ItemOrderInfo> listIngredients) {
        this.listIngredients = listIngredients;
    }

    public List<ProductInfoExt> getListNew() {
        return listNew;
    }

    public void setListNew(List<ProductInfoExt> listNew) {
        this.listNew = listNew;
    }
    public List<ProductInfoExt> getListUpdate() {
        return listUpdate;
    }

    public void setListUpdate(List<ProductInfoExt> listUpdate) {
        this.listUpdate = listUpdate;
    }

    public List<ProductInfoExt> getListDelete() {
        return listDelete;
    }

    public void setListDelete(List<ProductInfoExt> listDelete) {
        this.listDelete = listDelete;
    }
    
    public List<OptionItemOrder> getListSupplements() {
        return listSupplements;
    }

    public void setListSupplements(List<OptionItemOrder> listSupplements) {
        this.listSupplements = listSupplements;
    }

    public List<ProductInfoExt> getListProducts() {
        return listProducts;
    }

    public void setListProducts(List<ProductInfoExt> listProducts) {
        this.listProducts = listProducts;
    }

    public int getPrinterID() {
        return printerID;
    }

    public void setPrinterID(int printerID) {
        this.printerID = printerID;
    }

    public int getPrinterLabel() {
        return printerLabel;
    }

    public void setPrinterLabel(int printerLabel) {
        this.printerLabel = printerLabel;
    }

    public String getSizeProduct() {
        return sizeProduct;
    }
    
     public String getTypeUpdate() {
        return typeUpdate;
    }

    public void setTypeUpdate(String typeUpdate) {
        this.typeUpdate = typeUpdate;
    }

    public void setSizeProduct(String sizeProduct) {
        this.sizeProduct = sizeProduct;
    }
    /**
     * Groups the ingredients and supplements into CarteOrder entries keyed by carte ID, and inside
     * each carte into ProductOrder entries keyed by product ID. Ingredients go into the product's
     * ingredient list and supplements into its option list. Both source lists must be non-null.
     */
    public List<CarteOrder> getSupplementsMenu() {
        List<CarteOrder> cartes = new ArrayList<CarteOrder>();
        
        for (ItemOrderInfo ingredient : listIngredients ){
            
            
            // The scan has no break and keeps the last match; a carte is only added when none
            // matches, so each ID occurs once and the result is the same.
            int found = -1;
            for (int i = 0 ; i< cartes.size();i++) {                
              if (ingredient.getIdCarte() == cartes.get(i).getId()) found = i; 
            }
            if (found == -1){ // Insert ProductOrder in cartes
                List<String> ingredients = new ArrayList<>();
                ingredients.add(ingredient.getNameSupplement());
                List<String> options = new ArrayList<>();
                ProductOrder product = new ProductOrder(ingredient.getIdProduct(), ingredient.getNameProduct(), ingredients,options);    
                List<ProductOrder> products = new ArrayList<>();
                products.add(product);         
                cartes.add(new CarteOrder(ingredient.getIdCarte(), ingredient.getNameCarte(), products));
            } else {
                // Same lookup one level down, for a product inside the found carte.
                int foundP = -1;
                  for (int jj = 0 ; jj< cartes.get(found).getListProducts().size();jj++) {
                      if (ingredient.getIdProduct() == cartes.get(found).getListProducts().get(jj).getId()) foundP = jj; 
                  } 
                 if (foundP == -1) {
                     List<String> ingredients = new ArrayList<>();
                     ingredients.add(ingredient.getNameSupplement());
                     List<String> options = new ArrayList<>();
                     ProductOrder product = new ProductOrder(ingredient.getIdProduct(), ingredient.getNameProduct(), ingredients,options);    
                     cartes.get(found).getListProducts().add(product);
                   } else {
                     cartes.get(found).getListProducts().get(foundP).getListIngredient().add(ingredient.getNameSupplement());
                    }
            }
                
        }
        // Runs after the ingredients, so a supplement can land in an entry an ingredient created.
        // Example: an ingredient and a supplement with the same carte and product IDs give one
        // carte holding one product with one ingredient and one option.
        for (OptionItemOrder supplement  : listSupplements ){
            
            
             int found = -1;
            for (int i = 0 ; i< cartes.size();i++) {                
              if (supplement.getIdCarte() == cartes.get(i).getId()) found = i; 
            }
            if (found == -1){ // Insert ProductOrder in cartes
                List<String> ingredients = new ArrayList<>();
                List<String> options = new ArrayList<>();
                options.add(supplement.getNameSupplement());
                ProductOrder product = new ProductOrder(supplement.getIdProduct(), supplement.getNameProduct(), ingredients,options);    
                List<ProductOrder> products = new ArrayList<>();
                products.add(product);
                cartes.add(new CarteOrder(supplement.getIdCarte(), supplement.getNameCarte(), products));
            } else {
                int foundP = -1;
                  for (int jj = 0 ; jj< cartes.get(found).getListProducts().size();jj++) {
                      if (supplement.getIdProduct() == cartes.get(found).getListProducts().get(jj).getId()) foundP = jj; 
                  } 
                if (foundP == -1) {
                     List<String> ingredients = new ArrayList<>();
                     List<String> options = new ArrayList<>();
                     options.add(supplement.getNameSupplement());
                     ProductOrder product = new ProductOrder(supplement.getIdProduct(), supplement.getNameProduct(), ingredients,options);    
                     cartes.get(found).getListProducts().add(product);
                   } else {
                     cartes.get(found).getListProducts().get(foundP).getListOptions().add(supplement.getNameSupplement());
                    }
            }
                
        }
        System.out.println("cartes :*************"+cartes.size());
        return cartes;
    }

    public double getTaxRate() {
        // A missing TaxInfo counts as rate 0, so tax-inclusive prices then equal the net price.
        return tax == null ? 0.0 : tax.getRate();
    }
      
    /**
     * Same formula as getValue: price times quantity, before tax and discount.
     */
    public double getSubValue() {
        return price * multiply;
    }
    public boolean isDiver() {
        return diver;
    }

    public void setDiver(boolean diver) {
        this.diver = diver;
    }
    
       public double getTax() {
        // Example: price 10, quantity 2 and rate 0.1 give 2.
        return price * multiply * getTaxRate();
    }
     
    public double getValue() {
        return price * multiply;
    }
    public double getValueProduct() {
        // Uses the price without supplements, times the quantity.
        return getPriceProduct() * multiply;
    }
    public String getNameProduct() {
        return nameProduct;
    }

    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
    }
    
    public String printName() {
        // This must be XML Encoded
         System.out.println("nameProduct ********************** : "+StringUtils.encodeXML(nameProduct));
                
        // XML-encodes the name so it can go into receipt templates.
        return StringUtils.encodeXML(nameProduct);
    }
    public String printNamePanier() {
        // A follow-up line prints the banner from getNextRetourn instead of its name, and leaves
        // the sans/avec fields untouched.
        if (next) return getNextRetourn();
         if (isDiver()){
               return StringUtils.encodeXML(nameProduct) ;
           } else {
            // sans et avec
            sansString = "";
            avecString ="";
            for (ItemOrderInfo ingredient : getListIngredients()){                
                sansString += "-"+ingredient.getNameSupplement()+ " ";
            }
            for (OptionItemOrder supplement : getListSupplements()){
                if (supplement.getNumberOption() > 1){
                     avecString += "+"+supplement.getNumberOption()+" "+ supplement.getNameSupplement()+ " ";
                } else {
                    avecString += "+"+supplement.getNameSupplement()+ " ";
                }
                
            }   
                                     
            // Each flag records whether its text is non-empty; isSans and isAvec read them later.
            if (sansString.length() > 0 && avecString.length()> 0) {
                sans = true;
                avec = true;
            } else if (sansString.length() > 0 && avecString.length() ==0 ) {
                sans = true;
                avec = false;
            } else if (sansString.length() == 0 && avecString.length() > 0 ) {
                sans = false;
                avec = true;
            } else {
                sans = false;
                avec = false;
            }
            
            String str = "avec ";
            // Product names are added only for a menu line, each followed by ", ".
            if (isMenu()){
                 for(ProductInfoExt item : getListProducts()){
                     str += item.getName()+ ", ";
                 }
            }
             String nameTodisplay = nameProduct;
             // The newline and the "avec " text are appended whenever listProducts is non-empty,
             // whatever isMenu says, so listProducts must be non-null here.
             if (getListProducts().size() > 0 ) nameTodisplay +=  "\n"+ str;
            return StringUtils.encodeXML(nameTodisplay);
        }
    }
    public String printMultiply() {
        if (next) return "";
        // Whole quantities are formatted with Formats.INT, so 2.0 goes through the integer format
        // while 1.5 goes through Formats.DOUBLE.
        if (multiply == Math.round(multiply)){
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }
    }
    public String printPrice() {
         if (next) return "";
        return Formats.CURRENCY.formatValue(getPrice());        
    }
    public String printPriceProduct() {
         if (next) return "";
        return Formats.CURRENCY.formatValue(getPriceProduct());        
    }

    public String printPriceTax() {
        // Unlike printPrice, this ignores the next flag and always prints.
        return Formats.CURRENCY.formatValue(getPriceTax());
    }
    
    public String printTax() {
        return Formats.CURRENCY.formatValue(getTax());
    }
    
    public String printTaxRate() {
        return Formats.PERCENT.formatValue(getTaxRate());
    }
    
    public boolean isHasLabel() {
        return hasLabel;
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
    }
    
    /**
     * Unlike printValue, this ignores the next flag and always prints.
     */
    public String printSubValue() {
        return Formats.CURRENCY.formatValue(getSubValue());
    }
    
    public String printValue() {
         if (next) return "";
        return Formats.CURRENCY.formatValue(getValue());
    }
    public String printValueProduct() {
         if (next) return "";
        return Formats.CURRENCY.formatValue(getValueProduct());
    }

    /**
     * Builds a line from a nine-column row carrying product ID, ticket, price, HT and tax amounts,
     * tax data and name; the quantity is fixed at 1.0.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            public Object readValues(DataRead dr) throws BasicException {
                TicketLineInfo ticketLine = new TicketLineInfo();
                ticketLine.productid = dr.getInt(1 );
                ticketLine.m_sTicket = dr.getString(2);
                ticketLine.multiply = 1.0;
                ticketLine.price =  dr.getDouble(3);          
                ticketLine.htAmount =  dr.getDouble(4);
                ticketLine.taxAmount =  dr.getDouble(5);
                ticketLine.tax = new TaxInfo(dr.getString(6), dr.getString(7), dr.getDouble(8));   
                ticketLine.nameProduct =  dr.getString(9);
                // Marking the line diver lets getPriceProduct and printNamePanier run without the
                // ingredient and supplement lists, which stay null here.
                ticketLine.diver = true;
                
                
                return ticketLine;
            }
        };
    }
    
    public boolean isProductKitchen() {
        // Only the exact string "true" counts; a missing key or any other value gives false.
        return "true".equals(attributes.getProperty("product.kitchen"));
    }
     public boolean isProductService() {
        return "true".equals(attributes.getProperty("product.service"));
    }
     public boolean isProductVprice() {
        return "true".equals(attributes.getProperty("product.vprice"));
    }

    public boolean isProductVerpatrib() {
        return false;
    }
    
    public String printTextTip() {
        return attributes.getProperty("product.texttip");
    }

    public boolean isProductWarranty() {
        return false;
    }
   
    public boolean isSans() {
        return sans;
    }

    public boolean isAvec() {
        return avec;
    }

    public String printSansString() {
        // Return the texts built by the last printNamePanier call; before such a call the fields
        // are null.
        return StringUtils.encodeXML(sansString);
    }

    public String printAvecString() {
        return StringUtils.encodeXML(avecString);
    }
    
    public String getNextRetourn() {
        // Chooses one of two fixed banners from the AppLocal.ISPLUSTARD flag.
        if (AppLocal.ISPLUSTARD)
            return "------- Emporter plus tard -------";
        else 
            return "--------- Faire Suivre-------------";
    }

    public void setNextRetourn(String nextRetourn) {
        this.nextRetourn = nextRetourn;
    }
    
    public String printPanier() {
        // Follow-up lines print nothing; otherwise this is the formatted quantity, " x " and the
        // name.
        if (isNext()) return "";
        return printMultiply()+
                    " x "+nameProduct
                 ;
    }
    public String printPanierSuivi() {
        if (isNext()) return "";
        // Multi-line kitchen text: quantity and name, then each bundled product indented,
        // supplements with "+" and a count when above 1, and removed ingredients with "-". All
        // three lists must be non-null.
        String name = printMultiply()+
                    " x "+nameProduct
                 ;
        for(ProductInfoExt item : getListProducts()){
            name += "\n  "+item.getName();
        }
        for(OptionItemOrder supplement : listSupplements){
            if (supplement.getNumberOption() > 1){
                name += "\n +"+supplement.getNumberOption()+" "+supplement.getNameSupplement();
            } else {
                name += "\n +"+supplement.getNameSupplement();
            }
        }
         for(ItemOrderInfo ingredient : listIngredients){
                 name += "\n -"+ingredient.getNameSupplement();
             }
                 
        return name;
    }
}
