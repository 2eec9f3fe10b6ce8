/*
 * A bound service that answers every incoming Messenger message with the current login state. The
 * handler looks up the session user. If one exists with a non-empty user id, the reply has what
 * set to 1 and carries the user under the "userinfo" key. Otherwise the reply is an empty Message
 * whose what stays 0. The sender must set replyTo, because the reply is sent there.
 */
package com.evrovan.passportsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evrovan.passportsdk.entity.LocalUserInfo;
import com.evrovan.passportsdk.UserSessionManager;

public class PassportService extends Service {
	private Context context;
	private Messenger messenger = new Messenger(new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LocalUserInfo localUserInfo = UserSessionManager.getInstance(context).getUserEntity();
			Message copyMsg = Message.obtain();
			if(localUserInfo!=null && !TextUtils.isEmpty(localUserInfo.getUserId())){
				Bundle bundle = new Bundle();
				bundle.putParcelable("userinfo", localUserInfo);
				copyMsg.setData(bundle);
				copyMsg.what = 1;
			}
			try {
				msg.replyTo.send(copyMsg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	});
	
	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The handler reads this field, so it must be set here before any client binds and sends a
		// message.
		context = this;
	}
}
