/*
 * Backs an editor in which a RecyclerView shows a mixed list of text, image and video pieces, each
 * an EditComponent whose numeric type picks the row layout through the ITEM_TYPE ordinals. The
 * list given to setComponents is held by reference and written back into. Text rows store their
 * trimmed text on every edit, and local image rows store a resolved file path, so the owner sees
 * these changes in its own list. Events go out through ComponentAdapterListener: focus and total
 * text length from text rows, and delete taps from image and video rows. setEditMode only affects
 * later binds, because it does not refresh the list.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralrorex.model.distinct.EditComponent;
import com.ralrorex.model.distinct.NewVideo;
import com.evrovan.groupwenwen.view.video.SGVideoUtil;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.VideoUtil;

import java.io.File;
import java.util.List;

public class SogouEditComponentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The ordinals of these constants serve as RecyclerView view types, and onCreateViewHolder
     * treats any value that is neither text nor image as video.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_TEXT,
        ITEM_TYPE_IMAGE,
        ITEM_TYPE_VIDEO,
    }

    private Context context;
    private final LayoutInflater inflater;
    private List<EditComponent> components;

    private ComponentAdapterListener listener;

    /**
     * Mode 1 makes an empty hinted text row ask for an answer and take focus; any other value asks
     * for body text.
     */
    private int editMode = 0;

    public SogouEditComponentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Null is accepted and counts as zero rows in getItemCount.
     */
    public void setComponents(List<EditComponent> components) {
        this.components = components;
        notifyDataSetChanged();
    }

    public void setEditMode(int mode) {
        editMode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE.ITEM_TYPE_TEXT.ordinal()) {
            View itemView = inflater.inflate(R.layout.sogou_item_text_component, parent, false);
            holder = new TextViewHolder(itemView);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()) {
            View itemView = inflater.inflate(R.layout.sogou_item_image_component, parent, false);
            holder = new ImageViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.sogou_item_video_component, parent, false);
            holder = new VideoViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are matched by class rather than by view type, and each bind reads the component
        // at the current position.
        if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).bind(components.get(position));
        } else if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bind(components.get(position));
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bind(components.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        EditComponent component = components.get(position);
        // type 1 is an image, 2 a video, anything else text
        if (component.type == 1) {
            return ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal();
        } else if (component.type == 2) {
            return ITEM_TYPE.ITEM_TYPE_VIDEO.ordinal();
        }
        return ITEM_TYPE.ITEM_TYPE_TEXT.ordinal();
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return components != null && components.size() > 0 ? components.size() : 0;
    }

    public void setListener(ComponentAdapterListener listener) {
        this.listener = listener;
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        private EditText editText;

        public TextViewHolder(View itemView) {
            super(itemView);
            editText = (EditText) itemView.findViewById(R.id.id_item_text_component);
            // Only gaining focus is reported, with the row's adapter position and its EditText;
            // losing focus is ignored.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        listener.onItemFocus(getAdapterPosition(), editText);
                    }
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This also runs for the setText call in bind, so the stored content ends up
                    // trimmed even when it was set from outside.
                    String content = editText.getText().toString().trim();
                    components.get(getAdapterPosition()).content = content;
                    // The total is recounted over every type-0 component rather than adjusted by
                    // the change. For example, rows holding "abc" and "de" give 5, and image and
                    // video rows add nothing. A type other than 0, 1 or 2 is shown as text but is
                    // not counted.
                    int length = 0;
                    for (int i = 0; i < components.size(); i++) {
                        EditComponent component = components.get(i);
                        if (component.type == 0 && !TextUtils.isEmpty(component.content)) {
                            length += component.content.length();
                        }
                    }
                    if (listener != null) {
                        listener.onTextCountChanged(editText, length);
                    }
                }
            });
        }

        public void bind(EditComponent component) {
            String text = component.content;
            // Only the last row gets a minimum of six lines; earlier rows shrink to one.
            if (components.size() - 1 == getAdapterPosition()) {
                editText.setMinLines(6);
            } else {
                editText.setMinLines(1);
            }
            // An empty hinted row in mode 1 also moves the cursor to the start and requests focus,
            // which can fire the focus listener above.
            if (TextUtils.isEmpty(text) && components.get(getAdapterPosition()).isHint) {
                if (editMode != 1) {
                    editText.setHint("请输入正文");
                } else {
                    editText.setHint("请输入回答");
                    editText.setSelection(0);
                    editText.requestFocus();
                }
            } else {
                editText.setHint("");
            }
            // This check decides the final hint: only a list made of a single text component shows
            // the body prompt, and every other case ends with no hint.
            if (components != null && components.size() == 1 && components.get(0).type == 0) {
                editText.setHint("请输入正文");
            } else {
                editText.setHint("");
            }
            // The text is set last, which triggers afterTextChanged; that writes the trimmed text
            // back into this component and reports the new total.
            editText.setText(text);
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        Button deleteButton;
        int imageMaxWidth;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // This is the widest an image row may be: screen width minus 12dp on each side. For
            // example, 1080px at density 3 gives 1080 - 72 = 1008.
            imageMaxWidth = SGVideoUtil.getScreenWidth(itemView.getContext()) - PhoneUtil.dpToPx(itemView.getContext(), 12) * 2;
            imageView = (ImageView) itemView.findViewById(R.id.id_item_image_component);
            deleteButton = (Button) itemView.findViewById(R.id.publish_delete_btn);
            // The adapter removes nothing itself; it only passes the row position to the listener.
            deleteButton.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemDelete(getAdapterPosition());
                }
            });
        }

        public void bind(EditComponent component) {
            Uri uri = component.uri;
            if (uri != null) {
                String imageUrl = uri.toString();
                // Remote images are requested with an Accept header that prefers WebP, and are
                // cropped to fill the view over the color_F2F3F4 background.
                if (imageUrl.startsWith("http")) {

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setBackgroundResource(R.color.color_F2F3F4);
                    LazyHeaders header = new LazyHeaders.Builder().addHeader("Accept", "image/webp,*/*;q=0.8").build();
                    GlideUrl glideUrl = new GlideUrl(imageUrl, header);
                    if (imageUrl.contains("_") && imageUrl.split("_").length >= 5) {
                        // the image size is encoded in the url as ..._width_height_...
                        String sizeStr[] = imageUrl.split("_");
                        if (sizeStr != null && sizeStr.length >= 5)
                        {
                            int w = 0, h = 0;
                            try
                            {
                                // Width and height are the third- and second-to-last underscore
                                // pieces. For example, a URL ending "_640_480_x.jpg" gives w=640
                                // and h=480.
                                w = Integer.parseInt(sizeStr[sizeStr.length - 3]);
                                h = Integer.parseInt(sizeStr[sizeStr.length - 2]);
                            }
                            catch(NumberFormatException e)
                            {
                                // A non-numeric piece sets the width to zero, which sends the row
                                // down the 80 by 80 path that resizes the view once the bitmap
                                // arrives.
                                w = 0;
                            }
                            int width, height;
                            if(w!=0 && h!=0)
                            {
                                // Images at least 100px wide are scaled to imageMaxWidth and keep
                                // their ratio, so 640x480 with a 1008 limit becomes 1008x756.
                                // Narrower images keep their own size.
                                if(w>=100)
                                {
                                    width = imageMaxWidth;
                                    height = (int)(width * h * 1.0F / w);
                                }
                                else
                                {
                                    width = w;
                                    height = h;
                                }
                            }
                            else
                            {
                                width = height = 80;
                            }
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                            layoutParams.width = width;
                            layoutParams.height = height;
                            // When the URL gives a size, the layout is already final and Glide
                            // loads straight into the view. Otherwise the bitmap is fetched first
                            // and the view is sized from it.
                            if(w!=0 && h!= 0){
                                Glide.with(itemView.getContext()).load(glideUrl).into(imageView);
                            }else{
                                Glide.with(itemView.getContext()).asBitmap().load(glideUrl).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        showBitmap(resource,transition);
                                    }

                                    private void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                                        int w = resource.getWidth();
                                        int h = resource.getHeight();
                                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                        // This applies the same rule as for sizes from the URL,
                                        // but to the decoded bitmap; a bitmap narrower than 100px
                                        // is shown at its own pixel size.
                                        if(w>=100){
                                            h = (int)(h * imageMaxWidth * 1.0F / w);
                                            w = imageMaxWidth;
                                        }
                                        layoutParams.width = w;
                                        layoutParams.height = h;
                                        imageView.setImageBitmap(resource);
                                    }
                                });

                            }
                        }
                    } else {
                        // A remote URL without a usable size hint in its underscores is sized
                        // from the decoded bitmap.
                        Glide.with(itemView.getContext()).asBitmap().load(glideUrl).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                showBitmap(resource, transition);
                            }

                            private void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                                int w = resource.getWidth();
                                int h = resource.getHeight();
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                                // As in the branch above, a width of 100px or more is scaled to
                                // imageMaxWidth with the height kept in ratio.
                                if(w>=100){
                                    h = (int)(h * imageMaxWidth * 1.0F / w);
                                    w = imageMaxWidth;
                                }
                                layoutParams.width = w;
                                layoutParams.height = h;
                                imageView.setImageBitmap(resource);
                            }
                        });
                    }
                } else {
                    String localImage = uri.toString();
                    String path = "";
                    if (localImage != null && localImage.startsWith("content")) {
                        String[] paths = localImage.split("/");
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                        path = file.getPath() + File.separator + paths[paths.length - 1];
                        component.content = path;
                    } else {
                        // Any other local URI is read from its path.
                        path = uri.getPath();
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decoding bounds only reads the image dimensions into options, without
                    // building a bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    int w,h;
                    int width = options.outWidth;
                    int height = options.outHeight;
                    // Zero dimensions fall back to an 80 by 80 box. Otherwise the same 100px rule
                    // as for remote images scales wide pictures to imageMaxWidth.
                    if(width!=0 && height!=0)
                    {
                        w = width;
                        h = height;
                        if(w>=100)
                        {
                            h = (int)(imageMaxWidth * h * 1.0F / w);
                            w = imageMaxWidth;
                        }
                    }
                    else
                    {
                        w = h = 80;
                    }

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.width = w;
                    layoutParams.height = h;
                    // override makes Glide decode at the computed box size, matching the layout
                    // set just above.
                    Glide.with(itemView.getContext()).load(new File(path)).apply(new RequestOptions().override(w, h)).into(imageView);
                }
            }
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        Button deleteButton;
        ImageView playButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.id_item_image_component);
            deleteButton = (Button) itemView.findViewById(R.id.publish_delete_btn);
            playButton = (ImageView) itemView.findViewById(R.id.play_btn);
            // The thumbnail is fixed at 16:9 on the display width minus 24dp. For example, 1008px
            // wide gives 1008 * 9 / 16 = 567 tall, and integer division drops any fraction.
            int width = PhoneUtil.getDisplayWidth(context) - PhoneUtil.dpToPx(context, 24);
            int height = width * 9 / 16;
            ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
            params.width = width;
            params.height = height;
            thumbnail.requestLayout();
            deleteButton.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemDelete(getAdapterPosition());
                }
            });
            playButton.setOnClickListener(view -> {
                // The component's content serves as both the video address and its cover picture,
                // and its duration is read from that same content before the player opens.
                EditComponent component = components.get(getAdapterPosition());
                NewVideo video = new NewVideo();
                video.setVideoUrl(component.content);
                video.setVideoPic(component.content);
                video.setVideoDuration(VideoUtil.getVideoDuration(component.content));
                ActivitySwitchUtil.openPlayer(context, video);
            });
        }

        public void bind(EditComponent component) {
            Uri uri = component.uri;
            if (uri != null) {
                // file: URIs are loaded as a File from their path, and anything else is loaded
                // through the URI itself; both are decoded at 210 by 210.
                if (uri.toString().startsWith("file:")) {
                    Glide.with(thumbnail).asBitmap().apply(new RequestOptions().override(210, 210)).load(new File(uri.getPath())).into(thumbnail);
                } else {
                    Glide.with(thumbnail).asBitmap().apply(new RequestOptions()
                            .override(210, 210))
                            .load(uri)
                            .into(thumbnail);
                }
            }
        }
    }

    /**
     * The host implements these callbacks. Positions are adapter positions at the moment of the
     * event, and length is the total of all text rows.
     */
    public interface ComponentAdapterListener {
        void onItemDelete(int position);

        void onItemFocus(int position, EditText editText);

        void onTextCountChanged(EditText editText, int length);
    }
}
