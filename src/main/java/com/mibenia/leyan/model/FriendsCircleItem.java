/*
 * images holds the post's picture addresses; userCode, nickname and avatar describe who posted it.
 */
package com.mibenia.leyan.model;

import java.util.List;

/** One friend-circle post. */
public class FriendsCircleItem {
    public String momentId;
    public String userCode;
    public String nickname;
    public String avatar;
    public String content;
    public List<String> images;
    public String createTime;
}
