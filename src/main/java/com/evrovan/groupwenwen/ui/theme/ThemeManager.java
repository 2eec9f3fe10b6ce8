/*
 * Reports dark mode; isDarkMode always returns false.
 */
package com.evrovan.groupwenwen.ui.theme;

public class ThemeManager {

    public static boolean isDarkMode() {
        return false;
    }

}
