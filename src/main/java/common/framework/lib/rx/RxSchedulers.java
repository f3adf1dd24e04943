/*
 * Provides one Rx transformer that subscribes on the io scheduler and observes on the Android main
 * thread, for use with compose; io and applySchedulers return that same transformer.
 */
package common.framework.lib.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a call on the io scheduler and delivers its result on the main thread.
 */
public class RxSchedulers {
    public static <T> ObservableTransformer<T, T> ioToMain() {
        // subscribeOn moves the upstream work, such as a Retrofit call, to io threads, and
        // observeOn hands each result and error to the main thread so subscribers can touch views.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> io() {
        return ioToMain();
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return ioToMain();
    }
}
