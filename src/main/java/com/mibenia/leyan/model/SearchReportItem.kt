/*
 * Holds read-only report fields; unlike SearchReportDetail, its id is an Int.
 */
package com.mibenia.leyan.model

data class SearchReportItem(
    val id: Int,
    val title: String,
    val cover: String,
    val createTime: String,
    val locked: Boolean,
    val contentText: String,
    val reportUrl: String
)
