package com.mibenia.leyan.message

/**
 * 好友收藏刷新
 */
class RefreshCollection
