/*
 * Lays out a list of Thumbnail records as image tiles in a grid, choosing placement by count. One
 * image gets one fixed-size tile chosen by its aspect ratio. Two to four images share a
 * three-column grid with weighted columns. Five or more fill rows of three, showing at most nine.
 * For each thumbnail, setData records the original URL, thumbnail URL and type code in parallel
 * field lists and loads the thumbnail with Glide. A tile click reports a statistic through
 * reportClick, then opens GPreviewBuilder at that tile's index with the shared lists.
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

//按图片数量排布图片网格，单张图片时按宽高比选择尺寸
public class SpecialSquareLayout extends GridLayout {

    /**
     * Kept for launching the preview from click listeners and for creating Space views.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * imageViews, originUrls, thumbnailUrls and imageTypes are index-aligned. Entry i of each list
     * describes the same thumbnail, and that index is what the preview receives as its start
     * position.
     */
    private List<ImageView> imageViews;
    private List<String> originUrls;
    private List<String> thumbnailUrls;
    private List<Integer> imageTypes;//0：默认，1：长图，2：GIF

    /**
     * Holds a color resource id rather than a color value; it is handed to Glide as the
     * placeholder shown until the thumbnail loads.
     */
    private int placeholderColor;
    private int spacing;//各个方块之间的间距
    private int singleSquareSize;//单个且宽高相等或未知时的边长
    private int landscapeWidth;//单个时且是横图的宽度
    private int landscapeHeight;//单个时且是横图的高度
    private int portraitWidth;//单个时且是竖图的宽度
    private int portraitHeight;//单个时且是竖图的高度

    /**
     * The four report fields feed reportClick; a click sends nothing while reportId is null or
     * empty.
     */
    private int reportType;
    private String reportId;
    private String reportSource;
    private String reportPage;

    public SpecialSquareLayout(Context context) {
        this(context, null);
    }

    public SpecialSquareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SpecialSquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Each size attribute falls back to a dp default converted to pixels by PhoneUtil.dpToPx;
        // for example, spacing defaults to 3dp and singleSquareSize to 220dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpecialSquareLayout);
        placeholderColor = typedArray.getResourceId(3, R.color.color_F2F3F4);
        spacing = typedArray.getDimensionPixelOffset(0, PhoneUtil.dpToPx(context, 3.0f));
        singleSquareSize = typedArray.getDimensionPixelOffset(6, PhoneUtil.dpToPx(this.context, 220.0f));
        landscapeWidth = typedArray.getDimensionPixelOffset(2, PhoneUtil.dpToPx(this.context, 220.0f));
        landscapeHeight = typedArray.getDimensionPixelOffset(1, PhoneUtil.dpToPx(this.context, 150.0f));
        portraitWidth = typedArray.getDimensionPixelOffset(5, PhoneUtil.dpToPx(this.context, 175.0f));
        portraitHeight = typedArray.getDimensionPixelOffset(4, PhoneUtil.dpToPx(this.context, 220.0f));
        // The TypedArray is returned to the pool once all values are read, so it must not be
        // touched after this line.
        typedArray.recycle();
        inflater = LayoutInflater.from(context);
        // ALIGN_BOUNDS aligns tiles by their view edges rather than their margin edges, so the
        // spacing margins only open gaps between tiles.
        setOrientation(HORIZONTAL);
        setAlignmentMode(ALIGN_BOUNDS);
    }

    /**
     * A null or empty list returns at once, leaving the previous tiles and lists in place.
     * Otherwise every child view and all four lists are rebuilt from scratch.
     */
    public void setData(List<Thumbnail> thumbnails) {
        if (thumbnails != null && thumbnails.size() > 0) {
            removeAllViews();
            // The 9 is only an initial capacity; with more than nine thumbnails these lists still
            // grow to hold every entry.
            originUrls = new ArrayList<>(9);
            thumbnailUrls = new ArrayList<>(9);
            imageTypes = new ArrayList<>(9);
            imageViews = new ArrayList<>(9);

            // For a single image, the column count is 1 and the tile size comes from the fixed
            // dimensions below, not from the grid width.
            if (thumbnails.size() == 1) {
                setColumnCount(1);
                final Thumbnail thumbnail = thumbnails.get(0);
                originUrls.add(thumbnail.getOriginUrl());
                String type = thumbnail.getType();
                int imageType = 0;
                // The type string sets the code stored in imageTypes. "GIF" gives 2. "large" gives
                // 1 only when YunTuApi.isPanorama accepts the original URL. Anything else,
                // including null, stays 0.
                if ("GIF".equalsIgnoreCase(type)) {
                    imageType = 2;
                } else if ("large".equalsIgnoreCase(type)) {
                    if (YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                        imageType = 1;
                        thumbnail.setThumbnailUrl(thumbnail.getThumbnailUrl());
                    }
                }
                thumbnailUrls.add(thumbnail.getThumbnailUrl());
                imageTypes.add(imageType);
                int width = thumbnail.getWidth();
                int height = thumbnail.getHeight();
                // A zero width or height means the size is unknown, so it shares the square branch
                // with equal sides. For example, 0x600 or 500x500 both give a singleSquareSize
                // tile.
                if (width == 0 || height == 0 || width == height) {
                    //在正方向显示
                    View view = inflater.inflate(R.layout.layout_tag_multiple_image, this, false);
                    SquareImageView squareImageView = (SquareImageView) view.findViewById(R.id.iv_multiple_image);
                    TextView typeLabel = (TextView) view.findViewById(R.id.tv_type_label);
                    TextView numberLabel = (TextView) view.findViewById(R.id.tv_number_label);
                    // spec(0), spec(0) pins the tile to row 0, column 0. Both sides get
                    // singleSquareSize, overriding any size from the inflated layout.
                    LayoutParams layoutParams = new LayoutParams(spec(0), spec(0));
                    layoutParams.width = layoutParams.height = singleSquareSize;
                    addView(view, layoutParams);
                    imageViews.add(squareImageView);
                    // A lone image never shows a count badge, so the number label is hidden in
                    // every branch.
                    numberLabel.setVisibility(GONE);
                    if ("GIF".equalsIgnoreCase(type)) {
                        typeLabel.setVisibility(VISIBLE);
                        typeLabel.setText("GIF");
                    } else if ("large".equalsIgnoreCase(type)) {
                        if (YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                            typeLabel.setVisibility(VISIBLE);
                            typeLabel.setText("长图");
                        } else {
                            typeLabel.setVisibility(GONE);
                        }
                    } else {
                        typeLabel.setVisibility(GONE);
                    }
                    // The Accept header prefers WebP and accepts any other image type at lower
                    // priority.
                    GlideUrl imageGlideUrl = new GlideUrl(thumbnail.getThumbnailUrl(), new LazyHeaders.Builder()
                            .addHeader("Accept", "image/webp,*/*;q=0.8")
                            .build());

                    // asBitmap decodes a static bitmap, so a GIF thumbnail shows a single frame
                    // here; the label set above is what marks it as GIF.
                    Glide.with(this).asBitmap().load(imageGlideUrl).apply(new RequestOptions().placeholder(placeholderColor)).into(squareImageView);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportClick();// 用户点击图片，统计上报
                            // With only one tile, the preview always starts at index 0. The
                            // listener reads the field lists when clicked, so it sees the lists of
                            // the latest setData call.
                            GPreviewBuilder.from(context).setData(0, imageViews, thumbnailUrls, originUrls, imageTypes).start();
                        }
                    });
                } else {
                    // A wider-than-tall image gets the landscape box and a taller one the portrait
                    // box. For example, 800x600 uses landscapeWidth by landscapeHeight (220dp by
                    // 150dp by default), and 600x800 uses portraitWidth by portraitHeight.
                    if (width > height) {
                        //显示横图
                        View view = inflater.inflate(R.layout.layout_tag_single_image, this, false);
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_single_image);
                        TextView typeLabel = (TextView) view.findViewById(R.id.tv_type_label);
                        TextView numberLabel = (TextView) view.findViewById(R.id.tv_number_label);
                        // Default LayoutParams let GridLayout place the tile in the next free
                        // cell, which is the only cell in a one-column grid.
                        LayoutParams layoutParams = new LayoutParams();
                        layoutParams.width = landscapeWidth;
                        layoutParams.height = landscapeHeight;
                        addView(view, layoutParams);
                        imageViews.add(imageView);
                        numberLabel.setVisibility(GONE);
                        if ("GIF".equalsIgnoreCase(type)) {
                            typeLabel.setVisibility(VISIBLE);
                            typeLabel.setText("GIF");
                        } else if ("large".equalsIgnoreCase(type)) {
                            if (YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                                typeLabel.setVisibility(VISIBLE);
                                typeLabel.setText("长图");
                            } else {
                                typeLabel.setVisibility(GONE);
                            }
                        } else {
                            typeLabel.setVisibility(GONE);
                        }

                        GlideUrl imageGlideUrl = new GlideUrl(thumbnail.getThumbnailUrl(), new LazyHeaders.Builder()
                                .addHeader("Accept", "image/webp,*/*;q=0.8")
                                .build());
                        Glide.with(this).asBitmap().load(imageGlideUrl).apply(new RequestOptions().placeholder(placeholderColor)).into(imageView);
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportClick();// 用户点击图片，统计上报
                                GPreviewBuilder.from(context).setData(0, imageViews, thumbnailUrls, originUrls, imageTypes).start();
                            }
                        });

                    } else {
                        //显示竖图
                        View view = inflater.inflate(R.layout.layout_tag_single_image, this, false);
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_single_image);
                        TextView typeLabel = (TextView) view.findViewById(R.id.tv_type_label);
                        TextView numberLabel = (TextView) view.findViewById(R.id.tv_number_label);
                        LayoutParams layoutParams = new LayoutParams();
                        layoutParams.width = portraitWidth;
                        layoutParams.height = portraitHeight;
                        addView(view, layoutParams);
                        imageViews.add(imageView);
                        numberLabel.setVisibility(GONE);
                        if ("GIF".equalsIgnoreCase(type)) {
                            typeLabel.setVisibility(VISIBLE);
                            typeLabel.setText("GIF");
                        } else if ("large".equalsIgnoreCase(type)) {
                            if (YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                                typeLabel.setVisibility(VISIBLE);
                                typeLabel.setText("长图");
                            } else {
                                typeLabel.setVisibility(GONE);
                            }
                        } else {
                            typeLabel.setVisibility(GONE);
                        }
                        GlideUrl imageGlideUrl = new GlideUrl(thumbnail.getThumbnailUrl(), new LazyHeaders.Builder()
                                .addHeader("Accept", "image/webp,*/*;q=0.8")
                                .build());
                        Glide.with(this).asBitmap().load(imageGlideUrl).apply(new RequestOptions().placeholder(placeholderColor)).into(imageView);
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportClick();// 用户点击图片，统计上报
                                GPreviewBuilder.from(context).setData(0, imageViews, thumbnailUrls, originUrls, imageTypes).start();
                            }
                        });

                    }
                }
            } else if (thumbnails.size() == 2) {
                // Two images use three columns, so each tile gets the same width as a tile in the
                // nine-image grid instead of half the row.
                setColumnCount(3);
                for (int i = 0; i < thumbnails.size(); i++) {
                    View view = inflater.inflate(R.layout.layout_tag_multiple_image, this, false);
                    SquareImageView imageView = (SquareImageView) view.findViewById(R.id.iv_multiple_image);
                    TextView typeLabel = (TextView) view.findViewById(R.id.tv_type_label);
                    TextView numberLabel = (TextView) view.findViewById(R.id.tv_number_label);
                    // Column weight 1.0 with width 0 lets GridLayout share the spare width equally
                    // among the weighted columns. The square image view then sets the height from
                    // that width.
                    LayoutParams layoutParams = new LayoutParams(spec(0), spec(i, 1.0f));
                    layoutParams.width = 0;
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                    // Both tiles take a right margin because a Space fills the third column, so
                    // neither image sits at the row's end.
                    layoutParams.rightMargin = spacing;
                    addView(view, layoutParams);
                    imageViews.add(imageView);
                    Thumbnail thumbnail = thumbnails.get(i);
                    numberLabel.setVisibility(GONE);
                    originUrls.add(thumbnail.getOriginUrl());
                    String type = thumbnail.getType();
                    int imageType = 0;
                    if ("GIF".equalsIgnoreCase(type)) {
                        typeLabel.setVisibility(VISIBLE);
                        typeLabel.setText("GIF");
                        imageType = 2;
                    } else if ("large".equalsIgnoreCase(type)) {
                        if (YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                            typeLabel.setVisibility(VISIBLE);
                            typeLabel.setText("长图");
                            imageType = 1;
                            thumbnail.setThumbnailUrl(thumbnail.getThumbnailUrl());
                        } else {
                            typeLabel.setVisibility(GONE);
                        }
                    } else {
                        typeLabel.setVisibility(GONE);
                    }

                    thumbnailUrls.add(thumbnail.getThumbnailUrl());
                    imageTypes.add(imageType);
                    GlideUrl imageGlideUrl = new GlideUrl(thumbnail.getThumbnailUrl(), new LazyHeaders.Builder()
                            .addHeader("Accept", "image/webp,*/*;q=0.8")
                            .build());
                    Glide.with(this).asBitmap().load(imageGlideUrl).apply(new RequestOptions().placeholder(placeholderColor)).into(imageView);

                    // Copied into a final local so the anonymous listener can capture this tile's
                    // own index; clicking the second tile opens the preview at 1.
                    final int position = i;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportClick();// 用户点击图片，统计上报
                            GPreviewBuilder.from(context).setData(position, imageViews, thumbnailUrls, originUrls, imageTypes).start();
                        }
                    });
                }

                // The Space takes the weighted third column of row 0, so the two images each get a
                // third of the width rather than half.
                Space space = new Space(context);
                LayoutParams layoutParams = new LayoutParams(spec(0), spec(2, 1.0f));
                layoutParams.width = 0;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                addView(space, layoutParams);
            } else if (thumbnails.size() == 3) {
                setColumnCount(3);
                for (int i = 0; i < thumbnails.size(); i++) {
                    View view = inflater.inflate(R.layout.layout_tag_multiple_image, this, false);
                    SquareImageView imageView = (SquareImageView) view.findViewById(R.id.iv_multiple_image);
                    TextView typeLabel = (TextView) view.findViewById(R.id.tv_type_label);
                    TextView numberLabel = (TextView) view.findViewById(R.id.tv_number_label);
                    LayoutParams layoutParams = new LayoutParams(spec(0), spec(i, 1.0f));
                    layoutParams.width = 0;
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                    // The third tile ends the row, so only tiles 0 and 1 get a right margin and
                    // the row ends flush with the layout edge.
                    if (i != 2) {
                        layoutParams.rightMargin = spacing;
                    }
                    numberLabel.setVisibility(GONE);
                    addView(view, layoutParams);
                    imageViews.add(imageView);

                    Thumbnail thumbnail = thumbnails.get(i);
                    String type = thumbnail.getType();
                    int imageType = 0;
                    if ("GIF".equalsIgnoreCase(type)) {
                        typeLabel.setVisibility(VISIBLE);
                        typeLabel.setText("GIF");
                        imageType = 2;
                    } else if ("large".equalsIgnoreCase(type)) {
                        if (YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                            typeLabel.setVisibility(VISIBLE);
                            typeLabel.setText("长图");
                            imageType = 1;
                            thumbnail.setThumbnailUrl(thumbnail.getThumbnailUrl());
                        } else {
                            typeLabel.setVisibility(GONE);
                        }
                    } else {
                        typeLabel.setVisibility(GONE);
                    }

                    // Entries are appended in loop order, keeping them aligned with imageViews and
                    // with each listener's position.
                    originUrls.add(thumbnail.getOriginUrl());
                    thumbnailUrls.add(thumbnail.getThumbnailUrl());
                    imageTypes.add(imageType);
                    GlideUrl imageGlideUrl = new GlideUrl(thumbnail.getThumbnailUrl(), new LazyHeaders.Builder()
                            .addHeader("Accept", "image/webp,*/*;q=0.8")
                            .build());
                    Glide.with(this).asBitmap().load(imageGlideUrl).apply(new RequestOptions().placeholder(placeholderColor)).into(imageView);

                    final int position = i;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportClick();// 用户点击图片，统计上报
                            GPreviewBuilder.from(context).setData(position, imageViews, thumbnailUrls, originUrls, imageTypes).start();
                        }
                    });
                }
            } else if (thumbnails.size() == 4) {
                setColumnCount(3);
                for (int i = 0; i < thumbnails.size(); i++) {
                    View view = inflater.inflate(R.layout.layout_tag_multiple_image, this, false);
                    SquareImageView imageView = (SquareImageView) view.findViewById(R.id.iv_multiple_image);
                    TextView typeLabel = (TextView) view.findViewById(R.id.tv_type_label);
                    TextView numberLabel = (TextView) view.findViewById(R.id.tv_number_label);
                    // Four images form a two-by-two block inside the three-column grid. For
                    // example, i = 3 gives row 1, column 1, and i = 2 gives row 1, column 0.
                    int row = i / 2;
                    int column = i % 2;
                    LayoutParams layoutParams = new LayoutParams(spec(row), spec(column, 1.0f));
                    layoutParams.width = 0;
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                    // Only the second row gets a top margin, so spacing appears between the rows
                    // and not above the first.
                    if (row != 0) {
                        layoutParams.topMargin = spacing;
                    }
                    // Every tile takes a right margin because column 2 holds only a Space, so no
                    // image reaches the row end.
                    layoutParams.rightMargin = spacing;
                    numberLabel.setVisibility(GONE);
                    addView(view, layoutParams);
                    imageViews.add(imageView);
                    Thumbnail thumbnail = thumbnails.get(i);
                    originUrls.add(thumbnail.getOriginUrl());
                    String type = thumbnail.getType();
                    int imageType = 0;
                    if ("GIF".equalsIgnoreCase(type)) {
                        typeLabel.setVisibility(VISIBLE);
                        typeLabel.setText("GIF");
                        imageType = 2;
                    } else if ("large".equalsIgnoreCase(type)) {
                        if (YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                            typeLabel.setVisibility(VISIBLE);
                            typeLabel.setText("长图");
                            imageType = 1;
                            thumbnail.setThumbnailUrl(thumbnail.getThumbnailUrl());
                        } else {
                            typeLabel.setVisibility(GONE);
                        }
                    } else {
                        typeLabel.setVisibility(GONE);
                    }
                    thumbnailUrls.add(thumbnail.getThumbnailUrl());
                    imageTypes.add(imageType);
                    GlideUrl imageGlideUrl = new GlideUrl(thumbnail.getThumbnailUrl(), new LazyHeaders.Builder()
                            .addHeader("Accept", "image/webp,*/*;q=0.8")
                            .build());
                    Glide.with(this).asBitmap().load(imageGlideUrl).apply(new RequestOptions().placeholder(placeholderColor)).into(imageView);

                    final int position = i;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportClick();// 用户点击图片，统计上报
                            GPreviewBuilder.from(context).setData(position, imageViews, thumbnailUrls, originUrls, imageTypes).start();
                        }
                    });
                }

                // The Space in row 0, column 2 creates the third weighted column, so each image is
                // one third wide, matching the nine-image grid.
                Space space = new Space(context);
                LayoutParams layoutParams = new LayoutParams(spec(0), spec(2, 1.0f));
                layoutParams.width = 0;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                addView(space, layoutParams);
            } else {
                setColumnCount(3);
                // This pass records all thumbnails, including any beyond the ninth, so the URL and
                // type lists can be longer than imageViews.
                for (int i = 0; i < thumbnails.size(); i++) {
                    Thumbnail thumbnail = thumbnails.get(i);
                    originUrls.add(thumbnail.getOriginUrl());
                    String type = thumbnail.getType();
                    int imageType = 0;
                    if ("GIF".equalsIgnoreCase(type)) {
                        imageType = 2;
                    } else if ("large".equalsIgnoreCase(type)) {
                        if (YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                            imageType = 1;
                            thumbnail.setThumbnailUrl(thumbnail.getThumbnailUrl());
                        }
                    }
                    thumbnailUrls.add(thumbnail.getThumbnailUrl());
                    imageTypes.add(imageType);
                }

                //最多显示9张
                List<Thumbnail> shows = thumbnails;
                if (thumbnails.size() > 9) {
                    // subList is a view of the first nine entries; a list of 12 thumbnails shows
                    // tiles 0 to 8 while the lists hold 12 entries.
                    shows = thumbnails.subList(0, 9);
                }

                for (int i = 0; i < shows.size(); i++) {
                    View view = inflater.inflate(R.layout.layout_tag_multiple_image, this, false);
                    SquareImageView imageView = (SquareImageView) view.findViewById(R.id.iv_multiple_image);
                    TextView typeLabel = (TextView) view.findViewById(R.id.tv_type_label);
                    TextView numberLabel = (TextView) view.findViewById(R.id.tv_number_label);
                    // Tiles fill rows of three. For example, i = 7 gives row 2, column 1; it gets
                    // a top margin because row is not 0, and a right margin because column is not
                    // 2.
                    int row = i / 3;
                    int column = i % 3;
                    LayoutParams layoutParams = new LayoutParams(spec(row), spec(column, 1.0f));
                    layoutParams.width = 0;
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                    if (row != 0) {
                        layoutParams.topMargin = spacing;
                    }
                    if (column != 2) {
                        layoutParams.rightMargin = spacing;
                    }
                    numberLabel.setVisibility(GONE);
                    addView(view, layoutParams);
                    imageViews.add(imageView);
                    // Reading from thumbnails with i is the same as reading from shows, because i
                    // stays below shows.size().
                    Thumbnail thumbnail = thumbnails.get(i);
                    String type = thumbnail.getType();
                    if ("GIF".equalsIgnoreCase(type)) {
                        typeLabel.setVisibility(VISIBLE);
                        typeLabel.setText("GIF");
                    } else if ("large".equalsIgnoreCase(type)) {
                        if (YunTuApi.isPanorama(thumbnail.getOriginUrl())) {
                            typeLabel.setVisibility(VISIBLE);
                            typeLabel.setText("长图");
                        } else {
                            typeLabel.setVisibility(GONE);
                        }
                    } else {
                        typeLabel.setVisibility(GONE);
                    }
                    GlideUrl imageGlideUrl = new GlideUrl(thumbnail.getThumbnailUrl(), new LazyHeaders.Builder()
                            .addHeader("Accept", "image/webp,*/*;q=0.8")
                            .build());
                    Glide.with(this).asBitmap().load(imageGlideUrl).apply(new RequestOptions().placeholder(placeholderColor)).into(imageView);
                    final int position = i;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportClick();// 用户点击图片，统计上报
                            GPreviewBuilder.from(context).setData(position, imageViews, thumbnailUrls, originUrls, imageTypes).start();
                        }
                    });
                }
            }
            // Requests a new layout pass for the rebuilt children and the changed column count.
            requestLayout();
        }
    }

    /**
     * Builds a ReportEntity from reportType and reportId and passes it to
     * SGStatisticManager.reportAction with the source and page; it returns without reporting when
     * reportId is empty.
     */
    private void reportClick() {
        if (!TextUtils.isEmpty(reportId)) {
            SGStatisticManager.ReportEntity entity = new SGStatisticManager.ReportEntity();
            entity.setEntityId(reportType);
            entity.setEntityValue(reportId);
            SGStatisticManager.reportAction(reportSource, reportPage, entity);
        }
    }
}
