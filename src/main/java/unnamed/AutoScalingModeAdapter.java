/*
 * Shows a list of selectable modes as rows, each with a title and a checkbox, and tracks which row
 * is selected. Each checkbox gets an AutoScalingModeClickListener from the same package, which
 * reads and writes selectedPosition, modes and selectionListener directly. A checkbox's state
 * comes from its item's isChecked value, so a state change shows only when the list redraws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meldatra.battery.saver.R;

import java.util.List;

/**
 * An adapter for the cpu mode list in CPU scaling
 * 
 */
public class AutoScalingModeAdapter extends ArrayAdapter<SelectableItem> {

    AutoScalingModeSelectionListener selectionListener;
    /**
     * As an int field this starts at 0, not AdapterView.INVALID_POSITION (-1). The click listener
     * unchecks the item at this index before checking the new one, so set a real index or -1
     * before the first click.
     */
    int selectedPosition;
    List<SelectableItem> modes;

    public void setSelectionListener(AutoScalingModeSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public Integer getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(Integer selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public AutoScalingModeAdapter(Context context, List<SelectableItem> modes) {
        super(context, R.layout.item_list_auto_scaling_mode, modes);

        this.modes = modes;
    }

    @Override
    public int getCount() {
        // The count comes from the list kept here, which is the same list given to the superclass.
        return this.modes.size();
    }

    @Override
    public SelectableItem getItem(int position) {
        return this.getMode(position);
    }

    public SelectableItem getMode(int position) {
        return this.modes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View reusing
        View row = convertView;
        // A recycled row is reused as is, and only a null convertView inflates a new one.
        if (null == row) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.item_list_auto_scaling_mode, null);
        }

        // Get item data and set into the row
        SelectableItem mode = modes.get(position);
        TextView lblTitleMode = ((TextView) row
                .findViewById(R.id.lblTitleAutoScalingMode));
        CheckBox chkSelectedCpuMode = ((CheckBox) row
                .findViewById(R.id.chkSelectedAutoScalingMode));

        // A fresh listener is attached on every bind. A recycled row's checkbox therefore acts on
        // its current position and item, not on the one it showed before.
        chkSelectedCpuMode.setOnClickListener(new AutoScalingModeClickListener(this, position, mode));

        // set data to the row
        lblTitleMode.setText(mode.getLabel());
        chkSelectedCpuMode.setChecked(mode.isChecked());

        return row;
    }
}
