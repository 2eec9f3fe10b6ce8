/*
 * Tracks whether the soft keyboard is showing by watching the on-screen bottom edge of a root view
 * from a background thread. The constructor walks the view tree, attaches itself as focus listener
 * to every EditText, and starts the worker, which stays parked until show() or an EditText gaining
 * focus records the current bottom as baseHeight and wakes it. The worker then calls onShown and
 * onHidden on the listener as the bottom moves away from that baseline and back, and posts to a
 * handler on the constructing thread to clear the remembered focused view. The worker calls the
 * listener directly, so setChangedListener must run before the first wake-up, and release() ends
 * the worker.
 */
package com.evrovan.groupwenwen.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @desc Detect softkeyboard whether shown
 **/

public class SoftKeyboard implements View.OnFocusChangeListener{
    /**
     * Every EditText found under rootView at construction; views added later are not registered.
     */
    private List<EditText> editTexts;
    /**
     * EditText that last gained focus; the handler clears its focus once the keyboard has hidden,
     * then resets this to null.
     */
    private View focusedView;
    private int[] location;
    /**
     * Screen bottom of rootView captured just before the keyboard is expected; the worker compares
     * every new reading against it.
     */
    private int baseHeight;
    private ViewGroup rootView;
    private SoftKeyboardChangeThread changeThread;
    private boolean shown;
    private InputMethodManager inputMethodManager;
    /**
     * The worker starts here but stays parked in wait() until show() or a focus gain wakes it.
     */
    public SoftKeyboard(ViewGroup rootView,InputMethodManager inputMethodManager){
        this.rootView = rootView;
        makeFocusable();
        registerEditTexts(this.rootView);
        this.inputMethodManager = inputMethodManager;
        location = new int[2];
        shown = false;
        changeThread = new SoftKeyboardChangeThread();
        changeThread.start();
    }

    public interface SoftKeyboardChanged{
        void onShown();
        void onHidden();
    }


    /**
     * Records the baseline before toggling the input method, so the worker compares against the
     * layout as it was before the keyboard appeared.
     */
    public void show(){
        if(!shown){
            baseHeight = getScreenBottom();
            inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_IMPLICIT_ONLY);
            changeThread.wakeUp();

            shown = true;
        }
    }

    /**
     * Only toggles the input method and clears the flag; the worker notices the bottom returning
     * and fires onHidden itself.
     */
    public void hide(){
        if(shown){
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
            shown = false;
        }
    }

    public void setChangedListener(SoftKeyboardChanged softKeyboardChanged){
        changeThread.setListener(softKeyboardChanged);
    }

    /**
     * Once running is false, each wait or polling loop exits on its next check and the remaining
     * callbacks are skipped.
     */
    public void release(){
        changeThread.terminate();
    }


    /*Thread to check the soft keyboard changed*/
    private class SoftKeyboardChangeThread extends Thread{
        private AtomicBoolean running = new AtomicBoolean(true);
        private SoftKeyboardChanged listener;

        public SoftKeyboardChangeThread() {
        }

        public void setListener(SoftKeyboardChanged listener){
            this.listener = listener;
        }

        @Override
        public void run() {
            // One cycle per wakeUp(): park, then follow the root bottom away from baseHeight and
            // back. onShown fires when it first differs, and onHidden fires once it equals
            // baseHeight again.
            while(running.get()){
                // Parks until wakeUp() or terminate() notifies on this same thread object.
                synchronized (this){
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //等待rootView底部位置偏离基准值
                int current = getScreenBottom();
                // Spins with no pause until the bottom moves; checking running lets terminate()
                // end the spin.
                while(current == baseHeight && running.get()){
                    current = getScreenBottom();
                }

                if(running.get()){
                   listener.onShown();
                }

                // Keeps spinning until the bottom sits above the baseline (a smaller y), as when
                // the keyboard shrinks the root; e.g. a baseline of 1920 and a reading of 1100
                // ends this loop.
                while(current >= baseHeight && running.get()){
                    current = getScreenBottom();
                }

                //每500ms检查一次，直到底部位置回到基准值
                while(current != baseHeight && running.get()){
                    synchronized (this){
                        try {
                            wait(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    current = getScreenBottom();
                }

                if(running.get()){
                    listener.onHidden();
                }

                // Clears the flag that show() or onFocusChange set on the UI thread, so the next
                // focus gain or show() starts a new cycle.
                if(shown && running.get()){
                    shown = false;
                }

                if(running.get()){
                    //通知主线程清除焦点
                    handler.obtainMessage(0).sendToTarget();
                }


            }
        }

        /**
         * notify() wakes only a thread already waiting on this monitor.
         */
        public void wakeUp(){
            synchronized (this){
                notify();
            }
        }

        /**
         * running is set inside the monitor before notify, so the woken worker sees false and
         * leaves its loops.
         */
        public void terminate(){
            synchronized (this){
                running.set(false);
                notify();
            }
        }
    }

    /*Get rootView's bottom*/
    private int getScreenBottom(){
        // Top y on screen plus height gives the bottom edge in screen pixels; the location array
        // is shared by the UI thread and the worker.
        if(rootView != null)
            rootView.getLocationOnScreen(location);
        return location[1] + rootView.getHeight();
    }

    /**
     * Lets the root itself hold focus, including in touch mode.
     */
    private void makeFocusable(){
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
    }

    /*Register all the edtiTexts and set Focus change listener*/
    private void registerEditTexts(ViewGroup rootView){
        if(editTexts == null){
            editTexts = new ArrayList<EditText>();
        }
        // Depth-first walk: nested groups are searched before the child's own EditText check.
        int count = rootView.getChildCount();
        for (int i = 0; i <= count-1; i++) {
            View child = rootView.getChildAt(i);
            if (child instanceof ViewGroup) {
                registerEditTexts((ViewGroup) child);
            }
            if (child instanceof EditText) {
                EditText editText = (EditText) child;
                editText.setOnFocusChangeListener(this);
                editText.setCursorVisible(true);
                editTexts.add(editText);
            }
        }

    }

        /**
         * Works like show() without toggling the input method: it remembers the field, and if the
         * keyboard is not marked shown, records the baseline and wakes the worker. Focus loss is
         * ignored.
         */
        public void onFocusChange(View view,boolean hasFocus){
        if(hasFocus){
            focusedView = view;
            if(!shown){
                baseHeight = getScreenBottom();
                changeThread.wakeUp();
                shown = true;
            }
        }
    }


    /**
     * A Handler built with no Looper argument binds to the looper of the thread constructing
     * SoftKeyboard, so construction needs a thread with a Looper, and message 0 from the worker
     * runs clearFocus on that thread.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 0:
                    if(focusedView != null){
                        focusedView.clearFocus();
                        focusedView = null;
                    }
                    break;
            }
        }
    };
}
