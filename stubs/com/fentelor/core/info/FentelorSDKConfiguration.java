// Stand-in for the platform SDK's init configuration.
package com.fentelor.core.info;

public class FentelorSDKConfiguration {
    private final String gameContentVersion;

    public FentelorSDKConfiguration(String gameContentVersion) {
        this.gameContentVersion = gameContentVersion;
    }

    public String getGameContentVersion() {
        return gameContentVersion;
    }
}
