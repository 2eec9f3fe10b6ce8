/*
 * Lists interest tags in a RecyclerView. Each row shows the tag's icon, name, formatted content
 * count and formatted follower count, plus a follow button whose image shows whether the current
 * user follows the tag. setTags supplies the list, and a tap on a row passes the tag id to
 * ActivitySwitchUtil.openNothing. The follow button runs a checked follow request; on success it
 * sets the tag's follow flag in place, swaps the icon and reports the tag through
 * SubInterestAddListener, and on failure it shows a toast. UI work after the request is posted to
 * the main thread through Worker.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.util.FormatUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import java.io.IOException;
import java.util.ArrayList;

public class ToatalSubInterestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /**
     * This starts empty, so the list shows no rows until setTags supplies some.
     */
    protected ArrayList<NewTagInfo> tags = new ArrayList<NewTagInfo>();
    protected ArrayList<NewTagInfo> recommendTags = new ArrayList<NewTagInfo>();
    private final int typeFirst = 0;
    private final int typeSecond = 1;
    private boolean enabled = true;
    private SubInterestAddListener listener;

    public ToatalSubInterestAdapter(Context context) {
        this.context = context;

    }

    /**
     * Null or empty arguments leave the current lists in place, so this method cannot clear the
     * tags. Non-empty lists are stored by reference. The method does not refresh the adapter, so
     * the caller must notify it.
     */
    public void setTags(ArrayList<NewTagInfo> tags, ArrayList<NewTagInfo> reTag) {
        if (tags != null && tags.size() > 0) {
            this.tags = tags;
        }
        if (reTag != null && reTag.size() > 0) {
            this.recommendTags = reTag;
        }
    }

    public void setListener(SubInterestAddListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView;
        itemView = inflater.inflate(R.layout.total_sub_item_list, parent, false);
        return new ListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ListViewHolder) holder).bind(tags.get(position));

    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    /**
     * Every row reports the same type, and onCreateViewHolder inflates one layout whatever type it
     * is given.
     */
    @Override
    public int getItemViewType(int position) {
        return typeSecond;
    }

    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View rootView;

        private ImageView iconView;
        private TextView nameView;
        private TextView subjectView;
        private TextView numView;
        private ImageView followButton;

        public ListViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            iconView = (ImageView) rootView.findViewById(R.id.total_sub_item_list_icon);
            nameView = (TextView) rootView.findViewById(R.id.total_sub_item_list_name);
            subjectView = (TextView) rootView.findViewById(R.id.total_sub_item_list_subjectvalue);
            numView = (TextView) rootView.findViewById(R.id.total_sub_item_list_num);
            followButton = (ImageView) rootView.findViewById(R.id.total_sub_item_list_btn);
        }

        private void bind(NewTagInfo tag) {
            GlideImageLoader.with(iconView).load(tag.getIcon());
            nameView.setText(tag.getTag_name());
            // Both counts go through FormatUtil.formatCount, and the follower count gets the 人在召唤
            // suffix.
            subjectView.setText(FormatUtil.formatCount(tag.getContentNum()));
            numView.setText(FormatUtil.formatCount(tag.getFollowedNum()) + "人在召唤");
            if (tag.getIsCurUserFollow() == 1){
                followButton.setImageResource(R.drawable.sub_interest_added_img);
            } else {
                followButton.setImageResource(R.drawable.sub_interest_add_btn);
            }
            updateFollowIcon(followButton,tag);
            // Listeners are rebuilt on each bind, so a recycled holder acts on the tag it now
            // shows, not the one it showed before.
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks run in order: an already followed tag only shows a toast, a guest
                    // is sent to the login dialog, and only a signed-in user reaches the request.
                    if (tag.getIsCurUserFollow() == 1) {
                        ToastUtils.showToast(context, "已经加入该兴趣了");
                        return;
                    }
                    if (UserManager.getInstance().isGuest()) {
                        LoginDialogActivity.start(context);
                        return;
                    }
                    follow(followButton,tag);
                }
            });
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivitySwitchUtil.openNothing(context, tag.getTag_id());
                }
            });
        }

        private void updateFollowIcon(ImageView view, NewTagInfo tag) {
            if (tag.getIsCurUserFollow() == 1) {
                view.setImageResource(R.drawable.sub_interest_added_img);
            } else {
                view.setImageResource(R.drawable.sub_interest_add_btn);
            }
        }

        private void follow(ImageView followButton, NewTagInfo tag) {
            // Both outcomes post their UI work through Worker.postOnMainThread before touching
            // views or showing toasts.
            HttpExecutor.followCategory(context, tag.getTag_id(), new HttpRequestCallBack<BaseData>() {

                @Override
                public void onSuccess(BaseData baseData) {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Errno 0 means success. The tag's flag is set to 1 in place, so a
                            // later bind of this tag also shows it as followed. Any other errno
                            // shows the server's message instead.
                            if (baseData.getResult().getErrno() == 0) {
                                tag.setIsCurUserFollow(1);
                                updateFollowIcon(followButton,tag);
                                if (listener != null) {
                                    listener.onAdded(tag);
                                }
                            } else {
                                ToastUtils.showToast(context, baseData.getResult().getErrmsg());
                            }
                        }
                    });
                }

                @Override
                public void onError(IOException e) {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // I/O failures show a generic server error string rather than any
                            // details of the exception.
                            ToastUtils.showToast(context, itemView.getResources().getString(R.string.server_error_please_try_later));
                        }
                    });
                }
            });
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * This is called only after a successful follow, with the tag already marked as followed.
     */
    public interface SubInterestAddListener {
        void onAdded(NewTagInfo tag);
    }
}
