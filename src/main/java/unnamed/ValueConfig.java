package unnamed;

/**
 * Basic config for an enabled flag with an int value: automatic brightness and its level.
 * Field names are the keys of the saved JSON, so they keep their first names; the accessors say
 * what each field holds.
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
    public boolean isAutoAdjust() {
        return active;
    }

    public void setAutoAdjust(boolean active) {
        this.active = active;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
