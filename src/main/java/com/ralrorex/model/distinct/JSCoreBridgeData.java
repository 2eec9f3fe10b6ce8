/*
 * Read-only holder for the values a web page hands the app bridge. No field has a setter, so only
 * parsing fills them, and any value the page leaves out stays null, or 0 for type.
 */
package com.ralrorex.model.distinct;

/**
 * Parameters a web page passes to the app bridge: the target id, share fields and a result type.
 */
public class JSCoreBridgeData {
    private String id;
    private String title;
    private String content;
    private String imgurl;
    private String shareurl;
    private int type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public int getType() {
        return type;
    }
}
