/*
 * Envelope for backend replies, filled by the Gson converter. Callers check retCode before using
 * result.
 */
package com.pritarel.base.net;

import java.io.Serializable;

/**
 * The backend's answer: retCode 0 is success, retMsg says why not, result holds the data.
 */
public class DataResponse<T> implements Serializable {
    private int retCode;
    private String retMsg;
    /**
     * Typed by the call's declared response type, and can be null when the backend sends no data.
     */
    private T result;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public T getResult() {
        return result;
    }
}
