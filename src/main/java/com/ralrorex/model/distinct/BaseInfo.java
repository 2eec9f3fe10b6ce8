package com.ralrorex.model.distinct;

import android.net.Uri;
import android.os.Parcelable;

/**
 * 抽象的单个文件数据信息
 */

public abstract class BaseInfo implements Parcelable
{
    /**
     * 单个的数据Uri地址
     */
    public Uri uri;

    /**
     * 单个的数据绝对地址
     */
    public String path;

    /**
     * 数据类型
     */
    public int type;

    /**视频时长*/
    public int duration;
}
