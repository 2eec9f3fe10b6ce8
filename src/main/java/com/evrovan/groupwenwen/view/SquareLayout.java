/*
 * Fills a three-column grid with up to nine image cells built from a list of thumbnails, and opens
 * a previewer when a cell is tapped. setData clears the grid and rebuilds four parallel lists:
 * original URL, thumbnail URL, tag type and image view. It then picks a layout by count: one to
 * three images in a single row, four in a two-by-two block, and five or more in rows of three with
 * at most nine cells. Each cell has width 0 and column weight 1, so the grid splits its width
 * across three columns, and unused columns in a row get an empty Space so each image still takes
 * one third. Every tap first calls reportClick, then hands the cell's index and the shared lists
 * to GPreviewBuilder.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.previewlibrary.GPreviewBuilder;
import com.ralrorex.model.distinct.Thumbnail;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.YunTuApi;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 宫格布局
 */
public class SquareLayout extends GridLayout {
    /**
     * Used to create Space cells and to start the previewer.
     */
    private Context context;
    /**
     * Original image URLs in input order; index i lines up with thumbnailUrls and tagTypes, and
     * with imageViews for the cells that exist.
     */
    private List<String> originUrls;
    /**
     * Thumbnail URLs that are loaded into the cells and also passed to the previewer.
     */
    private List<String> thumbnailUrls;
    /**
     * Tag type codes computed per thumbnail in setData and passed to the previewer alongside the
     * URLs.
     */
    private List<Integer> tagTypes;
    /**
     * The image view of each created cell, in cell order; the previewer receives this list
     * together with the tapped index.
     */
    private List<ImageView> imageViews;
    /**
     * Holds a resource id rather than a color value, because it is passed to Glide's
     * placeholder(int); it defaults to R.color.color_F2F3F4.
     */
    private int placeholderColor;
    /**
     * Gap in pixels, used as the right margin between columns and the top margin between rows; it
     * defaults to 3 dp.
     */
    private int imageMargin;
    private LayoutInflater inflater;

    /**
     * reportModule, reportAction, reportPage and statType feed reportClick; nothing is reported
     * while reportPage is empty.
     */
    private String reportModule;
    private String reportAction;
    private String reportPage;
    private int statType;

    /**
     * Used when the view is created in code with no XML attributes, so the margin and placeholder
     * defaults apply.
     */
    public SquareLayout(Context context) {
        this(context, null);
    }

    /**
     * Used by XML inflation; it passes -1 as the default style.
     */
    public SquareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SquareLayout(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        // Reads the SquareLayout styleable: index 0 is the margin dimension and index 1 the
        // placeholder resource, and each falls back to its default when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout);
        placeholderColor = typedArray.getResourceId(1, R.color.color_F2F3F4);
        // getDimensionPixelOffset truncates to whole pixels; the 3 dp default is converted by
        // PhoneUtil.dpToPx.
        imageMargin = typedArray.getDimensionPixelOffset(0, PhoneUtil.dpToPx(context, 3.0F));

        // The TypedArray is recycled once both values are read, as the framework requires.
        typedArray.recycle();

        // This inflater is reused for every cell that setData builds.
        inflater = LayoutInflater.from(this.context);

        // The column count is fixed at three; setData always places cells at column indices 0 to
        // 2, and the four-image case still keeps column 2 with a Space.
        setColumnCount(3);
        setOrientation(GridLayout.HORIZONTAL);

        // ALIGN_BOUNDS aligns children by their raw view bounds, so the explicit margins set in
        // setData supply the gaps between cells.
        setAlignmentMode(GridLayout.ALIGN_BOUNDS);
    }

    /**
     * Rebuilds the grid for a new thumbnail list. A null or empty list returns at once and leaves
     * the current cells and lists as they are. With five or more thumbnails, all of them go into
     * the URL and tag lists but only the first nine get cells. Example: twelve thumbnails give
     * twelve entries in originUrls, thumbnailUrls and tagTypes, nine cells in three rows, and an
     * imageViews list of size nine.
     */
    public void setData(List<Thumbnail> thumbnailLists) {
        if (thumbnailLists == null || thumbnailLists.size() <= 0) {
            return;
        }

        // Fresh lists replace the old ones. The click lambdas read these fields when a tap
        // happens, so a preview always gets the lists from the latest setData call.
        removeAllViews();
        originUrls = new ArrayList<>(9);
        thumbnailUrls = new ArrayList<>(9);
        tagTypes = new ArrayList<>(9);
        imageViews = new ArrayList<>(9);

        // Single image: the cell takes column 0 and two Spaces fill columns 1 and 2, so the image
        // stays one third wide instead of stretching across the row.
        if (thumbnailLists.size() == 1) {
            View tagMultipleImageView = null;
            SquareImageView ivMultipleImage = null;
            TextView tvTypeLabel = null;
            TextView tvNumberImage = null;
            GridLayout.LayoutParams layoutParams = null;

            // The cell is inflated with attachToRoot false so it can be added below with its own
            // GridLayout.LayoutParams.
            tagMultipleImageView = inflater.inflate(R.layout.layout_tag_multiple_image, this, false);

            ivMultipleImage = (SquareImageView) tagMultipleImageView.findViewById(R.id.iv_multiple_image);
            tvTypeLabel = (TextView) tagMultipleImageView.findViewById(R.id.tv_type_label);
            // The number label is looked up but set to GONE in every branch of setData.
            tvNumberImage = (TextView) tagMultipleImageView.findViewById(R.id.tv_number_label);

            Spec rowSpec = GridLayout.spec(0);
            // Width 0 plus weight 1 lets GridLayout share the free width among the weighted
            // columns, so the three columns split the row evenly once the margins are taken out.
            Spec columnSpec = GridLayout.spec(0, 1f);

            layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
            layoutParams.width = 0;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The right margin on column 0 leaves the gap before the empty column 1.
            layoutParams.rightMargin = imageMargin;

            tvNumberImage.setVisibility(GONE);

            addView(tagMultipleImageView, layoutParams);

            // The view is added at index 0, matching index 0 of the URL and tag lists.
            imageViews.add(ivMultipleImage);

                Thumbnail thumbnail = thumbnailLists.get(0);

                originUrls.add(thumbnail.getOriginUrl());

                // 0：普通图，1：长图，2：GIF
                int currentTagType = 0;
                String currentType = thumbnail.getType();
                // The type string decides the tag. "GIF" in any case shows the GIF label. "large"
                // shows the long-image label only when YunTuApi.isPanorama accepts the original
                // URL. Anything else hides the label. Example: type "large" with isPanorama false
                // gives tag 0 and no label.
                if ("GIF".equalsIgnoreCase(currentType)) {
                    currentTagType = 2;
                    tvTypeLabel.setVisibility(VISIBLE);
                    tvTypeLabel.setText("GIF");
                } else if ("large".equalsIgnoreCase(currentType) && YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                    currentTagType = 1;
                    tvTypeLabel.setVisibility(VISIBLE);
                    tvTypeLabel.setText("长图");
                    thumbnail.setThumbnailUrl(thumbnail.getThumbnailUrl());
                } else {
                    tvTypeLabel.setVisibility(GONE);
                }

                thumbnailUrls.add(thumbnail.getThumbnailUrl());
                tagTypes.add(currentTagType);

                // The thumbnail is requested with an Accept header that lists image/webp first, so
                // a server that negotiates formats can answer with WebP.
                GlideUrl url = new GlideUrl(thumbnail.getThumbnailUrl(), new LazyHeaders.Builder().addHeader("Accept", "image/webp,*/*;q=0.8").build());
                // asBitmap decodes a single still image, so GIF thumbnails show their first frame;
                // the placeholder resource shows until loading finishes.
                Glide.with(this).asBitmap().load(url).apply(new RequestOptions().placeholder(placeholderColor)).into(ivMultipleImage);

                // The index is final so the lambda can capture it; it is the start position passed
                // to the previewer.
                final int currentIndex = 0;
                tagMultipleImageView.setOnClickListener(v -> { // 打开图片查看器
                    reportClick();
                    // The previewer gets the tapped index together with the shared lists, so it
                    // can page from that image through the others.
                    GPreviewBuilder.from(context)
                            .setData(currentIndex, imageViews, thumbnailUrls, originUrls, tagTypes)
                            .start();
                });

            // These Spaces carry no content; they only keep columns 1 and 2 present with weight 1
            // each.
            Space space = new Space(context);

            Spec rowSpec1 = GridLayout.spec(0);
            Spec columnSpec1 = GridLayout.spec(1, 1f);

            GridLayout.LayoutParams layoutParams1 = new GridLayout.LayoutParams(rowSpec1, columnSpec1);

            layoutParams1.width = 0;
            layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // This Space also takes a right margin, so the gaps match those of a full row.
            layoutParams1.rightMargin = imageMargin;

            addView(space, layoutParams1);

            Space space1 = new Space(context);

            Spec rowSpec2 = GridLayout.spec(0);
            Spec columnSpec2 = GridLayout.spec(2, 1f);

            GridLayout.LayoutParams layoutParams2 = new GridLayout.LayoutParams(rowSpec2, columnSpec2);

            layoutParams2.width = 0;
            // The last column has no right margin, so the row ends flush with the grid edge.
            layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            addView(space1, layoutParams2);
        } else if (thumbnailLists.size() == 2) {
            View tagMultipleImageView = null;
            SquareImageView ivMultipleImage = null;
            TextView tvTypeLabel = null;
            TextView tvNumberImage = null;
            GridLayout.LayoutParams layoutParams = null;

            // The loop index i serves as both the column and the list position.
            for (int i = 0; i < thumbnailLists.size(); i++) {
                tagMultipleImageView = inflater.inflate(R.layout.layout_tag_multiple_image, this, false);

                ivMultipleImage = (SquareImageView) tagMultipleImageView.findViewById(R.id.iv_multiple_image);
                tvTypeLabel = (TextView) tagMultipleImageView.findViewById(R.id.tv_type_label);
                tvNumberImage = (TextView) tagMultipleImageView.findViewById(R.id.tv_number_label);

                Spec rowSpec = GridLayout.spec(0);
                Spec columnSpec = GridLayout.spec(i, 1f);

                layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
                layoutParams.width = 0;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.rightMargin = imageMargin;

                tvNumberImage.setVisibility(GONE);

                addView(tagMultipleImageView, layoutParams);

                imageViews.add(ivMultipleImage);

                Thumbnail thumbnail = thumbnailLists.get(i);

                originUrls.add(thumbnail.getOriginUrl());

                int currentTagType = 0;
                String currentType = thumbnail.getType();
                if ("GIF".equalsIgnoreCase(currentType)) {
                    currentTagType = 2;
                    tvTypeLabel.setVisibility(VISIBLE);
                    tvTypeLabel.setText("GIF");
                } else if ("large".equalsIgnoreCase(currentType) && YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                    currentTagType = 1;
                    tvTypeLabel.setVisibility(VISIBLE);
                    tvTypeLabel.setText("长图");
                    thumbnail.setThumbnailUrl(thumbnail.getThumbnailUrl());
                } else {
                    tvTypeLabel.setVisibility(GONE);
                }

                thumbnailUrls.add(thumbnail.getThumbnailUrl());
                tagTypes.add(currentTagType);

                GlideUrl url = new GlideUrl(thumbnail.getThumbnailUrl(), new LazyHeaders.Builder().addHeader("Accept", "image/webp,*/*;q=0.8").build());
                Glide.with(this).asBitmap().load(url).apply(new RequestOptions().placeholder(placeholderColor)).into(ivMultipleImage);

                final int currentIndex = i;
                tagMultipleImageView.setOnClickListener(v -> { // 打开图片查看器
                    reportClick();
                    GPreviewBuilder.from(context)
                            .setData(currentIndex, imageViews, thumbnailUrls, originUrls, tagTypes)
                            .start();
                });
            }

            // The Space in column 2 keeps each of the two images at one third of the width.
            Space space = new Space(context);

            Spec rowSpec = GridLayout.spec(0);
            Spec columnSpec = GridLayout.spec(2, 1f);

            GridLayout.LayoutParams layoutParams1 = new GridLayout.LayoutParams(rowSpec, columnSpec);

            layoutParams1.width = 0;
            layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            addView(space, layoutParams1);
        } else if (thumbnailLists.size() == 3) {
            View tagMultipleImageView = null;
            SquareImageView ivMultipleImage = null;
            TextView tvTypeLabel = null;
            TextView tvNumberImage = null;
            GridLayout.LayoutParams layoutParams = null;

            for (int i = 0; i < thumbnailLists.size(); i++) {
                tagMultipleImageView = inflater.inflate(R.layout.layout_tag_multiple_image, this, false);

                ivMultipleImage = (SquareImageView) tagMultipleImageView.findViewById(R.id.iv_multiple_image);
                tvTypeLabel = (TextView) tagMultipleImageView.findViewById(R.id.tv_type_label);
                tvNumberImage = (TextView) tagMultipleImageView.findViewById(R.id.tv_number_label);

                Spec rowSpec = GridLayout.spec(0);
                Spec columnSpec = GridLayout.spec(i, 1f);

                layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
                layoutParams.width = 0;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // Only the last column drops its right margin: i = 0 and i = 1 get imageMargin,
                // while i = 2 gets none.
                if (i != 2) {
                    layoutParams.rightMargin = imageMargin;
                }

                tvNumberImage.setVisibility(GONE);

                addView(tagMultipleImageView, layoutParams);

                imageViews.add(ivMultipleImage);

                Thumbnail thumbnail = thumbnailLists.get(i);

                int currentTagType = 0;
                String currentType = thumbnail.getType();
                if ("GIF".equalsIgnoreCase(currentType)) {
                    currentTagType = 2;
                    tvTypeLabel.setVisibility(VISIBLE);
                    tvTypeLabel.setText("GIF");
                } else if ("large".equalsIgnoreCase(currentType) && YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                    currentTagType = 1;
                    tvTypeLabel.setVisibility(VISIBLE);
                    tvTypeLabel.setText("长图");
                    thumbnail.setThumbnailUrl(thumbnail.getThumbnailUrl());
                } else {
                    tvTypeLabel.setVisibility(GONE);
                }

                // Here the original URL is added after the tag check, but it still lands at the
                // same index i as the other lists.
                originUrls.add(thumbnail.getOriginUrl());
                thumbnailUrls.add(thumbnail.getThumbnailUrl());
                tagTypes.add(currentTagType);

                GlideUrl url = new GlideUrl(thumbnail.getThumbnailUrl(), new LazyHeaders.Builder().addHeader("Accept", "image/webp,*/*;q=0.8").build());
                Glide.with(this).asBitmap().load(url).apply(new RequestOptions().placeholder(placeholderColor)).into(ivMultipleImage);

                final int currentIndex = i;
                tagMultipleImageView.setOnClickListener(v -> { // 打开图片查看器
                    reportClick();
                    GPreviewBuilder.from(context)
                            .setData(currentIndex, imageViews, thumbnailUrls, originUrls, tagTypes)
                            .start();
                });
            }
        } else if (thumbnailLists.size() == 4) {
            View tagMultipleImageView = null;
            SquareImageView ivMultipleImage = null;
            TextView tvTypeLabel = null;
            TextView tvNumberImage = null;
            GridLayout.LayoutParams layoutParams = null;

            for (int i = 0; i < thumbnailLists.size(); i++) {
                tagMultipleImageView = inflater.inflate(R.layout.layout_tag_multiple_image, this, false);

                ivMultipleImage = (SquareImageView) tagMultipleImageView.findViewById(R.id.iv_multiple_image);
                tvTypeLabel = (TextView) tagMultipleImageView.findViewById(R.id.tv_type_label);
                tvNumberImage = (TextView) tagMultipleImageView.findViewById(R.id.tv_number_label);

                // Maps the index to a cell: i = 2 gives row 1, column 0, and i = 3 gives row 1,
                // column 1.
                int row = i / 2;
                int column = i % 2;

                Spec rowSpec = GridLayout.spec(row);
                Spec columnSpec = GridLayout.spec(column, 1f);

                layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
                layoutParams.width = 0;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // Only the second row gets a top margin, which makes the gap between the rows.
                if (row != 0) {
                    layoutParams.topMargin = imageMargin;
                }

                // Both image columns keep a right margin, since column 2 stays empty.
                layoutParams.rightMargin = imageMargin;

                tvNumberImage.setVisibility(GONE);

                addView(tagMultipleImageView, layoutParams);

                imageViews.add(ivMultipleImage);

                Thumbnail thumbnail = thumbnailLists.get(i);

                originUrls.add(thumbnail.getOriginUrl());

                int currentTagType = 0;
                String currentType = thumbnail.getType();
                if ("GIF".equalsIgnoreCase(currentType)) {
                    currentTagType = 2;
                    tvTypeLabel.setVisibility(VISIBLE);
                    tvTypeLabel.setText("GIF");
                } else if ("large".equalsIgnoreCase(currentType) && YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                    currentTagType = 1;
                    tvTypeLabel.setVisibility(VISIBLE);
                    tvTypeLabel.setText("长图");
                    thumbnail.setThumbnailUrl(thumbnail.getThumbnailUrl());
                } else {
                    tvTypeLabel.setVisibility(GONE);
                }

                thumbnailUrls.add(thumbnail.getThumbnailUrl());
                tagTypes.add(currentTagType);

                GlideUrl url = new GlideUrl(thumbnail.getThumbnailUrl(), new LazyHeaders.Builder().addHeader("Accept", "image/webp,*/*;q=0.8").build());
                Glide.with(this).asBitmap().load(url).apply(new RequestOptions().placeholder(placeholderColor)).into(ivMultipleImage);

                final int currentIndex = i;
                tagMultipleImageView.setOnClickListener(v -> { // 打开图片查看器
                    reportClick();
                    GPreviewBuilder.from(context)
                            .setData(currentIndex, imageViews, thumbnailUrls, originUrls, tagTypes)
                            .start();
                });
            }

            Space space = new Space(context);

            // One Space in row 0 is enough to keep column 2 present and weighted for both rows.
            Spec rowSpec = GridLayout.spec(0);
            Spec columnSpec = GridLayout.spec(2, 1f);

            GridLayout.LayoutParams layoutParams1 = new GridLayout.LayoutParams(rowSpec, columnSpec);

            layoutParams1.width = 0;
            layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            addView(space, layoutParams1);
        } else {
            // First pass: every thumbnail, including any past the ninth, fills the URL and tag
            // lists, so the previewer can reach all of them.
            for (int i = 0; i < thumbnailLists.size(); i++) {
                Thumbnail thumbnail = thumbnailLists.get(i);

                originUrls.add(thumbnail.getOriginUrl());

                int currentTagType = 0;
                String currentType = thumbnail.getType();
                if ("GIF".equalsIgnoreCase(currentType)) {
                    currentTagType = 2;
                } else if ("large".equalsIgnoreCase(currentType) && YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                    currentTagType = 1;
                    thumbnail.setThumbnailUrl(thumbnail.getThumbnailUrl());
                }

                thumbnailUrls.add(thumbnail.getThumbnailUrl());
                tagTypes.add(currentTagType);
            }

            View tagMultipleImageView = null;
            SquareImageView ivMultipleImage = null;
            TextView tvTypeLabel = null;
            TextView tvNumberImage = null;
            GridLayout.LayoutParams layoutParams = null;

            // 最多显示 9 张
            List<Thumbnail> residue;
            // subList returns a view over the first nine input elements; the cells are built from
            // it. Example: twelve thumbnails give nine cells, and seven give seven.
            if (thumbnailLists.size() > 9) {
                residue = thumbnailLists.subList(0, 9);
            } else {
                residue = thumbnailLists;
            }

            // Second pass builds the cells; the labels are set here because the first pass
            // computed the tag types before any view existed.
            for (int i = 0; i < residue.size(); i++) {
                tagMultipleImageView = inflater.inflate(R.layout.layout_tag_multiple_image, this, false);

                ivMultipleImage = (SquareImageView) tagMultipleImageView.findViewById(R.id.iv_multiple_image);
                tvTypeLabel = (TextView) tagMultipleImageView.findViewById(R.id.tv_type_label);
                tvNumberImage = (TextView) tagMultipleImageView.findViewById(R.id.tv_number_label);

                // Places cells three to a row: i = 4 gives row 1, column 1, and i = 8 gives row 2,
                // column 2.
                int row = i / 3;
                int column = i % 3;

                Spec rowSpec = GridLayout.spec(row);
                Spec columnSpec = GridLayout.spec(column, 1f);

                layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
                layoutParams.width = 0;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                if (row != 0) {
                    layoutParams.topMargin = imageMargin;
                }

                // Column 2 drops its right margin, so each row ends at the grid edge.
                if (column != 2) {
                    layoutParams.rightMargin = imageMargin;
                }

                tvNumberImage.setVisibility(GONE);

                addView(tagMultipleImageView, layoutParams);

                imageViews.add(ivMultipleImage);

                // thumbnailLists.get(i) equals residue.get(i) here, because residue is a prefix of
                // the input list.
                Thumbnail thumbnail = thumbnailLists.get(i);
                String currentType = thumbnail.getType();

                if ("GIF".equalsIgnoreCase(currentType)) {
                    tvTypeLabel.setVisibility(VISIBLE);
                    tvTypeLabel.setText("GIF");
                } else if ("large".equalsIgnoreCase(currentType) && YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                    tvTypeLabel.setVisibility(VISIBLE);
                    tvTypeLabel.setText("长图");
                } else {
                    tvTypeLabel.setVisibility(GONE);
                }

                GlideUrl url = new GlideUrl(thumbnail.getThumbnailUrl(), new LazyHeaders.Builder().addHeader("Accept", "image/webp,*/*;q=0.8").build());
                Glide.with(this).asBitmap().load(url).apply(new RequestOptions().placeholder(placeholderColor)).into(ivMultipleImage);

                // The index is also the position in the full lists, which holds because cells are
                // created in list order starting from 0.
                final int currentIndex = i;
                tagMultipleImageView.setOnClickListener(v -> { // 打开图片查看器
                    reportClick();
                    GPreviewBuilder.from(context)
                            .setData(currentIndex, imageViews, thumbnailUrls, originUrls, tagTypes)
                            .start();
                });
            }
        }

        // Asks for a new measure and layout pass so the rebuilt cells are sized and placed.
        requestLayout();
    }

    /**
     * Sends a statistics event through SGStatisticManager, with statType as the entity id and
     * reportPage as the entity value; it does nothing while reportPage is null or empty.
     */
    private void reportClick(){
        if (!TextUtils.isEmpty(reportPage)){
            SGStatisticManager.ReportEntity entity = new SGStatisticManager.ReportEntity();
            entity.setEntityId(statType);
            entity.setEntityValue(reportPage);

            SGStatisticManager.reportAction(reportModule, reportAction, entity);
        }
    }
}
