/*
 * Holds two int positions, a current one and a previous one, both set once at construction.
 */
package com.mibenia.leyan.message;

/**
 * 评论回复event
 */

public class ReplayCommentEvent {
    public int postion;
    public int prePostion;

    public ReplayCommentEvent(int postion, int prePostion) {
        this.postion = postion;
        this.prePostion = prePostion;
    }
}
