package com.mibenia.leyan.model

/**
 * Every field has a default, so a no-argument constructor exists. The var fields count in equals
 * and hashCode, so changing them breaks lookups in hash-based collections.
 */
data class MySubscription(
    val id: String = "",//公共号id
    val userId: String = "",
    var name: String = "",//订阅号名字
    var descr: String = "",//描述
    val portrait: String = "",//订阅号头像
    val msgNum: Int = 0,//订阅号下面用户未查看的消息数目
    val followNum: String = "",//订阅号被用户订阅量
    val internal: Boolean = false, //是否内置
    val status: String = "", //状态
    val updateTime: String = "", //更新时间
    val createTime: String = "", //创建时间
    val followUnreadMsgNum: Int = 0,//未读数目
    val subscriptionMsgVO: String = "",//订阅号消息
    val subscriptionId: String = "",//订阅号id
    val username: String = "", //联系人
    val idNumber: String = "",//身份证号码
    val idFront: String = "",//身份证正面照
    val idBack: String = "",//身份证反面照
    val idHolding: String = "",//手持
    var followReplyMsg: String = "",//回复消息
    var autoReplayMsg: String = "",//关注后回复消息
    var subscribe: Boolean = false//是否关注
)
