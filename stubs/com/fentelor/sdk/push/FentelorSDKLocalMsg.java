// Stand-in for the platform SDK's local notification message.
package com.fentelor.sdk.push;

public class FentelorSDKLocalMsg {
    final String msgID;
    final String body;
    final String userInfo;
    final String badgeNumber;
    final String fireDate;

    public FentelorSDKLocalMsg(String msgID, String body, String userInfo, String badgeNumber, String fireDate) {
        this.msgID = msgID;
        this.body = body;
        this.userInfo = userInfo;
        this.badgeNumber = badgeNumber;
        this.fireDate = fireDate;
    }
}
