package com.telvozo.pos.sales;

import java.text.Normalizer;
import java.util.Locale;

/** The customer search of the deliveries (LivraisonController). */
public class JPanelLivraison {

    private JPanelLivraison() {
    }

    /**
     * Whether a customer's name or phone holds what is typed, as SQL's LIKE '%typed%' would find it: case and accents
     * ignored, spaces and dots of a phone number too. An empty text finds everything, a missing value nothing.
     */
    public static boolean like(String value, String typed) {
        if (typed == null || typed.isEmpty()) {
            return true;
        }
        return value != null && fold(value).contains(fold(typed));
    }

    private static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}|[\\s.]", "").toLowerCase(Locale.FRENCH);
    }
}
