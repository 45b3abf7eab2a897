/*
 * Holds an audio item's string fields; only isPlay is mutable, and it defaults to false.
 */
package com.mibenia.leyan.model

data class SubAudio(
    val id: String,
    val name: String,
    val url: String,
    val status: String,
    val durationTime:String,
    val createTime: String,
    val updateTime: String,
    val fileName: String,
    var isPlay:Boolean = false,
)
