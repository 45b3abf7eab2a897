package com.mibenia.leyan.model

//订阅新消息
data class SubscriptionConversationMessage(
    val userId: String,
    val nickName: String,
    val avatar: String,
    val receiverId: String,
    val subscriptionMsgs: List<SubMessage>
)
