package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Mobile-data rules of a profile.
 * Field names are the keys of the saved JSON, so they keep their first names; the accessors say
 * what each field holds.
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

    public boolean isWhenAcPower() {
        return enabled;
    }

    public void setWhenAcPower(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isWhenScreenOff() {
        return verbose;
    }

    public void setWhenScreenOff(boolean verbose) {
        this.verbose = verbose;
    }

    public List<String> getExcludedPackages() {
        return names;
    }

    public void setExcludedPackages(List<String> names) {
        this.names = names;
    }

    public boolean isWhenPhoneStandby() {
        return locked;
    }

    public void setWhenPhoneStandby(boolean locked) {
        this.locked = locked;
    }

    public int getCustomMinutes() {
        return delay;
    }

    public void setCustomMinutes(int delay) {
        this.delay = delay;
    }
}
