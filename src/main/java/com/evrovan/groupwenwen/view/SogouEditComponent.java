/*
 * Edits a post as an ordered list of EditComponent entries, each a text block (type 0), an image
 * (type 1) or a video (type 2), shown through a RecyclerView and its SogouEditComponentAdapter.
 * The adapter reports which text item has focus, which media item was deleted, and text count
 * changes; insertMedia uses the remembered focus to split that text at the cursor and splice the
 * media in. getRichText serializes the list into img and video tags, and setRichText parses them
 * back into alternating text and media entries. The list must be created by insertEmptyText,
 * setText or setRichText before media is added. changeListener hears about media insertion,
 * deletion and parsing.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralrorex.model.distinct.BaseInfo;
import com.ralrorex.model.distinct.EditComponent;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.model.distinct.VideoInfo;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.adapter.SogouEditComponentAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SogouEditComponent extends RelativeLayout {
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private View inflatedView;
    //组件类型 type：0 文本，1 图片，2 视频
    private List<EditComponent> components;
    /**
     * Text item the adapter last reported as focused, paired with focusedIndex; null with -1 means
     * no focus, which makes insertMedia append at the end. resetFocus restores that state.
     */
    private EditText focusedEditText;
    private int focusedIndex = -1;
    private SogouEditComponentAdapter adapter;
    private Context context;
    private onChangeListener changeListener;
    private OnWordsCountChangeListener wordsCountListener;
    /**
     * Set before setRichText to supply the uri and duration given to each parsed video whose
     * poster is non-empty.
     */
    private VideoInfo videoInfo;

    public SogouEditComponent(Context context) {
        this(context, null);
    }

    public SogouEditComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SogouEditComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    //插入默认EditText
    public void insertEmptyText(int editMode) {
        // Creates the list on first use, so this can seed an empty editor; the hint flag set below
        // is cleared on the first entry by insertMedia's append path.
        if (components == null) {
            components = new ArrayList<>();
        }
        EditComponent editComponent = new EditComponent();
        editComponent.type = 0;
        editComponent.content = "";
        editComponent.isHint = true;
        components.add(editComponent);
        adapter.setComponents(components);
        adapter.setEditMode(editMode);
    }

    //向新建编辑页面中中添加图片
    public void addPhotos(ArrayList<PhotoInfo> photoInfoList) {
        // Both media adders copy into a BaseInfo list so insertMedia can read type, uri, path and
        // duration the same way for images and videos.
        ArrayList<BaseInfo> list = new ArrayList<>();
        list.addAll(photoInfoList);
        insertMedia(list);
    }

    //向新建编辑页面中添加视频
    public void addVideos(ArrayList<VideoInfo> videoInfos) {
        ArrayList<BaseInfo> list = new ArrayList<>();
        list.addAll(videoInfos);
        insertMedia(list);
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    //插入媒体组件，可能是图片也可能是视频
    private void insertMedia(ArrayList<BaseInfo> list) {
        // With no focused text, or focused text that is blank after trimming, there is nothing to
        // split, so media goes after the existing entries; components.get(0) below needs the list
        // to be non-empty.
        if (focusedIndex < 0 || focusedEditText == null || TextUtils.isEmpty(focusedEditText.getText().toString().trim())) {
            //将components列表中第一个默认EditText的isHint属性设置为false，媒体依次追加到末尾
            components.get(0).isHint = false;
            // Each media entry is followed by an empty text entry; e.g. two photos added to [T]
            // give [T, P1, T, P2, T].
            for (int i = 0; i < list.size(); i++) {
                EditComponent component = new EditComponent();
                component.type = list.get(i).type;
                component.uri = list.get(i).uri;
                component.content = list.get(i).path;
                component.duration = list.get(i).duration;
                components.add(component);
                EditComponent component2 = new EditComponent();
                component2.type = 0;
                component2.content = "";
                components.add(component2);
            }
            //判断是在文本框获得焦点下点击选择图片
        } else {
            String content = focusedEditText.getText().toString();
            int focusedCursor = focusedEditText.getSelectionStart();
            // Both parts are trimmed; e.g. "Hello world" with the cursor at 5 gives "Hello" and
            // "world".
            String lastSection = content.substring(0, focusedCursor).trim();
            String nextSection = content.substring(focusedCursor).trim();
            boolean lastIsNewEditText = false;
            boolean nextIsNewEditText = false;
            // A text neighbour before the focused item is prepended to the head part and removed
            // later, so adjacent text entries collapse into one.
            if (focusedIndex > 0 && components.get(focusedIndex - 1).type == 0) {
                lastSection = components.get(focusedIndex - 1).content + lastSection;
                lastIsNewEditText = true;
            }
            // Same merge for a text neighbour after the focused item, appended to the tail part.
            if (focusedIndex < components.size() - 1 && components.get(focusedIndex + 1).type == 0) {
                nextSection = nextSection + components.get(focusedIndex + 1).content;
                nextIsNewEditText = true;
            }
            int index = focusedIndex;
            // Removals go from the highest index down so the lower indices stay valid; index ends
            // at the first removed position, where the rebuilt entries start.
            if (lastIsNewEditText && nextIsNewEditText) {
                components.remove(focusedIndex + 1);
                components.remove(focusedIndex);
                components.remove(focusedIndex - 1);
                index = index - 1;
            } else if (lastIsNewEditText) {
                components.remove(focusedIndex);
                components.remove(focusedIndex - 1);
                index = index - 1;
            } else if (nextIsNewEditText) {
                components.remove(focusedIndex + 1);
                components.remove(focusedIndex);
            } else {
                components.remove(focusedIndex);
            }
            // Rebuilt run: head text, then each media item followed by a text entry. Example:
            // [T"ab", T"cd" focused, I] with the cursor after "c" becomes [T"abc", M, T"d", I].
            EditComponent component1 = new EditComponent();
            component1.type = 0;
            component1.content = lastSection;
            components.add(index++, component1);
            for (int i = 0; i < list.size(); i++) {
                EditComponent component = new EditComponent();
                component.type = list.get(i).type;
                component.uri = list.get(i).uri;
                component.content = list.get(i).path;
                component.duration = list.get(i).duration;

                components.add(index++, component);
                // Only the text after the last media item carries the tail part, and only when the
                // tail is non-empty; the others stay empty.
                if (i == list.size() - 1 && !TextUtils.isEmpty(nextSection)) {
                    EditComponent component2 = new EditComponent();
                    component2.type=0;
                    component2.content = nextSection;
                    components.add(index++, component2);
                } else {
                    EditComponent component2 = new EditComponent();
                    component2.type=0;
                    component2.content = "";
                    components.add(index++, component2);
                }
            }
        }
        adapter.setComponents(components);
        if (changeListener != null)
            changeListener.onChanged();
    }

    private void initView() {
        inflatedView = View.inflate(context, R.layout.sogou_edit_component, this);
        recyclerView = (RecyclerView) inflatedView.findViewById(R.id.id_edit_component);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.addItemDecoration(new PhotoVoteDecoration(PhoneUtil.dpToPx(context, 5.0F)));
        adapter = new SogouEditComponentAdapter(context);
        // Focus is recorded here for insertMedia; deletion and word-count events are also handled
        // here.
        adapter.setListener(new SogouEditComponentAdapter.ComponentAdapterListener() {
            @Override
            public void onItemFocus(int index, EditText editText) {
                focusedEditText = editText;
                focusedIndex = index;
            }

            @Override
            public void onItemDelete(int index) {
                // Deleting a media item merges the text on either side into one entry; e.g.
                // deleting index 1 of [T"ab", I, T"cd"] leaves [T"abcd"].
                String content = "";
                if (index > 0 && components.get(index - 1).type == 0) {
                    content = components.get(index - 1).content;
                }
                if (index < components.size() - 1 && components.get(index + 1).type == 0) {
                    content = content + components.get(index + 1).content;
                }
                // Removes the following entry, the media item and the preceding entry, highest
                // index first; this needs index to be at least 1 and below the last position,
                // which holds when media sits between text entries as insertMedia and setRichText
                // place it.
                components.remove(index + 1);
                components.remove(index);
                components.remove(index - 1);
                EditComponent component = new EditComponent();
                component.type=0;
                component.content = content;
                components.add(index - 1, component);
                adapter.notifyDataSetChanged();
                if (changeListener != null) {
                    changeListener.onChanged();
                }
            }

            @Override
            public void onTextCountChanged(EditText editText,int count) {
                // Passes the adapter's count through unchanged; the listener is optional.
                if(null != wordsCountListener){
                    wordsCountListener.onWordsCountChanged(editText,count);
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    public void resetFocus() {
        focusedEditText = null;
        focusedIndex = -1;
    }

    public int getImageCount() {
        int count = 0;
        if (components != null && components.size() > 0) {
            for (EditComponent component : components) {
                if (component.type == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getVideoCount() {
        int count = 0;
        if (components != null && components.size() > 0) {
            for (EditComponent component : components) {
                if (component.type == 2) {
                    count++;
                }
            }
        }
        return count;
    }

    //将components数据源转换成html格式的字符串
    public String getRichText() {
        // Text content is concatenated as is; e.g. [T"hi", image "a.jpg", T""] gives hi<img
        // src="a.jpg"/>.
        String content = "";
        if (components != null && components.size() > 0) {
            for (EditComponent component : components) {
                if (component.type == 0) {
                    content += component.content;
                } else if (component.type == 1) {
                    String comp = "<img src=\"" + component.content + "\"/>";
                    content += comp;
                } else if (component.type == 2) {
                    String str;
                    // The video's uri is written as the poster attribute, or an empty poster when
                    // there is none; setRichText only checks whether the poster is empty.
                    if (component.uri != null) {
                        str = "<video src=\"" + component.content + "\" poster=\"" + component.uri.toString() + "\"></video>";
                    } else {
                        str = "<video src=\"" + component.content + "\" poster=\"" + "" + "\"></video>";
                    }
                    content += str;
                }
            }
        }
        return content;
    }

    //解析html格式的富文本，加载到UI上面
    public void setRichText(String richText) {
        // Empties the existing list, so parsing replaces the whole document.
        if (components == null) {
            components = new ArrayList<>();
        } else if (components.size() > 0) {
            components.clear();
        }

        // Matches an img tag with an optional closing slash, or a video tag with src and poster
        // attributes in that order; anything else stays in the text.
        Pattern pat = Pattern.compile("<img src=\"[^\"]*\"\\s*(/)?>|<video src=\"[^\"]*\" poster=\"[^\"]*\"\\s*></video>");
        Matcher m = pat.matcher(richText);
        while (m.find()) {
            // appendReplacement copies the text between the previous match and this one into a
            // fresh buffer, leaving out the tag itself; e.g. a<img src="x.jpg"/>b gives T"a" and
            // the image here, and T"b" from the tail.
            StringBuffer sb = new StringBuffer();
            m.appendReplacement(sb, "");
            EditComponent textComponent = new EditComponent();
            textComponent.type = 0;
            textComponent.content = sb.toString().trim();
            components.add(textComponent);

            String media = m.group();
            if (media.contains("<video")) {
                // Adding 5 skips the length of src=" so start lands on the value's first
                // character; the poster offset of 8 does the same for poster=".
                int start = media.indexOf("src=\"") + 5;
                int end = media.indexOf("\"", start);
                // An empty src gives start == end, so no media entry is added and the text around
                // it ends up in two adjacent text entries.
                if (start < end) {
                    String videoPath = media.substring(start, end);
                    EditComponent videoComponent = new EditComponent();
                    videoComponent.type = 2;
                    videoComponent.content = videoPath;
                    int posterStart = media.indexOf("poster=\"") + 8;
                    int posterEnd = media.indexOf("\"", posterStart);
                    String posterPath = media.substring(posterStart, posterEnd);
                    // With a non-empty poster, uri and duration come from videoInfo when it is
                    // set, the same values for every such video; otherwise the uri is parsed from
                    // the video path.
                    if (!TextUtils.isEmpty(posterPath)) {
                        if (videoInfo != null) {
                            videoComponent.uri = videoInfo.uri;
                            videoComponent.duration = videoInfo.duration;
                        } else {
                            videoComponent.uri = Uri.parse(videoPath);
                        }
                    } else {
                        videoComponent.uri = Uri.parse(videoPath);
                    }
                    components.add(videoComponent);
                }
            } else if (media.contains("<img")) {
                int start = media.indexOf("src=\"") + 5;
                int end = media.indexOf("\"", start);
                // Same empty-src rule as for videos.
                if (start < end) {
                    String imagePath = media.substring(start, end);
                    EditComponent imageComponent = new EditComponent();
                    imageComponent.type = 1;
                    imageComponent.uri = Uri.parse(imagePath);
                    imageComponent.content = imagePath;
                    components.add(imageComponent);
                }
            }
        }

        // The text after the last match, or the whole string when nothing matched, becomes the
        // final entry, so the list ends with text.
        StringBuffer sb = new StringBuffer();
        m.appendTail(sb);
        EditComponent textComponent = new EditComponent();
        textComponent.type=0;
        textComponent.content = sb.toString().trim();
        components.add(textComponent);
        adapter.setComponents(components);
        if (changeListener != null)
            changeListener.onChanged();
    }

    //获取所有文本组件拼接的内容
    public String getContent() {
        // Joins only the text entries, with no separator, dropping media.
        String content = "";
        if (components != null && components.size() > 0) {
            for (EditComponent component : components) {
                if (component.type == 0) {
                    content += component.content;
                }
            }
        }
        return content;
    }

    //获取当前显示的画面中图片的路径
    public List<String> getImageList() {
        List<String> imageList = new ArrayList<>();
        if (components != null && components.size() > 0) {
            for (EditComponent component : components) {
                if (component.type == 1) {
                    imageList.add(component.content);
                }
            }
        }
        return imageList;
    }
    //获取当前显示的画面中视频的路径
    public List<String> getVideoList() {
        List<String> videoList = new ArrayList<>();
        if (components != null && components.size() > 0) {
            for (EditComponent component : components) {
                if (component.type == 2) {
                    videoList.add(component.content);
                }
            }
        }
        return videoList;
    }

    //将传递进来的文字数据加载到UI上面
    public void setText(String text){
        // Overwrites the first entry's content whatever its type, or creates a single text entry
        // when the list is empty; changeListener is not notified.
        if (components != null && components.size() > 0) {
            components.get(0).content = text;

        }else{
            if (components == null) {
                components = new ArrayList<>();
            }
            EditComponent component1 = new EditComponent();
            component1.type = 0;
            component1.content = text;
            components.add(component1);
            adapter.setComponents(components);
        }
        adapter.notifyDataSetChanged();
    }

    public void setonChangeListener(onChangeListener listener) {
        this.changeListener = listener;
    }

    public void setOnWordsCountChangeListener(OnWordsCountChangeListener listener){
        this.wordsCountListener = listener;
    }

    public interface OnWordsCountChangeListener{
        public void onWordsCountChanged(EditText editText, int index);
    }

    public interface onChangeListener {
        void onChanged();
    }

}
