/*
 * Adds the data string on top of BaseData, read through a getter only.
 */
package com.ralrorex.model.domain;

import com.ralrorex.model.distinct.BaseData;

/**
 * Response of a picture upload: "data" is the stored picture's URL.
 */
public class UploadImageResult extends BaseData {
    private String data;

    public String getData() {
        return data;
    }
}
