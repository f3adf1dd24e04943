/*
 * Pairs a LiveData value with a separate LiveData of State, so observers can follow a load's
 * progress apart from its data. The set methods act at once and belong on the main thread, while
 * the post methods queue the change through the main looper.
 */
package com.galvifen.cupad.ble;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * 带有状态的LiveData, 用于键值对的传递的同时，附加所携带数据的状态
 * 注意事项：使用时请通过LiveDataWithState的getStateLiveData来处理加载状态，以免造成未曾设计到的错误
 * 例如： {@link LiveDataWithState#getStateLiveData()}用于获取LiveData的加载状态，
 */
public class LiveDataWithState<T> extends LiveData<T> {

    private final MutableLiveData<State> mStateLiveData;

    public LiveDataWithState() {
        // Set at once, not posted, so a state set right after creation is not overwritten by IDLE.
        mStateLiveData = new MutableLiveData<>(State.IDLE);
    }

    /**
     * 获取LiveData加载状态
     */
    public LiveData<State> getStateLiveData() {
        return mStateLiveData;
    }

    public void postError() {
        postState(State.ERROR);
    }

    public void postLoading() {
        postState(State.LOADING);
    }

    public void postState(State state) {
        // A state equal to the current value is not posted again, so observers see no repeat.
        if (state != mStateLiveData.getValue()) {
            mStateLiveData.postValue(state);
        }
    }

    public void postSuccess() {
        postState(State.SUCCESS);
    }

    @Override
    public void postValue(T value) {
        // These overrides make postValue and setValue public, since LiveData declares them
        // protected.
        super.postValue(value);
    }

    public void setError() {
        setState(State.ERROR);
    }

    public void setLoading() {
        setState(State.LOADING);
    }

    public void setState(State state) {
        // Two setError calls in a row notify state observers only once.
        if (state != mStateLiveData.getValue()) {
            mStateLiveData.setValue(state);
        }
    }

    public void setSuccess() {
        setState(State.SUCCESS);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    /**
     * 状态
     */
    public enum State {
        IDLE,
        SUCCESS,
        LOADING,
        ERROR
    }

}
