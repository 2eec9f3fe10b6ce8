/*
 * Holds the full record of one question on top of the fields inherited from SimpleQuestion. Most
 * values are strings or int codes with plain getters and setters, alongside vote, tag, user and
 * role collections. writeToParcel lets SimpleQuestion write its fields first and then appends this
 * class's fields. The protected Parcel constructor calls super(in) and reads them back in exactly
 * that order and with matching types. CREATOR routes Android's unparceling to that constructor, so
 * any field that is added or moved must change at the same position in both methods.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Objects made with the no-argument constructor start with empty, non-null lists and map. Their
 * ints are 0 and their strings null until a setter or the Parcel constructor fills them.
 */
public class Question extends SimpleQuestion {

    private String titleContentType;

    private String simpleContent;

    private String richContent;

    private int textContentType;

    private String createTime;

    /**
     * Kept as an int code rather than a boolean, and returned unchanged by isAnonymous().
     */
    private int isAnonymous;

    private String qualityScore;

    private int status;

    private String auditTime;

    private int auditType;

    private int reason4NotPass;

    private String auditComment;

    private String auditQunId;

    private String auditUid;

    private String removeTime;

    private String closeTime;

    private String lockTime;

    private String adviseTime;

    private String rewardScore;

    private String rewardTime;

    private int origin;

    private String originId;

    private String locationStr;

    /**
     * The coordinates are kept as strings and parceled with writeString, so nothing in this class
     * parses or range-checks them.
     */
    private String locationX;

    private String locationY;

    private String lastAnswerTime;

    private String lastEditTime;

    private String commentNum;

    private String namedByQun;

    private String originExtraId;

    private String titleLength;

    private String shareUrl;

    private String sharePic;

    private int voteType;

    private int viewpointParticipateTotal;//参与投票人数

    /**
     * Parceled with writeList, which tags each element with its type, and read back with the
     * Integer class loader.
     */
    private List<Integer> currentUserVote = new ArrayList<>();

    /**
     * Parceled as a typed list, so each element is rebuilt through Category.CREATOR from exactly
     * what its own writeToParcel wrote.
     */
    private List<Category> childTagList = new ArrayList<>();

    private int hot;//是否是热点

    private List<SimpleUser> candidateList = new ArrayList<>();

    /**
     * On the wire this map becomes an entry count followed by that many Integer key and String
     * value pairs.
     */
    private Map<Integer, String> authorRoles = new HashMap<>();

    private List<SimpleUser> userList = new ArrayList<>();

    /**
     * Stored separately from userList, and nothing in this class keeps it equal to that list's
     * size.
     */
    private int allUserNum;

    private int isCurUserVote;//当前用户是否参与了投票

    public Question() {
    }

    public String getTitleContentType() {
        return titleContentType;
    }

    public void setTitleContentType(String titleContentType) {
        this.titleContentType = titleContentType;
    }

    public String getSimpleContent() {
        return simpleContent;
    }

    public void setSimpleContent(String simpleContent) {
        this.simpleContent = simpleContent;
    }

    public String getRichContent() {
        return richContent;
    }

    public void setRichContent(String richContent) {
        this.richContent = richContent;
    }

    public int getTextContentType() {
        return textContentType;
    }

    public void setTextContentType(int textContentType) {
        this.textContentType = textContentType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Named like a boolean getter, but it returns the raw int stored by setIsAnonymous.
     */
    public int isAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public String getQualityScore() {
        return qualityScore;
    }

    public void setQualityScore(String qualityScore) {
        this.qualityScore = qualityScore;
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

    public String getRemoveTime() {
        return removeTime;
    }

    public void setRemoveTime(String removeTime) {
        this.removeTime = removeTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getLockTime() {
        return lockTime;
    }

    public void setLockTime(String lockTime) {
        this.lockTime = lockTime;
    }

    public String getAdviseTime() {
        return adviseTime;
    }

    public void setAdviseTime(String adviseTime) {
        this.adviseTime = adviseTime;
    }

    public String getRewardScore() {
        return rewardScore;
    }

    public void setRewardScore(String rewardScore) {
        this.rewardScore = rewardScore;
    }

    public String getRewardTime() {
        return rewardTime;
    }

    public void setRewardTime(String rewardTime) {
        this.rewardTime = rewardTime;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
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

    public String getLastAnswerTime() {
        return lastAnswerTime;
    }

    public void setLastAnswerTime(String lastAnswerTime) {
        this.lastAnswerTime = lastAnswerTime;
    }

    public String getLastEditTime() {
        return lastEditTime;
    }

    public void setLastEditTime(String lastEditTime) {
        this.lastEditTime = lastEditTime;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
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

    public String getTitleLength() {
        return titleLength;
    }

    public void setTitleLength(String titleLength) {
        this.titleLength = titleLength;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<Integer> getCurrentUserVote() {
        return currentUserVote;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes show up here
     * and are written on the next writeToParcel.
     */
    public void setCurrentUserVote(List<Integer> currentUserVote) {
        this.currentUserVote = currentUserVote;
    }

    public int getVoteType() {
        return voteType;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public int getViewpointParticipateTotal() {
        return viewpointParticipateTotal;
    }

    public void setViewpointParticipateTotal(int viewpointParticipateTotal) {
        this.viewpointParticipateTotal = viewpointParticipateTotal;
    }

    public List<Category> getChildTagList() {
        return childTagList;
    }

    /**
     * Same reference semantics as the other collection setters: the given list is shared, not
     * copied.
     */
    public void setChildTagList(List<Category> childTagList) {
        this.childTagList = childTagList;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public List<SimpleUser> getCandidateList() {
        return candidateList;
    }

    public void setCandidateList(List<SimpleUser> candidateList) {
        this.candidateList = candidateList;
    }

    public Map<Integer, String> getAuthorRoles() {
        return authorRoles;
    }

    /**
     * Needs a non-null map if this object will be parceled, because writeToParcel calls size() on
     * it.
     */
    public void setAuthorRoles(Map<Integer, String> authorRoles) {
        this.authorRoles = authorRoles;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public List<SimpleUser> getUserList() {
        return userList;
    }

    public void setUserList(List<SimpleUser> userList) {
        this.userList = userList;
    }

    public int getAllUserNum() {
        return allUserNum;
    }

    public void setAllUserNum(int allUserNum) {
        this.allUserNum = allUserNum;
    }

    public int getIsCurUserVote() {
        return isCurUserVote;
    }

    public void setIsCurUserVote(int isCurUserVote) {
        this.isCurUserVote = isCurUserVote;
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the parent's fields and then this class's fields in a fixed order that the Parcel
     * constructor mirrors read for read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields must come first, because the Parcel constructor calls super(in) before
        // reading anything of its own.
        super.writeToParcel(dest, flags);
        dest.writeString(this.titleContentType);
        dest.writeString(this.simpleContent);
        dest.writeString(this.richContent);
        dest.writeInt(this.textContentType);
        dest.writeString(this.createTime);
        dest.writeInt(this.isAnonymous);
        dest.writeString(this.qualityScore);
        dest.writeInt(this.status);
        dest.writeString(this.auditTime);
        dest.writeInt(this.auditType);
        dest.writeInt(this.reason4NotPass);
        dest.writeString(this.auditComment);
        dest.writeString(this.auditQunId);
        dest.writeString(this.auditUid);
        dest.writeString(this.removeTime);
        dest.writeString(this.closeTime);
        dest.writeString(this.lockTime);
        dest.writeString(this.adviseTime);
        dest.writeString(this.rewardScore);
        dest.writeString(this.rewardTime);
        dest.writeInt(this.origin);
        dest.writeString(this.originId);
        dest.writeString(this.locationStr);
        dest.writeString(this.locationX);
        dest.writeString(this.locationY);
        dest.writeString(this.lastAnswerTime);
        dest.writeString(this.lastEditTime);
        dest.writeString(this.commentNum);
        dest.writeString(this.namedByQun);
        dest.writeString(this.originExtraId);
        dest.writeString(this.titleLength);
        dest.writeString(this.shareUrl);
        dest.writeString(this.sharePic);
        // From voteType on, the write order differs from the declaration order: allUserNum and
        // isCurUserVote come before currentUserVote, and hot sits between childTagList and
        // candidateList. The reader follows this write order.
        dest.writeInt(this.voteType);
        dest.writeInt(this.viewpointParticipateTotal);
        dest.writeInt(this.allUserNum);
        dest.writeInt(this.isCurUserVote);
        dest.writeList(this.currentUserVote);
        // writeTypedList writes a count and then each element's own fields without class names. A
        // null list is written as count -1, and createTypedArrayList reads that back as null.
        dest.writeTypedList(this.childTagList);
        dest.writeInt(this.hot);
        dest.writeTypedList(this.candidateList);
        dest.writeTypedList(this.userList);
        // For example, authorRoles {1:"a", 2:"b"} is written as 2, then key 1 with "a", then key 2
        // with "b". The reader therefore loops exactly twice.
        dest.writeInt(this.authorRoles.size());
        for (Map.Entry<Integer, String> entry : this.authorRoles.entrySet()) {
            // writeValue puts a type tag in front of the Integer, and readValue uses that tag on
            // the reading side.
            dest.writeValue(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    /**
     * Rebuilds a Question from a parcel made by writeToParcel. Each read must match the type and
     * position of its write, or every later field receives misaligned data.
     */
    protected Question(Parcel in) {
        super(in);
        this.titleContentType = in.readString();
        this.simpleContent = in.readString();
        this.richContent = in.readString();
        this.textContentType = in.readInt();
        this.createTime = in.readString();
        this.isAnonymous = in.readInt();
        this.qualityScore = in.readString();
        this.status = in.readInt();
        this.auditTime = in.readString();
        this.auditType = in.readInt();
        this.reason4NotPass = in.readInt();
        this.auditComment = in.readString();
        this.auditQunId = in.readString();
        this.auditUid = in.readString();
        this.removeTime = in.readString();
        this.closeTime = in.readString();
        this.lockTime = in.readString();
        this.adviseTime = in.readString();
        this.rewardScore = in.readString();
        this.rewardTime = in.readString();
        this.origin = in.readInt();
        this.originId = in.readString();
        this.locationStr = in.readString();
        this.locationX = in.readString();
        this.locationY = in.readString();
        this.lastAnswerTime = in.readString();
        this.lastEditTime = in.readString();
        this.commentNum = in.readString();
        this.namedByQun = in.readString();
        this.originExtraId = in.readString();
        this.titleLength = in.readString();
        this.shareUrl = in.readString();
        this.sharePic = in.readString();
        this.voteType = in.readInt();
        this.viewpointParticipateTotal = in.readInt();
        this.allUserNum = in.readInt();
        this.isCurUserVote = in.readInt();
        // A fresh list is created first because readList appends into the list it is given.
        this.currentUserVote = new ArrayList<Integer>();
        in.readList(this.currentUserVote, Integer.class.getClassLoader());
        // Uses the typed counterpart of writeTypedList, so a list that was written as null comes
        // back null here instead of empty.
        this.childTagList = in.createTypedArrayList(Category.CREATOR);
        this.hot = in.readInt();
        this.candidateList = in.createTypedArrayList(SimpleUser.CREATOR);
        this.userList = in.createTypedArrayList(SimpleUser.CREATOR);
        // Reads the count written first, presizes the map with it, then reads exactly that many
        // key and value pairs.
        int authorRolesSize = in.readInt();
        this.authorRoles = new HashMap<Integer, String>(authorRolesSize);
        for (int i = 0; i < authorRolesSize; i++) {
            // readValue returns Object; the cast holds because writeToParcel only wrote keys taken
            // from a Map with Integer keys.
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            String value = in.readString();
            this.authorRoles.put(key, value);
        }
    }

    /**
     * Android looks up this static field by name to unparcel a Question. createFromParcel
     * delegates to the protected constructor, and newArray allocates typed arrays for parceled
     * arrays.
     */
    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel source) {
            return new Question(source);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
