/*
 * Header for vote detail pages. The constructor inflates the vote layout into itself and binds the
 * vote view, nickname, title, tags, creation time, total-votes label, audit view, role view and
 * VIP label. It then sets type 4 so that tag taps log vote_* events. Tapping the total-votes label
 * sends a guest to the login dialog; for a signed-in user it logs a voting-results event.
 */
package com.evrovan.groupwenwen.view.detailpage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.model.distinct.NewQuestion;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.view.AuditView;
import com.evrovan.groupwenwen.view.SGTagLayout;
import com.evrovan.groupwenwen.view.VoteView;
import com.evrovan.groupwenwen.view.interest.InterestListItemUserRoleView;
import com.umeng.analytics.MobclickAgent;

public class DetailVoteHeaderView extends DetailHeaderLayout implements View.OnClickListener,DetailHeaderView{
    private VoteView voteView;
    private TextView nicknameView;
    
    private TextView titleView;

    
    private TextView createTimeView;
    private TextView totalVotesView;
    
    /**
     * Read by the total-votes click handler, which checks it for null, a non-negative id and a
     * positive voter count.
     */
    private NewQuestion question;
    
    private AuditView auditView;
    
    private ImageView vipLabelView;
    
    public DetailVoteHeaderView(Context context) {
        this(context, null);
    }

    public DetailVoteHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailVoteHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because setupListeners registers listeners on voteView and
        // totalVotesView, which are null until then.
        initView(context);
        setupListeners();
        setType(4);
    }

    private void initView(Context context) {
        this.context = context;
        // Attached to this view, so inflate returns this view and layoutView is the header itself.
        layoutView = LayoutInflater.from(context).inflate(R.layout.layout_detail_header_for_vote, this, true);
        voteView = (VoteView) layoutView.findViewById(R.id.detail_vote_view);
        nicknameView = (TextView) layoutView.findViewById(R.id.detail_topbar_nickname);
        titleView = (TextView) layoutView.findViewById(R.id.detail_title);
        tagLayout = (SGTagLayout) layoutView.findViewById(R.id.detail_categories);
        createTimeView = (TextView) layoutView.findViewById(R.id.detail_create_time);
        totalVotesView = (TextView) layoutView.findViewById(R.id.detail_vote_total);
        
        auditView = (AuditView)layoutView.findViewById(R.id.detail_vote_auditview);
        
        userRoleView  = (InterestListItemUserRoleView) layoutView.findViewById(R.id.user_role_view);
        vipLabelView = (ImageView)layoutView.findViewById(R.id.iv_avatar_vip_label);
    }

    private void setupListeners() {
    
        voteView.setOnItemClickListener(new VoteView.OnItemClickListener() {
            
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        
        totalVotesView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Guests get the login dialog, and the early return skips the analytics event, so
                // only signed-in taps are counted.
                if(UserManager.getInstance().isGuest()) {
                    LoginDialogActivity.start(context);
                    return;
                }
                if (question != null && question.getId() >= 0 && question.getAllUserNum() > 0) {
                }
                // Logged on every signed-in tap, whether or not question is set.
                MobclickAgent.onEvent(context,"votingresults_click");
            }
        });
        
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

	@Override
	public void setActivity(Activity activity) {
		
	}

}
