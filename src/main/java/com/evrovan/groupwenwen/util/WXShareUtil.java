/*
 * Builds a WeChat webpage message and sends it through the application's IWXAPI. share does all
 * its work on a Worker thread, because thumb downloads and decodes the picture over the network.
 * The request is sent whether or not a thumbnail was made. thumb opens the given uri with
 * java.net.URL, so it must be a URL that class can open, such as http or https.
 */
package com.evrovan.groupwenwen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 分享网页到微信：type 0 为朋友圈，1 为微信好友
 */
public class WXShareUtil {
    private static final int THUMB_SIZE = 120;

    public static void share(final String url, final String title, final String content, final String imageUri,
                             final int type, Context context) {
        Worker.execute(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = content;
                msg.thumbData = thumb(imageUri);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The millisecond suffix gives each request its own transaction string.
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = msg;
                // Only 0 selects the timeline; any other value sends the page to a chat.
                req.scene = type == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                TinkerApplicationLike.getApplicationLike().getIwxapi().sendReq(req);
            }
        });
    }

    /** The picture as a small JPEG, or null when there is none or it can't be read. */
    private static byte[] thumb(String imageUri) {
        if (TextUtils.isEmpty(imageUri)) {
            return null;
        }
        // A malformed uri throws MalformedURLException, which is an IOException, so it also ends
        // in null.
        try (InputStream in = new URL(imageUri).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The picture is scaled to exactly 120×120 whatever its aspect ratio, so a 1200×600
            // picture is squeezed. It is then compressed at quality 80.
            Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true).compress(Bitmap.CompressFormat.JPEG, 80, out);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
