package unnamed;

/**
 * Account-sync settings of a profile.
 * Field names are the keys of the saved JSON, so they keep their first names; the accessors say
 * what each field holds.
 * Plain holder of four flags and a level, all starting false or 0. Every preset sets locked,
 * visible and active to true, and sets level to 60, 30 or 5.
 */
public class FlagSet {

    private boolean enabled = false;

    private boolean locked = false;

    private int level = 0;

    private boolean visible = false;

    private boolean active = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isWifiOnly() {
        return locked;
    }

    public void setWifiOnly(boolean locked) {
        this.locked = locked;
    }

    public int getSyncIntervalMinutes() {
        return level;
    }

    public void setSyncIntervalMinutes(int level) {
        this.level = level;
    }

    public boolean isSyncWhenConnected() {
        return visible;
    }

    public void setSyncWhenConnected(boolean visible) {
        this.visible = visible;
    }

    public boolean isSyncWhenCharging() {
        return active;
    }

    public void setSyncWhenCharging(boolean active) {
        this.active = active;
    }
}
