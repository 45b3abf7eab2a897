/*
 * Holds the tokens for the API and the IM connection, plus the account's setup and risk state
 * after login or registration.
 */
package com.mibenia.leyan.model;

/** The answer to login and register. */
public class LoginEntity {
    public String accessToken;
    public String refreshToken;
    public String imToken;
    /** 0 while the profile (name, portrait, gender) is not filled in yet. */
    public int registerStep;
    public String nickname;
    /** A number, as text. */
    public String riskLevel;
    public String unFreezeTime;

    /**
     * Leaves out all three tokens, so logging this object prints only the account state.
     */
    @Override
    public String toString() {
        return "LoginEntity{registerStep=" + registerStep + ", nickname=" + nickname + ", riskLevel=" + riskLevel
                + ", unFreezeTime=" + unFreezeTime + "}";
    }
}
