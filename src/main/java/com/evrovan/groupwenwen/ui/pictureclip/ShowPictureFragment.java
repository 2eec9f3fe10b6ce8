/*
 * Shows the user's current portrait, downloaded from the URL in UserManager, centred under a
 * circular ClipView overlay, with touch input consumed but not acted on. After the image view's
 * first global layout, a background task run through Worker downloads and decodes the picture. It
 * then returns to the main thread either to report failure and disable the activity's action, or
 * to add the overlay. The overlay's first draw callback scales the bitmap to the clip area and
 * positions it through drawMatrix. Unlike the crop screen, it does not first limit the bitmap to
 * the display width.
 */
package com.evrovan.groupwenwen.ui.pictureclip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.PortraitModifyActivity;
import com.evrovan.groupwenwen.ui.fragment.BaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片显示Fragment
 */
public class ShowPictureFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private View rootView;

    // 图像截断自定义View
    private ClipView clipView;
    private ImageView imageView;

    private Bitmap bitmap;

    // 用于对图片进行移动和缩放变换的矩阵
    private Matrix drawMatrix = new Matrix();
    // 保存动作下的矩阵
    private Matrix savedMatrix = new Matrix();
    // 图像与控制点之间的运行轨迹状态
    private static final int NONE = 0;
    private int touchMode = NONE;
    // 触碰后的点
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float oldDistance = 1f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clip_picture, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView = getView();

        imageView = (ImageView) rootView.findViewById(R.id.image_src_pic);
        imageView.setOnTouchListener(this);

        // Waits for layout so imageView.getTop() holds its laid-out value when the overlay is
        // built; the listener removes itself, so setup starts only once.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 在此根据控件尺寸进行布局
                initPresenter();
            }
        });

    }

    private void initPresenter() {

        // The download runs off the main thread, where Android forbids network access; UI work is
        // posted back through Worker.postOnMainThread.
        Worker.execute(new Runnable() {
            @Override
            public void run() {
                String portraitUrl = UserManager.getInstance().getPortraitUrl();
                // With no portrait URL, bitmap keeps its previous value, which is null on the
                // first run, so the failure branch runs.
                if(!TextUtils.isEmpty(portraitUrl)){
                    bitmap = downloadBitmap(portraitUrl);
                }

                if(bitmap==null){
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(context, "获取头像失败，请稍后重试");
                            ((PortraitModifyActivity) context).setActionEnabled(false);
                        }
                    });
                    return;
                }else {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs only after a successful download, so the bitmap is already set
                            // when the overlay's draw callback reads its size.
                            setupClipView(imageView.getTop());
                        }
                    });
                }
            }
        });
    }

    private void setupClipView(int top) {

        clipView = new ClipView(context);
        clipView.setType(ClipView.ClipType.CIRCLE);
        clipView.setCustomTopBarHeight(top);
        clipView.setDrawListenerComplete(new ClipView.OnDrawListenerComplete() // 设置绘制完成监听
        {
            @Override
            public void onDrawComplete() {
                // Removing the listener before fitting keeps later redraws from stacking another
                // scale and translate onto drawMatrix.
                clipView.clearDrawListener();

                // 剪切范围的高度
                int clipHeight = clipView.getClipHeight();
                // 剪切范围的宽度
                int clipWidth = clipView.getClipWidth();
                // 剪切圆心的x坐标
                int startX = clipView.getClipLeftMargin() + (clipWidth / 2);
                // 剪切圆心的y坐标
                int startY = clipView.getClipTopMargin() + (clipHeight / 2);

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // 缩放比
                float scale = (clipWidth * 1.0f) / width;
                if (width > height) {
                    scale = (clipHeight * 1.0f) / height;
                }
                //图像宽度
                float imageWidth = width * scale;
                //图像高度
                float imageHeight = height * scale;

                //缩放后图像所在的中心点X
                float finalPointX = imageWidth / 2;
                //缩放后图像所在的中心点Y
                float finalPointY = imageHeight / 2 + clipView.getCustomTopBarHeight();

                // 设置图片显示模式
                imageView.setScaleType(ImageView.ScaleType.MATRIX);

                // 设置默认的缩放
                drawMatrix.postScale(scale, scale);
                // 位置移动
                float finalStartX = startX - finalPointX;
                // The scaled image's centre is moved onto the clip centre, shifted up by the top
                // bar height.
                float finalStartY = startY - finalPointY;
                drawMatrix.postTranslate(finalStartX, finalStartY);
                imageView.setImageMatrix(drawMatrix);
                imageView.setImageBitmap(bitmap);
            }
        });
        ((ViewGroup) rootView).addView(clipView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Reads the whole response into memory in 1024-byte chunks, then decodes it. Returns null on
     * an IOException or when BitmapFactory cannot decode the bytes.
     */
    private Bitmap downloadBitmap(String url) {
        Bitmap bmp = null;
        try {
            URL urlObj = new URL(url);
            InputStream inputStream = urlObj.openConnection().getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            byte[] tempBar = new byte[1024];
            int readNum;
            while ((readNum = inputStream.read(tempBar)) != -1) {
                outputStream.write(tempBar, 0, readNum);
            }
            byte[] resultBytes = outputStream.toByteArray();

            // toByteArray is called a second time here; both arrays hold the same bytes, so the
            // length taken from the first array matches.
            bmp = BitmapFactory.decodeByteArray(outputStream
                            .toByteArray(), 0, resultBytes.length);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Consumes every touch without changing the matrix, so the portrait cannot be moved or zoomed
     * here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
