/*
 * Adapts an RxJava Observer to the backend's DataResponse envelope, so one object both drives the
 * page's loading indicator and routes the answer. The indicator is shown when the call is
 * subscribed and hidden on every terminal path, so onComplete after onNext only hides it again.
 * Subclasses override either the outer or the inner hook of each chain. Overriding onSuccess or
 * onFailure without calling super skips the inner hook.
 */
package com.galvifen.cupad.base;

import com.galvifen.cupad.R;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.net.DataResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observes one backend call for a page: shows the loading text while it runs, then hands a
 * retCode 0 answer to onSuccess (also named onResponse) and anything else, a failed call included,
 * to onFailure (also named onFailed), which shows the reason.
 */
public abstract class ResponseObserver<T extends DataResponse> implements Observer<T> {
    private final BaseActivity activity;
    private final boolean showLoading;
    private final String loadingText;

    public ResponseObserver(BaseActivity activity, boolean showLoading) {
        // The loading text defaults to empty.
        this(activity, showLoading, "");
    }

    public ResponseObserver(BaseActivity activity, boolean showLoading, String loadingText) {
        this.activity = activity;
        this.showLoading = showLoading;
        this.loadingText = loadingText;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // A null activity is allowed and means no indicator and no toast.
        if (showLoading && activity != null) {
            activity.getUiDelegate().showLoading(loadingText);
        }
    }

    @Override
    public void onNext(T response) {
        dismissLoading();
        if (response.getRetCode() == 0) {
            onSuccess(response);
        } else {
            onFailure(response.getRetCode(), response.getRetMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        // A transport failure has no retCode, so -1 marks it. The message is the app's network
        // error text, or the exception's own message when there is no activity.
        onFailure(-1, activity == null ? e.getMessage() : activity.getString(R.string.network_error));
    }

    @Override
    public void onComplete() {
        dismissLoading();
    }

    public void onSuccess(T response) {
        onResponse(response);
    }

    public void onResponse(T response) {
    }

    public void onFailure(int code, String message) {
        onFailed(code, message);
    }

    public void onFailed(int code, String message) {
        // No toast while the activity is finishing, or for a null message.
        if (activity != null && !activity.isFinishing() && message != null) {
            activity.getUiDelegate().showToast(message);
        }
    }

    private void dismissLoading() {
        if (showLoading && activity != null && activity.uiDelegate != null) {
            activity.uiDelegate.dismissLoading();
        }
    }
}
