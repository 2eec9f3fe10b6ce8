/*
 * Lays out a row of image thumbnails in a GridLayout and opens a full-screen preview gallery when
 * one is tapped. setData clears the grid and fills four parallel lists: original URLs, thumbnail
 * URLs, preview type codes, and the ImageViews actually shown. It then inflates one container per
 * visible thumbnail, badges GIF and panorama images, and loads each thumbnail through ImageUtils.
 * The click listeners read those lists through the outer instance when tapped, so they see
 * whatever the latest setData call stored. Cell sizes come from XML attributes read once in the
 * constructor, and the two boolean setters must be called before setData to affect the next build.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.previewlibrary.GPreviewBuilder;
import com.ralrorex.model.distinct.Thumbnail;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.YunTuApi;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含以下显示情况：
 * 单张--正方形或尺寸未知按正方形尺寸显示，宽图、长图按各自尺寸显示；2--各占1/3；3及以上--显示前三张，大于3时最后的角标显示数量
 */

public class SpecialImageLayout extends GridLayout {

    /**
     * Type codes handed to the preview in imageTypes, one per original URL and in the same order.
     */
    private static final int IMAGE_TYPE_NORMAL = 0;
    private static final int IMAGE_TYPE_HUGE = 1;
    private static final int IMAGE_TYPE_GIF = 2;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Holds a resource id (a color resource by default), not an ARGB value; it is passed to Glide
     * as the loading placeholder.
     */
    private int placeholderColor;
    /**
     * Only the views actually displayed. With more than three images this holds three entries
     * while the URL and type lists hold every image.
     */
    private List<ImageView> imageViews;
    /**
     * The URL and type lists are parallel, indexed by thumbnail position, and replaced with fresh
     * lists on every non-empty setData call.
     */
    private List<String> originUrls;
    private List<String> thumbnailUrls;
    private List<Integer> imageTypes;

    /**
     * Gap in pixels added as a right margin after every column but the last; defaults to 3dp.
     */
    private int thumbnailMargin;

    /**
     * Pixel sizes for the single-image case: square (also used when dimensions are unknown), wide,
     * and tall.
     */
    private int squareSize;
    private int wideWidth;
    private int wideHeight;
    private int tallWidth;
    private int tallHeight;

    /**
     * Read only while setData builds the views; a listener already attached is not removed by a
     * later change.
     */
    private boolean largeImageEnabled = true;
    private boolean showImageCount = true;

    /**
     * Analytics fields used by report(); nothing is sent while reportLabel is null or empty.
     */
    private int reportId;
    private String reportLabel;
    private String reportCategory;
    private String reportAction;

    public SpecialImageLayout(Context context) {
        this(context, null);
    }

    public SpecialImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SpecialImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // With the one-argument constructor attrs is null, so every lookup below falls back to its
        // default.
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.SpecialImageLayout);

        // getResourceId keeps the reference itself, which is why the value can go straight to
        // RequestOptions.placeholder.
        placeholderColor = typedArray.getResourceId(R.styleable.SpecialImageLayout_sil_placeholer_color, R.color.color_F2F3F4);

        // Defaults are given in dp and converted to pixels via PhoneUtil, so they scale with
        // screen density.
        thumbnailMargin = (int) typedArray.getDimensionPixelOffset(R.styleable.SpecialImageLayout_sil_thumbnail_margin,
                PhoneUtil.dpToPx(this.context, 3));

        squareSize = (int) typedArray.getDimensionPixelOffset(R.styleable.SpecialImageLayout_sil_thumbnail_size,
                PhoneUtil.dpToPx(this.context, 220));

        wideWidth = (int)typedArray.getDimensionPixelOffset(R.styleable.SpecialImageLayout_sil_wide_thumbnail_width,
                PhoneUtil.dpToPx(this.context, 220));
        wideHeight = (int)typedArray.getDimensionPixelOffset(R.styleable.SpecialImageLayout_sil_wide_thumbnail_height,
                PhoneUtil.dpToPx(this.context, 150));
        tallWidth =(int)typedArray.getDimensionPixelOffset(R.styleable.SpecialImageLayout_sil_tall_thumbnail_width,
                PhoneUtil.dpToPx(this.context, 175));
        tallHeight = (int)typedArray.getDimensionPixelOffset(R.styleable.SpecialImageLayout_sil_tall_thumbnail_height,
                PhoneUtil.dpToPx(this.context, 220));

        // The TypedArray goes back to the system pool here and must not be read afterwards.
        typedArray.recycle();

        inflater = LayoutInflater.from(context);

        // Children are placed left to right, and ALIGN_BOUNDS lines cells up by their view bounds,
        // so the margins set in setData only add gaps between them.
        setOrientation(HORIZONTAL);
        setAlignmentMode(ALIGN_BOUNDS);
    }

    /**
     * Rebuilds the grid from scratch for the given thumbnails. A null or empty list returns before
     * removeAllViews, so the previous thumbnails stay on screen.
     */
    public void setData(List<Thumbnail> thumbnails) {
        if (thumbnails == null || thumbnails.size() <= 0) {
            return;
        }
        removeAllViews();

        // Nine is only an initial capacity; the lists grow for longer inputs.
        originUrls = new ArrayList<>(9);
        thumbnailUrls = new ArrayList<>(9);
        imageTypes = new ArrayList<>(9);
        imageViews = new ArrayList<>(9);

        // A single image fills a one-column grid, and its cell size is chosen from the reported
        // width and height.
        if (thumbnails.size() == 1) {
            setColumnCount(1);
            Thumbnail thumbnail = thumbnails.get(0);

               originUrls.add(thumbnail.getOriginUrl());

            int imageType = IMAGE_TYPE_NORMAL;

            // The type string decides the preview code: "GIF" gives IMAGE_TYPE_GIF; "large" gives
            // IMAGE_TYPE_HUGE only when YunTuApi.isPanorama accepts the original URL; anything
            // else stays NORMAL.
            String imageLable = thumbnail.getType();

            if ("GIF".equalsIgnoreCase(imageLable)) {
                imageType = IMAGE_TYPE_GIF;

            } else if ("large".equalsIgnoreCase(imageLable)) {
                if (YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                    thumbnail.setThumbnailUrl(thumbnail.getThumbnailUrl());
                    imageType = IMAGE_TYPE_HUGE;
                }
            }

            thumbnailUrls.add(thumbnail.getThumbnailUrl());
            imageTypes.add(imageType);

            //单张图显示
            int width = thumbnail.getWidth();
            int height = thumbnail.getHeight();

            // A zero width or height means the size is unknown and is shown as a square. For
            // example, 0x600 or 800x800 becomes squareSize by squareSize, 1200x800 takes the wide
            // branch, and 600x900 falls to the tall branch.
            if (width == 0 || height == 0 || width == height) {
                View container = inflater.inflate(R.layout.layout_tag_multiple_image, this, false);

                SquareImageView imageView = (SquareImageView) container.findViewById(R.id.iv_multiple_image);
                TextView textView = (TextView) container.findViewById(R.id.tv_type_label);
                TextView mTvNumberLabel = (TextView) container.findViewById(R.id.tv_number_label);
                // Pinned to row 0, column 0 explicitly, unlike the wide and tall cases, which let
                // GridLayout pick the next free cell.
                LayoutParams params = new LayoutParams(GridLayout.spec(0), GridLayout.spec(0));

                params.width = squareSize;
                params.height = squareSize;

                addView(container, params);
                imageViews.add(imageView);

                // The count badge is only meaningful with more than three images, so it is hidden
                // here.
                mTvNumberLabel.setVisibility(View.GONE);

                String imageTump = thumbnail.getThumbnailUrl();
                String labelType = thumbnail.getType();
                if ("GIF".equalsIgnoreCase(labelType)) {
                    textView.setVisibility(VISIBLE);
                    textView.setText("GIF");
                } else if ("large".equalsIgnoreCase(labelType)) {
                    // The badge uses the same panorama test as the type code above, so the label
                    // and the preview type agree.
                    boolean istall = YunTuApi.isPanorama(thumbnail.getOriginUrl());

                    if (istall) {
                        textView.setVisibility(VISIBLE);
                        textView.setText("长图");
                    } else {
                        textView.setVisibility(GONE);
                    }
                } else {
                    textView.setVisibility(GONE);
                }

                ImageUtils.loadImage(getContext(), imageView, imageTump, new RequestOptions().placeholder(placeholderColor));

                if (largeImageEnabled) {
                    container.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            report();

                            // Only one image exists, so the preview opens at index 0 of the shared
                            // lists.
                            GPreviewBuilder.from(SpecialImageLayout.this.context)
                                    .setData(0, imageViews, thumbnailUrls, originUrls, imageTypes)
                                    .start();
                        }
                    });
                }

            } else if (width > height) {
                // Wide images use the single-image layout at a fixed wideWidth by wideHeight.
                View container = inflater.inflate(R.layout.layout_tag_single_image, this, false);

                ImageView imageView = (ImageView) container.findViewById(R.id.iv_single_image);
                TextView textView = (TextView) container.findViewById(R.id.tv_type_label);
                TextView mTvNumberLabel = (TextView) container.findViewById(R.id.tv_number_label);
                LayoutParams params = new LayoutParams();
                params.width = wideWidth;
                params.height = wideHeight;

                addView(container, params);
                imageViews.add(imageView);

                mTvNumberLabel.setVisibility(View.GONE);

                String imageTump = thumbnail.getThumbnailUrl();
                String labelType = thumbnail.getType();

                if ("GIF".equalsIgnoreCase(labelType)) {
                    textView.setVisibility(VISIBLE);
                    textView.setText("GIF");
                } else if ("large".equalsIgnoreCase(labelType)) {
                    boolean istall = YunTuApi.isPanorama(thumbnail.getOriginUrl());
                    if (istall) {
                        textView.setVisibility(VISIBLE);
                        textView.setText("长图");
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    textView.setVisibility(GONE);
                }

                ImageUtils.loadImage(getContext(), imageView, imageTump, new RequestOptions().placeholder(placeholderColor));

                if (largeImageEnabled) {
                    container.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            report();

                            GPreviewBuilder.from(SpecialImageLayout.this.context)
                                    .setData(0, imageViews, thumbnailUrls, originUrls, imageTypes)
                                    .start();
                        }
                    });
                }
            } else {
                // Reached only when height exceeds width; the image gets tallWidth by tallHeight.
                View container = inflater.inflate(R.layout.layout_tag_single_image, this, false);

                ImageView imageView = (ImageView) container.findViewById(R.id.iv_single_image);
                TextView textView = (TextView) container.findViewById(R.id.tv_type_label);
                TextView mTvNumberLabel = (TextView) container.findViewById(R.id.tv_number_label);
                LayoutParams params = new LayoutParams();
                params.width = tallWidth;
                params.height = tallHeight;

                addView(container, params);
                imageViews.add(imageView);

                mTvNumberLabel.setVisibility(View.GONE);

                String imageTump = thumbnail.getThumbnailUrl();
                String labelType = thumbnail.getType();

                if ("GIF".equalsIgnoreCase(labelType)) {
                    textView.setVisibility(VISIBLE);
                    textView.setText("GIF");
                } else if ("large".equalsIgnoreCase(labelType)) {
                    boolean istall = YunTuApi.isPanorama(thumbnail.getOriginUrl());
                    if (istall) {
                        textView.setVisibility(VISIBLE);
                        textView.setText("长图");
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    textView.setVisibility(GONE);
                }

                ImageUtils.loadImage(getContext(), imageView, imageTump, new RequestOptions().placeholder(placeholderColor));

                if (largeImageEnabled) {
                    container.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            report();

                            GPreviewBuilder.from(SpecialImageLayout.this.context)
                                    .setData(0, imageViews, thumbnailUrls, originUrls, imageTypes)
                                    .start();
                        }
                    });
                }
            }

        } else if (thumbnails.size() == 2) {
            // Three equally weighted columns with images in columns 0 and 1 and an empty Space in
            // column 2, so each image gets about one third of the width.
            setColumnCount(3);

            for (int i = 0; i < thumbnails.size(); i++) {
                View container = inflater.inflate(R.layout.layout_tag_multiple_image, this, false);

                SquareImageView imageView = (SquareImageView) container.findViewById(R.id.iv_multiple_image);
                TextView textView = (TextView) container.findViewById(R.id.tv_type_label);
                TextView mTvNumberLabel = (TextView) container.findViewById(R.id.tv_number_label);

                // Zero width plus weight 1.0 lets GridLayout split the spare width evenly between
                // the weighted columns, after the right margins are taken off.
                LayoutParams params = new LayoutParams(GridLayout.spec(0),
                        GridLayout.spec(i, 1.0F));

                params.width = 0;
                params.height = LayoutParams.WRAP_CONTENT;
                params.rightMargin = thumbnailMargin;

                addView(container, params);
                imageViews.add(imageView);

                Thumbnail thumbnail = thumbnails.get(i);

                mTvNumberLabel.setVisibility(View.GONE);

                // Each entry is added in loop order, so index i in every list matches the view
                // added above.
                originUrls.add(thumbnail.getOriginUrl());

                int imageType = IMAGE_TYPE_NORMAL;

                String imageLable = thumbnail.getType();

                if ("GIF".equalsIgnoreCase(imageLable)) {
                    textView.setVisibility(VISIBLE);
                    textView.setText("GIF");
                    imageType = IMAGE_TYPE_GIF;

                } else if ("large".equalsIgnoreCase(imageLable)) {
                    boolean istall = YunTuApi.isPanorama(thumbnail.getOriginUrl());

                    if (istall) {
                        textView.setVisibility(VISIBLE);
                        textView.setText("长图");
                        thumbnail.setThumbnailUrl(thumbnail.getThumbnailUrl());
                        imageType = IMAGE_TYPE_HUGE;
                    } else {
                        textView.setVisibility(GONE);
                    }
                } else {
                    textView.setVisibility(GONE);
                }

                thumbnailUrls.add(thumbnail.getThumbnailUrl());
                imageTypes.add(imageType);

                ImageUtils.loadImage(getContext(), imageView, thumbnail.getThumbnailUrl(), new RequestOptions().placeholder(placeholderColor));

                if (largeImageEnabled) {
                    // Copied into a final local so each listener opens the preview at its own
                    // image.
                    final int position = i;
                    container.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            report();

                            GPreviewBuilder.from(SpecialImageLayout.this.context)
                                    .setData(position, imageViews, thumbnailUrls, originUrls, imageTypes)
                                    .start();
                        }
                    });
                }
            }

            // The Space takes the third weighted column; without it the two images would share the
            // row and stretch to half the width each.
            Space fillSpace = new Space(context);
            LayoutParams params = new LayoutParams(GridLayout.spec(0), GridLayout.spec(2, 1.0F));

            params.width = 0;
            params.height = LayoutParams.WRAP_CONTENT;

            addView(fillSpace, params);
        } else {
            // Three or more images: column count three, and only the first three are shown.
            setColumnCount(3);

            // The first pass records every thumbnail so the preview can page through all of them,
            // not just the three shown.
            for (int i = 0; i < thumbnails.size(); i++) {
                Thumbnail thumbnail = thumbnails.get(i);

                originUrls.add(thumbnail.getOriginUrl());

                int imageType = IMAGE_TYPE_NORMAL;

                String imageLable = thumbnail.getType();

                if ("GIF".equalsIgnoreCase(imageLable)) {
                    imageType = IMAGE_TYPE_GIF;
                } else if ("large".equalsIgnoreCase(imageLable)) {
                    if (YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                        thumbnail.setThumbnailUrl(thumbnail.getThumbnailUrl());
                        imageType = IMAGE_TYPE_HUGE;
                    }
                }

                thumbnailUrls.add(thumbnail.getThumbnailUrl());
                imageTypes.add(imageType);

            }

            // The second pass builds exactly three cells. thumbnails.get(i) below is in range
            // because this branch only runs with at least three items.
            for (int i = 0; i < 3; i++) {
                View container = inflater.inflate(R.layout.layout_tag_multiple_image, this, false);

                SquareImageView imageView = (SquareImageView) container.findViewById(R.id.iv_multiple_image);
                TextView textView = (TextView) container.findViewById(R.id.tv_type_label);
                TextView mTvNumberLabel = (TextView) container.findViewById(R.id.tv_number_label);
                LayoutParams params = new LayoutParams(GridLayout.spec(0), GridLayout.spec(i, 1.0F));

                params.width = 0;
                params.height = LayoutParams.WRAP_CONTENT;

                // The first two cells get the right margin; the third gets none, so the row ends
                // flush. The third cell shows the total count when there are more than three
                // images, e.g. 7 images shows "7", while exactly 3 hides the badge.
                if (i != 2) {
                    params.rightMargin = thumbnailMargin;
                    mTvNumberLabel.setVisibility(View.GONE);
                } else {
                    if (thumbnails.size() > 3 && showImageCount) {
                        mTvNumberLabel.setVisibility(VISIBLE);
                        // The badge shows the full list size, not the number of hidden images.
                        mTvNumberLabel.setText(String.valueOf(thumbnails.size()));
                    } else {
                        mTvNumberLabel.setVisibility(GONE);
                    }
                }

                addView(container, params);
                imageViews.add(imageView);

                // The first three list entries line up with these three views, so position indexes
                // both the views and the URL lists.
                Thumbnail thumbnail = thumbnails.get(i);

                String imageTump = thumbnail.getThumbnailUrl();
                String labelType = thumbnail.getType();
                if ("GIF".equalsIgnoreCase(labelType)) {
                    textView.setVisibility(VISIBLE);
                    textView.setText("GIF");
                } else if ("large".equalsIgnoreCase(labelType)) {
                    boolean istall = YunTuApi.isPanorama(thumbnail.getOriginUrl());
                    if (istall) {
                        textView.setVisibility(VISIBLE);
                        textView.setText("长图");
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    textView.setVisibility(GONE);
                }
                ImageUtils.loadImage(getContext(), imageView, imageTump, new RequestOptions().placeholder(placeholderColor));

                if (largeImageEnabled) {
                    final int position = i;
                    container.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            report();

                            // The preview gets all URLs but only three ImageViews, so positions
                            // beyond 2 have URL data but no source view.
                            GPreviewBuilder.from(SpecialImageLayout.this.context)
                                    .setData(position, imageViews, thumbnailUrls, originUrls, imageTypes)
                                    .start();
                        }
                    });
                }
            }
        }
        // Asks for a new measure and layout pass, since the column count and children have just
        // changed.
        requestLayout();
    }

    /**
     * Sends one analytics event per tap, before the preview opens, built from reportId and
     * reportLabel. reportCategory and reportAction are passed on unchanged.
     */
    private void report() {
        if (!TextUtils.isEmpty(reportLabel)) {
            SGStatisticManager.ReportEntity entity = new SGStatisticManager.ReportEntity();
            entity.setEntityId(reportId);
            entity.setEntityValue(reportLabel);

            SGStatisticManager.reportAction(reportCategory, reportAction, entity);
        }
    }

    /**
     * Takes effect on the next setData call, since listeners are attached only while views are
     * built.
     */
    public void setLargeImageEnable(boolean enable) {
        largeImageEnabled = enable;
    }

    /**
     * Checked only in the three-or-more case, when the third cell's count badge is set up.
     */
    public void setShowImageCount(boolean enable) {
        this.showImageCount = enable;
    }
}
