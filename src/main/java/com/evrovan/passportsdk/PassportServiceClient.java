/*
 * Asks other installed packages, one at a time in list order, for their stored login info over a
 * bound service and a Messenger exchange. start binds the first package; on connection a request
 * message carrying a reply Messenger is sent. The reply is unpacked, and fetchUserInfo either
 * reports the result to the callback or moves index on to the next package, reporting null once
 * the list is exhausted.
 */
package com.evrovan.passportsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evrovan.passportsdk.entity.LocalUserInfo;

import java.util.List;

public class PassportServiceClient {
	/**
	 * Position in packages of the service currently being tried; start reads it directly, so
	 * packages must be non-empty.
	 */
	private int index;
	private List<String> packages;
	private Messenger messenger;
	private Context context;
	private LoginStateNotifier.Callback2 callback;

	public PassportServiceClient(Context context, List<String> packages) {
		this.context = context;
		this.packages = packages;
		this.index = 0;
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			messenger = new Messenger(service);
			sendRequest();
		}
	};

	private void sendRequest() {
		Message msg = Message.obtain(null, 1);
		msg.replyTo = replyMessenger;
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
			fetchUserInfo(null);
		}
	}

	/**
	 * The Handler is built while the object is constructed, so construction must happen on a
	 * thread with a Looper, and replies are handled on that thread.
	 */
	private Messenger replyMessenger = new Messenger(new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LocalUserInfo info = null;
			switch (msg.what) {
			case 1:
				Bundle data = msg.getData();
				if (data != null) {
					// Sets a class loader able to find LocalUserInfo before the parcelable is read
					// back out of the bundle.
					data.setClassLoader(Thread.currentThread()
							.getContextClassLoader());
					info = (LocalUserInfo) data.getParcelable("userinfo");
				}
				break;
			default:
				break;
			}
			fetchUserInfo(info);
		}
	});

	private void fetchUserInfo(LocalUserInfo info) {
		context.unbindService(conn);
		// A missing reply or one with an empty package name counts as a miss, so the next package
		// is tried.
		if (info == null || TextUtils.isEmpty(info.getPackageName())) {
			// 尝试请求剩余的 package
			index++;
			if (index < packages.size()) {
				bindPackage(packages.get(index));
			} else {
				if (callback != null) {
					callback.onResult(null);
				}
			}
		} else {
			if (callback != null) {
				callback.onResult(info);
			}
		}
	}

	private void bindPackage(String packageName) {
		Intent intent = new Intent();
		intent.setAction("com.evrovan.passport.service.aidl");
		intent.setPackage(packageName);
        boolean ret = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        if (!ret) {
        	fetchUserInfo(null);
        }
	}

	public void start(LoginStateNotifier.Callback2 callback2) {
		this.callback = callback2;
		bindPackage(packages.get(index));
	}
}
