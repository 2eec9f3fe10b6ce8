package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk). There is no WeChat app here: a share is
 * answered at once with success, delivered like WeChat does to the app's
 * {@code <package>.wxapi.WXEntryActivity}; a sign-in request waits for whoever answers in
 * WeChat's place to start that activity with the answer's extras (command type 1, error code,
 * the code and state). handleIntent turns those extras into the response.
 */
public class WXAPIFactory {
    static final String COMMAND = "_wxapi_command_type";
    static final String ERR_CODE = "_wxapi_baseresp_errcode";
    static final String TRANSACTION = "_wxapi_baseresp_transaction";
    static final String AUTH_CODE = "_wxapi_sendauth_resp_token";
    static final String AUTH_STATE = "_wxapi_sendauth_resp_state";
    static final int COMMAND_AUTH = 1;
    static final int COMMAND_SEND = 2;

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true in this stub, whatever is installed, while the real SDK checks
                // whether the WeChat app is on the device.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only shares are answered here; any other request, such as a sign-in, is sent
                // nowhere, yet true still comes back.
                if (req instanceof SendMessageToWX.Req) {
                    Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(COMMAND, COMMAND_SEND);
                    intent.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
                    intent.putExtra(TRANSACTION, req.transaction);
                    app.startActivity(intent);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                int command = intent == null ? 0 : intent.getIntExtra(COMMAND, 0);
                BaseResp resp;
                if (command == COMMAND_AUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(AUTH_CODE);
                    auth.state = intent.getStringExtra(AUTH_STATE);
                    resp = auth;
                } else if (command == COMMAND_SEND) {
                    resp = new SendMessageToWX.Resp();
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                resp.transaction = intent.getStringExtra(TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
