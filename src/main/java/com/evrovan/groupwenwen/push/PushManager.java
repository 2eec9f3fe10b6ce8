/*
 * Picks the push service once, when the lazily created holder singleton is first used. Huawei push
 * needs manufacturer "huawei", an EMUI API level of at least 9 and an HMS version code of at least
 * 20401300. A "xiaomi" manufacturer gets Xiaomi push, and every other device gets GeTui.
 */
package com.evrovan.groupwenwen.push;

import android.app.Activity;

import com.evrovan.groupwenwen.TinkerApplicationLike;

/**
 * 根据不同手机类型返回不同接口集实例对象；
 * 初始化推送服务；
 */
public class PushManager {

    private PushCenter pushCenter;
    private int pushType; // 2-小米推送 3-华为推送 4-个推推送

    private PushManager() {
        String manufacturer = PhoneInfoUtil.getManufacturer();

        if ("huawei".equalsIgnoreCase(manufacturer) && PhoneInfoUtil.getEmuiApiLevel() >= 9
                && PhoneInfoUtil
                .getHmsVersionCode(TinkerApplicationLike.getApplicationLike().getApplication())
                >= 20401300) {

            pushCenter = new HuaweiPushCenter();
            pushType = 3;

        } else if ("xiaomi".equalsIgnoreCase(manufacturer)) {

            pushCenter = new XiaoMiPushCenter();
            pushType = 2;

        } else {

            pushCenter = new GeTuiPushCenter();
            pushType = 4;

        }
    }

    public static PushManager getInstance() {
        return PushManager.Holder.instance;
    }

    private static class Holder {

        private static final PushManager instance = new PushManager();
    }

    public PushCenter getPushCenter() {
        return pushCenter;
    }

    public int getPushType() {
        return pushType;
    }

    /**
     * Replaces the chosen center at runtime, so later getPushCenter calls return GeTui. init runs
     * before register here, and both use the given activity's application or the activity itself.
     */
    public void fallbackToGeTui(Activity activity) {
        pushCenter = new GeTuiPushCenter();
        pushCenter.init(activity.getApplication());
        pushCenter.register(activity);
        pushType = 4;
    }
}
