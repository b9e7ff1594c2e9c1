/*
 * Stand-in for comtel2000's KeyBoardPopupBuilder (fx-onscreen-keyboard): builds the small on-screen keyboard of
 * KeyBoardPopup. Only the members Procaisse calls.
 */
package org.comtel2000.keyboard.control;

import java.util.Locale;

public class KeyBoardPopupBuilder {

    private Locale locale = Locale.getDefault();

    public static KeyBoardPopupBuilder create() {
        return new KeyBoardPopupBuilder();
    }

    public KeyBoardPopupBuilder initLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public KeyBoardPopup build() {
        return new KeyBoardPopup(locale);
    }
}
