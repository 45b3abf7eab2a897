/*
 * Holds one report's fields as read-only values; view count, flag and id are strings.
 */
package com.mibenia.leyan.model

data class SearchReportDetail(
    val content: String,
    val viewCount: String,
    val tipFlag: String,
    val id: String,
    val title: String,
    val cover: String,
    val contentText: String,
    val locked: Boolean,
    val reportUrl: String
)
