/*
 * Callback through which UpdateManager presents the result of a version check.
 */
package com.evrovan.groupwenwen.core.update;

import android.content.Context;

import com.ralrorex.model.distinct.UpgradeInfo;

public interface CheckVersionListener {

    void showUpgradeDialog(final Context context, boolean needUpgrade, UpgradeInfo upgradeInfo, boolean isManualCheck);
}
