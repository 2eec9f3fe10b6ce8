/*
 * Mutable bag that a caller fills through setters before opening a share dialog. Every field has a
 * getter and a setter and nothing is checked, so unset fields stay null or 0. The title, content,
 * image and link describe what is shown. detail_id, from, subjectId and subjectType identify the
 * item for reporting after sharing.
 */
package com.ralrorex.model.distinct;

import com.ralrorex.model.domain.AnalysisUriData;

/**
 * What a share dialog sends: title, text, image and link of the shared item, plus the id and type
 * reported after sharing and the parsed link handed to ShareReasonActivity.
 */
public class ShareData {
    private String title;
    private String content;
    private String imageUri;
    private String shareUrl;
    private String detail_id;
    private String from;
    private String subjectId;
    /**
     * An int code for the shared item's kind, paired with subjectId. It is 0 if never set.
     */
    private int subjectType;
    /**
     * Holds an AnalysisUriData from the domain package. setData keeps the reference it is given
     * and makes no copy.
     */
    private AnalysisUriData data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public int getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public AnalysisUriData getData() {
        return data;
    }

    public void setData(AnalysisUriData data) {
        this.data = data;
    }
}
