/*
 * Empty type handed to ICheckTask.execute as its event listener.
 */
package com.lzy.safecheck.listener;

public interface OnTaskEventListener {
}
