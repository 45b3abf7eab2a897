/*
 * Pairs each local failure with a negative code and a message for the user.
 */
package com.mibenia.leyan.common;

/**
 * Codes of failures that happen in the app itself, beside the server's codes.
 */
public enum ErrorCode {
    /**
     * Codes run from -2 to -4 and getCode returns them as stored.
     */
    NETWORK_ERROR(-2, "网络连接失败，请检查网络"),
    IM_ERROR(-3, "消息服务出错"),
    LOCAL_ERROR(-4, "操作失败");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
