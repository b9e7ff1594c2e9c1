/*
 * A screen controller is set up with the application view and scene, and separately wires its
 * actions.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;

import javafx.scene.Scene;

public interface IAppController {
    
    public void initialize(AppView app, Scene scene)throws BasicException;
    public void initializeAction();
    
    
}
