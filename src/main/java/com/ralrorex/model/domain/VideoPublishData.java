/*
 * Holds a video answer's state through recording, upload and publishing, and travels between
 * components as a Parcelable. Its constructor reads the eleven fields in writeToParcel's order.
 * Setters let each step fill its own part: the question ids, then the local path and duration, the
 * upload credentials, and finally the stored name and url. Both generate methods read url, so
 * setUrl must be called before them.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * A recorded video answer on its way to publishing: the question it answers, the local file, the
 * upload credentials and, once uploaded, the stored name that becomes its URL.
 */
public class VideoPublishData implements Parcelable {
    private String questionId;
    private String questionTitle;
    /**
     * May stay null; writeString and readString carry a null through the parcel unchanged.
     */
    private String followAnswerId;
    private int duration;
    private String path;
    private String name;
    /**
     * Has a setter but no getter; only the two generate methods below read it.
     */
    private String url;
    private String appId;
    private String bucket;
    private String sign;
    private String endPoint;

    public VideoPublishData() {
    }

    /**
     * Order must match writeToParcel: three strings, the duration int, then seven strings.
     * Inserting a field on one side only shifts every later value.
     */
    protected VideoPublishData(Parcel in) {
        questionId = in.readString();
        questionTitle = in.readString();
        followAnswerId = in.readString();
        duration = in.readInt();
        path = in.readString();
        name = in.readString();
        url = in.readString();
        appId = in.readString();
        bucket = in.readString();
        sign = in.readString();
        endPoint = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionId);
        dest.writeString(questionTitle);
        dest.writeString(followAnswerId);
        dest.writeInt(duration);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(appId);
        dest.writeString(bucket);
        dest.writeString(sign);
        dest.writeString(endPoint);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoPublishData> CREATOR = new Parcelable.Creator<VideoPublishData>() {
        @Override
        public VideoPublishData createFromParcel(Parcel source) {
            return new VideoPublishData(source);
        }

        @Override
        public VideoPublishData[] newArray(int size) {
            return new VideoPublishData[size];
        }
    };

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public void setFollowAnswerId(String followAnswerId) {
        this.followAnswerId = followAnswerId;
    }

    public String getFollowAnswerId() {
        return followAnswerId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * The answer's rich text: the typed text followed by the video tag the editor writes.
     */
    public String generateRichContent(String content) {
        // Appends to the text rather than replacing it. For content "Nice" and url "v.mp4" this
        // returns Nice<video src="v.mp4" poster=""></video>. An unset url gives src="null",
        // because Java string concatenation prints null.
        return content + "<video src=\"" + url + "\" poster=\"\"></video>";
    }

    /**
     * The "videos" form value: a JSON array holding this video's URL and duration.
     */
    public String generateVideoList() {
        // Builds a one-element array. With url "v.mp4" and duration 12 the result is
        // [{"url":"v.mp4","duration":12}].
        JsonObject video = new JsonObject();
        video.addProperty("url", url);
        video.addProperty("duration", duration);
        JsonArray array = new JsonArray();
        array.add(video);
        return array.toString();
    }
}
