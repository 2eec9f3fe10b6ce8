/*
 * Annotation type kept only in source, whose two int constants mark media as image (0) or video
 * (1).
 */
package com.ralrorex.model.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MediaSourceType {
    int IMAGE = 0x0000;
    int VIDEO = 0x0001;
}
