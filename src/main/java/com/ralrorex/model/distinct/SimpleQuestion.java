/*
 * Models an entry with text fields, a SimpleUser author, a Category object, int flags, string
 * counters, picture and tag lists, and two Integer-keyed maps, and makes it Parcelable.
 * writeToParcel emits the scalar and list fields in a fixed order, then each map as a size
 * followed by its entries. The Parcel constructor, reached through CREATOR, reads that same
 * sequence back. Both maps start out as empty HashMaps, so a new instance parcels with sizes of
 * zero, and the Parcel constructor replaces them with maps filled from the parcel.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SimpleQuestion implements Parcelable{
    private String id;
    private int type; //0 问答 1 投票
    private String title;
    private String authorId;
    private SimpleUser authorInfo;
    /**
     * Unlike SimpleArticle, mainCategory is an int here and goes through writeInt and readInt.
     */
    private int mainCategory;
    private Category categoryInfo;
    private int isCurUserFollow;
    private int isCurUserAnswer;
    private String  followedNum;
    private String allAnswerNum;
    private String normalAnswerNum;
    private String recAnswerNum;
    private String firstPic;
    private ArrayList<String> pics;
    /**
     * tagList holds Category objects and is parcelled as a typed list read back with
     * Category.CREATOR, while tags is a plain string list. The two are stored separately and not
     * kept in step.
     */
    private ArrayList<Category> tagList;
    private ArrayList<String> tags;

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public ArrayList<Category> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<Category> tagList) {
        this.tagList = tagList;
    }

    public SimpleQuestion() {
    }

    /**
     * The map field initializers run before this body, so empty maps are created first and then
     * swapped for maps built from the parcel.
     */
    protected SimpleQuestion(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.title = in.readString();
        this.authorId = in.readString();
        this.authorInfo = in.readParcelable(SimpleUser.class.getClassLoader());
        this.mainCategory = in.readInt();
        this.categoryInfo = in.readParcelable(Category.class.getClassLoader());
        this.isCurUserFollow = in.readInt();
        this.isCurUserAnswer = in.readInt();
        this.followedNum = in.readString();
        this.allAnswerNum = in.readString();
        this.normalAnswerNum = in.readString();
        this.recAnswerNum = in.readString();
        this.firstPic = in.readString();
        this.pics = in.createStringArrayList();
        // Typed list elements carry no class names, so Category.CREATOR rebuilds each one.
        this.tagList = in.createTypedArrayList(Category.CREATOR);
        this.tags = in.createStringArrayList();
        // Each map arrives as a count followed by that many pairs. For example, a count of 2 is
        // followed by key, text, key, text, and the loop runs twice.
        int viewpointSize = in.readInt();
        // The entry count only sets the starting capacity; a count of 0 yields an empty map.
        this.viewpoints = new HashMap<Integer, String>(viewpointSize);
        for (int i = 0; i < viewpointSize; i++) {
            // Keys were written with writeValue, which stores a type tag with each value, so
            // readValue returns an Object that is cast back to Integer.
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            String value = in.readString();
            this.viewpoints.put(key, value);
        }
        int statSize = in.readInt();
        this.viewpointsStat = new HashMap<Integer, Integer>(statSize);
        for (int i = 0; i < statSize; i++) {
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            // Both key and value come through readValue, so a null Integer written on the other
            // side reads back as null rather than 0.
            Integer value = (Integer) in.readValue(Integer.class.getClassLoader());
            this.viewpointsStat.put(key, value);
        }
    }
    /**
     * 短观点
     */
    private Map<Integer, String> viewpoints = new HashMap<Integer, String>();

    /**
     * 短观点 点赞数
     */
    private Map<Integer, Integer> viewpointsStat = new HashMap<Integer, Integer>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public SimpleUser getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(SimpleUser authorInfo) {
        this.authorInfo = authorInfo;
    }

    public int getMainCategory() {
        return mainCategory;
    }

    public void setMainCategory(int mainCategory) {
        this.mainCategory = mainCategory;
    }

    public Category getCategoryInfo() {
        return categoryInfo;
    }

    public void setCategoryInfo(Category categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public int getIsCurUserFollow() {
        return isCurUserFollow;
    }

    public void setIsCurUserFollow(int isCurUserFollow) {
        this.isCurUserFollow = isCurUserFollow;
    }

    public int getIsCurUserAnswer() {
        return isCurUserAnswer;
    }

    public void setIsCurUserAnswer(int isCurUserAnswer) {
        this.isCurUserAnswer = isCurUserAnswer;
    }

    public String getFollowedNum() {
        return followedNum;
    }

    public void setFollowedNum(String followedNum) {
        this.followedNum = followedNum;
    }

    public String getAllAnswerNum() {
        return allAnswerNum;
    }

    public void setAllAnswerNum(String allAnswerNum) {
        this.allAnswerNum = allAnswerNum;
    }

    public String getNormalAnswerNum() {
        return normalAnswerNum;
    }

    public void setNormalAnswerNum(String normalAnswerNum) {
        this.normalAnswerNum = normalAnswerNum;
    }

    public String getRecAnswerNum() {
        return recAnswerNum;
    }

    public void setRecAnswerNum(String recAnswerNum) {
        this.recAnswerNum = recAnswerNum;
    }

    public String getFirstPic() {
        return firstPic;
    }

    public void setFirstPic(String firstPic) {
        this.firstPic = firstPic;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Integer, String> getViewpoints() {
        return viewpoints;
    }

    public void setViewpoints(Map<Integer, String> viewpoints) {
        this.viewpoints = viewpoints;
    }

    public Map<Integer, Integer> getViewpointsStat() {
        return viewpointsStat;
    }

    public void setViewpointsStat(Map<Integer, Integer> viewpointsStat) {
        this.viewpointsStat = viewpointsStat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.authorId);
        dest.writeParcelable(this.authorInfo, flags);
        dest.writeInt(this.mainCategory);
        dest.writeParcelable(this.categoryInfo, flags);
        dest.writeInt(this.isCurUserFollow);
        dest.writeInt(this.isCurUserAnswer);
        dest.writeString(this.followedNum);
        dest.writeString(this.allAnswerNum);
        dest.writeString(this.normalAnswerNum);
        dest.writeString(this.recAnswerNum);
        dest.writeString(this.firstPic);
        dest.writeStringList(this.pics);
        dest.writeTypedList(this.tagList);
        dest.writeStringList(this.tags);
        // The size comes first so the reader knows how many pairs to consume. Entries are written
        // in the map's iteration order, which does not matter because they are put back into a map
        // by key.
        dest.writeInt(this.viewpoints.size());
        for (Map.Entry<Integer, String> entry : this.viewpoints.entrySet()) {
            // The key is written with a type tag to match the readValue cast on the reading side,
            // and the text uses plain writeString.
            dest.writeValue(entry.getKey());
            dest.writeString(entry.getValue());
        }
        // The second map uses the same count-then-pairs layout, but both key and value go through
        // writeValue.
        dest.writeInt(this.viewpointsStat.size());
        for (Map.Entry<Integer, Integer> entry : this.viewpointsStat.entrySet()) {
            dest.writeValue(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }

    public static final Creator<SimpleQuestion> CREATOR = new Creator<SimpleQuestion>() {
        @Override
        public SimpleQuestion createFromParcel(Parcel source) {
            return new SimpleQuestion(source);
        }

        @Override
        public SimpleQuestion[] newArray(int size) {
            return new SimpleQuestion[size];
        }
    };



}
