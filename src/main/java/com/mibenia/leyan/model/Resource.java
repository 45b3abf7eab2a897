/*
 * Wraps a value for observers with a status, a numeric code and a message. The static factories
 * fill these consistently, so callers seldom need the constructor. Success reuses the server
 * envelope's success code, while loading uses 0.
 */
package com.mibenia.leyan.model;

import androidx.annotation.Nullable;

/**
 * A value with its loading state: LOADING, SUCCESS or ERROR with the server's code and message.
 */
public class Resource<T> {
    public final Status status;
    @Nullable
    public final T data;
    public final String message;
    public final int code;

    public Resource(Status status, @Nullable T data, int code, String message) {
        this.status = status;
        this.data = data;
        this.code = code;
        this.message = message;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        // The code is Result.SUCCESS, 200, so a success shares the number scale of server
        // envelopes; the message stays empty.
        return new Resource<>(Status.SUCCESS, data, Result.SUCCESS, "");
    }

    public static <T> Resource<T> error(int code, @Nullable T data) {
        // The message stays empty here; the three-argument overload keeps the server's text.
        return new Resource<>(Status.ERROR, data, code, "");
    }

    public static <T> Resource<T> error(int code, String message, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, code, message);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        // Code 0 means no answer yet; data may carry an earlier value to show while loading.
        return new Resource<>(Status.LOADING, data, 0, "");
    }
}
