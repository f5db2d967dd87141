package unnamed;

import android.view.View;
import android.widget.AdapterView;

class AutoScalingModeClickListener implements View.OnClickListener {
    final AutoScalingModeAdapter adapter;
    private final int position;
    private final SelectableItem mode;

    AutoScalingModeClickListener(AutoScalingModeAdapter adapter, int position, SelectableItem mode) {
        this.adapter = adapter;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // Change the radio selection

        // Invalidate the old position
        if (adapter.selectedPosition != AdapterView.INVALID_POSITION) {
            // set state for the item at old position to false
            SelectableItem oldItem = adapter.modes.get(adapter.selectedPosition);
            // Clicking the row that is already selected clears it here, so the toggle below turns
            // it back on.
            oldItem.setChecked(false);
        }

        // a new item is selected
        adapter.selectedPosition = this.position;

        // Update the UI and trigger selection action
        boolean isCurrentChecked = mode.isChecked();
        // This reads the state after the old item was cleared. For example, clicking position 2
        // while 1 is selected unchecks 1 and checks 2.
        mode.setChecked(!isCurrentChecked);

        // notify the listener
        if (adapter.selectionListener != null) {
            adapter.selectionListener.onSelectionChanged(adapter.selectedPosition);
        }
    }
}
