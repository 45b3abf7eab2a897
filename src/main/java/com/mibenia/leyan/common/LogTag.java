/*
 * String tags that group log lines by area: IM, API and DB.
 */
package com.mibenia.leyan.common;

public class LogTag {
    public static final String IM = "IM";
    public static final String API = "API";
    public static final String DB = "DB";
}
