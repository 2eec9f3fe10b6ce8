/*
 * Extends SimpleUser with counters, account bindings, verification data and other profile fields,
 * and flattens the whole object to an Android Parcel. writeToParcel lets the superclass write its
 * part first and then appends this class's fields. The Parcel constructor reads them back in that
 * same order after super(in) has consumed the superclass part. The stream has no field tags, so
 * the write and read sequences must match one-for-one in type and position. CREATOR is the entry
 * point Parcel uses to rebuild instances.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

public class User extends SimpleUser {
    /**
     * These four fields are public and can be set directly, bypassing the setters. The other
     * instance fields here are package-private and can be reached from anywhere in this package.
     */
    public int type;
    public int role;
    public int status;
    public long createTime;
    String shortIntro;
    String bindQq;
    String bindWeixin;
    String bindImei;
    String bindPhone;
    String bindEmail;
    String auditQunId;
    String verifyMsg;
    int verifyField;
    int isCurUserFollow;
    int allQuestionNum;
    int normalQuestionNum;
    int pkQuestionNum;
    int allAnswerNum;
    int pkAnswerNum;
    int normalAnswerNum;
    int recAnswerNum;

    public int getRecAnswerNum() {
        return recAnswerNum;
    }

    public void setRecAnswerNum(int recAnswerNum) {
        this.recAnswerNum = recAnswerNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAllAnswerNum() {
        return allAnswerNum;
    }

    public void setAllAnswerNum(int allAnswerNum) {
        this.allAnswerNum = allAnswerNum;
    }

    public int getAllQuestionNum() {
        return allQuestionNum;
    }
    public void setAllQuestionNum(int allQuestionNum) {
        this.allQuestionNum = allQuestionNum;
    }
    public String getAuditQunId() {
        return auditQunId;
    }
    public void setAuditQunId(String auditQunId) {
        this.auditQunId = auditQunId;
    }
    public String getBindEmail() {
        return bindEmail;
    }
    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }
    public String getBindImei() {
        return bindImei;
    }
    public void setBindImei(String bindImei) {
        this.bindImei = bindImei;
    }
    public String getBindPhone() {
        return bindPhone;
    }
    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }
    public String getBindQq() {
        return bindQq;
    }
    public void setBindQq(String bindQq) {
        this.bindQq = bindQq;
    }
    public String getBindWeixin() {
        return bindWeixin;
    }
    public void setBindWeixin(String bindWeixin) {
        this.bindWeixin = bindWeixin;
    }
    /**
     * Backed by collectAnswerNum, which is declared further down with the other follow and collect
     * counters; methods can see every field wherever it is declared.
     */
    public int getCollectAnswerNum() {
        return collectAnswerNum;
    }
    public void setCollectAnswerNum(int collectAnswerNum) {
        this.collectAnswerNum = collectAnswerNum;
    }
    public int getCollectArticleNum() {
        return collectArticleNum;
    }
    public void setCollectArticleNum(int collectArticleNum) {
        this.collectArticleNum = collectArticleNum;
    }
    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public int getFollowCategoryNum() {
        return followCategoryNum;
    }
    public void setFollowCategoryNum(int followCategoryNum) {
        this.followCategoryNum = followCategoryNum;
    }
    public int getFollowQuestionNum() {
        return followQuestionNum;
    }

    public void setFollowQuestionNum(int followQuestionNum) {
        this.followQuestionNum = followQuestionNum;
    }

    public int getFollowUserNum() {
        return followUserNum;
    }

    public void setFollowUserNum(int followUserNum) {
        this.followUserNum = followUserNum;
    }

    public int getIsCurUserFollow() {
        return isCurUserFollow;
    }

    public void setIsCurUserFollow(int isCurUserFollow) {
        this.isCurUserFollow = isCurUserFollow;
    }

    public int getNormalAnswerNum() {
        return normalAnswerNum;
    }

    public void setNormalAnswerNum(int normalAnswerNum) {
        this.normalAnswerNum = normalAnswerNum;
    }

    public int getNormalQuestionNum() {
        return normalQuestionNum;
    }

    public void setNormalQuestionNum(int normalQuestionNum) {
        this.normalQuestionNum = normalQuestionNum;
    }

    public int getPkAnswerNum() {
        return pkAnswerNum;
    }

    public void setPkAnswerNum(int pkAnswerNum) {
        this.pkAnswerNum = pkAnswerNum;
    }

    public int getPkQuestionNum() {
        return pkQuestionNum;
    }

    public void setPkQuestionNum(int pkQuestionNum) {
        this.pkQuestionNum = pkQuestionNum;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserFollowNum() {
        return userFollowNum;
    }

    public void setUserFollowNum(int userFollowNum) {
        this.userFollowNum = userFollowNum;
    }

    public int getVerifyField() {
        return verifyField;
    }

    public void setVerifyField(int verifyField) {
        this.verifyField = verifyField;
    }

    public String getVerifyMsg() {
        return verifyMsg;
    }

    public void setVerifyMsg(String verifyMsg) {
        this.verifyMsg = verifyMsg;
    }

    /**
     * These six counters are parceled in a different order from this declaration: followUserNum
     * goes before followQuestionNum. Reorder the write and read sequences together; reordering
     * this list has no effect on the stream.
     */
    int followQuestionNum;
    int followUserNum;
    int collectAnswerNum;
    int collectArticleNum;
    int userFollowNum;
    int followCategoryNum;

    /**
     * An explicit no-arg constructor is needed because declaring the Parcel constructor removes
     * the implicit default one. All ints start at 0 and all strings at null.
     */
    public User() {

    }
    private int recvPraiseNum;// 用户总收到赞的数量
    private int rank;// 用户等级
    private int signinNum;// 签到天数

    public int getRecvPraiseNum() {
        return recvPraiseNum;
    }

    public void setRecvPraiseNum(int recvPraiseNum) {
        this.recvPraiseNum = recvPraiseNum;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getSigninNum() {
        return signinNum;
    }

    public void setSigninNum(int signinNum) {
        this.signinNum = signinNum;
    }
    /**
     * Returns 0, meaning the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its fields first, and the Parcel constructor calls super(in) first
        // for the same reason, so both sides agree where this class's fields begin.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type);
        dest.writeInt(this.role);
        dest.writeInt(this.status);
        dest.writeLong(this.createTime);
        // writeString accepts null and readString returns it as null, so unset text fields survive
        // a round trip unchanged.
        dest.writeString(this.shortIntro);
        dest.writeString(this.bindQq);
        dest.writeString(this.bindWeixin);
        dest.writeString(this.bindImei);
        dest.writeString(this.bindPhone);
        dest.writeString(this.bindEmail);
        dest.writeString(this.auditQunId);
        dest.writeString(this.verifyMsg);
        dest.writeInt(this.verifyField);
        dest.writeInt(this.isCurUserFollow);
        dest.writeInt(this.allQuestionNum);
        dest.writeInt(this.normalQuestionNum);
        dest.writeInt(this.pkQuestionNum);
        dest.writeInt(this.allAnswerNum);
        dest.writeInt(this.pkAnswerNum);
        dest.writeInt(this.normalAnswerNum);
        dest.writeInt(this.recAnswerNum);
        dest.writeInt(this.followUserNum);
        dest.writeInt(this.followQuestionNum);
        dest.writeInt(this.collectAnswerNum);
        dest.writeInt(this.collectArticleNum);
        dest.writeInt(this.userFollowNum);
        dest.writeInt(this.followCategoryNum);
        // The three fields declared after the no-arg constructor are appended last, after all the
        // counters, in the order recvPraiseNum, rank, signinNum.
        dest.writeInt(this.recvPraiseNum);
        dest.writeInt(this.rank);
        dest.writeInt(this.signinNum);
    }

    /**
     * Reads the stream written by writeToParcel in identical order. Being protected, it can be
     * called from subclasses and from this package, while other code obtains instances through
     * CREATOR.
     */
    protected User(Parcel in) {
        // Consumes the superclass's part of the stream so that the next read lands on type.
        super(in);
        this.type = in.readInt();
        this.role = in.readInt();
        this.status = in.readInt();
        // Must be readLong to match writeLong. A long takes 8 bytes and an int 4, so readInt here
        // would leave 4 bytes to be misread as the start of shortIntro and would shift every later
        // field.
        this.createTime = in.readLong();
        this.shortIntro = in.readString();
        this.bindQq = in.readString();
        this.bindWeixin = in.readString();
        this.bindImei = in.readString();
        this.bindPhone = in.readString();
        this.bindEmail = in.readString();
        this.auditQunId = in.readString();
        this.verifyMsg = in.readString();
        this.verifyField = in.readInt();
        this.isCurUserFollow = in.readInt();
        this.allQuestionNum = in.readInt();
        this.normalQuestionNum = in.readInt();
        this.pkQuestionNum = in.readInt();
        this.allAnswerNum = in.readInt();
        this.pkAnswerNum = in.readInt();
        this.normalAnswerNum = in.readInt();
        this.recAnswerNum = in.readInt();
        this.followUserNum = in.readInt();
        this.followQuestionNum = in.readInt();
        this.collectAnswerNum = in.readInt();
        this.collectArticleNum = in.readInt();
        this.userFollowNum = in.readInt();
        this.followCategoryNum = in.readInt();
        this.recvPraiseNum = in.readInt();
        this.rank = in.readInt();
        this.signinNum = in.readInt();
    }

    /**
     * Parcel looks up this static CREATOR field to rebuild a User. If SimpleUser declares its own
     * CREATOR, this one hides it, so reading through this field yields a User with all subclass
     * fields filled.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            // Only allocates the array; every slot starts null.
            return new User[size];
        }
    };
}
