/*
 * Takes the pending web launch data from WebLaunchManager and opens the detail screen that matches
 * its type, using its id. Types 1 to 6 map to question, article, answer, text, image and video
 * details; any other type, or no data, starts nothing.
 */
package com.evrovan.groupwenwen.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.ralrorex.model.distinct.DetailIntentData;
import com.ralrorex.model.distinct.WebLaunchData;
import com.evrovan.groupwenwen.app.WebLaunchManager;
import com.evrovan.groupwenwen.ui.activity.AnswerDetailActivity;
import com.evrovan.groupwenwen.ui.activity.ArticleDetailActivity;
import com.evrovan.groupwenwen.ui.activity.ImageDetailActivity;
import com.evrovan.groupwenwen.ui.activity.QuestionDetailActivity;
import com.evrovan.groupwenwen.ui.activity.TextDetailActivity;
import com.evrovan.groupwenwen.ui.activity.VideoDetailActivity;

/**
 * 网页拉起详情页的插件功能
 */
public class WebLaunchPlugin implements PluginInterface {
    @Override
    public void apply(Context target, View view) {
        Intent intent = null;
        WebLaunchData data = WebLaunchManager.getInstance().pollWebLaunchData();
        Log.i("KOVA", "开启相应详情页面:" + data);
        if (data != null) {
            DetailIntentData detailIntentData = new DetailIntentData();
            detailIntentData.setDetail_id(data.getId());                    //详情ID
            // Example: type 5 builds the ImageDetailActivity intent for the data's id; all six
            // cases pass the same trailing false, null, false arguments.
            switch (data.getType()) {
                case 1:
                    intent = QuestionDetailActivity.newIntent(target, data.getId(), false, null, false);
                    break;
                case 2:
                    intent = ArticleDetailActivity.createIntent(target, data.getId(), false, null, false);
                    break;
                case 3:
                    intent = AnswerDetailActivity.createIntent(target, data.getId(), false, null, false);
                    break;
                case 4:
                    intent = TextDetailActivity.createIntent(target, data.getId(), false, null, false);
                    break;
                case 5:
                    intent = ImageDetailActivity.createIntent(target, data.getId(), false, null, false);
                    break;
                case 6:
                    intent = VideoDetailActivity.newIntent(target, data.getId(), false, null, false);
                    break;
            }
            // An unmatched type leaves intent null, so this check keeps startActivity from
            // running.
            if (null != intent) {
                // No FLAG_ACTIVITY_NEW_TASK is added here, unlike the push service path, so target
                // is used as given to start the screen.
                target.startActivity(intent);
            }
        }
    }
}
