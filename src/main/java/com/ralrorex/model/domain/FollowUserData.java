/*
 * Read-only page of a followed-users list: userList holds this page's users and anchor marks where
 * the next page starts.
 */
package com.ralrorex.model.domain;

import com.ralrorex.model.distinct.NewUser;
import java.util.List;

/**
 * One page of followed users and the anchor of the next page.
 */
public class FollowUserData {
    private String anchor;
    private List<NewUser> userList;

    public String getAnchor() {
        return anchor;
    }

    public List<NewUser> getUserList() {
        return userList;
    }
}
