package app.model;

/**
 * A title and link to share, as Unity sends it in JSON.
 */
public class EntryInfo {
    public String title;
    public String link;
}
