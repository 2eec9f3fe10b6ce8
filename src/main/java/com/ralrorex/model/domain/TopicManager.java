/*
 * Serializable so Topic's serialized extras can carry it; only the nickname has a getter.
 */
package com.ralrorex.model.domain;

import java.io.Serializable;

/**
 * A manager of a topic, listed by nickname on the topic's detail page.
 */
public class TopicManager implements Serializable {
    private String uid;
    private String nickName;

    public String getNickName() {
        return nickName;
    }
}
