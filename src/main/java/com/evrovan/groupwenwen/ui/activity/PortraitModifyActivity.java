/*
 * Lets the user replace their portrait in two states. PIC_SHOW shows the current picture with a
 * button that opens the gallery. A "camera_message" broadcast carrying the chosen photo switches
 * to PIC_CLIP with a clip fragment. Confirming the clip returns to PIC_SHOW and uploads
 * portrait.jpg from the compress directory as multipart. On success, the new portrait URL is
 * stored in UserManager and a user-info change event is sent. The state field drives the title and
 * button text and what the action button and Back do. At start, a background task empties the
 * compress directory.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.model.distinct.ModifyUserResult;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.pictureclip.ClipPictureFragment;
import com.evrovan.groupwenwen.ui.pictureclip.ShowPictureFragment;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PortraitModifyActivity extends BaseActivity {
  /**
   * Created on the first setState(PIC_SHOW) and kept for the life of the screen.
   */
  private ShowPictureFragment showFragment;
  /**
   * Created per clip session by onPhotoReceived and nulled by removeFragment.
   */
  private ClipPictureFragment clipFragment;

  private TextView titleView;
  private TextView actionButton;

  private CameraBroadcastReceiver cameraReceiver;
  private State state;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_portrait_modify);
    // Must run before bindListeners: the first PIC_SHOW pass is what finds titleView and
    // actionButton, and bindListeners dereferences actionButton.
    setState(State.PIC_SHOW);
    bindListeners();
    registerCameraReceiver();
    initPresenter();
  }

  private void initPresenter() {
    // Deletes each entry directly inside the compress directory on a Worker task; nested
    // directories are not recursed into.
    Worker.execute(new Runnable() {
      @Override
      public void run() {
        String compressSavePath = AppUtil.getCompressPicDir(getApplicationContext());
        File pathFile = new File(compressSavePath);
        if (pathFile.exists() && pathFile.isDirectory()) {
          String[] fileList = pathFile.list();
          for (String s : fileList) {
            new File(compressSavePath, s).delete();
          }
        }
      }
    });
  }

  private void bindListeners() {
    findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    actionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // In PIC_SHOW the button opens the gallery in list mode with count 0 and maxCount 1, so a
        // single picture is picked. In PIC_CLIP it confirms the clip.
        if (state == State.PIC_SHOW) {
          Intent it = new Intent(context, GalleryActivity.class);
          it.putExtra("isList", true);
          it.putExtra("count", 0);
          it.putExtra("maxCount", 1);
          startActivity(it);
        } else if (state == State.PIC_CLIP) {
          confirmClip();
        }
      }
    });
  }

  private void confirmClip() {
    // Must come before setState, because returning to PIC_SHOW removes the clip fragment and sets
    // clipFragment to null.
    clipFragment.initPresenter();
    setState(State.PIC_SHOW);
    uploadPortrait();
  }

  /**
   * Skips a null dialog and logs, rather than throws, any exception raised while dismissing.
   */
  public void dismissDialog(Dialog dialog) {

    try {
      if (dialog != null && dialog.getContext() != null) {
        dialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void uploadPortrait() {
    Dialog dialog = DialogUtils.createUploadingDialog(context);
    // Uploads the fixed file portrait.jpg in the compress directory, as form field "image_file".
    String portraitUrl = AppUtil.getCompressPicDir(getApplicationContext()) + "/portrait.jpg";
    File file = new File(portraitUrl);
    RequestBody requestFile =
        RequestBody.create(MediaType.parse("application/otcet-stream"), file);
    MultipartBody.Part body =
        MultipartBody.Part.createFormData("image_file", file.getName(), requestFile);
    // The request runs on the io scheduler and its results arrive on the main thread.
    // bindUntilEvent drops the subscription when the activity is destroyed.
    RetrofitClient.getInstance()
        .getRequestService()
        .modifyUser(null, null, body)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new RequestSubscriber(context) {
          @Override
          public void onRequestSuccess(Object result) {
            onUploadSuccess((ModifyUserResult) result);
          }

          @Override
          public void onError(Throwable e) {
            dismissDialog(dialog);
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
          }

          @Override
          public void onRequestError(int code, String msg) {
            dismissDialog(dialog);
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
          }

          // Finishes the screen before storing the new URL. The URL is stored and the change event
          // sent only when the response carries data.
          public void onUploadSuccess(ModifyUserResult res) {
            ToastUtils.showToast(context, "修改成功");
            dismissDialog(dialog);
            finish();
            if (res.getData() != null) {
              UserManager.getInstance().setPortraitUrl(res.getData().getPortraitUrl());
              EventManager.getInstance().sendUserInfoChangeEvent(0);
            }
          }
        });
  }

  public void setActionEnabled(boolean enabled) {
    actionButton.setEnabled(enabled);
  }

  /**
   * Trace: onCreate calls PIC_SHOW while showFragment is null, so the show fragment is added and
   * the views are found without setting text. A later PIC_SHOW sets the modify texts and removes
   * the clip fragment. PIC_CLIP only changes the texts; onPhotoReceived adds the fragment.
   */
  public void setState(State stage) {
    this.state = stage;

    if (this.state == State.PIC_SHOW) {
      if (showFragment == null) {
        showFragment = new ShowPictureFragment();
        replaceFragment(showFragment);

        titleView = (TextView) findViewById(R.id.text_title);
        actionButton = (TextView) findViewById(R.id.btn_action);
      } else {
        titleView.setText(getResources().getString(R.string.tab_modify_portrait));
        actionButton.setText(getResources().getString(R.string.text_modify));
        removeFragment(clipFragment);
      }
    } else if (this.state == State.PIC_CLIP) {
      titleView.setText(getResources().getString(R.string.tab_clip_portrait));
      actionButton.setText(getResources().getString(R.string.text_use));
    }
  }

  private void onPhotoReceived(PhotoInfo info) {
    setState(State.PIC_CLIP);

    String picPath = null;
    String path = info.uri.toString();
    if (path != null && path.startsWith("content")) {
      String[] names = path.split("/");

      picPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                                                                       "Camera").getPath()
                + File.separator + names[names.length - 1];
    } else {
      picPath = info.uri.getPath();
    }

    // The first photo of a session builds a fragment with a "pic_path" argument. A further photo
    // while that fragment still exists just reloads the picture.
    if (clipFragment == null) {
      clipFragment = new ClipPictureFragment();
      Bundle bundle = new Bundle();
      bundle.putString("pic_path", picPath);
      clipFragment.setArguments(bundle);

      addFragment(clipFragment);
    } else {
      clipFragment.loadPicture(picPath);
    }
  }

  private class CameraBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only "camera_message" is handled; other actions are ignored.
      switch (intent.getAction()) {
        case "camera_message":
          PhotoInfo info = intent.getParcelableExtra("info");
          onPhotoReceived(info);
          break;
        default:
          break;
      }
    }
  }

  private void registerCameraReceiver() {
    try {
      cameraReceiver = new CameraBroadcastReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("camera_message");
      // From API 33 the receiver is registered as not exported, so only broadcasts from this app
      // reach it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.registerReceiver(cameraReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        context.registerReceiver(cameraReceiver, intentFilter);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void unregisterCameraReceiver() {
    try {
      // A failure here, for example when registration had failed, is logged rather than thrown.
      context.unregisterReceiver(cameraReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
    unregisterCameraReceiver();
    super.onDestroy();
  }

  protected void replaceFragment(Fragment fragment) {
    FragmentManager manager = getSupportFragmentManager();
    FragmentTransaction transactiion = manager.beginTransaction();
    transactiion.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
    transactiion.replace(R.id.layout_content, fragment);
    transactiion.addToBackStack(null);
    // commitAllowingStateLoss lets the change commit even after the activity state has been saved.
    transactiion.commitAllowingStateLoss();
  }

  protected void addFragment(Fragment fragment) {
    FragmentManager manager = getSupportFragmentManager();
    FragmentTransaction transactiion = manager.beginTransaction();
    transactiion.add(R.id.layout_content, fragment);
    transactiion.addToBackStack(null);
    transactiion.commitAllowingStateLoss();
  }

  protected void removeFragment(Fragment fragment) {
    FragmentManager manager = getSupportFragmentManager();
    FragmentTransaction transactiion = manager.beginTransaction();
    transactiion.remove(fragment);
    transactiion.addToBackStack(null);
    transactiion.commitAllowingStateLoss();
    // Clearing the reference makes the next photo build a new ClipPictureFragment.
    clipFragment = null;
  }

  @Override
  public void onBackPressed() {
    // In clip mode Back returns to the show state instead of closing the screen.
    if (state == State.PIC_CLIP) {
      setState(State.PIC_SHOW);
    } else {
      finish();
    }
  }

  public enum State {
    PIC_SHOW, PIC_CLIP
  }
}
