/*
 * Address search dialog. Once the text stops changing for one second, it asks the Google Places
 * client for predictions prefixed with "France, " and fills the list with their places. Picking an
 * entry stores that place in the result and closes the window. A single background scheduler runs
 * the lookups and is shut down when the window is hidden. All list changes are posted back to the
 * JavaFX thread.
 */
package com.telvozo.controllers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import se.walkercrou.places.GoogleServices;
import se.walkercrou.places.Place;
import se.walkercrou.places.Prediction;

/**
 * FXML Controller class
 *
 */
public class geoController {

    @FXML
    TextField autoComplete;
    @FXML
    ListView listView;

    private Stage stage;
    /**
     * Index 0 holds the chosen Place, or null if none was picked; index 1 is true both initially
     * and after a pick.
     */
    private Object[] result;
    private GoogleServices client;
    private Place placeCurrent;
    /**
     * The pending lookup, kept so each new keystroke can cancel the previous one before it fires.
     */
    private ScheduledFuture scheduledFuture;
    private ScheduledExecutorService scheduler;
    private ObservableList<Place> data;
    private List<Place> items;

    public void init(Stage stage) {
        this.stage = stage;
        result = new Object[2];
        result[0] = null;
        result[1] = true;
        items = new ArrayList<>();
        client = new GoogleServices();
        data = FXCollections.observableArrayList();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Stops the lookup thread once the window is hidden, interrupting any running task, so it
        // does not outlive the dialog.
        stage.addEventHandler(WindowEvent.WINDOW_HIDDEN, event -> scheduler.shutdownNow());

        listView.getSelectionModel().selectedItemProperty().addListener(
            new ChangeListener<Place>() {
            public void changed(ObservableValue<? extends Place> observable,
                                Place oldValue, Place newValue) {
                final Place place = newValue;
                // A null value occurs when the selection is cleared, as when the list items are
                // cleared, so it is ignored.
                if (place != null) {
                    result[0] = place;
                    result[1] = true;
                    stage.close();
                }
            }
        });

        autoComplete.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(
                ObservableValue<? extends String> observable,
                String oldValue, String newValue) {
                callUpdate();
            }

            private void callUpdate() {
                System.out.println("+++++++++++++++++++++test");
                // At least three characters are needed: "Par" schedules a lookup, while "Pa"
                // clears the list and cancels whatever is pending.
                if (autoComplete.getText().length() >= 3) {
                    if (scheduledFuture != null) {
                        // Cancelling with interruption means rapid typing yields one request, one
                        // second after the last keystroke.
                        scheduledFuture.cancel(true);
                    }
                    final String inputText = autoComplete.getText();
                    if (!inputText.isEmpty()) {
                        scheduledFuture = scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {

                                // The network call runs on the scheduler thread, so clearing and
                                // publishing go through Platform.runLater, because JavaFX controls
                                // may only be touched on the FX thread.
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.getItems().clear();
                                        data.clear();
                                        items.clear();
                                    }
                                });

                                final List<Prediction> predictions = client.getPlacePredictions("France, " + inputText);

                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null prediction list leaves the list empty from the
                                        // earlier clear.
                                        if (predictions != null) {
                                            for (Prediction prediction : predictions) {
                                                items.add(prediction.getPlace());
                                            }
                                            data.setAll(items);
                                            listView.setItems(data);
                                        }
                                    }
                                });
                            }
                        }, 1, TimeUnit.SECONDS);
                    }
                } else {
                    listView.getItems().clear();
                    data.clear();
                    items.clear();
                    if (scheduledFuture != null) {
                        scheduledFuture.cancel(true);
                    }
                }
            }
        });
    }

    public Object[] getResult() {
        return result;
    }
}
