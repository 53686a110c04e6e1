package app.model;

/**
 * A package to open and the url to open when it is missing, as Unity sends it in JSON.
 */
public class DownloadInfo {
    private String size;
    private String url;

    public String getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }
}
