package unnamed;

/**
 * Basic config for an enabled flag with an int value
 */
public class ValueConfig extends SettingsBase {

    /**
     * Is mode is enabled
     */
    private boolean active;

    /**
     * Int value
     */
    private int level;

    /**
     * A flag plus an int, starting false and 0 until set.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
