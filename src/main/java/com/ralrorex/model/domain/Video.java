/*
 * Parcelable video model that is read from JSON and passed between screens. Gson fills the fields,
 * and the thumbnail key also accepts its alternate name. writeToParcel and the protected
 * constructor copy all nine fields in one fixed order. Only getters exist, so an instance's values
 * come from parsing or from a parcel.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.Thumbnail;

/**
 * A video of an article or parsed link: play URL, cover and thumbnail, length in seconds, source
 * and play count. videoReferer is the page the URL redirects through.
 */
public class Video implements Parcelable {
    private String url;
    private String cover;
    // NewVideo's name for the picture too: a question's videos reach the share screen as NewVideo JSON
    @SerializedName(value = "thumbnail", alternate = {"yuntuVideoPic"})
    private Thumbnail thumbnail;
    private int duration;
    private String title;
    private String articleId;
    private String originName;
    private int playCount;
    private String videoReferer;

    public Video() {
    }

    protected Video(Parcel in) {
        url = in.readString();
        cover = in.readString();
        // readParcelable needs Thumbnail's class loader to find its CREATOR. The thumbnail must
        // stay third, matching writeParcelable below.
        thumbnail = in.readParcelable(Thumbnail.class.getClassLoader());
        duration = in.readInt();
        title = in.readString();
        articleId = in.readString();
        originName = in.readString();
        playCount = in.readInt();
        videoReferer = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(cover);
        // writeParcelable records the thumbnail's class name before its fields, and a null
        // thumbnail is written as null and reads back as null.
        dest.writeParcelable(thumbnail, flags);
        dest.writeInt(duration);
        dest.writeString(title);
        dest.writeString(articleId);
        dest.writeString(originName);
        dest.writeInt(playCount);
        dest.writeString(videoReferer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework looks this field up by name to rebuild Video objects from a parcel.
     */
    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public int getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getOriginName() {
        return originName;
    }

    public int getPlayCount() {
        return playCount;
    }

    public String getVideoReferer() {
        return videoReferer;
    }
}
