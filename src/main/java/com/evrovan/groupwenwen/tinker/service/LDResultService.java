/*
 * Receives the result of a Tinker patch merge and decides whether to restart the app.
 * onPatchResult first ends the patch service process. On success it reports a statistic with the
 * app version and patch version, writes log lines, and removes the raw patch file through
 * deleteRawPatchFile. isNewPatchVersion compares the merged version with the one already loaded,
 * and only a differing version leads to a restart: at once in the background, otherwise when the
 * screen turns off. A failed result is only logged.
 */
package com.evrovan.groupwenwen.tinker.service;

import com.ralrorex.util.AppUtil;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.tinker.utils.Utils;
import com.evrovan.groupwenwen.util.FileUtils;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

/**
 * we can restart process when we are at background or screen off
 */
public class LDResultService extends AbstractResultService {
    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result cannot be inspected, so it is logged and the method returns.
        if (result == null) {
            TinkerLog.e("Tinker.LDResultService", "LDResultService received null result!!!!");
            return;
        }
        TinkerLog.i("Tinker.LDResultService", "LDResultService receive result: %s", result.toString());

        // The patch service process is ended for both success and failure, before any result
        // branch runs.
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        if (result.isSuccess) {
            SGStatisticManager.reportAction("LDAPSuccess_" + AppUtil.getVersionName(TinkerApplicationLike.getApplicationLike().getApplication()) + "_" + result.patchVersion, null);

            FileUtils.writeLog("补丁合成成功， 耗时：" + result.costTime + "  patchVersion: " + result.patchVersion);
            FileUtils.writeLog("=============================end=================================================");

            // rawPatchFilePath is the file the merge read from; deleteRawPatchFile removes it
            // unless it sits inside tinker's own patch directory.
            File rawFile = new File(result.rawPatchFilePath);
            TinkerLog.i("Tinker.LDResultService", "rawPatchFilePath: " + rawFile.getAbsolutePath());

            deleteRawPatchFile(rawFile);
            // When the loaded patch already has this version, the process is left running, since a
            // restart would load nothing new.
            if (isNewPatchVersion(result)) {
                // In the background the process can end without the user noticing; in the
                // foreground the kill waits for the screen-off callback.
                if (Utils.isBackground(this)) {
                    TinkerLog.i("Tinker.LDResultService", "it is in background, just restart process");
                    killApp();
                } else {
                    //restart when the screen turns off
                    TinkerLog.i("Tinker.LDResultService", "tinker wait screen to restart process");
                    new Utils.ScreenState(getApplicationContext(), new Utils.ScreenState.IOnScreenOff() {
                        @Override
                        public void onScreenOff() {
                            killApp();
                        }
                    });
                }
            } else {
                TinkerLog.i("Tinker.LDResultService", "I have already install the newly patch version!");
            }
        }
    }

    /**
     * Ends the current process by its own pid, so the merged patch is picked up the next time the
     * process starts.
     */
    private void killApp() {
        TinkerLog.i("Tinker.LDResultService", "app is background now, i can kill quietly");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Deletes the raw patch file unless it lies in tinker's own patch directory.
     */
    public void deleteRawPatchFile(File rawFile) {
        // Only a file that SharePatchFileUtil accepts as legal is touched. A path of the form
        // tinker/patch-x/patch-y.apk is kept, and every other legal file is deleted. Example:
        // files/patch-1.apk has the parent files, which does not start with patch-, so it is
        // removed.
        if (SharePatchFileUtil.isLegalFile(rawFile)) {
            TinkerLog.w("Tinker.LDResultService", "deleteRawPatchFile rawFile path: %s", rawFile.getPath());
            String rawPath = rawFile.getName();
            if (rawPath.startsWith("patch-") && rawPath.endsWith(".apk")) {
                File parentFile = rawFile.getParentFile();
                String parentPath = parentFile.getName();
                if (parentPath.startsWith("patch-")) {
                    File tinkerFile = parentFile.getParentFile();
                    String tinkerPath = tinkerFile.getName();
                    if (tinkerPath.equals("tinker")) {
                        //the file inside tinker's patch directory is kept
                        return;
                    } else {
                        SharePatchFileUtil.safeDeleteFile(rawFile);
                    }
                } else {
                    SharePatchFileUtil.safeDeleteFile(rawFile);
                }


            } else {
                SharePatchFileUtil.safeDeleteFile(rawFile);
            }
        }
    }

    /**
     * check the tested patch is the newly patch
     */
    public boolean isNewPatchVersion(PatchResult patchResult) {
        // Starts as true, so a patch counts as new when tinker is not loaded, when there is no
        // load result, or when patchVersion is null. Example: a loaded currentVersion abc with
        // patchVersion abc gives false, and patchVersion abd gives true.
        boolean result = true;
        Tinker tinker = Tinker.with(getApplicationContext());
        if (tinker.isTinkerLoaded()) {
            TinkerLoadResult tinkerLoadResult = tinker.getTinkerLoadResultIfPresent();
            if (tinkerLoadResult != null) {
                String currentVersion = tinkerLoadResult.currentVersion;
                if (null != patchResult.patchVersion && patchResult.patchVersion.equals(currentVersion)) {
                    result = false;
                }
            }
        }
        return result;
    }
}
