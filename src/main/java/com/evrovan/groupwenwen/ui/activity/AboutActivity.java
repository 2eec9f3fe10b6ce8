/*
 * Shows the about screen: a fixed title, the app version, and links that open the service
 * agreement and the privacy policy in NewWebViewActivity. Tapping the title five times within five
 * seconds shows a toast with the channel from ChannelUtil, with a fallback text if it cannot be
 * read.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.config.AppConfig;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ChannelUtil;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;

public class AboutActivity extends BaseActivity {
    private TextView titleView;
    private TextView appVersionView;

    /**
     * clickCount and lastClickTime track the hidden title-tap sequence; lastClickTime marks the
     * start of the current five-second window, not the latest tap.
     */
    private int clickCount;
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initPresenter();
        initListeners();
        bindData();
    }

    private void initPresenter() {
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        appVersionView = (TextView) findViewById(R.id.about_appversion);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap opens the window. Example: taps at 0, 1, 2 and 3 seconds raise the
                // count to 4, and a fifth tap at 4 seconds finds count 4 within 5000 ms, so the
                // toast appears and the count resets.
                if (clickCount == 0) {
                    lastClickTime = System.currentTimeMillis();
                    clickCount++;
                    return;
                }

                if (clickCount == 4) {
                    // A fifth tap that comes after the window falls through to the reset below
                    // instead.
                    if (System.currentTimeMillis() - lastClickTime <= 5000) {
                        ToastUtils.showToastOnMainThread(ChannelUtil.getChannel(AboutActivity.this, "channel set failed!"));
                        clickCount = 0;
                        return;
                    }
                }

                // A tap at least 5000 ms after the window start resets the count to 0 and restarts
                // the window, so that tap itself is not counted, and the next tap starts again as
                // the first.
                if (System.currentTimeMillis() - lastClickTime >= 5000) {
                    lastClickTime = System.currentTimeMillis();
                    clickCount = 0;
                } else {
                    clickCount++;
                }
            }
        });
    }

    private void initListeners() {
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.tv_server_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both link handlers pass the page title and address in the key_title and key_url
                // extras.
                Intent intent = new Intent(context, NewWebViewActivity.class);
                intent.putExtra("key_title", context.getString(R.string.app_name) + "服务协议");
                intent.putExtra("key_url", AppConfig.serviceUrl);
                context.startActivity(intent);
            }
        });

        findViewById(R.id.tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NewWebViewActivity.class);
                intent.putExtra("key_title", "隐私政策-示例公司");
                intent.putExtra("key_url", AppConfig.privateUrl);
                context.startActivity(intent);
            }
        });
    }

    private void bindData() {
        titleView.setText("关于我们");
        appVersionView.setText(AppUtil.getVersionName(context) + "版本");
    }
}
