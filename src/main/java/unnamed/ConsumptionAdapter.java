/*
 * Binds AppConsumption entries to rows showing an icon, a label, a progress bar and a percent
 * text. It reads the entries' icon, label and percent fields directly. Labels and icons filled in
 * later, as ConsumptionRefreshTask does, appear only after notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldatra.battery.saver.R;

import java.util.List;

/**
 * Adapter from application consumption to Android UI
 * 
 */
public class ConsumptionAdapter extends ArrayAdapter<AppConsumption> {

    private List<AppConsumption> items;

    public ConsumptionAdapter(Context context, List<AppConsumption> items) {
        super(context, R.layout.item_consumption_application, items);

        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // return the position
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // reuse last used row object
        View row = convertView;
        // A recycled row is reused, and only a null convertView inflates a new one.
        if (null == row) {
            // so it is a new row
            LayoutInflater lif = LayoutInflater.from(this.getContext());
            row = lif.inflate(R.layout.item_consumption_application, null);
        }

        // Get data object
        AppConsumption item = this.items.get(position);

        // prepare row controls
        ImageView icon = ((ImageView) row.findViewById(R.id.imvAppIconConsumption));
        TextView appName = ((TextView) row.findViewById(R.id.lblAppNameConsumption));
        ProgressBar prgConsumption = ((ProgressBar) row
                .findViewById(R.id.progressBarConsumption));
        TextView lblConsumption = ((TextView) row.findViewById(R.id.lblPercentConsumption));

        // When an entry has no icon, the launcher icon is shown instead.
        if (item.icon != null) {
            // Icon from Android system
            icon.setImageDrawable(item.icon);
        } else {
            // other special item with icon id
            icon.setImageResource(R.drawable.ic_launcher);
        }

        appName.setText(item.label);
        // The bar rounds to the nearest integer but the text rounds up. For a percent of 12.3, the
        // bar shows 12 and the text shows "13%".
        prgConsumption.setProgress((int) Math.round(item.percent));
        lblConsumption.setText(String.format("%.0f", Math.ceil(item.percent)) + "%");

        return row;
    }
}
