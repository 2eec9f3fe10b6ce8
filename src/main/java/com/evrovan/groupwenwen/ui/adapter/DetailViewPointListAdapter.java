/*
 * Feeds a RecyclerView of viewpoint answers on a PK detail page, newest first, with a count header
 * on the first row and a praise control on each row. addAnswer prepends and increments a string
 * counter that both the external count view, refreshed from getItemCount, and the row-0 header
 * display. Praising updates the answer's flag and count and the shown number before the request is
 * sent.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.DateUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.DetailActivity;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DetailViewPointListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    private int detailType;
    /**
     * Answers in display order, newest first since addAnswer inserts at index 0.
     */
    private List<NewAnswer> answers = new ArrayList<>();
    private TextView countView;
    /**
     * Answer total kept as a decimal string; addAnswer adds one through Long.parseLong, e.g. "7"
     * becomes "8".
     */
    private String countText = "0";

    public DetailViewPointListAdapter(Context context, int detailType) {
        this.context = context;
        this.detailType = detailType;
    }

    public void setCountView(TextView countView) {
        this.countView = countView;
    }

    /**
     * Prepends the answer, bumps the total, and rebinds every row so the header moves to the new
     * row 0.
     */
    public void addAnswer(NewAnswer answer) {
        countText = String.valueOf(Long.parseLong(countText) + 1);
        answers.add(0, answer);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewPointViewHolder ViewPointViewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // A row is inflated only when detailType is the PK ordinal.
        if (detailType == DetailActivity.DetailType.TYPE_PK.ordinal()) {
            View v = inflater.inflate(R.layout.detail_list_item_viewpoint, viewGroup, false);
            ViewPointViewHolder = new ViewPointViewHolder(v);
        }
        return ViewPointViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The answer is fetched before the type check and handed to bindAnswer with its position.
        final NewAnswer answer = answers.get(position);
        viewHolder.itemView.setTag(position);
        if (viewHolder instanceof ViewPointViewHolder) {
            ((ViewPointViewHolder) viewHolder).bindAnswer(answer, position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public int getItemCount() {
        // Each count query rewrites the external label from countText, so it follows the list
        // without its own setter.
        if (countView != null) {
            countView.setText("观点 ( " + countText + " )");
        }
        return answers.size();
    }


    public class ViewPointViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView nickname;
        private TextView createTime;
        private TextView content;

        private ImageView vipLabel;

        private LinearLayout praiseLayout;
        private ImageView praiseIcon;
        private TextView praiseNum;


        public ViewPointViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.detail_list_item_viewpoint_text);
            nickname = (TextView) view.findViewById(R.id.detail_list_item_viewpoint_nickname);
            createTime = (TextView) view.findViewById(R.id.detail_list_item_viewpoint_create_time);
            content = (TextView) view.findViewById(R.id.detail_list_item_viewpoint_content);
            praiseLayout = (LinearLayout) view.findViewById(R.id.detail_list_item_viewpoint_praise);
            praiseIcon = (ImageView) view.findViewById(R.id.detail_list_item_viewpoint_praise_icon);
            praiseNum = (TextView) view.findViewById(R.id.detail_list_item_viewpoint_praise_num);

            vipLabel = (ImageView) view.findViewById(R.id.iv_avatar_vip_label);
        }

        /**
         * Row 0 carries the count header. The praise count shows the bare label at zero or below
         * and the number otherwise, e.g. "赞 3".
         */
        public void bindAnswer(final NewAnswer answer, final int position) {
            if (position == 0) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText("观点 ( " + countText + " )");
            } else {
                titleText.setVisibility(View.GONE);
            }
            nickname.setText(answer.getAuthorInfo().getNickName());

            long createTimeValue = answer.getCreateTime();
            createTime.setText(DateUtil.getRelativeTime(createTimeValue));
            content.setText(answer.getSimpleContent());
            if (answer.getPraisedNum() <= 0) {
                praiseNum.setText("赞");
            } else {
                praiseNum.setText("赞 " + answer.getPraisedNum());
            }
            // Praise text colour follows the answer's side: viewpoint 1 is orange and every other
            // value is blue.
            if (answer.getViewpoint() == 1) {
                praiseNum.setTextColor(ColorUtil.getColor(context, R.color.color_orange));
            } else {
                praiseNum.setTextColor(ColorUtil.getColor(context, R.color.color_blue));
            }

            // Guests are sent to the login dialog; logged-in users can praise once, checked on the
            // stored answer, and a repeat tap only shows a toast. The analytics event is logged on
            // every tap, guest or not.
            praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (UserManager.getInstance().isGuest()) {
                        LoginDialogActivity.start(context);
                    } else {

                        if (answers.get(position).getIsCurUserPraise() == 0) {
                            praise(position);
                        } else {
                            ToastUtils.showToast(context, "已经赞过这个观点了哦");
                        }
                    }
                    MobclickAgent.onEvent(context, "pk_zan_click");

                }
            });
        }

        /**
         * Refuses self-praise by comparing the author uid, turned into a string, with the current
         * uid; the toast and early return run only when itemView is non-null.
         */
        private void praise(final int position) {
            NewAnswer newAnswer = answers.get(position);
            if (("" + newAnswer.getAuthorInfo().getUid()).equals(UserManager.getInstance().getUid())) {
                if (itemView != null) {
                    ToastUtils.showToast(context, itemView.getResources().getString(R.string.not_praise_self));
                    return;
                }
            }
            // The answer is marked praised and the shown and stored counts go up by one, e.g. 4
            // becomes 5, before the request goes out with the answer id as a string.
            newAnswer.setIsCurUserPraise(1);
            praiseNum.setText("赞 " + (newAnswer.getPraisedNum() + 1));
            newAnswer.setPraisedNum(1 + newAnswer.getPraisedNum());
            HttpExecutor.praiseAnswer(context, "" + answers.get(position).getId(), new HttpRequestCallBack<BaseData>() {
                @Override
                public void onSuccess(final BaseData data) {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data.getResult().getErrno() == 0) {
                            }
                        }
                    });
                }

                @Override
                public void onError(IOException e) {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
            });
        }

    }
}
