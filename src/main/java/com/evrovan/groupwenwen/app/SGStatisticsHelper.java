/*
 * Measures how long each screen stays in use, per user, and keeps running totals in memory for
 * logging and later saving. A screen records its start with markStartTime or putStartTime, keyed
 * by simple class name. saveStatisticData then adds the time elapsed since that start to the total
 * already stored for the current user and class, and logs the whole table.
 * saveStatisticsToPreferences copies the table on a worker thread and writes it to
 * SharedPreferences. requestPlayVideo separately sends a play-video request for an article.
 */
package com.evrovan.groupwenwen.app;

import android.content.Context;
import android.text.TextUtils;

import com.ralrorex.model.distinct.StatisticData;
import com.ralrorex.util.DeviceUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.core.http.HttpClient;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.http.RequestParams;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.MainTabActivity;

import java.util.HashMap;
import java.util.Map;

public class SGStatisticsHelper {

    // 每个Activity/Fragment的最后时间XXX.class.getSimpleName()->时间
    public static Map<String, Long> lastTimestamps = new HashMap<String, Long>();

    //uid -> className->StatisticData
    public static Map<String, Map<String,StatisticData>> statisticsMap = new HashMap<>();

    /**
     * 将统计数据输出到日志：
     *  uid|mainTabTime:type1|time1|isGood1-type2|time2|isGood2;uid2|mainTabTime2:type3|time3|isGood3
     */
    public static void logStatistics() {
        StringBuffer sBuffer1=new StringBuffer();
        if(statisticsMap != null){
            int cnt1 = 0;
            for (Map.Entry<String,Map<String,StatisticData>> entry : statisticsMap.entrySet()) {
                String key1 = entry.getKey();
                if (cnt1 == 0) {
                    // Users are separated by semicolons, and the first user has no leading
                    // separator. For example, uid 42 with a main tab total of 5000 and one other
                    // entry of type 2, time 300 and isGood 1 produces the segment 42|5000:2|300|1.
                    sBuffer1.append(key1+"|");
                } else {
                    sBuffer1.append(";"+key1+"|");
                }
                cnt1++;
                Map<String, StatisticData> value1=entry.getValue();

                //取主tab的界面数据
                StatisticData mainData = value1.get(MainTabActivity.class.getSimpleName());
                if (mainData != null) {
                    // When the main tab has no entry, nothing follows the bar, and the segment
                    // goes straight to the colon or to the next user.
                    sBuffer1.append(mainData.getTime());
                }

                int cnt2 = 0;
                if (value1 != null) {
                    for (Map.Entry<String,StatisticData> entry2 : value1.entrySet()) {
                        String key2 = entry2.getKey();
                        StatisticData value2= entry2.getValue();

                        if(key2.equals("MainTabActivity")){
                            //已经在上面处理了，此处跳过
                            continue;
                        }

                        StatisticData statisticData = value1.get(key2);
                        if (statisticData != null ) {
                            if (cnt2==0) {
                                sBuffer1.append(":");
                            } else {
                                sBuffer1.append("-");
                            }

                            sBuffer1.append(statisticData.getType());
                            sBuffer1.append("|").append(statisticData.getTime());
                            sBuffer1.append("|").append(statisticData.getIsGood());

                            cnt2++;
                        }else{
                            SGLog.logMessage(key2 + " StatisticData=null");
                        }
                    }
                }

            }
            SGLog.logMessage("statistics data=" + sBuffer1.toString());
        }else{
            SGLog.logMessage("mapData=null");
        }
    }

    /**
     * 获取当前用户的ID，游客或无ID时使用设备标识
     * @return
     */
    public static String getUserId() {
        String uid = UserManager.getInstance().getUid();
        if (UserManager.getInstance().isGuest() || TextUtils.isEmpty(uid)) {
            // Guests and users without an id are counted under the device IMEI, so their time is
            // pooled per device rather than per account.
            uid = DeviceUtil.getImei(TinkerApplicationLike.getApplicationLike().getApplication());
        }

        return uid;
    }

    /**
     * 记录开始时间
     * @param object
     */
    public static void markStartTime(Object object) {
        SGLog.logMessage("classname=" + object.getClass().getSimpleName());
        // Only the simple class name is used as the key, so classes with the same simple name in
        // different packages share one timer and one total.
        putStartTime(object.getClass().getSimpleName());
    }

    public static void putStartTime(String className) {
        lastTimestamps.put(className, System.currentTimeMillis());
    }

    public synchronized static void saveStatisticData(Object object, final StatisticData statisticData) {
        saveStatisticData(object.getClass().getSimpleName(), statisticData);
    }

    public synchronized static void saveStatisticData(String className, final StatisticData statisticData) {

        // Without a recorded start, nothing is saved or logged. The start entry is not removed
        // afterwards, so a second save without a new start measures again from the same moment.
        if (lastTimestamps.containsKey(className)) {
            long timestamp = System.currentTimeMillis()-lastTimestamps.get(className);
            SGLog.logMessage("timestamp=" + timestamp);
            Map<String,StatisticData> userMap;
            String uid = getUserId();
            userMap = statisticsMap.get(uid);
            if(userMap != null){
                SGLog.logMessage("userMap!=null");
                if (userMap.containsKey(className)) {
                    SGLog.logMessage("userMap containsKey " + className);
                    long time = userMap.get(className).getTime();
                    // Totals accumulate: a start at 1000 ms and a save at 4000 ms give 3000, and
                    // with 2000 already stored the new total is 5000. The caller's object receives
                    // this total and replaces the stored entry, so its type and isGood take the
                    // place of the old ones.
                    statisticData.setTime(timestamp+time);
                } else {
                    SGLog.logMessage("userMap not containsKey " + className);
                    statisticData.setTime(timestamp);
                }
            }else{
                SGLog.logMessage("userMap=null");
                userMap = new HashMap<>();
                statisticData.setTime(timestamp);
            }
            userMap.put(className, statisticData);
            SGLog.logMessage("uid="+uid+",className="+className+",type="+statisticData.getType());
            statisticsMap.put(uid, userMap);

            // Logging runs while the class lock is still held, so saves from other threads wait
            // until the line has been written.
            logStatistics();

        }
    }

    // 将统计数据保存到SharedPreferences
    public static void saveStatisticsToPreferences() {
        Worker.execute(new Runnable() {
            @Override
            public void run() {
                // A snapshot is taken under the same lock as saveStatisticData, so the written
                // data cannot change while it is being serialized.
                Map<String,Map<String,StatisticData>> mapData = new HashMap<>();
                synchronized (SGStatisticsHelper.class) {
                    for (Map.Entry<String,Map<String,StatisticData>> e : statisticsMap.entrySet()) {
                        // Each user's inner map is copied, so the write below works on a snapshot
                        // while later saves keep changing the live maps. The StatisticData objects
                        // themselves are shared, not copied.
                        mapData.put(e.getKey(), new HashMap<>(e.getValue()));
                    }
                }
                SharedPreferencesUtils.putObject(TinkerApplicationLike.getApplicationLike().getApplication(),"sg_luedong_stat",mapData);
            }
        });
    }



    public static void requestPlayVideo(Context context,String mArticleId,String videoUrl,HttpRequestCallBack requestCallBack) {
        RequestParams requestParams = new RequestParams();
        // Null arguments are left out of the request instead of being sent as empty parameters.
        // The outcome is delivered to requestCallBack.
        if(mArticleId!=null){
            requestParams.put("article_id",mArticleId);
        }
        if(videoUrl!=null){
            requestParams.put("video_url",videoUrl);
        }
        HttpClient.getInstance().getWithCookie(context, "/article/playvideo", requestParams, requestCallBack);
    }
}
