/*
 * Records which of three sizes the user picks in a JavaFX window, then closes it, so the caller
 * can read the choice afterwards.
 */
package com.telvozo.controllers;

import javafx.stage.Stage;

public class sizeProductController {

    private Stage stage;
    /**
     * Slot 0 holds the size text or null; slot 1 stays false unless a choose method ran.
     */
    private Object[] result;

    /**
     * Must run before any choose method or getResult, which otherwise hit a null array or stage.
     */
    public void init(Stage stage) {
        this.stage = stage;
        result = new Object[2];
        result[0] = null;
        result[1] = false;
    }

    public void chooseJunior() {
        result[0] = "junior";
        result[1] = true;
        stage.close();
    }
    
    public void chooseSenior() {
        result[0] = "senior";
        result[1] = true;
        stage.close();
    }
    
    public void chooseMega() {
        result[0] = "mega";
        result[1] = true;
        stage.close();
    }

    public Object[] getResult() {
        return result;
    }

}
