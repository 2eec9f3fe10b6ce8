/*
 * Lets the user pick photos or videos, or take a new photo, by swapping fragments in one
 * container. onCreate reads the isList, count, maxCount and is_video extras, then shows either the
 * video fragment or the gallery fragment. Each show method builds a fresh fragment from those
 * values. For the camera, requestCameraPermission goes through EasyPermissions and then
 * launchCamera, which keeps the capture file's Uri and path in static fields. When the result
 * comes back with request code 0, onActivityResult saves the image on a worker thread, broadcasts
 * it as "camera_message" and finishes the activity.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.fragment.BaseFragment;
import com.evrovan.groupwenwen.ui.fragment.BigGalleryFragment;
import com.evrovan.groupwenwen.ui.fragment.GalleryFragment;
import com.evrovan.groupwenwen.ui.fragment.VideoDetailFragment;
import com.evrovan.groupwenwen.ui.fragment.VideoFragment;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.CameraUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class GalleryActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Holds the fragment created by the latest show method. onBackPressed checks the inherited
     * currentFragment, not this field.
     */
    private BaseFragment currentFragment2;
    /**
     * These values are read once in onCreate and copied into every fragment's arguments. In list
     * mode, a maxCount of 1 also selects the single-item broadcast form.
     */
    private boolean isListMode;
    private int count;
    private int maxCount;
    private boolean isVideo;

    private final String[] cameraPermissions = {Manifest.permission.CAMERA};
    /**
     * Kept static so the capture target is held at class level while the camera app runs, rather
     * than on one activity instance.
     */
    private static Uri cameraUri;
    /** File system path of the capture target behind cameraUri. */
    private static String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_layout);

        // Each missing extra defaults to false or 0.
        isListMode = getIntent().getBooleanExtra("isList", false);
        count = getIntent().getIntExtra("count", 0);
        maxCount = getIntent().getIntExtra("maxCount", 0);
        isVideo = getIntent().getBooleanExtra("is_video", false);
        if(isVideo){
            initPresenter();
        }else{
            showGalleryFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, "pic_select_pv");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 matches the startActivityForResult call in launchCamera. A cancelled
        // capture fails the RESULT_OK check, so nothing is sent and the activity stays open.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The same timestamp string is passed to insertImage as both of its last two
            // arguments. Locale.US keeps its digits ASCII on every device locale.
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
            final String fileName = timeStampFormat.format(new Date());
            // cameraUri is null when launchCamera could not create the file. In that case nothing
            // is saved or broadcast and finish is not called.
            if(cameraUri != null){
                SGLog.logMessage("Save pic uri: " +cameraUri.getPath());
                // The media-store insert runs on a worker thread, so the broadcast and finish
                // below do not wait for it.
                Worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        CameraUtils.insertImage(getContentResolver(), cameraPath, fileName, fileName);
                    }
                });
                PhotoInfo info = new PhotoInfo();
                info.uri = cameraUri;
                info.path = cameraPath;
                info.isCamera = true;
                Intent i = new Intent();
                i.setAction("camera_message");
                // Receivers get a single "info" extra in non-list mode, and in list mode with
                // maxCount 1. Otherwise they get a one-element "infos" list: for example, isList
                // true with maxCount 9 sends infos holding only this photo.
                if(isListMode){
                    if(maxCount == 1){
                        i.putExtra("info",info);
                    }else{
                        ArrayList<PhotoInfo> result = new ArrayList<>();
                        result.add(info);
                        i.putParcelableArrayListExtra("infos", result);
                    }
                }else{
                    i.putExtra("info",info);
                }
                this.sendBroadcast(i);
                finish();
            }
        } else if(requestCode == 16061 && resultCode == RESULT_OK) {
            // back from the permission settings screen
            if (EasyPermissions.hasPermissions(this, cameraPermissions[0])) {
                launchCamera();
            }
        }
    }

    /**
     * Shows the video picker with the same three arguments the gallery fragment gets.
     */
    public void initPresenter(){
        currentFragment2 = new VideoFragment();
        Bundle args = new Bundle();
        args.putBoolean("isList", isListMode);
        args.putInt("count", count);
        args.putInt("maxCount",maxCount);
        currentFragment2.setArguments(args);
        switchFragment(R.id.id_fragment, currentFragment2);
    }

    /**
     * Opens short-video recording with null and false arguments. finish removes this picker, so
     * Back does not return to it.
     */
    public void closeAndSwitch(){
        ActivitySwitchUtil.openShortVideoRecord(this,null, null, null, false);
        finish();
    }

    public void showGalleryFragment(){
        currentFragment2 = new GalleryFragment();
        Bundle args = new Bundle();
        args.putBoolean("isList", isListMode);
        args.putInt("count", count);
        args.putInt("maxCount",maxCount);
        currentFragment2.setArguments(args);
        switchFragment(R.id.id_fragment, currentFragment2);
    }

    /**
     * Besides the shared arguments, passes the full list, the current selection and the index to
     * open at. Each call replaces the container with a new BigGalleryFragment.
     */
    public void showBigGallery(ArrayList<PhotoInfo> list, ArrayList<PhotoInfo> select, int position){
        currentFragment2 = new BigGalleryFragment();
        Bundle args = new Bundle();
        args.putBoolean("isList", isListMode);
        args.putInt("count", count);
        args.putInt("position", position);
        args.putInt("maxCount",maxCount);
        args.putParcelableArrayList("list",list);
        args.putParcelableArrayList("select",select);
        currentFragment2.setArguments(args);
        switchFragment(R.id.id_fragment, currentFragment2);
    }

    /**
     * Same as showGalleryFragment but also passes list and select, so the grid can start with an
     * earlier selection.
     */
    public void showGalleryWithSelection(ArrayList<PhotoInfo> list, ArrayList<PhotoInfo> select){
        currentFragment2 = new GalleryFragment();
        Bundle args = new Bundle();
        args.putBoolean("isList", isListMode);
        args.putInt("count", count);
        args.putInt("maxCount",maxCount);
        args.putParcelableArrayList("list",list);
        args.putParcelableArrayList("select",select);
        currentFragment2.setArguments(args);
        switchFragment(R.id.id_fragment, currentFragment2);
    }

    /**
     * 102 is the request code EasyPermissions reports back through onPermissionsGranted and
     * onPermissionsDenied.
     */
    public void requestCameraPermission() {
        // With the permission already held, the camera opens at once. Otherwise the system
        // dialog's answer arrives through onRequestPermissionsResult.
        if (hasCameraPermission()) {
            launchCamera();
        } else {
            EasyPermissions.requestPermissions(this, "请授予应用运行所需基本权限, 否则应用将无法正常运行!",
                    102, cameraPermissions);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // requestCode and perms are not checked, because this activity only ever requests the
        // camera permission.
        launchCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Under "don't ask again" only the app settings screen can grant the permission; its
        // result returns to onActivityResult with code 16061. Any other denial re-requests right
        // away, so each refusal brings the prompt back.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("授权请求").
                setPositiveButton("现在设置").setRationale("请授予应用运行所需基本权限, 否则应用将无法正常运行!").build().show();
        } else {
            EasyPermissions.requestPermissions(this, "请授予应用运行所需基本权限, 否则应用将无法正常运行!",
                    102, cameraPermissions);
        }
    }

    private void launchCamera() {
        // If file creation or getUriForFile throws, cameraUri becomes null. The camera intent is
        // still sent, and onActivityResult's null check then ignores its result.
        try {
            File imageFile = CameraUtils.createImageFile();
            cameraPath = imageFile.getAbsolutePath();
            // getUriForFile throws unless this authority matches a declared FileProvider whose
            // paths cover the file; that exception lands in the catch below.
            cameraUri = FileProvider.getUriForFile(this,"com.evrovan.luedong.fileProvider",imageFile);
        } catch (Exception e){
            cameraUri = null;
        }
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intentCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // Checked first because startActivityForResult throws ActivityNotFoundException when no
        // app handles ACTION_IMAGE_CAPTURE.
        if(CameraUtils.isIntentResolvable(GalleryActivity.this, intentCamera)){
            startActivityForResult(intentCamera, 0);
        }else{
            ToastUtils.showToastWithDuration(GalleryActivity.this,"相机初始化出错",Toast.LENGTH_LONG);
        }
    }

    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, cameraPermissions[0]);
    }

    @Override
    public void onBackPressed() {
        // Back first navigates inside the shown fragment: from the big gallery back to the grid,
        // or from video detail back to the video list. Only otherwise does it leave the activity.
        if(currentFragment != null && currentFragment instanceof BigGalleryFragment){
            ((BigGalleryFragment)currentFragment).backToGallery();
        }else if(currentFragment != null && currentFragment instanceof VideoDetailFragment){
            ((VideoDetailFragment)currentFragment).backToVideoList();
        }else{
            super.onBackPressed();
        }
    }
}
