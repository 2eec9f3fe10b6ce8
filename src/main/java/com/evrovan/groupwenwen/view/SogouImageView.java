/*
 * Image view whose setImageURI and setImageUrl load through ImageUtils with Glide RequestOptions
 * built from its XML attributes. The constructor reads the placeholder, corner radius, circle crop
 * and overlay color from the SogouImage styleable and shows the placeholder at once; each load
 * rebuilds the options from those fields.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.request.RequestOptions;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.util.ImageUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SogouImageView extends AppCompatImageView {

    private int cornerRadius = 0;
    private int placeholderResId = -1;
    private int overlayColor = 0;
    private boolean circleCrop = false;

    public SogouImageView(Context context) {
        this(context, null);
    }

    public SogouImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SogouImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SogouImage);
        // Indices are positions in the R.styleable.SogouImage array; a missing attribute keeps the
        // field's initial value, 0, -1 or false.
        cornerRadius = attributes.getDimensionPixelOffset(1, cornerRadius);
        placeholderResId = attributes.getResourceId(0, placeholderResId);
        overlayColor = attributes.getColor(3, overlayColor);
        circleCrop = attributes.getBoolean(2, circleCrop);
        attributes.recycle();
        // A resource id of -1 (the default) means no placeholder.
        if (placeholderResId > 0) {
            setImageResource(placeholderResId);
        }
    }

    private RequestOptions getDefaultRequestOptions() {
        RequestOptions requestOptions = new RequestOptions();
        // Circle crop takes precedence over rounded corners; the corners transformation gets a
        // radius of cornerRadius and a margin of 0.
        if (!circleCrop && cornerRadius > 0) {
            requestOptions.apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(cornerRadius, 0)));
        } else if (circleCrop) {
            requestOptions.circleCrop();
        }
        if (placeholderResId > 0) {
            requestOptions.placeholder(placeholderResId);
        }
        return requestOptions;
    }

    @Override
    public void setImageURI(Uri uri) {
        // Replaces the platform's direct URI decoding with a Glide load using the attribute-based
        // options.
        loadImageFromUri(uri, getDefaultRequestOptions());
    }

    public void setImageUrl(String url) {
        loadImageFromString(url, getDefaultRequestOptions());
    }


    private void loadImageFromString(String uri, RequestOptions options) {
        ImageUtils.loadImage(getContext(), this, uri, options);
    }

    private void loadImageFromUri(Uri uri, RequestOptions options) {
        ImageUtils.loadImageUri(getContext(), this, uri, options);
    }



}
