// Stand-in for the ad network's error codes (com.dorrelor.mobileads.DorrelorErrorCode).
package com.dorrelor.mobileads;

public enum DorrelorErrorCode {
    NO_FILL(3, "No ads found."),
    VIDEO_NOT_AVAILABLE(4, "No video loaded for ad unit.");

    private final int intCode;
    private final String message;

    DorrelorErrorCode(int intCode, String message) {
        this.intCode = intCode;
        this.message = message;
    }

    public int getIntCode() {
        return intCode;
    }

    @Override
    public String toString() {
        return message;
    }
}
