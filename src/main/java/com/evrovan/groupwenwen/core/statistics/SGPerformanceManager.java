/*
 * Times three phases of a page load (request, parse and draw) per page key, collects finished
 * measurements, persists them under "db_performance", and uploads averaged figures once a page
 * reaches its threshold. Each start and end call posts its work to the disk IO executor, so
 * timestamps are taken when the task runs, not when the method is called. The calls are meant to
 * follow the order startRequest, endRequest, startParse, endParse, startDraw, endDraw. endRequest
 * creates a fresh record, endParse and endDraw add to it, and endDraw stores it once all three
 * durations are positive. loadPerformanceData must run first: it installs the thresholds and
 * restores the persisted lists.
 */
package com.evrovan.groupwenwen.core.statistics;

import android.content.Context;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.executor.AppExecutors;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.core.RequestSubscriber;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 * desc   : 应用性能统计
 * </pre>
 *
 * @see #startRequest
 * @see #endRequest
 * @see #startParse
 * @see #endParse
 * @see #startDraw
 * @see #endDraw
 */

public class SGPerformanceManager {
    /**
     * Holds stored records per page key. loadPerformanceData replaces it with the persisted copy.
     */
    private static HashMap<String, ArrayList<PerformanceData>> performanceLists = new HashMap<>();
    private static HashMap<String, Long> requestStartTimes = new HashMap<>();
    private static HashMap<String, Long> parseStartTimes = new HashMap<>();
    private static HashMap<String, Long> drawStartTimes = new HashMap<>();
    /**
     * Holds one pending record per key. startRequest clears the whole map, which also drops any
     * other page's unfinished measurement.
     */
    private static HashMap<String, PerformanceData> currentPerformance = new HashMap<>();

    /**
     * Holds only LDRecommend and LDUserDetail, filled by loadPerformanceData. Another key that
     * reaches the upload check makes get return null, and unboxing that throws
     * NullPointerException.
     */
    private static HashMap<String, Integer> pageSizeThresholds = new HashMap<>(
            // 不同页面的上传数据条数阀值
    );

    public static void loadPerformanceData(Context context) {
        // Runs on the caller's thread, unlike the timing calls. Calling it again re-puts the same
        // thresholds and reloads the lists from disk, which already holds every stored record.
        pageSizeThresholds.put("LDRecommend", 5);
        pageSizeThresholds.put("LDUserDetail", 3);
        // A null result falls back to an empty map, so endDraw can assume performanceLists is
        // non-null.
        performanceLists = SharedPreferencesUtils.getObject(
                context, "db_performance", performanceLists.getClass());
        if (performanceLists == null) {
            performanceLists = new HashMap<>();
        }
    }

    /**
     * 开始请求
     *
     * @param key 页面标识
     */
    public static void startRequest(final String key) {
        AppExecutors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Clears pending records for every page, not only for this key.
                currentPerformance.clear();
                requestStartTimes.put(key, System.currentTimeMillis());
            }
        });
    }

    /**
     * 结束请求
     *
     * @param key 页面标识
     * @param bodySize 字节大小
     */
    public static void endRequest(final String key, final long bodySize) {
        AppExecutors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // An endRequest without a matching startRequest records nothing.
                if (requestStartTimes.containsKey(key)) {
                    long costTime = System.currentTimeMillis() - requestStartTimes.get(key);
                    // Always starts a new record, so each measurement begins again from the
                    // request phase.
                    PerformanceData data = new PerformanceData();
                    data.setRequestDataTime(costTime);
                    data.setBodySize(bodySize);
                    currentPerformance.put(key, data);
                    // Clears the start times of every key, so an unfinished request timing for
                    // another page is lost.
                    requestStartTimes.clear();
                }
            }
        });
    }

    /**
     * 开始解析
     *
     * @param key 页面标识
     */
    public static void startParse(final String key) {
        AppExecutors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                parseStartTimes.put(key, System.currentTimeMillis());
            }
        });
    }

    /**
     * 结束解析
     *
     * @param key 页面标识
     */
    public static void endParse(final String key) {
        AppExecutors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (parseStartTimes.containsKey(key)) {
                    long costTime = System.currentTimeMillis() - parseStartTimes.get(key);
                    PerformanceData data;
                    // Takes the record created by endRequest. If there is none, the new record has
                    // no request time, and endDraw will never store it.
                    if (currentPerformance.containsKey(key)) {
                        data = currentPerformance.get(key);
                    } else {
                        data = new PerformanceData();
                    }
                    data.setParseDataTime(costTime);
                    currentPerformance.put(key, data);
                    // Like endRequest, this clears the parse start times of every key.
                    parseStartTimes.clear();
                }
            }
        });
    }

    /**
     * 开始界面渲染
     *
     * @param key 页面标识
     */
    public static void startDraw(final String key) {
        AppExecutors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                drawStartTimes.put(key, System.currentTimeMillis());
            }
        });
    }

    /**
     * 结束界面渲染
     * 数据绘制完成,需要汇报时间性能,作为数据统计的一部分
     *
     * @param key 页面标识
     */
    public static void endDraw(final String key) {
        AppExecutors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (drawStartTimes.containsKey(key)) {
                    // For example, a draw started at 2000 and ended at 2180 gives a draw time of
                    // 180.
                    long costTime = System.currentTimeMillis() - drawStartTimes.get(key);
                    PerformanceData data;
                    if (currentPerformance.containsKey(key)) {
                        data = currentPerformance.get(key);
                    } else {
                        data = new PerformanceData();
                    }

                    data.setDrawDataTime(costTime);

                    currentPerformance.put(key, data);
                    // Draw start times are cleared for every key before the record is checked.
                    drawStartTimes.clear();

                    // The record is stored only when request, parse and draw times are all
                    // positive.
                    if (data.getRequestDataTime() > 0
                            && data.getParseDataTime() > 0
                            && data.getDrawDataTime() > 0) {
                        //只有存在数据,才需要记录
                        ArrayList<PerformanceData> performanceList = performanceLists.get(key);
                        if (performanceList == null) {
                            performanceList = new ArrayList<>();
                        }
                        performanceList.add(data);
                        performanceLists.put(key, performanceList);
                        // Persists the whole map after every append, so the stored records survive
                        // a restart even if no upload happens.
                        SharedPreferencesUtils.putObject(TinkerApplicationLike.getApplicationLike().getApplication(),
                                "db_performance", performanceLists);

                        ArrayList<PerformanceData> list = performanceList;
                        int size = list.size();

                        SGLog.logMessage("SGPerformanceManager_" + key + "_performance data: size=" + list.size());
                        if (size > 0) {
                            PerformanceData temp = list.get(size - 1);
                            SGLog.logMessage("SGPerformanceManager_current data:"
                                    + "getRequestDataTime=" + temp.getRequestDataTime()
                                    + ";getParseDataTime=" + temp.getParseDataTime()
                                    + ";getDrawDataTime=" + temp.getDrawDataTime()
                                    + ";getBodySize=" + temp.getBodySize());
                            // For example, LDUserDetail's threshold is 3, so its third stored
                            // record triggers the upload. Each later record triggers another one
                            // until a success clears the list.
                            if (size >= pageSizeThresholds.get(key)) {
                                //累计数据达到需要上传的条件
                                StringBuilder clientData = new StringBuilder(key);
                                data = new PerformanceData();

                                // Sums every stored record for the key before averaging.
                                for (int i = 0; i < size; i++) {
                                    temp = list.get(i);
                                    data.setRequestDataTime(data.getRequestDataTime() + temp.getRequestDataTime());
                                    data.setParseDataTime(data.getParseDataTime() + temp.getParseDataTime());
                                    data.setDrawDataTime(data.getDrawDataTime() + temp.getDrawDataTime());
                                    data.setBodySize(data.getBodySize() + temp.getBodySize());
                                }

                                // Same format as the helper:
                                // key_avgRequest_avgParse_avgDraw_totalBytes_android. Averages use
                                // integer division and bodySize is a total. For example, request
                                // times 100, 200 and 400 over 3 records give 233.
                                clientData.append("_").append(data.getRequestDataTime() / size)
                                        .append("_").append(data.getParseDataTime() / size)
                                        .append("_").append(data.getDrawDataTime() / size)
                                        .append("_").append(data.getBodySize())
                                        .append("_").append("android");

                                //开始上传
                                SGLog.logMessage("SGPerformanceManager_upload data=" + clientData.toString());

                                // No scheduler is set here, so the request runs on the threads the
                                // request service gives it by default, subscribed from the disk IO
                                // task.
                                RetrofitClient.getInstance().getRequestService()
                                        .uploadStatistics(clientData.toString())
                                        .subscribe(new RequestSubscriber(TinkerApplicationLike.getApplicationLike().getApplication()) {
                                            @Override
                                            public void onRequestSuccess(Object o) {
                                                savePerformance((BaseData) o);
                                            }

                                            // On failure the list stays stored, so the next
                                            // completed measurement for this key re-uploads with
                                            // one more record.
                                            @Override
                                            public void onError(Throwable throwable) {

                                            }

                                            // Runs on any success callback without checking errno.
                                            // Because the whole list is replaced, records appended
                                            // after the upload was sent are discarded too.
                                            public void savePerformance(BaseData baseData) {
                                                //服务器成功返回
                                                performanceLists.put(key, new ArrayList<PerformanceData>());
                                                SharedPreferencesUtils.putObject(TinkerApplicationLike.getApplicationLike().getApplication(),
                                                        "db_performance", performanceLists);
                                                SGLog.logMessage("SGPerformanceManager_updata performance success");
                                            }

                                            @Override
                                            public void onRequestError(int i, String s) {

                                            }
                                        });
                            }
                        }
                    }
                }
            }
        });
    }
}
