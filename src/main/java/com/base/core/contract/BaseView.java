/*
 * Declares the hooks a base page calls on its subclass: layout id, set-up steps, title bar id and
 * full-screen choice, plus the main-thread messages that DefaultMessageHandler routes to it.
 */
package com.base.core.contract;

import android.os.Message;

/**
 * What every page of the base library tells its base class: the layout, its set-up steps and its
 * window options.
 */
public interface BaseView {
    int getLayoutId();

    void initView();

    void initData();

    void setListener();

    int getTitleBarId();

    boolean useFullScreenMode();

    void handleMessage(Message message);
}
