/*
 * Field-less marker object; its type alone carries the notice, with no data attached.
 */
package com.mibenia.leyan.message;

/**
 * 通知会话列表刷新
 */
public class RefreshConverstation {
    public RefreshConverstation() {
    }
}
