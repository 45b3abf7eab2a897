/*
 * Carries both new tokens plus the same risk and unfreeze fields as LoginEntity.
 */
package com.mibenia.leyan.model;

/** The answer to a token refresh. */
public class RefreshTokenResult {
    public String accessToken;
    public String refreshToken;
    /** A number, as text. */
    public String riskLevel;
    public String unfreezeTime;
}
