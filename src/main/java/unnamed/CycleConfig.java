package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Night-mode schedule of a profile.
 * Field names are the keys of the saved JSON, so they keep their first names; the accessors say
 * what each field holds.
 */
public class CycleConfig extends SettingsBase {

    /**
     * Cycle mode is active
     */
    private boolean enabled = true;

    /**
     * These defaults match what every preset sets explicitly.
     */
    private int maxCount = 21;

    private int count = 0;

    private int minValue = 6;

    private int offset = 0;

    private List<Integer> days = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getStartHour() {
        return maxCount;
    }

    public void setStartHour(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getStartMinute() {
        return count;
    }

    public void setStartMinute(int count) {
        this.count = count;
    }

    public int getEndHour() {
        return minValue;
    }

    public void setEndHour(int minValue) {
        this.minValue = minValue;
    }

    public int getEndMinute() {
        return offset;
    }

    public void setEndMinute(int offset) {
        this.offset = offset;
    }

    public List<Integer> getDays() {
        return days;
    }

    public void setDays(List<Integer> days) {
        this.days = days;
    }

    /**
     * Seven entries: 2 through 7, then 1 last. The presets build the same order.
     */
    public CycleConfig() {
        days.add(2);
        days.add(3);
        days.add(4);
        days.add(5);
        days.add(6);
        days.add(7);
        days.add(1);
    }
}
