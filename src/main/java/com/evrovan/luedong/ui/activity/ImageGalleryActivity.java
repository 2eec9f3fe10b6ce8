/*
 * Runs only BaseActivity's onCreate and sets up no layout or views of its own.
 */
package com.evrovan.luedong.ui.activity;

import android.os.Bundle;

import com.evrovan.groupwenwen.ui.activity.BaseActivity;

public class ImageGalleryActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



}
