/*
 * The generic envelope that service calls decode into. LiveDataCallAdapterFactory also builds one
 * with a network-error code when a call fails or has no body.
 */
package com.mibenia.leyan.model;

/**
 * The server's envelope {code, message, data}; code 200 is success.
 */
public class Result<T> {
    public static final int SUCCESS = 200;

    public int code;
    public String message;
    public T data;

    public Result() {
    }

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return data;
    }

    /**
     * Any code other than 200 is a failure, including other 2xx values such as 201.
     */
    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
