/*
 * Pairs a name with a long timestamp; the constructor sets both public fields.
 */
package com.evrovan.plus.data.model;

public class NamedTimestamp {
    public String name;
    public long timestamp;

    public NamedTimestamp(String name, long ts) {
        this.name = name;
        this.timestamp = ts;
    }
}
