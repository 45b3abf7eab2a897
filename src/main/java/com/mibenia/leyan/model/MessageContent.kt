package com.mibenia.leyan.model

/**
 * 收藏编辑 :  视频 :  name ： 文件名， duration :秒 , size: 大小  , fileType: 文件类型 , content : 文件大小 , fileUrl:文件地址
 * 图片：  name ： 文件名 ，  content : 文件大小 , fileUrl:文件地址 fileType ：jpg
 * 转发 ： fileType :TA.conversation , name:聊天记录 ，content:"content"
 */

data class MessageContent(
    val name: String = "",
    val duration: String = "",
    val size: String = "",
    val fileType: String = "",
    val content: String = "",
    val fileUrl: String = "",
    val type: String = "", //  0 文本 ，1 文件  2视频  3图片， 4 分享文件 ，5 转发聊天 ,6 小程序 ,7 连接 ,8 银行卡片 , 9 红包
    val width: String = "",
    val height: String = "",
    val cover: String = "",
    val dataId:String= ""
)
