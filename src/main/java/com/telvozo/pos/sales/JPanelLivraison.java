package com.telvozo.pos.sales;

import java.text.Normalizer;
import java.util.Locale;

/** The customer search of the deliveries (LivraisonController). */
public class JPanelLivraison {

    private JPanelLivraison() {
    }

    /**
     * Whether a customer's name or phone holds what is typed: case and accents ignored, spaces and dots of a phone
     * number too. Nothing typed finds nobody, and a missing value is never found.
     */
    public static boolean like(String value, String typed) {
        if (typed == null || fold(typed).isEmpty()) {
            return false;
        }
        return value != null && fold(value).contains(fold(typed));
    }

    private static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}|[\\s.]", "").toLowerCase(Locale.FRENCH);
    }
}
