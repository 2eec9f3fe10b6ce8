/*
 * Receives results that the WeChat SDK delivers through intents, in onCreate and again in
 * onNewIntent, and handles them in onResp. A stored preference flag decides whether a response is
 * a share result, shown as a toast, or a login result, whose auth code is forwarded through
 * EventManager; the activity finishes after every response.
 */
package com.evrovan.luedong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.app.EventManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TinkerApplicationLike.getApplicationLike().getIwxapi().handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // The flag must be set to 1 before a share starts; clearing it here means the next
        // response is treated as a login unless the flag is set again.
        if(SharedPreferencesUtils.getDefaultInt(getApplicationContext(), "wechat_share_flag",0) == 1){
            SharedPreferencesUtils.putDefaultInt(getApplicationContext(), "wechat_share_flag",0);
            // The toasts report failure, cancellation or success; any other error code shows
            // nothing.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    ToastUtils.showToast(TinkerApplicationLike.getApplicationLike().getApplication(),
                            "分享失败");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.showToast(TinkerApplicationLike.getApplicationLike().getApplication(),
                            "取消分享");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    ToastUtils.showToast(TinkerApplicationLike.getApplicationLike().getApplication(),
                            "分享成功");
                    break;

            }
        }else{
            String code="";
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // Only a successful response yields a code, and in this branch the response is
                    // cast to the auth type; failed or cancelled logins leave code empty and send
                    // no event.
                    code = ((SendAuth.Resp) resp).code;
                    break;

            }
            if (!TextUtils.isEmpty(code)) {
                EventManager.getInstance().sendWXLoginEvent(code);
            }
        }
		finish();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent returning the newest intent when the activity instance is
		// reused.
		setIntent(intent);
		TinkerApplicationLike.getApplicationLike().getIwxapi().handleIntent(intent, this);
	}
}
