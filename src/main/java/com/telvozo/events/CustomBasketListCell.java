package com.telvozo.events;

import com.telvozo.components.HBoxCell;

import javafx.scene.control.ListCell;

/** A cell of the basket: shows the line's HBoxCell. */
public class CustomBasketListCell extends ListCell<HBoxCell> {

    @Override
    protected void updateItem(HBoxCell item, boolean empty) {
        super.updateItem(item, empty);
        // Cells are reused, so the text is cleared and an empty cell drops the graphic of its
        // previous item.
        setText(null);
        setGraphic(empty ? null : item);
    }
}
