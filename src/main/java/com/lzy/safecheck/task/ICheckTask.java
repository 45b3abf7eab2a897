/*
 * A unit of checking stored by TaskQueue; execute receives an OnTaskEventListener.
 */
package com.lzy.safecheck.task;

import com.lzy.safecheck.listener.OnTaskEventListener;

public interface ICheckTask {

    void execute(OnTaskEventListener eventListener);
}
