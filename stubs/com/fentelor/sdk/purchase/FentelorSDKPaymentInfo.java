// Stand-in for the platform SDK's payment order.
package com.fentelor.sdk.purchase;

public class FentelorSDKPaymentInfo {
    private final String cpOrderID;
    private final String itemID;
    private final long price;
    private final String currency;
    private final String playerID;
    private final String playerName;
    private final String serverName;
    private final String serverID;
    String sdkOrderID;

    public FentelorSDKPaymentInfo(String cpOrderID, String itemID, long price, String currency, String playerID, String playerName, String serverName, String serverID) {
        this.cpOrderID = cpOrderID;
        this.itemID = itemID;
        this.price = price;
        this.currency = currency;
        this.playerID = playerID;
        this.playerName = playerName;
        this.serverName = serverName;
        this.serverID = serverID;
    }

    public String getItemID() {
        return itemID;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    /** Set once the payment manager has taken the order. */
    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public long getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCharacterName() {
        return playerName;
    }

    public String getCharacterID() {
        return playerID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerID() {
        return serverID;
    }
}
