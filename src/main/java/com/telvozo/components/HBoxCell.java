/*
 * Builds one horizontal row for a ticket list: a label that stretches to fill spare width, an
 * optional fixed-width price label and an optional delete button styled "btn_delete_list". The
 * seven-argument constructor picks one of three row layouts from its flags and the ticket line,
 * and keeps the line and its index so a caller handling the button can tell which line the row
 * stands for. The shorter constructors build plain text rows with no button, leaving line null and
 * the index at 0.
 */
package com.telvozo.components;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.TicketLineInfo;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class HBoxCell extends HBox {
	Label label = new Label();
	Label labelPrice = new Label();
	Button button = new Button();
	TicketLineInfo line;
	int indexLine;
	boolean discount;
	boolean discountOrder;

	public Button getButton() {
		return button;
	}

	public TicketLineInfo getLine() {
		return line;
	}

	public int getIndex() {
		return indexLine;
	}

	public HBoxCell(String labelText, String price, String buttonText, TicketLineInfo line, int indexLine, boolean discount, boolean discountOrder) {

		this.line = line;
		this.indexLine = indexLine;
		this.discount = discount;
		this.discountOrder = discountOrder;

		// The discountOrder check comes first, so an order-level discount row never touches line;
		// line may be null only on this branch, since the next branch calls line.isNext().
		if (discountOrder) {
			label.setText(labelText);
			labelPrice.setText("-" + price);
			label.setMaxWidth(Double.MAX_VALUE);
			labelPrice.setPrefWidth(100);
			HBox.setHgrow(label, Priority.ALWAYS);
			button.setText(buttonText);
			button.getStyleClass().add("btn_delete_list");
			getChildren().addAll(new Node[]{label, labelPrice, button});
		} else if (line.isNext()) {
			label.setText(line.getNextRetourn());
			label.setMaxWidth(Double.MAX_VALUE);
			HBox.setHgrow(label, Priority.ALWAYS);
			button.setText(buttonText);
			button.getStyleClass().add("btn_delete_list");
			getChildren().addAll(new Node[]{label, button});
		}

		else {
			// For a line discount, the labelText and price arguments are ignored and the text is
			// built from the line; the int cast truncates the rate, so 12.5 shows " promotion
			// 12%".
			if (discount) {
				label.setText(" promotion " + (int) line.getValueDiscount() + "%");
				labelPrice.setText("-" + Formats.CURRENCY.formatValue(line.getDiscount()));
				label.setMaxWidth(Double.MAX_VALUE);
				labelPrice.setPrefWidth(100);
				HBox.setHgrow(label, Priority.ALWAYS);
				button.setText(buttonText);
				button.getStyleClass().add("btn_delete_list");
				getChildren().addAll(new Node[]{label, labelPrice, button});
			} else {
				label.setText(labelText);
				labelPrice.setText(price);

				label.setMaxWidth(Double.MAX_VALUE);
				labelPrice.setPrefWidth(100);

				HBox.setHgrow(label, Priority.ALWAYS);
				button.setText(buttonText);
				button.getStyleClass().add("btn_delete_list");
				getChildren().addAll(new Node[]{label, labelPrice, button});
			}

		}

	}

	public HBoxCell(String labelText) {
		label.setText(labelText);
		label.setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(label, Priority.ALWAYS);
		getChildren().addAll(new Node[]{label});

	}

	/**
	 * The price label here is 120 wide rather than the 100 used in the button rows, and no button
	 * is added.
	 */
	public HBoxCell(String labelText, String price) {
		label.setText(labelText);
		label.setMaxWidth(Double.MAX_VALUE);
		labelPrice.setText(price);
		labelPrice.setPrefWidth(120);

		HBox.setHgrow(label, Priority.ALWAYS);
		getChildren().addAll(new Node[]{label, labelPrice});

	}

	@Override
	public String toString() {
		return super.toString();
	}

}
