/*
 * Runs login through the built-in LoginActivity screen and relays each outcome to one
 * caller-supplied listener. login() stores that listener and opens a screen. loginWithPassword and
 * loginWith then start password or third-party logins, each wired to a fixed internal listener.
 * Those listeners cache user data, forward the result through notifySuccess or notifyFailure, and
 * close the screen as needed. login must run first so loginListener is set, or results are
 * dropped. The provider of the last success, held in currentProvider, decides which manager
 * logout() calls.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.passportsdk.activity.LoginActivity;
import com.evrovan.passportsdk.util.MD5;
import com.evrovan.passportsdk.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UiLoginManager extends BaseLoginManager {
	/**
	 * Single shared instance; destroy() clears it so the next getInstance builds a fresh one.
	 */
	private static UiLoginManager instance;
	private Context context;
	private String clientId;
	private String clientSecret;
	/**
	 * Starts as SOGOU, so logout() before any recorded success goes to the password login manager.
	 */
	private LoginManagerFactory.ProviderType currentProvider = LoginManagerFactory.ProviderType.SOGOU;

	private IResponseUIListener sogouListener;
	private IResponseUIListener qqListener;
	private IResponseUIListener weiboListener;
	private IResponseUIListener wechatListener;
	/**
	 * The caller's listener, set only by login(); while null, notifySuccess and notifyFailure
	 * deliver nothing.
	 */
	private IResponseUIListener loginListener;

	private UiLoginManager(Context context, String clientId, String clientSecret) {
		super(clientId, clientSecret, context);
		// Holds the application context rather than the passed one, so the long-lived singleton is
		// not bound to one screen.
		this.context = context.getApplicationContext();
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		initListeners();
	}

	/**
	 * Arguments count only on the first call; later calls return the existing instance even with a
	 * different clientId or secret.
	 */
	public static synchronized UiLoginManager getInstance(Context context,
			String clientId, String clientSecret) {
		if (instance == null) {
			instance = new UiLoginManager(context, clientId, clientSecret);
		}
		return instance;
	}

	/**
	 * 初始化监听器
	 */
	private void initListeners() {
		// The three third-party listeners close the login screen on success and on failure alike,
		// unlike the Sogou listener below.
		qqListener = new IResponseUIListener() {

			@Override
			public void onSuccess(JSONObject data) {
				notifySuccess(LoginManagerFactory.ProviderType.QQ, data);
				LoginActivity.finishInstance();
			}

			@Override
			public void onFail(int errCode, String msg) {
				notifyFailure(errCode, msg);
				LoginActivity.finishInstance();
			}
		};

		weiboListener = new IResponseUIListener() {

			@Override
			public void onSuccess(JSONObject data) {
				notifySuccess(LoginManagerFactory.ProviderType.WEIBO, data);
				LoginActivity.finishInstance();
			}

			@Override
			public void onFail(int errCode, String msg) {
				notifyFailure(errCode, msg);
				LoginActivity.finishInstance();
			}
		};

		wechatListener = new IResponseUIListener() {

			@Override
			public void onSuccess(JSONObject data) {
				notifySuccess(LoginManagerFactory.ProviderType.WECHAT, data);
				LoginActivity.finishInstance();
			}

			@Override
			public void onFail(int errCode, String msg) {
				notifyFailure(errCode, msg);
				LoginActivity.finishInstance();
			}
		};

		// On failure this listener keeps the screen open and shows a message, so the user can
		// retry there.
		sogouListener = new IResponseUIListener() {
			@Override
			public void onFail(int errCode, String msg) {
				if (LoginActivity.getInstance() != null) {
					LoginActivity.getInstance().hideLoading();
				}

				if (errCode == 20257) {
					// 需要验证码
					String token = MD5.hexdigest(System
							.currentTimeMillis() + "");
					// The token is an MD5 hex digest of the current millisecond time, giving each
					// check-code dialog a fresh value.
					if (LoginActivity.getInstance() != null) {
						LoginActivity.getInstance().showCheckCodeDialog(token,
								new IResponseUIListener() {

									@Override
									public void onSuccess(JSONObject data) {
										// 用户信息缓存
										if (data != null) {
											// A success with null data does nothing here, so the
											// screen stays open and no one is notified.
											saveUserInfo(data);
											notifySuccess(LoginManagerFactory.ProviderType.SOGOU,
													data);
											LoginActivity.finishInstance();
										}
									}

									@Override
									public void onFail(int errCode1, String msg1) {
										// An empty error text is replaced by the default message
										// before the toast is shown.
										if (TextUtils.isEmpty(msg1)) {
											msg1 = PassportConstant.ERROR_MSG_DEFAULT;
										}
										if (LoginActivity.getInstance() != null) {
											LoginActivity.getInstance().showToast(
													msg1);
										}

									}
								});
					}

				} else {
					if (TextUtils.isEmpty(msg)) {
						msg = PassportConstant.ERROR_MSG_DEFAULT;
					}
					if (LoginActivity.getInstance() != null) {
						LoginActivity.getInstance().showToast(msg);
					}
				}
			}

			@Override
			public void onSuccess(JSONObject data) {
				if (LoginActivity.getInstance() != null) {
					LoginActivity.getInstance().hideLoading();
				}
				if (data != null) {
					// If saving or notifying throws, the remaining steps are skipped, so the
					// screen may stay open.
					try {
						// 去掉avatarurl字段
						data.remove("avatarurl");
						// avatarurl is stripped first, so neither the cached JSON nor the caller's
						// copy contains it.
						saveUserInfo(data);
						notifySuccess(LoginManagerFactory.ProviderType.SOGOU, data);
						// 收尾工作，关闭页面
						LoginActivity.finishInstance();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		};
	}

	/**
	 * 启动注册页面入口
	 * 
	 * @param resId_layout
	 */
	public void startPhoneRegist(final int resId_layout) {
		// Registration is shown on the current LoginActivity instance, which is null if no login
		// screen is open.
		RegistManager.getInstance(context, clientId, clientSecret)
				.registOnUI(RegistManager.AccountType.PHONE, LoginActivity.getInstance(),
						resId_layout);

	}

	public void notifyFailure(int errCode, String msg) {
		if (this.loginListener != null) {
			this.loginListener.onFail(errCode, msg);
		}
	}

	/**
	 * 启动找回密码的流程
	 */
	public void launchLogin(Activity activity) {
		FindPasswordManager manager = FindPasswordManager.getInstance(clientId,
				clientSecret);
		manager.startFindPassword(activity, null);
	}

	/**
	 * 使用第三方登录
	 * 
	 * @param providerType
	 */
	public void loginWith(LoginManagerFactory.ProviderType providerType) {
		// Only QQ, WEIBO and WECHAT are handled; any other type, SOGOU included, returns without
		// starting a login.
		IResponseUIListener listener = null;
		if (providerType == LoginManagerFactory.ProviderType.QQ) {
			listener = qqListener;
		} else if (providerType == LoginManagerFactory.ProviderType.WEIBO) {
			listener = weiboListener;
		} else if (providerType == LoginManagerFactory.ProviderType.WECHAT) {
			listener = wechatListener;
		} else {
			return;
		}
		// The new provider manager gets the current login screen and the matching internal
		// listener, so its result comes back here.
		LoginManagerFactory.getInstance(context)
				.createLoginManager(context, LoginManagerFactory.userEntity, providerType)
				.login(LoginActivity.getInstance(), null, listener, true);
	}

	/**
	 * 有结果时通知界面
	 * 
	 * @param providerType
	 * @param data
	 */
	public void notifySuccess(LoginManagerFactory.ProviderType providerType, JSONObject data) {
		// Recording the provider before notifying lets a later logout() reach the manager that
		// produced this login.
		this.currentProvider = providerType;
		if (this.loginListener != null) {
			this.loginListener.onSuccess(data);
		}
	}

	/**
	 * 使用用户名和密码登录SogouPassport
	 * 
	 * @param username
	 * @param password
	 */
	public void loginWithPassword(String username, String password) {
		PassportLoginManager.getInstance(context, clientId, clientSecret)
				.login(username, password, null, null, sogouListener);
	}

	/**
	 * Unlike sogouListener, this caches and notifies but neither strips avatarurl nor closes the
	 * screen.
	 */
	public void handleSogouResult(JSONObject data) {
		// 用户信息缓存
		saveUserInfo(data);
		notifySuccess(LoginManagerFactory.ProviderType.SOGOU, data);
	}

	@Override
	public void destroy() {
		// Clearing instance makes getInstance build a new manager with a fresh context, instead of
		// returning this one.
		this.context = null;
		this.loginListener = null;
		instance = null;
	}

	@Override
	public String getThirdPartOpenId() {
		return PreferenceUtil.getThirdPartOpenId(context);
	}

	@Override
	public void getUserInfo(IResponseUIListener listener) {
		// Reads the JSON string that saveUserInfo stored; an empty value or bad JSON is reported
		// through onFail.
		String userinfo = PreferenceUtil.getUserinfo(context);
		if (TextUtils.isEmpty(userinfo)) {
			listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
		} else {
			try {
				JSONObject data = new JSONObject(userinfo);
				listener.onSuccess(data);
			} catch (JSONException e) {
				e.printStackTrace();
				listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "用户信息格式不正确");
			}
		}
	}

	@Override
	public void login(Activity activity, String unionId,
			IResponseUIListener listener, boolean native_code) {
		// A null listener makes the call do nothing at all: no listener is stored and no screen
		// opens.
		if (listener != null) {
			this.loginListener = listener;
			if (TextUtils.isEmpty(unionId)) {
				LoginActivity.start(activity);
			} else {
				try {
					// A non-empty unionId is used as a fully qualified activity class name; if no
					// such class exists, the default LoginActivity opens.
					Class<?> forName = Class.forName(unionId);
					Intent intent = new Intent(activity, forName);
					activity.startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					LoginActivity.start(activity);
				}
			}
		}
	}

	@Override
	public void logout() {
		// Only the provider of the last successful login is logged out; each manager is reached
		// through its own getInstance.
		switch (currentProvider) {
		case QQ:
			QQLoginManager.getInstance(context, null, null, clientId,
					clientSecret).logout();
			break;
		case WEIBO:
			WeiboLoginManager.getInstance(context, null, null, null,
					clientId, clientSecret).logout();
			break;
		case SOGOU:
			PassportLoginManager.getInstance(context, clientId, clientSecret)
					.logout();
			break;
		case WECHAT:
			WeiXinLoginManager.getInstance(context, null, null, clientId,
					clientSecret).logout();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存用户登录信息
	 * 
	 * @param data
	 */
	private void saveUserInfo(JSONObject data) {
		try {
			UserSessionManager.getInstance(context).saveSession(data);
			// sgid is stored separately only when present; an exception in any step also skips the
			// full userinfo write below.
			if (data.has("sgid")) {
				PreferenceUtil.setSgid(context, data.getString("sgid"));
			}
			String userinfoStr = data.toString();
			PreferenceUtil.setUserinfo(context, userinfoStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
