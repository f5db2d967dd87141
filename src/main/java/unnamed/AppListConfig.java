package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists are stored by reference. Presets each pass a new empty names list, so no two profiles
 * share one. The delay defaults to 15, while presets use 5 or 60.
 */
public class AppListConfig extends SettingsBase {

    private boolean enabled = false;

    private boolean verbose = false;

    /**
     * Names list of applications
     */
    private List<String> names = new ArrayList<>();

    private boolean locked = false;

    private int delay = 15;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
