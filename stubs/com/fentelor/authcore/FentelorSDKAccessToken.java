// Stand-in for the platform SDK's access token of the signed-in account.
package com.fentelor.authcore;

public class FentelorSDKAccessToken {
    private static FentelorSDKAccessToken current;

    private final String accountID;
    private final String sessionToken;
    private final FentelorSDKLinkedAccount linkedAccount;
    private final long lastLoginTimestamp;

    FentelorSDKAccessToken(String accountID, String sessionToken, FentelorSDKLinkedAccount linkedAccount, long lastLoginTimestamp) {
        this.accountID = accountID;
        this.sessionToken = sessionToken;
        this.linkedAccount = linkedAccount;
        this.lastLoginTimestamp = lastLoginTimestamp;
    }

    /** Null until an account has signed in. */
    public static FentelorSDKAccessToken currentAccessToken() {
        return current;
    }

    static void setCurrent(FentelorSDKAccessToken token) {
        current = token;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public FentelorSDKLinkedAccount getLinkedAccount() {
        return linkedAccount;
    }

    public long getLastLoginTimestamp() {
        return lastLoginTimestamp;
    }
}
