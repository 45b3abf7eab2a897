/*
 * Forwards the values of a swappable source LiveData to its own observers through one shared
 * Observer.
 */
package com.mibenia.leyan.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * A LiveData that follows one source at a time: each setSource replaces the previous source, so
 * observers attach once and see the result of every later request.
 */
public class SingleSourceLiveData<T> extends MutableLiveData<T> {
    private LiveData<T> source;
    /**
     * Shared observer that copies each source value in with setValue; the old value stays until
     * the new source emits.
     */
    private final Observer<T> observer = this::setValue;

    public void setSource(LiveData<T> newSource) {
        if (newSource == source) {
            return;
        }
        if (source != null) {
            source.removeObserver(observer);
        }
        source = newSource;
        // With no active observers, the new source is attached later by onActive, so it is
        // observed only while someone is listening.
        if (source != null && hasActiveObservers()) {
            source.observeForever(observer);
        }
    }

    @Override
    protected void onActive() {
        if (source != null) {
            source.observeForever(observer);
        }
    }

    @Override
    protected void onInactive() {
        if (source != null) {
            source.removeObserver(observer);
        }
    }
}
