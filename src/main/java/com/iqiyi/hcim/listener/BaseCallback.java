/*
 * Callback contract for asynchronous results, typed by the value that each onNext carries.
 */
package com.iqiyi.hcim.listener;

/**
 * Result callback of an asynchronous call: onNext for each value, then onComplete; onError instead
 * on failure.
 */
public interface BaseCallback<T> {

    void onNext(T value);

    void onError(Throwable throwable);

    void onComplete();
}
