/*
 * Plain public-field holder with no logic and no Parcelable support; fields are set and read
 * directly.
 */
package com.ralrorex.model.distinct;

public class PublishVideoData {
    public String appId;
    public String bucket;
    public String endPoint;
    public String fileName;
    public String image_url;
    public boolean isNeed;
    // 本地视频路径
    public String filePath;
    // 签名
    public String sign;
    public long duration;

}
