/*
 * Handles the PIN pad on the login screen for a chosen role, manager or cashier, which init sets
 * along with the app and the scene to return to. Digits are kept in a hidden password string while
 * the label shows one asterisk per digit, up to seven. login asks the app to authenticate the PIN
 * and rejects non-manager users on the manager path. It then shows either the closed-till screen
 * or the main view, depending on the role and whether the till is open.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.util.AppVarUtils;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import javax.swing.JFrame;

public class LoginController {

	private JRootApp app;
	private Scene m_scene;
	@FXML
	private Label labelPassword;
	@FXML
	Button btn_back;
	private String password = "";
	private int role;
	private final int MANAGER = 1;
	private final int CAISSIER = 2;
	private Scene scene;

	public void init(JRootApp app, int role, Scene scene) {

		this.app = app;
		this.role = role;
		this.scene = scene;
		Image image = new javafx.scene.image.Image(
				getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));
		btn_back.setGraphic(new ImageView(image));

	}

	@FXML
	private void writeNumber(ActionEvent actionEvent) {
		// The label and password grow together, so their lengths stay equal, which deleteNumber
		// relies on to trim both by one character.
		if (password.length() < 7) {
			labelPassword.setText(labelPassword.getText() + "*");
			password += ((Button) actionEvent.getSource()).getText();
		}

	}

	@FXML
	private void deleteNumber(ActionEvent actionEvent) {
		if (labelPassword.getText().length() > 0) {
			labelPassword.setText(labelPassword.getText().substring(0, labelPassword.getText().length() - 1));
			password = password.substring(0, password.length() - 1);
		}

	}

	@FXML
	private void login(ActionEvent actionEvent) {
		final Scene sceneCaisse;
		// Any PIN, including an empty one, is passed to app.login.
		if (labelPassword.getText().length() >= 0) {
			try {
				AppUser user = app.login(password);
				// The role is compared as a string with String.valueOf(1), so the manager path
				// admits only users whose role is exactly "1".
				if (user != null && role == MANAGER && !String.valueOf(MANAGER).equals(user.getRole())) {
					user = null; // on "Manager", a manager's PIN only
				}
				CaisseInfo caisse = app.getCaisse();
				if (user != null) {
					// Caisse fermée
					if (!caisse.isOuverte() && role != MANAGER) {

						String fxmlFile = "/fxml/error_caisse.fxml";

						FXMLLoader loader = new FXMLLoader();
						Parent rootNode = loader
								.load(getClass().getResourceAsStream(fxmlFile));
						sceneCaisse = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(),
								AppVarUtils.getScreenDimension().getHeight());
						sceneCaisse.getStylesheets().add("/styles/styles.css");

						caisseFermeController controller = loader.getController();
						controller.init(role, app, user, sceneCaisse);

						app.getFxPanel().setScene(sceneCaisse);
					}

					// caisse Open
					else {
						app.openAppView(user, role);
						AppLocal.changeUser = true;
						app.getFxPanel().setScene(app.getCurrentScene());

					}

				} else {
					new NotifyWindow(new JFrame(),
							NotifyType.WARNING_NOTIFICATION, "Mot de passe incorrect, veuillez réessayer !", 1500, NPosition.CENTER);
				}
			} catch (BasicException ex) {
				Logger.getLogger(RootAppController.class.getName()).log(Level.SEVERE, null, ex);
				new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
			} catch (IOException ex) {
				Logger.getLogger(LoginController.class.getName()).log(Level.SEVERE, null, ex);
			}

		}
	}

	public void back() {
		System.out.println("++++++++++++++++++++++++++back");
		app.getFxPanel().setScene(scene);
	}
}
