/*
 * Blurs a Bitmap with RenderScript's built-in Gaussian blur, using one RenderScript context
 * created per instance and reused for every call.
 */
package com.evrovan.groupwenwen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptGaussianBlur {
    private RenderScript renderScript;

    public RenderScriptGaussianBlur(Context context) {
        renderScript = RenderScript.create(context);
    }

    public Bitmap blur(int radius, Bitmap bitmap){
        final Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        final Allocation output = Allocation.createTyped(renderScript,
                input.getType());

        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur
                .create(renderScript, Element.U8_4(renderScript));
        // ScriptIntrinsicBlur accepts radii above 0 up to 25; other values make setRadius throw.
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        // The result is copied back into the input bitmap, so the caller's bitmap changes in place
        // and the same object is returned.
        output.copyTo(bitmap);

        return bitmap;
    }
}
