/**
 * Stand-in for previewlibrary's preview screen: the chosen picture full screen; a tap shows the
 * next one, and after the last the screen closes.
 */
package com.previewlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GPreviewActivity extends Activity {

    private ArrayList<String> urls;
    private int index;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra(GPreviewBuilder.KEY_URLS);
        index = getIntent().getIntExtra(GPreviewBuilder.KEY_INDEX, 0);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                show();
            }
        });
        show();
    }

    private void show() {
        if (urls == null || index >= urls.size()) {
            finish();
            return;
        }
        Glide.with(this).load(urls.get(index)).into(imageView);
    }
}
