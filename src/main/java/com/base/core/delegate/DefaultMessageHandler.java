/*
 * Backs a page's MessageHandler with one Handler on the main looper. post and the delayed variants
 * queue runnables there, and sent messages reach the page's handleMessage through a weak
 * reference. release empties the queue and drops the reference.
 */
package com.base.core.delegate;

import android.os.Handler;
import android.os.Looper;

import com.base.core.contract.BaseView;
import com.base.core.contract.MessageHandler;

import java.lang.ref.WeakReference;

/**
 * A page's main-thread handler: its messages go to the page's handleMessage while the page lives.
 */
public class DefaultMessageHandler implements MessageHandler {
    /**
     * Weak, so queued messages don't keep a closed page in memory.
     */
    private final WeakReference<BaseView> view;
    private final Handler handler;

    public DefaultMessageHandler(BaseView view) {
        this.view = new WeakReference<>(view);
        // Returning true marks every message as handled, even when the page is gone and the
        // message is dropped.
        this.handler = new Handler(Looper.getMainLooper(), msg -> {
            BaseView target = this.view.get();
            if (target != null) {
                target.handleMessage(msg);
            }
            return true;
        });
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    @Override
    public void sendEmptyMessageDelayed(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    @Override
    public void release() {
        // A null token removes every pending runnable and message of this handler.
        handler.removeCallbacksAndMessages(null);
        // Messages sent after this are swallowed; runnables posted after it still run.
        view.clear();
    }
}
