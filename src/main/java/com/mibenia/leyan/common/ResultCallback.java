/*
 * Reports an asynchronous result: a value on success, or an int error code on failure.
 */
package com.mibenia.leyan.common;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFail(int errorCode);
}
