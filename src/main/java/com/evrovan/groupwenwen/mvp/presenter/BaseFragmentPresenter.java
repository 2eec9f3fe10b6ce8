/*
 * Mirrors the activity presenter for fragments: each forwarded fragment callback pushes the
 * matching FragmentEvent into a private BehaviorSubject, which replays the latest event to late
 * subscribers.
 */
package com.evrovan.groupwenwen.mvp.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.groupwenwen.mvp.view.BaseView;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Fragment 级 Presenter 基类：通过 BehaviorSubject 分发 Fragment 生命周期事件。
 */
public abstract class BaseFragmentPresenter<ViewType extends BaseView> {

    final private BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    public abstract void attachView(ViewType view);

    /**
     * Overrides of this or any other on* method must call super, otherwise the matching event is
     * never emitted.
     */
    public void onCreate(Bundle savedInstanceState) {
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    /**
     * No event is emitted here; CREATE_VIEW is sent from onViewCreated instead, once the view
     * exists.
     */
    public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);

    }

    public void onStart() {
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    public void onResume() {
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
    }

    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
    }

    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
    }

    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
    }
}
