/*
 * Callback given to SafeCheckService.startCheck, with one hook for starting and one for
 * completing.
 */
package com.lzy.safecheck.listener;

public interface OnTaskListener {

    void onStart();

    void onComplete();
}
