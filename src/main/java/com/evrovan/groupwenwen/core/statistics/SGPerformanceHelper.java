/*
 * Times the draw phase per page key, and can do so per bound object through tag-to-key bindings.
 * It keeps completed measurements in a static map persisted under "db_performance", and uploads
 * averaged figures once a page's record count reaches its threshold. endDrawTiming merges the draw
 * time into a pending per-key record, and stores that record only when its request, parse and draw
 * times are all positive. After an upload, the page's list is emptied only when the server answers
 * with errno 0. Otherwise the records stay, both in memory and on disk, for the next attempt. All
 * state is static and is shared by every caller.
 */
package com.evrovan.groupwenwen.core.statistics;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.SharedPreferencesUtils;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * desc   : 应用性能统计
 * <p>
 * 注意：
 * 1 数据达到页面阀值时,会进行一次数据上传
 * 2 若上传成功,则会清空本地保存的数据,并重新开始搜集
 * 3 若上传操作失败,那么数据将继续在本地存储,等待下次上传
 * <pre/>
 */

public class SGPerformanceHelper {
    /**
     * Maps a bound object to its page key. The first key bound to an object wins until unbindTag
     * removes it.
     */
    private static Map<Object, String> tagKeys = new HashMap<>();
    /**
     * Holds accumulated records per page key. The static block below replaces this empty map with
     * the persisted one.
     */
    private static Map<String, ArrayList<PerformanceData>> performanceLists = new HashMap<>();
    private static Map<String, Long> requestStartTimes = new HashMap<>();
    private static Map<String, Long> parseStartTimes = new HashMap<>();
    private static Map<String, Long> drawStartTimes = new HashMap<>();
    private static Map<String, PerformanceData> currentPerformance = new HashMap<>();

    /**
     * Any key that reaches the upload check must appear here. For other keys get returns null, and
     * unboxing it at the size comparison throws NullPointerException.
     */
    private static Map<String, Integer> pageSizeThresholds = new HashMap<>(
            // 不同页面的上传数据条数阀值
    );

    /**
     * 当页面累计数据条数达到此阀值时,就向服务器上传
     */
    static {
        pageSizeThresholds.put("LDRecommend", 5);
        pageSizeThresholds.put("LDInterestCircle", 5);
        pageSizeThresholds.put("LDFind", 5);
        pageSizeThresholds.put("LDMine", 2);
        pageSizeThresholds.put("LDInterestDetail", 10);
        pageSizeThresholds.put("LDArticleDetail", 10);
        pageSizeThresholds.put("LDQuestionDetail", 10);
        pageSizeThresholds.put("LDAnswerDetail", 10);
        pageSizeThresholds.put("LDPKDetail", 10);
        pageSizeThresholds.put("LDVoteDetail", 10);
        pageSizeThresholds.put("LDUserDetail", 10);
        pageSizeThresholds.put("LDSearch", 3);
        pageSizeThresholds.put("LDInterestsSquare", 3);
        pageSizeThresholds.put("LDMessage", 5);
        pageSizeThresholds.put("LDCollection", 2);
        pageSizeThresholds.put("LDAttention", 2);
        pageSizeThresholds.put("LDInterestsInfo", 1);

        // Loads the persisted map with a null context. A null result falls back to an empty map,
        // so later code can treat performanceLists as non-null.
        performanceLists = SharedPreferencesUtils.getObject(
                null, "db_performance", performanceLists.getClass());
        if (performanceLists == null) {
            performanceLists = new HashMap<>();
        }
    }

    /**
     * 绑定
     */
    public static void bindTag(Object tag, String key) {
        // Binding an object that already has a key is ignored, even with a different key.
        if (!tagKeys.containsKey(tag)) {
            tagKeys.put(tag, key);
        }
    }

    /**
     * 解绑
     */
    public static void unbindTag(Object tag) {
        tagKeys.remove(tag);
    }

    /**
     * 根据某个绑定对象开始画图计时,要求其已bind
     */
    public static void unbindTagOf(Object tag) {
        // Starts draw timing rather than unbinding. For an object that was never bound, the key is
        // null and the start time is stored under the null key.
        String key = tagKeys.get(tag);
        startDrawTiming(key);
    }


    /**
     * 开始画图计时
     */
    public static void startDrawTiming(String key) {
        // A second start before the matching end overwrites the earlier start time.
        drawStartTimes.put(key, System.currentTimeMillis());
    }

    /**
     * 根据某个绑定对象进行结束画图,要求其已bind
     */
    public static void endDrawTimingOf(Object tag) {
        String key = tagKeys.get(tag);
        endDrawTiming(key);
    }

    /**
     * 数据绘制完成,需要汇报时间性能,作为数据统计的一部分
     */
    public static void endDrawTiming(String key) {
        // Without a prior start for this key, nothing is measured or recorded.
        if (drawStartTimes.containsKey(key)) {
            // For example, a start at 1000 and an end at 1250 give a draw time of 250.
            long costTime = System.currentTimeMillis() - drawStartTimes.get(key);
            PerformanceData data;
            // Reuses the pending record for the key, so any phases already set on it are kept.
            if (currentPerformance.containsKey(key)) {
                data = currentPerformance.get(key);
            } else {
                data = new PerformanceData();
            }

            data.setDrawDataTime(costTime);

            currentPerformance.put(key, data);


            // All three phases must be positive. A phase that measured 0 ms also keeps the record
            // from being stored.
            if (data.getRequestDataTime() > 0
                    && data.getParseDataTime() > 0
                    && data.getDrawDataTime() > 0) {
                //只有存在数据,才需要记录
                if (null != performanceLists) {
                    ArrayList<PerformanceData> performanceList = new ArrayList<>();
                    if (null != performanceLists.get(key)) {
                        performanceList = performanceLists.get(key);
                    }
                    // The stored record is the same object still held in currentPerformance, so a
                    // later endDrawTiming for this key changes it and appends it again.
                    performanceList.add(data);
                    performanceLists.put(key, performanceList);
                    // The whole map is persisted after every append, using a null context as in
                    // the static block.
                    SharedPreferencesUtils.putObject(null, "db_performance", performanceLists);
                }

                ArrayList<PerformanceData> list = performanceLists.get(key);
                int size = list.size();

                SGLog.logMessage("SGPerformanceHelper_" + key + "_performance data: size=" + list.size());
                if (size > 0) {
                    PerformanceData temp = list.get(size - 1);
                    SGLog.logMessage("SGPerformanceHelper_current data:"
                            + "getRequestDataTime=" + temp.getRequestDataTime()
                            + ";getParseDataTime=" + temp.getParseDataTime()
                            + ";getDrawDataTime=" + temp.getDrawDataTime()
                            + ";getBodySize=" + temp.getBodySize());
                    // For example, LDMine has threshold 2, so its second stored record triggers an
                    // upload. Every later record also triggers one until a successful upload
                    // empties the list.
                    if (size >= pageSizeThresholds.get(key)) {
                        //累计数据达到需要上传的条件
                        StringBuilder clientData = new StringBuilder(key);
                        data = new PerformanceData();

                        // Sums every stored record. For example, request times 100 and 300 add up
                        // to 400.
                        for (int i = 0; i < size; i++) {
                            temp = list.get(i);
                            data.setRequestDataTime(data.getRequestDataTime() + temp.getRequestDataTime());
                            data.setParseDataTime(data.getParseDataTime() + temp.getParseDataTime());
                            data.setDrawDataTime(data.getDrawDataTime() + temp.getDrawDataTime());
                            data.setBodySize(data.getBodySize() + temp.getBodySize());
                        }

                        // The upload string is key_avgRequest_avgParse_avgDraw_totalBytes_android.
                        // The averages use integer division (400/2 gives 200), while bodySize is
                        // sent as the total, for example "LDMine_200_50_80_2048_android".
                        clientData.append("_").append(data.getRequestDataTime() / size)
                                .append("_").append(data.getParseDataTime() / size)
                                .append("_").append(data.getDrawDataTime() / size)
                                .append("_").append(data.getBodySize())
                                .append("_").append("android");

                        //开始上传
                        final String logData = clientData.toString();
                        SGLog.logMessage("SGPerformanceHelper_upload data=" + logData);

                        // The upload is asynchronous, and the list stays in place until it
                        // succeeds.
                        HttpExecutor.uploadStatistics(TinkerApplicationLike.getApplicationLike().getApplication(),
                                clientData.toString(), new HttpRequestCallBack<BaseData>() {
                                    @Override
                                    public void onSuccess(BaseData result) {
                                        // Only a non-null result with errno 0 empties the list.
                                        // Any other reply keeps the records for the next threshold
                                        // hit.
                                        if (null != result && null != result.getResult() && 0 == result.getResult().getErrno()) {
                                            //服务器成功返回
                                            performanceLists.put(key, new ArrayList<PerformanceData>());
                                            SharedPreferencesUtils.putObject(TinkerApplicationLike.getApplicationLike().getApplication(),
                                                    "db_performance", performanceLists);
                                            SGLog.logMessage("SGPerformanceHelper_updata performance success");
                                        }

                                    }

                                    @Override
                                    public void onError(IOException e) {
                                        SGLog.logMessage("SGPerformanceHelper_updata performance failed");
                                    }
                                });
                    }
                }
            }
        }
    }
}
