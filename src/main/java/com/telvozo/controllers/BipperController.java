/*
 * Collects a bipper number from an on-screen digit pad and an order type from two toggle buttons,
 * then closes its stage. init must be called before any button handler, because it creates the
 * result array that Valider and close write to. After the stage closes, the caller reads
 * getResult: index 0 holds the bipper number as an Integer, index 1 the type string, and index 2
 * whether the choice was confirmed.
 */
package com.telvozo.controllers;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class BipperController {

	private Stage stage;
	@FXML
	Label num_bipper;
	@FXML
	Button btn_sp;
	@FXML
	Button btn_emp;
	private String type;
	private Object[] result;
	private Scene scene;

	public BipperController() {
	}

	public void init(Stage stage, Scene scene) {
		this.stage = stage;
		this.scene = scene;
		// These defaults mean "not confirmed", so a caller reading the result after the window
		// closes some other way sees 0, null and false.
		result = new Object[3];
		result[0] = 0;
		result[1] = null;
		result[2] = false;
	}

	public void Valider() {
		// type stays null until selectSP or selectEMP runs, so both a type and at least one digit
		// are required.
		if (type == null || num_bipper.getText().isEmpty()) {
			new NotifyWindow(new JFrame(),
					NotifyType.ERROR_NOTIFICATION, "Merci de choisir le type commande et le bipper.", 1500, NPosition.TOP_RIGHT);
		} else {
			try {
				// The label only ever holds digits appended by the select methods, so the parse
				// fails only when the number exceeds Integer.MAX_VALUE, for example "9999999999";
				// the dialog then stays open with the result unchanged.
				result[0] = Integer.parseInt(num_bipper.getText());
			} catch (NumberFormatException ex) {
				new NotifyWindow(new JFrame(),
						NotifyType.ERROR_NOTIFICATION, "Num\u00e9ro de bipper trop long.", 1500, NPosition.TOP_RIGHT);
				return;
			}
			result[1] = type;
			result[2] = true;
			stage.close();
		}
	}

	public void close() {
		result[2] = false;
		stage.close();
	}

	public void select0() {
		num_bipper.setText(num_bipper.getText() + "0");
	}

	public void select1() {
		num_bipper.setText(num_bipper.getText() + "1");
	}

	public void select2() {
		num_bipper.setText(num_bipper.getText() + "2");
	}

	public void select3() {
		num_bipper.setText(num_bipper.getText() + "3");
	}

	public void select4() {
		num_bipper.setText(num_bipper.getText() + "4");
	}

	public void select5() {
		num_bipper.setText(num_bipper.getText() + "5");
	}

	public void select6() {
		num_bipper.setText(num_bipper.getText() + "6");
	}

	public void select7() {
		num_bipper.setText(num_bipper.getText() + "7");
	}

	public void select8() {
		num_bipper.setText(num_bipper.getText() + "8");
	}

	public void select9() {
		num_bipper.setText(num_bipper.getText() + "9");
	}

	public void selectBack() {
		if (num_bipper.getText().length() >= 1) {
			num_bipper.setText(num_bipper.getText().substring(0, num_bipper.getText().length() - 1));
		}
	}

	/**
	 * Swaps style classes so that just one of the two buttons carries btn_typeOrder_selected; the
	 * contains checks keep a class from being added twice when the same button is pressed again.
	 */
	public void selectSP() {
		type = "Sur Place";
		if (btn_sp.getStyleClass().contains("btn_typeOrder")) {
			btn_sp.getStyleClass().remove("btn_typeOrder");
		}
		if (!btn_sp.getStyleClass().contains("btn_typeOrder_selected")) {
			btn_sp.getStyleClass().add("btn_typeOrder_selected");
		}
		if (btn_emp.getStyleClass().contains("btn_typeOrder_selected")) {
			btn_emp.getStyleClass().remove("btn_typeOrder_selected");
		}
		if (!btn_emp.getStyleClass().contains("btn_typeOrder")) {
			btn_emp.getStyleClass().add("btn_typeOrder");
		}
	}

	public void selectEMP() {

		type = "A Emporter";
		if (btn_sp.getStyleClass().contains("btn_typeOrder_selected")) {
			btn_sp.getStyleClass().remove("btn_typeOrder_selected");
		}
		if (!btn_sp.getStyleClass().contains("btn_typeOrder")) {
			btn_sp.getStyleClass().add("btn_typeOrder");
		}
		if (btn_emp.getStyleClass().contains("btn_typeOrder")) {
			btn_emp.getStyleClass().remove("btn_typeOrder");
		}
		if (!btn_emp.getStyleClass().contains("btn_typeOrder_selected")) {
			btn_emp.getStyleClass().add("btn_typeOrder_selected");
		}

	}

	public Object[] getResult() {
		return result;
	}

}
