/*
 * Holds check tasks in FIFO order; pollTask removes and returns the head, or null when empty.
 */
package com.lzy.safecheck;

import com.lzy.safecheck.task.ICheckTask;

import java.util.ArrayDeque;
import java.util.Queue;

public class TaskQueue {

    private Queue<ICheckTask> mQueue = new ArrayDeque<>();

    public TaskQueue() {

    }

    public ICheckTask pollTask() {
        return mQueue.poll();
    }
}
