/*
 * Edits a ticket discount as either a percentage or a fixed amount in the shop currency, using a
 * digit pad with backspace and a single decimal point. init must run first: it stores the order
 * total, seeds the result with the incoming value and type, and highlights the matching type
 * button. Valider checks the typed value against the total. If the value is accepted, Valider
 * writes the value and type into the result and closes the stage; otherwise it shows a five-second
 * warning popup and the dialog stays open. The caller reads getResult after the stage closes.
 */
package com.telvozo.controllers;

import com.telvozo.format.Formats;

import java.awt.Dimension;
import java.awt.Toolkit;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Popup;
import javafx.stage.Stage;
import javafx.util.Duration;

public class DiscountController {

	private Stage stage;
	private double discountReturn;
	private Object[] result;
	private Scene scene;
	@FXML
	Button btn_percent;
	@FXML
	Button btn_somme;
	@FXML
	Label discount;
	@FXML
	Label currencyText;
	private double total;
	private String type;
	private String currency;

	public DiscountController() {
	}

	/**
	 * discountValue must not be null, because it is unboxed into discountReturn below.
	 */
	public void init(Stage stage, Scene scene, double oTotal, String typeDiscount, Double discountValue) {
		this.stage = stage;
		this.scene = scene;
		result = new Object[3];
		total = oTotal;
		type = typeDiscount;
		currency = Formats.getCurrency();
		result[0] = discountValue;
		result[1] = type;
		setType(type);
		this.discountReturn = discountValue;
		// A zero discount leaves the field empty, so Valider treats an untouched field as "no
		// discount".
		if (discountReturn > 0) {
			discount.setText(String.valueOf(discountReturn));

		}

	}

	/**
	 * Any type other than "pourcentage", including null, is shown as an amount in the currency
	 * with the somme button highlighted.
	 */
	public void setType(String type) {
		if ("pourcentage".equals(type)) {
			currencyText.setText("%");
			if (btn_percent.getStyleClass().contains("btn_typeOrder")) {
				btn_percent.getStyleClass().remove("btn_typeOrder");
			}
			if (!btn_percent.getStyleClass().contains("btn_typeOrder_selected")) {
				btn_percent.getStyleClass().add("btn_typeOrder_selected");
			}
			if (btn_somme.getStyleClass().contains("btn_typeOrder_selected")) {
				btn_somme.getStyleClass().remove("btn_typeOrder_selected");
			}
			if (!btn_somme.getStyleClass().contains("btn_typeOrder")) {
				btn_somme.getStyleClass().add("btn_typeOrder");
			}
		}

		else {
			currencyText.setText(currency);
			if (btn_percent.getStyleClass().contains("btn_typeOrder_selected")) {
				btn_percent.getStyleClass().remove("btn_typeOrder_selected");
			}
			if (!btn_percent.getStyleClass().contains("btn_typeOrder")) {
				btn_percent.getStyleClass().add("btn_typeOrder");
			}
			if (btn_somme.getStyleClass().contains("btn_typeOrder")) {
				btn_somme.getStyleClass().remove("btn_typeOrder");
			}
			if (!btn_somme.getStyleClass().contains("btn_typeOrder_selected")) {
				btn_somme.getStyleClass().add("btn_typeOrder_selected");
			}

		}
	}

	public void selectPrercent() {
		type = "pourcentage";
		currencyText.setText("%");
		if (btn_percent.getStyleClass().contains("btn_typeOrder")) {
			btn_percent.getStyleClass().remove("btn_typeOrder");
		}
		if (!btn_percent.getStyleClass().contains("btn_typeOrder_selected")) {
			btn_percent.getStyleClass().add("btn_typeOrder_selected");
		}
		if (btn_somme.getStyleClass().contains("btn_typeOrder_selected")) {
			btn_somme.getStyleClass().remove("btn_typeOrder_selected");
		}
		if (!btn_somme.getStyleClass().contains("btn_typeOrder")) {
			btn_somme.getStyleClass().add("btn_typeOrder");
		}
	}

	public void selectSomme() {
		type = "somme";
		currencyText.setText(currency);
		if (btn_percent.getStyleClass().contains("btn_typeOrder_selected")) {
			btn_percent.getStyleClass().remove("btn_typeOrder_selected");
		}
		if (!btn_percent.getStyleClass().contains("btn_typeOrder")) {
			btn_percent.getStyleClass().add("btn_typeOrder");
		}
		if (btn_somme.getStyleClass().contains("btn_typeOrder")) {
			btn_somme.getStyleClass().remove("btn_typeOrder");
		}
		if (!btn_somme.getStyleClass().contains("btn_typeOrder_selected")) {
			btn_somme.getStyleClass().add("btn_typeOrder_selected");
		}
	}

	public void select0() {
		discount.setText(discount.getText() + "0");
	}

	public void select1() {
		discount.setText(discount.getText() + "1");
	}

	public void select2() {
		discount.setText(discount.getText() + "2");
	}

	public void select3() {
		discount.setText(discount.getText() + "3");
	}

	public void select4() {
		discount.setText(discount.getText() + "4");
	}

	public void select5() {
		discount.setText(discount.getText() + "5");
	}

	public void select6() {
		discount.setText(discount.getText() + "6");
	}

	public void select7() {
		discount.setText(discount.getText() + "7");
	}

	public void select8() {
		discount.setText(discount.getText() + "8");
	}

	public void select9() {
		discount.setText(discount.getText() + "9");
	}

	public void selectBack() {
		if (discount.getText().length() >= 1) {
			discount.setText(discount.getText().substring(0, discount.getText().length() - 1));
		}
	}

	public void selectPoint() {
		// A point is accepted only after at least one digit and only once, so the text stays
		// parseable by Double.parseDouble.
		if (discount.getText().length() >= 1 && !discount.getText().contains(".")) {
			discount.setText(discount.getText() + ".");
		}
	}

	public void Valider() {

		boolean valide = false;
		// An empty field clears the discount: the value becomes 0 and the type is reset to
		// "pourcentage", and this is always accepted.
		if (discount.getText().isEmpty()) {
			valide = true;
			discountReturn = 0;
			type = "pourcentage";
		} else if ("pourcentage".equals(type)) {

			// Percentages must be strictly below 100, and the value stored is the typed percentage
			// itself; for example, 15 on a total of 40 stores 15.
			if (Double.parseDouble(discount.getText()) < 100) {
				discountReturn = Double.parseDouble(discount.getText()) * total / 100;
				discountReturn = Double.parseDouble(discount.getText());
				valide = true;
			}

		} else {
			// An amount must be strictly below the order total, so with a total of 40, 39.99 is
			// accepted and 40 is rejected.
			if (Double.parseDouble(discount.getText()) < total) {
				discountReturn = Double.parseDouble(discount.getText());
				valide = true;

			}
		}
		if (valide) {

			result[0] = discountReturn;
			result[1] = type;

			stage.close();
		}

		else {

			// On rejection, the popup is placed 200 pixels from the right edge and 100 from the
			// bottom of the AWT screen size, and a one-shot timeline hides it after 5000 ms; the
			// stage and result stay unchanged.
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

			final Popup popup = new Popup();

			Label label = new Label("la promotion est supérieure au prix.");
			label.setPrefWidth(300);
			label.setPrefHeight(50);
			label.getStyleClass().add("pop_warnning");
			label.setWrapText(true);
			popup.getContent().addAll(new Node[]{label});

			popup.setX(screenSize.getWidth() - 200);
			popup.setY(screenSize.getHeight() - 100);
			popup.show(scene.getWindow());

			Timeline timeline = new Timeline(new KeyFrame(Duration.millis(5000), new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					popup.hide();
				}
			}));
			timeline.play();


		}
	}

	public Object[] getResult() {
		return result;
	}

}
