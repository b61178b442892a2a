/*
 * Immutable holder for one ad placement's settings: placement key and label are set by both
 * constructors, while description, extra data and priority stay null unless the five-argument
 * constructor supplies them.
 */
package ads;

public class AdConfig {
    private String description;
    private String extra;
    private String label;
    private String placementKey;
    private Integer priority;

    public AdConfig(String placementKey, String label) {
        // Passes nulls for the optional fields, so getDescription, getExtra and getPriority return
        // null for a config built this way.
        this(placementKey, label, null, null, null);
    }

    public AdConfig(String placementKey, String label, String description, String extra, Integer priority) {
        this.placementKey = placementKey;
        this.label = label;
        this.description = description;
        this.extra = extra;
        this.priority = priority;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getDescription() {
        return this.description;
    }

    public String getPlacementKey() {
        return this.placementKey;
    }

    public String getLabel() {
        return this.label;
    }

    public Integer getPriority() {
        return this.priority;
    }
}
