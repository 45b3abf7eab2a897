package com.mibenia.leyan.model

/**
 * No field has a default, so every value must be supplied when constructing.
 */
data class PlatFormSendLiveMessage(
    val dataId: String, //id
    val roomId: String,//直播间的ID
    val targetIds: List<TargetId>,//群发消息时的集合
    val status: String,//状态
    val videoId: String//视频ID
)
