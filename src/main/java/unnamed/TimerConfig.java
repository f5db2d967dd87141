/*
 * Screen-timeout rule: an enabled flag, a timeout value and a list of target strings. Every preset
 * enables it, sets a timeout of 15000, 30000 or 60000, and passes a new empty targets list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings for timer mode
 */
public final class TimerConfig extends SettingsBase {

    /**
     * Timer mode enable
     */
    private boolean enabled;

    /**
     * Timer timeout
     */
    private int timeout = 0;

    private List<String> targets = new ArrayList<>();

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setTargets(List<String> targets) {
        this.targets = targets;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
