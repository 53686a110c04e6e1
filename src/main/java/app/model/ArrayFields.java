package app.model;

import java.util.List;

/**
 * Product ids that Unity sends as JSON: in-app items and subscriptions.
 */
public class ArrayFields {
    public List<String> primaryItems;
    public List<String> secondaryItems;
}
