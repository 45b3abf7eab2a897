/*
 * Holds count and flag fields; only readNum can change after construction.
 */
package com.mibenia.leyan.model

data class SubAdmire(
    val countIncense: Int = 0,
    val incense: Boolean = false,
    var readNum: Int = 0,
    val author: Boolean = false
)
