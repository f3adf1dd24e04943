/*
 * Base for fragments hosted by a BaseActivity. onAttach keeps the host, onCreateView inflates
 * getLayoutId and binds ButterKnife fields, and onViewCreated then runs initView, initData and
 * setListener in that order, so all three see bound views. Toasts and dialogs go through the
 * host's UiDelegate. A message handler is created on first request and released with the view, so
 * each new view gets a fresh one.
 */
package com.pritarel.base.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.base.core.contract.BaseView;
import com.base.core.contract.MessageHandler;
import com.base.core.delegate.DefaultMessageHandler;
import com.base.core.delegate.UiDelegate;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.List;

/**
 * A tab of a BaseActivity: inflates its layout, binds its views, then runs initView, initData
 * and setListener. Toasts and dialogs go through the host page's UiDelegate.
 */
public abstract class BaseFragment extends RxFragment implements BaseView {
    /**
     * True for null as well as for a list with no elements, so callers can skip a separate null
     * check.
     */
    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

    protected BaseActivity mActivity;
    protected Context mContext;
    private Unbinder mUnbinder;
    private MessageHandler mMessageHandler;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host has to be a BaseActivity; any other host makes this cast throw a
        // ClassCastException as the fragment attaches.
        mActivity = (BaseActivity) context;
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept so onDestroyView can clear the bound fields; they stay bound for
        // exactly as long as the view exists.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order is fixed: views are prepared first, then data is loaded into them, and
        // listeners are attached last so no handler fires on a half-built view.
        initView();
        initData();
        setListener();
    }

    @Override
    public void onDestroyView() {
        // Releases the handler before the view goes away and clears the field, so a later
        // getMessageHandler builds a new one for the next view.
        if (mMessageHandler != null) {
            mMessageHandler.release();
            mMessageHandler = null;
        }
        // Relies on onCreateView having run, because mUnbinder is assigned only there.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Uses mActivity, so it only works between onAttach and the fragment's detachment.
     */
    public UiDelegate getUiDelegate() {
        return mActivity.getUiDelegate();
    }

    public MessageHandler getMessageHandler() {
        // Created lazily on first use and tied to this fragment as its BaseView.
        if (mMessageHandler == null) {
            mMessageHandler = new DefaultMessageHandler(this);
        }
        return mMessageHandler;
    }

    protected void startActivity(Class<?> clazz) {
        // Builds the intent from mContext, so the fragment must be attached when this is called.
        startActivity(new Intent(mContext, clazz));
    }

    /**
     * Does nothing by default; subclasses override it to attach their handlers after initData.
     */
    @Override
    public void setListener() {
    }

    /**
     * 0 means the fragment has no title bar of its own.
     */
    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public boolean useFullScreenMode() {
        return false;
    }

    @Override
    public void handleMessage(Message message) {
    }
}
