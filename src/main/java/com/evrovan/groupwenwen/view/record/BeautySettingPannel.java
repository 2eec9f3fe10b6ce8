/*
 * Carries one change of beauty levels and filter from a settings dialog to its host: the dialog
 * fills a BeautyParams and hands it, with an operation type, to an IOnBeautyParamsChangeListener.
 */
package com.evrovan.groupwenwen.view.record;

import android.graphics.Bitmap;

/**
 * Beauty and filter settings of the record and edit screens: the values a setting dialog hands to
 * its host, and the listener that receives them with an operation type.
 */
public class BeautySettingPannel {

    /**
     * One change of the beauty or filter settings. The levels start at the "推荐" preset (5, 3, 2)
     * that the record screen's beautyStep 1 stands for.
     */
    public static class BeautyParams {
        /**
         * beautyStyle keeps Java's default of 0, unlike the three levels below.
         */
        public int beautyStyle;
        public int beautyLevel = 5;
        public int whiteLevel = 3;
        public int ruddyLevel = 2;
        /**
         * filterBitmap and filterName stay null until a filter is set.
         */
        public Bitmap filterBitmap;
        public String filterName;
    }

    public interface IOnBeautyParamsChangeListener {
        void onBeautyParamsChange(BeautyParams params, int operationType);
    }
}
