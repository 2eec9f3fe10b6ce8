/*
 * Holds one static tip view that can be hidden with GONE or dropped; hideTip does nothing while
 * the reference is null.
 */
package com.evrovan.groupwenwen.util;

import android.view.View;

public class PopupTipsHelper {
    private static View tipView;

    public static void clearTipView(){
        tipView = null;
    }

    public static void hideTip(){
        try{
            if(tipView != null) {
                tipView.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
