/*
 * Wraps one list of id strings, and equality compares the list contents.
 */
package com.mibenia.leyan.model

data class DelFavRequest(val ids: List<String>)
