/*
 * Holds one search hit and carries it across a Parcel. Its fields are an id, type, title and
 * content, two Integer index lists, picture strings, an Integer-to-String viewpoints map and a
 * vote type. writeToParcel and the protected Parcel constructor handle them in one fixed order:
 * four strings, the two index lists, pictures, the map as a count plus pairs, then voteType. Both
 * methods must change together, since any mismatch shifts every later read.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultItem implements Parcelable {

    private String id;
    private String type;
    private String title;
    private String content;

    /**
     * The no-argument constructor leaves these collections empty rather than null. The viewpoints
     * map in particular must stay non-null before writeToParcel, which calls size() on it.
     */
    private List<Integer> title_index = new ArrayList<>();
    private List<Integer> content_index = new ArrayList<>();
    private List<String> pictures = new ArrayList<>();
    private Map<Integer, String> viewpoints = new HashMap<>();
    private int voteType;


    public SearchResultItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public List<String> getPictures() {
        return pictures;
    }

    /**
     * Like the other collection setters, this stores the caller's list itself rather than a copy.
     */
    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public List<Integer> getTitle_index() {
        return title_index;
    }

    public void setTitle_index(List<Integer> title_index) {
        this.title_index = title_index;
    }

    public List<Integer> getContent_index() {
        return content_index;
    }

    public void setContent_index(List<Integer> content_index) {
        this.content_index = content_index;
    }

    public Map<Integer, String> getViewpoints() {
        return viewpoints;
    }

    public void setViewpoints(Map<Integer, String> viewpoints) {
        this.viewpoints = viewpoints;
    }

    public int getVoteType() {
        return voteType;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.content);
        // writeList tags each Integer with its type; the constructor reads these back with
        // readList into freshly created ArrayLists.
        dest.writeList(this.title_index);
        dest.writeList(this.content_index);
        // Pairs with createStringArrayList in the reader; a null list is written as count -1 and
        // comes back as null.
        dest.writeStringList(this.pictures);
        // Example: viewpoints {1:"yes", 2:"no"} is written as 2, then 1 with "yes", then 2 with
        // "no", and the reader loops twice.
        dest.writeInt(this.viewpoints.size());
        for (Map.Entry<Integer, String> entry : this.viewpoints.entrySet()) {
            dest.writeValue(entry.getKey());
            dest.writeString(entry.getValue());
        }
        // voteType follows the map, so the reader must finish the whole map loop before it reads
        // this int.
        dest.writeInt(this.voteType);
    }

    protected SearchResultItem(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.title_index = new ArrayList<Integer>();
        in.readList(this.title_index, Integer.class.getClassLoader());
        this.content_index = new ArrayList<Integer>();
        in.readList(this.content_index, Integer.class.getClassLoader());
        this.pictures = in.createStringArrayList();
        int viewpointsSize = in.readInt();
        this.viewpoints = new HashMap<Integer, String>(viewpointsSize);
        for (int i = 0; i < viewpointsSize; i++) {
            // The cast holds because writeToParcel only wrote Integer keys with writeValue.
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            String value = in.readString();
            this.viewpoints.put(key, value);
        }
        this.voteType = in.readInt();
    }

    /**
     * Android finds this static field by name; createFromParcel hands the parcel to the protected
     * constructor.
     */
    public static final Parcelable.Creator<SearchResultItem> CREATOR = new Parcelable.Creator<SearchResultItem>() {
        @Override
        public SearchResultItem createFromParcel(Parcel source) {
            return new SearchResultItem(source);
        }

        @Override
        public SearchResultItem[] newArray(int size) {
            return new SearchResultItem[size];
        }
    };
}
