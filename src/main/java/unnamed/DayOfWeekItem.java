/*
 * Holds one weekday as a Calendar day number plus a checked flag; the day is fixed at construction
 * while the flag changes on clicks.
 */
package unnamed;

public class DayOfWeekItem {
    
    private int dayOfWeek;
    private boolean selected;
    
    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public DayOfWeekItem(int dayOfWeek, boolean selected) {
        this.dayOfWeek = dayOfWeek;
        this.selected = selected;
    }
}
