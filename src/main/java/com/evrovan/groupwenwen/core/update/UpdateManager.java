/*
 * Checks the server for a newer app version, shows an upgrade dialog, downloads the package
 * through the system DownloadManager and starts its install. checkVersion compares the installed
 * and offered versions and passes a result to versionListener, which is this object unless
 * replaced. The dialog's download button calls downloadApk, which first registers a completion
 * receiver and then enqueues the download. The receiver matches the shared downloadId, unregisters
 * itself and opens the file at the fixed Downloads path for install. A dismissed automatic prompt
 * stores the server timestamp, which holds back further non-forced prompts for a period.
 */
package com.evrovan.groupwenwen.core.update;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.UpgradeData;
import com.ralrorex.model.distinct.UpgradeInfo;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.NetStatusUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UpdateManager implements CheckVersionListener {
    /**
     * Created lazily by getInstance; the constructor is public, so other instances can exist, but
     * the dialog's download button always goes through this one.
     */
    public static UpdateManager instance = null;

    private CheckVersionListener versionListener;

    private DownloadManager downloadManager;

    /**
     * Static id of the latest enqueued download, overwritten by each downloadApk call; the
     * receiver ignores completion broadcasts for any other id.
     */
    private static long downloadId;

    /**
     * Set true when a newer version is found, false when the installed one is current or the check
     * fails.
     */
    public boolean hasNewVersion = false;

    private Handler callbackHandler;

    private BroadcastReceiver downloadReceiver;

    /**
     * Context the current receiver was registered on, kept so a later registration can unregister
     * it.
     */
    private Context receiverContext;

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public UpdateManager() {
        setVersionListener(this);
    }

    /**
     * Compares dot-separated numeric segments from the left over the new version's length, with
     * missing installed segments counted as 0. For example, 1.2.10 against 1.3 is newer at the
     * second segment, 1.2 against 1.2.1 is newer because the missing third segment counts as 0,
     * and 1.2.3 against 1.2 is not newer. An installed version containing "dev" is never offered
     * an upgrade.
     */
    private boolean isNewerVersion(String installedVersion, String newVersion) {
        boolean result = false;
        SGLog.logMessage("installedVersion=" + installedVersion + ",newVersion=" + newVersion);
        if (!TextUtils.isEmpty(installedVersion) && installedVersion.contains("dev")) {
            return false;
        } else {
            String installedArr[] = installedVersion.split("\\.");
            String newArr[] = newVersion.split("\\.");
            SGLog.logMessage("installedArr len=" + installedArr.length);
            for (int i = 0; i < newArr.length; i++) {
                int installedVer = i < installedArr.length ? Integer.parseInt(installedArr[i]) : 0;
                int newVer = Integer.parseInt(newArr[i]);
                SGLog.logMessage("installedVer=" + installedVer + ",newVer=" + newVer);
                if (installedVer > newVer) {
                    result = false;
                    return result;
                } else if (installedVer < newVer) {
                    result = true;
                    hasNewVersion = true;
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Opens the file at the fixed Downloads path that downloadApk writes to.
     */
    private void installApk(Context context, long downloadApkId) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/luedong.apk");
        // From Android 7.0 the installer gets a FileProvider content Uri with read permission
        // granted; older versions get a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //版本在7.0以上是不能直接通过uri访问的
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context, "com.evrovan.luedong.fileProvider", apkFile);   //在AndroidManifest中的android:authorities值
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(install);
    }

    public void checkVersion(final Context context, final boolean isManualCheck) {
        // Without a network the check ends silently, even for a manual check.
        if (!NetStatusUtil.isNetworkAvailable(context)) {
            return;
        }

        HttpExecutor.checkUpgrade(context, new HttpRequestCallBack<UpgradeInfo>() {
            @Override
            public void onSuccess(UpgradeInfo data) {
                handleUpgradeInfo((UpgradeInfo)data);
            }

            public void handleUpgradeInfo(UpgradeInfo data) {
                // A prompt needs server errno 0, a listener and upgrade data; the dialog is
                // offered only when the version is newer and a change log is present.
                if (data.getResult().getErrno() == 0 && versionListener != null && data != null && data.getData() != null) {
                    final UpgradeData info = data.getData();
                    if (isNewerVersion(AppUtil.getVersionName(context), info.getVersion())) {
                        if (info.getChangeLog() != null) {
                            // Manual checks and forced upgrades always prompt; other automatic
                            // checks are held back after a recent dismissal.
                            if (isManualCheck) {
                                versionListener.showUpgradeDialog(context, true, data, isManualCheck);
                            } else {
                                if (info.isForce()) {
                                    versionListener.showUpgradeDialog(context, true, data, isManualCheck);
                                } else {
                                    long lastCancelTime = SharedPreferencesUtils.getLong(context, "last_cancel_upgrade_time", -1);
                                    boolean bCancel = false;
                                    if (lastCancelTime != -1) {
                                        // Both timestamps come from the server's cur_timestamp,
                                        // the stored one saved when the close button was used. A
                                        // difference of at least 72·60·60 = 259200 shows the
                                        // prompt again.
                                        if (data.getResult().getCur_timestamp() - lastCancelTime >= 72L * 60L * 60L) {
                                            bCancel = false;
                                        } else {
                                            bCancel = true;
                                        }
                                    }
                                    if (!bCancel) {
                                        versionListener.showUpgradeDialog(context, true, data, isManualCheck);
                                    }
                                }
                            }
                        }
                    } else {
                        // An up-to-date result gives feedback only on a manual check, as a toast
                        // posted to the main thread.
                        hasNewVersion = false;
                        Worker.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isManualCheck) {
                                    ToastUtils.showToast(context, "\u76ee\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c\u54e6");
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(IOException exception) {
                // Any request failure shows the server error toast and clears hasNewVersion,
                // whether the check was manual or automatic.
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context, context.getResources().getString(R.string.server_error_please_try_later));
                        hasNewVersion = false;
                    }
                });
            }
        });
    }


    public void downloadApk(final Context context, String url, Handler handler) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The receiver is registered before enqueuing, so the completion broadcast for the new
            // id is not missed.
            registerDownloadReceiver(context);
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            final Uri uri = Uri.parse(url);

            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(AppUtil.getAppName(context.getApplicationContext()));
            File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/luedong.apk");
            // The old file is removed first because installApk always reads this exact path.
            if (apkFile.exists()) {
                apkFile.delete();
            }
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "luedong.apk");
            // Stores the new id in the static field that the receiver compares against; any
            // exception on the way is swallowed, and then no download starts.
            downloadId = downloadManager.enqueue(request);
            callbackHandler = handler;
        } catch (Exception ex) {
        }
    }

    public void setVersionListener(CheckVersionListener versionListener) {
        this.versionListener = versionListener;
    }

    @Override
    public void showUpgradeDialog(final Context context, final boolean needUpgrade, final UpgradeInfo upgradeInfo, final boolean isManualCheck) {
        // The dialog is built on the main thread through Worker.postOnMainThread.
        final UpgradeData upgradeData = upgradeInfo.getData();
        Worker.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (needUpgrade) {
                    final Dialog dialog = new Dialog(context, R.style.updateDialogTheme);
                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_update, null);
                    StringBuilder versionInfo = new StringBuilder("");
                    // Numbers the change log entries, for example "1. a" newline "2. b", with no
                    // newline after the last one.
                    int changeCount = upgradeData.getChangeLog().size();
                    for (int i = 0; i < changeCount; i++) {
                        versionInfo.append(i + 1).append(". ").append((String) upgradeData.getChangeLog().get(i));
                        if (i != changeCount - 1) {
                            versionInfo.append("\n");
                        }
                    }

                    ((TextView)view.findViewById(R.id.tv_update_text)).setText(versionInfo.toString());

                    view.findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView textView = (TextView)v;
                            textView.setText("\u4e0b\u8f7d\u4e2d");
                            // Starts the download without a handler; a forced upgrade keeps the
                            // dialog open, showing the new label.
                            UpdateManager.getInstance().downloadApk(context, upgradeData.getUrl(), null);
                            if (!upgradeData.isForce()) {
                                dialog.dismiss();
                            }
                        }
                    });

                    view.findViewById(R.id.ic_close).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only automatic checks store the server timestamp, and
                                    // checkVersion uses it to hold back later prompts; a manual
                                    // check's dismissal leaves it untouched.
                                    if (!isManualCheck) {
                                        SharedPreferencesUtils.putLong(context, "last_cancel_upgrade_time", upgradeInfo.getResult().getCur_timestamp().longValue());
                                    }
                                    dialog.dismiss();
                                }
                            });

                    dialog.setCanceledOnTouchOutside(false);
                    // A forced upgrade from an automatic check hides the close button and cannot
                    // be cancelled, so it stays open until the app is left.
                    if (upgradeData.isForce() && !isManualCheck) {
                        view.findViewById(R.id.ic_close).setVisibility(View.GONE);
                        dialog.setCancelable(false);
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return (keyCode == 84);
                            }
                        });
                    }

                    dialog.show();

                    // The content view is set and the window width widened to full screen only
                    // after show.
                    dialog.getWindow().setContentView(view);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.getWindow().setAttributes(lp);
                } else {
                    final Dialog dialog1 = new Dialog(context, R.style.updateDialogTheme);
                    View view1 = LayoutInflater.from(context).inflate(R.layout.layout_update_no_need, null);

                    view1.findViewById(R.id.upgrade_confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });

                    dialog1.setContentView(view1);
                    dialog1.setCanceledOnTouchOutside(true);
                    dialog1.show();
                }
            }
        });

    }


    /**
     * 广播监听下载完成
     */
    public void registerDownloadReceiver(final Context registerContext) {
        // A receiver left from an earlier download is unregistered first; IllegalArgumentException
        // is ignored for the case where it was already unregistered.
        if (downloadReceiver != null) {
            try {
                receiverContext.unregisterReceiver(downloadReceiver);
            } catch (IllegalArgumentException e) {
            }
            downloadReceiver = null;
            receiverContext = null;
        }
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // The broadcast fires for every DownloadManager download, so ids other than the
                // shared downloadId are skipped.
                if (downloadId != id) {
                    return;
                }
                // Unregisters and clears the stored references after the first match, so each
                // download triggers at most one install.
                registerContext.unregisterReceiver(this);
                downloadReceiver = null;
                receiverContext = null;
                try {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    // A download with no row in the query result starts no install.
                    Cursor cursor = downloadManager.query(query);
                    if (cursor.moveToFirst()) {
                        cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                        // Throws FileNotFoundException when the downloaded file is missing, which
                        // skips the install and only prints the trace.
                        downloadManager.openDownloadedFile(id);
                        Worker.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                installApk(registerContext, id);
                            }
                        });
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };
        // Recorded after registering so the next registerDownloadReceiver call can unregister it
        // from the same context.
        registerContext.registerReceiver(receiver, intentFilter);
        downloadReceiver = receiver;
        receiverContext = registerContext;
    }

}
