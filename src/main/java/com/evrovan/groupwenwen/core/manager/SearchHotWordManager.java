/*
 * Keeps an in-memory list of hot search words fetched from the server and hands out one of them at
 * random. requestHotWords starts an asynchronous request on the io scheduler. On success it
 * replaces the list, but only when the response carries a non-empty word list, so an empty or
 * failed response keeps the previous words. getRandomHotWord reads the same list and returns an
 * empty string until a fetch has filled it.
 */
package com.evrovan.groupwenwen.core.manager;

import android.content.Context;

import com.ralrorex.model.distinct.HotSearchResult;
import com.ralrorex.net.RetrofitClient;
import com.evrovan.groupwenwen.core.RequestSubscriber;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Random;

/**
 * <pre>
 * 经常搜索的热词，随机取一个显示在没有关键字的搜索框中
 * </pre>
 */
public class SearchHotWordManager {
  /**
   * Written by the request callback on an io thread and read by getRandomHotWord on the caller's
   * thread.
   */
  private ArrayList<String> hotWords = new ArrayList<>();

  private SearchHotWordManager() {
  }

  private static class Holder {
    private static final SearchHotWordManager instance = new SearchHotWordManager();
  }

  public static SearchHotWordManager getInstance() {
    return Holder.instance;
  }

  /**
   * 请求热搜词
   */
  public void requestHotWords(Context context) {
    // Every scheduler given is the same one, Schedulers.io().
    RetrofitClient.getInstance().getRequestService().getHotSearchWords()
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(
            new RequestSubscriber(context) {
              @Override
              public void onRequestSuccess(Object o) {
                saveHotWords((HotSearchResult) o);
              }

              @Override
              public void onError(Throwable throwable) {

              }

              public void saveHotWords(HotSearchResult o) {
                if (o != null) {
                  ArrayList<String> temp = o.getData();
                  if (temp != null && temp.size() > 0) {
                    // Clearing happens only after the non-empty check, so the old words survive
                    // until a usable replacement arrives.
                    hotWords.clear();
                    hotWords.addAll(temp);
                  }
                }
              }

              @Override
              public void onRequestError(int i, String s) {
              }
            }
        );
  }

  public String getRandomHotWord() {
    String word = "";
    if (hotWords.size() > 0) {
      // nextInt(size) yields 0 to size-1; with 3 words the index is 0, 1 or 2, so the size check
      // above keeps nextInt from getting 0.
      int randomIndex = new Random().nextInt(hotWords.size());
      word = hotWords.get(randomIndex);
    }
    return word;
  }

}
