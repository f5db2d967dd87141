package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-connection schedule of a profile.
 * Field names are the keys of the saved JSON, so they keep their first names; the accessors say
 * what each field holds.
 */
public final class ScreenConfig extends SettingsBase {

    /**
     * Screen mode is active
     */
    private boolean enabled = true;

    /**
     * These defaults hold only until a preset installs its own ScreenConfig. Presets use
     * brightness 9, timeout 0, threshold 10 and interval 0.
     */
    private int brightness = 13;

    private int timeout = 30;

    private int threshold = 17;

    private int interval = 30;

    private List<Integer> levels = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getStartHour() {
        return brightness;
    }

    public void setStartHour(int brightness) {
        this.brightness = brightness;
    }

    public int getStartMinute() {
        return timeout;
    }

    public void setStartMinute(int timeout) {
        this.timeout = timeout;
    }

    public int getEndHour() {
        return threshold;
    }

    public void setEndHour(int threshold) {
        this.threshold = threshold;
    }

    public int getEndMinute() {
        return interval;
    }

    public void setEndMinute(int interval) {
        this.interval = interval;
    }

    public List<Integer> getDays() {
        return levels;
    }

    public void setDays(List<Integer> levels) {
        this.levels = levels;
    }

    /**
     * The default list holds 2 to 6, five entries. Presets replace it through setDays with seven
     * entries: 2 to 7, then 1.
     */
    public ScreenConfig() {
        levels.add(2);
        levels.add(3);
        levels.add(4);
        levels.add(5);
        levels.add(6);
    }
}
