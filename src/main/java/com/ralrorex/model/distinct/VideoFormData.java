/*
 * Mutable pair of an id and a type code, filled through setters. type stays 0 until set, which
 * matches neither 1 nor 2.
 */
package com.ralrorex.model.distinct;

/**
 * Where a video in rich text comes from: the id of its answer (type 2) or article (type 1).
 */
public class VideoFormData {
    private String id;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
