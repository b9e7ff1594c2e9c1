/*
 * Notification kinds, each carrying a fixed RGB colour that code in the package reads through the
 * color field.
 */
package com.telvozo.pos.notify;

import java.awt.Color;

public enum NotifyType {
    DEFAULT_NOTIFICATION(new Color(60, 60, 60)),
    SUCCESS_NOTIFICATION(new Color(46, 139, 87)),
    WARNING_NOTIFICATION(new Color(230, 126, 34)),
    ERROR_NOTIFICATION(new Color(192, 57, 43));

    final Color color;

    NotifyType(Color color) {
        this.color = color;
    }
}
