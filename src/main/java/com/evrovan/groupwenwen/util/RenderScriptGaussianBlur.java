package com.evrovan.groupwenwen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public class RenderScriptGaussianBlur {
    private RenderScript renderScript;

    public RenderScriptGaussianBlur(Context context) {
        renderScript = RenderScript.create(context);
    }

    /**
     * Blurs in place: the result is copied back into the given bitmap, which is also returned.
     */
    public Bitmap blur(int radius, Bitmap bitmap){
        final Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        final Allocation output = Allocation.createTyped(renderScript,
                input.a());

        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur
                .create(renderScript, Element.g(renderScript));
        script.setRadius(radius);
        script.b(input);
        script.c(output);
        output.a(bitmap);

        return bitmap;
    }
}
