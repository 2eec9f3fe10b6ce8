/*
 * Callback for views or screens that react to a double click.
 */
package com.evrovan.groupwenwen.ui.help;

public interface DoubleClickReceiver {
    void onDoubleClick();
}
