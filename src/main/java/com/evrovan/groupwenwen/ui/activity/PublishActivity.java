/*
 * Hosts one publishing screen, chosen by the type of the PublishData in "publish_data". Types 0 to
 * 6 start the post, question, PK, answer, feedback, photo vote and text vote fragments.
 * initPresenter seeds tagList from the data's tags. When a root category id is set, it appends the
 * child tags loaded from the server on the main thread. Back goes to the current fragment for the
 * post, answer, question and feedback screens. onDestroy posts a DiscoverListItemEvent after a
 * submitted answer.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.ChildListResult;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.PublishData;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.event.DiscoverListItemEvent;
import com.evrovan.groupwenwen.ui.fragment.FeedbackFragment;
import com.evrovan.groupwenwen.ui.fragment.PublishAnswerFragment;
import com.evrovan.groupwenwen.ui.fragment.PublishPKFirstFragment;
import com.evrovan.groupwenwen.ui.fragment.PublishPostFragment;
import com.evrovan.groupwenwen.ui.fragment.PublishQuestionFragment;
import com.evrovan.groupwenwen.ui.fragment.PublishVotePhotoFragment;
import com.evrovan.groupwenwen.ui.fragment.PublishVoteTextFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PublishActivity extends BaseActivity {

  /**
   * Static and public; onCreate resets it to 10, so a value changed by an earlier instance does
   * not carry over.
   */
  public static int maxTags = 10;
  /**
   * 当前tag列表
   */
  private ArrayList<NewTagInfo> tagList;
  private PublishData publishData;

  /**
   * Public flag that onDestroy reads to decide whether to post the list event.
   */
  public boolean answerSubmitted = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_publish_layout);
    maxTags = 10;
    publishData = getIntent().getParcelableExtra("publish_data");
    // The same bundle is shared by each fragment that takes arguments; types 2 and 4 start without
    // it.
    Bundle bundle = new Bundle();
    bundle.putParcelable("publish_data", publishData);
    initPresenter();

    // Any exception from fragment setup is logged; a type outside 0 to 6 starts no fragment.
    try {
      //start fragment base on type
      switch (publishData.type) {
        case 0:
          PublishPostFragment post = new PublishPostFragment();
          post.setArguments(bundle);
          switchFragment(R.id.publish_fragment, post);
          break;
        case 1:
          PublishQuestionFragment fquestion = new PublishQuestionFragment();
          fquestion.setArguments(bundle);
          switchFragment(R.id.publish_fragment, fquestion);
          break;
        case 2:
          switchFragment(R.id.publish_fragment, new PublishPKFirstFragment());
          break;
        case 3:
          PublishAnswerFragment fanswer = new PublishAnswerFragment();
          fanswer.setArguments(bundle);
          switchFragment(R.id.publish_fragment, fanswer);
          break;
        case 4:
          switchFragment(R.id.publish_fragment, new FeedbackFragment());
          break;
        case 5:
          PublishVotePhotoFragment photoFragment = new PublishVotePhotoFragment();
          photoFragment.setArguments(bundle);
          switchFragment(R.id.publish_fragment, photoFragment);
          break;
        case 6:
          PublishVoteTextFragment textFragment = new PublishVoteTextFragment();
          textFragment.setArguments(bundle);
          switchFragment(R.id.publish_fragment, textFragment);
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void initPresenter() {
    if (publishData != null) {
      tagList = new ArrayList<>();
      if (publishData.tags != null && publishData.tags.size() > 0) {
        this.tagList.addAll(publishData.tags);
      }
      //先请求标签集合
      if (!TextUtils.isEmpty(publishData.rootCid)) {
        HttpExecutor.getTagChildList(context, publishData.rootCid, false, new HttpRequestCallBack<ChildListResult>() {
          @Override
          public void onSuccess(ChildListResult data) {
            onChildListLoaded((ChildListResult) data);
          }

          public void onChildListLoaded(final ChildListResult result) {
            Worker.postOnMainThread(new Runnable() {
              @Override
              public void run() {
                // Runs on the main thread, so loading is dismissed there. The fetched child tags
                // are added after those already taken from publishData.
                dismissLoading();
                if (result != null && result.getData() != null) {
                  ArrayList<NewTagInfo> childList = result.getData().getChildList();
                  tagList.addAll(childList);
                }
              }
            });
          }

          @Override
          public void onError(IOException e) {
          }
        });
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Logs a "release_pv" analytics event on every resume.
    MobclickAgent.onEvent(context, "release_pv");
  }

  public void onTagsLoaded(ArrayList<NewTagInfo> list) {
  }

  @Override
  public void onBackPressed() {
    // Post, answer, question and feedback fragments handle Back through refreshHostActivity; all
    // other screens use the default Back.
    if (currentFragment != null && (currentFragment instanceof PublishPostFragment
        || currentFragment instanceof PublishAnswerFragment
        || currentFragment instanceof PublishQuestionFragment
        || currentFragment instanceof FeedbackFragment)) {
      currentFragment.refreshHostActivity();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    // All four conditions must hold; posIndex -1 means no list position. Example: posIndex 3 posts
    // DiscoverListItemEvent(0, 3, false, true).
    if (answerSubmitted && (currentFragment instanceof PublishAnswerFragment)
        && publishData != null && publishData.posIndex != -1) {
      EventBus.getDefault().post(new DiscoverListItemEvent(0,
          publishData.posIndex, false, true));
    }
    super.onDestroy();
  }
}
