/*
 * Turns activity lifecycle callbacks, which the host forwards into the on* methods, into events on
 * one subject, so Rx streams can be cut off at a chosen event through bindUntilEvent.
 */
package com.evrovan.groupwenwen.mvp.presenter;

import android.os.Bundle;

import com.evrovan.groupwenwen.mvp.view.BaseView;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Activity 级 Presenter 基类：通过 BehaviorSubject 分发 Activity 生命周期事件。
 */
public abstract class BaseActivityPresenter<ViewType extends BaseView> {

    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so a binding made
     * mid-lifecycle still sees the current state.
     */
    final private BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * Completes the bound stream once the given event is emitted; an override of any on* method
     * must call super or its event never fires.
     */
    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    public abstract void attachView(ViewType view);

    public void onCreate(Bundle savedInstanceState) {
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    public void onStart() {
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    public void onResume() {
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    public void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
    }

    public void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
    }

    public void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
    }


}
