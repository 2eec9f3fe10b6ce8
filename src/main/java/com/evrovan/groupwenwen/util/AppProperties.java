/*
 * Keeps named int settings in one static map shared by the whole process; a key that was never set
 * reads back as 0, the same as a stored 0.
 */
package com.evrovan.groupwenwen.util;

import java.util.HashMap;

public class AppProperties {

    private static HashMap<String, Integer> properties = new HashMap<>(8);

    public static void setIntProperty(final String key, final int value) {
        properties.put(key, value);
    }

    public static int getIntProperty(final String key) {
        if (!properties.containsKey(key)) {
            return 0;
        }
        return properties.get(key);
    }

}
