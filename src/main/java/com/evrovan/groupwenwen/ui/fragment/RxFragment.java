/*
 * Turns each lifecycle callback of this fragment into a FragmentEvent on a private
 * BehaviorSubject, and gives callers one way to tie an Rx stream to that lifecycle. Setup events
 * are emitted after the matching super call, and teardown events before it. A stream composed with
 * bindUntilEvent therefore stops as soon as the chosen stage is published. For a teardown stage,
 * that happens before the framework carries out the step. Subclasses get this by overriding these
 * callbacks and calling super, so an override that skips super also skips the event.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Base Fragment using RxJava 2.0 to expose lifecycle events and manage subscriptions.
 */
public class RxFragment extends Fragment {

    /**
     * Holds the last emitted event and replays it to new subscribers, so RxLifecycle always knows
     * the current stage.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * Returns a transformer that ends the upstream once the subject emits the given event. For
     * example, with bindUntilEvent(DESTROY_VIEW) the stream is cut at the start of onDestroyView,
     * before super tears down the view.
     */
    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Published before super so any stream bound to PAUSE stops while the fragment is still
        // resumed.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

}
