/*
 * Shows a picture behind a circular ClipView overlay, lets the user drag and pinch-zoom it, and
 * saves the area under the circle as a JPEG. onCreateView reads the picture path from the
 * arguments, and onActivityCreated adds the overlay. On its first draw, the overlay's callback
 * scales the bitmap to fit the clip area and centres it under the circle through drawMatrix.
 * loadPicture swaps in another file using the same fitting math, and onTouch edits drawMatrix from
 * finger movement. initPresenter crops the circle's square from the drawing cache of view_clip_bmp
 * and writes it to portrait.jpg. bitmap, drawMatrix, savedMatrix and clipView are shared by all of
 * these steps.
 */
package com.evrovan.groupwenwen.ui.pictureclip;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrorex.util.AppUtil;
import com.ralrorex.util.BitmapUtil;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SGLog;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.fragment.BaseFragment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片Fragment
 */
public class ClipPictureFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private View rootView;

    // 图像截断自定义View
    private ClipView clipView;
    private ImageView imageView;

    private Bitmap bitmap;
    private String picPath;

    // 整个截屏区域;
    private View clipBmpView;

    // 用于对图片进行移动和缩放变换的矩阵
    private Matrix drawMatrix = new Matrix();
    // 保存动作下的矩阵
    private Matrix savedMatrix = new Matrix();
    // 图像与控制点之间的运行轨迹状态
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Gesture state set by onTouch: DRAG after the first finger goes down, ZOOM only once a second
     * finger lands more than 10 px away, and NONE after any finger lifts.
     */
    private int touchMode = NONE;
    // 触碰后的点
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger spacing at the start of a pinch; ZOOM scales by the current spacing divided by this
     * value.
     */
    private float oldDistance = 1f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires a "pic_path" string argument; the bitmap is decoded from this path during
        // setup.
        picPath = getArguments().getString("pic_path");

        View rootView = inflater.inflate(R.layout.fragment_clip_picture, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The rootView field is filled only here from getView(); the local of the same name in
        // onCreateView does not set it.
        rootView = getView();

        imageView = (ImageView) rootView.findViewById(R.id.image_src_pic);
        imageView.setOnTouchListener(this);

        // The image view's top edge becomes the overlay's top bar height, which the fitting math
        // adds to the image's vertical centre.
        setupClipView(imageView.getTop());
    }

    /**
     * Prepares for a new picture. It recycles the previous bitmap and replaces both matrices and
     * the pinch midpoint, so the next postScale and postTranslate start from identity instead of
     * stacking on the old transform.
     */
    private void showLoading() {
        // 是否摧毁掉旧的bitmap
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }

        if (imageView != null) {
            // A null matrix puts the view back on the identity transform until the new one is set.
            imageView.setImageMatrix(null);

            drawMatrix = new Matrix();
            savedMatrix = new Matrix();

            midPoint = new PointF();

            oldDistance = 1f;
        }

    }

    private void setupClipView(int top) {

        // 加载图片
        bitmap = BitmapUtil.decodeRotated(picPath);

        clipView = new ClipView(context);
        clipView.setType(ClipView.ClipType.CIRCLE);
        clipView.setCustomTopBarHeight(top);
        // The callback runs from ClipView.onDraw, after the overlay has computed its clip
        // rectangle, which is the first point at which its getters return real sizes.
        clipView.setDrawListenerComplete(new ClipView.OnDrawListenerComplete() // 设置绘制完成监听
        {
            @Override
            public void onDrawComplete() {
                // Cleared first so later redraws of the overlay do not apply the fit again and
                // stack another scale and translate onto drawMatrix.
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

                int reqWidth = PhoneUtil.getDisplayWidth(context);
                // Bitmaps at least as wide as the display are scaled down to display width,
                // keeping their aspect ratio; narrower ones keep their size. For example,
                // 2160x1440 on a 1080 px display gives a ratio of 0.5 and a result of 1080x720.
                if (width >= reqWidth) {
                    float ratio = reqWidth / (float) width;
                    width = reqWidth;
                    height = (int) (height * ratio);
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

                // 缩放比
                float scale = (clipWidth * 1.0f) / width;
                // Portrait and square images scale so their width fills the clip width; landscape
                // ones scale so their height fills the clip height. For example, clip 1078x808
                // with a 1080x720 bitmap is landscape, so scale = 808/720 ≈ 1.122.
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
                // The translation moves the centre of the scaled image onto the clip centre, minus
                // the top bar height, so the image sits that many pixels above exact centring.
                float finalStartY = startY - finalPointY;
                drawMatrix.postTranslate(finalStartX, finalStartY);
                // The matrix only takes effect because the scale type was switched to MATRIX just
                // above; other scale types make the view compute its own fit.
                imageView.setImageMatrix(drawMatrix);
                imageView.setImageBitmap(bitmap);
            }
        });
        ((ViewGroup) rootView).addView(clipView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Replaces the shown picture. clipView must already have been drawn, because its clip getters
     * are read directly here instead of waiting for a draw callback. showLoading runs first so the
     * fit below starts from an identity matrix.
     */
    public void loadPicture(String filePath) {
        showLoading();
        this.picPath = filePath;
        Bitmap tmpBmp = BitmapUtil.decodeRotated(filePath);

        // 剪切范围的高度
        int clipHeight = clipView.getClipHeight();
        // 剪切范围的宽度
        int clipWidth = clipView.getClipWidth();
        // 剪切圆心的x坐标
        int startX = clipView.getClipLeftMargin() + (clipWidth / 2);
        // 剪切圆心的y坐标
        int startY = clipView.getClipTopMargin() + (clipHeight / 2);

        int width = tmpBmp.getWidth();
        int height = tmpBmp.getHeight();

        int reqWidth = PhoneUtil.getDisplayWidth(context);
        if (width >= reqWidth) {
            float ratio = reqWidth / (float) width;
            width = reqWidth;
            height = (int) (height * ratio);
        }
        // The decoded full-size bitmap stays in tmpBmp; the field receives only the copy limited
        // to display width.
        bitmap = Bitmap.createScaledBitmap(tmpBmp, width, height, true);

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

        // 缩放
        drawMatrix.postScale(scale, scale);
        // 位置移动
        float finalStartX = startX - finalPointX;
        float finalStartY = startY - finalPointY;
        drawMatrix.postTranslate(finalStartX, finalStartY);

        imageView.setImageMatrix(drawMatrix);

        imageView.setImageBitmap(bitmap);

    }

    /**
     * Drag and pinch both rebuild drawMatrix from savedMatrix, the matrix captured when the
     * gesture began, so each move recomputes the transform from the start rather than adding
     * per-event deltas. Returning true keeps the rest of the gesture coming to this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // ACTION_MASK strips the pointer index bits, so the POINTER_DOWN and POINTER_UP cases
        // match for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        // 主点按下
        case MotionEvent.ACTION_DOWN:
            savedMatrix.set(drawMatrix);
            startPoint.set(event.getX(), event.getY());
            touchMode = DRAG;
            break;
        // 副点按下
        case MotionEvent.ACTION_POINTER_DOWN:
            // If the second finger lands 10 px or closer, it is ignored and the mode stays DRAG.
            oldDistance = spacing(event);

            // 两根线的距离大于10才算
            if (oldDistance > 10f) {
                savedMatrix.set(drawMatrix);
                // 计算中间点
                setMidPoint(midPoint, event);

                touchMode = ZOOM;
            }
            break;
        case MotionEvent.ACTION_UP:
        // Lifting any finger ends the gesture, and later moves do nothing until the next
        // ACTION_DOWN or a new second finger.
        case MotionEvent.ACTION_POINTER_UP:
            touchMode = NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            // 单点模式
            if (touchMode == DRAG) {
                drawMatrix.set(savedMatrix);
                float dx = event.getX() - startPoint.x;
                float dy = event.getY() - startPoint.y;

                // 创建变换矩阵
                drawMatrix.postTranslate(dx, dy);
            } else if (touchMode == ZOOM) {
                float distance = spacing(event);
                if (distance > 10f) {
                    drawMatrix.set(savedMatrix);
                    // The scale is relative to the spacing at pinch start and is applied about the
                    // midpoint captured then. For example, fingers moving from 200 px to 300 px
                    // apart give a scale of 1.5.
                    float scale = (distance / oldDistance);
                    drawMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                }

            }
            break;
        }
        // 移动图片
        view.setImageMatrix(drawMatrix);
        return true;
    }

    // 计算两点距离
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1 only, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    // 计算中点
    private void setMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Saves the clipped region by cropping it from the rendered view and writing it as JPEG at
     * quality 100, replacing any earlier portrait.jpg. An IOException is only logged, so the
     * method returns normally whether or not the file was written.
     */
    public void initPresenter() {
        // 图片保存路径
        String picSavePath = AppUtil.getCompressPicDir(getContext());
        File file = new File(picSavePath, "portrait.jpg");

        // view_clip_bmp is looked up on the first save and then kept in the field.
        if (clipBmpView == null) {
            clipBmpView = rootView.findViewById(R.id.view_clip_bmp);
        }
        // 输出截图bmp
        Bitmap outputBmp = getClipBitmap(clipBmpView);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // 截屏文件的压缩率和保存路径
            outputBmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            SGLog.logDebug("save file success");
        } catch (IOException e) {
            e.printStackTrace();
            SGLog.logDebug("save file fail");
        }
    }

    /**
     * Crops a square around the clip circle from the view's drawing cache, so the saved image is
     * the picture as currently transformed by drawMatrix, in view pixels. Falls back to the
     * fragment's root view when it is given null.
     */
    private Bitmap getClipBitmap(View view) {
        if (view == null) {
            view = getView();
        }

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // 剪切的区域为正方形,其中包含两条实线2px
        // 剪切圆心x坐标
        int clipCenterX = clipView.getClipLeftMargin() + (clipView.getClipWidth() / 2);
        // 剪切圆心y坐标
        int clipCenterY = clipView.getClipTopMargin() + (clipView.getClipHeight() / 2);
        // 剪切圆区域的坐标
        int clipStartX = clipCenterX - clipView.getCircleRadius() - 2;
        int clipStartY = clipCenterY - clipView.getCircleRadius() - 2;
        // 剪切圆区域的宽度
        int clipWidth = clipView.getCircleWidth() + 2;
        // 剪切圆区域的高度
        int clipHeight = clipView.getCircleWidth() + 2;
        // createBitmap throws if the square runs outside the cache bounds, for example when the
        // circle is wider than the view.
        Bitmap rectBmp = Bitmap.createBitmap(view.getDrawingCache(), clipStartX, clipStartY, clipWidth, clipHeight);
        view.destroyDrawingCache();
        return rectBmp;
    }
}
