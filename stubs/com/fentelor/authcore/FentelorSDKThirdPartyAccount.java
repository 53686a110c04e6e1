// Stand-in for the platform SDK's linked third-party account.
package com.fentelor.authcore;

public class FentelorSDKThirdPartyAccount {
    final String accountId;

    FentelorSDKThirdPartyAccount(String accountId) {
        this.accountId = accountId;
    }
}
