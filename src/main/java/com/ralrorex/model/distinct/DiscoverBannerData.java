/*
 * Read-only banner fields filled by parsing. A caller picks the tap target from inner, url,
 * openType and targetId.
 */
package com.ralrorex.model.distinct;

/**
 * A banner of the discover page: picture, and where a tap goes (a web URL, or an article of
 * openType with targetId when inner is set).
 */
public class DiscoverBannerData {
    private String pic;
    private String url;
    private String type;
    /**
     * targetId is a long, so ids beyond the int range keep their value.
     */
    private long targetId;
    private int openType;
    private int inner;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public long getTargetId() {
        return targetId;
    }

    public int getOpenType() {
        return openType;
    }

    public int getInner() {
        return inner;
    }
}
