/*
 * Holds a user profile and moves it across an Android Parcel: identity, nickname, portrait link,
 * verification data, intro, phone-binding and follow flags, praise count, sign-in rank, and a
 * nested message setting. writeToParcel and the Parcel constructor share one field order, which is
 * the whole wire format; the nested MsgSetting is written inside that stream as its own
 * Parcelable. CREATOR rebuilds instances through the Parcel constructor, and NewQuestion and
 * NewMessage call it to read their user lists.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

public class NewUser implements Parcelable {
    /**
     * Fields have package-private access, so classes in this package can use them without the
     * accessors.
     */
    String uid;
    String nickName;
    String portraitUrl;
    int verifyType;// 认证类型
    String verifyMsg;
    String shortIntro;// 简介，自我介绍；
    int isBindPhone;// 是否绑定手机；
    int isCurUserFollow;// 是否已被关注，0 - 否，1 - 是；
    int recvPraiseNum;// 接收点赞数；
    String ldkey;
    int signinRank;//签到等级
    MsgSetting msgSetting;

    public NewUser() {
    }

    /**
     * Reads the twelve fields in the order writeToParcel writes them; a new field must be added at
     * the same position in both methods, or every later read is misaligned.
     */
    public NewUser(Parcel in) {
        uid = in.readString();
        nickName = in.readString();
        portraitUrl = in.readString();
        verifyType = in.readInt();
        verifyMsg = in.readString();
        shortIntro = in.readString();
        isBindPhone = in.readInt();
        isCurUserFollow = in.readInt();
        recvPraiseNum = in.readInt();
        ldkey = in.readString();
        signinRank = in.readInt();
        // A null setting was written as a null marker and comes back as null.
        msgSetting = in.readParcelable(MsgSetting.class.getClassLoader());
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the wire order the Parcel constructor depends on; strings may be null, and
     * readString returns them as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickName);
        dest.writeString(portraitUrl);
        dest.writeInt(verifyType);
        dest.writeString(verifyMsg);
        dest.writeString(shortIntro);
        dest.writeInt(isBindPhone);
        dest.writeInt(isCurUserFollow);
        dest.writeInt(recvPraiseNum);
        dest.writeString(ldkey);
        dest.writeInt(signinRank);
        dest.writeParcelable(msgSetting, flags);
    }

    /**
     * Used directly by other models' createTypedArrayList calls, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<NewUser> CREATOR = new Creator<NewUser>() {

        @Override
        public NewUser createFromParcel(Parcel source) {
            return new NewUser(source);
        }
        @Override
        public NewUser[] newArray(int size) {
            return new NewUser[size];
        }

    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public String getVerifyMsg() {
        return verifyMsg;
    }

    public void setVerifyMsg(String verifyMsg) {
        this.verifyMsg = verifyMsg;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public int getIsBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(int isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public int getIsCurUserFollow() {
        return isCurUserFollow;
    }

    public void setIsCurUserFollow(int isCurUserFollow) {
        this.isCurUserFollow = isCurUserFollow;
    }

    public int getRecvPraiseNum() {
        return recvPraiseNum;
    }

    public void setRecvPraiseNum(int recvPraiseNum) {
        this.recvPraiseNum = recvPraiseNum;
    }

    public String getLdkey() {
        return ldkey;
    }

    public void setLdkey(String ldkey) {
        this.ldkey = ldkey;
    }

    public int getSigninRank() {
        return signinRank;
    }

    public void setSigninRank(int signinRank) {
        this.signinRank = signinRank;
    }

    public MsgSetting getMsgSetting() {
        return msgSetting;
    }

    public void setMsgSetting(MsgSetting msgSetting) {
        this.msgSetting = msgSetting;
    }

    /**
     * Nested Parcelable holding a single int flag; it is written and read in one step, so its
     * format is that one int.
     */
    public static class MsgSetting implements Parcelable {
        int receive_push;//接收推送 0 / 1

        public MsgSetting() {
        }

        /**
         * Reads back the one int written by writeToParcel.
         */
        public MsgSetting(Parcel in) {
            receive_push = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(receive_push);
        }

        /**
         * Lets NewUser's readParcelable rebuild the setting after it resolves this class.
         */
        public static final Parcelable.Creator<MsgSetting> CREATOR = new Parcelable.Creator<MsgSetting>() {

            @Override
            public MsgSetting createFromParcel(Parcel source) {
                return new MsgSetting(source);
            }

            @Override
            public MsgSetting[] newArray(int size) {
                return new MsgSetting[size];
            }

        };

        public int getReceive_push() {
            return receive_push;
        }

        public void setReceive_push(int receive_push) {
            this.receive_push = receive_push;
        }
    }
}
