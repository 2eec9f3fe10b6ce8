/*
 * Exposes its id and type through getters only; nothing in this class sets them.
 */
package com.ralrorex.model.distinct;

/**
 * A detail page a web link asked the app to open: its id and type (1 question, 2 article, 3
 * answer, 4 text, 5 image, 6 video).
 */
public class WebLaunchData {
    private String id;
    private int type;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
