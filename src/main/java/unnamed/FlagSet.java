package unnamed;

/**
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

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
