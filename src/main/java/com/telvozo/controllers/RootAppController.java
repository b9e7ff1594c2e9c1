/*
 * Drives the start screen: it shows the logo and the exit button icon, and each of the two login
 * buttons loads login.fxml into a full-screen scene with the shared stylesheet. The
 * LoginController receives the role and this start scene, which its back action restores, and the
 * new scene is set on the app's panel. init must run before either login button is used, since
 * both handlers pass app and scene on.
 */
package com.telvozo.controllers;

import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class RootAppController {

	private JRootApp app;
	private int role;
	private final int MANAGER = 1;
	private final int CAISSIER = 2;
	@FXML
	private ImageView logo;
	private Scene scene;
	@FXML
	Button btn_exit;

	public void init(JRootApp app, Scene scene) {
		this.app = app;

		Image img_logo = new Image(getClass().getResourceAsStream("/images/chef.png"));
		logo.setSmooth(true); 
		logo.setPreserveRatio(true);
		logo.setImage(img_logo);
		this.scene = scene;
		Image image = new javafx.scene.image.Image(
				getClass().getResourceAsStream("/com/telvozo/images/exit.png"));
		btn_exit.setGraphic(new ImageView(image));

	}

	@FXML
	private void toLoginManager(ActionEvent actionEvent) throws IOException {
		// The two handlers differ only in the role constant passed to LoginController.init:
		// MANAGER (1) here and CAISSIER (2) below.
		role = MANAGER;
		String fxmlFilelogin = "/fxml/login/login.fxml";

		FXMLLoader loaderLogin = new FXMLLoader();
		Parent rootNodeLogin = loaderLogin.load(getClass().getResourceAsStream(fxmlFilelogin));
		Scene sceneLogin = new Scene(rootNodeLogin, AppVarUtils.getScreenDimension().getWidth(),
				AppVarUtils.getScreenDimension().getHeight());
		sceneLogin.getStylesheets().add("/styles/styles.css");

		LoginController controller = loaderLogin.getController();
		controller.init(app, MANAGER, scene);

		app.getFxPanel().setScene(sceneLogin);

	}

	@FXML
	private void toLoginCaissier(ActionEvent actionEvent) throws IOException {

		role = CAISSIER;
		String fxmlFilelogin = "/fxml/login/login.fxml";

		FXMLLoader loaderLogin = new FXMLLoader();
		Parent rootNodeLogin = loaderLogin.load(getClass().getResourceAsStream(fxmlFilelogin));
		Scene sceneLogin = new Scene(rootNodeLogin, AppVarUtils.getScreenDimension().getWidth(),
				AppVarUtils.getScreenDimension().getHeight());
		sceneLogin.getStylesheets().add("/styles/styles.css");

		LoginController controller = loaderLogin.getController();
		controller.init(app, CAISSIER, scene);

		app.getFxPanel().setScene(sceneLogin);
	}

	/**
	 * Ends the whole JVM with status 0.
	 */
	public void exit() {
		System.exit(0);
	}
}
