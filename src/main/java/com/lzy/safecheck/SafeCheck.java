/*
 * Builds a runner from an optional TaskQueue and an optional OnTaskListener, then drains the queue
 * in startCheck. Each polled task is logged by its simple class name and then executed. Either
 * part may be left unset: a missing listener is skipped, and a missing queue is replaced.
 */
package com.lzy.safecheck;

import com.lzy.safecheck.listener.OnTaskEventListener;
import com.lzy.safecheck.listener.OnTaskListener;
import com.lzy.safecheck.task.ICheckTask;
import com.lzy.safecheck.utils.Utils;

/**
 * Runs the queued check tasks one after another on the calling thread, between the listener's
 * onStart and onComplete.
 */
public class SafeCheck {
    private final TaskQueue taskQueue;
    private final OnTaskListener listener;

    private SafeCheck(Builder builder) {
        // Without setTaskQueue the runner gets a new TaskQueue, so startCheck still runs whatever
        // that queue yields.
        this.taskQueue = builder.taskQueue == null ? new TaskQueue() : builder.taskQueue;
        this.listener = builder.listener;
    }

    public void startCheck() {
        if (listener != null) {
            listener.onStart();
        }
        // No method is overridden, so every event a task reports lands on the interface's default
        // methods and is not passed on to listener.
        OnTaskEventListener eventListener = new OnTaskEventListener() {
        };
        // The loop stops at the first null from pollTask. An exception from execute leaves the
        // loop, and onComplete is then not called.
        for (ICheckTask task = taskQueue.pollTask(); task != null; task = taskQueue.pollTask()) {
            Utils.log("run " + task.getClass().getSimpleName());
            task.execute(eventListener);
        }
        if (listener != null) {
            listener.onComplete();
        }
    }

    public static class Builder {
        private TaskQueue taskQueue;
        private OnTaskListener listener;

        public Builder setTaskQueue(TaskQueue taskQueue) {
            this.taskQueue = taskQueue;
            return this;
        }

        public Builder setOnTaskListener(OnTaskListener listener) {
            this.listener = listener;
            return this;
        }

        public SafeCheck build() {
            return new SafeCheck(this);
        }
    }
}
