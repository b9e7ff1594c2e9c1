/*
 * Three screen positions a notification can be placed at.
 */
package com.telvozo.pos.notify;

public enum NPosition {
    CENTER, TOP_RIGHT, BOTTOM_RIGHT
}
