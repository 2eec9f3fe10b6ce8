/* Stand-in for the WXLikeVideoRecorder library's camera preview view: holds the camera and hands its frames to the recorder. */
package sz.itguy.wxlikevideo.views;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

import sz.itguy.wxlikevideo.recorder.WXLikeVideoRecorder;

public class CameraPreviewView extends FrameLayout {

    private WXLikeVideoRecorder recorder;

    public CameraPreviewView(Context context) {
        super(context);
    }

    public void setRecorder(WXLikeVideoRecorder recorder) {
        this.recorder = recorder;
    }

    public void setCamera(Camera camera, int cameraId) {
        camera.setPreviewCallback(recorder);
        camera.startPreview();
    }
}
