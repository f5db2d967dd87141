/*
 * Flips a day's selected flag on each checkbox click, so DayOfWeekAdapter.getSelectedDays and
 * later redraws see the user's choice.
 */
package unnamed;

import android.view.View;

class DayClickListener implements View.OnClickListener {
    
    private final DayOfWeekItem day;
    final DayOfWeekAdapter parentAdapter;

    DayClickListener(DayOfWeekAdapter parentAdapter, DayOfWeekItem item) {
        this.parentAdapter = parentAdapter;
        day = item;
    }

    public void onClick(View view) {
        boolean selected = !day.isSelected();
        day.setSelected(selected);
    }
}
