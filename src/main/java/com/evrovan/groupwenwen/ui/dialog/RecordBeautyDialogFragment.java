/*
 * Shows either a filter picker or a beauty-level picker for the recording screen, chosen by the
 * show type that one of the two factory methods puts in the arguments. onCreate reads the
 * arguments, and onCreateDialog inflates the matching layout, pins the window to the bottom at
 * full width and calls initViews to build the items and mark the current selection. Item clicks
 * and seek-bar moves become BeautySettingPannel.BeautyParams objects sent to paramsListener with
 * an operate-type code. Face, white and ruddy levels are kept in fields so the seek bar can be
 * restored when the user switches items. Markers show where a level differs from the recommended
 * 5, 3 and 2. Dismissal notifies dismissListener and drops paramsListener.
 */
package com.evrovan.groupwenwen.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.ShortVideoRecordActivity;
import com.evrovan.groupwenwen.view.record.BeautySettingPannel;

/**
 * 录制页美颜设置弹窗
 *
 */
public class RecordBeautyDialogFragment extends DialogFragment {
    /**
     * Operate-type code sent with null params when the "无" beauty item is chosen.
     */
    private static final int VALUE_17_OPERATE_TYPE_NO = 17;

    public static final int SHOW_TYPE_FILTER = 1;

    public static final int SHOW_TYPE_BEAUTY = 2;

    /**
     * Set only from the arguments in onCreate; without arguments it stays 0 and matches neither
     * show type.
     */
    private int showType;

    /**
     * labelViews, circleViews and iconViews are parallel arrays indexed by item position and sized
     * in initViews to beautyNames or filterNames. The click listeners rely on the same indices.
     */
    private TextView[] labelViews;

    private ImageView[] circleViews;

    private ImageView[] iconViews;

    private BeautySettingPannel.IOnBeautyParamsChangeListener paramsListener;

    private BeautyDialogDismissListener dismissListener;

    /**
     * Name of the filter to mark as selected when the items are built. Filter clicks do not update
     * it.
     */
    private String filterName;

    /**
     * Parallel to filterIconIds, and the order must match the name-to-index mapping in
     * filterClickListener. For example, "浪漫" is index 2 in both places.
     */
    private String[] filterNames = {"无", "美白", "浪漫", "清新", "唯美", "粉嫩", "怀旧", "蓝调", "清凉", "日系"};

    private int[] filterIconIds = {
            R.drawable.ic_beauty_no,
            R.drawable.ic_beauty_white,
            R.drawable.ic_filter_langman,
            R.drawable.ic_filter_qinxin,
            R.drawable.ic_filter_weimei,
            R.drawable.ic_filter_fennen,
            R.drawable.ic_filter_huaijiu,
            R.drawable.ic_filter_landiao,
            R.drawable.ic_filter_qingliang,
            R.drawable.ic_filter_rixi,
    };

    /**
     * Five slots match the five beauty items and are filled only in beauty mode. Slots 2 to 4 mark
     * face, white and ruddy levels that differ from the recommended values.
     */
    private View[] changeViews = new View[5];

    /**
     * The given filter name is the one highlighted when the dialog opens.
     */
    public static RecordBeautyDialogFragment newFilterInstance(String type) {
        RecordBeautyDialogFragment instance = new RecordBeautyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_show_type", SHOW_TYPE_FILTER);
        bundle.putString("key_filter_name", type);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * The three levels seed the seek bar and the change markers.
     */
    public static RecordBeautyDialogFragment newBeautyInstance(int faceLevel, int whiteLevel, int ruddyLevel) {
        RecordBeautyDialogFragment instance = new RecordBeautyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_show_type", SHOW_TYPE_BEAUTY);
        bundle.putInt("key_beauty_face_level", faceLevel);
        bundle.putInt("key_beauty_white_level", whiteLevel);
        bundle.putInt("key_beauty_ruddy_level", ruddyLevel);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing type falls back to filter mode. The beauty defaults 5, 3 and 2 equal the
            // recommended levels, so by default no change markers appear.
            showType = bundle.getInt("key_show_type", SHOW_TYPE_FILTER);
            if (showType == SHOW_TYPE_BEAUTY) {
                faceLevel = bundle.getInt("key_beauty_face_level", 5);
                whiteLevel = bundle.getInt("key_beauty_white_level", 3);
                ruddyLevel = bundle.getInt("key_beauty_ruddy_level", 2);
            } else {
                filterName = bundle.getString("key_filter_name", "无");
            }
        }
        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        // Without an attached activity, the framework's default dialog is returned with no content
        // and no item views.
        if (getActivity() != null) {
            dialog = new Dialog(getActivity(), R.style.recordBeautyDialogStyle);
            int layoutId = 0;
            if (showType == SHOW_TYPE_FILTER) {
                layoutId = R.layout.dialog_record_filter;
            } else if (showType == SHOW_TYPE_BEAUTY) {
                layoutId = R.layout.dialog_record_beauty;
            }
            View root = LayoutInflater.from(getActivity()).inflate(layoutId, null);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(true);

            initViews(root);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog sits at the bottom of the screen at full width and uses the dialogAnim
            // animation.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setWindowAnimations(R.style.dialogAnim);
            window.setAttributes(lp);
        } else {
            dialog = super.onCreateDialog(savedInstanceState);
        }
        return dialog;
    }

    private void initViews(View root) {
        // close button
        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        TextView titleTv = root.findViewById(R.id.tv_operate_title);
        // seekBar
        beautySeekBar = root.findViewById(R.id.sb_beauty_seek);
        valueText = root.findViewById(R.id.tv_sb_number);
        beautySeekBar.setOnSeekBarChangeListener(seekListener);
        seekArea = root.findViewById(R.id.rl_seek_area);

        if (showType == SHOW_TYPE_BEAUTY) {
            titleTv.setText("选择美颜");

            iconViews = new ImageView[beautyNames.length];
            labelViews = new TextView[beautyNames.length];
            circleViews = new ImageView[beautyNames.length];

            int num = beautyNames.length;
            // Five ids match the five beauty names; the loop below indexes both arrays with the
            // same i.
            int[] ids = new int[]{
                    R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5,
            };
            // p is the initially selected item: 1 ("推荐") by default, or the host activity's
            // beautyStep when the host is ShortVideoRecordActivity. p must lie in 0 to 4, because
            // it indexes beautyNames below.
            int p = 1;
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof ShortVideoRecordActivity) {
                p = ((ShortVideoRecordActivity) activity).beautyStep;
            }

            for (int i = 0; i < num; i++) {
                View view = root.findViewById(ids[i]);
                iconViews[i] = view.findViewById(R.id.iv_beauty_image);
                labelViews[i] = view.findViewById(R.id.tv_beauty_text);
                labelViews[i].setText(beautyNames[i]);
                labelViews[i].setTextColor(getResources().getColor(
                        i == p ? R.color.color_FF324C : R.color.white));
                circleViews[i] = view.findViewById(R.id.iv_beauty_circle);

                Glide.with(iconViews[i]).asBitmap().apply(new RequestOptions().circleCrop())
                        .load(beautyIconIds[i])
                        .into(iconViews[i]);
                if (i == p) {
                    circleViews[i].setVisibility(View.VISIBLE);
                } else {
                    circleViews[i].setVisibility(View.INVISIBLE);
                }
                // set listener
                view.setTag(beautyNames[i]);
                view.setOnClickListener(beautyClickListener);

                changeViews[i] = view.findViewById(R.id.view_change);
            }

            // 初始化改变标志View
            for (int i = 0; i < changeViews.length; i++) {
                if (i == 0 || i == 1) {
                    changeViews[i].setVisibility(View.INVISIBLE);
                } else if (i == 2) {
                    if (faceLevel != 5) changeViews[i].setVisibility(View.VISIBLE);
                    else changeViews[i].setVisibility(View.INVISIBLE);
                } else if (i == 3) {
                    if (whiteLevel != 3) changeViews[i].setVisibility(View.VISIBLE);
                    else changeViews[i].setVisibility(View.INVISIBLE);
                } else if (i == 4) {
                    if (ruddyLevel != 2) changeViews[i].setVisibility(View.VISIBLE);
                    else changeViews[i].setVisibility(View.INVISIBLE);
                }
            }

            // Only the three slider items open the seek area. The seek bar is tagged with the
            // item's name so that seekListener knows which level a move belongs to. setProgress
            // notifies seekListener when the value changes, so the level can be sent to
            // paramsListener again here.
            if (p != 0 && p != 1) {
                beautySeekBar.setTag(beautyNames[p]);
                seekArea.setVisibility(View.VISIBLE);
                valueText.setVisibility(View.VISIBLE);
                if (p == 2) {
                    beautySeekBar.setProgress(faceLevel);
                    valueText.setText(String.valueOf(faceLevel));
                } else if (p == 3) {
                    beautySeekBar.setProgress(whiteLevel);
                    valueText.setText(String.valueOf(whiteLevel));
                } else if (p == 4) {
                    beautySeekBar.setProgress(ruddyLevel);
                    valueText.setText(String.valueOf(ruddyLevel));
                }
            } else {
                seekArea.setVisibility(View.INVISIBLE);
            }
        } else if (showType == SHOW_TYPE_FILTER) {
            titleTv.setText("选择滤镜");

            iconViews = new ImageView[filterNames.length];
            labelViews = new TextView[filterNames.length];
            circleViews = new ImageView[filterNames.length];

            LinearLayout container = root.findViewById(R.id.ll_container);
            int num = filterNames.length;

            Resources res = getResources();
            // One dimension is used for the container's left padding and each item's right
            // padding, so the gaps at the start and between items are equal.
            int mgLeft = res.getDimensionPixelSize(R.dimen.length_14dp);
            container.setPadding(mgLeft, 0, 0, 0);
            for (int i = 0; i < num; i++) {
                // An item is drawn as selected when its name equals filterName; if no name
                // matches, nothing is highlighted at first.
                View[] itemArr = createFilterItem(filterNames[i], filterIconIds[i],
                        filterNames[i].equals(filterName));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The array order from createFilterItem (root, icon, label, circle) is what the
                // casts below rely on.
                itemArr[0].setPadding(0, 0, mgLeft, 0);
                container.addView(itemArr[0], params);
                iconViews[i] = (ImageView) itemArr[1];
                labelViews[i] = (TextView) itemArr[2];
                circleViews[i] = (ImageView) itemArr[3];

                itemArr[0].setTag(filterNames[i]);
                itemArr[0].setOnClickListener(filterClickListener);
            }
        }
    }

    public void setParamsListener(BeautySettingPannel.IOnBeautyParamsChangeListener paramsListener) {
        this.paramsListener = paramsListener;
    }

    /**
     * openRawResource fills value.density with the resource's density. Setting inTargetDensity to
     * that same density makes decodeResource keep the bitmap at its stored pixel size instead of
     * scaling it to the screen density.
     */
    private Bitmap decodeFilterBitmap(Resources res, int resId) {
        TypedValue value = new TypedValue();
        res.openRawResource(resId, value);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Returns {root, icon, label, selection circle} in this fixed order; the label is coloured and
     * the circle shown only when selected is true.
     */
    private View[] createFilterItem(String name, int iconId, boolean selected) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_record_beauty, null);
        ImageView iconIv = v.findViewById(R.id.iv_beauty_image);
        TextView nameTv = v.findViewById(R.id.tv_beauty_text);
        nameTv.setText(name);
        nameTv.setTextColor(getResources().getColor(selected ? R.color.color_FF324C : R.color.white));
        Glide.with(iconIv).asBitmap().apply(new RequestOptions().circleCrop())
                .load(iconId)
                .into(iconIv);
        ImageView selectIv = v.findViewById(R.id.iv_beauty_circle);
        if (selected) {
            selectIv.setVisibility(View.VISIBLE);
        } else {
            selectIv.setVisibility(View.INVISIBLE);
        }
        return new View[]{v, iconIv, nameTv, selectIv};
    }

    /**
     * Start at 0 but are overwritten in onCreate in beauty mode. initViews, seekListener and
     * beautyClickListener all read and write them.
     */
    private int faceLevel = 0;
    private int whiteLevel = 0;
    private int ruddyLevel = 0;

    TextView valueText;
    RelativeLayout seekArea;

    /**
     * In filter mode the seek bar is never tagged, so moves are ignored there. In beauty mode the
     * tag picks the level: "美颜", "美白" and "红润" are sent with codes 1, 2 and 10. Example: dragging
     * with the "美白" tag to 5 stores whiteLevel 5, sends whiteLevel 5 with code 2, and shows marker
     * 3 because 5 differs from 3.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Object tag = seekBar.getTag();
            if (tag != null) {
                valueText.setText(String.valueOf(progress));
                String type = (String) tag;
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                // The value text is updated before this check, so it follows the slider even when
                // there is no listener.
                if (paramsListener == null || showType == SHOW_TYPE_FILTER) {
                    return;
                }
                if (showType == SHOW_TYPE_BEAUTY) {
                    switch (type) {
                        case "美颜":
                            BeautySettingPannel.BeautyParams beautyParams = new BeautySettingPannel.BeautyParams();
                            beautyParams.beautyLevel = progress;
                            faceLevel = progress;
                            paramsListener.onBeautyParamsChange(beautyParams, 1);
                            if (progress != 5) changeViews[2].setVisibility(View.VISIBLE);
                            else changeViews[2].setVisibility(View.INVISIBLE);
                            break;
                        case "美白":
                            beautyParams = new BeautySettingPannel.BeautyParams();
                            beautyParams.whiteLevel = progress;
                            whiteLevel = progress;
                            paramsListener.onBeautyParamsChange(beautyParams, 2);
                            if (progress != 3) changeViews[3].setVisibility(View.VISIBLE);
                            else changeViews[3].setVisibility(View.INVISIBLE);
                            break;
                        case "红润":
                            beautyParams = new BeautySettingPannel.BeautyParams();
                            beautyParams.ruddyLevel = progress;
                            ruddyLevel = progress;
                            paramsListener.onBeautyParamsChange(beautyParams, 10);
                            if (progress != 2) changeViews[4].setVisibility(View.VISIBLE);
                            else changeViews[4].setVisibility(View.INVISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Maps the tapped filter name to its index p and a decoded bitmap; "无" gives index 0 and a
     * null bitmap. The params go out with code 5, and then exactly one circle and one red label
     * are left on index p. A name not in the switch keeps p at 0, which highlights "无".
     */
    View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                String name = (String) tag;
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                int p = 0;
                BeautySettingPannel.BeautyParams beautyParams = new BeautySettingPannel.BeautyParams();
                beautyParams.filterName = name;
                Bitmap bitmap = null;
                switch (name) {
                    case "无":
                        p = 0;
                        bitmap = null;
                        break;
                    case "美白":
                        p = 1;
                        bitmap = decodeFilterBitmap(getResources(),
                                R.drawable.filter_white);
                        break;
                    case "浪漫":
                        p = 2;
                        bitmap = decodeFilterBitmap(getResources(),
                                R.drawable.filter_langman);
                        break;
                    case "清新":
                        p = 3;
                        bitmap = decodeFilterBitmap(getResources(),
                                R.drawable.filter_qingxin);
                        break;
                    case "唯美":
                        p = 4;
                        bitmap = decodeFilterBitmap(getResources(),
                                R.drawable.filter_weimei);
                        break;
                    case "粉嫩":
                        p = 5;
                        bitmap = decodeFilterBitmap(getResources(),
                                R.drawable.filter_fennen);
                        break;
                    case "怀旧":
                        p = 6;
                        bitmap = decodeFilterBitmap(getResources(),
                                R.drawable.filter_huaijiu);
                        break;
                    case "蓝调":
                        p = 7;
                        bitmap = decodeFilterBitmap(getResources(),
                                R.drawable.filter_landiao);
                        break;
                    case "清凉":
                        p = 8;
                        bitmap = decodeFilterBitmap(getResources(),
                                R.drawable.filter_qingliang);
                        break;
                    case "日系":
                        bitmap = decodeFilterBitmap(getResources(),
                                R.drawable.filter_rixi);
                        p = 9;
                        break;
                }
                // The bitmap is decoded even when there is no listener; it is only attached and
                // sent when one is set.
                if (paramsListener != null) {
                    beautyParams.filterBitmap = bitmap;
                    paramsListener.onBeautyParamsChange(beautyParams, 5);
                }
                for (int i = 0; i < filterNames.length; i++) {
                    if (i == p) {
                        circleViews[i].setVisibility(View.VISIBLE);

                    } else {
                        circleViews[i].setVisibility(View.INVISIBLE);
                    }
                    labelViews[i].setTextColor(getResources().getColor(
                            i == p ? R.color.color_FF324C : R.color.white));
                }
            }
        }
    };


    /**
     * Index positions carry meaning: 0 is none, 1 is recommended, and 2 to 4 are the slider
     * levels. beautyIconIds, changeViews, the ids in initViews and the hard-coded indices in the
     * listeners all depend on this order.
     */
    private String[] beautyNames = new String[]{"无", "推荐", "美颜", "美白", "红润"};
    private int[] beautyIconIds = new int[]{
            R.drawable.ic_beauty_no,
            R.drawable.ic_beauty_recommend,
            R.drawable.ic_beauty_face,
            R.drawable.ic_beauty_white,
            R.drawable.ic_beauty_red,
    };
    SeekBar beautySeekBar;

    /**
     * Each beauty tap sets the selected index p, updates the levels or the seek bar for that item,
     * and then re-highlights the row.
     */
    View.OnClickListener beautyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null) return;

            String name = (String) tag;
            if (TextUtils.isEmpty(name)) {
                return;
            }
            int p = 0;
            switch (name) {
                // "无" zeroes all three levels and hides the slider. Because 0 differs from every
                // recommended level, all three change markers are shown.
                case "无":
                    p = 0;
                    seekArea.setVisibility(View.INVISIBLE);
                    faceLevel = 0;
                    whiteLevel = 0;
                    ruddyLevel = 0;
                    // paramsListener may be null here, after dismiss or before setParamsListener,
                    // and the callback is then skipped.
                    if (paramsListener != null) {
                        paramsListener.onBeautyParamsChange(null, VALUE_17_OPERATE_TYPE_NO);
                    }

                    changeViews[2].setVisibility(View.VISIBLE);
                    changeViews[3].setVisibility(View.VISIBLE);
                    changeViews[4].setVisibility(View.VISIBLE);
                    break;
                // "推荐" restores 5, 3 and 2, sends them together with code 18, and hides every
                // change marker.
                case "推荐":
                    p = 1;
                    seekArea.setVisibility(View.INVISIBLE);
                    faceLevel = 5;
                    whiteLevel = 3;
                    ruddyLevel = 2;
                    BeautySettingPannel.BeautyParams params = new BeautySettingPannel.BeautyParams();
                    params.beautyLevel = 5;
                    params.whiteLevel = 3;
                    params.ruddyLevel = 2;
                    if (paramsListener != null) {
                        paramsListener.onBeautyParamsChange(params, 18);
                    }

                    changeViews[2].setVisibility(View.INVISIBLE);
                    changeViews[3].setVisibility(View.INVISIBLE);
                    changeViews[4].setVisibility(View.INVISIBLE);
                    break;
                case "美颜":
                case "美白":
                case "红润":
                    seekArea.setVisibility(View.VISIBLE);
                    beautySeekBar.setTag(name);
                    // The stored level for the tapped item is restored. For example, after "推荐",
                    // tapping "美白" sets progress 3. Because the tag is set first, the resulting
                    // seekListener call, if any, updates whiteLevel.
                    beautySeekBar.setProgress(name.equals("美颜") ? faceLevel : (name.equals("美白") ? whiteLevel : ruddyLevel));
                    p = name.equals("美颜") ? 2 : (name.equals("美白") ? 3 : 4);
                    break;
            }

            // Exactly one item ends up with a visible circle and red label, so the previous
            // selection is cleared.
            for (int i = 0; i < beautyNames.length; i++) {
                if (i == p) {
                    circleViews[i].setVisibility(View.VISIBLE);
                } else {
                    circleViews[i].setVisibility(View.INVISIBLE);
                }
                labelViews[i].setTextColor(getResources().getColor(
                        i == p ? R.color.color_FF324C : R.color.white));
            }

        }
    };


    /**
     * dialog消失时回调
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDialogDismiss();
        }
        // The listener is cleared on dismiss so that later seek or filter callbacks do not reach
        // the host. The beauty click path checks for null as well.
        paramsListener = null;
    }

    /**
     * Called once the dialog has been dismissed, after which paramsListener is cleared.
     */
    public void setDismissListener(BeautyDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    public interface BeautyDialogDismissListener {
        void onDialogDismiss();
    }
}
