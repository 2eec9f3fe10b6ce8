/*
 * Holds one article's fields on top of those inherited from SimpleArticle and moves them across
 * Android Parcels. writeToParcel lets SimpleArticle write its part first, then appends this
 * class's fields in a fixed sequence. The Parcel constructor calls super(in) and reads the same
 * fields back in exactly that sequence, and CREATOR sends unparceling to that constructor. Parcel
 * values carry no field names, so any field added, removed or reordered must change both methods
 * in the same way. The other methods are plain getters and setters over the fields.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章
 */
public class Article extends SimpleArticle
{
    /**文章类别*/
    private String titleContentType;
    /**主题标签*/
    private List<String> tags = new ArrayList<String>();
    /**创建时间*/
    private String createTime;
    /**是否匿名*/
    private int isAnonymous;
    private String qualityScore;
    /**状态*/
    private int status;
    /**审核相关状态*/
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
    private String lastEditTime;
    /**动态来源账户*/
    private int origin;
    /**动态来源Id*/
    private String originId;
    /**地理位置*/
    private String locationStr;
    private String locationX;
    private String locationY;
    /**文章背景图片*/
    private List<String> qBackground = new ArrayList<String>();
    private int refType;
    private String namedByQun;
    private String originExtraId;
    /**类别标签*/
    private List<Category> tagList = new ArrayList<Category>();
    private String shareUrl;

    /**
     * Parcelled after sharePic rather than in declaration order, so the order of declarations here
     * does not set the order in the parcel.
     */
    private List<Category> childTagList = new ArrayList<>();

    /**
     * Maps Integer keys to String values; it goes into the parcel as a count followed by key/value
     * pairs, not as a list.
     */
    private Map<Integer,String> authorRoles = new HashMap<>();

    private String sharePic;

    /**
     * An article built this way starts with empty tags, qBackground, tagList, childTagList and
     * authorRoles, and with null strings and zero ints everywhere else.
     */
    public Article()
    {
    }

    /**
     * Must read in the same order that writeToParcel writes: the superclass part first, then each
     * field. Reading one slot with the wrong type or at the wrong position shifts every read after
     * it.
     */
    protected Article(Parcel in)
    {
        super(in);
        this.titleContentType = in.readString();
        // createStringArrayList yields null when a null list was written, so the empty default
        // from the declaration is replaced rather than kept.
        this.tags = in.createStringArrayList();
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
        this.lastEditTime = in.readString();
        this.origin = in.readInt();
        this.originId = in.readString();
        this.locationStr = in.readString();
        this.locationX = in.readString();
        this.locationY = in.readString();
        this.qBackground = in.createStringArrayList();
        this.refType = in.readInt();
        this.namedByQun = in.readString();
        this.originExtraId = in.readString();
        // Each Category is rebuilt through Category.CREATOR to match writeTypedList, which writes
        // no class name per item.
        this.tagList = in.createTypedArrayList(Category.CREATOR);
        this.shareUrl = in.readString();
        // sharePic comes before childTagList here and in writeToParcel, unlike the declaration
        // order; both places must keep this order.
        this.sharePic = in.readString();
        this.childTagList  = in.createTypedArrayList(Category.CREATOR);
        // The map count is read first and sizes the new HashMap. For example, a written map {3:
        // "x"} reads back as n = 1, then key 3 through readValue, then "x" through readString.
        int n = in.readInt();
        authorRoles = new HashMap<>(n);
        for (int i = 0; i < n; ++i)
        {
            // readValue returns Object because writeValue tagged each key with its type, hence the
            // cast to Integer.
            Integer key = (Integer)in.readValue(Integer.class.getClassLoader());
            String value = in.readString();
            authorRoles.put(key,value);
        }
    }

    /**
     * Article declares its own CREATOR so that reading a parcel through it calls the constructor
     * above and builds an Article rather than the superclass type.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>()
    {
        @Override
        public Article createFromParcel(Parcel in)
        {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size)
        {
            return new Article[size];
        }
    };

    public String getTitleContentType()
    {
        return titleContentType;
    }

    public void setTitleContentType(String titleContentType)
    {
        this.titleContentType = titleContentType;
    }

    public List<String> getTags()
    {
        // Returns the stored list itself, so edits made by callers change this article.
        return tags;
    }

    public void setTags(List<String> tags)
    {
        this.tags = tags;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    /**
     * Returns the raw int stored in isAnonymous; the name reads like a boolean, but no mapping to
     * true or false happens here.
     */
    public int isAnonymous()
    {
        return isAnonymous;
    }

    public void setIsAnonymous(int isAnonymous)
    {
        this.isAnonymous = isAnonymous;
    }

    public String getQualityScore()
    {
        return qualityScore;
    }

    public void setQualityScore(String qualityScore)
    {
        this.qualityScore = qualityScore;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getAuditTime()
    {
        return auditTime;
    }

    public void setAuditTime(String auditTime)
    {
        this.auditTime = auditTime;
    }

    public int getAuditType()
    {
        return auditType;
    }

    public void setAuditType(int auditType)
    {
        this.auditType = auditType;
    }

    public int getReason4NotPass()
    {
        return reason4NotPass;
    }

    public void setReason4NotPass(int reason4NotPass)
    {
        this.reason4NotPass = reason4NotPass;
    }

    public String getAuditComment()
    {
        return auditComment;
    }

    public void setAuditComment(String auditComment)
    {
        this.auditComment = auditComment;
    }

    public String getAuditQunId()
    {
        return auditQunId;
    }

    public void setAuditQunId(String auditQunId)
    {
        this.auditQunId = auditQunId;
    }

    public String getAuditUid()
    {
        return auditUid;
    }

    public void setAuditUid(String auditUid)
    {
        this.auditUid = auditUid;
    }

    public String getRemoveTime()
    {
        return removeTime;
    }

    public void setRemoveTime(String removeTime)
    {
        this.removeTime = removeTime;
    }

    public String getCloseTime()
    {
        return closeTime;
    }

    public void setCloseTime(String closeTime)
    {
        this.closeTime = closeTime;
    }

    public String getLockTime()
    {
        return lockTime;
    }

    public void setLockTime(String lockTime)
    {
        this.lockTime = lockTime;
    }

    public String getAdviseTime()
    {
        return adviseTime;
    }

    public void setAdviseTime(String adviseTime)
    {
        this.adviseTime = adviseTime;
    }

    public String getLastEditTime()
    {
        return lastEditTime;
    }

    public void setLastEditTime(String lastEditTime)
    {
        this.lastEditTime = lastEditTime;
    }

    public int getOrigin()
    {
        return origin;
    }

    public void setOrigin(int origin)
    {
        this.origin = origin;
    }

    public String getOriginId()
    {
        return originId;
    }

    public void setOriginId(String originId)
    {
        this.originId = originId;
    }

    public String getLocationStr()
    {
        return locationStr;
    }

    public void setLocationStr(String locationStr)
    {
        this.locationStr = locationStr;
    }

    public String getLocationX()
    {
        return locationX;
    }

    public void setLocationX(String locationX)
    {
        this.locationX = locationX;
    }

    public String getLocationY()
    {
        return locationY;
    }

    public void setLocationY(String locationY)
    {
        this.locationY = locationY;
    }

    public List<String> getqBackground()
    {
        return qBackground;
    }

    public void setqBackground(List<String> qBackground)
    {
        this.qBackground = qBackground;
    }

    public int getRefType()
    {
        return refType;
    }

    public void setRefType(int refType)
    {
        this.refType = refType;
    }

    public String getNamedByQun()
    {
        return namedByQun;
    }

    public void setNamedByQun(String namedByQun)
    {
        this.namedByQun = namedByQun;
    }

    public String getOriginExtraId()
    {
        return originExtraId;
    }

    public void setOriginExtraId(String originExtraId)
    {
        this.originExtraId = originExtraId;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this article and what is
     * parcelled next.
     */
    public List<Category> getTagList()
    {
        return tagList;
    }

    public void setTagList(List<Category> tagList)
    {
        this.tagList = tagList;
    }

    public String getShareUrl()
    {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl)
    {
        this.shareUrl = shareUrl;
    }

    public List<Category> getChildTagList()
    {
        return childTagList;
    }

    public void setChildTagList(List<Category> childTagList)
    {
        this.childTagList = childTagList;
    }

    /**
     * Returns the live map, so entries added here are written by the next writeToParcel.
     */
    public Map<Integer, String> getAuthorRoles()
    {
        return authorRoles;
    }

    public void setAuthorRoles(Map<Integer, String> authorRoles)
    {
        this.authorRoles = authorRoles;
    }

    public String getSharePic()
    {
        return sharePic;
    }

    public void setSharePic(String sharePic)
    {
        this.sharePic = sharePic;
    }

    @Override
    public int describeContents()
    {
        // 0 means no special contents, such as file descriptors, are flagged for this parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The superclass writes first so that the constructor's super(in) finds its data at the
        // start of the parcel.
        super.writeToParcel(dest, flags);
        dest.writeString(this.titleContentType);
        dest.writeStringList(this.tags);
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
        dest.writeString(this.lastEditTime);
        dest.writeInt(this.origin);
        dest.writeString(this.originId);
        dest.writeString(this.locationStr);
        dest.writeString(this.locationX);
        dest.writeString(this.locationY);
        dest.writeStringList(this.qBackground);
        dest.writeInt(this.refType);
        dest.writeString(this.namedByQun);
        dest.writeString(this.originExtraId);
        dest.writeTypedList(this.tagList);
        dest.writeString(this.shareUrl);
        dest.writeString(this.sharePic);
        dest.writeTypedList(this.childTagList);
        // The map is written as its size followed by one key/value pair per entry. The pair order
        // follows HashMap iteration, which does no harm because the pairs are read back into a
        // HashMap.
        dest.writeInt(authorRoles.size());
        for (Map.Entry<Integer, String> entry : authorRoles.entrySet())
        {
            // writeValue tags the Integer key with its type so that readValue can restore it on
            // the other side.
            dest.writeValue(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }
}
