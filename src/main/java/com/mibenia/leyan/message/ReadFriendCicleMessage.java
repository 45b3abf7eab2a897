package com.mibenia.leyan.message;

//消息已读事件
public class ReadFriendCicleMessage {
}
