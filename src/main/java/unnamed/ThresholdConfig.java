/*
 * Low-battery rule of a connection bundle: an enabled flag and a threshold level. The default
 * threshold is 75, while the presets set 20, 10 or 5 and leave the rule disabled.
 */
package unnamed;

/**
 * Threshold settings
 */
public final class ThresholdConfig extends SettingsBase {

    /**
     * Threshold is enabled
     */
    private boolean enabled = false;

    private boolean pending = false;

    /**
     * Threshold level
     */
    private int threshold = 75;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
