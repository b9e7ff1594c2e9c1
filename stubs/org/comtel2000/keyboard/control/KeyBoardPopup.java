/*
 * Stand-in for comtel2000's KeyBoardPopup (fx-onscreen-keyboard; the served 8.2.4 lacks addGlobalFocusListener):
 * a small on-screen keyboard shown at the bottom of the screen while a text field has the focus, in every JavaFX
 * window. A field whose "vkType" property is 1 or "numeric" gets the digit pad; the others get the letters too
 * (QWERTY, or AZERTY for French). Only the members Procaisse calls.
 */
package org.comtel2000.keyboard.control;

import java.util.Locale;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Popup;
import javafx.stage.Screen;
import javafx.stage.Window;

public class KeyBoardPopup extends Popup {

    private static final String[] DIGITS = {"789", "456", "123", ",0."};

    private final String[] letters;
    private TextInputControl target;

    KeyBoardPopup(Locale locale) {
        letters = Locale.FRENCH.getLanguage().equals(locale.getLanguage())
                ? new String[] {"1234567890", "azertyuiop", "qsdfghjklm", "wxcvbn,.@-"}
                : new String[] {"1234567890", "qwertyuiop", "asdfghjkl@", "zxcvbnm,.-"};
    }

    public void addGlobalFocusListener() {
        ChangeListener<Node> focus = (obs, old, node) -> attach(node);
        ListChangeListener<Window> windows = change -> {
            while (change.next()) {
                for (Window window : change.getAddedSubList()) {
                    if (window != this) {
                        watch(window, focus);
                    }
                }
            }
        };
        Window.getWindows().addListener(windows);
        for (Window window : Window.getWindows()) {
            watch(window, focus);
        }
    }

    private void watch(Window window, ChangeListener<Node> focus) {
        if (window.getScene() != null) {
            window.getScene().focusOwnerProperty().addListener(focus);
        }
        window.sceneProperty().addListener((obs, old, scene) -> {
            if (scene != null) {
                scene.focusOwnerProperty().addListener(focus);
            }
        });
    }

    private void attach(Node node) {
        if (!(node instanceof TextInputControl) || !node.isVisible()) {
            hide();
            target = null;
            return;
        }
        target = (TextInputControl) node;
        Object type = node.getProperties().get(VkProperties.VK_TYPE);
        boolean numeric = Integer.valueOf(1).equals(type) || "numeric".equals(type);
        // The letter rows have no shift or symbol keys, so only lower-case letters and the few
        // signs listed in the rows can be typed, unlike the library's keyboard, which also offers
        // upper-case and symbol layouts.
        VBox keys = layout(numeric ? DIGITS : letters, !numeric);
        getContent().setAll(keys);
        Scene scene = node.getScene();
        if (scene != null && scene.getWindow() != null) {
            // docked at the bottom of the screen, where it covers no field of a form
            Rectangle2D screen = Screen.getPrimary().getVisualBounds();
            keys.applyCss();
            show(scene.getWindow(), screen.getMinX() + (screen.getWidth() - keys.prefWidth(-1)) / 2,
                    screen.getMaxY() - keys.prefHeight(-1));
        }
    }

    private VBox layout(String[] rows, boolean space) {
        VBox box = new VBox(2);
        box.setStyle("-fx-background-color: #333; -fx-padding: 4;");
        for (String row : rows) {
            HBox line = new HBox(2);
            for (char c : row.toCharArray()) {
                line.getChildren().add(key(String.valueOf(c), () -> target.replaceSelection(String.valueOf(c))));
            }
            box.getChildren().add(line);
        }
        HBox last = new HBox(2);
        if (space) {
            last.getChildren().add(key("espace", () -> target.replaceSelection(" ")));
        }
        last.getChildren().add(key("\u232B", () -> target.deletePreviousChar()));
        last.getChildren().add(key("OK", this::hide));
        box.getChildren().add(last);
        return box;
    }

    private Button key(String text, Runnable action) {
        Button button = new Button(text);
        button.setFocusTraversable(false);
        button.setMinSize(44, 40);
        button.setOnAction(e -> {
            if (target != null) {
                action.run();
            }
        });
        return button;
    }
}
