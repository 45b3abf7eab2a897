package com.mibenia.leyan;

public final class BuildConfig {
    public static final String[] POINT_USER_ID = {
            "367930636",
            "499890409",
            "298516221",
            "499899409",
            "499811409",
            "497668409"
    };
}
