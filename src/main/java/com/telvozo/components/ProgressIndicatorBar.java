/*
 * Stacks a text over a progress bar. The constructor only stores the values, and init() must be
 * called afterwards to fill the bar and write the text.
 */
package com.telvozo.components;

import javafx.scene.control.ProgressBar;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

/** A horizontal bar filled to workDone / totalWork, with workDone written over it. */
public class ProgressIndicatorBar extends StackPane {

    private final double totalWork;
    private final double workDone;
    private final String labelFormat;
    private final String styleClass;
    private final ProgressBar bar = new ProgressBar();
    private final Text text = new Text();

    public ProgressIndicatorBar(double totalWork, double workDone, String labelFormat, String styleClass) {
        this.totalWork = totalWork;
        this.workDone = workDone;
        this.labelFormat = labelFormat;
        this.styleClass = styleClass;
    }

    /** Builds the bar and its text. */
    public void init() {
        // With totalWork 8 and workDone 2 the bar is 0.25 full; a total of zero or less shows an
        // empty bar instead of dividing by it.
        bar.setProgress(totalWork > 0 ? workDone / totalWork : 0);
        bar.setMaxWidth(Double.MAX_VALUE);
        bar.setMinHeight(24);
        if (styleClass != null) {
            bar.getStyleClass().add(styleClass);
        }
        // The format receives workDone as a double, so it needs a floating conversion such as
        // "%.0f", which writes 3.0 as "3".
        text.setText(String.format(labelFormat, workDone));
        setMaxWidth(Double.MAX_VALUE);
        // setAll replaces the children, so calling init again does not add the bar twice.
        getChildren().setAll(bar, text);
    }
}
