/*
 * Times three phases of video playback and reports them as one statistics string. Callers set a
 * start and end for each phase on the shared instance from getInstance, then call report. report
 * turns each pair into a clamped duration, uploads the joined string through HttpExecutor and
 * clears all six fields, so the next report starts from zero. A separate static helper forwards
 * action events to SGStatisticManager, with or without an entity.
 */
package com.evrovan.groupwenwen.core.statistics;

import android.text.TextUtils;
import android.util.Log;

import com.ralrorex.model.distinct.BaseData;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;

import java.io.IOException;

public class VideoPerformanceHelper {
    /**
     * Phase timestamps. A start left at 0 makes that phase report 0 whatever its end holds.
     */
    private long firstStartTime;
    private long firstEndTime;

    private long secondStartTime;
    private long secondEndTime;

    private long thirdStartTime;
    private long thirdEndTime;

    private VideoPerformanceHelper() {

    }

    /**
     * All callers share one instance and its six timestamps, so a report from one caller includes,
     * and then clears, phases set by another.
     */
    public static VideoPerformanceHelper getInstance() {
        return Holder.instance;
    }

    public void setFirstStartTime(long firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    public void setFirstEndTime(long firstEndTime) {
        this.firstEndTime = firstEndTime;
    }

    public void setSecondStartTime(long secondStartTime) {
        this.secondStartTime = secondStartTime;
    }

    public void setSecondEndTime(long secondEndTime) {
        this.secondEndTime = secondEndTime;
    }

    public void setThirdStartTime(long thirdStartTime) {
        this.thirdStartTime = thirdStartTime;
    }

    public void setThirdEndTime(long thirdEndTime) {
        this.thirdEndTime = thirdEndTime;
    }

    public void resetFirst() {
        firstStartTime = 0;
        firstEndTime = 0;
    }

    public void resetSecond() {
        secondStartTime = 0;
        secondEndTime = 0;
    }

    public void resetThird() {
        thirdStartTime = 0;
        thirdEndTime = 0;
    }

    public void resetAll() {
        resetFirst();
        resetSecond();
        resetThird();
    }

    /**
     * Builds, for example, "LDVideoMonitor_1200_0_30000_play_android" from durations 1200, 0 and
     * 30000 and the type "play".
     */
    public void report(String type) {
        StringBuilder sb = new StringBuilder();
        sb.append("LDVideoMonitor_");

        appendDuration(firstStartTime, firstEndTime, sb);
        sb.append("_");
        appendDuration(secondStartTime, secondEndTime, sb);
        sb.append("_");
        appendDuration(thirdStartTime, thirdEndTime, sb);

        sb.append("_");
        sb.append(type);
        sb.append("_android");

        Log.e("Player.Performance", "reportVideoStatics[" + type + "]: ================================ ");
        Log.e("Player.Performance","upload:" + sb.toString());
        // Both callbacks are empty, so the upload's outcome is ignored; the reset below runs right
        // after the upload is handed off, not when it finishes.
        HttpExecutor.uploadStatistics(TinkerApplicationLike.getApplicationLike().getApplication(), sb.toString(), new HttpRequestCallBack<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {

            }

            @Override
            public void onError(IOException exception) {

            }
        });

        resetAll();
    }

    /**
     * Each duration falls in 0..30000: end before start gives 0, start 0 gives 0, and start 1000
     * with end 45000 is capped to 30000.
     */
    private void appendDuration(long start, long end, StringBuilder sb){
        //end时间必须大于start时间
        if(end < start){
            end = start;
        }else {
            if(start == 0){
                end = 0;
            }else if (end - start > 30000L){
                //end时间不能超过30秒
                end = start + 30000L;
            }
        }

        sb.append(end - start);
    }


    /**
     * An empty or null entityValue reports the action without an entity; otherwise entityId and
     * entityValue go along in a ReportEntity.
     */
    public static void reportStatistic(int entityId, String entityValue, String actionId, String pageId) {
        if (!TextUtils.isEmpty(entityValue)) {
            SGStatisticManager.ReportEntity entity = new SGStatisticManager.ReportEntity();
            entity.setEntityId(entityId);
            entity.setEntityValue(entityValue);
            SGStatisticManager.reportAction(pageId, actionId, entity);
        } else {
            SGStatisticManager.reportAction(pageId, actionId);
        }
    }


    static class Holder {
        /**
         * Created once, when getInstance first loads Holder.
         */
        private static VideoPerformanceHelper instance = new VideoPerformanceHelper();
    }
}
