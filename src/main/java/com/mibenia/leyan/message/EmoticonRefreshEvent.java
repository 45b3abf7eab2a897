package com.mibenia.leyan.message;

/**
 * @Description: Emoji列表刷新
 */
public class EmoticonRefreshEvent {
}
