/*
 * Carries one page-load measurement: request, parse and draw durations plus a response byte count,
 * all longs. The two statistics classes fill the durations one phase at a time, then sum these
 * records to build an upload string. Instances can cross process or component boundaries in a
 * Parcel, or be stored through Java serialization.
 */
package com.evrovan.groupwenwen.core.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * desc   : 性能统计
 */

public class PerformanceData implements Parcelable, Serializable {
    /**
     * The statistics classes fill all three durations as differences of System.currentTimeMillis
     * values, so they are milliseconds.
     */
    private long requestDataTime; // 请求数据时间
    private long parseDataTime; // 解析数据时间
    private long drawDataTime; // 数据填充时间

    public long getRequestDataTime() {
        return requestDataTime;
    }

    public void setRequestDataTime(long requestDataTime) {
        this.requestDataTime = requestDataTime;
    }

    public long getParseDataTime() {
        return parseDataTime;
    }

    public void setParseDataTime(long parseDataTime) {
        this.parseDataTime = parseDataTime;
    }

    public long getDrawDataTime() {
        return drawDataTime;
    }

    public void setDrawDataTime(long drawDataTime) {
        this.drawDataTime = drawDataTime;
    }

    public long getBodySize() {
        return bodySize;
    }

    public void setBodySize(long bodySize) {
        this.bodySize = bodySize;
    }

    /**
     * Declared after its accessors. Only the write and read order in the Parcel methods matters,
     * not where the field sits.
     */
    private long bodySize; // 字节数


    @Override
    public int describeContents() {
        // No file descriptors are carried, so no flags are returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (request, parse, draw, bodySize) must match the read order in the Parcel
        // constructor. Reordering only one side silently shifts values into the wrong fields.
        dest.writeLong(this.requestDataTime);
        dest.writeLong(this.parseDataTime);
        dest.writeLong(this.drawDataTime);
        dest.writeLong(this.bodySize);
    }

    public PerformanceData() {
    }

    protected PerformanceData(Parcel in) {
        this.requestDataTime = in.readLong();
        this.parseDataTime = in.readLong();
        this.drawDataTime = in.readLong();
        this.bodySize = in.readLong();
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel. Without it,
     * unparceling fails at runtime.
     */
    public static final Creator<PerformanceData> CREATOR = new Creator<PerformanceData>() {
        @Override
        public PerformanceData createFromParcel(Parcel source) {
            return new PerformanceData(source);
        }

        @Override
        public PerformanceData[] newArray(int size) {
            return new PerformanceData[size];
        }
    };
}
