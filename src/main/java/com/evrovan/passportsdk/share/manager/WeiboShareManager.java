/*
 * Shares content to Weibo through its SDK, with a short-lived assist activity in between. share
 * checks the input, builds a multi-message, keeps it as the pending request and launches
 * WeiboShareAssistActivity. sendRequest later sends that stored request, so share has to run
 * first. Results reach the caller's listener through onResponse, which can also close the assist
 * activity. onActivityResultData decodes a result that the assist activity returned in an Intent.
 * The single instance's app key, redirect URL and scope can be saved to a Bundle and rebuilt from
 * it, and the access token is kept in WeiboSharePrefs.
 */
package com.evrovan.passportsdk.share.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.activity.WeiboShareAssistActivity;
import com.evrovan.passportsdk.prefs.WeiboSharePrefs;
import com.evrovan.passportsdk.share.entity.AppidObject;
import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.evrovan.passportsdk.share.entity.WeiboShareObject;
import com.evrovan.passportsdk.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboShareManager implements IShareManager {

    private Context context;
    /**
     * The app key, redirect URL and scope come from the AppidObject. They are kept so
     * saveInstanceState can write them out, and AuthInfo is built from them.
     */
    private String appid;
    private String redirectUrl;
    private String scope;
    /**
     * Built once in the constructor and passed to every SDK sendRequest call made by sendRequest.
     */
    private AuthInfo authInfo;
    /**
     * Listener of the latest share, or the forwarding listener that staticGetListener installs.
     * onResponse, the checks in share and buildMediaObject all report to it.
     */
    private IResponseUIListener listener;
    /**
     * Pending message, set by share and read by sendRequest; destroy clears it.
     */
    private SendMultiMessageToWeiboRequest request;
    /**
     * Static, so it is replaced each time a new instance is constructed and cleared by destroy.
     */
    public static IWeiboShareAPI mWeiboShareAPI;
    public static final int REQUEST_CODE = 60011;
    public static WeiboShareManager mInstance;

    /**
     * Registers the app with the SDK right after the API object is created. Only the application
     * context is kept, so the instance holds no Activity.
     */
    private WeiboShareManager(Context context, AppidObject appidObject) {
        this.context = context.getApplicationContext();
        appid = appidObject.appid;
        redirectUrl = appidObject.redirectUrl;
        scope = appidObject.scope;
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this.context, appid);
        mWeiboShareAPI.registerApp();
        authInfo = new AuthInfo(this.context, appid, redirectUrl, scope);
    }

    /**
     * Reads the three keys that saveInstanceState writes. If an instance already exists, the
     * Bundle's values are ignored and that instance is returned. A null Bundle throws
     * NullPointerException.
     */
    public static IShareManager getInstance(Context context, Bundle savedInstanceState) {
        AppidObject appidObject = new AppidObject();
        appidObject.appid = savedInstanceState.getString("appKey");
        appidObject.redirectUrl = savedInstanceState.getString("redirectUrl");
        appidObject.scope = savedInstanceState.getString("scope");
        return getInstance(context, appidObject);
    }

    /**
     * Writes nothing when no instance exists. A later getInstance(Context, Bundle) would then read
     * null for all three keys.
     */
    public static void saveInstanceState(Bundle outState) {
        if (mInstance != null) {
            outState.putString("appKey", mInstance.appid);
            outState.putString("redirectUrl", mInstance.redirectUrl);
            outState.putString("scope", mInstance.scope);
        }
    }

    /**
     * synchronized so concurrent first calls build only one instance. Arguments to later calls are
     * ignored until destroy clears it.
     */
    public static synchronized IShareManager getInstance(Context context, AppidObject appidObject) {
        if (mInstance == null) {
            mInstance = new WeiboShareManager(context, appidObject);
        }
        return mInstance;
    }

    /**
     * Installs the forwarding listener only when an instance exists and has no listener yet, so a
     * listener stored by share is never replaced here.
     */
    public static void staticGetListener() {
        if (mInstance != null && mInstance.listener == null) {
            mInstance.listener = mInstance.createAuthListener();
        }
    }

    /**
     * 微博的回调
     */
    public void onResponse(int errCode, String errorMessage, boolean boo) {
        // When boo is false, the assist activity is closed before the listener is told. The error
        // paths in sendRequest pass false.
        if (!boo) {
            WeiboShareAssistActivity.closeAssist();
        }
        // 0 为成功, 1 为用户取消, 2 为失败
        switch (errCode) {
            // The success payload has a single ret field holding the share-success code.
            case 0:
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ret", PassportConstant.ERR_CODE_USER_SHARE_SUCC);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onSuccess(jsonObject);
                break;
            case 1:
                listener.onFail(PassportConstant.ERR_CODE_USER_SHARE_CANCEL, "用户取消");
                break;
            // Case 2 passes the raw code 2, not a constant, together with the SDK message, which
            // may be null. Codes other than 0, 1 and 2 lead to no listener call.
            case 2:
                listener.onFail(errCode, errorMessage);
                break;
        }
    }

    /**
     * True when the installed client's supported API level is at least 10351. share uses it to let
     * an image share go out without text.
     */
    public boolean isSupportClientShare() {
        return mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351;
    }

    @Override
    public void share(BaseShareObject object, IResponseUIListener listener) {
        // Checked before the listener is stored, so a network failure reaches only the caller's
        // listener and the previous one stays.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            listener.onFail(PassportConstant.ERR_CODE_NO_NETWORK, "网络不可用");
            return;
        }
        // Stored before validation because buildMediaObject reports through this field as well.
        this.listener = listener;
        // Requires a WeiboShareObject; any other subtype throws ClassCastException.
        WeiboShareObject object2 = (WeiboShareObject) object;
        // The activity is needed to launch the assist activity at the end.
        if (object2.activity == null) {
            listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "BaseShareObject中activity不能为空");
            return;
        }
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // A text share needs non-empty text, which becomes the only object in the message.
        if (object2.shareType == ShareType.SHARE_TO_WEIBO_TYPE_TEXT) {
            if (TextUtils.isEmpty(object2.text)) {
                this.listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "文本不能为空");
                return;
            }
            weiboMessage.textObject = buildTextObject(object2);
        } else if (object2.shareType == ShareType.SHARE_TO_WEIBO_TYPE_IMAGE) {
            // For an image share, empty text is accepted only when isSupportClientShare is true;
            // otherwise text is attached when present. An image is required in either case.
            if (TextUtils.isEmpty(object2.text)) {
                if (!isSupportClientShare()) {
                    this.listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "文本不能为空");
                    return;
                }
            } else {
                weiboMessage.textObject = buildTextObject(object2);
            }
            // buildImageObject is called once for the test and again for the assignment, so the
            // stored object is a second one built from the same fields.
            if (buildImageObject(object2) == null) {
                this.listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "图片不能为空");
                return;
            }
            weiboMessage.imageObject = buildImageObject(object2);
        } else {
            // Every other type may add text and an image when present. It then needs a non-null
            // title (empty is allowed), a non-empty description and a thumbnail bitmap before the
            // media object is built.
            if (!TextUtils.isEmpty(object2.text)) {
                weiboMessage.textObject = buildTextObject(object2);
            }
            if (buildImageObject(object2) != null) {
                weiboMessage.imageObject = buildImageObject(object2);
            }
            if (object2.title == null) {
                this.listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "标题不能为空");
                return;
            }
            if (object2.description == null || object2.description.equals("")) {
                this.listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "描述不能为空");
                return;
            }
            if (object2.thumbBmp == null) {
                this.listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "缩略图不能为空");
                return;
            }
            weiboMessage.mediaObject = buildMediaObject(object2);
            // A null media object means buildMediaObject has already called onFail, so nothing
            // more is reported.
            if (weiboMessage.mediaObject == null) {
                return;
            }
        }
        // The new request replaces any earlier pending one, and its transaction is the current
        // time in milliseconds as a string.
        request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // Nothing is sent to the SDK in this method; the stored request goes out through
        // sendRequest.
        WeiboShareAssistActivity.launch(object2.activity);
    }

    private TextObject buildTextObject(WeiboShareObject object) {
        TextObject textObject = new TextObject();
        textObject.text = object.text;
        return textObject;
    }

    /**
     * A bitmap is used ahead of a path. The result is null when neither is set, which share treats
     * as no image.
     */
    private ImageObject buildImageObject(WeiboShareObject object) {
        ImageObject imageObject = new ImageObject();
        if (object.imageBmp != null) {
            imageObject.setImageObject(object.imageBmp);
        } else if (!TextUtils.isEmpty(object.imagePath)) {
            imageObject.imagePath = object.imagePath;
        } else {
            imageObject = null;
        }
        return imageObject;
    }

    /**
     * Returns null after reporting when the type's URL is missing. Optional fields are copied only
     * when non-empty, and duration only when positive, so duration 0 leaves the object's default.
     * Each object gets a new GUID as identify.
     */
    private BaseMediaObject buildMediaObject(WeiboShareObject object) {
        BaseMediaObject baseMediaObject = null;
        if (object.shareType == ShareType.SHARE_TO_WEIBO_TYPE_MUSIC) {
            baseMediaObject = new MusicObject();
            if (!TextUtils.isEmpty(object.musicUrl)) {
                ((MusicObject) baseMediaObject).actionUrl = object.musicUrl;
            } else {
                listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "音乐地址不能为空");
                return null;
            }
            if (!TextUtils.isEmpty(object.dataUrl)) {
                ((MusicObject) baseMediaObject).dataUrl = object.dataUrl;
            }
            if (!TextUtils.isEmpty(object.dataHdUrl)) {
                ((MusicObject) baseMediaObject).dataHdUrl = object.dataHdUrl;
            }
            if (object.duration > 0) {
                ((MusicObject) baseMediaObject).duration = object.duration;
            }
            if (!TextUtils.isEmpty(object.defaultText)) {
                ((MusicObject) baseMediaObject).defaultText = object.defaultText;
            }
        } else if (object.shareType == ShareType.SHARE_TO_WEIBO_TYPE_VIDEO) {
            baseMediaObject = new VideoObject();
            if (!TextUtils.isEmpty(object.videoUrl)) {
                ((VideoObject) baseMediaObject).actionUrl = object.videoUrl;
            } else {
                listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "视频地址不能为空");
                return null;
            }
            if (!TextUtils.isEmpty(object.dataUrl)) {
                ((VideoObject) baseMediaObject).dataUrl = object.dataUrl;
            }
            if (!TextUtils.isEmpty(object.dataHdUrl)) {
                ((VideoObject) baseMediaObject).dataHdUrl = object.dataHdUrl;
            }
            if (object.duration > 0) {
                ((VideoObject) baseMediaObject).duration = object.duration;
            }
            if (!TextUtils.isEmpty(object.defaultText)) {
                ((VideoObject) baseMediaObject).defaultText = object.defaultText;
            }
        } else if (object.shareType == ShareType.SHARE_TO_WEIBO_TYPE_WEBPAGE) {
            baseMediaObject = new WebpageObject();
            if (!TextUtils.isEmpty(object.webpageUrl)) {
                ((WebpageObject) baseMediaObject).actionUrl = object.webpageUrl;
            } else {
                listener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "网页地址不能为空");
                return null;
            }
        }
        baseMediaObject.identify = Utility.generateGUID();
        // share has already checked title and description, but here they are copied only when
        // non-empty, so an empty title leaves the object's default.
        if (!TextUtils.isEmpty(object.title)) {
            baseMediaObject.title = object.title;
        }
        if (!TextUtils.isEmpty(object.description)) {
            baseMediaObject.description = object.description;
        }
        if (object.thumbBmp != null) {
            baseMediaObject.setThumbImage(object.thumbBmp);
        }
        return baseMediaObject;
    }

    /**
     * Sends results into the assist activity rather than to an app listener. Success goes as
     * ERR_CODE_OK with the JSON text, and a failure goes with its own code and message.
     */
    private IResponseUIListener createAuthListener() {
        return new IResponseUIListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                WeiboShareAssistActivity.finishWithResult(PassportConstant.ERR_CODE_OK, jsonObject.toString());
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                WeiboShareAssistActivity.finishWithResult(errCode, errMsg);
            }
        };
    }

    /**
     * Static, so it works without an instance. Nothing is reported when getResultData returns
     * null. With ERR_CODE_OK the data must parse as JSON, otherwise a generic share failure is
     * reported. Any other result code is passed on as the error code, with the data as the
     * message.
     */
    public static void onActivityResultData(int resultCode, Intent intent, IResponseUIListener listener) {
        String data = WeiboShareAssistActivity.getResultData(resultCode, intent);
        if (data != null) {
            if (resultCode == PassportConstant.ERR_CODE_OK) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                } catch (Exception e) {
                    listener.onFail(PassportConstant.ERR_CODE_USER_SHARE_FAIL, "分享失败");
                    return;
                }
                listener.onSuccess(jsonObject);
            } else {
                listener.onFail(resultCode, data);
            }
        }
    }

    /**
     * An absent token is sent as an empty string. When authorization completes, the same request
     * is sent again from the assist activity with the token that authorization returned and
     * saved.
     */
    public void sendRequest(Activity activity) {
        String token = WeiboSharePrefs.getInstance(context).getToken();
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        mWeiboShareAPI.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException arg0) {
                // An SDK exception is reported as code 2 with its message, and the assist activity
                // is closed.
                onResponse(2, arg0 != null ? arg0.getMessage() : null, false);
            }

            @Override
            public void onComplete(Bundle bundle) {
                // A non-empty token from the bundle is saved first. The token is then read back
                // from preferences, so when the bundle has none, the token saved earlier is used,
                // or an empty string.
                Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
                if (accessToken != null && !TextUtils.isEmpty(accessToken.getToken())) {
                    WeiboSharePrefs.getInstance(context).setToken(accessToken.getToken());
                }
                String token = WeiboSharePrefs.getInstance(context).getToken();
                if (TextUtils.isEmpty(token)) {
                    token = "";
                }
                // The resend uses the assist activity's static instance rather than the activity
                // passed to this method.
                mWeiboShareAPI.sendRequest(WeiboShareAssistActivity.instance, request, authInfo, token, new WeiboAuthListener() {

                    @Override
                    public void onWeiboException(WeiboException arg0) {
                        onResponse(2, arg0 != null ? arg0.getMessage() : null, false);
                    }

                    // Completion and cancel of the resend lead to no listener call here.
                    @Override
                    public void onComplete(Bundle bundle) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            // Cancelling the first request likewise reports nothing to the listener here.
            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void destroy() {
        // Also clears the static API and the instance, so the next getInstance builds a new
        // manager and registers again.
        this.context = null;
        this.listener = null;
        this.request = null;
        this.mWeiboShareAPI = null;
        this.mInstance = null;
    }

    /**
     * Removes the saved token, so the next sendRequest passes an empty string.
     */
    public void clearInfo() {
        WeiboSharePrefs.getInstance(context).clearToken();
    }

}
