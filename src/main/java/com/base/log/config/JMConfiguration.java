/*
 * Built with fixed cp and game ids, then filled through chained setters that each return the same
 * object; EventSender reads the post URL, ids and PUID from it.
 */
package com.base.log.config;

/**
 * Upload endpoints and ids for JMData.
 */
public class JMConfiguration {
    private final String cpId;
    private final String gameId;
    private String postUrl;
    private String timeUrl;
    private String postMaskKey;
    private String puid;

    /**
     * Private so instances come only from init().
     */
    private JMConfiguration(String cpId, String gameId) {
        this.cpId = cpId;
        this.gameId = gameId;
    }

    public static JMConfiguration init(String cpId, String gameId) {
        return new JMConfiguration(cpId, gameId);
    }

    public JMConfiguration setPostUrl(String postUrl) {
        this.postUrl = postUrl;
        return this;
    }

    public JMConfiguration setTimeUrl(String timeUrl) {
        this.timeUrl = timeUrl;
        return this;
    }

    public JMConfiguration setPostMaskKey(String postMaskKey) {
        this.postMaskKey = postMaskKey;
        return this;
    }

    public JMConfiguration setPUID(String puid) {
        this.puid = puid;
        return this;
    }

    public String getCpId() {
        return cpId;
    }

    public String getGameId() {
        return gameId;
    }

    /** The setting jmdata.post_url, where given, points uploads at another server (runs and tests: this machine). */
    public String getPostUrl() {
        // The system property wins whenever it is set; when it is absent and no URL was set, null
        // comes back, which EventSender treats as having no post URL and fails the send.
        return System.getProperty("jmdata.post_url", postUrl);
    }

    public String getPUID() {
        return puid;
    }
}
