/*
 * Process-wide static map from names to int settings; setInt overwrites earlier values and getInt
 * returns 0 for any name never set.
 */
package com.ralrorex.util;

import java.util.HashMap;

public class AppProperties {

    private static HashMap<String, Integer> values = new HashMap<>(8);

    public static void setInt(String name, int value) {
        values.put(name, value);
    }

    public static int getInt(String name) {
        if (!values.containsKey(name)) {
            return 0;
        }
        return values.get(name);
    }
}
