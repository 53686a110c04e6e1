// Stand-in for the platform SDK's set of linked accounts.
package com.fentelor.authcore;

import java.util.EnumMap;
import java.util.Map;

public class FentelorSDKLinkedAccount {
    private final Map<FentelorSDKAccountType, FentelorSDKThirdPartyAccount> accounts = new EnumMap<>(FentelorSDKAccountType.class);

    void link(FentelorSDKAccountType type, FentelorSDKThirdPartyAccount account) {
        accounts.put(type, account);
    }

    /** Null when no account of that type is linked. */
    public FentelorSDKThirdPartyAccount getAccountWithType(FentelorSDKAccountType type) {
        return accounts.get(type);
    }
}
