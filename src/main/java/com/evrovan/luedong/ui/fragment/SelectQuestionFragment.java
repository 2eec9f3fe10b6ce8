/*
 * Lets the user pick one question from a server list shown in a bottom sheet that fills 80% of the
 * screen height. onStart loads the first page of 10 questions, and pulling up at the end of the
 * list asks for the next page using the anchor cursor that the previous response returned. The
 * flags loading and noMore are shared by all request paths: loading blocks overlapping requests
 * and noMore stops paging once a page comes back empty. A tap only records the chosen question;
 * the confirm button hands it to the Callback, remembers its id and dismisses the sheet. The
 * content view and loaded list are kept across dialog recreation, so later starts reuse them
 * instead of fetching again.
 */
package com.evrovan.luedong.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.domain.QuestionListData;
import com.ralrorex.model.domain.QuestionListResponse;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.view.SGRefreshViewHolder;
import com.evrovan.luedong.R;
import com.evrovan.luedong.ui.adapter.QuestionTextAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SelectQuestionFragment extends BottomSheetDialogFragment {

    private ViewGroup loadingLayout;
    private ViewGroup emptyLayout;
    private TextView confirmView;
    private TextView refreshView;
    private BGARefreshLayout refreshLayout;
    private ListView listView;

    private QuestionTextAdapter adapter;
    private List<NewQuestion> questions;
    private Callback callback;
    /**
     * Set to true before every request and back to false on each success, error and offline path;
     * while true, load-more requests are not started.
     */
    private boolean loading;
    /**
     * Paging cursor from the last response; the first page is requested with null and each later
     * page with this value.
     */
    private String anchor;
    /**
     * Set when a returned page is empty; after that load-more only shows a toast, or the empty
     * view if the list has no rows.
     */
    private boolean noMore;
    /**
     * Id confirmed by the last press of the confirm button; used to re-check that row when the
     * stored list is shown again.
     */
    private String checkedId;
    private View contentView;

    /**
     * Stays 0 if there is no activity in onCreate. On a 2000 px tall screen the window and peek
     * height become 1600 px.
     */
    private int screenHeight = 0;

    private NewQuestion selectedQuestion;
    /**
     * Id of the tapped row, or the id preset through setSelectedId; it is also sent with every
     * page request and matched against the first page to pre-select a row.
     */
    private String selectedId;

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        // The view is inflated once and reused, so its child views, adapter and listeners survive
        // a new dialog.
        if (contentView == null) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_question_list, null, false);
            initViews(contentView);
        }
        // A view can have only one parent, so it is detached from the previous dialog's container
        // before being set again.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog.setContentView(contentView);
        // Must run after setContentView, because it reads the behavior from the container the
        // dialog wraps around the content view.
        setupBottomSheet(contentView);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setDimAmount(0f);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs after super.onStart has shown the dialog, so the window exists and takes the 80%
        // height.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.8));
        showLoading();
        // Every start goes through loadQuestions, which only hits the network while no list has
        // been stored yet.
        loading = true;
        loadQuestions();
    }

    private void initViews(final View contentView) {
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        loadingLayout = (ViewGroup) contentView.findViewById(R.id.clyt_loading);
        emptyLayout = (ViewGroup) contentView.findViewById(R.id.layout_empty);
        refreshView = (TextView) contentView.findViewById(R.id.tv_refresh);
        refreshLayout = (BGARefreshLayout) contentView.findViewById(R.id.layout_refresh);
        SGRefreshViewHolder refreshViewHolder = new SGRefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Only pull-up load-more is used; the list is never refreshed from the top.
        refreshLayout.setPullDownRefreshEnable(false);

        listView = (ListView) contentView.findViewById(R.id.view_list);
        adapter = new QuestionTextAdapter(getActivity());
        listView.setAdapter(adapter);

        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                //do nothing
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returning true lets the layout keep its loading-more view; false is returned
                // once paging has ended. If a request is already running the method returns true
                // without starting another one.
                boolean beginLoading = true;
                if (!loading) {
                    if (!noMore) {
                        loading = true;
                        loadMoreQuestions();
                    } else {
                        if (adapter.getCount() > 0) {
                            ToastUtils.showToastOnMainThread("已无更多问题");
                        } else {
                            showEmpty();
                        }
                        beginLoading = false;
                    }
                }
                return beginLoading;
            }
        });

        // While the list can still scroll up, parents are told not to intercept the touch, so the
        // gesture scrolls the list instead of dragging the sheet. At the top, the sheet may take
        // the drag and collapse or hide. Returning false leaves normal list handling in place.
        listView.setOnTouchListener((v, event) -> {
            if(listView.canScrollVertically(-1)){
                listView.requestDisallowInterceptTouchEvent(true);
            }else{
                listView.requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        // The bounds check keeps the lookup inside the stored list, whose indexes match the
        // adapter rows.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (questions != null && position >= 0 && position < questions.size()) {
                selectedQuestion = questions.get(position);
                selectedId = String.valueOf(selectedQuestion.getId());
            }
        });

        // The callback receives selectedQuestion even when it is null because nothing was tapped;
        // checkedId is then cleared, so no row is re-checked on the next start.
        confirmView.setOnClickListener((view) -> {
            if (callback != null) {
                callback.onQuestionSelected(selectedQuestion);
            }
            if (selectedQuestion != null) {
                checkedId = selectedId;
            } else {
                checkedId = null;
            }
            dismissDialog();
        });

        // Retry from the empty view; if a list is already stored, loadQuestions only shows it
        // again.
        refreshView.setOnClickListener((v) -> {
            loading = true;
            showLoading();
            loadQuestions();
        });
    }

    private void setupBottomSheet(View contentView) {
        // The parent is the sheet container created by BottomSheetDialog, which carries the
        // behavior.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) contentView.getParent());
        if (behavior != null) {
            behavior.setHideable(true);
            // Skipping the collapsed state and opening expanded makes the sheet open at its full
            // 80% height.
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setPeekHeight((int) (screenHeight * 0.8));
            ((ViewGroup) contentView.getParent()).setBackgroundResource(android.R.color.transparent);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    switch (newState) {
                        // Dragging the sheet down to collapsed or hidden closes the dialog instead
                        // of leaving a partly visible sheet.
                        case BottomSheetBehavior.STATE_COLLAPSED:
                        case BottomSheetBehavior.STATE_HIDDEN:
                            dismissDialog();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }
            });
        }
    }

    /**
     * Guarded so that calls made while no dialog is showing do nothing.
     */
    public void dismissDialog() {
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
        }
    }

    private void loadQuestions() {
        // Offline: the spinner is stopped, the empty view with its retry button is shown and a
        // toast is raised.
        if (!AppUtil.isNetworkConnected(getActivity())) {
            loading = false;
            refreshLayout.endRefreshing();
            showEmpty();
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.server_error_please_try_later));
        } else {
            // Questions are fetched only once per fragment. Later starts reuse the loaded pages
            // from memory and re-check the confirmed item.
            if (questions != null) {
                loading = false;
                refreshLayout.endRefreshing();
                showList();
                if (!TextUtils.isEmpty(checkedId)) {
                    if (listView != null && adapter != null && questions != null) {
                        // Finds the row whose id matches checkedId and restores it as the
                        // selection, so confirming without a new tap returns the same question.
                        int position = -1;
                        for (int i = 0; i < questions.size(); i++) {
                            NewQuestion question = questions.get(i);
                            if (question == null) {
                                continue;
                            }
                            if (checkedId.equals(String.valueOf(question.getId()))) {
                                position = i;
                                selectedQuestion = question;
                                selectedId = checkedId;
                                break;
                            }
                        }
                        if (position != -1) {
                            listView.setItemChecked(position, true);
                        }
                    }
                }
            } else {
                // First page: 10 items, no anchor, and the preset id so the server can take it
                // into account.
                RetrofitClient.getInstance().getRequestService()
                        .getVideoQuestionList(10, null,selectedId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RequestSubscriber(getActivity()) {
                            @Override
                            public void onRequestSuccess(Object object) {
                                onQuestionListLoaded((QuestionListResponse) object);
                            }

                            public void onQuestionListLoaded(QuestionListResponse data) {
                                loading = false;
                                refreshLayout.endRefreshing();
                                QuestionListData questionListData = data.getData();
                                // The new anchor is kept for the next load-more request.
                                anchor = questionListData.getAnchor();
                                questions = questionListData.getQuestionList();
                                // An empty first page turns off load-more and shows the empty
                                // view.
                                if (questions == null || questions.size() <= 0) {
                                    noMore = true;
                                    refreshLayout.setIsShowLoadingMoreView(false);
                                    showEmpty();
                                } else {
                                    adapter.setQuestions(questions);
                                    noMore = false;
                                    showList();
                                }

                                // Pre-selects the row whose id equals selectedId. For example, if
                                // selectedId is "7" and the third question has id 7, row 2 is
                                // checked, selectedQuestion is set and checkedId becomes "7".
                                if (!TextUtils.isEmpty(selectedId)) {
                                    if (listView != null && adapter != null && questions != null) {
                                        int position = -1;
                                        for (int i = 0; i < questions.size(); i++) {
                                            NewQuestion question = questions.get(i);
                                            if (question == null) {
                                                continue;
                                            }
                                            if (selectedId.equals(String.valueOf(question.getId()))) {
                                                selectedQuestion = question;
                                                checkedId = String.valueOf(question.getId());
                                                position = i;
                                                break;
                                            }
                                        }
                                        if (position != -1) {
                                            listView.setItemChecked(position, true);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onRequestError(int errorCode, String error) {
                                loading = false;
                                refreshLayout.endRefreshing();
                                // With no rows shown, the empty view offers a retry and noMore is
                                // reset so paging can start again; otherwise the rows stay visible
                                // and only a toast is raised.
                                if (adapter.getCount() == 0) {
                                    noMore = false;
                                    showEmpty();
                                } else {
                                    ToastUtils.showToast(getActivity(), error);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                loading = false;
                                refreshLayout.endRefreshing();
                                if (adapter.getCount() == 0) {
                                    noMore = false;
                                    showEmpty();
                                } else {
                                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.server_error_please_try_later));
                                }
                            }
                        });
            }
        }
    }

    private void loadMoreQuestions() {
        if (!AppUtil.isNetworkConnected(getActivity())) {
            loading = false;
            // Load-more ends with endLoadingMore() here, while first-page loads end with endRefreshing().
            refreshLayout.endLoadingMore();

            // The empty view appears only when there are no rows to keep on screen.
            if (adapter.getCount() <= 0) {
                showEmpty();
            }
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.server_error_please_try_later));
        } else {
            // Next page: 10 items after the stored anchor.
            RetrofitClient.getInstance().getRequestService()
                    .getVideoQuestionList(10, anchor, selectedId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RequestSubscriber(getActivity()) {
                        @Override
                        public void onRequestSuccess(Object object) {
                            onQuestionListLoaded((QuestionListResponse) object);
                        }

                        public void onQuestionListLoaded(QuestionListResponse data) {
                            loading = false;
                            refreshLayout.endLoadingMore();

                            QuestionListData questionListData = data.getData();
                            anchor = questionListData.getAnchor();
                            // This local shadows the field. Appended pages go to the adapter and
                            // are also added to the field, so taps on later rows can be selected.
                            List<NewQuestion> questions = questionListData.getQuestionList();
                            if (questions == null || questions.size() <= 0) {
                                noMore = true;
                                refreshLayout.setIsShowLoadingMoreView(false);
                                ToastUtils.showToastOnMainThread("已无更多问题");
                            } else {
                                // Builds the combined list so its indexes follow the adapter: with
                                // 10 stored and 10 new questions, a tap on row 15 maps to the
                                // sixth question of the new page.
                                List<NewQuestion> allQuestions = new ArrayList<>();
                                if (SelectQuestionFragment.this.questions != null) {
                                    allQuestions.addAll(SelectQuestionFragment.this.questions);
                                }
                                allQuestions.addAll(questions);
                                SelectQuestionFragment.this.questions = allQuestions;
                                adapter.addQuestions(questions);
                                noMore = false;
                                showList();
                            }
                        }

                        @Override
                        public void onRequestError(int errorCode, String error) {
                            loading = false;
                            refreshLayout.endLoadingMore();

                            if (adapter.getCount() == 0) {
                                noMore = false;
                                showEmpty();
                            } else {
                                ToastUtils.showToast(getActivity(), error);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loading = false;
                            refreshLayout.endLoadingMore();

                            if (adapter.getCount() == 0) {
                                noMore = false;
                                showEmpty();
                            } else {
                                ToastUtils.showToast(getActivity(), getResources().getString(R.string.server_error_please_try_later));
                            }
                        }
                    });
        }
    }

    /**
     * Each of the three show methods makes exactly one of the loading, empty and list views
     * visible.
     */
    private void showLoading() {
        refreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void showList() {
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Receives the confirmed question, which may be null, when the confirm button is pressed.
     */
    public interface Callback {
        void onQuestionSelected(NewQuestion question);
    }
}
