/*
 * Plain getter and setter pairs for the token and openid. The setters let a caller fill the object
 * from a sign-in result before it goes into the cookie.
 */
package com.ralrorex.model.distinct;

/**
 * The QQ sign-in token sent in the login cookie.
 */
public class QQWTAccessToken {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
