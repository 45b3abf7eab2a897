/*
 * Wraps a single Int count in an immutable value with structural equality.
 */
package com.mibenia.leyan.rebuildkit

data class UnreadCount(val count:Int)
