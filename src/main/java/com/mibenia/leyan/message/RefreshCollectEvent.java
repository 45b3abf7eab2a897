/*
 * Plain holder that carries one status string, set once in the constructor.
 */
package com.mibenia.leyan.message;

public class RefreshCollectEvent {
    //操作状态
    public String statue;

    public RefreshCollectEvent(String statue) {
        this.statue = statue;
    }
}
