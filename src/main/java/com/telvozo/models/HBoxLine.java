/*
 * Builds a horizontal row with a name label that takes all spare width and, in two of its
 * constructors, a price label with a preferred width of 100 to its right; the text comes from a
 * ticket line or from given strings.
 */
package com.telvozo.models;

import com.telvozo.pos.ticket.TicketLineInfo;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class HBoxLine extends HBox{
    /**
     * Set only by the ticket-line constructor; stays null otherwise.
     */
    TicketLineInfo line;
    Label label = new Label();
    Label labelPrice = new Label();
    
    public HBoxLine(TicketLineInfo line) {
        this.line = line;
        label.setText(line.printPanier());
        labelPrice.setText(line.printValueProduct());
        // Lifting the default maximum width lets the ALWAYS grow priority actually stretch the
        // label.
        label.setMaxWidth(Double.MAX_VALUE);
        labelPrice.setPrefWidth(100);
        HBox.setHgrow(label, Priority.ALWAYS);        
        this.getChildren().addAll(new Node[]{label,labelPrice});
    }
    
    public HBoxLine(String name) {
    	label.setText(name);
        label.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(label, Priority.ALWAYS);        
        // The price label is created but never added, so this row shows the name alone.
        this.getChildren().addAll(new Node[]{label});
    }
    
    public HBoxLine(String name, String price) {
    	label.setText(name);
        labelPrice.setText(price);        
        label.setMaxWidth(Double.MAX_VALUE);
        labelPrice.setPrefWidth(100);
        HBox.setHgrow(label, Priority.ALWAYS);        
        this.getChildren().addAll(new Node[]{label,labelPrice});
    }    
}
