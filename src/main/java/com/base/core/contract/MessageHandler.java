/*
 * Declares main-thread scheduling for one page; after release, pending work is dropped, as
 * DefaultMessageHandler does by clearing its queue and its page reference.
 */
package com.base.core.contract;

/**
 * Runs work on the main thread for a page, and delivers its messages to the page's
 * handleMessage, until it is released.
 */
public interface MessageHandler {
    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long delayMillis);

    void runDelayed(Runnable runnable, long delayMillis);

    void sendEmptyMessageDelayed(int what, long delayMillis);

    void release();
}
