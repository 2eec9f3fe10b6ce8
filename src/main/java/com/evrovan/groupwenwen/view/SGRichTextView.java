/*
 * Turns a post body built from <p> paragraphs, <img> tags and <video> tags into a vertical stack
 * of text views, image views and video covers. setContent stores the video list, then
 * parseParagraphs cuts the source into paragraph and in-between text pieces, and parseImages
 * splits each piece into text, image and video RichInfo items. renderItems rebuilds all children
 * from that list. While rendering, images fill the shared imageViews and imageUrls lists, which
 * the click preview and getImageList read, so both reflect only the latest setContent call.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.previewlibrary.GPreviewBuilder;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.VideoFormData;
import com.ralrorex.util.DensityUtil;
import com.evrovan.groupwenwen.view.video.SGVideoUtil;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.util.ImageUtils;
import com.evrovan.groupwenwen.view.detailpage.SGHtmlTextView;
import com.evrovan.groupwenwen.view.video.VideoCoverView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SGRichTextView extends LinearLayout {
    /**
     * One parsed piece of the body. type selects the branch of renderItems that builds its view,
     * and a width or height of 0 means the size is unknown, so the image is sized after its bitmap
     * loads.
     */
    public static class RichInfo {
        /**
         * text: 0
         * image: 1
         * video: 2
         */
        int type;
        /**
         * text:显示的内容
         * image:图片的url
         * video:封面图的url
         */
        String content;
        /**
         * 除文本外，其它类型涉及到图片，视频的封面图的宽高
         */
        int width;
        int height;
        /**
         * 视频的播放url
         */
        String videoUrl;
    }

    private Context context;
    /**
     * Result of the last parse, replaced on every setContent call.
     */
    private List<RichInfo> richInfos = new ArrayList<RichInfo>();
    /**
     * Image views and their URLs are added in rendering order at the same index, so the preview
     * can pair the clicked view with its URL.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private ArrayList<String> imageUrls = new ArrayList<String>();

    /**
     * Defaults are in dp and are converted to px in the constructor only when the layout attribute
     * is absent.
     */
    private float firstTopMargin = 12f;
    private float textSize = 16f;
    private float lineSpacing = 7f;
    private float paragraphTopMargin = 8f;
    /**
     * List given to setContent; only its first element is ever shown, once for each video item.
     */
    private List<NewVideo> videos;

    /**
     * Optional source data handed to each video cover; while it is null, setFrom is skipped.
     */
    private VideoFormData videoFormData;

    public SGRichTextView(Context context) {
        this(context, null);
    }

    public SGRichTextView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public SGRichTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Attributes are read by index 0 to 3, so they depend on the order declared in the
        // SGRichTextView styleable; getDimension returns px.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.SGRichTextView);
        firstTopMargin = typeArray.getDimension(0, PhoneUtil.dpToPx(context, firstTopMargin));
        textSize = typeArray.getDimension(1, PhoneUtil.dpToPx(context, textSize));
        // Read as a plain float, not a dimension, so it stays in dp and is converted to px for
        // each text view at render time.
        lineSpacing = typeArray.getFloat(2, lineSpacing);
        paragraphTopMargin = typeArray.getDimension(3, PhoneUtil.dpToPx(context, paragraphTopMargin));
        typeArray.recycle();

        // Vertical, so each parsed item stacks below the previous one.
        setOrientation(VERTICAL);
    }

    public void setVideoFormData(VideoFormData videoFormData) {
        this.videoFormData = videoFormData;
    }

    /**
     * Call setVideoFormData first, because covers read videoFormData only while they are being
     * rendered; videos must be stored before renderItems runs.
     */
    public void setContent(String source, List<NewVideo> videos) {
        this.videos = videos;
        richInfos = parseParagraphs(source);
        renderItems(richInfos);
    }

    private void renderItems(List<RichInfo> richInfos) {
        // Old children and both image lists are cleared together, so list indexes stay aligned
        // with the newly added images.
        removeAllViews();
        imageViews.clear();
        imageUrls.clear();
        for (int i = 0; i < richInfos.size(); i++) {
            RichInfo richInfo = richInfos.get(i);
            if (richInfo.type == 0) {//text
                SGHtmlTextView textView = (SGHtmlTextView) LayoutInflater.from(context).
                        inflate(R.layout.layout_richtext_item_text, this, false);
                textView.setTextColor(getResources().getColor(R.color.color_333333));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setLineSpacing(DensityUtil.dpToPxFloat(context, lineSpacing), 1f);
                String text = richInfo.content;
                // Drops at most one leading and one trailing newline, so a paragraph adds no blank
                // line beyond its top margin.
                if (text.startsWith("\n")) {
                    text = text.replaceFirst("\n", "");
                }
                if (text.endsWith("\n")) {
                    int index = text.lastIndexOf("\n");
                    text = text.substring(0, index);
                }
                textView.setText(text);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Only the item at list index 0 gets firstTopMargin; every later text item uses
                // paragraphTopMargin.
                if (i == 0) {
                    params.topMargin = (int) firstTopMargin;
                } else {
                    params.topMargin = (int) paragraphTopMargin;
                }
                addView(textView, params);

            } else if (richInfo.type == 1) {//image
                final ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundResource(R.color.color_F2F3F4);
                // Usable width is the screen width minus 12dp on each side; on a 1080px screen at
                // density 3 that is 1080 - 36*2 = 1008.
                final int maxWidth = SGVideoUtil.getScreenWidth(context) - PhoneUtil.dpToPx(context, 12) * 2;
                int width;
                int height;
                // An unknown size gets a 40x40 placeholder until the bitmap arrives. A known width
                // of 100 or more is scaled to maxWidth with the aspect ratio kept: 600x400 on 1008
                // becomes 1008x672. Smaller images keep their raw pixel size.
                if (richInfo.width == 0 || richInfo.height == 0) {
                    width = 40;
                    height = 40;
                } else {
                    if (richInfo.width >= 100) {
                        width = maxWidth;
                        height = (int) (maxWidth * richInfo.height * 1.0f / richInfo.width);
                    } else {
                        width = richInfo.width;
                        height = richInfo.height;
                    }
                }
                LayoutParams params = new LayoutParams(width, height);
                params.topMargin = PhoneUtil.dpToPx(context, 14);
                addView(imageView, params);
                String newUrl = richInfo.content;
                // The Accept header lets the server answer with WebP.
                GlideUrl gUrl = new GlideUrl(newUrl, new LazyHeaders.Builder()
                        .addHeader("Accept", "image/webp,*/*;q=0.8")
                        .build());

                // Only images of unknown size go through the bitmap target, which resizes the view
                // from the bitmap. Images of known size are already laid out at the right size and
                // load through ImageUtils.
                if (richInfo.width == 0 || richInfo.height == 0) {
                    Glide.with(getContext())
                            .asBitmap()
                            .load(gUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    applyBitmap(resource, transition);
                                }

                                public void applyBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                                    int width = resource.getWidth();
                                    int height = resource.getHeight();
                                    // Edits the view's existing params in place with the same rule
                                    // as the known-size case: a 2000x1000 bitmap becomes 1008x504
                                    // on a 1008px maxWidth, and a 50x80 bitmap stays 50x80.
                                    LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
                                    if (width >= 100) {
                                        layoutParams.width = maxWidth;
                                        layoutParams.height = (int) (height * maxWidth * 1.0f / width);
                                    } else {
                                        layoutParams.width = width;
                                        layoutParams.height = height;
                                    }
                                    imageView.setImageBitmap(resource);
                                }
                            });
                } else {
                    ImageUtils.loadImage(getContext(), imageView, richInfo.content);
                }

                // The view and its URL are added at the same time, so their positions match in
                // both lists.
                imageViews.add(imageView);
                imageUrls.add(richInfo.content);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The preview reads the shared lists when the click happens, so it sees
                        // every image rendered by the current content.
                        GPreviewBuilder.from(context).setData(imageView, imageViews, imageUrls).start();
                    }
                });
            } else if (richInfo.type == 2) {
                //video
                if (videos != null && videos.size() > 0) {
                    final VideoCoverView coverView = new VideoCoverView(context);
                    coverView.setPlayButton(R.drawable.ic_play_video_press);
                    // The first video is used for every video tag, however many the body holds.
                    NewVideo newVideo = videos.get(0);
                    // The view is added before its params are read, because addView without params
                    // assigns LinearLayout's default params, which are edited just below.
                    addView(coverView);
                    // Height is about width/16:9, rounded: 1008px gives 1008/1.777 + 0.5 = 567.75,
                    // then 567. If the view has not been measured yet, its measured width is 0 and
                    // the cover height becomes 0.
                    coverView.getLayoutParams().height = (int) ((float) getMeasuredWidth() / 1.777 + 0.5);
                    ((LayoutParams) coverView.getLayoutParams()).topMargin = PhoneUtil.dpToPx(context, 12);
                    coverView.setVideoCoverData(newVideo);
                    coverView.setEnablePlay(true);
                    if (videoFormData != null) {
                        coverView.setFrom(videoFormData);
                    }
                }
            }
        }
    }

    /*
    * 将帖子正文转化为富文本列表
    * */
    private List<RichInfo> parseParagraphs(String content) {
        // Matches each <p>...</p> lazily, and (.|\n) lets a paragraph span lines. Because every
        // pass uses a fresh buffer, appendReplacement with an empty replacement yields only the
        // text between the previous match and this one.
        Pattern pattern = Pattern.compile("<p>(.|\n)*?</p>");
        Matcher matcher = pattern.matcher(content);
        List<RichInfo> richInfos = new ArrayList<RichInfo>();
        while (matcher.find()) {
            StringBuffer textBuffer = new StringBuffer();
            matcher.appendReplacement(textBuffer, "");
            String text = textBuffer.toString();
            // Gap text keeps at most one leading and one trailing newline stripped, and
            // whitespace-only gaps are dropped.
            if (!TextUtils.isEmpty(text)) {
                if (text.startsWith("\n")) {
                    text = text.replaceFirst("\n", "");
                }
                if (text.endsWith("\n")) {
                    int index = text.lastIndexOf("\n");
                    text = text.substring(0, index);
                }
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
                    RichInfo textInfo = new RichInfo();
                    textInfo.type = 0;
                    textInfo.content = text;
                    richInfos.add(textInfo);
                }
            }
            String paragraph = matcher.group();
            RichInfo paragraphInfo = new RichInfo();
            int start = paragraph.indexOf("<p>") + 3;
            int end = paragraph.indexOf("</p>", start);
            // Type 1 here is provisional: every item is split again by parseImages below, which
            // sets the final types.
            paragraphInfo.type = 1;//先将段落标记为图片
            paragraphInfo.content = paragraph.substring(start, end);
            richInfos.add(paragraphInfo);
        }
        // appendTail yields the text after the last paragraph, or the whole source when it has no
        // <p> at all.
        StringBuffer textBuffer = new StringBuffer();
        matcher.appendTail(textBuffer);
        String text = textBuffer.toString();
        if (!TextUtils.isEmpty(text)) {
            if (text.startsWith("\n")) {
                text = text.replaceFirst("\n", "");
            }
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
                RichInfo textInfo = new RichInfo();
                textInfo.type = 0;
                textInfo.content = text;
                richInfos.add(textInfo);
            }
        }

        // Each first-pass item, paragraph or loose text, is split again on its trimmed content.
        // "<p>a<img src="x"/>b</p>" gives text a, image x, text b.
        List<RichInfo> resultInfos = new ArrayList<RichInfo>();
        for (RichInfo richInfo : richInfos) {
            List<RichInfo> list = parseImages(richInfo.content.trim());
            resultInfos.addAll(list);
        }
        return resultInfos;
    }

    /*
    * 找出一个段落中的图片和文字，将其分别存放到RichInfo中，一个段落可能是(image|image|image|text|image|......)
    * */
    private List<RichInfo> parseImages(String paragraph) {
        // Matches only <img src="..."> with an optional slash, or <video src="..."
        // poster="..."></video> with exactly those attributes in that order; any other form stays
        // inside the surrounding text.
        Pattern pattern = Pattern.compile("<img src=\"[^\"]*\"\\s*(/)?>|<video src=\"[^\"]*\" poster=\"[^\"]*\"\\s*></video>");
        Matcher matcher = pattern.matcher(paragraph);
        List<RichInfo> richInfos = new ArrayList<RichInfo>();
        while (matcher.find()) {
            StringBuffer textBuffer = new StringBuffer();
            matcher.appendReplacement(textBuffer, "");
            String text = textBuffer.toString();
            if (!TextUtils.isEmpty(text)) {
                if (text.startsWith("\n")) {
                    text = text.replaceFirst("\n", "");
                }
                if (text.endsWith("\n")) {
                    int index = text.lastIndexOf("\n");
                    text = text.substring(0, index);
                }
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
                    RichInfo textInfo = new RichInfo();
                    textInfo.type = 0;
                    textInfo.content = text;
                    richInfos.add(textInfo);
                }
            }
            String image = matcher.group();
            // Checked before the img branch, so a matched video tag is never taken as an image.
            if (image.contains("video") && image.contains("poster=")) {
                RichInfo videoInfo = new RichInfo();
                videoInfo.type = 2;
                // Takes the value between src=" and the next quote; an empty value leaves
                // startIndex equal to endIndex, and the tag is dropped.
                int startIndex = image.indexOf("src=\"") + 5;
                int endIndex = image.indexOf("\"", startIndex);
                if (startIndex < endIndex) {
                    videoInfo.videoUrl = image.substring(startIndex, endIndex);
                    startIndex = image.indexOf("poster=\"") + 8;
                    endIndex = image.indexOf("\"", startIndex);
                    if (startIndex < endIndex) {
                        String src = image.substring(startIndex, endIndex);
                        videoInfo.content = src;
                        //若需要加载的是网络图片，则分析其宽高
                        if (!TextUtils.isEmpty(src) && src.contains("_")) {
                            String[] strs = src.split("_");
                            if (strs != null && strs.length >= 5) {
                                String part1 = strs[strs.length - 3];
                                String part2 = strs[strs.length - 2];
                                try {
                                    videoInfo.width = Integer.valueOf(part1);
                                    videoInfo.height = Integer.valueOf(part2);
                                } catch (NumberFormatException e) {
                                    videoInfo.width = videoInfo.height = 0;
                                }
                            } else {
                                videoInfo.width = videoInfo.height = 0;
                            }
                        } else {
                            videoInfo.width = videoInfo.height = 0;//图片的宽高为0表示为需加载的一张网络图片，并要求其自适应宽高
                        }
                        richInfos.add(videoInfo);
                    }
                }
            } else if (image.contains("img") && image.contains("src=")) {
                RichInfo imageInfo = new RichInfo();
                imageInfo.type = 1;
                // Same src extraction as for video; an empty src adds no item.
                int startIndex = image.indexOf("src=\"") + 5;
                int endIndex = image.indexOf("\"", startIndex);
                if (startIndex < endIndex) {
                    String src = image.substring(startIndex, endIndex);
                    imageInfo.content = src;
                    //若需要加载的是网络图片，则分析其宽高
                    if (!TextUtils.isEmpty(src) && src.contains("_")) {
                        String[] strs = src.split("_");
                        if (strs != null && strs.length >= 5) {
                            String part1 = strs[strs.length - 3];
                            String part2 = strs[strs.length - 2];
                            try {
                                imageInfo.width = Integer.valueOf(part1);
                                imageInfo.height = Integer.valueOf(part2);
                            } catch (NumberFormatException e) {
                                imageInfo.width = imageInfo.height = 0;
                            }
                        } else {
                            imageInfo.width = imageInfo.height = 0;
                        }
                    } else {
                        imageInfo.width = imageInfo.height = 0;//图片的宽高为0表示为需加载的一张网络图片，并要求其自适应宽高
                    }
                    richInfos.add(imageInfo);
                }
            }
        }
        // Text after the last tag, or the whole paragraph when it has no tag. Only a leading
        // newline is stripped here, because the paragraph was trimmed before parsing.
        StringBuffer textBuffer = new StringBuffer();
        matcher.appendTail(textBuffer);
        String text = textBuffer.toString();
        if (!TextUtils.isEmpty(text)) {
            if (text.startsWith("\n")) {
                text = text.replaceFirst("\n", "");
            }
            if (!TextUtils.isEmpty(text)) {
                RichInfo textInfo = new RichInfo();
                textInfo.type = 0;
                textInfo.content = text;
                richInfos.add(textInfo);
            }
        }
        return richInfos;
    }

    /**
     * Returns the field itself, which holds the rendered image URLs in order and is cleared and
     * refilled by each setContent call.
     */
    public ArrayList<String> getImageList() {
        return imageUrls;
    }
}
