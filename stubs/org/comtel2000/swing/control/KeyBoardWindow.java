/*
 * Stand-in for comtel2000's Swing on-screen keyboard window (fx-onscreen-keyboard-swing is not served).
 * Procaisse only declares a field of this type (AppLocal.window) and never opens it.
 */
package org.comtel2000.swing.control;

/**
 * Unlike the library's keyboard window, this empty stub cannot be displayed.
 */
public class KeyBoardWindow {
}
