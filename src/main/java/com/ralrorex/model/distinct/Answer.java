/*
 * A Parcelable answer model that extends SimpleAnswer with audit, quality, origin, location,
 * sharing and video fields and a map of author roles keyed by Integer. The Parcel constructor lets
 * SimpleAnswer read its part first, then reads this class's fields in exactly the order
 * writeToParcel writes them, so the two sequences must always be changed together. The role map
 * travels as a count followed by key and value pairs and is rebuilt into a new HashMap on read.
 * The remaining members are plain getters and setters with no checks.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Answer extends SimpleAnswer {

    private String textContentType;
    private int isAnonymous;
    private int status;
    private String auditTime;
    private int auditType;
    private int reason4NotPass;
    private String auditComment;
    private String auditQunId;
    private String auditUid;
    private String qualityScore;
    private String removeTime;
    private String adviseTime;
    private String lastEditTime;
    private String origin;
    private String originId;
    private String locationStr;
    private String locationX;
    private String locationY;
    private String namedByQun;
    private String originExtraId;
    private int qualityLevel;
    private String auditNum;
    private String viewpoint;
    private String shareUrl;
    private String sharePic;
    /**
     * Written with writeTypedList and read back with Video.CREATOR, so each element must be a
     * Video.
     */
    private List<Video> videos;
    private int hasVideo;

    /**
     * Starts as an empty map so a new Answer can be parcelled without setting roles; writeToParcel
     * calls size() on it, so it must be non-null whenever the object is parcelled.
     */
    private Map<Integer, String> authorRoles = new HashMap<>();

    public Answer() {
    }

    /**
     * Reads fields in the same order as writeToParcel; a field added, removed or moved in only one
     * of the two makes every later field read the wrong bytes.
     */
    protected Answer(Parcel in) {
        // SimpleAnswer's data sits first in the parcel, matching super.writeToParcel at the start
        // of writeToParcel.
        super(in);
        textContentType = in.readString();
        isAnonymous = in.readInt();
        status = in.readInt();
        auditTime = in.readString();
        auditType = in.readInt();
        reason4NotPass = in.readInt();
        auditComment = in.readString();
        auditQunId = in.readString();
        auditUid = in.readString();
        qualityScore = in.readString();
        removeTime = in.readString();
        adviseTime = in.readString();
        lastEditTime = in.readString();
        origin = in.readString();
        originId = in.readString();
        locationStr = in.readString();
        locationX = in.readString();
        locationY = in.readString();
        namedByQun = in.readString();
        originExtraId = in.readString();
        qualityLevel = in.readInt();
        auditNum = in.readString();
        viewpoint = in.readString();
        shareUrl = in.readString();
        sharePic = in.readString();
        // createTypedArrayList returns null when a null list was written, so videos can come back
        // null.
        videos = in.createTypedArrayList(Video.CREATOR);
        hasVideo = in.readInt();
        // The count written by writeToParcel; the loop reads exactly that many pairs, so a count
        // of 2 reads two Integer keys and two strings, and 0 reads none.
        int size = in.readInt();
        // A new map replaces the initial empty one, sized to the entry count.
        authorRoles = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            // Keys were written with writeValue, so they are read with readValue and cast back to
            // Integer.
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            String value = in.readString();
            authorRoles.put(key, value);
        }
    }

    public String getTextContentType() {
        return textContentType;
    }

    public void setTextContentType(String textContentType) {
        this.textContentType = textContentType;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public int getAuditType() {
        return auditType;
    }

    public void setAuditType(int auditType) {
        this.auditType = auditType;
    }

    public int getReason4NotPass() {
        return reason4NotPass;
    }

    public void setReason4NotPass(int reason4NotPass) {
        this.reason4NotPass = reason4NotPass;
    }

    public String getAuditComment() {
        return auditComment;
    }

    public void setAuditComment(String auditComment) {
        this.auditComment = auditComment;
    }

    public String getAuditQunId() {
        return auditQunId;
    }

    public void setAuditQunId(String auditQunId) {
        this.auditQunId = auditQunId;
    }

    public String getAuditUid() {
        return auditUid;
    }

    public void setAuditUid(String auditUid) {
        this.auditUid = auditUid;
    }

    public String getQualityScore() {
        return qualityScore;
    }

    public void setQualityScore(String qualityScore) {
        this.qualityScore = qualityScore;
    }

    public String getRemoveTime() {
        return removeTime;
    }

    public void setRemoveTime(String removeTime) {
        this.removeTime = removeTime;
    }

    public String getAdviseTime() {
        return adviseTime;
    }

    public void setAdviseTime(String adviseTime) {
        this.adviseTime = adviseTime;
    }

    public String getLastEditTime() {
        return lastEditTime;
    }

    public void setLastEditTime(String lastEditTime) {
        this.lastEditTime = lastEditTime;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getLocationStr() {
        return locationStr;
    }

    public void setLocationStr(String locationStr) {
        this.locationStr = locationStr;
    }

    public String getLocationX() {
        return locationX;
    }

    public void setLocationX(String locationX) {
        this.locationX = locationX;
    }

    public String getLocationY() {
        return locationY;
    }

    public void setLocationY(String locationY) {
        this.locationY = locationY;
    }

    public String getNamedByQun() {
        return namedByQun;
    }

    public void setNamedByQun(String namedByQun) {
        this.namedByQun = namedByQun;
    }

    public String getOriginExtraId() {
        return originExtraId;
    }

    public void setOriginExtraId(String originExtraId) {
        this.originExtraId = originExtraId;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public String getAuditNum() {
        return auditNum;
    }

    public void setAuditNum(String auditNum) {
        this.auditNum = auditNum;
    }

    public String getViewpoint() {
        return viewpoint;
    }

    public void setViewpoint(String viewpoint) {
        this.viewpoint = viewpoint;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public int getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    /**
     * Returns the stored map itself, so changes made by callers appear in the next writeToParcel.
     */
    public Map<Integer, String> getAuthorRoles() {
        return authorRoles;
    }

    /**
     * Replaces the map without copying; the caller's map is the one that gets parcelled.
     */
    public void setAuthorRoles(Map<Integer, String> authorRoles) {
        this.authorRoles = authorRoles;
    }

    /**
     * 0 means the content holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its fields first; the Parcel constructor depends on this order.
        super.writeToParcel(dest, flags);
        dest.writeString(textContentType);
        dest.writeInt(isAnonymous);
        dest.writeInt(status);
        dest.writeString(auditTime);
        dest.writeInt(auditType);
        dest.writeInt(reason4NotPass);
        dest.writeString(auditComment);
        dest.writeString(auditQunId);
        dest.writeString(auditUid);
        dest.writeString(qualityScore);
        dest.writeString(removeTime);
        dest.writeString(adviseTime);
        dest.writeString(lastEditTime);
        dest.writeString(origin);
        dest.writeString(originId);
        dest.writeString(locationStr);
        dest.writeString(locationX);
        dest.writeString(locationY);
        dest.writeString(namedByQun);
        dest.writeString(originExtraId);
        dest.writeInt(qualityLevel);
        dest.writeString(auditNum);
        dest.writeString(viewpoint);
        dest.writeString(shareUrl);
        dest.writeString(sharePic);
        dest.writeTypedList(videos);
        dest.writeInt(hasVideo);
        // Count first so the reader knows how many pairs follow; an empty map writes only 0.
        dest.writeInt(authorRoles.size());
        for (Map.Entry<Integer, String> entry : authorRoles.entrySet()) {
            // writeValue stores a type marker with the key so readValue can restore it as an
            // Integer.
            dest.writeValue(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    /**
     * Used by Parcel readers such as readParcelable and createTypedArrayList to rebuild Answer
     * objects through the Parcel constructor.
     */
    public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };
}
