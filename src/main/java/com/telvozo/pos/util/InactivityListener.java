package com.telvozo.pos.util;

/** The inactivity watch of a screen (the history keeps a field of this type, unused). */
public class InactivityListener {
}
