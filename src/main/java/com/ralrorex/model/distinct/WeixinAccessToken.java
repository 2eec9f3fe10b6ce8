/*
 * Plain holder whose snake_case field names match the OAuth response keys, so a parser that
 * matches names fills them without annotations.
 */
package com.ralrorex.model.distinct;

/**
 * The WeChat OAuth token (keys as the OAuth response names them), kept for the login cookie.
 */
public class WeixinAccessToken {
    /**
     * The field names, not Java naming style, decide the accessor names below, such as
     * getAccess_token.
     */
    private String access_token;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;
    /**
     * Kept as a String, not a number, so any arithmetic on the token's lifetime must parse it
     * first.
     */
    private String expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }
}
