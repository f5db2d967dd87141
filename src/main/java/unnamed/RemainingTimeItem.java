package unnamed;

/**
 * One row of the remaining-time list: an activity's icon, its label and the battery time left
 * for it in milliseconds.
 */
public class RemainingTimeItem {
    private final int iconResId;
    private final String label;
    private final long remainingMillis;

    public RemainingTimeItem(String label, int iconResId, long remainingMillis) {
        this.label = label;
        this.iconResId = iconResId;
        this.remainingMillis = remainingMillis;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getLabel() {
        return label;
    }

    public long getRemainingMillis() {
        return remainingMillis;
    }
}
