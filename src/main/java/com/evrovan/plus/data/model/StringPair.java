/*
 * Read-only pair of key and value strings; the class itself offers no way to set them.
 */
package com.evrovan.plus.data.model;

public class StringPair {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
