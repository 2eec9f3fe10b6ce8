/*
 * An AppCompatImageView that reads shape and loading options from XML attributes in its
 * constructor and sends each non-empty loadResource, loadUri and loadUrl call through one private
 * method, which picks Glide transformations from those fields. A view tag under
 * R.id.glide_image_tag stores the last model as a string, so a repeat of the same model is dropped
 * before any request is built. The setters only change fields that the next load reads and reload
 * nothing. load(Object) is a separate path that skips the shape logic and clears the stored tag.
 */
package com.ralrorex.image.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.image.R;
import com.ralrorex.image.transformation.CircleWithBorderTransformation;
import com.ralrorex.image.transformation.RoundedCornersWithBorderTransformation;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 支持的图片参数：圆角，边框，占位，高质量解析（ARGB_8888），圆角内裁剪
 */
public class SoGoImageView extends AppCompatImageView {

    /**
     * Created in the constructor by initLoader; getImageLoader creates it again only if it is
     * still null.
     */
    private GlideImageLoader imageLoader; //内部加载图片

    /** 边框，圆角，占位 */
    private int roundingBorderWidth; //边框宽度
    private int roundingBorderColor; //边框颜色
    private boolean roundAsCircle = false; //是否显示为圆形
    private int roundedCornerRadius; //圆角大小
    protected int placeholderResId;  //占位图
    /**
     * Read once and passed to the loader in initLoader; this class has no setter for it, so later
     * changes cannot reach the loader.
     */
    private boolean transformationEnabled; //是否使用Glide-Transformation

    /** 是否使用高画质（ARGB_8888） */
    private boolean highQuality;

    /** 关联Glide-Transformation： 裁剪尺寸（像素） */
    private int diameter;
    /**
     * Placeholder set on each loadModel request when greater than 0; unlike placeholderResId,
     * which is loaded as the image itself during construction.
     */
    private int defaultPlaceholderResId;

    public SoGoImageView(Context context) {
        this(context, null);
    }

    public SoGoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoGoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every attribute has a fallback, so a view declared with no custom attributes gets no
        // border, no rounding, no placeholder and transformations enabled.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SoGoImageView, defStyle, 0);
        roundingBorderWidth = a.getDimensionPixelSize(R.styleable.SoGoImageView_roundingBorderWidth, 0);
        roundingBorderColor = a.getColor(R.styleable.SoGoImageView_roundingBorderColor, Color.TRANSPARENT);
        roundAsCircle = a.getBoolean(R.styleable.SoGoImageView_roundAsCircle, false);
        roundedCornerRadius = a.getDimensionPixelSize(R.styleable.SoGoImageView_roundedCornerRadius, 0);
        placeholderResId = a.getResourceId(R.styleable.SoGoImageView_placeholderImage, 0);
        transformationEnabled = a.getBoolean(R.styleable.SoGoImageView_transformationEnable, true);
        highQuality = a.getBoolean(R.styleable.SoGoImageView_highQuality, false);
        diameter = a.getDimensionPixelSize(R.styleable.SoGoImageView_diameter, 0);
        defaultPlaceholderResId = a.getResourceId(R.styleable.SoGoImageView_defaultPlaceholder, 0);
        // All values are copied into fields first, because the TypedArray must not be used after
        // recycle().
        a.recycle();
        // Runs last because the placeholder load reaches loadModel, which reads the shape fields
        // set above.
        initLoader();
    }

    private void initLoader() {
        imageLoader = GlideImageLoader.with(this);
        imageLoader.setTransformationEnabled(transformationEnabled);
        // The placeholder goes through the normal loadModel path, so it gets the same shape
        // treatment and sets the tag; a later load of the same resource id is then skipped.
        if (placeholderResId > 0) {
            loadResource(placeholderResId);
        }
    }

    /*************************************
     * 获取加载器
     */
    public GlideImageLoader getImageLoader() {
        // The constructor already sets the loader, so this is only a fallback.
        if (null == imageLoader) {
            imageLoader = GlideImageLoader.with(this);
        }
        return imageLoader;
    }

    /*************************************
     * 加载资源
     */
    public SoGoImageView loadResource(@DrawableRes int resId, RequestOptions options) {
        // Resource id 0 means no resource, so nothing is loaded and the view keeps its current
        // image.
        if (resId > 0) {
            loadModel(resId, options);
        }
        return this;
    }

    public SoGoImageView loadResource(@DrawableRes int resId) {
        if (resId > 0) {
            // Each call builds fresh RequestOptions, so the changes loadModel makes to them are
            // not carried into later calls.
            return loadResource(resId, new RequestOptions());
        }
        return this;
    }

    /*************************************
     * 加载Uri
     */
    public SoGoImageView loadUri(Uri uri, RequestOptions options) {
        if (null != uri) {
            loadModel(uri, options);
        }
        return this;
    }

    public SoGoImageView loadUri(Uri uri) {
        if (null != uri) {
            return loadUri(uri, new RequestOptions());
        }
        return this;
    }

    /*************************************
     * 加载URL
     */
    public SoGoImageView loadUrl(String url, RequestOptions options) {
        // TextUtils.isEmpty is true for both null and an empty string, and either leaves the view
        // unchanged.
        if (!TextUtils.isEmpty(url)) {
            loadModel(url, options);
        }
        return this;
    }

    public SoGoImageView loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return loadUrl(url, new RequestOptions());
        }
        return this;
    }

    /**
     * Builds the request in this order: duplicate check, decode format, default placeholder, then
     * exactly one shape branch.
     */
    private void loadModel(Object model, RequestOptions options) {
        // Models are compared through String.valueOf, so resource id 5 and the URL string "5"
        // count as the same model.
        Object currTag = getTag(R.id.glide_image_tag);
        if (null != currTag) {
            // Same model as last time: return before any options are touched, even if shape fields
            // changed since; calling load(Object) clears the tag and so allows a reload.
            if (String.valueOf(currTag).equals(String.valueOf(model))) return;
            else setTag(R.id.glide_image_tag, String.valueOf(model));
        } else {
            setTag(R.id.glide_image_tag, String.valueOf(model));
        }
        if (highQuality) {
            options = options.format(DecodeFormat.PREFER_ARGB_8888);
        }
        if(0 < defaultPlaceholderResId){
            options.placeholder(defaultPlaceholderResId);
        }
        // Circle wins over rounded corners: with roundAsCircle set, roundedCornerRadius is
        // ignored.
        if (roundAsCircle) {
            if (0 < this.roundingBorderWidth) {
                // Example: border 2 px and diameter 120 give a 120x120 crop first, then the circle
                // with its border.
                if (0 < this.diameter) {
                    getImageLoader().load(model, options.transforms(new Transformation[]{new CropTransformation(this.diameter, this.diameter), new CircleWithBorderTransformation(this.roundingBorderWidth, this.roundingBorderColor)}));
                } else {
                    getImageLoader().load(model, options.transform(new CircleWithBorderTransformation(this.roundingBorderWidth, this.roundingBorderColor)));
                }
            } else {
                // Without a border the built-in circleCrop is used and diameter is not applied.
                getImageLoader().load(model, options.circleCrop());
            }
        } else if (0 < this.roundingBorderWidth) {
            if (0 < this.diameter) {
                getImageLoader().load(model, options.transforms(new Transformation[]{new CropTransformation(diameter, diameter), new RoundedCornersWithBorderTransformation(this.roundedCornerRadius, 0, this.roundingBorderWidth, this.roundingBorderColor)}));
            } else {
                getImageLoader().load(model, options.transform(new RoundedCornersWithBorderTransformation(this.roundedCornerRadius, 0, this.roundingBorderWidth, this.roundingBorderColor)));
            }
        } else if (0 < this.roundedCornerRadius) {
            getImageLoader().load(model, options.transform(new RoundedCornersTransformation(this.roundedCornerRadius, 0)));
        } else {
            // No shape settings: only the format and placeholder steps above apply.
            getImageLoader().load(model, options);
        }
    }

    /*************************************
     * 加载对象
     */
    public void load(Object obj) {
        load(obj, null);
    }

    public void load(Object obj, RequestOptions options) {
        // A null argument is replaced, so load(obj) and load(obj, null) behave the same.
        if (null == options) options = new RequestOptions();
        // Clearing the tag means the next loadResource, loadUri or loadUrl call is not skipped as
        // a duplicate, even for the model last loaded through loadModel.
        setTag(R.id.glide_image_tag, null);
        // Only the high-quality format is applied here; no shape transformation and no
        // defaultPlaceholderResId are added.
        getImageLoader().load(obj, highQuality ? options.format(DecodeFormat.PREFER_ARGB_8888) : options);
    }

    /**
     * Setters return this for chaining and take effect on the next load that is not skipped as a
     * duplicate.
     */
    public SoGoImageView setRoundingBorderWidth(int roundingBorderWidth) {
        this.roundingBorderWidth = roundingBorderWidth;
        return this;
    }

    public SoGoImageView setRoundingBorderColor(int roundingBorderColor) {
        this.roundingBorderColor = roundingBorderColor;
        return this;
    }

    public SoGoImageView setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
        return this;
    }

    public SoGoImageView setRoundedCornerRadius(int roundedCornerRadius) {
        this.roundedCornerRadius = roundedCornerRadius;
        return this;
    }
}
