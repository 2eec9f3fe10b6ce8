/*
 * Sends share content to WeChat through its SDK and reports the outcome to a UI listener. One
 * process-wide instance, made by getInstance, saves the app id to WeixinPrefs and registers it
 * with the SDK. share checks the network, keeps the caller's listener, picks one build method by
 * share type and sends the message that method returns. Each build method reports a missing field
 * through that listener and returns null, and then nothing is sent. The SDK's answer comes back
 * later through callback, which turns its code into success, cancel or failure on the same
 * listener.
 */
package com.evrovan.passportsdk.share.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.prefs.WeixinPrefs;
import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.evrovan.passportsdk.share.entity.WeChatShareObject;
import com.evrovan.passportsdk.util.NetworkUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatShareManager implements IShareManager {

    private Context context;
    private ShareType shareType;
    /**
     * Created and registered in the constructor and set to null by destroy.
     */
    public IWXAPI iwxapi;
    /**
     * Listener of the latest share call. The build methods report validation errors to it, and
     * callback reports the SDK's result to it.
     */
    private IResponseUIListener listener;
    /**
     * Fallback set by setIResponseUIListener. callback uses it only while listener is still null,
     * which is before any share call has stored one.
     */
    private IResponseUIListener defaultListener;
    /**
     * Process-wide instance. destroy clears it, so the next getInstance builds a new one.
     */
    private static WeChatShareManager instance;

    /**
     * Keeping only the application context means the long-lived instance holds no Activity
     * reference. The app id is saved to preferences, and the API is then created and registered
     * with it.
     */
    private WeChatShareManager(Context context, String appid) {
        this.context = context.getApplicationContext();
        new WeixinPrefs(this.context).setAppId(appid);
        iwxapi = WXAPIFactory.createWXAPI(this.context, appid, false);
        iwxapi.registerApp(appid);
    }

    /**
     * Only the first call's context and app id are used. Later calls return the same instance and
     * ignore their arguments until destroy clears it. synchronized stops two concurrent first
     * calls from building two instances.
     */
    public static synchronized IShareManager getInstance(Context context, String appid) {
        if (instance == null) {
            instance = new WeChatShareManager(context, appid);
        }
        return instance;
    }

    /**
     * 微信的回调
     */
    public void callback(int errCode, String data) {
        // Once share has stored a listener it stays there, so defaultListener applies only before
        // the first share.
        if (listener == null) {
            listener = defaultListener;
        }
        // 0 为成功, -2 和 -4 视为用户取消, 其余为失败
        switch (errCode) {
            case 0:
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ret", PassportConstant.ERR_CODE_USER_SHARE_SUCC);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onSuccess(jsonObject);
                break;
            case -2:
            case -4:
                listener.onFail(PassportConstant.ERR_CODE_USER_SHARE_CANCEL, data);
                break;
            // -3 and any unlisted code, for example 5, both call onFail with
            // ERR_CODE_USER_SHARE_FAIL and pass the SDK's data string as the message.
            case -3:
                listener.onFail(PassportConstant.ERR_CODE_USER_SHARE_FAIL, data);
                break;
            default:
                listener.onFail(PassportConstant.ERR_CODE_USER_SHARE_FAIL, data);
        }
    }

    /**
     * Sets only the fallback; a listener passed to share takes precedence in callback.
     */
    public void setIResponseUIListener(IResponseUIListener listener) {
        defaultListener = listener;
    }

    @Override
    public void share(BaseShareObject object, IResponseUIListener listener) {
        // This returns before the listener field is written, so a later callback still goes to the
        // previous share's listener.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            listener.onFail(PassportConstant.ERR_CODE_NO_NETWORK, "网络不可用");
            return;
        }
        if (!iwxapi.isWXAppInstalled()) {
            listener.onFail(PassportConstant.ERR_CODE_NOT_INSTALL, "微信客户端未安装");
        }
        WXMediaMessage msg = null;
        // Stored before any message is built, because the build methods and the later callback
        // both report through this field.
        this.listener = listener;
        // The cast requires a WeChatShareObject; any other BaseShareObject throws
        // ClassCastException.
        WeChatShareObject object2 = (WeChatShareObject) object;
        shareType = object2.shareType;
        // A share type not matched here leaves msg null, so nothing is sent and no listener method
        // is called.
        if (object2.shareType == ShareType.SHARE_TO_WECHAT_TYPE_TEXT) {
            msg = buildTextMessage(object2);
        } else if (object2.shareType == ShareType.SHARE_TO_WECHAT_TYPE_IMAGE) {
            msg = buildImageMessage(object2);
        } else if (object2.shareType == ShareType.SHARE_TO_WECHAT_TYPE_MUSIC) {
            msg = buildMusicMessage(object2);
        } else if (object2.shareType == ShareType.SHARE_TO_WECHAT_TYPE_VIDEO) {
            msg = buildVideoMessage(object2);
        } else if (object2.shareType == ShareType.SHARE_TO_WECHAT_TYPE_WEBPAGE) {
            msg = buildWebpageMessage(object2);
        } else if (object2.shareType == ShareType.SHARE_TO_WECHAT_TYPE_APP) {
            msg = buildAppMessage(object2);
        } else if (object2.shareType == ShareType.SHARE_TO_WECHAT_TYPE_EMOJI) {
            msg = buildEmojiMessage(object2);
        }
        // msg is null when a build method rejected the input, and that method has already called
        // onFail.
        if (msg != null) {
            new WeixinPrefs(context).setType(2);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction tag is the current time in milliseconds as a decimal string, for
            // example "1700000000000".
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // App and emoji messages keep the request's default scene. Every other type maps scene
            // true to 1 and false to 0.
            if (object2.shareType != ShareType.SHARE_TO_WECHAT_TYPE_APP &&
                    object2.shareType != ShareType.SHARE_TO_WECHAT_TYPE_EMOJI) {
                req.scene = object2.scene ? 1 : 0;
            }
            iwxapi.sendReq(req);
        }
    }

    @Override
    public void destroy() {
        // This also clears the static instance, so the next getInstance builds a new manager and
        // registers the app id again.
        this.context = null;
        this.listener = null;
        this.iwxapi = null;
        this.instance = null;
    }

    /**
     * Text and description must both be non-empty and are checked in that order. For example, text
     * "hi" with an empty description gets onFail with the description message and a null return.
     */
    private WXMediaMessage buildTextMessage(WeChatShareObject object) {
        WXTextObject textObj = new WXTextObject();
        WXMediaMessage msg = null;
        if (TextUtils.isEmpty(object.text)) {
            listener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "文本不能为空");
            return msg;
        } else {
            textObj.text = object.text;
        }

        if (TextUtils.isEmpty(object.description)) {
            listener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "描述不能为空");
            return msg;
        } else {
            msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = object.description;
        }
        return msg;
    }

    /**
     * A local file path is used ahead of a bitmap when both are set. A thumbnail byte array is
     * required; without it the message built so far is dropped and null is returned.
     */
    private WXMediaMessage buildImageMessage(WeChatShareObject object) {
        WXImageObject imageObj = null;
        WXMediaMessage msg = null;
        if (object.imageLocalPath != null) {
            imageObj = new WXImageObject();
            imageObj.setImagePath(object.imageLocalPath);
        } else if (object.imageBmp != null) {
            imageObj = new WXImageObject(object.imageBmp);
        } else {
            listener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "图片不能为空");
            return msg;
        }
        msg = new WXMediaMessage();
        msg.mediaObject = imageObj;
        if (object.thumbByte != null) {
            msg.thumbData = object.thumbByte;
        } else {
            listener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "缩略图不能为空");
            msg = null;
        }
        return msg;
    }

    /**
     * Needs a music URL and a thumbnail, and the URL is checked first, so with both missing only
     * the URL error is reported. Title and description are copied even when null.
     */
    private WXMediaMessage buildMusicMessage(WeChatShareObject object) {
        WXMediaMessage msg = null;
        WXMusicObject music = new WXMusicObject();
        if (object.musicUrl != null) {
            music.musicUrl = object.musicUrl;
            msg = new WXMediaMessage();
            msg.mediaObject = music;
            msg.title = object.title;
            msg.description = object.description;
            if (object.thumbByte != null) {
                msg.thumbData = object.thumbByte;
            } else {
                listener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "缩略图不能为空");
                msg = null;
                return msg;
            }
        } else {
            listener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "音频url不能为空");
            return msg;
        }
        return msg;
    }

    /**
     * Same rules as buildMusicMessage, applied to the video URL. The URL is checked before the
     * thumbnail, and title and description are copied without checks.
     */
    private WXMediaMessage buildVideoMessage(WeChatShareObject object) {
        WXVideoObject video = new WXVideoObject();
        WXMediaMessage msg = null;
        if (object.videoUrl != null) {
            video.videoUrl = object.videoUrl;
            msg = new WXMediaMessage();
            msg.mediaObject = video;
            msg.title = object.title;
            msg.description = object.description;
            if (object.thumbByte != null) {
                msg.thumbData = object.thumbByte;
            } else {
                listener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "缩略图不能为空");
                msg = null;
                return msg;
            }
        } else {
            listener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "视频url不能为空");
            return msg;
        }
        return msg;
    }

    /**
     * Needs a URL and a non-null title, which may be empty. The description may be null, and the
     * thumbnail is optional here, unlike in the image, music, video and emoji builders.
     */
    private WXMediaMessage buildWebpageMessage(WeChatShareObject object) {
        WXWebpageObject webpage = new WXWebpageObject();
        WXMediaMessage msg = null;
        if (object.webpageUrl != null) {
            webpage.webpageUrl = object.webpageUrl;
            msg = new WXMediaMessage();
            msg.mediaObject = webpage;
            if (object.title != null) {
                msg.title = object.title;
                msg.description = object.description;
                if (object.thumbByte != null) {
                    msg.thumbData = object.thumbByte;
                }
            } else {
                listener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "标题不能为空");
                msg = null;
                return msg;
            }
        } else {
            listener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "网页url不能为空");
            return msg;
        }
        return msg;
    }

    /**
     * Does no checks and never returns null, so an app share that reaches this point is always
     * sent. A non-empty file path is used ahead of file data, and extInfo and the thumbnail are
     * set only when present.
     */
    private WXMediaMessage buildAppMessage(WeChatShareObject object) {
        WXAppExtendObject appdata = new WXAppExtendObject();
        if (!TextUtils.isEmpty(object.appLocalFilePath)) {
            appdata.filePath = object.appLocalFilePath;
        } else if (object.appFileData != null) {
            appdata.fileData = object.appFileData;
        }
        if (!TextUtils.isEmpty(object.extInfo)) {
            appdata.extInfo = object.extInfo;
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = appdata;
        msg.title = object.title;
        msg.description = object.description;
        if (object.thumbByte != null) {
            msg.thumbData = object.thumbByte;
        }
        return msg;
    }


    /**
     * A non-empty emoji path is used ahead of emoji data. One of the two is required, and so is a
     * thumbnail; each missing item is reported through onFail with a null return.
     */
    private WXMediaMessage buildEmojiMessage(WeChatShareObject object) {
        WXMediaMessage msg = null;
        WXEmojiObject emoji = new WXEmojiObject();
        if (!TextUtils.isEmpty(object.emojiPath)) {
            emoji.emojiPath = object.emojiPath;
        } else if (object.emojiData != null) {
            emoji.emojiData = object.emojiData;
        } else {
            listener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "表情不能为空");
            return msg;
        }
        msg = new WXMediaMessage();
        msg.mediaObject = emoji;
        msg.title = object.title;
        msg.description = object.description;
        if (object.thumbByte != null) {
            msg.thumbData = object.thumbByte;
        } else {
            listener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "缩略图不能为空");
            msg = null;
            return msg;
        }
        return msg;
    }
}
